/*
 * A ConstraintLayout that acts as the documents screen's view. initializeView builds a grid of 3
 * columns on tablets and 2 otherwise, backed by a DocumentsAdapter. Each new documents list is
 * pushed to both the adapter and the layout manager. Item events from the adapter arrive as a type
 * string plus a payload and are turned into IDocumentsViewListener calls.
 */
package net.caldetra.mea.view.fragments.documents

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import net.caldetra.mea.R
import net.caldetra.mea.model.greenDao.Document
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.Utils
import net.caldetra.mea.view.fragments.documents.adapter.DocumentsAdapter
import net.caldetra.mea.view.fragments.documents.adapter.DocumentsLayoutManager
import net.caldetra.mea.view.fragments.documents.adapter.items.BaseDocumentItem

class DocumentsViewImpl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), IDocumentsView {

    override var viewImpl: View? = null
        get() = this

    override var documents: List<BaseDocumentItem<*>> = ArrayList()
        set(value) {
            field = value
            // Both are null until initializeView runs, so a list assigned earlier is stored but
            // not shown.
            adapter?.items = value
            gridManager?.items = value
        }

    override var recyclerView: RecyclerView? = null
        get() = findViewById<RecyclerView>(R.id.documentsList)

    override var viewListener: IDocumentsView.IDocumentsViewListener? = null

    private val colors = MeaColor.getInstance()
    private var adapter: DocumentsAdapter? = null
    private var gridManager: DocumentsLayoutManager? = null

    override fun initializeView() {
        setBackgroundColor(colors.backgroundColor)
        val noColumns =
                if (Utils.isTablet(context))
                    3
                else
                    2
        gridManager = DocumentsLayoutManager(context, noColumns)

        adapter = DocumentsAdapter(context)

        val documentsList = findViewById<RecyclerView>(R.id.documentsList)

        documentsList.layoutManager = gridManager
        documentsList.adapter = adapter

        adapter?.let {
            it.listener = adapterListener
        }
    }

    private val adapterListener = object : BaseDocumentItem.ItemsListener{
        override fun onItemClicked(type: String, data: Any?) {
            // "openDocument" must carry a Document and "sortChanged" an Int, or the cast throws;
            // any other type is ignored.
            when(type){
                "openDocument" -> {
                    viewListener?.onDocumentClicked(data as Document)
                }
                "sortChanged" ->{
                    viewListener?.onSortingChanged(data as Int)
                }
            }
        }
    }
}
