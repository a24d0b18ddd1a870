/*
 * Shows one person as a row with a round profile image, a bold name, two optional detail lines, a
 * divider and a chat icon. Each property setter stores its value and then looks up its child view
 * by id, copying the text or switching visibility between VISIBLE and GONE. Setting imageUrl
 * starts a Glide load right away. manualImageUrl only stores a URL until startImageLoading copies
 * it into imageUrl, so the load can be put off. Colours and the bold typeface are applied in
 * onFinishInflate, after the XML children exist.
 */
package net.caldetra.mea.view.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.RelativeLayout

import com.bumptech.glide.request.RequestOptions

import net.caldetra.mea.R
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.MeaGlide
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

class PersonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Each assignment starts a new load, showing the placeholder until the image arrives, with no
     * transition animation. The default empty value never reaches this setter.
     */
    var imageUrl = ""
        set(imageUrl) {
            field = imageUrl

            MeaGlide.with(this.context)
                    .load(imageUrl)
                    .apply(
                            RequestOptions()
                                    .placeholder(R.drawable.profile_placeholder)
                                    .dontAnimate()
                    )
                    .into(findViewById<RoundedImageViewGlide>(R.id.image))
        }
    /**
     * Loads nothing by itself, and startImageLoading is the only place that reads it.
     */
    var manualImageUrl = ""
    var primary: String = ""
        set(primary) {
            field = primary
            (findViewById(R.id.primaryField) as MeaRegularTextView).text = primary
        }
    var secondary: String = ""
        set(secondary) {
            field = secondary
            (findViewById(R.id.secondaryField) as MeaRegularTextView).text = secondary
        }
    var name: String = ""
        set(name) {
            field = name
            (findViewById(R.id.personName) as MeaRegularTextView).text = name
        }
    /**
     * The setter checks the stored field after assigning it, so true gives VISIBLE and false gives
     * GONE, which frees the line's layout space. The other three flags below work the same way.
     */
    var primaryVisible = false
        set(primaryVisible) {
            field = primaryVisible
            findViewById<MeaRegularTextView>(R.id.primaryField).visibility = if (this.primaryVisible) View.VISIBLE else View.GONE
        }
    var secondaryVisible = false
        set(secondaryVisible) {
            field = secondaryVisible
            findViewById<MeaRegularTextView>(R.id.secondaryField).visibility = if (this.secondaryVisible) View.VISIBLE else View.GONE
        }
    var dividerVisible = false
        set(dividerVisible) {
            field = dividerVisible
            findViewById<MeaDivider>(R.id.personDivider).visibility = if (this.dividerVisible) View.VISIBLE else View.GONE
        }
    var chatEnabled = false
        set(chatEnabled) {
            field = chatEnabled
            findViewById<MeaIcoMoonTextView>(R.id.chatIcon).visibility = if (this.chatEnabled) View.VISIBLE else View.GONE
        }

    /**
     * Fetched once when the view is constructed, so onFinishInflate uses this instance rather than
     * calling getInstance again.
     */
    private val colors = MeaColor.getInstance()

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<MeaRegularTextView>(R.id.personName).typeface = TypeFaces.bold
        findViewById<MeaRegularTextView>(R.id.personName).setTextColor(colors.fontColor)
        findViewById<MeaRegularTextView>(R.id.primaryField).setTextColor(colors.fontColor)
        findViewById<MeaRegularTextView>(R.id.secondaryField).setTextColor(colors.lighterFontColor)
    }

    /**
     * Routes through the imageUrl setter so the staged URL is loaded. Calling this again reloads
     * the same URL.
     */
    fun startImageLoading() {
        imageUrl = manualImageUrl
    }

    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo?) {
        super.onInitializeAccessibilityNodeInfo(info)
        // The safe calls skip both assignments when info is null.
        info?.isClickable = true
        // All three fields appear even when hidden or empty, so a name "A" with empty primary and
        // secondary reads "A, , , " followed by the localized label.
        info?.contentDescription = "$name, $primary, $secondary, ${L.str(R.string.tb_role_button)}"
    }

    companion object {
    }
}
