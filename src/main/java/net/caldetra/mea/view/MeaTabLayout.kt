/*
 * Tabbed container with a row of equally weighted text tabs above a single content frame, both
 * driven by a TabAdapter. Assigning adapter builds one tab label per position and shows position
 * 0. Tapping a label calls activateTab, which swaps the frame's only child for that position's
 * content view and marks the label active. Content views are requested from the adapter once per
 * position and kept in tabViewContainer, so switching back reuses the same view. The two
 * LayerDrawables are recolored from MeaColor once, at construction, and then handed to the labels
 * as backgrounds.
 */
package net.caldetra.mea.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import net.caldetra.mea.R
import net.caldetra.mea.util.MeaColor

import org.jetbrains.anko.sdk27.coroutines.onClick

class MeaTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * One instance of each shape is assigned to every label in that state, and init fills in the
     * colors of its layers.
     */
    private val activeShape = resources.getDrawable(R.drawable.tab_active) as LayerDrawable
    private val inactiveShape = resources.getDrawable(R.drawable.tab_inactive) as LayerDrawable
    private val colors = MeaColor.getInstance()
    private val inflater = LayoutInflater.from(context)

    /**
     * Both arrays stay null until an adapter is set, then hold one slot per tab position; a
     * content slot stays null until that tab is first shown.
     */
    private var tabsContainer: Array<TextView?>? = null
    private var tabViewContainer: Array<View?>? = null

    private var amountOfTabs = 0

    init {
        (activeShape.findDrawableByLayerId(R.id.mm_tab_active_1) as GradientDrawable)
            .setColor(colors.separatorColor)
        (activeShape.findDrawableByLayerId(R.id.mm_tab_active_2) as GradientDrawable)
            .setColor(colors.lighterBackgroundColor)
        (inactiveShape.findDrawableByLayerId(R.id.mm_tab_inactive_1) as GradientDrawable)
            .setColor(colors.separatorColor)
        (inactiveShape.findDrawableByLayerId(R.id.mm_tab_inactive_2) as GradientDrawable)
            .setColor(colors.backgroundColor)

        // Attaches widget_tab_layout, which supplies the tabContainer row and the
        // tabContentContainer frame that the later lookups expect.
        inflater.inflate(R.layout.widget_tab_layout, this, true)
    }

    var adapter: TabAdapter? = null
        set(value) {
            field = value
            initTabs()
        }

    fun activateTab(position: Int) {
        if (adapter != null) {
            val targetTab = tabsContainer?.get(position)
            var targetContent = tabViewContainer?.get(position)
            // tab content views are created lazily and cached
            if (targetContent == null) {
                targetContent = adapter?.getTab(position)
                tabViewContainer?.set(position, targetContent)
            }
            findViewById<FrameLayout>(R.id.tabContentContainer).removeAllViews()
            findViewById<FrameLayout>(R.id.tabContentContainer).addView(targetContent)

            // The reset must come before marking the target, otherwise the loop would overwrite
            // its active background.
            resetBackgrounds()
            targetTab?.background = activeShape
        }
    }

    private fun initTabs() {
        if (adapter != null) {
            amountOfTabs = adapter!!.getTabCount()
            tabViewContainer = arrayOfNulls(amountOfTabs)
            tabsContainer = arrayOfNulls(amountOfTabs)
            for (i in 0 until amountOfTabs) {
                createTab(adapter!!.getTabName(i), i)
            }
            // Requires a count of at least one, because activating position 0 indexes both arrays.
            activateTab(0)
        }
    }

    private fun createTab(tabName: String, position: Int) {
        val tabItemView = inflater.inflate(
            R.layout.widget_tab_layout_item,
            this,
            false
        ) as TextView
        tabItemView.text = tabName
        tabItemView.background = inactiveShape
        // position is captured per label, so each tap reactivates the tab that label was built
        // for.
        tabItemView.onClick {
            activateTab(position)
        }
        // The weight splits the row evenly: with 4 tabs, each label gets 1 / 4 = 0.25.
        val tabItemLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT,
            1F / amountOfTabs.toFloat()
        )
        tabItemView.layoutParams = tabItemLayoutParams

        findViewById<LinearLayout>(R.id.tabContainer).addView(tabItemView)
        tabsContainer?.set(position, tabItemView)
    }

    private fun resetBackgrounds() {
        tabsContainer?.forEach { view ->
            view?.background = inactiveShape
        }
    }

    abstract class TabAdapter {
        abstract fun getTabCount(): Int
        abstract fun getTabName(position: Int): String
        abstract fun getTab(position: Int): View
    }
}
