/*
 * Hosts the privacy settings screen in two modes: editing from the profile, or as a step in the
 * initial convention setup. The fromProfile argument picks the mode. onCreateView inflates the
 * view and copies the bundle flags onto it. onViewCreated then checks the local database for
 * whether the user is a speaker or exhibitor at the current convention before initializing the
 * view, and onStart sets up the title bar. On "next", the listener either saves the profile and
 * goes back, or passes the three flags on to the profile setup screen.
 */
package net.caldetra.mea.view.fragments.profile.privacy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import net.caldetra.mea.R
import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.interfaces.BackButtonListener
import net.caldetra.mea.model.greenDao.ConventionProfileDao
import net.caldetra.mea.model.greenDao.EventsHaveSpeakersDao
import net.caldetra.mea.network.core.Endpoints
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.TitlebarMoreButtonHelper
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.MeaFragment
import net.caldetra.mea.view.fragments.convention.overview.ConventionOverviewFragment
import net.caldetra.mea.view.fragments.profile.ProfileController
import net.caldetra.mea.view.fragments.profile.setup.ProfileFragment

class PrivacyFragment : MeaFragment(), BackButtonListener {
    override fun getName(): String = throw NotImplementedError("An operation is not implemented: not implemented")
    override fun setName(mName: String) {
            throw NotImplementedError("An operation is not implemented: not implemented")
        }

    private var view: IPrivacyView? = null

    /**
     * Receives taps from the view. Both callbacks rely on onCreateView having already set view,
     * because onNextClicked reads view!!.
     */
    private var viewListener = object : IPrivacyView.IPrivacyViewListener {
        override fun personalInfoButtonClicked() {
            mViewController.changeFragment(Endpoints.C_BASE_URL + "/mea/information", true, false, false)
        }

        // When editing, the flags are stored on the profile as "yes"/"no" strings. During setup
        // they travel as booleans in a bundle instead.
        override fun onNextClicked(emailFlag: Boolean, chatFlag: Boolean, visible: Boolean) {
            if (view!!.fromProfile) {
                // opened from the profile
                val profile = UserPreferences.profile!!
                profile.emailFlag = if (emailFlag) "yes" else "no"
                profile.chat = if (chatFlag) "yes" else "no"
                profile.visible = if (visible) "yes" else "no"

                // The first argument is true only when the current convention string is non-blank.
                // On success, backButtonPressed takes the fromProfile branch and calls
                // handleBackButton. On failure, a toast is shown and the screen stays open.
                ProfileController.saveProfile(mGlobalPreferences.getCurrentConventionString().isNotBlank(),
                        profile, {
                            backButtonPressed()
                        }) { _, _, _ ->
                    Toast.makeText(mActivity, "Something went wrong", Toast.LENGTH_LONG).show()
                }
            } else {
                // called as part of initial setup
                val bundle = Bundle()
                // ProfileFragment receives the setup type as an enum ordinal along with the chosen
                // flags. The flag keys match the ones read in onCreateView.
                bundle.putInt("profileType", ProfileFragment.ProfileType.ConventionSetup.ordinal)
                bundle.putBoolean("emailFlag", emailFlag)
                bundle.putBoolean("chatFlag", chatFlag)
                bundle.putBoolean("visibleFlag", visible)
                mViewController.changeFragment(ProfileFragment.newInstance(bundle), false, true)
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View {

        // The cast requires the root of the layout to be a PrivacyViewImpl. The listener is
        // attached before any flags are set.
        view = inflater.inflate(R.layout.fragment_privacy, container, false) as PrivacyViewImpl
        view!!.viewListener = viewListener

        // Without arguments, the view keeps its own defaults. With arguments, any missing key
        // falls back to visible true, email false, chat true and fromProfile false.
        if(arguments != null) {
            val args = arguments

            view!!.visible = args!!.getBoolean("visibleFlag", true)
            view!!.emailFlag = args.getBoolean("emailFlag", false)
            view!!.chatFlag = args.getBoolean("chatFlag", true)
            view!!.fromProfile = args.getBoolean("fromProfile", false)
        }
        return view as PrivacyViewImpl
    }

    override fun onViewCreated(createdView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(createdView, savedInstanceState)

        // The user counts as a speaker if any row links the current convention id to the profile's
        // personId. Both UserPreferences.profile and the GlobalPreferences instance must be
        // non-null here.
        val speakerList = DatabaseController.getDaoSession().eventsHaveSpeakersDao.queryBuilder()
                .where(EventsHaveSpeakersDao.Properties.Convention_id.eq(GlobalPreferences.getInstance()!!.getCurrentConventionLong()),
                        EventsHaveSpeakersDao.Properties.Speaker_id.eq(UserPreferences.profile!!.personId))
                .build().list()

        // The user counts as an exhibitor if any convention profile row matches this convention
        // and person and has an exhibitor id other than the string "null".
        val exhibitorList = DatabaseController.getDaoSession().conventionProfileDao.queryBuilder()
                .where(ConventionProfileDao.Properties.Exhibitor_id.notEq("null"),
                        ConventionProfileDao.Properties.Convention_id.eq(GlobalPreferences.getInstance()!!.getCurrentConventionLong()),
                        ConventionProfileDao.Properties.Person_id.eq(UserPreferences.profile!!.personId))
                .list()
        view?.isSpeaker = !speakerList.isEmpty()
        view?.isExhibitor = !exhibitorList.isEmpty()

        // This has to run after isSpeaker and isExhibitor are assigned, so that initializeView
        // sees both values.
        view?.initializeView(fragmentManager!!)
    }

    override fun onStart() {
        super.onStart()
        // Registered here and removed in onPause and in backButtonPressed, so the activity sends
        // back presses to this fragment only while it is showing.
        mActivity!!.setBackButtonListener(this)

        mPiwikTracker!!.trackScreenView("profile-detail/Privacy", null, mActivity.applicationContext)

        setTitle(L.get(LKey.SETUP_NAV_ITEM_TITLE_PRIVACY))
        disableMenuButton()

        // In setup mode, the big header shows progress at step 0. The total is 3 steps when
        // matchmaking is enabled and 2 otherwise.
        if (!view!!.fromProfile) {
            setBigTitlebarIconAndDesc(R.drawable.privacy_header, L.get(LKey.SETUP_LBL_HEADER_MESSAGE_PRIVACY))

            if (GlobalPreferences.getInstance()!!.getMatchmakingEnabled()) {
                addProgressToBigTitlebar(0, 3)
            } else {
                addProgressToBigTitlebar(0, 2)
            }

            TitlebarMoreButtonHelper.generateDropdownOnboarding(getView(), this)
            enableLeftMultiPurposeButton(R.drawable.close_icon, View.OnClickListener {
                backButtonPressed()
            })
        } else {
            // In profile mode, the big title bar is locked and the left button shows a back arrow
            // instead of a close icon.
            lockBigTitlebar()
            enableLeftMultiPurposeButton(R.drawable.back_icon, View.OnClickListener {
                backButtonPressed()
            })
        }
    }

    override fun onPause() {
        mActivity.removeBackButtonListener(this)
        super.onPause()
    }

    /**
     * Removing the listener first stops further back presses from reaching this fragment. In setup
     * mode, the current convention is reset to an empty string before the convention overview
     * replaces this screen.
     */
    override fun backButtonPressed() {
        mActivity.removeBackButtonListener(this)
        if (view!!.fromProfile) {
            super.handleBackButton()
        } else {
            mGlobalPreferences!!.setCurrentConvention("")
            mViewController!!.changeFragment(ConventionOverviewFragment(), false, false)
        }
    }

    companion object {
        private val TAG = PrivacyFragment::class.java.simpleName

        @JvmStatic
        @JvmOverloads
        fun newInstance(args: Bundle = Bundle()): PrivacyFragment {
            val newFragment = PrivacyFragment()
            newFragment.arguments = args
            return newFragment
        }
    }
}
