/*
 * A view that drives the audio book through an ExoPlayer supplied later by setPlayer; until then
 * the prepared flag stops every player call. Play, pause, seeks and chapter jumps all end in play
 * or pause. These start or stop a once-a-second updater that refreshes the seek bar, the time and
 * the playing chapter. Each change of chapter or playing state is pushed to HDAudioTOCController
 * so its chapter list matches. Speed and sleep-timer choices come from popup lists, and bookmarks
 * are added through the same controller.
 */
package com.rentalio.bookreader.views.audiobook;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.rentalio.bookreader.views.audiobook.adapter.AudioBookPagerAdapter;
import com.rentalio.bookreader.views.audiobook.adapter.NarrationSpeedAdapter;
import com.rentalio.bookreader.views.audiobook.adapter.SleepTimerAdapter;
import com.rentalio.bookreader.views.audiobook.controllers.HDAudioTOCController;
import com.rentalio.bookreader.views.audiobook.controllers.HDNarrationSpeedController;
import com.rentalio.bookreader.views.audiobook.controllers.IHDAudioTOCControllerCallBacks;
import com.rentalio.bookreader.views.audiobook.controllers.IHDNarrationSpeedCallBack;
import com.rentalio.bookreader.views.audiobook.model.AudioNarrationSpeedModel;
import com.rentalio.bookreader.views.audiobook.model.AudioSleepTimerModel;
import com.rentalio.bookreader.views.audiobook.model.Content;
import com.rentalio.bookreader.views.audiobook.model.HDAudioBookModel;
import com.rentalio.bookreader.views.audiobook.model.TocItem;
import com.rentalio.bookreader.views.audiobook.theme.AudioVideoBookThemeController;
import com.rentalio.bookreader.views.audiobook.theme.PopUpAudioVideo;
import com.rentalio.bookreader.views.audiobook.views.AudioBookMarkFragment;
import com.rentalio.bookreader.views.audiobook.views.AudioBookSeekBar;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.epubreader.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The player of an audio book: plays the book's audio file through the player of the audio book
 * service (AudioBookService's ExoPlayer, handed in once the service is bound), shows the playing chapter and the
 * time, moves between chapters (their start second is the number after "=" in the chapter's url),
 * changes the narration speed, sets a sleep timer that pauses the narration, and keeps bookmarks
 * of the playing second. Chapters and bookmarks are listed in two tabs.
 */
public class CustomAudioBookPlayers extends RelativeLayout implements IHDAudioTOCControllerCallBacks,
        IHDNarrationSpeedCallBack, Player.EventListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Fixed view id for the pager; a pager whose pages are fragments needs a container id for
     * them.
     */
    private static final int PAGER_ID = 0x0A0B0C01;

    private final FragmentActivity activity;
    private final HDAudioBookModel model;
    private final String bookTitle;
    /**
     * Main-thread handler: the progress updater and the sleep timer both run on it, so they may
     * touch the views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Belongs to the audio book service; null until setPlayer and again after release.
     */
    private SimpleExoPlayer mediaPlayer;
    /**
     * True only between setPlayer and release; every use of mediaPlayer checks it first.
     */
    private boolean prepared;
    /**
     * Index into getChapters(); changed by chapter jumps, seeks and updateProgress as playback
     * crosses chapter starts.
     */
    private int playingChapter = 0;
    /**
     * Index into the narration speed list; setPlayer applies it once the player arrives.
     */
    private int speedPosition = 2;
    /**
     * Index into the sleep-timer list, passed to its popup as the selected entry; reset to 0 when
     * the timer fires.
     */
    private int sleepTimerPosition = 0;
    private boolean sleepTimerSet;
    private TextView titleView;
    private TextView chapterView;
    private TextView timeView;
    private TextView playPauseView;
    private TextView speedView;
    private AudioBookSeekBar seekBar;
    private AudioBookPagerAdapter pagerAdapter;
    private ViewPager pager;

    /**
     * Refreshes the progress and reposts itself one second later while playback continues. Once
     * playback stops it does not repost, and pause, end of playback and release also remove it.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (isPlaying()) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    private final Runnable sleepRunnable = new Runnable() {
        @Override
        public void run() {
            // The timer has fired, so its state is cleared before pausing; the next popup then
            // shows entry 0 as selected.
            sleepTimerSet = false;
            sleepTimerPosition = 0;
            pause();
        }
    };

    public CustomAudioBookPlayers(FragmentActivity activity, HDAudioBookModel model,
                                  String bookTitle, Typeface typeface) {
        super(activity);
        this.activity = activity;
        this.model = model;
        this.bookTitle = bookTitle;
        // The controllers are set up before the views and before publishChapters, which reports to
        // HDAudioTOCController.
        HDAudioTOCController.init(activity, typeface, this);
        HDNarrationSpeedController.addCallBack(this);
        buildViews();
        publishChapters();
    }

    private void buildViews() {
        setBackgroundColor(Color.WHITE);
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        titleView = text(bookTitle, 20);
        column.addView(titleView);
        chapterView = text("", 16);
        column.addView(chapterView);
        seekBar = new AudioBookSeekBar(getContext());
        seekBar.setOnSeekBarChangeListener(this);
        column.addView(seekBar);
        timeView = text("00:00", 14);
        column.addView(timeView);

        LinearLayout controls = new LinearLayout(getContext());
        controls.setOrientation(LinearLayout.HORIZONTAL);
        controls.setGravity(Gravity.CENTER);
        // Previous and next chapter; playChapter ignores positions before the first chapter or
        // past the last.
        controls.addView(button("|<", new OnClickListener() {
            @Override
            public void onClick(View v) {
                playChapter(playingChapter - 1);
            }
        }));
        playPauseView = button(">", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying()) {
                    pause();
                } else {
                    play();
                }
            }
        });
        controls.addView(playPauseView);
        controls.addView(button(">|", new OnClickListener() {
            @Override
            public void onClick(View v) {
                playChapter(playingChapter + 1);
            }
        }));
        // Starting label only; setSpeed replaces it with the chosen entry's text.
        speedView = button(getResources().getString(R.string.speed_1x), new OnClickListener() {
            @Override
            public void onClick(View v) {
                openSpeedPopUp();
            }
        });
        controls.addView(speedView);
        controls.addView(button(getResources().getString(R.string.audio_sleepmode_off), new OnClickListener() {
            @Override
            public void onClick(View v) {
                openSleepTimerPopUp();
            }
        }));
        controls.addView(button(getResources().getString(R.string.toc_bookmark), new OnClickListener() {
            @Override
            public void onClick(View v) {
                addBookMark();
            }
        }));
        column.addView(controls);

        pager = new ViewPager(getContext());
        pager.setId(PAGER_ID);
        // The pages come from the activity's fragment manager, which is where refreshBookMarks
        // looks for the bookmark fragment.
        pagerAdapter = new AudioBookPagerAdapter(getContext(), activity.getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        // Height 0 with weight 1: the pager takes whatever height the other rows leave.
        column.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    private TextView text(String value, int size) {
        TextView view = new TextView(getContext());
        view.setText(value);
        view.setTextSize(size);
        view.setTextColor(Color.DKGRAY);
        view.setPadding(16, 8, 16, 8);
        return view;
    }

    private TextView button(String label, OnClickListener listener) {
        TextView view = text(label, 16);
        view.setOnClickListener(listener);
        return view;
    }

    /** The service's player, which has the book's audio file to play. */
    public void setPlayer(SimpleExoPlayer player) {
        mediaPlayer = player;
        // Listens for state changes, then applies the stored speed so that a choice made before
        // the player arrived takes effect.
        mediaPlayer.addListener(this);
        prepared = true;
        setSpeed(speedPosition);
    }

    public SimpleExoPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public boolean isPlaying() {
        // Playing means play was requested and the end was not reached; a player still buffering
        // after play counts as playing.
        return prepared && mediaPlayer.getPlayWhenReady() && mediaPlayer.getPlaybackState() != Player.STATE_ENDED;
    }

    public void play() {
        if (!prepared) {
            return;
        }
        // After the end, playing restarts from the beginning.
        if (mediaPlayer.getPlaybackState() == Player.STATE_ENDED) {
            mediaPlayer.seekTo(0);
        }
        mediaPlayer.setPlayWhenReady(true);
        playPauseView.setText("||");
        // Removed before posting, so repeated play calls never leave two updater loops running.
        handler.removeCallbacks(progressUpdater);
        handler.post(progressUpdater);
        publishChapters();
    }

    public void pause() {
        if (prepared) {
            mediaPlayer.setPlayWhenReady(false);
        }
        playPauseView.setText(">");
        handler.removeCallbacks(progressUpdater);
        // One last refresh so the seek bar and time show where playback stopped.
        updateProgress();
        publishChapters();
    }

    public List<TocItem> getChapters() {
        // Never null: a missing model or table of contents gives an empty list, which turns
        // chapter jumps into no-ops.
        return model != null && model.getToc() != null ? model.getToc() : new ArrayList<TocItem>();
    }

    public int getPlayingChapter() {
        return playingChapter;
    }

    /** The second a chapter starts at (the number after "=" in its url). */
    public static int chapterStart(TocItem item) {
        String url = item.getUrl();
        // Takes the text after the last '='. A url ending "=95.7" gives 95, because the float is
        // cut toward zero; a null url, no '=' or unparsable text gives 0.
        int index = url == null ? -1 : url.lastIndexOf('=');
        if (index < 0) {
            return 0;
        }
        try {
            return (int) Float.parseFloat(url.substring(index + 1).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Plays the chapter from its start; a position outside the book does nothing.
     */
    public void playChapter(int position) {
        List<TocItem> chapters = getChapters();
        if (position < 0 || position >= chapters.size() || !prepared) {
            return;
        }
        playingChapter = position;
        // ExoPlayer seeks in milliseconds, so the start second is multiplied by 1000.
        mediaPlayer.seekTo(chapterStart(chapters.get(position)) * 1000);
        play();
    }

    /** Seeks to a second of the book and plays from there. */
    public void playFrom(int seconds) {
        if (!prepared) {
            return;
        }
        mediaPlayer.seekTo(seconds * 1000);
        // Finds the chapter the second falls in so the table of contents marks it.
        playingChapter = chapterAt(seconds);
        play();
    }

    /**
     * Returns the last chapter in list order whose start is at or before the second. With starts
     * 0, 120 and 300, second 200 gives 1; a second before every start, or an empty list, gives 0.
     */
    private int chapterAt(int seconds) {
        List<TocItem> chapters = getChapters();
        int found = 0;
        for (int i = 0; i < chapters.size(); i++) {
            if (chapterStart(chapters.get(i)) <= seconds) {
                found = i;
            }
        }
        return found;
    }

    private void updateProgress() {
        if (!prepared) {
            return;
        }
        int position = (int) mediaPlayer.getCurrentPosition();
        // getDuration is negative while the length is unknown, so it is clamped to 0 to keep the
        // seek bar's max valid.
        int duration = (int) Math.max(0, mediaPlayer.getDuration());
        // The seek bar works in milliseconds, the same unit onProgressChanged passes to seekTo.
        seekBar.setMax(duration);
        seekBar.setProgress(position);
        timeView.setText(formatTime(position / 1000) + " / " + formatTime(duration / 1000));
        int chapter = chapterAt(position / 1000);
        // Only a change of chapter is published, not every tick.
        if (chapter != playingChapter) {
            playingChapter = chapter;
            publishChapters();
        }
        List<TocItem> chapters = getChapters();
        // playingChapter now equals chapterAt's result, so it is in range whenever the list is not
        // empty.
        chapterView.setText(chapters.isEmpty() ? "" : chapters.get(playingChapter).getName());
    }

    /**
     * Hours appear only when non-zero: 3725 seconds gives "1:02:05" and 65 gives "01:05".
     */
    private static String formatTime(int seconds) {
        int hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60 % 60, seconds % 60);
    }

    private void publishChapters() {
        // Tells the table of contents the chapter list, which chapter is playing and whether it
        // plays.
        HDAudioTOCController.setChapters(getChapters(), playingChapter, isPlaying());
    }

    // ---- speed

    public int getSpeedPosition() {
        return speedPosition;
    }

    private PopUpAudioVideo popupTheme() {
        return AudioVideoBookThemeController.getInstance(getContext()).getAudioVideoBookPlayerTheme()
                .getAudioVideoBookPlayer().getAllPopups().getPopup();
    }

    private void openSpeedPopUp() {
        final Dialog dialog = new Dialog(getContext());
        RecyclerView list = new RecyclerView(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        NarrationSpeedAdapter adapter = new NarrationSpeedAdapter(getContext(),
                HDNarrationSpeedController.INSTANCE.getAudioNarrationSpeedList(getContext()), speedPosition, popupTheme());
        adapter.setOnSpeedClick(new NarrationSpeedAdapter.NarrationSpeedsClick() {
            @Override
            public void onSpeedClick(int position, AudioNarrationSpeedModel audioNarrationSpeedModel) {
                // The pick is handed to the controller rather than applied here; the constructor
                // registered this view with the controller, and speeds take effect in
                // didTapOnApply.
                HDNarrationSpeedController.applySpeed(position);
                dialog.dismiss();
            }
        });
        list.setAdapter(adapter);
        dialog.setContentView(list);
        dialog.show();
    }

    @Override
    public void didTapOnApply(int position) {
        setSpeed(position);
    }

    @Override
    public void didTapOnCancelSpeed() {
    }

    /**
     * Plays at the speed of the given entry of the narration speed list.
     */
    public void setSpeed(int position) {
        List<AudioNarrationSpeedModel> speeds = HDNarrationSpeedController.INSTANCE.getAudioNarrationSpeedList(getContext());
        // An out-of-range index is ignored and the current speed stays.
        if (position < 0 || position >= speeds.size()) {
            return;
        }
        speedPosition = position;
        speedView.setText(speeds.get(position).getSpeed());
        // Before the player is set, only the label and the index change; setPlayer applies the
        // speed later.
        if (prepared) {
            mediaPlayer.setPlaybackParameters(new PlaybackParameters(speeds.get(position).getSpeedInfo()));
        }
    }

    // ---- sleep timer

    private void openSleepTimerPopUp() {
        final Dialog dialog = new Dialog(getContext());
        RecyclerView list = new RecyclerView(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        final SleepTimerAdapter adapter = new SleepTimerAdapter(this,
                HDNarrationSpeedController.INSTANCE.getSleepTimerModeList(getContext()), sleepTimerPosition, popupTheme());
        adapter.setListener(new SleepTimerAdapter.OnTimerModeClickListener() {
            @Override
            public void onTimerSelected(int position, AudioSleepTimerModel audioSleepTimerModel) {
                adapter.setSelected(position);
                setSleepTimer(position, audioSleepTimerModel);
                dialog.dismiss();
            }
        });
        list.setAdapter(adapter);
        dialog.setContentView(list);
        dialog.show();
    }

    /**
     * Pauses the narration after the entry's minutes; the "off" entry (0) cancels the timer. The
     * custom entry (-1) has no fixed time and changes nothing.
     */
    public void setSleepTimer(int position, AudioSleepTimerModel mode) {
        // A negative value (the custom entry) returns before anything is cancelled, so a running
        // timer keeps going.
        if (mode.getValue() < 0) {
            return;
        }
        // Any pending timer is cancelled first, so at most one pause is ever scheduled.
        handler.removeCallbacks(sleepRunnable);
        sleepTimerPosition = position;
        sleepTimerSet = mode.getValue() > 0;
        if (sleepTimerSet) {
            // Minutes become milliseconds in long arithmetic: 30 minutes posts the pause 1,800,000
            // ms ahead.
            handler.postDelayed(sleepRunnable, mode.getValue() * 60L * 1000L);
        }
    }

    public boolean isSleepTimerSet() {
        return sleepTimerSet;
    }

    // ---- bookmarks

    /**
     * Bookmarks the playing second of the playing chapter.
     */
    public BookMarkVO addBookMark() {
        // Bookmark time is in whole seconds, and 0 when no player is set.
        int seconds = prepared ? (int) (mediaPlayer.getCurrentPosition() / 1000) : 0;
        List<TocItem> chapters = getChapters();
        // With no chapters, the book title names the bookmark.
        String chapterName = chapters.isEmpty() ? bookTitle : chapters.get(playingChapter).getName();
        String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        BookMarkVO bookMark = HDAudioTOCController.addBookMark(chapterName, seconds, chapterName, dateTime);
        // Refreshes any bookmark list on screen so the new mark appears.
        refreshBookMarks();
        return bookMark;
    }

    private void refreshBookMarks() {
        // Scans the activity's fragments; if no bookmark fragment is attached, nothing happens.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AudioBookMarkFragment) {
                ((AudioBookMarkFragment) fragment).updateBookMarks();
            }
        }
    }

    // ---- table of contents callbacks

    @Override
    public void tapOnChapter() {
        // Switches the pager to its first tab.
        pager.setCurrentItem(0);
    }

    @Override
    public void tapOnBookMark(BookMarkVO chapter) {
        // The bookmark holds seconds; playFrom seeks there and marks the chapter that contains it.
        playFrom(chapter.getCurrentTime());
    }

    @Override
    public void tapOnTranscript() {
    }

    @Override
    public void tapOnPlayPause(TocItem content, int position, boolean isSelected) {
        // A selected chapter plays from its start; deselecting it pauses.
        if (isSelected) {
            playChapter(position);
        } else {
            pause();
        }
    }

    @Override
    public void tapOnVideoPlayPauseToC(Content content, int position, boolean selected) {
    }

    @Override
    public void tapOnBookMarkDelete(BookMarkVO chapter) {
        // Only the list on screen is refreshed here.
        refreshBookMarks();
    }

    // ---- player events

    @Override
    public void onPlaybackStateChanged(int state) {
        // At the end the player no longer counts as playing, so the button and the table of
        // contents are reset and the updater stops.
        if (state == Player.STATE_ENDED) {
            playPauseView.setText(">");
            handler.removeCallbacks(progressUpdater);
            updateProgress();
            publishChapters();
        } else if (state == Player.STATE_READY) {
            // Once ready, the duration and position are known, so the display is refreshed.
            updateProgress();
        }
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Only the user's drags seek; the updater's own setProgress calls arrive with fromUser
        // false and are ignored.
        if (fromUser && prepared) {
            mediaPlayer.seekTo(progress);
            updateProgress();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }

    public void release() {
        // Both pending tasks are cancelled, so neither runs against the player after release.
        handler.removeCallbacks(progressUpdater);
        handler.removeCallbacks(sleepRunnable);
        // the player is the service's: it stops, and goes with the service
        if (mediaPlayer != null) {
            mediaPlayer.removeListener(this);
            mediaPlayer.setPlayWhenReady(false);
            mediaPlayer = null;
        }
        // With prepared false, every player call in this view returns early until setPlayer runs
        // again.
        prepared = false;
    }
}
