/*
 * Shows the exhibitor's address and, when coordinates are present, its location. The fields are
 * read only in onCreateView, so they must be set before the holder is created.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items

import net.caldetra.mea.Main
import net.caldetra.mea.R
import net.caldetra.mea.util.Utils
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.views.AddressItemView

class AddressItem : BaseExhibitorDetailItem<AddressItemView>(R.layout.item_exhibitor_address) {

    var address: String = ""
    var lat: Double = 0.0
    var lng: Double = 0.0
    var exhibitorId : Long = 0L
    override val viewType = TYPE_ADRESS

    override fun onCreateView(view: AddressItemView) {
        view.apply {
            // The divider is hidden on tablets.
            dividerVisible = !Utils.isTablet(Main.getContext())
            setAddress(address, exhibitorId)
            // A value of 0.0 on either axis counts as no coordinates, so lat 48.1 with lng 0.0
            // skips setLocation.
            if (lat != 0.0 && lng != 0.0) {
                setLocation(lat, lng)
            }
        }
    }

    override val itemId: Long = TYPE_ADRESS.toLong()

    override fun onBindView(view: AddressItemView) {}

    companion object
}
