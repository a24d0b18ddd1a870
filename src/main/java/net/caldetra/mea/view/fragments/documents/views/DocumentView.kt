/*
 * Renders one document row as a constraint layout whose icon, name, details and divider come from
 * the inflated XML and are looked up by id on every access. The title and details setters write
 * straight into the matching text views, and dividerVisible switches the divider between VISIBLE
 * and GONE. These setters therefore need the children to exist already, so they should only run
 * after inflation. onFinishInflate applies the fixed glyph, colors and bold name once, and the
 * accessibility override builds its label from the stored title and details.
 */
package net.caldetra.mea.view.fragments.documents.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import androidx.constraintlayout.widget.ConstraintLayout
import net.caldetra.mea.R
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.view.customViews.MeaDivider
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView
import net.caldetra.mea.view.customViews.text.MeaRegularTextView
import net.caldetra.mea.view.iconFont.EIcon
import org.jetbrains.anko.textColor

class DocumentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * The stored copy is what the accessibility label reads back, since the text view is not
     * queried.
     */
    var title = ""
        set(value) {
            field = value
            findViewById<MeaRegularTextView>(R.id.documentName).text = value
        }

    var details = ""
        set(value) {
            field = value
            findViewById<MeaRegularTextView>(R.id.documentDetails).text = value
        }

    var dividerVisible = true
        set(value) {
            field = value
            if (value) {
                findViewById<MeaDivider>(R.id.documentDivider).visibility = View.VISIBLE
            } else {
                // GONE rather than INVISIBLE, so the divider also gives up its layout space.
                findViewById<MeaDivider>(R.id.documentDivider).visibility = View.GONE
            }
        }

    private val colors = MeaColor.getInstance()


    override fun onFinishInflate() {
        super.onFinishInflate()

        findViewById<MeaIcoMoonTextView>(R.id.documentIcon).text = EIcon.DOCUMENTS.value
        findViewById<MeaIcoMoonTextView>(R.id.documentIcon).textColor = colors.corporateLinkColor
        findViewById<MeaRegularTextView>(R.id.documentName).typeface = TypeFaces.bold
        findViewById<MeaRegularTextView>(R.id.documentName).textColor = colors.fontColor
        findViewById<MeaRegularTextView>(R.id.documentDetails).textColor = colors.fontColor
    }

    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo?) {
        super.onInitializeAccessibilityNodeInfo(info)

        // info is nullable in this override, so the node is only filled in when one is supplied.
        info?.apply {
            // Announced as clickable, matching the button role appended to the spoken label.
            isClickable = true

            // Example: title "Report" and details "PDF" give "Report - PDF, " followed by the
            // localized button role text.
            contentDescription = "${title} - ${details}, ${L.str(R.string.tb_role_button)}"
        }
    }

    companion object
}
