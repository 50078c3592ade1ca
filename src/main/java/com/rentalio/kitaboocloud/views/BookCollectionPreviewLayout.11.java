package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;
import com.rentalio.commons.datamodel.DownloadDeleteBookResponseVo;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.DownloadAllBooksResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class BookCollectionPreviewLayout extends FrameLayout implements DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener,DownloadCompleteListener, View.OnClickListener, View.OnTouchListener,  AdapterView.OnItemClickListener,OnDialogOkActionListner, AbsHListView.OnScrollListener {

    private Context mContext;
    private ServiceHandler mServicehandler;
    private IBook vo;
    private InnerBookCollectionAdapter mInnerBookCollectionAdapter;
    private Button mTextDownLoadAllText;
    private Button mTextDeleteAllText;
    private static ArrayList<IBook> mCollectionArray = new ArrayList<IBook>();
    private BookShelfActivity mKitabooCorporateListener;
    ArrayList<DownloadDeleteBookResponseVo> downloadAllBookResponseArray;
    ArrayList<IBook> downloadAllBookCollectionArray;
    ArrayList<IBook> downloadAllBookContinueCollectionArray;
    ArrayList<DownloadDeleteBookResponseVo> downloadAllBookContinueResponseArray;

    private void downloadAllBookCall(final JSONArray downloadAllBookPref, final ArrayList<IBook> booksPresentInCollToDownalod, final int length) {
        final String erorString = this.getResources().getString(com.rentalio.kitaboocloud.R.string.error_in_api_hash1);
        mServicehandler = new ServiceHandler(getContext(), getContext().getString(R.string.clientid));
        String cloudClientID = getContext().getString(R.string.clientid);
        String userToken = UserController.getInstance(getContext()).getUserVO().getToken();

        mServicehandler.downloadAllBooksRequest(cloudClientID, userToken, downloadAllBookPref, new com.rentalio.service.Interface.IServiceResponseListener() {
            @Override
            public void requestCompleted(com.rentalio.service.Interface.IServiceResponse arg0) {
                if (arg0 == null) {
                    DialogUtils.showAlert(new View(getContext()), 1, mContext, getResources().getString(com.rentalio.kitaboocloud.R.string.book_error_hash), erorString, null);
                } else {
                    downloadAllRequestCompleted(arg0);
                }
            }

            private void downloadAllRequestCompleted(com.rentalio.service.Interface.IServiceResponse arg0) {
                if (arg0.getResponseRequestType().equals(SERVICETYPES.DOWNLOAD_ALL_BOOKS_REQUEST)) {
                    DownloadAllBooksResponse mDownloadResponse = (DownloadAllBooksResponse) arg0;
                    if (arg0 != null && mDownloadResponse.getDownloadAllBooksResponseObj() != null) {
                        downloadAllBookResponseArray.addAll(mDownloadResponse.getDownloadAllBooksResponseObj());
                        // Responses can arrive in several pages, so the books are only matched and
                        // queued once the accumulated responses equal the total number of
                        // requested ids; until then each page is only appended.
                        if (downloadAllBookResponseArray.size() == length) {
                            for (DownloadDeleteBookResponseVo downloadAllBooksResponseVO : downloadAllBookResponseArray) {
                                for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
                                    UserBookVO vO = (UserBookVO) booksPresentInCollToDownalod.get(i);
                                    // Ids are compared with ==, and each response entry is checked
                                    // against every book, so a book listed twice in the collection
                                    // is queued twice.
                                    if (booksPresentInCollToDownalod.get(i).getBookID() == (downloadAllBooksResponseVO.getBookId())) {
                                        // Books whose mode equals the online mode string are
                                        // skipped, so they get no download URI and are never
                                        // queued; a null mode counts as downloadable.
                                        if (vO.getBookMode() == null || !vO.getBookMode().equalsIgnoreCase(getResources().getString(com.rentalio.kitaboocloud.R.string.book_mode_Online))) {
                                            vO.setDownloadURI(downloadAllBooksResponseVO.getBookUrl());
                                            downloadAllBookCollectionArray.add(vO);
                                        }
                                    }
                                }
                            }
                            HashMap<String, ArrayList<IBook>> collectionHash = new HashMap();
                            // All matched books are queued under one key made from the first
                            // matched book's category name and collection id. This assumes at
                            // least one book matched and that all requested books share that
                            // collection; an empty list throws here.
                            collectionHash.put(downloadAllBookCollectionArray.get(0).getCategoryName() + downloadAllBookCollectionArray.get(0).getBookCollectionID(), downloadAllBookCollectionArray);
                            DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().updateCollectionDownloadList(collectionHash);
                            Log.e("updateCollection", "updateCollection 1");
                            // Starts the queue only after the whole collection has been handed to
                            // the download-all manager.
                            downloadNextBook();
                        }
                    } else {
                        DialogUtils.showAlert(new View(getContext()), 1, mContext, getResources().getString(com.rentalio.kitaboocloud.R.string.book_error_hash), erorString, null);
                    }
                }
            }

            @Override
            public void requestErrorOccured(com.rentalio.service.exception.ServiceException arg0) {
                // On failure, every book not yet downloaded goes back to NOT_STARTED so its row
                // stops showing progress, and the running flag is cleared so a new download can
                // start.
                for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
                    UserBookVO mBookVo = (UserBookVO) booksPresentInCollToDownalod.get(i);
                    if (mBookVo != null && !mBookVo.isBookDownloaded())
                        mBookVo.setCurrentState(BookState.NOT_STARTED);
                }
                DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().setIsRunning(false);
                mKitabooCorporateListener.refreshBooksInUnDownloadAdapter();
                try {
                    if (arg0.getInvalidFields() != null && !arg0.getInvalidFields().isEmpty()) {
                        // Only the first invalid field is examined; its value is the error code
                        // that picks the branch below.
                        Map.Entry<String, Integer> entry = (Map.Entry) arg0.getInvalidFields().entrySet().iterator().next();

                        // Error code 103 either shows the session-expired alert when auto log-off
                        // is on, or asks for a token refresh with this layout as the listener.
                        if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {
                            showSessionExpiredAlert();
                        } else if (entry.getValue() == 103) {
                            KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), arg0.getResponseRequestType().toString(), BookCollectionPreviewLayout.this);
                        } else if (arg0.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                            DialogUtils.displayToast(mContext, getResources().getString(com.rentalio.kitaboocloud.R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                        } else {
                            DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, entry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                            downloadNextBook();
                        }
                        mTextDownLoadAllText.setClickable(true);
                        mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                        // Re-enable Delete All when any book of the collection is already downloaded
                        for (IBook vo : mCollectionArray) {
                            if (vo.isBookDownloaded()) {
                                mTextDeleteAllText.setClickable(true);
                                mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                                break;
                            }
                        }

                        // On code 103 the download-all queue is cleared, so the collection has to
                        // be started again after the session is restored.
                        if (entry.getValue() == 103) {
                            mTextDownLoadAllText.setClickable(true);
                            mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                            for (IBook vo : mCollectionArray) {
                                if (vo.isBookDownloaded()) {
                                    mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                                    mTextDeleteAllText.setClickable(true);
                                    break;
                                }
                            }
                            DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().clearDownloadAllQueue();
                        }
                    }

                } catch (Exception ex) {
                    if (Constants.IS_DEBUG_ENABLED)
                        ex.printStackTrace();
                }
            }
        });
    }


    /**
     * Splits the ids into JSON arrays of 50 by raising the limit 50 at a time. For 120 ids the
     * output is arrays of 50, 50 and 20; when the count is a multiple of 50 the last array is
     * added once, when its final element is placed.
     */
    private ArrayList<JSONArray> chunksArray(JSONArray mainJsonArray, int maxLimit) {
        // Create Output Array List of JSONArray to store subarrays of mainJSONArray
        ArrayList<JSONArray> listofJsonArray = new ArrayList<>();

        // Create subarray which will store individual elements
        JSONArray subJsonArray = new JSONArray(new HashSet<>());

        int length = mainJsonArray.length();
        //Start looping through the mainJSONArray
        for (int i = 0; i < length; i++) {
            try {
                // Add one element from mainJSONArray to subJSONArray
                long value = mainJsonArray.getLong(i);

                //Note: Check if index is less than maxLimit then we will add elements
                //to subArray.

                if (i < maxLimit) {
                    subJsonArray.put(value);
                    // The final array is added here only when every id fits below the first limit;
                    // otherwise the else branch adds it.
                    if (i == length - 1) {
                        listofJsonArray.add(subJsonArray);
                    }
                } else {
                    //now here we have reached the maximum limit so store the subarray, raise the limit and start a new array
                    listofJsonArray.add(subJsonArray);
                    // Raising the limit by 50 makes the next index at this limit start a new
                    // array, so each array holds exactly 50 ids except the last.
                    maxLimit = maxLimit + 50;
                    subJsonArray = new JSONArray();
                    subJsonArray.put(value);

                    if (i == length - 1)
                        listofJsonArray.add(subJsonArray);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return listofJsonArray;

    }

    /**
     * The response lists are recreated before the empty check, so earlier results are dropped even
     * when nothing gets requested.
     */
    private void startDownloadOfAllContinue(    final ArrayList<IBook> corporateUserBookCollectionArr) {
        downloadAllBookContinueCollectionArray = new ArrayList<>();
        downloadAllBookContinueResponseArray = new ArrayList<>();
        if (corporateUserBookCollectionArr == null || corporateUserBookCollectionArr.isEmpty()) {
            return;
        }
        final JSONArray downloadAllBookPref = new JSONArray();
        UserBookVO vo;
        String erorString = this.getResources().getString(com.rentalio.kitaboocloud.R.string.error_in_api_hash1);
        for (int i = 0; i < corporateUserBookCollectionArr.size(); i++) {
            UserBookVO userBookVO = (UserBookVO) corporateUserBookCollectionArr.get(i);
            // The book whose id matches the book DAO is queued first, so it is the first id in the
            // request and the first one downloaded.
            if (userBookVO != null && !userBookVO.isBookDownloaded() && GlobalDataManager.getInstance().getBookDao() != null && GlobalDataManager.getInstance().getBookDao().getBookID() == userBookVO.getBookID()) {
                if (mInnerBookCollectionAdapter != null) {
                    mInnerBookCollectionAdapter.setSelectedItem(userBookVO);
                }
                userBookVO.setCurrentState(BookState.INITIALIZE);
                downloadAllBookPref.put(userBookVO.getBookID());
            }
        }
        if (GlobalDataManager.getInstance().getBookDao() != null) {
            for (int i = 0; i < corporateUserBookCollectionArr.size(); i++) {
                vo = (UserBookVO) corporateUserBookCollectionArr.get(i);
                // Every other undownloaded book follows, with the DAO book excluded so it is not
                // requested twice.
                if (vo != null && !vo.isBookDownloaded() && GlobalDataManager.getInstance().getBookDao() != null && GlobalDataManager.getInstance().getBookDao().getBookID() != vo.getBookID()) {
                    if (mInnerBookCollectionAdapter != null) {
                        mInnerBookCollectionAdapter.setSelectedItem(vo);
                    }
                    vo.setCurrentState(BookState.INITIALIZE);
                    downloadAllBookPref.put(vo.getBookID());
                }
            }
        } else if (GlobalDataManager.getInstance().getBookDao() == null) {
            for (int i = 0; i < corporateUserBookCollectionArr.size(); i++) {
                vo = (UserBookVO) corporateUserBookCollectionArr.get(i);
                if (vo != null && !vo.isBookDownloaded()) {
                    if (mInnerBookCollectionAdapter != null) {
                        mInnerBookCollectionAdapter.setSelectedItem(vo);
                    }
                    vo.setCurrentState(BookState.INITIALIZE);
                    downloadAllBookPref.put(vo.getBookID());
                }
            }
        }

        // Nothing to download when every book is already downloaded or null.
        if (downloadAllBookPref.length() == 0) {
            return;
        }
        // Under 50 ids go in a single request; 50 or more are paged.
        if(downloadAllBookPref.length()<50)
        {
            startDownloadOfAllConCall(downloadAllBookPref,corporateUserBookCollectionArr,downloadAllBookPref.length());

        }else
        {

            final ArrayList<JSONArray> paginatedList=   chunksArray(downloadAllBookPref, 50);

            if (downloadAllBookPref.length() > 0) {
                for (int i = 0; i <=paginatedList.size()-1; i++) {
                    final int finalI = i;
                    // Every page is posted with the same 2000 ms delay, so all pages are sent
                    // together about two seconds later rather than one after another. Each call
                    // gets the full id count so completion can be judged across all pages.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            startDownloadOfAllConCall(paginatedList.get(finalI), corporateUserBookCollectionArr, downloadAllBookPref.length());
                        }
                    }, 2000);

                }
            }

        }




    }

}
