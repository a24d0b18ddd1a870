/*
 * Row for a goods group that shows a name, an arrow icon and a divider, colored from MeaColor. It
 * inflates nothing itself, so goodsGroupName, goodsArrowText and goodsDivider must already be its
 * children from the XML it is declared in. onFinishInflate colors them once they exist. The
 * setters for name and dividerVisible also look these children up, so they need inflation to be
 * finished.
 */
package net.caldetra.mea.view.customViews

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.RelativeLayout

import net.caldetra.mea.R
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

class GoodsGroupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(
    context,
    attrs,
    defStyleAttr
) {

    private val colors = MeaColor.getInstance()

    override fun onFinishInflate() {
        super.onFinishInflate()

        findViewById<MeaRegularTextView>(R.id.goodsGroupName).setTextColor(colors.fontColor)
        findViewById<MeaIconImageView>(R.id.goodsArrowText).setColorFilter(colors.corporateLinkColor, PorterDuff.Mode.SRC_ATOP)
    }

    /**
     * Reads as a button: for example, name "Fruit" gives "Fruit, " followed by the localized role
     * string.
     */
    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo?) {
        super.onInitializeAccessibilityNodeInfo(info)
        info?.isClickable = true
        info?.contentDescription =
                name +", "+
                L.str(R.string.tb_role_button)
    }

    var name: String = ""
        set(value) {
            field = value
            findViewById<MeaRegularTextView>(R.id.goodsGroupName).text = name
        }

    /**
     * GONE also removes the divider's space from the layout.
     */
    var dividerVisible: Boolean = true
        set(value) {
            field = value
            findViewById<MeaDivider>(R.id.goodsDivider).visibility = if(value) View.VISIBLE else View.GONE
        }

    companion object
}
