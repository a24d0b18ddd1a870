package net.caldetra.mea.view.fragments.profile.setup

import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import androidx.fragment.app.FragmentManager
import net.caldetra.mea.model.dataStructures.DynamicProfileData
import net.caldetra.mea.view.customViews.editText.MeaRegularEditText

/**
 * Contract for the profile setup view; the fragment reads and writes these fields directly.
 */
interface IProfileView {

    var layoutTag: String

    var usernameEditTextView: MeaRegularEditText?
    var bitmapImage: Bitmap?
    var textBlock: String
    var textBlockId: Long
    var emailFromTokenBasedRegistration: String?
    var isSAMLUser: Boolean

    var selectedType: ProfileFragment.ProfileType
    var viewListener: IProfileViewListener?

    var profileFields: ArrayList<View>
    val allInputs: ArrayList<String>
    /**
     * Holds input values alongside allInputs, which the view exposes as read-only.
     */
    var inputCache: ArrayList<String>?

    var somethingChanged: Boolean

    /**
     * Set while an image is being produced or converted.
     */
    var imageOperationsRunning: Boolean

    var outputFileUri: Uri?

    fun hideError()
    fun showError(errorMsg: String)
    fun initializeView(manager: FragmentManager)
    fun generateUserImage(cropImage: Boolean)
    fun updateImage()
    fun imageDialog(camera: Boolean, gallery: Boolean, delete: Boolean)

    fun fillDynamicProfile(isSetup: Boolean, profileData: DynamicProfileData)

    /**
     * Callbacks from the view to its fragment; base64 conversion of the user image is reported
     * through onFinishConvertBase64.
     */
    interface IProfileViewListener {
        fun onFinishConvertBase64(base64Img: String)
        fun onNextClicked()
        fun userImageLayoutClicked()
        fun onDescriptionFieldClicked(fieldId: Long, labelText: String)
        fun userImageDeleted()
    }
}
