/*
 * Shows a linked video inline on a page. initView inflates the idle layout and creates the helper
 * that drives the inline seek bar. playdefaultVideo or setVideoPosition go through preparePlayback
 * into playInlineVideo, which builds a SimpleExoPlayer for the resolved URI and shows it in the
 * inline view. Tapping the play area calls showControls, which adds a separate control overlay
 * through the WindowManager over the view's window rectangle and removes it three seconds later;
 * its buttons route back into onClick. The player, the overlay views and the flags playing,
 * toggled, stalled, muted and reachedEnd are shared by the click handlers, the ExoPlayer state
 * callback and a 300 ms progress loop; closeInlineExoPlayer stops the loop, releases the player
 * and removes the overlay.
 */
package com.rentalio.bookreader.views.link;

import static com.rentalio.commons.Constants.PlayerUIConstants.DOWNLOAD_PAUSE_IC_TEXT;
import static com.rentalio.commons.Constants.PlayerUIConstants.ONLINE_VIDIEO_PLAY_IC_TEXT;
import static com.rentalio.commons.Constants.PlayerUIConstants.SOUND_OFF;
import static com.rentalio.commons.Constants.PlayerUIConstants.SOUND_ON;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import device.DeviceUtils;

import com.rentalio.bookreader.encryption.ConversionUtils;
import com.rentalio.bookreader.helper.InlineVideoHelper;
import com.rentalio.bookreader.views.audiobook.CustomMarkupBookPlayerActivity;
import com.rentalio.bookreader.views.audiobook.adapter.NarrationSpeedAdapter;
import com.rentalio.bookreader.views.audiobook.controllers.HDNarrationSpeedController;
import com.rentalio.bookreader.views.audiobook.controllers.IHDNarrationSpeedCallBack;
import com.rentalio.bookreader.views.audiobook.model.AudioNarrationSpeedModel;
import com.rentalio.bookreader.views.audiobook.theme.AudioVideoBookThemeController;
import com.rentalio.bookreader.views.audiobook.theme.AudioVideoBookThemeVo;
import com.rentalio.bookreader.views.audiobook.views.AudioBookSeekBar;
import com.rentalio.commons.AccessibilityHelper;
import com.rentalio.commons.Constants.Constants;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.LinkVO.LinkType;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.reflowableViewPager.ToLocalDigitsKt;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import display.HighlightDisplay;

import java.io.File;
import java.io.IOException;
import java.util.Formatter;
import java.util.Locale;

import host.AlertDialogHelper;

import model.HighlightItem;

public class InlineVideoPlayer extends FrameLayout
		implements HighlightDisplay, View.OnClickListener, InlineVideoHelper.PlaybackStateListener,
		View.OnTouchListener, Player.EventListener,
		IHDNarrationSpeedCallBack {

	/**
	 * Layout inflated with this view as its parent. Its background is black while a video is being
	 * prepared or played and transparent when idle or after a failure.
	 */
	private View rootView;
	/**
	 * Created anew by each playInlineVideo call and released in closeInlineExoPlayer. Most methods
	 * use it without a null check, so they need playInlineVideo to have run first.
	 */
	private SimpleExoPlayer player;
	/**
	 * Last value passed to setPlayPause. seekForward and seekBackward only push the new position
	 * into the overlay seek bar themselves while this is false.
	 */
	private boolean playing;
	private Context context;
	private Button playButton;
	private Button nullButton = null;
	private InlineVideoHelper helper;
	private ProgressBar progressBar;
	/**
	 * True while a finger is down on the control layout or the inline seek bar, so that hideTimer
	 * finishing does not fade the controls in the middle of a gesture.
	 */
	private boolean touchHeld = false;
	private Button playOneTimeButton;
	private RelativeLayout controlLayout;
	private RelativeLayout dummyLayout;
	private RelativeLayout closeLayout;
	private long lastPosition = 0L;
	/**
	 * When true, the play-one-time button is hidden in initView and is not shown again on stop,
	 * close or playback failure.
	 */
	private boolean compactMode;
	/**
	 * The constructing context cast to OnMarkupIconClicked; construction fails with
	 * ClassCastException if the context does not implement it.
	 */
	private OnMarkupIconClicked markupListener;
	private FrameLayout videoPlayArea;
	private float zoomScale;
	private boolean zoomable=false;
	private AudioManager audioManager;
	/**
	 * Set by the fullscreen button and passed to the fullscreen activity as isFullScreenClicked.
	 */
	private boolean fullscreenRequested;
	/**
	 * Chooses the sound icon and its description each time showControls builds a fresh overlay.
	 */
	private boolean muted;
	private TextView forwardText;
	private TextView rewindText;
	private TextView backText;
	private TextView playPauseText;
	private TextView soundText;
	private TextView fullscreenText;
	private TextView speedText;
	private TextView startTimeText;
	private TextView endTimeText;
	private TextView nextText;
	private TextView ccText;
	private TextView moreText;
	private TextView bookmarkText;
	private RelativeLayout playerControllerLayout;
	/**
	 * Set by a forward seek that lands at the end and by the replay press. While it is true,
	 * reaching STATE_ENDED does not open a new overlay.
	 */
	private boolean reachedEnd;
	private AudioBookSeekBar audioSeekBar;
	private int durationSeconds;
	/**
	 * Created lazily in startProgressUpdates and then reused, so each restart can clear the
	 * previous 300 ms loop before posting a new one.
	 */
	private Handler progressHandler;
	private PlayerControlView playerControlView;
	/**
	 * Window manager that showControls adds the overlay to. onPlayerStateChanged also removes
	 * popupView through it.
	 */
	WindowManager mgr;
	/**
	 * Most recent overlay inflated by showControls. Each call replaces it, so closeInlineExoPlayer
	 * and the end-of-playback path remove only the newest overlay.
	 */
	View popupView;
	private WebView webView;
	private SimpleExoPlayerView videoView;
	private Uri uri;
	private Button unusedButton = null;
	private boolean flagW = false;
	private Typeface typeface;
	/**
	 * Index into HDNarrationSpeedController.getVideoSpeedList. The speed dialog preselects it, and
	 * setAudioSpeed reapplies it after the overlay is rebuilt.
	 */
	private int speedIndex = 2;
	/**
	 * Book id stored by playdefaultVideo. setVideoPosition reuses it, and openFullScreen sends it
	 * to the fullscreen activity as bookID.
	 */
	private long videoId;
	private AudioVideoBookThemeVo themeVo;
	private String isbn;
	private KitabooFixedBook bookInfo;
	private LinkVO linkData;
	/**
	 * Shared InlinePlayer from InlineVideoHelper.getVideoInstance. preparePlayback stops it and
	 * detaches it before this view starts playing.
	 */
	private InlinePlayer playerRef;
	/**
	 * Seek bar in the inline layout, driven by the helper. It is separate from audioSeekBar, which
	 * lives in the overlay.
	 */
	private SeekBar progressSeekBar;
	private String videoUrl;
	private boolean animating;
	/**
	 * Cleared only while the player is ready and playing, or while it is buffering. showControls
	 * shows the play icon when this is set and the pause icon otherwise.
	 */
	private boolean stalled;
	/**
	 * Argument for the next setPlayPause call from the overlay's play/pause button. It is flipped
	 * after each press.
	 */
	private boolean toggled;
	/**
	 * Maintained by attachListener for the overlay it is attached to. showControls returns early
	 * while this is true, so a tap does not stack a second overlay over an attached one.
	 */
	private boolean attached;
	private final OnAttachStateChangeListener attachListener = new OnAttachStateChangeListener() {
		public void onViewAttachedToWindow(View view) {
			attached = true;
		}

		public void onViewDetachedFromWindow(View view) {
			attached = false;
		}
	};
    /**
     * The context must implement OnMarkupIconClicked. initView runs here, so every layout field is
     * set once construction returns.
     */
    public InlineVideoPlayer(Context context, boolean compactMode) {
		super(context);
		this.context = context;
		this.compactMode = compactMode;
        this.markupListener=(OnMarkupIconClicked)context;
		initView();
	}

	/**
	 * Jumps 15 s ahead while more than 16 s remain; otherwise seeks to the end and sets
	 * reachedEnd. Example: with a duration of 100 000 ms, a position of 80 000 is below 84 000 and
	 * moves to 95 000, while 85 000 goes straight to 100 000.
	 */
	private void seekForward(){
		if (player.getCurrentPosition() < player.getDuration() - 1000 * 16) {
			player.seekTo(player.getCurrentPosition() +  1000 * 15);
			if (!playing)
				audioSeekBar.setProgress((int) (player.getCurrentPosition()) / 1000);
		} else {
			player.seekTo(player.getDuration());
			reachedEnd = true;
			if (!playing)
				audioSeekBar.setProgress((int) (player.getCurrentPosition()) / 1000);
		}
	}
	/**
	 * Builds a new overlay on each call. It inflates inline_exo_controller, styles the buttons and
	 * wires them to onClick, matches the icons to stalled and muted, sizes the overlay to the view
	 * at its window position, and adds it as a translucent sub-window. Returns at once while the
	 * tracked overlay is still attached.
	 */
	private void showControls(final View view ){
		if (attached) {
			return;
		}
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

		mgr=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

		LayoutInflater mInflater = LayoutInflater.from(view.getContext());
		View controlsView = mInflater.inflate(R.layout.inline_exo_controller, null);
		popupView = controlsView;
		// Icon font chosen by SDK language. This local shadows the typeface field, which the
		// inline buttons use.
		Typeface typeface=null;
		if(SDKManager.getInstance().isArabic())
			typeface = Typefaces.get(context, getResources().getString(R.string.arabic_kitaboo_bookshelf_font_file_name));
		else
			typeface = Typefaces.get(context, getResources().getString(R.string.kitaboo_font_file_name));


		forwardText = controlsView.findViewById(R.id.videoForwardTextView);
		rewindText = controlsView.findViewById(R.id.rewindVideoTextView);
		backText = controlsView.findViewById(R.id.backButtonTextView);
		playPauseText = controlsView.findViewById(R.id.videoPlayPauseTextView);
		soundText = controlsView.findViewById(R.id.btn_sound);
		fullscreenText = controlsView.findViewById(R.id.fullscreen);
		playerControllerLayout = controlsView.findViewById(R.id.player_controller_layout);
		audioSeekBar = controlsView.findViewById(R.id.audioSeekBar);
		speedText = controlsView.findViewById(R.id.videoSpeedTextView);
		startTimeText = controlsView.findViewById(R.id.videoStartTime);
		endTimeText = controlsView.findViewById(R.id.videoEndTime);
		nextText = controlsView.findViewById(R.id.videoNextTextView);
		ccText = controlsView.findViewById(R.id.videoCCTextView);
		moreText = controlsView.findViewById(R.id.videoMoreTextView);
		bookmarkText = controlsView.findViewById(R.id.videoBookMarkImageView);

		backText.setText("2");
		rewindText.setText("Ҵ");

		forwardText.setTypeface(typeface);
		rewindText.setTypeface(typeface);
		backText.setTypeface(typeface);
		playPauseText.setTypeface(typeface);
		soundText.setTypeface(typeface);
		fullscreenText.setTypeface(typeface);

		speedText.setTextColor(Color.parseColor("#ffffff"));
		startTimeText.setTextColor(Color.parseColor("#ffffff"));
		endTimeText.setTextColor(Color.parseColor("#ffffff"));
		playPauseText.setTextColor(Color.parseColor("#ffffff"));
		backText.setTextColor(Color.parseColor("#ffffff"));
        // Next, CC, more and bookmark are not offered inline. INVISIBLE keeps next and CC taking
        // up space in the row, while GONE removes more and bookmark from the layout.
        nextText.setVisibility(View.INVISIBLE);
    	ccText.setVisibility(View.INVISIBLE);
        moreText.setVisibility(View.GONE);
        bookmarkText.setVisibility(View.GONE);

        forwardText.setOnClickListener(this);
        rewindText.setOnClickListener(this);
        backText.setOnClickListener(this);
        playPauseText.setOnClickListener(this);
        soundText.setOnClickListener(this);
        soundText.setOnClickListener(this);
        fullscreenText.setOnClickListener(this);
        speedText.setOnClickListener(this);

		// Layout direction 1 is View.LAYOUT_DIRECTION_RTL and 0 is LTR, so Arabic mirrors the
		// control row.
		if(SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("ar")){
			playerControllerLayout.setLayoutDirection(1);
		}else{
			playerControllerLayout.setLayoutDirection(0);

		}
		
		// stalled means the player is not actively playing, so the button offers play; otherwise
		// it offers pause.
		if(stalled) {
			playPauseText.setText(ONLINE_VIDIEO_PLAY_IC_TEXT);
			playPauseText.setContentDescription(context.getResources().getString(R.string.play_video_talk_back));
		}
		else {
			getImportantForAccessibility();
			playPauseText.setText(DOWNLOAD_PAUSE_IC_TEXT);
			playPauseText.setContentDescription(context.getResources().getString(R.string.pause_video_talk_back));
		}
		
		if(muted) {
			soundText.setText(SOUND_OFF);
			soundText.setContentDescription(context.getResources().getString(R.string.unmute_talk_back));
		}
		else {
			soundText.setText(SOUND_ON);
			soundText.setContentDescription(context.getResources().getString(R.string.mute_talk_back));
		}
		
		// Rechecks the music stream: a volume of zero forces the muted state and the off icon,
		// even when muted was false.
		if(audioManager != null) {
			onVolumeDown(audioManager);
		}

		// The overlay's own PlayerControlView is bound to the same player that the inline view
		// shows.
		PlayerControlView exoControllerType = controlsView.findViewById(R.id.controllerView);
        exoControllerType.setPlayer(videoView.getPlayer());
		// The overlay covers the view exactly: its size comes from the view, and its origin from
		// locateView's window coordinates with TOP|LEFT gravity.
		lp.gravity= Gravity.TOP | Gravity.LEFT;
		lp.height=view.getHeight();
		lp.width=view.getWidth();
		Rect location = locateView(view);

		lp.x=location.left;
		lp.y=location.top;
		lp.format= PixelFormat.TRANSLUCENT;

		lp.type=WindowManager.LayoutParams.FIRST_SUB_WINDOW;
		// FLAG_NOT_TOUCH_MODAL lets touches outside the overlay reach the windows behind it, and
		// FLAG_SPLIT_TOUCH lets multi-touch gestures be split across windows.
		lp.flags |=WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
				| WindowManager.LayoutParams.FLAG_SPLIT_TOUCH;
		lp.token = null;
		lp.windowAnimations = 0;

		Handler handler= new Handler();
		// State 4 is Player.STATE_ENDED. At the end, forward is disabled and dimmed, playback is
		// paused, and updates start at once. In any other state, seek bar setup is posted to the
		// current looper, so it runs after this method has added the overlay.
		if(player.getPlaybackState()==4){
			if(forwardText!=null){
				forwardText.setEnabled(false);
				forwardText.setAlpha(0.5f);
				setPlayPause(false);
				setAudioSpeed(speedIndex);
			}
			startProgressUpdates();
		}
		else{
			Handler mainHandler = new Handler(Looper.myLooper());
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					initSeekBar();
					startProgressUpdates();
					setAudioSpeed(speedIndex);

				}
			});
		}
		try {
			// A failure to add the overlay is printed and otherwise ignored; the three-second
			// removal is still scheduled.
			mgr.addView(controlsView, lp);
		}catch(Exception e){
			e.printStackTrace();
		}
		// The overlay controls are removed again after three seconds
		handler.postDelayed(() -> hideControls(controlsView),3000);
	}
	/**
	 * Removes the given overlay. WindowManager.removeView throws if that view is not attached (for
	 * example, when closeInlineExoPlayer already removed it); the exception is caught and printed.
	 */
	private void hideControls(View view){
		try {
			WindowManager mgr =(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			mgr.removeView(view);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Binds the overlay seek bar to the player in whole seconds: progress is position / 1000 and
	 * max is duration / 1000. Only user drags seek, through doProgressChange, so the progress
	 * loop's own setProgress calls are not turned back into seeks.
	 */
	private void initSeekBar() {

		audioSeekBar.requestFocus();
		SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar
				.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				doProgressChange(progress, fromUser);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		};
		audioSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);

		int currPostion=(int)(player.getCurrentPosition()/1000);
		audioSeekBar.setProgress(currPostion);

		audioSeekBar.setMax((int)(player.getDuration()/1000));
		durationSeconds=(int)(player.getDuration()/1000);
	}

	/**
	 * Shows a dialog at the bottom of the screen listing the video speeds, with speedIndex
	 * preselected. Tapping a row only moves the adapter's selection. Apply stores the selection in
	 * speedIndex and passes it to HDNarrationSpeedController.applySpeed; Cancel or a tap outside
	 * leaves the speed unchanged.
	 */
	private void showSpeedDialog() {
		final Dialog dialog = new Dialog(context, android.R.style.Theme_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = null;
		// Both branches inflate the same layout.
		if(DeviceUtils.isTablet(context)) {
			view = View.inflate(context, R.layout.audio_speed_pop_up_layout, null);
		}else {
            view = View.inflate(context, R.layout.audio_speed_pop_up_layout, null);
        }
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        // A transparent background inset by 20 px leaves a margin between the dialog content and
        // the window edges.
        InsetDrawable insetDrawable = new InsetDrawable(colorDrawable, 20);
        dialog.getWindow().setBackgroundDrawable(insetDrawable);
        dialog.setContentView(view);
       	dialog.setCanceledOnTouchOutside(true);

		TextView tvTitle = view.findViewById(R.id.speedTitleTextView);
		setTextDirection(speedText);
		// Colors come from the theme strings. Color.parseColor throws IllegalArgumentException on
		// a malformed value, and nothing here catches it.
		tvTitle.setTextColor(Color.parseColor(themeVo.getAudioVideoBookPlayer().getAllPopups().getPopup().getTitleTextColor()));
		RecyclerView rvItems = view.findViewById(R.id.speedRecyclerView);

		if(SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("ar")){
			rvItems.setLayoutDirection(1);
		}else{
			rvItems.setLayoutDirection(0);
		}

		final Button btnBottom = view.findViewById(R.id.cancelSpeedButton);
		btnBottom.setContentDescription(context.getResources().getString(R.string.cancel_talk_back));
		btnBottom.setTextColor(Color.parseColor(themeVo.getAudioVideoBookPlayer().getAllPopups().getPopup().getActionButton().getCancel().getTextColor()));
		// The background resource has to be set before getBackground is cast to GradientDrawable,
		// because the themed stroke is applied to that drawable.
		btnBottom.setBackgroundResource(R.drawable.roundedwhitebuttons);
		((GradientDrawable) btnBottom.getBackground()).setStroke(3, Color.parseColor(themeVo.getAudioVideoBookPlayer().getAllPopups().getPopup().getActionButton().getCancel().getBorderColor()));

		final Button btnTop = view.findViewById(R.id.applySpeedButton);
		btnTop.setContentDescription(context.getResources().getString(R.string.apply_talk_back));
		btnTop.setTextColor(Color.parseColor(themeVo.getAudioVideoBookPlayer().getAllPopups().getPopup().getActionButton().getMain().getTextColor()));
		btnTop.setBackgroundColor(Color.parseColor(themeVo.getAudioVideoBookPlayer().getAllPopups().getPopup().getActionButton().getMain().getBackground()));
		btnTop.setBackgroundResource(R.drawable.blue_rounded_square);
		((GradientDrawable) btnTop.getBackground()).setColor(Color.parseColor(themeVo.getAudioVideoBookPlayer().getAllPopups().getPopup().getActionButton().getMain().getBackground()));

		rvItems.setLayoutManager(new LinearLayoutManager(context));

		// The adapter receives the speed list, the starting selection and the popup theme, and
		// reports its current choice through getSpeedPosition.
		NarrationSpeedAdapter adapter = new NarrationSpeedAdapter(context, HDNarrationSpeedController.getVideoSpeedList(context), speedIndex,
				themeVo.getAudioVideoBookPlayer().getAllPopups().getPopup());
		rvItems.setAdapter(adapter);

		adapter.setOnSpeedClick(new NarrationSpeedAdapter.NarrationSpeedsClick() {
			@Override
			public void onSpeedClick(int position, AudioNarrationSpeedModel audioNarrationSpeedModel) {

				adapter.setSpeedPosition(position);
				adapter.notifyDataSetChanged();
			}
		});

		//Setting Bottom Button to cancel dialog
		btnBottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		//Setting Top Button to apply the selected speed
		btnTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				speedIndex = adapter.getSpeedPosition();
				HDNarrationSpeedController.applySpeed(speedIndex);
				dialog.dismiss();
			}
		});

		dialog.setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
		// Gravity.BOTTOM on the window attributes anchors the dialog to the bottom of the screen.
		wmlp.gravity = Gravity.BOTTOM;
		if(SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("ar")){
			dialog.getWindow().getDecorView().setLayoutDirection(1);
		}else{
			dialog.getWindow().getDecorView().setLayoutDirection(0);
		}
		dialog.show();
	}

	/**
	 * Jumps 15 s back when more than 16 s have played; otherwise restarts at 0. Example: from 20
	 * 000 ms it moves to 5 000, and from 16 000 (not above 16 000) it moves to 0. Only the first
	 * branch clears reachedEnd.
	 */
	private void seekBackward(){
		if (player.getCurrentPosition() > 1000 * 16) {
			player.seekTo(player.getCurrentPosition() - 1000 * 15);
			if (!playing)
				audioSeekBar.setProgress((int) (player.getCurrentPosition()) / 1000);
			reachedEnd = false;
		} else {
			player.seekTo(0);
			if (!playing)
				audioSeekBar.setProgress((int) (player.getCurrentPosition()) / 1000);

		}
	}
	/**
	 * Refreshes the times at once, then loops every 300 ms. The loop keeps posting itself while
	 * player is non-null, and each call replaces any loop already running on the same handler.
	 */
	private void startProgressUpdates() {
		// The seek bar uses whole seconds, while the time labels get raw milliseconds formatted by
		// stringForTime.
		audioSeekBar.setMax((int) (player.getDuration())/1000);
		durationSeconds=(int)(player.getDuration())/1000;
        startTimeText.setText(stringForTime((int)player.getCurrentPosition()));
        endTimeText.setText(stringForTime((int)player.getDuration()));
        // Forward is re-enabled unless playback has ended (4, STATE_ENDED). This undoes the
        // dimming that showControls applies at the end.
        if(player.getPlaybackState() != 4){
            forwardText.setEnabled(true);
            forwardText.setAlpha(1f);
        }
        if(progressHandler == null){
			progressHandler = new Handler();
		}
		progressHandler.removeCallbacksAndMessages(null);
		progressHandler.post(new Runnable() {

			@Override
			public void run() {
				if(player!=null){
					int currPostion=(int)player.getCurrentPosition()/1000;
					audioSeekBar.setProgress(currPostion);
					if((player.getDuration() >= player.getCurrentPosition())&&startTimeText != null){
						startTimeText.setText(stringForTime((int)player.getCurrentPosition()));
					}if(endTimeText != null){
                            endTimeText.setText(stringForTime((int)player.getDuration()));
                    }
					progressHandler.postDelayed(this, 300);
				}
			}
		});
	}
	/**
	 * Saves the current music-stream volume in shared preferences under last_audio_volume, then
	 * mutes the stream: with ADJUST_MUTE on API 23 and above, and with the older setStreamMute
	 * below that. This affects the device's whole music stream, not just this player.
	 */
	private void mute() {
		muted = true;
		int newVolume;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			newVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			Utils.insertSharedPrefernceIntValues(context, "kitabooSDKPreference", "last_audio_volume", newVolume);
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
		}
		else {
			newVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
 			Utils.insertSharedPrefernceIntValues(context, "kitabooSDKPreference", "last_audio_volume", newVolume);
			audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
		}
	}

	/**
	 * Unmutes the music stream, showing the system volume UI on API 23 and above, then sets the
	 * volume to its present value. The saved last_audio_volume is not read here.
	 */
	private void unmute() {
		muted = false;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, AudioManager.FLAG_SHOW_UI);
		}
		else {
			audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
		}
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), 0);
	}

	/**
	 * Splits milliseconds into h:mm:ss, or mm:ss when under an hour, then localizes the digits
	 * through toLocalDigits. Example: 3 725 000 ms is 3 725 s, giving 1:02:05; 65 000 ms gives
	 * 01:05. Each call creates a new Formatter in the default locale.
	 */
	public static String stringForTime(int timeMs) {


		StringBuilder mFormatBuilder;
		Formatter mFormatter;

		mFormatBuilder  = new StringBuilder();
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());


		int totalSeconds =  timeMs / 1000;

		int seconds = totalSeconds % 60;

		int minutes = (totalSeconds / 60) % 60;

		int hours   =   totalSeconds / 3600;

		mFormatBuilder.setLength(0);


		if (hours > 0)
		{
			return ToLocalDigitsKt.toLocalDigits(mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString());
		}
		else
		{
			return ToLocalDigitsKt.toLocalDigits(mFormatter.format("%02d:%02d", minutes, seconds).toString());
		}

    }

	/**
	 * First stops the progress loop, so it no longer polls the player. It releases the player and
	 * hides the video views only when player, videoView, dummyLayout and helper are all non-null,
	 * and then removes popupView from the window. Afterwards the player field still refers to the
	 * released instance.
	 */
	public void closeInlineExoPlayer() {
		if(progressHandler != null){
			progressHandler.removeCallbacksAndMessages(null);
		}
		if(player!=null && videoView!=null && dummyLayout!=null && helper!=null){
			player.release();
			videoView.setVisibility(View.GONE);
			dummyLayout.setVisibility(View.GONE);
			helper.close();
		}
		try {
			WindowManager mgr =(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			// Removal throws if the overlay was already removed by its three-second timer or was
			// never added; the exception is caught and printed.
			mgr.removeView(popupView);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Speed-controller callback: applies the chosen index to the player's rate and to the speed
	 * label.
	 */
	@Override
	public void didTapOnApply(int speedIndex) {
		setAudioSpeed(speedIndex);
	}

	@Override
	public void didTapOnCancelSpeed() {

	}

	/**
	 * Seek bar progress is in seconds, so a user drag to 42 seeks to 42 000 ms. Changes made in
	 * code arrive with fromUser false and are ignored.
	 */
	public void doProgressChange(int progress, boolean fromUser) {
		if(fromUser) {
			player.seekTo(progress * 1000L);
			audioSeekBar.setProgress(progress);
		}
	}

	@Override
	public HighlightItem getData() {
		return linkData;
	}

	public InlineVideoHelper getPlayerHelper() {
		return helper;
	}

	/**
	 * Loads the button icon font from Utils.getFontFilePath, or a bundled file when that path is
	 * empty, and inflates the idle layout into this view. It also registers this view for speed
	 * callbacks and creates the InlineVideoHelper that drives the inline seek bar and time labels.
	 */
	public void initView() {

		String fontFilePath = Utils.getFontFilePath();
		if (fontFilePath != null && !fontFilePath.isEmpty()) {
			typeface = Typefaces.get(context, fontFilePath);
		}else{
			typeface = Typefaces.get(context, "kitabooread.ttf");
		}

		rootView = LayoutInflater.from(getContext()).inflate(
				R.layout.inlinevideoplayer, this);
		rootView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		rootView.setBackgroundColor(Color.TRANSPARENT);
		rootView.setLayerType(View.LAYER_TYPE_NONE,null);
		videoPlayArea= findViewById(R.id.videoPlayArea);
		audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		videoPlayArea.setOnClickListener(this);
		playerControlView= findViewById(R.id.controllerView);

		this.themeVo = AudioVideoBookThemeController.getInstance(context).getAudioVideoBookPlayerTheme();

		HDNarrationSpeedController.addCallBack(this);

		videoPlayArea.setBackgroundColor(Color.TRANSPARENT);

		playButton = findViewById(R.id.playPause);
		playButton.setOnClickListener(this);
		playButton.setAllCaps(false);
		playOneTimeButton = findViewById(R.id.playPauseOneTime);

		if(compactMode)
			playOneTimeButton.setVisibility(View.GONE);

		playOneTimeButton.setOnClickListener(this);
		playOneTimeButton.setAllCaps(false);

		progressBar = findViewById(R.id.progressBarInlineVideo);
		controlLayout = findViewById(R.id.controllayout);
		dummyLayout = findViewById(R.id.rlDummy);
		closeLayout = findViewById(R.id.rlClose);
		// The shared instance is fetched here, before any playback, so that preparePlayback can
		// later stop it and detach it.
		playerRef = InlineVideoHelper.getVideoInstance(context);
		// Touching the control layout cancels hideTimer and ACTION_UP restarts it, so the controls
		// stay visible while touched. Returning false leaves the event to normal handling.
		controlLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideTimer.cancel();
				touchHeld = true;
				if(event.getAction() == MotionEvent.ACTION_UP){
					touchHeld = false;
					hideTimer.start();
				}
				return false;
			}
		});

		// The helper must exist before the setSeekBar call below, which reaches it through
		// getPlayerHelper.
		setPlayerHelper(new InlineVideoHelper(getContext()));
		progressSeekBar = findViewById(R.id.seekbarcontrol);
		progressSeekBar.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideTimer.cancel();
				touchHeld = true;
				if(event.getAction() == MotionEvent.ACTION_UP){
					touchHeld = false;
					hideTimer.start();
				}
				return false;
			}
		});

		getPlayerHelper().setSeekBar(progressSeekBar,
				(TextView) findViewById(R.id.videotimeprogress),
				(TextView) findViewById(R.id.totaltime), this);

	}

	/**
	 * True only when ExoPlayer is READY with playWhenReady set, so buffering or paused both count
	 * as not playing. Needs player to have been created by playInlineVideo.
	 */
	public boolean isPlaying() {
		return player.getPlaybackState()==Player.STATE_READY && player.getPlayWhenReady();
	}

	@Override
	public boolean isZoomable() {
		return zoomable;
	}

	@Override
	public void onBuffer() {
		progressBar.setVisibility(View.VISIBLE);

	}

	/**
	 * Any change reported by the helper restarts the five-second hide countdown from the
	 * beginning.
	 */
	@Override
	public void onChange() {
		hideTimer.cancel();
		hideTimer.start();
	}

	/**
	 * Single dispatcher for the inline buttons and the overlay buttons. YOUTUBESTREAMING links
	 * skip all of it and go straight to the markup listener. Forward and rewind are swapped for
	 * Arabic, so each button matches its position in the mirrored RTL row.
	 */
	@Override
	public void onClick(View v) {
        if(linkData.getType()==LinkType.YOUTUBESTREAMING){
            markupListener.OnMarkupClick(linkData, this);
            return;
        }

		Utils.hideKeyboard(context, v);
		// This check stands apart from the else-if chain below. Its id matches none of the later
		// branches, so a back press only closes the player.
		if(v.getId()==R.id.backButtonTextView) {
			closeInlineExoPlayer();
		}
		if(v.getId() == R.id.playPause) {
			playInlineVideoPlayer();
		}
		else if(v.getId() == R.id.playPauseOneTime) {
			if(markupListener!=null)
				markupListener.OnMarkupClick(linkData, this);
		}
		else if(v.getId() == R.id.videoPlayArea){
			// The overlay opens only once playInlineVideo has made videoView visible.
			if(videoView!=null) {
				if(videoView.getVisibility() == VISIBLE)
					showControls(rootView);
			}
		}
		else if (v.getId() == R.id.fullscreen) {
			// The inline player is closed before launching, so the fullscreen activity does not
			// compete with a live inline player. Link types other than the three listed are only
			// closed.
			closeInlineExoPlayer();
			fullscreenRequested = true;
			if(linkData.getType() == LinkType.VIMEO_VIDEO || linkData.getType() == LinkType.KALTURASTREAMING) {
				openFullScreen();
			}else if(linkData.getType() == LinkType.VIDEO){
				openFullScreen();
			}
		}

		else if (v.getId() == R.id.videoPlayPauseTextView) {
			// At the end, rewinds to 0 and resumes after 500 ms, restoring the pause icon and the
			// forward button. toggled is flipped just as for a normal press.
			if(player.getPlaybackState()==Player.STATE_ENDED){
				reachedEnd=true;
				player.seekTo(0);

				audioSeekBar.setProgress(0);
				Handler handler = new Handler(Looper.myLooper());
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(player!=null) {
							getImportantForAccessibility();
							playPauseText.setText(DOWNLOAD_PAUSE_IC_TEXT);
							playPauseText.setContentDescription(context.getResources().getString(R.string.pause_video_talk_back));
							forwardText.setEnabled(true);
							forwardText.setAlpha(1f);
							reachedEnd=false;
							toggled = !toggled;
							Log.e("setPlayPause", String.valueOf(toggled));
							player.setPlayWhenReady(true);
						}
					}
				},500);

			}
			else{
				// Uses toggled and then flips it, so successive presses alternate. Because toggled
				// starts false, the first press pauses.
				setPlayPause(toggled);
				toggled = !toggled;
				Log.e("setPlayPause", String.valueOf(toggled));
			}
		}
		else if (v.getId() == R.id.videoForwardTextView) {
			if(SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("ar")){
				seekBackward();
			}else{
				seekForward();
			}
		}
		else if (v.getId() == R.id.rewindVideoTextView) {
			if(SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("ar")){
				seekForward();
			}else{
				seekBackward();
			}
		}
		else if (v.getId() == R.id.btn_sound) {
			// The icon text records the state: SOUND_ON means the stream is currently audible, so
			// this press mutes it.
			if(soundText.getText().equals(SOUND_ON)) {
				mute();
				soundText.setText(SOUND_OFF);
				soundText.setContentDescription(context.getResources().getString(R.string.unmute_talk_back));
			}
			else {
				unmute();
				soundText.setText(SOUND_ON);
				soundText.setContentDescription(context.getResources().getString(R.string.mute_talk_back));
			}
		}
		else if(v.getId() == R.id.videoSpeedTextView) {
			showSpeedDialog();
		}
	}

	/**
	 * Five-second countdown whose ticks do nothing. On finish it fades the controls unless a touch
	 * is held. Calling cancel and then start restarts it from five seconds.
	 */
	CountDownTimer hideTimer = new CountDownTimer(5*1000,1000) {

		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			if(!touchHeld)
			fadeOutControls();
		}

	};

	/**
	 * Fades controlLayout to alpha 0 over 500 ms, then hides it along with the shared player's
	 * media controller and the close and dummy layouts. The listener removes itself at the end so
	 * that later animations on the same view do not trigger it. The alpha stays at 0 afterwards.
	 */
	void fadeOutControls() {
		ViewPropertyAnimator viewPropertyAnimator = controlLayout.animate().alpha(0).setDuration(500);
		viewPropertyAnimator.setListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				viewPropertyAnimator.setListener(null);
				animating = false;
				controlLayout.setVisibility(View.GONE);
				playerRef.hideMediaController();
				closeLayout.setVisibility(View.GONE);
				dummyLayout.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
	}



	/**
	 * Helper callback that resets to the idle look: inline seek bar at 0, play icon, the
	 * play-one-time button back unless compactMode, covers hidden and backgrounds transparent.
	 */
	@Override
	public void onClose() {
		progressSeekBar.setProgress(0);
		playButton.setText(context.getResources().getString(R.string.inline_video_play_icon));
		playButton.setContentDescription(context.getResources().getString(R.string.play_talk_back));
		if(!compactMode)
		playOneTimeButton.setVisibility(View.VISIBLE);
		controlLayout.setVisibility(View.GONE);
		closeLayout.setVisibility(View.GONE);
		dummyLayout.setVisibility(View.GONE);
		rootView.setBackgroundColor(Color.TRANSPARENT);
		videoPlayArea.setBackgroundColor(Color.TRANSPARENT);
		progressBar.setVisibility(View.GONE);

	}
	/**
	 * Playback has begun, so the spinner and the cover layouts are hidden.
	 */
	@Override
	public void onPlay() {
		progressBar.setVisibility(View.GONE);
		closeLayout.setVisibility(View.GONE);
		dummyLayout.setVisibility(View.GONE);


	}
	/**
	 * Keeps stalled in step with ExoPlayer: it is cleared only when ready and playing, or when
	 * buffering. On STATE_ENDED the current overlay is removed immediately and, unless reachedEnd
	 * is set, a fresh overlay is shown, which opens with the play icon.
	 */
	@Override
	public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
		Player.EventListener.super.onPlayerStateChanged(playWhenReady, playbackState);
		if (playWhenReady && playbackState == Player.STATE_READY) {
			stalled = false;
		} else if (playbackState == Player.STATE_BUFFERING) {
			stalled = false;
		} else if (playbackState == Player.STATE_ENDED) {
			stalled = true;
			try {
				mgr.removeViewImmediate(popupView);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(!reachedEnd)
				showControls(rootView);
		} else {
			stalled = true;
		}
	}
	/**
	 * Same hiding as onPlay, and it also makes the shared InlinePlayer transparent.
	 */
	@Override
	public void onStart() {
		progressBar.setVisibility(View.GONE);
		closeLayout.setVisibility(View.GONE);
		dummyLayout.setVisibility(View.GONE);
		InlinePlayer videoInstance = InlineVideoHelper
				.getVideoInstance(getContext());
		videoInstance.setBackgroundColor(Color.TRANSPARENT);

	}

	/**
	 * Helper callback that performs the same reset to the idle look as onClose.
	 */
	@Override
	public void onStop() {
		progressSeekBar.setProgress(0);
		playButton.setText(context.getResources().getString(R.string.inline_video_play_icon));
		playButton.setContentDescription(context.getResources().getString(R.string.play_talk_back));
		if(!compactMode)
		playOneTimeButton.setVisibility(View.VISIBLE);
		controlLayout.setVisibility(View.GONE);
		closeLayout.setVisibility(View.GONE);
		dummyLayout.setVisibility(View.GONE);
		rootView.setBackgroundColor(Color.TRANSPARENT);
		videoPlayArea.setBackgroundColor(Color.TRANSPARENT);
		progressBar.setVisibility(View.GONE);
	}
	/**
	 * Computes the volume as a fraction of the maximum. Exactly 0 mutes and shows the off icon;
	 * any other value only updates the content description and leaves the icon text unchanged.
	 * Example: 0 of 15 gives 0.0 and mutes; 3 of 15 gives 0.2 and changes only the description.
	 */
	public void onVolumeDown(AudioManager am) {
		double dd = ((double)((float)am.getStreamVolume(AudioManager.STREAM_MUSIC)/ (float)am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)));
		if (Double.compare(dd,0) == 0) {
			mute();
			soundText.setText(SOUND_OFF);
			soundText.setContentDescription(context.getResources().getString(R.string.unmute_talk_back));
		}
		else{
			soundText.setContentDescription(context.getResources().getString(R.string.mute_talk_back));
		}
		AccessibilityHelper.updateAccessibility(soundText);
	}

	/**
	 * Returns false, so touches delivered here are never consumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * Puts a WebView with JavaScript and DOM storage enabled into the play area and loads a fixed
	 * embed page. The root background turns black and the idle controls are hidden.
	 */
	public void openWebView() {
		playOneTimeButton.setVisibility(View.GONE);
		rootView.setBackgroundColor(Color.BLACK);
		progressBar.setVisibility(View.GONE);
		closeLayout.setVisibility(View.GONE);
		dummyLayout.setVisibility(View.GONE);
		webView = new WebView(context);
		webView.setBackgroundColor(0);
		webView.clearCache(true);
		webView.getSettings().setJavaScriptEnabled(true);
		videoPlayArea.addView(webView);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.loadUrl("https://sketchfab.com/models/59cc6fd319ff402c8fa1afbb59416d90/embed?autostart=1&internal=1&tracking=0&ui_infos=0&ui_snapshots=1&ui_stop=0&ui_theatre=1&ui_watermark=0");
	}

	/**
	 * Builds a fresh player on each call: an adaptive track selector, the default load control,
	 * and an ExtractorMediaSource over the parsed URI, shown in videoViewInline. In STICKYNOTE
	 * mode it only shows an alert and creates no player. preparePlayback runs first. position is
	 * forwarded but is not used to seek.
	 */
	public void playInlineVideo(String uri, int position, boolean newMarkup)
			throws IOException {

		videoUrl = uri;
		String pathThroughUri=uri;
		Log.e("TAG", "playInlineVideo: URK "+uri );

		preparePlayback(position, newMarkup);

		if (GlobalDataManager.getInstance().getCurrMode().toString()
				.equalsIgnoreCase(GlobalDataManager.PlayerState.STICKYNOTE.toString())) {
			AlertDialogHelper.show(context,
						context.getResources().getString(
								R.string.msg_sticky_note_cannot_placed),
						0, Gravity.TOP
								| Gravity.CENTER_HORIZONTAL);
		} else {

			this.uri = Uri.parse(pathThroughUri);
			//Create a default TrackSelector
			DefaultTrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());
			// Create the player
			DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
					.createDefaultLoadControl();
			player =
					ExoPlayerFactory.newSimpleInstance(context, new DefaultRenderersFactory(context), trackSelector, loadControl, null);
			player.addListener(this);
			// Produces DataSource instances through which media data is loaded.
			DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context,
					Util.getUserAgent(context, getResources().getString(R.string.app_name)));
			// This is the MediaSource representing the media to be played.
			DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
			ExtractorMediaSource videoSource = new ExtractorMediaSource(this.uri, dataSourceFactory, extractorsFactory, null, null);
			videoView = findViewById(R.id.videoViewInline);
			videoView.setVisibility(VISIBLE);
			// Prepare the player with the source.
			player.prepare(videoSource);
			SurfaceView inlineSurface = (SurfaceView) videoView.getVideoSurfaceView();
			// setZOrderOnTop places the video surface above the rest of its window's content.
			inlineSurface.setZOrderOnTop(true);
			videoView.setPlayer(player);
			// showControls sets popupView, so it must run before the attach listener is added to
			// popupView.
			showControls(rootView);
			popupView.addOnAttachStateChangeListener(attachListener);
			player.setPlayWhenReady(true);
		}
	}

	/**
	 * Toggles through the helper. Status 2 leads to a pause and the play icon; any other status
	 * plays the link's type, turns the background black and starts the hide timer. Exceptions are
	 * printed and leave the button as it was.
	 */
	public void playInlineVideoPlayer() {
		try {
			if (helper.getSTATUS() == 2) {
				helper.pause();
				playButton.setText(context.getResources().getString(R.string.inline_video_play_icon));
				hideTimer.cancel();
				playButton.setContentDescription(context.getResources().getString(R.string.play_talk_back));
			} else {
				rootView.setBackgroundColor(Color.BLACK);
				videoPlayArea.setBackgroundColor(Color.TRANSPARENT);
				helper.play(linkData.getType());
				hideTimer.start();
				playButton.setContentDescription(context.getResources().getString(R.string.pause_talk_back));
				playButton.setText("K");
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Plays a video stored with the book. The file is looked up at resolveVideoPath plus the link
	 * URL, passed through ConversionUtils.getAssetFromPath, and the returned path goes to
	 * playInlineVideo. A missing file, an exception, or the branch taken on the error-string check
	 * all show the unable-to-play alert and restore the idle look. Calls preparePlayback, which
	 * playInlineVideo calls again.
	 */
	public void playdefaultVideo(LinkVO data, long bookID, String isbn,
								 int position, boolean newMarkupCreated) {
		videoId = bookID;
		this.isbn = isbn;
		videoUrl = data.getUrl();
		preparePlayback(position, newMarkupCreated);
		String path;
		String videoPath = resolveVideoPath(bookID+"", isbn) +File.separator + data.getUrl();
		File video = new File(videoPath);
		boolean exists = video.exists();
		if (exists) {
			String url = null;
			try {
				url = (String) ConversionUtils.getAssetFromPath(getContext(), video.getAbsolutePath(), 1,isbn + video.getName());
				if (url != "Error: Video") {
					path = url;
					playInlineVideo(path, position, newMarkupCreated);
				} else {
					AlertDialogHelper.show(getContext(),
							getResources().getString(R.string.msg_unable_to_play_video),
							0, Gravity.CENTER);
					progressBar.setVisibility(View.GONE);
					if(!compactMode)
					playOneTimeButton.setVisibility(View.VISIBLE);
					rootView.setBackgroundColor(Color.TRANSPARENT);

				}

			} catch (Exception e){
				AlertDialogHelper.show(getContext(),
						getResources().getString(R.string.msg_unable_to_play_video),
						0, Gravity.CENTER);
				progressBar.setVisibility(View.GONE);
				if(!compactMode)
				playOneTimeButton.setVisibility(View.VISIBLE);
				rootView.setBackgroundColor(Color.TRANSPARENT);


			}
		} else {
			AlertDialogHelper.show(getContext(),
					getResources().getString(R.string.msg_unable_to_play_video),
					0, Gravity.CENTER);
			progressBar.setVisibility(View.GONE);
			if(!compactMode)
			playOneTimeButton.setVisibility(View.VISIBLE);
			rootView.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	/**
	 * -1 keeps the stored index. The entry's speed info becomes ExoPlayer's playback rate, and its
	 * speed text, with localized digits, becomes the label. An out-of-range index throws inside
	 * the try and is only printed: the rate stays the same, but speedIndex is already updated.
	 */
	public void setAudioSpeed(int speedIndex){
		if(speedIndex != -1) {
			this.speedIndex = speedIndex;
		}
		try {
			if(player != null) {
				player.setPlaybackParameters(new PlaybackParameters(HDNarrationSpeedController.getVideoSpeedList(context).get(this.speedIndex).getSpeedInfo()));
			}
			speedText.setText(ToLocalDigitsKt.toLocalDigits(HDNarrationSpeedController.getVideoSpeedList(context).get(this.speedIndex).getSpeed()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setBookInfo(KitabooFixedBook bookInfo) {
		this.bookInfo = bookInfo;

	}

	/**
	 * Expects a LinkVO; any other HighlightItem throws ClassCastException. Applies the label, font
	 * and tooltip, and clears the play-one-time background for markups whose visibility is
	 * INVISIBLE.
	 */
	@Override
	public void setData(HighlightItem data, boolean newMarkupCreated) {

		linkData = (LinkVO) data;
		setPropertiesToVideoPlayer(linkData);
		if (linkData.getMarkupVisibility() == View.INVISIBLE) {
			playOneTimeButton.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	/**
	 * Unlike setData, stores the link without restyling the buttons, and clears the root, play
	 * button and play area backgrounds for INVISIBLE markups.
	 */
	public void setLinkData(LinkVO linkData) {
		this.linkData = linkData;
		if (linkData.getMarkupVisibility() == View.INVISIBLE) {
			rootView.setBackgroundColor(Color.TRANSPARENT);
			playButton.setBackgroundColor(Color.TRANSPARENT);
			videoPlayArea.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	/**
	 * Sets playWhenReady and swaps the overlay icon. Pausing snaps the overlay seek bar to the
	 * current second; playing restarts the progress loop. Needs both the player and the overlay
	 * views built by showControls.
	 */
	public void setPlayPause(boolean playing) {
		this.playing = playing;
		player.setPlayWhenReady(playing);
		if(!this.playing) {
					playPauseText.setText(ONLINE_VIDIEO_PLAY_IC_TEXT);
					playPauseText.setContentDescription(context.getResources().getString(R.string.play_video_talk_back));
					int currPostion=(int)(player.getCurrentPosition()/1000);
			audioSeekBar.setProgress(currPostion);
		}
		else {
			startProgressUpdates();
			getImportantForAccessibility();
			playPauseText.setText(DOWNLOAD_PAUSE_IC_TEXT);
			playPauseText.setContentDescription(context.getResources().getString(R.string.pause_video_talk_back));
		}
		AccessibilityHelper.updateAccessibility(playPauseText);
	}

	public void setPlayerHelper(InlineVideoHelper helper) {
		this.helper = helper;
	}

	public void setPropertiesToVideoPlayer(LinkVO data) {
		// The link's own typeface is set here, but the typeface field set just below replaces it,
		// so the field's font is the one shown.
		playOneTimeButton.setTypeface(data.getTypeface());
		playOneTimeButton.setText(data.getMarkupText());

		playOneTimeButton.setTypeface(typeface);
		playButton.setTypeface(typeface);
		playOneTimeButton.setContentDescription(data.getTooltip());
	}


	/**
	 * Arabic gets right-to-left text direction with end gravity; every other language gets
	 * left-to-right with start gravity.
	 */
	public void setTextDirection(TextView textView) {
		if(SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("ar")){
			textView.setTextDirection(TEXT_DIRECTION_ANY_RTL);
			textView.setTextAlignment(TEXT_ALIGNMENT_VIEW_START);
			textView.setGravity(Gravity.END);
		}else{
			textView.setTextDirection(TEXT_DIRECTION_LTR);
			textView.setGravity(Gravity.START);
		}

	}

	/**
	 * Always starts from 0; position is not used. For an existing markup it shows the play button
	 * and controls and sets helper status 3. VIMEO_VIDEO and KALTURASTREAMING stream from
	 * getmVideoPath. Every other type goes through playdefaultVideo with the stored videoId and
	 * isbn, which an earlier playdefaultVideo call provides.
	 */
	public void setVideoPosition(int position, boolean newCreatedMarkup) throws IOException {
		if(!newCreatedMarkup){
			playButton.setVisibility(View.VISIBLE);
			controlLayout.setVisibility(View.VISIBLE);
			helper.setStatus(3);
		}
		if(linkData.getType() != LinkType.YOUTUBESTREAMING)
		progressBar.setVisibility(View.VISIBLE);

		if(linkData.getType() == LinkType.VIMEO_VIDEO || linkData.getType() == LinkType.KALTURASTREAMING){
			playInlineVideo(linkData.getmVideoPath(), 0, true);
		}

		else {
			playdefaultVideo(linkData, videoId, isbn, 0, true);
		}
	}

	/**
	 * Stores the factor and posts a relayout of the play area, so it runs on a later pass of the
	 * UI thread.
	 */
	@Override
	public void setZoomScale(float factor) {
		zoomScale = factor;
		videoPlayArea.post(new Runnable() {

			@Override
			public void run() {
				videoPlayArea.requestLayout();
			}
		});

	}

	@Override
	public void setZoomable(boolean zoomable) {
		this.zoomable = zoomable;
	}

	/**
	 * Stops through the helper and hides the spinner and the cover layouts; it does not touch the
	 * ExoPlayer instance.
	 */
	public void stopVIdeo() {
		helper.stop();
		progressBar.setVisibility(View.INVISIBLE);
		closeLayout.setVisibility(View.GONE);
		dummyLayout.setVisibility(View.GONE);
	}

	/**
	 * Returns the view's rectangle in its window's coordinates, or null for a null view or a
	 * NullPointerException. Example: a 640×360 view at window position (40, 300) gives Rect(40,
	 * 300, 680, 660).
	 */
	public static Rect locateView(View v) {
		int loc[] = new int[2];
		Rect location = null;
        if(v==null)
            return null;
        try{
            v.getLocationInWindow(loc);
        }catch (NullPointerException e){
            return null;
        }
		location = new Rect();
		location.left = loc[0];
		location.top = loc[1];
		location.right = location.left + v.getWidth();
		location.bottom = location.top + v.getHeight();
		return location;
	}

	/**
	 * Switches the global mode to HIGHLIGHT, flags the video markup click, and starts
	 * CustomMarkupBookPlayerActivity for result 1004. The extras are the link and subtitle URLs,
	 * the book ids, and whether the play area is at least as tall as it is wide. Requires context
	 * to be an Activity; any failure is printed.
	 */
	private void openFullScreen() {
		try{
			Log.e("IHEIGHT x IWIDTH",videoPlayArea.getHeight()+"x"+videoPlayArea.getWidth());
			Boolean isVerticalVideo = videoPlayArea.getHeight() >= videoPlayArea.getWidth();
			GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.HIGHLIGHT);
			SDKManager.getInstance().setmIsVideoMarkupClicked(true);
			Intent intent = new Intent(context, CustomMarkupBookPlayerActivity.class);
			Bundle b = new Bundle();
			b.putString("videoUrl", linkData.getUrl());
			b.putString("srtUrl", linkData.getSrtUrl());
			b.putString("isbn", isbn);
			b.putLong("bookID", videoId);
			b.putBoolean("isInline", true);
			b.putBoolean("isFullScreenClicked", fullscreenRequested);
			b.putBoolean("isVerticalVideo", isVerticalVideo);

			// A 3D animation is recognized by either the tooltip text or is3dAnimation. Only then
			// is the url extra filled; otherwise it is empty.
			if (linkData.getTooltip().equalsIgnoreCase("3d Animation") || linkData.is3dAnimation()) {
				b.putString("url", linkData.getUrl());
			}else{
				b.putString("url", "");
			}
			
			b.putBoolean("isAnimation", linkData.getTooltip().equalsIgnoreCase("3d Animation")||linkData.is3dAnimation());
			b.putString("localName",Utils.getSharedPreferenceStringValue(context, "kitabooSDKPreference", "locale",""));

			intent.putExtras(b);
			((Activity) context).startActivityForResult(intent, 1004);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Hides the play-one-time button and turns the background black. If the shared InlinePlayer
	 * sits in a layout, it stops that player's helper and detaches it. If this helper's status is
	 * 2 it pauses instead. Otherwise, for offline KALTURASTREAMING or VIMEO_VIDEO links, it
	 * restores the idle look, but the caller still goes on to play.
	 */
	private void preparePlayback(int position, boolean newCreatedMarkup) {
		playOneTimeButton.setVisibility(View.GONE);
		rootView.setBackgroundColor(Color.BLACK);
		playerRef.setBackgroundColor(Color.TRANSPARENT);
		if (playerRef.getParent() != null) {
			playerRef.getPlayerRef().getPlayerHelper().stop();
			if (playerRef.getParent() != null) {
				((ViewGroup) playerRef.getParent()).removeView(playerRef);
			}
			progressBar.setVisibility(View.GONE);
			closeLayout.setVisibility(View.GONE);
			dummyLayout.setVisibility(View.GONE);
		}
		if (helper.getSTATUS() == 2) {
			helper.pause();
			playButton.setText(context.getResources().getString(R.string.inline_video_play_icon));
			playButton.setContentDescription(context.getResources().getString(R.string.play_talk_back));
			hideTimer.cancel();
			progressBar.setVisibility(View.GONE);
			closeLayout.setVisibility(View.GONE);
			dummyLayout.setVisibility(View.GONE);
		} else {
			if (linkData.getType() == LinkType.KALTURASTREAMING) {
				if (!Utils.isOnline(getContext())) {
					progressBar.setVisibility(View.GONE);
					if(!compactMode)
					playOneTimeButton.setVisibility(View.VISIBLE);
					rootView.setBackgroundColor(Color.TRANSPARENT);

				}

			} else if (linkData.getType() == LinkType.VIMEO_VIDEO) {
				if (!Utils.isOnline(getContext())) {
					progressBar.setVisibility(View.GONE);
					if(!compactMode)
					playOneTimeButton.setVisibility(View.VISIBLE);
					rootView.setBackgroundColor(Color.TRANSPARENT);
				}
			}

		}
	}

    /**
     * As a side effect, sets the global Constants.DATA and ALLBOOKROOTPATH from the app's external
     * files directory. Returns ALLBOOKROOTPATH plus isbn when that folder exists, otherwise
     * ALLBOOKROOTPATH plus bookId. If getExternalFilesDir returns null, String.valueOf stores the
     * text "null" as DATA.
     */
    private String resolveVideoPath(String bookId, String isbn)  {
        try {
            File filepath = context.getExternalFilesDir("");
            try {
                Constants.DATA = String.valueOf(filepath);
                Constants.ALLBOOKROOTPATH = (Constants.DATA + "/" + Constants.ROOTFOLDER);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        String path =  Constants.ALLBOOKROOTPATH+isbn;
        if (new File(path).exists()) {
            return Constants.ALLBOOKROOTPATH + isbn;
        } else {
            return Constants.ALLBOOKROOTPATH + bookId;
        }

    }


}
