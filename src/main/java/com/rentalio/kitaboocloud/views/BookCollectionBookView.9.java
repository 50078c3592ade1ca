package com.rentalio.kitaboocloud.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfFragmentController;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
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
import com.rentalio.kitaboocloud.utils.DialogUtils;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import java.util.Locale;
import java.util.Map;

// A book tile in the shelf that handles locale, progress, favourite toggling, book release,
// deletion and session expiry.
public class BookCollectionBookView extends FrameLayout implements IDestroyable, DownloadListener, View.OnClickListener,
		OnDialogYesNoActionListner, IServiceResponseListener, BookShelfViewHelper.OnDeleteFinishListener,
		MoreInfoDialogFragment.BookViewActionListener {

	private final Context mContext;
	private TextView mBookType;
	private TextView mTvTitle;
	private TextView mTvProgress;
	private BookShelfViewHelper mShelfmodel;
	private int mPosition;
	private ProgressDialog mDialog;
	private RelativeLayout mDownloadIconContainer;
	private TextView mDownloadprogressbaritem;
	private TextView mBookFavouriteIcon;
	private RelativeLayout mViewBookLayout;
	private TextView mViewBook;
	private UserBookVO mBookDao;
	MobileCircularProgressButton mCircularProgress;
	private boolean isDownloadButtonClick;
	private IBook mBook;
	private Typeface customTypeFace;
	private String mBookFormat;
	private UserBookVO tempDao;
	private IBook vo;
	private final BookShelfTabFragment tabBookShelfFragmentListner;
	private MoreInfoDialogFragment dialogFragment;

	View view;

	public void setLocale(String lang) {
		Locale myLocale;
		// "zh_TW" is mapped on its own because new Locale("zh_TW") would make a language tag with
		// no region.
		if (lang.equals("zh_TW")) {
			myLocale = Locale.TRADITIONAL_CHINESE;
		} else {
			myLocale = new Locale(lang);
		}
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		// Changes the shared app Resources configuration, not only this view, and stores the code
		// so it can be applied again on the next start.
		conf.locale = myLocale;
		res.updateConfiguration(conf, dm);
		Utils.insertSharedPrefernceStringValues(mContext, "myPrefs", "locale", lang);
	}
	public void setProgress(float downloadPercentage, float totalPercentage) {

		// Progress is a percentage of totalPercentage, e.g. 30 of 120 gives 25. A total of zero
		// gives NaN or infinity, which fall through to the hidden label branches below.
		float currentProgress=((downloadPercentage/totalPercentage))*100;

		if (mBookDao.getBookAssetType()!=null&&mBookDao.getBookMode()!=null)
		{

			// Video and audio books read in Online mode have nothing to download, so the ring is
			// forced to 100 and hidden below.
			if ( (mBookDao.getBookAssetType().equals(EBookType.VIDEO.toString())||mBookDao.getBookAssetType().equalsIgnoreCase("audio")) && mBookDao.getBookMode().equalsIgnoreCase("Online") )
			{
				currentProgress=100;
			}
		}
		mCircularProgress.setProgress(currentProgress);

		 if(currentProgress <= 0){
			 //  No Need To OPen Any label
			 mTvProgress.setVisibility(GONE);
		 }
		 else if(currentProgress > 0){
			 //  No Need To OPen Any label
			 mTvProgress.setVisibility(GONE);

		 }
		 else{
			 mTvProgress.setVisibility(GONE);
		 }
		 // Only an exact 100 hides the ring; a float ratio that lands at 99.99 leaves it visible.
		 if(currentProgress ==  100){
			 if (mBookDao.getBookAssetType()!=null&&mBookDao.getBookMode()!=null)
			 {

				 if ( (mBookDao.getBookAssetType().equals(EBookType.VIDEO.toString())||mBookDao.getBookAssetType().equalsIgnoreCase("audio")) && mBookDao.getBookMode().equalsIgnoreCase("Online") )
				 {
				 }
			 }

			 mTvProgress.setVisibility(GONE);

		 mCircularProgress.setVisibility(INVISIBLE);
		 }

	}

	public int getPosition() {
		return mPosition;
	}

	public void showSessionExpiredAlert() {
		// The flag is set before the alert so other screens know the session has ended while the
		// dialog is open.
		GlobalDataManager.getInstance().setSessionExpired(true);
		DialogUtils.showOKAlert(new View(mContext), 1, mContext,
				getResources().getString(R.string.alert_title),
				getResources().getString(R.string.alert_session_expired), new OnDialogOkActionListner() {
					@Override
					public void onOKClick(View vv) {
						// On OK the current user is logged out in the database and the launcher is
						// started again.
						DBController.getInstance(mContext).getManager()
								.logoutUserByID(UserController.getInstance(mContext).getUserVO().getUserServerID());
						Utils.startLauncherActivity(mContext);
					}
				});

	}

	@Override
	public void onPostiveClick(Object object) {
		vo = (IBook) object;
		String bookType = "";
		// The service takes "ANDROID" as the format name for DEFAULT books; other types are sent
		// by their enum name.
		if (vo.getBookType().toString().equalsIgnoreCase("DEFAULT")) {
			bookType = "ANDROID";
		} else {
			bookType = vo.getBookType().toString();
		}
		callBookLicenceReleaseService(vo.getBookID(), bookType);

	}

	private void callBookLicenceReleaseService(long bookID, String bookFormat) {
		KitabooServiceAPI.getObject().getServiceAdapter().BookLicenceRelease(
				UserController.getInstance(mContext).getUserVO().getToken(), bookID, bookFormat, this);
	}

	@Override
	public void onNegativeClick(Object parameter) {
		isDownloadButtonClick = false;
	}

	@Override
	public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) {
		try{
		if (response.getResponseRequestType().equals(com.rentalio.kitaboo.constants.Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST)) {
			if (response.isSuccess()) {
				// The book is removed locally only once the server has confirmed the licence
				// release. onDeleteClick removes mBook, not the book passed to onPostiveClick.
				onDeleteClick(mBook);
				if(getResources().getBoolean(R.bool.is_ACEP_client)) {
					mViewBook.setVisibility(View.GONE);
					mViewBookLayout.setVisibility(View.GONE);
				}
			}
		} else if ((response.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_AS_FAVOURITE))) {
			if (response.isSuccess()) {
				mBookFavouriteIcon.setClickable(true);
				mBookDao.setFavourite("1");
				mBookFavouriteIcon.setTypeface(customTypeFace);
				mBookFavouriteIcon.setAllCaps(false);
				if(getResources().getBoolean(R.bool.is_ACEP_client)) {
					mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
					mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_favourite_icon_color));
				}else{
					mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
					mBookFavouriteIcon.setContentDescription(mContext.getString(R.string.bookshelf_delete_to_favourite_talk_back) + "." + mTvTitle.getText() + "," + mBookType.getText());
					mBookFavouriteIcon.setTextColor(Color.YELLOW);
				}
				GlobalDataManager.getInstance().updateFavorite(mContext, mBookDao, "1");
				DBController.getInstance(getContext()).getManager().updateBookAsFavourite(mBook.getBookID());
				tabBookShelfFragmentListner.refreshAdapters();
                tabBookShelfFragmentListner.refreshAdaptersWithGroupPosition(mContext);
			}

		} else if((response.getResponseRequestType().equals(Constants.SERVICETYPES.UNMARK_AS_FAVOURITE))){
			if (response.isSuccess()) {
				// tempDao must be set before an unmark request is sent, or this comparison throws;
				// the catch below then swallows the error and the icon stays unclickable. A reply
				// for another book whose title differs is ignored.
				if(mBookDao.getBookTitle().equals(tempDao.getBookTitle())){
					mBookFavouriteIcon.setClickable(true);
					mBookDao.setFavourite("0");
					mBookFavouriteIcon.setTypeface(customTypeFace);
					mBookFavouriteIcon.setAllCaps(false);
					if(getResources().getBoolean(R.bool.is_ACEP_client)) {
						mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
						mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_unfavourite_icon_color));
					}else{
						mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT);
						mBookFavouriteIcon.setContentDescription(mContext.getString(R.string.bookshelf_add_to_favourite_talk_back) + "." + mTvTitle.getText() + "," + mBookType.getText());
						mBookFavouriteIcon.setTextColor(Color.WHITE);
					}
					GlobalDataManager.getInstance().updateFavorite(mContext, mBookDao, "0");
					DBController.getInstance(getContext()).getManager().updateBookAsUnFavourite(mBook.getBookID());
					tabBookShelfFragmentListner.refreshAdapters();
                    tabBookShelfFragmentListner.refreshAdaptersWithGroupPosition(mContext);


					// The dialog fragment is passed on so the fragment can also update an open
					// More Info dialog after the unmark.
					tabBookShelfFragmentListner.unmarkAsFavouite(dialogFragment, mBook.getBookID());
					Log.e("mBookDao"+mBookDao.getBookTitle(),""+mBookDao.getBookID()+" "+mBookDao.getEbookID());
				}
			}

		}else if(response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)){
			// A refresh response stores the new token both in the SDK model and the database
			// before the first request is sent again, so the retried call uses the new token.
			RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse)response;
			KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
			DBController.getInstance(getContext()).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
			// The callback request type names the call that failed with an expired session; only
			// favourite, unfavourite and licence release are retried here.
			if(refreshUserTokenResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.UNMARK_AS_FAVOURITE.toString())){
				KitabooServiceAPI.getObject().getServiceAdapter().unMarkFavouriteBooklist(mBookDao.getBookID(), UserController.getInstance(getContext()).getUserVO().getToken(), this);
			}else if(refreshUserTokenResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.MARK_AS_FAVOURITE.toString())){
				KitabooServiceAPI.getObject().getServiceAdapter().markFavouriteBookslist(UserController.getInstance(getContext()).getUserVO().getToken(), mBookDao.getBookID(), this);
			}else if(refreshUserTokenResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST.toString())){
				// The retried release uses mBookFormat, not the format worked out in
				// onPostiveClick.
				KitabooServiceAPI.getObject().getServiceAdapter().BookLicenceRelease(
						UserController.getInstance(mContext).getUserVO().getToken(), mBookDao.getBookID(), mBookFormat, this);
			}
		}
	}catch (Exception e){
			e.printStackTrace();
		}

	}

	@Override
	public void requestErrorOccured(com.rentalio.services.exception.ServiceException exception) {
		// Unlocks the favourite icon on every error so the user can try again.
		mBookFavouriteIcon.setClickable(true);
		if (exception != null) {
			if (exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {

				// Only the first invalid field is checked for the session expiry code.
				Map.Entry<String, Integer> entry = exception.getInvalidFields().entrySet().iterator().next();
				// With auto log off on, an expired session only shows a toast and no token refresh
				// is tried.
				if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled()==true && entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
					com.rentalio.kitaboo.constants.dialog.DialogUtils.displayToast(getContext(), getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
					return;
				}else if(entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE && !exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)){
					KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(getContext()).getUserVO().getToken(), exception.getResponseRequestType().toString(), this);
				}else if(exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)){
					DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
					return;
				}
			}
		}


	}

    public void onDeleteClick(IBook book) {

        UserBookVO bookVO = (UserBookVO) book;

        // Read before any database change, because the count decides below whether files are
        // removed or only this mapping.
        int bookMapingCount = DBController.getInstance(mContext).getManager().getBookMapingCount(bookVO.getBookID());
        // Reset to page 1 so a later download opens at the start, not at a page of the deleted
        // copy.
        DBController.getInstance(mContext).getManager().setLastVisitedPageID(1,
                (int) UserController.getInstance(mContext).getUserVO().getUserID(), (int) bookVO.getBookID());
        DBController.getInstance(mContext).getManager().setBookDownloaded(bookVO.getBookID(),
                UserController.getInstance(mContext).getUserVO().getUserID(), false);
        Utils.mCount = 0;
        Utils.lastModifiedFile = null;
        Utils.mCount = 0;
        Utils.lastModifiedFile = null;
        String oldHashing = DBController.getInstance(getContext()).getManager().getHashingValue(
                (int) UserController.getInstance(getContext()).getUserVO().getUserID(), bookVO.getBookID());

        // Only a non-empty stored hash is cleared, which saves a write when nothing is stored.
        if (!oldHashing.isEmpty()) {
            DBController.getInstance(getContext()).getManager().insertHashingValue(
                    (int) UserController.getInstance(getContext()).getUserVO().getUserID(), bookVO.getBookID(),
                    "");
        }
        bookVO.setBookDownloaded(false);
        bookVO.setisBookDownloading(false);
        bookVO.setCurrentState(BookState.NOT_STARTED);
        bookVO.setCategoryID(0);
        bookVO.setPhysicalPackageAvailable(false);
        // UGC data is removed for this user and book in every case, even when the book stays in
        // another category.
        DBController.getInstance(mContext).getManager().deleteBookUgcDataAfterBookDelete(
                UserController.getInstance(mContext).getUserVO().getUserID(), bookVO.getBookID());


        // With one mapping or none the book is removed from its category in the background behind
        // a modal spinner; onDeleteFinish is called back and dismisses it. With more mappings the
        // finish step runs at once with no dialog.
        if (bookMapingCount <= 1) {
            mDialog = new ProgressDialog(mContext);
            mDialog.setMessage(mContext.getResources().getString(R.string.please_wait));
            mDialog.setCancelable(false);
            mDialog.setIndeterminate(true);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.show();
            mShelfmodel.deleteBookFromCategory(bookVO, this);
        } else {
            onDeleteFinish(bookVO);
        }
    }

    @Override
    public void onDeleteFinish(IBook book) {

        // mDialog is null when the delete path skipped the spinner.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        mDownloadprogressbaritem.setVisibility(View.VISIBLE);
        BookShelfFragmentController.getInstance(mContext).updateDownloadStatus((UserBookVO) book, false, "");
        tabBookShelfFragmentListner.refreshAdapters();
        // Video and audio tiles show the more-info icon after delete because those books have no
        // download; others show the download icon again.
        if (book.getBookAssetType().equalsIgnoreCase("video") || book.getBookAssetType().equalsIgnoreCase("audio") ) {
            mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
            mDownloadprogressbaritem.setContentDescription(mContext.getResources().getString(R.string.bookshelf_more_info) + "." + mTvTitle.getText() + "," + mBookType.getText());
            openBookTalkBack();
        } else {
                mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
                mDownloadprogressbaritem.setContentDescription(mContext.getString(R.string.bookshelf_download_Book_button_talk_back) + "." + mTvTitle.getText() + "," + mBookType.getText());
                aboutBookTalksBack();
        }
        // The null check comes after refreshAdapters has already used the listener, so a null
        // listener would have thrown above.
        if (null != tabBookShelfFragmentListner) {
            tabBookShelfFragmentListner.onDeleteFinish(book);
        }
    }

    @Override
    public void OnDownloadAction() {
        // The flag is true for 300 ms so the click posted below counts as coming from this action
        // and not from a user tap.
        isDownloadButtonClick = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run () {
                isDownloadButtonClick = false;
            }
        }, 300);

        mDownloadIconContainer.callOnClick();
    }

	@Override
	public void changeBookFavouriteState() {
        // The favourite flag is stored as text; both "1" and "true" count as favourite. When it is
        // not a favourite, the icon is shown as unmarked and the fragment is told to unmark; when
        // it is, the icon is shown as marked.
        if(!mBookDao.isFavourite().equalsIgnoreCase("1") && !mBookDao.isFavourite().equalsIgnoreCase("true"))
        {
            mBookDao.setFavourite("0");
            mBookFavouriteIcon.setTypeface(customTypeFace);
            mBookFavouriteIcon.setAllCaps(false);
            if(getResources().getBoolean(R.bool.is_ACEP_client)){
                mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
                mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_unfavourite_icon_color));
            }else {
                mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT);
                mBookFavouriteIcon.setContentDescription(mContext.getString(R.string.bookshelf_add_to_favourite_talk_back) + "." + mTvTitle.getText() + "," + mBookType.getText());
                mBookFavouriteIcon.setTextColor(Color.WHITE);
            }
            tabBookShelfFragmentListner.unmarkAsFavouite(dialogFragment, mBook.getBookID());
        }else{
            mBookDao.setFavourite("1");
            mBookFavouriteIcon.setTypeface(customTypeFace);
            mBookFavouriteIcon.setAllCaps(false);
            if(getResources().getBoolean(R.bool.is_ACEP_client)) {
                mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
                mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_favourite_icon_color));
            }else{
                mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
                mBookFavouriteIcon.setContentDescription(mContext.getString(R.string.bookshelf_delete_to_favourite_talk_back) + "." + mTvTitle.getText() + "," + mBookType.getText());
                mBookFavouriteIcon.setTextColor(Color.YELLOW);
            }
        }
	}

	public PopupWindow popupDisplay() {

		// The popup is focusable so it gets key events and closes on an outside touch. Its content
		// is replaced by view, which must be set before this call.
		final PopupWindow popupWindow = new PopupWindow(this);

		popupWindow.setFocusable(true);

		popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

		popupWindow.setContentView(view);

		return popupWindow;
	}

}
