/*
 * Turns server expiry dates into epoch milliseconds by trying a fixed list of strict GMT patterns.
 * It also keeps a small JSON file holding a loginTime number and a books object that maps each
 * book id to its download time, in milliseconds, as text. Every public file method reads the whole
 * file, changes one key and writes the whole file back. All of them are synchronized on the class,
 * so two threads in one process cannot interleave a read and a write. A missing, empty or
 * unparsable file reads as an empty object.
 */
package com.rentalio.kitaboocloud.model;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The data the bookshelf's book expiry check works from: the expiry date the server gives a book
 * (a date in GMT) turned into epoch milliseconds, and the user file that keeps the sign-in time
 * and the time each book was downloaded.
 */
public class BookExpiryUtils {

    /** The user file, in the app's private files directory. */
    static final String USER_FILE_NAME = "bookexpiry_user.json";
    private static final String KEY_LOGIN_TIME = "loginTime";
    private static final String KEY_BOOKS = "books";

    /** The forms of the server's dates, most precise first; all are read as GMT. */
    private static final String[] GMT_DATE_FORMATS = {
            "yyyy-MM-dd HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            "yyyy-MM-dd'T'HH:mm:ss'Z'",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss z",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd HH:mm",
            "yyyy-MM-dd"
    };

    /**
     * The expiry date of a book, given in GMT, as epoch milliseconds (the same instant on every
     * device, compared with the current time in milliseconds). A book without an expiry date
     * never expires (Long.MAX_VALUE); a date that cannot be read counts as already past (0).
     * Digits alone are taken as epoch milliseconds.
     */
    public static long gmtToLocalDateMillis(String gmtDate) {
        if (gmtDate == null || TextUtils.isEmpty(gmtDate.trim()) || gmtDate.trim().equalsIgnoreCase("null")) {
            return Long.MAX_VALUE;
        }
        String date = gmtDate.trim();
        // Nine or more digits with nothing else are taken as milliseconds already; shorter digit
        // strings go on to the patterns.
        if (date.matches("\\d{9,}")) {
            return Long.parseLong(date);
        }
        for (String pattern : GMT_DATE_FORMATS) {
            // A new parser is built for each call and each pattern, so no parser state is shared
            // between threads.
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            // Strict parsing rejects out-of-range fields, such as a thirteenth month, instead of
            // rolling them over into the next year.
            format.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date parsed = format.parse(date, position);
            // The whole string must be consumed. "yyyy-MM-dd" would parse the start of a string
            // that also carries a time, but the index then stops short of the length, so such a
            // string is accepted only by a pattern that covers all of it. For the pattern ending
            // in z, the zone written in the text replaces GMT.
            if (parsed != null && position.getIndex() == date.length()) {
                return parsed.getTime();
            }
        }
        // No pattern matched, so the result is 0, which lies before any current time.
        return 0L;
    }

    /** Same as gmtToLocalDateMillis: the book's expiry in epoch milliseconds. */
    public static long gmtToLocalDate(String gmtDate) {
        return gmtToLocalDateMillis(gmtDate);
    }

    /** Starts the user file with the sign-in time; the books recorded so far are kept. */
    public static synchronized void createUserFileWithLoginTime(Context context, long loginTime) {
        JSONObject data = read(context);
        try {
            data.put(KEY_LOGIN_TIME, loginTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        write(context, data);
    }

    /** Records now as the time the book was downloaded. */
    public static synchronized void setDownloadTime(Context context, long bookId) {
        JSONObject data = read(context);
        try {
            JSONObject books = data.optJSONObject(KEY_BOOKS);
            if (books == null) {
                books = new JSONObject();
                data.put(KEY_BOOKS, books);
            }
            // A second download of the same id overwrites its time. The value is stored as a
            // string, and getBookExpiryData returns that string unchanged.
            books.put(String.valueOf(bookId), String.valueOf(System.currentTimeMillis()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        write(context, data);
    }

    /** What is recorded for the book; its download time is "0" when none was recorded. */
    public static synchronized BookDataItem getBookExpiryData(Context context, long bookId) {
        JSONObject books = read(context).optJSONObject(KEY_BOOKS);
        // A missing books object, a missing id and an empty stored value all end up as "0".
        String downloadTime = books != null ? books.optString(String.valueOf(bookId), "0") : "0";
        return new BookDataItem(bookId, TextUtils.isEmpty(downloadTime) ? "0" : downloadTime);
    }

    private static File userFile(Context context) {
        return new File(context.getFilesDir(), USER_FILE_NAME);
    }

    private static JSONObject read(Context context) {
        File file = userFile(context);
        if (!file.exists()) {
            return new JSONObject();
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length. The loop keeps reading because one read
            // may return fewer bytes than asked for; if the file ends early, only the bytes
            // actually read are decoded.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            // An empty file gives an empty string, which JSONObject rejects, so it falls into the
            // catch and yields an empty object.
            return new JSONObject(new String(bytes, 0, read, StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    private static void write(Context context, JSONObject data) {
        // Opening the stream truncates the file, so each write replaces the whole content with the
        // given object.
        try (FileOutputStream out = new FileOutputStream(userFile(context))) {
            out.write(data.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
