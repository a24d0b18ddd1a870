/*
 * Builds a tabbed section for exhibitor details. Callers set description, products, documents,
 * exhibitorId, fragmentManager and the click listener, then call initTabs. initTabs inflates one
 * child view for each non-null source and appends a name and a view together, so tabNames and
 * tabViews stay parallel and the adapter's position picks a matching pair. Tabs appear in the
 * order description, products, documents. Each call to initTabs appends to the existing lists.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager

import net.caldetra.mea.R
import net.caldetra.mea.model.greenDao.Document
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.MeaTabLayout
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.IFragmentManageable
import net.caldetra.mea.view.listeners.IdLngListener

import org.jetbrains.anko.backgroundColor

class InfoTabsItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): ConstraintLayout(context, attrs, defStyleAttr), IFragmentManageable {

    var description: String? = null

    var documents: List<Document>? = null
    /**
     * Passed with the description into Utils.prepareContent, so it must be set before initTabs.
     */
    var exhibitorId: Long = 0
    var products: String? = null

    var documentClickListener: IdLngListener? = null

    /**
     * Handed only to the description tab's view.
     */
    override var fragmentManager: FragmentManager? = null

    private val colors = MeaColor.getInstance()
    private var tabNames = ArrayList<String>()
    private var tabViews = ArrayList<View>()

    /**
     * The adapter reads the lists at query time, so its counts reflect whatever initTabs has
     * appended so far.
     */
    val adapter =  object : MeaTabLayout.TabAdapter(){

        override fun getTabCount(): Int {
            return tabNames.size
        }

        override fun getTabName(position: Int): String {
            return tabNames[position]
        }

        override fun getTab(position: Int): View {
            return tabViews[position]
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        backgroundColor = colors.backgroundColor
    }

    fun initTabs(){
        val inflater = LayoutInflater.from(context)

        // Only a null description skips the tab; an empty string still produces one.
        description?.let {
            // The parent is given only to resolve layout params; attachToRoot false leaves placing
            // the view to the tab layout.
            val descriptionView = inflater.inflate(
                R.layout.item_exhibitor_text,
                this,
                false
            ) as TextItemView

            descriptionView.fragmentManager = fragmentManager

            //set content
            descriptionView.htmlText = Utils.prepareContent(it, exhibitorId)
            descriptionView.showHeadline = false

            tabNames.add(L.get(LKey.EXHIBITOR_LBL_DESCRIPTION))
            tabViews.add(descriptionView)
        }

        products?.let {
            val productsView = inflater.inflate(
                R.layout.item_exhibitor_text,
                this,
                false
            ) as TextItemView

            // Products are shown as plain text, without passing through prepareContent.
            productsView.text = it
            productsView.showHeadline = false

            tabNames.add(L.get(LKey.EXHIBITOR_LBL_GOODS))
            tabViews.add(productsView)
        }

        documents?.let {
            val documentsView = inflater.inflate(
                R.layout.item_exhibitor_documents,
                this,
                false
            ) as DocumentsItemView

            documentsView.documents = it
            documentsView.showHeadline = false

            // The listener is read at click time, so one set after initTabs still receives clicks.
            documentsView.onDocumentClicked {
                documentClickListener?.onClick(it)
            }

            // The "%@" placeholder is replaced with the document count, so three documents put 3
            // in that spot.
            val tmpTab = L.get(LKey.ED_LBL_FILES)
                .replace("%@", it.size.toString())

            tabNames.add(tmpTab)
            tabViews.add(documentsView)
        }

        // Assigned after the lists are filled, so the tab layout sees every tab on its first read.
        findViewById<MeaTabLayout>(R.id.tabLayout).adapter = adapter

    }


    /**
     * Wraps the handler in an IdLngListener and replaces any listener set before.
     */
    fun onDocumentClicked(handler: (lng: Long) -> Unit){
        documentClickListener = IdLngListener {
            handler(it)
        }
    }

    companion object

}
