package com.rentalio.kitaboocloud.views;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.circularprogress.CircularProgressButton;
import com.rentalio.service.response.BookDownloadServiceResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class BookCollectionPreviewLayout extends FrameLayout implements DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener, View.OnClickListener,View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner, AbsHListView.OnScrollListener {

	private Context mContext;
	/**
	 * Static, so every instance of this layout reads and writes the same collection list.
	 */
	private static ArrayList<IBook> mCollectionArray = new ArrayList();
	private Button mTextDownLoadAllText;
	private Button mTextDeleteAllText;
	private CircularProgressButton mBtnOpenDownload;
	private IBook mCurrBookSelected;
	private TextView mTvProgress;
	private BookShelfActivity mKitabooCorporateListener;
	File rootDir = null;

	/**
	 * Downloads the collection's books one after another, fetching each book's download URL first.
	 */
	private void startAllDownLoadOfCollectionBooks() {
		// Read here, before the asynchronous request, so the string is ready when the error
		// callback needs it.
		String erorString = getResources().getString(R.string.error_in_api_hash1);
		// Each call takes the next queued book. A null result means the queue is empty, so the
		// recursion ends here.
		UserBookVO bookVO = DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().getNextDownloadBook();
		if (bookVO == null) {
			updateDownloadAllTxt();
			return;
		}

		mTvProgress.setText("");
		// True means a download is needed. That is when the package files are missing, or when the
		// previous and updated version strings differ, compared ignoring case.
		boolean check = Utils.isPhysicalPackageMissing(bookVO.getBookID(), bookVO.getBookISBN(), bookVO.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString()), bookVO.getBookAssetType().equals(EBookType.VIDEO.toString()), bookVO.getBookAssetType().equals(EBookType.AUDIO.toString()), bookVO.isBookDownloaded()) || !bookVO.getPreviousBookVersion().equalsIgnoreCase(bookVO.getUpdatedBookVersion());
		if (!check) {

			// The book is already present and current. It is reported as complete without a
			// network call, and the method recurses to the next queued book.
			mKitabooCorporateListener.downloadCompleted(bookVO, true, bookVO);
			bookVO.setBookDownloaded(true);
			startAllDownLoadOfCollectionBooks();

		} else {

			if (bookVO.getCurrentState() == BookState.NOT_STARTED || bookVO.getCurrentState() == BookState.PAUSED || bookVO.getCurrentState() == BookState.INITIALIZE) {

				if (!Utils.isOnline(mKitabooCorporateListener)) {

					// Offline: the whole run is abandoned. The Download All link is shown again,
					// and Delete All is re-enabled if at least one book is on the device.
					DialogUtils.showOKAlert(mBtnOpenDownload, 1, mKitabooCorporateListener, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), mKitabooCorporateListener);

					mTextDownLoadAllText.setVisibility(VISIBLE);
					mTextDownLoadAllText.setClickable(true);
					mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));

					for (IBook book : mCollectionArray) {

						if (book.isBookDownloaded()) {
							mTextDeleteAllText.setClickable(true);
							mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
							break;
						}
					}

					// Clearing the queue stops later calls from resuming the abandoned run.
					DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().clearDownloadAllQueue();
					return;
				}

				if (bookVO.isBookDownloaded() && bookVO.getPreviousBookVersion().equalsIgnoreCase(bookVO.getUpdatedBookVersion())) {
					ActivityCompat.requestPermissions(mKitabooCorporateListener, Constants.PERMISSIONS_STORAGE, 1);

				} else if (ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE_API33[1]) != PackageManager.PERMISSION_GRANTED) {
					// The book is reset in the queue before storage permission is requested, so it
					// can be picked up again once permission is granted.
					DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().resetDownloadBook(bookVO);
					ActivityCompat.requestPermissions(mKitabooCorporateListener, Constants.PERMISSIONS_STORAGE, 1);
				} else {
					// The root folder is built once per layout instance and reused on later calls.
					if (rootDir == null) {
						rootDir = new File(mContext.getExternalFilesDir("") + "/" + Constants.getROOTFOLDER());
						if (!rootDir.exists()) {
							rootDir.mkdirs();
						}
					}

					// The state is set before the request goes out. A repeated call for this book
					// then takes the waiting branch and does nothing.
					bookVO.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
					DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().setIsRunning(true);
					new ServiceHandler(mContext, getResources().getString(R.string.clientid)).getUserBookDownload(bookVO.getBookID(),
							UserController.getInstance(getContext()).getUserVO().getToken(),
							bookVO.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : bookVO.getBookType().toString(), new com.rentalio.service.Interface.IServiceResponseListener() {

								@Override
								public void requestCompleted(com.rentalio.service.Interface.IServiceResponse iServiceResponse) {
									// A null response only shows an alert. No further book is
									// started from this path.
									if (iServiceResponse == null) {
										DialogUtils.showAlert(new View(getContext()), 1, mContext, getResources().getString(R.string.book_error_hash), erorString, null);
									} else {
										BookDownloadServiceResponse response = (BookDownloadServiceResponse) iServiceResponse;
										proceedDownloadBook(response);
									}
								}

								private void proceedDownloadBook(final BookDownloadServiceResponse response) {
									bookVO.setDownloadURI(response.getBookURL());
									// This layout is passed as the listener, so its download
									// callbacks drive what happens after the book finishes.
									DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().addToQue(bookVO, UserController.getInstance(mContext).getUserVO().getUserID(), BookCollectionPreviewLayout.this);
								}

								@Override
								public void requestErrorOccured(com.rentalio.service.exception.ServiceException e) {
									// Resetting the state and the running flag lets the book be
									// queued again later.
									bookVO.setCurrentState(BookState.NOT_STARTED);
									DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().setIsRunning(false);
									mKitabooCorporateListener.refreshBooksInUnDownloadAdapter();
									try {
										if (e.getInvalidFields() != null && !e.getInvalidFields().isEmpty()) {
											// Only the first invalid field's code is examined.
											Map.Entry<String, Integer> entry = (Map.Entry) e.getInvalidFields().entrySet().iterator().next();
											// Code 103 with auto log-off enabled ends in the
											// session-expired alert. With auto log-off off, code
											// 103 triggers a token refresh that reports back to
											// this layout.
											if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue().intValue() == 103) {

												showSessionExpiredAlert();
											} else {

												if (entry.getValue().intValue() == 103) {
													KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), e.getResponseRequestType().toString(), BookCollectionPreviewLayout.this);
												}

												// A failed token refresh shows the session-expired
												// toast and does not move on. Any other error shows
												// its message and continues with the next book.
												if (e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
													DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired), 0, Gravity.CENTER);
												} else {

													DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, entry.getValue().intValue()), 1, Gravity.CENTER);
													startAllDownLoadOfCollectionBooks();
												}

											}

											// After any error, the Download All link is
											// re-enabled. Delete All is re-enabled if at least one
											// book is downloaded.
											mTextDownLoadAllText.setClickable(true);
											mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));

											for (IBook book : mCollectionArray) {

												if (book.isBookDownloaded()) {
													mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
													mTextDeleteAllText.setClickable(true);
													break;
												}
											}

											// Code 103 also clears the download-all queue, so the
											// run stops after the token refresh or the session
											// alert.
											if (entry.getValue().intValue() == 103) {
												mTextDownLoadAllText.setClickable(true);
												mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));

												for (IBook book : mCollectionArray) {

													if (book.isBookDownloaded()) {
														mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
														mTextDeleteAllText.setClickable(true);
														break;
													}
												}

												DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().clearDownloadAllQueue();
											}
										}
									} catch (Exception ex) {
										// Any exception while handling the error shows a generic
										// unavailable message. It is chosen by the asset type of
										// mCurrBookSelected, not of bookVO, and the run then
										// continues with the next book.
										if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
											DialogUtils.displayToast(getContext(), getResources().getString(R.string.ERROR_VIDEO_UNAVAILABLE), 0, Gravity.CENTER);
										} else {
											DialogUtils.displayToast(getContext(), getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), 0, Gravity.CENTER);
										}

										startAllDownLoadOfCollectionBooks();
										if (Constants.IS_DEBUG_ENABLED)
											ex.printStackTrace();
									}
								}
							});
				}
			} else if (bookVO.getCurrentState() == BookState.NOT_STARTED || bookVO.getCurrentState() == BookState.WAITING_TO_BE_IN_QUEUE) {
				// already waiting in the queue, nothing to do
			} else {
				// Every other state is passed to stopDownload for this book.
				DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().stopDownload(bookVO);
			}
		}

	}

	/**
	 * Returns View.GONE when the show_analytics flag is false. Otherwise it returns the given
	 * visibility unchanged.
	 */
	private int isStatsticsVisible(int value) {

		if (!getResources().getBoolean(R.bool.show_analytics)) {
			return View.GONE;
		}
		return value;
	}
}
