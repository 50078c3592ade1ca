/*
 * Collects stateless static helpers that the reader calls for screen measurement, dp-to-pixel
 * conversion, date-time strings, JSON and XML parsing, preference storage, string encoding, and
 * keyboard, fragment and activity control. Several helpers come in pairs that must agree on a
 * format: insertMapObjToSP and getMapObjFromSP share a Gson JSON form, the boolean preference pair
 * shares the fixed "UnzipBooks" store, and escapeHiglightString and the unescape methods share a
 * comma-separated byte form. Date helpers use the pattern "yyyy-MM-dd HH:mm:ss.SSS", with server
 * strings treated as UTC. The only static state is the book folder path and a cached navigation
 * bar height. Many methods catch exceptions and return a default value instead of throwing.
 */
package com.rentalio.epubreader.Utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentalio.commons.Constants.Constants;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.reflowableViewPager.PageOffsetRange;

import com.rentalio.kitaboocloud.datamodel.UserClassVO;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Utils {

    /**
     * Holds the system navigation bar height in pixels. It is written only by getDeviceHeight and
     * only for two model strings, stays 0 otherwise, and once set is kept for the rest of the
     * process and added on every later call.
     */
    private static int navigationBarHeight;
    /**
     * Remains null until setBookFolderPath is called, so getBookFolderPath returns null before
     * that.
     */
    private static String bookFolderPath;
    public static int READER_ORIENTATION = 1;
    public static String CUSTOME_URL_TOKEN = "";
    public static String CUSTOME_CLIENT_ID = "";


    /**
     * Turns an empty string into 0 and otherwise parses the text as a decimal int. A null argument
     * throws NullPointerException, and non-numeric or out-of-range text such as "12a" or
     * "3000000000" throws NumberFormatException.
     */
    public static int Donullcheck(String data) {
        if (data.equals("")) {
            return 0;
        } else {
            return Integer.parseInt(data);
        }
    }


    /**
     * Every preference helper in this class goes through here. The type argument is the file mode,
     * and all callers in this class pass MODE_PRIVATE.
     */
    private static SharedPreferences getSharedPreferences(Context context, String storeName,
                                                          int type) {
        return context.getSharedPreferences(storeName, type);
    }

//  true from API 23 (Marshmallow) on

    public static boolean checkForM() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * Parses the fixed pattern in the device's default time zone, unlike getDateInLocalFormat,
     * which reads the same pattern as UTC. Text that does not match logs a stack trace and yields
     * null, so callers must check for null.
     */
    public static Date convertDateTime(String inputLogTime) {
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss.SSS");
        Date startTime = null;
        try {
            startTime = formatter.parse(inputLogTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return startTime;
    }

    /**
     * Multiplies dp by the display density and truncates toward zero. For example, 10 dp at
     * density 2.625 is 26.25, which returns 26.
     */
    public static int convertDpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context
                .getResources().getDisplayMetrics());
    }

    /**
     * Reads the stream line by line and adds "\n" after every line, including the last. Line
     * endings are normalised, so "a\r\nb" becomes "a\nb\n". The default charset is used, and
     * closing the reader also closes the stream.
     */
    public static String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    /**
     * Builds a DOM from the file at the given path. If parsing throws a SAX or IO error, the doc
     * argument passed in is returned unchanged, so callers can pass a fallback document or null.
     */
    public static Document createDocumentFromFilePath(String fileFullPathName, Document doc) {
        DocumentBuilderFactory factory = DocumentBuilderFactory
                .newInstance();
        DocumentBuilder builder = null;
        try {
            builder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e1) {
            e1.printStackTrace();
        }
        try {
            doc = builder.parse(new FileInputStream(fileFullPathName));
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return doc;
    }

    /**
     * Gives the same truncated dp-to-pixel result as convertDpToPx but takes Resources directly,
     * for callers that have no Context.
     */
    public static int dpToPx(Resources res, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                res.getDisplayMetrics());
    }

    /**
     * Joins the external storage root, "/Android/data/", the package name, "/files/" and
     * Constants.ROOTFOLDER. No separator is added after ROOTFOLDER, so callers must add their own
     * before appending file names.
     */
    public static String getAppDataFolder(Context context) {
        String appPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/Android/data/" + context.getPackageName() + "/files/"
                + Constants.ROOTFOLDER;
        return appPath;
    }

    /**
     * Display.getSize leaves out system decoration such as the navigation bar, which is why
     * getNavigationBarSize compares this value with getRealScreenSize.
     */
    public static Point getAppUsableScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    public static String getBookFolderPath() {
        return bookFolderPath;
    }

    /**
     * An OVAL GradientDrawable fills its bounds as an ellipse, so it draws a true circle only when
     * the view is square. strokeWidth is in pixels.
     */
    public static GradientDrawable getCircleDrawableWithStroke(int fillColor, int strokeColor, int
            strokeWidth) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(fillColor);
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        return gradientDrawable;
    }


    /**
     * Builds one UserClassVO per class found under every "bookClassList" entry's "classInfo"
     * array. Each class gets its id, name, six sharing flags, a roster of other users, and the
     * share and receive id lists taken from the current user's own entry. It reads and changes the
     * global UserVO from GlobalDataHolder. Any JSON error outside the share and receive lists
     * stops all parsing, and the method returns the classes finished so far.
     */
    public static ArrayList<UserClassVO> getClassesVoList(JSONObject jsonClassObj, Context mContext) {

        ArrayList<UserClassVO> mArrayClasses = new ArrayList<>();
        UserVO mUserVO = GlobalDataHolder.getInstance().getUserVO();


        try {
            // The "classInfo" arrays of every "bookClassList" entry are merged into one flat list,
            // so class order follows entry order and then array order.
            JSONArray classArray = jsonClassObj.getJSONArray("bookClassList");
            for (int i = 0; i < classArray.length(); i++) {
                JSONArray classInfoArray = classArray.getJSONObject(i)
                        .getJSONArray("classInfo");


                for (int j = 0; j < classInfoArray.length(); j++) {
                    JSONObject classObj = classInfoArray.getJSONObject(j);
                    UserClassVO mClassesVO = new UserClassVO();
                    mClassesVO.setID(classObj.getString("id"));
                    mClassesVO.setName(classObj.getString("name"));

                    /** json object for current class sharing setting*/
                    JSONObject shareSettingObj;
                    if (!classObj.has("sharingSetting")) {
                        UserSettings mUserSettings = GlobalDataHolder.getInstance().getUserSettings();
                        if (mUserSettings.getExtra() != null) {

                            shareSettingObj = classObj.optJSONObject("sharingSetting");

                        }
                    }


                    // per-class sharing flags
                    JSONObject sharingSetting = null;
                    if (classObj.has("sharingSetting")) {
                        sharingSetting = classObj.getJSONObject("sharingSetting");
                    }

                    // Each flag is set only when its key is present. A value is true only when it
                    // equals "true", ignoring case. Absent keys leave the UserClassVO default in
                    // place.
                    if (sharingSetting != null) {
                        if (sharingSetting.has("NOTES-Learner-Learner Sharing")) {
                            String mStatus = sharingSetting.getString("NOTES-Learner-Learner Sharing");
                            if (mStatus.equalsIgnoreCase("true")) {
                                mClassesVO.setNoteStudentStudentSharing(true);
                            } else {
                                mClassesVO.setNoteStudentStudentSharing(false);
                            }
                        }
                        if (sharingSetting.has("NOTES-Learner-Instructor Sharing")) {
                            String mStatus = sharingSetting.getString("NOTES-Learner-Instructor Sharing");
                            if (mStatus.equalsIgnoreCase("true")) {
                                mClassesVO.setNoteStudentTeacherSharing(true);
                            } else {
                                mClassesVO.setNoteStudentTeacherSharing(false);
                            }

                        }
                        if (sharingSetting.has("NOTES-Instructor-Learner Sharing")) {
                            String mStatus = sharingSetting.getString("NOTES-Instructor-Learner Sharing");
                            if (mStatus.equalsIgnoreCase("true")) {
                                mClassesVO.setNoteTeacherStudentSharing(true);
                            } else {
                                mClassesVO.setNoteTeacherStudentSharing(false);
                            }

                        }
                        if (sharingSetting.has("HIGHLIGHT-Learner-Learner Sharing")) {
                            String mStatus = sharingSetting.getString("HIGHLIGHT-Learner-Learner Sharing");
                            if (mStatus.equalsIgnoreCase("true")) {
                                mClassesVO.setHighLightStudentStudentSharing(true);
                            } else {
                                mClassesVO.setHighLightStudentStudentSharing(false);
                            }

                        }
                        if (sharingSetting.has("HIGHLIGHT-Learner-Instructor Sharing")) {
                            String mStatus = sharingSetting.getString("HIGHLIGHT-Learner-Instructor Sharing");
                            if (mStatus.equalsIgnoreCase("true")) {
                                mClassesVO.setHighLightStudentTeacherSharing(true);
                            } else {
                                mClassesVO.setHighLightStudentTeacherSharing(false);
                            }
                        }
                        if (sharingSetting.has("HIGHLIGHT-Instructor-Learner Sharing")) {
                            String mStatus = sharingSetting.getString("HIGHLIGHT-Instructor-Learner Sharing");
                            if (mStatus.equalsIgnoreCase("true")) {
                                mClassesVO.setHighLightTeacherStudentSharing(true);
                            } else {
                                mClassesVO.setHighLightTeacherStudentSharing(false);
                            }
                        }
                    }

                    // "learners" is required. If it is missing, getJSONArray throws, the outer
                    // catch stops all parsing, and this class is not added.
                    JSONArray learnerArray = classObj.getJSONArray("learners");
                    for (int k = 0; k < learnerArray.length(); k++) {
                        JSONObject user = learnerArray.getJSONObject(k).getJSONObject("user");
                        UserVO mUserVo = new UserVO();
                        mUserVo.setUserID(user.getLong("id"));
                        mUserVo.setUserName(user.getString("userName"));
                        mUserVo.setFirstName(user.getString("firstName"));
                        mUserVo.setLastName(user.getString("lastName"));
                        mUserVo.setDisplayName(mUserVo.getFirstName() + " " + mUserVo.getLastName());
                        mUserVo.setRoleName("LEARNER");
                        // The check compares user ids. An entry for another user goes into the
                        // roster. The entry matching the logged-in user sets that global user's
                        // role instead, and because instructors are processed after learners, a
                        // user listed in both ends up as INSTRUCTOR. Across classes, the last
                        // class processed decides the role.
                        if (mUserVO.getUserID() != mUserVo.getUserID()) {
                            mClassesVO.getStudentList().add(mUserVo);
                            // share and receive lists are read only from the current user's own entry
                            continue;
                        } else {
                            GlobalDataHolder.getInstance().getUserVO().setRoleName("LEARNER");
                        }


                        // A missing or malformed "shareList" is skipped without any error. Its ids
                        // are read as ints, although user ids elsewhere are read as longs.
                        try {
                            JSONArray shareListArray = learnerArray.getJSONObject(k).getJSONArray
                                    ("shareList");
                            for (int l = 0; l < shareListArray.length(); l++) {

                                mClassesVO.getShareUserList().add(shareListArray.getInt(l));

                            }
                        } catch (Exception e) {
                        }

                        try {
                            JSONArray recieveListArray = learnerArray.getJSONObject(k).getJSONArray
                                    ("recieveList");
                            for (int l = 0; l < recieveListArray.length(); l++) {

                                mClassesVO.getRecieveUserList().add(recieveListArray.getInt(l));

                            }
                        } catch (Exception e) {
                        }
                    }

                    // Other instructors are added to the same student list as learners. Only their
                    // role name "INSTRUCTOR" tells them apart from learners.
                    JSONArray instructorArray = classObj.getJSONArray("instructors");
                    for (int k = 0; k < instructorArray.length(); k++) {
                        JSONObject user = instructorArray.getJSONObject(k).getJSONObject("user");
                        UserVO mUserVo = new UserVO();
                        mUserVo.setUserID(user.getLong("id"));
                        mUserVo.setUserName(user.getString("userName"));
                        mUserVo.setFirstName(user.getString("firstName"));
                        mUserVo.setLastName(user.getString("lastName"));
                        mUserVo.setDisplayName(mUserVo.getFirstName() + " " + mUserVo.getLastName());
                        mUserVo.setRoleName("INSTRUCTOR");
                        if (mUserVO.getUserID() != mUserVo.getUserID()) {
                            mClassesVO.getStudentList().add(mUserVo);
                            // share and receive lists are read only from the current user's own entry
                            continue;
                        } else {
                            GlobalDataHolder.getInstance().getUserVO().setRoleName("INSTRUCTOR");
                        }


                        try {
                            JSONArray shareListArray = instructorArray.getJSONObject(k).getJSONArray
                                    ("shareList");
                            for (int l = 0; l < shareListArray.length(); l++) {
                                mClassesVO.getShareUserList().add(shareListArray.getInt(l));
                            }
                        } catch (Exception e) {

                        }
                        try {
                            JSONArray recieveListArray = instructorArray.getJSONObject(k).getJSONArray
                                    ("recieveList");
                            for (int l = 0; l < recieveListArray.length(); l++) {
                                mClassesVO.getRecieveUserList().add(recieveListArray.getInt(l));

                            }
                        } catch (Exception e) {
                        }
                    }
                    // A class is added only after all its parts parse. If an exception is thrown
                    // partway through, that class is dropped along with every class after it.
                    mArrayClasses.add(mClassesVO);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mArrayClasses;

    }

    /**
     * Chooses a hex colour in order of precedence. The temporary colour resource wins whenever
     * isTempColor is true, then the lighter highlight-only pair applies, then the darker default
     * pair. Inside each pair, isRed picks the red shade over the yellow one.
     */
    public static String getColor(Context mContext, boolean isRed, boolean isHighLightOnly,
                                  boolean isTempColor) {
        String colorValue;
        if (isTempColor) {
            colorValue = mContext.getResources().getString(R.string.read_only_color);
        } else if (isHighLightOnly) {
            if (isRed) {
                colorValue = "#f06666";
            } else {
                colorValue = "#f4d631";
            }
        } else {
            if (isRed) {
                colorValue = "#a40509";
            } else {
                colorValue = "#cdae01";
            }
        }

        return colorValue;
    }

    /**
     * Upper-cases the meridiem markers, so "10:30 pm" and "10:30 p.m." both become "10:30 PM". The
     * plain forms are replaced before the dotted forms, and the dotted forms do not contain them,
     * so each marker is converted once.
     */
    public static String getDateFormat(String date) {
        String selectedLocaleDate = "";
        String selectedLocaleTime = "";
        selectedLocaleDate = date;
        selectedLocaleTime = selectedLocaleDate.replace("am", "AM").replace("pm", "PM")
                .replace("a.m.", "AM").replace("p.m.", "PM");
        return selectedLocaleTime;
    }

    /**
     * Parses serverDate as UTC in the fixed pattern, then formats it in the device time zone with
     * dateFormat, or with the fixed pattern when dateFormat is empty. For example, 10:00:00.000
     * UTC becomes 15:30:00.000 on a device in UTC+5:30.
     */
    public static String getDateInLocalFormat(String serverDate, String dateFormat) {
        String selectedLocaleDate = serverDate;
        DateFormat localDateFormat;
        if (TextUtils.isEmpty(dateFormat)) {
            localDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            localDateFormat.setTimeZone(TimeZone.getDefault());
        } else {
            localDateFormat = new SimpleDateFormat(dateFormat);
            localDateFormat.setTimeZone(TimeZone.getDefault());
        }

        DateFormat utcFormatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss.SSS");
        utcFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = utcFormatter.parse(serverDate);
            selectedLocaleDate = localDateFormat.format(date);
        } catch (ParseException e) {

        }

        // If parsing failed, the original serverDate is passed on here unchanged, so the caller
        // still gets a string with normalised am and pm markers.
        return getDateFormat(selectedLocaleDate);

    }

    /**
     * Formats the current instant as UTC in the fixed pattern. That is the same form
     * getDateInLocalFormat expects as server input.
     */
    public static String getDateTime() {


        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        Date currentLocalTime = cal.getTime();
        DateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        date.setTimeZone(TimeZone.getTimeZone("UTC"));
        String localTime = date.format(currentLocalTime);


        return localTime;


    }

    /**
     * Adds the cached navigationBarHeight to the display height. That field is non-zero only after
     * this method has run on one of the two listed model strings and found the system dimen. For
     * example, a height of 1600 plus a 96 px bar returns 1696. A null context returns 0.
     */
    public static int getDeviceHeight(Context context) {
        // Get height of device screen
        if (context != null) {
            String devicemodel = android.os.Build.MODEL;
            if (devicemodel.equalsIgnoreCase("SM-T835") || devicemodel.equalsIgnoreCase("SM-T595")) {
                int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    navigationBarHeight = context.getResources().getDimensionPixelSize(resourceId);
                }
            }
            return context.getResources().getDisplayMetrics().heightPixels + navigationBarHeight;
        } else {
            return 0;
        }
    }

    /**
     * The context must be an Activity, because it is cast to reach the window manager. When the
     * configuration reports an undefined orientation, the display's width and height are compared,
     * and a square display counts as landscape.
     */
    public static int getDeviceOrientation(Context context) {
        Display display = ((Activity) context).getWindowManager()
                .getDefaultDisplay();
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_UNDEFINED) {
            orientation = context.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_UNDEFINED) {
                if (display.getWidth() < display.getHeight()) {
                    orientation = Configuration.ORIENTATION_PORTRAIT;
                } else {
                    orientation = Configuration.ORIENTATION_LANDSCAPE;
                }
            }

        }
        return orientation;
    }


    /**
     * Parses XML text held in memory. Any parser or configuration failure returns null and does
     * not throw.
     */
    public static Document getDomElement(String contents) {
        Document doc = null;
        DocumentBuilder db;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(contents));
            doc = db.parse(is);

        } catch (Exception e) {
            return null;
        }
        return doc;
    }

    /**
     * Upper-cases the first character and then removes the last one, so "notes" becomes "Note". An
     * empty string throws, because charAt(0) is out of range.
     */
    public static String getEncaptiveName(String nameStr) {
        StringBuilder upnewName = new StringBuilder(nameStr);
        upnewName.setCharAt(0, Character.toUpperCase(upnewName.charAt(0)));
        nameStr = upnewName.substring(0, nameStr.length() - 1);
        return nameStr;
    }

    /**
     * Reads what insertMapObjToSP stored under the given key. If the key is absent, the default is
     * the JSON of an empty map, which gives an empty map. Gson keeps insertion order because the
     * target type is LinkedHashMap. Corrupt JSON also gives an empty map.
     */
    public static LinkedHashMap<String, PageOffsetRange> getMapObjFromSP(Context context, String
            fileName, String key) {
        LinkedHashMap<String, PageOffsetRange> dataList = null;

        try {
            SharedPreferences sharedPreference = getSharedPreferences(context, fileName,
                    Context.MODE_PRIVATE);
            String response = sharedPreference.getString(key, new Gson().toJson(new LinkedHashMap
                    <String, PageOffsetRange>()));
            Type mapType = new TypeToken<LinkedHashMap<String, PageOffsetRange>>() {
            }.getType();
            dataList = new Gson().fromJson(response, mapType);
        } catch (Exception e) {
            e.printStackTrace();
            dataList = new LinkedHashMap<>();
        }

        return dataList;
    }

    /**
     * Maps numeric server and client status codes to localised string resources. Codes 1001 and
     * 1002 share one time-out message. Any code not listed returns the literal "Not found", which
     * is not localised.
     */
    public static String getMessageForError(Context mContext, int errorCode) {
        if (errorCode == 200) {
            return mContext.getResources().getString(R.string.server_sucess_msg);
        } else if (errorCode == 400) {
            return mContext.getResources().getString(R.string.server_fail_msg);
        } else if (errorCode == 100) {
            return mContext.getResources().getString(R.string.server_empty_field_msg);
        } else if (errorCode == 101) {
            return mContext.getResources().getString(R.string.server_invalid_field_msg);
        } else if (errorCode == 102) {
            return mContext.getResources().getString(R.string.server_invalid_type_msg);
        } else if (errorCode == 103) {
            return mContext.getResources().getString(R.string.server_token_expired_msg);
        } else if (errorCode == 104) {
            return mContext.getResources().getString(R.string.server_multiple_client_msg);
        } else if (errorCode == 105) {
            return mContext.getResources().getString(R.string.server_multiple_institutes_msg);
        } else if (errorCode == 106) {
            return mContext.getResources().getString(R.string.server_duplicate_emailid_msg);
        } else if (errorCode == 601) {
            return mContext.getResources().getString(R.string.server_accesscode_invalid_msg);
        } else if (errorCode == 602) {
            return mContext.getResources().getString(R.string
                    .server_accesscode_invalid_with_other_user_msg);
        } else if (errorCode == 603) {
            return mContext.getResources().getString(R.string
                    .server_accesscode_invalid_with_same_user_msg);
        } else if (errorCode == 604) {
            return mContext.getResources().getString(R.string
                    .server_accesscode_invalid_with_other_institute);
        } else if (errorCode == 605) {
            return mContext.getResources().getString(R.string
                    .server_accesscode_invalid_distribustion_fail_msg);
        } else if (errorCode == 700) {
            return mContext.getResources().getString(R.string.server_client_invalid_msg);
        } else if (errorCode == 800) {
            return mContext.getResources().getString(R.string.server_book_licence_limit_reached);
        } else if (errorCode == 801) {
            return mContext.getResources().getString(R.string.server_book_licence_expired);
        } else if (errorCode == 802) {
            return mContext.getResources().getString(R.string.server_book_not_available);
        } else if (errorCode == 300) {
            return mContext.getResources().getString(R.string.server_client_trial_redirect);
        } else if (errorCode == 107) {
            return mContext.getResources().getString(R.string.server_account_inactive);
        } else if (errorCode == 1001 || errorCode == 1002) {
            return mContext.getResources().getString(R.string.server_time_out_erros);
        } else if (errorCode == 1003) {
            return mContext.getResources().getString(R.string.server_unknown_error);
        } else if (errorCode == 1) {
            return mContext.getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE);
        }

        return "Not found";
    }

    /**
     * Returns the platform's "navigation_bar_height" dimen in pixels, or 0 if the resource is
     * missing. It does not check whether the bar is actually shown.
     */
    public static int getNavigationBarHeight(Activity context) {
        Resources resources = context.getResources();

        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = 0;
        if (resourceId > 0) {
            height = resources.getDimensionPixelSize(resourceId);
        }
        int diff = resources.getDisplayMetrics().widthPixels;
        return height;
    }

    /**
     * Compares the usable area with the full physical display to find where the bar sits. A
     * narrower usable width means a side bar and gives (width gap, usable height). A shorter
     * usable height means a bottom bar and gives (usable width, height gap). If neither applies,
     * the result is (0, 0).
     */
    public static Point getNavigationBarSize(Context context) {


        Point usableSize = getAppUsableScreenSize(context);
        Point realSize = getRealScreenSize(context);

        // navigation bar on the side
        if (usableSize.x < realSize.x) {
            // For example, a real size of 1920x1080 and a usable size of 1794x1080 give a side bar
            // of (126, 1080).
            Point size = new Point(realSize.x - usableSize.x, usableSize.y);
            Log.d("NAV", "on side: " + size.x + ":" + size.y);
            return size;
        }
        // navigation bar at the bottom
        if (usableSize.y < realSize.y) {

            Point size = new Point(realSize.x - usableSize.x, usableSize.y);

            Log.d("NAV", "on bottom: " + size.x + ":" + size.y);
            // For example, a real size of 1080x1920 and a usable size of 1080x1794 give a bottom
            // bar of (1080, 126).
            return new Point(usableSize.x, realSize.y - usableSize.y);
        }

        // navigation bar is not present
        return new Point();
    }

    /**
     * getRealSize counts the whole physical display, including system bars.
     */
    public static Point getRealScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context
                .WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();

        display.getRealSize(size);

        return size;
    }

    /**
     * GradientDrawable expects corner to hold eight radii, as x and y pairs for the top-left,
     * top-right, bottom-right and bottom-left corners.
     */
    public static GradientDrawable getRectAngleDrawable(int fillColor, float[] corner, int
            strokeWidth, int strokeColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(fillColor);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadii(corner);
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        return gradientDrawable;
    }

    /**
     * Reads from the fixed "UnzipBooks" store, the same one insertSharedPreferenceBooleanValue
     * writes to. If the key is absent or the read fails, defaultValue is returned.
     */
    public static boolean getSharedPreferenceBooleanValue(Context context, String key, boolean
            defaultValue) {
        try {
            SharedPreferences sharedPreference = getSharedPreferences(context, "UnzipBooks",
                    Context.MODE_PRIVATE);
            return sharedPreference.getBoolean(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }

    }

    /**
     * Returns the stored string or defaultValue. If defaultValue is null and the key is absent,
     * the equals call throws, and the catch then returns null.
     */
    public static String getSharedPreferenceStringValue(Context context, String fileName, String
            key, String defaultValue) {
        String value;
        try {
            SharedPreferences sharedPreference = getSharedPreferences(context, fileName,
                    Context.MODE_PRIVATE);
            value = sharedPreference.getString(key, defaultValue);
            if (value.equals(defaultValue)) {
                return defaultValue;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
        return value;
    }


    /**
     * Parses both times in the default zone and returns the difference in seconds, keeping the
     * fraction. It is negative when endTime is earlier, and 0 when either string fails to parse.
     */
    public static double getTimeDiffInSecond(String startTime, String endTime) {
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss.SSS");
        try {
            Date inputDate = formatter.parse(startTime);
            Date outputDate = formatter.parse(endTime);

            // For example, 1500 ms gives 1.5 seconds.
            double diff = Double.parseDouble(String.valueOf(outputDate.getTime() - inputDate.getTime()));
            return diff / 1000;
        } catch (Exception e) {

        }
        return 0;

    }

    /**
     * Integer division truncates toward zero, so 1500 ms gives 1 and -1500 ms gives -1.
     * Unparseable input returns 0.
     */
    public static long getTimeSpentInSecond(String startTime, String endTime) {

        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss.SSS");
        try {
            Date inputDate = formatter.parse(startTime);
            Date outputDate = formatter.parse(endTime);

            long diff = outputDate.getTime() - inputDate.getTime();
            return diff / 1000;
        } catch (Exception e) {

        }
        return 0;
    }

    /**
     * Finds the bottom of the visible window frame and compares it with the real display height.
     * The other edge gaps and the key checks are only logged and do not change the result.
     */
    public static boolean hasNavigationBarOnScreen(Activity activity) {

        Rect appUsableSize = new Rect();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(appUsableSize);
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(realDisplayMetrics);

        int diffTop = realDisplayMetrics.heightPixels - (appUsableSize.top + appUsableSize.height()); // for top of screen
        Log.d("NAV", "heightPixels:Top " + diffTop);
        int diffLeft = realDisplayMetrics.widthPixels - (appUsableSize.left + appUsableSize.width());
        Log.d("NAV", "widthPixels:left: " + diffLeft);
        int diffRight = realDisplayMetrics.widthPixels - (appUsableSize.right + appUsableSize.width());
        Log.d("NAV", "widthPixels:right: " + diffRight);
        int diffBottom = realDisplayMetrics.widthPixels - (appUsableSize.bottom + appUsableSize.height());
        Log.d("NAV", "widthPixels: Bottom" + diffBottom);
        boolean hasPermanentMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
        Log.d("NAV", "hasPermanentMenuKey: " + hasPermanentMenuKey);
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        Log.d("NAV", "hasBackKey: " + hasBackKey);
        // For example, a real height of 1920 and a frame with top 63 and height 1731 give a bottom
        // of 1794, which differs from 1920, so the method returns true.
        return realDisplayMetrics.heightPixels != (appUsableSize.top + appUsableSize.height());
    }

    /**
     * Returns true when the key exists and its value, read as a string, is not empty. Any failure
     * returns false.
     */
    public static boolean hasValue(JSONObject jsonObject, String key) {
        try {
            if (jsonObject.has(key) && !jsonObject.getString(key).isEmpty()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Hides the soft keyboard using the view's window token. It does nothing when the view or the
     * input service is null.
     */
    public static void hideKeyboard(Context mContext, View view) {

        InputMethodManager mInputMethodManager = (InputMethodManager) mContext.getSystemService
                (Context.INPUT_METHOD_SERVICE);
        if (mInputMethodManager != null && view != null) {
            mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Writes the map as Gson JSON under the key so that getMapObjFromSP can read it back in order.
     * commit writes synchronously, so the data is stored before the method returns. Failures are
     * only logged.
     */
    public static void insertMapObjToSP(Context context, String fileName, String key,
                                        LinkedHashMap<String, PageOffsetRange> values) {
        String json = "";
        try {
            Gson gson = new Gson();
            json = gson.toJson(values);
            SharedPreferences.Editor prefsEditor = getSharedPreferences(context, fileName,
                    Context.MODE_PRIVATE)
                    .edit();
            prefsEditor.putString(key, json);
            prefsEditor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes to the same fixed "UnzipBooks" store that getSharedPreferenceBooleanValue reads. It
     * returns false for a null context or when an exception is thrown. A true result does not
     * reflect commit's own return value.
     */
    public static boolean insertSharedPreferenceBooleanValue(Context context, String key, boolean
            value) {
        if (context != null) {
            try {
                SharedPreferences.Editor editor = getSharedPreferences(context, "UnzipBooks",
                        Context.MODE_PRIVATE)
                        .edit();
                editor.putBoolean(key, value);
                editor.commit();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        } else {
            return false;
        }
    }

    /**
     * Writes with a synchronous commit. It returns false only when an exception is thrown, and
     * commit's own return value is not checked.
     */
    public static boolean insertSharedPrefernceStringValues(Context mContext, String fileName,
                                                            String key, String values) {
        SharedPreferences.Editor editor;
        try {
            editor = getSharedPreferences(mContext, fileName, Context.MODE_PRIVATE).edit();
            editor.putString(key, values);
            editor.commit();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Builds a WebView just to read its default user agent, so it must run on the main thread. The
     * device counts as mobile when that agent contains "Mobile".
     */
    public static boolean isDeviceTypeMobile(Context context) {
        WebView webview = new WebView(context);
        WebSettings settings = webview.getSettings();
        String mobileString = "Mobile";
        String userAgent = settings.getUserAgentString();
        if (userAgent.contains(mobileString)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true when state_enabled appears anywhere in the drawable state set, and false for an
     * empty set.
     */
    public static boolean isEnabled(int[] stateSet) {
        for (int stateIndex : stateSet) {
            if (stateIndex == android.R.attr.state_enabled) {
                return true;
            }
        }
        return false;
    }

    /**
     * Treats a network that is still connecting as online. The result is false when there is no
     * active network.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Works together with toList: nested objects become Maps and nested arrays become Lists, while
     * every other value, including JSONObject.NULL, is kept as is. For example, {"a":[1,{"b":2}]}
     * becomes {a=[1,{b=2}]}.
     */
    public static Map jsontoMap(JSONObject jsonObject) throws JSONException {
        Map mapData = new HashMap();
        Iterator<?> iter = jsonObject.keys();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            Object value = jsonObject.get(key);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = jsontoMap((JSONObject) value);
            }
            mapData.put(key, value);
        }
        return mapData;
    }

    /**
     * Returns the real display height minus the bottom of the visible frame, the same gap that
     * hasNavigationBarOnScreen tests. For example, 1920 minus 1794 gives 126.
     */
    public static int navigationBarHeightDifference(Activity activity) {
        Rect appUsableSize = new Rect();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(appUsableSize);
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(realDisplayMetrics);

        int diffTop = realDisplayMetrics.heightPixels - (appUsableSize.top + appUsableSize.height()); // for top of screen
        Log.d("NAV", "heightPixels: " + diffTop);
        int diffLeft = realDisplayMetrics.widthPixels - (appUsableSize.left + appUsableSize.width());
        Log.d("NAV", "widthPixels:left: " + diffLeft);
        int diffRight = realDisplayMetrics.widthPixels - (appUsableSize.right + appUsableSize.width());
        Log.d("NAV", "widthPixels:right: " + diffRight);

        return (realDisplayMetrics.heightPixels - (appUsableSize.top + appUsableSize.height()));

    }

    /**
     * The context must be a FragmentActivity. When removeAll is true, every tagged fragment is
     * removed. Otherwise, only fragments whose tag matches an entry in the list, ignoring case,
     * are removed. Untagged fragments are never removed, each removal is its own transaction, and
     * every exception is swallowed.
     */
    public static void removeFragements(Context context, boolean removeAll,
                                        ArrayList<String> fragementArrayList) {
        try {
            List<Fragment> allFragments = ((FragmentActivity) context).getSupportFragmentManager()
                    .getFragments();
            if (allFragments != null) {
                if (removeAll) {
                    for (Fragment fragment : allFragments) {
                        if (fragment != null && fragment.getTag() != null) {
                            ((FragmentActivity) context).getSupportFragmentManager()
                                    .beginTransaction().remove
                                    (fragment).commit();
                        }
                    }
                } else {
                    for (Fragment fragment : allFragments) {
                        if (fragment != null && fragment.getTag() != null) {
                            for (String fragmentTiltle : fragementArrayList) {
                                if (fragment.getTag().equalsIgnoreCase(fragmentTiltle)) {
                                    ((FragmentActivity) context).getSupportFragmentManager()
                                            .beginTransaction().remove
                                            (fragment).commit();
                                }
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
        }
    }

    /**
     * Sets the static path that getBookFolderPath returns afterwards.
     */
    public static void setBookFolderPath(String path) {
        bookFolderPath = path;
    }

    /**
     * Sets FLAG_SECURE only when the SDK reports security as enabled. That blocks screenshots and
     * shows the window as blank in the recent-apps view.
     */
    public static void setSecureWindowFlags(Activity activity) {
        if (SDKManager.getInstance().isSecurityEnabled()) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager
                    .LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Asks the input service to show the keyboard for the view. This only has an effect if the
     * view can take focus. Failures are logged.
     */
    public static void showKeyboard(Context mContext, View view) {
        if (view != null) {
            try {
                InputMethodManager mInputMethodManager = (InputMethodManager) mContext
                        .getSystemService
                                (Context.INPUT_METHOD_SERVICE);
                mInputMethodManager.showSoftInput(view, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Restarts the app's launch activity as the root of a new, cleared task and sets the
     * "isSessionExpired" extra to true, so the launcher can tell this restart apart from a normal
     * start.
     */
    public static void startLauncherActivity(Context context) {
        Intent mStartActivity = Intent.makeRestartActivityTask(context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName()).getComponent());
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mStartActivity.putExtra("isSessionExpired", true);
        context.startActivity(mStartActivity);
    }

    /**
     * Converts each element the way jsontoMap does, calling it back for nested objects, and keeps
     * the array order.
     */
    public static List toList(JSONArray array) throws JSONException {
        List list = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = jsontoMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }

    public static void exportDatabse(Context ctx, String databaseName) {
    }

    /**
     * Reverses escapeHiglightString: each comma-separated signed byte value is parsed, and the
     * bytes are decoded as UTF-8, so "104,105" becomes "hi". Input that does not parse, such as
     * ordinary text, is returned unchanged. A lone number such as "65" is still decoded.
     */
    public static String unescapeHighlightString(String data) {
        String value;
        try {
            String[] strs = data.split(",");
            byte[] bytes = new byte[strs.length];
            for (int i = 0; i < strs.length; i++)
                bytes[i] = (byte) Integer.parseInt(strs[i].trim());
            value = new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return data;
        }
        return value;
    }

    /**
     * Performs the same conversion as unescapeHighlightString, with the same fallback to the
     * unchanged input.
     */
    public static String unescapeStringHighlight(String data) {
        String value;
        try {
            String[] strs = data.split(",");
            byte[] bytes = new byte[strs.length];
            for (int i = 0; i < strs.length; i++)
                bytes[i] = (byte) Integer.parseInt(strs[i].trim());
            value = new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return data;
        }
        return value;
    }

    /**
     * Returns a fixed marker string when the clientid resource equals one specific literal, and an
     * empty string otherwise.
     */
    public static String clientIDCheck(Context context) {
        String clientid = context.getResources().getString(R.string.clientid);
        if (clientid.equals("UG9ydG9BZGFwdGVy")) {
            return "porto";
        } else {
            return "";
        }
    }

    /**
     * Returns the node value of the first child of the first descendant with the tag, or "" when
     * the tag is missing or the element has no children. If that first child is an element rather
     * than text, DOM gives null.
     */
    public static String getTextValue(Element eMainNode, String tagName) {
        String textVal = "";
        NodeList nl = eMainNode.getElementsByTagName(tagName);
        if (nl != null && nl.getLength() > 0) {
            Element el = (Element) nl.item(0);
            if (el.getFirstChild() != null) {
                textVal = el.getFirstChild().getNodeValue();
            }
        }
        return textVal;
    }

    /**
     * Encodes the string as its UTF-8 bytes, written as signed decimals separated by commas. For
     * example, "hi" becomes "104,105" and "é" becomes "-61,-87". An empty string gives "".
     */
    public static String escapeHiglightString(String data) {
        String value;
        try {
            byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                byte b = bytes[i];
                stringBuilder.append(b);
                if (i < bytes.length - 1) {
                    stringBuilder.append(',');
                }
            }
            value = String.valueOf(stringBuilder);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return value;
    }

    /**
     * URLEncoder encodes spaces as "+", so those are changed to %20 to give percent-encoding. A
     * literal "+" has already become %2B, so "a b+c" becomes "a%20b%2Bc". Failure returns "".
     */
    public static String escapeString(String string) {
        String ecapedString;
        try {
            ecapedString = java.net.URLEncoder.encode(string, "UTF-8").replaceAll("\\+", "%20");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return ecapedString;

    }

    /**
     * Performs the same encoding as escapeString but turns the "+" signs back into plain spaces,
     * so "a b+c" becomes "a b%2Bc".
     */
    public static String escapeStringForChapterName(String string) {
        String ecapedString;
        try {
            ecapedString = (java.net.URLEncoder.encode(string, "UTF-8")).replaceAll("\\+", " ");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return ecapedString;

    }

    /**
     * Returns the per-device ANDROID_ID setting, or "" if the lookup throws.
     */
    public static String getDeviceId(Context context) {
        String id = "";
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {

        }
        return id;
    }

    /**
     * Reads filePath when that file exists and otherwise opens jsonFile from the app's assets. The
     * file branch adds "\n" after each line. If a read error occurs partway, the lines read so far
     * are kept. An IOException when opening either source returns "".
     */
    public static String getJsonString(String jsonFile, Context context, String filePath) {
        File crtfile = new File(filePath);
        InputStream is = null;
        String json = "";
        try {
            if (crtfile.exists()) {
                is = new FileInputStream(crtfile);
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder builder = new StringBuilder();
                try {
                    String mLine = reader.readLine();
                    while (mLine != null) {
                        builder.append(mLine).append("\n");
                        mLine = reader.readLine();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                json = builder.toString();
            } else {
                is = context.getAssets().open(jsonFile);
                // Relies on available() reporting the full asset length, so that one read fills
                // the buffer. The bytes are then decoded with the platform default charset.
                int size = is.available();

                byte[] buffer = new byte[size];

                is.read(buffer);

                is.close();

                json = new String(buffer);
            }

        } catch (IOException ex) {
            ex.printStackTrace();
            return "";
        }
        return json;
    }

    /**
     * Returns the value for the key read as a string, or "" when the key is missing or the object
     * is null.
     */
    public static String getValueFromJsonObj(JSONObject data, String key) {
        String value = "";
        try {
            value = data.getString(key);
        } catch (Exception e) {

        }
        return value;
    }

    /**
     * Decodes percent escapes and also turns "+" into a space. Malformed escapes such as "%G1"
     * return "".
     */
    public static String unescapeString(String string) {
        String uncapedString;
        try {
            uncapedString = java.net.URLDecoder.decode(string, "UTF-8");
        } catch (Exception e) {
            return "";
        }
        return uncapedString;
    }

    /**
     * Hides the keyboard for whichever view of the Activity has focus, then clears that focus. It
     * does nothing when no view has focus, and logs the error if the context is not an Activity.
     */
    public static void hideKeyboard(Context context) {
        try {
            View view = ((Activity) context).getCurrentFocus();
            if (view != null) {
                InputMethodManager inputManager = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                view.clearFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
