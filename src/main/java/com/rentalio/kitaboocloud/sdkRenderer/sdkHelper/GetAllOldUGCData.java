/*
 * Runs its work on a background AsyncTask and reports on the main thread. The background step
 * scans the book root, writes one prefs entry per book folder and returns whether it found any;
 * onPostExecute hands that boolean to the listener.
 */
package com.rentalio.kitaboocloud.sdkRenderer.sdkHelper;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.interfaces.UGCDataAsynCompleteListener;
import com.rentalio.kitaboo.constants.Constants;

import java.io.File;

/**
 * Run by the splash screen after an update from an older app version (R.bool.app_update_issue): the user-book
 * ids of the books the older version kept for the signed-in user ("userId_bookId", the book folders under the
 * book root) are written to the "oldUGCData" prefs so their user content can be fetched again. The listener
 * learns whether there was any.
 */
public class GetAllOldUGCData {

    private final Application mApplication;
    /**
     * Read only when the task finishes, so it must be set before then; if it is still null, the
     * result is dropped.
     */
    private UGCDataAsynCompleteListener mTaskCompleteListener;

    public GetAllOldUGCData(Application application) {
        mApplication = application;
    }

    public void setTaskCompleteListner(UGCDataAsynCompleteListener listener) {
        mTaskCompleteListener = listener;
    }

    public void createUserBookId() {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                long userId = DBController.getInstance(mApplication).getManager().getLogInUserVO().getUserID();
                // listFiles returns null when the root is missing or is not a directory; the task
                // then returns false and writes no prefs.
                File[] books = new File(Constants.ALLBOOKROOTPATH).listFiles();
                if (books == null) {
                    return false;
                }
                SharedPreferences.Editor editor = mApplication.getSharedPreferences("oldUGCData", 0).edit();
                boolean found = false;
                for (File book : books) {
                    // Only folders whose whole name is digits count. With user 7, folder 1234
                    // becomes key 7_1234 holding the folder's path, while a plain file or a folder
                    // named tmp is skipped.
                    if (book.isDirectory() && book.getName().matches("\\d+")) {
                        editor.putString(userId + "_" + book.getName(), book.getPath());
                        found = true;
                    }
                }
                // apply writes asynchronously. Keys already present and not seen again are kept,
                // and a key seen again is overwritten.
                editor.apply();
                return found;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (mTaskCompleteListener != null) {
                    mTaskCompleteListener.onTaskCompleted(result);
                }
            }
        }.execute();
    }
}
