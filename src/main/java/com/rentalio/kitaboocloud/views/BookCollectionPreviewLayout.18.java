package com.rentalio.kitaboocloud.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;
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
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.model.ThumbTuple;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.circularprogress.CircularProgressButton;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.kitaboo.response.SaveUserSettingResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import java.util.ArrayList;
import java.util.Map;

/**
 * Preview layout for a book collection on the bookshelf: handles downloads, opening and previewing
 * books, favourites, deletion of collection books, and session handling for service responses.
 */
public class BookCollectionPreviewLayout extends FrameLayout implements DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner, AbsHListView.OnScrollListener {
    /**
     * Static, so every instance of this layout shares one collection list. Clearing or replacing
     * it affects all of them.
     */
    private static ArrayList<IBook> mCollectionArray = new ArrayList<IBook>();
    private final BookShelfTabFragment mBookShelfFragmentListner;
    boolean isDownloadbtnClickable = true;
    private Typeface customTypeFace;
    private Button mTextDownLoadAllText, mTextDeleteAllText;
    private boolean isInnerViewClicked = false;
    private boolean startDownload = false;
    private StackAdapter mAdapter;
    private Context mContext;
    private ProgressDialog mDialog, mDialogDelete;
    private BookShelfActivity mKitabooCorporateListener;
    private BookShelfViewHelper mShelfmodel;
    private MoreInfoDialogActionListener mListener;
    private int mSelectedPos;
    private TextView mTxtBookTitle, mTxtBookType, mBookFavouriteIcon;
    private TextView mDownloadprogressbaritem, mBtnStatistics, mBtnArchive;
    private TextView mBtnopen;
    private CircularProgressButton mBtnOpenDownload;
    private IBook vo;
    private IBook mCurrBookSelected;
    private MobileCircularProgressButton mCircularProgress;

    @Override
    public void onDeleteFinish(IBook vo) {
        // LTPM clients show the text progress item instead of the open button and the circular
        // progress.
        if (getResources().getBoolean(R.bool.is_ltpm_client)) {
            mBtnopen.setVisibility(GONE);
            mDownloadprogressbaritem.setVisibility(VISIBLE);
            mCircularProgress.setVisibility(GONE);
        }

        if (mDialog != null) {
            mDialog.dismiss();
            mBtnOpenDownload.setClickable(true);
        }
        // If store book deleted then we need to set the mBtnOpenDownload icon as download.
        mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);

        mBtnArchive.setText(getResources().getString(R.string.preview_download_button));

        // Delete-all is active when at least one book in the collection is downloaded. With an
        // empty collection it stays inactive.
        boolean isDeleteAllActive = false;
        for (IBook book : mCollectionArray) {
            if (book.isBookDownloaded()) {
                isDeleteAllActive = true;
                break;
            }
        }
        if (!isDeleteAllActive) {
            mTextDeleteAllText.requestFocus();
            mTextDeleteAllText.invalidate();
            mTextDeleteAllText.setClickable(false);
            // The "activated" link colour marks the button as inactive here, and the "download"
            // colour marks it as clickable.
            mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
        } else {
            mTextDeleteAllText.setClickable(true);
            mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));

        }
        // The category adapter is refreshed only when the delete did not start from the inner
        // view.
        if (!isInnerViewClicked) {
            mKitabooCorporateListener.notifyCategoryExpandableAdapter();
        }
        //set download all button
        {
            // Download-all is active when at least one book is not downloaded.
            boolean isDownloadAllActive = false;
            for (IBook book : mCollectionArray) {
                if (!book.isBookDownloaded()) {
                    isDownloadAllActive = true;
                    break;
                }
            }
            if (!isDownloadAllActive) {
                mTextDownLoadAllText.setClickable(false);
                mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
            } else {
                mTextDownLoadAllText.setClickable(true);
                mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));

            }

        }
        // startDownload is a pending request. When a delete finishes, the book is opened or
        // downloaded again and the flag is cleared so this happens only once.
        if (startDownload) {
            openOrDownload();
            startDownload = false;
        }
    }

    /**
     * While this runs, the open/download button is disabled, and it is re-enabled afterwards.
     * Nothing happens while the reader is already open.
     */
    private void openOrDownload() {
        isDownloadbtnClickable = false;
        mBtnOpenDownload.setEnabled(false);
        if (!BaseActivity.isReaderOpen) {
            // A video in Online mode is opened directly without downloading. The null checks guard
            // both getters before equals is called.
            if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
                openBook();
            } else {
                // When the previous and updated versions differ, the book goes through
                // onBookClicked (the download path) even if it is already downloaded. A null
                // previous version would throw here.
                if (mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())) {
                    if (mCurrBookSelected.isBookDownloaded()) {
                        openBook();
                    } else {
                        onBookClicked();
                    }
                } else {
                    onBookClicked();
                }
            }
        }
        isDownloadbtnClickable = true;
        mBtnOpenDownload.setEnabled(true);
    }

    private void callBookLicenceReleaseService(long bookId, String uuID) {

        ServiceHandler serviceHandler = new ServiceHandler(mContext, mContext.getResources().getString(R.string.clientid));
        serviceHandler.BookLicenceRelease(UserController.getInstance(mContext).getUserVO().getToken(), bookId, uuID, new com.rentalio.service.Interface.IServiceResponseListener() {
            @Override
            public void requestCompleted(com.rentalio.service.Interface.IServiceResponse objServiceResponse) {
                callBookLicenceReleaseService(vo.getBookID(), vo.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : vo.getBookType().toString());
            }

            @Override
            public void requestErrorOccured(com.rentalio.service.exception.ServiceException exObj) {
                // On failure the delete dialog is cancelled and the delete-all error toast is
                // shown.
                if (mDialog != null) {
                    mDialog.cancel();
                }
                DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.delete_all_error), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        });
    }

    private void openBookPreview() {
        // A preview opens only when the book has a non-empty preview URI and the adapter exists.
        if (mCurrBookSelected.getPreviewUri() != null && !mCurrBookSelected.getPreviewUri().isEmpty()) {
            if (mAdapter != null) {
                // A single dummy entry means there are no real thumbnails, so no preview is
                // opened.
                if (mAdapter.getCollection().size() == 1 && mAdapter.getCollection().get(0).isDummy())
                    return;
                // The reader-open flag is set before the activity starts, so openOrDownload
                // ignores further taps.
                BaseActivity.isReaderOpen = true;
                Intent intent = new Intent(getContext(), LinkSlideShowActivity.class);
                // The image list follows the adapter order, so mSelectedPos must index into that
                // same order.
                String[] imageList = new String[mAdapter.getCollection().size()];
                for (int i = 0; i < mAdapter.getCollection().size(); i++) {
                    ThumbTuple tuple = mAdapter.getCollection().get(i);
                    imageList[i] = tuple.getHighResThumb();
                }

                intent.putExtra("position", mSelectedPos);
                intent.putExtra("imagelist", imageList);
                intent.putExtra("isFullUrl", true);
                intent.putExtra("isPreviewPages", true);
                getContext().startActivity(intent);
            }
        }
    }

    @Override
    public void requestCompleted(IServiceResponse objServiceResponse) {
        // After a token refresh, the new token is stored in the SDK model and in the database
        // first. Then the request named by the callback type is run again.
        if (objServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
            RefreshUserTokenResponse response = (RefreshUserTokenResponse) objServiceResponse;
            KitabooSDKModel.getInstance().setUserToken(response.getUserVO().getToken());
            DBController.getInstance(mContext).getManager().updateUserToken(response.getUserVO());
            if (response.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.DOWNLOADREQUEST.toString())) {
                onBookClicked();
            } else if (response.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.MARK_COLLECTION_RELEASE_REQUEST.toString())) {
                try {
                    onDeleteCollectionBooks();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (response.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST.toString())) {
                // A book type of DEFAULT is sent to the release service as "ANDROID". Every other
                // type is sent by its own name.
                callBookLicenceReleaseService(vo.getBookID(), vo.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : vo.getBookType().toString());

                if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                    mBtnStatistics.setVisibility(GONE);
                }
            } else if (response.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.DOWNLOAD_ALL_BOOKS_REQUEST.toString())) {
                // Replaying the click re-enters the normal download-all path with the refreshed
                // token.
                mTextDownLoadAllText.callOnClick();
            } else if (response.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.DELETE_ALL_BOOKS_REQUEST.toString())) {
                mTextDeleteAllText.callOnClick();
            }
        } else if (objServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_COLLECTION_RELEASE_REQUEST)) {
            try {
                onDeleteCollectionBooks();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (objServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.SAVE_USER_SETTING)) {
            // The stored session value is the inverse of audio mode: audio mode true stores false.
            boolean issessionValue;
            long userId;
            SaveUserSettingResponse response = (SaveUserSettingResponse) objServiceResponse;
            if (response.isSuccess()) {
                userId = UserController.getInstance(mContext).getUserVO().getUserID();
                if (response.isAudioMode()) {
                    issessionValue = false;
                } else {
                    issessionValue = true;
                }
                DBController.getInstance(mContext).getManager().updateUserSetting(userId, issessionValue);
            }

        } else if (objServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_AS_FAVOURITE) && objServiceResponse.isSuccess()) {
            mBookFavouriteIcon.setClickable(true);
            mCurrBookSelected.setFavourite("1");
            mBookFavouriteIcon.setTypeface(customTypeFace);
            mBookFavouriteIcon.setAllCaps(false);
            if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
                mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_favourite_icon_color));
            } else {
                mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
                mBookFavouriteIcon.setContentDescription(mContext.getString(R.string.bookshelf_delete_to_favourite_talk_back) + "." + mTxtBookTitle.getText() + "," + mTxtBookType.getText());
                mBookFavouriteIcon.setTextColor(Color.YELLOW);
            }
            mListener.favouriteBookStatus("1");
            GlobalDataManager.getInstance().updateFavorite(mContext, mCurrBookSelected, "1");
            DBController.getInstance(getContext()).getManager().updateBookAsFavourite(mCurrBookSelected.getBookID());
            mListener.changeBookFavouriteState();
        } else if (objServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.UNMARK_AS_FAVOURITE) && objServiceResponse.isSuccess()) {
            mBookFavouriteIcon.setClickable(true);
            mCurrBookSelected.setFavourite("0");
            mBookFavouriteIcon.setTypeface(customTypeFace);
            mBookFavouriteIcon.setAllCaps(false);
            if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
                mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_unfavourite_icon_color));
            } else {
                mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT);
                mBookFavouriteIcon.setContentDescription(mContext.getString(R.string.bookshelf_add_to_favourite_talk_back) + "." + mTxtBookTitle.getText() + "," + mTxtBookType.getText());
                mBookFavouriteIcon.setTextColor(Color.WHITE);
            }
            GlobalDataManager.getInstance().updateFavorite(mContext, mCurrBookSelected, "0");
            DBController.getInstance(getContext()).getManager().updateBookAsUnFavourite(mCurrBookSelected.getBookID());
            mBookShelfFragmentListner.refreshAdapters();
            mListener.favouriteBookStatus("0");
            mListener.changeBookFavouriteState();
        } else {
            // Any other successful response type is treated as confirmation to delete the selected
            // book.
            if (objServiceResponse.isSuccess()) {
                onDeleteClick(mCurrBookSelected);
            }
        }

    }

    private void onDeleteCollectionBooks() {
        for (IBook book : mCollectionArray) {
            if (book.isBookDownloaded()) {
                UserBookVO vo = (UserBookVO) book;
                // A mapping count of 0 or 1 means no other category refers to the book. Only then
                // is it removed from its category. Otherwise only the UI is refreshed through
                // onDeleteFinish.
                boolean isBaseBook = DBController.getInstance(getContext()).getManager().getBookMapingCount(vo.getBookID()) <= 1;
                // After a delete the last visited page is reset to page 1, so reopening starts
                // from the beginning. The user and book ids are cast to int and lose their upper
                // bits above Integer.MAX_VALUE.
                int firstPageId = 1;
                DBController.getInstance(getContext()).getManager().setLastVisitedPageID(firstPageId, (int) UserController.getInstance(getContext()).getUserVO().getUserID(), (int) vo.getBookID());
                DBController.getInstance(getContext()).getManager().setBookDownloaded(vo.getBookID(), UserController.getInstance(getContext()).getUserVO().getUserID(), false);
                vo.setBookDownloaded(false);
                vo.setisBookDownloading(false);
                vo.setCurrentState(BookState.NOT_STARTED);
                vo.setPhysicalPackageAvailable(false);

                DBController.getInstance(getContext()).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(getContext()).getUserVO().getUserID(), vo.getBookID());
                if (isBaseBook) {
                    mShelfmodel.deleteBookFromCategory(vo, this);
                } else {
                    onDeleteFinish(vo);
                }
                // This runs once for every downloaded book in the loop, not once per collection.
                mKitabooCorporateListener.setDeletedCollectionBook(mCollectionArray, true);
                mKitabooCorporateListener.bookDeleted();
            }
        }

        // The delete dialog is closed only after every downloaded book in the collection has been
        // processed.
        if (mDialogDelete != null) {
            mDialogDelete.cancel();
            mDialogDelete.dismiss();
        }
    }

    @Override
    public void requestErrorOccured(ServiceException exObj) {
        if (exObj != null)
            if (exObj.getInvalidFields() != null && !exObj.getInvalidFields().isEmpty()) {
                // Only the first invalid-field entry is inspected. Any further error codes in the
                // map are ignored.
                Map.Entry<String, Integer> entry = exObj.getInvalidFields().entrySet().iterator().next();


                // With auto log-off enabled, code 103 ends the session through the alert instead
                // of refreshing the token.
                if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {
                    showSessionExpiredAlert();

                } else if (entry.getValue() == 103 && (exObj.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                    KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), exObj.getResponseRequestType().toString(), BookCollectionPreviewLayout.this);
                } else if (exObj.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                    DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                } else if (exObj.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST)) {
                    if (mDialog != null) {
                        mDialog.cancel();
                    }
                    DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.delete_all_error), Toast.LENGTH_SHORT, Gravity.CENTER);

                } else if (exObj.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_COLLECTION_RELEASE_REQUEST)) {
                    if (mDialogDelete != null) {
                        mDialogDelete.cancel();
                    }
                    DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.delete_all_error), Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            }
    }

    public void showSessionExpiredAlert() {
        // Pressing OK logs the user out by server id, returns to the launcher, and clears the
        // web-view token flag.
        DialogUtils.showOKAlert((new View(mContext)), 1, mContext, getResources().getString(R.string.alert_title), getResources().getString(R.string.alert_session_expired), new OnDialogOkActionListner() {

            @Override
            public void onOKClick(View mView) {
                DBController.getInstance(mContext).getManager().logoutUserByID(UserController.getInstance(mContext).getUserVO().getUserServerID());
                Utils.startLauncherActivity(mContext);
                GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);
            }
        });
    }

    public void setFileSizeVisibility(String size) {
        mCurrBookSelected.setBookFileSize(size);
    }

    public void checkBlowfishTextInSearchTable() {
        DBController.getInstance(mContext).getManager().getSearchBlowfistText();
    }

    /**
     * The book is selected first so that the simulated button click acts on it. Download-all is
     * then re-evaluated.
     */
    public void initiateDownload(UserBookVO vo, int sharedElementImageId) {
        selectBookForInfo(vo);
        mBtnOpenDownload.callOnClick();
        checkForDownLoadAll();

    }

    /**
     * The book is opened directly, with no version or download check.
     */
    public void openBookFromJumpToBook(UserBookVO vo) {
        selectBookForInfo(vo);
        openBook();
    }

    /**
     * This can only enable download-all. It never disables the button, and it does nothing for an
     * empty or null list.
     */
    private void checkForDownLoadAll() {
        if (mCollectionArray != null && mCollectionArray.size() > 0) {
            boolean isDownloadAllActive = false;
            for (IBook book : mCollectionArray) {
                if (!book.isBookDownloaded()) {
                    isDownloadAllActive = true;
                    break;
                }
            }
            if (isDownloadAllActive) {
                if (mTextDownLoadAllText != null) {
                    mTextDownLoadAllText.setClickable(true);
                    mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                }
            }

        }
    }

    /**
     * This only enables delete-all, and only when the cover image was clicked.
     */
    public void bookDownloadedInColl(boolean coverImageClicked) {
        if (coverImageClicked) {
            mTextDeleteAllText.setClickable(true);
            mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
        }
    }

}
