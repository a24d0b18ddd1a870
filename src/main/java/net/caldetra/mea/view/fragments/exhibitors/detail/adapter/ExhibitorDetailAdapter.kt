/*
 * Supplies a RecyclerView with rows from a list of detail items, where each item declares its view
 * type and builds its own holder. When a holder is needed, the adapter finds the first item with
 * the requested type and passes it the inflater and both fragment managers. On bind, it gives the
 * item at that position the current listener and then lets the item bind itself. The fragment
 * managers must be set before holders are created, or views never receive them.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import net.caldetra.mea.R
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.BaseExhibitorDetailItem

class ExhibitorDetailAdapter(var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Assigning a new list triggers a full refresh, but changing the contents of the same list
     * object does not notify the RecyclerView.
     */
    var items: List<BaseExhibitorDetailItem<*>>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    var fragmentManager: FragmentManager? = null
    var childFragmentManager: FragmentManager? = null
    var listener: BaseExhibitorDetailItem.ItemsListener? = null

    init {
        // Stable ids come from each item's itemId. In the items shown, the id equals the view
        // type, so two items of the same type in one list would share an id.
        setHasStableIds(true)
    }

    override fun getItemViewType(position: Int): Int {
        return items?.get(position)?.viewType ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        items?.forEach {
            // The first matching item fills the new view in its onCreateView, so that item's data
            // ends up in the holder.
            if (it.viewType == viewType) {
                return it.onCreateHolder(parent, layoutInflater, fragmentManager, childFragmentManager)
            }
        }
        // Fallback used when no item has the requested type, for example when items is null.
        val view = layoutInflater.inflate(R.layout.item_dummy, parent)
        return DummyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        items?.let {
            // The listener is reassigned on every bind, so clicks reach whichever listener the
            // adapter holds at that moment.
            it[position].listener = listener
            it[position].internalOnBindView(holder)
        }
    }

    override fun getItemId(position: Int): Long {
        return items?.get(position)?.itemId ?: 0
    }

    inner class DummyViewHolder(var view: View) : RecyclerView.ViewHolder(view)

}
