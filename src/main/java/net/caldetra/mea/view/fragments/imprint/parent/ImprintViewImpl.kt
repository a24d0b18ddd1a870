/*
 * Custom layout that wires a ViewPager to a SmartTabLayout strip, colors both from MeaColor and
 * forwards page changes to the listener. initializeView must run first, because it attaches the
 * adapter and creates the tabs that tabSelection and changeTextColor look up. Selecting a page, by
 * code or by the user, ends in changeTextColor, which highlights the active tab's text and dims
 * the rest.
 */
package net.caldetra.mea.view.fragments.imprint.parent

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import com.ogaclejapan.smarttablayout.SmartTabLayout

import kotlinx.android.synthetic.main.fragment_imprint.view.*

import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.SmartTabUtil

class ImprintViewImpl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), IImprintView {
    override var viewListener: IImprintView.IImprintViewListener? = null

    override var tabSelection: Int = 0
        set(value) {
            field = value
            // Selection goes through the strip's own tab click handling; value is a pager index,
            // not a tab id.
            imprintTabs.getTabAt(value).callOnClick()
            changeTextColor(imprintTabs, value)
        }

    private val colors = MeaColor.getInstance()

    override fun initializeView(manager: FragmentManager, navigationTabs: MutableList<Int>) {
        setBackgroundColor(colors.backgroundColor)

        val adapter = ImprintPagerAdapter(manager, navigationTabs)

        imprintViewPager.adapter = adapter

        //SmartTabLayout Stuff
        imprintTabs.setBackgroundColor(colors.lighterBackgroundColor)
        imprintTabs.setViewPager(imprintViewPager)
        imprintTabs.setDividerColors(colors.separatorColor)
        imprintTabs.setSelectedIndicatorColors(colors.corporateBackgroundColor)
        imprintTabs.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                changeTextColor(imprintTabs, position)
                // Reports the pager index, not the tab id, together with the adapter's title for
                // that page.
                viewListener?.onPageSelected(position, adapter.getPageTitle(position).toString())
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        // The pager starts on page 0, so that tab is highlighted until a selection is applied.
        changeTextColor(imprintTabs, 0)
        SmartTabUtil.setTypeface(imprintTabs)
    }

    private fun changeTextColor(tabStrip: SmartTabLayout, position: Int) {

        // Assumes the strip's first child holds the tabs and that each tab is a TextView; other
        // tab layouts fail these casts.
        val linearLayout = tabStrip.getChildAt(0) as LinearLayout
        val count = linearLayout.childCount

        for (i in 0 until count) {
            val tv1 = linearLayout.getChildAt(i) as TextView

            if (i == position) {
                tv1.setTextColor(colors.fontColor)
            } else {
                // Unselected tabs use the font color passed through changeColorSaturation with
                // 0.25.
                tv1.setTextColor(colors.changeColorSaturation(colors.fontColor, 0.25f))
            }
        }
    }

    companion object
}
