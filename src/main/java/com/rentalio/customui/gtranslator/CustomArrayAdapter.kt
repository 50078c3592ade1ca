/*
 * Wraps ArrayAdapter so that every row view gets the dialog's typeface before it is returned, both
 * in the closed spinner and in its drop-down. The target-language listener stores the picked
 * position here, so the dialog can read it back later.
 */
package com.rentalio.customui.gtranslator

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

/**
 * Spinner adapter of the translate dialog's languages, in the reader's font; it remembers the
 * position last picked.
 */
class CustomArrayAdapter(
    context: Context,
    private val typeface: Typeface?,
    resource: Int,
    languages: ArrayList<TranslateViewModel.Language>
) : ArrayAdapter<TranslateViewModel.Language>(context, resource, languages) {

    /**
     * Starts at 0 until the listener stores a pick.
     */
    private var lastPosition = 0

    fun setLastPosition(position: Int) {
        lastPosition = position
    }

    fun getLastPosition(): Int = lastPosition

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return applyFont(super.getView(position, convertView, parent))
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return applyFont(super.getDropDownView(position, convertView, parent))
    }

    /**
     * A null typeface or a row that is not a TextView leaves the default font. A view reused
     * through convertView gets the typeface set again on each call.
     */
    private fun applyFont(view: View): View {
        if (view is TextView && typeface != null) {
            view.typeface = typeface
        }
        return view
    }
}
