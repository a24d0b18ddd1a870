/*
 * Lists an exhibitor's documents and opens a tapped one in a CachedPdfFragment through
 * ViewController. Everything is set in onCreateView, and onBindView is empty.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items

import net.caldetra.mea.R
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.model.greenDao.Document
import net.caldetra.mea.view.fragments.CachedPdfFragment
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.views.DocumentsItemView

class DocumentsItem(
        val documents: List<Document>
) : BaseExhibitorDetailItem<DocumentsItemView>(R.layout.item_exhibitor_documents) {

    override val viewType: Int
        get() = TYPE_SINGLE_DOCS

    override val itemId: Long
        get() = TYPE_SINGLE_DOCS.toLong()

    override fun onCreateView(view: DocumentsItemView) {
        view.documents = documents
        // The view reports only the document id, which is passed with an empty second argument to
        // CachedPdfFragment.newInstance.
        view.onDocumentClicked { documentId: Long ->
            ViewController.getInstance().changeFragment(CachedPdfFragment.newInstance(documentId, ""), true, false, false
            )
        }
    }

    override fun onBindView(view: DocumentsItemView) {
    }

    companion object
}
