/*
 * Runs an ExoPlayer inside an Android Service to play an audiobook whose URI arrives through a
 * start intent, or through an AudioBookData event on the shared EventBus; a bind intent sets up
 * the player but loads nothing. onCreate builds the player, track selector, data source factory
 * and bus subscription, and preparePlayer rebuilds whichever of these is null before each load.
 * loadAndPlayMedia then prepares an HLS or extractor source and fetches the cover with Picasso to
 * build the media notification. The service is its own ControlDispatcher, so play, pause and seek
 * actions from the notification go through dispatchSetPlayWhenReady and dispatchSeekTo, which
 * request audio focus or seek by chapter and report state to the UI by local broadcast.
 */
package com.rentalio.bookreader.views.audiobook.services

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.rentalio.bookreader.views.audiobook.adapter.AudioBookDescAdapter
import com.rentalio.bookreader.views.audiobook.model.HDAudioBookModel
import com.rentalio.commons.utils.Utils
import com.rentalio.epubreader.R
import com.google.android.exoplayer2.ControlDispatcher
import com.google.android.exoplayer2.DefaultControlDispatcher
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultAllocator
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.util.Util
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

import java.util.HashSet

import app.reader.model.AudioBookData
import app.reader.model.RefreshAudioNotificationAction
import app.reader.model.EnabledFlag

import app.bus.EventBus

/**
 * Listens for player-notification events to enter or leave the foreground and reacts to audio
 * focus changes. Control dispatching is delegated to DefaultControlDispatcher except for the
 * dispatch methods overridden at the end of the class.
 */
class AudioBookService : Service(), PlayerNotificationManager.NotificationListener ,
    AudioManager.OnAudioFocusChangeListener , ControlDispatcher by DefaultControlDispatcher() {


    private var mMessenger: Messenger? = null
    private var simpleExoPlayer: SimpleExoPlayer? = null
    private var trackSelector: DefaultTrackSelector? = null
    private var mediaDataSourceFactory: DataSource.Factory? = null
    private var notificationManager: NotificationManager? = null
    private var playerNotificationManager: PlayerNotificationManager? = null
    private var bookId: Long = 0
    private var isAudio: Boolean = false
    /**
     * Chooses the data source for HLS streams in playMedia: a fresh HTTP source when true, the
     * shared mediaDataSourceFactory otherwise.
     */
    private var isOnline: Boolean = false
    /**
     * Chapter table used by the notification adapter and by updateChapterPosition; it is replaced
     * only when isAudio is true, so a non-audio request keeps the previous model.
     */
    private var hdAutoBookModel: HDAudioBookModel? = null
    private var rxBus: EventBus? = null
    private var compositeDisposable: CompositeDisposable? = null
    private val notificationId = 898
    private var audioManager: AudioManager? = null
    /**
     * One-based index of the chapter containing the playback position, as computed by
     * updateChapterPosition; it keeps its old value when no chapter range matches.
     */
    private var playingChapterPosition: Int = 0
    /**
     * Set only on API 26 and later, by handleAudioFocus; onDestroy abandons this request.
     */
    private var focusRequest: AudioFocusRequest? = null
    /**
     * Picasso keeps only a weak reference to a Target, so each anonymous target is held here until
     * its load callback removes it.
     */
    private val protectedFromGarbageCollectorTargets: HashSet<Target> = HashSet<Target>()

    override fun onCreate() {
        super.onCreate()
        Log.e("TAG", "Service onCreate")
        // isAudio is still false at this point, so the player built next takes the tuned
        // loadControl branch of prepareBookPlayer.
        setRunning(true)
        prepareBookPlayer()
    }

    private fun setRunning(isRunning: Boolean) {
        // Stores the running flag in shared preferences under "AudioServiceState"; onDestroy
        // writes false.
        Utils.insertSharedPreferenceBooleanValue(this, "AudioServiceState", isRunning)
    }


    /**
     * Requests AUDIOFOCUS_GAIN, through an AudioFocusRequest with delayed gain on API 26+ and the
     * stream-based call before that. It is called from preparePlayer, from an enabled EnabledFlag
     * event and from dispatchSetPlayWhenReady(true). Each call on newer APIs replaces
     * focusRequest.
     */
    private fun handleAudioFocus(){
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val playbackAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build()
            focusRequest =
                AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).run {
                    setAudioAttributes(playbackAttributes)
                    setAcceptsDelayedFocusGain(true)
                    // Handler() binds the focus callbacks to the Looper of whichever thread calls
                    // this method.
                    setOnAudioFocusChangeListener(this@AudioBookService, Handler())
                    build()
                }
            audioManager?.requestAudioFocus(focusRequest!!)
        } else {
            audioManager!!.requestAudioFocus(
                this,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN
            )
        }
    }

    /**
     * Clears the running flag, releases the player, detaches and cancels the notification, then
     * drops the remaining references and gives back audio focus.
     */
    override fun onDestroy() {
        Log.e("TAG", "Service onDestroy: ")
        setRunning(false)
        simpleExoPlayer?.release()
        simpleExoPlayer = null
        playerNotificationManager?.setPlayer(null)
        playerNotificationManager = null
        notificationManager?.cancel(notificationId)
        notificationManager = null
        trackSelector = null
        mediaDataSourceFactory = null
        hdAutoBookModel = null
        // Disposing the subscription stops bus events from reaching an observer whose player field
        // has just been cleared.
        compositeDisposable?.dispose()
        compositeDisposable = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioManager?.abandonAudioFocusRequest(focusRequest!!)
        } else {
            audioManager?.abandonAudioFocus(this)
        }
        audioManager = null
        rxBus = null
        super.onDestroy()
    }

    /**
     * Reads the same extras as onStartCommand and prepares any missing components, but loads no
     * media; playback starts only through onStartCommand or an AudioBookData event. The returned
     * binder exposes this service, the player and the track selector.
     */
    override fun onBind(intent: Intent?): IBinder? {
        Log.e("TAG", "Service onBind")
        if (intent != null) {
            bookId = intent.getLongExtra("bookId", 0L)
            val audioURL = intent.getStringExtra("audioUrl")
            val imageUrl = intent.getStringExtra("imageThumbnail")
            isAudio = intent.getBooleanExtra("isAudio", false)
            isOnline = intent.getBooleanExtra("isOnline", false)
            if (isAudio) {
                val extras = intent.extras
                if (extras != null) {
                    // The "chapters" parcelable is read only for audio requests.
                    hdAutoBookModel = extras.getParcelable("chapters")
                }
            }
            preparePlayer()
        }
        return AudioBookServiceBinder()
    }

    /**
     * stopSelf(int) treats its argument as a start ID and stops the service only when it equals
     * the most recent start ID.
     */
    override fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) {
        stopSelf(notificationId)
    }

    /**
     * Each posted notification re-promotes the service to the foreground with that notification.
     */
    override fun onNotificationPosted(notificationId: Int, notification: Notification, ongoing: Boolean) {
        startForeground(notificationId, notification)
    }

    /**
     * Sets the book state from the intent, prepares missing components and starts loading the
     * media and cover. With START_STICKY the system may recreate the service after it is killed
     * and call this with a null intent; only the setup done in onCreate then takes place.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.e("TAG", "Service onStartCommand")
        if (intent != null) {
            bookId = intent.getLongExtra("bookId", 0L)
            val audioURL = intent.getStringExtra("audioUrl")
            val imageUrl = intent.getStringExtra("imageThumbnail")
            isAudio = intent.getBooleanExtra("isAudio", false)
            isOnline = intent.getBooleanExtra("isOnline", false)
            if (isAudio) {
                val extras = intent.extras
                if (extras != null) {
                    hdAutoBookModel = extras.getParcelable("chapters")
                }
            }
            preparePlayer()
            val imageUri = Uri.parse(imageUrl)
            val mediaUri = Uri.parse(audioURL)
            loadAndPlayMedia(imageUri, mediaUri)
        }
        return START_STICKY
    }

    /**
     * Stops the service when the app's task is removed. On API 26+ it removes the foreground
     * notification; on older versions it cancels every notification posted by this app.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        stopSelf()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true)
        } else {
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
        }
    }


    /**
     * Class for clients to access.
     */
    inner class AudioBookServiceBinder : Binder() {

        /**
         * Returns the enclosing service, so bound clients can call getPlayStatus.
         */
        val serviceInstance: AudioBookService
            get() = this@AudioBookService

        /**
         * Throws a NullPointerException when the player is null, for example after onDestroy has
         * run.
         */
        val exoPlayerInstance: SimpleExoPlayer
            get() = simpleExoPlayer!!

        val trackSelector: DefaultTrackSelector
            get() = this@AudioBookService.trackSelector!!
    }

    class IncomingHandler(
        context: Context,
        private val applicationContext: Context = context.applicationContext
    ) : Handler() {
        override fun handleMessage(msg: Message) {
            val what = msg.what
            super.handleMessage(msg)
        }
    }


    /**
     * Observer for the shared bus, delivered on the main thread; event types other than the three
     * below are ignored. RefreshAudioNotificationAction rebuilds the notification content,
     * EnabledFlag starts or pauses playback, and AudioBookData swaps to a new book, but only while
     * a player exists.
     */
    private fun getObserver(): DisposableObserver<Any> {
        return object : DisposableObserver<Any>() {
            override fun onNext(rxEvent: Any) {
                when (rxEvent) {
                    is RefreshAudioNotificationAction -> {
                        playerNotificationManager?.invalidate()
                    }
                    is EnabledFlag -> {
                        // Focus is requested only when enabling; pausing leaves the focus held.
                        if (rxEvent.enabled) handleAudioFocus()
                        simpleExoPlayer?.playWhenReady = rxEvent.enabled
                    }
                    is AudioBookData -> {
                        simpleExoPlayer?.let {
                            // Stops the current playback before the new source is prepared on the
                            // same player.
                            it.stop()
                            bookId = rxEvent.bookId
                            val audioURL = rxEvent.audioUrl
                            val imageUrl = rxEvent.imageThumbnail
                            isAudio = rxEvent.isAudio
                            isOnline = rxEvent.isOnline
                            if (isAudio) {
                                hdAutoBookModel = rxEvent.chapters
                            }
                            preparePlayer()
                            val imageUri = Uri.parse(imageUrl)
                            val mediaUri = Uri.parse(audioURL)
                            loadAndPlayMedia(imageUri, mediaUri)
                        }

                    }
                }
            }

            /**
             * Errors are swallowed; under RxJava's contract an onError ends the subscription, so
             * later bus events are no longer received by this observer.
             */
            override fun onError(e: Throwable) {}

            override fun onComplete() {}
        }
    }


    /**
     * Starts the audio first, then loads the cover for audio books only. The notification is built
     * once the bitmap arrives, or with a null bitmap on failure so that it still appears, just
     * without colorizing.
     */
    private fun loadAndPlayMedia(imageUri: Uri, mediaUri: Uri) {
        playMedia(mediaUri)
        if (isAudio) {
            val target: Target = object : Target {
                override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                    showAudioNotification(bitmap)
                    protectedFromGarbageCollectorTargets.remove(this)
                }

                override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                    protectedFromGarbageCollectorTargets.remove(this)
                    showAudioNotification(null)
                }

                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
            }
            protectedFromGarbageCollectorTargets.add(target)
            Picasso.get()
                .load(imageUri)
                .tag(this)
                .into(target)
        }
    }

    /**
     * Picks the source by suffix: a URI whose string ends in ".m3u8" is prepared as HLS, anything
     * else as a progressive extractor source. For example, "book/index.m3u8" takes the HLS path,
     * while "book/index.m3u8?t=1" does not end with the suffix and takes the extractor path.
     */
    private fun playMedia(uri: Uri) {
        Log.e("TAG", "Service playMedia: $uri")
        val uriStr = uri.toString()
        val mediaSourceAudiobook: ExtractorMediaSource
        if (uriStr.endsWith(".m3u8")) {
            val hlsMediaSource: HlsMediaSource
            if (isOnline) {
                // Online HLS uses a new HTTP data source with the app-name user agent. Chunkless
                // preparation lets ExoPlayer prepare from playlist attributes without first
                // downloading media segments.
                hlsMediaSource = HlsMediaSource.Factory(DataSource.Factory {
                    DefaultHttpDataSource(
                        Util.getUserAgent(
                            this,
                            resources.getString(R.string.app_name)
                        )
                    )
                })
                    .setAllowChunklessPreparation(true)
                    .createMediaSource(uri)
            } else {
                // Offline HLS reads through mediaDataSourceFactory, which is created in
                // prepareBookPlayer; that must have run before this point.
                hlsMediaSource = HlsMediaSource.Factory(mediaDataSourceFactory!!)
                    .setAllowChunklessPreparation(true)
                    .createMediaSource(uri)
            }
            simpleExoPlayer?.prepare(hlsMediaSource)
        } else {
            mediaSourceAudiobook = ExtractorMediaSource.Factory(mediaDataSourceFactory!!)
                .createMediaSource(uri)
            simpleExoPlayer?.prepare(mediaSourceAudiobook)
        }
    }

    /**
     * Builds the player and its collaborators in order: allocator and load control, track
     * selector, data source factory, then the player. It ends by subscribing to the bus.
     */
    private fun prepareBookPlayer() {
        // Arguments are trimOnReset = true and an individual allocation size of 16 bytes.
        val defaultAllocator = DefaultAllocator(
            true,
            16
        )

        // Buffer durations in ms are min 1000, max 5000, 500 before playback starts and 1000 after
        // a rebuffer. A target of -1 (C.LENGTH_UNSET) lets the byte target be computed from the
        // selected tracks, and prioritizing time makes the durations govern buffering.
        val loadControl =
            DefaultLoadControl.Builder()
                .setAllocator(defaultAllocator)
                .setBufferDurationsMs(
                    1000,
                    5000,
                    500,
                    1000
                )
                .setTargetBufferBytes(-1)
                .setPrioritizeTimeOverSizeThresholds(true)
                .createDefaultLoadControl()

        val trackSelectionFactory = AdaptiveTrackSelection.Factory()
        trackSelector = DefaultTrackSelector(trackSelectionFactory)
        // Rebuilds the default parameters unchanged and assigns them back.
        val parameters =
            trackSelector!!.buildUponParameters().build()
        trackSelector!!.parameters = parameters

        // DefaultDataSourceFactory serves local file and content URIs as well as HTTP ones,
        // sending the app name as the user agent.
        mediaDataSourceFactory = DefaultDataSourceFactory(
            this,
            Util.getUserAgent(this, resources.getString(R.string.app_name))
        )
        val renderersFactory = DefaultRenderersFactory(this)
        val defaultLoadControl = DefaultLoadControl()
        val audioRenderersFactory = DefaultRenderersFactory(this)
        // isAudio selects the stock DefaultLoadControl. It is true only when preparePlayer
        // rebuilds a null player after a request has set isAudio.
        simpleExoPlayer = if (isAudio) {
            ExoPlayerFactory.newSimpleInstance(
                this,
                audioRenderersFactory,
                trackSelector as DefaultTrackSelector,
                defaultLoadControl
            )
        } else {
            ExoPlayerFactory.newSimpleInstance(
                this,
                renderersFactory,
                trackSelector as DefaultTrackSelector,
                loadControl
            )
        }
        // Because the bus is subscribed here, preparePlayer's bus check already passes once a
        // player has been built.
        prepareRxBusObservable()
    }

    /**
     * Rebuilds, in order, the player, the bus subscription and audio focus, each only if its field
     * is null. This is how the first request from a bind, a start or an AudioBookData event
     * acquires audio focus.
     */
    private fun preparePlayer() {
        if (simpleExoPlayer == null) {
            Log.e("TAG", "Service simpleExoPlayer")
            prepareBookPlayer()
        }
        if (rxBus == null || compositeDisposable == null) {
            Log.e("TAG", "Service rxBus")
            prepareRxBusObservable()
        }
        if (audioManager == null) {
            Log.e("TAG", "Service audioManager")
            handleAudioFocus()
        }
    }

    /**
     * observeOn(mainThread) lets the observer touch the player and notification on the main
     * thread; the disposable is kept so onDestroy can end the subscription.
     */
    private fun prepareRxBusObservable() {
        rxBus =
            EventBus.getInstance()
        compositeDisposable = CompositeDisposable()
        compositeDisposable!!.add(
            rxBus!!.observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(getObserver())
        )
    }

    /**
     * Creates a new PlayerNotificationManager on each call, using notificationId, a channel named
     * by the string resource, and an adapter holding the bitmap and chapter model. It is colorized
     * with the cover's colour only when a bitmap exists, and this service acts as both its
     * listener and its control dispatcher.
     */
    private fun showAudioNotification(bitmap: Bitmap?) {
        Log.e("TAG", "Service showNotification")
        if (isAudio) {
            if (notificationManager == null) {
                notificationManager =
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            }

            playerNotificationManager =
                PlayerNotificationManager.createWithNotificationChannel(this,
                    "Channel_Id",
                    R.string.exo_download_notification_channel_name,
                    0,
                    notificationId,
                    AudioBookDescAdapter(this, bitmap, hdAutoBookModel),
                    this
                )

            playerNotificationManager?.setPlayer(simpleExoPlayer)
            if (bitmap != null) {
                playerNotificationManager?.setColorized(true)
                playerNotificationManager?.setColor(getDominantColor(bitmap))
            }
            playerNotificationManager?.setControlDispatcher(this)

        }
    }
    /**
     * Scaling to 1x1 with filtering blends the image into a single pixel, whose ARGB value is used
     * as the colour; for example, a cover that is half pure red and half pure blue gives roughly
     * purple.
     */
    private fun getDominantColor(bitmap: Bitmap): Int {
        val scaledBitmap = Bitmap.createScaledBitmap(bitmap, 1, 1, true)
        val pixel = scaledBitmap.getPixel(0, 0)
        scaledBitmap.recycle()
        return pixel
    }

    /**
     * Each toc url must hold a whole number of seconds after its first "="; otherwise split or
     * toLong throws. With starts 0, 120 and 300 and a position of 150 s, only i=1 matches (150 >
     * 119 and 150 < 300), so the position becomes 2. "Next" then seeks to toc[2], which is 300000
     * ms, and "previous" decrements to 1 and seeks to toc[0], which is 0 ms.
     */
    private fun updateChapterPosition(isNext: Boolean) {
        simpleExoPlayer?.let { simpleExoPlayer ->
            hdAutoBookModel?.let { hdAutoBookModel ->
                var startTime: Long
                var nextTime: Long
                val progressTime = simpleExoPlayer.currentPosition / 1000
                for (i in 0 until hdAutoBookModel.toc.size) {
                    startTime = hdAutoBookModel.toc[i].url.split("=")[1].toLong() - 1L
                    nextTime = if (i != hdAutoBookModel.toc.size - 1) {
                        (hdAutoBookModel.toc[i + 1].url.split("=")[1].toLong())
                    } else 0L
                    // The start is reduced by one so that a position exactly on a chapter boundary
                    // counts as inside that chapter; the last chapter has an open end (nextTime
                    // 0).
                    if (progressTime > startTime && (nextTime == 0L || progressTime < nextTime)) {
                        playingChapterPosition = i + 1
                    }
                }
                if (isNext) {
                    if (playingChapterPosition > 0 && playingChapterPosition < hdAutoBookModel.toc.size) {
                        if (!simpleExoPlayer.playWhenReady) {
                            simpleExoPlayer.seekTo(hdAutoBookModel.toc[playingChapterPosition].url.split("=")[1].toLong() * 1000)
                            if (playingChapterPosition < hdAutoBookModel.toc.size) playingChapterPosition++
                        } else {
                            simpleExoPlayer.seekTo(hdAutoBookModel.toc[playingChapterPosition].url.split("=")[1].toLong() * 1000)
                        }
                    }
                } else {
                    // Requires a position above 1, so from the first chapter "previous" does
                    // nothing.
                    if (playingChapterPosition > 1 && playingChapterPosition <= hdAutoBookModel.toc.size) {
                        playingChapterPosition--
                        if (!simpleExoPlayer.playWhenReady) {
                            simpleExoPlayer.seekTo(hdAutoBookModel.toc[playingChapterPosition - 1].url.split("=")[1].toLong() * 1000)
                        } else {
                            simpleExoPlayer.seekTo(hdAutoBookModel.toc[playingChapterPosition - 1].url.split("=")[1].toLong() * 1000)
                        }
                    }
                }

            }
        }
    }

    /**
     * Sends ACTIVITY_UPDATE_ACTION through LocalBroadcastManager, so only receivers in this
     * process registered for it get the play state, a button-switch flag, the position and the
     * chapter direction index.
     */
    private fun updateUI(needToSwitchButton: Boolean, isPlaying: Boolean?, currentTime: Long , nextPrevIndex : Int) {
        val intent = Intent(ACTIVITY_UPDATE_ACTION)
        intent.putExtra("isPlayPause", isPlaying)
        intent.putExtra("isPlayPauseAction", needToSwitchButton)
        intent.putExtra("SeekValue", currentTime)
        intent.putExtra("nextPreviousIndex", nextPrevIndex)
        val broadcastManager = LocalBroadcastManager.getInstance(this)
        broadcastManager.sendBroadcast(intent)
    }

    companion object {
        const val ACTIVITY_UPDATE_ACTION = "com.rentalio.audio.NotificationUpdate"
    }


    /**
     * GAIN raises the volume one step and resumes, and LOSS pauses; both go through
     * dispatchSetPlayWhenReady so the UI hears of it. LOSS_TRANSIENT pauses without broadcasting,
     * except while the phone is ringing: then, after 100 ms, it rewinds 5 s (12000 becomes 7000,
     * and 3000 becomes 0) and broadcasts the pause. CAN_DUCK lowers the volume one step and keeps
     * playing.
     */
    override fun onAudioFocusChange(code: Int) {

        when(code){
            AudioManager.AUDIOFOCUS_GAIN -> {
                // resume playback
                audioManager?.adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND)
                simpleExoPlayer!!.playWhenReady = true
                dispatchSetPlayWhenReady(simpleExoPlayer!! , true)
            }
            AudioManager.AUDIOFOCUS_LOSS -> {
                // Lost focus for an unbounded amount of time: stop playback
                simpleExoPlayer!!.playWhenReady = false
                dispatchSetPlayWhenReady(simpleExoPlayer!! , false)
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                // Lost focus for a short time, but we have to stop
                // playback. We don't release the media player because playback
                // is likely to resume
                simpleExoPlayer!!.playWhenReady = false
                if(audioManager?.mode==AudioManager.MODE_RINGTONE){ //Incase of high priority apps
                    // rewind by five seconds before pausing
                    Handler().postDelayed({
                        simpleExoPlayer?.seekTo(
                            when {
                                simpleExoPlayer?.currentPosition!! > 5000 -> simpleExoPlayer?.currentPosition!! - 5000
                                else -> 0L
                            }
                        )
                        dispatchSetPlayWhenReady(simpleExoPlayer!! , false)
                    }, 100)
                }

            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                // Lower the volume, keep playing
                audioManager?.adjustVolume(AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND)
            }
        }

    }

    /**
     * Requests focus before starting, applies the state to the service's own player, and
     * broadcasts the passed player's position with index 0. The requested state is returned as the
     * result.
     */
    override fun dispatchSetPlayWhenReady(player: Player, playWhenReady: Boolean): Boolean {

        if (playWhenReady) handleAudioFocus()
        simpleExoPlayer?.playWhenReady = playWhenReady
        updateUI(true, playWhenReady, player!!.currentPosition , 0)
        return playWhenReady
    }

    /**
     * windowIndex values -2 and -1 mean previous and next chapter. Any other index is a plain seek
     * that returns early, without broadcasting, when the position falls outside 0..duration. For
     * example, with a duration of 600000, a seek to 700000 is dropped; while the duration is
     * unknown the player reports C.TIME_UNSET, a large negative value, so every plain seek is
     * dropped.
     */
    override fun dispatchSeekTo(player: Player, windowIndex: Int , positionMs: Long): Boolean {
        when(windowIndex){
            -2 -> {

               updateChapterPosition(false)
            }
            -1 -> {

                updateChapterPosition(true)
            }
            else -> {
                if(positionMs < 0){
                    return true
                }
                val duration = player!!.duration
                if(positionMs  > duration){
                    return true
                }
                simpleExoPlayer?.seekTo(positionMs)
            }

        }

        updateUI(false, false, positionMs , windowIndex)
        return true
    }

    /**
     * Leaves the player's repeat mode unchanged; the result is false only for REPEAT_MODE_OFF.
     */
    override fun dispatchSetRepeatMode(player: Player, repeatMode: Int): Boolean {
        return when(repeatMode){
            Player.REPEAT_MODE_OFF -> {
                false
            }
            else -> true
        }
    }

    /**
     * Leaves shuffle unchanged and echoes the requested flag.
     */
    override fun dispatchSetShuffleModeEnabled(player: Player, shuffleModeEnabled: Boolean): Boolean {
        return shuffleModeEnabled
    }

    /**
     * Does not stop the player; it only returns the reset flag.
     */
    override fun dispatchStop(player: Player, reset: Boolean): Boolean {
        return reset
    }

    /**
     * Reports playWhenReady, which is the intent to play and stays true while buffering; it is
     * false when no player exists.
     */
    fun getPlayStatus() : Boolean{
        return if(simpleExoPlayer == null) false else simpleExoPlayer!!.playWhenReady
    }
}
