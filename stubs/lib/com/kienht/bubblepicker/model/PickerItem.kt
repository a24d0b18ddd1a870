// Stand-in for BubblePicker (com.kienht.bubblepicker.model), not the real library: one bubble's
// title (lines split at '\n'), fill, text and the app's tag id.
package com.kienht.bubblepicker.model

class PickerItem {
    var title: String? = null
    var gradient: BubbleGradient? = null
    var textColor: Int? = null
    /** How much of the fill shows while the bubble is not picked (0..1). */
    var overlayAlpha: Float = 0.5f
    var textSize: Float = 40f
    var tagId: Long = 0L
    var isSelected: Boolean = false
        internal set
}
