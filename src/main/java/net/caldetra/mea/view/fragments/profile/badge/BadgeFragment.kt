/*
 * Shows the signed-in user's badge and raises the screen to full brightness while the badge is
 * open. onCreateView and onViewCreated fill the badge view with the user's title and name, photo
 * path, id, and up to two meta field values. Which meta fields appear is set by the current
 * convention's person list configuration. onStart saves the system brightness mode and value into
 * GlobalPreferences once, then writes maximum brightness when it may. onDestroy puts those saved
 * values back.
 */
package net.caldetra.mea.view.fragments.profile.badge

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import net.caldetra.mea.R
import net.caldetra.mea.database.customQueries.MetaQueries
import net.caldetra.mea.interfaces.BackButtonListener
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.SystemSettingsDialog
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.MeaFragment

class BadgeFragment : MeaFragment(), BackButtonListener {
    companion object {
        private val TAG = BadgeFragment::class.java.simpleName

        /**
         * The arguments Bundle is empty, and this fragment reads no keys from it.
         */
        @JvmStatic
        fun newInstance(): BadgeFragment =
                BadgeFragment().apply {
                    arguments = Bundle()
                }
    }

    /**
     * The dialog is kept in a field so onDestroy can dismiss it if it is still showing.
     */
    private var settingsReqDialog: Dialog? = null
    private var view: IBadgeView? = null
    private var viewListener: IBadgeView.IBadgeViewListener? = null
    /**
     * This flag lets only the first onStart of this instance record the system values. A later
     * onStart would otherwise read the 255 this fragment wrote and save that as the original.
     */
    private var originalBrightnessSaved = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout's root must be a BadgeViewImpl, or the cast throws. The same object is then
        // used through the IBadgeView interface.
        val createdView: View = inflater.inflate(R.layout.fragment_badge, container, false) as BadgeViewImpl
        this.view = createdView as IBadgeView?

        this.view?.viewListener = viewListener

        return createdView
    }

    override fun onViewCreated(createdView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(createdView, savedInstanceState)
        val userProfile = UserPreferences.profile
        // The configuration is looked up by the current convention id as a string. Each of
        // primaryId and secondId is optional, and its view value is set only when the user has a
        // meta entry for that field.
        val personListConfig = MetaQueries.getInstance().getPersonListConfiguration(mGlobalPreferences.currentConventionLong.toString())
        if (personListConfig != null) {
            if (personListConfig.primaryId != null) {
                val personMetaField = MetaQueries.getInstance().getPersonMetaField(userProfile!!.personId, personListConfig.primaryId!!)
                personMetaField?.let { view?.primaryFieldValue = it.dataValue }
            }
            if (personListConfig.secondId != null) {
                val personMetaField = MetaQueries.getInstance().getPersonMetaField(userProfile!!.personId, personListConfig.secondId!!)
                personMetaField?.let { view?.secondaryFieldValue = it.dataValue }
            }
        }
        view?.personId = userProfile!!.id
        view?.userImage = userProfile!!.fotoPath
        // The title and a space are added only when the title has content. For example, title
        // "Dr", first "Ana" and last "Lee" give "Dr Ana Lee", and without a title the result is
        // "Ana Lee".
        val name = StringBuilder()
        if (Utils.hasContent(userProfile!!.personTitle)) {
            name.append(userProfile.personTitle)
            name.append(" ")
        }
        name.append(UserPreferences.profile!!.firstName).append(" ")
        name.append(UserPreferences.profile!!.lastName)
        view?.userName = name.toString()
        view?.initializeView(this.fragmentManager!!)
    }

    override fun onStart() {
        super.onStart()
        mActivity.setBackButtonListener(this)
        mPiwikTracker.trackScreenView("qr-code", null, mActivity.applicationContext)
        setTitle(L.get(LKey.USER_BTN_SHOW_QR))
        disableMenuButton()
        enableBackButton()

        // If the mode lookup throws, both values stay at -1. If only the brightness lookup throws,
        // mode keeps the value it read and value stays at -1.
        var mode = -1
        var value = -1
        try {
            mode = Settings.System.getInt(mActivity.contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE)
            value = Settings.System.getInt(mActivity.contentResolver, Settings.System.SCREEN_BRIGHTNESS)
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
        }

        if (!originalBrightnessSaved) {
            GlobalPreferences.getInstance().systemBrightnessMode = mode
            GlobalPreferences.getInstance().systemDefaultBrightnessValue = value
            originalBrightnessSaved = true
        }

        // Below API 23 the brightness is written directly and the brightness mode is left
        // unchanged.
        if (Build.VERSION.SDK_INT < 23) {
            Settings.System.putInt(mActivity.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 255)
        } else {
            // On the first visit without write permission, the dialog is shown and the return
            // skips writing. If the user was already asked and permission is still missing, the
            // canWrite check below fails and brightness is left alone.
            if (!Settings.System.canWrite(context)) {
                if (!GlobalPreferences.getInstance().isSystemBrightnessAlreadyAsked) {
                    settingsReqDialog = SystemSettingsDialog.getSystemSettingsDialog("qr-code")
                    settingsReqDialog!!.setCanceledOnTouchOutside(false)
                    settingsReqDialog!!.show()
                    return
                }
            }

            if (Settings.System.canWrite(context)) {
                // Without manual mode, automatic brightness would override the fixed value
                // of 255, the maximum.
                Settings.System.putInt(mActivity.contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
                //noinspection MagicConstant
                Settings.System.putInt(mActivity.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 255)
            }
        }
    }

    override fun onDestroy() {
        mActivity.removeBackButtonListener(this)
        settingsReqDialog?.takeIf { it.isShowing }?.dismiss()
        // This uses the same condition as the write in onStart. The value is restored first and
        // the mode second.
        if (Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(context)) {
            Settings.System.putInt(mActivity.contentResolver, Settings.System.SCREEN_BRIGHTNESS, GlobalPreferences.getInstance().systemDefaultBrightnessValue)
            Settings.System.putInt(mActivity.contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, GlobalPreferences.getInstance().systemBrightnessMode)
        }
        super.onDestroy()
    }

    /**
     * The name is always empty, and setName ignores its argument.
     */
    override fun getName(): String? = ""
    override fun setName(mName: String?) {}

    /**
     * The listener is unregistered before the default back handling runs.
     */
    override fun backButtonPressed() {
        mActivity.removeBackButtonListener(this)
        super.handleBackButton()
    }

}
