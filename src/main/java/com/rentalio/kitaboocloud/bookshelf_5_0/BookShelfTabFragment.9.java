package com.rentalio.kitaboocloud.bookshelf_5_0;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf.BaseViewStubFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import com.rentalio.kitaboocloud.listener.PopUpVisibilityListener;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.kitaboocloud.views.DrawableClickListener;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.BooklistPerCategoryResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab fragment for one bookshelf category list; pages more books from the server as the list nears
 * its end and, on tablets, closes an open collection when the user scrolls up.
 */
public class BookShelfTabFragment extends BaseViewStubFragment  implements PopUpVisibilityListener,
		View.OnClickListener, TextView.OnEditorActionListener, SwipeRefreshLayout.OnRefreshListener, IServiceResponseListener,DrawableClickListener, AbsListView.OnScrollListener {

	/**
	 * Static, so every instance of this fragment shares it; onScroll pages whichever category this
	 * holds, not the instance being scrolled.
	 */
	private static String currentCategoryName    	  			= "All";

	private ExpandableListView mExpandedList;

	private Context mContext;

	private ServiceHandler  mServicehandler 				= null;

	ArrayList<IUserCategory> usercategoryListWitoutCustomTab		= null;
	protected ArrayList<UserCategoryVO> mUsercategoriesColl  		= null;
	private boolean scrollUp;
	private int lastFirstVisibleItem;
	private ViewGroup footerView = null;

	public void callGetBookListServiceForScrolledCategory(final String scrolledCategoryName, boolean keepFetchFlag) {

		final String erorString		= getResources().getString(R.string.error_in_api_hash1);

		// Flag stays true for the whole request so onScroll does not start a second page fetch; it
		// is reset on a parsed response, on error, or below when nothing is left and keepFetchFlag
		// is false.
		Utils.insertSharedPreferenceBooleanValue(mContext, "getBooklistServiceForScrolledCategory", true);

		ArrayList<IBook> bookList	= DBController.getInstance(mContext).getManager().getAllBooksByUserIDExceptRecentlyViewedANDElasticSearchBooks(UserController.getInstance(mContext).getUserVO().getUserID(),scrolledCategoryName,"");
		ArrayList<IBook> pageWiseBookList	= DBController.getInstance(mContext).getManager().getAllBooksByCategoryNameANDUserID(UserController.getInstance(mContext).getUserVO().getUserID(),scrolledCategoryName, UserController.getInstance(mContext).getUserVO().getClientUserType());
		int totalBooks               = DBController.getInstance(mContext).getManager().getTotalNoOfBooksForCategory(UserController.getInstance(mContext).getUserVO().getUserID(), scrolledCategoryName);

		// A page is requested only while the category has fewer rows stored for this user than its
		// stored total.
		if(pageWiseBookList.size() < totalBooks)
		{
			int booksCountTobeFetched = 0;

			String booksFetchCount = getResources().getString(R.string
					.noofbooks_tobefetched_within_groupcategory);
			// An empty page-size resource gives a size of zero, so startCount equals endCount.
			if (booksFetchCount.isEmpty())
			{
				booksCountTobeFetched = Integer.parseInt("0");
			}
			else
			{
				booksCountTobeFetched = Integer.parseInt(getResources().getString(R.string
						.noofbooks_tobefetched_within_groupcategory));
			}

			int startCount = 0,endCount=0;

			// The range starts after the books already stored, counted without recently viewed and
			// search results; e.g. 20 stored and a page size of 10 ask for 20 to 30.
			startCount	= bookList.size();
			endCount	= startCount + booksCountTobeFetched;

			mServicehandler	 					= new ServiceHandler(mContext,mContext.getString(R.string.clientid));

			mServicehandler.fetchBooklistAsPerCategory(UserController.getInstance(mContext).getUserVO().getToken(), scrolledCategoryName, startCount, endCount,
					mContext.getString(R.string.clientid), new com.rentalio.service.Interface.IServiceResponseListener() {
						@Override
						public void requestCompleted(IServiceResponse response) {
							// A null response shows an error alert and leaves the in-progress flag
							// set.
							if (response == null) {
								DialogUtils.showAlert(new View(mContext), 1, mContext,
										BookShelfTabFragment.this.getResources().getString(
												R.string.book_error_hash), erorString, null);
							} else if (response != null
									&& response
									.getResponseRequestType()
									.equals(
											SERVICETYPES.FETCH_BOOKLIST_PER_CATEGORY_REQUREST)) {


								// Cleared before parsing, so a malformed body still allows the
								// next scroll to fetch.
								Utils.insertSharedPreferenceBooleanValue(mContext, "getBooklistServiceForScrolledCategory", false);
								BooklistPerCategoryResponse	serviceResponse	= (BooklistPerCategoryResponse) response;
								if (serviceResponse != null && serviceResponse.getmBookResponse() != null) {
									// A detached fragment has no activity, so the result is
									// dropped and neither stored nor shown.
									if(getActivity()!=null){

										ArrayList<IBook> bookList = null;
										try {
											JSONObject jsonObject = new JSONObject(serviceResponse.getmBookResponse());
											bookList = getBookListVoBooklistAsPerCategory(jsonObject, scrolledCategoryName);
										}catch (JSONException e){
											e.printStackTrace();
										}

										// Books are filed under the first book's category name, so
										// one page is taken to belong to a single category.
										if(bookList!=null && bookList.size() >0){
										DBController.getInstance(mContext).getManager().insertBooksWithBookParentCategoryName(bookList, bookList.get(0).getCategoryName());
										DBController.getInstance(mContext).getManager().insertUserBookMapping(UserController.getInstance(mContext).getUserVO().getUserID(), bookList, false);

										// The whole category grouping is rebuilt from every stored
										// book of the user, not only the new page.
										ArrayList<IBook> bookDataColl = DBController.getInstance(mContext)
												.getManager().updatetedGetAllBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());

										mUsercategoriesColl = DBController.getInstance(mContext)
												.getManager()
												.getAllBooksByCategoryVoOfUserID(true, usercategoryListWitoutCustomTab,bookDataColl);

										if (mUsercategoriesColl != null) {

											BookShelfFragmentController
													.getInstance(mContext)
													.addToGlobalInstance(mUsercategoriesColl,
															scrolledCategoryName);


												// These two lists are built locally and are never
												// refreshed from this paging result.
												if (!scrolledCategoryName.equals("Downloaded")
														&& !scrolledCategoryName.equals("Recently Viewed")) {


												// The fragment registered for that category is
												// refreshed, which may be another instance than this
												// one.
												BookShelfTabFragment viewInstance	= ((BookShelfTabFragment)GlobalDataManager.getInstance().getFragmentInstance(scrolledCategoryName));

													if (viewInstance != null ) {

														ArrayList<UserCategoryVO> list = BookShelfFragmentController.getInstance(mContext).getListFromObject(scrolledCategoryName);

														viewInstance.refreshCategoryAdapter(list);

												}
											}
										}
									}
									}

								} else {
									DialogUtils.showAlert(new View(mContext), 1, mContext,
											BookShelfTabFragment.this.getResources().getString(
													R.string.book_error_hash), erorString, null);


								}
							}

						}


						@Override
						public void requestErrorOccured(ServiceException e) {
							Utils.insertSharedPreferenceBooleanValue(mContext, "getBooklistServiceForScrolledCategory", false);
							requestErrorOccuredWhileFetchingBooksPerCategory(e);
						}
					});
		}else if (!keepFetchFlag)
		{
			Utils.insertSharedPreferenceBooleanValue(mContext, "getBooklistServiceForScrolledCategory", false);
			Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "Category_sortBy","");
		}

	}

	/**
	 * Each passed book's favourite state is flipped in the shared category lists; every book not
	 * passed is set to "0". The cast fails if an item is not a UserBookVO.
	 */
	private void updateFavoriteData1(ArrayList<IBook> favUserCategoryVos)
	{

		ArrayList<UserBookVO> favoritesData	= new ArrayList<UserBookVO>();

		for(IBook book :  favUserCategoryVos)
		{
			IBook tempUserCategoryVO 					= book;

			UserBookVO userBookVO 						= (UserBookVO) tempUserCategoryVO;
			favoritesData.add(userBookVO);

			BookShelfFragmentController
					.getInstance(mContext)
					.checkAndCategory(tempUserCategoryVO.getCategoryName(),userBookVO);
		}

		for (int i = 0; i < GlobalDataManager.getInstance().getCateList()
				.size(); i++) {
			UserCategoryVO userCategoryVO = (UserCategoryVO) GlobalDataManager.getInstance()
					.getCateList().get(i);
			ArrayList<UserBookVO> respectiveCategoryBooks = userCategoryVO.getCategoryBooks();
			for (UserBookVO vo : respectiveCategoryBooks) {
				if ( checkListHasItem(favoritesData, vo.getBookID()) ) {
					if (vo.isFavourite().equalsIgnoreCase("0"))
					{
						vo.setFavourite("1");
					} else {
						vo.setFavourite("0");
					}
				}
				else{
					vo.setFavourite("0");
				}
			}
		}

	}

	/**
	 * Linear search by book ID; returns false on an empty list.
	 */
	private boolean checkListHasItem(ArrayList<UserBookVO> favouriteBookList, long bookId) {

		for(int i =0;i<favouriteBookList.size();i++)
		{
			if(favouriteBookList.get(i).getBookID()==bookId)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Only marks books as recently viewed and never clears the mark; null or empty input does
	 * nothing.
	 */
	private void updateRecentView(ArrayList<IBook> recentView) {
		if (recentView == null || recentView.isEmpty()) {
			return;
		}
		ArrayList<UserBookVO> recentlyViewedList = new ArrayList<>();
		for(IBook book:recentView)
		{
			recentlyViewedList.add((UserBookVO)book);
		}
		for (int i = 0; i < GlobalDataManager.getInstance().getCateList().size(); i++)
		{
			UserCategoryVO userCategoryVO = (UserCategoryVO) GlobalDataManager.getInstance().getCateList().get(i);

			ArrayList<UserBookVO> respectiveCategoryBooks = userCategoryVO.getCategoryBooks();

			for (UserBookVO vo : respectiveCategoryBooks) {

				if (checkListHasItem(recentlyViewedList, vo.getBookID())) {
					if (!vo.isRecentlyViewed()) {
						vo.setIsRecentlyViewed(true);
					}
				}

			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.e("grids", "onScrollStateChanged" + scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Reads the shared static category name, not a per-instance value.
		String lastOpenedDrawerValue			= currentCategoryName;

		Log.e("onScroll", "onScroll 1");
		Log.e("grids", "firstVisibleItem" + firstVisibleItem);
		Log.e("grids", "visibleItemCount" + visibleItemCount);
		Log.e("grids", "totalItemCount" + totalItemCount);
		if (view.getAdapter() == null) {
			return;
		} else if (view.getAdapter().getCount() == 0) {
			return;
		}

		// l is one past the last visible row; l >= totalItemCount means the end of the list is on
		// screen.
		int l = firstVisibleItem + visibleItemCount;
		Log.e("grids", "l" + l);
		int remainingBooksToBeFetched	= 0;

		String booksFetchCount = getResources().getString(R.string
				.noofbooks_tobefetched_within_groupcategory);
		if (booksFetchCount.isEmpty())
		{
			remainingBooksToBeFetched = Integer.parseInt("0");
		}
		else
		{
			remainingBooksToBeFetched	= Integer.parseInt(getResources().getString(R.string.noofbooks_tobefetched_within_groupcategory));
		}

		ArrayList<IBook> bookList	=  DBController.getInstance(mContext).getManager().getAllBooksByCategoryNameANDUserID(UserController.getInstance(mContext).getUserVO().getUserID(), lastOpenedDrawerValue,  UserController.getInstance(mContext).getUserVO().getClientUserType());

		int totalBooks              =  DBController.getInstance(mContext).getManager().getTotalNoOfBooksForCategory(UserController.getInstance(mContext).getUserVO().getUserID(), lastOpenedDrawerValue);

		// Fixed tabs are never paged, and the shared flag keeps overlapping scroll events from
		// each starting a request.
		if ((l >= totalItemCount)
				&& totalBooks >= bookList.size()
				&& !lastOpenedDrawerValue.isEmpty()
				&& !lastOpenedDrawerValue.equals("All")
				&& !lastOpenedDrawerValue.equals("Downloaded")
				&& !lastOpenedDrawerValue.equals("Recently Viewed")
				&& !lastOpenedDrawerValue.equals("My Books")
				&& !lastOpenedDrawerValue.equals("Favourites")
				&& !Utils
				.getSharedPreferenceBooleanValue(mContext,
						"getBooklistServiceForScrolledCategory",
						false)) {


			Log.e("onScroll", "onScrol 2");

			if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {
				Log.e("onScroll", "onScrol 3");

				// Set before the call so more scroll events during the request are ignored.
				Utils.insertSharedPreferenceBooleanValue(mContext,
						"getBooklistServiceForScrolledCategory", true);

				fetchBooksByPaginationInOtherCategory(lastOpenedDrawerValue);

				if (bookList.size() < totalBooks) {

					// The progress footer is added only once; the shown code never removes it or
					// sets it back to null.
					if (footerView == null && mExpandedList != null) {

						LayoutInflater layoutinflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						footerView = (ViewGroup) layoutinflater.inflate(R.layout.footer_progressbar, mExpandedList, false);
						mExpandedList.addFooterView(footerView);
					}

				}

			} else {
				Toast.makeText(getActivity(), getString(R.string.no_internet),
						Toast.LENGTH_SHORT).show();
			}
		}
		// On the "All" tab, loads the first books of further categories while fewer category rows
		// than categories are listed; gated by its own preference flag.
		if ((l >= totalItemCount)
				&& totalItemCount < usercategoryListWitoutCustomTab.size()
				&& lastOpenedDrawerValue != null
				&& !lastOpenedDrawerValue.isEmpty()
				&& lastOpenedDrawerValue.equals(mContext.getResources()
				.getString(R.string.all_tab))
				&& !Utils
				.getSharedPreferenceBooleanValue(mContext,
						"getFirstBunchOfBooksForEachCat",
						false)) {

			Log.e("onScroll", "onScrol 4");


			if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
				getFirstBunchOfBooksForEachCategory();
			} else {
				Log.e("onScroll", "onScrol 5");
				getFirstBunchOfBooksForEachSubCategory();
			}


		}
		// Phones stop here; only tablets track scroll direction.
		if (Utils.isMobile(mContext)) {
			return;
		} else {

			// Same or unchanged first row counts as not scrolling up, so only a move to an earlier
			// row sets scrollUp.
			if(lastFirstVisibleItem== 0 && firstVisibleItem== 0 || lastFirstVisibleItem==firstVisibleItem){
				scrollUp = false;
			}
			if(lastFirstVisibleItem<firstVisibleItem)
			{
				scrollUp = false;
			}
			if(lastFirstVisibleItem>firstVisibleItem)
			{
				scrollUp = true;
			}
			lastFirstVisibleItem = firstVisibleItem;
			// Scrolling up while a collection is open resets the stored selection positions to -1
			// and closes it before the lists are redrawn.
			if (GlobalDataManager.getInstance().isCollectionOpen())
			{
				if (scrollUp) {
					GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(-1);
					GlobalBookPositionManager.getInstance().setLastThumbnailGroupClickPosition(-1);
					GlobalBookPositionManager.getInstance().setLastThumbnailClickPosition(-1);
					GlobalDataManager.getInstance().setCollectionOpen(false);
					Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", false);
					refreshAdapters();
				}
			}
		}

	}
}
