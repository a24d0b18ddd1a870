/*
 * Shows an exhibitor's contact block: a localized headline, the address text whose links open
 * through LinkToWebView, a divider that can be hidden, and a small static Google map. Callers must
 * use fragmentManager, dividerVisible, setAddress and setLocation only after inflation, because
 * each looks its child up with findViewById. setLocation starts the map and stores the
 * coordinates. setPosition runs both from setLocation and from the map-ready callback, so the
 * marker is placed by whichever of the two happens last.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.views

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

import net.caldetra.mea.R
import net.caldetra.mea.util.LinkToWebView
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.MeaDivider
import net.caldetra.mea.view.customViews.text.MeaRegularTextView
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.IFragmentManageable

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColor

class AddressItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ConstraintLayout(context, attrs, defStyle), IFragmentManageable {

    companion object {
        /**
         * Set as the minimum zoom preference. newLatLng keeps the current zoom, so this floor is
         * what makes the centred marker show at level 16 or closer.
         */
        private const val DEFAULT_ZOOM = 16f
    }

    private val colors = MeaColor.getInstance()

    private var googleMap: GoogleMap? = null
    /**
     * A value of 0.0 in either coordinate means no location yet, and setPosition then skips the
     * marker. So a point lying exactly on the equator or the prime meridian is not shown.
     */
    private var latitude: Double = 0.0
    private var longitude: Double = 0.0

    override var fragmentManager: FragmentManager? = null
        set(value) {
            field = value
            // LinkToWebView gets the new manager and handles link taps in the address text.
            // Setting null still replaces the movement method.
            findViewById<MeaRegularTextView>(R.id.addressText).movementMethod = LinkToWebView(value)
        }

    var dividerVisible = true
        set(value) {
            field = value
            findViewById<MeaDivider>(R.id.addressDivider).visibility = if (value) View.VISIBLE else View.GONE
        }

    override fun onFinishInflate() {
        super.onFinishInflate()
        backgroundColor = colors.lighterBackgroundColor
        findViewById<ItemHeadlineView>(R.id.itemHeadline).text = L.get(LKey.EXHIBITOR_LBL_CONTACT)
        findViewById<MeaRegularTextView>(R.id.addressText).textColor = colors.fontColor
    }

    fun setAddress(address: String, exhibitorId: Long) {
        findViewById<MeaRegularTextView>(R.id.addressText).text = Utils.prepareContent(address, exhibitorId)
    }

    fun setLocation(latitude: Double, longitude: Double) {
        initMap()
        this.latitude = latitude
        this.longitude = longitude
        setPosition()
    }

    private fun initMap() {
        findViewById<MapView>(R.id.addressMap).visibility = View.VISIBLE
        // MapView usually follows the host's lifecycle. Here onCreate, with no saved state, and
        // onResume are called by hand so the map renders as soon as a location is set.
        findViewById<MapView>(R.id.addressMap).onCreate(null)
        findViewById<MapView>(R.id.addressMap).onResume()
        findViewById<MapView>(R.id.addressMap).getMapAsync { googleMap ->
            MapsInitializer.initialize(context)
            this.googleMap = googleMap
            googleMap.setMinZoomPreference(DEFAULT_ZOOM)
            val uiSettings = googleMap.uiSettings
            uiSettings.isZoomControlsEnabled = false
            // Zoom controls and every gesture are off, so the map only displays the marker and
            // cannot be panned or zoomed by the user.
            googleMap.uiSettings.setAllGesturesEnabled(false)
            setPosition()
        }
    }

    // Only places a marker once the map is ready and a non-zero location is known.
    private fun setPosition() {
        googleMap?.let {
            if (latitude != 0.0 && longitude != 0.0) {
                LatLng(latitude, longitude).run {
                    MarkerOptions().position(this).run {
                        it.addMarker(this)
                    }
                    it.moveCamera(CameraUpdateFactory.newLatLng(this))
                }
            }
        }
    }
}
