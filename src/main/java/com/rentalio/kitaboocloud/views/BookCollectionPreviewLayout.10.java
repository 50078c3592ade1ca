package com.rentalio.kitaboocloud.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.DownloadDeleteBookResponseVo;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfFragmentController;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.circularprogress.CircularProgressButton;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.DeleteAllBooksResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * This Class is for creating Preview Layout on Collection Click in BookShelf
 */
public class BookCollectionPreviewLayout extends FrameLayout implements DownloadPreviewListener, DownloadListener,
        OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener,
        View.OnClickListener, View.OnTouchListener,AdapterView.OnItemClickListener,OnDialogOkActionListner, AbsHListView.OnScrollListener{
    /**
     * Context
     */
    private Context mContext;

    /**
     * Model class for BookShelf View helper
     */
    private BookShelfViewHelper mShelfmodel;

    /**
     * Inner BookCollection Adapter to set on List View
     */
    private InnerBookCollectionAdapter mInnerBookCollectionAdapter;
    /**
     * Listener of BookSelf Activity to handle the callback
     */

    private BookShelfActivity mKitabooCorporateListener;

    /**
     * Listener of GridView Adapter to handle the UI changes
     */
    private final BookShelfTabFragment mBookShelfFragmentListner;

    /**
     * Variable to handle the book Click
     */
    private IBook mCurrBookSelected;

    /**
     * Button used as the anchor for the no-internet alert.
     */
    private CircularProgressButton mBtnOpenDownload;

    /**
     * Final Array Collection List
    */
    private static ArrayList<IBook> mCollectionArray = new ArrayList<IBook>();

    /**
     * Progress dialog shown while deleting books
     */
    private ProgressDialog mDialogDelete;

    /**
     * Download All link. It is made clickable again and recoloured from the theme after a
     * successful delete reply.
     */
    private Button mTextDownLoadAllText;

    /**
     * Reset to empty each time a payload is built.
     */
    ArrayList<IBook> downloadAllBookCollectionArray;

    ArrayList<DownloadDeleteBookResponseVo> downloadAllBookResponseArray;
    private IBook vo;

    /**
     * Called on Collection Book delete from All Books DashBoard
     */
    private void deleteAllOnPositiveButtonClicked() {

        // With no connection, only the no-internet alert is shown. The download-all flag and the
        // book states stay unchanged.
        if (Utils.isOnline(mContext)) {
            GlobalDataManager.getInstance().setDownloadAllClicked(false);
            // Without a selected collection book, nothing is deleted and no dialog is shown.
            if (mCurrBookSelected != null) {
                mDialogDelete = new ProgressDialog(mContext);
                mDialogDelete.setMessage(mContext.getResources().getString(R.string.please_wait));
                // The dialog cannot be cancelled by the user. It is closed only by a chunk reply
                // or an error.
                mDialogDelete.setCancelable(false);
                mDialogDelete.setIndeterminate(true);
                mDialogDelete.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mDialogDelete.show();
                final ArrayList<JSONArray> paginatedList = doPaginationForBookIds(mCollectionArray);

                for (int i = 0; i <= paginatedList.size() - 1; i++) {
                    final int position = i;
                    // Every chunk is posted with the same 2000 ms delay, so the requests are not
                    // spaced apart; all chunks fire together about two seconds after the click, in
                    // posting order, on the thread that created the Handler.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            deleteAllCollectionBooksWithinPagination(paginatedList.get(position));

                        }
                    }, 2000);

                }
               }
        } else {
            DialogUtils.showOKAlert(mBtnOpenDownload, 1, mContext,
                    this.getResources().getString(R.string.alert_title),
                    this.getResources().getString(R.string.no_internet), null);
        }
    }


    /**
     * Builds the delete payload from books that are already downloaded, marking each as
     * INITIALIZE, and splits the ids into groups of 50. For example, 120 downloaded books give
     * chunks of 50, 50 and 20. Books not downloaded never reach the server.
     */
    private ArrayList<JSONArray> doPaginationForBookIds(ArrayList<IBook> mCollectionArray) {
        downloadAllBookCollectionArray = new ArrayList<>();
        downloadAllBookResponseArray = new ArrayList<>();
        JSONArray bookIdsOfBooksToBeDownload;
        getResources().getString(R.string.error_in_api_hash1);
        HashSet<Long> setBookIds = new HashSet<Long>();
        // setBookIds is still empty when the JSONArray is built, so ids reach the array only
        // through put, and a repeated id appears twice in the payload.
        bookIdsOfBooksToBeDownload = new JSONArray(setBookIds);
        for (int i = 0; i < mCollectionArray.size(); i++) {
            UserBookVO obj = (UserBookVO) mCollectionArray.get(i);
            if (obj != null && obj.isBookDownloaded()) {
                obj.setCurrentState(BookState.INITIALIZE);
                setBookIds.add(obj.getBookID());
                bookIdsOfBooksToBeDownload.put(obj.getBookID());
            }
        }
        // Chunk size for the delete requests. It matches the 50 used for download-all.
        int groupSize = 50;

        ArrayList<JSONArray> paginatedList = chunksArray(bookIdsOfBooksToBeDownload, groupSize);
        return paginatedList;
    }

    /**
     * Clears the queued download-all work and stops all downloads first. It then stops each
     * collection book that the global map records as DOWNLOADING, both its download and its
     * current object.
     */
    private void stopDownloadingForCollection() {
        DownloadController.getInstance(mContext).getDownloadAllManager().clearDownloadAllQueue();
        DownloadController.getInstance(mContext).getDownloadManager().stopAllDownloads();

        if (GlobalDataManager.getInstance().getCollectionbookdownloading() != null &&
                GlobalDataManager.getInstance().getCollectionbookdownloading().size() > 0) {
            for (int i = 0; i < mCollectionArray.size(); i++) {

                // The lookup goes through the global collection map by book id, so a book missing
                // from that map is skipped even if it is downloading elsewhere.
                if (GlobalDataManager.getInstance().getCollectionbookdownloading().get(mCollectionArray.get(i).getBookID()) != null &&
                        ((UserBookVO) GlobalDataManager.getInstance().getCollectionbookdownloading().get(mCollectionArray.get(i).getBookID())).getCurrentState() == BookState.DOWNLOADING) {
                    DownloadController.getInstance(mContext).getDownloadManager().stopDownload(mCollectionArray.get(i));
                    DownloadController.getInstance(mContext).getDownloadManager().stopDownloadCurrentObj(mCollectionArray.get(i));
                }
            }

        }
    }

    private void deleteAllCollectionBooksWithinPagination(JSONArray bookIdsOfBooksToBeDownload) {
        // An empty chunk sends no request. In that case the progress dialog is left to other
        // chunks to close.
        if (bookIdsOfBooksToBeDownload.length() == 0){
            return;
        }
        KitabooServiceAPI.getObject().getServiceAdapter().deleteAllBooksRequest(UserController.getInstance(getContext()).getUserVO().getToken(), bookIdsOfBooksToBeDownload, new IServiceResponseListener() {

            @Override
            public void requestCompleted(IServiceResponse response) {
                deleteAllRequestCompleted(response);
               }

            private void deleteAllRequestCompleted(IServiceResponse response) {
                if (response.getResponseRequestType().equals(Constants.SERVICETYPES.DELETE_ALL_BOOKS_REQUEST)) {
                    DeleteAllBooksResponse responseObj = (DeleteAllBooksResponse) response;
                    List<com.rentalio.services.kitaboo.response.DownloadDeleteBookResponseVo> list = responseObj.getDeleteAllBooksResponseObj();
                    for (com.rentalio.services.kitaboo.response.DownloadDeleteBookResponseVo downloadResponseObj : list) {
                        for (int i = 0; i < mCollectionArray.size(); i++) {
                            UserBookVO userbookVO = (UserBookVO) mCollectionArray.get(i);

                            // Books are matched by id against the whole collection, so every entry
                            // with a returned id is cleared locally. Ids the server does not
                            // return stay downloaded.
                            if (userbookVO.getBookID() == downloadResponseObj.getBookId()) {
                                onDeleteBookInCollection(mCollectionArray.get(i));
                            }
                        }

                    }

                    // The dialog is closed and the Download All link is re-enabled when the first
                    // successful chunk reply arrives, even if other chunks are still pending.
                    if (mDialogDelete != null) {
                        mDialogDelete.cancel();
                        mDialogDelete.dismiss();
                        mTextDownLoadAllText.setClickable(true);
                        mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager
                                .getInstance().getTheme()
                                .getBookshelf().getCollection()
                                .getLinkTextColorDownload()));
                    }
                }
            }

            @Override
            public void requestErrorOccured(ServiceException error) {

                // On any error the progress dialog is closed first, so the spinner does not block
                // the screen while an alert, token refresh or toast follows.
                if (mDialogDelete != null) {
                    mDialogDelete.cancel();
                    mDialogDelete.dismiss();
                }
                if (error != null && error.getInvalidFields() != null && !error.getInvalidFields().isEmpty()) {
                    Map.Entry<String, Integer> entry = error.getInvalidFields().entrySet().iterator().next();
                    // Error code 103 is handled in two ways. With auto log off enabled, the
                    // session-expired alert is shown. Otherwise the token is refreshed and this
                    // same chunk is sent again.
                    if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {
                        showSessionExpiredAlert();
                    } else if (entry.getValue() == 103 && error != null) {
                        KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), error.getResponseRequestType().toString(), new IServiceResponseListener() {

                            @Override
                            public void requestCompleted(IServiceResponse response) throws JSONException {

                                // The refreshed token is stored both in the SDK model and in the
                                // database before the retry. The retry reads the token again from
                                // UserController rather than from the response.
                                if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                    RefreshUserTokenResponse responseObj = (RefreshUserTokenResponse) response;
                                    KitabooSDKModel.getInstance().setUserToken(responseObj.getUserVO().getToken());
                                    DBController.getInstance(mContext).getManager().updateUserToken(responseObj.getUserVO());
                                    // The retry after a token refresh skips an empty chunk in the
                                    // same way as the first attempt.
                                    if (bookIdsOfBooksToBeDownload.length() == 0){
                                        return;
                                    }
                                    // The refresh listener itself is passed as the callback, so
                                    // the retried delete reply comes back through the else branch
                                    // below and is handled by deleteAllRequestCompleted.
                                    KitabooServiceAPI.getObject().getServiceAdapter().deleteAllBooksRequest(UserController.getInstance(getContext()).getUserVO().getToken(), bookIdsOfBooksToBeDownload, this);
                                } else {
                                    deleteAllRequestCompleted(response);
                                }
                                }

                            @Override
                            public void requestErrorOccured(ServiceException error) {
                                }
                        });

                    } else {
                        // A failed token refresh shows the session-expired text. Other codes are
                        // turned into a message by Utils.getMessageForError.
                        if(error.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN )){
                            DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                        }else{
                        DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, entry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                     }
                    }
                } else if (error != null) {
                    // Errors without invalid fields fall back to the exception message.
                    DialogUtils.displayToast(mContext, error.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            }
        });
    }

    /**
     * Marks a downloaded or downloading collection book as not downloaded and removes its data.
     */

    private void onDeleteBookInCollection(IBook obj) {
        // Only books that are downloaded or downloading are reset. Any other book is left
        // untouched, including its database rows.
        if (obj.isBookDownloaded() || obj.isBookDownloading()) {
            int mapCount = DBController.getInstance(getContext()).getManager().getBookMapingCount(obj.getBookID());
            // The last visited page goes back to 1, so reopening the book after a new download
            // starts from the beginning.
            DBController.getInstance(getContext()).getManager().setLastVisitedPageID(1, ((int) UserController.getInstance(getContext()).getUserVO().getUserID()), (int) obj.getBookID());
            DBController.getInstance(getContext()).getManager().setBookDownloaded(obj.getBookID(),UserController.getInstance(getContext()).getUserVO().getUserID(), false);

            UserBookVO bookobj = (UserBookVO) obj;
            bookobj.setBookDownloaded(false);
            bookobj.setisBookDownloading(false);
            obj.setCurrentState(BookState.NOT_STARTED);
            bookobj.setPhysicalPackageAvailable(false);

            DBController.getInstance(getContext()).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(getContext()).getUserVO().getUserID(), obj.getBookID());
            // The count from getBookMapingCount decides the path. At one or fewer, the book is
            // removed from its category through the shelf model, which later calls onDeleteFinish.
            // Otherwise onDeleteFinish is called directly.
            if (mapCount <= 1) {

                mShelfmodel.deleteBookFromCategory(obj, this);

            } else {
                onDeleteFinish(obj);
            }
            // The activity receives the whole collection list, not only this book, each time a
            // single book is deleted.
            mKitabooCorporateListener.setDeletedCollectionBook(mCollectionArray, true);
            mKitabooCorporateListener.bookDeleted();
            BookShelfFragmentController.getInstance(mContext).updateDownloadStatus(bookobj, false, "");
            this.mBookShelfFragmentListner.refreshAdapters();

            if (mBookShelfFragmentListner != null) {
                mBookShelfFragmentListner.onDeleteFinish(obj);
           }
            // The selected shelf position and the innerViewClicked flag are reset so the shelf
            // does not reopen a preview for a deleted book.
            GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(-1);
            Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", false);
            this.mBookShelfFragmentListner.refreshAdapters();

        }
    }

    /**
     * Allow Download for All Collection Books
     */

    private void startDownloadOfAllCollectionBooksWithinPagination(final ArrayList<IBook> booksPresentInCollToDownalod) {
        // Collects books that are not yet downloaded, selects each one in the adapter if an
        // adapter exists, and marks it INITIALIZE before any request is sent.
        downloadAllBookCollectionArray = new ArrayList<>();
        downloadAllBookResponseArray = new ArrayList<>();
        JSONArray bookIdsOfBooksToBeDownload = new JSONArray();
        getResources().getString(R.string.error_in_api_hash1);
        for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
            UserBookVO obj = (UserBookVO) booksPresentInCollToDownalod.get(i);
            if (obj != null && !obj.isBookDownloaded()) {
                if(mInnerBookCollectionAdapter != null) {
                    mInnerBookCollectionAdapter.setSelectedItem(obj);
                }
                obj.setCurrentState(BookState.INITIALIZE);
                bookIdsOfBooksToBeDownload.put(obj.getBookID());
           }
        }
       
        // When every book is already downloaded, no request is made.
        if (bookIdsOfBooksToBeDownload.length() == 0) {
            return;
        }

        else if (bookIdsOfBooksToBeDownload.length() < 50) {

                // Fewer than 50 ids go out in a single call without a delay.
                downloadAllBookCall(bookIdsOfBooksToBeDownload, booksPresentInCollToDownalod,bookIdsOfBooksToBeDownload.length());
                }else{
                // With 50 or more ids the list is split into chunks of 50. Each call receives the
                // total id count as its last argument, not its chunk size. For example, 120 ids
                // give three calls, each passing 120.
                final ArrayList<JSONArray> paginatedList = chunksArray(bookIdsOfBooksToBeDownload, 50);
            if (bookIdsOfBooksToBeDownload.length() > 0) {
                for (int i = 0; i <= paginatedList.size() - 1; i++) {
                    final int position = i;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            downloadAllBookCall(paginatedList.get(position), booksPresentInCollToDownalod,bookIdsOfBooksToBeDownload.length());
                         }
                    }, 2000);
                }
              }
            }

    }


}
