/*
 * A ConstraintLayout row that shows an optional headline above a body text and writes each
 * property straight into the child view found by id. Every setter stores the value and then looks
 * up R.id.itemHeadline or R.id.itemText, so those children must be inflated before any property is
 * set. text and htmlText both fill the same text view. onFinishInflate applies the background and
 * font colors once the children exist.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.views

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager

import net.caldetra.mea.R
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.util.LinkToWebView
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.view.customViews.text.MeaRegularTextView
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.IFragmentManageable

class TextItemView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), IFragmentManageable {

    private val colors: MeaColor = MeaColor.getInstance()
    override var fragmentManager: FragmentManager? = null

    /**
     * Hiding uses GONE, so the headline also gives up its layout space.
     */
    var showHeadline: Boolean = true
        set(value) {
            field = value

            val headlineView = findViewById<ItemHeadlineView>(R.id.itemHeadline)
            headlineView.visibility = if (value) View.VISIBLE else View.GONE
        }

    var headline: String = ""
        set(value) {
            field = value
            findViewById<ItemHeadlineView>(R.id.itemHeadline).text = headline
        }

    var text: String = ""
        set(value) {
            field = value
            findViewById<MeaRegularTextView>(R.id.itemText).text = text
        }

    /**
     * Only this setter installs link handling, so setting text afterwards keeps the earlier
     * movement method.
     */
    var htmlText: CharSequence = ""
        set(value) {
            field = value
            findViewById<MeaRegularTextView>(R.id.itemText).apply {
                text = htmlText
                // The fragmentManager value is passed in at this moment, so it should be assigned
                // before htmlText; assigning it later does not reach this movement method.
                movementMethod = LinkToWebView(fragmentManager, "Exhibitor Description Link Click. Convention: ${GlobalPreferences.getInstance().currentConventionString}")
            }
        }

    override fun onFinishInflate() {
        super.onFinishInflate()

        setBackgroundColor(colors.lighterBackgroundColor)

        findViewById<MeaRegularTextView>(R.id.itemText).setTextColor(colors.getFontColor())
    }
}
