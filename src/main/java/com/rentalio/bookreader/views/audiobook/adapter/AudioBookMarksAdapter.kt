/*
 * Shows an audiobook's bookmarks as a RecyclerView list, each row with a title, a formatted
 * position and a delete glyph, all colored from the Sidepanel theme. Rows are bound from the
 * current bookmark list, which updateBookMark replaces as a whole. Title direction and digit style
 * follow the selected language reported by SDKManager. Row taps and delete taps are forwarded,
 * with the row's position and bookmark, to the AudioBookMarkClick listener, which must be set
 * through setBookMarkDeleteClick before any row is tapped.
 */
package com.rentalio.bookreader.views.audiobook.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.rentalio.bookreader.views.audiobook.controllers.HDAudioTOCController
import com.rentalio.bookreader.views.audiobook.theme.Sidepanel
import com.rentalio.commons.AccessibilityHelper
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.customui.datamodel.BookMarkVO
import com.rentalio.epubreader.R

import java.util.ArrayList
import java.util.Formatter
import java.util.Locale

open class AudioBookMarksAdapter(
    val activity: FragmentActivity,
    private var bookMarkList: ArrayList<BookMarkVO>,
    val theme: Sidepanel
) : RecyclerView.Adapter<AudioBookMarksAdapter.ViewHolder>() {
    /**
     * Set only by setBookMarkDeleteClick; because the property is lateinit, a tap before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var audioBookMarkClick: AudioBookMarkClick

    override fun getItemCount(): Int {
        return bookMarkList.size
    }


    fun setBookMarkDeleteClick(deleteBookMarkClick: AudioBookMarkClick) {
        this.audioBookMarkClick = deleteBookMarkClick
    }

    /**
     * Right-to-left is chosen when the SDK reports an RTL layout or when the selected language is
     * "ar" or "hb", with case ignored. In that case text flows right to left and sits at the end
     * edge; otherwise it flows left to right at the start edge.
     */
    fun setTextDirection(textView: TextView) {

        if(SDKManager.getInstance().isThisRTLLayout() ||
            SDKManager.getInstance().selectedLanguage.equals("ar",true) ||
            SDKManager.getInstance().selectedLanguage.equals("hb",true)
        ){

            textView.textDirection = View.TEXT_DIRECTION_ANY_RTL

            textView.gravity = Gravity.END
        }
        else {
            textView.textDirection = View.TEXT_DIRECTION_LTR

            textView.gravity = Gravity.START

        }

    }

    /**
     * Splits the value as a count of seconds: 3725 gives 1 hour, 2 minutes and 5 seconds, so
     * "1:02:05", while 125 has no hours and gives "02:05". The result then passes through
     * convertString.
     */
    fun stringForTime(timeMs: Int): String? {
        val mFormatBuilder = StringBuilder()
        val mFormatter = Formatter(mFormatBuilder, Locale.getDefault())
        val TOTAL_TIME_FORMAT = "%02d:%02d"
        val TOTAL_TIME_FORMAT_HRS = "%d:%02d:%02d"
        val totalSeconds = timeMs
        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600
        mFormatBuilder.setLength(0)
        return if (hours > 0) {
            convertString(mFormatter.format(TOTAL_TIME_FORMAT_HRS, hours, minutes, seconds).toString())
        } else {
            convertString(mFormatter.format(TOTAL_TIME_FORMAT, minutes, seconds).toString())
        }
    }

    // Shows Arabic-Indic digits when Arabic is the selected language
    fun convertString(str : String) : String{

        if(SDKManager.getInstance().selectedLanguage.equals("ar",true)){

            return( str.replace("1","١")
                .replace("2","٢")
                .replace("3","٣")
                .replace("4","٤")
                .replace("5","٥")
                .replace("6","٦")
                .replace("7","٧")
                .replace("8","٨")
                .replace("9","٩")
                .replace("0","٠"))

        }
        else
        {
            return str
        }
    }

    /**
     * Keeps the given list reference rather than copying its entries, and rebinds every row
     * because notifyDataSetChanged gives no per-item detail.
     */
    fun updateBookMark(bookMarkList: ArrayList<BookMarkVO>) {
        this.bookMarkList = bookMarkList
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.bookMarkTitleTextView).text = bookMarkList[position].bookmarkTitle
        setTextDirection(holder.itemView.findViewById<TextView>(R.id.bookMarkTitleTextView))
        holder.itemView.findViewById<TextView>(R.id.bookMarkDurationTextView).text = stringForTime(bookMarkList[position].currentTime)
        // Color.parseColor throws IllegalArgumentException if a theme color string is not a valid
        // color, so each theme color must be well formed.
        holder.itemView.findViewById<TextView>(R.id.bookMarkTitleTextView).setTextColor(Color.parseColor(theme.titleColor))
        holder.itemView.findViewById<TextView>(R.id.bookMarkDurationTextView).setTextColor(Color.parseColor(theme.timeColor))
        val typeface: Typeface? = HDAudioTOCController.typeface
        holder.itemView.findViewById<TextView>(R.id.deleteBookMarkTextView).setTypeface(typeface)

        // The delete control is a single glyph drawn with the typeface held by
        // HDAudioTOCController, so its look depends on that font.
        holder.itemView.findViewById<TextView>(R.id.deleteBookMarkTextView).setText("C")


            // The spoken label is the delete string followed by the title, so it relies on the
            // title text having been set above.
            holder.itemView.findViewById<TextView>(R.id.deleteBookMarkTextView).contentDescription =activity.resources.getString(R.string.delete_book_bookshelf_talk_back) +holder.itemView.findViewById<TextView>(R.id.bookMarkTitleTextView).text
            AccessibilityHelper.setAccessibility(holder.itemView.findViewById<TextView>(R.id.deleteBookMarkTextView))

        holder.itemView.findViewById<TextView>(R.id.deleteBookMarkTextView).setTextColor(Color.parseColor(theme.deleteIconColor))

        holder.itemView.findViewById<TextView>(R.id.deleteBookMarkTextView).setOnClickListener {
            // The position is read when the tap happens rather than captured at bind time. A row
            // that has moved since binding therefore still reports and looks up its current entry.
            val adapterPosition = holder.adapterPosition
            val bookMarkVO = bookMarkList[holder.adapterPosition]
            audioBookMarkClick.onBookMarkDeleteClick(adapterPosition, bookMarkVO)
            Log.e("ids", "" + bookMarkList[holder.adapterPosition].localID)
        }
        // A tap anywhere else on the row asks the listener to play from that bookmark.
        holder.itemView.setOnClickListener {
            val adapterPosition = holder.adapterPosition
            val bookMarkVO = bookMarkList[holder.adapterPosition]
            audioBookMarkClick.playBookMark(adapterPosition, bookMarkVO)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val inflatedView = inflater.inflate(R.layout.audio_bookmarks_row, parent, false)
        return ViewHolder(inflatedView)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
    /**
     * Implemented by the host to delete or play a bookmark; the adapter never removes entries
     * itself, so the list shown changes only through updateBookMark.
     */
    interface AudioBookMarkClick {
        fun onBookMarkDeleteClick(adapterPosition: Int, bookMarkVO: BookMarkVO)
        fun playBookMark(adapterPosition: Int, bookMarkVO: BookMarkVO)
    }

}
