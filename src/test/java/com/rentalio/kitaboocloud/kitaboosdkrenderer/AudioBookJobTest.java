package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.bookreader.views.audiobook.CustomAudioBookPlayers;
import com.rentalio.kitaboocloud.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 19: an audio book opened the way the previews open it (AudioBookActivity, request code 1002, the
 * category's playlist and the position of the book; the book folder holds its toc.json, its time-index.json and
 * its narration) lists its chapters, plays, moves to a tapped chapter and changes the narration speed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AudioBookJobTest {

    private static final long BOOK_ID = 7301L;
    private static final String ISBN = "9780000007301";

    @Test
    public void audioBookListsItsChaptersPlaysSeeksAndChangesSpeed() throws Exception {
        InBookLinksJobTest.signInToTheShelf();
        File folder = new File(com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(
                String.valueOf(BOOK_ID), ISBN, true));
        write(new File(folder, "toc.json"), "{\"isbn\":\"" + ISBN + "\",\"title\":\"Night Sounds\",\"toc\":["
                + "{\"name\":\"The Owl\",\"url\":\"audio/book.mp3#t=0\"},"
                + "{\"name\":\"The Fox\",\"url\":\"audio/book.mp3#t=40\"},"
                + "{\"name\":\"The Moon\",\"url\":\"audio/book.mp3#t=80\"}]}");
        write(new File(folder, "time-index.json"), "[{\"audio\":\"audio/book.mp3\",\"chapterTitle\":\"The Owl\"}]");
        File audio = new File(folder, "audio/book.mp3");
        write(audio, "ID3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(120_000, 0));

        ArrayList<MediaBookItem> playList = new ArrayList<>();
        playList.add(new MediaBookItem(BOOK_ID, "Night Sounds", "1", ISBN, true, ""));
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("MediaPlayList", playList);
        bundle.putInt("MediaPosition", 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioBookActivity.class).putExtras(bundle);
        AudioBookActivity activity = Robolectric.buildActivity(AudioBookActivity.class, intent).setup().get();
        idle(500);

        // the chapters of toc.json are listed
        RecyclerView chapters = findChapters(activity.getWindow().getDecorView());
        assertEquals(3, chapters.getAdapter().getItemCount());
        List<String> shown = AppRunner.visibleTexts(activity);
        assertTrue(shown.toString(), shown.contains("The Owl") && shown.contains("The Fox"));
        CustomAudioBookPlayers player = activity.getPlayer();
        MediaPlayer media = player.getMediaPlayer();
        assertEquals(120_000, media.getDuration());

        // play, and the narration runs on
        tapText(activity, ">");
        assertTrue(media.isPlaying());
        idle(3000);
        assertTrue(String.valueOf(media.getCurrentPosition()), media.getCurrentPosition() >= 3000);

        // a tapped chapter plays from its start
        chapters.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle(100);
        assertEquals(1, player.getPlayingChapter());
        assertTrue(String.valueOf(media.getCurrentPosition()), media.getCurrentPosition() >= 40_000
                && media.getCurrentPosition() < 41_000);

        // the speed pop-up sets the narration speed of the player
        tapText(activity, activity.getString(com.rentalio.epubreader.R.string.speed_1x));
        Dialog speeds = ShadowDialog.getLatestDialog();
        RecyclerView speedList = findRecycler(speeds.getWindow().getDecorView());
        speedList.findViewHolderForAdapterPosition(5).itemView.performClick(); // 2x
        idle(100);
        assertFalse(speeds.isShowing());
        assertTrue(AppRunner.visibleTexts(activity).contains(activity.getString(com.rentalio.epubreader.R.string.speed_2x)));
        assertTrue(media.isPlaying());
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void tapText(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        view.performClick();
        idle(100);
    }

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

    private static RecyclerView findChapters(View root) {
        int id = root.getResources().getIdentifier("chaptersRecyclerView", "id", root.getContext().getPackageName());
        return root.findViewById(id);
    }

    private static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findRecycler(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
