/*
 * Parcels one chapter of a video time index: a chapter title, its list of Contents entries and a
 * title, decoded in the exact order they are written.
 */
package com.rentalio.bookreader.views.audiobook.model

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

data class VideoTimeIndexItem(
    val chapterTitle: String,
    val content: List<Contents>,
    val title: String
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(chapterTitle)
        // The list size goes before its elements, so createFromParcel knows how many Contents to
        // read before the trailing title. The entries have no null markers because the list holds
        // only non-null items.
        parcel.writeInt(content.size)
        content.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VideoTimeIndexItem> {
        override fun createFromParcel(parcel: Parcel): VideoTimeIndexItem {
            return VideoTimeIndexItem(
                parcel.readString()!!,
                List(parcel.readInt()) { parcelableCreator<Contents>().createFromParcel(parcel) },
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<VideoTimeIndexItem?> {
            return arrayOfNulls(size)
        }
    }
}
