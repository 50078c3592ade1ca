/*
 * Turns a settings JSON string into a UserSettingVO and stores the re-login time in shared
 * preferences. Top-level theme and font URLs and checksums become empty strings when absent. The
 * nested settings are read in a fixed order: clientSetting, then instituteSetting, then
 * readerSetting, and each level is read only if the one before it was present. Reader flags come
 * from named lists and are matched by entry name, ignoring case. Each lookup helper catches its
 * own exceptions and returns a default, so one bad list does not abort the others. toMap and
 * toList are separate recursive converters that the parsing path does not call.
 */
package app.reader.json;

import android.content.Context;
import android.content.SharedPreferences;

import com.rentalio.database.datamodels.UserSettingVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSettingsParser {



    /**
     * Never returns null. If the string is not valid JSON, the JSONObject constructor throws, the
     * stack trace is printed, and the object comes back with none of its setters called. A failure
     * part-way keeps the fields that were already set.
     */
    public static UserSettingVO parseSettings(Context context, String jsonString){

        UserSettingVO userSettingsVO = new UserSettingVO();

        try {
            JSONObject jsonBase = new JSONObject(jsonString);
            if (jsonBase.has("themeJsonURL")){
                userSettingsVO.setThemeJsonUrl(jsonBase.getString("themeJsonURL"));
            }else {
                userSettingsVO.setThemeJsonUrl("");
            }
            if (jsonBase.has("themeJsonCheckSum")){
                userSettingsVO.setThemeJsonCheckSum(jsonBase.getString("themeJsonCheckSum"));
            }else{
                userSettingsVO.setThemeJsonCheckSum("");
            }
            if (jsonBase.has("fontURL")){
                 userSettingsVO.setFontJsonUrl(jsonBase.getString("fontURL"));
            }else{
                userSettingsVO.setFontJsonUrl("");
            }

            if (jsonBase.has("fontURLCheckSum")){
                 userSettingsVO.setFontJsonCheckSum(jsonBase.getString("fontURLCheckSum"));
            }
            else{
                userSettingsVO.setFontJsonCheckSum("");
            }

            // The client logo and all institute and reader settings are skipped entirely when
            // clientSetting is absent.
            if(jsonBase.has("clientSetting")){
                JSONObject clientObject = jsonBase.getJSONObject("clientSetting");
                if(clientObject.has("logoURL"))
                    userSettingsVO.setBookshelfClientLogoUrl(clientObject.getString("logoURL"));
                else
                    userSettingsVO.setBookshelfClientLogoUrl("");

                // Receives jsonBase, not clientObject, so instituteSetting is looked up at the top
                // level of the document.
                parseInstituteSettings(context,jsonBase,userSettingsVO);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        return userSettingsVO;
    }

    /**
     * A JSONException here, such as instituteSetting not being an object, propagates to the catch
     * in parseSettings and ends parsing.
     */
    private static void parseInstituteSettings(Context context ,JSONObject jsonBase, UserSettingVO userSettingsVO) throws JSONException {
        if (jsonBase.has("instituteSetting")){
            JSONObject instituteObject = jsonBase.getJSONObject("instituteSetting");
            if (instituteObject.has("logoURL"))
                userSettingsVO.setBookshelfInstituteLogoUrl(instituteObject.getString("logoURL"));
            else
                userSettingsVO.setBookshelfInstituteLogoUrl("");

            parseReaderSettings(context,instituteObject,userSettingsVO);

        }
    }

    /**
     * The lookups below run one after another on readerObject. Their defaults differ: most flags
     * default to false, the bookmark flag defaults to true, colors default to null and the
     * re-login time defaults to 0.
     */
    private static void parseReaderSettings(Context context, JSONObject instituteObject, UserSettingVO userSettingsVO) throws JSONException {

        if (instituteObject.has("readerSetting")){
            JSONObject readerObject = instituteObject.getJSONObject("readerSetting");

            // Takes the "colors" array of the first toolList entry that has one, whatever that
            // entry's name is.
            JSONArray colors = getColorsArray(context, readerObject, "toolList");
            userSettingsVO.setPenColors(colors);

            boolean isEnabled = isFeatureEnabled(context, readerObject, "userDataList", "NOTES");
            userSettingsVO.setIsNoteEnabled(isEnabled);

            isEnabled = isFeatureEnabled(context, readerObject, "userDataList", "HIGHLIGHT");
            userSettingsVO.setIsHighlightEnabled(isEnabled);

            isEnabled = isFeatureEnabled(context, readerObject, "userDataList", "ENABLE SHARING");
            userSettingsVO.setIsUgcShareEnabled(isEnabled);

            // The four share flags look inside the matched entry's "shareList", not at its own
            // "enable" value.
            isEnabled = isShareEnabled( readerObject, "userDataList", "HIGHLIGHT", "STUDENT-STUDENT");
            userSettingsVO.setHighlightStudentStudentEnable(isEnabled);

            isEnabled = isShareEnabled(readerObject, "userDataList", "HIGHLIGHT", "TEACHER-STUDENT");
            userSettingsVO.setHighlightTeacherStudentEnable(isEnabled);

            isEnabled = isShareEnabled(readerObject, "userDataList", "NOTES", "STUDENT-STUDENT");
            userSettingsVO.setNoteStudentStudentEnable(isEnabled);

            isEnabled = isShareEnabled(readerObject, "userDataList", "NOTES", "TEACHER-STUDENT");
            userSettingsVO.setNoteTeacherStudentEnable(isEnabled);

            isEnabled = isFeatureEnabled(context, readerObject, "toolList", "PEN");
            userSettingsVO.setIsPenEnabled(isEnabled);

            isEnabled = isFeatureEnabled(context, readerObject, "toolList", "SEARCH");
            userSettingsVO.setIsSearchEnabled(isEnabled);

            isEnabled = isFeatureEnabled(context, readerObject, "annotationList", "PEN TOOL");
            userSettingsVO.setIsTeacherBrivaTecReviewEnabled(isEnabled);

            isEnabled = isFeatureEnabled(context, readerObject, "annotationList", "ENABLE REVIEW");
            userSettingsVO.setIsStudentReviewEnabled(isEnabled);

            isEnabled = isFeatureEnabled(context, readerObject, "miscList", "ANALYTICS");
            userSettingsVO.setIsAnalyticsEnabled(isEnabled);

            isEnabled = isFeatureEnabled(context, readerObject, "miscList", "AUTO LOG OFF");
            userSettingsVO.setIsAutoLogOffEnabled(isEnabled);

            isEnabled = isFeatureEnabled(context, readerObject, "miscList", "NEW BOOKSHELF");
            userSettingsVO.setmNewBookShelfEnable(isEnabled);

            isEnabled = isFeatureEnabled(context, readerObject, "miscList", "OLD BOOKSHELF");
            userSettingsVO.setmOldBookShelfEnable(isEnabled);


            // Uses isEnabledByName, so the bookmark feature counts as on when userDataList or its
            // BOOKMARK entry is missing.
            isEnabled = isEnabledByName(context, readerObject, "userDataList", "BOOKMARK");
            userSettingsVO.setmBookmarkEnable(isEnabled);

            isEnabled = isFeatureEnabled(context, readerObject, "miscList", "Prompt book size for download");
            userSettingsVO.setmBookDownloadSizePopup(isEnabled);

            // Example: a miscList entry {"name":"auto log off","re-login_Time":30} gives 30,
            // because the name match ignores case.
            int reloginTime = getIntValue(context, readerObject, "miscList", "AUTO LOG OFF", "re-login_Time");
            userSettingsVO.setReLoginTime(reloginTime);

            // commit() writes synchronously on the calling thread, so the
            // value is stored before this method returns.
            SharedPreferences mPrefs = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mPrefs.edit();
            // The int is widened to a long, so readers of RELOGIN_TIME must use getLong. A missing
            // value is stored as 0 rather than left unset.
            editor.putLong("RELOGIN_TIME", reloginTime);
            editor.commit();

        }
    }


    /**
     * Converts each value recursively: nested objects become Maps and arrays become Lists. Other
     * values, including JSONObject.NULL, are stored as they are. Because keys come from a HashMap,
     * their order is not kept.
     */
    public static Map toMap(JSONObject object) throws JSONException {
        Map map = new HashMap();

        Iterator keysItr = object.keys();
        while(keysItr.hasNext()) {
            String key = (String) keysItr.next();
            Object value = object.get(key);

            if(value instanceof JSONArray) {
                value = toList((JSONArray) value);
            }

            else if(value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * Keeps array order, converting nested arrays and objects with the same recursion as toMap.
     */
    public static List toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<Object>();
        for(int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if(value instanceof JSONArray) {
                value = toList((JSONArray) value);
            }

            else if(value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }

    /**
     * Returns the integer "item" field of the first entry in "listKey" whose name equals entryName,
     * ignoring case. It returns 0 as soon as an entry has no "name", when nothing matches, or when
     * any exception occurs.
     */
    private static int getIntValue(Context context, JSONObject readerObject, String listKey, String entryName, String item) {
        try{
            JSONArray array = readerObject.getJSONArray(listKey);
            for(int i = 0; i < array.length(); i++){
                JSONObject object = array.getJSONObject(i);
                if(!object.has("name"))
                    return 0;

                // When a matching entry lacks the item field, the loop moves on to later entries
                // with the same name.
                if (object.getString("name").equalsIgnoreCase(entryName)) {
                    if (object.has(item))
                        return object.getInt(item);
                }
            }
        }catch (Exception e){}

        return 0;
    }


    // Unlike isFeatureEnabled, falls back to enabled when nothing is found.
    private static boolean isEnabledByName(Context context, JSONObject readerObject, String listKey, String entryName) {
        try{
            JSONArray array = readerObject.getJSONArray(listKey);
            for(int i = 0; i < array.length(); i++){
                JSONObject object = array.getJSONObject(i);
                if(!object.has("name"))
                    return true;

                if (object.getString("name").equalsIgnoreCase(entryName)) {
                    if (object.has("enable"))
                        return object.getBoolean("enable");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return true;
    }


    /**
     * Finds the entry named entryName, then the share entry named item, and returns that entry's
     * "enable". Example: with userDataList
     * [{"name":"NOTES","shareList":[{"name":"student-student","enable":true}]}], the call with
     * NOTES and STUDENT-STUDENT returns true. It returns false if the matched entry has no
     * shareList, if any entry before the match has no name, if nothing matches, or if "enable" is
     * missing and getBoolean throws.
     */
    private static boolean isShareEnabled(JSONObject readerObject, String listKey, String entryName, String item) {
        try{
            JSONArray array = readerObject.getJSONArray(listKey);
            for(int i = 0; i < array.length(); i++){
                JSONObject object = array.getJSONObject(i);
                if(!object.has("name"))
                    return false;

                if (object.getString("name").equalsIgnoreCase(entryName)) {
                    if (object.has("shareList")) {
                        JSONArray shareArray = object.getJSONArray("shareList");

                        for (int j = 0; j < shareArray.length(); j++) {
                            JSONObject shareObject = shareArray.getJSONObject(j);

                            if (!shareObject.has("name"))
                                return false;

                            if (shareObject.getString("name").equalsIgnoreCase(item)) {
                                return shareObject.getBoolean("enable");
                            }
                        }
                    } else
                        return false;
                }
            }
        }catch (Exception e){  }


        return false;
    }

    /**
     * Returns null when the list is missing or no entry has "colors". The caller passes that null
     * straight to setPenColors.
     */
    private static JSONArray getColorsArray(Context context, JSONObject readerObject, String key) {
        try{
            JSONArray array = readerObject.getJSONArray(key);
            for(int i = 0; i < array.length(); i++){
                JSONObject object = array.getJSONObject(i);
                if(object.has("colors")){
                    return object.getJSONArray("colors");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the "enable" value of the first entry whose name matches, ignoring case, and has an
     * "enable" field. An entry with no "name" ends the scan with false. A missing list or a wrong
     * type is printed and also gives false. Example: [{"name":"Pen","enable":true}] with PEN gives
     * true.
     */
    private static boolean isFeatureEnabled(Context context, JSONObject readerObject, String listKey, String entryName) {

        try{
            JSONArray array = readerObject.getJSONArray(listKey);
            for(int i = 0; i < array.length(); i++){
                JSONObject object = array.getJSONObject(i);
                if(!object.has("name"))
                    return false;

                if (object.getString("name").equalsIgnoreCase(entryName)) {
                    if (object.has("enable"))
                        return object.getBoolean("enable");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }

}
