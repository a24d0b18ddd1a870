/*
 * Builds a profile form as a RelativeLayout that implements IProfileView: it fills a LinearLayout
 * with generated field views, tracks required and pattern-failing fields, shows a profile photo
 * and enables or disables the next button from that state. fillDynamicProfile first clears the
 * tracking collections. On a coroutine it then generates one view per meta field, restores earlier
 * entries from inputCache and adds each view on the UI thread, ending with isNextPossible.
 * getAllInputs reads the added views back, in order, into strings in the same format that
 * fillDynamicProfile restores. Photo handling runs from imageDialog, which starts camera or
 * document picker under one request code, to generateUserImage, which decodes, rotates and either
 * starts UCrop or passes a Base64 string to viewListener; imageOperationsRunning keeps next
 * disabled meanwhile.
 */
package net.caldetra.mea.view.fragments.profile.setup

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.yalantis.ucrop.UCrop

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.jetbrains.anko.runOnUiThread

import java.io.File
import java.io.FileOutputStream
import java.util.regex.Pattern

import net.caldetra.mea.R
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.image.ImageUtils
import net.caldetra.mea.model.dataStructures.DynamicProfileData
import net.caldetra.mea.model.greenDao.PersonMetaFields
import net.caldetra.mea.model.refac.profile.ProfileMeta
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.util.AccessibilityHelper
import net.caldetra.mea.util.Log
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.MeaDialogHelper
import net.caldetra.mea.util.MeaGlide
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.builders.dynamicProfile.DynamicProfileViewFactory
import net.caldetra.mea.view.customViews.MeaButton
import net.caldetra.mea.view.customViews.RoundedImageViewGlide
import net.caldetra.mea.view.customViews.editText.MeaProfileDropdownView
import net.caldetra.mea.view.customViews.editText.MeaProfileEditTextView
import net.caldetra.mea.view.customViews.editText.MeaProfileSocialEditTextView
import net.caldetra.mea.view.customViews.editText.MeaRegularEditText
import net.caldetra.mea.view.customViews.text.MeaRegularTextView
import net.caldetra.mea.view.fragments.profile.ProfileConst

/**
 * Every override below comes from IProfileView, so code holding the interface can read and set
 * this state; somethingChanged, imageOperationsRunning and selectedType all feed isNextPossible.
 */
class ProfileViewImpl @JvmOverloads constructor (context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), IProfileView {
    /**
     * Receives next clicks, image events, description-field clicks and the Base64 result; every
     * call goes through ?. so events are dropped while it is null.
     */
    override var viewListener: IProfileView.IProfileViewListener? = null
    /**
     * Set by imageDialog to a fixed file in external storage and cleared by the delete entry;
     * generateUserImage reads and rewrites the file at its encodedPath, and while it is non-null
     * fillDynamicProfile does not load the remote photo.
     */
    override var outputFileUri: Uri? = null
    /**
     * Photo drawn by updateImage; null shows the profile placeholder instead.
     */
    override var bitmapImage: Bitmap? = null
    /**
     * Chooses the button label in initializeView, whether fillDynamicProfile loads the remote
     * photo, and whether isNextPossible can enable next without a change.
     */
    override var selectedType: ProfileFragment.ProfileType = ProfileFragment.ProfileType.GlobalSetup
    /**
     * Set true by generateUserImage; in this file it is cleared only in that method's cropImage
     * branch. While true, updateImage shows the spinner, isNextPossible keeps next disabled and
     * fillDynamicProfile skips the remote photo.
     */
    override var imageOperationsRunning = false
    /**
     * Points at the inner input of the login_username field after fillDynamicProfile has generated
     * it; null before that.
     */
    override var usernameEditTextView: MeaRegularEditText? = null
    /**
     * The getter rebuilds the list on every read from the current children of dynamicProfile, so
     * it holds only views already added on the UI thread and any assigned list is replaced on the
     * next read.
     */
    override var profileFields = arrayListOf<View>()
        get() {
            field = arrayListOf()
            // With no children the range is 0..-1, which is empty, so the list comes back empty.
            for (i in 0..(findViewById<LinearLayout>(R.id.dynamicProfile).childCount - 1)) {
                field.add(findViewById<LinearLayout>(R.id.dynamicProfile).getChildAt(i))
            }

            return field
        }
    /**
     * Handed to DynamicProfileViewFactory before any view is generated.
     */
    override var layoutTag = "setup"
    /**
     * Only matters in ConventionSetup with matchmaking on, where true turns the button label from
     * Next to Save.
     */
    override var isSAMLUser = false
    /**
     * Entries as produced by getAllInputs; null or empty means fillDynamicProfile restores
     * nothing.
     */
    override var inputCache: ArrayList<String>? = null
    /**
     * Set by text edits, image picks and deletes, and textblock injection; a failed Base64
     * conversion resets it. In profile modes next stays disabled until it is true.
     */
    override var somethingChanged = false
    /**
     * Text injected into the textblock field whose meta id equals textBlockId; ignored while it
     * has no content.
     */
    override var textBlock = ""
    override var textBlockId = 0L
    /**
     * Non-null locks the login field and fills it with this value, and leaves login_username
     * unlocked; null locks login_username instead.
     */
    override var emailFromTokenBasedRegistration: String? = null


    private val colors: MeaColor = MeaColor.getInstance()

    /**
     * Views flagged required during the last fillDynamicProfile; isNextPossible checks them.
     */
    private var requiredFields = arrayListOf<View>()

    /**
     * Views whose non-empty text fails their pattern; being a set, repeated failures of one view
     * count once, and next stays disabled while it has any entry.
     */
    private val regexFailedFields = hashSetOf<View>()

    /**
     * Prefix for stored dropdown entries of the form marker<>json<>text, so splitting on "<>"
     * gives the marker at 0, the id list JSON at 1 and the shown text at 2.
     */
    private val DROPDOWN = "#dropdownIndicator#"

    /**
     * The label is Next only for ConventionSetup with matchmaking on and isSAMLUser false; with
     * isSAMLUser true, or matchmaking off, or in any other type, it is Save. Clicking hides a
     * shown error before telling the listener.
     */
    override fun initializeView(manager: FragmentManager) {

        setBackgroundColor(colors.getLighterBackgroundColor())
        findViewById<LinearLayout>(R.id.nextButtonBackground).setBackgroundColor(colors.getLighterBackgroundColor())
        if (selectedType == ProfileFragment.ProfileType.ConventionSetup && !GlobalPreferences.getInstance().matchmakingEnabled) {
            findViewById<MeaButton>(R.id.nextButton).text = L.get(LKey.GENERAL_BTN_SAVE)
        } else if (selectedType == ProfileFragment.ProfileType.ConventionSetup) {
            if (!isSAMLUser) {
                findViewById<MeaButton>(R.id.nextButton).text = L.get(LKey.GENERAL_BTN_NEXT)
            } else {
                findViewById<MeaButton>(R.id.nextButton).text = L.get(LKey.GENERAL_BTN_SAVE)
            }
        } else {
            findViewById<MeaButton>(R.id.nextButton).text = L.get(LKey.GENERAL_BTN_SAVE)
        }

        findViewById<MeaButton>(R.id.nextButton).setOnClickListener {
            hideError()
            viewListener?.onNextClicked()
        }
    }

    /**
     * Rebuilds the form: synchronous clearing and photo setup happen on the calling thread, while
     * field generation runs later on a coroutine and posts each view to the UI thread.
     */
    override fun fillDynamicProfile(isSetup: Boolean, profileData: DynamicProfileData) {
        // Clearing first keeps repeated calls from stacking old views and stale required or failed
        // entries.
        findViewById<LinearLayout>(R.id.dynamicProfile).removeAllViews()
        requiredFields.clear()
        regexFailedFields.clear()

        // Generation waits 300 ms, so the photo code after this launch block runs before any field
        // view is built.
        GlobalScope.launch {
            delay(300)

            // The !! throws inside the coroutine when the data has no meta fields list; an empty
            // list gives the empty range 0..-1 and only the final isNextPossible runs.
            var metaFields = profileData.metaFields!!
            var dynProfFactory = DynamicProfileViewFactory()
            dynProfFactory.layoutTag = layoutTag
            var cacheIndex = 0

            for (i in 0..(metaFields.size - 1)) {
                
                val metaField = metaFields[i]

                // A null result skips the field entirely: it is not required, not added and takes
                // no cache slot.
                val generatedView = dynProfFactory.generateView(metaField, profileData)

                if (generatedView != null) {
                    // Required either because the meta field says so or because the generated edit
                    // text view reports it.
                    if (metaField.getRequired() || (generatedView is MeaProfileEditTextView && generatedView.isRequired)) {
                        context.runOnUiThread { requiredFields.add(generatedView) }
                    }

                    // Without a token email the username field is locked; with one it stays
                    // editable.
                    if (metaField.type == "login_username") {
                        if (emailFromTokenBasedRegistration == null) {
                            (generatedView as MeaProfileEditTextView).isLocked = true
                        }

                        // Looked up on the generated view whatever its type, so this holds
                        // whichever input the username view contains.
                        usernameEditTextView = generatedView.findViewById<MeaRegularEditText>(R.id.input)
                    }

                    // A token-based registration pre-fills the login field with that email and
                    // locks it.
                    if (emailFromTokenBasedRegistration != null && metaField.type == "login") {
                        (generatedView as MeaProfileEditTextView).isLocked = true
                        generatedView.input.setText(emailFromTokenBasedRegistration)

                    }

                    if (inputCache != null && inputCache!!.size > 0) {
                        if (generatedView is MeaProfileEditTextView && metaField.type != "textblock") {
                            // Cached entries are matched to fields by cacheIndex, the position
                            // among generated views, so the cache must hold one entry per
                            // generated field, in field order, as getAllInputs produces; a
                            // shorter cache would throw on get(cacheIndex).
                            if (inputCache!!.get(cacheIndex).contains(DROPDOWN)) {

                                // The TypeToken lets Gson build a List<String> from the JSON part.
                                // Example: "#dropdownIndicator#<>[\"3\",\"7\"]<>Sales" shows
                                // "Sales" and restores the ids 3 and 7.
                                val typeMeta = object : TypeToken<List<String>>() {}.type
                                val res = inputCache!!.get(cacheIndex).split("<>")

                                generatedView.input.setText(res[2])
                                (generatedView as MeaProfileDropdownView).selectedIdsStringList = Gson().fromJson(res[1], typeMeta)
                            } else {
                                // Plain entries go straight into the input; the textblock field is
                                // excluded above but still takes its slot below.
                                generatedView.input.setText(inputCache!!.get(cacheIndex))
                            }
                        }
                    }
                    // Counted for every non-null view, textblock and non-edit views included,
                    // matching getAllInputs, which writes one entry per child view.
                    cacheIndex++

                    if (metaField.type == "textblock") {
                        // Injection needs both non-empty textBlock and a matching meta id; other
                        // textblock fields keep their generated text.
                        if (Utils.hasContent(textBlock) && textBlockId == metaField.id) {
                            (generatedView as MeaProfileEditTextView).inputText = textBlock

                            //set textblock in Profile object
                            var set = true
                            // An existing meta with the same field id is updated in place, and set
                            // = false prevents appending a duplicate.
                            for (meta in profileData.userProfile!!.meta) {
                                if (meta.getFieldId_2() != null && meta.getFieldId_2() == textBlockId) {
                                    meta.setDataVal(textBlock)
                                    set = false
                                    break
                                }
                            }
                            // No meta carried this field id, so a new ProfileMeta with the text is
                            // appended.
                            if (set) {
                                var pm = ProfileMeta()
                                pm.fieldId = textBlockId
                                pm.dataValue = textBlock
                                (profileData.userProfile!!.meta as ArrayList<ProfileMeta>).add(pm)
                            }

                            //set textblock in profile metas

                            val personMeta = PersonMetaFields()

                            personMeta.fieldId = textBlockId
                            personMeta.dataValue = textBlock

                            // Keyed by field id, so an existing entry for the same id is replaced.
                            profileData.personMetaFields!!.put(textBlockId, personMeta)

                            // Marks the form changed so profile modes can enable next with the
                            // injected text.
                            somethingChanged = true
                        }
                        (generatedView as MeaProfileEditTextView).input.setOnClickListener { viewListener?.onDescriptionFieldClicked(metaField.id, generatedView.labelText) }
                    }

                    // Posts keep generation order, so the children of dynamicProfile follow
                    // metaFields order minus the skipped nulls, which is the order getAllInputs
                    // relies on.
                    context.runOnUiThread {
                        findViewById<LinearLayout>(R.id.dynamicProfile).addView(generatedView)

                        // Change tracking and pattern checks exist only for these two view types.
                        if (generatedView is MeaProfileEditTextView || generatedView is MeaProfileSocialEditTextView) {
                            val editText = generatedView.findViewById<EditText>(net.caldetra.mea.swjobmesse.R.id.input)
                            val label = generatedView.findViewById<MeaRegularTextView>(net.caldetra.mea.swjobmesse.R.id.label) // label of the edit text
                            var regEx: Pattern? = null
                            // Compiled once per field when a pattern is set; without one, every
                            // text takes the passing path.
                            if (Utils.hasContent(metaField.fieldRegex)) {
                                regEx = Pattern.compile(metaField.fieldRegex)
                            }
                            // Attached after the cache and token setText calls above, so those
                            // restores neither set somethingChanged nor run the pattern check.
                            editText.addTextChangedListener(object : TextWatcher {
                                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                                    // Any edit marks the form changed, even typing back the same
                                    // text.
                                    somethingChanged = true
                                }

                                override fun afterTextChanged(s: Editable) {
                                    // Empty text always counts as passing, and matches() needs the
                                    // whole text to fit. Example: pattern \d{5} fails on "1234"
                                    // and disables next directly; "12345" passes and leaves the
                                    // decision to isNextPossible.
                                    if(s.toString().isNotEmpty() && regEx != null){
                                        if(!regEx.matcher(s.toString()).matches()){
                                            regexFailedFields.add(generatedView)
                                            label.setTextColor(Controller.getInstance().currentActivity.getColor(R.color.failColor))
                                            findViewById<MeaButton>(R.id.nextButton).isEnabled = false
                                            findViewById<MeaButton>(R.id.nextButton).alpha = .25f
                                        }else{
                                            regexFailedFields.remove(generatedView)
                                            label.setTextColor(colors.getLighterFontColor())
                                            isNextPossible()
                                        }
                                    }else{
                                        regexFailedFields.remove(generatedView)
                                        label.setTextColor(colors.getLighterFontColor())
                                        isNextPossible()
                                    }
                                }
                                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                                }
                            })
                        }
                    }
                }
            }

            // Posted after all of the loop's posts, so it sees every required field and attached
            // watcher.
            context.runOnUiThread {
                isNextPossible()
            }
        }

        // Only these three types show the stored remote photo, and only while no local image or
        // picked file exists; GlobalSetup and every other case just redraw the current state.
        if ((selectedType == ProfileFragment.ProfileType.GlobalProfile || selectedType == ProfileFragment.ProfileType.ConventionProfile || selectedType == ProfileFragment.ProfileType.ConventionSetup) && bitmapImage == null && outputFileUri == null) {
            // The !! throws when the data has no user profile; a running image operation also
            // keeps the remote photo from overwriting the picked one.
            if (Utils.hasContent(profileData.userProfile!!.photo) && !imageOperationsRunning) {
                Glide.with(context).asBitmap()
                        .load(profileData.userProfile!!.photo)
                        .apply(RequestOptions()
                                .placeholder(R.drawable.profile_placeholder)
                                .dontAnimate()
                                .dontTransform())
                        .into(object : SimpleTarget<Bitmap>() {
                            // Once loaded, the remote photo becomes the current image and is
                            // drawn.
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                bitmapImage = resource
                                updateImage()
                            }
                        })
            } else {
                updateImage()
            }
        } else {
            updateImage()
        }

        findViewById<RelativeLayout>(R.id.userImageLayout).contentDescription = "Profilbild bearbeiten"

        // Clicks go to the listener; nothing happens while it is null.
        findViewById<RelativeLayout>(R.id.userImageLayout).setOnClickListener { viewListener?.userImageLayoutClicked() }
    }

    /**
     * On first show it sets the text, makes it bold and visible, and scrolls to the top. When
     * already visible it replaces the text only if the new message is non-empty, so an empty
     * message keeps the old one. Focus is requested in both paths.
     */
    override fun showError(errorMsg: String) {
        if (findViewById<MeaRegularTextView>(R.id.errorText).visibility == View.GONE) {
            findViewById<MeaRegularTextView>(R.id.errorText).text = errorMsg
            findViewById<MeaRegularTextView>(R.id.errorText).setTypeface(TypeFaces.bold)
            findViewById<MeaRegularTextView>(R.id.errorText).visibility = View.VISIBLE
            AccessibilityHelper.requestFocus(findViewById<MeaRegularTextView>(R.id.errorText))

            findViewById<NestedScrollView>(R.id.scroll).smoothScrollTo(0, 0)
        }else{
            if(errorMsg.isNotEmpty()){
                findViewById<MeaRegularTextView>(R.id.errorText).text = errorMsg
            }
        }
        AccessibilityHelper.requestFocus(findViewById<MeaRegularTextView>(R.id.errorText))
    }

    /**
     * Text is cleared only when the error is visible; a hidden error stays untouched.
     */
    override fun hideError() {
        if (findViewById<MeaRegularTextView>(R.id.errorText).visibility == View.VISIBLE) {
            findViewById<MeaRegularTextView>(R.id.errorText).text = ""
            findViewById<MeaRegularTextView>(R.id.errorText).visibility = View.GONE
        }
    }

    /**
     * Gives one entry per child view, in layout order, which fillDynamicProfile maps back by
     * position. A dropdown with empty text gives "" instead of the marker form, so restoring it
     * sets empty text and leaves the selected ids alone. Views of other types also give "".
     */
    override fun getAllInputs(): ArrayList<String> {
        var inputs = ArrayList<String>()

        for (i in profileFields) {
            if (i is MeaProfileDropdownView) {
                //json array + text in a row, joined by "<>" behind the dropdown marker
                if (Utils.hasContent(i.input.text.toString())){
                    inputs.add(DROPDOWN + "<>" +Gson().toJson(i.selectedIdsStringList) + "<>" + i.input.text)
                }else{
                    inputs.add("")
                }
            } else if (i is MeaProfileEditTextView) {
                inputs.add(i.input.text.toString())
            } else if (i is MeaProfileSocialEditTextView) {
                inputs.add(i.profileUrl)
            } else {
                inputs.add("")
            }
        }
        return inputs
    }

    /**
     * The running flag decides between spinner and photo. The photo is passed as the placeholder
     * of a Glide load with an empty model. Every path ends in isNextPossible, so next follows the
     * flag.
     */
    override fun updateImage() {
        if (imageOperationsRunning) {
            findViewById<ProgressBar>(R.id.loadingProgressCircle).indeterminateDrawable.setColorFilter(colors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP)
            findViewById<MeaRegularTextView>(R.id.loadingText).setTextColor(colors.getCorporateLinkColor())

            findViewById<RoundedImageViewGlide>(R.id.userImage).visibility = View.INVISIBLE
            findViewById<ProgressBar>(R.id.loadingProgressCircle).visibility = View.VISIBLE
            findViewById<MeaRegularTextView>(R.id.loadingText).visibility = View.VISIBLE
        } else {
            findViewById<ProgressBar>(R.id.loadingProgressCircle).visibility = View.GONE
            findViewById<MeaRegularTextView>(R.id.loadingText).visibility = View.GONE

            if (bitmapImage == null) {
                MeaGlide.with(context).load("")
                        .apply(RequestOptions()
                                .placeholder(R.drawable.profile_placeholder)
                                .dontAnimate())
                        .into(findViewById<RoundedImageViewGlide>(R.id.userImage))
            } else {
                MeaGlide.with(context).load("")
                        .apply(RequestOptions()
                                .placeholder(BitmapDrawable(context.resources, bitmapImage))
                                .dontAnimate())
                        .into(findViewById<RoundedImageViewGlide>(R.id.userImage))
            }
            findViewById<RoundedImageViewGlide>(R.id.userImage).visibility = View.VISIBLE
        }
        isNextPossible()
    }

    override fun imageDialog(camera: Boolean, gallery: Boolean, delete: Boolean) {
        // Any leftover file from an earlier pick is deleted and outputFileUri points at this path
        // before the dialog opens, even if the user then cancels.
        val root = File(Environment.getExternalStorageDirectory(), "/mea_temporay_camera_person_photo" + ".png")
        if (root.exists()) {
            root.delete()
        }
        outputFileUri = Uri.fromFile(root)

        // Declared before the listeners so they capture it; it is assigned only after all entries
        // are built, and ?. covers the time before that.
        var alertDialog: Dialog? = null

        val containerLL = LinearLayout(context)
        // Fixed 200 dp width; each entry below is full width and 45 dp tall.
        containerLL.setLayoutParams(LinearLayout.LayoutParams(Utils.convertDpToPixel(200f).toInt(), LayoutParams.WRAP_CONTENT))


        var fromCam: MeaRegularTextView = MeaRegularTextView(context)
        var fromGallery: MeaRegularTextView = MeaRegularTextView(context)
        var deleteImg: MeaRegularTextView = MeaRegularTextView(context)

        val itemLayout = LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, Utils.convertDpToPixel(45f).toInt())

        if (camera) {
            fromCam.setTextColor(colors.getFontColor())
            fromCam.setText(resources.getString(R.string.from_camera))
            fromCam.setLayoutParams(itemLayout)
            fromCam.disableColorChange()
            fromCam.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View) {
                    val takePicture = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    takePicture.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri)
                    // The camera writes to outputFileUri through EXTRA_OUTPUT; the chooser has an
                    // empty title.
                    val intent = Intent.createChooser(takePicture, "")
                    // REQUEST_IMAGE is used for both camera and gallery, so the result handler
                    // cannot tell them apart by code.
                    Controller.getInstance().getCurrentActivity().startActivityForResult(intent, ProfileFragment.REQUEST_IMAGE)
                    alertDialog?.dismiss()
                    somethingChanged = true
                }
            })
            containerLL.addView(fromCam)
        }

        if (gallery) {
            fromGallery.setTextColor(colors.getFontColor())
            fromGallery.setText(resources.getString(R.string.from_gallery))
            fromGallery.setLayoutParams(itemLayout)
            fromGallery.disableColorChange()
            fromGallery.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View) {
                    // The document picker is limited to openable image types.
                    val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                    intent.type = "image/*"
                    intent.addCategory(Intent.CATEGORY_OPENABLE)
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri)
                    Controller.getInstance().getCurrentActivity().startActivityForResult(intent, ProfileFragment.REQUEST_IMAGE)
                    alertDialog?.dismiss()
                    somethingChanged = true
                }
            })
            containerLL.addView(fromGallery)
        }

        if (delete) {
            deleteImg.setTextColor(colors.getFontColor())
            deleteImg.setText(resources.getString(R.string.delete_image))
            deleteImg.setLayoutParams(itemLayout)
            deleteImg.disableColorChange()
            // Clears both image sources, notifies the listener and redraws, which shows the
            // placeholder.
            deleteImg.setOnClickListener {
                bitmapImage = null
                outputFileUri = null
                alertDialog?.dismiss()
                somethingChanged = true
                viewListener?.userImageDeleted()

                updateImage()
            }

            containerLL.addView(deleteImg)
        }

        containerLL.orientation = LinearLayout.VERTICAL

        // Get Dialog
        val mDialogHelper = MeaDialogHelper.get()
        mDialogHelper.setTitle(resources.getString(R.string.choose_image))
        mDialogHelper.setContentView(containerLL)

        // Get AlertDialog
        alertDialog = MeaDialogHelper.createDialog(null)
        alertDialog!!.show()
    }

    /**
     * Sets the running flag at once, then decodes on a coroutine and returns to the UI thread.
     * With cropImage true the flag is cleared and the image redrawn; with false UCrop starts and
     * the flag stays set until a later call with cropImage true.
     */
    override fun generateUserImage(cropImage: Boolean) {

        imageOperationsRunning = true

        GlobalScope.launch {
            if (cropImage && outputFileUri != null) {
                try {
                    // Decode failures here are swallowed and leave bitmapImage unchanged.
                    bitmapImage = BitmapFactory.decodeFile(outputFileUri!!.encodedPath)
                } catch (e: Exception) {
                }

            }

            if (outputFileUri != null) {
                try {
                    bitmapImage = BitmapFactory.decodeFile(outputFileUri!!.encodedPath)

                    // When Utils.rotateImage returns a bitmap, it replaces the decoded one and is
                    // written back over the same file as PNG, so the Base64 step and the cropper
                    // read the rotated image.
                    val rotatedImage = Utils.rotateImage(outputFileUri!!.encodedPath, bitmapImage)
                    if (rotatedImage != null) {
                        bitmapImage = rotatedImage

                        val resultStream = FileOutputStream(outputFileUri!!.encodedPath)
                        bitmapImage!!.compress(Bitmap.CompressFormat.PNG, 100, resultStream)
                        resultStream.flush()
                        resultStream.close()
                    }

                    // Conversion reads the file at outputFileUri's path; success hands the string
                    // to the listener and failure resets somethingChanged.
                    ImageUtils.convertImageFileToBase64(outputFileUri!!.path!!, object : ImageUtils.ImageUtilsCb {
                        override fun onFinishConvertBase64(base64Img: String) {
                            viewListener?.onFinishConvertBase64(base64Img)
                        }

                        override fun onFailConvertBase64() {
                            somethingChanged = false
                        }
                    })

                } catch (e: Exception) {
                    // Any failure in decode, rotate, write or conversion ends here; the crop or
                    // redraw below still runs.
                    Log.e("TAG", "error while prepare image from cam")
                }
            }

            context.runOnUiThread {
                if (cropImage) {
                    imageOperationsRunning = false

                    updateImage()

                } else {
                    //start android crop intent directly here
                    try {
                        // Source and destination are the same uri, so the crop overwrites the
                        // picked file. Example: a 1000x800 pick becomes a square of at most
                        // 512x512.
                        var cropper = UCrop.of(outputFileUri!!, outputFileUri!!).withOptions(ProfileConst.uCropSetting)
                                .withAspectRatio(1f, 1f)
                                .withMaxResultSize(512, 512)
                        cropper.start(Controller.getInstance().currentActivity as Activity)
                    } catch (e: Exception) {
                        Log.e("TAG", "error while trying to prepare crop intent")
                    }
                }
            }
        }
    }

    /**
     * Example: GlobalProfile with all required fields filled, no failing pattern and no image
     * work, but somethingChanged false, disables next; the same state in GlobalSetup enables it.
     */
    fun isNextPossible() {
        var valide = true

        for (v in requiredFields) {
            // Only MeaProfileEditTextView entries are checked; a required field of any other
            // view type is skipped here.
            val editTextView = v as? MeaProfileEditTextView ?: continue

            // The first required field with empty input settles the result, so the loop stops
            // there.
            if (editTextView.isRequired && !Utils.hasContent(editTextView.input.text.toString())) {
                valide = false
                break
            }
        }

        // Next needs all required fields filled, no field failing its pattern and no image work
        // running; in setup modes it is enabled without any change, in profile modes only after
        // somethingChanged.
        if (valide && regexFailedFields.isEmpty() && !imageOperationsRunning && (somethingChanged || selectedType == ProfileFragment.ProfileType.ConventionSetup || selectedType == ProfileFragment.ProfileType.GlobalSetup)) {
            findViewById<MeaButton>(R.id.nextButton).isEnabled = true
            findViewById<MeaButton>(R.id.nextButton).alpha = 1f
        } else {
            findViewById<MeaButton>(R.id.nextButton).isEnabled = false
            findViewById<MeaButton>(R.id.nextButton).alpha = .25f
        }
    }

    companion object {

    }

}
