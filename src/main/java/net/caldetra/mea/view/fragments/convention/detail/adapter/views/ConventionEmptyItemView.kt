/*
 * A list-item view with nothing to act on, shown in place of a convention. After inflation it only
 * sets a muted text color and a localized message on its single label.
 */
package net.caldetra.mea.view.fragments.convention.detail.adapter.views

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import net.caldetra.mea.R
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

class ConventionEmptyItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val colors = MeaColor.getInstance()

    override fun onFinishInflate() {
        super.onFinishInflate()

        findViewById<MeaRegularTextView>(R.id.conventionEmptyLabel).apply {
            setTextColor(colors.lighterFontColor)
            // The text is fixed here, so the row needs no setters; the message comes from L at
            // inflation time.
            text = L.get(LKey.MULTI_LBL_NO_CONVENTION)
        }
    }
}
