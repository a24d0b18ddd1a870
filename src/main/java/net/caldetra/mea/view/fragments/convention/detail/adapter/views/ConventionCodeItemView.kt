/*
 * A tappable list item that invites the user to enter a convention code. After inflation it tints
 * the key icon and the label with the corporate link color, gives the layout a lighter background
 * and sets the localized label text. The tap action is attached later through onClick, which looks
 * up the same layout by id.
 */
package net.caldetra.mea.view.fragments.convention.detail.adapter.views

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import net.caldetra.mea.R
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

import org.jetbrains.anko.sdk27.coroutines.onClick

class ConventionCodeItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    val colors = MeaColor.getInstance()

    override fun onFinishInflate() {
        super.onFinishInflate()

        findViewById<ImageView>(R.id.keyIcon).apply {
            // SRC_ATOP paints the link color only over the icon's opaque pixels, so the icon's
            // shape and transparency stay as they are.
            setColorFilter(colors.corporateLinkColor, PorterDuff.Mode.SRC_ATOP)
        }

        findViewById<ConstraintLayout>(R.id.conventionCodeLayout).apply {
            setBackgroundColor(colors.lighterBackgroundColor)
        }

        findViewById<MeaRegularTextView>(R.id.enterCodeLabel).apply {
            setTextColor(colors.corporateLinkColor)
            text = L.get(LKey.EVENT_CODE_BTN_ENTER_CODE)
        }
    }

    /**
     * Anko's coroutine onClick wraps the handler in a listener that launches it as a coroutine.
     * The listener goes on the whole code layout, so a tap anywhere on the row fires it.
     */
    fun onClick(handler: () -> Unit) {
        findViewById<ConstraintLayout>(R.id.conventionCodeLayout).onClick {
            handler()
        }
    }

    companion object

}
