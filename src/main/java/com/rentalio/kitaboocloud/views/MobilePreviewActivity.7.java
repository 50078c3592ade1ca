package com.rentalio.kitaboocloud.views;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.service.response.BookDownloadServiceResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Map;
import org.json.JSONException;

/**
 * This preview screen drives download, resume and stop for one selected book. It acts as the
 * listener for download progress, dialogs and service responses.
 */
public class MobilePreviewActivity extends AppCompatActivity implements DownloadPreviewListener,
        DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, OnDialogOkActionListner, DownloadCompleteListener, View.OnClickListener {

    private RelativeLayout mDownloadBookcontainer;
    private TextView mTvProgress, mBtnBookStatus;
    private IBook mCurrBookSelected;
    private Context mContext;

    /**
     * This is created lazily on the first download attempt and then reused.
     */
    File rootDir;

    /**
     * This handles a click on the selected book. Depending on file presence, version and download
     * state, it starts, resumes or stops a download, or treats the book as complete.
     * mCurrBookSelected must be a UserBookVO, since it is cast without a check.
     */
    public void onBookClicked() {
        mTvProgress.setText("");
        // The error text is read once here so the asynchronous callbacks can reuse it.
        final String erorString = getResources().getString(R.string.error_in_api_hash1);
        boolean bMissingFile = false;
        boolean bVersionChange = false;
        boolean resume = false;
        UserBookVO bookVo = (UserBookVO) mCurrBookSelected;
        /*Check physical file exists or not*/
        if (bookVo.getBookAssetType() != null)
            bMissingFile = Utils.isPhysicalPackageMissing(bookVo.getBookID(), bookVo.getBookISBN(),
                bookVo.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString()),
                    mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()),
                    mCurrBookSelected.getBookAssetType().equals(EBookType.AUDIO.toString()),bookVo.isBookDownloaded());

        /*Check for version change*/
        String previousVersion = bookVo.getPreviousBookVersion();
        String newVersion = bookVo.getUpdatedBookVersion();
        // Versions are compared case-insensitively. Any difference forces a fresh download even if
        // the files exist.
        if (!previousVersion.equalsIgnoreCase(newVersion)) bVersionChange = true;

        // A download path is taken only when the package is missing on disk or its version
        // changed. Otherwise the book goes straight to the completed handler.
        if (bMissingFile || bVersionChange) {
                // A download may start only from these idle, paused, failed or waiting states. Any
                // other state is treated as an active download.
                if (bookVo.getCurrentState() == BookState.NOT_STARTED || bookVo.getCurrentState() == BookState.PAUSED || bookVo.getCurrentState() == BookState.DOWNLOAD_ERROR || bookVo.getCurrentState() == BookState.WAITING_TO_BE_IN_QUEUE) {
                    if (Utils.isOnline(this)) {
                        // Even with a missing file, an already downloaded book is fetched again
                        // only when its version changed.
                        if(bookVo.isBookDownloaded()==false || bVersionChange==true)
                        {
                        // Check for permission
                        if (ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE_API33[1]) != PackageManager.PERMISSION_GRANTED) {
                            // We don't have permission so prompt the user
                            ActivityCompat.requestPermissions(this, Constants.PERMISSIONS_STORAGE, 1);
                            // Without storage permission, the method stops after requesting it.
                            // Nothing here restarts the download once permission is granted.
                            return;
                        } else {
                            // The root folder under the app's external files directory is resolved
                            // once per activity and created if absent.
                            if (rootDir == null) {
                                rootDir = new File(mContext.getExternalFilesDir("") + "/" + Constants.getROOTFOLDER());
                                if (!rootDir.exists()) rootDir.mkdirs();
                            }
                            /*Resume downloading*/
                            if (bookVo.getCurrentState() == BookState.PAUSED) resume = true;
                            // The book is marked as waiting before the request, so a second click
                            // sees a non-idle state.
                            bookVo.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
                            // The download manager is flagged as running before the network call.
                            // Every error path below sets it back to false.
                            DownloadController.getInstance(this).getDownloadManager().setIsRunning(true);
                            // No request is sent when the book type is null. The state stays
                            // WAITING_TO_BE_IN_QUEUE and the manager stays flagged as running.
                            if (mCurrBookSelected.getBookType() != null) {

                                // A final copy of resume is needed for capture by the anonymous
                                // listener. Its value is fixed at the moment the request is sent.
                                boolean finalResume = resume;
                                new ServiceHandler(mContext, getResources().getString(R.string.clientid)).getUserBookDownload(bookVo.getBookID(), UserController.getInstance(mContext).getUserVO().getToken(),
                                        mCurrBookSelected.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : mCurrBookSelected.getBookType().toString(), new com.rentalio.service.Interface.IServiceResponseListener() {
                                            @Override
                                            public void requestCompleted(com.rentalio.service.Interface.IServiceResponse serviceResponse) {
                                                if (serviceResponse == null) {
                                                    // A null response is treated as a failure and shown
                                                    // as a generic book error alert. No state is reset
                                                    // on this path.
                                                    DialogUtils.showAlert(new View(mContext), 1, getApplicationContext(), getResources().getString(R.string.book_error_hash), erorString, null);
                                                } else {
                                                    BookDownloadServiceResponse response = (BookDownloadServiceResponse) serviceResponse;
                                                    // The confirmation dialog, and therefore
                                                    // proceedDownloadBook, is reached only when the
                                                    // server returns a non-empty file size and the
                                                    // show_download_file_size flag is on. Otherwise this
                                                    // callback neither queues the download nor
                                                    // re-enables the container.
                                                    if (!response.getFileSize().isEmpty() && getResources().getBoolean(R.bool.show_download_file_size)) {
                                                        String msg = "";
                                                        if (Utils.isMobileData(mContext)) {
                                                            if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                                                                // When resuming (finalResume true), the size shown
                                                                // is what is left to fetch: the server's total minus
                                                                // the bytes of the partial archive already on disk.
                                                                // For example, a total of "50.5" minus 20.25 already
                                                                // downloaded formats as "30.25". The "##.##" pattern
                                                                // keeps at most two decimals and drops trailing
                                                                // zeros, so 30.20 prints as "30.2". The archive
                                                                // suffix comes from the book URL: ".tar" if the URL
                                                                // contains it, otherwise ".zip". That suffix must
                                                                // match the local partial file, or the wrong size is
                                                                // subtracted. On a fresh download the raw server
                                                                // string is shown unchanged.
                                                                msg = String.format(getResources().getString(R.string.video_download_alert), finalResume ? new DecimalFormat("##.##").format(Double.parseDouble(response.getFileSize()) - (Utils.getDownloadedZipFileSize("" + bookVo.getBookID(), bookVo.getBookISBN(),response.getBookURL().contains(".tar") ? ".tar" : ".zip"))) : response.getFileSize());
                                                            }else if (getResources().getBoolean(R.bool.is_Navneet_Client))
                                                            {
                                                                msg = String.format(getResources().getString(R.string.navneet_book_download_alert), finalResume ? new DecimalFormat("##.##").format(Double.parseDouble(response.getFileSize()) - (Utils.getDownloadedZipFileSize("" + bookVo.getBookID(), bookVo.getBookISBN(),response.getBookURL().contains(".tar") ? ".tar" : ".zip"))) : response.getFileSize());
                                                            }
                                                            else {
                                                                msg = String.format(getResources().getString(R.string.book_download_alert), finalResume ? new DecimalFormat("##.##").format(Double.parseDouble(response.getFileSize()) - (Utils.getDownloadedZipFileSize("" + bookVo.getBookID(), bookVo.getBookISBN(),response.getBookURL().contains(".tar") ? ".tar" : ".zip"))) : response.getFileSize());
                                                            }
                                                        } else {
                                                            if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                                                                msg = String.format(getResources().getString(R.string.video_download_alert_wifi), finalResume ? new DecimalFormat("##.##").format(Double.parseDouble(response.getFileSize()) - (Utils.getDownloadedZipFileSize("" + bookVo.getBookID(), bookVo.getBookISBN(),response.getBookURL().contains(".tar") ? ".tar" : ".zip"))) : response.getFileSize());
                                                            }else if (mContext.getResources().getBoolean(R.bool.is_Navneet_Client))
                                                            {
                                                                msg = String.format(getResources().getString(R.string.navneet_book_download_alert_wifi), finalResume ? new DecimalFormat("##.##").format(Double.parseDouble(response.getFileSize()) - (Utils.getDownloadedZipFileSize("" + bookVo.getBookID(), bookVo.getBookISBN(),response.getBookURL().contains(".tar") ? ".tar" : ".zip"))) : response.getFileSize());
                                                            }
                                                            else {
                                                                try {
                                                                    msg = String.format(getResources().getString(R.string.book_download_alert_wifi), finalResume ? new DecimalFormat("##.##").format(Double.parseDouble(response.getFileSize()) - (Utils.getDownloadedZipFileSize("" + bookVo.getBookID(), bookVo.getBookISBN(),response.getBookURL().contains(".tar") ? ".tar" : ".zip"))) : response.getFileSize());
                                                                } catch (Exception ex) {
                                                                }
                                                            }
                                                        }
                                                        // The formatted alert text carries its title and
                                                        // body on separate lines. Index 0 is used as the
                                                        // dialog title and index 1 as the message.
                                                        String errorMsg[] = msg.split("\n");
                                                        if (errorMsg.length > 0) {
                                                            if (getResources().getBoolean(R.bool.is_willo_labs)) {
                                                                // This branch uses the download-style dialog with
                                                                // its own button labels. Both outcomes re-enable the
                                                                // download container.
                                                                DialogUtils.showDownloadAlert(mCurrBookSelected, mContext, errorMsg[0], errorMsg[1], getResources().getString(com.rentalio.kitaboo.constants.R.string.dialog_download_button), getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel), new OnDialogYesNoActionListner() {
                                                                    @Override
                                                                    public void onPostiveClick(Object object) {
                                                                        // Queueing happens only after the user confirms the
                                                                        // dialog.
                                                                        proceedDownloadBook(response);
                                                                        mDownloadBookcontainer.setEnabled(true);
                                                                        mDownloadBookcontainer.setClickable(true);

                                                                    }

                                                                    @Override
                                                                    public void onNegativeClick(Object object) {
                                                                        // Cancelling this dialog always resets the book to
                                                                        // NOT_STARTED.
                                                                        bookVo.setCurrentState(BookState.NOT_STARTED);
                                                                        mDownloadBookcontainer.setEnabled(true);
                                                                        mDownloadBookcontainer.setClickable(true);

                                                                    }
                                                                });
                                                            } else {
                                                                try {
                                                                    // A message with no newline yields a one-element
                                                                    // array, so an empty body is passed instead of
                                                                    // reading index 1.
                                                                    DialogUtils.showCancelDeleteAlert(mCurrBookSelected, mContext, errorMsg[0], errorMsg.length != 1 ? errorMsg[1] : "", getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_ok), getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel), new OnDialogYesNoActionListner() {
                                                                        @Override
                                                                        public void onPostiveClick(Object o) {
                                                                            // The container is re-enabled before queueing, so
                                                                            // the UI stays usable even if addToQue fails.
                                                                            mDownloadBookcontainer.setEnabled(true);
                                                                            mDownloadBookcontainer.setClickable(true);
                                                                            proceedDownloadBook(response);
                                                                        }

                                                                        @Override
                                                                        public void onNegativeClick(Object o) {
                                                                            mDownloadBookcontainer.setEnabled(true);
                                                                            mDownloadBookcontainer.setClickable(true);
                                                                            GlobalDataManager.getInstance().setLMS(false);
                                                                            GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
                                                                            // The state was set to WAITING_TO_BE_IN_QUEUE before
                                                                            // the request. Cancelling here therefore normally
                                                                            // leaves it unchanged. Only a state other than
                                                                            // PAUSED or WAITING_TO_BE_IN_QUEUE is reset to
                                                                            // NOT_STARTED.
                                                                            if (bookVo != null && bookVo.getCurrentState() != BookState.PAUSED && bookVo.getCurrentState() != BookState.WAITING_TO_BE_IN_QUEUE)
                                                                                bookVo.setCurrentState(BookState.NOT_STARTED);
                                                                            else if (bookVo != null)
                                                                                bookVo.setCurrentState(bookVo.getCurrentState());
                                                                        }

                                                                    });
                                                                } catch (Exception ex) {
                                                                }
                                                            }
                                                        }
                                                    }


                                                }
                                            }

                                            // The download URI must be stored on the same bookVo
                                            // before it is queued, because addToQue receives that
                                            // object and not the response.
                                            private void proceedDownloadBook(BookDownloadServiceResponse response) {
                                                bookVo.setDownloadURI(response.getBookURL());
                                                DownloadController.getInstance(MobilePreviewActivity.this).getDownloadManager().addToQue(bookVo, UserController.getInstance(mContext).getUserVO().getUserID(), MobilePreviewActivity.this);
                                            }

                                            @Override
                                            public void requestErrorOccured(com.rentalio.service.exception.ServiceException serviceException) {
                                                // A failed request returns the book to NOT_STARTED
                                                // and re-enables the container so the user can try
                                                // again.
                                                bookVo.setCurrentState(BookState.NOT_STARTED);
                                                mDownloadBookcontainer.setEnabled(true);
                                                mDownloadBookcontainer.setClickable(true);
                                                DownloadController.getInstance(mContext).getDownloadManager().setIsRunning(false);

                                                try {
                                                    if (serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()) {
                                                        // Only the first invalid field is evaluated
                                                        Map.Entry<String, Integer> pairs = (Map.Entry) serviceException.getInvalidFields().entrySet().iterator().next();

                                                        // For error 103, auto-log-off settings take
                                                        // precedence: the session-expired alert is shown
                                                        // instead of refreshing the token.
                                                        if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && pairs.getValue() == 103) {
                                                            showSessionExpiredAlert();
                                                        } else if (pairs.getValue() == 103) {
                                                            // With auto-log-off disabled, error 103 refreshes
                                                            // the user token and then repeats the download
                                                            // request once. Errors from the refresh call itself
                                                            // are ignored.
                                                            KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), serviceException.getResponseRequestType().toString(), new IServiceResponseListener() {
                                                                @Override
                                                                public void requestCompleted(IServiceResponse serviceResponse) throws JSONException {
                                                                    RefreshUserTokenResponse response = (RefreshUserTokenResponse) serviceResponse;
                                                                    // The new token is stored both in the SDK model and
                                                                    // in the database before the request is retried.
                                                                    KitabooSDKModel.getInstance().setUserToken(response.getUserVO().getToken());
                                                                    DBController.getInstance(getBaseContext()).getManager().updateUserToken(response.getUserVO());

                                                                    // This retry repeats the first request's logic,
                                                                    // including the book type mapping and the
                                                                    // resume-aware size message.
                                                                    new ServiceHandler(mContext, getResources().getString(R.string.clientid)).getUserBookDownload(bookVo.getBookID(), UserController.getInstance(mContext).getUserVO().getToken(),
                                                                            mCurrBookSelected.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : mCurrBookSelected.getBookType().toString(), new com.rentalio.service.Interface.IServiceResponseListener() {
                                                                                @Override
                                                                                public void requestCompleted(com.rentalio.service.Interface.IServiceResponse serviceResponse) {
                                                                                    if (serviceResponse == null) {
                                                                                        DialogUtils.showAlert(new View(mContext), 1, getApplicationContext(), getResources().getString(R.string.book_error_hash), erorString, null);
                                                                                    } else {
                                                                                        BookDownloadServiceResponse response = (BookDownloadServiceResponse) serviceResponse;
                                                                                        if (!response.getFileSize().isEmpty() && getResources().getBoolean(R.bool.show_download_file_size)) {
                                                                                            String msg = "";
                                                                                            if (Utils.isMobileData(mContext)) {
                                                                                                if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                                                                                                    msg = String.format(getResources().getString(R.string.video_download_alert), finalResume ? new DecimalFormat("##.##").format(Double.parseDouble(response.getFileSize()) - (Utils.getDownloadedZipFileSize("" + bookVo.getBookID(), bookVo.getBookISBN(),response.getBookURL().contains(".tar") ? ".tar" : ".zip"))) : response.getFileSize());
                                                                                                }else if (getResources().getBoolean(R.bool.is_Navneet_Client))
                                                                                                {
                                                                                                    msg = String.format(getResources().getString(R.string.navneet_book_download_alert), finalResume ? new DecimalFormat("##.##").format(Double.parseDouble(response.getFileSize()) - (Utils.getDownloadedZipFileSize("" + bookVo.getBookID(), bookVo.getBookISBN(),response.getBookURL().contains(".tar") ? ".tar" : ".zip"))) : response.getFileSize());
                                                                                                }
                                                                                                else {
                                                                                                    msg = String.format(getResources().getString(R.string.book_download_alert), finalResume ? new DecimalFormat("##.##").format(Double.parseDouble(response.getFileSize()) - (Utils.getDownloadedZipFileSize("" + bookVo.getBookID(), bookVo.getBookISBN(),response.getBookURL().contains(".tar") ? ".tar" : ".zip"))) : response.getFileSize());
                                                                                                }
                                                                                            } else {
                                                                                                if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                                                                                                    msg = String.format(getResources().getString(R.string.video_download_alert_wifi), finalResume ? new DecimalFormat("##.##").format(Double.parseDouble(response.getFileSize()) - (Utils.getDownloadedZipFileSize("" + bookVo.getBookID(), bookVo.getBookISBN(),response.getBookURL().contains(".tar") ? ".tar" : ".zip"))) : response.getFileSize());
                                                                                                }else if (mContext.getResources().getBoolean(R.bool.is_Navneet_Client))
                                                                                                {
                                                                                                    msg = String.format(getResources().getString(R.string.navneet_book_download_alert_wifi), finalResume ? new DecimalFormat("##.##").format(Double.parseDouble(response.getFileSize()) - (Utils.getDownloadedZipFileSize("" + bookVo.getBookID(), bookVo.getBookISBN(),response.getBookURL().contains(".tar") ? ".tar" : ".zip"))) : response.getFileSize());
                                                                                                }
                                                                                                else {
                                                                                                    msg = String.format(getResources().getString(R.string.book_download_alert_wifi), finalResume ? new DecimalFormat("##.##").format(Double.parseDouble(response.getFileSize()) - (Utils.getDownloadedZipFileSize("" + bookVo.getBookID(), bookVo.getBookISBN(),response.getBookURL().contains(".tar") ? ".tar" : ".zip"))) : response.getFileSize());
                                                                                                }
                                                                                            }
                                                                                            // This splits the message into title and body, as in
                                                                                            // the first attempt.
                                                                                            String errorMsg[] = msg.split("\n");
                                                                                            if (errorMsg.length > 0) {
                                                                                                if (getResources().getBoolean(R.bool.is_willo_labs)) {
                                                                                                    DialogUtils.showDownloadAlert(mCurrBookSelected, mContext, errorMsg[0], errorMsg[1], getResources().getString(com.rentalio.kitaboo.constants.R.string.dialog_download_button), getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel), new OnDialogYesNoActionListner() {
                                                                                                        @Override
                                                                                                        public void onPostiveClick(Object object) {
                                                                                                            proceedDownloadBook(response);
                                                                                                            mDownloadBookcontainer.setEnabled(true);
                                                                                                            mDownloadBookcontainer.setClickable(true);

                                                                                                        }

                                                                                                        @Override
                                                                                                        public void onNegativeClick(Object object) {
                                                                                                            bookVo.setCurrentState(BookState.NOT_STARTED);
                                                                                                            mDownloadBookcontainer.setEnabled(true);
                                                                                                            mDownloadBookcontainer.setClickable(true);

                                                                                                        }
                                                                                                    });
                                                                                                } else {
                                                                                                    // This branch passes an empty body when the message
                                                                                                    // has a single line.
                                                                                                    DialogUtils.showCancelDeleteAlert(mCurrBookSelected, mContext, errorMsg[0], errorMsg.length != 1 ? errorMsg[1] : "", getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_ok), getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel), new OnDialogYesNoActionListner() {
                                                                                                        @Override
                                                                                                        public void onPostiveClick(Object o) {
                                                                                                            proceedDownloadBook(response);
                                                                                                            mDownloadBookcontainer.setEnabled(true);
                                                                                                            mDownloadBookcontainer.setClickable(true);
                                                                                                        }

                                                                                                        @Override
                                                                                                        public void onNegativeClick(Object o) {
                                                                                                            bookVo.setCurrentState(BookState.NOT_STARTED);
                                                                                                            mDownloadBookcontainer.setEnabled(true);
                                                                                                            mDownloadBookcontainer.setClickable(true);

                                                                                                        }

                                                                                                    });
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }

                                                                                private void proceedDownloadBook(BookDownloadServiceResponse response) {
                                                                                    bookVo.setDownloadURI(response.getBookURL());
                                                                                    DownloadController.getInstance(MobilePreviewActivity.this).getDownloadManager().addToQue(bookVo, UserController.getInstance(mContext).getUserVO().getUserID(), MobilePreviewActivity.this);
                                                                                }

                                                                                // A failure on the retry resets the state and
                                                                                // re-enables the container, just like the first
                                                                                // attempt.
                                                                                @Override
                                                                                public void requestErrorOccured(com.rentalio.service.exception.ServiceException serviceException) {
                                                                                    bookVo.setCurrentState(BookState.NOT_STARTED);
                                                                                    mDownloadBookcontainer.setEnabled(true);
                                                                                    mDownloadBookcontainer.setClickable(true);
                                                                                    DownloadController.getInstance(mContext).getDownloadManager().setIsRunning(false);

                                                                                    try {
                                                                                        if (serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()) {
                                                                                            // Only the first invalid field is evaluated
                                                                                            Map.Entry<String, Integer> pairs = (Map.Entry) serviceException.getInvalidFields().entrySet().iterator().next();
                                                                                            if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && pairs.getValue() == 103) {
                                                                                                showSessionExpiredAlert();
                                                                                            } else if (pairs.getValue() == 103) {
                                                                                                // A 103 on the retry refreshes the token again, but
                                                                                                // issues no further download request, so the retry
                                                                                                // chain stops after one repeat.
                                                                                                KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), serviceException.getResponseRequestType().toString(), new IServiceResponseListener() {
                                                                                                    @Override
                                                                                                    public void requestCompleted(IServiceResponse serviceResponse) throws JSONException {
                                                                                                        RefreshUserTokenResponse response = (RefreshUserTokenResponse) serviceResponse;
                                                                                                        KitabooSDKModel.getInstance().setUserToken(response.getUserVO().getToken());
                                                                                                        DBController.getInstance(getBaseContext()).getManager().updateUserToken(response.getUserVO());
                                                                                                    }

                                                                                                    @Override
                                                                                                    public void requestErrorOccured(ServiceException serviceException) {

                                                                                                    }
                                                                                                });
                                                                                            } else if (pairs.getValue() == 911) {
                                                                                                // Error 911 is handled by treating the book as
                                                                                                // already downloaded. The button switches to the
                                                                                                // launch label and the book is marked DOWNLOADED.
                                                                                                mBtnBookStatus.setText(getResources().getString(R.string.preview_launch_button));
                                                                                                bookVo.setCurrentState(BookState.DOWNLOADED);
                                                                                                bookVo.setBookDownloaded(true);
                                                                                            } else {
                                                                                                // For other errors, a failure whose request type is
                                                                                                // the token refresh shows a session-expired toast.
                                                                                                // Everything else is mapped to a message from its
                                                                                                // error code.
                                                                                                if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                                                                    DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                                                                                                } else {
                                                                                                    DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, pairs.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                                                                                                }
                                                                                            }
                                                                                        } else
                                                                                            DialogUtils.displayToast(mContext, serviceException.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
                                                                                    } catch (Exception ex) {
                                                                                        // Any exception while handling the error falls back
                                                                                        // to a generic "unavailable" toast. Video assets get
                                                                                        // their own wording.
                                                                                        if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()))
                                                                                            DialogUtils.displayToast(MobilePreviewActivity.this, getResources().getString(R.string.ERROR_VIDEO_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                                                                                        else
                                                                                            DialogUtils.displayToast(MobilePreviewActivity.this, getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                                                                                        // The stack trace is printed only in debug builds.
                                                                                        if (Constants.IS_DEBUG_ENABLED) {
                                                                                            ex.printStackTrace();
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                    );
                                                                }

                                                                @Override
                                                                public void requestErrorOccured(ServiceException serviceException) {

                                                                }
                                                            });
                                                        } else if (pairs.getValue() == 911) {
                                                            // Error 911 marks the book as downloaded and offers
                                                            // the launch action, the same as on the retry path.
                                                            mBtnBookStatus.setText(getResources().getString(R.string.preview_launch_button));
                                                            bookVo.setCurrentState(BookState.DOWNLOADED);
                                                            bookVo.setBookDownloaded(true);
                                                        } else {
                                                            // A failure of the token refresh request shows the
                                                            // session-expired message. Other codes are
                                                            // translated by Utils.
                                                            if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                                DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                                                            } else {
                                                                DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, pairs.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                                                            }
                                                        }
                                                    } else
                                                        DialogUtils.displayToast(mContext, serviceException.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
                                                } catch (Exception ex) {
                                                    // If inspecting the exception throws, a generic
                                                    // unavailable message is shown, chosen by asset
                                                    // type.
                                                    if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()))
                                                        DialogUtils.displayToast(MobilePreviewActivity.this, getResources().getString(R.string.ERROR_VIDEO_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                                                    else
                                                        DialogUtils.displayToast(MobilePreviewActivity.this, getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                                                    if (Constants.IS_DEBUG_ENABLED) {
                                                        ex.printStackTrace();
                                                    }
                                                }
                                            }
                                        }

                                );

                            }

                        }
                        }
                    } else {
                        // When offline, only an alert is shown. The book state is left as it was.
                        DialogUtils.showOKAlert(mBtnBookStatus, Toast.LENGTH_LONG, this, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), this);
                    }
                }else if (bookVo.getCurrentState() != BookState.NOT_STARTED && bookVo.getCurrentState() != BookState.WAITING_TO_BE_IN_QUEUE) {
                    DownloadController.getInstance(this).getDownloadManager().stopDownload(bookVo);
                }
        } else {
            // Neither a missing file nor a version change means the book is usable. It is passed
            // to the completion handler with a true flag.
            downloadCompleted(bookVo,true,mCurrBookSelected);
        }
    }
}
