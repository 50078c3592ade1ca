/*
 * Turns server JSON into Java structures and a UserSettingVO, and derives a hashed string.
 * jsontoMap and toList call each other to convert nested JSON into Maps and Lists.
 * getUserSettingFromResponse reads the root object, then goes down through fillInstituteSettings,
 * fillReaderSetting and fillReaderList. The overloaded readSettingValue, readBookmarkSettingValue
 * and readSharingValue each search a named array of entries keyed by "name" and fall back to a
 * default when nothing matches. Two values are also written to the "myPrefs" SharedPreferences
 * file, so they persist beyond the returned object.
 */
package com.rentalio.services.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.services.R;
import com.rentalio.services.exception.ServiceException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceUtility {

	/**
	 * Nested JSONObjects become Maps and JSONArrays become Lists, recursively through toList;
	 * other values, JSONObject.NULL included, are stored unchanged.
	 */
	public static Map jsontoMap(JSONObject json) throws JSONException {
		Map retMap = new HashMap();

		Iterator keysItr = json.keys();
		while (keysItr.hasNext()) {
			String key = (String) keysItr.next();
			Object value = json.get(key);

			if (value instanceof JSONArray) {
				value = toList((JSONArray) value);
			}

			else if (value instanceof JSONObject) {
				value = jsontoMap((JSONObject) value);
			}
			retMap.put(key, value);
		}
		return retMap;
	}

	/**
	 * Keeps array order, converting nested arrays and objects the same way jsontoMap does.
	 */
	public static List toList(JSONArray jsonArray) throws JSONException {
		List list = new ArrayList();
		for (int i = 0; i < jsonArray.length(); i++) {
			Object value = jsonArray.get(i);

			if (value instanceof JSONArray) {
				value = toList((JSONArray) value);
			}

			else if (value instanceof JSONObject) {
				value = jsontoMap((JSONObject) value);
			}
			list.add(value);
		}
		return list;
	}

	/**
	 * Each of the ten rounds hashes the previous round's 64-character lowercase hex output; an
	 * empty string is returned if SHA-256 is unavailable.
	 */
	public static String generateCryptString(String encriptString,
			String requestParams) {
		try {
			String retVal = encriptString + requestParams;
			for (int i = 0; i < 10; i++) {
				retVal = hash(retVal);
			}
			return retVal;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	private static String hash(String text) throws NoSuchAlgorithmException {
		MessageDigest digester;
		digester = MessageDigest.getInstance("SHA-256");
		// A fixed prefix is prepended to every round's input; getBytes uses the platform default
		// charset.
		digester.update(("*lt+m_(4%4)_m+tl*" + text).getBytes());

		StringBuffer hexString = new StringBuffer();
		byte[] binHash = digester.digest();
		for (int i = 0; i < binHash.length; ++i) {
			// Adding 0x100 forces three hex digits, and substring(1) keeps the last two, e.g. byte
			// 0x0A gives 266, "10a", then "0a", so every byte is exactly two characters.
			hexString.append(Integer.toString((binHash[i] & 0xFF) + 0x100, 16)
					.substring(1));
		}
		return hexString.toString();
	}

	public static UserSettingVO getUserSettingFromResponse(Context context, String response) {
		UserSettingVO userSetting = new UserSettingVO();
		// Any exception is caught here, so the object is returned holding whatever fields were set
		// before the failure; absent string keys default to "".
		try {
			if (Constants.IS_DEBUG_ENABLED) {
				Log.d("TEST", " userSetting: "+response);
			}
			JSONObject rootJsonObject = new JSONObject(response);
			userSetting.setThemeJsonUrl(rootJsonObject.has("themeJsonURL") ? rootJsonObject
					.getString("themeJsonURL") : "");
			userSetting.setThemeJsonCheckSum(rootJsonObject
					.has("themeJsonCheckSum") ? rootJsonObject
					.getString("themeJsonCheckSum") : "");
			userSetting.setFontJsonUrl(rootJsonObject.has("fontURL") ? rootJsonObject
					.getString("fontURL") : "");
			userSetting.setFontJsonCheckSum(rootJsonObject
					.has("fontURLCheckSum") ? rootJsonObject
					.getString("fontURLCheckSum") : "");

			if (rootJsonObject.has("clientSetting")) {
				JSONObject clientSettingObject = rootJsonObject
						.getJSONObject("clientSetting");
				userSetting
						.setBookshelfClientLogoUrl(clientSettingObject
								.has("logoURL") ? clientSettingObject
								.getString("logoURL") : "");

				 // Institute settings are read from the root object, not from clientSetting, but
				 // only when clientSetting is present.
				 fillInstituteSettings(context, rootJsonObject, userSetting);
			} else {
				if (Constants.IS_DEBUG_ENABLED) {
					Log.i("Kitaboo info",
							"Service remove 'clientSetting' object");
				}
			}

			userSetting
					.setPrivacyPolicyLinkUrl(rootJsonObject
							.has("privacyPolicyUrl") ? rootJsonObject
							.getString("privacyPolicyUrl") : "");
			userSetting.setTermsAndConditionsLinkUrl(rootJsonObject
					.has("termsAndConditionsUrl") ? rootJsonObject
					.getString("termsAndConditionsUrl") : "");
			
			// If userSyncSettings exists without audioMute, the setter is never called; "" is set
			// only when the whole block is absent.
			if (rootJsonObject.has("userSyncSettings")) {
				JSONObject settingObject = rootJsonObject.getJSONObject("userSyncSettings");
				if(settingObject.has("audioMute")){
					userSetting.setIsAudioMute(settingObject.getString("audioMute"));
				}
			}else{
				userSetting.setIsAudioMute("");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return userSetting;
	}

	private static void fillInstituteSettings(Context context,
			JSONObject rootJsonObject, UserSettingVO userSetting)
			throws JSONException {
		if (rootJsonObject.has("instituteSetting")) {
			JSONObject instituteSettingObject = rootJsonObject
					.getJSONObject("instituteSetting");

			userSetting.setBookshelfInstituteLogoUrl(instituteSettingObject
					.has("logoURL") ? instituteSettingObject
					.getString("logoURL") : "");

			fillReaderSetting(context, instituteSettingObject, userSetting);

		} else {
			if (Constants.IS_DEBUG_ENABLED) {
				Log.i("Kitaboo info",
						"Service remove 'instituteSetting' object");
			}
		}
	}

	private static void fillReaderSetting(Context context,
			JSONObject instituteSettingObject, UserSettingVO userSetting)
			throws JSONException {
		if (instituteSettingObject.has("readerSetting")) {
			JSONObject readerSettingObject = instituteSettingObject
					.getJSONObject("readerSetting");

			// The one-argument-name overload returns the first "colors" array found in toolList,
			// or null.
			userSetting.setPenColors(readSettingValue(context,
					readerSettingObject, "toolList"));
			userSetting.setIsNoteEnabled(readSettingValue(context,
					readerSettingObject, "userDataList", "NOTES"));
			userSetting.setIsHighlightEnabled(readSettingValue(context,
					readerSettingObject, "userDataList", "HIGHLIGHT"));
			userSetting.setIsUgcShareEnabled(readSettingValue(context,
					readerSettingObject, "userDataList", "ENABLE SHARING"));

			// These four flags come from an entry's nested shareList rather than from its own
			// "enable" value.
			userSetting.setHighlightStudentStudentEnable(readSharingValue(
					readerSettingObject, "userDataList", "HIGHLIGHT",
					"STUDENT-STUDENT"));
			userSetting.setHighlightTeacherStudentEnable(readSharingValue(
					readerSettingObject, "userDataList", "HIGHLIGHT",
					"TEACHER-STUDENT"));
			userSetting.setNoteStudentStudentEnable(readSharingValue(
					readerSettingObject, "userDataList", "NOTES",
					"STUDENT-STUDENT"));
			userSetting.setNoteTeacherStudentEnable(readSharingValue(
					readerSettingObject, "userDataList", "NOTES",
					"TEACHER-STUDENT"));

			userSetting.setIsPenEnabled(readSettingValue(context,
					readerSettingObject, "toolList", "PEN"));
			userSetting.setIsSearchEnabled(readSettingValue(context,
					readerSettingObject, "toolList", "SEARCH"));
			userSetting.setIsTeacherBrivaTecReviewEnabled(readSettingValue(
					context, readerSettingObject, "annotationList", "PEN TOOL"));
			userSetting.setIsStudentReviewEnabled(readSettingValue(context,
					readerSettingObject, "annotationList", "ENABLE REVIEW"));
			userSetting.setIsAnalyticsEnabled(readSettingValue(context,
					readerSettingObject, "miscList", "ANALYTICS"));
			userSetting.setIsAutoLogOffEnabled(readSettingValue(context,
					readerSettingObject, "miscList", "AUTO LOG OFF"));

			userSetting.setmNewBookShelfEnable(readSettingValue(context,
					readerSettingObject, "miscList", "NEW BOOKSHELF"));
			userSetting.setmOldBookShelfEnable(readSettingValue(context,
					readerSettingObject, "miscList", "OLD BOOKSHELF"));
			// Unlike the other flags, bookmark defaults to true when it cannot be read.
			userSetting.setmBookmarkEnable(readBookmarkSettingValue(context,
					readerSettingObject, "userDataList", "BOOKMARK"));

            userSetting.setmBookDownloadSizePopup(readSettingValue(context,
                    readerSettingObject, "miscList", "Prompt book size for download"));

			// reLogin_Time is read as an int from the AUTO LOG OFF entry and is 0 when absent.
			int reL = readSettingValue(context, readerSettingObject, "miscList",
					"AUTO LOG OFF", "reLogin_Time");

			Log.e("relogin_Time", "" + reL);
			userSetting.setReLoginTime(reL);
			// The value is also persisted as a long; commit writes synchronously before the method
			// continues.
			SharedPreferences reLoginPref = context.getSharedPreferences(
			"myPrefs", Context.MODE_PRIVATE);

			SharedPreferences.Editor reLoginEdit = reLoginPref.edit();
			reLoginEdit.putLong("RELOGIN_TIME", reL);
			reLoginEdit.commit();

			// A boolean resource decides whether reader-list data such as book expiry is read at
			// all.
			if(context.getResources().getBoolean(R.bool.is_BritannicaHongkong_client)){
				fillReaderList(context, instituteSettingObject, userSetting);
			}

		} else {
			if (Constants.IS_DEBUG_ENABLED) {
				Log.i("Kitaboo info",
						"Service remove 'readerSetting' object");
			}
		}
	}

	/**
	 * The object passed in is the institute object, and readerSetting is looked up again inside
	 * it. If bookExpiryDays is missing, the value object gets "", then the getString for the
	 * preference throws, and the silent catch means nothing is stored.
	 */
	private static void fillReaderList(Context context, JSONObject rootJsonObject, UserSettingVO userSetting) {
		try {
			if (rootJsonObject.getJSONObject("readerSetting").has("readerList")) {
			JSONObject readerListObject = rootJsonObject.getJSONObject("readerSetting").getJSONObject("readerList");
			userSetting
					.setBookExpiry(readerListObject.has("bookExpiryDays") ? readerListObject
							.getString("bookExpiryDays") : "");

				SharedPreferences DailyReminderPref = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
				SharedPreferences.Editor DailyReminderEdit = DailyReminderPref.edit();
				DailyReminderEdit.putString("Expiry_days",readerListObject.getString("bookExpiryDays"));
				DailyReminderEdit.commit();
				Log.e("mira","===+"+readerListObject.getString("bookExpiryDays"));
			}
		} catch (JSONException e) {

		}
	}

	/**
	 * Finds the entry whose name matches firstName, then the shareList entry matching shareName,
	 * and returns its "enable" value. An entry without "name", a matched entry without shareList,
	 * or any exception all give false. If no shareList entry matches, the search continues with
	 * later entries.
	 */
	private static boolean readSharingValue(JSONObject readerSettingObject, String arrayName, String firstName, String shareName) {
        try {
		JSONArray userDataListArray = readerSettingObject
				.getJSONArray(arrayName);
			// The index is advanced at the end of the body, since several branches return before
			// reaching it.
			for (int i = 0; i < userDataListArray.length();) {
			JSONObject object = userDataListArray.getJSONObject(i);
			if (object.has("name")) {
				if (object.getString("name").equalsIgnoreCase(firstName)) {
						if (object.has("shareList")) {
							JSONArray shareListArray = object
									.getJSONArray("shareList");
						    for (int j = 0; j < shareListArray.length();) {
								JSONObject shareEntry = shareListArray
										.getJSONObject(j);
								if (shareEntry.has("name")) {
								if (shareEntry.getString("name").equalsIgnoreCase(shareName)) {
									return shareEntry.getBoolean("enable");
								}
								} else {
                                    return false;
								}
                                j = j + 1;
						 }
						} else {
                            return false;
						}
					}
			} else {
				if (Constants.IS_DEBUG_ENABLED) {
					Log.i("Kitaboo info",
							"Service remove 'name' object");
                }
                return false;
            }
            i = i + 1;
        }
		} catch (Exception e) {

		}
		return false;
	}

	private static JSONArray readSettingValue(Context context,
			JSONObject readerSettingObject, String arrayName) {
		try {
			JSONArray penColorArray = null;
			JSONArray toolListArray = readerSettingObject
					.getJSONArray(arrayName);
			for (int i = 0; i < toolListArray.length(); i++) {
				JSONObject object = toolListArray.getJSONObject(i);
				if (object.has("colors")) {
					penColorArray = object.getJSONArray("colors");
					break;
				} else {
					if (Constants.IS_DEBUG_ENABLED) {
						Log.i("Kitaboo info",
								"Service remove 'name' object");
					}
				}
			}
			return penColorArray;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns "enable" of the first entry whose name matches, ignoring case. A matching entry
	 * lacking "enable" lets the scan continue, while any entry without "name" stops it with false.
	 * A missing array or a parse error also gives false.
	 */
	private static boolean readSettingValue(Context context,
			JSONObject readerSettingObject, String arrayName, String str) {
		try {
			JSONArray toolListArray = readerSettingObject
					.getJSONArray(arrayName);
			for (int i = 0; i < toolListArray.length();) {
				JSONObject object = toolListArray.getJSONObject(i);
				if (object.has("name")) {

					if (object.getString("name").equalsIgnoreCase(str)) {
						if (object.has("enable")) {
							return object.getBoolean("enable");
						} else {
							if (Constants.IS_DEBUG_ENABLED) {
								Log.i("Kitaboo info",
										"Service remove 'enable' object");
							}
						}
					}
				} else {
					if (Constants.IS_DEBUG_ENABLED) {
						Log.i("Kitaboo info",
								"Service remove 'name' object");
					}
					return false;
				}
				i = i + 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Same search as the boolean readSettingValue, but every fallback returns true.
	 */
	private static boolean readBookmarkSettingValue(Context context,
			JSONObject readerSettingObject, String arrayName, String str) {
		try {
			JSONArray toolListArray = readerSettingObject
					.getJSONArray(arrayName);
			for (int i = 0; i < toolListArray.length();) {
				JSONObject object = toolListArray.getJSONObject(i);
				if (object.has("name")) {

					if (object.getString("name").equalsIgnoreCase(str)) {
						if (object.has("enable")) {
							return object.getBoolean("enable");
						} else {
							if (Constants.IS_DEBUG_ENABLED) {
								Log.i("Kitaboo info",
										"Service remove 'enable' object");
							}
						}
					}
				} else {
					if (Constants.IS_DEBUG_ENABLED) {
						Log.i("Kitaboo info",
								"Service remove 'name' object");
					}
					return true;
				}
				i = i + 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Reads the integer field named by enable from the matching entry; every fallback, and any
	 * exception, yields 0.
	 */
	private static int readSettingValue(Context context,
			JSONObject readerSettingObject, String arrayName, String str,
			String enable) {
		try {
			JSONArray toolListArray = readerSettingObject
					.getJSONArray(arrayName);
			for (int i = 0; i < toolListArray.length();) {
				JSONObject object = toolListArray.getJSONObject(i);
				if (object.has("name")) {

					if (object.getString("name").equalsIgnoreCase(str)) {
						if (object.has(enable)) {
							return object.getInt(enable);
						} else {
							if (Constants.IS_DEBUG_ENABLED) {
								Log.i("Kitaboo info",
										"Service remove 'enable' object");
							}
						}
					}
				} else {
					if (Constants.IS_DEBUG_ENABLED) {
						Log.i("Kitaboo info",
								"Service remove 'name' object");
					}
					return 0;
				}
				i = i + 1;
			}
		} catch (Exception e) {

		}
		return 0;
	}

	public static ServiceException getExceptionFromResponse(String response) {
		return null;
	}

}
