/*
 * Shows the signed-in user's books in a list and pulls fresh book lists from the server for every
 * stored category. On the first view creation, guarded by a shared-preference flag, and on each
 * swipe refresh, it sends one request per category. Each answer is parsed into book objects by
 * getBookListVo, stored in the local database, and, while the tab index set by currentTabDetails
 * is 0, triggers a reload of all the user's books into the list adapter. Error code 103 leads
 * either to a session-expired alert or to a token refresh and one retry. The adapter is created in
 * initialization, so refreshCategoryAdapter only works once the view exists.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf.UnDownloadableBookMobileAdapter;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.kitaboocloud.views.DrawableClickListener;
import com.rentalio.kitaboocloud.views.KitabooSwipeRefreshLayout;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.BooklistPerCategoryResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Of the listener methods, only onRefresh does work. The click, editor and focus handlers have
 * empty bodies, and onEditorAction returns false, which leaves editor actions to the default
 * handling.
 */
public class BookShelfMobileFragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener, View.OnFocusChangeListener, 
DrawableClickListener, SwipeRefreshLayout.OnRefreshListener{


	/**
	 * Tab position given to the two-argument constructor; it stays 0 when the framework uses the
	 * no-argument one.
	 */
	private int mPosition=0;
	/**
	 * Created in initialization. Every later call to refreshCategoryAdapter dereferences it, so
	 * that method must not run before onViewCreated.
	 */
	private UnDownloadableBookMobileAdapter _unDownloadAdapter;
	private ListView _listView;
	private TextView txtViewNothingToDownload;
	private LinearLayout _mainContainer;
	/**
	 * Spinner shown by a swipe. onRefresh stops it on every path.
	 */
	private KitabooSwipeRefreshLayout mSwipeRefreshLayout;
	private Typeface customTypeFace;
	private UserSettingVO mUserSettingVO;

	private ServiceHandler mServicehandler;
	/**
	 * Decides whether a finished category fetch redraws the list. The redraw happens only while
	 * this is 0, which is also the default before currentTabDetails is called.
	 */
	private int currentTabosition=0;
	/**
	 * Set by currentTabDetails. The fetch loop declares a local of the same name, so the request
	 * callbacks use the name of the category they fetched, not this field.
	 */
	private String currentCategoryName;

	/**
	 * Keys read from the book-list JSON in getBookListVo.
	 */
	private final String BOOKLIST_MAIN_TAG = "bookList";
	private final String BOOKLIST_BOOK_TAG = "book";
	private final String BOOKLIST_ID_TAG = "id";
	private final String BOOKLIST_ISBN_TAG = "isbn";
	private final String BOOKLIST_CATEGORY_TAG = "category";
	private final String BOOKLIST_TITLE_TAG = "title";
	private final String BOOKLIST_DESCRIPTION_TAG = "description";
	private final String BOOKLIST_THUMBNAIL_TAG = "thumbURL";
	private final String BOOKLIST_PAGES_TAG = "Pages";
	private final String  BOOK_SUBJECT = "subject";
	private final String BOOKLIST_CLASSASSOCIATION_TAG = "classAssociation";
	private final String BOOKLIST_ENCRYPTION_TAG = "encryption";
	private String EPUB_ENCR_TYPE = "epubEncryptionType";
	private final String BOOKLIST_PREVIEWURL_TAG = "previewURL";
	private final String BOOKLIST_VERSION_TAG = "version";  
	private final String BOOKLIST_TYPE_TAG = "type"; 
	/**
	 * Values of the book's "type" key. 1 sets prepacked to false, 2 sets it to true, and any other
	 * number leaves the flag untouched.
	 */
	private final int BOOK_TYPE_PREPACKED = 2;
	private final int BOOK_TYPE_LICENCED = 1;
	private final String BOOKLIST_AUTHOR_NAME_TAG = "author";
	private final String BOOKLST_META_DETA = "clientBookMetaData";
	private final String BOOKLIST_DICT_ID = "dictionaryId";
	private final String BOOKLIST_READ_ITEM_ID = "readItemId";
	private final String BOOKLIST_CATEGORY_ID = "categoryId";
	private final String BOOKLIST_ASSET_TYPE = "assetType";
	private final String BOOKLIST_BOOK_MODE  = "MODE";
	private final String BOOKLIST_BOOK_FILE_PATH = "FILE_PATH";
	private final String BOOKLIST_BOOK_SOURCE = "SOURCE";
	private final String BOOKLIST_BOOK_COLLECTIONTYPE = "collectionType";
	private final String BOOKLIST_BOOK_COLLECTIONTITLE = "collectionTitle";
	private final String BOOKLIST_BOOK_COLLECTIONID = "collectionID";
	private final String BOOKLIST_BOOK_COLLECTIONTHUMBNAIL = "collectionThumbnail";
	private final String BOOK_CHAPTER_ACCESS_LIST = "chapterAccessIdsList"; 
	private final String BOOK_FORMAT_NAME = "name";
	private final String MAX_HIGHLIGHT = "max-highlight";
	private final String MAX_WORDS = "max-selectable-words";	
	private final String COPYRIGHT_YEAR = "Copyright Year";
	private final String Series_Title = "Series Title";	
	private final String DIRECTION = "direction";
	private final String LOCALE = "locale";
	private final String AR_Level = "AR Level";
	private final String Lexile_Measure = "Lexile Measure";
	private final String show_Folio = "showFolio";
	private final String Interest_Level = "Interest Level";
	private final String PUBLISHER_NAME = "Publisher";
	/**
	 * Same key text as BOOKLIST_PAGES_TAG, but it is looked up in the clientBookMetaData object
	 * rather than the book object.
	 */
	private final String META_DATA_PAGES = "Pages";
	private final String BOOK_CODE = "bookCode";
	private final String EBOOK_ID = "ebookID";
	private final String HAS_PREVIEW = "hasPreview";
	private final String HAS_PRINT = "hasPrint";
	private final String FAVOURITE = "favourite";
	private final String BOOK_ACTIVE = "bookActive";
	private final String TEST_MODE = "testMode";
	private final String REFLOW = "reflow";
	private final String PUBLISHER_LOGO = "publisherLogo";
	private final String KEYWORDS = "keywords";
	private final String ASSIGNED_ON = "assignedOn";
	private final String TIMESTAMP = "timestamp";
	
	/**
	 * Initial book list handed to the adapter in initialization. It stays null when the
	 * no-argument constructor is used.
	 */
	protected ArrayList<IBook> mUsercategoriesColl;

	public void downloadCompleted(IBook userBook) {}
	
	/**
	 * The framework needs a public no-argument constructor to recreate the fragment. After such a
	 * recreation the list and position from the other constructor are not restored.
	 */
	public BookShelfMobileFragment(){}

	/**
	 * Keeps the caller's list reference and tab position. Nothing is drawn until onViewCreated
	 * passes the list to the adapter.
	 */
	public BookShelfMobileFragment(ArrayList<IBook> userCategoryCollection,int position)
	{
		mUsercategoriesColl = userCategoryCollection;
		mPosition=position;
	}

	/**
	 * Inflates with attachToRoot set to false, because the fragment manager adds the returned view
	 * to the container itself.
	 */
	@Override
	public synchronized View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.mobile_bookshelf_fragment, container, false);
	}

	/**
	 * Wires the views first, so the adapter exists before any fetch callback can call
	 * refreshCategoryAdapter.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		initialization(view);
		// The flag is set to true before the fetch starts, and nothing in this class resets it. A
		// later instance or recreated view therefore skips the automatic fetch, and only a swipe
		// refresh fetches again.
		if(!Utils.getSharedPreferenceBooleanValue(getContext(),"isFetchBookListRequestCalled",false))
		{
			Utils.insertSharedPreferenceBooleanValue(getContext(),"isFetchBookListRequestCalled",true);
			booklistPerCategoryPagination();
		}
	}

	/**
	 * Finds the list, refresh layout, container and empty-state text, registers this fragment as
	 * refresh listener, reads the user settings and font, and binds the adapter to
	 * mUsercategoriesColl.
	 */
	private void initialization(View view) {

		_listView = (ListView)view.findViewById(R.id.mobile_listView);
		mSwipeRefreshLayout = (KitabooSwipeRefreshLayout)view.findViewById(R.id.swipe_refresh_layout);
		mSwipeRefreshLayout.setOnRefreshListener(this);

		_mainContainer = (LinearLayout)view.findViewById(R.id.mainContainer);
		mUserSettingVO = UserController.getInstance(getActivity()).getUserSettings();

		customTypeFace = Typefaces.get(getActivity(),  getResources().getString(R.string.text_font_file));
		txtViewNothingToDownload = (TextView)view.findViewById(R.id.txtViewNothingToDownloadMobile);
		// Registers the text as the list's empty view, so the ListView can show it when the
		// adapter has no rows. The next line hides it at first.
		_listView.setEmptyView(txtViewNothingToDownload);
		_listView.getEmptyView().setVisibility(View.GONE);

		// The adapter receives this fragment as a back reference, together with an empty string
		// argument.
		_unDownloadAdapter = new UnDownloadableBookMobileAdapter(getActivity(),BookShelfMobileFragment.this,"");
		_unDownloadAdapter.setData(mUsercategoriesColl);
		_listView.setAdapter(_unDownloadAdapter);
	}

	public void initiateMobilePreviewOpen(View view, int position) {}

	@Override
	public void onClick(View view){

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		return false;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}

	@Override
	public void onClick(DrawableClickListener.DrawablePosition target) {

	}

	/**
	 * While the download manager reports a running download, the list is not refetched. The
	 * spinner stops and an OK alert explains why, and a client-specific boolean resource chooses
	 * which of two messages it shows.
	 */
	@Override
	public void onRefresh() {
		if(DownloadController.getInstance(getContext()).getDownloadManager().isRunning())
		{
			mSwipeRefreshLayout.setRefreshing(false);
			if(getResources().getBoolean(R.bool.is_Navneet_Client))
			{
				// The OK listener is empty, so pressing OK only dismisses the alert.
				DialogUtils.showOKAlert(new View(getContext()),1, getContext(), getResources().getString(R.string.alert_title),getResources().getString(R.string.navneet_exit_msg_when_refreshing), new OnDialogOkActionListner() {
					@Override
					public void onOKClick(View view) {

					}
				});
			}
			else
			{
			
			DialogUtils.showOKAlert(new View(getContext()),1, getContext(), getResources().getString(R.string.alert_title),getResources().getString(R.string.exit_msg_when_refreshing), new OnDialogOkActionListner() {
				@Override
				public void onOKClick(View view) {

				}
			});
			}
		}
		else{
			// With a connection and no download running, each category's books are fetched again
			// (the fetch callbacks redraw the list) and the spinner is stopped.
			// Offline, it is stopped and a network toast is shown.
			if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(getContext()))
			{
				booklistPerCategoryPagination();
				// The spinner is stopped without waiting for the category callbacks, which redraw
				// the list on their own when they finish.
				mSwipeRefreshLayout.setRefreshing(false);
			}
			else {
				mSwipeRefreshLayout.setRefreshing(false);
				DialogUtils.displayToast(getContext(), getResources().getString(R.string.network_error), Toast.LENGTH_LONG, Gravity.CENTER);
			}
		}
	}

	/**
	 * Replaces the adapter's whole data set and then notifies it. The fetch callbacks pass every
	 * book of the user read from the database, not just the category that answered.
	 */
	public void refreshCategoryAdapter(ArrayList<IBook> userBookList) {
		_unDownloadAdapter.setData(userBookList);		
		_unDownloadAdapter.notifyDataSetChanged();
	}

	/**
	 * Records the visible tab. Only index 0 lets fetch answers refresh the list. For example, with
	 * positionTab 2 the books are still stored in the database, but the list is not redrawn.
	 */
	public void currentTabDetails(int positionTab, String currentTab) {
		currentTabosition=positionTab;
		currentCategoryName=currentTab;
	}

	/**
	 * Loads the user's categories from the local database by user id and client user type, then
	 * requests the whole range. For example, 3 stored categories give start 0 and end 3, so three
	 * requests are sent. No stored categories means no requests at all.
	 */
	private void booklistPerCategoryPagination() {
		ArrayList<IUserCategory> categoriesForUser = DBController.getInstance(getContext()).getManager().getCategoriesForUser(UserController.getInstance(getContext()).getUserVO().getUserID(),UserController.getInstance(getContext()).getUserVO().getClientUserType());

		int start = 0;
		int end = categoriesForUser.size();
		
		startFetchingBooksPerCategorySerice(categoriesForUser,start,end);
	}

	/**
	 * Sends one request for each category index from start up to, but not including, end. The book
	 * range asked for runs from 0 to the number of books already stored locally for that category.
	 * Each iteration captures its own final name, count and handler, so each callback and retry
	 * refers to its own category.
	 */
	private void startFetchingBooksPerCategorySerice(final ArrayList<IUserCategory> categoriesForUser, int start, int end) {
		// Read once before the loop and captured as final, so callbacks that run later can show it
		// without touching resources again.
		final String erorString= getResources().getString(R.string.error_in_api_hash1);

		for(int i = start ; i < end ; i++)
		{
			// The trimmed name is used both for the local count and for the request, so the two
			// refer to the same category text.
			final String currentCategoryName = categoriesForUser.get(i).getCatagoryName().trim();
			final int toBookIndexWithInCategory = DBController.getInstance(getContext()).getManager().getTotalNoOfBooksForCategory(UserController.getInstance(getContext()).getUserVO().getUserID(),currentCategoryName);
			// A new handler per category. The retry after a token refresh reuses this same
			// handler.
			final ServiceHandler mServicehandler = new ServiceHandler(getContext(),getContext().getString(R.string.clientid).toString());
			mServicehandler.fetchBooklistAsPerCategory(UserController.getInstance(getContext()).getUserVO().getToken(),currentCategoryName,0,toBookIndexWithInCategory,getContext().getString(R.string.clientid),new IServiceResponseListener() {

				// Only the first entry of the invalid-fields map is examined. With code 103 and
				// auto log-off enabled, the session-expired alert appears. With code 103 on any
				// other request type, the token is refreshed and the fetch is retried once. A
				// failed token-refresh request gives a toast. Other codes show nothing in this
				// outer callback.
				@Override
				public void requestErrorOccured(final ServiceException serviceException) {
					// A fragment that was left before its answer came has no context or
					// resources any more, so its answers are dropped, here and in the
					// callbacks below.
					if(!isAdded())
						return;
					
					if(serviceException!=null && serviceException.getInvalidFields()!=null && !serviceException.getInvalidFields().isEmpty())
					{
						// The raw Map.Entry cast lets the entry's value be compared with the int
						// 103 through unboxing.
						final Map.Entry<String, Integer> mapEntry= (Map.Entry) serviceException.getInvalidFields().entrySet().iterator().next();
						if(UserController.getInstance(getActivity()).getUserSettings().getIsAutoLogOffEnabled() && mapEntry.getValue()==103)
						{
							showSessionExpiredAlert();
						}
						else if(mapEntry.getValue()==103 && serviceException.getResponseRequestType()!=SERVICETYPES.REFRESH_USER_TOKEN)
						{
							// Sends the current token and the failed request's type as text. The
							// refresh's own error callback is empty, so a failed refresh ends this
							// chain without any message.
							KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(getContext()).getUserVO().getToken(), serviceException.getResponseRequestType().toString(), new com.rentalio.services.listener.IServiceResponseListener() {

								@Override
								public void requestErrorOccured(com.rentalio.services.exception.ServiceException e) {

								}							
								@Override
								public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) throws JSONException {
									// On a token-refresh answer, the new token is stored both in
									// the SDK model and in the local user record before the retry.
									if(response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN))
									{
										RefreshUserTokenResponse refreshUserTokenResponse=(RefreshUserTokenResponse)response;
										KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
										DBController.getInstance(getContext()).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());

										// Retry the request with the refreshed token, unless the fragment was
										// left meanwhile
										if(!isAdded())
											return;
										// Retries the same category with the same 0-to-count range
										// and the same handler.
										mServicehandler.fetchBooklistAsPerCategory(UserController.getInstance(getContext()).getUserVO().getToken(),currentCategoryName,0,toBookIndexWithInCategory,getContext().getString(R.string.clientid),new IServiceResponseListener() {

											@Override
											public void requestErrorOccured(ServiceException exception) {
												// Handles errors like the outer callback, with two
												// differences: a second 103 refreshes the token
												// again but starts no further retry, and any other
												// code shows the message from
												// Utils.getMessageForError.
												if(!isAdded())
													return;
												if(exception!=null && exception.getInvalidFields()!=null && !exception.getInvalidFields().isEmpty())
												{
													Map.Entry<String, Integer> errorEntry= (Map.Entry) exception.getInvalidFields().entrySet().iterator().next();
													if(UserController.getInstance(getActivity()).getUserSettings().getIsAutoLogOffEnabled() && errorEntry.getValue()==103)
													{
														showSessionExpiredAlert();
													}
													else if(errorEntry.getValue()==103 && exception.getResponseRequestType()!=SERVICETYPES.REFRESH_USER_TOKEN)
													{
														KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(getContext()).getUserVO().getToken(), exception.getResponseRequestType().toString(), new com.rentalio.services.listener.IServiceResponseListener() {

															@Override
															public void requestErrorOccured(com.rentalio.services.exception.ServiceException e) {

															}
															@Override
															public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse tokenResponse) throws JSONException {
																if(tokenResponse.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN))
																{
																	RefreshUserTokenResponse refreshedTokenResponse=(RefreshUserTokenResponse)tokenResponse;
																	KitabooSDKModel.getInstance().setUserToken(refreshedTokenResponse.getUserVO().getToken());
																	DBController.getInstance(getContext()).getManager().updateUserToken(refreshedTokenResponse.getUserVO());
																}
															}
														});
													}
													else if(exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN))
													{
														DialogUtils.displayToast(getContext(), getContext().getResources().getString(R.string.alert_session_expired),Toast.LENGTH_SHORT, Gravity.CENTER);
													}
													else
													{
														DialogUtils.displayToast(getContext(), Utils.getMessageForError(getContext(), errorEntry.getValue()),Toast.LENGTH_LONG, Gravity.CENTER);
													}
												}
											}							
											@Override
											public void requestCompleted(IServiceResponse response) {
												if(!isAdded())
													return;
												if(response==null)
												{
													DialogUtils.showAlert(new View(getContext()),1, getContext(), getResources().getString(R.string.book_error_hash), erorString, null);
												}
												else if(response.getResponseRequestType().equals(SERVICETYPES.FETCH_BOOKLIST_PER_CATEGORY_REQUREST))
												{
													BooklistPerCategoryResponse bookListPerCategoryResponse=(BooklistPerCategoryResponse)response;
													if(response==null||bookListPerCategoryResponse.getmBookResponse()==null)
													{
														DialogUtils.showAlert(new View(getContext()),1, getContext(), getResources().getString(R.string.book_error_hash), erorString, null);
													}
													else
													{
														JSONObject resultJsonObj=null;
														ArrayList<IBook> bookListVo =null;
														// A JSON error from the outer object leaves
														// bookListVo null. Like an empty list, that stores
														// nothing, redraws nothing and shows no alert.
														try {
															resultJsonObj = new JSONObject(bookListPerCategoryResponse.getmBookResponse());
															 bookListVo = getBookListVo(resultJsonObj);
														} catch (JSONException e) {
															e.printStackTrace();
														}

														if(bookListVo!=null && bookListVo.size()>0 )
														{

															// The whole batch is filed under the category name
															// of its first book, and then linked to the current
															// user.
															DBController.getInstance(getContext()).getManager().insertBooksWithBookParentCategoryName(bookListVo,bookListVo.get(0).getCategoryName());
															DBController.getInstance(getContext()).getManager().insertUserBookMapping(UserController.getInstance(getContext()).getUserVO().getUserID(),bookListVo, false);
															if(currentTabosition==0)
															{
																// Reads all of the user's books, not only this
																// category, so the list shows the union of every
																// category stored so far.
																ArrayList<IBook> pbUserBooklst = DBController.getInstance(getContext()).getManager().updatetedGetAllBooksByUserID(UserController.getInstance(getContext()).getUserVO().getUserID());
																refreshCategoryAdapter(pbUserBooklst);

															}														
														}
													}

												}
											}
										});
									}
								}
							});
						}
						else if(serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN))
						{
							DialogUtils.displayToast(getContext(), getContext().getResources().getString(R.string.alert_session_expired),Toast.LENGTH_SHORT, Gravity.CENTER);
						} 
					} 
				}

				@Override
				public void requestCompleted(IServiceResponse response) {
					if(!isAdded())
						return;
					if(response==null)
					{
						DialogUtils.showAlert(new View(getContext()),1, getContext(), getResources().getString(R.string.book_error_hash), erorString, null);
					}
					else if(response.getResponseRequestType().equals(SERVICETYPES.FETCH_BOOKLIST_PER_CATEGORY_REQUREST))
					{
						BooklistPerCategoryResponse bookListPerCategoryResponse=(BooklistPerCategoryResponse)response;
						if(response==null||bookListPerCategoryResponse.getmBookResponse()==null)
						{
							DialogUtils.showAlert(new View(getContext()),1, getContext(), getResources().getString(R.string.book_error_hash), erorString, null);
						}
						else
						{
							JSONObject resultJsonObj=null;
							ArrayList<IBook> bookListVo =null;
							try {
								resultJsonObj = new JSONObject(bookListPerCategoryResponse.getmBookResponse());
								 bookListVo = getBookListVo(resultJsonObj);
							} catch (JSONException e) {
								e.printStackTrace();
							}

							if(bookListVo!=null && bookListVo.size()>0 )
							{

								// The whole batch is filed under the first book's category name. A
								// book list with no books is skipped, so an empty category never
								// touches the database.
								DBController.getInstance(getContext()).getManager().insertBooksWithBookParentCategoryName(bookListVo,bookListVo.get(0).getCategoryName());
								DBController.getInstance(getContext()).getManager().insertUserBookMapping(UserController.getInstance(getContext()).getUserVO().getUserID(),bookListVo, false);
								// The list is redrawn only while tab 0 is current, and then with
								// every stored book of the user.
								if(currentTabosition==0)
								{
									ArrayList<IBook> pbUserBooklst = DBController.getInstance(getContext()).getManager().updatetedGetAllBooksByUserID(UserController.getInstance(getContext()).getUserVO().getUserID());
									refreshCategoryAdapter(pbUserBooklst);

								}														
							}
						}

					}
				}
			});
		}
	}
	
	/**
	 * Marks the session as expired in the global data manager before showing the alert. Pressing
	 * OK logs the user out in the database by server id and starts the launcher activity.
	 */
	public void showSessionExpiredAlert() {
		GlobalDataManager.getInstance().setSessionExpired(true);
		DialogUtils.showOKAlert(new View(getActivity()),1, getActivity(), getResources().getString(R.string.alert_title), getResources().getString(R.string.alert_session_expired), new OnDialogOkActionListner() {
			@Override
			public void onOKClick(View view) {
				DBController.getInstance(getActivity()).getManager().logoutUserByID(UserController.getInstance(getActivity()).getUserVO().getUserServerID());
				Utils.startLauncherActivity(getActivity());			
			}
		});
	}
	
	/**
	 * Expects a top-level object whose "category" value holds JSON text with a "bookList" array.
	 * Each array element carries a "book" object, an optional "encryption" flag and a required
	 * "classAssociation" boolean. Optional keys are read only when present, so an absent key
	 * leaves the matching field at the UserBookVO default. Parsing also writes a category-to-book
	 * mapping into the database for each book that has a category name.
	 */
	private ArrayList<IBook> getBookListVo(JSONObject resultBookList)
	{
		UserBookVO bookVO;
		ArrayList<IBook> bookList = new ArrayList<IBook>();
		UserClassVO iclassVO;

		try 
		{
			String bookListJsonString = null;
			
			// getString turns a nested object into its JSON text, so "category" can hold either a
			// string or an object. For example,
			// {"category":{"bookList":[{"classAssociation":true,"book":{"id":5}}]}} gives one book
			// with id 5.
			if(resultBookList.has(BOOKLIST_CATEGORY_TAG))
			{

				 bookListJsonString = resultBookList.getString(BOOKLIST_CATEGORY_TAG);
				
				if(bookListJsonString!=null && !bookListJsonString.isEmpty()  )
				{						
					JSONObject bookListJsonObj=new JSONObject(bookListJsonString);
					if(bookListJsonObj.has(BOOKLIST_MAIN_TAG))
					{						
						String bookArray = bookListJsonObj.getString(BOOKLIST_MAIN_TAG);
						JSONArray bookJsonArray = new JSONArray(bookArray);
							for (int i = 0; i < bookJsonArray.length(); i++) 
							{  
								bookVO= new UserBookVO();
								// The top-level timestamp, when present, is copied into each book
								// of the batch.
								if(resultBookList.has(TIMESTAMP))
									bookVO.setBookTimestamp(resultBookList.getString(TIMESTAMP));
								// Reads the element-level flag first. A book-level "encryption"
								// key read later overrides it.
								boolean isJsonContainEncrptionList = bookJsonArray.getJSONObject(i).has(BOOKLIST_ENCRYPTION_TAG);
								if(isJsonContainEncrptionList)
								{
									boolean encrypt = bookJsonArray.getJSONObject(i).getBoolean(BOOKLIST_ENCRYPTION_TAG);
									bookVO.setBookEncrypt(encrypt);
								}
								// A missing "book" object throws JSONException here, which ends
								// the parse for this and all following elements.
								JSONObject bookJSONObj = bookJsonArray.getJSONObject(i).getJSONObject(BOOKLIST_BOOK_TAG);

								boolean isJsonContainCurrentJSonObject = bookJSONObj.has(BOOKLIST_ID_TAG);
								if(isJsonContainCurrentJSonObject)
								{
									long id = bookJSONObj.getLong(BOOKLIST_ID_TAG);
									bookVO.setId(id);
								}

								isJsonContainCurrentJSonObject = bookJSONObj.has(BOOKLIST_ISBN_TAG);
								if(isJsonContainCurrentJSonObject){
									String isbn = bookJSONObj.getString(BOOKLIST_ISBN_TAG);
									bookVO.setBookISBN(isbn);
								}

								isJsonContainCurrentJSonObject = bookJSONObj.has(BOOKLIST_TITLE_TAG);
								String bookTitle = "";
								if(isJsonContainCurrentJSonObject)
								{
									bookTitle = bookJSONObj.getString(BOOKLIST_TITLE_TAG);
									bookVO.setBookTitle(bookTitle);
								}

								isJsonContainCurrentJSonObject = bookJSONObj.has(BOOKLIST_THUMBNAIL_TAG);
								if(isJsonContainCurrentJSonObject)
								{
									String thumbnailURL = bookJSONObj.getString(BOOKLIST_THUMBNAIL_TAG); 
									bookVO.setThumbURI(thumbnailURL);
								}

								isJsonContainCurrentJSonObject = bookJSONObj.has(BOOKLIST_PAGES_TAG);
								if(isJsonContainCurrentJSonObject)
								{
									// Set from the book's "Pages". A "Pages" entry in
									// clientBookMetaData overwrites it later.
									int bookPages = bookJSONObj.getInt(BOOKLIST_PAGES_TAG); 
									bookVO.setBookPages(bookPages);
								}

								isJsonContainCurrentJSonObject = bookJSONObj.has(BOOKLIST_AUTHOR_NAME_TAG);
								if(isJsonContainCurrentJSonObject)
								{
									String authorName = bookJSONObj.getString(BOOKLIST_AUTHOR_NAME_TAG); 
									bookVO.setAuthorName(authorName);
								}

								isJsonContainCurrentJSonObject = bookJSONObj.has(EPUB_ENCR_TYPE);
								if(isJsonContainCurrentJSonObject)
								{
									String epubEncryptionType = bookJSONObj.getString(EPUB_ENCR_TYPE); 
									bookVO.setEpubEncryptionType(epubEncryptionType);

								}

								// An empty "formats" array throws JSONException at the first-entry
								// read, and that ends the whole parse.
								isJsonContainCurrentJSonObject = bookJSONObj.has("formats");
								if(isJsonContainCurrentJSonObject)
								{
									// Only the first entry of "formats" is used. A literal "null"
									// name leaves the book type unset. A missing or unknown name,
									// or a missing "formats" member, falls back to EBookType.DEFAULT.
									JSONObject formatObj=bookJSONObj.getJSONArray("formats").getJSONObject(0);
									isJsonContainCurrentJSonObject = formatObj.has(BOOK_FORMAT_NAME);
									if(isJsonContainCurrentJSonObject)
									{
										String bookType = formatObj.getString(BOOK_FORMAT_NAME); 
										if(!bookType.equals("null"))
										{
											try
											{
												bookVO.setBookType(EBookType.valueOf(bookType));
											}
											catch (IllegalArgumentException e)
											{
												bookVO.setBookType(EBookType.DEFAULT);
											}
										}
									}
									else
										bookVO.setBookType(EBookType.DEFAULT);
								}else{
									bookVO.setBookType(EBookType.DEFAULT);
								}


								isJsonContainCurrentJSonObject = bookJSONObj.has(BOOKLIST_DESCRIPTION_TAG);
								if(isJsonContainCurrentJSonObject)
								{
									String description = bookJSONObj.getString(BOOKLIST_DESCRIPTION_TAG); 
									bookVO.setDescription(description);
								}

								isJsonContainCurrentJSonObject = bookJSONObj.has(BOOKLIST_CATEGORY_TAG);
								if(isJsonContainCurrentJSonObject)
								{
									String categoryName = bookJSONObj.getString(BOOKLIST_CATEGORY_TAG); 
									bookVO.setCategoryName(categoryName);
								}

								isJsonContainCurrentJSonObject = bookJSONObj.has(BOOKLIST_VERSION_TAG);
								if(isJsonContainCurrentJSonObject)    
								{
									// The same server version goes into both the updated and the
									// previous version.
									String bookVersion = bookJSONObj.getString(BOOKLIST_VERSION_TAG);
									bookVO.setUpdatedBookVersion(bookVersion);
									bookVO.setPreviousBookVersion(bookVersion);
								}


								isJsonContainCurrentJSonObject = bookJSONObj.has(BOOKLIST_TYPE_TAG);
								if(isJsonContainCurrentJSonObject)
								{
									// For example, a type of 2 marks the book as prepacked, while
									// a type of 3 matches neither constant.
									int type = bookJSONObj.getInt(BOOKLIST_TYPE_TAG);
									if(type == BOOK_TYPE_LICENCED)
										bookVO.setPrepackedBook(false);
									else
										if(type == BOOK_TYPE_PREPACKED)
											bookVO.setPrepackedBook(true);  
								}

								JSONArray classAssociatedArray = null;
								ArrayList<IClass> classList = null;


								// The raw class array is kept as JSON text, and each entry also
								// becomes a UserClassVO with its optional id, role and suspend
								// data. An empty array stores the text "[]" but sets no class
								// list.
								isJsonContainCurrentJSonObject = bookJSONObj.has("classList");
								if(isJsonContainCurrentJSonObject)
								{
									classAssociatedArray = bookJSONObj.getJSONArray("classList");
									String jString = classAssociatedArray.toString();
									bookVO.setClassJsonList(jString);
									classList = new ArrayList<IClass>();
									for(int j = 0; j < classAssociatedArray.length(); j++)
									{
										iclassVO = new UserClassVO();
										isJsonContainCurrentJSonObject = classAssociatedArray.getJSONObject(j).has("classID");
										if(isJsonContainCurrentJSonObject)
										{
											String classID = classAssociatedArray.getJSONObject(j).getString("classID"); 
											iclassVO.setID(classID);
										}

										isJsonContainCurrentJSonObject = classAssociatedArray.getJSONObject(j).has("roleID");
										if(isJsonContainCurrentJSonObject)
										{
											String roleID = classAssociatedArray.getJSONObject(j).getString("roleID"); 
											iclassVO.setRoleID(roleID);
										}

										isJsonContainCurrentJSonObject = classAssociatedArray.getJSONObject(j).has("roleName");
										if(isJsonContainCurrentJSonObject)
										{
											String roleName = classAssociatedArray.getJSONObject(j).getString("roleName"); 
											iclassVO.setRoleName(roleName);
										}

										isJsonContainCurrentJSonObject = classAssociatedArray.getJSONObject(j).has("suspendData");
										if(isJsonContainCurrentJSonObject)
										{
											String suspendData = classAssociatedArray.getJSONObject(j).getString("suspendData"); 
											iclassVO.setSuspendData(suspendData);
										}
										
										classList.add(iclassVO);
									}

									if(classList.size() > 0)
									{
										bookVO.setClassList(classList);
									}
								}


								
								isJsonContainCurrentJSonObject =  bookJSONObj.has(BOOKLIST_ASSET_TYPE);            
								if(isJsonContainCurrentJSonObject)
								{                        
									String assetType =  bookJSONObj.getString(BOOKLIST_ASSET_TYPE); 
									bookVO.setBookAssetType(assetType);
								}
								
								
								// When the boolean resource show_insight_bookshelf is true, every
								// book that has a collection type gets "DEFAULT_COLLECTION"
								// instead of the server's value.
								if(bookJSONObj.has(BOOKLIST_BOOK_COLLECTIONTYPE))
								{
									if(getResources().getBoolean(com.rentalio.userlib.R.bool.show_insight_bookshelf))
									{
										bookVO.setBookCollectionType("DEFAULT_COLLECTION");
									}
									else
										bookVO.setBookCollectionType(bookJSONObj.getString(BOOKLIST_BOOK_COLLECTIONTYPE));
								}
								
								// With no collectionID, the book's own id is narrowed to int. For
								// example, book id 5 gives collection 5, while an id beyond int
								// range loses its high bits in the cast.
								if(bookJSONObj.has(BOOKLIST_BOOK_COLLECTIONID))
								{
									bookVO.setBookCollectionID(bookJSONObj.getInt(BOOKLIST_BOOK_COLLECTIONID));
								}
								else
								{
									bookVO.setBookCollectionID((int) bookVO.getBookID()); // A book without collection ID is treated as a single book collection.
								}
								
								if(bookJSONObj.has(BOOKLIST_BOOK_COLLECTIONTITLE))
								{
									bookVO.setBookCollectionTitle(bookJSONObj.getString(BOOKLIST_BOOK_COLLECTIONTITLE));
								}
								
								if(bookJSONObj.has(BOOKLIST_BOOK_COLLECTIONTHUMBNAIL))
								{
									bookVO.setBookCollectionThumbnail(bookJSONObj.getString(BOOKLIST_BOOK_COLLECTIONTHUMBNAIL));
								}	
								
								
								
								// The optional client metadata block. Each key inside it is read
								// only if present.
								if(bookJSONObj.has(BOOKLST_META_DETA))
								{
									JSONObject clientBookMetaData = bookJSONObj.getJSONObject(BOOKLST_META_DETA);

									if(clientBookMetaData.has(MAX_HIGHLIGHT))
									{
										// These limits arrive as strings and are parsed with
										// Integer.parseInt. A non-numeric value leaves the limit
										// unset.
										try
										{
											bookVO.setMaxHighlight(Integer.parseInt(clientBookMetaData.getString(MAX_HIGHLIGHT)));
										}
										catch (NumberFormatException e)
										{
										}
									}

									if(clientBookMetaData.has(MAX_WORDS))
									{
										try
										{
											bookVO.setMaxWords(Integer.parseInt(clientBookMetaData.getString(MAX_WORDS)));
										}
										catch (NumberFormatException e)
										{
										}
									}

									if(clientBookMetaData.has(COPYRIGHT_YEAR))
									{
										bookVO.setCopyRightYear(clientBookMetaData.getString(COPYRIGHT_YEAR));
									}

									if(clientBookMetaData.has(Series_Title))
									{
										bookVO.setSeriesTitle(clientBookMetaData.getString(Series_Title));
									}

									if(clientBookMetaData.has(Lexile_Measure))
									{
										bookVO.setLexileMeasure(clientBookMetaData.getString(Lexile_Measure));
									}
									
									if(clientBookMetaData.has(Interest_Level))
									{
										bookVO.setInterestLevel(clientBookMetaData.getString(Interest_Level));
									}

									if(clientBookMetaData.has(PUBLISHER_NAME))
									{
										bookVO.setPublisherName(clientBookMetaData.getString(PUBLISHER_NAME));
									}

									if(clientBookMetaData.has(META_DATA_PAGES))
									{
										bookVO.setMetaDataPages(clientBookMetaData.getString(META_DATA_PAGES));
									}
									// "Pages" is read twice: once as text for the metadata pages,
									// and once as an int that replaces the book pages. A
									// non-numeric value makes getInt throw JSONException, which
									// ends the parse.
									if(clientBookMetaData.has(META_DATA_PAGES))
									{
										bookVO.setBookPages(clientBookMetaData.getInt(META_DATA_PAGES));
									}

									if(clientBookMetaData.has(BOOK_SUBJECT))
									{
										bookVO.setBookSubject(clientBookMetaData.getString(BOOK_SUBJECT));
									}

									if(clientBookMetaData.has(DIRECTION))
									{
										bookVO.setDirection(clientBookMetaData.getString(DIRECTION));
									}

									if(clientBookMetaData.has(LOCALE))
									{
										bookVO.setLanguage(clientBookMetaData.getString(LOCALE));
									}

									if(clientBookMetaData.has(AR_Level))
									{
										bookVO.setARLevel(clientBookMetaData.getString(AR_Level));
									}
								}

								// Unlike the other keys, this one is read without a presence
								// check, so an element without "classAssociation" ends the parse.
								boolean isClassAssociated = bookJsonArray.getJSONObject(i).getBoolean(BOOKLIST_CLASSASSOCIATION_TAG);
								bookVO.setClassAssociated(isClassAssociated);
								
								// The book-level flag wins over the element-level one read
								// earlier.
								isJsonContainCurrentJSonObject = bookJSONObj.has(BOOKLIST_ENCRYPTION_TAG);
								if(isJsonContainCurrentJSonObject)
								{								
									boolean isEnrypt = bookJSONObj.getBoolean(BOOKLIST_ENCRYPTION_TAG);
									bookVO.setBookEncrypt(isEnrypt); 
								}
								
								// These two ids arrive as strings and are parsed without a catch,
								// so a non-numeric value throws NumberFormatException out of this
								// method instead of ending at the JSONException handler.
								if(bookJSONObj.has(BOOK_CODE))
								{								
									bookVO.setBookCode(Long.parseLong(bookJSONObj.getString(BOOK_CODE)));
								}
								if(bookJSONObj.has(EBOOK_ID))
								{								
									bookVO.setEbookID(Long.parseLong(bookJSONObj.getString(EBOOK_ID)));
								}
								if(bookJSONObj.has(HAS_PREVIEW))
								{								
									bookVO.setHasPreview(bookJSONObj.getBoolean(HAS_PREVIEW));
								}
								if(bookJSONObj.has(HAS_PRINT))
								{								
									bookVO.setHasPrint(bookJSONObj.getBoolean(HAS_PRINT));
								}
								if(bookJSONObj.has(FAVOURITE))
								{								
									bookVO.setFavourite(bookJSONObj.getString(FAVOURITE));
								}
								if(bookJSONObj.has(BOOK_ACTIVE))
								{								
									bookVO.setBookActive(bookJSONObj.getBoolean(BOOK_ACTIVE));
								}
								if(bookJSONObj.has(TEST_MODE))
								{								
									bookVO.setTestMode(bookJSONObj.getString(TEST_MODE));
								}
								if(bookJSONObj.has(REFLOW))
								{								
									bookVO.setReflow(bookJSONObj.getString(REFLOW));
								}
								if(bookJSONObj.has(PUBLISHER_LOGO))
								{								
									bookVO.setPublisherLogo(bookJSONObj.getString(PUBLISHER_LOGO));
								}
								if(bookJSONObj.has(KEYWORDS))
								{								
									bookVO.setKeywords(bookJSONObj.getString(KEYWORDS));
								}
								if(bookJSONObj.has(ASSIGNED_ON))
								{								
									bookVO.setAssignedOn(bookJSONObj.getString(ASSIGNED_ON));
								}
								
								//by default book state will be not started
								bookVO.setCurrentState(BookState.NOT_STARTED);
								//by default isRecentlyViewed should be false
								bookVO.setIsRecentlyViewed(false);
								bookVO.setIsFromElasticSearch(false);

								// A book without a category name gets no mapping. The
								// category-to-book mapping is written here, during parsing,
								// before the fetch callback inserts the books themselves.
								if(bookVO.getCategoryName() != null)
								{
								long defaultCategoryId = 	DBController.getInstance(getContext()).getManager().getDefaultCategoryID(bookVO.getCategoryName().trim(), UserController.getInstance(getContext()).getUserVO().getUserID(), UserController.getInstance(getContext()).getUserVO().getClientUserType());
								DBController.getInstance(getContext()).getManager().insertCategoryBookMapping(defaultCategoryId, bookVO.getBookID());
								}
									
								// The book is added only after every field has been read, so an
								// element that fails midway is never added to the list.
								bookList.add(bookVO);
                             }        
					}
					
				}
			}
			
		}
		catch(JSONException jsonException)
		{
			 // Books parsed before the failure are kept and returned. The failing element and
			 // every element after it are lost.
			 jsonException.printStackTrace();
		}
		
		// An empty list is returned when "category" is missing or empty, or when it has no
		// "bookList".
		return bookList;
	}
}
