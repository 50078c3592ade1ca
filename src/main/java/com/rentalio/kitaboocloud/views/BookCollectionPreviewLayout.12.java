package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import com.rentalio.commons.datamodel.DownloadDeleteBookResponseVo;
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
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.DownloadAllBooksResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class BookCollectionPreviewLayout extends FrameLayout implements DownloadPreviewListener, DownloadListener,
		OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener,DownloadCompleteListener ,View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,OnDialogOkActionListner,
		AbsHListView.OnScrollListener {
	private static ArrayList<IBook> mCollectionArray = new ArrayList<>();
	private Button mTextDownLoadAllText,mTextDeleteAllText;
	File rootDir = null;
    private IBook vo;
	private ServiceHandler mServicehandler;
	private BookShelfActivity mKitabooCorporateListener;
    ArrayList<IBook> downloadAllBookContinueCollectionArray;
    ArrayList<DownloadDeleteBookResponseVo> downloadAllBookContinueResponseArray;
    private Context mContext;



	/**
	 * Asks the server for download URLs for bookIdsArray. Results are added to
	 * downloadAllBookContinueResponseArray, and matching books are collected into
	 * downloadAllBookContinueCollectionArray. Both lists must be non-null before this is called,
	 * and both are only added to here.
	 */
	private void startDownloadOfAllConCall(final JSONArray bookIdsArray, final ArrayList <IBook> booksPresentInCollToDownalod, final int booksCount){
		final String erorString = getResources().getString(R.string.error_in_api_hash1);
		mServicehandler = new ServiceHandler(getContext(), getContext().getString(R.string.clientid));
		mServicehandler.downloadAllBooksRequest(getContext().getString(R.string.clientid), UserController
				.getInstance(getContext()).getUserVO().getToken(),bookIdsArray,new com.rentalio.service.Interface.IServiceResponseListener() {
			@Override
			public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
				if(response==null){
					DialogUtils.showAlert(new View(getContext()),1, mContext,
							getResources().getString(R.string.book_error_hash), erorString, null);
				}else {
					downloadAllRequestCompleted(response);
				}
			}

			private void downloadAllRequestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
				if(response.getResponseRequestType().equals(SERVICETYPES.DOWNLOAD_ALL_BOOKS_REQUEST)){
					DownloadAllBooksResponse mObj = (DownloadAllBooksResponse)response;
					if(null==mObj || null==mObj.getDownloadAllBooksResponseObj()){
						DialogUtils.showAlert(new View(getContext()),1, mContext,
								getResources().getString(R.string.book_error_hash), erorString, null);
						return;
					}
					downloadAllBookContinueResponseArray.addAll(mObj.getDownloadAllBooksResponseObj());
					// Responses can arrive over more than one callback; the queue is built only
					// once the accumulated count equals booksCount. If it never reaches booksCount
					// (fewer responses, or extra ones), nothing is queued and no download starts.
					if(downloadAllBookContinueResponseArray.size()==booksCount) {
						for (DownloadDeleteBookResponseVo downloadDeleteBookResponseVo : downloadAllBookContinueResponseArray) {
							//Add the DownloadBook to Download Queue
							for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
								UserBookVO bookVo = (UserBookVO)booksPresentInCollToDownalod.get(i);
								// A response matches a book by ID. Books whose mode equals the
								// online book mode are skipped and get no download URI.
								if (booksPresentInCollToDownalod.get(i).getBookID() == (downloadDeleteBookResponseVo.getBookId()) && (bookVo.getBookMode()==null || !bookVo.getBookMode().equalsIgnoreCase(getResources().getString(R.string.book_mode_Online)))) {

									bookVo.setDownloadURI(downloadDeleteBookResponseVo.getBookUrl());
									downloadAllBookContinueCollectionArray.add((IBook)bookVo);

								}
							}
						}
						HashMap<String,ArrayList<IBook>> downloadAllBookQue=new HashMap<>();
						// The whole list is stored under one key: the category name plus
						// collection ID of its first entry. This throws if no book matched, for
						// example when every book is online-only.
						downloadAllBookQue.put(downloadAllBookContinueCollectionArray.get(0).getCategoryName()+ downloadAllBookContinueCollectionArray.get(0).getBookCollectionID(),downloadAllBookContinueCollectionArray);
						DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().updateCollectionDownloadList(downloadAllBookQue);

						Log.e("updateCollection","updateCollection 2");




						downloadNextBook();

					}


				}




			}

			@Override
			public void requestErrorOccured(com.rentalio.service.exception.ServiceException exception) {
				// On failure, every book in the request that is not yet downloaded goes back to
				// NOT_STARTED, so the shelf stops showing it as queued.
				for(int i = 0; i < booksPresentInCollToDownalod.size(); ++i) {

					UserBookVO bookVO = (UserBookVO)booksPresentInCollToDownalod.get(i);
					if(null!=bookVO) {
						if(!bookVO.isBookDownloaded()) {
							bookVO.setCurrentState(BookState.NOT_STARTED);
						}
					}
				}
				DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().setIsRunning(false);
				mKitabooCorporateListener.refreshBooksInUnDownloadAdapter();
				try {
					if (null != exception.getInvalidFields() && !exception.getInvalidFields().isEmpty()) {
						// Only the first invalid-field entry is looked at, and its value is cast
						// to Integer. A non-Integer value throws inside this try block, and the
						// download buttons are then not re-enabled.
						Map.Entry map = (Map.Entry) exception.getInvalidFields().entrySet().iterator().next();

						// Code 103 with auto log-off enabled shows the session-expired alert. Code
						// 103 without it refreshes the token, and this layout receives the result.
						if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && (Integer) map.getValue() == 103) {
							showSessionExpiredAlert();
						} else if ((Integer) map.getValue() == 103) {
							//refresh user token
							KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), exception.getResponseRequestType().toString(), BookCollectionPreviewLayout.this);
						} else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
							DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
						} else {
							// Any other error code shows a toast and moves on to the next queued
							// book, so one failed request does not stop the rest of the
							// download-all run.
							DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, (Integer) map.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
							downloadNextBook();
						}
						mTextDownLoadAllText.setClickable(true);
						mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
						// To check wheather at least one from the collection is downloaded enable delete button
						for(IBook iBook : mCollectionArray) {
							if(iBook.isBookDownloaded()) {
								mTextDeleteAllText.setClickable(true);
								mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
								break;
							}
						}
						// For code 103 the download-all queue is cleared, so no further books
						// start after a session problem.
						if((Integer) map.getValue() == 103) {
							mTextDownLoadAllText.setClickable(true);
							mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
							for(IBook iBook : mCollectionArray) {
								if(iBook.isBookDownloaded()) {
									mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
									mTextDeleteAllText.setClickable(true);
									break;
								}
							}
							//To clear download all manager queue

							DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().clearDownloadAllQueue();

						}
					}
				}catch( Exception ex) {
					if(Constants.IS_DEBUG_ENABLED) {
						ex.printStackTrace();
					}
				}

			}
		});
	}


	/**
	 * Takes books from the download-all queue one at a time. Books already present locally and
	 * unchanged are marked downloaded, and it recurses into the next one. A book that needs
	 * fetching is handed to the download manager with this as its listener, and the recursion
	 * stops there.
	 */
	private void downloadNextBook() {
		// Does nothing unless a download-all run is active.
		if(GlobalDataManager.getInstance().isDownloadAllclicked()) {
			checkBooksAtServer();
			UserBookVO vo = DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().getNextDownloadBook();

			// when the download is complete
			if (null == vo) {
				return;
			}

			boolean isMissingAsset = Utils.isPhysicalPackageMissing(vo.getBookID(),vo.getBookISBN(),vo.getBookAssetType()!=null&&vo.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString()), vo.getBookAssetType()!=null&&vo.getBookAssetType().equals(EBookType.VIDEO.toString()), vo.getBookAssetType()!=null&&vo.getBookAssetType().equals(EBookType.AUDIO.toString()),vo.isBookDownloaded());
			// Throws if the previous version is null. Any difference in version string, ignoring
			// case, forces a fresh download.
			boolean versionUpdate = !vo.getPreviousBookVersion().equalsIgnoreCase(vo.getUpdatedBookVersion());
			// If there is a version update, then book needed to be downloaded
			if ((isMissingAsset || versionUpdate) ) {
				// Books already downloading or queued are left alone; only these three states can
				// be queued again.
				if (vo.getCurrentState() == BookState.NOT_STARTED || vo.getCurrentState() == BookState.PAUSED || vo.getCurrentState() == BookState.INITIALIZE) {
					//Online check
					if (Utils.isOnline(mKitabooCorporateListener)) {

						if (!vo.isBookDownloaded() || versionUpdate) {
							// Either the older storage permission or the API 33 variant is enough
							// to proceed. If neither is granted, the book is silently not queued.
							if (ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]) == PackageManager.PERMISSION_GRANTED ||
									ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE_API33[1]) == PackageManager.PERMISSION_GRANTED) {

								// Store the root directory
								if (rootDir == null) {
									// Created once and cached in the field; later calls reuse the
									// first path.
									rootDir = new File(mContext.getExternalFilesDir("")+ "/" + Constants.getROOTFOLDER());
									if (!rootDir.exists()) {
										rootDir.mkdirs();
									}
								}
								// The state is set before the book is queued, so the shelf shows
								// it as waiting right away.
								vo.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
								DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().setIsRunning(true);

								if (vo != null) {
									//Add the DownloadBook to Download Queue
									DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().addToQue(vo,UserController.getInstance(mContext).getUserVO().getUserID(), this);

								}
							}
						}
					}
				}
			} else {
				// Book is already present locally
				mKitabooCorporateListener.downloadCompleted(vo,true,vo);
				// Set the state as downloaded
				vo.setBookDownloaded(true);
				downloadNextBook();
				return;
			}
		}
	}
 private void checkBooksAtServer() {
	 getAllCollFromServiceOrDBForSelectedBook();
 }
}
