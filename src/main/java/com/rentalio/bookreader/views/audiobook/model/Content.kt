/*
 * Parcelable chapter entry with image URL, description, title and a seek time kept as a String;
 * every field is required.
 */
package com.rentalio.bookreader.views.audiobook.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Content(
    val chapterImageURL: String,
    val description: String,
    val seek_time: String,
    val title: String
) : Parcelable
