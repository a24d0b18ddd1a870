/*
 * A list-item view that asks the user to turn on two-factor sign-in. Once the layout is inflated,
 * it fills the label and the button with localized text and tints the label. The click action is
 * set apart from this through onTwoFactorClicked. That call and onFinishInflate both look up
 * children by id, so both need the inflated children to be present.
 */
package net.caldetra.mea.view.fragments.convention.detail.adapter.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import net.caldetra.mea.R
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.MeaButton
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

class Convention2FAItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private val colors = MeaColor.getInstance()

    override fun onFinishInflate() {
        super.onFinishInflate()

        findViewById<MeaRegularTextView>(R.id.noNumberLabel).apply {
            // The two localized messages are joined with a blank line between them, so the label
            // shows them as two paragraphs.
            text = L.get(LKey.TF_LBL_NO_CONVENTION_AVAILABLE) + "\n\n" + L.get(LKey.TF_LBL_PLEASE_ADD_PHONE)
            setTextColor(colors.lighterFontColor)
        }

        findViewById<MeaButton>(R.id.toTwoFactorButton).apply {
            text = L.get(LKey.TF_LBL_ACTIVATE_TWO_FACTOR)
        }
    }

    /**
     * The button keeps one click listener, so each call replaces the handler set by an earlier
     * call.
     */
    fun onTwoFactorClicked(handler: () -> Unit) {
        findViewById<MeaButton>(R.id.toTwoFactorButton).setOnClickListener {
            handler()
        }
    }

}
