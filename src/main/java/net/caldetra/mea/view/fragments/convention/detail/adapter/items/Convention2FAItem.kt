/*
 * List entry that fills no content and only reports a tap on its two-factor control to the
 * listener under CLICK_TWO_FACTOR, with no data.
 */
package net.caldetra.mea.view.fragments.convention.detail.adapter.items

import net.caldetra.mea.R
import net.caldetra.mea.view.fragments.convention.detail.adapter.views.Convention2FAItemView

class Convention2FAItem() : BaseConventionItem<Convention2FAItemView>(R.layout.item_convention_2fa) {

    companion object {
        const val CLICK_TWO_FACTOR = "twoFactorClicked"
    }

    override fun onBindView(view: Convention2FAItemView) {
        view.onTwoFactorClicked {
            listener?.onItemClicked(CLICK_TWO_FACTOR)
        }
    }

    override fun getViewType(): Int {
        return TYPE_TWO_FACTOR
    }
}
