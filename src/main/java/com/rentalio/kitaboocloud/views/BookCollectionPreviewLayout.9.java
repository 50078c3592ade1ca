package com.rentalio.kitaboocloud.views;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.circularprogress.CircularProgressButton;
import com.rentalio.service.response.BookDownloadServiceResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

public class BookCollectionPreviewLayout extends FrameLayout implements DownloadPreviewListener, DownloadListener,
		OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener,
		DownloadCompleteListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
		OnDialogOkActionListner, AbsHListView.OnScrollListener {

	private Context mContext;
	private BookShelfActivity mKitabooCorporateListener;
	private Button mTextDeleteAllText;
	private CircularProgressButton mBtnOpenDownload;
    private static ArrayList<IBook> mCollectionArray = new ArrayList<IBook>();
    private IBook mCurrBookSelected;

    /**
     * Starts a download of one book: marks it queued, asks the service for its download URL and
     * file size, and may show a confirmation alert before queueing. The open/download button stays
     * disabled until the user answers the alert or the request fails.
     */
    private void downloadBookwithPermission(final boolean isPaused, final UserBookVO userbookVo) {
        final String erorString = getResources().getString(R.string.error_in_api_hash1);
        // INITIALIZE is set and then replaced at once by WAITING_TO_BE_IN_QUEUE, so only the
        // second state is kept.
        userbookVo.setCurrentState(BookState.INITIALIZE);
        userbookVo.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
        // The download manager is marked running before the request returns. The error path is the
        // only place in this method that sets it back to false.
        DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager()
                .setIsRunning(true);
        // Disabling the button blocks a second tap from starting a duplicate request while this
        // one is pending.
        mBtnOpenDownload.setEnabled(false);
        mBtnOpenDownload.setClickable(false);
        ServiceHandler serviceHandler = new ServiceHandler(mContext,getResources().getString(R.string.clientid));
        // A DEFAULT book type is sent as "ANDROID". Any other type is sent by its enum name.
        serviceHandler.getUserBookDownload(userbookVo.getBookID(), UserController.getInstance(getContext()).getUserVO().getToken(),
                (mCurrBookSelected.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" :
                        mCurrBookSelected.getBookType().toString()), new
                        com.rentalio.service.Interface.IServiceResponseListener() {
                            @Override
                            public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
                                // The cast happens before the null check. A null response casts
                                // without error and then takes the alert branch.
                                BookDownloadServiceResponse bookDownLoadServiceResonse = (BookDownloadServiceResponse) response;
                                // With no response, the button stays disabled and the state stays
                                // WAITING_TO_BE_IN_QUEUE, because only the dialog callbacks and
                                // the error path re-enable it.
                                if(response == null){
                                    Context context = getContext();
                                    View view = new View(context);
                                    DialogUtils.showAlert(view, 1, mContext,
                                            getResources().getString(R.string.book_error_hash), erorString, null);
                                }else {
                                    Log.e("TAG", "response: "+bookDownLoadServiceResonse);
                                    // The size alert is shown only when the service sent a size
                                    // and the resource flag allows it. Otherwise the download is
                                    // queued at once with no confirmation.
                                    if(!bookDownLoadServiceResonse.getFileSize().isEmpty()&& getResources().getBoolean(R.bool.show_download_file_size)){

                                        // When the download was paused, only the size still left to download is shown.
                                        String displayFileSize = "";

                                        // The alert text depends on the network (mobile data or
                                        // not), the asset type (video or not), the client flags
                                        // and the locale. Each branch picks a different string
                                        // resource.
                                        if(Utils.isMobileData(mContext)){

                                            if(mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {

                                                String downloadedVideoZipFileSize = "";
                                                downloadedVideoZipFileSize = "" + userbookVo.getBookID();
                                                double mDownloadingVideoZipFileCuttentSize = 0;
                                                // The bytes already on disk are counted only for a
                                                // paused download. A fresh download shows the full
                                                // size from the service.
                                                if (isPaused) {
                                                    // The downloaded part is looked up by book ID and
                                                    // ISBN. The extension is ".tar" when the URL
                                                    // contains ".tar", and ".zip" otherwise.
                                                    mDownloadingVideoZipFileCuttentSize = Utils.
                                                            getDownloadedZipFileSize(downloadedVideoZipFileSize, userbookVo.getBookISBN(),
                                                                    bookDownLoadServiceResonse.getBookURL().contains(".tar") ? ".tar" : ".zip");
                                                }
                                                // Remaining size = service size - size already on
                                                // disk, formatted with at most two decimals. For
                                                // example, "120.5" - 40.25 gives "80.25", and 80.256
                                                // would show as "80.26". The service size must parse
                                                // as a double, or parseDouble throws inside this
                                                // callback.
                                                displayFileSize = isPaused ? new DecimalFormat("##.##")
                                                        .format(Double.parseDouble(bookDownLoadServiceResonse.getFileSize()) - mDownloadingVideoZipFileCuttentSize)
                                                        : bookDownLoadServiceResonse.getFileSize();
                                                // The size string is placed into the resource
                                                // template's format placeholder.
                                                displayFileSize = String.format(getResources().getString(R.string.video_download_alert),
                                                        displayFileSize);


                                            }else {
                                                // A client flag picks its own alert template. Its
                                                // paused and full-size cases follow the same
                                                // subtraction as the video branch.
                                                if(getResources().getBoolean(R.bool.is_Navneet_Client)) {

                                                    if (isPaused)
                                                        displayFileSize = String.format(getResources()
                                                                .getString(R.string.navneet_book_download_alert), new
                                                                DecimalFormat("##.##").format(Double.parseDouble(bookDownLoadServiceResonse.getFileSize()) - Utils.getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(), bookDownLoadServiceResonse.getBookURL().contains(".tar") ? ".tar" : ".zip")));

                                                    else
                                                        displayFileSize = String.format(getResources()
                                                                .getString(R.string.navneet_book_download_alert), bookDownLoadServiceResonse.getFileSize());

                                                } else {
                                                    Log.e("DownloadBookMSG",getResources().getString(R.string.book_download_alert));
                                                    // The locale comes from the "myPrefs" shared
                                                    // preference and defaults to an empty string, so an
                                                    // unset locale never matches "fa".
                                                    String language1 = Utils.getSharedPreferenceStringValue(mContext,"myPrefs",
                                                            "locale","");
                                                    // Under the is_islamic_publication flag with locale
                                                    // "fa", an inline format string is used in place of
                                                    // a resource. Its %1$s takes the size.
                                                    if(getResources().getBoolean(R.bool.is_islamic_publication)&&language1.equalsIgnoreCase("fa")) {
                                                        displayFileSize = String.format("\u0627\u0646\u062f\u0627\u0632\u0647 \u0627\u06cc\u0646 \u06a9\u062a\u0627\u0628 %1$s  \u0627\u0633\u062a. \n\u062f\u0633\u062a\u06af\u0627\u0647 \u0634\u0645\u0627 \u0647\u0645\u200c\u0627\u06a9\u0646\u0648\u0646 \u0628\u0647 \u0634\u0628\u06a9\u0647 \u0647\u0645\u0631\u0627\u0647 \u0645\u062a\u0635\u0644 \u0627\u0633\u062a. \u0628\u0627\u0632 \u0647\u0645 \u0645\u06cc\u200c\u062e\u0648\u0627\u0647\u06cc\u062f \u06a9\u062a\u0627\u0628 \u0627\u0644\u06a9\u062a\u0631\u0648\u0646\u06cc\u06a9\u06cc \u0631\u0627 \u062f\u0627\u0646\u0644\u0648\u062f \u06a9\u0646\u06cc\u062f\u061f",
                                                                isPaused ? new DecimalFormat("##.##").format(Double.parseDouble(bookDownLoadServiceResonse.getFileSize()) - Utils.getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(), bookDownLoadServiceResonse.getBookURL().contains(".tar") ? ".tar" : ".zip"))
                                                                        : bookDownLoadServiceResonse.getFileSize());
                                                        Log.e("DownloadBookMSG 1",displayFileSize);
                                                    }else {
                                                        displayFileSize = String.format(getResources().getString(R.string.book_download_alert),
                                                                isPaused ? new DecimalFormat("##.##").format(Double.parseDouble(bookDownLoadServiceResonse.getFileSize()) - Utils.getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(), bookDownLoadServiceResonse.getBookURL().contains(".tar") ? ".tar" : ".zip"))
                                                                        : bookDownLoadServiceResonse.getFileSize());
                                                        Log.e("DownloadBookMSG 1",displayFileSize);
                                                    }
                                                }
                                            }
                                        } else if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())){

                                            String downloadedVideoZipFileSize = "";
                                            downloadedVideoZipFileSize = "" + userbookVo.getBookID();
                                            double mDownloadingVideoZipFileCuttentSize = 0;
                                            if (isPaused) {
                                                mDownloadingVideoZipFileCuttentSize = Utils.getDownloadedZipFileSize(downloadedVideoZipFileSize, userbookVo.getBookISBN(), bookDownLoadServiceResonse.getBookURL().contains(".tar") ? ".tar" : ".zip");
                                            }
                                            // This is the same remaining-size calculation as on
                                            // mobile data: the total minus the bytes already
                                            // downloaded when paused.
                                            displayFileSize = isPaused ? new DecimalFormat("##.##").format(Double.parseDouble(bookDownLoadServiceResonse.getFileSize()) - mDownloadingVideoZipFileCuttentSize) : bookDownLoadServiceResonse.getFileSize();

                                            displayFileSize = String.format(getResources().getString(R.string.video_download_alert_wifi),
                                                    displayFileSize);




                                        } else if (getResources().getBoolean(R.bool.is_Navneet_Client)){

                                            if (isPaused)
                                                displayFileSize = String.format(getResources()
                                                                .getString(R.string.navneet_book_download_alert_wifi), new
                                                        DecimalFormat("##.##").format(Double.parseDouble(bookDownLoadServiceResonse.getFileSize()) - Utils.getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(), bookDownLoadServiceResonse.getBookURL().contains(".tar") ? ".tar" : ".zip")));
                                            else
                                                displayFileSize = String.format(getResources()
                                                        .getString(R.string.navneet_book_download_alert_wifi), bookDownLoadServiceResonse.getFileSize());

                                        }  else {

                                            String language1 = Utils.getSharedPreferenceStringValue(mContext,"myPrefs",
                                                    "locale","");
                                            // The inline string here has the same single %1$s slot
                                            // as the mobile-data one.
                                            if(getResources().getBoolean(R.bool.is_islamic_publication)&&language1.equalsIgnoreCase("fa")) {
                                                displayFileSize = String.format("\u0627\u0646\u062f\u0627\u0632\u0647 \u0627\u06cc\u0646 \u06a9\u062a\u0627\u0628 %1$s  \u0627\u0633\u062a. \n\u0628\u0627\u0632 \u0647\u0645 \u0645\u06cc\u200c\u062e\u0648\u0627\u0647\u06cc\u062f \u06a9\u062a\u0627\u0628 \u0627\u0644\u06a9\u062a\u0631\u0648\u0646\u06cc\u06a9\u06cc \u0631\u0627 \u062f\u0627\u0646\u0644\u0648\u062f \u06a9\u0646\u06cc\u062f\u061f",
                                                        isPaused ? new DecimalFormat("##.##").format(Double.parseDouble(bookDownLoadServiceResonse.getFileSize()) - Utils.getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(), bookDownLoadServiceResonse.getBookURL().contains(".tar") ? ".tar" : ".zip"))
                                                                : bookDownLoadServiceResonse.getFileSize());
                                            }else {

                                                displayFileSize = String.format(getResources().getString(R.string.book_download_alert_wifi),
                                                        isPaused ? new DecimalFormat("##.##").format(Double.parseDouble(bookDownLoadServiceResonse.getFileSize()) - Utils.getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(), bookDownLoadServiceResonse.getBookURL().contains(".tar") ? ".tar" : ".zip"))
                                                                : bookDownLoadServiceResonse.getFileSize());
                                            }


                                        }

                                        // This value is read but not used below.
                                        String language = Utils.getSharedPreferenceStringValue(mContext,"myPrefs",
                                                "locale","");

                                        String[] alertMsgToDisplay ;
                                        // The alert text is split into title and body lines.
                                        // Arabic and Hebrew texts are split on a real newline if
                                        // one is present, and on the letter "n" otherwise.
                                        if(Utils.isArabicLanguage(mContext) || Utils.isHebrewLanguage(mContext)){
                                            Log.e("arabic","==123");

                                            if(displayFileSize.contains("\n")){
                                                alertMsgToDisplay = displayFileSize.split("\n");
                                            } else {
                                                alertMsgToDisplay = displayFileSize.split("n");
                                            }
                                        } else {
                                            // Other languages also accept a literal "/n" marker,
                                            // which is checked first. A real newline is checked
                                            // next, and the letter "n" last.
                                            if(displayFileSize.contains("/n")){
                                                alertMsgToDisplay = displayFileSize.split("/n");
                                            } else if(displayFileSize.contains("\n")){
                                                alertMsgToDisplay = displayFileSize.split("\n");
                                            } else {
                                                alertMsgToDisplay = displayFileSize.split("n");
                                            }
                                        }


                                        // The dialog used depends on the piece count. Under
                                        // is_willo_labs, showDownloadAlert is always used with the
                                        // first two pieces. Otherwise a single piece gets an empty
                                        // body, and two or more use pieces 0 and 1.
                                        if(alertMsgToDisplay.length > 0) {
                                            if (getResources().getBoolean(R.bool.is_willo_labs)) {
                                                DialogUtils.showDownloadAlert(mCurrBookSelected, mContext, alertMsgToDisplay[0], alertMsgToDisplay[1],
                                                        getResources().getString(com.rentalio.kitaboo.constants.R.string.dialog_download_button),
                                                        getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel),
                                                        new OnDialogYesNoActionListner() {

                                                            @Override
                                                            public void onPostiveClick(Object arg) {
                                                                // Every positive answer re-enables the button before
                                                                // queueing the book.
                                                                mBtnOpenDownload.setEnabled(true);
                                                                mBtnOpenDownload.setClickable(true);

                                                                proceedDownloadBook(bookDownLoadServiceResonse);

                                                            }

                                                            @Override
                                                            public void onNegativeClick(Object arg) {

                                                                mBtnOpenDownload.setEnabled(true);
                                                                mBtnOpenDownload.setClickable(true);

                                                                // On cancel, a book that was neither PAUSED nor
                                                                // WAITING_TO_BE_IN_QUEUE returns to NOT_STARTED. A
                                                                // paused or waiting book keeps its current state.
                                                                if (userbookVo != null &&userbookVo.getCurrentState() != BookState.PAUSED && userbookVo.getCurrentState() != BookState.WAITING_TO_BE_IN_QUEUE) {
                                                                    userbookVo.setCurrentState(BookState.NOT_STARTED);
                                                                } else if (userbookVo != null)
                                                                    userbookVo.setCurrentState(userbookVo.getCurrentState());
                                                            }
                                                        });
                                            } else if (alertMsgToDisplay.length == 1) {
                                                DialogUtils.showCancelDeleteAlert(mCurrBookSelected, mContext, alertMsgToDisplay[0],
                                                        "",
                                                        getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_ok),
                                                        getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel),
                                                        new OnDialogYesNoActionListner() {

                                                            @Override
                                                            public void onPostiveClick(Object arg) {

                                                                mBtnOpenDownload.setEnabled(true);
                                                                mBtnOpenDownload.setClickable(true);

                                                                proceedDownloadBook(bookDownLoadServiceResonse);

                                                            }

                                                            @Override
                                                            public void onNegativeClick(Object arg) {
                                                                mBtnOpenDownload.setEnabled(true);
                                                                mBtnOpenDownload.setClickable(true);
                                                                // These two non-willo cancel paths also clear the
                                                                // LMS and current-launch flags in GlobalDataManager.
                                                                // The willo path leaves them set.
                                                                GlobalDataManager.getInstance().setLMS(false);
                                                                GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
                                                                if (userbookVo != null && userbookVo.getCurrentState() != BookState.PAUSED && userbookVo.getCurrentState() != BookState.WAITING_TO_BE_IN_QUEUE) {
                                                                    userbookVo.setCurrentState(BookState.NOT_STARTED);
                                                                } else if (userbookVo != null)
                                                                    userbookVo.setCurrentState(userbookVo.getCurrentState());
                                                            }
                                                        });
                                            }else {

                                                DialogUtils.showCancelDeleteAlert(mCurrBookSelected, mContext, alertMsgToDisplay[0],
                                                        alertMsgToDisplay[1],
                                                        getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_ok),
                                                        getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel),
                                                        new OnDialogYesNoActionListner() {

                                                            @Override
                                                            public void onPostiveClick(Object arg) {

                                                                mBtnOpenDownload.setEnabled(true);
                                                                mBtnOpenDownload.setClickable(true);

                                                                proceedDownloadBook(bookDownLoadServiceResonse);

                                                            }

                                                            @Override
                                                            public void onNegativeClick(Object arg) {
                                                                mBtnOpenDownload.setEnabled(true);
                                                                mBtnOpenDownload.setClickable(true);
                                                                GlobalDataManager.getInstance().setLMS(false);
                                                                GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
                                                                if (userbookVo != null && userbookVo.getCurrentState() != BookState.PAUSED && userbookVo.getCurrentState() != BookState.WAITING_TO_BE_IN_QUEUE) {
                                                                    userbookVo.setCurrentState(BookState.NOT_STARTED);
                                                                } else if (userbookVo != null)
                                                                    userbookVo.setCurrentState(userbookVo.getCurrentState());
                                                            }
                                                        });
                                            }
                                        }
                                    }else {
                                        proceedDownloadBook(bookDownLoadServiceResonse);
                                    }
                                }
                            }

                            // Stores the download URL on the book, updates the delete-all link
                            // from the current collection, and then adds the book to the download
                            // queue for the current user.
                            private void proceedDownloadBook(BookDownloadServiceResponse gBookDownloadServiceResponse1) {
                                userbookVo.setDownloadURI(gBookDownloadServiceResponse1.getBookURL());
                                boolean isAnyBookDownloaded = false;
                                // The delete-all link becomes clickable, with the download link
                                // colour, as soon as any book in the shared static collection is
                                // downloaded. Otherwise it is made unclickable with the activated
                                // colour.
                                for (IBook tempBook : mCollectionArray) {
                                    if (tempBook.isBookDownloaded()) {
                                        isAnyBookDownloaded = true;
                                        mTextDeleteAllText.setClickable(true);
                                        mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                                        break;
                                    }
                                }
                                if (!isAnyBookDownloaded) {
                                    mTextDeleteAllText.setClickable(false);
                                    mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
                                }
                                // The book is queued after the URL is set, so the queue entry
                                // carries the URI from this response.
                                DownloadController.getInstance(mKitabooCorporateListener)
                                        .getDownloadManager().addToQue(userbookVo, UserController.getInstance(mContext)
                                        .getUserVO().getUserID(), mKitabooCorporateListener);
                            }

                            // On failure, the book returns to NOT_STARTED, the button is
                            // re-enabled, and the manager is marked not running before any message
                            // is shown. The un-downloaded list is then refreshed.
                            @Override
                            public void requestErrorOccured(com.rentalio.service.exception.ServiceException exception) {
                                userbookVo.setCurrentState(BookState.NOT_STARTED);
                                mBtnOpenDownload.setEnabled(true);
                                mBtnOpenDownload.setClickable(true);
                                DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager()
                                        .setIsRunning(false);

                                mKitabooCorporateListener.refreshBooksInUnDownloadAdapter();
                                try {
                                    // Only the first invalid-field entry is inspected.
                                    if (exception.getInvalidFields() != null
                                            && !exception.getInvalidFields().isEmpty()) {
                                        Map.Entry<String, Integer> pai = exception.getInvalidFields()
                                                .entrySet().iterator().next();
                                        // Code 103 shows the session-expired alert when auto
                                        // log-off is enabled. Otherwise it refreshes the user
                                        // token, with this layout as the listener for the result.
                                        if (UserController.getInstance(mContext).getUserSettings()
                                                .getIsAutoLogOffEnabled()
                                                && pai.getValue() == 103) {
                                            showSessionExpiredAlert();
                                        } else if (pai.getValue() == 103) {
                                            KitabooServiceAPI kitabooServiceAPI = KitabooServiceAPI.getObject();
                                            kitabooServiceAPI.getServiceAdapter().refreshUserToken(
                                                    UserController.getInstance(mContext).getUserVO().getToken(),
                                                    exception.getResponseRequestType().toString(), BookCollectionPreviewLayout.this);
                                        }
                                        else if (pai.getValue() == 911) {
                                            mBtnOpenDownload.setText(getResources().getString(R.string.preview_launch_button));

                                            userbookVo.setCurrentState(BookState.DOWNLOADED);
                                            userbookVo.setBookDownloaded(true);

                                        }  else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {

                                            DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);

                                        } else {
                                            DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, pai.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                                        }
                                    } else {
                                        // With no invalid fields, the exception's own message is
                                        // shown.
                                        DialogUtils.displayToast(mContext, exception.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
                                    }
                                } catch (Exception e) {
                                    if(mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                                        DialogUtils.displayToast(BookCollectionPreviewLayout.this.getContext(), getResources().getString(R.string.ERROR_VIDEO_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                                    } else {
                                        DialogUtils.displayToast(BookCollectionPreviewLayout.this.getContext(), getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                                    }
                                    // The stack trace is printed only in debug builds.
                                    if (Constants.IS_DEBUG_ENABLED) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
	}
	}
