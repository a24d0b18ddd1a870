/*
 * Feeds a RecyclerView from a list of BaseDocumentItem objects, each supplying its own view type,
 * stable id, layout and binding. The adapter only routes: it finds an item to create a holder,
 * passes the shared listener to an item just before binding it, and falls back to a dummy layout
 * when no item has the requested type.
 */
package net.caldetra.mea.view.fragments.documents.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import net.caldetra.mea.R
import net.caldetra.mea.view.fragments.documents.adapter.items.BaseDocumentItem

class DocumentsAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val layoutInflater: LayoutInflater
    /**
     * Each assignment redraws every row through notifyDataSetChanged, so rows are not updated or
     * animated one at a time.
     */
    var items: List<BaseDocumentItem<*>>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    var listener: BaseDocumentItem.ItemsListener? = null
    var context: Context

    init {
        this.context = context
        this.layoutInflater = LayoutInflater.from(this.context)
        this.setHasStableIds(true)
    }

    override fun getItemViewType(position: Int): Int {
        return items?.get(position)?.viewType ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any item of the requested type can create the holder because each item class fixes its
        // layout, so the first match is enough.
        val itemOfType = items?.firstOrNull() { it.viewType == viewType }

        if (itemOfType != null) {
            return itemOfType.onCreateHolder(parent, layoutInflater)
        }

        val itemView = layoutInflater.inflate(R.layout.item_dummy, parent)
        return DummyViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        items?.get(position)?.also {
            it.listener = listener
            it.internalOnBindView(holder)
        }
    }

    override fun getItemId(position: Int): Long {
        return items?.get(position)?.itemId ?: 0
    }

    inner class DummyViewHolder(var view: View) : RecyclerView.ViewHolder(view)
}
