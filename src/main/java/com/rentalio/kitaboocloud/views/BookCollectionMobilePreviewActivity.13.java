package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.DownloadDeleteBookResponseVo;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboocloud.R;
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
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.DownloadAllBooksResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class BookCollectionMobilePreviewActivity extends AppCompatActivity implements DownloadPreviewListener,
																				   DownloadListener,
																				   OnDialogYesNoActionListner,
										BookShelfViewHelper.OnDeleteFinishListener,IServiceResponseListener,
																				   DownloadCompleteListener,
																				   View.OnClickListener,
																				   View.OnTouchListener,
																				   AdapterView.OnItemClickListener,
																				   OnDialogOkActionListner,
																				   TextView.OnEditorActionListener,
																				   View.OnFocusChangeListener,
																				   DrawableClickListener,
					AbsHListView.OnScrollListener, DownloadReceiver.DownloadStateListenerForBooksWithSameEBookId
{
	private Context mContext;
	private RelativeLayout mDownloadBookcontainer;
	PopupWindow popupwindow_obj;
	private IBook mCurrBookSelected;
	ArrayList<IBook> downloadAllBookContinueCollectionArray;
	ArrayList<DownloadDeleteBookResponseVo> downloadAllBookContinueResponseArray;

	/**
	 * Marks every book in the collection that is not downloaded as INITIALIZE and requests
	 * download URLs for them. The request goes in one call, or in chunks of 50 when there are 50
	 * or more books. Books already downloaded and null entries are skipped, and every element is
	 * cast to UserBookVO.
	 */
	private void startDownloadOfAllContinue(final ArrayList<IBook> booksPresentInCollToDownalod) {
		// These fields are reset on every run because all chunk callbacks of one run add into
		// them. The completion check compares their size with the total id count.
		downloadAllBookContinueCollectionArray = new ArrayList<IBook>();
		downloadAllBookContinueResponseArray = new ArrayList<DownloadDeleteBookResponseVo>();

		// The popup that started this action is closed before any request is made.
		if (popupwindow_obj!=null) {
			popupwindow_obj.dismiss();
		}

		final String erorString = getResources().getString(R.string.error_in_api_hash1);

		HashSet<Object> bookSetIdsForWebservice = new HashSet<Object>();
		// The set and the JSON array receive the same ids in the same order. The array is what
		// gets sent, so its order sets the request order.
		JSONArray array = new JSONArray(bookSetIdsForWebservice);

		// This first pass picks out the book whose id equals the current book DAO's id, so that
		// book lands first in the array.
		for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
			UserBookVO book = (UserBookVO) booksPresentInCollToDownalod.get(i);

			if (book != null) {
				if (!book.isBookDownloaded()) {
					if (GlobalDataManager.getInstance().getBookDao() != null) {
						if (GlobalDataManager.getInstance().getBookDao().getBookID() == book.getBookID()) {
							book.setCurrentState(BookState.INITIALIZE);

							bookSetIdsForWebservice.add(book.getBookID());
							array.put(book.getBookID());
						}
					}
				}
			}
		}

		// This second pass adds the remaining undownloaded books. It runs only when a book DAO
		// exists, so the DAO's book is not added twice.
		if (GlobalDataManager.getInstance().getBookDao() != null) {
			for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
				UserBookVO book = (UserBookVO) booksPresentInCollToDownalod.get(i);

				if (book != null) {
					if (!book.isBookDownloaded()) {
						if (GlobalDataManager.getInstance().getBookDao() != null) {
							if (GlobalDataManager.getInstance().getBookDao().getBookID() != book.getBookID()) {
								book.setCurrentState(BookState.INITIALIZE);

								bookSetIdsForWebservice.add(book.getBookID());
								array.put(book.getBookID());
							}
						}
					}
				}
			}
		} else if (GlobalDataManager.getInstance().getBookDao() == null) {
				for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
					UserBookVO book = (UserBookVO) booksPresentInCollToDownalod.get(i);

					if (book != null) {
						if (!book.isBookDownloaded()) {
							book.setCurrentState(BookState.INITIALIZE);

							bookSetIdsForWebservice.add(book.getBookID());
							array.put(book.getBookID());
						}
					}
				}
		 }

		// When every book is already downloaded, or the list is empty, no request is made and no
		// state changes beyond the popup dismissal.
		if (array.length() == 0) {
			return;
		}

		// Fewer than 50 ids go in one call, and the total passed in equals that call's own size.
		if (array.length() < 50) {
			startDownloadOfAllConCall(array, booksPresentInCollToDownalod, array.length());
		} else {

			// Request the download urls in chunks of 50 books
			final ArrayList<JSONArray> paginatedList = chunksArray(array, 50);
			// Every chunk receives the full id count, so completion waits for all chunks. For
			// example, 120 ids give chunks of 50, 50 and 20, and queueing happens once 120 results
			// have arrived.
			final JSONArray finalArray = array;
			if(array.length() > 0) {
				for (int i = 0; i <= paginatedList.size() - 1; i++) {
					final int finalI = i;
					// Each chunk is posted with the same 2000 ms delay, measured from the moment
					// of posting. The calls therefore fire together about two seconds later, not
					// two seconds apart.
					android.os.Handler handler = new android.os.Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							startDownloadOfAllConCall(paginatedList.get(finalI), booksPresentInCollToDownalod, finalArray.length());

						}
					}, 2000);
				}
			}
		}
	}

	/**
	 * Requests download URLs for one id array. jsonLength is the total number of ids across all
	 * chunks of this run, not the size of this array. On error, the token refresh and retry path
	 * is handled here as well.
	 */
	private void startDownloadOfAllConCall(final JSONArray array,final ArrayList<IBook> booksPresentInCollToDownalod,final int jsonLength) {
		final String erorString = getResources().getString(R.string.error_in_api_hash1);
		final ServiceHandler mServicehandler = new ServiceHandler(mContext, mContext.getString(R.string.clientid));
		mServicehandler.downloadAllBooksRequest(
				mContext.getString(R.string.clientid),
				UserController.getInstance(this).getUserVO().getToken(),
																  array,

																  new com.rentalio.service.Interface.IServiceResponseListener() {

																	  @Override
																	  public void
																	  requestCompleted(IServiceResponse serviceResponse) {
																		  // A null response shows the generic book error
																		  // alert, and nothing is queued or reset.
																		  if (serviceResponse == null) {
																			   DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this.getApplicationContext()),
							   1, BookCollectionMobilePreviewActivity.this.mContext, BookCollectionMobilePreviewActivity.this.getResources()
							   .getString(R.string.book_error_hash),
					   erorString,
					   null);
						   return;
																		  }

																		  downloadAllRequestCompleted(serviceResponse);


																	  }

																	  // Merges one chunk's results into the shared
																	  // accumulator. The download queue is filled only
																	  // after the last chunk arrives.
																	  private void downloadAllRequestCompleted(IServiceResponse serviceResponse) {

																		  if (serviceResponse == null) {
																			  DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1, BookCollectionMobilePreviewActivity.this.getApplicationContext(),
								  BookCollectionMobilePreviewActivity.this.getResources()
									.getString(R.string.book_error_hash),
						 erorString,
						 null);
					 return;
																		  }

																		  if (serviceResponse.getResponseRequestType()
																							 .equals(SERVICETYPES.DOWNLOAD_ALL_BOOKS_REQUEST)) {

																			  if (serviceResponse == null) {
																				  DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1, BookCollectionMobilePreviewActivity.this.getApplicationContext(),
																						  BookCollectionMobilePreviewActivity.this.getResources().getString(
																								  R.string.book_error_hash), erorString,
																						  null);
																				  return;
																			  }

																			  // The response is cast without a type check, and the
																			  // request type was matched just before.
																			  final DownloadAllBooksResponse mDeleteBookResponse = (DownloadAllBooksResponse) serviceResponse; // cast into response

																			  if (serviceResponse == null || mDeleteBookResponse == null) {
																				  DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1, BookCollectionMobilePreviewActivity.this.getApplicationContext(),
																						  BookCollectionMobilePreviewActivity.this.getResources().getString(R.string.book_error_hash),
																						  erorString, null);
																			  } else {

																				  if (mDeleteBookResponse.getDownloadAllBooksResponseObj() != null) {

																					  ArrayList<DownloadDeleteBookResponseVo> mDownlodaDeleteBookResponseList = mDeleteBookResponse.getDownloadAllBooksResponseObj();

				                                                     // Results from all chunks collect here. The count
				                                                     // includes every returned entry, even those later
				                                                     // skipped as online-mode books.
				                                                     downloadAllBookContinueResponseArray.addAll(mDownlodaDeleteBookResponseList);
				                                                     // Queue the books only once every chunk has answered
				                                                     if(downloadAllBookContinueResponseArray.size() == jsonLength) {
																						  ArrayList<UserBookVO> listAdpter = new ArrayList<UserBookVO>();

																						  for (DownloadDeleteBookResponseVo deleteBookResponseVo : downloadAllBookContinueResponseArray) {

																							  // Results are matched back to the caller's books by
																							  // id. The nested loop costs results times books
																							  // comparisons.
																							  for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {

																								  UserBookVO book = (UserBookVO) booksPresentInCollToDownalod.get(i);
																								  if (booksPresentInCollToDownalod.get(i).getBookID() == deleteBookResponseVo.getBookId()) {
																									  // Books whose mode equals the online-mode string are
																									  // left out of the queue. A null mode counts as
																									  // downloadable.
																									  if (book.getBookMode() == null
																											  || !book.getBookMode().equalsIgnoreCase(
																													  getResources().getString(R.string.book_mode_Online))) {//add books inside the download queue manager
																										  book.setDownloadURI(deleteBookResponseVo.getBookUrl());
																										  listAdpter.add(book);
																									  }
																								  }
																							  }
																						  }
	                                                     downloadAllBookContinueCollectionArray.addAll(listAdpter);
	                                                     HashMap<String, ArrayList<IBook>> bookMap = new HashMap<>();
	                                                     // The collection is keyed by the first queued book's
	                                                     // category name joined with its collection id. All
	                                                     // queued books are filed under that one key.
	                                                     bookMap.put(downloadAllBookContinueCollectionArray.get(0).getCategoryName() + downloadAllBookContinueCollectionArray.get(0).getBookCollectionID(),
																										  downloadAllBookContinueCollectionArray);
																						  DownloadController.getInstance(mContext).getDownloadAllManager().updateCollectionDownloadList(bookMap);
																						  Log.e("updateCollection", "updateCollection 5");
																						  // Starts the queue once the collection list has been
																						  // handed to the download-all manager.
																						  downloadNextBook();
																					  }
                                                 } else {
																					  DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1,
																							  BookCollectionMobilePreviewActivity.this.getApplicationContext(),
																							  BookCollectionMobilePreviewActivity.this.getResources().getString(
																									  R.string.book_error_hash), erorString,
																							  null);

																				  }
																			  }
																		  }
																	  }

																	  @Override
																	  public void requestErrorOccured(
																		  ServiceException serviceException) {

																		  // Any service error puts every undownloaded book
																		  // back to NOT_STARTED and releases the download
																		  // button and the running flag, so the user can start
																		  // again.
																		  for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
																			  UserBookVO book = (UserBookVO) booksPresentInCollToDownalod.get(i);

																			  if (book != null) {
																				  if (!book.isBookDownloaded()) {
																					  book.setCurrentState(BookState.NOT_STARTED);
																				  }
																			  }
																		  }
																		  mDownloadBookcontainer.setEnabled(true);
																		  mDownloadBookcontainer.setClickable(true);
																		  DownloadController.getInstance(mContext)
																							.getDownloadManager()
																							.setIsRunning(false);

																		  try {
																			  if (serviceException.getInvalidFields() != null
																				  && !serviceException.getInvalidFields()
																									  .isEmpty()) {

																				  // Only the first invalid-field entry is examined,
																				  // and its integer value decides the branch.
																				  @SuppressWarnings("unchecked")
																				  Map.Entry<String, Integer> entry = (Map.Entry<String, Integer>) serviceException.getInvalidFields()
																																							  .entrySet()
																																							  .iterator()
																																							  .next();

																				  /**
																				   * showSessionExpiredAlert
																				   */
																				  if (UserController.getInstance(mContext)
																									.getUserSettings()
																									.getIsAutoLogOffEnabled() && entry
																					  .getValue() == 103) {
																					  // Code 103 shows the session-expired alert when auto
																					  // log-off is enabled. Otherwise it triggers a token
																					  // refresh.
																					  showSessionExpiredAlert();
																				  } else {
																					  if (entry.getValue() == 103) {

																						  // The token is refreshed with the current token and
																						  // the name of the failed request type.
																						  KitabooServiceAPI.getObject()
																										   .getServiceAdapter()
																										   .refreshUserToken(UserController.getInstance(mContext)
																																		   .getUserVO()
																																		   .getToken(),
																								   serviceException.getResponseRequestType()
																												   .toString(),
																								   new IServiceResponseListener() {

																									   @Override
																									   public void
																									   requestCompleted(com.rentalio.services.interfaces.IServiceResponse serviceResponse)
																										   throws
																										   JSONException {

																										   if (serviceResponse.getResponseRequestType()
																															  .equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {

																											   RefreshUserTokenResponse refreshResponse = (RefreshUserTokenResponse) serviceResponse;
																											   // The new token is stored in both the SDK model and
																											   // the database before the retry, because the retry
																											   // reads the token back from UserController.
																											   KitabooSDKModel.getInstance()
																															  .setUserToken(refreshResponse.getUserVO()
																																						   .getToken());
																											   DBController.getInstance(mContext)
																														   .getManager()
																														   .updateUserToken(refreshResponse.getUserVO());

																											   // Retry the request with the refreshed token
																											   mServicehandler.downloadAllBooksRequest(
																													   mContext.getString(R.string.clientid),
																													   UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getToken(),
																													   array,
																													   new com.rentalio.service.Interface.IServiceResponseListener() {

																														   @Override
																														   public void
																														   requestCompleted(IServiceResponse retryResponse) {
																															   if (retryResponse == null) {
																																   DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this),
																																		   1, BookCollectionMobilePreviewActivity.this,
																																		   getResources().getString(R.string.book_error_hash),
																																		   erorString,
																																		   null);
																															   } else {
																																   downloadAllRequestCompleted(retryResponse);
																															   }
																														   }

																														   private void downloadAllRequestCompleted(IServiceResponse retryResponse) {
																															   final DownloadAllBooksResponse retryBookResponse = (DownloadAllBooksResponse) retryResponse;

																															   if (retryResponse != null && retryBookResponse.getDownloadAllBooksResponseObj() != null) {
																																   // The retry builds its own list and map, separate
																																   // from the shared accumulator fields, and hands them
																																   // straight to the download-all manager.
																																   ArrayList<IBook> retryList = new ArrayList<IBook>();

																																   for (DownloadDeleteBookResponseVo deleteBookResponseVo : retryBookResponse.getDownloadAllBooksResponseObj()) {

																																	   for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {

																																		   UserBookVO book = (UserBookVO) booksPresentInCollToDownalod.get(i);
																																		   if (booksPresentInCollToDownalod.get(i).getBookID() == deleteBookResponseVo.getBookId()) {
																																			   if (book.getBookMode() == null
																																					   || !book.getBookMode().equalsIgnoreCase(
																																							   getResources().getString(R.string.book_mode_Online))) {//add books inside the download queue manager
																																				   book.setDownloadURI(deleteBookResponseVo.getBookUrl());
																																				   retryList.add(book);
																																			   }
																																		   }
																																	   }
																																   }
																																   HashMap<String, ArrayList<IBook>> retryBookMap = new HashMap<>();
																																   // Uses the same key rule as the first attempt: first
																																   // book's category name plus its collection id.
																																   retryBookMap.put(retryList.get(0).getCategoryName() + retryList.get(0).getBookCollectionID(),
																																		   retryList);
																																   DownloadController.getInstance(mContext).getDownloadAllManager().updateCollectionDownloadList(retryBookMap);
																																   Log.e("updateCollection", "updateCollection 6");
																																   downloadNextBook();
																																   return;
																															   }

																															   DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1,
																																	   BookCollectionMobilePreviewActivity.this.getApplicationContext(),
																																	   getResources().getString(R.string.book_error_hash),
																																	   erorString, null);
																														   }

																														   @Override
																														   public void requestErrorOccured(
																															   ServiceException retryException) {

																															   // A failed retry resets book states and the download
																															   // controls, the same way as a first failure.
																															   for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
																																   UserBookVO book = (UserBookVO) booksPresentInCollToDownalod.get(i);

																																   if (book != null) {
																																	   if (!book.isBookDownloaded()) {
																																		   book.setCurrentState(BookState.NOT_STARTED);
																																	   }
																																   }
																															   }
																															   mDownloadBookcontainer.setEnabled(true);
																															   mDownloadBookcontainer.setClickable(true);
																															   DownloadController.getInstance(mContext)
																																				 .getDownloadManager()
																																				 .setIsRunning(false);

																															   try {
																																   if (retryException.getInvalidFields() != null
																																	   && !retryException.getInvalidFields()
																																						 .isEmpty()) {

																																	   @SuppressWarnings("unchecked")
																																	   Map.Entry<String, Integer> retryEntry = (Map.Entry<String, Integer>) retryException.getInvalidFields()
																																																						  .entrySet()
																																																						  .iterator()
																																																						  .next();

																																	   if (UserController.getInstance(mContext)
																																						 .getUserSettings()
																																						 .getIsAutoLogOffEnabled() && retryEntry
																																		   .getValue() == 103) {
																																		   showSessionExpiredAlert();
																																	   } else {
																																		   if (retryEntry.getValue() == 103) {

																																			   // A 103 on the retry refreshes and stores the token
																																			   // but sends no further request. This bounds the
																																			   // retries to one.
																																			   KitabooServiceAPI.getObject()
																																								.getServiceAdapter()
																																								.refreshUserToken(UserController.getInstance(mContext)
																																																.getUserVO()
																																																.getToken(),
																																										retryException.getResponseRequestType()
																																													  .toString(),
																																										new IServiceResponseListener() {

																																											@Override
																																											public void
																																											requestCompleted(com.rentalio.services.interfaces.IServiceResponse tokenResponse)
																																												throws
																																												JSONException {

																																												if (tokenResponse.getResponseRequestType()
																																																 .equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {

																																													RefreshUserTokenResponse refreshTokenResponse = (RefreshUserTokenResponse) tokenResponse;
																																													KitabooSDKModel.getInstance()
																																																   .setUserToken(refreshTokenResponse.getUserVO()
																																																									 .getToken());
																																													DBController.getInstance(mContext)
																																																.getManager()
																																																.updateUserToken(refreshTokenResponse.getUserVO());
																																												}

																																											}

																																											@Override
																																											public void
																																											requestErrorOccured(
																																												com.rentalio.services.exception.ServiceException tokenException) {

																																											}
																																										});
																																		   } else {
																																			   // An error that came from the token refresh request
																																			   // itself is reported as an expired session.
																																			   if (retryException.getResponseRequestType()
																																								 .equals(
																																									 Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
																																				   DialogUtils.displayToast(mContext,
																																					   mContext.getResources()
																																							   .getString(
																																								   R.string.alert_session_expired),
																																					   0,
																																					   Gravity.CENTER);

																																			   } else {
																																				   // Other codes are turned into a message by the
																																				   // shared error-message lookup and shown as a long
																																				   // toast.
																																				   DialogUtils.displayToast(mContext,

																																					   com.rentalio.kitaboo.constants.utils.Utils
																																						   .getMessageForError(
																																							   mContext,
																																							   retryEntry.getValue()),
																																					   Toast.LENGTH_LONG,
																																					   Gravity.CENTER);

																																			   }

																																		   }
																																	   }
																																   } else {

																																	   // With no invalid-field details, the exception's own
																																	   // message is shown.
																																	   DialogUtils.displayToast(mContext,
																																		   retryException.getMessage(), 0,
																																		   Gravity.CENTER);
																																   }
																															   } catch (final Exception retryExp) {
																																   // If handling the error throws, the fallback toast
																																   // depends on whether the selected book is a video
																																   // asset.
																																   if (mCurrBookSelected.getBookAssetType()
																																						.equals(EBookType.VIDEO.toString())) {
																																	   DialogUtils.displayToast(
																																		   BookCollectionMobilePreviewActivity.this,
																																		   getResources().getString(
																																			   R.string.ERROR_VIDEO_UNAVAILABLE),
																																		   0, Gravity.CENTER);
																																   } else {
																																	   DialogUtils.displayToast(
																																		   BookCollectionMobilePreviewActivity.this,
																																		   getResources().getString(
																																			   R.string.ERROR_BOOK_UNAVAILABLE),
																																		   0, Gravity.CENTER);
																																   }

																																   // The stack trace is printed only in debug builds.
																																   if (Constants.IS_DEBUG_ENABLED) {
																																	   retryExp.printStackTrace();
																																   }
																															   }

																														   }
																													   });
																										   }

																									   }

																									   @Override
																									   public void
																									   requestErrorOccured(
																										   com.rentalio.services.exception.ServiceException serviceException) {

																									   }
																								   });
																					  } else {
																						  // This is the same split as in the retry path: a
																						  // failed token refresh means an expired session, and
																						  // other codes get a looked-up message.
																						  if (serviceException.getResponseRequestType()
																											  .equals(
																												  Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
																							  DialogUtils.displayToast(mContext,
																								  mContext.getResources()
																										  .getString(
																											  R.string.alert_session_expired),
																								  0,
																								  Gravity.CENTER);

																						  } else {
																							  DialogUtils.displayToast(mContext,

																								  com.rentalio.kitaboo.constants.utils.Utils
																									  .getMessageForError(
																										  mContext,
																										  entry.getValue()),
																								  Toast.LENGTH_LONG,
																								  Gravity.CENTER);

																						  }

																					  }
																				  }
																			  } else {

																				  DialogUtils.displayToast(mContext,
																					  serviceException.getMessage(), 0,
																					  Gravity.CENTER);
																			  }
																		  } catch (final Exception exp) {
																			  // This fallback mirrors the retry path and reads the
																			  // asset type of the selected book.
																			  if (mCurrBookSelected.getBookAssetType()
																								   .equals(EBookType.VIDEO.toString())) {
																				  DialogUtils.displayToast(
																					  BookCollectionMobilePreviewActivity.this,
																					  getResources().getString(
																						  R.string.ERROR_VIDEO_UNAVAILABLE),
																					  0, Gravity.CENTER);
																			  } else {
																				  DialogUtils.displayToast(
																					  BookCollectionMobilePreviewActivity.this,
																					  getResources().getString(
																						  R.string.ERROR_BOOK_UNAVAILABLE),
																					  0, Gravity.CENTER);
																			  }

																			  if (Constants.IS_DEBUG_ENABLED) {
																				  exp.printStackTrace();
																			  }
																		  }

																	  }


																  });

	}

}
