/*
 * Implements the code screen as the layout's root CoordinatorLayout, so the fragment receives it
 * straight from inflation. initializeView fills in the texts and wires the Resend link and the
 * Next button to viewListener. showInfo and hideInfo switch one message line on and off, together
 * with the code field's position below it. Every widget is looked up by id on each access rather
 * than kept in fields.
 */
package net.caldetra.mea.view.fragments.twoFactor.code

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout

import net.caldetra.mea.R
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.MeaButton
import net.caldetra.mea.view.customViews.editText.MeaLabeledEditTextView
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

class Setup2FACodeViewImpl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CoordinatorLayout(context, attrs, defStyleAttr), ISetup2FACodeView {
    override var viewListener: ISetup2FACodeView.ISetup2FACodeViewListener? = null
    override var codeErrorShown: Boolean = false
        set(value) {
            field = value
            findViewById<MeaLabeledEditTextView>(R.id.code).setErrorColor(value)
        }
    private val colors = MeaColor.getInstance()
    /**
     * Always this view itself; the getter ignores any value assigned.
     */
    override var viewImpl: View = this
        get() = this

    override fun initializeView(mobile: String) {
        setBackgroundColor(colors.lighterBackgroundColor)

        // The hint names the (masked) number the code was sent to.
        findViewById<MeaRegularTextView>(R.id.codeHint).text = "${L.get(LKey.TF_LBL_CODE_HINT)} $mobile"
        findViewById<MeaRegularTextView>(R.id.codeHint).setTextColor(colors.lighterFontColor)

        findViewById<MeaLabeledEditTextView>(R.id.code).labelText = L.get(LKey.TF_LBL_CODE)

        findViewById<MeaRegularTextView>(R.id.resendCode).run {
            text = L.get(LKey.TF_LBL_RESEND_CODE)
            disableColorChange()
            setTextColor(colors.corporateLinkColor)
            setOnClickListener { viewListener?.onResendClicked() }
        }

        findViewById<MeaButton>(R.id.nextButton).text = L.get(LKey.GENERAL_BTN_NEXT)
        findViewById<MeaButton>(R.id.nextButton).setOnClickListener {
            // The field's text goes out trimmed, so surrounding spaces never reach the redeem
            // request.
            viewListener?.onNextClicked(findViewById<MeaLabeledEditTextView>(R.id.code).input.text.toString().trim())
        }
    }

    override fun showInfo(text: String, isSuccess: Boolean) {
        findViewById<MeaRegularTextView>(R.id.errorText).run {
            this.text = text
            // Success text gets successColor and failure text gets failColor; both are shown bold.
            setTextColor(resources.getColor(if (isSuccess) R.color.successColor else R.color.failColor))
            typeface = TypeFaces.bold
            visibility = View.VISIBLE
        }

        // The input moves below the message while it is shown.
        val lp = findViewById<MeaLabeledEditTextView>(R.id.code).layoutParams as RelativeLayout.LayoutParams
        lp.addRule(RelativeLayout.BELOW, R.id.errorText)
    }

    /**
     * Undoes showInfo: the message is taken out of the layout with GONE and the code field loses
     * its BELOW rule.
     */
    override fun hideInfo() {
        findViewById<MeaRegularTextView>(R.id.errorText).visibility = View.GONE

        val lp = findViewById<MeaLabeledEditTextView>(R.id.code).layoutParams as RelativeLayout.LayoutParams
        lp.removeRule(RelativeLayout.BELOW)
    }

    /**
     * The area handed to TitlebarMoreButtonHelper for the onboarding dropdown.
     */
    override val dropdown: View
        get() = findViewById<RelativeLayout>(R.id.clickToHideMoreButton)
}
