package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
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
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.response.BookDownloadServiceResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

public class BookCollectionMobilePreviewActivity extends AppCompatActivity
        implements DownloadPreviewListener, DownloadListener,
        OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener,
        DownloadCompleteListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        OnDialogOkActionListner, TextView.OnEditorActionListener, View.OnFocusChangeListener, DrawableClickListener,
        AbsHListView.OnScrollListener, DownloadReceiver.DownloadStateListenerForBooksWithSameEBookId {

    private RelativeLayout mDownloadBookcontainer;
    private TextView mBtnBookStatus;
    private TextView mTvProgress;
    private boolean isBookClicked;
    /**
     * Static, so the list outlives this activity instance and is shared by every instance of it.
     * The delete-all link state is derived from it whenever a download is queued.
     */
    private static ArrayList<IBook> mCollectionArray = new ArrayList<>();
    private Context mContext;
    File rootDir;
    private IBook mCurrBookSelected;
    private TextView mdeleteAll;
    public void onBookClicked() {
        mTvProgress.setText("");
        UserBookVO userbookVo=null;

            userbookVo = (UserBookVO) mCurrBookSelected;
            boolean isPackageMissing = com.rentalio.kitaboo.constants.utils.Utils.isPhysicalPackageMissing(userbookVo.getBookID(), userbookVo.getBookISBN(), userbookVo.getBookType() == EBookType.EPUB, userbookVo.getBookAssetType().equals(EBookType.VIDEO.toString()), userbookVo.getBookAssetType().equals(EBookType.AUDIO.toString()), userbookVo.isBookDownloaded());

            // A book counts as changed whenever the previous and updated version strings differ,
            // ignoring case.
            boolean isBookVersionChange = !userbookVo.getPreviousBookVersion().equalsIgnoreCase(userbookVo.getUpdatedBookVersion());

            // A download action is needed only if the package files are missing, the version
            // changed, or a download is in progress. Otherwise the book is opened as completed.
            if (isPackageMissing || isBookVersionChange || userbookVo.getCurrentState() == BookState.DOWNLOADING) {

            if (userbookVo.getCurrentState() == BookState.NOT_STARTED || userbookVo.getCurrentState() == BookState.PAUSED || userbookVo.getCurrentState() == BookState.DOWNLOAD_ERROR || userbookVo.getCurrentState() == BookState.WAITING_TO_BE_IN_QUEUE) {

                // Starting a download needs a connection. Without one, only an OK alert is shown
                // and the state is left unchanged.
                if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(this)) {
                    // Remembered so the click can be replayed once storage permission is granted.
                    isBookClicked = true;
                    userbookVo.setCurrentState(BookState.INITIALIZE);

                    // To Download Books for completely first downloads or for version changes
                    if (!userbookVo.isBookDownloaded() || isBookVersionChange) {
                        // The download goes ahead if either the legacy storage permission or the
                        // API 33 permission at index 1 is already granted. If neither is, the
                        // legacy set is requested with code 1, and the click resumes in
                        // onRequestPermissionsResult.
                        if (ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE_API33[1]) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(this, Constants.PERMISSIONS_STORAGE, 1);
                        } else {
                            // The root folder is created lazily, on the first download that passes
                            // the permission check.
                            if (rootDir == null) {
                                rootDir = new File(getExternalFilesDir("") + "/" + Constants.getROOTFOLDER());
                                if (!rootDir.exists()) {
                                    rootDir.mkdirs();
                                }
                            }
                            downloadBookwithPermission(true, userbookVo);

                        }
                    }


                } else {

                    DialogUtils.showOKAlert(mBtnBookStatus, 1, mContext, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), this);
                }

            } else if (userbookVo.getCurrentState() != BookState.NOT_STARTED && userbookVo.getCurrentState() != BookState.WAITING_TO_BE_IN_QUEUE) {
                // Tapping a book that is downloading (or in any state other than not started or
                // waiting) stops it and marks it PAUSED.
                DownloadController.getInstance(mContext).getDownloadManager().stopDownload(userbookVo);
                userbookVo.setCurrentState(BookState.PAUSED);


            }

        } else {
            downloadCompleted(userbookVo, true, userbookVo);

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 comes from a book click. On success it replays the click if one is pending, and
        // then moves on to the next queued book. Both entries of the requested pair must be
        // granted.
        if (requestCode == 1) {
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                if (isBookClicked)
                    onBookClicked();
                downloadNextBook();
            } else {
                // The explanatory alert is shown only when the system will no longer prompt,
                // meaning the user chose not to be asked again.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Constants.PERMISSIONS_STORAGE[1])) {
                    DialogUtils.showOKAlert(mBtnBookStatus, 1, this, getResources().getString(R.string.permission_request), getResources().getString(R.string.storage_permission_not_granted), null);
                }
            }
        }
        else if (requestCode==3){
            if(grantResults.length > 1 && grantResults[0] ==PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                onClick(mBtnBookStatus);
            }
            else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Constants.PERMISSIONS_STORAGE[1])) {
                    DialogUtils.showOKAlert(mBtnBookStatus, 1, this, getResources().getString(R.string.permission_request), getResources().getString(R.string.storage_permission_not_granted), null);

                }
            }
        }
    }

    private void downloadBookwithPermission(boolean wasPaused,UserBookVO userbookVo){

        // The book is marked as waiting, and the container is disabled before the request goes
        // out. This stops repeated taps from sending a second request. The container is enabled
        // again only when the user answers the dialog, when the book is queued after confirming,
        // or when the request fails.
        userbookVo.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
        DownloadController.getInstance(this).getDownloadManager().setIsRunning(true);
        mDownloadBookcontainer.setEnabled(false);
        mDownloadBookcontainer.setClickable(false);
        final String erorString = getResources().getString(R.string.error_in_api_hash1);
        ServiceHandler serviceHandler = new ServiceHandler(mContext,this.getResources().getString(R.string.clientid));

        // A book type of "DEFAULT" is sent to the service as "ANDROID". Every other type is sent
        // by its own name.
        serviceHandler.getUserBookDownload(userbookVo.getBookID(), UserController.getInstance(this).getUserVO().getToken(), mCurrBookSelected.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : mCurrBookSelected.getBookType().toString(), new com.rentalio.service.Interface.IServiceResponseListener() {
            @Override
            public void requestCompleted(IServiceResponse iServiceResponse) {
                String[] alertString;
                if (iServiceResponse == null) {
                    DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1, getApplicationContext(), getResources().getString(R.string.book_error_hash), erorString, null);

                } else {

                    BookDownloadServiceResponse responseObj = (BookDownloadServiceResponse) iServiceResponse;
                    // The size alert appears only when the service returns a non-empty size and
                    // the show_download_file_size flag is on. In every other case the book is
                    // queued at once, with no confirmation.
                    if (!responseObj.getFileSize().isEmpty() && getResources().getBoolean(R.bool.show_download_file_size))
                    {
                        // Mobile data and Wi-Fi each pick their own alert text. Within each, the
                        // choice depends on asset type and client flags, but the remaining-size
                        // calculation is the same in all of them.
                        if (com.rentalio.kitaboo.constants.utils.Utils.isMobileData(mContext))
                        {
                            if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                                // On a resume (wasPaused), the alert shows only what is left to
                                // fetch. That is the reported total minus the bytes already on
                                // disk, for example 120.5 minus 40.25 gives "80.25". Video sizes
                                // go through "##.##", which drops trailing zeros, so 80.50 shows
                                // as "80.5". The other branches use "%.2f" and always show two
                                // decimals. The video branch looks for ".tar" first, while the
                                // other branches look for ".zip" first.
                                String videoZipFileSize = wasPaused ? new DecimalFormat("##.##").format(Double.parseDouble(responseObj.getFileSize()) - com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize(userbookVo.getBookID() + "", userbookVo.getBookISBN(), responseObj.getBookURL().contains(".tar") ? ".tar" : ".zip")) : responseObj.getFileSize();
                                alertString = String.format(getResources().getString(R.string.video_download_alert), videoZipFileSize).split("\n");
                            } else if (getResources().getBoolean(R.bool.is_willo_labs)) {
                                String fileSize = wasPaused ? String.format("%.2f", Double.parseDouble(responseObj.getFileSize()) - com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize(userbookVo.getBookID() + "", userbookVo.getBookISBN(), responseObj.getBookURL().contains(".zip") ? ".zip" : ".tar")) : responseObj.getFileSize();
                                alertString = String.format(getResources().getString(R.string.book_download_alert_mobile_data), fileSize).split("\n");
                            }else if(getResources().getBoolean(R.bool.is_Navneet_Client)) {
                                String fileSize = wasPaused ? String.format("%.2f", Double.parseDouble(responseObj.getFileSize()) - com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize(userbookVo.getBookID() + "", userbookVo.getBookISBN(), responseObj.getBookURL().contains(".zip") ? ".zip" : ".tar")) : responseObj.getFileSize();
                                alertString = String.format(getResources().getString(R.string.navneet_book_download_alert), fileSize).split("\n");
                            }
                            else {
                                String fileSize = wasPaused ? String.format("%.2f", Double.parseDouble(responseObj.getFileSize()) - com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize(userbookVo.getBookID() + "", userbookVo.getBookISBN(), responseObj.getBookURL().contains(".zip") ? ".zip" : ".tar")) : responseObj.getFileSize();
                                alertString = String.format(getResources().getString(R.string.book_download_alert), fileSize).split("\n");
                            }
                        }
                        else {

                            if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                                String videoZipFileSize = wasPaused ? new DecimalFormat("##.##").format(Double.parseDouble(responseObj.getFileSize()) - com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize(userbookVo.getBookID() + "", userbookVo.getBookISBN(), responseObj.getBookURL().contains(".tar") ? ".tar" : ".zip")) : responseObj.getFileSize();
                                alertString = String.format(getResources().getString(R.string.video_download_alert_wifi), videoZipFileSize).split("\n");
                            } else if (getResources().getBoolean(R.bool.is_willo_labs)) {
                                String fileSize = wasPaused ? String.format("%.2f", Double.parseDouble(responseObj.getFileSize()) - com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize(userbookVo.getBookID() + "", userbookVo.getBookISBN(), responseObj.getBookURL().contains(".zip") ? ".zip" : ".tar")) : responseObj.getFileSize();
                                alertString = String.format(getResources().getString(R.string.book_download_alert_wifi_willo), fileSize).split("\n");
                            }else if(getResources().getBoolean(R.bool.is_Navneet_Client)) {
                                String fileSize = wasPaused ? String.format("%.2f", Double.parseDouble(responseObj.getFileSize()) - com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize(userbookVo.getBookID() + "", userbookVo.getBookISBN(), responseObj.getBookURL().contains(".zip") ? ".zip" : ".tar")) : responseObj.getFileSize();
                                alertString = String.format(getResources().getString(R.string.navneet_book_download_alert_wifi), fileSize).split("\n");
                            } else {
                                String fileSize = wasPaused ? String.format("%.2f", Double.parseDouble(responseObj.getFileSize()) - com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize(userbookVo.getBookID() + "", userbookVo.getBookISBN(), responseObj.getBookURL().contains(".zip") ? ".zip" : ".tar")) : responseObj.getFileSize();
                                alertString = String.format(getResources().getString(R.string.book_download_alert_wifi), fileSize).split("\n");
                            }
                        }
                        // Each alert string is split on its first newline. The first part is the
                        // title and the second part is the message.
                        if (alertString.length > 0) {
                            if (getResources().getBoolean(R.bool.is_willo_labs)) {
                                {
                                    DialogUtils.showDownloadAlert(mCurrBookSelected, mContext, alertString[0].toString(), alertString[1].toString(), getResources().getString(com.rentalio.kitaboo.constants.R.string.dialog_download_button), getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel), new OnDialogYesNoActionListner() {
                                        @Override
                                        public void onPostiveClick(Object o) {
                                            proceedDownloadBook(responseObj);
                                            mDownloadBookcontainer.setEnabled(true);
                                            mDownloadBookcontainer.setClickable(true);
                                        }

                                        @Override
                                        public void onNegativeClick(Object o) {
                                            mDownloadBookcontainer.setEnabled(true);
                                            mDownloadBookcontainer.setClickable(true);
                                            // On cancel, the book goes back to NOT_STARTED. The
                                            // exception is a book that is PAUSED or
                                            // WAITING_TO_BE_IN_QUEUE, which keeps its current
                                            // state.
                                            if(userbookVo != null && (userbookVo.getCurrentState() != BookState.PAUSED && userbookVo.getCurrentState() != BookState.WAITING_TO_BE_IN_QUEUE)) {
                                                userbookVo.setCurrentState(BookState.NOT_STARTED);
                                            } else if(userbookVo != null) {
                                                userbookVo.setCurrentState(userbookVo.getCurrentState());
                                            }
                                        }
                                    });
                                }
                            } else {
                                {
                                    // If the alert text has no newline, the message is shown as
                                    // empty.
                                    DialogUtils.showCancelDeleteAlert(mCurrBookSelected, mContext, alertString[0], alertString.length == 1 ? "" : alertString[1], getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_ok), getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel), new OnDialogYesNoActionListner() {
                                        @Override
                                        public void onPostiveClick(Object o) {
                                            proceedDownloadBook(responseObj);
                                            mDownloadBookcontainer.setEnabled(true);
                                            mDownloadBookcontainer.setClickable(true);
                                        }

                                        @Override
                                        public void onNegativeClick(Object o) {
                                            mDownloadBookcontainer.setEnabled(true);
                                            mDownloadBookcontainer.setClickable(true);

                                            // Same cancel rule as the other dialog: reset to
                                            // NOT_STARTED unless the book is paused or waiting in
                                            // the queue.
                                            if(userbookVo != null && (userbookVo.getCurrentState() != BookState.PAUSED && userbookVo.getCurrentState() != BookState.WAITING_TO_BE_IN_QUEUE))
                                            {
                                                userbookVo.setCurrentState(BookState.NOT_STARTED);
                                            }
                                            else if(userbookVo != null)
                                            {
                                                userbookVo.setCurrentState(userbookVo.getCurrentState());
                                            }
                                        }
                                    });
                                }

                            }
                        }
                    }else{
                        proceedDownloadBook(responseObj);
                    }
                }
            }

            // Stores the download URL on the book and refreshes the delete-all link. Then it hands
            // the book to the download queue, with this activity as the listener.
            private void proceedDownloadBook(BookDownloadServiceResponse responseObj)
            {
                userbookVo.setDownloadURI(responseObj.getBookURL());
                boolean isTrue = false;
                // The delete-all link is enabled and coloured as "download" as soon as any book in
                // the collection is downloaded. If no book is downloaded, the link is disabled and
                // shown in the activated colour.
                for (IBook book : mCollectionArray) {
                    if (book.isBookDownloaded()) {
                        isTrue = true;
                        mdeleteAll.setClickable(isTrue);
                        mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                        break;
                    }

                }
                if (!isTrue) {
                    mdeleteAll.setClickable(isTrue);
                    mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
                }
                DownloadController.getInstance(mContext).getDownloadManager()
                        .addToQue(userbookVo, UserController.getInstance(mContext).getUserVO().getUserID(), BookCollectionMobilePreviewActivity.this);
            }

            @Override
            public void requestErrorOccured(ServiceException e) {
                // Any failure resets the book to NOT_STARTED and re-enables the container. It also
                // marks the download manager as not running, so a later tap can start over.
                userbookVo.setCurrentState(BookState.NOT_STARTED);

                mDownloadBookcontainer.setEnabled(true);
                mDownloadBookcontainer.setClickable(true);
                DownloadController.getInstance(mContext).getDownloadManager().setIsRunning(false);
                try
                {
                    if (e.getInvalidFields() != null && !e.getInvalidFields().isEmpty())
                    {
                        // Only the first invalid-field entry is looked at. Its code alone decides
                        // how the failure is handled.
                        Map.Entry<String, Integer> entry = e.getInvalidFields().entrySet().iterator().next();
                        // Code 103 shows the session-expired alert when auto log-off is on.
                        // Otherwise it asks for a token refresh, with this activity receiving the
                        // result.
                        if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue().intValue() == 103)
                        {
                            showSessionExpiredAlert();
                        }
                        else if (entry.getValue().intValue() == 103)
                        {
                            KitabooServiceAPI.getObject().getServiceAdapter()
                                    .refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), e.getResponseRequestType().toString(), BookCollectionMobilePreviewActivity.this);
                        }
                        else if (entry.getValue().intValue() == 911)
                        {
                            mBtnBookStatus.setText(getResources().getString(R.string.preview_archive_button));
                            userbookVo.setCurrentState(BookState.DOWNLOADED);
                            userbookVo.setBookDownloaded(true);

                        }
                        else if (e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN))
                        {
                            DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                        }
                        else
                        {
                            DialogUtils.displayToast(mContext, com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(mContext, entry.getValue().intValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                        }
                    } else {

                        DialogUtils.displayToast(mContext, e.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);

                    }
                }
                catch (Exception poe)
                {
                    if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                        DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.ERROR_VIDEO_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                    }else {
                        DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                    if (Constants.IS_DEBUG_ENABLED)
                    {
                        poe.printStackTrace();
                    }
                }
            }

        });
    }

    /**
     * Returns View.GONE whenever analytics are switched off. Otherwise it returns the caller's own
     * visibility value unchanged.
     */
    private int isStatsticsVisible(int normalValue) {
        if (!getResources().getBoolean(R.bool.show_analytics)) {
            return View.GONE;
        } else {
            return normalValue;
        }
    }

}
