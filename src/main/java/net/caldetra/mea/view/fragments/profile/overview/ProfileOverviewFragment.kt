/*
 * Shows the user's profile summary and sends taps on its entries to the ticket, badge, profile
 * editing, tags, credentials and privacy screens. onCreateView inflates the layout and attaches
 * the listener, onViewCreated fills the view from UserPreferences.profile, and onStart sets the
 * title, the navigation buttons and a logout button. Deep links call the same listener methods
 * after a short delay, so a link acts like a tap on the matching entry. Whether a convention
 * string is set decides the profile type, menu or back button, and whether matchmaking links are
 * handled here.
 */
package net.caldetra.mea.view.fragments.profile.overview

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import net.caldetra.mea.R
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.model.refac.profile.Profile
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.view.fragments.MeaFragment
import net.caldetra.mea.view.fragments.TicketFragment
import net.caldetra.mea.view.fragments.globalSetup.login.LoginController
import net.caldetra.mea.view.fragments.profile.badge.BadgeFragment
import net.caldetra.mea.view.fragments.profile.credentials.CredentialsFragment
import net.caldetra.mea.view.fragments.profile.privacy.PrivacyFragment
import net.caldetra.mea.view.fragments.profile.setup.ProfileFragment
import net.caldetra.mea.view.fragments.profile.tags.TagsFragment

class ProfileOverviewFragment : MeaFragment() {
    /**
     * Null until onCreateView runs, which is why later code reaches it through ?. calls.
     */
    private var view: IProfileOverviewView? = null

    /**
     * Shared by the view and initDeepLinkParams. Every handler pushes a new fragment through
     * mViewController; only credentials passes false as the second flag.
     */
    val viewListener: IProfileOverviewView.IProfileOverviewViewListener = object : IProfileOverviewView.IProfileOverviewViewListener {
        override fun onTicketClicked() {
            mViewController.changeFragment(TicketFragment(), true, true)
        }

        override fun onBadgeClicked() {
            mViewController.changeFragment(BadgeFragment.newInstance(), true, true)
        }

        override fun onProfileClicked() {
            // The ProfileType ordinal is passed on, so reordering that enum changes which profile
            // opens.
            if (mGlobalPreferences.currentConventionString.isEmpty()) {
                mViewController.changeFragment(
                        ProfileFragment.newInstance(ProfileFragment.ProfileType.GlobalProfile.ordinal),
                        true, true)
            } else {
                mViewController.changeFragment(
                        ProfileFragment.newInstance(ProfileFragment.ProfileType.ConventionProfile.ordinal),
                        true, true)
            }
        }

        override fun onTagsClicked() {
            val bundle = Bundle()
            bundle.putBoolean("fromProfile", true)
            mViewController.changeFragment(TagsFragment.newInstance(bundle), true, true)
        }

        override fun onCredentialsClicked() {
            mViewController.changeFragment(CredentialsFragment.newInstance(), false, true)
        }

        override fun onPrivacyClicked() {
            val bundle = Bundle()
            bundle.putBoolean("fromProfile", true)
            // Needs UserPreferences.profile and its userProfile to be set, since !! throws
            // otherwise. Each flag is true only for the exact text "yes"; any other value gives
            // false.
            bundle.putBoolean("emailFlag", UserPreferences.profile!!.userProfile!!.getEmailFlag() == "yes")
            bundle.putBoolean("chatFlag", UserPreferences.profile!!.userProfile!!.getChat() == "yes")
            bundle.putBoolean("visibleFlag", UserPreferences.profile!!.userProfile!!.visible == "yes")
            mViewController.changeFragment(PrivacyFragment.newInstance(bundle), true, true)
        }
    }


    override fun getName(): String = ""

    override fun setName(mName: String?) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout root must be a ProfileOverviewViewImpl, or this cast throws
        // ClassCastException.
        view = inflater.inflate(R.layout.fragment_profile_overview, container, false) as ProfileOverviewViewImpl
        view?.viewListener = viewListener

        return view as ProfileOverviewViewImpl
    }

    override fun onViewCreated(createdView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(createdView, savedInstanceState)

        val profile: Profile? = UserPreferences.profile
        if (profile != null) {
            view?.userImagePath = profile.fotoPath
            view?.userName = profile.personTitle + " " + profile.firstname + " " + profile.lastname
            // A ticket counts only when it is non-null, is not the text "null" and is not blank.
            // For example, "   " gives false.
            view?.userTicketAvailable = profile.personTicket != null && profile.personTicket != "null" && profile.personTicket!!.trim().isNotEmpty()
        }
        // Runs after the fields above are set, so the view starts with them, or with its defaults
        // when there is no profile. It throws if fragmentManager is null.
        view?.initializeView(fragmentManager!!)
    }

    override fun onStart() {
        super.onStart()

        setTitle(L.get(LKey.USER_NAV_ITEM_TITLE))
        mPiwikTracker.trackScreenView("profile", null, mActivity.applicationContext)
        // With no convention, the menu button is replaced by a back button.
        if (mGlobalPreferences.currentConventionString.isEmpty()) {
            disableMenuButton()
            enableBackButton()
        } else {
            enableMenuButton()
        }

        // The server-side logout runs only for a logged-in user, but internalLogout runs in every
        // case.
        enableRightMultiPurposeButton(L.get(LKey.USER_BTN_LOGOUT), View.OnClickListener {
            if (UserManager.isLoggedIn()) {
                LoginController.logout(null, null)
            }
            LoginController.internalLogout()
        })
    }

    /**
     * Matching is by substring. Each keyword found schedules its handler on a new Handler 500 ms
     * later, so one query holding several keywords opens several screens. A null query throws at
     * !!.
     */
    override fun initDeepLinkParams(query: String?): Boolean {
        if (query!!.contains("ticket")) {
            Handler().postDelayed({
                viewListener.onTicketClicked()
            }, 500)
        }
        if (query.contains("qr-code")) {
            Handler().postDelayed({
                viewListener.onBadgeClicked()
            }, 500)
        }
        if (query.contains("privacy")) {
            Handler().postDelayed({
                viewListener.onPrivacyClicked()
            }, 500)
        }
        if (query.contains("edit")) {
            Handler().postDelayed({
                viewListener.onProfileClicked()
            }, 500)
        }
        if (query.contains("credentials")) {
            Handler().postDelayed({
                viewListener.onCredentialsClicked()
            }, 500)
        }
        if (query.contains("matchmaking")) {
            // With no convention, a matchmaking link opens nothing here. With a convention, it
            // opens tags only when matchmaking is enabled. Both paths return the superclass
            // result.
            if (mGlobalPreferences.currentConventionString.isEmpty()) {
               return super.initDeepLinkParams(query)
            }
            if (mGlobalPreferences.matchmakingEnabled) {
                Handler().postDelayed({
                    viewListener.onTagsClicked()
                }, 500)
            }
        }
        return super.initDeepLinkParams(query)
    }

    companion object {
        private val TAG = ProfileOverviewFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(): ProfileOverviewFragment {
            val fragment = ProfileOverviewFragment()
            val args = Bundle()
            // The fragment gets an empty arguments bundle, so arguments is never null when it is
            // made here.
            fragment.arguments = args
            return fragment
        }
    }
}
