package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.rentalio.database.datamodel.RefreshCollectionVo;
import com.rentalio.kitaboo.views.CircleImageView;
import com.rentalio.kitaboocloud.KitabooBookCollectionActivity;
import com.rentalio.kitaboocloud.LoginActivity;
import com.rentalio.kitaboocloud.bookshelf.BaseViewStubFragment;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionBookAdapter;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryExpandableAdapter;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryGroupView;
import com.rentalio.kitaboocloud.bookshelf.SearchBookshelfListener;
import com.rentalio.kitaboocloud.common.HelpVo;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.dialogs.AccessCodeDialog;
import com.rentalio.kitaboocloud.dialogs.SignoutDialog;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import com.rentalio.kitaboocloud.listener.PopUpVisibilityListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.kitaboocloud.task.CalculateFileSize;
import com.rentalio.kitaboocloud.views.BookshelfEditSerach;
import com.rentalio.kitaboocloud.views.DrawableClickListener;
import com.rentalio.kitaboocloud.views.KitabooSwipeRefreshLayout;
import com.rentalio.kitaboocloud.views.QuickAction;
import com.rentalio.service.response.RefreshBookListResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment for the bookshelf tab. It is its own listener for clicks, editor actions,
 * pull-to-refresh, scroll events and service responses, so each of those callbacks must check
 * which view or request it came from.
 */
public class BookShelfTabFragment extends BaseViewStubFragment implements PopUpVisibilityListener,DrawableClickListener,
        View.OnClickListener,TextView.OnEditorActionListener,SwipeRefreshLayout.OnRefreshListener,IServiceResponseListener, AbsListView.OnScrollListener
{

	/**
	 * These key constants are instance fields, not static, so code outside the fragment needs an
	 * instance to read them.
	 */
	public final String ENABLE_PRINT = "Enableprint";
	public final String ENABLE_PRINT_REFLOW = "Enableprint_reflow";
	/**
	 * Upper-case key, unlike the camel-case keys above. Keep the exact spelling, since readers and
	 * writers of this key must match character for character.
	 */
	public final String PRINT_QUOTA = "PRINT_QUOTA";
	public final String TOTAL_PAGES_FOR_PRINT = "TOTAL_PAGES_FOR_PRINT";
	/** Spinner category list to be filtered. */
	private ArrayList<UserCategoryVO> mBookColl;

	/** The currently handled category. */
	private UserCategoryVO mData;

	/** Contains instance of BookShelf Adapter. */
	private SoftReference<BookCollectionCategoryExpandableAdapter> mAdapter;

	/** Contains UserVO instance. */
	protected UserVO _mUserVO;

	/** Contains a progress dialog which runs when download book operation executes. */
	protected ProgressDialog mProgressDialog;

	/** Contains a boolean instance which indicates that background process is being executed or not. */
	protected boolean mIsRunning = false;

	/** Contains access code validation state instance.*/
	protected boolean flag = false;

	/** indicates the whether the activity is already READY of not for this page.*/
	protected boolean isAdapterReloaded = false;

	/** indicates the whether the bookshelf is Refreshing of not.*/
	protected boolean isBookshelfRefreshing = false;

	/** Contains instance of Sign Out Dailog.*/
	protected SignoutDialog mSignOutPopup;

	/** Contains  Quick Action control.*/
	protected QuickAction mQuickAction;

	/**
	 * Stored in a field so the running size calculation can still be reached after the call that
	 * started it returns.
	 */
	private CalculateFileSize mCalculateFileSize;
	/**
	 * Working copy of categories, kept apart from mUsercategoriesColl and mOriginalBookColl so
	 * changes here leave those lists untouched.
	 */
	protected ArrayList<UserCategoryVO> tempUserCategoryVOList;

	/** The Is tab created. */
	private final boolean IsTabCreated = false;

	/** Tag for collection json object. */
	private final String BOOK_CBM = "book_cbm";

	/** BookId selected.*/
	int bookPosition = 0;

	/**
	 * Static, so one value is shared by every instance of this fragment and survives recreation of
	 * the fragment for as long as the process lives.
	 */
	public static boolean isReaderOpen=false;

	/**
	 * Stays null until something assigns it. Check for null before comparing it.
	 */
	private String detectDevice;

	/** The mOriginal book colls. */
	private ArrayList<UserCategoryVO> mOriginalBookColl;

	/**
	 * Kept with tabLayout so that tab and toolbar state can be updated together.
	 */
	private Toolbar toolbar;

	/** The tab layout. */
	private TabLayout tabLayout;

	/**
	 * String form of a custom book id. _customBookID holds a separate long value, and the two are
	 * not kept in step by anything shown here.
	 */
	private String customBookID;

	/** The ignore update shelf. */
	private boolean ignoreUpdateShelf = false;

	/** The is refresh tab. */
	private boolean isRefreshTab = false;

	/** The all book coll. */
	private final ArrayList<UserCategoryVO> mAllBookColl = new ArrayList<UserCategoryVO>();

	/** The cat request hit count. */
	private int catRequestHitCount = 0;

	/** The is from service. */
	private boolean mIsFromService;

	/** The category book adapter. */
	private KitabooBookCollectionActivity.CategoryBookAdapter mCategoryBookAdapter;

	/** Tag for sort index. */
	private final String SORT_INDEX = "sort_index";

	/** Tag for main book collection array.*/
	private final String BOOKLIST_MAIN_TAG = "bookList";

	/** Tag for book array.*/
	private final String BOOKLIST_BOOK_TAG = "book";

	/**Tag for Book id.*/
	private final String BOOKLIST_ID_TAG = "id";

	/** Tag for Book mISBN Id.*/
	private final String BOOKLIST_ISBN_TAG = "isbn";

	/** Tag for assignedOn. */
	public static final String ASSIGNED_ON = "assignedOn";

	/** Tag for assigned date. */
	private final String BOOKLIST_ASSIGNED_DATE = "assignedOn";

	/** Tag for Book Category.*/
	private final String BOOKLIST_CATEGORY_TAG = "category";

	/** Tag for Book mPageTitle.for shelf variation.*/
	private final String BOOKLIST_TITLE_TAG = "title";

	/** Tag for Book DESCRIPTION.*/
	private final String BOOKLIST_DESCRIPTION_TAG = "description";

	/** Tag for THUMBNAIL IMAGE URL.*/
	private final String BOOKLIST_THUMBNAIL_TAG = "thumbURL";

	/** Tag for Number of pages.*/
	private final String BOOKLIST_PAGES_TAG = "pages";

	/** Tag for RECENTLY VIEWED BOOK TimeStamp.*/
	private final String RECENTLY_VIEWED_TIMESTAMP = "timestamp";

	/** Tag for EPUB ENCRYPTION TYPE.*/
	private final String EPUB_ENCR_TYPE = "epubEncryptionType";

	/** Tag for PUBLISHED DATE of Book for Bookself Varaition.*/
	private final String BOOKLIST_PUBLISHED_DATE_TAG = "archiveDate";

	/** Tag for root of COLLECTION_META_DATA. */
	private final String COLLECTION_META_DATA = "collectionMetaData";

	/** Tag for CLASS ASSOCIATION with BOOK.*/
	private final String BOOKLIST_CLASSASSOCIATION_TAG = "classAssociation";

	/** Tag for book encryption key.*/
	private final String BOOKLIST_ENCRYPTION_TAG = "encryption";

	/** Tag for URL OF PREVIEW VERSION OF BOOK.*/
	private final String BOOKLIST_PREVIEWURL_TAG = "previewURL";

	/** Tag for book version.*/
	private final String BOOKLIST_VERSION_TAG = "version";

	/** Tag for book encryptiot type(Licensed/Pre-packaged).*/
	private final String BOOKLIST_TYPE_TAG = "type";

	/**
	 * Numeric book type values. Pre-packaged is 2 and licensed is 1; parsing of the type tag
	 * relies on these exact numbers.
	 */
	private final int BOOK_TYPE_PREPACKED = 2;
	private final int BOOK_TYPE_LICENCED = 1;
	/** Tag for Author of Book for Bookself Varaition.*/
	private final String BOOKLIST_AUTHOR_NAME_TAG = "author";

	/** Tag for book Meta data.*/
	private final String BOOKLST_META_DETA = "clientBookMetaData";

	/** Tag for math keyboard. */
	private final String MATHKEYBOARD = "mathkeyboard";

	/** Tag for published date. */
	private final String PUBLICATION_DATE = "publication_date";

	/** Tag for protractor. */
	private final String PROTRACTOR = "protractor";

	/** Tag for course ID. */
	private final String COURSE_ID = "courseId";

	/** Tag for dictionary ID. */
	private final String BOOKLIST_DICT_ID = "dictionaryId";

	/** Tag for Read Item Id.*/
	private final String BOOKLIST_READ_ITEM_ID = "readItemId";

	/** Tag for Category Id.*/
	private final String BOOKLIST_CATEGORY_ID = "categoryId";

	/** Tag for assetType which will be either book or asset.*/
	private final String BOOKLIST_ASSET_TYPE = "assetType";

	/** Key for MODE of book(LOCAL or CLOUD) for bookshelf variation.*/
	private final String BOOKLIST_BOOK_MODE = "MODE";

	/** Key for FILE_PATH(localFilePath or CloudUrl.) for bookshelf variation.*/
	private final String BOOKLIST_BOOK_FILE_PATH = "FILE_PATH";

	/** Key for SOURCE for bookshelf variation.*/
	private final String BOOKLIST_BOOK_SOURCE = "SOURCE";

	/** Key for collectionType  for bookshelf variation.*/
	private final String BOOKLIST_BOOK_COLLECTIONTYPE = "collectionType";

	/** Key for collectionTitle  for bookshelf variation.*/
	private final String BOOKLIST_BOOK_COLLECTIONTITLE = "collectionTitle";

	/** Key for collectionID  for bookshelf variation.*/
	private final String BOOKLIST_BOOK_COLLECTIONID = "collectionID";

	/** Key for CollectionThumbnail  for bookshelf variation.*/
	private final String BOOKLIST_BOOK_COLLECTIONTHUMBNAIL = "collectionThumbnail";

	/** Key for chapter access list  for bookshelf variation.*/
	private final String BOOK_CHAPTER_ACCESS_LIST = "chapterAccessIdsList";

	//Book format

	private final String BOOK_FORMAT_NAME = "name";

	/**
	 * Key names with hyphens. They are looked up exactly as written, so they must not be turned
	 * into underscores or camel case.
	 */
	private final String MAX_HIGHLIGHT = "max-highlight";
	private final String MAX_WORDS = "max-selectable-words";

        /*Metadata tag list*/
	private final String COPYRIGHT_YEAR = "Copyright-Year";
	/**
	 * Keys from the metadata tag list. Their case is mixed on purpose and must match the incoming
	 * keys exactly, e.g. "Series-Title" and "Publisher".
	 */
	private final String Series_Title="Series-Title";

	/**
	 * Lower-case keys for text direction and locale. They are separate from the capitalised
	 * "Language" key below.
	 */
	private final String DIRECTION="direction";
	private final String LOCALE="locale";
	private final String LANGUAGE="Language";

	/**
	 * "PublicationYear" is a different key from the "publication_date" constant. Both spellings
	 * are kept because each is looked up on its own.
	 */
	private final String PUBLICATION_YEAR = "PublicationYear";
	private final String AR_Level = "AR-Level";
	private final String Lexile_Measure = "Lexile-Measure";
	/**
	 * Camel-case key, unlike the hyphenated metadata keys around it.
	 */
	private final String show_Folio = "showFolio";
	private final String Interest_Level="Interest-Level";
	private final String PUBLISHER_NAME="Publisher";

	/**
	 * Capitalised "Pages" is a separate key from the lower-case "pages" used for
	 * BOOKLIST_PAGES_TAG.
	 */
	private final String META_DATA_PAGES = "Pages";

	/** The current categor yname. */
	private static String currentCategoryName = "All";

	/** The currnet sorted list. */
	private String currentSortedList;

	/** The mbook adapter. */
	private BookCollectionBookAdapter mBookAdapter;

	/** Category Text Field. */
	private TextView mCatagoryNameTxtBox;

	/** The bookshelf list as per category. */
	private static final ArrayList<IBook> mDeletdCollectionArray = new ArrayList<IBook>();

	/** The current tabosition. */
	private static int currentTabosition = 0;

	/** The mparent list. */
	private ArrayList<UserCategoryVO> mParentList;

	/** HashMap containing count of book in category. */
	private HashMap<String, Boolean> bookCountUpdate;

	/**
	 * Values are Object, so callers must cast each value to its real type when reading it.
	 */
	private HashMap<String, Object> bookMap;

	/** The Last book id clicked.*/
	private static final long lastBookIDClicked = -1;

	/** The is first time login. */
	public boolean mIsLogin = false;

	/** the variable to check book is available or not in account */
	public boolean FLAG_BOOK_NOT_AVAILABLE = false;

	/**
	 * Long form of the custom book id, 0 until it is set. The class never makes this value final.
	 */
	protected long _customBookID =0;

	/**
	 * Message if Book is some error in account.
	 */
	private TextView bookDownloadMessage;

	/** Search Text Field. */
	private static final String mSearchText = "";

	/**
	 * Kept in a field so the soft keyboard can be shown or hidden from several callbacks without
	 * looking up the service each time.
	 */
	private InputMethodManager mInputMethodManager;

	private BookshelfEditSerach mSearchBox;

	/** Search Clicked Listener.*/
	private SearchBookshelfListener mSearchClickListener;
	private ViewGroup footerView;
	private FrameLayout mBookshelfFooterLayout;

	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	private LinearLayout emptyView;
	private TextView emptyText;
	private ImageView emptyImage;
	private Button mRefreshButton;
	private RelativeLayout mEditSearchLayout;
	private TextView mSettingIcon;
	private TextView mSettingText;
	private Button mBtnSearch;
	private RelativeLayout mLeftDrawable;
	private ListView mListCategory;
	private TextView mTvCategroyIcon;
	private RelativeLayout mainHeaderPopUp;
	private ExpandableListView mExpandedList;
	protected ArrayList<UserCategoryVO> mUsercategoriesColl;
	private ArrayList<UserCategoryVO> singleCategoriesColl;
	private BookCollectionCategoryExpandableAdapter mCategoryExpandableAdapter;
	private Typeface typeFace;
	private Typeface customTypeFace;
	private TextView mTvPowerBy;
	private TextView mTvPoweredbyLogo;
	private RelativeLayout collectionPager;
	private Context mContext;
	private LoginActivity mLoginActivity;
	private RelativeLayout mMainContainer;
	private Button mcircleImageView1;
	private CircleImageView  mUserProfilePic;
	private  TextView mTxtviewUserName;
	private ImageView mImgLogo;
	private KitabooSwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * Package-private, so other classes in this package can reach these preferences directly.
	 */
	SharedPreferences mPreference;
	private ServiceHandler mServicehandler;
	private Button mBtnLoginAndAccessCode;
	private Button mBtnSignout;
	private  PopupWindow mSignOutShowPopup;
	private TextView mProfilePic;
	private AccessCodeDialog mAccessCodeDialog;
	/**
	 * Counter that starts at 0. It only means something once categories have been counted.
	 */
	private int bookCategoryCount=0;
	private boolean mIsFromAccessCode=false;
	private  boolean isExixts=false;
	private  boolean isNotificationcall=false;
	private  String notificationData="";
	private  String notificationBookId="";
	/**
	 * Running count of API calls. It starts at 0, so any code waiting for all responses must reset
	 * it before firing a new batch.
	 */
	private int totalApiCallCount=0;
	/**
	 * Last first-visible row from onScroll. Comparing the current row with it gives the scroll
	 * direction stored in scrollUp, e.g. a change from row 5 to row 3 means scrolling up.
	 */
	private int lastFirstVisibleItem=0;
	/**
	 * Index into the category list. 0 selects the first entry until the user picks another one.
	 */
	private int mSelectedCategoryPosition=0;
	/**
	 * Null until an "others" category is found, so check for null before using it.
	 */
	private UserCategoryVO othersCategoryVO=null;
	private int position;
	private BookCollectionCategoryGroupView.ICategoryGroupViewListner iCategoryGroupViewListner;

	/**
	 * Instantiates a new book shelf tab fragment.
	 */
	public BookShelfTabFragment()
	{
	}

	private TextView mTxtRedeemCode;

	/** The user setting vo. */
	private UserSettingVO mUserSettingVO;


	/** The Constant BOOK_ACTIVE. */
	public final static String BOOK_ACTIVE = "bookActive";

	/** The Constant TIMESTAMP. */
	public final static String TIMESTAMP = "timestamp";

	/** The Constant like. */
	public static final String LIKE = "like";

	/** The Constant favourite. */
	public static final String FAVOURITE = "favourite";

	/** The Constant expiryDate. */
	public static final String EXPIRY_DATE = "expiryDate";

	/** The Constant bookSubject. */
	public final static String BOOK_SUBJECT = "subject";

	/** The Constant reflow. */
	public static final String REFLOW = "reflow";

	/** The Constant testMode. */
	public static final String TEST_MODE = "testMode";

	/** The Constant bookCode. */
	public final static String BOOK_CODE = "bookCode";

	/** The Constant publisherLogo. */
	public static final String PUBLISHER_LOGO = "publisherLogo";

	/** Constant containing Book keywords.
	 */
	public static final String KEYWORDS = "keywords";

	/** The Constant hasPreview.
	 */
	public static final String HAS_PREVIEW = "hasPreview";

	/** The Constant hasPrint.
	 */
	public static final String HAS_PRINT = "hasPrint";

	/** The Constant bookLikeCount.
	 */
	public static final String BOOK_LIKE_COUNT = "bookLikeCount";

	/** The Constant EBOOKID.
	 */
	public static final String EBOOK_ID = "ebookID";

	/**
	 * A second preferences handle, separate from mPreference. The two may point to different
	 * stores.
	 */
	private SharedPreferences _sharedpreferences;

	private String _password;

	private ArrayList<UserCategoryVO> downloadedCategoryVOList;

	private ArrayList<IBook> totalBookList;

	/**
	 * Package-private list of the user's books as read from the database, kept apart from
	 * totalBookList.
	 */
	ArrayList<IBook> booksForUserAsPerDB;

	private BookShelfViewHelper mShelfmodel;

	/**
	 * Category list without the custom tab. It is package-private and may be null until it is
	 * filled.
	 */
	ArrayList<IUserCategory> usercategoryListWitoutCustomTab ;


	private ArrayList<HelpVo> _collOfHelp;

	private View view;

	private ViewGroup parent;

	/** The count. */
	private int count = 0;

	/**
	 * Holds the last refresh response. It is null until a response arrives.
	 */
	private RefreshBookListResponse responseBookVo = null;

	private ArrayList<IBook> userBookVO = null;

	private ArrayList<RefreshCollectionVo> collectionObjList =null;
	protected List<IBook> mDownlodablebookColl;

	/**
	 * Books touched by update and delete operations during a refresh. Both are null until a
	 * refresh fills them.
	 */
	private ArrayList<IBook> mUpdateOperatedBooks =null;
	private ArrayList<IBook> mDeleteOperatedBooks =null;

	/**
	 * Collections changed or removed during a refresh. Both are null until a refresh fills them.
	 */
	private ArrayList<RefreshCollectionVo> mUpdatedCollectionList =null;
	private ArrayList<RefreshCollectionVo> mDeletedCollectionList =null;

	/** The swipe enable. */
	private boolean isSwipeEnable;

	/** Whether the category list was last scrolled up. */
	private boolean scrollUp;

	/**
	 * Kept in a field so the post-download task can still be reached, and only one reference is
	 * held at a time.
	 */
	private PerformPostDownloadTask mPerformPostDownloadTask;
}
