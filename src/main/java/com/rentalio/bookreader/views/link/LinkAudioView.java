/*
 * Plays the audio attached to one book link in a popup player and keeps on-screen read-aloud
 * highlighting in step with playback. setData resolves the audio path, buildView inflates the
 * controls and creates or reuses the player, and playAudio starts it. setProgress then reschedules
 * itself every 100 ms to refresh the seek bar and times and to call highlightCurrentWord. That
 * method matches the playback position against sorted sync-word lists and pushes highlight
 * rectangles or word IDs to GlobalDataManager, SDKManager and the registered
 * AudioAutoPlayControlListener. Completion, the close button, read-aloud state codes and
 * configuration broadcasts all end in close, which releases the player shared by every instance.
 */
package com.rentalio.bookreader.views.link;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rentalio.bookreader.encryption.ConversionUtils;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.AudioSyncWordInfo;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.interfaces.AudioAutoPlayControlListener;
import com.rentalio.customui.interfaces.ReadAloudStateControlListener;
import com.rentalio.epubreader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Serves as its own MediaPlayer error listener and as a read-aloud state listener; the
 * constructors register it with the local book data, so state codes arrive through
 * ReadAloudStateChanged.
 */
public class LinkAudioView implements MediaPlayer.OnErrorListener, ReadAloudStateControlListener {
    /**
     * Static, so one player is shared by every LinkAudioView; close on any instance stops,
     * releases and nulls it for all of them, and buildView or playAudio creates the next one.
     */
    private static MediaPlayer mediaPlayer = null;
    /**
     * Maps a positive groupId to the ArrayList of sync words in that group, in startPoint order;
     * built by groupWordsById and read only by highlightGroupRects for FIXEDKITABOO books.
     */
    private HashMap sentenceGroups;
    private String folioId;
    private String audioPath;

    private TextView currentTimeView, totalTimeView;
    private LinkVO linkVo;
    private Context context;
    private Button playButton, closeButton, dragHandle;
    private boolean seekBarVisible, timeVisible, dragHandleVisible;
    private int popupPosition;
    private PopupWindow audioPlayerPopup;
    private SeekBar seekBar;
    View linkView;
    private Handler progressHandler = new Handler();
    private Runnable progressRunnable;
    private Handler hideHandler = new Handler();
    private Typeface typeface;
    private Runnable hideRunnable;
    private AudioAutoPlayControlListener audioControlListener;
    private Handler handler = new Handler();
    /**
     * Sync words for FIXEDKITABOO books, loaded by link ID; stays null until sortAudioSyncWords or
     * prepareAudioSyncWords runs.
     */
    private ArrayList<AudioSyncWordInfo> wordInfoList;
    private View rootView;
    /**
     * Sync words for REFLOWEPUB and FIXEDEPUB books, taken from SDKManager's map for the last
     * audio source; reset to null on completion of a REFLOWEPUB track so the next playback reloads
     * it.
     */
    private LinkedList<AudioSyncWordInfo> readAloudWordList;
    private EBookType bookType;
    /**
     * End of the current audio segment in seconds, compared against the playback position in
     * highlightCurrentWord to decide when a FIXEDEPUB segment has finished.
     */
    private float endTime = 0;

    /**
     * Leaves the seek bar, time labels and drag handle hidden (their flags stay false) and
     * popupPosition at 0; bookType is set before setData because setData's path resolution
     * switches on it.
     */
    public LinkAudioView(Context context, String filePath, LinkVO linkVo, long highlightTime, String baseUrl,
                         String folioId, EBookType bookType) {
        this.context = context;
        this.folioId = folioId;
        this.setmFolioId(folioId);
        this.bookType = bookType;
        setData(filePath, linkVo, baseUrl);
        // The receiver reacts to configuration changes and to the home action; close unregisters
        // it again and ignores the error if that has already happened.
        IntentFilter filter = new IntentFilter();
        filter.addAction(android.content.Intent.ACTION_CONFIGURATION_CHANGED);
        filter.addAction(Intent.CATEGORY_HOME);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.context.registerReceiver(configChangeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.context.registerReceiver(configChangeReceiver, filter);
        }
        // Registering here is what lets read-aloud play, pause, stop and prepare codes reach
        // ReadAloudStateChanged on this instance.
        GlobalDataManager.getInstance().getLocalBookData().addReadAloudStateChangedListener(this);
        this.bookType = bookType;
    }

    /**
     * Same setup as the first constructor, but the caller chooses which controls setSeekBar shows
     * and which corner or centre setAudioPlayerPosition places the popup in (0 to 4).
     */
    public LinkAudioView(Context context, String filePath, LinkVO linkVo, long highlightTime, String baseUrl,
                         String folioId, boolean seekBarVisible, boolean timeVisible, boolean dragHandleVisible,
                         int popupPosition, EBookType bookType) {
        this.context = context;
        this.folioId = folioId;
        this.setmFolioId(folioId);
        this.bookType = bookType;
        this.seekBarVisible = seekBarVisible;
        this.timeVisible = timeVisible;
        this.dragHandleVisible = dragHandleVisible;
        this.popupPosition = popupPosition;
        setData(filePath, linkVo, baseUrl);
        IntentFilter filter = new IntentFilter();
        filter.addAction(android.content.Intent.ACTION_CONFIGURATION_CHANGED);
        filter.addAction(Intent.CATEGORY_HOME);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.context.registerReceiver(configChangeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.context.registerReceiver(configChangeReceiver, filter);
        }
        GlobalDataManager.getInstance().getLocalBookData().addReadAloudStateChangedListener(this);
        this.bookType = bookType;
    }

    /**
     * Pending seek target in milliseconds, set by playAudioOnTime or seekTo and applied by
     * playAudio only while SDKManager reports a tapped word.
     */
    private int seekPositionMs = 0;
    private int pendingCount = 0, threshold = 10;

    /**
     * Polls every 100 ms until some player exists (another call may still be creating it), then
     * hands over to playAudio, which starts a paused player.
     */
    private void playWhenReady() {
        if (mediaPlayer == null && progressHandler != null) {
            progressHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playWhenReady();
                }
            }, 100);
        } else {
            playAudio();
        }
    }

    /**
     * Loads this link's sync words, sorts them by startPoint and groups FIXEDKITABOO words by
     * groupId; buildView uses this for line-level sync.
     */
    private void sortAudioSyncWords() {
        if (bookType == EBookType.FIXEDKITABOO) {
            wordInfoList = GlobalDataManager.getInstance().getLocalBookData()._getAudioSyncWordInfosByLinkId(linkVo.getLinkID());
            Collections.sort(wordInfoList, new Comparator<AudioSyncWordInfo>() {
                public int compare(AudioSyncWordInfo info1, AudioSyncWordInfo info2) {
                    return Float.compare(info1.startPoint, info2.startPoint);
                }
            });
            sentenceGroups = groupWordsById(wordInfoList);
        } else if (bookType == EBookType.REFLOWEPUB || bookType == EBookType.FIXEDEPUB) {
            // The lookup key is the last audio source recorded by SDKManager; if the map has no
            // entry for it the list stays null and the sort is skipped.
            readAloudWordList = SDKManager.getInstance().getAudioSyncSrcMap().get(SDKManager.getInstance().getLastAudioSrc());
            if (readAloudWordList != null) {
                Collections.sort(readAloudWordList, new Comparator<AudioSyncWordInfo>() {
                    public int compare(AudioSyncWordInfo info1, AudioSyncWordInfo info2) {
                        return Float.compare(info1.startPoint, info2.startPoint);
                    }
                });
            }
        }
    }

    /**
     * Same as sortAudioSyncWords, but it reuses an EPUB list that is already loaded instead of
     * fetching it again.
     */
    private void prepareAudioSyncWords() {
        if (bookType == EBookType.FIXEDKITABOO) {
            wordInfoList = GlobalDataManager.getInstance().getLocalBookData()._getAudioSyncWordInfosByLinkId(linkVo.getLinkID());
            Collections.sort(wordInfoList, new Comparator<AudioSyncWordInfo>() {
                public int compare(AudioSyncWordInfo info1, AudioSyncWordInfo info2) {
                    return Float.compare(info1.startPoint, info2.startPoint);
                }
            });
            sentenceGroups = groupWordsById(wordInfoList);
        } else if (bookType == EBookType.REFLOWEPUB || bookType == EBookType.FIXEDEPUB) {
            // Only fetched when nothing is loaded yet, so a list already set for this track keeps
            // its identity and is just re-sorted.
            if (readAloudWordList == null)
                readAloudWordList = SDKManager.getInstance().getAudioSyncSrcMap().get(SDKManager.getInstance().getLastAudioSrc());
            try {
                if (readAloudWordList != null) {
                    Collections.sort(readAloudWordList, new Comparator<AudioSyncWordInfo>() {
                        public int compare(AudioSyncWordInfo info1, AudioSyncWordInfo info2) {
                            return Float.compare(info1.startPoint, info2.startPoint);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called from setProgress on every 100 ms tick; finds the sync words whose time span contains
     * the current playback position and publishes them as highlights, loading the word lists first
     * if none are loaded yet.
     */
    private void highlightCurrentWord() {
        try {
            if (bookType == EBookType.FIXEDKITABOO) {
                if (wordInfoList == null) {
                    prepareAudioSyncWords();
                }
                if (linkVo.isAudioSync()) {
                    // Converts the player position from milliseconds to seconds to match
                    // startPoint and endPoint, for example 12345 ms becomes 12.345 s.
                    float position = mediaPlayer.getCurrentPosition() / 1000.00f;

                    // Every word whose span contains the position is processed, so when two spans
                    // share a boundary the later word's rectangle is the one left as the current
                    // rect.
                    for (AudioSyncWordInfo syncWordInfo : wordInfoList) {
                        if (syncWordInfo.startPoint <= position && syncWordInfo.endPoint >= position) {
                            highlightGroupRects(syncWordInfo.groupId, linkVo.getPageID());
                            GlobalDataManager.getInstance().setCurrAudioSyncRect(new Pair<Long, RectF>(Long.valueOf(linkVo.getPageID()), syncWordInfo.rectWord));
                        }
                    }
                }
            } else if (bookType == EBookType.REFLOWEPUB || bookType == EBookType.FIXEDEPUB) {
                if (this.readAloudWordList == null) {
                    prepareAudioSyncWords();
                }
                if (this.readAloudWordList != null && this.readAloudWordList.size() > 0) {
                    // EPUB word highlighting runs unless the reader is in HIGHLIGHT mode, a mode
                    // that FIXEDEPUB books ignore; otherwise playback is paused.
                    if (linkVo.isAudioSync() && (GlobalDataManager.getInstance().getCurrMode() != GlobalDataManager.PlayerState.HIGHLIGHT || bookType == EBookType.FIXEDEPUB)) {
                        float position = mediaPlayer.getCurrentPosition() / 1000.00f;
                        int wordPos = 0;
                        // Skips the first half of the sorted list when the position is already
                        // past the middle word's start; with 200 words, a middle word starting at
                        // 30.0 s and a position of 42.3 s, the scan starts at index 100.
                        if (position >= this.readAloudWordList.get(this.readAloudWordList.size() / 2).startPoint) {
                            wordPos = this.readAloudWordList.size() / 2;
                            Log.e("wordPos", wordPos + " ");
                        }
                        String previousWordId = "";
                        for (int index = wordPos; index < this.readAloudWordList.size(); index++) {
                            if (this.readAloudWordList != null && this.readAloudWordList.size() > 0) {
                                AudioSyncWordInfo syncWordInfo = this.readAloudWordList.get(index);
                                if (syncWordInfo.startPoint <= position && syncWordInfo.endPoint >= position) {
                                    // The listener is told to highlight only when the matching
                                    // word differs from the one SDKManager last recorded, so
                                    // repeated ticks inside one word do not re-highlight it.
                                    if (!SDKManager.getInstance().getLastWordId().equalsIgnoreCase(syncWordInfo.wordId)) {
                                        SDKManager.getInstance().setWordId(syncWordInfo.wordId);
                                        Log.e("TAG", "SDKManager word " + syncWordInfo.wordId + " &position: " + position);
                                        if (!previousWordId.equalsIgnoreCase(syncWordInfo.wordId))
                                            this.audioControlListener.highlightAudioText(this.folioId);
                                        previousWordId = syncWordInfo.wordId;
                                    }
                                } else {
                                    // For a non-matching word, once the position has passed
                                    // endTime and SDKManager reports one audio, a FIXEDEPUB
                                    // segment is ended here: the UI is reset, the player released
                                    // and the next audio requested.
                                    if (endTime <= position && SDKManager.getInstance().getAudioCount() == 1) {
                                        if (this.audioControlListener != null) {
                                            if (bookType == EBookType.FIXEDEPUB) {
                                                this.audioControlListener.AudioStateChanged(linkView);
                                                SDKManager.getInstance().getAudioVOS().clear();
                                                if (progressHandler != null) {
                                                    progressHandler.removeCallbacks(progressRunnable);
                                                }
                                                if (seekBar != null) {
                                                    seekBar.setProgress(0);
                                                }
                                                if (currentTimeView != null) {
                                                    currentTimeView.setText("00:00");
                                                }
                                                if (playButton != null) {
                                                    playButton.setText(PlayerUIConstants.VIDEO_PLAY_TEXT);
                                                }
                                                GlobalDataManager.getInstance().setCurrAudioSyncRect(null);
                                                close();
                                                if (bookType == EBookType.FIXEDEPUB)
                                                    audioControlListener.playNextAudio();
                                            }
                                        }
                                    }
                                }

                                // Once playback has reached the last word of the list, the chapter
                                // ends only once the number of synced sources equals the number of
                                // audio sources.
                                if (index == this.readAloudWordList.size() - 1 && syncWordInfo.startPoint <= position && SDKManager.getInstance().getAllaudioSrcList().size() != 0 && SDKManager.getInstance().getAudioSyncSrcCount() != 0) {
                                    if (SDKManager.getInstance().getAllaudioSrcList().size() == SDKManager.getInstance().getAudioSyncSrcCount())
                                        GlobalDataManager.getInstance().chapterAudioEnded();
                                }
                            }
                        }
                    } else {
                        this.pauseAudioSync();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Codes from the read-aloud controller: 1 plays once a player exists, 2 pauses and shows the
     * play glyph, 3 stops and clears the sync rect, 4 prepares the player and starts the progress
     * loop.
     */
    @Override
    public void ReadAloudStateChanged(int what) {
        switch (what) {
            case 1:
                playWhenReady();
                Log.d("State called :", " play");
                break;
            case 2:
                // Synchronized on this instance like playAudio and pauseAudio, so a pause cannot
                // interleave with a toggle on another thread.
                synchronized (this) {
                    if (mediaPlayer != null) {
                        if (playButton != null) {
                            playButton.setText(PlayerUIConstants.VIDEO_PLAY_TEXT);
                        }
                        mediaPlayer.pause();
                        Log.d("State called :", " pause");
                    }
                }
                break;
            case 3:
                close();
                Log.d("State called :", " stop");
                GlobalDataManager.getInstance().setCurrAudioSyncRect(null);
                break;
            case 4:
                try {
                    // A failure to prepare is only printed; setProgress is then skipped and no
                    // progress loop starts.
                    mediaPlayer.prepare();
                    setProgress();
                    Log.d("State called :", " prepare n start");
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * Inflates the player layout, wires the drag handle and, when no player is currently playing,
     * sets up the audio source, seek bar and sync words before starting playback. If a shared
     * player is already playing, only the views are inflated and no listeners are attached.
     */
    public void buildView(int layoutResource) {
        // Uses the configured font file when one is set, otherwise a bundled font file; the play,
        // close and drag buttons draw their icons with this typeface.
        String resourceDir = Utils.getFontFilePath();
        if (resourceDir != null && !resourceDir.isEmpty()) {
            typeface = Typefaces.get(context, resourceDir);
        } else {
            typeface = Typefaces.get(context, "kitabooread.ttf");
        }
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        rootView = mInflater.inflate(layoutResource, null);
        playButton = rootView.findViewById(R.id.play);
        closeButton = rootView.findViewById(R.id.close);
        dragHandle = rootView.findViewById(R.id.draghandle);
        currentTimeView = rootView.findViewById(R.id.currentTime);
        totalTimeView = rootView.findViewById(R.id.totaltime);
        playButton.setTypeface(typeface);
        playButton.setAllCaps(false);
        closeButton.setTypeface(typeface);
        closeButton.setAllCaps(false);
        dragHandle.setTypeface(typeface);
        dragHandle.setAllCaps(false);

        playButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        playButton.setContentDescription(context.getResources().getString(R.string.pause_talk_back));

        closeButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        closeButton.setContentDescription(context.getResources().getString(R.string.close_talk_back));
        // Moves the popup with the finger while the handle is dragged; every touch on it also
        // switches the reader into AUDIOMODE.
        dragHandle.setOnTouchListener(new View.OnTouchListener() {
            private int _xDownPosition = 0;
            private int _yDownPosition = 0;
            private int _xRawPosition = 0;
            private int _yRawPosition = 0;

            int x = -120, y = 100;

            public boolean onTouch(final View view, MotionEvent motionEvent) {
                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.AUDIOMODE);
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        _xDownPosition = (int) motionEvent.getX();
                        _yDownPosition = (int) motionEvent.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        _xRawPosition = (int) motionEvent.getRawX();
                        _yRawPosition = (int) motionEvent.getRawY();
                        // x and y are the screen position of the handle's top-left corner; a
                        // finger at raw (500, 300) that went down at (20, 10) inside the handle
                        // gives (480, 290).
                        x = _xRawPosition - _xDownPosition;
                        y = _yRawPosition - _yDownPosition;
                        // Vertical moves are applied only between the screen top and 100 px above
                        // the bottom, and the popup is shifted left by its measured width minus 45
                        // so it stays aligned with the handle; with x 480 and width 400 the
                        // popup's left edge goes to 125.
                        if (y > 0 && y < context.getResources().getDisplayMetrics().heightPixels - 100) {
                            audioPlayerPopup.update(x - audioPlayerPopup.getContentView().getMeasuredWidth() + 45, y, -1, -1, true);
                        }
                        break;
                }

                return true;
            }
        });
        // Setup is skipped while the shared player is playing so an active track is not reset by a
        // second view.
        if (mediaPlayer == null || !mediaPlayer.isPlaying() || mediaPlayer == null) {
            if (linkVo.isExternal()) {
                if (mediaPlayer == null) {
                    // External links use a path or URL, so the player is built and fed the source
                    // directly instead of through a file URI.
                    mediaPlayer = new MediaPlayer();
                }
                if (mediaPlayer != null) {
                    try {
                        mediaPlayer.setDataSource(audioPath);
                        // prepare is synchronous; any failure here is printed and playAudio is
                        // still called with whatever player state exists.
                        mediaPlayer.prepare();
                        mediaPlayer.setOnPreparedListener(mp -> {
                            mp.start();
                            new Handler().postDelayed(() -> {
                                GlobalDataManager.getInstance().audioStarted();
                            }, 100);
                        });
                        // setSeekBar reads the player's duration, so it must run after the source
                        // is prepared.
                        setSeekBar();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    playAudio();
                } else {
                    close();
                }
                onActionListener();
            } else {
                File fileObj = new File(audioPath);

                if (fileObj.exists()) {
                    Log.e("mMediaPlayer", "fileExists");
                    // Makes the local audio file readable for all users before handing its URI to
                    // MediaPlayer.
                    fileObj.setReadable(true, false);
                    if (mediaPlayer == null) {
                        // MediaPlayer.create returns an already prepared player, or null when the
                        // file cannot be opened, which leads to close below.
                        mediaPlayer = MediaPlayer.create(context, Uri.fromFile(fileObj));
                    }
                    Log.e("mMediaPlayer", "mMediaPlayer");
                    if (mediaPlayer != null) {
                        Log.e("mMediaPlayer", "mMediaPlayer not null");
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mediaPlayer) {
                                if(!mediaPlayer.isPlaying()) {
                                    mediaPlayer.start();
                                }
                                Log.e("mMediaPlayer", "onPrepared");
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        GlobalDataManager.getInstance().audioStarted();
                                    }
                                }, 100);
                            }
                        });
                        setSeekBar();
                        // Line-level sync loads words through sortAudioSyncWords; word-level sync
                        // uses prepareAudioSyncWords, which keeps an EPUB list that is already
                        // loaded.
                        if (linkVo.isAudioSync()) {
                            if (linkVo.isLineAudioSync()) {
                                sortAudioSyncWords();
                            } else {
                                prepareAudioSyncWords();
                            }
                        }
                        playAudio();
                    } else {
                        close();
                    }
                } else {
                    // A missing local audio file closes the player and popup instead of playing.
                    close();
                }
                onActionListener();
            }
        }
        Log.e("mMediaPlayer", "buildView");
    }

    /**
     * Can run more than once (completion calls it twice); player teardown happens only while a
     * player exists, and the receiver unregistration tolerates an earlier removal.
     */
    public void close() {
        Log.e("mMediaPlayer", "close");
        if (mediaPlayer != null) {
            // Returns the reader to NAVIGATION mode and clears the playing flag before the player
            // is stopped, so other components see audio as stopped.
            GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
            GlobalDataManager.getInstance().getLocalBookData().setAudioIsPlaying(false);
            mediaPlayer.stop();
            hideHandler.removeCallbacks(hideRunnable);
            // Both scheduled callbacks are removed before release so no progress or hide tick
            // touches the released player.
            progressHandler.removeCallbacks(progressRunnable);
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Dismissal is posted to the UI thread because close can run from player callbacks; this
        // requires the context to be an Activity.
        if (audioPlayerPopup != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    audioPlayerPopup.dismiss();
                }
            });

        }
        try {
            context.unregisterReceiver(configChangeReceiver);
        } catch (IllegalArgumentException ignored) {
        }
    }

    /**
     * Dismisses the popup and drops the reference without touching the player or the receiver.
     */
    public void closeExplictly() {
        if (audioPlayerPopup != null) {
            audioPlayerPopup.dismiss();
            audioPlayerPopup = null;
        }
    }

    /**
     * When nextAudioSyncPageID reports -1, turns on auto-scroll and signals that read-aloud
     * playback on this page has ended.
     */
    public void flipAndPlayNextPageForAutoPlayMode() {
        if (nextAudioSyncPageID() == -1) {
            GlobalDataManager.getInstance().getLocalBookData().setAutoScroll(true);
            GlobalDataManager.getInstance().getLocalBookData().notifyReadAloudPlayingEnd(true);
        }
    }

    public PopupWindow getAudioPlayerPopup() {
        return audioPlayerPopup;
    }

    /**
     * Rebuilds SDKManager's list of the page's AUDIO_SYNC links that belong to the folio now
     * playing, compared ignoring case; the list is cleared first so repeated calls do not
     * duplicate entries, and a null source leaves it empty.
     */
    public void getCurrentPageAllAudioLinks() {
        ArrayList<LinkVO> currentPageAudioSyncList = SDKManager.getInstance().getCurrentPageAudioSyncList();

        SDKManager.getInstance().getCurrentPageAudioLinkList().clear();

        if (currentPageAudioSyncList != null) {
            for (LinkVO audioLink : currentPageAudioSyncList) {
                if (audioLink.getType() == LinkVO.LinkType.AUDIO_SYNC && audioLink.getFolioID().equalsIgnoreCase(SDKManager.getInstance().getCurrentAudioPlayingFolioID())) {
                    SDKManager.getInstance().getCurrentPageAudioLinkList().add(audioLink);
                }
            }
        }
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Formats milliseconds as MM:SS, with an HH: prefix only when hours are above zero; 65000
     * gives "01:05" and 3725000 gives "01:02:05".
     */
    public String getUpdatedTime(long millis) {
        StringBuffer buf = new StringBuffer();
        int hours = (int) (millis / (1000 * 60 * 60));
        int minutes = (int) ((millis % (1000 * 60 * 60)) / (1000 * 60));
        int seconds = (int) (((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000);
        if (hours > 0) {
            buf = buf.append(String.format("%02d", hours)).append(":");
        }
        buf.append(String.format("%02d", minutes)).append(":").append(String.format("%02d", seconds));
        return buf.toString();
    }

    public View getView() {
        return rootView;
    }

    public String getmFolioId() {
        return folioId;
    }

    public int nextAudioSyncPageID() {
        GlobalDataManager.getInstance().getLocalBookData().getCurrentPageID();
        return -1;
    }

    /**
     * Attaches the close and play button handlers and, when a player exists at call time, its
     * completion handler; buildView and playAudio call this after creating a player.
     */
    public void onActionListener() {
        // Close stops the shared player, resets the last read-aloud type, turns off auto-play and
        // tells the listener the link's audio state changed.
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                close();
                GlobalDataManager.getInstance().getLocalBookData().setLastReadAloudType();
                GlobalDataManager.getInstance().setAutoPlay(false);
                audioControlListener.AudioStateChanged(linkView);
            }
        });

        // The play button toggles: playAudio pauses a playing player and starts a paused one.
        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                playAudio();
            }
        });

        if (mediaPlayer != null) {
            // On completion the UI is reset to the start, the sync rect cleared, the player
            // released, and playback moves on according to link and book type.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.d("TAG", "OnCompletion");

                    // The popup is closed here only when the show_audio_popup resource flag is on
                    // and a popup exists.
                    if (context.getResources().getBoolean(R.bool.show_audio_popup)) {
                        if (audioPlayerPopup != null) {
                            close();
                            GlobalDataManager.getInstance().getLocalBookData().setLastReadAloudType();
                        }
                    }
                    audioControlListener.AudioStateChanged(linkView);
                    if (progressHandler != null) {
                        progressHandler.removeCallbacks(progressRunnable);
                    }
                    if (seekBar != null) {
                        seekBar.setProgress(0);
                    }
                    if (currentTimeView != null) {
                        currentTimeView.setText("00:00");
                    }
                    if (playButton != null) {
                        playButton.setText(PlayerUIConstants.VIDEO_PLAY_TEXT);
                    }
                    GlobalDataManager.getInstance().setCurrAudioSyncRect(null);
                    // For plain AUDIO links the 1-based link sequence advances and the listener is
                    // asked for the page's audio sync list, so the next link on the page can be
                    // played.
                    if (linkVo.getType().equals(LinkVO.LinkType.AUDIO)) {
                        SDKManager.getInstance().setLinkSequence(SDKManager.getInstance().getLinkSequence() + 1);
                        Log.d("JANEDOE", "" + SDKManager.getInstance().getLinkSequence());
                        audioControlListener.getCurrentPageAudioSyncList(SDKManager.getInstance().getCurrentAudioPlayingFolioID());
                        SDKManager.getInstance().setAudioSyncCompleted(true);
                    }
                    close();
                    if (bookType == EBookType.FIXEDEPUB)
                        audioControlListener.playNextAudio();
                    // Dropping the REFLOWEPUB word list makes the next playback reload it from
                    // SDKManager's last audio source before GlobalDataManager is told the audio
                    // ended.
                    if (bookType == EBookType.REFLOWEPUB) {
                        if (readAloudWordList != null) {
                            readAloudWordList = null;
                        }
                        GlobalDataManager.getInstance().audioEnded();
                    }
                }
            });

        }
    }

    /**
     * Returning false tells MediaPlayer the error was not handled, which leads it to call the
     * completion listener.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * Pauses only a playing player and shows the play glyph; unlike pauseAudioSync it also
     * switches the reader into AUDIOMODE.
     */
    public void pauseAudio() {
        GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.AUDIOMODE);
        synchronized (this) {

            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                if (playButton != null) {
                    playButton.setText(context.getResources().getString(R.string.online_audio_play_icon));
                }
                mediaPlayer.pause();
            }
        }
    }

    /**
     * Used by highlightCurrentWord when word highlighting does not apply; leaves the reader mode
     * unchanged.
     */
    public void pauseAudioSync() {
        synchronized (this) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                if (playButton != null) {
                    playButton.setText(context.getResources().getString(R.string.online_audio_play_icon));
                }
                mediaPlayer.pause();
            }
        }
    }

    /**
     * Toggles playback of the shared player, or creates one when none exists. Starting reapplies
     * the stored speed, applies a pending tapped-word seek and starts the progress loop; a newly
     * created player is not started until the next call.
     */
    public void playAudio() {
        GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.AUDIOMODE);
        synchronized (this) {
            Log.e("mMediaPlayer", "playAudio");
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    if (playButton != null) {
                        playButton.setText(context.getResources().getString(R.string.online_audio_play_icon));
                        playButton.setContentDescription(context.getResources().getString(R.string.play_talk_back));
                    }
                    mediaPlayer.pause();
                } else {
                    if (playButton != null) {
                        playButton.setText("K");
                        playButton.setContentDescription(context.getResources().getString(R.string.pause_talk_back));
                    }

                    mediaPlayer.start();
                    // PlaybackParams needs API 23, so the stored speed is reapplied only there;
                    // starting resets nothing else.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        setLastAudioPlaySpeed();
                    }

                    // A tap on a word sets SDKManager's tapped flag; the seek to seekPositionMs
                    // happens once and the flag is cleared so later plays resume normally.
                    if (bookType == EBookType.REFLOWEPUB || bookType == EBookType.FIXEDEPUB) {
                        if (SDKManager.getInstance().isAudioTextTapped()) {
                            mediaPlayer.seekTo(seekPositionMs);
                            SDKManager.getInstance().setAudioTextTapped(false);
                        }
                    }
                    if (bookType == EBookType.FIXEDKITABOO) {
                        if (SDKManager.getInstance().isAudioTextTapped()) {
                            mediaPlayer.seekTo(seekPositionMs);
                            SDKManager.getInstance().setAudioTextTapped(false);
                        }
                    }
                    setProgress();
                }
            } else {
                // Creates a new player prepared on this link's audio, as buildView does, so the
                // next play request starts it and its completion releases it.
                mediaPlayer = MediaPlayer.create(context, linkVo.isExternal() ? Uri.parse(audioPath) : Uri.fromFile(new File(audioPath)));
                onActionListener();
            }
        }
    }

    /**
     * Only records the target, for example 2.5 s becomes 2500 ms; the seek happens on the next
     * playAudio while the tapped flag is set.
     */
    public void playAudioOnTime(float time) {
        seekPositionMs = (int) (time * 1000);
    }

    /**
     * Like playAudio, but a present player is started even if it is already playing, never paused;
     * used to resume after a configuration change.
     */
    public void playAudioOnconfigChange() {
        GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.AUDIOMODE);
        synchronized (this) {
            Log.e("mMediaPlayer", "playAudio");
            if (mediaPlayer != null) {
                if (playButton != null) {
                    playButton.setText("K");
                    playButton.setContentDescription(context.getResources().getString(R.string.pause_talk_back));
                }
                mediaPlayer.start();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    setLastAudioPlaySpeed();
                }

                if (bookType == EBookType.REFLOWEPUB || bookType == EBookType.FIXEDEPUB) {
                    if (SDKManager.getInstance().isAudioTextTapped()) {
                        mediaPlayer.seekTo(seekPositionMs);
                        SDKManager.getInstance().setAudioTextTapped(false);
                    }
                }
                if (bookType == EBookType.FIXEDKITABOO) {
                    if (SDKManager.getInstance().isAudioTextTapped()) {
                        mediaPlayer.seekTo(seekPositionMs);
                        SDKManager.getInstance().setAudioTextTapped(false);
                    }
                }
                setProgress();
            } else {
                mediaPlayer = MediaPlayer.create(context, linkVo.isExternal() ? Uri.parse(audioPath) : Uri.fromFile(new File(audioPath)));
                onActionListener();
            }
        }
    }

    public void playCurrentPageForReadToMeMode() {
        GlobalDataManager.getInstance().getLocalBookData().notifyReadAloudPlayingEnd(true);
    }

    /**
     * linkSequence is 1-based, so sequence 3 selects index 2 of the page's audio sync list as the
     * next link, then turns on auto-play.
     */
    public void playReadAloudNextLinkOnCurrentPage() {
        SDKManager.getInstance().setTocSelectLinkId(SDKManager.getInstance().getCurrentPageAudioSyncList().get(SDKManager.getInstance().getLinkSequence() - 1).getLinkID());
        SDKManager.getInstance().setAutoPlay(true);
    }

    /**
     * Stores the target like playAudioOnTime and also seeks immediately when a player exists, for
     * example 1.25 s seeks to 1250 ms.
     */
    public void seekTo(float time) {
        seekPositionMs = (int) (time * 1000);
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(seekPositionMs);
        }
    }

    public void setAudioControlListener(AudioAutoPlayControlListener audioControlListener) {
        this.audioControlListener = audioControlListener;
    }

    public void setAudioPlayerPopup(PopupWindow audioPlayerPopup) {
        this.audioPlayerPopup = audioPlayerPopup;
    }

    /**
     * Shows the popup with its top-left at the screen centre, then moves it to the corner or
     * centre chosen by popupPosition; any exception is swallowed.
     */
    public void setAudioPlayerPosition() {
        final Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        try {
            Point size = new Point();
            display.getSize(size);
            final Point center = new Point(size.x / 2, size.y / 2);

            if (audioPlayerPopup != null) {
                audioPlayerPopup.showAtLocation(new View(context), Gravity.TOP | Gravity.LEFT, center.x, center.y);
                // Runs after the popup is shown, when its content view's measured width and height
                // are used for placement.
                getView().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // 0 insets from the top-left by a dimension resource, 1 is top-right, 2
                        // bottom-left, 3 bottom-right within the pages container, 4 centres the
                        // popup on the screen centre; other values leave it where it was shown.
                        if (popupPosition == 0) {
                            center.x = (int) context.getResources().getDimension(R.dimen.highlightpopup_btn_height);
                            center.y = (int) context.getResources().getDimension(R.dimen.highlightpopup_btn_height);
                        } else if (popupPosition == 1) {
                            center.x = GlobalDataManager.getInstance().getPagesContainerWidth() - audioPlayerPopup.getContentView().getMeasuredWidth();
                            center.y = 5;
                        } else if (popupPosition == 2) {
                            center.x = 5;
                            center.y = GlobalDataManager.getInstance().getPagesContainerHeight() - audioPlayerPopup.getContentView().getMeasuredHeight();
                        } else if (popupPosition == 3) {
                            center.x = GlobalDataManager.getInstance().getPagesContainerWidth() - audioPlayerPopup.getContentView().getMeasuredWidth();
                            center.y = GlobalDataManager.getInstance().getPagesContainerHeight() - audioPlayerPopup.getContentView().getMeasuredHeight();
                        } else if (popupPosition == 4) {
                            center.x -= audioPlayerPopup.getContentView().getMeasuredWidth() / 2;
                            center.y -= audioPlayerPopup.getContentView().getMeasuredHeight() / 2;
                        }

                        audioPlayerPopup.update(center.x, center.y, -1, -1);
                    }
                }, 1);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Publishes a speed label for 0.5, 0.75, 1.0, 1.25, 1.75 and 2.0, stores the speed in
     * SDKManager and applies it on API 23 and above; any other value is stored and applied without
     * a label notice.
     */
    public void setAudioSpeed(float speed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mediaPlayer != null) {
            if (speed == 0.5f) {
                GlobalDataManager.getInstance().audioSpeedChanged(AudioSpeed.SLOW);
            } else if (speed == 0.75f) {
                GlobalDataManager.getInstance().audioSpeedChanged(AudioSpeed.SLOW_NORMAL);
            } else if (speed == 1.0f) {
                GlobalDataManager.getInstance().audioSpeedChanged(AudioSpeed.NORMAL);
            } else if (speed == 1.25f) {
                GlobalDataManager.getInstance().audioSpeedChanged(AudioSpeed.MEDIUM);
            } else if (speed == 1.75f) {
                GlobalDataManager.getInstance().audioSpeedChanged(AudioSpeed.MEDIUM_FAST);
            } else if (speed == 2.0f) {
                GlobalDataManager.getInstance().audioSpeedChanged(AudioSpeed.FAST);
            }
            SDKManager.getInstance().setLastAudioSpeed(speed);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (mediaPlayer != null) {
                    if (mediaPlayer.getPlaybackParams() != null) {
                        mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
                    } else {
                        mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
                    }
                }
            }
        }
    }

    /**
     * Records the link globally and resolves audioPath: external links use filePath unchanged,
     * local files go through ConversionUtils when present, and filePath is the fallback when
     * resolution yields null or throws.
     */
    public void setData(String filePath, LinkVO linkVo, String baseUrl) {
        this.linkVo = linkVo;
        GlobalDataManager.getInstance().setmCurrentLinkVo(linkVo);
        if (linkVo.isExternal()) {
            audioPath = filePath;
        } else {
            try {
                // an existing local file is resolved through ConversionUtils, otherwise the given path is used
                File f = new File(filePath);
                if (f.exists()) {
                    switch (bookType) {
                        case FIXEDKITABOO:
                            // FIXEDKITABOO books pass baseUrl joined with the file name, EPUB
                            // books only the file name.
                            audioPath = (String) ConversionUtils.getAssetFromPath(context, filePath, 0, baseUrl + f.getName());
                            break;
                        case REFLOWEPUB:
                            audioPath = (String) ConversionUtils.getAssetFromPath(context, filePath, 0, f.getName());
                            break;
                        case FIXEDEPUB:
                            audioPath = (String) ConversionUtils.getAssetFromPath(context, filePath, 0, f.getName());
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (audioPath == null) {
                audioPath = filePath;
            }
        }
    }

    /**
     * Seconds value compared with the playback position in highlightCurrentWord.
     */
    public void setEndTime(float endTime) {
        this.endTime = endTime;
    }

    /**
     * Reapplies the speed kept in SDKManager so a new or restarted player plays at the user's last
     * choice.
     */
    public void setLastAudioPlaySpeed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mediaPlayer != null) {
                if (mediaPlayer.getPlaybackParams() != null) {
                    mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(SDKManager.getInstance().getLastAudioSpeed()));
                } else {
                    mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(SDKManager.getInstance().getLastAudioSpeed()));
                }
            }
        }

    }

    public void setLinkView(View linkView) {
        this.linkView = linkView;
    }

    /**
     * Steps through 0.5, 0.75, 1.0, 1.5 and 2.0: a negative increment moves one step down,
     * anything else one step up, so only its sign matters. At 1.0 with -1 the speed becomes 0.75
     * and SLOW_NORMAL is published.
     */
    public void setPlayerSpeed(double increment) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mediaPlayer != null) {
            // A speed of 0 from the player's params falls back to the speed stored in SDKManager.
            double speed = mediaPlayer.getPlaybackParams().getSpeed() == 0.0f ? SDKManager.getInstance().getLastAudioSpeed() : mediaPlayer.getPlaybackParams().getSpeed();
            // Speeds off the ladder, such as 1.25, jump to 0.5 when stepping down and to 2.0 when
            // stepping up.
            if (increment < 0) {
                if (speed == 2.0f) {
                    speed = 1.5f;
                    GlobalDataManager.getInstance().audioSpeedChanged(AudioSpeed.MEDIUM);
                } else if (speed == 1.5f) {
                    speed = 1.0f;
                    GlobalDataManager.getInstance().audioSpeedChanged(AudioSpeed.NORMAL);
                } else if (speed == 1.0f) {
                    speed = 0.75f;
                    GlobalDataManager.getInstance().audioSpeedChanged(AudioSpeed.SLOW_NORMAL);
                } else if (speed == 0.75f) {
                    speed = 0.5f;
                    GlobalDataManager.getInstance().audioSpeedChanged(AudioSpeed.SLOW);
                } else {
                    speed = 0.5f;
                    GlobalDataManager.getInstance().audioSpeedChanged(AudioSpeed.SLOW);
                }
            } else {
                if (speed == 0.5f) {
                    speed = 0.75f;
                    GlobalDataManager.getInstance().audioSpeedChanged(AudioSpeed.SLOW_NORMAL);
                } else if (speed == 0.75f) {
                    speed = 1.0f;
                    GlobalDataManager.getInstance().audioSpeedChanged(AudioSpeed.NORMAL);
                } else if (speed == 1.0f) {
                    speed = 1.5f;
                    GlobalDataManager.getInstance().audioSpeedChanged(AudioSpeed.MEDIUM);
                } else if (speed == 1.5f) {
                    speed = 2.0f;
                    GlobalDataManager.getInstance().audioSpeedChanged(AudioSpeed.FAST);
                } else {
                    speed = 2.0f;
                    GlobalDataManager.getInstance().audioSpeedChanged(AudioSpeed.FAST);
                }
            }
            SDKManager.getInstance().setLastAudioSpeed((float) speed);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (mediaPlayer != null) {
                    if (mediaPlayer.getPlaybackParams() != null) {
                        mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed((float) speed));
                    } else {
                        mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed((float) speed));
                    }
                }
            }
        }
    }

    /**
     * Here the argument is the target speed itself. With a player on API 23 and above, 0.5, 1.0
     * and 1.5 are kept and any other value becomes 2.0; 0.5 is published as NORMAL, 1.0 as MEDIUM,
     * 1.5 and the rest as FAST. Without a player the raw value is stored.
     */
    public void setPlayerSpeedFixedEPub(double increment) {
        double speed = (float) increment;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mediaPlayer != null) {
            if (speed == 0.5f) {
                speed = 0.5f;
                GlobalDataManager.getInstance().audioSpeedChanged(AudioSpeed.NORMAL);
            } else if (speed == 1.0f) {
                speed = 1.0f;
                GlobalDataManager.getInstance().audioSpeedChanged(AudioSpeed.MEDIUM);
            } else if (speed == 1.5f) {
                speed = 1.5f;
                GlobalDataManager.getInstance().audioSpeedChanged(AudioSpeed.FAST);
            } else {
                speed = 2.0f;
                GlobalDataManager.getInstance().audioSpeedChanged(AudioSpeed.FAST);
            }
        }

        SDKManager.getInstance().setLastAudioSpeed((float) speed);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mediaPlayer != null) {
                if (mediaPlayer.getPlaybackParams() != null) {
                    mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed((float) speed));
                } else {
                    mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed((float) speed));
                }
            }
        }
    }

    /**
     * Notifies the listener, refreshes the seek bar and time labels, runs highlighting, then
     * schedules itself 100 ms later; the loop continues only while the player is playing, giving
     * about ten updates per second.
     */
    public void setProgress() {
        if (audioControlListener != null) {
            audioControlListener.setProgress();
        }
        // Seek bar and time labels are refreshed only in manual playback, not in read-aloud
        // auto-play, read-to-me or let-me-read modes.
        if (!GlobalDataManager.getInstance().getLocalBookData().isIsReadAloudAutoPlay() && !GlobalDataManager.getInstance().getLocalBookData().isReadToMe() && !GlobalDataManager.getInstance().getLocalBookData().isLetMeRead()) {
            if (seekBar == null) {
                seekBar = rootView.findViewById(R.id.seekbar);
            }
            seekBar.setProgress(mediaPlayer.getCurrentPosition());
            totalTimeView.setText(getUpdatedTime(mediaPlayer.getDuration()));
            currentTimeView.setText(getUpdatedTime(mediaPlayer.getCurrentPosition()));
        }
        highlightCurrentWord();
        // Each tick also clears SDKManager's tap and swipe-in-progress flags through
        // resetTapState.
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    resetTapState();
                    setProgress();
                }
            }
        };
        progressHandler.postDelayed(progressRunnable, 100);
    }

    /**
     * Requires rootView from buildView and a prepared player; the seek bar's maximum is the
     * duration in milliseconds, so getCurrentPosition can be used as progress directly.
     */
    public void setSeekBar() {
        seekBar = rootView.findViewById(R.id.seekbar);
        // Visibility comes from the second constructor's flags; with the first constructor the
        // seek bar, times and drag handle stay hidden.
        seekBar.setVisibility(seekBarVisible ? View.VISIBLE : View.GONE);
        totalTimeView.setVisibility(timeVisible ? View.VISIBLE : View.GONE);
        currentTimeView.setVisibility(timeVisible ? View.VISIBLE : View.GONE);

        dragHandle.setVisibility(dragHandleVisible ? View.VISIBLE : View.GONE);

        seekBar.setMax(mediaPlayer.getDuration());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek the player; progress set by setProgress arrives with
                // fromUser false and is ignored.
                if (fromUser) {
                    mediaPlayer.seekTo(progress);
                    LinkAudioView.this.seekBar.setProgress(progress);

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Playback pauses for the whole drag, and on release it resumes and the progress
                // loop restarts.
                mediaPlayer.pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                playButton.setText("K");
                mediaPlayer.start();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 100);
                setProgress();
            }
        });
    }

    /**
     * Applies the given speed directly on API 23 and above without storing it in SDKManager or
     * publishing a label.
     */
    public void setSpeed(Float speed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mediaPlayer.getPlaybackParams() != null) {
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
            } else {
                mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
            }
        }

    }

    public void setmFolioId(String folioId) {
        this.folioId = folioId;
    }

    /**
     * Acts only for FIXEDKITABOO books: configuration changes reposition the popup unless
     * read-aloud auto-play or read-to-me is on, the home action closes the player, and an
     * orientation action closes it if an external markup was clicked or otherwise unregisters the
     * receiver.
     */
    BroadcastReceiver configChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (bookType == EBookType.FIXEDKITABOO) {
                if (intent.getAction().equals(android.content.Intent.ACTION_CONFIGURATION_CHANGED)) {
                    if (!GlobalDataManager.getInstance().getLocalBookData().isIsReadAloudAutoPlay() && !GlobalDataManager.getInstance().getLocalBookData().isReadToMe())
                        setAudioPlayerPosition();
                } else if (intent.getAction().equalsIgnoreCase(Intent.CATEGORY_HOME)) {
                    close();
                } else if (intent.getAction().contains(".com.rentalio.bookreader.views.link.LinkAudioView.onChangeOrientation")) {
                    if (GlobalDataManager.getInstance().getLocalBookData().isExternalMarkUpClicked()) {
                        close();
                    } else
                        LinkAudioView.this.context.unregisterReceiver(configChangeReceiver);
                }
            }
        }
    };

    /**
     * Clears SDKManager's tap and last-swipe-audio flags, only when they are set, once playback is
     * confirmed to be running.
     */
    private void resetTapState() {
        if (SDKManager.getInstance().isTapInProgress())
            SDKManager.getInstance().setTapInProgress(false);
        if (SDKManager.getInstance().isLastSwipeAudioInProgress())
            SDKManager.getInstance().setLastSwipeAudioInProgress(false);
    }

    /**
     * Replaces the global sentence rectangle list with the rectangles of every word in the group,
     * each tagged with the page ID, and publishes it; an unknown groupId publishes an empty list.
     */
    private void highlightGroupRects(int groupId, int pageId) {
        ArrayList<AudioSyncWordInfo> sentenceList = (ArrayList<AudioSyncWordInfo>) sentenceGroups.get(groupId);
        if (GlobalDataManager.getInstance().getSentenceAsRectList() != null)
            GlobalDataManager.getInstance().getSentenceAsRectList().clear();
        if (sentenceList != null && sentenceList.size() > 0) {
            for (AudioSyncWordInfo syncWordInfo : sentenceList) {
                GlobalDataManager.getInstance().getSentenceAsRectList().add(new Pair<Long, RectF>(Long.valueOf(pageId), syncWordInfo.rectWord));
            }
        }
        GlobalDataManager.getInstance().sentenceCurrAudioSyncRect(GlobalDataManager.getInstance().getSentenceAsRectList());
    }

    /**
     * Groups words by groupId, keeping their incoming order within each group; words with groupId
     * 0 or below are left out. IDs [1, 1, 0, 2] give {1: [w0, w1], 2: [w3]}.
     */
    private HashMap groupWordsById(ArrayList<AudioSyncWordInfo> list) {
        HashMap groupMap = new HashMap();
        if (list != null && list.size() > 0) {
            for (AudioSyncWordInfo info : list) {
                if (info.groupId > 0) {
                    if (groupMap.get(info.groupId) != null) {
                        ArrayList<AudioSyncWordInfo> sentenceList = (ArrayList<AudioSyncWordInfo>) groupMap.get(info.groupId);
                        sentenceList.add(info);
                        groupMap.put(info.groupId, sentenceList);
                    } else {
                        ArrayList<AudioSyncWordInfo> sentenceList = new ArrayList<>();
                        sentenceList.add(info);
                        groupMap.put(info.groupId, sentenceList);
                    }
                }
            }
        }
        return groupMap;
    }

    /**
     * Speed labels published through GlobalDataManager; toString returns the display label rather
     * than the constant name.
     */
    public enum AudioSpeed {
        VERY_SLOW("0.25"), SLOW("0.5x"), SLOW_NORMAL("0.75x"), NORMAL("1.0x"), MEDIUM("1.5x"), MEDIUM_FAST("1.75x"), FAST("2.0x");

        private String label;

        private AudioSpeed(String label) {
            this.label = label;
        }

        public String toString() {
            return label;
        }
    }

}
