package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.PlayerUIConstants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.dialogs.MoreInfoDialogFragment;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDestroyable;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.listener.IServiceResponseListener;

/**
 * Shelf tile for one book or collection; it picks the download, delete, update or more-info icon
 * and the talkback text from the book state, the tab it sits on and the client resource flags.
 */
public class BookCollectionBookView extends FrameLayout implements
		IDestroyable, DownloadListener, View.OnClickListener,
		OnDialogYesNoActionListner, IServiceResponseListener, BookShelfViewHelper.OnDeleteFinishListener,
		MoreInfoDialogFragment.BookViewActionListener {
	private final Context mContext;
	private LinearLayout mRootlayoutbookview;
	private FrameLayout mthumbContainer;
	private TextView mTvTitle;
	private TextView mTvProgress;
	private TextView mBookType;
	private TextView mIconToIdentify;
	private TextView mBookFavouriteIcon;
	private FrameLayout maskOverlayLayout;
	private RelativeLayout mDownloadIconContainer;
	private TextView mDownloadprogressbaritem;
	private UserBookVO mBookDao;
	MobileCircularProgressButton mCircularProgress;
	private IBook mBook;
	private final boolean isCurrentTabIsRecentlyViewOrDownload;
	private TextView mMoreInfoTxt;
	private TextView mMoreInfo;
	private TextView tv_daysleft;
	private IBook vo;
	private boolean ltibookdown;
	int mdaysLeft;

	/**
	 * Decides the action icon and overlay for one tile. On the downloaded tab the "downloading"
	 * flag hides every control, otherwise the update icon shows with the mask. On other tabs the
	 * icon follows the state: downloading, unzipping, paused with a partial package, or not
	 * downloaded.
	 */
	private void setDownloadStatusDetailsToUI(IBook vo, boolean isTabMyDownloaded,
			boolean isTabMyDownloadingBooks, BookCollectionBookView viewById) {
		// The circular progress is hidden first so that only the unzipping branch shows it again;
		// the other branches never touch it.
		mCircularProgress.setVisibility(View.GONE);
		Log.e("setDownloadStatus", ""+vo.getBookID()
				+ vo.IsPhysicalPackageAvailable());
		if (vo.isBookDownloaded()) {
			if (isTabMyDownloaded) {
				if (isTabMyDownloadingBooks) {
					mDownloadprogressbaritem.setVisibility(View.GONE);
					mDownloadIconContainer.setVisibility(View.GONE);
					maskOverlayLayout.setVisibility(View.GONE);
				} else {
					mDownloadIconContainer.setVisibility(View.VISIBLE);
					mDownloadprogressbaritem.setVisibility(View.VISIBLE);

					mDownloadprogressbaritem
							.setText(ShelfUIConstants.SHELF_BOOK_UPDATE_IC_TEXT);
					mDownloadprogressbaritem.setContentDescription(mContext
							.getResources().getString(
									R.string.update_book_bookshelf_talk_back)
							+ "." + mTvTitle.getText() + "," + mBookType.getText());

					maskOverlayLayout.setVisibility(View.VISIBLE);
				}
			} else {
				mDownloadIconContainer.setVisibility(View.VISIBLE);
				mDownloadprogressbaritem.setVisibility(View.VISIBLE);
				if (!Utils.isMobile(mContext)) {

					mDownloadprogressbaritem
							.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
					mDownloadprogressbaritem.setContentDescription(mContext
							.getResources().getString(
									R.string.delete_book_bookshelf_talk_back)
							+ "." + mTvTitle.getText() + "," + mBookType.getText());
					openBookTalkBack();
					if (vo.getBookAssetType()
							.equalsIgnoreCase("video")
							|| vo.getBookAssetType()
									.equalsIgnoreCase(
										"audio")) {
						mDownloadprogressbaritem
								.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
						mDownloadprogressbaritem.setContentDescription(mContext
								.getResources().getString(
										R.string.bookshelf_more_info)
								+ "." + mTvTitle.getText() + "," + mBookType.getText());
						openBookTalkBack();
					} else {
						mDownloadprogressbaritem
								.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
						mDownloadprogressbaritem.setContentDescription(mContext
								.getResources().getString(
										R.string.delete_book_bookshelf_talk_back)
								+ "." + mTvTitle.getText() + "," + mBookType.getText());
						openBookTalkBack();
					}

				} else {
					// For these clients, the recent or download tab shows the delete icon. Its
					// talkback is then overwritten by the more-info text set after the if/else, so
					// the spoken text does not match the delete icon.
					if (getResources().getBoolean(
							com.rentalio.database.R.bool.is_GreatBooks_Client)
							|| getResources().getBoolean(
									R.bool.download_collection_withBookids)
							|| getResources().getBoolean(
									R.bool.is_IFSTA_client)
							|| getResources().getBoolean(
									R.bool.is_Oup_client)
							|| getResources().getBoolean(
									R.bool.is_BH365_client)
							|| getResources().getBoolean(
								com.rentalio.database.R.bool.is_GreatBooks_Client)) {

						if (isCurrentTabIsRecentlyViewOrDownload) {
							mDownloadprogressbaritem
									.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
							mDownloadprogressbaritem
									.setContentDescription(mContext
											.getResources()
											.getString(
													R.string.delete_book_bookshelf_talk_back)
											+ "."
											+ mTvTitle.getText()
											+ ","
											+ mBookType.getText());
							openBookTalkBack();
						} else {
							mDownloadprogressbaritem
									.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
						}
						mDownloadprogressbaritem.setContentDescription(mContext
								.getResources().getString(
										R.string.bookshelf_more_info)
								+ "." + mTvTitle.getText() + ","
								+ mBookType.getText());
						openBookTalkBack();
					} else {
						mDownloadprogressbaritem
								.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
						mDownloadprogressbaritem.setContentDescription(mContext
								.getResources().getString(
										R.string.bookshelf_more_info)
								+ "." + mTvTitle.getText() + ","
								+ mBookType.getText());
						openBookTalkBack();
					}

				}
				maskOverlayLayout.setVisibility(View.GONE);
			}

		} else {
			if (isTabMyDownloaded) {
				if (isTabMyDownloadingBooks) {
					mDownloadprogressbaritem.setVisibility(View.GONE);
					mDownloadIconContainer.setVisibility(View.GONE);
					maskOverlayLayout.setVisibility(View.GONE);
				} else {
					mDownloadIconContainer.setVisibility(View.VISIBLE);
					mDownloadprogressbaritem.setVisibility(View.VISIBLE);
					mDownloadprogressbaritem
							.setText(ShelfUIConstants.SHELF_BOOK_UPDATE_IC_TEXT);
					mDownloadprogressbaritem.setContentDescription(mContext
							.getResources().getString(
									R.string.update_book_bookshelf_talk_back)
							+ "." + mTvTitle.getText() + "," + mBookType.getText());
					// On mobile, GreatBooks always hides more info and drops the tile's click
					// listener. OUP does the same only on the recent or download tab.
					if(Utils.isMobile(mContext)){     // hide more info for GB, or for Oup on the recently viewed / downloads tab
						if (getResources().getBoolean(com.rentalio.database.R.bool.is_GreatBooks_Client)
								|| (getResources().getBoolean(
								R.bool.is_Oup_client) && isCurrentTabIsRecentlyViewOrDownload)){
							mMoreInfo.setVisibility(View.INVISIBLE);
							//In oup mobile chapter more info is not there
							mRootlayoutbookview.setOnClickListener(null);
						}
					}

					maskOverlayLayout.setVisibility(View.VISIBLE);

				}
			} else {

				// A downloading book hands the whole tile over to onDownloadingCurrent and returns
				// early, so the mask and icon settings below never run for it.
				if (BookState.DOWNLOADING == vo.getCurrentState()) {
					onDownloadingCurrent(mBook, viewById);
					// Group collections outside the recent or download tab keep the icon's space
					// but hide it, so the tile layout does not shift. mBookDao must be non-null
					// here, unlike the null check in the unzipping branch.
					if (mBookDao.getBookCollectionType().equalsIgnoreCase(
							"GROUP_COLLECTION")
							&& !isCurrentTabIsRecentlyViewOrDownload) {
						mDownloadprogressbaritem.setVisibility(View.INVISIBLE);
					}
					return;
				} else if (vo.IsPhysicalPackageAvailable()
						&& BookState.UNZIPPING == vo.getCurrentState()) {
					float currentSize = 0f;
					float totoalSize = 0f;
					if (mBookDao != null) {
						currentSize = mBookDao.getCurrSize();
						totoalSize = mBookDao.getTotalSize();
						if (currentSize == 0) {
							currentSize = ((UserBookVO) vo).getCurrSize();
							totoalSize = ((UserBookVO) vo).getTotalSize();
						}
						// These assignments always win over the values read from mBookDao above,
						// so the cast to UserBookVO must hold. The progress shown is totoalSize *
						// 100, not the current size.
						currentSize = ((UserBookVO) vo).getCurrSize();
						totoalSize = ((UserBookVO) vo).getTotalSize();
					}

					mCircularProgress.setVisibility(View.VISIBLE);
					mCircularProgress.invalidate();
					mCircularProgress.requestFocus();
					mCircularProgress.setProgress(totoalSize * 100);
					mCircularProgress.setIndeterminateProgressMode(false);

					mDownloadprogressbaritem.setVisibility(View.GONE);
					mCircularProgress.setVisibility(View.VISIBLE);

				} else if (vo.IsPhysicalPackageAvailable()
						&& !vo.isBookDownloaded()) {

					if (getResources().getBoolean(
							R.bool.is_Academic_Approach)) {
						mDownloadIconContainer.setVisibility(View.GONE);
					} else {
						mDownloadIconContainer.setVisibility(View.VISIBLE);
					}
					mBook.setCurrentState(BookState.PAUSED);
					mDownloadprogressbaritem.setVisibility(View.VISIBLE);
					mDownloadprogressbaritem
							.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
					mDownloadprogressbaritem.setContentDescription(mContext
							.getResources().getString(
									R.string.resume_book_bookshelf_talk_back)
							+ "." + mTvTitle.getText() + "," + mBookType.getText());

					if (mBookDao.getBookCollectionType().equalsIgnoreCase(
							"GROUP_COLLECTION")
							&& !isCurrentTabIsRecentlyViewOrDownload) {
						mDownloadprogressbaritem.setVisibility(View.INVISIBLE);
					}
					// On mobile, audio and video in this paused state show the more-info icon in
					// place of the resume icon. The resume text set just above is then
					// overwritten.
					if (mBookDao.getBookAssetType().equalsIgnoreCase(
							"video")
							|| mBookDao.getBookAssetType()
									.equalsIgnoreCase(
											"audio")) {
						if (GlobalDataManager.getInstance().isMobile) {

							mDownloadprogressbaritem
									.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
							mDownloadprogressbaritem.setContentDescription(mContext.getResources()
									.getString(
											R.string.bookshelf_more_info)
									+ "."
									+ mTvTitle
											.getText()
									+ ","
									+ mBookType
											.getText());
							openBookTalkBack();
						}
					}

				} else {

					// checking category type
					if (com.rentalio.epubreader.Utility.Utils
							.isOnline(mContext)
							&& mBookDao
									.getBookAssetType()
									.equalsIgnoreCase(
											"video")) {
						mIconToIdentify
								.setText(PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT);
						mDownloadprogressbaritem
								.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
						mDownloadprogressbaritem.setContentDescription(mContext
								.getResources().getString(
										R.string.bookshelf_more_info)
								+ "." + mTvTitle.getText() + "," + mBookType.getText());
						openBookTalkBack();
						mDownloadprogressbaritem.setVisibility(View.VISIBLE);
						maskOverlayLayout.setVisibility(View.GONE);
					} else if (com.rentalio.epubreader.Utility.Utils
							.isOnline(mContext)
							&& mBookDao
									.getBookAssetType()
									.equalsIgnoreCase(
											"audio")) {
						mIconToIdentify
								.setText(PlayerUIConstants.OS_LINK_IC_AUDIO_TEXT);
						mDownloadprogressbaritem
								.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
						mDownloadprogressbaritem.setContentDescription(mContext
								.getResources().getString(
										R.string.bookshelf_more_info)
								+ "." + mTvTitle.getText() + "," + mBookType.getText());
						openBookTalkBack();
						mDownloadprogressbaritem.setVisibility(View.VISIBLE);
						maskOverlayLayout.setVisibility(View.GONE);
					} else if (mBookDao.getBookAssetType().equals(
							EBookType.VIDEO.toString())) {
						Log.e("video", "nocategory");
						mIconToIdentify
								.setText(PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT);
						mDownloadprogressbaritem
								.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
						mDownloadprogressbaritem.setContentDescription(mContext
								.getResources().getString(
										R.string.bookshelf_more_info)
								+ "." + mTvTitle.getText() + "," + mBookType.getText());
						openBookTalkBack();
						mDownloadprogressbaritem.setVisibility(View.VISIBLE);
						maskOverlayLayout.setVisibility(View.GONE);
					} else if (mBookDao.getBookAssetType().equals(
							EBookType.AUDIO.toString())) {
						mIconToIdentify
								.setText(PlayerUIConstants.OS_LINK_IC_AUDIO_TEXT);
						mDownloadprogressbaritem
								.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
						mDownloadprogressbaritem.setContentDescription(mContext
								.getResources().getString(
										R.string.bookshelf_more_info)
								+ "." + mTvTitle.getText() + "," + mBookType.getText());
						openBookTalkBack();
						mDownloadprogressbaritem.setVisibility(View.VISIBLE);
						maskOverlayLayout.setVisibility(View.GONE);
					} else {
						if (getResources().getBoolean(
								R.bool.is_Academic_Approach)) {
							mDownloadIconContainer.setVisibility(View.GONE);
						} else {
							mDownloadIconContainer.setVisibility(View.VISIBLE);
						}

						mDownloadprogressbaritem
								.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
						mDownloadprogressbaritem.setContentDescription(mContext
								.getString(R.string.bookshelf_download_Book_button_talk_back)
								+ "."
								+ mTvTitle.getText()
								+ ","
								+ mBookType.getText());
						aboutBookTalksBack();
						mDownloadprogressbaritem.setVisibility(View.VISIBLE);
						// When ltibookdown is false, the download icon is applied again and the
						// progress text is hidden. Both branches end with the download icon
						// showing.
						if (ltibookdown == false) {
							mDownloadprogressbaritem
									.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
							mDownloadprogressbaritem.setContentDescription(mContext
									.getString(R.string.bookshelf_download_Book_button_talk_back)
									+ "."
									+ mTvTitle.getText()
									+ ","
									+ mBookType.getText());
							aboutBookTalksBack();
							mDownloadprogressbaritem.setVisibility(View.VISIBLE);
							mTvProgress.setVisibility(View.GONE);
						}

					}

				}
			}
		}
	}


	/**
	 * Sets the type label, favourite icon and more-info visibility for each asset type and client
	 * flag. Collections hide all download UI. The first client flag that matches in the else-if
	 * chain sets the label.
	 */
	private void setBookUIDetails(UserBookVO vo,
			boolean isCurrentTabIsMyBookOrCollection) {

		Log.e("Assetlanguage ", String.valueOf(vo.getBookAssetType()));
		Log.e("setBookUIDetails ",
				vo.getBookTitle() + " " + vo.getBookAssetType());
		if (vo.getBookAssetType().equalsIgnoreCase("HTMLWRAP")) {
			Log.e("Assetlanguage ", String.valueOf(vo.getBookAssetType()));
			mBookType.setText(getResources().getString(
					R.string.bookshelf_book_htmltype));
		}

		if (isCurrentTabIsMyBookOrCollection) {

			tv_daysleft.setVisibility(View.GONE);
			mTvProgress.setVisibility(View.GONE);
			mCircularProgress.setVisibility(View.GONE);
			mDownloadIconContainer.setVisibility(View.GONE);
			mIconToIdentify
					.setText(ShelfUIConstants.SHELF_BOOK_COLLECTION_IC_TEXT);
			mDownloadprogressbaritem.setVisibility(View.GONE);

			mMoreInfo.setVisibility(View.GONE);

			if (mContext.getResources().getBoolean(R.bool.is_Oup_client)) {
				mMoreInfo.setVisibility(View.VISIBLE);
			}

			if (getResources().getBoolean(R.bool.is_Oup_client)) {
				mBookType.setText(getResources().getString(
						R.string.bookshelf_book_category_book));
			} else {

				mBookType.setText(getResources().getString(
						R.string.bookshelf_book_category_collection));
				mthumbContainer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
			}
			// Navneet keeps the label in its own case; every other client shows it in capitals.
			mBookType.setAllCaps(getResources().getBoolean(
					R.bool.is_Navneet_Client) ? false : true);

			mBookFavouriteIcon.setVisibility(View.GONE);
			maskOverlayLayout.setVisibility(View.GONE);
		} else if (vo.getBookAssetType().equals(EBookType.VIDEO.toString())) {

			mIconToIdentify.setText(PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT);
			if (vo.getBookAssetType()
					.equalsIgnoreCase("VIDEO")) {
				mBookType.setText(getResources().getString(
						R.string.bookshelf_Video_type));
			}
			mBookType.setAllCaps(true);
			mDownloadIconContainer.setVisibility(View.VISIBLE);
			maskOverlayLayout.setVisibility(View.GONE);
			mBookFavouriteIcon.setVisibility(View.VISIBLE);
		} else if (vo.getBookAssetType().equals(EBookType.AUDIO.toString())) {

			mIconToIdentify.setText(PlayerUIConstants.OS_LINK_IC_AUDIO_TEXT);
			if (vo.getBookAssetType()
					.equalsIgnoreCase("AUDIO")) {
				mBookType.setText(getResources().getString(
						R.string.bookshelf_Audio_type));
			}
			mBookType.setAllCaps(true);
			mDownloadIconContainer.setVisibility(View.VISIBLE);
			maskOverlayLayout.setVisibility(View.GONE);
			mBookFavouriteIcon.setVisibility(View.VISIBLE);
		} else {

			if (getResources().getBoolean(R.bool.is_Academic_Approach)) {
				mBookFavouriteIcon.setVisibility(View.GONE);
			} else {
				mBookFavouriteIcon.setVisibility(View.VISIBLE);
			}

			if (getResources().getBoolean(R.bool.is_Oup_client)
					&& isCurrentTabIsRecentlyViewOrDownload) {
				mMoreInfo.setVisibility(View.INVISIBLE);
				mRootlayoutbookview.setOnClickListener(null);
			}else {
				mMoreInfo.setVisibility(View.VISIBLE);
			}

			// Order matters: client flags such as OUP and Navneet come before the asset-type
			// checks. That means an EPUB on those clients gets the client label and not the EPUB
			// one.
			if (getResources().getBoolean(R.bool.is_Oup_client)) {
				mBookType.setText(getResources().getString(
						R.string.bookshelf_book_category_chapter));

			} else if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
				mBookType.setText(getResources().getString(
						R.string.bookshelf_book_category_digibook));

			} else if (vo.getBookAssetType().equalsIgnoreCase("EPUB")
					&& getResources().getBoolean(R.bool.is_sonivy_client)) {
				mBookType.setAllCaps(false);
				mBookType.setText(getResources().getString(
						R.string.booktype_epub_caps));
			} else if (vo
					.getBookAssetType()
					.equalsIgnoreCase("EPUB")) {
				mBookType.setAllCaps(false);
				mBookType.setText(getResources().getString(
						R.string.booktype_epub));
			} else if (vo.getBookAssetType().equalsIgnoreCase("SCORM")
					&& getResources().getBoolean(R.bool.is_wet_client)) {
				mBookType.setAllCaps(false);
				mBookType.setText(getResources().getString(
						R.string.wet_booktype_text));
				mMoreInfoTxt.setText(getResources().getString(R.string.more_info_title) +" "+ getResources().getString(
						R.string.wet_booktype_text));

			} else if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
				mBookType.setAllCaps(false);
				mBookType.setText(getResources().getString(
						R.string.bookshelf_book_category_digibook));

			} else if (getResources().getBoolean(R.bool.is_WSET_client)) {
				mBookType.setText(getResources().getString(
						R.string.bookshelf_book_type));

			} else if (getResources().getBoolean(R.bool.is_MHE_China)) {
				mBookType.setText(getResources().getString(
						R.string.bookshelf_book_category_book));
				mBookType.setAllCaps(true);
			} else {
				mBookType.setAllCaps(true);
				if (vo
						.getBookAssetType()
						.equalsIgnoreCase("BOOK")) {
					mBookType.setText(getResources().getString(
							R.string.bookshelf_book_type));
				}
			}

		}
		// On mobile the tile itself is never clickable, and more info is visible only for OUP
		// outside the recent or download tab. This runs after the branches above and overrides
		// their more-info setting.
		if (Utils.isMobile(mContext)) {
			if (getResources().getBoolean(R.bool.is_Oup_client) && !isCurrentTabIsRecentlyViewOrDownload) {
				mMoreInfo.setVisibility(View.VISIBLE);
			} else if (getResources().getBoolean(R.bool.is_ACEP_client)) {
				mMoreInfo.setVisibility(View.GONE);
			} else {
				mMoreInfo.setVisibility(View.INVISIBLE);
			}
			mRootlayoutbookview.setOnClickListener(null);
		}

		// Britannica Hong Kong shows a rental countdown from the download time. If the book
		// carries an empty time, the database value for this user and book is used instead.
		if (getResources().getBoolean(R.bool.is_BritannicaHongkong_client)) {
			try {
				if ((vo != null) && (vo.getBookDownloadTime() != null)
						&& vo.getBookDownloadTime().isEmpty()) {
					// no download time on the book itself, read it from the database
					String downloadTime = DBController
							.getInstance(mContext)
							.getManager()
							.getDownloadedTime(
									UserController.getInstance(mContext)
											.getUserVO()
											.getUserID(),
									vo.getEbookID());

					if (!vo.isBookDownloaded()) {
						tv_daysleft.setVisibility(View.GONE);
					} else {
						tv_daysleft.setVisibility(View.VISIBLE);
						calculateDaysLeft(downloadTime);

						// mdaysLeft is filled in as a side effect of calculateDaysLeft, so that
						// call must come before the check. At 0 or below, nothing is written in
						// this branch, so the old text stays.
						if (mdaysLeft == 1) {
							tv_daysleft.setText(mdaysLeft + " day left");
						} else if (mdaysLeft > 1) {
							tv_daysleft.setText(mdaysLeft + " days left");
						}
					}
				} else {

					if (!vo.isBookDownloaded()) {
						tv_daysleft.setVisibility(View.GONE);
					} else {

						tv_daysleft.setVisibility(View.VISIBLE);
						calculateDaysLeft(vo.getBookDownloadTime());
						if (mdaysLeft == 1) {
							tv_daysleft
									.setText(calculateDaysLeft(vo
											.getBookDownloadTime())
											+ " day left");
						} else if (mdaysLeft > 1) {
							tv_daysleft
									.setText(calculateDaysLeft(vo
											.getBookDownloadTime())
											+ " days left");
						}
						else if(mdaysLeft == 0){

							onDeleteClick(vo);
						}
					}

				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}

	}
	/**
	 * Passes sentinel values into setProgress for downloaded books: 100 outside the book or
	 * collection tab, -2 when a package exists, and -3 otherwise. Books that are not downloaded
	 * leave the progress untouched.
	 */
	private void setDownloadProgressValue(UserBookVO vo, boolean isCurrentTabIsMyBookOrCollection) {

		if (vo.isBookDownloaded()) {
			if (!isCurrentTabIsMyBookOrCollection) {
				setProgress(100, 100);
			} else if (vo.IsPhysicalPackageAvailable()) {
				setProgress(-2, 100);
			} else if (isCurrentTabIsMyBookOrCollection) {
				setProgress(-3, 100);
			} else {
				setProgress(0, 100);
			}
		}
	}


}
