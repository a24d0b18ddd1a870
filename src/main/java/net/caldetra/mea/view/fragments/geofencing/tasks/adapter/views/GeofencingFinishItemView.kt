/*
 * A closing row view that uses the lighter background color and shows its label in the corporate
 * link color. On tablets it also adds extra space below itself.
 */
package net.caldetra.mea.view.fragments.geofencing.tasks.adapter.views

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import net.caldetra.mea.R
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.Utils
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

class GeofencingFinishItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(
    context,
    attrs,
    defStyleAttr
) {
    private val colors = MeaColor.getInstance()

    override fun onFinishInflate() {
        super.onFinishInflate()

        setBackgroundColor(colors.lighterBackgroundColor)
        this.findViewById<MeaRegularTextView>(R.id.label).setTextColor(colors.corporateLinkColor)
        // On tablets the bottom margin is set to 160 dp, converted to pixels. The cast needs the
        // layout params to be RecyclerView.LayoutParams, and the changed params are set back on
        // the view.
        if(Utils.isTablet(context)){
            val params = layoutParams as RecyclerView.LayoutParams
            params.bottomMargin = Utils.convertDpToPixel(160f).toInt()
            this.layoutParams = params
        }
    }
}
