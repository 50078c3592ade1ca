package com.rentalio.kitaboocloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.AlphanumComparator;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.SafeAsyncTask;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfFragmentController;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.download.DownloadReceiver;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.service.response.FetchBooksForCollectionResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookCollectionMobilePreviewActivity extends AppCompatActivity implements DownloadPreviewListener,
		DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener,
		IServiceResponseListener, DownloadCompleteListener, View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemClickListener, OnDialogOkActionListner, TextView.OnEditorActionListener,
		View.OnFocusChangeListener, DrawableClickListener, AbsHListView.OnScrollListener,
		DownloadReceiver.DownloadStateListenerForBooksWithSameEBookId {
	private static ArrayList<IBook> mCollectionArray = new ArrayList<>();
	private Context mContext;
	private IBook mCurrBookSelected;
	private RelativeLayout rlLoaderView, mDownloadBookcontainer;
	HListView mInnerBookCollectionList;
	private InnerBookCollectionAdapter mInnerBookCollectionAdapter;
	private FetchBooksForCollectionResponse responseBookVo;
	private String pagetrackdata;

	/**
	 * Builds one UserBookVO per entry of category.bookList. A JSONException anywhere stops parsing
	 * and returns only the books built so far, so one bad entry drops it and every later entry.
	 */
	private ArrayList<IBook> getBookListVoBooksForCollectionRequest(JSONObject jsonObject) {
		ArrayList<IBook> bookList = new ArrayList<>();
		try {
			if (jsonObject.has("category")) {
				String categoryJSON = jsonObject.getString("category");
				if (categoryJSON != null && !categoryJSON.isEmpty()) {
					JSONObject categyoryObj = new JSONObject(categoryJSON);
					if (categyoryObj.has("numberOfBooks") && responseBookVo != null) {
						String bookCountJSON = categyoryObj.getString("numberOfBooks");
						if (bookCountJSON != null && !bookCountJSON.isEmpty()) {
							responseBookVo.setCollectionCountIfGroupColl(Long.parseLong(bookCountJSON));
						}
					}
					if (categyoryObj.has("bookList")) {
						String strResultBookList = categyoryObj.getString("bookList");
						JSONArray jsonArrayBookList = new JSONArray(strResultBookList);
						for (int i = 0; i < jsonArrayBookList.length(); i++) {

							UserBookVO userBookVO = new UserBookVO();
							// The timestamp comes from the top-level response, not the book entry,
							// so every book in this response gets the same value.
							if (jsonObject.has("timestamp")) {
								userBookVO.setBookTimestamp(jsonObject.getString("timestamp"));
							}
							JSONObject obj = jsonArrayBookList.getJSONObject(i);
							// The entry-level encryption flag is set first and is overwritten by
							// the book-level "encryption" further down when that key exists.
							if (obj.has("encryption")) {
								userBookVO.setBookEncrypt(obj.getBoolean("encryption"));
							}
							JSONObject jsonArrayBookListObj = jsonArrayBookList.getJSONObject(i).getJSONObject("book");
							if (jsonArrayBookListObj.has("id")) {
								userBookVO.setId(jsonArrayBookListObj.getLong("id"));
							}
							if (jsonArrayBookListObj.has("isbn")) {
								userBookVO.setBookISBN(jsonArrayBookListObj.getString("isbn"));
							}
							if (jsonArrayBookListObj.has("favourite")) {
								userBookVO.setFavourite(jsonArrayBookListObj.getString("favourite"));
							}
							if (jsonArrayBookListObj.has("expiryDate")) {
								userBookVO.setExpiryDate(jsonArrayBookListObj.getString("expiryDate"));
								Log.e("collectnExpirymobile", " value" + userBookVO.getExpiryDate());
							}
							if (jsonArrayBookListObj.has("ebookID")) {
								userBookVO.setEbookID(jsonArrayBookListObj.getLong("ebookID"));
							}
							if (jsonArrayBookListObj.has("title")) {
								userBookVO.setBookTitle(jsonArrayBookListObj.getString("title"));
							}
							if (jsonArrayBookListObj.has("thumbURL")) {
								userBookVO.setThumbURI(jsonArrayBookListObj.getString("thumbURL"));
							}
							if (jsonArrayBookListObj.has("pages")) {
								userBookVO.setBookPages(jsonArrayBookListObj.getInt("pages"));
							}
							if (jsonArrayBookListObj.has("author")) {
								userBookVO.setAuthorName(jsonArrayBookListObj.getString("author"));
							}

							if (jsonArrayBookListObj.has("epubEncryptionType")) {
								userBookVO.setEpubEncryptionType(jsonArrayBookListObj.getString("epubEncryptionType"));
							}
							if (jsonArrayBookListObj.has("formats")) {
								JSONArray jsonArray = jsonArrayBookListObj.getJSONArray("formats");
								// Only the first format is read. An empty formats array throws
								// here and ends parsing. A name of the literal text "null" leaves
								// the book type unset rather than DEFAULT, and a name that is not
								// an EBookType constant throws IllegalArgumentException, which the
								// JSONException catch does not handle.
								JSONObject jsonObject1 = jsonArray.getJSONObject(0);
								if (jsonObject1.has("name")) {
									if (!jsonObject1.getString("name").equals("null")) {
										userBookVO.setBookType(EBookType.valueOf(jsonObject1.getString("name")));
									}
								} else {
									userBookVO.setBookType(EBookType.DEFAULT);
								}
							} else {
								userBookVO.setBookType(EBookType.DEFAULT);
							}
							if (jsonArrayBookListObj.has("description")) {
								userBookVO.setDescription(jsonArrayBookListObj.getString("description"));
							}
							if (jsonArrayBookListObj.has("category")) {
								userBookVO.setCategoryName(jsonArrayBookListObj.getString("category"));
							}
							if (jsonArrayBookListObj.has("version")) {
								userBookVO.setUpdatedBookVersion(jsonArrayBookListObj.getString("version"));
								userBookVO.setPreviousBookVersion(jsonArrayBookListObj.getString("version"));
							}
							if (jsonArrayBookListObj.has("type")) {
								int bookPrepackedType = jsonArrayBookListObj.getInt("type");
								if (bookPrepackedType == 1) {
									userBookVO.setPrepackedBook(false);
								} else if (bookPrepackedType == 2) {
									userBookVO.setPrepackedBook(true);
								}
							}
							if (jsonArrayBookListObj.has("classList")) {
								JSONArray classListArray = jsonArrayBookListObj.getJSONArray("classList");
								userBookVO.setClassJsonList(classListArray.toString());
								ArrayList<IClass> classList = new ArrayList<>();
								for (int j = 0; j < classListArray.length(); j++) {
									UserClassVO userClassVo = new UserClassVO();
									if (classListArray.getJSONObject(j).has("classID")) {
										userClassVo.setID(classListArray.getJSONObject(j).getString("classID"));
									}
									if (classListArray.getJSONObject(j).has("roleID")) {
										userClassVo.setRoleID(classListArray.getJSONObject(j).getString("roleID"));
									}
									if (classListArray.getJSONObject(j).has("roleName")) {
										userClassVo.setRoleName(classListArray.getJSONObject(j).getString("roleName"));
									}
									if (classListArray.getJSONObject(j).has("suspendData")) {
										userClassVo.setSuspendData(classListArray.getJSONObject(j).getString("suspendData"));
									}
									classList.add(userClassVo);
								}
								if (classList.size() > 0) {
									userBookVO.setClassList(classList);
								}
							}
							if (jsonArrayBookListObj.has("assetType")) {
								userBookVO.setBookAssetType(jsonArrayBookListObj.getString("assetType"));
							}
							if (jsonArrayBookListObj.has("collectionType")) {
								userBookVO.setBookCollectionType(jsonArrayBookListObj.getString("collectionType"));
							}

							// With no collectionID the book's own ID is used, narrowed to int, so
							// a book ID above Integer.MAX_VALUE wraps to a different number.
							if (jsonArrayBookListObj.has("collectionID")) {
								userBookVO.setBookCollectionID(jsonArrayBookListObj.getInt("collectionID"));
							} else {
								// This reads getBookID() after setId() above. If "id" was absent,
								// it gets whatever the VO holds by default.
								userBookVO.setBookCollectionID((int) userBookVO.getBookID());
							}
							if (jsonArrayBookListObj.has("collectionTitle")) {
								userBookVO.setBookCollectionTitle(jsonArrayBookListObj.getString("collectionTitle"));
							}
							if (jsonArrayBookListObj.has("collectionThumbnail")) {
								userBookVO.setBookCollectionThumbnail(jsonArrayBookListObj.getString("collectionThumbnail"));
							}
							if (jsonArrayBookListObj.has("clientBookMetaData")) {
								JSONObject jsonObject1 = jsonArrayBookListObj.getJSONObject("clientBookMetaData");
								if (jsonObject1.has("max-highlight")) {
									userBookVO.setMaxHighlight(Integer.parseInt(jsonObject1.getString("max-highlight")));
								}
								if (jsonObject1.has("max-selectable-words")) {
									userBookVO.setMaxWords(Integer.parseInt(jsonObject1.getString("max-selectable-words")));
								}
								if (jsonObject1.has("mathkeyboard")) {
									userBookVO.setMathkeyboardEnable(jsonObject1.getString("mathkeyboard"));
								}
								if (jsonObject1.has("protractor")) {
									userBookVO.setProtractorEnable(jsonObject1.getString("protractor"));
								}
								if (jsonObject1.has("courseId")) {
									userBookVO.setCourseID(jsonObject1.getLong("courseId"));
								}
								if (jsonObject1.has("Enableprint")) {
									userBookVO.setPrintPageList(jsonObject1.getString("Enableprint"));
								}
								if (jsonObject1.has("Enableprint_reflow")) {
									userBookVO.setReflowPrintEnable(jsonObject1.getString("Enableprint_reflow"));
								}
								if (jsonObject1.has("PRINT_QUOTA")) {
									// PRINT_QUOTA is scaled by 100 and rounded, for example
									// "0.255" becomes 25.5 and is stored as 26. A non-numeric
									// string throws NumberFormatException, which is not caught
									// here.
									float value = Float.parseFloat(jsonObject1.getString("PRINT_QUOTA")) * 100;
									userBookVO.setPrintQuota(Math.round(value));
								}
								if (jsonObject1.has("TOTAL_PAGES_FOR_PRINT")) {
									userBookVO.setTotalPagesForPrint(Integer.parseInt(jsonObject1.getString("TOTAL_PAGES_FOR_PRINT")));
								}
								if (jsonObject1.has("book_cbm")) {
									userBookVO.setBookCbm(jsonObject1.getString("book_cbm"));
								}
								if (jsonObject1.has("sort_index")) {
									userBookVO.setSortIndex(jsonObject1.getString("sort_index"));
								}
							}
							// The description is replaced by the collection description only when
							// both client flags are true at once.
							if (getResources().getBoolean(R.bool.is_LionsClub_Client) && getResources().getBoolean(R.bool.is_Oup_client) &&
									jsonArrayBookListObj.has("collectionMetaData")) {
								JSONObject jsonObject1 = jsonArrayBookListObj.getJSONObject("collectionMetaData");
								if (jsonObject1.has("description")) {
									userBookVO.setDescription(jsonObject1.getString("description"));
								}
							}
							// classAssociation is read with getBoolean and no has() check, so an
							// entry without it throws and ends parsing of the remaining books.
							userBookVO.setClassAssociated(jsonArrayBookList.getJSONObject(i).getBoolean("classAssociation"));
							if (jsonArrayBookListObj.has("encryption")) {
								userBookVO.setBookEncrypt(jsonArrayBookListObj.getBoolean("encryption"));
							}
							// Books parsed here always start as not recently viewed, not from
							// search, and NOT_STARTED, whatever state the same book has elsewhere.
							userBookVO.setIsRecentlyViewed(false);
							userBookVO.setIsFromElasticSearch(false);
							userBookVO.setCurrentState(BookState.NOT_STARTED); //set default state

							// For this client flag, parsing also writes a category-to-book mapping
							// to the database, one write per book on the calling thread.
							if (getResources().getBoolean(R.bool.is_trial_guide)) {
								long mCategoryID = DBController.getInstance(mContext).getManager().getDefaultCategoryID(userBookVO.getCategoryName(), UserController.getInstance(mContext).getUserVO().getUserID(),
										UserController.getInstance(mContext).getUserVO().getClientUserType());
								DBController.getInstance(mContext).getManager().insertCategoryBookMapping(mCategoryID, userBookVO.getCategoryName(), userBookVO.getBookID());
							}

							bookList.add(userBookVO);
						}
					}
				}
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return bookList;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == 1002) {
			sendKitabooServiceRequest(data);
			if (getResources().getBoolean(R.bool.is_Oup_client)) {
				jumpToBookForBookId(data);
			}

			// Both extras must be present. The caller then gets result 1002 with
			// COLLECTION_REFRESH so it reloads the collection.
			if (data != null && data.hasExtra("bookID") && data.hasExtra("fromBookExpired")) {
				Log.e("BookId", data.getLongExtra("bookID", 0) + "");
				setResult(1002, new Intent().putExtra("COLLECTION_REFRESH", true));
				finish();
			}
			if (!TextUtils.isEmpty(GlobalDataManager.getInstance().getLmsCustomBookID())) {
				finish();
			}
		}
	}


	/**
	 * A book ID of 0 or a missing extra does nothing. Otherwise the loader is shown, the book
	 * opens after 700 ms, and the loader is hidden 700 ms after that if it is still visible.
	 */
	protected void jumpToBookForBookId(Intent data) {
		if (data != null) {
			if (data.hasExtra("bookIdForJumpToBook")) {
				long bookId = data.getLongExtra("bookIdForJumpToBook", 0);
				if (bookId != 0) {
					rlLoaderView.setVisibility(View.VISIBLE);
					// The database lookup can return null for an ID the user does not own.
					// selectBookForInfo then receives null.
					IBook jumpToBook = DBController.getInstance(mContext).getManager().getBooksByUserAndBookID(
							UserController.getInstance(mContext).getUserVO().getUserID(), bookId);

					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							selectBookForInfo(jumpToBook);
							openBook();
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									if (rlLoaderView != null) {
										if (rlLoaderView.getVisibility() == View.VISIBLE) {
											rlLoaderView.setVisibility(View.GONE);
										}
									}
								}
							}, 700);
						}
					}, 700);
				}
			}
		}
	}

	/**
	 * Nothing is sent when no book is selected. When the intent has no Trackingdata, the previous
	 * pagetrackdata is sent again.
	 */
	private void sendKitabooServiceRequest(Intent data) {
		IBook currentBook = UserController.getInstance(this).getSelectedBook();
		ServiceHandler kitabooServiceHandler = new ServiceHandler(this,
				UserController.getInstance(this).getUserVO().getClientID());
		if (currentBook != null) {
			if (data != null && data.hasExtra("Trackingdata")) {
				pagetrackdata = data.getStringExtra("Trackingdata");
			}
			kitabooServiceHandler.sendBackgroundServiceOnBookClose(currentBook.getBookID(), UserController.getInstance(this).getUserVO().getUserID(), currentBook.getUpdatedBookVersion(),pagetrackdata);
		}
	}

	/**
	 * Sorts the shared static list in place and returns that same list. Only one ordering applies,
	 * chosen by client flags in this order: sort index, display order or sortBooksBy, title, then
	 * alphanumeric title.
	 */
	private ArrayList<IBook> sortCollectionBooks() {

		// mContext is dereferenced here before the null checks below, so those later checks never
		// guard this first use.
		if (mCollectionArray.size() >= 1 && !this.mContext.getResources().getBoolean(R.bool.is_vivlia) && !this.mContext.getResources().getBoolean(R.bool.is_ARC)
				&& !this.mContext.getResources().getBoolean(R.bool.is_wet_client) && !this.mContext.getResources().getBoolean(R.bool.is_BH365_client)) {
			if (mContext != null && (mContext.getResources().getBoolean(R.bool.download_collection_withBookids)
					|| mContext.getResources().getBoolean(R.bool.is_Oup_client) || mContext.getResources().getBoolean(com.rentalio.database.R.bool.is_GreatBooks_Client))
					&& !mContext.getResources().getBoolean(com.rentalio.database.R.bool.is_Brainspring_client)) {
				com.rentalio.kitaboocloud.utils.Utils.sortBooksBySortIndex(mContext, mCollectionArray);
			} else if ((mContext != null && mContext.getResources().getBoolean(R.bool.is_sorting_enable) || mContext.getResources().getBoolean(R.bool.is_IFSTA_client))) {

				if (mContext.getResources().getBoolean(R.bool.is_Brainspring_client)) {
					com.rentalio.kitaboocloud.utils.Utils.sortBooksByDisplayOrder(mContext, mCollectionArray);
				} else {
					com.rentalio.kitaboocloud.utils.Utils.sortBooksBy(mContext, mCollectionArray);
				}
			} else if (mContext != null && mContext.getResources().getBoolean(R.bool.is_LionsClub_Client)) {
				com.rentalio.kitaboocloud.utils.Utils.sortBooksByTitle(mContext, mCollectionArray);
			} else if (mContext != null && !mContext.getResources().getBoolean(R.bool.is_sorting_enable)) {
				// The comparator casts to UserBookVO and uppercases titles. A book that is not a
				// UserBookVO, or has a null title, throws during the sort.
				Collections.sort(mCollectionArray, new AlphanumComparator() {
					@Override
					public int compare(Object obj1, Object obj2) {
						String v1 = ((UserBookVO) obj1).getBookTitle();
						String v2 = ((UserBookVO) obj2).getBookTitle();

						return super.compare(v1.toUpperCase(), v2.toUpperCase());
					}
				});
			}
		}
		return mCollectionArray;
	}

	/**
	 * For non-zero positions it scrolls two items past the target. Clearing the LMS custom book ID
	 * stops onActivityResult from finishing on the next return. After 2 s, a book that is not yet
	 * downloaded has its download started by clicking the download container.
	 */
	public void scrollBookToPosition(final UserBookVO bookVo, final int position) {
		if (position != 0) {
			mInnerBookCollectionList.smoothScrollToPosition(position + 2);
		}
		GlobalDataManager.getInstance().setLmsCustomBookID("");

		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				// This reads mCurrBookSelected when the delayed task runs, not bookVo, so it acts
				// on whichever book is selected 2 s later.
				if (!mCurrBookSelected.isBookDownloaded()) {
					mDownloadBookcontainer.callOnClick();
				}
			}
		}, 2000);
	}

	@Override
	public void onOKClick(View view) {

	}

	@Override
	public void onNegativeClick(Object bookIds) {

	}

	@Override
	public boolean onTouchEvent(MotionEvent motionevent) {
		return false;
	}

	class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * Ignored while the reader is open. Online video opens directly, and so does a downloaded
		 * book whose stored and server versions match. Any other book goes to the preview, which
		 * handles download or update.
		 */
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (!BaseActivity.isReaderOpen) {
				if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null &&
						mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
					openBook();
				} else {
					if (mCurrBookSelected.isBookDownloaded()) {
						if (mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())) {
							openBook();
						} else {
							openBookPreview();
						}
					} else {
						openBookPreview();
					}
				}
			}

			// Returning false leaves the tap unconsumed.
			return false;
		}

	}

	private class PerformPostDownloadTask extends SafeAsyncTask<UserBookVO, Void, UserBookVO> {

		@Override
		public int getPriority() {
			return Thread.MIN_PRIORITY;
		}

		@Override
		protected UserBookVO doInBackground(UserBookVO... params) {
			// The stored version moves to the server version only on success, so a failed download
			// keeps the versions different and the book keeps going to preview.
			if (params[0].getCurrentState() != BookState.DOWNLOAD_ERROR) {
				// Update book version after download complete
				params[0].setPreviousBookVersion(params[0].getUpdatedBookVersion());
			}
			return params[0];
		}

		@Override
		protected void onPostExecute(UserBookVO result) {
			super.onPostExecute(result);
			// Runs on the UI thread after the version update. It pushes the version to the shelf,
			// marks the book downloaded in the database for the current user, and refreshes the
			// list. The downloaded flag is set even when the state was DOWNLOAD_ERROR.
			BookShelfFragmentController.getInstance(BookCollectionMobilePreviewActivity.this).updateBookVersion(result);
			DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager().setBookDownloaded(result.getBookID(),
					UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID(), true);
			mInnerBookCollectionAdapter.notifyDataSetChanged();
		}

	}

}
