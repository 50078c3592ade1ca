/*
 * Static helpers for theme JSON. getJsonString loads raw text from a file path, or from an app
 * asset when that file does not exist. hasValue and getValueFromJsonObj read string fields from a
 * parsed JSONObject and catch every exception, so callers get false or "" instead of an error.
 */
package com.rentalio.customui.playerTheme;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class ThemeUtils {
    /**
     * Returns true only when the key exists and its string value is non-empty. A null object, or a
     * getString failure, is caught and gives false.
     */
    public static boolean hasValue(JSONObject jsonObject, String key){
        try {
            if (jsonObject.has(key) && !jsonObject.getString(key).isEmpty())
                return true;
            else
                return false;

        } catch (Exception exception) {
            return false;
        }

    }

    /**
     * fileSource is checked first, and fileName is used only for the asset fallback. Any
     * IOException from opening either source returns "".
     */
    public static String getJsonString(String fileName, Context context, String fileSource) {
        String json = "";
        try {
            File file = new File(fileSource);
            if (file.exists()) {
                FileInputStream fileInputStream = new FileInputStream(file);
                String line;
                StringBuilder builder = new StringBuilder();

                BufferedReader mReader = new BufferedReader(new InputStreamReader(fileInputStream));
                try {
                    // readLine strips line terminators, so lines are joined with no separator; the
                    // file "{\n\"a\":1\n}" becomes "{\"a\":1}", which still parses as JSON.
                    while ((line = mReader.readLine()) != null) {
                        builder.append(line);
                    }
                } catch (IOException e) {
                    // A read error keeps whatever lines were already appended, so the result can
                    // be a partial document.
                    e.printStackTrace();
                } finally {
                    try {
                        mReader.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }

                json = builder.toString();
            } else {
                // The buffer is sized from available() and filled by a single read call, and the
                // bytes are decoded with the platform default charset.
                InputStream is = context.getAssets().open(fileName);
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
     * Returns "" when the key is missing or its value cannot be read as a string, so an empty
     * result does not tell a missing key from an empty value.
     */
    public static String getValueFromJsonObj(JSONObject jsonobj, String paramName) {
        String value = "";

        try {
            value = jsonobj.getString(paramName);
        } catch (Exception e) {

        }

        return value;
    }


}
