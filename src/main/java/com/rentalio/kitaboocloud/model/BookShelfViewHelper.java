/*
 * Deletes a book's folder and its zip and tar siblings, then marks the book as not downloaded with
 * state NOT_STARTED. deleteBookFromCategory does this on a new thread and posts the listener call
 * to a handler on the main looper. deleteBookFromStorage does it on the caller's thread and calls
 * the listener there.
 */
package com.rentalio.kitaboocloud.model;

import android.os.Handler;
import android.os.Looper;

import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;

import java.io.File;

/**
 * Removes a book's downloaded package from the device for the bookshelf views. The database
 * and the licence are the callers' business; this only deletes the files and resets the
 * book's download state.
 */
public class BookShelfViewHelper {

    /** Told, on the main thread, when a book's package has been removed. */
    public interface OnDeleteFinishListener {
        void onDeleteFinish(IBook book);
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Removes the book's package in the background, then tells the listener on the main thread
     * (the callers show a spinner meanwhile).
     */
    public void deleteBookFromCategory(final IBook book, final OnDeleteFinishListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                deleteBookFiles(book);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onDeleteFinish(book);
                        }
                    }
                });
            }
        }, "delete-book-" + book.getBookID()).start();
    }

    /** Removes the book's package now and tells the listener, if one is given. */
    public void deleteBookFromStorage(IBook book, OnDeleteFinishListener listener) {
        deleteBookFiles(book);
        if (listener != null) {
            listener.onDeleteFinish(book);
        }
    }

    private void deleteBookFiles(IBook book) {
        String id = String.valueOf(book.getBookID());
        // The path depends on the id, the ISBN and the downloaded flag, so it is worked out before
        // setBookDownloaded(false) changes that flag.
        String folder = Utils.getBookFolderPathCompat(id, book.getBookISBN(), book.isBookDownloaded());
        deleteRecursive(new File(folder));
        // a partly downloaded archive of the book
        deleteRecursive(new File(folder + ".zip"));
        deleteRecursive(new File(folder + ".tar"));
        book.setBookDownloaded(false);
        book.setCurrentState(BookState.NOT_STARTED);
    }

    private static void deleteRecursive(File file) {
        if (!file.exists()) {
            return;
        }
        // Children are deleted first because a directory is only removed once it is empty. For a
        // plain file, listFiles gives null and the file is deleted directly.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }
}
