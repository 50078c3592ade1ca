/*
 * Shows a video, local or streamed, in a custom player, with a list of the book's chapters under
 * it, and ends with a result holding the book id. onCreate reads every setting from the intent
 * extras, builds a vertical layout in code and then starts playback. The player and the chapter
 * list share one screen: the player calls back through AVPlayerlistner, and the activity hides or
 * shows the list as full screen changes. Back and the player's close button both leave through
 * closePlayer. createPlayer and startPlayback are protected so that a subclass can change how the
 * player is made or started.
 */
package com.rentalio.bookreader.views.link;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.bookreader.interfaces.AVPlayerlistner;
import com.rentalio.bookreader.views.audiovideo.Content;
import com.rentalio.bookreader.views.audiovideo.CustomVideoMediaPlayer;
import com.rentalio.bookreader.views.audiovideo.MediaMarkupAdapter;
import com.rentalio.bookreader.views.audiovideo.MediaTocParser;
import com.rentalio.commons.notifier.GlobalDataManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Full screen video player of a video link or a video book: plays "videopath" (or "mediapath"), a
 * local file of the book or, with "isOnline", a stream URL, in the custom video player, with the
 * book's chapter list ("videoTocDataContent") under it. Closing returns RESULT_OK with the bookID.
 */
public class LinkVideoPlayer extends Activity implements AVPlayerlistner {

    protected CustomVideoMediaPlayer mMediaPlayer;
    protected RecyclerView mChapterList;
    protected boolean mIsFullScreen = false;
    private long mBookId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() returns null when the intent has no extras, so an empty bundle is used
        // instead and every read below falls back to its default.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();

        if (extras.getBoolean("isOriantationLocked", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }
        // "mediapath" wins; "videopath" is read only when it is absent. If both are missing, path
        // stays null and startPlayback plays nothing, but the screen still opens.
        String path = extras.getString("mediapath");
        if (path == null) {
            path = extras.getString("videopath");
        }
        boolean isOnline = extras.getBoolean("isOnline", false);
        boolean isInline = extras.getBoolean("isInline", false);
        // Defaults to true, so the video plays at once unless the caller says otherwise.
        boolean isPlaying = extras.getBoolean("isPlaying", true);
        boolean isBookshelfLaunch = extras.getBoolean("isBookshelfLaunch", false);
        String bookTitle = extras.getString("bookTitle", "");
        String isbn = extras.getString("isbnNo", "");
        // 0 when the extra is missing; closePlayer returns this value unchanged.
        mBookId = extras.getLong("bookID", 0);

        List<Content> contents = new ArrayList<>();
        Object toc = extras.getSerializable("videoTocDataContent");
        // Only a MediaTocParser with non-null content is used. Any other object, or none, leaves
        // the list empty, which hides the chapter list below.
        if (toc instanceof MediaTocParser && ((MediaTocParser) toc).getContent() != null) {
            contents = ((MediaTocParser) toc).getContent();
        }
        String imageFolder = extras.getString("mediathumbnail");
        // The video's own folder is the fallback only for a local file, because a stream URL has
        // no folder. For example, path "/books/12/v.mp4" gives "/books/12".
        if (imageFolder == null && path != null && !isOnline) {
            imageFolder = new File(path).getParent();
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mChapterList = new RecyclerView(this);
        mChapterList.setLayoutManager(new LinearLayoutManager(this));
        // The list and its adapter must exist before createPlayer, because the player is handed
        // mChapterList.
        mChapterList.setAdapter(new MediaMarkupAdapter(contents, imageFolder));

        mMediaPlayer = createPlayer(isInline, mBookId, isbn, contents, bookTitle);
        // A height of 0 with weight 1 gives the player all the height left over once the chapter
        // list has taken its wrapped height.
        root.addView(mMediaPlayer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(mChapterList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mChapterList.setVisibility(contents.isEmpty() ? View.GONE : View.VISIBLE);
        setContentView(root);

        // The callback is set only after the layout exists, because the player's resize,
        // full-screen and close calls all act on views built above.
        mMediaPlayer.setCallback(this);
        startPlayback(path, isOnline, isInline, isPlaying, isBookshelfLaunch);
    }

    /**
     * The hook a subclass overrides to supply a different player; the chapter list passed here is
     * the one already in the layout.
     */
    protected CustomVideoMediaPlayer createPlayer(boolean isInline, long bookId, String isbn, List<Content> contents,
                                                  String bookTitle) {
        return new CustomVideoMediaPlayer(this, isInline, -1, bookId, isbn, contents, mChapterList, bookTitle, false);
    }

    protected void startPlayback(String path, boolean isOnline, boolean isInline, boolean isPlaying,
                                 boolean isBookshelfLaunch) {
        if (path != null) {
            mMediaPlayer.setVideoPath(path, isOnline, isInline, 0, isPlaying, isBookshelfLaunch);
        }
    }

    @Override
    public void resizeVideoPlayer() {
        mMediaPlayer.setLayout();
    }

    @Override
    public void setLayoutParamsToVideoPlayer() {
        mMediaPlayer.setLayout();
    }

    /**
     * The flag flips on every call, whatever the argument says. The list stays hidden while the
     * adapter has no items, so leaving full screen never shows an empty list.
     */
    @Override
    public void enterFullScreen(boolean isFullScreen) {
        mIsFullScreen = !mIsFullScreen;
        mChapterList.setVisibility(mIsFullScreen || mChapterList.getAdapter().getItemCount() == 0
                ? View.GONE : View.VISIBLE);
        mMediaPlayer.setFullScreenIcon(mIsFullScreen);
    }

    @Override
    public void onCloseAVPlayer() {
        closePlayer();
    }

    @Override
    public void pausePlayingVideo() {
    }

    @Override
    public void startPlayingVideo() {
    }

    @Override
    public void onBackPressed() {
        closePlayer();
    }

    /**
     * Both ways out end here, so the popup flag in GlobalDataManager is cleared on either exit
     * before the result is set and the activity finishes.
     */
    protected void closePlayer() {
        GlobalDataManager.getInstance().setAnyPopupVisible(false);
        Intent intent = new Intent();
        intent.putExtra("bookID", mBookId);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The guard covers a destroy that comes before onCreate has created the player.
        if (mMediaPlayer != null) {
            mMediaPlayer.destroy();
        }
        super.onDestroy();
    }
}
