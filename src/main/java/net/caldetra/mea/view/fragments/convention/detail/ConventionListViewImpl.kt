/*
 * Provides the swipe-to-refresh root of the convention list, holding a RecyclerView with a
 * ConventionsAdapter and a two-column ConventionLayoutManager. initializeView must run first: it
 * creates the adapter and layout manager and hooks up the refresh gesture. setItems hands the same
 * list to both, and because it uses safe calls, items passed before initialization are dropped.
 * Item clicks arrive as string types and are forwarded to viewListener, as are swipe gestures.
 */
package net.caldetra.mea.view.fragments.convention.detail

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import net.caldetra.mea.R
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.Utils
import net.caldetra.mea.view.fragments.convention.detail.adapter.ConventionLayoutManager
import net.caldetra.mea.view.fragments.convention.detail.adapter.ConventionsAdapter
import net.caldetra.mea.view.fragments.convention.detail.adapter.items.BaseConventionItem

class ConventionListViewImpl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SwipeRefreshLayout(context, attrs), IConventionListView {

    override var viewListener: IConventionListView.IConventionListViewListener? = null

    private var adapter: ConventionsAdapter? = null
    private var gridManager: ConventionLayoutManager? = null
    private val colors = MeaColor.getInstance()
    private val globalPreferences = GlobalPreferences.getInstance()

    private var isTablet : Boolean = false
    override var isCommunity: Boolean = false



    override fun initializeView(isTabletView: Boolean, conventionIds: String) {
        this.isTablet = isTabletView;

        this.setBackgroundColor(colors.backgroundColor)

        initConventionList()
        initSwipeToRefresh()
    }

    override fun toggleRefreshing(enable: Boolean) {
        // Only sets the spinner state; no refresh callback is triggered from here.
        this.isRefreshing = enable
    }

    override fun setItems(items: List<BaseConventionItem<*>>) {
        // The layout manager and the adapter get the same list so they stay in step.
        gridManager?.items = items
        adapter?.items = items
    }

    private fun initConventionList() {
        adapter = ConventionsAdapter(context)
        adapter?.listener = itemsListener
        gridManager = ConventionLayoutManager(context, 2)
        gridManager?.isTablet = Utils.isTablet(context)

        // The inflated layout must contain a RecyclerView with id conventionList, or findViewById
        // fails here.
        findViewById<RecyclerView>(R.id.conventionList).layoutManager = gridManager
        findViewById<RecyclerView>(R.id.conventionList).adapter = adapter
    }

    private fun initSwipeToRefresh() {
        // A swipe only notifies the listener; the listener must stop the spinner through
        // toggleRefreshing.
        this.setOnRefreshListener {
            viewListener?.onSwipeToRefresh()
        }
    }

    private val itemsListener = object : BaseConventionItem.ItemsListener {
        override fun onItemClicked(type: String, data: Any?) {
            // Unknown type strings are ignored; for "conventionClicked" the data must be a Long,
            // or the cast throws.
            when (type) {
                "openEventCodeDialog" -> viewListener?.onEnterEventCode()
                "conventionClicked" -> viewListener?.onConventionClicked(data as Long)
                "twoFactorClicked" -> viewListener?.onTwoFactorClicked()
            }
        }
    }

    companion object
}
