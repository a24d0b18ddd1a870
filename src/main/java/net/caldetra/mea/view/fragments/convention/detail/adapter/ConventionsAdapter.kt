/*
 * RecyclerView adapter that lets each item create and bind its own view holder. View types come
 * from the items themselves. Assigning the list refreshes every row, and the shared listener is
 * passed to each item when it is bound.
 */
package net.caldetra.mea.view.fragments.convention.detail.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.caldetra.mea.R
import net.caldetra.mea.view.fragments.convention.detail.adapter.items.BaseConventionItem

class ConventionsAdapter(var context: Context): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: List<BaseConventionItem<*>>? = null
        set(value) {
            field = value
            // Rebinds every visible row, because the whole list may have changed.
            notifyDataSetChanged()
        }

    var listener: BaseConventionItem.ItemsListener? = null

    private val layoutInflater  = LayoutInflater.from(context)

    override fun getItemViewType(position: Int): Int {
        // Falls back to type 0 when there is no list.
        return items?.get(position)?.getViewType() ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Uses the first item whose view type matches. This means all items of one type must
        // create the same kind of holder.
        items?.forEach {
            if (it.getViewType() == viewType) {
                return it.onCreateHolder(parent, layoutInflater)
            }
        }
        // Used when no item matches the view type, for example after the list was cleared.
        val lView = layoutInflater.inflate(R.layout.item_dummy, parent, false)
        return DummyBaseConventionViewHolder(lView)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The listener is set on the item just before binding, so each bind uses the adapter's
        // current listener.
        items?.get(position)?.apply {
            listener = this@ConventionsAdapter.listener
            internalOnBindView(holder)
        }
    }

    inner class DummyBaseConventionViewHolder(var view: View):RecyclerView.ViewHolder(view)

}
