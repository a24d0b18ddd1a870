/*
 * Row that draws a divider from its layout and binds no data.
 */
package net.caldetra.mea.view.fragments.geofencing.tasks.adapter.items

import net.caldetra.mea.R
import net.caldetra.mea.view.fragments.geofencing.tasks.adapter.views.GeofencingDividerItemView

class GeofencingDividertem() : BaseGefofencingTaskItem<GeofencingDividerItemView>(R.layout.item_geofencing_divider) {
    override fun getViewType() = TYPE_DIVIDER

    /**
     * Fixed id, kept apart from the other rows' Long.MAX_VALUE - 1, - 2 and - 4.
     */
    override fun getItemId() = Long.MAX_VALUE - 3

    override fun onBindView(view: GeofencingDividerItemView) {

    }
}
