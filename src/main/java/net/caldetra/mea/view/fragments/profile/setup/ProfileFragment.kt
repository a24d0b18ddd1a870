/*
 * onCreate reads the type and the carried-over setup state from the arguments. onCreateView hands
 * that state to ProfileViewImpl, and onViewCreated either loads the shared DynamicProfileData or
 * keeps it before filling the form. Next copies the inputs into the shared profile (readInputs)
 * and saves it according to the type through ProfileController (onSave). Errors become messages,
 * or lead back to the password step (onSaveError). Photos arrive through onActivityResult and end
 * up as base64 in picture and in the profile. The fragment is registered for activity results from
 * onStart until onDestroy.
 */
package net.caldetra.mea.view.fragments.profile.setup

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import com.yalantis.ucrop.UCrop

import java.io.File
import java.io.FileOutputStream

import net.caldetra.mea.R
import net.caldetra.mea.model.dataStructures.DynamicProfileData
import net.caldetra.mea.model.refac.PError
import net.caldetra.mea.model.refac.profile.Profile
import net.caldetra.mea.model.refac.profile.ProfileMeta
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.TitlebarMoreButtonHelper
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.editText.MeaProfileDropdownView
import net.caldetra.mea.view.customViews.editText.MeaProfileEditTextView
import net.caldetra.mea.view.customViews.editText.MeaProfileSocialEditTextView
import net.caldetra.mea.view.fragments.DashboardFragment
import net.caldetra.mea.view.fragments.MeaFragment
import net.caldetra.mea.view.fragments.globalSetup.login.LoginController
import net.caldetra.mea.view.fragments.globalSetup.password.setup.SetupPasswordFragment
import net.caldetra.mea.view.fragments.profile.ProfileConst
import net.caldetra.mea.view.fragments.profile.ProfileController
import net.caldetra.mea.view.fragments.profile.description.ProfileDescriptionFragment
import net.caldetra.mea.view.fragments.profile.tags.TagsFragment

/**
 * The profile form built from the profile fields the CMS configures (DynamicProfileViewFactory),
 * with the user photo. Four uses (ProfileType, passed as its ordinal under "profileType"):
 * - GlobalSetup: last step of the account setup after the password (from a registration link or
 *   an incomplete account); saving the global profile logs the new user in.
 * - ConventionSetup: the profile step of a convention's onboarding, after the privacy step (whose
 *   flags come along); goes on to the matchmaking tags, or saves and opens the dashboard.
 * - GlobalProfile / ConventionProfile: editing from the profile overview; saving goes back.
 * The entered state travels in the arguments (ProfileConst.BundleArgs) to the description editor
 * and back, and back to the password step when the server refuses the password.
 */
class ProfileFragment : MeaFragment() {

    enum class ProfileType {
        GlobalSetup,
        ConventionSetup,
        GlobalProfile,
        ConventionProfile
    }

    private var view: IProfileView? = null
    private var titleName: String? = null
    /**
     * DynamicProfileData is one shared object, not one per fragment. The profile edited here
     * survives the trip through the description editor, and each successful save resets it.
     */
    private val profileData = DynamicProfileData

    /**
     * Stays the default when there are no arguments or the type key is missing.
     */
    private var profileType = ProfileType.GlobalSetup
    private var samlUser = false
    /**
     * Set only for a registration link; its presence keeps the e-mail field from being read in
     * readInputs and picks the token messages in onSaveError.
     */
    private var token: Array<String>? = null
    /**
     * Carried over from the password step and written into both the password and the confirmation
     * of the profile.
     */
    private var password: String? = null
    /**
     * Base64 photo: null means untouched, an empty string means deleted, and any other value is
     * the new image.
     */
    private var picture: String? = null
    /**
     * Form values that stateArguments saved before leaving, given back to the view.
     */
    private var inputCache: ArrayList<String>? = null
    private var textBlock: String? = null
    /**
     * Id of the field edited in the description editor, 0 when there is none; textBlock only
     * applies to the field with this id.
     */
    private var textBlockId = 0L
    /**
     * Privacy choices from the convention's privacy step, passed on only for ConventionSetup.
     */
    private var emailFlag = false
    private var chatFlag = false
    private var visibleFlag = false

    /**
     * Decides the layout tag, the tracking name, the title bar and DynamicProfileData.isSetup.
     */
    private val isSetup: Boolean
        get() = profileType == ProfileType.GlobalSetup || profileType == ProfileType.ConventionSetup

    /**
     * Passed as the first argument of ProfileController.saveProfile for the two editing types.
     */
    private val isConventionContext: Boolean
        get() = profileType == ProfileType.ConventionSetup || profileType == ProfileType.ConventionProfile

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        arguments?.let { args ->
            profileType = ProfileType.values()[args.getInt(ProfileConst.BundleArgs.PROFILE_TYPE, ProfileType.GlobalSetup.ordinal)]
            samlUser = args.getBoolean(ProfileConst.BundleArgs.SETUP_SAML, false)
            token = args.getStringArray(ProfileConst.BundleArgs.SETUP_TOKEN)
            password = args.getString(ProfileConst.BundleArgs.SETUP_PASSWORD)
            picture = args.getString(ProfileConst.BundleArgs.SETUP_PICTURE)
            inputCache = args.getStringArrayList(ProfileConst.BundleArgs.SETUP_INPUTS)
            textBlock = args.getString(ProfileConst.BundleArgs.PROFILE_TEXTBLOCK)
            textBlockId = args.getLong(ProfileConst.BundleArgs.PROFILE_TEXTBLOCK_ID, 0L)
            emailFlag = args.getBoolean(ProfileConst.BundleArgs.SETUP_EMAIL_FLAG, false)
            chatFlag = args.getBoolean(ProfileConst.BundleArgs.SETUP_CHAT_FLAG, false)
            visibleFlag = args.getBoolean(ProfileConst.BundleArgs.SETUP_VISIBLE_FLAG, false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        view = (inflater.inflate(R.layout.fragment_profile, container, false) as ProfileViewImpl).apply {
            selectedType = profileType
            isSAMLUser = samlUser
            layoutTag = if (isSetup) "setup" else "profile"
            inputCache = this@ProfileFragment.inputCache
            // The view gets an empty string when no description has come back.
            textBlock = this@ProfileFragment.textBlock ?: ""
            textBlockId = this@ProfileFragment.textBlockId
            // token = [token, e-mail] of the registration link
            emailFromTokenBasedRegistration = token?.getOrNull(1)
            viewListener = this@ProfileFragment.viewListener
        }
        return view as ProfileViewImpl
    }

    override fun onViewCreated(createdView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(createdView, savedInstanceState)
        view?.initializeView(fragmentManager!!)

        // Coming back from the description editor keeps the profile being edited.
        if (profileData.userProfile == null || (inputCache == null && textBlock == null)) {
            // Example: a first open has no userProfile and loads fresh; a return from the editor
            // carries inputCache or textBlock and keeps the shared profile with its unsaved
            // changes.
            profileData.resetDynamicProfileData()
            // A user who is not logged in, such as one in setup, has no person id yet, so an empty
            // one is used.
            profileData.personId = if (UserManager.isLoggedIn()) UserPreferences.profile?.personId ?: "" else ""
            profileData.isPrivateAndSystem = true
            profileData.isPublicAccess = false
            profileData.isSetup = isSetup
            profileData.loadData()
        }

        // The !! requires userProfile to be set by this point, either by loadData or by the
        // earlier visit.
        val profile = profileData.userProfile!!
        token?.let {
            // ProfileController sends "<e-mail>;<token>" as e-mail and token.
            if (it.size > 1) {
                profile.personEmail = it[1] + ";" + it[0]
            }
        }
        // Written on every view creation, so the password survives the trip through the
        // description editor.
        password?.let {
            profile.password = it
            profile.passwordConfirm = it
        }
        // An empty picture, meaning a deleted photo, is also written and clears the photo.
        picture?.let { profile.photo = it }

        view?.fillDynamicProfile(isSetup, profileData)
    }

    override fun onStart() {
        super.onStart()
        // Registers this fragment for the activity's image results; onDestroy removes the
        // registration.
        mActivity.setFragmentForCustomActivityResult(this)
        mPiwikTracker.trackScreenView(if (isSetup) "setup/profile" else "profile-detail/edit", null, mActivity.applicationContext)
        setTitle(L.get(LKey.SETUP_NAV_ITEM_TITLE_PROFILE))
        if (isSetup) {
            setBigTitlebarIconAndDesc(R.drawable.profile_header, L.get(LKey.SETUP_LBL_HEADER_MESSAGE_PROFILE))
            TitlebarMoreButtonHelper.generateDropdownOnboarding(view as ProfileViewImpl, this)
        } else {
            lockBigTitlebar()
        }
        disableMenuButton()
        enableBackButton()
    }

    override fun onPause() {
        Utils.hideKeyboard(view as ProfileViewImpl, mActivity)
        super.onPause()
    }

    override fun onDestroy() {
        mActivity.setFragmentForCustomActivityResult(null)
        super.onDestroy()
    }

    override fun getName(): String? {
        return titleName
    }

    override fun setName(name: String) {
        this.titleName = name
    }

    /**
     * Photo from the camera or gallery (request 1), then from the cropper (UCrop.REQUEST_CROP).
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled camera, gallery or crop leaves the image unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            REQUEST_IMAGE -> {
                // Nothing is processed when the view has no target uri.
                val target = view?.outputFileUri ?: return
                // A gallery pick comes as a content uri; it is copied to the file the camera
                // would have written, which is what the image steps read.
                data?.data?.let { picked ->
                    try {
                        // A camera result carries no data uri and skips the copy. A copy failure
                        // is only printed, and generateUserImage still runs on the target file.
                        mActivity.contentResolver.openInputStream(picked)?.use { input ->
                            FileOutputStream(File(target.path!!)).use { output -> input.copyTo(output) }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // false is passed for the shot or picked image, true for the cropped image
                // returned by UCrop.
                view?.generateUserImage(false)
            }
            UCrop.REQUEST_CROP -> view?.generateUserImage(true)
        }
    }

    private val viewListener = object : IProfileView.IProfileViewListener {
        override fun onFinishConvertBase64(base64Img: String) {
            // Kept in picture as well, so that stateArguments carries the photo to the next
            // fragment.
            picture = base64Img
            profileData.userProfile?.photo = base64Img
        }

        override fun onNextClicked() {
            // Clears the last error before the inputs are read again.
            view?.hideError()
            // Nothing is saved while no profile is loaded.
            val profile = profileData.userProfile ?: return
            readInputs(profile)
            onSave(profile)
        }

        override fun userImageLayoutClicked() {
            // An image counts if one was just shot or picked (the bitmap) or if the profile
            // already has a photo.
            val hasImage = view?.bitmapImage != null || Utils.hasContent(profileData.userProfile?.photo)
            view?.imageDialog(true, true, hasImage)
        }

        override fun onDescriptionFieldClicked(fieldId: Long, labelText: String) {
            // The editor gets the text last edited for this field, otherwise the stored meta
            // value. Example: after editing field 7, opening field 7 again shows the edit, while
            // field 8 shows its stored value.
            val text = if (fieldId == textBlockId && textBlock != null) textBlock else profileData.personMetaFields?.get(fieldId)?.dataValue
            val args = stateArguments().apply {
                putString(ProfileConst.BundleArgs.PROFILE_TEXTBLOCK, text ?: "")
                putLong(ProfileConst.BundleArgs.PROFILE_TEXTBLOCK_ID, fieldId)
            }
            val fragment = ProfileDescriptionFragment.newInstance()
            fragment.arguments = args
            fragment.setName(labelText)
            mViewController.changeFragment(fragment, false, true)
        }

        override fun userImageDeleted() {
            // Empty rather than null, so that onViewCreated and the save clear the photo instead
            // of keeping the old one.
            picture = ""
            profileData.userProfile?.photo = ""
        }
    }

    /**
     * The state the description editor and the password step hand back to a new ProfileFragment.
     */
    private fun stateArguments(): Bundle {
        return Bundle().apply {
            putInt(ProfileConst.BundleArgs.PROFILE_TYPE, profileType.ordinal)
            // Captures the current form values for restoring through inputCache; with no view,
            // null is stored, which a new fragment reads as no cache.
            putStringArrayList(ProfileConst.BundleArgs.SETUP_INPUTS, view?.getAllInputs())
            putString(ProfileConst.BundleArgs.SETUP_PICTURE, picture)
            putBoolean(ProfileConst.BundleArgs.SETUP_SAML, samlUser)
            if (profileType == ProfileType.ConventionSetup) {
                putBoolean(ProfileConst.BundleArgs.SETUP_EMAIL_FLAG, emailFlag)
                putBoolean(ProfileConst.BundleArgs.SETUP_CHAT_FLAG, chatFlag)
                putBoolean(ProfileConst.BundleArgs.SETUP_VISIBLE_FLAG, visibleFlag)
            }
            // An empty password is left out, so the receiving fragment reads null and keeps the
            // profile's loaded password.
            if (!password.isNullOrEmpty()) {
                putString(ProfileConst.BundleArgs.SETUP_PASSWORD, password)
            }
            token?.let { putStringArray(ProfileConst.BundleArgs.SETUP_TOKEN, it) }
        }
    }

    /**
     * Copies the form into the profile: system fields (by person key) into the profile's own
     * values, all other fields into its meta list (dropdowns with the chosen option ids).
     */
    private fun readInputs(profile: Profile) {
        val metaList = ArrayList<ProfileMeta>()
        // With no view there are no fields, and meta becomes an empty list.
        for (field in view?.profileFields ?: arrayListOf()) {
            when (field) {
                is MeaProfileDropdownView -> {
                    // A field without a meta id cannot be sent and is skipped.
                    if (field.metaFieldId == null) continue
                    metaList.add(ProfileMeta().apply {
                        // field.metaFieldId is a Long? and so takes ProfileMeta's setter, which
                        // also fills the field sent to the server.
                        setFieldId(field.metaFieldId)
                        setDataVal(field.input.text.toString())
                        // Copies the selected ids into a new list, so later changes in the view do
                        // not alter the meta entry.
                        setOptionsList(ArrayList(field.selectedIdsStringList))
                    })
                }
                is MeaProfileEditTextView -> {
                    val value = field.input.text.toString()
                    when (field.personKey) {
                        ProfileConst.SystemFields.person_title -> profile.personTitle = value
                        ProfileConst.SystemFields.person_firstname -> profile.firstName = value
                        ProfileConst.SystemFields.person_lastname -> profile.lastName = value
                        ProfileConst.SystemFields.username -> profile.username = value
                        // The e-mail of a registration link keeps its token (see onViewCreated).
                        ProfileConst.SystemFields.person_email -> if (token == null) profile.personEmail = value
                        else -> {
                            // Other system-less fields without a meta id are skipped in the same
                            // way.
                            if (field.metaFieldId == null) continue
                            // A description edited in its own screen is taken from there.
                            val text = if (field.metaFieldId == textBlockId && textBlock != null) textBlock else value
                            metaList.add(ProfileMeta().apply {
                                setFieldId(field.metaFieldId)
                                setDataVal(text)
                            })
                        }
                    }
                }
                is MeaProfileSocialEditTextView -> {
                    if (field.metaFieldId == null) continue
                    metaList.add(ProfileMeta().apply {
                        setFieldId(field.metaFieldId)
                        // Social fields send the built profile URL rather than the typed text.
                        setDataVal(field.profileUrl)
                    })
                }
            }
        }
        // Replaces the whole meta list, so meta entries not present in the form are dropped from
        // the profile.
        profile.meta = metaList
    }

    private fun onSave(profile: Profile) {
        when (profileType) {
            // As for the editing types, the first argument is false outside a convention context.
            ProfileType.GlobalSetup -> ProfileController.saveProfile(false, profile, {
                profileData.resetDynamicProfileData()
                // The saved profile logged the user in (ProfileController.onSaveSuccess).
                val saved = UserPreferences.profile
                // Same rule as after login, but applied to the stored profile: two-factor on, with
                // no mobile number and no provider, gives false; a missing stored profile counts
                // as complete.
                val twoFactorSetupComplete = !(mGlobalPreferences.isTwoFactorAuthEnabled
                        && saved != null && !Utils.hasContent(saved.mobile) && saved.providerId == null)
                // true is passed where login passes !needGlobalSetup, since the global setup has
                // just been saved.
                LoginController.redirectAfterLogin(true, twoFactorSetupComplete)
            }, { code, error, noInternet -> onSaveError(code, error, noInternet) })

            ProfileType.ConventionSetup -> {
                // SAML users, and conventions without matchmaking, skip the tags step and save
                // here.
                if (mGlobalPreferences.matchmakingEnabled && !samlUser) {
                    // The tags step saves the profile together with the privacy flags.
                    val args = Bundle().apply {
                        putBoolean(ProfileConst.BundleArgs.SETUP_EMAIL_FLAG, emailFlag)
                        putBoolean(ProfileConst.BundleArgs.SETUP_CHAT_FLAG, chatFlag)
                        putBoolean(ProfileConst.BundleArgs.SETUP_VISIBLE_FLAG, visibleFlag)
                    }
                    mViewController.changeFragment(TagsFragment.newInstance(args), false, true)
                } else {
                    // The flags are stored on the profile as "yes" or "no" strings.
                    profile.emailFlag = if (emailFlag) "yes" else "no"
                    profile.chat = if (chatFlag) "yes" else "no"
                    profile.visible = if (visibleFlag) "yes" else "no"
                    ProfileController.saveProfile(true, profile, {
                        profileData.resetDynamicProfileData()
                        val dashboard = DashboardFragment()
                        // Marks the dashboard as opened right after the profile setup.
                        dashboard.arguments = Bundle().apply { putBoolean(ProfileConst.BundleArgs.SETUP_FROM_PROFILE, true) }
                        mViewController.changeFragment(dashboard, false, false)
                    }, { code, error, noInternet -> onSaveError(code, error, noInternet) })
                }
            }

            ProfileType.GlobalProfile, ProfileType.ConventionProfile -> ProfileController.saveProfile(isConventionContext, profile, {
                profileData.resetDynamicProfileData()
                // The save may finish after the screen has gone; going back is then skipped, but
                // the shared data is still reset.
                if (activity != null && isAdded) {
                    handleBackButton()
                }
            }, { code, error, noInternet -> onSaveError(code, error, noInternet) })
        }
    }

    private fun onSaveError(code: Int?, error: PError?, noInternet: Boolean) {
        // An error arriving after the fragment has gone shows nothing.
        if (activity == null || !isAdded) {
            return
        }
        if (noInternet) {
            view?.showError(L.get(LKey.ALERT_MSG_NO_CONNECTIVITY))
            return
        }
        when (code) {
            // Token of the registration link no longer valid / unknown.
            401, 409 -> view?.showError(if (token != null) L.get(LKey.REGISTER_LBL_TOKEN_INVALID) else error?.message ?: L.get(LKey.USER_ALERT_MSG_SETUP_NOT_AVAILABLE))
            404 -> view?.showError(if (token != null) L.get(LKey.REGISTER_LBL_TOKEN_NOT_FOUND) else error?.message ?: L.get(LKey.USER_ALERT_MSG_SETUP_NOT_AVAILABLE))
            // The password was refused: back to the password step, which shows the message.
            424 -> if (profileType == ProfileType.GlobalSetup) {
                val args = stateArguments()
                // The refusal message travels under "setupErrorPw", as an empty string when the
                // error carries none.
                args.putString("setupErrorPw", error?.message ?: "")
                val fragment = SetupPasswordFragment()
                fragment.arguments = args
                mViewController.changeFragment(fragment, false, true, true)
            } else {
                view?.showError(error?.message ?: L.get(LKey.USER_ALERT_MSG_SETUP_NOT_AVAILABLE))
            }
            else -> view?.showError(error?.message ?: L.get(LKey.USER_ALERT_MSG_SETUP_NOT_AVAILABLE))
        }
    }

    companion object {
        private val TAG = ProfileFragment::class.java.simpleName
        /**
         * Request code that onActivityResult treats as a camera or gallery result.
         */
        const val REQUEST_IMAGE = 1

        @JvmStatic
        fun newInstance(args: Bundle): ProfileFragment {
            val fragment = ProfileFragment()
            fragment.arguments = args
            return fragment
        }

        @JvmStatic
        fun newInstance(profileType: Int): ProfileFragment {
            // Takes the ordinal of a ProfileType and sets no other state, so the form opens fresh
            // with newly loaded data.
            return newInstance(Bundle().apply { putInt(ProfileConst.BundleArgs.PROFILE_TYPE, profileType) })
        }
    }
}
