// Stand-in for BubblePicker (com.kienht.bubblepicker.adapter), not the real library: the items a
// BubblePicker shows.
package com.kienht.bubblepicker.adapter

import com.kienht.bubblepicker.model.PickerItem

interface BubblePickerAdapter {
    val totalCount: Int

    fun getItem(position: Int): PickerItem
}
