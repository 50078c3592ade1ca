/*
 * Runs one long scenario through AppRunner: sign in to the shelf, open an audio book's preview,
 * download it from the stub server, go back to the shelf, then open the player and check playback,
 * a chapter jump, the speed list and bookmarks. Before the app does any work, the test creates
 * Picasso's content provider, routes binds to AudioBookService to a binder from a service that
 * Robolectric builds, and registers free external storage. The shelf activity and its tile are
 * kept and used again after the preview closes. The player's ExoPlayer is captured once and
 * watched for its position, speed and play state. The helpers at the end find views by id name, by
 * clickable text or by type, and move the main looper on by a set time.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.rentalio.bookreader.views.audiobook.CustomAudioBookPlayers;
import com.rentalio.bookreader.views.audiobook.services.AudioBookService;
import com.rentalio.bookreader.views.audiobook.views.AudioBookMarkFragment;
import com.rentalio.kitaboocloud.AppRunner;
import com.rentalio.kitaboocloud.analytics.AnalyticsJobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.List;

/**
 * Job 19 from the shelf: the audio book's preview downloads it (toc.json, time-index.json and its narration, a WAV
 * the server replacement makes), and its tile then opens the player (AudioBookActivity), which lists the chapters and
 * plays through the audio book service's player: it plays, moves to a tapped chapter and changes the narration speed;
 * of two bookmarks, one is deleted through its confirmation pop-up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AudioBookJobTest {

    /**
     * Prefix of the activity class names that runner.waitFor is given.
     */
    private static final String PKG = "com.rentalio.kitaboocloud.";

    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void audioBookFromTheShelfPlaysThroughTheService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Android's part: Picasso's provider, made when the app starts, and the service a bind to it reaches
        app.getContentResolver().acquireContentProviderClient(app.getPackageName() + ".com.squareup.picasso").close();
        // Any bind to the AudioBookService component is answered with the binder that a created
        // service instance returns from onBind, so the player reaches a working service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioBookService.class),
                Robolectric.buildService(AudioBookService.class).create().get().onBind(new Intent()));
        // a device with free space (the download needs twice the package size free)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // Sign-in is shared with InBookLinksJobTest; when the first screen after it is the help
        // screen, a tap on its root moves on to the shelf.
        AppRunner runner = InBookLinksJobTest.signInToTheShelf();
        runner.follow(4000, 30000);
        if (runner.current().getClass().getSimpleName().equals("HelpScreenActivity")) {
            runner.tap("help_screen_root");
            runner.follow(1000, 10000);
        }
        Activity shelf = runner.current();
        // The shelf's lists are laid out before the tile is looked up by the book's title.
        AnalyticsJobTest.layOutLists(shelf.getWindow().getDecorView());
        View tile = AnalyticsJobTest.tileOf(shelf.getWindow().getDecorView(), "Wind at Night");
        // Before the download, a tap on the tile's main container opens the preview; after it, a
        // tap on the image container opens the player.
        tile.findViewById(id(shelf, "maincontainer")).performClick();
        Activity preview = runner.launch(runner.waitFor(PKG + "views.MobilePreviewActivity", 10000));
        // the preview's bar with its back arrow heads the page, the arrow in a colour other than the one behind it
        View bar = runner.view("my_awesome_toolbar"), arrow = runner.view("arrow_back"), behind = arrow;
        int[] barAt = new int[2], buttonAt = new int[2];
        bar.getLocationInWindow(barAt);
        runner.view("btnDownload").getLocationInWindow(buttonAt);
        // The bar's bottom must lie at or above the top of the download button.
        assertTrue(barAt[1] + bar.getHeight() <= buttonAt[1]);
        // The climb goes up from the arrow to the first view with a plain colour background; it
        // assumes such an ancestor exists.
        while (!(behind.getBackground() instanceof ColorDrawable)) {
            behind = (View) behind.getParent();
        }
        assertNotEquals(((ColorDrawable) behind.getBackground()).getColor(), ((TextView) arrow).getCurrentTextColor());
        runner.tap("btnDownload");
        runner.follow(1500, 10000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runner.follow(4000, 60000);
        AppRunner.fingerTap(arrow);
        AppRunner.idle(50);
        // A finger on the back arrow must finish the preview, which puts the same shelf and tile
        // back in front.
        assertTrue(preview.isFinishing());
        tile.findViewById(id(shelf, "imagecontainer")).performClick();
        Intent opened = runner.waitFor(PKG + "kitaboosdkrenderer.AudioBookActivity", 10000);
        assertNotNull("the downloaded audio book's tile opens the player", opened);
        AudioBookActivity activity = (AudioBookActivity) runner.launch(opened);

        // the service's player has the narration; the chapters of toc.json are listed
        CustomAudioBookPlayers player = activity.getPlayer();
        // waitUntil polls until the service's player has media with a known length, up to ten
        // seconds.
        assertTrue(AppRunner.waitUntil(() -> player.getMediaPlayer() != null && player.getMediaPlayer().getDuration() > 0, 10000));
        SimpleExoPlayer media = player.getMediaPlayer();
        // The narration lasts 60 000 ms, one minute; three chapters are read from toc.json.
        assertEquals(60_000, media.getDuration());
        RecyclerView chapters = activity.findViewById(id(activity, "chaptersRecyclerView"));
        assertEquals(3, chapters.getAdapter().getItemCount());
        List<String> shown = AppRunner.visibleTexts(activity);
        assertTrue(shown.toString(), shown.contains("The Owl") && shown.contains("The Fox"));

        // play, and the narration runs on
        tapText(activity, ">");
        assertTrue(AppRunner.waitUntil(() -> media.getCurrentPosition() >= 3000, 10000));

        // a tapped chapter plays from its start
        chapters.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle(100);
        assertEquals(1, player.getPlayingChapter());
        assertTrue(String.valueOf(media.getCurrentPosition()), media.getCurrentPosition() >= 20_000);
        assertTrue(media.getPlayWhenReady());

        // the speed pop-up sets the narration speed of the player
        tapText(activity, activity.getString(com.rentalio.epubreader.R.string.speed_1x));
        Dialog speeds = ShadowDialog.getLatestDialog();
        RecyclerView speedList = find(speeds.getWindow().getDecorView(), RecyclerView.class);
        speedList.findViewHolderForAdapterPosition(5).itemView.performClick(); // 2x
        idle(100);
        assertFalse(speeds.isShowing());
        assertTrue(AppRunner.visibleTexts(activity).contains(activity.getString(com.rentalio.epubreader.R.string.speed_2x)));
        // The tapped row must close the dialog, change the label to 2x and set the player's speed
        // to exactly 2.
        assertEquals(2f, media.getPlaybackParameters().speed, 0f);

        // a bookmark of the playing second is listed on the bookmarks page, its title, time and delete glyph on one line
        AppRunner.fingerTap(findText(activity.getWindow().getDecorView(),
                activity.getString(com.rentalio.epubreader.R.string.toc_bookmark)));
        idle(100);
        // Moves to the bookmarks page without animation, so its fragment's view is laid out at
        // once.
        find(activity.getWindow().getDecorView(), ViewPager.class).setCurrentItem(1, false); // in view at once
        idle(500);
        RecyclerView bookMarks = null;
        // The bookmarks list reuses the chaptersRecyclerView id inside AudioBookMarkFragment's
        // view, so it is looked up there; if no such fragment exists, bookMarks stays null and the
        // next line fails.
        for (androidx.fragment.app.Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page instanceof AudioBookMarkFragment) {
                bookMarks = page.requireView().findViewById(id(activity, "chaptersRecyclerView"));
            }
        }
        assertEquals(1, bookMarks.getAdapter().getItemCount());
        View row = bookMarks.findViewHolderForAdapterPosition(0).itemView;
        TextView title = row.findViewById(id(activity, "bookMarkTitleTextView"));
        TextView time = row.findViewById(id(activity, "bookMarkDurationTextView"));
        TextView delete = row.findViewById(id(activity, "deleteBookMarkTextView"));
        // the row names the chapter once and shows the time once, beside it
        assertEquals(player.getChapters().get(player.getPlayingChapter()).getName(), title.getText().toString());
        // The time reads as minutes, a colon and two digits of seconds, such as 0:21.
        assertTrue(time.getText().toString().matches("\\d+:\\d{2}"));
        assertTrue(title.isShown() && time.isShown() && delete.isShown());
        // Title, time and delete glyph must run left to right without overlap and end within the
        // row.
        assertTrue(title.getWidth() > 0 && title.getRight() <= time.getLeft() && time.getRight() <= delete.getLeft()
                && delete.getRight() <= row.getWidth());
        for (View part : new View[] {time, delete}) {
            // Each part's vertical span must overlap the title's, which puts them on one line.
            assertTrue("one line", part.getTop() < title.getBottom() && title.getTop() < part.getBottom());
        }

        // a second bookmark, at the first chapter's start; a finger on a row's delete glyph opens the confirmation,
        // whose delete button removes that bookmark and leaves the other
        chapters.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(100);
        AppRunner.fingerTap(findText(activity.getWindow().getDecorView(),
                activity.getString(com.rentalio.epubreader.R.string.toc_bookmark)));
        idle(500);
        assertEquals(2, bookMarks.getAdapter().getItemCount());
        View firstRow = bookMarks.findViewHolderForAdapterPosition(0).itemView;
        // The second row's time is kept so the remaining bookmark can be told apart after the
        // first row is deleted.
        String kept = timeOf(activity, bookMarks.findViewHolderForAdapterPosition(1).itemView);
        assertNotEquals(timeOf(activity, firstRow), kept);
        AppRunner.fingerTap(firstRow.findViewById(id(activity, "deleteBookMarkTextView")));
        idle(100);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // The confirmation's own delete button is looked up by id within the dialog.
        AppRunner.fingerTap(confirm.findViewById(id(activity, "deleteBookMarkButton")));
        idle(500);
        assertFalse(confirm.isShowing());
        assertEquals(1, bookMarks.getAdapter().getItemCount());
        assertEquals(kept, timeOf(activity, bookMarks.findViewHolderForAdapterPosition(0).itemView));
    }

    private static String timeOf(Activity activity, View bookMarkRow) {
        return ((TextView) bookMarkRow.findViewById(id(activity, "bookMarkDurationTextView"))).getText().toString();
    }

    /**
     * Looks up an id by its resource name in the activity's package; Android returns 0 for an
     * unknown name.
     */
    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /**
     * idleFor moves the paused main looper's clock on by the given time and runs what falls due,
     * with no real waiting.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Clicks the clickable TextView with exactly this text, then idles 100 ms; a text not found
     * throws a NullPointerException.
     */
    private static void tapText(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        view.performClick();
        idle(100);
    }

    /**
     * Depth-first pre-order search; a TextView matches only if its text equals the given one as
     * characters and it has a click listener, so a plain label with the same words is passed over.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first pre-order search returning the view itself or its first descendant of the type,
     * or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
