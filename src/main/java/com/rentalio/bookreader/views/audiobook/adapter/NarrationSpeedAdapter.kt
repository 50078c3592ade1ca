/*
 * A RecyclerView adapter that lists narration speeds in a popup and marks exactly one row, the one
 * whose index equals speedPosition, with a check glyph, bold text and the theme's selected colour.
 * Each bind reads the SDKManager language and RTL flag to mirror the row and its text, and shows
 * Arabic-Indic digits when the language is "ar". A tap is forwarded to the NarrationSpeedsClick
 * set through setOnSpeedClick. That listener has to be registered before any row can be tapped.
 * Rows use the shared audio_speed_row layout.
 */
package com.rentalio.bookreader.views.audiobook.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rentalio.customui.iconify.Typefaces
import com.rentalio.bookreader.views.audiobook.model.AudioNarrationSpeedModel
import com.rentalio.bookreader.views.audiobook.theme.PopUpAudioVideo
import com.rentalio.commons.AccessibilityHelper
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.epubreader.R

class NarrationSpeedAdapter(
    val context: Context,
    private val audioNarrationSpeedList: ArrayList<AudioNarrationSpeedModel>,
    val playingSpeed: Int,
    val popupTheme: PopUpAudioVideo
) :
    RecyclerView.Adapter<NarrationSpeedAdapter.ViewHolder>() {
    /**
     * Unset until setOnSpeedClick runs, so a tap on a row before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var speedClick: NarrationSpeedsClick

    /**
     * Swaps each ASCII digit for its Arabic-Indic form only when the selected language is "ar"
     * (case-insensitive), and leaves every other character alone, so "1.5x" becomes "١.٥x". Any
     * other language returns the string unchanged.
     */
    fun convertString(str: String): String {
        return if (SDKManager.getInstance().selectedLanguage.equals("ar", true))
            str.replace("1", "١")
                .replace("2", "٢")
                .replace("3", "٣")
                .replace("4", "٤")
                .replace("5", "٥")
                .replace("6", "٦")
                .replace("7", "٧")
                .replace("8", "٨")
                .replace("9", "٩")
                .replace("0", "٠")
        else str
    }

    /**
     * Row index compared against the bind position, not a speed value, so playingSpeed must be an
     * index into audioNarrationSpeedList for a row to appear selected.
     */
    var speedPosition: Int = 0

    init {
        speedPosition = playingSpeed
    }

    override fun getItemCount(): Int {
        return audioNarrationSpeedList.size
    }

    fun setOnSpeedClick(onSpeedClick: NarrationSpeedsClick) {
        speedClick = onSpeedClick
    }

    /**
     * Languages "ar" and "hb", or the global RTL flag, right-align the text at the view's end. The
     * LTR branch sets only direction and gravity and leaves textAlignment as it was.
     */
    fun setTextDirection(textView: TextView){
        if (SDKManager.getInstance().isThisRTLLayout
            || SDKManager.getInstance().selectedLanguage.equals("ar", true)
            || SDKManager.getInstance().selectedLanguage.equals("hb", true)
        ) {
            textView.textDirection = View.TEXT_DIRECTION_RTL
            textView.textAlignment = View.TEXT_ALIGNMENT_VIEW_END
            textView.gravity = Gravity.END
        } else {

            textView.textDirection = View.TEXT_DIRECTION_LTR
            textView.gravity = Gravity.START
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        Log.d("xyz", "NarrationSppedAdapter: " + SDKManager.getInstance().selectedLanguage)
        // Uses the same three-way RTL test as setTextDirection, so the check icon and the label
        // swap sides together with the text alignment.
        if (SDKManager.getInstance().isThisRTLLayout || SDKManager.getInstance().selectedLanguage.equals(
                "ar",
                true
            ) || SDKManager.getInstance().selectedLanguage.equals("hb", true)
        ) {
            holder.itemView.findViewById<LinearLayout>(R.id.relative_audio_speed_row).layoutDirection =
                View.LAYOUT_DIRECTION_RTL
        } else {
            holder.itemView.findViewById<LinearLayout>(R.id.relative_audio_speed_row).layoutDirection =
                View.LAYOUT_DIRECTION_LTR
        }
        setTextDirection(holder.itemView.findViewById(R.id.audioSpeedTextView))
        setTextDirection(holder.itemView.findViewById(R.id.selectedSpeedTextView))
        // The label is converted after the direction is set, so Arabic digits appear only for "ar"
        // even though "hb" also mirrors the row.
        holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView).text = convertString(audioNarrationSpeedList[position].speed)

        // The icon font is looked up on every bind; the fixed glyph below is drawn in that font
        // and tinted with the theme's check colour.
        val typeface = Typefaces.get(
            context,
            context.resources?.getString(R.string.kitaboo_font_file_name)
        )
        holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView).typeface = typeface
        holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView).text = "F"

        // Color.parseColor throws IllegalArgumentException if the theme colour string is not a
        // valid colour.
        holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView)
            .setTextColor(Color.parseColor(popupTheme.checkIconColor))


        // Every visual property is set in both branches because recycled rows keep whatever the
        // previous bind left on them.
        if (position == speedPosition) {
            holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView).visibility =
                View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView).typeface =
                Typeface.DEFAULT_BOLD

            // The description is built from the label already converted above, so screen readers
            // hear the same digits the user sees.
            holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView).contentDescription =
                "Selected ," + holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView).text
            // Each bind of the selected row requests accessibility focus, so a rebind of that row
            // moves focus back to it.
            AccessibilityHelper.setAccessibilityFocus(holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView))
            holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView)
                .setTextColor(Color.parseColor(popupTheme.selectedSpeedTextColor))
        } else {
            // INVISIBLE rather than GONE keeps the icon's space reserved, so labels stay aligned
            // across selected and unselected rows.
            holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView).visibility =
                View.INVISIBLE
            holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView).typeface =
                Typeface.DEFAULT
            holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView)
                .setTextColor(Color.parseColor(popupTheme.speedTextColor))
        }

        // The callback receives the position captured at bind time together with the model at the
        // holder's current adapter position; this adapter does not change speedPosition itself.
        holder.itemView.setOnClickListener {
            speedClick.onSpeedClick(position, audioNarrationSpeedList[holder.adapterPosition])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.audio_speed_row, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {}

    /**
     * Declared as a fun interface so callers can pass a lambda to setOnSpeedClick.
     */
    fun interface NarrationSpeedsClick {
        fun onSpeedClick(position: Int, audioNarrationSpeedModel: AudioNarrationSpeedModel)
    }
}
