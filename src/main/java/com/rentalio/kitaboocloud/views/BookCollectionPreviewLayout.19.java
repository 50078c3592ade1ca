package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchBooksForCollectionResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**For showing previewLayout.*/
public class BookCollectionPreviewLayout extends FrameLayout implements DownloadPreviewListener,DownloadListener 
,OnDialogYesNoActionListner,BookShelfViewHelper.OnDeleteFinishListener,IServiceResponseListener,DownloadCompleteListener,View.OnClickListener
,View.OnTouchListener,AdapterView.OnItemClickListener,OnDialogOkActionListner,AbsHListView.OnScrollListener
{
	private Context mContext;
	private TextView mTextCollectioHeader;
	private InnerBookCollectionAdapter mInnerBookCollectionAdapter;
	/**
	 * Static, so every instance of this layout shares one list; books appended by scroll fetches
	 * stay in it until some other code clears it.
	 */
	private static ArrayList<IBook> mCollectionArray=new ArrayList<IBook>();
	private IBook mCurrBookSelected;
	private Button mTextDownLoadAllText;
	private RelativeLayout mpreviewLayout;
	private FetchBooksForCollectionResponse responseBookVo;
	private ServiceHandler mServicehandler;
	private boolean listMoved;
	private LinearLayout mPreviewListContainer;
	private long totalNoOfCollCountForSelectedBook;
	
	@Override
	public void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
		// listMoved gates paging so that only a real scroll triggers a fetch. It is reset on the
		// first pass, so each scroll gesture can start at most one request.
		if (!listMoved) {
			return;
		}
		listMoved=false;
		if (view.getAdapter() == null) {
			return;
		} else if (view.getAdapter().getCount() == 0) {
			return;
		}
		// The end of the list is in view when firstVisibleItem + visibleItemCount reaches
		// totalItemCount. For example, 6 + 4 >= 10.
		if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
			
			// This shared-preference flag acts as an in-flight lock. It is set before the request
			// starts and cleared on every completion or error path, and again when nothing remains
			// to fetch. If any path stopped clearing it, paging would stop for good.
			if(!Utils.getSharedPreferenceBooleanValue(getContext(), "getBooklistServiceForScrolledCollection",false))
			{
				if (Utils.isOnline(mContext)) {
					Utils.insertSharedPreferenceBooleanValue(getContext(), "getBooklistServiceForScrolledCollection",true);
					if (mCurrBookSelected != null)
						getAllCollFromServiceOrDBForSelectedBook();
				}
			}
		}
	}
	
	
	/**This function get collection
	 * */
	private void getAllCollFromServiceOrDBForSelectedBook() {
		ArrayList<IBook> previousCollList = DBController.getInstance(getContext())
				.getManager().getAllBooksByUserIDHavingPerticulerParentName(
						UserController.getInstance(getContext())
								.getUserVO().getUserID(),
						mCurrBookSelected.getCategoryName(),
						mCurrBookSelected.getBookCollectionTitle());
		
		ArrayList<IBook> recentViewBookArray = DBController
				.getInstance(getContext())
				.getManager()
				.getAllBooksByUserIDExceptRecentlyViewedANDElasticSearchBooks(
						UserController.getInstance(getContext())
								.getUserVO().getUserID(),
						mCurrBookSelected.getCategoryName(),
						mCurrBookSelected.getBookCollectionTitle());

		// ------------check collection count with previous collection get
		if (previousCollList.size() < totalNoOfCollCountForSelectedBook) {
			FetchRemainingCollFromServerOnScroll(
					recentViewBookArray,
					totalNoOfCollCountForSelectedBook);
		} else {
			Utils.insertSharedPreferenceBooleanValue(getContext(), "getBooklistServiceForScrolledCollection",false);
		}
	}
	/**This function fetch books from server on scroll.
	 * @param children -- current collection
	 * @param totalCollCount -- total collection count
	 * */
	private void FetchRemainingCollFromServerOnScroll(
			final ArrayList<IBook> children, long totalCollCount) {
		
		final String erorString=getResources().getString(R.string.error_in_api_hash1);
		int noofbooks_tobe_fetched_collection=0;
		{
			String noofbooks_tobefetched_within_childcollection = getResources()
					.getString(
							R.string.noofbooks_tobefetched_within_childcollection);
			// An empty page-size string counts as 0, and a non-numeric one makes parseInt throw.
			// With 0, from equals to, so the paged request asks for an empty range.
			if (noofbooks_tobefetched_within_childcollection.isEmpty()) {
				noofbooks_tobe_fetched_collection = 0;
			} else {
				noofbooks_tobe_fetched_collection = Integer
						.parseInt(getResources()
								.getString(
										R.string.noofbooks_tobefetched_within_childcollection));
				
			}
		}
		int from;
		int to;
		
		boolean isFetchForAllCollBooks = false;
		if (mContext != null) {
			isFetchForAllCollBooks = mContext
					.getResources()
					.getBoolean(R.bool.fetch_total_collection_books)
					|| getResources().getBoolean(
							R.bool.is_Brainspring_client);
		}
		// When either resource flag is true, the whole collection is requested in one call, from 0
		// to the total. Otherwise the request starts where the local list ends: with 20 books held
		// and a page size of 10, it asks for 20 to 30.
		if (isFetchForAllCollBooks) {
			from = 0;
			// The long total is cast to int, so a total above Integer.MAX_VALUE would wrap around.
			to = (int) totalCollCount;
		} else {
			from = children.size();
			to = children.size() + noofbooks_tobe_fetched_collection;
		}
		
		// These are final copies so the retry inside the token-refresh callback can reuse the same
		// range.
		final int fromBookIndexOfColl = from;
		final int toBookIndexOfColl = to;
		mServicehandler=new ServiceHandler(getContext(), getContext().getString(R.string.clientid));
		mServicehandler.FetchBooksForCollectionRequest(UserController.getInstance(getContext()).getUserVO().getToken(), mCurrBookSelected.getCategoryName(), mCurrBookSelected.getBookCollectionTitle(), from, to, getContext().getString(R.string.clientid),new com.rentalio.service.Interface.IServiceResponseListener() {
			
			@Override
			public void requestErrorOccured(com.rentalio.service.exception.ServiceException error) {
				
				Utils.insertSharedPreferenceBooleanValue(getContext(), "getBooklistServiceForScrolledCollection",false);
				if(error!=null){
					
					try {
						if(error.getInvalidFields()!=null && !error.getInvalidFields().isEmpty())
						{
							// Only the first entry of the invalid-field map is looked at.
							Map.Entry<String, Integer> entry=error.getInvalidFields().entrySet().iterator().next();
							// 103: the user token is no longer valid
							if ( UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {

									showSessionExpiredAlert();

								}
							
							else if(entry.getValue()==103 && error.getResponseRequestType()!=SERVICETYPES.REFRESH_USER_TOKEN){

								// The refresh callback's own error handler is empty. If the
								// refresh fails, the lock has already been cleared above and no
								// retry runs.
								KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), error.getResponseRequestType().toString(),new IServiceResponseListener() {
									
									@Override
									public void requestErrorOccured(
											ServiceException error) {
										

									}
									
									@Override
									public void requestCompleted(IServiceResponse response) throws JSONException {
										
										RefreshUserTokenResponse refreshUserTokenResponse=(RefreshUserTokenResponse)response;
										
										KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
										DBController.getInstance(mContext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
										
										
										// The retry reads the token from UserController. The
										// refresh above writes the new token through
										// KitabooSDKModel and DBController, so the retry sends the
										// new token only if UserController reflects those writes.
										mServicehandler.FetchBooksForCollectionRequest(UserController.getInstance(getContext()).getUserVO().getToken(), mCurrBookSelected.getCategoryName(), mCurrBookSelected.getBookCollectionTitle(), fromBookIndexOfColl, toBookIndexOfColl, getContext().getString(R.string.clientid),new com.rentalio.service.Interface.IServiceResponseListener() {
											
											@Override
											public void requestErrorOccured(com.rentalio.service.exception.ServiceException error) {
												
												Utils.insertSharedPreferenceBooleanValue(getContext(), "getBooklistServiceForScrolledCollection",false);
												if(error!=null){
													
													try {
														if(error.getInvalidFields()!=null && !error.getInvalidFields().isEmpty())
														{
															Map.Entry<String, Integer> entry=error.getInvalidFields().entrySet().iterator().next();
															if ( UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {

																	showSessionExpiredAlert();

																}
															
															else if(entry.getValue()==103 && error.getResponseRequestType()!=SERVICETYPES.REFRESH_USER_TOKEN){

																// Inside the retry, a second 103 refreshes the token
																// but does not fetch again, so there is at most one
																// retry per scroll.
																KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), error.getResponseRequestType().toString(),new IServiceResponseListener() {
																	
																	@Override
																	public void requestErrorOccured(
																			ServiceException error) {
																		

																	}
																	
																	@Override
																	public void requestCompleted(IServiceResponse response) throws JSONException {
																		
																		RefreshUserTokenResponse refreshUserTokenResponse=(RefreshUserTokenResponse)response;
																		
																		KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
																		DBController.getInstance(mContext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
																	}
																});
															}
															
															else if(error.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN))
															{
																DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired),Toast.LENGTH_SHORT,Gravity.CENTER);
															}
															else{
																DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, entry.getValue()),Toast.LENGTH_LONG,Gravity.CENTER);
															}
														}
													} catch (Exception e) {
														
														e.printStackTrace();
														
													}
												}
											}
											
											@Override
											public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
												
												// The lock is cleared before the response is
												// checked, so a bad response still lets the next
												// scroll try again.
												Utils.insertSharedPreferenceBooleanValue(getContext(), "getBooklistServiceForScrolledCollection", false);

												if(response==null)
												{
													DialogUtils
													.showAlert(
															new View(
																	getContext()), 1,
															getContext(),
															getResources()
																	.getString(
																			R.string.book_error_hash),
																			erorString,
															null);
												}
												else
												{
													if(response.getResponseRequestType().equals(SERVICETYPES.FETCH_BOOKS_FOR_COLLECTION)){
														responseBookVo = (FetchBooksForCollectionResponse) response;
														ArrayList<IBook> bookArrayList = null;
														if (responseBookVo != null && responseBookVo.getmBookResponse()!=null) {

															try {
																JSONObject jsonObject = new JSONObject(responseBookVo.getmBookResponse());

																bookArrayList = getBookListVoFetchBooksForCollectionRequest(jsonObject);
																

															} catch (JSONException e) {

																e.printStackTrace();
															}

														// The collection title for the database insert comes
														// from the first returned book, so every book in the
														// page is stored under that title.
														if (bookArrayList != null && bookArrayList.size()>0) {
															DBController.getInstance(getContext()).getManager().insertBooksWithBookParentCategoryName(bookArrayList,bookArrayList.get(0).getBookCollectionTitle());
															DBController.getInstance(getContext()).getManager().insertUserBookMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), bookArrayList,false);
															
															ArrayList<IBook> newBooks = new ArrayList<IBook>();
															newBooks.addAll(bookArrayList);
															// The LinkedHashSet removes duplicates within this
															// page, using IBook equality and keeping order. It
															// does not check against books already in
															// mCollectionArray, unlike the
															// addUniqueBookToCollection path below.
															LinkedHashSet<IBook> uniqueBooks = new LinkedHashSet<IBook>(newBooks);
															mCollectionArray.addAll(uniqueBooks);
															if(mTextDownLoadAllText!=null)
															{
																mTextDownLoadAllText.setClickable(true);
																// This retry path re-enables Download All without
																// checking isDownloadAllclicked, which the first-try
																// path below does check.
																mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
															}
															// The header shows the in-memory list size, not the
															// server total.
															mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel)+" : "+mCollectionArray.size());
															mInnerBookCollectionAdapter.notifyDataSetChanged();
														}
															}
														else
														{
															DialogUtils
															.showAlert(
																	new View(
																			getContext()), 1,
																	getContext(),
																	getResources()
																			.getString(
																					R.string.book_error_hash),
																					erorString,
																	null);
														}
													}
												}
											}
										});
									}
								});
								
							}
							else if(error.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN))
							{
								DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired),Toast.LENGTH_SHORT,Gravity.CENTER);
							}
							else
							{
								DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, entry.getValue()),Toast.LENGTH_LONG,Gravity.CENTER);
							}
						}
					} catch (Exception e) {
						
						e.printStackTrace();
						
					}

				}
				
				
			}
			@Override
			public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
				
				Utils.insertSharedPreferenceBooleanValue(getContext(), "getBooklistServiceForScrolledCollection", false);		

				if(response==null)
				{
					DialogUtils
					.showAlert(
							new View(
									getContext()), 1,
									getContext(),
									getResources()
									.getString(
											R.string.book_error_hash),
											erorString,
											null);
				}
				else
				{
					if(response.getResponseRequestType().equals(SERVICETYPES.FETCH_BOOKS_FOR_COLLECTION)){
						responseBookVo = (FetchBooksForCollectionResponse) response;
						ArrayList<IBook> bookArrayList = null;
						if (responseBookVo != null && responseBookVo.getmBookResponse()!=null) {

							try {
								JSONObject jsonObject = new JSONObject(responseBookVo.getmBookResponse());

								bookArrayList = getBookListVoFetchBooksForCollectionRequest(jsonObject);
								

							} catch (JSONException e) {

								e.printStackTrace();
							}

						if (bookArrayList != null && bookArrayList.size()>0) {
							DBController.getInstance(getContext()).getManager().insertBooksWithBookParentCategoryName(bookArrayList,bookArrayList.get(0).getBookCollectionTitle());
							DBController.getInstance(getContext()).getManager().insertUserBookMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), bookArrayList,false);
							
							// New books are merged by book ID, so a book already shown is not
							// added twice across pages.
							addUniqueBookToCollection(mCollectionArray,
									bookArrayList);
							// Sorting happens after the merge, so newly fetched books can move
							// into earlier positions rather than being appended at the end.
							if (mContext != null && mContext.getResources().getBoolean(R.bool.is_sorting_enable)){
								com.rentalio.kitaboocloud.utils.Utils.sortBooksBy(mContext, mCollectionArray);
							}
							else if(mContext!=null && mContext.getResources().getBoolean(R.bool.is_LionsClub_Client))
							{
								com.rentalio.kitaboocloud.utils.Utils.sortBooksByTitle(mContext, mCollectionArray);
							}
							// A sort by sort index runs after, and independently of, the sort
							// above, so when both apply the sort-index order wins.
							if((mContext!=null && mContext.getResources().getBoolean(R.bool.download_collection_withBookids))||mContext!=null && mContext.getResources().getBoolean(R.bool.is_IFSTA_client)||mContext!=null && mContext.getResources().getBoolean(R.bool.is_Oup_client) ||getResources().getBoolean(R.bool.is_GreatBooks_Client)) {
								com.rentalio.kitaboocloud.utils.Utils.sortBooksBySortIndex(mContext, mCollectionArray);
							}
							if(mTextDownLoadAllText!=null)
							{
								Log.e("isDownloadAll", "isDownloadAll 2");
								// Download All is re-enabled only while a download-all is not
								// already in progress.
								if(!GlobalDataManager.getInstance().isDownloadAllclicked())
								{
									mTextDownLoadAllText.setClickable(true);
									mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
								}
							}	
							mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel)+" : "+mCollectionArray.size());
							// The adapter is notified last, after the list has been changed and
							// sorted.
							mInnerBookCollectionAdapter.notifyDataSetChanged();
						}
							}
						else
						{
							DialogUtils
							.showAlert(
									new View(
											getContext()), 1,
											getContext(),
											getResources()
											.getString(
													R.string.book_error_hash),
													erorString,
													null);
						}
					}
				}
			}
		});
	}

	/**This method is used to add unique books to collection array list
	 * */
	public ArrayList<IBook> addUniqueBookToCollection(ArrayList<IBook> arrayList1,ArrayList<IBook> arrayList2) {

	    for(IBook object:arrayList2) {
	        // A book already in arrayList1 is skipped, and later books in arrayList2 with the same
	        // ID are also dropped, because earlier ones have already been added.
	        if(!hasDuplicate(arrayList1, object.getBookID())) {
                arrayList1.add(object);
            }
	    }
	    return arrayList1;
	}
	
	/**This method check the duplicate object in arraylist on the basis of bookId
	 * */
	public boolean hasDuplicate( ArrayList<IBook> arrayList1, long object) {
	    Iterator<IBook> iterator1 = arrayList1.iterator();
	    while (iterator1.hasNext()) {
	        IBook name = iterator1.next();
	        if (name.getBookID()==object) {
	            return true;
	        }
	    }
	    return false;
	}
	
	/**is used for making setLayoutVisibiltyTrue in Collection View*/
	public void setLayoutVisibiltyTrue() {
		// Shows the preview layout and hides the list container entirely. GONE means the container
		// also takes up no layout space.
		mpreviewLayout.setVisibility(View.VISIBLE);
		mPreviewListContainer.setVisibility(View.GONE);
	}

}
