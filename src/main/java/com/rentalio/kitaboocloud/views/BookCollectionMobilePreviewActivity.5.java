package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.download.DownloadReceiver;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookDataItem;
import com.rentalio.kitaboocloud.model.BookExpiryUtils;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Preview screen for a book in a collection. It records the book as recently viewed and checks
 * expiry before opening it.
 */
public class BookCollectionMobilePreviewActivity extends AppCompatActivity implements DownloadPreviewListener, DownloadListener,
        OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener,
        View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner,
        TextView.OnEditorActionListener, View.OnFocusChangeListener, DrawableClickListener, AbsHListView.OnScrollListener,
        DownloadReceiver.DownloadStateListenerForBooksWithSameEBookId {
    private IBook book;
    private Context mContext;
    private IBook mCurrBookSelected;
    long currentTime;

    /**
     * @param book to set recently view
     */
    private void setBookAsRecentlyViewedBook(final IBook book) {
        JSONObject sessionHistoryMainJSONObj = new JSONObject();
        JSONArray sessionHistoryJSONArray = new JSONArray();
        final ArrayList<IBook> unsyncedAndCurrentRecentlyViewedBookList = new ArrayList<>();
        ArrayList<IBook> allUnSyncedRecentlyViewedBooksByUserID = DBController.getInstance(this)
                .getManager()
                .getAllUnSyncedRecentlyViewedBooksByUserID(UserController.getInstance(this).getUserVO().getUserID());
        int i = 0;
        // Drops stored unsynced entries that have the current book's ID, because the current book
        // is added separately below with a fresh timestamp.
        while (i < allUnSyncedRecentlyViewedBooksByUserID.size()) {
            if (allUnSyncedRecentlyViewedBooksByUserID.get(i).getBookID() == book.getBookID()) {
                allUnSyncedRecentlyViewedBooksByUserID.remove(i);
            }
            i++;
        }
        // The current book goes first in the payload, followed by the older unsynced entries.
        unsyncedAndCurrentRecentlyViewedBookList.add(book);
        unsyncedAndCurrentRecentlyViewedBookList.addAll(allUnSyncedRecentlyViewedBooksByUserID);
        try {
            for (IBook iBook : unsyncedAndCurrentRecentlyViewedBookList) {
                JSONObject jsonBookObj = new JSONObject();
                jsonBookObj.put("collection_book_id", "" + iBook.getBookID());
                // Only the current book gets the time of now. The other books keep the view time
                // already stored for them.
                if (iBook.getBookID() == book.getBookID()) {
                    jsonBookObj.put("time", com.rentalio.kitaboo.constants.utils.Utils.getDateTime());
                } else {
                    jsonBookObj.put("time", iBook.getRecentlyViewTimeStamp());
                }
                sessionHistoryJSONArray.put(jsonBookObj);
            }
            sessionHistoryMainJSONObj.put("sessionHistory", sessionHistoryJSONArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The key is present only if building the JSON did not throw. On a JSONException nothing
        // is sent and nothing is written to the database.
        if (sessionHistoryMainJSONObj.has("sessionHistory")) {
            KitabooServiceAPI.getObject().getServiceAdapter().saveSessionHistoryForMutipleBooksRequest(UserController.getInstance(this).getUserVO().getToken(), sessionHistoryMainJSONObj, new IServiceResponseListener() {
                @Override
                public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse serviceResponse) {
                    // On success every book in the payload is stored as recently viewed and marked
                    // synced (the true flag below).
                    ArrayList<IBook> unSyncedRecentlyViewedBooksList = new ArrayList<>();
                    Iterator<IBook> it = unsyncedAndCurrentRecentlyViewedBookList.iterator();
                    while (it.hasNext()) {
                        IBook unSyncedRecentlyViewedBooks = it.next();
                        if (book.getBookID() == unSyncedRecentlyViewedBooks.getBookID()) {
                            unSyncedRecentlyViewedBooks.setRecentlyViewTimeStamp(com.rentalio.kitaboo.constants.utils.Utils.getDateTime());
                        } else {
                            unSyncedRecentlyViewedBooks.setRecentlyViewTimeStamp(unSyncedRecentlyViewedBooks.getRecentlyViewTimeStamp());
                        }
                        unSyncedRecentlyViewedBooks.setIsRecentlyViewed(true);
                        unSyncedRecentlyViewedBooksList.add(unSyncedRecentlyViewedBooks);
                    }
                    DBController.getInstance(BookCollectionMobilePreviewActivity.this.mContext).getManager().updateRecentlyViewSyncStatusIntoUserMapping(UserController.getInstance(BookCollectionMobilePreviewActivity.this.mContext).getUserVO().getUserID(), unSyncedRecentlyViewedBooksList, true);
                }

                @Override
                public void requestErrorOccured(com.rentalio.services.exception.ServiceException serviceException) {
                    // On failure the same books are still stored as recently viewed, but with the
                    // sync flag set to false.
                    ArrayList<IBook> unSyncedRecentlyViewedBooksList = new ArrayList<>();
                    Iterator<IBook> it = unsyncedAndCurrentRecentlyViewedBookList.iterator();
                    while (it.hasNext()) {
                        IBook unSyncedRecentlyViewedBooks = it.next();
                        if (book.getBookID() == unSyncedRecentlyViewedBooks.getBookID()) {
                            unSyncedRecentlyViewedBooks.setRecentlyViewTimeStamp(com.rentalio.kitaboo.constants.utils.Utils.getDateTime());
                        } else {
                            unSyncedRecentlyViewedBooks.setRecentlyViewTimeStamp(unSyncedRecentlyViewedBooks.getRecentlyViewTimeStamp());
                        }
                        unSyncedRecentlyViewedBooks.setIsRecentlyViewed(true);
                        unSyncedRecentlyViewedBooks.setRecentlyViewTimeStamp(unSyncedRecentlyViewedBooks.getRecentlyViewTimeStamp());
                        unSyncedRecentlyViewedBooksList.add(unSyncedRecentlyViewedBooks);
                    }
                    DBController.getInstance(BookCollectionMobilePreviewActivity.this.mContext).getManager().updateRecentlyViewSyncStatusIntoUserMapping(UserController.getInstance(BookCollectionMobilePreviewActivity.this.mContext).getUserVO().getUserID(), unSyncedRecentlyViewedBooksList, false);
                    // Only the first invalid-field entry is examined. Its integer value is the
                    // error code used below.
                    if (serviceException != null && serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()) {
                        Map.Entry<String, Integer> responseError = (Map.Entry) serviceException.getInvalidFields().entrySet().iterator().next();
                        // Code 103 with auto log-off enabled ends in the session-expired alert,
                        // and no token refresh is tried.
                        if (UserController.getInstance(BookCollectionMobilePreviewActivity.this.mContext).getUserSettings().getIsAutoLogOffEnabled() && responseError.getValue().intValue() == 103) {
                            BookCollectionMobilePreviewActivity.this.showSessionExpiredAlert();
                        } else if (responseError.getValue().intValue() != 103 || serviceException.getResponseRequestType() == Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
                            if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this.mContext, BookCollectionMobilePreviewActivity.this.getResources().getString(R.string.alert_session_expired), 0, 17);
                            }
                        } else {
                            // Code 103 without auto log-off: refresh the token, then resend the
                            // same session-history payload.
                            KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(BookCollectionMobilePreviewActivity.this.mContext).getUserVO().getToken(), serviceException.getResponseRequestType().toString(), new IServiceResponseListener() {
                                @Override
                                public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse serviceResponse) throws JSONException {
                                    // The resend below passes this listener, so the save response
                                    // also arrives here. Because that response is not of type
                                    // REFRESH_USER_TOKEN, it is ignored, and a failed resend lands
                                    // in the empty error handler.
                                    if (serviceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                        RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) serviceResponse;
                                        // The new token is stored both in the SDK model and in the
                                        // database before the resend.
                                        KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
                                        DBController.getInstance(BookCollectionMobilePreviewActivity.this.mContext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
                                        KitabooServiceAPI.getObject().getServiceAdapter().saveSessionHistoryForMutipleBooksRequest(UserController.getInstance(BookCollectionMobilePreviewActivity.this.mContext).getUserVO().getToken(), sessionHistoryMainJSONObj, this);
                                    }
                                }

                                @Override
                                public void requestErrorOccured(com.rentalio.services.exception.ServiceException serviceException) {
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * Opens the selected book, checking its expiry first unless it has none.
     */
    private void openBook() {
        // An expiry of "na" or "0" means the book does not expire, so it opens without the time
        // check.
        if (mCurrBookSelected.getExpiryDate().equalsIgnoreCase("na") || mCurrBookSelected.getExpiryDate().equalsIgnoreCase("0") || mCurrBookSelected.getExpiryDate().equalsIgnoreCase("0")) {
            openBookFunctionality();
        } else {
            setAlarmManagerForBookExpiryExpiry();
        }
    }

    /**
     * Opens the book if it is not yet past its expiry or its download time. Otherwise it reports
     * the book as expired and removes it from the collection.
     */
    private void setAlarmManagerForBookExpiryExpiry() {
        BookDataItem bookDataItem = BookExpiryUtils.getBookExpiryData(this.mContext, this.mCurrBookSelected.getBookID());
        boolean isNetworkAvailable = com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(this.mContext);
        // When offline, the device clock is the only time source.
        if (!isNetworkAvailable) {
            this.currentTime = System.currentTimeMillis();
        } else if (isNetworkAvailable) {
            long onlineLocalTime = com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(this.mContext, "kitabooSDKPreference", "ONLINE_LOCAL_TIME", 0L);
            boolean isTimeFound = com.rentalio.commons.utils.Utils.getSharedPreferenceBooleanValue(this.mContext, "GOT_TIME", false);
            // When online, the stored ONLINE_LOCAL_TIME is used only if it is non-zero and
            // GOT_TIME is set. Otherwise the device clock is used.
            if (onlineLocalTime == 0 || !isTimeFound) {
                this.currentTime = System.currentTimeMillis();
            } else {
                this.currentTime = onlineLocalTime;
            }
        }
        long bookExpiryInMilli = BookExpiryUtils.gmtToLocalDate(this.mCurrBookSelected.getExpiryDate());
        Log.e("bookExpiryInMilli", "" + bookExpiryInMilli);
        Log.e("bookExpiryInMilli", "" + bookExpiryInMilli);
        long bodDownloadTime = 0;
        // A missing or "0" download time stays 0, so only the expiry date can allow opening.
        if (!(bookDataItem.getDownloadTime() == null || bookDataItem.getDownloadTime().equalsIgnoreCase("0"))) {
            bodDownloadTime = Long.parseLong(bookDataItem.getDownloadTime());
        }
        // Both sides are compared in milliseconds. If the current time is at or before either
        // limit, the book opens; for example, a current time of 1000 against an expiry of 1000
        // still opens.
        if (this.currentTime <= bookExpiryInMilli || this.currentTime <= bodDownloadTime) {
            openBookFunctionality();
            return;
        }
        // Expired book: the alert's OK action deletes the book from the collection and finishes
        // with result 1002. The COLLECTION_REFRESH extra lets the caller reload its list.
        DialogUtils.showOKAlert(new View(this.mContext), 1, this.mContext, getResources().getString(R.string.alert_title), getResources().getString(R.string.book_has_expired), new OnDialogOkActionListner() {
            @Override
            public void onOKClick(View dialogBox) {
                BookCollectionMobilePreviewActivity.this.onDeleteBookInCollection(BookCollectionMobilePreviewActivity.this.mCurrBookSelected, false);
                BookCollectionMobilePreviewActivity.this.setResult(1002, new Intent().putExtra("COLLECTION_REFRESH", true));
                BookCollectionMobilePreviewActivity.this.finish();
            }
        });
        // This runs right after the alert is shown, without waiting for OK, so the launch flag is
        // cleared while the dialog is still open.
        GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
    }

}
