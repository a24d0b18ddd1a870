/*
 * Lays the document list out as a grid in which document tiles take one span, while every other
 * row type stretches across the whole row.
 */
package net.caldetra.mea.view.fragments.documents.adapter

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager

import net.caldetra.mea.util.Utils
import net.caldetra.mea.view.fragments.documents.adapter.items.BaseDocumentItem

class DocumentsLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {

    var items: List<BaseDocumentItem<*>>? = null
    var isTablet: Boolean = false

    init {
        isTablet = Utils.isTablet(context)
        spanSizeLookup = object : SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Non-document rows span the full width, documents take a single cell
                val viewType = items?.get(position)?.viewType
                return if (viewType != null && viewType != BaseDocumentItem.TYPE_DOCUMENT) {
                    // Full width assumes spanCount is 3 on tablets and 2 otherwise; for example, a
                    // sort row on a phone returns 2 and fills a two-column row.
                    if (isTablet) 3 else 2
                } else {
                    1
                }
            }
        }
    }

}
