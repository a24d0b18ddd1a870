/*
 * Hosts the matchmaking tag step for two cases: onboarding, and editing an existing profile,
 * chosen by the fromProfile argument. onCreateView inflates the view and reads the arguments, and
 * onViewCreated loads the person's stored tags into it. onNextClicked copies the selection into
 * the shared DynamicProfileData and saves it. Going back either returns to ProfileFragment
 * carrying the onboarding flags, or leaves directly once saved, or asks about unsaved changes
 * first.
 */
package net.caldetra.mea.view.fragments.profile.tags

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import net.caldetra.mea.R
import net.caldetra.mea.database.customQueries.PersonQueries
import net.caldetra.mea.interfaces.BackButtonListener
import net.caldetra.mea.model.dataStructures.DynamicProfileData
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.TitlebarMoreButtonHelper
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.DashboardFragment
import net.caldetra.mea.view.fragments.MeaFragment
import net.caldetra.mea.view.fragments.profile.ProfileController
import net.caldetra.mea.view.fragments.profile.setup.ProfileFragment

class TagsFragment : MeaFragment, BackButtonListener {

    /**
     * Assigned in onCreateView; later callbacks dereference it with !!, so they must only run
     * after the view exists.
     */
    private var tagsView: ITagsView? = null

    companion object {
        private val TAG = TagsFragment::class.java.simpleName

        @JvmStatic
        @JvmOverloads
        fun newInstance(args: Bundle = Bundle()): TagsFragment {
            val fragment = TagsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    constructor() {
    }

    /**
     * These are read from the arguments only during onboarding. They are written into the profile
     * as "yes"/"no" on next, and passed back to ProfileFragment on back.
     */
    private var emailFlag: Boolean = false
    private var chatFlag: Boolean = false
    private var visibleFlag: Boolean = false
    /**
     * Names the DynamicProfileData object itself, not a new instance, so its state is shared with
     * other screens that use it.
     */
    private val profileData = DynamicProfileData


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout's root must be a TagsViewImpl, or this cast throws.
        tagsView = inflater.inflate(R.layout.fragment_tags, container, false) as TagsViewImpl
        tagsView?.viewListener = viewListener


        val args = arguments
        // With no arguments, fromProfile keeps the view's initial value and all three flags stay
        // false.
        if (args != null) {
            tagsView?.fromProfile = args.getBoolean("fromProfile", false)
            if (!tagsView?.fromProfile!!) {
                emailFlag = args.getBoolean("emailFlag", false)
                chatFlag = args.getBoolean("chatFlag", false)
                visibleFlag = args.getBoolean("visibleFlag", false)
            }
        }

        return tagsView as TagsViewImpl
    }

    override fun onViewCreated(createdView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(createdView, savedInstanceState)

        // In edit mode, the current user's person data is reloaded as private/system rather than
        // public. During onboarding, the personId already held by the shared object is used.
        if (tagsView?.fromProfile!!) {
            profileData.personId = (UserPreferences.profile!!.personId!!)
            profileData.isPrivateAndSystem = true
            profileData.isPublicAccess = false
            profileData.loadData()
        }

        // "ownTag" rows fill the offer list and "searchTag" rows fill the search list. Both are
        // set before initializeView builds the view.
        tagsView?.offerTagList = PersonQueries().getTagsFromPerson(profileData.personId, "ownTag")
        tagsView?.searchTagList = PersonQueries().getTagsFromPerson(profileData.personId, "searchTag")

        tagsView?.initializeView(fragmentManager!!)
    }

    override fun onStart() {
        super.onStart()

        // Registered here and removed in onPause, so back presses reach this fragment only while
        // it is in the foreground.
        mActivity.setBackButtonListener(this)

        mPiwikTracker.trackScreenView("profile-detail/Matchmaking", null, mActivity.applicationContext)

        setTitle(L.get(LKey.SETUP_NAV_ITEM_TITLE_MATCHMAKING))
        if (!tagsView?.fromProfile!!) {
            TitlebarMoreButtonHelper.generateDropdownOnboarding(view, this)
            setBigTitlebarIconAndDesc(R.drawable.matchmaking_header, L.get(LKey.SETUP_LBL_HEADER_MESSAGE_MATCHMAKING))


            // Sets the onboarding progress: with both chat and email disabled this shows step 1 of
            // 2; in every other combination it shows step 2 of 3.
            if (!mGlobalPreferences.chatEnabled) {
                if (!mGlobalPreferences.userProfileEmailEnabled) {
                    addProgressToBigTitlebar(1, 2)
                } else {
                    addProgressToBigTitlebar(2, 3)
                }
            } else {
                addProgressToBigTitlebar(2, 3)
            }


        } else {
            // Edit mode locks the title bar instead of showing the onboarding header and progress.
            lockBigTitlebar()
        }
        disableMenuButton()
        enableLeftMultiPurposeButton(R.drawable.back_icon, View.OnClickListener { view -> backButtonPressed() })

    }

    override fun onPause() {
        mActivity.removeBackButtonListener(this)
        super.onPause()
    }

    private var viewListener: ITagsView.ITagsViewListener = object : ITagsView.ITagsViewListener {
        override fun onNextClicked() {
            tagsView?.hideError()

            // Selections are copied into the shared profile before saving, so the saved profile
            // holds them.
            profileData.userProfile!!.setHasTags(tagsView?.selectedOfferTags!!)
            profileData.userProfile!!.searchTags = tagsView?.selectedSearchTags!!
            if (!tagsView?.fromProfile!!) {
                profileData.userProfile!!.emailFlag = if (emailFlag) "yes" else "no"
                profileData.userProfile!!.chat = if (chatFlag) "yes" else "no"
                profileData.userProfile!!.visible = if (visibleFlag) "yes" else "no"
            }

            // The first argument is true only when currentConventionString is not blank. On
            // failure, only an error message is shown and the screen stays.
            ProfileController.saveProfile(!mGlobalPreferences.currentConventionString.isBlank(),
                    profileData.userProfile!!, {
                if (!tagsView?.fromProfile!!) {
                    // Onboarding ends here: the shared profile data is reset and the app moves to
                    // the dashboard with fromProfile set to true.
                    profileData.resetDynamicProfileData()
                    val profileFragment = DashboardFragment()
                    val fragmentBundle = Bundle()
                    fragmentBundle.putBoolean("fromProfile", true)
                    profileFragment.arguments = fragmentBundle
                    mViewController.changeFragment(profileFragment, false, false)
                } else {
                    // isSaved is set first so that backButtonPressed takes its saved branch and
                    // leaves without the unsaved-changes dialog.
                    tagsView?.isSaved = true
                    backButtonPressed()
                }
            }, { _, _, _ ->
                tagsView?.showError(L.get(LKey.USER_ALERT_MSG_SETUP_NOT_AVAILABLE))
            })

        }
    }

    override fun getName(): String {
        TODO("not implemented")
    }

    override fun setName(mName: String) {
        TODO("not implemented")
    }

    override fun backButtonPressed() {
        // The listener is removed first, so further back presses do not reach this fragment while
        // it is handling this one. The Cancel button re-registers it.
        mActivity.removeBackButtonListener(this)
        if (!tagsView?.fromProfile!!) {
            // During onboarding, going back keeps the current selections in the shared profile and
            // reopens ProfileFragment as ConventionSetup with the same flags.
            profileData.userProfile!!.setHasTags(tagsView?.selectedOfferTags!!)
            profileData.userProfile!!.searchTags = tagsView?.selectedSearchTags!!
            val profileBundle = Bundle()
            // Stored as an ordinal, so the receiver must map it back through the same enum order.
            profileBundle.putInt("profileType", ProfileFragment.ProfileType.ConventionSetup.ordinal)
            profileBundle.putBoolean("emailFlag", emailFlag)
            profileBundle.putBoolean("chatFlag", chatFlag)
            profileBundle.putBoolean("visibleFlag", visibleFlag)
            mViewController.changeFragment(ProfileFragment.newInstance(profileBundle), false, true, true)
        } else {
            if (tagsView?.isSaved!!) {

                // After a save, the shared userProfile is cleared before leaving.
                profileData.userProfile = null
                handleBackButton()
            } else {
                // Unsaved edits trigger a prompt: Continue leaves without saving, and Cancel stays
                // on this screen.
                val builder = AlertDialog.Builder(mActivity)
                builder.setTitle(L.get(LKey.ALERT_TITLE_ADVICE))
                builder.setMessage(L.get(LKey.USER_ALERT_MSG_UNSAVED))
                        .setPositiveButton(L.get(LKey.GENERAL_BTN_CONTINUE)) { dialog, which ->
                            mActivity.removeBackButtonListener(this)
                            handleBackButton()
                        }

                        .setNegativeButton(L.get(LKey.GENERAL_BTN_CANCEL)) { dialog, which ->
                            // User cancelled the dialog
                            mActivity.setBackButtonListener(this)
                        }
                // Create the AlertDialog object and show it
                builder.create().show()
            }
        }
    }
}
