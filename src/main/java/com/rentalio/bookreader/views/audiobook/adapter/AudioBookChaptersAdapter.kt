/*
 * Shows the chapter list of an audiobook side panel as RecyclerView rows, built from a TocItem
 * list when isAudio is true or from a Content list otherwise. Each bind fills in the title and
 * duration, sets text direction from the SDK's language and RTL settings, and colors the row from
 * the Sidepanel theme. A row gets the selected colors when its position equals chapterPosition,
 * and normal colors otherwise. In video mode, thumbnails load through Picasso from the content
 * server when the device is online and a base URL was given, and otherwise from a local file. Taps
 * go to the AudioChaptersClick listener, which setChaptersClick must set before any row is tapped.
 */
package com.rentalio.bookreader.views.audiobook.adapter

import android.graphics.BitmapFactory
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GravityCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.rentalio.bookreader.views.audiobook.controllers.HDAudioTOCController
import com.rentalio.bookreader.views.audiobook.controllers.HDKitabooAudioBookController
import com.rentalio.bookreader.views.audiobook.model.Content
import com.rentalio.bookreader.views.audiobook.model.RingDrawable
import com.rentalio.bookreader.views.audiobook.model.TocItem
import com.rentalio.bookreader.views.audiobook.theme.Sidepanel
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.commons.utils.Utils
import com.rentalio.epubreader.R
import com.google.android.exoplayer2.util.Log
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import java.io.File
import java.util.Formatter
import java.util.Locale

/**
 * Only the secondary constructors set the list that getItemCount and onBindViewHolder read.
 * playingChapterPosition and audioPlaying only give the starting values of chapterPosition and
 * isPlaying, which binding reads.
 */
class AudioBookChaptersAdapter(
    val activity: FragmentActivity,
    var playingChapterPosition: Int,
    var audioPlaying: Boolean,
    val theme: Sidepanel,
    isAudio: Boolean,
) :
    RecyclerView.Adapter<AudioBookChaptersAdapter.ViewHolder>() {

    /**
     * Every bind replaces this with a new RingDrawable, so it holds the drawable of the most
     * recently bound row.
     */
    lateinit var ring: RingDrawable
    /**
     * Reading this before setChaptersClick has run throws UninitializedPropertyAccessException, so
     * a tap on a row before then fails.
     */
    private lateinit var chaptersClick: AudioChaptersClick
    /**
     * Used only when isAudio is true, and getItemCount dereferences it with !! in that mode.
     */
    private var chaptersList: List<TocItem>? = null
    /**
     * Used only when isAudio is false, and is filled in by the constructor that also takes the
     * content server URL.
     */
    private var videoChapterList: ArrayList<Content>? = null

    // Only set by the secondary constructors; the primary constructor leaves it false.
    var isAudio: Boolean = false

    /**
     * Set to the highlighted row's position during binding. Nothing in this class sets it back to
     * -1 when the highlight moves away.
     */
    var selectedPosition: Int = -1
    /**
     * When this is null or empty, no Picasso instance is built and video thumbnails always come
     * from local files.
     */
    private var contentServerBaseUrl: String? = ""
    private var picasso: Picasso? = null

    /**
     * When the selected language is "ar", each ASCII digit is replaced with its Arabic-Indic form.
     * Separators such as ":" stay as they are, and for every other language the string is returned
     * unchanged.
     */
    fun convertString(str: String): String {
        var timeString = str
        if (SDKManager.getInstance().getSelectedLanguage()
                .equals("ar", ignoreCase = true)
        ) {
            timeString = timeString.replace("1", "١")
                .replace("2", "٢").replace("3", "٣")
                .replace("4", "٤").replace("5", "٥")
                .replace("6", "٦").replace("7", "٧")
                .replace("8", "٨").replace("9", "٩")
                .replace("0", "٠")
        }
        return timeString
    }

    /**
     * Right-to-left alignment applies if the SDK reports an RTL layout or the language is "ar" or
     * "hb". The gravity is set as well, because text direction alone does not move the text to the
     * end edge.
     */
    fun setTextDirection(textView: TextView) {
        if (SDKManager.getInstance()
                .isThisRTLLayout || SDKManager.getInstance().getSelectedLanguage()
                .equals("ar", ignoreCase = true) || SDKManager.getInstance()
                .getSelectedLanguage().equals("hb", ignoreCase = true)
        ) {
            textView.textDirection = View.TEXT_DIRECTION_ANY_RTL
            textView.gravity = GravityCompat.END
        } else {
            textView.textDirection = View.TEXT_DIRECTION_LTR
            textView.gravity = GravityCompat.START
        }
    }

    /**
     * Index of the row drawn with the selected-chapter colors, where -1 never matches a row. After
     * changing it or isPlaying, the rows must be rebound before the change shows.
     */
    var chapterPosition: Int = playingChapterPosition
    var isPlaying: Boolean = audioPlaying

    constructor(
        activity: FragmentActivity,
        playingChapterPosition: Int,
        audioPlaying: Boolean,
        theme: Sidepanel,
        isAudio: Boolean,
        chaptersList: List<TocItem>?
    ) : this(activity, playingChapterPosition, audioPlaying, theme, isAudio) {
        this.isAudio = isAudio
        this.chaptersList = chaptersList
    }

    constructor(
        activity: FragmentActivity,
        playingChapterPosition: Int,
        audioPlaying: Boolean,
        theme: Sidepanel,
        isAudio: Boolean,
        videoChapterList: ArrayList<Content>,
        contentServerBaseUrl: String?
    ) : this(activity, playingChapterPosition, audioPlaying, theme, isAudio) {
        this.isAudio = isAudio
        this.videoChapterList = videoChapterList
        this.contentServerBaseUrl = contentServerBaseUrl
        if (!android.text.TextUtils.isEmpty(contentServerBaseUrl)) {
            picasso =
                Picasso.Builder(activity).downloader(OkHttp3Downloader(activity)).build()
        }
    }

    /**
     * Treats the input as a count of seconds. For example, 3725 gives 1 hour, 2 minutes and 5
     * seconds, so "1:02:05", while 65 gives "01:05". Under an hour, no hour field is shown.
     * Numbers are formatted with the default locale and then passed through convertString.
     */
    fun stringForTime(timeMs: Int): String {
        val mFormatBuilder = StringBuilder()
        val mFormatter = Formatter(mFormatBuilder, Locale.getDefault())
        val totalSeconds = timeMs
        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600
        mFormatBuilder.setLength(0)
        return if (hours > 0) convertString(
            mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
        ) else convertString(mFormatter.format("%02d:%02d", minutes, seconds).toString())
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (isAudio) {
            holder.itemView.findViewById<TextView>(R.id.chapterTitleTextView).text = chaptersList!![position].name
            setTextDirection(holder.itemView.findViewById(R.id.chapterTitleTextView))
            // The duration is the second piece of the url after splitting on "=", read as whole
            // seconds, so a url ending in "=125" shows "02:05". A null url, a url without "=", or
            // a non-numeric piece throws here.
            val split = chaptersList!![position].url?.split("=")
            holder.itemView.findViewById<TextView>(R.id.chapterDurationTextView).text =
                stringForTime(split!![1].toInt())
            setTextDirection(holder.itemView.findViewById(R.id.chapterDurationTextView))
            // Both branches set every visibility they touch, because a recycled row may last have
            // been bound in the other mode.
            holder.itemView.findViewById<ImageView>(R.id.thumbImageView).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.chapterPlayRingTextView).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.chapterPlayTextView).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<TextView>(R.id.chapterTitleTextView).text = videoChapterList!![position].title
            setTextDirection(holder.itemView.findViewById(R.id.chapterTitleTextView))
            holder.itemView.findViewById<TextView>(R.id.chapterDurationTextView).text =
                stringForTime(videoChapterList!![position].seek_time.toInt())
            setTextDirection(holder.itemView.findViewById(R.id.chapterDurationTextView))
            holder.itemView.findViewById<TextView>(R.id.chapterPlayRingTextView).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.chapterPlayTextView).visibility = View.GONE
            holder.itemView.findViewById<ImageView>(R.id.thumbImageView).visibility = View.VISIBLE

            // The network path needs all three conditions. The second constructor builds picasso
            // exactly when the base URL is non-empty, so the two checks agree for adapters made
            // that way.
            if (Utils.isOnline(activity) && !TextUtils.isEmpty(contentServerBaseUrl) && picasso != null) {
                // The base URL and the chapter's image path are joined with a single "/", so a
                // base URL ending in "/" produces a double slash.
                val imageUrl =
                    contentServerBaseUrl + "/" + videoChapterList!![position].chapterImageURL
                Log.e("TAG", "DownloadBookServicerequest imgUrl: $imageUrl")
                this@AudioBookChaptersAdapter.picasso!!.load(imageUrl)
                    .into(holder.itemView.findViewById<ImageView>(R.id.thumbImageView))
            } else {
                // This is the fallback when offline or when no server URL was given. If the file
                // is missing, the ImageView is not cleared and keeps whatever image the recycled
                // row showed before.
                val file =
                    File("${HDKitabooAudioBookController.thumbnail}/${videoChapterList!![position].chapterImageURL}")
                if (file.exists()) {
                    val imgFile = File(file.absolutePath)
                    if (imgFile.exists()) {
                        val myBitmap = BitmapFactory.decodeFile(imgFile.absolutePath)
                        holder.itemView.findViewById<ImageView>(R.id.thumbImageView)
                            .setImageBitmap(myBitmap)
                    }
                }
            }
        }

        // Each row gets its own ring, so the color set below affects only this row's play view
        // background.
        ring = RingDrawable(3f, 60f)
        ring.setUseLevel(false)

        val typeface = HDAudioTOCController.typeface

        holder.itemView.findViewById<TextView>(R.id.chapterPlayTextView).typeface = typeface
        holder.itemView.findViewById<TextView>(R.id.chapterPlayRingTextView).typeface = typeface
        // The ring view always shows this same glyph in the TOC typeface; only its color changes
        // with selection.
        holder.itemView.findViewById<TextView>(R.id.chapterPlayRingTextView).text = "ŷ"

        // The check against -1 keeps a default chapterPosition from highlighting any row, since
        // positions start at 0.
        if (position == chapterPosition && chapterPosition != -1) {
            holder.itemView.findViewById<TextView>(R.id.chapterTitleTextView).setTextColor(Color.parseColor(theme.selectedChapter.titleColor))
            holder.itemView.findViewById<TextView>(R.id.chapterDurationTextView).setTextColor(Color.parseColor(theme.selectedChapter.chapterTimeColor))
            holder.itemView.findViewById<ConstraintLayout>(R.id.playingChapterRelativeLayout).setBackgroundColor(
                Color.parseColor(theme.selectedChapter.background)
            )
            holder.itemView.findViewById<TextView>(R.id.chapterPlayTextView).setTextColor(Color.parseColor(theme.selectedChapter.iconColor))
            ring.setColor(Color.parseColor(theme.selectedChapter.iconColor))
            holder.itemView.findViewById<TextView>(R.id.chapterPlayTextView).background = ring
            holder.itemView.findViewById<TextView>(R.id.chapterPlayRingTextView).setTextColor(Color.parseColor(theme.selectedChapter.iconColor))

            // Only the highlighted row reflects isPlaying. The else branch below always sets every
            // other row to "L".
            if (isPlaying) holder.itemView.findViewById<TextView>(R.id.chapterPlayTextView).text = "K"
            else holder.itemView.findViewById<TextView>(R.id.chapterPlayTextView).text = "L"
            selectedPosition = position
        } else {
            holder.itemView.findViewById<TextView>(R.id.chapterTitleTextView)
                .setTextColor(Color.parseColor(theme.titleColor))
            holder.itemView.findViewById<TextView>(R.id.chapterDurationTextView)
                .setTextColor(Color.parseColor(theme.timeColor))
            holder.itemView.findViewById<ConstraintLayout>(R.id.playingChapterRelativeLayout)
                .setBackgroundColor(Color.parseColor(theme.background))
            holder.itemView.findViewById<TextView>(R.id.chapterPlayTextView).text = "L"
            holder.itemView.findViewById<TextView>(R.id.chapterPlayTextView)
                .setTextColor(Color.parseColor(theme.iconsColor))
            ring.setColor(Color.parseColor(theme.iconsColor))
            holder.itemView.findViewById<TextView>(R.id.chapterPlayTextView).background = ring
            holder.itemView.findViewById<TextView>(R.id.chapterPlayRingTextView)
                .setTextColor(Color.parseColor(theme.iconsColor))
        }

        // Both click handlers read holder.adapterPosition when the click happens, not the position
        // captured at bind time, so they follow rows that have moved since binding.
        holder.itemView.findViewById<TextView>(R.id.chapterPlayTextView).setOnClickListener {
            if (isAudio) {
                if (chaptersList != null) {
                    val section = chaptersList!![holder.adapterPosition]
                    section?.let { audioChapter ->
                        chaptersClick.onAudioChapterClick(holder.adapterPosition, audioChapter)
                    }
                }
            } else {
                if (videoChapterList != null) {
                    val chapterSection = videoChapterList!![holder.adapterPosition]
                    chapterSection?.let { videoChapter ->
                        chaptersClick.onVideoChapterClick(holder.adapterPosition, videoChapter)
                    }
                }
            }
        }

        // A tap anywhere on the row reports the same callback as a tap on the play view.
        holder.itemView.setOnClickListener {

            if (isAudio) {
                if (chaptersList != null) {
                    val section = chaptersList!![holder.adapterPosition]
                    section?.let { audioChapter ->
                        chaptersClick.onAudioChapterClick(holder.adapterPosition, audioChapter)
                    }
                }
            } else {
                if (videoChapterList != null) {
                    val chapterSection = videoChapterList!![holder.adapterPosition]
                    chapterSection?.let { videoChapter ->
                        chaptersClick.onVideoChapterClick(
                            holder.adapterPosition,
                            videoChapter
                        )
                    }
                }
            }
        }
    }

    interface AudioChaptersClick {
        fun onAudioChapterClick(position: Int, content: TocItem)
        fun onVideoChapterClick(position: Int, content: Content)
    }

    /**
     * The mode flag picks which list gives the count, and that list being unset throws from the
     * !!.
     */
    override fun getItemCount(): Int {
        return if (isAudio) chaptersList!!.size
        else videoChapterList!!.size
    }

    /**
     * attachToRoot is false because RecyclerView adds the row view to the parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.getContext()).inflate(
                R.layout.audio_book_chapter_row,
                parent,
                false
            )
        )
    }

    fun setChaptersClick(audioChaptersClick: AudioChaptersClick) {
        this.chaptersClick = audioChaptersClick
    }

    /**
     * Keeps no view references, so onBindViewHolder looks up each child with findViewById on every
     * bind.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)


}
