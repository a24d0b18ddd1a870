/*
 * Defines one row of the document list: its view type, stable id, layout resource and how it binds
 * into a view of type T. The adapter calls onCreateHolder to inflate the layout, then
 * internalOnBindView, which forwards to the subclass.
 */
package net.caldetra.mea.view.fragments.documents.adapter.items

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

abstract class BaseDocumentItem<T: View>(val layoutRes: Int) {

    companion object {

        const val TYPE_SORT = 0
        const val TYPE_DOCUMENT = 1
        const val TYPE_EMPTY = 2

    }

    abstract val viewType: Int

    var listener: ItemsListener? = null
    abstract val itemId: Long

    fun onCreateHolder(parent: ViewGroup, inflater: LayoutInflater) : BaseDocumentViewHolder {
        val view = inflater.inflate(layoutRes, parent, false) as T
        return BaseDocumentViewHolder(view)
    }

    fun internalOnBindView(holder: RecyclerView.ViewHolder) {
        // Holders of any other class, such as the adapter's dummy holder, are skipped, so nothing
        // is bound into them.
        if (holder is BaseDocumentItem<*>.BaseDocumentViewHolder) {
            this.onBindView(holder.view as T)
        }
    }

    abstract fun onBindView(view: T)

    inner class BaseDocumentViewHolder(var view: T) : RecyclerView.ViewHolder(view)

    interface ItemsListener {

        fun onItemClicked(type: String, data: Any? = null)

    }

}
