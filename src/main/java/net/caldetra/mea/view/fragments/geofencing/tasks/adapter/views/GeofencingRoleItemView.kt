/*
 * A flat card view that styles a role row. The role label and role value use the lighter font
 * color, with the value in bold. The name uses the corporate link color on the lighter card
 * background.
 */
package net.caldetra.mea.view.fragments.geofencing.tasks.adapter.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.cardview.widget.CardView
import net.caldetra.mea.R
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

class GeofencingRoleItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(
    context,
    attrs,
    defStyleAttr
) {
    private val colors = MeaColor.getInstance()
    override fun onFinishInflate() {
        super.onFinishInflate()

        // No elevation and no corner-overlap padding keep the card flat against its background.
        this.cardElevation = 0f
        this.preventCornerOverlap = false
        this.setCardBackgroundColor(colors.lighterBackgroundColor)
        this.findViewById<MeaRegularTextView>(R.id.roleLabel).setTextColor(colors.lighterFontColor)
        this.findViewById<MeaRegularTextView>(R.id.role).setTextColor(colors.lighterFontColor)
        this.findViewById<MeaRegularTextView>(R.id.role).typeface = TypeFaces.bold
        // disableColorChange is called on the name view before it is given the link color. The
        // name is then cut at its end with an ellipsis when it does not fit.
        this.findViewById<MeaRegularTextView>(R.id.name).disableColorChange()
        this.findViewById<MeaRegularTextView>(R.id.name).setTextColor(colors.corporateLinkColor)
        this.findViewById<MeaRegularTextView>(R.id.name).ellipsize = TextUtils.TruncateAt.END
    }
}
