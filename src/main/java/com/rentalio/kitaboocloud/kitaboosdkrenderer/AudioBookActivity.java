/*
 * Plays one book of a playlist at a time. openBook releases the previous player and service
 * binding, reads the book's toc.json into the model, sets a new player view as the whole content
 * and binds the service. Once the service is bound, its player is given to the view and the book
 * is posted on the event bus. Back and an empty playlist both finish with RESULT_OK, carrying the
 * current book's ID when there is one.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentalio.bookreader.views.audiobook.CustomAudioBookPlayers;
import com.rentalio.bookreader.views.audiobook.controllers.HDKitabooAudioBookController;
import com.rentalio.bookreader.views.audiobook.model.FolioTimeIndex;
import com.rentalio.bookreader.views.audiobook.model.HDAudioBookModel;
import com.rentalio.bookreader.views.audiobook.services.AudioBookService;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserVO;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.bus.EventBus;
import app.reader.model.AudioBookData;

/**
 * The audio book player screen the bookshelf opens (request code 1002) with a playlist of the
 * books of the selected book's category ("MediaPlayList") and the one to play ("MediaPosition").
 * A book's chapters come from its folder's toc.json, its audio file from its time-index.json (or,
 * without one, the folder's first audio file). The audio plays in the audio book service
 * (AudioBookService): bound, it hands its player over and is given the book to play.
 */
public class AudioBookActivity extends FragmentActivity {

    private final Gson gson = new Gson();
    /**
     * Never null: it stays an empty list when the extra is missing.
     */
    private ArrayList<MediaBookItem> playList = new ArrayList<>();
    /**
     * The index of the book in the player; openBook sets it only for an index inside the list.
     */
    private int position;
    private CustomAudioBookPlayers player;
    private ServiceConnection connection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without extras, an empty Bundle is used, so the lookups below fall back to null and 0.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        ArrayList<MediaBookItem> list = extras.getParcelableArrayList("MediaPlayList");
        if (list != null) {
            playList = list;
        }
        position = extras.getInt("MediaPosition", 0);
        if (playList.isEmpty()) {
            finishWithResult();
            return;
        }
        // The position is clamped into range: with 3 books, a position of 7 opens index 2, and -1
        // opens index 0.
        openBook(Math.max(0, Math.min(position, playList.size() - 1)));
    }

    public ArrayList<MediaBookItem> getPlayList() {
        return playList;
    }

    public int getPosition() {
        return position;
    }

    public CustomAudioBookPlayers getPlayer() {
        return player;
    }

    /**
     * Opens the playlist's book at the given position in the player.
     */
    public void openBook(int index) {
        if (index < 0 || index >= playList.size()) {
            return;
        }
        // An index out of range has already returned above and keeps the current book. Otherwise
        // the old player and binding are released before a new binding is made.
        release();
        position = index;
        MediaBookItem item = playList.get(index);
        String folder = com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(
                String.valueOf(item.getBookID()), item.getBookISBN(), true);
        UserVO user = UserController.getInstance(this).getUserVO();
        // Without a signed-in user, user ID 0 and an empty token are passed.
        HDKitabooAudioBookController.setBook(item.getBookID(), item.getBookVersion(),
                user != null ? user.getUserID() : 0, user != null ? user.getToken() : "", folder);

        HDAudioBookModel model = null;
        String toc = read(new File(folder, "toc.json"));
        if (toc != null) {
            // A missing or unreadable toc.json leaves the model null, and the player and
            // AudioBookData then receive null.
            model = gson.fromJson(toc, HDAudioBookModel.class);
        }
        String fontFileName = Utils.getFontFilePath();
        // A final local, so the service callback works on the view built for this book, not on
        // whatever the player field holds by then. An empty or null font path falls back to
        // kitabooread.ttf.
        final CustomAudioBookPlayers shown = new CustomAudioBookPlayers(this, model, item.getBookTitle(),
                Typefaces.get(this, fontFileName != null && !fontFileName.isEmpty() ? fontFileName : "kitabooread.ttf"));
        player = shown;
        setContentView(player, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        final AudioBookData book = new AudioBookData(Uri.fromFile(new File(findAudio(folder))).toString(), false,
                item.getThumbURI() != null ? item.getThumbURI() : "", item.getBookID(), true, model);
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The book is posted only after the view has the service's player.
                shown.setPlayer(((AudioBookService.AudioBookServiceBinder) service).getExoPlayerInstance());
                EventBus.getInstance().post(book);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // BIND_AUTO_CREATE creates the service if it is not running; the book ID goes in as the
        // bookId extra.
        bindService(new Intent(this, AudioBookService.class).putExtra("bookId", item.getBookID()), connection, BIND_AUTO_CREATE);
    }

    private void release() {
        if (player != null) {
            player.release();
        }
        if (connection != null) {
            unbindService(connection);
            connection = null;
        }
    }

    private String findAudio(String folder) {
        String timeIndex = read(new File(folder, "time-index.json"));
        if (timeIndex != null) {
            List<FolioTimeIndex> entries = gson.fromJson(timeIndex, new TypeToken<ArrayList<FolioTimeIndex>>() {
            }.getType());
            // The first entry with a non-empty audio name wins, and that name is taken relative to
            // the book folder.
            if (entries != null) {
                for (FolioTimeIndex entry : entries) {
                    if (entry != null && entry.getAudio() != null && !entry.getAudio().isEmpty()) {
                        return new File(folder, entry.getAudio()).getAbsolutePath();
                    }
                }
            }
        }
        // The order of listFiles is not specified, so with several audio files the one chosen can
        // vary. The MIME type comes from the file extension alone, and a missing folder gives null
        // here.
        File[] files = new File(folder).listFiles();
        if (files != null) {
            for (File file : files) {
                String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                if (mimeType != null && mimeType.startsWith("audio")) {
                    return file.getAbsolutePath();
                }
            }
        }
        // When no audio is found, the folder's own path is returned and used as the audio address.
        return new File(folder).getAbsolutePath();
    }

    private static String read(File file) {
        try {
            // Returns null for a missing file or any read failure, after printing the stack trace,
            // so callers fall back as if the file were absent.
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back always ends through finishWithResult.
        finishWithResult();
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        if (!playList.isEmpty()) {
            // The result names the book open now, which may not be the one first requested.
            intent.putExtra("bookID", playList.get(position).getBookID());
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The player is released and the service unbound before the activity is destroyed, so no
        // binding outlives it.
        release();
        super.onDestroy();
    }
}
