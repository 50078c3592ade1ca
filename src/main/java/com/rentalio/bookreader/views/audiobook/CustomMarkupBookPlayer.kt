/*
 * Plays one local media file, with an optional side-loaded subtitle file, inside a custom
 * RelativeLayout driven by an ExoPlayer instance and a set of on-screen controls. Construction
 * inflates the controls, builds the player and prepares a merged media-plus-subtitle source
 * through startVideo and playMedia; initVideo then loads this book's saved choices from shared
 * preferences. Player events drive the rest: the first READY runs onMediaReady, which sizes the
 * seek bar in seconds, seeks to the resume position, applies the speed and sets play or pause,
 * while a 300 ms handler loop keeps the seek bar and time labels current during playback. Dialogs
 * for speed, language, quality, subtitles and a sleep timer write into shared fields such as
 * speedPosition and currentAudioPos and into preferences keyed by bookId. The sleep timer is a
 * CountDownTimer that saves its remaining time every second and pauses playback when it runs out.
 */
package com.rentalio.bookreader.views.audiobook

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.CountDownTimer
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.PopupMenu
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import device.DeviceUtils

import com.rentalio.bookreader.helper.InlineVideoHelper
import com.rentalio.bookreader.utils.encryptionFixed.ConversionUtils
import com.rentalio.bookreader.views.audiobook.adapter.MarkUpVideoCCAndFrameAdapter
import com.rentalio.bookreader.views.audiobook.adapter.NarrationSpeedAdapter
import com.rentalio.bookreader.views.audiobook.controllers.HDKitabooAudioBookController
import com.rentalio.bookreader.views.audiobook.controllers.HDNarrationSpeedController
import com.rentalio.bookreader.views.audiobook.controllers.IHDNarrationSpeedCallBack
import com.rentalio.bookreader.views.audiobook.model.AudioNarrationSpeedModel
import com.rentalio.bookreader.views.audiobook.model.AudioSleepTimerModel
import com.rentalio.bookreader.views.audiobook.model.Content
import com.rentalio.bookreader.views.audiobook.model.HDVideoBookModel
import com.rentalio.bookreader.views.audiobook.model.TocItem
import com.rentalio.bookreader.views.audiobook.theme.AudioVideoBookThemeVo
import com.rentalio.bookreader.views.audiobook.views.AudioBookSeekBar
import com.rentalio.commons.Constants.Constants
import com.rentalio.commons.Constants.PlayerUIConstants
import com.rentalio.commons.AccessibilityHelper
import com.rentalio.commons.notifier.GlobalDataManager
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.commons.utils.Utils
import com.rentalio.epubreader.R
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.RenderersFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MergingMediaSource
import com.google.android.exoplayer2.source.SingleSampleMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.MappingTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.SimpleExoPlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultAllocator
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Assertions
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.exoplayer2.util.Util

import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Formatter
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import org.apache.commons.io.FilenameUtils

/**
 * Acts as its own click listener for every control, as the ExoPlayer event listener registered in
 * playMedia, and as the speed callback registered with HDNarrationSpeedController in initVideo.
 * url and srtUrl are paths inside the book folder under the app's external files directory;
 * startVideo and playMedia prefix them.
 */
@SuppressLint("SetTextI18n")
class CustomMarkupBookPlayer(
    var mContext: Context,
    var audioVideoBookTheme: AudioVideoBookThemeVo,
    var typeFace: Typeface,
    private var url: String,
    private var srtUrl: String,
    private var isbn: String,
    private var bookID: Long,
    private var isInLine: Boolean,
    private var isFullScreenClicked: Boolean,
    private var isVerticalVideo: Boolean
) : RelativeLayout(mContext), View.OnClickListener, Player.EventListener,
    IHDNarrationSpeedCallBack {

    /**
     * Source of the music stream volume for the mute button; assigned in initVideoLayoutView
     * before onVolumeDown reads it, and the sound methods use it with !!.
     */
    var mAudioManager: AudioManager? = null
    private lateinit var audioController: RelativeLayout
    /**
     * Whether subtitles should show; loaded from SUBTITLE_STATUS_<bookId> in initVideo (default
     * true) and flipped by the CC button, the more-options row and the subtitle switch.
     */
    private var isSubsTitleOn: Boolean = false
    /**
     * Indices into the subtitle, audio-language and quality lists; initVideo restores each from
     * its own preference and uses 0 when nothing was saved.
     */
    private var currentSubtitlePos: Int = 0
    private var currentAudioPos: Int = 0
    private var currentQualityPos: Int = 0
    private var mediaDataSourceFactory: DataSource.Factory? = null
    var simpleExoPlayer: SimpleExoPlayer? = null
    private var trackSelectorParameters: DefaultTrackSelector.Parameters? = null
    /**
     * Must be non-null before getExoPlayerInstance runs, since that call passes it with !!;
     * getTrackSelector and prepareBookPlayer assign it.
     */
    private var trackSelector: DefaultTrackSelector? = null
    /**
     * Mirror of the requested play state, written only by setPlayPause and onMediaReady; the
     * progress loop in setProgress keeps rescheduling only while it is true.
     */
    private var isPlaying = false
    private lateinit var progressBar: ProgressBar
    private lateinit var audioSeekBar: AudioBookSeekBar
    private var preMode: Int = 0
    lateinit var hdVideoBookModel: HDVideoBookModel
    private var selectedMode: Int = 0
    private lateinit var sleepTimerSetListener: HDKitabooAudioBookController.OnSleepTimerSetListener
    private var bookId: Long = 0
    /**
     * Start-state flag from initVideo: onMediaReady starts playback when it is -1 or 1 and leaves
     * the player paused for any other value.
     */
    private var isPlayingSong: Int = 0
    /**
     * Gate so onMediaReady runs once per load: false from initVideo and onPlayerError, true after
     * the first STATE_READY; the more-options menu also waits for it.
     */
    private var isMediaLoadingCompleted = false
    private var isFullScreen: Boolean = false
    /**
     * Resume position in milliseconds, applied by onMediaReady and reset to 0 there when it is at
     * or past the media duration.
     */
    private var lastPlayedPosition: Int = 0
    private var mIsFullScreenClicked: Boolean = false
    /**
     * Checked by onStopCalled; initVideo sets it false.
     */
    private var isMediaAudio: Boolean = false
    /**
     * True when the subtitle file's first line lacks WEBVTT; playMedia then declares the subtitle
     * as SubRip instead of WebVTT.
     */
    private var isSrtFile: Boolean = false

    /**
     * Media length in whole seconds, the same scale as the seek bar; stays 0 until initSeekBar or
     * setProgress runs.
     */
    var maxTime: Int = 0
    /**
     * Created lazily in setProgress on the calling thread's looper and reused for the repeating
     * seek-bar update.
     */
    private var handlers: Handler? = null
    private var mMediaUrl: String = ""
    /**
     * Sleep timer; lateinit, so every cancel path checks isInitialized before touching it.
     */
    private lateinit var countDownTimer: CountDownTimer
    private var playingChapterPosition: Int = 0
    /**
     * Option lists for the language, subtitle and quality dialogs; initVideo replaces them with
     * empty lists, and the !! uses elsewhere depend on initVideo having run.
     */
    private var _audioList: ArrayList<String>? = null
    private var _ccList: ArrayList<String>? = null
    private var _videoFrameList: ArrayList<String>? = null
    /**
     * Read by setSubtitles: when true and there is more than one subtitle, the chosen index is
     * shifted by one so an empty first group is skipped.
     */
    private var hasNullCC: Boolean = false
    /**
     * Index into the speed lists from HDNarrationSpeedController; 2 is the starting entry, and -1
     * passed to setAudioSpeed or initVideo keeps the current value.
     */
    private var speedPosition: Int = 2
    /**
     * Value the next play/pause tap hands to setPlayPause before flipping it, so it runs opposite
     * to the state just applied; STATE_ENDED sets it true so the next tap restarts playback.
     */
    var played = false
    private var fullScreen = false
    private var isVertical = false
    /**
     * Set true by the back button right after the player is released.
     */
    var isBackpressed = false
    var isManualPause: Boolean? = false
    private lateinit var sleepTimeModel: AudioSleepTimerModel
    private var intent: Intent? = null
    /**
     * Container the back button hides; assigned from outside and may stay null, hence the safe
     * call.
     */
    var parentContainerMarkUp: RelativeLayout? = null
    private var fileName: String? = null

    /**
     * Property initializers above have already run when this block executes. initVideoLayoutView
     * must come first: it assigns the lateinit progressBar and audioSeekBar and builds the player,
     * all of which initVideo and the playback path touch; isPlayingSong 1 makes onMediaReady start
     * playback and speed 2 keeps the default speed entry.
     */
    init {
        isSubsTitleOn = true
        isManualPause = false
        speedPosition = 2
        mMediaUrl = ""
        initVideoLayoutView()
        initVideo(
            bookId,
            lastPlayedPosition,
            1,
            2,
            isFullScreen,
            this.url,
            this.srtUrl
        )
    }

    /**
     * Swaps ASCII digits for Arabic-Indic digits one by one when the SDK language is ar, so 01:05
     * becomes ٠١:٠٥; any other language returns the input unchanged.
     */
    fun convertString(stringVar: String): String {
        return if ("ar".equals(SDKManager.getInstance().selectedLanguage, ignoreCase = true)) {
            stringVar.replace("1", "١").replace("2", "٢").replace("3", "٣")
                .replace("4", "٤").replace("5", "٥").replace("6", "٦")
                .replace("7", "٧").replace("8", "٨").replace("9", "٩")
                .replace("0", "٠")
        } else {
            stringVar
        }
    }

    /*For Audio Speed*/
    override fun didTapOnApply(speedPosition: Int) {
        // Reached after this view registered with HDNarrationSpeedController in initVideo;
        // setAudioSpeed ignores -1 and otherwise stores the index and updates both player and
        // label.
        this.setAudioSpeed(speedPosition)
    }

    override fun didTapOnCancelSpeed() {
        Log.e("used in future", "")
    }

    fun speedSetCancel() {
        Log.e("used in future", "")
    }

    /**
     * Index of the first audio entry containing the given text, or -1 when none does; needs
     * _audioList from initVideo.
     */
    private fun getCurrentAudioLang(currentAudioLang: String): Int {
        return _audioList!!.indexOfFirst { it.contains(currentAudioLang) }
    }

    /**
     * Same lookup over the quality list: the first entry containing the bitrate text, or -1.
     */
    private fun getCurrentQuality(currentBitRate: String): Int {
        return _videoFrameList!!.indexOfFirst { it.contains(currentBitRate) }
    }

    /**
     * Rerunning startVideo stops the player, resets the seek bar to 0 and prepares the current
     * file again.
     */
    fun retryPlaying() {
        startVideo()
    }

    /* Add Listener to SimpleExoPlayer to receive events from its component. */
    private fun addExoplayerControlListener() {
        // Registers this view for player events, which is how onPlayerStateChanged and
        // onPlayerError are reached.
        simpleExoPlayer!!.addListener(this)
    }

    /**
     * Bottom speed dialog; taps in the list only move the adapter highlight, and only Apply copies
     * it to speedPosition.
     */
    @SuppressLint("InflateParams")
    private fun navigateToSpeedUpPopUp() {
        val dialog = Dialog(mContext, R.style.Theme_Dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Phones and tablets inflate the same layout here.
        val isMobile = DeviceUtils.isMobile(mContext)

        //set view based on Mobile or Tablet
        val dialogView: View = if (isMobile) {
            View.inflate(
                mContext,
                R.layout.audio_speed_pop_up_layout,
                null
            )
        } else {
            View.inflate(
                mContext,
                R.layout.audio_speed_pop_up_layout,
                null
            )
        }

        // Color to border
        val colorDrawable = ColorDrawable(Color.TRANSPARENT)
        // A transparent inset of 20 px around the content gives the dialog a margin without a
        // visible background.
        val insetDrawable = InsetDrawable(colorDrawable, 20)
        dialog.window?.setBackgroundDrawable(insetDrawable)
        dialog.setContentView(dialogView)
        dialog.setCanceledOnTouchOutside(true)


        //Set Speed Title
        val speedTitle = dialogView.findViewById<TextView>(R.id.speedTitleTextView)

        // check the direction text view by language
        setTextDirection(speedTitle)
        // Theme colors go through Color.parseColor, which throws IllegalArgumentException for a
        // malformed string, so the theme must hold valid color strings such as #RRGGBB.
        speedTitle.setTextColor(
            Color.parseColor(
                audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.titleTextColor
            )
        )

        //Speed Rv
        val speedRv = dialogView.findViewById<RecyclerView>(R.id.speedRecyclerView)

        // check the direction text view by language
        if ("ar".equals(SDKManager.getInstance().selectedLanguage, ignoreCase = true)) {
            speedRv.layoutDirection = View.LAYOUT_DIRECTION_RTL
        } else {
            speedRv.layoutDirection = View.LAYOUT_DIRECTION_LTR
        }

        //Cancel Btn
        val cancelBtn = dialogView.findViewById<Button>(R.id.cancelSpeedButton)
        cancelBtn.contentDescription = mContext.resources.getString(R.string.cancel_talk_back)
        cancelBtn.setTextColor(
            Color.parseColor(
                audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.cancel.textColor
            )
        )
        // The background resource must be a shape drawable, because the next step casts it to
        // GradientDrawable to draw a 3 px border in the theme's cancel border color.
        cancelBtn.setBackgroundResource(R.drawable.roundedwhitebuttons)

        //Handle Cancel Button Border
        val cancelButton = cancelBtn.background as GradientDrawable
        cancelButton.setStroke(
            3, Color.parseColor(
                audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.cancel.borderColor
            )
        )


        val applyBtn = dialogView.findViewById<Button>(R.id.applySpeedButton)
        applyBtn.contentDescription = mContext.resources.getString(R.string.apply_talk_back)
        applyBtn.setTextColor(
            Color.parseColor(
                audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.textColor
            )
        )
        applyBtn.setBackgroundColor(
            Color.parseColor(
                audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.background
            )
        )
        // Replaces the plain color just set with the rounded shape, whose fill is then colored
        // from the theme; the cast below needs that shape to be a GradientDrawable.
        applyBtn.setBackgroundResource(R.drawable.blue_rounded_square)

        //Handle Apply Button Color
        val applyButton = applyBtn.background as GradientDrawable
        applyButton.setColor(
            Color.parseColor(
                audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.background
            )
        )


        //Instantiate of Speed Adapter Class
        val videoSpeedAdapter: NarrationSpeedAdapter
        speedRv.layoutManager = LinearLayoutManager(mContext)
        // Rows come from getVideoSpeedList, the same list setAudioSpeed indexes, so a position
        // chosen here maps to the same speed entry there.
        val videoSpeedList: ArrayList<AudioNarrationSpeedModel> =
            HDNarrationSpeedController.getVideoSpeedList(mContext)
        // The adapter starts highlighted at the current speedPosition.
        videoSpeedAdapter = NarrationSpeedAdapter(
            mContext, videoSpeedList, speedPosition, audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup
        )
        speedRv.adapter = videoSpeedAdapter
        // Taps only move the adapter's highlighted position and redraw the list; nothing reaches
        // the player until Apply.
        videoSpeedAdapter.setOnSpeedClick { position, _ ->
            videoSpeedAdapter.speedPosition = position
            videoSpeedAdapter.notifyDataSetChanged()
        }

        //Cancel Button Clickable
        cancelBtn.setOnClickListener {
            dialog.dismiss()
        }

        //Apply Button Clickable
        applyBtn.setOnClickListener {
            // Apply stores the adapter's choice in speedPosition and hands it to
            // HDNarrationSpeedController; the player speed itself is set by setAudioSpeed, which
            // this view's didTapOnApply runs.
            speedPosition = videoSpeedAdapter.speedPosition
            HDNarrationSpeedController.applySpeed(speedPosition)
            dialog.dismiss()
        }

        dialog.setCanceledOnTouchOutside(true)
        val window = dialog.window
        val wlp = window?.attributes
        // Anchors the dialog to the bottom of the screen; the !! requires the dialog to have a
        // window at this point.
        wlp!!.gravity = Gravity.BOTTOM
        // check the direction text view by language
        if ("ar".equals(SDKManager.getInstance().selectedLanguage, ignoreCase = true)) {
            dialog.window?.decorView?.layoutDirection = View.LAYOUT_DIRECTION_RTL
        } else {
            dialog.window?.decorView?.layoutDirection = LAYOUT_DIRECTION_LTR
        }
        dialog.show()
    }

    /**
     * Shared chooser for audio language (viewType 0), quality (1) and subtitles (2 or any other
     * value); the list opens highlighted at currentPos.
     */
    private fun navigateVideoCcFrameUpPopUp(viewType: Int, dataList: java.util.ArrayList<String>, currentPos: Int) {
        val dialog = Dialog(mContext, R.style.Theme_Dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        //set Dialog view
        val dialogView: View = View.inflate(mContext, R.layout.cc_videoframe_pop_up_layout, null)

        // Color to border
        val colorDrawable = ColorDrawable(Color.TRANSPARENT)
        val insetDrawable = InsetDrawable(colorDrawable, 20)
        dialog.window?.setBackgroundDrawable(insetDrawable)
        dialog.setContentView(dialogView)
        dialog.setCanceledOnTouchOutside(true)


        // set navigate type title
        val speedTitle = dialogView.findViewById<TextView>(R.id.speedTitleTextView)
        // Title color comes from the theme; only viewType 1 gets the Quality title below, while 0
        // and 2 both show Select Language.
        speedTitle.setTextColor(
            Color.parseColor(
                audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.titleTextColor
            )
        )
        // set the title by navigate type
        speedTitle.text = if (viewType == 1) "Quality" else "Select Language"

        // show cc check button in pop up
        if (viewType == 2) {
            // The subtitle switch row appears only for viewType 2; it starts from isSubsTitleOn.
            val ccCheckButton = dialogView.findViewById<SwitchCompat>(R.id.switch_cc)
            val ccStateText = dialogView.findViewById<TextView>(R.id.ccStatus)
            val llSubtitleLayout = dialogView.findViewById<LinearLayout>(R.id.llSubtitleLayout)
            llSubtitleLayout.visibility = VISIBLE
            // The state lists pair unchecked with the first color and checked with the second, so
            // off shows a white thumb on a gray track.
            val states = arrayOf(
                intArrayOf(-android.R.attr.state_checked),
                intArrayOf(android.R.attr.state_checked)
            )
            val thumbColors = intArrayOf(
                Color.WHITE,
                ContextCompat.getColor(mContext, R.color.kitaboo_main_color)
            )
            val trackColors = intArrayOf(
                Color.GRAY,
                resources.getColor(R.color.transparent_kitaboo_main_color)
            )
            DrawableCompat.setTintList(
                DrawableCompat.wrap(ccCheckButton.thumbDrawable),
                ColorStateList(states, thumbColors)
            )
            DrawableCompat.setTintList(
                DrawableCompat.wrap(ccCheckButton.trackDrawable),
                ColorStateList(states, trackColors)
            )
            ccCheckButton.isChecked = isSubsTitleOn
            ccStateText.text = if (isSubsTitleOn) "ON" else "OFF"
            // Writes isSubsTitleOn as soon as the switch moves, before Apply or Cancel, and keeps
            // the ON/OFF label in step.
            ccCheckButton.setOnCheckedChangeListener { buttonView: CompoundButton, _: Boolean ->
                if (buttonView.isChecked) {
                    isSubsTitleOn = true
                    ccCheckButton.isChecked = true
                } else {
                    isSubsTitleOn = false
                    ccCheckButton.isChecked = false
                }
                ccStateText.text = if (isSubsTitleOn) "ON" else "OFF"
            }
        }

        //Options Rv
        val speedRv = dialogView.findViewById<RecyclerView>(R.id.speedRecyclerView)

        //Cancel Btn
        val cancelBtn = dialogView.findViewById<Button>(R.id.cancelSpeedButton)
        cancelBtn.contentDescription = mContext.resources.getString(R.string.cancel_talk_back)
        cancelBtn.setTextColor(
            Color.parseColor(
                audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.cancel.textColor
            )
        )
        cancelBtn.setBackgroundResource(R.drawable.roundedwhitebuttons)
        //Handle Cancel Button Border
        val cancelButton = cancelBtn.background as GradientDrawable
        cancelButton.setStroke(
            3,
            Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.cancel.borderColor)
        )

        //Apply button
        val applyBtn = dialogView.findViewById<Button>(R.id.applySpeedButton)
        applyBtn.contentDescription = mContext.resources.getString(R.string.apply_talk_back)
        applyBtn.setTextColor(
            Color.parseColor(
                audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.textColor
            )
        )
        applyBtn.setBackgroundColor(
            Color.parseColor(
                audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.background
            )
        )
        applyBtn.setBackgroundResource(R.drawable.blue_rounded_square)
        //Handle Apply Button Color
        val applyButton = applyBtn.background as GradientDrawable
        applyButton.setColor(
            Color.parseColor(
                audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.background
            )
        )

        //Instantiate of option Adapter Class
        val adapter: MarkUpVideoCCAndFrameAdapter
        speedRv.layoutManager = LinearLayoutManager(mContext)
        adapter = MarkUpVideoCCAndFrameAdapter(
            context,
            dataList,
            currentPos,
            audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup
        )
        speedRv.adapter = adapter
        // Selection is tracked inside the adapter; this click only redraws so the new highlight
        // shows, and Apply reads adapter.selectedPosition.
        adapter.setOnClick { _ ->
            adapter.notifyDataSetChanged()
        }

        //Cancel Button Clickable
        cancelBtn.setOnClickListener {
            dialog.dismiss()
        }
        // Apply records the chosen index in the field that matches viewType; with subtitles
        // switched off it instead disables the text renderer through setSubtitleOff and leaves
        // currentSubtitlePos unchanged.
        applyBtn.setOnClickListener {
            when (viewType) {
                0 -> {
                    currentAudioPos = adapter.selectedPosition
                }
                1 -> {
                    currentQualityPos = adapter.selectedPosition
                }
                else -> {
                    if (isSubsTitleOn) {
                        currentSubtitlePos = adapter.selectedPosition
                    } else {
                        setSubtitleOff()
                    }
                }
            }
            dialog.dismiss()
        }

        dialog.setCanceledOnTouchOutside(true)
        val window = dialog.window
        val wlp = window?.attributes
        wlp!!.gravity = Gravity.BOTTOM
        dialog.show()
    }

    /**
     * Builds the player only when none exists; during construction initVideoLayoutView has already
     * created one, so this path is skipped then.
     */
    private fun initPlayer() {
        if (simpleExoPlayer == null) {
            Log.e("TAG", "Service simpleExoPlayer")
            prepareBookPlayer()
        }
    }

    /**
     * Shows the subtitle-on icon and underline, enables the text renderer and saves
     * SUBTITLE_STATUS_<bookId> as true, the key getTrackSelector and initVideo read back.
     */
    private fun setSubtitleOn() {
        try {
            // The bare read of audioSeekBar.progress throws while the lateinit seek bar is unset,
            // and the empty catch below then turns the whole call into a no-op.
            audioSeekBar.progress
            findViewById<TextView>(R.id.videoCCTextView).text =
                PlayerUIConstants.ONLINE_VIDEO_CC_IC_TEXT
            findViewById<TextView>(R.id.videoCCLineTextView).visibility = View.VISIBLE
            // renderer index 2 is the text renderer
            trackSelectorParameters = trackSelector!!.buildUponParameters()
                .setRendererDisabled(2, false).build()
            trackSelector!!.parameters = trackSelectorParameters!!
            Utils.insertSharedPreferenceBooleanValue(
                mContext, "SUBTITLE_STATUS_" + bookId, true
            )
        } catch (e: Exception) {
        }
    }

    /**
     * Counterpart of setSubtitleOn: switches the icon, hides the underline, disables the text
     * renderer and saves false under the same key; any exception, including a missing seek bar or
     * track selector, is swallowed.
     */
    private fun setSubtitleOff() {
        try {
            audioSeekBar.progress
            findViewById<TextView>(R.id.videoCCTextView).text =
                PlayerUIConstants.CC_SUBTITLE_VIDEO_IC_TEXT
            findViewById<TextView>(R.id.videoCCLineTextView).visibility = View.INVISIBLE
            // renderer index 2 is the text renderer
            trackSelectorParameters = trackSelector!!.buildUponParameters()
                .setRendererDisabled(2, true).build()
            trackSelector!!.parameters = trackSelectorParameters!!
            Utils.insertSharedPreferenceBooleanValue(
                mContext,
                "SUBTITLE_STATUS_" + bookId, false
            )
        } catch (ignore: Exception) {
        }
    }

    /**
     * Forces one subtitle group: clears any override on each text renderer, re-enables it and
     * selects track 0 of the chosen group, then saves the index. Assertions.checkNotNull throws
     * until the player has mapped its tracks, so an early call ends in the catch after the CC
     * views are already hidden.
     */
    private fun setSubtitles(track: Int) {
        try {
            currentSubtitlePos = track
            findViewById<TextView>(R.id.videoCCTextView).text =
                PlayerUIConstants.CC_SUBTITLE_VIDEO_IC_TEXT_FILL
            findViewById<TextView>(R.id.videoCCLineTextView).visibility = View.GONE
            findViewById<TextView>(R.id.videoCCTextView).visibility = View.GONE
            val mappedTrackInfo: MappingTrackSelector.MappedTrackInfo =
                Assertions.checkNotNull(trackSelector!!.currentMappedTrackInfo)
            val parametersBuilder: DefaultTrackSelector.ParametersBuilder = trackSelector!!.parameters.buildUpon()
            for (i in 0 until mappedTrackInfo.rendererCount) {
                if (mappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_TEXT) {
                    parametersBuilder.clearSelectionOverrides(i).setRendererDisabled(i, false)
                    // skip the empty subtitle group when there is more than one
                    val groupIndex = if (_ccList!!.size != 1 && hasNullCC) currentSubtitlePos + 1 else 0
                    // With three subtitle entries, hasNullCC true and track 1, group 2 is
                    // selected; with a single entry group 0 is used whatever the track.
                    val selectionOverride = DefaultTrackSelector.SelectionOverride(
                        groupIndex, *intArrayOf(0)
                    )
                    parametersBuilder.setSelectionOverride(
                        i, mappedTrackInfo.getTrackGroups(i),
                        selectionOverride
                    )
                }
            }
            // Passing the builder applies every renderer change at once; the index is then saved
            // under AUDIO_SUBTITLE_<bookId>, the key initVideo restores currentSubtitlePos from.
            trackSelector!!.setParameters(parametersBuilder)
            //subtitle position preference
            Utils.insertSharedPrefernceIntValues(
                mContext, "currentSubTitle", "AUDIO_SUBTITLE_$bookId", currentSubtitlePos
            )
        } catch (ignored: Exception) {
        }
    }

    /**
     * Current moment in UTC with millisecond precision; the formatter's own zone must be set to
     * UTC because SimpleDateFormat otherwise formats in the device zone whatever zone the Calendar
     * used.
     */
    fun getDateTime(): String {
        val time = Calendar.getInstance(TimeZone.getTimeZone("UTC")).time
        @SuppressLint("SimpleDateFormat") val formatter: DateFormat =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
        formatter.timeZone = TimeZone.getTimeZone("UTC")
        return formatter.format(time)
    }

    /**
     * Prepares and starts the player with the book's media file merged with a subtitle track; the
     * media path is rebuilt from the field url, trying the isbn folder first and the bookID folder
     * second, and srtUri supplies the subtitle.
     */
    private fun playMedia(
        uri: Uri,
        srtUri: Uri
    ) {
        // Listener registration comes before prepare so the state changes prepare triggers reach
        // onPlayerStateChanged.
        addExoplayerControlListener()
        val mediaDataSourceFactory =
            DefaultDataSourceFactory(
                context,
                Util.getUserAgent(mContext, resources.getString(R.string.app_name))
            )
        // The subtitle format is chosen from the file's first line: anything not containing WEBVTT
        // is treated as SubRip. Without a subtitle file the CC icon and its underline are hidden.
        if (srtUrl.isNotEmpty()) {
            val fr = FileReader(srtUrl)
            val bf = BufferedReader(fr)
            val row: String = bf.readLine()
            isSrtFile = row.contains("WEBVTT").not()
        } else {
            findViewById<TextView>(R.id.videoCCTextView).visibility = GONE
            findViewById<TextView>(R.id.videoCCLineTextView).visibility = GONE
        }
        // For a url of /video/a.mp4 the first candidate is <external
        // storage>/Android/data/<package>/files/<ROOTFOLDER><isbn>/video/a.mp4; absolutePath
        // supplies the separator before the file path.
        val file = File(url)
        var decryptedFile = File(
            Environment.getExternalStorageDirectory().absolutePath
                    + "/Android/data/" + context.packageName
                    + "/files/" + Constants.ROOTFOLDER
                    + isbn + file.absolutePath
        )
        // Falls back to the same layout keyed by bookID when the isbn folder holds no copy.
        if (!decryptedFile.exists()) {
            decryptedFile = File(
                Environment.getExternalStorageDirectory().absolutePath
                        + "/Android/data/" + context.packageName
                        + "/files/" + Constants.ROOTFOLDER
                        + bookID + file.absolutePath
            )
        }
        val audioSource: ExtractorMediaSource
        // An existing file is turned by ConversionUtils.getAssetFromPath into a string that is
        // parsed as the playable URI; the cast requires a String result.
        if (decryptedFile.exists()) {
            val asset =
                ConversionUtils.getAssetFromPath(
                    context,
                    decryptedFile.absolutePath,
                    1,
                    isbn + file.name
                ) as String
            val audioUri = Uri.parse(asset)
            audioSource = ExtractorMediaSource.Factory(mediaDataSourceFactory).createMediaSource(audioUri)
        } else {
            // When neither candidate exists the path is still handed to the player, but the view
            // is set paused and the spinner hidden.
            val audioUri = Uri.parse(decryptedFile.absolutePath)
            audioSource = ExtractorMediaSource.Factory(mediaDataSourceFactory).createMediaSource(audioUri)
            setPlayPause(false)
            progressBar.visibility = GONE
        }
        // Adding subtitle source to the source list
        val textFormat = Format.createTextSampleFormat(
            null,
            if (srtUrl.isNotEmpty()) (if (!isSrtFile) MimeTypes.TEXT_VTT else MimeTypes.APPLICATION_SUBRIP) else null,
            Format.NO_VALUE,
            "en"
        )
        // The text source loads the whole subtitle file as one sample with unknown duration
        // (C.TIME_UNSET); with no subtitle file the MIME type is null.
        val textMediaSource = SingleSampleMediaSource.Factory(mediaDataSourceFactory).createMediaSource(
            srtUri,
            textFormat,
            C.TIME_UNSET
        )
        // Merging exposes the media tracks and the subtitle track to one player, so the text
        // renderer can pick up the side-loaded file.
        val mediaSource = MergingMediaSource(audioSource, textMediaSource)

        // playWhenReady true starts playback as soon as buffering allows; onMediaReady later
        // applies the final play or pause state.
        simpleExoPlayer?.prepare(mediaSource)
        findViewById<SimpleExoPlayerView>(R.id.videoView).player = simpleExoPlayer
        simpleExoPlayer?.playWhenReady = true
        // The controller shows here although initVideoLayoutView hid it;
        // updatePlayerButtonVisibility(false) in onMediaReady reveals the remaining controls.
        findViewById<RelativeLayout>(R.id.player_controller_layout).visibility = VISIBLE
    }

    /**
     * Builds a player with a small buffer (1 s minimum, 5 s maximum, 0.5 s to start, 1 s after a
     * rebuffer), time thresholds taking priority over byte size, 16-byte allocator segments and a
     * fresh adaptive track selector, then loads the file through startVideo. Reached only from
     * initPlayer when no player exists.
     */
    private fun prepareBookPlayer() {
        //Creating default load control
        val loadControl = DefaultLoadControl.Builder()
            .setAllocator(DefaultAllocator(true, 16)).setBufferDurationsMs(1000, 5000, 500, 1000)
            .setTargetBufferBytes(C.LENGTH_UNSET).setPrioritizeTimeOverSizeThresholds(
                true
            ).createDefaultLoadControl()

        //Creating track selector
        val trackSelectionFactory = AdaptiveTrackSelection.Factory()
        trackSelector = DefaultTrackSelector(trackSelectionFactory)
        // Rebuilding the default parameters leaves every renderer enabled, so this path does not
        // apply the saved subtitle status.
        trackSelector!!.parameters =
            trackSelector!!.buildUponParameters().build()
        mediaDataSourceFactory = DefaultDataSourceFactory(
            mContext, Util.getUserAgent(
                mContext,
                resources.getString(R.string.app_name)
            )
        )
        //Creating Rendere class to support all types of data
        val renderersFactory: RenderersFactory = DefaultRenderersFactory(mContext)

        //Creating main player
        if (simpleExoPlayer == null) {
            simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(
                mContext, renderersFactory, trackSelector!!, loadControl
            )
        }
        startVideo()
    }

    /* Inflate and initialize the player layout */
    fun initVideoLayoutView() {
        // Inflates the controller layout into this view, styles and labels each control from the
        // theme and typeface, wires clicks to onClick and finally creates or restarts the player.
        // Order matters: controls are hidden before the seek bar is assigned, onVolumeDown needs
        // mAudioManager, and the player step comes last because startVideo touches audioSeekBar
        // and progressBar.
        val inflater = this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val v = inflater.inflate(R.layout.custom_markup_video_book_controller_view, this)
        audioController = v.findViewById<RelativeLayout>(R.id.player_controller_layout)
        // check the direction text view by language
        if ("ar".equals(SDKManager.getInstance().selectedLanguage, ignoreCase = true)) {
            audioController.layoutDirection = View.LAYOUT_DIRECTION_RTL
        } else {
            audioController.layoutDirection = LAYOUT_DIRECTION_LTR
        }
        // Called while audioSeekBar is still unassigned, which is why updatePlayerButtonVisibility
        // checks isInitialized.
        updatePlayerButtonVisibility(true)
        audioSeekBar = v.findViewById(R.id.audioSeekBar)
        mAudioManager = mContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Syncs the mute icon with the system: a music volume of 0 starts the view muted.
        onVolumeDown(mAudioManager)
        (findViewById<View>(R.id.videoForwardTextView) as TextView).typeface = typeFace
        (findViewById<View>(R.id.videoCCTextView) as TextView).typeface = typeFace
        (findViewById<View>(R.id.videoForwardTextView) as TextView).text = "Ҹ"
        (findViewById<View>(R.id.videoCCTextView) as TextView).text =
            PlayerUIConstants.CC_SUBTITLE_VIDEO_IC_TEXT
        findViewById<TextView>(R.id.videoForwardTextView).contentDescription =
            context.resources.getString(R.string.forward_sec_talk_back)
        AccessibilityHelper.setAccessibility(findViewById<TextView>(R.id.videoForwardTextView))
        (findViewById<View>(R.id.rewindVideoTextView) as TextView).typeface = typeFace
        (findViewById<View>(R.id.rewindVideoTextView) as TextView).text = "Ҵ"
        findViewById<TextView>(R.id.rewindVideoTextView).contentDescription =
            context.resources.getString(R.string.rewind_sec_talk_back)
        AccessibilityHelper.setAccessibility(findViewById<TextView>(R.id.rewindVideoTextView))
        val controllerLayout = findViewById<RelativeLayout>(R.id.controller_parent)
        setRTLDirection(controllerLayout)
        (findViewById<View>(R.id.backButtonTextView) as TextView).typeface = typeFace
        findViewById<TextView>(R.id.backButtonTextView).contentDescription =
            context.resources.getString(R.string.back_talk_back)
        AccessibilityHelper.setAccessibility(findViewById<TextView>(R.id.backButtonTextView))
        (findViewById<View>(R.id.btn_sound) as TextView).typeface = typeFace
        (findViewById<View>(R.id.fullscreen) as TextView).typeface = typeFace

        // Inline mode swaps the glyph shown on the fullscreen button.
        if (isInLine) {
            (findViewById<View>(R.id.fullscreen) as TextView).text = ")"
        }
        findViewById<TextView>(R.id.fullscreen).contentDescription =
            context.resources.getString(R.string.orientation_talk_back)
        AccessibilityHelper.setAccessibility(findViewById<TextView>(R.id.fullscreen))

        (findViewById<View>(R.id.videoMoreTextView) as TextView).typeface = typeFace
        (findViewById<View>(R.id.videoMoreTextView) as TextView).visibility = View.GONE
        findViewById<TextView>(R.id.videoMoreTextView).contentDescription =
            context.resources.getString(R.string.more_options_talk_back)
        AccessibilityHelper.setAccessibility(findViewById<TextView>(R.id.videoMoreTextView))
        (findViewById<View>(R.id.videoMoreTextView) as TextView).text = PlayerUIConstants.TB_MENU_ICON
        // Mirrors the sound icon horizontally when the language is Arabic.
        val textView = findViewById<TextView>(R.id.btn_sound)
        mirrorText(textView)
        (findViewById<View>(R.id.videoPlayPauseTextView) as TextView).typeface = typeFace
        progressBar = v.findViewById(R.id.videoProgressbar)
        audioSeekBar = v.findViewById(R.id.audioSeekBar)
        // Seek bar progress uses the player's own drawable; its units are set to seconds in
        // initSeekBar.
        audioSeekBar.progressDrawable = ContextCompat.getDrawable(mContext, R.drawable.audio_progress_drawable)
        (findViewById<View>(R.id.videoSpeedTextView) as TextView).text = convertString(
            (HDNarrationSpeedController.getAudioNarrationSpeedList(mContext)[speedPosition] as AudioNarrationSpeedModel).speed
        )

        (findViewById<View>(R.id.videoEndTime) as TextView).setTextColor(
            Color.parseColor(
                audioVideoBookTheme.audioVideoBookPlayer.onVideoPlayer.textColor
            )
        )
        (findViewById<View>(R.id.videoStartTime) as TextView).setTextColor(
            Color.parseColor(
                audioVideoBookTheme.audioVideoBookPlayer.onVideoPlayer.textColor
            )
        )
        (findViewById<View>(R.id.videoPlayPauseTextView) as TextView).setTextColor(
            Color.parseColor(
                audioVideoBookTheme.audioVideoBookPlayer.onVideoPlayer.iconsColor
            )
        )
        (findViewById<View>(R.id.videoForwardTextView) as TextView).setTextColor(
            Color.parseColor(
                audioVideoBookTheme.audioVideoBookPlayer.onVideoPlayer.iconsColor
            )
        )
        (findViewById<View>(R.id.rewindVideoTextView) as TextView).setTextColor(
            Color.parseColor(
                audioVideoBookTheme.audioVideoBookPlayer.onVideoPlayer.iconsColor
            )
        )
        (findViewById<View>(R.id.videoSpeedTextView) as TextView).setTextColor(
            Color.parseColor(
                audioVideoBookTheme.audioVideoBookPlayer.onVideoPlayer.iconsColor
            )
        )
        (findViewById<View>(R.id.videoMoreTextView) as TextView).setTextColor(
            Color.parseColor(
                audioVideoBookTheme.audioVideoBookPlayer.onVideoPlayer.iconsColor
            )
        )
        (findViewById<View>(R.id.backButtonTextView) as TextView).setTextColor(
            Color.parseColor(
                audioVideoBookTheme.audioVideoBookPlayer.onVideoPlayer.iconsColor
            )
        )
        (findViewById<View>(R.id.videoCCTextView) as TextView).setTextColor(
            Color.parseColor(
                audioVideoBookTheme.audioVideoBookPlayer.onVideoPlayer.iconsColor
            )
        )
        (findViewById<View>(R.id.backButtonTextView) as TextView).text = "2"

        // All controls share onClick, which dispatches on view id.
        findViewById<TextView>(R.id.videoSpeedTextView).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_sound).setOnClickListener(this)
        findViewById<TextView>(R.id.videoPlayPauseTextView).setOnClickListener(this)
        findViewById<TextView>(R.id.rewindVideoTextView).setOnClickListener(this)
        findViewById<TextView>(R.id.videoForwardTextView).setOnClickListener(this)
        findViewById<TextView>(R.id.backButtonTextView).setOnClickListener(this)
        findViewById<TextView>(R.id.fullscreen).setOnClickListener(this)
        findViewById<TextView>(R.id.videoCCTextView).setOnClickListener(this)
        findViewById<TextView>(R.id.prevVideoTextView).setOnClickListener(this)
        findViewById<TextView>(R.id.videoMoreTextView).setOnClickListener(this)
        // A view without a player builds a new one; an existing player only reloads the current
        // file.
        if (simpleExoPlayer == null) {
            startAndInflateExoPlayer()
        } else {
            startVideo()
        }
    }

    /**
     * Forces audio group track (track 0 inside it) on each audio renderer after clearing earlier
     * overrides, and saves it under AUDIO_TRACK_<bookId>; fails silently until the player has
     * mapped its tracks.
     */
    private fun changeAudioTrack(track: Int) {
        try {
            currentAudioPos = track
            val mappedTrackInfo: MappingTrackSelector.MappedTrackInfo? =
                Assertions.checkNotNull(trackSelector!!.currentMappedTrackInfo)
            val selectorParameters = trackSelector!!.parameters
            val parametersBuilder: DefaultTrackSelector.ParametersBuilder = selectorParameters.buildUpon()
            for (i in 0 until mappedTrackInfo!!.rendererCount) {
                if (mappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_AUDIO) {
                    parametersBuilder.clearSelectionOverrides(i).setRendererDisabled(i, false)
                    val selectionOverride = DefaultTrackSelector.SelectionOverride(
                        currentAudioPos, *intArrayOf(0)
                    )
                    parametersBuilder.setSelectionOverride(
                        i, mappedTrackInfo.getTrackGroups(i),
                        selectionOverride
                    )
                }
            }
            trackSelector!!.setParameters(parametersBuilder)
            //audio track position preference
            Utils.insertSharedPrefernceIntValues(
                mContext, "currentAudioTrack", "AUDIO_TRACK_" + bookId.toString(), track
            )
        } catch (ignored: Exception) {
        }
    }

    /**
     * Forces a video track on each video renderer: the renderer index i is used as the group index
     * and currentQualityPos as the track inside it, so a video renderer at index 0 with position 3
     * gives group 0, track 3. The position is saved under VIDEO_FRAME_<bookId>.
     */
    private fun setVideoFrame(track: Int) {
        try {
            currentQualityPos = track
            val mappedTrackInfo: MappingTrackSelector.MappedTrackInfo? =
                Assertions.checkNotNull(trackSelector!!.currentMappedTrackInfo)
            val parametersBuilder: DefaultTrackSelector.ParametersBuilder = trackSelector!!.parameters.buildUpon()
            for (i in 0 until mappedTrackInfo!!.rendererCount) {
                if (mappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_VIDEO) {
                    parametersBuilder.clearSelectionOverrides(i).setRendererDisabled(i, false)
                    val selectionOverride = DefaultTrackSelector.SelectionOverride(
                        i, currentQualityPos
                    )
                    parametersBuilder.setSelectionOverride(
                        i, mappedTrackInfo.getTrackGroups(i),
                        selectionOverride
                    )
                }
            }
            trackSelector!!.setParameters(parametersBuilder)

            //video frame position preference
            Utils.insertSharedPrefernceIntValues(
                mContext,
                "currentVideoFrame",
                "VIDEO_FRAME_$bookId", currentQualityPos
            )
        } catch (ignored: Exception) {
        }
    }

    /**
     * Opens a 500 px dropdown under the more button, but only after the first READY and when at
     * least one of the three option lists has entries.
     */
    private fun showMoreVideoOptionPopupMenu(moreView: View) {
        PopupMenu(moreView.context, moreView)
        if (isMediaLoadingCompleted && !(_audioList!!.isEmpty() && _ccList!!.isEmpty() && _videoFrameList!!.isEmpty())) {
            val layoutInflater: LayoutInflater = LayoutInflater.from(mContext)
            val customView: View = layoutInflater.inflate(R.layout.custom_video_more_option, null)
            val layoutParams = LayoutParams(500, LayoutParams.WRAP_CONTENT)
            layoutParams.setMargins(16, 16, 16, 0)
            customView.layoutParams = layoutParams
            val mPopupWindow = PopupWindow(
                customView,
                500,
                LayoutParams.WRAP_CONTENT
            )
            val languageLayout: LinearLayout = customView.findViewById<LinearLayout>(R.id.llLangLayout)
            val qualityLayout: LinearLayout = customView.findViewById<LinearLayout>(R.id.llQualityLayout)
            val subTitleLayout: LinearLayout = customView.findViewById<LinearLayout>(R.id.llSubtitleLayout)
            // Language and quality rows appear only for non-empty lists, and each opens the shared
            // chooser at its current index.
            if (_audioList!!.isNotEmpty()) {
                languageLayout.visibility = VISIBLE
                val langIcon = customView.findViewById<TextView>(R.id.iconlang)
                langIcon.typeface = typeFace
                langIcon.text = PlayerUIConstants.LANGUAGE_IC_TEXT
                languageLayout.setOnClickListener {
                    mPopupWindow.dismiss()
                    navigateVideoCcFrameUpPopUp(
                        0,
                        _audioList!!,
                        currentAudioPos
                    )
                }
            }
            if (_videoFrameList!!.isNotEmpty()) {
                qualityLayout.visibility = VISIBLE
                val qualityIcon = customView.findViewById<TextView>(R.id.iconQuality)
                qualityIcon.typeface = typeFace
                qualityIcon.text = PlayerUIConstants.QUALITY_VIDEO_IC_TEXT
                qualityLayout.setOnClickListener {
                    mPopupWindow.dismiss()
                    navigateVideoCcFrameUpPopUp(
                        1,
                        _videoFrameList!!,
                        currentQualityPos
                    )
                }
            }
            // Toggles subtitles; setSubtitleOff or setSubtitleOn writes the preference before
            // getTrackSelector reads it, so the new selector takes the new state. The row then
            // stays visible only while subtitles are on.
            subTitleLayout.setOnClickListener {
                mPopupWindow.dismiss()

                if (isSubsTitleOn) {
                    setSubtitleOff()
                } else {
                    setSubtitleOn()
                }
                isSubsTitleOn = !isSubsTitleOn
                getTrackSelector(true)
                subTitleLayout.visibility = if (isSubsTitleOn) VISIBLE else GONE
                val ccIcon = customView.findViewById<TextView>(R.id.iconSubtitle)
                ccIcon.typeface = typeFace
                ccIcon.text = PlayerUIConstants.CC_SUBTITLE__1_VIDEO_IC_TEXT
            }
            // Any failure while showing the popup is only logged.
            try {
                mPopupWindow.isOutsideTouchable = true
                mPopupWindow.isFocusable = true
                mPopupWindow.showAsDropDown(moreView, 0, 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /* To create the trackSelector */
    fun getTrackSelector(showSubtitles: Boolean) {
        //Showing subtitle first time or not
        val bandwidthMeter = DefaultBandwidthMeter()
        // Replaces trackSelector with a new adaptive selector whose text renderer starts enabled
        // or disabled from SUBTITLE_STATUS_<bookId>, enabled when nothing is saved.
        val videoTrackSelectionFactory = AdaptiveTrackSelection.Factory()
        trackSelector = DefaultTrackSelector(videoTrackSelectionFactory)
        // renderer index 2 is the text renderer
        trackSelectorParameters = if (Utils.getSharedPreferenceBooleanValue(
                mContext,
                "SUBTITLE_STATUS_$bookId", true
            )
        ) {
            trackSelector!!.buildUponParameters().setRendererDisabled(2, false)
                .build()
        } else {
            trackSelector!!.buildUponParameters().setRendererDisabled(2, true)
                .build()
        }
        trackSelector!!.parameters = trackSelectorParameters!!
    }

    /**
     * Sets the entry at speedPosition from the video speed list as the player's playback speed and
     * shows its label, converted to Arabic-Indic digits when needed; the position must lie within
     * that list or the lookup throws.
     */
    fun setAudioSpeed(position: Int) {
        if (position != -1) {
            speedPosition = position
        }

        simpleExoPlayer?.playbackParameters = PlaybackParameters(
            (HDNarrationSpeedController.getVideoSpeedList(mContext)[speedPosition] as AudioNarrationSpeedModel).speedInfo
        )
        (findViewById<View>(R.id.videoSpeedTextView) as TextView).text = convertString(
            (HDNarrationSpeedController.getVideoSpeedList(mContext)[speedPosition] as AudioNarrationSpeedModel).speed
        )
    }

    /**
     * Formats milliseconds by integer division as H:MM:SS once an hour is reached and MM:SS
     * otherwise: 3725000 ms gives 1:02:05 and 65000 ms gives 01:05. The result goes through
     * convertString.
     */
    fun stringForTime(timeMs: Int): String {
        val totalSeconds = timeMs / 1000
        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600
        val formatBuilder = StringBuilder()
        val formatter = Formatter(
            formatBuilder,
            Locale.getDefault()
        )
        formatBuilder.setLength(0)
        return if (hours > 0) {
            val hr =
                formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
            convertString(hr)
        } else {
            val mins =
                formatter.format("%02d:%02d", minutes, seconds).toString()
            convertString(mins)
        }
    }

    /**
     * Jumps back 15 s when more than 16 s have played and to the start otherwise: 20000 ms seeks
     * to 5000, 16000 ms seeks to 0. The seek bar is set by hand only when paused, since the update
     * loop in setProgress runs only while playing.
     */
    private fun rewindVideo() {
        val value = simpleExoPlayer!!.currentPosition
        if (value > 16000) {
            simpleExoPlayer!!.seekTo(simpleExoPlayer!!.currentPosition - 15000)
            if (!isPlaying) audioSeekBar.progress =
                simpleExoPlayer!!.currentPosition.toInt() / 1000
        } else {
            simpleExoPlayer!!.seekTo(0)
            if (!isPlaying) audioSeekBar.progress =
                simpleExoPlayer!!.currentPosition.toInt() / 1000
        }
    }

    /**
     * Jumps ahead 15 s when more than 16 s remain, otherwise to the end: with a 60000 ms duration,
     * 40000 goes to 55000 and 44000 goes to 60000.
     */
    private fun forwardVideo() {
        val currentPos = simpleExoPlayer!!.currentPosition
        val maxDur = simpleExoPlayer!!.duration.toInt()
        if (currentPos < maxDur - 16000) {
            simpleExoPlayer!!.seekTo(simpleExoPlayer!!.currentPosition + 15000)
            if (!isPlaying) audioSeekBar.progress =
                simpleExoPlayer!!.currentPosition.toInt() / 1000
        } else {
            simpleExoPlayer!!.seekTo(simpleExoPlayer!!.duration)
            if (!isPlaying) audioSeekBar.progress =
                simpleExoPlayer!!.currentPosition.toInt() / 1000
        }
    }

    fun setFullScreenIconToZoomOut() {
        findViewById<TextView>(R.id.fullscreen).text = "ẫ"
    }

    /**
     * Changes the icon only in landscape; in portrait it is left as is.
     */
    fun setFullScreenIcon() {
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFullScreenIconToZoomOut()
        }
    }

    /**
     * Resets per-load state, reads this book's saved subtitle, quality, audio and subtitle-on
     * choices, sets up the speed label and registers the speed callback before initPlayer.
     */
    fun initVideo(
        bookId: Long, lastPlayedPosition: Int, isPlayingSong: Int,
        speed: Int, fullScreen: Boolean, url: String, srtUrl: String
    ) {
        // progressBar must already be assigned by initVideoLayoutView.
        progressBar.visibility = View.VISIBLE
        isMediaAudio = false
        this.bookId = bookId
        mMediaUrl = url
        this.isPlayingSong = isPlayingSong
        this.fullScreen = fullScreen
        // Clearing this lets the next STATE_READY run onMediaReady again.
        isMediaLoadingCompleted = false
        this.lastPlayedPosition = lastPlayedPosition
        _audioList = ArrayList()
        _ccList = ArrayList()
        _videoFrameList = ArrayList()
        // Keys include bookId, so each book keeps its own choices; 0 and true are used when
        // nothing is stored.
        currentSubtitlePos = Utils.getSharedPreferenceIntValue(
            mContext, "currentSubTitle",
            "AUDIO_SUBTITLE_$bookId", 0
        )
        currentQualityPos = Utils.getSharedPreferenceIntValue(
            mContext, "currentVideoFrame",
            "VIDEO_FRAME_$bookId", 0
        )
        currentAudioPos = Utils.getSharedPreferenceIntValue(
            mContext, "currentAudioTrack",
            "AUDIO_TRACK_$bookId", 0
        )
        isSubsTitleOn = Utils.getSharedPreferenceBooleanValue(
            mContext,
            "SUBTITLE_STATUS_$bookId", true
        )
        findViewById<TextView>(R.id.videoNextTextView).visibility = View.GONE
        findViewById<TextView>(R.id.prevVideoTextView).visibility = View.GONE
        findViewById<TextView>(R.id.videoBookMarkImageView).visibility = View.GONE
        // The srtUrl parameter, not the field, decides whether the CC underline shows.
        if (isSubsTitleOn && srtUrl.isNotEmpty()) {
            findViewById<TextView>(R.id.videoCCLineTextView).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.videoCCLineTextView).visibility = View.GONE
        }
        // -1 keeps the previous speed entry; a fullScreen call sets preMode to 1.
        if (speed != -1) this.speedPosition = speed
        if (isPlayingSong != -1) this.isPlayingSong = isPlayingSong
        if (fullScreen) preMode = 1
        (findViewById<View>(R.id.videoSpeedTextView) as TextView).text = convertString(
            (HDNarrationSpeedController.getAudioNarrationSpeedList(mContext)[this.speedPosition] as AudioNarrationSpeedModel).speed
        )
        (findViewById<View>(R.id.videoSpeedTextView) as TextView).text = (HDNarrationSpeedController.getAudioNarrationSpeedList(
            mContext
        )[this.speedPosition] as AudioNarrationSpeedModel).speed
        findViewById<TextView>(R.id.videoSpeedTextView).contentDescription =
            context.resources.getString(R.string.video_speed_talk_back)
        AccessibilityHelper.setAccessibility(findViewById<TextView>(R.id.videoSpeedTextView))
        // fileName is the part after the last slash: /a/b/c.mp4 gives c.mp4, and a url without a
        // slash gives the whole string because lastIndexOf returns -1.
        val last = mMediaUrl.lastIndexOf("/") + 1
        fileName = mMediaUrl.substring(last, mMediaUrl.length)
        // Registration lets the speed dialog's Apply reach didTapOnApply and so setAudioSpeed.
        HDNarrationSpeedController.addCallBack(this)
        initPlayer()
    }

    /*init player and inflate*/
    private fun startAndInflateExoPlayer() {
        // Uses the default load control, not the tuned one in prepareBookPlayer. getTrackSelector
        // must run before getExoPlayerInstance, which passes trackSelector with !!.
        val loadControl = DefaultLoadControl()
        val renderersFactory: RenderersFactory = DefaultRenderersFactory(mContext)
        this.getTrackSelector(true)
        getExoPlayerInstance(renderersFactory, loadControl)
        startVideo()
    }

    /* Method to create the exo player instance */
    fun getExoPlayerInstance(
        renderersFactory: RenderersFactory,
        loadControl: DefaultLoadControl
    ) {
        // Needs trackSelector set first; see startAndInflateExoPlayer for that order.
        simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(
            mContext,
            renderersFactory,
            trackSelector!!,
            loadControl
        )
    }

    /**
     * To inflate data in player and start playing
     */
    private fun startVideo(progress: Int = 0) {
        // The local url shadows the constructor field and holds the isbn-folder path of the media.
        val file = File(url)
        val url = Environment.getExternalStorageDirectory().absolutePath + "/Android/data/" +
                context.packageName + "/files/" + Constants.ROOTFOLDER +
                isbn + file.absolutePath
        // srtUrl is replaced in place with the full path, so later calls keep that full path.
        if (srtUrl.isNotEmpty()) {
            val srtPrefix = Environment.getExternalStorageDirectory().absolutePath + "/Android/data/" +
                    context.packageName + "/files/" + Constants.ROOTFOLDER +
                    isbn + "/"
            // For srtUrl sub/en.vtt the result is <external
            // storage>/Android/data/<package>/files/<ROOTFOLDER><isbn>/sub/en.vtt; the startsWith
            // check stops a second prefix on later calls.
            if (!srtUrl.startsWith(srtPrefix)) srtUrl = srtPrefix + srtUrl
        }
        val uri = Uri.parse(url)
        val srtUri = Uri.parse(srtUrl)
        // Without a player nothing is loaded, but the play area is still sized by fullScreen.
        // stop() drops the old source before playMedia prepares the new one, and the seek bar
        // starts at progress, 0 by default.
        if (simpleExoPlayer != null) {
            simpleExoPlayer!!.stop()
            audioSeekBar.progress = progress
            playMedia(uri, srtUri)
        }
        fullScreen()
    }

    /**
     * Sizes the play area: when isFullScreenClicked is false it gets a fixed box of 350 x 250 dp
     * on phones or 800 x 600 dp on tablets, scaled by display density (350 dp at density 2.0 is
     * 700 px); when true it fills the parent. Both fit the video inside without cropping.
     */
    fun fullScreen() {
        if (!isFullScreenClicked) {
            val currentOrientation = resources.configuration.orientation
            val wm = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val orientation = wm.defaultDisplay
            val params = findViewById<RelativeLayout>(R.id.videoPlayArea).layoutParams as LayoutParams
            findViewById<SimpleExoPlayerView>(R.id.videoView).setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT)
            // find whether it is tablet or mobile
            if (DeviceUtils.isMobile(mContext)) {
                params.height =
                    (mContext.resources.displayMetrics.density * 250).toInt()
                params.width = (mContext.resources.displayMetrics.density * 350).toInt()
            } else {
                params.height =
                    (mContext.resources.displayMetrics.density * 600).toInt()
                params.width = (mContext.resources.displayMetrics.density * 800).toInt()
            }
            findViewById<RelativeLayout>(R.id.videoPlayArea).layoutParams = params
        } else {
            findViewById<SimpleExoPlayerView>(R.id.videoView).setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT)
            val params = findViewById<RelativeLayout>(R.id.videoPlayArea).layoutParams as LayoutParams
            params.height = LayoutParams.MATCH_PARENT
            params.width = LayoutParams.MATCH_PARENT
            findViewById<RelativeLayout>(R.id.videoPlayArea).layoutParams = params
        }
    }

    /*
     *  Show and hide player buttons
     */
    fun updatePlayerButtonVisibility(disable: Boolean) {
        // disable true hides the CC block, speed label, controller, bottom bar and seek bar over a
        // transparent overlay; false shows them over half-transparent black (alpha 0x80).
        findViewById<LinearLayout>(R.id.llCcLayout).visibility = if (disable) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.videoSpeedTextView).visibility = if (disable) View.GONE else View.VISIBLE
        findViewById<RelativeLayout>(R.id.player_controller_layout).visibility =
            if (disable) View.GONE else View.VISIBLE
        findViewById<RelativeLayout>(R.id.videoBottomRelativeLayout).visibility =
            if (disable) View.GONE else View.VISIBLE
        if (disable) findViewById<RelativeLayout>(R.id.controller_parent)
            .setBackgroundColor(Color.parseColor("#00000000")) else findViewById<RelativeLayout>(R.id.controller_parent)
            .setBackgroundColor(Color.parseColor("#80000000"))
        // Needed because initVideoLayoutView calls this before assigning audioSeekBar.
        if (this::audioSeekBar.isInitialized) {
            audioSeekBar.visibility = if (disable) GONE else VISIBLE
        }
    }

    /**
     * Runs once per load, from the first STATE_READY.
     */
    private fun onMediaReady() {
        Log.e("TAG", "Service onMediaReady ")

        findViewById<SimpleExoPlayerView>(R.id.videoView).player = simpleExoPlayer
        // Passes the view's current height and width; updateMediaAspectRatio applies them only on
        // phones in portrait.
        updateMediaAspectRatio(
            findViewById<SimpleExoPlayerView>(R.id.videoView).height,
            findViewById<SimpleExoPlayerView>(R.id.videoView).width
        )
        updatePlayerButtonVisibility(false)

        // Posted so seek-bar setup and the resume seek run after the current state callback
        // returns. A resume position at or past the duration restarts at 0; isPlayingSong -1 or 1
        // plays and any other value stays paused, and speed is applied before the play state.
        Handler(Looper.myLooper()!!).post {
            initSeekBar()
            setProgress()
            if (lastPlayedPosition >= simpleExoPlayer!!.duration) {
                lastPlayedPosition = 0
            }
            simpleExoPlayer!!.seekTo(lastPlayedPosition.toLong())
            isPlaying = isPlayingSong == -1 || isPlayingSong == 1
            setAudioSpeed(speedPosition)
            setPlayPause(isPlaying)
        }
    }

    /**
     * Wires seek-bar drags to doProgressChange and sizes the bar in whole seconds: a 125400 ms
     * file gives a max of 125.
     */
    private fun initSeekBar() {
        audioSeekBar.requestFocus()
        audioSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                doProgressChange(progress, fromUser)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        audioSeekBar.progress = 0
        audioSeekBar.max = simpleExoPlayer!!.duration.toInt() / 1000
        maxTime = simpleExoPlayer!!.duration.toInt() / 1000
    }

    /**
     * Only user drags seek; the update loop's own progress writes arrive with fromUser false and
     * are ignored, which keeps the loop from seeking itself. Progress 42 seeks to 42000 ms.
     */
    fun doProgressChange(progress: Int, fromUser: Boolean) {
        if (fromUser) {
            simpleExoPlayer!!.seekTo((progress * 1000).toLong())
            audioSeekBar.progress = progress
        }
    }

    /**
     * Refreshes bar size and time labels, re-enables forward unless playback has ended, then
     * starts a loop on handlers that every 300 ms copies the position into the seek bar and
     * labels. The loop stops rescheduling once isPlaying is false; setPlayPause(true) and each
     * STATE_READY call this again to restart it.
     */
    private fun setProgress() {
        audioSeekBar.max = simpleExoPlayer!!.duration.toInt() / 1000
        maxTime = simpleExoPlayer!!.duration.toInt() / 1000
        (findViewById<View>(R.id.videoStartTime) as TextView).text =
            stringForTime((simpleExoPlayer!!.currentPosition).toInt())
        (findViewById<View>(R.id.videoEndTime) as TextView).text =
            stringForTime((simpleExoPlayer!!.duration).toInt())
        // Forward is greyed out at STATE_ENDED and re-enabled here on any later refresh.
        if (simpleExoPlayer!!.playbackState != Player.STATE_ENDED) {
            findViewById<TextView>(R.id.videoForwardTextView).isEnabled = true
            findViewById<TextView>(R.id.videoForwardTextView).alpha = 1f
        }
        if (handlers == null) handlers = Handler()
        handlers!!.post(object : Runnable {
            override fun run() {
                if (isPlaying) {
                    audioSeekBar.progress = simpleExoPlayer!!.currentPosition.toInt() / 1000
                    // The elapsed label moves only while the position is within the duration.
                    if (simpleExoPlayer!!.duration.toInt() >= simpleExoPlayer!!.currentPosition.toInt()) {
                        if (findViewById<TextView>(R.id.videoStartTime) != null) {
                            (findViewById<View>(R.id.videoStartTime) as TextView).text =
                                stringForTime((simpleExoPlayer!!.currentPosition).toInt())
                        }
                    }
                    if (findViewById<TextView>(R.id.videoEndTime) != null) {
                        (findViewById<View>(R.id.videoEndTime) as TextView).text =
                            stringForTime((simpleExoPlayer!!.duration).toInt())
                    }

                    handlers!!.postDelayed(this, 300)
                }
            }
        })
    }

    /**
     * Returns 0 when no player exists.
     */
    fun getCurrentPosition(): Long {
        return simpleExoPlayer?.currentPosition ?: 0
    }

    /**
     * Dispatches every control by view id; audio and video ids for the same action are handled
     * alike.
     */
    override fun onClick(v: View?) {
        val id = v!!.id
        // played holds the state to apply on this tap and then flips, so starting from false the
        // first tap pauses. After the media ended, playPause flips isPlaying, the player rewinds
        // to 0, and 500 ms later setPlayPause(played) applies the value STATE_ENDED left true,
        // restarting playback.
        if (id == R.id.audioPlayPauseButtonTextView || id == R.id.videoPlayPauseTextView) {
            if (simpleExoPlayer!!.playbackState == Player.STATE_ENDED) {
                playPause()
                simpleExoPlayer!!.seekTo(0)
                audioSeekBar.progress = 0
                Handler(Looper.myLooper()!!).postDelayed({
                    if (simpleExoPlayer != null) {
                        setPlayPause(played)
                        played = !played
                        Log.e("setPlayPause", played.toString())
                    }
                }, 500)
            } else {
                setPlayPause(played)
                played = !played
                Log.e("setPlayPause", played.toString())
            }
        } else if (id == R.id.audioForwardTextViewView || id == R.id.videoForwardTextView) {
            // For Arabic the forward and rewind buttons swap actions to match the right-to-left
            // controller layout.
            if ("ar".equals(SDKManager.getInstance().selectedLanguage, ignoreCase = true)) {
                rewindVideo()
            } else {
                forwardVideo()
            }
        } else if (id == R.id.audioRewindTextView || id == R.id.rewindVideoTextView) {
            if ("ar".equals(SDKManager.getInstance().selectedLanguage, ignoreCase = true)) {
                forwardVideo()
            } else {
                rewindVideo()
            }
        } else if (id == R.id.audioSpeedTextView || id == R.id.videoSpeedTextView) {
            navigateToSpeedUpPopUp()
        } else if (id == R.id.videoMoreTextView) {
            val anchorView = findViewById<TextView>(R.id.videoMoreTextView)
            showMoreVideoOptionPopupMenu(anchorView)

        } else if (id == R.id.btn_sound) {
            val textView = findViewById<TextView>(R.id.btn_sound)
            // The icon text is the mute state itself: SOUND_ON means audio is audible, so a tap
            // mutes.
            if (textView.text == PlayerUIConstants.SOUND_ON) {
                setSoundOff()
                findViewById<TextView>(R.id.btn_sound).text = PlayerUIConstants.SOUND_OFF
                findViewById<TextView>(R.id.btn_sound).contentDescription =
                    context.resources.getString(R.string.unmute_talk_back)
            } else {
                setSoundOn()
                findViewById<TextView>(R.id.btn_sound).text = PlayerUIConstants.SOUND_ON
                findViewById<TextView>(R.id.btn_sound).contentDescription =
                    context.resources.getString(R.string.mute_talk_back)
            }
        } else if (id == R.id.backButtonTextView) {
            // Releases the player before finishing; mContext must be a
            // CustomMarkupBookPlayerActivity or the cast throws.
            simpleExoPlayer?.release()
            parentContainerMarkUp?.visibility = GONE
            isBackpressed = true
            SDKManager.getInstance().setmIsVideoMarkupClicked(false)
            GlobalDataManager.getInstance().setCurrMode(
                GlobalDataManager.PlayerState.NAVIGATION
            )
            (mContext as CustomMarkupBookPlayerActivity).finish()
        } else if (id == R.id.videoCCTextView) {
            if (isSubsTitleOn) {
                setSubtitleOff()
            } else {
                setSubtitleOn()
            }
            isSubsTitleOn = !isSubsTitleOn
        } else if (id == R.id.fullscreen) {
            // Outside inline mode the button toggles between the fixed and full-size play area;
            // inline mode resets the inline player's position to 0 with the current play state and
            // closes the activity.
            if (isInLine.not()) {
                this.isFullScreenClicked = !isFullScreenClicked
                fullScreen()
            } else {
                if (InlineVideoHelper.getVideoInstance(mContext).getPlayerRef() != null &&
                    InlineVideoHelper.getVideoInstance(
                        mContext
                    ).getPlayerRef().playerHelper != null
                ) {
                    try {
                        InlineVideoHelper.getVideoInstance(
                            mContext
                        ).getPlayerRef().setVideoPosition(0, isPlaying)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
                GlobalDataManager.getInstance().setCurrMode(
                    GlobalDataManager.PlayerState.NAVIGATION
                )
                (mContext as CustomMarkupBookPlayerActivity).finish()
            }
        }
    }

    fun setFullScreenValue(value: Boolean) {
        mIsFullScreenClicked = value
    }

    /**
     * Clears the shared mute flag and unmutes the music stream: API 23 and later use ADJUST_UNMUTE
     * with the system volume UI, older versions setStreamMute(false). The final call writes back
     * the current level without UI.
     */
    private fun setSoundOn() {
        isSoundMute = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mAudioManager!!.adjustStreamVolume(
                AudioManager.STREAM_MUSIC,
                AudioManager.ADJUST_UNMUTE, AudioManager.FLAG_SHOW_UI
            )
        } else {
            mAudioManager!!.setStreamMute(AudioManager.STREAM_MUSIC, false)
        }
        mAudioManager!!.setStreamVolume(
            AudioManager.STREAM_MUSIC,
            mAudioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC),
            0
        )
    }

    /**
     * Saves the current music volume under last_audio_volume, then mutes the stream the same
     * API-dependent way, without volume UI.
     */
    private fun setSoundOff() {
        isSoundMute = true
        val lastVolume = mAudioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC)
        Utils.insertSharedPrefernceIntValues(
            mContext,
            "kitabooSDKPreference",
            "last_audio_volume",
            lastVolume
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mAudioManager!!.adjustStreamVolume(
                AudioManager.STREAM_MUSIC,
                AudioManager.ADJUST_MUTE, 0
            )
        } else {
            mAudioManager!!.setStreamMute(AudioManager.STREAM_MUSIC, true)
        }
    }

    /**
     * Buffering shows the spinner. READY runs onMediaReady only the first time per load, then
     * hides the spinner and restarts the progress loop. ENDED greys out forward, pauses, clears
     * the sleep timer and its preferences, and sets played so the next play tap restarts from the
     * beginning.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        Log.e("playerState", "Service onPlayerStateChanged $playbackState")
        when (playbackState) {
            Player.STATE_BUFFERING -> {
                progressBar.visibility = View.VISIBLE
            }
            Player.STATE_READY -> {
                if (isMediaLoadingCompleted.not()) {
                    onMediaReady()
                    isMediaLoadingCompleted = true
                }
                progressBar.visibility = View.GONE
                setProgress()
            }
            Player.STATE_ENDED -> {
                if (findViewById<TextView>(R.id.videoForwardTextView) != null) {
                    findViewById<TextView>(R.id.videoForwardTextView).isEnabled = false
                    findViewById<TextView>(R.id.videoForwardTextView).alpha = 0.5f
                    progressBar.visibility = View.GONE
                    setPlayPause(false)
                    // sleepTimerSetListener is lateinit and set only once a timer dialog has
                    // opened or a timer has started.
                    if (this::sleepTimerSetListener.isInitialized) {
                        sleepTimerSetListener.isTimeSet(false)
                    }
                    sleepTimeFinished()
                    stopTimeOnExoStateEnd()
                    played = true
                }
            }
        }
    }

    /**
     * Acts only when a player exists; the play state is applied before the speed.
     */
    fun onRestoreInstanceState(isPlaying: Boolean, speedPos: Int, pLastPlayedPosition: Int) {
        if (simpleExoPlayer != null) {
            setPlayPause(isPlaying)
            setAudioSpeed(speedPos)
        }
    }

    /**
     * A tap on the selected chapter toggles play and pause; another chapter plays and seeks to the
     * seconds after the first '=' in its url, so x?t=95 seeks to 95000 ms. The url must contain
     * '=' followed by a whole number or this throws.
     */
    fun tapOnPlayPause(
        content: TocItem,
        position: Int,
        selected: Boolean
    ) {
        if (selected && isPlaying) {
            setPlayPause(false)
        } else if (selected && !isPlaying) {
            setPlayPause(true)
        } else {
            setPlayPause(true)
            val timestamp = content.url.split("=")
            simpleExoPlayer!!.seekTo(timestamp[1].toLong() * 1000)
            playingChapterPosition = position
        }
    }

    /**
     * Same as tapOnPlayPause, but the chapter start comes from seek_time in seconds, so 30 seeks
     * to 30000 ms.
     */
    fun tapOnVideoPlayPause(
        content: Content,
        position: Int,
        selected: Boolean
    ) {
        if (selected && isPlaying) {
            setPlayPause(false)
        } else if (selected && !isPlaying) {
            setPlayPause(true)
        } else {
            setPlayPause(true)
            val timestamp = content.seek_time
            simpleExoPlayer!!.seekTo(timestamp.toLong() * 1000)
            playingChapterPosition = position
        }
    }

    fun playPause() {
        setPlayPause(!isPlaying)
    }

    /**
     * Applies the requested state to the player and the button; needs a player. Pausing syncs the
     * seek bar once because the update loop stops, while playing restarts that loop through
     * setProgress.
     */
    fun setPlayPause(play: Boolean) {
        isPlaying = play
        simpleExoPlayer!!.playWhenReady = play
        if (!isPlaying) {
            (findViewById<View>(R.id.videoPlayPauseTextView) as TextView).text =
                PlayerUIConstants.ONLINE_VIDIEO_PLAY_IC_TEXT
            findViewById<TextView>(R.id.videoPlayPauseTextView).contentDescription =
                context.resources.getString(R.string.play_video_talk_back)
            AccessibilityHelper.setAccessibility(findViewById<TextView>(R.id.videoPlayPauseTextView))

            val currentProgress: Int =
                simpleExoPlayer!!.currentPosition.toInt() / 1000
            audioSeekBar.progress = currentProgress
        } else {
            setProgress()
            importantForAccessibility
            (findViewById<View>(R.id.videoPlayPauseTextView) as TextView).text =
                PlayerUIConstants.DOWNLOAD_PAUSE_IC_TEXT
            (findViewById<View>(R.id.videoPlayPauseTextView) as TextView).contentDescription =
                context.resources.getString(R.string.pause_video_talk_back)
            AccessibilityHelper.setAccessibility(findViewById<TextView>(R.id.videoPlayPauseTextView))
        }
    }

    /**
     * Cancels any sleep timer, zeroes the stored hours, minutes, seconds and chosen position, and
     * tells the listener no timer is set.
     */
    fun stopTimeOnExoStateEnd() {
        if (this::countDownTimer.isInitialized) {
            countDownTimer.cancel()
        }
        Log.d("tick", "cancelled")
        Utils.insertSharedPrefernceIntValues(
            mContext,
            "sleep_hours",
            "sleep_hours",
            0
        )
        Utils.insertSharedPrefernceIntValues(
            mContext,
            "sleep_mins",
            "sleep_mins",
            0
        )
        Utils.insertSharedPrefernceIntValues(
            mContext,
            "sleep_secs",
            "sleep_secs",
            0
        )
        Utils.insertSharedPrefernceIntValues(
            mContext,
            "position",
            "position",
            0
        )
        if (this::sleepTimerSetListener.isInitialized) {
            sleepTimerSetListener.isTimeSet(false)
        }
    }

    /**
     * A value of 0 cancels the timer, zeroes the stored fields and reports no timer. Any other
     * value is a number of minutes: it is stored as sleep_mins with zero hours and seconds and
     * started together with playback.
     */
    private fun setSleepTimer(
        audioSleepTimerModel: AudioSleepTimerModel,
        sleepTimerSetListener: HDKitabooAudioBookController.OnSleepTimerSetListener
    ) {
        if (audioSleepTimerModel.value == 0) {
            if (this::countDownTimer.isInitialized) {
                countDownTimer.cancel()
            }
            Log.d("tick", "cancelled")
            Utils.insertSharedPrefernceIntValues(mContext, "sleep_hours", "sleep_hours", 0)
            Utils.insertSharedPrefernceIntValues(mContext, "sleep_mins", "sleep_mins", 0)
            Utils.insertSharedPrefernceIntValues(mContext, "sleep_secs", "sleep_secs", 0)
            Utils.insertSharedPrefernceIntValues(mContext, "position", "position", 0)
            sleepTimerSetListener.isTimeSet(false)
            return
        }
        if (audioSleepTimerModel.value != 0) {
            stopCountDownTimer()
            Utils.insertSharedPrefernceIntValues(mContext, "sleep_hours", "sleep_hours", 0)
            Utils.insertSharedPrefernceIntValues(
                mContext,
                "sleep_mins",
                "sleep_mins",
                audioSleepTimerModel.value
            )
            Utils.insertSharedPrefernceIntValues(mContext, "sleep_secs", "sleep_secs", 0)
            val minutes = Integer.valueOf(audioSleepTimerModel.value.toString())
            setCountDownTimer(0, minutes, 0, true, sleepTimerSetListener)
        }
    }

    /**
     * Overload for an explicit hours, minutes and seconds choice: stores all three and starts the
     * timer together with playback.
     */
    private fun setSleepTimer(
        hr: Int, mins: Int, seconds: Int,
        sleepTimerSetListener: HDKitabooAudioBookController.OnSleepTimerSetListener
    ) {
        stopCountDownTimer()
        Utils.insertSharedPrefernceIntValues(
            mContext,
            "sleep_hours",
            "sleep_hours",
            hr
        )
        Utils.insertSharedPrefernceIntValues(
            mContext,
            "sleep_mins",
            "sleep_mins",
            mins
        )
        Utils.insertSharedPrefernceIntValues(
            mContext,
            "sleep_secs",
            "sleep_secs",
            seconds
        )
        setCountDownTimer(hr, mins, seconds, true, sleepTimerSetListener)
    }

    /**
     * Starts a one-second CountDownTimer for the total time, cancelling any earlier one so only
     * one runs. 1 h 30 min 15 s gives (3600 + 1800 + 15) x 1000 = 5415000 ms, with the sums done
     * in Long. When isUserStarted is true, playback starts too.
     */
    fun setCountDownTimer(
        hours: Int,
        minutes: Int,
        seconds: Int,
        isUserStarted: Boolean,
        sleepTimerSetListener: HDKitabooAudioBookController.OnSleepTimerSetListener
    ) {
        // Stored so STATE_ENDED can also report that the timer is gone.
        this.sleepTimerSetListener = sleepTimerSetListener
        val countDownInMillis =
            (hours * 60L * 60L + minutes * 60L + seconds) * 1000
        Log.d("tick", "new")
        if (this::countDownTimer.isInitialized) {
            countDownTimer.cancel()
        }
        countDownTimer = object : CountDownTimer(countDownInMillis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                onTimeElapsed(millisUntilFinished)
            }

            // On expiry the listener hears that no timer is set, and sleepTimeFinished pauses
            // playback.
            override fun onFinish() {
                sleepTimerSetListener.isTimeSet(false)
                sleepTimeFinished()
            }
        }
        countDownTimer.start()
        if (isUserStarted) {
            setPlayPause(true)
        }
    }

    /* Store the remaining sleep time as hours, minutes and seconds */
    private fun onTimeElapsed(millisUntilFinished: Long) {
        // Splits the remaining time into hours, leftover minutes and leftover seconds, so 3725400
        // ms gives 01:02:05. The parts are parsed back from that string and saved each tick,
        // leaving the preferences with the remaining time as of the last tick.
        val remainingTime = String.format(
            "%02d:%02d:%02d",
            TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(
                TimeUnit.MILLISECONDS.toHours(millisUntilFinished)
            ),
            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(
                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
            )
        )
        com.google.android.exoplayer2.util.Log.d("tick", "visible")
        // The "00" checks return 0, the same as toInt would.
        val hours = if (remainingTime.split(":")[0] == "00") 0 else remainingTime.split(":")[0].toInt()
        val minutes = if (remainingTime.split(":")[1] == "00") 0 else remainingTime.split(":")[1].toInt()
        val seconds = if (remainingTime.split(":")[2] != "00") remainingTime.split(":")[2].toInt() else 0
        Utils.insertSharedPrefernceIntValues(mContext, "sleep_hours", "sleep_hours", hours)
        Utils.insertSharedPrefernceIntValues(mContext, "sleep_mins", "sleep_mins", minutes)
        Utils.insertSharedPrefernceIntValues(mContext, "sleep_secs", "sleep_secs", seconds)
    }

    /**
     * Cancels without touching preferences, so the stored remaining time survives.
     */
    fun stopCountDownTimer() {
        if (this::countDownTimer.isInitialized) {
            countDownTimer.cancel()
            Log.d("tick", "cancelled")
        }
    }

    /**
     * Cancels and zeroes every stored sleep timer value, without notifying the listener or
     * pausing.
     */
    private fun dissolvedTimer() {
        stopCountDownTimer()
        Log.d("tick", "cancelled")
        Utils.insertSharedPrefernceIntValues(
            mContext,
            "sleep_hours",
            "sleep_hours",
            0
        )
        Utils.insertSharedPrefernceIntValues(
            mContext,
            "sleep_mins",
            "sleep_mins",
            0
        )
        Utils.insertSharedPrefernceIntValues(
            mContext,
            "sleep_secs",
            "sleep_secs",
            0
        )
        Utils.insertSharedPrefernceIntValues(
            mContext,
            "position",
            "position",
            0
        )
    }

    fun getSpeed(): Int {
        return speedPosition
    }

    /**
     * Applies only on phones in portrait: the play area takes the given height and width and gets
     * a minimum width of 300 px.
     */
    fun updateMediaAspectRatio(height: Int, mediaWidth: Int) {
        if (DeviceUtils.isMobile(mContext) && resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            val params = findViewById<RelativeLayout>(R.id.videoPlayArea).layoutParams as LayoutParams
            params.height = height
            params.width = mediaWidth
            findViewById<RelativeLayout>(R.id.videoPlayArea).minimumWidth = 300
            findViewById<RelativeLayout>(R.id.videoPlayArea).layoutParams = params
        }
    }

    /**
     * Flips the view horizontally for Arabic through a negative X scale, keeping Y.
     */
    fun mirrorText(textView: TextView) {
        if ("ar".equals(SDKManager.getInstance().selectedLanguage, ignoreCase = true)) {
            textView.scaleX = -1f
            textView.scaleY = 1f
            textView.translationX = 1f
        }
    }

    /* to set the view layout direction as per language */
    fun setRTLDirection(view: View) {
        if ("ar".equals(SDKManager.getInstance().selectedLanguage, ignoreCase = true)) {
            view.layoutDirection = View.LAYOUT_DIRECTION_RTL
        } else {
            view.layoutDirection = LAYOUT_DIRECTION_LTR
        }
    }

    /* to set text direction and gravity as per language */
    fun setTextDirection(textView: TextView) {
        // Arabic uses RTL text direction, view-start alignment and end gravity; other languages
        // get LTR direction with start gravity.
        if ("ar".equals(SDKManager.getInstance().selectedLanguage, ignoreCase = true)) {
            textView.textDirection = View.TEXT_DIRECTION_ANY_RTL
            textView.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            textView.gravity = Gravity.END
        } else {
            textView.textDirection = View.TEXT_DIRECTION_LTR
            textView.gravity = Gravity.START
        }
    }

    /**
     * Pauses on stop unless isMediaAudio is set; initVideo sets it false.
     */
    fun onStopCalled() {
        if (!isMediaAudio) {
            simpleExoPlayer?.playWhenReady = false
        }
    }

    /**
     * Ends the sleep timer: cancels it, zeroes the stored values and pauses playback.
     */
    private fun sleepTimeFinished() {
        com.google.android.exoplayer2.util.Log.d("tick", "gone")
        stopCountDownTimer()
        Log.d("tick", "cancelled")
        Utils.insertSharedPrefernceIntValues(
            mContext,
            "sleep_hours",
            "sleep_hours",
            0
        )
        Utils.insertSharedPrefernceIntValues(
            mContext,
            "sleep_mins",
            "sleep_mins",
            0
        )
        Utils.insertSharedPrefernceIntValues(
            mContext,
            "sleep_secs",
            "sleep_secs",
            0
        )
        Utils.insertSharedPrefernceIntValues(
            mContext,
            "position",
            "position",
            0
        )
        setPlayPause(false)
    }

    /**
     * Opens the timer dialog, then keeps the listener so end-of-media and timer events can report
     * to it.
     */
    fun onSleepTimerClicked(sleepTimerSetListener: HDKitabooAudioBookController.OnSleepTimerSetListener) {
        openSleepTimer(sleepTimerSetListener)
        this.sleepTimerSetListener = sleepTimerSetListener
    }

    override fun onLoadingChanged(isLoading: Boolean) {}
    /**
     * Errors reported by the player take the fromPlayer branch of onPlayerError.
     */
    override fun onPlayerError(error: ExoPlaybackException) {
        onPlayerError(true)
    }

    /**
     * Bottom dialog for the sleep timer. On tablets the first dialog is replaced by one with the
     * tablet theme and layout before anything is set on it.
     */
    private fun openSleepTimer(sleepTimerSetListener: HDKitabooAudioBookController.OnSleepTimerSetListener) {
        var timerDialog = Dialog(mContext, R.style.Theme_Dialog)
        timerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val isMobile = DeviceUtils.isMobile(mContext)
        val dialogView: View
        //set view based on Mobile or Tablet
        if (isMobile) {
            dialogView =
                View.inflate(mContext, R.layout.audio_timer_pop_up_layout_mobile, null)
        } else {
            timerDialog = Dialog(mContext, R.style.Theme_timer_Dialog_tab)
            dialogView =
                View.inflate(mContext, R.layout.audio_timer_pop_up_layout_tab, null)
        }
        // Color to border
        val colorDrawable = ColorDrawable(Color.TRANSPARENT)
        val insetDrawable = InsetDrawable(colorDrawable, 20)
        timerDialog.window?.setBackgroundDrawable(insetDrawable)
        timerDialog.setContentView(dialogView)
        timerDialog.setCanceledOnTouchOutside(true)

        //Set Timer Title
        val timerTitle = dialogView.findViewById<TextView>(R.id.tvTimer)

        setTextDirection(timerTitle)

        timerTitle.setTextColor(
            Color.parseColor(
                audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.titleTextColor
            )
        )

        //timerCl
        val timerCl = dialogView.findViewById<ConstraintLayout>(R.id.clCustomTimer)
        // check the direction text view by language
        if ("ar".equals(SDKManager.getInstance().selectedLanguage, ignoreCase = true)) {
            timerCl.layoutDirection = View.LAYOUT_DIRECTION_RTL
        } else {
            timerCl.layoutDirection = LAYOUT_DIRECTION_LTR
        }

        //Custom Timer NumberPickers init
        val npHours = dialogView.findViewById<NumberPicker>(R.id.npHours)
        val npMinutes = dialogView.findViewById<NumberPicker>(R.id.npMinutes)
        // Hours range from 0 to 24 and minutes from 0 to 60.
        npHours.maxValue = 24
        npHours.minValue = 0
        npMinutes.maxValue = 60
        npMinutes.minValue = 0

        //Timer Rv
        val timerRv = dialogView.findViewById<RecyclerView>(R.id.rvTimer)

        // check the direction text view by language
        if ("ar".equals(SDKManager.getInstance().selectedLanguage, ignoreCase = true)) {
            timerRv.layoutDirection = View.LAYOUT_DIRECTION_RTL
        } else {
            timerRv.layoutDirection = LAYOUT_DIRECTION_LTR
        }


        //Cancel Btn
        val cancelBtn = dialogView.findViewById<Button>(R.id.cancelTimerButton)
        cancelBtn.contentDescription = mContext.resources.getString(R.string.cancel_talk_back)
        cancelBtn.setTextColor(
            Color.parseColor(
                audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.cancel.textColor
            )
        )
        cancelBtn.setBackgroundResource(R.drawable.roundedwhitebuttons)

        //Handle Cancel Button Border
        val cancelButton = cancelBtn.background as GradientDrawable
        cancelButton.setStroke(
            3, Color.parseColor(
                audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.cancel.borderColor
            )
        )


        val applyBtn = dialogView.findViewById<Button>(R.id.applyTimerButton)

        applyBtn.contentDescription = mContext.resources.getString(R.string.apply_talk_back)
        applyBtn.setTextColor(
            Color.parseColor(
                audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.textColor
            )
        )
        applyBtn.setBackgroundColor(
            Color.parseColor(
                audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.background
            )
        )
        applyBtn.setBackgroundResource(R.drawable.blue_rounded_square)

        //Handle Apply Button Color
        val applyButton = applyBtn.background as GradientDrawable
        applyButton.setColor(
            Color.parseColor(
                audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.background
            )
        )

        timerRv.layoutManager = LinearLayoutManager(mContext)

        //Cancel Button Clickable
        cancelBtn.setOnClickListener {
            if (Utils.getSharedPreferenceIntValue(
                    mContext,
                    "position",
                    "position",
                    0
                ) == 0
            ) {
                Utils.insertSharedPrefernceIntValues(
                    mContext,
                    "position",
                    "position",
                    0
                )
            }

            timerDialog.dismiss()
        }
        // isApplyClicked turns true only on a real touch down, so the error callback below fires
        // only when Apply was pressed by touch; returning false lets the normal click still run.
        var isApplyClicked = false
        applyBtn.setOnTouchListener { _: View?, event: MotionEvent? ->
            if (event?.action == MotionEvent.ACTION_DOWN) {
                isApplyClicked = true
            }
            false
        }

        //Apply Button Clickable
        applyBtn.setOnClickListener {

            // Duration and position are both formatted to whole seconds; when they match, playback
            // is at its end and the listener gets onSleepTimeSetError instead of a timer. A
            // duration of 3725400 ms and a position of 3725000 ms both read 01:02:05.
            val totalTime = String.format(
                "%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(
                    simpleExoPlayer!!.duration
                ),
                TimeUnit.MILLISECONDS.toMinutes(simpleExoPlayer!!.duration) - TimeUnit.HOURS.toMinutes(
                    TimeUnit.MILLISECONDS.toHours(simpleExoPlayer!!.duration)
                ),
                TimeUnit.MILLISECONDS.toSeconds(simpleExoPlayer!!.duration) - TimeUnit.MINUTES.toSeconds(
                    TimeUnit.MILLISECONDS.toMinutes(
                        simpleExoPlayer!!.duration
                    )
                )
            )

            val playedTime = String.format(
                "%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(
                    simpleExoPlayer!!.currentPosition
                ),
                TimeUnit.MILLISECONDS.toMinutes(simpleExoPlayer!!.currentPosition) - TimeUnit.HOURS.toMinutes(
                    TimeUnit.MILLISECONDS.toHours(simpleExoPlayer!!.currentPosition)
                ),
                TimeUnit.MILLISECONDS.toSeconds(simpleExoPlayer!!.currentPosition) - TimeUnit.MINUTES.toSeconds(
                    TimeUnit.MILLISECONDS.toMinutes(
                        simpleExoPlayer!!.currentPosition
                    )
                )
            )


            //Setting selected position
            if (totalTime != playedTime) {
                // selectedMode is saved as the chosen entry, read back as an index into the sleep
                // timer mode list, and that model starts the timer.
                Utils.insertSharedPrefernceIntValues(
                    mContext,
                    "position",
                    "position",
                    selectedMode
                )

                sleepTimeModel =
                    HDNarrationSpeedController.getSleepTimerModeList(mContext)[Utils.getSharedPreferenceIntValue(
                        mContext,
                        "position",
                        "position",
                        0
                    )]
                // The listener hears true before setSleepTimer runs; a model value of 0 then
                // reports false.
                sleepTimerSetListener.isTimeSet(true)
                setSleepTimer(sleepTimeModel, sleepTimerSetListener)
                timerDialog.dismiss()
            } else {
                if (isApplyClicked) {
                    sleepTimerSetListener.onSleepTimeSetError()
                }
                timerDialog.dismiss()
            }
        }

        timerDialog.setCanceledOnTouchOutside(true)
        val window = timerDialog.window
        val wlp = window?.attributes
        wlp!!.gravity = Gravity.BOTTOM
        // check the direction text view by language
        if ("ar".equals(SDKManager.getInstance().selectedLanguage, ignoreCase = true)) {
            timerDialog.window?.decorView?.layoutDirection = View.LAYOUT_DIRECTION_RTL
        } else {
            timerDialog.window?.decorView?.layoutDirection = LAYOUT_DIRECTION_LTR
        }
        timerDialog.show()
    }

    override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
    }

    /**
     * fromPlayer false rebuilds: it reinflates the layout, creates a player and 5 s later attaches
     * it to the view with controller and spinner showing. fromPlayer true only reattaches the
     * existing player and leaves controls enabled with the spinner hidden. Either way the next
     * READY reruns onMediaReady.
     */
    fun onPlayerError(fromPlayer: Boolean) {
        if (fromPlayer.not()) {
            initVideoLayoutView()
            startAndInflateExoPlayer()
            val handler = Handler(Looper.myLooper()!!)
            handler.postDelayed({
                if (simpleExoPlayer != null) {
                    findViewById<SimpleExoPlayerView>(R.id.videoView).player =
                        simpleExoPlayer
                    updatePlayerButtonVisibility(true)
                    findViewById<RelativeLayout>(R.id.player_controller_layout).visibility =
                        View.VISIBLE
                    progressBar.visibility = View.VISIBLE
                }
            }, 5000)
        } else {
            if (simpleExoPlayer != null) {
                findViewById<SimpleExoPlayerView>(R.id.videoView).player =
                    simpleExoPlayer
                updatePlayerButtonVisibility(true)
                findViewById<RelativeLayout>(R.id.player_controller_layout).visibility =
                    View.VISIBLE
            }
            updatePlayerButtonVisibility(false)
            findViewById<RelativeLayout>(R.id.player_controller_layout).visibility = View.VISIBLE
            progressBar.visibility = View.GONE
        }
        isMediaLoadingCompleted = false
    }

    /**
     * On a real destroy, deletes the file named like the media url with _encrypt before its
     * extension (/x/video.mp4 gives /x/video_encrypt.mp4), stops any service started with intent
     * and clears the stored sleep timer. On a configuration change only the timer is cancelled,
     * keeping its stored remaining time.
     */
    fun onDestroyCalled(configChange: Boolean) {
        if (!configChange) {
            val decryptedFile =
                File(FilenameUtils.removeExtension(mMediaUrl) + "_encrypt." + FilenameUtils.getExtension(mMediaUrl))
            if (decryptedFile.exists()) {
                decryptedFile.delete()
            }
        }
        if (!configChange) {
            intent?.let {
                mContext.stopService(it)
            }
        }
        if (configChange) stopCountDownTimer() else dissolvedTimer()
    }

    /**
     * Follows the system level: a music volume of 0 (ratio 0 of the maximum) switches to muted
     * with its icon; otherwise only the accessibility label is set to mute.
     */
    fun onVolumeDown(audioManager: AudioManager?) {
        val audioVolume = audioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat()
        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC).toFloat()
        if (audioVolume / maxVolume == 0f) {
            setSoundOff()
            findViewById<TextView>(R.id.btn_sound).text = PlayerUIConstants.SOUND_OFF
            findViewById<TextView>(R.id.btn_sound).contentDescription =
                context.resources.getString(R.string.unmute_talk_back)
        } else {
            findViewById<TextView>(R.id.btn_sound).contentDescription =
                context.resources.getString(R.string.mute_talk_back)
        }
        AccessibilityHelper.setAccessibility(findViewById<TextView>(R.id.btn_sound))
    }

    /**
     * Raising the volume while the icon shows muted unmutes the stream and restores the icon.
     */
    fun onVolumeUp() {
        if ((findViewById<View>(R.id.btn_sound) as TextView).text == PlayerUIConstants.SOUND_OFF) {
            setSoundOn()
            findViewById<TextView>(R.id.btn_sound).text = PlayerUIConstants.SOUND_ON
        }
    }

    /**
     * isSoundMute lives on the companion, so all player instances share one flag.
     */
    companion object {
        var isSoundMute: Boolean = false
    }
}
