/*
 * A settings screen built as a RelativeLayout with three yes/no toggles: email shown publicly,
 * chat active, and profile visibility. A next or save button reports their states to viewListener.
 * The caller sets the flag properties and the listener, then calls initializeView once, which
 * reads the flags to build the screen. With fromProfile set, the save button starts dimmed and
 * disabled, and any toggle change enables it. Turning visibility off asks for confirmation first.
 * Through changeMailAndChatStatus, visibility controls whether the email and chat toggles are
 * enabled and how their labels are coloured.
 */
package net.caldetra.mea.view.fragments.profile.privacy

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.fragment.app.FragmentManager

import net.caldetra.mea.R
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.MeaDialogHelper
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.MeaButton
import net.caldetra.mea.view.customViews.MeaDivider
import net.caldetra.mea.view.customViews.MeaToggle
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

class PrivacyViewImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), IPrivacyView {

    private val colors = MeaColor.getInstance()
    private val globalPreferences = GlobalPreferences.getInstance()
    override var viewListener: IPrivacyView.IPrivacyViewListener? = null
    /**
     * visible, emailFlag and chatFlag only set the toggles' starting state in initializeView. The
     * user's choices are later read back from the toggles, and these fields are never updated.
     */
    override var visible = true
    override var emailFlag = false
    override var chatFlag = true
    /**
     * Unlike the initial-value flags, fromProfile is read again inside the toggle callbacks, so it
     * affects behaviour after initializeView.
     */
    override var fromProfile = false
    override var isSpeaker = false
    override var isExhibitor = false

    // Child views of the layout, looked up on each access
    private val emailLayout: RelativeLayout get() = findViewById(R.id.emailLayout)
    private val emailDivider: MeaDivider get() = findViewById(R.id.emailDivider)
    private val emailInfoLabel: MeaRegularTextView get() = findViewById(R.id.emailInfoLabel)
    private val emailToggle: MeaToggle get() = findViewById(R.id.emailToggle)
    private val chatLayout: RelativeLayout get() = findViewById(R.id.chatLayout)
    private val chatDivider: MeaDivider get() = findViewById(R.id.chatDivider)
    private val chatInfoLabel: MeaRegularTextView get() = findViewById(R.id.chatInfoLabel)
    private val chatToggle: MeaToggle get() = findViewById(R.id.chatToggle)
    private val infoText: MeaRegularTextView get() = findViewById(R.id.infoText)
    private val visibleInfoText: MeaRegularTextView get() = findViewById(R.id.visibleInfoText)
    private val visibleInfoLabel: MeaRegularTextView get() = findViewById(R.id.visibleInfoLabel)
    private val visibleToggle: MeaToggle get() = findViewById(R.id.visibleToggle)
    private val personalInfoLayout: RelativeLayout get() = findViewById(R.id.personalInfoLayout)
    private val personalInfoHeadline: MeaRegularTextView get() = findViewById(R.id.personalInfoHeadline)
    private val personalInfoText: MeaRegularTextView get() = findViewById(R.id.personalInfoText)
    private val personalInfoButton: MeaButton get() = findViewById(R.id.personalInfoButton)
    private val dsgvoDivider: MeaDivider get() = findViewById(R.id.dsgvoDivider)
    private val nextButtonBackground: LinearLayout get() = findViewById(R.id.nextButtonBackground)
    private val nextButton: MeaButton get() = findViewById(R.id.nextButton)

    /**
     * Every child getter calls findViewById, so this must run after the layout's children are
     * inflated.
     */
    override fun initializeView(manager: FragmentManager) {
        setBackgroundColor(colors.lighterBackgroundColor)

        //Mail
        if (globalPreferences.userProfileEmailEnabled && Utils.hasContent(UserPreferences.profile!!.personEmail)) {
            emailInfoLabel.text = L.get(LKey.USER_LBL_MAIL_PUBLIC)
            emailInfoLabel.setTextColor(colors.fontColor)
            emailToggle.setBackgroundColor(colors.lighterBackgroundColor)
            emailToggle.setPositiveText(L.get(LKey.GENERAL_LBL_YES))
            emailToggle.setNegativeText(L.get(LKey.GENERAL_LBL_NO))
            emailToggle.setChecked(emailFlag)
            // Only in profile mode does a change enable the save button. In setup mode the next
            // button is always enabled.
            if (fromProfile) {
                emailToggle.setOnCheckChangeListener(object : MeaToggle.OnCheckChangeListener {
                    override fun OnCheckChange(checked: Boolean) {
                        nextButton!!.alpha = 1f
                        nextButton!!.isEnabled = true
                    }
                })
            }
        } else {
            emailLayout.visibility = View.GONE
            emailDivider.visibility = View.GONE
            // A hidden row is forced unchecked, so onNextClicked reports false for email even
            // though the user never saw the toggle.
            emailToggle.setChecked(false)
        }

        //Chat
        if (globalPreferences.chatEnabled) {
            chatInfoLabel.text = L.get(LKey.USER_LBL_CHAT_ACTIVE)
            chatInfoLabel.setTextColor(colors.fontColor)
            chatToggle.setBackgroundColor(colors.lighterBackgroundColor)
            chatToggle.setPositiveText(L.get(LKey.GENERAL_LBL_YES))
            chatToggle.setNegativeText(L.get(LKey.GENERAL_LBL_NO))
            chatToggle.setChecked(chatFlag)
            if (fromProfile) {
                chatToggle.setOnCheckChangeListener(object : MeaToggle.OnCheckChangeListener {
                    override fun OnCheckChange(checked: Boolean) {
                        nextButton!!.alpha = 1f
                        nextButton!!.isEnabled = true
                    }
                })
            }
        } else {
            chatLayout.visibility = View.GONE
            chatDivider.visibility = View.GONE
            // Same rule as the email row: a disabled chat feature is reported as false on next.
            chatToggle.setChecked(false)
        }

        //Visibility
        if (!fromProfile) {
            infoText.setTextColor(colors.lighterFontColor)
            infoText.text = L.get(LKey.SETUP_LBL_INFO_PRIVACY)
            visibleInfoText.setTextColor(colors.lighterFontColor)
            visibleInfoText.text = L.get(LKey.SETUP_LBL_VISIBLE_TEXT)
        } else {
            infoText.visibility = View.GONE
            visibleInfoText.visibility = View.GONE
        }


        // In profile mode the label's last character is dropped, so a 20-character text shows as
        // 19 characters. In setup mode the full text is used.
        val visibleSwitchText = if (fromProfile)
            L.get(LKey.SETUP_LBL_VISIBLE_SWITCH).substring(0, L.get(LKey.SETUP_LBL_VISIBLE_SWITCH).length - 1) else L.get(LKey.SETUP_LBL_VISIBLE_SWITCH)
        visibleInfoLabel.text = visibleSwitchText
        visibleInfoLabel.setTextColor(colors.fontColor)
        visibleToggle!!.setBackgroundColor(colors.lighterBackgroundColor)
        visibleToggle.setPositiveText(L.get(LKey.GENERAL_LBL_YES))
        visibleToggle.setNegativeText(L.get(LKey.GENERAL_LBL_NO))
        visibleToggle.setChecked(visible)
        // Speakers and exhibitors cannot change visibility. The footnote text is shown even in
        // profile mode, overriding the GONE set a few lines above, and the label gets a trailing
        // "*" pointing to it.
        if (isSpeaker || isExhibitor) {
            visibleToggle.setEnabled(false)
            visibleInfoText!!.visibility = View.VISIBLE
            visibleInfoText!!.text = L.get(LKey.SETUP_LBL_VISIBLE_SWITCH_SPEAKER)
            visibleInfoLabel!!.text = visibleSwitchText + "*"
        }
        // Brings the email and chat toggles into line with the starting visibility. If visible is
        // false, both start disabled with greyed labels.
        changeMailAndChatStatus(visible)

        visibleToggle.setOnCheckChangeListener(object : MeaToggle.OnCheckChangeListener {
            override fun OnCheckChange(checked: Boolean) {
                // In profile mode, switching on re-enables email and chat at once. Switching off
                // waits for the dialog, so the other toggles stay active until the user applies.
                if (fromProfile) {
                    if (checked) {
                        changeMailAndChatStatus(true)
                    } else {
                        var privacyContent = L.get(LKey.SETUP_LBL_VISIBLE_TEXT)

                        // The dialog message drops the first character of the visibility text.
                        MeaDialogHelper()
                            .setTitle(L.get(LKey.ALERT_TITLE_ADVICE))
                            .setMessage(if (fromProfile) privacyContent.substring(1, privacyContent.length) else privacyContent)
                            .setPositiveButton(L.get(LKey.GENERAL_BTN_APPLY))
                            .setNegativeButton(L.get(LKey.GENERAL_BTN_CANCEL))
                        MeaDialogHelper.createDialog(object : MeaDialogHelper.DialogCallback {
                                override fun onPositiveButtonClicked() {
                                    changeMailAndChatStatus(false)
                                }

                                // Cancelling puts visibility back to checked.
                                // changeMailAndChatStatus(false) never ran, so email and chat are
                                // still enabled.
                                override fun onNegativeButtonClicked() {
                                    visibleToggle.setChecked(true)
                                }
                            }).show()
                    }
                } else {
                    if (!fromProfile) {
                        // In setup mode the change applies immediately, with no confirmation.
                        changeMailAndChatStatus(checked)
                    }
                }
                // This runs right after the dialog is shown, so save is enabled even if the user
                // later cancels.
                if (fromProfile) {
                    nextButton!!.alpha = 1f
                    nextButton!!.isEnabled = true
                }
            }
        })

        if (fromProfile) {
            personalInfoLayout!!.visibility = View.VISIBLE
            personalInfoHeadline!!.text = L.get(LKey.SETUP_LBL_PERSONAL_INFO)
            personalInfoHeadline!!.setTextColor(colors.corporateLinkColor)
            personalInfoText.text = L.get(LKey.SETUP_LBL_PERSONAL_INFO_DESC)
            personalInfoText!!.setTextColor(colors.lighterFontColor)
            personalInfoButton!!.text = L.get(LKey.GENERAL_BTN_SHOW)

            personalInfoButton.setOnClickListener(object : OnClickListener {
                override fun onClick(view: View) {
                    viewListener?.personalInfoButtonClicked()
                }
            })

            // Posted on the calling thread's looper 400 ms later, so the toggle has likely been
            // measured by then. Before the first layout, its width would still be 0.
            Handler().postDelayed(object : Runnable{
                override fun run() {
                    personalInfoButton!!.width = visibleToggle.width
                }
            }, 400)
        } else {
            // Outside profile mode the personal-info block and the divider are removed together.
            personalInfoLayout!!.visibility = View.GONE
            dsgvoDivider!!.visibility = View.GONE
        }

        nextButtonBackground!!.setBackgroundColor(colors.lighterBackgroundColor)
        if (fromProfile) {
            // The save button starts at 25% opacity and disabled. The toggle listeners set it back
            // to full opacity and enabled.
            nextButton!!.alpha = 0.25f
            nextButton!!.isEnabled = false
            nextButton!!.text = L.get(LKey.GENERAL_BTN_SAVE)
        } else {
            nextButton!!.text = L.get(LKey.GENERAL_BTN_NEXT)
        }

        nextButton!!.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                if (viewListener != null) {
                    // Sends the toggles' current checked states, not the flag fields. Hidden rows
                    // report false because of the forced setChecked(false) calls.
                    viewListener!!.onNextClicked(emailToggle.isChecked, chatToggle.isChecked, visibleToggle!!.isChecked)
                }
            }
        })
    }

    /**
     * Enables or disables the email and chat toggles under the same conditions used to show their
     * rows, so hidden toggles are left alone. Labels are recoloured either way. For example, false
     * disables both toggles and paints both labels separatorColor. Checked states are not changed
     * here.
     */
    internal fun changeMailAndChatStatus(active: Boolean) {
        if (GlobalPreferences.getInstance().userProfileEmailEnabled && Utils.hasContent(UserPreferences.profile!!.personEmail)) {
            emailToggle.setEnabled(active)
        }
        if (GlobalPreferences.getInstance().chatEnabled) {
            chatToggle.setEnabled(active)
        }
        if (active) {
            emailInfoLabel.setTextColor(colors.fontColor)
            chatInfoLabel.setTextColor(colors.fontColor)
        } else {
            emailInfoLabel.setTextColor(colors.separatorColor)
            chatInfoLabel.setTextColor(colors.separatorColor)
        }
    }

    companion object
}
