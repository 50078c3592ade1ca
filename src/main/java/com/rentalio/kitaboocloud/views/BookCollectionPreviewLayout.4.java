package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.view.GestureDetectorCompat;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.circularprogress.CircularProgressButton;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;
import java.util.ArrayList;

/*
 * A view that shows a book collection preview with its details, download and delete controls,
 * and scroll and tap handling.
 */
public class BookCollectionPreviewLayout extends FrameLayout
		implements DownloadPreviewListener,
		DownloadListener, OnDialogYesNoActionListner,
		BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener,
		DownloadCompleteListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
		OnDialogOkActionListner, AbsHListView.OnScrollListener {

	/** The inner book collection list. */
	HListView mInnerBookCollectionList;

	/** The close button. */
	private Button mClose;

	/** The txt book title. */
	private TextView mTxtBookTitle;

	/** The txt book type. */
	private TextView mTxtBookType;

	/** The txt size. */
	private TextView mTxtSize;

	/** The txt author name. */
	private TextView mTxtAuthorName;

	/** The txt book description. */
	private TextView mTxtBookDescription;

	/** The Languagees. */
	private TextView mLanguage;

	/** The Isbn value */
	private TextView mTextISBN;

	/** The AR Level. */
	private TextView mTextArLevel;

	/** The Pages. */
	private TextView mTextPages;

	/** The Interest level. */
	private TextView mTextInterestLevel;

	/** The Lexile measure. */
	private TextView mTextLexileMeasure;

	/** The favourite_text */
	private TextView mFavourite_text;

	/** The Reference id. */
	private TextView mReferenceID;

	/** The Copy right year. */
	private TextView mCopyRightYear;

	/** The Category name. */
	private TextView mCategoryName;

	/** The Publisher year. */
	private TextView mPublisherYear;

	/** The Publisher name. */
	private TextView mPublisherName;

	/** The open. */
	private TextView mBtnopen;

	/** The download progressbaritem. */
	private TextView mDownloadprogressbaritem;

	/** The audio play. */
	private TextView mAudioplay;

	/** The archive. */
	private TextView mBtnArchive;

	/** The open download. */
	private CircularProgressButton mBtnOpenDownload;

	/** The progress text. */
	private TextView mTvProgress;


	/** The Description header. */
	private TextView mTextDescriptionHeader;

	/** The type face. */
	private Typeface mTypeface;

	/** The Series title */
	private TextView mSeriesTitle;

	/** The Book favourite icon. */
	private TextView mBookFavouriteIcon;


	/** The statistics. */
	private TextView mBtnStatistics;

	/** Holds the reference to the more info dialog listener. */
	private MoreInfoDialogActionListener mListener;

	/** The Stack images. */
	private ImageView mStackImages;

	/** The txt collecito header. */
	private TextView mTextCollectioHeader;

	/** The download all button. */
	private Button mTextDownLoadAllText;

	/** The delete all button. */
	private Button mTextDeleteAllText;

	/** The text_book_collection_title. */
	private TextView txtcollectionBookTitle;

	/** The collection close. */
	private TextView btnColletionClose;

	/** The collection array. */
	private static ArrayList<IBook> mCollectionArray = new ArrayList<>();

	/** The mDownload layout. */
	private RelativeLayout mDownloadLayout;

	/** The Book Subject */
	private TextView mBookSubject;

	/** The tap gesture detector. */
	private GestureDetectorCompat mTapGestureDetector;

	/** The more info text. */
	private TextView mMoreinfotitletxt;

	/** The context. */
	private Context mContext;

	/** The preview close button. */
	private Button mPreviewClose;

	/** The single book collection. */
	private TextView singleBookCollection;

	private static ArrayList<IBook> mBookCollectionArray;

	/**
	 * Records in GlobalDataManager whether the description is being touched: true on ACTION_DOWN
	 * and ACTION_MOVE, false on ACTION_UP. Other actions such as ACTION_CANCEL leave the flag as
	 * it was, so a cancelled gesture can leave it set to true.
	 */
	private void scrollDescription(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				GlobalDataManager.getInstance().setmBookDescriptionScrolling(false);
				break;
			case MotionEvent.ACTION_DOWN:
				GlobalDataManager.getInstance().setmBookDescriptionScrolling(true);
				break;
			case MotionEvent.ACTION_MOVE:
				GlobalDataManager.getInstance().setmBookDescriptionScrolling(true);
				break;
		}
	}

	/**
	 * Enables "delete all" if any book in the list is downloaded and enables "download all" if any
	 * book is not. Neither button is disabled here when every book is in the other state, so a
	 * button that was already enabled stays enabled.
	 */
	private void checkForButtonStatus(ArrayList<IBook> listOfBook) {
		boolean downloadBookCollection = false;
		for (IBook book : listOfBook) {
			// The loop does not break, so each book's state is applied in turn. One downloaded
			// book is enough to leave "delete all" enabled, and one missing book is enough to
			// enable "download all".
			if (book.isBookDownloaded()) {
				mTextDeleteAllText.setClickable(true);
				mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
				downloadBookCollection = true;
			} else {
				// Only "download all" is null-checked here. "delete all" is dereferenced directly,
				// so it must already be bound before this runs.
				if(mTextDownLoadAllText!=null) {
					mTextDownLoadAllText.setClickable(true);
					mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().
							getLinkTextColorDownload()));
				}
			}
		}
		// The delete button is greyed out only after the whole list has been scanned with no
		// downloaded book found. An empty list also lands here.
		if (!downloadBookCollection) {
			mTextDeleteAllText.setClickable(false);
			mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
		}
	}

	/**
	 * Only runs when the device is online. It disables "download all", sets "delete all" from
	 * whether any book in the shared collection is already downloaded, then starts the continued
	 * download of the whole collection.
	 */
	private void checkInnerBookDownloadingStatus() {
		if (Utils.isOnline(mContext)) {
			try {
				// Replaces the static list with a new empty one before downloads start. Because
				// the field is static, every instance of this layout sees the reset.
				mBookCollectionArray = new ArrayList<>();
				mTextDownLoadAllText.setClickable(false);
				// The activated link color is used for the disabled state here and in
				// checkForButtonStatus, and the download color for the enabled state.
				mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
				boolean downloadBookCollection = false;
				if(mCollectionArray!=null) {
					for (IBook book : mCollectionArray) {
						if (book.isBookDownloaded()) {
							mTextDeleteAllText.setClickable(true);
							mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
							downloadBookCollection = true;
							// The first downloaded book is enough to enable delete, so the scan
							// stops there.
							break;
						}
					}
				}
				if (!downloadBookCollection) {
					mTextDeleteAllText.setClickable(false);
					mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
				}

				// The download is started even if delete was just disabled. It runs for every book
				// in the list, and the null check only guards the start call.
				if(mCollectionArray!=null)
					startDownloadOfAllContinue(mCollectionArray);

			} catch (Exception e) {
				// Any exception, including an unparseable theme color in Color.parseColor, stops
				// the remaining steps and is only printed. The buttons may then be left partly
				// updated.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same sequence as checkInnerBookDownloadingStatus, but for the given list, and it does not
	 * reset the static list. A null list skips both the scan and the download start, which leaves
	 * delete disabled.
	 */
	private void checkInnerBookDownloadingStatusSingle(ArrayList<IBook> listOfBook) {
		if (Utils.isOnline(mContext)) {
			try {
				mTextDownLoadAllText.setClickable(false);
				mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
				boolean downloadBookCollection = false;
				if(listOfBook!=null) {
					for (IBook book : listOfBook) {
						if (book.isBookDownloaded()) {
							mTextDeleteAllText.setClickable(true);
							mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
							downloadBookCollection = true;
							break;
						}
					}
				}
				if (!downloadBookCollection) {
					mTextDeleteAllText.setClickable(false);
					mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
				}

					if(listOfBook!=null)
						startDownloadOfAllContinue(listOfBook);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Sets the listener.
	 *
	 * @param listener
	 *            the new listener
	 */
	public void setListener(MoreInfoDialogActionListener listener) {
		this.mListener = listener;
	}


	/**
	 * Callbacks of the more info dialog.
	 *
	 */
	public interface MoreInfoDialogActionListener {

		/**
		 * Notify activity that the book thumbnail was clicked.
		 */
		public void onBookThumbnailClicked();

		/**
		 * Notify activity that the book is opened.
		 */
		public void onBookOpen();

		/**
		 * Notify activity of the book status in the more info dialog.
		 */
		public void onMoreInfoDialogBookStatus();

		/**
		 * Used to pass the downloaded book to activity to store values of book
		 * in db.
		 *
		 * @param searchBook
		 *            the search book
		 */
		public void downloadInBookshelfSearchCompleted(IBook searchBook);

		/**
		 * Notify Activity that Book is Deleted from Bookshelf to update
		 * BookshelfSearchArray list.
		 */
		public void bookFromSearchMoreInfoDeleted();

		/**
		 * Search more info download intrrupted.
		 *
		 * @param book
		 *            the book
		 */
		public void searchMoreInfoDownloadIntrrupted(IDownloadable book);

		/**
		 * To send notification favourite book status.
		 *
		 */
		public void favouriteBookStatus(String bookname);

		/**
		 * To change the favourite state of the book.
		 *
		 */
		public void changeBookFavouriteState();
	}

	/**
	 * Sets the custom type face.
	 */
	private void setCustomTypeFace() {
		// The resource flag picks bold for every field. Otherwise most fields are normal, and only
		// the more-info title and the description header stay bold.
		if (this.getResources().getBoolean(R.bool.is_Bronzeville_client)) {
			mMoreinfotitletxt.setTypeface(mTypeface, Typeface.BOLD);
			mTxtBookTitle.setTypeface(mTypeface, Typeface.BOLD);
			mTxtBookType.setTypeface(mTypeface, Typeface.BOLD);
			mTxtAuthorName.setTypeface(mTypeface, Typeface.BOLD);
			mTxtBookDescription.setTypeface(mTypeface, Typeface.BOLD);

			mBtnOpenDownload.setTypeface(mTypeface, Typeface.BOLD);
			mBtnArchive.setTypeface(mTypeface, Typeface.BOLD);
			mAudioplay.setTypeface(mTypeface, Typeface.BOLD);
			mBtnStatistics.setTypeface(mTypeface, Typeface.BOLD);
			mTvProgress.setTypeface(mTypeface, Typeface.BOLD);

			txtcollectionBookTitle.setTypeface(mTypeface, Typeface.BOLD);
			mTextCollectioHeader.setTypeface(mTypeface, Typeface.BOLD);
			mTextDownLoadAllText.setTypeface(mTypeface, Typeface.BOLD);
			mTextDeleteAllText.setTypeface(mTypeface, Typeface.BOLD);

			mSeriesTitle.setTypeface(mTypeface, Typeface.BOLD);
			mBookSubject.setTypeface(mTypeface, Typeface.BOLD);
			singleBookCollection.setTypeface(mTypeface, Typeface.BOLD);
			mPublisherName.setTypeface(mTypeface, Typeface.BOLD);
			mReferenceID.setTypeface(mTypeface, Typeface.BOLD);
			mCopyRightYear.setTypeface(mTypeface, Typeface.BOLD);
			mTextISBN.setTypeface(mTypeface, Typeface.BOLD);
			mLanguage.setTypeface(mTypeface, Typeface.BOLD);
			mTextPages.setTypeface(mTypeface, Typeface.BOLD);
			mTextInterestLevel.setTypeface(mTypeface, Typeface.BOLD);
			mTextLexileMeasure.setTypeface(mTypeface, Typeface.BOLD);
			mTextArLevel.setTypeface(mTypeface, Typeface.BOLD);
			mTextDescriptionHeader.setTypeface(mTypeface, Typeface.BOLD);
			mCategoryName.setTypeface(mTypeface, Typeface.BOLD);
			mPublisherYear.setTypeface(mTypeface, Typeface.BOLD);

		} else {

			mMoreinfotitletxt.setTypeface(mTypeface, Typeface.BOLD);

			mTxtBookTitle.setTypeface(mTypeface, Typeface.NORMAL);
			mTxtBookType.setTypeface(mTypeface, Typeface.NORMAL);
			mTxtAuthorName.setTypeface(mTypeface, Typeface.NORMAL);
			mTxtBookDescription.setTypeface(mTypeface, Typeface.NORMAL);
			mBtnOpenDownload.setTypeface(mTypeface, Typeface.NORMAL);
			mBtnArchive.setTypeface(mTypeface, Typeface.NORMAL);
			mAudioplay.setTypeface(mTypeface, Typeface.NORMAL);
			mBtnStatistics.setTypeface(mTypeface, Typeface.NORMAL);
			mTvProgress.setTypeface(mTypeface, Typeface.NORMAL);

			txtcollectionBookTitle.setTypeface(mTypeface, Typeface.NORMAL);
			mTextCollectioHeader.setTypeface(mTypeface, Typeface.NORMAL);
			mTextDownLoadAllText.setTypeface(mTypeface, Typeface.NORMAL);
			mTextDeleteAllText.setTypeface(mTypeface, Typeface.NORMAL);

			mSeriesTitle.setTypeface(mTypeface, Typeface.NORMAL);
			mBookSubject.setTypeface(mTypeface, Typeface.NORMAL);
			singleBookCollection.setTypeface(mTypeface, Typeface.NORMAL);
			mPublisherName.setTypeface(mTypeface, Typeface.NORMAL);
			mReferenceID.setTypeface(mTypeface, Typeface.NORMAL);
			mCopyRightYear.setTypeface(mTypeface, Typeface.NORMAL);
			mTextISBN.setTypeface(mTypeface, Typeface.NORMAL);
			mLanguage.setTypeface(mTypeface, Typeface.NORMAL);
			mTextPages.setTypeface(mTypeface, Typeface.NORMAL);
			mTextInterestLevel.setTypeface(mTypeface, Typeface.NORMAL);
			mTextLexileMeasure.setTypeface(mTypeface, Typeface.NORMAL);
			mTextArLevel.setTypeface(mTypeface, Typeface.NORMAL);
			// The description header stays bold in both branches, unlike the other detail fields.
			mTextDescriptionHeader.setTypeface(mTypeface, Typeface.BOLD);
			mCategoryName.setTypeface(mTypeface, Typeface.NORMAL);
			mPublisherYear.setTypeface(mTypeface, Typeface.NORMAL);

			// mTxtSize is styled only in this branch, so with the flag set it keeps its
			// layout-defined style.
			mTxtSize.setTypeface(mTypeface, Typeface.NORMAL);
		}
	}

	/**
	 * Sets the text and click listners.
	 */
	private void setListner() {
		// The detector must be created before any touch arrives that is forwarded to it. Binding
		// it here, together with the click listeners, keeps that order.
		mTapGestureDetector = new GestureDetectorCompat(getContext(),
				new TapGestureListener());
		mBtnOpenDownload.setOnClickListener(this);
		mBtnArchive.setOnClickListener(this);
		mAudioplay.setOnClickListener(this);
		mBtnopen.setOnClickListener(this);
		mBookFavouriteIcon.setOnClickListener(this);
		mFavourite_text.setOnClickListener(this);
		mBtnStatistics.setOnClickListener(this);
		mClose.setOnClickListener(this);
		btnColletionClose.setOnClickListener(this);
		mDownloadprogressbaritem.setOnClickListener(this);
		mDownloadLayout.setOnClickListener(this);
		// The horizontal collection list may be absent from the inflated layout, so the scroll
		// listener is attached only when it exists. Every other view here is assumed to be bound
		// and would throw if null.
		if(mInnerBookCollectionList!=null)
			mInnerBookCollectionList.setOnScrollListener(this);
		mTextDownLoadAllText.setOnClickListener(this);
		mTextDeleteAllText.setOnClickListener(this);
		mStackImages.setOnClickListener(this);
		mPreviewClose.setOnClickListener(this);
	}

}
