/*
 * Shows the convention overview as a pager whose tabs depend on the stored communities, the
 * convention list and whether a current convention is set. The view's callbacks are turned into
 * fragment navigation, and the fragment acts as the activity's back button handler while it
 * exists. conventionIds comes from the constructor or a deep link and is passed to the view when
 * the pager is built. onCreateView must assign the view before onViewCreated calls initPager,
 * because every view call is null-safe and is silently skipped otherwise.
 */
package net.caldetra.mea.view.fragments.convention.overview

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import net.caldetra.mea.R
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.database.customQueries.ConventionQueries
import net.caldetra.mea.interfaces.BackButtonListener
import net.caldetra.mea.interfaces.ModalListener
import net.caldetra.mea.interfaces.UpdateColorsNotifier
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.view.fragments.MeaFragment
import net.caldetra.mea.view.fragments.SettingsFragment
import net.caldetra.mea.view.fragments.imprint.parent.ImprintFragment
import net.caldetra.mea.view.fragments.profile.overview.ProfileOverviewFragment
import net.caldetra.mea.view.fragments.splashscreen.SplashScreenFragment

class ConventionOverviewFragment() : MeaFragment(), BackButtonListener, UpdateColorsNotifier {

    companion object {
        private val TAG = ConventionOverviewFragment::class.java.simpleName
    }

    /**
     * Records the page index last reported by onPageSelected.
     */
    private var currentSelection = 0

    private var view: IConventionOverviewView? = null
    private val pagerTabs = ArrayList<Int>()
    /**
     * Stays "all" unless the constructor or initDeepLinkParams supplies a usable value.
     */
    private var conventionIds = "all"

    /**
     * on modal close listener
     */
    val modalListener = object : ModalListener {
        override fun onModalIsReady() {

        }

        // Unregisters itself, so each registration reacts to only one close, and rebuilds the
        // pager and title only when the language has changed.
        override fun onModalIsClosed() {
            ViewController.getInstance().removeModalListener(this)
            if (mGlobalPreferences.hasLanguageChanged("")) {
                initPager()
                setTitle(mTitleName)
            }
        }
    }

    /**
     * A null, empty or literal "null" argument leaves conventionIds at "all".
     */
    constructor(conventionIds: String?) : this() {
        if (conventionIds != null && conventionIds != "null" && conventionIds.isNotEmpty()) {
            this.conventionIds = conventionIds
        }
    }

    private val viewListener = object : IConventionOverviewView.IConventionOverviewViewListener {
        override fun onProfileClicked() {
            // Keeps the profile button disabled for 2000 ms after navigating, so repeated taps in
            // that window do not start further profile fragments.
            view?.disableProfileButton(this@ConventionOverviewFragment)
            mViewController.changeFragment(ProfileOverviewFragment.newInstance(), true, false)
            Handler().postDelayed({
                view?.enableProfileButton(this@ConventionOverviewFragment)
            }, 2000)
        }

        override fun onBackClicked() {
            // With nothing on the back stack there is nothing to pop, so it opens the splash
            // screen instead.
            if (fragmentManager!!.backStackEntryCount == 0) {
                mViewController.changeFragment(SplashScreenFragment.newInstance(), false, true, true)
            } else {
                fragmentManager!!.popBackStack()
            }
        }

        override fun onPageSelected(position: Int, pageTitle: String) {
            currentSelection = position
            mTitleName = pageTitle
            setTitle(mTitleName)
        }

        override fun onImprintClicked() {
            mViewController.changeFragment(ImprintFragment.newInstance(false), true, true, false)
        }

        override fun onPrivacyClicked() {
            mViewController.changeFragment(ImprintFragment.newInstance(1), true, true, false)
        }

        override fun onTermsClicked() {
            mViewController.changeFragment(ImprintFragment.newInstance(2), true, true, false)
        }

        override fun onCookieClicked() {
            mViewController.changeFragment(ImprintFragment.newInstance(3), true, true, false)
        }

        override fun onSettingsClicked() {
            // The modal listener is only registered when no current convention is set, which is
            // the same condition that adds tab 0 in initPager.
            if (mGlobalPreferences.currentConventionString.isEmpty()) {
                ViewController.getInstance().addModalListener(modalListener)
            }
            mViewController.addFragment(SettingsFragment(), true, true, true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity.setBackButtonListener(this)

        mColors.updateMainColors()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout's root must be a ConventionOverviewViewImpl, or this cast throws.
        view = inflater.inflate(R.layout.convention_overview_fragment, container, false) as ConventionOverviewViewImpl
        view?.viewListener = viewListener
        view?.initializeView(childFragmentManager)

        return view as ConventionOverviewViewImpl
    }

    override fun onViewCreated(createdView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(createdView, savedInstanceState)

        enableRightMultiPurposeButton(R.drawable.ic_more_vert_white_24dp, View.OnClickListener {
            this.view?.toggleDropdownAnimation()
        })

        // Relies on the view assigned in onCreateView.
        initPager()
        this.view?.initToolbar(this)
    }

    override fun onStart() {
        super.onStart()

        if (UserManager.isLoggedIn()) {
            // The profile is force-unwrapped, so a logged-in user without a profile makes this
            // throw; the timestamp is refreshed on every start.
            UserPreferences.profile!!.setupCompleteUnixTimestamp = System.currentTimeMillis()
        }
        setTitle(mTitleName)
    }

    override fun onDestroy() {
        mActivity.removeBackButtonListener(this)
        super.onDestroy()
    }

    override fun initDeepLinkParams(query: String): Boolean {
        // For "convention/12-15" the segments are ["convention", "12-15"], so conventionIds
        // becomes "12,15". Trailing empty segments are dropped, so "convention/" yields one
        // segment and conventionIds is left unchanged.
        if (query.contains("/")) {
            val params = query.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (params.size > 1) {
                conventionIds = params[1]
                conventionIds = conventionIds.replace("-", ",")
            }
        }
        return super.initDeepLinkParams(query)
    }

    override fun backButtonPressed() {
        // Only a logged-out user with an empty back stack is sent to the splash screen; otherwise
        // the fragment unregisters itself before handing the press to the activity.
        if (fragmentManager!!.backStackEntryCount == 0 && !UserManager.isLoggedIn()) {
            mViewController.changeFragment(SplashScreenFragment.newInstance(), false, true, true)
        } else {
            mActivity.removeBackButtonListener(this)
            mActivity.onBackPressed()
        }

    }


    /**
     * Example: two communities, no current convention and three conventions give tabs [0, 1], so
     * tabs are shown and the slide-out menu is disabled. No communities and no current convention
     * give [1] with tabs hidden. No communities, a set convention and an empty list give no tabs.
     */
    fun initPager() {
        val communities = ConventionQueries.getInstance().communities
        val conventionList = ConventionQueries.getInstance().conventionList

        // Cleared first because the modal listener can call this again, and tabs would otherwise
        // be duplicated.
        pagerTabs.clear()

        if (communities.size > 0) {
            if (GlobalPreferences.getInstance().getCurrentConventionString().isEmpty()) {
                pagerTabs.add(0)
            }
        }

        if (communities.isEmpty() && GlobalPreferences.getInstance().getCurrentConventionString().isEmpty()) {
            pagerTabs.add(1)
        } else if (conventionList.size > 0) {
            pagerTabs.add(1)
        }


        view?.initPager(pagerTabs, conventionIds)

        if (communities.size > 0 && pagerTabs.size > 1) {
            mViewController.setSlideOutMenuEnabled(false)

            view?.initTabs()
        } else {
            view?.hideTabs()
        }

        // The title always resets to the first page's title, whichever page was selected before.
        mTitleName = view?.getPagerTitle(0)
    }

    /**
     * Always null; setName only stores the title.
     */
    override fun getName(): String? {
        return null
    }

    override fun setName(name: String) {
        mTitleName = name
    }
}
