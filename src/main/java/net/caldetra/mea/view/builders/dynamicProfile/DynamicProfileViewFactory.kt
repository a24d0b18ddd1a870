/*
 * Turns one profile field definition into a ready view, or into null when the field should not
 * appear. Each generateView call takes its context from the controller's current activity. It
 * reads the field value and the chosen options through getValue and getOptions, which map absent,
 * "null" and empty-list texts to an empty string, and then picks a view class by field type. The
 * layoutTag must be set before rows are generated, because displayOnly is read from it on every
 * call and decides both which rows are dropped and whether flags like required or private are
 * shown.
 */
package net.caldetra.mea.view.builders.dynamicProfile

import android.util.TypedValue
import android.view.View

import net.caldetra.mea.controll.Controller
import net.caldetra.mea.model.dataStructures.DynamicProfileData
import net.caldetra.mea.model.greenDao.MetaFields
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.Utils
import net.caldetra.mea.view.customViews.editText.MeaLabeledEditTextView
import net.caldetra.mea.view.customViews.editText.MeaProfileDropdownView
import net.caldetra.mea.view.customViews.editText.MeaProfileEditTextView
import net.caldetra.mea.view.customViews.editText.MeaProfileSocialEditTextView
import net.caldetra.mea.view.customViews.text.MeaRegularTextView
import net.caldetra.mea.view.fragments.profile.ProfileConst

/**
 * Builds the row for one profile field (MetaFields) with the value from DynamicProfileData: system
 * fields (personKey set) take the profile's value, other fields the stored person meta value.
 * - text, login, login_username, email, phone, link, textblock: MeaProfileEditTextView
 * - checkbox (several options) and radio (one option): MeaProfileDropdownView
 * - xing, linkedin: MeaProfileSocialEditTextView
 * - divider: a section title
 * With layoutTag "personDetail" the rows only display (someone's detail page): fields without a
 * value and dividers are left out (null).
 */
class DynamicProfileViewFactory {

    /**
     * Set this before calling generateView; only the PERSON_DETAIL value switches to display mode,
     * and any other text, including the empty default, builds editable rows.
     */
    var layoutTag: String = ""

    private val displayOnly: Boolean
        get() = layoutTag == PERSON_DETAIL

    /**
     * Returns null when there is no current activity, the field has no type, the type is not one
     * of the handled ones, or display mode filters the row out; callers must skip null rows.
     */
    fun generateView(metaField: MetaFields, profileData: DynamicProfileData): View? {
        val context = Controller.getInstance().currentActivity ?: return null
        val type = metaField.type ?: return null
        val value = getValue(metaField, profileData)

        // In display mode a field is dropped only when both its value and its options are empty;
        // for example a checkbox with value "" and stored options "[]" is dropped, since
        // getOptions turns "[]" into "". Dividers pass this check but are removed below.
        if (displayOnly && type != ProfileConst.ViewTypes.DIVIDER && !Utils.hasContent(value) && !Utils.hasContent(getOptions(metaField, profileData))) {
            return null
        }

        return when (type) {
            ProfileConst.ViewTypes.DIVIDER -> {
                if (displayOnly) {
                    null
                } else {
                    MeaRegularTextView(context).apply {
                        text = metaField.fieldName
                        setTextColor(MeaColor.getInstance().lighterFontColor)
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                        // 16dp on the left, top and right, and 8dp below.
                        val padding = Utils.convertDpToPixel(16f).toInt()
                        setPadding(padding, padding, padding, padding / 2)
                    }
                }
            }

            ProfileConst.ViewTypes.CHECKBOX, ProfileConst.ViewTypes.RADIO -> {
                MeaProfileDropdownView(context).apply {
                    applyFieldSettings(this, metaField)
                    dropdownType = if (type == ProfileConst.ViewTypes.CHECKBOX) MeaProfileDropdownView.TYPE_MULTI_CHOICE else MeaProfileDropdownView.TYPE_SINGLE_CHOICE
                    // Option list for this field, looked up by its id; null when metaOptions is
                    // null or has no entry for it.
                    dataList = profileData.metaOptions?.get(metaField.id)
                    // The stored options are the JSON list of the chosen option ids.
                    selectedMetaFields = getOptions(metaField, profileData)
                    // Read-only fields stay display-only even on the editable form.
                    onlyDisplay = displayOnly || metaField.readOnly
                }
            }

            ProfileConst.ViewTypes.XING, ProfileConst.ViewTypes.LINKEDIN -> {
                MeaProfileSocialEditTextView(context).apply {
                    metaFieldId = metaField.id
                    isReadOnly = metaField.readOnly
                    network = if (type == ProfileConst.ViewTypes.XING) MeaProfileSocialEditTextView.SOCIAL_XING else MeaProfileSocialEditTextView.SOCIAL_LINKEDIN
                    labelText = metaField.fieldName ?: ""
                    profileUrl = value
                    // isReadOnly keeps the raw flag here, unlike in applyFieldSettings, while
                    // editing is off both on detail pages and for read-only fields.
                    editable = !displayOnly && !metaField.readOnly
                }
            }

            ProfileConst.ViewTypes.TEXT, ProfileConst.ViewTypes.LOGIN, ProfileConst.ViewTypes.USERNAME,
            ProfileConst.ViewTypes.EMAIL, ProfileConst.ViewTypes.PHONE, ProfileConst.ViewTypes.LINK,
            ProfileConst.ViewTypes.TEXT_BLOCK -> {
                MeaProfileEditTextView(context).apply {
                    // LOGIN and EMAIL share the email input type; TEXT and USERNAME fall through
                    // to plain text.
                    inputType = when (type) {
                        ProfileConst.ViewTypes.LOGIN, ProfileConst.ViewTypes.EMAIL -> MeaLabeledEditTextView.TYPE_EMAIL
                        ProfileConst.ViewTypes.PHONE -> MeaLabeledEditTextView.TYPE_PHONE
                        ProfileConst.ViewTypes.LINK -> MeaLabeledEditTextView.TYPE_LINK
                        ProfileConst.ViewTypes.TEXT_BLOCK -> MeaLabeledEditTextView.TYPE_TEXTBLOCK
                        else -> MeaLabeledEditTextView.TYPE_TEXT
                    }
                    isSingleLine = type != ProfileConst.ViewTypes.TEXT_BLOCK
                    applyFieldSettings(this, metaField)
                    inputText = value
                    // Only switched off in display mode; on the form the view keeps the
                    // editability it starts with.
                    if (displayOnly) {
                        isEditable = false
                    }
                }
            }

            else -> null
        }
    }

    /**
     * MeaProfileDropdownView is passed here as well, so it shares this base type. In display mode
     * private, required and read-only are all forced false, so detail rows carry none of these
     * markers.
     */
    private fun applyFieldSettings(view: MeaProfileEditTextView, metaField: MetaFields) {
        view.metaFieldId = metaField.id
        view.personKey = metaField.personKey ?: ""
        // A null visible flag counts as public; only an explicit false marks the field private.
        view.isPrivate = !displayOnly && metaField.visible == false
        view.isRequired = !displayOnly && metaField.required
        view.isReadOnly = !displayOnly && metaField.readOnly
        view.setLabel(metaField.fieldName ?: "")
    }

    /**
     * The profile's value for system fields, else the stored meta value; "" when there is none.
     */
    private fun getValue(metaField: MetaFields, profileData: DynamicProfileData): String {
        val personKey = metaField.personKey
        // A system field without a non-empty personKey falls back to the stored meta value, the
        // same path that custom fields take.
        val value = if (metaField.isSystemField && Utils.hasContent(personKey)) {
            profileData.getSystemFieldValue(personKey!!)
        } else {
            profileData.personMetaFields?.get(metaField.id)?.dataValue
        }
        // A missing system value comes back as the text "null".
        return if (value == null || value == "null") "" else value
    }

    /**
     * Stored chosen options as raw text; absent, "null" and "[]" all become "", so an empty JSON
     * list counts as no choice.
     */
    private fun getOptions(metaField: MetaFields, profileData: DynamicProfileData): String {
        val options = profileData.personMetaFields?.get(metaField.id)?.options
        return if (options == null || options == "null" || options == "[]") "" else options
    }

    companion object {
        private const val PERSON_DETAIL = "personDetail"
    }
}
