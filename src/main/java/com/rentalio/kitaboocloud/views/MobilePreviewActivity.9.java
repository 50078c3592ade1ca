package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.bookreader.views.link.CirclePageIndicator;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.LruStackAdapter;
import com.rentalio.kitaboocloud.adapters.StackAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfFragmentController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IPreviewDownloadable;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.model.ThumbTuple;
import com.rentalio.services.listener.IServiceResponseListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.FileUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Preview screen for one shelf book. It shows preview thumbnails and drives the download, resume,
 * update and archive button from the book's download state.
 */
public class MobilePreviewActivity extends AppCompatActivity implements
        DownloadPreviewListener, DownloadListener,
        OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener,
        IServiceResponseListener, OnDialogOkActionListner, DownloadCompleteListener,View.OnClickListener{

    private MobileCircularProgressButton mCircularProgress;
    private RelativeLayout mBtnArchiveContainer;
    private IBook mCurrBookSelected;
    private LruStackAdapter mLruStackAdapter;
    private IBook vo;

    private Context mContext;

    private BookState state;
    private IBook book;
    private TextView _mTxtErrorMessage;

    private calculatebookSize mAsync;

    private TextView mTxtBookTitle;

    private TextView mTxtSize;

    private CirclePageIndicator mPreviewIndicator;
    private ProgressBar mProgressPreview;
    private StackAdapter mAdapter;
    private ImageView mPlaceHolderDummy;

    private TextView mBtnBookStatus;
    private TextView mDownloadprogressbaritem;
    private TextView mTvProgress;

    private boolean isOupCollection=false;

    /**
     * Converts a raw amount into a percentage. For example, 40 of 200 gives 20. Callers also pass
     * -3, -2 or 0 out of 100 so that any value at or below zero lands in the "not yet downloaded"
     * branch below.
     */
    public void setProgress(float progress, float totalprogress) {

        float actProgress = progress / totalprogress * 100;

        boolean updateAvailable=false;

        // An update counts as available whenever the previous and updated version strings differ,
        // ignoring case. Both getters must not return null here.
        if (!mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())){
            updateAvailable= true;
        }else{
            updateAvailable=false;
        }


        // Online video has nothing to download locally, so it is always treated as complete (100).
        if( mCurrBookSelected.getBookAssetType() != null &&  mCurrBookSelected.getBookMode()!= null
                && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online"))
        {
            actProgress = 100;
        }

        mCircularProgress.setProgress(actProgress);

        // The branches are checked in order: a paused state takes precedence over a pending
        // update, and both take precedence over the partial and fresh download cases.
        if (actProgress <= 0) {
            mTvProgress.setVisibility(View.GONE);
            mBtnBookStatus.setVisibility(View.VISIBLE);
            mBtnBookStatus.setText(getResources().getString(
                    R.string.preview_download_button));

            if(!isOupCollection){
                mBtnArchiveContainer.setVisibility(View.VISIBLE);
            }


            if (mCurrBookSelected.getCurrentState() == BookState.PAUSED) {
                mBtnBookStatus.setText(getResources().getString(
                        R.string.preview_resume_button));
                mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                mDownloadprogressbaritem
                        .setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
            } else if(updateAvailable) {
                mBtnBookStatus.setText(getResources().getString(
                        R.string.preview_update_button));
                mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                mDownloadprogressbaritem
                        .setText(ShelfUIConstants.SHELF_BOOK_UPDATE_IC_TEXT);

            } else if (!mCurrBookSelected.isBookDownloaded()
                    && !mCurrBookSelected.IsPhysicalPackageAvailable()) {

                mBtnBookStatus.setText(getResources().getString(
                        R.string.preview_download_button));

            } else if (!mCurrBookSelected.isBookDownloaded()
                    && mCurrBookSelected.IsPhysicalPackageAvailable()
                    && mCurrBookSelected.getCurrentState()
                    != BookState.UNZIPPING) {

                mBtnBookStatus.setText(getResources().getString(
                        R.string.preview_resume_button));
                mDownloadprogressbaritem
                        .setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);

            } else if (!mCurrBookSelected.isBookDownloaded()
                    && mCurrBookSelected.getCurrentState()
                    == BookState.UNZIPPING) {

                // During unzipping the ring is driven by the stored total size, not by the
                // percentage passed in.
                float totalSize = 0;

                if (mCurrBookSelected != null) {
                    float currSize = ((UserBookVO) mCurrBookSelected).getCurrSize();
                    totalSize = ((UserBookVO) mCurrBookSelected).getTotalSize();
                    if (currSize == 0) {
                        currSize = ((UserBookVO) mCurrBookSelected).getCurrSize();
                        totalSize = ((UserBookVO) mCurrBookSelected).getTotalSize();
                    }
                }
                mDownloadprogressbaritem.setVisibility(View.GONE);
                mCircularProgress.setVisibility(View.VISIBLE);
                mCircularProgress.invalidate();
                mCircularProgress.requestFocus();
                mCircularProgress.setProgress(totalSize * 100);
                mCircularProgress.setIndeterminateProgressMode(false);
                mDownloadprogressbaritem.setVisibility(View.GONE);
                mCircularProgress.setVisibility(View.VISIBLE);
                mBtnBookStatus.setVisibility(View.VISIBLE);
                mBtnBookStatus.setText(getResources().getString(
                        R.string.preview_downloading_button));
            }

        }
        // Any positive progress keeps the archive container visible, whatever the collection flag
        // says.
        if (actProgress > 0) {

            mBtnBookStatus.setVisibility(View.VISIBLE);

            mBtnBookStatus.setText(getResources().getString(
                    R.string.preview_download_button));

            mBtnArchiveContainer.setVisibility(View.VISIBLE);


        }


        // Only an exact 100 reaches this block. The online-video override above always produces
        // it.
        if (actProgress == 100) {

            if( mCurrBookSelected.getBookAssetType() != null &&  mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {

                if(mCurrBookSelected.getBookMode() != null && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")){

                    mBtnBookStatus.setVisibility(View.VISIBLE);
                    mBtnBookStatus.setText(getResources().getString(R.string.preview_download_button));

                }else{

                    mBtnBookStatus.setText(getResources().getString(
                            R.string.preview_video_delete_button));

                }
                mBtnBookStatus.setText(getResources().getString(R.string.preview_archive_button));
                mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);

            }else{

                mBtnArchiveContainer.setVisibility(View.VISIBLE);

                mBtnBookStatus.setVisibility(View.VISIBLE);

                mBtnBookStatus.setText(getResources().getString(R.string.preview_archive_button));

                mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);

                // The on-disk size is computed off the main thread, so a large book folder does
                // not block the UI.
                mAsync = new calculatebookSize(mCurrBookSelected);

                mAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }

            mTvProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Only acts when the show_file_size_ondisk flag is set. Books that are not downloaded have
     * their size label hidden.
     */
    public void showBookSize(IBook book) {

        if(getResources().getBoolean(R.bool.show_file_size_ondisk)) {
            if (book.isBookDownloaded()) {

                String packagePath = Utils.getBookFolderPathCompat("" + book.getBookID(), book.getBookISBN(), mCurrBookSelected.isBookDownloaded());

                File filePath = new File(packagePath);

                if (!packagePath.isEmpty() && filePath.exists()) {
                    double size = FileUtils.sizeOfDirectory(new File(packagePath));
                    // Converts bytes to megabytes, rounded to two places. For example, 5,242,880
                    // bytes gives 5.0.
                    double file_size_in_MG = size / (1024 * 1024);
                    file_size_in_MG = Utils.round(file_size_in_MG, 2);
                    if (book.getBookFileSize() != null && !getResources().getBoolean(R.bool.is_it_worldbook)) {
                        mTxtSize.setVisibility(View.VISIBLE);
                        String msg = getResources().getString(R.string.download_package_filesize);
                        // The first word of the size label template sets the length of the styled
                        // prefix passed to customizeTextView.
                        String[] str = msg.split(" ");
                        msg = String.format(getResources().getString(R.string.download_package_filesize), book.getBookFileSize());
                        String substring = null;
                        if (str != null && str[0]!=null){
                            substring = str[0];
                        }else{
                            substring= getResources().getString(R.string.download_package_filesize);
                        }

                        SpannableString ss = customizeTextView(msg,substring.length());
                        mTxtSize.setText(ss);
                    } else {
                        mTxtSize.setVisibility(View.GONE);
                    }
                }
            } else {
                mTxtSize.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Loads preview thumbnails for the book. If none are cached yet, it queues a preview download.
     * This method also becomes the current book and rebuilds the LRU adapter on every call.
     */
    public void checkForBookPreviews(IBook book) throws IOException {
        mCurrBookSelected = book;
        mLruStackAdapter = new LruStackAdapter(mCurrBookSelected.getBookID(), mCurrBookSelected.getThumbURI(), this);
        boolean updateAvailable;

        if (!mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())){
            updateAvailable= true;
        }else{
            updateAvailable=false;
        }

        // The page indicator stays hidden until the book is downloaded and up to date.
        if (!mCurrBookSelected.isBookDownloaded() || updateAvailable) {
            mPreviewIndicator.setVisibility(View.GONE);
        }
        // Previews are cached per book under ALLBOOKROOTPATH/thumbnailcache/preview/<bookID>.
        String previewResDir = Constants.ALLBOOKROOTPATH
                + "thumbnailcache" + File.separator
                + "preview";
        File bookPreviewResDir = new File(previewResDir, "" + book.getBookID());
        ArrayList<ThumbTuple> thumbs = new ArrayList<>();
        if (mCurrBookSelected.getPreviewUri() != null && !mCurrBookSelected.getPreviewUri().isEmpty()) {
            if (bookPreviewResDir.exists()) {

                if (!mCurrBookSelected.isBookDownloaded() || updateAvailable) {
                    mPreviewIndicator.setRadius(6);
                    mPreviewIndicator.setVisibility(View.GONE);
                }


                // The list is rebuilt from scratch on every call, because downloadPreviewCompleted
                // calls this method again.
                thumbs.clear();
                String pagesFile = bookPreviewResDir + File.separator + "pages.xml";
                File pagesFileXML = new File(pagesFile);
                // Without pages.xml, nothing is shown and the progress spinner stays as it is.
                if (pagesFileXML.exists()) {

                    FileInputStream fis = new FileInputStream(pagesFileXML);
                    Document xmlDocument = getDocument(fis);
                    ((FileInputStream) fis).close();
                    // getDocument returns null when pages.xml cannot be parsed
                    if (xmlDocument == null) {
                        return;
                    }
                    NodeList pageList = xmlDocument.getElementsByTagName("page");
                    for (int i = 0; i < pageList.getLength(); i++) {
                        Element page = (Element) pageList.item(i);
                        // Paths in pages.xml are relative to the book's preview folder. A missing
                        // tag yields an empty value, so the path ends at the folder separator.
                        String thumbnailPath = bookPreviewResDir + File.separator + (getValue(page, "thumbnail"));
                        String urlPath = bookPreviewResDir + File.separator + (getValue(page, "url"));
                        ThumbTuple tuple = new ThumbTuple(thumbnailPath, urlPath, false);
                        thumbs.add(tuple);
                    }

                    mAdapter = new StackAdapter(thumbs, this);
                    mAdapter.notifyDataSetChanged();
                    mProgressPreview.setVisibility(View.GONE);
                }


            } else {

                // Only books that are not downloaded and have a preview URI fetch previews.
                // Completion is reported through downloadPreviewCompleted.
                if (!mCurrBookSelected.isBookDownloaded()
                        && !TextUtils.isEmpty(mCurrBookSelected.getPreviewUri())) {
                    DownloadController.getInstance(this).getDownloadPreviewManager().addToQue(mCurrBookSelected, this);
                }
            }
        }
    }

    /**
     * Ignores completions for other books, because the preview manager reports to every listener
     * it was given.
     */
    @Override
    public void downloadPreviewCompleted(IPreviewDownloadable book) {
        // Reload the previews once the current book's preview download has finished
        if (mCurrBookSelected.getBookID() == book.getBookID()) {
            try {
                checkForBookPreviews(mCurrBookSelected);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the text of the first child element named str, or an empty string when there is
     * none.
     */
    public String getValue(Element item, String str) {
        NodeList n = item.getElementsByTagName(str);
        return this.getTextNodeValue(n.item(0));
    }

    /**
     * Takes the first direct text child only. Text nested in deeper elements is not read, and an
     * element without text gives an empty string.
     */
    private final String getTextNodeValue(Node elem) {
        Node child;
        if (elem != null) {
            if (elem.hasChildNodes()) {
                for (child = elem.getFirstChild(); child != null; child = child.getNextSibling()) {
                    if (child.getNodeType() == Node.TEXT_NODE) {
                        return (child.getNodeValue());
                    }
                }
            }
        }
        return "";
    }

    /**
     * On a failed preview download, the spinner and the error text are both hidden, so the screen
     * shows no previews.
     */
    @Override
    public void downloadPreviewError(IPreviewDownloadable book) {
        mProgressPreview.setVisibility(View.GONE);
        _mTxtErrorMessage.setVisibility(View.GONE);
    }

    /**
     * Parses the stream into a DOM tree. Any configuration, parse or read failure returns null
     * instead of throwing, and callers check for that.
     */
    public Document getDocument(InputStream fis) {
        Document document = null;
        //Get the DocumentBuilder
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            // Refuse DOCTYPE declarations so no external entities are resolved
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignored) {
            // Not every parser implementation supports this feature
        }
        DocumentBuilder documentBuilder;
        try {
            documentBuilder = factory.newDocumentBuilder();
            // Load and Parse the XML document
            // document contains the complete XML as a Tree.
            document = documentBuilder.parse(new InputSource(fis));
        } catch (ParserConfigurationException e) {
            if (Constants.IS_DEBUG_ENABLED)
                Log.e("Error: ", e.getMessage(), e);
            return null;
        } catch (SAXException e) {
            if (Constants.IS_DEBUG_ENABLED)
                Log.e("Error: ", e.getMessage(), e);
            return null;
        } catch (IOException e) {
            if (Constants.IS_DEBUG_ENABLED)
                Log.e("Error: ", e.getMessage(), e);
            return null;
        }

        return document;
    }

    private void setDownloadState(BookState state, IBook book) {
        this.state = state;
        this.book = book;
    }

    /**
     * Events with a null state, or for a book other than the one on screen, are dropped before any
     * state is stored.
     */
    @Override
    public void stateUpdated(BookState state, IBook book) {

        if (state == null) {
            return;
        }

        if (!book.equals(mCurrBookSelected)) {
            return;
        }

        // The latest state and book are recorded before dispatch, so the handlers run with them
        // already set.
        setDownloadState(state, book);

        switch (state) {
            case IN_QUEUE:
                onInQueue();
                break;
            case DOWNLOADED:
                onDownloaded();
                break;
            case DOWNLOADING:
                onDownloading();
                break;
            case COMPLETED:
                onDownloadCompleted();
                break;
            case DOWNLOAD_ERROR:
                onDownloadingError();
                break;
            case UNZIPPED:
                onUnzipped();
                break;
            case UNZIPPING:
                onUnzipping();
                break;
            case STARTED:
                onDownloadingStarted();
                break;
            case UNZIP_ERROR:
                onUnzippingError();
                break;
            case NOT_STARTED:
                onDownloadingNotStarted();
                break;
            // A pause is also written back to the book object and pushed to the shelf controller,
            // so the shelf shows the paused state too.
            case PAUSED:
                onDownloadingPause();
                ((UserBookVO) book).setCurrentState(BookState.PAUSED);
                BookShelfFragmentController.getInstance(mContext).updateDownloadStatus((UserBookVO) book, false, book.getBookFileSize());
                break;
            case WAITING_TO_BE_IN_QUEUE:
                onWaitingToBeInQueue();
                break;
            default:
                break;
        }
    }

    /**
     * Both queue states spin indeterminately, because no byte count is known yet.
     */
    private void onWaitingToBeInQueue() {
        this.mCircularProgress.setIndeterminateProgressMode(true);
    }

    private void onInQueue() {
        mTvProgress.setText("");
        this.mCircularProgress.setIndeterminateProgressMode(true);
    }

    private void onDownloadCompleted() {

        mCircularProgress.setIndeterminateProgressMode(false);
        mTxtSize.setVisibility(View.VISIBLE);
        mCircularProgress.setVisibility(View.GONE);
        mBtnBookStatus.setText(getResources().getString(
                R.string.preview_archive_button));
        mDownloadprogressbaritem.setVisibility(View.VISIBLE);
        mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
    }

    /**
     * Shows the byte progress as a whole percentage. For example, 30 of 120 gives "25%". The text
     * changes only after some bytes have arrived.
     */
    private void onDownloading() {
        float progress = 0, totalSize = 0;

        if (mCurrBookSelected != null) {
            progress = ((UserBookVO) mCurrBookSelected).getCurrSize();
            totalSize = ((UserBookVO) mCurrBookSelected).getTotalSize();
            if (progress == 0) {
                progress = ((UserBookVO) mCurrBookSelected).getCurrSize();
                totalSize = ((UserBookVO) mCurrBookSelected).getTotalSize();
            }
        }
        mDownloadprogressbaritem.setVisibility(View.GONE);
        mCircularProgress.setVisibility(View.VISIBLE);
        mCircularProgress.invalidate();
        mCircularProgress.requestFocus();
        mCircularProgress.setProgress((progress / totalSize) * 100);
        if (progress > 0) {
            mCircularProgress.setProgress((progress / totalSize) * 100);
            mTvProgress.setText(String.format("%.0f", (progress / totalSize) * 100) + "%");
        }
        mCircularProgress.setIndeterminateProgressMode(false);
        mDownloadprogressbaritem.setVisibility(View.GONE);
        mCircularProgress.setVisibility(View.VISIBLE);
        mBtnBookStatus.setText(getResources().getString(
                R.string.preview_downloading_button));
    }

    /**
     * Leaves the button on resume and also shows an interruption alert to the user.
     */
    private void onDownloadingError() {
        mCircularProgress.setIndeterminateProgressMode(false);
        mCircularProgress.setVisibility(View.GONE);
        mBtnBookStatus.setText(getResources().getString(
                R.string.preview_resume_button));
        mDownloadprogressbaritem.setVisibility(View.VISIBLE);
        mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
        mTvProgress.setVisibility(View.GONE);

        DialogUtils.showOKAlert(mTvProgress, 1,
                mContext, getResources().getString(R.string.alert_title),
                getResources().getString(R.string.alert_download_intrupt), null);
    }

    private void onDownloaded() {
        mCircularProgress.setVisibility(View.GONE);

        mDownloadprogressbaritem.setVisibility(View.VISIBLE);
        mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
        mCircularProgress.setIndeterminateProgressMode(false);
        mBtnBookStatus.setText(getResources().getString(
                R.string.preview_archive_button));
    }

    /**
     * Chooses the sentinel passed to setProgress: -3 for a downloaded book with an update, -2 for
     * a partial package on disk, and 0 for a fresh download.
     */
    private void onDownloadingNotStarted() {
        mCircularProgress.setIndeterminateProgressMode(false);
        mTvProgress.setVisibility(View.GONE);

        if (!mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion()) && mCurrBookSelected.isBookDownloaded()) {
            setProgress(-3, 100);
        } else if (mCurrBookSelected.IsPhysicalPackageAvailable()) {
            setProgress(-2, 100);
        } else {
            setProgress(0, 100);
        }
        // The placeholder is taken out of accessibility until the book can be opened.
        mPlaceHolderDummy.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    private void onDownloadingStarted() {
        mCircularProgress.setIndeterminateProgressMode(false);
    }

    private void onDownloadingPause() {
        mCircularProgress.setIndeterminateProgressMode(false);
        mTvProgress.setVisibility(View.GONE);
        // A negative progress value puts the ring back into its idle look before it is hidden.
        mCircularProgress.setProgress(-2);
        mCircularProgress.setVisibility(View.GONE);
        mBtnBookStatus.setText(getResources().getString(
                R.string.preview_resume_button));
        mDownloadprogressbaritem.setVisibility(View.VISIBLE);
        mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
    }

    private void onUnzipping() {
        mCircularProgress.setIndeterminateProgressMode(false);
        mBtnBookStatus.setVisibility(View.VISIBLE);
        mTvProgress.setVisibility(View.GONE);
    }

    /**
     * setProgress(100, 100) runs first and may make the ring visible, so hiding the ring has to
     * come after it.
     */
    private void onUnzipped() {
        mCircularProgress.setIndeterminateProgressMode(false);
        mTvProgress.setVisibility(View.GONE);
        setProgress(100, 100);
        mCircularProgress.setVisibility(View.INVISIBLE);
        mDownloadprogressbaritem.setVisibility(View.VISIBLE);
        mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);

        // Once the book is unzipped, the placeholder announces "open book" together with the title
        // for screen readers.
        mPlaceHolderDummy.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        mPlaceHolderDummy.setContentDescription(mContext.getResources().getString(R.string.open_book_bookshelf_talk_back) + ", " + mTxtBookTitle.getText());
    }

    private void onUnzippingError() {
        mCircularProgress.setIndeterminateProgressMode(false);
        mTvProgress.setVisibility(View.GONE);
    }

    /**
     * Confirming the dialog releases the book's licence. The platform is sent as ANDROID when the
     * book type is DEFAULT, and as the book type otherwise.
     */
    @Override
    public void onPostiveClick(Object book) {
        vo = ((IBook) book);
        callBookLicenceReleaseService(vo.getBookID(),vo.getBookType().toString().equalsIgnoreCase("DEFAULT")?"ANDROID" :vo.getBookType().toString());
    }
}
