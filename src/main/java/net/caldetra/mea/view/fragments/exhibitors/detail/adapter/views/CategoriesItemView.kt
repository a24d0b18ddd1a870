/*
 * Renders one exhibitor-detail row: a black-tinted icon, a title label, a divider that can be
 * hidden and a flow of clickable category chips. The icon comes from either iconFont or
 * iconResource, and both go through the iconDrawable setter. Assigning categories builds one
 * CategoryView per category on a background coroutine, then adds them to categoriesContainer on
 * the main thread. Tapping a chip reports its category id through listener, which
 * onCategoryClicked fills from a lambda.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import net.caldetra.mea.R
import net.caldetra.mea.model.greenDao.ExhibitorCategory
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.view.CategoryView
import net.caldetra.mea.view.customViews.FlowLayout
import net.caldetra.mea.view.customViews.MeaDivider
import net.caldetra.mea.view.customViews.text.MeaRegularTextView
import net.caldetra.mea.view.iconFont.EIcon
import net.caldetra.mea.view.iconFont.IconFontDrawable
import net.caldetra.mea.view.listeners.IdLngListener

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.sdk27.coroutines.onClick

class CategoriesItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ConstraintLayout(context, attrs, defStyle) {

    companion object

    private val colors = MeaColor.getInstance()
    internal val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Opaque black as an ARGB int. The literal is a Long because it exceeds Int range, hence
     * toInt. It tints resource icons in onFinishInflate and colours font icons.
     */
    private val iconColor = 0xFF000000.toInt()
    var iconDrawable: Drawable? = null
        set(value) {
            field = value
            findViewById<ImageView>(R.id.icon).setImageDrawable(value)
        }
    var listener: IdLngListener? = null

    var useFullSpan = false
        set(value) {
            field = value
            // This only has an effect when the view already sits in a StaggeredGridLayoutManager.
            // Reassigning layoutParams requests a new layout so the span change applies.
            val params = layoutParams
            if (params is StaggeredGridLayoutManager.LayoutParams) {
                params.isFullSpan = value
                layoutParams = params
            }
        }

    var dividerVisible = true
        set(value) {
            field = value
            findViewById<MeaDivider>(R.id.itemDivider).visibility = if (value) View.VISIBLE else View.GONE
        }

    var iconFont: EIcon = EIcon.DOCUMENTS
        set(value) {
            field = value
            iconDrawable = IconFontDrawable.IconFontDrawableBuilder(context, value).apply {
                setColor(iconColor)
            }.build()
        }

    var title = ""
        set(value) {
            field = value
            findViewById<MeaRegularTextView>(R.id.iconLabel).text = value
        }

    var categories: List<ExhibitorCategory> = arrayListOf()
        set(value) {
            field = value
            addCategories(value)
        }

    var iconResource: Int = 0
        set(value) {
            field = value
            iconDrawable = context.getDrawable(value)
        }

    override fun onFinishInflate() {
        super.onFinishInflate()
        backgroundColor = colors.lighterBackgroundColor
        ImageViewCompat.setImageTintList(findViewById<ImageView>(R.id.icon), ColorStateList.valueOf(iconColor))
    }

    /**
     * Each chip reads listener when it is tapped, not when it is built, so this may be called
     * before or after categories is set.
     */
    fun onCategoryClicked(handler: (Long) -> Unit) {
        listener = object : IdLngListener {
            override fun onClick(id: Long) {
                handler(id)
            }
        }
    }

    // Category views are built in the background and attached to the container on the main thread.
    private fun addCategories(categories: List<ExhibitorCategory>) {
        GlobalScope.launch {
            val viewList = arrayListOf<CategoryView>()
            categories.forEach { category ->
                val view = inflater.inflate(R.layout.widget_category, this@CategoriesItemView, false) as CategoryView
                view.name = category.name
                // Color.parseColor throws for a color string it cannot parse. One bad color ends
                // the whole coroutine, so no chip from that list is added.
                view.circleColor = try { Color.parseColor(category.color) } catch (e: RuntimeException) { return@launch }
                view.onClick { listener?.onClick(category.id) }
                viewList.add(view)
            }
            GlobalScope.launch(Dispatchers.Main) {
                // Existing children are not cleared. Assigning a list of 3 categories twice leaves
                // 6 chips.
                findViewById<FlowLayout>(R.id.categoriesContainer).apply {
                    for(view in viewList) {
                        addView(view)
                    }
                }
            }
        }
    }
}
