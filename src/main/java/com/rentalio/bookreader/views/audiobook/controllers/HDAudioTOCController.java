/*
 * Static holder for the open audio book's table-of-contents state. init stores the application
 * context, icon font and player callbacks, and setChapters stores the chapter list and playing
 * position; both must run before createChaptersAdapter, which returns null until chapters are set.
 * Bookmarks are read from and written to the local databases under the user and book ids kept by
 * HDKitabooAudioBookController, with the folio id text turned back into seconds on reading. Row
 * taps and bookmark actions go to the callbacks and are dropped while no callbacks are set. Theme
 * colours come from the shared AudioVideoBookThemeController.
 */
package com.rentalio.bookreader.views.audiobook.controllers;

import android.content.Context;
import android.graphics.Typeface;

import androidx.fragment.app.FragmentActivity;

import com.rentalio.bookreader.views.audiobook.adapter.AudioBookChaptersAdapter;
import com.rentalio.bookreader.views.audiobook.model.Content;
import com.rentalio.bookreader.views.audiobook.model.TocItem;
import com.rentalio.bookreader.views.audiobook.theme.AllPopups;
import com.rentalio.bookreader.views.audiobook.theme.AudioVideoBookThemeController;
import com.rentalio.bookreader.views.audiobook.theme.Sidepanel;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.database.manager.sub.BookShelfDBManager;
import com.rentalio.epubreader.database.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The chapter and bookmark lists of the open audio book: bookmarks are the user's bookmarks of the
 * book (their folio id holds the playback second they mark); taps on the lists go to the player
 * through its callbacks.
 */
public class HDAudioTOCController {

    /** The icon font of the lists. */
    public static Typeface typeface;

    /**
     * Holds the application context rather than the one passed in, so this static field keeps no
     * activity alive; while it is null, getBookMArkData returns an empty list.
     */
    private static Context context;
    private static IHDAudioTOCControllerCallBacks callBacks;
    private static List<TocItem> chapters;
    /**
     * Stays -1 until setChapters runs, and no row position equals -1, so any tapped chapter counts
     * as a different one.
     */
    private static int playingChapter = -1;
    private static boolean playing;

    private HDAudioTOCController() {
    }

    public static void init(Context ctx, Typeface iconTypeface, IHDAudioTOCControllerCallBacks callBack) {
        context = ctx.getApplicationContext();
        typeface = iconTypeface;
        callBacks = callBack;
    }

    /**
     * The open book's chapters and the chapter that plays.
     */
    public static void setChapters(List<TocItem> tocItems, int playingPosition, boolean isPlaying) {
        chapters = tocItems;
        playingChapter = playingPosition;
        playing = isPlaying;
    }

    /**
     * The chapter list of the open book; a tap on a chapter goes to the player.
     */
    public static AudioBookChaptersAdapter createChaptersAdapter(FragmentActivity activity) {
        if (chapters == null) {
            return null;
        }
        AudioBookChaptersAdapter adapter = new AudioBookChaptersAdapter(activity, playingChapter, playing,
                getTheme(), true, chapters);
        adapter.setChaptersClick(new AudioBookChaptersAdapter.AudioChaptersClick() {
            @Override
            public void onAudioChapterClick(int position, TocItem content) {
                if (callBacks != null) {
                    // The flag is read from the static fields at tap time, not at adapter
                    // creation. It is false only when the tapped row is the playing chapter and
                    // that chapter is playing: with chapter 3 playing, a tap on 3 gives false and
                    // a tap on 4 gives true.
                    callBacks.tapOnPlayPause(content, position, position != playingChapter || !playing);
                }
            }

            @Override
            public void onVideoChapterClick(int position, Content content) {
                if (callBacks != null) {
                    // Video rows always pass true, whatever is playing.
                    callBacks.tapOnVideoPlayPauseToC(content, position, true);
                }
            }
        });
        return adapter;
    }

    public static ArrayList<BookMarkVO> getBookMArkData() {
        ArrayList<BookMarkVO> list = new ArrayList<>();
        if (context == null) {
            return list;
        }
        // Each stored bookmark object is changed in place, getting its current time from its folio
        // id before it is added to the list.
        for (BookMarkVO bookMark : DatabaseManager.getInstance(context).getAllBookMarkForToc(
                HDKitabooAudioBookController.getUserId(), HDKitabooAudioBookController.getBookID())) {
            // Bookmarks with mode "D", in any letter case, are left out; addBookMark writes "N",
            // so a newly added bookmark is listed.
            if ("D".equalsIgnoreCase(bookMark.getMode())) {
                continue;
            }
            bookMark.setCurrentTime(toSeconds(bookMark.getFolioID()));
            list.add(bookMark);
        }
        return list;
    }

    /**
     * Saves a bookmark at the given second of the given chapter.
     */
    public static BookMarkVO addBookMark(String chapterName, int seconds, String title, String dateTime) {
        BookMarkVO bookMark = new BookMarkVO();
        bookMark.setTitle(title);
        bookMark.setChapterName(chapterName);
        // The second is stored twice, as folio id text and as page id; getBookMArkData later
        // rebuilds the current time from the folio id only.
        bookMark.setFolioID(String.valueOf(seconds));
        bookMark.setPageID(seconds);
        bookMark.setDateTime(dateTime);
        bookMark.setMode("N");
        bookMark.setCurrentTime(seconds);
        // The returned local id is written back, so the caller holds a bookmark that matches its
        // database row.
        long localId = BookShelfDBManager.getInstance(context).addBookMark(bookMark,
                HDKitabooAudioBookController.getUserId(), HDKitabooAudioBookController.getBookID());
        bookMark.setLocalID(localId);
        return bookMark;
    }

    public static AllPopups getAllPopUpTheme() {
        // The theme is fetched again on each call, so a theme set later on the controller applies
        // the next time a list is built.
        return AudioVideoBookThemeController.getInstance(context).getAudioVideoBookPlayerTheme()
                .getAudioVideoBookPlayer().getAllPopups();
    }

    public static Sidepanel getTheme() {
        return AudioVideoBookThemeController.getInstance(context).getAudioVideoBookPlayerTheme()
                .getAudioVideoBookPlayer().getSidepanel();
    }

    public static void playBookMark(BookMarkVO bookMark) {
        if (callBacks != null) {
            callBacks.tapOnBookMark(bookMark);
        }
    }

    public static void deleteBookMark(BookMarkVO bookMark) {
        if (callBacks != null) {
            callBacks.tapOnBookMarkDelete(bookMark);
        }
    }

    /**
     * Null, blank or non-numeric text gives 0, so such a bookmark starts at the beginning; " 42 "
     * gives 42 after trimming.
     */
    private static int toSeconds(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
