/*
 * Places a fixed-layout placeholder row with nothing to bind; its constant id sits just below
 * SortItem's, so the two never share a stable id.
 */
package net.caldetra.mea.view.fragments.documents.adapter.items

import net.caldetra.mea.R
import net.caldetra.mea.view.fragments.documents.adapter.views.EmptyDocumentsItemView

class EmptyDocumentsItem() : BaseDocumentItem<EmptyDocumentsItemView>(R.layout.item_document_empty) {

    companion object {}

    override val itemId: Long
        get() = Long.MAX_VALUE.minus(2)

    override val viewType: Int
        get() = TYPE_EMPTY

    override fun onBindView(view: EmptyDocumentsItemView) {
        // Nothing to bind
    }
}
