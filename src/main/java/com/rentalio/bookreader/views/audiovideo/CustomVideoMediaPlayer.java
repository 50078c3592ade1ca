/*
 * A video player view that inflates its own controls and loads one video, either a local file or
 * an online URL. setVideoPath starts a background thread. For a local file, that thread swaps the
 * path for one from ConversionUtils, then sends message 100 to a handler on the main thread. The
 * handler hands the source to the VideoPlayer, seeks, starts playback and begins a 500 ms tick
 * that updates the seek bar and time labels while the video plays. Taps show or hide the controls,
 * and a pinch asks the callback to resize. A RecyclerView of chapter items is highlighted by seek
 * position, and clicking an item seeks to it. setCallback must come before setVideoPath, because
 * several paths call _callback without a null check.
 */
package com.rentalio.bookreader.views.audiovideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.bookreader.interfaces.AVPlayerlistner;
import com.rentalio.bookreader.listener.VplayerListeners;
import com.rentalio.bookreader.utils.encryptionFixed.ConversionUtils;
import com.rentalio.bookreader.views.link.VideoPlayer;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.epubreader.R;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CustomVideoMediaPlayer extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, MediaPlayer.OnCompletionListener, IDestroyable,
        MediaPlayer.OnErrorListener, View.OnTouchListener, MediaPlayer.OnInfoListener, OnMediaListItemClickListener

{

    /**
     * Tapping this icon finishes the host Activity with a result that carries the book id.
     */
    private TextView mBackToBookShelfIcon;

    private TextView mTxtBookTitle;

    /**
     * Selects which glyph the back icon shows.
     */
    private final boolean mIsInsight;

    /**
     * Set by the constructor and replaced by setVideoPath. When true, the handler resumes at
     * CURRENT_POSITION instead of starting from zero, and it also seeds mIsfullScreen.
     */
    private boolean mIsInline;

    private TextView mVideoTimeProgress;

    private TextView mTotalTime;

    /**
     * mContainer is the play area that setLayout resizes. ParentContainer takes the taps that
     * toggle the controls and turns black when full screen is requested.
     */
    private RelativeLayout mContainer, ParentContainer;

    private RelativeLayout mControllerPanel = null;

    private VideoPlayer mVideoPlayer;

    /**
     * Set by a pinch (zoomVideo) or by setFullScreenIcon, and read through isInfullScreen.
     */
    private boolean mIsfullScreen = false;

    private Button mPlayPause = null;

    private Button mFullScreen = null;

    /**
     * Host listener for full screen, resize, play, pause and close events.
     */
    private AVPlayerlistner _callback;

    private CustomMediaSeekbar mSeekBar = null;

    private ProgressBar mProgessBar;

    /**
     * Elapsed-realtime milliseconds of the last user action. At 0 the auto-hide check in
     * setProgress is skipped.
     */
    private long mLastActionTime = 0;

    /**
     * True while a tap has the controls shown. toggleControlBars reads it and then flips it.
     */
    private boolean mIsTap;

    /**
     * Milliseconds of inactivity after which setProgress hides the control panel and the play
     * button.
     */
    private int mDefaultTimeOut = 5000;

    private int SHOW_PROGRESS = 0;

    /**
     * Finger span when a pinch begins. onScaleEnd compares it with endScaleValue.
     */
    float startScaleValue = 1.0f;

    float endScaleValue = 1.0f;

    private ScaleGestureDetector _mScaleDetector;

    /**
     * Returned by the getters. While both stay at 0, the handler asks the callback to resize the
     * player.
     */
    private int videoWidth = 0, videoHeight = 0;

    private RelativeLayout mTopButtonContainer;

    private TextView mTvMessage;

    /**
     * Stored playback position in milliseconds, or -1 when there is none.
     */
    private int CURRENT_POSITION = -1;

    /**
     * Online source. The loader thread copies it into mVideoPath.
     */
    private String mVideoUrl;

    /**
     * The most recent progress tick posted by setProgress. onProgressChanged posts it again after
     * a user seek.
     */
    private Runnable runnable;

    private boolean mIsOnline;

    private Button mBtnSound;

    private Typeface typeFace;

    /**
     * Static, so every player instance starts with the same mute state on its sound button.
     */
    public static boolean isSoundMute;


    private Context mContext;

    /**
     * Milliseconds between progress ticks.
     */
    private final int REFRESH_DURATION = 500;

    /**
     * Duration in milliseconds supplied by the caller. It is used whenever the player reports -1,
     * and as the seek bar maximum in inline mode.
     */
    private int mTotalDuration = -1;

    /**
     * When true, the local asset name is the bare file name, without the ISBN prefix.
     */
    private boolean mIsBookshelfLaunch = false;

    /**
     * Whether an inline resume should start playing or stay paused.
     */
    private boolean mIsPlaying;

    private String mVideoPath;

    /**
     * Chapter list and its view. Each Content seek time is a string of whole seconds.
     */
    private final RecyclerView mVideoListView;

    private final List<Content> mContentList;

    private String mIsbnNo;

    private long mBookId;

    private String mBookTitle;

    /**
     * {@link Thread} to get file path from URL.
     */
    private Thread thread = new Thread() {
        // Runs off the main thread, so resolving a local asset does not block the UI. A Java
        // Thread can be started only once, so setVideoPath works once per instance.
        @Override
        public void run() {

            try {
                // For a local file, getAssetFromPath is called with mode 1 and a file name. The
                // name is the file's own name, prefixed with the ISBN unless the player was
                // launched from the bookshelf. The String it returns replaces mVideoPath.
                if (!mIsOnline) {

                    File mSampleFile = new File(mVideoPath);
                    if (mIsBookshelfLaunch) {
                        mVideoPath = (String) ConversionUtils.getAssetFromPath(getContext(), mVideoPath, 1,
                                mSampleFile.getName());
                    } else {
                        mVideoPath = (String) ConversionUtils.getAssetFromPath(getContext(), mVideoPath, 1,
                                mIsbnNo + mSampleFile.getName());
                    }

                } else {
                    mVideoPath = mVideoUrl;
                }

            } catch (Exception e) {
                // On any failure mVideoPath keeps its previous value, and message 100 is still
                // sent, so the handler goes on with that path.
                e.printStackTrace();
            }

            // Hands control back to the handler. Only what == 100 is acted on.
            handler.sendEmptyMessage(100);
        }

    };

    /**
     * {@link Handler} to set video path on video player.
     */
    private Handler handler = new Handler() {
        // The no-argument Handler binds to the Looper of the thread that builds this view.
        // Building it on the main thread is what lets this method touch views.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {

                if (!mIsOnline) {
                    // Grants read permission to all users, not only the owner, before the path
                    // reaches the player.
                    new File(mVideoPath).setReadable(true, false);
                }

                // Data source failures are only logged and do not stop the steps below. The
                // retriever is released in finally whether or not setDataSource succeeded.
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(mVideoPath);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        retriever.release();
                    } catch (RuntimeException | IOException ignored) {
                    }
                }

                // Nothing shown here assigns videoWidth or videoHeight, so while they stay at
                // their initial 0 the callback resize runs each time.
                if (videoWidth <= 0 || videoHeight <= 0) {
                    _callback.resizeVideoPlayer();
                }

                getVideoPlayer().setVisibility(View.VISIBLE);
                getVideoPlayer().requestFocus();
                // Restarts the inactivity timer, so the controls are not hidden right after
                // loading.
                mLastActionTime = SystemClock.elapsedRealtime();

                if (mIsOnline) {
                    getVideoPlayer().setVideoURI(Uri.parse(mVideoPath));
                } else {
                    getVideoPlayer().setVideoPath(mVideoPath);
                }

                // Inline mode resumes at the stored position and starts only when mIsPlaying is
                // set. Otherwise the button shows the play glyph. The seek bar maximum comes from
                // the caller's mTotalDuration.
                if (mIsInline) {
                    getVideoPlayer().seekTo(CURRENT_POSITION);
                    if (mIsPlaying) {
                        getVideoPlayer().start();
                    } else {
                        mPlayPause.setText(PlayerUIConstants.AUDIO_PLAY);
                    }
                    mSeekBar.setMax(mTotalDuration);
                } else {
                    // Non-inline mode always restarts from zero and plays at once. The seek bar
                    // maximum is whatever duration the player reports at this moment.
                    getVideoPlayer().seekTo(0);
                    getVideoPlayer().start();
                    mSeekBar.setMax(getVideoPlayer().getDuration());
                }

                if (mIsOnline) {
                    // For a stream, the progress loop, hiding the spinner and the start all wait
                    // until the player is prepared.
                    getVideoPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            setProgress();
                            getVideoPlayer().setBackgroundColor(Color.TRANSPARENT);
                            getProgreesbar().setVisibility(View.GONE);
                            getVideoPlayer().start();
                        }
                    });

                    getVideoPlayer().setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer mp, int what, int extra) {
                            // Buffering start and end show and hide the spinner. Returning false
                            // leaves the event unconsumed.
                            if (MediaPlayer.MEDIA_INFO_BUFFERING_START == what) {
                                getProgreesbar().setVisibility(View.VISIBLE);
                            }
                            if (MediaPlayer.MEDIA_INFO_BUFFERING_END == what) {
                                getVideoPlayer().setBackgroundColor(Color.TRANSPARENT);
                                getProgreesbar().setVisibility(View.GONE);
                            }
                            return false;
                        }
                    });
                } else {
                    // For a local file, the progress loop starts immediately. After 500 ms the
                    // spinner and black background are cleared and the container is stretched to
                    // fill its parent.
                    setProgress();
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getProgreesbar().setVisibility(View.GONE);
                            getVideoPlayer().setBackgroundColor(Color.TRANSPARENT);
                            setLayout();
                        }
                    }, 500);
                }

                // Pinch zoom and the full screen button only respond once a source has been set
                // here.
                setOnTouchListener(CustomVideoMediaPlayer.this);
                mFullScreen.setOnClickListener(CustomVideoMediaPlayer.this);
            }
        }
    };

    /**
     * A double tap shows every control without flipping mIsTap. A single tap toggles them.
     */
    private VplayerListeners tapup = new VplayerListeners() {
        @Override
        public void DoubleTapListener(MotionEvent event) {
            mControllerPanel.setVisibility(View.VISIBLE);
            mPlayPause.setVisibility(View.VISIBLE);
            mTopButtonContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void singleTapListener(MotionEvent event) {
            toggleControlBars();
        }
    };

    /**
     * Stores the arguments, builds the UI, then registers this view as the item click listener of
     * the list adapter. videoListView must be non-null here, and any adapter it has must be a
     * MediaMarkupAdapter, or the cast throws.
     */
    public CustomVideoMediaPlayer(Context context, boolean isInline, int totalDuration, long mBookId, String mIsbnNo,
                                  List<Content> contentList, RecyclerView videoListView,
                                  String bookTitle, boolean isInsight) {
        super(context);
        this.mContext = context;
        this.mIsInline = isInline;
        this.mTotalDuration = totalDuration;
        this.mIsbnNo = mIsbnNo;
        this.mBookId = mBookId;
        this.mContentList = contentList;
        this.mVideoListView = videoListView;
        this.mBookTitle = bookTitle;
        this.mIsInsight = isInsight;

        initVideoView();

        if (videoListView.getAdapter() != null)
            ((MediaMarkupAdapter) videoListView.getAdapter()).setListner(CustomVideoMediaPlayer.this);

    }

    /**
     * Loads the font from Utils, falling back to the bundled file when none is set. It then
     * inflates the layout into this view and wires every widget. The controls are shown at first
     * and then hidden after 5 seconds.
     */
    private void initVideoView() {


        String fontPath = Utils.getFontFilePath();
        if (fontPath != null && !fontPath.isEmpty()) {
            typeFace = Typefaces.get(this.mContext, fontPath);
        } else {
            typeFace = Typefaces.get(this.mContext, "kitabooread.ttf");
        }

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.custom_media_player_view, this);

        mTopButtonContainer = findViewById(R.id.buttonContainerID);

        mBackToBookShelfIcon = findViewById(R.id.buttonBookshelf);
        mBackToBookShelfIcon.setTypeface(typeFace);

        if (mIsInsight)
            mBackToBookShelfIcon.setText("\u1ECC");
        else
            mBackToBookShelfIcon.setText("a");

        mBackToBookShelfIcon.setTextColor(getResources().getColor(R.color.white));
        mBackToBookShelfIcon.setTextSize(25);
        mBackToBookShelfIcon.setOnClickListener(this);


        mTxtBookTitle = findViewById(R.id.title);
        mTxtBookTitle.setTextColor(getResources().getColor(R.color.white));
        mTxtBookTitle.setText(mBookTitle);

        mContainer = findViewById(R.id.videoPlayArea);

        ParentContainer = findViewById(R.id.mediaplayerParent);

        // Inline mode fixes the play area at the minimized height dimension and centers it.
        if (mIsInline) {
            RelativeLayout.LayoutParams _paramsContainer = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.link_video_minimize_height));
            _paramsContainer.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            mContainer.setLayoutParams(_paramsContainer);
        }

        mProgessBar = findViewById(R.id.progressbar);

        mVideoPlayer = findViewById(R.id.videoview);

        mTvMessage = findViewById(R.id.tv_mediaplayer_message);

        mControllerPanel = findViewById(R.id.controllayout);

        mPlayPause = findViewById(R.id.playPause);
        mPlayPause.setTypeface(typeFace);
        mPlayPause.setAllCaps(false);

        mBtnSound = findViewById(R.id.btn_sound);
        mBtnSound.setTypeface(typeFace);
        mBtnSound.setAllCaps(false);
        mBtnSound.setText(PlayerUIConstants.SOUND_ON);

        // The sound button mirrors the static mute flag. The muted glyph uses text size 36 and the
        // unmuted one 26, the same pair onClick and resumeVideo use.
        if (isSoundMute) {
            mBtnSound.setText(PlayerUIConstants.SOUND_OFF);
            mBtnSound.setTextSize(36);
        } else {
            mBtnSound.setText(PlayerUIConstants.SOUND_ON);
            mBtnSound.setTextSize(26);
        }


        mFullScreen = findViewById(R.id.fullscreen);
        mFullScreen.setTypeface(typeFace);
        mFullScreen.setAllCaps(false);
        mFullScreen.setText(PlayerUIConstants.FULL_SCREEN);


        mSeekBar = findViewById(R.id.seekbarcontrol);
        // Places the seek bar tick marks from the chapter list.
        mSeekBar.setTickMarkCount(mContentList);

        // The thumb is a 20 by 20 pixel filled oval in the theme colour.
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.OVAL);
        gd.setStroke(2, getResources().getColor(R.color.kitaboo_main_color));
        gd.setColor(getResources().getColor(R.color.kitaboo_main_color));
        gd.setSize(20, 20);
        mSeekBar.setThumb(gd);

      Drawable d = mContext.getResources().getDrawable(R.drawable.media_seekbar_track);
        mSeekBar.setProgressDrawable(d);

        mControllerPanel.setVisibility(View.VISIBLE);
        mPlayPause.setVisibility(View.VISIBLE);
        mTopButtonContainer.setVisibility(View.VISIBLE);

        // Hides the controls once, 5000 ms after construction. mIsTap stays false, so the next tap
        // shows them again.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mControllerPanel.setVisibility(View.INVISIBLE);
                mPlayPause.setVisibility(View.INVISIBLE);
                mTopButtonContainer.setVisibility(View.INVISIBLE);
            }
        }, 5000);


        mVideoTimeProgress = findViewById(R.id.videotimeprogress);
        mTotalTime = findViewById(R.id.totaltime);


        mVideoTimeProgress.setTextSize(15);
        mTotalTime.setTextSize(15);

        // Kept hidden until the handler has set the source.
        mVideoPlayer.setVisibility(View.GONE);
        initializeComponentListeners();
        // A tap on the parent toggles the controls. Returning false lets the event keep going to
        // other handlers.
        ParentContainer.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                toggleControlBars();
                return false;
            }
        });


    }

    /**
     * Resets the tap state and copies the inline flag into the full screen flag. It then attaches
     * the player and control listeners and creates the pinch detector that onTouch feeds.
     */
    private void initializeComponentListeners() {
        mIsTap = false;
        mIsfullScreen = mIsInline ? true : false;
        mBtnSound.setOnClickListener(this);
        mPlayPause.setOnClickListener(this);
        mSeekBar.setProgress(0);
        mSeekBar.setOnSeekBarChangeListener(this);
        getVideoPlayer().setOnCompletionListener(this);
        getVideoPlayer().setOnErrorListener(this);
        getVideoPlayer().setOnInfoListener(this);

        ScaleListener listener = new ScaleListener();
        _mScaleDetector = new ScaleGestureDetector(getContext(), listener);
    }

    @Override
    public void onClick(View clickedView) {

        int _clickedViewId = clickedView.getId();

        if (_clickedViewId == R.id.fullscreen) {

            // Full screen is requested only when a callback is set. The parent is first turned
            // black.
            if (_callback != null) {
                ParentContainer.setBackgroundColor(Color.BLACK);
                _callback.enterFullScreen(true);
            }

        } else if (_clickedViewId == R.id.playPause) {
            // Counts as user activity, so the auto-hide timer restarts.
            mLastActionTime = SystemClock.elapsedRealtime();
            playAndPause(true);

        } else if (_clickedViewId == R.id.btn_sound) {
            // The button text decides the direction. When it shows the sound-on glyph, the current
            // music volume is saved to shared preferences and the stream is muted. API 23 and
            // above use ADJUST_MUTE, and older versions use setStreamMute. For example, a volume
            // of 7 is stored as 7.
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            if (mBtnSound.getText().equals(PlayerUIConstants.SOUND_ON)) {
                isSoundMute = true;

                int lastVal = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                Utils.insertSharedPrefernceIntValues(getContext(), "kitabooSDKPreference", "last_audio_volume", lastVal);

                if (Build.VERSION.SDK_INT >= 23) {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
                } else {
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                }

                mBtnSound.setText(PlayerUIConstants.SOUND_OFF);
                mBtnSound.setTextSize(36);

            } else {
                // Unmuting reads the saved level, falling back to the stream maximum when none is
                // stored. The setStreamVolume call below then applies it, so a stored 7 is
                // restored as 7.
                int orgVolume = Utils.getSharedPreferenceIntValue(getContext(), "kitabooSDKPreference", "last_audio_volume", audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                isSoundMute = false;

                if (Build.VERSION.SDK_INT >= 23) {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, AudioManager.FLAG_SHOW_UI);
                } else {
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                }


                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, orgVolume, 0);
                mBtnSound.setText(PlayerUIConstants.SOUND_ON);
                mBtnSound.setTextSize(26);
            }

        } else if (_clickedViewId == R.id.btnclose) {
            Bundle bundle = new Bundle();
            Intent data = new Intent();
            bundle.putLong("bookID", mBookId);
            data.putExtras(bundle);
            // The close button only notifies the callback.
            _callback.onCloseAVPlayer();

        } else if (_clickedViewId == R.id.buttonBookshelf) {
            // Clears the popup flag, returns RESULT_OK with the book id and empty tracking data,
            // and finishes the host. The context must be an Activity, or the cast throws.
            GlobalDataManager.getInstance().setAnyPopupVisible(false);
            Intent intent = new Intent();
            intent.putExtra("Trackingdata", "");
            intent.putExtra("bookID", mBookId);
            ((Activity) getContext()).setResult(Activity.RESULT_OK, intent);
            ((Activity) getContext()).finish();
        }

    }

    /**
     * Toggles between play and pause based on the player's current state. Pausing saves the
     * position into CURRENT_POSITION. Playing restarts the progress loop, because the tick stops
     * rescheduling while paused. Both paths notify the callback.
     */
    public void playAndPause(boolean mIsActive) {
        if (getVideoPlayer().isPlaying()) {
            getVideoPlayer().pause();
            CURRENT_POSITION = getVideoPlayer().getCurrentPosition();
            mPlayPause.setText(PlayerUIConstants.AUDIO_PLAY);
            getVideoPlayer().setBackgroundColor(Color.TRANSPARENT);
            getVideoPlayer().setAlpha(1.0f);
            _callback.pausePlayingVideo();
        } else {
            getVideoPlayer().start();
            setProgress();
            mPlayPause.setText("K");
            getVideoPlayer().setBackgroundColor(Color.TRANSPARENT);
            getVideoPlayer().setAlpha(1.0f);
            _callback.startPlayingVideo();
        }

        // When mIsActive is false, the video is dimmed to dark grey at half opacity after the
        // toggle.
        if(!mIsActive){
            getVideoPlayer().setBackgroundColor(Color.DKGRAY);
            getVideoPlayer().setAlpha(0.5f);
        }

    }

    /**
     * A zoom-in turns full screen on only if it is off. Any other case turns it off, so a zoom-in
     * while already full screen also sets false. The callback then resizes the player and
     * reapplies its layout.
     */
    private void zoomVideo(boolean zoomIn) {
        if (zoomIn && !mIsfullScreen) {
            mIsfullScreen = true;
        } else {
            mIsfullScreen = false;
        }

        _callback.resizeVideoPlayer();
        _callback.setLayoutParamsToVideoPlayer();
    }

    /**
     * Refreshes the seek bar and both time labels, applies the auto-hide timeout, and schedules
     * the next tick.
     */
    private void setProgress() {

        // A stored position with the player still at 0 means the seek has not taken effect yet, so
        // the stored value is shown instead. The maximum falls back to mTotalDuration when the
        // player reports -1.
        if (CURRENT_POSITION != -1 && getVideoPlayer().getCurrentPosition() == 0) {

            if(getVideoPlayer().getDuration() == -1) {
                mSeekBar.setMax(mTotalDuration);

            }else {
                mSeekBar.setMax(getVideoPlayer().getDuration());

            }

            mSeekBar.setProgress(CURRENT_POSITION);
            mVideoTimeProgress.setText(getUpdatedTime(CURRENT_POSITION) + " / ");
        } else {

            mSeekBar.setMax(getVideoPlayer().getDuration());
            mSeekBar.setProgress(getVideoPlayer().getCurrentPosition());
            mVideoTimeProgress.setText(getUpdatedTime(getVideoPlayer().getCurrentPosition()) + " / ");
        }

        if(getVideoPlayer().getDuration() == -1)
          mTotalTime.setText("" + getUpdatedTime(mTotalDuration));
        else
            mTotalTime.setText("" + getUpdatedTime(getVideoPlayer().getDuration()));

        // After more than 5000 ms without user action, the panel and play button are hidden, but
        // the top buttons are not. mIsTap is reset so the next tap shows them.
        if ((mLastActionTime > 0) && ((SystemClock.elapsedRealtime() - mLastActionTime) > mDefaultTimeOut)) {

            mControllerPanel.setVisibility(View.INVISIBLE);
            mPlayPause.setVisibility(View.INVISIBLE);
            mIsTap = false;
        }

        // Each tick reschedules only while the player is playing. A pause ends the loop, and the
        // start paths restart it by calling setProgress again.
        handler.postDelayed(runnable = new Runnable() {
            @Override
            public void run() {
               if( getVideoPlayer().isPlaying())
                setProgress();
            }
        }, REFRESH_DURATION);

    }



    /**
     * Formats milliseconds as MM:SS, with an HH: prefix only when there is at least one hour. For
     * example, 3,725,000 gives 1 h, 2 min, 5 s, formatted as "01:02:05", and 65,000 gives "01:05".
     * Negative inputs such as -1 truncate to "00:00".
     */
    public String getUpdatedTime(long durationInMillis) {
        StringBuffer _time = new StringBuffer();
        long hours = durationInMillis / (1000 * 60 * 60);
        long minutes = (durationInMillis % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = ((durationInMillis % (1000 * 60 * 60)) % (1000 * 60)) / 1000;

        if (hours > 0) {
            _time = _time.append(String.format("%02d", hours)).append(":");
        }

        _time.append(String.format("%02d", minutes)).append(":").append(String.format("%02d", seconds));

        return _time.toString();
    }

    /**
     * Records the finger span at the start and end of a pinch. At the end, a smaller span zooms
     * out, a larger one zooms in, and an equal span does nothing.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            endScaleValue = detector.getCurrentSpan();

            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {

            startScaleValue = detector.getCurrentSpan();
            endScaleValue = detector.getCurrentSpan();

            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

            endScaleValue = detector.getCurrentSpan();

            if (startScaleValue > endScaleValue)
                zoomVideo(false);
            else if (startScaleValue < endScaleValue)
                zoomVideo(true);

        }

    }

    @Override
    public void destroy() {
        this.CURRENT_POSITION = -1;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        getVideoPlayer().stopPlayback();
        if (mIsOnline) {
            getProgreesbar().setVisibility(View.GONE);
            getTextView().setVisibility(View.VISIBLE);
            getTextView().setText(getResources().getString(R.string.alert_video_player_initialisation_error));
        } else {
            Toast.makeText(getContext(), getResources().getString(R.string.alert_video_player_initialisation_error), Toast.LENGTH_LONG).show();
        }

        return true;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Releasing the seek bar counts as user activity for the auto-hide timer.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mLastActionTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        if (fromUser) {

            CURRENT_POSITION = progress;
            mSeekBar.setProgress(progress);
            mVideoTimeProgress.setText(getUpdatedTime(getVideoPlayer().getCurrentPosition()) + " / ");
            getVideoPlayer().seekTo(progress);

            handler.postDelayed(runnable, 300);

        }

        long seconds = TimeUnit.MILLISECONDS.toSeconds(progress);

        updateUiWithSeekBarProgress(seconds);

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

        if (getVideoPlayer() != null) {

            getVideoPlayer().seekTo(0);
            getVideoPlayer().pause();

            CURRENT_POSITION = -1;

        }

        mPlayPause.setText(PlayerUIConstants.AUDIO_PLAY);

        mSeekBar.setProgress(0);
        mVideoTimeProgress.setText(getUpdatedTime(0) + " / ");

    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, final int extra) {

        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                getProgreesbar().setVisibility(View.VISIBLE);
                break;

            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                getProgreesbar().setVisibility(View.GONE);
                break;
        }
        return true;
    }

    public boolean isInfullScreen() {
        return this.mIsfullScreen;
    }

    public RelativeLayout getContainer() {
        return mContainer;
    }

    public ProgressBar getProgreesbar() {
        return mProgessBar;
    }

    public VideoPlayer getVideoPlayer() {
        return this.mVideoPlayer;
    }

    /**
     * Only records the flag. No icon or layout changes here.
     */
    public void setFullScreenIcon(boolean mIsfullScreen) {

        if (mIsfullScreen) {
            this.mIsfullScreen = true;
        } else {
            this.mIsfullScreen = false;
        }

    }

    /**
     * Forces white text on every call before returning the message view.
     */
    public TextView getTextView() {
        mTvMessage.setTextColor(Color.WHITE);
        return this.mTvMessage;
    }

    public int getVideoWidth() {
        return this.videoWidth;
    }

    public int getVideoHeight() {
        return this.videoHeight;
    }

    /**
     * mIsTap true means the controls are showing, so they are hidden, and otherwise shown. The
     * flag then flips, and the action restarts the auto-hide timer.
     */
    private void toggleControlBars() {

        mLastActionTime = SystemClock.elapsedRealtime();

        if (mIsTap) {
            mControllerPanel.setVisibility(View.INVISIBLE);
            mPlayPause.setVisibility(View.INVISIBLE);
            mTopButtonContainer.setVisibility(View.INVISIBLE);

        } else {

            mControllerPanel.setVisibility(View.VISIBLE);
            mPlayPause.setVisibility(View.VISIBLE);
            mTopButtonContainer.setVisibility(View.VISIBLE);

        }

        mIsTap = !mIsTap;

    }


    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);



    }

    /**
     * In landscape, full screen is requested through the callback and the button is hidden.
     * Otherwise the button is hidden for inline and shown for the full player. The argument does
     * not change mIsInline.
     */
    public void setMediaLayout(boolean isInline) {

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            if (_callback != null) {
                ParentContainer.setBackgroundColor(Color.BLACK);
                _callback.enterFullScreen(true);
            }

            mFullScreen.setVisibility(View.GONE);

        } else if (isInline) {

            mFullScreen.setVisibility(View.GONE);

        } else {

            mFullScreen.setVisibility(View.VISIBLE);

        }

    }

    public void makeFullScreenVisible(boolean isVisible) {

        if (isVisible) {
            mFullScreen.setVisibility(View.VISIBLE);
        } else {
            mFullScreen.setVisibility(View.GONE);
        }

    }

    public void setCallback(AVPlayerlistner callback) {
        this._callback = callback;
    }

    /**
     * Stores the mode flags and the resume position, shows a black background with the spinner,
     * and starts the loader thread. The URL or path goes into mVideoUrl or mVideoPath according to
     * the online flag.
     */
    public void setVideoPath(String videoPathURL, Boolean mIsOnline, Boolean isInline, int currentPostion, Boolean mIsPlaying, Boolean isBookShelfLaunch) {
        this.mIsOnline = mIsOnline;
        this.mIsInline = isInline;
        this.mIsPlaying = mIsPlaying;
        this.CURRENT_POSITION = currentPostion;
        this.mIsBookshelfLaunch = isBookShelfLaunch;

        getVideoPlayer().setBackgroundColor(Color.BLACK);
        getProgreesbar().setVisibility(View.VISIBLE);

        if (this.mIsOnline) {
            this.mVideoUrl = videoPathURL;
        } else {
            this.mVideoPath = videoPathURL;
        }


        thread.start();

    }

    /**
     * Stretches the play area to its parent. The player's minimum size is copied from the
     * container's current measured size, which is 0 before the first layout pass.
     */
    public void setLayout() {

        android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        mContainer.setLayoutParams(params);
        getVideoPlayer().setMinimumHeight(mContainer.getHeight());
        getVideoPlayer().setMinimumWidth(mContainer.getWidth());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);

    }


    /**
     * When playing, it starts and then seeks. When paused, it stores the position, seeks and
     * pauses. Either way setProgress refreshes the UI, and -1 skips the seek. The isSoundMute
     * parameter shadows the static field, so only the button changes here.
     */
    public void resumeVideo(long position, boolean nowPlaying, boolean isSoundMute) {
        if (nowPlaying) {


            getVideoPlayer().start();
            if (position != -1)
                getVideoPlayer().seekTo((int) position);

            setProgress();
            mPlayPause.setText("K");

        } else {
            CURRENT_POSITION = (int) position;
            if (position != -1)
                getVideoPlayer().seekTo((int) position);

             getVideoPlayer().pause();
            setProgress();
            mPlayPause.setText(PlayerUIConstants.AUDIO_PLAY);
        }

        if (isSoundMute) {
            mBtnSound.setText(PlayerUIConstants.SOUND_OFF);
            mBtnSound.setTextSize(36);
        } else {
            mBtnSound.setText(PlayerUIConstants.SOUND_ON);
            mBtnSound.setTextSize(26);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        _mScaleDetector.onTouchEvent(event);

        return true;
    }

    @Override
    public void changeProgressOnMediaItemClick(Content item) {

        onProgressChanged(mSeekBar, Integer.parseInt(item.getSeekTime()) * 1000, true);

        if (getVideoPlayer() != null && !getVideoPlayer().isPlaying()) {
            mPlayPause.setText("K");
            getVideoPlayer().start();
        }
    }

    /**
     * Only items that currently have a laid-out view are touched, because findViewByPosition
     * returns null for the rest. The first pass resets every title to black, and the second
     * highlights one item.
     */
    private void updateUiWithSeekBarProgress(long seconds) {

        if (mContentList == null || mVideoListView == null) {
            return;
        }

        //Reset the title color of each visible item of the recycler view to black
        for (int index = 0; index <= mContentList.size() - 1; index++) {
            View childView = mVideoListView.getLayoutManager().findViewByPosition(index);
            if (childView != null) {
                ((TextView) childView.findViewById(R.id.tv_media_title)).setTextColor(Color.BLACK);
            }
        }

        // Highlights the first item whose seek time is below the position, where the next item's
        // time is above it or the item is last, since 0 stands for no next item. With times 0, 30
        // and 60, second 45 selects the middle item. A position exactly on a seek time matches
        // neither neighbour. A null seek time becomes "", and parseLong throws.
        for (int index = 0; index <= mContentList.size() - 1; index++) {
            View childView = mVideoListView.getLayoutManager().findViewByPosition(index);
            if (childView != null) {
                TextView _tvTitle = ((TextView) childView.findViewById(R.id.tv_media_title));
                long currentPosition = Long.parseLong(mContentList.get(index).getSeekTime() != null ? mContentList.get(index).getSeekTime() : "");
                long nextPosition = 0;
                if (index != (mContentList.size() - 1)) {
                    nextPosition = Long.parseLong(mContentList.get(index + 1).getSeekTime() != null ? mContentList.get(index + 1).getSeekTime() : "");

                }
                if (seconds > currentPosition) {
                    if (nextPosition == 0 || seconds < nextPosition) {
                        _tvTitle.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
                        break;
                    }
                }
            }
        }

    }


}
