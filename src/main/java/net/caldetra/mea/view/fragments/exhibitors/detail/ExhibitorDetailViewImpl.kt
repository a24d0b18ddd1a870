/*
 * Implements the exhibitor detail screen as a constraint layout hosting a single RecyclerView.
 * initializeView must run before items can appear: it creates the adapter, adds spacing decoration
 * on tablets and sets a staggered grid with one or two columns. exhibitorData keeps the list and
 * pushes each new value into the decoration and adapter when they exist. A list set before
 * initialization is therefore kept in items, but initializeView does not pass it on. Item clicks
 * from the adapter are forwarded unchanged to viewListener.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import net.caldetra.mea.R
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.Utils
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.ExhibitorDetailAdapter
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.ExhibitorSpacesItemDecoration
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.BaseExhibitorDetailItem
import org.jetbrains.anko.backgroundColor

class ExhibitorDetailViewImpl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), IExhibitorDetailView {
    /**
     * The getter always returns this layout itself, whatever value was last assigned through the
     * setter.
     */
    override var viewImpl: View
        get() = this
        set(value) {
            viewImplField = value
        }

    private var viewImplField: View? = null

    override var viewListener: IExhibitorDetailView.IExhibitorDetailViewListener? = null
    override var viewInitialized: Boolean = false

    private var adapter: ExhibitorDetailAdapter? = null
    private var itemDecoration: ExhibitorSpacesItemDecoration? = null
    private var items: List<BaseExhibitorDetailItem<*>> = mutableListOf()
    /**
     * Assigning replaces the list in three places, and the decoration and adapter are skipped
     * while still null.
     */
    override var exhibitorData: List<BaseExhibitorDetailItem<*>>
        get() = items
        set(value) {
            items = value
            itemDecoration?.items = value
            adapter?.items = value
        }

    /**
     * Bridges the adapter's click interface to the screen listener, passing type and data through
     * untouched.
     */
    private val adapterListener = object : BaseExhibitorDetailItem.ItemsListener {
        override fun onItemClicked(type: String, data: Any?) {
            viewListener?.onItemClicked(type, data)
        }
    }

    private val colors = MeaColor.getInstance()


    override fun initializeView(fragmentManager: FragmentManager, childFragmentManager: FragmentManager) {
        backgroundColor = colors.backgroundColor

        viewImpl?.apply {
            val isTablet = Utils.isTablet(context)
            // Two staggered columns on tablets, one on phones.
            val columns = if (isTablet) { 2 } else { 1 }

            adapter = ExhibitorDetailAdapter(context).apply {
                listener = adapterListener
                this.fragmentManager = fragmentManager
                this.childFragmentManager = childFragmentManager
            }

            if (isTablet) {
                // An 18 dp gap converted to pixels by Utils. The decoration exists only in this
                // tablet branch, so on phones it stays null.
                val spacingPx = Utils.convertDpToPixel(18F).toInt()

                itemDecoration = ExhibitorSpacesItemDecoration(spacingPx)

                findViewById<RecyclerView>(R.id.exhibitorDetailList).addItemDecoration(itemDecoration!!)
            }

            findViewById<RecyclerView>(R.id.exhibitorDetailList).adapter = adapter
            findViewById<RecyclerView>(R.id.exhibitorDetailList).layoutManager = StaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL)

            // Set last, so the fragment skips setup only after it has fully completed.
            viewInitialized = true
        }
    }

    /**
     * Forces a full rebind of every row, used after a favorite change.
     */
    override fun notifyDatasetChanged() {
        adapter?.notifyDataSetChanged()
    }

    companion object {
        const val STATE_RECYCLER_LAYOUT = "ExhibitorDetailView.recyclerViewState"
    }
}
