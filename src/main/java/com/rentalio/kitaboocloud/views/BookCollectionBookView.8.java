package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryGroupView;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.dialogs.MoreInfoDialogFragment;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDestroyable;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.kitaboocloud.utils.DialogUtils;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchBooksForCollectionResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;
import java.util.ArrayList;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class BookCollectionBookView extends FrameLayout implements IDestroyable, DownloadListener, View.OnClickListener,
		OnDialogYesNoActionListner, IServiceResponseListener, BookShelfViewHelper.OnDeleteFinishListener,
		MoreInfoDialogFragment.BookViewActionListener {

	private final Context mContext;
	private String categoryName;
	private IBook mBook, vo;
	private FrameLayout mthumbContainer;
	private final BookCollectionCategoryGroupView grpView;
	private FetchBooksForCollectionResponse responseBookVo;
	
	final boolean[] isCollectionClicked;
	
	/**
	 * Fetches the rest of the selected collection's books from the server, stores them and opens the collection.
	 */
	private void FetchRemainingCollFromServerOnScroll(final ArrayList<IBook> colldefaultList, long collectionCountIfGroupColl) {
		// Resolved once here so the asynchronous callbacks below can reuse the same alert message
		// text.
		final String erorString = getResources().getString(R.string.error_in_api_hash1);
		// A blank resource string is replaced by "0" before parsing, because Integer.parseInt
		// throws NumberFormatException on an empty string.
		int requestToServerCnt =Integer.parseInt(getResources().getString(R.string.noofbooks_tobefetched_within_childcollection)
		.isEmpty()?"0":getResources().getString(R.string.noofbooks_tobefetched_within_childcollection));
		// The fetch starts right after the books already held. For example, with 10 books in
		// colldefaultList the request asks from index 10.
		final int fromBookIndexOfColl = colldefaultList.size();
		final int toBookIndexOfColl;
		
		// For these client flags the upper bound is the group collection count instead of a page
		// size. When that count is 0 it falls back to 200.
		if (getResources().getBoolean(R.bool.download_collection_withBookids) || getResources().getBoolean(R.bool.is_Brainspring_client) ||
				getResources().getBoolean(R.bool.is_Padpilot_client) || getResources().getBoolean(R.bool.is_IFSTA_client) || getResources().getBoolean(R.bool.is_AAO) || 
				getResources().getBoolean(R.bool.is_Oup_client) || getResources().getBoolean(R.bool.is_GreatBooks_Client)) {
			
			if (collectionCountIfGroupColl == 0)
			toBookIndexOfColl = 200;
			else
				toBookIndexOfColl = (int) collectionCountIfGroupColl;
			
		} else {
			// For other clients the request asks for one more page. For example, 10 books held
			// plus a configured 20 gives a range of 10 to 30.
			toBookIndexOfColl = colldefaultList.size() + requestToServerCnt;
		}
		
		Log.d("KitabooSDK", "FetchRemainingCollFromServerOnScroll: TEST1 " + toBookIndexOfColl);
		
		ServiceHandler ser = new ServiceHandler(mContext, mContext.getString(R.string.clientid));
		
		// The token is read when the request is sent. The retry after a token refresh reads it
		// again, so it picks up the refreshed value.
		ser.FetchBooksForCollectionRequest(UserController.getInstance(getContext()).getUserVO().getToken(), mBook.getCategoryName(),
				mBook.getBookCollectionTitle(), fromBookIndexOfColl, toBookIndexOfColl, mContext.getString(R.string.clientid),
				new com.rentalio.service.Interface.IServiceResponseListener() {

					@Override
					public void requestCompleted(IServiceResponse response) {
						if (response == null) {
							DialogUtils.showAlert(new View(mContext), 1, mContext, getResources().getString(R.string.book_error_hash), erorString, null);
						} else {
							// Responses of any other request type are ignored. No alert is shown
							// and nothing opens.
							if (response.getResponseRequestType().equals(SERVICETYPES.FETCH_BOOKS_FOR_COLLECTION)) {

								responseBookVo = (FetchBooksForCollectionResponse) response;
								if (response != null && responseBookVo.getmBookResponse() != null) {
									// This flag is cleared on a usable response and set back to
									// true in requestErrorOccured, so a later update knows whether
									// collections must be fetched again.
									GlobalDataManager.getInstance().setFetchAllCollectionAfterUpdateRequired(false);
									ArrayList<IBook> arrCollectionBooks = null;
									try {
										final JSONObject JSObject = new JSONObject(responseBookVo.getmBookResponse());
										arrCollectionBooks = getBookListVoBooksForCollectionRequest(JSObject);
										
									} catch (JSONException e) {
										e.printStackTrace();
									}
									
									if (mBook != null) {
										long collectionCount = responseBookVo.getCollectionCountIfGroupColl();
										
										// A count of 0 is skipped so that an already stored group
										// collection count is not overwritten with zero.
										if (collectionCount != 0) {
											DBController.getInstance(getContext())
											.getManager()
											.updateCollectionCountIfTypeGrpColl(UserController.getInstance(getContext()).getUserVO().getUserID(), mBook.getBookID(), collectionCount);
										}
									}
									
									if (arrCollectionBooks != null && arrCollectionBooks.size() > 0) {
										// Carry over the favourite status of books already known in the local categories.
										checkForFavouriteBooksInDB(arrCollectionBooks);
										
										// The books are inserted first. The favourite, user
										// mapping and display order updates after this act on
										// these same book IDs.
										DBController.getInstance(getContext())
										.getManager()
										.insertBooksWithBookParentCategoryName(arrCollectionBooks, arrCollectionBooks.get(0).getBookCollectionTitle());
										
										DBController.getInstance(getContext()).getManager()
										.updateFavouriteStatusForMultistoryBooks(arrCollectionBooks, UserController.getInstance(getContext()).getUserVO().getUserID());
										
										DBController.getInstance(getContext())
										.getManager()
										.insertUserBookMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), arrCollectionBooks, false);
										
										
										
										// Display order is written per book. With the trial guide
										// flag, each book is also mapped to its default category
										// for the current user.
										for (IBook arrCollectionbook : arrCollectionBooks) {
											DBController.getInstance(getContext()).getManager()
											.updateDisplayOrder(arrCollectionbook.getBookID(), arrCollectionbook.getDisplayOrder());
											
											if (getResources().getBoolean(R.bool.is_trial_guide)) {
												long catId = DBController.getInstance(mContext)
														.getManager()
														.getDefaultCategoryID(arrCollectionbook.getCategoryName(), UserController.getInstance(mContext).getUserVO().getUserID(), UserController.getInstance(mContext).getUserVO().getClientUserType());
												
												DBController.getInstance(mContext)
														.getManager()
														.insertCategoryBookMapping(catId, arrCollectionbook.getCategoryName(), arrCollectionbook.getBookID());
											}
										}
										
										// The list is re-read from the database instead of using
										// arrCollectionBooks. This way it includes books stored by
										// earlier fetches of the same collection, keyed by the
										// first fetched book's category and collection title.
										ArrayList<IBook> listColl = DBController
												.getInstance(getContext())
												.getManager()
												.getAllBooksByUserIDHavingPerticulerParentName(UserController.getInstance(getContext()).getUserVO().getUserID(), arrCollectionBooks.get(0).getCategoryName(), arrCollectionBooks.get(0).getBookCollectionTitle());
										
										openCollectionBooksList(listColl);
									} else {
										// When the server returns no books, the books already held
										// are shown. When both lists are empty, nothing opens.
										if (colldefaultList.size() > 0)
										openCollectionBooksList(colldefaultList);
									}
								}else{
									DialogUtils.showAlert(new View(mContext), 1, mContext, getResources().getString(R.string.book_error_hash), erorString, null);	
								}
							}
						}
					}

					// Opens the collection at most once per click. isCollectionClicked is shared
					// with the click handling, and the 2-second timer clears it and re-enables the
					// thumbnail container.
					private void openCollectionBooksList(ArrayList<IBook> list) {
						final CountDownTimer cTimer = new CountDownTimer(2000, 1000) {
							
							@Override
							public void onTick(long millisUntilFinished) {
								
							}
							
							@Override
							public void onFinish() {
								isCollectionClicked[0] = false;
								mthumbContainer.setEnabled(true);
							}
						};
						
						// Only the mobile branch sets the flag to true, so only the mobile path
						// blocks a repeated open until the timer finishes.
						if (isCollectionClicked[0] == false) {
							
							cTimer.cancel();
							cTimer.start();
							mBook.setBookCollections(list);
							GlobalDataManager.getInstance().setIsBookClicked(true);
							
							if (!Utils.isMobile(getContext())) {
								// Switching to a different collection resets the selected book
								// position to -1, so the preview does not keep a selection from
								// the previous collection.
								if (GlobalBookPositionManager.getInstance().getLastSelectedCollectionPosition() != getPosition()) {
									GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(-1);
								}
								
								grpView.initiatePreviewOpen(getPosition(), false);
								GlobalBookPositionManager.getInstance().setLastSelectedCollectionPosition(getPosition());
							} else {
								isCollectionClicked[0] = true;
								UserController.getInstance(getContext()).getBookManager().setBookWithMobileBookColl(mBook);
								Intent intent = new Intent(mContext, BookCollectionMobilePreviewActivity.class);
								// The count uses the categoryName field, whereas listColl above
								// uses the first fetched book's category.
								int bookCount = DBController
										.getInstance(getContext())
										.getManager()
										.getAllBooksByUserIDHavingPerticulerParentName(UserController.getInstance(getContext()).getUserVO().getUserID(), categoryName, mBook.getBookCollectionTitle()).size();
								intent.putExtra("bookID", mBook.getBookID());
								intent.putExtra("bookCount", bookCount);
								((BookShelfActivity) mContext).startActivityForResult(intent, 1002);
							}
						}
						
					}

					@Override
					public void requestErrorOccured(ServiceException serviceException) {
						// A failed request marks the collections for a later full re-fetch,
						// whatever the error.
						if (serviceException != null) {
							GlobalDataManager.getInstance().setFetchAllCollectionAfterUpdateRequired(true);
							if (serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()) {
								// Only the first invalid field decides the handling, and its value
								// is treated as the error code.
								Map.Entry entry = (Map.Entry) serviceException.getInvalidFields().entrySet().iterator().next();

								// With auto log-off enabled, a session-expiry code only shows a
								// toast. No token refresh is tried.
								if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled()
										&& entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
									com.rentalio.kitaboo.constants.dialog.DialogUtils.displayToast(
											getContext(),
											getResources().getString(R.string.alert_session_expired),
											Toast.LENGTH_SHORT, Gravity.CENTER);
								} else {

									// Otherwise a session-expiry code triggers a token refresh and
									// one retry of the same range. A failure of the refresh
									// request itself is excluded so it does not trigger another
									// refresh.
									if (entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE
											&& !serviceException.getResponseRequestType().equals(
													Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
										KitabooServiceAPI.getObject().getServiceAdapter()
												.refreshUserToken(UserController.getInstance(getContext()).getUserVO().getToken(),
														serviceException.getResponseRequestType().toString(),
														new IServiceResponseListener() {

															@Override
															public void requestErrorOccured(com.rentalio.services.exception.ServiceException refreshException) {
																	// If the refresh fails, the session-expired alert is
																	// shown and no retry is made.
																	showSessionExpiredAlert();
																	
															}

															@Override
															public void requestCompleted(
																	com.rentalio.services.interfaces.IServiceResponse tokenResponse)
																	throws JSONException {
																
																// The retry reuses fromBookIndexOfColl and
																// toBookIndexOfColl, so it asks for exactly the
																// range of the failed request.
																ServiceHandler ser = new ServiceHandler(
																		mContext, mContext.getString(R.string.clientid));
																
																ser.FetchBooksForCollectionRequest(UserController.getInstance(getContext()).getUserVO().getToken(), categoryName,
																							mBook.getBookCollectionTitle(), fromBookIndexOfColl, toBookIndexOfColl, mContext.getString(R.string.clientid),
																							new com.rentalio.service.Interface.IServiceResponseListener() {
																	
																	@Override
																	public void requestCompleted(IServiceResponse retryResponse) {
																		if (retryResponse == null) {
																			DialogUtils.showAlert(new View(mContext), 1, mContext, getResources().getString(R.string.book_error_hash), erorString, null);
																		} else {
																			if (retryResponse.getResponseRequestType().equals(SERVICETYPES.FETCH_BOOKS_FOR_COLLECTION)) {
																				
																				responseBookVo = (FetchBooksForCollectionResponse) retryResponse;
																				if (retryResponse != null && responseBookVo.getmBookResponse() != null) {
																					
																					// Unlike the first attempt, this path does not carry
																					// over favourites, update multistory favourite
																					// status, write display order or add trial guide
																					// category mappings.
																					ArrayList<IBook> arrCollectionBooks = null;
																					try {
																						final JSONObject JSObject = new JSONObject(responseBookVo.getmBookResponse());
																						arrCollectionBooks = getBookListVoBooksForCollectionRequest(JSObject);
																						
																					} catch (JSONException e) {
																						e.printStackTrace();
																					}
																					
																					if (mBook != null) {
																						long collectionCount = responseBookVo.getCollectionCountIfGroupColl();
																						
																						if (collectionCount != 0) {
																							DBController.getInstance(getContext())
																							.getManager()
																							.updateCollectionCountIfTypeGrpColl(UserController.getInstance(getContext()).getUserVO().getUserID(), mBook.getBookID(), collectionCount);
																						}
																					}
																					
																					if (arrCollectionBooks != null && arrCollectionBooks.size() > 0) {
																						
																						DBController.getInstance(getContext())
																						.getManager()
																						.insertBooksWithBookParentCategoryName(arrCollectionBooks, arrCollectionBooks.get(0).getBookCollectionTitle());
																								
																						DBController.getInstance(getContext())
																						.getManager()
																						.insertUserBookMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), arrCollectionBooks, false);
																						
																						ArrayList<IBook> listColl = DBController
																								.getInstance(getContext())
																								.getManager()
																								.getAllBooksByUserIDHavingPerticulerParentName(UserController.getInstance(getContext()).getUserVO().getUserID(), arrCollectionBooks.get(0).getCategoryName(), arrCollectionBooks.get(0).getBookCollectionTitle());
																						
																						openCollectionBooksList(listColl);
																					} else {
																						if (colldefaultList.size() > 0)
																						openCollectionBooksList(colldefaultList);
																					}
																				}else{
																					DialogUtils.showAlert(new View(mContext), 1, mContext, getResources().getString(R.string.book_error_hash), erorString, null);	
																				}
																			}
																		}
																	}

																	// This retry variant has no click debounce and does
																	// not pass a "bookCount" extra to the mobile
																	// preview.
																	private void openCollectionBooksList(ArrayList<IBook> list) {
																		mBook.setBookCollections(list);
																		GlobalDataManager.getInstance().setIsBookClicked(true);
																		if (!Utils.isMobile(getContext())) {
																			if (GlobalBookPositionManager.getInstance().getLastSelectedCollectionPosition() != getPosition()) {
																				GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(-1);
																			}
																			  
																			grpView.initiatePreviewOpen(getPosition(), false);
																			GlobalBookPositionManager.getInstance().setLastSelectedCollectionPosition(getPosition());
																		} else {
																			UserController.getInstance(getContext()).getBookManager().setBookWithMobileBookColl(mBook);
																			Intent intent = new Intent(mContext, BookCollectionMobilePreviewActivity.class);
																			intent.putExtra("bookID", mBook.getBookID());
																			((BookShelfActivity) mContext).startActivityForResult(intent, 1002);
																		}
																	}
																	

																	@Override
																	public void requestErrorOccured(ServiceException serviceException) {
																		if (serviceException != null) {
																			if (serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()) {
																				Map.Entry entry = (Map.Entry) serviceException.getInvalidFields().entrySet().iterator().next();

																				if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled()
																						&& entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
																					com.rentalio.kitaboo.constants.dialog.DialogUtils.displayToast(
																							getContext(),
																							getResources().getString(R.string.alert_session_expired),
																							Toast.LENGTH_SHORT, Gravity.CENTER);
																				} else {

																					// A session expiry during the retry starts another
																					// token refresh.
																					if (entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE
																							&& !serviceException.getResponseRequestType().equals(
																									Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
																						KitabooServiceAPI.getObject().getServiceAdapter()
																								.refreshUserToken(UserController.getInstance(getContext()).getUserVO().getToken(),
																										serviceException.getResponseRequestType().toString(),
																										new IServiceResponseListener() {

																											// The outcome of this second refresh is ignored in
																											// both callbacks, so at most one retry of the fetch
																											// is ever made.
																											@Override
																											public void requestErrorOccured(com.rentalio.services.exception.ServiceException refreshException) {

																											}

																											@Override
																											public void requestCompleted(
																													com.rentalio.services.interfaces.IServiceResponse tokenResponse)
																													throws JSONException {
																												
																											}
																										});
																					} else if(serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)){

																						DialogUtils.displayToast(mContext,
																								getResources().getString(R.string.alert_session_expired),
																								Toast.LENGTH_SHORT, Gravity.CENTER);
																						
																					} else {

																						// Any other error code is mapped to a user message
																						// and shown as a long toast.
																						com.rentalio.kitaboo.constants.dialog.DialogUtils.displayToast(mContext,
																								Utils.getMessageForError(mContext, ((Integer) entry.getValue())),
																								Toast.LENGTH_LONG, Gravity.CENTER);
																					}
																				}
																			}
																		}
																	}
																});
																
															}
														});
									} else if(serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)){
										// A failed token refresh is reported as an expired session
										// rather than through its error code.
										DialogUtils.displayToast(mContext,
												getResources().getString(R.string.alert_session_expired),
												Toast.LENGTH_SHORT, Gravity.CENTER);
									} else {
										// Any other error code is mapped to a user message and
										// shown as a long toast.
										com.rentalio.kitaboo.constants.dialog.DialogUtils.displayToast(mContext,
												Utils.getMessageForError(mContext, ((Integer) entry.getValue())),
												Toast.LENGTH_LONG, Gravity.CENTER);
									}
								}
							}
						}
					}
				});
	}

	/**
	 * Copies the favourite flag onto fetched books, matched by ebook ID against every cached
	 * category. If a book appears in several categories, the last match wins. Books with no match
	 * keep their parsed value.
	 */
	private void checkForFavouriteBooksInDB(final ArrayList<IBook> collBooksList) {
		for (UserCategoryVO userCatVo : GlobalDataManager.getInstance().getCateList()) {
			for (UserBookVO vo : userCatVo.getCategoryBooks()) {
				for (IBook collBook : collBooksList) {
					if (vo.getEbookID() == collBook.getEbookID()) {
						collBook.setFavourite(vo.isFavourite());
					}
				}
			}
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		// The stored locale is applied before super handles the change, so the new configuration
		// is processed with the user's language. When no locale is stored, an empty string is
		// passed.
		setLocale(Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", ""));
		super.onConfigurationChanged(newConfig);
	}
}
