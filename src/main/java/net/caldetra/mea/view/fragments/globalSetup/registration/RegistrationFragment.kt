/*
 * Runs the email registration screen. The inflated layout is cast to RegisterViewImpl, which
 * reports edits and clicks back through viewListener. Each edit or checkbox change recomputes
 * whether the register button is enabled. A click checks connectivity and the email before
 * RegisterController.register is called. On success a message is shown, and after two seconds a
 * Timer posts a back-stack pop to the UI thread, or sets pendingBackToStart so that onStart does
 * the pop later.
 */
package net.caldetra.mea.view.fragments.globalSetup.registration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import java.util.Timer
import java.util.TimerTask

import net.caldetra.mea.R
import net.caldetra.mea.controll.manager.MeaConnectionManager
import net.caldetra.mea.model.refac.general.register.UserRegistration
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.util.TitlebarMoreButtonHelper
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.MeaFragment

class RegistrationFragment : MeaFragment() {
    private var view: IRegisterView? = null
    private var titleName: String? = null
    /**
     * Set when the delayed pop fires after the fragment manager has saved state; onStart consumes
     * it once and clears it.
     */
    private var pendingBackToStart = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Resize mode makes the window shrink above the soft keyboard instead of covering the
        // form.
        mActivity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout's root must be a RegisterViewImpl; any other root makes this cast throw
        // ClassCastException.
        view = inflater.inflate(R.layout.fragment_registration, container, false) as RegisterViewImpl
        view?.viewListener = viewListener
        return view as RegisterViewImpl
    }


    override fun onViewCreated(createdView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(createdView, savedInstanceState)
        // The non-null assertion throws if the fragment has no fragment manager at this point.
        view?.initializeView(fragmentManager!!)
    }

    override fun onStart() {
        super.onStart()
        mPiwikTracker.trackScreenView("register", null, mActivity.applicationContext)
        setTitle(L.get(LKey.REGISTER_NAV_ITEM_TITLE))
        setBigTitlebarIconAndDesc(R.drawable.profile_header, L.get(LKey.REGISTER_LBL_HEADER_MESSAGE))
        TitlebarMoreButtonHelper.generateDropdownOnboarding(view as RegisterViewImpl, this)
        disableMenuButton()
        enableBackButton()
        // Runs the back navigation deferred by the success timer, now that the fragment has
        // started again.
        if (pendingBackToStart) {
            pendingBackToStart = false
            backToStartPage()
        }
    }

    override fun onPause() {
        Utils.hideKeyboard(view as RegisterViewImpl, mActivity)
        // Requests still running are cancelled whenever the screen leaves the foreground.
        NetworkController.cancelAllRequests()
        super.onPause()
    }

    override fun getName(): String? {
        return titleName
    }

    override fun setName(name: String) {
        this.titleName = name
    }


    private val viewListener = object : IRegisterView.IRegisterViewListener {
        override fun onEmailChanged(chosenMail: String) {
            view?.registerButtonEnabled = isRegisterPossible()
        }

        override fun onTermsCheckedChange(checked: Boolean) {
            view?.registerButtonEnabled = isRegisterPossible()
        }

        override fun onPolicyCheckedChange(checked: Boolean) {
            view?.registerButtonEnabled = isRegisterPossible()
        }

        // Connectivity is checked first, so an offline user sees only the connectivity message; a
        // non-blank, valid address reaches sendRegistration, and an exception thrown while sending
        // shows the generic failure message.
        override fun onRegisterClicked(chosenMail: String) {
            view?.hideInfo()
            if (MeaConnectionManager.getInstance().isNetworkConnected()) {
                if (checkInput(chosenMail)) {
                    val registration = UserRegistration(chosenMail)
                    try {
                        sendRegistration(registration)
                    } catch (e: Exception) {
                        view?.showInfo(L.get(LKey.REGISTER_ALERT_MSG_REGISTRATION_FAILED), false)
                    }
                }
            } else {
                view?.showInfo(L.get(LKey.ALERT_MSG_NO_CONNECTIVITY), false)
            }
        }
    }

    private fun sendRegistration(user: UserRegistration) {
        Utils.hideKeyboard(view as RegisterViewImpl, mActivity)
        // The first lambda handles success; the second ignores its three arguments and reports
        // every failure as an already-registered address.
        RegisterController.register(user,
                { _ ->
                    view?.showInfo(L.get(LKey.REGISTER_ALERT_MSG_MAIL_SENT), true)
                    val timer = Timer()
                    // The 2000 ms delay keeps the mail-sent message visible before the screen
                    // closes.
                    timer.schedule(object : TimerTask() {
                        override fun run() {
                            // TimerTask.run executes on the Timer's background thread, so the
                            // pop is posted to the main thread; after the state is saved it is
                            // deferred to the next onStart. backToStartPage only pops the back
                            // stack when a fragment manager exists and the activity is not destroyed.
                            mActivity?.runOnUiThread {
                                if (fragmentManager?.isStateSaved == true) {
                                    pendingBackToStart = true
                                } else {
                                    backToStartPage()
                                }
                            }
                        }
                    }, 2000)
                },
                { _, _, _ ->
                    view?.showInfo(L.get(LKey.USER_ALERT_MSG_MAIL_ALREADY_EXISTS), false)
                })
    }

    /**
     * Shows at most one message and returns true only for usable input; for example " " trims to
     * empty and gets the no-email message, while a non-blank address rejected by
     * Utils.validateEmail gets the invalid-email message.
     */
    private fun checkInput(chosenMail: String): Boolean {
        if (chosenMail.trim().isEmpty()) {
            view?.showInfo(L.get(LKey.LOGIN_LBL_NO_EMAIL_PROVIDED), false)
        } else if (!Utils.validateEmail(chosenMail)) {
            view?.showInfo(L.get(LKey.USER_ALERT_MSG_EMAIL_INVALID), false)
        } else {
            return true
        }
        return false
    }

    private fun isRegisterPossible(): Boolean {
        // The email field must have text; each consent checkbox is required only when the matching
        // policy or terms text in global preferences has content, so with neither text set any
        // non-empty email enables the button.
        if (Utils.hasContent(view?.chosenMail!!)) {
            if (Utils.hasContent(mGlobalPreferences.policy)) {
                if (!Utils.hasContent(mGlobalPreferences.policy)) {
                    return false
                }

                if (!view?.policyChecked!!) {
                    return false
                }
            }

            if (Utils.hasContent(mGlobalPreferences.terms)) {
                if (!Utils.hasContent(mGlobalPreferences.terms)) {
                    return false
                }

                if (!view?.termsChecked!!) {
                    return false
                }
            }

            return true
        } else {
            return false
        }
    }

    internal fun backToStartPage() {
        if (fragmentManager != null && mActivity != null && !mActivity!!.isDestroyed) {
            // Pops the top back-stack entry, returning to the screen that was shown before
            // registration.
            fragmentManager!!.popBackStack()
        }
    }

    companion object {
        private val TAG = RegistrationFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(): RegistrationFragment {
            val fragment = RegistrationFragment()
            val args = Bundle()
            // The arguments bundle is empty; it is attached so that arguments is non-null on the
            // new instance.
            fragment.arguments = args

            return fragment
        }
    }
}
