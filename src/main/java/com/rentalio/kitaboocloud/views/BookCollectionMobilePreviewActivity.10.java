package com.rentalio.kitaboocloud.views;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.analytics.AnalyticsActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.download.DownloadReceiver;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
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
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Collection preview screen: shows the books of one collection and handles open, download,
 * download-all, delete, delete-all, favourite and analytics actions for the selected book.
 */
public class BookCollectionMobilePreviewActivity extends AppCompatActivity implements
        DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner,
        BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener,
        View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        OnDialogOkActionListner, TextView.OnEditorActionListener, View.OnFocusChangeListener,
        DrawableClickListener, AbsHListView.OnScrollListener, DownloadReceiver.DownloadStateListenerForBooksWithSameEBookId {

    private static ArrayList<IBook> mCollectionArray = new ArrayList<>();
    private Context mContext;
    private TextView mdownloadAll;
    private TextView mdeleteAll;
    private static ArrayList<IBook> mBookCollectionArray;
    PopupWindow popupwindow_obj;
    private Button mBack;
    private Button mClose;
    private Button btnColletionClose;
    private IBook mRootBook;
    private IBook mCurrBookCollectionBook;
    private IBook mCurrBookSelected;
    private TextView mMoreOption;
    private RelativeLayout mDownloadBookcontainer;
    private BookshelfEditSerach mSearchBox;
    private TextView mBackToshelf;
    private TextView mBtnBookStatus;
    private CircularProgressButton mBtnOpenDownload;
    boolean isDownloadbtnClickable = true;
    private ProgressDialog mDialogDelete;
    private boolean isInnerViewClicked = false;


    @Override
    public void onClick(View v) {

        String buttonText = mBtnBookStatus.getText().toString();

        if (v == mSearchBox) {
            showKeyboard(mSearchBox);
            mSearchBox.setFocusable(true);
            mSearchBox.requestFocusFromTouch();
        } else if (v == mMoreOption) {
            getResources().getDisplayMetrics();
            String languageLocale = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "");
            // Right-to-left locales (Arabic, Hebrew, or stored locale ur, dr, fa) anchor the menu
            // popup at the top start corner instead of the top end, at a 40 px offset each way.
            if (com.rentalio.kitaboo.constants.utils.Utils.isArabicLanguage(mContext) || com.rentalio.kitaboo.constants.utils.Utils.isHebrewLanguage(mContext) ||
                    languageLocale.equalsIgnoreCase("ur") || languageLocale.equalsIgnoreCase("dr") || languageLocale.equalsIgnoreCase("fa")) {
                popupwindow_obj.showAtLocation(v, Gravity.TOP | Gravity.START, 40, 40);
            } else {
                popupwindow_obj.showAtLocation(v, Gravity.TOP | Gravity.END, 40, 40);
            }
        } else if (v == mBackToshelf) {
            onBackPressed();
        }
        // The status button text decides the action: when it reads the archive label, the
        // container deletes (handled further down); for any other label it opens or downloads.
        if (v == mDownloadBookcontainer && !buttonText.equalsIgnoreCase(getResources().getString(R.string.preview_archive_button))) {
            // Clicks are disabled while the open or download decision runs, then enabled again
            // below. The work inside is synchronous, so the block guards only against re-entry
            // during this call.
            isDownloadbtnClickable = false;
            mDownloadBookcontainer.setEnabled(false);
            // Nothing is opened or queued while a reader is already showing. The re-enable and
            // cleanup steps below still run.
            if (!BaseActivity.isReaderOpen) {
                // Online video needs no local copy, so it opens directly whatever its download
                // state.
                if (mCurrBookSelected.getBookAssetType() != null
                        && mCurrBookSelected.getBookMode() != null
                        && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())
                        && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
                    openBook();
                } else if (mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion()) &&
                        mCurrBookSelected.isBookDownloaded()) {
                    openBook();
                } else {
                    onBookClicked();
                }
            }
            isDownloadbtnClickable = true;
            mDownloadBookcontainer.setEnabled(true);
            GlobalDataManager.getInstance().setDownloadAllClicked(false);
            // The selected book is dropped from the collection-downloading map after each open or
            // download decision.
            GlobalDataManager.getInstance().getCollectionbookdownloading().remove(mCurrBookSelected);
        } else if (v.getId() == R.id.analytics_container) {
            // For this client flag the analytics container opens the book instead, and only when
            // it is downloaded and not already launched.
            if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                if (mCurrBookSelected.isBookDownloaded() && !GlobalDataManager.getInstance().isCurrentSelectedBookLaunched()) {
                    openBook();
                }
            } else {
                if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(mContext)) {
                    Intent analyticsIntent = new Intent(this,
                            AnalyticsActivity.class);
                    analyticsIntent.putExtra("BookID", mCurrBookSelected.getBookID());
                    analyticsIntent.putExtra("asset_type", mCurrBookSelected.getBookAssetType());
                    analyticsIntent.putExtra("BookIsbn", mCurrBookSelected.getBookISBN());
                    analyticsIntent.putExtra("BookName", mCurrBookSelected.getBookTitle());
                    analyticsIntent.putExtra("BookThumbUrl", mCurrBookSelected.getThumbURI());
                    analyticsIntent.putExtra("book_type", mCurrBookSelected.getBookType().toString());
                    analyticsIntent.putExtra("author_name", mCurrBookSelected.getAuthorName());
                    // Only the first class of the book is sent to analytics. An empty class list
                    // throws here.
                    analyticsIntent.putExtra("classID", ((IClass) mCurrBookSelected.getClassList().get(0)).getID());
                    if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()))
                        analyticsIntent.putExtra("isVideo", true);
                    startActivity(analyticsIntent);

                } else {
                    DialogUtils.displayToast(mContext, getResources().getString(
                            R.string.network_not_available_msg), Toast.LENGTH_SHORT,
                            Gravity.CENTER);
                    DialogUtils.showOKAlert(mBtnOpenDownload, 1, this,
                            getResources().getString(R.string.alert_title),
                            getResources().getString(R.string.no_internet), this);
                }
            }
        } else if (v == mDownloadBookcontainer && buttonText.equalsIgnoreCase(getResources().getString(R.string.preview_archive_button))) {
            if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(this)) {
                if (!mCurrBookSelected.IsPrepackedBook()) {

                    // The request is made only when both the legacy and the API 33 storage
                    // permissions are missing; holding either one goes straight to the delete
                    // prompt. Request code 3 identifies this request in the permission result.
                    if (ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1])
                            != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mContext,
                            Constants.PERMISSIONS_STORAGE_API33[1]) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, Constants.PERMISSIONS_STORAGE,
                                3);
                    } else {
                        String alertTitle = getResources().getString(R.string.al_book_delete_title);
                        String alertMsg = getResources().getString(R.string.alert_book_delete);
                        // Video assets get their own delete title and message; all other types use
                        // the book wording.
                        if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                            alertTitle = getResources().getString(R.string.al_video_delete_title);
                            alertMsg = getResources().getString(R.string.alert_video_delete);
                        }
                        DialogUtils.showCancelDeleteAlert(mCurrBookSelected, mContext,
                                alertTitle, alertMsg,
                                getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_book),
                                getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel),
                                this);
                    }
                }
            } else {
                DialogUtils.showOKAlert(mBtnOpenDownload, 1, mContext, getResources().getString(
                        R.string.alert_title),
                        getResources().getString(R.string.no_internet), this);
            }
        } else if (v.getId() == R.id.acep_favorite_container || v.getId() == R.id.book_heighlight_icon_acep || v.getId() == R.id.favourite_text) {
            if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(mContext)) {
                // The ebook id is reloaded from the database before the favourite call, and the
                // global category list is then refreshed the same way, so both views of the book
                // hold the stored id.
                mCurrBookSelected.setEbookID(DBController.getInstance(mContext).getManager().getEBookIdForBook(mCurrBookSelected.getBookID()));
                updateEbookIdInGlobalCategoryList();
                // The favourite flag may be stored as "1" or "true", and a nonzero database state
                // also counts. Any of the three sends an unmark request; otherwise a mark request
                // is sent.
                if (mCurrBookSelected.isFavourite().equalsIgnoreCase("1") || mCurrBookSelected.isFavourite().equalsIgnoreCase("true")
                        || DBController.getInstance(this).getManager().getBookFavouriteState(mCurrBookSelected.getBookID()) != 0) {
                    KitabooServiceAPI.getObject().getServiceAdapter().unMarkFavouriteBooklist(mCurrBookSelected.getBookID(),
                            UserController.getInstance(this).getUserVO().getToken(), this);
                } else {
                    KitabooServiceAPI.getObject().getServiceAdapter().markFavouriteBookslist(UserController.getInstance(this).getUserVO().getToken(),
                            mCurrBookSelected.getBookID(), this);
                }
            } else {
                DialogUtils.displayToast(this, getResources().getString(
                        R.string.network_not_available_msg), Toast.LENGTH_SHORT,
                        Gravity.CENTER);
            }
        } else if (v == mClose) {
            // Resetting both thumbnail positions to -1 clears the remembered shelf selection, and
            // the stored innerViewClicked flag is reset so the next launch starts outside the
            // inner view.
            GlobalBookPositionManager.getInstance().setLastThumbnailClickPosition(-1);
            GlobalBookPositionManager.getInstance().setLastThumbnailGroupClickPosition(-1);
            isInnerViewClicked = false;
            com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", false);
        } else if (v == btnColletionClose) {
            GlobalBookPositionManager.getInstance().setLastThumbnailClickPosition(-1);
            GlobalBookPositionManager.getInstance().setLastThumbnailGroupClickPosition(-1);
            isInnerViewClicked = false;
            com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", false);
        } else if (v == mBack) {
            isInnerViewClicked = false;
            com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", false);
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.in_from_left);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            // Info is shown for the closest available level: the root book first, then the current
            // collection book, then the selected book. When all three are null nothing happens.
            if (mRootBook != null) {
                selectBookForInfo(mRootBook);
            } else if (mCurrBookCollectionBook != null) {
                selectBookForInfo(mCurrBookCollectionBook);
            } else if (mCurrBookSelected != null) {
                selectBookForInfo(mCurrBookSelected);
            }
        } else if (v == mdownloadAll) {

            if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(mContext)) {
                GlobalDataManager.getInstance().setDownloadAllClicked(true);
                // Download-all is recorded per book id, keyed by the id as a string, so the state
                // survives outside this screen.
                GlobalDataManager.getInstance().isDownloadAllCollection().put(mCurrBookSelected.getBookID() + "", true);
                mBookCollectionArray = new ArrayList<IBook>();
                // Download all is greyed out and disabled while the queue runs. Delete all stays
                // enabled only if at least one book in the collection is already downloaded.
                mdownloadAll.setClickable(false);
                mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));

                boolean isDownloadedBook = false;
                for (IBook book : mCollectionArray) {
                    if (book.isBookDownloaded()) {
                        isDownloadedBook = true;
                        mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                        mdeleteAll.setClickable(true);
                        break;
                    }
                }

                if (!isDownloadedBook) {
                    mdeleteAll.setClickable(false);
                    mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
                }


                if (mCollectionArray != null) {
                    startDownloadOfAllCollectionBooksWithinPagination(mCollectionArray);
                }
            } else {
                DialogUtils.showOKAlert(mBtnBookStatus, 1, mContext, getResources().getString(R.string.alert_title),
                        getResources().getString(R.string.no_internet), this);
            }

        } else if (v == mdeleteAll) {

            // While the download manager is running, a separate warning text is shown before
            // delete all. Confirming in either branch calls the same delete routine, which checks
            // connectivity again.
            if (DownloadController.getInstance(BookCollectionMobilePreviewActivity.this).getDownloadManager().isRunning()) {
                DialogUtils.showYesNoAlert(new View(this), this, getResources().getString(R.string.delete_all),
                        getResources().getString(R.string.delete_all_message_while_download_all), new OnDialogYesNoActionListner() {
                            @Override
                            public void onPostiveClick(Object positive) {
                                deleteAllOnPositiveButtonClicked();
                            }

                            @Override
                            public void onNegativeClick(Object negative) {
                            }
                });
            } else {
                if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(mContext)) {

                    DialogUtils.showYesNoAlert(new View(mContext),
                            mContext,
                            getResources().getString(R.string.delete_all_books),
                            getResources().getString(R.string.delete_conformation),
                            new OnDialogYesNoActionListner() {
                                @Override
                                public void onPostiveClick(Object positive) {
                                    deleteAllOnPositiveButtonClicked();
                                }

                                @Override
                                public void onNegativeClick(Object negative) {
                                }
                            });
                } else {
                    DialogUtils.showOKAlert(mBtnBookStatus, 1, mContext, getResources().getString(
                            R.string.alert_title),
                            getResources().getString(R.string.no_internet), this);
                }
            }
        }
    }

    private void updateEbookIdInGlobalCategoryList() {
        Handler mHandler = new Handler(Looper.getMainLooper());
        // The walk over the global category list is posted to the main looper, so it runs after
        // the current click handler returns and does not interleave with other main-thread changes
        // to that list.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.e("refresh", "updateEbookIdInGlobalCategoryList: Started");
                for(UserCategoryVO category: GlobalDataManager.getInstance().getCateList()) {
                    for(UserBookVO book: category.getCategoryBooks()) {
                        // A book with collections takes no ebook id of its own here; only its
                        // collection members are refreshed. A book without collections is
                        // refreshed directly.
                        if(book.getBookCollections() != null && !book.getBookCollections().isEmpty()) {
                            for(int j=0; j<book.getBookCollections().size(); j++) {
                                UserBookVO bookVO = (UserBookVO) book.getBookCollections().get(j);
                                bookVO.setEbookID(DBController.getInstance(mContext).getManager().getEBookIdForBook(bookVO.getBookID()));
                            }
                        } else {
                            book.setEbookID(DBController.getInstance(mContext).getManager().getEBookIdForBook(book.getBookID()));
                        }
                    }
                }
                Log.e("refresh", "updateEbookIdInGlobalCategoryList: Done");
            }
        });
    }

    private void deleteAllOnPositiveButtonClicked() {
        if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(mContext)) {

            // Confirming delete-all cancels the pending download-all state before deleting, so the
            // two actions do not run together.
            GlobalDataManager.getInstance().setDownloadAllClicked(false);

            if (mCurrBookSelected != null) {
                mDialogDelete = new ProgressDialog(mContext);
                mDialogDelete.setMessage(mContext.getResources().getString(
                        R.string.please_wait));
                // The wait dialog cannot be dismissed by the user; it stays up until the deletes
                // finish.
                mDialogDelete.setCancelable(false);
                mDialogDelete.setIndeterminate(true);
                mDialogDelete.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mDialogDelete.show();

                // Delete the collection's books page by page, each after a delay.
                final ArrayList<JSONArray> paginatedList = doPaginationForBookIds(mCollectionArray);
                // Every page is posted with the same 2000 ms delay, not a staggered one, so all
                // pages run back to back on the main thread about two seconds after confirmation.
                // Each runnable takes its own copy of the loop index in BookIdIndex because an
                // anonymous class can only capture effectively final locals.
                for (int i = 0; i <= paginatedList.size() - 1; i++) {
                    final int BookIdIndex = i;
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            deleteAllCollectionBooksWithinPagination(paginatedList.get(BookIdIndex));
                        }
                    }, 2000);
                }

            }
        } else {
            DialogUtils.showOKAlert(mBtnBookStatus, 1, mContext, getResources().getString(
                    R.string.alert_title),
                    getResources().getString(R.string.no_internet)
                    , null);
        }
    }

    /**
     * The global download-all queue is cleared first so no new item starts. All active downloads
     * are then stopped, and each collection book still marked DOWNLOADING is stopped individually.
     */
    private void stopDownloadingForCollection() {
        DownloadController
                .getInstance(mContext)
                .getDownloadAllManager()
                .clearDownloadAllQueue();
        DownloadController.getInstance(
                mContext).getDownloadManager()
                .stopAllDownloads();

        if (GlobalDataManager.getInstance().getCollectionbookdownloading() != null &&
                GlobalDataManager.getInstance().getCollectionbookdownloading().size() > 0) {
            for (int i = 0; i < mCollectionArray.size(); i++) {
                // The downloading map is looked up by book id; only books whose stored state is
                // DOWNLOADING are stopped.
                if (GlobalDataManager
                        .getInstance()
                        .getCollectionbookdownloading()
                        .get(mCollectionArray.get(i).getBookID()) != null &&
                        ((UserBookVO) GlobalDataManager
                                .getInstance()
                                .getCollectionbookdownloading()
                                .get(mCollectionArray.get(i).getBookID())).getCurrentState() == BookState.DOWNLOADING) {

                    DownloadController.getInstance(mContext).getDownloadManager()
                            .stopDownload(mCollectionArray.get(i));
                    DownloadController.getInstance(mContext).getDownloadManager().stopDownloadCurrentObj(mCollectionArray.get(i));
                }
            }
        }
    }

    /**
     * Resumes download-all for the whole collection after a status check, applying the same button
     * states as the download-all click. It does nothing while offline.
     */
    private void checkInnerBookDownloadingStatus() {
        if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(mContext)) {

                          mBookCollectionArray = new ArrayList<IBook>();
                          mdownloadAll.setClickable(false);
                          mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager
                                      .getInstance().getTheme()
                                      .getBookshelf()
                                      .getCollection()
                                      .getLinkTextColorActivated()));

                          boolean onBookPageDownloaded = false;
                          // check whether any book is downloaded so that enable
                         // delete all
                        for (IBook book : mCollectionArray) {
                            if (book.isBookDownloaded()) {
                                onBookPageDownloaded = true;
                                mdeleteAll
                                        .setTextColor(Color.parseColor(GlobalDataManager
                                                .getInstance().getTheme()
                                                   .getBookshelf()
                                               .getCollection()
                                               .getLinkTextColorDownload()));
                                 mdeleteAll.setClickable(true);
                               break;
                           }
                       }
                           if (!onBookPageDownloaded) {
                                    mdeleteAll.setClickable(false);
                                    mdeleteAll
                                          .setTextColor(Color.parseColor(GlobalDataManager
                                                .getInstance().getTheme()
                                               .getBookshelf()
                                               .getCollection()
                                               .getLinkTextColorActivated()));
                            }
                             if (mCollectionArray != null) {
				startDownloadOfAllContinue(mCollectionArray);
                 	}

        }
    }

    /**
     * Same as checkInnerBookDownloadingStatus, but for a given list of books, and it leaves
     * mBookCollectionArray unchanged.
     */
    private void checkInnerBookDownloadingStatusSingle(ArrayList<IBook> collectionSingle) {
        if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(mContext)) {
            mdownloadAll.setClickable(false);
            mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager
                    .getInstance().getTheme()
                    .getBookshelf()
                    .getCollection()
                    .getLinkTextColorActivated()));

            boolean onBookPageDownloaded = false;
            // check whether any book is downloaded so that enable
            // delete all
            for (IBook book : collectionSingle) {
                if (book.isBookDownloaded()) {
                    onBookPageDownloaded = true;
                    mdeleteAll
                            .setTextColor(Color.parseColor(GlobalDataManager
                                    .getInstance().getTheme()
                                    .getBookshelf()
                                    .getCollection()
                                    .getLinkTextColorDownload()));
                    mdeleteAll.setClickable(true);
                    break;
                }
            }
            if (!onBookPageDownloaded) {
                mdeleteAll.setClickable(false);
                mdeleteAll
                        .setTextColor(Color.parseColor(GlobalDataManager
                                .getInstance().getTheme()
                                .getBookshelf()
                                .getCollection()
                                .getLinkTextColorActivated()));
            }
            // This null check comes after the list has already been iterated above, so a null list
            // fails before it is reached.
            if (collectionSingle != null) {
                startDownloadOfAllContinue(collectionSingle);
            }

        }
    }

}
