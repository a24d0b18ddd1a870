/*
 * Carries one latitude/longitude pair so that geofence positions can be passed between Android
 * components as a Parcelable. It also builds these pairs from Geofences records, either one record
 * at a time or a whole list collected into an ArrayList.
 */
package net.caldetra.mea.view.fragments.geofencing.navigation

import android.os.Parcel
import android.os.Parcelable
import net.caldetra.mea.model.greenDao.Geofences

data class GeoItem(val latitude: Double, val longitude: Double): Parcelable {

    override fun describeContents(): Int  = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<GeoItem> {
            override fun createFromParcel(parcel: Parcel): GeoItem {
                // The reads must follow the write order in writeToParcel, latitude first and then
                // longitude, or the two values swap.
                return GeoItem(parcel.readDouble(), parcel.readDouble())
            }

            override fun newArray(size: Int): Array<GeoItem?> {
                return arrayOfNulls(size)
            }
        }

        fun from(geofences: List<Geofences>): ArrayList<GeoItem> = ArrayList(geofences.map { from(it) })

        fun from(geofence: Geofences): GeoItem {
            return GeoItem(geofence.latitude, geofence.longitude)
        }
    }
}
