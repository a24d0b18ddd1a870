/*
 * Shows the exhibitor's room as an icon row with the location icon and a localized label, spanning
 * the full staggered-grid width on tablets.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items

import net.caldetra.mea.Main
import net.caldetra.mea.R
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.views.IconInfoItemView
import net.caldetra.mea.view.iconFont.EIcon

class LocationItem(val room: String) : BaseExhibitorDetailItem<IconInfoItemView>(R.layout.item_icon_info) {

    companion object {
        /**
         * Serves as both the item id and the view type, so it must differ from the other detail
         * items, such as PersonsItem's 8 and ProductsItem's 12.
         */
        private const val ITEM_LAYOUT_ID = 1
    }

    override fun onBindView(view: IconInfoItemView) = Unit
    override fun onCreateView(view: IconInfoItemView) {
        view.iconFont = EIcon.LOCATION
        view.title = L.get(LKey.EXHIBITOR_LBL_DEEPLINK)
        view.text = room
        view.useFullSpan = Utils.isTablet(Main.getContext())
    }

    override val itemId = ITEM_LAYOUT_ID.toLong()

    override val viewType = ITEM_LAYOUT_ID
}
