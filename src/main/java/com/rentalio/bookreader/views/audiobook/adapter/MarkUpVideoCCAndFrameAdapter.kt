/*
 * Lists a set of option labels, such as narration speeds, and marks one row as selected with a
 * check glyph, bold text and the theme's selected color. The selection starts at currentSelected.
 * A row tap records its position in selectedPosition and reports it through the ItemClickListener,
 * which must be given with setOnClick before any tap.
 */
package com.rentalio.bookreader.views.audiobook.adapter

import android.widget.TextView
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.rentalio.customui.iconify.Typefaces
import com.rentalio.bookreader.views.audiobook.theme.PopUpAudioVideo
import com.rentalio.epubreader.R

import java.util.ArrayList

open class MarkUpVideoCCAndFrameAdapter(
    val context: Context,
    private val audioNarrationSpeedList: ArrayList<String>,
    val currentSelected: Int,
    val popupTheme: PopUpAudioVideo
) : RecyclerView.Adapter<MarkUpVideoCCAndFrameAdapter.ViewHolder>() {
    /**
     * Given its first value in the init block from currentSelected, then changed only by row taps.
     */
    var selectedPosition: Int
    private lateinit var itemClick: ItemClickListener


    override fun getItemCount() = audioNarrationSpeedList.size



    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView).text = audioNarrationSpeedList[position]
        // The icon font is looked up again on every bind, using the font file name held in
        // resources.
        val typeface: Typeface? = Typefaces.get(
            context,
            context?.resources?.getString(R.string.kitaboo_font_file_name)
        )
        holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView).setTypeface(typeface)
        holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView).text = "F"
        holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView).setTextColor(Color.parseColor(popupTheme.checkIconColor))

        if (position == selectedPosition) {

            holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView).visibility = View.VISIBLE

            holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView).setTypeface(Typeface.DEFAULT_BOLD)
            // TalkBack reads the check glyph as "Selected ," followed by the row's label.
            holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView).contentDescription = "Selected ," +  holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView).text

            holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView).setTextColor(Color.parseColor(popupTheme.selectedSpeedTextColor))

        } else {
            // INVISIBLE rather than GONE keeps the glyph's space, so labels stay aligned whether
            // or not a row is selected.
            holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView).visibility = View.INVISIBLE
            holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView).setTypeface(Typeface.DEFAULT)
            holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView).setTextColor(Color.parseColor(popupTheme.speedTextColor))

        }

        holder.itemView.setOnClickListener {

            // Uses the position captured at bind time, and no rows are rebound here, so the check
            // mark moves only when the list is next bound or refreshed by the caller.
            selectedPosition = position
            itemClick.onSpeedClick(selectedPosition)

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val inflatedView = inflater.inflate(R.layout.audio_speed_row, parent, false)
        return ViewHolder(inflatedView)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    fun setOnClick(onSpeedClick: ItemClickListener) {
        itemClick = onSpeedClick

    }

    fun interface ItemClickListener {
        fun onSpeedClick(selectedPosition: Int)
    }

    /**
     * Runs after the constructor properties are set, so selectedPosition has its value before any
     * row is bound.
     */
    init {
        selectedPosition = currentSelected
    }
}
