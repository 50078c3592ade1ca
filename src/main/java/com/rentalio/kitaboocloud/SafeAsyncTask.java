package com.rentalio.kitaboocloud;

import android.os.AsyncTask;

/**
 * An AsyncTask for the work that follows a download (recording the book's version and its
 * downloaded state). Each task names its priority, a java.lang.Thread priority from 1 (lowest)
 * to 10.
 */
public abstract class SafeAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /** The priority of the background work, from Thread.MIN_PRIORITY to Thread.MAX_PRIORITY. */
    public abstract int getPriority();
}
