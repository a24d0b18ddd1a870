/*
 * Placeholder list entry of type TYPE_EMPTY; its layout is shown as is, so binding sets nothing.
 */
package net.caldetra.mea.view.fragments.convention.detail.adapter.items

import net.caldetra.mea.R
import net.caldetra.mea.view.fragments.convention.detail.adapter.views.ConventionEmptyItemView

class ConventionEmptyItem() :  BaseConventionItem<ConventionEmptyItemView>(R.layout.item_convention_empty) {

    override fun getViewType(): Int {
        return TYPE_EMPTY
    }

    override fun onBindView(view: ConventionEmptyItemView) {}
}
