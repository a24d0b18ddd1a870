/*
 * A single-line, bold, pill-shaped label whose text colour and translucent rounded background both
 * follow tagColor.
 */
package net.caldetra.mea.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import net.caldetra.mea.R
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.Utils
import net.caldetra.mea.view.customViews.text.MeaRegularTextView
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor

class CategoryTag @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : MeaRegularTextView(
        context, attrs, defStyleAttr
) {
    companion object

    /**
     * Opaque black by default. The initial value does not run the setter, so no background is set
     * until the first assignment.
     */
    var tagColor : Int = 0xFF000000.toInt()
        set(value){
            field = value
            updateColor()
        }

    init {
        textSize = 11f
        typeface = TypeFaces.bold
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        singleLine = true
        // Horizontal padding of ten and bottom padding of one pass through Utils.convertDpToPixel
        // and are truncated to whole pixels.
        val ten = Utils.convertDpToPixel(10f).toInt()
        setPadding(ten, 0, ten, Utils.convertDpToPixel(1f).toInt())
    }

    private fun updateColor() {
        // mutate() gives this tag its own drawable state, so the colour and alpha changes stay off
        // other users of the resource. The cast fails unless the resource is a shape drawable.
        val background = context.resources.getDrawable(R.drawable.rounded_corner_category_tag).mutate() as GradientDrawable
        background.setColor(tagColor)
        // 51 of 255 is about 20% opacity, giving a faint fill behind full-colour text.
        background.alpha = 51
        setBackground(background)
        textColor = tagColor
    }
}
