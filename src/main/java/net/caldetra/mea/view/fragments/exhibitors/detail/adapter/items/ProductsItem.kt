/*
 * Shows the exhibitor's products text under a localized goods headline.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items

import net.caldetra.mea.R
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.views.TextItemView

class ProductsItem(val products: String) : BaseExhibitorDetailItem<TextItemView>(R.layout.item_exhibitor_text) {

    companion object {
        private const val ITEM_LAYOUT_ID = 12
    }

    /**
     * Unlike LocationItem and PersonsItem, this item fills its view in onBindView and keeps the
     * base onCreateView.
     */
    override fun onBindView(view: TextItemView) {
        view.showHeadline = true
        view.headline = L.get(LKey.EXHIBITOR_LBL_GOODS)
        view.text = products
    }

    override val itemId: Long = ITEM_LAYOUT_ID.toLong()

    override val viewType: Int = ITEM_LAYOUT_ID
}
