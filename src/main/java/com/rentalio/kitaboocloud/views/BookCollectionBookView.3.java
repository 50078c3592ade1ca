package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.dialogs.MoreInfoDialogFragment;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDestroyable;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.FavouriteBookListner;
import com.rentalio.kitaboocloud.model.BookExpiryUtils;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.utils.DialogUtils;
import com.rentalio.services.listener.IServiceResponseListener;
import java.util.ArrayList;
import java.util.Iterator;

/*
 * Shows a single book tile in the bookshelf: the thumbnail click flow, the favourite and
 * more-info UI setup, the theme colouring, and the binding of book data to the tile.
 */
public class BookCollectionBookView extends FrameLayout implements IDestroyable, 
    DownloadListener, View.OnClickListener, OnDialogYesNoActionListner, IServiceResponseListener, 
    BookShelfViewHelper.OnDeleteFinishListener, MoreInfoDialogFragment.BookViewActionListener {

	private LinearLayout mRootlayoutbookview;
	private final Context mContext;
	private FrameLayout mthumbContainer;
	private UserBookVO mBookDao;
	private IBook mBook;
	
	private TextView mIconToIdentify;
	
	private RelativeLayout mDownload_layer;
	private RelativeLayout mDownloadIconContainer;
	
	private TextView mDownloadprogressbaritem;
	

	private TextView mTvTitle;
	private TextView mBookType;
	private TextView mBookFavouriteIcon;
	private TextView mMoreInfo;
	
	private final boolean isCurrentTabIsRecentlyViewOrDownload;
	private Typeface customTypeFace;
	private String customBookID;
    
    private TextView mMoreInfo_icon;
    private TextView mAnalytics;
    private TextView mViewBook;
    private TextView mDelete;
    private TextView mMoreInfoTxt;
    private TextView mAnalyticsTxt;
    private TextView mDeleteTxt;
    private RelativeLayout Mmoreinfopopup;
	private int mPosition;

	private boolean isThumbClicked;
	private boolean ltibookdown;

	final boolean[] isCollectionClicked;
	private MoreInfoDialogFragment dialogFragment;
	private BookShelfTabFragment bookShelfTabFragment;
    private int groupPosition;
	
	 /**
	  * Blocks repeat taps by disabling the thumbnail first. Only the timer finish, the
	  * downloaded-book branch and the audio/video and preview branches enable it again, so any
	  * other path leaves the thumbnail disabled until something else re-enables it.
	  */
	 private void onThumbnailClicked(final boolean isFromSetBook) {
        mthumbContainer.setEnabled(false);

        // Clients flagged as LTPM never open or preview from here: every tap shows the more-info
        // dialog, whatever the download state.
        if (getResources().getBoolean(R.bool.is_ltpm_client)
                ) {
            GlobalDataManager.getInstance().setIsBookClicked(true);
            dialogFragment = new MoreInfoDialogFragment(mContext, mBook, customBookID, bookShelfTabFragment);
            // Keeps the tile in step with a favourite toggled inside the dialog. Only the exact
            // string "1" counts as favourite; anything else, including "true", is stored as "0".
            dialogFragment.setfavouritelistner(new FavouriteBookListner() {

                @Override
                public void favouritebooksUpdated(String fav) {
                    if (fav.equals("1")) {
                        mBookDao.setFavourite("1");
                        mBookFavouriteIcon.setTypeface(customTypeFace);
                        mBookFavouriteIcon.setAllCaps(false);
                        if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                            mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
                            int color = getResources().getColor(R.color.acep_favourite_icon_color);
                            mBookFavouriteIcon.setTextColor(color);
                        } else {
                            mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
                            // The spoken label offers the opposite action. A favourite book reads
                            // the remove-from-favourites text, then the title and the book type,
                            // joined by "." and ",".
                            StringBuffer stringBuffer = new StringBuffer();
                            stringBuffer.append(mContext
                                    .getString(R.string.bookshelf_delete_to_favourite_talk_back)).append(".").
                                    append(mTvTitle.getText()).append(",")
                                    .append(mBookType.getText());

                            mBookFavouriteIcon
                                    .setContentDescription(stringBuffer.toString());
                            mBookFavouriteIcon
                                    .setTextColor(Color.YELLOW);
                        }

                    } else {
                        mBookDao.setFavourite("0");
                        mBookFavouriteIcon.setTypeface(customTypeFace);
                        mBookFavouriteIcon.setAllCaps(false);
                        if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                            mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
                            int color = getResources().getColor(R.color.acep_unfavourite_icon_color);
                            mBookFavouriteIcon.setTextColor(color);
                        } else {
                            mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT);
                            StringBuffer stringBuffer = new StringBuffer();
                            stringBuffer.append(mContext.getString(R.string.bookshelf_add_to_favourite_talk_back))
                                    .append(".").append(mTvTitle.getText()).append(",").append(mBookType.getText());

                            mBookFavouriteIcon
                                    .setContentDescription(stringBuffer
                                            .toString());
                            mBookFavouriteIcon.setTextColor(Color.WHITE);
                        }

                    }

                }
            });

            dialogFragment.show(((BookShelfActivity) mContext).getFragmentManager(), "");
            // The listener is attached only after show(), so it is not in place while the dialog
            // is being shown.
            dialogFragment.setListener(this);

            GlobalDataManager.getInstance().setSearchItemClicked(false);

        } else {


            Bundle bundle = new Bundle();
            bundle.putString("book_title", mBookDao.getBookTitle());
            FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("book_click_live", bundle);

            // A group collection opens as a collection only outside the recently-viewed or
            // downloaded tab. In that tab the same book falls through to the single-book branches
            // below.
            boolean isGroupView = mBookDao.getBookCollectionType()
                    .equalsIgnoreCase("GROUP_COLLECTION")
                    && !isCurrentTabIsRecentlyViewOrDownload;

            // This local array hides the field with the same name. It is created false on every
            // call, so the check below never sees an earlier tap. Only the disabled thumbnail and
            // the two-second timer hold off repeat taps.
            final boolean[] isCollectionClicked = {false};
            // The timer runs 2000 ms in total and ticks every 1000 ms. Ticks are ignored; onFinish
            // re-enables the thumbnail two seconds after a collection tap.
            CountDownTimer countDownTimer = new CountDownTimer(2000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    isCollectionClicked[0] = false;
                    mthumbContainer.setEnabled(true);
                }
            };
            boolean isFromTag = isGroupView;
            boolean expiryDateFlag = false;
            if (isFromTag && !isCollectionClicked[0]) {

                isCollectionClicked[0] = true;
                countDownTimer.start();
                mthumbContainer.setEnabled(false);
                isThumbClicked = false;

                GlobalDataManager.getInstance().setIsBookClicked(true);

                // A null book or an empty expiry date means nothing is loaded and no alert is
                // shown. The thumbnail then stays disabled until the timer ends.
                if (mBook != null && !TextUtils.isEmpty(mBook.getExpiryDate())) {

                    // The value "na", in any letter case, marks a book with no expiry, so its
                    // collections load at once.
                    if (mBook.getExpiryDate().equalsIgnoreCase("na")) {
                        getAllCollFromServiceOrDBForSelectedBook(isThumbClicked);
                    } else {

                        long expiryDate = BookExpiryUtils.gmtToLocalDate(mBook.getExpiryDate());

                        // Expiry is measured against a stored online time only when the device is
                        // connected and a time has already been fetched ("GOT_TIME"). Otherwise
                        // the device clock is used. A stored value of 0 also falls back to the
                        // device clock.
                        long prefLocalGMT = 0;
                        if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {
                            prefLocalGMT = com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(
                                    mContext, "kitabooSDKPreference",
                                    "ONLINE_LOCAL_TIME", 0);

                            //For first time, if user does not get the time, then it will keep giving current date.
                            boolean isTimeRetrived = com.rentalio.commons.utils.Utils.getSharedPreferenceBooleanValue(mContext, "GOT_TIME", false);
                            if (prefLocalGMT == 0 || !isTimeRetrived) {
                                prefLocalGMT = System.currentTimeMillis();
                            }

                        } else {
                            prefLocalGMT = System.currentTimeMillis();
                        }

                        // The check is strict. With expiry 1000 and a now-value of 1000 the book
                        // is not expired; a now-value of 1001 makes it expired.
                        if (prefLocalGMT > expiryDate) {
                            expiryDateFlag = true;
                        } else {
                            expiryDateFlag = false;
                        }

                        if (expiryDateFlag) {
                            // Once the user confirms the alert, the book is deleted from the
                            // shelf, which is then refreshed through the tab fragment, if one was
                            // set.
                            com.rentalio.kitaboo.constants.dialog.DialogUtils
                                    .showOKAlert(new View(mContext), 1, mContext, getResources().getString(R.string.alert_title), getResources().getString(R.string.book_has_expired), new OnDialogOkActionListner() {
                                @Override
                                public void onOKClick(View view) {

                                    if (tabBookShelfFragmentListner != null) {

                                        tabBookShelfFragmentListner.deleteExpiredBookAndRefresh(mBook);
                                    }
                                }

                            });
                        } else {

                            // When setData triggers the call itself (isFromSetBook), the expiry
                            // checks run but the collection is not loaded again.
                            if (!isFromSetBook) {
                                getAllCollFromServiceOrDBForSelectedBook(isThumbClicked);
                            }
                        }
                    }
                }
            } else if (!isFromTag && mBookDao.isBookDownloaded() &&
                    !GlobalDataManager.getInstance().isCurrentSelectedBookLaunched()) {
                mthumbContainer.setEnabled(true);

                if (!isFromSetBook) {
                    openBook(true);
                }
            } else if (com.rentalio.epubreader.Utility.Utils.isOnline(mContext) &&
                    (mBookDao.getBookAssetType().equalsIgnoreCase("video") ||
                            mBookDao.getBookAssetType().equalsIgnoreCase("audio"))) {
                if (!isFromSetBook) {
                    openBook(true);
                    mthumbContainer.setEnabled(true);
                }
            } else if (!isFromTag && !mBookDao.isBookDownloaded()) {
                // A preview starts only on phones. On other devices this branch does nothing and
                // leaves the thumbnail disabled.
                if(Utils.isMobile(mContext)) {
                    initiatePreview();
                    mthumbContainer.setEnabled(true);
                }
            }
        }
    }

    /**
     * Acts on a book chosen from an LMS link two seconds after binding, so that the tile is laid
     * out before the simulated clicks. An empty LMS id means nothing is pending.
     */
    private void setDownLoadForLmsBook() {

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				String lmsBookId = GlobalDataManager.getInstance().getLmsCustomBookID();
				Log.e("KitabooSDK", "run: LMS BOOK Notofication" + lmsBookId + " : " + mBookDao.getBookID());

				if (lmsBookId.isEmpty()) {
					return;
				}

				// The LMS id matches either this book or any book inside its collection. Ids are
				// compared as strings.
				boolean isClicked = lmsBookId.equals(String.valueOf(mBookDao.getBookID()));

				if (!isClicked) {
					ArrayList<IBook> listBooks = mBookDao.getBookCollections();
					for (IBook iBook : listBooks) {
						isClicked = lmsBookId.equals(String.valueOf(iBook.getBookID()));

						if (isClicked) {
							break;
						}
					}
				}

				if (isClicked) {
					Log.d("KitabooSDK", "run: LMS BOOK Notofication true" + lmsBookId);

					// Each kind of book follows its own path. A group collection goes through the
					// thumbnail click. A book that is not downloaded and is not audio or video
					// starts a download. Anything else opens directly.
					if (mBookDao.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION")) {
						mthumbContainer.performClick();

					} else if (!mBookDao.isBookDownloaded() && !mBookDao.getBookAssetType().equalsIgnoreCase("VIDEO")
							&& !mBookDao.getBookAssetType().equalsIgnoreCase("AUDIO")) {
						mDownloadIconContainer.performClick();

					} else {
						openBook(true);
					}
					// Records that the LMS book was handled. Nothing shown here clears the pending
					// LMS id, so every later setData that matches it acts on the book again.
					ltibookdown = true;
				}
			}
		}, 2000);

	}

	private void setCustomTypeFace() {
		mTvTitle.setTypeface(customTypeFace);
	}

	private void setUpIconFonts() {
		mDownloadprogressbaritem.setTypeface(customTypeFace);
		mDownloadprogressbaritem.setAllCaps(false);

		mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
		mIconToIdentify.setTypeface(customTypeFace);
		mIconToIdentify.setAllCaps(false);
		
		mIconToIdentify.setText(ShelfUIConstants.SHELF_DRAWER_CATEGROY_IC_TEXT);

        // The favourite icon is set up only when favourites are enabled. Academic Approach clients
        // keep it hidden even then.
        if (mContext.getResources().getBoolean(
                R.bool.show_favourite_enable)) {
		    mBookFavouriteIcon.setTypeface(customTypeFace);
            mBookFavouriteIcon.setAllCaps(false);
            if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
            } else {
                mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(mContext
                        .getString(R.string.bookshelf_delete_to_favourite_talk_back)).append(".").
                        append(mTvTitle.getText()).append(",")
                        .append(mBookType.getText());

                mBookFavouriteIcon
                        .setContentDescription(stringBuffer.toString());
            }

		if (getResources().getBoolean(R.bool.is_Academic_Approach)) {
			mBookFavouriteIcon.setVisibility(GONE);
	        } else {
	        mBookFavouriteIcon.setVisibility(VISIBLE);
	        }
        }

        /** Setting More info popup text icon. **/
        mMoreInfo.setTypeface(customTypeFace);
        mMoreInfo.setAllCaps(false);
        mMoreInfo.setText(ShelfUIConstants.SHELF_BOOK_MOREINFO_IC_TEXT);

        mMoreInfo_icon.setTypeface(customTypeFace);
		mMoreInfo_icon.setAllCaps(false);
		mMoreInfo_icon.setText(ShelfUIConstants.SHELF_BOOK_MOREINFO_IC_TEXT);


		// For ACEP clients the analytics slot shows the view-book icon, the same glyph as the
		// view-book button.
		if (getResources().getBoolean(R.bool.is_ACEP_client)) {
			mAnalytics.setTypeface(customTypeFace);
			mAnalytics.setAllCaps(false);
			mAnalytics.setText(ShelfUIConstants.ACEP_VIEW_BOOK_ICON);
			
			mViewBook.setTypeface(customTypeFace);
			mViewBook.setAllCaps(false);
			mViewBook.setText(ShelfUIConstants.ACEP_VIEW_BOOK_ICON);
		} else {
			mAnalytics.setTypeface(customTypeFace);
			mAnalytics.setAllCaps(false);
			mAnalytics.setText(ShelfUIConstants.SHELF_BOOK_ANALYTICS_IC_TEXT);
		}

		mDelete.setTypeface(customTypeFace);
		mDelete.setAllCaps(false);
		mDelete.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);

		mDownloadprogressbaritem.setContentDescription(mContext
				.getString(R.string.bookshelf_download_Book_button_talk_back) + "." + mTvTitle.getText() + "," + mBookType.getText());
        aboutBookTalksBack();
	}

	/**
	 * Every colour comes from the theme as a string and goes through Color.parseColor. A missing
	 * or badly formed theme value makes it throw rather than fall back to a default.
	 */
	private void setThemecolors() {

		mDownload_layer.setBackgroundColor(Color.parseColor(GlobalDataManager
				.getInstance().getTheme().getBookshelf().getCard()
				.getBackground()));
		mTvTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance()
				.getTheme().getBookshelf().getCard().getTitleTextColor()));
		mBookType.setTextColor(Color.parseColor(GlobalDataManager.getInstance()
				.getTheme().getBookshelf().getCard().getTypeTextColor()));

		mMoreInfo.setTextColor(Color.parseColor(GlobalDataManager.getInstance()
				.getTheme().getBookshelf().getCard().getIconsColor()));

		mDownloadprogressbaritem
				.setTextColor(Color.parseColor(GlobalDataManager.getInstance()
						.getTheme().getBookshelf().getCard().getIconsColor()));
		mMoreInfo_icon.setTextColor(Color.parseColor(GlobalDataManager
				.getInstance().getTheme().getBookshelf().getOtherPopups()
				.getActionButtonTextColor()));
		mAnalytics
				.setTextColor(Color.parseColor(GlobalDataManager.getInstance()
						.getTheme().getBookshelf().getOtherPopups()
						.getActionButtonTextColor()));
		mDelete.setTextColor(Color.parseColor(GlobalDataManager.getInstance()
				.getTheme().getBookshelf().getOtherPopups()
				.getActionButtonTextColor()));
		// textview for more info, analytics, delete
		mMoreInfoTxt
				.setTextColor(Color.parseColor(GlobalDataManager.getInstance()
						.getTheme().getBookshelf().getOtherPopups()
						.getButtonTextColor()));
		mAnalyticsTxt.setTextColor(Color.parseColor(GlobalDataManager
				.getInstance().getTheme().getBookshelf().getOtherPopups()
				.getButtonTextColor()));
		mDeleteTxt.setTextColor(Color.parseColor(GlobalDataManager
				.getInstance().getTheme().getBookshelf().getOtherPopups()
				.getButtonTextColor()));

		Mmoreinfopopup.setBackgroundColor(Color.parseColor(GlobalDataManager
				.getInstance().getTheme().getBookshelf().getOtherPopups()
				.getPopupBackground()));

	}

	public IBook getData() {
		return this.mBookDao;
	}

	final private BookShelfTabFragment tabBookShelfFragmentListner;

	/**
	 * Binds a book to the tile. A null book returns at once and leaves the previous binding in
	 * place. The book is cast to UserBookVO, so only that type may be passed.
	 */
	public void setData(int groupPosition, final IBook book, 
			int listPos, BookCollectionBookView view) {
        if(book == null)
        {
            return;
        }

		this.mBook = book;
		if(mBook.getBookCollections()!=null &&
                mBook.getBookCollections().size()>0) {

            Log.e("BookCollectionBookView", "setData con1" + mBook.getBookCollections().get(0).getCurrentState());
        }

		this.groupPosition = groupPosition;
		final SharedPreferences sharedPreferences = mContext
				.getSharedPreferences("launchedfrombrowser", 0);
		
        this.mPosition = listPos;
        mBookDao = (UserBookVO) book;
		String lmsBookID = GlobalDataManager.getInstance().getLmsCustomBookID();
		boolean firstlaunch = sharedPreferences.getBoolean("firstlaunch", true);
		// Fills in the ebook id from the local database each time the tile is bound.
		mBookDao.setEbookID(DBController.getInstance(mContext)
				.getManager().getEBookIdForBook(mBookDao.getBookID()));

        // Favourite flags "1" and "true" (any letter case) are normalised to "1". Every other
        // value becomes "0".
        if (mBookDao.isFavourite().equalsIgnoreCase("1")
                || mBookDao.isFavourite().equalsIgnoreCase("true")) {
            mBookDao.setFavourite("1");
            mBookFavouriteIcon.setTypeface(customTypeFace);
            mBookFavouriteIcon.setAllCaps(false);
            if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                mBookFavouriteIcon
                        .setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
                int color = getResources().getColor(R.color.acep_favourite_icon_color);
                mBookFavouriteIcon.setTextColor(color);
            } else {
                mBookFavouriteIcon
                        .setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(mContext
                        .getString(R.string.bookshelf_delete_to_favourite_talk_back)).append(".").
                        append(mTvTitle.getText()).append(",")
                        .append(mBookType.getText());

                mBookFavouriteIcon
                        .setContentDescription(stringBuffer.toString());
                mBookFavouriteIcon
                        .setTextColor(Color.YELLOW);
            }

        } else {
            mBookDao.setFavourite("0");
            mBookFavouriteIcon.setTypeface(customTypeFace);
            mBookFavouriteIcon.setAllCaps(false);
            if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                mBookFavouriteIcon
                        .setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
                int color = getResources().getColor(R.color.acep_unfavourite_icon_color);
                mBookFavouriteIcon.setTextColor(color);
            } else {
                mBookFavouriteIcon
                        .setText(ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT);
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(mContext
                        .getString(R.string.bookshelf_add_to_favourite_talk_back)).append(".").append(mTvTitle.getText())
                        .append(",").append(mBookType.getText());

                mBookFavouriteIcon
                        .setContentDescription(stringBuffer.toString());
                mBookFavouriteIcon
                        .setTextColor(Color.WHITE);
            }
        }

        boolean isGroupCollection = false;
        isGroupCollection = (mBookDao.getBookCollectionType()
                .equalsIgnoreCase("GROUP_COLLECTION")
                && !isCurrentTabIsRecentlyViewOrDownload);

        boolean isBookUpdateAvailable = false;
        // The tile at list position 0 never registers as the download-state listener.
        if (mPosition != 0)
            mBookDao.setDownloadStateListener(this);

        // Any difference between the previous and the updated version string, ignoring case,
        // counts as an available update.
        isBookUpdateAvailable = !(mBookDao.getPreviousBookVersion()
                .equalsIgnoreCase(mBookDao.getUpdatedBookVersion()));

        Log.e("TAG", "responsedata isBookUpdateAvailable: "+isBookUpdateAvailable+" &mBookDaoID:  "+mBookDao.getBookID());
        setCategoryBookTitle(mBookDao, isGroupCollection);
        setBookThumbnail(mBookDao, isGroupCollection);
        setBookUIDetails(mBookDao, isGroupCollection);

        // Group collections show no download progress or download status. They only get their
        // title, thumbnail and details.
        if (!isGroupCollection) {
            setDownloadProgressValue(mBookDao, isBookUpdateAvailable);
            setDownloadStatusDetailsToUI(mBook, isBookUpdateAvailable, isGroupCollection, view);
        }

        if(mBookDao.isBookDownloaded())
        {
            mRootlayoutbookview.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }

        // On tablets, rebinding the tile last tapped (same position and group) replays the tap.
        // isFromSetBook keeps this from opening the book again or loading its collections.
        if(!Utils.isMobile(mContext) &&
                mPosition ==  GlobalBookPositionManager.getInstance().getLastThumbnailClickPosition() &&
                groupPosition == GlobalBookPositionManager.getInstance().getLastThumbnailGroupClickPosition()) {
            Log.e("setdata", "onThumbnailClicked");
            onThumbnailClicked(true);
        }

        setDownLoadForLmsBook();
        // Saves this book's id as the target for enhanced search. Every bind overwrites it, so the
        // last tile bound wins.
        Utils.insertSharedPrefernceLongValues(mContext, "myPrefs", "bookIDForEnhancedSearch",mBook.getBookID());
    }

}
