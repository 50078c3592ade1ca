/*
 * Shows a bottom popup of text-to-speech controls and drives an Android TextToSpeech engine on
 * behalf of an AudioPlayerTTSCallback. The constructor inflates a phone or tablet layout, sizes
 * and shows the popup, binds and styles the controls, creates the engine and, after a delay on the
 * main looper, starts playback, so setListeners has to be called before that delay ends. Speech
 * happens when setGroupListRect, speakAudio or speakTappedText is called, and each finished
 * utterance asks the callback to continue while mIsSpeaking holds. computeWordsGroupIdTTSByWord
 * splits page words into sentence groups whose rectangles setGroupListRect publishes through the
 * shared GlobalDataManager list for highlighting. Speed, volume, language and system speech rate
 * are kept in step with the spinner, the music stream and system settings.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.Sentence;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.database.datamodel.WordRectVO;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.sdkreadertheme.InsightReaderThemeController;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class TTSAudioPlayer {

    /**
     * True while playback should keep going; onDone advances only when it is set, and the rewind
     * and forward buttons do nothing while it is false.
     */
    private boolean mIsSpeaking = false;
    private Context mContext;
    private TextView downArrow, closeBtn, playPausBtn, audiIcon, fastForwardBtn, rewindBackBtn, readSpeedTv, txtTotalTime, txtCurrentTime, dragIcon;
    private TextToSpeech mTextToSpeech;
    private SeekBar volumeControllerBar, audioProgressBar;
    private Spinner audioSpeedSpinner;
    private RelativeLayout speed_layout;
    private View ttsDialog;
    private ContentResolver contentResolver;
    AudioManager ttsAudioManager;
    private EBookType mReaderType;
    private Typeface typeface;
    private ImageButton mSettingBtn;
    /**
     * Locale of the engine's default voice, stored in onInit; it stays null until the engine
     * initializes without error, which makes checkTTSStatus do nothing before then.
     */
    private Locale currentSystemLocale;
    /**
     * System default speech rate read from secure settings, in hundredths, so 100 is normal speed;
     * setSystemSpeedRate compares against it to detect a change.
     */
    private float _currentSystemSpeechRate;
    private ReaderThemeSettingVo readerThemeSettingVo;
    /**
     * Popup height in pixels, fixed in the constructor as a percentage of the display.
     */
    int height;
    /**
     * Last map built by computeWordsGroupIdTTSByWord, sorted by key.
     */
    private Map<Integer, ArrayList<WordRectVO>> wordGroupIdMap;
    private PopupWindow popupWindow;
    private ConstraintLayout ttsParentlayout;
    private AudioPlayerTTSCallback _listeners;
    /**
     * When true, the speed chosen before a page change is restored instead of being reset to 1.0x.
     */
    boolean isFromPageChange;

    /**
     * The popup is on screen when this returns and playback is already scheduled, so the caller's
     * context must be able to inflate layouts and start activities.
     */
    public TTSAudioPlayer(Context mContext, EBookType mReaderType, boolean isFromPageChange) {
        this.mContext = mContext;
        this.mReaderType = mReaderType;
        this.isFromPageChange = isFromPageChange;
        // The icon typeface comes from the configured font file when one is set, otherwise from a
        // bundled asset font.
        String ttfFilePath = Utils.getFontFilePath();
        if (ttfFilePath != null && !ttfFilePath.isEmpty())
            typeface = Typefaces.get(mContext, ttfFilePath);
        else
            typeface = Typefaces.get(mContext, "kitabooread.ttf");

        LayoutInflater layoutInflater = (LayoutInflater) mContext.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Phones get a portrait or landscape layout according to the current orientation; any
        // other device gets the tablet layout.
        if (com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(mContext)) {
            if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT)
                ttsDialog = layoutInflater.inflate(R.layout.tts_mobile_new, null);
            else
                ttsDialog = layoutInflater.inflate(R.layout.tts_mobile_landscape, null);
        } else
            ttsDialog = layoutInflater.inflate(R.layout.tts_layout_tab_new, null);
        // Height uses display height in portrait and display width in landscape: 10 percent on
        // phones, 5 percent otherwise, with integer truncation. A phone in portrait with a
        // 2400-pixel-tall display gets 2400 * 10 / 100 = 240 pixels.
        if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(mContext)) {
            if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT)
                height = Resources.getSystem().getDisplayMetrics().heightPixels * 10 / 100;
            else
                height = Resources.getSystem().getDisplayMetrics().widthPixels * 10 / 100;
        } else {
            if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT)
                height = Resources.getSystem().getDisplayMetrics().heightPixels * 5 / 100;
            else
                height = Resources.getSystem().getDisplayMetrics().widthPixels * 5 / 100;
        }
        // The popup is full width and fixed height; it exists before callTextToSpeech runs because
        // later handlers dismiss and move this same instance.
        popupWindow = new PopupWindow(ttsDialog, ConstraintLayout.LayoutParams.MATCH_PARENT,
                height);
        // make it outside touchable to dismiss the popup window
        popupWindow.setOutsideTouchable(true);
        ttsParentlayout = ttsDialog.findViewById(R.id.tts_parent_layout);
        // Binding and engine creation happen before the popup is shown, so controls are styled and
        // listeners attached by the time it appears.
        callTextToSpeech();
        popupWindow.showAtLocation(ttsParentlayout, Gravity.BOTTOM, 0, 0);
        // A rounded background with fixed fill and border colors is set on the root layout after
        // showing.
        ttsParentlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#fafafa"),
                new float[]{2, 2, 2, 2, 2, 2, 2, 2}, 2, Color.parseColor("#003c50")));
    }

    /**
     * Binds every control from the inflated view, colors them from the reader theme, then runs
     * setup in a fixed order: seek bar drawables, engine creation, icon fonts, click handlers and
     * the progress bar listener. setActionOnTTSClick must follow initializeTTSObj, because
     * restoring the last speed calls setSpeechRate on the engine.
     */
    public void callTextToSpeech() {
        // Theme settings are read once; the colors below come from the day-mode theme, and a color
        // string that Color.parseColor cannot parse throws here.
        readerThemeSettingVo = InsightReaderThemeController.getInstance(mContext).getReaderThemeUserSettingVo();
        mSettingBtn = ttsDialog.findViewById(R.id.setting);
        ttsAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        closeBtn = ttsDialog.findViewById(R.id.closeBtn);
        downArrow = ttsDialog.findViewById(R.id.downArrow);
        readSpeedTv = ttsDialog.findViewById(R.id.speed_tv);
        speed_layout = ttsDialog.findViewById(R.id.speed_layout);
        // Tapping anywhere in the speed row opens the spinner's drop-down.
        speed_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                audioSpeedSpinner.performClick();
            }
        });
        playPausBtn = ttsDialog.findViewById(R.id.playPauseBtn);
        audiIcon = ttsDialog.findViewById(R.id.audioIcon);
        fastForwardBtn = ttsDialog.findViewById(R.id.forwardBtn);
        rewindBackBtn = ttsDialog.findViewById(R.id.rewindBtn);
        audioSpeedSpinner = ttsDialog.findViewById(R.id.audioSpeedSpinner);
        volumeControllerBar = ttsDialog.findViewById(R.id.volumeControlBar);
        audioProgressBar = ttsDialog.findViewById(R.id.audioProgress);
        txtCurrentTime = ttsDialog.findViewById(R.id.txtCurrentTime);
        txtTotalTime = ttsDialog.findViewById(R.id.txtTotalTime);
        dragIcon = ttsDialog.findViewById(R.id.dragIcon);
        closeBtn.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMyData().getFilterPopup().getActionTextColor()));
        playPausBtn.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMyData().getFilterPopup().getActionTextColor()));
        audiIcon.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMyData().getFilterPopup().getActionTextColor()));
        fastForwardBtn.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMyData().getFilterPopup().getActionTextColor()));
        rewindBackBtn.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMyData().getFilterPopup().getActionTextColor()));
        closeBtn.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMyData().getFilterPopup().getActionTextColor()));
        dragIcon.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMyData().getFilterPopup().getActionTextColor()));
        downArrow.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMyData().getFilterPopup().getActionTextColor()));
        audiIcon.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMyData().getFilterPopup().getActionTextColor()));
        readSpeedTv.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMyData().getFilterPopup().getActionTextColor()));
        // Runs after the themed color was applied to dragIcon, so the drag icon ends up with the
        // white resource color.
        dragIcon.setTextColor(mContext.getResources().getColor(R.color.white));
        setupSeekBar();
        initializeTTSObj();
        setTTSFonts();
        setActionOnTTSClick();
        setAudioSeekBar();
        // Start delay in milliseconds: 1000 for the reader type compared here, 1500 for every
        // other type.
        int delay = mReaderType == EBookType.FIXEDKITABOO ? 1000 : 1500;

        // Posting to the main looper keeps playAudio on the UI thread, which it needs because it
        // changes the play button.
        Handler handler = new Handler(Looper.getMainLooper());

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("playAudio();", "playAudio() 1 ");
                playAudio();
            }
        }, delay);
    }

    /**
     * Dismissing and showing again puts the popup back at the bottom edge, dropping any offset
     * left by dragging.
     */
    public void showPopUp() {
        popupWindow.dismiss();
        popupWindow.showAtLocation(ttsParentlayout, Gravity.BOTTOM, 0, 0);
    }

    public void setAudioSeekBar() {
        audioProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });
    }

    /**
     * Wires dragging, play/pause, volume, speed, close, rewind and forward.
     */
    public void setActionOnTTSClick() {
        dragIcon.setOnTouchListener(new View.OnTouchListener() {
            // Raw screen coordinates of the last press, captured on ACTION_DOWN.
            private int dx = 0, dy = 0;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                final int action = motionEvent.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        dx = (int) motionEvent.getRawX();
                        dy = (int) motionEvent.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        final int x = (int) motionEvent.getRawX();
                        final int y = (int) motionEvent.getRawY();
                        // The popup offset is the finger's travel since the press: a press at
                        // (100, 900) moved to (150, 850) gives update(50, -50).
                        int x1 = x - dx;
                        int y1 = y - dy;
                        Log.d("test", "x: " + x1 + " y: " + y1);
                        popupWindow.update(x1, y1, ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT, true);
                        break;
                    default:
                        break;
                }
                // Returning true consumes every event, so the drag icon keeps receiving the move
                // stream.
                return true;
            }
        });
        playPausBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The button's label is the play state: showing the play label means playback
                    // is stopped, so this tap starts it.
                    if (playPausBtn.getText().toString().equalsIgnoreCase(CustomPlayerUIConstants.READ_PLAY)) {
                        playPausBtn.setText(CustomPlayerUIConstants.READ_PAUSE);
                        playPausBtn.setContentDescription(mContext.getResources().getString(R.string.pause_audio_talk_back));
                        SDKManager.getInstance().setisOnOrientationAudioPlaying(true);
                        mIsSpeaking = true;
                        // Playback resumes through the callback at the current position rather
                        // than by speaking here.
                        playCurrentTTSPosition();
                    } else {
                        playPausBtn.setText(CustomPlayerUIConstants.READ_PLAY);
                        playPausBtn.setContentDescription(mContext.getResources().getString(R.string.play_audio_talk_back));
                        // mIsSpeaking is cleared before the engine stops, so onDone no longer asks
                        // the callback for the next sentence.
                        mIsSpeaking = false;
                        SDKManager.getInstance().setisOnOrientationAudioPlaying(false);
                        setAudioStatusPause(false);
                        stopAudioIfPlaying();
                    }
                    // Both branches leave the shared player state in audio mode.
                    SDKManager.getInstance().setmState(GlobalDataManager.PlayerState.AUDIOMODE);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        });
        try {
            // The bar's range matches the music stream's volume steps and starts at the current
            // volume; the listener is attached afterwards, so this first setProgress triggers
            // nothing.
            volumeControllerBar.setMax(ttsAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeControllerBar.setProgress(ttsAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            volumeControllerBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // Every change, by touch or by code, sets the stream volume directly with
                    // flags 0, so no system volume panel is shown; a value of 0 switches the icon
                    // to the mute glyph.
                    ttsAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
                    if (i == 0) {
                        audiIcon.setTypeface(typeface);
                        audiIcon.setAllCaps(false);
                        audiIcon.setText(ShelfUIConstants.TTS_AUDIO_MUTE_ICON);
                    } else {
                        audiIcon.setTypeface(typeface);
                        audiIcon.setAllCaps(false);
                        audiIcon.setText(ShelfUIConstants.TTS_AUDIO_ICON);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Labels must match the switch cases in the selection listener exactly; index 2 is the
        // 1.0x default.
        ArrayList<String> speedlist = new ArrayList<>();
        speedlist.add("0.5x");
        speedlist.add("0.75x");
        speedlist.add("1.0x");
        speedlist.add("1.25x");
        speedlist.add("1.5x");
        speedlist.add("1.75x");
        speedlist.add("2.0x");
        ArrayAdapter<String> speedAdap;
        if (com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(mContext))
            speedAdap = new ArrayAdapter<>(mContext, R.layout.spinner_item_list, speedlist);
        else
            speedAdap = new ArrayAdapter<>(mContext, R.layout.spinner_item_list_tab, speedlist);

        speedAdap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        audioSpeedSpinner.setAdapter(speedAdap);
        audioSpeedSpinner.setSelection(2); // for 1.0x
        audioSpeedSpinner.setBackground(null);

        // A fresh player resets the shared speed to 1.0; after a page change the stored speed is
        // restored into both the spinner and the engine.
        if (!isFromPageChange) {
            SDKManager.getInstance().setLastAudioSpeed(1f);
        } else {
            // String.valueOf on the stored float gives forms such as "1.0" or "0.75"; a value
            // outside the seven cases keeps speed 1 and engine rate 0.9 with the spinner left at
            // 1.0x.
            String lastSetSpeed = String.valueOf(SDKManager.getInstance().getLastAudioSpeed());
            // In every case the engine rate is the shown speed minus 0.1, so 1.25x maps to
            // setSpeechRate(1.15f).
            float speed = 1f, speedRateTmp = 0.9f;
            switch (lastSetSpeed) {
                case "0.5":
                    audioSpeedSpinner.setSelection(0);
                    speed = 0.5f;
                    speedRateTmp = 0.4f;
                    break;
                case "0.75":
                    audioSpeedSpinner.setSelection(1);
                    speed = 0.75f;
                    speedRateTmp = 0.65f;
                    break;
                case "1.0":
                    audioSpeedSpinner.setSelection(2);
                    speed = 1;
                    speedRateTmp = 0.9f;
                    break;
                case "1.25":
                    audioSpeedSpinner.setSelection(3);
                    speed = 1.25f;
                    speedRateTmp = 1.15f;
                    break;
                case "1.5":
                    audioSpeedSpinner.setSelection(4);
                    speed = 1.5f;
                    speedRateTmp = 1.4f;
                    break;
                case "1.75":
                    audioSpeedSpinner.setSelection(5);
                    speed = 1.75f;
                    speedRateTmp = 1.65f;
                    break;
                case "2.0":
                    audioSpeedSpinner.setSelection(6);
                    speed = 2f;
                    speedRateTmp = 1.9f;
                    break;
            }
            SDKManager.getInstance().setLastAudioSpeed(speed); // passing the current speed
            mTextToSpeech.setSpeechRate(speedRateTmp);// passing the current formatted speed which actually sets to Text to speech engine
        }
        // Each selection updates the speed label, stores the chosen speed in SDKManager for the
        // next page change and applies the reduced engine rate.
        audioSpeedSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                String selectedItem = adapterView.getSelectedItem().toString();
                readSpeedTv.setText(selectedItem);
                float speed = 1f, speedRateTmp = 0.9f;
                // The switch keys on the label text; picking "0.5x" stores 0.5 and sets the engine
                // rate to 0.4.
                switch (selectedItem) {
                    case "0.5x":
                        speed = 0.5f;
                        speedRateTmp = 0.4f;
                        break;
                    case "0.75x":
                        speed = 0.75f;
                        speedRateTmp = 0.65f;
                        break;
                    case "1.0x":
                        speed = 1;
                        speedRateTmp = 0.9f;
                        break;
                    case "1.25x":
                        speed = 1.25f;
                        speedRateTmp = 1.15f;
                        break;
                    case "1.5x":
                        speed = 1.5f;
                        speedRateTmp = 1.4f;
                        break;
                    case "1.75x":
                        speed = 1.75f;
                        speedRateTmp = 1.65f;
                        break;
                    case "2.0x":
                        speed = 2f;
                        speedRateTmp = 1.9f;
                        break;
                }

                SDKManager.getInstance().setLastAudioSpeed(speed); // passing the current speed
                mTextToSpeech.setSpeechRate(speedRateTmp);// passing the current formatted speed which actually sets to Text to speech engine

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Closing tells the callback to stop and show the bottom menu, empties the shared sentence
        // rectangle list and republishes it so no highlight stays, then dismisses the popup.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    SDKManager.getInstance().setTTSSpeaking(false);
                    SDKManager.getInstance().setmState(GlobalDataManager.PlayerState.NAVIGATION);
                    _listeners.onStopTTSPlay();
                    _listeners.showBottomMenu();
                    // The list is cleared in place because the same instance is published next;
                    // when it is null, null is published.
                    if (GlobalDataManager.getInstance().getSentenceAsRectList() != null) {
                        GlobalDataManager.getInstance().getSentenceAsRectList().clear();
                    }
                    GlobalDataManager.getInstance().sentenceCurrAudioSyncRect(GlobalDataManager.getInstance().getSentenceAsRectList());
                    popupWindow.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Rewind and forward act only while speaking; they relabel the play button and leave
        // choosing the sentence to the callback.
        rewindBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIsSpeaking) {
                    try {
                        playPausBtn.setText("K");
                        _listeners.playPreviousSentence();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        fastForwardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIsSpeaking) {
                    try {
                        playPausBtn.setText("K");
                        _listeners.playNextSentence();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /* Enables or disables the given player button */
    private void changeButtonStatus(final TextView button, final boolean enable) {
        button.setEnabled(enable);
    }

    /**
     * Re-enables the button 500 ms later on the main thread.
     */
    private void enableButton(final TextView button) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            public void run() {
                button.setEnabled(true);
            }
        }, 500);
    }

    /**
     * Applies the icon typeface and glyph text to each control; setAllCaps(false) keeps the glyph
     * characters exactly as set. The play button starts with the play label until playAudio
     * switches it.
     */
    public void setTTSFonts() {
        closeBtn.setTypeface(typeface);
        closeBtn.setAllCaps(false);
        closeBtn.setText(ShelfUIConstants.READALOUD_CLOSE_IC_TEXT);
        downArrow.setTypeface(typeface);
        playPausBtn.setTypeface(typeface);
        playPausBtn.setAllCaps(false);
        playPausBtn.setText(CustomPlayerUIConstants.READ_PLAY);
        audiIcon.setTypeface(typeface);
        audiIcon.setAllCaps(false);
        audiIcon.setText(ShelfUIConstants.TTS_AUDIO_ICON);
        fastForwardBtn.setTypeface(typeface);
        fastForwardBtn.setAllCaps(false);
        fastForwardBtn.setText(ShelfUIConstants.TTS_FORWARD_ICON);
        rewindBackBtn.setTypeface(typeface);
        rewindBackBtn.setAllCaps(false);
        rewindBackBtn.setText(ShelfUIConstants.TTS_REWIND_ICON);
        dragIcon.setTypeface(typeface);
        dragIcon.setAllCaps(false);
        dragIcon.setText(ShelfUIConstants.TTS_DRAG_DIALOG_ICON);
    }

    /**
     * Replaces both seek bars' progress drawables and gives each a round themed thumb; the volume
     * thumb is then tinted with a fixed color, which overrides its themed fill.
     */
    private void setupSeekBar() {
        int color = Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getThumbnailSlider().getSliderFilledColor());
        volumeControllerBar.getProgressDrawable().setColorFilter(mContext.getResources().getColor(R.color.transparent), PorterDuff.Mode.SRC_ATOP);
        audioProgressBar.getProgressDrawable().setColorFilter(mContext.getResources().getColor(R.color.transparent), PorterDuff.Mode.SRC_ATOP);
        GradientDrawable bgShape;
        bgShape = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{color, color});
        bgShape.setShape(GradientDrawable.OVAL);
        bgShape.setSize(2, 2);
        bgShape.setStroke(0, Color.BLACK);
        volumeControllerBar.setThumb(getSeekBarGradient(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMyData().getFilterPopup().getActionTextColor())));
        volumeControllerBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.tts_progress_seek));
        volumeControllerBar.getThumb().setColorFilter(Color.parseColor("#003C50"), PorterDuff.Mode.SRC_ATOP);
        audioProgressBar.setThumb(getSeekBarGradient(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMyData().getFilterPopup().getActionTextColor())));
        audioProgressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.tts_progress_seek));
    }


    /**
     * Same steps as the pause branch of the play button, callable from outside the popup.
     */
    public void pauseAudio() {
        playPausBtn.setText(CustomPlayerUIConstants.READ_PLAY);
        playPausBtn.setContentDescription(mContext.getResources().getString(R.string.play_audio_talk_back));
        mIsSpeaking = false;
        SDKManager.getInstance().setisOnOrientationAudioPlaying(false);
        setAudioStatusPause(false);
        stopAudioIfPlaying();
    }

    public boolean isTTSpeaking() {
        return mIsSpeaking;
    }

    /**
     * The engine initializes asynchronously; the listeners below are attached at once, before
     * onInit runs.
     */
    private void initializeTTSObj() {
        mTextToSpeech = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // On success the default voice's locale becomes the speaking language and the
                // system rate is remembered; on ERROR these fields stay unset.
                if (status != TextToSpeech.ERROR) {
                    currentSystemLocale = mTextToSpeech.getDefaultVoice().getLocale();
                    contentResolver = mContext.getContentResolver();
                    // Falls back to 100, the normal rate, when the setting is absent.
                    _currentSystemSpeechRate = Settings.Secure.getInt(contentResolver, Settings.Secure.TTS_DEFAULT_RATE, 100);
                    mTextToSpeech.setLanguage(currentSystemLocale);

                }
            }
        });
        mTextToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String s) {

            }

            @Override
            public void onDone(String s) {
                // Each finished utterance asks the callback to continue while playback is on,
                // which chains sentences one after another.
                if (mIsSpeaking) {
                    _listeners.onPlayButtonClicked(true);
                }
            }

            @Override
            public void onError(String s) {

            }
        });
        mSettingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the system text-to-speech settings; FLAG_ACTIVITY_NEW_TASK is required
                // when mContext is not an Activity.
                Intent intent = new Intent();
                intent.setAction("com.android.settings.TTS_SETTINGS");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Meant for returning from settings: picks up a changed system rate and, if the default
     * voice's locale differs from the stored one, switches the engine's language to it.
     */
    public void checkTTSStatus() {
        if (mTextToSpeech != null && currentSystemLocale != null) {
            setSystemSpeedRate();
            Locale updatedSystemLocale = mTextToSpeech.getDefaultVoice().getLocale();
            if (!currentSystemLocale.equals(updatedSystemLocale)) {
                this.currentSystemLocale = updatedSystemLocale;
                mTextToSpeech.setLanguage(updatedSystemLocale);
            }
        }
    }

    private void setSystemPitchRate() {
        Settings.Secure.getInt(mContext.getContentResolver(), Settings.Secure.TTS_DEFAULT_PITCH, 100);
    }

    /**
     * Divides the setting by 100 for setSpeechRate, so a system value of 150 becomes 1.5; it
     * applies only when the value changed, and then replaces any rate set from the speed spinner.
     */
    private void setSystemSpeedRate() {
        float updatedSpeechRate = Settings.Secure.getInt(mContext.getContentResolver(), Settings.Secure.TTS_DEFAULT_RATE, 100);
        if (_currentSystemSpeechRate != updatedSpeechRate) {
            this._currentSystemSpeechRate = updatedSpeechRate;
            mTextToSpeech.setSpeechRate(updatedSpeechRate / 100);
        }
    }

    /**
     * Stops any current utterance; if the engine still reports speaking, it stops again and lets
     * the screen sleep, otherwise it marks playback on, keeps the screen awake and asks the
     * callback to start, passing false for the reader type checked here and true for every other
     * type.
     */
    private void playAudioWithoutSmil() {
        mTextToSpeech.stop();
        if (mTextToSpeech.isSpeaking()) {
            mTextToSpeech.stop();
            mIsSpeaking = false;
            com.rentalio.kitaboocloud.utils.Utils.keepScreenAwake(false, mContext);
            Log.e("playAudio();", "playAudio() 4 ");
        } else {
            Log.e("playAudio();", "playAudio() 5 ");
            mIsSpeaking = true;
            com.rentalio.kitaboocloud.utils.Utils.keepScreenAwake(true, mContext);
            if (mReaderType == EBookType.FIXEDKITABOO)
                _listeners.onPlayButtonClicked(false);
            else
                _listeners.onPlayButtonClicked(true);
        }
    }

    /**
     * Run by the delayed task in callTextToSpeech: shows the pause label and marks playback on
     * before starting.
     */
    private void playAudio() {
        Log.e("playAudio();", "playAudio() 2 ");
        playPausBtn.setText(CustomPlayerUIConstants.READ_PAUSE);
        playPausBtn.setContentDescription(mContext.getResources().getString(R.string.pause_audio_talk_back));
        SDKManager.getInstance().setisOnOrientationAudioPlaying(true);
        mIsSpeaking = true;
        Log.e("playAudio();", "playAudio() 3 ");
        playAudioWithoutSmil();
    }

    private void playCurrentTTSPosition() {
        _listeners.playCurrentTTSPosition(true);
    }

    private void setAudioStatusPause(boolean isPaused) {
        _listeners.onAudioPause(isPaused);
    }

    /**
     * QUEUE_FLUSH drops anything queued so the new sentence starts at once; the utterance ID
     * passed is the constant's own text, which is what onDone later receives.
     */
    public void speakAudio(Sentence sentence) {
        HashMap<String, String> myHashRender = new HashMap();
        myHashRender.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "stringId");
        mTextToSpeech.speak(sentence.getSentence(), TextToSpeech.QUEUE_FLUSH, null, TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID);
    }

    /**
     * Groups the words into sentences, splitting at punctuation marks.
     *
     * @param wordRectVOList     list of WordRectVO for all words
     * @param isReloadDataForTTS when false, the TTS dialog is dismissed if no word group was found
     * @return Map of word groups, sorted by key (line or word ID)
     */
    // This method is used to set group of words according WordID and the sentence
    public Map<Integer, ArrayList<WordRectVO>> computeWordsGroupIdTTSByWord(ArrayList<WordRectVO> wordRectVOList, boolean isReloadDataForTTS) {
        // Groups words into sentence-like runs. A word containing ".", ",", "?" or "!" ends the
        // current group; the word after it opens a new group keyed by its own word ID. The first
        // group of a run is keyed by the line ID of its first word, while later words are looked
        // up by currLineID, which holds that group's key. Words with line ID 0 or less are skipped
        // entirely. A null or empty list yields an empty map.
        Map<Integer, ArrayList<WordRectVO>> wordGroupMap = new HashMap<Integer, ArrayList<WordRectVO>>();
        if (wordRectVOList != null && wordRectVOList.size() > 0) {
            // The map is empty at the start, so the first counted word always opens a new group,
            // whichever branch it takes.
            int currParaID = -1, currLineID = 0;
            // isUpdated is true right after a punctuated word closes a group, telling the next
            // word to open a new one.
            boolean isUpdated = false;
            for (WordRectVO wordRectVO1 : wordRectVOList) {
                if (wordRectVO1.getLineID() > 0) {
                    // This branch appends to the current group only when no group has just been
                    // closed by punctuation. If the key lookup misses, a new list is stored under
                    // the word's line ID, and currLineID is set to that line ID.
                    if (!(wordRectVO1.getWordText().contains(".") || wordRectVO1.getWordText().contains(",") || wordRectVO1.getWordText().contains("?") || wordRectVO1.getWordText().contains("!")) && !isUpdated) {
                        if (wordGroupMap.get(currLineID) != null) {
                            ArrayList<WordRectVO> tmpWordRectList = wordGroupMap.get(currLineID);
                            tmpWordRectList.add(wordRectVO1);
                            wordGroupMap.put(currLineID, tmpWordRectList);
                        } else {
                            ArrayList<WordRectVO> lineList = new ArrayList<>();
                            lineList.add(wordRectVO1);
                            currLineID = wordRectVO1.getLineID();
                            currParaID = wordRectVO1.getParaID();
                            wordGroupMap.put(wordRectVO1.getLineID(), lineList);
                        }
                    } else if (!(wordRectVO1.getWordText().contains(".") || wordRectVO1.getWordText().contains(",") || wordRectVO1.getWordText().contains("?") || wordRectVO1.getWordText().contains("!")) || isUpdated) {
                        isUpdated = wordRectVO1.getWordText().contains(".") || wordRectVO1.getWordText().contains(",") || wordRectVO1.getWordText().contains("?") || wordRectVO1.getWordText().contains("!");
                        ArrayList<WordRectVO> lineList = new ArrayList<>();
                        currLineID = wordRectVO1.getWordID();
                        currParaID = wordRectVO1.getParaID();
                        lineList.add(wordRectVO1);
                        wordGroupMap.put(wordRectVO1.getWordID(), lineList);
                    } else {
                        if (wordGroupMap.get(currLineID) != null) {
                            ArrayList<WordRectVO> tmpWordRectList = wordGroupMap.get(currLineID);
                            tmpWordRectList.add(wordRectVO1);
                            wordGroupMap.put(currLineID, tmpWordRectList);
                        } else {
                            ArrayList<WordRectVO> lineList = new ArrayList<>();
                            lineList.add(wordRectVO1);
                            currLineID = wordRectVO1.getWordID();
                            currParaID = wordRectVO1.getParaID();
                            wordGroupMap.put(wordRectVO1.getLineID(), lineList);
                        }
                        isUpdated = true;
                    }
                }
            }
        }
        // Sort the groups by their key (line or word ID)
        Map treeMap = new TreeMap<Integer, ArrayList<WordRectVO>>(wordGroupMap);
        wordGroupIdMap = treeMap;
        // An empty result closes the popup unless the caller is reloading data.
        if (!isReloadDataForTTS && treeMap.size() == 0)
            dissmissTTSDialog();
        return wordGroupIdMap;
    }

    /**
     * Speaks one group: ttsTxtPosition is a key of the map, not an index, and audioPos is stored
     * with each word's rectangle. The shared rectangle list must be non-null, because words are
     * added to it.
     */
    public void setGroupListRect(Map<Integer, ArrayList<WordRectVO>> wordGroupIdMap1, int ttsTxtPosition, int audioPos) {
        ArrayList<WordRectVO> wordRectVOS = wordGroupIdMap1.get(ttsTxtPosition);
        if (GlobalDataManager.getInstance().getSentenceAsRectList() != null) {
            GlobalDataManager.getInstance().getSentenceAsRectList().clear();
        }
        StringBuilder builder = new StringBuilder("");
        if (wordRectVOS != null && wordRectVOS.size() > 0) {
            for (WordRectVO obj : wordRectVOS) {
                // For group [sat, down.] and audioPos 3 this speaks "sat down. " and publishes two
                // pairs, each holding 3 and a word rectangle; a missing key speaks an empty string
                // and publishes an empty list.
                builder.append(obj.getWordText() + " ");
                GlobalDataManager.getInstance().getSentenceAsRectList().add(new Pair((long) audioPos, obj.getRect()));
            }
        }
        Sentence sendSent = new Sentence(builder.toString());
        GlobalDataManager.getInstance().sentenceCurrAudioSyncRect(GlobalDataManager.getInstance().getSentenceAsRectList());
        HashMap<String, String> myHashRender = new HashMap();
        myHashRender.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "stringId");
        mTextToSpeech.speak(sendSent.getSentence(), TextToSpeech.QUEUE_FLUSH, null, TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID);
    }

    /**
     * Unlike the close button, this leaves the shared rectangle list as it is.
     */
    public void dissmissTTSDialog() {
        SDKManager.getInstance().setmState(GlobalDataManager.PlayerState.NAVIGATION);
        _listeners.onStopTTSPlay();
        popupWindow.dismiss();
    }

    /**
     * After shutdown the engine cannot speak again, so a new player is needed.
     */
    public void playerStop() {
        mIsSpeaking = false;
        if (mTextToSpeech != null) {
            mTextToSpeech.stop();
            mTextToSpeech.shutdown();
        }
    }

    public void stopAudioIfPlaying() {
        if (mTextToSpeech != null) {
            mIsSpeaking = false;
            mTextToSpeech.stop();
        }
    }

    /**
     * Runs the close button's handler first, so the callback is notified and highlights are
     * cleared, then releases the engine.
     */
    public void shutDownTTS() {
        if (mTextToSpeech != null) {
            closeBtn.callOnClick();
            mIsSpeaking = false;
            mTextToSpeech.stop();
            mTextToSpeech.shutdown();
        }
    }

    /**
     * stop() cuts off the current utterance before the tapped text replaces the queue.
     */
    public void speakTappedText(Sentence sentenceToSpeak) {
        mTextToSpeech.stop();
        HashMap<String, String> myHashRender = new HashMap();
        myHashRender.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "stringId");
        mTextToSpeech.speak(sentenceToSpeak.getSentence(), TextToSpeech.QUEUE_FLUSH, null, TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID);
    }

    /**
     * Must be set before the delayed start runs, because playAudio and most handlers call the
     * callback without a null check.
     */
    public void setListeners(AudioPlayerTTSCallback _listeners) {
        this._listeners = _listeners;
    }

    // Round thumb drawable for the seek bars
    private GradientDrawable getSeekBarGradient(int color) {
        GradientDrawable bgShape = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{color, color});
        bgShape.setShape(GradientDrawable.OVAL);
        bgShape.setSize(mContext.getResources().getInteger(R.integer.tts_seekbar_thumb_size), mContext.getResources().getInteger(R.integer.tts_seekbar_thumb_size));
        bgShape.setStroke(2, color);
        return bgShape;
    }
}
