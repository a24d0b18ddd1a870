/*
 * A labeled input row that turns its own integer constants into settings on an inner edit text,
 * plus a lock icon and theme colors. The constructor inflates the layout through the overridable
 * initializeView, looks up the child views, colors them and sets a default hint. The setters
 * depend on each other: isLocked assigns isEditable, and both isEditable and inputText read the
 * current inputType. Set inputType before isEditable, isLocked or inputText, or their
 * type-specific handling will not apply.
 */
package net.caldetra.mea.view.customViews.editText

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import net.caldetra.mea.R
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.util.AccessibilityHelper
import net.caldetra.mea.util.LinkToWebView
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

open class MeaLabeledEditTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    var layout: LinearLayout
    var label: MeaRegularTextView
    var lockIcon: MeaIcoMoonTextView
    var input: MeaRegularEditText

    open var inputType: Int = 0
        set(inputType) {
            field = inputType
            // TYPE_LINK gets the same plain text class as TYPE_TEXT. The two only differ when the
            // field is made non-editable, where isEditable adds link detection for links. An
            // unknown value is still stored in field but leaves the inner input type unchanged.
            when (inputType) {
                TYPE_TEXT -> input.inputType = InputType.TYPE_CLASS_TEXT
                TYPE_LINK -> input.inputType = InputType.TYPE_CLASS_TEXT
                TYPE_EMAIL -> input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                TYPE_PASSWORD -> input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                TYPE_PHONE -> input.inputType = InputType.TYPE_CLASS_PHONE
                TYPE_TEXTBLOCK -> {
                    input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                    // Text that is already present is run through Utils.prepareContent again, so
                    // switching to the text-block type reformats existing content.
                    input.setText(Utils.prepareContent(input.text.toString()))
                    // An editable text block is made non-focusable but clickable, so taps arrive
                    // as clicks instead of focusing the field for typing.
                    if (isEditable) {
                        input.isFocusable = false
                        input.isClickable = true
                    }
                }
                TYPE_NUMBER -> input.inputType = InputType.TYPE_CLASS_NUMBER
                else -> {
                }
            }
            invalidate()
        }

    var isSingleLine: Boolean = false
        set(singleLine) {
            field = singleLine

            input.setSingleLine(singleLine)
            if (!singleLine) {
                // setSingleLine(false) alone does not lift the line cap, so the maximum is set
                // explicitly to Integer.MAX_VALUE.
                input.setMaxLines(Integer.MAX_VALUE)
            } else {
                input.setMaxLines(1)
            }

            invalidate()
        }

    var imeOptions: Int = 0
        set(imeOption) {
            field = imeOption
            // Values other than IME_DONE and IME_NEXT are stored but leave input.imeOptions as it
            // was.
            when {
                imeOption == IME_DONE -> input.imeOptions = EditorInfo.IME_ACTION_DONE
                imeOption == IME_NEXT -> input.imeOptions = EditorInfo.IME_ACTION_NEXT
            }
            invalidate()
        }

    var isLocked: Boolean = false
        set(locked) {
            field = locked
            if (locked) {
                lockIcon.setTextColor(MeaColor.getInstance().lighterFontColor)
                lockIcon.visibility = VISIBLE
                // This runs the isEditable setter, so locking an email, phone or link field also
                // linkifies it.
                this.isEditable = false
                input.setTextColor(MeaColor.getInstance().lighterFontColor)
                input.isEnabled = false
                AccessibilityHelper.blockFocus(lockIcon)
            } else {
                lockIcon.visibility = GONE
                this.isEditable = true
                input.isEnabled = true
                input.setTextColor(MeaColor.getInstance().fontColor)
            }
            invalidate()
        }

    private val TAG = MeaLabeledEditTextView::class.java.simpleName

    var isEditable: Boolean = true
        set(editable) {
            field = editable
            // Focusability follows editable, but clickability is always on so linkified text can
            // still take taps.
            input.isFocusable = field
            input.isClickable = true
            // Linkify runs only for non-editable email, phone and link fields. For example, with
            // inputType TYPE_PHONE and editable false, phone numbers in the text become links
            // opened through LinkToWebView.
            if (!editable && (inputType == TYPE_EMAIL || inputType == TYPE_PHONE || inputType == TYPE_LINK)) {
                android.text.util.Linkify.addLinks(input, android.text.util.Linkify.WEB_URLS or android.text.util.Linkify.EMAIL_ADDRESSES or android.text.util.Linkify.PHONE_NUMBERS or android.text.util.Linkify.MAP_ADDRESSES)
                val linkToWebView = LinkToWebView(Controller.getInstance().currentActivity.supportFragmentManager)
                linkToWebView.openUrlExtern(true)
                input.setLinkTextColor(MeaColor.getInstance().corporateLinkColor)
                input.movementMethod = linkToWebView
            }
            // A non-editable text block is made focusable again and rebuilt from the stored
            // inputText property, with LinkToWebView handling link taps.
            if (!editable && inputType == TYPE_TEXTBLOCK) {
                input.isFocusable = true
                input.setText(Utils.prepareContent(this.inputText))
                val linkToWebView = LinkToWebView(Controller.getInstance().currentActivity.supportFragmentManager)
                linkToWebView.openUrlExtern(true)
                input.setLinkTextColor(MeaColor.getInstance().corporateLinkColor)
                input.movementMethod = linkToWebView
            }
            invalidate()
        }

    open var labelText = ""
        set(label) {
            field = label
            // The label text doubles as its content description for screen readers.
            this.label.text = label
            this.label.contentDescription = label

            invalidate()
        }

    var inputText = ""
        set(inputText) {
            field = inputText
            // Only text blocks go through Utils.prepareContent. Unlike the other setters, this one
            // does not call invalidate.
            if (this.inputType == TYPE_TEXTBLOCK) {
                input.setText(Utils.prepareContent(inputText))
            } else {
                input.setText(inputText)
            }
        }

    var inputHint = ""
        set(inputHint) {
            field = inputHint
            // The hint is shown only when accessibility is off. The property keeps the value
            // either way.
            if (!AccessibilityHelper.isAccessibilityEnabled(null)) {
                input.hint = inputHint
            }

            invalidate()
        }

    init {
        // The layout has to be inflated before the findViewById calls below, because they search
        // the inflated children.
        initializeView()
        layout = findViewById(R.id.view)
        label = findViewById(net.caldetra.mea.swjobmesse.R.id.label)
        lockIcon = findViewById(R.id.lockIcon)
        input = findViewById(net.caldetra.mea.swjobmesse.R.id.input)

        setBackgroundColor(MeaColor.getInstance().lighterBackgroundColor)
        label.setTextColor(MeaColor.getInstance().lighterFontColor)
        input.setTextColor(MeaColor.getInstance().fontColor)
        input.setBackgroundColor(MeaColor.getInstance().lighterBackgroundColor)

        //default:
        inputHint = L.get(LKey.SETUP_LBL_PLEASE_ENTER)
    }

    fun setErrorColor(error: Boolean) {
        if (error) {
            input.setTextColor(ContextCompat.getColor(context, R.color.failColor))
            label.setTextColor(ContextCompat.getColor(context, R.color.failColor))
            // Screen readers hear the error title followed by the label text, for example the
            // error title then "Email".
            input.contentDescription = "${L.get(LKey.ALERT_TITLE_ERROR)} ${label.text}"
        } else {
            label.setTextColor(MeaColor.getInstance().lighterFontColor)
            input.setTextColor(MeaColor.getInstance().fontColor)
        }
    }

    /**
     * This runs from the superclass init block, before any subclass property initializers. An
     * override must therefore not rely on subclass fields, and its layout must contain the view,
     * label, lockIcon and input ids.
     */
    protected open fun initializeView() {
        inflate(context, R.layout.mea_labeled_edit_text_view, this)
    }

    companion object {
        /**
         * The IME and TYPE constants reuse the values 0 and 1, so a constant only has meaning
         * together with the property it is assigned to.
         */
        const val IME_DONE = 0
        const val IME_NEXT = 1
        const val TYPE_TEXT = 0
        const val TYPE_EMAIL = 1
        const val TYPE_PASSWORD = 2
        const val TYPE_PHONE = 3
        const val TYPE_LINK = 4
        const val TYPE_TEXTBLOCK = 5
        const val TYPE_NUMBER = 6
    }
}
