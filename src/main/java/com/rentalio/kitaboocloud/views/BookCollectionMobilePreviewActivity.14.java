package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfFragmentController;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.DownloadReceiver;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.CalculateSizeCompleteListener;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookExpiryUtils;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.task.CalculateFileSize;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;
import org.json.JSONException;

public class BookCollectionMobilePreviewActivity extends AppCompatActivity
		implements DownloadPreviewListener, DownloadListener,
		OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener,
		DownloadCompleteListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
		OnDialogOkActionListner, TextView.OnEditorActionListener, View.OnFocusChangeListener, DrawableClickListener,
		AbsHListView.OnScrollListener, DownloadReceiver.DownloadStateListenerForBooksWithSameEBookId {

	private View view;

	private View mDivider;

	private Context mContext;

	private CalculateFileSize mCalculateFileSize;

	private TextView mTxtSize;

	private boolean isInnerViewClicked = false;

	private InnerBookCollectionAdapter mInnerBookCollectionAdapter;

	private static ArrayList<IBook> mCollectionArray = new ArrayList<>();

	private IBook mRootBook;

	private PerformPostDownloadTask mPerformPostDownloadTask;

	private BookshelfEditSerach mSearchBox;

	private InputMethodManager mInputMethodManager;

	private Button mSearchButton;

	private TextView mTextCollectioHeader;

	private TextView mBtnBookStatus;

	private RelativeLayout mAnalyticsContainer;

	private static ArrayList<IBook> mAllBook;

	ArrayList<IBook> downloadedCollectionList;

	String strSelectedBookPosition;


	private void downloadNextBook() {
		Log.e("isDownloadAll", "isDownloadAll 4");
		if (GlobalDataManager.getInstance().isDownloadAllclicked()) {
			UserBookVO userBookVO = DownloadController.getInstance(BookCollectionMobilePreviewActivity.this).getDownloadAllManager().getNextDownloadBook();

			if (userBookVO == null) {
				GlobalDataManager.getInstance().setDownloadAllClicked(false);
				return;
			}
			com.rentalio.kitaboo.constants.utils.Utils.isPhysicalPackageMissing(userBookVO.getBookID(), userBookVO.getBookISBN(), (userBookVO.getBookAssetType() != null && userBookVO.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString())), (userBookVO.getBookAssetType() != null && userBookVO.getBookAssetType().equals(EBookType.VIDEO.toString())), (userBookVO.getBookAssetType() != null && userBookVO.getBookAssetType().equals(EBookType.AUDIO.toString())), userBookVO.isBookDownloaded());
			boolean check = !(userBookVO.getPreviousBookVersion().equalsIgnoreCase(userBookVO
					.	getUpdatedBookVersion()));

			if ((userBookVO.getCurrentState() == BookState.NOT_STARTED || userBookVO.getCurrentState() == BookState.PAUSED || userBookVO.getCurrentState() == BookState.INITIALIZE)
					&& com.rentalio.kitaboo.constants.utils.Utils.isOnline(BookCollectionMobilePreviewActivity.this) && (!userBookVO.isBookDownloaded() || check)
					&& ((ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]) == 0)||(ContextCompat.checkSelfPermission(mContext,Constants.PERMISSIONS_STORAGE_API33[1])==0))) {
				if (rootDir == null) {
					rootDir = new File(mContext.getExternalFilesDir("") + "/" + Constants.getROOTFOLDER());
					if (!rootDir.exists()) {
						rootDir.mkdirs();
					}
				}
				userBookVO.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
				DownloadController.getInstance(BookCollectionMobilePreviewActivity.
						this).getDownloadManager().setIsRunning(true);
				if (userBookVO != null) {
					DownloadController.getInstance(BookCollectionMobilePreviewActivity
                            .this)
                            .
                                    getDownloadManager().addToQue(userBookVO, UserController.getInstance
                            (mContext).getUserVO().getUserID(), BookCollectionMobilePreviewActivity.this);
					Log.d("downloadAll : ", "ADDED TO QUEUE");
				}

			}
		}
	}

	File rootDir;

	public PopupWindow popupDisplay() {

		final PopupWindow popupWindow = new PopupWindow(this);

		popupWindow.setFocusable(true);

		popupWindow.setWidth((int) getResources().getDimension(R.dimen
				.popup_width));
		popupWindow.setHeight((int) getResources().getDimension(R.dimen
				.popup_height));

		popupWindow.setContentView(view);

		return popupWindow;

	}

	private void callCollectionLicenceReleaseService(long collectionId) {

		KitabooServiceAPI.getObject().getServiceAdapter().
				CollectionLicenceRelease(UserController.getInstance(mContext).getUserVO()
								.	getToken(), collectionId,
						BookCollectionMobilePreviewActivity.this);
	}

	private void toggleSearchView() {

		if (mSearchBox.getVisibility() == View.VISIBLE) {
			clearSearchBox();
			exitSearchMode();
			com.rentalio.kitaboocloud.utils.Utils.hideKeyboard(BookCollectionMobilePreviewActivity.this, mSearchBox);
			mSearchButton.setBackgroundDrawable(null);
			mSearchButton.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			mSearchButton.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
			int colorId = Color.parseColor(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserSettings().getBookShelfIconsColor());
			mSearchButton.setTextColor(colorId);
		} else if (mSearchBox.getVisibility() == View.GONE) {
			mSearchBox.setVisibility(View.VISIBLE);
			mSearchBox.setFocusable(true);
			mSearchBox.requestFocusFromTouch();
			showKeyboard(mSearchBox);
			int colorId = Color.parseColor(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserSettings().get_reader_icon_color());
			mSearchButton.setBackgroundDrawable(com.rentalio.kitaboo.constants.utils.Utils.getRectAngleDrawable(colorId,
					new float[]{2, 2, 2, 2, 2, 2, 2, 2}, 3, colorId));
			mSearchButton.setTextColor(Color.WHITE);
		}
	}

	public void clearSearchBox() {
		if (mSearchBox != null) {
			if (mAllBook != null) {
				mCollectionArray = mAllBook;
			}
			if (strSelectedBookPosition != null && !strSelectedBookPosition.isEmpty() && Integer.parseInt(strSelectedBookPosition) == 1) {
				mCollectionArray = downloadedCollectionList;
			}
			mSearchBox.setFocusable(false);
			com.rentalio.kitaboocloud.utils.Utils.hideKeyboard(BookCollectionMobilePreviewActivity.this, mSearchBox);
			mCollectionArray = new ArrayList<>(new LinkedHashSet<IBook>(mCollectionArray));
			if (getResources().getBoolean(R.bool.is_AAO)) {
				com.rentalio.kitaboocloud.utils.Utils.sortBooksBy(mContext, mCollectionArray);
			} else if (mContext.getResources().getBoolean(R.bool.is_Padpilot_client)) {
				com.rentalio.kitaboocloud.utils.Utils.sortBooksByTitle(mContext, mCollectionArray);
			} else if (getResources().getBoolean(R.bool.is_Oup_client)
					|| getResources().getBoolean(R.bool.is_GreatBooks_Client)) {
				com.rentalio.kitaboocloud.utils.Utils.sortBooksBySortIndex(mContext, mCollectionArray);
			}

			if (getResources().getBoolean(R.bool.is_Brainspring_client)) {
				com.rentalio.kitaboocloud.utils.Utils.sortBooksByDisplayOrder(mContext, mCollectionArray);
			}
			mInnerBookCollectionAdapter.setData(mCollectionArray);
			mInnerBookCollectionAdapter.notifyDataSetChanged();

			mTextCollectioHeader.setText(getResources()
					.getString(R.string.text_collection_lebel_mobile) + " : " + mCollectionArray.size());

			mSearchBox.setText("");
		}

	}

	private void exitSearchMode() {
		mSearchBox.clearFocus();
		mSearchBox.setFocusable(false);
		mSearchBox.setVisibility(View.GONE);
		searchForBooks("");
	}

	protected void hideKeyboard(View view) {
		if (mInputMethodManager != null && view != null) {
			mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Show Keyboard For Editing Text
	 */
	protected void showKeyboard(View view) {
		if (mInputMethodManager != null && view != null) {
			mInputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public void setRootBook(IBook rootBook) {
		mRootBook = rootBook;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		requestDisallowParentInterceptTouchEvent(v, true);
		return false;
	}

	private void requestDisallowParentInterceptTouchEvent(View v, Boolean disable) {

		while (v.getParent() != null && v.getParent() instanceof View) {

			if (v.getParent() instanceof HListView || v.getParent() instanceof TextView) {
				v.getParent().requestDisallowInterceptTouchEvent(disable);
			}
			v = (View) v.getParent();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		openPreview(position);

	}

	void openPreview(int position) {
		isInnerViewClicked = true;

		com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", true);

		Animation myZoomAnim = AnimationUtils.loadAnimation(mContext, R.anim.in_from_right);
		myZoomAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});

		IBook selectedBook = mInnerBookCollectionAdapter.getItem(position);
		selectBookForInfo(selectedBook);
		mInnerBookCollectionAdapter.setSelectedItem(selectedBook);

	}

	@Override
	public void downloadCompleted(final IDownloadable downloadable,
								  boolean bIsConsume, final IBook mainBook) {
		Log.e("collectionbook", "download");
		try {
			BookExpiryUtils.setDownloadTime(mContext, mainBook.getBookID());

			if (getResources().getBoolean(R.bool.is_ACEP_client)) {
				mAnalyticsContainer.setVisibility(View.VISIBLE);
				mDivider.setVisibility(View.VISIBLE);
			}

			updateDownloadAllTxt();

			downloadNextBook();

			final UserBookVO userBook = (UserBookVO) downloadable;
			if (bIsConsume) {
				if (!com.rentalio.kitaboo.constants.utils.Utils.isOnline(BookCollectionMobilePreviewActivity.this)) {
					DialogUtils.showOKAlert(new View(BookCollectionMobilePreviewActivity.this), 1, BookCollectionMobilePreviewActivity.this,
							getResources().getString(R.string.alert_title),
							getResources().getString(R.string.no_internet), BookCollectionMobilePreviewActivity.this);
				} else {

					KitabooServiceAPI.getObject()
							.getServiceAdapter()
							.bookLicenceConsumed(
									UserController
											.getInstance(BookCollectionMobilePreviewActivity
													.this).getUserVO()
											.getToken(),
									userBook.getBookID(),
									(userBook.getBookType().toString()
											.equalsIgnoreCase("DEFAULT") ? "ANDROID"
											: userBook.getBookType().toString()),
									new IServiceResponseListener() {

										@Override
										public void requestErrorOccured(com.rentalio.services.exception.ServiceException serviceException) {
											userBook.setCurrentState(BookState.UNZIPPED);
											mPerformPostDownloadTask = new PerformPostDownloadTask();
											mPerformPostDownloadTask
													.execute(userBook);

											mCalculateFileSize = new CalculateFileSize(
													BookCollectionMobilePreviewActivity.this,
													new CalculateSizeCompleteListener() {

														@Override
														public void filesSizeCalculated(String size) {
															if (!getResources()
																	.getBoolean(
																			R.bool.is_it_worldbook)) {
																mTxtSize.setText(size);
															} else {
																mTxtSize.setVisibility(View.GONE);
															}

														}
													});
											mCalculateFileSize.execute(userBook);
											// error handling for bookLicense consumed api

											if (serviceException != null
													&& serviceException.getInvalidFields() != null
													&& !serviceException.getInvalidFields().isEmpty()) {
												Map.Entry<String, Integer> error = serviceException.getInvalidFields().entrySet().iterator().next();
												// 103: token no longer valid, 911: licence limit reached
												if ((UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserSettings().getIsAutoLogOffEnabled())
														&& (error.getValue() == 103)) {
													showSessionExpiredAlert();
												} else if ((error.getValue() == 103)
														&& !serviceException.getResponseRequestType()
														.equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
													KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance
																	(BookCollectionMobilePreviewActivity.this.mContext).getUserVO().
																	getToken(), serviceException.getResponseRequestType().toString(),
															new IServiceResponseListener() {
																@Override
																public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) throws JSONException {
																	final RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) response;
																	KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());

																	DBController.getInstance(BookCollectionMobilePreviewActivity.this.mContext).getManager().
																			updateUserToken(refreshUserTokenResponse.getUserVO());

																	KitabooServiceAPI.getObject()
																			.getServiceAdapter()
																			.bookLicenceConsumed(
																					UserController
																							.getInstance(BookCollectionMobilePreviewActivity
																									.this).getUserVO()
																							.getToken(),
																					userBook.getBookID(),
																					(userBook.getBookType().toString()
																							.equalsIgnoreCase("DEFAULT") ? "ANDROID"
																							: userBook.getBookType().toString()),
																					this);

																}

																@Override
																public void requestErrorOccured(com.rentalio.services.exception.ServiceException error) {
																	showSessionExpiredAlert();
																}
															});

												} else if (error.getValue() == 911) {
													mBtnBookStatus
															.setText(getResources()
																	.getString(
																			R.string.preview_archive_button));

													userBook.setCurrentState(BookState.DOWNLOADED);
													userBook.setBookDownloaded(true);
												} else {

													DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, com.rentalio.kitaboo.constants.utils.Utils.getMessageForError
															(BookCollectionMobilePreviewActivity.this, error.getValue()), 1, 17);
												}

											}

										}

										@Override
										public void requestCompleted(
												com.rentalio.services.interfaces.IServiceResponse serviceObject) {
											userBook.setCurrentState((BookState.UNZIPPED));
											mPerformPostDownloadTask = new PerformPostDownloadTask();
											mPerformPostDownloadTask
													.execute(userBook);

											mCalculateFileSize = new CalculateFileSize(
													BookCollectionMobilePreviewActivity.this,
													new CalculateSizeCompleteListener() {

														@Override
														public void filesSizeCalculated(String size) {
															updateEbookIdInGlobalCategoryList();
															long myeBookId = DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager().getEBookIdForBook(userBook.getBookID());
															userBook.setEbookID(myeBookId);
															BookShelfFragmentController.getInstance(BookCollectionMobilePreviewActivity.this).updateDownloadStatus(userBook, true, size);
															DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager().updateBookInfo(userBook);
															if (!getResources()
																	.getBoolean(
																			R.bool.is_it_worldbook)) {
																mTxtSize.setText(size);
															} else {
																mTxtSize.setVisibility(View.GONE);
															}
														}
													});
											mCalculateFileSize
													.execute(userBook);
										}
									});
				}
			} else {
				mPerformPostDownloadTask = new PerformPostDownloadTask();
				mPerformPostDownloadTask.execute(userBook);

				mCalculateFileSize = new CalculateFileSize(
						BookCollectionMobilePreviewActivity.this,
						new CalculateSizeCompleteListener() {

							@Override
							public void filesSizeCalculated(String size) {
								if (!getResources().getBoolean(
										R.bool.is_it_worldbook)) {
									mTxtSize.setText(String
											.format(getResources().getString(
													R.string.download_package_filesize),
													size));
									mTxtSize.setVisibility(View.VISIBLE);
								} else {
									mTxtSize.setVisibility(View.GONE);
								}
							}
						});
				mCalculateFileSize.execute(userBook);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void downloadIntrrupted(IDownloadable downloadable) {
			downloadNextBook();
	}

	public void notifyInnerLisAdapter() {
		if (mInnerBookCollectionAdapter != null)
			mInnerBookCollectionAdapter.notifyDataSetChanged();
	}

}
