package com.rentalio.database.interfaces;

import android.content.Context;
import android.util.Pair;

import com.rentalio.database.datamodel.AudioSyncWordInfo;
import com.rentalio.database.datamodel.BookMarkVO;
import com.rentalio.database.datamodel.CBMDetailsVo;
import com.rentalio.database.datamodel.FecthCollaborationDataVO;
import com.rentalio.database.datamodel.FetchTeacherAnnotationVO;
import com.rentalio.database.datamodel.HighlightVO;
import com.rentalio.database.datamodel.JWTokenResponseVO;
import com.rentalio.database.datamodel.LinkVO;
import com.rentalio.database.datamodel.PageTrackingVO;
import com.rentalio.database.datamodel.BrivatecVO;
import com.rentalio.database.datamodel.PushNotificationData;
import com.rentalio.database.datamodel.RefreshCollectionVo;
import com.rentalio.database.datamodel.ScormVO;
import com.rentalio.database.datamodel.SearchItemVO;
import com.rentalio.database.datamodel.TableOfContentVO;
import com.rentalio.database.datamodel.UserChapterVO;
import com.rentalio.database.datamodel.UserPageVO;
import com.rentalio.database.datamodel.UserPartnerMapping;
import com.rentalio.database.datamodel.WordRectVO;
import com.rentalio.kitaboo.constants.listener.IDBActionCompleteListener;
import com.rentalio.kitaboocloud.datamodel.UGCFetchResponseObject;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IUser;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This contract covers both the bookshelf database and the database of the book open in the
 * player, so it uses many overloads and near-identical names. Check the exact parameter list
 * before picking a method, since the compiler picks an overload by argument types alone.
 */
public interface IDBManager {

	/**
	 * this method will close the sqlite database object..
	 */
	public void closeDatabase();

	/**
	 * Initialises the bookshelf database.
	 */
	public void initBookshelfDB(Context context);

	/**
	 * Initialises the database of the book opened in the player.
	 */
	public void initPlayerBookDB(Context context, String bookPath);

	/**
	 * Both parameters are plain Strings, so passing them in the wrong order still compiles.
	 * Callers must keep the declared order.
	 */
	public IUser getUserStatus(String authTokenString, String authtocen);

	/**
	 * Both this and getAllBookIdsByUserId return the full IBook type, so the return type does not
	 * tell a caller which fields are filled. Do not assume one result can stand in for the other.
	 */
	public ArrayList<IBook> getAllBooksByUserID(long userId);

	public ArrayList<IBook> getAllBookIdsByUserId(long userId);

	public IUser getDummyUserVO();

	/**
	 * This method return user details based on logged in userId.
	 * 
	 * @param userId
	 * @return IUser object return back
	 */
	public IUser getUserByID(long userId);

	/**
	 * This method is responsible for inserting into user table
	 * 
	 * @param userVO
	 *            IUSer instance need to pass so that its details is inserted
	 *            in db.
	 * @return return back p added if add successfully else 0.
	 */
	public long insertUser(IUser userVO);

	/**
	 * this method will update the db for logged in user or user ecposed
	 * themself as logged in user on mainfest.json file...
	 * 
	 * @param userVO
	 *            Instance of IUser in which its details are stored..
	 * @return return boolean..
	 */
	public boolean updateUser(IUser userVO);

	/**
	 * This method is used to set specified user as logged in user.
	 * 
	 * @param userId
	 * @return return true if successfully executed, false otherwise.
	 */
	public boolean logInUserByID(long userId);

	/**
	 * this method will return logged in user in data base..
	 * 
	 * @return Iuser instance is return back.
	 */
	public IUser getLogInUserVO();

	/**
	 * The result is an int, while the IDs are long. Callers get a count-like value, not a record.
	 */
	public int getNewNoteShareData(long userId, long ugcProductID);

	/**
	 * The book is identified by an ebookId here, not a bookId. The two are different keys in this
	 * interface, so do not mix them up.
	 */
	public boolean getBookDownloadStatus(long userId, long ebookId);

	/**
	 * Checks user exists in DB with mail id
	 * 
	 * @param iUserID
	 * @return
	 */
	public IUser isAnyUserExist(String iUserID);

	/**
	 * This method is used to update user token by provided user id
	 * 
	 * @param userVO
	 * @return
	 */
	public boolean updateUserToken(IUser userVO);

	/**
	 * This method update book status to downloaded and when downloading is
	 * complete.
	 * 
	 * @param userId
	 * @param bookId
	 * @param status
	 *            set true when file is downloaded..
	 * 
	 */
	public void setBookDownloaded(long userId, long bookId, boolean status);

	/**
	 * Unlike logoutAllUsers, this takes one user ID. Callers that need every session cleared must
	 * use the other method.
	 */
	public boolean logoutUserByID(long userId);

	public boolean logoutAllUsers();

	/**
	 * this method will check is user i sexist in database or not..
	 * 
	 * @param userID
	 *            for this user have to check..
	 * @return return boolean
	 */
	public boolean isUserExist(long userID);

	/**
	 * It is called to insert books into dB for the user.
	 * 
	 * @param iBooks
	 *            List of IBook instances need to insert.
	 * @return true ifs sucessfully insert else false.
	 */
	public boolean insertBooks(ArrayList<IBook> iBooks);

	/**
	 * it removes the mapping of a book with a category for a user..
	 * 
	 * @param userId
	 *            Represents unique id of the user..
	 * @param bookId
	 *            id of the book whose mapping need to remove.
	 * @param categoryId
	 *            id of the category.
	 */
	public void deleteBookFromCategoryBookMappingTable(long userId,
			long bookId, long categoryId);

	/**
	 * deletes all the category from the database..
	 * 
	 * @return return true if completed successfully else return false
	 */
	public boolean deleteCategories(long userId);

	/**
	 * This method fetch all the books with their category for the library(bookshelf)
	 * 
	 * @param userId
	 *            This parameter represents the current logged in user's id.
	 * @return This method returns book to category mapping for user.
	 */
	public Hashtable<Long, Long> getBooksWithCategory(long userId);

	/**
	 * This method returns user category list for a user from database.
	 * 
	 * @param userId
	 *            representing unique id of the user
	 * @return this method return an aaray list of all categories..
	 */
	public ArrayList<IUserCategory> getCategoriesForUser(long userId,
			String parentName);

	/**
	 * This returns all the books belonging to categories which are alphabet
	 * basked.
	 *
	 * @param userId
	 *            representing unique id of the user.
	 * @return represents list of the books array..
	 */
	public ArrayList<IUserCategory> getUserBooksWithCategory(long userId);

	/**
	 * This method is called to get UserBookVO for particular userId and bookId
	 * 
	 * @param userID
	 * @param ebookID
	 * @return
	 */
	public IBook getBooksByUserAndBookID(long userID, long ebookID);

	/**
	 * This method is called to get UserBookVO for particular userId and
	 * eBookId(not bookId)
	 * 
	 * @param userID
	 * @param eBookID
	 * @return
	 */
	public IBook getBooksByUserAndeBookID(long userID, long eBookID);

	/**
	 * this method will gteall eek books of a user..
	 * 
	 * @param userId
	 *            long type, it represent user id of a user..
	 * @return ArrayList<UserBookVO> type, it will return the list of eek books
	 *         of user..
	 */
	public ArrayList<IBook> getAllBooksByUserIDForSyncing(long userId);

	/**
	 * It is called to get recently views books lust for the library
	 * (bookshelf). This list is used to display in recently view section.
	 * 
	 * @param userId
	 *            represents current logged in user id.
	 * @return A list of all the recently added books.
	 */
	public ArrayList<IBook> getAllRecentlyViewedBooksByUserID(long userId);

	/**
	 * this method will insert user partner mapping id..
	 * 
	 * @param userId
	 *            id of the user..
	 * @param partnerId
	 *            Represents partnerId of user..
	 * @param userPartnerId
	 *            it represent userId of patner..
	 */
	public void insertUserPartnerMapping(long userId, String partnerId,
			long userPartnerId);

	/**
	 * this method will update the partner id and user parner id..
	 * 
	 * @param partnerId
	 *            String type, represent partner id of the user..
	 * @param userId
	 *            long type represent user id of a user..
	 * @param userPartnerId
	 *            String type representing user partner id..
	 */
	public void updateUserPartnerID(String partnerId, long userId,
			String userPartnerId);

	/**
	 * returns the books of the given user.
	 * 
	 * @param bookId
	 */
	public ArrayList<IBook> updatetedGetAllBooksByUserID(long bookId);

	/**
	 * inserts a category into the database..
	 * 
	 * @param className
	 *            An instance of String representing the category name need to
	 *            be inserted..
	 * @param userID
	 *            Represents unique id of logged in user.
	 * @return represents unique id cretaed for category after entering..
	 */
	public long insertCategory(String className, long userID);

	/**
	 * insert a book category mapping into category book mapping table..
	 * 
	 * @param defaultCategoryID
	 *            representing unique id of category
	 * @param eBookId
	 *            Unique Id of the book
	 */
	public long insertCategoryBookMapping(long defaultCategoryID, long eBookId);

	/**
	 * upadte existing category of a gicen book..
	 * 
	 * @param userId
	 *            represent unique user id to establish mapping.
	 * @param eBooId
	 *            IT is the unique id of book. to maintain mapping book id with
	 *            category id.
	 * @param categoryId
	 *            Representing unique id of the given category.
	 * @return true if successfully update else false.
	 */
	public boolean updateCategoryOfBook(long userId, long eBooId, long categoryId);

	/**
	 * this method will get category name based on the id of the category..if it
	 * is possible of the same..
	 * 
	 * @param categoryId
	 *            Representation of the categoryId..
	 * @return return the sttring rpesentation of category name
	 */
	public String getCategoryName(long categoryId);

	/**
	 * The category is looked up by name, not by ID. Two categories that share a name for the same
	 * user cannot be told apart through this call.
	 */
	public UserCategoryVO getCategoryObjForCategory(long userId, String categoryName);

	/**
	 * Method to get all the category of the user from the DB
	 * 
	 * @return ArrayList<CategoryVO> list of all the category of the user.
	 */
	public ArrayList<UserCategoryVO> getAllBooksByCategoryVoOfUserID(
			boolean categoryChangeable, ArrayList<IUserCategory> userCategoryList,
			ArrayList<IBook> bookList);

	/**
	 * numberof_collection is an int that limits or groups the result. Callers pass it alongside
	 * the same list types used by getAllBooksByCategoryVoOfUserID.
	 */
	public ArrayList<UserCategoryVO> getAllBooksByCategoryVoOfUserIDforRecentlyadded(
			ArrayList<IUserCategory> userCategoryList, ArrayList<IBook> bookList,
			int numberof_collection);

	/**
	 * Unlike the method above, no category list is passed. The grouping is built from bookList
	 * alone.
	 */
	public ArrayList<UserCategoryVO> getRecentlyViewedNDownloadedBooksInCategoryVO(
			ArrayList<IBook> bookList, int numberof_collection);

	/**
	 * this method keep on with filtered list of books to show on tab view
	 * 
	 * @param categoryChangeable
	 *            book is allowed to chaneg category or not flag
	 * @param userCategoryList
	 *            userCategoryList
	 * @param bookList
	 *            bookList
	 * @return ArrayList<UserCategoryVO>
	 */
	public ArrayList<UserCategoryVO> getCategoryWiseBookshelfCategoryVO(
			boolean categoryChangeable, ArrayList<IUserCategory> userCategoryList,
			ArrayList<IBook> bookList, int howToSort);

	/**
	 * this method keep on with filtered list of books to show on tab view for
	 * search screen
	 * 
	 * @param categoryChangeable
	 *            book is allowed to chaneg category or not flag
	 * @param userCategoryList
	 *            userCategoryList
	 * @param bookList
	 *            bookList
	 * @return ArrayList<UserCategoryVO>
	 */
	public ArrayList<UserCategoryVO> getCategoryWiseBookshelfSearchCategoryVO(
			boolean categoryChangeable, ArrayList<IUserCategory> userCategoryList,
			ArrayList<IBook> bookList);

	/**
	 * Method to get all sub category of the user from the DB
	 * 
	 * @param categoryName
	 *            category of which we are looking for sub-category
	 * @param bookList
	 *            book list result
	 * @return ArrayList<UserCategoryVO> list of all the subcategory for a
	 *         category of the user.
	 */
	public ArrayList<UserCategoryVO> getSubCategoryBooksByCategoryVoOfUserID(
			String categoryName, ArrayList<IBook> bookList,
			ArrayList<IUserCategory> userCategoryList);

	/**
	 * This method is used to get selected category book by that category object
	 * 
	 * @param categoryChangeable
	 * @param userCategory
	 * @param bookList
	 * @return
	 */
	public ArrayList<UserCategoryVO> getSelectedCategoryBooks(
			boolean categoryChangeable, IUserCategory userCategory,
			ArrayList<IBook> bookList);

	/**
	 * this method will insert the user categry id into the database..
	 * 
	 * @param parentCategoryList
	 *            list of UserCategory vo,, which is responsible for the
	 *            containings of columns..
	 */
	public void insertCategories(ArrayList<UserCategoryVO> parentCategoryList,
			long userId, String userCategoryName);

	/**
	 * this mehtod will insert all the subcategory into the databse...
	 * 
	 * @param subCategory
	 */
	public void insertSubCategories(ArrayList<UserCategoryVO> subCategory,
			long userId, String categoryName, String parentname);

	/**
	 * it will return the sub catgegories for its parents..
	 * 
	 * @param userId
	 * @param parentId
	 * @return
	 */
	public ArrayList<IUserCategory> getSubCategoriesForUser(long userId,
			String parentId, String parentCategoryName);

	/**
	 * it is get all eek books by the name of sub doscategory..
	 * 
	 * @param userId
	 *            long type represting unique id of user.
	 * @param subCategoryName
	 *            String type represent unique id of subcategory
	 * @param imParentCategory
	 * 
	 * @return arry list type
	 */
	public ArrayList<IBook> getAllBooksBySubCategoryNameANDUserID(long userId,
			String subCategoryName, String subcategoryId, String imParentCategory);

	/**
	 * it is get all book exccpt tat is recentkyu vied, elastic search and more
	 * inforbook
	 * 
	 * @param userId
	 *            Represting user id of a user..
	 * @param imParentCategory 
	 */
	public ArrayList<IBook> getAllBooksByUserIDExceptRecentlyViewedANDElasticSearchBooks(
			long userId, String imCategoryName, String imParentCategory);

	/**
	 * 
	 * @param userId
	 *            this is the user id of the particular user..
	 * @param categoryName
	 *            this is the categroy name present of all the ebooks.
	 * @return list of books present with a category name..
	 */
	public ArrayList<IBook> getAllBooksByCategoryNameANDUserID(long userId,
			String categoryName, String parentCategory);

	/**
	 * this method will get all the selected category books int the form of
	 * userccategoryvO list...
	 * 
	 * @param bookList
	 *            list of books
	 * @param userCategoryList
	 * @return return books selected on the basis of categories.
	 */
	public ArrayList<UserCategoryVO> getAllBooksByCategoryVoOfUserIDExplore(
			ArrayList<IUserCategory> userCategoryList, ArrayList<IBook> bookList);

	/**
	 * this method will get all the books for more tab...
	 * 
	 * @param userId
	 *            long id of the current logged user
	 * @return list of books in arraylist..
	 */
	public ArrayList<IBook> getAllMoreInfoVisitedBookList(long userId);

	/**
	 * This is keyed by eBookId only, with no user ID. The count is therefore not limited to one
	 * user by its signature.
	 */
	public int getBookMapingCount(long eBookId);

	/**
	 * 
	 * @param userId
	 *            long type representing unique user id of a user..
	 * @return return the type of the user..
	 */
	public String getUserType(long userId);

	/**
	 * it will set the isgeek book flag.....for moe info;
	 * 
	 * @param eBookId
	 *            represent eek books id.
	 * @return return boolean to show the updation is sucessful or falise,,.
	 */
	public boolean updateBookAsMoreInfoVisited(long eBookId);

	/**
	 * this method will return the book more info current stae..
	 * 
	 * @param eBookId
	 *            eek book id..
	 * @return return int type of current stae,,,
	 */
	public int getBookAsMoreInfoVisitedState(long eBookId);

	/**
	 * it will set the isgeek book flag.....for un markingl;
	 * 
	 * @param ebookId
	 *            represent eek books id.
	 * @return return boolean to show the updation is sucessful or falise,,.
	 */
	public boolean updateBookAsUnMarkAsMoreInfoVisited(long ebookId);

	/**
	 * The whole IBook is passed rather than an ID, so the caller must supply a populated book
	 * object.
	 */
	public boolean dragbookFromCategory(IBook selectedBook, long userId);

	/**
	 * The book is identified by bookId here, while getBookDownloadStatus uses ebookId. Use the key
	 * this signature names.
	 */
	public String getHashingValue(long userId, long bookId);

	/**
	 * The userIdValue, bookId and hashingvlaue parameters must match what getHashingValue and
	 * deleteHashingValue are called with. Otherwise a stored value cannot be read back or removed.
	 */
	public boolean insertHashingValue(long userIdValue, long bookId,
			String hashingvlaue);

	/**
	 * It is called to set recently viewed flag true on books when user Open any
	 * book.
	 * 
	 * @param ebookId
	 *            Identifier of the current book.
	 * @return true if updated else false.
	 */
	public boolean updateBookAsOpen(long ebookId);

	/**
	 * This is keyed by bookId alone. Any mapping it removes is not limited to one user by its
	 * parameters.
	 */
	public boolean removeUserCategoryMapping(long bookId);

	/**
	 * Both a bookId and a list of books are passed. The list names the entries to remove, so an
	 * empty list gives the call nothing to act on.
	 */
	public boolean removeUserBookMapping(long bookId, ArrayList<IBook> listNeedtoRemove);

	/**
	 * isRecentlyViewed sets how the inserted mappings are flagged. The same list with a different
	 * flag gives different rows.
	 */
	public boolean insertUserBookMapping(long bookId,
			ArrayList<IBook> recentlyViewedItemfromServer, boolean isRecentlyViewed);

	/**
	 * isUserSet is a boolean flag for the sync status being written. Callers choose between two
	 * states, not a value.
	 */
	public boolean updateRecentlyViewSyncStatusIntoUserMapping(long userId,
			ArrayList<IBook> booklist, boolean isUserSet);

	/**
	 * The two booleans are separate switches. Passing them in the wrong order compiles but asks
	 * for a different resource set.
	 */
	public ArrayList<UserChapterVO> getAllTableofResources(boolean isForKPRC,
			boolean isAssessView);

	/**
	 * No book ID is passed. This reads from the book database set up by initPlayerBookDB, so that
	 * database must be initialised first.
	 */
	public ArrayList<TableOfContentVO> getTableofContents();

	/**
	 * The return type is void, so any result is written into the passed IBook. Callers must keep
	 * that reference to see the change.
	 */
	public void setLocalBookFromDB(IBook book);

	/**
	 * The map key is an Integer and the value a String. Look-ups must use boxed int keys, because
	 * a Long key never matches.
	 */
	public HashMap<Integer, String> getFolioAndPageIDMapping(Context mContext,
			String serverID);

	/**
	 * This method provides word rect information related to a specific id
	 * 
	 * @param pageName
	 *            - page for which word rect is required
	 * @return - list of WordRectVO rect
	 */
	public ArrayList<WordRectVO> getAllWordsOnPage(int pageName);

	/**
	 * this is called to get the last visited page id from book.... if
	 * 
	 * @param bookId
	 *            represent book id
	 * @param userId
	 *            .. represent user id ..//..//
	 */
	public int getLastVisitedPageID(int bookId, int userId);

	/**
	 * this mehtod used for setting the last visited page id for book
	 * 
	 * @param bookId
	 * @param lastVisitedPageID
	 *            .. //..//..//..
	 */
	public boolean setLastVisitedPageID(int bookId, int lastVisitedPageID,
			int visitedPageID);

	/**
	 * This returns an int state rather than a boolean. Compare it against the values the
	 * implementation uses, not against true or false.
	 */
	public int getBookFavouriteState(long bookId);

	/**
	 * The ids are int here, while most of this interface uses long. Callers holding long ids must
	 * narrow them, and values beyond the int range would be cut.
	 */
	public String getLastVisitedPageIDForEpub(int lastVisitedPageID, int bookId);

	/**
	 * The String baseUrl comes first, followed by two ints. Swapping lastVisitedPageID and bookId
	 * still compiles.
	 */
	public boolean setLastVisitedPageIDForEpub(String baseUrl,
			int lastVisitedPageID, int bookId);

	/**
	 * this method will return the eBook Id based on the book id present in the
	 * kiatboodb.db of that book..
	 * 
	 * @param bookId
	 *            represent book id.
	 * @return return long represens unique eek book id.
	 */
	public long getEBookIdForBook(long bookId);

	/**
	 * This method increase like count for book in server
	 * 
	 * @param bookId
	 * @param likeCount
	 * @return
	 */
	public boolean increaseBookLikeCount(long bookId, int likeCount);

	/**
	 * userId is passed separately from UserSettingVO. The settings are stored under that ID,
	 * whatever the object carries.
	 */
	public void insertUserSettings(UserSettingVO userSettingVO, long userId);

	/**
	 * Only the auto-download flag can be changed through this call. Other settings need
	 * insertUserSettings.
	 */
	public boolean updateUserSetting(long userId, boolean autoDownload);

	/**
	 * The parameter is named userIdValue but holds the same user ID used by insertUserSettings.
	 */
	public UserSettingVO getUserSettings(long userIdValue);

	/**
	 * Like getBookLikeState, this returns an int keyed by bookId with no user ID.
	 */
	public int getLikeUserdata(long bookId);

	/**
	 * Every book in the list is inserted under the single parentCategoryName given.
	 */
	public boolean insertBooksWithBookParentCategoryName(
			ArrayList<IBook> userBooksDBList, String parentCategoryName);

	/**
	 * The result is an int state read by bookId. updateBookLikeState takes no value, so the new
	 * state is decided by the implementation.
	 */
	public int getBookLikeState(long bookId);

	/**
	 * No target state is passed. Callers cannot choose between like and unlike through this
	 * signature.
	 */
	public boolean updateBookLikeState(long bookId);

	/**
	 * The whole IBook is the input, so the fields written come from that object.
	 */
	public boolean updateBookInfo(IBook selectedBook);

	/**
	 * This method is called to manipulate the fib data..
	 * 
	 * @param linkVO
	 *            link whose data is updated..
	 * @param userId
	 *            user id of a user..
	 * @param bookId
	 *            represent book id ..
	 * @return return long if updated scessfully.
	 */
	public long manupulateFIBData(LinkVO linkVO, long userId, long bookId);

	/**
	 * This method is called to load the fib data int he ui.
	 *
	 * @param linkvo
	 *            link whose data is loaded..
	 * @param userId
	 *            user id of a user..
	 * @param bookId
	 *            represent book id ..
	 */
	public void loadUserinputData(LinkVO linkvo, long userId, long bookId);

	/**
	 * The wildcard return type means callers can read elements as IDrawableVO but cannot add to
	 * the list, except null. loadUserInput chooses whether user-entered data is included.
	 */
	public ArrayList<? extends IDrawableVO> getLinksForPage(String pageName, long userId,
			long bookId, boolean loadUserInput);

	/**
	 * Only collectionId is passed, so the book is not part of the key despite the method name.
	 */
	public boolean isCollectionAlreadyPresentInDBForThisBook(String collectionId);

	/**
	 * this method will give the count of categories for wrong service call
	 * 
	 * @param userId
	 *            represent a user id..
	 * @return return the categories coutn for wrong service..
	 */
	public long getEBookIdCount(long userId);

	/**
	 * This overload takes no arguments. deleteCategory(Context, long, long) below is a different
	 * operation with a boolean result.
	 */
	public void deleteCategory();

	/**
	 * This both updates and adds, so calling it twice with the same IDs should not be relied on to
	 * create two rows unless the implementation does so.
	 */
	public void updateOrAddBookIdCollectionCBMIdMappingTable(long bookId,
			long eBookId, String collectionId, String mdpBookId);

	/**
	 * eBookId and mdpBookId together identify the book. The result is a long book ID.
	 */
	public long getBookIdFromCBMId(long eBookId, String mdpBookId);

	/**
	 * Here categoryId comes before userId. The overload getBookByCategoryID(long, String, String)
	 * takes userId first, so keep the order straight.
	 */
	public ArrayList<IBook> getBookByCategoryID(long categoryId, long userId);

	/**
	 * parentCategoryName comes before categoryName. Both are Strings, so swapping them compiles.
	 */
	public ArrayList<IBook> getAllBooksByUserIDHavingPerticulerParentName(
			long userId, String parentCategoryName, String categoryName);

	/**
	 * This takes three names and three IDs. The two leading longs are the category and
	 * subcategory, then the bookId.
	 */
	public long insertSubCategoryBookMapping(long tempCategory,
			long tempSubcategory, long bookId, String subCategoryName,
			String categoryName, String parentCategoryName);

	/**
	 * it is called to get the subcategory id from the server....
	 * 
	 * @param categoryName
	 * @return
	 */
	public long getDefaultSubCategoryID(String categoryName,
			String subCategoryName, long userId, String parentCategoryName);

	/**
	 * this method will make an entry to cateoryBook mpping table..
	 * 
	 * @param categoryId
	 *            represent category id..
	 * @param bookTitle
	 *            represent book title..
	 * @param userId
	 *            .. represent user id ..
	 * @return .. return long unique id if created sucessfully else 0 ;
	 */
	public long insertCategoryBookMapping(long categoryId, String bookTitle,
			long userId);

	/**
	 * this will return the book id of a given book that is present in
	 * ActiveAndroidDB..
	 * 
	 * @param userId
	 *            represent user id ...
	 * @param bookTitle
	 *            represent book title
	 * @return return the book id taht is associated with book title for user
	 *         id...
	 */
	public long getBookIdFromBookTitle(long userId, String bookTitle);

	/**
	 * this method will get the category id of that user user,,,
	 * 
	 * @param userId
	 *            represent the user id ...
	 * @param parentCategoryName
	 *            represents the categroy name..
	 * @return return id of the category..
	 */
	public long getDefaultCategoryID(String parentCategoryName, long userId,
			String parentName);

	/**
	 * this method will get total count of booksof a particualr category..
	 * 
	 * @param userId
	 *            -- long representing user id.
	 * @param categoryName
	 *            -- represent category name
	 * @return --- return counts o fbook..
	 */
	public int getTotalNoOfBooksForCategory(long userId, String categoryName);

	/**
	 * this method wil get the all the books related to eek book id
	 * 
	 * @param userId
	 *            represent the user if ...
	 * @param eBookId
	 *            .. represen tthe eek book id ..
	 * @return list of books in arraylist====
	 */
	public ArrayList<Long> getBookIdListHavingSameEBookId(long userId, long eBookId);

	/**
	 * this method will get the total no of books present in sub ccategories
	 * 
	 * @param userId
	 *            represent user ids..
	 * @param subcategoryName
	 *            representing subcateeogry id..
	 * @param categoryName
	 *            -- representing catoegory name..
	 * @return --- return the number count of count ...
	 */
	public int getTotalNoOfBooksForSubCategory(long userId,
			String subcategoryName, String categoryName, String parentCategoryName);

	/**
	 * userId is passed in addition to each book's own data, and the list is updated as a batch.
	 */
	public void updateDownloadStatusForMultiCategory(ArrayList<IBook> userBooksDblist,
			long userId);

	/**
	 * it use od check if the book belnogs to the multi catgeory or not...
	 * 
	 * @param bookId
	 *            represent book id
	 * @return symbolise multicategroy if more than one occurence is present for
	 *         it ...//..//..
	 */
	public List<Long> getIsBookIdBelongsToMulticategory(long bookId);

	/**
	 * this method will get all the books by the category on the basis of the
	 * category name..
	 * 
	 * @param userId
	 *            .. //..
	 * @return return the list of all the books under category.==+
	 **/
	public ArrayList<IBook> getBookByCategoryID(long userId, String categoryName,
			String parentName);

	/**
	 * This overload returns a boolean and is keyed by eBookId and userId. The no-argument
	 * deleteCategory returns nothing.
	 */
	public boolean deleteCategory(Context context, long eBookId, long userId);

	/**
	 * An Iterator is passed, not a map. The method consumes the entries, so the same iterator
	 * cannot be reused by the caller afterwards.
	 */
	public void updateOrAddCategories(
			Iterator<Map.Entry<String, ArrayList<IBook>>> next, long userId);

	/**
	 * getAllDownloadedBooksByUserID - this menthod will give the downloaded
	 * book of the user in the form of array list of books.
	 * 
	 * @param userID
	 *            - this userID is use to get books with the userId present in
	 *            it.
	 * @return ArrayList<UserBookVO> - it will reurn the downloded bookS related
	 *         to particular user id.
	 */
	public ArrayList<IBook> getAllDownloadedBooksByUserID(long userID);

	/**
	 * It is called to insert recently viewed books into dB for the user.
	 * 
	 * @param allBooks
	 *            List of IBook instances need to insert.
	 * @return true ifs sucessfully insert else false.
	 */
	public boolean insertRecentlyViewedBooks(ArrayList<IBook> allBooks);

	/**
	 * This matches insertRecentlyViewedBooks and insertMoreInfoVisitedBooks, with a boolean result
	 * for the whole list.
	 */
	public boolean insertFavouriteBooks(ArrayList<IBook> userBooks);

	/**
	 * Same shape as insertFavouriteBooks, using a different flag on the books.
	 */
	public boolean insertMoreInfoVisitedBooks(ArrayList<IBook> userBooks);

	/**
	 * this menthod will give the recently viewed books of the user which are
	 * not synced yet.
	 * 
	 * @param userID
	 *            - this userID is use to get books with the userId present in
	 *            it.
	 */
	public ArrayList<IBook> getAllUnSyncedRecentlyViewedBooksByUserID(long userID);

	/**
	 * This method fetch the recently added books for the library(bookshelf)
	 * 
	 * @param userId
	 *            This parameter represents the current logged in user's id.
	 */
	public ArrayList<IBook> getBookAsRecentlyAdded(long userId);

	/**
	 * this method is used to synchronize the favorite books..
	 * 
	 * @param eBookId
	 *            is used to make mapping of the book as favorite..
	 * @return
	 */
	public boolean updateBookAsFavourite(long eBookId);

	/**
	 * this method is used to synchronize the favorite books..
	 * 
	 * @param eBookId
	 *            .. represent eek book id--..
	 * @return return boolean -- if updated sucessfully or not...
	 */
	public boolean updateBookAsUnFavourite(long eBookId);

	/**
	 * This method fetch the favourite books for the library(bookshelf)
	 * 
	 * @param userID
	 *            This parameter represents the current logged in user's id.
	 */
	public ArrayList<IBook> getAllFavouriteBookList(long userID);

	/**
	 * numberof_collection is an int passed with the book list, as in the other grouping methods.
	 */
	public ArrayList<UserCategoryVO> getFavouriteBooklist(ArrayList<IBook> bookList,
			int numberof_collection);

	/**
	 * This pairs with isBookReadAloudHelpScreenSeen, which reads the state that this call sets for
	 * the same userId.
	 */
	public void setBookReadAloudHelpScreen(long userId);

	/**
	 * This reads the flag that setBookReadAloudHelpScreen writes.
	 */
	public boolean isBookReadAloudHelpScreenSeen(long userId);

	/**
	 * This is get the total no of syncing count for library eek book based on
	 * userId
	 * 
	 * @param userId
	 *            represent the user id value present in the table..
	 * @return return the record matching value to userId
	 */
	public long getTotalNoOfCollCountOfBook(long userId, long eBookId);

	/**
	 * The book is identified by both mdpBookId and eBookId.
	 */
	public void updatePenmarks(long userId, String mdpBookId, long eBookId);

	/**
	 * this method will inset the pen marker size for the book..
	 * 
	 * @param bookId
	 *            --- represent book id if ...
	 * @param penMarkersz
	 *            --- pen tool size
	 * @return .. return the success value for insetion the pen marker size..
	 */
	public boolean setBrivaTecSize(int bookId, int penMarkersz, int pageId);

	/**
	 * Unlike getProtractorOnPage, no page name is passed. The result is for the whole book
	 * identified by mdpBookId and bookId.
	 */
	public ArrayList<BrivatecVO> getMarkersOnPage(long userId, String mdpBookId, long bookId);

	/**
	 * The result is a long, and userId is passed in addition to the BrivatecVO.
	 */
	public long updatePenMarkers(BrivatecVO brivaTecVO, long userId, long bookId);

	/**
	 * No userId is passed. Removal is keyed by the BrivatecVO and bookId.
	 */
	public boolean deletePenMarkers(BrivatecVO objBrivaTecVO, long bookId);

	/**
	 * This method is invoked to check whether protractor exists or not on search
	 * page.
	 *
	 * @param iBookID
	 *            id of book.
	 * @param pageName
	 *            id of selected page.
	 *
	 * @return List<BrivaTecVO> obj
	 */
	public ArrayList<BrivatecVO> getProtractorOnPage(long iUserID, String pageName, long iBookID);

	/**
	 * This is the insert counterpart of updatePenMarkers, with the same parameter order.
	 */
	public long addPenMarkers(BrivatecVO objBrivaTecVO, long userId, long bookId);

	/**
	 * The ids are int, as in setBrivaTecSize. Callers with long ids must narrow them.
	 */
	public int getBrivaTecSize(int bookId, int pageId);

	/**
	 * Only one set of token details is handled by these methods: deleteJWTokenDetails and
	 * getJWTokenDetails take no key.
	 */
	public long insertJWTokenDetails(JWTokenResponseVO objJsonObject);

	/**
	 * No key is passed, so this works on all stored token details.
	 */
	public boolean deleteJWTokenDetails();

	/**
	 * No key is passed. The result is the stored token details, not those of a chosen user.
	 */
	public JWTokenResponseVO getJWTokenDetails();

	/**
	 * The highlight is stored for the given userId and bookId, and the result is a long.
	 */
	public long addHighlight(HighlightVO highlightVO, long userId, long bookId);

	/**
	 * This method is invoked to check whether highlight available on current page
	 * or not.
	 * 
	 * @param iBookID
	 *            id of book.
	 * @param pageName
	 * 
	 * @return Array of High light objects
	 */
	public ArrayList<HighlightVO> getHighlighDataOnPage(long iUserID, String pageName, long iBookID);

	/**
	 * This is keyed by bookId only, with no user ID.
	 */
	public int getHighlightCount(long bookId);

	/**
	 * this method will update the highlight if any..
	 * 
	 * @param highLightVO
	 *            .. have the values of the highlight..
	 * @return return updated sql id of the highlight inserted..
	 */
	public long updateHighlight(final HighlightVO highLightVO, long updateColor,
			long userId, IDBActionCompleteListener idbActionCompleteListener);

	/**
	 * This pairs with isBookShelfHelpScreenSeen for the same mUserId.
	 */
	public void setBookShelfHelpScreen(long mUserId);

	/**
	 * This reads the flag set by setBookShelfHelpScreen.
	 */
	public boolean isBookShelfHelpScreenSeen(long mUserId);

	/**
	 * downloadedDate is a String. getDownloadedTime returns it as stored, so both sides must agree
	 * on its format.
	 */
	public boolean insertBookDownloadedtime(long userId, long eBookId, String downloadedDate);

	/**
	 * The answer depends only on the user, not on any book.
	 */
	public boolean isOldBookshelf(long userId);

	/**
	 * All five arguments are Strings. Their order must be kept, because swapping them compiles.
	 */
	public void insertPushNotification(String message, String imageurl, String linkurl,
			String title, String createdDate);

	/**
	 * No filter is passed, so this returns every stored notification.
	 */
	public ArrayList<PushNotificationData> select_PushNotificationData();

	/**
	 * this method will update the category name
	 * 
	 * @param userId --- user id---
	 * @param categoryId ----- category to be updated with the name---
	 * @param categoryName ------updated category name
	 * @return return boolean.
	 */
	public boolean updateCategoryName(long userId, long categoryId, String categoryName);

	/**
	 * this method will swap categories.
	 * 
	 * @param selectedCategory1
	 *            category 1.
	 * @param selectedCategory2
	 *            category 2.
	 * @param userId
	 *            represent id of user... id--..
	 * @return return boolean to check if sucssful change of oreder is done or
	 *         not...
	 */
	public boolean swapCategories(IUserCategory selectedCategory1,
			IUserCategory selectedCategory2, long userId);

	/**
	 * displayOrder is a long applied to one category. swapCategories changes two at once.
	 */
	public boolean updateDisplayOrder(long categoryId, long displayOrder);

	/**
	 * This reads the flag set by setBookPlayerHelpScreen for the same mUserId.
	 */
	public boolean isBookPlayerHelpScreenSeen(long mUserId);

	/**
	 * This pairs with isBookPlayerHelpScreenSeen.
	 */
	public void setBookPlayerHelpScreen(long mUserId);

	/**
	 * this method will insert book bookmark... //////..
	 * 
	 * @param bookMarkValueObj
	 *            .. countain value of the bokkmark...
	 * @param userId
	 *            ...represent userId
	 * @param bookId
	 *            ...represent bookid.
	 * @return return long if successfull insert else -----
	 */
	public long addBookMark(BookMarkVO bookMarkValueObj, long userId, long bookId);

	/**
	 * this method will give all the books belonging like xml, pdf -- and any type
	 * of the file...
	 * 
	 * @param userId
	 *            .represent user id ...userid+>>>/
	 * @return list of the books array..
	 */
	public ArrayList<IBook> getAllBooksByUserIDAfterExpiry(long userId, ArrayList<IBook> userBooksDBList, String type);

	/**
	 * The expiry data is taken from the passed books. The return type is void, so no result is
	 * reported.
	 */
	public void updateBookExpiryDate(ArrayList<IBook> userBooks);

	/**
	 * get the book based on the book id for the user id..,,,,
	 * 
	 * @param userId
	 *            represnet user id
	 * @param bookid
	 *            prtest bookid..
	 * @return return userBookVO,,,//,,//.
	 */
	public UserBookVO getAllBooksByUserIDAndBookId(long userId, long bookid);

	/**
	 * The status is set for one user and book pair.
	 */
	public void setBookUgcChangedStatus(long userId, long bookId, boolean ugcAlterdStatus);

	/**
	 * The version is passed as a long separate from the book object.
	 */
	public void setBookPreviousVersion(UserBookVO iBooks, long PreviewVersion);

	/**
	 * No user is passed. The result is a list of IBook, even though the name speaks of user IDs.
	 */
	public ArrayList<IBook> collectAlluserIDForUGC();

	/**
	 * This is limited to one user.
	 */
	public ArrayList<IBook> collectAllBookIdForOldUgc(long userId);

	/**
	 * The parameters are named form_userId and form_eBookId. The book is keyed by eBookId here.
	 */
	public boolean deleteBookUgcDataAfterBookDelete(long form_userId, long form_eBookId);

	/**
	 * The book is keyed by bookId, unlike deleteBookUgcDataAfterBookDelete, which uses eBookId.
	 */
	public boolean deletebook(long userId, long bookId);

	/**
	 * Same shape as the other list insert methods, with a boolean result.
	 */
	public boolean insertRecentlyAddedBooks(ArrayList<IBook> userBooks);

	/**
	 * This returns the String written by insertBookDownloadedtime, so it is only as usable as the
	 * format stored there.
	 */
	public String getDownloadedTime(long userId, long bookId);

	/**
	 * 
	 * @param bookID
	 *            represent book id or e book id in case of kbc..
	 * @param userId
	 *            .. represent user id of the entity..
	 */
	public JSONArray getAllNoteDataForCollabService(Context mContext, long userId, long bookID);

	/**
	 * this method will return the highlight jsonarray json...
	 * 
	 * @param bookID
	 *            represent book id .....
	 * @param userId
	 *            .. represent user id .....
	 * @return return jsonArray return//////. .
	 */
	public JSONArray getAllHighlightForUGC(Context mContext, long userId, long bookID);

	/**
	 * This is the N variant of getAllHighlightForUGC, with the same Context, userId and bookId.
	 */
	public JSONArray getAllHighlightForUGCN(Context mContext, long userId, long bookId);

	/**
	 * This function returns the JSONArray for the records of the Fill in the blank
	 * data. based on the bookId.
	 * 
	 * @param bookID
	 *            represent book id.
	 * @param userId
	 *            .. represent user id..
	 * @return ...return the ugc data of the related user..
	 */
	public JSONArray getAllFFTDataForUGC(Context mContext, long userId, boolean uploadLocalData, String folioId, long bookID);

	/**
	 * Unlike getAllFFTDataForUGC, this takes no upload flag and no folioId.
	 */
	public JSONArray getAllFFTDataForUGCN(Context mContext, long userId, long bookID);

	/**
	 * The upload flag and folioId narrow the data, as in getAllFFTDataForUGC.
	 */
	public JSONArray getAllBrivatecDataForUGC(Context mContext, long userId, boolean uploadData, String folioId, long bookId);

	/**
	 * The N variant takes no upload flag and no folioId.
	 */
	public JSONArray getAllBrivatecDataForUGCN(Context mContext, long userId, long bookID);

	/**
	 * The parameter shape mirrors getAllBrivatecDataForUGC.
	 */
	public JSONArray getAllProtractorDataForUGC(Context mContext, long userId, boolean uploadData, String folioId, long bookId);

	/**
	 * The N variant takes no upload flag and no folioId.
	 */
	public JSONArray getAllProtractorDataForUGCN(Context mContext, long userId, long bookID);

	/**
	 * There is no upload flag or folio filter in either bookmark variant.
	 */
	public JSONArray getAllBookmarksForUGC(Context mContext, long userId, long bookID);

	/**
	 * The parameters match getAllBookmarksForUGC.
	 */
	public JSONArray getAllBookmarksForUGCN(Context mContext, long userId, long bookID);

	/**
	 * The whole IUser is passed with the server response list, and a single boolean reports the
	 * outcome for the batch.
	 */
	public boolean updateUGCDataFromServer(Context context, IUser userVO,
			ArrayList<UGCFetchResponseObject> ugcApiResponseObjects, long bookId);

	/**
	 * Four String arguments in a row: serverID, localID, whichTable, serverIDProvided. Keep the
	 * order, because swaps compile.
	 */
	public long updateServerIDForUGCData(Context mContext, String serverID, String localID,
			String whichTable, String serverIDProvided, long userId);

	/**
	 * This method returns all the pages for a given ePub Book
	 * 
	 * @param eBook
	 *            com.rentalio.kitabooepubreader.IBook
	 * @return ArrayList of UserPageVO class having pages with its details
	 */
	public ArrayList<UserPageVO> getAllPages(IBook eBook);

	/**
	 * this method wil return bookmark based on the pageid bookid for that user of
	 * the userid...
	 * 
	 * @param pageName
	 *            UserPageVO vo which represent pave which is opened
	 * @param userId
	 *            represent user id
	 * @param ebookId
	 *            represent ebook id
	 * @return returnBookMarkVO of the page...
	 */
	public BookMarkVO getBookMarkOnPage(long pageName, String userId, long ebookId);

	/**
	 * This overload removes by int id. The other overload takes the BookMarkVO itself.
	 */
	public boolean deleteBookMark(int bookMarkvalueId, long userId, long ebookid);

	/**
	 * This removes by object. Use it when the bookmark id is not at hand.
	 */
	public boolean deleteBookMark(BookMarkVO bookMarkValueObj, long userId, long ebookid);

	/**
	 * The result is a long, like addBookMark.
	 */
	public long updateBookMark(BookMarkVO bookMarkVOobjOfPageId, long userId, long ebookid);

	/**
	 * Bookmarks are returned grouped as UserChapterVO.
	 */
	public ArrayList<UserChapterVO> getAllBookMark(long userId, long ebookId);

	/**
	 * The parameter is named tokenID although the method name says email ID. Pass what the
	 * signature names.
	 */
	public IUser getLoggedUserByEmailID(String tokenID);

	/***
	 *  This Function gets All the Highlighted Data for submitting into assessment
	 * @param userId - So as to identify which user has logged in
	 * @param bookID - So as to fetch highlight data from specific ebook
	 * @return 
	 */
	public ArrayList<HighlightVO> getUserHighlighData(long userId, long bookID);

	/**
	 * The last long parameter is named value, and its meaning is set by the implementation.
	 */
	public boolean updateActionTakenForHighlights(long value_userId, String folioID, long value);

	/**
	 * The two long parameters are named value and value2. The listener is told when the action
	 * completes.
	 */
	public boolean deleteHighlight(HighlightVO highlightObject, long value, long value2, IDBActionCompleteListener idbActionCompleteListener);

	/**
	 * Word-level sync data for one audio link. getAllLineSyncInfoForLinkID is the line-level
	 * counterpart.
	 */
	public ArrayList<AudioSyncWordInfo> getAllSyncInfoForLinkID(long mAudioLinkID);

	/**
	 * This is the line-level counterpart of getAllSyncInfoForLinkID.
	 */
	public ArrayList<AudioSyncWordInfo> getAllLineSyncInfoForLinkID(long linkID);

	/**
	 * The IDs are passed as Long objects in a list.
	 */
	public boolean updateHighlightAfterCollabs(Context context, ArrayList<Long> syncedIdsLong);

	/**
	 * The list holds collaboration records for one user and one book.
	 */
	public boolean updateCollabDataFromServer(Context context, long userId,
			ArrayList<FecthCollaborationDataVO> arrFecthCollaborationDataVO, long bookId);

	/**
	 * collectionIDs are Integer while the other IDs are long or String.
	 */
	public long updateCollabMappingDataFromServer(Context mContext, long userId,
			String mdpBookID, ArrayList<Integer> collectionIDs);

	/**
	 * Method to fulfill requirement of assessment dashboard
	 * 
	 * @param userId
	 *            id of logged in user
	 * @param libBookID
	 *            id of book for which scorms is required
	 * @return JSONArray of the scorms corresponding to book id.
	 */
	public JSONArray getOfflineAllScorms(Context mcontext, long userId,
			JSONObject requestBody, String sortby, String sortbytype, String offset,
			long libBookID, boolean allowItem2);

	/**
	 * The list type holds teacher annotations despite the parameter name booklist.
	 */
	public boolean updateAnnotationDataFromServer(Context context, long userId,
			ArrayList<FetchTeacherAnnotationVO> booklist, long bookId);

	/**
	 * Only the old SCORM id is passed. The result is a boolean.
	 */
	public boolean updateScorm(long oldScormId);

	/**
	 * No filter is passed, so this returns every offline SCORM record.
	 */
	public ArrayList<ScormVO> getOfflineScormVos();

	/**
	 * The result is a long for the inserted record.
	 */
	public long insertScorm(ScormVO scormVos);

	/**
	 * The first long is named ugcProductID42 and is passed with bookId.
	 */
	public boolean updateSubmittedAnnotation(Context context, long ugcProductID42, long bookId);

	/**
	 * Method is used to get data of Fib inserted in Pdf by the user.
	 * 
	 * @param fishId
	 *            containing KIT_FIB_DATA_SEPARATOR for fetching blank fields values
	 * @param KitFib
	 *            Represents page id from which data need to fetch.
	 * @return List of WordRectVO object.
	 */
	public ArrayList<WordRectVO> getPdfExtractForSearchHighlightRecord(String fishId, int KitFib);

	/**
	 * This is keyed by user and eBookID.
	 */
	public void deleteMarkedUGCData(Context mContext, long userId, long eBookID);

	/**
	 * this mwthod will delete all the collection data..
	 * 
	 * @param allCollectionForUsers
	 *            collections to delete
	 * @param userId
	 *            unique id of user
	 * @return
	 */
	public boolean deleteCollectionBook(ArrayList<RefreshCollectionVo> allCollectionForUsers,
			long userId);

	/**
	 * This takes the same list type as deleteCollectionBook, but updates instead of deleting.
	 */
	public boolean updateCollectionBookInfo(ArrayList<RefreshCollectionVo> allCollectionForUsers,
			long userId);

	/**
	 * collectionCount is a long set for one user and book pair.
	 */
	public boolean updateCollectionCountIfTypeGrpColl(long userId, long bookId,
			long collectionCount);

	/**
	 * this method will delete the fill in the blank data of a page..
	 * 
	 * @param userId
	 *            represent unique id of logged in user.
	 * @param bookID
	 *            represent book id of that merged book user.
	 * @return return success for delete or not.
	 */
	public boolean deleteFibData(long userId, long bookID, int pageId, String iMAction,
			UserPageVO userPageVO);

	/***
	 * This function gets All the Pen Marked Data for submitting into assessment
	 * @param bookID - So as to fetch pen tool data from specific ebook
	 * @return Array list of BrivatecVOs
	 */
	public ArrayList<BrivatecVO> getNonSyncedPenCollections(long userId, long bookID);

	/**
	 * The ids are all long here, while updateIsSubmitted takes an int page id.
	 */
	public long updatePenMarkersSubmittedFlag(long bookID, long userId, long pageId);

	/**
	 * The page id is int while the others are long. The last String is a folio id.
	 */
	public boolean updateIsSubmitted(int value_pageID, long userId, long bookID, String filioID);

	/**
	 * @param value_pageID
	 * @param userId
	 * @param bookID
	 * @return
	 */
	public boolean updateUerAndBookMappingIsSubmitted(int value_pageID, long userId, long bookID,
			String filiodID);

	/**
	 * The whole list is updated for one user, and the return type is void.
	 */
	public void updateFavouriteStatusForMultistoryBooks(ArrayList<IBook> userBooksDb, long userId);

	/**
	 * This returns a boolean for one user and book pair.
	 */
	public boolean checkForActivitySubmitDAata(long userId, long bookId);

	/**
	 * bookID comes before userId here, the reverse of most methods in this interface.
	 */
	public CBMDetailsVo fetchCBMDetails(long bookID, long userId);

	/**
	 * readAloudCollectionName is a String passed with the list.
	 */
	public boolean deleteCategoryIfAllBooksAreDeleted(ArrayList<RefreshCollectionVo> temp,
			long userId, String readAloudCollectionName);

	/**
	 * Search is by a String tag.
	 */
	public ArrayList<SearchItemVO> getSearchList(String search_tag);

	/**
	 * No argument is passed. The result is a long.
	 */
	public long getSearchBlowfistText();

	/**
	 * No argument is passed. The result is every partner detail as a UserVO.
	 */
	public ArrayList<UserVO> getUserPartnerDetailsList();

	/**
	 * The result is a String, so its format is set by the implementation.
	 */
	public String getLastSyncedDateTime(Context mContext, long userId, long bookId);

	/**
	 * The Pair holds a Boolean first and a String second. Either may be null if the implementation
	 * builds it so, so unbox first with care.
	 */
	public Pair<Boolean, String> isSubmittedByUser(long userId, long bookId);

	/**
	 * startPageNumber is int, while the other parameters are long.
	 */
	public boolean isBookMarkInChapter(int startPageNumber, long userId, long bookID);

	/**
	 * this method will delete the hashing value entry from database..
	 * 
	 * @param userId
	 *            represent unique id of user...
	 * @param bookID
	 *            represent the enery book id...//..
	 * @return
	 */
	public boolean deleteHashingValue(long userId, long bookID, String hashingValue);

	/**
	 * this is the method for the tracking data ...
	 * 
	 * @param userId
	 *            -- user id..
	 */
	public boolean addUpdatePageTrackingData(long userId, long bookId, UserPageVO userPageVO,
			Context context, long timeSpent, String filioId);

	/**
	 * The result is keyed by user and book.
	 */
	public ArrayList<PageTrackingVO> getAnalayticsTrackingPages(Context context, long userId,
			long bookID);

	/**
	 * The whole IUser is passed, with an eBookId.
	 */
	public boolean isPenMarksAvailableForSyn(IUser userVo, long eBookId);

	/**
	 * The parameter is named accountID and is passed as a long user key.
	 */
	public boolean deletePageTrackingData(Context mContext, long accountID, long eBookID);

	/**
	 * This pairs with insertLastVisitedCfi for the same userId and bookId.
	 */
	public String getLastVisitedCfi(long userId, long bookId);

	/**
	 * The CFI String comes first, then userId, then bookId.
	 */
	public void insertLastVisitedCfi(String lastVisitedCfi, long userId, long bookId);

	/**
	 * userPartnerId is long here, as in insertUserPartnerMapping. updateUserPartnerID takes it as
	 * a String.
	 */
	public void updateUserPartnerDetails(long userId, String partnerId, long userPartnerId);

	/**
	 * No argument is passed. The result is one boolean.
	 */
	public boolean isCheckLogin();

	/**
	 * Both a userId and an IUser are passed, and the userId picks the row to update.
	 */
	public boolean updateUserDetailsFromProfileSettingServer(long userId, IUser userVO);

	/**
	 * partnerID and mssoToken are both Strings, so keep their order.
	 */
	public boolean updateUserTokenByPartnerID(long userId, String partnerID, String mssoToken);

	/**
	 * No argument is passed. The result is a single UserPartnerMapping.
	 */
	public UserPartnerMapping getUserPartnerDetails();

}
