package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GestureDetectorCompat;
import androidx.viewpager.widget.ViewPager;

import com.rentalio.bookreader.views.link.CirclePageIndicator;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.adapters.LruStackAdapter;
import com.rentalio.kitaboocloud.adapters.StackAdapter;
import com.rentalio.kitaboocloud.download.DownloadReceiver;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.model.ThumbTuple;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BookCollectionMobilePreviewActivity extends AppCompatActivity
        implements DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner,
        BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener,
        View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, OnDialogOkActionListner, TextView.OnEditorActionListener,
        View.OnFocusChangeListener, DrawableClickListener,
        AbsHListView.OnScrollListener, DownloadReceiver.DownloadStateListenerForBooksWithSameEBookId {


    private Context mContext;

    private IBook mCurrBookSelected;

    private InnerBookCollectionAdapter mInnerBookCollectionAdapter;

    private boolean isInnerViewClicked = false;

    private TextView mTvProgress;


    private MobileCircularProgressButton mCircularProgress;
    private TextView mBtnBookStatus;
    private StackAdapter mAdapter;
    private TextView mDownloadprogressbaritem;
    private LruStackAdapter mLruStackAdapter;

    private GestureDetectorCompat mTapGestureDetector;
    private ViewPager mStackImages;
    private CirclePageIndicator mPreviewIndicator;
    private ProgressBar mProgressPreview;
    private IBook book;

    /**
     * Records in shared preferences that the inner view was opened, then selects the first item,
     * so the adapter must hold at least one book.
     */
    private void selectCollectionInnerBookFirstTime() {

        isInnerViewClicked = true;

        com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(mContext,
                "innerViewClicked", true);

        IBook selectedBook = mInnerBookCollectionAdapter.getItem(0);

        selectBookForInfo(selectedBook);

        mInnerBookCollectionAdapter.setSelectedItem(selectedBook);
    }


    /**
     * An empty list counts as all downloaded.
     */
    private boolean IsAllBookDownloaded(ArrayList<IBook> booksList) {
        for (IBook book : booksList) {
            if (!book.isBookDownloaded()) {
                return false;
            }
        }
        return true;
    }

    public void setProgress(float downloadprogress, float filesize) {

        // Percent is derived from byte counts, e.g. 512 of 2048 gives 25. A filesize of zero
        // yields NaN or infinity, which matches none of the branches below and falls to the
        // in-progress display.
        float percent = (downloadprogress / filesize) * 100;

        if (mCurrBookSelected.getBookAssetType() != null
                && mCurrBookSelected.getBookMode() != null) {
            if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())
                    && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
                // An online video book streams instead of downloading, so it is forced to 100 to
                // show the launch state rather than a progress ring.
                percent = 100;
            }
        }

        mCircularProgress.setProgress(percent);

        // At zero or below, the state is chosen in order: partly downloaded package, then paused,
        // then update pending, then a fresh download. The first match wins.
        if (percent <= 0f) {
            mTvProgress.setVisibility(View.GONE);
            mBtnBookStatus.setVisibility(View.VISIBLE);
            mBtnBookStatus.setText(getResources().getString(R.string.preview_download_button));
            if (!mCurrBookSelected.isBookDownloaded() && mCurrBookSelected.IsPhysicalPackageAvailable()) {
                mBtnBookStatus.setText(getResources().getString(R.string.preview_resume_button));
                mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
            } else if (mCurrBookSelected.getCurrentState() == BookState.PAUSED) {
                mBtnBookStatus.setText(getResources().getString(R.string.preview_resume_button));
                mBtnBookStatus.setVisibility(View.VISIBLE);
                mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
            } else if (!mCurrBookSelected.isBookDownloaded()) {
                //To check for a book update
                if (!mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())) {
                    mBtnBookStatus.setText(getResources().getString(R.string.preview_update_button));
                    mBtnBookStatus.setVisibility(View.VISIBLE);
                    mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                    mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_UPDATE_IC_TEXT);

                } else {
                    mBtnBookStatus.setText(getResources().getString(R.string.preview_download_button));
                    mBtnBookStatus.setVisibility(View.VISIBLE);
                    mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                    mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
                    mCircularProgress.setVisibility(View.GONE);
                    mTvProgress.setVisibility(View.GONE);
                }

            }
        } else if (percent == 100f) {
            if (mCurrBookSelected.getBookAssetType() != null
                    && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                if (mCurrBookSelected.getBookMode() != null && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
                    mBtnBookStatus.setVisibility(View.GONE);
                } else {
                    mBtnBookStatus.setVisibility(View.VISIBLE);
                    mBtnBookStatus.setText(getResources().getString(R.string.preview_video_delete_button));
                }
                // This overwrites the delete text set just above, so the button always ends up
                // reading launch for video books.
                mBtnBookStatus.setText(getResources().getString(R.string.preview_video_launch_button));
                mCircularProgress.setCompleteText(getResources().getString(R.string.preview_video_launch_button));
            } else {
                mBtnBookStatus.setVisibility(View.VISIBLE);
                mBtnBookStatus.setText(getResources().getString(R.string.preview_archive_button));
                mCircularProgress.setVisibility(View.GONE);
                mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
            }
            mTvProgress.setVisibility(View.GONE);
        } else {
            mTvProgress.setVisibility(View.VISIBLE);
            mBtnBookStatus.setVisibility(View.GONE);
        }

    }


    //set up the preview pages of the selected book from the cached pages.xml
    public void checkForBookPreviews(IBook bookInfo) throws IOException {

        mCurrBookSelected = bookInfo;


        mLruStackAdapter = new LruStackAdapter(mCurrBookSelected.getBookID(), mCurrBookSelected.getThumbURI(), this);
        // A differing previous and updated version counts as a pending update, so previews and
        // swipe stay limited even when the book is downloaded; both versions must be non-null
        // here.
        boolean isBookUpdateAvailable = !mCurrBookSelected.getPreviousBookVersion()
                .equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion());
        //If book is not downloaded or has an update, hide the preview indicator
        if (!mCurrBookSelected.isBookDownloaded() || isBookUpdateAvailable) {
            // Both branches install the same adapter; only the indicator visibility differs. The
            // adapter is replaced below if cached pages.xml is found.
            mStackImages.setAdapter(mLruStackAdapter);
            mPreviewIndicator.setVisibility(View.INVISIBLE);
        } else {
            mStackImages.setAdapter(mLruStackAdapter);
        }
        mStackImages.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                mTapGestureDetector.onTouchEvent(event);
                // Consuming the touch blocks paging only for a downloaded, up-to-date book;
                // otherwise the pager receives the event and can be swiped. The tap detector sees
                // every event either way.
                return mCurrBookSelected.isBookDownloaded() && !isBookUpdateAvailable;

            }
        });

        String folderPath = Constants.ALLBOOKROOTPATH
                + "thumbnailcache" + File.separator + "preview";
        File f = new File(folderPath, "" + bookInfo.getBookID());
        ArrayList<ThumbTuple> list = new ArrayList<>();

        if (mCurrBookSelected.getPreviewUri() != null
                && !mCurrBookSelected.getPreviewUri().isEmpty()) {

            // A cached preview folder named by book ID means preview files were already fetched;
            // otherwise the preview download is queued instead.
            if (f.exists()) {

                if (!mCurrBookSelected.isBookDownloaded() || isBookUpdateAvailable) {

                    // The indicator is shown only when previews are browsable, that is when the
                    // book is not downloaded or has an update.
                    mPreviewIndicator.setViewPager(mStackImages);
                    mPreviewIndicator.setRadius(6.0F);
                    mPreviewIndicator.setVisibility(View.VISIBLE);
                }
                list.clear();
                String filePath = f + File.separator + "pages.xml";
                File mFile = new File(filePath);
                if (mFile.exists()) {
                    // The stream is not closed if parsing throws; the IOException propagates to
                    // the caller.
                    FileInputStream fis = new FileInputStream(mFile);
                    Document doc = getDocument(fis);
                    fis.close();

                    NodeList nList = doc.getElementsByTagName("page");

                    for (int i = 0; i < nList.getLength(); i++) {

                        Element n1 = (Element) nList.item(i);

                        // Thumbnail and page entries in pages.xml are relative names resolved
                        // against the book's preview folder.
                        String thumbURL = f + File.separator
                                + getValue(n1, "thumbnail");
                        String url = f + File.separator + getValue(n1, "url");
                        list.add(new ThumbTuple(thumbURL, url, false));
                    }
                    mAdapter = new StackAdapter(list, BookCollectionMobilePreviewActivity.this);
                    mStackImages.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    mProgressPreview.setVisibility(View.GONE);
                }
            } else {
                // Re-checks the preview URI, already known non-empty here; queuing happens only
                // for books not yet downloaded.
                if (!mCurrBookSelected.isBookDownloaded() && !TextUtils.isEmpty(mCurrBookSelected.getPreviewUri())) {
                    DownloadController.getInstance(this).getDownloadPreviewManager().addToQue(mCurrBookSelected, this);
                }
            }
        }
    }
}
