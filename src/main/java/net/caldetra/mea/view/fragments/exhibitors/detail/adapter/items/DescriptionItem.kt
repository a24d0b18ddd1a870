/*
 * Shows an exhibitor's description as HTML under a localized headline, prepared by
 * Utils.prepareContent with the item's id; all view setup happens in onBindView.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items

import net.caldetra.mea.R
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.views.TextItemView

class DescriptionItem(
        val description: String,
        val id: Long
) : BaseExhibitorDetailItem<TextItemView>(R.layout.item_exhibitor_text) {

    override val viewType: Int
        get() = TYPE_SINGLE_DESCR

    /**
     * Same constant as viewType, so it does not vary with description or id.
     */
    override val itemId: Long
        get() = TYPE_SINGLE_DESCR.toLong()

    override fun onBindView(view: TextItemView) {
        view.showHeadline = true
        view.headline = L.get(LKey.EXHIBITOR_LBL_DESCRIPTION)
        view.htmlText = Utils.prepareContent(description, id)

    }

    companion object
}
