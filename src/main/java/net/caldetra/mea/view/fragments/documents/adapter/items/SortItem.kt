/*
 * Shows the sort options in one row and forwards the id of the chosen option to the listener as a
 * sortChanged event, dropping the callback's second value.
 */
package net.caldetra.mea.view.fragments.documents.adapter.items

import net.caldetra.mea.R
import net.caldetra.mea.view.fragments.documents.adapter.views.SortItemView

class SortItem(val options: List<String>) : BaseDocumentItem<SortItemView>(R.layout.item_document_sort) {

    companion object {
        const val CLICK_EVENT_SORT_CHANGED = "sortChanged"
    }

    override fun onBindView(view: SortItemView) {
        view.options = options
        view.onSortingSelected { id, _ -> listener?.onItemClicked(CLICK_EVENT_SORT_CHANGED, id) }
    }

    override val viewType: Int
        get() = TYPE_SORT

    /**
     * This fixed id keeps the row's stable id apart from document ids, as long as no document id
     * reaches it.
     */
    override val itemId: Long
        get() = Long.MAX_VALUE.minus(1)

}
