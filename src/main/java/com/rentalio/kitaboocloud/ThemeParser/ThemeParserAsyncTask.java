/*
 * The theme text goes in through execute, and Gson turns it into a ThemeParent on a worker thread.
 * onPostExecute then passes a non-null result to the callback on the main thread.
 */
package com.rentalio.kitaboocloud.ThemeParser;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.rentalio.kitaboocloud.AddThemeParseCallback;

/**
 * Reads the bookshelf theme JSON (the text passed to execute) into a ThemeParent off the main
 * thread and hands it to the callback. A text that is not a theme gives no callback.
 */
public class ThemeParserAsyncTask extends AsyncTask<String, Void, ThemeParent> {

    private final AddThemeParseCallback mCallback;

    public ThemeParserAsyncTask(AddThemeParseCallback callback) {
        mCallback = callback;
    }

    @Override
    protected ThemeParent doInBackground(String... json) {
        // Guards the varargs: execute with no argument or with a null text returns null, so no
        // callback follows.
        if (json == null || json.length == 0 || json[0] == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json[0], ThemeParent.class);
        } catch (JsonSyntaxException e) {
            // Bad JSON is logged and yields null, which onPostExecute drops.
            Log.e("ThemeParserAsyncTask", "bookshelf theme does not parse", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(ThemeParent theme) {
        if (theme != null && mCallback != null) {
            mCallback.onThemeParseCompleted(theme);
        }
    }
}
