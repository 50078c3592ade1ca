package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.dialogs.MoreInfoDialogFragment;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDestroyable;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.utils.DialogUtils;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class BookCollectionBookView extends FrameLayout
		implements 
		IDestroyable,DownloadListener,View.OnClickListener,
		OnDialogYesNoActionListner,IServiceResponseListener,BookShelfViewHelper.OnDeleteFinishListener,
		MoreInfoDialogFragment.BookViewActionListener {
	
	private IBook vo;
	private ImageView mBookThumbImage;
	private TextView mTvTitle, mTvProgress, mDownloadprogressbaritem,tv_daysleft,mBookType,mViewBook;
	MobileCircularProgressButton mCircularProgress;
	LrImageLoader mLrImageLoader;
	private UserBookVO mBookDao;
	private static DownloadListener previewDownloadListener;
	private static long initiatedBookID;
	private final Context mContext;
	//RecentlyView or download is currently selected tab boolean
	private final boolean isCurrentTabIsRecentlyViewOrDownload;
	private IBook mBook;
	private  FrameLayout maskOverlayLayout;
	private FrameLayout mthumbContainer;
	private RelativeLayout mViewBookLayout;

	public ImageView get_bookThumbImage() {
		return mBookThumbImage;
	}

	public void set_bookThumbImage(ImageView mBookThumbImage) {
		this.mBookThumbImage = mBookThumbImage;
	}

	public LinearLayout getImageContainer() {
		return  findViewById(R.id.rootlayoutbookview);
	}
	public View getArrowSelector(){
		return findViewById(R.id.arrowSelector);
	}

	public FrameLayout getImageBorder(){
		return findViewById(R.id.maincontainer);
	}

	public TextView getBookTitleText() {
		return mTvTitle;
	}

	private void setBookThumbnail(IBook book, boolean isCollection) {

		if (mLrImageLoader != null) {
			try {
				if (isCollection) {
					if (book.getBookCollectionThumbnail() != null
							&& !book.getBookCollectionThumbnail().isEmpty()) {
						mLrImageLoader.display(book.getBookID(),
								book.getBookCollectionThumbnail(),
								get_bookThumbImage(),R.drawable.placeholder);
					}
				} else {
					if (book.getThumbURI() != null
							&& !book.getThumbURI().isEmpty()) {
						mLrImageLoader.display(book.getBookID(),
								book.getThumbURI(), get_bookThumbImage(),R.drawable.placeholder);
					}
				}

			} catch (Exception e) {
			}
		}
	}

	private void setCategoryBookTitle(IBook book, boolean isCollection) {
		if (isCollection) {
			mTvTitle.setText(book.getBookCollectionTitle());
		} else {
			mTvTitle.setText(book.getBookTitle());
		}
	}

	@Override
	public void stateUpdated(BookState state, IBook book) {

	    if(state==null){
	        return;
        }

		// Events for other books reach every view; only the one whose ISBN and ebook ID both match
		// mBookDao reacts, so a shared listener cannot redraw the wrong tile.
		if (!book.getBookISBN().equals(mBookDao.getBookISBN())) {
			return;
		}

		if (book.getEbookID() != mBookDao.getEbookID()){
			return;
		}
		// The "view book" button shows only for the ACEP client, only once the book is downloaded,
		// and only on non-mobile devices; every other case hides it before the state switch runs.
		if(getResources().getBoolean(R.bool.is_ACEP_client)) {
			if (mBookDao.isBookDownloaded())
			{
				if(!com.rentalio.kitaboo.constants.utils.Utils.isMobile(mContext))
				{
					mViewBookLayout.setVisibility(VISIBLE);
					mViewBook.setVisibility(VISIBLE);

				}

			}
			else {
				mViewBook.setVisibility(GONE);
				mViewBookLayout.setVisibility(GONE);
			}
		}
		else {
			mViewBook.setVisibility(GONE);
			mViewBookLayout.setVisibility(GONE);
		}
		switch (state) {
		case COMPLETED:
			onDownloadCompleted();
			break;
		case DOWNLOADED:
			onDownloaded(book);
			break;
		case DOWNLOADING:
			onDownloading(book);
			break;
		case DOWNLOAD_ERROR:
			onDownloadingError();
			break;
		case UNZIP_ERROR:
			onUnzippingError();
			break;
		case IN_QUEUE:
			onInQueue();
			break;
		case NOT_STARTED:
			onDownloadingNotStarted();
			break;
		case PAUSED:
			onDownloadingPause();
			break;
		case STARTED:
			onDownloadingStarted();
			break;
		case UNZIPPED:
			onUnzipped(book);
			break;
		case UNZIPPING:
			onUnzipping();
			break;
		case WAITING_TO_BE_IN_QUEUE:
			onWaitingToBeInQueue();
			break;
		case INITIALIZE:
			onInitialize(book);
			break;
		default:
			break;
		}
		// Forwards the same state to the static preview listener only when this view holds the
		// book whose ID was stored in initiatedBookID; previewDownloadListener must be set before
		// that ID matches, or this line throws.
		if(initiatedBookID == mBookDao.getBookID()) {
            previewDownloadListener.stateUpdated(state, book);
        }

	}
	private int count;
	int mdaysLeft;
	private void onUnzippedForHashing() {


		String unZippedPath = com.rentalio.kitaboo.constants.utils.Utils
				.getBookFolderPathCompat("" + mBook.getBookID(),
						mBook.getBookISBN(),mBook.isBookDownloaded());

		File file = new File(unZippedPath);
		if(file.exists()) {

			if (insertHashValue(unZippedPath)) {
				count = 0;
			}
		}
	}

	private void onInitialize(IBook book)
	{
		mDownloadprogressbaritem.setVisibility(GONE);
		mTvProgress.setVisibility(GONE);
	}

	private void onWaitingToBeInQueue() {
		mTvProgress.setVisibility(GONE);
		mDownloadprogressbaritem.setVisibility(VISIBLE);

		afterDownloadTalkBack();

	}

	private void onInQueue() {

		// A current size above 0 means bytes already exist, so entering the queue is logged as a
		// resume; otherwise it is logged as a new download.
		if (mBookDao.getCurrSize() > 0){
			Bundle bundle = new Bundle();
			bundle.putString("book_title", mBookDao.getBookTitle());
			bundle.putString("book_type", mBookDao.getBookAssetType());

			FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("download_resume_live", bundle);

		}
        else{
			Bundle bundle = new Bundle();
			bundle.putString("book_title", mBookDao.getBookTitle());
			bundle.putString("book_type", mBookDao.getBookAssetType());

			FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("book_download_live", bundle);
        }

		mDownloadprogressbaritem.setVisibility(INVISIBLE);
		mTvProgress.setVisibility(GONE);
	}

	private void onDownloadCompleted() {
		mTvProgress.setVisibility(GONE);
		mCircularProgress.setIndeterminateProgressMode(false);
	}

	private void onDownloading(IBook book) {
		Log.e("completed222","===12");
		float currSize = 0;
		float totalSize = 0;

		// progress is taken from the book passed in
		if (mBookDao != null) {
			// Progress comes from the book passed in, not from mBookDao, which only guards the
			// read; the cast assumes the caller always passes a UserBookVO.
			currSize = ((UserBookVO)book).getCurrSize();
			totalSize = ((UserBookVO)book).getTotalSize();
		}

		mCircularProgress.setVisibility(VISIBLE);
		mCircularProgress.invalidate();
		mCircularProgress.requestFocus();
		// Percentage is current over total times 100, e.g. 30 of 120 units gives 25. A total of 0
		// gives NaN or infinity in float maths rather than an exception.
		mCircularProgress.setProgress((currSize / totalSize) * 100);
		mCircularProgress.setIndeterminateProgressMode(false);
		mDownloadprogressbaritem.setVisibility(GONE);
		mCircularProgress.setVisibility(VISIBLE);
		// On phones, video and audio items swap the ring for the more-options icon, so those tiles
		// show no percentage while downloading.
		if (book.getBookAssetType().equalsIgnoreCase("video") || book.getBookAssetType().equalsIgnoreCase("audio")) {
			if (GlobalDataManager.getInstance().isMobile) {
				mDownloadprogressbaritem.setVisibility(VISIBLE);
				mDownloadprogressbaritem
						.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
				mDownloadprogressbaritem.setContentDescription(mContext.getResources().getString(R.string.bookshelf_more_info)
						+ "." + mTvTitle.getText() + ","+mBookType.getText());
				openBookTalkBack();
				mCircularProgress.setVisibility(GONE);
			}
		}

	}

	private void onDownloadingCurrent(IBook book,BookCollectionBookView view) {
		float currSize = 0;
		float totalSize = 0;

		if (mBookDao != null) {
			currSize = mBookDao.getCurrSize();
			totalSize = mBookDao.getTotalSize();
			// Uses the stored sizes first and falls back to the passed book's sizes only while the
			// stored current size is still 0.
			if (currSize == 0) {
				currSize = ((UserBookVO)book).getCurrSize();
				totalSize = ((UserBookVO)book).getTotalSize();
			}
		}
		view.getmDownloadIconContainer().setVisibility(VISIBLE);
		view.getmDownloadprogressbaritem().setVisibility(GONE);
		view.getmCircularProgress().setVisibility(VISIBLE);
		view.getmTvProgress().setVisibility(GONE);
		view.getmCircularProgress().setProgress((currSize / totalSize) * 100);
		view.getmCircularProgress().invalidate();
		view.getmCircularProgress().requestFocus();

		if (book.getBookAssetType().equalsIgnoreCase("video") || book.getBookAssetType().equalsIgnoreCase("audio")) {
			if(GlobalDataManager.getInstance().isMobile) {
				mDownloadprogressbaritem.setVisibility(VISIBLE);
				mDownloadprogressbaritem
						.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
				mDownloadprogressbaritem.setContentDescription(mContext.getResources().getString(R.string.bookshelf_more_info) + "." + mTvTitle.getText() + "," + mBookType.getText());
				openBookTalkBack();
				mCircularProgress.setVisibility(GONE);
			}

		}
	}

	private void onDownloadingError() {
		mDownloadprogressbaritem.setVisibility(VISIBLE);
		mCircularProgress.setIndeterminateProgressMode(false);
		mCircularProgress.setVisibility(GONE);

		if(mBookDao != null) {
			// The resume icon is offered only when a physical package exists but the book is not
			// yet marked downloaded.
			if (mBookDao.IsPhysicalPackageAvailable() && !mBookDao.isBookDownloaded()) {
				mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
				mDownloadprogressbaritem.setContentDescription(mContext.getResources().getString(R.string.resume_book_bookshelf_talk_back) + "." + mTvTitle.getText() + "," + mBookType.getText());

				if (mBookDao.getBookAssetType().equalsIgnoreCase("video") || mBookDao.getBookAssetType().equalsIgnoreCase("audio")) {
					if (GlobalDataManager.getInstance().isMobile) {
						mDownloadprogressbaritem
								.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
						mDownloadprogressbaritem.setContentDescription(mContext.getResources().getString(R.string.bookshelf_more_info) + "." + mTvTitle.getText() + "," + mBookType.getText());
						openBookTalkBack();
					}

				}
			}
		}

		// The failure alert is shown on every download error, whatever icon was chosen above.
		DialogUtils.showOKAlert(mTvProgress, 1, mContext, getResources().getString(R.string.alert_title), getResources().getString(R.string.downlaod_fail), null);
	}

	private void onDownloaded(IBook book) {
		mDownloadprogressbaritem.setVisibility(VISIBLE);
		Log.e("completed","===12344");



		if(!com.rentalio.kitaboo.constants.utils.Utils.isMobile(mContext))
		{
			if(book.getBookAssetType().equalsIgnoreCase("video") || book.getBookAssetType().equalsIgnoreCase("audio"))
			{
				mDownloadprogressbaritem
						.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
				mDownloadprogressbaritem.setContentDescription(mContext.getResources().getString(R.string.bookshelf_more_info) + "." + mTvTitle.getText() + "," + mBookType.getText());
				openBookTalkBack();
			}
			else {
				mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
				mDownloadprogressbaritem.setContentDescription(mContext.getResources().getString(R.string.delete_book_bookshelf_talk_back) + "." + mTvTitle.getText() + "," + mBookType.getText());
				openBookTalkBack();
			}
		}
		else
		{
			if(book.getBookAssetType().equalsIgnoreCase("video") || book.getBookAssetType().equalsIgnoreCase("audio"))
			{
				if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(mContext))
				{
					mDownloadprogressbaritem
							.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
					mDownloadprogressbaritem.setContentDescription(mContext.getResources().getString(R.string.bookshelf_more_info) + "." + mTvTitle.getText() + "," + mBookType.getText());
					openBookTalkBack();
				}

			}
			else {
				mDownloadprogressbaritem
						.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
				mDownloadprogressbaritem.setContentDescription(mContext.getResources().getString(R.string.bookshelf_more_info) + "." + mTvTitle.getText() + "," + mBookType.getText());
				openBookTalkBack();
			}

		}

		mCircularProgress.setIndeterminateProgressMode(false);
	}

	private void onDownloadingNotStarted() {
		tv_daysleft.setVisibility(GONE);
		// Group collection tiles outside the recently viewed or downloads tab show neither icon
		// nor ring before a download starts.
		if(mBookDao.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION") && !isCurrentTabIsRecentlyViewOrDownload) {
			mDownloadprogressbaritem.setVisibility(GONE);
			mCircularProgress.setVisibility(GONE);
		}
		else
		{
			mDownloadprogressbaritem.setVisibility(VISIBLE);
			mCircularProgress.setVisibility(INVISIBLE);
		}
		mCircularProgress.setIndeterminateProgressMode(false);
	}

	private void onDownloadingStarted() {
		mDownloadprogressbaritem.setVisibility(GONE);
		mCircularProgress.setVisibility(VISIBLE);
		mCircularProgress.setIndeterminateProgressMode(false);
	}

	private void onDownloadingPause() {

		mDownloadprogressbaritem.setVisibility(VISIBLE);
		mCircularProgress.setVisibility(INVISIBLE);
		// The ring is hidden here, so -2 is only passed on to the progress widget; its meaning
		// lies in that widget.
		mCircularProgress.setProgress(-2);

		mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
		mDownloadprogressbaritem.setContentDescription(mContext.getResources().getString(R.string.resume_book_bookshelf_talk_back)
				+ "." + mTvTitle.getText() + ","+mBookType.getText());
	}

	private void onUnzippingError() {
		mDownloadprogressbaritem.setVisibility(VISIBLE);
		mCircularProgress.setVisibility(INVISIBLE);
	}

	private void onUnzipped(IBook book) {
		// Only the BritannicaHongkong client records the download date before the shared unzip
		// handling; the order lets the days-left label be set first.
		if(getResources().getBoolean(R.bool.is_BritannicaHongkong_client)){
			saveBookDownloadedDate(book);
			onUnZippedCode(book);
		}else{
			onUnZippedCode(book);
		}

	}

	/**
	 * Called after the book is unzipped.
	 * @param book
	 */
	private void onUnZippedCode(IBook book){
		String unZippedPath = com.rentalio.kitaboo.constants.utils.Utils
				.getBookFolderPathCompat("" + mBook.getBookID(),
						mBook.getBookISBN(),mBook.isBookDownloaded());
		// The book type is read from eBook.xml under assets/xml-bin of the unpacked folder; the
		// path is built from mBook, not from the passed book.
		com.rentalio.kitaboocloud.utils.Utils.readBookTypeFromXMLFile(unZippedPath
				+ "/assets/xml-bin/eBook.xml");
		File file = new File(unZippedPath);
		if(file.exists()) {
			// Background sync runs only when the folder exists and the book is neither EPUB nor
			// prepacked.
			if (!mBook.getBookAssetType().equalsIgnoreCase("EPUB") && !mBook.IsPrepackedBook()) {
				KitabooServiceAPI.getObject().getServiceAdapter().backgroundSync(mBook.getBookID(), UserController.getInstance(getContext()).getUserVO().getUserID());
			}
		}
		mDownloadprogressbaritem.setVisibility(VISIBLE);

		if(!com.rentalio.kitaboo.constants.utils.Utils.isMobile(mContext))
		{
			mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
			mDownloadprogressbaritem.setContentDescription(mContext.getResources().getString(R.string.delete_book_bookshelf_talk_back) + "." + mTvTitle.getText() + "," + mBookType.getText());
			openBookTalkBack();
		}
		else if(!getResources().getBoolean(R.bool.download_collection_withBookids) && !getResources().getBoolean(R.bool.is_IFSTA_client)&& !getResources().getBoolean(R.bool.is_Oup_client)&&!getResources().getBoolean(com.rentalio.database.R.bool.is_GreatBooks_Client))
		{
			mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
			mDownloadprogressbaritem.setContentDescription(mContext.getResources().getString(R.string.bookshelf_more_info) + "." + mTvTitle.getText() + "," + mBookType.getText());
			openBookTalkBack();
		}else
		{
			if(isCurrentTabIsRecentlyViewOrDownload){
				mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
				mDownloadprogressbaritem.setContentDescription(mContext.getResources().getString(R.string.delete_book_bookshelf_talk_back) + "." + mTvTitle.getText() + "," + mBookType.getText());
				openBookTalkBack();
			}else{
				mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
			}
			// This overwrites the description set in the branch above, so the delete label from
			// the recently viewed tab does not survive.
			mDownloadprogressbaritem.setContentDescription(mContext.getResources().getString(R.string.bookshelf_more_info) + "." + mTvTitle.getText() + "," + mBookType.getText());
			openBookTalkBack();
		}
		mCircularProgress.setVisibility(INVISIBLE);
		maskOverlayLayout.setVisibility(GONE);
		// Hashing runs after the icons are set, so a slow file scan still leaves the tile in its
		// unzipped look.
		onUnzippedForHashing();
		if(GlobalDataManager.getInstance().isLMS()){
			// In LMS mode the thumbnail is clicked after 500 ms, opening the book without user
			// input.
			new Handler().postDelayed(() -> mthumbContainer.callOnClick(), 500);
		}

	}

	/*
	* Saves the book's download date and shows the days left.
	* */
	private void saveBookDownloadedDate(IBook book) {
		String currentDate="";

		// headerDate is expected to be comma-separated with a date string in the second part; a
		// malformed value is swallowed and currentDate stays empty.
		String dateStr= Utils.getSharedPreferenceStringValue(mContext,"myPrefs","headerDate","");

		if(dateStr!=null||!dateStr.isEmpty()){
			try {


				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

				// The download date is formatted in UTC as yyyy-MM-dd, e.g. a header time just
				// after midnight UTC is saved as that UTC day.
				format.setTimeZone(TimeZone.getTimeZone("UTC"));

				String splittedStrings[]=	dateStr.split(",");
				Date date= new Date(splittedStrings[1]);

				currentDate=format.format(date);
			}catch (Exception e)
			{

			}

		}



		// The row is written even when currentDate is empty; the days-left label is only shown for
		// a non-empty date.
		DBController.getInstance(mContext).getManager().insertBookDownloadedtime(UserController.getInstance(mContext).getUserVO().getUserID(),book.getBookID(),currentDate);
		if(currentDate!=null&&!currentDate.isEmpty()){
			book.setBookDownloadTime(currentDate);
			tv_daysleft.setVisibility(VISIBLE);
			calculateDaysLeft(book.getBookDownloadTime());
			// Singular wording only for exactly 1; 0 and negative counts use "days".
			if(mdaysLeft==1){
				tv_daysleft.setText(mdaysLeft+" day left");
			}else {
				tv_daysleft.setText(mdaysLeft+" days left");
			}
		}

	}
	/**
	 * Calculates the days left from the download date and stores them in mdaysLeft.
	 * @param downloadDate
	 * @return
	 */
	private int calculateDaysLeft(String downloadDate)
	{

		// Both dates are parsed as yyyy-MM-dd in the default time zone, so the difference is whole
		// days.
		String currentDate= GlobalDataManager.getInstance().getCurrentDate();
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd");

		if(downloadDate!=null) {

			try {
				Date todayDate=dateFormat.parse(currentDate);
				Date downloaddate = dateFormat.parse(downloadDate);

				long diff = todayDate.getTime() - downloaddate.getTime();
				// Expiry_days must hold an integer; an empty or missing value throws, is caught,
				// and the method returns 0 without changing mdaysLeft.
				int expiryDays= Integer.parseInt(mContext.getSharedPreferences("myPrefs",
						Context.MODE_PRIVATE).getString("Expiry_days",""));
				// Days left is the expiry minus whole days elapsed, e.g. expiry 30 and a download
				// 4 days ago gives 26; the same day gives the full 30.
				long remainingDays=diff/DateUtils.DAY_IN_MILLIS;
				long remainingHours=((diff%DateUtils.DAY_IN_MILLIS)/(1000));
				if(remainingDays==0)
				{
					mdaysLeft=expiryDays;
					return expiryDays;
				}
				// Result is stored in mdaysLeft as well as returned, because the caller reads the
				// field rather than the return value.
				return mdaysLeft= (int) (expiryDays-remainingDays);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return 0;
	}

	/**
	 * Method to calculate the days left between current and download date.
	 * @param toDate
	 * @param fromDate
	 * @return int days left*/
	private int calculateDifferene(Date toDate , Date fromDate)
	{
		long diff = toDate.getTime() - fromDate.getTime();

		//get days
		SharedPreferences prefs=mContext.getSharedPreferences("myPrefs",
				Context.MODE_PRIVATE);
		// Unlike calculateDaysLeft, nothing here catches a bad Expiry_days value, so the parse
		// error reaches the caller.
		int expiryDays= Integer.parseInt(prefs.getString("Expiry_days",""));


		long remainingDays=diff/DateUtils.DAY_IN_MILLIS;
		long remainingHours=((diff%DateUtils.DAY_IN_MILLIS)/(1000));

		if(remainingDays==0)
		{
			mdaysLeft=expiryDays;
			Log.e("tester","==3="+mdaysLeft);
			return mdaysLeft;
		}

		else
		{
			mdaysLeft= (int) (expiryDays-remainingDays);
			return  mdaysLeft;
		}


	}

	/**
	 * Synchronized because it resets and reads the static Utils.mCount and Utils.lastModifiedFile
	 * around the file scan; these must be cleared before each scan.
	 */
	private synchronized boolean insertHashValue(String bookPath) {
		File final_file = new File(bookPath);

		Utils.mCount = 0;
		Utils.lastModifiedFile = null;
		File val = Utils.getTotalFiles(final_file);

		String isbnString = mBook.getBookISBN();
		String lastModifiedString = val.lastModified() + "";
		// The hashed input is the chosen file's name followed by its modification time in
		// milliseconds, encrypted with the ISBN as key.
		String final_val = val.getName() + lastModifiedString;

		String hashed_value = null;

		Utils.mCount = 0;
		Utils.lastModifiedFile = null;

		hashed_value = com.rentalio.kitaboo.constants.utils.Utils
				.encryptBlowfish(final_val, isbnString);

		// The user ID is narrowed to int for storage; IDs beyond the int range would wrap.
		return DBController.getInstance(getContext()).getManager()
				.insertHashingValue((int) UserController.getInstance(getContext()).getUserVO().getUserID(), mBook.getBookID(), hashed_value);
	}

}
