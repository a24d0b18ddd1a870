/*
 * Holds the display fields of one library, any of which may be null. It is Parcelable, so it can
 * be placed into a Bundle and rebuilt from it.
 */
package net.caldetra.mea.view.fragments.imprint.libraries.parent

import android.os.Parcel
import android.os.Parcelable

data class Library(val name: String?, val author: String?, val description: String?, val license: String?, val link: String?) : Parcelable {
    /**
     * Fields are written in constructor order, and createFromParcel reads them back in the same
     * order, so the two must be changed together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(author)
        parcel.writeString(description)
        parcel.writeString(license)
        parcel.writeString(link)
    }

    override fun describeContents(): Int {
        // Zero means the parcel contains no special objects such as file descriptors.
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Library> {
        override fun createFromParcel(parcel: Parcel): Library {
            return Library(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString())
        }

        override fun newArray(size: Int): Array<Library?> {
            return arrayOfNulls(size)
        }
    }
}
