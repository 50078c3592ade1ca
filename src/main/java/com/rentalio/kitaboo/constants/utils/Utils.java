/*
 * Static helpers shared by the bookshelf and account screens, grouped by the banner comments.
 * Preferences go through SharedPreferences in MODE_PRIVATE with a synchronous commit and give the
 * default or false on any exception; booleans always use the one BOOLEAN_STORE file. storeContext
 * has to run first for getDirectory, getBookFolderPathCompat and the no-argument profile folder,
 * which read the static sContext; until then getDirectory returns Constants.DATA and book folders
 * are named by ISBN. getTotalFiles leaves its results in static fields that the caller must reset
 * before each scan. The language checks read the "locale" preference and fall back to the device
 * language.
 */
package com.rentalio.kitaboo.constants.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.R;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Utilities of the bookshelf and account screens: preferences, device and locale checks, book
 * folders, drawables, text direction, dates and the hashes the services and the book check use.
 */
public class Utils {

    /** The store of the boolean flags; the reader's Utils keeps its flags in the same store. */
    private static final String BOOLEAN_STORE = "UnzipBooks";
    /** Date format of the time stamps sent to the server (UTC). */
    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
    /** Date format of the user's start and expiry dates. */
    private static final String USER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** Counts the files seen by the last getTotalFiles scan; the caller resets it. */
    public static int mCount = 0;
    /** The newest file found by the last getTotalFiles scan; the caller resets it. */
    public static File lastModifiedFile = null;
    /** True when the language was picked by the user in the settings, not by default. */
    public static boolean isLangChangedByUser = false;

    /**
     * Set by storeContext and null until then; read by the helpers that take no context.
     */
    private static Context sContext;
    private static String sFontFilePath = "";

    /** Keeps the application context for the helpers that are called without one. */
    public static void storeContext(Context context) {
        if (context != null) {
            // The application context is kept when there is one, so the static field does not hold
            // an activity after it ends.
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    // ---------------------------------------------------------------- preferences

    public static String getSharedPreferenceStringValue(Context context, String fileName, String key, String defaultValue) {
        // Any failure, including a null context, returns the default and does not throw.
        try {
            return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static boolean insertSharedPrefernceStringValues(Context context, String fileName, String key, String value) {
        try {
            // commit writes synchronously and returns whether the write succeeded, so the calling
            // thread waits for the file.
            return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean getSharedPreferenceBooleanValue(Context context, String key, boolean defaultValue) {
        try {
            // Booleans take no file name and always read BOOLEAN_STORE, so only values written by
            // insertSharedPreferenceBooleanValue are seen here.
            return context.getSharedPreferences(BOOLEAN_STORE, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static boolean insertSharedPreferenceBooleanValue(Context context, String key, boolean value) {
        // A null context returns false at once; the other writers rely on the catch for the same
        // result.
        if (context == null) {
            return false;
        }
        try {
            return context.getSharedPreferences(BOOLEAN_STORE, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static int getSharedPreferenceIntValue(Context context, String fileName, String key, int defaultValue) {
        try {
            // Reading a key stored with another type throws ClassCastException, which the catch
            // turns into the default.
            return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getInt(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static boolean insertSharedPrefernceIntValues(Context context, String fileName, String key, int value) {
        try {
            return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static long getSharedPreferenceLongValue(Context context, String fileName, String key, long defaultValue) {
        try {
            return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getLong(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static boolean insertSharedPrefernceLongValues(Context context, String fileName, String key, long value) {
        try {
            // Same pattern as the other writers: a synchronous commit whose result is returned,
            // and false on any exception.
            SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
            return editor.putLong(key, value).commit();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // ---------------------------------------------------------------- device and network

    /** A phone: a screen smaller than the "large" size class. */
    public static boolean isMobile(Context context) {
        // Masks the size bits out of screenLayout: SMALL and NORMAL count as mobile, LARGE and
        // XLARGE do not, and UNDEFINED (0) also counts as mobile.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size < Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isDeviceTypeMobile(Context context) {
        // Same answer as isMobile.
        return isMobile(context);
    }

    public static boolean IsDeviceTypeMobile(Context context) {
        // Same answer as isMobile.
        return isMobile(context);
    }

    public static int getScreenOrientation(Context context) {
        // Returns the Configuration orientation constant, portrait or landscape, not an angle.
        return context.getResources().getConfiguration().orientation;
    }

    /** Connected or connecting on any network. */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network getActiveNetworkInfo returns null, which reads as offline.
        NetworkInfo netInfo = cm != null ? cm.getActiveNetworkInfo() : null;
        // Connecting already counts as online, so a request may still fail while the link comes
        // up.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /** True when the active network is a mobile (cellular) one. */
    public static boolean isMobileData(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm != null ? cm.getActiveNetworkInfo() : null;
        // Unlike isOnline, connecting is not enough: the network has to be connected and of
        // TYPE_MOBILE, so Wi-Fi returns false.
        return netInfo != null && netInfo.isConnected() && netInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isAccessibilityEnabled(Context context) {
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Both the service and touch exploration must be on; an accessibility service without
        // touch exploration does not count.
        return am != null && am.isEnabled() && am.isTouchExplorationEnabled();
    }

    public static String getDeviceId(Context context) {
        String id = "";
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null id or a failure gives an empty string, so callers never receive null.
        return id == null ? "" : id;
    }

    /** Whether the storage permissions of Constants are granted (the media ones from API 33). */
    public static boolean checkPermission(Context context) {
        // From API 33 the media permissions from Constants replace the storage ones.
        String[] permissions = Build.VERSION.SDK_INT >= 33 ? Constants.PERMISSIONS_STORAGE_API33 : Constants.PERMISSIONS_STORAGE;
        for (String permission : permissions) {
            // The first missing permission returns false; all must be granted for true.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** "porto" for that client's adapter, "" for every other client id. */
    public static String clientIDCheck(Context context) {
        String clientid = context.getResources().getString(R.string.clientid);
        // Only an exact match of the clientid resource with this constant selects the marker; any
        // other value, including a different case, gives the empty string.
        if (clientid.equals("UG9ydG9BZGFwdGVy")) {
            return "porto";
        }
        return "";
    }

    /** FLAG_SECURE (no screenshots or recording) when the client enables security. */
    public static void setSecureWindowFlags(Activity activity) {
        // The flag is added only when the resource is true; this method never clears it.
        if (activity.getResources().getBoolean(R.bool.is_security_enabled)) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /** Restarts the app's launch activity in a new task; the extra says the session ended. */
    public static void startLauncherActivity(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // No launch intent, or one without a component, leaves the app as it is.
        if (launch == null || launch.getComponent() == null) {
            return;
        }
        Intent restart = Intent.makeRestartActivityTask(launch.getComponent());
        // makeRestartActivityTask together with CLEAR_TASK clears the existing task, so every
        // activity in it finishes and the launch activity starts alone.
        restart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        restart.putExtra("isSessionExpired", true);
        context.startActivity(restart);
    }

    // ---------------------------------------------------------------- keyboard

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null view does nothing; the view's window token tells the input manager which window's
        // keyboard to close.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Context context) {
        // Only an Activity has a focused view to look up; any other context does nothing.
        if (context instanceof Activity) {
            View view = ((Activity) context).getCurrentFocus();
            if (view != null) {
                hideKeyboard(context, view);
                // Focus is cleared as well, so no field is left focused once the keyboard closes.
                view.clearFocus();
            }
        }
    }

    public static void showKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.showSoftInput(view, 0);
        }
    }

    // ---------------------------------------------------------------- language and direction

    private static String getLanguage(Context context) {
        // An empty "locale" value in "myPrefs" falls back to the language of the device's default
        // locale.
        String language = getSharedPreferenceStringValue(context, "myPrefs", "locale", "");
        if (language == null || language.isEmpty()) {
            language = Locale.getDefault().getLanguage();
        }
        return language;
    }

    public static boolean isArabicLanguage(Context context) {
        // Lower-cased with the ENGLISH locale so the result does not depend on the device locale,
        // then matched by prefix, so "ar", "ar_EG" and "AR-sa" all count.
        return getLanguage(context).toLowerCase(Locale.ENGLISH).startsWith("ar");
    }

    public static boolean isHebrewLanguage(Context context) {
        String language = getLanguage(context).toLowerCase(Locale.ENGLISH);
        // Java's Locale can report Hebrew as "iw", so both codes are matched.
        return language.startsWith("he") || language.startsWith("iw");
    }

    private static boolean isRtl(Context context) {
        return isArabicLanguage(context) || isHebrewLanguage(context);
    }

    /** Lays the view out right to left in a right-to-left language. */
    public static void setCustomRTLDirection(Context context, View view) {
        if (view != null) {
            // Other languages set LTR explicitly, so a view that was RTL is reset instead of
            // keeping its old direction.
            view.setLayoutDirection(isRtl(context) ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }
    }

    /** Lays out the whole window right to left in a right-to-left language. */
    public static void setRTLDirection(Context context) {
        if (context instanceof Activity) {
            // Set on the decor view, so every view that inherits its direction follows.
            setCustomRTLDirection(context, ((Activity) context).getWindow().getDecorView());
        }
    }

    public static void setCustomTextDirection(Context context, TextView textView) {
        if (textView != null) {
            // Uses the same Arabic or Hebrew test as the layout helpers, so text and layout
            // direction always agree.
            textView.setTextDirection(isRtl(context) ? View.TEXT_DIRECTION_RTL : View.TEXT_DIRECTION_LTR);
        }
    }

    /** Like setCustomTextDirection, and also aligns the text to the start of its direction. */
    public static void setCustomTextDirectionAndAlignment(Context context, TextView textView) {
        setCustomTextDirection(context, textView);
        if (textView != null) {
            // VIEW_START follows the view's layout direction, not the text direction just set, so
            // the text aligns right only when the view is also laid out RTL.
            textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        }
    }

    public static void setEditTextDirection(Context context, EditText editText) {
        if (editText != null) {
            setCustomTextDirection(context, editText);
            // Same rules as setCustomTextDirectionAndAlignment, but a null edit text skips both
            // steps.
            editText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        }
    }

    /**
     * Shows "label value" with the label in bold, in the direction of the language. Every caller
     * passes the value's length: the text before the value is the label.
     */
    public static void setTextWithLabelDirection(Context context, TextView textView, String label, String value, int valueLength) {
        // A null value becomes empty, so the text is the label followed by one space.
        String text = label + " " + (value == null ? "" : value);
        SpannableString spannable = new SpannableString(text);
        // The bold span ends where the value begins: label "Name:", value "Ann" and valueLength 3
        // give text "Name: Ann" of length 9 and bold 0 to 6, the space included. A valueLength
        // above the length bolds nothing, and a negative one bolds everything.
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, Math.max(0, Math.min(text.length() - valueLength, text.length())), 0);
        textView.setText(spannable);
        setCustomTextDirection(context, textView);
    }

    /** Writes the digits of the text in the numerals of the language (Arabic-Indic for Arabic). */
    public static String convertString(Context context, String text) {
        // A null text, or any language that is not Arabic, is returned untouched.
        if (text == null || !isArabicLanguage(context)) {
            return text;
        }
        // Each ASCII digit is formatted on its own through the Arabic NumberFormat, so digits take
        // that locale's numerals while every other character, a decimal point included, is copied
        // as is.
        NumberFormat format = NumberFormat.getInstance(new Locale("ar"));
        StringBuilder builder = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c >= '0' && c <= '9') {
                builder.append(format.format(c - '0'));
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    // ---------------------------------------------------------------- drawables and fonts

    public static GradientDrawable getRectAngleDrawable(int fillColor, float[] corner, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setShape(GradientDrawable.RECTANGLE);
        // The array must hold eight radii, an x and y pair for each corner, in the order top-left,
        // top-right, bottom-right, bottom-left.
        drawable.setCornerRadii(corner);
        // The stroke width is in pixels and is drawn inside the bounds together with the fill.
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    public static GradientDrawable getCircleDrawableWithStroke(int fillColor, int strokeColor, int strokeWidth) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /** The icon font file set for the client; empty means the bundled font. */
    public static String getFontFilePath() {
        return sFontFilePath;
    }

    // ---------------------------------------------------------------- folders and files

    /** The storage root of the app (its external files directory, else its files directory). */
    public static String getDirectory() {
        // Before storeContext has run, the path is Constants.DATA.
        if (sContext == null) {
            return Constants.DATA;
        }
        File dir = sContext.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is not available; internal files
        // are used then.
        if (dir == null) {
            dir = sContext.getFilesDir();
        }
        return dir.getPath();
    }

    private static boolean isFolderNamedByBookId(Context context) {
        // Any of the three resource flags switches folder names from ISBN to book id; with no
        // stored context the answer is false, meaning ISBN.
        return context != null && (context.getResources().getBoolean(R.bool.download_collection_withBookids)
                || context.getResources().getBoolean(R.bool.is_IFSTA_client)
                || context.getResources().getBoolean(R.bool.is_Oup_client));
    }

    /**
     * The folder a book is unpacked to: Constants.ALLBOOKROOTPATH + the ISBN, or + the book id
     * for the clients whose download manager names folders by id. A downloaded book found only
     * under the other name (an earlier layout) is read from there.
     */
    public static String getBookFolderPathCompat(String bookId, String isbn, boolean isDownloaded) {
        boolean byId = isFolderNamedByBookId(sContext);
        // With root R, id 42 and ISBN 97801, naming by ISBN gives primary R + 97801 and other R +
        // 42; naming by id swaps the two.
        String primary = Constants.ALLBOOKROOTPATH + (byId ? bookId : isbn);
        String other = Constants.ALLBOOKROOTPATH + (byId ? isbn : bookId);
        // The other name is used only for a downloaded book whose primary folder is missing while
        // the other exists; otherwise the primary is returned even when it does not exist.
        if (isDownloaded && !new File(primary).exists() && new File(other).exists()) {
            return other;
        }
        return primary;
    }

    /** The size in bytes of the partly downloaded archive of a book (0 when there is none). */
    public static long getDownloadedZipFileSize(String bookId, String isbn, String extension) {
        // isDownloaded false always gives the primary name, and the extension is appended directly
        // to it, so the archive sits beside the folder as R + 97801 + extension.
        File archive = new File(getBookFolderPathCompat(bookId, isbn, false) + extension);
        return archive.exists() ? archive.length() : 0;
    }

    /** Whether the unpacked package of the book is on the device. */
    public static boolean checkPhysicalZipFile(String isbn, String bookId) {
        File folder = new File(getBookFolderPathCompat(bookId, isbn, true));
        // list() returns null for a path that is not a directory or cannot be read, and that
        // counts as no package.
        String[] content = folder.list();
        // Any entry at all counts as present, even a single empty subfolder.
        return folder.isDirectory() && content != null && content.length > 0;
    }

    /**
     * A downloaded book whose package is no longer on the device. An EPUB, audio or video book
     * must hold its files; other books their eBook.xml.
     */
    public static boolean isPhysicalPackageMissing(long bookId, String isbn, boolean isEpubBook, boolean isVideoBook,
                                                   boolean isAudioBook, boolean isBookDownloaded) {
        if (!isBookDownloaded) {
            // A book not marked downloaded always reports its package as missing.
            return true;
        }
        String folder = getBookFolderPathCompat(String.valueOf(bookId), isbn, true);
        if (isEpubBook || isVideoBook || isAudioBook) {
            // EPUB, audio and video books only need a non-empty folder.
            return !checkPhysicalZipFile(isbn, String.valueOf(bookId));
        }
        // Other books need eBook.xml at this fixed path; a folder with other files but not this
        // one still counts as missing.
        return !new File(folder + "/assets/xml-bin/eBook.xml").exists();
    }

    /** The folder of the profile pictures, ending with a separator. */
    public static String getProfilePicFolderPathCompat(Context context) {
        // A null argument falls back to the stored context, so one of the two has to be present.
        Context ctx = context != null ? context : sContext;
        File dir = ctx.getExternalFilesDir(null);
        if (dir == null) {
            dir = ctx.getFilesDir();
        }
        // Constants.ROOTFOLDER is joined to "ProfilePics" with no separator, and the folder is
        // created on first use.
        File folder = new File(dir + "/" + Constants.ROOTFOLDER + "ProfilePics");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The trailing slash lets callers append a file name directly.
        return folder.getPath() + "/";
    }

    public static String getProfilePicFolderPathCompat() {
        return getProfilePicFolderPathCompat(sContext);
    }

    /**
     * Walks the folder tree, counting the files in mCount and keeping the most recently modified
     * one in lastModifiedFile, which it returns (the folder itself when it holds no file).
     */
    public static File getTotalFiles(File folder) {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Subfolders recurse into the same static fields; only files are counted,
                    // folders are not.
                    getTotalFiles(file);
                } else {
                    mCount++;
                    // Only a strictly newer time replaces the kept file, so of two files with
                    // equal times the first one seen stays.
                    if (lastModifiedFile == null || file.lastModified() > lastModifiedFile.lastModified()) {
                        lastModifiedFile = file;
                    }
                }
            }
        }
        // The fields are not reset here, so a second scan without a reset keeps counting and can
        // return a file from the earlier scan. A folder with a.txt at time 5 and sub/b.txt at time
        // 9 leaves mCount at 2 and returns b.txt.
        return lastModifiedFile != null ? lastModifiedFile : folder;
    }

    /** The MIME type from the file's extension, or "" when unknown. */
    public static String getMimeType(String path) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        // getFileExtensionFromUrl gives an empty result for some names, for example ones with a
        // space, so the text after the last dot is used instead: "my book.pdf" yields "pdf".
        if ((extension == null || extension.isEmpty()) && path != null && path.lastIndexOf('.') >= 0) {
            extension = path.substring(path.lastIndexOf('.') + 1);
        }
        String type = null;
        if (extension != null && !extension.isEmpty()) {
            // Lower-cased because the platform map is keyed by lower-case extensions, so "PDF"
            // still resolves.
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ENGLISH));
        }
        return type == null ? "" : type;
    }

    /** The text of a file at filePath, else of the named asset ("" when neither can be read). */
    public static String getJsonString(String jsonFile, Context context, String filePath) {
        File file = new File(filePath);
        try {
            // A file at filePath takes precedence; the bundled asset is opened only when no such
            // file exists.
            InputStream is = file.exists() ? new FileInputStream(file) : context.getAssets().open(jsonFile);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line, the last one included, gets a newline, so the result can end with
                // one more newline than the source.
                builder.append(line).append("\n");
            }
            reader.close();
            return builder.toString();
        } catch (IOException e) {
            e.printStackTrace();
            // A missing asset raises FileNotFoundException, an IOException, so it also gives the
            // empty string.
            return "";
        }
    }

    // ---------------------------------------------------------------- XML and text

    public static Document getDomElement(String contents) {
        // Any parse error, or null contents, returns null, so callers have to check the result
        // before use.
        try {
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(contents));
            return db.parse(is);
        } catch (Exception e) {
            return null;
        }
    }

    /** The text of the first descendant with the tag, or "". */
    public static String getTextValue(Element element, String tagName) {
        // Searches all descendants, not only direct children, and takes the first one in document
        // order.
        NodeList nl = element.getElementsByTagName(tagName);
        if (nl != null && nl.getLength() > 0) {
            Element el = (Element) nl.item(0);
            if (el.getFirstChild() != null) {
                // Only the first child node's value is returned, so text interrupted by a comment
                // or a nested element is cut off at that point.
                return el.getFirstChild().getNodeValue();
            }
        }
        return "";
    }

    /** 0 for an empty text, else the number it holds. */
    public static int Donullcheck(String data) {
        // Only null and empty map to 0; text that is not a number still throws
        // NumberFormatException.
        if (data == null || data.equals("")) {
            return 0;
        }
        return Integer.parseInt(data);
    }

    /** URL-encodes as UTF-8 with "%20" for a space ("" on failure). */
    public static String escapeString(String string) {
        try {
            // URLEncoder writes a space as "+"; replacing "+" with "%20" gives the path form, and
            // a literal plus in the input is already "%2B", so it is not touched.
            return java.net.URLEncoder.encode(string, "UTF-8").replaceAll("\\+", "%20");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String unescapeString(String string) {
        try {
            // Decoding turns "+" into a space; a broken "%" sequence throws and gives the empty
            // string.
            return java.net.URLDecoder.decode(string, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static double round(double value, int places) {
        // NaN and the infinities cannot become a BigDecimal, so they are returned unchanged.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        // new BigDecimal(double) keeps the exact binary value, so 2.675, stored just below that,
        // rounds to 2.67 with two places, not 2.68.
        return new BigDecimal(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    /** The text the user sees for an error code of the services. */
    public static String getMessageForError(Context context, int errorCode) {
        int id;
        // 1001 and 1002 share the time-out text; 1003 and every code not listed give the
        // unknown-error text.
        switch (errorCode) {
            case 200: id = R.string.server_sucess_msg; break;
            case 400: id = R.string.server_fail_msg; break;
            case 100: id = R.string.server_empty_field_msg; break;
            case 101: id = R.string.server_invalid_field_msg; break;
            case 102: id = R.string.server_invalid_type_msg; break;
            case 103: id = R.string.server_token_expired_msg; break;
            case 104: id = R.string.server_multiple_client_msg; break;
            case 105: id = R.string.server_multiple_institutes_msg; break;
            case 106: id = R.string.server_duplicate_emailid_msg; break;
            case 107: id = R.string.server_account_inactive; break;
            case 300: id = R.string.server_client_trial_redirect; break;
            case 601: id = R.string.server_accesscode_invalid_msg; break;
            case 602: id = R.string.server_accesscode_invalid_with_other_user_msg; break;
            case 603: id = R.string.server_accesscode_invalid_with_same_user_msg; break;
            case 604: id = R.string.server_accesscode_invalid_with_other_institute; break;
            case 605: id = R.string.server_accesscode_invalid_distribustion_fail_msg; break;
            case 700: id = R.string.server_client_invalid_msg; break;
            case 800: id = R.string.server_book_licence_limit_reached; break;
            case 801: id = R.string.server_book_licence_expired; break;
            case 802: id = R.string.server_book_not_available; break;
            case 1001:
            case 1002: id = R.string.server_time_out_erros; break;
            case 1003: id = R.string.server_unknown_error; break;
            case 1: id = R.string.ERROR_BOOK_UNAVAILABLE; break;
            default: return context.getResources().getString(R.string.server_unknown_error);
        }
        return context.getResources().getString(id);
    }

    // ---------------------------------------------------------------- dates

    /** Now in UTC as "yyyy-MM-dd HH:mm:ss.SSS" (the time stamps of the services). */
    public static String getDateTime() {
        // A new SimpleDateFormat on every call, because the class is not thread-safe; the ENGLISH
        // locale keeps the digits Latin.
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /** Now in local time to the second, for reports. */
    public static String getDateTimeTillSec() {
        // No time zone is set, so unlike getDateTime this uses the device's zone.
        return new SimpleDateFormat(USER_DATE_FORMAT, Locale.ENGLISH).format(new Date());
    }

    /** Seconds since the epoch (UTC), as text. */
    public static String getCurrentUTCEpocTime() {
        // Epoch milliseconds are the same in every zone, so the UTC calendar does not change the
        // value; dividing by 1000 cuts it to whole seconds.
        return String.valueOf(Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis() / 1000L);
    }

    /** Now in UTC as "yyyy-MM-dd HH:mm:ss". */
    public static String getStartDate() {
        SimpleDateFormat format = new SimpleDateFormat(USER_DATE_FORMAT, Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Same pattern and zone that getNext30days parses, so its result can be passed there
        // directly.
        return format.format(new Date());
    }

    /** The date 30 days after startDate, in the same form ("" when startDate does not parse). */
    public static String getNext30days(String startDate) {
        SimpleDateFormat format = new SimpleDateFormat(USER_DATE_FORMAT, Locale.ENGLISH);
        // Parsing and formatting both in UTC keeps the device zone's daylight-saving shifts out of
        // the result.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            calendar.setTime(format.parse(startDate));
            // Adds 30 calendar days, rolling into the next month or year as needed and keeping the
            // time of day.
            calendar.add(Calendar.DAY_OF_MONTH, 30);
            return format.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** A random positive number, e.g. for a session id. */
    public static String generateRandomNumber() {
        // nextDouble lies in [0, 1), so the added part runs from 0 to 899999999 and the result
        // always has nine digits, from 100000000 to 999999999.
        return String.valueOf(100000000L + (long) (new Random().nextDouble() * 900000000L));
    }

    // ---------------------------------------------------------------- hashes

    /** MD5 of the UTF-8 text in lower-case hex. */
    public static String getHashMD5String(String text) {
        try {
            // Hashes the UTF-8 bytes; a null text throws inside the try and gives the empty
            // string.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff prints a negative byte as two hex digits, so -1 becomes "ff"
                // and not a sign-extended value.
                hex.append(String.format(Locale.ENGLISH, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Blowfish (ECB, PKCS5 padding) of the text with the key, as Base64 ("" on failure). */
    public static String encryptBlowfish(String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
            // The key's UTF-8 bytes are used directly as the Blowfish key; the cipher accepts 4 to
            // 56 bytes, and any other length fails and gives the empty string.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "Blowfish"));
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the Base64 on one line with no line breaks.
            return android.util.Base64.encodeToString(encrypted, android.util.Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** The text that encryptBlowfish turned into the Base64 value ("" on failure). */
    public static String convertBlowFishToBaseString(String encrypted, String key) {
        try {
            Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "Blowfish"));
            // DEFAULT decoding also accepts line breaks, so it reads both wrapped input and the
            // NO_WRAP output of encryptBlowfish.
            byte[] decoded = android.util.Base64.decode(encrypted, android.util.Base64.DEFAULT);
            // A wrong key, or damaged input that fails the padding check, ends in the catch and
            // gives the empty string.
            return new String(cipher.doFinal(decoded), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
