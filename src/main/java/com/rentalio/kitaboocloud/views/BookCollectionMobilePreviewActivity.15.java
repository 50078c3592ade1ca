package com.rentalio.kitaboocloud.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.DownloadReceiver;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IPreviewDownloadable;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.utils.Utils;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class BookCollectionMobilePreviewActivity extends AppCompatActivity implements DownloadPreviewListener,
        DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener,
        DownloadCompleteListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        OnDialogOkActionListner, TextView.OnEditorActionListener, View.OnFocusChangeListener, DrawableClickListener, AbsHListView.OnScrollListener,
        DownloadReceiver.DownloadStateListenerForBooksWithSameEBookId {

    private static ArrayList<IBook> mBookCollectionArray;
    private MobileCircularProgressButton mCircularProgress;
    private BookShelfViewHelper mShelfmodel;
    private static ArrayList<IBook> mCollectionArray = new ArrayList<>();
    private ProgressDialog mDialog;
    private IBook mCurrBookSelected;
    private Context mContext;
    private ProgressBar mProgressPreview;
    private TextView mTvProgress;
    private BookState state;
    private IBook book;
    private TextView mBtnBookStatus;
    private RelativeLayout mDownloadBookcontainer;
    private TextView mDownloadprogressbaritem;
    private BookshelfEditSerach mSearchBox;
    private Button mSearchButton;
    private TextView mTxtErrorMessage;
    private TextView mdeleteAll;
    private TextView mdownloadAll;
    private boolean searchItemCliecked;
    String strSelectedBookPosition;

    private void updateDownloadAllTxt() {
        if (mCollectionArray!=null) {
            // The filtered list is rebuilt on every call, so it always reflects the current
            // contents of the full collection list.
            mBookCollectionArray = new ArrayList<IBook>();
            for (IBook bookAdd : mCollectionArray) {
                UserBookVO bookFilter = (UserBookVO) bookAdd;
                // Books with no mode count as downloadable; only books whose mode matches the
                // online mode string are left out of the download-all set.
                if (bookFilter.getBookMode() == null || !bookFilter.getBookMode()
                        .equalsIgnoreCase(getResources().getString(R.string.book_mode_Online))) {
                    mBookCollectionArray.add(bookAdd);
                }
            }
        }
        // An empty filtered list must not enable delete-all through this branch, hence the size
        // check next to the all-downloaded result.
        boolean isAllBookDownloaded = IsAllBookDownloaded(mBookCollectionArray);
        if (isAllBookDownloaded && mBookCollectionArray.size()>0) {
            mdownloadAll.setClickable(false);
            mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
            mdeleteAll.setClickable(true);
            mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
        } else {
            // A running download-all for this collection is keyed by category name plus collection
            // ID of the first non-online book; while it runs only the delete link is updated and
            // the download link is left as is.
            if(mBookCollectionArray.size()>0 && DownloadController.getInstance(mContext).getDownloadAllManager().isInDownloadAllQueue(mBookCollectionArray.get(0).getCategoryName() + mBookCollectionArray.get(0).getBookCollectionID())){
                boolean isAddedIntoDB = false;
                for (int i = 0; i < mCollectionArray.size(); i++) {
                    if (mCollectionArray.get(i).isBookDownloaded()) {
                        mdeleteAll.setClickable(true);
                        mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                        isAddedIntoDB = true;
                        break;
                    }
                }
                if (!isAddedIntoDB) {
                    mdeleteAll.setClickable(false);
                    mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
                }
                return;
            }
            mdownloadAll.setVisibility(View.VISIBLE);
            // A selected position of 1 disables download-all; a non-numeric position string would
            // throw here.
            if (strSelectedBookPosition != null && !strSelectedBookPosition.isEmpty() && Integer.parseInt(strSelectedBookPosition) == 1) {
                mdownloadAll.setClickable(false);
                mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));

            } else {
                mdownloadAll.setClickable(true);
                mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));

            }

            // Delete-all is enabled as soon as any book in the full list, online ones included, is
            // marked downloaded.
            boolean isAddedIntoDB = false;
            for (int i = 0; i < mCollectionArray.size(); i++) {
                if (mCollectionArray.get(i).isBookDownloaded()) {
                    mdeleteAll.setClickable(true);
                    mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                    isAddedIntoDB = true;
                    break;
                }
            }
            if (!isAddedIntoDB) {
                mdeleteAll.setClickable(false);
                mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
            }
            // With no downloadable books the download link is disabled even if the position check
            // above enabled it.
            if (mBookCollectionArray.size() == 0) {
                mdownloadAll.setClickable(false);
                mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
            }
        }
    }


    @Override
    public void downloadPreviewCompleted(IPreviewDownloadable downloadable) {
        // Only a preview for the book currently shown triggers a refresh; previews for other books
        // are ignored.
        if (mCurrBookSelected.getBookID() == downloadable.getBookID()) {
            try {
                checkForBookPreviews(mCurrBookSelected);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads only the first element with the given tag; a missing tag yields an empty string rather
     * than null.
     */
    public String getValue(Element item, String str) {
        NodeList n = item.getElementsByTagName(str);
        return this.getTextNodeValue(n.item(0));
    }

    /**
     * Returns the first direct text child of the node, or an empty string when the node is null,
     * has no children, or has no text child.
     */
    private final String getTextNodeValue(Node elem) {
        Node child;
        if (elem != null) {
            if (elem.hasChildNodes()) {
                for (child = elem.getFirstChild(); child != null; child = child.getNextSibling()) {
                    if (child.getNodeType() == Node.TEXT_NODE) {
                        return child.getNodeValue();
                    }
                }
            }
        }
        return "";
    }

    @Override
    public void downloadPreviewError(IPreviewDownloadable downloadable) {
        mProgressPreview.setVisibility(View.GONE);
        mTxtErrorMessage.setVisibility(View.GONE);
    }

    /**
     * Returns null on any parse or configuration failure, so callers must check the result before
     * use.
     */
    public Document getDocument(InputStream inputStream) {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = null;
        Document document = null;
        try{
            db = dbf.newDocumentBuilder();
            InputSource is = new InputSource(inputStream);
            document = db.parse(is);
        } catch (ParserConfigurationException e) {
            if (Constants.IS_DEBUG_ENABLED) {
                Log.e("Error: ", e.getMessage(), e);
            }
            return null;

        } catch (SAXException e) {
            if (Constants.IS_DEBUG_ENABLED) {
                Log.e("Error: ", e.getMessage(), e);
            }
            return null;

        } catch (IOException e) {
            if (Constants.IS_DEBUG_ENABLED) {
                Log.e("Error: ", e.getMessage(), e);
            }
            return null;
        }
       return document;
    }

    /**
     * Updates arrive for every book, so they are dropped unless both the ISBN and the eBook ID
     * match the book shown here.
     */
    @Override
    public void stateUpdated(BookState bookState, IBook ibook) {
        if (bookState == null) {
            return;
        }

        // With no book selected there is nothing to update; this check must stay before the ISBN
        // comparison, which reads the selected book.
        if(mCurrBookSelected == null)
        {
            return;
        }
        /** check book isbn **/
        if (!ibook.getBookISBN().equals(mCurrBookSelected.getBookISBN())) {
            return;
        }

        /** check for ebookd **/
        if (!(mCurrBookSelected.getEbookID() == ibook.getEbookID())) {
            return;
        }
        // Sizes are copied from the incoming book so the progress shown is computed from the
        // latest sizes.
        if (mCurrBookSelected.getEbookID() == ibook.getEbookID()) {
            ((UserBookVO)mCurrBookSelected).setmTotalSize(((UserBookVO)ibook).getTotalSize());
            ((UserBookVO)mCurrBookSelected).setmCurrSize(((UserBookVO)ibook).getCurrSize());
        }
        setDownloadState(bookState, ibook);

        // The selected book is stored under its book ID so other screens can read its download
        // progress.
        GlobalDataManager.getInstance().getCollectionbookdownloading().put(mCurrBookSelected.getBookID(), (UserBookVO) mCurrBookSelected);
        switch (bookState) {

            case DOWNLOADING:
                Log.e("TAG", "stateUpdated: preview DOWNLOADING");
                onDownloading();
                break;

            case NOT_STARTED:
                onDownloadingNotStarted();
                break;

            case STARTED:
                onDownloadingStarted();
                break;

            case PAUSED:
                onDownloadingPause();
                break;

            case IN_QUEUE:
                onInQueue();
                break;

            case WAITING_TO_BE_IN_QUEUE:
                onWaitingToBeInQueue();
                break;

            case UNZIPPING:
                onUnzipping();
                break;

            case UNZIPPED:
                onUnzipped();
                break;

            case COMPLETED:
                onDownloadCompleted();
                break;

            case DOWNLOAD_ERROR:
                onDownloadingError();
                break;

            case UNZIP_ERROR:
                onUnzippingError();
                break;

            case DOWNLOADED:
                onDownloaded();
                break;

            default:
                break;
        }
    }

    private void setDownloadState(BookState bookState, IBook ibook) {
        this.state = bookState;
        this.book = ibook;
    }

    private void onWaitingToBeInQueue()
    {
        mTvProgress.setVisibility(View.GONE);
        mCircularProgress.setIndeterminateProgressMode(true);
    }

    private void onInQueue() {
        mTvProgress.setText("");
        mTvProgress.setVisibility(View.GONE);
        mCircularProgress.setIndeterminateProgressMode(true);
        // A nonzero current size means part of the book is already fetched, so this is reported as
        // a resume rather than a new download.
        if (((UserBookVO)mCurrBookSelected).getCurrSize() > 0){
            Bundle bundle = new Bundle();
            bundle.putString("book_title", mCurrBookSelected.getBookTitle());
            bundle.putString("book_type", mCurrBookSelected.getBookAssetType());
            FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("download_resume_live", bundle);
        }
        else{
            Bundle bundle = new Bundle();
            bundle.putString("book_title", mCurrBookSelected.getBookTitle());
            bundle.putString("book_type", mCurrBookSelected.getBookAssetType());
            FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("book_download_live",bundle);
        }
    }

    private void onDownloadCompleted()
    {
        try {
            mCircularProgress.setIndeterminateProgressMode(false);
            mCircularProgress.setVisibility(View.GONE);
            mBtnBookStatus.setText(getResources().getString(R.string.preview_archive_button));
            mDownloadprogressbaritem.setVisibility(View.VISIBLE);
            mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onDownloading() {
        // State updates can come from a non-UI thread, so view changes are posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBtnBookStatus.setText(getResources().getString(R.string.preview_downloading_button));
                float cur=0,total = 0;
                if(mCurrBookSelected!=null) {
                    cur = ((UserBookVO) mCurrBookSelected).getCurrSize();
                    total = ((UserBookVO) mCurrBookSelected).getTotalSize();
                    if(cur==0){
                        cur =  ((UserBookVO) mCurrBookSelected).getCurrSize();
                        total =  ((UserBookVO) mCurrBookSelected).getTotalSize();
                    }
                    if(mCurrBookSelected!=null){
                        GlobalDataManager.getInstance().setCurrentDownloadingBook((UserBookVO) mCurrBookSelected);
                    }
                }
                mDownloadprogressbaritem.setVisibility(View.GONE);
                mCircularProgress.invalidate();
                mCircularProgress.requestFocus();
                mCircularProgress.setVisibility(View.VISIBLE);
                // A total size of zero gives NaN or infinity here, and the shown progress is then
                // left unchanged.
                double d = (double) (cur * 100 / total);
                // Only update the shown progress at every 10 percent step
                if (Float.parseFloat(String.format(Locale.ROOT, "%.2f", d)) >= 10 && Float.parseFloat(String.format(Locale.ROOT, "%.2f", d)) % 10 == 0) {
                    float progress = 100 * cur / total;
                    mCircularProgress.setProgress(progress);
                    mTvProgress.setText(String.format("%.0f", progress) + "%");
                }
                mCircularProgress.setIndeterminateProgressMode(false);
                mDownloadprogressbaritem.setVisibility(View.GONE);
                mCircularProgress.setVisibility(View.VISIBLE);
            }
        });
    }

    private void onDownloadingError()
    {
        mCircularProgress.setIndeterminateProgressMode(false);
        mTvProgress.setVisibility(View.GONE);
        // A progress value of -2 is the same value the paused state uses, so error and pause look
        // the same on the button.
        mCircularProgress.setProgress(-2f);
        mCircularProgress.setVisibility(View.GONE);
        mBtnBookStatus.setText(getResources().getString(R.string.preview_resume_button));
        mDownloadprogressbaritem.setVisibility(View.VISIBLE);
        mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
        DialogUtils.showOKAlert(mTvProgress, 1, mContext, getResources().getString(R.string.alert_title), "Download Fail", null);
    }

    private void onDownloaded()
    {
        mCircularProgress.setIndeterminateProgressMode(false);
        mTvProgress.setVisibility(View.GONE);
    }

    private void onDownloadingNotStarted()
    {
        mCircularProgress.setIndeterminateProgressMode(false);
        mTvProgress.setVisibility(View.INVISIBLE);
        // A book that is downloaded but whose previous and updated versions differ gets -3, so it
        // shows as needing an update.
        if (!mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion()) && mCurrBookSelected.isBookDownloaded()) {
            setProgress(-3f,100f);
        } else {
            // If the package is already on the device it gets -2, as in the paused state;
            // otherwise progress starts from 0.
            if (mCurrBookSelected.IsPhysicalPackageAvailable()) {
                setProgress(-2f,100f);
            } else {
                setProgress(0f,100f);
            }
        }
    }

    private void onDownloadingStarted()
    {
        mCircularProgress.setIndeterminateProgressMode(false);
        mTvProgress.setVisibility(View.GONE);
    }

    private void onDownloadingPause()
    {
        mCircularProgress.setIndeterminateProgressMode(false);
        mTvProgress.setVisibility(View.INVISIBLE);
        mCircularProgress.setProgress(-2f);
        mCircularProgress.setVisibility(View.GONE);
        mBtnBookStatus.setText(getResources().getString(R.string.preview_resume_button));
        mDownloadprogressbaritem.setVisibility(View.VISIBLE);
        mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);

    }

    private void onUnzipping()
    {
        mCircularProgress.setIndeterminateProgressMode(false);
        mBtnBookStatus.setVisibility(View.GONE);
        mTvProgress.setVisibility(View.GONE);
    }

    private void onUnzipped()
    {
        mCircularProgress.setIndeterminateProgressMode(false);
        mTvProgress.setVisibility(View.GONE);
        mBtnBookStatus.setVisibility(View.GONE);
        // Progress is set to full before the ring is hidden, so it never comes back partly filled.
        setProgress(100f, 100f);
        mCircularProgress.setVisibility(View.GONE);
        mDownloadprogressbaritem.setVisibility(View.VISIBLE);
        mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
        // Once a book is unpacked the download-all and delete-all links are checked again, because
        // the collection's downloaded count has changed.
        updateDownloadAllTxt();
    }

    private void callFetchCollectionCBMIdRequest() {
        // The request goes out only when no details are stored yet for this user and book, so
        // repeat calls do not refetch.
        if (DBController.getInstance(mContext).getManager().fetchCBMDetails(UserController.getInstance(mContext).getUserVO().getUserID(), mCurrBookSelected.getBookID()) == null) {

            new ServiceHandler(mContext, getResources().getString(R.string.clientid)).fetchCollectionCBMIdRequest(mCurrBookSelected.getBookID(),
                    UserController.getInstance(this).getUserVO().getToken(), new com.rentalio.service.Interface.IServiceResponseListener() {
                        @Override
                        public void requestCompleted(IServiceResponse serviceObject) {

                        }

                        @Override
                        public void requestErrorOccured(ServiceException exception) {

                        }
                    });
        }
    }

    private void onUnzippingError()
    {
        mCircularProgress.setIndeterminateProgressMode(false);
        mTvProgress.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPostiveClick(Object object) {
        // The container is disabled so a second tap cannot start another delete while the license
        // release is running.
        mDownloadBookcontainer.setClickable(false);
        // Call book delete lisence release
        IBook book = (IBook) object;
        // A book type of DEFAULT is sent as ANDROID; any other type is sent by its own name.
        callBookLicenceReleaseService(book.getBookID(), book.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : book.getBookType().toString());
    }

    public void onDeleteClick(IBook book) {
        mDownloadBookcontainer.setClickable(false);
        UserBookVO bookVo = (UserBookVO) book;
        // The mapping count is read before any local state is cleared, because it decides the path
        // below.
        int mapingcount = DBController.getInstance(this).getManager().getBookMapingCount(bookVo.getBookID());
        DBController.getInstance(this).getManager().setLastVisitedPageID(1, (int) UserController.getInstance(this).getUserVO().getUserID(), (int) bookVo.getBookID());
        DBController.getInstance(this).getManager().setBookDownloaded(bookVo.getBookID(), UserController.getInstance(this).getUserVO().getUserID(), false);
        bookVo.setBookDownloaded(false);
        bookVo.setisBookDownloading(false);
        bookVo.setCurrentState(BookState.NOT_STARTED);
        bookVo.setCategoryID(0);
        bookVo.setPhysicalPackageAvailable(false);
        DBController.getInstance(this).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(this).getUserVO().getUserID(), bookVo.getBookID());
        // A book mapped once or not at all is removed from its category behind a modal wait dialog
        // that cannot be cancelled; a book mapped more than once skips straight to the finish
        // handler.
        if (mapingcount <= 1) {
            /** ProgressDialog */
            mDialog = new ProgressDialog(this);
            mDialog.setMessage(getResources().getString(R.string.please_wait));
            mDialog.setCancelable(false);
            mDialog.setIndeterminate(true);
            mDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
            mDialog.show();
            mShelfmodel.deleteBookFromCategory(bookVo, this);
        } else {
            onDeleteFinish(bookVo);
        }
        if (strSelectedBookPosition != null && !strSelectedBookPosition.isEmpty() && Integer.parseInt(strSelectedBookPosition) == 1) {
            filterDeletedDownlodedBooks(bookVo);
            // When the filtered view loses its last book, the screen closes and tells the caller
            // to refresh the collection.
            if (mCollectionArray.size() == 0) {
                setResult(333, new Intent().putExtra("COLLECTION_REFRESH", true));
                BookCollectionMobilePreviewActivity.this.finish();
            } else {
                // Search mode is closed after a delete so the list does not keep showing results
                // that include the removed book.
                if (searchItemCliecked) {
                    if (mSearchBox.getVisibility() == View.VISIBLE) {
                        clearSearchBox();
                        exitSearchMode();
                        Utils.hideKeyboard(this, mSearchBox);
                        mSearchButton.setBackgroundDrawable(null);
                        mSearchButton.setBackgroundColor(Color.TRANSPARENT);
                        mSearchButton.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
                        mSearchButton.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));
                    }
                    searchItemCliecked = false;
                }
            }
        }

    }

}
