/*
 * Builds and runs a login screen: a CoordinatorLayout that reads and writes its username, password
 * and checkbox widgets directly and forwards user actions to an ILoginView.ILoginViewListener.
 * initializeView has to run once the child views exist. It localizes the texts, applies MeaColor
 * colors, attaches the text watchers and click listeners, and hides the policy, terms and
 * forgot-password parts according to GlobalPreferences. Edits reach the listener through the
 * watchers, and the listener can then set loginButtonEnabled. A login click clears the error
 * state, asks onLoginClicked, and marks the fields with the fail color when it returns false.
 */
package net.caldetra.mea.view.fragments.globalSetup.login

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.CompoundButtonCompat
import androidx.fragment.app.FragmentManager
import com.google.android.material.appbar.AppBarLayout
import net.caldetra.mea.R
import net.caldetra.mea.settings.AppSettings
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.util.AccessibilityHelper
import net.caldetra.mea.util.BaseColors
import net.caldetra.mea.util.LinkToWebView
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.MeaButton
import net.caldetra.mea.view.customViews.MeaIconImageView
import net.caldetra.mea.view.customViews.editText.MeaRegularEditText
import net.caldetra.mea.view.customViews.text.MeaRegularTextView
import org.jetbrains.anko.sdk27.coroutines.onClick

class LoginViewImpl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CoordinatorLayout(context, attrs, defStyleAttr), ILoginView {
    /**
     * Every callback goes through this listener with a safe call, so events are dropped while it
     * is null. The login button handler is the exception: it expects the listener to be set by the
     * time the button is clicked.
     */
    override var viewListener: ILoginView.ILoginViewListener? = null

    /**
     * The getter ignores the backing field and reads the checkbox, so the widget state is the real
     * value and the field is only ever written.
     */
    override var savePasswordChecked: Boolean = false
        get() = findViewById<AppCompatCheckBox>(R.id.savePasswordCheckbox).isChecked
        set(checked) {
            field = checked
            findViewById<AppCompatCheckBox>(R.id.savePasswordCheckbox).isChecked = checked
        }

    /**
     * Same pattern as savePasswordChecked. Setting it fires the checkbox's change listener when
     * initializeView has attached one.
     */
    override var policyChecked: Boolean = false
        get() = findViewById<AppCompatCheckBox>(R.id.policyCheckbox).isChecked
        set(checked) {
            field = checked
            findViewById<AppCompatCheckBox>(R.id.policyCheckbox).isChecked = checked
        }

    /**
     * Same pattern as policyChecked, bound to the terms checkbox.
     */
    override var termsChecked: Boolean = false
        get() = findViewById<AppCompatCheckBox>(R.id.termsCheckbox).isChecked
        set(checked) {
            field = checked
            findViewById<AppCompatCheckBox>(R.id.termsCheckbox).isChecked = checked
        }

    /**
     * The getter returns the raw field text, untrimmed, unlike the login click handler. Once
     * initializeView has added usernameTextWatcher, setting this also reports the new text through
     * onUsernameChanged.
     */
    override var chosenUsername: String = ""
        get() = findViewById<MeaRegularEditText>(R.id.loginUsernameInput).text.toString()
        set(value) {
            field = value
            findViewById<MeaRegularEditText>(R.id.loginUsernameInput).setText(value)
        }

    /**
     * Like chosenUsername. A programmatic set reaches onPasswordChanged once passwordTextWatcher
     * is attached.
     */
    override var chosenPassword: String = ""
        get() = findViewById<MeaRegularEditText>(R.id.loginPasswordInput).text.toString()
        set(value) {
            field = value
            findViewById<MeaRegularEditText>(R.id.loginPasswordInput).setText(value)
        }

    /**
     * Both singletons are fetched once, when the view is constructed.
     */
    private val colors = MeaColor.getInstance()
    private val globalPreferences = GlobalPreferences.getInstance()

    /**
     * Only afterTextChanged reports, and it passes the whole current text, not the changed range.
     */
    private val usernameTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(editable: Editable) {
            viewListener?.onUsernameChanged(editable.toString())
        }
    }

    private val passwordTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(editable: Editable) {
            viewListener?.onPasswordChanged(editable.toString())
        }
    }

    /**
     * The getter returns the stored field. Disabling dims the button to 25% opacity. The content
     * description is set only when enabling, so disabling leaves the last one in place.
     */
    override var loginButtonEnabled: Boolean = false
        set(enabled) {
            field = enabled

            if (enabled) {
                findViewById<MeaButton>(R.id.loginButton).isEnabled = true
                findViewById<MeaButton>(R.id.loginButton).alpha = 1f
                findViewById<MeaButton>(R.id.loginButton).contentDescription = L.get(LKey.LOGIN_BTN_LOGIN)
            } else {
                findViewById<MeaButton>(R.id.loginButton).isEnabled = false
                findViewById<MeaButton>(R.id.loginButton).alpha = 0.25f
            }
        }

    /**
     * Enabling paints both labels and both inputs in the fail color. Disabling restores the same
     * colors initializeView applies: lighterFontColor for labels and fontColor for inputs.
     */
    override var loginFailEnabled: Boolean = false
        set(enabled) {
            field = enabled
            if (enabled) {
                findViewById<MeaRegularTextView>(R.id.loginUsername).setTextColor(BaseColors.failColor)
                findViewById<MeaRegularEditText>(R.id.loginUsernameInput).setTextColor(BaseColors.failColor)
                findViewById<MeaRegularTextView>(R.id.loginPasswordLabel).setTextColor(BaseColors.failColor)
                findViewById<MeaRegularEditText>(R.id.loginPasswordInput).setTextColor(BaseColors.failColor)

            } else {
                findViewById<MeaRegularTextView>(R.id.loginUsername).setTextColor(colors.lighterFontColor)
                findViewById<MeaRegularEditText>(R.id.loginUsernameInput).setTextColor(colors.fontColor)
                findViewById<MeaRegularTextView>(R.id.loginPasswordLabel).setTextColor(colors.lighterFontColor)
                findViewById<MeaRegularEditText>(R.id.loginPasswordInput).setTextColor(colors.fontColor)
            }
        }

    override fun initializeView(manager: FragmentManager) {

        // Read once. When it is true, the policy checkbox row can show. When it is false, the
        // plain policy notice in termsAdditionalText shows instead.
        val policyNeedToAccept = globalPreferences.loginPolicyOptIn

        setBackgroundColor(colors.lighterBackgroundColor)
        findViewById<MeaRegularTextView>(R.id.loginUsername).run {
            setText(L.get(LKey.USER_LBL_USERNAME))
            setTextColor(colors.lighterFontColor)
        }

        findViewById<MeaRegularEditText>(R.id.loginUsernameInput).run {
            hint = L.get(LKey.USER_LBL_USERNAME_PLACEHOLDER)
            // The email-address variation gives a keyboard suited to typing addresses.
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            setBackgroundColor(colors.lighterBackgroundColor)
            setTextColor(colors.fontColor)
            addTextChangedListener(usernameTextWatcher)
        }

        findViewById<MeaRegularTextView>(R.id.loginPasswordLabel).run {
            setText(L.get(LKey.USER_LBL_PASSWORD))
            setTextColor(colors.lighterFontColor)
        }
        findViewById<MeaRegularEditText>(R.id.loginPasswordInput).run {
            hint = L.get(LKey.USER_LBL_PASSWORD_PLACEHOLDER)
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            // Setting a password input type can change the field's typeface, so the username
            // field's typeface is copied over to keep both inputs alike.
            typeface = this@LoginViewImpl.findViewById<MeaRegularEditText>(R.id.loginUsernameInput).typeface
            setBackgroundColor(colors.lighterBackgroundColor)
            setTextColor(colors.fontColor)
        }

        findViewById<MeaRegularTextView>(R.id.loginForgotPassword).run {
            text = L.get(LKey.LOGIN_BTN_FORGOT)
            disableColorChange()
            setTextColor(colors.corporateLinkColor)
            setOnClickListener { viewListener?.onForgotPasswordClicked() }
        }

        // Only the visibility changes here. The click listener stays attached either way.
        if (!globalPreferences.recoverPWEnabled) {
            findViewById<MeaRegularTextView>(R.id.loginForgotPassword).visibility = View.GONE
        }

        findViewById<MeaRegularTextView>(R.id.loginForgotUsername).run {
            text = L.get(LKey.LOGIN_BTN_FORGET_USERNAME)
            disableColorChange()
            setTextColor(colors.corporateLinkColor)
            setOnClickListener { viewListener?.onForgotUsernameClicked() }
        }

        findViewById<MeaIconImageView>(R.id.loginShowPwIcon).run {
            AccessibilityHelper.blockFocus(this)
            setColorFilter(colors.corporateLinkColor, PorterDuff.Mode.SRC_ATOP)
            // Toggles between showing and hiding the password
            setOnClickListener(object : View.OnClickListener {
                // This toggle state lives in the listener object and starts false, meaning hidden.
                // First tap: it becomes true, so the text is shown and the pw_invisible icon
                // appears. Second tap: it goes back to false, masking the text again with
                // pw_visible.
                var eyeButtonWasPressed = false
                override fun onClick(v: View) {
                    eyeButtonWasPressed = !eyeButtonWasPressed
                    val loginPasswordInput = this@LoginViewImpl.findViewById<MeaRegularEditText>(R.id.loginPasswordInput)
                    if (eyeButtonWasPressed) {
                        this@LoginViewImpl.findViewById<MeaIconImageView>(R.id.loginShowPwIcon).setImageResource(R.drawable.pw_invisible)
                        loginPasswordInput.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        // Changing inputType can move the cursor, so it is put back at the end of
                        // the current text.
                        loginPasswordInput.setSelection(loginPasswordInput.length())
                    } else {
                        this@LoginViewImpl.findViewById<MeaIconImageView>(R.id.loginShowPwIcon).setImageResource(R.drawable.pw_visible)
                        loginPasswordInput.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                        // Masking again reapplies the password variation, so the shared typeface
                        // is copied back for the reason given at the first setup.
                        loginPasswordInput.typeface = this@LoginViewImpl.findViewById<MeaRegularEditText>(R.id.loginUsernameInput).typeface
                        loginPasswordInput.setSelection(loginPasswordInput.length())
                    }
                }
            })
        }

        findViewById<MeaRegularEditText>(R.id.loginPasswordInput).addTextChangedListener(passwordTextWatcher)

        // The app bar collapses when the password field gains focus, but only on devices
        // Utils.isTablet does not count as tablets.
        if (!Utils.isTablet(context)) {
            findViewById<MeaRegularEditText>(R.id.loginPasswordInput).onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    findViewById<AppBarLayout>(R.id.app_bar_layout).setExpanded(false)
                }
            }
        }

        /*
         * Policy
         */
        findViewById<MeaRegularTextView>(R.id.policyText).run {
            setTextColor(colors.lighterFontColor)
            setLinkTextColor(colors.corporateLinkColor)
            text = Utils.prepareContent(L.get(LKey.LOGIN_LBL_POLICY_MESSAGE_CHECKBOX).replace("://", resources.getString(R.string.custom_schema) + "://"))
            movementMethod = LinkToWebView(manager)
        }

        // In test runs, each shown checkbox has its start margin set to 0 in its LinearLayout
        // params.
        val isRunningTest = AppSettings().isRunningTest()

        // With accessibility enabled, the whole policy text acts as one click target that calls
        // onPolicyClicked.
        if (AccessibilityHelper.isAccessibilityEnabled(context)) {
            findViewById<MeaRegularTextView>(R.id.policyText).run {
                disableColorChange()
                setOnClickListener { viewListener?.onPolicyClicked() }
            }
        }

        // The row shows only when policy has content and opt-in is required. Otherwise the row is
        // hidden and no change listener is attached, so onPolicyCheckedChange never fires.
        if (Utils.hasContent(globalPreferences.policy) && policyNeedToAccept) {
            findViewById<AppCompatCheckBox>(R.id.policyCheckbox).setOnCheckedChangeListener { _, isChecked ->
                viewListener?.onPolicyCheckedChange(isChecked)
            }

            if (isRunningTest) {
                findViewById<AppCompatCheckBox>(R.id.policyCheckbox).run {
                    // The cast requires the checkbox's parent to be a LinearLayout.
                    val params = layoutParams as LinearLayout.LayoutParams
                    params.marginStart = 0
                }
            }
        } else {
            findViewById<LinearLayout>(R.id.policyLayout).visibility = View.GONE
        }

        /*
         * Terms
         */

        findViewById<MeaRegularTextView>(R.id.termsText).run {
            setTextColor(colors.lighterFontColor)
            setLinkTextColor(colors.corporateLinkColor)
            text = Utils.prepareContent(L.get(LKey.LOGIN_LBL_TERMS_MESSAGE_CHECKBOX).replace("://", resources.getString(R.string.custom_schema) + "://"))
            movementMethod = LinkToWebView(manager)

            if (AccessibilityHelper.isAccessibilityEnabled(context)) {
                disableColorChange()
                setOnClickListener { viewListener?.onTermsClicked() }
            }
        }

        // The terms row depends only on terms having content, not on the opt-in flag.
        if (!Utils.hasContent(globalPreferences.terms)) {
            findViewById<LinearLayout>(R.id.termsLayout).visibility = View.GONE
        } else {
            findViewById<AppCompatCheckBox>(R.id.termsCheckbox).setOnCheckedChangeListener { _, isChecked ->
                viewListener?.onTermsCheckedChange(isChecked)
            }

            if (isRunningTest) {
                findViewById<AppCompatCheckBox>(R.id.termsCheckbox).run {
                    val params = layoutParams as LinearLayout.LayoutParams
                    params.marginStart = 0
                }
            }
        }

        /*
         * Additional Terms
         */

        findViewById<MeaRegularTextView>(R.id.termsAdditionalText).run {
            setTextColor(colors.lighterFontColor)
            setLinkTextColor(colors.corporateLinkColor)
            text = Utils.prepareContent(L.get(LKey.LOGIN_LBL_POLICY_MESSAGE).replace("://", resources.getString(R.string.custom_schema) + "://"))
            // This is the complement of the policy checkbox condition, except when opt-in is
            // required but policy is empty. In that case neither the row nor this notice shows.
            visibility = if (!policyNeedToAccept) View.VISIBLE else View.GONE
            movementMethod = LinkToWebView(manager)

            if (AccessibilityHelper.isAccessibilityEnabled(context)) {
                disableColorChange()
                // This uses Anko's coroutine onClick, whereas the policy text above uses
                // setOnClickListener, though both call onPolicyClicked.
                onClick { viewListener?.onPolicyClicked() }
            }
        }

        findViewById<MeaRegularTextView>(R.id.supportText).run {
            setTextColor(colors.lighterFontColor)
            setLinkTextColor(colors.corporateLinkColor)
            text = Utils.prepareContent(L.get(LKey.LOGIN_LBL_SUPPORT))
            movementMethod = LinkToWebView(manager)

            if (AccessibilityHelper.isAccessibilityEnabled(context)) {
                disableColorChange()
                onClick { viewListener?.onSupportClicked() }
            }
        }

        // The empty state set matches any state not caught by the checked entry. Both entries
        // carry the same color, so the tint stays the same whether checked or not.
        val states = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf())
        val tintColors = intArrayOf(colors.corporateLinkColor, colors.corporateLinkColor)
        val tintList = ColorStateList(states, tintColors)

        // All three checkboxes share one tint list.
        CompoundButtonCompat.setButtonTintList(findViewById<AppCompatCheckBox>(R.id.savePasswordCheckbox), tintList)
        CompoundButtonCompat.setButtonTintList(findViewById<AppCompatCheckBox>(R.id.policyCheckbox), tintList)
        CompoundButtonCompat.setButtonTintList(findViewById<AppCompatCheckBox>(R.id.termsCheckbox), tintList)

        findViewById<MeaRegularTextView>(R.id.savePasswordText).run {
            setTextColor(colors.lighterFontColor)
            text = L.get(LKey.LOGIN_LBL_SAVE_PASSWORD)
        }

        findViewById<LinearLayout>(R.id.loginButtonBackground).run {
            setBackgroundColor(colors.lighterBackgroundColor)
        }

        findViewById<MeaButton>(R.id.loginButton).run {
            text = L.get(LKey.LOGIN_BTN_LOGIN)
            // The order matters: the previous error coloring and info text are cleared before the
            // new attempt is reported.
            setOnClickListener {
                loginFailEnabled = false
                hideInfo()
                // The predicate strips spaces and control characters at both ends. For example, "
                // bob\t" becomes "bob".
                val username = this@LoginViewImpl.findViewById<MeaRegularEditText>(R.id.loginUsernameInput).text.toString().trim { it <= ' ' }
                val password = this@LoginViewImpl.findViewById<MeaRegularEditText>(R.id.loginPasswordInput).text.toString().trim { it <= ' ' }
                // True means the listener handled the attempt, and the view leaves the state as it
                // is. False turns the fields to the fail color.
                if (viewListener?.onLoginClicked(username, password)!!) return@setOnClickListener
                else loginFailEnabled = true
            }
        }

        // The button starts disabled and dimmed until the listener enables it, typically from the
        // text callbacks.
        loginButtonEnabled = false
    }

    /**
     * A non-empty message sets the text in bold, shows it, and pins loginMask below the error
     * line. An empty message leaves the current text, visibility and layout rule unchanged.
     */
    override fun showInfo(infoMsg: String) {
        if (infoMsg.isNotEmpty()) {
            findViewById<MeaRegularTextView>(R.id.errorText).run {
                text = infoMsg
                typeface = TypeFaces.bold
                visibility = View.VISIBLE
                (this@LoginViewImpl.findViewById<LinearLayout>(R.id.loginMask).layoutParams as RelativeLayout.LayoutParams).run {
                    addRule(RelativeLayout.BELOW, R.id.errorText)
                }
            }
        }
        // The focus request runs on every call, including calls with an empty message.
        findViewById<MeaRegularTextView>(R.id.errorText).run {
            AccessibilityHelper.requestFocus(
                this
            )
        }
    }

    /**
     * Reverses showInfo: the text is cleared and hidden, and removing the BELOW rule lets
     * loginMask move back to where its other layout rules place it.
     */
    override fun hideInfo() {
        findViewById<MeaRegularTextView>(R.id.errorText).run {
            text = ""
            visibility = View.GONE
            (this@LoginViewImpl.findViewById<LinearLayout>(R.id.loginMask).layoutParams as RelativeLayout.LayoutParams).run {
                removeRule(RelativeLayout.BELOW)
            }
        }
    }

    companion object
}
