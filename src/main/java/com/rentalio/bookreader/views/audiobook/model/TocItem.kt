/*
 * Holds one table-of-contents entry as a name, description and url, parcelled as three strings in
 * that order.
 */
package com.rentalio.bookreader.views.audiobook.model

import android.os.Parcel
import android.os.Parcelable

data class TocItem(
    val name: String = "",
    val description: String = "",
    val url: String = ""
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TocItem> {
        override fun createFromParcel(parcel: Parcel): TocItem {
            // Each field is non-nullable and is therefore written as a non-null string, which is
            // why the !! reads hold for parcels made by writeToParcel.
            return TocItem(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<TocItem?> {
            return arrayOfNulls(size)
        }
    }
}
