/*
 * Smooth scroller that, when scrolling vertically, lines the target item's top up with the top of
 * the list.
 */
package net.caldetra.mea.view.adapter.extensions

import android.content.Context

import androidx.recyclerview.widget.LinearSmoothScroller

class TopScroller(val mContext: Context) : LinearSmoothScroller(mContext) {

    override fun getVerticalSnapPreference(): Int {
        return SNAP_TO_START
    }

}
