/*
 * Feeds an exhibitor's id, description, products and documents into a tabbed view, where a tapped
 * document opens in a CachedPdfFragment through ViewController. All work happens in onCreateView,
 * and onBindView is empty.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items

import net.caldetra.mea.R
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.model.greenDao.Document
import net.caldetra.mea.view.fragments.CachedPdfFragment
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.views.InfoTabsItemView

class InfoTabsItem(
        val exhibitorId: Long,
        val description: String?,
        val products: String?,
        val documents: List<Document>?
) : BaseExhibitorDetailItem<InfoTabsItemView>(R.layout.item_exhibitor_info_tabs) {

    override val viewType: Int
        get() = TYPE_TABBED_INFOS

    override val itemId: Long
        get() = TYPE_TABBED_INFOS.toLong()

    override fun onCreateView(view: InfoTabsItemView) {
        view.exhibitorId = exhibitorId
        view.description = description
        view.products = products
        view.documents = documents
        view.onDocumentClicked { documentId: Long ->
            ViewController.getInstance().changeFragment(CachedPdfFragment.newInstance(documentId, ""), true, false, false
            )
        }
        // Called last, after every value and the document click handler are assigned, so the view
        // already holds all of them when initTabs runs.
        view.initTabs()
    }

    override fun onBindView(view: InfoTabsItemView) {
    }

    companion object
}
