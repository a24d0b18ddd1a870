/*
 * Builds RippleDrawable backgrounds that draw a ripple in pressedColor over a content layer filled
 * with normalColor. The content layer is either a flat ColorDrawable or a ShapeDrawable with 3dp
 * rounded corners. With a null mask, the ripple is clipped to the content layer, so the rounded
 * variant ripples inside its rounded corners.
 */
package net.caldetra.mea.util

import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import java.util.Arrays

object RippleUtil {
    fun getPressedColorRippleDrawable(normalColor: Int, pressedColor: Int): RippleDrawable {
        return RippleDrawable(ColorStateList.valueOf(pressedColor),
                ColorDrawable(normalColor), null)
    }

    fun getPressedColorRippleDrawableRounded(normalColor: Int, pressedColor: Int, radius: Int): RippleDrawable {
        return RippleDrawable(ColorStateList.valueOf(pressedColor),
                createButtonShape(normalColor), null)
    }

    fun createButtonShape(color: Int): Drawable {
        // 3-dps radius
        val radius = Utils.convertDpToPixel(3.0f)
        // RoundRectShape expects eight values, an x and y radius for each of the four corners.
        val outerRadii = FloatArray(8)
        // each pair of values is the radius of one corner, starting at the top left
        Arrays.fill(outerRadii, radius)

        // Null inset and inner radii give a solid rounded rectangle with no hole cut out.
        val r = RoundRectShape(outerRadii, null, null)

        val drawable = ShapeDrawable(r)
        drawable.paint.color = color

        return drawable
    }
}
