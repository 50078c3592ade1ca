package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.PopupWindow;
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
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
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
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bookshelf tab fragment. It pushes locally recorded recently-viewed sessions to the server, pulls
 * the server's recently-viewed list back into the local database, and refreshes its tab adapters
 * after a book is deleted.
 */
public class BookShelfTabFragment extends BaseViewStubFragment implements PopUpVisibilityListener,
        DrawableClickListener, View.OnClickListener, TextView.OnEditorActionListener,
        SwipeRefreshLayout.OnRefreshListener, IServiceResponseListener, AbsListView.OnScrollListener {

    private BookCollectionCategoryExpandableAdapter mCategoryExpandableAdapter;


    /**
     * This is static, so every tab instance shares the selected category name. onDeleteFinish
     * compares it against the Downloaded tab title to decide whether to rebuild that tab.
     */
    private static String currentCategoryName = "All";


    private Context mContext;
    private PopupWindow mSignOutShowPopup;
    
    private ServiceHandler mServicehandler;
    /**
     * Category list handed to BookShelfFragmentController when the "Recently Viewed" tab is
     * rebuilt after a fetch.
     */
    ArrayList<IUserCategory> usercategoryListWitoutCustomTab;
    
    /**
     * If there are unsynced recently-viewed books, they are uploaded first, and the server list is
     * fetched only after that upload succeeds. If there are none, the server list is fetched
     * directly. Either way, the fetch is skipped for LTPM clients.
     */
    public void callSaveSessionOrRecentlyViewedRequest() {

        // getResources() throws when the fragment is not attached, so the alert text is resolved
        // only while attached. Otherwise it stays empty.
        String error_in_api_hash1 = "";

        if(isAdded()) 

        {

            error_in_api_hash1 = getResources().getString(R.string.error_in_api_hash1);

        }

        // The asynchronous callbacks capture this final copy, so they never call getResources() to
        // build the message body.
        final String finalErrorText = error_in_api_hash1;


        // These are only the current user's books that have not yet been marked as synced. The
        // same list is marked synced or unsynced again once the upload finishes.
        final  ArrayList<IBook> unsyncedRecentlyViewedBookList = DBController.getInstance(mContext).getManager()
                .getAllUnSyncedRecentlyViewedBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());

        if (unsyncedRecentlyViewedBookList.size() > 0) {
            try {
                JSONObject sessionHistoryMainJSONObj = new JSONObject(); //{sessionHistory: [ { collection_book_id:"123123", time:"time in milliseconds"}]}
                JSONArray sessionHistoryJSONArray = new JSONArray();

                for (IBook book : unsyncedRecentlyViewedBookList) {
                    JSONObject sessionHistoryJSONObject = new JSONObject();
                    // The book id is sent as a string, for example 123123 becomes "123123". The
                    // timestamp keeps its original type.
                    sessionHistoryJSONObject.put("collection_book_id", ""+book.getBookID());
                    sessionHistoryJSONObject.put("time", book.getRecentlyViewTimeStamp());

                    sessionHistoryJSONArray.put(sessionHistoryJSONObject);
                }


                    sessionHistoryMainJSONObj.put("sessionHistory", sessionHistoryJSONArray);



                if(sessionHistoryMainJSONObj.has("sessionHistory")) {

                    KitabooServiceAPI.getObject().getServiceAdapter().
                            saveSessionHistoryForMutipleBooksRequest(UserController.getInstance(mContext).getUserVO().getToken(),sessionHistoryMainJSONObj,
                                    new IServiceResponseListener() {

                                        // On success, the exact uploaded list is marked synced, so
                                        // the next call does not upload it again.
                                        @Override
                                        public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse paramIServiceResponse) {

                                            // update the sync status to true
                                            DBController.getInstance(mContext).getManager().updateRecentlyViewSyncStatusIntoUserMapping
                                                    ( UserController.getInstance(mContext).getUserVO().getUserID(), unsyncedRecentlyViewedBookList,true);

                                            // LTPM clients stop after the upload and never fetch
                                            // the server's recently-viewed list.
                                            if (!mContext.getResources().getBoolean(R.bool.is_ltpm_client)) {
                                                mServicehandler = new ServiceHandler(mContext,
                                                        mContext.getString(R.string.clientid));
                                                mServicehandler.recentlyViewedBooksOnBookshelf(UserController
                                                                .getInstance(mContext)
                                                                .getUserVO().getToken(),
                                                        mContext.getString(R.string.clientid),
                                                        new com.rentalio.service.Interface.IServiceResponseListener() {

                                                            @Override
                                                            public void requestCompleted(IServiceResponse serviceResponse) {

                                                                // A null response means nothing usable came back, so
                                                                // an API error alert is shown and nothing is written
                                                                // to the database.
                                                                if (serviceResponse == null) {



                                                                        DialogUtils.showAlert(new View(mContext), 1,
                                                                                mContext, getResources().getString(
                                                                                        R.string.api_error_hash),
                                                                                finalErrorText, null);


                                                                } else {
                                                                    RecentlyViewedBookshelfResponse response = (RecentlyViewedBookshelfResponse) serviceResponse;

                                                                    if (response != null && response.getmBookResponse() != null) {
                                                                        ArrayList<IBook> arrayList = null;

                                                                        try {
                                                                            JSONObject jsonObject = new JSONObject(
                                                                                    response.getmBookResponse());
                                                                            // If parsing fails, the error is only printed and
                                                                            // arrayList stays null, so the insert below is
                                                                            // skipped.
                                                                            arrayList = getBookListVoRecently(jsonObject);
                                                                        } catch (JSONException e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                        // An empty or unparsed list leaves the stored
                                                                        // recently-viewed data unchanged.
                                                                        if (arrayList != null && !arrayList.isEmpty()) {
                                                                            DBController.getInstance(mContext).getManager()
                                                                                    .insertRecentlyViewedBooks(arrayList);
                                                                            // The fetched books are mapped to the current user
                                                                            // with the flag set to true, so they count as
                                                                            // already synced and are not uploaded again.
                                                                            DBController.getInstance(mContext).getManager()
                                                                                    .insertUserBookMapping(UserController
                                                                                            .getInstance(mContext)
                                                                                            .getUserVO().getUserID(), arrayList, true);
                                                                            updateRecentView(arrayList);
                                                                        }
                                                                    } else {


                                                                            DialogUtils.showAlert(new View(mContext), 1,
                                                                                    mContext, getResources().getString(
                                                                                            R.string.api_error_hash),
                                                                                    finalErrorText, null);


                                                                    }
                                                                }


                                                                // This refresh runs whether the fetch succeeded or
                                                                // failed. It rebuilds the fragment registered as
                                                                // "Recently Viewed" from memory and the database,
                                                                // but only if that fragment exists and this one is
                                                                // still attached.
                                                                BookShelfTabFragment recentlyViewedFrag = (BookShelfTabFragment) GlobalDataManager
                                                                        .getInstance().getFragmentInstance("Recently Viewed");
                                                                if (recentlyViewedFrag != null && getActivity() != null) {
                                                                    recentlyViewedFrag.refreshCategoryAdapter
                                                                            (BookShelfFragmentController.getInstance(mContext)

                                                                                    .getDataFromInstanceAndDB(mContext,
                                                                                            usercategoryListWitoutCustomTab,
                                                                                            getResources()
                                                                                                    .getString(R.string.recently_viewd_tab)));

                                                                }

                                                            }


                                                            @Override
                                                            public void requestErrorOccured(
                                                                    ServiceException serviceException) {

                                                                // In this callback, only errors whose request type
                                                                // is ELASTIC_SEARCH_REQUEST and that carry at least
                                                                // one invalid field get any reaction. All other
                                                                // errors are silent.
                                                                if (serviceException != null
                                                                        && serviceException.getResponseRequestType()
                                                                        .equals(SERVICETYPES.ELASTIC_SEARCH_REQUEST)
                                                                        && !serviceException.getInvalidFields().isEmpty()) {
                                                                    // Only the first invalid field's code is examined.
                                                                    // Any further codes are ignored.
                                                                    Map.Entry<String, Integer> entry = (Map.Entry) serviceException
                                                                            .getInvalidFields().entrySet().iterator().next();
                                                                    // Code 103 with auto log-off enabled shows the
                                                                    // session-expired alert. Code 103 without auto
                                                                    // log-off starts a token refresh, with this fragment
                                                                    // as the listener. An error coming from the token
                                                                    // refresh itself shows a session-expired toast. Any
                                                                    // other code shows the mapped error message.
                                                                    if (UserController.getInstance(mContext)
                                                                            .getUserSettings()
                                                                            .getIsAutoLogOffEnabled()
                                                                            && entry.getValue() == 103) {
                                                                        showSessionExpiredAlert();
                                                                    } else if (entry.getValue() == 103
                                                                            && !serviceException.getResponseRequestType()
                                                                            .equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                                        KitabooServiceAPI
                                                                                .getObject()
                                                                                .getServiceAdapter()
                                                                                .refreshUserToken(
                                                                                        UserController
                                                                                                .getInstance(mContext)
                                                                                                .getUserVO().getToken(),
                                                                                        serviceException
                                                                                                .getResponseRequestType()
                                                                                                .toString(),
                                                                                        BookShelfTabFragment.this);
                                                                    } else if (serviceException
                                                                            .getResponseRequestType()
                                                                            .equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                                        DialogUtils.displayToast(
                                                                                mContext,
                                                                                mContext.getResources()
                                                                                        .getString(
                                                                                                R.string.alert_session_expired),
                                                                                Toast.LENGTH_SHORT, Gravity.CENTER);
                                                                    } else {
                                                                        DialogUtils.displayToast(
                                                                                mContext,
                                                                                Utils.getMessageForError(mContext,
                                                                                        entry.getValue()),
                                                                                Toast.LENGTH_LONG, Gravity.CENTER);
                                                                    }
                                                                }
                                                            }
                                                        });
                                            }

                                        }

                                        // When the upload fails, the books stay marked as
                                        // unsynced, so the next call retries the same entries with
                                        // their original timestamps.
                                        @Override
                                        public void requestErrorOccured(final com.rentalio.services.exception.ServiceException serviceException) {

                                            // update the sync status to false
                                            ArrayList<IBook> newArrayList = new ArrayList<>();
                                            for (IBook book : unsyncedRecentlyViewedBookList) {
                                                book.setIsRecentlyViewed(true);
                                                book.setRecentlyViewTimeStamp(book.getRecentlyViewTimeStamp());
                                                newArrayList.add(book);
                                            }
                                            DBController.getInstance(mContext).getManager().updateRecentlyViewSyncStatusIntoUserMapping
                                                    (UserController.getInstance(mContext).getUserVO().getUserID(), newArrayList,false);

                                            // getInvalidFields() is null-checked here before use,
                                            // unlike in the fetch error handlers.
                                            if (serviceException != null  && serviceException.getInvalidFields() != null
                                                    &&!serviceException.getInvalidFields().isEmpty())
                                            {
                                                Map.Entry<String,Integer> entry = (Map.Entry) serviceException.getInvalidFields()
                                                        .entrySet().iterator().next();
                                                if(UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103 )
                                                {
                                                    // Show Dialog for autologout
                                                    showSessionExpiredAlert();
                                                }
                                                else if(entry.getValue() == 103 && serviceException.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
                                                    // On code 103 without auto log-off, the token is
                                                    // refreshed and the same JSON payload is sent again.
                                                    // The listener for that resend is this same
                                                    // anonymous object.
                                                    KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.
                                                                    getInstance(mContext).getUserVO().getToken(),
                                                            serviceException.getResponseRequestType().toString(),
                                                            new IServiceResponseListener() {
                                                                @Override
                                                                public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse serviceResponse) throws JSONException {

                                                                    // Only a token-refresh response is acted on. Because
                                                                    // the resend reuses this listener, a response of any
                                                                    // other type, including the resend's own result, is
                                                                    // ignored here.
                                                                    if(serviceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN))
                                                                    {
                                                                        RefreshUserTokenResponse  refreshUserTokenResponse = (RefreshUserTokenResponse) serviceResponse;

                                                                        // The new token is stored in the SDK model and the
                                                                        // database before the resend. The resend then reads
                                                                        // the token through UserController.
                                                                        KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
                                                                        DBController.getInstance(mContext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());

                                                                        KitabooServiceAPI.getObject().getServiceAdapter().
                                                                                saveSessionHistoryForMutipleBooksRequest(UserController.getInstance(mContext).getUserVO().getToken(),sessionHistoryMainJSONObj,this);
                                                                    }

                                                                }

                                                                // A failed token refresh is ignored. The books keep
                                                                // the unsynced status set above and are retried on
                                                                // the next call.
                                                                @Override
                                                                public void requestErrorOccured(com.rentalio.services.exception.ServiceException paramServiceException) {

                                                                }
                                                            });
                                                }
                                                else if(serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                    // When the failure came from the refresh request
                                                    // itself, the user sees a short session-expired
                                                    // toast and no retry is made.
                                                    DialogUtils.displayToast(mContext,getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                                                }
                                            }
                                        }
                                    });
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // Checking getActivity() first keeps getResources() from being called on a detached
            // fragment. When detached, nothing is fetched.
            if (getActivity() != null && !getResources().getBoolean(R.bool.is_ltpm_client)) {

                mServicehandler = new ServiceHandler(mContext, mContext.getString(R.string.clientid));
                mServicehandler.recentlyViewedBooksOnBookshelf(UserController
                                .getInstance(mContext)
                                .getUserVO().getToken(),
                        mContext.getString(R.string.clientid),
                        new com.rentalio.service.Interface.IServiceResponseListener() {

                            @Override
                            public void requestCompleted(IServiceResponse serviceResponse) {

                                if (isAdded()) {

                                    String error_in_api_hash1 = getResources().getString(R.string.error_in_api_hash1);

                                }

                                if (serviceResponse == null) {



                                        DialogUtils.showAlert(new View(mContext), 1,
                                                mContext, getResources().getString(
                                                        R.string.api_error_hash),
                                                finalErrorText, null);


                                } else {
                                    RecentlyViewedBookshelfResponse response = (RecentlyViewedBookshelfResponse) serviceResponse;

                                    if (response != null && response.getmBookResponse() != null) {

                                        ArrayList<IBook> arrayList = null;

                                        try {
                                            // Parsing is done only while attached. If the fragment
                                            // has detached, arrayList stays null and the database
                                            // is left untouched.
                                            if(getActivity() != null) {
                                                JSONObject jsonObject = new JSONObject(
                                                        response.getmBookResponse());
                                                arrayList = getBookListVoRecently(jsonObject);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // Same storage step as after an upload: insert the books,
                                        // map them to the user as synced, then update the visible
                                        // recent view.
                                        if (arrayList != null && !arrayList.isEmpty()) {
                                            DBController.getInstance(mContext).getManager()
                                                    .insertRecentlyViewedBooks(arrayList);
                                            DBController.getInstance(mContext).getManager()
                                                    .insertUserBookMapping(UserController
                                                            .getInstance(mContext)
                                                            .getUserVO().getUserID(), arrayList, true);
                                            updateRecentView(arrayList);
                                        }
                                    } else {


                                            DialogUtils.showAlert(new View(mContext), 1,
                                                    mContext, getResources().getString(
                                                            R.string.api_error_hash),
                                                    finalErrorText, null);


                                    }
                                }


                                // As in the upload path, the "Recently Viewed" tab is rebuilt
                                // after every response, including error alerts.
                                BookShelfTabFragment recentlyViewedFrag = (BookShelfTabFragment) GlobalDataManager
                                        .getInstance().getFragmentInstance("Recently Viewed");
                                if (recentlyViewedFrag != null && getActivity() != null) {
                                    recentlyViewedFrag.refreshCategoryAdapter
                                            (BookShelfFragmentController.getInstance(mContext)

                                                    .getDataFromInstanceAndDB(mContext,
                                                            usercategoryListWitoutCustomTab,
                                                            getResources()
                                                                    .getString(R.string.recently_viewd_tab)));

                                }

                            }


                            @Override
                            public void requestErrorOccured(
                                    ServiceException serviceException) {

                                // Only RECENTLY_VIEWED_BOOKLIST_REQUEST errors that carry invalid
                                // fields are handled. Everything else gets no feedback.
                                if (serviceException != null) {

                                    if (serviceException != null
                                            && serviceException.getResponseRequestType()
                                            .equals(SERVICETYPES.RECENTLY_VIEWED_BOOKLIST_REQUEST)
                                            && !serviceException.getInvalidFields().isEmpty()) {
                                        Map.Entry<String, Integer> entry = (Map.Entry) serviceException
                                                .getInvalidFields().entrySet().iterator().next();
                                        if (UserController.getInstance(mContext)
                                                .getUserSettings()
                                                .getIsAutoLogOffEnabled()
                                                && entry.getValue() == 103) {
                                            showSessionExpiredAlert();
                                        } else if (entry.getValue() == 103
                                                && !serviceException.getResponseRequestType()
                                                .equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                                            KitabooServiceAPI
                                                    .getObject()
                                                    .getServiceAdapter()
                                                    .refreshUserToken(
                                                            UserController
                                                                    .getInstance(mContext)
                                                                    .getUserVO().getToken(),
                                                            serviceException
                                                                    .getResponseRequestType()
                                                                    .toString(),
                                                            BookShelfTabFragment.this);
                                        } else if (serviceException
                                                .getResponseRequestType()
                                                .equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                            DialogUtils.displayToast(
                                                    mContext,
                                                    mContext.getResources()
                                                            .getString(
                                                                    R.string.alert_session_expired),
                                                    Toast.LENGTH_SHORT, Gravity.CENTER);
                                        } else {
                                            // mContext is checked here before showing the generic
                                            // error toast.
                                            if (mContext != null) {
                                                DialogUtils.displayToast(
                                                        mContext,
                                                        Utils.getMessageForError(mContext,
                                                                entry.getValue()),
                                                        Toast.LENGTH_LONG, Gravity.CENTER);
                                            }
                                        }
                                    }
                                }

                            }
                        });
            }
        }



    }

    /**
     * If the category adapter has not been created yet, the call does nothing and no book opens.
     */
    public void openBookFromSearch(UserBookVO userBookVO, Context mcontext) {
        if(mCategoryExpandableAdapter!=null) {mCategoryExpandableAdapter.openBookFromSearch(userBookVO,mcontext);}
    }

    /**
     * Does nothing while the category adapter is null.
     */
    public void openBookFromJumpToBook(UserBookVO userBookVO) {
        if(mCategoryExpandableAdapter!=null)  mCategoryExpandableAdapter.openBookFromJumpToBook( userBookVO);
    }


    /**
     * The popup reference is cleared after dismissing it, so a repeated call finds null and does
     * nothing.
     */
    @Override
    public void closePopUp() {
        if (mSignOutShowPopup != null && mSignOutShowPopup.isShowing()) {
            mSignOutShowPopup.dismiss();
            mSignOutShowPopup = null;
        }
    }
    
    /**
     * Called after a book's local files are deleted. Afterwards the book is marked as not
     * downloaded, and the Downloaded tab is rebuilt if it is the current category.
     */
    public void onDeleteFinish(IBook book) {

        // This finds other book ids for the same user that share this book's eBook id.
        ArrayList<String>list=DBController.getInstance(getActivity()).getManager().getBookIdListHavingSameEBookId(book
                        .getBookID(),UserController
                        .getInstance(getActivity()).getUserVO().getUserID());

        // When more than one entry shares the eBook id, the adapters are refreshed here and again
        // at the end of the method.
        if(list.size()>1)
        {
            refreshAdapters();

        }

        // Marks the book as not downloaded, with an empty path, before any tab reads the download
        // state from the database.
        BookShelfFragmentController.getInstance(getActivity()).
                updateDownloadStatus((UserBookVO) book, false, "");

        // The rebuild needs both an attached activity and a current fragment. Otherwise only the
        // final refresh runs.
        if(getActivity()!=null && getCuttrentFragment()!=null) {

            if(currentCategoryName!=null && currentCategoryName
                    .equals(mContext.getResources().
                            getString(R.string.downloaded_tab))) {

                ArrayList<IBook> bookListVos = DBController
                        .getInstance(getActivity())
                        .getManager()
                        .getAllDownloadedBooksByUserID(
                                UserController
                                        .getInstance(mContext)
                                        .getUserVO()
                                        .getUserID());

                // Downloaded books are regrouped into category rows, using books_in_a_row_count
                // per row. For example, with 4 per row, 9 books fill 3 rows.
                ArrayList<UserCategoryVO> arrayCategory = DBController.
                        getInstance(getActivity()).getManager().
                        getRecentlyViewedNDownloadedBooksInCategoryVO
                                (bookListVos, getResources().
                                        getInteger(R.integer.books_in_a_row_count));

                getCuttrentFragment().refreshCategoryAdapter(arrayCategory);


            }

        }


        // This runs on every delete, whether or not the Downloaded tab was rebuilt above.
        refreshAdapters();

    }

    
}
