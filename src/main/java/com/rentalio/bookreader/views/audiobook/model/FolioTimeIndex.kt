/*
 * Carries an audio reference, chapter title, title and an optional list of possibly null content
 * items across Android parcels. writeToParcel and CREATOR.createFromParcel must stay in lockstep:
 * first three strings, then a presence flag for the list, then its size, then a presence flag
 * before each item's own fields.
 */
package com.rentalio.bookreader.views.audiobook.model

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

data class FolioTimeIndex(
    val audio: String? = null,
    val chapterTitle: String? = null,
    val title: String? = null,
    val content: List<ContentItem?>? = null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(audio)
        parcel.writeString(chapterTitle)
        parcel.writeString(title)

        // A null list is written as a single 0, so the reader restores null rather than an empty
        // list. For [A, null] the stream is 1, 2, 1, A's fields, 0.
        if (content == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(content.size)
            for (item in content) {
                if (item == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    item.writeToParcel(parcel, flags)
                }
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FolioTimeIndex> {
        override fun createFromParcel(parcel: Parcel): FolioTimeIndex {
            return FolioTimeIndex(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt().takeIf { it != 0 }?.let {
                    List(parcel.readInt()) { if (parcel.readInt() != 0) parcelableCreator<ContentItem>().createFromParcel(parcel) else null }
                }
            )
        }

        override fun newArray(size: Int): Array<FolioTimeIndex?> {
            return arrayOfNulls(size)
        }
    }
}
