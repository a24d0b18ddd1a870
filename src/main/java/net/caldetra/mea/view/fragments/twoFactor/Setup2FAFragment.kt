/*
 * Runs the phone-number step of two-factor setup. onCreate reads the prefilled number and the
 * fromProfile flag from the arguments. onCreateView inflates Setup2FAViewImpl and attaches
 * viewListener, and onViewCreated then prefills it. When the view reports Next, the listener
 * parses the number for the device region, formats it in international form and requests a
 * challenge from TwoFactorController; success opens Setup2FACodeFragment and an error shows its
 * message. fromProfile decides where close and back lead: back through the activity when opened
 * from the profile, otherwise to ConventionOverviewFragment.
 */
package net.caldetra.mea.view.fragments.twoFactor

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import io.michaelrocks.libphonenumber.android.NumberParseException
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil

import java.util.Locale

import net.caldetra.mea.R
import net.caldetra.mea.interfaces.BackButtonListener
import net.caldetra.mea.util.TitlebarMoreButtonHelper
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.MeaFragment
import net.caldetra.mea.view.fragments.convention.overview.ConventionOverviewFragment
import net.caldetra.mea.view.fragments.twoFactor.code.Setup2FACodeFragment

class Setup2FAFragment : MeaFragment(), BackButtonListener {
    /**
     * Null until onCreateView; every use goes through ?., so calls made before inflation do
     * nothing.
     */
    private var ui : ISetup2FAView? = null
    /**
     * Empty means the view prefills only a country-code prefix instead of a full number.
     */
    private var number = ""
    private var fromProfile = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here, removed in onPause and registered again in onResume.
        mActivity.setBackButtonListener(this)
        mActivity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        arguments?.let {
            number = it.getString(ARG_NUMBER, "")
            fromProfile = it.getBoolean(ARG_FROM_PROFILE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cast requires the layout root to be Setup2FAViewImpl; any other root throws
        // ClassCastException here.
        ui = inflater.inflate(R.layout.setup_2fa_fragment, container, false) as Setup2FAViewImpl
        // viewListener is a property initializer that runs when the fragment is constructed, so it
        // is already non-null at this point.
        ui?.viewListener = viewListener
        return ui?.viewImpl
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must come after onCreateView has set ui, because initializeView finds its children
        // by id in the inflated layout.
        ui?.initializeView(number)
    }

    override fun onStart() {
        super.onStart()
        disableMenuButton()
        setTitle(L.get(LKey.TF_LBL_PHONE_NUMBER_HEADLINE_SHORT))
        setBigTitlebarIconAndDesc(
            R.drawable.twofactor_number_header_icon,
            L.get(LKey.TF_LBL_PHONE_NUMBER_HEADLINE)
        )
        TitlebarMoreButtonHelper.generateDropdownOnboarding(ui?.dropdown, this)
        mPiwikTracker.trackScreenView("two-factor",null, mActivity.applicationContext )

        enableLeftMultiPurposeButton(R.drawable.close_icon, object: View.OnClickListener{
            override fun onClick(view: View) {
                // Uses the same fromProfile routing as backButtonPressed, so close and the system
                // back key lead to the same place.
                if (fromProfile){
                    mActivity.handleBackButton()
                } else {
                    mViewController.changeFragment(ConventionOverviewFragment(), false, false)
                }
            }

        })
    }

    override fun onPause() {
        super.onPause()
        mActivity.removeBackButtonListener(this)
    }

    override fun onResume() {
        super.onResume()
        mActivity.setBackButtonListener(this)
    }

    private val viewListener = object : ISetup2FAView.ISetup2FAViewListener{
        override fun onNextClicked(number: String) {
            val imm: InputMethodManager = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // The keyboard is hidden only when some view holds focus.
            mActivity.currentFocus?.let { imm.hideSoftInputFromWindow(it.windowToken, 0) }
            try {
                ui?.hideError()
                // Clearing the flag before parsing resets the field tint; the catch block sets it
                // again if parsing fails.
                ui?.numberErrorShown = false
                val phoneUtil = TwoFactorController.phoneUtil
                // The region only applies to numbers without a leading +. With country "DE", "030
                // 123456" parses as a German number and is formatted with a +49 prefix, while "+1
                // ..." keeps its own country code.
                val numberProto = phoneUtil.parse(number, Locale.getDefault().country.toUpperCase())
                val formattedNumber = TwoFactorController.phoneUtil.format(numberProto, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
                sendNumberRequest(formattedNumber)
            } catch (e: NumberParseException){
                ui?.numberErrorShown = true
                ui?.showError(L.str(R.string.tf_number_format_error))
            }
        }

    }

    override fun backButtonPressed() {
        if (fromProfile){
            mActivity.handleBackButton()
        } else {
            mViewController.changeFragment(ConventionOverviewFragment(), false, true, true)
        }
    }

    private fun sendNumberRequest(number: String) {
        // The code screen receives the formatted number, the challenge id and the same fromProfile
        // flag, so its exit routing matches this screen. On error only the message is shown; if
        // the error or its message is null, nothing appears and the field tint is left unchanged.
        TwoFactorController.requestChallenge(
            number,
            successCallback = {
                val fragment =
                    Setup2FACodeFragment.newInstance(number, it.challengeId!!, fromProfile)
                mViewController.changeFragment(fragment, false, true)
            },
            errorCallback = { _, error, _ ->
                error?.message?.let { ui?.showError(it) }
            }
        )
    }

    override fun getName(): String {
        return ""
    }

    override fun setName(mName: String) {

    }

    companion object {
        private val TAG = Setup2FAFragment::class.java.simpleName
        /**
         * Both newInstance overloads write these keys, and onCreate reads them back with defaults
         * of "" and false.
         */
        private const val ARG_NUMBER = "args.2fa_number"
        private const val ARG_FROM_PROFILE = "args.2fa_fromProfiles"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         */
        @JvmStatic
        fun newInstance(number: String = "", fromProfile: Boolean = false) =
            Setup2FAFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_NUMBER, number)
                    putBoolean(ARG_FROM_PROFILE, fromProfile)
                }
            }

        /**
         * A Kotlin call with no arguments resolves to this overload rather than the defaulted one;
         * both build identical arguments.
         */
        @JvmStatic
        fun newInstance() =
            Setup2FAFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_NUMBER, "")
                    putBoolean(ARG_FROM_PROFILE, false)
                }
            }
    }
}
