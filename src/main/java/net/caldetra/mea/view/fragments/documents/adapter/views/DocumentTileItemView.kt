/*
 * Card tile for one document in the documents list. After inflation it styles its child views with
 * the shared palette and a bold typeface. Callers then fill it through fileType, name and meta,
 * whose setters write straight into the child views. The name and meta setters both rebuild the
 * spoken label of the clickable layout, so that label follows the latest pair. The setters and
 * onBackgroundClicked look up child views by id, so the layout must be inflated before they are
 * used.
 */
package net.caldetra.mea.view.fragments.documents.adapter.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import net.caldetra.mea.R
import net.caldetra.mea.util.AccessibilityHelper
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.Utils
import net.caldetra.mea.view.customViews.text.MeaRegularTextView
import net.caldetra.mea.view.iconFont.EIcon
import net.caldetra.mea.view.iconFont.IconFontDrawable
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColor

class DocumentTileItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CardView(context, attrs, defStyleAttr) {
    private val colors = MeaColor.getInstance()

    /**
     * on initialization
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        findViewById<MeaRegularTextView>(R.id.documentName).disableColorChange()
        findViewById<MeaRegularTextView>(R.id.documentMeta).disableColorChange()

        findViewById<View>(R.id.topBackground).backgroundColor = colors.corporateBackgroundColor
        findViewById<MeaRegularTextView>(R.id.documentName).typeface = TypeFaces.bold
        findViewById<MeaRegularTextView>(R.id.documentMeta).textColor = colors.lighterFontColor

        // The clickable layout is announced as a button by accessibility services, which matches
        // the tap handler attached in onBackgroundClicked.
        AccessibilityHelper.setViewButtonRole(findViewById<ConstraintLayout>(R.id.documentClickLayout))
    }

    /**
     * Each call replaces the click listener on the layout, so only the most recent handler runs on
     * a tap.
     */
    fun onBackgroundClicked(handler: () -> Unit) = findViewById<ConstraintLayout>(R.id.documentClickLayout).onClick {
        handler()
    }

    var fileType: String = ""
        set(value) {
            field = value
            // Only "pdf" sets an icon; any other value is stored but leaves the type button's
            // current image unchanged.
            when (value) {
                "pdf" -> {
                    val docIcon = IconFontDrawable.IconFontDrawableBuilder(context, EIcon.DOCUMENTS).apply {
                        setColor(colors.corporateLinkColor)
                        // Tablets get a larger glyph: 30 rather than 24.
                        setSize(if (Utils.isTablet(context)) 30 else 24)
                    }.build()

                    findViewById<FloatingActionButton>(R.id.documentType).setImageDrawable(docIcon)
                }
            }
        }

    var name: String = ""
        set(value) {
            field = value
            findViewById<MeaRegularTextView>(R.id.documentName).text = value

            updateContentDescription()
        }

    var meta: String = ""
        set(value) {
            field = value
            findViewById<MeaRegularTextView>(R.id.documentMeta).text = value

            updateContentDescription()
        }

    /**
     * Joins name and meta with a dash; for example, name "Report" and meta "2 MB" give "Report - 2
     * MB".
     */
    fun updateContentDescription() {
        findViewById<ConstraintLayout>(R.id.documentClickLayout).contentDescription = "$name - $meta"
    }

    companion object
}
