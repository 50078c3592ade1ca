/*
 * Static helpers for an Android app: an email check, network status queries, keyboard hiding, dp
 * conversion, a tiled SVG background, and per-user storage of pictures and recently viewed books.
 * Profile and cover pictures sit in the folder given by getProfilePicFolderPathCompat and are
 * named by joining that path, the current user's ID and a suffix; the save, backup, restore and
 * delete methods all rebuild names this way. setImage reads a cached picture and may start a
 * Downloadimage task, which decodes the URL off the UI thread, writes the file through the private
 * saveBitmap, then passes the bitmap to a callback. The static fields are shared by setImage, the
 * download and both saveBitmap overloads, so the extension setImage stores decides the encoding
 * later used. Recently viewed book IDs are kept in SharedPreferences as a Gson JSON array under a
 * per-user key.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

	/**
	 * Holds setImage's result; the download callback writes it later, after setImage has already
	 * returned.
	 */
	static Bitmap mBitmap;
	/**
	 * Set only by setImage from the URL's last dot onward, including the dot; read by both
	 * saveBitmap overloads to choose JPEG or PNG, and null until setImage has parsed a URL.
	 */
	private static String mFileExtension;
	private static String mFilePath;

	public static boolean emailValidator(String email) {
		Pattern pattern;
		Matcher matcher;
		final String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
		pattern = Pattern.compile(EMAIL_PATTERN);
		matcher = pattern.matcher(email);
		return matcher.matches();
	}
	
	/**
	 * Only a fully CONNECTED Wi-Fi or mobile network counts here.
	 */
	public static boolean checkInternetConnection(Context context) {
		boolean isWIFI = checkWIFI(context);
		boolean isGPRS = checkGPRS(context);

		boolean internetFlag = false;
		if (isWIFI || isGPRS) {
			internetFlag = true;
		}
		return internetFlag;
	}
	
	public static boolean isInternetOn(Context context) {
	    ConnectivityManager cm = (ConnectivityManager) context
	            .getSystemService(Context.CONNECTIVITY_SERVICE);
	    // Network types 0 and 1 are ConnectivityManager.TYPE_MOBILE and TYPE_WIFI. A CONNECTING
	    // state also counts as online here, unlike in checkInternetConnection. getNetworkInfo
	    // returns null on devices without that radio, and such a radio counts as not connected.
	    NetworkInfo mobileInfo = cm.getNetworkInfo(0);
	    NetworkInfo wifiInfo = cm.getNetworkInfo(1);
	    if ((mobileInfo != null && (mobileInfo.getState() == NetworkInfo.State.CONNECTED
	            || mobileInfo.getState() == NetworkInfo.State.CONNECTING))
	            || (wifiInfo != null && (wifiInfo.getState() == NetworkInfo.State.CONNECTING
	            || wifiInfo.getState() == NetworkInfo.State.CONNECTED))) {
	        return true;
	    } else if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.DISCONNECTED)
	            || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.DISCONNECTED)) {
	        return false;
	    }
	    return false;
	}

	/**
	 * PNG is lossless, so the quality value has no effect; Base64.DEFAULT wraps the output with
	 * line breaks.
	 */
	public static String bitMapToString(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
	      byte [] b=baos.toByteArray();
	      return Base64.encodeToString(b, Base64.DEFAULT);
	}
	
	/**
	 * The encoding follows mFileExtension, with PNG when it is null, but the file name always ends
	 * in .jpg. FileOutputStream truncates any existing file, so a second save replaces the first;
	 * IOException is only printed.
	 */
	public static void saveBitmap(Bitmap bitmap, Context context, boolean isCover) {
		
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		if (mFileExtension != null) {
			if(mFileExtension.equalsIgnoreCase("jpg") || mFileExtension.equalsIgnoreCase("jpeg")) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bao);
			}else {
				bitmap.compress(Bitmap.CompressFormat.PNG, 0, bao);
			}
		}else
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bao);
		}

		String filepath=com.rentalio.kitaboo.constants.utils.Utils.getProfilePicFolderPathCompat(context);
		File file = null;
		if(isCover)
		{
			// For user ID 42 this gives folder path + "42coverpic.jpg", while the profile branch
			// gives "42.jpg".
			file= new File(filepath+ UserController.getInstance(context).getUserVO().getUserID()+"coverpic"+ ".jpg");
		}else
		{
			file= new File(filepath+ UserController.getInstance(context).getUserVO().getUserID()+ ".jpg");
		}
		
		try {
				file.createNewFile();
				FileOutputStream fos;
				fos = new FileOutputStream(file);
				fos.write(bao.toByteArray());
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

	}

	// Moves the current profile pic to the backup file.
	public static void backupPreviousProfilePic(Context context)
	{
        String filepath=com.rentalio.kitaboo.constants.utils.Utils.getProfilePicFolderPathCompat(context);
        File fileBackup= new File(filepath+ UserController.getInstance(context).getUserVO().getUserID()+"_backup"+ ".jpg");
        File file= new File(filepath+ UserController.getInstance(context).getUserVO().getUserID()+ ".jpg");
        // Runs only when a current picture exists, so with none any earlier backup stays
        // untouched.
        if (file.exists())
        {
        	file.renameTo(fileBackup);
        }

	}

	/**
	 * Delete ProfilePic
	 * @param context
	 * @param backupPic, If backupPic true then the backup pic is deleted, else the current profile pic
	 */
	public static void deleteProfilePic(Context context,boolean backupPic) {
		File file = null;
		String filepath=com.rentalio.kitaboo.constants.utils.Utils.getProfilePicFolderPathCompat(context);
		if(backupPic)
		{
	        file= new File(filepath+ UserController.getInstance(context).getUserVO().getUserID()+"_backup"+ ".jpg");
		}else
		{
			file= new File(filepath+ UserController.getInstance(context).getUserVO().getUserID()+ ".jpg");
		}
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Undoes backupPreviousProfilePic by renaming "<id>_backup.jpg" back to "<id>.jpg"; with no
	 * backup it does nothing.
	 */
	public static void restorePreviousProfilePic(Context context)
	{
		String filepath=com.rentalio.kitaboo.constants.utils.Utils.getProfilePicFolderPathCompat(context);
        File fileBackup= new File(filepath+ UserController.getInstance(context).getUserVO().getUserID()+"_backup"+ ".jpg");
        File file= new File(filepath+ UserController.getInstance(context).getUserVO().getUserID()+ ".jpg");

		if (fileBackup.exists()) {
			fileBackup.renameTo(file);
		}
	}
	
	/**
	 * Removes the file saveBitmap writes when isCover is true; no backup is kept for covers.
	 */
	public static void deleteCoverPic(Context context) {
		File file = null;
		String filepath=com.rentalio.kitaboo.constants.utils.Utils.getProfilePicFolderPathCompat(context);
		
	     file= new File(filepath+ UserController.getInstance(context).getUserVO().getUserID()+"coverpic"+ ".jpg");
		
		if (file.exists()) {
			file.delete();
		}
	}

	private static boolean checkWIFI(Context context) {

		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		wifi.getConnectionInfo();
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Type 1 is ConnectivityManager.TYPE_WIFI; only CONNECTED returns true.
		NetworkInfo.State wifiState = connManager.getNetworkInfo(1).getState();
		if (wifiState == NetworkInfo.State.CONNECTED) {
			return true;
		}
		return false;
	}

	/**
	 * Type 0 is TYPE_MOBILE; any exception, including a null NetworkInfo on a device without a
	 * mobile radio, yields false.
	 */
	private static boolean checkGPRS(Context context) {
		try {
			ConnectivityManager connManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo.State state = connManager.getNetworkInfo(0).getState();
			if (NetworkInfo.State.CONNECTED == state) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	public static void hideKeyboard(Context context, View v) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The view must be attached to a window, since its token selects which window's keyboard
		// to hide.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * Returns the locally cached picture for user_id if one exists. It may also start a background
	 * download that overwrites the file at the path computed for user_id. The shared static fields make concurrent
	 * calls for different users interfere.
	 */
	public static Bitmap setImage(String url,String user_id,boolean isUpdateProfilePic, Context context) {

		// Reset so a bitmap from an earlier call is not returned when this user has no cached
		// file.
		mBitmap = null;

		File profPic = getFileIfExists(user_id, context);

		if (profPic != null) {
			mBitmap = BitmapFactory.decodeFile(profPic.getAbsolutePath());
		}

		if (!TextUtils.isEmpty(url) && url.contains(".")) {

			// For a URL ending "77.png" and user "77", the extension becomes ".jpg" and the path
			// folder + "77.jpg", so the download overwrites the same name the cache lookup
			// matches.
			mFileExtension = url.substring(url.lastIndexOf("."));
			if(mFileExtension.equals(".png"))
				mFileExtension  = ".jpg";
			mFilePath = com.rentalio.kitaboo.constants.utils.Utils.getProfilePicFolderPathCompat(context)+ user_id
					+  mFileExtension;

			// Downloads when a refresh is forced or nothing is cached; otherwise only the cached
			// bitmap is used.
			if ((isUpdateProfilePic) || (profPic == null)) {

				Downloadimage imgDownloader = new Downloadimage();
				imgDownloader.filePath = mFilePath;
				imgDownloader.setCallback(new Downloadimage.IRequest() {

					@Override
					public void onComplite(Bitmap bitmap) {
						mBitmap = bitmap;
					}
				});
				// SERIAL_EXECUTOR runs downloads one at a time in submission order.
				imgDownloader.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, url);

			}

		}

		// The download runs asynchronously, so this is the cached bitmap or null; the callback's
		// bitmap reaches mBitmap only later.
		return mBitmap;
	}

	/**
	 * Compares each file name up to its last dot with user_id, ignoring case, and returns the
	 * first match in listing order; for user "77", "77.jpg" matches but "77coverpic.jpg" does not.
	 * An empty folder gives null, and any exception, such as a null listing for a missing folder,
	 * ends the search with null.
	 */
	private static File getFileIfExists(String user_id, Context context) {

		File requiredFile = null;
		try {
			File profilePic_folder = new File(com.rentalio.kitaboo.constants.utils.Utils.getProfilePicFolderPathCompat(context));
			File[] files = profilePic_folder.listFiles();

			if (files.length > 0) {

				for (File eachfile : files) {
					if (eachfile.isFile()) {
						int posOfDot = eachfile.getName().lastIndexOf(".");
						String tmplt_name = eachfile.getName().substring(0,
								posOfDot);
						if (tmplt_name.equalsIgnoreCase(user_id)) {
							requiredFile = eachfile;
							break;
						}
					}
				}
			}
		} catch (Exception e) {

		}
		return requiredFile;
	}

	/**
	 * save bitmap image
	 * @param bitmap
	 */
	private static void saveBitmap(Bitmap bitmap, String filePath) {
		try {

			ByteArrayOutputStream bao = new ByteArrayOutputStream();

			if (mFileExtension.equalsIgnoreCase("jpg") || mFileExtension.equalsIgnoreCase("jpeg")) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bao);
			}else {
				bitmap.compress(Bitmap.CompressFormat.PNG, 0, bao);
			}

			byte[] ba = bao.toByteArray();
			File destFile = new File(filePath);
			// Deleting first makes createNewFile produce a fresh empty file before the bytes are
			// written.
			destFile.delete();
			destFile.createNewFile();

			FileOutputStream fos;
			fos = new FileOutputStream(destFile);
			fos.write(ba);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The Boolean result only tells onPostExecute whether to fire the callback; the decoded image
	 * travels in the bitMap field. filePath must be set before execution.
	 */
	static class Downloadimage extends AsyncTask<String, Void, Boolean> {

		Bitmap bitMap = null;
		String filePath;

		public void setCallback(IRequest callBack) {
			this.mCallBacl = callBack;
		}

		@Override
		protected Boolean doInBackground(String... url) {
			try {
				bitMap = BitmapFactory.decodeStream(new URL(
						url[0]).openStream());

				// decodeStream returns null when the bytes are not a decodable image; then nothing
				// is saved and the callback is skipped.
				if (bitMap == null) {
					return false;
				}

			} catch (Exception e) {
				e.printStackTrace();

			}

			// Saved on the background thread, so the file is written before onPostExecute runs.
			saveBitmap(bitMap, filePath);
			
			return true;
		}

		@Override
		protected void onPostExecute(Boolean bitMap) {

			if (bitMap) {
				if (mCallBacl != null)

					mCallBacl.onComplite(this.bitMap);
			}
		}

		IRequest mCallBacl;

		public interface IRequest {
			void onComplite(Bitmap bitmap);
		}
	}

	/**
	 * Renders the raw SVG resource into an ARGB_8888 bitmap of the picture's intrinsic size and
	 * tiles it in both directions.
	 */
	public static BitmapDrawable getRepeatableBitmap(Context context, int url, float opacity) {

		SVG svg = SVGParser.getSVGFromResource(context.getResources(),
				R.raw.repetitive_background);
		svg.createPictureDrawable();

		Bitmap bitmap = Bitmap.createBitmap( 
				svg.createPictureDrawable().getIntrinsicWidth(),
				svg.createPictureDrawable().getIntrinsicHeight(),
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		canvas.drawPicture(svg.createPictureDrawable().getPicture());

		BitmapDrawable drawable = new BitmapDrawable(bitmap);
		// Alpha is opacity times 100, truncated, on the 0–255 scale: opacity 0.5 gives 50 and 1.0
		// gives 100.
		drawable.setAlpha((int) (opacity * 100));
		drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

		return drawable;
	}
	
	public static int dpToPx(	int dp)
	{
		// Uses the system display density and truncates; at density 1.5, 3 dp gives 4.5 and so 4
		// px.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
	}
	
	/**
	 * Changes the caller's list: with more than ten entries only index 0 is dropped, so twelve
	 * become eleven, and the list is left reversed. Deduplication keeps each ID's last occurrence:
	 * [5,7,5,9] reverses to [9,5,7,5], the set gives [9,5,7], and reversing yields [7,5,9].
	 */
	public static void saveRecentlyViewedBookInSharedPreferences(Context context,ArrayList<Long> recentlyOpenedBookList , long userID) {
		SharedPreferences recentlyOpenedList = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = recentlyOpenedList.edit();
		Gson gson = new Gson();
		String json;
		if(recentlyOpenedBookList.size() > 0)
		{
			if(recentlyOpenedBookList.size() > 10)
			{
				recentlyOpenedBookList.remove(0);
			}
		    Collections.reverse(recentlyOpenedBookList); 

			LinkedHashSet<Long> hashSet = new LinkedHashSet<Long>(recentlyOpenedBookList);
			ArrayList<Long> listWithoutDuplicates = new ArrayList<Long>(hashSet);
			Collections.reverse(listWithoutDuplicates); 
			
			json = gson.toJson(listWithoutDuplicates);
		}else{
			json = gson.toJson(recentlyOpenedBookList);

		}
		editor.putString("recentlyViewedBy"+ String.valueOf(userID), json);
		// commit writes synchronously, so the list is stored before this method returns.
		editor.commit();
	}

	public static ArrayList<Long> loadRecentlyViewedBookFmSharedPreferences(Context context,long userID) {
		ArrayList<Long> recentlyOpenedBookList = new ArrayList<Long>();
		SharedPreferences recentlyOpenedList = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		Gson gson = new Gson();
		// A missing key yields the empty string, which gives an empty list instead of parsing.
		String storedList = recentlyOpenedList.getString("recentlyViewedBy"+String.valueOf(userID), "");
		if (storedList.isEmpty()) {
			recentlyOpenedBookList = new ArrayList<Long>();
		} else {
			Type type = new TypeToken<List<Long>>() {
			}.getType();
			recentlyOpenedBookList = gson.fromJson(storedList, type);
		}
		return recentlyOpenedBookList;
	}
	
}
