/*
 * Shows an exhibitor's location and category list at full span, hiding either part when it has no
 * content. Tapping a category navigates by deep link through ViewController to the exhibitors list
 * for that category.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items

import net.caldetra.mea.R
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.model.greenDao.ExhibitorCategory
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.views.LocationAndCategoriesItemView

class LocationAndCategoriesItem(
        val categories: List<ExhibitorCategory>,
        val location: String?
) : BaseExhibitorDetailItem<LocationAndCategoriesItemView>(R.layout.item_exhibitor_location_and_categories) {

    override val viewType: Int
        get() = TYPE_LOCATION_AND_CATEGORIES

    override val itemId: Long
        get() = TYPE_LOCATION_AND_CATEGORIES.toLong()

    override fun onCreateView(view: LocationAndCategoriesItemView) {
        if (categories.isNotEmpty()) {
            view.categoriesVisible = true
            view.categories = categories
        } else {
            view.categoriesVisible = false
        }

        // Null, empty and whitespace-only locations all hide the row; otherwise the !! holds
        // because this check has already excluded null.
        if (location.isNullOrBlank()) {
            view.locationVisible = false
        } else {
            view.locationVisible = true
            view.location = location!!
        }

        view.useFullSpan = true
        view.onCategoryClicked { categoryId: Long ->
            val url = L.str(R.string.custom_schema) + "://" + "exhibitors-list" + "/" + categoryId.toString() + "/" + '1'
            ViewController.getInstance().deepLinkNavigation(url)
        }
    }

    override fun onBindView(view: LocationAndCategoriesItemView) {
    }

    companion object
}
