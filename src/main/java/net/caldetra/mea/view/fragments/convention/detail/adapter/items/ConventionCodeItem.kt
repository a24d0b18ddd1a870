/*
 * List entry whose whole view is clickable; a tap asks the listener to open the event code dialog
 * via CLICK_EVENT_CODE_DIALOG, passing no data.
 */
package net.caldetra.mea.view.fragments.convention.detail.adapter.items

import net.caldetra.mea.R
import net.caldetra.mea.view.fragments.convention.detail.adapter.views.ConventionCodeItemView

class ConventionCodeItem() : BaseConventionItem<ConventionCodeItemView>(R.layout.item_convention_code) {

    companion object {
        const val CLICK_EVENT_CODE_DIALOG = "openEventCodeDialog"
    }

    override fun onBindView(view: ConventionCodeItemView) {
        view.onClick {
            listener?.onItemClicked(CLICK_EVENT_CODE_DIALOG)
        }
    }

    override fun getViewType(): Int {
        return TYPE_EVENT_CODE
    }
}
