/*
 * Resolves a fixed set of color resources to color ints once, through the context from Main, and
 * exposes them as read-only values.
 */
package net.caldetra.mea.util

import android.content.Context
import androidx.core.content.ContextCompat
import net.caldetra.mea.Main
import net.caldetra.mea.R

object BaseColors {

    /**
     * The object initializes on first access, so Main.getContext() must already return a usable
     * context by then.
     */
    private val context: Context = Main.getContext()

    val meaBlue         = ContextCompat.getColor(context, R.color.meaBlue)
    val fontColor         = ContextCompat.getColor(context, R.color.black)
    val divider         = ContextCompat.getColor(context, R.color.divider)
    val grey155         = ContextCompat.getColor(context, R.color.grey155)
    val transparent     = ContextCompat.getColor(context, R.color.transparent)
    val failColor       = ContextCompat.getColor(context, R.color.failColor)
    val successColor    = ContextCompat.getColor(context, R.color.successColor)
    val white           = ContextCompat.getColor(context, R.color.white)
    val pebbleGrey      = ContextCompat.getColor(context, R.color.pebbleGrey)
}
