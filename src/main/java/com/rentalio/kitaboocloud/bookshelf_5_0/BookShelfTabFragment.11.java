package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.rentalio.database.controller.DBController;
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
import com.rentalio.services.listener.IServiceResponseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class BookShelfTabFragment extends BaseViewStubFragment implements
        PopUpVisibilityListener, DrawableClickListener, View.OnClickListener,
        TextView.OnEditorActionListener, SwipeRefreshLayout.OnRefreshListener, IServiceResponseListener,
        AbsListView.OnScrollListener {

    protected ArrayList<UserCategoryVO> mUsercategoriesColl;

    private static int currentTabosition = 0;
    private ExpandableListView mExpandedList;

    private HashMap<String, Object> bookMap;
    private ServiceHandler mServicehandler;
    private Context mContext;
    private String notificationData;
    private boolean isNotificationcall;
    private int catRequestHitCount;
    private ViewGroup footerView;
    private int bookCategoryCount;
    private HashMap<String, Boolean> bookCountUpdate;
    private boolean isExixts;
    private boolean mIsFromAccessCode;


    /**
     * Requests one book page per category for indexes fromCategory up to but not including
     * toCategory. Each category whose stored book count is below the server total triggers an
     * asynchronous call, so several requests can be in flight at once and their callbacks share
     * catRequestHitCount.
     */
    private void startFetchingBooksPerCategorySerice(final ArrayList<IUserCategory> categoryObjCollection, int fromCategory, final int toCategory) {
        Log.e("fetchingbooks", fromCategory + " to " + toCategory);
        // catRequestHitCount starts at the first category of this batch. It is advanced only from
        // callbacks or the skip path, so it counts finished categories, not loop iterations.
        catRequestHitCount = fromCategory;
        final String erorString = mContext.getResources().getString(R.string.error_in_api_hash1);
        for (int i = fromCategory; i < toCategory; i++) {
            // Running past the end of the list or reaching a null entry ends the batch early. The
            // progress footer is removed here because no later request will be started to remove
            // it.
            if (i >= categoryObjCollection.size() || categoryObjCollection.get(i) == null) {
                if (footerView != null) {
                    System.out.println("footer view removed 1");
                    mExpandedList.removeFooterView(footerView);
                    footerView = null;
                }
                break;
            } else {
                final String categoryName = categoryObjCollection.get(i).getCatagoryName().trim();
                ArrayList<IBook> alreadyFetchedBooks = DBController.getInstance(mContext).getManager().getAllBooksByCategoryNameANDUserID(UserController.getInstance(mContext).getUserVO().getUserID(), categoryName, UserController.getInstance(mContext).getUserVO().getClientUserType());
                int totalNoOfBooksForCategoryWRTUserID = DBController.getInstance(mContext).getManager().getTotalNoOfBooksForCategory(UserController.getInstance(mContext).getUserVO().getUserID(), categoryName);

                //if any book is remaining in the category
                if(alreadyFetchedBooks.size()<totalNoOfBooksForCategoryWRTUserID && !GlobalDataManager.getInstance().isFetchAllBookRequired()) {
                    // The footer is added only for the first category of the batch and only once.
                    // Later iterations, or a second batch started while the footer is still
                    // attached, do not add another.
                    if(i == catRequestHitCount && footerView == null && mExpandedList != null) {
                        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        footerView =   (ViewGroup) layoutInflater.inflate(R.layout.footer_progressbar, mExpandedList, false);
                        mExpandedList.addFooterView(footerView);
                    }
                    String _NoOfBooks = "0";
                    // An empty resource string leaves the page size at "0", which gives a request
                    // for zero books. A non-numeric value makes parseInt throw
                    // NumberFormatException.
                    if (!mContext.getResources().getString(R.string.noofbooks_tobefetched_within_groupcategory).isEmpty()) {
                        _NoOfBooks = mContext.getResources().getString(R.string.noofbooks_tobefetched_within_groupcategory);
                    }


                    // A normal fetch continues after the books already stored. With
                    // mIsFromAccessCode it restarts at 0 but keeps the same end. Example: 20
                    // stored books and a page size of 10 give _from 20 and _to 30, or 0 to 30 from
                    // an access code.
                    int _from = mIsFromAccessCode ? 0 : alreadyFetchedBooks.size();
                    int _to = alreadyFetchedBooks.size() + Integer.parseInt(_NoOfBooks);

                    mServicehandler = new ServiceHandler(mContext, mContext.getString(R.string.clientid));
                    mServicehandler.fetchBooklistAsPerCategory(UserController.getInstance(mContext).getUserVO().getToken(), categoryName, _from, _to, mContext.getString(R.string.clientid), new com.rentalio.service.Interface.IServiceResponseListener() {

                        @Override
                        public void requestCompleted(IServiceResponse response) {

                            // The index is stored under the user ID before it is incremented. The
                            // saved value is therefore the index of the category that just
                            // completed.
                            Utils.insertSharedPrefernceIntValues(mContext, "kitabooSDKPreference", String.valueOf(UserController.getInstance(mContext).getUserVO().getUserID()), catRequestHitCount);
                            catRequestHitCount++;
                            // Progress is reported before the response is checked. A null or
                            // malformed response still counts the category as done.
                            setFisrtBunchBookServiceDone(catRequestHitCount, toCategory, false);

                            // The else-if condition below is always true once this check fails. A
                            // null response only raises the alert.
                            if (null == response) {
                                DialogUtils.showAlert(new View(mContext),
                                        1, mContext,
                                        getResources().getString(R.string.api_error_hash), erorString, null);
                            } else if (null != response) {
                                String apiName = response.getResponseRequestType();
                                if (apiName.equals(SERVICETYPES.FETCH_BOOKLIST_PER_CATEGORY_REQUREST)) {
                                    BooklistPerCategoryResponse serviceResponse = (BooklistPerCategoryResponse) response;
                                    Log.e("TAG", "FirstTime: " + response.toString());
                                    if (null != serviceResponse && null != serviceResponse.getmBookResponse()) {
                                        ArrayList<IBook> bookListPerLibCat;
                                        try {
                                            JSONObject objBookListJSON = new JSONObject(serviceResponse.getmBookResponse());
                                            // A JSON parse failure is treated like an empty page.
                                            // Nothing is inserted, but the adapter refresh below
                                            // can still run.
                                            bookListPerLibCat = getBookListVoBooklistAsPerCategory(objBookListJSON, categoryName);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            bookListPerLibCat = null;
                                        }
                                        if (null != bookListPerLibCat && bookListPerLibCat.size() > 0) {
                                            Log.e("New ArrivedBook:", bookListPerLibCat.get(0).getBookTitle());
                                            // Books are saved, then mapped to the user, then the
                                            // whole category list is rebuilt from every book of
                                            // the user. The global category list is replaced in
                                            // place so holders of that list see the new contents.
                                            DBController.getInstance(mContext).getManager().insertBooksWithBookParentCategoryName(bookListPerLibCat, "");
                                            DBController.getInstance(mContext).getManager().insertUserBookMapping(UserController.getInstance(mContext).getUserVO().getUserID(), bookListPerLibCat, false);
                                            ArrayList<IBook> allBooksOfUser = DBController.getInstance(mContext).getManager().updatetedGetAllBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                                            mUsercategoriesColl = DBController.getInstance(mContext).getManager().getAllBooksByCategoryVoOfUserID(true, categoryObjCollection, allBooksOfUser);
                                            GlobalDataManager.getInstance().getCateList().clear();
                                            GlobalDataManager.getInstance().getCateList().addAll(mUsercategoriesColl);
                                            BookShelfFragmentController.getInstance(mContext).addToGlobalInstance(mUsercategoriesColl, categoryName);
                                        }
                                        // Only the first tab is refreshed, and only after
                                        // mUsercategoriesColl has been built at least once.
                                        if (currentTabosition == 0 && null != mUsercategoriesColl) {
                                            getCuttrentFragment().refreshCategoryAdapter(BookShelfFragmentController.getInstance(mContext)
                                                    .getAllCategory(mContext,categoryObjCollection));
                                        }
                                        // notificationData is dereferenced only when
                                        // isNotificationcall is set, so it must be non-null
                                        // whenever that flag is true.
                                        if (isNotificationcall && notificationData.contains("New Book Assigned")) {
                                            refreshBookShelf(isNotificationcall, false);
                                        }
                                    } else {
                                        DialogUtils.showAlert(new View(mContext),
                                                1, mContext,
                                                getResources().getString(R.string.api_error_hash), erorString, null);
                                    }
                                }
                            }

                        }

                        @Override
                        public void requestErrorOccured(ServiceException exception) {

                            // This assumes the exception carries at least one invalid field. An
                            // empty map makes next() throw NoSuchElementException.
                            Map.Entry<String, Integer> mapData = exception.getInvalidFields().entrySet().iterator().next();
                            // The full error handler runs only while the session-error flag is
                            // unset. After that, later failures show only a toast.
                            if (!Utils.getSharedPreferenceBooleanValue(mContext, "sessionErrorOccurForBookListService", false)) {
                                requestErrorOccuredWhileFetchingBooksPerCategory(exception);
                            } else {
                                DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, mapData.getValue()), 1, Gravity.CENTER);
                            }
                            // In this branch catRequestHitCount is not incremented on error,
                            // unlike the success path. The same count is reported again.
                            setFisrtBunchBookServiceDone(catRequestHitCount, toCategory, false);

                        }
                    });
                } else {

                    // Fetch-all mode re-requests the first page of each category from offset 0,
                    // whatever is already stored.
                    if(GlobalDataManager.getInstance().isFetchAllBookRequired()) {

                        chechBookforDataAfterForEpub();

                        // A category that is already complete ends the whole method with return,
                        // not continue. Later categories in the batch are not requested and no
                        // progress is reported for this one.
                        if(alreadyFetchedBooks.size() == totalNoOfBooksForCategoryWRTUserID) {
                            return;
                        }


                        if(i == catRequestHitCount && footerView == null && mExpandedList != null) {
                            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
                            footerView =   (ViewGroup)layoutInflater.inflate(R.layout.footer_progressbar, mExpandedList, false);
                            mExpandedList.addFooterView(footerView);
                        }
                        String _NoOfBooks = "0";
                        if (!mContext.getResources().getString(R.string.noofbooks_tobefetched_within_groupcategory).isEmpty()) {
                            _NoOfBooks = mContext.getResources().getString(R.string.noofbooks_tobefetched_within_groupcategory);
                        }

                        int _from = 0;
                        int _to = _from + Integer.parseInt(_NoOfBooks);

                        mServicehandler = new ServiceHandler(mContext, mContext.getString(R.string.clientid));
                        mServicehandler.fetchBooklistAsPerCategory(UserController.getInstance(mContext).getUserVO().getToken(), categoryName, _from, _to, mContext.getString(R.string.clientid), new com.rentalio.service.Interface.IServiceResponseListener() {
                            @Override
                            public void requestCompleted(IServiceResponse response) {

                                Utils.insertSharedPrefernceIntValues(mContext, "kitabooSDKPreference", String.valueOf(UserController.getInstance(mContext).getUserVO().getUserID()), catRequestHitCount);
                                catRequestHitCount++;
                                setFisrtBunchBookServiceDone(catRequestHitCount, toCategory, false);

                                if (null == response) {
                                    DialogUtils.showAlert(new View(mContext),
                                            1, mContext,
                                            getResources().getString(R.string.api_error_hash), erorString, null);
                                } else if (null != response) {
                                    String apiName = response.getResponseRequestType();
                                    if (apiName.equals(SERVICETYPES.FETCH_BOOKLIST_PER_CATEGORY_REQUREST)) {
                                        BooklistPerCategoryResponse serviceResponse = (BooklistPerCategoryResponse) response;
                                        if (null != serviceResponse && null != serviceResponse.getmBookResponse()) {
                                            try {
                                                JSONObject objBookListJSON = new JSONObject(serviceResponse.getmBookResponse());

                                                ArrayList<IBook> mBookListCollection = getBookListVoBooklistAsPerCategory(objBookListJSON, categoryName);
                                                // isExixts is a field and is set only when the
                                                // response belongs to the category named in
                                                // GlobalDataManager. For other categories it keeps
                                                // its previous value.
                                                if(GlobalDataManager.getInstance().isLMS() && categoryName.equalsIgnoreCase(GlobalDataManager.getInstance().getCategoryName())) {
                                                    isExixts = isCollectionExist(mBookListCollection);
                                                }

                                                // Once the last category has answered and the wanted
                                                // item has not been found, the search continues
                                                // through pagination. mUsercategoriesColl must be
                                                // non-null here, or this line throws.
                                                if(GlobalDataManager.getInstance().isLMS() && !isExixts && catRequestHitCount == mUsercategoriesColl.size()) {
                                                    fetchBooksByPaginationInOtherCategory(GlobalDataManager.getInstance().getCategoryName());
                                                }

                                                if (null != mBookListCollection && mBookListCollection.size() > 0) {
                                                    // Unlike the paged path, books are stored under the
                                                    // category name of the first returned book.
                                                    DBController.getInstance(mContext).getManager().insertBooksWithBookParentCategoryName(mBookListCollection, mBookListCollection.get(0).getCategoryName());
                                                    DBController.getInstance(mContext).getManager().insertUserBookMapping(UserController.getInstance(mContext).getUserVO().getUserID(), mBookListCollection, false);

                                                    // bookCategoryCount counts categories that returned
                                                    // books. It is compared with the category count
                                                    // below to detect when the last one has arrived.
                                                    bookCategoryCount++;

                                                    if(null == bookCountUpdate) {
                                                        bookCountUpdate = new HashMap<>();
                                                    }

                                                    // A category is marked as updated only when bookMap
                                                    // already knows it. With a null bookMap nothing is
                                                    // marked.
                                                    if(null !=bookMap && bookMap.containsKey(mBookListCollection.get(0).getCategoryName())){
                                                        bookCountUpdate.put(mBookListCollection.get(0).getCategoryName(), true);
                                                    }

                                                    if(currentTabosition == 0) {
                                                        // bookMap.size() is read even when bookMap is null,
                                                        // so bookMap must be set whenever the first tab is
                                                        // shown.
                                                        if (bookCountUpdate.size() >= bookMap.size() && GlobalDataManager.getInstance().isFetchAllCategoryAfterUpdateRequired()) {

                                                            if (null == mUsercategoriesColl) {
                                                                mUsercategoriesColl = new ArrayList<>();
                                                            }
                                                            ArrayList<IBook> allBooksOfUser = DBController.getInstance(mContext).getManager().updatetedGetAllBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                                                            mUsercategoriesColl = DBController.getInstance(mContext).getManager().getAllBooksByCategoryVoOfUserID(true, categoryObjCollection, allBooksOfUser);

                                                            GlobalDataManager.getInstance().getCateList().clear();
                                                            GlobalDataManager.getInstance().getCateList().addAll(mUsercategoriesColl);
                                                            getCuttrentFragment().refreshCategoryAdapterAfterUpdate(BookShelfFragmentController.getInstance(mContext).getAllCategory(mContext,DBController.getInstance(mContext).getManager().getCategoriesForUser( UserController.getInstance(mContext).getUserVO().getUserID(), UserController.getInstance(mContext).getUserVO().getClientUserType())));
                                                        } else {
                                                            if (null == mUsercategoriesColl) {
                                                                mUsercategoriesColl = new ArrayList<>();
                                                            }
                                                            ArrayList<IBook> allBooksOfUser = DBController.getInstance(mContext).getManager().updatetedGetAllBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                                                            mUsercategoriesColl = DBController.getInstance(mContext).getManager().getAllBooksByCategoryVoOfUserID(true, categoryObjCollection, allBooksOfUser);

                                                            // The activity is preferred as context. If the
                                                            // fragment is detached and mContext is also null,
                                                            // the refresh is skipped.
                                                            Context context = null;
                                                            if (getActivity() != null) {
                                                                context = getActivity();
                                                            } else if (mContext != null) {
                                                                context = mContext;
                                                            }

                                                            if(context == null) {
                                                                return;
                                                            }



                                                            if (GlobalDataManager.getInstance().isFetchAllCategoryAfterUpdateRequired()) {
                                                                // In update mode the adapter is refreshed only once,
                                                                // when every category has returned books. If any
                                                                // category returns an empty page, the count never
                                                                // matches.
                                                                if (bookCategoryCount == mUsercategoriesColl.size()) {

                                                                    GlobalDataManager.getInstance().getCateList().clear();
                                                                    GlobalDataManager.getInstance().getCateList().addAll(mUsercategoriesColl);
                                                                    getCuttrentFragment().refreshCategoryAdapterAfterUpdate(BookShelfFragmentController.getInstance(context).getAllCategory(mContext, DBController.getInstance(context).getManager().getCategoriesForUser(UserController.getInstance(context).getUserVO().getUserID(), UserController.getInstance(context).getUserVO().getClientUserType())));
                                                                }

                                                            } else {
                                                                GlobalDataManager.getInstance().getCateList().clear();
                                                                GlobalDataManager.getInstance().getCateList().addAll(mUsercategoriesColl);
                                                                // Without the update flag, expired books are removed
                                                                // before every refresh.
                                                                BookShelfFragmentController.getInstance(mContext).removeExpiredBooks(context);
                                                                getCuttrentFragment().refreshCategoryAdapter(BookShelfFragmentController.getInstance(context).getAllCategory(context,
                                                                        DBController.getInstance(context).getManager().getCategoriesForUser(UserController.getInstance(mContext).getUserVO().getUserID(), UserController.getInstance(context).getUserVO().getClientUserType())));
                                                            }
                                                        }
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            DialogUtils.showAlert(new View(mContext),
                                                    1, mContext,
                                                    getResources().getString(R.string.api_error_hash), erorString, null);
                                        }
                                    }
                                }

                                // Vertical pagination is marked as done on every completed
                                // response, including error alerts and parse failures.
                                setBookFetchingForVerticalPaginationDone();

                            }

                            @Override
                            public void requestErrorOccured(ServiceException exception) {
                                Map.Entry<String, Integer> mapData = exception.getInvalidFields().entrySet().iterator().next();
                                // On error this path does increment the counter, so a failed
                                // category still counts toward the batch end.
                                catRequestHitCount++;
                                if (!Utils.getSharedPreferenceBooleanValue(mContext, "sessionErrorOccurForBookListService", false)) {
                                    requestErrorOccuredWhileFetchingBooksPerCategory(exception);
                                } else {
                                    DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, mapData.getValue()), 1, Gravity.CENTER);
                                }

                                // Batch progress is reported only outside fetch-all mode. The
                                // guard can only be true if the flag changed while the request was
                                // running.
                                if(!GlobalDataManager.getInstance().isFetchAllBookRequired()) {
                                    setFisrtBunchBookServiceDone(catRequestHitCount, toCategory, false);
                                }
                                setBookFetchingForVerticalPaginationDone();

                            }
                        });

                    } else {
                        // All books are already stored, so no request is made. The category is
                        // counted immediately and the adapter refreshed from local data.
                        if (currentTabosition == 0 && null != mUsercategoriesColl) {
                            getCuttrentFragment().refreshCategoryAdapter(BookShelfFragmentController.getInstance(mContext).getAllCategory(mContext,categoryObjCollection));
                        }
                        Utils.insertSharedPrefernceIntValues(mContext, "kitabooSDKPreference", String.valueOf(UserController.getInstance(mContext).getUserVO().getUserID()), catRequestHitCount);
                        // The pre-increment makes the reported count include this category,
                        // matching the callbacks, which increment before they report.
                        setFisrtBunchBookServiceDone(++catRequestHitCount, toCategory, false);
                        if (isNotificationcall && notificationData.contains("New Book Assigned")) {
                            refreshBookShelf(isNotificationcall, false);
                        }
                    }
                }
            }
        }
    }
}
