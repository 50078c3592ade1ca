/*
 * Packs an audiobook's encryption, ISBN, description, table of contents and title into a parcel,
 * and rebuilds it by reading the same fields in the same order.
 */
package com.rentalio.bookreader.views.audiobook.model

import android.os.Parcel
import android.os.Parcelable

data class HDAudioBookModel(
    val encryption: String? = null,
    val isbn: String? = null,
    val description: String? = null,
    val toc: List<TocItem>,
    val title: String? = null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(encryption)
        parcel.writeString(isbn)
        parcel.writeString(description)
        // The toc count goes before the items, and the items carry no null markers. The reader
        // therefore calls TocItem.createFromParcel exactly that many times before it reads the
        // title. Reordering either side shifts every later field.
        parcel.writeInt(toc.size)
        toc.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HDAudioBookModel> {
        override fun createFromParcel(parcel: Parcel): HDAudioBookModel {
            return HDAudioBookModel(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                List(parcel.readInt()) { TocItem.createFromParcel(parcel) },
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<HDAudioBookModel?> {
            return arrayOfNulls(size)
        }
    }
}
