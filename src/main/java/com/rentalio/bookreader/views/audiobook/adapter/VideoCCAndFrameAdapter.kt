/*
 * Lists plain strings for a video captions or frame choice popup as a RecyclerView adapter,
 * marking the row at selectedPosition with a check glyph, bold text and the selected theme colour.
 * Labels are shown exactly as given, with no digit conversion, RTL mirroring or accessibility
 * focus. A tap stores the row index in selectedPosition and passes it to the ItemClickListener set
 * through setOnClick, which must be registered before the first tap.
 */
package com.rentalio.bookreader.views.audiobook.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rentalio.customui.iconify.Typefaces
import com.rentalio.bookreader.views.audiobook.CustomAudioBookPlayers
import com.rentalio.bookreader.views.audiobook.theme.PopUpAudioVideo
import com.rentalio.epubreader.R

class VideoCCAndFrameAdapter(
    val activity: CustomAudioBookPlayers,
    private val audioNarrationSpeedList: ArrayList<String>,
    val currentSelected: Int,
    val popupTheme: PopUpAudioVideo
) :
    RecyclerView.Adapter<VideoCCAndFrameAdapter.ViewHolder>() {
    private lateinit var itemClick: ItemClickListener
    /**
     * Starts at currentSelected and is overwritten by each tap; an index outside the list leaves
     * no row marked.
     */
    var selectedPosition: Int = currentSelected

    override fun getItemCount(): Int {
        return audioNarrationSpeedList.size
    }

    fun setOnClick(onSpeedClick: ItemClickListener) {
        itemClick = onSpeedClick
    }


    /**
     * The label is assigned unchanged from the list, so any localisation must already be in the
     * strings passed in.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView).text =
            audioNarrationSpeedList[position]
        val typeface = Typefaces.get(
            activity.context,
            activity.resources?.getString(R.string.kitaboo_font_file_name)
        )
        holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView).typeface = typeface
        holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView).text = "F"
        // Color.parseColor throws IllegalArgumentException if the theme's checkIconColor is not a
        // parseable colour.
        holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView)
            .setTextColor(Color.parseColor(popupTheme.checkIconColor))
        // All styling is reapplied in both branches because recycled row views keep the previous
        // bind's state.
        if (position == selectedPosition) {
            holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView).visibility =
                View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView).typeface =
                Typeface.DEFAULT_BOLD
            holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView).contentDescription ="Selected ,"+ holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView).text

            holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView)
                .setTextColor(Color.parseColor(popupTheme.selectedSpeedTextColor))
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so labels stay aligned.
            holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView).visibility =
                View.INVISIBLE
            holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView).typeface =
                Typeface.DEFAULT

            holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView)
                .setTextColor(Color.parseColor(popupTheme.speedTextColor))
        }

        // The tap records the bind-time position, but no notify call happens here, so the check
        // mark moves only when rows are bound again. itemClick is lateinit and throws if
        // setOnClick was never called.
        holder.itemView.setOnClickListener {
            selectedPosition = position
            itemClick.onSpeedClick(selectedPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.audio_speed_row, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {}

    interface ItemClickListener {
        fun onSpeedClick(position: Int)
    }
}
