/*
 * Moves each entry of the old book folder into the new root on a background thread, then reports
 * on the main thread. It calls onUpdateFailed if an exception stopped the move; otherwise it calls
 * onUpdateCompleted with whether at least one entry was moved. mFailed carries the failure from
 * doInBackground to onPostExecute. The listener has to be set before the task finishes, because
 * with none the result is dropped.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.rentalio.epubreader.interfaces.AppUpdateListener;
import com.rentalio.kitaboo.constants.Constants;

import java.io.File;

/**
 * Run by the splash screen after an app update: the books an older version kept under the old data folder
 * (Constants.OLDDATA + root folder) are moved to the current book root (Constants.ALLBOOKROOTPATH). The
 * listener learns whether any data was moved.
 */
public class BookUpdateAsyncTask extends AsyncTask<Void, Void, Boolean> {

    private final Context mContext;
    private AppUpdateListener mAppUpdateListener;
    private boolean mFailed = false;

    public BookUpdateAsyncTask(Context context) {
        mContext = context;
    }

    public void setAppUpdateListener(AppUpdateListener appUpdateListener) {
        mAppUpdateListener = appUpdateListener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean dataMigration = false;
        try {
            File oldRoot = new File(Constants.OLDDATA + Constants.getROOTFOLDER());
            File newRoot = new File(Constants.ALLBOOKROOTPATH);
            // Nothing is moved when the new root is empty, the old folder is missing, or both
            // paths resolve to the same canonical folder.
            if (Constants.ALLBOOKROOTPATH.isEmpty() || !oldRoot.isDirectory()
                    || oldRoot.getCanonicalPath().equals(newRoot.getCanonicalPath())) {
                return false;
            }
            File[] books = oldRoot.listFiles();
            if (books == null) {
                return false;
            }
            newRoot.mkdirs();
            for (File book : books) {
                File target = new File(newRoot, book.getName());
                // An entry whose name already exists in the new root stays in the old folder and
                // is not overwritten. A rename that returns false also leaves the entry where it
                // was, and it is not counted.
                if (!target.exists() && book.renameTo(target)) {
                    dataMigration = true;
                }
            }
        } catch (Exception e) {
            Log.e("BookUpdateAsyncTask", "moving the books failed", e);
            mFailed = true;
        }
        return dataMigration;
    }

    @Override
    protected void onPostExecute(Boolean dataMigration) {
        if (mAppUpdateListener == null) {
            return;
        }
        if (mFailed) {
            mAppUpdateListener.onUpdateFailed();
        } else {
            mAppUpdateListener.onUpdateCompleted(dataMigration);
        }
    }
}
