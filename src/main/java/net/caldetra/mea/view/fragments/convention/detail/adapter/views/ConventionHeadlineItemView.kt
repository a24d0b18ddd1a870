/*
 * A section headline row with an optional divider below it. Callers set the headline text and the
 * divider flag through property setters, which push each value straight into the child views. The
 * setters look up children by id, so they must run after inflation. onFinishInflate applies only
 * the colors and does not apply stored values again.
 */
package net.caldetra.mea.view.fragments.convention.detail.adapter.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout

import net.caldetra.mea.R
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.view.customViews.text.MeaLightTextView

class ConventionHeadlineItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    var dividerVisible: Boolean = false
        set(value) {
            field = value
            // Visibility is read back through dividerVisibility, which uses the field just
            // assigned, so the divider always matches the newest value.
            findViewById<FrameLayout>(R.id.conventionHeadlineDivider).visibility = dividerVisibility()
        }
    var headline: String = ""
        set(value) {
            field = value
            findViewById<MeaLightTextView>(R.id.conventionHeadline).text = headline
        }
    private val colors = MeaColor.getInstance()

    /**
     * true gives VISIBLE and false gives GONE. GONE also frees the divider's space, so a row
     * without a divider is shorter.
     */
    private fun dividerVisibility(): Int{
        return if(dividerVisible){
            View.VISIBLE
        }else{
            View.GONE
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<MeaLightTextView>(R.id.conventionHeadline).apply {
            // The headline text uses the corporate background color as its text color, set against
            // the lighter background color.
            setTextColor(colors.corporateBackgroundColor)
            setBackgroundColor(colors.lighterBackgroundColor)
        }
    }
}
