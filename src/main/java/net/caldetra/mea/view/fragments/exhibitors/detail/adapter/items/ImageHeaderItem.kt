/*
 * Shows the detail header image and title, at full span on tablets; these are set in onCreateView,
 * while favoriteEnabled is applied in onBindView.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items

import net.caldetra.mea.Main
import net.caldetra.mea.R
import net.caldetra.mea.util.Utils
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.views.ImageHeaderItemView

class ImageHeaderItem(
        val imageUrl: String?,
        val title: String
) : BaseExhibitorDetailItem<ImageHeaderItemView>(R.layout.item_image_header) {

    override val viewType: Int
        get() = TYPE_IMAGE_HEADER

    override val itemId: Long
        get() = TYPE_IMAGE_HEADER.toLong()

    /**
     * Mutable, so callers can change it after construction; it reaches the view in onBindView.
     */
    var favoriteEnabled: Boolean = false

    override fun onCreateView(view: ImageHeaderItemView) {
        view.imageUrl = imageUrl
        view.text = title
        view.useFullSpan = Utils.isTablet(Main.getContext())
    }

    override fun onBindView(view: ImageHeaderItemView) {
        view.favoriteEnabled = favoriteEnabled
    }

    companion object
}
