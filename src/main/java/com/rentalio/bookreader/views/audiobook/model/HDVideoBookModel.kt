/*
 * Parcels a video book as a list of Content entries followed by a description and a title, and
 * reads them back in that same order.
 */
package com.rentalio.bookreader.views.audiobook.model

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

data class HDVideoBookModel(
    val content: ArrayList<Content>,
    val description: String,
    val title: String
): Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count written here tells the reader how many Content records to decode before the
        // description string begins.
        parcel.writeInt(content.size)
        content.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeString(description)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HDVideoBookModel> {
        override fun createFromParcel(parcel: Parcel): HDVideoBookModel {
            // Description and title are written from non-nullable properties, so the !! reads
            // succeed for parcels produced by writeToParcel.
            return HDVideoBookModel(
                List(parcel.readInt()) { parcelableCreator<Content>().createFromParcel(parcel) } as ArrayList<Content>,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<HDVideoBookModel?> {
            return arrayOfNulls(size)
        }
    }
}
