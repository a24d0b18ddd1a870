/*
 * A LinearLayout showing the matchmaking tabs through a pager and a SmartTabLayout strip.
 * initializeView sets the pager options, colors the strip and registers a page listener. setPages
 * later builds the page adapter, attaches it to the pager and links the strip to the pager. The
 * selected tab's title gets the full font color and the others a desaturated one. This coloring is
 * applied once for page 0 when pages are set, then again on every page selection.
 */
package net.caldetra.mea.view.fragments.matchmaking.overview

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import com.ogaclejapan.smarttablayout.SmartTabLayout

import net.caldetra.mea.R
import net.caldetra.mea.model.greenDao.Person
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.SmartTabUtil
import net.caldetra.mea.view.customViews.MEAViewPager

class MatchMakingOverviewViewImpl @JvmOverloads constructor(private val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(mContext, attrs, defStyleAttr), IMatchMakingOverviewView {
    override var viewListener: IMatchMakingOverviewView.MatchMakingOverviewViewListener? = null
    private var adapter: MatchmakingPageAdapter? = null

    override fun initializeView() {
        // Keeps one page on each side of the visible page alive.
        findViewById<MEAViewPager>(R.id.matchmakingViewPager).offscreenPageLimit = 1
        findViewById<MEAViewPager>(R.id.matchmakingViewPager).setPagingEnabled(false)

        findViewById<SmartTabLayout>(R.id.viewpagertab).setBackgroundColor(MeaColor.getInstance().lighterBackgroundColor)
        findViewById<SmartTabLayout>(R.id.viewpagertab).setDividerColors(MeaColor.getInstance().separatorColor)
        findViewById<SmartTabLayout>(R.id.viewpagertab).setSelectedIndicatorColors(MeaColor.getInstance().corporateBackgroundColor)

        // The strip forwards pager events to this listener. Only onPageSelected acts, recoloring
        // the tab titles.
        findViewById<SmartTabLayout>(R.id.viewpagertab).setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {

            }

            override fun onPageSelected(position: Int) {
                changeTextColor(findViewById(R.id.viewpagertab), position)
            }

            override fun onPageScrollStateChanged(arg0: Int) {

            }
        })
    }

    override fun setPages(pages: List<String>, persons: List<Person>, groupIds: Array<String>?, childFragmentManager: FragmentManager) {
        // A null groupIds array throws here because of the non-null assertion.
        adapter = MatchmakingPageAdapter(pages, persons, groupIds!!, childFragmentManager)

        findViewById<MEAViewPager>(R.id.matchmakingViewPager).adapter = adapter

        findViewById<SmartTabLayout>(R.id.viewpagertab).setViewPager(findViewById<MEAViewPager>(R.id.matchmakingViewPager))

        // Page 0 is shown first, so its title is colored before any selection event arrives.
        changeTextColor(findViewById(R.id.viewpagertab), 0)
        SmartTabUtil.setTypeface(findViewById(R.id.viewpagertab))
    }

    /**
     * Assumes the strip's first child is a LinearLayout whose children are all TextViews, one per
     * tab. With position 1 of two tabs, tab 1 gets fontColor and tab 0 gets fontColor passed
     * through changeColorSaturation with 0.25.
     */
    private fun changeTextColor(tabStrip: SmartTabLayout, position: Int) {
        val linearLayout = tabStrip.getChildAt(0) as LinearLayout
        for (i in 0 until linearLayout.childCount) {
            val tv = linearLayout.getChildAt(i) as TextView
            if (i == position) {
                tv.setTextColor(MeaColor.getInstance().fontColor)
            } else {
                tv.setTextColor(MeaColor.getInstance().changeColorSaturation(MeaColor.getInstance().fontColor, .25f))
            }
        }

    }
}
