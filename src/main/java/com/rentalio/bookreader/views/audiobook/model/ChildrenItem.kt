/*
 * Parcelable tree node whose nullable children list nests further items to any depth, with every
 * field optional.
 */
package com.rentalio.bookreader.views.audiobook.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ChildrenItem(
    val children: List<ChildrenItem?>? = null,
    val name: String? = null,
    val description: String? = null,
    val url: String? = null
) : Parcelable
