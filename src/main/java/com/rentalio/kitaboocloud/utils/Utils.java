/*
 * Static helpers for an Android e-book reader covering connectivity checks, screen orientation,
 * the keyboard, profile-picture files, first-launch setup, book sorting and custom fonts. On first
 * launch, islaunchedfirst runs a background thread that copies each bundled archive from the
 * prepackedbooks assets, extracts it with doUnzip and caches its first-page thumbnail. It then
 * stores a placeholder user and the bundled books in the database, found by
 * getBookDAOsOfSdcardBooks, which reads each book's own SQLite file through
 * retrieveInformationFromDBFile. The setup reports back through a Handler and records completion
 * in the "myPrefs" preferences. The only static state held here is the font cache shared by
 * setCustomFont and getFont.
 */
package com.rentalio.kitaboocloud.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.services.utility.ServiceUtility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class Utils {

	/**
	 * Maps a font asset path to a soft reference to its Typeface, so cached fonts can be reclaimed
	 * under memory pressure; all access goes through getFont under a lock on this table.
	 */
	private static final Hashtable<String, SoftReference<Typeface>> fontCache = new Hashtable<String, SoftReference<Typeface>>();

    public static boolean emailValidator(final String email){
    	Pattern pattern;
		
		// The local part allows 1 to 256 letters, digits or + . _ % - characters; the domain needs
		// a first label plus at least one dotted label. Each label starts with a letter or digit,
		// followed by up to 64 (first) or 25 (later) letters, digits or hyphens.
		String EMAIL_PATTERN = "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
				"\\@" +
				"[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
				"(" +
				"\\." +
				"[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" +
				")+";
		pattern = Pattern.compile(EMAIL_PATTERN);
		
		
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
     }
    
	/**
	 * method reads flag for portrait/landscape from xml
	 * @return type of ebook
	 */
	public static EBookType readBookTypeFromXMLFile(String directoryName){
		
		Document retDocument = null;
		
		if(new File(directoryName).exists()){
	    	retDocument =createDocumentFromFilePath(directoryName,null);
	    	
			// The parser returns null when parsing fails, and that case falls through to DEFAULT
			// below.
			if(null != retDocument) {

				XPathFactory factory = XPathFactory.newInstance(); 
				XPath xpath = factory.newXPath(); 
				XPathExpression expr ;
				String eBookOrientation="";
				try {
					expr = xpath.compile("/eBook/BookOrientation/text()");
					eBookOrientation = expr.evaluate(retDocument);
					if (eBookOrientation.equalsIgnoreCase("Lock Portrait")){
						return EBookType.PORTRAIT;
					} else if (eBookOrientation.equalsIgnoreCase("Lock Landscape")) {
						return EBookType.LANDSCAPE_ONE_PAGE;
					}
					else {
						return EBookType.DEFAULT;
					}
				} catch (XPathExpressionException e) {
					e.printStackTrace();
				} 
			}
			return EBookType.DEFAULT;
		}
		return EBookType.EPUB;
	}
	
	/**
	 * <p>method will create a document object by parsing file present at given file location</p>
	 * @param xmlFilePath
	 * @param document
	 * @return
	 */
	private static Document createDocumentFromFilePath(String xmlFilePath, Document document) {
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder documentBuilder = null;

		try {
			documentBuilder = documentBuilderFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}

		try {
			document = documentBuilder.parse(new FileInputStream(xmlFilePath ));
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return document;
	}	
	
	
	/**
	 * method will return true if connected to internet
	 * @param context
	 * @return
	 */
	public static boolean checkInternetConnection(Context context) {

		boolean isInternetPresent = false;

		boolean isWifi = checkWIFI(context);			
		boolean isGprs = checkGPRS(context);
		boolean isEthernet = checkEthernet(context);

		if (	isWifi || isGprs || isEthernet) {
			isInternetPresent = true;
		}

		return isInternetPresent;
	}
	
	
	/**
	 * method return data path
	 * @param context
	 * @return
	 */
	public static String pathdata(Context context)
	{
		// The context argument is not used; the path comes entirely from the shared constants
		// helper.
		return com.rentalio.kitaboo.constants.utils.Utils.getDirectory();
	}
	
	
	/**
	 * method for checking wifi is connected or not
	 * @param context
	 * @return
	 */
	private static boolean checkWIFI(Context context) {
		WifiManager wifiMgr;
		wifiMgr = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		wifiMgr.getConnectionInfo();
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Unlike the mobile and ethernet checks, this is not wrapped in a try; a device without
		// a Wi-Fi network type gets no network info and returns false.
		NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED) {
			return true;
		} else
			return false;
	}	
	
	

	/**
	 * method for checking GPRS is connected or not
	 * @param context
	 * @return
	 */
	private static boolean checkGPRS(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getNetworkInfo returns null for a network type the device does not support. The
			// resulting NullPointerException is caught below and reported as false.
			if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) {
				return true;
			} else
				return false;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * method for checking ethernet is connected or not
	 * @param context
	 * @return
	 */
	private static boolean checkEthernet(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Like the mobile check, an unsupported ethernet type ends in the catch and returns
			// false.
			if (cm.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET).getState() == NetworkInfo.State.CONNECTED) {
					return true;
			} else
				return false;
		} catch (Exception e) {
			return false;
		}
	}

	
	/**
	 * method for checking current screen orientation
	 * @param context
	 * @return
	 */
	public static int getScreenOrientation(Context context) {
		int orientation;
		orientation = context.getResources().getConfiguration().orientation;

		// On API 31 and above the orientation is derived from the display size instead of the
		// configuration. For example, 1080x2400 gives portrait and 2400x1080 gives landscape;
		// equal sides also count as portrait.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			int height = dm.heightPixels;
			if (width > height ) {
				orientation =Configuration.ORIENTATION_LANDSCAPE;
			} else {
				orientation = Configuration.ORIENTATION_PORTRAIT;
			}
		}
		return orientation;
	}
	
	/**
	 * method for hiding keyboard
	 * @param context
	 * @param V view whose window token is used
	 */
	public static void hideKeyboard(Context context,View V) {   
	    InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
	    
	    // The view only supplies the window token; flag 0 hides the keyboard regardless of how it
	    // was shown.
	    inputMethodManager.hideSoftInputFromWindow(V.getWindowToken(), 0);
	}

	/**
	 * Encodes the bitmap as lossless PNG (the quality value 100 has no effect for PNG) and returns
	 * it as Base64. The DEFAULT flag inserts line breaks into long output.
	 */
	public static String bitMapToString(Bitmap bitmap)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress( Bitmap.CompressFormat.PNG, 100, baos);
        byte [] b=baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Profile pictures live in one folder as <userID>.jpg and <userID>_backup.jpg; for user 42
     * that is "42.jpg" or "42_backup.jpg". The ID is appended straight to the folder path with no
     * separator added. isBackup selects which of the two files is removed, and a missing file is
     * ignored.
     */
    public static void deleteProfilePic(Context mActivity, boolean isBackup){
        String imageStoredPath = com.rentalio.kitaboo.constants.utils.Utils.getProfilePicFolderPathCompat();
        File fdelete;
        if (isBackup) {
            fdelete = new File(imageStoredPath + UserController.getInstance(mActivity).getUserVO().getUserID() + "_backup.jpg");
        } else {
            fdelete = new File(imageStoredPath + UserController.getInstance(mActivity).getUserVO().getUserID() + ".jpg");
        }


        if (fdelete.exists()) {
            fdelete.delete();
        }
    }

    /**
     * Undoes backupPreviousProfilePic by renaming the backup back to the current name. Nothing
     * happens when no backup exists.
     */
    public static void restorePreviousProfilePic(Context context){

        String imageStoredPath = com.rentalio.kitaboo.constants.utils.Utils.getProfilePicFolderPathCompat();
        File newFile = new File(imageStoredPath + UserController.getInstance(context).getUserVO().getUserID() + "_backup.jpg");
        File previousFile = new File(imageStoredPath + UserController.getInstance(context).getUserVO().getUserID() + ".jpg");

        if (newFile.exists()) {
            newFile.renameTo(previousFile);
        }
    }

    /**
     * Moves the current picture aside as the backup before a new one is saved. This lets
     * restorePreviousProfilePic bring it back, or deleteProfilePic(…, true) discard it.
     */
    public static void backupPreviousProfilePic(Context context) {
        String imageStoredPath = com.rentalio.kitaboo.constants.utils.Utils.getProfilePicFolderPathCompat();
        File newFile = new File(imageStoredPath + UserController.getInstance(context).getUserVO().getUserID() + "_backup.jpg");
        File previousFile = new File(imageStoredPath + UserController.getInstance(context).getUserVO().getUserID() + ".jpg");

        if (previousFile.exists()) {
            previousFile.renameTo(newFile);
        }
    }

    public static void saveBitmap(Bitmap bitmap, Context context){
        ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
        // The bytes are PNG-encoded even though the target name keeps the .jpg suffix shared with
        // the backup and restore methods.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayBitmapStream);
        byte[] b = byteArrayBitmapStream.toByteArray();


        String imageStoredPath = com.rentalio.kitaboo.constants.utils.Utils.getProfilePicFolderPathCompat();
        File storeImageFile = new File( imageStoredPath + UserController.getInstance(context).getUserVO().getUserID()+".jpg");


        try {
            storeImageFile.createNewFile();
            FileOutputStream fos;
            // FileOutputStream truncates an existing file, so a previous picture under the same
            // name is overwritten.
            fos= new FileOutputStream(storeImageFile);

            fos.write(b);
            fos.close();
        }catch (IOException e)
        {
            e.printStackTrace();
        }
    }

	
	
	/**
	 * <p>Method will look for sdcard book and return array containing book list</p>
	 * <p>It will make an SQLite query to get desired book info</p>
	 * @param mActivity
	 * @return ArrayList<IBook>
	 * @throws Exception
	 */
	public static ArrayList<IBook> getBookDAOsOfSdcardBooks( Context mActivity) throws Exception {
		
		String bookLocation = com.rentalio.kitaboo.constants.Constants.ALLBOOKROOTPATH;
		File location = new File(bookLocation);
		File bookFolderDirectory = null;
		File files[] = location.listFiles();
		ArrayList<IBook> listColl = new ArrayList<IBook>();
		if (files != null) {
			for (File file : files) {
				
				if (!file.getName().equalsIgnoreCase("thumbnailcache")) {
					if (file.isDirectory() && !file.getName().equalsIgnoreCase("thumbnailcache")) {
						 String paths[] = mActivity.getAssets().list("prepackedbooks");

						for (int i = 0; i < paths.length; i++) {
							String path = file.getPath();
							bookFolderDirectory = new File(path);
							File dbFile = new File(bookFolderDirectory.getPath()
									+ "/assets/xml-bin/xml.sqlite");
							if (dbFile.exists()
									&& file.getName().equalsIgnoreCase(
											paths[i].substring(
													0,
													paths[i].lastIndexOf(".")))) {
								makeBookListColl(listColl, file, mActivity);
							}
						}
					}
				}
			}
		}
		return listColl;
	}

	
	/**
	 * <p>method will create a collection of book using the given book directory
	 * @param listColl
	 * @param file
	 * @param context
	 */
	private static void makeBookListColl(ArrayList<IBook> listColl, File file, Context context) {
		try {
			String bookPath = file.getName();
			UserBookVO bookDao=null;
			bookDao = retrieveInformationFromDBFile(context,file.getAbsolutePath() + File.separator + "assets/xml-bin/xml.sqlite",bookPath);
			bookDao.setBookType(EBookType.DEFAULT);
			listColl.add(bookDao);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * <p>method will take a thumbnail file URI to get its file and copy that file in 'thumbnailcache' directory</p>
	 * @param bookDao
	 * @param parent
	 */
	private static void insertBookThumbnail(UserBookVO bookDao,File parent)
	{
		String thumbNailPath= bookDao.getThumbURI();
		File destinationDir = new File(parent.getParentFile().getAbsolutePath() + File.separator + "thumbnailcache" );
		try 
		{
			copyImageInCache(thumbNailPath,destinationDir.getAbsolutePath(),bookDao.getBookID()+".png");
		}
		catch(Exception e)
		{}
	}
	
	
	/**
	 * <p>method will retrieve book information from sqlite database located in given path; returns null on failure
	 * @param context
	 * @param path
	 * @param bookName
	 * @return
	 */
	public static UserBookVO retrieveInformationFromDBFile(final Context	context, String path, String bookName)
	{
		SQLiteDatabase sqldb =null;
		UserBookVO dao = null;
		Cursor cursor = null;
		try {
			SQLiteOpenHelper helper = new SQLiteOpenHelper(context,path, null, 1) {

				@Override
				public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
				}

				@Override
				public void onCreate(SQLiteDatabase arg0) {
				}
			};
			sqldb = helper.getReadableDatabase();
			cursor = sqldb.rawQuery("select *  FROM Book ;",null);
			// The object is created before the rows are read. An empty Book table therefore
			// returns a non-null object with only default fields, while any exception returns
			// null.
			dao = new UserBookVO();
			if(cursor.moveToFirst())
			{
				// Every row writes into the same object, so with several rows the last row's
				// values remain.
				do
				{
					dao.setId(Long.parseLong(cursor.getString(0)));
					dao.setBookISBN(cursor.getString(1));
					dao.setBookTitle(cursor.getString(2));
					dao.setThumbURI(com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat("" + cursor.getLong(0),cursor.getString(1),false) + File.separator +"/assets/images/thumbnails/page_1.png");
					dao.setBookDownloaded(true);
					dao.setCurrentState(BookState.UNZIPPED);
					dao.setPrepackedBook(true);
					// The category is looked up for the current user's client type, so a user must
					// already be available from UserController when this runs.
					dao.setCategoryID(DBController.getInstance(context).getManager().getDefaultCategoryID(Constants.DEFAULT_BOOK_CATEGORY,-1L,UserController.getInstance(context).getUserVO().getClientUserType()));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			return null;
		}finally{
			// Cursor and database are closed in finally so they are released even when the method
			// returns null from the catch.
			if(cursor!=null)
			{
				if(!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if(null!=sqldb) {
				sqldb.close();
			}
		}
		return dao;
	}
	
	
	/**
	 * <p>method will check whether application is running first time or not
	 * @param assetManager
	 * @param context
	 * @param packaageInitiHandler
	 * @return
	 */
	public static boolean islaunchedfirst (final AssetManager assetManager, final Context context, final Handler packaageInitiHandler) {
		boolean  is_app_launched_first_time=true;
		 final SharedPreferences prefs =context.getSharedPreferences("myPrefs",Context.MODE_PRIVATE);
           if(checkDataAvailable(prefs))
           {
				is_app_launched_first_time=false;
           		 packaageInitiHandler.sendEmptyMessage(1);
               	 }
           else
           {
           Thread t = new Thread(new Runnable() {
   			public void run() {
   				try {
					String sdcardPath = "";
					// The books root is created under the app-specific external files directory,
					// which needs no storage permission.
					sdcardPath = context.getExternalFilesDir("")+"/"+Constants.ROOTFOLDER;
					File f = new File(sdcardPath);
					if (!f.exists()) {
						f.mkdirs();
					}
					
					File fdelete;
					String[] paths = assetManager.list("prepackedbooks");
					
					File ObjNotes = new File(f.getAbsolutePath() + File.separator
							+ "onlineImagesCache");
					// File.delete removes a file or an empty directory only, so a non-empty cache
					// folder stays in place.
					if (ObjNotes.exists()) {
						ObjNotes.delete();
					}
					
					for (int i = 0; i < paths.length; i++) {
						
						InputStream is = context.getAssets().open("prepackedbooks/"+paths[i]);
						
						fdelete = new File(f.getPath()+File.separator+paths[i]);
						if (fdelete.exists()) {
								fdelete.delete();
						}
						
						String filePathName = fdelete.getPath();
						// Only the first matching suffix is handled, and replace removes every
						// occurrence of it. For example, ".../Bio.zip" becomes folder ".../Bio".
						if(filePathName.contains(".zip")){
							filePathName = filePathName.replace(".zip","");
						}else if(filePathName.contains(".epub")){
							// for prepackaged epub books search for .epub files
							filePathName = filePathName.replace(".epub","");
						}

						File fFileFolderDelete  = new File(filePathName);
						if(fFileFolderDelete.exists()){
							fFileFolderDelete.delete();
						}
						
						// The asset is copied to disk first because ZipFile needs a real file
						// path; the copy loop stops when read returns 0 or -1.
						FileOutputStream fos = new FileOutputStream(fdelete.getAbsolutePath());
						byte[] buffer = new byte[1024];
						int read = 0; 

						while((read = is.read(buffer)) > 0) { 
						   fos.write(buffer, 0, read); 
						} 
						
						fos.close(); 
						is.close(); 
						// Extraction must precede deleting the archive, and the thumbnail copy
						// must follow extraction, because it reads page_1.png from the extracted
						// folder.
						doUnzip(fdelete.getPath(),fFileFolderDelete.getAbsolutePath());
						String fileName = filePathName.substring(filePathName.lastIndexOf("/")+1,filePathName.length());
						if (fdelete.exists()) 
							{
							fdelete.delete();
				     		}
						
						String source=fFileFolderDelete.getAbsolutePath().toString() +"/assets/images/thumbnails/"+"page_1.png" ;
						File destinationDir = new File(f.getAbsolutePath() + File.separator + "thumbnailcache" );
						try {
						// The thumbnail is named after the extracted folder, e.g.
						// thumbnailcache/Bio.png; a copy failure does not stop the remaining
						// books.
						copyImageInCache(source,destinationDir.getAbsolutePath(),fFileFolderDelete.getName()+".png");
						} catch(Exception e) {}
						
					} 
					
					 UserVO userDao = new UserVO();
					 // This fills userDao as the placeholder user with ID -1. The same object then
					 // supplies that ID for the category and book mappings on the next line, so
					 // the order matters.
					 insertUserInDB(false,context,userDao);
					 insertPrepackagBookInDBForUser(context,userDao);
					 
					 
							// The flag is written only after the database inserts, and commit
							// writes synchronously, so the completion flag is stored before
							// message 0 is sent.
							SharedPreferences.Editor edit = prefs.edit();
							edit.putBoolean("islaunchfirsttime",true);
							edit.commit();
						    
							packaageInitiHandler.sendEmptyMessage(0);
							
				} catch (Exception e) {
					System.out.println("Utils   :    " +e);
				}
			}

		});
		// Start lengthy operation in a background thread
		t.start();

				 

           		 }
		return is_app_launched_first_time;
	}

	/**
	 * <p>Copies an image file into the given cache directory under the given file name</p>
	 * @param sourcePath
	 * @param destinationPath
	 * @param fileName
	 */
	private static void copyImageInCache(String sourcePath, String destinationPath,String fileName)
	{
		try 
		{
			File destinationFile = new File(destinationPath);
			if(!destinationFile.exists())
			{
				destinationFile.mkdirs();
			}
			destinationFile =  new File(destinationFile.getAbsoluteFile() + File.separator + fileName);
			destinationFile.createNewFile();
			FileInputStream fileInputStream = new FileInputStream(sourcePath);
			FileOutputStream fileOutputStream = new FileOutputStream(destinationFile);
			FileChannel sourceFileChannel = fileInputStream.getChannel();
			FileChannel destinationFileChannel = fileOutputStream.getChannel();
			sourceFileChannel.transferTo(0, sourceFileChannel.size(),destinationFileChannel);
			fileInputStream.close();
			fileOutputStream.close();
		} catch(Exception e) {}
	}
	
	/**
	 * <p>method will insert user</p>
	 * @param userDao
	 */
	public static void insertUserInDB(boolean isUserLogin,Context context,UserVO userDao) {

		if (!isUserLogin) {
			userDao.setUserID((long)-1);
			userDao.setUserName("prepacked");
			userDao.setUserPassword("prepacked");
			userDao.setFirstName("prepacked");
			userDao.setLastName("");
			userDao.setEMail("");
			userDao.setDisplayName("prepacked");
			userDao.setColor("");
			userDao.setClientID("");
			userDao.setLogoUrl("");
			userDao.setProfilePic(userDao.getProfilePic() != null ? userDao.getProfilePic() : "");
		}
		DBController.getInstance(context).getManager().insertUser(userDao);
	}

	
	/**
	 * <p>method will insert category and user book mapping and default category in DB</p>
	 * @param userDao
	 */
	public static void insertPrepackagBookInDBForUser( Context context ,UserVO userDao)
	{
		long categoryID = DBController.getInstance(context).getManager().insertCategory(Constants.DEFAULT_BOOK_CATEGORY,userDao.getUserID() );
		try {
			ArrayList<IBook> prepackagebooklist = getBookDAOsOfSdcardBooks(context);
			if(prepackagebooklist.size()>0)
			{
			DBController.getInstance(context).getManager().insertBooks(prepackagebooklist);
			DBController.getInstance(context).getManager().insertUserBookMapping(userDao.getUserID(), prepackagebooklist,false);
			for(IBook	bookDao:prepackagebooklist)
			{
				bookDao.setCategoryID(categoryID);
				DBController.getInstance(context).getManager().insertCategoryBookMapping(categoryID, bookDao.getBookID());
			}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * method returns whether the first launch setup has already been stored in Shared Preferences
	 * @param prefs
	 * @return
	 */
	private static boolean checkDataAvailable(SharedPreferences prefs)
	{
		// A stored true means first-launch setup has completed; a missing key reads as false,
		// which triggers setup.
		return prefs.getBoolean("islaunchfirsttime",false);
	}
	
	/**
	 * method for deleting directory
	 * @param file
	 * @return
	 */
	public static boolean deleteDir(File file) 
    { 
        if (file.isDirectory())
        { 
            String[] children = file.list(); 
            for (int i=0; i < children.length; i++) 
            { 
                boolean success = deleteDir(new File(file, children[i])); 
                if (!success) 
                { 
                    return false; 
                } 
            }
        } 
        return file.delete(); 
    }
	
	/**
	 * Extracts the given zip file into the destination directory
	 * @param zipFilePath
	 * @param destDir
	 * @throws IOException
	 */
	private static void doUnzip(String zipFilePath, String destDir) throws IOException {
        
		File zipFile = new File(zipFilePath);
		
		File destDirectory = new File(destDir);		
		// mkdir creates only the last path level, so the parent of destDir must already exist.
		destDirectory.mkdir();		 
        
        ZipFile zf = new ZipFile(zipFile,ZipFile.OPEN_READ);
        
        Enumeration<? extends ZipEntry> entries = zf.entries();
        
		while (entries.hasMoreElements()) 
		{
			ZipEntry ze= (ZipEntry) entries.nextElement();
			String filename = ze .getName();
			long size = ze .getSize();
			File newFile = new File(destDir, filename);
			// Rejects an entry whose resolved path leaves the target folder, such as "../x", by
			// throwing before anything is written. The comparison uses destDir exactly as passed.
			if (!newFile.getCanonicalPath().startsWith(destDir)) {
			    throw new IllegalArgumentException();
			}
			File dir = newFile.getParentFile();
			// Parent folders are created for every entry before directory entries are skipped,
			// which also builds empty directories from the archive.
			dir.mkdirs();
			try {                
				int BUFFER = 2048;
				BufferedOutputStream dest = null;
				BufferedInputStream is = null;
				if (ze.isDirectory()) continue;
				is = new BufferedInputStream(zf .getInputStream(ze));
				byte[] buffer = new byte[BUFFER];
				FileOutputStream fos = new FileOutputStream(newFile);
				dest = new BufferedOutputStream(fos, BUFFER);
				int count;
				while ((count = is.read(buffer, 0, BUFFER)) != -1) 
				{
					dest.write(buffer, 0, count);
				}
				dest.flush();
				dest.close();
				is.close();
			} catch (IOException e) {
				if(Constants.IS_DEBUG_ENABLED)
				{
					System.out.println("Utils   :    " +e);
				}
				// On a write failure the zip is closed and the exception is rethrown. Files
				// already extracted stay on disk.
				zf.close();
				throw e;
			}
		}
		zf.close();

	}
	
	
	
	/**
	 * method for getting setting theme from assets folder/
	 * @return
	 */
	public static UserSettingVO getSettingVOFromAssets( Context context,int currentTheme){
		UserSettingVO settingVO = new UserSettingVO();
		if (currentTheme == 2){
			 settingVO = ServiceUtility.getUserSettingFromResponse(context,
					getTheamFileFromAssets(context, "anaya/anaya.ktb"));
		}else if (currentTheme == 3){
			 settingVO = ServiceUtility.getUserSettingFromResponse(context,
						getTheamFileFromAssets(context, "porto/porto.ktb"));
		}

		return settingVO;
	}
	
	/**
	 * method for getting file from asset
	 * @param context
	 * @param fileName
	 * @return
	 */
	private static String getTheamFileFromAssets(Context context, String fileName){
		StringBuilder buf=new StringBuilder();
		try{
			InputStream json=context.getAssets().open(fileName);
			BufferedReader in=
					new BufferedReader(new InputStreamReader(json, "UTF-8"));
			String str;

			// Lines are joined with no separator, so "{\n\"a\":1\n}" becomes "{\"a\":1}". A read
			// failure returns whatever was read so far, which may be nothing.
			while ((str=in.readLine()) != null) {
				buf.append(str);
			}

			in.close();
		}catch(Exception e){}
		return buf.toString();
	}

	/**
	 * Function is used for sorting books by the sort option saved in preferences
	 * @param mContext
	 * @param mAllBooksCollection
	 */
	public static void sortBooksBy(final Context mContext, ArrayList<IBook> mAllBooksCollection) {
		// Sorting runs only when sorting is enabled by resource or a second client flag is set.
		// The saved "sortBy" preference holds the label of the chosen option, compared with the
		// localized option strings.
		if ((mContext != null && mContext.getResources().getBoolean(R.bool.is_sorting_enable))
				|| mContext.getResources().getBoolean(com.rentalio.database.R.bool.is_AAO)) {

			final String currentSortedList = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(mContext,
					"myPrefs",
					"sortBy", "");

			// Collections.sort is stable, so the comparator's 0 results keep books in their
			// existing order.
			Collections.sort(mAllBooksCollection, new Comparator<IBook>() {
				@Override
				public int compare(IBook bookDao, IBook bookDao2) {
					if (currentSortedList != null) {
						// Only the A-to-Z title label is compared ignoring case; every other label
						// must match exactly.
						if (currentSortedList.equalsIgnoreCase(mContext.getResources().getString(R.string.title_sort_a_to_z))) {
							return bookDao.getBookTitle().compareTo(bookDao2.getBookTitle());
						} else if (currentSortedList.equals(mContext.getResources().getString(R.string.title_sort_z_to_a))) {
							return bookDao2.getBookTitle().compareTo(bookDao.getBookTitle());
						} else if (currentSortedList.equals(mContext.getResources().getString(R.string.author_a_to_z))) {
							return bookDao.getAuthorName().compareTo(bookDao2.getAuthorName());
						} else if (currentSortedList.equals(mContext.getResources().getString(R.string.author_z_to_a))) {
							return bookDao2.getAuthorName().compareTo(bookDao.getAuthorName());
						} else if (currentSortedList.equals(mContext.getResources().getString(R.string.isbn_ascending))) {
							return bookDao.getBookISBN().compareTo(bookDao2.getBookISBN());
						} else if (currentSortedList.equals(mContext.getResources().getString(R.string.isbn_descending))) {
							return bookDao2.getBookISBN().compareTo(bookDao.getBookISBN());
						} else if (currentSortedList.equals(mContext.getResources().getString(R.string.published_date_old_to_new))) {
							return bookDao.getPublicationDate().compareTo(bookDao2.getPublicationDate());
						} else if (currentSortedList.equals(mContext.getResources().getString(R.string.published_date_new_to_old))) {
							return bookDao2.getPublicationDate().compareTo(bookDao.getPublicationDate());
						} else if (currentSortedList.isEmpty()){
							if (mContext.getResources().getBoolean(com.rentalio.database.R.bool.is_IFSTA_client)) {
								return bookDao.getBookTitle().compareTo(bookDao2.getBookTitle());
							}
							else {return 0;}
						} else {return 0;}
					} else
						return bookDao.getPublicationDate().compareTo(bookDao2.getPublicationDate());
				}
			});
		}
	}
	
	/**
	 * @param context
	 * @param mAllBooksCollection
	 * @param sortBooksCollection
	 */
	public static void sortBooksByCollectionOrder(final Context context, ArrayList<UserBookVO> mAllBooksCollection, boolean sortBooksCollection) {
		if (context != null && context.getResources().getBoolean(
				com.rentalio.kitaboocloud.R.bool.is_LionsClub_Client)) {
			// The comparator is typed on IBook and compiles for a UserBookVO list because
			// UserBookVO is an IBook. It orders by each book's collection order through its
			// compareTo.
			Collections.sort(mAllBooksCollection, new Comparator<IBook>() {
				@Override
				public int compare(IBook bookDao, IBook bookDao2) {
					return bookDao.getCollectionOrder().compareTo(bookDao2.getCollectionOrder());
				}
			});
		}
	}


	public static void sortBooksByTitle(final Context context, ArrayList<IBook> mAllBooksCollection) {
		if (context != null && context.getResources().getBoolean(com.rentalio.kitaboocloud.R.bool.is_LionsClub_Client)) {
			Collections.sort(mAllBooksCollection, new Comparator<IBook>() {
				@Override
				public int compare(IBook bookDao, IBook bookDao2) {
					// String.compareTo orders by character code, so uppercase titles sort before
					// lowercase, e.g. "Zebra" before "apple".
					return bookDao.getBookTitle().compareTo(bookDao2.getBookTitle());
				}
			});
		}
	}

	/**
	 * @param context
	 * @param mAllBooksCollection
	 */
	public static void sortBooksByDisplayOrder(final Context context, ArrayList<IBook> mAllBooksCollection) {
		if (context != null && context.getResources().getBoolean(com.rentalio.kitaboocloud.R.bool.is_Brainspring_client)) {
			Collections.sort(mAllBooksCollection, new Comparator<IBook>() {
				@Override
				public int compare(IBook bookDao, IBook bookDao2) {
					// Long.compare avoids the overflow that subtracting two large display orders
					// could cause.
					return Long.compare(bookDao.getDisplayOrder(), bookDao2.getDisplayOrder());
				}
			});
		}
	}

	/**
	 * @param context
	 * @param mAllBooksCollection
	 */
	public static void sortBooksBySortIndex(final Context context, ArrayList<IBook> mAllBooksCollection) {
		// This list variant skips sorting when one client flag is set, then sorts if any of four
		// other resource flags is set.
		if ((!context.getResources().getBoolean(com.rentalio.kitaboocloud.R.bool.is_Brainspring_client)) && (context != null && context.getResources().getBoolean(
				com.rentalio.kitaboocloud.R.bool.download_collection_withBookids)
				|| context.getResources().getBoolean(com.rentalio.kitaboocloud.R.bool.is_IFSTA_client) || context.getResources().getBoolean(com.rentalio.kitaboocloud.R.bool.is_Oup_client)
			|| context.getResources().getBoolean(com.rentalio.database.R.bool.is_GreatBooks_Client))) {
			Collections.sort(mAllBooksCollection, new Comparator<IBook>() {
				@Override
				public int compare(IBook bookDao, IBook bookDao2) {
					return bookDao.getSortIndex().compareTo(bookDao2.getSortIndex());
				}
			});
		}
	}

	public static void sortBooksBySortIndex(final Context context, ArrayList<UserBookVO> mAllBooksCollection, boolean sortBooksCollection) {
		// Unlike the IBook overload, this variant has no client exclusion; the same four flags
		// decide whether it sorts.
		if (context != null && context.getResources().getBoolean(com.rentalio.kitaboocloud.R.bool.download_collection_withBookids
				) || context.getResources().getBoolean(com.rentalio.kitaboocloud.R.bool.is_IFSTA_client) || context.getResources().getBoolean(com.rentalio.kitaboocloud.R.bool.is_Oup_client)
							|| context.getResources().getBoolean(com.rentalio.database.R.bool.is_GreatBooks_Client)) {
						Collections.sort(mAllBooksCollection, new Comparator<IBook>() {
							@Override
				public int compare(IBook bookDao, IBook bookDao2) {
					return bookDao.getSortIndex().compareTo(bookDao2.getSortIndex());
				}
			});
		}

	}
	
	/**
	 * Reads the font asset name from the styled attributes at index fontStyle and applies it. The
	 * TypedArray is recycled only after the name has been read.
	 */
	public static void setCustomFont(View v, Context context, AttributeSet attrs, int[] styleable, int fontStyle) {
		TypedArray typefaceName = context.obtainStyledAttributes(attrs, styleable);
		String fontName = typefaceName.getString(fontStyle);
		setCustomFont(v, context, fontName);
		typefaceName.recycle();
	}

	/**
	 * Returns false for a null or empty name, or when loading or applying the font fails. Button
	 * extends TextView, so Buttons take the first branch; any other view fails the cast, which is
	 * caught and returns false.
	 */
	private static boolean setCustomFont(View v, Context context, String fontName) {
		if (TextUtils.isEmpty(fontName)) {
			return false;
		}
		try {

			Typeface font = getFont(context, fontName);

			if (v instanceof TextView) {
				((TextView) v).setTypeface(font);
			} else {
				((Button) v).setTypeface(font);
			}

		} catch (Exception e) {
			return false;
		}
		return true;

	}
	
	public static Typeface getFont(Context context, String fontName) {
		// The lookup and insert run under one lock on the cache, so concurrent callers cannot
		// create the same font twice. When the soft reference has been cleared, the font is
		// reloaded and the entry replaced.
		synchronized (fontCache) {
			if (fontCache.get(fontName) != null) {
				SoftReference<Typeface> ref = fontCache.get(fontName);
				if (ref.get() != null) {
					return ref.get();
				}
			}

			// fontName is an asset path such as "fonts/body.ttf"; a missing asset throws here, and
			// setCustomFont catches that.
			Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontName);
			fontCache.put(fontName, new SoftReference<Typeface>(typeface));

			return typeface;
		}
	}

	public static void keepScreenAwake(boolean isAwake,Context context)
	{

		// The context must be an Activity, or the cast throws ClassCastException. The flag affects
		// only that Activity's window while it is shown.
		if(isAwake)
		{
			((Activity)context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}else
		{
			((Activity)context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		}
	}

	public static void startLoginActivity(Context context){
		// No new-task flag is added, so the context is expected to be an Activity.
		Intent intent = new Intent(context, NewLoginScreen.class);
		context.startActivity(intent);
	}

}
