package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf.BaseViewStubFragment;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryExpandableAdapter;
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
import com.rentalio.service.response.RecentlyViewedBookshelfResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.kitaboo.response.FetchCategoryResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import java.util.ArrayList;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class BookShelfTabFragment extends BaseViewStubFragment implements PopUpVisibilityListener,
        DrawableClickListener, View.OnClickListener, TextView.OnEditorActionListener, SwipeRefreshLayout.OnRefreshListener, IServiceResponseListener, AbsListView.OnScrollListener
{
    ArrayList<IUserCategory> usercategoryListWitoutCustomTab;
    private Context mContext;
    
    private BookCollectionCategoryExpandableAdapter mCategoryExpandableAdapter;
    private ServiceHandler mServicehandler;

    private int position;
    private static int currentTabosition = 0;


    /**
     * Replaces the category data in the adapter after an update and clears the pending full-fetch
     * flags.
     */
    public void refreshCategoryAdapterAfterUpdate(final ArrayList<UserCategoryVO> list) {

        Log.e("refreshUpdate", "refresh");
        // Both global fetch flags are cleared before the adapter is refreshed, even when the
        // adapter is null.
        GlobalDataManager.getInstance().setFetchAllBookRequired(false);
        GlobalDataManager.getInstance().setFetchAllCategoryAfterUpdateRequired(false);
        if (mCategoryExpandableAdapter != null) {
           
            mCategoryExpandableAdapter.setData(list, mContext);
            mCategoryExpandableAdapter.notifyDataSetChanged();
        }
        // A null list leaves the empty-state visibility unchanged.
        if (list != null) {
            // The empty-state view is toggled only for tabs at index 1 or 3, checked against both
            // this instance's position and the shared static tab index.
            if (position == 1 || position == 3 || currentTabosition == 1 || currentTabosition == 3) {
                setVisiblity(list.isEmpty());
            }
        }

    }

    public void closeCollectionPreviewLayout() {
        if (mCategoryExpandableAdapter != null) {
            mCategoryExpandableAdapter.hidePreviewLayout();
        }
    }

    @Override
    public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) {
        if (response != null) {
            if (response.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_CATEGORY_REQUREST)) {
                FetchCategoryResponse fetchCategoryResponse = (FetchCategoryResponse) response;
                if (fetchCategoryResponse.isSuccess()) {
                    ArrayList<UserCategoryVO> usercategoryList = fetchCategoryResponse.getCategoryObjList();
                    DBController.getInstance(getContext()).getManager().insertCategories(usercategoryList, UserController.getInstance(getContext()).getUserVO().getUserID(), UserController.getInstance(getContext()).getUserVO().getClientUserType());
                    // The list is reread from the database right after insertion, so the fetch
                    // that follows uses the stored categories unless the response carries its own
                    // non-empty list below.
                    usercategoryListWitoutCustomTab = DBController.getInstance(getContext()).getManager().getCategoriesForUser(
                            UserController.getInstance(getContext()).getUserVO().getUserID(),
                            UserController.getInstance(getContext()).getUserVO().getClientUserType());
                    // A non-null, non-empty list from the response replaces the database copy; an
                    // empty one keeps the database result.
                    if (fetchCategoryResponse.getCategoryObjIUserCatList() != null && fetchCategoryResponse.getCategoryObjIUserCatList().size() > 0) {
                        usercategoryListWitoutCustomTab = fetchCategoryResponse.getCategoryObjIUserCatList();
                    }
                    // The stored per-user value is bumped by one only when non-zero, so a user
                    // with no stored count keeps 0 and the first page equals the configured page
                    // size; a stored 5 adds 6 to it.
                    int bookcount = Utils.getSharedPreferenceIntValue(mContext, "kitabooSDKPreference", String.valueOf(UserController.getInstance(mContext).getUserVO().getUserID()), 0);
                    if (bookcount != 0) {
                        bookcount = bookcount + 1;
                    }
                    if (mContext != null) {
                        // The batch size is the configured page size plus the adjusted stored
                        // count, parsed from a string resource; a non-numeric resource value
                        // throws NumberFormatException here.
                        int maxMunberOfSyncBooks = Integer.parseInt(mContext.getResources().getString(R.string.on_scroll_category_pagintion_count)) + bookcount;
                        // With fewer categories than one page, every category is fetched; with a
                        // page size of 10 and 7 categories, the batch is 7.
                        if (usercategoryListWitoutCustomTab.size() < Integer.parseInt(mContext.getResources().getString(R.string.on_scroll_category_pagintion_count))) {
                            maxMunberOfSyncBooks = usercategoryListWitoutCustomTab.size();
                        } else if (maxMunberOfSyncBooks == usercategoryListWitoutCustomTab.size()) {
                            maxMunberOfSyncBooks -=1;
                        }
                        Utils.insertSharedPreferenceBooleanValue(mContext, "getFirstBunchOfBooksForEachCat", true);
                        // A pending full fetch overrides the paging above and uses the whole
                        // category count stored for the user.
                        if (GlobalDataManager.getInstance().isFetchAllBookRequired()) {
                            maxMunberOfSyncBooks = DBController.getInstance(mContext).getManager().getCategoriesForUser(
                                    UserController.getInstance(mContext).getUserVO().getUserID(),
                                    UserController.getInstance(mContext).getUserVO().getClientUserType()).size();
                        }
                        startFetchingBooksPerCategorySerice(usercategoryListWitoutCustomTab, 0, maxMunberOfSyncBooks);
                    }
                }
            } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) response;
                // The new token is set in the SDK model before the database is updated and before
                // the retry, so the retried call sees it.
                KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
                DBController.getInstance(mContext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
                // After a token refresh, only a retry of the recently viewed list is issued here;
                // other callback types just store the new token.
                if (refreshUserTokenResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.RECENTLY_VIEWED_BOOKLIST_REQUEST.toString())) {
                    mServicehandler = new ServiceHandler(mContext, mContext.getString(R.string.clientid));
                    mServicehandler.recentlyViewedBooksOnBookshelf(UserController.getInstance(mContext).getUserVO().getToken(),
                            mContext.getString(R.string.clientid), new com.rentalio.service.Interface.IServiceResponseListener() {
                                @Override
                                public void requestCompleted(IServiceResponse iServiceResponse) {
                                    ArrayList<IBook> bookList = null;
                                    String message = getResources().getString(R.string.error_in_api_hash1);
                                    // A null response and a response without book data both show
                                    // the same error alert, after which the recently viewed tab is
                                    // still refreshed from the database.
                                    if (iServiceResponse == null) {
                                        DialogUtils.showAlert(new View(mContext), 1, mContext, getResources().getString(R.string.api_error_hash), message, null);
                                    } else {
                                        RecentlyViewedBookshelfResponse response = (RecentlyViewedBookshelfResponse) iServiceResponse;
                                        if (response != null && response.getmBookResponse() != null) {
                                            try {
                                                JSONObject mBookJsonObject = new JSONObject(response.getmBookResponse());
                                                // If parsing fails, the book list stays null and is
                                                // passed to the database inserts as-is.
                                                bookList = getBookListVoRecently(mBookJsonObject);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            DBController.getInstance(mContext).getManager().insertRecentlyViewedBooks(bookList);
                                            DBController.getInstance(mContext).getManager().insertUserBookMapping(UserController.getInstance(mContext).getUserVO().getUserID(), bookList, true);
                                        } else {
                                            DialogUtils.showAlert(new View(mContext), 1, mContext, getResources().getString(R.string.api_error_hash), message, null);
                                        }
                                    }
                                    // The tab is looked up by a fixed literal here, while the
                                    // other recently viewed path looks it up through a string
                                    // resource.
                                    BookShelfTabFragment recentlyTabFrgment = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance("Recently Viewed");
                                    getCuttrentFragment();
                                    // The tab is refreshed only while this fragment is attached to
                                    // an activity, since resources are read below.
                                    if (recentlyTabFrgment != null && getActivity() != null) {
                                        ArrayList<IBook> recentlyViewedNDownloadedBooks = DBController.getInstance(mContext).getManager().getAllRecentlyViewedBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                                        ArrayList<UserCategoryVO> categoryList = DBController.getInstance(mContext).getManager().getRecentlyViewedNDownloadedBooksInCategoryVO(recentlyViewedNDownloadedBooks, getResources().getInteger(R.integer.books_in_a_row_count));
                                        recentlyTabFrgment.refreshCategoryAdapter(categoryList);
                                    }
                                }

                                @Override
                                public void requestErrorOccured(ServiceException serviceException) {
                                    Map.Entry<String, Integer> map = null;
                                    // Only the first entry of the invalid-field map is examined;
                                    // its value is the error code compared below.
                                    if (serviceException != null && !serviceException.getInvalidFields().isEmpty())
                                        map = (Map.Entry) serviceException.getInvalidFields().entrySet().iterator().next();
                                    // Only elastic search errors with at least one invalid field
                                    // are acted on; all other errors are dropped silently.
                                    if (serviceException != null && serviceException.getResponseRequestType().equals(SERVICETYPES.ELASTIC_SEARCH_REQUEST) && !serviceException.getInvalidFields().isEmpty()) {
                                        // Code 103 leads to the session-expired alert when auto
                                        // log-off is on, and otherwise to a token refresh whose
                                        // callback type names the failed request.
                                        if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && map.getValue() == 103) {
                                            showSessionExpiredAlert();
                                        } else if (map.getValue() == 103 && !serviceException.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                                            KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), serviceException.getResponseRequestType().toString(), BookShelfTabFragment.this);
                                        } else if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                            DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                                        } else {
                                            DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, map.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                                        }
                                    }
                                }
                            });
                }
            } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.RECENTLY_VIEWED_BOOKLIST_REQUEST)) {
                com.rentalio.services.kitaboo.response.RecentlyViewedBookshelfResponse recentlyViewedBookshelfResponse = (com.rentalio.services.kitaboo.response.RecentlyViewedBookshelfResponse) response;
                ArrayList<IBook> mBookArrayList = null;
                // The fetched books are written to the database first, since the tab refresh below
                // reads them back from it.
                if (recentlyViewedBookshelfResponse != null) {
                    mBookArrayList = recentlyViewedBookshelfResponse.getmBookArrayList();
                    DBController.getInstance(mContext).getManager().insertRecentlyViewedBooks(mBookArrayList);
                    DBController.getInstance(mContext).getManager().insertUserBookMapping(UserController.getInstance(mContext).getUserVO().getUserID(), mBookArrayList, true);
                }
                // The recently viewed tab is found by its resource title, so the refresh applies
                // to that tab whichever one handled the response.
                BookShelfTabFragment recentlyTabFrgment = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(mContext.getResources().getString(R.string.recently_viewd_tab));
                getCuttrentFragment();
                if (recentlyTabFrgment != null && getActivity() != null) {
                    ArrayList<IBook> recentlyViewedNDownloadedBooks = DBController.getInstance(mContext).getManager().getAllRecentlyViewedBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                    ArrayList<UserCategoryVO> categoryList = DBController.getInstance(mContext).getManager().getRecentlyViewedNDownloadedBooksInCategoryVO(recentlyViewedNDownloadedBooks, getResources().getInteger(R.integer.books_in_a_row_count));
                    recentlyTabFrgment.refreshCategoryAdapter(categoryList);
                }
            }
        }
    }

    @Override
    public void requestErrorOccured(com.rentalio.services.exception.ServiceException serviceException) {
        Map.Entry<String, Integer> map = null;
        // Only the first invalid-field entry is read, so a map is guaranteed non-null inside the
        // branch below.
        if (serviceException != null && !serviceException.getInvalidFields().isEmpty())
            map = (Map.Entry) serviceException.getInvalidFields().entrySet().iterator().next();

        if (serviceException != null && serviceException.getResponseRequestType().equals(SERVICETYPES.ELASTIC_SEARCH_REQUEST) && !serviceException.getInvalidFields().isEmpty()) {
            if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && map.getValue() == 103) {
                showSessionExpiredAlert();
            } else if (map.getValue() == 103 && !serviceException.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                // This fragment receives the refresh result, which routes back through
                // requestCompleted by the stored callback type.
                KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), serviceException.getResponseRequestType().toString(), this);
            } else if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        }
    }
}
