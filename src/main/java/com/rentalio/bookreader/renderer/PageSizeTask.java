/*
 * Base for the reader's AsyncTasks that lets a thread pool order them; this base reports priority
 * 0, and subclasses override getPriority.
 */
package com.rentalio.bookreader.renderer;

import android.os.AsyncTask;

/**
 * Background work of the fixed-page reader (page sizes, page links, search), run on the reader's
 * thread pools. The priority tells how soon the visible page needs the result: higher is sooner.
 */
public abstract class PageSizeTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    public int getPriority() {
        return 0;
    }
}
