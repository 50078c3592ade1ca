/*
 * Reads one book's player SQLite database for the reader and returns value objects: link hotspots
 * per folio (with grouped multi-links and role-based icon visibility), the table of contents,
 * chapter-grouped resources, pages, text search hits, word rectangles and audio-sync line boxes.
 * Most reads go through getDatabase, which lazily opens mDbPath as its own connection, while the
 * multi-link query, the FTS rebuild and the search-text update use the PlayerDBHandler built in
 * the constructor; closeDB releases both. loadLinksData feeds loadMultiLinkData,
 * getAllTableofResources calls getResourcesFromChapter and getType once per chapter, and
 * getSearchBlowfistText decrypts marked search text on a worker thread before posting the write to
 * updateSearchTableForBlowFistText on the UI thread. Almost every query catches its exceptions and
 * returns whatever it had collected so far.
 */
package com.rentalio.database.manager.sub;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.rentalio.database.R;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.AudioSyncWordInfo;
import com.rentalio.database.datamodel.LinkVO;
import com.rentalio.database.datamodel.SearchItemVO;
import com.rentalio.database.datamodel.TableOfContentVO;
import com.rentalio.database.datamodel.TableOfResourceVo;
import com.rentalio.database.datamodel.UserChapterVO;
import com.rentalio.database.datamodel.UserPageVO;
import com.rentalio.database.datamodel.WordRectVO;
import com.rentalio.database.handler.PlayerDBHandler;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.interfaces.IBook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The Class PlayerDBManager.
 *
 * @Description : This Class Responsible for all Database of Player. For Player DB access and modify(Insert,Delete,Update).
 */
public class PlayerDBManager
{
	/**
	 * Used to build LinkVO objects, read string resources and reach UserController;
	 * getSearchBlowfistText casts it to Activity, so that path needs an Activity context.
	 */
	private Context                 _context;
	private final int                toolTip      = 13;
	/**
	 * Second connection holder used by loadMultiLinkData, updateSearchTableForBlowFistText and
	 * updateSearchTableForFTS; closeDB sets it to null, so those methods must run before closeDB.
	 */
	private PlayerDBHandler         dbObject;
	private String					mDbPath;
	/**
	 * Opened lazily by getDatabase from mDbPath and reopened whenever it is found closed.
	 */
	private SQLiteDatabase			mDatabase;

	/**
	 * Instantiates a new player db manager.
	 *
	 * @param _context the context
	 * @param mDbPathString path string of database
	 */
	public PlayerDBManager(Context _context, String mDbPathString)
	{
		this._context = _context;
		this.mDbPath = mDbPathString;
		// The handler gets the same path as getDatabase, so both connections point at the same
		// database file.
		dbObject = new PlayerDBHandler(_context, mDbPath);
		try
		{
			// Called once during construction; an SQLiteException here is only printed in debug
			// builds, so the manager is still created and later reads still open their own
			// connection through getDatabase.
			dbObject.getDBObject(1);
		}
		catch (SQLiteException e)
		{
			if (Constants.IS_DEBUG_ENABLED)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * get DB object
	 *
	 * @return PlayerDBHandler object
	 */
	public PlayerDBHandler getDbObject(){
		return this.dbObject;
	}

	/**
	 * close DB
	 *
	 * @See this will close the Database Connection.
	 */
	public void closeDB()
	{
		// Both connections are closed and nulled; a later read reopens mDatabase through
		// getDatabase, but dbObject stays null.
		if (dbObject != null)
			dbObject.close();
		dbObject = null;
		if (mDatabase != null)
			mDatabase.close();
		mDatabase = null;
	}
	
	

	/**
	 * Load links data.
	 *
	 * @param folioID the folio id
	 * @param userID  not used
	 * @param inputGroupID for get from DB (based on user get inputgroup capture input value )
	 * @param isTeacherView is ConverageAdapter in Teacher View mode or not
	 * @return the array list
	 * @Desc This Method Fetch the links data for selected Folio Id from Link Table of DB and return ArrayList
	 */
	public ArrayList<LinkVO> loadLinksData(String folioID, long userID, long inputGroupID, boolean isTeacherView)
	{
		String qry;
		Cursor cursor = null;
		ArrayList<LinkVO> allLinkList = new ArrayList<LinkVO>();
        
		try
		{
			// The subquery finds box values used by more than one link on this folio, and those
			// links are left out, as are page-status links; folioID is bound twice because the
			// query has two placeholders.
			qry = "SELECT * FROM Link WHERE box NOT IN(SELECT box FROM Link WHERE folioNumber = ? group by box having count(box)  > 1 ) AND folioNumber = ? AND type != 'pagestatus' ;";
			// The cursor is closed in the finally block, whether the loop ends normally or throws.
			cursor = getDatabase().rawQuery(qry, new String[]{String.valueOf(folioID), String.valueOf(folioID)});
			if (cursor.moveToFirst())
			{
				do
				{
					LinkVO linkVo = new LinkVO(_context);
					linkVo.setLinkID(cursor.getInt(cursor.getColumnIndex("linkID")));
					// x and y are stored as decimal strings and truncated to whole numbers by
					// getPointsInInteger, so "12.75" becomes 12.
					linkVo.setX(getPointsInInteger(cursor.getString(cursor.getColumnIndex("x"))));
					linkVo.setY(getPointsInInteger(cursor.getString(cursor.getColumnIndex("y"))));
					linkVo.setFolioID(cursor.getString(cursor.getColumnIndex("folioNumber")));
					linkVo.setType(cursor.getString(cursor.getColumnIndex("type")));
					linkVo.setBox(cursor.getString(cursor.getColumnIndex("box")));
					linkVo.setAlpha(cursor.getString(cursor.getColumnIndex("alpha")));
					linkVo.setUrl(cursor.getString(cursor.getColumnIndex("url")));
					linkVo.setGroupName(cursor.getString(cursor.getColumnIndex("groupName")));
					linkVo.setProperties(cursor.getString(cursor.getColumnIndex("properties")));
					linkVo.setLayer(cursor.getString(cursor.getColumnIndex("layer")));
					linkVo.setIconUrl(cursor.getString(cursor.getColumnIndex("iconURL")));
					linkVo.setTooltip(cursor.getString(cursor.getColumnIndex("tooltip")));
					linkVo.setPageID(cursor.getInt(cursor.getColumnIndex("pageID")));

					// feed the user data (values - based on user different user has own data in DB)
					if (linkVo.getType() == LinkVO.LinkType.ACTIVITY_INJECTION)
						DBController.getInstance(_context).getManager().loadUserinputData(linkVo, UserController.getInstance(_context).getUserVO().getUserID(), inputGroupID);

					// For glossary links the url column holds the glossaryID that
					// getGlossaryDescription looks up.
					if (linkVo.getType() == LinkVO.LinkType.GLOSSARY)
					{
						getGlossaryDescription(linkVo);
					}
					// Only links whose type resolved to something other than NONE are kept, and
					// those whose activity-injection type is "Button" are dropped.
					if (linkVo.getType() != LinkVO.LinkType.NONE && !linkVo.getActivityInjectionType().equalsIgnoreCase("Button"))
						allLinkList.add(linkVo);
				}
				while (cursor.moveToNext());
			}
			// Grouped links are appended after the single links, so multi-link entries always come
			// at the end of the returned list.
			loadMultiLinkData(allLinkList, folioID, isTeacherView);
		}
		catch (Exception e)
		{
			// On any exception the list built so far is returned; for example, a failure on the
			// third row returns two links and no multi-links.
			e.printStackTrace();

			if (Constants.IS_DEBUG_ENABLED)
			{
			}
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		return allLinkList;
	}

	/**
	 * Gets the glossary description.
	 *
	 * @param linkVo the link vo
	 * @Desc This Method Fetch the glossary description data from Glossary Table of DB for selected link ID
	 */
	private void getGlossaryDescription(LinkVO linkVo)
	{
		String qry;
		Cursor glossaryCursor = null;
		// The link's url is bound as the glossaryID.
		qry = "SELECT * from Glossary where glossaryID = ?";
		glossaryCursor = getDatabase().rawQuery(qry, new String[]{String.valueOf(linkVo.getUrl())});
		if (glossaryCursor.moveToFirst())
		{
			do
			{
				// Called once for each matching Glossary row, with keyword, description, alphabet,
				// audio, video, image and URL columns in that order.
				linkVo.setGlossaryDetails(glossaryCursor.getString(glossaryCursor.getColumnIndex("keyword")), glossaryCursor.getString(glossaryCursor.getColumnIndex("description")), glossaryCursor.getString(glossaryCursor
						.getColumnIndex("alphabet")), glossaryCursor.getString(glossaryCursor.getColumnIndex("audioPath")), glossaryCursor.getString(glossaryCursor.getColumnIndex("videoPath")), glossaryCursor.getString(glossaryCursor
						.getColumnIndex("imagePath")), glossaryCursor.getString(glossaryCursor.getColumnIndex("URL")));
			}
			while (glossaryCursor.moveToNext());

		}
		// Runs only after the loop ends normally.
		glossaryCursor.close();
	}
	
	/**
	 * Load multi link data.
	 *
	 * @param linkVOList the link vo list
	 * @param folioID    the folio id
	 * @param isInstuctorView whether teacher-only links are filtered by the user role
	 * @Desc this Method get all link data for given folioNumber and convert one link object into multilink object if same box links exist in coverage
	 */
	private void loadMultiLinkData(ArrayList<LinkVO> linkVOList, String folioID, boolean isInstuctorView)
	{

		Cursor resourceCursor = null;
		try
		{
			// Finds every non-empty groupName used by more than one link on the folio; each such
			// group becomes one multi-link entry.
			resourceCursor = dbObject.getWritableDatabase().rawQuery("SELECT groupName FROM Link where groupName !=''" + " and folioNumber = ?" + " group by groupName having count( groupName)  > 1" +
					" ;", new String[]{String.valueOf(folioID)});
			if (resourceCursor.moveToFirst())
			{
				do
				{
					Cursor multiResourceCursor = null;
					ArrayList<LinkVO> multiList = new ArrayList<LinkVO>();
					LinkVO linkVoTemp = new LinkVO(_context);
					// Loads every link row of the current group on this folio; this cursor is
					// closed after its loop at the end of each group.
					multiResourceCursor = dbObject.getWritableDatabase().rawQuery("SELECT * FROM Link where folioNumber = ?" + " and groupName = ?;", new String[]{String.valueOf(folioID), String.valueOf(resourceCursor.getString(0))});
                    LinkVO multilinkVO= new LinkVO(_context);
				    // Counts teacher-icon members for the non-instructor branch; used to hide a
				    // group made only of teacher links.
				    int multilinkVOICONtypetref=	0;
				    // Counts members whose icon is the flexible icon; if every visible member has
				    // it, the group is marked invisible.
				    int multilinkVOICONtypeAcf=	0;
					// Set when an instructor sees a teacher-icon or teacher-role member, which
					// gives the whole group the teacher icon.
					boolean isTeacherExist = false;
					
					// Repeats the SQL check that the group name is not empty and skips the member
					// loop when the group query returned no rows.
					if (!resourceCursor.getString(0).equalsIgnoreCase("") && multiResourceCursor.moveToFirst())
					{
						do
						{
							// Reassigned for every row, so after the loop it holds the last row
							// read, even if that row was skipped below.
							linkVoTemp = new LinkVO(_context);
							linkVoTemp.setLinkID(multiResourceCursor.getInt(multiResourceCursor.getColumnIndex("linkID")));
							linkVoTemp.setX(getPointsInInteger(multiResourceCursor.getString(multiResourceCursor.getColumnIndex("x"))));
							linkVoTemp.setY(getPointsInInteger(multiResourceCursor.getString(multiResourceCursor.getColumnIndex("y"))));
							linkVoTemp.setFolioID(multiResourceCursor.getString(multiResourceCursor.getColumnIndex("folioNumber")));
							linkVoTemp.setBox(multiResourceCursor.getString(multiResourceCursor.getColumnIndex("box")));
							linkVoTemp.setAlpha(multiResourceCursor.getString(multiResourceCursor.getColumnIndex("alpha")));
							linkVoTemp.setUrl(multiResourceCursor.getString(multiResourceCursor.getColumnIndex("url")));
							linkVoTemp.setGroupName(multiResourceCursor.getString(multiResourceCursor.getColumnIndex("groupName")));
							linkVoTemp.setProperties(multiResourceCursor.getString(multiResourceCursor.getColumnIndex("properties")));
							linkVoTemp.setLayer(multiResourceCursor.getString(multiResourceCursor.getColumnIndex("layer")));
							linkVoTemp.setIconUrl(multiResourceCursor.getString(multiResourceCursor.getColumnIndex("iconURL")));
							linkVoTemp.setTooltip(multiResourceCursor.getString(multiResourceCursor.getColumnIndex("tooltip")));
							linkVoTemp.setPageID(multiResourceCursor.getInt(multiResourceCursor.getColumnIndex("pageID")));
							linkVoTemp.setType(multiResourceCursor.getString(multiResourceCursor.getColumnIndex("type")));

							// In instructor view, links with 'teachericon.png' are hidden from learners
							if (isInstuctorView && linkVoTemp.getIconUrl().contains("teachericon.png") && UserController.getInstance(_context).getUserVO().getRoleName().equalsIgnoreCase("LEARNER"))
								continue;
							
						   // Only visible members are collected, so multiList.size() is the count
						   // that the icon counters are compared against.
						   multiList.add(linkVoTemp);
							
							// Checks for HiddenIcons
							multilinkVO.setLinkID(multiResourceCursor.getInt(multiResourceCursor.getColumnIndex("linkID")));
							multilinkVO.setX(getPointsInInteger(multiResourceCursor.getString(multiResourceCursor.getColumnIndex("x"))));
							multilinkVO.setY(getPointsInInteger(multiResourceCursor.getString(multiResourceCursor.getColumnIndex("y"))));
							multilinkVO.setFolioID(multiResourceCursor.getString(multiResourceCursor.getColumnIndex("folioNumber")));
							multilinkVO.setBox(multiResourceCursor.getString(multiResourceCursor.getColumnIndex("box")));
							multilinkVO.setAlpha(multiResourceCursor.getString(multiResourceCursor.getColumnIndex("alpha")));
							multilinkVO.setUrl(multiResourceCursor.getString(multiResourceCursor.getColumnIndex("url")));
							multilinkVO.setGroupName(multiResourceCursor.getString(multiResourceCursor.getColumnIndex("groupName")));
							multilinkVO.setProperties(multiResourceCursor.getString(multiResourceCursor.getColumnIndex("properties")));
							multilinkVO.setLayer(multiResourceCursor.getString(multiResourceCursor.getColumnIndex("layer")));
							multilinkVO.setIconUrl(multiResourceCursor.getString(multiResourceCursor.getColumnIndex("iconURL")));
							multilinkVO.setTooltip(multiResourceCursor.getString(multiResourceCursor.getColumnIndex("tooltip")));
							multilinkVO.setPageID(multiResourceCursor.getInt(multiResourceCursor.getColumnIndex("pageID")));
							// Icon counting only happens in instructor view; otherwise the group
							// keeps whatever icon type LinkVO gives it by default.
							if(isInstuctorView) {
								// User has Instructor Role
								if (UserController.getInstance(_context).getUserVO().getRoleName().equalsIgnoreCase("INSTRUCTOR"))
								{
									// SetMultilinkType
									if (multilinkVO.getIconUrl().contains("teachericon.png") ||
											multilinkVO.getRoleType().equalsIgnoreCase("Teacher")) {
										// A teacher member is not counted as flexible, so one
										// teacher link among flexible ones gives TEACHER_ICON
										// rather than INVISIBLE.
										isTeacherExist = true;
									} else {
										if (multilinkVO.getIconUrl().contains("flexibleicon.png"))
											multilinkVOICONtypeAcf++;
									}
								}else{
                                     // User has Leaner Role
											if(multilinkVO.getIconUrl().contains("teachericon.png"))
											{
											   // Learners already skipped teacher-icon rows above,
											   // so this counter only grows for a role that is
											   // neither INSTRUCTOR nor LEARNER.
											   multilinkVOICONtypetref++;
											   isTeacherExist = true;
											}
											else {
												if (multilinkVO.getIconUrl().contains("flexibleicon.png"))
													multilinkVOICONtypeAcf++;
											}
										}
									}

						}
						while (multiResourceCursor.moveToNext());
					}
					// The member cursor is closed after each group, even when no rows were read.
					multiResourceCursor.close();
						// Reset icontype based on the user role
						if(isInstuctorView) {
							// User has Instructor Role
							if (UserController.getInstance(_context).getUserVO().getRoleName().equalsIgnoreCase("INSTRUCTOR"))
							{
								// For an instructor, a teacher member wins; otherwise a group of 3
								// with 3 flexible icons becomes INVISIBLE, while 2 of 3 gives
								// NORMAL. If every member was skipped, the size is 0 and both
								// counters are 0, so the group is INVISIBLE.
								if(isTeacherExist)
									multilinkVO.setIconType(LinkVO.Icon_Type.TEACHER_ICON.toString());
								else if (multilinkVOICONtypeAcf==multiList.size())
									multilinkVO.setIconType(LinkVO.Icon_Type.INVISIBLE.toString());
								else
									multilinkVO.setIconType(LinkVO.Icon_Type.NORMAL.toString());
							}else{
								// User has Leaner Role
								if (multilinkVOICONtypetref==multiList.size())
									multilinkVO.setIconType(LinkVO.Icon_Type.INVISIBLE.toString());
								else if(multilinkVOICONtypeAcf==multiList.size())
									multilinkVO.setIconType(LinkVO.Icon_Type.INVISIBLE.toString());
                                else
									multilinkVO.setIconType(LinkVO.Icon_Type.NORMAL.toString());
							}
						}
					// The entry stores its visible members as the multi-link list, which may be
					// empty.
					multilinkVO.setMultiLink(multiList);
					// With fewer than two visible members the entry takes the type of the last row
					// read; with two or more it becomes "multiplelink".
					if(multiList.size()<2){
						multilinkVO.setType(linkVoTemp.getType().toString());
					}
					else{
						multilinkVO.setType("multiplelink");
					}
					// Every group is added, including one whose members were all hidden; the icon
					// type set above controls how it is shown.
					linkVOList.add(multilinkVO);
				}
				while (resourceCursor.moveToNext());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (Constants.IS_DEBUG_ENABLED)
			{
			}
		}
		finally
		{
			// Only the outer group cursor is closed here; a member cursor that is open when an
			// exception occurs is not closed by this block.
			if (resourceCursor != null)
				resourceCursor.close();
		}
	}

	/**
	 * Gets the string x into integer value.
	 *
	 * @param x the x
	 * @return the points in integer
	 * @Desc convert float string into integer value
	 */
	private int getPointsInInteger(String x)
	{
		// Cuts at the first dot instead of rounding: " 12.75 " gives 12 and "-3.9" gives -3. A
		// null or empty value throws, and the caller's catch then ends its loop.
		x = x.trim();

		int cut = x.indexOf(".");
		if (cut != -1)
		{
			x = x.substring(0, cut);
		}
		return Integer.parseInt(x);
	}

	/**
	 * Sets the local book from db.
	 *
	 * @param book the new local book from db
	 * @Description This Method will update the book details (bookID,bookTitle,ISBN, author) from Player Database
	 */
	public void setLocalBookFromDB(IBook book)
	{
		Cursor cursor = null;
		try
		{
			// The book is matched on its current ISBN; the row values are then read by column
			// position (0 ID, 1 ISBN, 2 title, 8 author), so this depends on the Book table's
			// column order.
			String qry = "SELECT * from " + "Book" + " where " + "ISBN" + " = ?";
			cursor = getDatabase().rawQuery(qry, new String[]{String.valueOf(book.getBookISBN())});
			if (cursor.moveToFirst())
			{
				do
				{
					// If several rows share the ISBN, the last row read wins, because each pass
					// overwrites the book fields.
					book.setBookISBN(cursor.getString(1));
					book.setBookID(cursor.getInt(0));
					book.setBookTitle(cursor.getString(2));
					book.setAuthorName(cursor.getString(8));
				}
				while (cursor.moveToNext());
			}
		}
		catch (Exception e)
		{
			// On failure the book simply keeps whatever fields were set before the exception.
			if (cursor != null)
			{
				cursor.close();
			}
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
	}

	/**
	 * Gets the table of content list.
	 *
	 * @return the tableof contents
	 * @Description Responsible to return Conver Book's Table Of Content as ArrayList
	 */
	public ArrayList<TableOfContentVO> getTableofContents()
	{
		
		String qry;
		ArrayList<TableOfContentVO> tocLinkList = new ArrayList<TableOfContentVO>();
		Cursor cursor = null;
		try
		{
			// Rows come back sorted by parentId only, so siblings keep the database's order within
			// each parent.
			qry = "SELECT tocID, title, type, pageID, parentId from ToC order by parentId";
			cursor = getDatabase().rawQuery(qry, null);
			if (cursor.moveToFirst())
			{
				do
				{
					TableOfContentVO tvo = new TableOfContentVO();
					// A null tocID becomes -1, and null pageID or parentId become 0; indexes 3 and
					// 4 are the pageID and parentId positions in the SELECT list above.
					tvo.setTocId(cursor.isNull(cursor.getColumnIndex("tocID")) ? -1 : cursor.getInt(cursor.getColumnIndex("tocID")));
					tvo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
					tvo.setType(cursor.getString(cursor.getColumnIndex("type")));
					tvo.setPageid(cursor.isNull(3) ? 0 : cursor.getInt(cursor.getColumnIndex("pageID")));
					tvo.setParentId(cursor.isNull(4) ? 0 : cursor.getInt(cursor.getColumnIndex("parentId")));
					tocLinkList.add(tvo);

				}
				while (cursor.moveToNext());
			}
		}
		catch (Exception e)
		{
			if(cursor!=null)
			{
				cursor.close();
			}
		}
		finally
		{
			if(cursor!=null)
			{
				cursor.close();
			}
		}
		
		return tocLinkList;
	}

	
	/**
	 * This Method Fetch the respurce data grouped by chapter title and return ArrayList
	 *
	 * @param isPlayer when true, audio resources are left out
	 * @param isInstuctor should filter table of resource for logged in user (teacher view)
	 * @return the array list
	 */
	public ArrayList<UserChapterVO> getAllTableofResources(boolean isPlayer, boolean isInstuctor)
	{
		String qry;
		Cursor cursor = null;

		ArrayList<UserChapterVO> mainResourceList = new ArrayList<UserChapterVO>();
		// Numbering starts at 1 because position 0 is kept for the "All" entry added at the end.
		int position = 1;
		// Shared accumulator: each getResourcesFromChapter call appends its accepted resources
		// here as well as returning them.
		ArrayList<TableOfResourceVo> allResourceList = new ArrayList<TableOfResourceVo>();
  
		try
		{
			// Fetch only chapter from DB
			qry = "SELECT DISTINCT  " + " Chapter.title" + " FROM " + " Page " + " INNER JOIN Chapter ON (Page.chapterID = Chapter.chapterID) " + " INNER JOIN Link ON (Page.pageID = Link.pageID)" + " ORDER BY " + " Chapter.chapterID ASC";
			cursor = getDatabase().rawQuery(qry, null);

			// If we have list of chapter, then we call getResourcesFromChapter function to get resources from tables
			if (cursor.moveToFirst())
			{
				do
				{
					UserChapterVO chapterVO = new UserChapterVO();
					// Chapters are added even when no resource passes the filters, so an entry
					// with an empty list is possible.
					chapterVO.setResourcelist(getResourcesFromChapter(allResourceList, cursor.getString(0), isPlayer, isInstuctor));
					chapterVO.setChapterName(cursor.getString(0));
					chapterVO.setPostion(position);
					mainResourceList.add(chapterVO);
					position++;
				}
				while (cursor.moveToNext());
			}
			// Add vo in array as a first element
			if (allResourceList.size() > 0)
			{
				UserChapterVO allChapterVO = new UserChapterVO();
				allChapterVO.setChapterName(_context.getResources().getString(R.string.ugc_data_all));
				allChapterVO.setPostion(0);
				allChapterVO.setResourcelist(allResourceList);
				mainResourceList.add(0, allChapterVO);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		return mainResourceList;
	}

	/**
	 * This Method Fetch the Resouces details for given chapter from DB.
	 * 
	 * @param allResource
	 *            : Array which will have all resources whatever comes in query
	 * @param chapter
	 *            : which Chapter ResourceList we want to fetch
	 * @param isPlayer
	 *            : when true, audio resources are left out
	 * @param isInstructorView
	 *            : Check if need to show instructor anotation or not on TOR
	 * @return the resource of chapter
	 */
	private ArrayList<TableOfResourceVo> getResourcesFromChapter(ArrayList<TableOfResourceVo> allResource, String chapter, boolean isPlayer, boolean isInstructorView)
	{
		Cursor cursorResource = null;
		ArrayList<TableOfResourceVo> resourceListArray = new ArrayList<TableOfResourceVo>();
		TableOfResourceVo resourceVo;

		// Column positions used below are 0 linkID, 1 pageID, 2 folioNumber, 3 type, 8 url, 10
		// properties, 12 iconURL and 13 tooltip. The type IN list leaves out both audio types when
		// isPlayer is true, and the chapter title is the only bound parameter.
		String qry = "SELECT " + "Link.linkID, " + "Link.pageID, " + " Link.folioNumber, " + " Link.type, " + " Link.x, " + " Link.y, " + " Link.box, " + " Link.alpha, " + " Link.url, " + " Link.groupName, " + " Link.properties, "
				+ " Link.layer, " + " Link.iconURL, " + " Link.tooltip, " + " Link.sequence, " + " Link.audioLength FROM " + " Page " + " INNER JOIN Chapter ON (Page.chapterID = Chapter.chapterID) " + " INNER JOIN Link ON (Page.pageID = Link.pageID) where Chapter.title" + " ="
				+ "?" + " AND Link.type in(" + "'" + LinkVO.LinkType.IMAGE + "', " + "'" + LinkVO.LinkType.EXTERNAL_IMAGE + "'," + (isPlayer ? "" : "'" + LinkVO.LinkType.EXTERNAL_AUDIO + "',") + "'"
				+ LinkVO.LinkType.EXTERNAL_VIDEO + "', " + "'" + LinkVO.LinkType.ZOOMIMAGE + "', " + "'" + LinkVO.LinkType.VIDEO + "'," + (!isPlayer ? "'" + LinkVO.LinkType.AUDIO + "'," : "") + "'"
				+ LinkVO.LinkType.HTML_WRAP + "', " + "'" + LinkVO.LinkType.DOCUMENTS + "', " + "'" + LinkVO.LinkType.SURVEY + "', " + "'" + LinkVO.LinkType.SLIDESHOW + "', " + "'" + LinkVO.LinkType.YOUTUBESTREAMING + "', " + "'"
				+ LinkVO.LinkType.KALTURASTREAMING + "', " + "'" + LinkVO.LinkType.KITABOO_WIDGET + "', " + "'" + LinkVO.LinkType.JUMP_TO_BOOK + "', " + "'" + LinkVO.LinkType.EXTERNAL_DOCUMENTS + "', " + "'"
				+ LinkVO.LinkType.EXTERNAL_HTML_WRAP + "', " + "'" + LinkVO.LinkType.VIMEO_VIDEO + "', " + "'" + LinkVO.LinkType.EXTERNAL_WEB_LINK + "') " + "ORDER BY Link.pageID ASC";

		try
		{
			cursorResource = getDatabase().rawQuery(qry, new String[]{String.valueOf(chapter)});
			if (cursorResource.moveToFirst())
			{
				do
				{
					// A new object is made for every row, including rows skipped just below.
					resourceVo = new TableOfResourceVo();

					// Skip page status links
					if (cursorResource.getString(3).equalsIgnoreCase("pagestatus"))
						continue;

					// Skip links without a tooltip
					if (cursorResource.getString(13).isEmpty())
						continue;

					resourceVo.setChaptername(chapter);
					resourceVo.setFolioNo(cursorResource.getString(2));
					resourceVo.setResourceID(cursorResource.getLong(0));
					resourceVo.setResourceName(cursorResource.getString(13));
					resourceVo.setUrl(cursorResource.getString(8));
					resourceVo.setPageID(cursorResource.getInt(1));

					String data = cursorResource.getString(3);
					// getType turns the stored type string into a LinkVO.LinkType, falling back to
					// NONE.
					getType(resourceVo, data);

					resourceVo.setIconUrl(cursorResource.getString(12));
					String properties = cursorResource.getString(10);
					resourceVo.setProperties(properties);

					// If displayUnderToR parameter not exist in properties or set true, resource can be added otherwise no
					if (IsDisplayUnderTORExist(resourceVo) || IsDisplayUnderTOR(resourceVo))
						if (resourceVo.getType() != LinkVO.LinkType.NONE)
						{
							// In instructor view, teacher-only resources are shown to instructors only. In other cases, resource will be always shown.
							if (isInstructorView)
							{
								// show resource for only instructor if link contains 'teachericon.png'
								if (resourceVo.getIconUrl().contains("teachericon.png"))
								{
									// Check if logged in user is having instructor role or not, if yes then only add that resource otherwise no.
									if (UserController.getInstance(_context).getUserVO().getRoleName().equalsIgnoreCase("INSTRUCTOR"))
									{
										// Accepted resources go into both the chapter list and the
										// shared all-resources list, so the "All" entry mirrors
										// every chapter.
										resourceListArray.add(resourceVo);
										allResource.add(resourceVo);
									}
								}
								else
								{
									// add resource if icon is not the teacher icon.
									resourceListArray.add(resourceVo);
									allResource.add(resourceVo);
								}
							}
							else
							{
								// Not Instructor view, so display resource.
								resourceListArray.add(resourceVo);
								allResource.add(resourceVo);
							}
						}
				}
				while (cursorResource.moveToNext());
			}
		}
		catch (Exception e)
		{
			// An exception returns the resources accepted before it; rows after the failing one
			// are lost for this chapter.
			if (cursorResource != null)
				cursorResource.close();
		}
		finally
		{
			if (cursorResource != null)
				cursorResource.close();
		}
		return resourceListArray;
	}

	/**
	 * Is Display Under TOR Exist
	 * 
	 * @param tableOfResourceVo
	 *            the table of resource vo
	 * @return true, if the displayUnderTOR parameter is absent
	 * @Description : If displayUnderToR parameter exist then return false.
	 */
	private boolean IsDisplayUnderTORExist(TableOfResourceVo tableOfResourceVo)
	{
		// Starts as true and turns false as soon as any segment mentions displayUnderTOR, so
		// "a:1;displayUnderTOR:true" gives false.
		boolean isDisplayTOR = true;

		// Properties are split into ";"-separated segments, and the name is found with contains
		// rather than an exact match.
		String[] tempProps = tableOfResourceVo.getProperties().split(";");
		if (tempProps != null && tempProps.length > 0)
		{
			for (String obj : tempProps)
			{
				if (obj.trim().contains("displayUnderTOR"))
					isDisplayTOR = false;
			}
		}

		return isDisplayTOR;
	}

	/**
	 * Check "displayUnderToR" Node from Properties String of Link and Return
	 * 
	 * @param resourcevo
	 *            Link Object
	 * @return true or false based on 'displayUnderToR' of Link Properties
	 * @Description : Checks if 'displayUnderToR' is set to true in the Properties String of Link corresponding to ResourceVo we have, if yes then it returns true otherwise false.
	 */
	private boolean IsDisplayUnderTOR(TableOfResourceVo resourcevo)
	{
		String[] tempProps = resourcevo.getProperties().split(";");
		if (tempProps != null && tempProps.length > 0)
		{
			for (String obj : tempProps)
			{
				if (obj.trim().contains("displayUnderTOR"))
				{
					// The value is read after the first colon and must contain "true" in any case,
					// so "displayUnderTOR: TRUE " passes while a segment with no colon gives
					// false.
					String[] tempObjProps = obj.split(":");
					if (tempObjProps.length > 1)
					{
						if (tempObjProps[1].toLowerCase().trim().contains("true"))
							return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Sets the type of Resource
	 * 
	 * @param resourceVo
	 *            the resource vo
	 * @param data
	 *            the data
	 */
	private void getType(TableOfResourceVo resourceVo, String data)
	{
		// Web links are shown as external HTML wrappers
		if (LinkVO.LinkType.EXTERNAL_WEB_LINK.toString().equalsIgnoreCase(data))
		{
			// A web link is set to the external HTML wrapper type up front; data is then replaced
			// so the matching below resolves to the same type again.
			resourceVo.setType(LinkVO.LinkType.EXTERNAL_HTML_WRAP);
			data = LinkVO.LinkType.EXTERNAL_HTML_WRAP.toString();
		}

		// Only one of the two substrings is removed: "external_" if present, otherwise "zoom". The
		// rest is compared, so "external_abc" is matched as "abc".
		if (data.contains("external_"))
		{
			data = data.replace("external_", "").trim();
		}
		else if (data.contains("zoom"))
		{
			data = data.replace("zoom", "").trim();
		}

		// The branches are checked in order, and the first case-insensitive match sets the type,
		// so a string that matches two entries takes the earlier one.
		if (LinkVO.LinkType.ACTIVITY.toString().equalsIgnoreCase(data))
		{
			resourceVo.setType(LinkVO.LinkType.ACTIVITY);
		}
		else if (LinkVO.LinkType.ACTIVITY_INJECTION.toString().equalsIgnoreCase(data))
		{
			resourceVo.setType(LinkVO.LinkType.ACTIVITY_INJECTION);
		}
		else if (LinkVO.LinkType.ANIMATIONS.toString().equalsIgnoreCase(data))
		{
			resourceVo.setType(LinkVO.LinkType.ANIMATIONS);
		}
		else if (LinkVO.LinkType.AUDIO.toString().equalsIgnoreCase(data))
		{
			resourceVo.setType(LinkVO.LinkType.AUDIO);
		}
		else if (LinkVO.LinkType.AUDIO_SP.toString().equalsIgnoreCase(data))
		{
			resourceVo.setType(LinkVO.LinkType.AUDIO_SP);
		}
		else if (LinkVO.LinkType.AUDIO_SYNC.toString().equalsIgnoreCase(data))
		{
			resourceVo.setType(LinkVO.LinkType.AUDIO_SYNC);
		}
		else if (LinkVO.LinkType.BUTTON.toString().equalsIgnoreCase(data))
		{
			resourceVo.setType(LinkVO.LinkType.BUTTON);
		}
		else if (LinkVO.LinkType.CHECKBOX.toString().equalsIgnoreCase(data))
		{
			resourceVo.setType(LinkVO.LinkType.CHECKBOX);
		}
		else if (LinkVO.LinkType.COMMENTS.toString().equalsIgnoreCase(data))
		{
			resourceVo.setType(LinkVO.LinkType.COMMENTS);
		}
		else if (LinkVO.LinkType.DOCUMENTS.toString().equalsIgnoreCase(data))
		{
			resourceVo.setType(LinkVO.LinkType.DOCUMENTS);
		}
		else if (LinkVO.LinkType.GLOSSARY.toString().equalsIgnoreCase(data))
		{
			resourceVo.setType(LinkVO.LinkType.GLOSSARY);
		}
		else if (LinkVO.LinkType.HTML_WRAP.toString().equalsIgnoreCase(data))
		{
			resourceVo.setType(LinkVO.LinkType.HTML_WRAP);
		}
		else if (LinkVO.LinkType.KITABOO_WIDGET.toString().equalsIgnoreCase(data))
		{
			resourceVo.setType(LinkVO.LinkType.KITABOO_WIDGET);
		}
		else if (LinkVO.LinkType.IMAGE.toString().equalsIgnoreCase(data))
		{
			resourceVo.setType(LinkVO.LinkType.IMAGE);
		}
		else if (LinkVO.LinkType.INPUT.toString().equalsIgnoreCase(data))
		{
			resourceVo.setType(LinkVO.LinkType.INPUT);
		}
		else if (LinkVO.LinkType.INTERACTIVE.toString().equalsIgnoreCase(data))
		{
			resourceVo.setType(LinkVO.LinkType.INTERACTIVE);
		}
		else if (LinkVO.LinkType.INTERNAL.toString().equalsIgnoreCase(data))
		{
			resourceVo.setType(LinkVO.LinkType.INTERNAL);
		}
		else if (LinkVO.LinkType.LINK.toString().equalsIgnoreCase(data))
		{
			resourceVo.setType(LinkVO.LinkType.LINK);
		}
		else if (LinkVO.LinkType.MULTIPLE_LINK.toString().equalsIgnoreCase(data))
		{
			resourceVo.setType(LinkVO.LinkType.MULTIPLE_LINK);
		}
		else if (LinkVO.LinkType.PDF.toString().equalsIgnoreCase(data))
		{
			resourceVo.setType(LinkVO.LinkType.PDF);
		}
		else if (LinkVO.LinkType.QAACTIVITY.toString().equalsIgnoreCase(data))
		{
			resourceVo.setType(LinkVO.LinkType.QAACTIVITY);
		}
		else if (LinkVO.LinkType.RADIOBUTTON.toString().equalsIgnoreCase(data))
		{
			resourceVo.setType(LinkVO.LinkType.RADIOBUTTON);
		}
		else if (LinkVO.LinkType.RESOURCE.toString().equalsIgnoreCase(data))
		{
			resourceVo.setType(LinkVO.LinkType.RESOURCE);
		}
		else if (LinkVO.LinkType.TOC.toString().equalsIgnoreCase(data))
		{
			resourceVo.setType(LinkVO.LinkType.TOC);
		}
		else if (LinkVO.LinkType.VIDEO.toString().equalsIgnoreCase(data))
		{
			resourceVo.setType(LinkVO.LinkType.VIDEO);
		}
		else if (LinkVO.LinkType.WEB_ADDRESSES.toString().equalsIgnoreCase(data))
		{
			resourceVo.setType(LinkVO.LinkType.WEB_ADDRESSES);
		}
		else if (LinkVO.LinkType.SLIDESHOW.toString().equalsIgnoreCase(data))
		{
			resourceVo.setType(LinkVO.LinkType.SLIDESHOW);
		}
		else if (LinkVO.LinkType.YOUTUBESTREAMING.toString().equalsIgnoreCase(data))
		{
			resourceVo.setType(LinkVO.LinkType.YOUTUBESTREAMING);
		}
		else if (LinkVO.LinkType.KALTURASTREAMING.toString().equalsIgnoreCase(data))
		{
			resourceVo.setType(LinkVO.LinkType.KALTURASTREAMING);
		}
		else if (LinkVO.LinkType.SURVEY.toString().equalsIgnoreCase(data))
		{
			resourceVo.setType(LinkVO.LinkType.SURVEY);
		}
		else if (LinkVO.LinkType.JUMP_TO_BOOK.toString().equalsIgnoreCase(data))
		{
			resourceVo.setType(LinkVO.LinkType.JUMP_TO_BOOK);
		}
		else if (LinkVO.LinkType.EXTERNAL_DOCUMENTS.toString().equalsIgnoreCase(data))
		{
			resourceVo.setType(LinkVO.LinkType.EXTERNAL_DOCUMENTS);
		}
		else if (LinkVO.LinkType.EXTERNAL_HTML_WRAP.toString().equalsIgnoreCase(data))
		{
			resourceVo.setType(LinkVO.LinkType.EXTERNAL_HTML_WRAP);
		}
		else if (LinkVO.LinkType.STANDALONE_INSTRUCTION.toString().equalsIgnoreCase(data))
		{
			resourceVo.setType(LinkVO.LinkType.STANDALONE_INSTRUCTION);
		}
		else if (LinkVO.LinkType.VIMEO_VIDEO.toString().equalsIgnoreCase(data))
		{
			resourceVo.setType(LinkVO.LinkType.VIMEO_VIDEO);
		}
		// If resource is Web Address, set type to External Html Wrapper
		else if (LinkVO.LinkType.EXTERNAL_WEB_LINK.toString().equalsIgnoreCase(data) || LinkVO.LinkType.WEB_ADDRESSES.toString().contains(data))
		{
			resourceVo.setType(LinkVO.LinkType.EXTERNAL_HTML_WRAP);
		}
		else
		{
			// NONE makes the caller drop the resource.
			resourceVo.setType(LinkVO.LinkType.NONE);
		}

	}

	/**
	 * Gets the all pages.
	 *
	 * @param book the book
	 * @return the all pages
	 * @Description This Method Fetch the Pages from Player DB Page Table and Return ArrayList
	 */
	public ArrayList<UserPageVO> getAllPages(IBook book)
	{
		Cursor cursor = null;

		String qry;
		ArrayList<UserPageVO> userPageList = new ArrayList<UserPageVO>();

		// With chapter access set, its first and last characters are dropped and the rest becomes
		// the IN list; for example "[3, 5]" becomes "3, 5", which limits pages to chapters with
		// access_id 3 or 5.
		if (book.getBookChapterAccess() != null && !book.getBookChapterAccess().isEmpty())
			qry = "select * From Page where Page.chapterID IN( SELECT Chapter.chapterID from Chapter where Chapter.access_id IN(" + book.getBookChapterAccess().substring(1, book.getBookChapterAccess().length() - 1) + "))";
		else
			qry = "SELECT   " + "Page.displayNum, " + /* displayNum */
			" Page.pageID, " + /* pageID */
			" Chapter.chapterID, " + /* fetch chapterID */
			" Chapter.title " + /* fetch title */
			"FROM " + " Page " + /* from pages table */
			" INNER JOIN Chapter ON (Page.chapterID = Chapter.chapterID)";/* inner join with chapter */

		try
		{
			// Both query shapes are read by column name, so the loop below is shared.
			cursor = getDatabase().rawQuery(qry, null);
			if (cursor.moveToFirst())
			{
				do
				{
					UserPageVO pvo = new UserPageVO();
					pvo.setPageID(cursor.getInt(cursor.getColumnIndex("pageID")));
					pvo.setFolioID(cursor.getString(cursor.getColumnIndex("displayNum")));
					// chapterID is read as a string and parsed to an int.
					pvo.setChapterID(Integer.parseInt(cursor.getString(cursor.getColumnIndex("chapterID"))));
					pvo.setChapterName(cursor.getString(cursor.getColumnIndex("title")));
					userPageList.add(pvo);
				}
				while (cursor.moveToNext());
			}
		}
		catch (Exception e)
		{
			if (cursor != null)
				cursor.close();
		}
		finally
		{
			// Any exception ends the loop and returns the pages read so far.
			if (cursor != null)
				cursor.close();
		}
		return userPageList;
	}

	/**
	 * Gets the search list.
	 *
	 * @param keyword the keyword
	 * @return the search list
	 * @Description Get Text data from Search table from DB based on keyword and convert into SearchItemVO and return ArrayList
	 */
	public ArrayList<SearchItemVO> getSearchList(String keyword)
	{
		ArrayList<SearchItemVO> searchList = new ArrayList<SearchItemVO>();

		// The keyword is bound with % on both sides, so any page text containing it matches.
		String qry = "SELECT Search.pageNum, Search.pageText,p.displayNum ,c.title FROM page p,Chapter c, Search where p.pageID=Search.pageNum and p.chapterID=c.chapterID and " + " Search.pageText LIKE ? order by 'p.displayNum'";
		Cursor cursor = null;
		try
		{
			// A keyword that contains % or _ works as a LIKE wildcard here.
			cursor = getDatabase().rawQuery(qry, new String[]{"%" + keyword + "%"});
			if (cursor.moveToFirst())
			{
				do
				{
					// The match is checked again in Java, case-insensitively, so rows that LIKE
					// returned but that do not contain the keyword are left out.
					if (cursor.getString(1).toLowerCase().indexOf((keyword.toLowerCase())) != -1)
					{
						SearchItemVO vo = new SearchItemVO();
						vo.set_pageNumber(cursor.getString(0));
						// Text longer than 150 characters is cut to the keyword plus up to 50
						// characters on each side.
						vo.set_pageTextData(getTrimmedData(cursor.getString(1), keyword, 50, 150));
						vo.set_displayNumber(cursor.getString(2));
						vo.set_chapterName(cursor.getString(3));
						searchList.add(vo);
					}
					else
					{
						Log.d("", "");
					}
				}
				while (cursor.moveToNext());
			}
		}
		catch (Exception e)
		{
			Log.d("", "");
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null && !cursor.isClosed())
				cursor.close();

		}
		return searchList;
	}

	/**
	 * Get all text data which contains blow fish base encrypted string and convert into original format and set it back to DB.
	 */
	public long getSearchBlowfistText()
	{
		// Declared final so the worker thread can read the fetched rows and fill the results list.
		final ArrayList<String[]> encryptedString = new ArrayList<String[]>();
		final ArrayList<String[]> decryptedStrings = new ArrayList<String[]>();

		String qry;
		Cursor searchTableCursor = null;
		try
		{
			// Only rows whose text contains the "$:$" marker are fetched; each is kept as
			// [pageText, searchID].
			qry = "SELECT Search.pageText, Search.searchID  from Search WHERE pageText LIKE '%$:$%'";
			searchTableCursor = getDatabase().rawQuery(qry, null);
			if (searchTableCursor.moveToFirst())
			{
				do
				{
					String[] values = new String[2];
					values[0] = searchTableCursor.getString(0);
					values[1] = searchTableCursor.getString(1);
					encryptedString.add(values);
				}
				while (searchTableCursor.moveToNext());
			}
		}
		catch (Exception e)
		{
			Log.d("", "");
			e.printStackTrace();
		}
		finally
		{
			if (searchTableCursor != null && !searchTableCursor.isClosed())
				searchTableCursor.close();

		}

		if (encryptedString.size() > 0)
		{
			// Decryption runs on a new thread, and the database update is posted back to the UI
			// thread, which requires _context to be an Activity. The method returns 0 at once,
			// before any row is updated.
			new Thread(new Runnable()
			{
				String mainString, blowFishString, baseString;

				@Override
				public void run()
				{
					for (String[] data : encryptedString)
					{
						mainString = data[0];
						// For "abc$:$XYZ$:$def", the segment XYZ is taken from between the markers
						// and decrypted, the markers are removed to give "abcXYZdef", and then XYZ
						// is replaced by the plain text. If decryption fails, the segment is
						// replaced by an empty string.
						blowFishString = convertStringTOBlowfish(mainString);
						baseString = convertBlowFishToBaseString(blowFishString);

						mainString = mainString.replace("$:$", "");
						mainString = mainString.replace(blowFishString, baseString);
						// The rewritten text is paired with its searchID for the UPDATE.
						decryptedStrings.add(new String[]{mainString, data[1]});
					}
					if (decryptedStrings.size() > 0)
					{
						((Activity) _context).runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								updateSearchTableForBlowFistText(decryptedStrings);
							}
						});
					}
				}
			}).start();

		}
		return 0;
	}

	/**
	 * Updates 'Search' DB Table after Blow fist text conversions
	 */
	public void updateSearchTableForBlowFistText(ArrayList<String[]> decryptedStrings)
	{
	    // Uses the handler's connection and closes that database in finally; mDatabase is not
	    // affected.
	    SQLiteDatabase db = dbObject.getWritableDatabase();
		// The statement is compiled once and reused for every row; bindings are cleared after each
		// execute.
		SQLiteStatement updateEntry = db.compileStatement("UPDATE Search SET pageText = ? " + " WHERE searchID = ?");
		// All rows are written in one transaction: an exception skips setTransactionSuccessful, so
		// endTransaction rolls back every update.
		db.beginTransaction();
		try
		{
			for (String[] data : decryptedStrings)
			{
				updateEntry.bindString(1, data[0]);
				// The searchID string is parsed as an int before being bound as a long.
				updateEntry.bindLong(2, Integer.parseInt(data[1]));
				updateEntry.execute();
				updateEntry.clearBindings();
			}
			db.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			db.endTransaction();
			db.close();
			updateEntry.close();
		}
	}

	/**
	 * Convert string to blow fish format string
	 * 
	 * @param BlowFistString text with the encrypted part wrapped in "$:$" markers
	 * @return the encrypted part between the markers
	 */
	public String convertStringTOBlowfish(String BlowFistString)
	{
		// The markers become "@" and the second piece is returned: "a$:$b$:$c" gives "b". An "@"
		// already in the text also splits it, and text with no marker throws
		// ArrayIndexOutOfBoundsException.
		BlowFistString = BlowFistString.replace("$:$", "@");
		return BlowFistString.split("@")[1];
	}

	/**
	 * Decrypt base64 encoded blow fish text
	 * 
	 * @param blowFishString base64 encoded encrypted text
	 * @return the decrypted text, or an empty string on failure
	 */
	public String convertBlowFishToBaseString(String blowFishString)
	{
		try
		{
			Cipher c;
			String baseString = "";
			String key = "BLOWFISH_KEY";
			byte[] bytes = null;
			// The key bytes come from the string in the platform's default charset, and the cipher
			// uses the provider's default mode and padding for "Blowfish".
			SecretKeySpec kkk = new SecretKeySpec(key.getBytes(), "Blowfish");
			c = Cipher.getInstance("Blowfish");
			c.init(Cipher.DECRYPT_MODE, kkk);

			// The input is Base64-decoded before decryption; bad Base64 or bad padding ends in the
			// catch, which returns an empty string.
			byte[] encryptedData2 = Base64.decode(blowFishString, Base64.DEFAULT);
			bytes = c.doFinal(encryptedData2);
			baseString = new String(bytes);

			return baseString;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * This function will return string from text, based on
	 * 
	 * @param text
	 *            : actual text
	 * @param keyword
	 *            : keyword to search
	 * @param surroundingWordCount
	 *            : surrounding word count
	 * @param maxLetterCount
	 *            : if string length is more than maxletter count then return matched string with surrounding word only
	 * @return matched string
	 */
	private String getTrimmedData(String text, String keyword, int surroundingWordCount, int maxLetterCount)
	{
		// Text of 150 characters or less is returned unchanged. For longer text with the keyword
		// at index 120 and a count of 50, front is text[70,120) and back is the next 50 characters
		// after the keyword.
		if (text.length() > maxLetterCount)
		{
			String front = "";
			// Callers pass text that contains the keyword; if it is absent, front stays empty and
			// back starts at keyword.length() - 1.
			if (text.toLowerCase().indexOf(keyword.toLowerCase()) != -1)
			{
				if (text.toLowerCase().indexOf(keyword.toLowerCase()) > surroundingWordCount)
				{
					front = text.substring(text.toLowerCase().indexOf(keyword.toLowerCase()) - surroundingWordCount, text.toLowerCase().indexOf(keyword.toLowerCase()));
				}
				else
				{
					front = text.substring(0, text.toLowerCase().indexOf(keyword.toLowerCase()));
					// When the keyword starts the text, front becomes one space, so the later cut
					// at the first space removes only that space and not the keyword.
					if (front.equals(""))
						front = " ";
				}
			}

			String back = text.substring(text.toLowerCase().indexOf(keyword.toLowerCase()) + keyword.length());
			if (back.length() > surroundingWordCount)
			{
				back = back.substring(0, surroundingWordCount);
			}
			// The keyword is put back in the caller's casing, not the casing found in the text.
			text = front + keyword + back;

			// drop the partial words at both ends
			if (text.contains(" "))
			{
				// Cuts up to the first space and from the last space, so words split by the
				// 50-character limits are dropped at both ends.
				text = text.substring(text.indexOf(" ") + 1);
			}
			if (text.contains(" "))
			{
				text = text.substring(0, text.lastIndexOf(" "));
			}
		}
		return text;
	}

	/**
	 * Update search table for fts.
	 */
	public boolean updateSearchTableForFTS()
	{
		// FTS3 virtual table holding one row per page, with all of that page's words joined by
		// spaces.
		String qry1 = "CREATE VIRTUAL TABLE TextSearch Using fts3(pageID integer, text Text)";
		// For each Page row, the page's PdfExtract words are concatenated with a space as the
		// separator.
		String qry = "INSERT INTO TextSearch SELECT Page.pageID AS pageID, "
				+ "(SELECT GROUP_CONCAT( PdfExtract.wordText, ' ') FROM PdfExtract WHERE PdfExtract.pageID = Page.pageID ORDER BY wordID) AS text " + " FROM Page;";
		try
		{
			// The table is dropped and rebuilt, so each call fully repopulates it rather than
			// appending.
			recreateTable(getDatabase(), "TextSearch", qry1);
			SQLiteStatement sqliteStatementSearch = getDatabase().compileStatement(qry);
			sqliteStatementSearch.execute();
		}
		catch (Exception e)
		{
			if (Constants.IS_DEBUG_ENABLED)
				e.printStackTrace();
		}
		finally
		{
			// Only the handler's connection is closed; the table was built through mDatabase,
			// which stays open. The method returns true even when the rebuild failed.
			dbObject.close();
		}

		return true;
	}

	/**
	 * Recreate table.
	 *
	 * @param db      the db
	 * @param tblName the tbl name
	 * @param qry     the qry
	 * @Desc Destroy and recreate Search Table
	 */
	private void recreateTable(SQLiteDatabase db, String tblName, String qry)
	{
		try
		{
			// If DROP fails, for example because the table does not exist yet, the catch runs the
			// CREATE alone; a CREATE failure there propagates to the caller.
			db.execSQL("DROP TABLE " + tblName);
			db.execSQL(qry);
		}
		catch (Exception e)
		{
			db.execSQL(qry);
		}
	}

	/**
	 * Returns the WordRectVO for all the Word of the Page.
	 * 
	 * @param pageID the page id
	 * @return the all words on page
	 */
	public ArrayList<WordRectVO> getAllWordsOnPage(int pageID)
	{
		Cursor cursor = null;
		// Each PdfExtract row of the page becomes nine fields joined by "_#_#_", and all rows are
		// joined by "###" into one string; pageID is an int, so concatenating it into the SQL is
		// exact.
		String tempString = "select group_concat(tblconcat.club,'###') from (select paraID || '_#_#_' || lineID|| '_#_#_'||lineY|| '_#_#_'||lineH|| '_#_#_'||wordID|| '_#_#_'||wordX|| '_#_#_'||wordW|| '_#_#_'||wordText|| '_#_#_'||pageID club" +
				" from PdfExtract WHERE pageID ='" + pageID + "') tblconcat ";
		String strWordDetails[] = new String[1];
		ArrayList<WordRectVO> listOfWords = new ArrayList<WordRectVO>();
		// read all word data of the page as one concatenated string
		try
		{
			cursor = getDatabase().rawQuery(tempString, null);
			if (cursor.moveToFirst())
			{
				do
				{
					// The aggregate query yields one row; its value is null when the page has no
					// words, and createWordInfoFromData then returns nothing.
					strWordDetails[0] = cursor.getString(0);
				}
				while (cursor.moveToNext());
			}
		}
		catch (Exception e)
		{
			if (cursor != null)
				cursor.close();
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		createWordInfoFromData(listOfWords, strWordDetails[0]);
		return listOfWords;
	}

	/**
	 * Create word info from data.
	 *
	 * @param listOfWords     the list of words
	 * @param strWordsDetails the str words details
	 * @Desc get all word and create word info object from given string
	 */
	private void createWordInfoFromData(ArrayList<WordRectVO> listOfWords, String strWordsDetails)
	{
		// Null or empty input leaves the list empty.
		if (TextUtils.isEmpty(strWordsDetails))
		{
			return;
		}

		// separating the details  
		String[] words = strWordsDetails.split("###");
		for(String strWord:words)
		{
			// Field order matches the SELECT: paraID, lineID, lineY, lineH, wordID, wordX, wordW,
			// wordText, pageID. A row that fails to parse is skipped, and the remaining rows are
			// still added.
			String[] strColoumnData = strWord.split("_#_#_");
			try
			{
				WordRectVO objWordRectVO = new WordRectVO();
				objWordRectVO.setParaID(Integer.parseInt(strColoumnData[0])); 
				objWordRectVO.setLineID(Integer.parseInt(strColoumnData[1]));
				objWordRectVO.setLineY(Float.parseFloat(strColoumnData[2]));
				objWordRectVO.setLineH(Float.parseFloat(strColoumnData[3]));
				objWordRectVO.setWordID(Integer.parseInt(strColoumnData[4]));
				objWordRectVO.setWordX(Float.parseFloat(strColoumnData[5]));
				objWordRectVO.setWordWidth(Float.parseFloat(strColoumnData[6]));
				objWordRectVO.setWordText(strColoumnData[7]);
				objWordRectVO.setPageID(Integer.parseInt(strColoumnData[8]));
				// Updating the rectangle data
				float leftX = objWordRectVO.getWordX();
				float bottomY = objWordRectVO.getLineY();
				float rightX = objWordRectVO.getWordX() + objWordRectVO.getWordWidth();
				float topY = objWordRectVO.getLineY() - objWordRectVO.getLineH();
				objWordRectVO.setRect(new RectF(leftX, topY, rightX, bottomY));
				
				listOfWords.add(objWordRectVO);
			}
			catch (NumberFormatException e)
			{
				e.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Create WordRectVO from DB for Search Highlight Rectangle
	 * 
	 * @param searchText the search text
	 * @param pageID     the page id
	 * @return the pdf extract for search highlight record
	 */
	public ArrayList<WordRectVO> getPdfExtractForSearchHighlightRecord(String searchText, int pageID)
	{
		ArrayList<WordRectVO> list = new ArrayList<WordRectVO>();
		Cursor cursor = null;
		// The original word count, including duplicates, is used below to decide how many
		// consecutive rows form one match.
		int tempLen = searchText.split(" ").length;
		String temp = "";
		try
		{
			// removeDuplicates joins the distinct words with "-": "the cat the" becomes "the-cat",
			// so temparr has 2 entries and count is 3 - 2 = 1.
			temp = removeDuplicates(searchText, " ");
			byte b[] = temp.getBytes("UTF-8");
			temp = new String(b, "UTF-8");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			temp = "";
		}
		String[] temparr = temp.split("-");
		int count = tempLen - temparr.length;
		String qry;
		String[] selectionArgs;
		boolean flag = true;
		// Single-word search: every word on the page containing the text is returned as its own
		// rectangle.
		if (temparr.length == 1)
		{
			qry = "select *  FROM PdfExtract where (wordText like ?) AND pageID = " + pageID + ";";
			selectionArgs = new String[]{"%" + temp + "%"};
			flag = false;
		}
		else
		{
			// Multi-word search: each row whose wordText ends with the first word is grouped with
			// the rows that follow it by rowID, and each group's columns are concatenated with
			// spaces.
			qry = "  select * from  (select group_concat(wordID,\" \") as wordids, " + "group_concat(lineH,\" \") as lineH, " + "group_concat(wordX,\" \") as wordx, group_concat(lineY,\" \") as wordy, "
					+ "group_concat(wordW,\" \") as wordw, group_concat(wordText,\" \") as wordText,group_concat(lineY,\" \") as lineY, " + "group_concat(lineID,\" \") as lineID, group_concat(paraID,\" \") as paraID "
					+ "from PdfExtract p1, " + "(select rowID from PdfExtract where pageID=" + pageID + " " + "and wordText like ?" + ") as p2 where p1.rowID=p2.rowID or p1.rowID = (p2.rowID + 1)";
			selectionArgs = new String[]{"%" + temparr[0]};
			if (temparr.length > 1)
			{
				// The group spans as many rows as the original search has words (temparr.length +
				// count). For "red car" that is 2, so the loop adds nothing; a third word adds "or
				// p1.rowID = (p2.rowID +2)".
				for (int i = 2; i < (temparr.length + count); i++)
					qry = qry + " or p1.rowID = (p2.rowID +" + i + ") ";
				// The outer filter keeps only groups whose joined text contains the whole search
				// text.
				qry = qry + " group by p2.rowID)" + " where wordText like ?";
				selectionArgs = new String[]{"%" + temparr[0], "%" + searchText + "%"};
			}
		}
		try
		{
			cursor = getDatabase().rawQuery(qry, selectionArgs);
			if (cursor.moveToFirst())
			{
				do
				{
					String[] wordIdArr;
					String[] wordHeightArr;
					String[] wordWidthArr;
					String[] rectXArr;
					String[] wordTextArr;
					String[] linhYArr;
					String[] lineIdArr;
					String[] paraIDArr;

					if (flag == false)
					{
						// Positions 2, 3, 5, 6 and 7 are read from a SELECT * row, so this depends
						// on PdfExtract's column order.
						String wordText = cursor.getString(7);
						WordRectVO objWordRectVO = new WordRectVO();
						float rectBlockLineY = Float.parseFloat(cursor.getString(2));// lineY
						float rectBlockLineH = Float.parseFloat(cursor.getString(3));// lineH
						float rectBlockWordX = Float.parseFloat(cursor.getString(5));// wordX
						float rectBlockWordW = Float.parseFloat(cursor.getString(6));// wordW
						objWordRectVO.setLineH(rectBlockLineH);
						objWordRectVO.setLineY(rectBlockLineY);
						objWordRectVO.setPageID(pageID);
						objWordRectVO.setWordText(wordText);
						// Same rectangle rule as createWordInfoFromData: the top is lineY minus
						// lineH, and the bottom is lineY.
						objWordRectVO.setRect(new RectF(rectBlockWordX, rectBlockLineY - rectBlockLineH, rectBlockWordX + rectBlockWordW, rectBlockLineY));
						list.add(objWordRectVO);
					}
					else
					{
						wordIdArr = cursor.getString(0).split(" ");
						wordHeightArr = cursor.getString(1).split(" ");
						rectXArr = cursor.getString(2).split(" ");
						wordWidthArr = cursor.getString(4).split(" ");
						wordTextArr = cursor.getString(5).split(" ");
						linhYArr = cursor.getString(6).split(" ");
						lineIdArr = cursor.getString(7).split(" ");
						paraIDArr = cursor.getString(8).split(" ");
						// One rectangle per word of the group, carrying only pageID and the
						// rectangle; a group with fewer values than the word count throws and ends
						// the loop.
						for (int i = 0; i < (temparr.length + count); i++)
						{
							WordRectVO objWordRectVO = new WordRectVO();
							float left = Float.parseFloat(rectXArr[i]);
							float top = Float.parseFloat(linhYArr[i]) - Float.parseFloat(wordHeightArr[i]);
							float right = Float.parseFloat(rectXArr[i]) + Float.parseFloat(wordWidthArr[i]);
							float bottom = Float.parseFloat(linhYArr[i]);
							objWordRectVO.setPageID(pageID);
							objWordRectVO.setRect(new RectF(left, top, right, bottom));
							list.add(objWordRectVO);
						}
					}
				}
				while (cursor.moveToNext());
			}
		}
		catch (Exception e)
		{
			// On failure the rectangles built so far are returned.
			if (cursor != null && !cursor.isClosed())

				cursor.close();
		}

		finally
		{
			if (cursor != null && !cursor.isClosed())

				cursor.close();
		}
		return list;
	}

	/**
	 * Remove duplicates.
	 *
	 * @param text  the text
	 * @param regex the regex
	 * @return the string
	 */
	private String removeDuplicates(String text, String regex)
	{
		List<String> itemsList = new ArrayList<String>();
		String[] items = text.split(regex);
		StringBuilder outputStringBuilder = new StringBuilder();
		for (int i = 0; i < items.length; i++)
		{
			// A single item returns the text unchanged, so single-word searches keep their
			// original form with no "-" joining.
			if (items.length == 1)
			{
				return text;
			}
			// Words are kept in order of first appearance; each is prefixed with '-', and
			// substring(1) removes the leading one.
			if (!itemsList.contains(items[i]))
			{
				itemsList.add(items[i]);
				outputStringBuilder.append('-');
				outputStringBuilder.append(items[i]);
			}
		}
		return outputStringBuilder.substring(1);
	}

	/**
	 * return all word level data for Particular linkID
	 */
	public ArrayList<AudioSyncWordInfo> getAllSyncInfoForLinkID(long linkID)
	{
		final ArrayList<AudioSyncWordInfo> infos = new ArrayList<AudioSyncWordInfo>();

		// linkID is a long concatenated into the SQL, so no quoting is involved.
		final String sqlForWord = "SELECT * FROM AudioSync WHERE linkID = " + linkID + ";";
		Cursor cursor = null;
		try
		{
			cursor = getDatabase().rawQuery(sqlForWord, null);
			if (cursor.moveToFirst())
			{
				do
				{
					AudioSyncWordInfo info = new AudioSyncWordInfo();
					// Each AudioSync row is converted by AudioSyncWordInfo itself, which reads the
					// cursor at its current position.
					info.readAudioSyncRow(cursor);
					infos.add(info);
				}
				while (cursor.moveToNext());
			}
		}
		catch (Exception e)
		{
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		finally
		{
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return infos;
	}

	/**
	 * return all Line level data for Particular linkID
	 */
	public ArrayList<AudioSyncWordInfo> getAllSyncLineInfoForLinkID(long linkID)
	{
		final ArrayList<AudioSyncWordInfo> resultList = getAllSyncInfoForLinkID(linkID);
		final ArrayList<AudioSyncWordInfo> lineList = new ArrayList<AudioSyncWordInfo>();
		try
		{
			// Compare StartPhase and End Phase and prepare line in such a way
			// that it will have max. line width in rectangle
			AudioSyncWordInfo line = null;
			RectF rect = null;
			for (AudioSyncWordInfo cMOAnswerVO : resultList)
			{
				// A "start" row opens a line with its start point, left, right and bottom edges;
				// rows with an empty status are ignored.
				if (cMOAnswerVO.groupStatus.equalsIgnoreCase("start"))
				{
					line = new AudioSyncWordInfo();
					rect = new RectF();
					line.startPoint = cMOAnswerVO.startPoint;
					rect.bottom = cMOAnswerVO.rectWord.bottom;
					rect.left = cMOAnswerVO.rectWord.left;
					rect.right = cMOAnswerVO.rectWord.right;
					line.groupStatus = cMOAnswerVO.groupStatus;
				}
				else if (cMOAnswerVO.groupStatus.equalsIgnoreCase(""))
				{
					continue;
				}
				else if (cMOAnswerVO.groupStatus.equalsIgnoreCase("end"))
				{
					// The closing word sets the right and top edges and the end point: a start
					// word with left 10, right 40 and bottom 100, followed by an end word with
					// right 200 and top 88, gives RectF(10, 88, 200, 100).
					rect.right = cMOAnswerVO.rectWord.right;
					rect.top = cMOAnswerVO.rectWord.top;
					line.endPoint = cMOAnswerVO.endPoint;
					line.rectWord = rect;
					line.groupStatus = cMOAnswerVO.groupStatus;
					// An "end" with no earlier "start" finds line null and throws; the empty catch
					// then returns the lines completed so far.
					lineList.add(line);
				}
				else if (cMOAnswerVO.groupStatus.equalsIgnoreCase("word"))
				{
					// create and add lineVO if group status is word means line
					// has only one word
					line = new AudioSyncWordInfo();
					rect = new RectF();
					line.groupStatus = cMOAnswerVO.groupStatus;
					line.startPoint = cMOAnswerVO.startPoint;
					rect.bottom = cMOAnswerVO.rectWord.bottom;
					rect.left = cMOAnswerVO.rectWord.left;
					rect.right = cMOAnswerVO.rectWord.right;
					rect.top = cMOAnswerVO.rectWord.top;
					line.endPoint = cMOAnswerVO.endPoint;
					line.rectWord = rect;
					lineList.add(line);
				}
			}
		}
		catch (Exception e)
		{
		}

		return lineList;
	}

	/**
	 * @return the player database opened from the configured path
	 */
	private SQLiteDatabase getDatabase()
	{
		// The flags set no read-only bit, so the database opens read/write (OPEN_READWRITE is 0),
		// without installing localized collators.
		if (mDatabase == null || !mDatabase.isOpen())
			mDatabase = SQLiteDatabase.openDatabase(mDbPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		return mDatabase;
	}

	/**
	 * Maps each pageID to its displayNum; if a pageID appears twice, the later row wins.
	 */
	public HashMap<Integer,String> getFolioAndPageIDMapping(){
		HashMap<Integer,String> hashMap = new HashMap<Integer,String>();
		Cursor cursor = null;
		try {
			cursor = getDatabase().rawQuery("SELECT * FROM Page;",null);
			// On a fresh cursor moveToNext moves to the first row, just as moveToFirst would.
			if(cursor.moveToNext()){
				do{
					hashMap.put(cursor.getInt(cursor.getColumnIndex("pageID")),cursor.getString(cursor.getColumnIndex("displayNum")));
				}while (cursor.moveToNext());
			}
		}catch (Exception e){
			// On failure the map holds the pages read before the exception.
			if(Constants.IS_DEBUG_ENABLED)
				e.printStackTrace();
		}
		return hashMap;
	}
}
