/*
 * Clickable action row made of a label and an icon, both tinted with the corporate link color. The
 * layout is inflated into the view at construction, so the property setters can look up actionIcon
 * and actionLabel directly. The icon can be set in three ways. iconResource and iconFont both
 * funnel into iconDrawable, whose setter is the only one that touches the image view. title sets
 * both the label text and the content description that accessibility announces.
 */
package net.caldetra.mea.view.customViews

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ImageViewCompat

import net.caldetra.mea.R
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.view.customViews.text.MeaRegularTextView
import net.caldetra.mea.view.iconFont.EIcon
import net.caldetra.mea.view.iconFont.IconFontDrawable

import org.jetbrains.anko.textColor

class ActionButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val colors = MeaColor.getInstance()

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_action_button, this, true)
    }

    /**
     * Android calls this after inflation from XML, so both children exist when the tint is
     * applied.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        findViewById<MeaRegularTextView>(R.id.actionLabel).textColor = colors.corporateLinkColor
        ImageViewCompat.setImageTintList(
            findViewById<ImageView>(R.id.actionIcon),
            ColorStateList.valueOf(colors.corporateLinkColor)
        )

    }

    /**
     * Announces the view as a button: with title "Save", the description becomes "Save, " followed
     * by the localized role string.
     */
    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo?) {
        super.onInitializeAccessibilityNodeInfo(info)
        info?.isClickable = true
        info?.contentDescription = "$contentDescription, " +
                L.str(R.string.tb_role_button)
    }

    var iconDrawable: Drawable? = null
        set(value) {
            field = value
            findViewById<ImageView>(R.id.actionIcon).setImageDrawable(iconDrawable)
        }

    var iconResource: Int = 0
        set(value) {
            field = value
            iconDrawable = context.getDrawable(value)
        }

    /**
     * The built glyph drawable is colored to match the tinted label.
     */
    var iconFont: EIcon = EIcon.DOCUMENTS
        set(value) {
            field = value
            iconDrawable = IconFontDrawable
                .IconFontDrawableBuilder(context, value)
                .apply {
                    setColor(colors.corporateLinkColor)
                }
                .build()
        }

    var title: String = ""
        set(value) {
            field = value
            findViewById<MeaRegularTextView>(R.id.actionLabel).text = value
            contentDescription = value
        }

    companion object
}
