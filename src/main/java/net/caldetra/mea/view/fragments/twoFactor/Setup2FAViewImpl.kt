/*
 * Custom CoordinatorLayout that is the root of the phone-entry layout and implements
 * ISetup2FAView, looking up its children by id on each call. initializeView fills in the labels
 * and the starting number, and the Next button forwards the field's current text to viewListener.
 * showError and hideError toggle the error line and move the phone field below it or back, while
 * numberErrorShown tints the field.
 */
package net.caldetra.mea.view.fragments.twoFactor

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout

import java.util.Locale

import net.caldetra.mea.R
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.MeaButton
import net.caldetra.mea.view.customViews.editText.MeaLabeledEditTextView
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

class Setup2FAViewImpl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CoordinatorLayout(context, attrs, defStyleAttr), ISetup2FAView {
    override var viewListener: ISetup2FAView.ISetup2FAViewListener? = null
    override var numberErrorShown: Boolean = false
        set(value) {
            field = value
            // Storing the flag and tinting the field in one setter keeps the flag and the field
            // colour in step.
            findViewById<MeaLabeledEditTextView>(R.id.phoneNumber).setErrorColor(value)
        }
    private val colors = MeaColor.getInstance()
    /**
     * The getter always returns this, so the backing field's value is never read.
     */
    override var viewImpl: View = this
        get() = this

    override fun initializeView(number: String) {
        findViewById<MeaLabeledEditTextView>(R.id.phoneNumber).labelText = L.get(
            LKey.TF_LBL_PHONE)
        if (number.isNotEmpty()){
            findViewById<MeaLabeledEditTextView>(R.id.phoneNumber).inputText = number
        } else {
            // Prefills the dialling prefix for the device region. Country "US" gives "+1 ". An
            // unknown or empty region makes libphonenumber return 0, giving "+0 ".
            findViewById<MeaLabeledEditTextView>(R.id.phoneNumber).inputText = "+" + TwoFactorController.phoneUtil.getCountryCodeForRegion(Locale.getDefault().country.toUpperCase()) + " "
        }

        findViewById<MeaRegularTextView>(R.id.phoneHint).text = L.get(LKey.TF_LBL_PHONE_HINT)
        findViewById<MeaRegularTextView>(R.id.phoneHint).setTextColor(colors.lighterFontColor)


        findViewById<MeaButton>(R.id.nextButton).text = L.get(LKey.GENERAL_BTN_NEXT)
        findViewById<MeaButton>(R.id.nextButton).setOnClickListener {
            // The raw text is passed on unparsed; the fragment does the validation. It is read from
            // the input: inputText holds only what was set in code, not what the user typed.
            viewListener?.onNextClicked(findViewById<MeaLabeledEditTextView>(R.id.phoneNumber).input.text.toString())
        }
    }

    override fun showError(text: String) {
        findViewById<MeaRegularTextView>(R.id.errorText).text = text
        findViewById<MeaRegularTextView>(R.id.errorText).setTextColor(resources.getColor(R.color.failColor))
        findViewById<MeaRegularTextView>(R.id.errorText).typeface = TypeFaces.bold
        findViewById<MeaRegularTextView>(R.id.errorText).visibility = View.VISIBLE

        val lp = findViewById<MeaLabeledEditTextView>(R.id.phoneNumber).layoutParams as RelativeLayout.LayoutParams
        // The cast requires the field's parent to be a RelativeLayout. The rule is changed in
        // place on the existing params, and the visibility change above triggers the layout pass
        // that applies it.
        lp.addRule(RelativeLayout.BELOW, R.id.errorText)
    }

    override fun hideError() {
        findViewById<MeaRegularTextView>(R.id.errorText).visibility = View.GONE

        val lp = findViewById<MeaLabeledEditTextView>(R.id.phoneNumber).layoutParams as RelativeLayout.LayoutParams
        // Removing the rule lets the field move back up into the space left by the hidden error
        // text.
        lp.removeRule(RelativeLayout.BELOW)
    }

    override val dropdown: View
        get() = findViewById<RelativeLayout>(R.id.clickToHideMoreButton)

    companion object {
    }
}
