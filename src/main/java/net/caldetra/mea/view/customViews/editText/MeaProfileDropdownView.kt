/*
 * Lets the user pick one or several MetaFieldOptions in a dialog and shows their names in the
 * input as comma-separated text. A JSON array of ids written to selectedMetaFields is loaded from
 * the greenDao session into selectedList, and the ids are kept as strings in
 * selectedIdsStringList. When the view is attached, it tints the dropdown icon, makes a click on
 * the input call generateDialog, and writes the names from selectedList into the input. So
 * selectedMetaFields should be set before attach if its names are to show. Each dialog's listener
 * then rewrites selectedList, selectedIdsStringList and the input text.
 */
package net.caldetra.mea.view.customViews.editText

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import net.caldetra.mea.R
import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.model.greenDao.MetaFieldOptions
import net.caldetra.mea.util.AccessibilityHelper
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.ProfileDropdownDialogHelper
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView
import org.json.JSONArray
import org.json.JSONException

class MeaProfileDropdownView : MeaProfileEditTextView {

    /**
     * Only compared against TYPE_SINGLE_CHOICE in generateDialog, so any other value, including
     * TYPE_MULTI_CHOICE, opens the multi-choice dialog.
     */
    var dropdownType: Int = 0

    private val TAG: String = MeaProfileDropdownView::class.java.simpleName
    var selectedList = ArrayList<MetaFieldOptions>()
    var selectedIdsStringList = mutableListOf<String>()
    /**
     * Expects a JSON array of option ids: for "[12,40]", options 12 and 40 are loaded into
     * selectedList and "12" and "40" go into selectedIdsStringList. A value that Utils.hasContent
     * rejects leaves both lists empty.
     */
    var selectedMetaFields: String = ""
        set(value) {
            field = value
            try {
                // A new list is assigned instead of clearing the old one, so a list that was
                // handed to a dialog earlier keeps its contents.
                selectedList = ArrayList()
                selectedIdsStringList.clear()
                if (Utils.hasContent(value)) {
                    val jsonSelectedMetaFields = JSONArray(value)

                    for (i in 0 until jsonSelectedMetaFields.length()) {
                        val metaFieldOptionId = jsonSelectedMetaFields.getLong(i)
                        // An id with no stored option is not added to selectedList.
                        val metaFieldOption = DatabaseController.getDaoSession().metaFieldOptionsDao.load(metaFieldOptionId)
                        if (metaFieldOption != null) {
                            selectedList.add(metaFieldOption)
                        }
                        // selectedIdsStringList is cleared above, so it only holds ids from the
                        // latest value.
                        selectedIdsStringList.add(metaFieldOptionId.toString())
                    }
                }
            } catch (e: JSONException) {
                // If parsing fails partway, the lists keep whatever was added before the bad
                // element; an unparsable string leaves them both empty.
                e.printStackTrace()
            }
        }

    /**
     * The options the dialogs offer, passed to ProfileDropdownDialogHelper unchanged.
     */
    var dataList: List<MetaFieldOptions?>? = null
    /**
     * When true, the icon is hidden, isEditable is off and generateDialog opens no dialog; false
     * restores the icon and isEditable.
     */
    override var onlyDisplay = false
        set(value) {
            field = value
            if (value) {
                findViewById<ImageView>(R.id.dropDownIcon).visibility = GONE
                isEditable = false
            } else {
                findViewById<ImageView>(R.id.dropDownIcon).visibility = VISIBLE
                isEditable = true
            }
        }

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    /**
     * Overrides the parent's inflation hook with the dropdown layout, which supplies dropDownIcon
     * and the other views looked up here.
     */
    override fun initializeView() {
        LinearLayout.inflate(context, R.layout.mea_dropdown_text_view, this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Tint the dropdown icon's background and foreground layers
        val dropDownImage = findViewById<ImageView>(R.id.dropDownIcon)
        val layerDrawable = dropDownImage.background as LayerDrawable
        val gradientDrawable = layerDrawable.findDrawableByLayerId(R.id.background) as GradientDrawable
        val contentDrawable = layerDrawable.findDrawableByLayerId(R.id.icon)
        gradientDrawable.setColor(MeaColor.getInstance().backgroundColor)
        contentDrawable.setColorFilter(MeaColor.getInstance().corporateLinkColor, PorterDuff.Mode.SRC_ATOP)

        // Set false on every attach, whatever onlyDisplay set before; a selection is made through
        // the click listener below instead.
        isEditable = false

        inputHint = L.get(LKey.SETUP_LBL_PLEASE_SELECT)

        val editText = input
        editText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                generateDialog()
            }
        })

        // Repeats the isPrivate setter's icon styling, now at attach time.
        if (isPrivate) {
            val privateIcon = findViewById<MeaIcoMoonTextView>(R.id.privateIcon)
            privateIcon.setTextColor(MeaColor.getInstance().lighterFontColor)

            privateIcon.visibility = View.VISIBLE
            AccessibilityHelper.blockFocus(privateIcon)
        }

        // Each name gets ", " and the last two characters are cut: "A" and "B" give "A, B, "
        // (length 6), and substring(0, 4) yields "A, B". With an empty selectedList the input text
        // is left as it was.
        val selectedMetaFieldStringBuilder = StringBuilder()
        for (metaFieldOption in selectedList) {
            selectedMetaFieldStringBuilder.append(metaFieldOption.optionName).append(", ")
        }
        if (selectedMetaFieldStringBuilder.isNotEmpty()) {
            editText.setText(selectedMetaFieldStringBuilder.substring(0, selectedMetaFieldStringBuilder.length - 2))
        }

    }

    private fun generateDialog() {
        if (!onlyDisplay) {
            if (dropdownType == TYPE_SINGLE_CHOICE) {
                // Only the first entry of selectedList is passed as the current choice, or null
                // when nothing is selected.
                ProfileDropdownDialogHelper.createSingleChoiceProfileDialog(label.text.toString(), dataList, if (selectedList.isNotEmpty()) selectedList[0] else null, object : ProfileDropdownDialogHelper.SingleSelectListener {
                    override fun isSelected(selectedOption: MetaFieldOptions?) {
                        // Both lists are emptied before adding, so a single choice never keeps an
                        // earlier option, and a null choice clears both lists and the text.
                        selectedList.clear()
                        selectedIdsStringList.clear()
                        if (selectedOption != null) {
                            input.setText(selectedOption.optionName)
                            selectedIdsStringList.add(selectedOption.optionId.toString())
                            selectedList.add(selectedOption)
                        } else {
                            input.setText("")
                        }
                        AccessibilityHelper.requestFocus(input)
                    }
                }).show()
            } else {
                ProfileDropdownDialogHelper.createMultiChoiceProfileDialog(label.text.toString(), dataList, selectedList, object : ProfileDropdownDialogHelper.MultiSelectListener {
                    override fun isSelected(selectedOptions: List<MetaFieldOptions>?) {
                        // Rebuilds the ids and the joined text from the returned list, using the
                        // same ", " trimming as on attach, then takes that list object itself as
                        // selectedList.
                        selectedIdsStringList.clear()
                        val selectedMetaFieldStringBuilder = StringBuilder()
                        for (metaFieldOption in selectedOptions!!) {
                            selectedMetaFieldStringBuilder.append(metaFieldOption.optionName).append(", ")
                            selectedIdsStringList.add(metaFieldOption.optionId.toString())
                        }
                        if (selectedMetaFieldStringBuilder.isNotEmpty()) {
                            input.setText(selectedMetaFieldStringBuilder.substring(0, selectedMetaFieldStringBuilder.length - 2))
                        } else {
                            input.setText("")
                        }
                        selectedList = selectedOptions as ArrayList<MetaFieldOptions>
                        AccessibilityHelper.requestFocus(input)
                    }
                }).show()
            }

        }
    }

    /**
     * Values for dropdownType.
     */
    companion object {
        public var TYPE_SINGLE_CHOICE = 0
        public var TYPE_MULTI_CHOICE = 1
    }
}
