package com.rentalio.kitaboocloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.rentalio.bookreader.views.audiovideo.MediaTocParser;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.ThemeParser.ThemeParent;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchBookLastVisitedFolioResponce;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;

/**
 * Preview screen for a single book. It handles download completion, licence consumption with token
 * refresh, launching the reader, and restoring user state after the process is killed.
 */
public class MobilePreviewActivity extends AppCompatActivity
        implements DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner,
        BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, OnDialogOkActionListner, DownloadCompleteListener, View.OnClickListener {
    private Context mContext;
    private IBook mCurrBookSelected;
    private ProgressBar mProgressPreview;
    private TextView mBtnBookStatus;
    protected PerformPostDownloadTask mPerformPostDownloadTask;
    private final Gson gson = new Gson();
    private MediaTocParser mediaTocParser;
    private String pagetrackdata = "";
    private RelativeLayout mAnalyticsContainer;
    private View mDivider;
    private long bookIdForJumpToBook;
    long currentTime;
    @Override
    public void downloadCompleted(IDownloadable bookVO, boolean value, final IBook bookDetail) {

        final UserBookVO tmpBook = (UserBookVO) bookVO;

         if (value) {
            // When offline, only the alert is shown. No licence call is made and
            // PerformPostDownloadTask is not started for a successful download.
            if (!Utils.isOnline(MobilePreviewActivity.this)) {
                  DialogUtils.showOKAlert(new View(MobilePreviewActivity.this), 1,
                        MobilePreviewActivity.this,
                        getResources().getString(R.string.alert_title),
                        getResources().getString(R.string.no_internet), MobilePreviewActivity.this);
            } else {
                // mCurrBookSelected must be set before onUnzippedForHashing, which reads the book
                // id, ISBN and download flag from it.
                this.mCurrBookSelected = bookDetail;
                if(mCurrBookSelected.isBookEncrypt())
                {
                    // Hashing is recorded only for encrypted books whose encryption type is
                    // exactly "V2". It runs before the licence call, using the newly assigned
                    // mCurrBookSelected.
                    if(mCurrBookSelected.getEpubEncryptionType().equals("V2")) {
                        onUnzippedForHashing();
                    }
                }
                try {
                    final com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler mServiceHandler = new com.rentalio.kitaboocloud.sdkRenderer
                            .ServiceHandler(mContext, mContext.getResources().getString(R.string.clientid));
                    // A book type of "DEFAULT" is sent as "ANDROID". Any other type is sent as its
                    // own name. For example, DEFAULT becomes "ANDROID" and HTML stays "HTML".
                    mServiceHandler.bookLicenceConsumed(UserController.getInstance(MobilePreviewActivity.this).getUserVO().getToken(), tmpBook.getBookID(), (tmpBook.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : tmpBook.getBookType().toString()),
                            new com.rentalio.service.Interface.IServiceResponseListener() {

                                @Override
                                public void requestErrorOccured(
                                        com.rentalio.service.exception.ServiceException error) {
                                    // The book is marked UNZIPPED and post-download work starts
                                    // even when the licence call fails. The error handling below
                                    // only adds UI feedback or a token refresh on top of this.
                                    tmpBook.setCurrentState(BookState.UNZIPPED);
                                    mPerformPostDownloadTask = new PerformPostDownloadTask(value);
                                    mPerformPostDownloadTask.execute(tmpBook);
                                    if (error.getInvalidFields() != null && !error.getInvalidFields().isEmpty()) {
                                        // Only the first entry of the invalid-fields map is
                                        // examined. Any further error codes in the same response
                                        // are ignored.
                                        Map.Entry<String, Integer> next = (Map.Entry<String, Integer>) error.getInvalidFields().entrySet().iterator().next();
                                        // With auto log-off enabled, error code 103 goes straight
                                        // to the session-expired alert and no token refresh is
                                        // attempted.
                                        if ( UserController.getInstance(
                                                        MobilePreviewActivity.this)
                                                .getUserSettings().getIsAutoLogOffEnabled() && next.getValue() == 103) {
                                            showSessionExpiredAlert();
                                        }  else if(next.getValue() == 103 && !error.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                                            KitabooServiceAPI.getObject().getServiceAdapter().
                                                    refreshUserToken(UserController.getInstance(MobilePreviewActivity.this
                                                            .mContext ).getUserVO().getToken(),error.getResponseRequestType().toString(),new IServiceResponseListener() {
                                                        @Override
                                                        public void requestCompleted(IServiceResponse response) throws JSONException {
                                                            RefreshUserTokenResponse mRefreshUserTokenResponse =
                                                                    (RefreshUserTokenResponse) response;
                                                            KitabooSDKModel.getInstance().setUserToken(mRefreshUserTokenResponse.getUserVO().getToken());
                                                            DBController.getInstance(
                                                                    MobilePreviewActivity.this.mContext)
                                                                    .getManager().updateUserToken(mRefreshUserTokenResponse.getUserVO());
                                                            // After the token refresh succeeds, the licence call
                                                            // is sent again with the token now held by
                                                            // UserController. This repeats the outer flow one
                                                            // level deep.
                                                            final com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler mServiceHandler = new com.rentalio.kitaboocloud.sdkRenderer
                                                                    .ServiceHandler(MobilePreviewActivity.this.mContext, MobilePreviewActivity.this.mContext.getResources().getString(R.string.clientid));
                                                            mServiceHandler.bookLicenceConsumed(UserController.getInstance
                                                                            (MobilePreviewActivity.this).getUserVO().getToken(), tmpBook.getBookID(), (tmpBook.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : tmpBook.getBookType().toString()),
                                                                    new com.rentalio.service.Interface.IServiceResponseListener() {

                                                                        @Override
                                                                        public void requestErrorOccured(
                                                                                com.rentalio.service.exception.ServiceException error) {
                                                                            tmpBook.setCurrentState(BookState.UNZIPPED);
                                                                            mPerformPostDownloadTask = new PerformPostDownloadTask(value);
                                                                            mPerformPostDownloadTask.execute(tmpBook);
                                                                            if (error.getInvalidFields() != null && !error.getInvalidFields().isEmpty()) {
                                                                                Map.Entry<String, Integer> next = (Map.Entry<String, Integer>) error.getInvalidFields().entrySet().iterator().next();
                                                                                if ( UserController.getInstance(
                                                                                        MobilePreviewActivity.this)
                                                                                        .getUserSettings().getIsAutoLogOffEnabled() && next.getValue() == 103) {
                                                                                    showSessionExpiredAlert();
                                                                                }  else if(next.getValue() == 103 && !error.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                                                    KitabooServiceAPI.getObject().getServiceAdapter().
                                                                                            refreshUserToken(UserController.getInstance(MobilePreviewActivity.this
                                                                                                    .mContext ).getUserVO().getToken(),error.getResponseRequestType().toString(),new IServiceResponseListener() {
                                                                                                @Override
                                                                                                public void requestCompleted(IServiceResponse response) throws JSONException {
                                                                                                    RefreshUserTokenResponse mRefreshUserTokenResponse =
                                                                                                            (RefreshUserTokenResponse) response;
                                                                                                    KitabooSDKModel.getInstance().setUserToken(mRefreshUserTokenResponse.getUserVO().getToken());
                                                                                                    DBController.getInstance(
                                                                                                            MobilePreviewActivity.this.mContext)
                                                                                                            .getManager().updateUserToken(mRefreshUserTokenResponse.getUserVO());
                                                                                                }

                                                                                                @Override
                                                                                                public void requestErrorOccured(ServiceException e) {
                                                                                                    showSessionExpiredAlert();
                                                                                                }
                                                                                            });
                                                                                }
                                                                                else if (next.getValue() == 911) {
                                                                                    mBtnBookStatus.setText(getResources().getString(R.string.preview_launch_button));
                                                                                    tmpBook.setCurrentState(BookState.DOWNLOADED);
                                                                                    tmpBook.setBookDownloaded(true);
                                                                                } else {
                                                                                    DialogUtils.displayToast(MobilePreviewActivity.this,
                                                                                            Utils.getMessageForError(MobilePreviewActivity.this, next.getValue()),
                                                                                            Toast.LENGTH_LONG,
                                                                                            Gravity.CENTER);
                                                                                }
                                                                            }
                                                                        }

                                                                        @Override
                                                                        public void requestCompleted(
                                                                                com.rentalio.service.Interface.IServiceResponse response) {
                                                                            tmpBook.setCurrentState(BookState.UNZIPPED);
                                                                            mPerformPostDownloadTask = new PerformPostDownloadTask(value);
                                                                            mPerformPostDownloadTask.execute(tmpBook);
                                                                        }
                                                                    });

                                                        }

                                                        @Override
                                                        public void requestErrorOccured(ServiceException e) {

                                                            showSessionExpiredAlert();
                                                        }
                                                    })  ;

                                            }

                                            else if (next.getValue() == 911) {
                                            mBtnBookStatus.setText(getResources().getString(R.string.preview_launch_button));
                                            tmpBook.setCurrentState(BookState.DOWNLOADED);
                                            tmpBook.setBookDownloaded(true);
                                        } else {
                                            DialogUtils.displayToast(MobilePreviewActivity.this,
                                                    Utils.getMessageForError(MobilePreviewActivity.this, next.getValue()),
                                                    Toast.LENGTH_LONG,
                                                    Gravity.CENTER);
                                        }
                                    }
                                }

                                @Override
                                public void requestCompleted(
                                        com.rentalio.service.Interface.IServiceResponse response) {

                                    tmpBook.setCurrentState(BookState.UNZIPPED);
                                    mPerformPostDownloadTask = new PerformPostDownloadTask(value);
                                    mPerformPostDownloadTask.execute(tmpBook);
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else {

            // When the download did not succeed, post-download work still runs, with value false
            // and no licence call.
            mPerformPostDownloadTask = new PerformPostDownloadTask(value);
            mPerformPostDownloadTask.execute(tmpBook);
        }

         // The analytics container and divider are only revealed for ACEP clients, whatever the
         // download outcome.
         if (getResources().getBoolean(R.bool.is_ACEP_client)) {
             mAnalyticsContainer.setVisibility(View.VISIBLE);
             mDivider.setVisibility(View.VISIBLE);
         }
    }

    /**
     * Synchronized so that two hashing runs on this activity cannot interleave their use of the
     * shared Utils counters.
     */
    private synchronized boolean insertHashValue(String bookFolderPath) {

        File mCurrBookFile = new File(bookFolderPath);

        // Utils.mCount and Utils.lastModifiedFile are static state used by getTotalFiles. They are
        // reset before the scan so an earlier scan cannot leak into this one, and reset again
        // afterwards.
        Utils.mCount =0;
        Utils.lastModifiedFile =null;
        File mLastFile = Utils.getTotalFiles(mCurrBookFile);

        // The stored hash input is the last file's name followed by its last-modified time in
        // milliseconds. For example, "a.xhtml" modified at 1000 gives "a.xhtml1000". This string
        // is Blowfish-encrypted with the book ISBN as the key.
        String mValue = mLastFile.getName()+ mLastFile.lastModified();
        Utils.mCount =0;
        Utils.lastModifiedFile =null;
        boolean isDone = DBController.getInstance(mContext)
                .getManager()
                .insertHashingValue(
                        (int) UserController
                                .getInstance(mContext)
                                .getUserVO().getUserID(),
                        mCurrBookSelected.getBookID(),
                        Utils.encryptBlowfish(mValue, mCurrBookSelected.getBookISBN()));
        return isDone;
    }

    /**
     * Resolves the folder of the current book and records its hash only if that folder exists on
     * disk.
     */
    private void onUnzippedForHashing() {

        String mBookFolderPath2 = Utils.getBookFolderPathCompat(""
                        + mCurrBookSelected.getBookID(),
                mCurrBookSelected.getBookISBN(),
                mCurrBookSelected.isBookDownloaded());

        File mFileCheckNew2 = new File(mBookFolderPath2);

        if (mFileCheckNew2.exists()) {
            insertHashValue(mBookFolderPath2);
        }

    }
    @Override
    public void downloadIntrrupted(IDownloadable bookVO) {
        UserBookVO tmpBook = (UserBookVO) bookVO;
        // A paused download keeps its PAUSED state. Any other interruption resets the book to
        // NOT_STARTED so it can be restarted from scratch.
        if (tmpBook.getCurrentState() != BookState.PAUSED) {
            tmpBook.setCurrentState(BookState.NOT_STARTED);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results other than RESULT_OK skip all handling, but the call still reaches
        // super.onActivityResult.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    BaseActivity.isReaderOpen = false;

                    if ((data != null) && (data.getExtras() != null)) {
                        long bookID = data.getLongExtra("bookID", 0);
                        // A bookID of 0 is the default for a missing extra, so video page tracking
                        // is sent only for a real id.
                        if (bookID != 0){
                            IBook book= UserController.getInstance(this).getBookManager().getBookByBookID(bookID);
                            KitabooServiceAPI.getObject().getServiceAdapter().videoPageTracking(book, UserController.getInstance(this).getUserVO(), this);
                        }

                    }
                    break;
                // Result code 1002 comes from the HTML reader started in openHtmlBook.
                case 1002:
                    // For OUP clients, a jump-to-book request may close this screen through
                    // onBackPressed before the checks below run.
                    if (getResources().getBoolean(R.bool.is_Oup_client)) {

                        jumpToBookForBookId(data);
                    }
                    // A result carrying both "bookID" and "fromBookExpired" closes this activity.
                    if (data != null && data.hasExtra("bookID") && data.hasExtra("fromBookExpired")){
                        Log.e("BookId",""+data.getLongExtra("bookID",0));
                        finish();
                    }
                    // A pending LMS custom book id also closes this activity, even if the checks
                    // above did not.
                    if (!TextUtils.isEmpty(GlobalDataManager.getInstance().getLmsCustomBookID())) {
                        finish();
                    }
                    break;
                case 1011:
                    BaseActivity.isReaderOpen = false;
                    GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void jumpToBookForBookId(Intent data) {

        // The field is cleared on every call, so a stale id from an earlier result is never
        // reused.
        bookIdForJumpToBook = 0;
        if (data != null) {
            if (data.hasExtra("bookIdForJumpToBook")) {
                bookIdForJumpToBook = data.getLongExtra("bookIdForJumpToBook", 0);
                // Only a non-zero id leaves the screen. An id of 0 means no jump was requested.
                if (bookIdForJumpToBook != 0) {

                    onBackPressed();
                }
            }
        }
    }

    /**
     * Sends the page tracking data of the selected book when it is closed.
     */
    private void sendKitabooServiceRequest(Intent data) {
        IBook currentBook = UserController.getInstance(this)
                .getSelectedBook();

        com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler mServiceHandler = new com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler(this,
                UserController.getInstance(this).getUserVO().getClientID());

        // Nothing is sent when no book is selected, although the ServiceHandler has already been
        // built.
        if (currentBook != null) {
            // When the result carries no "Trackingdata", the previous pagetrackdata value is sent
            // again. It starts out as an empty string.
            if (data != null && data.hasExtra("Trackingdata")) {
                pagetrackdata = data.getStringExtra("Trackingdata");
            }
            mServiceHandler.sendBackgroundServiceOnBookClose(currentBook.getBookID(),
                    UserController.getInstance(this).getUserVO().getUserID(),
                    currentBook.getUpdatedBookVersion(), pagetrackdata);

        }
    }
	/**
	 * Returns the size of the book folder in megabytes, rounded to two decimals, or 0 when the
	 * folder is missing. For example, 5,242,880 bytes gives 5.0.
	 */
	private double getDownloadedFileSize(UserBookVO book) {
		double bookSize = 0f;
		String mBookFolderPath = Utils.getBookFolderPathCompat(""
						+ book.getBookID(),
				book.getBookISBN(),
				book.isBookDownloaded());

		File mFileCheck = new File(mBookFolderPath);

		if (mFileCheck.exists()) {

			long size = FileUtils.sizeOfDirectory(mFileCheck);
			// Dividing by 1024 * 1024 converts bytes to mebibytes. The cast to double avoids
			// integer division.
			bookSize = Utils.round((double) ((double) size / (1024 * 1024)), 2);
		}

		return bookSize;
	}

    /**
     * Prefers toc.json in the book folder and falls back to videoTOC.json when toc.json is absent.
     * The path local variable is read but not used further.
     */
    private void parseVideoToc(UserBookVO book) {
        String path= null;
        path = book.getBookFilePath() ;
        File f=new File(Utils.getBookFolderPathCompat(""
                + mCurrBookSelected.getBookID(),
                mCurrBookSelected.getBookISBN(),mCurrBookSelected.isBookDownloaded())+"/toc.json");
        // The fallback file is not checked for existence. When it is also missing, getAssetsJSON
        // returns null.
        if (!f.exists()) {
            f = new File(Utils.getBookFolderPathCompat(""
                    + mCurrBookSelected.getBookID(),
                    mCurrBookSelected.getBookISBN(), mCurrBookSelected.isBookDownloaded()) + "/videoTOC.json");
        }
        if (f.getAbsolutePath()!=null)
        {
            String assetsJSON = getAssetsJSON(f.getAbsolutePath());
            mediaTocParser = gson.fromJson(assetsJSON, MediaTocParser.class);}

    }

    /**
     * Reads the whole file as UTF-8 text. Returns null when the file cannot be opened or read.
     */
    public String getAssetsJSON(String mFilepath) {
        String json = null;
        try {
            FileInputStream is = new FileInputStream(mFilepath);
            // available() is used as the file length, and the whole buffer is filled with a single
            // read call.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }

        return json;
    }

    private void openHtmlBook(IBook book, Intent read) {

        String url = "file://" + Utils.getBookFolderPathCompat(""
                + book.getBookID(), book.getBookISBN(),
                book.isBookDownloaded())
                + ("/index.html");
        // Orientation is left unlocked for HTML books.
        read.putExtra("isOriantationLocked", false);

        read.putExtra("path", url);
        // The book id is passed as a String here, while other results read "bookID" as a long.
        read.putExtra("bookID", String.valueOf(book.getBookID()));
        read.putExtra("bookTitle", book.getBookTitle());
        read.putExtra("expiryDate", book.getExpiryDate());
        // currentTime is whatever this field last held. It is not refreshed in this method.
        read.putExtra("currentTime", currentTime);

        ((Activity) mContext).startActivityForResult(read, 1002);

        ((Activity) mContext).overridePendingTransition(0, 0);
    }

    /**
     * Requests the last visited folio for the current book. A successful response is only
     * type-checked and is not otherwise used.
     */
    public void getLastVistedPageFolioIdOnbooklaunch()
    {
        ServiceHandler serviceHandler = new ServiceHandler(mContext,
                KitabooSDKModel.getInstance().getClientID());

        serviceHandler.fetchBookLastVisitedFolio(new com.rentalio.service.Interface.IServiceResponseListener() {
            @Override
            public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {


                 if (response.getResponseRequestType().equals(SERVICETYPES.FETCHBOOKLASTVISITEDFOLIO)) {
                     FetchBookLastVisitedFolioResponce mFetchBookLastVisitedFolioResponce = (FetchBookLastVisitedFolioResponce) response;
                }

            }
            @Override
            public void requestErrorOccured(com.rentalio.service.exception.ServiceException e) {

                // A null exception is silently ignored.
                if (e != null) {
                    if (e.getInvalidFields() != null && !e.getInvalidFields().isEmpty()) {
                        Map.Entry<String, Integer> next = (Map.Entry<String, Integer>) e.getInvalidFields().entrySet()
                                .iterator().next();
                        if (UserController.getInstance(
                                MobilePreviewActivity.this)
                                .getUserSettings().getIsAutoLogOffEnabled() && next.getValue() == 103) {
                            showSessionExpiredAlert();
                        }
                        else if(next.getValue() == 103 && e.getResponseRequestType()!= SERVICETYPES.REFRESH_USER_TOKEN) {
                            KitabooServiceAPI.getObject().getServiceAdapter().
                                    refreshUserToken(UserController.getInstance(MobilePreviewActivity
                                            .this.mContext ).getUserVO().getToken(),e.getResponseRequestType()
                                            .toString(),(IServiceResponseListener) MobilePreviewActivity.this.mContext)  ;
                        }

                        else if ( e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                            DialogUtils.displayToast(
                                    MobilePreviewActivity.this.mContext, MobilePreviewActivity.this.mContext.getResources().getString(R.string.alert_session_expired),
                                    Toast.LENGTH_SHORT, Gravity.CENTER);
                        }
                        else {
                            DialogUtils.displayToast(MobilePreviewActivity.this.mContext,
                                    Utils.getMessageForError(MobilePreviewActivity.this.mContext, next.getValue()),
                                    Toast.LENGTH_LONG,
                                    Gravity.CENTER);
                        }
                    }
                }
             }
        },UserController.getInstance(mContext).getUserVO().getToken(),mCurrBookSelected.getBookID());


    }

    /**
     * Restores the theme and the logged-in user, in that order, when process state has been lost.
     */
    private void fillDataAfterKill() {
        updateData();
        checkUserLoginOrNot();

    }

    private void updateData() {
        // The theme is only reloaded from preferences when none is held in memory. An empty stored
        // value leaves it null.
        if (GlobalDataManager.getInstance().getTheme() == null) {
            String userTheme = Utils.getSharedPreferenceStringValue(this, "myPrefs", "UserTheme", "");
            if (!TextUtils.isEmpty(userTheme)) {
                ThemeParent themeJson = new Gson().fromJson(userTheme, ThemeParent.class);
                GlobalDataManager.getInstance().setTheme(themeJson);
            }
        }
    }

    protected void checkUserLoginOrNot() {
        // A missing DB manager is treated as not logged in.
        boolean isCheckLogin = (DBController.getInstance(this).getManager() != null)
                ? DBController.getInstance(this).getManager().isCheckLogin() : false;
        if (isCheckLogin) {
            UserVO userVo = null;
            // Voyger clients look up the user by the email saved under "username"; other clients
            // resolve the user by id.
            if (getResources().getBoolean(R.bool.is_voyger_client)) {
                String emailId = Utils.getSharedPreferenceStringValue
                        (this, "myPrefs", "username", "");
                userVo = (UserVO) DBController.getInstance(this).getManager().
                        getLoggedUserByEmailID(emailId);
            } else {
                // The preference key for the user id is built from the stored server id. For
                // example, server id 42 gives the key "42_userIdKey".
                long userIDVALUE = com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(this, "userID",
                        com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(this, "userServerID", "userServerIdKey", 0L)
                                + "_userIdKey", 0L);
                // Single-institute builds always load the logged-in user, whatever the stored id.
                if (!mContext.getResources().getBoolean(R.bool.is_multi_institute)) {
                    userVo = (UserVO) DBController.getInstance(this).getManager().getLogInUserVO();
                } else if (userIDVALUE != 0) {
                    userVo = (UserVO) DBController.getInstance(this).getManager().getUserByID(userIDVALUE);
                } else {
                    // With multiple institutes but no stored id, the logged-in user is used. Its
                    // server id is set to its own user id, and it is given the partner "No
                    // Partner".
                    userVo = (UserVO) DBController.getInstance(this).getManager().getLogInUserVO();
                    userVo.setUserServerID(userVo.getUserID());
                    userVo.setUserPartnerID("No Partner");
                }
            }
            UserController.getInstance(this).fillUserVOFromDB(userVo);

            // Settings are loaded for the same user that was just placed into UserController.
            UserController.getInstance(this).fillUserSettingsFromDB(DBController.getInstance(this).getManager()
                    .getUserSettings(userVo.getUserID()), false);
        }
    }

    /**
     * While the progress bar is visible, the window ignores touches. Every call with true needs a
     * later call with false, or the screen stays untouchable.
     */
    private void updateProgressBar(boolean isNeedToVisible) {
        if (isNeedToVisible) {
            mProgressPreview.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            mProgressPreview.setVisibility(View.GONE);
        }
    }
}
