/*
 * Base for entries of the convention detail list: a subclass names its layout, a view-type code
 * and how to fill its view. onCreateHolder wraps the inflated layout in a holder;
 * internalOnBindView later hands that holder's view to onBindView, and clicks go out through
 * listener.
 */
package net.caldetra.mea.view.fragments.convention.detail.adapter.items

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

abstract class BaseConventionItem<T : View>(@LayoutRes val layoutRes : Int) {

    companion object {
        const val TYPE_EVENT_CODE = 0
        const val TYPE_HEADLINE = 1
        const val TYPE_CONVENTION = 2
        const val TYPE_TWO_FACTOR = 3
        const val TYPE_EMPTY = 4
    }

    var listener: ItemsListener? = null

    fun onCreateHolder(parent : ViewGroup, inflater : LayoutInflater) : BaseConventionViewHolder {
        // The layout's root view must be a T, since the cast is unchecked.
        return BaseConventionViewHolder(inflater.inflate(layoutRes, parent, false) as T)
    }

    fun internalOnBindView(holder: RecyclerView.ViewHolder) {
        if (holder is BaseConventionItem<*>.BaseConventionViewHolder) {
            onBindView(holder.view as T)
        }
    }

    abstract fun onBindView(view: T)

    abstract fun getViewType() : Int

    inner class BaseConventionViewHolder(var view : T) : RecyclerView.ViewHolder(view)

    interface ItemsListener {
        fun onItemClicked(type : String, data : Any? = null)
    }
}
