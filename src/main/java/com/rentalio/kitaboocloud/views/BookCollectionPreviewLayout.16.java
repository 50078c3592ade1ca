package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.analytics.AnalyticsActivity;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryExpandableAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.dialogs.MoreInfoDialogFragment;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.circularprogress.CircularProgressButton;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Book collection preview panel. Handles the click handling for the preview's buttons (audio, close, open,
 * statistics, download and delete all, favourites), the permission check and delete prompt, the collection
 * licence release call, the touch handling that keeps parent lists from intercepting touches, and the
 * preview open and download callbacks.
 */
public class BookCollectionPreviewLayout extends FrameLayout implements DownloadPreviewListener, DownloadListener,
        OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener,
        View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner,
        AbsHListView.OnScrollListener {

    private boolean mIsAudioPlaying;

    private BookShelfActivity mKitabooCorporateListener;


    private Context mContext;

    private BookCollectionCategoryExpandableAdapter adapter;
    private MoreInfoDialogFragment dialog;

    private Button mTextDownLoadAllText;
    private MoreInfoDialogActionListener mListener;
    private Button mClose;
    private Button mPreviewClose;
    private Button mTextDeleteAllText;
    private CircularProgressButton mBtnOpenDownload;

    private boolean isThumbClick;
    private boolean isInnerViewClicked = false;

    private RelativeLayout mDownloadLayout;
    private TextView mAudioplay;
    private TextView mBtnopen;
    private TextView mBtnStatistics;
    private TextView btnColletionClose;
    private TextView mBtnArchive;
    private InnerBookCollectionAdapter mInnerBookCollectionAdapter;
    private static ArrayList<IBook> mBookCollectionArray;
    private static ArrayList<IBook> mCollectionArray = new ArrayList<>();
    /**
     * Shared by every instance: both lists are static, so a second preview sees the collection
     * built by the first.
     */
    private ImageView mStackImages;
    private IBook mCurrBookSelected;
    private IBook mOriginalCollectionBook;
    private TextView mBookFavouriteIcon;
    private IBook mRootBook;
    boolean isDownloadbtnClickable = true;


    private final BookShelfTabFragment mBookShelfFragmentListner;

    public interface MoreInfoDialogActionListener {
        void changeBookFavouriteState();

        void onMoreInfoDialogBookStatus();

        void onBookThumbnailClicked();

        void onBookOpen();

        void favouriteBookStatus(final String favouriteStatus);

        void searchMoreInfoDownloadIntrrupted(final IDownloadable book);

        void bookFromSearchMoreInfoDeleted();

        void downloadInBookshelfSearchCompleted(IBook mBook);


    }


    @Override
    public void onClick(View view) {
        // Toggles the preview audio, then saves the new state to the server as a string
        // ("true"/"false") under userSyncSettings. The flag is updated before the JSON is built,
        // so the saved value is the state after the tap.
        if (view == mAudioplay) {
            TextView fontTypeTextView = (TextView) view;
            if (mIsAudioPlaying) {
                fontTypeTextView.setText(CustomPlayerUIConstants.SOUND_OFF);
                PlayOrPauseAudio(false);
                mIsAudioPlaying = false;
            } else {
                fontTypeTextView.setText(CustomPlayerUIConstants.SOUND_ON);
                PlayOrPauseAudio(true);
                mIsAudioPlaying = true;
            }
            JSONObject jsonObject = new JSONObject();
            JSONObject userObject = new JSONObject();
            try {
                userObject.put("audioMute", mIsAudioPlaying + "");
                jsonObject.put("userSyncSettings", userObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            KitabooServiceAPI.getObject()
                    .getServiceAdapter()
                    .saveUserSettings(UserController.getInstance(mContext)
                            .getUserVO().getToken(), jsonObject.toString(), mIsAudioPlaying, this);
        } else if (view == mPreviewClose) {
            if (mIsAudioPlaying)
                PlayOrPauseAudio(false);
            if (dialog != null)
                dialog.dismiss();
        } else if (view == mStackImages) {
                  // Opens only content that can play now: a downloaded book, or a video or audio
                  // asset in Online mode. Both asset type and mode are null-checked first. The
                  // asset-type check against EBookType.VIDEO is case-sensitive, while the audio
                  // check ignores case.
                  if(mCurrBookSelected.isBookDownloaded() || (mCurrBookSelected.getBookAssetType()!=null&& mCurrBookSelected.getBookMode()!=null &&
                          (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) || mCurrBookSelected.getBookAssetType().equalsIgnoreCase("audio")) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online"))) {
                      openBook();
                      if (mIsAudioPlaying)
                          PlayOrPauseAudio(false);
                  }

        } else if (getResources().getBoolean(R.bool.is_ltpm_client) && (view == mDownloadLayout || view == mBtnArchive)) {
            // Can never be true inside this branch, since the outer test already requires
            // is_ltpm_client.
            if (!getResources().getBoolean(R.bool.is_ltpm_client) && !GlobalDataManager.getInstance().isSearchItemClicked()) {
                adapter.mSelBook = mCurrBookSelected;
            }
            // The button is disabled while the tap is handled and re-enabled at the end. Work
            // posted with the delay runs after it is re-enabled.
            isDownloadbtnClickable = false;
            mBtnOpenDownload.setEnabled(false);
            if (!BaseActivity.isReaderOpen) {

                if(mCurrBookSelected.getBookAssetType()!=null && mCurrBookSelected.getBookMode()!=null
                        && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
                    openBook();
                }else if(mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())
                        && mCurrBookSelected.isBookDownloaded()) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    openBook();
                } else if (GlobalDataManager.getInstance().isLtifirstlaunch()){
                    // On the first LTI launch the open/download is deferred by 3000 ms, and the
                    // flag is cleared only after that runs, so a second tap in that window
                    // schedules another call.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            onBookClicked();
                            GlobalDataManager.getInstance().setLtifirstlaunch(false);

                        }
                    }, 3000);

                }else{
                    onBookClicked();
                }
            }
            isDownloadbtnClickable = true;
            mBtnOpenDownload.setEnabled(true);
        } else if (view == mBtnStatistics) {
            // For ACEP clients this button opens a downloaded book that has not already been
            // launched instead of showing statistics.
            if(getResources().getBoolean(R.bool.is_ACEP_client)){
                if(mCurrBookSelected.isBookDownloaded()){
                    if(!(GlobalDataManager.getInstance().isCurrentSelectedBookLaunched())){
                        openBook();
                    }
                }
            } else {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (Utils.isOnline(mContext)) {
                    Intent intent = new Intent(getContext(), AnalyticsActivity.class);
                    intent.putExtra("BookID", mCurrBookSelected.getBookID());
                    intent.putExtra("BookIsbn", mCurrBookSelected.getBookISBN());
                    intent.putExtra("BookName", mCurrBookSelected.getBookTitle());
                    intent.putExtra("BookThumbUrl", mCurrBookSelected.getThumbURI());
                    intent.putExtra("book_type", mCurrBookSelected.getBookType() == null ? "DEFAULT" : mCurrBookSelected.getBookType().toString());
                    intent.putExtra("asset_type", mCurrBookSelected.getBookAssetType() != null ? mCurrBookSelected.getBookAssetType() : "DEFAULT");
                    intent.putExtra("author_name", mCurrBookSelected.getAuthorName());
                    // Uses the first class in the book's class list, so the list must not be
                    // empty.
                    intent.putExtra("classID", ((IClass) mCurrBookSelected.getClassList().get(0)).getID());
                    if(mCurrBookSelected.getBookAssetType()!=null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                        intent.putExtra("isVideo", true);
                    }
                    getContext().startActivity(intent);
                } else {
                    DialogUtils.showOKAlert(mBtnOpenDownload, 1, mKitabooCorporateListener, getResources().getString(R.string.alert_title),
                            getResources().getString(R.string.no_internet), mKitabooCorporateListener);
                }

            }

        } else if (getResources().getBoolean(R.bool.is_ltpm_client) && view == mBtnopen) {
            performBtnClickFromMoreInfoDialogWhileSearch();
        } else if (view == mClose) {

            // -1 clears the stored thumbnail, group and selected-book positions before the shelf
            // adapters refresh.
            GlobalBookPositionManager.getInstance().setLastThumbnailClickPosition(-1);
            GlobalBookPositionManager.getInstance().setLastThumbnailGroupClickPosition(-1);
            GlobalDataManager.getInstance().setIsBookClicked(true);
            GlobalBookPositionManager
                    .getInstance().setLastSelectedBookPosition(-1);
            isInnerViewClicked = false;
            Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", isInnerViewClicked);
            mBookShelfFragmentListner.refreshAdapters();
        } else if (view == btnColletionClose) {
            GlobalBookPositionManager
                    .getInstance().setLastSelectedBookPosition(-1);
            GlobalBookPositionManager.getInstance().setLastThumbnailGroupClickPosition(-1);
            GlobalBookPositionManager.getInstance().setLastThumbnailClickPosition(-1);

            GlobalDataManager.getInstance().setCollectionOpen(false);
            isInnerViewClicked = false;
            Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", isInnerViewClicked);
            mBookShelfFragmentListner.refreshAdapters();

        } else if (view == mTextDownLoadAllText) {
            if (Utils.isOnline(mContext)) {
                GlobalDataManager.getInstance().setDownloadAllClicked(true);
                // Marks this collection by its book id as download-all, then disables the
                // download-all link.
                GlobalDataManager.getInstance().isDownloadAllCollection().put(mCurrBookSelected.getBookID() + "", true);
                try {
                    mBookCollectionArray = new ArrayList<>();
                    mTextDownLoadAllText.setClickable(false);
                    mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
                    boolean isDownloadAll = false;
                    // Delete-all becomes available if at least one book in the collection is
                    // already downloaded; otherwise it is greyed out.
                    for (IBook book : mCollectionArray) {
                        if (book.isBookDownloaded()) {
                            mTextDeleteAllText.setClickable(true);
                            mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                            isDownloadAll = true;
                            break;
                        }
                    }

                    if (!isDownloadAll) {
                        mTextDeleteAllText.setClickable(false);
                        mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
                    }
                    // Checked only after the loop above has already walked the list, so a null
                    // list would have thrown first and been caught below.
                    if (mCollectionArray != null) {
                        startDownloadOfAllCollectionBooksWithinPagination(mCollectionArray);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else {
                DialogUtils.showOKAlert(mBtnOpenDownload, 1, mKitabooCorporateListener, getResources().getString(R.string.alert_title),
                        getResources().getString(R.string.no_internet), mKitabooCorporateListener);
            }

        } else if (view == mTextDeleteAllText) {
            if (DownloadController.getInstance(mContext).getDownloadManager().isRunning()) {
                // While a download is running, the warning is shown even offline; the online check
                // applies only when nothing is downloading.
                DialogUtils.showYesNoAlert(new View(mContext), mContext, getResources().getString(R.string.delete_all), getResources().getString(R.string.delete_all_message_while_download_all), new OnDialogYesNoActionListner() {

                    @Override
                    public void onPostiveClick(Object object) {
                        deleteAllOnPositiveButtonClicked();
                    }

                    @Override
                    public void onNegativeClick(Object object) {

                    }
                });
            } else {
                if (Utils.isOnline(mContext)) {
                    DialogUtils.showYesNoAlert(new View(mContext), mContext, getResources().getString(R.string.delete_all_books), getResources().getString(R.string.delete_conformation), new OnDialogYesNoActionListner() {

                        @Override
                        public void onPostiveClick(Object object) {
                            deleteAllOnPositiveButtonClicked();

                        }

                        @Override
                        public void onNegativeClick(Object object) {


                        }
                    });
                } else {
                    DialogUtils.showOKAlert(mBtnOpenDownload, 1, mContext, getResources().getString(R.string.alert_title),
                            getResources().getString(R.string.no_internet), this);

                }

            }
        } else if (view.getId() == R.id.book_heighlight_icon || view.getId() == R.id.book_heighlight_icon_acep
                || view.getId() == R.id.favourite_text) {
            if (Utils.isOnline(mContext)) {
                // Refreshes the eBook id from the local database and copies it into the global
                // category list before the favourite call.
                mCurrBookSelected.setEbookID(DBController.getInstance(mContext).getManager().getEBookIdForBook(mCurrBookSelected.getBookID()));
                updateEbookIdInGlobalCategoryList();
                // Disabled until the server responds, so repeated taps cannot send overlapping
                // mark/unmark calls.
                mBookFavouriteIcon.setClickable(false);
                // Mark as favourite only when neither the book nor the local database says it already is one
                if (!mCurrBookSelected.isFavourite().equalsIgnoreCase("1")
                        && !mCurrBookSelected.isFavourite().equalsIgnoreCase("true")
                        && DBController.getInstance(getContext()).getManager().getBookFavouriteState(mCurrBookSelected.getBookID()) == 0) {
                    KitabooServiceAPI.getObject().getServiceAdapter()
                            .markFavouriteBookslist(UserController.getInstance(getContext()).getUserVO().getToken(),
                                    mCurrBookSelected.getBookID(), this);
                } else {
                    KitabooServiceAPI.getObject().getServiceAdapter()
                            .unMarkFavouriteBooklist(mCurrBookSelected.getBookID(),
                                    UserController.getInstance(getContext()).getUserVO().getToken(), this);
                }
            } else {
                // 0 and 17 are passed through to the toast helper unchanged.
                DialogUtils.displayToast(getContext(), getResources().getString(R.string.network_not_available_msg), 0, 17);
            }
        } else if (view == mBtnOpenDownload) {
            if (Utils.isOnline(mContext)) {
                mBtnArchive.setText(getResources().getString(R.string.preview_downloading_button));
            }
            if (!GlobalDataManager.getInstance().isSearchItemClicked()) {
                adapter.mSelBook = mCurrBookSelected;
            }
            isDownloadbtnClickable = false;
            mBtnOpenDownload.setEnabled(false);
            // Only a thumbnail tap on an online video or audio asset that is not downloaded
            // streams it directly; isThumbClick is cleared so the next tap takes the normal path.
            if (isThumbClick && Utils.isOnline(mContext) && !mCurrBookSelected.isBookDownloaded() && (mCurrBookSelected.getBookAssetType()!=null &&
                    (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("video") || mCurrBookSelected.getBookAssetType().equalsIgnoreCase("audio")))) {
                isThumbClick = false;
                openBook();
            } else if (!BaseActivity.isReaderOpen) {

                if(mCurrBookSelected.getBookAssetType()!=null && mCurrBookSelected.getBookMode()!=null
                        && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
                    openBook();
                }else {
                    if (mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())
                            && mCurrBookSelected.isBookDownloaded()) {
                        // Downloaded htmlwrap assets open through the HTML path; every other
                        // current downloaded book uses the regular reader. The asset type must be
                        // non-null here.
                        if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("htmlwrap")) {
                            openHtmlBook(mCurrBookSelected);
                        } else {
                            openBook();
                        }
                    } else if (GlobalDataManager.getInstance().isLtifirstlaunch()) {
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                onBookClicked();
                                GlobalDataManager.getInstance().setLtifirstlaunch(false);

                            }
                        }, 3000);

                    } else {
                        onBookClicked();
                    }
                }
            }
            isDownloadbtnClickable = true;
            mBtnOpenDownload.setEnabled(true);
        } else if (view == mBtnArchive) {
            // During search, the archive button runs the delete-or-download logic; otherwise it
            // dismisses the dialog and reports back to the listener.
            if (GlobalDataManager.getInstance().isSearchItemClicked()) {
                performBtnClickFromMoreInfoDialogWhileSearch();
            } else {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (mListener != null) {
                    mListener.onMoreInfoDialogBookStatus();
                }
            }
        }
    }


    /**
     * A downloaded book that is not prepacked goes to a delete prompt, but only once storage
     * access is granted; a book that is not downloaded goes through the open/download button's own
     * click path. A downloaded prepacked book does nothing here.
     */
    private void performBtnClickFromMoreInfoDialogWhileSearch() {
        if (mCurrBookSelected.isBookDownloaded()) {
            if (!mCurrBookSelected.IsPrepackedBook()) {
                // Both the older storage permission and the API 33 one are checked; the request is
                // sent only when neither is granted. The request always asks for the older set,
                // with request code 3, which the activity's result callback has to match.
                if (ContextCompat.checkSelfPermission(mContext,
                        Constants.PERMISSIONS_STORAGE[1]) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(mContext,
                        Constants.PERMISSIONS_STORAGE_API33[1]) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat
                            .requestPermissions(
                                    mKitabooCorporateListener,
                                    Constants.PERMISSIONS_STORAGE,
                                    3);
                } else {
                    String title = getContext().getResources().getString(R.string.al_book_delete_title);
                    String message = getResources().getString(R.string.alert_book_delete);
                    // Video assets get their own delete title and message; every other asset type
                    // uses the book wording.
                    if(mCurrBookSelected.getBookAssetType()!=null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())){
                        title = getResources().getString(R.string.al_video_delete_title);
                        message = getResources().getString(R.string.alert_video_delete);
                    }
                    // The book is passed as the dialog's payload, and this class handles the
                    // yes/no answer.
                    DialogUtils.showYesNoAlert(mCurrBookSelected, mContext, title, message, this);
                }
            }
        } else {
            mBtnOpenDownload.callOnClick();
        }
    }


    /**
     * The result comes back through this class as IServiceResponseListener.
     */
    private void callCollectionLicenceReleaseService(long mId) {
        KitabooServiceAPI.getObject()
                .getServiceAdapter()
                .CollectionLicenceRelease(UserController.getInstance(mContext)
                        .getUserVO().getToken(), mId, this);
    }


    public void setRootBook(IBook mBook) {
        this.mRootBook = mBook;

    }



    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event unconsumed, so the touched view still gets its normal
        // click and scroll handling after the parents are blocked.
        requestDisallowParentInterceptTouchEvent(v, true);
        return false;
    }

    /**
     * Walks every ancestor up to the first non-View parent, not just the direct one, because the
     * horizontal list may sit several levels above the touched view. Only HListView and TextView
     * ancestors are told to stop intercepting.
     */
    private void requestDisallowParentInterceptTouchEvent(View mView, Boolean mIntercept) {
        while (mView.getParent() != null && mView.getParent() instanceof View) {
            if (mView.getParent() instanceof HListView || mView.getParent() instanceof TextView) {
                mView.getParent().requestDisallowInterceptTouchEvent(mIntercept);
            }
            mView = (View) mView.getParent();
        }
    }

    /**
     * Runs when a book inside an open collection is picked. The inner-view flag is persisted first
     * so the shelf keeps the collection expanded on refresh, then the collection's root book is
     * restored on the activity before the picked book becomes the inner selection.
     */
    public void initiatePreviewOpen(int selectedPosition) {
        isInnerViewClicked = true;
        Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", isInnerViewClicked);
        if (mOriginalCollectionBook != null)
            mKitabooCorporateListener.setRootBook(mOriginalCollectionBook);

        // selectedPosition must be a valid index into the inner adapter's items.
        IBook mCurrBookCollectionBook = mInnerBookCollectionAdapter.getItem(selectedPosition);
        selectBookForInfo(mCurrBookCollectionBook);
        mKitabooCorporateListener.setInnerBook(mCurrBookCollectionBook);
        mInnerBookCollectionAdapter.setSelectedItem(mCurrBookCollectionBook);
    }



    @Override
    public void downloadCompleted(IDownloadable downloadable, boolean success, final IBook book) {
        // The download-all label is refreshed before the next queued book starts, and the activity
        // is told last.
        updateDownloadAllTxt();
        downloadNextBook();
        mKitabooCorporateListener.downloadCompleted(downloadable, success, book);
    }



    @Override
    public void downloadIntrrupted(IDownloadable downloadable) {
        // An interrupted download still moves the queue on, so one failure does not stop the
        // remaining collection downloads.
        downloadNextBook();
        mKitabooCorporateListener.downloadIntrrupted(downloadable);

    }
}
