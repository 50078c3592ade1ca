package com.rentalio.kitaboocloud.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.bookreader.views.link.LinkSlideShowActivity;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.adapters.StackAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfFragmentController;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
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
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import java.util.ArrayList;
import java.util.Map;

public class BookCollectionMobilePreviewActivity extends AppCompatActivity implements DownloadPreviewListener,
		DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner, TextView.OnEditorActionListener, View.OnFocusChangeListener, DrawableClickListener, AbsHListView.OnScrollListener, DownloadReceiver.DownloadStateListenerForBooksWithSameEBookId {

	private Context mContext;
	private Button mSearchButton;
	private BookShelfViewHelper mShelfmodel;
	private StackAdapter mAdapter;
	private int mSelectedPos;
	private ProgressDialog mDialog, mDialogDelete;
	String strSelectedBookPosition;
	private InnerBookCollectionAdapter mInnerBookCollectionAdapter;
	private Typeface typeFace;
	private IBook mCurrBookSelected;
	private IBook book;

	private TextView mDownloadprogressbaritem, acepFavoriteIcon, mdeleteAll;
	private BookshelfEditSerach mSearchBox;
	private RelativeLayout mDownloadBookcontainer;
	private String mBookFormat;
	/**
	 * Static, so the list is shared across instances and outlives the activity.
	 */
	private static ArrayList<IBook> mCollectionArray = new ArrayList<>();
	boolean isDownloadbtnClickable = true;
	private MobileCircularProgressButton mCircularProgress;
	private boolean isDownloaded;

	long currentTime;

	@Override
	public void onDeleteFinish(IBook book) {
		mCircularProgress.setVisibility(View.GONE);
		mDownloadprogressbaritem.setVisibility(View.VISIBLE);
		mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
		if (mDialog != null) {
			mDialog.dismiss();
			mDownloadBookcontainer.setClickable(true);
		}
		BookShelfFragmentController.getInstance(mContext).updateDownloadStatus((UserBookVO) book, false, "");
		// The delete-all link is disabled only when no book in the collection is still downloaded.
		// The scan covers the whole shared static list, not just the book just removed.
		boolean anyBookDownloaded = false;
		for (IBook iBook : mCollectionArray) {
			if (iBook.isBookDownloaded()) {
				anyBookDownloaded = true;
			}
		}
		if (!anyBookDownloaded) {
			mdeleteAll.setClickable(false);
			mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance()
					.getTheme()
					.getBookshelf()
					.getCollection()
					.getLinkTextColorActivated()));
		}

		// Refreshes the info panel for the current selection, which may differ from the book just
		// deleted.
		selectBookForInfo(mCurrBookSelected);

		// A delete that was started as part of a re-download continues here: once the old copy is
		// gone, the flag is consumed and the open-or-download flow runs again.
		if (startDownload) {
			openOrDownload();
			startDownload = false;
		}

	}

	private boolean startDownload = false;

	private void openOrDownload() {
		// Both the flag and the container stay disabled only while this method runs, and are
		// re-enabled unconditionally at the end. If the reader is already open, nothing happens
		// and the button becomes usable again.
		isDownloadbtnClickable = false;
		mDownloadBookcontainer.setEnabled(false);
		if (!BaseActivity.isReaderOpen) {
			// Streamed video in "Online" mode opens directly, with no download check. Otherwise a
			// book opens only when it is downloaded and its previous and updated versions match,
			// ignoring case. A version mismatch or a missing download goes through onBookClicked
			// instead. Both version getters must be non-null here.
			if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
				openBook();
			} else if (mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion()) && mCurrBookSelected.isBookDownloaded()) {
				openBook();
			} else {
				onBookClicked();
			}
		}
		isDownloadbtnClickable = true;
		mDownloadBookcontainer.setEnabled(true);
	}


	private void callBookLicenceReleaseService(long bookId, String bookType) {

		this.mBookFormat = bookType;
		ServiceHandler serviceHandler = new ServiceHandler(mContext, mContext.getResources().getString(R.string.clientid));
		serviceHandler.BookLicenceRelease(UserController.getInstance(mContext).getUserVO().getToken(), bookId, bookType, new com.rentalio.service.Interface.IServiceResponseListener() {

			@Override
			public void requestCompleted(IServiceResponse response) {
				IBook mCurrBookSelected = BookCollectionMobilePreviewActivity.this.mCurrBookSelected;
				onDeleteClick(mCurrBookSelected);

			}

			@Override
			public void requestErrorOccured(ServiceException e) {
				if (e != null) {
					if (e.getInvalidFields() != null && !e.getInvalidFields().isEmpty()) {
						// Only the first entry of the invalid-field map is examined; any other
						// fields are ignored.
						Map.Entry<String, Integer> entry = e.getInvalidFields().entrySet().iterator().next();
						// Code 103 from the first invalid field is a session error. With auto
						// log-off, the user is logged out via the alert. Otherwise a token refresh
						// is requested, unless the failing call was itself the refresh, which
						// would loop; a failed refresh only shows a toast.
						if (UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {
							showSessionExpiredAlert();
						} else {
							if (entry.getValue() == 103 && e.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
								KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), e.getResponseRequestType().toString(), BookCollectionMobilePreviewActivity.this);
							}
							if (e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {

								DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
							}
						}

					}
				}

			}
		});
	}


	private void openBookPreview() {
		if (mCurrBookSelected.getPreviewUri() != null && !mCurrBookSelected.getPreviewUri().isEmpty()) {

			if (mAdapter != null) {

				// A single dummy thumbnail means there are no real preview pages, so nothing is
				// launched.
				if (mAdapter.getCollection().size() == 1 && ((ThumbTuple) mAdapter.getCollection().get(0)).isDummy()) {

				} else {
					// Marked before launching so that the open/download paths refuse to start a
					// second reader.
					BaseActivity.isReaderOpen = true;
					Intent intent = new Intent(BookCollectionMobilePreviewActivity.this, LinkSlideShowActivity.class);
					String[] listImage = new String[mAdapter.getCollection().size()];
					for (int i = 0; i < mAdapter.getCollection().size(); i++) {
						listImage[i] = ((ThumbTuple) mAdapter.getCollection().get(i)).getHighResThumb();
					}
					intent.putExtra("position", mSelectedPos);
					intent.putExtra("imagelist", listImage);
					intent.putExtra("isFullUrl", true);
					intent.putExtra("isPreviewPages", true);
					startActivity(intent);
				}
			}
		}
	}

	@Override
	public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) {
		if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
			RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) response;
			KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());

			DBController.getInstance(mContext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());

			// The callback request type records which call failed with the expired token, so that
			// call is replayed with the new token. The token is stored in the SDK model and the
			// database first, so the replay uses it.
			if (refreshUserTokenResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.DOWNLOADREQUEST.toString())) {
				onBookClicked();
			}

			if (refreshUserTokenResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.MARK_COLLECTION_RELEASE_REQUEST.toString())) {
				try {
					onDeleteCollectionBooks();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (refreshUserTokenResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST.toString())) {
				ServiceHandler serviceHandler = new ServiceHandler(mContext, mContext.getResources().getString(R.string.clientid));
				serviceHandler.BookLicenceRelease(UserController.getInstance(mContext).getUserVO().getToken(), mCurrBookSelected.getBookID(), mCurrBookSelected.getBookType().toString(), new com.rentalio.service.Interface.IServiceResponseListener() {

					@Override
					public void requestCompleted(IServiceResponse response) {
						IBook mCurrBookSelected = BookCollectionMobilePreviewActivity.this.mCurrBookSelected;
						onDeleteClick(mCurrBookSelected);
					}

					@Override
					public void requestErrorOccured(ServiceException e) {
						if (e != null) {
							if (e.getInvalidFields() != null && !e.getInvalidFields().isEmpty()) {
								Map.Entry<String, Integer> entry = e.getInvalidFields().entrySet().iterator().next();
								if (UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {
									showSessionExpiredAlert();
								} else {
									if (entry.getValue() == 103 && e.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
										KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), e.getResponseRequestType().toString(), BookCollectionMobilePreviewActivity.this);
									}
									if (e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {

										DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
									}
								}

							}
						}

					}
				});

			}

		} else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_COLLECTION_RELEASE_REQUEST)) {
			onDeleteCollectionBooks();
		} else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_AS_FAVOURITE) && response.isSuccess()
				&& getResources().getBoolean(R.bool.is_ACEP_client)) {
			mCurrBookSelected.setFavourite("1");
			acepFavoriteIcon.setTypeface(typeFace);
			acepFavoriteIcon.setAllCaps(false);
			acepFavoriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
			acepFavoriteIcon.setTextColor((getResources().getColor(R.color.acep_favourite_icon_color)));
			GlobalDataManager.getInstance().updateFavorite(mContext, mCurrBookSelected, "1");
			DBController.getInstance(this).getManager().updateBookAsFavourite(mCurrBookSelected.getBookID());
		} else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.UNMARK_AS_FAVOURITE) && response.isSuccess()
				&& getResources().getBoolean(R.bool.is_ACEP_client)) {
			mCurrBookSelected.setFavourite("0");
			acepFavoriteIcon.setTypeface(typeFace);
			acepFavoriteIcon.setAllCaps(false);
			acepFavoriteIcon.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
			acepFavoriteIcon.setTextColor((getResources().getColor(R.color.acep_unfavourite_icon_color)));
			GlobalDataManager.getInstance().updateFavorite(mContext, mCurrBookSelected, "0");
			DBController.getInstance(this).getManager().updateBookAsUnFavourite(mCurrBookSelected.getBookID());
		} else {
			if (response.isSuccess()) {
				onDeleteClick(mCurrBookSelected);
			}
		}
	}

	@Override
	public void requestErrorOccured(com.rentalio.services.exception.ServiceException e) {
		if (e != null) {
			if (e.getInvalidFields() != null && !e.getInvalidFields().isEmpty()) {
				Map.Entry<String, Integer> entry = e.getInvalidFields().entrySet().iterator().next();
				if (UserController.getInstance(this).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {
					showSessionExpiredAlert();
				} else {
					if (entry.getValue() == 103 && e.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
						KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), e.getResponseRequestType().toString(), this);
					}
					if (e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {

						DialogUtils.displayToast(this, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
					}
				}
			}
		}
	}

	/**
	 * Resets every downloaded book in the collection to the not-started state. Books that are not
	 * downloaded are skipped, so an empty or fully undownloaded collection only cancels the
	 * dialog.
	 */
	private void onDeleteCollectionBooks() {
		for (IBook book : mCollectionArray) {
			if (book.isBookDownloaded()) {
				UserBookVO downloadedBook = (UserBookVO) book;
				// The mapping count is read before any local state changes. When this book is
				// mapped at most once, it is removed from its category, which reports back through
				// onDeleteFinish. Otherwise onDeleteFinish is called directly and the category
				// entry is kept.
				int mappingCounter = DBController.getInstance(mContext).getManager().getBookMapingCount(downloadedBook.getBookID());
				// Resets the reading position to page 1 and clears the downloaded flag and
				// user-generated data, so a later download starts fresh.
				DBController.getInstance(mContext).getManager().setLastVisitedPageID(1, (int) UserController.getInstance(mContext).getUserVO().getUserID(), (int) downloadedBook.getBookID());
				DBController.getInstance(mContext).getManager().setBookDownloaded(downloadedBook.getBookID(), (UserController.getInstance(mContext).getUserVO().getUserID()), false);
				downloadedBook.setBookDownloaded(false);
				downloadedBook.setisBookDownloading(false);
				downloadedBook.setCurrentState(BookState.NOT_STARTED);
				downloadedBook.setCategoryID(0);
				downloadedBook.setPhysicalPackageAvailable(false);
				DBController.getInstance(mContext).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(mContext).getUserVO().getUserID(), downloadedBook.getBookID());
				if (mappingCounter <= 1) {
					mShelfmodel.deleteBookFromCategory(downloadedBook, this);
				} else {
					onDeleteFinish(downloadedBook);
				}
				// When the selected position string is "1", the activity returns result code 333
				// with a refresh flag and finishes inside the loop. Remaining downloaded books are
				// still processed in this pass. A non-numeric position throws
				// NumberFormatException.
				if (strSelectedBookPosition != null && !strSelectedBookPosition.isEmpty() && Integer.parseInt(strSelectedBookPosition) == 1) {
					Intent intent = new Intent();
					intent.putExtra("COLLECTION_REFRESH", true);
					setResult(333, intent);
					finish();
				}
			}
		}
		if (mDialogDelete != null) {
			mDialogDelete.cancel();
		}
	}

	public void showSessionExpiredAlert() {
		final OnDialogOkActionListner listner = new OnDialogOkActionListner() {

			@Override
			public void onOKClick(View view) {
				DBController.getInstance(mContext).getManager().logoutUserByID(UserController.getInstance(mContext).getUserVO().getUserServerID());
				com.rentalio.kitaboo.constants.utils.Utils.startLauncherActivity(mContext);
			}
		};
		DialogUtils.showOKAlert(new View(mContext), 1, mContext, getResources().getString(R.string.alert_title), getResources().getString(R.string.alert_session_expired), listner);
	}


	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			// Searches only on non-blank input. Blank input keeps the keyboard up instead of
			// clearing results.
			String trimmed = mSearchBox.getText().toString().trim();
			if (trimmed.length() > 0) {
				mSearchBox.setFocusable(false);
				mSearchBox.clearFocus();
				searchForBooks(trimmed);
			} else {
				showKeyboard(v);
			}
		}
		// Always reports the action as handled, so the default IME behaviour never runs.
		return true;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			showKeyboard(view);
		} else {
			hideKeyboard(view);
		}
	}

	@Override
	public void onClick(DrawableClickListener.DrawablePosition target) {
		switch (target) {

			// Only the right drawable, the clear icon, is handled. It leaves search mode and
			// restores the search button to its idle icon and theme colour.
			case RIGHT:
				clearSearchBox();
				mSearchBox.clearFocus();
				mSearchBox.setFocusable(false);
				mSearchBox.setVisibility(View.GONE);
				exitSearchMode();
				com.rentalio.kitaboocloud.utils.Utils.hideKeyboard(this, mSearchBox);
				mSearchButton.setBackgroundDrawable(null);
				mSearchButton.setBackgroundColor(Color.TRANSPARENT);
				mSearchButton.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
				mSearchButton.setTextColor(Color.parseColor((UserController.getInstance(this).getUserSettings().getBookShelfIconsColor())));
				break;

			default:
				break;
		}
	}

	/**
	 * Always selects the book and highlights it in the adapter. The book is opened or downloaded
	 * only when the caller passes isDownloaded as true.
	 */
	public void initiateDownload(UserBookVO selectedCollBook, int position, boolean isDownloaded) {
		this.isDownloaded = isDownloaded;
		selectBookForInfo(selectedCollBook);
		mInnerBookCollectionAdapter.setSelectedItem(selectedCollBook);
		if (isDownloaded) {
			openDownloadedBook();
		}
	}

	private void openDownloadedBook() {
		isDownloadbtnClickable = false;
		mDownloadBookcontainer.setEnabled(false);
		if (!BaseActivity.isReaderOpen) {
			if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
				openBook();
			} else if (mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion()) && mCurrBookSelected.isBookDownloaded()) {
				openBook();
			} else {
				onBookClicked();
			}
		}
		isDownloadbtnClickable = true;
		mDownloadBookcontainer.setEnabled(true);
	}

	public void updateBookInfoOnscroll(UserBookVO selectedItem) {
		selectBookForInfo(selectedItem);
	}

	@Override
	public void updateBookWithSameEBookId(BookState state, UserBookVO book) {
		stateUpdated(state, book);
	}

	private void openHtmlBook(IBook book, Intent intent) {
		String path = "file://" + com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(book.getBookID() + "", book.getBookISBN(), book.isBookDownloaded()) + "/index.html";
		intent.putExtra("isOriantationLocked", false);
		intent.putExtra("path", path);
		intent.putExtra("bookID", "" + book.getBookID());
		intent.putExtra("bookTitle", book.getBookTitle());
		intent.putExtra("expiryDate", book.getExpiryDate());
		intent.putExtra("currentTime", currentTime);

		((Activity) mContext).startActivityForResult(intent, 1002);
		((Activity) mContext).overridePendingTransition(0, 0);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the download handler and resets the shared flags so other screens no longer
		// treat this preview as open.
		DownloadController.getInstance(mContext).getDownloadManager().setDownLoadhandler(null);
		GlobalDataManager.getInstance().setCollMobilePreviewOpen(false);
		GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(-1);
	}

	/**
	 * Bolds the first mNumberOfCharactersToBold characters. The count must not exceed the text
	 * length, or setSpan throws.
	 */
	public SpannableString customizeTextView(String mTextToCustomize, int mNumberOfCharactersToBold) {
		SpannableString tempSpannableString = new SpannableString(mTextToCustomize);
		// Set Bold Style on the same text.
		StyleSpan boldSpannableText = new StyleSpan(Typeface.BOLD);
		tempSpannableString.setSpan(boldSpannableText, 0, mNumberOfCharactersToBold, 0);
		return tempSpannableString;
	}

}
