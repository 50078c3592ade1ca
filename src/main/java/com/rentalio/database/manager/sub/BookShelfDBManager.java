/*
 * Singleton over the bookshelf SQLite database that BookShelfDBHandler opens; every statement
 * binds its values as ? arguments, and the column readers fall back to defaults for missing or
 * NULL columns. Users, settings, categories and books are mostly written as upserts: update first,
 * insert when no row changed, and book lists join BOOKS_TABLE with the user's mapping rows.
 * Bookmarks, highlights, pen marks and link answers carry a NEW, UPDATE or DELETE mode and a sync
 * flag: local edits clear the flag, the UGC exports send unsynced rows as JSON,
 * updateServerIDForUGCData marks them synced, deleteMarkedUGCData drops DELETE rows, and server
 * fetches replace rows by server id.
 */
package com.rentalio.database.manager.sub;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.rentalio.database.datamodel.BookMarkVO;
import com.rentalio.database.datamodel.BrivatecVO;
import com.rentalio.database.datamodel.CBMDetailsVo;
import com.rentalio.database.datamodel.FecthCollaborationDataVO;
import com.rentalio.database.datamodel.FetchTeacherAnnotationVO;
import com.rentalio.database.datamodel.HighlightVO;
import com.rentalio.database.datamodel.JWTokenResponseVO;
import com.rentalio.database.datamodel.LinkVO;
import com.rentalio.database.datamodel.PageTrackingVO;
import com.rentalio.database.datamodel.PushNotificationData;
import com.rentalio.database.datamodel.RefreshCollectionVo;
import com.rentalio.database.datamodel.ScormVO;
import com.rentalio.database.datamodel.UserChapterVO;
import com.rentalio.database.datamodel.UserPageVO;
import com.rentalio.database.datamodel.UserPartnerMapping;
import com.rentalio.database.handler.BookShelfDBHandler;
import com.rentalio.kitaboo.constants.listener.IDBActionCompleteListener;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UGCFetchResponseObject;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IUser;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.rentalio.database.handler.BookShelfDBHandler.*;

/**
 * The Class BookShelfDBManager.
 *
 * @Description : Reads and writes the bookshelf database (KitabooBookShelf.db): users, their
 * settings, categories, books and the user content made in the reader (bookmarks, highlights,
 * pen marks, link inputs, page tracking). Every value goes into the SQL as a bound argument.
 */
public class BookShelfDBManager
{
	/** Row states of user content: a row marked deleted stays until the server has been told. */
	public static final String MODE_NEW = "NEW";
	/**
	 * UPDATE goes on a row the server already has (its UGC id is above 0) once it changes locally;
	 * rows fetched from the server are also stored in this mode, so a later local delete marks
	 * them rather than removing them.
	 */
	public static final String MODE_UPDATE = "UPDATE";
	/**
	 * DELETE rows stay in the tables but are hidden by NOT_DELETED and the bookmark filters; they
	 * are still exported as unsynced until deleteMarkedUGCData removes them.
	 */
	public static final String MODE_DELETE = "DELETE";

	/**
	 * Created by the first getInstance call and then kept for the life of the process; every
	 * caller shares it and its handler.
	 */
	private static BookShelfDBManager mInstance;
	/**
	 * The context of the first caller; used to reach UserController and to build ScormVO objects.
	 */
	private final Context mContext;
	/**
	 * Opens the bookshelf database; every read and write below goes through its writable database.
	 */
	private final BookShelfDBHandler mHandler;

	/**
	 * Private, so the only instance comes from getInstance.
	 */
	private BookShelfDBManager(Context context)
	{
		mContext = context;
		mHandler = new BookShelfDBHandler(context);
	}

	/**
	 * Returns the one manager of the bookshelf database; the first caller's context is kept.
	 */
	public static synchronized BookShelfDBManager getInstance(Context context)
	{
		// Synchronized so two threads starting at once cannot each build an instance; a context
		// passed on any later call is ignored.
		if (mInstance == null)
			mInstance = new BookShelfDBManager(context);
		return mInstance;
	}

	/************************ helpers ************************/

	private SQLiteDatabase db()
	{
		// Every statement asks the handler for the writable database instead of keeping one in a
		// field; the transactions in swapCategories, insertBooks and insertUserBookMapping rely on
		// db() giving the same connection each time.
		return mHandler.getWritableDatabase();
	}

	/**
	 * The bookshelf database itself, for the reader's store (epubreader.database.DatabaseManager)
	 * that keeps its rows in the same tables.
	 */
	public SQLiteDatabase getDatabase()
	{
		return db();
	}

	/**
	 * Converts each value with String.valueOf for binding: a long 42 binds as "42", a boolean as
	 * "true" or "false", and a null as the four-letter text "null", not as SQL NULL.
	 */
	private static String[] args(Object... values)
	{
		String[] a = new String[values.length];
		for (int i = 0; i < values.length; i++)
			a[i] = String.valueOf(values[i]);
		return a;
	}

	private Cursor query(String sql, Object... values)
	{
		// The caller owns the returned cursor and must close it; every method in this class does
		// so in a finally block.
		return db().rawQuery(sql, args(values));
	}

	/**
	 * Returns column 0 of the first row, or def when there is no row or that value is NULL; an
	 * aggregate such as MAX over no rows gives one NULL row and so def.
	 */
	private long queryLong(long def, String sql, Object... values)
	{
		Cursor c = query(sql, values);
		try
		{
			if (c.moveToFirst() && !c.isNull(0))
				return c.getLong(0);
			return def;
		}
		finally
		{
			// Closing in finally keeps the cursor from leaking when reading the value throws.
			c.close();
		}
	}

	/**
	 * Same shape as queryLong but for text; most lookups pass "" as the default so callers never
	 * see null.
	 */
	private String queryString(String def, String sql, Object... values)
	{
		Cursor c = query(sql, values);
		try
		{
			if (c.moveToFirst() && !c.isNull(0))
				return c.getString(0);
			return def;
		}
		finally
		{
			c.close();
		}
	}

	/**
	 * True when the query yields at least one row; the selected columns are never read, so callers
	 * select the constant 1.
	 */
	private boolean exists(String sql, Object... values)
	{
		Cursor c = query(sql, values);
		try
		{
			return c.moveToFirst();
		}
		finally
		{
			c.close();
		}
	}

	/**
	 * Returns how many rows changed; the upserts in this class insert a new row when this is 0.
	 */
	private int update(String table, ContentValues cv, String where, Object... values)
	{
		return db().update(table, cv, where, args(values));
	}

	/**
	 * A null where deletes every row of the table; returns how many rows went.
	 */
	private int delete(String table, String where, Object... values)
	{
		return db().delete(table, where, args(values));
	}

	/**
	 * Finds the column by name, so the same reader works on SELECT * rows and on joined selects; a
	 * column the cursor lacks gives null instead of an exception.
	 */
	private static String str(Cursor c, String column)
	{
		int i = c.getColumnIndex(column);
		return (i < 0 || c.isNull(i)) ? null : c.getString(i);
	}

	/**
	 * Substitutes def for a missing or NULL column, e.g. a NULL first name reads as "" in
	 * userFromCursor.
	 */
	private static String str(Cursor c, String column, String def)
	{
		String v = str(c, column);
		return v == null ? def : v;
	}

	/**
	 * A missing or NULL column reads as 0, which the getters below also use as "not set".
	 */
	private static long lng(Cursor c, String column)
	{
		int i = c.getColumnIndex(column);
		return (i < 0 || c.isNull(i)) ? 0 : c.getLong(i);
	}

	/**
	 * Narrows the long with a plain cast, so a stored value beyond int range wraps.
	 */
	private static int integer(Cursor c, String column)
	{
		return (int) lng(c, column);
	}

	/**
	 * Accepts both forms flags are stored in: "1" (booleans and numbers written through
	 * ContentValues or setBookColumn) and "true" in any case; 0, NULL, any other text or a missing
	 * column give false.
	 */
	private static boolean bool(Cursor c, String column)
	{
		int i = c.getColumnIndex(column);
		if (i < 0 || c.isNull(i))
			return false;
		String v = c.getString(i);
		return "1".equals(v) || "true".equalsIgnoreCase(v);
	}

	private static String now()
	{
		// 24-hour local time to the second with US digits, yyyy-MM-dd HH:mm:ss; the default time
		// of new UGC rows, recently viewed books and page tracking.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	private static String nvl(String v)
	{
		// Maps null to "", so sub-category rows always store and match a non-null user type (SQL =
		// never matches NULL).
		return v == null ? "" : v;
	}

	/** Splits "1,2,'3'" into its ids. */
	private static ArrayList<String> idList(String ids)
	{
		// Example: "1, '2',,3" gives [1, 2, 3]; quotes are stripped, pieces trimmed and empty
		// pieces skipped, and null gives an empty list.
		ArrayList<String> list = new ArrayList<String>();
		if (ids == null)
			return list;
		for (String id : ids.split(","))
		{
			id = id.replace("'", "").trim();
			if (id.length() > 0)
				list.add(id);
		}
		return list;
	}

	/** "?,?,?" for n values. */
	private static String marks(int n)
	{
		// Example: 3 gives "?,?,?"; 0 gives "", which is not valid inside IN (), so callers test
		// for an empty list first.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++)
			sb.append(i == 0 ? "?" : ",?");
		return sb.toString();
	}

	private static UserBookVO vo(IBook book)
	{
		// Every IBook handed to this class must be a UserBookVO; any other implementation throws
		// ClassCastException here.
		return (UserBookVO) book;
	}

	/************************ users ************************/

	private ContentValues userValues(IUser user)
	{
		// Writes every profile column, so updateUser(IUser) also overwrites stored values with
		// nulls from the object; the login and help-screen flags are not part of it and are set by
		// the callers.
		ContentValues cv = new ContentValues();
		cv.put(USER_ID, user.getUserID());
		cv.put(USERS_FIRST_NAME, user.getFirstName());
		cv.put(USERS_LAST_NAME, user.getLastName());
		cv.put(USERS_EMAIL, user.getEMail());
		cv.put(USERS_NAME, user.getUserName());
		cv.put(PASSWORD, user.getPassword());
		cv.put(ROLE_NAME, user.getRoleName());
		cv.put(USERS_CLIENT_ID, user.getClientID());
		cv.put(USERS_COLOR_CODE, user.getColor());
		cv.put(USER_CLIENT_USER_TYPE, user.getClientUserType());
		cv.put(USERS_LOGO_URL, user.getLogoUrl());
		cv.put(USERS_PROFILE_PIC, user.getProfilePic());
		cv.put(USERS_TOKEN, user.getToken());
		cv.put(USER_CLIENT_AUTH, user.getClientAuth());
		cv.put(START_DATE, user.getStartDate());
		cv.put(EXPIRYDATE, user.getExpiryDate());
		cv.put(USER_SUBSCRIPTION_STATUS, user.isUserSubscriptionStatus());
		cv.put(USER_PARTNER_ID, user.getUserPartnerID());
		cv.put(User_SERVER_ID, user.getUserServerID());
		return cv;
	}

	private UserVO userFromCursor(Cursor c)
	{
		// Reads a user row back with "" for absent text columns and 0 for absent ids, so screens
		// can show it without null checks.
		UserVO user = new UserVO();
		user.setUserID(lng(c, USER_ID));
		user.setFirstName(str(c, USERS_FIRST_NAME, ""));
		user.setLastName(str(c, USERS_LAST_NAME, ""));
		user.setEMail(str(c, USERS_EMAIL, ""));
		user.setUserName(str(c, USERS_NAME, ""));
		user.setUserPassword(str(c, PASSWORD, ""));
		user.setRoleName(str(c, ROLE_NAME, ""));
		user.setClientID(str(c, USERS_CLIENT_ID, ""));
		user.setColor(str(c, USERS_COLOR_CODE, ""));
		user.setClientUserType(str(c, USER_CLIENT_USER_TYPE, ""));
		user.setLogoUrl(str(c, USERS_LOGO_URL, ""));
		user.setProfilePic(str(c, USERS_PROFILE_PIC, ""));
		user.setToken(str(c, USERS_TOKEN, ""));
		user.setClientAuthToken(str(c, USER_CLIENT_AUTH, ""));
		user.setStartdate(str(c, START_DATE, ""));
		user.setExpiryDate(str(c, EXPIRYDATE, ""));
		user.setUserSubscriptionStatus(bool(c, USER_SUBSCRIPTION_STATUS));
		user.setUserPartnerID(str(c, USER_PARTNER_ID, ""));
		user.setUserServerID(lng(c, User_SERVER_ID));
		return user;
	}

	private IUser firstUser(String sql, Object... values)
	{
		Cursor c = query(sql, values);
		try
		{
			// Only the first matching row is read; with several matches the row SQLite returns
			// first wins.
			return c.moveToFirst() ? userFromCursor(c) : null;
		}
		finally
		{
			c.close();
		}
	}

	/**
	 * Stores the user as the signed-in one: a known user is updated, a new one added.
	 */
	public long insertUser(IUser userObj)
	{
		ContentValues cv = userValues(userObj);
		// The stored user is flagged signed in; other users' login flags are left as they are.
		cv.put(USERS_IS_LOGEDIN, true);
		// A known user is updated in place and keeps its help-screen flags; the method then
		// returns the user id.
		if (isUserExist(userObj.getUserID()))
		{
			update(USERS_TABLE, cv, USER_ID + " = ?", userObj.getUserID());
			return userObj.getUserID();
		}
		// A new user starts with all three help screens unseen.
		cv.put(USERS_IS_BOOKSHELF_SEEN, false);
		cv.put(USERS_IS_BOOKPLAYER_SEEN, false);
		cv.put(USERS_IS_BOOKREADALOUD_SEEN, false);
		// For a new user this returns the new rowid, or -1 when the insert fails, not the user id.
		return db().insert(USERS_TABLE, null, cv);
	}

	public IUser getUserByID(long userId)
	{
		return firstUser("SELECT * FROM " + USERS_TABLE + " WHERE " + USER_ID + " = ?", userId);
	}

	public IUser isAnyUserExist(String email)
	{
		// The one argument is compared with both the e-mail and the user-name column; returns the
		// first user found, or null.
		return firstUser("SELECT * FROM " + USERS_TABLE + " WHERE " + USERS_EMAIL + " = ? OR " + USERS_NAME + " = ?", email, email);
	}

	public boolean isUserExist(long userID)
	{
		return exists("SELECT 1 FROM " + USERS_TABLE + " WHERE " + USER_ID + " = ?", userID);
	}

	public boolean logoutUserByID(long userId)
	{
		ContentValues cv = new ContentValues();
		cv.put(USERS_IS_LOGEDIN, false);
		// False when no row has that user id.
		return update(USERS_TABLE, cv, USER_ID + " = ?", userId) > 0;
	}

	public boolean logInUserByID(long userId)
	{
		ContentValues cv = new ContentValues();
		cv.put(USERS_IS_LOGEDIN, true);
		return update(USERS_TABLE, cv, USER_ID + " = ?", userId) > 0;
	}

	public boolean logoutAllUsers()
	{
		ContentValues cv = new ContentValues();
		cv.put(USERS_IS_LOGEDIN, false);
		// Clears the flag on every row; the count from an update with no where is never below 0,
		// so this is true unless the call throws.
		return update(USERS_TABLE, cv, null) >= 0;
	}

	/**
	 * The signed-in user; before anyone signs in, an empty user (the splash screen reads its ids on
	 * a fresh install). On a restart the user the screens read (UserController) is empty: the
	 * stored one fills it.
	 */
	public IUser getLogInUserVO()
	{
		// Takes the first row flagged signed in (stored as 1 by ContentValues).
		IUser user = firstUser("SELECT * FROM " + USERS_TABLE + " WHERE " + USERS_IS_LOGEDIN + " = 1");
		// UserController is filled only while its own user id is 0, so a user it already holds is
		// never overwritten.
		if (user != null && UserController.getInstance(mContext).getUserVO().getUserID() == 0)
			UserController.getInstance(mContext).fillUserVOFromDB((UserVO) user);
		// Never null: without a signed-in row an empty UserVO comes back, whose user id is 0.
		return user != null ? user : new UserVO();
	}

	public boolean isCheckLogin()
	{
		return exists("SELECT 1 FROM " + USERS_TABLE + " WHERE " + USERS_IS_LOGEDIN + " = 1");
	}

	/**
	 * The stored user with this user name (or e-mail) and password, for signing in offline.
	 */
	public IUser getUserStatus(String userName, String pass)
	{
		// The name is matched against the user-name and e-mail columns; the password is compared
		// with the stored value as written by userValues, so both must be in the same form.
		return firstUser("SELECT * FROM " + USERS_TABLE + " WHERE (" + USERS_NAME + " = ? OR " + USERS_EMAIL + " = ?) AND "
				+ PASSWORD + " = ?", userName, userName, pass);
	}

	public IUser getLoggedUserByEmailID(String id)
	{
		// Needs both the e-mail match and the signed-in flag; null otherwise.
		return firstUser("SELECT * FROM " + USERS_TABLE + " WHERE " + USERS_EMAIL + " = ? AND " + USERS_IS_LOGEDIN + " = 1", id);
	}

	/**
	 * The user stored last, whether signed in or not.
	 */
	public IUser getDummyUserVO()
	{
		// rowid DESC picks the row inserted last; updates keep a row's rowid, so a re-login of an
		// older user does not move it up.
		return firstUser("SELECT * FROM " + USERS_TABLE + " ORDER BY rowid DESC LIMIT 1");
	}

	public boolean updateUserToken(IUser userVO)
	{
		ContentValues cv = new ContentValues();
		cv.put(USERS_TOKEN, userVO.getToken());
		// Changes only the token; false when no row has that user id.
		return update(USERS_TABLE, cv, USER_ID + " = ?", userVO.getUserID()) > 0;
	}

	public boolean updateUserTokenByPartnerID(long userId, String token, String id)
	{
		ContentValues cv = new ContentValues();
		cv.put(USERS_TOKEN, token);
		return update(USERS_TABLE, cv, USER_ID + " = ? AND " + USER_PARTNER_ID + " = ?", userId, id) > 0;
	}

	public boolean updateUser(IUser userVO)
	{
		return update(USERS_TABLE, userValues(userVO), USER_ID + " = ?", userVO.getUserID()) > 0;
	}

	/**
	 * Profile details changed on the server: name, e-mail and picture of the stored user.
	 */
	public boolean updateUser(long userId, IUser user)
	{
		// Only these four profile columns change, so the token, password and flags keep their
		// stored values.
		ContentValues cv = new ContentValues();
		cv.put(USERS_FIRST_NAME, user.getFirstName());
		cv.put(USERS_LAST_NAME, user.getLastName());
		cv.put(USERS_EMAIL, user.getEMail());
		cv.put(USERS_PROFILE_PIC, user.getProfilePic());
		return update(USERS_TABLE, cv, USER_ID + " = ?", userId) > 0;
	}

	public String getUserType(long userId)
	{
		// "" when the user is unknown or the column is NULL.
		return queryString("", "SELECT " + USER_CLIENT_USER_TYPE + " FROM " + USERS_TABLE + " WHERE " + USER_ID + " = ?", userId);
	}

	private boolean flag(long id, String column)
	{
		// A flag counts as set only when the stored value is exactly 1; NULL or an unknown user
		// reads as false.
		return queryLong(0, "SELECT " + column + " FROM " + USERS_TABLE + " WHERE " + USER_ID + " = ?", id) == 1;
	}

	private void setFlag(long id, String column)
	{
		// These helpers only ever set a help-screen flag; nothing here clears one.
		ContentValues cv = new ContentValues();
		cv.put(column, true);
		update(USERS_TABLE, cv, USER_ID + " = ?", id);
	}

	public boolean checkBookShelfHelpScreenSeen(long id)
	{
		return flag(id, USERS_IS_BOOKSHELF_SEEN);
	}

	public boolean checkBookPlayerHelpScreenSeen(long id)
	{
		return flag(id, USERS_IS_BOOKPLAYER_SEEN);
	}

	public boolean checkBookReadAloudHelpScreenSeen(long id)
	{
		return flag(id, USERS_IS_BOOKREADALOUD_SEEN);
	}

	public void setBookShelfHelpScreen(long id)
	{
		setFlag(id, USERS_IS_BOOKSHELF_SEEN);
	}

	public void setBookPlayerHelpScreen(long id)
	{
		setFlag(id, USERS_IS_BOOKPLAYER_SEEN);
	}

	public void setBookReadAloudHelpScreen(long id)
	{
		setFlag(id, USERS_IS_BOOKREADALOUD_SEEN);
	}

	/************************ user partner mapping ************************/

	public void insertUserPartnerMapping(long userId, String partnerId, long mappingId)
	{
		// Adds a row on every call; updateUserPartnerMapping calls it only after its update
		// matched no row.
		ContentValues cv = new ContentValues();
		cv.put(USER_PARTNER_ID, mappingId);
		cv.put(PARTNER_ID, partnerId);
		cv.put(USER_ID, userId);
		db().insert(USER_PARTNER_MAPPING_TABLE, null, cv);
	}

	public UserPartnerMapping getUserMappingDetails()
	{
		// Reads one row, whichever SQLite returns first; null when the table is empty.
		Cursor c = query("SELECT * FROM " + USER_PARTNER_MAPPING_TABLE + " LIMIT 1");
		try
		{
			if (!c.moveToFirst())
				return null;
			UserPartnerMapping mapping = new UserPartnerMapping();
			mapping.setUserPartnerID(lng(c, USER_PARTNER_ID));
			mapping.setPartnerId(str(c, PARTNER_ID));
			mapping.setUserID(lng(c, USER_ID));
			return mapping;
		}
		finally
		{
			c.close();
		}
	}

	public void updateUserPartnerMapping(long userId, String partnerId, long mappingId)
	{
		ContentValues cv = new ContentValues();
		cv.put(USER_PARTNER_ID, mappingId);
		cv.put(PARTNER_ID, partnerId);
		// Upsert: update by user id, and insert only when no row changed.
		if (update(USER_PARTNER_MAPPING_TABLE, cv, USER_ID + " = ?", userId) == 0)
			insertUserPartnerMapping(userId, partnerId, mappingId);
	}

	/**
	 * Every stored user with its partner id and server id.
	 */
	public ArrayList<UserVO> getUserMappingDetailsList()
	{
		// Each entry is a full user row, so it carries every profile field besides the partner and
		// server ids.
		ArrayList<UserVO> users = new ArrayList<UserVO>();
		Cursor c = query("SELECT * FROM " + USERS_TABLE);
		try
		{
			while (c.moveToNext())
				users.add(userFromCursor(c));
		}
		finally
		{
			c.close();
		}
		return users;
	}

	public void updateUserPartnerID(String oldId, long userId, String patnerId)
	{
		ContentValues cv = new ContentValues();
		cv.put(USER_PARTNER_ID, patnerId);
		// Only the row that still holds oldId changes, so calling again with the same oldId
		// changes nothing.
		update(USERS_TABLE, cv, USER_ID + " = ? AND " + USER_PARTNER_ID + " = ?", userId, oldId);
	}

	/************************ user settings ************************/

	public void insertUserSettings(UserSettingVO s, long userID)
	{
		// The pen colours, audio mute and the two policy link URLs ride in the same row as the
		// theme colours and feature switches.
		ContentValues cv = new ContentValues();
		cv.put(USER_ID, userID);
		cv.put(THEAM_CLIENT_LOGO_URL, s.getBookshelfClientLogoUrl());
		cv.put(THEAM_INSTITUTE_LOGO_URL, s.getBookshelfInstituteLogoUrl());
		cv.put(THEAM_BOOKSHELF_HEADER, s.getBookShelfHeader());
		cv.put(THEAM_BOOKSHELF_DOWNLOADED_AREA, s.getBookShelfDownloadedArea());
		cv.put(THEAM_BOOKSHELF_BACK, s.getBookShelfBookshelfBack());
		cv.put(THEAM_BOOKSHELF_FOOTER, s.getBookShelfFooter());
		cv.put(THEAM_BOOKSHELF_FONT_COLOR, s.getBookShelfFontColor());
		cv.put(THEAM_BOOKSHELF_ICONS_COLOR, s.getBookShelfIconsColor());
		cv.put(THEAM_BOOKSHELF_SUB_HEADER, s.getBookShelfSubHeader());
		cv.put(THEAM_BOOKSHELF_USER_TEXT, s.getBookShelfUsertxt());
		cv.put(THEAM_BOOKSHELF_POWEREDBYKITABOO, s.getBookShelfPoweredByKitaboo());
		cv.put(THEAM_READER_MENU_NOTE, s.getReaderMenuNote());
		cv.put(THEAM_READER_PANEL_SELECTION, s.getReaderPanelSelection());
		cv.put(THEAM_READER_MENU_SELECTION, s.getReaderMenuSelection());
		cv.put(THEAM_READER_PANEL_HEADER, s.getReaderPanelHeader());
		cv.put(THEAM_READER_MENU_ICON_COLOR, s.getReaderMenuIconsColor());
		cv.put(THEAM_READER_TAB_SELECTION, s.getReaderTabSelection());
		cv.put(THEAM_READER_FONT, s.getReaderFont());
		cv.put(THEAM_READER_FOOTER, s.getReaderFooter());
		cv.put(THEAM_READER_SECOND_COLOMN, s.getReaderSecondColoumn());
		cv.put(THEAM_READER_POWEREDBYKITABOO, s.getReaderPoweredByKitaboo());
		cv.put(THEAM_READER_BOOKMARK, s.get_reader_bookmark_default_color());
		cv.put(THEAM_READER_MENU_ICON_SELECT, s.getReaderMenuIconSelect());
		cv.put(THEAM_READER_SETTING_NOTE_ENALBLE, s.getIsNoteEnabled());
		cv.put(THEAM_READER_SETTING_HIGHLIGHT_ENALBLE, s.getIsHighlightEnabled());
		cv.put(THEAM_READER_SETTING_SHARING_ENALBLE, s.getIsUgcShareEnabled());
		cv.put(THEAM_READER_SETTING_BRIVATEC_ENALBLE, s.getIsPenEnabled());
		cv.put(THEAM_READER_SETTING_SEARCH_ENALBLE, s.getIsSearchEnabled());
		cv.put(THEAM_READER_SETTING_ANALYTICS_ENALBLE, s.getIsAnalyticsEnabled());
		cv.put(THEAM_READER_SETTING_TEACHER_REVIEW_ENALBLE, s.getIsTeacherBrivaTecReviewEnabled());
		cv.put(THEAM_READER_SETTING_STUDENT_REVIEW_ENALBLE, s.getIsStudentReviewEnabled());
		cv.put(THEAM_READER_SETTING_AUTOLOGOFF_ENABLE, s.getIsAutoLogOffEnabled());
		cv.put(THEAM_READER_SETTING_HIGHLIGHT_STUDENT_STUDENT_ENABLE, s.isHighlightStudentStudentEnable());
		cv.put(THEAM_READER_SETTING_HIGHLIGHT_TEACHER_STUDENT_ENABLE, s.isHighlightTeacherStudentEnable());
		cv.put(THEAM_READER_SETTING_NOTE_STUDENT_STUDENT_ENABLE, s.isNoteStudentStudentEnable());
		cv.put(THEAM_READER_SETTING_NOTE_TEACHER_STUDENT_ENABLE, s.isNoteTeacherStudentEnable());
		cv.put(NEW_BOOKSHELF_ENABLE, s.getIsmNewBookShelfEnable());
		cv.put(OLD_BOOKSHELF_ENABLE, s.getIsmOldBookShelfEnable());
		cv.put(BOOKMARK_ENABLE, s.getIsmBookmarkEnable());
		// The colours are kept as the JSONArray's text and parsed back in getUserSettings.
		cv.put(THEAM_READER_SETTING_BRIVATEC_COLORS, s.getPenColors() == null ? null : s.getPenColors().toString());
		cv.put(THEAM_READER_SETTING_BOOK_SIZE_POPUP_ENALBLE, s.ismBookDownloadSizePopup());
		cv.put(IS_AUDIO_MUTE, s.getIsAudioMute());
		cv.put(THEAM_READER_PRIVACY_POLICY_ENALBLE, s.getmPrivacyPolicyLinkUrl());
		cv.put(THEAM_READER_TERMS_CONDITIONS_ENALBLE, s.getmTermsAndConditionsLinkUrl());
		// With CONFLICT_REPLACE a row that clashes on a unique key is deleted and this one
		// inserted in its place, so columns not put here go back to their defaults.
		db().insertWithOnConflict(USERS_SETTING_TABLE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public UserSettingVO getUserSettings(long id)
	{
		Cursor c = query("SELECT * FROM " + USERS_SETTING_TABLE + " WHERE " + USER_ID + " = ?", id);
		try
		{
			// A user without a settings row gets a new UserSettingVO rather than null.
			if (!c.moveToFirst())
				return new UserSettingVO();
			UserSettingVO s = new UserSettingVO();
			s.setBookshelfClientLogoUrl(str(c, THEAM_CLIENT_LOGO_URL));
			s.setBookshelfInstituteLogoUrl(str(c, THEAM_INSTITUTE_LOGO_URL));
			s.setBookShelfHeader(str(c, THEAM_BOOKSHELF_HEADER));
			s.setBookShelfDownloadedArea(str(c, THEAM_BOOKSHELF_DOWNLOADED_AREA));
			s.setBookShelfBookshelfBack(str(c, THEAM_BOOKSHELF_BACK));
			s.setBookShelfFooter(str(c, THEAM_BOOKSHELF_FOOTER));
			s.setBookShelfFontColor(str(c, THEAM_BOOKSHELF_FONT_COLOR));
			s.setBookShelfIconsColor(str(c, THEAM_BOOKSHELF_ICONS_COLOR));
			s.setBookShelfSubHeader(str(c, THEAM_BOOKSHELF_SUB_HEADER));
			s.setBookShelfUsertxt(str(c, THEAM_BOOKSHELF_USER_TEXT));
			s.setBookShelfPoweredByKitaboo(str(c, THEAM_BOOKSHELF_POWEREDBYKITABOO));
			s.setReaderMenuNote(str(c, THEAM_READER_MENU_NOTE));
			s.setReaderPanelSelection(str(c, THEAM_READER_PANEL_SELECTION));
			s.setReaderMenuSelection(str(c, THEAM_READER_MENU_SELECTION));
			s.setReaderPanelHeader(str(c, THEAM_READER_PANEL_HEADER));
			s.setReaderMenuIconsColor(str(c, THEAM_READER_MENU_ICON_COLOR));
			s.setReaderTabSelection(str(c, THEAM_READER_TAB_SELECTION));
			s.setReaderFont(str(c, THEAM_READER_FONT));
			s.setReaderFooter(str(c, THEAM_READER_FOOTER));
			s.setReaderSecondColoumn(str(c, THEAM_READER_SECOND_COLOMN));
			s.setReaderPoweredByKitaboo(str(c, THEAM_READER_POWEREDBYKITABOO));
			s.set_reader_bookmark_default_color(str(c, THEAM_READER_BOOKMARK));
			s.setReaderMenuIconSelect(str(c, THEAM_READER_MENU_ICON_SELECT));
			s.setIsNoteEnabled(bool(c, THEAM_READER_SETTING_NOTE_ENALBLE));
			s.setIsHighlightEnabled(bool(c, THEAM_READER_SETTING_HIGHLIGHT_ENALBLE));
			s.setIsUgcShareEnabled(bool(c, THEAM_READER_SETTING_SHARING_ENALBLE));
			s.setIsPenEnabled(bool(c, THEAM_READER_SETTING_BRIVATEC_ENALBLE));
			s.setIsSearchEnabled(bool(c, THEAM_READER_SETTING_SEARCH_ENALBLE));
			s.setIsAnalyticsEnabled(bool(c, THEAM_READER_SETTING_ANALYTICS_ENALBLE));
			s.setIsTeacherBrivaTecReviewEnabled(bool(c, THEAM_READER_SETTING_TEACHER_REVIEW_ENALBLE));
			s.setIsStudentReviewEnabled(bool(c, THEAM_READER_SETTING_STUDENT_REVIEW_ENALBLE));
			s.setIsAutoLogOffEnabled(bool(c, THEAM_READER_SETTING_AUTOLOGOFF_ENABLE));
			s.setHighlightStudentStudentEnable(bool(c, THEAM_READER_SETTING_HIGHLIGHT_STUDENT_STUDENT_ENABLE));
			s.setHighlightTeacherStudentEnable(bool(c, THEAM_READER_SETTING_HIGHLIGHT_TEACHER_STUDENT_ENABLE));
			s.setNoteStudentStudentEnable(bool(c, THEAM_READER_SETTING_NOTE_STUDENT_STUDENT_ENABLE));
			s.setNoteTeacherStudentEnable(bool(c, THEAM_READER_SETTING_NOTE_TEACHER_STUDENT_ENABLE));
			s.setmNewBookShelfEnable(bool(c, NEW_BOOKSHELF_ENABLE));
			s.setmOldBookShelfEnable(bool(c, OLD_BOOKSHELF_ENABLE));
			s.setmBookmarkEnable(bool(c, BOOKMARK_ENABLE));
			// Colour text that does not parse as a JSON array is skipped, leaving the pen colours
			// as UserSettingVO starts them.
			String colors = str(c, THEAM_READER_SETTING_BRIVATEC_COLORS);
			if (colors != null)
			{
				try
				{
					s.setPenColors(new JSONArray(colors));
				}
				catch (Exception e)
				{
				}
			}
			s.setmBookDownloadSizePopup(bool(c, THEAM_READER_SETTING_BOOK_SIZE_POPUP_ENALBLE));
			// Read back as text, unlike the other switches above, which go through bool.
			s.setIsAudioMute(str(c, IS_AUDIO_MUTE));
			s.setPrivacyPolicyLinkUrl(str(c, THEAM_READER_PRIVACY_POLICY_ENALBLE));
			s.setTermsAndConditionsLinkUrl(str(c, THEAM_READER_TERMS_CONDITIONS_ENALBLE));
			return s;
		}
		finally
		{
			c.close();
		}
	}

	public boolean checkOldBookshelfEnabled(long id)
	{
		// True only when the stored value is 1; a user without a settings row reads as false.
		return queryLong(0, "SELECT " + OLD_BOOKSHELF_ENABLE + " FROM " + USERS_SETTING_TABLE + " WHERE " + USER_ID + " = ?", id) == 1;
	}

	/**
	 * Marks the UGC of a user's book as changed (a user category or other user-level change).
	 */
	public boolean updateUserSetting(long userMapId, boolean isUserCategory)
	{
		// The row is chosen by UBID, the mapping row's own id, not by user or book id; false when
		// no such row exists.
		ContentValues cv = new ContentValues();
		cv.put(BOOK_UGC_CHANGED_STATUS, isUserCategory);
		return update(USERS_AND_BOOKS_MAPPING_TABLE, cv, UBID + " = ?", userMapId) > 0;
	}

	/************************ categories ************************/

	private UserCategoryVO categoryFromCursor(Cursor c)
	{
		// Builds a category from one CATEGORIES_TABLE row; sub-category rows are read by
		// getAllSubCategoriesForUser instead.
		UserCategoryVO category = new UserCategoryVO();
		category.setCategoryId(lng(c, CATEGORY_ID));
		category.setCategoryName(str(c, CATEGORY_NAME, ""));
		category.setNumberOfBooks(lng(c, NUMBER_OF_BOOKS));
		category.setCategoryImage(str(c, CATEGORY_IMAGE));
		return category;
	}

	/**
	 * Adds the categories of a user under a parent (the user type of the shelf); a category already
	 * stored gets its book count and image updated.
	 */
	public void insertCategories(ArrayList<UserCategoryVO> categories, long id, String parentCategoryName)
	{
		// Each category object gets its row id written back, so callers can map books to it right
		// after, as updateOrAddCategories does.
		for (UserCategoryVO category : categories)
		{
			ContentValues cv = new ContentValues();
			cv.put(CATEGORY_NAME, category.getCatagoryName());
			cv.put(USER_ID, id);
			cv.put(NUMBER_OF_BOOKS, category.getNumberOfBooks());
			cv.put(CATEGORY_IMAGE, category.getCategoryImage());
			cv.put(USER_TYPE, parentCategoryName);
			// A stored category is found by user, name and parent; the same name under another
			// parent gets its own row.
			long existing = isUserCategoryExist(id, category.getCatagoryName(), parentCategoryName);
			if (existing > 0)
			{
				// The update refreshes name, count, image and user type on the existing row.
				update(CATEGORIES_TABLE, cv, CATEGORY_ID + " = ?", existing);
				category.setCategoryId(existing);
			}
			else
			{
				// The new rowid goes back into the object; a failed insert leaves it carrying -1.
				category.setCategoryId(db().insert(CATEGORIES_TABLE, null, cv));
			}
		}
	}

	public void insertSubCategories(ArrayList<UserCategoryVO> categories, long userId, String parentCategoryName, String categoryName)
	{
		for (UserCategoryVO category : categories)
		{
			// A category without a sub-category name is stored with its own name as the
			// sub-category.
			String subName = category.getSubCategoryName() != null ? category.getSubCategoryName() : category.getCatagoryName();
			ContentValues cv = new ContentValues();
			cv.put(CATEGORY_NAME, categoryName);
			cv.put(SUB_CATEGORY_NAME, subName);
			cv.put(NUMBER_OF_BOOKS, category.getNumberOfBooks());
			// The parent goes in as "" rather than null so the lookups that bind nvl(parent) can
			// match it.
			cv.put(USER_TYPE, nvl(parentCategoryName));
			cv.put(USER_ID, userId);
			long existing = isUserSubCategoryExist(userId, subName, categoryName, parentCategoryName);
			// A found row is updated by its sub-category id; unlike insertCategories, the objects
			// do not get the id back.
			if (existing > 0)
				update(SUB_CATEGORIES_TABLE, cv, SUB_CATEGORY_ID + " = ?", existing);
			else
				db().insert(SUB_CATEGORIES_TABLE, null, cv);
		}
	}

	/**
	 * The id of the user's category of that name under the parent, or -1.
	 */
	public long isUserCategoryExist(long userID, String displayName, String parentCategoryName)
	{
		// Without a parent the user type is not compared, so the first category of that name under
		// any parent is returned.
		if (parentCategoryName == null)
			return queryLong(-1, "SELECT " + CATEGORY_ID + " FROM " + CATEGORIES_TABLE + " WHERE " + USER_ID + " = ? AND "
					+ CATEGORY_NAME + " = ?", userID, displayName);
		return queryLong(-1, "SELECT " + CATEGORY_ID + " FROM " + CATEGORIES_TABLE + " WHERE " + USER_ID + " = ? AND "
				+ CATEGORY_NAME + " = ? AND " + USER_TYPE + " = ?", userID, displayName, parentCategoryName);
	}

	public long isUserSubCategoryExist(long userID, String subCategoryDisplayName, String categoryDisplayName, String parentCategoryDisplayName)
	{
		// Binds nvl(parent) so a null parent matches the "" insertSubCategories stored.
		return queryLong(-1, "SELECT " + SUB_CATEGORY_ID + " FROM " + SUB_CATEGORIES_TABLE + " WHERE " + USER_ID + " = ? AND "
				+ SUB_CATEGORY_NAME + " = ? AND " + CATEGORY_NAME + " = ? AND " + USER_TYPE + " = ?",
				userID, subCategoryDisplayName, categoryDisplayName, nvl(parentCategoryDisplayName));
	}

	public UserCategoryVO getCategoryObjForCategory(long userId, String categoryName)
	{
		// Matches by name under any parent; null when the user has no such category.
		Cursor c = query("SELECT * FROM " + CATEGORIES_TABLE + " WHERE " + USER_ID + " = ? AND " + CATEGORY_NAME + " = ?", userId, categoryName);
		try
		{
			return c.moveToFirst() ? categoryFromCursor(c) : null;
		}
		finally
		{
			c.close();
		}
	}

	public String getCategoryName(long categoryID)
	{
		// "" for an unknown id; updateCategoryOfBook copies this value into the mapping row.
		return queryString("", "SELECT " + CATEGORY_NAME + " FROM " + CATEGORIES_TABLE + " WHERE " + CATEGORY_ID + " = ?", categoryID);
	}

	/**
	 * The categories of a user under the parent (user type) column, in the order they were added.
	 */
	public ArrayList<IUserCategory> getAllCategoriesForUser(long userID, String column)
	{
		ArrayList<IUserCategory> list = new ArrayList<IUserCategory>();
		// A null column lists every category of the user; otherwise only those under that user
		// type. Ordering by id gives insertion order, which swapCategories changes by exchanging
		// row contents.
		Cursor c = column == null
				? query("SELECT * FROM " + CATEGORIES_TABLE + " WHERE " + USER_ID + " = ? ORDER BY " + CATEGORY_ID, userID)
				: query("SELECT * FROM " + CATEGORIES_TABLE + " WHERE " + USER_ID + " = ? AND " + USER_TYPE + " = ? ORDER BY " + CATEGORY_ID, userID, column);
		try
		{
			while (c.moveToNext())
				list.add(categoryFromCursor(c));
		}
		finally
		{
			c.close();
		}
		return list;
	}

	public ArrayList<IUserCategory> getAllSubCategoriesForUser(long userID, String parentCategoryName, String categoryName)
	{
		ArrayList<IUserCategory> list = new ArrayList<IUserCategory>();
		// Lists the sub-categories of one category under the parent, by id; a null parent binds as
		// "" to match stored rows.
		Cursor c = query("SELECT * FROM " + SUB_CATEGORIES_TABLE + " WHERE " + USER_ID + " = ? AND " + USER_TYPE + " = ? AND "
				+ CATEGORY_NAME + " = ? ORDER BY " + SUB_CATEGORY_ID, userID, nvl(parentCategoryName), categoryName);
		try
		{
			while (c.moveToNext())
			{
				UserCategoryVO category = new UserCategoryVO();
				// The sub-category name fills both the category and the sub-category name, so
				// shelf code can show it through the usual category getter.
				category.setCategoryId(lng(c, SUB_CATEGORY_ID));
				category.setCategoryName(str(c, SUB_CATEGORY_NAME, ""));
				category.setSubCategoryName(str(c, SUB_CATEGORY_NAME, ""));
				category.setNumberOfBooks(lng(c, NUMBER_OF_BOOKS));
				list.add(category);
			}
		}
		finally
		{
			c.close();
		}
		return list;
	}

	public boolean updateCategoryName(long userId, long categoryId, String categoryName)
	{
		ContentValues cv = new ContentValues();
		cv.put(CATEGORY_NAME, categoryName);
		// The mapping rows keep their own copy of the category name, so it is renamed there too;
		// the result reports only the category row.
		boolean updated = update(CATEGORIES_TABLE, cv, CATEGORY_ID + " = ? AND " + USER_ID + " = ?", categoryId, userId) > 0;
		update(CATEGORIES_AND_BOOKS_MAPPING_TABLE, cv, CATEGORY_ID + " = ?", categoryId);
		return updated;
	}

	public boolean deleteCategory(Context context, long categoryId, long userId)
	{
		// Mappings are removed by category id alone before the category row, which must also
		// belong to the user.
		delete(CATEGORIES_AND_BOOKS_MAPPING_TABLE, CATEGORY_ID + " = ?", categoryId);
		return delete(CATEGORIES_TABLE, CATEGORY_ID + " = ? AND " + USER_ID + " = ?", categoryId, userId) > 0;
	}

	public boolean deleteCategories(long userId)
	{
		// The user's category ids are taken from CATEGORIES_TABLE inside the subquery, so this
		// must run before those rows are deleted below or nothing would match.
		delete(CATEGORIES_AND_BOOKS_MAPPING_TABLE, CATEGORY_ID + " IN (SELECT " + CATEGORY_ID + " FROM " + CATEGORIES_TABLE
				+ " WHERE " + USER_ID + " = ?)", userId);
		delete(SUB_CATEGORIES_TABLE, USER_ID + " = ?", userId);
		// A delete count is never below 0, so this is true unless a call throws.
		return delete(CATEGORIES_TABLE, USER_ID + " = ?", userId) >= 0;
	}

	public void deleteCategories()
	{
		// Empties all three category tables for every user, mappings first.
		delete(CATEGORIES_AND_BOOKS_MAPPING_TABLE, null);
		delete(SUB_CATEGORIES_TABLE, null);
		delete(CATEGORIES_TABLE, null);
	}

	public boolean removeUserCategoryMapping(long userId)
	{
		// Same as deleteCategories(userId): mappings, sub-categories and categories of that user.
		return deleteCategories(userId);
	}

	/**
	 * Swaps the positions of two categories by exchanging their rows' content.
	 */
	public boolean swapCategories(IUserCategory c1, IUserCategory c2, long userId)
	{
		// Category rows keep their ids and exchange name, book count and image, so the lower id,
		// listed first, now shows the other category. Example: c1 id 5 "Maths" and c2 id 9 "Art"
		// end as 5 "Art" and 9 "Maths".
		ContentValues v1 = new ContentValues();
		v1.put(CATEGORY_NAME, c2.getCatagoryName());
		v1.put(NUMBER_OF_BOOKS, c2.getNumberOfBooks());
		v1.put(CATEGORY_IMAGE, c2.getCategoryImage());
		ContentValues v2 = new ContentValues();
		v2.put(CATEGORY_NAME, c1.getCatagoryName());
		v2.put(NUMBER_OF_BOOKS, c1.getNumberOfBooks());
		v2.put(CATEGORY_IMAGE, c1.getCategoryImage());
		SQLiteDatabase db = db();
		// The three mapping moves and two row swaps run in one transaction, so a failure part way
		// leaves both categories as they were.
		db.beginTransaction();
		try
		{
			ContentValues t = new ContentValues();
			// Book mappings must follow their category's content to the other id. -1 parks c1's
			// mappings so the next step does not catch them: with ids 5 and 9, mappings of 5 go to
			// -1, then 9 to 5, then -1 to 9.
			t.put(CATEGORY_ID, -1);
			update(CATEGORIES_AND_BOOKS_MAPPING_TABLE, t, CATEGORY_ID + " = ?", c1.getCategoryId());
			ContentValues m = new ContentValues();
			m.put(CATEGORY_ID, c1.getCategoryId());
			update(CATEGORIES_AND_BOOKS_MAPPING_TABLE, m, CATEGORY_ID + " = ?", c2.getCategoryId());
			// The same values object is reused with its category id replaced by c2's.
			m.put(CATEGORY_ID, c2.getCategoryId());
			update(CATEGORIES_AND_BOOKS_MAPPING_TABLE, m, CATEGORY_ID + " = ?", -1);
			update(CATEGORIES_TABLE, v1, CATEGORY_ID + " = ? AND " + USER_ID + " = ?", c1.getCategoryId(), userId);
			update(CATEGORIES_TABLE, v2, CATEGORY_ID + " = ? AND " + USER_ID + " = ?", c2.getCategoryId(), userId);
			// Without this call endTransaction rolls back every update above; an exception skips
			// it and so undoes the swap.
			db.setTransactionSuccessful();
			return true;
		}
		finally
		{
			db.endTransaction();
		}
	}

	/**
	 * The total of books the server gave for the user's category (by name); the shelf fetches pages until it has them.
	 */
	public int getTotalNoOfBooksForCategory(long userId, String catName)
	{
		// callers pass the name with its quotes doubled for a literal; as a bound value it is undone
		catName = catName.replace("''", "'");
		// MAX gives one value even when the name exists under several parents; no matching row
		// gives NULL and so 0.
		return (int) queryLong(0, "SELECT MAX(" + NUMBER_OF_BOOKS + ") FROM " + CATEGORIES_TABLE + " WHERE " + USER_ID + " = ? AND "
				+ CATEGORY_NAME + " = ?", userId, catName);
	}

	public int getTotalNoOfBooksForSubCategory(long userId, String parentCategory, String categoryName, String subCategoryName)
	{
		// Counts distinct books mapped under the category and sub-category names that also have a
		// mapping to this user; a book with two such mapping rows counts once.
		return (int) queryLong(0, "SELECT COUNT(DISTINCT m." + BOOKID + ") FROM " + CATEGORIES_AND_BOOKS_MAPPING_TABLE + " m INNER JOIN "
				+ USERS_AND_BOOKS_MAPPING_TABLE + " u ON u." + BOOKID + " = m." + BOOKID + " WHERE u." + USER_ID + " = ? AND m."
				+ CATEGORY_NAME + " = ? AND m." + SUB_CATEGORY_NAME + " = ?", userId, categoryName, subCategoryName);
	}

	/**
	 * Maps a book to the category of that id, under the category's name as the caller gives it.
	 */
	public long insertCategoryBookMapping(long categoryId, String category, long bookID)
	{
		// A mapping with the same book, name and category id returns the category id at once, so
		// repeated calls add no duplicate row.
		if (exists("SELECT 1 FROM " + CATEGORIES_AND_BOOKS_MAPPING_TABLE + " WHERE " + BOOKID + " = ? AND " + CATEGORY_NAME + " = ?"
				+ " AND " + CATEGORY_ID + " = ?", bookID, category, categoryId))
			return categoryId;
		ContentValues cv = new ContentValues();
		cv.put(CATEGORY_ID, categoryId);
		cv.put(CATEGORY_NAME, category);
		// The user type is copied from the category row; an unknown category id stores "".
		cv.put(USER_TYPE, queryString("", "SELECT " + USER_TYPE + " FROM " + CATEGORIES_TABLE + " WHERE " + CATEGORY_ID + " = ?", categoryId));
		cv.put(BOOKID, bookID);
		// On insert the result is the new mapping's rowid, or -1 if the insert fails.
		return db().insert(CATEGORIES_AND_BOOKS_MAPPING_TABLE, null, cv);
	}

	public long insertSubCategoryBookMapping(long subCategoryID, long userID, long bookID, String subCategoryName, String categoryName, String parentCategory)
	{
		// A duplicate is judged by book and sub-category id only.
		if (exists("SELECT 1 FROM " + CATEGORIES_AND_BOOKS_MAPPING_TABLE + " WHERE " + BOOKID + " = ? AND " + SUB_CATEGORY_ID + " = ?", bookID, subCategoryID))
			return subCategoryID;
		ContentValues cv = new ContentValues();
		// The parent category id is looked up by name under the parent; -1 when no such category
		// exists.
		cv.put(CATEGORY_ID, isUserCategoryExist(userID, categoryName, parentCategory));
		cv.put(SUB_CATEGORY_ID, subCategoryID);
		cv.put(CATEGORY_NAME, categoryName);
		cv.put(SUB_CATEGORY_NAME, subCategoryName);
		cv.put(USER_TYPE, parentCategory);
		cv.put(BOOKID, bookID);
		return db().insert(CATEGORIES_AND_BOOKS_MAPPING_TABLE, null, cv);
	}

	public boolean updateCategoryOfBook(long categoryId, long bookId, long userId)
	{
		ContentValues cv = new ContentValues();
		cv.put(CATEGORY_ID, categoryId);
		// The name is copied from the category row, "" when the id is unknown.
		cv.put(CATEGORY_NAME, getCategoryName(categoryId));
		// Every mapping of the book, whatever category it was in, moves to the new one; a book
		// with no mapping gets one inserted.
		if (update(CATEGORIES_AND_BOOKS_MAPPING_TABLE, cv, BOOKID + " = ?", bookId) == 0)
		{
			cv.put(BOOKID, bookId);
			return db().insert(CATEGORIES_AND_BOOKS_MAPPING_TABLE, null, cv) > 0;
		}
		return true;
	}

	public boolean dragbookFromCategory(IBook book, long catID)
	{
		// The user id comes from the book object's mapping data.
		return updateCategoryOfBook(catID, book.getBookID(), vo(book).getuserId());
	}

	public void deleteBookFromCategoryBookMappingTable(long userId, long bookId, long collectionID)
	{
		// Only the mapping to that one category goes; the book's other category mappings and its
		// book row stay.
		delete(CATEGORIES_AND_BOOKS_MAPPING_TABLE, BOOKID + " = ? AND " + CATEGORY_ID + " = ?", bookId, collectionID);
	}

	/**
	 * Category id of each mapped book of a category: book id to category id.
	 */
	public Hashtable<Long, Long> getBooksWithCategory(long catId)
	{
		// Keys are book ids; every value equals catId since the query filters on it, and
		// booksOfCategory uses only the keys.
		Hashtable<Long, Long> books = new Hashtable<Long, Long>();
		Cursor c = query("SELECT " + BOOKID + ", " + CATEGORY_ID + " FROM " + CATEGORIES_AND_BOOKS_MAPPING_TABLE + " WHERE " + CATEGORY_ID + " = ?", catId);
		try
		{
			while (c.moveToNext())
				books.put(c.getLong(0), c.getLong(1));
		}
		finally
		{
			c.close();
		}
		return books;
	}

	public List<Long> getIsBookIdBelongsToMulticategory(long bookId)
	{
		List<Long> ids = new ArrayList<Long>();
		// Distinct category ids of all the book's mapping rows; more than one entry means the book
		// sits in several categories.
		Cursor c = query("SELECT DISTINCT " + CATEGORY_ID + " FROM " + CATEGORIES_AND_BOOKS_MAPPING_TABLE + " WHERE " + BOOKID + " = ?", bookId);
		try
		{
			while (c.moveToNext())
				ids.add(c.getLong(0));
		}
		finally
		{
			c.close();
		}
		return ids;
	}

	/**
	 * Adds the categories named by the map keys and maps each one's books to it.
	 */
	public void updateOrAddCategories(Iterator<Map.Entry<String, ArrayList<IBook>>> iterator, long userId)
	{
		// The user type is read once and used as the parent of every category added in this pass.
		String userType = getUserType(userId);
		while (iterator.hasNext())
		{
			Map.Entry<String, ArrayList<IBook>> entry = iterator.next();
			UserCategoryVO category = new UserCategoryVO();
			category.setCategoryName(entry.getKey());
			// The book count stored is the size of the list given for that name.
			category.setNumberOfBooks(entry.getValue().size());
			ArrayList<UserCategoryVO> one = new ArrayList<UserCategoryVO>();
			one.add(category);
			// Added one at a time so the id insertCategories writes back into category is ready
			// for the mappings in the next loop.
			insertCategories(one, userId, userType);
			for (IBook book : entry.getValue())
				insertCategoryBookMapping(category.getCategoryId(), entry.getKey(), book.getBookID());
		}
	}

	/**
	 * Deletes the category when the refresh leaves none of its books: no collection kept and no
	 * book of the given id list still mapped to it.
	 */
	public boolean deleteCategoryIfAllBooksAreDeleted(ArrayList<RefreshCollectionVo> collectionList, long categoryId, String existingBookIdArray)
	{
		// ids are the books the caller still lists; a null or empty list means any remaining
		// mapping of the category counts.
		ArrayList<String> ids = idList(existingBookIdArray);
		// Any collection entry whose operation is not delete keeps the category; e.g. one update
		// among three deletes returns false at once.
		for (RefreshCollectionVo collection : collectionList)
			if (!"delete".equalsIgnoreCase(collection.getOperation()))
				return false;
		// With ids, only mappings to those books count: if none of them is mapped here the
		// category is deleted. Example: ids "4,5" and mappings to books 6 and 7 only give 0, so it
		// goes. Without ids any mapping left keeps the category.
		long left = ids.isEmpty()
				? queryLong(0, "SELECT COUNT(*) FROM " + CATEGORIES_AND_BOOKS_MAPPING_TABLE + " WHERE " + CATEGORY_ID + " = ?", categoryId)
				: queryLong(0, "SELECT COUNT(*) FROM " + CATEGORIES_AND_BOOKS_MAPPING_TABLE + " WHERE " + CATEGORY_ID + " = ? AND " + BOOKID
				+ " IN (" + marks(ids.size()) + ")", concat(categoryId, ids));
		if (left > 0)
			return false;
		// Only the category row is deleted; any mapping rows to it stay.
		delete(CATEGORIES_TABLE, CATEGORY_ID + " = ?", categoryId);
		return true;
	}

	private static Object[] concat(Object first, List<String> rest)
	{
		// Prepends one bound value to a list to line up with "? ... IN (?,?)": (7, ["3", "4"])
		// gives [7, "3", "4"].
		Object[] all = new Object[rest.size() + 1];
		all[0] = first;
		for (int i = 0; i < rest.size(); i++)
			all[i + 1] = rest.get(i);
		return all;
	}

	/************************ books ************************/

	private static final String BOOK_SELECT = "SELECT b.*, u." + UBID + ", u." + USER_ID + ", u." + BOOK_DOWNLOADED + ", u." + BOOK_VISIT_COUNT
			+ ", u." + BOOK_LAST_VISITED_PAGE + ", u." + BOOK_UGC_CHANGED_STATUS + ", u." + BOOK_CLASS_LIST + ", u." + BOOK_CHAPTER_ACCESS_LIST
			+ ", u." + IS_RECENTLY_VIEWED + ", u." + IS_RECENTLY_VIEWED_SYNCED + ", u." + RECENTLY_VIEWED_TIMESTAMP + ", u." + IS_FROM_ELASTIC_SEARCH
			+ ", u." + TIMESTAMP + ", u." + BOOK_CBM + ", u." + SORT_INDEX + ", u." + BOOK_USER_CLASS_ASSOCIATION
			+ " FROM " + BOOKS_TABLE + " b INNER JOIN " + USERS_AND_BOOKS_MAPPING_TABLE + " u ON u." + BOOKID + " = b." + BOOKID + " ";

	private ContentValues bookValues(UserBookVO b)
	{
		// Fills only BOOKS_TABLE columns; the user's side (download flag, visit count, class list)
		// lives in the mapping table and is written by insertUserBookMapping.
		ContentValues cv = new ContentValues();
		cv.put(BOOKID, b.getBookID());
		cv.put(ISBN, b.getBookISBN());
		cv.put(BOOK_TITLE, b.getBookTitle());
		cv.put(DESCRIPTION, b.getDescription());
		cv.put(AUTHOR_NAME, b.getAuthorName());
		cv.put(BOOKPREVIEWURL, b.getPreviewUri());
		cv.put(PREPACKEDBOOK, b.IsPrepackedBook());
		// Versions and the type are left out when null, so an update keeps the stored value
		// instead of clearing it.
		if (b.getPreviousBookVersion() != null)
			cv.put(PREVIOUSBOOKVERSION, b.getPreviousBookVersion());
		if (b.getUpdatedBookVersion() != null)
			cv.put(UPDATEDBOOKVERSION, b.getUpdatedBookVersion());
		if (b.getBookType() != null)
			cv.put(BOOKTYPE, b.getBookType().name());
		cv.put(BOOK_DICT_ID, b.getDictionaryId());
		cv.put(BOOK_READ_ITEM_ID, b.getReadItemId());
		cv.put(BOOK_FILE_SIZE, b.getBookFileSize());
		cv.put(BOOK_ASSET_TYPE, b.getBookAssetType());
		cv.put(BOOK_SOURCE, b.getBookSource());
		cv.put(BOOK_MODE, b.getBookMode());
		cv.put(BOOK_FILE_PATH, b.getBookFilePath());
		cv.put(BOOK_TOTAL_PAGES, b.getBookPages());
		cv.put(BOOK_COLLECTION_TYPE, b.getBookCollectionType());
		cv.put(BOOK_COLLECTION_ID, b.getBookCollectionID());
		cv.put(BOOK_COLLECTION_TITLE, b.getBookCollectionTitle());
		cv.put(BOOK_COLLECTION_THUMBNAIL, b.getBookCollectionThumbnail());
		cv.put(BOOK_THUMBNAIL, b.getThumbURI());
		cv.put(MAX_NUM_HIGHLIGHTS, b.getMaxHighlight());
		cv.put(MATHKEYBOARD_ENABLE, b.getMathkeyboardEnable());
		cv.put(COURSE_ID, b.getCourseID());
		cv.put(ENABLE_PRINT, b.getPrintPageList());
		cv.put(ENABLE_PRINT_REFLOW, b.getIsReflowPrintEnable());
		cv.put(PRINT_QUOTA, b.getPrintQuota());
		cv.put(TOTAL_PAGES_FOR_PRINT, b.getTotalPagesForPrint());
		cv.put(PROTRACTOR_ENABLE, b.getProtractorEnable());
		cv.put(MAX_WORDS_IN_HIGHLIGHT, b.getMaxWords());
		cv.put(IS_ENCRYPT, b.isBookEncrypt());
		cv.put(COPYRIGHT_YEAR, b.getCopyRightYear());
		cv.put(Series_Title, b.getSeriesTitle());
		cv.put(DIRECTION, b.getDirection());
		cv.put(LANGUAGE, b.getLanguage());
		cv.put(AR_Level, b.getARLevel());
		cv.put(BOOK_SUBJECT, b.getBookSubject());
		cv.put(Lexile_Measure, b.getLexileMeasure());
		cv.put(IS_Show_Folio, b.isShowFolio());
		cv.put(Interest_Level, b.getInterestLevel());
		cv.put(PUBLISHER_NAME, b.getPublisherName());
		cv.put(META_DATA_PAGES, b.getMetaDataPages());
		cv.put(CATEGORY_NAME, b.getCategoryName());
		cv.put(SUB_CATEGORY_NAME, b.getSubCategoryName());
		cv.put(BOOK_CODE, b.getBookCode());
		cv.put(EBOOK_ID, b.getEbookID());
		cv.put(HAS_PREVIEW, b.isHasPreview());
		cv.put(HAS_PRINT, b.isHasPrint());
		// Favourite arrives as text; "1" or "true" in any case stores 1, anything else 0.
		cv.put(FAVOURITE, "1".equals(b.isFavourite()) || "true".equalsIgnoreCase(b.isFavourite()) ? 1 : 0);
		cv.put(BOOK_EXPIRY_DATE, b.getExpiryDate());
		cv.put(BOOK_ACTIVE, b.isBookActive());
		cv.put(TEST_MODE, b.getTestMode());
		cv.put(REFLOW, b.getReflow());
		cv.put(PUBLISHER_LOGO, b.getPublisherLogo());
		cv.put(KEYWORDS, b.getKeywords());
		cv.put(ASSIGNED_ON, b.getAssignedOn());
		cv.put(COLLECTION_COUNT_IF_GROUP_COLL, b.getNoOfInstances());
		cv.put(CLIENT_SERIES, b.getClientSeries());
		cv.put(CLIENT_REFERENCE_ID, b.getClientReferenceId());
		cv.put(CLIENT_AUDIO_PREVIEW_URL, b.getClientAudioPreviewUrl());
		cv.put(CLIENT_SKILL_LEVEL, b.getClientSkillLevel());
		cv.put(CLIENT_PUBLISHER, b.getClientPublisher());
		cv.put(EPUB_ENCRYPTION_TYPE, b.getEpubEncryptionType());
		cv.put(PUBLISHED_DATE, b.getPublishedDate());
		cv.put(PUBLICATION_DATE, b.getPublicationDate());
		cv.put(PUBLICATION_YEAR, b.getPublisherYear());
		cv.put(DISPLAY_ORDER, b.getDisplayOrder());
		return cv;
	}

	private UserBookVO bookFromCursor(Cursor c)
	{
		// Reads a BOOKS_TABLE row, optionally joined with the mapping columns BOOK_SELECT picks
		// from u; text states such as favourite, like and recently added default to "0".
		UserBookVO b = new UserBookVO();
		b.setBookID(lng(c, BOOKID));
		b.setBookISBN(str(c, ISBN));
		b.setBookTitle(str(c, BOOK_TITLE));
		b.setDescription(str(c, DESCRIPTION));
		b.setAuthorName(str(c, AUTHOR_NAME));
		b.setPreviewUri(str(c, BOOKPREVIEWURL));
		b.setPrepackedBook(bool(c, PREPACKEDBOOK));
		b.setPreviousBookVersion(str(c, PREVIOUSBOOKVERSION));
		b.setUpdatedBookVersion(str(c, UPDATEDBOOKVERSION));
		// An unknown or changed type name leaves the book's type unset rather than failing the
		// whole list.
		String type = str(c, BOOKTYPE);
		if (type != null)
		{
			try
			{
				b.setBookType(EBookType.valueOf(type));
			}
			catch (IllegalArgumentException e)
			{
			}
		}
		b.setDictionaryId(str(c, BOOK_DICT_ID));
		b.setReadItemId(str(c, BOOK_READ_ITEM_ID));
		b.setBookFileSize(str(c, BOOK_FILE_SIZE));
		b.setBookAssetType(str(c, BOOK_ASSET_TYPE));
		b.setBookSource(str(c, BOOK_SOURCE));
		b.setBookMode(str(c, BOOK_MODE));
		b.setBookFilePath(str(c, BOOK_FILE_PATH));
		b.setBookPages(integer(c, BOOK_TOTAL_PAGES));
		b.setBookCollectionType(str(c, BOOK_COLLECTION_TYPE));
		b.setBookCollectionID(integer(c, BOOK_COLLECTION_ID));
		b.setBookCollectionTitle(str(c, BOOK_COLLECTION_TITLE));
		b.setBookCollectionThumbnail(str(c, BOOK_COLLECTION_THUMBNAIL));
		b.setThumbURI(str(c, BOOK_THUMBNAIL));
		b.setMaxHighlight(integer(c, MAX_NUM_HIGHLIGHTS));
		b.setMathkeyboardEnable(str(c, MATHKEYBOARD_ENABLE));
		b.setCourseID(lng(c, COURSE_ID));
		b.setPrintPageList(str(c, ENABLE_PRINT));
		b.setReflowPrintEnable(str(c, ENABLE_PRINT_REFLOW));
		b.setPrintQuota(integer(c, PRINT_QUOTA));
		b.setTotalPagesForPrint(integer(c, TOTAL_PAGES_FOR_PRINT));
		b.setProtractorEnable(str(c, PROTRACTOR_ENABLE));
		b.setMaxWords(integer(c, MAX_WORDS_IN_HIGHLIGHT));
		b.setBookEncrypt(bool(c, IS_ENCRYPT));
		b.setCopyRightYear(str(c, COPYRIGHT_YEAR));
		b.setSeriesTitle(str(c, Series_Title));
		b.setDirection(str(c, DIRECTION));
		b.setLanguage(str(c, LANGUAGE));
		b.setARLevel(str(c, AR_Level));
		b.setBookSubject(str(c, BOOK_SUBJECT));
		b.setLexileMeasure(str(c, Lexile_Measure));
		b.setShowFolio(bool(c, IS_Show_Folio));
		b.setInterestLevel(str(c, Interest_Level));
		b.setPublisherName(str(c, PUBLISHER_NAME));
		b.setMetaDataPages(str(c, META_DATA_PAGES));
		b.setCategoryName(str(c, CATEGORY_NAME));
		b.setSubCategoryName(str(c, SUB_CATEGORY_NAME));
		b.setBookCode(lng(c, BOOK_CODE));
		b.setEbookID(lng(c, EBOOK_ID));
		b.setHasPreview(bool(c, HAS_PREVIEW));
		b.setHasPrint(bool(c, HAS_PRINT));
		// Download time is written only by insertBookDownloadedtime, not by bookValues, so
		// refreshing a book's details keeps it.
		b.setBookDownloadTime(str(c, DOWNLOADED_TIME));
		b.setFavourite(str(c, FAVOURITE, "0"));
		b.setMoreInfoVisited(str(c, IS_MORE_INFO_VISITED, "0"));
		b.setRecentlyAdded(str(c, IS_RECENTLY_ADDED, "0"));
		b.setBookLikeCount(str(c, BOOK_LIKE_COUNT, "0"));
		b.setLike(str(c, LIKE, "0"));
		b.setExpiryDate(str(c, BOOK_EXPIRY_DATE));
		b.setIsBookOpend(bool(c, IS_BOOK_OPEND));
		b.setBookActive(bool(c, BOOK_ACTIVE));
		b.setTestMode(str(c, TEST_MODE));
		b.setReflow(str(c, REFLOW));
		b.setPublisherLogo(str(c, PUBLISHER_LOGO));
		b.setKeywords(str(c, KEYWORDS));
		b.setAssignedOn(str(c, ASSIGNED_ON));
		b.setNoOfInstances(lng(c, COLLECTION_COUNT_IF_GROUP_COLL));
		b.setClientSeries(str(c, CLIENT_SERIES));
		b.setClientReferenceId(str(c, CLIENT_REFERENCE_ID));
		b.setClientAudioPreviewUrl(str(c, CLIENT_AUDIO_PREVIEW_URL));
		b.setClientSkillLevel(str(c, CLIENT_SKILL_LEVEL));
		b.setClientPublisher(str(c, CLIENT_PUBLISHER));
		b.setEpubEncryptionType(str(c, EPUB_ENCRYPTION_TYPE));
		b.setPublishedDate(str(c, PUBLISHED_DATE));
		b.setPublicationDate(str(c, PUBLICATION_DATE));
		b.setPublisherYear(str(c, PUBLICATION_YEAR));
		b.setDisplayOrder(lng(c, DISPLAY_ORDER));
		// the user's side of the book, when the row comes with its mapping
		if (c.getColumnIndex(UBID) >= 0)
		{
			// These user fields are read only when the mapping's UBID column is present, so a
			// plain BOOKS_TABLE row leaves them at their defaults.
			b.setuserId(lng(c, USER_ID));
			b.setBookDownloaded(bool(c, BOOK_DOWNLOADED));
			b.setVisitCount(integer(c, BOOK_VISIT_COUNT));
			b.setUgcChangedStatus(bool(c, BOOK_UGC_CHANGED_STATUS));
			b.setClassJsonList(str(c, BOOK_CLASS_LIST));
			// the book's classes from the stored "classList" JSON, read as the book lists' parsers read it
			String classJson = str(c, BOOK_CLASS_LIST);
			// Only text starting with [ is parsed; other text stays only as the raw class JSON set
			// above.
			if (classJson != null && classJson.trim().startsWith("[")) {
				try {
					JSONArray classes = new JSONArray(classJson);
					ArrayList<com.rentalio.kitaboocloud.interfaces.IClass> classList = new ArrayList<com.rentalio.kitaboocloud.interfaces.IClass>();
					for (int i = 0; i < classes.length(); i++) {
						JSONObject o = classes.getJSONObject(i);
						com.rentalio.kitaboocloud.datamodel.UserClassVO cls = new com.rentalio.kitaboocloud.datamodel.UserClassVO();
						// Each key is optional; a missing key leaves that field of the class
						// unset.
						if (o.has("classID")) cls.setID(o.getString("classID"));
						if (o.has("roleID")) cls.setRoleID(o.getString("roleID"));
						if (o.has("roleName")) cls.setRoleName(o.getString("roleName"));
						if (o.has("suspendData")) cls.setSuspendData(o.getString("suspendData"));
						classList.add(cls);
					}
					// An empty array leaves the book's class list as the object started.
					if (classList.size() > 0) b.setClassList(classList);
				} catch (org.json.JSONException e) {
					// a class list that isn't JSON leaves the book without classes
				}
			}
			b.setBookChapterAccess(str(c, BOOK_CHAPTER_ACCESS_LIST));
			b.setClassAssociated(bool(c, BOOK_USER_CLASS_ASSOCIATION));
			b.setIsRecentlyViewed(bool(c, IS_RECENTLY_VIEWED));
			b.setRecentlyViewTimeStamp(str(c, RECENTLY_VIEWED_TIMESTAMP));
			b.setIsFromElasticSearch(bool(c, IS_FROM_ELASTIC_SEARCH));
			b.setBookTimestamp(str(c, TIMESTAMP));
			b.setBookCbm(str(c, BOOK_CBM));
			b.setSortIndex(str(c, SORT_INDEX));
		}
		return b;
	}

	private ArrayList<IBook> books(String sql, Object... values)
	{
		// An empty result gives an empty list, never null.
		ArrayList<IBook> list = new ArrayList<IBook>();
		Cursor c = query(sql, values);
		try
		{
			while (c.moveToNext())
				list.add(bookFromCursor(c));
		}
		finally
		{
			c.close();
		}
		return list;
	}

	private UserBookVO firstBook(String sql, Object... values)
	{
		// Null when no row matches; only the first row is kept.
		ArrayList<IBook> list = books(sql, values);
		return list.isEmpty() ? null : (UserBookVO) list.get(0);
	}

	/**
	 * Stores each book's details: a book already stored is updated in place.
	 */
	public boolean insertBooks(ArrayList<IBook> onlineBookVOs)
	{
		// Same as the two-argument form without a parent category name.
		return insertBooks(onlineBookVOs, null);
	}

	public boolean insertBooks(ArrayList<IBook> onlineBookVOs, String categoryName)
	{
		// One transaction around the whole list: an exception before setTransactionSuccessful
		// rolls every book back.
		SQLiteDatabase db = db();
		db.beginTransaction();
		try
		{
			for (IBook book : onlineBookVOs)
			{
				ContentValues cv = bookValues(vo(book));
				// The parent category name is written only when given, so the one-argument form
				// keeps the stored one.
				if (categoryName != null)
					cv.put(BOOK_PARENT_CATEGORY_NAME, categoryName);
				// Update first and insert only when no row changed, so columns bookValues does not
				// carry, such as like, open state and download time, survive a refresh.
				if (update(BOOKS_TABLE, cv, BOOKID + " = ?", book.getBookID()) == 0)
					db.insert(BOOKS_TABLE, null, cv);
			}
			db.setTransactionSuccessful();
			return true;
		}
		finally
		{
			db.endTransaction();
		}
	}

	public boolean updateBookInfo(IBook book)
	{
		return update(BOOKS_TABLE, bookValues(vo(book)), BOOKID + " = ?", book.getBookID()) > 0;
	}

	/**
	 * Gives the user the books: a mapping row per book, and a category mapping for the book's
	 * category. With isResetAssets the user's books that are not in the list lose their mapping.
	 */
	public boolean insertUserBookMapping(long userID, ArrayList<IBook> onlineBookVOs, boolean isResetAssets)
	{
		// One transaction for all mappings, their category links and the reset pass.
		SQLiteDatabase db = db();
		db.beginTransaction();
		try
		{
			// kept collects the listed book ids for the reset pass below.
			HashSet<Long> kept = new HashSet<Long>();
			for (IBook book : onlineBookVOs)
			{
				UserBookVO b = vo(book);
				kept.add(b.getBookID());
				ContentValues cv = new ContentValues();
				cv.put(USER_ID, userID);
				cv.put(BOOKID, b.getBookID());
				cv.put(BOOK_CLASS_LIST, b.getClassJsonList());
				cv.put(BOOK_CHAPTER_ACCESS_LIST, b.getBookChapterAccess());
				cv.put(BOOK_USER_CLASS_ASSOCIATION, b.IsClassAssociated());
				cv.put(IS_FROM_ELASTIC_SEARCH, b.isFromElasticSearch());
				cv.put(TIMESTAMP, b.getBookTimestamp());
				cv.put(BOOK_CBM, b.getBookCbm());
				cv.put(SORT_INDEX, b.getSortIndex());
				// The mapping is matched on user and book; only a new one starts not downloaded
				// with visit count 0, so an existing mapping keeps both.
				if (update(USERS_AND_BOOKS_MAPPING_TABLE, cv, USER_ID + " = ? AND " + BOOKID + " = ?", userID, b.getBookID()) == 0)
				{
					cv.put(BOOK_DOWNLOADED, false);
					cv.put(BOOK_VISIT_COUNT, 0);
					db.insert(USERS_AND_BOOKS_MAPPING_TABLE, null, cv);
				}
				// The book's category is looked up by name under any parent; when it is missing
				// the mapping is stored with category id -1.
				if (b.getCategoryName() != null && b.getCategoryName().length() > 0)
					insertCategoryBookMapping(isUserCategoryExist(userID, b.getCategoryName(), null), b.getCategoryName(), b.getBookID());
			}
			// Mappings of the user's books missing from this list are deleted, e.g. stored 1, 2, 3
			// and list 2, 3 removes book 1's mapping; the book row and its UGC stay.
			if (isResetAssets)
			{
				for (IBook old : getAllBooksIdByUserID(userID))
					if (!kept.contains(old.getBookID()))
						delete(USERS_AND_BOOKS_MAPPING_TABLE, USER_ID + " = ? AND " + BOOKID + " = ?", userID, old.getBookID());
			}
			db.setTransactionSuccessful();
			return true;
		}
		finally
		{
			db.endTransaction();
		}
	}

	public boolean removeUserBookMapping(long userId, ArrayList<IBook> bookVOs)
	{
		// Only the user's mapping rows go; book rows stay for other users.
		for (IBook book : bookVOs)
			delete(USERS_AND_BOOKS_MAPPING_TABLE, USER_ID + " = ? AND " + BOOKID + " = ?", userId, book.getBookID());
		return true;
	}

	public boolean deleteBookByBookID(long userId, long bookId)
	{
		// Removes this user's mapping first; the book row and its category mappings go only when
		// no user is mapped to the book any more. The result tells whether this user's mapping
		// existed.
		int n = delete(USERS_AND_BOOKS_MAPPING_TABLE, USER_ID + " = ? AND " + BOOKID + " = ?", userId, bookId);
		if (!exists("SELECT 1 FROM " + USERS_AND_BOOKS_MAPPING_TABLE + " WHERE " + BOOKID + " = ?", bookId))
		{
			delete(CATEGORIES_AND_BOOKS_MAPPING_TABLE, BOOKID + " = ?", bookId);
			delete(BOOKS_TABLE, BOOKID + " = ?", bookId);
		}
		return n > 0;
	}

	private void setMappingFlag(long userId, long bookId, String column, boolean value)
	{
		ContentValues cv = new ContentValues();
		cv.put(column, value);
		update(USERS_AND_BOOKS_MAPPING_TABLE, cv, USER_ID + " = ? AND " + BOOKID + " = ?", userId, bookId);
	}

	/** As its callers pass them: the book id first, then the user id. */
	public void setBookDownloaded(long bookId, long userId, boolean isDownloaded)
	{
		// Only the mapping row of this user and book changes.
		setMappingFlag(userId, bookId, BOOK_DOWNLOADED, isDownloaded);
	}

	public boolean getBookDownloadStatus(long userId, long bookId)
	{
		// False when the mapping is missing or the flag is not exactly 1.
		return queryLong(0, "SELECT " + BOOK_DOWNLOADED + " FROM " + USERS_AND_BOOKS_MAPPING_TABLE + " WHERE " + USER_ID + " = ? AND "
				+ BOOKID + " = ?", userId, bookId) == 1;
	}

	public void setBookUgcChangedStatus(long userId, long bookId, boolean isUGCChanged)
	{
		setMappingFlag(userId, bookId, BOOK_UGC_CHANGED_STATUS, isUGCChanged);
	}

	public void setBookPreviousVersion(UserBookVO bookVo, long userId)
	{
		ContentValues cv = new ContentValues();
		// Only the two version columns change; the rest of the book row stays.
		cv.put(PREVIOUSBOOKVERSION, bookVo.getPreviousBookVersion());
		cv.put(UPDATEDBOOKVERSION, bookVo.getUpdatedBookVersion());
		update(BOOKS_TABLE, cv, BOOKID + " = ?", bookVo.getBookID());
	}

	public ArrayList<IBook> getAllBooksByUserID(long userID)
	{
		// Sorted by display order and then by mapping id, so books with the same order keep the
		// order they were given to the user.
		return books(BOOK_SELECT + "WHERE u." + USER_ID + " = ? ORDER BY b." + DISPLAY_ORDER + ", u." + UBID, userID);
	}

	/**
	 * The user's books less those only seen in search or recently viewed lists.
	 */
	public ArrayList<IBook> updatetedGetAllBooksByUserID(long userID)
	{
		// A NULL flag counts as not from search, so such books are listed.
		return books(BOOK_SELECT + "WHERE u." + USER_ID + " = ? AND (u." + IS_FROM_ELASTIC_SEARCH + " IS NULL OR u." + IS_FROM_ELASTIC_SEARCH
				+ " = 0) ORDER BY b." + DISPLAY_ORDER + ", u." + UBID, userID);
	}

	public ArrayList<IBook> getAllBooksIdByUserID(long userId)
	{
		// Returns full book objects, not only their ids; insertUserBookMapping reads just the ids.
		return getAllBooksByUserID(userId);
	}

	public ArrayList<IBook> getAllBooksByUserIDForSyncing(long userID)
	{
		// The user's downloaded books, in no set order; their content is what gets synced.
		return books(BOOK_SELECT + "WHERE u." + USER_ID + " = ? AND u." + BOOK_DOWNLOADED + " = 1", userID);
	}

	public ArrayList<IBook> getAllDownloadedBooksByUserID(long userID)
	{
		// Newest download first, by DOWNLOADED_TIME compared as stored.
		return books(BOOK_SELECT + "WHERE u." + USER_ID + " = ? AND u." + BOOK_DOWNLOADED + " = 1 ORDER BY b." + DOWNLOADED_TIME + " DESC", userID);
	}

	public UserBookVO getAllBooksByUserIDAndBookId(long userID, long bookID)
	{
		// Null when the user has no mapping to that book.
		return firstBook(BOOK_SELECT + "WHERE u." + USER_ID + " = ? AND u." + BOOKID + " = ?", userID, bookID);
	}

	public IBook getBooksByUserAndBookID(long userId, long cbmId)
	{
		// The cbm id is used as the book id.
		return getAllBooksByUserIDAndBookId(userId, cbmId);
	}

	public IBook getBooksByUserAndeBookID(long userId, long eBookId)
	{
		// Matches by eBook id; with several books of one eBook the first row wins.
		return firstBook(BOOK_SELECT + "WHERE u." + USER_ID + " = ? AND b." + EBOOK_ID + " = ?", userId, eBookId);
	}

	public ArrayList<IBook> getAllBooksByCategoryNameANDUserID(long userID, String parentCategoryName, String categoryName)
	{
		// Books are picked through mapping rows by category name alone, so mappings under any
		// category id or parent count; each book appears once.
		return books(BOOK_SELECT + "WHERE u." + USER_ID + " = ? AND b." + BOOKID + " IN (SELECT " + BOOKID + " FROM "
				+ CATEGORIES_AND_BOOKS_MAPPING_TABLE + " WHERE " + CATEGORY_NAME + " = ?)", userID, categoryName);
	}

	public ArrayList<IBook> getAllBooksBySubCategoryNameANDUserID(long userID, String parentCategoryName, String categoryName, String subCategoryName)
	{
		// Like the category form, but the mapping row must carry both names.
		return books(BOOK_SELECT + "WHERE u." + USER_ID + " = ? AND b." + BOOKID + " IN (SELECT " + BOOKID + " FROM "
				+ CATEGORIES_AND_BOOKS_MAPPING_TABLE + " WHERE " + CATEGORY_NAME + " = ? AND " + SUB_CATEGORY_NAME + " = ?)",
				userID, categoryName, subCategoryName);
	}

	public ArrayList<IBook> getBookByCategoryID(long categoryId, long userID)
	{
		// By category id, each book also needing this user's mapping.
		return books(BOOK_SELECT + "WHERE u." + USER_ID + " = ? AND b." + BOOKID + " IN (SELECT " + BOOKID + " FROM "
				+ CATEGORIES_AND_BOOKS_MAPPING_TABLE + " WHERE " + CATEGORY_ID + " = ?)", userID, categoryId);
	}

	public ArrayList<IBook> getBookByCategoryID(long userID, String categoryName, String parentCategoryName)
	{
		return getAllBooksByCategoryNameANDUserID(userID, parentCategoryName, categoryName);
	}

	/**
	 * The user's categories, each with its books.
	 */
	public ArrayList<IUserCategory> getUserBooksWithCategory(long userID)
	{
		// One query for the categories, then one per category for its books.
		ArrayList<IUserCategory> categories = getAllCategoriesForUser(userID, null);
		for (IUserCategory category : categories)
		{
			ArrayList<UserBookVO> books = new ArrayList<UserBookVO>();
			for (IBook book : getBookByCategoryID(category.getCategoryId(), userID))
				books.add((UserBookVO) book);
			((UserCategoryVO) category).setCategoryBooks(books);
		}
		return categories;
	}

	public boolean isCollectionAlreadyPresentInDBForThisBook(String bookIDArray)
	{
		// True when any listed book is stored as part of a collection (collection id above 0); an
		// empty list is false without a query.
		ArrayList<String> ids = idList(bookIDArray);
		if (ids.isEmpty())
			return false;
		return exists("SELECT 1 FROM " + BOOKS_TABLE + " WHERE " + BOOKID + " IN (" + marks(ids.size()) + ") AND "
				+ BOOK_COLLECTION_ID + " > 0", ids.toArray());
	}

	/**
	 * The user's books stored under the parent category name, limited to the given ids when any.
	 */
	public ArrayList<IBook> getAllBooksByUserIDHavingPerticulerParentName(long userID, String categoryName, String bookIDArray)
	{
		// Without ids, every user book stored under that parent name; with ids, only those of
		// them. A null name binds as the text "null" and so matches nothing stored as NULL.
		ArrayList<String> ids = idList(bookIDArray);
		if (ids.isEmpty())
			return books(BOOK_SELECT + "WHERE u." + USER_ID + " = ? AND b." + BOOK_PARENT_CATEGORY_NAME + " = ?", userID, categoryName);
		ArrayList<String> all = new ArrayList<String>();
		all.add(categoryName);
		all.addAll(ids);
		return books(BOOK_SELECT + "WHERE u." + USER_ID + " = ? AND b." + BOOK_PARENT_CATEGORY_NAME + " = ? AND b." + BOOKID + " IN ("
				+ marks(ids.size()) + ")", concat(userID, all));
	}

	public ArrayList<IBook> getAllBooksByUserIDExceptRecentlyViewedANDElasticSearchBooks(long userID, String categoryName, String bookIDArray)
	{
		// Undoes quotes the caller doubled, as getTotalNoOfBooksForCategory does.
		categoryName = categoryName.replace("''", "'");
		ArrayList<IBook> list = new ArrayList<IBook>();
		ArrayList<String> ids = idList(bookIDArray);
		// Fetches every user book under the parent name, then filters in memory.
		for (IBook book : getAllBooksByUserIDHavingPerticulerParentName(userID, categoryName, null))
		{
			UserBookVO b = vo(book);
			// Books from search are always left out; a recently viewed one is left out only when
			// ids are given and it is not among them. Example: ids "4,5" drop a recently viewed
			// book 6 but keep book 5.
			if (b.isFromElasticSearch() || (b.isRecentlyViewed() && !ids.isEmpty() && !ids.contains(String.valueOf(b.getBookID()))))
				continue;
			list.add(book);
		}
		return list;
	}

	public ArrayList<IBook> getAllBooksByUserIDAfterExpiry(long userID, ArrayList<IBook> allExpiredContendIds, String exceptionalBooksNotToShowInExpiry)
	{
		// Expired ids go in a set so each user book is checked in constant time.
		HashSet<Long> expired = new HashSet<Long>();
		for (IBook book : allExpiredContendIds)
			expired.add(book.getBookID());
		ArrayList<String> exceptional = idList(exceptionalBooksNotToShowInExpiry);
		ArrayList<IBook> list = new ArrayList<IBook>();
		// Keeps user books that are neither expired nor named in the exception list, in display
		// order.
		for (IBook book : getAllBooksByUserID(userID))
			if (!expired.contains(book.getBookID()) && !exceptional.contains(String.valueOf(book.getBookID())))
				list.add(book);
		return list;
	}

	public void updateBookExpiryInfo(ArrayList<IBook> bookVOs)
	{
		for (IBook book : bookVOs)
		{
			// Only the expiry column of each book changes.
			ContentValues cv = new ContentValues();
			cv.put(BOOK_EXPIRY_DATE, vo(book).getExpiryDate());
			update(BOOKS_TABLE, cv, BOOKID + " = ?", book.getBookID());
		}
	}

	public long getEBookIdForBook(long bookId)
	{
		// 0 when the book is unknown or has no eBook id.
		return queryLong(0, "SELECT " + EBOOK_ID + " FROM " + BOOKS_TABLE + " WHERE " + BOOKID + " = ?", bookId);
	}

	public long getEBookIdCount(long bookId)
	{
		// Counts books sharing this book's eBook id, itself included; e.g. three stories of one
		// eBook give 3. An unknown book compares with NULL and gives 0.
		return queryLong(0, "SELECT COUNT(*) FROM " + BOOKS_TABLE + " WHERE " + EBOOK_ID + " = (SELECT " + EBOOK_ID + " FROM "
				+ BOOKS_TABLE + " WHERE " + BOOKID + " = ? LIMIT 1)", bookId);
	}

	public ArrayList<Long> getBookIdListHavingSameEBookId(long userId, long eBookId)
	{
		ArrayList<Long> ids = new ArrayList<Long>();
		// Only books this user is mapped to.
		for (IBook book : books(BOOK_SELECT + "WHERE u." + USER_ID + " = ? AND b." + EBOOK_ID + " = ?", userId, eBookId))
			ids.add(book.getBookID());
		return ids;
	}

	public long getBookIdFromCBMId(long userId, String cbmId)
	{
		// The cbm id is compared as text with the mapping column; 0 when none matches.
		return queryLong(0, "SELECT " + BOOKID + " FROM " + USERS_AND_BOOKS_MAPPING_TABLE + " WHERE " + USER_ID + " = ? AND " + BOOK_CBM + " = ?", userId, cbmId);
	}

	public long getBookIdFromBookTitle(long userId, String title)
	{
		// Exact title match among the user's books; 0 when none, the first row when several.
		return queryLong(0, "SELECT b." + BOOKID + " FROM " + BOOKS_TABLE + " b INNER JOIN " + USERS_AND_BOOKS_MAPPING_TABLE + " u ON u."
				+ BOOKID + " = b." + BOOKID + " WHERE u." + USER_ID + " = ? AND b." + BOOK_TITLE + " = ?", userId, title);
	}

	public boolean insertBookDownloadedtime(long userId, long cbmID, String downloadedTime)
	{
		ContentValues cv = new ContentValues();
		cv.put(DOWNLOADED_TIME, downloadedTime);
		// The time is kept on the book row, which all users of the book share.
		return update(BOOKS_TABLE, cv, BOOKID + " = ?", cbmID) > 0;
	}

	public String getBookdownloadedtime(long userId, long cbmId)
	{
		// "" when the book is unknown or was never stamped.
		return queryString("", "SELECT " + DOWNLOADED_TIME + " FROM " + BOOKS_TABLE + " WHERE " + BOOKID + " = ?", cbmId);
	}

	public boolean updateDisplayOrder(long bookId, long orderNo)
	{
		ContentValues cv = new ContentValues();
		cv.put(DISPLAY_ORDER, orderNo);
		// Sets the key that getAllBooksByUserID and the other ordered lists sort by.
		return update(BOOKS_TABLE, cv, BOOKID + " = ?", bookId) > 0;
	}

	public boolean updateCollectionCountIfTypeGrpColl(long noOfbooks, long userID, long colId)
	{
		ContentValues cv = new ContentValues();
		cv.put(COLLECTION_COUNT_IF_GROUP_COLL, noOfbooks);
		// Stored on the collection's own book row.
		return update(BOOKS_TABLE, cv, BOOKID + " = ?", colId) > 0;
	}

	public long getTotalNoOfCollCountOfBook(long userID, long cbmId)
	{
		// 0 when unset.
		return queryLong(0, "SELECT " + COLLECTION_COUNT_IF_GROUP_COLL + " FROM " + BOOKS_TABLE + " WHERE " + BOOKID + " = ?", cbmId);
	}

	/**
	 * Applies a refresh of collections: title and thumbnail of each collection's books.
	 */
	public boolean updateCollectionBookInfo(ArrayList<RefreshCollectionVo> collectionList, long categoryId)
	{
		// Every entry, whatever its operation, updates the collection's own row and every book
		// whose collection id equals it.
		for (RefreshCollectionVo collection : collectionList)
		{
			ContentValues cv = new ContentValues();
			cv.put(BOOK_COLLECTION_TITLE, collection.getCollectionTitle());
			cv.put(BOOK_COLLECTION_THUMBNAIL, collection.getCollectionThumbnail());
			// An empty total keeps the stored count.
			if (collection.getTotalbooks().length() > 0)
				cv.put(COLLECTION_COUNT_IF_GROUP_COLL, collection.getTotalbooks());
			update(BOOKS_TABLE, cv, BOOK_COLLECTION_ID + " = ? OR " + BOOKID + " = ?", collection.getCollectionID(), collection.getCollectionID());
		}
		return true;
	}

	public boolean deleteCollectionBook(ArrayList<RefreshCollectionVo> collectionList, long categoryId)
	{
		for (RefreshCollectionVo collection : collectionList)
		{
			if (!"delete".equalsIgnoreCase(collection.getOperation()))
				continue;
			// Only delete operations remove the collection's mapping to this category; other
			// entries are skipped.
			delete(CATEGORIES_AND_BOOKS_MAPPING_TABLE, CATEGORY_ID + " = ? AND " + BOOKID + " = ?", categoryId, collection.getCollectionID());
		}
		return true;
	}

	/************************ book states ************************/

	private boolean setBookColumn(long bookId, String column, Object value)
	{
		ContentValues cv = new ContentValues();
		// Values are written as text, e.g. 1 as "1"; bookColumn reads them with getLong and bool
		// accepts "1".
		cv.put(column, String.valueOf(value));
		return update(BOOKS_TABLE, cv, BOOKID + " = ?", bookId) > 0;
	}

	private int bookColumn(long bookId, String column)
	{
		// The column name is double-quoted as an SQL identifier; an unknown book or NULL reads as
		// 0.
		return (int) queryLong(0, "SELECT \"" + column + "\" FROM " + BOOKS_TABLE + " WHERE " + BOOKID + " = ?", bookId);
	}

	public boolean updateBookAsFavourite(long bookId)
	{
		return setBookColumn(bookId, FAVOURITE, 1);
	}

	public boolean updateBookAsUnFavourite(long bookId)
	{
		return setBookColumn(bookId, FAVOURITE, 0);
	}

	public int getBookFavouriteState(long id)
	{
		return bookColumn(id, FAVOURITE);
	}

	public boolean updateBookAsOpen(long bookId)
	{
		return setBookColumn(bookId, IS_BOOK_OPEND, 1);
	}

	/**
	 * Turns the like of a book on or off.
	 */
	public boolean updateBookLikeState(long id)
	{
		// Reads the state, then writes its opposite: 1 becomes 0 and anything else 1; the two
		// steps are separate statements.
		return setBookColumn(id, LIKE, getBookLikeState(id) == 1 ? 0 : 1);
	}

	public int getBookLikeState(long bookId)
	{
		return bookColumn(bookId, LIKE);
	}

	public int getLikeUserdata(long likeUserdata)
	{
		// The argument is a book id; returns that book's stored like count, 0 when unset.
		return bookColumn(likeUserdata, BOOK_LIKE_COUNT);
	}

	public boolean increaseBookLikeCount(long bookId, int likeCount)
	{
		// Sets the count to the given value rather than adding to it.
		return setBookColumn(bookId, BOOK_LIKE_COUNT, likeCount);
	}

	public boolean updateBookAsMoreInfoVisited(long bookId)
	{
		return setBookColumn(bookId, IS_MORE_INFO_VISITED, 1);
	}

	public boolean updateBookAsUnMarkAsMoreInfoVisited(long bookId)
	{
		return setBookColumn(bookId, IS_MORE_INFO_VISITED, 0);
	}

	public int getBookAsMoreInfoVisitedState(long bookId)
	{
		return bookColumn(bookId, IS_MORE_INFO_VISITED);
	}

	private boolean markBooks(ArrayList<IBook> books, String column)
	{
		// Sets the column to 1 on each book row; the single results are not checked and true is
		// returned.
		for (IBook book : books)
			setBookColumn(book.getBookID(), column, 1);
		return true;
	}

	public boolean insertMoreInfoVisitedBooks(ArrayList<IBook> onlineBookVOs)
	{
		return markBooks(onlineBookVOs, IS_MORE_INFO_VISITED);
	}

	public boolean insertFavouriteBooks(ArrayList<IBook> onlineBookVOs)
	{
		return markBooks(onlineBookVOs, FAVOURITE);
	}

	public boolean insertRecentlyAddedBooks(ArrayList<IBook> books)
	{
		return markBooks(books, IS_RECENTLY_ADDED);
	}

	public void updateFavouriteStatusForMultistoryBooks(ArrayList<IBook> onlineBookVOs, long id)
	{
		// Copies the favourite state of book id to every listed book with the same eBook id, in
		// the table and in the objects, so stories of one eBook agree.
		String state = String.valueOf(getBookFavouriteState(id));
		long eBookId = getEBookIdForBook(id);
		for (IBook book : onlineBookVOs)
		{
			if (vo(book).getEbookID() == eBookId)
			{
				setBookColumn(book.getBookID(), FAVOURITE, state);
				vo(book).setFavourite(state);
			}
		}
	}

	public void updateDownloadStatusForMultiCategory(ArrayList<IBook> onlineBookVOs, long id)
	{
		// Refreshes the in-memory download flag of listed books with this id from their own user's
		// mapping row.
		for (IBook book : onlineBookVOs)
			if (book.getBookID() == id)
				vo(book).setBookDownloaded(getBookDownloadStatus(vo(book).getuserId(), id));
	}

	public ArrayList<IBook> getAllFavouriteBookList(long userID)
	{
		// The favourite flag is on the shared book row, so it is the same for every user of the
		// book.
		return books(BOOK_SELECT + "WHERE u." + USER_ID + " = ? AND b." + FAVOURITE + " = 1", userID);
	}

	public ArrayList<IBook> getAllMoreInfoVisitedBookList(long userID)
	{
		return books(BOOK_SELECT + "WHERE u." + USER_ID + " = ? AND b." + IS_MORE_INFO_VISITED + " = 1", userID);
	}

	public ArrayList<IBook> getBookAsRecentlyAdded(long userID)
	{
		return books(BOOK_SELECT + "WHERE u." + USER_ID + " = ? AND b." + IS_RECENTLY_ADDED + " = 1", userID);
	}

	/**
	 * Marks books as recently viewed by the user, with the time they were viewed.
	 */
	public boolean insertRecentlyViewedBooks(ArrayList<IBook> books)
	{
		for (IBook book : books)
		{
			UserBookVO b = vo(book);
			ContentValues cv = new ContentValues();
			cv.put(IS_RECENTLY_VIEWED, true);
			// Keeps the book's own view time when it has one, else stamps now(); either way the
			// mapping is flagged not yet synced.
			cv.put(RECENTLY_VIEWED_TIMESTAMP, b.getRecentlyViewTimeStamp() != null ? b.getRecentlyViewTimeStamp() : now());
			cv.put(IS_RECENTLY_VIEWED_SYNCED, false);
			// A book without a user id updates the mapping of every user of that book.
			if (b.getuserId() > 0)
				update(USERS_AND_BOOKS_MAPPING_TABLE, cv, USER_ID + " = ? AND " + BOOKID + " = ?", b.getuserId(), b.getBookID());
			else
				update(USERS_AND_BOOKS_MAPPING_TABLE, cv, BOOKID + " = ?", b.getBookID());
		}
		return true;
	}

	public ArrayList<IBook> getAllRecentlyViewedBooksByUserID(long userID)
	{
		// Most recent first, by the stored timestamp text.
		return books(BOOK_SELECT + "WHERE u." + USER_ID + " = ? AND u." + IS_RECENTLY_VIEWED + " = 1 ORDER BY u." + RECENTLY_VIEWED_TIMESTAMP + " DESC", userID);
	}

	public ArrayList<IBook> getAllUnSyncedRecentlyViewedBooksByUserID(long userID)
	{
		// A NULL sync flag counts as unsynced.
		return books(BOOK_SELECT + "WHERE u." + USER_ID + " = ? AND u." + IS_RECENTLY_VIEWED + " = 1 AND (u." + IS_RECENTLY_VIEWED_SYNCED
				+ " IS NULL OR u." + IS_RECENTLY_VIEWED_SYNCED + " = 0)", userID);
	}

	public boolean updateRecentlyViewSyncStatusIntoUserMapping(long userID, ArrayList<IBook> syncedBookVOList, boolean isSynced)
	{
		// One update per book; true whether or not rows matched.
		for (IBook book : syncedBookVOList)
			setMappingFlag(userID, book.getBookID(), IS_RECENTLY_VIEWED_SYNCED, isSynced);
		return true;
	}

	/************************ shelf views (grouping in memory) ************************/

	private static UserCategoryVO shelf(String name, long id, ArrayList<UserBookVO> books)
	{
		// The count set here is the number of books on the shelf, not the server's total.
		UserCategoryVO category = new UserCategoryVO();
		category.setCategoryName(name);
		category.setCategoryId(id);
		category.setCategoryBooks(books);
		category.setNumberOfBooks(books.size());
		return category;
	}

	private ArrayList<UserBookVO> booksOfCategory(IUserCategory category, ArrayList<IBook> books, int limit)
	{
		// Copied into a HashSet for quick membership checks in the loop.
		HashSet<Long> mapped = new HashSet<Long>(getBooksWithCategory(category.getCategoryId()).keySet());
		ArrayList<UserBookVO> list = new ArrayList<UserBookVO>();
		for (IBook book : books)
		{
			UserBookVO b = vo(book);
			// A book belongs when the mapping table links it to the category id or its own
			// category name equals the category's, e.g. a book with category "Science" joins the
			// "Science" shelf even without a mapping row.
			if (mapped.contains(b.getBookID()) || (b.getCategoryName() != null && b.getCategoryName().equals(category.getCatagoryName())))
			{
				list.add(b);
				// A limit of 0 or below means none; a limit of 4 stops at the fourth match.
				if (limit > 0 && list.size() >= limit)
					break;
			}
		}
		return list;
	}

	/**
	 * One shelf per category with its books (for sub-categories the book's sub-category name counts); a
	 * category with no books yet, such as the shelf's own tabs the pager hands in, gets none.
	 */
	public ArrayList<UserCategoryVO> getAllBooksByCategoryVoOfUserID(boolean isSubCategory, ArrayList<IUserCategory> catList, ArrayList<IBook> books)
	{
		ArrayList<UserCategoryVO> shelves = new ArrayList<UserCategoryVO>();
		for (IUserCategory category : catList)
		{
			ArrayList<UserBookVO> list = booksOfCategory(category, books, 0);
			// For sub-categories, books whose sub-category name equals the category's are added
			// too, skipping ones already listed.
			if (isSubCategory && category.getSubCategoryName() != null)
			{
				for (IBook book : books)
				{
					UserBookVO b = vo(book);
					if (!list.contains(b) && category.getSubCategoryName().equals(b.getSubCategoryName()))
						list.add(b);
				}
			}
			// Shelves with no books are left out.
			if (!list.isEmpty())
				shelves.add(shelf(category.getCatagoryName(), category.getCategoryId(), list));
		}
		return shelves;
	}

	public ArrayList<UserCategoryVO> getCategoryWiseBookshelfCategoryVO(ArrayList<IUserCategory> catList, ArrayList<IBook> books, int noOfItem)
	{
		ArrayList<UserCategoryVO> shelves = new ArrayList<UserCategoryVO>();
		for (IUserCategory category : catList)
			shelves.add(shelf(category.getCatagoryName(), category.getCategoryId(), booksOfCategory(category, books, noOfItem)));
		return shelves;
	}

	public ArrayList<UserCategoryVO> getCategoryWiseBookshelfSearchCategoryVO(ArrayList<IUserCategory> catList, ArrayList<IBook> books)
	{
		ArrayList<UserCategoryVO> shelves = new ArrayList<UserCategoryVO>();
		for (IUserCategory category : catList)
		{
			// Same as the all-books view without the sub-category pass; empty shelves are left
			// out.
			ArrayList<UserBookVO> list = booksOfCategory(category, books, 0);
			if (!list.isEmpty())
				shelves.add(shelf(category.getCatagoryName(), category.getCategoryId(), list));
		}
		return shelves;
	}

	public ArrayList<UserCategoryVO> getSelectedCategoryBooks(IUserCategory categoryVO, ArrayList<IBook> books)
	{
		ArrayList<UserCategoryVO> shelves = new ArrayList<UserCategoryVO>();
		// One shelf, kept even when empty.
		shelves.add(shelf(categoryVO.getCatagoryName(), categoryVO.getCategoryId(), booksOfCategory(categoryVO, books, 0)));
		return shelves;
	}

	public ArrayList<UserCategoryVO> getAllBooksByCategoryVoOfUserIDforRecentlyadded(ArrayList<IUserCategory> catList, ArrayList<IBook> books, int noOfItem)
	{
		ArrayList<UserCategoryVO> shelves = new ArrayList<UserCategoryVO>();
		for (IUserCategory category : catList)
		{
			ArrayList<UserBookVO> list = new ArrayList<UserBookVO>();
			// Only books flagged recently added (the text "1"), up to noOfItem when above 0; every
			// category gets a shelf, empty or not.
			for (UserBookVO b : booksOfCategory(category, books, 0))
				if ("1".equals(b.isRecentlyAdded()) && (noOfItem <= 0 || list.size() < noOfItem))
					list.add(b);
			shelves.add(shelf(category.getCatagoryName(), category.getCategoryId(), list));
		}
		return shelves;
	}

	public ArrayList<UserCategoryVO> getAllBooksByCategoryVoOfUserIDExplore(ArrayList<IUserCategory> catList, ArrayList<IBook> books)
	{
		return getAllBooksByCategoryVoOfUserID(false, catList, books);
	}

	public ArrayList<UserCategoryVO> getSubCategoryBooksByCategoryVoOfUserID(String categoryName, ArrayList<IBook> bookVOs, ArrayList<IUserCategory> catNames)
	{
		ArrayList<UserCategoryVO> shelves = new ArrayList<UserCategoryVO>();
		for (IUserCategory sub : catNames)
		{
			ArrayList<UserBookVO> list = new ArrayList<UserBookVO>();
			for (IBook book : bookVOs)
			{
				UserBookVO b = vo(book);
				// A book counts when its category equals categoryName and its sub-category equals
				// the sub's name.
				if (categoryName.equals(b.getCategoryName()) && sub.getCatagoryName().equals(b.getSubCategoryName()))
					list.add(b);
			}
			UserCategoryVO shelf = shelf(sub.getCatagoryName(), sub.getCategoryId(), list);
			// The sub's name also goes into subCategoryName so callers can tell sub-category
			// shelves apart.
			shelf.setSubCategoryName(sub.getCatagoryName());
			shelves.add(shelf);
		}
		return shelves;
	}

	private ArrayList<UserCategoryVO> firstOf(String name, ArrayList<IBook> books, int noOfItemValue)
	{
		// Takes the first noOfItemValue books in list order (all when 0 or less) as one shelf with
		// id -1.
		ArrayList<UserBookVO> list = new ArrayList<UserBookVO>();
		for (IBook book : books)
		{
			if (noOfItemValue > 0 && list.size() >= noOfItemValue)
				break;
			list.add(vo(book));
		}
		ArrayList<UserCategoryVO> shelves = new ArrayList<UserCategoryVO>();
		shelves.add(shelf(name, -1, list));
		return shelves;
	}

	public ArrayList<UserCategoryVO> getRecentlyViewedNDownloadedBooksInCategoryVO(ArrayList<IBook> books, int noOfItemValue)
	{
		// The shelf title is this fixed English text.
		return firstOf("Recently Viewed", books, noOfItemValue);
	}

	public ArrayList<UserCategoryVO> getFavouriteBooklist(ArrayList<IBook> books, int noOfItemValue)
	{
		return firstOf("Favourite", books, noOfItemValue);
	}

	/************************ bookmarks ************************/

	private BookMarkVO bookmarkFromCursor(Cursor c)
	{
		// FOLIOID fills both the folio id and the resource path, since bookmarkValues writes
		// either of them to that one column.
		BookMarkVO bookmark = new BookMarkVO();
		bookmark.setLocalID(lng(c, BOOKMARK_ID));
		bookmark.setPageID(integer(c, PAGEID));
		bookmark.setTitle(str(c, BOOKMARK_NAME, ""));
		bookmark.setDateTime(str(c, BOOKMARK_DATE));
		bookmark.setUGCID(lng(c, BOOKMARK_UGC_ID));
		bookmark.setChapterID(integer(c, BOOKMARK_CHAPTER_ID));
		bookmark.setChapterName(str(c, BOOKMARK_CHAPTER_NAME, ""));
		bookmark.setSyncStatus(bool(c, ISSYNC));
		bookmark.setMode(str(c, BOOKMARK_MODE));
		bookmark.setFolioID(str(c, FOLIOID));
		bookmark.setResourcePath(str(c, FOLIOID));
		return bookmark;
	}

	private ContentValues bookmarkValues(BookMarkVO bookMarkVO, long userId, long bookId)
	{
		ContentValues cv = new ContentValues();
		cv.put(PAGEID, bookMarkVO.getPageID());
		cv.put(BOOKMARK_NAME, bookMarkVO.getTitle());
		// A bookmark without a time gets now().
		cv.put(BOOKMARK_DATE, bookMarkVO.getDateTime() != null ? bookMarkVO.getDateTime() : now());
		cv.put(BOOKMARK_UGC_ID, bookMarkVO.getUGCID());
		cv.put(USER_ID, userId);
		cv.put(BOOKMARK_CHAPTER_ID, bookMarkVO.getChapterID());
		cv.put(BOOKMARK_CHAPTER_NAME, bookMarkVO.getChapterName());
		// The sync flag comes from the object; updateBookMark and deleteBookMark force it to false
		// afterwards.
		cv.put(ISSYNC, bookMarkVO.getSyncStatus());
		cv.put(BOOKID, bookId);
		// The resource path (reflowable books) wins over the folio id; both share the FOLIOID
		// column.
		cv.put(FOLIOID, bookMarkVO.getResourcePath() != null ? bookMarkVO.getResourcePath() : bookMarkVO.getFolioID());
		return cv;
	}

	/**
	 * The bookmark a user has on a page (its folio or chapter resource path), or null.
	 */
	public BookMarkVO getBookMarkOnPage(long userId, String ResourceTextpath, long bookId)
	{
		// The path is compared with both FOLIOID and PAGEID, so a page id given as text also finds
		// a fixed-layout bookmark; rows marked DELETE are skipped so a deleted bookmark no longer
		// shows.
		Cursor c = query("SELECT * FROM " + BOOKMARK_TABLE + " WHERE " + USER_ID + " = ? AND " + BOOKID + " = ? AND (" + FOLIOID + " = ? OR "
				+ PAGEID + " = ?) AND (" + BOOKMARK_MODE + " IS NULL OR " + BOOKMARK_MODE + " != ?)", userId, bookId, ResourceTextpath,
				ResourceTextpath, MODE_DELETE);
		try
		{
			return c.moveToFirst() ? bookmarkFromCursor(c) : null;
		}
		finally
		{
			c.close();
		}
	}

	public long addBookMark(BookMarkVO bookMarkVO, long userId, long bookId)
	{
		ContentValues cv = bookmarkValues(bookMarkVO, userId, bookId);
		// New bookmarks start in NEW mode; the row id and mode go back into the object so later
		// updates and deletes find the row.
		cv.put(BOOKMARK_MODE, MODE_NEW);
		long id = db().insert(BOOKMARK_TABLE, null, cv);
		bookMarkVO.setLocalID(id);
		bookMarkVO.setMode(MODE_NEW);
		return id;
	}

	public long updateBookMark(BookMarkVO bookMarkVO, long userId, long bookId)
	{
		ContentValues cv = bookmarkValues(bookMarkVO, userId, bookId);
		// A bookmark the server has (UGC id above 0) becomes UPDATE; one it never had stays NEW so
		// it is still sent as a create. Either way it is flagged unsynced.
		cv.put(BOOKMARK_MODE, bookMarkVO.getUGCID() > 0 ? MODE_UPDATE : MODE_NEW);
		cv.put(ISSYNC, false);
		// Returns the rows changed, 0 when the local id is unknown.
		return update(BOOKMARK_TABLE, cv, BOOKMARK_ID + " = ?", bookMarkVO.getLocalID());
	}

	public boolean deleteBookMark(BookMarkVO bookMarkVO, long userId, long bookId)
	{
		// The local id is narrowed to int for the other overload.
		return deleteBookMark((int) bookMarkVO.getLocalID(), userId, bookId);
	}

	/**
	 * A bookmark the server never had is removed; one it has is marked deleted for the next sync.
	 */
	public boolean deleteBookMark(int bookMarkId, long userId, long bookId)
	{
		// The server id is read from the stored row; an unknown row gives 0 and so takes the plain
		// delete, which then matches nothing.
		long ugcId = queryLong(0, "SELECT " + BOOKMARK_UGC_ID + " FROM " + BOOKMARK_TABLE + " WHERE " + BOOKMARK_ID + " = ?", bookMarkId);
		if (ugcId <= 0)
			return delete(BOOKMARK_TABLE, BOOKMARK_ID + " = ? AND " + USER_ID + " = ?", bookMarkId, userId) > 0;
		ContentValues cv = new ContentValues();
		cv.put(BOOKMARK_MODE, MODE_DELETE);
		cv.put(ISSYNC, false);
		return update(BOOKMARK_TABLE, cv, BOOKMARK_ID + " = ? AND " + USER_ID + " = ?", bookMarkId, userId) > 0;
	}

	public boolean isBookMarkInChapter(int pageId, long assetId, long userId)
	{
		// Matches by page id only, skipping rows marked DELETE.
		return exists("SELECT 1 FROM " + BOOKMARK_TABLE + " WHERE " + PAGEID + " = ? AND " + BOOKID + " = ? AND " + USER_ID + " = ? AND ("
				+ BOOKMARK_MODE + " IS NULL OR " + BOOKMARK_MODE + " != ?)", pageId, assetId, userId, MODE_DELETE);
	}

	/**
	 * The user's bookmarks of a book grouped by chapter, in page order.
	 */
	public ArrayList<UserChapterVO> getAllBookMark(long userID, long bookID)
	{
		ArrayList<UserChapterVO> chapters = new ArrayList<UserChapterVO>();
		// Ordered by chapter and then page, which the grouping below needs: rows of one chapter
		// must be next to each other.
		Cursor c = query("SELECT * FROM " + BOOKMARK_TABLE + " WHERE " + USER_ID + " = ? AND " + BOOKID + " = ? AND (" + BOOKMARK_MODE
				+ " IS NULL OR " + BOOKMARK_MODE + " != ?) ORDER BY " + BOOKMARK_CHAPTER_ID + ", " + PAGEID, userID, bookID, MODE_DELETE);
		try
		{
			UserChapterVO chapter = null;
			while (c.moveToNext())
			{
				BookMarkVO bookmark = bookmarkFromCursor(c);
				// A new group starts whenever the chapter id differs from the previous row's;
				// chapters 1, 1, 2 give two groups of two and one bookmarks.
				if (chapter == null || chapter.getPostion() != bookmark.getChapterID())
				{
					chapter = new UserChapterVO();
					chapter.setChapterName(bookmark.getChapterName());
					chapter.setPostion(bookmark.getChapterID());
					chapter.setBookMarkList(new ArrayList<BookMarkVO>());
					chapters.add(chapter);
				}
				chapter.getBookMarkList().add(bookmark);
			}
		}
		finally
		{
			c.close();
		}
		return chapters;
	}

	/************************ last visited ************************/

	public int getLastVisitedPageID(int userId, int bookId)
	{
		// The page is stored as text; an empty, missing or non-numeric value gives page 0.
		String page = queryString("", "SELECT " + BOOK_LAST_VISITED_PAGE + " FROM " + USERS_AND_BOOKS_MAPPING_TABLE + " WHERE " + USER_ID
				+ " = ? AND " + BOOKID + " = ?", userId, bookId);
		try
		{
			return Integer.parseInt(page);
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	public boolean setLastVisitedPageID(int userId, int bookId, int pageId)
	{
		ContentValues cv = new ContentValues();
		// Stored as text so the same column can also hold an EPUB resource path.
		cv.put(BOOK_LAST_VISITED_PAGE, String.valueOf(pageId));
		// Each save counts a visit: the stored count plus 1, e.g. 4 becomes 5; read and write are
		// separate statements.
		cv.put(BOOK_VISIT_COUNT, queryLong(0, "SELECT " + BOOK_VISIT_COUNT + " FROM " + USERS_AND_BOOKS_MAPPING_TABLE + " WHERE " + USER_ID
				+ " = ? AND " + BOOKID + " = ?", userId, bookId) + 1);
		// False when the user has no mapping to the book.
		return update(USERS_AND_BOOKS_MAPPING_TABLE, cv, USER_ID + " = ? AND " + BOOKID + " = ?", userId, bookId) > 0;
	}

	public String getLastVisitedPageIDForEpub(int userId, int bookId)
	{
		return queryString("", "SELECT " + BOOK_LAST_VISITED_PAGE + " FROM " + USERS_AND_BOOKS_MAPPING_TABLE + " WHERE " + USER_ID
				+ " = ? AND " + BOOKID + " = ?", userId, bookId);
	}

	public boolean setLastVisitedPageIDForEpub(String resourcePath, int userId, int bookId)
	{
		ContentValues cv = new ContentValues();
		// Writes the same column as setLastVisitedPageID, with a path in place of a page number.
		cv.put(BOOK_LAST_VISITED_PAGE, resourcePath);
		return update(USERS_AND_BOOKS_MAPPING_TABLE, cv, USER_ID + " = ? AND " + BOOKID + " = ?", userId, bookId) > 0;
	}

	public void insertLastVisitedCfi(String cfi, long userId, long bookId)
	{
		ContentValues cv = new ContentValues();
		cv.put(BOOKID, bookId);
		cv.put(LAST_VISITED_CFI, cfi);
		cv.put(USER_ID, userId);
		// With CONFLICT_REPLACE a row that clashes on a unique key is replaced; getLastVisitedCfi
		// reads the first match for the user and book.
		db().insertWithOnConflict(LAST_VISITED_CFI_TABLE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public String getLastVisitedCfi(long userID, long bookID)
	{
		return queryString("", "SELECT " + LAST_VISITED_CFI + " FROM " + LAST_VISITED_CFI_TABLE + " WHERE " + USER_ID + " = ? AND " + BOOKID
				+ " = ?", userID, bookID);
	}

	public int getBrivaTecSize(int userId, int bookId)
	{
		// The size is stored as text and read back as a number; 0 when unset.
		return (int) queryLong(0, "SELECT " + BOOK_PEN_TOOL_SIZE + " FROM " + USERS_AND_BOOKS_MAPPING_TABLE + " WHERE " + USER_ID
				+ " = ? AND " + BOOKID + " = ?", userId, bookId);
	}

	public boolean setBrivaTecSize(int userId, int bookId, int brivaTecSize)
	{
		ContentValues cv = new ContentValues();
		// Kept on the user's mapping row for the book; false when there is none.
		cv.put(BOOK_PEN_TOOL_SIZE, String.valueOf(brivaTecSize));
		return update(USERS_AND_BOOKS_MAPPING_TABLE, cv, USER_ID + " = ? AND " + BOOKID + " = ?", userId, bookId) > 0;
	}

	/************************ highlights and notes ************************/

	private HighlightVO highlightFromCursor(Cursor c)
	{
		// Unlike bookmarks, a highlight row has its own MODE column and also reads the creator and
		// receivers.
		HighlightVO h = new HighlightVO();
		h.setLocalID(lng(c, HIGHLIGHT_TABLE_HIGHLIGHT_ID));
		h.setPageID(integer(c, PAGEID));
		h.setStartIndex(integer(c, HIGHLIGHT_TABLE_STARTWORD_INDEX));
		h.setEndIndex(integer(c, HIGHLIGHT_TABLE_ENDWORD_INDEX));
		h.setNoteData(str(c, HIGHLIGHT_TABLE_DATA, ""));
		h.setChapterName(str(c, HIGHLIGHT_TABLE_CHAPTER_NAME, ""));
		h.setDateTime(str(c, HIGHLIGHT_TABLE_DATE_TIME));
		h.setUGCID(lng(c, HIGHLIGHT_TABLE_UGC_ID));
		h.setHighlightedText(str(c, HIGHLIGHT_TABLE_HIGHLIGHTED_TEXT, ""));
		h.setSyncStatus(bool(c, ISSYNC));
		h.setMode(str(c, MODE));
		// A NULL action-taken reads as "Y", i.e. already seen.
		h.setActionTakenStatus(str(c, HIGHLIGHT_TABLE_ACTION_TAKEN, "Y"));
		h.setImportant(bool(c, HIGHLIGHT_TABLE_IMPORTANT));
		// Positions are stored as whole numbers; fractions were dropped on the way in.
		h.setX(lng(c, HIGHLIGHT_TABLE_X_POSTION));
		h.setY(lng(c, HIGHLIGHT_TABLE_Y_POSTION));
		h.setSharedDataChanged(bool(c, HIGHLIGHT_TABLE_SHARED_DATA_SYNC_STATUS));
		h.setColor(str(c, HIGHLIGHT_TABLE_HIGHLIGHT_COLOR));
		h.setFolioID(str(c, FOLIOID));
		h.setNoteShared(bool(c, HIGHLIGHT_NOTE_SHARED));
		// A creator object is always attached, even to the user's own highlights.
		com.rentalio.kitaboocloud.datamodel.UserVO createdBy = new com.rentalio.kitaboocloud.datamodel.UserVO();
		// the creator's id, or for an item shared with the user the sharer's record as the server sent it
		JSONObject creator = json(str(c, HIGHLIGHT_TABLE_CREATED_BY));
		// An own row holds a plain id such as "12", which does not parse as a JSON object, so the
		// id is read as a number; a shared row's {"id":30,...} gives 30 plus first and last name.
		createdBy.setUserID(creator.has("id") ? creator.optLong("id") : lng(c, HIGHLIGHT_TABLE_CREATED_BY));
		createdBy.setFirstName(creator.optString("firstName"));
		createdBy.setLastName(creator.optString("lastName"));
		h.setCreatedByUserVO(createdBy);
		// SHARED_WITH is a comma list of user ids; non-numeric pieces are skipped, and a NULL
		// column leaves the share set as HighlightVO starts it.
		String sharedWith = str(c, HIGHLIGHT_TABLE_SHARED_WITH);
		if (sharedWith != null)
		{
			HashSet<Integer> users = new HashSet<Integer>();
			for (String id : idList(sharedWith))
			{
				try
				{
					users.add(Integer.parseInt(id));
				}
				catch (NumberFormatException e)
				{
				}
			}
			h.setUserShareColl(users);
		}
		return h;
	}

	private ContentValues highlightValues(HighlightVO h, long userID)
	{
		ContentValues cv = new ContentValues();
		cv.put(PAGEID, h.getPageID());
		cv.put(HIGHLIGHT_TABLE_STARTWORD_INDEX, h.getStartIndex());
		cv.put(HIGHLIGHT_TABLE_ENDWORD_INDEX, h.getEndIndex());
		cv.put(HIGHLIGHT_TABLE_DATA, h.getNoteData());
		cv.put(HIGHLIGHT_TABLE_CHAPTER_NAME, h.getChapterName());
		// A highlight without a time gets now().
		cv.put(HIGHLIGHT_TABLE_DATE_TIME, h.getDateTime() != null ? h.getDateTime() : now());
		cv.put(HIGHLIGHT_TABLE_UGC_ID, h.getUGCID());
		cv.put(USER_ID, userID);
		cv.put(HIGHLIGHT_TABLE_HIGHLIGHTED_TEXT, h.getHighlightedText());
		cv.put(ISSYNC, h.getSyncStatus());
		cv.put(HIGHLIGHT_TABLE_ACTION_TAKEN, h.getActionTakenStatus());
		cv.put(HIGHLIGHT_TABLE_IMPORTANT, h.isImportant());
		// X and Y are cast to int, so 12.7 is stored as 12.
		cv.put(HIGHLIGHT_TABLE_X_POSTION, (int) h.getX());
		cv.put(HIGHLIGHT_TABLE_Y_POSTION, (int) h.getY());
		cv.put(HIGHLIGHT_TABLE_SHARED_DATA_SYNC_STATUS, h.isSharedDataChanged());
		cv.put(HIGHLIGHT_TABLE_HIGHLIGHT_COLOR, h.getColor());
		cv.put(FOLIOID, h.getFolioID());
		cv.put(HIGHLIGHT_NOTE_SHARED, h.isNoteShared());
		// Receivers are joined with commas, e.g. {3, 8} as "3,8"; an empty set stores "".
		StringBuilder shared = new StringBuilder();
		for (Integer id : h.getUserShareColl())
			shared.append(shared.length() == 0 ? "" : ",").append(id);
		cv.put(HIGHLIGHT_TABLE_SHARED_WITH, shared.toString());
		return cv;
	}

	private ArrayList<HighlightVO> highlights(String sql, Object... values)
	{
		ArrayList<HighlightVO> list = new ArrayList<HighlightVO>();
		Cursor c = query(sql, values);
		try
		{
			while (c.moveToNext())
				list.add(highlightFromCursor(c));
		}
		finally
		{
			c.close();
		}
		return list;
	}

	/**
	 * Appended to queries that must hide rows marked deleted, NULL mode counting as live; the
	 * DELETE literal is inlined rather than bound so any argument list still lines up.
	 */
	private static final String NOT_DELETED = " AND (" + MODE + " IS NULL OR " + MODE + " != '" + MODE_DELETE + "')";

	public long addHighlight(HighlightVO highLightVO, long userID, long bookID)
	{
		ContentValues cv = highlightValues(highLightVO, userID);
		// New highlights are created by this user, so CREATED_BY holds the plain user id that
		// getNewNoteShareData compares with.
		cv.put(MODE, MODE_NEW);
		cv.put(HIGHLIGHT_TABLE_CREATED_BY, userID);
		cv.put(BOOKID, bookID);
		long id = db().insert(HIGHTLIGHT_TABLE, null, cv);
		// The row id and mode go back into the object for later updates and deletes.
		highLightVO.setLocalID(id);
		highLightVO.setMode(MODE_NEW);
		return id;
	}

	/**
	 * The highlights of a user on a page: the page is named by its folio id or page id (or, for
	 * reflowable books, its chapter).
	 */
	public ArrayList<HighlightVO> getHighlighDataOnPage(long userID, String chapterName, long bookID)
	{
		// The one label is compared with folio id, page id and chapter name, so it serves fixed
		// pages and reflowable chapters; ordered by start word.
		return highlights("SELECT * FROM " + HIGHTLIGHT_TABLE + " WHERE " + USER_ID + " = ? AND " + BOOKID + " = ? AND (" + FOLIOID + " = ? OR "
				+ PAGEID + " = ? OR " + HIGHLIGHT_TABLE_CHAPTER_NAME + " = ?)" + NOT_DELETED + " ORDER BY " + HIGHLIGHT_TABLE_STARTWORD_INDEX,
				userID, bookID, chapterName, chapterName, chapterName);
	}

	/**
	 * The highlights (not deleted) that match the condition, its values bound as arguments, in word order.
	 */
	public ArrayList<HighlightVO> getHighlightsWhere(String where, Object... values)
	{
		// values bind to the ? marks in where, in order. NOT_DELETED follows the condition with
		// AND, so a condition holding OR needs its own parentheses or the filter covers only its
		// last branch.
		return highlights("SELECT * FROM " + HIGHTLIGHT_TABLE + " WHERE " + where + NOT_DELETED + " ORDER BY " + HIGHLIGHT_TABLE_STARTWORD_INDEX,
				values);
	}

	public ArrayList<HighlightVO> getUserHighlighData(long userID, long bookID)
	{
		// Every page of the book, ordered by page and then start word.
		return highlights("SELECT * FROM " + HIGHTLIGHT_TABLE + " WHERE " + USER_ID + " = ? AND " + BOOKID + " = ?" + NOT_DELETED
				+ " ORDER BY " + PAGEID + ", " + HIGHLIGHT_TABLE_STARTWORD_INDEX, userID, bookID);
	}

	public long updateHighlight(HighlightVO hightlightVO, long userID, IDBActionCompleteListener completeListener)
	{
		ContentValues cv = highlightValues(hightlightVO, userID);
		// Same mode rule as bookmarks: UPDATE once the server has the highlight, NEW until then;
		// the row is flagged unsynced.
		cv.put(MODE, hightlightVO.getUGCID() > 0 ? MODE_UPDATE : MODE_NEW);
		cv.put(ISSYNC, false);
		long n = update(HIGHTLIGHT_TABLE, cv, HIGHLIGHT_TABLE_HIGHLIGHT_ID + " = ?", hightlightVO.getLocalID());
		// The object is flagged unsynced to match its row.
		hightlightVO.setSyncStatus(false);
		return n;
	}

	/**
	 * A highlight the server never had is removed; one it has is marked deleted for the next sync.
	 */
	public boolean deleteHighlight(HighlightVO hightlightVO, long userID, long bookID, IDBActionCompleteListener completeListener)
	{
		// A highlight the server never had (UGC id 0 or less) is deleted outright, as there is
		// nothing to tell the server.
		if (hightlightVO.getUGCID() <= 0)
			return delete(HIGHTLIGHT_TABLE, HIGHLIGHT_TABLE_HIGHLIGHT_ID + " = ?", hightlightVO.getLocalID()) > 0;
		ContentValues cv = new ContentValues();
		cv.put(MODE, MODE_DELETE);
		cv.put(ISSYNC, false);
		return update(HIGHTLIGHT_TABLE, cv, HIGHLIGHT_TABLE_HIGHLIGHT_ID + " = ?", hightlightVO.getLocalID()) > 0;
	}

	public int getHighlightCount(long mappingId)
	{
		// Counts live highlights by the book column across all users.
		return (int) queryLong(0, "SELECT COUNT(*) FROM " + HIGHTLIGHT_TABLE + " WHERE " + BOOKID + " = ?" + NOT_DELETED, mappingId);
	}

	public boolean updateActionTakenForHighlights(long userId, String pageId, long userAssetMappingId)
	{
		ContentValues cv = new ContentValues();
		cv.put(HIGHLIGHT_TABLE_ACTION_TAKEN, "Y");
		// Flags every highlight of the user on that page as seen ("Y"); the page value is matched
		// against page id and folio id.
		return update(HIGHTLIGHT_TABLE, cv, USER_ID + " = ? AND " + BOOKID + " = ? AND (" + PAGEID + " = ? OR " + FOLIOID + " = ?)",
				userId, userAssetMappingId, pageId, pageId) >= 0;
	}

	public boolean updateHighlightAfterCollabs(ArrayList<Long> colabList)
	{
		ContentValues cv = new ContentValues();
		// For each listed server id the changed-sharing flag is cleared, so
		// getAllNoteDataForCollabService stops sending it.
		cv.put(HIGHLIGHT_TABLE_SHARED_DATA_SYNC_STATUS, false);
		for (Long ugcId : colabList)
			update(HIGHTLIGHT_TABLE, cv, HIGHLIGHT_TABLE_UGC_ID + " = ?", ugcId);
		return true;
	}

	/**
	 * How many notes others shared with the user in this book are still unread.
	 */
	public int getNewNoteShareData(long userId, long bookId)
	{
		// Counts rows in this user's store whose CREATED_BY differs from the user id and whose
		// action-taken is exactly "N".
		return (int) queryLong(0, "SELECT COUNT(*) FROM " + HIGHTLIGHT_TABLE + " WHERE " + USER_ID + " = ? AND " + BOOKID + " = ? AND "
				+ HIGHLIGHT_TABLE_CREATED_BY + " != ? AND " + HIGHLIGHT_TABLE_ACTION_TAKEN + " = ?", userId, bookId, userId, "N");
	}

	/************************ pen marks (brivatec, protractor) ************************/

	private BrivatecVO penFromCursor(Cursor c)
	{
		BrivatecVO pen = new BrivatecVO();
		pen.setLocalID(lng(c, BRIVATEC_ID));
		// Pen rows keep their page id as text and their sync flag in ISSYNCED, not ISSYNC.
		pen.setPageId(str(c, PAGEID));
		pen.setmToolData(str(c, BRIVATEC_PATH_ARRAY));
		pen.setDateTime(str(c, DATE_TIME));
		pen.setUgcID(lng(c, BRIVATEC_UGC_ID));
		pen.setSyncStatus(bool(c, ISSYNCED));
		pen.setMode(str(c, MODE));
		pen.setCreatedbyME(bool(c, CREATED_BY_ME));
		pen.setIsSubmitted(bool(c, ISSUBMIT));
		pen.setIsDoneClicked(bool(c, ISDONECLICKED));
		pen.setFolioID(str(c, FOLIOID));
		// A missing or NULL IS_BRIVATEC counts as a pen mark; only an explicit false makes the row
		// a protractor.
		pen.setmBrivatec(c.getColumnIndex(IS_BRIVATEC) < 0 || c.isNull(c.getColumnIndex(IS_BRIVATEC)) || bool(c, IS_BRIVATEC));
		return pen;
	}

	private ArrayList<BrivatecVO> pens(String sql, Object... values)
	{
		ArrayList<BrivatecVO> list = new ArrayList<BrivatecVO>();
		Cursor c = query(sql, values);
		try
		{
			while (c.moveToNext())
				list.add(penFromCursor(c));
		}
		finally
		{
			c.close();
		}
		return list;
	}

	private ContentValues penValues(BrivatecVO pen, long userId)
	{
		ContentValues cv = new ContentValues();
		cv.put(PAGEID, pen.getPageID());
		// Prefers mToolData and falls back to the pen tool data.
		cv.put(BRIVATEC_PATH_ARRAY, pen.getmToolData() != null ? pen.getmToolData() : pen.getpentoolData());
		cv.put(USER_ID, userId);
		cv.put(DATE_TIME, pen.getDateTime() != null ? pen.getDateTime() : now());
		cv.put(BRIVATEC_UGC_ID, pen.getUGCID());
		cv.put(ISSYNCED, pen.getSyncStatus());
		cv.put(CREATED_BY_ME, pen.isCreatedbyME());
		cv.put(ISSUBMIT, pen.isSubmitted());
		cv.put(ISDONECLICKED, pen.isDoneClicked());
		cv.put(FOLIOID, pen.getFolioID());
		cv.put(IS_BRIVATEC, pen.ismBrivatec());
		return cv;
	}

	public long addPenMarkers(BrivatecVO brivatecVo, long userId, long userAssetMappingId)
	{
		ContentValues cv = penValues(brivatecVo, userId);
		cv.put(MODE, MODE_NEW);
		// The book column takes userAssetMappingId; the mode is NEW, while the sync flag comes
		// from the object.
		cv.put(BOOKID, userAssetMappingId);
		long id = db().insert(BRIVATEC_TABLE, null, cv);
		// Only the local id goes back into the object; its mode is not set here.
		brivatecVo.setLocalID(id);
		return id;
	}

	public long updatePenMarkers(BrivatecVO brivatecVO, long userId)
	{
		ContentValues cv = penValues(brivatecVO, userId);
		// Same mode rule as bookmarks and highlights; the row is flagged unsynced.
		cv.put(MODE, brivatecVO.getUGCID() > 0 ? MODE_UPDATE : MODE_NEW);
		cv.put(ISSYNCED, false);
		return update(BRIVATEC_TABLE, cv, BRIVATEC_ID + " = ?", brivatecVO.getLocalID());
	}

	/**
	 * Marks one pen mark of the user's book as submitted.
	 */
	public long updatePenMarkers(long userId, long userAssetMappingId, long id)
	{
		ContentValues cv = new ContentValues();
		cv.put(ISSUBMIT, true);
		// Also flagged unsynced so the submit is sent at the next sync; 0 when no row matches all
		// three ids.
		cv.put(ISSYNCED, false);
		return update(BRIVATEC_TABLE, cv, BRIVATEC_ID + " = ? AND " + USER_ID + " = ? AND " + BOOKID + " = ?", id, userId, userAssetMappingId);
	}

	public boolean deletePenMarkers(BrivatecVO brivatecVo, long userId)
	{
		// A mark the server never had is deleted outright; one it has is marked DELETE and
		// unsynced.
		if (brivatecVo.getUGCID() <= 0)
			return delete(BRIVATEC_TABLE, BRIVATEC_ID + " = ?", brivatecVo.getLocalID()) > 0;
		ContentValues cv = new ContentValues();
		cv.put(MODE, MODE_DELETE);
		cv.put(ISSYNCED, false);
		return update(BRIVATEC_TABLE, cv, BRIVATEC_ID + " = ?", brivatecVo.getLocalID()) > 0;
	}

	public ArrayList<BrivatecVO> getMarkersOnPage(long assetID, String pageId, long bookID)
	{
		// Pen marks only: IS_BRIVATEC NULL or 1. The first argument is bound to the user column.
		return pens("SELECT * FROM " + BRIVATEC_TABLE + " WHERE " + USER_ID + " = ? AND " + BOOKID + " = ? AND (" + FOLIOID + " = ? OR " + PAGEID
				+ " = ?) AND (" + IS_BRIVATEC + " IS NULL OR " + IS_BRIVATEC + " = 1)" + NOT_DELETED, assetID, bookID, pageId, pageId);
	}

	public ArrayList<BrivatecVO> getProtractorOnPage(long userId, String pageId, long bookID)
	{
		// Protractor rows need an explicit 0 in IS_BRIVATEC.
		return pens("SELECT * FROM " + BRIVATEC_TABLE + " WHERE " + USER_ID + " = ? AND " + BOOKID + " = ? AND (" + FOLIOID + " = ? OR " + PAGEID
				+ " = ?) AND " + IS_BRIVATEC + " = 0" + NOT_DELETED, userId, bookID, pageId, pageId);
	}

	public ArrayList<BrivatecVO> getNonSyncedPenCollections(long userId, long bookId)
	{
		// Includes rows marked DELETE, which must still reach the server.
		return pens("SELECT * FROM " + BRIVATEC_TABLE + " WHERE " + USER_ID + " = ? AND " + BOOKID + " = ? AND (" + ISSYNCED + " IS NULL OR "
				+ ISSYNCED + " = 0)", userId, bookId);
	}

	/**
	 * The pen marks of a page were taken in by the teacher: they count as synced.
	 */
	public void updatePenmarks(long bookID, String pageId, long assetID)
	{
		ContentValues cv = new ContentValues();
		cv.put(ISDONECLICKED, true);
		// Sets done-clicked on the page's marks; bookID binds to BOOKID and assetID to USER_ID.
		update(BRIVATEC_TABLE, cv, BOOKID + " = ? AND " + USER_ID + " = ? AND (" + FOLIOID + " = ? OR " + PAGEID + " = ?)", bookID, assetID, pageId, pageId);
	}

	public boolean isPenMarksAvailableForSyn(IUser user, long userAssetId)
	{
		// True when any pen or protractor row of the user's book is unsynced.
		return exists("SELECT 1 FROM " + BRIVATEC_TABLE + " WHERE " + USER_ID + " = ? AND " + BOOKID + " = ? AND (" + ISSYNCED + " IS NULL OR "
				+ ISSYNCED + " = 0)", user.getUserID(), userAssetId);
	}

	/************************ link inputs (fill in the blank) ************************/

	public void loadUserinputdata(LinkVO linkVO, long userID, long bookID)
	{
		// Fills the link object from its live saved answer, if any; with no row the object is left
		// as it was.
		Cursor c = query("SELECT * FROM " + ACTIVITY_USER_INPUT_TABLE + " WHERE " + LINK_ID + " = ? AND " + USER_ID + " = ? AND " + BOOKID
				+ " = ?" + NOT_DELETED, linkVO.getLinkID(), userID, bookID);
		try
		{
			if (c.moveToFirst())
			{
				linkVO.setUserAnswer(str(c, USER_INPUT, ""));
				linkVO.setLocalID(lng(c, FFT_ID));
				linkVO.setUGCID(lng(c, LINK_UGC_ID));
				linkVO.setMode(str(c, MODE));
				linkVO.setSyncStatus(bool(c, ISSYNC));
				linkVO.setDateTime(str(c, DATE_TIME));
				linkVO.setSubmitted(bool(c, ISSUBMIT));
				// A NULL created-by counts as the user's own answer.
				linkVO.setCreatedbyME(c.isNull(c.getColumnIndex(CREATED_BY_ME)) || bool(c, CREATED_BY_ME));
			}
		}
		finally
		{
			c.close();
		}
	}

	/**
	 * Saves the user's answer of a link: a new row the first time, an update after.
	 */
	public long manupulateFIBToDB(LinkVO linkVO, long userID, long bookID)
	{
		// Every save stamps now(), clears the sync flag and marks the answer as the user's own.
		ContentValues cv = new ContentValues();
		cv.put(LINK_ID, linkVO.getLinkID());
		cv.put(USER_INPUT, linkVO.getUserAnswer());
		cv.put(DATE_TIME, now());
		cv.put(ISSYNC, false);
		cv.put(USER_ID, userID);
		cv.put(ISSUBMIT, linkVO.IsSubmitted());
		cv.put(PAGEID, linkVO.getPageID());
		cv.put(BOOKID, bookID);
		cv.put(FOLIOID, linkVO.getFolioID());
		cv.put(CREATED_BY_ME, true);
		// One row per link, user and book, -1 when none; a row marked DELETE is found too, and the
		// update below gives it a live mode again.
		long existing = queryLong(-1, "SELECT " + FFT_ID + " FROM " + ACTIVITY_USER_INPUT_TABLE + " WHERE " + LINK_ID + " = ? AND " + USER_ID
				+ " = ? AND " + BOOKID + " = ?", linkVO.getLinkID(), userID, bookID);
		if (existing > 0)
		{
			// UPDATE once the server has the answer, NEW until then.
			cv.put(MODE, linkVO.getUGCID() > 0 ? MODE_UPDATE : MODE_NEW);
			update(ACTIVITY_USER_INPUT_TABLE, cv, FFT_ID + " = ?", existing);
			linkVO.setLocalID(existing);
			return existing;
		}
		cv.put(MODE, MODE_NEW);
		long id = db().insert(ACTIVITY_USER_INPUT_TABLE, null, cv);
		linkVO.setLocalID(id);
		return id;
	}

	public boolean deleteFibData(long userId, long userAssetMappingId, int status, String type, UserPageVO userPageVO)
	{
		// Removes the page's answers whose submit flag equals status; a delete count is never
		// below 0, so this is true unless it throws.
		return delete(ACTIVITY_USER_INPUT_TABLE, USER_ID + " = ? AND " + BOOKID + " = ? AND " + PAGEID + " = ? AND " + ISSUBMIT + " = ?",
				userId, userAssetMappingId, userPageVO.getPageID(), status) >= 0;
	}

	public boolean updateIsSubmitted(long userId, long userAssetMappingId)
	{
		// Flags every answer of the user's book as submitted and unsynced at once.
		ContentValues cv = new ContentValues();
		cv.put(ISSUBMIT, 1);
		cv.put(ISSYNC, false);
		update(ACTIVITY_USER_INPUT_TABLE, cv, USER_ID + " = ? AND " + BOOKID + " = ?", userId, userAssetMappingId);
		return true;
	}

	/**
	 * Records on the user's book that its activities were submitted (status) and of which type.
	 */
	public boolean updateUerAndBookMappingIsSubmitted(int status, long userId, long userAssetMappingId, String type)
	{
		ContentValues cv = new ContentValues();
		// The mapping's BOOK_MODE column takes the activity type.
		cv.put(ISSUBMITTED, status);
		cv.put(BOOK_MODE, type);
		return update(USERS_AND_BOOKS_MAPPING_TABLE, cv, USER_ID + " = ? AND " + BOOKID + " = ?", userId, userAssetMappingId) > 0;
	}

	public Pair<Boolean, String> isSubmittedByUser(long userId, long userAssetMappingId)
	{
		// Column 0 is the submitted flag, column 1 the mapping TIMESTAMP, which setLastSynced also
		// writes.
		Cursor c = query("SELECT " + ISSUBMITTED + ", " + TIMESTAMP + " FROM " + USERS_AND_BOOKS_MAPPING_TABLE + " WHERE " + USER_ID
				+ " = ? AND " + BOOKID + " = ?", userId, userAssetMappingId);
		try
		{
			// Submitted only when the flag is exactly 1; a NULL timestamp gives "", and a missing
			// mapping gives (false, "").
			if (c.moveToFirst())
				return new Pair<Boolean, String>(c.getInt(0) == 1, c.isNull(1) ? "" : c.getString(1));
			return new Pair<Boolean, String>(false, "");
		}
		finally
		{
			c.close();
		}
	}

	public boolean checkForActivitySubmitData(long userId, long userAssetMappingId)
	{
		// True when any answer of the user's book is flagged submitted.
		return exists("SELECT 1 FROM " + ACTIVITY_USER_INPUT_TABLE + " WHERE " + USER_ID + " = ? AND " + BOOKID + " = ? AND " + ISSUBMIT
				+ " = 1", userId, userAssetMappingId);
	}

	public boolean updateSubmittedAnnotation(long userId, long userAssetMappingId)
	{
		ContentValues cv = new ContentValues();
		cv.put(ISSUBMIT, true);
		// Only pen marks the user has finished (done clicked) become submitted; their sync flag is
		// not changed.
		update(BRIVATEC_TABLE, cv, USER_ID + " = ? AND " + BOOKID + " = ? AND " + ISDONECLICKED + " = 1", userId, userAssetMappingId);
		return true;
	}

	/************************ page tracking ************************/

	/**
	 * Adds the time spent on a page to its row (one row per user, book and page), with the UGC
	 * counts the page holds now.
	 */
	public boolean addUpdatePageTrackingData(long userId, long mappingId, UserPageVO pageVO, long pageTime, String source)
	{
		// One values set serves both paths; only the time spent is treated differently below.
		ContentValues cv = new ContentValues();
		cv.put(PAGE_TRACKING_USERID, userId);
		cv.put(PAGEID, pageVO.getPageID());
		cv.put(FOLIOID, pageVO.getFolioID());
		cv.put(PAGE_TRACKING_RESOURCE, pageVO.getResourcesJsonList());
		// The counts overwrite the stored ones with the page's current totals; only time spent
		// accumulates.
		cv.put(PAGE_TRACKING_NOTE_CREATED_COUNT, pageVO.getTotalNotesCreated());
		cv.put(PAGE_TRACKING_NOTE_DELETED_COUNT, pageVO.getTotalNotesDeleted());
		cv.put(PAGE_TRACKING_IMPORTANT_HIGHLIGHT_CREATED_COUNT, pageVO.getTotalImpHightlightCreated());
		cv.put(PAGE_TRACKING_NORMAL_HIGHLIGHT_CREATED_COUNT, pageVO.getTotalNormalHightlightCreated());
		cv.put(PAGE_TRACKING_NOTE_SHARED_COUNT, pageVO.getTotalNotesShared());
		cv.put(PAGE_TRACKING_NOTE_RECEIVED_COUNT, pageVO.getTotalNotesReceived());
		cv.put(PAGE_TRACKING_HIGHLIGHT_SHARED_COUNT, pageVO.getTotalHighlightsShared());
		cv.put(PAGE_TRACKING_HIGHLIGHT_RECEIVED_COUNT, pageVO.getTotalHighlightsReceived());
		cv.put(PAGE_TRACKING_IMPORTANT_HIGHLIGHT_SHARED_COUNT, pageVO.getTotalImpHighlightsShared());
		cv.put(PAGE_TRACKING_IMPORTANT_HIGHLIGHT_RECEIVED_COUNT, pageVO.getTotalImpHighlightsReceived());
		cv.put(PAGE_TRACKING_IMPORTANT_HIGHLIGHT_DELETED_COUNT, pageVO.getTotalImpHightlightDeleted());
		cv.put(PAGE_TRACKING_NORMAL_HIGHLIGHT_DELETED_COUNT, pageVO.getTotalNormalHightlightDeleted());
		cv.put(PAGE_TRACKING_CHAPTER_NAME, pageVO.getChapterName());
		cv.put(PAGE_TRACKING_CHAPTER_ID, pageVO.getChapterID());
		// The open time is the page's own start time, else now(); on update it replaces the stored
		// one.
		cv.put(PAGE_TRACKING_OPEN_TIMESTAMP, pageVO.getStartTimeOnPage() != null ? pageVO.getStartTimeOnPage() : now());
		cv.put(BOOKID, mappingId);
		// The row id of this user, book and page, or -1 when the page has none yet.
		long row = queryLong(-1, "SELECT " + PAGE_TRACKING_ID + " FROM " + PAGE_TRACKING_TABLE + " WHERE " + PAGE_TRACKING_USERID + " = ? AND "
				+ BOOKID + " = ? AND " + PAGEID + " = ?", userId, mappingId, pageVO.getPageID());
		if (row > 0)
		{
			long spent = queryLong(0, "SELECT " + PAGE_TRACKING_TIME_SPENT + " FROM " + PAGE_TRACKING_TABLE + " WHERE " + PAGE_TRACKING_ID + " = ?", row);
			// Adds to the stored time, e.g. 40 stored plus 25 now gives 65; a NULL stored time
			// counts as 0.
			cv.put(PAGE_TRACKING_TIME_SPENT, spent + pageTime);
			return update(PAGE_TRACKING_TABLE, cv, PAGE_TRACKING_ID + " = ?", row) > 0;
		}
		cv.put(PAGE_TRACKING_TIME_SPENT, pageTime);
		return db().insert(PAGE_TRACKING_TABLE, null, cv) > 0;
	}

	public ArrayList<PageTrackingVO> getAnalayticsTrackingPages(long userID, long bookID)
	{
		ArrayList<PageTrackingVO> pages = new ArrayList<PageTrackingVO>();
		// Ordered by page id; FOLIOID is handed back as the display number.
		Cursor c = query("SELECT * FROM " + PAGE_TRACKING_TABLE + " WHERE " + PAGE_TRACKING_USERID + " = ? AND " + BOOKID + " = ? ORDER BY "
				+ PAGEID, userID, bookID);
		try
		{
			while (c.moveToNext())
			{
				PageTrackingVO p = new PageTrackingVO();
				p.setPageID(integer(c, PAGEID));
				p.setDisplayNum(str(c, FOLIOID));
				// Time spent comes back as text, "0" when NULL.
				p.setTimeSpent(str(c, PAGE_TRACKING_TIME_SPENT, "0"));
				p.setAccessTimestamp(str(c, PAGE_TRACKING_OPEN_TIMESTAMP));
				// The open time fills the access time, the date time and the open-time fields
				// alike.
				p.setDateTime(str(c, PAGE_TRACKING_OPEN_TIMESTAMP));
				p.setmOpenTimeStamp(str(c, PAGE_TRACKING_OPEN_TIMESTAMP));
				p.setmChapterName(str(c, PAGE_TRACKING_CHAPTER_NAME));
				p.setmChapterID(str(c, PAGE_TRACKING_CHAPTER_ID));
				p.setTotalNotesCreated(integer(c, PAGE_TRACKING_NOTE_CREATED_COUNT));
				p.setTotalNotesDeleted(integer(c, PAGE_TRACKING_NOTE_DELETED_COUNT));
				p.setTotalImpHightlightCreated(integer(c, PAGE_TRACKING_IMPORTANT_HIGHLIGHT_CREATED_COUNT));
				p.setTotalNormalHightlightCreated(integer(c, PAGE_TRACKING_NORMAL_HIGHLIGHT_CREATED_COUNT));
				p.setTotalNotesShared(integer(c, PAGE_TRACKING_NOTE_SHARED_COUNT));
				p.setTotalNotesReceived(integer(c, PAGE_TRACKING_NOTE_RECEIVED_COUNT));
				p.setTotalHighlightsShared(integer(c, PAGE_TRACKING_HIGHLIGHT_SHARED_COUNT));
				p.setTotalHighlightsReceived(integer(c, PAGE_TRACKING_HIGHLIGHT_RECEIVED_COUNT));
				p.setTotalImpHighlightsShared(integer(c, PAGE_TRACKING_IMPORTANT_HIGHLIGHT_SHARED_COUNT));
				p.setTotalImpHighlightsReceived(integer(c, PAGE_TRACKING_IMPORTANT_HIGHLIGHT_RECEIVED_COUNT));
				p.setTotalImpHighlightDeleted(integer(c, PAGE_TRACKING_IMPORTANT_HIGHLIGHT_DELETED_COUNT));
				p.setTotalNormalHighlightDeleted(integer(c, PAGE_TRACKING_NORMAL_HIGHLIGHT_DELETED_COUNT));
				pages.add(p);
			}
		}
		finally
		{
			c.close();
		}
		return pages;
	}

	public boolean deletePageTrackingData(long userId, long bookId)
	{
		// A delete count is never below 0, so this is true unless the call throws.
		return delete(PAGE_TRACKING_TABLE, PAGE_TRACKING_USERID + " = ? AND " + BOOKID + " = ?", userId, bookId) >= 0;
	}

	public int getBookMapingCount(long userMappingId)
	{
		// Counts tracked pages by book column across all users.
		return (int) queryLong(0, "SELECT COUNT(*) FROM " + PAGE_TRACKING_TABLE + " WHERE " + BOOKID + " = ?", userMappingId);
	}

	/************************ UGC for the server ************************/

	/** One UGC item the way the sync requests send it. */
	private static JSONObject ugc(long ugcId, long localId, String type, String mode, String data, JSONObject metadata, String pageId,
								  String folioId, String dateTime, boolean important)
	{
		// Page and folio ids go both at the top level and inside the metadata, which is sent as a
		// JSON string rather than a nested object; a null mode goes as NEW and null data or time
		// as "".
		JSONObject o = new JSONObject();
		try
		{
			if (metadata == null)
				metadata = new JSONObject();
			metadata.put("pageID", pageId);
			metadata.put("folioID", folioId);
			o.put("id", ugcId);
			o.put("localId", localId);
			o.put("type", type);
			o.put("status", mode == null ? MODE_NEW : mode);
			o.put("ugcData", data == null ? "" : data);
			o.put("metadata", metadata.toString());
			o.put("pageId", pageId);
			o.put("folioID", folioId);
			o.put("dateTime", dateTime == null ? "" : dateTime);
			o.put("important", important);
		}
		catch (Exception e)
		{
		}
		return o;
	}

	/**
	 * Clause for rows not yet on the server, NULL counting as unsynced; pensForUGC rewrites it to
	 * the pen table's ISSYNCED column.
	 */
	private static final String UNSYNCED = " AND (" + ISSYNC + " IS NULL OR " + ISSYNC + " = 0)";

	private JSONArray bookmarksForUGC(long userId, long bookID, String extra)
	{
		JSONArray array = new JSONArray();
		// extra is appended as SQL after the bound conditions; the callers pass only UNSYNCED or
		// "".
		Cursor c = query("SELECT * FROM " + BOOKMARK_TABLE + " WHERE " + USER_ID + " = ? AND " + BOOKID + " = ?" + extra, userId, bookID);
		try
		{
			while (c.moveToNext())
			{
				BookMarkVO b = bookmarkFromCursor(c);
				JSONObject meta = new JSONObject();
				try
				{
					// Chapter id and name travel in the metadata; updateUGCDataFromServer reads
					// them back from there.
					meta.put("chapterID", b.getChapterID());
					meta.put("chapterName", b.getChapterName());
				}
				catch (Exception e)
				{
				}
				// The page id goes as text and the bookmark title as the item data.
				array.put(ugc(b.getUGCID(), b.getLocalID(), "BOOKMARK", b.getMode(), b.getTitle(), meta, String.valueOf(b.getPageID()),
						b.getFolioID(), b.getDateTime(), false));
			}
		}
		finally
		{
			c.close();
		}
		return array;
	}

	private JSONArray highlightsForUGC(long userId, long bookId, String extra)
	{
		JSONArray array = new JSONArray();
		for (HighlightVO h : highlights("SELECT * FROM " + HIGHTLIGHT_TABLE + " WHERE " + USER_ID + " = ? AND " + BOOKID + " = ?" + extra, userId, bookId))
		{
			JSONObject meta = new JSONObject();
			try
			{
				meta.put("startWordIndex", h.getStartIndex());
				meta.put("endWordIndex", h.getEndIndex());
				meta.put("highlightedText", h.getHighlightedText());
				meta.put("color", h.getColor());
				meta.put("chapterName", h.getChapterName());
				meta.put("xPosition", h.getX());
				meta.put("yPosition", h.getY());
			}
			catch (Exception e)
			{
			}
			// A highlight with note text goes as NOTE, one without as HIGHLIGHT; e.g. "check this"
			// makes a NOTE, "" or null a HIGHLIGHT.
			String type = h.getNoteData() != null && h.getNoteData().length() > 0 ? "NOTE" : "HIGHLIGHT";
			array.put(ugc(h.getUGCID(), h.getLocalID(), type, h.getMode(), h.getNoteData(), meta, String.valueOf(h.getPageID()),
					h.getFolioID(), h.getDateTime(), h.isImportant()));
		}
		return array;
	}

	private JSONArray pensForUGC(long userId, long bookId, String kind, String extra)
	{
		JSONArray array = new JSONArray();
		// PROTRACTOR picks rows flagged 0; any other kind, PEN here, takes NULL or 1, matching the
		// page queries.
		String which = "PROTRACTOR".equals(kind) ? " AND " + IS_BRIVATEC + " = 0" : " AND (" + IS_BRIVATEC + " IS NULL OR " + IS_BRIVATEC + " = 1)";
		// ISSYNC in extra is renamed to ISSYNCED because pen rows keep their sync flag in that
		// column.
		for (BrivatecVO p : pens("SELECT * FROM " + BRIVATEC_TABLE + " WHERE " + USER_ID + " = ? AND " + BOOKID + " = ?" + which
				+ extra.replace(ISSYNC, ISSYNCED), userId, bookId))
		{
			JSONObject meta = new JSONObject();
			try
			{
				meta.put("isSubmitted", p.isSubmitted());
				meta.put("doneClicked", p.isDoneClicked());
			}
			catch (Exception e)
			{
			}
			// The stroke data is the item data; pen rows already hold their page id as text.
			array.put(ugc(p.getUGCID(), p.getLocalID(), kind, p.getMode(), p.getmToolData(), meta, p.getPageID(), p.getFolioID(),
					p.getDateTime(), false));
		}
		return array;
	}

	private JSONArray fibForUGC(long userId, long bookId, String extra)
	{
		JSONArray array = new JSONArray();
		Cursor c = query("SELECT * FROM " + ACTIVITY_USER_INPUT_TABLE + " WHERE " + USER_ID + " = ? AND " + BOOKID + " = ?" + extra, userId, bookId);
		try
		{
			while (c.moveToNext())
			{
				JSONObject meta = new JSONObject();
				try
				{
					// The link id and submit flag travel in the metadata; updateUGCDataFromServer
					// reads linkID back from it.
					meta.put("linkID", lng(c, LINK_ID));
					meta.put("isSubmitted", bool(c, ISSUBMIT));
				}
				catch (Exception e)
				{
				}
				// The row's FFT_ID is the local id, and a NULL page id is sent as "0".
				array.put(ugc(lng(c, LINK_UGC_ID), lng(c, FFT_ID), "FIB", str(c, MODE), str(c, USER_INPUT), meta, str(c, PAGEID, "0"),
						str(c, FOLIOID), str(c, DATE_TIME), false));
			}
		}
		finally
		{
			c.close();
		}
		return array;
	}

	private static String submitted(boolean alsoSubmitted)
	{
		// With alsoSubmitted true no filter is added; otherwise submitted rows are left out, NULL
		// counting as not submitted.
		return alsoSubmitted ? "" : " AND (" + ISSUBMIT + " IS NULL OR " + ISSUBMIT + " = 0)";
	}

	/** The content not yet on the server. */
	public JSONArray getAllBookmarksForUGC(long userId, long bookID)
	{
		// Includes unsynced rows marked DELETE, so deletions reach the server.
		return bookmarksForUGC(userId, bookID, UNSYNCED);
	}

	public JSONArray getAllHighlightForUGC(long userId, long bookId)
	{
		return highlightsForUGC(userId, bookId, UNSYNCED);
	}

	public JSONArray getAllBrivatecDataForUGC(long userId, boolean alsoSubmitted, String type, long bookId)
	{
		// Unsynced pen marks, also submitted ones when alsoSubmitted is true.
		return pensForUGC(userId, bookId, "PEN", UNSYNCED + submitted(alsoSubmitted));
	}

	public JSONArray getAllProtractorDataForUGC(long userId, boolean alsoSubmitted, String type, long bookId)
	{
		// Unsynced protractor rows, with the same submit rule.
		return pensForUGC(userId, bookId, "PROTRACTOR", UNSYNCED + submitted(alsoSubmitted));
	}

	public JSONArray getAllFFTDataForUGC(long userId, boolean alsoSubmitted, String type, long bookId)
	{
		// Unsynced link answers, with the same submit rule.
		return fibForUGC(userId, bookId, UNSYNCED + submitted(alsoSubmitted));
	}

	/** All the content of the user's book, synced or not. */
	public JSONArray getAllBookmarksForUGCN(long userId, long bookID)
	{
		// Rows marked DELETE are included as well.
		return bookmarksForUGC(userId, bookID, "");
	}

	public JSONArray getAllHighlightForUGCN(long userId, long bookId)
	{
		return highlightsForUGC(userId, bookId, "");
	}

	public JSONArray getAllBrivatecDataForUGCN(long userId, long bookId)
	{
		return pensForUGC(userId, bookId, "PEN", "");
	}

	public JSONArray getAllProtractorDataForUGCN(long userId, long bookId)
	{
		return pensForUGC(userId, bookId, "PROTRACTOR", "");
	}

	public JSONArray getAllFFTDataForUGCN(long userId, long bookId)
	{
		return fibForUGC(userId, bookId, "");
	}

	/**
	 * The user's notes whose sharing changed since the last collaboration sync.
	 */
	public JSONArray getAllNoteDataForCollabService(long userId, long bookId)
	{
		JSONArray array = new JSONArray();
		// Only rows whose sharing changed (flag 1); each entry pairs the server id with its
		// receivers, e.g. receivers {3, 8} give [{"id":3},{"id":8}].
		for (HighlightVO h : highlights("SELECT * FROM " + HIGHTLIGHT_TABLE + " WHERE " + USER_ID + " = ? AND " + BOOKID + " = ? AND "
				+ HIGHLIGHT_TABLE_SHARED_DATA_SYNC_STATUS + " = 1", userId, bookId))
		{
			try
			{
				JSONObject o = new JSONObject();
				o.put("ugcID", h.getUGCID());
				JSONArray users = new JSONArray();
				for (Integer id : h.getUserShareColl())
					users.put(new JSONObject().put("id", id));
				o.put("receivers", users);
				array.put(o);
			}
			catch (Exception e)
			{
			}
		}
		return array;
	}

	/**
	 * The server saved an item: keep its id and count the row as synced.
	 */
	public long updateServerIDForUGCData(String serverID, String localID, String pageID, String type, long userId)
	{
		ContentValues cv = new ContentValues();
		// type picks the table, its server-id column, its local key and its sync column; anything
		// but BOOKMARK, PEN, PROTRACTOR or FIB is taken as a highlight or note.
		String table, idColumn, key, syncColumn = ISSYNC;
		if ("BOOKMARK".equalsIgnoreCase(type))
		{
			table = BOOKMARK_TABLE;
			idColumn = BOOKMARK_UGC_ID;
			key = BOOKMARK_ID;
		}
		else if ("PEN".equalsIgnoreCase(type) || "PROTRACTOR".equalsIgnoreCase(type))
		{
			table = BRIVATEC_TABLE;
			idColumn = BRIVATEC_UGC_ID;
			key = BRIVATEC_ID;
			// Pen rows keep their sync flag in ISSYNCED.
			syncColumn = ISSYNCED;
		}
		else if ("FIB".equalsIgnoreCase(type))
		{
			table = ACTIVITY_USER_INPUT_TABLE;
			idColumn = LINK_UGC_ID;
			key = FFT_ID;
		}
		else
		{
			table = HIGHTLIGHT_TABLE;
			idColumn = HIGHLIGHT_TABLE_UGC_ID;
			key = HIGHLIGHT_TABLE_HIGHLIGHT_ID;
		}
		// The server id, the sync flag and LAST_SYNCED_ON are written together; the mode stays,
		// and the next local edit sees the server id and switches to UPDATE.
		cv.put(idColumn, serverID);
		cv.put(syncColumn, true);
		cv.put(LAST_SYNCED_ON, now());
		// The row is found by local id and user; returns how many rows changed.
		return update(table, cv, key + " = ? AND " + USER_ID + " = ?", localID, userId);
	}

	/**
	 * Removes the rows marked deleted once the server has been told.
	 */
	public void deleteMarkedUGCData(long userID, long bookId)
	{
		// Only rows marked DELETE of this user and book go.
		String where = USER_ID + " = ? AND " + BOOKID + " = ? AND " + MODE + " = ?";
		delete(BOOKMARK_TABLE, where, userID, bookId, MODE_DELETE);
		delete(HIGHTLIGHT_TABLE, where, userID, bookId, MODE_DELETE);
		delete(BRIVATEC_TABLE, where, userID, bookId, MODE_DELETE);
		delete(ACTIVITY_USER_INPUT_TABLE, where, userID, bookId, MODE_DELETE);
	}

	public boolean deleteBookUGCData(long userId, long bookId)
	{
		// Removes every UGC row of the user's book, synced or not; page tracking and last-visited
		// data stay.
		String where = USER_ID + " = ? AND " + BOOKID + " = ?";
		delete(BOOKMARK_TABLE, where, userId, bookId);
		delete(HIGHTLIGHT_TABLE, where, userId, bookId);
		delete(BRIVATEC_TABLE, where, userId, bookId);
		delete(ACTIVITY_USER_INPUT_TABLE, where, userId, bookId);
		return true;
	}

	/**
	 * An empty object for null or for text that is not a JSON object, so callers use the opt
	 * getters without checks.
	 */
	private static JSONObject json(String s)
	{
		try
		{
			return new JSONObject(s);
		}
		catch (Exception e)
		{
			return new JSONObject();
		}
	}

	/**
	 * Surrounding spaces are trimmed, so " 42 " gives 42; null, blank, non-numeric text or a value
	 * beyond int range give 0.
	 */
	private static int toInt(String s)
	{
		try
		{
			return Integer.parseInt(s.trim());
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	/**
	 * Whether the user's row of this server id is marked deleted or not yet sent: the sync fetches
	 * before it sends, so the server's copy leaves such a row as it is until it has been sent.
	 */
	private boolean keptUntilSent(String table, String ugcIdColumn, String ugcId, long userId)
	{
		// Pen rows use ISSYNCED, all other tables ISSYNC.
		String sync = BRIVATEC_TABLE.equals(table) ? ISSYNCED : ISSYNC;
		// Matches on server id and user; true when that row is marked DELETE or its sync flag is
		// NULL or 0.
		return exists("SELECT 1 FROM " + table + " WHERE " + ugcIdColumn + " = ? AND " + USER_ID + " = ? AND (" + MODE + " = ? OR " + sync
				+ " IS NULL OR " + sync + " = 0)", ugcId, userId, MODE_DELETE);
	}

	/**
	 * Stores the content fetched from the server: an item known by its server id is replaced (unless
	 * the user's row is still to be sent), a deleted one removed, a new one added as synced.
	 */
	public boolean updateUGCDataFromServer(IUser user, ArrayList<UGCFetchResponseObject> totalContent, long userBookMappingId)
	{
		long userId = user.getUserID();
		for (UGCFetchResponseObject item : totalContent)
		{
			// Upper-cased so "bookmark" and "Bookmark" take the same branch; a null or unknown
			// type falls to the highlight branch.
			String type = item.getType() == null ? "" : item.getType().toUpperCase(Locale.US);
			// The item's metadata parsed once; an empty object when it is missing or not JSON.
			JSONObject meta = json(item.getMetaData());
			boolean deleted = MODE_DELETE.equalsIgnoreCase(item.getStatus());
			// Folio and page come from the item, else from its metadata; a page that is not a
			// number becomes 0.
			String folio = item.getFolioID() != null ? item.getFolioID() : meta.optString("folioID");
			int pageId = toInt(item.getPageID() != null ? item.getPageID() : meta.optString("pageID"));
			if (type.equals("BOOKMARK"))
			{
				if (keptUntilSent(BOOKMARK_TABLE, BOOKMARK_UGC_ID, item.getUGCID(), userId))
					continue;
				// Replace by delete and insert: the old row of this server id goes first, so a
				// fetched item never shows twice.
				delete(BOOKMARK_TABLE, BOOKMARK_UGC_ID + " = ? AND " + USER_ID + " = ?", item.getUGCID(), userId);
				// A deleted item stops after the removal.
				if (deleted)
					continue;
				BookMarkVO b = new BookMarkVO();
				// The server id is narrowed to int; one that does not parse becomes 0.
				b.setUGCID(toInt(item.getUGCID()));
				b.setPageID(pageId);
				b.setTitle(item.getUGCData());
				b.setFolioID(folio);
				b.setChapterID(meta.optInt("chapterID"));
				b.setChapterName(meta.optString("chapterName"));
				b.setDateTime(item.getCreatedOn());
				b.setSyncStatus(true);
				ContentValues cv = bookmarkValues(b, userId, userBookMappingId);
				// Server rows are stored synced in UPDATE mode, so a later local delete marks them
				// DELETE rather than removing them.
				cv.put(BOOKMARK_MODE, MODE_UPDATE);
				db().insert(BOOKMARK_TABLE, null, cv);
			}
			else if (type.equals("PEN") || type.equals("PROTRACTOR"))
			{
				if (keptUntilSent(BRIVATEC_TABLE, BRIVATEC_UGC_ID, item.getUGCID(), userId))
					continue;
				delete(BRIVATEC_TABLE, BRIVATEC_UGC_ID + " = ? AND " + USER_ID + " = ?", item.getUGCID(), userId);
				if (deleted)
					continue;
				BrivatecVO p = new BrivatecVO();
				p.setUgcID(toInt(item.getUGCID()));
				p.setPageId(String.valueOf(pageId));
				p.setmToolData(item.getUGCData());
				p.setFolioID(folio);
				p.setDateTime(item.getCreatedOn());
				p.setSyncStatus(true);
				p.setCreatedbyME(true);
				// The submit state comes from the server, and the mark counts as made by the user.
				p.setIsSubmitted(item.issubmited());
				// PEN makes a pen mark, PROTRACTOR a protractor row.
				p.setmBrivatec(type.equals("PEN"));
				ContentValues cv = penValues(p, userId);
				cv.put(MODE, MODE_UPDATE);
				cv.put(BOOKID, userBookMappingId);
				db().insert(BRIVATEC_TABLE, null, cv);
			}
			else if (type.equals("FIB"))
			{
				if (keptUntilSent(ACTIVITY_USER_INPUT_TABLE, LINK_UGC_ID, item.getUGCID(), userId))
					continue;
				delete(ACTIVITY_USER_INPUT_TABLE, LINK_UGC_ID + " = ? AND " + USER_ID + " = ?", item.getUGCID(), userId);
				if (deleted)
					continue;
				ContentValues cv = new ContentValues();
				// The link id comes from the metadata fibForUGC wrote; 0 when missing.
				cv.put(LINK_ID, meta.optLong("linkID"));
				cv.put(USER_INPUT, item.getUGCData());
				cv.put(DATE_TIME, item.getCreatedOn());
				cv.put(MODE, MODE_UPDATE);
				cv.put(ISSYNC, true);
				cv.put(LINK_UGC_ID, item.getUGCID());
				cv.put(USER_ID, userId);
				cv.put(ISSUBMIT, item.issubmited());
				cv.put(PAGEID, pageId);
				cv.put(BOOKID, userBookMappingId);
				cv.put(FOLIOID, folio);
				cv.put(CREATED_BY_ME, true);
				db().insert(ACTIVITY_USER_INPUT_TABLE, null, cv);
			}
			else
			{
				if (keptUntilSent(HIGHTLIGHT_TABLE, HIGHLIGHT_TABLE_UGC_ID, item.getUGCID(), userId))
					continue;
				delete(HIGHTLIGHT_TABLE, HIGHLIGHT_TABLE_UGC_ID + " = ? AND " + USER_ID + " = ?", item.getUGCID(), userId);
				if (deleted)
					continue;
				HighlightVO h = new HighlightVO();
				h.setUGCID(toInt(item.getUGCID()));
				h.setPageID(pageId);
				h.setFolioID(folio);
				h.setNoteData(item.getUGCData());
				// Word indices default to -1 when the metadata lacks them.
				h.setStartIndex(meta.optInt("startWordIndex", -1));
				h.setEndIndex(meta.optInt("endWordIndex", -1));
				h.setHighlightedText(meta.optString("highlightedText"));
				// The colour stays null when absent.
				h.setColor(meta.optString("color", null));
				h.setChapterName(meta.optString("chapterName"));
				h.setX((float) meta.optDouble("xPosition", 0));
				h.setY((float) meta.optDouble("yPosition", 0));
				// Important when the server sends "true" in any case or "1".
				h.setImportant("true".equalsIgnoreCase(item.getImportant()) || "1".equals(item.getImportant()));
				h.setDateTime(item.getCreatedOn());
				h.setSyncStatus(true);
				ContentValues cv = highlightValues(h, userId);
				cv.put(MODE, MODE_UPDATE);
				// Fetched own items carry the plain user id as creator, like addHighlight.
				cv.put(HIGHLIGHT_TABLE_CREATED_BY, userId);
				cv.put(BOOKID, userBookMappingId);
				db().insert(HIGHTLIGHT_TABLE, null, cv);
			}
		}
		// Stamps the mapping TIMESTAMP after the whole batch, also when the batch was empty.
		setLastSynced(userId, userBookMappingId);
		return true;
	}

	/**
	 * Notes and highlights others shared with the user: stored under the user with their author (the server's
	 * "createdBy" user record, which names the sharer).
	 */
	public boolean updateCollabDataFromServer(long userId, ArrayList<FecthCollaborationDataVO> serverAddSyncedItem, long userBookMappingId)
	{
		for (FecthCollaborationDataVO item : serverAddSyncedItem)
		{
			// Shared items are replaced by server id without the keptUntilSent check the user's
			// own items get.
			delete(HIGHTLIGHT_TABLE, HIGHLIGHT_TABLE_UGC_ID + " = ? AND " + USER_ID + " = ?", item.getId(), userId);
			if (MODE_DELETE.equalsIgnoreCase(item.getStatus()))
				continue;
			JSONObject meta = json(item.getMetadata());
			HighlightVO h = new HighlightVO();
			h.setUGCID(toInt(item.getId()));
			h.setPageID(toInt(item.getPageID()));
			// The folio id field takes the item's book id value.
			h.setFolioID(item.getBookID());
			h.setNoteData(item.getUgcData());
			h.setStartIndex(meta.optInt("startWordIndex", -1));
			h.setEndIndex(meta.optInt("endWordIndex", -1));
			h.setHighlightedText(meta.optString("highlightedText"));
			h.setColor(meta.optString("color", null));
			h.setChapterName(meta.optString("chapterName"));
			h.setImportant("true".equalsIgnoreCase(item.getImportant()) || "1".equals(item.getImportant()));
			// A missing action-taken is stored as "N", so a newly shared note counts in
			// getNewNoteShareData.
			h.setActionTakenStatus(item.getActionTaken() == null || item.getActionTaken().length() == 0 ? "N" : item.getActionTaken());
			h.setDateTime(item.getCreatedOn());
			h.setSyncStatus(true);
			ContentValues cv = highlightValues(h, userId);
			cv.put(MODE, MODE_UPDATE);
			// CREATED_BY takes the server's createdBy value as given; highlightFromCursor reads
			// the sharer's id and name from it.
			cv.put(HIGHLIGHT_TABLE_CREATED_BY, item.getCreatedBy());
			cv.put(BOOKID, userBookMappingId);
			db().insert(HIGHTLIGHT_TABLE, null, cv);
		}
		return true;
	}

	/**
	 * Annotations a teacher made: stored as pen marks of the user, not made by the user.
	 */
	public boolean updateAnnotationDataFromServer(long userId, ArrayList<FetchTeacherAnnotationVO> annotationItems, long userBookMappingId)
	{
		for (FetchTeacherAnnotationVO item : annotationItems)
		{
			// Teacher annotations are replaced by server id on each fetch, whatever their status.
			delete(BRIVATEC_TABLE, BRIVATEC_UGC_ID + " = ? AND " + USER_ID + " = ?", item.getId(), userId);
			BrivatecVO p = new BrivatecVO();
			p.setUgcID(toInt(item.getId()));
			p.setPageId(item.getPageID());
			// the stroke (colour, width, points) travels in the metadata, escaped as the teacher's device wrote it
			p.setmToolData(item.getMetaData());
			p.setFolioID(item.getFolioID());
			p.setDateTime(item.getTimeStamp());
			p.setSyncStatus(true);
			// Marked as not made by the user, unlike the user's own fetched pen marks.
			p.setCreatedbyME(false);
			// Any type but PROTRACTOR is stored as a pen mark.
			p.setmBrivatec(!"PROTRACTOR".equalsIgnoreCase(item.getType()));
			ContentValues cv = penValues(p, userId);
			cv.put(MODE, MODE_UPDATE);
			cv.put(BOOKID, userBookMappingId);
			db().insert(BRIVATEC_TABLE, null, cv);
		}
		return true;
	}

	/**
	 * The users now sharing a note (by its server url/id): kept on the note's row.
	 */
	public long updateCollabMappingDataFromServer(long userId, String url, ArrayList<Integer> annotationId)
	{
		// Receiver ids are joined with commas, e.g. [3, 8] gives "3,8"; an empty list stores ""
		// and turns sharing off.
		StringBuilder shared = new StringBuilder();
		for (Integer id : annotationId)
			shared.append(shared.length() == 0 ? "" : ",").append(id);
		ContentValues cv = new ContentValues();
		cv.put(HIGHLIGHT_TABLE_SHARED_WITH, shared.toString());
		cv.put(HIGHLIGHT_NOTE_SHARED, annotationId.size() > 0);
		// url is matched against the server-id column; returns the rows changed.
		return update(HIGHTLIGHT_TABLE, cv, HIGHLIGHT_TABLE_UGC_ID + " = ? AND " + USER_ID + " = ?", url, userId);
	}

	private void setLastSynced(long userId, long bookId)
	{
		ContentValues cv = new ContentValues();
		// The time text comes from Utils.getDateTime; getLastSyncedDateTime reads it back.
		cv.put(TIMESTAMP, com.rentalio.kitaboo.constants.utils.Utils.getDateTime());
		update(USERS_AND_BOOKS_MAPPING_TABLE, cv, USER_ID + " = ? AND " + BOOKID + " = ?", userId, bookId);
	}

	public String getLastSyncedDateTime(long userId, long bookId)
	{
		// "" when never synced or when the mapping is missing.
		return queryString("", "SELECT " + TIMESTAMP + " FROM " + USERS_AND_BOOKS_MAPPING_TABLE + " WHERE " + USER_ID + " = ? AND " + BOOKID
				+ " = ?", userId, bookId);
	}

	/**
	 * Every user's book that has content not yet on the server (user id and book id).
	 */
	public ArrayList<IBook> collectAlluserIDForUGC()
	{
		ArrayList<IBook> list = new ArrayList<IBook>();
		// Union of unsynced rows of the four UGC tables, each user and book pair once; pen rows
		// use ISSYNCED, and rows marked DELETE count as they must still be sent.
		Cursor c = query("SELECT DISTINCT " + USER_ID + ", " + BOOKID + " FROM (SELECT " + USER_ID + ", " + BOOKID + " FROM " + BOOKMARK_TABLE
				+ " WHERE " + ISSYNC + " IS NULL OR " + ISSYNC + " = 0 UNION SELECT " + USER_ID + ", " + BOOKID + " FROM " + HIGHTLIGHT_TABLE
				+ " WHERE " + ISSYNC + " IS NULL OR " + ISSYNC + " = 0 UNION SELECT " + USER_ID + ", " + BOOKID + " FROM " + BRIVATEC_TABLE
				+ " WHERE " + ISSYNCED + " IS NULL OR " + ISSYNCED + " = 0 UNION SELECT " + USER_ID + ", " + BOOKID + " FROM " + ACTIVITY_USER_INPUT_TABLE
				+ " WHERE " + ISSYNC + " IS NULL OR " + ISSYNC + " = 0)");
		try
		{
			while (c.moveToNext())
			{
				// Only the user and book ids are filled; the rest of each book object stays empty.
				UserBookVO b = new UserBookVO();
				b.setuserId(c.getLong(0));
				b.setBookID(c.getLong(1));
				list.add(b);
			}
		}
		finally
		{
			c.close();
		}
		return list;
	}

	/**
	 * The user's downloaded books that hold content stored before the folio ids were kept.
	 */
	public ArrayList<IBook> collectAllBookIdForOldUgc(long userId)
	{
		// The subquery finds books with highlights or bookmarks whose FOLIOID is NULL; BOOK_SELECT
		// keeps those this user is mapped to.
		return books(BOOK_SELECT + "WHERE u." + USER_ID + " = ? AND b." + BOOKID + " IN (SELECT " + BOOKID + " FROM " + HIGHTLIGHT_TABLE
				+ " WHERE " + FOLIOID + " IS NULL UNION SELECT " + BOOKID + " FROM " + BOOKMARK_TABLE + " WHERE " + FOLIOID + " IS NULL)", userId);
	}

	/************************ SCORM ************************/

	private ScormVO scormFromCursor(Cursor c)
	{
		// The CMI data is kept as JSON text; NULL reads as {} and text that does not parse as an
		// empty object.
		ScormVO vo = new ScormVO(mContext);
		vo.setmSCO_ID(lng(c, SCO_ID));
		vo.setmBOOK_ID(lng(c, BOOK_ID));
		vo.setmDEVICE_TYPE(str(c, DEVICE_TYPE));
		vo.setmDEVICE_ID(str(c, DEVICE_ID));
		vo.setmCLASS_ID(str(c, CLASS_ID));
		vo.setmCMICORE(json(str(c, CMI, "{}")));
		vo.setmIsSync(bool(c, ISSYNCED));
		return vo;
	}

	public long insertScorm(ScormVO vo)
	{
		ContentValues cv = new ContentValues();
		cv.put(SCO_ID, vo.getmSCO_ID());
		cv.put(BOOK_ID, vo.getmBOOK_ID());
		cv.put(DEVICE_TYPE, vo.getmDEVICE_TYPE());
		cv.put(DEVICE_ID, vo.getmDEVICE_ID());
		cv.put(CLASS_ID, vo.getmCLASS_ID());
		// A null CMI object stores NULL.
		cv.put(CMI, vo.getmCMICORE() == null ? null : vo.getmCMICORE().toString());
		cv.put(ISSYNCED, vo.ismIsSync());
		// Returns the new rowid, -1 on failure.
		return db().insert(SCORM_ACTIVITY_TABLE, null, cv);
	}

	public boolean updateScorm(long scormId)
	{
		ContentValues cv = new ContentValues();
		cv.put(ISSYNCED, true);
		// Every row with that SCO id is flagged synced.
		return update(SCORM_ACTIVITY_TABLE, cv, SCO_ID + " = ?", scormId) > 0;
	}

	public ArrayList<ScormVO> getOfflineScormVos()
	{
		ArrayList<ScormVO> list = new ArrayList<ScormVO>();
		// A NULL sync flag counts as unsynced.
		Cursor c = query("SELECT * FROM " + SCORM_ACTIVITY_TABLE + " WHERE " + ISSYNCED + " IS NULL OR " + ISSYNCED + " = 0");
		try
		{
			while (c.moveToNext())
				list.add(scormFromCursor(c));
		}
		finally
		{
			c.close();
		}
		return list;
	}

	/**
	 * The SCORM activities kept offline as JSON, the ones not yet synced.
	 */
	public JSONArray getOfflineAllScorms(Context context, long userId, JSONObject filterJSon, String titleToBeSearched, String subject,
										 String language, long userMoocAssetId, boolean isElastic)
	{
		JSONArray array = new JSONArray();
		for (ScormVO vo : getOfflineScormVos())
		{
			// A userMoocAssetId above 0 keeps only activities of that book; 0 or less keeps all of
			// them.
			if (userMoocAssetId > 0 && vo.getmBOOK_ID() != userMoocAssetId)
				continue;
			try
			{
				JSONObject o = new JSONObject();
				o.put("scoID", vo.getmSCO_ID());
				o.put("bookID", vo.getmBOOK_ID());
				o.put("deviceType", vo.getmDEVICE_TYPE());
				o.put("deviceID", vo.getmDEVICE_ID());
				o.put("classID", vo.getmCLASS_ID());
				// cmiCore is nested as an object, unlike the UGC metadata, which is sent as a
				// string.
				o.put("cmiCore", vo.getmCMICORE());
				array.put(o);
			}
			catch (Exception e)
			{
			}
		}
		return array;
	}

	/************************ JW token, push, hashing, CBM ************************/

	public long insertJWTokenDetails(JWTokenResponseVO tokenJo)
	{
		// Only one token row is kept: the table is emptied before each insert.
		delete(JWTOKEN_DETAILS_TABLE, null);
		ContentValues cv = new ContentValues();
		cv.put(JWTOKEN_USER_TYPE, tokenJo.getUserType());
		cv.put(JWTOKEN_READER_PAGE_MODE, tokenJo.getReaderPageMode());
		cv.put(JWTOKEN_READER_SCROLLING_MODE, tokenJo.getReaderScrollingMode());
		cv.put(JWTOKEN_READER_NIGHT_MODE, tokenJo.getReaderNightMode());
		cv.put(JWTOKEN_READER_READING_MODE, tokenJo.getReaderReadingMode());
		return db().insert(JWTOKEN_DETAILS_TABLE, null, cv);
	}

	public JWTokenResponseVO getJWTokenDetails()
	{
		Cursor c = query("SELECT * FROM " + JWTOKEN_DETAILS_TABLE + " LIMIT 1");
		try
		{
			if (!c.moveToFirst())
				return null;
			// Null when no token has been stored.
			return new JWTokenResponseVO(str(c, JWTOKEN_USER_TYPE), str(c, JWTOKEN_READER_PAGE_MODE), str(c, JWTOKEN_READER_SCROLLING_MODE),
					str(c, JWTOKEN_READER_NIGHT_MODE), str(c, JWTOKEN_READER_READING_MODE));
		}
		finally
		{
			c.close();
		}
	}

	public boolean deleteJWTokenDetails()
	{
		return delete(JWTOKEN_DETAILS_TABLE, null) >= 0;
	}

	public void insertPushNotificationMsg(String nTitle, String nBody, String nAction, String nCreatedDate, String nLandingPageUrl)
	{
		ContentValues cv = new ContentValues();
		// The five columns hold title, body, action, created date and landing page, in that order.
		cv.put(Push_Noti_Col1, nTitle);
		cv.put(Push_Noti_Col2, nBody);
		cv.put(Push_Noti_Col3, nAction);
		cv.put(Push_Noti_Col4, nCreatedDate);
		cv.put(Push_Noti_Col5, nLandingPageUrl);
		db().insert(PUSH_NOTIFICATION_MSG_TABLE, null, cv);
	}

	public ArrayList<PushNotificationData> getPushNotificationData()
	{
		ArrayList<PushNotificationData> list = new ArrayList<PushNotificationData>();
		// Newest first, by insert order.
		Cursor c = query("SELECT * FROM " + PUSH_NOTIFICATION_MSG_TABLE + " ORDER BY rowid DESC");
		try
		{
			while (c.moveToNext())
				list.add(new PushNotificationData(str(c, Push_Noti_Col1), str(c, Push_Noti_Col2), str(c, Push_Noti_Col3),
						str(c, Push_Noti_Col4), str(c, Push_Noti_Col5)));
		}
		finally
		{
			c.close();
		}
		return list;
	}

	/**
	 * Keeps the hash of a downloaded book package, so a changed package is found later.
	 */
	public boolean insertHasingValue(long cbmID, long assetMappingId, String hashingValue)
	{
		ContentValues cv = new ContentValues();
		cv.put(BOOKID, cbmID);
		cv.put(HASING_VALUE, hashingValue);
		cv.put(USER_ID, assetMappingId);
		// assetMappingId goes into the USER_ID column, which getHasingValue matches with its
		// userID; true unless the insert returns -1.
		return db().insertWithOnConflict(BOOKPACKAGE_HASING_TABLE, null, cv, SQLiteDatabase.CONFLICT_REPLACE) != -1;
	}

	public String getHasingValue(long assetId, long userID)
	{
		// "" when no hash is stored.
		return queryString("", "SELECT " + HASING_VALUE + " FROM " + BOOKPACKAGE_HASING_TABLE + " WHERE " + BOOKID + " = ? AND " + USER_ID
				+ " = ?", assetId, userID);
	}

	public boolean deleteHasingValue(long assetId, long userID, String hashValue)
	{
		// Only the row holding that exact hash goes; false when the stored hash differs.
		return delete(BOOKPACKAGE_HASING_TABLE, BOOKID + " = ? AND " + USER_ID + " = ? AND " + HASING_VALUE + " = ?", assetId, userID, hashValue) > 0;
	}

	public void updateOrAddBookIdCollectionCBMIdMappingTable(long bookId, long collectionId, String bookTitle, String cbmId)
	{
		ContentValues cv = new ContentValues();
		cv.put(BOOKID, bookId);
		cv.put(USER_ID, collectionId);
		cv.put(COLLECTION_CBM_ID, cbmId);
		cv.put(LINK_ID, bookTitle);
		// The collection id goes in USER_ID and the title in LINK_ID; fetchCBMDetails reads them
		// back in that layout.
		db().insertWithOnConflict(BOOKID_COLLECTION_CBM_ID_MAPPING_TABLE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public CBMDetailsVo fetchCBMDetails(long isUserId, long appId)
	{
		// Looked up by book id only; null when absent.
		Cursor c = query("SELECT * FROM " + BOOKID_COLLECTION_CBM_ID_MAPPING_TABLE + " WHERE " + BOOKID + " = ?", appId);
		try
		{
			if (!c.moveToFirst())
				return null;
			return new CBMDetailsVo(lng(c, BOOKID), lng(c, USER_ID), str(c, COLLECTION_CBM_ID), str(c, LINK_ID));
		}
		finally
		{
			c.close();
		}
	}
}
