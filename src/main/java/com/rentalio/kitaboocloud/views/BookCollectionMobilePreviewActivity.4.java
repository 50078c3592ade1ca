package com.rentalio.kitaboocloud.views;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GestureDetectorCompat;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.DownloadReceiver;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;
import java.util.ArrayList;
import java.util.LinkedHashSet;

public class BookCollectionMobilePreviewActivity extends AppCompatActivity
		implements DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener,
		IServiceResponseListener,DownloadCompleteListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
		OnDialogOkActionListner, TextView.OnEditorActionListener, View.OnFocusChangeListener, DrawableClickListener,
		AbsHListView.OnScrollListener, DownloadReceiver.DownloadStateListenerForBooksWithSameEBookId  {

	private TextView mTextCollectioHeader,mSeriesTitle,mPublisherName,mCopyRightYear,mTextPages,mTextDescriptionHeader,mCategoryName,
			txtcollectionBookTitle, mAnalyticsIcon;
	private GestureDetectorCompat mTapGestureDetector;
	private boolean searchItemCliecked = false;
	HListView mInnerBookCollectionList;
	private FrameLayout mMobileCollectionTopcontainer;
	private Button mClose, mBack, btnColletionClose, mTextDeleteAllText, mTextDownLoadAllText, mSearchButton;
	LinearLayout layoutcollectionHeader, layoutcollectionInnerListView;
	private View mDivider;
	private RelativeLayout mDownloadBookcontainer ,mAnalyticsContainer;
	private InnerBookCollectionAdapter mInnerBookCollectionAdapter;
	private Context mContext;
	private IBook mCollBookSelected;
	String strSelectedBookPosition;
	private static ArrayList<IBook> mAllBook;
	private TextView mTxtAuthorName, mTxtBookTitle,
			mTxtBookDescription,
			mTxtSize,mBookType,mTextISBN,mLanguage,mTextInterestLevel,
			mTextLexileMeasure,mTextArLevel,mTvProgress,
			mMoreOption, mdownloadAll, mdeleteAll, mBackToshelf, mBackToBookShelf, mDownloadprogressbaritem,mBtnBookStatus,mBtnBookAnalytics;
	private BookshelfEditSerach mSearchBox;
	private Typeface typeFace,customTypeFace;
	/**
	 * This list is static, so it is shared by every instance of this activity and outlives any
	 * single one.
	 */
	private static ArrayList<IBook>  mCollectionArray = new ArrayList<IBook>();
	private IBook book;
	RelativeLayout mBtnContainer;
	private LinearLayout mInnerShadowContainer;
	ArrayList<IBook> downloadedCollectionList;

	/**
	 * Called after a book's download is removed. It resets the matching copy inside the selected
	 * collection to the not-downloaded state, then rebuilds the downloaded list. It does nothing
	 * when no collection is selected or the collection is empty.
	 */
	private void filterDeletedDownlodedBooks(UserBookVO book) {
		if (mCollBookSelected != null && mCollBookSelected.getBookCollections().size()>0) {
			if (getResources().getBoolean(R.bool.is_AAO)) {
				com.rentalio.kitaboocloud.utils.Utils.sortBooksBy(mContext,mCollBookSelected.getBookCollections());
			} else if (mContext.getResources().getBoolean(R.bool.is_Padpilot_client)) {
				// This branch and the Brainspring branch sort the collections of the passed-in
				// book, while the other branches sort the selected collection. Which list ends up
				// ordered depends on the client flag.
				com.rentalio.kitaboocloud.utils.Utils.sortBooksByTitle(mContext,book.getBookCollections());
			} else if(getResources().getBoolean(R.bool.is_Oup_client) || getResources().getBoolean(R.bool.is_GreatBooks_Client) ){
				com.rentalio.kitaboocloud.utils.Utils.sortBooksBySortIndex(mContext,mCollBookSelected.getBookCollections());
			} else if(getResources().getBoolean(R.bool.is_Brainspring_client)){
				com.rentalio.kitaboocloud.utils.Utils.sortBooksByDisplayOrder(mContext,book.getBookCollections());
			}
			// mCollectionArray is static and now points to the selected collection's own list, so
			// the state changes below apply to the stored books themselves.
			mCollectionArray = mCollBookSelected.getBookCollections();
			for (IBook book2 : mCollectionArray) {
				// Book IDs are compared with ==. Every copy that carries this ID is reset, not
				// just the first one.
				if (book2.getBookID() == book.getBookID()) {
					((UserBookVO)book2).setBookDownloaded(false);
					((UserBookVO)book2).setisBookDownloading(false);
					((UserBookVO)book2).setCurrentState(BookState.NOT_STARTED);
				}
			}
			// The downloaded list has to be cleared before filterDownlodedBooks refills it, or
			// entries would repeat.
			downloadedCollectionList.clear();
			filterDownlodedBooks();
			mInnerBookCollectionAdapter.notifyDataSetChanged();
		}
	}

	private void setCustomTypeFace() {
		mTxtAuthorName.setTypeface(customTypeFace);
		mTxtBookDescription.setTypeface(customTypeFace);
		mTxtAuthorName.setTypeface(customTypeFace);
		mBtnBookStatus.setTypeface(customTypeFace);
		mTvProgress.setTypeface(customTypeFace);
		txtcollectionBookTitle.setTypeface(customTypeFace);
		mTextCollectioHeader.setTypeface(customTypeFace);
		mTxtBookTitle.setTypeface(customTypeFace);
		mSeriesTitle.setTypeface(customTypeFace);
		mPublisherName.setTypeface(customTypeFace);
		mCopyRightYear.setTypeface(customTypeFace);
		mTextISBN.setTypeface(customTypeFace);
		mLanguage.setTypeface(customTypeFace);
		mTextPages.setTypeface(customTypeFace);
		mTextInterestLevel.setTypeface(customTypeFace);
		mTextLexileMeasure.setTypeface(customTypeFace);
		mTextArLevel.setTypeface(customTypeFace);
		mTextDescriptionHeader.setTypeface(customTypeFace);
		mCategoryName.setTypeface(customTypeFace);
	}

	private void setUpIconFont() {
		String locale = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "");
		// Right-to-left locales use the Arabic icon font. These are Arabic, Hebrew, and the stored
		// locales "ur", "dr" and "fa".
		if (com.rentalio.kitaboo.constants.utils.Utils.isArabicLanguage(mContext) || (com.rentalio.kitaboo.constants.utils.Utils.isHebrewLanguage(mContext)) || locale.equalsIgnoreCase("ur")
				|| locale.equalsIgnoreCase("dr") || locale.equalsIgnoreCase("fa")) {
			typeFace = Typefaces.get(this,
					getResources().getString(R.string.arabic_kitaboo_bookshelf_font_file_name));
		} else {
			typeFace = Typefaces.get(this, getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
		}
		mSearchButton.setTypeface(typeFace);
		mSearchButton.setAllCaps(false);
		mSearchButton.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
		String clientSetting= com.rentalio.kitaboo.constants.utils.Utils.clientIDCheck(this);
		// The "porto" client colours the search icon with the user text colour. Every other client
		// uses the icon colour. Color.parseColor throws IllegalArgumentException on a malformed
		// colour string.
		if (clientSetting.equals("porto")) {
			mSearchButton.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfUsertxt()));
		}
		else {
			mSearchButton.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings()
					.getBookShelfIconsColor()));
		}
		mBackToshelf.setTypeface(typeFace);
		mBackToshelf.setAllCaps(false);
		mBackToshelf.setText(ShelfUIConstants.SHELF_SEARCH_BACK_ENABLE_TEXT);
		mBackToshelf.setText(ShelfUIConstants.SHELF_SEARCH_BACK_ENABLE_TEXT);
		mBackToshelf.setTextColor(
				Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
		mMoreOption.setTypeface(typeFace);
		mMoreOption.setAllCaps(false);
		mMoreOption.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
		mDownloadprogressbaritem.setTypeface(typeFace);
		mDownloadprogressbaritem.setAllCaps(false);
		mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
		if (getResources().getBoolean(R.bool.is_ACEP_client)) {
			mAnalyticsIcon.setTypeface(typeFace);
			mAnalyticsIcon.setAllCaps(false);
			mAnalyticsIcon.setText(ShelfUIConstants.ACEP_VIEW_BOOK_ICON);
		} else {
			mAnalyticsIcon.setTypeface(typeFace);
			mAnalyticsIcon.setAllCaps(false);
			mAnalyticsIcon.setText(ShelfUIConstants.SHELF_BOOK_ANALYTICS_IC_TEXT);
		}
	}

	private void setupActionBar(){
		final Toolbar toolbar = findViewById(R.id.my_awesome_toolbar);
		setSupportActionBar(toolbar);
		// The default title and home button are turned off so that the custom view added below
		// fills the whole bar.
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setElevation(5);
		getSupportActionBar().setHomeButtonEnabled(false);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.topbar_bg_color)));
		View actionBarView = getLayoutInflater().inflate(R.layout.actionbar, null);
		toolbar.addView(actionBarView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
		((Toolbar) actionBarView.getParent()).setContentInsetsAbsolute(0, 0);

		com.rentalio.kitaboo.constants.utils.Utils.setCustomRTLDirection(this, (LinearLayout)actionBarView.findViewById(R.id.topContainer));

		mBackToBookShelf = (TextView)actionBarView.findViewById(R.id.arrow_back);
		// This local typeFace hides the field. The back arrow always uses the standard icon font,
		// even in right-to-left locales.
		Typeface typeFace = Typefaces.get(this, getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
		mBackToBookShelf.setTypeface(typeFace);
		mBackToBookShelf.setAllCaps(false);
		mBackToBookShelf.setText(ShelfUIConstants.SHELF_LOGIN_BACK_IC_TEXT);
		mBackToBookShelf.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));
		mBackToBookShelf.setBackgroundColor(Color.TRANSPARENT);
		mBackToBookShelf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void setListner() {
		mTapGestureDetector = new GestureDetectorCompat(BookCollectionMobilePreviewActivity.this, new TapGestureListener());
		mDownloadBookcontainer.setOnClickListener(this);
		mAnalyticsContainer.setOnClickListener(this);
		mClose.setOnClickListener(this);
		btnColletionClose.setOnClickListener(this);
		mMoreOption.setOnClickListener(this);
		mBackToshelf.setOnClickListener(this);
		mdownloadAll.setOnClickListener(this);
		mdeleteAll.setOnClickListener(this);
		// Delete-all starts out not clickable, even though it has a listener.
		mdeleteAll.setClickable(false);
		mSearchBox.setOnEditorActionListener(this);
		mSearchBox.setOnFocusChangeListener(this);
		mSearchBox.setOnClickListener(this);
		mSearchBox.setDrawableClickListener(this);
		mSearchButton.setOnClickListener(this);
		mSearchBox.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// When the user empties the query, the search is reset, but only while the box can
				// take focus.
				if (s.length() == 0) {
					if (mSearchBox.isFocusable()){
						clearSearchBox();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Applies the icon font and the theme colours. Every theme value must be a colour string that
	 * Color.parseColor accepts, otherwise setup throws.
	 */
	private void  setThemeColor() {
		Context context = mContext;
		Typeface typeFace = Typefaces.get(context,
				context.getResources().getString(R.string.kitaboo_bookshelf_font_file_name));

		mClose.setAllCaps(false);
		btnColletionClose.setAllCaps(false);
		btnColletionClose.setTypeface(typeFace);
		mClose.setTypeface(typeFace);
		mBack.setAllCaps(false);
		mBack.setTypeface(typeFace);

		// MoneyVehicle gets a fixed tab text colour instead of a colour from the theme.
		if(getResources().getBoolean(R.bool.is_MoneyVehicleClient)){
			//TextColor for moneyvehicle delete/download all tab
			mTextDeleteAllText.setTextColor(Color.parseColor("#D3BB8F"));
			mTextDownLoadAllText.setTextColor(Color.parseColor("#D3BB8F"));
		}
		mTxtBookTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getTitleTextColor()));
		mBookType.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getTypeTextColor()));
		mTxtAuthorName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
		mTxtSize.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
		mTextISBN.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
		mLanguage.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
		mCategoryName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
		mTxtBookDescription.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getDescriptionTextColor()));
		mMobileCollectionTopcontainer.setBackgroundColor(
				Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getBackground()));
		mInnerShadowContainer.setBackgroundColor(
				Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getBackground()));
		layoutcollectionHeader.setBackgroundColor(
				Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getBackground()));
		layoutcollectionInnerListView.setBackgroundColor(
				Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getBackground()));
		txtcollectionBookTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getTitleTextColor()));
		mBtnContainer.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getBackground()));
		mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
		mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
		mTextCollectioHeader.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getItemsTextColor()));
		mTvProgress.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));
		mBackToshelf.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
		mBtnBookStatus.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
		mBtnBookAnalytics.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
		mDivider.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getBackground()));
		mAnalyticsIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
		mDownloadprogressbaritem.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
	}
	/**
	 * Filters mCollectionArray by the query. On a hit, the found books become the shown list and
	 * the first one is selected.
	 */
	private void searchForBooks(String search) {
		// A query that is empty or only whitespace does nothing. The list, the header and the
		// search box all stay as they were.
		if (search.trim().length() != 0) {
			ArrayList<IBook> tempSearchedArray = new ArrayList<IBook>();
			boolean isSearchBookFound = false;

			if (strSelectedBookPosition != null && !strSelectedBookPosition.isEmpty()) {
				// A stored position of "1" means the list holds only downloaded books, so it is
				// rebuilt before the search. A value that is not a number makes parseInt throw
				// NumberFormatException here.
				if (strSelectedBookPosition != null && (Integer.parseInt(strSelectedBookPosition) == 1)) {
					downloadedCollectionList.clear();
					filterDownlodedBooks();
				}
			}

			// Matching ignores case and surrounding spaces. A book matches when the query appears
			// in its title, ISBN, description or author name. For example, "  cat " matches the
			// title "The Catalogue". A null field never matches.
			for (IBook book : mCollectionArray) {
				boolean bIsBookTitleTrue = false;
				if (book.getBookTitle() != null && book.getBookTitle().trim().toUpperCase()
						.contains(search.trim().toUpperCase())) {
					bIsBookTitleTrue = true;
				}

				// bIsBookISBNTrue is the check for the search text in the ISBN.
				boolean bIsBookISBNTrue = false;
				if (book.getBookISBN() != null && book.getBookISBN().toUpperCase().trim()
						.contains(search.trim().toUpperCase())) {
					bIsBookISBNTrue = true;
				}

				// bIsBookDescriptionTrue is the check for the search text in the description.
				boolean bIsBookDescriptionTrue = false;
				if (book.getDescription() != null && book.getDescription().trim().toUpperCase()
						.contains(search.trim().toUpperCase())) {
					bIsBookDescriptionTrue = true;
				}

				// bIsAuthorName is the check for the search text in the author name.
				boolean bIsAuthorName = false;
				if (book.getAuthorName() != null && book.getAuthorName().trim().toUpperCase()
						.contains(search.trim().toUpperCase())) {
					bIsAuthorName = true;
				}

				if (bIsBookTitleTrue || bIsBookISBNTrue || bIsBookDescriptionTrue || bIsAuthorName) {
					tempSearchedArray.add(book);
					isSearchBookFound = true;
					// Hides the keyboard once for every matching book. One call would be enough,
					// but repeating it has no further effect.
					com.rentalio.kitaboo.constants.utils.Utils.hideKeyboard(this);
				}
			}

			// When nothing matches, the search box is cleared and hidden, and the search icon goes
			// back to its idle look. The no-results alert below then shows.
			if (!isSearchBookFound) {
				mSearchBox.setText("");
				mSearchBox.setVisibility(View.GONE);
				com.rentalio.kitaboo.constants.utils.Utils.hideKeyboard(this);
				mSearchButton.setBackgroundDrawable(null);
				mSearchButton.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
				mSearchButton.setBackgroundColor(Color.TRANSPARENT);
				mSearchButton.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings()
						.getBookShelfIconsColor()));

			}

			// A single alert is shown when there are no hits. The list itself is left unchanged.
			if (tempSearchedArray.isEmpty()) {
				DialogUtils.showOKAlert(mSearchBox, 1, this,
						getResources().getString(R.string.alert_bookshelf_no_search_found_title),
						getResources().getString(R.string.alert_bookshelf_no_search_found_message_bookshelf),
						new OnDialogOkActionListner() {

							@Override
							public void onOKClick(View view) {
								// Not required
							}
						});
			} else {
				if (mCollectionArray != null && mCollectionArray.size() > 0) {
					// Saves the full list before it is replaced by the search hits, but only when
					// it is non-empty. Because mAllBook is static, the saved list is shared by
					// every instance of this activity.
					mAllBook = mCollectionArray;

				}
				mCollectionArray = tempSearchedArray;
				// Collapses repeated entries while keeping their first-seen order, so the header
				// count below reflects distinct books. The adapter, however, is given
				// tempSearchedArray, which keeps any repeats.
				mCollectionArray =new ArrayList<>(new LinkedHashSet<>(mCollectionArray));
				mInnerBookCollectionAdapter.setData(tempSearchedArray);
				mInnerBookCollectionAdapter.notifyDataSetChanged();
				// Scrolls to the start before the first hit is selected, so the selected item is
				// in view.
				mInnerBookCollectionList.setSelection(0);
				selectCollectionInnerBookFirstTime();
				// The header shows the number of distinct hits. For example, three hits with one
				// repeat shows ": 2".
				mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel_mobile)+ " : " + mCollectionArray.size());
				// Marks that a filtered list is showing, so other handlers can tell the search
				// view apart from the full list.
				searchItemCliecked = true;
			}
		}
	}

}
