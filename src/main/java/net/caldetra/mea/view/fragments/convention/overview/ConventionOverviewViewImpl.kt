/*
 * Builds the convention overview screen: a tab bar bound to a view pager, the toolbar's left
 * button, and a "more" dropdown of legal and settings items that slides in and out. initializeView
 * must run first, because it stores the fragment manager that initPager dereferences with !! and
 * builds the slide animations. initPager must come before initTabs so the tab bar binds to a pager
 * that already has an adapter. Each dropdown item reports its tap to viewListener and then closes
 * the dropdown. The terms and cookie items are hidden when their content is empty, and the slide
 * distance is shortened to match.
 */
package net.caldetra.mea.view.fragments.convention.overview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import com.ogaclejapan.smarttablayout.SmartTabLayout

import net.caldetra.mea.R
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.SmartTabUtil
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.text.MeaRegularTextView
import net.caldetra.mea.view.fragments.MeaFragment
import net.caldetra.mea.view.fragments.convention.overview.adapter.ConventionPagerAdapter

class ConventionOverviewViewImpl @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), IConventionOverviewView {
    /**
     * Set by initPager; getPagerTitle depends on it being non-null.
     */
    private var pagerAdapter: ConventionPagerAdapter? = null
    /**
     * Stored by initializeView and force-unwrapped in initPager, so calling initPager first
     * throws.
     */
    private var fragmentManager: FragmentManager? = null

    private val colors: MeaColor = MeaColor.getInstance()
    private val globalPreferences = GlobalPreferences.getInstance()

    /**
     * Both animations stay null until createAnimators runs inside initializeView.
     */
    private var animTopIn: TranslateAnimation? = null
    private var animTopOut: TranslateAnimation? = null
    /**
     * All click handlers use a safe call, so with no listener a dropdown tap only closes the menu.
     */
    override var viewListener: IConventionOverviewView.IConventionOverviewViewListener? = null

    // Child views are looked up on every access
    private val clickToHideMoreButton: RelativeLayout get() = findViewById(R.id.clickToHideMoreButton)
    private val imprintItem: MeaRegularTextView get() = findViewById(R.id.imprintItem)
    private val privacyItem: MeaRegularTextView get() = findViewById(R.id.privacyItem)
    private val termsItem: MeaRegularTextView get() = findViewById(R.id.termsItem)
    private val cookieItem: MeaRegularTextView get() = findViewById(R.id.cookieItem)
    private val settingsItem: MeaRegularTextView get() = findViewById(R.id.settingsItem)
    private val moreLayout: LinearLayout get() = findViewById(R.id.moreLayout)
    private val conventionViewPager: ViewPager get() = findViewById(R.id.conventionViewPager)
    private val conventionTabBar: SmartTabLayout get() = findViewById(R.id.conventionTabBar)

    companion object {
    }


    /**
     * Sets the background, stores the manager and prepares the dropdown animations; the pager and
     * dropdown setup rely on this having run.
     */
    override fun initializeView(manager: FragmentManager) {
        this.fragmentManager = manager

        setBackgroundColor(colors.backgroundColor)

        createAnimators()
    }


    override fun insertDropdown() {
        clickToHideMoreButton.setOnClickListener {
            checkMoreLayout()
        }
        imprintItem.text = L.get(LKey.IMPRINT_BTN_SEGMENTED_CONTROL_IMPRINT)
        imprintItem.disableColorChange()
        imprintItem.setOnClickListener {
            viewListener?.onImprintClicked()
            checkMoreLayout()
        }
        privacyItem.text = L.get(LKey.IMPRINT_BTN_SEGMENTED_CONTROL_POLICY)
        privacyItem.disableColorChange()
        privacyItem.setOnClickListener {
            viewListener?.onPrivacyClicked()
            checkMoreLayout()
        }

        if (Utils.prepareContent(globalPreferences.terms).toString().isEmpty()) {
            termsItem.visibility = View.GONE
        } else {
            termsItem.text = L.get(LKey.IMPRINT_BTN_SEGMENTED_CONTROL_TERMS)
            termsItem.disableColorChange()
            termsItem.setOnClickListener {
                viewListener?.onTermsClicked()
                checkMoreLayout()
            }
        }

        if (Utils.prepareContent(globalPreferences.cookie).toString().isEmpty()) {
            cookieItem.visibility = View.GONE
        } else {
            cookieItem.text = L.get(LKey.IMPRINT_BTN_SEGMENTED_CONTROL_COOKIES)
            cookieItem.disableColorChange()
            cookieItem.setOnClickListener {
                viewListener?.onCookieClicked()
                checkMoreLayout()
            }
        }


        settingsItem.text = L.get(LKey.SETTINGS_NAV_ITEM_TITLE)
        settingsItem.disableColorChange()
        settingsItem.setOnClickListener {
            viewListener?.onSettingsClicked()
            checkMoreLayout()
        }
    }

    /**
     * Both animations move the dropdown vertically by animHeight, a fraction of the parent's
     * height. The fraction is derived from whether the terms and cookie content is empty.
     */
    private fun createAnimators() {
        // The dropdown height shrinks by one step for each hidden item
        val start = when (Utils.prepareContent(globalPreferences.terms).toString().isEmpty()) {
            true -> 0.4f
            false -> 0.5f
        }
        // Worked example: with terms and cookies both present, start is 0.5 and animHeight is
        // -0.5. With both empty, 0.4 - 0.1 gives -0.3. With only cookies empty, 0.5 - 0.1 gives
        // -0.4.
        val animHeight = when (Utils.prepareContent(globalPreferences.cookie).toString().isEmpty()) {
            true -> start - 0.1f
            false -> start
        } * (-1)

        // The slide-in starts animHeight of the parent height above the resting place and ends at
        // rest.
        animTopIn = TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                animHeight, Animation.RELATIVE_TO_PARENT, 0.0f)
        animTopIn?.duration = 300

        animTopOut = TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, animHeight)
        animTopOut?.duration = 300

        // The dropdown stays visible while it slides out. Both views are set to GONE only once the
        // animation ends, so the next toggle sees the closed state.
        animTopOut?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                moreLayout.visibility = View.GONE
                clickToHideMoreButton.visibility = View.GONE
            }

            override fun onAnimationStart(animation: Animation) {

            }
        })

    }

    /**
     * The exit animation starts only when the dropdown is open, so an item tap while it is closed
     * changes nothing.
     */
    private fun checkMoreLayout() {
        if (moreLayout.visibility == View.VISIBLE) {
            moreLayout.clearAnimation()
            moreLayout.startAnimation(animTopOut)
        }
    }


    /**
     * The views must be made visible before the slide-in starts. While the slide-out runs,
     * visibility is still VISIBLE, so a second toggle restarts the slide-out rather than
     * reopening.
     */
    override fun toggleDropdownAnimation() {
        if (moreLayout.visibility == View.GONE) {
            moreLayout.visibility = View.VISIBLE
            clickToHideMoreButton.visibility = View.VISIBLE
            moreLayout.clearAnimation()
            moreLayout.startAnimation(animTopIn)
        } else {
            moreLayout.clearAnimation()
            moreLayout.startAnimation(animTopOut)
        }
    }


    /**
     * An empty currentConventionString disables the menu button and wires the dropdown. The left
     * button then shows the profile when the user is logged in and login is enabled or a login
     * provider is set, and shows back otherwise. Any other value only enables the menu button, and
     * the dropdown is left unwired.
     */
    override fun initToolbar(fragment: MeaFragment) {
        if (globalPreferences.currentConventionString.isEmpty()) {
            fragment.disableMenuButton()
            insertDropdown()
            if (UserManager.isLoggedIn() && (globalPreferences.loginEnabled || globalPreferences.loginProvider)) {
                enableProfileButton(fragment)
            } else {
                fragment.enableLeftMultiPurposeButton(R.drawable.back_icon, View.OnClickListener {
                    viewListener?.onBackClicked()
                })
            }
        } else {
            fragment.enableMenuButton()
        }
    }


    /**
     * The adapter is given the stored fragment manager together with the tab list and convention
     * ids.
     */
    override fun initPager(pagerTabs: List<Int>, conventionIds: String) {
        pagerAdapter = ConventionPagerAdapter(fragmentManager!!, pagerTabs, conventionIds)
        conventionViewPager.adapter = pagerAdapter
    }

    /**
     * The tab bar binds to the pager, so initPager must have set an adapter beforehand.
     */
    override fun initTabs() {
        conventionTabBar.setBackgroundColor(colors.lighterBackgroundColor)
        conventionTabBar.setDistributeEvenly(true)
        conventionTabBar.setViewPager(conventionViewPager)

        conventionTabBar.setDividerColors(colors.separatorColor)
        conventionTabBar.setSelectedIndicatorColors(colors.corporateBackgroundColor)
        conventionTabBar.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // The new tab is highlighted before the listener learns the position and its title.
            override fun onPageSelected(position: Int) {
                changeTextColor(conventionTabBar, position)
                viewListener?.onPageSelected(position, getPagerTitle(position))
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
        // The first tab is highlighted and clicked so that page 0 is selected from the start; the
        // colour is applied both before and after the click.
        changeTextColor(conventionTabBar, 0)
        conventionTabBar.getTabAt(0).callOnClick()
        changeTextColor(conventionTabBar, 0)
        SmartTabUtil.setTypeface(conventionTabBar)
    }

    override fun hideTabs() {
        conventionTabBar.visibility = View.GONE
    }

    /**
     * Throws if initPager has not run or if the adapter returns no title for this position.
     */
    override fun getPagerTitle(position: Int): String {
        return pagerAdapter?.getPageTitle(position)!!.toString()
    }

    override fun enableProfileButton(fragment: MeaFragment) {
        fragment.enableLeftMultiPurposeButton(R.drawable.profile, View.OnClickListener {
            viewListener?.onProfileClicked()
        })
    }

    override fun disableProfileButton(fragment: MeaFragment) {
        // The profile icon stays in place, but its listener is empty, so a tap does nothing.
        fragment.enableLeftMultiPurposeButton(R.drawable.profile, View.OnClickListener {})
    }

    /**
     * Assumes the tab layout's first child is a LinearLayout whose children are all TextViews. The
     * tab at position gets fontColor, and every other tab gets fontColor passed through
     * changeColorSaturation with 0.25.
     */
    private fun changeTextColor(tabStrip: SmartTabLayout, position: Int) {
        val tab = tabStrip.getChildAt(0) as LinearLayout
        for (i in 0 until tab.childCount) {
            if (i == position) {
                (tab.getChildAt(i) as TextView).setTextColor(colors.fontColor)
            } else {
                (tab.getChildAt(i) as TextView).setTextColor(colors.changeColorSaturation(colors.fontColor, 0.25f))
            }
        }
    }
}
