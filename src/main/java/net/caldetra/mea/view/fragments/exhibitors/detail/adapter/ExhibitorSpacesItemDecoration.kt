/*
 * Adds even padding around detail rows, except for the header, location, categories,
 * location-and-categories and action rows. It reads each row's type from its own items list, so
 * that list must match the adapter's list position for position.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.BaseExhibitorDetailItem

class ExhibitorSpacesItemDecoration(val space: Int) : RecyclerView.ItemDecoration() {

    var items: List<BaseExhibitorDetailItem<*>>? = null

    /**
     * Integer division, so a space of 15 gives 7. Two neighbouring padded rows then get 7 + 7 = 14
     * between them.
     */
    private val halfSpace = space / 2

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val itemPosition = parent.getChildAdapterPosition(view)
        // Needs items to be set and to hold this position, otherwise this throws.
        val itemType = items?.get(itemPosition)?.viewType!!

        // Rows of the excluded types get no offset, so outRect keeps its incoming values.
        if (checkItemForPadding(itemType)) {
            outRect.top = halfSpace
            outRect.bottom = halfSpace
            outRect.left = halfSpace
            outRect.right = halfSpace
        }
    }

    private fun checkItemForPadding(itemType: Int) =
        itemType != BaseExhibitorDetailItem.TYPE_IMAGE_HEADER
                && itemType != BaseExhibitorDetailItem.TYPE_LOCATION
                && itemType != BaseExhibitorDetailItem.TYPE_CATEGORIES
                && itemType != BaseExhibitorDetailItem.TYPE_LOCATION_AND_CATEGORIES
                && itemType != BaseExhibitorDetailItem.TYPE_ACTIONS
}
