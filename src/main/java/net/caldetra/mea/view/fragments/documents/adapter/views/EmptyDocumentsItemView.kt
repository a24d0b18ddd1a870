/*
 * Placeholder row shown when there are no documents. Once inflated, it tints its icon and label
 * with the lighter font color and puts the localized no-documents text in the label. It keeps no
 * state and has no methods beyond this one-time setup.
 */
package net.caldetra.mea.view.fragments.documents.adapter.views

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import net.caldetra.mea.R
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView
import net.caldetra.mea.view.customViews.text.MeaRegularTextView
import org.jetbrains.anko.textColor

class EmptyDocumentsItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val colors = MeaColor.getInstance()

    /**
     * on initialization
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        findViewById<MeaIcoMoonTextView>(R.id.emptyDocumentsIcon).textColor = colors.lighterFontColor
        findViewById<MeaRegularTextView>(R.id.emptyDocumentsLabel).textColor = colors.lighterFontColor
        // The text is fetched only here, so the label keeps the wording from inflation time until
        // the view is inflated again.
        findViewById<MeaRegularTextView>(R.id.emptyDocumentsLabel).text = L.get(LKey.DOCS_LBL_NO_DOCUMENTS)
    }
}
