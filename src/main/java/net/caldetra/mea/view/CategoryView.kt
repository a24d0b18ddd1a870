/*
 * A clickable row that shows a category name, a coloured circle and a right arrow, and presents
 * itself to accessibility as a button. Its children come from inflated XML, and onFinishInflate
 * styles the arrow and the name. The name and circleColor setters look children up by id on every
 * call. Used before inflation, they throw a NullPointerException.
 */
package net.caldetra.mea.view

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import net.caldetra.mea.R
import net.caldetra.mea.util.AccessibilityHelper
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView
import net.caldetra.mea.view.customViews.text.MeaRegularTextView
import net.caldetra.mea.view.iconFont.EIcon
import org.jetbrains.anko.textColor

class CategoryView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(
        context, attrs, defStyleAttr
) {
    private val colors = MeaColor.getInstance()

    init {
        AccessibilityHelper.setViewButtonRole(this)
    }

    /**
     * Also set as contentDescription, so screen readers announce the category name.
     */
    var name = ""
        set(value) {
            field = value
            findViewById<MeaRegularTextView>(R.id.categoryName).text = value
            contentDescription = value
        }

    var circleColor = 0xFF000000.toInt()
        set(value) {
            field = value
            // SRC_ATOP tints the circle's existing background while keeping its shape, so that
            // background must be defined in the layout.
            findViewById<View>(R.id.circle).background.setColorFilter(value, PorterDuff.Mode.SRC_ATOP)
        }

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<MeaIcoMoonTextView>(R.id.categoryArrow).setIcon(EIcon.ARROW_RIGHT)
        findViewById<MeaRegularTextView>(R.id.categoryName).textColor = colors.corporateLinkColor
        findViewById<MeaIcoMoonTextView>(R.id.categoryArrow).textColor = colors.corporateLinkColor
    }
}
