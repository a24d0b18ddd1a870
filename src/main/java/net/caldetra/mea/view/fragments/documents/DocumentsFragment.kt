/*
 * Shows a list of documents for one display mode, wires search, sorting and clicks to
 * DocumentsController, and opens a chosen document in a PDF fragment. newInstance stores the
 * display mode as a serialized argument, and onCreate reads it back. The view is inflated in
 * onCreateView, then initialized and filled in onViewCreated. Every controller callback writes its
 * result into ui.documents. A document found by initDeepLinkParams is kept until the next onStart,
 * which opens it once.
 */
package net.caldetra.mea.view.fragments.documents

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SearchView
import net.caldetra.mea.R
import net.caldetra.mea.interfaces.SearchNotifier
import net.caldetra.mea.model.greenDao.Document
import net.caldetra.mea.model.refac.documents.EDocumentDisplay
import net.caldetra.mea.view.fragments.CachedPdfFragment
import net.caldetra.mea.view.fragments.MeaFragment

class DocumentsFragment : MeaFragment() {

    private var titleName: String? = null

    private var mDeepLinkDocument: Document? = null

    private var display = EDocumentDisplay.ALL

    private var ui: IDocumentsView? = null

    override fun getName(): String? = titleName

    override fun setName(name: String) {
        this.titleName = name
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Falls back to ALL when the argument is missing, so a fragment built without
            // newInstance still shows every document.
            display = (it.getSerializable(ARG_DOCUMENT_DISPLAY) as EDocumentDisplay?) ?: EDocumentDisplay.ALL
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout's root must be a DocumentsViewImpl, or this cast throws. The listener is
        // attached before the view is returned, so clicks reach this fragment from the start.
        ui = inflater.inflate(R.layout.fragment_documents, container, false) as DocumentsViewImpl
        ui?.viewListener = viewListener
        return ui?.viewImpl
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before the first documents assignment, because the setter only forwards items
        // to the adapter and layout manager that initializeView creates.
        ui?.initializeView()
        DocumentsController.loadDocuments(display) {
            ui?.documents = it
        }

    }

    override fun onStart() {
        super.onStart()
        mPiwikTracker.trackScreenView("documents", null, mActivity.applicationContext)
        enableMenuButton()
        setTitle(titleName)
        enableSaveRecyclerViewPosition(ui?.recyclerView)
        enableSearchButtonTitlebar(queryListener, null, object : SearchNotifier {
            override fun searchIsEnabled() {}

            override fun searchIsDisabled() {}
        })
        // Cleared after opening, so a later onStart, such as coming back from the PDF, doesn't
        // open it again.
        mDeepLinkDocument?.let {
            openDocument(it)
            mDeepLinkDocument = null
        }
    }

    override fun onDestroy() {
        DocumentsController.clear()
        super.onDestroy()
    }

    override fun initDeepLinkParams(query: String): Boolean {
        // Trailing empty segments are dropped, so "doc/42/" gives ["doc", "42"] and document 42 is
        // loaded, because an id is read from the second segment whenever the first is not
        // "document-list". "document-list/5" returns true without loading anything, and "doc/abc"
        // returns false because parsing fails.
        val params = query.split("/".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()
        if (params.size > 1 && params[0] != "document-list") {
            val documentId: Long
            try {
                documentId = java.lang.Long.parseLong(params[1])
            } catch (e: Exception) {
                return false
            }
            mDeepLinkDocument = mDaoSession.documentDao.load(documentId)
            return true
        }
        return true
    }

    private val queryListener = object : SearchView.OnQueryTextListener {
        // Returning false leaves submit handling to the SearchView; filtering happens on every
        // text change instead.
        override fun onQueryTextSubmit(query: String?): Boolean {
            return false
        }

        override fun onQueryTextChange(newText: String?): Boolean {
            // TextUtils.isEmpty is true for null as well, so newText is non-null in the else
            // branch.
            if (TextUtils.isEmpty(newText)) {
                DocumentsController.clearSearch{
                    ui?.documents = it
                }
            } else {
            DocumentsController.searchDocument(newText!!) {
                ui?.documents = it
            }
            }

            return true
        }
    }

    private val viewListener = object : IDocumentsView.IDocumentsViewListener {
        override fun onSortingChanged(id: Int) {
            DocumentsController.loadSortedList(id) {
                ui?.documents = it
            }
        }

        override fun onDocumentClicked(document: Document) {
            openDocument(document)
        }
    }

    fun openDocument(document: Document) {
        // Requires the fragment to be attached. The PDF replaces the mainView content, and the
        // back-stack entry lets back return to this list.
        val fragmentTransaction = fragmentManager!!.beginTransaction()
        fragmentTransaction
            .replace(R.id.mainView, CachedPdfFragment.newInstance(document.id, ""))
            .addToBackStack("DOCUMENT")
            .commit()
    }

    companion object {
        private val TAG = DocumentsFragment::class.java.simpleName

        private val ARG_DOCUMENT_DISPLAY = "$TAG.args.documentDisplay"

        @JvmStatic
        fun newInstance(display: EDocumentDisplay): DocumentsFragment {
            val instance = DocumentsFragment()
            val arguments = Bundle()
            arguments.putSerializable(ARG_DOCUMENT_DISPLAY, display)
            instance.setArguments(arguments)
            return instance
        }
    }
}
