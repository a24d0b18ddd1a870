// Stand-in for BubblePicker (com.kienht.bubblepicker.model), not the real library: the fill of a
// bubble, from startColor to endColor: direction 0 left to right, any other top to bottom.
package com.kienht.bubblepicker.model

class BubbleGradient(val startColor: Int, val endColor: Int, val direction: Int)
