package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.analytics.AnalyticsActivity;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryGroupView;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.dialogs.MoreInfoDialogFragment;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IDestroyable;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.FavouriteBookListner;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.utils.DialogUtils;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;

/*
 * Book tile in a collection view. Handles the click actions of the tile, the favourite
 * and download actions, and the more-info popup.
 */
public class BookCollectionBookView extends FrameLayout implements IDestroyable, DownloadListener, View.OnClickListener, OnDialogYesNoActionListner,
        IServiceResponseListener, BookShelfViewHelper.OnDeleteFinishListener, MoreInfoDialogFragment.BookViewActionListener {
    private final BookCollectionCategoryGroupView grpView;
    MobileCircularProgressButton mCircularProgress;
    private View currentDownloadButton;
    private String downloadBtnText;
    private TextView mDownloadprogressbaritem;
    private UserBookVO tempDao;
    private int mPosition;
    private UserBookVO mBookDao;
    private RelativeLayout shadowContainer;
    PopupWindow popupwindow_obj;
    private TextView mBookFavouriteIcon;
    private TextView mBookType;
    private TextView book_heighlight_icon_acep;
    private TextView mDelete;
    private TextView mDeleteTxt;
    private RelativeLayout mDelete_container;
    private RelativeLayout mAnalytics_container;
    private final Context mContext;
    private TextView mTvTitle;
    private IBook mBook;
    private String customBookID;
    private boolean isDownloadButtonClick;
    private MoreInfoDialogFragment dialogFragment;
    private BookShelfTabFragment bookShelfTabFragment;
    private final int tabPosition;
    private Typeface customTypeFace;
    private final boolean isCurrentTabIsRecentlyViewOrDownload;
    private boolean ltibookdown;
    private openPreviewAsyncTask mAsync;

    @Override
    public void onClick(View v) {
        // The download button text is read up front; the branches below tell the more-option,
        // delete and download states apart by this glyph text.
        this.downloadBtnText = this.mDownloadprogressbaritem.getText().toString();
        // Any open popup is dismissed first so a tap on another control never leaves it showing.
        if (this.popupwindow_obj != null) {
            this.popupwindow_obj.dismiss();
        }
        // Tile, more-info icon and its container share one path: tablets show the info dialog or
        // load collections, mobile opens the preview off the UI thread.
        if (v.getId() == R.id.moreInfo || v.getId() == R.id.moreinfo_container || v.getId() == R.id.rootlayoutbookview) {
            if (!Utils.isMobile(this.mContext)) {
                GlobalDataManager.getInstance().setIsBookClicked(true);
                // For these two clients the more-info icon always shows the popup, even for group
                // collections.
                if (v.getId() == R.id.moreInfo && (this.mContext.getResources().getBoolean(com.rentalio.database.R.bool.is_GreatBooks_Client) || this.mContext.getResources().getBoolean(com.rentalio.kitaboocloud.R.bool.is_Oup_client))) {
                    this.showMoreInfoPopUp();
                } else {
                    // The info dialog is shown for non-group collections, when no IBook is bound,
                    // or on the recently viewed or downloaded tab; only a group collection in a
                    // normal tab loads its collections.
                    if (!this.mBookDao.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION") || this.mBook == null || this.isCurrentTabIsRecentlyViewOrDownload) {
                        this.showMoreInfoPopUp();
                        return;
                    }
                    this.getAllCollFromServiceOrDBForSelectedBook(false);
                }
            } else {
                this.mAsync = new openPreviewAsyncTask(this.mContext, Utils.isMobile(this.mContext), v, this.mBookDao, this.mBook);
                // The thread-pool executor lets this preview task run alongside other AsyncTasks
                // instead of waiting in the serial queue.
                this.mAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        } else {
            // Audio and video tiles show the more-option glyph; tapping it opens a popup whose
            // delete row switches between archive and download depending on download state.
            if (v.getId() == R.id.download_icon_container && !this.isDownloadButtonClick && this.downloadBtnText.equalsIgnoreCase(ShelfUIConstants.SHELF_MORE_OPTION_ICON) && (this.mBookDao.getBookAssetType().equalsIgnoreCase("video") || this.mBookDao.getBookAssetType().equalsIgnoreCase("audio"))) {
                if (this.popupwindow_obj != null) {
                    if (GlobalDataManager.getInstance().isMobile) {
                        if (this.mBookDao.isBookDownloaded()) {
                            this.mDelete_container.setVisibility(VISIBLE);
                            this.mDeleteTxt.setText(getResources().getString(R.string.preview_archive_button));
                            this.mDelete.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
                        } else {
                            this.mDelete_container.setVisibility(GONE);
                        }
                    } else if (this.mBookDao.isBookDownloaded()) {
                        this.mDelete_container.setVisibility(VISIBLE);
                        this.mDeleteTxt.setText(getResources().getString(R.string.preview_archive_button));
                        this.mDelete.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
                    } else {
                        this.mDelete_container.setVisibility(GONE);
                        this.mDeleteTxt.setText(getResources().getString(R.string.preview_download_button));
                        this.mDelete.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
                    }
                    this.mAnalytics_container.setVisibility(GONE);
                    this.popupwindow_obj.showAsDropDown(v, 0, 0, Gravity.CENTER);
                }
            } else if (v.getId() == R.id.download_icon_container && !this.downloadBtnText.equalsIgnoreCase(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT) && !this.mBookDao.isBookDownloaded() && !GlobalDataManager.getInstance().isCurrentSelectedBookLaunched()) {

                if (Utils.isMobile(this.getContext())) {
                    if (this.mBookDao != null) {
                        if (v.getParent().getParent().getParent().getParent().getParent().getParent() != null) {
                            // The download-state listener is the ancestor six levels above the
                            // clicked view on mobile; the cast fails with ClassCastException if
                            // the layout nesting changes, so keep this depth in step with the tile
                            // layout.
                            this.mBookDao.setDownloadStateListener((BookCollectionBookView) ((View) ((View) ((View) ((View) ((View) v.getParent().getParent()).getParent()).getParent()).getParent()).getParent()).getParent());
                        }
                    }


                } else {
                    if (this.mBookDao != null && this.tabPosition == 0
                            && v.getParent().getParent().getParent().getParent().getParent().getParent().getParent() != null) {
                        try {
                            // On tablets the first tab nests the button one level deeper, so the
                            // listener is the seventh ancestor; the cast is wrapped because that
                            // ancestor is not always a book view.
                            this.mBookDao.setDownloadStateListener((BookCollectionBookView) ((View) ((View) ((View) ((View) ((View) ((View) v.getParent().getParent()).getParent()).getParent()).getParent()).getParent()).getParent()).getParent());
                        } catch (Exception e) {
                            // The ancestor at this depth is not always a book view; ignore it then.
                        }
                    }

                    if (this.mBookDao != null && this.tabPosition != 0) {
                        if (v.getParent().getParent().getParent().getParent().getParent().getParent() != null) {
                            // On tablets outside the first tab the listener sits six levels up,
                            // the same depth as on mobile.
                            this.mBookDao.setDownloadStateListener((BookCollectionBookView) ((View) ((View) ((View) ((View) ((View) v.getParent().getParent()).getParent()).getParent()).getParent()).getParent()).getParent());
                        }
                    }
                }
                GlobalDataManager.getInstance().setIsBookClicked(true);
                // A single-book download resets the download-all flag so that batch mode is not
                // applied to this download.
                if (GlobalDataManager.getInstance().isDownloadAllclicked()) {
                    GlobalDataManager.getInstance().setDownloadAllClicked(false);
                }

                if (mBookDao.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION") && !this.isCurrentTabIsRecentlyViewOrDownload) {
                    // Moving to another collection clears the remembered book position (-1) so the
                    // previous collection's selection is not reused.
                    if (GlobalBookPositionManager.getInstance().getLastSelectedCollectionPosition() != this.getPosition()) {
                        GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(-1);
                    }

                    GlobalBookPositionManager.getInstance().setLastSelectedCollectionPosition(this.getPosition());
                    // Group collections open the preview instead of downloading; the position is
                    // recorded first so the preview reads the current collection.
                    grpView.initiatePreviewOpen(this.getPosition(),true);

                } else {
                    if (GlobalBookPositionManager.getInstance().getLastSelectedCollectionPosition() != this.getPosition()) {
                        // mPosition is only refreshed when the collection changes; otherwise the
                        // last stored value is passed to initiateDownload.
                        this.mPosition = this.getPosition();
                    }

                    GlobalBookPositionManager.getInstance().setLastSelectedCollectionPosition(this.getPosition());

                    grpView.downloadbookposition(this.getPosition(),false);

                    // The reader flag is cleared before starting the download so download handling
                    // does not treat the reader as open.
                    BaseActivity.isReaderOpen = false;
                    grpView.initiateDownload((UserBookVO) this.mBookDao, this.mPosition);
                    this.ltibookdown = false;
                }
            } else if (v.getId() == R.id.download_icon_container && this.mBookDao.isBookDownloaded() && !GlobalDataManager.getInstance().isCurrentSelectedBookLaunched() && this.downloadBtnText.equalsIgnoreCase(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT) || v.getId() == R.id.delete_container && this.mDeleteTxt.getText().equals(this.getResources().getString(R.string.preview_archive_button))) {
                // Deleting needs a connection; offline only a toast is shown.
                if (Utils.isOnline(this.getContext())) {

                    // Prepacked books are never offered for deletion; the tap does nothing.
                    if (!this.mBookDao.IsPrepackedBook()) {
                        // Permission is requested only when both the legacy storage permission and
                        // its API 33 counterpart are denied; either one being granted is enough to
                        // go on.
                        if (ContextCompat.checkSelfPermission(this.mContext, Constants.PERMISSIONS_STORAGE[1]) != PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(this.mContext, Constants.PERMISSIONS_STORAGE_API33[1]) != PackageManager.PERMISSION_GRANTED) {

                            // Request code 3 identifies this storage request in the activity's
                            // permission result.
                            ActivityCompat.requestPermissions((BookShelfActivity) this.mContext, Constants.PERMISSIONS_STORAGE, 3);

                        } else {
                            String dialogtitle;
                            if (this.mBookDao.getBookAssetType().equalsIgnoreCase("video")) {
                                dialogtitle = this.getResources().getString(R.string.alert_video_delete);
                            } else if (this.mBookDao.getBookAssetType().equalsIgnoreCase("audio")) {
                                dialogtitle = this.getResources().getString(R.string.alert_audio_delete);
                            } else {
                                // Other assets: one client gets its own title, SCORM gets one for
                                // another client, and everything else gets the default delete
                                // title.
                                dialogtitle = this.getResources().getBoolean(R.bool.is_Navneet_Client) ? this.getResources().getString(R.string.navneet_alert_delete_book_title) : (this.mBookDao.getBookAssetType().equalsIgnoreCase("SCORM") && this.getResources().getBoolean(R.bool.is_wet_client)) ? this.getResources().getString(R.string.wet_alert_delete_book_title) : this.getResources().getString(R.string.alert_delete_book_title);
                            }

                            String dialogMsg = this.getResources().getString(R.string.alert_delete_book_msg);
                            DialogUtils.showCancelDeleteAlert(this.mBookDao, this.mContext, dialogtitle, dialogMsg, this.getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_book), this.getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel), this);
                        }
                    }
                } else {
                    DialogUtils.displayToast(this.getContext(), this.getResources().getString(R.string.network_not_available_msg), 0, Gravity.CENTER);
                }
            } else if (v.getId() == R.id.download_icon_container && this.mBookDao.isBookDownloaded() && Utils.isMobile(this.mContext)) {
                this.getResources().getDisplayMetrics();
                if (this.getResources().getBoolean(R.bool.show_analytics) && this.mBookDao.IsClassAssociated() && (this.mBookDao.getBookAssetType().equalsIgnoreCase("EPUB") || this.mBookDao.getBookAssetType().equalsIgnoreCase("BOOK"))) {
                    this.mAnalytics_container.setVisibility(VISIBLE);
                    this.mDelete_container.setVisibility(VISIBLE);
                } else {
                    this.mAnalytics_container.setVisibility(GONE);
                }
                this.popupwindow_obj.showAsDropDown(v, 0, 0, Gravity.CENTER);
            } else if (v.getId() == R.id.delete_container && !this.mBookDao.isBookDownloaded() && (this.mBookDao.getBookAssetType().equalsIgnoreCase("video") || this.mBookDao.getBookAssetType().equalsIgnoreCase("audio")) && this.mDeleteTxt.getText().equals(this.getResources().getString(R.string.preview_download_button))) {
                this.popupwindow_obj.dismiss();
                this.findViewById(R.id.download_icon_container);

                if (Utils.isMobile(this.getContext())) {
                    if (this.mBookDao != null) {
                        if (v.getParent().getParent().getParent().getParent().getParent().getParent() != null) {
                            // Same ancestor lookup as the direct download path: six levels up on
                            // mobile, so the listener is attached before the download starts.
                            this.mBookDao.setDownloadStateListener((BookCollectionBookView) ((View) ((View) ((View) ((View) ((View) v.getParent().getParent()).getParent()).getParent()).getParent()).getParent()).getParent());
                        }
                    }
                } else {
                    if (this.mBookDao != null && this.tabPosition == 0) {
                        if (v.getParent().getParent().getParent().getParent().getParent().getParent().getParent() != null) {
                            // First tab on tablets: seventh ancestor. Unlike the direct download
                            // path this cast is not guarded, so a different nesting throws here.
                            this.mBookDao.setDownloadStateListener((BookCollectionBookView) ((View) ((View) ((View) ((View) ((View) ((View) v.getParent().getParent()).getParent()).getParent()).getParent()).getParent()).getParent()).getParent());
                        }
                    }
                    if (this.mBookDao != null && this.tabPosition != 0) {
                        if (v.getParent().getParent().getParent().getParent().getParent().getParent() != null) {
                            this.mBookDao.setDownloadStateListener((BookCollectionBookView) ((View) ((View) ((View) ((View) ((View) v.getParent().getParent()).getParent()).getParent()).getParent()).getParent()).getParent());
                        }
                    }
                }
                GlobalDataManager.getInstance().setIsBookClicked(true);
                if (GlobalBookPositionManager.getInstance().getLastSelectedCollectionPosition() != this.getPosition()) {
                    this.mPosition = this.getPosition();
                }

                GlobalBookPositionManager.getInstance().setLastSelectedCollectionPosition(this.getPosition());
                grpView.downloadbookposition(this.getPosition(),false);
                BaseActivity.isReaderOpen = false;
                grpView.initiateDownload((UserBookVO) this.mBookDao, this.mPosition);
                this.ltibookdown = false;
            } else if (v.getId() == R.id.analytics_container) {
                Bundle params = new Bundle();
                params.putString("booktitle", this.mBookDao.getBookTitle());
                FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("analytics_view_live", params);
                // For this client the analytics row opens the downloaded book instead; otherwise a
                // toast asks for a download.
                if (this.getResources().getBoolean(com.rentalio.kitaboocloud.R.bool.is_ACEP_client)) {
                    if (this.mBookDao.isBookDownloaded() && !GlobalDataManager.getInstance().isCurrentSelectedBookLaunched()) {
                        this.openBook(false);
                    } else {
                        Toast toast = Toast.makeText(this.mContext, "Please download the book", 0);
                        // Gravity 17 is CENTER, shifted 750 px down.
                        toast.setGravity(17, 0, 750);
                        toast.show();
                    }
                } else if (Utils.isOnline(this.mContext) && this.mBook != null) {
                    Intent i = new Intent(this.mContext, AnalyticsActivity.class);
                    i.putExtra("BookID", this.mBook.getBookID());
                    i.putExtra("BookIsbn", this.mBook.getBookISBN());
                    i.putExtra("BookName", this.mBook.getBookTitle());
                    i.putExtra("BookThumbUrl", this.mBook.getThumbURI());
                    i.putExtra("book_type", this.mBook.getBookType().toString());
                    i.putExtra("asset_type", this.mBook.getBookAssetType());
                    i.putExtra("author_name", this.mBook.getAuthorName());
                    // Only the first class is sent; an empty class list throws here.
                    i.putExtra("classID", ((IClass) this.mBook.getClassList().get(0)).getID());
                    if (this.mBook.getBookAssetType() != null && this.mBook.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                        i.putExtra("isVideo", true);
                    }

                    this.mContext.startActivity(i);
                } else {
                    DialogUtils.displayToast(this.mContext, this.getResources().getString(R.string.network_not_available_msg), 0, Gravity.CENTER);
                }
            } else if (v.getId() != R.id.view_book_layout && v.getId() != R.id.view_book && (v.getId() != R.id.view_book_Acep || !this.getResources().getBoolean(com.rentalio.kitaboocloud.R.bool.is_ACEP_client) || GlobalDataManager.getInstance().isCurrentSelectedBookLaunched() || !this.mBookDao.isBookDownloaded())) {
                if (v.getId() == R.id.shadowContainer) {
                    // Taps on the shadow overlay are ignored.
                    return;
                }
                if (v.getId() == R.id.book_heighlight_icon || v.getId() == R.id.book_heighlight_icon_acep || v.getId() == R.id.fav_icon) {

                    if (Utils.isOnline(this.mContext)) {
                        // The ebook id is refreshed from the database before the favourite call so
                        // the request and later updates use the stored id.
                        this.mBookDao.setEbookID(DBController.getInstance(this.mContext).getManager().getEBookIdForBook(this.mBookDao.getBookID()));
                        this.updateEbookIdInGlobalCategoryList();
                        // The icon stays unclickable until the service answers, which blocks
                        // duplicate mark or unmark requests.
                        this.mBookFavouriteIcon.setClickable(false);

                        // Marking is done only when the item says neither "1" nor "true" and the
                        // database also says not favourite (0); any other state unmarks.
                        if (!this.mBookDao.isFavourite().equalsIgnoreCase("1") && !this.mBookDao.isFavourite().equalsIgnoreCase("true") && DBController.getInstance(this.getContext()).getManager().getBookFavouriteState(this.mBook.getBookID()) == 0) {
                            KitabooServiceAPI.getObject().getServiceAdapter().markFavouriteBookslist(UserController.getInstance(this.getContext()).getUserVO().getToken(), this.mBookDao.getBookID(), this);
                            Bundle params = new Bundle();
                            params.putString("title", this.mBookDao.getBookTitle());
                            FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("mark_as_favourite_live", params);
                        } else {
                            KitabooServiceAPI.getObject().getServiceAdapter().unMarkFavouriteBooklist(this.mBookDao.getBookID(), UserController.getInstance(this.getContext()).getUserVO().getToken(), this);
                            // The unmarked book is kept in tempDao for use when the unmark
                            // response arrives.
                            this.tempDao = this.mBookDao;
                        }
                    } else {
                        DialogUtils.displayToast(this.getContext(), this.getResources().getString(R.string.network_not_available_msg), 0, Gravity.CENTER);
                    }
                }
            } else {
                this.openBook(false);
            }
        }
    }

    private void updateEbookIdInGlobalCategoryList() {
        Log.e("refresh", "updateEbookIdInGlobalCategoryList: Started");
        Log.e("refresh", "updateEbookIdInGlobalCategoryList: Done");
    }

    /**
     * Copies the tile's favourite state into the IBook before the dialog reads it, so both show
     * the same state.
     */
    private void showMoreInfoPopUp() {
        this.mBook.setFavourite(this.mBookDao.isFavourite());
        this.dialogFragment = new MoreInfoDialogFragment(this.mContext, this.mBook, this.customBookID, this.bookShelfTabFragment);
        this.dialogFragment.setfavouritelistner(new FavouriteBookListner() {
            @Override
            public void favouritebooksUpdated(String message) {
                // "1" means marked; any other message counts as unmarked and resets the icon and
                // its spoken description.
                if (message.equals("1")) {
                    BookCollectionBookView.this.mBookDao.setFavourite("1");
                    BookCollectionBookView.this.mBookFavouriteIcon.setTypeface(BookCollectionBookView.this.customTypeFace);
                    BookCollectionBookView.this.mBookFavouriteIcon.setAllCaps(false);
                    if (BookCollectionBookView.this.getResources().getBoolean(com.rentalio.kitaboocloud.R.bool.is_ACEP_client)) {
                        BookCollectionBookView.this.mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
                        BookCollectionBookView.this.mBookFavouriteIcon.setTextColor(BookCollectionBookView.this.getResources().getColor(com.rentalio.kitaboocloud.R.color.acep_favourite_icon_color));
                    } else {
                        BookCollectionBookView.this.mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
                        BookCollectionBookView.this.mBookFavouriteIcon.setContentDescription(BookCollectionBookView.this.mContext.getString(R.string.bookshelf_delete_to_favourite_talk_back) + "." + BookCollectionBookView.this.mTvTitle.getText() + "," + BookCollectionBookView.this.mBookType.getText());
                        BookCollectionBookView.this.mBookFavouriteIcon.setTextColor(Color.YELLOW);
                    }
                } else {
                    BookCollectionBookView.this.mBookDao.setFavourite("0");
                    BookCollectionBookView.this.mBookFavouriteIcon.setTypeface(BookCollectionBookView.this.customTypeFace);
                    BookCollectionBookView.this.mBookFavouriteIcon.setAllCaps(false);
                    if (BookCollectionBookView.this.getResources().getBoolean(com.rentalio.kitaboocloud.R.bool.is_ACEP_client)) {
                        BookCollectionBookView.this.mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
                        BookCollectionBookView.this.mBookFavouriteIcon.setTextColor(BookCollectionBookView.this.getResources().getColor(com.rentalio.kitaboocloud.R.color.acep_unfavourite_icon_color));
                    } else {
                        BookCollectionBookView.this.mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT);
                        BookCollectionBookView.this.mBookFavouriteIcon.setContentDescription(BookCollectionBookView.this.mContext.getString(R.string.bookshelf_add_to_favourite_talk_back) + "." + BookCollectionBookView.this.mTvTitle.getText() + "," + BookCollectionBookView.this.mBookType.getText());
                        BookCollectionBookView.this.mBookFavouriteIcon.setTextColor(Color.WHITE);
                    }
                }
            }
        });
        this.dialogFragment.show(((BookShelfActivity) this.mContext).getFragmentManager(), "");
        // The action listener is set after show(); the dialog must not raise actions before its
        // view is created.
        this.dialogFragment.setListener(this);
        GlobalDataManager.getInstance().setSearchItemClicked(false);
    }

    /**
     * Switches the tile between downloading and idle. The first call with downloading true needs a
     * non-null v; with a null v the cached child button is reused and must already be set.
     */
    public void downloadingModeChange(boolean downloading, View v) {
        if (downloading) {
            if (v != null) {
                RelativeLayout relativeHolder = (RelativeLayout) v;
                // The first child of the holder layout is the text glyph used as the button.
                this.currentDownloadButton = relativeHolder.getChildAt(0);
            }

            ((TextView) this.currentDownloadButton).setTextSize(15);
            this.mCircularProgress.setVisibility(VISIBLE);
            this.mCircularProgress.invalidate();
            this.mCircularProgress.requestFocus();
            // Progress is shown as indeterminate while downloading; it is turned off before the
            // view is hidden.
            this.mCircularProgress.setIndeterminateProgressMode(true);
        } else {
            this.mCircularProgress.setIndeterminateProgressMode(false);
            this.mCircularProgress.setVisibility(GONE);
            if (this.currentDownloadButton != null) {
                ((TextView) this.currentDownloadButton).setTextSize(41);
            }
        }
    }
}
