/*
 * Builds a screen that shows a searchable grid of events with pull-to-refresh and a slide-down
 * menu of extra pages, and reports user actions to viewListener. Callers must run initializeView
 * once the inflated child views exist; it wires the search field, refresh gesture and buttons,
 * creates the menu animations and finally the adapter. Query changes go out through
 * onSearchQueryChanged, while setFilterConstraint and notifyDataSetChanged act on the adapter.
 * Until initializeView has run they do nothing. The more menu's visibility is shared state:
 * moreButton opens it, and every close path plays animTopOut, whose end listener hides it.
 */
package net.caldetra.mea.view.fragments.container

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SearchView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import kotlinx.android.synthetic.main.fragment_container.view.*

import net.caldetra.mea.R
import net.caldetra.mea.util.AccessibilityHelper
import net.caldetra.mea.util.BaseColors
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.Utils
import net.caldetra.mea.view.adapter.EventListRecyclerViewAdapter

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.sdk27.coroutines.onClick

class ContainerViewImpl @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), IContainerView {
    /**
     * Stays null until initAdapter runs, so the safe calls in setFilterConstraint and
     * notifyDataSetChanged skip work before then.
     */
    private var eventAdapter: EventListRecyclerViewAdapter? = null

    /**
     * Both animations are created in initializeAnimation and are only started from the more-menu
     * click paths.
     */
    private var animTopIn: TranslateAnimation? = null
    private var animTopOut: TranslateAnimation? = null

    private val queryTextListener : SearchView.OnQueryTextListener = object : SearchView.OnQueryTextListener{
        // Returning false leaves submit handling to the SearchView's default behaviour.
        override fun onQueryTextSubmit(s: String): Boolean {
            return false
        }

        // Every edit is forwarded, including a cleared query, and returning true marks it as
        // handled.
        override fun onQueryTextChange(s: String): Boolean {
            viewListener?.onSearchQueryChanged(s)

            return true
        }
    }

    // blocks the text selection action mode of the search field
    private val actionModeCallback = object : ActionMode.Callback {
        // Refusing to create the mode means no copy/paste toolbar appears for a text selection.
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean = false

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean = false

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean = false

        override fun onDestroyActionMode(mode: ActionMode) {}
    }
    /**
     * For refreshing Action
     *
     * True -> showing refresh animation
     */
    override var isRefreshing: Boolean = false
        get() = field
        set(value) {
            // The field is stored first, so the read of isRefreshing on the next lines already
            // sees the new value.
            field = value
            val layout = eventSwipeRefresh as SwipeRefreshLayout
            layout.setRefreshing(isRefreshing)
        }

    override var viewListener: IContainerView.IContainerViewListener? = null


    override fun initializeView() {
        // drop any focus the search view currently holds
        if(searchEvent!!.hasFocus()){
            searchEvent!!.clearFocus()
        }
        searchEvent.isFocusable = false

        /*
        Search watcher
        Forwards every query change to the viewListener
         */
        searchEvent.setOnQueryTextListener(queryTextListener)

        cancelSearch.setTextColor(BaseColors.meaBlue)
        cancelSearch.disableColorChange()
        // Cancel clears the query without submitting it, drops focus and restores the normal
        // header, hiding cancel again.
        cancelSearch.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                // Clearing the text also triggers onQueryTextChange, so the listener receives an
                // empty query.
                searchEvent.setQuery("", false)
                searchEvent.clearFocus()
                headerLayout.visibility = View.VISIBLE
                cancelSearch.visibility = View.GONE
                moreButton.visibility = View.VISIBLE
            }
        })

        /*
        Styling the search view
        The inner views of the SearchView are looked up by their android resource names

        The idAndroidResource is fetched via the Utils class
         */
        val searchTextView = searchEvent.findViewById(Utils.getAndroidResId(searchEvent, "search_src_text")) as EditText
        val searchIcon = searchEvent.findViewById(Utils.getAndroidResId(searchEvent, "search_mag_icon")) as ImageView
        val closeIcon = searchEvent.findViewById(Utils.getAndroidResId(searchEvent, "search_close_btn")) as ImageView
        val searchEditFrame = searchEvent.findViewById<View>(Utils.getAndroidResId(searchEvent, "search_plate"))

        // toggle header and cancel button while searching
        searchEvent.setOnQueryTextFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                headerLayout.visibility = View.GONE
                cancelSearch.visibility = View.VISIBLE
                moreButton.visibility = View.GONE
            } else if (searchTextView.text.isEmpty()) {
                headerLayout.visibility = View.VISIBLE
                cancelSearch.visibility = View.GONE
                moreButton.visibility = View.VISIBLE
            }
        }

        // prevent copy paste menu on search items
        searchTextView.setLongClickable(false)
        // Together with disabling long click, this keeps the selection menu from showing in the
        // search field.
        searchTextView.setCustomSelectionActionModeCallback(actionModeCallback)

        // setting new colours for search view
        searchTextView.setHintTextColor(BaseColors.grey155)
        searchTextView.setTextColor(Color.BLACK)
        searchTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)

        // SRC_ATOP tints only the icon's drawn pixels grey and leaves transparent areas untouched.
        searchIcon.drawable.setColorFilter(BaseColors.grey155, PorterDuff.Mode.SRC_ATOP)
        closeIcon.drawable.setColorFilter(BaseColors.grey155, PorterDuff.Mode.SRC_ATOP)
        searchEditFrame.backgroundColor = BaseColors.transparent

        // remove left margins and paddings inside the search view
        trimChildMargins(searchEvent)

        // smooth layout change
        animationLayout.getLayoutTransition().setDuration(200)

        /*
        Pull to refresh Event
        Forwards the refresh to the viewListener
         */
        eventSwipeRefresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {

                // only refresh swipeRefresh when manager started a refresh
                eventSwipeRefresh.setRefreshing(viewListener?.onSwipeRefresh()!!)
            }
        })

        // styling mainframe stuff
        catalogLabel.setTypeface(TypeFaces.bold)

        keyIcon.setColorFilter(BaseColors.meaBlue, PorterDuff.Mode.SRC_ATOP)

        /*
        Event Code Button
        Notifies the viewListener
        */
        eventCodeButton.onClick { viewListener?.onEventCodeClicked() }
        /*
        Scanner Button
        Notifies the viewListener
        */
        scannerButton.onClick {
            viewListener?.onScannerClicked()
        }

        AccessibilityHelper.blockFocus(scannerIcon)

        // The animations are created before the more-menu handlers that start them, and the
        // adapter is attached last.
        initializeAnimation()
        insertMoreFunctionality()

        initAdapter()
    }

    // filters the events shown by the eventAdapter
    override fun setFilterConstraint(constraint: String) {
        eventAdapter?.getFilter()?.filter(constraint)
    }

    override fun notifyDataSetChanged() {
        eventAdapter?.customNotifyDataSetChanged()
    }


    /**
     * Removes the left margin and the padding of all children, recursively
     * @param vg ViewGroup whose children get trimmed
     */
    private fun trimChildMargins( vg : ViewGroup){
        // The range is empty for a group with no children, so the loop body never runs.
        for (i in 0..vg.getChildCount() - 1) {
            val childAt = vg.getChildAt(i);
            
            // Recursing first means every nested descendant is trimmed as well, not only direct
            // children.
            if(childAt is ViewGroup){
                trimChildMargins(childAt)
            }

            val marginLp = childAt.getLayoutParams()
            // Only children with margin layout params have a left margin to reset, but the padding
            // reset below applies to each child.
            if(marginLp is ViewGroup.MarginLayoutParams){
                marginLp.leftMargin = 0
            }
            childAt.setPadding(0,0,0,0)
        }
    }

    /**
     * Initializing the eventAdapter
     * Responsible for rendering events
     */
    private fun initAdapter() {
        eventAdapter = EventListRecyclerViewAdapter()

        // Tablets get four columns and other devices two; this value is also the full-row span
        // used below.
        val maxColumns = if (Utils.isTablet(context)) 4 else 2

        val layoutManager = GridLayoutManager(eventRecyclerView.context , maxColumns)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup(){
            override fun getSpanSize(position: Int): Int {
                // View type 2 takes one column and every other type fills the row. For example,
                // with two columns, two type-2 items sit side by side, while an item of any other
                // type occupies both spans alone.
                return when(eventAdapter!!.getItemViewType(position)){
                    2 -> 1
                    else -> maxColumns
                }
            }
        }

        // Fixed size is off because filtering changes the item count and the grid's height.
        eventRecyclerView.setHasFixedSize(false)
        eventRecyclerView.setLayoutManager(layoutManager)
        eventRecyclerView.setAdapter(eventAdapter)
    }

    /**
     * Sets up the more button and its menu items
     */
    private fun insertMoreFunctionality() {
        moreButton.setColorFilter(BaseColors.meaBlue)
        moreButton.setContentDescription(resources.getString(R.string.more))
        moreButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // When the menu is hidden it is shown and slid in; otherwise it slides out, and
                // animTopOut's end listener hides it.
                if (moreLayout.getVisibility() == View.GONE) {
                    moreLayout.setVisibility(View.VISIBLE)
                    // This overlay catches taps outside the menu so that tapping it closes the
                    // menu.
                    clickToHideMoreButton.setVisibility(View.VISIBLE)
                    // Clearing any running slide lets a quick second tap restart the animation
                    // from its start.
                    moreLayout.clearAnimation()
                    moreLayout.startAnimation(animTopIn)
                } else {
                    moreLayout.clearAnimation()
                    moreLayout.startAnimation(animTopOut)
                }
            }
        })

        clickToHideMoreButton.onClick {
            checkMoreLayout()
        }

        //More Buttons
        imprintItem.disableColorChange()
        // Each menu item passes its own fixed page id to handleMoreItemClick.
        imprintItem.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                this@ContainerViewImpl.handleMoreItemClick(0)
            }
        })
        termsItem.disableColorChange()
        termsItem.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                this@ContainerViewImpl.handleMoreItemClick(2)
            }
        })
        privacyItem.disableColorChange()
        privacyItem.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                this@ContainerViewImpl.handleMoreItemClick(1)
            }
        })
        licenseItem.disableColorChange()
        licenseItem.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                this@ContainerViewImpl.handleMoreItemClick(5)
            }
        })
    }

    private fun handleMoreItemClick(pageId: Int){
        // The listener is notified first, then the menu closes.
        viewListener?.onMoreItemClicked(pageId)
        checkMoreLayout()
    }

    private fun checkMoreLayout() {
        // Closing only runs when the menu is visible, so a second call while hidden does nothing.
        if (moreLayout.getVisibility() == View.VISIBLE) {
            moreLayout.clearAnimation()
            moreLayout.startAnimation(animTopOut)
        }
    }

    private fun initializeAnimation() {
        // Only the Y values change: the menu moves from -0.4 of the parent's height to its place.
        // For example, with a parent 1000 px tall it starts 400 px above.
        animTopIn = TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -0.4f, Animation.RELATIVE_TO_PARENT, 0.0f)
        animTopIn!!.setDuration(300)

        // This reverses animTopIn, moving the menu from its place up to -0.4 of the parent's
        // height.
        animTopOut = TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -0.4f)
        animTopOut!!.setDuration(300)
        animTopOut!!.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationRepeat(animation: Animation) {

            }

            // Hiding waits for the end of the slide, so the menu stays visible while it moves and
            // the tap overlay goes away with it.
            override fun onAnimationEnd(animation: Animation) {
                moreLayout.setVisibility(View.GONE)
                clickToHideMoreButton.setVisibility(View.GONE)
            }
        })
    }

    companion object
}
