package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.DownloadDeleteBookResponseVo;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.DownloadReceiver;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.DownloadAllBooksResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class BookCollectionMobilePreviewActivity extends AppCompatActivity implements DownloadPreviewListener,
        DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener,
        IServiceResponseListener, DownloadCompleteListener, View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner,
        TextView.OnEditorActionListener, View.OnFocusChangeListener, DrawableClickListener,
        AbsHListView.OnScrollListener, DownloadReceiver.DownloadStateListenerForBooksWithSameEBookId {
    private RelativeLayout mDownloadBookcontainer;
    private Context mContext;
    private IBook mCurrBookSelected;
    ArrayList<IBook> downloadAllBookCollectionArray;
    ArrayList<DownloadDeleteBookResponseVo> downloadAllBookResponseArray;

    /**
     * Asks the service for download URLs for the book ids in array. The results are matched
     * against bookList, and the matching books are passed to the download-all manager.
     * chunkslistSize is the total number of response entries expected across all chunked calls
     * that share this activity's accumulator lists.
     */
    private void downloadAllBookCall(JSONArray array, ArrayList<IBook> bookList, int chunkslistSize) {
        Log.d("downloadAll : ", "started");
        // The error text is read once here, so every alert in the nested callbacks shows the same
        // message.
        String erorString = getResources().getString(R.string.error_in_api_hash1);
        // One handler is created per call and kept for the token-refresh retry, so the retry goes
        // out with the same client id.
        final ServiceHandler mServicehandler = new ServiceHandler(mContext, mContext.getString(R.string.clientid));
        mServicehandler.downloadAllBooksRequest(mContext.getString(R.string.clientid),
                UserController.getInstance(this).getUserVO().getToken(), array,
                new com.rentalio.service.Interface.IServiceResponseListener() {

                    @Override
                    public void requestCompleted(IServiceResponse response) {
                        Log.e("downresponse", "resposne");
                        // A null response shows the generic book error alert, and nothing is
                        // queued.
                        if (response == null){
                            DialogUtils.showAlert(new View(getApplicationContext()), 1, mContext, getResources().getString(R.string.book_error_hash), erorString, null);
                        }else {
                            downloadAllRequestCompleted(response);
                        }

                        Log.d("downloadAll : ", "GOT URLS");
                    }

                    private void downloadAllRequestCompleted(IServiceResponse response) {
                        if (response == null) {
                            DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1, getApplicationContext(), getResources().getString(R.string.book_error_hash), erorString, null);
                            return;
                        }
                        // Only a response of the download-all type is handled here. Any other
                        // request type is ignored and shows no alert.
                        if (response.getResponseRequestType().equals(SERVICETYPES.DOWNLOAD_ALL_BOOKS_REQUEST)) {
                            if (response == null) {
                                DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1, getApplicationContext(), getResources().getString(R.string.book_error_hash), erorString, null);

                            } else {
                                DownloadAllBooksResponse bookResponse = (DownloadAllBooksResponse) response;
                                if (response != null && bookResponse.getDownloadAllBooksResponseObj() != null) {
                                    // Entries from every chunked call are added to the same
                                    // activity-level list. Matching and the start of downloading
                                    // wait until the accumulated count equals chunkslistSize. For
                                    // example, with chunkslistSize 120 and chunks of 50, 50 and
                                    // 20, only the third response goes on.
                                    downloadAllBookResponseArray.addAll(bookResponse.getDownloadAllBooksResponseObj());
                                    // If the total never equals chunkslistSize exactly, nothing is
                                    // queued from this path.
                                    if (downloadAllBookResponseArray.size() == chunkslistSize) {
                                        for (DownloadDeleteBookResponseVo vo : downloadAllBookResponseArray) {
                                            for (int i = 0; i < bookList.size(); i++) {
                                                UserBookVO bVo = (UserBookVO) bookList.get(i);
                                                // Matching is by book id, so every entry in bookList
                                                // with that id gets the URL and is added.
                                                if (bookList.get(i).getBookID() == vo.getBookId()) {
                                                    // Books whose mode matches the online-mode string
                                                    // are given no URL and are not queued. A book with
                                                    // no mode set is treated as downloadable.
                                                    if (null == bVo.getBookMode() || !(bVo.getBookMode().equalsIgnoreCase(getResources().getString(R.string.book_mode_Online)))) {
                                                        bVo.setDownloadURI(vo.getBookUrl());
                                                        downloadAllBookCollectionArray.add(bVo);
                                                    }

                                                }
                                            }
                                            Log.e("downlist", "" + downloadAllBookCollectionArray.size());
                                        }
                                        HashMap<String, ArrayList<IBook>> map = new HashMap<>();
                                        // All collected books go under a single key made from the
                                        // category name followed by the collection id of the first
                                        // collected book. The list must not be empty at this
                                        // point, or get(0) throws.
                                        map.put(downloadAllBookCollectionArray.get(0).getCategoryName() + downloadAllBookCollectionArray.get(0).getBookCollectionID(), downloadAllBookCollectionArray);
                                        DownloadController.getInstance(mContext).getDownloadAllManager().updateCollectionDownloadList(map);
                                        Log.e("updateCollection", "updateCollection 3");
                                        Log.e("downcol", "" + downloadAllBookCollectionArray.size());
                                        // Downloading starts only after the collection list has
                                        // been handed to the download-all manager.
                                        downloadNextBook();

                                    }
                                } else {
                                    DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1, getApplicationContext(), getResources().getString(R.string.book_error_hash), erorString, null);
                                }
                            }
                        }
                    }

                    @Override
                    public void requestErrorOccured(ServiceException exception) {
                        // On failure, books not already downloaded go back to NOT_STARTED. The
                        // download container becomes clickable again, and the download manager is
                        // marked as not running so another download can start.
                        for (int i = 0; i < bookList.size(); i++) {
                            UserBookVO bVo = (UserBookVO) bookList.get(i);
                            if (bVo != null && !bVo.isBookDownloaded()) {
                                bVo.setCurrentState(BookState.NOT_STARTED);
                            }
                        }
                        mDownloadBookcontainer.setEnabled(true);
                        mDownloadBookcontainer.setClickable(true);
                        DownloadController.getInstance(mContext).getDownloadManager().setIsRunning(false);
                        try {

                            if (exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
                                Map.Entry<String, Integer> fields = exception.getInvalidFields().entrySet().iterator().next();
                                // Code 103 is taken from the first invalid field only. With auto
                                // log-off enabled, it ends the session instead of refreshing the
                                // token.
                                if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && fields.getValue().intValue() == 103) {
                                    showSessionExpiredAlert();
                                } else if (fields.getValue().intValue() == 103) {
                                    // Without auto log-off, code 103 refreshes the user token and
                                    // then sends the same id array again with the new token.
                                    KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(),
                                            exception.getResponseRequestType().toString(), new IServiceResponseListener() {
                                                @Override
                                                public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) throws JSONException {
                                                    if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                        RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) response;
                                                        KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
                                                        Log.d("downloadAll : ", "USER TOKEN UPDATED");
                                                        // The refreshed token is stored both in the SDK
                                                        // model and in the database before the retry reads
                                                        // it back through UserController.
                                                        DBController.getInstance(mContext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());

                                                        // An empty id array means there is nothing to retry.
                                                        if(array.length() == 0){
                                                            return;
                                                        }
                                                        mServicehandler.downloadAllBooksRequest(mContext.getString(R.string.clientid),
                                                                UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getToken(), array,
                                                                new com.rentalio.service.Interface.IServiceResponseListener() {
                                                                    @Override
                                                                    public void requestCompleted(IServiceResponse response) {
                                                                        if (response == null){
                                                                            DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1, BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.book_error_hash), erorString, null);
                                                                        }else {
                                                                            downloadAllRequestCompleted(response);
                                                                        }
                                                                    }

                                                                    // The retry builds its own list from this one
                                                                    // response. It does not add to the shared
                                                                    // accumulators or check chunkslistSize, so each
                                                                    // successful retry response queues its books by
                                                                    // itself.
                                                                    private void downloadAllRequestCompleted(IServiceResponse response) {
                                                                        DownloadAllBooksResponse bookResponse = (DownloadAllBooksResponse) response;
                                                                        if (response != null && bookResponse.getDownloadAllBooksResponseObj() != null) {
                                                                            ArrayList<DownloadDeleteBookResponseVo> bookUrl = bookResponse.getDownloadAllBooksResponseObj();
                                                                            ArrayList<IBook> tempArrList = new ArrayList<>();
                                                                            for (DownloadDeleteBookResponseVo vo : bookUrl) {
                                                                                for (int i = 0; i < bookList.size(); i++) {
                                                                                    UserBookVO bVo = (UserBookVO) bookList.get(i);
                                                                                    if (bookList.get(i).getBookID() == vo.getBookId()) {
                                                                                        if (null == bVo.getBookMode() || !(bVo.getBookMode().equalsIgnoreCase(getResources().getString(R.string.book_mode_Online)))) {
                                                                                            bVo.setDownloadURI(vo.getBookUrl());
                                                                                            tempArrList.add(bVo);
                                                                                        }

                                                                                    }
                                                                                }
                                                                            }
                                                                            HashMap<String, ArrayList<IBook>> map = new HashMap<>();
                                                                            // As in the first path, the key comes from the first
                                                                            // matched book, so at least one book must match.
                                                                            map.put(tempArrList.get(0).getCategoryName() + tempArrList.get(0).getBookCollectionID(), tempArrList);
                                                                            DownloadController.getInstance(mContext).getDownloadAllManager().updateCollectionDownloadList(map);
                                                                            Log.e("updateCollection", "updateCollection 4");
                                                                            downloadNextBook();
                                                                        } else {
                                                                            DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1, getApplicationContext(), getResources().getString(R.string.book_error_hash), erorString, null);
                                                                        }


                                                                    }

                                                                    // A failure during the retry resets state in the
                                                                    // same way as the first failure.
                                                                    @Override
                                                                    public void requestErrorOccured(ServiceException exception) {
                                                                        for (int i = 0; i < bookList.size(); i++) {
                                                                            UserBookVO bVo = (UserBookVO) bookList.get(i);
                                                                            if (bVo != null && !bVo.isBookDownloaded()) {
                                                                                bVo.setCurrentState(BookState.NOT_STARTED);
                                                                            }
                                                                        }
                                                                        mDownloadBookcontainer.setEnabled(true);
                                                                        mDownloadBookcontainer.setClickable(true);
                                                                        DownloadController.getInstance(mContext).getDownloadManager().setIsRunning(false);
                                                                        try {

                                                                            if (exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
                                                                                Map.Entry<String, Integer> fields = exception.getInvalidFields().entrySet().iterator().next();
                                                                                if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && fields.getValue().intValue() == 103) {
                                                                                    showSessionExpiredAlert();
                                                                                } else if (fields.getValue().intValue() == 103) {
                                                                                    // If the retry fails with 103 again, the token is
                                                                                    // refreshed, but no further request is sent. This
                                                                                    // limits the path to one retry.
                                                                                    KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(),
                                                                                            exception.getResponseRequestType().toString(), new IServiceResponseListener() {
                                                                                                @Override
                                                                                                public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) throws JSONException {
                                                                                                    if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                                                                        RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) response;
                                                                                                        KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
                                                                                                        DBController.getInstance(mContext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());

                                                                                                    }
                                                                                                }

                                                                                                @Override
                                                                                                public void requestErrorOccured(com.rentalio.services.exception.ServiceException errorType) {

                                                                                                }
                                                                                            });
                                                                                } else {
                                                                                    // A failure of the refresh request itself is shown
                                                                                    // as session expired. Other codes are turned into a
                                                                                    // message by Utils.getMessageForError.
                                                                                    if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                                                        // The third argument differs between these toasts, 0
                                                                                        // or 1. The 17 used in every call is the value of
                                                                                        // Gravity.CENTER.
                                                                                        DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), 0, 17);
                                                                                    } else {
                                                                                        DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, fields.getValue().intValue()), 1, 17);
                                                                                    }
                                                                                }


                                                                            } else {
                                                                                // Errors without invalid fields show the exception's
                                                                                // own message.
                                                                                DialogUtils.displayToast(mContext, exception.getMessage(), 0, 17);
                                                                            }
                                                                        } catch (Exception e) {
                                                                            if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                                                                                DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.ERROR_VIDEO_UNAVAILABLE), 0, 17);
                                                                            } else {
                                                                                DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), 0, 17);
                                                                            }
                                                                            if (Constants.IS_DEBUG_ENABLED) {
                                                                                e.printStackTrace();
                                                                            }
                                                                        }
                                                                    }


                                                                });
                                                    }
                                                }

                                                // A failed token refresh shows nothing and sends no
                                                // retry. The books were already reset to NOT_STARTED
                                                // above.
                                                @Override
                                                public void requestErrorOccured(com.rentalio.services.exception.ServiceException errorType) {

                                                }
                                            });
                                } else {
                                    // This is the same message choice as in the retry path:
                                    // session expired for a failed refresh, otherwise the message
                                    // for the error code.
                                    if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                        DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), 0, 17);
                                    } else {
                                        DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, fields.getValue().intValue()), 1, 17);
                                    }
                                }


                            } else {
                                DialogUtils.displayToast(mContext, exception.getMessage(), 0, 17);
                            }
                        } catch (Exception e) {
                            // This is the same fallback as in the retry path and relies on
                            // mCurrBookSelected in the same way.
                            if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                                DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.ERROR_VIDEO_UNAVAILABLE), 0, 17);
                            } else {
                                DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), 0, 17);
                            }
                            if (Constants.IS_DEBUG_ENABLED) {
                                e.printStackTrace();
                            }
                        }
                    }


                });
    }
    /**
     * Splits a list into consecutive pieces of at most L items each; only the last piece can be
     * shorter. For example, 7 items with L = 3 give pieces of 3, 3 and 1. An empty list gives no
     * pieces.
     */
    static <T> List<List<T>> choppedList(List<T> list, final int L) {
        List<List<T>> parts = new ArrayList<List<T>>();
        final int N = list.size();
        for (int i = 0; i < N; i += L) {
            // Each piece is copied into its own ArrayList rather than kept as a subList view, so
            // later changes to the source list do not reach the pieces, and the reverse.
            parts.add(new ArrayList<T>(
                    list.subList(i, Math.min(N, i + L)))
            );
        }
        return parts;
    }

    /**
     * Groups the numeric ids of jsonArray into JSONArrays. The first group holds the first
     * chunkLimit values and every later group holds at most 50. For example, 120 ids with
     * chunkLimit 50 give groups of 50, 50 and 20. An empty input gives an empty list.
     */
    private ArrayList<JSONArray> chunksArray(JSONArray jsonArray, int chunkLimit) {
        ArrayList<JSONArray> arrayList = new ArrayList<>();
        JSONArray tempArr = new JSONArray(new HashSet());
        for (int i = 0; i < jsonArray.length(); i++) {
            try {

                // Each element is read as a long. An element that cannot be read is logged and
                // left out, and the loop goes on with the next index.
                long value = jsonArray.getLong(i);
                // The value goes into the current group while i is below the moving chunkLimit.
                // The first index that reaches the limit closes the current group and starts a new
                // one.
                if (i < chunkLimit) {
                    tempArr.put(value);
                    // The last group is only added when the final index is reached, so the group
                    // being filled at the end of the loop is not lost.
                    if(i == jsonArray.length() - 1){
                        arrayList.add(tempArr);
                    }
                } else {
                    arrayList.add(tempArr);
                    // The limit moves up by a fixed 50 whatever was passed in. Only the first
                    // group follows the caller's chunkLimit.
                    chunkLimit = chunkLimit + 50;
                    tempArr = new JSONArray();
                    tempArr.put(value);
                    if(i == jsonArray.length() - 1){
                        arrayList.add(tempArr);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return arrayList;
    }
}
