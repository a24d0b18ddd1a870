/*
 * Shows one social-network profile link as an icon, a label and a text input, all inflated from a
 * layout and styled with the app's theme colors. The network, editable, profileUrl and labelText
 * setters each write their value straight into those child views, so the order of calls matters.
 * isReadOnly must be set before network to get the not-editable hint, and profileUrl must be set
 * before editable = false to get the shortened text. When not editable, a tap on the input opens
 * the full profile URL through ViewController.
 */
package net.caldetra.mea.view.customViews.editText

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import net.caldetra.mea.R
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

class MeaProfileSocialEditTextView : LinearLayout {

    var metaFieldId: Long? = null
    /**
     * Accepts SOCIAL_XING or SOCIAL_LINKEDIN; any other value is stored but leaves the icon, hint
     * and label color unchanged.
     */
    var network = 0
        set(value) {
            field = value
            if (value == SOCIAL_XING) {
                findViewById<ImageView>(R.id.icon).setImageResource(R.drawable.xing)
                input.hint = "https://www.xing.com/profile/example"
                findViewById<MeaRegularTextView>(R.id.label).setTextColor(Color.parseColor("#006064"))
            } else if (value == SOCIAL_LINKEDIN) {
                findViewById<ImageView>(R.id.icon).setImageResource(R.drawable.linkedin)
                input.hint = "https://www.linkedIn.com/in/example"
                findViewById<MeaRegularTextView>(R.id.label).setTextColor(Color.parseColor("#0288D1"))
            }
            // Checked after the network branch, so the not-editable hint replaces the example URL
            // hint.
            if (isReadOnly) {
                input.hint = L.get(LKey.USER_LBL_NOT_EDITABLE)
            }
        }
    var isReadOnly = false
    /**
     * Setting false swaps the full URL for its short form and adds the tap listener. Setting true
     * only makes the input focusable again and leaves the text and any listener in place.
     */
    var editable = false
        set(value) {
            field = value
            input.isFocusable = value
            // Stays clickable even when not focusable, so the tap listener below still fires.
            input.isClickable = true
            if (!value) {
                input.setText(generateShortUrl())
                input.setTextColor(MeaColor.getInstance().fontColor)
                input.setOnClickListener {
                    if (profileUrl.isNotBlank()) {
                        ViewController.getInstance().changeFragment(profileUrl, true, false, false)
                    }
                }
            }
            invalidate()
        }
    var profileUrl = ""
        set(value) {
            field = value
            // Writes the full URL into the input, so setting it after editable = false replaces
            // the short form.
            input.setText(value)
        }
    var labelText = ""
        set(value) {
            field = value
            findViewById<MeaRegularTextView>(R.id.label).text = value
            findViewById<MeaRegularTextView>(R.id.label).contentDescription = value
            invalidate()
        }

    private fun generateShortUrl(): String {
        if (profileUrl.isBlank()) return ""
        val splitted = profileUrl.split("/")
        var parsedValue = splitted[splitted.size - 1]
        if (parsedValue.isEmpty()) {
            parsedValue = splitted[splitted.size - 2]
        }
        return parsedValue
    }

    fun setErrorColor(error: Boolean) {
        if (error) {
            input.setTextColor(resources.getColor(R.color.failColor))
            // Prefixes the label with the localized error title so accessibility services announce
            // the field as failed. The non-error branch resets only the color and keeps this
            // description.
            input.contentDescription = L.get(LKey.ALERT_TITLE_ERROR) + " " + findViewById<MeaRegularTextView>(R.id.label).text
        } else {
            input.setTextColor(MeaColor.getInstance().fontColor)
        }
        invalidate()
    }

    /**
     * Unlike labelText, this changes only the visible text; the stored labelText and the content
     * description stay as they were.
     */
    fun setNetworkLabel(label: String){
        findViewById<MeaRegularTextView>(R.id.label).text = label
        invalidate()
    }


    /**
     * Assigned in init right after inflation; the setters above read it.
     */
    var input: EditText

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
    }

    init {
        inflate(context, R.layout.mea_social_edit_text_view, this)
        input = findViewById<EditText>(R.id.input)
        setBackgroundColor(MeaColor.getInstance().lighterBackgroundColor)
        findViewById<MeaRegularTextView>(R.id.label).setTextColor(MeaColor.getInstance().lighterFontColor)
        input.setTextColor(MeaColor.getInstance().fontColor)
        input.setBackgroundColor(MeaColor.getInstance().lighterBackgroundColor)

        if (isReadOnly) {
            editable = false
        }
    }

    companion object {
        /**
         * Network codes compared by the network setter.
         */
        val SOCIAL_XING = 0
        val SOCIAL_LINKEDIN = 1
    }

}
