/*
 * Builds the rows of a sleep-timer popup as a RecyclerView adapter, highlighting the row whose
 * index equals timePosition with a check glyph, bold text and the theme's selected colour. Labels
 * come from each AudioSleepTimerModel's mode, with digits shown in Arabic-Indic form for "ar", and
 * rows are mirrored for "ar", "hb" or the SDK RTL flag. setSelected moves the highlight and
 * rebinds every row. Taps go to the OnTimerModeClickListener, which must be registered through
 * setListener before the first tap. Rows reuse the audio_speed_row layout.
 */
package com.rentalio.bookreader.views.audiobook.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rentalio.customui.iconify.Typefaces
import com.rentalio.bookreader.views.audiobook.CustomAudioBookPlayers
import com.rentalio.bookreader.views.audiobook.model.AudioSleepTimerModel
import com.rentalio.bookreader.views.audiobook.theme.PopUpAudioVideo
import com.rentalio.commons.AccessibilityHelper
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.epubreader.R

class SleepTimerAdapter(
    val activity: CustomAudioBookPlayers,
    private val audioNarrationSpeedList: ArrayList<AudioSleepTimerModel>,
    val timeSelected: Int,
    val popupTheme: PopUpAudioVideo
) :
    RecyclerView.Adapter<SleepTimerAdapter.ViewHolder>() {
    /**
     * Set only by setListener; reading it before that throws UninitializedPropertyAccessException
     * when a row is tapped.
     */
    private lateinit var listener: OnTimerModeClickListener
    /**
     * Index of the highlighted row; init copies timeSelected into it, so a timeSelected outside 0
     * until itemCount leaves no row marked.
     */
    var timePosition: Int = 0

    /**
     * Same digit swap as the speed popup: with language "ar", "15 min" becomes "١٥ min"; every
     * other language returns the input unchanged.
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
     * A plain interface, so callers implement it with an object expression rather than a lambda.
     */
    interface OnTimerModeClickListener {
        fun onTimerSelected(position: Int, audioSleepTimerModel: AudioSleepTimerModel)
    }


    init {
        timePosition = timeSelected
    }

    override fun getItemCount(): Int {
        return audioNarrationSpeedList.size
    }

    fun setListener(listener: OnTimerModeClickListener) {
        this.listener = listener
    }

    /**
     * notifyDataSetChanged rebinds every row, which both clears the old check mark and draws the
     * new one, since each bind resets all row styling.
     */
    fun setSelected(position: Int) {
        timePosition = position
        notifyDataSetChanged()
    }


    /**
     * The RTL branch also sets textAlignment to the view's end; the LTR branch sets only direction
     * and gravity.
     */
    fun setTextDirection(textView: TextView) {
        if (SDKManager.getInstance().isThisRTLLayout
            || SDKManager.getInstance().selectedLanguage.equals("ar", true) || SDKManager.getInstance().selectedLanguage.equals(
                "hb", true
            )
        ) {
            textView.textDirection = View.TEXT_DIRECTION_RTL
            textView.textAlignment = View.TEXT_ALIGNMENT_VIEW_END
            textView.gravity = Gravity.END

        }else {
            textView.textDirection = View.TEXT_DIRECTION_LTR
            textView.gravity = Gravity.START
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Mirrors the row container with the same condition used in setTextDirection, so the icon
        // side and the text side stay consistent.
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
        // Unlike the speed adapter, only the label gets setTextDirection here; the check-icon view
        // keeps its layout defaults.
        holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView).text = convertString(audioNarrationSpeedList[position].mode)

        setTextDirection(holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView))



        val typeface = Typefaces.get(
            activity.context,
            activity.resources?.getString(R.string.kitaboo_font_file_name)
        )
        // The glyph is drawn in the icon font and tinted with checkIconColor; Color.parseColor
        // throws on an invalid theme string.
        holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView).typeface = typeface
        holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView).text = "F"
        holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView)
            .setTextColor(Color.parseColor(popupTheme.checkIconColor))

        // Both branches set visibility, typeface and colour because recycled rows carry over
        // whatever the previous bind applied.
        if (position == timePosition) {
            holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView).visibility =
                View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView).typeface =
                Typeface.DEFAULT_BOLD
            // Screen readers announce "Selected ," followed by the label already converted for the
            // current language.
            holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView).contentDescription ="Selected ,"+ holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView).text
            // Focus is requested on each bind of the selected row, so the rebind triggered by
            // setSelected pulls accessibility focus to the new selection.
            AccessibilityHelper.setAccessibilityFocus(holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView))

            holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView)
                .setTextColor(Color.parseColor(popupTheme.selectedSpeedTextColor))
        } else {
            // INVISIBLE keeps the icon's width reserved so unselected labels line up with the
            // selected one.
            holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView).visibility =
                View.INVISIBLE
            holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView).typeface =
                Typeface.DEFAULT

            holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView)
                .setTextColor(Color.parseColor(popupTheme.speedTextColor))
        }

        // Passes the bind-time position and the model at the holder's current adapter position;
        // moving the highlight is left to the caller, for example through setSelected.
        holder.itemView.setOnClickListener {
            listener.onTimerSelected(position, audioNarrationSpeedList[holder.adapterPosition])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.audio_speed_row, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {}
}
