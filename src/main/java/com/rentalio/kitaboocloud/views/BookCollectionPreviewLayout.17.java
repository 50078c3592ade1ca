package com.rentalio.kitaboocloud.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IPreviewDownloadable;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.circularprogress.CircularProgressButton;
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

/**
 * Preview panel for a book inside a collection. It reacts to download state changes of the
 * selected book, shows preview content and drives the collection's download-all and delete-all
 * buttons.
 */
public class BookCollectionPreviewLayout extends FrameLayout implements DownloadPreviewListener,
		DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener,
		IServiceResponseListener, DownloadCompleteListener, View.OnClickListener,
		View.OnTouchListener, AdapterView.OnItemClickListener,  OnDialogOkActionListner,
		AbsHListView.OnScrollListener {

	private Context mContext;
	private TextView mTxtBookTitle;
	private TextView mBtnopen;
	private TextView mBtnArchive;
	private CircularProgressButton mBtnOpenDownload;
	private ProgressBar mProgressPreview;
	private BookShelfViewHelper mShelfmodel;
	private BookShelfActivity mKitabooCorporateListener;
	private ImageView mStackImages;
	private TextView mTvProgress;
	private TextView mTxtErrorMessage;
	private ProgressDialog mDialog;
	private TextView mBtnStatistics;
	private TextView mDownloadprogressbaritem;
	private TextView mTextUnzipping;
	private MobileCircularProgressButton mCircularProgress;
	private IBook vo;
	private IBook mCurrBookSelected;
	/**
	 * Static, so this list is shared by every instance of the panel.
	 */
	private static ArrayList<IBook> mCollectionArray = new ArrayList<IBook>();
	private InnerBookCollectionAdapter mInnerBookCollectionAdapter;
	private static ArrayList<IBook> mBookCollectionArray;
	private Button mTextDownLoadAllText, mTextDeleteAllText;

	public void notifyInnerLisAdapter() {
		if (mInnerBookCollectionAdapter != null) {
			mInnerBookCollectionAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Rebuilds the list of downloadable books from the shared collection, then sets the
	 * clickability and colour of the download-all and delete-all buttons from that list.
	 */
	public void updateDownloadAllTxt() {
		boolean isAllBooksDownLoaded = false;
		if (mCollectionArray != null) {
			// Online-mode books are never downloaded, so they are left out
			mBookCollectionArray = new ArrayList<IBook>();			
			for (IBook book : mCollectionArray) {				
				// Every entry must be a UserBookVO; any other IBook throws ClassCastException
				// here.
				UserBookVO vo1 = (UserBookVO) book;
				if (vo1.getBookMode() != null) {
					if (!vo1.getBookMode()
							.equalsIgnoreCase(
									getResources().getString(
											R.string.book_mode_Online)))
						mBookCollectionArray.add(book);
				} else {
					mBookCollectionArray.add(book);
				}
			}			
		}

		isAllBooksDownLoaded = IsAllBookDownloaded(mBookCollectionArray);
		// This branch runs when at least one downloadable book is missing or there are none at
		// all.
		if ((!isAllBooksDownLoaded) || (mBookCollectionArray.size() <= 0)) {

			// The download-all queue key is the category name followed by the collection ID, both
			// taken from the first downloadable book. It is assumed to be the same for every book
			// in the collection.
			if (mBookCollectionArray.size() > 0
					&& DownloadController.getInstance(mContext)
							.getDownloadAllManager()
							.isInDownloadAllQueue(
									mBookCollectionArray.get(0)
											.getCategoryName()
											+ mBookCollectionArray.get(0)
													.getBookCollectionID())) {

				boolean isDownloadAllEnable = false;
				// This loop runs over the full collection, online-mode books included, so a single
				// downloaded book of any mode enables delete-all.
				for (IBook book : mCollectionArray) {
					if (book.isBookDownloaded()) {
						mTextDeleteAllText.setClickable(true);

						mTextDeleteAllText
								.setTextColor(Color.parseColor(GlobalDataManager
										.getInstance()
										.getTheme()
										.getBookshelf()
										.getCollection()
										.getLinkTextColorDownload()));
						isDownloadAllEnable = true;
						break;
					}
				}
				if (!isDownloadAllEnable) {
					mTextDeleteAllText.setClickable(false);

					mTextDeleteAllText
							.setTextColor(Color.parseColor(GlobalDataManager
									.getInstance()
									.getTheme()
									.getBookshelf()
									.getCollection()
									.getLinkTextColorActivated()));
				}

				// While download-all is queued, the download-all button keeps its current state
				// and only delete-all is refreshed.
				return;
			} else {
				mTextDownLoadAllText.setVisibility(View.VISIBLE);
				mTextDownLoadAllText.setClickable(true);

				mTextDownLoadAllText
						.setTextColor(Color.parseColor(GlobalDataManager
								.getInstance().getTheme().getBookshelf()
								.getCollection().getLinkTextColorDownload()));

				boolean isDownloadAllEnable = false;
				for (IBook book : mCollectionArray) {
					if (book.isBookDownloaded()) {
						mTextDeleteAllText.setClickable(true);

						mTextDeleteAllText
								.setTextColor(Color.parseColor(GlobalDataManager
										.getInstance()
										.getTheme()
										.getBookshelf()
										.getCollection()
										.getLinkTextColorDownload()));
						isDownloadAllEnable = true;
						break;
					}
				}
				if (!isDownloadAllEnable) {
					mTextDeleteAllText.setClickable(false);

					mTextDeleteAllText
							.setTextColor(Color.parseColor(GlobalDataManager
									.getInstance()
									.getTheme()
									.getBookshelf()
									.getCollection()
									.getLinkTextColorActivated()));
				}
			}

			// With no downloadable books, download-all is made visible above but is left
			// unclickable and shown in the activated colour.
			if (mBookCollectionArray.size() == 0) {

				mTextDownLoadAllText.setClickable(false);

				mTextDownLoadAllText
						.setTextColor(Color.parseColor(GlobalDataManager
								.getInstance().getTheme().getBookshelf()
								.getCollection().getLinkTextColorActivated()));

			}

		} else {
			// Every downloadable book is on the device, so nothing is left to download and
			// delete-all is always offered.
			mTextDownLoadAllText.setClickable(false);

			mTextDownLoadAllText
					.setTextColor(Color.parseColor(GlobalDataManager
							.getInstance().getTheme().getBookshelf()
							.getCollection().getLinkTextColorActivated()));

			mTextDeleteAllText.setClickable(true);

			mTextDeleteAllText
					.setTextColor(Color.parseColor(GlobalDataManager
							.getInstance()
							.getTheme()
							.getBookshelf()
							.getCollection()
							.getLinkTextColorDownload()));
		}

	}

	@Override
	public void downloadPreviewCompleted(IPreviewDownloadable downloadable) {
		// Completions for books other than the one on display are ignored.
		if (mCurrBookSelected.getBookID() == downloadable.getBookID()) {
			try {
				checkForBookPreviews(mCurrBookSelected);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the text of the first descendant with the given tag, or "" when there is none.
	 */
	public String getValue(Element item, String value) {
		NodeList nodes = item.getElementsByTagName(value);
		Node till = nodes.item(0);
		return getTextNodeValue(till);
	}

	/**
	 * Only the first direct text child is read. CDATA sections and text inside nested elements are
	 * skipped, and "" is returned when nothing matches.
	 */
	private final String getTextNodeValue(Node node) {

		if (node != null) {
			if (node.hasChildNodes()) {
				Node child = node.getFirstChild();
				while (child != null) {
					if (child.getNodeType() == Node.TEXT_NODE) {
						return child.getNodeValue();
					}
					child = child.getNextSibling();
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
	 * Returns null on any configuration, parse or read failure, so callers must handle a null
	 * document.
	 */
	public Document getDocument(InputStream xml) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// Turning off external entities keeps the parser from resolving entity references
			// declared in the document to outside resources.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// the platform parser does not support these features
		}
		try {
			DocumentBuilder db = factory.newDocumentBuilder();
			InputSource inputSource = new InputSource(xml);
			return db.parse(inputSource);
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
	}

	@Override
	public void stateUpdated(BookState state, IBook book) {
		if (state == null)
			return;
		// State changes for any book but the selected one are ignored. The book must be non-null
		// because equals is called on it.
		if (!book.equals(mCurrBookSelected))
			return;
		switch (state) {
		case COMPLETED: {
			onDownloadCompleted();
			break;
		}
		case DOWNLOADED: {
			onDownloaded();
			break;
		}
		case DOWNLOADING: {
			onDownloading();
			break;
		}
		case DOWNLOAD_ERROR: {
			onDownloadingError();
			break;
		}
		case IN_QUEUE: {
			onInQueue();
			break;
		}
		case NOT_STARTED: {
			onDownloadingNotStarted();
			break;
		}
		case STARTED: {
			onDownloadingStarted();
			break;
		}
		case UNZIPPED: {
			onUnzipped();
			break;
		}
		case UNZIPPING: {
			onUnzipping();
			break;
		}
		case UNZIP_ERROR: {
			onUnzippingError();
			break;
		}
		case WAITING_TO_BE_IN_QUEUE: {
			onWaitingToBeInQueue();
			break;
		}
		case PAUSED: {
			onDownloadingPause();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * The exact position is not known yet, so both progress widgets switch to indeterminate mode.
	 */
	private void onWaitingToBeInQueue() {
		mTvProgress.setVisibility(View.GONE);
		mBtnOpenDownload.setIndeterminateProgressMode(true);
		if (getResources().getBoolean(R.bool.is_ltpm_client)) {
			mCircularProgress.setIndeterminateProgressMode(true);
		}
	}

	private void onInQueue() {
		mTvProgress.setText("");
		mTvProgress.setVisibility(View.GONE);
		mBtnOpenDownload.setIndeterminateProgressMode(true);
		if (getResources().getBoolean(R.bool.is_ltpm_client)) {
			mCircularProgress.setIndeterminateProgressMode(true);
		}

		// a book that already has downloaded bytes is being resumed
		if (((UserBookVO) mCurrBookSelected).getCurrSize() > 0) {
			Bundle params = new Bundle();
			params.putString("book_title",
					mCurrBookSelected.getBookTitle());
			params.putString("book_type",
					mCurrBookSelected.getBookAssetType());
			FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents(
					"download_resume_live", params);
		} else {
			Bundle params = new Bundle();
			params.putString("book_title",
					mCurrBookSelected.getBookTitle());
			params.putString("book_type",
					mCurrBookSelected.getBookAssetType());
			FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents(
					"book_download_live", params);
		}

	}

	private void onDownloadCompleted() {
		if (getResources().getBoolean(R.bool.is_ltpm_client)) {
			mBtnopen.setVisibility(VISIBLE);
			mCircularProgress.setIndeterminateProgressMode(false);
			mCircularProgress.setVisibility(View.GONE);
		}
		mBtnopen.setText(getResources().getString(
				R.string.preview_archive_button));
		mTvProgress.setVisibility(View.GONE);
		mBtnOpenDownload.setIndeterminateProgressMode(false);
	}

	private void onDownloading() {
		mBtnArchive.setVisibility(View.INVISIBLE);
		float mCurrPercentage;
		float mCurr;
		float mTotal;
		if (mCurrBookSelected != null) {
			// Both sizes are read as floats so the division below is not integer division.
			mCurr = ((UserBookVO) mCurrBookSelected).getCurrSize();
			mTotal = ((UserBookVO) mCurrBookSelected).getTotalSize();
		} else {
			mCurr = 0;
			mTotal = 0;
		}

		if (getResources().getBoolean(R.bool.is_ltpm_client)) {
			mDownloadprogressbaritem.setVisibility(View.GONE);
			mCircularProgress.setVisibility(VISIBLE);
			mCircularProgress.invalidate();
			mCircularProgress.requestFocus();
			// The circular progress takes a percentage, so 300 of 1000 bytes becomes 30.
			mCircularProgress.setProgress((mCurr / mTotal) * 100);
		}
		mCurrPercentage = mCurr * 100 / mTotal;
		// Locale.US keeps '.' as the decimal separator so parseFloat can read the text back. A
		// comma locale would produce "12,50" and throw. For example, 300 of 1000 bytes gives
		// "30.00" and passes the ten-percent check below, while 250 of 1000 gives "25.00" and does
		// not.
		double mCurrPercentageDouble = Float.parseFloat(String.format(Locale.US, "%.2f",
				mCurrPercentage));

		// the button progress is only refreshed at every full ten percent
		if (mCurrPercentageDouble >= 10
				&& (mCurrPercentageDouble % 10 == 0.0)) {
			float progress = (mCurr / mTotal) * 100;

			mBtnOpenDownload.setProgress(progress);
			mTvProgress.setGravity(Gravity.CENTER);
			mTvProgress.setText((int) progress + "%  ");
		}
		mBtnOpenDownload.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.GONE);
		if (getResources().getBoolean(R.bool.is_ltpm_client)) {
			mCircularProgress.setIndeterminateProgressMode(false);
			mCircularProgress.setVisibility(View.VISIBLE);
		}
	}

	private void onDownloadingError() {
		mBtnOpenDownload.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.GONE);
		if (getResources().getBoolean(R.bool.is_ltpm_client)) {
			mDownloadprogressbaritem.setVisibility(View.VISIBLE);
			mCircularProgress.setIndeterminateProgressMode(false);
			mCircularProgress.setProgress(-2);
			mCircularProgress.setVisibility(View.GONE);
		}
		mDownloadprogressbaritem
				.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
		// The alert is anchored on the progress text view and tells the user the download was
		// interrupted.
		DialogUtils.showOKAlert(mTvProgress, 1, mContext, getResources()
				.getString(R.string.alert_title),
				getResources().getString(R.string.alert_download_intrupt), null);
	}

	private void onDownloaded() {
		mBtnOpenDownload.setIndeterminateProgressMode(false);
		if (getResources().getBoolean(R.bool.is_ltpm_client)) {
			mCircularProgress.setIndeterminateProgressMode(false);
		}
		mTvProgress.setVisibility(View.GONE);
		if (getResources().getBoolean(R.bool.is_ACEP_client)) {
			mBtnStatistics.setVisibility(VISIBLE);
		}
	}

	private void onDownloadingNotStarted() {
		mBtnOpenDownload.setIndeterminateProgressMode(false);
		if (getResources().getBoolean(R.bool.is_ltpm_client)) {
			mCircularProgress.setIndeterminateProgressMode(false);

		}
		mTvProgress.setVisibility(View.INVISIBLE);
		if (mCurrBookSelected.IsPhysicalPackageAvailable())
			setProgress(-2, 100);
		else
			setProgress(0, 100);
	}

	private void onDownloadingStarted() {
		mBtnArchive.setText(getResources().getString(
				R.string.preview_downloading_button));
		if (getResources().getBoolean(R.bool.is_ltpm_client)) {
			mCircularProgress.setIndeterminateProgressMode(false);
		}
		mBtnOpenDownload.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.GONE);
		mBtnArchive.setVisibility(View.INVISIBLE);
	}

	/**
	 * A paused download swaps the archive button to a resume label and shows the pause icon text.
	 */
	private void onDownloadingPause() {

		mBtnOpenDownload.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.INVISIBLE);
		mBtnOpenDownload.setProgress(-2);
		if (getResources().getBoolean(R.bool.is_ltpm_client)) {
			mDownloadprogressbaritem.setVisibility(View.VISIBLE);
			mCircularProgress.setIndeterminateProgressMode(false);
			mCircularProgress.setProgress(-2);
			mCircularProgress.setVisibility(View.GONE);

		}
		mDownloadprogressbaritem
				.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
		mBtnArchive.setVisibility(VISIBLE);
		mBtnArchive.setText(getResources()
				.getString(R.string.preview_resume_button));
	}

	private void onUnzipping() {
		if (getResources().getBoolean(R.bool.is_ltpm_client)) {
			mCircularProgress.setIndeterminateProgressMode(false);
		}
		mBtnOpenDownload.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.INVISIBLE);
	}

	private void onUnzipped() {
		if (getResources().getBoolean(R.bool.is_ltpm_client)) {
			mBtnopen.setVisibility(VISIBLE);
			mCircularProgress.setIndeterminateProgressMode(false);
			mCircularProgress.setVisibility(View.GONE);
		}

		mBtnArchive.setVisibility(VISIBLE);
		mBtnArchive.setText(getResources().getString(
				R.string.preview_launch_button));
		mBtnopen.setText(getResources().getString(
				R.string.preview_archive_button));
		mBtnOpenDownload.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.INVISIBLE);
		mTextUnzipping.setVisibility(View.GONE);
		// The bar is filled completely before the download-all buttons are recomputed, because
		// this book now counts as downloaded.
		setProgress(100, 100);
		updateDownloadAllTxt();
		if (getResources().getBoolean(R.bool.is_ltpm_client)) {
			mDownloadprogressbaritem.setVisibility(View.GONE);
		}
		if (getResources().getBoolean(R.bool.is_ACEP_client)) {
			mBtnStatistics.setVisibility(VISIBLE);
		}
		// Once unzipped, the cover becomes an accessible "open book" target that includes the book
		// title.
		mStackImages.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);

		mStackImages.setContentDescription(mContext.getResources().getString(
				R.string.open_book_bookshelf_talk_back)+", "+ mTxtBookTitle.getText());
	}

	private void onUnzippingError() {
		if (getResources().getBoolean(R.bool.is_ltpm_client)) {
			mCircularProgress.setIndeterminateProgressMode(false);

		}
		mBtnOpenDownload.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onPostiveClick(Object object) {
		// The button is disabled here, and this method does not re-enable it.
		mBtnOpenDownload.setClickable(false);
		vo = (IBook) object;
		// the service expects "ANDROID" in place of the default book type
		callBookLicenceReleaseService(vo.getBookID(),
				vo.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : vo.getBookType().toString());
	}
	
	/**
	 * Resets both the stored and the in-memory state of a book to "not downloaded". The last
	 * visited page goes back to 1, the category ID is cleared, and the user's own data for the
	 * book is deleted. No book files are removed here.
	 */
	public void restoreBookState(IBook book) {
		UserBookVO vo2 = (UserBookVO) book;
		DBController.getInstance(getContext()).getManager()
				.setLastVisitedPageID(1,(int) UserController.getInstance(getContext()).getUserVO().getUserID(),(int) vo2.getBookID());
		DBController.getInstance(getContext()).getManager().setBookDownloaded(vo2.getBookID(),UserController.getInstance(getContext()).getUserVO().getUserID(), false);
		vo2.setBookDownloaded(false);
		vo2.setisBookDownloading(false);
		vo2.setCurrentState(BookState.NOT_STARTED);
		vo2.setCategoryID(0);
		vo2.setPhysicalPackageAvailable(false);

		DBController.getInstance(getContext()).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(getContext()).getUserVO().getUserID(),vo2.getBookID());
	}

	public void onDeleteClick(IBook book) {
		mBtnOpenDownload.setClickable(false);
		UserBookVO vo = (UserBookVO) book;
		// The mapping count is read before any state is reset; it decides below whether the files
		// are deleted.
		int bookMapingCount = DBController.getInstance(getContext())
				.getManager().getBookMapingCount(vo.getBookID());
		DBController.getInstance(getContext()).getManager()
				.setLastVisitedPageID(1,(int) UserController.getInstance(getContext()).getUserVO().getUserID(),(int) vo.getBookID());
		DBController.getInstance(getContext()).getManager().setBookDownloaded(vo.getBookID(),UserController.getInstance(getContext()).getUserVO().getUserID(), false);
		vo.setBookDownloaded(false);
		vo.setisBookDownloading(false);
		// A listener is attached when none is set, so later state changes of this book still reach
		// the shared download listener.
		if (vo.getmListener() == null) {
			vo.setDownloadStateListener(GlobalDataManager.getInstance().getDownloadListener());
		}
		vo.setCurrentState(BookState.NOT_STARTED);
		vo.setPhysicalPackageAvailable(false);
		DBController.getInstance(getContext()).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(getContext()).getUserVO().getUserID(),vo.getBookID());
		// the book files are only removed when no other category still maps the book
		if (bookMapingCount <= 1) {
			// The non-cancelable spinner blocks the UI while the files are deleted through the
			// shelf model, which is given this panel as its finish listener.
			mDialog = new ProgressDialog(getContext());
			mDialog.setMessage(getContext().getResources().getString(R.string.please_wait));
			mDialog.setCancelable(false);
			mDialog.setIndeterminate(true);
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.show();
			mShelfmodel.deleteBookFromCategory(vo, this);
		} else {
			// The book is still mapped elsewhere, so the finish callback runs directly without
			// deleting files.
			onDeleteFinish(vo);
		}
		ArrayList<IBook> deletedBooks = new ArrayList<IBook>();
		deletedBooks.add(vo);
		// The activity is told about the deletion on both paths.
		mKitabooCorporateListener.setDeletedCollectionBook(deletedBooks,false);
		mKitabooCorporateListener.bookDeleted();
	}
}
