package com.rentalio.kitaboocloud.views;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.DownloadDeleteBookResponseVo;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.DownloadReceiver;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.kitaboo.response.DeleteAllBooksResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class BookCollectionMobilePreviewActivity extends AppCompatActivity implements DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner, TextView.OnEditorActionListener, View.OnFocusChangeListener, DrawableClickListener, AbsHListView.OnScrollListener, DownloadReceiver.DownloadStateListenerForBooksWithSameEBookId {

    private BookShelfViewHelper mShelfmodel;

    private static ArrayList<IBook> mCollectionArray = new ArrayList<>();
    private ProgressDialog  mDialogDelete;

    private TextView  mdownloadAll;
    private Context   mContext;
    private final Collection<IBook>   remainingBooksAfterDelete;

    /**
     * Runs only for books that are downloaded or still downloading; any other book is left
     * untouched. The returnDeletedBooksInfoOnCallBack flag is not read here.
     */
    private void onDeleteBookInCollection(IBook bookForDelete, boolean returnDeletedBooksInfoOnCallBack)
    {
        if (bookForDelete.isBookDownloaded() || bookForDelete.isBookDownloading())
        {
            // The mapping count is read before the downloaded flag and UGC data are cleared, so it
            // still reflects every shelf entry that shares this book ID.
            int count = DBController.getInstance(this).getManager().getBookMapingCount(bookForDelete.getBookID());

            // Reading position is reset to page 1, so a later re-download opens at the start.
            DBController.getInstance(this).getManager().setLastVisitedPageID(1, (int) UserController.getInstance(this).getUserVO().getUserID(), (int) bookForDelete.getBookID());
            DBController.getInstance(this).getManager().setBookDownloaded(bookForDelete.getBookID(), UserController.getInstance(this).getUserVO().getUserID(), false);

            ((UserBookVO)bookForDelete).setBookDownloaded(false);
            ((UserBookVO)bookForDelete).setisBookDownloading(false);
            bookForDelete.setCurrentState(BookState.NOT_STARTED);
            ((UserBookVO)bookForDelete).setPhysicalPackageAvailable(false);

            DBController.getInstance(this).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(this).getUserVO().getUserID(),bookForDelete.getBookID());

            // With one mapping or fewer the package is removed through the shelf model; otherwise
            // other entries still use it, so only the finish callback runs and the files stay.
            if (count <= 1)
            {
                mShelfmodel.deleteBookFromCategory(bookForDelete, this);
            }
            else
            {
                onDeleteFinish(bookForDelete);
            }
        }
    }
    private void deleteAllCollectionBooksWithinPagination(JSONArray bookIdsOfBooksToBeDownload) {

        KitabooServiceAPI.getObject().getServiceAdapter().deleteAllBooksRequest(UserController.getInstance(this).getUserVO().getToken(), bookIdsOfBooksToBeDownload, new IServiceResponseListener() {
            @Override
            public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse objResponse)  {
                deleteAllRequestCompleted(objResponse);
            }

            private void deleteAllRequestCompleted(com.rentalio.services.interfaces.IServiceResponse objResponse) {
                // Responses of any other request type are ignored, and the progress dialog stays
                // up in that case.
                if (objResponse.getResponseRequestType().equals(Constants.SERVICETYPES.DELETE_ALL_BOOKS_REQUEST))
                {
                    for (com.rentalio.services.kitaboo.response.DownloadDeleteBookResponseVo bookDeleteResponse : ((DeleteAllBooksResponse) objResponse).getDeleteAllBooksResponseObj())
                    {
                        // Every collection entry whose ID matches is deleted, so duplicate entries
                        // of one book are all handled, not just the first.
                        for (int i = 0; i < mCollectionArray.size(); i++)
                        {
                            if (((UserBookVO) mCollectionArray.get(i)).getBookID() == bookDeleteResponse.getBookId())
                            {
                                onDeleteBookInCollection(mCollectionArray.get(i), true);
                            }
                        }
                    }
                    // The download-all link is re-enabled only when a delete dialog exists;
                    // without one it keeps its current clickable state.
                    if (mDialogDelete != null)
                    {
                        mDialogDelete.cancel();
                        mDialogDelete.dismiss();

                        mdownloadAll.setClickable(true);
                        // Link colour comes from the active theme, so a theme without this colour
                        // makes Color.parseColor throw.
                        mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));

                    }
                }
            }

            @Override
            public void requestErrorOccured(com.rentalio.services.exception.ServiceException obj) {
                // A null exception is ignored, and the progress dialog is then left open.
                if (obj != null)
                {
                    if (mDialogDelete != null)
                    {
                        mDialogDelete.cancel();
                        mDialogDelete.dismiss();
                    }
                    if (obj.getInvalidFields() != null && !obj.getInvalidFields().isEmpty()) {
                        // Only the first invalid-field entry is checked; code 103 marks an expired
                        // session.
                        Map.Entry<String, Integer> entry = obj.getInvalidFields().entrySet().iterator().next();
                        // With auto log-off enabled, an expired session ends in the alert and no
                        // token refresh is tried.
                        if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {
                            showSessionExpiredAlert();
                        }
                        else if (entry.getValue() == 103 && obj.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN)
                        {
                            KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), obj.getResponseRequestType().toString(), new IServiceResponseListener() {
                                @Override
                                public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse objResponse) throws JSONException {
                                    if (objResponse.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN))
                                    {
                                        RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) objResponse;
                                        KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
                                        DBController.getInstance(mContext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
                                        // The delete is sent again with the same ID chunk and this
                                        // same listener, so its response arrives in the else
                                        // branch below.
                                        KitabooServiceAPI.getObject().getServiceAdapter().deleteAllBooksRequest(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getToken(), bookIdsOfBooksToBeDownload, this);
                                    }
                                    else {
                                        // Responses that are not the refresh go through the normal
                                        // delete handling.
                                        deleteAllRequestCompleted(objResponse);
                                    }
                                }

                                @Override
                                public void requestErrorOccured(com.rentalio.services.exception.ServiceException obj) {

                                }
                            });
                        }
                        else if (obj.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)){
                            // A failed token refresh ends with a session-expired toast and no
                            // retry.
                            DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                        }

                    }

                }
            }
        });
    }

    PopupWindow popupwindow_obj;
    ArrayList<DownloadDeleteBookResponseVo> downloadAllBookResponseArray;
    ArrayList<IBook> downloadAllBookCollectionArray;

    /**
     * Downloaded books are reset to NOT_STARTED and their IDs collected; every other book goes
     * into remainingBooksAfterDelete. Books are changed here, before any server call.
     */
    private ArrayList<JSONArray> doPaginationForBookIds(ArrayList<IBook> dataArray) {

        if (popupwindow_obj != null)
        {
            popupwindow_obj.dismiss();
        }
        downloadAllBookCollectionArray = new ArrayList<>();
        downloadAllBookResponseArray = new ArrayList<>();

        String bookIdHash = getResources().getString(R.string.error_in_api_hash1);
        Set<Long> bookIdsOfBooksToBeDownloadSet = new HashSet<>();
        // The JSON array is built from the empty set, so it only holds the IDs put in the loop;
        // the set itself is not used further.
        JSONArray bookIdsOfBooksToBeDownloadJsonArray = new JSONArray(bookIdsOfBooksToBeDownloadSet);


        for (int i = 0; i < dataArray.size(); i++) {
            UserBookVO mBookObj = (UserBookVO) dataArray.get(i);
            if (mBookObj != null && mBookObj.isBookDownloaded()) {
                mBookObj.setCurrentState(BookState.NOT_STARTED);
                bookIdsOfBooksToBeDownloadSet.add(mBookObj.getBookID());
                bookIdsOfBooksToBeDownloadJsonArray.put(mBookObj.getBookID());
            }else
                remainingBooksAfterDelete.add(dataArray.get(i));

        }

        // IDs are split into chunks of at most 50; for example, 120 IDs give chunks of 50, 50 and
        // 20.
        return chunksArray(bookIdsOfBooksToBeDownloadJsonArray, 50);

    }

    private void startDownloadOfAllCollectionBooksWithinPagination(ArrayList<IBook> booksPresentInCollToDownalod) {
        if (popupwindow_obj != null)
            popupwindow_obj.dismiss();

        downloadAllBookCollectionArray = new ArrayList<>();
        downloadAllBookResponseArray = new ArrayList<>();

        String bookIdHash = getResources().getString(R.string.error_in_api_hash1);
        Set<Long> bookIdsOfBooksToBeDownloadSet = new HashSet<>();
        JSONArray bookIdsOfBooksToBeDownloadJsonArray = new JSONArray(bookIdsOfBooksToBeDownloadSet);


        for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
            UserBookVO mBookObj = (UserBookVO) booksPresentInCollToDownalod.get(i);
            // A null entry makes the right-hand isBookDownloading() call throw, because only the
            // left-hand test checks for null.
            if ((mBookObj != null && !mBookObj.isBookDownloaded()) || mBookObj.isBookDownloading()) {
                // Chosen books are set to INITIALIZE before any request, so the shelf shows them
                // as starting.
                mBookObj.setCurrentState(BookState.INITIALIZE);
                bookIdsOfBooksToBeDownloadSet.add(mBookObj.getBookID());
                bookIdsOfBooksToBeDownloadJsonArray.put(mBookObj.getBookID());
            }
        }

        // An empty selection returns before any request, and isAllUrlsGot keeps its previous
        // value.
        if (bookIdsOfBooksToBeDownloadJsonArray.length() == 0) {
            return;
        }


        //call directly if count is less than 50 else do pagination
        if (bookIdsOfBooksToBeDownloadJsonArray.length() < 50) {
            // The last argument is the total ID count, so the callee gets the full batch size even
            // when it is handed only one chunk.
            downloadAllBookCall(bookIdsOfBooksToBeDownloadJsonArray, booksPresentInCollToDownalod, bookIdsOfBooksToBeDownloadJsonArray.length());
            // In the single-request path the flag is set right after the call, not when its
            // response comes back.
            isAllUrlsGot = true;
        } else {
            // At 50 or more IDs the list is chunked; for example, 50 IDs give one chunk and 101
            // give three.
            ArrayList<JSONArray> paginatedList = chunksArray(bookIdsOfBooksToBeDownloadJsonArray, 50);
            if (bookIdsOfBooksToBeDownloadJsonArray.length() > 0)
            {
                for (int i = 0; i <= paginatedList.size()-1; i++) {
                    final int finalI = i;
                    // All chunk requests are posted with the same 2000 ms delay on this thread's
                    // looper, so they run together after about two seconds, not one after another.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            downloadAllBookCall(paginatedList.get(finalI), booksPresentInCollToDownalod, bookIdsOfBooksToBeDownloadJsonArray.length());
                        }
                    }, 2000);
                }
            }
        }

    }
    boolean isAllUrlsGot;
}
