/*
 * A divider row view that takes its colors from the shared MeaColor palette. It paints its own
 * background and the top and bottom divider lines once inflation finishes.
 */
package net.caldetra.mea.view.fragments.geofencing.tasks.adapter.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import net.caldetra.mea.R
import net.caldetra.mea.util.MeaColor

class GeofencingDividerItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(
    context,
    attrs,
    defStyleAttr
) {
    private val colors = MeaColor.getInstance()

    override fun onFinishInflate() {

        // The child views already exist inside onFinishInflate, so the lookups by id can find them
        // before the super call.
        this.setBackgroundColor(colors.backgroundColor)
        this.findViewById<View>(R.id.topDivider).setBackgroundColor(colors.lighterFontColor)
        this.findViewById<View>(R.id.bottomDivider).setBackgroundColor(colors.lighterFontColor)
        super.onFinishInflate()
    }
}
