package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf.BaseViewStubFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import com.rentalio.kitaboocloud.listener.PopUpVisibilityListener;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.kitaboocloud.views.DrawableClickListener;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.BooklistPerCategoryResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.kitaboo.response.BookListPerSubCategoryResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bookshelf tab that loads books in pages: categories in batches when the list is first filled,
 * and more books within one category as the user scrolls. Progress is kept in shared preferences,
 * so a later fetch resumes where the last one stopped.
 */
public class BookShelfTabFragment extends BaseViewStubFragment implements
    PopUpVisibilityListener,
    DrawableClickListener,
    View.OnClickListener,
    TextView.OnEditorActionListener,
    SwipeRefreshLayout.OnRefreshListener,
    IServiceResponseListener, AbsListView.OnScrollListener {
    private static int currentTabosition = 0;
    private ViewGroup footerView;
    /**
     * the current context
     */
    private Context mContext;

    /**
     * the expandable list view to show the all categories in details
     * with sub categories
     */
    private ExpandableListView mExpandedList;

    /**
     * an object of service hanlder to call the webservices
     */
    private ServiceHandler mServicehandler;

    ArrayList<IUserCategory> usercategoryListWitoutCustomTab;
    private int catRequestHitCount;
    private boolean mIsFromAccessCode;
    private boolean isExixts;
    protected ArrayList<UserCategoryVO> mUsercategoriesColl;

    private void fetchBooksByPaginationInOtherCategory(String categoryNameScroll) {
        final String erorString = getResources().getString(R.string.error_in_api_hash1);
        // The flag stays true while this category request is in flight. Every path that follows
        // sets it back to false: success, error, and no fetch needed.
        Utils.insertSharedPreferenceBooleanValue(mContext, "getBooklistServiceForScrolledCategory", true);
        ArrayList recentlyViewdBooks = DBController.getInstance(mContext).getManager().getAllBooksByUserIDExceptRecentlyViewedANDElasticSearchBooks(UserController.getInstance(mContext).getUserVO().getUserID(), categoryNameScroll, "");

        ArrayList books = DBController.getInstance(mContext).getManager().getAllBooksByCategoryNameANDUserID(UserController.getInstance(mContext).getUserVO().getUserID(), categoryNameScroll, UserController.getInstance(mContext).getUserVO().getClientUserType());
        int totalNoOfBooks = DBController.getInstance(mContext).getManager().getTotalNoOfBooksForCategory(UserController.getInstance(mContext).getUserVO().getUserID(), categoryNameScroll);
        int startCount = books.size();

        if (books.size() < totalNoOfBooks) {
            // The page size comes from a string resource, and an empty resource counts as 0. For
            // example, with 20 books stored and a page size of 10, books 20 to 30 are requested.
            int startIndex = Integer.parseInt(getResources().getString(R.string.noofbooks_tobefetched_within_groupcategory).isEmpty() ? "0" : getResources().getString(R.string.noofbooks_tobefetched_within_groupcategory));

            mServicehandler = new ServiceHandler(mContext, mContext.getString(R.string.clientid));
            mServicehandler.fetchBooklistAsPerCategory(UserController.getInstance(mContext).getUserVO().getToken(), categoryNameScroll, startCount, startCount + startIndex, mContext.getString(R.string.clientid), new com.rentalio.service.Interface.IServiceResponseListener() {
                @Override
                public void requestCompleted(IServiceResponse serviceResponse) {
                    Utils.insertSharedPreferenceBooleanValue(mContext, "getBooklistServiceForScrolledCategory", false);

                    setBookFetchingForVerticalPaginationDone();
                    if (serviceResponse == null) {
                        // A null response gets the same alert as a response with no book payload.
                        DialogUtils.showAlert(new View(mContext), 1, mContext, getResources().getString(R.string.book_error_hash), erorString, null);
                    } else if (serviceResponse != null && serviceResponse.getResponseRequestType().equals(SERVICETYPES.FETCH_BOOKLIST_PER_CATEGORY_REQUREST)) {

                        BooklistPerCategoryResponse response = (BooklistPerCategoryResponse) serviceResponse;
                        if (response != null && response.getmBookResponse() != null) {
                            // A fragment that is no longer attached to an activity drops the
                            // response without touching the database or views.
                            if (getActivity() != null) {
                                ArrayList<IBook> booklist = null;
                                try {
                                    JSONObject processedResponseObj = new JSONObject(response.getmBookResponse());
                                    booklist = getBookListVoBooklistAsPerCategory(processedResponseObj, categoryNameScroll);
                                    if (GlobalDataManager.getInstance().isLMS() && categoryNameScroll.equalsIgnoreCase(GlobalDataManager.getInstance().getCategoryName())) {
                                        // The collection check runs only when this page belongs to
                                        // the category named in the global data manager. Other
                                        // pages leave isExixts as it was.
                                        isExixts = isCollectionExist(booklist);
                                    }
                                    // In LMS mode, if the target collection is still missing once
                                    // every category has been counted, the next page of that
                                    // category is requested. This repeats until the collection
                                    // shows up or the stored count reaches the server total.
                                    if (GlobalDataManager.getInstance().isLMS() && !isExixts && catRequestHitCount == mUsercategoriesColl.size()) {

                                        ((BookShelfActivity) mContext).showLoader();
                                        fetchBooksByPaginationInOtherCategory(GlobalDataManager.getInstance().getCategoryName());
                                    }
                                } catch (JSONException e) {

                                    e.printStackTrace();
                                }
                                if (booklist != null && booklist.size() > 0) {
                                    // The parent category name is taken from the first book, so
                                    // each page is assumed to hold books of a single category.
                                    DBController.getInstance(mContext).getManager().insertBooksWithBookParentCategoryName(booklist, booklist.get(0).getCategoryName());
                                    DBController.getInstance(mContext).getManager().insertUserBookMapping(UserController.getInstance(mContext).getUserVO().getUserID(), booklist, false);
                                    // The category collection is rebuilt from every book of the
                                    // user, not just this page, so the adapter sees the merged
                                    // result.
                                    ArrayList<IBook> sortedBooklist = DBController.getInstance(mContext).getManager().updatetedGetAllBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                                    mUsercategoriesColl = DBController.getInstance(mContext).getManager().getAllBooksByCategoryVoOfUserID(true, usercategoryListWitoutCustomTab, sortedBooklist);

                                    if (mUsercategoriesColl != null) {
                                        BookShelfFragmentController.getInstance(mContext).addToGlobalInstance(mUsercategoriesColl, categoryNameScroll);
                                        // No fragment refresh for the Downloaded and Recently Viewed tabs
                                        if (categoryNameScroll.equals("Downloaded") || categoryNameScroll.equals("Recently Viewed")) {
                                            return;
                                        }
                                        // The page may belong to a tab other than this one, so the
                                        // fragment registered for that category is refreshed
                                        // instead. When no fragment is registered, nothing is
                                        // refreshed.
                                        BookShelfTabFragment obj = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(categoryNameScroll);
                                        if (obj != null) {
                                            obj.refreshCategoryAdapter(BookShelfFragmentController.getInstance(mContext).getListFromObject(categoryNameScroll));
                                        }


                                    }

                                }

                            }

                        } else {

                            DialogUtils.showAlert(new View(mContext), 1, mContext, getResources().getString(R.string.book_error_hash), erorString, null);

                        }


                    }


                }

                @Override
                public void requestErrorOccured(ServiceException serviceException) {
                    Utils.insertSharedPreferenceBooleanValue(mContext, "getBooklistServiceForScrolledCategory", false);
                    setBookFetchingForVerticalPaginationDone();
                    requestErrorOccuredWhileFetchingBooksPerCategory(serviceException);
                }
            });
        } else {
            // All books of this category are already stored locally. No request is made, but the
            // flag is still cleared and pagination is marked done.
            Utils.insertSharedPreferenceBooleanValue(mContext, "getBooklistServiceForScrolledCategory", false);
            String userCatgorySortBy = Utils
                    .getSharedPreferenceStringValue(mContext, "myPrefs",
                            "Category_sortBy", "");

            setBookFetchingForVerticalPaginationDone();

        }


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clear the first-batch flag so a new instance is not left waiting on a fetch that this
        // fragment started.
        Utils.insertSharedPreferenceBooleanValue(mContext, "getFirstBunchOfBooksForEachCat", false);
    }


    private void getFirstBunchOfBooksForEachSubCategory() {

        int startIndex = 0;


        // The stored value is the index of the last category whose request finished. A stored 0 is
        // read as nothing fetched yet, so the batch starts at 0; any other value resumes at the
        // next index.
        int previousCategoryIndex = Utils.getSharedPreferenceIntValue(mContext, "kitabooSDKPreference", String.valueOf(UserController.getInstance(mContext).getUserVO().getUserID()), 0);
        if (previousCategoryIndex != 0) {
            startIndex = previousCategoryIndex + 1;
        }

        // The end of the batch is exclusive. With a batch size of 5 and 12 categories, start 0
        // gives 0 to 5. Start 7 gives 12, which is lowered to 11. With only 3 categories, the end
        // becomes 3.
        int toCatCount = startIndex + Integer.parseInt(mContext.getResources().getString(R.string.on_scroll_category_pagintion_count));
        if (usercategoryListWitoutCustomTab.size() < Integer.parseInt(mContext.getResources().getString(R.string.on_scroll_category_pagintion_count))) {
            toCatCount = usercategoryListWitoutCustomTab.size();

        } else if (toCatCount == usercategoryListWitoutCustomTab.size()) {
            toCatCount--;
        }
        // When the stored index is already past the last category, nothing is fetched and no
        // footer is shown.
        if (startIndex < usercategoryListWitoutCustomTab.size()) {
            // The footer acts as a loading row while the batch runs.
            if (footerView != null && mExpandedList != null)
                mExpandedList.addFooterView(footerView);
            Utils.insertSharedPreferenceBooleanValue(mContext, "getFirstBunchOfBooksForEachCat", true);

            startFetchingBooksPerSubCategoryService(usercategoryListWitoutCustomTab, startIndex, toCatCount);
        }


    }


    private void getFirstBunchOfBooksForEachCategory() {

        int startIndex = 0;

        // resume after the last category index stored for this user
        if (!GlobalDataManager.getInstance().isFetchAllBookRequired()) {

            startIndex = Utils.getSharedPreferenceIntValue(mContext, "kitabooSDKPreference", String.valueOf(UserController.getInstance(mContext).getUserVO().getUserID()), 0);
            int previousCatCount = startIndex;


            if (previousCatCount != 0) {
                startIndex = previousCatCount + 1;
            }
        }

        int toCatCount = startIndex + Integer.parseInt(mContext.getResources().getString(R.string.on_scroll_category_pagintion_count));

        if (usercategoryListWitoutCustomTab.size() < Integer.parseInt(mContext.getResources().getString(R.string.on_scroll_category_pagintion_count))) {
            toCatCount = usercategoryListWitoutCustomTab.size();

        } else if (toCatCount == usercategoryListWitoutCustomTab.size()) {
            toCatCount--;
        }


        // The access-code path ignores the batch window. It requests every category the database
        // holds for this user, starting from 0.
        if (mIsFromAccessCode) {
            Utils.insertSharedPreferenceBooleanValue(mContext, "getFirstBunchOfBooksForEachCat", true);
            int size = DBController.getInstance(mContext).getManager().getCategoriesForUser(UserController.getInstance(mContext).getUserVO().getUserID(), UserController.getInstance(mContext).getUserVO().getClientUserType()).size();
            Log.e("fetchingbooks", "startFetchingBooks 20 to " + size);


            startFetchingBooksPerCategorySerice(usercategoryListWitoutCustomTab, 0, size);

            return;
        }
        if (startIndex < usercategoryListWitoutCustomTab.size()) {
            Utils.insertSharedPreferenceBooleanValue(mContext, "getFirstBunchOfBooksForEachCat", true);
            // A full fetch widens the end of the batch to the number of categories in the
            // database.
            if (GlobalDataManager.getInstance().isFetchAllBookRequired()) {
                int size = DBController.getInstance(mContext).getManager().getCategoriesForUser(UserController.getInstance(mContext).getUserVO().getUserID(), UserController.getInstance(mContext).getUserVO().getClientUserType()).size();
                toCatCount = size;
            }
            Log.e("fetchingbooks", "startFetchingBooks 3" + startIndex + " to " + toCatCount);


            startFetchingBooksPerCategorySerice(usercategoryListWitoutCustomTab, startIndex, toCatCount);


        }


    }


    private void startFetchingBooksPerSubCategoryService(final ArrayList<IUserCategory> categoryObjList, final int catCount, final int totalCatCount) {
        int startIndex = catCount;
        final String erorString = getResources().getString(R.string.error_in_api_hash1);
        // The counter starts at the first index of the batch and moves forward once per finished
        // category, whether the request succeeded or the books were already stored locally.
        this.catRequestHitCount = catCount;
        for (int i = startIndex; i < totalCatCount; i++) {
            ArrayList<IUserCategory> arraySubCategoryList = DBController.getInstance(mContext).getManager().getSubCategoriesForUser(UserController.getInstance(mContext).getUserVO().getUserID(), categoryObjList.get(i).getCatagoryName(), UserController.getInstance(mContext).getUserVO().getClientUserType());

            for (int jl = 0; jl < arraySubCategoryList.size(); jl++) {
                // Only subcategory rows whose category name matches the current category are
                // processed. The match ignores case.
                if (arraySubCategoryList.get(jl).getCatagoryName().equalsIgnoreCase(categoryObjList.get(i).getCatagoryName())) {


                    if (i < categoryObjList.size() && categoryObjList.get(i) != null || jl < arraySubCategoryList.size() && arraySubCategoryList.get(i) != null) {
                        // Names are trimmed before the database lookups and the service call, so
                        // stray whitespace does not split a category.
                        String categoryName = categoryObjList.get(i).getCatagoryName().trim();
                        String subCategoryName = arraySubCategoryList.get(jl).getSubCategoryName().trim();

                        ArrayList books = DBController.getInstance(mContext).getManager().getAllBooksBySubCategoryNameANDUserID(UserController.getInstance(mContext).getUserVO().getUserID(), categoryName, subCategoryName, UserController.getInstance(mContext).getUserVO().getClientUserType());

                        int totalNoOfBooks = DBController.getInstance(mContext).getManager().getTotalNoOfBooksForSubCategory(UserController.getInstance(mContext).getUserVO().getUserID(), categoryName, subCategoryName, UserController.getInstance(mContext).getUserVO().getClientUserType());

                        // A request goes out only when the local book count differs from the
                        // server total for this subcategory. Otherwise the category is counted as
                        // done at once.
                        if (books.size() != totalNoOfBooks) {
                            KitabooServiceAPI.getObject().getServiceAdapter().fetchBookListAsPerSubCategory(UserController.getInstance(mContext).getUserVO().getToken(), subCategoryName, categoryName, new IServiceResponseListener() {
                                @Override
                                public void requestCompleted(
                                        com.rentalio.services.interfaces.IServiceResponse serviceResponse) {
                                    // The index is stored before it is incremented, so the
                                    // preference holds the last finished category. The resume
                                    // logic then adds 1.
                                    Utils.insertSharedPrefernceIntValues(mContext, "kitabooSDKPreference", String.valueOf(UserController.getInstance(mContext).getUserVO().getUserID()), catRequestHitCount);
                                    catRequestHitCount++;
                                    // The counter is passed on together with the batch end so the
                                    // first-batch completion can be judged against the total.
                                    setFisrtBunchBookServiceDone(catRequestHitCount, totalCatCount, false);
                                    if (serviceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_BOOKLIST_PER_SUB_CATEGORY_REQUREST)) {
                                        BookListPerSubCategoryResponse response = (BookListPerSubCategoryResponse) serviceResponse;
                                        if (response != null && response.getmBookArrayList() != null) {
                                            ArrayList<IBook> booklist = response.getmBookArrayList();
                                            if (booklist != null && booklist.size() > 0) {
                                                DBController.getInstance(mContext).getManager().insertBooksWithBookParentCategoryName(booklist, booklist.get(0).getCategoryName());
                                                DBController.getInstance(mContext).getManager().insertUserBookMapping(UserController.getInstance(mContext).getUserVO().getUserID(), booklist, false);
                                                // The bookshelf adapter is rebuilt only when
                                                // currentTabosition equals the size of the category
                                                // list. Other completions only store the books.
                                                if (currentTabosition == categoryObjList.size()) {
                                                    if (mUsercategoriesColl != null) {
                                                        ArrayList<IBook> arrayList = DBController.getInstance(mContext).getManager().updatetedGetAllBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                                                        mUsercategoriesColl = DBController.getInstance(mContext).getManager().getAllBooksByCategoryVoOfUserID(true, categoryObjList, arrayList);
                                                        refreshCategoryAdapter(mUsercategoriesColl);
                                                    }

                                                }
                                            }
                                        } else {

                                            DialogUtils.showAlert(new View(mContext), 1, mContext, getResources().getString(R.string.book_error_hash), erorString, null);

                                        }


                                    }

                                }

                                @Override
                                public void requestErrorOccured(
                                        com.rentalio.services.exception.ServiceException serviceException) {
                                    // When the session-error flag is set, the error handler is not
                                    // called for this failure. The completion check still runs so
                                    // the batch count stays consistent.
                                    if (!Utils.getSharedPreferenceBooleanValue(mContext,
                                            "sessionErrorOccurForBookListService", false)) {
                                        requestErrorOccuredWhileFetchingBooksPerCategory(serviceException);
                                    }
                                    setFisrtBunchBookServiceDone(catRequestHitCount, totalCatCount, false);
                                }
                            });
                        } else {
                            Utils.insertSharedPrefernceIntValues(mContext, "kitabooSDKPreference", String.valueOf(UserController.getInstance(mContext).getUserVO().getUserID()), catRequestHitCount);
                            catRequestHitCount++;
                            setFisrtBunchBookServiceDone(catRequestHitCount, totalCatCount, false);
                        }


                    } else {
                        // This branch leaves the batch early, so the loading footer is removed
                        // here. No later callback would remove it.
                        if (footerView != null) {
                            mExpandedList.removeFooterView(footerView);
                        }
                        return;
                    }
                }


            }


        }
    }
}
