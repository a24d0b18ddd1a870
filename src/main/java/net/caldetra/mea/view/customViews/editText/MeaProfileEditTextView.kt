/*
 * A labeled edit text for profile fields that adds required, read-only and private flags, a
 * metaFieldId and a personKey. Setting isRequired appends a star to labelText, isReadOnly passes
 * its value on to isLocked, and isPrivate shows a tinted private icon. setLabel reads these flags
 * when it runs, so they must be set before it is called for the label and its spoken description
 * to reflect them.
 */
package net.caldetra.mea.view.customViews.editText

import android.content.Context
import android.util.AttributeSet
import android.view.View
import net.caldetra.mea.R
import net.caldetra.mea.util.AccessibilityHelper
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView

open class MeaProfileEditTextView : MeaLabeledEditTextView {
    var isPrivate: Boolean = false
        set(value) {
            field = value
            if (value) {
                val privateIcon = findViewById<MeaIcoMoonTextView>(R.id.privateIcon)
                privateIcon.setTextColor(MeaColor.getInstance().lighterFontColor)
                privateIcon.visibility = View.VISIBLE
                AccessibilityHelper.blockFocus(privateIcon)
            }
        }
    var metaFieldId: Long? = null
    var personKey: String = ""
        set(value) {
            field = value
        }
    var isRequired: Boolean = false
        set(value) {
            field = value
            // The endsWith check stops repeated true sets from stacking stars: "Name" becomes
            // "Name*" once. Setting false does not remove the star.
            if (isRequired) {
                if (!labelText.endsWith("*")) {
                    labelText = "$labelText*"
                }
            }
        }

    var isReadOnly: Boolean = false
        set(value) {
            field = value
            isLocked = value
        }


    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    open var onlyDisplay = false


    /**
     * The contentDescription is built in order: the required word (after any star is removed),
     * then not-editable, then not-public, each added after a space.
     */
    fun setLabel(labelText: String) {
        this.labelText = if (isRequired) "$labelText*" else labelText

        // This tests the argument, so a caller passing "Name*" is announced as required even when
        // isRequired is false.
        if (isRequired || labelText.contains("*")) {
            label.contentDescription = label.contentDescription.toString().replace("*", "") + " " + L.get(LKey.USER_LBL_REQUIRED)
        }

        if (isReadOnly) {
            label.contentDescription = "${label.contentDescription} ${L.get(LKey.USER_LBL_NOT_EDITABLE)}"
        }

        if (isPrivate) {
            label.contentDescription = "${label.contentDescription} ${L.get(LKey.USER_LBL_NOT_PUBLIC)}"
        }
    }
}
