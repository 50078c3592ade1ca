/*
 * A background task that measures a book's local folder. doInBackground resolves the folder of the
 * first book passed, through Utils.getBookFolderPathCompat. It sums the byte length of every file
 * beneath that folder and converts the total to megabytes rounded to two places, returned as text.
 * onPostExecute then hands that text to the listener on the main thread.
 */
package com.rentalio.kitaboocloud.task;

import android.content.Context;
import android.os.AsyncTask;

import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.interfaces.CalculateSizeCompleteListener;
import com.rentalio.kitaboocloud.interfaces.IBook;

import java.io.File;

/**
 * Computes, in the background, the size of a downloaded book's folder in megabytes (two
 * decimals, as text) and hands it to the listener.
 */
public class CalculateFileSize extends AsyncTask<IBook, Void, String> {

    private final Context mContext;
    private final CalculateSizeCompleteListener mListener;

    public CalculateFileSize(Context context, CalculateSizeCompleteListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    protected String doInBackground(IBook... books) {
        // Only the first argument is measured, so execute needs at least one book.
        IBook book = books[0];
        File folder = new File(Utils.getBookFolderPathCompat(String.valueOf(book.getBookID()), book.getBookISBN(),
                book.isBookDownloaded()));
        // Divides by 1,048,576; for example, 5,767,168 bytes is 5.5 before Utils.round and
        // String.valueOf.
        return String.valueOf(Utils.round(sizeOf(folder) / (1024D * 1024D), 2));
    }

    /**
     * Recursive. A missing path counts 0, a file counts its length, and a directory counts the sum
     * of its children.
     */
    private static long sizeOf(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null when a directory cannot be listed, and that directory then counts
        // as 0.
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    @Override
    protected void onPostExecute(String size) {
        // With no listener the computed size is simply dropped.
        if (mListener != null) {
            mListener.filesSizeCalculated(size);
        }
    }
}
