/*
 * Defines the contract between the documents fragment and its view. The fragment assigns documents
 * and a listener, and the view reports clicks and sort changes back through that listener.
 */
package net.caldetra.mea.view.fragments.documents

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import net.caldetra.mea.model.greenDao.Document
import net.caldetra.mea.view.fragments.documents.adapter.items.BaseDocumentItem

interface IDocumentsView {

    var viewImpl: View?

    var documents: List<BaseDocumentItem<*>>

    var viewListener: IDocumentsViewListener?

    var recyclerView: RecyclerView?

    fun initializeView()

    interface IDocumentsViewListener {

        // id is the Int payload of the adapter's "sortChanged" event, passed through unchanged.
        fun onSortingChanged(id: Int)

        fun onDocumentClicked(document: Document)
    }
}
