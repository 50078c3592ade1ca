package com.rentalio.commons.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;

/**
 * The reader's helpers: those of epubreader.Utility.Utils, with the screen, preference, book-path
 * and book-xml helpers the reader screens add. The helpers Kotlin files call through this class are
 * declared here too, since Kotlin does not reach a Java superclass's statics through the subclass.
 */
public class Utils extends com.rentalio.epubreader.Utility.Utils {

    private static String fontFilePath = "";

    /**
     * Point values in the book database are stored as text, possibly with a fraction ("12.5");
     * the whole points are returned, 0 for empty or unreadable text.
     */
    public static int getPointsInInteger(String value) {
        if (value == null || value.trim().isEmpty()) {
            return 0;
        }
        try {
            return (int) Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int getScreenOrientation(Context context) {
        if (context == null) {
            return Configuration.ORIENTATION_PORTRAIT;
        }
        return context.getResources().getConfiguration().orientation;
    }

    /**
     * Same rule as isDeviceTypeMobile (the default user agent says "Mobile") without making a WebView,
     * so the reader's background tasks may ask it too.
     */
    public static boolean IsDeviceTypeMobile(Context context) {
        return android.webkit.WebSettings.getDefaultUserAgent(context).contains("Mobile");
    }

    public static int getDeviceWidth(Context context) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The font file the reader uses for its icons and labels; empty while the default font is used.
     */
    public static String getFontFilePath() {
        return fontFilePath;
    }

    public static void setFontFilePath(String path) {
        fontFilePath = path == null ? "" : path;
    }

    /**
     * Whether the book's eBook.xml marks teacher-exclusive content (its "isTeacherExclusive" value is
     * true). A missing or unreadable file gives false.
     */
    public static boolean getTeacherExclusiveSupported(String webXmlPath) {
        if (webXmlPath == null || !new File(webXmlPath).exists()) {
            return false;
        }
        Document document = createDocumentFromFilePath(webXmlPath, null);
        if (document == null) {
            return false;
        }
        NodeList nodes = document.getElementsByTagName("isTeacherExclusive");
        return nodes.getLength() > 0 && "true".equalsIgnoreCase(nodes.item(0).getTextContent().trim());
    }

    public static boolean insertSharedPrefernceIntValues(Context context, String fileName, String key, int value) {
        if (context == null) {
            return false;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public static boolean insertSharedPrefernceLongValues(Context context, String fileName, String key, long value) {
        if (context == null) {
            return false;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    public static long getSharedPreferenceLongValue(Context context, String fileName, String key, long defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getLong(key, defaultValue);
    }

    public static int getSharedPreferenceIntValue(Context context, String fileName, String key, int defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static boolean insertSharedPreferenceBooleanValue(Context context, String key, boolean value) {
        return com.rentalio.epubreader.Utility.Utils.insertSharedPreferenceBooleanValue(context, key, value);
    }

    public static boolean getSharedPreferenceBooleanValue(Context context, String key, boolean defaultValue) {
        return com.rentalio.epubreader.Utility.Utils.getSharedPreferenceBooleanValue(context, key, defaultValue);
    }

    public static boolean isOnline(Context context) {
        return com.rentalio.epubreader.Utility.Utils.isOnline(context);
    }

    /** Whether the device has a connected network (Wi-Fi, mobile or ethernet). */
    public static boolean checkInternetConnection(Context context) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static String getDateTime() {
        return com.rentalio.epubreader.Utility.Utils.getDateTime();
    }

    /**
     * Takes the focus (and the soft keyboard) away from the focused view of the activity, if any.
     */
    public static void clearFocusIfAny(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        View focused = ((Activity) context).getCurrentFocus();
        if (focused != null) {
            focused.clearFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
            }
        }
    }

    /**
     * The folder of a downloaded book, from its id and ISBN: the folder the download unpacked it to
     * (kitaboo.constants.utils.Utils.getBookFolderPathCompat), where its link files lie.
     */
    public static String getBookFolderPathCompat(String bookId, String isbn) {
        return com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(bookId, isbn, true);
    }

    public static boolean canResolveIntent(Intent intent, Context context) {
        return context != null && intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * The text of the first child element with the given tag, "" when there is none.
     */
    public static String getValue(Element element, String tagName) {
        NodeList nodes = element.getElementsByTagName(tagName);
        if (nodes.getLength() == 0 || nodes.item(0).getTextContent() == null) {
            return "";
        }
        return nodes.item(0).getTextContent();
    }
}
