/*
 * Shows one category of books as a row inside an expandable bookshelf list. The constructor
 * inflates the layout and binds a BookCollectionBookAdapter to either a horizontal list or a grid,
 * chosen by tab position and client flag. setData then fills the header with the category name and
 * book count, and on first launch scrolls to the book named by customBookID. Book taps go through
 * initiatePreviewOpen, getBookById or downloadbookposition. These update the expandable adapter
 * (held by soft reference) and the ExpandableListView to expand this group, and use the static
 * lastBookIDClicked, shared by every instance, to tell a new selection from a repeat tap.
 * Scrolling the horizontal list to its end asks the tab fragment to load more books, and the
 * search box shares the static mSearchText.
 */
package com.rentalio.kitaboocloud.bookshelf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.common.AccessibilityController;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.BookCollectionBookView;
import com.rentalio.kitaboocloud.views.BookshelfEditSerach;
import com.rentalio.kitaboocloud.views.DrawableClickListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Acts as its own listener for the View all and search clicks, the clear drawable, the search box
 * editor action and horizontal scrolling; stateUpdated and onScrollStateChanged have empty bodies.
 */
public class BookCollectionCategoryGroupView extends FrameLayout implements DownloadListener, View.OnClickListener, DrawableClickListener, TextView.OnEditorActionListener, AbsHListView.OnScrollListener {
	
	/**
	 * Listener for actions on a category group.
	 */
	
	public interface ICategoryGroupViewListner {
		
		/**
		 * Called: when we have clicked on view all button
		 * and we have to redirect on that particular category
		 * @param categoryName
		 */
		
		void viewAllBooksUnderCategory(String categoryName);
	}
	
	/**
	 * Set by setLocale from the stored language code, then pushed into the shared Resources
	 * configuration.
	 */
	private Locale mLocale;
	private int mGroupPosition;
	/**
	 * Index found by getBookById; the posted runnables read this field when they run, not when
	 * they are posted, so a later call before they run changes their target.
	 */
	private int mBookSelectedPos;
	/**
	 * Category picked by setData from the collection by level; null until setData runs, which
	 * onScroll checks.
	 */
	private UserCategoryVO mData;
	/**
	 * Only assigned in addAllOrDownloadedOrRecentlyViewedOrFavouriteBooks, so it stays null for
	 * horizontal-list tabs; every use is null-checked.
	 */
	private GridView gridView;
	private ArrayList<UserCategoryVO> mBookColl;
	/**
	 * Whole collection given to setData, scanned there for the book whose id equals customBookID.
	 */
	private ArrayList<UserCategoryVO> mParentList;
	private ListView subCategoriesView;
	/**
	 * Static, so it is shared by all group views: -1 means no book is selected, and a tap on the
	 * book with this id is treated as a repeat tap rather than a new selection.
	 */
	private static long lastBookIDClicked=-1;
	/**
	 * Holds the value lastBookIDClicked had just before downloadbookposition replaced it.
	 */
	private static long lastBookIDClickedfordown;
	public HListView             mHorzListView;
	/**
	 * Set by downloadbookposition; the next initiatePreviewOpen resets lastBookIDClicked to 0, so
	 * a preview tap on the book just chosen for download opens it instead of counting as a repeat.
	 * E.g. download on id 42 sets last=42, then preview tap sets last=0, and 0 != 42 opens the
	 * preview.
	 */
	private boolean bookposafterdown=false;
	private final UserSettingVO mUserSettingVO;
    private final Context mContext;
    /**
     * Static search text shared by every group view; written by onEditorAction and cleared by
     * clearSearchText, the drawable click and closeBookshelfSearch.
     */
    private static String mSearchText = "";
    /**
     * Passed as attachToRoot when inflating, so the layout's children become children of this
     * view.
     */
    private final boolean value = true;
    final public ExpandableListView eLV;
    private String customBookID;
    private final TextView mCatagoryNameTxtBox, mTxtViewAll;
    private final RelativeLayout mCatagoryNameContainer;
    private final SoftReference<BookCollectionCategoryExpandableAdapter> mAdapter;
	private final Typeface customTypeFace; 
    private final SparseBooleanArray groupExpandStatus;
    private static Parcelable state ;
	private final ICategoryGroupViewListner iCategoryGroupViewListner;
	/**
	 * mPosition is the group index from the constructor and is used by getBookById;
	 * initiatePreviewOpen and downloadbookposition use mGroupPosition, which setData assigns.
	 */
	private final  int mTabPosition, mPosition;
	private final Button mBtnSearch;
    private final SearchBookshelfListener mSearchClickListener;
    private final BookshelfEditSerach mSearchBox;
    /**
     * densityDpi stored as a float and compared with DisplayMetrics.DENSITY_DEFAULT (160) to
     * decide whether list sizes are overridden.
     */
    private final float deviceDensity;
    private final BookCollectionBookAdapter mBookAdapter;
    private final BookShelfTabFragment mTabBookShelfFragmentListner;
    
    public BookCollectionCategoryGroupView(Context context, BookCollectionCategoryExpandableAdapter adapter, SearchBookshelfListener searchClickListener, ExpandableListView ELV, String customBookID, int position, int tabPosition, BookShelfTabFragment tabBookshelfFragment, ICategoryGroupViewListner categoryGroupViewListner) {
		super(context);
		
		this.mAdapter = new SoftReference<BookCollectionCategoryExpandableAdapter>(adapter);
		this.mContext = context;
		this.eLV = ELV;
		this.customBookID = customBookID;
		this.mPosition = position;
		this.mTabBookShelfFragmentListner = tabBookshelfFragment;
		this.iCategoryGroupViewListner = categoryGroupViewListner;
		// Must run before any findViewById below, which look up the inflated children on this
		// view.
		LayoutInflater.from(getContext()).inflate(R.layout.bookcollection_category_shelf_layout, this, value);
		// Applies the stored language to the shared resources before any string is loaded, so
		// header and View all text come out in that language.
		setLocale(Utils.getSharedPreferenceStringValue(context, "myPrefs", "locale", ""));
		
		mUserSettingVO = UserController.getInstance(context).getUserSettings();
		
		// Font is chosen by the first client flag that is true, in this order; other clients fall
		// back to the text_font_style asset.
		if(getResources().getBoolean(R.bool.is_native_english)) {
			customTypeFace = Typeface.createFromAsset(context.getAssets(), "font/Gibson_Regular.ttf");
		}else if(getResources().getBoolean(R.bool.is_castle_client)) {
			customTypeFace = Typeface.createFromAsset(context.getAssets(), getResources().getString(R.string.text_font_style_castle));
		}else {
			customTypeFace = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.text_font_style));
		}
		
		mCatagoryNameTxtBox = (TextView) findViewById(R.id.catagoryNameTxtBox);
		mCatagoryNameContainer = (RelativeLayout) findViewById(R.id.search_layout);
		Utils.setCustomRTLDirection(context, mCatagoryNameContainer);
		
		String language = Utils.getSharedPreferenceStringValue(context, "myPrefs", "locale", "");
		
		RelativeLayout mViewAllLayout = (RelativeLayout) findViewById(R.id.editHeaderLayout);
		RelativeLayout  rlViewAll     = (RelativeLayout) findViewById(R.id.rlViewAll);
				
		// Same right-to-left test as the other methods: Arabic, Hebrew, or locale codes dr, fa or
		// ur.
		if(Utils.isArabicLanguage(context) || Utils.isHebrewLanguage(context) || language.equalsIgnoreCase("dr") || language.equalsIgnoreCase("fa") || language.equalsIgnoreCase("ur")){
			rlViewAll.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
		}else{
			rlViewAll.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);	
		}
		mTxtViewAll = (TextView) findViewById(R.id.txtViewAll);
		AccessibilityController.setViewAccessibility(mTxtViewAll);
		
		mBtnSearch = (Button) findViewById(R.id.shelfsearchButton);
		mSearchBox = (BookshelfEditSerach) findViewById(R.id.edtserachtext);
		
		this.mTabPosition = tabPosition;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        this.deviceDensity = metrics.densityDpi;
       
		boolean isLibraryTabBookCategory = false;
		
		// Decides which tabs count as library tabs for the adapter: tabs 1–3 normally, tabs 0–1
		// for the ltpm client.
		if(!getResources().getBoolean(R.bool.is_ltpm_client)) {
			isLibraryTabBookCategory = mTabPosition == 1 || mTabPosition == 2 || mTabPosition == 3;
		} else {
			isLibraryTabBookCategory = mTabPosition == 0 || mTabPosition == 1;
		}
		
		// Built before either add method below, because both bind this adapter to their list.
		mBookAdapter = new BookCollectionBookAdapter(position, tabPosition,BookCollectionCategoryGroupView.this,context, this.customBookID, isLibraryTabBookCategory, tabBookshelfFragment);
		
		// ltpm client: tabs 0 and 1 get the grid, other tabs the horizontal list. Other clients:
		// tab 0 gets the horizontal list, the rest the grid. The list that is not chosen stays
		// null.
		if(getResources().getBoolean(R.bool.is_ltpm_client)){
			if(tabPosition == 0 || tabPosition == 1) {
				addAllOrDownloadedOrRecentlyViewedOrFavouriteBooks();
			} else {
				addSpecificCategoryBooks();
			}
		}else{
			if(tabPosition == 0) {
				addSpecificCategoryBooks();
			} else {
				addAllOrDownloadedOrRecentlyViewedOrFavouriteBooks();
			}
		}
		
		// Color.parseColor throws IllegalArgumentException if the theme string is not a valid
		// colour.
		mCatagoryNameTxtBox.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getShelfCategoryTextColor()));
		
		if(getResources().getBoolean(R.bool.is_Infobase_Client)) {
			mCatagoryNameTxtBox.setAllCaps(false);
		}
		
		mTxtViewAll.setText(this.getResources().getString(R.string.bookshelf_category_view_all));
		if(getResources().getBoolean(R.bool.is_Navneet_Client)){
			mTxtViewAll.setTextColor(this.getResources().getColor(R.color.kitaboo_main_color));
		}
		else if(getResources().getBoolean(R.bool.is_IFSTA_client)){
			mTxtViewAll.setTextColor(this.getResources().getColor(R.color.kitaboo_main_color));
		}else{
			mTxtViewAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getLinkTextColor()));
		}
		this.mSearchClickListener = searchClickListener;
		setListeners();
		
		setUpIconFonts(context);
		this.groupExpandStatus = new SparseBooleanArray();
        if(getResources().getBoolean(R.bool.is_hftp) || getResources().getBoolean(R.bool.is_customized_communication)){
        	mCatagoryNameTxtBox.setTypeface(customTypeFace, Typeface.BOLD);
        }else{
        	mCatagoryNameTxtBox.setTypeface(customTypeFace);
        }
        mTxtViewAll.setTypeface(customTypeFace);
	}
	
	public TextView getmCatagoryNameTxtBox() {
		return mCatagoryNameTxtBox;
	}
	
	/**
	 * Static, so it clears the search text for every group view at once.
	 */
	public static void clearSearchText() {
		mSearchText = "";
	}

	/**
	 * Add All OR Downloaded OR RecentlyViewed Or Favourite Books
	 */
	
	private void addAllOrDownloadedOrRecentlyViewedOrFavouriteBooks() {
		// Sets the grid up for tabs that show all books of the category in rows; column count
		// comes from the books_in_a_row_count integer resource.
		gridView = (GridView) findViewById(R.id.category_book_grid_view);
		String language = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "");
		if(Utils.isArabicLanguage(mContext) || Utils.isHebrewLanguage(mContext) || language.equalsIgnoreCase("ur") || language.equalsIgnoreCase("dr") || language.equalsIgnoreCase("fa")){
			gridView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
		}else{
		gridView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		}
		gridView.setNumColumns(mContext.getResources().getInteger(R.integer.books_in_a_row_count));
		gridView.setVisibility(View.VISIBLE);
		// Starts the grid at its first item.
		gridView.setSelection(0);
		// Only on non-mobile devices at or below default density does the grid take the full
		// parent size; otherwise the layout's own size stays.
		if(!Utils.isMobileData(mContext)) {
			if(deviceDensity <= DisplayMetrics.DENSITY_DEFAULT){
			gridView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
			}
		} 
		gridView.setAdapter(mBookAdapter);
	}
	
	/**
	 * Set locale.
	 *
	 * @param lang the new locale
	 */
	
	public void setLocale(String lang) {
		if(lang.equals("zh_TW")){
			mLocale = Locale.TRADITIONAL_CHINESE;
		}else{
			mLocale = new Locale(lang);
		}
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = mLocale;
		res.updateConfiguration(conf, dm);
		onConfigurationChanged(conf);
		Utils.insertSharedPrefernceStringValues(mContext, "myPrefs", "locale", lang);
	}
	
	/**
     * Add specific category books
     */
    
    private void addSpecificCategoryBooks() {
    	
    	String language = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "");
		
		if(Utils.isArabicLanguage(mContext) || Utils.isHebrewLanguage(mContext) || language.equalsIgnoreCase("ur") || language.equalsIgnoreCase("dr") || language.equalsIgnoreCase("fa")) {
			mHorzListView = (HListView) findViewById(R.id.downloadbooklayout);
		} else {
			mHorzListView = (HListView) findViewById(R.id.downloadbooklayout_1);
		}
    	
		mHorzListView.setVisibility(View.VISIBLE);
		mHorzListView.setSelection(0);
		// Same size override as the grid, but height wraps the row's content.
		if(!Utils.isMobileData(mContext)) {
			if(deviceDensity <= DisplayMetrics.DENSITY_DEFAULT){
				mHorzListView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
			}
		}
		mHorzListView.setAdapter(mBookAdapter);
		mHorzListView.setOnScrollListener(BookCollectionCategoryGroupView.this);
    }
	
	/**
	 * Sets the data.
	 * @param mBookCollection array list
	 * @param mSubCatagoryLevel int
	 * @param book the book
	 */
	public void setData(ArrayList<UserCategoryVO> mBookCollection, int mSubCatagoryLevel, IBook book, boolean isSubCategoryEnabled) {
		try{
		customBookID = GlobalDataManager.getInstance().getLmsCustomBookID();
		if(mSubCatagoryLevel == -1) {
			mSubCatagoryLevel = 0;
		}
		
		SharedPreferences sharedPreferences = mContext.getSharedPreferences("launchedfrombrowser", Context.MODE_PRIVATE);
		this.mData = mBookCollection.get(mSubCatagoryLevel);
		
		// Count from the database for this user and category name; only the ACEP branch below
		// shows it, the others use mData.getNumberOfBooks().
		int bookCount = DBController.getInstance(this.mContext).getManager().getTotalNoOfBooksForCategory(UserController.getInstance(this.mContext).getUserVO().getUserID(), this.mData.getCatagoryName());
		
		// Header text is "Name (N)" left to right and "(N) Name" for right-to-left languages, with
		// N converted by Utils.convertString; e.g. 12 books in "Science" gives "Science (12)". The
		// ltpm client shows the sub-category name instead when it is non-empty.
		if(getResources().getBoolean(R.bool.is_ltpm_client)) {
			if(mData != null && mData.getSubCategoryName() != null && !mData.getSubCategoryName().isEmpty()) {
				if(Utils.isArabicLanguage(mContext) || Utils.isHebrewLanguage(mContext)) {
					mCatagoryNameTxtBox.setText("("+ Utils.convertString(mContext, String.valueOf(this.mData.getNumberOfBooks()))+") "+this.mData.getSubCategoryName());
				} else {
					mCatagoryNameTxtBox.setText(this.mData.getSubCategoryName()+" (" + this.mData.getNumberOfBooks()+")");
				}
			} else {
				if(Utils.isArabicLanguage(mContext) || Utils.isHebrewLanguage(mContext)) {
					mCatagoryNameTxtBox.setText("("+ Utils.convertString(mContext, String.valueOf(this.mData.getNumberOfBooks()))+") "+this.mData.getCatagoryName());
				} else {
					mCatagoryNameTxtBox.setText(this.mData.getCatagoryName()+" (" + this.mData.getNumberOfBooks()+")");
				}
			}
		}else {
		
		String language = Utils.getSharedPreferenceStringValue(this.mContext, "myPrefs", "locale", "");
		if(Utils.isArabicLanguage(this.mContext) || Utils.isHebrewLanguage(this.mContext) || language.equalsIgnoreCase("ur") || language.equalsIgnoreCase("dr") || language.equalsIgnoreCase("fa")){
			mCatagoryNameTxtBox.setText("("+ Utils.convertString(this.mContext, String.valueOf(this.mData.getNumberOfBooks()))+") "+this.mData.getCatagoryName());
		}
		else{
				if(getResources().getBoolean(R.bool.is_ACEP_client)) {
					mCatagoryNameTxtBox.setText(this.mData.getCatagoryName()+" (" + bookCount+")");
				}else{
					mCatagoryNameTxtBox.setText(this.mData.getCatagoryName()+" (" + this.mData.getNumberOfBooks()+")");
				}
			}
		}
		// Trimmed name is kept as the tag so onClick can pass it to viewAllBooksUnderCategory.
		mTxtViewAll.setTag(this.mData.getCatagoryName().trim());
		// Adapter gets the level, name and books before selection and notify, so the selected book
		// is looked up in the new list.
		mBookAdapter.setObjects(mSubCatagoryLevel, this.mData.getCatagoryName(), this.mData.getCategoryBooks());
		
		this.mParentList = mBookCollection;
		this.mGroupPosition = mSubCatagoryLevel;
		mBookAdapter.setSelectedItem(book);
		mBookAdapter.notifyDataSetChanged();
		// Grid tabs hide the header, name and View all link; horizontal-list tabs show View all
		// only above 3 books (3 hides it, 4 shows it), and the header container is made visible
		// only in that case.
		if(getResources().getBoolean(R.bool.is_ltpm_client)) {
			if(mTabPosition == 1) {
				mCatagoryNameContainer.setVisibility(View.GONE);
				mCatagoryNameTxtBox.setVisibility(View.GONE);
				mTxtViewAll.setVisibility(View.GONE);
				if(gridView != null) {			    
					gridView.invalidate();
					gridView.requestLayout();
					gridView.setNumColumns(getResources().getInteger(R.integer.books_in_a_row_count));
				}
			}else {
				if(mHorzListView != null) {
					mHorzListView.invalidate();
					mHorzListView.requestLayout();
					
					if(mData.getNumberOfBooks() <= 3) {
						mTxtViewAll.setVisibility(View.GONE);
					}else {
						mTxtViewAll.setVisibility(View.VISIBLE);
						mCatagoryNameContainer.setVisibility(View.VISIBLE);
					}
				}
			}
		}else {
			
			if(mTabPosition == 0) {
				if(mHorzListView != null) {
					mHorzListView.invalidate();
					mHorzListView.requestLayout();
					
					if(mData.getNumberOfBooks() <= 3) {
						mTxtViewAll.setVisibility(View.GONE);
					}else {
						mTxtViewAll.setVisibility(View.VISIBLE);
						mCatagoryNameContainer.setVisibility(View.VISIBLE);
					}
				}
			}else {
				mCatagoryNameContainer.setVisibility(View.GONE);
				mCatagoryNameTxtBox.setVisibility(View.GONE);
				mTxtViewAll.setVisibility(View.GONE);
				if(gridView != null) {			    
					gridView.invalidate();
					gridView.requestLayout();
					gridView.setNumColumns(getResources().getInteger(R.integer.books_in_a_row_count));
				}
			}
		}
		// The search button ends up invisible at every level; only non-zero levels also hide the
		// keyboard.
		if(mSubCatagoryLevel == 0 ) {
			mBtnSearch.setVisibility(INVISIBLE);
		}
		else {
			mBtnSearch.setVisibility(INVISIBLE);
			Utils.hideKeyboard(mContext);
		}
		// "firstlaunch" in the "launchedfrombrowser" preferences defaults to true. When it is true
		// and customBookID is set, every group and book is scanned.
		if(sharedPreferences.getBoolean("firstlaunch", true)){
			Log.e("LMS", "SoomthScroolCalled");
			if(customBookID == null || customBookID.isEmpty()){
				
			}else{
		// Scroll to the group and position holding the book passed in from outside
		for(int i = 0; i < this.mParentList.size(); i++){
			
			
			// On a match at group i, book j, the expandable list scrolls to group i and this
			// view's own inner list is told to scroll to j. E.g. id "105" found at group 2, index
			// 4 scrolls to group 2, then item 4.
			for(int j = 0; j < this.mParentList.get(i).getCategoryBooks().size();j++){
				
				// Book id is numeric, so appending "" turns it into a string to compare with
				// customBookID.
				if(customBookID.equals(this.mParentList.get(i).getCategoryBooks().get(j).getBookID()+"")){
                    
					eLV.smoothScrollToPosition(i);
					eLV.setSelection(i);
					eLV.smoothScrollToPositionFromTop(i,0);
					
					if(mTabPosition == 0){
						if(mHorzListView !=null){
							final int finalJ = j;
							// Posted so the inner scroll runs after the pending layout and
							// selection on the outer list.
							mHorzListView.post(new Runnable() {
								@Override
							    public void run() 
							    { 
							        mHorzListView.smoothScrollToPosition(finalJ); 
							        Log.e("AllfinalJ", ""+finalJ);
							    }  
							});   
						}
						
					}else{
						if(gridView != null) {
							final int finalJ1 = j;
							gridView.post(new Runnable() {
								@Override
							    public void run() 
							    { 
									gridView.smoothScrollToPosition(finalJ1);
							        Log.e("NAllfinalJ", ""+finalJ1);
							    }  
							});   
						}
					}
				}
			}
			
		  }
		}
		}
		
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Removes books that share an ebook id: each book is put into a HashMap by that id, so a later
	 * duplicate replaces an earlier one. The result follows HashMap order, not the input order;
	 * e.g. ids A, B, A gives two books, with the second A kept.
	 */
	private ArrayList<UserBookVO> keepBooksWithSameEBookId(UserCategoryVO category){
		ArrayList<UserBookVO> booklist = category.getCategoryBooks();
		HashMap<Object, UserBookVO> uniqueBooks = new HashMap<Object, UserBookVO>();
		for(UserBookVO book : booklist){
			uniqueBooks.put(book.getEbookID(), book);
		}
		return new ArrayList<UserBookVO>(uniqueBooks.values());
	}
		
	/**
	 * Selects the book with the given id in this group. It stops early only when the position is
	 * past the count, so a position equal to the count still searches. Long.parseLong throws
	 * NumberFormatException on a non-numeric id.
	 */
	public void getBookById(String bookId,int mSelectedbookPos)	{
		Utils.hideKeyboard(mContext, mBtnSearch);
		if(mBookAdapter.getCount()<mSelectedbookPos){
			return;
		}
		for(int k=0; k < mBookAdapter.getCount(); k++) {
			
			IBook book = mBookAdapter.getItem(k);
			if(book != null) {
				if(book.getBookID() == Long.parseLong(bookId)) {
					// With no group selected in the outer adapter, the static id is reset so the
					// book below counts as a new selection.
					if(mAdapter.get().getSelectedGroupPosition()== -1){
						lastBookIDClicked = -1;
					}
					// Nothing happens when this book is already the last one clicked.
					if(lastBookIDClicked != book.getBookID() ) {
						Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", false);
						lastBookIDClicked = book.getBookID();
						
						// Collapses and clears the previously selected group before marking this
						// group, so only one group is expanded with a selection.
						if(mPosition !=mAdapter.get().getSelectedGroupPosition()){
							eLV.collapseGroup(mAdapter.get().getSelectedGroupPosition());
							mAdapter.get().setSelectedPosition(-1,null);
						}
						mBookAdapter.setSelectedItem(book);
						mAdapter.get().setSelectedPosition(mPosition,book);
						mAdapter.get().setRootSelectedBook(book);
						eLV.expandGroup(mPosition);
						eLV.smoothScrollToPositionFromTop(mPosition,0);
						mBookSelectedPos = k;
						if(mTabPosition == 0) {
							if(mHorzListView != null) {
								// Posted so the inner list scrolls after the group expansion has
								// been laid out.
								mHorzListView.post(new Runnable() {
							        @Override
							        public void run() 
							        {  
							            mHorzListView.smoothScrollToPosition(mBookSelectedPos);
							        }  
								});
							}
						} else {
							if(gridView != null) {
								gridView.post(new Runnable() {
							        @Override
							        public void run() 
							        {  
							        	gridView.smoothScrollToPosition(mBookSelectedPos); 
								    }  
								});
								
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * View all passes the trimmed category tag to the listener. The search button hides the box if
	 * it is shown; otherwise it refills the box from the shared mSearchText, focuses it, moves the
	 * cursor to the end or sets the text to a space and back when empty, and shows the keyboard.
	 * Both branches leave the box INVISIBLE.
	 */
	@Override
	public void onClick(View v) {
		if(v == mTxtViewAll) {
			String catagoryName = mTxtViewAll.getTag().toString();
			if(catagoryName != null) {
				if(iCategoryGroupViewListner != null) {
					iCategoryGroupViewListner.viewAllBooksUnderCategory(catagoryName);
				}
			}
		}
		if(v==mBtnSearch){
			if(mSearchBox.getVisibility()==VISIBLE){
				mSearchBox.setVisibility(INVISIBLE);
				Utils.hideKeyboard(mContext, mBtnSearch);	
			}
			else{
				mSearchBox.setVisibility(INVISIBLE);
				mSearchBox.setText(mSearchText);
				this.mSearchBox.setFocusable(true);
				this.mSearchBox.requestFocusFromTouch();
				if(!mSearchText.isEmpty()) {
					mSearchBox.setSelection(mSearchBox.getText().length());
				} else {
					mSearchBox.setText(" ");
					mSearchBox.setText("");
				}
				Utils.showKeyboard(mContext, mSearchBox);
				try {
					// Sets TextView's private cursor drawable field by reflection to use
					// R.drawable.cursor; if the field can't be reached, the exception is ignored
					// and the default cursor stays.
					Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
					f.setAccessible(true);
					f.set(mSearchBox, R.drawable.cursor);
				}catch (Exception ignored) {}
			}
		}	
	}

	/**
	 * Sets the up icon fonts.
	 *
	 * @param context the new up icon fonts
	 */
	private void setUpIconFonts(final Context context) {
		// The search button shows a glyph from the reader icon font, coloured with the user's
		// shelf icon colour.
		final Typeface typeface = Typefaces.get(context,this.getResources().getString(R.string.kitabooreader_font_file_name));
		mBtnSearch.setTypeface(typeface);
		mBtnSearch.setAllCaps(false);
		mBtnSearch.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
		mBtnSearch.setTextColor(Color.parseColor(UserController.getInstance(getContext()).getUserSettings().getBookShelfIconsColor()));
	}

	/**
	 * set Listeners
	 */
	
	public void setListeners() {
		mTxtViewAll.setOnClickListener(this);
		mBtnSearch.setOnClickListener(this);
		mSearchBox.setOnEditorActionListener(this);
		mSearchBox.setDrawableClickListener(this);
		// All three watcher callbacks have empty bodies, so typing alone doesn't search; searching
		// happens in onEditorAction.
		mSearchBox.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { 
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { 
				
			}
			
			@Override
			public void afterTextChanged(Editable s) { 
				
			}
		});
	}
	
	@Override
	public void onClick(DrawablePosition target) {
		
		if(target.name().equals(mContext.getResources().getString(R.string.search_drawable_position_name))) {
			mSearchText = "";
			mSearchBox.setText("");
			clearBookshelfSearch();
		}
		
		else {
			mSearchText = "";
			mSearchBox.setText("");
			clearBookshelfSearch();
		}
	}
	
	/**
	 * Passes the search box, whatever it holds, to the search listener, then hides the keyboard;
	 * when called after the text is cleared, the listener searches with empty text.
	 */
	public void clearBookshelfSearch() {
		
		mSearchClickListener.searchBookshelf(mSearchBox);
		Utils.hideKeyboard(mContext, mSearchBox);
	}
	
	/**
	 * Closes the search bar.
	 */
	public void closeBookshelfSearch() {
		mSearchText = "";
		mSearchBox.setText("");
		mBtnSearch.setBackgroundColor(Color.TRANSPARENT);
		mBtnSearch.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
		mBtnSearch.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().getBookShelfIconsColor()));
		clearBookshelfSearch();
	} 
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		
		String searchText = v.getText().toString();
		mSearchText = searchText;
		
		if(!mSearchText.isEmpty()) {
			mSearchClickListener.searchBookshelf(mSearchBox);
		}
		Utils.hideKeyboard(mContext, v);
		
		return true;
	}
	
	/**
	 * Delegates the download to the expandable adapter, which owns download handling for all
	 * groups.
	 */
	public void initiateDownload(final UserBookVO book, final int bookPos){
		
		BookCollectionCategoryExpandableAdapter categoData =	 mAdapter.get();
		categoData.initiateDownload(book, bookPos);
	}

	public GridView getGridView() {
		return gridView;
	}
	
	public HListView getmHorzListView() {
		return mHorzListView; 
	}
	
	public BookCollectionBookAdapter getmBookAdapter() {
		return mBookAdapter;
	}
	
	@Override
	public void stateUpdated(BookState state, IBook book) {
		
	}
	
	/**
	 * Forwards a tap with isSelected false, so a repeat tap on the same book reopens its preview
	 * instead of closing it.
	 */
	public class BookClickListener implements AdapterView.OnItemClickListener {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			initiatePreviewOpen(position, false);
		}
	}
	
	@Override
	public void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
		if(view.getAdapter()==null){
			return;
		}
		if(view.getAdapter().getCount()==0){
			return;
		}
		final int lastItem = firstVisibleItem + visibleItemCount;
		
		String categoryName = "";
		// Before setData, mData is null and the name stays empty, which blocks the fetch.
		if(mData != null) {
			categoryName = mData.getCatagoryName().trim();
		}
		String numberOfBooksToBeFetchedPerCategory = getResources().getString(R.string.noofbooks_tobefetched_within_groupcategory);
		int noOfBooksWithInCategoryToBeFetch = Integer.parseInt(numberOfBooksToBeFetchedPerCategory.isEmpty() ? "0":numberOfBooksToBeFetchedPerCategory);
		
		if(lastItem >= totalItemCount && totalItemCount >= noOfBooksWithInCategoryToBeFetch && categoryName != null && !categoryName.isEmpty() && !Utils.getSharedPreferenceBooleanValue(getContext(), "getBooklistServiceForScrolledCategory", false) && !getResources().getBoolean(R.bool.is_ltpm_client)) {
			// The shared preference flag is set before the call so later scroll callbacks don't
			// start another request; this view never clears it. The ltpm client never fetches
			// here.
			Utils.insertSharedPreferenceBooleanValue(getContext(), "getBooklistServiceForScrolledCategory", true);
			mTabBookShelfFragmentListner.callGetBookListServiceForScrolledCategory(categoryName, false);
		}
	}

	@Override
	public void onScrollStateChanged(AbsHListView view, int scrollState) {
	}
	
	/**
	 * Interface initiated, when BookclickLister call onItemClick
	 * Note: For selecting book to open preview
	 * @param position
	 * @param isSelected 
	 */
	
	public void initiatePreviewOpen(final int position, boolean isSelected){
		
		Utils.hideKeyboard(mContext, mBtnSearch);
		
		if(mBookAdapter.getCount()<=position){
			return;
		}
		
		BookCollectionBookView.updatePreviewInfo(mBookAdapter.getItem(position),this);
		
		IBook book = mBookAdapter.getItem(position);
		if(mAdapter.get().getSelectedGroupPosition()== -1){
			lastBookIDClicked = -1;
		}
		// A download just recorded this book as last clicked; the reset to 0 makes the check below
		// treat it as a new selection.
		if(bookposafterdown==true){
			lastBookIDClicked=0;
			bookposafterdown=false;
		}
		 // New book: collapse and clear any other selected group and close its preview, save the
		 // inner list's scroll state into the static state, select the book, and expand this group
		 // if it isn't expanded yet.
		 if(lastBookIDClicked != book.getBookID()) {
			
			Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", false);
			lastBookIDClicked = book.getBookID();
			
			if(mGroupPosition !=mAdapter.get().getSelectedGroupPosition()){
				int pos = mAdapter.get().getSelectedGroupPosition();
				mAdapter.get().setSelectedPosition(-1,null);
				mBookAdapter.closePreview();
				eLV.collapseGroup(pos);
			}
			if(mTabPosition == 0) {
				if(mHorzListView != null) {
					state = mHorzListView.onSaveInstanceState();
				}
			} else {
				if(gridView != null) {
					state = gridView.onSaveInstanceState();
				}
			}
			mBookAdapter.setSelectedItem(book);
			
			mAdapter.get().setSelectedPosition(mGroupPosition,book);
			mAdapter.get().setRootSelectedBook(book);
			// Expansion, recording the global expanded position and scrolling to the top happen
			// only when the group was collapsed, so a reopen in an open group doesn't jump the
			// list.
			if(!eLV.isGroupExpanded(mGroupPosition)) {
				eLV.expandGroup(mGroupPosition);
				GlobalBookPositionManager.getInstance().setExpandedGroupPosition(mGroupPosition);
				eLV.smoothScrollToPositionFromTop(mGroupPosition, 0);
			}
			
		}else{
			// Repeat tap with isSelected true closes the preview: collapse, clear selection, and
			// reset both the static id and the global last position to -1. With isSelected false,
			// it runs the same steps as a new selection.
			if(isSelected){
			int pos = mAdapter.get().getSelectedGroupPosition();
			mAdapter.get().setSelectedPosition(-1,null);
			mBookAdapter.closePreview();
			eLV.collapseGroup(pos);
			lastBookIDClicked = -1;
			GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(-1);
			}else{
				Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", false);
				lastBookIDClicked = book.getBookID();
				
				if(mGroupPosition !=mAdapter.get().getSelectedGroupPosition()){
					int pos = mAdapter.get().getSelectedGroupPosition();
					mAdapter.get().setSelectedPosition(-1,null);
					mBookAdapter.closePreview();
					eLV.collapseGroup(pos);
				}
				if(mTabPosition == 0) {
					if(mHorzListView != null) {
						state = mHorzListView.onSaveInstanceState();
					}
				} else {
					if(gridView != null) {
						state = gridView.onSaveInstanceState();
					}
				}
				mBookAdapter.setSelectedItem(book);
				
				mAdapter.get().setSelectedPosition(mGroupPosition,book);
				mAdapter.get().setRootSelectedBook(book);
				if(!eLV.isGroupExpanded(mGroupPosition)) {
					eLV.expandGroup(mGroupPosition);
					GlobalBookPositionManager.getInstance().setExpandedGroupPosition(mGroupPosition);
					eLV.smoothScrollToPositionFromTop(mGroupPosition, 0);
				}
			}
		}
	}
	
	/**
	 * Records the book at the given position as selected before a download
	 * and forwards download clicks of video and audio books to the adapter.
	 * @param bookPos
	 * @param isDownload
	 */
	
	public void downloadbookposition(final int bookPos,boolean isDownload) {
		
		Utils.hideKeyboard(mContext, mBtnSearch);
		if(mBookAdapter.getCount()<=bookPos){
			return;
		}
		IBook book = mBookAdapter.getItem(bookPos);
		if(mAdapter.get().getSelectedGroupPosition()== -1){
			lastBookIDClicked = -1;
		}
		if(lastBookIDClicked != book.getBookID()) {
			lastBookIDClickedfordown=lastBookIDClicked;
			lastBookIDClicked = book.getBookID();
			bookposafterdown=true;
			// Clears another group's selection but, unlike initiatePreviewOpen, doesn't collapse
			// it or close its preview.
			if(mGroupPosition !=mAdapter.get().getSelectedGroupPosition()){
				int pos = mAdapter.get().getSelectedGroupPosition();
				mAdapter.get().setSelectedPosition(-1,null);
			}
			if(mTabPosition == 0) {
				if(mHorzListView != null) {
					state = mHorzListView.onSaveInstanceState();
				}
			} else {
				if(gridView != null) {
					state = gridView.onSaveInstanceState();
				}
			}
			mAdapter.get().setSelectedPosition(mGroupPosition,book);
			mAdapter.get().setRootSelectedBook(book);
				
			}
		// Video and audio books are forwarded to the outer adapter's download button handling
		// whether or not the selection above changed.
		if(book.getBookAssetType().equalsIgnoreCase("video")||book.getBookAssetType().equalsIgnoreCase("audio")){
			mAdapter.get().setDownloadButtonCLick(book,isDownload);
			
		}
	}

	/**
	 * Static reset, so every group view then treats the next tap as a new selection.
	 */
	public void resetBookLastBookIndex() {
		lastBookIDClicked = -1;	
	}
	
	public BookCollectionBookAdapter getBookAdapter() {
		return mBookAdapter;
	}
}
