// Stand-in for BubblePicker (com.kienht.bubblepicker), not the real library: told when a bubble is
// picked or let go.
package com.kienht.bubblepicker

import com.kienht.bubblepicker.model.PickerItem

interface BubblePickerListener {
    fun onBubbleSelected(item: PickerItem)

    fun onBubbleDeselected(item: PickerItem)
}
