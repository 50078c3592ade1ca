package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Context;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.SafeAsyncTask;
import com.rentalio.kitaboocloud.bookshelf.BaseViewStubFragment;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryExpandableAdapter;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.listener.PopUpVisibilityListener;
import com.rentalio.kitaboocloud.views.DrawableClickListener;
import com.rentalio.services.listener.IServiceResponseListener;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookShelfTabFragment extends BaseViewStubFragment implements PopUpVisibilityListener,
        DrawableClickListener, View.OnClickListener, TextView.OnEditorActionListener, SwipeRefreshLayout.OnRefreshListener,
        IServiceResponseListener, AbsListView.OnScrollListener {

	/**
	 * This value is static, so it is shared by every instance of this fragment.
	 */
	private static int currentTabosition = 0;
	private ExpandableListView mExpandedList;
	private Context           mContext;
	private ImageView emptyImage;
	private TextView emptyText;
	private HashMap<String, Object> bookMap;
	private BookCollectionCategoryExpandableAdapter mCategoryExpandableAdapter;

	/**
	 * Builds one UserBookVO per entry of the "bookList" array. Each entry's "book" object supplies
	 * the fields, and absent keys leave defaults. A missing "bookList" yields an empty list.
	 */
	private ArrayList<IBook> getBookListVo(JSONObject response) {
		ArrayList<IBook> books = new ArrayList<>();
		try {
			if (response.has("bookList")) {
				String jsonResponse = response.getString("bookList");
				JSONArray jobj = new JSONArray(jsonResponse);
				for (int i = 0; i < jobj.length(); i++) {
					UserBookVO bookVO = new UserBookVO();
					// The response-level timestamp is copied onto every book in the list.
					if (response.has("timestamp")) {
						bookVO.setBookTimestamp(response.getString("timestamp"));
					}

					JSONObject bookEncryption = jobj.getJSONObject(i);
					if (bookEncryption.has("encryption")) {
						bookVO.setBookEncrypt(bookEncryption.getBoolean("encryption"));
					}

					JSONObject book = jobj.getJSONObject(i).getJSONObject("book");

					if (book.has("id"))
						bookVO.setId(book.getLong("id"));
					if (book.has("isbn"))
						bookVO.setBookISBN(book.getString("isbn"));
					if (book.has("title"))
						bookVO.setBookTitle(book.getString("title"));
					if (book.has("thumbURL"))
						bookVO.setThumbURI(book.getString("thumbURL"));
					if (book.has("pages"))
						bookVO.setBookPages(book.getInt("pages"));
					if (book.has("author"))
						bookVO.setAuthorName(book.getString("author"));
					if (book.has("archiveDate"))
						bookVO.setPublishedDate(book.getString("archiveDate"));
					if (book.has("epubEncryptionType")) {
						bookVO.setEpubEncryptionType(book.getString("epubEncryptionType"));
					}
					if (book.has("formats")) {
						// Only the first entry of "formats" decides the book type. An empty array
						// throws JSONException, which stops parsing the remaining books.
						JSONObject obj = book.getJSONArray("formats").getJSONObject(0);
						// a format name given as the string "null" leaves the book type unset
						if (obj.has("name")) {
							if (!obj.getString("name").equals("null"))
								bookVO.setBookType(EBookType.valueOf(obj.getString("name")));
						} else {
							bookVO.setBookType(EBookType.DEFAULT);
						}
					} else {
						bookVO.setBookType(EBookType.DEFAULT);
					}
					if (book.has("description"))
						bookVO.setDescription(book.getString("description"));
					if (book.has("category"))
						bookVO.setCategoryName(book.getString("category"));
					if (book.has("version")) {
						bookVO.setUpdatedBookVersion(book.getString("version"));
						// A freshly parsed book has matching updated and previous versions, so it
						// does not count as needing an update.
						bookVO.setPreviousBookVersion(book.getString("version"));
					}
					if (book.has("type")) {
						int type = book.getInt("type");
						// Only types 1 and 2 set the prepacked flag. Any other value leaves it at
						// the value object's default.
						if (type == 1) {
							bookVO.setPrepackedBook(false);
						} else if (type == 2) {
							bookVO.setPrepackedBook(true);
						}
					}
					if (book.has("classList")) {
						JSONArray classArray = book.getJSONArray("classList");
						bookVO.setClassJsonList(classArray.toString());
						ArrayList<IClass> classList = new ArrayList<>();
						for (int j = 0; j < classArray.length(); j++) {
							UserClassVO classVO = new UserClassVO();
							if (classArray.getJSONObject(j).has("classID")) {
								classVO.setID(classArray.getJSONObject(j).getString("classID"));
							}
							if (classArray.getJSONObject(j).has("roleID")) {
								classVO.setRoleID(classArray.getJSONObject(j).getString("roleID"));
							}
							if (classArray.getJSONObject(j).has("roleName")) {
								classVO.setRoleName(classArray.getJSONObject(j).getString("roleName"));
							}
							if (classArray.getJSONObject(j).has("suspendData")) {
								classVO.setSuspendData(classArray.getJSONObject(j).getString("suspendData"));
							}
							classList.add(classVO);
						}
						// An empty "classList" array still stores its JSON text but leaves the
						// parsed class list unset.
						if (classList.size() > 0) {
							bookVO.setClassList(classList);
						}
					}

					if (book.has("assetType")) {
						bookVO.setBookAssetType(book.getString("assetType"));
					}
					if (book.has("collectionType")) {
						bookVO.setBookCollectionType(book.getString("collectionType"));
					}
					if (book.has("collectionID")) {
						bookVO.setBookCollectionID(book.getInt("collectionID"));
					} else {
						// without a collection ID the book ID stands in for it
						bookVO.setBookCollectionID((int) bookVO.getBookID());
					}
					if (book.has("collectionTitle")) {
						bookVO.setBookCollectionTitle(book.getString("collectionTitle"));
					}
					if (book.has("collectionThumbnail")) {
						bookVO.setBookCollectionThumbnail(book.getString("collectionThumbnail"));
					}

					if (book.has("clientBookMetaData")) {
						JSONObject clientData = book.getJSONObject("clientBookMetaData");
						if (clientData.has("max-highlight")) {
							// Integer.parseInt throws NumberFormatException on non-numeric text,
							// and that exception escapes the JSONException catch.
							bookVO.setMaxHighlight(Integer.parseInt(clientData.getString("max-highlight")));
						}
						if (clientData.has("max-selectable-words")) {
							bookVO.setMaxWords(Integer.parseInt(clientData.getString("max-selectable-words")));

						}
						if (clientData.has("mathkeyboard")) {
							bookVO.setMathkeyboardEnable(clientData.getString("mathkeyboard"));
						}
						if (clientData.has("protractor")) {
							bookVO.setProtractorEnable(clientData.getString("protractor"));
						}
						if (clientData.has("publication_date")) {
							bookVO.setPublicationDate(clientData.getString("publication_date"));
						}
						if (clientData.has("courseId")) {
							bookVO.setCourseID(clientData.getLong("courseId"));
						}
						if (clientData.has("Enableprint")) {
							bookVO.setPrintPageList(clientData.getString("Enableprint"));
						}
						if (clientData.has("Enableprint_reflow")) {
							bookVO.setReflowPrintEnable(clientData.getString("Enableprint_reflow"));
						}
						if (clientData.has("PRINT_QUOTA")) {
							// PRINT_QUOTA arrives as a fraction and is stored as a rounded
							// percentage, e.g. "0.255" becomes 26. A non-numeric string throws
							// NumberFormatException, which the JSONException catch below does not
							// handle.
							bookVO.setPrintQuota(Math.round((Float.parseFloat(clientData
									.getString("PRINT_QUOTA")) * 100)));
						}
						if (clientData.has("TOTAL_PAGES_FOR_PRINT")) {
							bookVO.setTotalPagesForPrint(Integer.parseInt(clientData
									.getString("TOTAL_PAGES_FOR_PRINT")));
						}
						if (clientData.has("Copyright-Year")) {
							bookVO.setCopyRightYear(clientData.getString("Copyright-Year"));
						}
						if (clientData.has("Series-Title")) {
							bookVO.setSeriesTitle(clientData.getString("Series-Title"));
						}
						if (clientData.has("Lexile-Measure")) {
							bookVO.setLexileMeasure(clientData.getString("Lexile-Measure"));
						}
						if (clientData.has("Interest-Level")) {
							bookVO.setInterestLevel(clientData.getString("Interest-Level"));
						}
						if (clientData.has("Publisher")) {
							bookVO.setPublisherName(clientData.getString("Publisher"));
						}
						if (clientData.has("Pages")) {
							bookVO.setMetaDataPages(clientData.getString("Pages"));
						}
						// The metadata "pages" value overrides the one read from the book object
						// earlier.
						if (clientData.has("pages")) {
							bookVO.setBookPages(clientData.getInt("pages"));
						}
						if (clientData.has("subject")) {
							bookVO.setBookSubject(clientData.getString("subject"));
						}
						if (clientData.has("direction")) {
							bookVO.setDirection(clientData.getString("direction"));
						}
						if (clientData.has("locale")) {
							bookVO.setLanguage(clientData.getString("locale"));
						}
						// "Language" is read after "locale", so it wins when both are present.
						if (clientData.has("Language")) {
							bookVO.setLanguage(clientData.getString("Language"));
						}
						if (clientData.has("PublicationYear")) {
							bookVO.setPublisherYear(clientData.getString("PublicationYear"));
						}
						if (clientData.has("AR-Level")) {
							bookVO.setARLevel(clientData.getString("AR-Level"));
						}
						if (clientData.has("book_cbm")) {
							bookVO.setBookCbm(clientData.getString("book_cbm"));
						}
						if (clientData.has("sort_index")) {
							bookVO.setSortIndex(clientData.getString("sort_index"));
						}
					}

                    /*
                     * read description from collectionMetaData object instead
                     * of reading it from root level
                     */
					if (getContext().getResources().getBoolean(R.bool.is_Oup_client)) {
						if (book.has("collectionMetaData")) {
							JSONObject colletionMetaData = book.getJSONObject("collectionMetaData");
							if (colletionMetaData.has("description")) {
								bookVO.setDescription(colletionMetaData.getString("description"));
							}

						}
					}

					if (getResources().getBoolean(R.bool.is_LionsClub_Client)) {
						if (book.has("collectionMetaData")) {
							JSONObject colletionMetaData = book.getJSONObject("collectionMetaData");
							if (colletionMetaData.has("collectionOrder")) {
								bookVO.setCollectionOrder(colletionMetaData.getString("collectionOrder"));
							}

						}
					}

					// Unlike the other fields, "classAssociation" is read without a has() check.
					// If it is missing, a JSONException ends the whole loop, and only the books
					// parsed before this one are returned.
					bookVO.setClassAssociated(jobj.getJSONObject(i).getBoolean("classAssociation"));
					// A book-level "encryption" flag overrides the one read from the enclosing
					// list entry above.
					if (book.has("encryption")) {
						bookVO.setBookEncrypt(book.getBoolean("encryption"));
					}

					if (book.has("bookCode")) {
						bookVO.setBookCode(Long.parseLong(book.getString("bookCode")));
					}
					if (book.has("ebookID")) {
						bookVO.setEbookID(Long.parseLong(book.getString("ebookID")));
					}
					if (book.has("hasPreview")) {
						bookVO.setHasPreview(book.getBoolean("hasPreview"));
					}
					if (book.has("hasPrint")) {
						bookVO.setHasPrint(book.getBoolean("hasPrint"));
					}
					if (book.has("favourite")) {
						bookVO.setFavourite(book.getString("favourite"));
					}
					if (book.has("expiryDate")) {
						bookVO.setExpiryDate(book.getString("expiryDate"));
					}
					if (book.has("bookActive")) {
						bookVO.setBookActive(book.getBoolean("bookActive"));
					}
					if (book.has("testMode")) {
						bookVO.setTestMode(book.getString("testMode"));
					}
					if (book.has("reflow")) {
						bookVO.setReflow(book.getString("reflow"));
					}
					if (book.has("publisherLogo")) {
						bookVO.setPublisherLogo(book.getString("publisherLogo"));
					}
					if (book.has("keywords")) {
						bookVO.setKeywords(book.getString("keywords"));
					}
					if (book.has("assignedOn")) {
						bookVO.setAssignedOn(book.getString("assignedOn"));
					}
					// Every parsed book starts in these fixed states. Favourite is forced to "1",
					// which discards any "favourite" value read above.
					bookVO.setCurrentState(BookState.NOT_STARTED);
					bookVO.setIsRecentlyViewed(false);
					bookVO.setIsFromElasticSearch(false);
					bookVO.setFavourite("1");
					books.add(bookVO);
				}
			}
		} catch (JSONException e) {
			// A JSONException aborts parsing and returns whatever books were collected so far,
			// never null.
			e.printStackTrace();
		}
		return books;
	}

	private void addAndCheckRecentView(ArrayList<IBook> books){
	}

	private void chechBookforDataAfterForEpub() {
		// The map is created lazily and never cleared here, so entries from earlier calls persist.
		if (bookMap == null) {
			bookMap = new HashMap<>();
		}

		ArrayList<IBook> report = DBController.getInstance(mContext).getManager().getAllDownloadedBooksByUserID(
				UserController.getInstance(mContext).getUserVO().getUserID());

		if (report != null && report.size() > 0) {
			for (IBook bookVO : report) {
				// The map is keyed by category name, so of two downloaded books in one category
				// only the last one survives.
				bookMap.put(bookVO.getCategoryName(), bookVO);
			}
		}
	}

	private void setVisiblity(boolean isEmpty) {
		// Visibility is changed only for this client; for others the call does nothing.
		if (getResources().getBoolean(R.bool.is_BH365_client)) {
			if (isEmpty) {
				mExpandedList.setVisibility(View.GONE);
				emptyImage.setVisibility(View.VISIBLE);
				emptyText.setVisibility(View.VISIBLE);

				// Tab position 1 shows the download empty state; every other position shows the
				// favourites one.
				if (currentTabosition == 1) {
					emptyImage.setImageResource(R.drawable.ic_download_illustration);
					emptyText.setText(mContext.getResources().getText(R.string.empty_download));
				} else {
					emptyText.setText(mContext.getResources().getText(R.string.empty_favorite));
					emptyImage.setImageResource(R.drawable.ic_favourite_empty);
				}
			} else {
				emptyImage.setVisibility(View.GONE);
				emptyText.setVisibility(View.GONE);
				mExpandedList.setVisibility(View.VISIBLE);
			}
		}
	}

	private void onShelfUpdatedDelegate() {

	}

	public void deleteExpiredBookAndRefresh(IBook ibook) {

	}

	protected void showAccessCodeDialog() {

	}

	protected void showSignoutPopup(View list) {

	}

	public void downloadIntrrupted(IDownloadable bookList) {

	}

	@Override
	public void onClick(DrawablePosition target) {

	}

	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
		return false;
	}

	protected void updateShelf() {

	}

	public void updatebookShelf(boolean isFromBackground) {

	}

	/**
	 * Async Task to set the data.
	 */
	private class RefreshAdapter extends AsyncTask<ArrayList<UserCategoryVO>, Void, Void> {

		ArrayList<UserCategoryVO> booksCollPerUserId = null;

		public RefreshAdapter(ArrayList<UserCategoryVO> booksCollPerUserId) {
			this.booksCollPerUserId = booksCollPerUserId;
		}

		@Override
		protected Void doInBackground(ArrayList<UserCategoryVO>... arg0) {
			// This uses the list passed to execute, not the one given to the constructor.
			mCategoryExpandableAdapter.setData((arg0[0]), mContext);
			mCategoryExpandableAdapter.notifyDataSetChanged();
			return null;
		}

	}

	private class PerformPostDownloadTask extends SafeAsyncTask<UserBookVO, Void, UserBookVO> {

		@Override
		public int getPriority() {
			return 1;
		}

		@Override
		protected UserBookVO doInBackground(UserBookVO... bookList) {
			// The previous version advances only when the download did not fail, so a failed book
			// keeps its older version and still appears outdated.
			if (bookList[0].getCurrentState() != BookState.DOWNLOAD_ERROR) {
				bookList[0].setPreviousBookVersion(bookList[0].getUpdatedBookVersion());
			}
			return bookList[0];
		}

		@Override
		protected void onPostExecute(UserBookVO book) {
			super.onPostExecute(book);
			// The controller, the downloaded flag and the stored previous version are all updated
			// from the version settled in the background step.
			BookShelfFragmentController.getInstance(getActivity()).updateBookVersion(book);
			DBController.getInstance(mContext).getManager().setBookDownloaded(book.getBookID(),
					UserController.getInstance(mContext).getUserVO().getUserID(), true);
			DBController.getInstance(mContext).getManager().setBookPreviousVersion(book,
					UserController.getInstance(mContext).getUserVO().getUserID());
			if (mCategoryExpandableAdapter != null) {
				// The stored "innerViewClicked" preference decides whether only the child list or
				// the whole adapter is refreshed.
				if (Utils.getSharedPreferenceBooleanValue(mContext, "innerViewClicked", false)) {
					mCategoryExpandableAdapter.notifyChildListAdapter();
				} else {
					mCategoryExpandableAdapter.notifyDataSetChanged();
				}
			}
		}

	}
}
