/*
 * Builds one row view for a filter list, showing the filter's icon glyph and name, a checkmark
 * when the filter is active, and a spoken description of that state. generateFilterItem sets the
 * checkmark's visibility before getFilterDescription reads it, so the description always matches
 * what is drawn. FilterData carries one filter's display data, and FilterCallback hands the chosen
 * list of filters back to a listener.
 */
package net.caldetra.mea.util

import android.view.View
import android.view.ViewGroup
import net.caldetra.mea.R
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.view.customViews.MeaDivider
import net.caldetra.mea.view.customViews.MeaIconImageView
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

class PersonFilterHelper {

    interface FilterCallback {
        fun updateFilter(filter: List<FilterData>)
    }

    /**
     * id may be null, and isCmsFilter starts false and can only be set after construction.
     */
    class FilterData(val icon: String, val name: String, val id: Long?, val type: eType) {
        var isCmsFilter = false
    }

    enum class eType {
        GENERAL, TAG;
    }

    companion object {
        fun generateFilterItem(generalContainer: ViewGroup, data: FilterData, isActive: Boolean, isLast: Boolean): View {
            val inflater = Controller.getInstance().currentActivity.layoutInflater
            // Inflated with attachToRoot false, so the caller must add the returned view to
            // generalContainer; the parent is passed only so layout params resolve.
            val view = inflater.inflate(R.layout.item_filter_icon, generalContainer, false)

            val itemTitle = view.findViewById<MeaRegularTextView>(R.id.filterName)
            itemTitle.text = data.name

            val icon: MeaIcoMoonTextView = view.findViewById(R.id.icon)
            icon.text = data.icon
            icon.setTextColor(MeaColor.getInstance().fontColor)
            if (isActive) {
                view.findViewById<MeaIconImageView>(R.id.checkmark).visibility = View.VISIBLE
            } else {
                view.findViewById<MeaIconImageView>(R.id.checkmark).visibility = View.GONE
            }
            // Must stay after the checkmark visibility is set, because the active or inactive
            // wording is derived from that visibility.
            view.contentDescription = getFilterDescription(data.name, view.findViewById(R.id.checkmark))
            AccessibilityHelper.setViewButtonRole(view)
            // The icon cannot take focus, so a screen reader announces the row's description
            // instead of the raw glyph.
            AccessibilityHelper.blockFocus(view.findViewById(R.id.icon))

            // The last row hides its divider so the list does not end with a separator line.
            if(isLast) {
                (view.findViewById<MeaDivider>(R.id.divider)).visibility = View.GONE
            }
            return view
        }

        fun getFilterDescription(name: String, checkmark: View): String {
            // For example, a visible checkmark selects tb_state_active, which is then formatted
            // with the filter name.
            val formatString = if (checkmark.visibility == View.VISIBLE) R.string.tb_state_active else R.string.tb_state_inactive
            return L.str(formatString, name)
        }
    }
}
