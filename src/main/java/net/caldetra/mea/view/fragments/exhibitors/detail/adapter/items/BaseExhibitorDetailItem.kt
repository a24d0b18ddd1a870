/*
 * Base for exhibitor detail rows: each subclass gives a layout, a view type and an id. The adapter
 * calls onCreateHolder to inflate the layout, hand over the fragment managers and run onCreateView
 * once. On every bind it calls internalOnBindView, which forwards to onBindView with the typed
 * view.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

/**
 * T must be the root view class of layoutRes, because the inflated view is cast to it without a
 * check.
 */
abstract class BaseExhibitorDetailItem<T : View>(val layoutRes: Int) {

    /**
     * These view type codes also serve as item ids in the subclasses, and the spacing decoration
     * uses some of them to skip padding.
     */
    companion object {
        const val TYPE_IMAGE_HEADER = 0
        const val TYPE_LOCATION = 1
        const val TYPE_CATEGORIES = 2
        const val TYPE_LOCATION_AND_CATEGORIES = 3
        const val TYPE_ACTIONS = 4
        const val TYPE_TABBED_INFOS = 5
        const val TYPE_GOODS_GROUPS = 6
        const val TYPE_EVENTS = 7
        const val TYPE_PERSONS = 8
        const val TYPE_ADRESS = 9
        const val TYPE_SINGLE_DOCS = 10
        const val TYPE_SINGLE_DESCR = 11
        const val TYPE_SINGLE_PRODUCTS = 12
    }

    abstract val viewType: Int

    abstract val itemId: Long

    /**
     * The adapter sets this before each bind.
     */
    var listener: ItemsListener? = null

    fun onCreateHolder(parent: ViewGroup,
                       inflater: LayoutInflater,
                       fragmentManager: FragmentManager?,
                       childFragmentManager: FragmentManager?): BaseDocumentViewHolder {
        // attachToRoot is false because RecyclerView attaches item views itself.
        @Suppress("UNCHECKED_CAST")
        val view = inflater.inflate(layoutRes, parent, false) as T

        // Managers are injected only when they are non-null and the view implements the matching
        // interface. This happens before onCreateView so that setup code can use them.
        if (fragmentManager != null && view is IFragmentManageable) {
            view.fragmentManager = fragmentManager
        }

        if (childFragmentManager != null && view is IChildFragmentManageable) {
            view.childFragmentManager = childFragmentManager
        }

        onCreateView(view)

        return BaseDocumentViewHolder(view)
    }

    fun internalOnBindView(holder: RecyclerView.ViewHolder) {
        // Holders of any other class, such as the adapter's dummy holder, are skipped silently.
        @Suppress("UNCHECKED_CAST")
        (holder as? BaseExhibitorDetailItem<*>.BaseDocumentViewHolder)?.view?.let { onBindView(it as T) }
    }

    open fun onCreateView(view: T) {

    }

    abstract fun onBindView(view: T)

    inner class BaseDocumentViewHolder(var view: T) : RecyclerView.ViewHolder(view)

    interface ItemsListener {
        // data defaults to null, and the favorite button passes its new Boolean state in it.
        fun onItemClicked(type: String, data: Any? = null)
    }
}
