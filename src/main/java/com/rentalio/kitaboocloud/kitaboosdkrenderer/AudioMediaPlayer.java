/*
 * Plays one audio book with its chapter list on a screen built in code rather than from a layout:
 * the player sits on top at its own height and the chapter list fills the rest. onCreate reads the
 * launch extras, gives the same chapter contents to both the list's adapter and the player, and
 * starts the audio when a path was passed. The player reports back through the AVPlayerlistner
 * methods: its play and pause requests come back to it as audio calls, a close ends the screen
 * with the book id as the result, and the video layout requests do nothing here.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.bookreader.interfaces.AVPlayerlistner;
import com.rentalio.bookreader.views.audiovideo.Content;
import com.rentalio.bookreader.views.audiovideo.CustomAudioMediaPlayer;
import com.rentalio.bookreader.views.audiovideo.MediaMarkupAdapter;
import com.rentalio.bookreader.views.audiovideo.MediaTocParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The player of a downloaded audio book without a time index: plays the book's media file
 * ("mediapath") in the custom audio player, with the chapter list of its table of contents
 * ("videoTocDataContent"; chapter images from "mediathumbnail").
 */
public class AudioMediaPlayer extends Activity implements AVPlayerlistner {

    private CustomAudioMediaPlayer mAudioPlayer;
    private long mBookId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no extras an empty Bundle is read, so every value below takes its default: no path,
        // playing on, not online and book id 0.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        String path = extras.getString("mediapath");
        boolean isOnline = extras.getBoolean("isOnline", false);
        boolean isPlaying = extras.getBoolean("isPlaying", true);
        boolean isBookshelfLaunch = extras.getBoolean("isBookshelfLaunch", false);
        mBookId = extras.getLong("bookID", 0);

        List<Content> contents = new ArrayList<>();
        Object toc = extras.getSerializable("videoTocDataContent");
        // Anything other than a MediaTocParser with content leaves the list empty, and an empty
        // list hides the chapter list further down.
        if (toc instanceof MediaTocParser && ((MediaTocParser) toc).getContent() != null) {
            contents = ((MediaTocParser) toc).getContent();
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        RecyclerView chapterList = new RecyclerView(this);
        chapterList.setLayoutManager(new LinearLayoutManager(this));
        chapterList.setAdapter(new MediaMarkupAdapter(contents, extras.getString("mediathumbnail")));
        mAudioPlayer = new CustomAudioMediaPlayer(this, false, -1, mBookId, extras.getString("isbnNo", ""),
                contents, chapterList);
        root.addView(mAudioPlayer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1: the list takes whatever height the player, sized to its content,
        // leaves.
        root.addView(chapterList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        chapterList.setVisibility(contents.isEmpty() ? View.GONE : View.VISIBLE);
        setContentView(root);

        mAudioPlayer.setCallback(this);
        if (path != null) {
            mAudioPlayer.setAudioPath(path, isOnline, false, 0, isPlaying, isBookshelfLaunch);
        }
    }

    @Override
    public void resizeVideoPlayer() {
    }

    @Override
    public void setLayoutParamsToVideoPlayer() {
    }

    @Override
    public void enterFullScreen(boolean isFullScreen) {
    }

    @Override
    public void onCloseAVPlayer() {
        // Closing goes through onBackPressed, so the screen ends with the same result as the back
        // key, which carries the book id.
        onBackPressed();
    }

    @Override
    public void pausePlayingVideo() {
        mAudioPlayer.pauseAudio();
    }

    @Override
    public void startPlayingVideo() {
        mAudioPlayer.playAudio();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("bookID", mBookId);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (mAudioPlayer != null) {
            mAudioPlayer.destroy();
        }
        super.onDestroy();
    }
}
