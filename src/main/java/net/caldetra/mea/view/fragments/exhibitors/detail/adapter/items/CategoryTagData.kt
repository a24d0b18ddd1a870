/*
 * Holds a category tag's name and color, defaulting to an empty name and black.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items

import android.graphics.Color

data class CategoryTagData(val name: String = "",
                           val color: Int = Color.BLACK.toLong().toInt())
