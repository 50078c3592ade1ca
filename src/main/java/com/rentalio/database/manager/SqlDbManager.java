/*
 * Routes every bookshelf and reader database request to one of two helpers and returns each
 * helper's answer. BookShelfDBManager holds user, category, book, annotation, sync and settings
 * data. PlayerDBManager holds the content of a single opened book. Nearly every call runs inside a
 * synchronized block on the helper it uses, so calls through this class that target the same
 * helper run one at a time. The constructor creates neither helper, so initBookshelfDB and
 * initPlayerBookDB must run before the matching calls, because synchronizing on a null field
 * throws NullPointerException. A few methods add their own logic: null guards, quote doubling, a
 * size-based choice between two category builders, a two-step submit update, a catch-all that
 * returns -1, and a short-lived player database used only for the folio mapping.
 */
package com.rentalio.database.manager;

import android.content.Context;
import android.util.Log;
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
import com.rentalio.database.interfaces.IDBManager;
import com.rentalio.database.interfaces.IDrawableVO;
import com.rentalio.database.manager.sub.BookShelfDBManager;
import com.rentalio.database.manager.sub.PlayerDBManager;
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

public class SqlDbManager implements IDBManager
{
	/**
	 * Player-side helper. It stays null until initPlayerBookDB runs, and each later call to that
	 * method replaces it. Besides answering queries, it is the monitor object for the player calls
	 * that synchronize.
	 */
	private PlayerDBManager			 mBookManager;
	/**
	 * Shelf-side helper, taken from BookShelfDBManager.getInstance in initBookshelfDB. It is also
	 * the monitor for most methods here, so while one thread holds it inside a shelf call, other
	 * threads entering a locked shelf call wait.
	 */
	private BookShelfDBManager		 mBookShelfManager;

    /**
     * The context is neither stored nor used to build a helper. A fresh instance cannot serve any
     * database call until the matching init method has run.
     */
    public SqlDbManager(Context context)
{
}

	/**
	 * The lookup runs under the shelf lock. The local variable only carries the helper's result
	 * out of the synchronized block; it is returned as is, including null if the helper returns
	 * null.
	 */
	@Override
	public IUser getUserByID(long userId)
	{
		IUser userVo = null;
		synchronized (mBookShelfManager)
		{
			userVo = mBookShelfManager.getUserByID(userId);
		}
		return userVo;
	}

	/**
	 * The returned flag comes straight from the helper. As in most shelf methods here, calling
	 * this before initBookshelfDB throws NullPointerException when the code synchronizes on the
	 * null field.
	 */
	@Override
	public boolean updateCategoryOfBook(long categoryId, long bookId, long userId) {

		boolean isUpdated;
		synchronized (mBookShelfManager) {
			isUpdated = mBookShelfManager.updateCategoryOfBook(categoryId, bookId, userId);
		}
		return isUpdated;
	}

	/**
	 * Both categories are handed to the helper in one locked call, so no other locked shelf call
	 * from this class can run while the swap is in progress.
	 */
	@Override
	public boolean swapCategories(IUserCategory c1, IUserCategory c2, long userId) {
		boolean isUpdated;
		synchronized (mBookShelfManager) {
			isUpdated = mBookShelfManager.swapCategories(c1, c2, userId);
		}
		return isUpdated;
	}

	/**
	 * The return sits inside the synchronized block; the monitor is released as the helper's long
	 * value leaves the method, so the lock covers the whole insert.
	 */
	@Override
	public long insertScorm(ScormVO vo) {
		synchronized (mBookShelfManager) {
			return mBookShelfManager.insertScorm(vo);
		}
	}

	/**
	 * Forwards without taking the shelf lock, so on another thread it can run at the same moment
	 * as a locked shelf call.
	 */
	@Override
	public boolean updateScorm(long scormId) {
		return 	mBookShelfManager.updateScorm(scormId);
	}

	/**
	 * All eight filter arguments, including the context, go through unchanged; any filtering of
	 * the JSON result is the helper's work.
	 */
	@Override
	public JSONArray getOfflineAllScorms(Context context, long userId, JSONObject filterJSon, String titleToBeSearched, String subject, String language, long userMoocAssetId, boolean isElastic)
	{
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.getOfflineAllScorms(context, userId, filterJSon, titleToBeSearched,
					subject, language, userMoocAssetId, isElastic);
		}
	}

	/**
	 * Forwards the context along with the ids, and the helper's boolean is the result.
	 */
	@Override
	public boolean deleteCategory(Context context, long categoryId,long userId) {
		synchronized (mBookShelfManager) {
			return mBookShelfManager.deleteCategory(context, categoryId, userId);
		}
	}

	@Override
	public boolean updateCategoryName(long userId, long categoryId, String categoryName) {
		synchronized (mBookShelfManager) {
			return mBookShelfManager.updateCategoryName(userId, categoryId, categoryName);
		}
	}

    /**
     * Returns the helper's long result under the shelf lock; nothing here checks for an existing
     * user first.
     */
    @Override
    public long insertUser(IUser userObj) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.insertUser(userObj);
        }
    }

    /**
     * No synchronized block here, so this email lookup can overlap with locked shelf calls made on
     * other threads.
     */
    @Override
    public IUser isAnyUserExist(String email) {
        return mBookShelfManager.isAnyUserExist(email);
    }

	/**
	 * After the helper stores the categories, a message is logged at error level while the lock is
	 * still held. For example, id 42 and parent "Science" log "Category42 Science".
	 */
	@Override
	public void insertCategories(ArrayList<UserCategoryVO> categories, long id,String parentCategoryName) {

		synchronized (mBookShelfManager) {
			mBookShelfManager.insertCategories(categories, id,parentCategoryName);
	        Log.e("Category inserted", "Category" + id+" "+parentCategoryName);
		}
    }

	/**
	 * The user id and both names go to the helper unchanged, in the same order, and the lock is
	 * held for the whole insert.
	 */
	@Override
	public void insertSubCategories(ArrayList<UserCategoryVO> categories, long userId,String parentCategoryName,String categoryName) {
		synchronized (mBookShelfManager) {
			mBookShelfManager.insertSubCategories(categories, userId,parentCategoryName,categoryName);
		}
	}

	/**
	 * Looks up a single category by user and name under the shelf lock and returns whatever object
	 * the helper builds, or its null.
	 */
	@Override
	public UserCategoryVO getCategoryObjForCategory(long userId,String categoryName) {
		synchronized (mBookShelfManager) {
			return mBookShelfManager.getCategoryObjForCategory(userId,categoryName);

		}
	}

	@Override
	public String getCategoryName(long categoryID) {
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.getCategoryName(categoryID);
		}
	}

	/**
	 * The collection list and the id string are passed through untouched; whether anything is
	 * deleted, and the returned flag, are decided by the helper.
	 */
	@Override
	public boolean deleteCategoryIfAllBooksAreDeleted(ArrayList<RefreshCollectionVo> collectionList,
			long categoryId, String existingBookIdArray) {
		synchronized (mBookShelfManager) {
			return mBookShelfManager.deleteCategoryIfAllBooksAreDeleted(collectionList, categoryId, existingBookIdArray);
		}
	}

	/**
	 * Each single quote in the category name is doubled before the lookup, which is the SQL way of
	 * writing a quote inside a quoted literal. For example, Kid's becomes Kid''s. A null name
	 * throws NullPointerException at replace, before the helper is reached.
	 */
	@Override
	public int getTotalNoOfBooksForCategory(long userId, String catName) {
		synchronized (mBookShelfManager) {
			return mBookShelfManager.getTotalNoOfBooksForCategory(userId,catName.replace("'","''"));
		}
	}

	/**
	 * All three names are forwarded exactly as received, and the count comes back unchanged from
	 * the helper.
	 */
	@Override
	public int getTotalNoOfBooksForSubCategory(long userId, String parentCategory,String categoryName, String subCategoryName) {
		synchronized (mBookShelfManager) {
			return mBookShelfManager.getTotalNoOfBooksForSubCategory(userId, parentCategory,categoryName, subCategoryName);
		}
	}


	@Override
	public long insertCategory(String name, long userId)
	{
		synchronized (mBookShelfManager)
		{
			return 0;
		}
	}

	/**
	 * The arguments are reordered for the helper, with the user id first and then the display name
	 * and parent name. The long that comes back from the helper's existence lookup is returned as
	 * the category id.
	 */
	@Override
	public long getDefaultCategoryID(String displayName, long userID,String parentCategoryName)
	{
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.isUserCategoryExist(userID, displayName, parentCategoryName);
		}
	}
	@Override
	public boolean logoutUserByID(long userId)
	{
		synchronized (mBookShelfManager)
		{
			if(mBookShelfManager!=null)
				return mBookShelfManager.logoutUserByID(userId);
		}
		return false;
	}

	/**
	 * The null check comes before the lock because synchronizing on a null helper would throw.
	 * Before initBookshelfDB has run, this returns null instead of failing.
	 */
	@Override
	public IUser getLogInUserVO()
	{
		if(mBookShelfManager!=null)
		{
			synchronized (mBookShelfManager)
			{
				return mBookShelfManager.getLogInUserVO();
			}
		}
		return null;
	}

	/**
	 * Uses the same guard as the logged-in user lookup: with no shelf helper yet, it returns null.
	 * Otherwise the name and password go to the helper as given.
	 */
	@Override
	public IUser getUserStatus(String userName, String pass) {
		if(mBookShelfManager!=null)
		{
			synchronized (mBookShelfManager)
			{
				return mBookShelfManager.getUserStatus(userName,pass);
			}
		}
		return null;
	}

	/**
	 * Returns null when the shelf helper has not been created; otherwise the email id is forwarded
	 * under the lock.
	 */
	@Override
	public IUser getLoggedUserByEmailID(String id) {
		if(mBookShelfManager!=null)
		{
			synchronized (mBookShelfManager)
			{
				return mBookShelfManager.getLoggedUserByEmailID(id);
			}
		}
		return null;
	}


	/**
	 * Has no null guard, unlike the login lookups above, so it throws NullPointerException if
	 * called before initBookshelfDB.
	 */
	@Override
	public IUser getDummyUserVO()
	{
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.getDummyUserVO();
		}
	}

	@Override
	public boolean isCheckLogin()
	{
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.isCheckLogin();
		}
	}

	/**
	 * Maps to the helper's getAllCategoriesForUser and passes the column argument through without
	 * change.
	 */
	@Override
	public ArrayList<IUserCategory> getCategoriesForUser(long userID,String column)
	{
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.getAllCategoriesForUser(userID,column);
		}
	}

	/**
	 * Maps to getAllSubCategoriesForUser, keeping the argument order of user id, parent category
	 * name and category name.
	 */
	@Override
	public ArrayList<IUserCategory> getSubCategoriesForUser(long userID,String parentCategoryName,String categoryName) {
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.getAllSubCategoriesForUser(userID,parentCategoryName, categoryName);
		}
	}

		/**
		 * Performs the same insert as the overload below, with the category argument fixed to an
		 * empty string.
		 */
		@Override
		public long insertCategoryBookMapping(long userID, long bookID) {
			synchronized (mBookShelfManager) {
				return mBookShelfManager.insertCategoryBookMapping(userID,"",bookID);
			}
		}

		@Override
		public long insertCategoryBookMapping(long userID, String category,	long bookID) {
			synchronized (mBookShelfManager) {
				return mBookShelfManager.insertCategoryBookMapping(userID,category,bookID);
			}
		}

		/**
		 * The same isSynced flag is applied to the whole list in a single locked helper call.
		 */
		@Override
		public boolean updateRecentlyViewSyncStatusIntoUserMapping(long userID, ArrayList<IBook> syncedBookVOList, boolean isSynced) {
			synchronized (mBookShelfManager) {
				return mBookShelfManager.updateRecentlyViewSyncStatusIntoUserMapping(userID,syncedBookVOList,isSynced);
			}
		}

		/**
		 * The list and the isResetAssets flag go to the helper in one locked call; the returned
		 * flag is the helper's.
		 */
		@Override
		public boolean insertUserBookMapping(long userID,
				ArrayList<IBook> onlineBookVOs, boolean isResetAssets) {
			synchronized (mBookShelfManager)
			{
				return mBookShelfManager.insertUserBookMapping(userID, onlineBookVOs, isResetAssets);
			}
		}

		/**
		 * Hands the whole list to the helper in a single locked call, so other locked shelf calls
		 * wait until the batch has finished.
		 */
		@Override
		public boolean insertBooks(ArrayList<IBook> onlineBookVOs)
		{
			synchronized (mBookShelfManager)
			{
				return mBookShelfManager.insertBooks(onlineBookVOs);
			}
		}

        /**
         * Forwards the book count, user and collection ids in the same order and returns the
         * helper's boolean.
         */
        @Override
        public boolean updateCollectionCountIfTypeGrpColl(long noOfbooks,long userID,
                long colId)
        {
            synchronized (mBookShelfManager)
            {
                return mBookShelfManager.updateCollectionCountIfTypeGrpColl(noOfbooks, userID, colId);
            }
        }

        /**
         * Returns the helper's long count for this user and cbm id as is.
         */
        @Override
        public long getTotalNoOfCollCountOfBook(long userID, long cbmId)
        {
            synchronized (mBookShelfManager)
            {
                return mBookShelfManager.getTotalNoOfCollCountOfBook(userID, cbmId);
            }
        }

		/**
		 * Calls the helper's two-argument insertBooks, so the category name travels with the batch
		 * instead of being stored in a separate step.
		 */
		@Override
		public boolean insertBooksWithBookParentCategoryName(ArrayList<IBook> onlineBookVOs,String categoryName) {
			synchronized (mBookShelfManager)
			{
				return mBookShelfManager.insertBooks(onlineBookVOs,categoryName);
			}

		}

		/**
		 * The list-insert methods from here on share one form: a single locked helper call per
		 * list, with the helper's boolean returned unchanged.
		 */
		@Override
		public boolean insertRecentlyViewedBooks(ArrayList<IBook> books)
		{
			synchronized (mBookShelfManager)
			{
				return mBookShelfManager.insertRecentlyViewedBooks(books);
			}
		}

		@Override
		public boolean insertMoreInfoVisitedBooks(ArrayList<IBook> onlineBookVOs)
		{
			synchronized (mBookShelfManager)
			{
				return mBookShelfManager.insertMoreInfoVisitedBooks(onlineBookVOs);
			}
		}

		@Override
		public boolean insertFavouriteBooks(ArrayList<IBook> onlineBookVOs)
		{
			synchronized (mBookShelfManager)
			{
				return mBookShelfManager.insertFavouriteBooks(onlineBookVOs);
			}
		}


		@Override
		public boolean insertRecentlyAddedBooks(ArrayList<IBook> books) {
			synchronized (mBookShelfManager)
			{
				return mBookShelfManager.insertRecentlyAddedBooks(books);
			}
		}

		@Override
		public boolean isUserExist(long userID)
		{
			synchronized (mBookShelfManager)
			{
				return mBookShelfManager.isUserExist(userID);
			}
		}

		/**
		 * Two readers for a user's books follow, each mapping to a helper method of the same name;
		 * the lists they return come straight from the helper.
		 */
		@Override
		public ArrayList<IBook> getAllBooksByUserID(long userID)
		{
			synchronized (mBookShelfManager)
			{
				return mBookShelfManager.getAllBooksByUserID(userID);
			}
		}

		@Override
		public ArrayList<IBook> updatetedGetAllBooksByUserID(long userID)
		{
			synchronized (mBookShelfManager)
			{
				return mBookShelfManager.updatetedGetAllBooksByUserID(userID);
			}
		}

		@Override
		public ArrayList<IBook> getAllRecentlyViewedBooksByUserID(long userID)
		{
			synchronized (mBookShelfManager)
			{
				return mBookShelfManager.getAllRecentlyViewedBooksByUserID(userID);
			}
		}

		@Override
		public ArrayList<IBook> getAllFavouriteBookList(long userID) {
			synchronized (mBookShelfManager)
			{
				return mBookShelfManager.getAllFavouriteBookList(userID);

			}
		}
		@Override
		public ArrayList<IBook> getAllUnSyncedRecentlyViewedBooksByUserID(long userID)
		{
			synchronized (mBookShelfManager)
			{
				return mBookShelfManager.getAllUnSyncedRecentlyViewedBooksByUserID(userID);
			}
		}

		/**
		 * Unlike its neighbours, this returns the concrete UserBookVO the helper gives back, not
		 * an IBook.
		 */
		@Override
		public UserBookVO getAllBooksByUserIDAndBookId(long userID, long bookID)
		{
			synchronized (mBookShelfManager)
			{
				return mBookShelfManager.getAllBooksByUserIDAndBookId(userID, bookID);
			}
		}

		@Override
		public ArrayList<IBook> getAllDownloadedBooksByUserID(long userID)
		{
			synchronized (mBookShelfManager)
			{
				return mBookShelfManager.getAllDownloadedBooksByUserID(userID);
			}
		}

		@Override
		public ArrayList<IBook> getAllBooksByCategoryNameANDUserID(long userID,String parentCategoryName,String categoryName) {
			synchronized (mBookShelfManager)
			{
				return mBookShelfManager.getAllBooksByCategoryNameANDUserID(userID,parentCategoryName, categoryName);
			}

		}

		@Override
		public ArrayList<IBook> getAllBooksBySubCategoryNameANDUserID(long userID,String parentCategoryName,String categoryName,String subCategoryName) {
			synchronized (mBookShelfManager)
			{
				return mBookShelfManager.getAllBooksBySubCategoryNameANDUserID(userID,parentCategoryName,categoryName,subCategoryName);
			}
		}

        /**
         * The id string is forwarded as received, without the quote doubling that some of the
         * lookups below apply.
         */
        @Override
        public boolean isCollectionAlreadyPresentInDBForThisBook(String bookIDArray)
        {
            synchronized (mBookShelfManager)
            {
                return mBookShelfManager.isCollectionAlreadyPresentInDBForThisBook(bookIDArray);
            }
        }

        /**
         * Only the book id string has its single quotes doubled; the category name is passed
         * unchanged. For example, 1'2 becomes 1''2. A null id string throws NullPointerException
         * at replace.
         */
        @Override
        public ArrayList<IBook> getAllBooksByUserIDHavingPerticulerParentName(long userID, String  categoryName,String bookIDArray) {
            synchronized (mBookShelfManager)
            {
                return mBookShelfManager.getAllBooksByUserIDHavingPerticulerParentName(userID, categoryName,bookIDArray.replace("'","''"));
            }

        }


        /**
         * Here it is the category name that has its quotes doubled, and the id string goes through
         * as received. A null category name throws NullPointerException before the lock is used.
         */
        @Override
        public ArrayList<IBook> getAllBooksByUserIDExceptRecentlyViewedANDElasticSearchBooks(long userID,String categoryName,String bookIDArray) {
            synchronized (mBookShelfManager)
            {
                return mBookShelfManager.getAllBooksByUserIDExceptRecentlyViewedANDElasticSearchBooks(userID, categoryName.replace("'","''"), bookIDArray);
            }
        }

		/**
		 * The item limit is passed to the helper together with the list; how the list is cut down
		 * is up to the helper.
		 */
		@Override
		public ArrayList<UserCategoryVO> getRecentlyViewedNDownloadedBooksInCategoryVO(	ArrayList<IBook> books, int noOfItemValue)
		{
			synchronized (mBookShelfManager)
			{
				return mBookShelfManager.getRecentlyViewedNDownloadedBooksInCategoryVO(books, noOfItemValue);
			}

		}

		@Override
		public ArrayList<UserCategoryVO> getFavouriteBooklist(ArrayList<IBook> books, int noOfItemValue) {
			synchronized (mBookShelfManager)
			{
				return mBookShelfManager.getFavouriteBooklist(books, noOfItemValue);
			}

		}

		/**
		 * Picks a builder by list size. If there are at least noOfItem books, the limited builder
		 * receives the limit. Otherwise the all-books builder receives the sub-category flag. For
		 * example, with noOfItem 10, a list of 4 books goes to the all-books builder and a list of
		 * 10 goes to the limited one. A null list throws NullPointerException at size().
		 */
		@Override
		public ArrayList<UserCategoryVO> getCategoryWiseBookshelfCategoryVO(boolean isSubCategory,ArrayList<IUserCategory> catList,ArrayList<IBook> books ,int noOfItem)
		{
			synchronized (mBookShelfManager)
			{
				if(books.size() >= noOfItem)
					return mBookShelfManager.getCategoryWiseBookshelfCategoryVO(catList, books,noOfItem);
				else
					return mBookShelfManager.getAllBooksByCategoryVoOfUserID(isSubCategory,catList,books);
			}
		}

		@Override
		public ArrayList<UserCategoryVO> getCategoryWiseBookshelfSearchCategoryVO(boolean isSubCategory, ArrayList<IUserCategory> catList, ArrayList<IBook> books) {

			synchronized (mBookShelfManager)
			{
				return mBookShelfManager.getCategoryWiseBookshelfSearchCategoryVO(catList, books);
			}
		}

		@Override
		public ArrayList<UserCategoryVO> getSelectedCategoryBooks(
				boolean isSubCategory, IUserCategory categoryVO, ArrayList<IBook> books) {

			synchronized (mBookShelfManager)
			{
				return mBookShelfManager.getSelectedCategoryBooks(categoryVO, books);
			}
		}

		/**
		 * This is the same all-books builder that the size check above falls back to, here called
		 * directly with the sub-category flag.
		 */
		@Override
		public ArrayList<UserCategoryVO> getAllBooksByCategoryVoOfUserID(
				boolean isSubCategory, ArrayList<IUserCategory> catList,
				ArrayList<IBook> books)
		{
			synchronized (mBookShelfManager)
			{
				return mBookShelfManager.getAllBooksByCategoryVoOfUserID(isSubCategory,catList, books);
			}
		}


		/**
		 * Forwards the category list, the books and the item count for the recently-added shelf
		 * view, all under one lock.
		 */
		@Override
		public ArrayList<UserCategoryVO> getAllBooksByCategoryVoOfUserIDforRecentlyadded(
				ArrayList<IUserCategory> catList, ArrayList<IBook> books, int noOfItem)
		{
			synchronized (mBookShelfManager)
			{
				return mBookShelfManager.getAllBooksByCategoryVoOfUserIDforRecentlyadded(catList, books, noOfItem);
			}
		}

        @Override
        public ArrayList<UserCategoryVO> getAllBooksByCategoryVoOfUserIDExplore(
                ArrayList<IUserCategory> catList, ArrayList<IBook> books)
        {
            synchronized (mBookShelfManager)
            {
                return mBookShelfManager.getAllBooksByCategoryVoOfUserIDExplore(catList, books);
            }
        }

		/**
		 * The category name, the books and the category list go to the helper in that same order.
		 */
		@Override
		public ArrayList<UserCategoryVO> getSubCategoryBooksByCategoryVoOfUserID(
				String categoryName, ArrayList<IBook> bookVOs,ArrayList<IUserCategory> catNames)
		{
			synchronized (mBookShelfManager)
			{
				return mBookShelfManager.getSubCategoryBooksByCategoryVoOfUserID(categoryName, bookVOs,catNames);
			}
		}

		/**
		 * Returns the helper's list for syncing as is, read under the shelf lock.
		 */
		@Override
		public ArrayList<IBook> getAllBooksByUserIDForSyncing(long userID)
		{
			synchronized (mBookShelfManager)
			{
				return mBookShelfManager.getAllBooksByUserIDForSyncing(userID);
			}
		}
		/**
		 * Looks a book up by its eBook id; the overload below uses the cbm id instead. Both return
		 * the helper's IBook directly.
		 */
		@Override
		public IBook getBooksByUserAndeBookID(long userId, long eBookId) {
			synchronized (mBookShelfManager)
			{
				return mBookShelfManager.getBooksByUserAndeBookID(userId, eBookId);
			}
		}

		@Override
		public IBook getBooksByUserAndBookID(long userId, long cbmId)
		{
			synchronized (mBookShelfManager)
			{
				return mBookShelfManager.getBooksByUserAndBookID(userId, cbmId);
			}
		}

		/**
		 * Two overloads follow: this one looks up by category id, and the next one by category
		 * name with a parent name.
		 */
		@Override
		public ArrayList<IBook> getBookByCategoryID(long categoryId,long userID)
		{
			synchronized (mBookShelfManager)
			{
				return mBookShelfManager.getBookByCategoryID(categoryId, userID);
			}
			}
		@Override
		public ArrayList<IBook> getBookByCategoryID(long userID, String categoryName,String parentCategoryName) {
			synchronized (mBookShelfManager)
			{
				return mBookShelfManager.getBookByCategoryID(userID, categoryName,parentCategoryName);
			}
		}

		@Override
		public ArrayList<IUserCategory> getUserBooksWithCategory(long userID)
		{
			synchronized (mBookShelfManager)
			{
				return mBookShelfManager.getUserBooksWithCategory(userID);
			}
		}

		/**
		 * Returns the helper's Hashtable of Long to Long for the category id without copying it.
		 */
		@Override
		public Hashtable<Long, Long> getBooksWithCategory(long catId) {
			synchronized (mBookShelfManager) {
				return mBookShelfManager.getBooksWithCategory(catId);
			}
		}

		@Override
		public long getEBookIdForBook(long bookId) {
			synchronized (mBookShelfManager) {
				return mBookShelfManager.getEBookIdForBook(bookId);
			}
		}

		/**
		 * The helper's list of ids is returned as is; the method name speaks of multiple
		 * categories, but the content is whatever the helper puts in the list.
		 */
		@Override
		public List<Long> getIsBookIdBelongsToMulticategory(long bookId) {
			synchronized (mBookShelfManager) {
				return mBookShelfManager.getIsBookIdBelongsToMulticategory(bookId);
			}
		}

		@Override
		public long getEBookIdCount(long bookId) {
			synchronized (mBookShelfManager) {
				return mBookShelfManager.getEBookIdCount(bookId);
			}
		}

		/**
		 * Fills the shelf field from BookShelfDBManager.getInstance. No lock is taken here, so
		 * this should finish before any shelf call on another thread reads the field.
		 */
		@Override
	public void initBookshelfDB(Context context)
	{
		mBookShelfManager = BookShelfDBManager.getInstance(context);
	}

	/**
	 * Each call builds a new PlayerDBManager for the given path and stores it in the field, so
	 * later player calls, and the locks they take, use the new instance.
	 */
	@Override
	public void initPlayerBookDB(Context context, String path)
	{
		mBookManager = new PlayerDBManager(context, path);
	}


	/**
	 * Maps to the helper's loadLinksData and keeps the argument order; the result is typed as a
	 * list of IDrawableVO.
	 */
	@Override
	public ArrayList<? extends IDrawableVO> getLinksForPage(String accessIP, long assetID , long pageID, boolean onlyEpub)
	{
		synchronized (mBookManager)
		{
			return mBookManager.loadLinksData(accessIP, assetID, pageID, onlyEpub);
		}
	}

	/**
	 * Maps to the helper's deleteBookByBookID and returns its boolean.
	 */
	@Override
	public boolean deletebook(long userId, long bookId) {
		synchronized (mBookShelfManager) {
			return mBookShelfManager.deleteBookByBookID(userId,bookId);
		}
	}
	/**
	 * A void delete that also passes the collection id; nothing is returned, so the caller gets no
	 * result.
	 */
	@Override
	public void deleteBookFromCategoryBookMappingTable(long userId, long bookId,long collectionID)
	{
		synchronized (mBookShelfManager)
		{
			 mBookShelfManager.deleteBookFromCategoryBookMappingTable(userId, bookId, collectionID);
		}
	}

	/**
	 * Hands the book to the player helper under the player lock, not the shelf lock, so it does
	 * not wait for shelf calls.
	 */
	@Override
	public void setLocalBookFromDB(IBook onlineBookVO)
	{
		synchronized (mBookManager)
		{
			mBookManager.setLocalBookFromDB(onlineBookVO);
		}
	}

	/**
	 * Takes no book argument and reads from whichever player database the latest initPlayerBookDB
	 * call created.
	 */
	@Override
	public ArrayList<TableOfContentVO> getTableofContents() {
		synchronized (mBookManager)
		{
			return mBookManager.getTableofContents();
		}
	}

	/**
	 * Bookmarks are read from the shelf helper, not the player database, and the list comes back
	 * unchanged.
	 */
	@Override
	public ArrayList<UserChapterVO> getAllBookMark(long userID, long bookID)
	{
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.getAllBookMark(userID, bookID);
		}

	}



	/**
	 * The JSON readers from here on take a context but pass only ids and filters to the helper,
	 * each call under the shelf lock.
	 */
	@Override
	public JSONArray getAllBookmarksForUGC(Context context, long userId, long bookID) {
		synchronized (mBookShelfManager){
			return mBookShelfManager.getAllBookmarksForUGC(userId,bookID);
		}
	}

	@Override
	public JSONArray getAllHighlightForUGC(Context context, long userId, long bookId) {
		synchronized (mBookShelfManager){
			return mBookShelfManager.getAllHighlightForUGC(userId,bookId);
		}
	}

	/**
	 * The submitted flag and the type string are forwarded together with the user and book ids.
	 */
	@Override
	public JSONArray getAllBrivatecDataForUGC(Context context, long userId, boolean alsoSubmitted,
											 String type, long bookId) {
		synchronized (mBookShelfManager){
			return mBookShelfManager.getAllBrivatecDataForUGC(userId,alsoSubmitted,type,bookId );
		}
	}

	@Override
	public JSONArray getAllProtractorDataForUGC(Context context, long userId, boolean alsoSubmitted,
												String type, long bookId) {
		synchronized (mBookShelfManager){
			return mBookShelfManager.getAllProtractorDataForUGC(userId,alsoSubmitted,type,bookId );
		}
	}

	@Override
	public JSONArray getAllFFTDataForUGC(Context context, long userId, boolean alsoSubmitted,
										 String type, long bookId) {
		synchronized (mBookShelfManager){
			return mBookShelfManager.getAllFFTDataForUGC(userId,alsoSubmitted,type,bookId );
		}
	}

	@Override
	public JSONArray getAllNoteDataForCollabService(Context context, long userId, long bookId) {
		synchronized (mBookShelfManager) {
			return mBookShelfManager.getAllNoteDataForCollabService(userId, bookId);
		}
	}


	/**
	 * The context is dropped; the server id, local id, page id, type and user id go to the helper
	 * in that order, and its long is returned.
	 */
	@Override
	public long updateServerIDForUGCData(Context context, String serverID, String localID,
										 String pageID, String type, long userId) {
		synchronized (mBookShelfManager) {
			return mBookShelfManager.updateServerIDForUGCData(serverID, localID,pageID,type,userId);
		}
	}

	/**
	 * Removes the marked data for one user and book in a single locked call; nothing is returned.
	 */
	@Override
	public void deleteMarkedUGCData(Context context, long userID, long bookId) {
		synchronized (mBookShelfManager) {
			mBookShelfManager.deleteMarkedUGCData(userID, bookId);
		}
	}

	/**
	 * The whole server response list is applied in one locked helper call, so no other locked
	 * shelf call runs in the middle of it.
	 */
	@Override
	public boolean updateUGCDataFromServer(Context context, IUser user,
			ArrayList<UGCFetchResponseObject> totalContent, long userBookMappingId) {
		synchronized (mBookShelfManager){
			return mBookShelfManager.updateUGCDataFromServer(user,totalContent, userBookMappingId);
		}
	}

	/**
	 * The server's collaboration items go to the helper together with the user and mapping ids.
	 */
	@Override
	public boolean updateCollabDataFromServer(Context context, long userId,
			ArrayList<FecthCollaborationDataVO> serverAddSyncedItem, long userBookMappingId) {
		synchronized (mBookShelfManager){
			return mBookShelfManager.updateCollabDataFromServer(userId,serverAddSyncedItem, userBookMappingId);
		}
	}

	@Override
	public boolean updateAnnotationDataFromServer(Context context, long userId,
			ArrayList<FetchTeacherAnnotationVO> annotationItems, long userBookMappingId) {
		synchronized (mBookShelfManager){
			return mBookShelfManager.updateAnnotationDataFromServer(userId,annotationItems, userBookMappingId);
		}
	}

	/**
	 * Returns the helper's string for this user and book unchanged.
	 */
	@Override
	public String getLastSyncedDateTime(Context context, long userId, long bookId) {
		synchronized (mBookShelfManager){
			return mBookShelfManager.getLastSyncedDateTime(userId,bookId);
		}
	}

	/**
	 * Starts from null and fills it only when the shelf helper exists, so before initBookshelfDB
	 * this returns null rather than throwing.
	 */
	@Override
	public ArrayList<ScormVO> getOfflineScormVos() {
		ArrayList<ScormVO> onlineBookVOs = null;
		if(mBookShelfManager!=null)
		{
			synchronized (mBookShelfManager)
			{
				onlineBookVOs=mBookShelfManager.getOfflineScormVos();
			}
		}
		return onlineBookVOs;
	}

	/**
	 * Both flags go to the player helper; the data comes from the book database that is currently
	 * open.
	 */
	@Override
	public ArrayList<UserChapterVO> getAllTableofResources(boolean isOfflineMode, boolean isMoocBook)
	{
		synchronized (mBookManager)
		{
			return mBookManager.getAllTableofResources(isOfflineMode, isMoocBook);
		}
	}

	/**
	 * The book object is passed to the player helper, which builds the page list.
	 */
	@Override
	public ArrayList<UserPageVO> getAllPages(IBook bookVO)
	{
		synchronized (mBookManager)
		{
			return mBookManager.getAllPages(bookVO);
		}

	}

	/**
	 * The search string is forwarded unchanged, under the player lock.
	 */
	@Override
	public ArrayList<SearchItemVO> getSearchList(String searchString)
	{
		synchronized (mBookManager)
		{
			return mBookManager.getSearchList(searchString);
		}
	}

	/**
	 * Returns the player helper's long directly.
	 */
	@Override
	public long getSearchBlowfistText()
	{
		synchronized (mBookManager)
		{
			return mBookManager.getSearchBlowfistText();
		}

	}

	/**
	 * Moves the book to the category in a single locked call and returns the helper's flag.
	 */
	@Override
	public boolean dragbookFromCategory(IBook book, long catID)
	{
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.dragbookFromCategory(book,catID);
		}
	}

    /**
     * Closes only the player database and takes no lock. The null check lets this run before
     * initPlayerBookDB has been called.
     */
    @Override
    public void closeDatabase()
    {
        if (mBookManager != null)
        {
            mBookManager.closeDB();
        }
    }


	/********************Activities**********************/
	@Override
	public ArrayList<HighlightVO> getHighlighDataOnPage(long userID, String chapterName, long bookID)
	{
		// Highlights are stored in the shelf database, so this locks the shelf helper even though
		// it is a reader action.
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.getHighlighDataOnPage(userID, chapterName, bookID);
		}
	}

	/**
	 * Word rectangles come from the player database, so the player lock is used.
	 */
	@Override
	public ArrayList<WordRectVO> getAllWordsOnPage(int pageId)
	{
		synchronized (mBookManager)
		{
			return mBookManager.getAllWordsOnPage(pageId);
		}
	}

	/**
	 * Maps to the helper's loadUserinputdata. Nothing is returned, so any result has to come back
	 * through the link object.
	 */
	@Override
	public void loadUserinputData(LinkVO linkVO, long userID, long bookID)
	{
		synchronized (mBookShelfManager)
		{
			mBookShelfManager.loadUserinputdata(linkVO, userID, bookID);
		}
	}

	/**
	 * Returns the helper's long for the new highlight, under the shelf lock.
	 */
	@Override
	public long addHighlight(HighlightVO highLightVO, long userID, long bookID)
	{
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.addHighlight(highLightVO, userID, bookID);
		}
	}

	@Override
	public ArrayList<HighlightVO> getUserHighlighData(long userID, long bookID)
	{
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.getUserHighlighData(userID, bookID);
		}
	}

	/**
	 * The completion listener and the user id go to the helper; the helper's long is returned.
	 */
	@Override
	public long updateHighlight(HighlightVO hightlightVO, long userID, long	bookID, IDBActionCompleteListener completeListener)
	{
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.updateHighlight(hightlightVO, userID, completeListener);
		}
	}

	/**
	 * The listener is forwarded along with the highlight and the ids, and the helper's boolean is
	 * the result.
	 */
	@Override
	public boolean deleteHighlight(HighlightVO hightlightVO, long userID, long bookID, IDBActionCompleteListener completeListener)
	{
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.deleteHighlight(hightlightVO, userID, bookID, completeListener);
		}

	}


	/**
	 * The asset id, the page id string and the book id go to the helper in that order.
	 */
	@Override
	public ArrayList<BrivatecVO> getMarkersOnPage(long assetID, String pageId, long bookID)
	{
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.getMarkersOnPage(assetID, pageId, bookID);
		}
	}

    @Override
    public ArrayList<BrivatecVO> getProtractorOnPage(long userId, String pageId, long bookID) {
        synchronized (mBookShelfManager)
        {
            return mBookShelfManager.getProtractorOnPage(userId,pageId,bookID);
        }
    }


    /**
     * Returns the helper's list of pen marks for the user and book.
     */
    @Override
	public ArrayList<BrivatecVO> getNonSyncedPenCollections(long userId, long bookId) {
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.getNonSyncedPenCollections(userId,bookId);
		}
	}

	@Override
	public void updatePenmarks(long bookID, String pageId, long assetID)
	{
		synchronized (mBookShelfManager)
		{
			mBookShelfManager.updatePenmarks( bookID, pageId, assetID);
		}
	}

	/**
	 * Returns the helper's long for the stored pen marker.
	 */
	@Override
	public long addPenMarkers(BrivatecVO brivatecVo, long userId, long userAssetMappingId) {
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.addPenMarkers(brivatecVo,userId, userAssetMappingId);
		}
	}

	/**
	 * Maps to the helper's three-argument updatePenMarkers, passing the user id, the mapping id
	 * and the row id.
	 */
	@Override
	public long updatePenMarkersSubmittedFlag(long userId, long userAssetMappingId,long id) {
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.updatePenMarkers(userId, userAssetMappingId, id);
		}
	}

	/**
	 * Returns whether the helper reports the deletion as done.
	 */
	@Override
	public boolean deletePenMarkers(BrivatecVO brivatecVo, long userId) {
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.deletePenMarkers(brivatecVo, userId);
		}
	}

	/********************End Activities**********************/
	@Override
	public BookMarkVO getBookMarkOnPage(long userId, String ResourceTextpath, long bookId)
	{
		synchronized (mBookShelfManager) {
			// The resource path is passed as the page key for the bookmark lookup.
			return mBookShelfManager.getBookMarkOnPage(userId, ResourceTextpath, bookId);
		}
	}

	@Override
	public long addBookMark(BookMarkVO bookMarkVO, long userId, long bookId)
	{
		synchronized (mBookShelfManager) {
			return mBookShelfManager.addBookMark(bookMarkVO, userId, bookId);
		}
	}

	@Override
	public long updateBookMark(BookMarkVO bookMarkVO, long userId, long bookId)
	{
		synchronized (mBookShelfManager) {
			return mBookShelfManager.updateBookMark(bookMarkVO,userId, bookId);
		}
	}

	@Override
	public boolean deleteBookMark(BookMarkVO bookMarkVO, long userId, long bookId)
	{
		synchronized (mBookShelfManager) {
			return mBookShelfManager.deleteBookMark(bookMarkVO, userId, bookId);
		}
	}

	/**
	 * Deletes by numeric bookmark id; the overload above takes the whole bookmark object.
	 */
	@Override
	public boolean deleteBookMark(int bookMarkId, long userId, long bookId)
	{
		synchronized (mBookShelfManager) {
			return mBookShelfManager.deleteBookMark(bookMarkId,userId,bookId);
		}
	}

	/**
	 * Uses int ids, unlike the long ids elsewhere, and returns the helper's int directly.
	 */
	@Override
	public int getLastVisitedPageID(int userId, int bookId)
	{
		synchronized (mBookShelfManager) {
			return mBookShelfManager.getLastVisitedPageID(userId, bookId);
		}
	}

	/**
	 * Counterpart of the previous method for epub books: it returns a string position instead of
	 * an int page id.
	 */
	@Override
	public String getLastVisitedPageIDForEpub(int userId, int bookId)
	{
		synchronized (mBookShelfManager) {
			return mBookShelfManager.getLastVisitedPageIDForEpub(userId, bookId);
		}
	}

	@Override
	public boolean setLastVisitedPageID(int userId,int bookId, int pageId)
	{
		synchronized (mBookShelfManager) {
			return mBookShelfManager.setLastVisitedPageID(userId, bookId, pageId);
		}
	}

	@Override
	public int getBrivaTecSize(int userId,int bookId)
	{
		synchronized (mBookShelfManager) {
			return mBookShelfManager.getBrivaTecSize(userId, bookId);
		}
	}

	@Override
	public boolean setBrivaTecSize(int userId,int bookId, int brivaTecSize)
	{
		synchronized (mBookShelfManager) {
			return mBookShelfManager.setBrivaTecSize(userId, bookId, brivaTecSize);
		}
	}

	/**
	 * The resource path comes first in this method's arguments and stays first when forwarded to
	 * the helper.
	 */
	@Override
	public boolean setLastVisitedPageIDForEpub(String resourcePath,int userId,int bookId) {
		synchronized (mBookShelfManager) {
			return mBookShelfManager.setLastVisitedPageIDForEpub(resourcePath,userId,bookId);
		}
	}

	/**
	 * The extract text and the page id go to the player helper, which returns word rectangles for
	 * search highlighting.
	 */
	@Override
	public ArrayList<WordRectVO> getPdfExtractForSearchHighlightRecord(String ExtractText, int pageId)
	{
		synchronized (mBookManager)
		{
			return mBookManager.getPdfExtractForSearchHighlightRecord(ExtractText, pageId);
		}
	}

	/**
	 * The context is not forwarded; only the user and book ids reach the helper.
	 */
	@Override
	public ArrayList<PageTrackingVO> getAnalayticsTrackingPages(Context context, long userID, long bookID)
	{
		synchronized (mBookShelfManager) {
			return mBookShelfManager.getAnalayticsTrackingPages(userID, bookID);
		}
	}

	/**
	 * Maps to the helper's manupulateFIBToDB and returns its long.
	 */
	@Override
	public long manupulateFIBData(LinkVO linkVO, long userID, long bookID)
	{
		synchronized (mBookShelfManager) {
			return mBookShelfManager.manupulateFIBToDB(linkVO, userID, bookID);
		}
	}

	/**
	 * Stores the settings object for the user in a single locked call.
	 */
	@Override
	public void insertUserSettings(UserSettingVO settingVO,long userID)
	{
		synchronized (mBookShelfManager) {
			mBookShelfManager.insertUserSettings(settingVO, userID);
		}
	}

	@Override
	public UserSettingVO getUserSettings(long id)
	{
		synchronized (mBookShelfManager) {
			return mBookShelfManager.getUserSettings(id);
		}
	}

	/**
	 * Word-level sync data comes from the player database. The method below maps to
	 * getAllSyncLineInfoForLinkID for line-level data.
	 */
	@Override
	public ArrayList<AudioSyncWordInfo> getAllSyncInfoForLinkID(long linkID) {
		synchronized (mBookManager) {
			return mBookManager.getAllSyncInfoForLinkID(linkID);
		}
	}


	@Override
	public ArrayList<AudioSyncWordInfo> getAllLineSyncInfoForLinkID(long linkID) {
		synchronized (mBookManager) {
			return mBookManager.getAllSyncLineInfoForLinkID(linkID);
		}
	}

	/**
	 * Any exception is caught and -1 is returned, including the NullPointerException thrown when
	 * the shelf helper has not been created yet. Callers can therefore get -1 in place of a count.
	 */
	@Override
	public int getNewNoteShareData(long userId,long bookId) {
		try {
			synchronized (mBookShelfManager) {
				return mBookShelfManager.getNewNoteShareData(userId, bookId);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Two steps run in a fixed order under one lock. The mapping update runs first, and only if it
	 * returns true is the helper's updateIsSubmitted called. The nested call locks the same
	 * monitor again, which Java allows, so it does not deadlock. The method returns true whenever
	 * the first step succeeded and false otherwise.
	 */
	@Override
	public boolean updateIsSubmitted(int status, long userId, long userAssetMappingId,String type)
	{
		synchronized (mBookShelfManager)
		{
			if(updateUerAndBookMappingIsSubmitted(status,userId,userAssetMappingId,type))
			{
				mBookShelfManager.updateIsSubmitted(userId,userAssetMappingId);
				return true;
			}
			else
			{
				return false;
			}
		}
	}

	/**
	 * The status, the type and the page object travel with the ids to the helper in one locked
	 * call.
	 */
	@Override
	public boolean deleteFibData(long userId, long userAssetMappingId, int status, String type, UserPageVO userPageVO) {
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.deleteFibData(userId,userAssetMappingId,status,type,userPageVO);
		}
	}

	/**
	 * Also the first step of updateIsSubmitted above, so a change to what this returns changes
	 * whether that second update runs.
	 */
	@Override
	public boolean updateUerAndBookMappingIsSubmitted(int status, long userId, long userAssetMappingId,
													  String type) {
		synchronized (mBookShelfManager) {
			return mBookShelfManager.updateUerAndBookMappingIsSubmitted( status,userId,userAssetMappingId,type);
		}
	}

	/**
	 * Returns the helper's Pair directly: a Boolean together with a String.
	 */
	@Override
	public Pair<Boolean,String> isSubmittedByUser(long userId, long userAssetMappingId) {
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.isSubmittedByUser(userId,userAssetMappingId);
		}
	}

	@Override
	public boolean updateActionTakenForHighlights(long userId, String pageId, long userAssetMappingId) {
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.updateActionTakenForHighlights(userId,pageId,userAssetMappingId);
		}
	}

	@Override
	public int getBookMapingCount(long userMappingId)
	{
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.getBookMapingCount(userMappingId);
		}
	}

	@Override
	public int getHighlightCount(long mappingId)
	{
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.getHighlightCount(mappingId);
		}
	}

	@Override
	public boolean updateUserToken(IUser userVO)
	{
		synchronized (mBookShelfManager)
		{
			return  mBookShelfManager.updateUserToken(userVO);

		}
	}

	/**
	 * No synchronized block here. Only the marker and the user id reach the helper's two-argument
	 * updatePenMarkers.
	 */
	@Override
	public long updatePenMarkers(BrivatecVO brivatecVO, long userId, long userAssetMappingId) {
		return mBookShelfManager.updatePenMarkers(brivatecVO, userId);
	}

	/**
	 * The id list is handed to the helper in a single locked call.
	 */
	@Override
	public boolean updateHighlightAfterCollabs(Context context, ArrayList<Long> colabList) {
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.updateHighlightAfterCollabs(colabList);
		}
	}

	@Override
	public boolean updateUser(IUser userVO)
	{
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.updateUser(userVO);

		}
	}

	@Override
	public boolean isPenMarksAvailableForSyn(IUser user, long userAssetId) {
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.isPenMarksAvailableForSyn(user,userAssetId);
		}
	}

	@Override
	public boolean checkForActivitySubmitDAata(long userId, long userAssetMappingId){
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.checkForActivitySubmitData(userId,userAssetMappingId);
		}
	}

	/**
	 * The url and the annotation ids go to the helper, and its long is returned.
	 */
	@Override
	public long updateCollabMappingDataFromServer(Context context, long userId, String url,
                                                  ArrayList<Integer> annotationId)
    {
        synchronized (mBookShelfManager){
            return mBookShelfManager.updateCollabMappingDataFromServer(userId,url, annotationId);
        }
    }

	@Override
	public boolean updateSubmittedAnnotation(Context context, long userId, long userAssetMappingId) {
		synchronized (mBookShelfManager) {
			return mBookShelfManager.updateSubmittedAnnotation(userId, userAssetMappingId);
		}
	}

	/**
	 * Like the other guarded methods, this returns false when the shelf helper is null instead of
	 * throwing.
	 */
	@Override
	public boolean logoutAllUsers()
	{
		if(mBookShelfManager!=null)
		{
			synchronized (mBookShelfManager)
			{
				return mBookShelfManager.logoutAllUsers();
			}
		}
		return false;
	}

	@Override
	public boolean updateBookInfo(IBook book)
	{
		synchronized (mBookShelfManager)
		{
			 return mBookShelfManager.updateBookInfo(book);
		}
	}

	@Override
	public boolean deletePageTrackingData(Context context,long userId,long bookId)
	{
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.deletePageTrackingData(userId,bookId);
		}
	}

	/**
	 * Removes the mappings for the whole list in one locked call and returns the helper's flag.
	 */
	@Override
	public boolean removeUserBookMapping(long userId, ArrayList<IBook> bookVOs)
	{
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.removeUserBookMapping(userId,bookVOs);
		}
	}

	/**
	 * The setters from here on are void and return nothing; each one is a single locked call to
	 * the helper.
	 */
	@Override
	public void setBookDownloaded(long userId, long bookId, boolean isDownloaded)
	{
		synchronized (mBookShelfManager)
		{
			 mBookShelfManager.setBookDownloaded(userId,bookId,isDownloaded);
		}
	}

	@Override
	public void setBookPreviousVersion(UserBookVO bookVo,long userId)
	{
		synchronized (mBookShelfManager)
		{
			 mBookShelfManager.setBookPreviousVersion(bookVo,userId);
		}
	}

	@Override
	public void setBookUgcChangedStatus(long userId, long bookId, boolean isUGCChanged)
	{
		synchronized (mBookShelfManager)
		{
			mBookShelfManager.setBookUgcChangedStatus(userId,bookId,isUGCChanged);
		}
	}

	/**
	 * The context is not forwarded; the user, mapping, page, time and source go to the helper in
	 * that order.
	 */
	@Override
	public boolean addUpdatePageTrackingData(long userId, long mappingId,UserPageVO pageVO, Context context,long pageTime,String source)
	{
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.addUpdatePageTrackingData(userId, mappingId, pageVO,pageTime,source);
		}
	}

	@Override
	public boolean removeUserCategoryMapping(long userId)
	{
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.removeUserCategoryMapping(userId);
		}
	}

	@Override
	public boolean deleteBookUgcDataAfterBookDelete(long userId, long bookId)
	{
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.deleteBookUGCData(userId,bookId);
		}
	}

	/**
	 * Builds a short-lived PlayerDBManager for the given path, reads the folio-to-page mapping,
	 * then closes it. The mapping is read without touching mBookManager or its lock.
	 */
	@Override
	public HashMap<Integer, String> getFolioAndPageIDMapping(Context context,String bookPath)
	{
		PlayerDBManager playerDb = new PlayerDBManager(context, bookPath);
		HashMap<Integer, String> folioPageMapping = playerDb.getFolioAndPageIDMapping();
		playerDb.closeDB();

		return folioPageMapping;
	}


	/***********For Update Profile***********/
	@Override
	public boolean updateUserDetailsFromProfileSettingServer(long userId, IUser user){
		// Maps to the helper's two-argument updateUser, which also takes the user id, unlike the
		// single-argument updateUser above.
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.updateUser(userId,user);
		}
	}

	/**
	 * Check whether the bookshelf help screen has been seen
	 */
	@Override
	public boolean isBookShelfHelpScreenSeen(long id)
	{
		// The three help-screen checks map to helper methods named check...Seen, and the three
		// setters after them map to set... methods; all use the shelf lock.
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.checkBookShelfHelpScreenSeen(id) ;
		}
	}

	@Override
	public boolean isBookPlayerHelpScreenSeen(long id)
	{
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.checkBookPlayerHelpScreenSeen(id) ;
		}
	}

	@Override
	public boolean isBookReadAloudHelpScreenSeen(long id)
	{
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.checkBookReadAloudHelpScreenSeen(id) ;
		}
	}

	@Override
	public void setBookShelfHelpScreen(long id)
	{
		synchronized (mBookShelfManager)
		{
			 mBookShelfManager.setBookShelfHelpScreen(id) ;
		}
	}

	@Override
	public void setBookPlayerHelpScreen(long id)
	{
		synchronized (mBookShelfManager)
		{
			 mBookShelfManager.setBookPlayerHelpScreen(id) ;
		}
	}

	@Override
	public void setBookReadAloudHelpScreen(long id)
	{
		synchronized (mBookShelfManager)
		{
			 mBookShelfManager.setBookReadAloudHelpScreen(id) ;
		}
	}

	/**
	 * Check whether the old bookshelf is enabled
	 */
	@Override
	public boolean isOldBookshelf(long id)
	{
		{
			// This sits in a plain block with no synchronized, so it reads without the shelf lock.
			return mBookShelfManager.checkOldBookshelfEnabled(id);
		}
	}


	/**
	 * Check whether certain page is bookmarked or not
	 */
	@Override
	public boolean isBookMarkInChapter(int pageId, long assetId, long userId)
	{
		// The page id, the asset id and the user id go to the helper in that order.
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.isBookMarkInChapter(pageId, assetId, userId);
		}
	}

	/**
	 * Set favourite flag true call
	 */
	@Override
	public boolean updateBookAsFavourite(long bookId)
	{
		// The favourite and open flags are updated by book id only, with no user id passed.
		synchronized (mBookShelfManager)
		{
			return  mBookShelfManager.updateBookAsFavourite(bookId) ;
		}
	}

	/**
	 * Mark the book as opened
	 */
	@Override
	public boolean updateBookAsOpen(long bookId)
	{
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.updateBookAsOpen(bookId) ;
		}
	}

	/**
	 * Returns the helper's boolean for the like-state change.
	 */
	@Override
	public boolean updateBookLikeState(long id)
	{
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.updateBookLikeState(id);
		}
	}
	/**
	 * Set favourite flag false
	 */
	@Override
	public boolean updateBookAsUnFavourite(long bookId)
	{
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.updateBookAsUnFavourite(bookId);
		}
	}

	/**
	 * Update user level setting
	 */
	@Override
	public boolean updateUserSetting(long userMapId, boolean isUserCategory)
	{
		// The user map id and the category flag go to the helper.
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.updateUserSetting(userMapId, isUserCategory);
		}
	}

	/**
	 * Get like state
	 */
	@Override
	public int getBookLikeState(long bookId)
	{
		// Both state getters return the helper's int as is.
		synchronized (mBookShelfManager)
		{
			return  mBookShelfManager.getBookLikeState(bookId);
		}
	}

	/**
	 * Get favourite state
	 */
	@Override
	public int getBookFavouriteState(long id)
	{
		synchronized (mBookShelfManager)
		{
			return  mBookShelfManager.getBookFavouriteState(id);
		}
	}

	/**
	 * Update or add categories
	 */
	@Override
	public void updateOrAddCategories(Iterator<Map.Entry<String, ArrayList<IBook>>> iterator, long userId)
	{
		// The iterator is handed over as is. A Java Iterator can be walked only once, so any
		// entries the helper consumes are no longer available to the caller.
		synchronized (mBookShelfManager)
		{
			mBookShelfManager.updateOrAddCategories(iterator, userId);
		}
	}

	/**
	 * Get the all the books ids from database matching with all contentIds
	 */
	@Override
	public ArrayList<IBook> getAllBooksByUserIDAfterExpiry(long userID,	ArrayList<IBook> allExpiredContendIds,String exceptionalBooksNotToShowInExpiry)
	{
		// The exception string is passed through unchanged along with the list of expired books.
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.getAllBooksByUserIDAfterExpiry(userID,allExpiredContendIds,exceptionalBooksNotToShowInExpiry);
		}
	}



	/**
	 * get sub-category id
	 */
	@Override
	public long getDefaultSubCategoryID(String subCategoryDisplayName, String categoryDisplayName, long userID, String parentCategoryDisplayName)
	{
		// The arguments are reordered for the helper's isUserSubCategoryExist, with the user id
		// first, and its long is returned as the sub-category id.
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.isUserSubCategoryExist(userID, subCategoryDisplayName,  categoryDisplayName, parentCategoryDisplayName);
		}
	}

	/**
	 * Insert subcategortId mapping entry in database
	 */
	@Override
	public long insertSubCategoryBookMapping(long subCategoryID, long userID, long bookID, String subCategoryName,String categoryName,String parentCategory)
	{
		// All six values go to the helper in the same order they arrive.
		synchronized (mBookShelfManager)
        {
            return mBookShelfManager.insertSubCategoryBookMapping(subCategoryID,userID,bookID,subCategoryName,categoryName,parentCategory);
        }
	}


	/**
	 * This deletes categories for one user; the no-argument method below calls the helper's
	 * deleteCategories with no arguments.
	 */
	@Override
	public boolean deleteCategories(long userId)
	{
		synchronized (mBookShelfManager)
		{
			return  mBookShelfManager.deleteCategories(userId);
		}
	}

    @Override
    public void deleteCategory()
    {
        synchronized (mBookShelfManager)
        {
            mBookShelfManager.deleteCategories();
        }
    }

    @Override
    public String getUserType(long userId)
	{
		synchronized (mBookShelfManager)
        {
            return mBookShelfManager.getUserType(userId);
        }
	}

	/**
	 * The token object is stored through the helper, and its long result is returned.
	 */
	@Override
	public long insertJWTokenDetails(JWTokenResponseVO tokenJo) {
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.insertJWTokenDetails(tokenJo);
		}
	}
	/**
	 * Reads the stored token details under the same lock used to insert and delete them.
	 */
	@Override
	public JWTokenResponseVO getJWTokenDetails(){
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.getJWTokenDetails();
		}
	}
	@Override
	public boolean deleteJWTokenDetails(){
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.deleteJWTokenDetails();
		}
	}
	/**
	 * The ...UGCN readers take only user and book ids, without the submitted and type filters that
	 * the earlier readers take.
	 */
	@Override
	public JSONArray getAllBookmarksForUGCN(Context context, long userId, long bookID)
	{
		synchronized (mBookShelfManager){
			return mBookShelfManager.getAllBookmarksForUGCN(userId,bookID);
		}
	}
	@Override
	public JSONArray getAllHighlightForUGCN(Context context, long userId, long bookId) {
		synchronized (mBookShelfManager){
			return mBookShelfManager.getAllHighlightForUGCN(userId,bookId);
		}
	}
	@Override
	public JSONArray getAllBrivatecDataForUGCN(Context context, long userId,  long bookId) {
		synchronized (mBookShelfManager){
			return mBookShelfManager.getAllBrivatecDataForUGCN(userId,bookId);
		}
	}
	@Override
	public JSONArray getAllProtractorDataForUGCN(Context context, long userId,  long bookId) {
		synchronized (mBookShelfManager){
			return mBookShelfManager.getAllProtractorDataForUGCN(userId,bookId );
		}
	}
	@Override
	public JSONArray getAllFFTDataForUGCN(Context context, long userId,  long bookId) {
		synchronized (mBookShelfManager){
			return mBookShelfManager.getAllFFTDataForUGCN(userId,bookId );
		}
	}

	/**
	 * Takes no arguments and returns the helper's list of books unchanged.
	 */
	@Override
	public ArrayList<IBook> collectAlluserIDForUGC() {
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.collectAlluserIDForUGC();
		}
	}

	/**
	 * Collect the books of the given user that have old UGC.
	 */
	@Override
	public ArrayList<IBook> collectAllBookIdForOldUgc(long userId){
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.collectAllBookIdForOldUgc(userId);
		}
	}

	/**
	 * Maps to the helper's insertHasingValue, and the two methods below map to getHasingValue and
	 * deleteHasingValue.
	 */
	@Override
	public boolean insertHashingValue(long cbmID,long assetMappingId,String hashingValue){
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.insertHasingValue(cbmID,assetMappingId,hashingValue);
		}
	}

	@Override
	public String getHashingValue(long assetId,long userID){
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.getHasingValue(assetId,userID);
		}
	}

	@Override
	public boolean deleteHashingValue(long assetId,long userID,String hashValue){
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.deleteHasingValue(assetId, userID, hashValue);
			}
	}

	/**
	 * The collection list and the category id go to the helper in one locked call.
	 */
	@Override
	public boolean updateCollectionBookInfo(
			ArrayList<RefreshCollectionVo> collectionList, long categoryId) {
		synchronized (mBookShelfManager) {
			return mBookShelfManager.updateCollectionBookInfo(collectionList, categoryId);
		}
	}
	@Override
	public boolean deleteCollectionBook(
			ArrayList<RefreshCollectionVo> collectionList, long categoryId) {
		synchronized (mBookShelfManager) {
			return mBookShelfManager.deleteCollectionBook(collectionList, categoryId);
		}
	}

	@Override
	public boolean getBookDownloadStatus(long userId, long bookId) {
		synchronized (mBookShelfManager) {
			return mBookShelfManager.getBookDownloadStatus(userId, bookId);
		}
	}

	@Override
	public int getLikeUserdata(long likeUserdata) {
		synchronized (mBookShelfManager) {
			return mBookShelfManager.getLikeUserdata(likeUserdata);
		}
	}

	/**
	 * The cbm id is a String here, while most other ids in this class are long.
	 */
	@Override
	public void updateOrAddBookIdCollectionCBMIdMappingTable(long bookId,
															 long collectionId, String bookTitle, String cbmId) {
		synchronized (mBookShelfManager) {
			mBookShelfManager.updateOrAddBookIdCollectionCBMIdMappingTable(bookId, collectionId ,bookTitle, cbmId);
		}
	}

	/**
	 * Returns the helper's CBMDetailsVo for the given user id and app id.
	 */
	@Override
	public CBMDetailsVo fetchCBMDetails(long isUserId, long appId) {
		synchronized (mBookShelfManager) {
			return mBookShelfManager.fetchCBMDetails(isUserId,appId);
		}
	}

	/**
	 * The like count goes to the helper together with the book id, and the helper's boolean is
	 * returned.
	 */
	@Override
	public boolean increaseBookLikeCount(long bookId, int likeCount) {
		synchronized (mBookShelfManager) {
			return mBookShelfManager.increaseBookLikeCount(bookId, likeCount);
		}
	}

	/**
	 * The three more-info methods mark a book, read its state as an int, and unmark it, each with
	 * a single locked call.
	 */
	@Override
	public boolean updateBookAsMoreInfoVisited(long bookId) {
		synchronized (mBookShelfManager) {
			return  mBookShelfManager.updateBookAsMoreInfoVisited(bookId);
		}
	}

	@Override
	public int getBookAsMoreInfoVisitedState(long bookId) {
		synchronized (mBookShelfManager) {
			return mBookShelfManager.getBookAsMoreInfoVisitedState(bookId);
		}
	}

	@Override
	public boolean updateBookAsUnMarkAsMoreInfoVisited(long bookId) {
		synchronized (mBookShelfManager) {
			return  mBookShelfManager.updateBookAsUnMarkAsMoreInfoVisited(bookId);
		}
	}

	@Override
	public ArrayList<IBook> getAllMoreInfoVisitedBookList(long userID) {
		synchronized (mBookShelfManager) {
			return mBookShelfManager.getAllMoreInfoVisitedBookList(userID);
		}
	}

	@Override
	public ArrayList<IBook> getBookAsRecentlyAdded(long userID) {
		synchronized (mBookShelfManager) {
			return mBookShelfManager.getBookAsRecentlyAdded(userID);
		}
	}

	/**
	 * Stores the cfi string for the user and book; nothing is returned.
	 */
	@Override
	public void insertLastVisitedCfi(String cfi, long userId,long bookId) {
		synchronized (mBookShelfManager) {
			 mBookShelfManager.insertLastVisitedCfi(cfi, userId,bookId);
		}
	}

	@Override
	public String getLastVisitedCfi(long userID,long bookID) {
		synchronized (mBookShelfManager) {
			return mBookShelfManager.getLastVisitedCfi(userID,bookID);
		}
	}

	/**
	 * Maps to the helper's getAllBooksIdByUserID.
	 */
	@Override
	public ArrayList<IBook> getAllBookIdsByUserId(long userId) {
		synchronized (mBookShelfManager) {
			return  mBookShelfManager.getAllBooksIdByUserID(userId);
		}
	}

	/**
	 * Maps to the helper's updateBookExpiryInfo for the whole list.
	 */
	@Override
	public void updateBookExpiryDate(ArrayList<IBook> bookVOs) {
		synchronized (mBookShelfManager) {
			mBookShelfManager.updateBookExpiryInfo(bookVOs);
		}
	}

	/**
	 * Looks up a book id from a string cbm id for the given user.
	 */
	@Override
	public long getBookIdFromCBMId(long userId, String cbmId) {
		synchronized (mBookShelfManager) {
			return mBookShelfManager.getBookIdFromCBMId(userId, cbmId);
		}
	}

	@Override
	public void insertUserPartnerMapping(long userId, String partnerId,
			long mappingId) {
		synchronized (mBookShelfManager) {
			mBookShelfManager.insertUserPartnerMapping(userId, partnerId, mappingId);
		}
	}
	/**
	 * Maps to the helper's getUserMappingDetails.
	 */
	@Override
	public UserPartnerMapping getUserPartnerDetails() {
		synchronized (mBookShelfManager) {
			return mBookShelfManager.getUserMappingDetails();
		}
	}

	@Override
	public void updateUserPartnerDetails(long userId, String partnerId,
			long mappingId) {
		synchronized (mBookShelfManager) {
			mBookShelfManager.updateUserPartnerMapping(userId, partnerId, mappingId);
		}
	}

	/**
	 * Returns the helper's flag for marking this user as logged in.
	 */
	@Override
	public boolean logInUserByID(long userId)
	{
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.logInUserByID(userId);
		}
	}

	/**
	 * Forwards without the shelf lock, so it can run alongside locked shelf calls on other
	 * threads.
	 */
	@Override
	public boolean updateUserTokenByPartnerID(long userId, String token,String id) {
		return mBookShelfManager.updateUserTokenByPartnerID(userId, token, id);
	}

	@Override
	public boolean insertBookDownloadedtime(long userId, long cbmID, String downloadedTime) {
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.insertBookDownloadedtime(userId, cbmID, downloadedTime);
		}
	}

	/**
	 * Maps to the helper's getBookdownloadedtime and returns its string.
	 */
	@Override
	public String getDownloadedTime(long userId, long cbmId) {
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.getBookdownloadedtime(userId, cbmId);
		}
	}

	@Override
	public long getBookIdFromBookTitle(long userId, String title) {
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.getBookIdFromBookTitle(userId, title);
		}
	}

	/**
	 * Returns the helper's list of book ids for the user that share the given eBook id.
	 */
	@Override
	public ArrayList<Long> getBookIdListHavingSameEBookId(long userId,
			long eBookId) {
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.getBookIdListHavingSameEBookId(userId, eBookId);
		}
	}

	@Override
	public void updateFavouriteStatusForMultistoryBooks(
			ArrayList<IBook> onlineBookVOs, long id) {
		synchronized (mBookShelfManager)
		{
			 mBookShelfManager.updateFavouriteStatusForMultistoryBooks(onlineBookVOs, id);
		}
	}

	@Override
	public void updateDownloadStatusForMultiCategory(
			ArrayList<IBook> onlineBookVOs, long id) {
		synchronized (mBookShelfManager)
		{
			 mBookShelfManager.updateDownloadStatusForMultiCategory(onlineBookVOs, id);
		}
	}

	/**
	 * The five notification fields go to the helper's insertPushNotificationMsg in the same order.
	 */
	@Override
	public void insertPushNotification(String nTitle, String nBody, String nAction,
			String nCreatedDate, String nLandingPageUrl) {
		synchronized (mBookShelfManager)
		{
			 mBookShelfManager.insertPushNotificationMsg(nTitle, nBody, nAction, nCreatedDate, nLandingPageUrl);
		}
	}

	/**
	 * Maps to the helper's getPushNotificationData.
	 */
	@Override
	public ArrayList<PushNotificationData> select_PushNotificationData() {
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.getPushNotificationData();
		}
	}

	/**
	 * Maps to the helper's getUserMappingDetailsList.
	 */
	@Override
	public ArrayList<UserVO> getUserPartnerDetailsList() {
		synchronized (mBookShelfManager)
		{
			return  mBookShelfManager.getUserMappingDetailsList();
		}
	}

	/**
	 * The old id, the user id and the new partner id are forwarded in that order.
	 */
	@Override
	public void updateUserPartnerID(String oldId, long userId,
			String patnerId) {
		synchronized (mBookShelfManager)
		{
			 mBookShelfManager.updateUserPartnerID(oldId, userId, patnerId);
		}
	}

	/**
	 * Sets a book's display order number and returns the helper's flag.
	 */
	@Override
	public boolean updateDisplayOrder(long bookId, long orderNo) {
		synchronized (mBookShelfManager)
		{
			return mBookShelfManager.updateDisplayOrder(bookId, orderNo);
		}
	}

}
