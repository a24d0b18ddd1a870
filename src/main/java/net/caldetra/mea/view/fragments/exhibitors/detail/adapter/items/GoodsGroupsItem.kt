/*
 * Shows an exhibitor's goods groups and, when one is tapped, opens an ExhibitorsFragment for that
 * goods group id through ViewController. All setup is in onCreateView, and the divider is hidden
 * on tablets.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items

import net.caldetra.mea.Main
import net.caldetra.mea.R
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.database.customQueries.MenuQueries
import net.caldetra.mea.model.greenDao.GoodsGroups
import net.caldetra.mea.util.Utils
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.views.GoodsGroupsItemView
import net.caldetra.mea.view.fragments.exhibitors.overview.ExhibitorsFragment

class GoodsGroupsItem(
        val goodsGroups: List<GoodsGroups>
) : BaseExhibitorDetailItem<GoodsGroupsItemView>(R.layout.item_exhibitor_goods_groups) {

    var address: String = ""

    override val viewType: Int
        get() = TYPE_GOODS_GROUPS

    override val itemId: Long
        get() = TYPE_GOODS_GROUPS.toLong()

    override fun onCreateView(view: GoodsGroupsItemView) {
        view.dividerVisible = !Utils.isTablet(Main.getContext())
        view.goodsGroups = goodsGroups
        view.onGoodsGroupClicked { goodsGroupId: Long ->
            val fragment = ExhibitorsFragment.newInstance(null, goodsGroupId, true, false)

            // The title is looked up from MenuQueries by the key "exhibitors" rather than taken
            // from the tapped goods group, so the new screen is named after that menu entry.
            fragment.name = MenuQueries.getInstance().getMenuItemNameByKey("exhibitors")

            ViewController.getInstance().changeFragment(fragment, true, true, false)
        }
    }

    override fun onBindView(view: GoodsGroupsItemView) {
    }

    companion object
}
