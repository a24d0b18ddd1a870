/*
 * Builds the forgot-password screen as a CoordinatorLayout that implements IForgotPasswordView and
 * forwards user input to viewListener. initializeView must run first: it sets texts and colors,
 * attaches the text watcher and disables the reset button. Username edits and reset taps go to the
 * listener, which can answer through showInfo, hideInfo or resetButtonEnabled.
 */
package net.caldetra.mea.view.fragments.globalSetup.password.forgot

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

class ForgotPasswordViewImpl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CoordinatorLayout(context, attrs, defStyleAttr), IForgotPasswordView {

    /**
     * Supplies the default colors used by initializeView and restored by hideInfo.
     */
    private val colors = MeaColor.getInstance()
    override var viewListener: IForgotPasswordView.IForgotPasswordViewListener? = null

    /**
     * Each child is looked up with findViewById on every access, so these getters only work once
     * the layout holding these ids is part of this view.
     */
    private val usernameLabel: MeaRegularTextView
        get() = findViewById(R.id.usernameLabel)
    private val usernameInput: MeaRegularEditText
        get() = findViewById(R.id.usernameInput)
    private val forgotPasswordText: MeaRegularTextView
        get() = findViewById(R.id.forgotPasswordText)
    private val resetButtonBackground: LinearLayout
        get() = findViewById(R.id.resetButtonBackground)
    private val resetButton: MeaButton
        get() = findViewById(R.id.resetButton)
    private val errorText: MeaRegularTextView
        get() = findViewById(R.id.errorText)
    private val usernameMask: LinearLayout
        get() = findViewById(R.id.usernameMask)

    override fun initializeView(manager: FragmentManager) {
        setBackgroundColor(colors.getLighterBackgroundColor())

        usernameLabel.text = L.get(LKey.USER_LBL_USERNAME)
        usernameLabel.setTextColor(colors.getLighterFontColor())

        usernameInput.hint = L.get(LKey.USER_LBL_USERNAME_PLACEHOLDER)
        usernameInput.setBackgroundColor(colors.getLighterBackgroundColor())
        usernameInput.setTextColor(colors.getLighterFontColor())
        // textWatcher is set up when the view is constructed, so it is ready when this runs.
        usernameInput.addTextChangedListener(textWatcher)

        forgotPasswordText.text = Utils.prepareContent(L.get(LKey.FORGOT_PW_LBL_INFO_MESSAGE))
        forgotPasswordText.setTextColor(colors.getLighterFontColor())
        forgotPasswordText.setLinkTextColor(colors.getCorporateLinkColor())
        // Links in the info message are handled by LinkToWebView, which gets the fragment manager
        // passed in.
        forgotPasswordText.setMovementMethod(LinkToWebView(manager))

        resetButtonBackground.setBackgroundColor(colors.getLighterBackgroundColor())
        resetButton.text = L.get(LKey.FORGOT_PW_BTN_SEND)
        resetButton.setOnClickListener {
            // Sends the current input text, which may be empty.
            viewListener?.onResetClicked(usernameInput.text.toString())
        }
        // Starts disabled and dimmed to 0.25 alpha until resetButtonEnabled is set to true.
        resetButtonEnabled = false
    }

    override fun showInfo(message: String, isSuccess: Boolean) {

        // Success only recolors the message, while failure also gives the label and input the fail
        // color, which hideInfo restores.
        if (isSuccess) {
            errorText.setTextColor(BaseColors.successColor)
        } else {
            errorText.setTextColor(BaseColors.failColor)
            usernameLabel.setTextColor(BaseColors.failColor)
            usernameInput.setTextColor(BaseColors.failColor)
        }

        // On first show the message is set, made bold and visible, and the username area is placed
        // below it. If the message is already visible, only a non-empty message replaces the text,
        // but the colors still change.
        if (errorText.getVisibility() != View.VISIBLE) {
            errorText.setText(message)
            errorText.setTypeface(TypeFaces.bold)
            errorText.setVisibility(View.VISIBLE)
            (usernameMask.getLayoutParams() as RelativeLayout.LayoutParams).addRule(RelativeLayout.BELOW, net.caldetra.mea.swjobmesse.R.id.errorText)
        } else {
            if (message.length != 0)
                errorText.setText(message)
        }
    }

    override fun hideInfo() {
        // Does nothing when no message is showing, so colors are only reset after a showInfo.
        if (errorText.getVisibility() == View.VISIBLE) {
            // This undoes what showInfo did, so the next showInfo adds the BELOW rule again.
            errorText.setText("")
            errorText.setVisibility(View.GONE)
            (usernameMask.getLayoutParams() as RelativeLayout.LayoutParams).removeRule(RelativeLayout.BELOW)
            usernameLabel.setTextColor(colors.getLighterFontColor())
            usernameInput.setTextColor(colors.getLighterFontColor())
        }
    }

    /**
     * The setter keeps isEnabled and alpha in step: true gives full opacity and false gives 0.25.
     */
    override var resetButtonEnabled: Boolean = true
        set(enabled) {
            field = enabled
            if (enabled) {
                resetButton.isEnabled = true
                resetButton.alpha = 1f
            } else {
                resetButton.isEnabled = false
                resetButton.alpha = .25f
            }
        }

    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        // Reports the full text after every edit, including when the field becomes empty.
        override fun afterTextChanged(s: Editable) {
            viewListener?.onUsernameChanged(s.toString())
        }
    }

    companion object
}
