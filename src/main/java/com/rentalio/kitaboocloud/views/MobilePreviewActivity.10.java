package com.rentalio.kitaboocloud.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.bookreader.views.link.LinkSlideShowActivity;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.adapters.StackAdapter;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.model.ThumbTuple;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.PageTrackingServiceResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import java.util.Map;

/**
 * Book info screen that opens, previews, downloads, deletes and favourites the selected book, and
 * handles the matching service replies.
 */
public class MobilePreviewActivity extends AppCompatActivity implements DownloadPreviewListener, DownloadListener,
        OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener,

        IServiceResponseListener, OnDialogOkActionListner, DownloadCompleteListener, View.OnClickListener {

    private Typeface customTypeFace;
    private StackAdapter mAdapter;
    private RelativeLayout mAnalyticsContainer;
    private TextView mBookFavouriteIcon;
    private Context mContext;
    private IBook mCurrBookSelected;
    private ProgressDialog mDialog;
    private View mDivider;
    private TextView mDownloadprogressbaritem;
    int mSelectedPos;
    private BookShelfViewHelper mShelfmodel;
    private TextView mTextBookType;
    private TextView mTxtBookTitle;
    private IBook vo;
    /**
     * When true, the next onDeleteFinish runs openOrDownload once and then clears the flag, so a
     * delete can be followed by a fresh download.
     */
    private boolean startDownload = false;

    /**
     * Runs after a book's local data is removed, either straight from onDeleteClick or as the
     * shelf model's callback. The progress row is reset to the download label only when a dialog
     * exists.
     */
    @Override
    public void onDeleteFinish(com.rentalio.kitaboocloud.interfaces.IBook book) {
        if (mDialog != null) {
            // Dismissing can throw if the window is already gone. The exception is logged so the
            // rest of the finish steps still run.
            try {
                mDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mDownloadprogressbaritem.setVisibility(View.VISIBLE);
            mDownloadprogressbaritem
                    .setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
        }
        // Refreshes the info panel only when the deleted book is the one on screen.
        if(book.equals(mCurrBookSelected))
            selectBookForInfo(book);
        // The flag is cleared after the call, so a failing openOrDownload leaves it set for the
        // next finish.
        if(startDownload) {
            openOrDownload();
            startDownload = false;
        }
    }

    /**
     * Resets the book to not downloaded for the current user, then removes files only when no
     * other mapping still uses them.
     */
    public void onDeleteClick(com.rentalio.kitaboocloud.interfaces.IBook bookVO) {
        UserBookVO book = (UserBookVO) bookVO;
        // Read before any reset, because the count decides below whether the physical package is
        // deleted.
        int bookMapingCount = DBController.getInstance(MobilePreviewActivity.this).getManager()
                .getBookMapingCount(book.getBookID());
        // Resets the last visited page to 1 so a later download starts from the first page.
        DBController.getInstance(MobilePreviewActivity.this).getManager().setLastVisitedPageID(1,
                (int) UserController.getInstance(MobilePreviewActivity.this).getUserVO()
                        .getUserID(), (int) book.getBookID());

        DBController.getInstance(MobilePreviewActivity.this)
                .getManager()

                .setBookDownloaded(book.getBookID(),
                        UserController.getInstance(getApplicationContext())
                                .getUserVO().getUserID(), false);

        // The in-memory object is kept in step with the database row so the shelf shows
        // NOT_STARTED without a reload.
        book.setBookDownloaded(false);
        book.setCurrentState(BookState.NOT_STARTED);
        book.setPhysicalPackageAvailable(false);

        // Removes the user's own data for this book, such as notes and highlights.
        DBController.getInstance(MobilePreviewActivity.this).getManager()
                .deleteBookUgcDataAfterBookDelete(
                        UserController.getInstance(this).getUserVO().getUserID(),
                        book.getBookID());

        // With more than one mapping the package is still in use, so only the user's state is
        // reset and no dialog is shown. For example, a count of 2 skips deleteBookFromCategory.
        if (bookMapingCount > 1) {
            onDeleteFinish(book);
        } else {
            try {
                // The dialog is not cancelable and is dismissed in onDeleteFinish when the shelf
                // model calls back.
                mDialog = new ProgressDialog(MobilePreviewActivity.this);
                mDialog.setMessage(getResources().getString(
                        R.string.please_wait));
                mDialog.setCancelable(false);
                mDialog.setIndeterminate(true);
                mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mDialog.show();
                mShelfmodel.deleteBookFromCategory(book, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This client flavour hides the analytics area and its divider once the book is no longer
        // on the device.
        if(getResources().getBoolean(R.bool.is_ACEP_client)){
            mAnalyticsContainer.setVisibility(View.GONE);
            mDivider.setVisibility(View.GONE);

        }
    }

    /**
     * Does nothing while a reader is open, which prevents a second reader from launching.
     */
    private void openOrDownload(){
        if (!BaseActivity.isReaderOpen) {
            // Online video streams, so it opens without a download.
            if(mCurrBookSelected.getBookAssetType()!=null && mCurrBookSelected.getBookMode()!=null
                    && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())
                    && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
                openBook();
            }else if (mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())
                    && mCurrBookSelected.isBookDownloaded()) {
                openBook();
            } else {
                onBookClicked();
            }
        }
    }

    /**
     * Releases this device's licence for the book. On success the local copy is deleted and the
     * shelf is marked for a refresh.
     */
    private void callBookLicenceReleaseService(long assetId, String platformType) {
        com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler request = new com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler(mContext,
                mContext.getResources().getString(R.string.clientid));

        request.BookLicenceRelease(UserController.getInstance(mContext)
                .getUserVO().getToken(), assetId, platformType, new com.rentalio.service.Interface.IServiceResponseListener() {

            @Override
            public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
                if (response.isSuccess()) {
                    IBook bookVO = mCurrBookSelected;
                    onDeleteClick(bookVO);
                    GlobalDataManager.getInstance().setRefreshBookshelfAdapter(true);
                }
            }

            @Override
            public void requestErrorOccured(com.rentalio.service.exception.ServiceException serviceException) {

                if (serviceException != null) {

                    if (serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()) {
                        // Only the first invalid field is examined. Code 103 is handled as an
                        // expired token.
                        Map.Entry<String, Integer> entry = serviceException.getInvalidFields().entrySet().iterator().next();
                        // With auto log-off enabled, an expired token ends the session instead of
                        // refreshing it.
                        if (UserController.getInstance(MobilePreviewActivity.this).getUserSettings().getIsAutoLogOffEnabled()
                                && entry.getValue() == 103) {
                            showSessionExpiredAlert();
                        } else {
                            // The failed request type is passed as the callback type, so
                            // requestCompleted can retry it once the token is renewed. A failed
                            // refresh is not retried, which prevents a loop.
                            if (entry.getValue() == 103 &&
                                    !serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                KitabooServiceAPI.getObject()
                                        .getServiceAdapter()
                                        .refreshUserToken(
                                                UserController.getInstance(mContext)
                                                        .getUserVO()
                                                        .getToken(), serviceException.getResponseRequestType().toString(), MobilePreviewActivity.this);
                            }

                            if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                DialogUtils.displayToast(MobilePreviewActivity.this,
                                        getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Opens the slide show of preview pages. It runs only when the book has a preview URI and the
     * adapter exists.
     */
    private void openBookPreview() {

        if (mCurrBookSelected.getPreviewUri() != null && !mCurrBookSelected.getPreviewUri().isEmpty()) {
            if (mAdapter != null) {
                Intent intent = new Intent(MobilePreviewActivity.this,
                        LinkSlideShowActivity.class);
                // The array has one high-resolution thumbnail path per adapter item, in adapter
                // order, so "position" indexes it directly.
                String[] imagelist = new String[mAdapter.getCollection().size()];

                for (int i = 0; i < mAdapter.getCollection().size(); i++) {
                    ThumbTuple tup = (ThumbTuple) mAdapter.getCollection()
                            .get(i);
                    String itemPath = "";

                    itemPath = tup.getHighResThumb();

                    imagelist[i] = itemPath;

                }

                intent.putExtra("position", mSelectedPos);
                intent.putExtra("imagelist", imagelist);
                intent.putExtra("isFullUrl", true);
                intent.putExtra("isPreviewPages", true);

                startActivity(intent);

            }
        }
    }

    @Override
    public void onClick(View v) {
        // The favourite controls are handled first and return early, so they never reach the
        // switch.
        if(v.getId() == R.id.book_heighlight_icon || v.getId() == R.id.book_heighlight_icon_acep || v.getId() == R.id.favourite_text){
            if(Utils.isOnline(mContext)) {
                // The book counts as not favourite only if its flag is neither "1" nor "true" and
                // the database state is 0. Otherwise the tap removes the favourite.
                if (!mCurrBookSelected.isFavourite().equalsIgnoreCase("1") &&
                        !mCurrBookSelected.isFavourite().equalsIgnoreCase("true") &&
                        DBController.getInstance(this).getManager().getBookFavouriteState(mCurrBookSelected.getBookID()) == 0) {
                    KitabooServiceAPI.getObject()
                            .getServiceAdapter()
                            .markFavouriteBookslist(
                                    UserController.getInstance(this).getUserVO()
                                            .getToken(),
                                    mCurrBookSelected.getBookID(), this);
                } else {
                    KitabooServiceAPI.getObject()
                            .getServiceAdapter()
                            .unMarkFavouriteBooklist(
                                    mCurrBookSelected.getBookID(),
                                    UserController.getInstance(this).getUserVO()
                                            .getToken(), this);
                }
            }else {
                DialogUtils.displayToast(this, getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
            return;
        }
        switch (v.getId()) {

            case R.id.bookThumbImage:
                // An audio or video book that is not downloaded is streamed, so it needs a
                // connection but no download.
                if (!mCurrBookSelected.isBookDownloaded() && (mCurrBookSelected.getBookAssetType() != null) &&
                        (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("video")
                        || mCurrBookSelected.getBookAssetType().equalsIgnoreCase("audio"))) {
                    if (Utils.isOnline(mContext)) {
                        openBook();
                    } else {
                        Toast.makeText(mContext, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();

                    }
                }

                else if (!BaseActivity.isReaderOpen) {

                    if(mCurrBookSelected.getBookAssetType()!=null && mCurrBookSelected.getBookMode()!=null
                            && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())
                            && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
                        openBook();
                    }
                    else if (mCurrBookSelected.isBookDownloaded() && !GlobalDataManager.getInstance().isCurrentSelectedBookLaunched()) {
                        GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true);
                        // A downloaded book with a pending version update shows its preview
                        // instead of opening stale content.
                        if (!mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())) {
                            openBookPreview();
                        } else if (Utils.isOnline(MobilePreviewActivity.this)
                                && !mCurrBookSelected.getBookType().toString().equals("FIXED_EPUB_IMAGE")) {

                            // EPUB, audio and video fetch the last visited page. Other types fetch
                            // SCORM data instead.
                            if(Utils.isOnline(MobilePreviewActivity.this) && mCurrBookSelected.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString()) ||
                                    Utils.isOnline(MobilePreviewActivity.this) && mCurrBookSelected.getBookAssetType().equalsIgnoreCase(EBookType.AUDIO.toString()) ||
                                    Utils.isOnline(MobilePreviewActivity.this) && mCurrBookSelected.getBookAssetType().equalsIgnoreCase(EBookType.VIDEO.toString())){
                                getLastVistedPageFolioIdOnbooklaunch();
                            } else {
                                fetchScromData();
                            }
                            // Opening waits 700 ms so the fetch above has time to finish before
                            // the reader starts.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    openBook();
                                }
                            }, 700);
                        }
                        else
                            openBook();

                    } else if (mAdapter == null || (mAdapter.getCollection().size() != 1 || !((ThumbTuple) mAdapter.getCollection().get(0)).isDummy())) {
                        openBookPreview();
                    }

                }
                break;
        }
    }

    /**
     * Handles replies to the service calls started from this screen, dispatched by request type.
     */
    @Override
    public void requestCompleted(IServiceResponse response) {
        if (response != null) {
            if (response.getResponseRequestType() == Constants.SERVICETYPES.PAGETRACKINGREQUEST) {
                if (response.isSuccess()) {
                    PageTrackingServiceResponse bookResponse = (PageTrackingServiceResponse) response;
                    // Page tracking data that reached the server is removed locally so it is not
                    // sent again.
                    DBController.getInstance(MobilePreviewActivity.this).getManager().deletePageTrackingData(MobilePreviewActivity.this, UserController.getInstance(this).getUserVO().getUserID(), bookResponse.getBookID());
                }

            } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                RefreshUserTokenResponse tokenResponse = (RefreshUserTokenResponse) response;
                KitabooSDKModel.getInstance().setUserToken(tokenResponse.getUserVO().getToken());
                DBController.getInstance(MobilePreviewActivity.this).getManager().updateUserToken(tokenResponse.getUserVO());
                // Replays the call that failed on an expired token. A release uses vo, and the
                // platform "DEFAULT" is sent as "ANDROID".
                if (tokenResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST.toString())) {
                    callBookLicenceReleaseService(vo.getBookID(), (vo.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : vo.getBookType().toString()));
                } else if (tokenResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.DOWNLOADREQUEST.toString())) {
                    onBookClicked();
                }
            } else if (response.getResponseRequestType() == Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST) {
                if (response.isSuccess()) {
                    onDeleteClick(mCurrBookSelected);
                }
            } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_AS_FAVOURITE) && response.isSuccess()) {
                // The server confirmed the change, so the object, the icon, the global list and
                // the database are all updated to "1".
                mCurrBookSelected.setFavourite("1");
                mBookFavouriteIcon.setTypeface(customTypeFace);
                mBookFavouriteIcon.setAllCaps(false);
                if(getResources().getBoolean(R.bool.is_ACEP_client)){
                    mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
                    mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_favourite_icon_color));
                } else {
                    mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
                    // The talk-back text names the opposite action, since tapping again removes
                    // the favourite.
                    mBookFavouriteIcon.setContentDescription(mContext.
                            getString(R.string.bookshelf_delete_to_favourite_talk_back)
                            + "." + mTxtBookTitle.getText()+","+mTextBookType.getText());
                    mBookFavouriteIcon.setTextColor(Color.YELLOW);
                }
                GlobalDataManager.getInstance()
                        .updateFavorite(mContext, mCurrBookSelected, "1");
                DBController.getInstance(MobilePreviewActivity.this).getManager().updateBookAsFavourite(mCurrBookSelected.getBookID());
            } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.UNMARK_AS_FAVOURITE) && response.isSuccess()) {
                // The mirror of the mark branch, setting every copy of the state to "0".
                mCurrBookSelected.setFavourite("0");
                mBookFavouriteIcon.setTypeface(customTypeFace);
                mBookFavouriteIcon.setAllCaps(false);
                if(getResources().getBoolean(R.bool.is_ACEP_client)){
                    mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
                    mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_unfavourite_icon_color));
                } else {
                    mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT);
                    mBookFavouriteIcon.setContentDescription(mContext.
                            getString(R.string.bookshelf_add_to_favourite_talk_back)
                            + "." + mTxtBookTitle.getText()+","+mTextBookType.getText());
                    mBookFavouriteIcon.setTextColor(Color.WHITE);
                }
                GlobalDataManager.getInstance()
                        .updateFavorite(mContext, mCurrBookSelected, "0");
                DBController.getInstance(MobilePreviewActivity.this).getManager().updateBookAsUnFavourite(mCurrBookSelected.getBookID());
            } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                RefreshUserTokenResponse tokenResponse = (RefreshUserTokenResponse) response;
                KitabooSDKModel.getInstance().setUserToken(tokenResponse.getUserVO().getToken());
                DBController.getInstance(getBaseContext()).getManager().updateUserToken(tokenResponse.getUserVO());
            }
        }
    }

    /**
     * Only licence release errors are acted on here. All other failures pass without any message.
     */
    @Override
    public void requestErrorOccured(ServiceException serviceException) {
        if (serviceException != null) {
           if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST)) {
                    if (serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()) {
                        Map.Entry<String, Integer> entry = serviceException.getInvalidFields().entrySet().iterator().next();
                        // The same 103 handling as the release callback: log off if auto log-off
                        // is on, otherwise refresh the token and retry.
                        if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {
                            showSessionExpiredAlert();
                        } else {
                            if (entry.getValue() == 103 &&
                                    serviceException.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
                                KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), serviceException.getResponseRequestType().toString(), MobilePreviewActivity.this);
                            }
                            if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                DialogUtils.displayToast(this, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                            }
                        }
                    }
           }
        }
    }

    /**
     * Marks the session as expired. Pressing OK logs the user out by server ID and returns to the
     * launcher.
     */
    public void showSessionExpiredAlert() {
        GlobalDataManager.getInstance().setSessionExpired(true);
        DialogUtils.showOKAlert(new View(mContext), 1, mContext, getResources().getString(R.string.alert_title),
                getResources().getString(R.string.alert_session_expired), new OnDialogOkActionListner() {
                    @Override
                    public void onOKClick(View view) {
                        DBController.getInstance(mContext).getManager().logoutUserByID(UserController.getInstance(mContext).getUserVO().getUserServerID());
                        Utils.startLauncherActivity(mContext);
                    }
                });
    }
}
