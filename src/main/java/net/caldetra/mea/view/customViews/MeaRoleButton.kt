/*
 * Builds a role toggle by inflating a layout holding a text label and an icon text view, then
 * paints both from the shared MeaColor palette. The icon keeps one fixed look: link-colour fill,
 * contrast-colour glyph and a 2dp contrast stroke. The label switches between two looks through
 * checked: link fill with contrast text when on, lighter background with normal font colour when
 * off. name and icon store their value and push it straight into the matching child view.
 */
package net.caldetra.mea.view.customViews

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.RelativeLayout

import net.caldetra.mea.R
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.Utils
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

class MeaRoleButton @JvmOverloads constructor(private val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(mContext, attrs, defStyleAttr) {

    private val roleName: MeaRegularTextView
    private val roleIcon: MeaIcoMoonTextView
    var icon: String? = null
        set(icon) {
            field = icon
            this.roleIcon.text = icon
        }
    var name: String? = null
        set(name) {
            field = name
            this.roleName.text = name
        }

    /**
     * The default false does not run this setter, so init paints the unchecked look itself. Every
     * assignment repaints, even when the value is unchanged.
     */
    var checked: Boolean = false
        set(checked) {
            field = checked

            if (checked) {
                // The label's background must be a GradientDrawable for this cast to succeed, and
                // the same holds in the else branch and in init.
                val roleButtonBackground = roleName.background as GradientDrawable
                roleButtonBackground.setColor(MeaColor.getInstance().corporateLinkColor)

                roleName.setTextColor(MeaColor.getInstance().corporateContrastColor)
            } else {
                val roleButtonBackground = roleName.background as GradientDrawable
                roleButtonBackground.setColor(MeaColor.getInstance().lighterBackgroundColor)

                roleName.setTextColor(MeaColor.getInstance().fontColor)
            }
        }

    init {
        inflate(context, R.layout.mea_role_button, this)

        roleName = findViewById(R.id.roleName)
        roleIcon = findViewById(R.id.roleIcon)

        roleName.setTextColor(MeaColor.getInstance().fontColor)
        roleName.disableColorChange()

        // Gives the same fill as checked = false, so a fresh button matches the unchecked state.
        val roleButtonBackground = roleName.background as GradientDrawable
        roleButtonBackground.setColor(MeaColor.getInstance().lighterBackgroundColor)

        roleIcon.setTextColor(MeaColor.getInstance().corporateContrastColor)

        val roleIconBackground = roleIcon.background as GradientDrawable
        roleIconBackground.setColor(MeaColor.getInstance().corporateLinkColor)


        // The 2dp stroke is converted to pixels so its width follows screen density.
        roleIconBackground.setStroke(Utils.convertDpToPixel(2f).toInt(), MeaColor.getInstance().corporateContrastColor)
    }
}
