/*
 * Row of location, favourite and website action buttons for the exhibitor detail list. Once the
 * layout is inflated, onFinishInflate gives each button its first title and icon, so the layout
 * must contain locationButton, favoriteButton and websiteButton. The properties then change that
 * state: isFavorite swaps the favourite icon and labels, the two enabled flags show or hide
 * buttons, and useFullSpan sets the grid span. Callers attach click behaviour through the three
 * onXClicked methods.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import net.caldetra.mea.R
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.ActionButton
import net.caldetra.mea.view.iconFont.EIcon
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.sdk27.coroutines.onClick

class ActionButtonsItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object

    /**
     * On tablets the add or remove text becomes the visible title. On phones the title stays a
     * short label and that text goes only to contentDescription for screen readers. Until this is
     * first set, the button keeps the ADD_FAV title from onFinishInflate.
     */
    var isFavorite: Boolean = false
        set(value) {
            field = value
            findViewById<ActionButton>(R.id.favoriteButton).iconFont = if (value) EIcon.FAV_FILLED else EIcon.FAV_EMPTY

            if (Utils.isTablet(context))
                findViewById<ActionButton>(R.id.favoriteButton).title =
                    if (value) L.get(LKey.PERSON_DETAIL_BTN_RMV_FAV) else L.get(LKey.PERSON_DETAIL_BTN_ADD_FAV)
            else {
                findViewById<ActionButton>(R.id.favoriteButton).title = L.get(LKey.PERSON_DETAIL_BTN_FAV_SHORT)
                findViewById<ActionButton>(R.id.favoriteButton).contentDescription =
                    L.get(if (value) LKey.PERSON_DETAIL_BTN_RMV_FAV else LKey.PERSON_DETAIL_BTN_ADD_FAV)
            }
        }

    var useFullSpan: Boolean = false
        set(value) {
            field = value

            (layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.let {
                it.isFullSpan = value
                // Assigning layoutParams again makes the view request a new layout with the
                // changed span.
                layoutParams = it
            }
        }

    var locationEnabled: Boolean = true
        set(value) {
            field = value
            // GONE rather than INVISIBLE, so a hidden button takes no space in the row.
            findViewById<ActionButton>(R.id.locationButton).visibility = if (value) View.VISIBLE else View.GONE
        }

    var websiteEnabled: Boolean = true
        set(value) {
            field = value
            findViewById<ActionButton>(R.id.websiteButton).visibility = if (value) View.VISIBLE else View.GONE
        }

    private val colors = MeaColor.getInstance()

    override fun onFinishInflate() {
        super.onFinishInflate()

        val isTablet = Utils.isTablet(context)
        backgroundColor = colors.lighterBackgroundColor
        // Tablets get the longer labels, while phones use shorter keys.
        findViewById<ActionButton>(R.id.locationButton).title =
            if (isTablet) L.get(LKey.EXHIBITOR_BTN_SHOW_STAND) else L.get(LKey.EXHIBITOR_LBL_DEEPLINK)
        findViewById<ActionButton>(R.id.favoriteButton).title =
            L.get(LKey.PERSON_DETAIL_BTN_ADD_FAV)
        findViewById<ActionButton>(R.id.websiteButton).title =
            if (isTablet) L.get(LKey.EXHIBITOR_BTN_OPEN_WEBSITE) else L.get(LKey.EXHIBITOR_BTN_WEBSITE)

        findViewById<ActionButton>(R.id.locationButton).iconFont = EIcon.LOCATION
        findViewById<ActionButton>(R.id.favoriteButton).iconFont = EIcon.FAV_EMPTY
        findViewById<ActionButton>(R.id.websiteButton).iconFont = EIcon.GLOBE
    }

    fun onLocationClicked(handler: () -> Unit) {
        // The onClick call sets the button's single click listener, so calling this again replaces
        // the earlier handler.
        findViewById<ActionButton>(R.id.locationButton).onClick { handler() }
    }

    fun onFavoriteClicked(handler: () -> Unit) {
        findViewById<ActionButton>(R.id.favoriteButton).onClick { handler() }
    }

    fun onWebsiteClicked(handler: () -> Unit) {
        findViewById<ActionButton>(R.id.websiteButton).onClick { handler() }
    }
}
