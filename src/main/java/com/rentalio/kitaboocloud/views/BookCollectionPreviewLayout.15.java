package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.core.view.GestureDetectorCompat;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.adapters.LruStackAdapter;
import com.rentalio.kitaboocloud.adapters.StackAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.common.CirclePageIndicator;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.model.ThumbTuple;
import com.rentalio.kitaboocloud.views.circularprogress.CircularProgressButton;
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

/**
 * Preview layout for a book collection and its inner books.
 */
public class BookCollectionPreviewLayout extends FrameLayout implements DownloadPreviewListener, DownloadListener,
        OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener,
        DownloadCompleteListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        OnDialogOkActionListner, AbsHListView.OnScrollListener {
    private ImageView mStackImages;
    private CircularProgressButton mBtnOpenDownload;
    private MobileCircularProgressButton mCircularProgress;
    private IBook mCurrBookSelected;
    private TextView mBtnArchive, mTvProgress, mDownloadprogressbaritem, mTxtErrorMessage;
    private ProgressBar mProgressPreview;
    private CirclePageIndicator mPreviewIndicator;
    private LruStackAdapter mLruStackAdapter;
    private StackAdapter mAdapter;
    private GestureDetectorCompat mTapGestureDetector;
    private Context mContext;
    private InnerBookCollectionAdapter mInnerBookCollectionAdapter;
    private boolean isInnerViewClicked = false;
    private BookShelfActivity mKitabooCorporateListener;

    /**
     * Select the first inner book of the collection the first time it is opened
     *
     * @param mCurrBookCollectionBook
     */
    private void selectCollectionInnerBookFirstTime(IBook mCurrBookCollectionBook) {
        // The flag is kept both in the field and in shared preferences under "innerViewClicked",
        // so the first-time selection is remembered across views.
        isInnerViewClicked = true;
        Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", true);
        mKitabooCorporateListener.setRootBook(mCurrBookCollectionBook);
        // This assumes the collection adapter holds at least one book. An empty collection would
        // fail here.
        IBook mFirstInnerBook = mInnerBookCollectionAdapter.getItem(0);
        // The root book is set before the first inner book is picked, so the listener knows which
        // collection the inner book belongs to.
        selectBookForInfo(mFirstInnerBook);
        mKitabooCorporateListener.setInnerBook(mFirstInnerBook);
        mInnerBookCollectionAdapter.setSelectedItem(mFirstInnerBook);
    }

    /**
     * checking If All Book of collection downloaded or not
     *
     * @param innerBookList
     */
    private boolean IsAllBookDownloaded(ArrayList<IBook> innerBookList) {
        // An empty list counts as all downloaded, and the loop stops at the first book not yet
        // downloaded.
        boolean isAllDownloaded = true;
        for (IBook book : innerBookList) {
            if (!book.isBookDownloaded()) {
                isAllDownloaded = false;
                break;
            }
        }
        return isAllDownloaded;
    }

    /**
     * @param downloadProgress
     * @param progressMax
     */
    public void setProgress(float downloadProgress, float progressMax) {
        // Percent is the share of progressMax, e.g. 30 of 120 gives 25. A progressMax of 0 gives
        // NaN or Infinity here, and NaN then matches none of the branches below, so the buttons
        // fall through to the plain download state.
        float percent = (downloadProgress / progressMax) * 100;
        // An online video is treated as fully available, so it always takes the launch branch no
        // matter what download progress was reported.
        if ((mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null) && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
            percent = 100;
        }
        mBtnOpenDownload.setProgress(percent);
        // Zero or less means nothing is on disk yet. The labels are then picked from the book
        // state: paused, an unfinished package, a pending update, or a fresh download.
        if (percent <= 0) {
            mTvProgress.setVisibility(View.GONE);
            mBtnArchive.setVisibility(View.VISIBLE);
            mBtnArchive.setText(getResources().getString(R.string.preview_download_button));
            if (mCurrBookSelected.getCurrentState() == BookState.PAUSED) {
                mBtnOpenDownload.setText(getResources().getString(R.string.preview_resume_button));
                if(getResources().getBoolean(R.bool.is_ltpm_client)) {
                    mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                }
                mBtnArchive.setVisibility(View.VISIBLE);
                mBtnArchive.setText(getResources().getString(R.string.preview_resume_button));
            } else {
                if (!mCurrBookSelected.isBookDownloaded()) {
                    // A physical package with the book not marked downloaded means a download was
                    // left unfinished, so the label offers resume, or downloading while it is
                    // still unzipping.
                    if (mCurrBookSelected.IsPhysicalPackageAvailable()) {
                        if (mCurrBookSelected.getCurrentState() != BookState.UNZIPPING) {
                            mBtnOpenDownload.setText(getResources().getString(R.string.preview_resume_button));
                            mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
                            mBtnArchive.setText(getResources().getString(R.string.preview_resume_button));
                        } else {
                            mBtnOpenDownload.setText(getResources().getString(R.string.preview_downloading_button));
                            mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
                            mBtnArchive.setText(getResources().getString(R.string.preview_downloading_button));
                        }
                    } else {
                        // This throws if getPreviousBookVersion() returns null. Differing versions
                        // offer an update instead of a download.
                        if (!mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())) {
                            mBtnOpenDownload.setText(getResources().getString(R.string.preview_update_button));
                            mBtnArchive.setVisibility(View.VISIBLE);
                            mBtnArchive.setText(getResources().getString(R.string.preview_update_button));
                            mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_UPDATE_IC_TEXT);

                        } else {
                            if(getResources().getBoolean(R.bool.is_ltpm_client)) {
                                mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                            }
                            mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
                            mBtnOpenDownload.setText(getResources().getString(R.string.preview_download_button));
                            mBtnArchive.setText(getResources().getString(R.string.preview_download_button));
                        }
                    }
                    mBtnArchive.setVisibility(View.VISIBLE);
                }
            }
            // This runs after the branches above, so an active download always ends up labelled as
            // downloading, whatever they set.
            if (mCurrBookSelected.getCurrentState() == BookState.DOWNLOADING) {
                mBtnOpenDownload.setText(getResources().getString(R.string.preview_downloading_button));
                mBtnArchive.setVisibility(View.VISIBLE);
                mBtnArchive.setText(getResources().getString(R.string.preview_downloading_button));
            }

        } else if (percent == 100) {
            // Online video has nothing local to delete, so the archive button is hidden. Offline
            // video offers delete instead.
            if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                if (mCurrBookSelected.getBookMode() != null && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
                    mBtnArchive.setVisibility(View.GONE);
                } else {
                    mBtnArchive.setVisibility(View.VISIBLE);
                    mBtnArchive.setText(getResources().getString(R.string.preview_video_delete_button));
                }
                mBtnOpenDownload.setText(getResources().getString(R.string.preview_video_launch_button));
                mBtnOpenDownload.setCompleteText(getResources().getString(R.string.preview_video_launch_button));
            } else {
                mBtnArchive.setVisibility(View.VISIBLE);
                mBtnOpenDownload.setText(getResources().getString(R.string.preview_launch_button));
                mBtnOpenDownload.setCompleteText(getResources().getString(R.string.preview_launch_button));
                // LTPM client builds hide the circular progress and label the archive button as
                // launch instead of archive.
                if(getResources().getBoolean(R.bool.is_ltpm_client)) {
                    mCircularProgress.setVisibility(View.GONE);
                    mBtnArchive.setText(getResources().getString(R.string.preview_launch_button));
                } else {
                    mBtnArchive.setText(getResources().getString(R.string.preview_archive_button));
                }
            }
            mTvProgress.setVisibility(View.GONE);
        } else {
            mTvProgress.setVisibility(View.GONE);
            mBtnArchive.setVisibility(View.VISIBLE);
            mBtnArchive.setText(getResources().getString(R.string.preview_download_button));
        }
    }

    /**
     * Create the preview stack
     *
     * @param currbook
     * @throws IOException
     */
    public void checkForBookPreviews(IBook currbook) throws IOException {
        mCurrBookSelected = currbook;
        // A new thumbnail adapter is built on every call, keyed by the book ID and its thumbnail
        // URI.
        mLruStackAdapter = new LruStackAdapter(mCurrBookSelected.getBookID(), mCurrBookSelected.getThumbURI(), getContext());
        // This throws if getPreviousBookVersion() returns null. A version mismatch is treated like
        // a book that is not downloaded, so paging through previews stays enabled.
        boolean isUpdateAvailable = !mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion());
        if (!mCurrBookSelected.isBookDownloaded() || isUpdateAvailable) {
            mPreviewIndicator.setVisibility(View.GONE);
        }
        mStackImages.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Every touch goes to the tap detector. The event is consumed only when the book
                // is downloaded and up to date, which keeps the preview stack interactive
                // otherwise.
                mTapGestureDetector.onTouchEvent(event);
                return mCurrBookSelected.isBookDownloaded() && !isUpdateAvailable;
            }
        });
        // Cached previews live under ALLBOOKROOTPATH/thumbnailcache/preview/<bookID>.
        String tmpPath = Constants.ALLBOOKROOTPATH + "thumbnailcache" + File.separator + "preview";
        File previewPath = new File(tmpPath, mCurrBookSelected.getBookID() + "");
        ArrayList<ThumbTuple> thumbUrls = new ArrayList<>();
        if (mCurrBookSelected.getPreviewUri() != null && !mCurrBookSelected.getPreviewUri().isEmpty()) {
            // An existing cache folder means the previews were fetched earlier, so they are read
            // from pages.xml and not downloaded again.
            if (previewPath.exists()) {
                if (!mCurrBookSelected.isBookDownloaded() || isUpdateAvailable) {
                    // The page indicator is shown only while the book still needs a download or an
                    // update.
                    mPreviewIndicator.setRadius(6);
                    mPreviewIndicator.setVisibility(View.VISIBLE);
                }
                thumbUrls.clear();
                String path = previewPath + File.separator + "pages.xml";
                File file = new File(path);
                if (file.exists()) {
                    // The stream is not closed if getDocument throws, and the IOException is
                    // passed on to the caller.
                    FileInputStream inputStream = new FileInputStream(file);
                    Document doc = this.getDocument(inputStream);
                    inputStream.close();
                    NodeList nodeList = doc.getElementsByTagName("page");
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        Element element = (Element) nodeList.item(i);
                        // Each page element gives a thumbnail path and a full-image path, both
                        // relative to the book's preview folder.
                        String thumbUrl = previewPath + File.separator + getValue(element, "thumbnail");
                        String url = previewPath + File.separator + getValue(element, "url");
                        thumbUrls.add(new ThumbTuple(thumbUrl, url, false));
                    }
                    // The new StackAdapter is only stored here and is not attached to a view in
                    // this method. Progress and error views are hidden only when pages.xml exists.
                    mAdapter = new StackAdapter(thumbUrls, mContext);
                    mAdapter.notifyDataSetChanged();
                    mProgressPreview.setVisibility(View.GONE);
                    mTxtErrorMessage.setVisibility(View.GONE);
                }
            } else {
                // With no cache, the preview is queued for download, and this layout is registered
                // as the listener for the result. A book that is already downloaded never queues a
                // preview.
                if (!mCurrBookSelected.isBookDownloaded() && !TextUtils.isEmpty(mCurrBookSelected.getPreviewUri())) {
                    mTxtErrorMessage.setVisibility(View.GONE);
                    DownloadController.getInstance(getContext()).getDownloadPreviewManager().addToQue(mCurrBookSelected, this);
                }
            }
        }
    }

}
