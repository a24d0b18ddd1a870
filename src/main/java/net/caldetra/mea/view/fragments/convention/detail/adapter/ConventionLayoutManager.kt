/*
 * Grid layout manager whose span sizes come from the item list. On tablets, convention items take
 * one span each so they share a row. Every other item, and every item on phones, takes two spans.
 * With a span count of 2 on a tablet, two convention items therefore sit side by side.
 */
package net.caldetra.mea.view.fragments.convention.detail.adapter

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import net.caldetra.mea.view.fragments.convention.detail.adapter.items.BaseConventionItem

class ConventionLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {

    /**
     * Must be kept in step with the adapter's list, because the lookup indexes it by adapter
     * position. While it is null, every position gets one span.
     */
    var items: List<BaseConventionItem<*>>? = null
    var isTablet = false

    init {
        spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val lItems = items ?: return 1
                // convention items share a row on tablets, everything else spans the full width
                return if (lItems[position].getViewType() == BaseConventionItem.TYPE_CONVENTION && isTablet) {
                    1
                } else {
                    2
                }
            }
        }
    }

}
