/*
 * Shows an audio player view whose transport buttons, seek bar and time labels drive a MediaPlayer
 * and mark the current chapter in a RecyclerView of Content items. setAudioPath records the source
 * and starts a background thread that resolves a local file into a playable path; the thread then
 * posts message 100 to the handler, which prepares and starts the player on the handler's thread.
 * After that, setProgress re-posts itself every 500 ms while playing, refreshing the seek bar and
 * labels. CURRENT_POSITION is shared by every playback path as the saved position in milliseconds,
 * with -1 meaning none.
 */
package com.rentalio.bookreader.views.audiovideo;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.bookreader.interfaces.AVPlayerlistner;
import com.rentalio.bookreader.listener.VplayerListeners;
import com.rentalio.bookreader.utils.encryptionFixed.ConversionUtils;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.commons.utils.Utils;
import com.rentalio.epubreader.R;
import com.rentalio.renderer.utility.Utility;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CustomAudioMediaPlayer extends RelativeLayout implements View.OnClickListener,
  SeekBar.OnSeekBarChangeListener, MediaPlayer.OnCompletionListener, IDestroyable, View.OnTouchListener,MediaPlayer.OnInfoListener,OnMediaListItemClickListener {
  
  private Context mContext = null;
  private boolean mIsTap;
  private MediaPlayer mediaPlayer;
  private RelativeLayout mControllerPanel = null;
  private RelativeLayout mContainer;
  private RelativeLayout ParentContainer;
  private TextView mTvMessage;
  private ProgressBar mProgessBar;
  private AVPlayerlistner _callback;

  private boolean mIsfullScreen = false;

  private Button btn_playpause_audio = null;
  private Button btn_forward_audio = null;
  private Button btn_reverse_audio = null;
  private CustomMediaSeekbar mSeekBar = null;

  /**
   * Updated on user actions; nothing in this class reads it back.
   */
  private long mLastActionTime = 0;
  private int mDefaultTimeOut = 5000;
  private int SHOW_PROGRESS = 0;

  //scale values for scaleGestureDetector
  float startScaleValue = 1;
  float endScaleValue = 1;

  private int videoWidth=0, videoHeight=0;
  private ScaleGestureDetector _mScaleDetector;
  private ImageView img_audio_thumbnail;
  /**
   * Saved playback position in milliseconds; -1 means no saved position. Pausing, seeking,
   * setAudioPath and onCompletion all write it.
   */
  private int CURRENT_POSITION = -1;
  /**
   * Interval in milliseconds between progress refreshes while audio plays.
   */
  private final int REFRESH_DURATION = 500;
  private String mVideoPath;
  private String mVideoUrl;
  private Boolean mIsOnline;
  private Boolean mIsInline;
  private Boolean mIsPlaying;
  /**
   * Created by setProgress; until setProgress first runs it is null, and playAudio checks for that
   * before posting it.
   */
  private Runnable runnable;
  /**
   * A double tap brings back the controller panel; a single tap does nothing.
   */
  private VplayerListeners tapup = new VplayerListeners() {
    @Override
    public void DoubleTapListener(MotionEvent e) {
      mControllerPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void singleTapListener(MotionEvent e) {
    }
  };

  private TextView tv_current_time, tv_total_time;
  /**
   * Fallback duration in milliseconds, used when MediaPlayer reports a duration of -1 and as the
   * seek bar maximum in inline mode.
   */
  private int mTotalDuration = -1;
  private String mIsbnNo;
  private long mBookId;
  private final List<Content> mContentList;
  private final RecyclerView mVideoListView;
  private Typeface typeFace;
  private boolean mIsBookshelfLaunch = false;

  @Override
  protected void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  /**
   * The content list must be set before initAudioView runs, because the seek bar takes its tick
   * marks from it. If the RecyclerView has an adapter, it is cast to MediaMarkupAdapter and this
   * view is registered for item clicks.
   */
  public CustomAudioMediaPlayer(Context context,boolean isInline, int totalDuration,long bookId,String isbnNo, List<Content> contentList,RecyclerView videoListView) {
    super(context);

    mContext = context;
    mIsInline = isInline;
    mTotalDuration = totalDuration;
    mIsbnNo = isbnNo;
    mBookId=bookId;
    mContentList=contentList;
    mVideoListView = videoListView;
    initAudioView();

    if(videoListView.getAdapter() != null) {
      ((MediaMarkupAdapter)videoListView.getAdapter()).setListner(this);
    }

  }

  /**
   * Formats milliseconds as MM:SS, adding an HH: prefix only when there is at least one hour.
   * Example: 3,725,000 ms gives 1 hour, remainder 125,000 ms, so 2 minutes and 5 seconds,
   * "01:02:05"; 125,000 ms gives "02:05".
   */
  private String getUpdatedTime(long milliSeconds) {

    String finalTimerString = "";

    // Convert total duration into time
    int hours = (int)(milliSeconds / (1000 * 60 * 60));
    int minutes = (int)(milliSeconds % (1000 * 60 * 60)) / (1000 * 60);
    int seconds = (int)((milliSeconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

    // Prepending 0 to seconds if it is one digit
    if(hours > 0) {
      finalTimerString = finalTimerString + String.format("%02d",hours) + ":";
    }
    finalTimerString = finalTimerString + String.format("%02d",minutes) + ":" + String.format("%02d",seconds);

    // return timer string
    return finalTimerString;
  }


  /**
   * A null or empty font path from Utils falls back to a bundled font file name.
   */
  private void initAudioView() {
    String fontFilePath = Utils.getFontFilePath();
    if(fontFilePath == null || fontFilePath.isEmpty()) {
      fontFilePath = "kitabooread.ttf";
      typeFace = Typefaces.get(mContext,fontFilePath);
    }else {
      typeFace = Typefaces.get(mContext, fontFilePath);
    }

    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    //Handling view for tabs and mobile
    if(Utility.isDeviceTypeMobile(getContext())) {
      inflater.inflate(R.layout.custom_audio_player_view_mob, this);
    }else {
      inflater.inflate(R.layout.custom_audio_player_view, this);
    }

    mContainer = findViewById(R.id.rl_audio_player_container);

    ParentContainer = findViewById(R.id.rl_audioplayer_parent);

    //setting minimize size by default.
    if(mIsInline) {
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.link_video_minimize_height));
      layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,0);
      mContainer.setLayoutParams(layoutParams);
    }

    mediaPlayer = new MediaPlayer();
    mProgessBar = findViewById(R.id.progressbar);
    img_audio_thumbnail = findViewById(R.id.img_audio_thumbnail);
    mTvMessage = findViewById(R.id.tv_mediaplayer_message);
    mControllerPanel = findViewById(R.id.rl_control_layout);
    btn_playpause_audio = findViewById(R.id.btn_playpause_audio);
    btn_playpause_audio.setTypeface(typeFace);
    btn_playpause_audio.setAllCaps(false);
    btn_playpause_audio.setText(PlayerUIConstants.AUDIO_PAUSE);
    btn_playpause_audio.setTextColor(getContext().getResources().getColor(R.color.black_grey));
    btn_reverse_audio = findViewById(R.id.btn_reverse_audio);
    btn_reverse_audio.setTypeface(typeFace);
    btn_reverse_audio.setAllCaps(false);
    btn_reverse_audio.setText(PlayerUIConstants.REVERSE);
    btn_reverse_audio.setTextColor(getContext().getResources().getColor(R.color.black_grey));
    btn_forward_audio = findViewById(R.id.btn_forward_audio);
    btn_forward_audio.setTypeface(typeFace);
    btn_forward_audio.setAllCaps(false);
    btn_forward_audio.setText(PlayerUIConstants.FORWARD);
    btn_forward_audio.setTextColor(getContext().getResources().getColor(R.color.black_grey));
    mSeekBar = findViewById(R.id.seekbarcontrol);
    mSeekBar.setTickMarkCount(mContentList);
    // Mutating the thumb drawable before setting alpha 0 hides the thumb on this seek bar only,
    // not on other users of the same drawable.
    mSeekBar.getThumb().mutate().setAlpha(0);
    mSeekBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.audio_seekbar_track));
    tv_current_time = findViewById(R.id.tv_current_time);
    tv_total_time = findViewById(R.id.tv_total_time);
    tv_current_time.setTextColor(Color.BLACK);
    tv_total_time.setTextColor(Color.BLACK);
    initializeComponentListeners();
    mControllerPanel.setVisibility(View.VISIBLE);
  }

  private void initializeComponentListeners() {

    mIsTap = false;

    btn_playpause_audio.setOnClickListener(this);
    btn_reverse_audio.setOnClickListener(this);
    btn_forward_audio.setOnClickListener(this);

    mSeekBar.setProgress(0);
    mSeekBar.setOnSeekBarChangeListener(this);
    mediaPlayer.setOnCompletionListener(this);
    mediaPlayer.setOnInfoListener(this);

    // Pinch gestures reach this detector only after the handler installs this view as its own
    // touch listener.
    _mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
  }

  /**
   * The isUserTouch argument is not read. Pausing saves the position. Resuming starts the player,
   * seeks to the saved position and restarts the progress loop.
   */
  private void playAndPause(boolean isUserTouch) {
    if(mediaPlayer.isPlaying()) {
      mediaPlayer.pause();
      CURRENT_POSITION = mediaPlayer.getCurrentPosition();
      btn_playpause_audio.setText(PlayerUIConstants.AUDIO_PLAY);
    } else {
      mediaPlayer.start();
      if(mediaPlayer.getCurrentPosition() != -1) {
        mediaPlayer.seekTo(CURRENT_POSITION);
      }

      handler.postDelayed(runnable, REFRESH_DURATION);
      btn_playpause_audio.setText(PlayerUIConstants.AUDIO_PAUSE);
    }
  }

  //sets progressbar with given media duration.
  private void setProgress() {

    if(CURRENT_POSITION != -1 && mediaPlayer.getCurrentPosition() == 0) {
      if(mediaPlayer.getDuration() == -1) {
        mSeekBar.setMax(mTotalDuration);
      }else {
        mSeekBar.setMax(mediaPlayer.getDuration());
      }
      mSeekBar.setProgress(CURRENT_POSITION);
      tv_current_time.setText("" + getUpdatedTime((long) CURRENT_POSITION));
    }else {
      mSeekBar.setMax(mediaPlayer.getDuration());
      mSeekBar.setProgress(mediaPlayer.getCurrentPosition());
      tv_current_time.setText("" + getUpdatedTime((long)mediaPlayer.getCurrentPosition()));
    }

    if(mediaPlayer.getDuration() == -1) {
      tv_total_time.setText("" + getUpdatedTime((long) mTotalDuration));
    }else {
      tv_total_time.setText("" + getUpdatedTime((long)mediaPlayer.getDuration()));
    }
    // A new Runnable is built on each call and calls setProgress again only while playing, so the
    // refresh loop stops by itself once playback pauses or completes.
    runnable = new Runnable() {
      @Override
      public void run() {
        if(mediaPlayer.isPlaying()) {
          setProgress();
        }
      }
    };

    handler.postDelayed(runnable, REFRESH_DURATION);
  }

  /**
   * Compares the finger span at the start and at the end of a pinch. A growing span asks for full
   * screen, a shrinking span leaves it, and an unchanged span does nothing.
   */
  private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
      startScaleValue = detector.getCurrentSpan();
      endScaleValue = detector.getCurrentSpan();
      return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
      endScaleValue = detector.getCurrentSpan();
      return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
      endScaleValue = detector.getCurrentSpan();
      if(startScaleValue > endScaleValue) {
        zoomVideo(false);
      }else if(startScaleValue < endScaleValue) {
        zoomVideo(true);
      }
    }

  }

  /**
   * Each call flips the controller panel between visible and invisible, using mIsTap as the
   * current state.
   */
  private void toggleControlBars() {
    mLastActionTime = SystemClock.elapsedRealtime();
    if(mIsTap) {
      mControllerPanel.setVisibility(View.INVISIBLE);
    } else {
      mControllerPanel.setVisibility(View.VISIBLE);
    }
    mIsTap = !mIsTap;
  }


  /**
   * This method is responsible for zoom in and zoom out the video player
   * @param enable(If true) then zoom video player to fullscreen.
   */

  private void zoomVideo(boolean enable) {
    // Only a zoom-in request while not in full screen sets the flag; every other call clears it.
    // The callback must have been set through setCallback first, because it is dereferenced here.
    if(enable && !mIsfullScreen) {
      mIsfullScreen = true;
    }else {
      mIsfullScreen =false;
    }
    _callback.resizeVideoPlayer();
    _callback.setLayoutParamsToVideoPlayer();
  }

  @Override
  public void changeProgressOnMediaItemClick(Content content) {
    int val = Integer.parseInt(content.getSeekTime())*1000;
    onProgressChanged(mSeekBar, val, true);
    if(getMediaPlayer() != null && !getMediaPlayer().isPlaying()) {
      btn_playpause_audio.setText(PlayerUIConstants.AUDIO_PAUSE);
      getMediaPlayer().start();
    }
  }

  @Override
  public void destroy() {
    CURRENT_POSITION = -1;
  }

  public int getAudioHeight() {
    return videoHeight;
  }

  public int getAudioWidth() {
    return videoWidth;
  }

  public RelativeLayout getContainer() {
    return mContainer;
  }

  public MediaPlayer getMediaPlayer() {
    return mediaPlayer;
  }

  public ProgressBar getProgreesbar() {
    return mProgessBar;
  }

  /**
   * Each call also sets the message text colour to white.
   */
  public TextView getTextView() {
    mTvMessage.setTextColor(Color.WHITE);
    return mTvMessage;
  }

  public boolean isInfullScreen() {
    return mIsfullScreen;
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.btn_playpause_audio) {
      mLastActionTime = SystemClock.elapsedRealtime();
      playAndPause(true);
    } else if (id == R.id.btn_reverse_audio) {
      int val1 = mSeekBar.getProgress();
      onProgressChanged(mSeekBar,(val1-10000), true);
    } else if (id == R.id.btn_forward_audio) {
      int val = mSeekBar.getProgress();
      onProgressChanged(mSeekBar,(val+10000), true);
    }
  }
  @Override
  public void onCompletion(MediaPlayer mp) {
    if(mediaPlayer != null) {
      mediaPlayer.seekTo(0);
      mediaPlayer.pause();
      CURRENT_POSITION = -1;
    }
    btn_playpause_audio.setText(PlayerUIConstants.AUDIO_PAUSE);
    mSeekBar.setProgress(0);
    tv_current_time.setText("" + getUpdatedTime(0));
  }

  @Override
  public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
    switch(what){
      case MediaPlayer.MEDIA_INFO_BUFFERING_START:
        getProgreesbar().setVisibility(VISIBLE);
        break;
      case MediaPlayer.MEDIA_INFO_BUFFERING_END:
        getProgreesbar().setVisibility(GONE);
        break;
    }
    return true;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress,
    boolean fromUser) {
    if(fromUser) {
      CURRENT_POSITION = progress;
      mSeekBar.setProgress(progress);
      tv_current_time.setText("" + getUpdatedTime((long)mediaPlayer.getCurrentPosition()));
      mediaPlayer.seekTo(progress);
      handler.postDelayed(runnable, 300);
    }

    // Converts progress from milliseconds to whole seconds so it can be compared with the list's
    // seek times, which are in seconds.
    long milliSecond = TimeUnit.MILLISECONDS.toSeconds(progress);
    if(mContentList != null && mVideoListView != null) {
      // First resets every visible row's title to the default colour. findViewByPosition returns
      // null for rows that are not laid out, so those rows are skipped.
      for (int i = 0; i <= mContentList.size() - 1; i++) {
        View child = mVideoListView.getLayoutManager().findViewByPosition(i);
        if(child != null) {
          TextView tv_media_title = child.findViewById(R.id.tv_media_title);
          tv_media_title.setTextColor(getResources().getColor(R.color.search_description_text_color));
        }
      }
      // Highlights the first visible row whose span holds the position, with a strictly greater
      // start and a strictly smaller end. The last item has end 0, meaning open-ended. Example:
      // seek times 0, 30 and 90 with progress 45,000 ms give 45 s, which matches the second row.
      // Its image becomes the player's thumbnail background.
      for (int i = 0; i <= mContentList.size() - 1; i++) {
        View child = mVideoListView.getLayoutManager().findViewByPosition(i);
        if(child != null) {
          TextView tv_media_title = child.findViewById(R.id.tv_media_title);
          long mStartTime = Long.parseLong(mContentList.get(i).getSeekTime() != null ? mContentList.get(i).getSeekTime() : "");
          long mEndTime = 0;
          if(i != mContentList.size()-1) {
            mEndTime = Long.parseLong(mContentList.get(i + 1).getSeekTime() != null ? mContentList.get(i + 1).getSeekTime() : "");
          }
          if (milliSecond > mStartTime && (mEndTime==0 || milliSecond < mEndTime)) {
            tv_media_title.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
            ImageView imageView = child.findViewById(R.id.iv_media_image);
            ((BitmapDrawable)imageView.getDrawable()).getBitmap();
            img_audio_thumbnail.setBackground(((BitmapDrawable)imageView.getDrawable()));
            break;
          }

        }
      }
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    mLastActionTime = SystemClock.elapsedRealtime();
  }


  @Override
  public boolean onTouch(View v, MotionEvent event) {
    _mScaleDetector.onTouchEvent(event);
    return true;
  }

  /**
   * Public pause for callers outside this view. It saves the position the same way the play/pause
   * button does.
   */
  public void pauseAudio() {
    if(mediaPlayer != null && mediaPlayer.isPlaying()) {
      mediaPlayer.pause();
      CURRENT_POSITION = mediaPlayer.getCurrentPosition();
      if(btn_playpause_audio != null) {
        btn_playpause_audio.setText(PlayerUIConstants.AUDIO_PLAY);
      }
    }
  }

  /**
   * Public resume. The refresh loop is posted only if setProgress has already created the
   * runnable.
   */
  public void playAudio() {
    if(mediaPlayer != null && !mediaPlayer.isPlaying()) {
      mediaPlayer.start();
      if(mediaPlayer.getCurrentPosition() != -1) {
        mediaPlayer.seekTo(CURRENT_POSITION);
      }
      if(handler != null && runnable != null) {
        handler.postDelayed(runnable, REFRESH_DURATION);
      }
      if(btn_playpause_audio != null) {
        btn_playpause_audio.setText(PlayerUIConstants.AUDIO_PAUSE);
      }
    }
  }

  /**
   * A bookmark position in milliseconds, treated like a user seek.
   */
  public void resumeVideo(long mBookmarkSeekTime) {
    onProgressChanged(mSeekBar,(int)mBookmarkSeekTime, true);
  }

  /**
   * The path is stored as a URL when online and as a file path otherwise. The background thread
   * then starts, and a Thread can be started only once, so this method must be called once per
   * instance. setCallback must come first, because the handler may call the callback.
   */
  public void setAudioPath(String path, Boolean isOnline, Boolean isInline, int currentPosition, Boolean mIsPlaying, Boolean mIsBookshelfLaunch) {
    this.mIsOnline = isOnline;
    this.mIsInline = isInline;
    this.mIsPlaying = mIsPlaying;
    this.CURRENT_POSITION = currentPosition;
    this.mIsBookshelfLaunch = mIsBookshelfLaunch;

    img_audio_thumbnail.setBackgroundColor(Color.BLACK);
    getProgreesbar().setVisibility(VISIBLE);

    if(mIsOnline) {
      mVideoUrl = path;
    }else {
      mVideoPath = path;
    }
    thread.start();

  }

  /**
   * For local media, the file name picks the mode passed to ConversionUtils, and the lookup key is
   * prefixed with the ISBN unless the player was launched from the bookshelf. Any exception is
   * printed, and message 100 is still sent, so the handler always runs.
   */
  private Thread thread = new Thread() {
    @Override
    public void run() {
      try{
        if(!mIsOnline) {
          File file = new File(mVideoPath);
          // mp3 files are requested in mode 0, other media in mode 1
          if(file.getName().contains(".mp3")) {
            if(mIsBookshelfLaunch){
              mVideoPath = (String) ConversionUtils.getAssetFromPath(getContext(),mVideoPath, 0, file.getName());
            }else{
              mVideoPath = (String) ConversionUtils.getAssetFromPath(getContext(),mVideoPath, 0, mIsbnNo + file.getName());
            }
          }else{
            if(mIsBookshelfLaunch){
              mVideoPath = (String) ConversionUtils.getAssetFromPath(getContext(),mVideoPath, 1, file.getName());
            }else{
              mVideoPath = (String) ConversionUtils.getAssetFromPath(getContext(),mVideoPath, 1, mIsbnNo + file.getName());
            }
          }
        }else {
          mVideoPath = mVideoUrl;
        }
      }catch (Exception e) {
        e.printStackTrace();
      }
      handler.sendEmptyMessage(100);
    }
  };

  /**
   * Built with the no-argument constructor, this handler runs on the Looper of the thread that
   * created the view. That makes it the place where MediaPlayer setup and view updates happen.
   */
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if(msg.what == 100) {

        // Local files are made world-readable before being handed to MediaPlayer.
        if(!mIsOnline) {
          new File(mVideoPath).setReadable(true, false);
        }

        // Asks the host to size the player while no audio dimensions are known; both width and
        // height stay at 0 in this class.
        if(videoWidth <= 0 || videoHeight <= 0){
          _callback.resizeVideoPlayer();
        }

        img_audio_thumbnail.setVisibility(View.VISIBLE);
        img_audio_thumbnail.requestFocus();
        mLastActionTime = SystemClock.elapsedRealtime();
        try {

          // prepare() is synchronous, so it blocks this thread until the source is ready, or fails
          // with an IOException that is only printed.
          mediaPlayer.setDataSource(mVideoPath);
          mediaPlayer.prepare();

        } catch (IOException e) {
          e.printStackTrace();
        }

        // Inline mode restores the saved position and plays only if the caller said it was
        // playing. Otherwise the play label is shown and the bar uses mTotalDuration. Non-inline
        // mode always starts from 0, with the player's own duration as the bar maximum.
        if(mIsInline) {
          getMediaPlayer().seekTo(CURRENT_POSITION);
          if(mIsPlaying){
            getMediaPlayer().start();
          }else{
            btn_playpause_audio.setText(PlayerUIConstants.AUDIO_PLAY);
          }
          mSeekBar.setMax(mTotalDuration);
        }else {
          getMediaPlayer().seekTo(0);
          getMediaPlayer().start();
          mSeekBar.setMax(getMediaPlayer().getDuration());
        }

        // For online sources, listeners are registered that refresh progress, hide the spinner and
        // clear the thumbnail background on preparation or when buffering ends.
        if(mIsOnline) {
          //setting media player listener for online media
          getMediaPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
              setProgress();
              img_audio_thumbnail.setBackgroundColor(Color.TRANSPARENT);
              getProgreesbar().setVisibility(GONE);
              getMediaPlayer().start();
            }
          });

          //handling on info listener
          getMediaPlayer().setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
              if(what == MediaPlayer.MEDIA_INFO_BUFFERING_START){
                getProgreesbar().setVisibility(VISIBLE);
              }
              if(what == MediaPlayer.MEDIA_INFO_BUFFERING_END){
                img_audio_thumbnail.setBackgroundColor(Color.TRANSPARENT);
                getProgreesbar().setVisibility(GONE);
              }
              return false;

            }
          });
        }else {
          // Local sources begin refreshing progress at once and hide the spinner and black
          // thumbnail background after 500 ms.
          setProgress();
          postDelayed(new Runnable() {
            @Override
            public void run() {
              getProgreesbar().setVisibility(GONE);
              img_audio_thumbnail.setBackgroundColor(Color.TRANSPARENT);

            }
          }, 500);
        }


        // Pinch-to-zoom is enabled only after the media has been set up.
        setOnTouchListener(CustomAudioMediaPlayer.this);
      }
    }
  };

  public void setCallback(AVPlayerlistner cb) {
    this._callback = cb;
  }

  /**
   * Sets the full-screen flag without calling back to resize, unlike zoomVideo.
   */
  public void setFullScreenIcon(boolean isFulscreen) {
    if(isFulscreen) {
      mIsfullScreen = true;
    }else {
      mIsfullScreen = false;
    }
  }

  @Override
  public void setLayoutParams(ViewGroup.LayoutParams params) {
    super.setLayoutParams(params);
  }


}
