/*
 * Parcelable wrapper that carries a single required Int time value.
 */
package com.rentalio.bookreader.views.audiobook.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Contents(
    val time: Int
) : Parcelable
