package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.RefreshCollectionVo;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.OnSwipeTouchListener;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf.BaseViewStubFragment;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryExpandableAdapter;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryGroupView;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import com.rentalio.kitaboocloud.listener.PopUpVisibilityListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.DrawableClickListener;
import com.rentalio.kitaboocloud.views.KitabooSwipeRefreshLayout;
import com.rentalio.service.response.RefreshBookListResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import java.util.ArrayList;

/**
 * Fragment that shows one tab of the bookshelf as an expandable list of categories.
 */
public class BookShelfTabFragment extends BaseViewStubFragment
        implements PopUpVisibilityListener,
        DrawableClickListener,
        View.OnClickListener,
        TextView.OnEditorActionListener,
        SwipeRefreshLayout.OnRefreshListener,
        IServiceResponseListener,
        AbsListView.OnScrollListener {
    private static String currentCategoryName = "All";
    ArrayList<IUserCategory> usercategoryListWitoutCustomTab;
    private View view;
    private final ArrayList<UserCategoryVO> mAllBookColl = new ArrayList<>();
    private final boolean IsTabCreated = false;
    private final String BOOK_CBM = "book_cbm";
    private final String SORT_INDEX = "sort_index";
    private final String BOOKLIST_MAIN_TAG = "bookList";
    private final String BOOKLIST_BOOK_TAG = "book";
    private final String BOOKLIST_ID_TAG = "id";
    private final String BOOKLIST_ISBN_TAG = "isbn";
    private final String BOOKLIST_ASSIGNED_DATE = "assignedOn";
    private final String BOOKLIST_CATEGORY_TAG = "category";
    private final String BOOKLIST_TITLE_TAG = "title";
    private final String BOOKLIST_DESCRIPTION_TAG = "description";
    private final String BOOKLIST_THUMBNAIL_TAG = "thumbURL";
    private final String BOOKLIST_PAGES_TAG = "pages";
    private final String RECENTLY_VIEWED_TIMESTAMP = "timestamp";
    private final String EPUB_ENCR_TYPE = "epubEncryptionType";
    private final String BOOKLIST_PUBLISHED_DATE_TAG = "archiveDate";
    private final String COLLECTION_META_DATA = "collectionMetaData";
    private final String BOOKLIST_CLASSASSOCIATION_TAG = "classAssociation";
    private final String BOOKLIST_ENCRYPTION_TAG = "encryption";
    private final String BOOKLIST_PREVIEWURL_TAG = "previewURL";
    private final String BOOKLIST_VERSION_TAG = "version";
    private final String BOOKLIST_TYPE_TAG = "type";
    private final int BOOK_TYPE_PREPACKED = 2;
    private final int BOOK_TYPE_LICENCED = 1;
    private final String BOOKLIST_AUTHOR_NAME_TAG = "author";
    private final String BOOKLST_META_DETA = "clientBookMetaData";
    private final String MATHKEYBOARD = "mathkeyboard";
    private final String PUBLICATION_DATE = "publication_date";
    private final String PROTRACTOR = "protractor";
    private final String COURSE_ID = "courseId";
    private final String BOOKLIST_DICT_ID = "dictionaryId";
    private final String BOOKLIST_READ_ITEM_ID = "readItemId";
    private final String BOOKLIST_CATEGORY_ID = "categoryId";
    private final String BOOKLIST_ASSET_TYPE = "assetType";
    private final String BOOKLIST_BOOK_MODE = "MODE";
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
    private final String COPYRIGHT_YEAR = "Copyright-Year";
    private final String Series_Title = "Series-Title";
    private final String DIRECTION = "direction";
    private final String LOCALE = "locale";
    private final String LANGUAGE = "Language";
    private final String PUBLICATION_YEAR = "PublicationYear";
    private final String AR_Level = "AR-Level";
    private final String Lexile_Measure = "Lexile-Measure";
    private final String show_Folio = "showFolio";
    private final String Interest_Level = "Interest-Level";
    private final String PUBLISHER_NAME = "Publisher";
    private final String META_DATA_PAGES = "Pages";
    public boolean mIsLogin = false;
    public boolean FLAG_BOOK_NOT_AVAILABLE = false;
    protected long _customBookID = 0L;
    protected boolean mIsRunning = false;
    protected boolean flag = false;
    protected boolean isAdapterReloaded = false;
    protected boolean isBookshelfRefreshing = false;
    private int mSelectedCategoryPosition = 0;
    private UserCategoryVO othersCategoryVO = null;
    private int count = 0;
    private boolean ignoreUpdateShelf = false;
    private boolean isRefreshTab = false;
    private int catRequestHitCount = 0;
    private RefreshBookListResponse responseBookVo = null;
    private ArrayList<IBook> userBookVO = null;
    private ArrayList<RefreshCollectionVo> collectionObjList = null;
    private ArrayList<IBook> mUpdateOperatedBooks = null;
    private ArrayList<IBook> mDeleteOperatedBooks = null;
    private ArrayList<RefreshCollectionVo> mUpdatedCollectionList = null;
    private ArrayList<RefreshCollectionVo> mDeletedCollectionList = null;
    private int bookCategoryCount = 0;
    private boolean mIsFromAccessCode = false;
    private boolean isExixts = false;
    private boolean isNotificationcall = false;
    private String notificationData = "";
    private String notificationBookId = "";
    private int totalApiCallCount = 0;
    private int lastFirstVisibleItem = 0;
    protected ArrayList<UserCategoryVO> mUsercategoriesColl;
    private int position;

    private BookCollectionCategoryGroupView.ICategoryGroupViewListner iCategoryGroupViewListner;
    private boolean isSwipeEnable;
    private BookShelfViewHelper mShelfmodel;

    /**
     * Constructor initialization.
     */
    public BookShelfTabFragment(ArrayList<UserCategoryVO> usercategoriesColl, int position
            , BookCollectionCategoryGroupView.ICategoryGroupViewListner iCategoryGroupViewListner, boolean isSwipeEnable) {
        // The super call runs before any field is set; everything below depends only on the
        // constructor arguments and global state.
        super();

        // This must be assigned before setScroll runs, because setScroll walks this list to find
        // the book.
        this.mUsercategoriesColl = usercategoriesColl;
        this.position = position;
        // An empty string or the literal text "null" means no book is pending, so the scroll
        // lookup is skipped.
        String bookID = GlobalDataManager.getInstance().getLmsCustomBookID();
        if (!bookID.equals("") && !bookID.equalsIgnoreCase("null"))
            setScroll(bookID);

        this.iCategoryGroupViewListner = iCategoryGroupViewListner;
        this.isSwipeEnable = isSwipeEnable;
        mShelfmodel = new BookShelfViewHelper();
        // This clears the guard flag so the swipe-up request in initialization can fire again for
        // this tab.
        Utils.insertSharedPreferenceBooleanValue(mContext, "getBooklistServiceForScrolledCategory",
                false);

    }


    /**
     * Finds the category that holds the pending book and records its index in bookPosition. The ID
     * must parse as a long, or Long.parseLong throws NumberFormatException.
     */
    void setScroll(String bookID) {


        if (!bookID.equalsIgnoreCase("null")) {


            for (int i = 0; i < mUsercategoriesColl.size(); i++) {
                for (int j = 0; j < mUsercategoriesColl.get(i).getCategoryBooks().size(); j++) {
                    // A book matches on its own book ID, or on its collection ID when its category
                    // name also equals the category name stored globally.
                    if (((UserBookVO) mUsercategoriesColl.get(i).getCategoryBooks().get(j)).getBookID() == Long.parseLong(bookID) || (((UserBookVO) mUsercategoriesColl.get(i).getCategoryBooks().get(j)).getBookCollectionID() == Long.parseLong(bookID) && ((UserBookVO) mUsercategoriesColl.get(i).getCategoryBooks().get(j)).getCategoryName().equalsIgnoreCase(GlobalDataManager.getInstance().getCategoryName()))) {


                        Log.e("book", "found");
                        Log.e("book", "position" + i);
                        // The matched book's own ID replaces the stored value, so a collection ID
                        // resolves to a concrete book ID.
                        GlobalDataManager.getInstance().setLmsCustomBookID(String.valueOf(((UserBookVO) mUsercategoriesColl.get(i).getCategoryBooks().get(j)).getBookID()));
                        // The break only leaves the inner loop, so if a later category also
                        // matches, its index overwrites this one.
                        this.bookPosition = i;

                        break;


                    }


                }
            }
        }

    }

    int bookPosition = 0;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is kept here because initialization and firstTimeCall read mContext once the
        // view is created.
        mContext = context;

    }


    public void setBookForExpired(long expiredBook) {
        Log.e("bookId", expiredBook + "");
        for (int i = 0; i < totalBookList.size(); i++) {
            IBook iBook = totalBookList.get(i);
            if (expiredBook == iBook.getBookID()) {
                break;

            }

        }


    }

    private Context mContext;
    private Typeface customTypeFace;
    private ArrayList<IBook> totalBookList;

    /* bookQuota for printing*/
    public final String ENABLE_PRINT = "Enableprint";
    public final String ENABLE_PRINT_REFLOW = "Enableprint_reflow";
    public final String PRINT_QUOTA = "PRINT_QUOTA";
    public final String TOTAL_PAGES_FOR_PRINT = "TOTAL_PAGES_FOR_PRINT";


    @Override
    protected void onCreateViewAfterViewStubInflated(View rootView, Bundle savedInstanceState) {

        mIsLogin = DBController.getInstance(mContext).getManager().isCheckLogin();
        // The root view must be stored before initialization, which looks up every child view
        // through it.
        view = rootView;
        // This replaces the static default "All" with the localized label. Because the field is
        // static, the value is shared by every tab instance.
        currentCategoryName = mContext.getResources().getString(R.string.all_tab);

        initialization();
        // Passing false marks this load as not coming from a notification or access code.
        firstTimeCall(false);
    }




    @Override
    protected int getViewStubLayoutResource() {
        return R.layout.tab_bookshelf_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The fragment instance is retained across configuration changes, so the category list and
        // position passed to the constructor are kept.
        setRetainInstance(true);


    }


    /**
     * Loads the user's categories and, once per session, requests the first books of each category.
     */
    public void firstTimeCall(boolean isNotificationcall) {
        // The parameter is stored in mIsFromAccessCode, not in the field of the same name.
        mIsFromAccessCode = isNotificationcall;


        usercategoryListWitoutCustomTab = DBController.getInstance(mContext).getManager().getCategoriesForUser(UserController.getInstance(mContext).getUserVO().getUserID(), UserController.getInstance(mContext).getUserVO().getClientUserType());


        Log.e("first", "time");

        // The shared-preference flag is set before the request is made, so the first-batch request
        // runs at most once until something clears the flag, even across fragment instances.
        if (!Utils.getSharedPreferenceBooleanValue(getActivity(), "isFetchBookListRequestCalled", false)) {

            Utils.insertSharedPreferenceBooleanValue(getActivity(), "isFetchBookListRequestCalled", true);


            // Clients flagged as ltpm request books by subcategory; all others request them by
            // category.
            if (!getResources().getBoolean(R.bool.is_ltpm_client))
                getFirstBunchOfBooksForEachCategory();

            else
                getFirstBunchOfBooksForEachSubCategory();
        }


    }

    public void initialization() {

        usercategoryListWitoutCustomTab = DBController.getInstance(mContext).getManager().getCategoriesForUser(UserController.getInstance(mContext).getUserVO().getUserID(), UserController.getInstance(mContext).getUserVO().getClientUserType());


        mUserSettingVO = UserController.getInstance(mContext).getUserSettings();


        // Every later listener, the adapter and setAdapter work on this list, so it must be found
        // first.
        mExpandedList = (ExpandableListView) view.findViewById(R.id.downloadedList);

        // Swipe handling and the scroll listener are alternatives; a tab gets one or the other,
        // never both.
        if (isSwipeEnable) {
            mExpandedList.setOnTouchListener(new OnSwipeTouchListener(mContext) {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // With no gesture detector, the touch is not consumed and the list handles it
                    // normally.
                    if (gestureDetector != null) {
                        return gestureDetector.onTouchEvent(event);
                    } else {
                        return false;
                    }
                }

                @Override
                public void onSwipeTop() {
                    // The static current category name is captured at the moment of the swipe.
                    final String selectedTabCategoryName = currentCategoryName;
                    if (!getResources().getBoolean(R.bool.is_ltpm_client)) {

                        // Only a named custom category triggers the request. The Downloaded, All
                        // and Recently Viewed tabs are excluded, and so is any category while the
                        // in-flight flag is set.
                        if (null != selectedTabCategoryName && !selectedTabCategoryName.isEmpty() &&
                                !selectedTabCategoryName.equals(mContext.getResources().getString(R.string.downloaded_tab))
                                && !selectedTabCategoryName.equals(mContext.getResources().getString(R.string.all_tab))
                                && !selectedTabCategoryName.equals(mContext.getResources().getString(R.string.recently_viewd_tab))
                                && !Utils.getSharedPreferenceBooleanValue(mContext, "getBooklistServiceForScrolledCategory", false)) {

                            //GetBooklist Service call
                            callGetBookListServiceForScrolledCategory(selectedTabCategoryName, false);

                        }

                    }

                }

            });
        } else {
            mExpandedList.setOnScrollListener(this);
        }
        // A divider height of -1 is passed straight through to the list view.
        mExpandedList.setDividerHeight(-1);
        String languageSection = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "");

        RelativeLayout mainContainer = (RelativeLayout) view.findViewById(R.id.mainContainer);


        // Mirror the layout for right-to-left languages
        if (Utils.isArabicLanguage(mContext) || Utils.isHebrewLanguage(mContext) ||
                languageSection.equalsIgnoreCase("ur") ||
                languageSection.equalsIgnoreCase("dr") ||
                languageSection.equalsIgnoreCase("fa")) {
            mainContainer.setRotationY(180);
        } else {
            mainContainer.setRotationY(0);
        }


        mSwipeRefreshLayout = (KitabooSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        emptyImage = (ImageView) view.findViewById(R.id.emptyImage);
        emptyText = (TextView) view.findViewById(R.id.emptyText);

        // When the refresh feature is turned off, the spinner is stopped and the layout is
        // disabled, so a pull gesture does nothing.
        if (getResources().getBoolean(R.bool.make_refresh_feature_up)) {
            mSwipeRefreshLayout.setOnRefreshListener(this);

        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(false);

        }


        isBookshelfRefreshing = false;

        customTypeFace = Typefaces.get(mContext,
                getResources().getString(R.string.text_font_file));
        mListCategory = (ListView) view.findViewById(R.id.listCategories);

        // setAdapter must run after mExpandedList is found, because it hands that list to the
        // adapter.
        setAdapter();
        setupActionBar(view);
    }

    public void setAdapter() {

        // A new adapter is built on every call, so repeated calls discard any earlier adapter
        // state.
        mCategoryExpandableAdapter = new BookCollectionCategoryExpandableAdapter(mExpandedList, "", this, position, iCategoryGroupViewListner);

        // Only the tab at position 0 fills the adapter at setup; other tabs start with an empty
        // adapter.
        if (position == 0) {

            if (mUsercategoriesColl != null && !mUsercategoriesColl.isEmpty()) {
                mCategoryExpandableAdapter.setData(mUsercategoriesColl, mContext);
            }

        }

        if (mUsercategoriesColl != null) {
            // Tabs 1 and 3 always update the empty-state views. Other tabs do so only while the
            // static current tab index is 1 or 3.
            if (position == 1 || position == 3) {
                setVisiblity(mUsercategoriesColl.isEmpty());
            } else if (BookShelfTabFragment.currentTabosition == 1 || BookShelfTabFragment.currentTabosition == 3) {
                setVisiblity(mUsercategoriesColl.isEmpty());
            }
        }
        // The adapter is attached even when no data was set, so the list shows the empty state
        // rather than holding on to a stale adapter.
        mExpandedList.setAdapter(mCategoryExpandableAdapter);
    }

}
