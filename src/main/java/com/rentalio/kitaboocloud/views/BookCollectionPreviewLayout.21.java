package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.rentalio.bookreader.views.link.ScormVO;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchBookLastVisitedFolioResponce;
import com.rentalio.service.response.ScormActivityResponce;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import java.util.Map;

public class BookCollectionPreviewLayout extends FrameLayout implements
        DownloadPreviewListener,
        DownloadListener,
        OnDialogYesNoActionListner,
        BookShelfViewHelper.OnDeleteFinishListener,
        IServiceResponseListener,
        DownloadCompleteListener,
        View.OnClickListener,
        View.OnTouchListener,
        AdapterView.OnItemClickListener,
        OnDialogOkActionListner,
        AbsHListView.OnScrollListener {

    private IBook vo;
    private Context mContext;

    class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Taps are ignored entirely while a reader is already open; the listener always
            // returns false, whether or not a book was opened.
            if (BaseActivity.isReaderOpen == false) {

                // An undownloaded audio or video book opens straight away when the device is
                // online, without a preview.
                if (com.rentalio.epubreader.Utility.Utils.isOnline(mContext) && !mCurrBookSelected.isBookDownloaded() && mCurrBookSelected.getBookAssetType() != null && (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) || mCurrBookSelected.getBookAssetType().equals(EBookType.AUDIO.toString()))) {
                    openBook();
                } else if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null
                        && (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()))
                        && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {

                    // A video in "Online" mode opens even when offline or not downloaded; only the
                    // mode string is compared, ignoring case.
                    openBook();


                } else if (mCurrBookSelected.isBookDownloaded() && !GlobalDataManager.getInstance().isCurrentSelectedBookLaunched()) {
                    // The launch flag is set before any branch opens the book, so further
                    // confirmed taps do not start a second launch while this one is under way.
                    GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true);
                    /**
                     * Open the book preview when the book version has changed.
                     */
                    if (!mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())) {

                        openBookPreview();
                    } else if (Utils.isOnline(mContext) && !mCurrBookSelected.getBookType().toString().equals("FIXED_EPUB_IMAGE")) {
                        // Online EPUB, audio and video books fetch the last visited folio; every
                        // other online type, except FIXED_EPUB_IMAGE, checks for SCORM data
                        // instead. Both branches then open the book after the same delay.
                        if ((Utils.isOnline(getContext()) && mCurrBookSelected.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString())) || Utils.isOnline(getContext()) && mCurrBookSelected.getBookAssetType().equalsIgnoreCase(EBookType.AUDIO.toString())
                                || (Utils.isOnline(getContext()) && mCurrBookSelected.getBookAssetType().equalsIgnoreCase(EBookType.VIDEO.toString()))) {
                            getLastVistedPageFolioIdOnbooklaunch();
                        } else {
                            /**
                             * Check For SCORM Data
                             */
                            fetchScromData();
                        }

                        // The 700 ms delay lets the folio or SCORM fetch started just above run
                        // before the book opens; nothing waits for that request, so a slow
                        // response can still arrive after the reader has launched.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                openBook();
                            }
                        }, 700);


                    } else if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("htmlwrap")) {
                        openHtmlBook(mCurrBookSelected);
                    } else {
                        openBook();
                    }


                } else {
                    // Books that are not downloaded, and downloaded books tapped while a launch is
                    // already flagged, both end up in the preview.
                    openBookPreview();
                }
            }
            return false;
        }
    }

    private IBook mCurrBookSelected;

    /**
     * Fetches the user's SCORM records for the selected book and merges them into the local
     * database. Only the first class in the book's class list is used, so the list must not be
     * empty.
     */
    private void fetchScromData() {

        com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler serviceHandler = new com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler(mContext, mContext.getString(R.string.clientid));

        serviceHandler.getUserScormFetchList(
                UserController.getInstance(mContext).getUserVO().getToken(),
                ((IClass) mCurrBookSelected.getClassList().get(0)).getID(),
                mCurrBookSelected.getBookID(),
                UserController.getInstance(mContext).getUserVO().getUserID(),
                new com.rentalio.service.Interface.IServiceResponseListener() {

                    @Override
                    public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
                        ScormActivityResponce scoRcData = (ScormActivityResponce) response;

                        if (scoRcData != null) {
                            try {
                                for (ScormVO scormVO : scoRcData.get_listOfData()) {
                                    // Insert new SCORM records; update stored ones that are already synced
                                    ScormVO data = DatabaseManager.getInstance(mContext).getCurrentScormData(scormVO.getmSCO_ID(), scormVO.getmBOOK_ID(), scormVO.getmUser_ID());
                                    // Records with no local copy are inserted. A local copy is
                                    // overwritten only when it is already marked as synced, so
                                    // unsynced local progress is never replaced by server data.
                                    if (data == null) {
                                        DatabaseManager.getInstance(mContext).insertScormData(scormVO);
                                    } else {
                                        if (data.ismIsSync()) {
                                            DatabaseManager.getInstance(mContext).updateCurrentScormData(scormVO);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void requestErrorOccured(final com.rentalio.service.exception.ServiceException serviceException) {

                        if (serviceException != null) {
                            if (serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()) {
                                // Only the first invalid field is looked at; code 103 selects the
                                // session handling below.
                                Map.Entry<String, Integer> entry =
                                        serviceException.getInvalidFields().entrySet().iterator().next();
                                // With auto log-off enabled, code 103 ends the session instead of
                                // refreshing the token.
                                if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {
                                    showSessionExpiredAlert();
                                } else if (entry.getValue() == 103 && serviceException.getResponseRequestType() != SERVICETYPES.REFRESH_USER_TOKEN) {
                                    // The refresh result goes to the hosting context, which must
                                    // implement IServiceResponseListener, or this cast throws.
                                    KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), serviceException.getResponseRequestType().toString(), (IServiceResponseListener) mContext);
                                } else if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                    DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                                } else {
                                    DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, entry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                                }
                            }
                        }
                    }
                }
        );

    }

    /**
     * Right-to-left alignment is applied only for the stored locale codes listed below; an empty
     * or missing locale falls through to left-to-right.
     */
    private void setTextDirection(TextView textView) {

        String rtl = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "");


        Log.d("xyz", "BookCollectionPreviewLayout: " + rtl);
        if (rtl.equalsIgnoreCase("ar") || rtl.equalsIgnoreCase("hb") || rtl.equalsIgnoreCase("dr") || rtl.equalsIgnoreCase("fa") || rtl.equalsIgnoreCase("ur")) {
            textView.setTextDirection(TEXT_DIRECTION_ANY_RTL);
            textView.setTextAlignment(TEXT_ALIGNMENT_VIEW_START);
            textView.setGravity(Gravity.END);
        } else {
            textView.setTextDirection(TEXT_DIRECTION_LTR);

            textView.setGravity(Gravity.START);
        }
    }

    public void onResume() {

    }

    public void onseletctionoffavouritebook() {

    }

    public interface MoreInfoDialogActionListener {
        void onBookOpen();
        void bookFromSearchMoreInfoDeleted();
        void onMoreInfoDialogBookStatus();
        void changeBookFavouriteState();
        void searchMoreInfoDownloadIntrrupted(IDownloadable downloadable);
        void downloadInBookshelfSearchCompleted(IBook book);
        void favouriteBookStatus(String bookID);
        void onBookThumbnailClicked();

    }



    /**
     * Returning false here and in onTouchEvent lets touch events pass through to child views
     * without this layout consuming them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private void updateEbookIdInGlobalCategoryList(){

    }

    /**
     * Requests the last visited folio for the selected book. The response is cast, but its
     * contents are not used here.
     */
    public void getLastVistedPageFolioIdOnbooklaunch() {
        ServiceHandler serviceHandler = new ServiceHandler(mContext, KitabooSDKModel.getInstance().getClientID());

        serviceHandler.fetchBookLastVisitedFolio(new com.rentalio.service.Interface.IServiceResponseListener() {
            @Override
            public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
                if (response.getResponseRequestType().equals(SERVICETYPES.FETCHBOOKLASTVISITEDFOLIO)) {
                    FetchBookLastVisitedFolioResponce res = (FetchBookLastVisitedFolioResponce) response;
                }
            }

            @Override
            public void requestErrorOccured(com.rentalio.service.exception.ServiceException serviceException) {

                if (serviceException != null) {
                    if (serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()) {
                        Map.Entry<String, Integer> entry =
                                serviceException.getInvalidFields().entrySet().iterator().next();
                        // This copy of the error handling reads user settings through getContext()
                        // rather than mContext; both refer to the view's context.
                        if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {
                            showSessionExpiredAlert();
                        } else if (entry.getValue() == 103 && serviceException.getResponseRequestType() != SERVICETYPES.REFRESH_USER_TOKEN) {
                            KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), serviceException.getResponseRequestType().toString(), (IServiceResponseListener) mContext);
                        } else if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                            DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                        } else {
                            DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, entry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                        }
                    }
                } else {
                    DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            }
        }, UserController.getInstance(mContext).getUserVO().getToken(), mCurrBookSelected.getBookID());
    }

    @Override
    public void onOKClick(View view) {

    }

    @Override
    public void onNegativeClick(Object viewTag) {

    }

    @Override
    public void onScrollStateChanged(AbsHListView view, int scrollState) {

    }
}
