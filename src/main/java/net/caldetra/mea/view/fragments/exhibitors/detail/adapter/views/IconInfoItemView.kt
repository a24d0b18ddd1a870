/*
 * A list row that shows an icon, a label and an info text, with an optional bottom divider and an
 * option to span every column of a staggered grid. The icon can come from a drawable resource or
 * from an icon-font glyph. Both routes end in iconDrawable, whose setter puts the drawable into
 * the image view. onFinishInflate sets the background colour and tints the icon with iconColor.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import net.caldetra.mea.R
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.view.customViews.MeaDivider
import net.caldetra.mea.view.customViews.text.MeaRegularTextView
import net.caldetra.mea.view.iconFont.EIcon
import net.caldetra.mea.view.iconFont.IconFontDrawable

import org.jetbrains.anko.backgroundColor

class IconInfoItemView @JvmOverloads constructor (context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    // region Variables
    var iconResource: Int = 0
        set(value) {
            field = value
            // Going through iconDrawable lets that setter update the image view.
            iconDrawable = context.getDrawable(value)
        }

    var iconFont = EIcon.DOCUMENTS
        set(value) {
            field = value
            // Builds the glyph drawable in iconColor and hands it to iconDrawable.
            iconDrawable = IconFontDrawable.IconFontDrawableBuilder(context,value)
                    .apply { setColor(iconColor) }
                    .build()
        }



    var iconDrawable: Drawable? = null
        set(value) {
            field = value

            findViewById<ImageView>(R.id.icon).setImageDrawable(value)
        }

    var title = ""
        set(value) {
            field = value
            findViewById<MeaRegularTextView>(R.id.iconLabel).text = value
        }

    var text = ""
        set(value) {
            field = value
            findViewById<MeaRegularTextView>(R.id.info).text = value
        }

    var dividerVisible: Boolean = true
        set(value) {
            field = value
            findViewById<MeaDivider>(R.id.iconInfoDivider).visibility = if(value) View.VISIBLE else View.GONE
        }

    /**
     * Opaque black in ARGB. The literal is a Long because 0xFF000000 (4278190080) is above Int's
     * maximum, and toInt turns it into -16777216.
     */
    private val iconColor: Int =  0xFF000000.toInt()
    private val colors = MeaColor.getInstance()

    // Lets the item span all columns of a staggered grid

    var useFullSpan: Boolean = false
        set(value) {
            field = value

            // Unless a StaggeredGridLayoutManager has supplied the params, they are of another
            // type or null. In that case the flag is stored but not applied.
            val layoutParams = layoutParams

            if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
                layoutParams.isFullSpan = field

                // Assigning the params again makes the view request a new layout, so the span
                // change takes effect.
                this.layoutParams = layoutParams
            }
        }
    // endregion

    // region  initializers
    override fun onFinishInflate() {
        super.onFinishInflate()
        backgroundColor = colors.lighterBackgroundColor
        // The tint applies to whatever drawable the image view holds, including drawables set
        // through iconResource.
        ImageViewCompat.setImageTintList(findViewById<ImageView>(R.id.icon), ColorStateList.valueOf(iconColor))
    }
    // endregion

    // region Helper
    companion object {

    }
    // endregion
}
