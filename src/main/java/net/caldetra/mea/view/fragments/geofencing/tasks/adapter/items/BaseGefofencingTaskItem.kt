/*
 * Row models for a geofencing task list shown in a RecyclerView, where each subclass supplies a
 * layout, a view type constant and a fixed item id. onCreateHolder inflates the layout into a
 * holder tied to this item. internalOnBindView later casts that holder's view back to T and passes
 * it to onBindView. Subclasses report clicks through the optional listener, and a null listener
 * drops them.
 */
package net.caldetra.mea.view.fragments.geofencing.tasks.adapter.items

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

abstract class BaseGefofencingTaskItem<T: View>(@LayoutRes val layoutRes: Int) {
    /**
     * View type constants, one for each subclass, so the adapter can tell row layouts apart.
     */
    companion object{
        const val TYPE_START_END = 0
        const val TYPE_ROLE = 1
        const val TYPE_TASK = 2
        const val TYPE_DIVIDER = 3
        const val TYPE_FINISH = 4
    }

    var listener: ItemsListener? = null

    abstract fun getViewType(): Int
    abstract fun onBindView(view: T)
    abstract fun getItemId(): Long

    fun onCreateHolder(parent: ViewGroup, inflater: LayoutInflater): BaseGeofencingTaskViewHolder {
        // The cast to T is unchecked because of erasure, so a layout whose root is not T fails
        // only later, when onBindView uses the view.
        @Suppress("UNCHECKED_CAST")
        return BaseGeofencingTaskViewHolder(inflater.inflate(layoutRes, parent, false) as T)
    }

    inner class BaseGeofencingTaskViewHolder(var view: T) : RecyclerView.ViewHolder(view)

    /**
     * Holders of any other class are silently ignored, so nothing is bound for them.
     */
    fun internalOnBindView(holder: RecyclerView.ViewHolder) {
        if (holder is BaseGefofencingTaskItem<*>.BaseGeofencingTaskViewHolder) {
            val view: T = holder.view as T
            onBindView(view)
        }
    }

    interface ItemsListener {
        /**
         * The meaning of type and of the optional payloads is set by each subclass's click
         * constant.
         */
        fun onItemClicked(type: String, data: Any? = null, data2: Any? = null)
    }
}
