/*
 * A text view used as a section headline that takes its background and lighter font color from the
 * shared MeaColor instance.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.views

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import net.caldetra.mea.util.MeaColor

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColor

class ItemHeadlineView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
):AppCompatTextView(context, attrs, defStyleAttr) {

    private val colors = MeaColor.getInstance()

    /**
     * onFinishInflate runs only on XML inflation, so instances built in code keep their default
     * colors.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        backgroundColor = colors.backgroundColor
        textColor = colors.lighterFontColor
    }

    companion object
}
