/*
 * Loads the documents for a display category off the main thread, sorts them, turns them into list
 * rows and hands the rows to a callback on the main dispatcher. The rows are either a sort header
 * followed by one row per document that has a usable file, or a single empty-state row. The loaded
 * documents and the last built rows are kept in shared state on this singleton. loadSortedList and
 * searchDocument therefore only act after loadDocuments has filled that state, and clear resets
 * it.
 */
package net.caldetra.mea.view.fragments.documents

import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import net.caldetra.mea.constants.Format
import net.caldetra.mea.database.customQueries.DocumentQueries
import net.caldetra.mea.model.greenDao.Document
import net.caldetra.mea.model.refac.documents.EDocumentDisplay
import net.caldetra.mea.util.extensions.compareByDescending
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.documents.adapter.items.BaseDocumentItem
import net.caldetra.mea.view.fragments.documents.adapter.items.DocumentItem
import net.caldetra.mea.view.fragments.documents.adapter.items.EmptyDocumentsItem
import net.caldetra.mea.view.fragments.documents.adapter.items.SortItem

object DocumentsController {

    const val DEEPLINK_DISPLAY = "document-list"

    const val DEEPLINK_SINGLE_DOCUMENT = ""

    /**
     * These values follow the order of sortOptions, so a header position from 0 to 3 matches its
     * sort constant.
     */
    const val SORT_STANDARD = 0
    const val SORT_ALPHABETICALLY = 1
    const val SORT_NEWEST = 2
    const val SORT_SIZE = 3

    /**
     * The labels are read once, when the object is first initialized.
     */
    private val sortOptions = arrayListOf(
        L.get(LKey.DOCS_LBL_SORT_DEFAULT),
        L.get(LKey.DOCS_LBL_SORT_ALPHABETICAL),
        L.get(LKey.DOCS_LBL_SORT_NEWEST),
        L.get(LKey.DOCS_LBL_SORT_SIZE)
    )

    var documents: List<Document>? = null
    private var listContents: List<BaseDocumentItem<*>>? = null

    fun clear() {
        documents = null
        listContents = null
    }

    fun loadDocuments(display: EDocumentDisplay, handler: (List<BaseDocumentItem<*>>) -> Unit) {
        GlobalScope.launch {
            documents = loadDocumentsByDisplay(display)
            // Each fresh load starts from the standard order, whatever sort was last chosen.
            documents = sort(documents!!, SORT_STANDARD)
            listContents = createListFromData(documents!!)
            GlobalScope.launch(Dispatchers.Main) { handler.invoke(listContents!!) }
        }
    }

    fun loadSortedList(sortType: Int, handler: (List<BaseDocumentItem<*>>) -> Unit) {
        GlobalScope.launch {
            // If nothing has been loaded yet, no work is done and the handler is never called; the
            // stored documents keep their standard order.
            documents?.let {
                var list = sort(it, sortType)
                listContents = createListFromData(list)
                GlobalScope.launch(Dispatchers.Main) { handler.invoke(listContents!!) }
            }
        }
    }

    fun searchDocument(searchQuery: String, handler: (List<BaseDocumentItem<*>>) -> Unit) {
        GlobalScope.launch {
            // The match is case-insensitive, and the sort header is always kept. With no matches,
            // only the header is left. An empty-state row is dropped, which leaves an empty list.
            val temp = listContents?.filter {
                it is SortItem || (it is DocumentItem && it.model.document_name.contains(searchQuery, true))
            }
            temp?.let { GlobalScope.launch(Dispatchers.Main) { handler.invoke(it) } }
        }
    }

    fun clearSearch(handler: (List<BaseDocumentItem<*>>) -> Unit) {
        // This runs on the caller's thread and does nothing until an earlier load has built a
        // list.
        this.listContents?.let { handler.invoke(it) }
    }

    /*
        helper methods
     */
    internal fun createListFromData(docs: List<Document>): List<BaseDocumentItem<*>> {
        val list = ArrayList<BaseDocumentItem<*>>()
        // A non-empty input whose documents all fail the file check yields just the sort header,
        // not the empty-state row.
        if (docs.isNotEmpty()) {
            list.add(
                SortItem(
                    sortOptions
                )
            )
            // A null, blank or literal "null" file value hides the document from the list.
            val items = docs.filter { !it.document_file.isNullOrBlank() && it.document_file != "null" }.map { DocumentItem(it) }
            list.addAll(items)
        } else {
            list.add(EmptyDocumentsItem())
        }
        return list
    }

    internal fun sort(documents: List<Document>, sortType: Int): List<Document> {
        return when (sortType) {
            // Each later selector only breaks ties left by the earlier ones, and unknown sort
            // types fall back to this order.
            SORT_STANDARD -> documents.sortedWith(compareBy(Document::getDocument_position, Document::getDocument_name, Document::getDocument_ts))
            SORT_ALPHABETICALLY -> documents.sortedWith(compareBy(Document::getDocument_name, Document::getDocument_ts))
            SORT_NEWEST -> documents.sortedWith(compareByDescending(Document::getDocument_ts, Document::getDocument_name))
            SORT_SIZE -> documents.sortedWith(compareBy(Document::getDocument_size, Document::getDocument_name, Document::getDocument_ts))
            else -> documents.sortedWith(compareBy(Document::getDocument_position, Document::getDocument_name, Document::getDocument_ts))
        }
    }

    /**
     * A null result from the query throws inside the launched coroutine, so the handler is not
     * called.
     */
    internal fun loadDocumentsByDisplay(display: EDocumentDisplay): List<Document> {
        return when (display) {
            EDocumentDisplay.ALL -> DocumentQueries.getInstance().documentsList!!
            EDocumentDisplay.GENERAL -> DocumentQueries.getInstance().generalDocuments!!
            EDocumentDisplay.LINKED -> DocumentQueries.getInstance().linkedDocuments!!
        }
    }

    fun generateDocumentMeta(doc: Document): String {
        // Sizes use decimal units: 2,500,000 gives 2.5 MB, while 750,000 gives 0.75, so it is
        // shown as 750 KB. The timestamp is multiplied by 1000, which treats it as seconds.
        val mb = doc.document_size.toFloat() / 1000 / 1000
        if (mb < 1) {
            val kb = Math.round((doc.document_size!!.toFloat() / 1000))
            return "$kb KB - ${Format.convert(Format.ORIGIN_DATE_FORMAT.format(Date(doc.document_ts!! * 1000)), Format.eDateTimeFormats.date)}"
        } else {
            return "${String.format("%.1f", mb)} MB - ${Format.convert(Format.ORIGIN_DATE_FORMAT.format(Date(doc.document_ts!! * 1000)), Format.eDateTimeFormats.date)}"
        }
    }
}
