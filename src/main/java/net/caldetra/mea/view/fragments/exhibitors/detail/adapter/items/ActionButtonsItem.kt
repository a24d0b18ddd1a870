/*
 * Builds the row of location, website and favorite buttons and passes taps on to the listener as
 * string click keys. The favorite button toggles its state on the view and sends the new value as
 * data. All setup happens once in onCreateView, and binding does nothing.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items

import net.caldetra.mea.Main
import net.caldetra.mea.R
import net.caldetra.mea.util.Utils
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.views.ActionButtonsItemView

class ActionButtonsItem(private val locationEnabled: Boolean,
                        private val websiteEnabled: Boolean,
                        var isFavorite: Boolean) :
        BaseExhibitorDetailItem<ActionButtonsItemView>(R.layout.item_exhibitor_action_buttons) {

    /**
     * These keys arrive as the type argument of ItemsListener.onItemClicked, and receivers tell
     * the buttons apart by them.
     */
    companion object {
        const val CLICK_LOCATION = "exhibitorClick.location"
        const val CLICK_WEBSITE = "exhibitorClick.website"
        const val CLICK_FAVORITE = "exhibitorClick.favorite"
    }

    override fun onCreateView(view: ActionButtonsItemView) {
        view.apply {
            locationEnabled = this@ActionButtonsItem.locationEnabled
            // A click handler is attached only when the button is enabled.
            if (locationEnabled) {
                onLocationClicked {
                    listener?.onItemClicked(CLICK_LOCATION)
                }
            }

            isFavorite = this@ActionButtonsItem.isFavorite
            onFavoriteClicked {
                // Inside apply, isFavorite here means the view's flag. A tap on a true flag sets
                // it to false and sends false.
                val isNowFavorite = !isFavorite
                isFavorite = isNowFavorite
                listener?.onItemClicked(CLICK_FAVORITE, isNowFavorite)
            }

            websiteEnabled = this@ActionButtonsItem.websiteEnabled
            if (websiteEnabled) {
                onWebsiteClicked {
                    listener?.onItemClicked(CLICK_WEBSITE)
                }
            }

            // On tablets the row spans all columns.
            useFullSpan = Utils.isTablet(Main.getContext())
        }
    }

    override val viewType = TYPE_ACTIONS

    /**
     * Uses the view type as its stable id.
     */
    override val itemId = TYPE_ACTIONS.toLong()

    override fun onBindView(view: ActionButtonsItemView) {}
}
