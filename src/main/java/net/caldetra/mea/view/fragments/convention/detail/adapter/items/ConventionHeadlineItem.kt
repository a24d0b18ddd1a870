/*
 * List entry showing a headline text with an optional divider; both default to empty and hidden,
 * and are copied onto the view on every bind.
 */
package net.caldetra.mea.view.fragments.convention.detail.adapter.items

import net.caldetra.mea.R
import net.caldetra.mea.view.fragments.convention.detail.adapter.views.ConventionHeadlineItemView

class ConventionHeadlineItem(val headline : String = "" , val dividerVisible : Boolean = false) : BaseConventionItem<ConventionHeadlineItemView>(R.layout.item_convention_headline) {

    override fun onBindView(view: ConventionHeadlineItemView) {
        view.dividerVisible = dividerVisible
        view.headline = headline
    }

    override fun getViewType(): Int {
        return TYPE_HEADLINE
    }
}
