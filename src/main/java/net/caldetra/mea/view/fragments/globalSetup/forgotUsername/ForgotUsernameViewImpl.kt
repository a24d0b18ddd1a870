/*
 * Provides the forgot-username screen as a CoordinatorLayout that fills in the child views of its
 * layout and passes user actions to a listener. initializeView must run first: it sets localized
 * text and colors on the child views, attaches the text watcher and click handler, and leaves the
 * reset button disabled. Each edit to the email field goes to viewListener.onEmailChanged, and a
 * click passes the typed text to onResetClicked. Callers then drive resetButtonEnabled, showInfo
 * and hideInfo, which show or hide the message line and move emailMask below it or back.
 */
package net.caldetra.mea.view.fragments.globalSetup.forgotUsername

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager

import net.caldetra.mea.R
import net.caldetra.mea.util.BaseColors
import net.caldetra.mea.util.LinkToWebView
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.MeaButton
import net.caldetra.mea.view.customViews.editText.MeaRegularEditText
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

class ForgotUsernameViewImpl @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) :
        CoordinatorLayout(context, attrs, defStyleAttr), IForgotUsernameView {

    companion object {}

    override var viewListener: IForgotUsernameView.IForgotUsernameViewListener? = null
    /**
     * The initial true does not run the setter, so the button keeps its layout state until
     * initializeView sets false; false disables it and dims it to 25% opacity, and true restores
     * full opacity.
     */
    override var resetButtonEnabled = true
        set(value) {
            field = value
            if (value) {
                resetButton.isEnabled = true
                resetButton.alpha = 1f
            } else {
                resetButton.isEnabled = false
                resetButton.alpha = 0.25f
            }
        }
    private val colors = MeaColor.getInstance()

    // Child views of the inflated layout
    private val emailLabel: MeaRegularTextView
        get() = findViewById(R.id.emailLabel)
    /**
     * Each getter runs findViewById on every access instead of caching the view.
     */
    private val emailInput: MeaRegularEditText
        get() = findViewById(R.id.emailInput)
    private val forgotPasswordText: MeaRegularTextView
        get() = findViewById(R.id.forgotPasswordText)
    private val resetButtonBackground: LinearLayout
        get() = findViewById(R.id.resetButtonBackground)
    private val resetButton: MeaButton
        get() = findViewById(R.id.resetButton)
    private val errorText: MeaRegularTextView
        get() = findViewById(R.id.errorText)
    private val emailMask: LinearLayout
        get() = findViewById(R.id.emailMask)

    private val textWatcher = object : TextWatcher {
        // Only this callback reports, sending the whole current field text after every edit,
        // including when the field is cleared.
        override fun afterTextChanged(s: Editable) {
            viewListener?.onEmailChanged(s.toString())
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }
    }

    override fun initializeView(manager: FragmentManager) {

        // Background
        this.setBackgroundColor(colors.lighterBackgroundColor)

        // Mail Label
        emailLabel.text = L.get(LKey.REGISTER_LBL_MAIL)
        emailLabel.setTextColor(colors.lighterFontColor)

        // Mail Input
        emailInput.hint = L.get(LKey.REGISTER_LBL_PLACEHOLDER_MAIL)
        emailInput.setBackgroundColor(colors.lighterBackgroundColor)
        emailInput.setTextColor(colors.lighterFontColor)
        emailInput.addTextChangedListener(textWatcher)

        // Forgot Password Text
        forgotPasswordText.text = Utils.prepareContent(L.get(LKey.USER_LBL_USERNAME_FORGOT_INFO))
        forgotPasswordText.setTextColor(colors.lighterFontColor)
        forgotPasswordText.setLinkTextColor(colors.corporateLinkColor)
        // Links inside the prepared info text are handled by LinkToWebView, which receives the
        // fragment manager passed to initializeView.
        forgotPasswordText.movementMethod = LinkToWebView(manager)

        // Reset Button Background
        resetButtonBackground.setBackgroundColor(colors.lighterBackgroundColor)

        // Reset Button
        resetButton.text = L.get(LKey.FORGOT_PW_BTN_SEND)
        resetButton.setOnClickListener {
            if (viewListener != null)
                viewListener?.onResetClicked(emailInput.text.toString())
        }
        // Assigning through the property runs its setter, so the button starts disabled and dimmed
        // until something sets resetButtonEnabled to true.
        resetButtonEnabled = false
    }


    /**
     * A failure also turns the label and the input to the fail color, while a success colors only
     * the message. If the message is already visible, only its text changes, and an empty message
     * keeps the old text; for example, showInfo("", false) on a visible message recolors the views
     * but leaves the text.
     */
    override fun showInfo(message: String, isSuccess: Boolean) {
        if (isSuccess) {
            errorText.setTextColor(BaseColors.successColor)
        } else {
            errorText.setTextColor(BaseColors.failColor)
            emailLabel.setTextColor(BaseColors.failColor)
            emailInput.setTextColor(BaseColors.failColor)
        }
        if (errorText.visibility != View.VISIBLE) {
            errorText.text = message
            errorText.typeface = TypeFaces.bold
            errorText.visibility = View.VISIBLE
            // Putting emailMask below errorText keeps the shown message from overlapping it; the
            // cast requires emailMask to sit in a RelativeLayout.
            val params = emailMask.layoutParams as RelativeLayout.LayoutParams
            params.addRule(RelativeLayout.BELOW, R.id.errorText)
        } else {
            if (message.isNotEmpty())
                errorText.text = message
        }
    }

    /**
     * Does nothing while no message is visible, so the fail colors are reset only together with
     * hiding the message.
     */
    override fun hideInfo() {
        if (errorText.visibility == View.VISIBLE) {
            errorText.text = ""
            errorText.visibility = View.GONE
            val params = emailMask.layoutParams as RelativeLayout.LayoutParams
            // Undoes the BELOW rule added in showInfo, so emailMask moves back up.
            params.removeRule(RelativeLayout.BELOW)
            emailLabel.setTextColor(colors.lighterFontColor)
            emailInput.setTextColor(colors.lighterFontColor)
        }
    }

}
