/*
 * Applies a typeface to every tab title in a SmartTabLayout and sets a tab's spoken description,
 * adding a selected state to the active tab.
 */
package net.caldetra.mea.util

import android.graphics.Typeface
import android.widget.LinearLayout
import android.widget.TextView
import com.ogaclejapan.smarttablayout.SmartTabLayout
import net.caldetra.mea.R
import net.caldetra.mea.util.localization.L

object SmartTabUtil {
    fun setTypeface(tabStrip: SmartTabLayout) {
        setTypeface(tabStrip, TypeFaces.regular)
    }

    fun setTypeface(tabStrip: SmartTabLayout, typeface: Typeface) {
        // This assumes the first child is a LinearLayout of tabs and that every tab is a TextView;
        // custom tab views would throw ClassCastException.
        val firstChild = tabStrip.getChildAt(0) as LinearLayout
        val firstChildCount = firstChild.childCount
        for (i in 0 until firstChildCount) {
            val subChild = firstChild.getChildAt(i) as TextView
            subChild.typeface = typeface

        }
    }

    fun setCDForTab(view: TextView, active: Boolean) {
        val title = view.text.toString()
        // The active tab is announced as its title formatted into tb_state_selected, while an
        // inactive tab is announced as its bare title.
        val cd = if (active) {
            L.str(R.string.tb_state_selected, title)
        } else {
            title
        }
        view.contentDescription = cd
    }
}
