/*
 * Builds the registration screen: a CoordinatorLayout that localizes and colors its child views,
 * and reports email edits, checkbox changes and register clicks to viewListener. initializeView
 * must run before any events are delivered, because it attaches every listener. It also ends by
 * disabling the register button. The mail and checkbox properties are read live from their
 * widgets. showInfo and hideInfo show and hide the errorText line, and add or remove the layout
 * rule that places registerMask below it.
 */
package net.caldetra.mea.view.fragments.globalSetup.registration

import android.content.Context
import android.content.res.ColorStateList
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.CompoundButtonCompat
import androidx.fragment.app.FragmentManager

import net.caldetra.mea.R
import net.caldetra.mea.settings.GlobalPreferences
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

class RegisterViewImpl @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CoordinatorLayout(context, attrs, defStyleAttr), IRegisterView {

    /**
     * Receives every user event from this view; while it is null, those events are dropped.
     */
    override var viewListener: IRegisterView.IRegisterViewListener? = null

    private val colors = MeaColor.getInstance()
    private val globalPreferences = GlobalPreferences.getInstance()

    /**
     * The getter always reads the input's current text, so the backing field written by the setter
     * is never returned; setText also fires textWatcher once it is attached.
     */
    override var chosenMail: String = ""
        get() = findViewById<MeaRegularEditText>(R.id.registerMailInput).text.toString()
        set(mail) {
            field = mail
            findViewById<MeaRegularEditText>(R.id.registerMailInput).setText(mail)
        }

    /**
     * Besides enabling or disabling the button, the setter dims it to 25% opacity when disabled
     * and restores full opacity when enabled.
     */
    override var registerButtonEnabled = true
        set(mark) {
            field = mark
            if (mark) {
                findViewById<MeaButton>(R.id.registerButton).isEnabled = true
                findViewById<MeaButton>(R.id.registerButton).alpha = 1.0f
            } else {
                findViewById<MeaButton>(R.id.registerButton).isEnabled = false
                findViewById<MeaButton>(R.id.registerButton).alpha = 0.25f
            }
        }
    /**
     * As with chosenMail, the getter reads the checkbox itself; setting it fires
     * onPolicyCheckedChange only if the state changes and the listener was attached in
     * initializeView.
     */
    override var policyChecked: Boolean = false
        get() = findViewById<AppCompatCheckBox>(R.id.policyCheckbox).isChecked
        set(checked) {
            field = checked
            findViewById<AppCompatCheckBox>(R.id.policyCheckbox).isChecked = checked
        }
    override var termsChecked: Boolean = false
        get() = findViewById<AppCompatCheckBox>(R.id.termsCheckbox).isChecked
        set(checked) {
            field = checked
            findViewById<AppCompatCheckBox>(R.id.termsCheckbox).isChecked = checked
        }

    /**
     * Only afterTextChanged reports, once per edit, passing the whole current text rather than the
     * changed range.
     */
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            viewListener?.onEmailChanged(s.toString())
        }
    }

    /**
     * Takes the FragmentManager only to build the LinkToWebView movement methods that handle taps
     * on links in the info, policy and terms texts.
     */
    override fun initializeView(manager: FragmentManager) {
        setBackgroundColor(colors.lighterBackgroundColor)

        findViewById<MeaRegularTextView>(R.id.registerMailLabel).text =
            L.get(LKey.REGISTER_LBL_MAIL)
        findViewById<MeaRegularTextView>(R.id.registerMailLabel)
            .setTextColor(colors.lighterFontColor)

        findViewById<MeaRegularEditText>(R.id.registerMailInput).hint =
            L.get(LKey.REGISTER_LBL_PLACEHOLDER_MAIL)
        findViewById<MeaRegularEditText>(R.id.registerMailInput)
            .setBackgroundColor(colors.lighterBackgroundColor)
        findViewById<MeaRegularEditText>(R.id.registerMailInput)
            .setTextColor(colors.lighterFontColor)
        // The watcher is attached only here, so chosenMail assignments made before initializeView
        // send no onEmailChanged.
        findViewById<MeaRegularEditText>(R.id.registerMailInput).addTextChangedListener(textWatcher)
        findViewById<MeaRegularEditText>(R.id.registerMailInput).setTextColor(colors.fontColor)

        findViewById<MeaRegularTextView>(R.id.registerText).text =
            Utils.prepareContent(L.get(LKey.REGISTER_LBL_INFO_MESSAGE))
        findViewById<MeaRegularTextView>(R.id.registerText)
            .setTextColor(colors.lighterFontColor)
        findViewById<MeaRegularTextView>(R.id.registerText)
            .setLinkTextColor(colors.corporateLinkColor)
        findViewById<MeaRegularTextView>(R.id.registerText).movementMethod = LinkToWebView(manager)

        findViewById<LinearLayout>(R.id.registerButtonBackground).setBackgroundColor(colors.lighterBackgroundColor)

        findViewById<MeaButton>(R.id.registerButton).text =
            L.get(LKey.REGISTER_BTN_REGISTER)
        findViewById<MeaButton>(R.id.registerButton).setOnClickListener {
            viewListener?.onRegisterClicked(chosenMail)
        }

        findViewById<MeaRegularTextView>(R.id.policyText)
            .setTextColor(colors.lighterFontColor)
        findViewById<MeaRegularTextView>(R.id.policyText)
            .setLinkTextColor(colors.corporateLinkColor)
        val policyMessage = L.get(LKey.LOGIN_LBL_POLICY_MESSAGE_CHECKBOX)
        findViewById<MeaRegularTextView>(R.id.policyText)
            .text = Utils.prepareContent(
            policyMessage.replace(
                "://",
                resources.getString(R.string.custom_schema) + "://",
                false
            )
        )
        findViewById<MeaRegularTextView>(R.id.policyText).movementMethod = LinkToWebView(manager)
        // With no stored policy, the whole row is hidden and no listener is attached, so
        // onPolicyCheckedChange never fires.
        if (!Utils.hasContent(globalPreferences.policy)) {
            findViewById<LinearLayout>(R.id.policyLayout).visibility = View.GONE
        } else {
            findViewById<AppCompatCheckBox>(R.id.policyCheckbox)
                .setOnCheckedChangeListener { _, isChecked ->
                    viewListener?.onPolicyCheckedChange(isChecked)
                }
        }
        findViewById<MeaRegularTextView>(R.id.termsText)
            .setTextColor(colors.lighterFontColor)
        findViewById<MeaRegularTextView>(R.id.termsText)
            .setLinkTextColor(colors.corporateLinkColor)
        val termsMessage = L.get(LKey.LOGIN_LBL_TERMS_MESSAGE_CHECKBOX)
        findViewById<MeaRegularTextView>(R.id.termsText)
            .text = Utils.prepareContent(
            termsMessage.replace(
                "://",
                resources.getString(R.string.custom_schema) + "://",
                false
            )
        )

        findViewById<MeaRegularTextView>(R.id.termsText).movementMethod = LinkToWebView(manager)
        // Same rule as the policy row: without stored terms, the row is hidden and
        // onTermsCheckedChange is never wired.
        if (!Utils.hasContent(globalPreferences.terms)) {
            findViewById<LinearLayout>(R.id.termsLayout).visibility = View.GONE
        } else {
            findViewById<AppCompatCheckBox>(R.id.termsCheckbox)
                .setOnCheckedChangeListener { _, isChecked ->
                    viewListener?.onTermsCheckedChange(isChecked)
                }
        }
        // The first matching state wins: the checked state comes first, and the empty array
        // matches every other state; both map to the same color, so the tint never changes.
        val states = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf())
        val tints = intArrayOf(colors.corporateLinkColor, colors.corporateLinkColor)

        CompoundButtonCompat.setButtonTintList(
            findViewById<AppCompatCheckBox>(R.id.policyCheckbox), ColorStateList(states, tints)
        )
        CompoundButtonCompat.setButtonTintList(
            findViewById<AppCompatCheckBox>(R.id.termsCheckbox)!!, ColorStateList(states, tints)
        )
        // The button starts disabled; only a later assignment of registerButtonEnabled enables it.
        registerButtonEnabled = false
    }

    /**
     * The color is updated on every call; text, bold typeface, visibility and the layout rule
     * change only when the line is not yet visible.
     */
    override fun showInfo(message: String, isSuccess: Boolean) {
        val errorText = findViewById<MeaRegularTextView>(R.id.errorText)
        if (isSuccess) {
            errorText.setTextColor(BaseColors.successColor)
        } else {
            errorText.setTextColor(BaseColors.failColor)
        }
        if (errorText.visibility != View.VISIBLE) {
            errorText.text = message
            errorText.typeface = TypeFaces.bold
            errorText.visibility = View.VISIBLE
            val param = findViewById<LinearLayout>(
                R.id.registerMask
            ).layoutParams as RelativeLayout.LayoutParams
            // The rule is added to the mask's existing params object, so registerMask lays out
            // below errorText instead of overlapping it.
            param.addRule(RelativeLayout.BELOW, net.caldetra.mea.swjobmesse.R.id.errorText)
        } else {
            // While the line is already shown, an empty message keeps the previous text and only
            // the color changes.
            if (message.isNotEmpty()) {
                errorText.text = message
            }
        }
    }

    /**
     * Does nothing unless errorText is visible; it then clears and hides the line, drops the BELOW
     * rule, and resets the mail label and input to lighterFontColor.
     */
    override fun hideInfo() {
        val errorText = findViewById<MeaRegularTextView>(R.id.errorText)
        if (errorText.visibility == View.VISIBLE) {
            errorText.text = ""
            errorText.visibility = View.GONE
            val param = findViewById<LinearLayout>(
                R.id.registerMask
            ).layoutParams as RelativeLayout.LayoutParams
            // removeRule undoes the addRule in showInfo, so repeated show/hide cycles leave no
            // stale rule on registerMask.
            param.removeRule(RelativeLayout.BELOW)
            findViewById<MeaRegularTextView>(R.id.registerMailLabel)
                .setTextColor(colors.lighterFontColor)
            findViewById<MeaRegularEditText>(R.id.registerMailInput)
                .setTextColor(colors.lighterFontColor)
        }
    }

    companion object
}
