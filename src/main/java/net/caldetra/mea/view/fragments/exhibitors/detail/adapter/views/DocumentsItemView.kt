/*
 * A ConstraintLayout that shows an exhibitor's documents under a headline. Assigning documents
 * calls addDocuments, which inflates one DocumentView per document on a background coroutine. It
 * then appends those views to documentsContainer on the main thread and puts the document count
 * into the headline. Each row's click calls the current listener, which onDocumentClicked wraps
 * around a plain lambda. The setters look up child views by id, so they expect the layout's
 * children to exist already.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.caldetra.mea.R
import net.caldetra.mea.model.greenDao.Document
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.documents.DocumentsController
import net.caldetra.mea.view.fragments.documents.views.DocumentView
import net.caldetra.mea.view.listeners.IdLngListener
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.sdk27.coroutines.onClick

class DocumentsItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): ConstraintLayout(context, attrs, defStyleAttr) {

    var listener: IdLngListener? = null

    var documents: List<Document> = ArrayList<Document>()
        set(value) {
            field = value
            // Each assignment starts a new build and appends its rows to the container, so rows
            // already there are kept.
            field.let { addDocuments(it) }
        }

    private val colors = MeaColor.getInstance()

    internal val inflater = LayoutInflater.from(context)

    var showHeadline = true
        set(value) {
            field = value
            // GONE also frees the headline's space in the layout, unlike INVISIBLE.
            findViewById<ItemHeadlineView>(R.id.itemHeadline).visibility = if(showHeadline) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

    override fun onFinishInflate() {
        super.onFinishInflate()

        findViewById<LinearLayout>(R.id.documentsContainer).backgroundColor = colors.lighterBackgroundColor

        findViewById<ItemHeadlineView>(R.id.itemHeadline).text = L.get(LKey.EXHIBITOR_LBL_DOCUMENTS)
    }

    fun onDocumentClicked(handler: (Long) -> Unit) {
        // The listener is read only when a row is clicked, so setting it after documents still
        // reaches every row.
        listener = IdLngListener { handler(it) }
    }

    // Builds the document views in the background, then attaches them on the main thread
    private fun addDocuments(documents: List<Document>) {
        GlobalScope.launch {
            val viewList = ArrayList<DocumentView>()
            for ((index, document) in documents.withIndex()) {
                // attachToRoot is false because the view is added later on the main thread. The
                // layout's root must be a DocumentView or the cast throws.
                val docView = inflater.inflate(R.layout.widget_document, this@DocumentsItemView, false) as DocumentView

                docView.title = document.document_name
                docView.details = DocumentsController.generateDocumentMeta(document)

                // Only the last row hides its divider. With 3 documents, that is index 2.
                if(documents.size - 1 == index) {
                    docView.dividerVisible = false
                }

                docView.onClick {
                    listener?.onClick(document.id)
                }

                viewList.add(docView)
            }

            GlobalScope.launch(Dispatchers.Main) {
                for (view in viewList) {
                    findViewById<LinearLayout>(R.id.documentsContainer).addView(view)
                }

                // This replaces the label set in onFinishInflate. With 3 documents, "%@" becomes
                // "3".
                findViewById<ItemHeadlineView>(R.id.itemHeadline).text = L
                        .get(LKey.ED_LBL_FILES)
                        .replace("%@", documents.size.toString())
            }
        }
    }
}
