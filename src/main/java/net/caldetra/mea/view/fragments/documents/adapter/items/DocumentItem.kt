/*
 * Shows one stored Document as a grid tile with its type, name and a size-and-date line. A tap on
 * the tile is reported to the shared listener as an openDocument event, with the model as the
 * data.
 */
package net.caldetra.mea.view.fragments.documents.adapter.items

import java.util.Date

import net.caldetra.mea.R
import net.caldetra.mea.constants.Format
import net.caldetra.mea.model.greenDao.Document
import net.caldetra.mea.view.fragments.documents.adapter.views.DocumentTileItemView

class DocumentItem(val model: Document): BaseDocumentItem<DocumentTileItemView>(R.layout.item_document) {

    companion object {
        const val CLICK_EVENT_DOCUMENT = "openDocument"
    }

    override fun onBindView(view: DocumentTileItemView) {
        view.fileType = model.document_type
        view.name = model.document_name
        view.meta = createMeta(model)
        view.onBackgroundClicked {
            listener?.onItemClicked(CLICK_EVENT_DOCUMENT, model)
        }
    }

    override val viewType: Int
        get() = TYPE_DOCUMENT

    override val itemId: Long
        get() = model.id

    private fun createMeta(doc: Document): String {
        // Sizes use 1000 bytes per KB; for example, 1,500,000 bytes gives 1.5 and takes the MB
        // branch as "1.5 MB", while 500,000 gives 0.5 and shows "500 KB".
        val sizeInMB: Float = doc.document_size.toInt() / 1000f / 1000f
        if (sizeInMB < 1) {
            // The timestamp is multiplied by 1000 because Date takes milliseconds.
            return Math.round(doc.document_size.toInt() / 1000f).toString() + " KB" + " | " + Format.convert(Format.ORIGIN_DATE_FORMAT.format(Date(doc.document_ts * 1000)), Format.eDateTimeFormats.date)
        } else {
            return java.lang.String.format("%.1f", sizeInMB) + " MB" + " | " + Format.convert(Format.ORIGIN_DATE_FORMAT.format(Date(doc.document_ts * 1000)), Format.eDateTimeFormats.date)
        }
    }

}
