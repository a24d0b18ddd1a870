/*
 * Shows an exhibitor's location and category list as one block by pushing data, the click listener
 * and visibility down to two child views found by id in its own layout. Each data setter stores
 * the value and forwards it to the matching child. The children get their icons and localized
 * titles in onFinishInflate. Inside a staggered grid, the block can also stretch across all
 * columns.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import net.caldetra.mea.R
import net.caldetra.mea.model.greenDao.ExhibitorCategory
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.IFragmentManageable
import net.caldetra.mea.view.iconFont.EIcon
import net.caldetra.mea.view.listeners.IdLngListener

import org.jetbrains.anko.backgroundColor

class LocationAndCategoriesItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), IFragmentManageable {

    private val colors = MeaColor.getInstance()
    private val inflater = LayoutInflater.from(context)
    /**
     * The getter ignores the backing field and looks the child up by id on every access, so the
     * initial null is never returned.
     */
    var categoriesItemView: CategoriesItemView? = null
        get() = findViewById<View>(R.id.categoriesItem) as CategoriesItemView
    var locationItemView: IconInfoItemView? = null
        get() = findViewById<View>(R.id.locationItem) as IconInfoItemView
    /**
     * The stored list is forwarded to the categories child, which is what renders it.
     */
    var categories: List<ExhibitorCategory> = mutableListOf()
        set(value) {
            field = value
            categoriesItemView?.categories = value
        }
    var location = ""
        set(value) {
            field = value
            locationItemView?.text = value
        }
    var listener: IdLngListener? = null
        set(value) {
            field = value
            categoriesItemView?.listener = value
        }

    /**
     * This only takes effect when the current layout params are StaggeredGridLayoutManager params;
     * otherwise only the field changes. Reassigning layoutParams makes the new span apply on the
     * next layout pass.
     */
    var useFullSpan = false
        set(value) {
            field = value
            val params = layoutParams
            if (params is StaggeredGridLayoutManager.LayoutParams) {
                params.isFullSpan = value
                layoutParams = params
            }
        }

    /**
     * GONE rather than INVISIBLE, so a hidden row takes up no space in the layout.
     */
    var locationVisible = false
        set(value) {
            field = value
            findViewById<View>(R.id.locationItem).visibility = if (value) View.VISIBLE else View.GONE
        }
    var categoriesVisible = false
        set(value) {
            field = value
            findViewById<View>(R.id.categoriesItem).visibility = if (value) View.VISIBLE else View.GONE
        }

    /**
     * This runs once the XML children exist, so the id lookups resolve here. It also hides each
     * child's own divider so the two rows read as one block.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        backgroundColor = colors.lighterBackgroundColor
        categoriesItemView?.iconFont = EIcon.PRICE_TAG
        categoriesItemView?.title = L.get(LKey.ED_LBL_CATEGORY)
        categoriesItemView?.dividerVisible = false
        locationItemView?.iconFont = EIcon.LOCATION
        locationItemView?.title = L.get(LKey.EXHIBITOR_LBL_DEEPLINK)
        locationItemView?.dividerVisible = false
    }

    /**
     * Wraps the lambda in an IdLngListener and assigns it through the listener setter, which also
     * hands it to the categories child. A later call replaces the earlier handler.
     */
    fun onCategoryClicked(handler: (Long) -> Unit) {
        listener = object : IdLngListener {
            override fun onClick(id: Long) {
                handler(id)
            }
        }
    }

    override var fragmentManager: FragmentManager? = null

    companion object {
    }
}
