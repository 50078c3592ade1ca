package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryGroupView;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.dialogs.MoreInfoDialogFragment;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDestroyable;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.utils.DialogUtils;
import com.rentalio.services.listener.IServiceResponseListener;
import java.util.ArrayList;

/*
 * Bookshelf view of a book's collection: opens the preview, loads the book's collection
 * from the local database or the server, and updates favourite status.
 */
public class BookCollectionBookView extends FrameLayout implements
		IDestroyable, DownloadListener, View.OnClickListener,
		OnDialogYesNoActionListner, IServiceResponseListener,
		BookShelfViewHelper.OnDeleteFinishListener, MoreInfoDialogFragment.BookViewActionListener {

	private IBook mBook;
	private UserBookVO mBookDao;

	
	private String categoryName;
	

	private int groupPosition;
	private final Context mContext;
	private final BookCollectionCategoryGroupView grpView;
	private final BookShelfTabFragment tabBookShelfFragmentListner;
	private final boolean isCurrentTabIsRecentlyViewOrDownload;

	private void initiatePreview() {

		try {
			boolean isOupCollection = false;
			Intent iPreview = null;

			// Only group collections outside the recently-viewed or download tab load their member
			// books before a preview opens. Every other case goes straight to the single-book
			// preview below.
			if (mBookDao.getBookCollectionType().equalsIgnoreCase(
					"GROUP_COLLECTION")
					&& !isCurrentTabIsRecentlyViewOrDownload) {


				// Loading the collection may call the server, so no attempt is made offline and
				// the user gets a toast instead.
				if (Utils.isOnline(getContext())) {

					GlobalDataManager.getInstance().setIsBookClicked(true);
					if(mBook!=null)getAllCollFromServiceOrDBForSelectedBook(false);

				} else {

					DialogUtils.displayToast(getContext(), getResources()
							.getString(R.string.network_not_available_msg), 0, Gravity.CENTER);


                }

			} else {
				// Clients with the is_Oup_client or is_GreatBooks_Client flag also preview group
				// collections through the single-book screen, and the isOupCollection extra tells
				// that screen so.
				if (mBookDao.getBookCollectionType().equalsIgnoreCase(
						"GROUP_COLLECTION")
						&& (mContext.getResources().getBoolean(
								R.bool.is_Oup_client) || mContext
								.getResources().getBoolean(
										com.rentalio.database.R.bool.is_GreatBooks_Client))) {

					isOupCollection = true;

				}

				iPreview = new Intent(mContext, MobilePreviewActivity.class);
				iPreview.putExtra("bookID", mBook.getBookID());

				iPreview.putExtra("isOupCollection", isOupCollection);
                // The preview screen reads the book from the book manager, so the book must be
                // stored there before the activity starts.
                UserController.getInstance(getContext()).getBookManager().setBookFromCategoryToPreview(mBook);

			}
			// iPreview stays null on the online collection path, which starts its own activity
			// later, and on the offline path. Only the single-book branch launches from here.
			if (iPreview != null) {
				((BookShelfActivity)mContext).startActivityForResult(iPreview, 1002);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void getAllCollFromServiceOrDBForSelectedBook(boolean isPreviewOpened) {
		
		// An empty tab-selected category name falls back to the name of this view's group position
		// in the tab fragment.
		categoryName = GlobalDataManager.getInstance().getCategoryNameByTabSelection().length() == 0 ? tabBookShelfFragmentListner.getCurrentCategoryName(groupPosition) : GlobalDataManager.getInstance().getCategoryNameByTabSelection();
         Log.d("KitabooSDK","getAllCollFromServiceOrDBForSelectedBook: categoryName "+mBook.getCategoryName());
		// This list is never filled, so the size check at or below 4 further down is always true.
		ArrayList<IBook> availCollBooksInDBForSelectedBook = new ArrayList<IBook>();
		boolean isBookCollectionCheck = false;

		ArrayList<IBook> collBooksInDB = DBController.getInstance(getContext()).getManager().getAllBooksByUserIDHavingPerticulerParentName(UserController.getInstance(getContext()).getUserVO().getUserID(), mBook.getCategoryName(), mBook.getBookCollectionTitle());

		long totalNoOfCollBook = DBController.getInstance(getContext()).getManager().getTotalNoOfCollCountOfBook(UserController.getInstance(getContext()).getUserVO().getUserID(), mBook.getBookID());

		if (mContext.getResources().getBoolean(R.bool.is_Brainspring_client)) {

			// When every stored book has a display order of 0, judged by only the first and last
			// entries, the orders are treated as unset and a full server fetch is flagged. Clients
			// without is_Brainspring_client always clear that flag.
			isBookCollectionCheck = collBooksInDB.size() > 0 && collBooksInDB.get(0).getDisplayOrder() == 0 && collBooksInDB.get(collBooksInDB.size()-1).getDisplayOrder() == 0;

			if (isBookCollectionCheck) {

				GlobalDataManager.getInstance().setFetchAllCollectionAfterUpdateRequired(true);

			}

		} else {
			GlobalDataManager.getInstance().setFetchAllCollectionAfterUpdateRequired(false);
		}

		// Books go to the server when none are stored or the stored count differs from the total,
		// for example 3 stored against a total of 5, and only while online. Otherwise the stored
		// list is used.
		if ((collBooksInDB.size() == 0 || collBooksInDB.size() != totalNoOfCollBook) && availCollBooksInDBForSelectedBook.size() <= 4 && Utils.isOnline(getContext())) {

			FetchRemainingCollFromServerOnScroll(availCollBooksInDBForSelectedBook, totalNoOfCollBook);

		} else {

			if (GlobalDataManager.getInstance().isFetchAllCollectionAfterUpdateRequired()) {
				FetchRemainingCollFromServerOnScroll(new ArrayList<IBook>(), 0);

			} else {

				// The display order of each stored book is written back before the client-specific
				// sort below.
				for (IBook book : collBooksInDB) {
					DBController.getInstance(getContext()).getManager().updateDisplayOrder(book.getBookID(), book.getDisplayOrder());
				}

				if (getResources().getBoolean(R.bool.is_AAO)) {
					com.rentalio.kitaboocloud.utils.Utils.sortBooksBy(mContext, collBooksInDB);
				} else if (getResources().getBoolean(R.bool.download_collection_withBookids) || getResources().getBoolean(R.bool.is_IFSTA_client) || getResources().getBoolean(R.bool.is_Oup_client)
						|| (getResources().getBoolean(R.bool.is_GreatBooks_Client) && !getResources().getBoolean(R.bool.is_Brainspring_client))) {

					com.rentalio.kitaboocloud.utils.Utils.sortBooksBySortIndex(mContext, collBooksInDB);
				}

				// is_Brainspring_client sorts by display order and runs after the other sorts, so
				// its order is the one kept.
				if (getResources().getBoolean(R.bool.is_Brainspring_client)) com.rentalio.kitaboocloud.utils.Utils.sortBooksByDisplayOrder(mContext, collBooksInDB);

				mBook.setBookCollections(collBooksInDB);

				GlobalDataManager.getInstance().setIsBookClicked(true);

				// Non-mobile devices open the preview inline in the group view. The book position
				// is reset when a different collection than last time is opened.
				if (!Utils.isMobile(getContext())) {
					if (GlobalBookPositionManager.getInstance().getLastSelectedCollectionPosition() != getPosition()) {
						GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(-1);
					}

					grpView.initiatePreviewOpen(getPosition(), false);
					GlobalBookPositionManager.getInstance().setLastSelectedCollectionPosition(getPosition());
				} else if (!GlobalDataManager.getInstance().isCollMobilePreviewOpen()) {
					GlobalDataManager.getInstance().setCollMobilePreviewOpen(true);

                    UserController.getInstance(getContext()).getBookManager().setBookWithMobileBookColl(mBook);

					Intent iPreview = new Intent(mContext, BookCollectionMobilePreviewActivity.class);
					mBook.setFavourite(String.valueOf(DBController.getInstance(mContext).getManager().getBookFavouriteState(mBook.getBookID())));
					iPreview.putExtra("bookID", mBook.getBookID());
					Log.d("KitabooSDK","TEST2: "+mBook.getBookID());
					((BookShelfActivity)mContext).startActivityForResult(iPreview, 1002);
				}
			}


		}
		
		}

		/**
		 * Refreshes the favourite state of each current book that has a matching ebook ID in
		 * books, reading the state from the database, and returns the same list it was given.
		 */
		public ArrayList<IBook> updateFavouriteStatus(ArrayList<IBook> mCurrentBooks, ArrayList<IBook> books) {
			for (IBook b : books) {

				for (IBook bCurr : mCurrentBooks) {
					if (b.getEbookID() == bCurr.getEbookID()) {
						bCurr.setFavourite(String.valueOf(DBController.getInstance(mContext).getManager().getBookFavouriteState(bCurr.getBookID())));
					}
				}
			}

			return mCurrentBooks;
		}

}
