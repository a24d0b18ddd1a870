/*
 * Row that marks the start or the end point of the route. The enum picks the localized label and
 * the flag glyph. Both variants share one view type and one layout.
 */
package net.caldetra.mea.view.fragments.geofencing.tasks.adapter.items

import net.caldetra.mea.R
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView
import net.caldetra.mea.view.customViews.text.MeaRegularTextView
import net.caldetra.mea.view.fragments.geofencing.tasks.adapter.views.GeofencingStartEndItemView

class GeofencingStartEndItem(val itemType: StartEndItemType) : BaseGefofencingTaskItem<GeofencingStartEndItemView>(R.layout.item_geofencing_start_end) {
    enum class StartEndItemType {
        START, END
    }

    override fun getViewType() = TYPE_START_END

    /**
     * The id does not depend on itemType, so START and END get the same value.
     */
    override fun getItemId() = Long.MAX_VALUE - 1

    override fun onBindView(view: GeofencingStartEndItemView) {
        // The when is exhaustive over the enum, so adding a variant makes this fail to compile
        // until a branch is written.
        when (itemType) {
            StartEndItemType.START -> {
                view.findViewById<MeaRegularTextView>(R.id.label).text = L.get(LKey.GEOFENCING_LBL_STARTPOINT)
                view.findViewById<MeaIcoMoonTextView>(R.id.flagIcon).text = "\ueae7"
            }
            StartEndItemType.END -> {
                view.findViewById<MeaRegularTextView>(R.id.label).text = L.get(LKey.GEOFENCING_LBL_ENDPOINT)
                view.findViewById<MeaIcoMoonTextView>(R.id.flagIcon).text = "\ueae8"
            }
        }
    }
}
