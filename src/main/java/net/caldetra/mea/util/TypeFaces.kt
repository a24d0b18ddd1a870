/*
 * Holds app-wide typefaces loaded from font files in the app's assets, so views reuse one Typeface
 * object per font. initialize must run once, with any Context, before any field is read. Reading a
 * lateinit field earlier throws UninitializedPropertyAccessException.
 */
package net.caldetra.mea.util

import android.content.Context
import android.graphics.Typeface

object TypeFaces {
    lateinit var light: Typeface
    lateinit var medium : Typeface
    lateinit var regular: Typeface
    lateinit var bold: Typeface
    lateinit var boldItalic: Typeface
    lateinit var italic: Typeface
    lateinit var condensedLight: Typeface
    lateinit var condensedRegular: Typeface
    lateinit var iconFont: Typeface

    /**
     * Each call loads all nine files again and replaces the shared fields. Views that already hold
     * an old Typeface keep it.
     */
    fun initialize (context: Context){
        light = Typeface.createFromAsset(context.assets, "fonts/Light.ttf")
        medium = Typeface.createFromAsset(context.assets, "fonts/Medium.ttf")
        regular = Typeface.createFromAsset(context.assets, "fonts/Regular.ttf")
        bold = Typeface.createFromAsset(context.assets, "fonts/Bold.ttf")
        boldItalic = Typeface.createFromAsset(context.assets, "fonts/BoldItalic.ttf")
        italic = Typeface.createFromAsset(context.assets, "fonts/Italic.ttf")
        condensedLight = Typeface.createFromAsset(context.assets, "fonts/Condensed-Light.ttf")
        condensedRegular = Typeface.createFromAsset(context.assets, "fonts/Condensed-Regular.ttf")
        iconFont = Typeface.createFromAsset(context.assets, "fonts/icomoon.ttf")
    }


}
