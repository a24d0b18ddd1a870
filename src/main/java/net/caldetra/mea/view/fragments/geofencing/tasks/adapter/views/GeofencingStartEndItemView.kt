/*
 * A start or end marker row. Its flag icon and label use the corporate link color, the label is
 * bold, and its divider uses the corporate background color.
 */
package net.caldetra.mea.view.fragments.geofencing.tasks.adapter.views

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import net.caldetra.mea.R
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.view.customViews.MeaDivider
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

class GeofencingStartEndItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(
    context,
    attrs,
    defStyleAttr
) {
    private val colors = MeaColor.getInstance()

    override fun onFinishInflate() {
        // The children are fully inflated when this callback runs, so all styling is applied
        // before the super call without null lookups.
        this.findViewById<MeaIcoMoonTextView>(R.id.flagIcon).setTextColor(colors.corporateLinkColor)
        this.findViewById<MeaRegularTextView>(R.id.label).setTextColor(colors.corporateLinkColor)
        this.findViewById<MeaRegularTextView>(R.id.label).typeface = TypeFaces.bold
        this.findViewById<MeaDivider>(R.id.divider).setBackgroundColor(colors.corporateBackgroundColor)
        super.onFinishInflate()
    }
}
