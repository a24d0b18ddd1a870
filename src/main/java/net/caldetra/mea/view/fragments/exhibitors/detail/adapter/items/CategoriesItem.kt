/*
 * Shows the exhibitor's categories under a price-tag icon and a localized title. Tapping a
 * category opens a deep link to the exhibitor list for that category. All content is set once when
 * the view is created.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items

import net.caldetra.mea.Main
import net.caldetra.mea.R
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.model.greenDao.ExhibitorCategory
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.views.CategoriesItemView
import net.caldetra.mea.view.iconFont.EIcon

class CategoriesItem(val categories: List<ExhibitorCategory>) :
        BaseExhibitorDetailItem<CategoriesItemView>(R.layout.item_exhibitor_categories) {

    override fun onCreateView(view: CategoriesItemView) {
        view.apply {
            iconFont = EIcon.PRICE_TAG
            title = L.get(LKey.ED_LBL_CATEGORY)
            // Copies the item's list into the view's own categories property.
            categories = this@CategoriesItem.categories
            // On tablets the row spans all columns.
            useFullSpan = Utils.isTablet(Main.getContext())

            onCategoryClicked { id ->
                val url = L.str(R.string.custom_schema) + "://exhibitors-list/" + id + "/1"
                ViewController.getInstance().deepLinkNavigation(url)
            }
        }
    }

    override val viewType = TYPE_CATEGORIES

    override val itemId = TYPE_CATEGORIES.toLong()

    override fun onBindView(view: CategoriesItemView) {}

    companion object
}
