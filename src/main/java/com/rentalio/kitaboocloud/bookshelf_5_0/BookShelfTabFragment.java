/*
 * Keeps one bookshelf tab's category list in step with the server and the local database. Server
 * replies pass through three JSON parsers into UserBookVO records, which DBController stores. The
 * records are then regrouped into UserCategoryVO lists and copied into the GlobalDataManager
 * category list. refreshCategoryAdapter installs them on whichever tab fragment GlobalDataManager
 * has registered under a title. Paging state is shared through static fields (the current tab name
 * and position) and through shared preferences: a first-batch flag, a scroll guard flag and a
 * saved category index per user. onAttach must run before the view setup, because every later step
 * reads mContext.
 */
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.OnSwipeTouchListener;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import android.widget.GridView;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.enums.KitabooBookShelfType;
import com.rentalio.kitaboo.constants.utils.AlphanumComparator;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.views.BookCollectionBookView;
import com.rentalio.kitaboocloud.views.BookCollectionPreviewLayout;
import it.sephiroth.android.library.widget.HListView;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import android.view.Gravity;
import android.widget.Toast;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.services.adapter.KitabooServiceAPI;
import java.util.Map;
import java.util.Objects;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.views.ProfileSetting;
import java.lang.reflect.Field;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.service.response.RecentlyViewedBookshelfResponse;
import com.rentalio.services.kitaboo.response.FetchCategoryResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.BrainspringLogin;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.dialogs.MoreInfoDialogFragment;
import com.rentalio.kitaboocloud.interfaces.CalculateSizeCompleteListener;
import com.rentalio.kitaboocloud.model.BookExpiryUtils;
import java.io.File;
import com.rentalio.service.response.BooklistPerCategoryResponse;
import com.rentalio.services.kitaboo.response.BookListPerSubCategoryResponse;
import com.rentalio.service.response.FetchFavoriteBookResponse;
import android.os.AsyncTask;
import android.view.KeyEvent;
import com.rentalio.kitaboocloud.SafeAsyncTask;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;

/**
 * Fragment that shows one tab of the bookshelf: an expandable list of books grouped by category.
 * It loads books in pages: categories in batches when the list is first filled, and more books
 * within one category as the user scrolls towards the end. Progress is kept in shared preferences,
 * so a later fetch resumes where the last one stopped. On tablets it closes an open collection when
 * the user scrolls up. It pushes locally recorded recently-viewed sessions to the server, pulls the
 * server's recently-viewed list back into the local database, and refreshes its tab adapters after
 * a book is deleted. It is its own listener for clicks, editor actions, pull-to-refresh, scroll
 * events and service responses, so each of those callbacks must check which view or request it
 * came from.
 */
public class BookShelfTabFragment extends BaseViewStubFragment implements PopUpVisibilityListener,DrawableClickListener,
        View.OnClickListener,TextView.OnEditorActionListener,SwipeRefreshLayout.OnRefreshListener,IServiceResponseListener, AbsListView.OnScrollListener
{

	/**
	 * Keys of the book quota for printing. These key constants are instance fields, not static, so
	 * code outside the fragment needs an instance to read them.
	 */
	public final String ENABLE_PRINT = "Enableprint";
	/**
	 * Key for the reflow print setting in clientBookMetaData. The parsers below read this key and
	 * the next two as string literals, not through these fields, so changing a field's value does
	 * not change what is parsed.
	 */
	public final String ENABLE_PRINT_REFLOW = "Enableprint_reflow";
	/**
	 * The value is a decimal fraction sent as a string. Each parser multiplies it by 100 and
	 * rounds, so "0.25" is stored as a quota of 25. Text that is not a number makes
	 * Float.parseFloat throw NumberFormatException, which the parsers' JSONException catches do
	 * not handle.
	 */
	public final String PRINT_QUOTA = "PRINT_QUOTA";
	/**
	 * Parsed with Integer.parseInt, so a value such as "12.5" or an empty string throws
	 * NumberFormatException instead of leaving the page count unset.
	 */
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
	 * Holds the last size task started in downloadCompleted. Both the success and the error
	 * callback there create and execute a new task, so this field only refers to the task for the
	 * most recent book.
	 */
	private CalculateFileSize mCalculateFileSize;
	protected ArrayList<UserCategoryVO> tempUserCategoryVOList;

	/** The Is tab created. */
	private final boolean IsTabCreated = false;

	/** Tag for collection json object. */
	private final String BOOK_CBM = "book_cbm";

	/** BookId selected.*/
	int bookPosition = 0;

	/**
	 * Static and public, so it is one flag for the whole process rather than one per tab instance.
	 */
	public static boolean isReaderOpen=false;

	private String detectDevice;

	/** The mOriginal book colls. */
	private ArrayList<UserCategoryVO> mOriginalBookColl;

	private Toolbar toolbar;

	/** The tab layout. */
	private TabLayout tabLayout;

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
	 * The parsers compare the JSON "type" field with the literals 1 and 2, which match these two
	 * values. 1 clears the prepackaged flag, 2 sets it, and any other number leaves the flag as it
	 * was.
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
	 * Both limits arrive as strings and are parsed with Integer.parseInt. Each parser catches a
	 * NumberFormatException for these two keys only, so a value that is not a number leaves the
	 * limit unset on the book.
	 */
	private final String MAX_HIGHLIGHT = "max-highlight";
	private final String MAX_WORDS = "max-selectable-words";

        /*Metadata tag list*/
	private final String COPYRIGHT_YEAR = "Copyright-Year";
	private final String Series_Title="Series-Title";

	private final String DIRECTION="direction";
	/**
	 * "locale" and "Language" feed the same language setter. Because "Language" is checked after
	 * "locale", its value wins when a reply carries both keys.
	 */
	private final String LOCALE="locale";
	private final String LANGUAGE="Language";

	private final String PUBLICATION_YEAR = "PublicationYear";
	private final String AR_Level = "AR-Level";
	private final String Lexile_Measure = "Lexile-Measure";
	private final String show_Folio = "showFolio";
	private final String Interest_Level="Interest-Level";
	private final String PUBLISHER_NAME="Publisher";

	/**
	 * Capital "Pages" is stored as metadata text. Lowercase "pages" in the same metadata object is
	 * parsed as an int and overwrites the page count already read from the book object.
	 */
	private final String META_DATA_PAGES = "Pages";

	/**
	 * The current category name (the selected tab). The field is static, so every instance of this
	 * fragment shares it and it outlives any single one: onScroll pages whichever category this
	 * holds, not the instance being scrolled, and onDeleteFinish compares it against the Downloaded
	 * tab title to decide whether to rebuild that tab.
	 */
	private static String currentCategoryName = "All";

	/** The currnet sorted list. */
	private String currentSortedList;

	/** The mbook adapter. */
	private BookCollectionBookAdapter mBookAdapter;

	/** Category Text Field. */
	private TextView mCatagoryNameTxtBox;

	/** The bookshelf list as per category. */
	private static final ArrayList<IBook> mDeletdCollectionArray = new ArrayList<IBook>();

	/**
	 * The current tab position. This value is static, so it is shared by every instance of this
	 * fragment.
	 */
	private static int currentTabosition = 0;

	/** The mparent list. */
	private ArrayList<UserCategoryVO> mParentList;

	/** HashMap containing count of book in category. */
	private HashMap<String, Boolean> bookCountUpdate;

	/**
	 * Maps a category name to one downloaded book of that category. chechBookforDataAfterForEpub
	 * fills it, and a later book of the same category overwrites an earlier one. Its size is
	 * therefore the number of distinct categories that hold downloads, and the fetch-all path
	 * compares bookCountUpdate's size against it to decide when every such category has answered.
	 */
	private HashMap<String, Object> bookMap;

	/** The Last book id clicked.*/
	private static final long lastBookIDClicked = -1;

	/** The is first time login. */
	public boolean mIsLogin = false;

	/** the variable to check book is available or not in account */
	public boolean FLAG_BOOK_NOT_AVAILABLE = false;

	protected long _customBookID =0;

	/**
	 * Message if Book is some error in account.
	 */
	private TextView bookDownloadMessage;

	/** Search Text Field. */
	private static final String mSearchText = "";

	private InputMethodManager mInputMethodManager;

	private BookshelfEditSerach mSearchBox;

	/** Search Clicked Listener.*/
	private SearchBookshelfListener mSearchClickListener;
	/**
	 * Progress footer shown under the list while books are being fetched. It is null whenever no
	 * footer is inflated. onScroll and startFetchingBooksPerCategorySerice inflate one only when
	 * it is null, and setBookFetchingForVerticalPaginationDone removes it and sets it back to
	 * null.
	 */
	private ViewGroup footerView = null;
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
    /**
     * the expandable list view to show the all categories in details
     * with sub categories
     */
	private ExpandableListView mExpandedList;
	/**
	 * Categories with their books, as shown on this tab. The constructor sets it, and every
	 * successful page fetch replaces it with a list rebuilt from the database. onSignOut clears it
	 * in place, so any other holder of the same list object also sees it emptied.
	 */
	protected ArrayList<UserCategoryVO> mUsercategoriesColl  		= null;
	private ArrayList<UserCategoryVO> singleCategoriesColl;
	private BookCollectionCategoryExpandableAdapter mCategoryExpandableAdapter;
	private Typeface typeFace;
	private Typeface customTypeFace;
	private TextView mTvPowerBy;
	private TextView mTvPoweredbyLogo;
	private RelativeLayout collectionPager;
    /**
     * the current context
     */
	private Context mContext;
	private LoginActivity mLoginActivity;
	private RelativeLayout mMainContainer;
	private Button mcircleImageView1;
	private CircleImageView  mUserProfilePic;
	private  TextView mTxtviewUserName;
	private ImageView mImgLogo;
	private KitabooSwipeRefreshLayout mSwipeRefreshLayout;
	SharedPreferences mPreference;
    /**
     * an object of service hanlder to call the webservices
     */
	private ServiceHandler  mServicehandler 				= null;
	private Button mBtnLoginAndAccessCode;
	private Button mBtnSignout;
	private  PopupWindow mSignOutShowPopup;
	private TextView mProfilePic;
	private AccessCodeDialog mAccessCodeDialog;
	/**
	 * Counts the category pages that returned books in the fetch-all path. When the count equals
	 * the size of the rebuilt category list, a pending after-update refresh is installed.
	 */
	private int bookCategoryCount=0;
	/**
	 * Copied from firstTimeCall's argument. When true, getFirstBunchOfBooksForEachCategory fetches
	 * every category from index 0, and each category request starts at book 0 instead of after the
	 * books already stored.
	 */
	private boolean mIsFromAccessCode=false;
	/**
	 * Set when a fetched page in LMS mode holds the pending custom book or its collection. While
	 * it is false and every category request has counted in, the LMS category's next page is
	 * requested again.
	 */
	private  boolean isExixts=false;
	/**
	 * The three notification fields are filled by onRefresh from the activity's intent extras.
	 * refreshBookShelf consumes notificationBookId once and then clears it together with the call
	 * flag.
	 */
	private  boolean isNotificationcall=false;
	private  String notificationData="";
	private  String notificationBookId="";
	/**
	 * Running count of API calls: the book ids whose refresh responses have arrived (see the
	 * batching loop in onRefresh). It starts at 0, so any code waiting for all responses must reset
	 * it before firing a new batch.
	 */
	private int totalApiCallCount=0;
	/**
	 * First visible index from the previous onScroll call. Comparing it with the new index tells
	 * onScroll whether the list moved towards the top or the bottom.
	 */
	private int lastFirstVisibleItem=0;
	private int mSelectedCategoryPosition=0;
	private UserCategoryVO othersCategoryVO=null;
	/**
	 * Index of the tab this instance shows. Only 0 receives data in setAdapter, and positions 1
	 * and 3 use the empty-state view in setVisiblity.
	 */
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

	private SharedPreferences _sharedpreferences;

	private String _password;

	private ArrayList<UserCategoryVO> downloadedCategoryVOList;

	private ArrayList<IBook> totalBookList;

	ArrayList<IBook> booksForUserAsPerDB;

	/**
	 * Created only by the argument constructor. The refresh handlers check it for null before
	 * deleting book files, because an instance made with the no-argument constructor has no
	 * helper.
	 */
	private BookShelfViewHelper mShelfmodel;

	/**
	 * Category list without the custom tab, handed to BookShelfFragmentController when the
	 * "Recently Viewed" tab is rebuilt after a fetch. It is package-private and may be null until it
	 * is filled.
	 */
	ArrayList<IUserCategory> usercategoryListWitoutCustomTab		= null;


	private ArrayList<HelpVo> _collOfHelp;

	private View view;

	private ViewGroup parent;

	/** The count. */
	private int count = 0;

	/**
	 * The refresh callbacks of every batch write this field and the lists below. Each response
	 * overwrites them while parsing and then reads them back within the same callback, so they
	 * describe the most recently parsed batch.
	 */
	private RefreshBookListResponse responseBookVo = null;

	private ArrayList<IBook> userBookVO = null;

	private ArrayList<RefreshCollectionVo> collectionObjList =null;
	protected List<IBook> mDownlodablebookColl;

	/**
	 * Books whose operation in the refresh reply is UPDATE, then DELETE. getBookListVo replaces
	 * both lists each time it parses a bookList, so they cover only the latest parsed batch.
	 */
	private ArrayList<IBook> mUpdateOperatedBooks =null;
	private ArrayList<IBook> mDeleteOperatedBooks =null;

	/**
	 * Collections whose operation is NON go to the updated list and those with DELETE to the
	 * deleted list. Both stay null until a reply with a collectionList arrives, and the shelf
	 * rebuild after a refresh requires both to be non-null.
	 */
	private ArrayList<RefreshCollectionVo> mUpdatedCollectionList =null;
	private ArrayList<RefreshCollectionVo> mDeletedCollectionList =null;

	/** The swipe enable. */
	private boolean isSwipeEnable;

	/** Whether the category list was last scrolled up. */
	private boolean scrollUp;

	/**
	 * Replaced by each downloadCompleted callback with a new task, so it only refers to the
	 * post-download work of the most recent book.
	 */
	private PerformPostDownloadTask mPerformPostDownloadTask;

	/** Set by the argument constructor; the scroll guard flag is cleared once a context is attached. */
	private boolean mClearScrollGuardOnAttach = false;

    /**
     * Constructor initialization.
     */
    public BookShelfTabFragment(ArrayList<UserCategoryVO> usercategoriesColl, int position
            , BookCollectionCategoryGroupView.ICategoryGroupViewListner iCategoryGroupViewListner, boolean isSwipeEnable) {
        super();

        this.mUsercategoriesColl = usercategoriesColl;
        this.position = position;
        // An empty value or the text "null" means no custom book is pending, so no search runs.
        // setScroll reads mUsercategoriesColl, which is why the list is stored before this point.
        String bookID = GlobalDataManager.getInstance().getLmsCustomBookID();
        if (!bookID.equals("") && !bookID.equalsIgnoreCase("null"))
            setScroll(bookID);

        this.iCategoryGroupViewListner = iCategoryGroupViewListner;
        this.isSwipeEnable = isSwipeEnable;
        // Only this constructor creates the helper. An instance made with the no-argument
        // constructor keeps it null, and the refresh handlers then skip file deletion.
        mShelfmodel = new BookShelfViewHelper();
        // The guard flag is cleared once the fragment is attached, so the swipe-up request in
        // initialization can fire again for this tab.
        mClearScrollGuardOnAttach = true;

    }

    /**
     * Finds the category holding the pending custom book and stores that category's index in
     * bookPosition. A book matches by its own ID, or by collection ID when it is also in the
     * category named in the global store. A match rewrites the global pending ID to the concrete
     * book ID. The break leaves only the inner loop, so later categories are still scanned and a
     * later match overwrites bookPosition: matches in categories 1 and 3 leave 3. A non-numeric ID
     * makes Long.parseLong throw NumberFormatException.
     */
    void setScroll(String bookID) {


        if (!bookID.equalsIgnoreCase("null")) {


            for (int i = 0; i < mUsercategoriesColl.size(); i++) {
                for (int j = 0; j < mUsercategoriesColl.get(i).getCategoryBooks().size(); j++) {
                    if (mUsercategoriesColl.get(i).getCategoryBooks().get(j).getBookID() == Long.parseLong(bookID) || (mUsercategoriesColl.get(i).getCategoryBooks().get(j).getBookCollectionID() == Long.parseLong(bookID) && mUsercategoriesColl.get(i).getCategoryBooks().get(j).getCategoryName().equalsIgnoreCase(GlobalDataManager.getInstance().getCategoryName()))) {


                        Log.e("book", "found");
                        Log.e("book", "position" + i);
                        GlobalDataManager.getInstance().setLmsCustomBookID(String.valueOf(mUsercategoriesColl.get(i).getCategoryBooks().get(j).getBookID()));
                        this.bookPosition = i;

                        break;


                    }


                }
            }
        }

    }

    /**
     * Stores the context that every other method reads as mContext. View setup and all fetches run
     * after this call and depend on it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Only an instance made by the argument constructor clears the scroll guard, and only on
        // its first attach. The flag is then reset, so a later attach of this retained instance
        // leaves the guard of a running page fetch alone.
        if (mClearScrollGuardOnAttach) {
            Utils.insertSharedPreferenceBooleanValue(mContext, "getBooklistServiceForScrolledCategory", false);
            mClearScrollGuardOnAttach = false;
        }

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

    /**
     * Runs once the stub layout is inflated. It records whether a user is logged in, keeps the
     * root view, resets the shared tab name to the All title, builds the views and the adapter,
     * and then starts the first category batch. initialization runs first so that the batch's
     * progress footer has a list to attach to.
     */
    @Override
    protected void onCreateViewAfterViewStubInflated(View rootView, Bundle savedInstanceState) {

        mIsLogin = DBController.getInstance(mContext).getManager().isCheckLogin();
        view = rootView;
        // The tab name is static, so this reset also changes which category onScroll and onRefresh
        // use in every other instance.
        currentCategoryName = mContext.getResources().getString(R.string.all_tab);

        initialization();
        firstTimeCall(false);
    }



    @Override
    protected int getViewStubLayoutResource() {
        return R.layout.tab_bookshelf_fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Keeps this instance and its fields across activity re-creation, so the category list and
        // the constructor arguments outlive a rotation. onAttach then runs again with the new
        // context.
        setRetainInstance(true);


    }

    /**
     * Loads the user's categories and, once per session, requests the first books of each category.
     */
    public void firstTimeCall(boolean isNotificationcall) {
        // The argument is stored as the access-code flag, not as the notification flag. True makes
        // getFirstBunchOfBooksForEachCategory fetch every category from index 0.
        mIsFromAccessCode = isNotificationcall;


        // Categories without custom tabs, in database order. The saved category index and every
        // batch range refer to positions in this list.
        usercategoryListWitoutCustomTab = DBController.getInstance(mContext).getManager().getCategoriesForUser(UserController.getInstance(mContext).getUserVO().getUserID(), UserController.getInstance(mContext).getUserVO().getClientUserType());


        Log.e("first", "time");

        // The preference is set before fetching, and this method never clears it. Once it is true,
        // a later call only reloads the category list and starts no batch.
        if (!Utils.getSharedPreferenceBooleanValue(getActivity(), "isFetchBookListRequestCalled", false)) {

            Utils.insertSharedPreferenceBooleanValue(getActivity(), "isFetchBookListRequestCalled", true);


            // A client resource flag chooses between paging by category and paging by
            // sub-category.
            if (!getResources().getBoolean(R.bool.is_ltpm_client))
                getFirstBunchOfBooksForEachCategory();

            else
                getFirstBunchOfBooksForEachSubCategory();
        }


    }
    /**
     * Builds the tab's views: list touch or scroll handling, right-to-left mirroring,
     * pull-to-refresh and the adapter. It reads view, so it runs only after the stub has been
     * inflated, and mContext, so only after onAttach.
     */
    public void initialization() {

        // Reread here as well as in firstTimeCall, so that onScroll's category-count check works
        // with the current database state.
        usercategoryListWitoutCustomTab = DBController.getInstance(mContext).getManager().getCategoriesForUser(UserController.getInstance(mContext).getUserVO().getUserID(), UserController.getInstance(mContext).getUserVO().getClientUserType());


        mUserSettingVO = UserController.getInstance(mContext).getUserSettings();


        mExpandedList = (ExpandableListView) view.findViewById(R.id.downloadedList);

        // In swipe mode the touch listener replaces scroll paging. onScroll is installed only when
        // swipe is off, so only one of the two paging triggers is ever wired to this list.
        if (isSwipeEnable) {
            mExpandedList.setOnTouchListener(new OnSwipeTouchListener(mContext) {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Without a gesture detector the event is reported as not handled, which
                    // leaves scrolling to the list.
                    if (gestureDetector != null) {
                        return gestureDetector.onTouchEvent(event);
                    } else {
                        return false;
                    }
                }

                @Override
                public void onSwipeTop() {
                    // The name is read when the swipe happens, not when the listener is created,
                    // so the swipe pages whichever tab is current at that moment.
                    final String selectedTabCategoryName = currentCategoryName;
                    if (!getResources().getBoolean(R.bool.is_ltpm_client)) {

                        // Swipe paging applies only to named category tabs. The Downloaded, All
                        // and Recently Viewed titles are excluded, and the scroll guard preference
                        // blocks a second request while one is still in flight.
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
        mExpandedList.setDividerHeight(-1);
        // Locale code stored in preferences. The empty default counts as left-to-right, as do all
        // codes other than the three checked below.
        String languageSection = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "");

        RelativeLayout mainContainer = (RelativeLayout) view.findViewById(R.id.mainContainer);


        // Mirror the layout for right-to-left languages
        if (Utils.isArabicLanguage(mContext) || Utils.isHebrewLanguage(mContext) ||
                languageSection.equalsIgnoreCase("ur") ||
                languageSection.equalsIgnoreCase("dr") ||
                languageSection.equalsIgnoreCase("fa")) {
            // Rotating 180 degrees around the Y axis mirrors the whole container, content
            // included. The else branch sets 0, so a retained instance is not left mirrored after
            // a switch back to a left-to-right locale.
            mainContainer.setRotationY(180);
        } else {
            mainContainer.setRotationY(0);
        }


        mSwipeRefreshLayout = (KitabooSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        emptyImage = (ImageView) view.findViewById(R.id.emptyImage);
        emptyText = (TextView) view.findViewById(R.id.emptyText);

        // With the feature flag off, the spinner is stopped and the gesture disabled, so onRefresh
        // is reached only when code calls it directly.
        if (getResources().getBoolean(R.bool.make_refresh_feature_up)) {
            mSwipeRefreshLayout.setOnRefreshListener(this);

        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(false);

        }


        // onClick refuses to open the search box while this flag is true.
        isBookshelfRefreshing = false;

        customTypeFace = Typefaces.get(mContext,
                getResources().getString(R.string.text_font_file));
        mListCategory = (ListView) view.findViewById(R.id.listCategories);

        setAdapter();
        setupActionBar(view);
    }
    /**
     * Creates a new adapter for this tab's position and attaches it to the list. Only tab 0
     * receives its data here; other tabs stay empty until refreshCategoryAdapter is called.
     */
    public void setAdapter() {

        mCategoryExpandableAdapter = new BookCollectionCategoryExpandableAdapter(mExpandedList, "", this, position, iCategoryGroupViewListner);

        if (position == 0) {

            if (mUsercategoriesColl != null && !mUsercategoriesColl.isEmpty()) {
                mCategoryExpandableAdapter.setData(mUsercategoriesColl, mContext);
            }

        }

        // Tabs 1 and 3 use an empty-state view. The second test reads the static current tab, so
        // while tab 1 or 3 is current, any instance being set up also updates its own empty state.
        if (mUsercategoriesColl != null) {
            if (position == 1 || position == 3) {
                setVisiblity(mUsercategoriesColl.isEmpty());
            } else if (BookShelfTabFragment.currentTabosition == 1 || BookShelfTabFragment.currentTabosition == 3) {
                setVisiblity(mUsercategoriesColl.isEmpty());
            }
        }
        mExpandedList.setAdapter(mCategoryExpandableAdapter);
    }

	
	/**
	 * Pushes a download state change into every visible book view, so that each book sharing the
	 * ebook ID shows it, whichever category it sits in. The ebook ID stays in the global store for
	 * the whole update. It is reset to 0 only when the state reaches UNZIPPED, so calls for
	 * earlier states leave it set.
	 */
	public void updateDownloadStatusForSameEbookIdBooks(BookState status, UserBookVO bookVo){
		Log.e("updateDownloadStatus 1",status.toString());
		GlobalDataManager.getInstance().setMultiCategoryEBookIdForStatusUpdate(bookVo.getEbookID());
		int firstPos = this.mExpandedList.getFirstVisiblePosition();
		int lastPos = this.mExpandedList.getLastVisiblePosition();
		for(int i=firstPos;i<=lastPos;i++){
			long pos = ExpandableListView.getPackedPositionForGroup(i);
			int mPos = mExpandedList.getFlatListPosition(pos);
			BookCollectionCategoryGroupView groupView = this.mCategoryExpandableAdapter.getGroupViewHashMap().get(i);
			// An expanded group also shows a preview layout, which receives the same state update.
			if(mExpandedList.isGroupExpanded(i)){
				BookCollectionPreviewLayout pi = this.mCategoryExpandableAdapter.getPreviewLayoutHashMap().get(i);
				if(pi!=null)
				pi.updateDownloadStatusForSameEbookIdBooks(status, bookVo);
			}
			if(groupView!=null){
				// The shared tab position picks the layout. Tab 0 shows each category as a
				// horizontal list and every other tab as a grid, and only the visible range of
				// either is updated.
				if(currentTabosition ==0){
					HListView mHorzList = groupView.getmHorzListView();
					if(mHorzList!=null){
						int mFirst = mHorzList.getFirstVisiblePosition();
						int mLast = mHorzList.getLastVisiblePosition();
						for(int v=mFirst;v<=mLast;v++){
							BookCollectionBookView bv = (BookCollectionBookView)mHorzList.getChildAt(v);
							if(bv!=null){
								bv.stateUpdated(status, bookVo);
							}
						}
					}
				}else{
					GridView gridview = groupView.getGridView();
					if(gridview!=null){
						int mGfirst = gridview.getFirstVisiblePosition();
						int mGLast = gridview.getLastVisiblePosition();
						for(int g =mGfirst;g<=mGLast;g++){
							BookCollectionBookView bv = (BookCollectionBookView) gridview.getChildAt(g);
							if(bv!=null){
								bv.stateUpdated(status, bookVo);
							}
						}
					}
				}
			}
		}
		if(BookState.UNZIPPED == status){
			GlobalDataManager.getInstance().setMultiCategoryEBookIdForStatusUpdate(0L);
		}
		Log.e("updateDownloadStatus 2",status.toString());
	}
	
	
	/**
	 * Recovers a category name from the group's title, which carries a book-count suffix. With one
	 * client flag the last four characters are cut. Otherwise everything from the first "(" is
	 * dropped and the rest trimmed, so "History (12)" gives "History". A name that itself contains
	 * "(" is cut there, and on the first path a title shorter than four characters makes substring
	 * throw.
	 */
	public String getCurrentCategoryName(int currentCatPos){
		if(mContext.getResources().getBoolean(R.bool.is_Padpilot_client)){
			return this.mCategoryExpandableAdapter.getGroupViewHashMap().get(currentCatPos)
					.getmCatagoryNameTxtBox().getText().toString().substring(0, this.mCategoryExpandableAdapter.getGroupViewHashMap()
							.get(currentCatPos).getmCatagoryNameTxtBox().getText().toString().length()-4);
		}
		else{
			return this.mCategoryExpandableAdapter.getGroupViewHashMap().get(currentCatPos)
			.getmCatagoryNameTxtBox().getText().toString().split("\\(")[0].trim();
		}
	}
	
	/*
	 * get current category model 
	 */
	protected ArrayList<UserCategoryVO> getCategoryVO(){
		// Every failure below is caught at the end, and the method returns whatever categories
		// were built up to that point, possibly none.
		ArrayList<UserCategoryVO> finalArray=new ArrayList<UserCategoryVO>();
		try {
			ArrayList<IUserCategory> CatList=new ArrayList<IUserCategory>();
			List<IBook> libBooks=new ArrayList<IBook>();
			// A logged-in user gets their own categories and book collection. Otherwise the
			// categories of user -1 and the books found on the SD card are used. If reading the
			// card fails, libBooks becomes null, the loops below throw, and the outer catch
			// returns the partial result.
			if (DBController.getInstance(mContext).getManager().isCheckLogin()) {
				CatList = DBController.getInstance(mContext).getManager().getCategoriesForUser(UserController.getInstance(mContext).getUserVO().getUserID(),UserController.getInstance(mContext).getUserVO().getClientUserType());
				libBooks =Collections.synchronizedList(UserController.getInstance(mContext).getBookManager().getBookCollection());
				
			}else{
				CatList = DBController.getInstance(mContext).getManager().getCategoriesForUser(((long)-1),UserController.getInstance(mContext).getUserVO().getClientUserType());
				try {
					libBooks=Collections.synchronizedList(com.rentalio.kitaboocloud.utils.Utils.getBookDAOsOfSdcardBooks(mContext));
				} catch (Exception e) {
					
					e.printStackTrace();
					libBooks=null;
				}
			}
			
			// Any shelf type other than book collection, and book collection with the old-shelf
			// setting, list every category with the books whose category ID matches, in database
			// order. A category without books still appears, empty.
			if(!Utils.getSharedPreferenceStringValue(mContext, "myPrefs", Constants.BOOKSHELF_TYPE, KitabooBookShelfType.TAB_ENTERPRISE.toString()).equals(KitabooBookShelfType.BOOK_COLLECTION.toString())){
				for (IUserCategory category : CatList) {
					UserCategoryVO userCategoryVO=new UserCategoryVO();
					userCategoryVO.setCategoryName(category.getCatagoryName());
					userCategoryVO.setCategoryId(category.getCategoryId());
					ArrayList<UserBookVO> bookArray=new ArrayList<UserBookVO>();
					for (IBook uBook : libBooks) {
						if (uBook.getCategoryID() == category.getCategoryId()) {
							// The cast needs every book to be a UserBookVO. Any other
							// implementation throws ClassCastException and ends the build through
							// the outer catch.
							bookArray.add((UserBookVO) uBook);
						}
					}
					userCategoryVO.setBooks(bookArray);
					finalArray.add(userCategoryVO);
				}
			}else{
				if(UserController.getInstance(mContext).getUserSettings().getIsmOldBookShelfEnable()){
					for (IUserCategory category : CatList) {
						UserCategoryVO userCategoryVO=new UserCategoryVO();
						userCategoryVO.setCategoryName(category.getCatagoryName());
						userCategoryVO.setCategoryId(category.getCategoryId());
						ArrayList<UserBookVO> bookArray=new ArrayList<UserBookVO>();
						for (IBook uBook : libBooks) {
							if (uBook.getCategoryID() == category.getCategoryId()) {
								bookArray.add((UserBookVO) uBook);
							}
						}
						userCategoryVO.setBooks(bookArray);
						finalArray.add(userCategoryVO);
					}
				}else{
					// The collection shelf groups books by collection ID. The first book of each
					// sorted group stands for the group, and when the group holds more than one
					// book it also carries the whole group as its collections.
					HashMap<Integer, IBook> collectionTempMap = new HashMap<Integer, IBook>();
					HashMap<Integer, ArrayList<IBook>> tmpList = new HashMap<Integer, ArrayList<IBook>>();
					
					synchronized(libBooks) {
						for(IBook book : libBooks) {
							if(!tmpList.containsKey(book.getBookCollectionID())) {
								ArrayList<IBook> mLocalListTmp = new ArrayList<IBook>();
								mLocalListTmp.add(book);
								tmpList.put(book.getBookCollectionID(), mLocalListTmp);
							} else {
								ArrayList<IBook> mLocalListTmp = tmpList.get(book.getBookCollectionID());
								if(mLocalListTmp == null)
									mLocalListTmp = new ArrayList<IBook>();
								
								// A book already in the group is skipped. The group is re-sorted
								// by title after each add, so the representative is the first book
								// by title, not the first one seen.
								if(!mLocalListTmp.contains(book)) {
									mLocalListTmp.add(book);
									Collections.sort(mLocalListTmp, new AlphanumComparator(){
										public int compare(Object o1, Object o2) {
											return super.compare(((UserBookVO)o1).getBookTitle(), ((UserBookVO)o2).getBookTitle());
										}
									});
								}
							}
						}
					}
					
					Set<Integer> keySet = tmpList.keySet();
					for(Integer key : keySet) {
						ArrayList<IBook> booksTmp = tmpList.get(key);
						// A group of one book keeps whatever collection list that book already
						// had.
						if(booksTmp.size() > 1) {
							booksTmp.get(0).setBookCollections(booksTmp);
						}
						collectionTempMap.put(key, booksTmp.get(0));
					}
					
					HashMap<Long, UserCategoryVO> userCategoryVOs = new HashMap<Long, UserCategoryVO>();
					Set<Integer> keySetCollection = collectionTempMap.keySet();
					for(Integer key : keySetCollection) {
						IBook mIBook = collectionTempMap.get(key);
						boolean isMultiCollection = false;
						
						// Checking neighbours is enough: if every neighbouring pair shares a
						// category, all books do. A collection spread across categories, for
						// example books in categories 3 and 5, goes under a synthetic category
						// with ID 999 and the "my collection" title. Otherwise the collection
						// joins its first book's category.
						if(mIBook.getBookCollections().size() > 1) {
							for(int i=0; i<mIBook.getBookCollections().size() - 1; i++) {
								if(mIBook.getBookCollections().get(i).getCategoryID() != mIBook.getBookCollections().get(i+1).getCategoryID()) {
									isMultiCollection = true;
									break;
								}
							}
						}
						
						UserCategoryVO userCategoryVO = new UserCategoryVO();
						if(isMultiCollection) {
							userCategoryVO.setCategoryId(999L);
							userCategoryVO.setCategoryName(getString(R.string.my_collection));
						} else {
							userCategoryVO.setCategoryName(mIBook.getCategoryName());
							userCategoryVO.setCategoryId(mIBook.getCategoryID());
						}
						
						// Groups are merged by category ID, so two collections in category 5 end
						// up in one UserCategoryVO holding both representatives.
						if(userCategoryVOs.containsKey(userCategoryVO.getCategoryId())) {
							UserCategoryVO userCategoryTemp = userCategoryVOs.get(userCategoryVO.getCategoryId());
							ArrayList<UserBookVO> tempBooks = userCategoryTemp.getCategoryBooks();
							if(tempBooks == null) {
								tempBooks = new ArrayList<UserBookVO>();
							}
							
							tempBooks.add((UserBookVO)mIBook);
							userCategoryTemp.setCategoryBooks(tempBooks);
						} else {
							ArrayList<UserBookVO> bookCollection = new ArrayList<UserBookVO>();
							bookCollection.add((UserBookVO)mIBook);
							userCategoryVO.setCategoryBooks(bookCollection);
							userCategoryVOs.put(userCategoryVO.getCategoryId(), userCategoryVO);
						}
					}
					
					Set<Long> categoryKeySet = userCategoryVOs.keySet();
					Iterator<Long> categoryIdIterator = categoryKeySet.iterator();
					Long key;
					while(categoryIdIterator.hasNext()) {
						key = categoryIdIterator.next();
						final UserCategoryVO finalUserCategoryVO = userCategoryVOs.get(key);
						ArrayList<UserBookVO> mTemp = finalUserCategoryVO.getCategoryBooks();
						
						// Within a category, an entry that has collections sorts by its collection
						// title, and a plain book sorts by its own title.
						if(mTemp.size() > 1) {
							Collections.sort(mTemp, new AlphanumComparator() {
								@Override
								public int compare(Object o1, Object o2) {
									UserBookVO book1 = ((UserBookVO) o1);
									UserBookVO book2 = ((UserBookVO) o2);
									return super.compare(book1.getBookCollections().size() < 1 ? book1.getBookTitle():book1.getBookCollectionTitle(), 
											book2.getBookCollections().size() < 1 ? book2.getBookTitle():book2.getBookCollectionTitle());
								}
							});
						}
						// Categories come out in HashMap iteration order, which is not sorted;
						// sortCollCategoryByName orders such a list.
						finalArray.add(userCategoryVOs.get(key));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return finalArray;
	}
	
	/**
	 * Returns a new list. Categories with null names are dropped, the rest sorted by upper-cased
	 * name, the "my collection" category placed first and the "Others" category last. The input
	 * list is not reordered, but the books inside the "my collection" category are sorted in place
	 * by collection title.
	 */
	private ArrayList<UserCategoryVO> sortCollCategoryByName(ArrayList<UserCategoryVO> categoryVO){
		ArrayList<UserCategoryVO> sortedArray =new ArrayList<UserCategoryVO>();
		/* filter null category names */
		for (int i = 0; i < categoryVO.size(); i++) {
			if(categoryVO.get(i).getCatagoryName() != null){
				sortedArray.add(categoryVO.get(i));
			}
		}
		UserCategoryVO current = null;
		UserCategoryVO moved = null;
		// Each test inside the loop re-checks the bound, because a removal earlier in the same
		// pass shortens the list.
		for (int i = 0; i < sortedArray.size(); i++) {
			/* check and remove Others collection */
			if(i < sortedArray.size() && sortedArray.get(i).getCatagoryName().equalsIgnoreCase(getResources().getString(R.string.Others_collection_Catogory))){
				moved = sortedArray.get(i);
				sortedArray.remove(i);		
				
			}
			/* check and remove User collection */
			if(i < sortedArray.size() && sortedArray.get(i).getCatagoryName().equalsIgnoreCase(getResources().getString(R.string.my_collection))){
				current = sortedArray.get(i);
				sortedArray.remove(i);
			}
		}
		if(sortedArray.size()>0){
			Collections.sort(sortedArray, new AlphanumComparator() {
				public int compare(Object o1, Object o2) {
					return super.compare(((UserCategoryVO)o1).getCatagoryName().toUpperCase(),((UserCategoryVO)o2).getCatagoryName().toUpperCase());
				}
			});
		}
		// The book count guards the sort, so an empty "my collection" category is still placed
		// first but is not sorted.
		if(current!=null && current.getNoOfBooks()>0){
			Collections.sort(current.getCategoryBooks(), new AlphanumComparator() {
				public int compare(Object o1, Object o2) {
					return super.compare(((UserBookVO)o1).getBookCollectionTitle().toUpperCase(), ((UserBookVO)o2).getBookCollectionTitle().toUpperCase());
				}
			});
		}
		if(current!=null)
			sortedArray.add(0, current);
		if(moved!=null)
			sortedArray.add(moved);
		return sortedArray;
	}
	/**
	 * Null-checked because network callbacks call it, and they can run before mSwipeRefreshLayout
	 * has been bound.
	 */
	private void setPageRefreshing(boolean isRefreshing) {
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setRefreshing(isRefreshing);
		}
	}











    /**
     * Pull-to-refresh. It asks the server which of the current tab's books and collections were
     * updated or deleted, in batches of at most 99 book IDs. It applies the changes to the
     * database, storage and category list, and rebuilds the shelf once every batch has answered.
     * It stops early when a download is running, when offline, or when the tab has no books or no
     * stored timestamps; some of these cases first rebuild from local data.
     */
    @Override
    public void onRefresh() {
        if (getActivity() != null) {
            Log.e("onRefresh()", "refresh");
            try {
                // Notification extras come from the activity's launching intent. A missing extra
                // gives an empty string or false, and any exception here is ignored, which only
                // drops notification handling.
                if (getActivity().getIntent().getExtras() != null) {
                    Bundle b = getActivity().getIntent().getExtras();
                    notificationData = (String) b.get("Noti_Data") == null ? "" : (String) b.get("Noti_Data");
                    isNotificationcall = (b.get("isNotificationcall") == null) ? false : b.get("isNotificationcall").toString().equalsIgnoreCase("true");
                    notificationBookId = (String) b.get("Noti_BookID") != null ? (String) b.get("Noti_BookID") : "";
                    Log.d("KitabooSDK", "onRefresh: Notification" + notificationBookId);
                }
            } catch (Exception exe) {

            }
            final LrImageLoader lrImageLoader = new LrImageLoader(mContext);

            // Reschedules the user-expiry alarm. A null activity or an activity of another type
            // throws, and the exception is only logged.
            try {
                ((BookShelfBaseActivity) Objects.requireNonNull(getActivity())).setAlarmManagerForUserExpiry();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A running download blocks the refresh: the spinner stops and an alert with
            // client-specific text is shown instead.
            if (DownloadController.getInstance(mContext).getDownloadManager().isRunning()){
                mSwipeRefreshLayout.setRefreshing(false);
                if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
                    DialogUtils.showOKAlert(new View(mContext), 1, mContext, getResources().getString(R.string.api_error_hash),
                            mContext.getResources().getString(R.string.navneet_alert_downloading_progress), null);
                } else {
                    DialogUtils.showOKAlert(new View(mContext), 1, mContext, getResources().getString(R.string.api_error_hash),
                            mContext.getResources().getString(R.string.alert_downloading_progress), null);
                }
            }else{
                // Expired books are removed first, and their count later forces a shelf rebuild
                // even when the server reports no change. Offline with two expired books removed
                // still rebuilds before returning.
                int finalRemoveBookCount = BookShelfFragmentController.getInstance(getActivity()).removeExpiredBooks(getActivity());
                if (!Utils.isOnline(getActivity())) {
                    if(finalRemoveBookCount > 0){
                        refreshBookShelf(false, true);
                    }
                    setPageRefreshing(false);
                    System.out.println("onRefresh Is Call  Its Returning");
                    return;
                }
                // When this feature is enabled, the category list is also refetched. The reply
                // reaches requestCompleted, which stores the categories and starts a category
                // batch.
                if (getActivity().getResources().getBoolean(R.bool.make_addbook_onrefresh_feature_up)) {
                    KitabooServiceAPI.getObject().getServiceAdapter().fetchCategory(UserController.getInstance(mContext).getUserVO().getToken(), this);
                }

                final String erorString = getResources().getString(R.string.error_in_api_hash1);


                ArrayList<IBook> bookList = new ArrayList<>();
                // The local list depends on the shared tab name: the All title, one of the
                // favourites titles, Downloaded, Recently Viewed, or otherwise the named category.
                if (currentCategoryName != null && currentCategoryName.equalsIgnoreCase(mContext.getResources().getString(R.string.all_tab))) {
                    bookList = DBController.getInstance(mContext).getManager().updatetedGetAllBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                } else if (currentCategoryName != null && currentCategoryName.equalsIgnoreCase(mContext.getResources().getString(R.string.favourites_book_tab)) ||
                        currentCategoryName.equalsIgnoreCase(mContext.getResources().getString(R.string.favourites))
                        || currentCategoryName.equalsIgnoreCase(mContext.getResources().getString(R.string.favorites))
                        || currentCategoryName.equalsIgnoreCase(getResources().getString(R.string.My_Bookshelf))
                ) {
                    bookList = DBController.getInstance(mContext).getManager().getAllFavouriteBookList(UserController.getInstance(mContext).getUserVO().getUserID());
                } else if (currentCategoryName != null && currentCategoryName.equalsIgnoreCase(mContext.getResources().getString(R.string.downloaded_tab))) {
                    bookList = DBController.getInstance(mContext).getManager().getAllDownloadedBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                } else if (currentCategoryName != null && currentCategoryName.equalsIgnoreCase(mContext.getResources().getString(R.string.recently_viewd_tab))) {
                    bookList = DBController.getInstance(mContext).getManager().getAllRecentlyViewedBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                } else if (!currentCategoryName.equalsIgnoreCase(mContext.getResources().getString(R.string.favourites_book_tab)) &&
                        !currentCategoryName.equalsIgnoreCase(mContext.getResources().getString(R.string.downloaded_tab)) &&
                        !currentCategoryName.equalsIgnoreCase(mContext.getResources().getString(R.string.recently_viewd_tab))) {
                    bookList = DBController.getInstance(mContext).getManager().getAllBooksByCategoryNameANDUserID(UserController.getInstance(mContext).getUserVO().getUserID(),
                            currentCategoryName,
                            UserController.getInstance(mContext).getUserVO().getClientUserType());
                }
                // With no local books there is nothing to ask the server about, so the shelf is
                // rebuilt from local data and the spinner stopped.
                if(bookList.size() == 0) {
                    refreshBookShelf(false, true);
                    setPageRefreshing(false);
                    return;
                }
                ArrayList<IBook> allBookListIncludingCollection = new ArrayList<IBook>();
                allBookListIncludingCollection.addAll(bookList);
                // A group collection is stored as one parent entry. Its member books are appended
                // so that their IDs are checked too.
                for (IBook  userBookVO : bookList) {
                    if(userBookVO.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION")) {
                        ArrayList<IBook> bookIDSBelongsToUser = DBController.getInstance(mContext).getManager().
                                getAllBooksByUserIDHavingPerticulerParentName(
                                        UserController.getInstance(mContext).getUserVO().getUserID(),
                                        userBookVO.getCategoryName(), userBookVO.getBookCollectionTitle());
                        if (bookIDSBelongsToUser.size() > 0) {
                            allBookListIncludingCollection.addAll(bookIDSBelongsToUser);
                        }
                    }
                }
                if(allBookListIncludingCollection.size() == 0) {
                    refreshBookShelf(false, true);
                    setPageRefreshing(false);
                    return;
                }
                // Only DELETE and UPDATE operations are requested.
                JSONArray bookStatusArray = new JSONArray();
                bookStatusArray.put("DELETE");
                bookStatusArray.put("UPDATE");
                // Batch size. With 250 books the loop sends indices 0 to 98, 99 to 197 and 198 to
                // 249, three requests, and the final rebuild waits until their counts add up to
                // 250.
                int JSON_ARRAY_COUNT = 99;
                for (int startIndex = 0; startIndex < allBookListIncludingCollection.size(); startIndex += JSON_ARRAY_COUNT) {
                    int endIndex = Math.min(allBookListIncludingCollection.size(), startIndex + JSON_ARRAY_COUNT);
                    List<IBook> bookIdslist = allBookListIncludingCollection.subList(startIndex, endIndex);
                    if (bookIdslist.size() > 0) {
                        final ArrayList<Date> refreshBooklistDateArray = new ArrayList<Date>();
                        final ArrayList<Long> bookIds = new ArrayList<Long>();
                        for (IBook mUserBookVO : bookIdslist) {
                            bookIds.add(mUserBookVO.getBookID());
                            if (mUserBookVO.getBookTimestampInDate() != null) {
                                refreshBooklistDateArray.add(mUserBookVO.getBookTimestampInDate());
                            }
                        }
                        // A batch without any book timestamp ends the whole method after a local
                        // rebuild. Later batches are not sent, while earlier ones are already in
                        // flight.
                        if (refreshBooklistDateArray.isEmpty()) {
                            refreshBookShelf(false, true);
                            setPageRefreshing(false);
                            return;
                        } else {
                            Collections.sort(refreshBooklistDateArray);

                            mServicehandler = new ServiceHandler(mContext, mContext.getString(R.string.clientid));
                        }
                        lrImageLoader.removeCache();
                        totalApiCallCount = 0;
                        Log.e("TAG",  "onRefresh Called: Request allBookListIncludingCollection: " + allBookListIncludingCollection.size() + " bookIds: "+bookIds.size());
                        mServicehandler.refreshBookListRequest(mContext.getString(R.string.clientid), refreshBooklistDateArray, bookIds, bookStatusArray, UserController.getInstance(mContext).getUserVO().getToken(), new com.rentalio.service.Interface.IServiceResponseListener() {
                            @Override
                            public void requestCompleted(IServiceResponse response) {
                                // Each completed response adds its batch size, so the rebuild
                                // fires on whichever response brings the total to the full list
                                // size. Batches of 99, 99 and 52 reach 250 on the third reply, in
                                // any arrival order. The error handler does not add to this count.
                                totalApiCallCount = totalApiCallCount + bookIds.size();
                                Log.e("TAG",  "onRefresh Called Response" + totalApiCallCount);
                                // A null reply shows a generic error alert. It still counts toward
                                // totalApiCallCount, because the count is added before this check.
                                if (response == null) {
                                    DialogUtils.showAlert(new View(mContext), 1, mContext, getResources().getString(R.string.api_error_hash), erorString, null);
                                } else if (response.getResponseRequestType().equals(SERVICETYPES.REFRESH_BOOKLIST)) {
                                    responseBookVo = (RefreshBookListResponse) response;
                                    if (response != null) {
                                        try {
                                            JSONObject responseData;
                                            try {
                                                responseData = new JSONObject(responseBookVo.getmBookResponse());
                                                Log.e("KitabooSDK", "requestCompleted: Refresh Api called");
                                                boolean isFromNotifiction = isNotificationcall;
                                                System.out.println("responseData : " + responseData);
                                                // A response counts as successful only when its
                                                // responseCode text is "200". A JSON error marks it
                                                // failed, and the parsed lists from an earlier batch
                                                // are then left as they were.
                                                responseBookVo.setSuccess((responseData.getString("responseCode")).equalsIgnoreCase("200"));
                                                if (responseBookVo.isSuccess()) {
                                                    totalBookList = getBookListVo(responseData);
                                                    userBookVO = totalBookList;
                                                    collectionObjList = getCollectionListVo(responseData);
                                                }
                                            } catch (JSONException exe) {
                                                responseBookVo.setSuccess(false);
                                            }
                                        } catch (Exception exe) {
                                            exe.printStackTrace();
                                        }
                                        boolean shouldRefresh = false;
                                        if (response != null && totalBookList != null) {
                                            if (userBookVO != null && userBookVO.size() > 0) {
                                                if (mUpdateOperatedBooks != null && mUpdateOperatedBooks.size() > 0) {
                                                    // For each updated book, a different version clears
                                                    // the downloaded flag and deletes the stored files,
                                                    // so the old copy is gone. An equal version only
                                                    // refreshes the thumbnail. A stored previous version
                                                    // "2" against server version "3" takes the first
                                                    // path.
                                                    for (IBook book : mUpdateOperatedBooks) {
                                                        UserBookVO bookDetails = DBController.getInstance(mContext).getManager().getAllBooksByUserIDAndBookId(
                                                                UserController.getInstance(mContext).getUserVO().getUserID(),
                                                                book.getBookID());
                                                        if (!bookDetails.getPreviousBookVersion().equalsIgnoreCase(book.getUpdatedBookVersion())) {
                                                            GlobalDataManager.getInstance().updateVersion(getContext(),book,book.getUpdatedBookVersion());
                                                            if (bookDetails.isBookDownloaded()) {
                                                                DBController.getInstance(mContext).getManager()
                                                                        .setBookDownloaded(book.getBookID(),
                                                                                UserController.getInstance(mContext).getUserVO().getUserID(), false);
                                                            }
                                                            if (mShelfmodel != null) {
                                                                mShelfmodel.deleteBookFromStorage(book, null);
                                                            }
                                                        } else {
                                                            BookShelfFragmentController.getInstance(mContext).updateThumbnail(book);
                                                        }
                                                        shouldRefresh = true;
                                                    }
                                                    // Updated books are written back as book records and
                                                    // as user mappings.
                                                    DBController.getInstance(mContext).getManager().insertRecentlyViewedBooks(mUpdateOperatedBooks);
                                                    DBController.getInstance(mContext).getManager().insertUserBookMapping(
                                                            UserController.getInstance(mContext).getUserVO().getUserID(),
                                                            mUpdateOperatedBooks, false);
                                                }
                                                if (mDeleteOperatedBooks != null && mDeleteOperatedBooks.size() > 0) {
                                                    // A deleted book's files are removed only when at
                                                    // most one record has its ebook ID and at most one
                                                    // mapping has its book ID. A copy still used by
                                                    // another entry therefore keeps its files.
                                                    for (IBook book : mDeleteOperatedBooks) {
                                                        Long eBookCount = DBController.getInstance(mContext).getManager().getEBookIdCount(book.getEbookID());
                                                        if (eBookCount <= 1) {
                                                            int bookCount = DBController.getInstance(mContext).getManager().getBookMapingCount(book.getBookID());
                                                            if (bookCount <= 1) {
                                                                if (mShelfmodel != null) {
                                                                    mShelfmodel.deleteBookFromStorage(book, null);
                                                                }
                                                            }
                                                        }
                                                    }
                                                    // Removing mappings changes what the categories
                                                    // contain. The category list is therefore rebuilt
                                                    // from the database, copied into the global list and
                                                    // installed with the after-update refresh.
                                                    DBController.getInstance(mContext).getManager().removeUserBookMapping(
                                                            UserController.getInstance(mContext).getUserVO().getUserID(),
                                                            mDeleteOperatedBooks);
                                                    ArrayList<IBook> allUserBooks = DBController.getInstance(mContext).getManager().updatetedGetAllBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                                                    ArrayList<IUserCategory> catList = DBController.getInstance(mContext).getManager()
                                                            .getCategoriesForUser(UserController.getInstance(mContext).getUserVO().getUserID(),
                                                                    UserController.getInstance(mContext).getUserVO().getClientUserType());
                                                    mUsercategoriesColl = DBController.getInstance(mContext).getManager().getAllBooksByCategoryVoOfUserID(true, catList, allUserBooks);
                                                    GlobalDataManager.getInstance().getCateList().clear();
                                                    GlobalDataManager.getInstance().getCateList().addAll(mUsercategoriesColl);
                                                    refreshCategoryAdapterAfterUpdate(BookShelfFragmentController.getInstance(mContext).getAllCategory(mContext,
                                                            DBController.getInstance(mContext).getManager().getCategoriesForUser(UserController.getInstance(mContext).getUserVO().getUserID(),
                                                                    UserController.getInstance(mContext).getUserVO().getClientUserType())));
                                                    shouldRefresh = true;
                                                }
                                            }
                                            if (collectionObjList != null && collectionObjList.size() > 0) {
                                                if (mUpdatedCollectionList != null && mUpdatedCollectionList.size() > 0) {
                                                    DBController.getInstance(mContext).getManager().updateCollectionBookInfo(mUpdatedCollectionList,
                                                            UserController.getInstance(mContext).getUserVO().getUserID());
                                                }
                                                // If deleting a collection's books leaves a category
                                                // empty, the database removes the category and the
                                                // global category list is cleared.
                                                if(mDeletedCollectionList != null && mDeletedCollectionList.size() > 0){
                                                    if(DBController.getInstance(mContext).getManager().deleteCollectionBook(mDeletedCollectionList,
                                                            UserController.getInstance(mContext).getUserVO().getUserID())){
                                                        if(DBController.getInstance(mContext).getManager().deleteCategoryIfAllBooksAreDeleted(mDeletedCollectionList,
                                                                UserController.getInstance(mContext).getUserVO().getUserID(),
                                                                UserController.getInstance(mContext).getUserVO().getClientUserType())){
                                                            GlobalDataManager.getInstance().getCateList().clear();
                                                        }
                                                    }
                                                }
                                            }
                                            // The rebuild needs both collection lists to be
                                            // non-null, which holds only after some reply carried
                                            // a collectionList. It also needs a change: expired
                                            // books removed, handled book operations or collection
                                            // changes. It waits for the last batch and is skipped
                                            // once the fragment is detached.
                                            if (userBookVO != null && mUpdatedCollectionList != null && mDeletedCollectionList != null
                                                    && (finalRemoveBookCount > 0 || (userBookVO.size() > 0 && shouldRefresh) ||
                                                    (mUpdatedCollectionList.size() > 0) || mDeletedCollectionList.size() > 0)) {
                                                if(getActivity() != null) {
                                                    if(allBookListIncludingCollection.size() == totalApiCallCount) {
                                                        Log.e("TAG",  "Refresh Api called Finallll");
                                                        // A notification about a new assignment or a
                                                        // finished download rebuilds without the
                                                        // notification step. Other calls pass the flag on,
                                                        // so refreshBookShelf can record the notified book.
                                                        if (isNotificationcall && (notificationData.contains("New Book Assigned") || notificationData.contains("Book Download complete")))
                                                            refreshBookShelf(false, true);
                                                        else
                                                            refreshBookShelf(isNotificationcall, true);
                                                    }
                                                }
                                            }
                                            isRefreshTab = true;
                                        }
                                    }
                                } else {
                                    DialogUtils.showAlert(new View(mContext), 1, mContext, getResources().getString(R.string.api_error_hash), erorString, null);
                                }
                                setPageRefreshing(false);
                            }

                            // Parses collectionList and returns every entry; the NON and DELETE
                            // entries also replace the two collection fields. Without a
                            // collectionList key the fields keep their previous values. A JSON
                            // error part-way returns the entries read so far without replacing the
                            // fields.
                            private ArrayList<RefreshCollectionVo> getCollectionListVo(JSONObject jsonObj) {
                                ArrayList<RefreshCollectionVo> collectionList = new ArrayList<RefreshCollectionVo>();
                                ArrayList<RefreshCollectionVo> updateVos = new ArrayList<RefreshCollectionVo>();
                                ArrayList<RefreshCollectionVo> deletedVos = new ArrayList<RefreshCollectionVo>();
                                if (jsonObj.has("collectionList")) {
                                    try {
                                        JSONArray jsonColl = new JSONArray(jsonObj.getString("collectionList"));
                                        for (int i = 0; i < jsonColl.length(); i++) {
                                            JSONObject jsonObject = jsonColl.getJSONObject(i);
                                            RefreshCollectionVo collectionVO = new RefreshCollectionVo();
                                            if (jsonObject.has("totalBooks"))
                                                collectionVO.setTotalbooks(jsonObject.getString("totalBooks") != null ? jsonObject.getString("totalBooks") : "");
                                            if (jsonObject.has("collectionID"))
                                                collectionVO.setCollectionID(jsonObject.getString("collectionID") != null ? jsonObject.getString("collectionID") : "");
                                            if (jsonObject.has("collectionTitle"))
                                                collectionVO.setCollectionTitle(jsonObject.getString("collectionTitle") != null ? jsonObject.getString("collectionTitle") : "");
                                            if (jsonObject.has("collectionThumbnail"))
                                                collectionVO.setCollectionThumbnail(jsonObject.getString("collectionThumbnail") != null ? jsonObject.getString("collectionThumbnail") : "");
                                            if (jsonObject.has("operation")) {
                                                collectionVO.setOperation((jsonObject.getString("operation") != null) ? jsonObject.getString("operation") : "");
                                                if (jsonObject.getString("operation").equals("NON")) {
                                                    updateVos.add(collectionVO);
                                                } else if (jsonObject.getString("operation").equals("DELETE")) {
                                                    deletedVos.add(collectionVO);
                                                }
                                            }
                                            collectionList.add(collectionVO);
                                        }
                                        mUpdatedCollectionList = updateVos;
                                        mDeletedCollectionList = deletedVos;
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                return collectionList;
                            }

                            // Parses bookList into books, with almost every key optional. UPDATE
                            // and DELETE entries also replace mUpdateOperatedBooks and
                            // mDeleteOperatedBooks. A JSON error returns the books read so far and
                            // leaves those two fields as they were. A NumberFormatException from
                            // the numeric fields is not caught here and reaches the caller's
                            // catch.
                            private ArrayList<IBook> getBookListVo(JSONObject responseData) {
                                ArrayList<IBook> bookListVo = new ArrayList<IBook>();
                                ArrayList<IBook> updateVos = new ArrayList<IBook>();
                                ArrayList<IBook> deletedVos = new ArrayList<IBook>();
                                try {
                                    if (responseData.has("bookList")) {
                                        JSONArray bookJson = new JSONArray(responseData.getString("bookList"));
                                        for (int i = 0; i < bookJson.length(); i++) {
                                            UserBookVO bookVO = new UserBookVO();
                                            JSONObject jsonObject = bookJson.getJSONObject(i);
                                            if (jsonObject.has("encryption"))
                                                bookVO.setBookEncrypt(jsonObject.getBoolean("encryption"));
                                            // Each entry needs a "book" object; a missing one
                                            // throws and ends parsing. The response-level
                                            // timestamp is copied into every book.
                                            JSONObject userBookJson = bookJson.getJSONObject(i).getJSONObject("book");
                                            if (responseData.has("timestamp")) {
                                                bookVO.setBookTimestamp(responseData.getString("timestamp"));
                                            }
                                            if (userBookJson.has("id")) {
                                                bookVO.setId(userBookJson.getLong("id"));
                                            }
                                            if (userBookJson.has("epubEncryptionType")) {
                                                bookVO.setEpubEncryptionType(userBookJson.getString("epubEncryptionType"));
                                            }
                                            if (userBookJson.has("isbn")) {
                                                bookVO.setBookISBN(userBookJson.getString("isbn"));
                                            }
                                            if (userBookJson.has("title")) {
                                                bookVO.setBookTitle(userBookJson.getString("title"));
                                            }
                                            if (userBookJson.has("thumbURL")) {
                                                bookVO.setThumbURI(userBookJson.getString("thumbURL"));
                                            }
                                            if (userBookJson.has("pages")) {
                                                bookVO.setBookPages(userBookJson.getInt("pages"));
                                            }
                                            if (userBookJson.has("author")) {
                                                bookVO.setAuthorName(userBookJson.getString("author"));
                                            }
                                            if (userBookJson.has("archiveDate")) {
                                                bookVO.setPublishedDate(userBookJson.getString("archiveDate"));
                                            }
                                            if (userBookJson.has("formats")) {
                                                // Only the first format is used. The literal string
                                                // "null" leaves the book type unset, and a missing
                                                // name defaults to DEFAULT. A name that is not an
                                                // EBookType constant gives DEFAULT too.
                                                JSONObject formatJson = userBookJson.getJSONArray("formats").getJSONObject(0);
                                                if (formatJson.has("name")) {
                                                    if (!formatJson.getString("name").equals("null")) {
                                                        try {
                                                            bookVO.setBookType(EBookType.valueOf(formatJson.getString("name")));
                                                        } catch (IllegalArgumentException e) {
                                                            bookVO.setBookType(EBookType.DEFAULT);
                                                        }
                                                    }
                                                } else {
                                                    bookVO.setBookType(EBookType.DEFAULT);
                                                }
                                            } else {
                                                bookVO.setBookType(EBookType.DEFAULT);
                                            }
                                            if (userBookJson.has("description")) {
                                                bookVO.setDescription(userBookJson.getString("description"));
                                            }
                                            if (userBookJson.has("category")) {
                                                bookVO.setCategoryName(userBookJson.getString("category"));
                                            }
                                            if (userBookJson.has("version")) {
                                                bookVO.setUpdatedBookVersion(userBookJson.getString("version"));
                                            }
                                            if (userBookJson.has("type")) {
                                                // 1 matches BOOK_TYPE_LICENCED and clears the
                                                // prepackaged flag, 2 matches BOOK_TYPE_PREPACKED
                                                // and sets it, and any other value leaves the flag
                                                // unchanged.
                                                int bookTypeInt = userBookJson.getInt("type");
                                                if (bookTypeInt == 1) {
                                                    bookVO.setPrepackedBook(false);
                                                } else if (bookTypeInt == 2) {
                                                    bookVO.setPrepackedBook(true);
                                                }
                                            }
                                            // The raw array is kept as text next to the parsed
                                            // classes. An empty array stores the text but no class
                                            // list.
                                            if (userBookJson.has("classList")) {
                                                JSONArray classJson = userBookJson.getJSONArray("classList");
                                                bookVO.setClassJsonList(classJson.toString());
                                                ArrayList<IClass> listClasses = new ArrayList<IClass>();
                                                for (int r = 0; r < classJson.length(); r++) {
                                                    UserClassVO classVO = new UserClassVO();
                                                    if (classJson.getJSONObject(r).has("classID")) {
                                                        classVO.setID(classJson.getJSONObject(r).getString("classID"));
                                                    }
                                                    if (classJson.getJSONObject(r).has("roleID")) {
                                                        classVO.setRoleID(classJson.getJSONObject(r).getString("roleID"));
                                                    }
                                                    if (classJson.getJSONObject(r).has("roleName")) {
                                                        classVO.setRoleName(classJson.getJSONObject(r).getString("roleName"));
                                                    }
                                                    if (classJson.getJSONObject(r).has("suspendData")) {
                                                        classVO.setSuspendData(classJson.getJSONObject(r).getString("suspendData"));
                                                    }
                                                    listClasses.add(classVO);
                                                }
                                                if (listClasses.size() > 0) {
                                                    bookVO.setClassList(listClasses);
                                                }
                                            }
                                            if (userBookJson.has("assetType")) {
                                                bookVO.setBookAssetType(userBookJson.getString("assetType"));
                                            }
                                            if (userBookJson.has("collectionType")) {
                                                bookVO.setBookCollectionType(userBookJson.getString("collectionType"));
                                            }
                                            // Without a collectionID, the book's ID cast to int is
                                            // used as its collection ID, so every book ends up in
                                            // some collection.
                                            if (userBookJson.has("collectionID")) {
                                                bookVO.setBookCollectionID(userBookJson.getInt("collectionID"));
                                            } else {
                                                bookVO.setBookCollectionID((int) bookVO.getBookID());
                                            }
                                            if (userBookJson.has("collectionTitle")) {
                                                bookVO.setBookCollectionTitle(userBookJson.getString("collectionTitle"));
                                            }
                                            if (userBookJson.has("collectionThumbnail")) {
                                                bookVO.setBookCollectionThumbnail(userBookJson.getString("collectionThumbnail"));
                                            }
                                            if (userBookJson.has("clientBookMetaData")) {
                                                JSONObject clientBookMetaDataJson = userBookJson.getJSONObject("clientBookMetaData");
                                                if (clientBookMetaDataJson.has("max-highlight")) {
                                                    // These limits arrive as strings. A non-numeric
                                                    // value leaves the limit unset.
                                                    try {
                                                        bookVO.setMaxHighlight(Integer.parseInt(clientBookMetaDataJson.getString("max-highlight")));
                                                    } catch (NumberFormatException e) {
                                                    }
                                                }
                                                if (clientBookMetaDataJson.has("max-selectable-words")) {
                                                    try {
                                                        bookVO.setMaxWords(Integer.parseInt(clientBookMetaDataJson.getString("max-selectable-words")));
                                                    } catch (NumberFormatException e) {
                                                    }
                                                }
                                                if (clientBookMetaDataJson.has("mathkeyboard")) {
                                                    bookVO.setMathkeyboardEnable((clientBookMetaDataJson.getString("mathkeyboard")));
                                                }
                                                if (clientBookMetaDataJson.has("protractor")) {
                                                    bookVO.setProtractorEnable((clientBookMetaDataJson.getString("protractor")));
                                                }
                                                if (clientBookMetaDataJson.has("publication_date")) {
                                                    bookVO.setPublicationDate((clientBookMetaDataJson.getString("publication_date")));
                                                }
                                                if (clientBookMetaDataJson.has("courseId")) {
                                                    bookVO.setCourseID(clientBookMetaDataJson.getLong("courseId"));
                                                }
                                                if (clientBookMetaDataJson.has("Enableprint")) {
                                                    bookVO.setPrintPageList(clientBookMetaDataJson.getString("Enableprint"));
                                                }
                                                if (clientBookMetaDataJson.has("Enableprint_reflow")) {
                                                    bookVO.setReflowPrintEnable(clientBookMetaDataJson.getString("Enableprint_reflow"));
                                                }
                                                if (clientBookMetaDataJson.has("PRINT_QUOTA")) {
                                                    // The quota arrives as a decimal fraction and is
                                                    // stored as a whole percentage: "0.25" becomes 25.
                                                    bookVO.setPrintQuota(Math.round(Float.parseFloat(clientBookMetaDataJson.getString("PRINT_QUOTA")) * 100));
                                                }
                                                if (clientBookMetaDataJson.has("TOTAL_PAGES_FOR_PRINT")) {
                                                    bookVO.setTotalPagesForPrint(Integer.parseInt(clientBookMetaDataJson.getString("TOTAL_PAGES_FOR_PRINT")));
                                                }
                                                if (clientBookMetaDataJson.has("book_cbm")) {
                                                    bookVO.setBookCbm((clientBookMetaDataJson.getString("book_cbm")));
                                                }
                                                if (clientBookMetaDataJson.has("sort_index")) {
                                                    bookVO.setSortIndex((clientBookMetaDataJson.getString("sort_index")));
                                                }
                                            }
                                            // Both client flags must be set for the collection
                                            // description to replace the book's root description.
                                            if (getResources().getBoolean(R.bool.is_LionsClub_Client) && getResources().getBoolean(R.bool.is_Oup_client)) {
                                                if (userBookJson.has("collectionMetaData")) {
                                                    JSONObject collectionJson = userBookJson.getJSONObject("collectionMetaData");
                                                    if (collectionJson.has("description")) {
                                                        bookVO.setDescription(collectionJson.getString("description"));
                                                    }
                                                }
                                            }
                                            if (userBookJson.has("classAssociation")) {
                                                bookVO.setClassAssociated(userBookJson.getBoolean("classAssociation"));
                                            }
                                            if (userBookJson.has("encryption")) {
                                                bookVO.setBookEncrypt(userBookJson.getBoolean("encryption"));
                                            }
                                            if (userBookJson.has("bookCode")) {
                                                // bookCode and ebookID arrive as strings and are
                                                // parsed with Long.parseLong, so non-numeric text
                                                // throws NumberFormatException.
                                                bookVO.setBookCode(Long.parseLong(userBookJson.getString("bookCode")));
                                            }
                                            if (userBookJson.has("ebookID")) {
                                                bookVO.setEbookID(Long.parseLong(userBookJson.getString("ebookID")));
                                            }
                                            if (userBookJson.has("hasPreview")) {
                                                bookVO.setHasPreview(userBookJson.getBoolean("hasPreview"));
                                            }
                                            if (userBookJson.has("hasPrint")) {
                                                bookVO.setHasPrint(userBookJson.getBoolean("hasPrint"));
                                            }
                                            if (userBookJson.has("favourite")) {
                                                bookVO.setFavourite(userBookJson.getString("favourite"));
                                            }
                                            if (userBookJson.has("expiryDate")) {
                                                bookVO.setExpiryDate(userBookJson.getString("expiryDate"));
                                            }
                                            if (userBookJson.has("bookActive")) {
                                                bookVO.setBookActive(userBookJson.getBoolean("bookActive"));
                                            }
                                            if(userBookJson.has("testMode")) {
                                                bookVO.setTestMode(userBookJson.getString("testMode"));
                                            }
                                            if (userBookJson.has("reflow")) {
                                                bookVO.setReflow((userBookJson.getString("reflow")));
                                            }
                                            if (userBookJson.has("publisherLogo")) {
                                                bookVO.setPublisherLogo((userBookJson.getString("publisherLogo")));
                                            }
                                            if (userBookJson.has("keywords")) {
                                                bookVO.setKeywords((userBookJson.getString("keywords")));
                                            }
                                            if(userBookJson.has("assignedOn")) {
                                                bookVO.setAssignedOn(userBookJson.getString("assignedOn"));
                                            }
                                            // Any other operation value is recorded on the book
                                            // but placed in neither list.
                                            if (userBookJson.has("operation")) {
                                                if (userBookJson.getString("operation") != null) {
                                                    bookVO.setOperation((userBookJson.getString("operation") != null) ? userBookJson.getString("operation") : "");
                                                    if (userBookJson.getString("operation").equals("UPDATE")) {
                                                        updateVos.add(bookVO);
                                                    } else if (userBookJson.getString("operation").equals("DELETE")) {
                                                        deletedVos.add(bookVO);
                                                    }
                                                }
                                            }
                                            // Refresh results are never flagged as recently viewed
                                            // or as search results.
                                            bookVO.setIsRecentlyViewed(false);
                                            bookVO.setIsFromElasticSearch(false);
                                            bookListVo.add(bookVO);
                                        }
                                        mUpdateOperatedBooks = updateVos;
                                        mDeleteOperatedBooks = deletedVos;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                return bookListVo;
                            }

                            // Every error stops the spinner. Code 103 ends the session when auto
                            // log-off is on, and otherwise resends this batch once with the token
                            // currently stored. A failed token refresh shows a session toast, code
                            // 703 shows nothing, and other codes show their mapped message.
                            @Override
                            public void requestErrorOccured(ServiceException serviceException) {
                                Context activity = null;
                                if (getActivity() != null) {
                                    activity = getActivity();
                                } else if (mContext != null) {
                                    activity = mContext;
                                }
                                if (activity == null)
                                    return;
                                setPageRefreshing(false);
                                if (serviceException != null) {
                                    if (!serviceException.getInvalidFields().isEmpty()) {
                                        Map.Entry<String, Integer> errorEntries = serviceException.getInvalidFields().entrySet().iterator().next();
                                        // Error code 103 shows the session-expired alert when auto log-off is on.
                                        if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && errorEntries.getValue() == 103) {
                                            showSessionExpiredAlert();
                                        } else if (errorEntries.getValue() == 103 && !serviceException.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                                           // The retry handles its reply like the first attempt,
                                           // with these differences. It does not add to
                                           // totalApiCallCount, and it checks only the mapping
                                           // count before deleting files. It does not rebuild the
                                           // category list after deletions, and it rebuilds the
                                           // shelf as soon as it sees a change.
                                           mServicehandler.refreshBookListRequest(mContext.getString(R.string.clientid), refreshBooklistDateArray, bookIds, bookStatusArray, UserController.getInstance(mContext).getUserVO().getToken(), new com.rentalio.service.Interface.IServiceResponseListener() {
                                                @Override
                                                public void requestCompleted(IServiceResponse response) {
                                                    if (response == null) {
                                                        DialogUtils.showAlert(new android.view.View(mContext), 1, mContext, getResources().getString(R.string.api_error_hash), erorString, null);
                                                    } else if (response.getResponseRequestType().equals(SERVICETYPES.REFRESH_BOOKLIST)) {
                                                        responseBookVo = (RefreshBookListResponse) response;
                                                        if (response != null) {
                                                            try {
                                                                JSONObject responseData;
                                                                try {
                                                                    responseData = new JSONObject(responseBookVo.getmBookResponse());
                                                                    Log.e("TAG", "responseData : " + responseData);
                                                                    responseBookVo.setSuccess((responseData.getString("responseCode")).equalsIgnoreCase("200"));
                                                                    if (responseBookVo.isSuccess()) {
                                                                        totalBookList = getBookListVo(responseData);
                                                                        userBookVO = totalBookList;
                                                                        collectionObjList = getCollectionListVo(responseData);
                                                                    }
                                                                } catch (JSONException exe) {
                                                                    responseBookVo.setSuccess(false);
                                                                }
                                                            } catch (Exception exe) {
                                                                exe.printStackTrace();
                                                            }
                                                            boolean shouldRefresh = false;
                                                            if (response != null && totalBookList != null) {
                                                                if (userBookVO != null && userBookVO.size() > 0) {
                                                                    if (mUpdateOperatedBooks != null && mUpdateOperatedBooks.size() > 0) {
                                                                        for (IBook book : mUpdateOperatedBooks) {
                                                                            UserBookVO bookDetails = DBController.getInstance(mContext).getManager().getAllBooksByUserIDAndBookId(
                                                                                    UserController.getInstance(mContext).getUserVO().getUserID(),
                                                                                    book.getBookID());
                                                                            if (!bookDetails.getPreviousBookVersion().equalsIgnoreCase(book.getUpdatedBookVersion())) {
                                                                                if (bookDetails.isBookDownloaded()) {
                                                                                    DBController.getInstance(mContext).getManager()
                                                                                            .setBookDownloaded(book.getBookID(),
                                                                                                    UserController.getInstance(mContext).getUserVO().getUserID(), false);
                                                                                }
                                                                                if (mShelfmodel != null) {
                                                                                    mShelfmodel.deleteBookFromStorage(book, null);
                                                                                }
                                                                            } else {
                                                                                BookShelfFragmentController.getInstance(mContext).updateThumbnail(book);
                                                                            }
                                                                            shouldRefresh = true;
                                                                        }
                                                                        DBController.getInstance(mContext).getManager().insertRecentlyViewedBooks(mUpdateOperatedBooks);
                                                                        DBController.getInstance(mContext).getManager().insertUserBookMapping(
                                                                                UserController.getInstance(mContext).getUserVO().getUserID(),
                                                                                mUpdateOperatedBooks, false);
                                                                    }
                                                                    if (mDeleteOperatedBooks != null && mDeleteOperatedBooks.size() > 0) {
                                                                        for (IBook book : mDeleteOperatedBooks) {
                                                                            int bookCount = DBController.getInstance(mContext).getManager().getBookMapingCount(book.getBookID());
                                                                            if (bookCount <= 1) {
                                                                                if (mShelfmodel != null) {
                                                                                    mShelfmodel.deleteBookFromStorage(book, null);
                                                                                }
                                                                            }
                                                                        }
                                                                        DBController.getInstance(mContext).getManager().removeUserBookMapping(
                                                                                UserController.getInstance(mContext).getUserVO().getUserID(),
                                                                                mDeleteOperatedBooks);
                                                                        shouldRefresh = true;
                                                                    }
                                                                }
                                                                if (collectionObjList != null && collectionObjList.size() > 0) {
                                                                    if (mUpdatedCollectionList != null && mUpdatedCollectionList.size() > 0) {
                                                                        DBController.getInstance(mContext).getManager().updateCollectionBookInfo(mUpdatedCollectionList,
                                                                                UserController.getInstance(mContext).getUserVO().getUserID());
                                                                    }
                                                                    if(mDeletedCollectionList != null && mDeletedCollectionList.size() > 0){
                                                                        if(DBController.getInstance(mContext).getManager().deleteCollectionBook(mDeletedCollectionList,
                                                                                UserController.getInstance(mContext).getUserVO().getUserID())){
                                                                            if(DBController.getInstance(mContext).getManager().deleteCategoryIfAllBooksAreDeleted(mDeletedCollectionList,
                                                                                    UserController.getInstance(mContext).getUserVO().getUserID(),
                                                                                    UserController.getInstance(mContext).getUserVO().getClientUserType())){
                                                                                GlobalDataManager.getInstance().getCateList().clear();
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                                if (userBookVO != null && mUpdatedCollectionList != null && mDeletedCollectionList != null
                                                                        && (finalRemoveBookCount > 0 || (userBookVO.size() > 0 && shouldRefresh) ||
                                                                        (mDeletedCollectionList.size() > 0) || mDeletedCollectionList.size() > 0)) {
                                                                    refreshBookShelf(false, true);
                                                                }
                                                            }
                                                        }
                                                    } else {
                                                        DialogUtils.showAlert(new android.view.View(mContext), 1, mContext, getResources().getString(R.string.api_error_hash), erorString, null);
                                                    }
                                                    setPageRefreshing(false);
                                                }

                                                @Override
                                                public void requestErrorOccured(ServiceException serviceException) {
                                                    setPageRefreshing(false);
                                                    if (!serviceException.getInvalidFields().isEmpty()) {
                                                        Map.Entry<String, Integer> errorEntries = serviceException.getInvalidFields().entrySet().iterator().next();
                                                        Context activity = null;
                                                        if (getActivity() != null) {
                                                            activity = getActivity();
                                                        } else if (mContext != null) {
                                                            activity = mContext;
                                                        }
                                                        if (activity == null)
                                                            return;
                                                        // Inside the retry, code 103 always ends the
                                                        // session, whatever the auto log-off setting.
                                                        if (errorEntries.getValue() == 103) {
                                                            showSessionExpiredAlert();
                                                        } else if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                            DialogUtils.displayToast(activity, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT,
                                                                    Gravity.CENTER);
                                                        } else if (errorEntries.getValue() != 703) {
                                                            DialogUtils.displayToast(activity, Utils.getMessageForError(activity, errorEntries.getValue()),
                                                                    Toast.LENGTH_LONG, Gravity.CENTER);
                                                        }
                                                    }
                                                }
                                            });
                                        } else if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                            DialogUtils.displayToast(activity, activity.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT,
                                                    Gravity.CENTER);
                                        } else if (errorEntries.getValue() != 703) {
                                            DialogUtils.displayToast(activity, Utils.getMessageForError(activity, errorEntries.getValue()),
                                                    Toast.LENGTH_LONG, Gravity.CENTER);
                                        }
                                        // Books removed for expiry still need a rebuild, even
                                        // though the request failed.
                                        if(finalRemoveBookCount > 0){
                                            refreshBookShelf(false, true);
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }
    }

	/**
	 * Requests the category list with this fragment as listener. requestCompleted stores the
	 * categories and starts a category batch.
	 */
	private void CallFetchCategory() {
		KitabooServiceAPI.getObject().getServiceAdapter().fetchCategory(UserController.getInstance(getContext()).getUserVO().getToken(), this);
	}
	/**
	 * Records a pending notification, then reloads this tab's categories from the activity. With
	 * the notification flag and a book ID, the notified ebook ID is mapped to this user's book ID
	 * and stored in the global store. The two notification fields are then cleared, so this
	 * happens only once. Reloading needs an attached BookShelfActivity, and the mapping needs a
	 * numeric notification ID.
	 */
	public void refreshBookShelf(boolean isNotifationcall, boolean needToRefreshCategories) {
		Log.d("refreshBookShelf", "refresh");
		if (isNotifationcall && !notificationBookId.isEmpty()) {
			String bookID = String.valueOf(DBController.getInstance(getContext()).getManager().getBooksByUserAndeBookID(UserController.getInstance(getContext()).getUserVO().getUserID(), Long.parseLong(notificationBookId)).getBookID());

			GlobalDataManager.getInstance().setLMS_Notification(true);
			GlobalDataManager.getInstance().setLms_NotificationCustomBookID(bookID);
			Log.d("KitabooSDK", "refreshBookShelf: Notification" + bookID);

			isNotificationcall = false;
			notificationBookId = "";
		}

		if (needToRefreshCategories) {
			ArrayList<UserCategoryVO> lstUserCategory = ((BookShelfActivity) getActivity()).getUserCategoryVoListAsPerCurrentTab();
			if (lstUserCategory != null) {
				refreshCategoryAdapter(lstUserCategory);
			}
		}
	}
	/**
	 * Dispatches by view identity. The profile button toggles the profile popup, the refresh
	 * button reloads, and the search button toggles the search box. The access-code button and the
	 * popup's redeem text open either sign-out or the access-code dialog, depending on their
	 * label. The redeem check runs on its own after the chain.
	 */
	@Override
	public void onClick(View v) {

		int id = v.getId();

		if (v == mcircleImageView1) {

			// Color.parseColor throws IllegalArgumentException if the colour string in the
			// settings is malformed. The same applies to every parseColor call in this method.
			int color = Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_icon_color());

			mcircleImageView1.setBackgroundDrawable(Utils.getRectAngleDrawable(color, new float[]{2, 2, 2, 2, 2, 2, 2, 2}, 3, Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_icon_color())));
			mcircleImageView1.setTextColor(Color.WHITE);

			mDrawerLayout.closeDrawers();

			// Opening the profile popup hides the search box and restores the search button's idle
			// look.
			if (mSearchBox.getVisibility() == View.VISIBLE) {
				mSearchBox.setVisibility(View.GONE);
				mBtnSearch.setBackgroundColor(Color.TRANSPARENT);
				mBtnSearch.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
				mBtnSearch.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().getBookShelfIconsColor()));
			}

			// A second tap dismisses the popup, and the field is cleared so that the next tap
			// builds a fresh one.
			if (mSignOutShowPopup != null && mSignOutShowPopup.isShowing()) {
				mSignOutShowPopup.dismiss();
				mSignOutShowPopup = null;
			} else {
				// Density is truncated to an int, so 1.5 becomes 1. Without mobile data that gives
				// a 300-pixel popup, while a density of 2 or more gives 600.
				int density = (int) getResources().getDisplayMetrics().density;
				LayoutInflater inflater = LayoutInflater.from(mContext);
				// Inflate the custom popup layout
				final View inflatedView = inflater.inflate(R.layout.profilesetting_popup, null, false);
				// Creating the PopupWindow
				int width = Utils.isMobileData(mContext) || density > 1 ? 600 : 300;
				// WRAP_CONTENT lets the popup's height follow its layout; only the width is fixed.
				mSignOutShowPopup = new PopupWindow(inflatedView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
				mSignOutShowPopup.setOutsideTouchable(true);

				Utils.hideKeyboard(mContext, mBtnSearch);

				// A background drawable is needed for setOutsideTouchable to dismiss the popup on
				// older platform versions.
				mSignOutShowPopup.setBackgroundDrawable(new BitmapDrawable());

				// Restores the profile button's idle style however the popup closes.
				mSignOutShowPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						mcircleImageView1.setBackgroundDrawable(null);
						mcircleImageView1.setBackgroundColor(Color.TRANSPARENT);
						mcircleImageView1.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().getBookShelfIconsColor()));
					}
				});

				mSettingIcon = (TextView) inflatedView.findViewById(R.id.settingsign);

				if (getResources().getBoolean(R.bool.show_profile_setting)) {
					mSettingIcon.setVisibility(View.VISIBLE);
				} else {
					mSettingIcon.setVisibility(View.GONE);
				}

				mainHeaderPopUp = (RelativeLayout) inflatedView.findViewById(R.id.mainHeaderPopup);
				mUserProfilePic = (CircleImageView) inflatedView.findViewById(R.id.circleImageInPopup);
				mUserProfilePic.setImage(UserController.getInstance(mContext).getUserVO().getProfilePic(), UserController.getInstance(mContext).getUserVO().getUserID() + "", true);
				mainHeaderPopUp.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.WHITE, new float[]{40, 40, 40, 40, 40, 40, 40, 40}, 2, Color.parseColor(UserController.getInstance(mContext).getUserSettings().getBookShelfIconsColor())));
				mSettingIcon.setTextColor(Color.parseColor(mUserSettingVO.getSideMenuProfileSettingIconColor()));
				mSettingIcon.setTextColor(getResources().getColor(R.color.analytics_component_heading_color));
				mSettingIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, ProfileSetting.class);
						startActivity(intent);
						closePopUp();
					}
				});

				mTxtviewUserName = (TextView) inflatedView.findViewById(R.id.txtviewUserName);
				mTxtviewUserName.setTypeface(customTypeFace);

				mTxtRedeemCode = (TextView) inflatedView.findViewById(R.id.txtRedeemCode);

				mSettingIcon.setVisibility(getResources().getBoolean(R.bool.show_profile_setting) ? View.VISIBLE : View.GONE);

				mTxtRedeemCode.setVisibility(getResources().getBoolean(R.bool.show_bookshelf_access_code) ? View.VISIBLE : View.GONE);
				mTxtviewUserName.setText(UserController.getInstance(mContext).getUserVO().getDisplayName());
				mTxtviewUserName.setTextColor(Color.parseColor(mUserSettingVO.getSideMenuHeaderTitleColor()));

				mTxtRedeemCode.setTextColor(getResources().getColor(R.color.analytics_component_heading_color));

				// Clicks on the redeem text come back to this method and are handled by the
				// txtRedeemCode branch at the end.
				mTxtRedeemCode.setOnClickListener(this);


				// Centres the popup under the anchor, then shifts it to stay on screen. With the
				// anchor at x 900, 40 pixels wide, and a popup width of 300, x = 900 − (150 − 20)
				// = 770. If x plus the offset dimension passes the screen width, the popup moves
				// left by the excess; a negative x moves it right by −x.
				try {

					// Keep the popup within the screen bounds
					int[] xy = new int[2];
					v.getLocationOnScreen(xy);
					int x = xy[0] - ((int) getResources().getDimension(R.dimen.fib_pop_width) / 2 - v.getWidth() / 2);
					int screen = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
					int total = (x + (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen));
					if (total > screen) {
						mSignOutShowPopup.showAsDropDown(v, -(total - screen), (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen));
					} else if (x < 0) {
						mSignOutShowPopup.showAsDropDown(v, -(x), (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen));
					} else {
						mSignOutShowPopup.showAsDropDown(v, 0, (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen), 5);
					}

					mSignOutShowPopup.setOutsideTouchable(true);
					mSignOutShowPopup.setBackgroundDrawable(new BitmapDrawable());

				} catch (Exception e) {
					e.printStackTrace();
				}
				mBtnSignout = (Button) inflatedView.findViewById(R.id.btnSignOut);
				mBtnSignout.setTextColor(Color.parseColor(mUserSettingVO.getSideMenuSignOutColor()));
				mBtnSignout.setTypeface(customTypeFace);
				mBtnSignout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Signing out first stops all downloads and empties the download-all
						// queue.
						if (DownloadController.getInstance(mContext).getDownloadManager().isRunning()) {
							DownloadController.getInstance(mContext).getDownloadAllManager().clearDownloadAllQueue();
							DownloadController.getInstance(mContext).getDownloadManager().stopAllDownloads();
						}
						closePopUp();

						// While data is syncing or there is no connection, the confirmation uses
						// the data-syncing texts instead of the plain sign-out texts.
						if (Constants.DATASYNCING) {
							showdilogsync();
						} else if (!com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {
							showdilogsync();
						} else {
							showdilog();
						}
					}


				});
			}
		} else if (v == mRefreshButton) {

			// The button is disabled and dimmed before reloading, so it cannot start a second
			// reload. When offline, only a toast is shown.
			if (Utils.isOnline(mContext)) {
				mRefreshButton.setEnabled(false);
				mRefreshButton.setAlpha(0.5f);
				updatebookShelf(true);
			} else {

				DialogUtils.displayToast(mContext, getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
			}
		} else if (v == mBtnSearch) {
			// isVisible(0) returns 0, which is View.VISIBLE, when access codes are shown, and
			// View.GONE otherwise. The drawer is therefore closed only when the access-code
			// feature is on.
			if (isVisible(0) == 0) {
				mDrawerLayout.closeDrawers();
			}
			
			if (mSignOutShowPopup != null && mSignOutShowPopup.isShowing()) {
				mSignOutShowPopup.dismiss();
			}
			// A visible search box is closed: the preview is hidden, the keyboard dismissed and
			// the button returned to its idle look.
			if (mSearchBox.getVisibility() == View.VISIBLE) {
				onShelfUpdatedDelegate();
				mCategoryExpandableAdapter.hidePreviewLayout();
				mSearchBox.setVisibility(View.INVISIBLE);
				mEditSearchLayout.setVisibility(View.GONE);
				Utils.hideKeyboard(mContext, mBtnSearch);
				mBtnSearch.setBackgroundColor(Color.TRANSPARENT);
				mBtnSearch.setBackgroundColor(Color.TRANSPARENT);
				mBtnSearch.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
				mBtnSearch.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().getBookShelfIconsColor()));
			} else {
				// Search cannot open while the shelf is reloading.
				if (isBookshelfRefreshing) {
					DialogUtils.displayToast(mContext, "Please wait while bookshelf is re-loading ", Toast.LENGTH_SHORT, Gravity.BOTTOM);
					return;
				}
				mEditSearchLayout.setVisibility(View.VISIBLE);
				mSearchBox.setVisibility(View.VISIBLE);
				mSearchBox.setFocusable(true);
				mSearchBox.requestFocusFromTouch();

				// Reset the search text without triggering a shelf update
				ignoreUpdateShelf = true;
				mSearchBox.setText(" ");
				mSearchBox.setText("");
				ignoreUpdateShelf = false;

				Utils.showKeyboard(mContext, mSearchBox);
				
				int color = Color.parseColor(UserController.getInstance(mContext).getUserSettings().getBookShelfIconsColor());
				mBtnSearch.setBackgroundDrawable(Utils.getRectAngleDrawable(color, new float[]{2, 2, 2, 2, 2, 2, 2, 2}, 3, Color.parseColor(UserController.getInstance(mContext).getUserSettings().getBookShelfIconsColor())));
				mBtnSearch.setTextColor(Color.WHITE);

				// Apply the custom cursor drawable via reflection
				try {
					// Sets a private TextView field. Where the field is absent or reflective
					// access is refused, the exception is swallowed and the default cursor stays.
					Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
					f.setAccessible(true);
					try {
						f.set(mSearchBox, R.drawable.cursor);
					} catch (Exception e) {
					}
				} catch (Exception e) {
				}
			}

		} else if (id == R.id.btnaccesscode) {
			// The label decides the action. The login icon text means sign-out for a logged-in
			// user, blocked while downloading; any other label opens the access-code dialog, also
			// blocked while downloading.
			if (((Button) v).getText().toString().equals(ShelfUIConstants.SHELF_LOGIN_IC_ENABLE_TEXT)) {
				if (mIsLogin) {
					if (DownloadController.getInstance(mContext).getDownloadManager().isRunning() == false) {
						showSignoutPopup(mBtnLoginAndAccessCode);
					} else {
						String string = getResources().getString(R.string.msg_progress_when_downloading);
						DialogUtils.displayToast(mContext, string, Toast.LENGTH_SHORT, Gravity.CENTER);
					}
				}
			} else {
				mDrawerLayout.closeDrawers();
				if (DownloadController.getInstance(mContext).getDownloadManager().isRunning() == false) {
					showAccessCodeDialog();
					refreshAdapters();
				} else {
					String string = getResources().getString(R.string.msg_progress_when_downloading);
					DialogUtils.displayToast(mContext, string, Toast.LENGTH_SHORT, Gravity.CENTER);
				}
			}
		}

		if (id == R.id.txtRedeemCode) {
			if (((TextView) v).getText().toString().equals(ShelfUIConstants.SHELF_LOGIN_IC_ENABLE_TEXT)) {
				if (mIsLogin) {
					if (DownloadController.getInstance(mContext).getDownloadManager().isRunning() == false) {
						showSignoutPopup(mBtnLoginAndAccessCode);
					} else {
						String string = getResources().getString(R.string.msg_progress_when_downloading);
						DialogUtils.displayToast(mContext, string, Toast.LENGTH_SHORT, Gravity.CENTER);
					}
				}
			} else {
				mDrawerLayout.closeDrawers();
				if (DownloadController.getInstance(mContext).getDownloadManager().isRunning() == false) {
					showAccessCodeDialog();
					refreshAdapters();
				} else {
					String string = getResources().getString(R.string.msg_progress_when_downloading);
					DialogUtils.displayToast(mContext, string, Toast.LENGTH_SHORT, Gravity.CENTER);
				}
			}

			// After a redeem tap is handled, the popup is dismissed and forgotten.
			if (mSignOutShowPopup != null && mSignOutShowPopup.isShowing()) {
				mSignOutShowPopup.dismiss();
				mSignOutShowPopup = null;
			}
		}
	}
	/**
	 * Asks for sign-out confirmation. On yes, the user is logged out in the database, the tab is
	 * reset by onSignOut, and remembered book positions are cleared. An exception is only logged,
	 * so a failure part-way leaves the later steps undone.
	 */
	private void showdilog() {
		DialogUtils.showYesNoAlert(mBtnSignout, mContext, mBtnSignout.getResources().getString(R.string.alert_signout_title),
				mContext.getResources().getString(R.string.alert_signout_message), new OnDialogYesNoActionListner() {
					@Override
					public void onPostiveClick(final Object pData) {
						try {
							DBController.getInstance(mContext).getManager().logoutUserByID(UserController.getInstance(mContext).getUserVO().getUserServerID());
							onSignOut();
							GlobalBookPositionManager.getInstance().clear();
						} catch (Exception icException) {
							icException.printStackTrace();
						}
					}

					@Override
					public void onNegativeClick(final Object pData) {
						//no-op
					}
				});
	}
	/**
	 * Resets the adapter's selected position to -1 and redraws the data it already holds.
	 */
	public void refrashAdapterAfterChangingBookList(ArrayList<UserCategoryVO> lstUserCategory) {
		Log.e("refreshBookList", "refresh");
		mCategoryExpandableAdapter.setSelectedPosition(-1, null);
		mCategoryExpandableAdapter.notifyDataSetChanged();

	}
	public void invalidatePreviewLayout(String cateogryOrTagName) {
		if (mCategoryExpandableAdapter != null) {
			mCategoryExpandableAdapter.invalidatePreviewLayout(cateogryOrTagName);
		}
	}
	/**
	 * Redraws the list and resets the selection without loading new data. Each part is skipped
	 * when its view or adapter does not exist yet.
	 */
	public void refreshAdapters() {
		Log.e("refreshAdapters()", "refresh");

		if (mExpandedList != null) {
			mExpandedList.invalidate();
		}
		if (mCategoryExpandableAdapter != null) {
			mCategoryExpandableAdapter.setSelectedPosition(-1, null);
			mCategoryExpandableAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Acts only while the shared tab position is 0. It rebuilds every category from the database
	 * through the controller and installs the result with the after-update refresh.
	 */
	public void refreshAdaptersWithGroupPosition(Context context) {

		if (currentTabosition == 0) {
			Log.e("refreshGroupPosition", "refresh");
			refreshCategoryAdapterAfterUpdate(BookShelfFragmentController.getInstance(getActivity()).getAllCategory(context, DBController.getInstance(context).getManager().getCategoriesForUser(UserController.getInstance(context).getUserVO().getUserID(),
					UserController.getInstance(context).getUserVO().getClientUserType())));
		}
	}
	/**
	 * Installs a new category list. Clearing the fetch-all flag first means the next
	 * getFirstBunchOfBooksForEachCategory resumes from the saved index instead of fetching every
	 * category. A null list still clears the flag but skips the empty-state update.
	 */
	public void refreshCategoryAdapter(ArrayList<UserCategoryVO> lstUserCategory) {
		Log.e("refreshCategoryAdapter", "refresh");
		GlobalDataManager.getInstance().setFetchAllBookRequired(false);

		if (mCategoryExpandableAdapter != null) {
			mCategoryExpandableAdapter.setData(lstUserCategory, mContext);
			mCategoryExpandableAdapter.notifyDataSetChanged();
		}
		if (null != lstUserCategory) {
			if (position == 1 || position == 3 || currentTabosition == 1 || currentTabosition == 3) {
				setVisiblity(lstUserCategory.isEmpty());
			}
		}
	}


    /**
     * Like refreshCategoryAdapter, but it also clears the after-update flag. That ends the wait in
     * the fetch-all path of startFetchingBooksPerCategorySerice.
     */
    public void refreshCategoryAdapterAfterUpdate(final ArrayList<UserCategoryVO> list) {

        Log.e("refreshUpdate", "refresh");
        GlobalDataManager.getInstance().setFetchAllBookRequired(false);
        GlobalDataManager.getInstance().setFetchAllCategoryAfterUpdateRequired(false);
        if (mCategoryExpandableAdapter != null) {
           
            mCategoryExpandableAdapter.setData(list, mContext);
            mCategoryExpandableAdapter.notifyDataSetChanged();
        }
        if (list != null) {
            if (position == 1 || position == 3 || currentTabosition == 1 || currentTabosition == 3) {
                setVisiblity(list.isEmpty());
            }
        }

    }
    public void closeCollectionPreviewLayout() {
        if (mCategoryExpandableAdapter != null) {
            mCategoryExpandableAdapter.hidePreviewLayout();
        }
    }
    /**
     * Handles replies to requests made with this fragment as listener: the category list, a token
     * refresh and the recently viewed list. Other reply types are ignored.
     */
    @Override
    public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) {
        if (response != null) {
            if (response.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_CATEGORY_REQUREST)) {
                FetchCategoryResponse fetchCategoryResponse = (FetchCategoryResponse) response;
                if (fetchCategoryResponse.isSuccess()) {
                    // The categories are stored and the list reread from the database. A non-empty
                    // list in the reply then replaces it.
                    ArrayList<UserCategoryVO> usercategoryList = fetchCategoryResponse.getCategoryObjList();
                    DBController.getInstance(getContext()).getManager().insertCategories(usercategoryList, UserController.getInstance(getContext()).getUserVO().getUserID(), UserController.getInstance(getContext()).getUserVO().getClientUserType());
                    usercategoryListWitoutCustomTab = DBController.getInstance(getContext()).getManager().getCategoriesForUser(
                            UserController.getInstance(getContext()).getUserVO().getUserID(),
                            UserController.getInstance(getContext()).getUserVO().getClientUserType());
                    if (fetchCategoryResponse.getCategoryObjIUserCatList() != null && fetchCategoryResponse.getCategoryObjIUserCatList().size() > 0) {
                        usercategoryListWitoutCustomTab = fetchCategoryResponse.getCategoryObjIUserCatList();
                    }
                    // The saved index is the last category counted, and one is added to reach the
                    // next. The batch end is the page count plus that value: page count 5 and
                    // saved index 4 give 5 + 5 = 10, so with 12 categories indices 0 to 9 are
                    // fetched. Fewer categories than a page use the category count, and an end
                    // equal to the count drops by one.
                    int bookcount = Utils.getSharedPreferenceIntValue(mContext, "kitabooSDKPreference", String.valueOf(UserController.getInstance(mContext).getUserVO().getUserID()), 0);
                    if (bookcount != 0) {
                        bookcount = bookcount + 1;
                    }
                    if (mContext != null) {
                        // The page count is a string resource parsed with Integer.parseInt, which
                        // throws on anything other than digits.
                        int maxMunberOfSyncBooks = Integer.parseInt(mContext.getResources().getString(R.string.on_scroll_category_pagintion_count)) + bookcount;
                        if (usercategoryListWitoutCustomTab.size() < Integer.parseInt(mContext.getResources().getString(R.string.on_scroll_category_pagintion_count))) {
                            maxMunberOfSyncBooks = usercategoryListWitoutCustomTab.size();
                        } else if (maxMunberOfSyncBooks == usercategoryListWitoutCustomTab.size()) {
                            maxMunberOfSyncBooks -=1;
                        }
                        Utils.insertSharedPreferenceBooleanValue(mContext, "getFirstBunchOfBooksForEachCat", true);
                        // Fetch-all replaces the end with the full category count.
                        if (GlobalDataManager.getInstance().isFetchAllBookRequired()) {
                            maxMunberOfSyncBooks = DBController.getInstance(mContext).getManager().getCategoriesForUser(
                                    UserController.getInstance(mContext).getUserVO().getUserID(),
                                    UserController.getInstance(mContext).getUserVO().getClientUserType()).size();
                        }
                        // This call always starts at index 0, so the saved index only moves the
                        // end of the range.
                        startFetchingBooksPerCategorySerice(usercategoryListWitoutCustomTab, 0, maxMunberOfSyncBooks);
                    }
                }
            } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                // Stores the new token in the SDK model and the database. When the request that
                // failed was the recently viewed list, that request is sent again.
                RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) response;
                KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
                DBController.getInstance(mContext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
                if (refreshUserTokenResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.RECENTLY_VIEWED_BOOKLIST_REQUEST.toString())) {
                    mServicehandler = new ServiceHandler(mContext, mContext.getString(R.string.clientid));
                    mServicehandler.recentlyViewedBooksOnBookshelf(UserController.getInstance(mContext).getUserVO().getToken(),
                            mContext.getString(R.string.clientid), new com.rentalio.service.Interface.IServiceResponseListener() {
                                @Override
                                public void requestCompleted(IServiceResponse iServiceResponse) {
                                    ArrayList<IBook> bookList = null;
                                    String message = getResources().getString(R.string.error_in_api_hash1);
                                    if (iServiceResponse == null) {
                                        DialogUtils.showAlert(new View(mContext), 1, mContext, getResources().getString(R.string.api_error_hash), message, null);
                                    } else {
                                        RecentlyViewedBookshelfResponse response = (RecentlyViewedBookshelfResponse) iServiceResponse;
                                        if (response != null && response.getmBookResponse() != null) {
                                            try {
                                                JSONObject mBookJsonObject = new JSONObject(response.getmBookResponse());
                                                bookList = getBookListVoRecently(mBookJsonObject);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            // bookList stays null if the reply could not be
                                            // parsed, and the two insert calls then receive null.
                                            DBController.getInstance(mContext).getManager().insertRecentlyViewedBooks(bookList);
                                            DBController.getInstance(mContext).getManager().insertUserBookMapping(UserController.getInstance(mContext).getUserVO().getUserID(), bookList, true);
                                        } else {
                                            DialogUtils.showAlert(new View(mContext), 1, mContext, getResources().getString(R.string.api_error_hash), message, null);
                                        }
                                    }
                                    BookShelfTabFragment recentlyTabFrgment = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance("Recently Viewed");
                                    getCuttrentFragment();
                                    if (recentlyTabFrgment != null && getActivity() != null) {
                                        ArrayList<IBook> recentlyViewedNDownloadedBooks = DBController.getInstance(mContext).getManager().getAllRecentlyViewedBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                                        ArrayList<UserCategoryVO> categoryList = DBController.getInstance(mContext).getManager().getRecentlyViewedNDownloadedBooksInCategoryVO(recentlyViewedNDownloadedBooks, getResources().getInteger(R.integer.books_in_a_row_count));
                                        recentlyTabFrgment.refreshCategoryAdapter(categoryList);
                                    }
                                }

                                @Override
                                public void requestErrorOccured(ServiceException serviceException) {
                                    // Only errors of the search request type that carry invalid
                                    // fields are acted on; all others are ignored.
                                    Map.Entry<String, Integer> map = null;
                                    if (serviceException != null && !serviceException.getInvalidFields().isEmpty())
                                        map = (Map.Entry) serviceException.getInvalidFields().entrySet().iterator().next();
                                    if (serviceException != null && serviceException.getResponseRequestType().equals(SERVICETYPES.ELASTIC_SEARCH_REQUEST) && !serviceException.getInvalidFields().isEmpty()) {
                                        if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && map.getValue() == 103) {
                                            showSessionExpiredAlert();
                                        } else if (map.getValue() == 103 && !serviceException.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                                            KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), serviceException.getResponseRequestType().toString(), BookShelfTabFragment.this);
                                        } else if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                            DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                                        } else {
                                            DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, map.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                                        }
                                    }
                                }
                            });
                }
            } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.RECENTLY_VIEWED_BOOKLIST_REQUEST)) {
                // Books are stored as recently viewed, with their mappings flagged true. The
                // Recently Viewed tab, if one is registered, is rebuilt from the database.
                com.rentalio.services.kitaboo.response.RecentlyViewedBookshelfResponse recentlyViewedBookshelfResponse = (com.rentalio.services.kitaboo.response.RecentlyViewedBookshelfResponse) response;
                ArrayList<IBook> mBookArrayList = null;
                if (recentlyViewedBookshelfResponse != null) {
                    mBookArrayList = recentlyViewedBookshelfResponse.getmBookArrayList();
                    DBController.getInstance(mContext).getManager().insertRecentlyViewedBooks(mBookArrayList);
                    DBController.getInstance(mContext).getManager().insertUserBookMapping(UserController.getInstance(mContext).getUserVO().getUserID(), mBookArrayList, true);
                }
                BookShelfTabFragment recentlyTabFrgment = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(mContext.getResources().getString(R.string.recently_viewd_tab));
                getCuttrentFragment();
                if (recentlyTabFrgment != null && getActivity() != null) {
                    ArrayList<IBook> recentlyViewedNDownloadedBooks = DBController.getInstance(mContext).getManager().getAllRecentlyViewedBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                    ArrayList<UserCategoryVO> categoryList = DBController.getInstance(mContext).getManager().getRecentlyViewedNDownloadedBooksInCategoryVO(recentlyViewedNDownloadedBooks, getResources().getInteger(R.integer.books_in_a_row_count));
                    recentlyTabFrgment.refreshCategoryAdapter(categoryList);
                }
            }
        }
    }
    /**
     * Acts only on errors of the search request type that carry invalid fields. Code 103 ends the
     * session with auto log-off on, or else refreshes the token with this fragment as listener,
     * and that reply comes back through requestCompleted.
     */
    @Override
    public void requestErrorOccured(com.rentalio.services.exception.ServiceException serviceException) {
        Map.Entry<String, Integer> map = null;
        if (serviceException != null && !serviceException.getInvalidFields().isEmpty())
            map = (Map.Entry) serviceException.getInvalidFields().entrySet().iterator().next();

        if (serviceException != null && serviceException.getResponseRequestType().equals(SERVICETYPES.ELASTIC_SEARCH_REQUEST) && !serviceException.getInvalidFields().isEmpty()) {
            if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && map.getValue() == 103) {
                showSessionExpiredAlert();
            } else if (map.getValue() == 103 && !serviceException.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), serviceException.getResponseRequestType().toString(), this);
            } else if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        }
    }

    
    /**
     * Two-way sync of recently viewed books. Unsynced local entries are sent as one session
     * history; on success they are marked synced and the server's recently viewed list is pulled
     * into the database. With nothing to send, only the pull runs. The error text is read only
     * while the fragment is added, because getResources throws otherwise.
     */
    public void callSaveSessionOrRecentlyViewedRequest() {

        String error_in_api_hash1 = "";

        if(isAdded()) 

        {

            error_in_api_hash1 = getResources().getString(R.string.error_in_api_hash1);

        }

        final String finalErrorText = error_in_api_hash1;


        final  ArrayList<IBook> unsyncedRecentlyViewedBookList = DBController.getInstance(mContext).getManager()
                .getAllUnSyncedRecentlyViewedBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());

        if (unsyncedRecentlyViewedBookList.size() > 0) {
            try {
                JSONObject sessionHistoryMainJSONObj = new JSONObject(); //{sessionHistory: [ { collection_book_id:"123123", time:"time in milliseconds"}]}
                JSONArray sessionHistoryJSONArray = new JSONArray();

                for (IBook book : unsyncedRecentlyViewedBookList) {
                    JSONObject sessionHistoryJSONObject = new JSONObject();
                    // Each book ID is sent as text, together with its stored view time.
                    sessionHistoryJSONObject.put("collection_book_id", ""+book.getBookID());
                    sessionHistoryJSONObject.put("time", book.getRecentlyViewTimeStamp());

                    sessionHistoryJSONArray.put(sessionHistoryJSONObject);
                }


                    sessionHistoryMainJSONObj.put("sessionHistory", sessionHistoryJSONArray);



                if(sessionHistoryMainJSONObj.has("sessionHistory")) {

                    KitabooServiceAPI.getObject().getServiceAdapter().
                            saveSessionHistoryForMutipleBooksRequest(UserController.getInstance(mContext).getUserVO().getToken(),sessionHistoryMainJSONObj,
                                    new IServiceResponseListener() {

                                        @Override
                                        public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse paramIServiceResponse) {

                                            // update the sync status to true
                                            DBController.getInstance(mContext).getManager().updateRecentlyViewSyncStatusIntoUserMapping
                                                    ( UserController.getInstance(mContext).getUserVO().getUserID(), unsyncedRecentlyViewedBookList,true);

                                            // One client flag skips the pull after a successful
                                            // save.
                                            if (!mContext.getResources().getBoolean(R.bool.is_ltpm_client)) {
                                                mServicehandler = new ServiceHandler(mContext,
                                                        mContext.getString(R.string.clientid));
                                                mServicehandler.recentlyViewedBooksOnBookshelf(UserController
                                                                .getInstance(mContext)
                                                                .getUserVO().getToken(),
                                                        mContext.getString(R.string.clientid),
                                                        new com.rentalio.service.Interface.IServiceResponseListener() {

                                                            @Override
                                                            public void requestCompleted(IServiceResponse serviceResponse) {

                                                                if (serviceResponse == null) {



                                                                        DialogUtils.showAlert(new View(mContext), 1,
                                                                                mContext, getResources().getString(
                                                                                        R.string.api_error_hash),
                                                                                finalErrorText, null);


                                                                } else {
                                                                    RecentlyViewedBookshelfResponse response = (RecentlyViewedBookshelfResponse) serviceResponse;

                                                                    if (response != null && response.getmBookResponse() != null) {
                                                                        ArrayList<IBook> arrayList = null;

                                                                        try {
                                                                            JSONObject jsonObject = new JSONObject(
                                                                                    response.getmBookResponse());
                                                                            arrayList = getBookListVoRecently(jsonObject);
                                                                        } catch (JSONException e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                        // Pulled books are stored with mappings flagged
                                                                        // true, and the matching books in the global
                                                                        // category list are marked recently viewed.
                                                                        if (arrayList != null && !arrayList.isEmpty()) {
                                                                            DBController.getInstance(mContext).getManager()
                                                                                    .insertRecentlyViewedBooks(arrayList);
                                                                            DBController.getInstance(mContext).getManager()
                                                                                    .insertUserBookMapping(UserController
                                                                                            .getInstance(mContext)
                                                                                            .getUserVO().getUserID(), arrayList, true);
                                                                            updateRecentView(arrayList);
                                                                        }
                                                                    } else {


                                                                            DialogUtils.showAlert(new View(mContext), 1,
                                                                                    mContext, getResources().getString(
                                                                                            R.string.api_error_hash),
                                                                                    finalErrorText, null);


                                                                    }
                                                                }


                                                                // The Recently Viewed tab is rebuilt from the
                                                                // controller whether or not the pull succeeded.
                                                                BookShelfTabFragment recentlyViewedFrag = (BookShelfTabFragment) GlobalDataManager
                                                                        .getInstance().getFragmentInstance("Recently Viewed");
                                                                if (recentlyViewedFrag != null && getActivity() != null) {
                                                                    recentlyViewedFrag.refreshCategoryAdapter
                                                                            (BookShelfFragmentController.getInstance(mContext)

                                                                                    .getDataFromInstanceAndDB(mContext,
                                                                                            usercategoryListWitoutCustomTab,
                                                                                            getResources()
                                                                                                    .getString(R.string.recently_viewd_tab)));

                                                                }

                                                            }


                                                            @Override
                                                            public void requestErrorOccured(
                                                                    ServiceException serviceException) {

                                                                // As in requestErrorOccured, only search-type errors
                                                                // that carry invalid fields are acted on.
                                                                if (serviceException != null
                                                                        && serviceException.getResponseRequestType()
                                                                        .equals(SERVICETYPES.ELASTIC_SEARCH_REQUEST)
                                                                        && !serviceException.getInvalidFields().isEmpty()) {
                                                                    Map.Entry<String, Integer> entry = (Map.Entry) serviceException
                                                                            .getInvalidFields().entrySet().iterator().next();
                                                                    if (UserController.getInstance(mContext)
                                                                            .getUserSettings()
                                                                            .getIsAutoLogOffEnabled()
                                                                            && entry.getValue() == 103) {
                                                                        showSessionExpiredAlert();
                                                                    } else if (entry.getValue() == 103
                                                                            && !serviceException.getResponseRequestType()
                                                                            .equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                                        KitabooServiceAPI
                                                                                .getObject()
                                                                                .getServiceAdapter()
                                                                                .refreshUserToken(
                                                                                        UserController
                                                                                                .getInstance(mContext)
                                                                                                .getUserVO().getToken(),
                                                                                        serviceException
                                                                                                .getResponseRequestType()
                                                                                                .toString(),
                                                                                        BookShelfTabFragment.this);
                                                                    } else if (serviceException
                                                                            .getResponseRequestType()
                                                                            .equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                                        DialogUtils.displayToast(
                                                                                mContext,
                                                                                mContext.getResources()
                                                                                        .getString(
                                                                                                R.string.alert_session_expired),
                                                                                Toast.LENGTH_SHORT, Gravity.CENTER);
                                                                    } else {
                                                                        DialogUtils.displayToast(
                                                                                mContext,
                                                                                Utils.getMessageForError(mContext,
                                                                                        entry.getValue()),
                                                                                Toast.LENGTH_LONG, Gravity.CENTER);
                                                                    }
                                                                }
                                                            }
                                                        });
                                            }

                                        }

                                        @Override
                                        public void requestErrorOccured(final com.rentalio.services.exception.ServiceException serviceException) {

                                            // update the sync status to false
                                            ArrayList<IBook> newArrayList = new ArrayList<>();
                                            // The books stay marked recently viewed, and their
                                            // mappings are set back to unsynced, so the next call
                                            // sends them again.
                                            for (IBook book : unsyncedRecentlyViewedBookList) {
                                                book.setIsRecentlyViewed(true);
                                                book.setRecentlyViewTimeStamp(book.getRecentlyViewTimeStamp());
                                                newArrayList.add(book);
                                            }
                                            DBController.getInstance(mContext).getManager().updateRecentlyViewSyncStatusIntoUserMapping
                                                    (UserController.getInstance(mContext).getUserVO().getUserID(), newArrayList,false);

                                            if (serviceException != null  && serviceException.getInvalidFields() != null
                                                    &&!serviceException.getInvalidFields().isEmpty())
                                            {
                                                Map.Entry<String,Integer> entry = (Map.Entry) serviceException.getInvalidFields()
                                                        .entrySet().iterator().next();
                                                // Code 103 ends the session when auto log-off is on.
                                                // Otherwise the token is refreshed, and once the new
                                                // token arrives the same session history is sent
                                                // again.
                                                if(UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103 )
                                                {
                                                    // Show Dialog for autologout
                                                    showSessionExpiredAlert();
                                                }
                                                else if(entry.getValue() == 103 && serviceException.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
                                                    KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.
                                                                    getInstance(mContext).getUserVO().getToken(),
                                                            serviceException.getResponseRequestType().toString(),
                                                            new IServiceResponseListener() {
                                                                @Override
                                                                public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse serviceResponse) throws JSONException {

                                                                    if(serviceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN))
                                                                    {
                                                                        RefreshUserTokenResponse  refreshUserTokenResponse = (RefreshUserTokenResponse) serviceResponse;

                                                                        KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
                                                                        DBController.getInstance(mContext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());

                                                                        KitabooServiceAPI.getObject().getServiceAdapter().
                                                                                saveSessionHistoryForMutipleBooksRequest(UserController.getInstance(mContext).getUserVO().getToken(),sessionHistoryMainJSONObj,this);
                                                                    }

                                                                }

                                                                @Override
                                                                public void requestErrorOccured(com.rentalio.services.exception.ServiceException paramServiceException) {

                                                                }
                                                            });
                                                }
                                                else if(serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                    DialogUtils.displayToast(mContext,getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                                                }
                                            }
                                        }
                                    });
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // Pull only. It needs an attached activity and is skipped for one client flag.
            if (getActivity() != null && !getResources().getBoolean(R.bool.is_ltpm_client)) {

                mServicehandler = new ServiceHandler(mContext, mContext.getString(R.string.clientid));
                mServicehandler.recentlyViewedBooksOnBookshelf(UserController
                                .getInstance(mContext)
                                .getUserVO().getToken(),
                        mContext.getString(R.string.clientid),
                        new com.rentalio.service.Interface.IServiceResponseListener() {

                            @Override
                            public void requestCompleted(IServiceResponse serviceResponse) {

                                if (isAdded()) {

                                    String error_in_api_hash1 = getResources().getString(R.string.error_in_api_hash1);

                                }

                                if (serviceResponse == null) {



                                        DialogUtils.showAlert(new View(mContext), 1,
                                                mContext, getResources().getString(
                                                        R.string.api_error_hash),
                                                finalErrorText, null);


                                } else {
                                    RecentlyViewedBookshelfResponse response = (RecentlyViewedBookshelfResponse) serviceResponse;

                                    if (response != null && response.getmBookResponse() != null) {

                                        ArrayList<IBook> arrayList = null;

                                        try {
                                            // The reply is parsed only while attached, because the
                                            // parser reads resources.
                                            if(getActivity() != null) {
                                                JSONObject jsonObject = new JSONObject(
                                                        response.getmBookResponse());
                                                arrayList = getBookListVoRecently(jsonObject);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        if (arrayList != null && !arrayList.isEmpty()) {
                                            DBController.getInstance(mContext).getManager()
                                                    .insertRecentlyViewedBooks(arrayList);
                                            DBController.getInstance(mContext).getManager()
                                                    .insertUserBookMapping(UserController
                                                            .getInstance(mContext)
                                                            .getUserVO().getUserID(), arrayList, true);
                                            updateRecentView(arrayList);
                                        }
                                    } else {


                                            DialogUtils.showAlert(new View(mContext), 1,
                                                    mContext, getResources().getString(
                                                            R.string.api_error_hash),
                                                    finalErrorText, null);


                                    }
                                }


                                BookShelfTabFragment recentlyViewedFrag = (BookShelfTabFragment) GlobalDataManager
                                        .getInstance().getFragmentInstance("Recently Viewed");
                                if (recentlyViewedFrag != null && getActivity() != null) {
                                    recentlyViewedFrag.refreshCategoryAdapter
                                            (BookShelfFragmentController.getInstance(mContext)

                                                    .getDataFromInstanceAndDB(mContext,
                                                            usercategoryListWitoutCustomTab,
                                                            getResources()
                                                                    .getString(R.string.recently_viewd_tab)));

                                }

                            }


                            @Override
                            public void requestErrorOccured(
                                    ServiceException serviceException) {

                                // Acts only on recently viewed errors that carry invalid fields.
                                if (serviceException != null) {

                                    if (serviceException != null
                                            && serviceException.getResponseRequestType()
                                            .equals(SERVICETYPES.RECENTLY_VIEWED_BOOKLIST_REQUEST)
                                            && !serviceException.getInvalidFields().isEmpty()) {
                                        Map.Entry<String, Integer> entry = (Map.Entry) serviceException
                                                .getInvalidFields().entrySet().iterator().next();
                                        if (UserController.getInstance(mContext)
                                                .getUserSettings()
                                                .getIsAutoLogOffEnabled()
                                                && entry.getValue() == 103) {
                                            showSessionExpiredAlert();
                                        } else if (entry.getValue() == 103
                                                && !serviceException.getResponseRequestType()
                                                .equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                                            KitabooServiceAPI
                                                    .getObject()
                                                    .getServiceAdapter()
                                                    .refreshUserToken(
                                                            UserController
                                                                    .getInstance(mContext)
                                                                    .getUserVO().getToken(),
                                                            serviceException
                                                                    .getResponseRequestType()
                                                                    .toString(),
                                                            BookShelfTabFragment.this);
                                        } else if (serviceException
                                                .getResponseRequestType()
                                                .equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                            DialogUtils.displayToast(
                                                    mContext,
                                                    mContext.getResources()
                                                            .getString(
                                                                    R.string.alert_session_expired),
                                                    Toast.LENGTH_SHORT, Gravity.CENTER);
                                        } else {
                                            if (mContext != null) {
                                                DialogUtils.displayToast(
                                                        mContext,
                                                        Utils.getMessageForError(mContext,
                                                                entry.getValue()),
                                                        Toast.LENGTH_LONG, Gravity.CENTER);
                                            }
                                        }
                                    }
                                }

                            }
                        });
            }
        }



    }
    public void openBookFromSearch(UserBookVO userBookVO, Context mcontext) {
        if(mCategoryExpandableAdapter!=null) {mCategoryExpandableAdapter.openBookFromSearch(userBookVO,mcontext);}
    }
    public void openBookFromJumpToBook(UserBookVO userBookVO) {
        if(mCategoryExpandableAdapter!=null)  mCategoryExpandableAdapter.openBookFromJumpToBook( userBookVO);
    }

    /**
     * Dismisses and forgets the profile popup; a later tap on the profile button builds a new one.
     */
    @Override
    public void closePopUp() {
        if (mSignOutShowPopup != null && mSignOutShowPopup.isShowing()) {
            mSignOutShowPopup.dismiss();
            mSignOutShowPopup = null;
        }
    }
    
    /**
     * Runs after a book's files are deleted. It redraws when other books share the ebook ID, marks
     * the book not downloaded, rebuilds the Downloaded tab if that is the current tab, and redraws
     * again. The status update needs the book to be a UserBookVO.
     */
    public void onDeleteFinish(IBook book) {

        ArrayList<Long>list=DBController.getInstance(getActivity()).getManager().getBookIdListHavingSameEBookId(UserController
                        .getInstance(getActivity()).getUserVO().getUserID(), book
                        .getEbookID());

        if(list.size()>1)
        {
            refreshAdapters();

        }

        BookShelfFragmentController.getInstance(getActivity()).
                updateDownloadStatus((UserBookVO) book, false, "");

        if(getActivity()!=null && getCuttrentFragment()!=null) {

            if(currentCategoryName!=null && currentCategoryName
                    .equals(mContext.getResources().
                            getString(R.string.downloaded_tab))) {

                ArrayList<IBook> bookListVos = DBController
                        .getInstance(getActivity())
                        .getManager()
                        .getAllDownloadedBooksByUserID(
                                UserController
                                        .getInstance(mContext)
                                        .getUserVO()
                                        .getUserID());

                ArrayList<UserCategoryVO> arrayCategory = DBController.
                        getInstance(getActivity()).getManager().
                        getRecentlyViewedNDownloadedBooksInCategoryVO
                                (bookListVos, getResources().
                                        getInteger(R.integer.books_in_a_row_count));

                getCuttrentFragment().refreshCategoryAdapter(arrayCategory);


            }

        }


        refreshAdapters();

    }

    /**
     * Returns the fragment registered under the shared tab name, or else the favourites tab, whose
     * title depends on client flags. It returns null when neither is registered, and when detached
     * it skips the fallback.
     */
    public BookShelfTabFragment getCuttrentFragment(){
        BookShelfTabFragment fragment = null;
            fragment = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(currentCategoryName);

        if (fragment == null && getActivity() != null) {
            String tabtitle;
            if (getActivity().getResources().getBoolean(R.bool.is_ltpm_client)) {
                tabtitle = getActivity().getResources().getString(R.string.favourites_book_tab);
            } else if (getActivity().getResources().getBoolean(R.bool.text_favorites)) {
                tabtitle = getActivity().getResources().getString(R.string.favorites);
            }else if (getActivity().getResources().getBoolean(R.bool.is_islamic_publication)) {
                tabtitle = getActivity().getResources().getString(R.string.My_Bookshelf);
            }  else {
                tabtitle = getActivity().getResources().getString(R.string.favourites);
            }
            fragment = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(tabtitle);
        }
        return fragment;
    }
    /**
     * Acts only when the current tab is one of the favourites tabs. It closes the info dialog and
     * rebuilds that tab from the controller's favourites list.
     */
    public void unmarkAsFavouite(MoreInfoDialogFragment moreInfoDialogFragment, final long bookID) {
        if(getActivity()!=null){
          if(currentCategoryName!= null && (
              currentCategoryName.equals(mContext.getResources().getString(R.string.favourites_book_tab)) ||
                  currentCategoryName.equals(mContext.getResources().getString(R.string.favourites)) ||
                  currentCategoryName.equals(mContext.getResources().getString(R.string.favorites)) ||
                  currentCategoryName.equalsIgnoreCase(getResources().getString(R.string.My_Bookshelf))
          )
          ) {

              if(moreInfoDialogFragment!=null)
                moreInfoDialogFragment.dismiss();

              ArrayList<UserCategoryVO> mUsercategoriesColl = BookShelfFragmentController.getInstance(mContext).getFavoriteAndRecentView(true);
              getCuttrentFragment().refreshCategoryAdapter(mUsercategoriesColl);
          }
      }

    }
    /**
     * After a download, records the download time and reports licence use to the server. Both the
     * success and the error reply run the post-download work and a file-size calculation, so a
     * failed report does not block the book. The platform value sent is the book type's name, or
     * "ANDROID" when the type is null or DEFAULT.
     */
    public void downloadCompleted(final IBook tmpBook) {
        BookExpiryUtils.setDownloadTime(getActivity(), tmpBook.getBookID());
        KitabooServiceAPI.getObject().getServiceAdapter().bookLicenceConsumed(
                UserController.getInstance(mContext).getUserVO().getToken(),
                tmpBook.getBookID(),
                (tmpBook.getBookType()!=null && !tmpBook.getBookType().toString().equalsIgnoreCase("DEFAULT")?
                        tmpBook.getBookType().toString():"ANDROID"), new IServiceResponseListener() {
            @Override
            public void requestErrorOccured(com.rentalio.services.exception.ServiceException exception) {
                // The book is marked UNZIPPED even though the report failed.
                tmpBook.setCurrentState(BookState.UNZIPPED);
                mPerformPostDownloadTask = new PerformPostDownloadTask();
                mPerformPostDownloadTask.execute((UserBookVO)tmpBook);

                mCalculateFileSize = new CalculateFileSize(mContext, new CalculateSizeCompleteListener() {
                    @Override
                    public void filesSizeCalculated(String fileSize) {


                        if (mCategoryExpandableAdapter!=null){
                            mCategoryExpandableAdapter.invalidatePreviewLayout(fileSize);
                        }
                    }
                });
                mCalculateFileSize.execute((UserBookVO)tmpBook);

               if(exception!=null && exception.getInvalidFields()!=null && !exception.getInvalidFields().isEmpty()) {
                   Map.Entry<String, Integer> errorEntry=exception.getInvalidFields().entrySet().iterator().next();

                   // Code 103 ends the session with auto log-off on. Otherwise the token is
                   // refreshed and the licence report resent with the new token.
                   if(UserController.getInstance(getActivity()).getUserSettings().getIsAutoLogOffEnabled() && errorEntry.getValue() == 103){
                        showSessionExpiredAlert();

                   }else if (errorEntry.getValue() == 103){
                        KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(getActivity()).getUserVO().getToken(),exception.getResponseRequestType().toString(), new IServiceResponseListener() {
                            @Override
                            public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) throws JSONException {
                                if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                    RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) response;

                                    KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
                                    DBController.getInstance(mContext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());

                                    KitabooServiceAPI.getObject().getServiceAdapter().bookLicenceConsumed(
                                            UserController.getInstance(mContext).getUserVO().getToken(),
                                            tmpBook.getBookID(),
                                            (tmpBook.getBookType()!=null &&
                                                    !tmpBook.getBookType().toString().equalsIgnoreCase("DEFAULT")?
                                                    tmpBook.getBookType().toString():"ANDROID"), this);
                                }
                            }

                            @Override
                            public void requestErrorOccured(com.rentalio.services.exception.ServiceException e) {

                            }
                        });

                    } else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)){
                       DialogUtils.displayToast(getActivity(), getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                   }else{

                       if(errorEntry!=null && errorEntry.getValue()!=null){
                           DialogUtils.displayToast(getActivity(), Utils.getMessageForError(getActivity(), errorEntry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                       }
                       // Any other error shows the mapped message and then the book-unavailable
                       // toast.
                       DialogUtils.displayToast(getActivity(), getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);

                   }
               }
            }

            @Override
            public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) {
                tmpBook.setCurrentState(BookState.UNZIPPED);
                mPerformPostDownloadTask = new PerformPostDownloadTask();
                mPerformPostDownloadTask.execute((UserBookVO)tmpBook);

                mCalculateFileSize = new CalculateFileSize(getActivity(), new CalculateSizeCompleteListener() {
                    @Override
                    public void filesSizeCalculated(String fileSize) {
                        // Once the size is known: refresh the ebook IDs in the global list, reload
                        // this book's ebook ID, save the book, mark it downloaded with its size,
                        // and on phones rebuild tab 0.
                        updateEbookIdInGlobalCategoryList();
                        tmpBook.setEbookID(DBController.getInstance(mContext).getManager().getEBookIdForBook(tmpBook.getBookID()));
                        // The database copy of the book is saved with the ebook ID just read,
                        // before the download status is set.
                        DBController.getInstance(mContext).getManager().updateBookInfo(tmpBook);
                        BookShelfFragmentController.getInstance(getActivity()).updateDownloadStatus((UserBookVO) tmpBook, true, fileSize);

                        refrashLayoutAsPerTab(fileSize);
                    }

                    private void refrashLayoutAsPerTab(String fileSize) {
                        if (BookShelfTabFragment.this.getCuttrentFragment()!=null && Utils.isMobile(mContext)) {
                            BookShelfTabFragment.this.getCuttrentFragment().refreshAdaptersWithGroupPosition(mContext);
                        } else if(BookShelfTabFragment.this.getCuttrentFragment()!=null){
                            Utils.isMobile(mContext);
                        }
                    }
                });
                mCalculateFileSize.execute((UserBookVO)tmpBook);

                // A success reply of the token-refresh type also stores the user token.
                if(response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)){
                    RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) response;
                    DBController.getInstance(getActivity()).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
                }
            }
        });
    }
    /**
     * Posts to the main looper, so the global category list is walked on the main thread even when
     * the caller runs elsewhere. Each plain book gets its ebook ID from the database, while a
     * collection entry updates its member books but not itself.
     */
    private void updateEbookIdInGlobalCategoryList() {
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                Log.e("refresh", "updateEbookIdInGlobalCategoryList: Started");

                Iterator<UserCategoryVO> iterator = GlobalDataManager.getInstance()
                        .getCateList().iterator();
                while(iterator.hasNext()){
                    UserCategoryVO userCategoryVO = iterator.next();
                    List<UserBookVO> userBookVOS = userCategoryVO.getCategoryBooks();
                    for (UserBookVO userBookVO : userBookVOS) {
                        if (userBookVO.getBookCollections()==null || userBookVO.getBookCollections().isEmpty()) {
                            userBookVO.setEbookID(DBController.getInstance(mContext)
                                    .getManager().getEBookIdForBook(userBookVO.getBookID()));
                        } else {
                            for (int i = 0; i < userBookVO.getBookCollections().size(); i++) {
                                UserBookVO collVO = (UserBookVO) userBookVO.getBookCollections().get(i);
                                collVO.setEbookID(DBController.getInstance(mContext)
                                        .getManager().getEBookIdForBook(collVO.getBookID()));
                            }
                        }
                    }

                }

                Log.e("refresh", "updateEbookIdInGlobalCategoryList: Done");

            }
        };

        handler.post(runnable);
    }
    /**
     * Marks the session expired in the global store, then shows an alert whose OK logs the user
     * out, opens the launcher and resets the web view flag. The activity is used when attached,
     * else the stored context; with neither, only the flag is set.
     */
    public void showSessionExpiredAlert() {
        GlobalDataManager.getInstance().setSessionExpired(true);
        Context tmpContext = null;
        if (getActivity() != null) {
            tmpContext = getActivity();
        } else if (mContext != null) {
            tmpContext = mContext;
        }
        final Context finalContext = tmpContext;
        if (finalContext == null) {
            return;
        }
        DialogUtils.showOKAlert(
                new View(finalContext),  1, finalContext,
                finalContext.getResources().getString(R.string.alert_title),
                finalContext.getResources().getString(R.string.alert_session_expired),
                new OnDialogOkActionListner() {
                    @Override
                    public void onOKClick(View view) {
                        DBController.getInstance(getActivity()).getManager().logoutUserByID(UserController.getInstance(finalContext).getUserVO().getUserServerID());
                        Utils.startLauncherActivity(finalContext);
                        GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);
                    }
                });
    }
    private void setupActionBar(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.my_awesome_toolbar);
    }
    private void setClientConfig() {
        if (getResources().getBoolean(R.bool.show_refresh_bookShelf)) {
            mRefreshButton.setVisibility(View.VISIBLE);
        }
    }
    public void clearBookshelfSearch() {

        mSearchBox.setFocusable(true);

        Utils.hideKeyboard(mContext, mSearchBox);
    }
    /**
     * Same logout flow as showdilog, but with the data-syncing texts.
     */
    private void showdilogsync() {
        DialogUtils.showYesNoAlert(mBtnSignout, mContext, mBtnSignout.getResources()
                        .getString(R.string.alert_signout_title_while_data_sync_going),
                mContext.getResources()
                        .getString(R.string.alert_signout_message_data_syncing), new OnDialogYesNoActionListner() {
                    @Override
                    public void onPostiveClick(Object data) {
                        try {
                            DBController.getInstance(mContext).getManager().logoutUserByID(
                                    UserController.getInstance(mContext).getUserVO().getUserServerID());
                            onSignOut();
                            GlobalBookPositionManager.getInstance().clear();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onNegativeClick(Object data) {

                    }
                });
    }
    /**
     * Resets counters and flags, empties the lists and the adapter, restores the default logo and
     * opens the login screen. The lists are cleared in place, so any other holder of the same
     * objects sees them empty.
     */
    private void onSignOut() {
        mSelectedCategoryPosition = 0;
        count = 0;
        othersCategoryVO = null;
        FLAG_BOOK_NOT_AVAILABLE = false;
        mIsLogin = false;
        userSetting(mIsLogin);

        mUsercategoriesColl.clear();

        mDownlodablebookColl.clear();
        mCategoryExpandableAdapter.clearSearchText();
        if (mCategoryExpandableAdapter != null) {
            mCategoryExpandableAdapter.setData(new ArrayList<>(), mContext);
            mCategoryExpandableAdapter.setSelectedPosition(-1, null);
            mCategoryExpandableAdapter.notifyDataSetChanged();
        }

        if (mSignOutPopup != null) {
            mSignOutPopup.dismiss();
        }

        resetlogo();
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        openLoginActivity();
    }
    /**
     * Logged in unlocks the drawer and shows the access-code label; logged out locks it closed and
     * shows the login label.
     */
    private void userSetting(boolean mIsLogin) {
        if (mIsLogin) {
            enableIconsOnLogin();
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            disableIconsOnLogout();
        }
    }
    private void enableIconsOnLogin() {
        mBtnLoginAndAccessCode.setText(ShelfUIConstants.SHELF_ACCESS_CODE_IC_ENABLE_TEXT);
    }
    private void disableIconsOnLogout() {
        mBtnLoginAndAccessCode.setAllCaps(false);
        mBtnLoginAndAccessCode.setTextSize(28);
        mBtnLoginAndAccessCode.setText(ShelfUIConstants.SHELF_LOGIN_IC_ENABLE_TEXT);
    }
    /**
     * Two client flags pick the login screen. The three intent flags start it in a fresh task and
     * clear the current one, so Back does not return to the shelf.
     */
    private void openLoginActivity() {
        Intent intent = null;
        if (mContext.getResources().getBoolean(R.bool.LoginScreen_V2)) {
            if(getResources().getBoolean(R.bool.is_Brainspring_client)){
                intent = new Intent(mContext, BrainspringLogin.class);
            }else {
                intent = new Intent(mContext, NewLoginScreen.class);
            }
        } else {
            intent = new Intent(mContext, LoginActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
    /**
     * Shows the bundled logo and deletes the stored client logo file, if present, so the next
     * sign-in starts from the default logo.
     */
    private void resetlogo() {
        mImgLogo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.logo));
        File logoFile = new File(Constants.CLIENT_LOGO_PATH);

        if (logoFile.exists()) {
            logoFile.delete();
        }
    }
    /**
     * Returns its argument, or View.GONE when the access-code feature is off. onClick compares the
     * result with 0, which is View.VISIBLE.
     */
    private int isVisible(int value) {
        if (!getResources().getBoolean(R.bool.show_access_code)) {
            value = View.GONE;
        }
        return value;
    }
    /**
     * Writes the static tab position and name through this instance, so every instance sees the
     * change. Moving away from tab 0 removes this instance's paging footer.
     */
    public void currentTabDetails(int position, String currentCategoryName) {
        this.position = position;
        this.currentTabosition = position;
        this.currentCategoryName = currentCategoryName;
        if (position != 0 && footerView != null && mExpandedList != null) {
            mExpandedList.removeFooterView(footerView);
            footerView = null;
        }
    }
    /**
     * Changes only the shared name. The footer is removed when the shared position is not 0.
     */
    public void currentTab(String tabtitle){
        this.currentCategoryName = tabtitle;
        if (currentTabosition != 0 && footerView != null && mExpandedList != null) {
            mExpandedList.removeFooterView(footerView);
            footerView = null;
        }
    }

	/**
	 * Fetches the next page of one category after a swipe up. The scroll guard is set first, so no
	 * second swipe starts a request until a reply clears it. The start is the number of books
	 * stored for the category, not counting recently viewed and search books, and the end adds the
	 * configured page size. With 20 books stored and a page of 10, books 20 to 30 are requested.
	 */
	public void callGetBookListServiceForScrolledCategory(final String scrolledCategoryName, boolean keepFetchFlag) {

		final String erorString		= getResources().getString(R.string.error_in_api_hash1);

		Utils.insertSharedPreferenceBooleanValue(mContext, "getBooklistServiceForScrolledCategory", true);

		ArrayList<IBook> bookList	= DBController.getInstance(mContext).getManager().getAllBooksByUserIDExceptRecentlyViewedANDElasticSearchBooks(UserController.getInstance(mContext).getUserVO().getUserID(),scrolledCategoryName,"");
		ArrayList<IBook> pageWiseBookList	= DBController.getInstance(mContext).getManager().getAllBooksByCategoryNameANDUserID(UserController.getInstance(mContext).getUserVO().getUserID(),scrolledCategoryName, UserController.getInstance(mContext).getUserVO().getClientUserType());
		int totalBooks               = DBController.getInstance(mContext).getManager().getTotalNoOfBooksForCategory(UserController.getInstance(mContext).getUserVO().getUserID(), scrolledCategoryName);

		// Nothing is requested once every book of the category is stored; the guard is then
		// cleared unless keepFetchFlag asks to keep it.
		if(pageWiseBookList.size() < totalBooks)
		{
			int booksCountTobeFetched = 0;

			String booksFetchCount = getResources().getString(R.string
					.noofbooks_tobefetched_within_groupcategory);
			// An empty page-size resource gives 0, so the start and end of the request are equal.
			if (booksFetchCount.isEmpty())
			{
				booksCountTobeFetched = Integer.parseInt("0");
			}
			else
			{
				booksCountTobeFetched = Integer.parseInt(getResources().getString(R.string
						.noofbooks_tobefetched_within_groupcategory));
			}

			int startCount = 0,endCount=0;

			startCount	= bookList.size();
			endCount	= startCount + booksCountTobeFetched;

			mServicehandler	 					= new ServiceHandler(mContext,mContext.getString(R.string.clientid));

			mServicehandler.fetchBooklistAsPerCategory(UserController.getInstance(mContext).getUserVO().getToken(), scrolledCategoryName, startCount, endCount,
					mContext.getString(R.string.clientid), new com.rentalio.service.Interface.IServiceResponseListener() {
						@Override
						public void requestCompleted(IServiceResponse response) {
							if (response == null) {
								DialogUtils.showAlert(new View(mContext), 1, mContext,
										BookShelfTabFragment.this.getResources().getString(
												R.string.book_error_hash), erorString, null);
							} else if (response != null
									&& response
									.getResponseRequestType()
									.equals(
											SERVICETYPES.FETCH_BOOKLIST_PER_CATEGORY_REQUREST)) {


								// The guard is cleared as soon as a page reply of this type
								// arrives, before it is parsed.
								Utils.insertSharedPreferenceBooleanValue(mContext, "getBooklistServiceForScrolledCategory", false);
								BooklistPerCategoryResponse	serviceResponse	= (BooklistPerCategoryResponse) response;
								if (serviceResponse != null && serviceResponse.getmBookResponse() != null) {
									if(getActivity()!=null){

										ArrayList<IBook> bookList = null;
										try {
											JSONObject jsonObject = new JSONObject(serviceResponse.getmBookResponse());
											bookList = getBookListVoBooklistAsPerCategory(jsonObject, scrolledCategoryName);
										}catch (JSONException e){
											e.printStackTrace();
										}

										if(bookList!=null && bookList.size() >0){
										// Books are stored under the first book's category name.
										// Then every category is rebuilt from the database and
										// saved in the global instance for this category.
										DBController.getInstance(mContext).getManager().insertBooksWithBookParentCategoryName(bookList, bookList.get(0).getCategoryName());
										DBController.getInstance(mContext).getManager().insertUserBookMapping(UserController.getInstance(mContext).getUserVO().getUserID(), bookList, false);

										ArrayList<IBook> bookDataColl = DBController.getInstance(mContext)
												.getManager().updatetedGetAllBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());

										mUsercategoriesColl = DBController.getInstance(mContext)
												.getManager()
												.getAllBooksByCategoryVoOfUserID(true, usercategoryListWitoutCustomTab,bookDataColl);

										if (mUsercategoriesColl != null) {

											BookShelfFragmentController
													.getInstance(mContext)
													.addToGlobalInstance(mUsercategoriesColl,
															scrolledCategoryName);


												// The Downloaded and Recently Viewed tabs are not
												// refreshed here. They are matched by their English
												// literals, not by the resource strings.
												if (!scrolledCategoryName.equals("Downloaded")
														&& !scrolledCategoryName.equals("Recently Viewed")) {


												// The tab is found through the global store by
												// category name, so the instance that shows the
												// category is refreshed, which may not be this one.
												BookShelfTabFragment viewInstance	= ((BookShelfTabFragment)GlobalDataManager.getInstance().getFragmentInstance(scrolledCategoryName));

													if (viewInstance != null ) {

														ArrayList<UserCategoryVO> list = BookShelfFragmentController.getInstance(mContext).getListFromObject(scrolledCategoryName);

														viewInstance.refreshCategoryAdapter(list);

												}
											}
										}
									}
									}

								} else {
									DialogUtils.showAlert(new View(mContext), 1, mContext,
											BookShelfTabFragment.this.getResources().getString(
													R.string.book_error_hash), erorString, null);


								}
							}

						}


						@Override
						public void requestErrorOccured(ServiceException e) {
							// An error clears the guard too, so the next swipe can try again.
							Utils.insertSharedPreferenceBooleanValue(mContext, "getBooklistServiceForScrolledCategory", false);
							requestErrorOccuredWhileFetchingBooksPerCategory(e);
						}
					});
		}else if (!keepFetchFlag)
		{
			Utils.insertSharedPreferenceBooleanValue(mContext, "getBooklistServiceForScrolledCategory", false);
			Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "Category_sortBy","");
		}

	}
	/**
	 * Records each favourite in its category through the controller, then walks the global
	 * category list. A book in the favourites list has its flag toggled between "0" and "1", and
	 * every other book gets "0".
	 */
	private void updateFavoriteData(ArrayList<IBook> favUserCategoryVos)
	{

		ArrayList<UserBookVO> favoritesData	= new ArrayList<UserBookVO>();

		for(IBook book :  favUserCategoryVos)
		{
			IBook tempUserCategoryVO 					= book;

			UserBookVO userBookVO 						= (UserBookVO) tempUserCategoryVO;
			favoritesData.add(userBookVO);

			BookShelfFragmentController
					.getInstance(mContext)
					.checkAndCategory(tempUserCategoryVO.getCategoryName(),userBookVO);
		}

		for (int i = 0; i < GlobalDataManager.getInstance().getCateList()
				.size(); i++) {
			UserCategoryVO userCategoryVO = GlobalDataManager.getInstance()
					.getCateList().get(i);
			ArrayList<UserBookVO> respectiveCategoryBooks = userCategoryVO.getCategoryBooks();
			for (UserBookVO vo : respectiveCategoryBooks) {
				// A listed book with flag "0" becomes "1"; with any other value it becomes "0".
				if ( checkListHasItem(favoritesData, vo.getBookID()) ) {
					if (vo.isFavourite().equalsIgnoreCase("0"))
					{
						vo.setFavourite("1");
					} else {
						vo.setFavourite("0");
					}
				}
				else{
					vo.setFavourite("0");
				}
			}
		}

	}
	/**
	 * Linear search by book ID. The callers run it once per book in the global list, so the cost
	 * grows with both list sizes.
	 */
	private boolean checkListHasItem(ArrayList<UserBookVO> favouriteBookList, long bookId) {

		for(int i =0;i<favouriteBookList.size();i++)
		{
			if(favouriteBookList.get(i).getBookID()==bookId)
			{
				return true;
			}
		}
		return false;
	}
	/**
	 * Marks every book in the global list whose ID appears in the given list as recently viewed.
	 * It never clears the flag.
	 */
	private void updateRecentView(ArrayList<IBook> recentView) {
		if (recentView == null || recentView.isEmpty()) {
			return;
		}
		ArrayList<UserBookVO> recentlyViewedList = new ArrayList<>();
		for(IBook book:recentView)
		{
			recentlyViewedList.add((UserBookVO)book);
		}
		for (int i = 0; i < GlobalDataManager.getInstance().getCateList().size(); i++)
		{
			UserCategoryVO userCategoryVO = GlobalDataManager.getInstance().getCateList().get(i);

			ArrayList<UserBookVO> respectiveCategoryBooks = userCategoryVO.getCategoryBooks();

			for (UserBookVO vo : respectiveCategoryBooks) {

				if (checkListHasItem(recentlyViewedList, vo.getBookID())) {
					if (!vo.isRecentlyViewed()) {
						vo.setIsRecentlyViewed(true);
					}
				}

			}
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.e("grids", "onScrollStateChanged" + scrollState);
	}
	/**
	 * Pages the list when swipe mode is off. Near the end of a named category tab it fetches that
	 * category's next page, and on the All tab it fetches the next batch of categories. On tablets
	 * it also tracks the scroll direction. Both fetches are gated by shared-preference flags, so a
	 * request already running suppresses another one.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		String lastOpenedDrawerValue			= currentCategoryName;

		Log.e("onScroll", "onScroll 1");
		Log.e("grids", "firstVisibleItem" + firstVisibleItem);
		Log.e("grids", "visibleItemCount" + visibleItemCount);
		Log.e("grids", "totalItemCount" + totalItemCount);
		// With no adapter or no rows there is nothing to page.
		if (view.getAdapter() == null) {
			return;
		} else if (view.getAdapter().getCount() == 0) {
			return;
		}

		// l is one past the last visible row, so l >= totalItemCount means the last row is on
		// screen. First row 8, five rows visible and 13 rows in total gives 13 >= 13.
		int l = firstVisibleItem + visibleItemCount;
		Log.e("grids", "l" + l);
		int remainingBooksToBeFetched	= 0;

		String booksFetchCount = getResources().getString(R.string
				.noofbooks_tobefetched_within_groupcategory);
		if (booksFetchCount.isEmpty())
		{
			remainingBooksToBeFetched = Integer.parseInt("0");
		}
		else
		{
			remainingBooksToBeFetched	= Integer.parseInt(getResources().getString(R.string.noofbooks_tobefetched_within_groupcategory));
		}

		// These database reads run on every scroll callback, before any of the conditions below is
		// tested.
		ArrayList<IBook> bookList	=  DBController.getInstance(mContext).getManager().getAllBooksByCategoryNameANDUserID(UserController.getInstance(mContext).getUserVO().getUserID(), lastOpenedDrawerValue,  UserController.getInstance(mContext).getUserVO().getClientUserType());

		int totalBooks              =  DBController.getInstance(mContext).getManager().getTotalNoOfBooksForCategory(UserController.getInstance(mContext).getUserVO().getUserID(), lastOpenedDrawerValue);

		// totalBooks >= bookList.size() holds whenever the stored books do not exceed the total,
		// so this branch also runs when everything is stored.
		// fetchBooksByPaginationInOtherCategory then finds nothing to fetch and clears the guard.
		// The tab titles here are compared as English literals.
		if ((l >= totalItemCount)
				&& totalBooks >= bookList.size()
				&& !lastOpenedDrawerValue.isEmpty()
				&& !lastOpenedDrawerValue.equals("All")
				&& !lastOpenedDrawerValue.equals("Downloaded")
				&& !lastOpenedDrawerValue.equals("Recently Viewed")
				&& !lastOpenedDrawerValue.equals("My Books")
				&& !lastOpenedDrawerValue.equals("Favourites")
				&& !Utils
				.getSharedPreferenceBooleanValue(mContext,
						"getBooklistServiceForScrolledCategory",
						false)) {


			Log.e("onScroll", "onScrol 2");

			if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {
				Log.e("onScroll", "onScrol 3");

				Utils.insertSharedPreferenceBooleanValue(mContext,
						"getBooklistServiceForScrolledCategory", true);

				fetchBooksByPaginationInOtherCategory(lastOpenedDrawerValue);

				// The footer is shown only while books remain.
				if (bookList.size() < totalBooks) {

					if (footerView == null && mExpandedList != null) {

						LayoutInflater layoutinflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						footerView = (ViewGroup) layoutinflater.inflate(R.layout.footer_progressbar, mExpandedList, false);
						mExpandedList.addFooterView(footerView);
					}

				}

			} else {
				Toast.makeText(getActivity(), getString(R.string.no_internet),
						Toast.LENGTH_SHORT).show();
			}
		}
		// On the All tab, fewer rows than categories means more categories remain. The first-batch
		// flag keeps a second batch from starting while one is running.
		if ((l >= totalItemCount)
				&& totalItemCount < usercategoryListWitoutCustomTab.size()
				&& lastOpenedDrawerValue != null
				&& !lastOpenedDrawerValue.isEmpty()
				&& lastOpenedDrawerValue.equals(mContext.getResources()
				.getString(R.string.all_tab))
				&& !Utils
				.getSharedPreferenceBooleanValue(mContext,
						"getFirstBunchOfBooksForEachCat",
						false)) {

			Log.e("onScroll", "onScrol 4");


			if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
				getFirstBunchOfBooksForEachCategory();
			} else {
				Log.e("onScroll", "onScrol 5");
				getFirstBunchOfBooksForEachSubCategory();
			}


		}
		// Phones stop here; the collection-closing logic below applies only to tablets.
		if (Utils.isMobile(mContext)) {
			return;
		} else {

			// Equal indexes count as not scrolling up, and a smaller index than last time means
			// the list moved towards the top.
			if(lastFirstVisibleItem== 0 && firstVisibleItem== 0 || lastFirstVisibleItem==firstVisibleItem){
				scrollUp = false;
			}
			if(lastFirstVisibleItem<firstVisibleItem)
			{
				scrollUp = false;
			}
			if(lastFirstVisibleItem>firstVisibleItem)
			{
				scrollUp = true;
			}
			lastFirstVisibleItem = firstVisibleItem;
			// An upward scroll with a collection open resets the remembered book, group and
			// thumbnail positions to -1, closes the collection and redraws.
			if (GlobalDataManager.getInstance().isCollectionOpen())
			{
				if (scrollUp) {
					GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(-1);
					GlobalBookPositionManager.getInstance().setLastThumbnailGroupClickPosition(-1);
					GlobalBookPositionManager.getInstance().setLastThumbnailClickPosition(-1);
					GlobalDataManager.getInstance().setCollectionOpen(false);
					Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", false);
					refreshAdapters();
				}
			}
		}

	}

    /**
     * Requests the next page of one category and refreshes that category's tab. The start is the
     * stored count, and the end adds the page size held in the local named startIndex: with 30
     * books stored and a page of 10, books 30 to 40 are requested. When everything is stored, the
     * guard is cleared and the footer removed at once.
     */
    private void fetchBooksByPaginationInOtherCategory(String categoryNameScroll) {
        final String erorString = getResources().getString(R.string.error_in_api_hash1);
        Utils.insertSharedPreferenceBooleanValue(mContext, "getBooklistServiceForScrolledCategory", true);
        ArrayList recentlyViewdBooks = DBController.getInstance(mContext).getManager().getAllBooksByUserIDExceptRecentlyViewedANDElasticSearchBooks(UserController.getInstance(mContext).getUserVO().getUserID(), categoryNameScroll, "");

        ArrayList books = DBController.getInstance(mContext).getManager().getAllBooksByCategoryNameANDUserID(UserController.getInstance(mContext).getUserVO().getUserID(), categoryNameScroll, UserController.getInstance(mContext).getUserVO().getClientUserType());
        int totalNoOfBooks = DBController.getInstance(mContext).getManager().getTotalNoOfBooksForCategory(UserController.getInstance(mContext).getUserVO().getUserID(), categoryNameScroll);
        int startCount = books.size();

        if (books.size() < totalNoOfBooks) {
            int startIndex = Integer.parseInt(getResources().getString(R.string.noofbooks_tobefetched_within_groupcategory).isEmpty() ? "0" : getResources().getString(R.string.noofbooks_tobefetched_within_groupcategory));

            mServicehandler = new ServiceHandler(mContext, mContext.getString(R.string.clientid));
            mServicehandler.fetchBooklistAsPerCategory(UserController.getInstance(mContext).getUserVO().getToken(), categoryNameScroll, startCount, startCount + startIndex, mContext.getString(R.string.clientid), new com.rentalio.service.Interface.IServiceResponseListener() {
                @Override
                public void requestCompleted(IServiceResponse serviceResponse) {
                    // Every reply clears the guard and removes the footer before it is parsed.
                    Utils.insertSharedPreferenceBooleanValue(mContext, "getBooklistServiceForScrolledCategory", false);

                    setBookFetchingForVerticalPaginationDone();
                    if (serviceResponse == null) {
                        DialogUtils.showAlert(new View(mContext), 1, mContext, getResources().getString(R.string.book_error_hash), erorString, null);
                    } else if (serviceResponse != null && serviceResponse.getResponseRequestType().equals(SERVICETYPES.FETCH_BOOKLIST_PER_CATEGORY_REQUREST)) {

                        BooklistPerCategoryResponse response = (BooklistPerCategoryResponse) serviceResponse;
                        if (response != null && response.getmBookResponse() != null) {
                            if (getActivity() != null) {
                                ArrayList<IBook> booklist = null;
                                try {
                                    JSONObject processedResponseObj = new JSONObject(response.getmBookResponse());
                                    booklist = getBookListVoBooklistAsPerCategory(processedResponseObj, categoryNameScroll);
                                    // In LMS mode the LMS category's page is searched for the
                                    // pending book. While the book is missing and every category
                                    // request has counted in, the LMS category's next page is
                                    // requested again with a loader shown. Each round starts after
                                    // the books stored so far, so the repetition ends when the
                                    // book appears or the category is complete.
                                    if (GlobalDataManager.getInstance().isLMS() && categoryNameScroll.equalsIgnoreCase(GlobalDataManager.getInstance().getCategoryName())) {
                                        isExixts = isCollectionExist(booklist);
                                    }
                                    if (GlobalDataManager.getInstance().isLMS() && !isExixts && catRequestHitCount == mUsercategoriesColl.size()) {

                                        ((BookShelfActivity) mContext).showLoader();
                                        fetchBooksByPaginationInOtherCategory(GlobalDataManager.getInstance().getCategoryName());
                                    }
                                } catch (JSONException e) {

                                    e.printStackTrace();
                                }
                                if (booklist != null && booklist.size() > 0) {
                                    // Books are stored under the first book's category name. Then
                                    // every category is rebuilt from the database and saved in the
                                    // global instance.
                                    DBController.getInstance(mContext).getManager().insertBooksWithBookParentCategoryName(booklist, booklist.get(0).getCategoryName());
                                    DBController.getInstance(mContext).getManager().insertUserBookMapping(UserController.getInstance(mContext).getUserVO().getUserID(), booklist, false);
                                    ArrayList<IBook> sortedBooklist = DBController.getInstance(mContext).getManager().updatetedGetAllBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                                    mUsercategoriesColl = DBController.getInstance(mContext).getManager().getAllBooksByCategoryVoOfUserID(true, usercategoryListWitoutCustomTab, sortedBooklist);

                                    if (mUsercategoriesColl != null) {
                                        BookShelfFragmentController.getInstance(mContext).addToGlobalInstance(mUsercategoriesColl, categoryNameScroll);
                                        // No fragment refresh for the Downloaded and Recently Viewed tabs
                                        if (categoryNameScroll.equals("Downloaded") || categoryNameScroll.equals("Recently Viewed")) {
                                            return;
                                        }
                                        BookShelfTabFragment obj = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(categoryNameScroll);
                                        // The tab is looked up by category name, so the refresh
                                        // reaches the instance showing that category.
                                        if (obj != null) {
                                            obj.refreshCategoryAdapter(BookShelfFragmentController.getInstance(mContext).getListFromObject(categoryNameScroll));
                                        }


                                    }

                                }

                            }

                        } else {

                            DialogUtils.showAlert(new View(mContext), 1, mContext, getResources().getString(R.string.book_error_hash), erorString, null);

                        }


                    }


                }

                @Override
                public void requestErrorOccured(ServiceException serviceException) {
                    Utils.insertSharedPreferenceBooleanValue(mContext, "getBooklistServiceForScrolledCategory", false);
                    setBookFetchingForVerticalPaginationDone();
                    requestErrorOccuredWhileFetchingBooksPerCategory(serviceException);
                }
            });
        } else {
            Utils.insertSharedPreferenceBooleanValue(mContext, "getBooklistServiceForScrolledCategory", false);
            String userCatgorySortBy = Utils
                    .getSharedPreferenceStringValue(mContext, "myPrefs",
                            "Category_sortBy", "");

            setBookFetchingForVerticalPaginationDone();

        }


    }

    /**
     * Clears the shared first-batch flag so that a later instance can start a category batch.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.insertSharedPreferenceBooleanValue(mContext, "getFirstBunchOfBooksForEachCat", false);
    }

    /**
     * Sub-category version of the first batch. It resumes after the saved index and covers one
     * page of categories: saved 4 and a page of 5 give start 5 and end 10, and with exactly 10
     * categories the end drops to 9. An existing footer is re-added before starting.
     */
    private void getFirstBunchOfBooksForEachSubCategory() {

        int startIndex = 0;


        int previousCategoryIndex = Utils.getSharedPreferenceIntValue(mContext, "kitabooSDKPreference", String.valueOf(UserController.getInstance(mContext).getUserVO().getUserID()), 0);
        if (previousCategoryIndex != 0) {
            startIndex = previousCategoryIndex + 1;
        }

        int toCatCount = startIndex + Integer.parseInt(mContext.getResources().getString(R.string.on_scroll_category_pagintion_count));
        if (usercategoryListWitoutCustomTab.size() < Integer.parseInt(mContext.getResources().getString(R.string.on_scroll_category_pagintion_count))) {
            toCatCount = usercategoryListWitoutCustomTab.size();

        } else if (toCatCount == usercategoryListWitoutCustomTab.size()) {
            toCatCount--;
        }
        if (startIndex < usercategoryListWitoutCustomTab.size()) {
            if (footerView != null && mExpandedList != null)
                mExpandedList.addFooterView(footerView);
            Utils.insertSharedPreferenceBooleanValue(mContext, "getFirstBunchOfBooksForEachCat", true);

            startFetchingBooksPerSubCategoryService(usercategoryListWitoutCustomTab, startIndex, toCatCount);
        }


    }

    /**
     * Starts the next batch of categories. With fetch-all off it resumes after the saved index; a
     * saved 0 counts as nothing done, so the batch starts at 0 again.
     */
    private void getFirstBunchOfBooksForEachCategory() {

        int startIndex = 0;

        // resume after the last category index stored for this user
        if (!GlobalDataManager.getInstance().isFetchAllBookRequired()) {

            startIndex = Utils.getSharedPreferenceIntValue(mContext, "kitabooSDKPreference", String.valueOf(UserController.getInstance(mContext).getUserVO().getUserID()), 0);
            int previousCatCount = startIndex;


            if (previousCatCount != 0) {
                startIndex = previousCatCount + 1;
            }
        }

        // End of the batch. Start 6 and a page of 5 give 11. A list smaller than one page uses its
        // own size, and an end equal to the list size drops by one, so 11 categories give 10.
        int toCatCount = startIndex + Integer.parseInt(mContext.getResources().getString(R.string.on_scroll_category_pagintion_count));

        if (usercategoryListWitoutCustomTab.size() < Integer.parseInt(mContext.getResources().getString(R.string.on_scroll_category_pagintion_count))) {
            toCatCount = usercategoryListWitoutCustomTab.size();

        } else if (toCatCount == usercategoryListWitoutCustomTab.size()) {
            toCatCount--;
        }


        // Access-code mode ignores the computed range and fetches every category from index 0.
        if (mIsFromAccessCode) {
            Utils.insertSharedPreferenceBooleanValue(mContext, "getFirstBunchOfBooksForEachCat", true);
            int size = DBController.getInstance(mContext).getManager().getCategoriesForUser(UserController.getInstance(mContext).getUserVO().getUserID(), UserController.getInstance(mContext).getUserVO().getClientUserType()).size();
            Log.e("fetchingbooks", "startFetchingBooks 20 to " + size);


            startFetchingBooksPerCategorySerice(usercategoryListWitoutCustomTab, 0, size);

            return;
        }
        if (startIndex < usercategoryListWitoutCustomTab.size()) {
            Utils.insertSharedPreferenceBooleanValue(mContext, "getFirstBunchOfBooksForEachCat", true);
            // Fetch-all stretches the end to the full category count.
            if (GlobalDataManager.getInstance().isFetchAllBookRequired()) {
                int size = DBController.getInstance(mContext).getManager().getCategoriesForUser(UserController.getInstance(mContext).getUserVO().getUserID(), UserController.getInstance(mContext).getUserVO().getClientUserType()).size();
                toCatCount = size;
            }
            Log.e("fetchingbooks", "startFetchingBooks 3" + startIndex + " to " + toCatCount);


            startFetchingBooksPerCategorySerice(usercategoryListWitoutCustomTab, startIndex, toCatCount);


        }


    }

    /**
     * For each category in the range, looks up its sub-categories. Those whose category name
     * matches have their books fetched when the stored count differs from the total.
     * catRequestHitCount starts at the range start and grows by one per counted reply or complete
     * sub-category, and the batch ends when it reaches totalCatCount.
     */
    private void startFetchingBooksPerSubCategoryService(final ArrayList<IUserCategory> categoryObjList, final int catCount, final int totalCatCount) {
        int startIndex = catCount;
        final String erorString = getResources().getString(R.string.error_in_api_hash1);
        this.catRequestHitCount = catCount;
        for (int i = startIndex; i < totalCatCount; i++) {
            ArrayList<IUserCategory> arraySubCategoryList = DBController.getInstance(mContext).getManager().getSubCategoriesForUser(UserController.getInstance(mContext).getUserVO().getUserID(), categoryObjList.get(i).getCatagoryName(), UserController.getInstance(mContext).getUserVO().getClientUserType());

            for (int jl = 0; jl < arraySubCategoryList.size(); jl++) {
                if (arraySubCategoryList.get(jl).getCatagoryName().equalsIgnoreCase(categoryObjList.get(i).getCatagoryName())) {


                    if (i < categoryObjList.size() && categoryObjList.get(i) != null || jl < arraySubCategoryList.size() && arraySubCategoryList.get(i) != null) {
                        String categoryName = categoryObjList.get(i).getCatagoryName().trim();
                        String subCategoryName = arraySubCategoryList.get(jl).getSubCategoryName().trim();

                        ArrayList books = DBController.getInstance(mContext).getManager().getAllBooksBySubCategoryNameANDUserID(UserController.getInstance(mContext).getUserVO().getUserID(), categoryName, subCategoryName, UserController.getInstance(mContext).getUserVO().getClientUserType());

                        int totalNoOfBooks = DBController.getInstance(mContext).getManager().getTotalNoOfBooksForSubCategory(UserController.getInstance(mContext).getUserVO().getUserID(), categoryName, subCategoryName, UserController.getInstance(mContext).getUserVO().getClientUserType());

                        if (books.size() != totalNoOfBooks) {
                            KitabooServiceAPI.getObject().getServiceAdapter().fetchBookListAsPerSubCategory(UserController.getInstance(mContext).getUserVO().getToken(), subCategoryName, categoryName, new IServiceResponseListener() {
                                @Override
                                public void requestCompleted(
                                        com.rentalio.services.interfaces.IServiceResponse serviceResponse) {
                                    // The index saved is the count before the increment: in a
                                    // batch starting at 5, the first reply saves 5 and moves the
                                    // count to 6.
                                    Utils.insertSharedPrefernceIntValues(mContext, "kitabooSDKPreference", String.valueOf(UserController.getInstance(mContext).getUserVO().getUserID()), catRequestHitCount);
                                    catRequestHitCount++;
                                    setFisrtBunchBookServiceDone(catRequestHitCount, totalCatCount, false);
                                    if (serviceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_BOOKLIST_PER_SUB_CATEGORY_REQUREST)) {
                                        BookListPerSubCategoryResponse response = (BookListPerSubCategoryResponse) serviceResponse;
                                        if (response != null && response.getmBookArrayList() != null) {
                                            ArrayList<IBook> booklist = response.getmBookArrayList();
                                            if (booklist != null && booklist.size() > 0) {
                                                DBController.getInstance(mContext).getManager().insertBooksWithBookParentCategoryName(booklist, booklist.get(0).getCategoryName());
                                                DBController.getInstance(mContext).getManager().insertUserBookMapping(UserController.getInstance(mContext).getUserVO().getUserID(), booklist, false);
                                                if (currentTabosition == categoryObjList.size()) {
                                                    if (mUsercategoriesColl != null) {
                                                        ArrayList<IBook> arrayList = DBController.getInstance(mContext).getManager().updatetedGetAllBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                                                        mUsercategoriesColl = DBController.getInstance(mContext).getManager().getAllBooksByCategoryVoOfUserID(true, categoryObjList, arrayList);
                                                        refreshCategoryAdapter(mUsercategoriesColl);
                                                    }

                                                }
                                            }
                                        } else {

                                            DialogUtils.showAlert(new View(mContext), 1, mContext, getResources().getString(R.string.book_error_hash), erorString, null);

                                        }


                                    }

                                }

                                @Override
                                public void requestErrorOccured(
                                        com.rentalio.services.exception.ServiceException serviceException) {
                                    // The shared error handler runs only when the session-error
                                    // preference is not set.
                                    if (!Utils.getSharedPreferenceBooleanValue(mContext,
                                            "sessionErrorOccurForBookListService", false)) {
                                        requestErrorOccuredWhileFetchingBooksPerCategory(serviceException);
                                    }
                                    setFisrtBunchBookServiceDone(catRequestHitCount, totalCatCount, false);
                                }
                            });
                        } else {
                            // A complete sub-category counts as done without a request.
                            Utils.insertSharedPrefernceIntValues(mContext, "kitabooSDKPreference", String.valueOf(UserController.getInstance(mContext).getUserVO().getUserID()), catRequestHitCount);
                            catRequestHitCount++;
                            setFisrtBunchBookServiceDone(catRequestHitCount, totalCatCount, false);
                        }


                    } else {
                        if (footerView != null) {
                            mExpandedList.removeFooterView(footerView);
                        }
                        return;
                    }
                }


            }


        }
    }


    /**
     * Starts one book request per category, from fromCategory up to but not including toCategory.
     * catRequestHitCount starts at fromCategory, and each reply, error or skipped category adds
     * one. setFisrtBunchBookServiceDone ends the batch when the count reaches toCategory, so a
     * batch from 5 to 10 ends on the fifth counted reply, in any order.
     */
    private void startFetchingBooksPerCategorySerice(final ArrayList<IUserCategory> categoryObjCollection, int fromCategory, final int toCategory) {
        Log.e("fetchingbooks", fromCategory + " to " + toCategory);
        catRequestHitCount = fromCategory;
        final String erorString = mContext.getResources().getString(R.string.error_in_api_hash1);
        for (int i = fromCategory; i < toCategory; i++) {
            // An index past the end of the list, or a null entry, ends the loop and removes the
            // footer.
            if (i >= categoryObjCollection.size() || categoryObjCollection.get(i) == null) {
                if (footerView != null) {
                    System.out.println("footer view removed 1");
                    mExpandedList.removeFooterView(footerView);
                    footerView = null;
                }
                break;
            } else {
                final String categoryName = categoryObjCollection.get(i).getCatagoryName().trim();
                ArrayList<IBook> alreadyFetchedBooks = DBController.getInstance(mContext).getManager().getAllBooksByCategoryNameANDUserID(UserController.getInstance(mContext).getUserVO().getUserID(), categoryName, UserController.getInstance(mContext).getUserVO().getClientUserType());
                // Normal mode requests a page only for categories that still have books missing.
                // Fetch-all takes the other branch, even then.
                int totalNoOfBooksForCategoryWRTUserID = DBController.getInstance(mContext).getManager().getTotalNoOfBooksForCategory(UserController.getInstance(mContext).getUserVO().getUserID(), categoryName);

                //if any book is remaining in the category
                if(alreadyFetchedBooks.size()<totalNoOfBooksForCategoryWRTUserID && !GlobalDataManager.getInstance().isFetchAllBookRequired()) {
                    // The footer is added when i equals the running count, which at the start of
                    // the loop is the first index.
                    if(i == catRequestHitCount && footerView == null && mExpandedList != null) {
                        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        footerView =   (ViewGroup) layoutInflater.inflate(R.layout.footer_progressbar, mExpandedList, false);
                        mExpandedList.addFooterView(footerView);
                    }
                    String _NoOfBooks = "0";
                    if (!mContext.getResources().getString(R.string.noofbooks_tobefetched_within_groupcategory).isEmpty()) {
                        _NoOfBooks = mContext.getResources().getString(R.string.noofbooks_tobefetched_within_groupcategory);
                    }


                    // Access-code mode restarts the category at book 0 but still ends at the
                    // stored count plus one page. With 20 books stored and a page of 10, books 0
                    // to 30 are requested.
                    int _from = mIsFromAccessCode ? 0 : alreadyFetchedBooks.size();
                    int _to = alreadyFetchedBooks.size() + Integer.parseInt(_NoOfBooks);

                    mServicehandler = new ServiceHandler(mContext, mContext.getString(R.string.clientid));
                    mServicehandler.fetchBooklistAsPerCategory(UserController.getInstance(mContext).getUserVO().getToken(), categoryName, _from, _to, mContext.getString(R.string.clientid), new com.rentalio.service.Interface.IServiceResponseListener() {

                        @Override
                        public void requestCompleted(IServiceResponse response) {

                            // The saved index is the count before the increment, so a later batch
                            // resumes after it.
                            Utils.insertSharedPrefernceIntValues(mContext, "kitabooSDKPreference", String.valueOf(UserController.getInstance(mContext).getUserVO().getUserID()), catRequestHitCount);
                            catRequestHitCount++;
                            setFisrtBunchBookServiceDone(catRequestHitCount, toCategory, false);

                            if (null == response) {
                                DialogUtils.showAlert(new View(mContext),
                                        1, mContext,
                                        getResources().getString(R.string.api_error_hash), erorString, null);
                            } else if (null != response) {
                                SERVICETYPES apiName = response.getResponseRequestType();
                                if (apiName.equals(SERVICETYPES.FETCH_BOOKLIST_PER_CATEGORY_REQUREST)) {
                                    BooklistPerCategoryResponse serviceResponse = (BooklistPerCategoryResponse) response;
                                    Log.e("TAG", "FirstTime: " + response.toString());
                                    if (null != serviceResponse && null != serviceResponse.getmBookResponse()) {
                                        ArrayList<IBook> bookListPerLibCat;
                                        try {
                                            JSONObject objBookListJSON = new JSONObject(serviceResponse.getmBookResponse());
                                            bookListPerLibCat = getBookListVoBooklistAsPerCategory(objBookListJSON, categoryName);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            bookListPerLibCat = null;
                                        }
                                        if (null != bookListPerLibCat && bookListPerLibCat.size() > 0) {
                                            Log.e("New ArrivedBook:", bookListPerLibCat.get(0).getBookTitle());
                                            // Books are stored with an empty parent name. Every
                                            // category is then rebuilt from the database, copied
                                            // into the global list and saved in the global
                                            // instance.
                                            DBController.getInstance(mContext).getManager().insertBooksWithBookParentCategoryName(bookListPerLibCat, "");
                                            DBController.getInstance(mContext).getManager().insertUserBookMapping(UserController.getInstance(mContext).getUserVO().getUserID(), bookListPerLibCat, false);
                                            ArrayList<IBook> allBooksOfUser = DBController.getInstance(mContext).getManager().updatetedGetAllBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                                            mUsercategoriesColl = DBController.getInstance(mContext).getManager().getAllBooksByCategoryVoOfUserID(true, categoryObjCollection, allBooksOfUser);
                                            GlobalDataManager.getInstance().getCateList().clear();
                                            GlobalDataManager.getInstance().getCateList().addAll(mUsercategoriesColl);
                                            BookShelfFragmentController.getInstance(mContext).addToGlobalInstance(mUsercategoriesColl, categoryName);
                                        }
                                        // Tab 0 is refreshed with every category whenever a page
                                        // reply arrives, even one without new books.
                                        if (currentTabosition == 0 && null != mUsercategoriesColl) {
                                            getCuttrentFragment().refreshCategoryAdapter(BookShelfFragmentController.getInstance(mContext)
                                                    .getAllCategory(mContext,categoryObjCollection));
                                        }
                                        // A new-assignment notification records the notified book
                                        // without reloading the categories.
                                        if (isNotificationcall && notificationData.contains("New Book Assigned")) {
                                            refreshBookShelf(isNotificationcall, false);
                                        }
                                    } else {
                                        DialogUtils.showAlert(new View(mContext),
                                                1, mContext,
                                                getResources().getString(R.string.api_error_hash), erorString, null);
                                    }
                                }
                            }

                        }

                        @Override
                        public void requestErrorOccured(ServiceException exception) {

                            // The session-error preference decides. When unset, the shared handler
                            // runs; when set, the message for the first invalid field is shown.
                            Map.Entry<String, Integer> mapData = exception.getInvalidFields().entrySet().iterator().next();
                            if (!Utils.getSharedPreferenceBooleanValue(mContext, "sessionErrorOccurForBookListService", false)) {
                                requestErrorOccuredWhileFetchingBooksPerCategory(exception);
                            } else {
                                DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, mapData.getValue()), 1, Gravity.CENTER);
                            }
                            // As in the success path, a failed category counts toward the batch
                            // end.
                            catRequestHitCount++;
                            setFisrtBunchBookServiceDone(catRequestHitCount, toCategory, false);

                        }
                    });
                } else {

                    // Fetch-all first collects the categories that hold downloads into bookMap,
                    // before requesting.
                    if(GlobalDataManager.getInstance().isFetchAllBookRequired()) {

                        chechBookforDataAfterForEpub();

                        // A category that is already complete is counted as done and skipped;
                        // later categories in the batch are still requested.
                        if(alreadyFetchedBooks.size() == totalNoOfBooksForCategoryWRTUserID) {
                            setFisrtBunchBookServiceDone(++catRequestHitCount, toCategory, false);
                            continue;
                        }


                        if(i == catRequestHitCount && footerView == null && mExpandedList != null) {
                            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
                            footerView =   (ViewGroup)layoutInflater.inflate(R.layout.footer_progressbar, mExpandedList, false);
                            mExpandedList.addFooterView(footerView);
                        }
                        String _NoOfBooks = "0";
                        if (!mContext.getResources().getString(R.string.noofbooks_tobefetched_within_groupcategory).isEmpty()) {
                            _NoOfBooks = mContext.getResources().getString(R.string.noofbooks_tobefetched_within_groupcategory);
                        }

                        // Fetch-all always requests the category's first page, starting at book 0.
                        int _from = 0;
                        int _to = _from + Integer.parseInt(_NoOfBooks);

                        mServicehandler = new ServiceHandler(mContext, mContext.getString(R.string.clientid));
                        mServicehandler.fetchBooklistAsPerCategory(UserController.getInstance(mContext).getUserVO().getToken(), categoryName, _from, _to, mContext.getString(R.string.clientid), new com.rentalio.service.Interface.IServiceResponseListener() {
                            @Override
                            public void requestCompleted(IServiceResponse response) {

                                Utils.insertSharedPrefernceIntValues(mContext, "kitabooSDKPreference", String.valueOf(UserController.getInstance(mContext).getUserVO().getUserID()), catRequestHitCount);
                                catRequestHitCount++;
                                setFisrtBunchBookServiceDone(catRequestHitCount, toCategory, false);

                                if (null == response) {
                                    DialogUtils.showAlert(new View(mContext),
                                            1, mContext,
                                            getResources().getString(R.string.api_error_hash), erorString, null);
                                } else if (null != response) {
                                    SERVICETYPES apiName = response.getResponseRequestType();
                                    if (apiName.equals(SERVICETYPES.FETCH_BOOKLIST_PER_CATEGORY_REQUREST)) {
                                        BooklistPerCategoryResponse serviceResponse = (BooklistPerCategoryResponse) response;
                                        if (null != serviceResponse && null != serviceResponse.getmBookResponse()) {
                                            try {
                                                JSONObject objBookListJSON = new JSONObject(serviceResponse.getmBookResponse());

                                                ArrayList<IBook> mBookListCollection = getBookListVoBooklistAsPerCategory(objBookListJSON, categoryName);
                                                // LMS mode searches this page for the pending book.
                                                // It requests the LMS category's next page when the
                                                // book is missing and every category request has
                                                // counted in.
                                                if(GlobalDataManager.getInstance().isLMS() && categoryName.equalsIgnoreCase(GlobalDataManager.getInstance().getCategoryName())) {
                                                    isExixts = isCollectionExist(mBookListCollection);
                                                }

                                                if(GlobalDataManager.getInstance().isLMS() && !isExixts && catRequestHitCount == mUsercategoriesColl.size()) {
                                                    fetchBooksByPaginationInOtherCategory(GlobalDataManager.getInstance().getCategoryName());
                                                }

                                                if (null != mBookListCollection && mBookListCollection.size() > 0) {
                                                    DBController.getInstance(mContext).getManager().insertBooksWithBookParentCategoryName(mBookListCollection, mBookListCollection.get(0).getCategoryName());
                                                    DBController.getInstance(mContext).getManager().insertUserBookMapping(UserController.getInstance(mContext).getUserVO().getUserID(), mBookListCollection, false);

                                                    // bookCategoryCount counts the pages that returned
                                                    // books, and bookCountUpdate marks those whose
                                                    // category holds downloads.
                                                    bookCategoryCount++;

                                                    if(null == bookCountUpdate) {
                                                        bookCountUpdate = new HashMap<>();
                                                    }

                                                    if(null !=bookMap && bookMap.containsKey(mBookListCollection.get(0).getCategoryName())){
                                                        bookCountUpdate.put(mBookListCollection.get(0).getCategoryName(), true);
                                                    }

                                                    if(currentTabosition == 0) {
                                                        // When every category with downloads has answered
                                                        // and a refresh after an update is pending, every
                                                        // category is rebuilt and installed with the
                                                        // after-update refresh. That refresh clears the
                                                        // pending flag.
                                                        if (bookCountUpdate.size() >= bookMap.size() && GlobalDataManager.getInstance().isFetchAllCategoryAfterUpdateRequired()) {

                                                            if (null == mUsercategoriesColl) {
                                                                mUsercategoriesColl = new ArrayList<>();
                                                            }
                                                            ArrayList<IBook> allBooksOfUser = DBController.getInstance(mContext).getManager().updatetedGetAllBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                                                            mUsercategoriesColl = DBController.getInstance(mContext).getManager().getAllBooksByCategoryVoOfUserID(true, categoryObjCollection, allBooksOfUser);

                                                            GlobalDataManager.getInstance().getCateList().clear();
                                                            GlobalDataManager.getInstance().getCateList().addAll(mUsercategoriesColl);
                                                            getCuttrentFragment().refreshCategoryAdapterAfterUpdate(BookShelfFragmentController.getInstance(mContext).getAllCategory(mContext,DBController.getInstance(mContext).getManager().getCategoriesForUser( UserController.getInstance(mContext).getUserVO().getUserID(), UserController.getInstance(mContext).getUserVO().getClientUserType())));
                                                        } else {
                                                            if (null == mUsercategoriesColl) {
                                                                mUsercategoriesColl = new ArrayList<>();
                                                            }
                                                            ArrayList<IBook> allBooksOfUser = DBController.getInstance(mContext).getManager().updatetedGetAllBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                                                            mUsercategoriesColl = DBController.getInstance(mContext).getManager().getAllBooksByCategoryVoOfUserID(true, categoryObjCollection, allBooksOfUser);

                                                            Context context = null;
                                                            if (getActivity() != null) {
                                                                context = getActivity();
                                                            } else if (mContext != null) {
                                                                context = mContext;
                                                            }

                                                            if(context == null) {
                                                                return;
                                                            }



                                                            // Otherwise, while the flag is pending, the list is
                                                            // installed only once the count of pages with books
                                                            // equals the rebuilt category count. Without the
                                                            // flag, expired books are removed and the list is
                                                            // installed straight away.
                                                            if (GlobalDataManager.getInstance().isFetchAllCategoryAfterUpdateRequired()) {
                                                                if (bookCategoryCount == mUsercategoriesColl.size()) {

                                                                    GlobalDataManager.getInstance().getCateList().clear();
                                                                    GlobalDataManager.getInstance().getCateList().addAll(mUsercategoriesColl);
                                                                    getCuttrentFragment().refreshCategoryAdapterAfterUpdate(BookShelfFragmentController.getInstance(context).getAllCategory(mContext, DBController.getInstance(context).getManager().getCategoriesForUser(UserController.getInstance(context).getUserVO().getUserID(), UserController.getInstance(context).getUserVO().getClientUserType())));
                                                                }

                                                            } else {
                                                                GlobalDataManager.getInstance().getCateList().clear();
                                                                GlobalDataManager.getInstance().getCateList().addAll(mUsercategoriesColl);
                                                                // Expired books are removed before the list is
                                                                // installed, so they do not appear in the refreshed
                                                                // tab.
                                                                BookShelfFragmentController.getInstance(mContext).removeExpiredBooks(context);
                                                                getCuttrentFragment().refreshCategoryAdapter(BookShelfFragmentController.getInstance(context).getAllCategory(context,
                                                                        DBController.getInstance(context).getManager().getCategoriesForUser(UserController.getInstance(mContext).getUserVO().getUserID(), UserController.getInstance(context).getUserVO().getClientUserType())));
                                                            }
                                                        }
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            DialogUtils.showAlert(new View(mContext),
                                                    1, mContext,
                                                    getResources().getString(R.string.api_error_hash), erorString, null);
                                        }
                                    }
                                }

                                // The footer is removed after every reply.
                                setBookFetchingForVerticalPaginationDone();

                            }

                            @Override
                            public void requestErrorOccured(ServiceException exception) {
                                Map.Entry<String, Integer> mapData = exception.getInvalidFields().entrySet().iterator().next();
                                // The error counts toward the batch end only when fetch-all has
                                // been cleared in the meantime; in this branch it is normally
                                // still set.
                                catRequestHitCount++;
                                if (!Utils.getSharedPreferenceBooleanValue(mContext, "sessionErrorOccurForBookListService", false)) {
                                    requestErrorOccuredWhileFetchingBooksPerCategory(exception);
                                } else {
                                    DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, mapData.getValue()), 1, Gravity.CENTER);
                                }

                                if(!GlobalDataManager.getInstance().isFetchAllBookRequired()) {
                                    setFisrtBunchBookServiceDone(catRequestHitCount, toCategory, false);
                                }
                                setBookFetchingForVerticalPaginationDone();

                            }
                        });

                    } else {
                        // Normal mode with a complete category: tab 0 is refreshed, the index
                        // saved and the category counted, without a request.
                        if (currentTabosition == 0 && null != mUsercategoriesColl) {
                            getCuttrentFragment().refreshCategoryAdapter(BookShelfFragmentController.getInstance(mContext).getAllCategory(mContext,categoryObjCollection));
                        }
                        Utils.insertSharedPrefernceIntValues(mContext, "kitabooSDKPreference", String.valueOf(UserController.getInstance(mContext).getUserVO().getUserID()), catRequestHitCount);
                        setFisrtBunchBookServiceDone(++catRequestHitCount, toCategory, false);
                        if (isNotificationcall && notificationData.contains("New Book Assigned")) {
                            refreshBookShelf(isNotificationcall, false);
                        }
                    }
                }
            }
        }
    }

    /*Get Book Collection Status*/
    private boolean isCollectionExist(ArrayList<IBook> bookList) {

        // Compares each book's collection ID and book ID with the pending ID parsed as an int. On
        // a match it stores the concrete book ID globally and shows the loader. A pending ID that
        // is not a valid int makes Integer.parseInt throw, and mContext must be a
        // BookShelfActivity.
        for (int i = 0; i < bookList.size(); i++) {

            if ((bookList.get(i).getBookCollectionID() ==
                    Integer.parseInt(GlobalDataManager.getInstance().getLmsCustomBookID())) ||
                    (bookList.get(i).getBookID() ==
                            Integer.parseInt(GlobalDataManager.getInstance().getLmsCustomBookID()))) {

                GlobalDataManager.getInstance()
                        .setLmsCustomBookID(String.valueOf(bookList.get(i).getBookID()));

                ((BookShelfActivity) mContext).showLoader();

                return true;
            }
        }

        return false;
    }
    /**
     * Removes and forgets the footer; a second call does nothing because of the null check.
     */
    private void setBookFetchingForVerticalPaginationDone() {
        if (footerView != null) {
            mExpandedList.removeFooterView(footerView);
            footerView = null;
        }
    }
    /**
     * Ends a category batch only when the count equals the batch end exactly. It then removes the
     * footer and clears the first-batch flag, which lets onScroll or a swipe start the next batch.
     */
    private void setFisrtBunchBookServiceDone(int listSize, int batchCount, boolean isRefresh) {

        if (listSize == batchCount) {
            System.out.println("footer view removed 2");
            if (footerView != null) {
                mExpandedList.removeFooterView(footerView);
                footerView = null;
            }
            Utils.insertSharedPreferenceBooleanValue(getContext(), "getFirstBunchOfBooksForEachCat", false);
            boolean isFirst = Utils.getSharedPreferenceBooleanValue(getContext(), "IsCallFetchCat_SignFragment", true);
            if (getActivity() != null && !isFirst && currentTabosition == 0) {
                Log.e("categoryArrayLen", "tab refresh");
            }


            Utils.insertSharedPreferenceBooleanValue(mContext, "getFirstBunchOfBooksForEachCat", false);

        }
    }
    /**
     * For code 103, shows the session-expired alert when auto log-off is on. Then, unless the
     * failed request was itself a token refresh, it refreshes the token, and that reply stores the
     * new token. Both can happen for one error, and the failed request is not resent.
     */
    private void requestErrorOccuredWhileFetchingBooksPerCategory(ServiceException ex) {
        if (ex != null && !ex.getInvalidFields().isEmpty()) {
            Map.Entry<String, Integer> errorEntry = (Map.Entry) ex.getInvalidFields().entrySet().iterator().next();
            if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && errorEntry.getValue() == 103) {
                showSessionExpiredAlert();
            }
            if (errorEntry.getValue() == 103 && !ex.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().
                                getToken(), ex.getResponseRequestType().toString()
                        , new IServiceResponseListener() {
                            @Override
                            public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) throws JSONException {
                                if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                    RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) response;
                                    KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
                                    DBController.getInstance(BookShelfTabFragment.this.mContext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
                                }
                            }

                            @Override
                            public void requestErrorOccured(com.rentalio.services.exception.ServiceException ex)  {
                            }
                        });
            } else if (ex.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                DialogUtils.displayToast(mContext,mContext.getResources().getString(R.string.alert_session_expired),Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        }
    }
    /**
     * Same handling as the overload above, for the other service exception type.
     */
    private void requestErrorOccuredWhileFetchingBooksPerCategory(com.rentalio.services.exception.ServiceException ex) {
        if (ex != null && !ex.getInvalidFields().isEmpty()) {
            Map.Entry<String, Integer> errorEntry = (Map.Entry) ex.getInvalidFields().entrySet().iterator().next();
            if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && errorEntry.getValue() == 103) {
                showSessionExpiredAlert();
            }
            if (errorEntry.getValue() == 103 && !ex.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().
                                getToken(), ex.getResponseRequestType().toString()
                        , new IServiceResponseListener() {
                            @Override
                            public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) throws JSONException {
                                if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                    RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) response;
                                    KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
                                    DBController.getInstance(BookShelfTabFragment.this.mContext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
                                }
                            }

                            @Override
                            public void requestErrorOccured(com.rentalio.services.exception.ServiceException ex)  {
                            }
                        });
            } else if (ex.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                DialogUtils.displayToast(mContext,mContext.getResources().getString(R.string.alert_session_expired),Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        }
    }
    /**
     * Parses a category page. The books sit under category.bookList, where category is a JSON
     * string that is parsed a second time. Each book is mapped to the category's default ID in the
     * database while it is parsed, before the caller stores the books. A JSON error returns the
     * books read so far, whose mappings are already written.
     */
    private ArrayList<IBook> getBookListVoBooklistAsPerCategory(JSONObject jsonObj, String categoryName) {

        ArrayList<IBook> bookListVOList = new ArrayList<IBook>();

        try {

            // The default category ID is looked up by the trimmed name, for this user and user
            // type.
            long customCategoryID = DBController.getInstance(mContext).getManager()
                    .getDefaultCategoryID(categoryName.trim(), UserController.getInstance(mContext).
                            getUserVO().getUserID(), UserController.getInstance(mContext).getUserVO().getClientUserType());


            if (jsonObj.has("category")) {

                String catType = jsonObj.getString("category");
                if (catType != null && !catType.isEmpty()) {

                    JSONObject jsonObjCategory = new JSONObject(catType);

                    if (jsonObjCategory.has("bookList")) {

                        String bookListType = jsonObjCategory.getString("bookList");

                        /*Top level for book list*/
                        JSONArray jsonArray = new JSONArray(bookListType);

                        for (int index = 0; index < jsonArray.length(); index++) {

                            UserBookVO bookListVo = new UserBookVO();

                            if (jsonObj.has("timestamp")) {
                                bookListVo.setBookTimestamp(jsonObj.getString("timestamp"));
                            }

                            /*to get encryption*/
                            JSONObject encryptionObject = jsonArray.getJSONObject(index);

                            // Encryption can appear on the entry and on the book. The book-level
                            // value is read later and wins when both are present.
                            if (encryptionObject.has("encryption")){

                                bookListVo.setBookEncrypt(encryptionObject.getBoolean("encryption"));

                            }

                            /*Book object field*/
                            JSONObject jsonObjBook = jsonArray.getJSONObject(index)
                                    .getJSONObject("book");


                            if (jsonObjBook.has("id")) {
                                bookListVo.setId(jsonObjBook.getLong("id"));
                            }

                            if (jsonObjBook.has("isbn")) {
                                bookListVo.setBookISBN(jsonObjBook.getString("isbn"));
                            }

                            if (jsonObjBook.has("title")) {
                                bookListVo.setBookTitle(jsonObjBook.getString("title"));
                            }

                            if (jsonObjBook.has("thumbURL")) {

                                bookListVo.setThumbURI(jsonObjBook.getString("thumbURL"));
                            }

                            if (jsonObjBook.has("pages")) {
                                bookListVo.setBookPages
                                        (jsonObjBook.getInt("pages"));
                            }

                            if (jsonObjBook.has("author")) {
                                bookListVo.setAuthorName(jsonObjBook.getString("author"));
                            }

                            if (jsonObjBook.has("archiveDate")) {
                                bookListVo.setPublishedDate(jsonObjBook.getString("archiveDate"));
                            }

                            if (jsonObjBook.has("epubEncryptionType")) {
                                bookListVo.setEpubEncryptionType(jsonObjBook.
                                        getString("epubEncryptionType"));
                            }


                            if (jsonObjBook.has("formats")) {

                                /*Get Format Object */
                                JSONArray jsonBookFormat = jsonObjBook.getJSONArray("formats");

                                /*get book format*/
                                JSONObject jsonObjBookFormat = jsonBookFormat.getJSONObject(0);

                                if (jsonObjBookFormat.has("name")) {

                                    // A literal "null" name leaves the book type unset instead of
                                    // falling back to DEFAULT; a name that matches no EBookType
                                    // constant gives DEFAULT.
                                    if (!jsonObjBookFormat.getString("name")
                                            .equals("null")) {

                                        try {
                                            bookListVo.setBookType(EBookType.
                                                    valueOf(jsonObjBookFormat.getString("name")));
                                        } catch (IllegalArgumentException e) {
                                            bookListVo.setBookType(EBookType.DEFAULT);
                                        }
                                    }

                                } else {
                                    bookListVo.setBookType(EBookType.DEFAULT);
                                }
                            } else {
                                bookListVo.setBookType(EBookType.DEFAULT);
                            }

                            if (jsonObjBook.has("description")) {
                                bookListVo.setDescription(jsonObjBook.
                                        getString("description"));
                            }

                            if (jsonObjBook.has("category")) {
                                bookListVo.setCategoryName(jsonObjBook.
                                        getString("category"));
                            }

                            // The version goes into both the updated and the previous version, and
                            // the book is then passed to the controller's version check.
                            if (jsonObjBook.has("version")) {
                                bookListVo.setUpdatedBookVersion(jsonObjBook.
                                        getString("version"));

                                bookListVo.setPreviousBookVersion(jsonObjBook.
                                        getString("version"));

                                BookShelfFragmentController.getInstance(mContext).updateDownloadStatusWithversionCheck(bookListVo);
                            }


                            if (jsonObjBook.has("type")) {
                                int bookType = jsonObjBook.getInt("type");

                                if (bookType == 1) {

                                    bookListVo.setPrepackedBook(false);

                                } else if (bookType == 2) {

                                    bookListVo.setPrepackedBook(true);
                                }

                            }


                            if (jsonObjBook.has("classList")) {

                                JSONArray classObjList = jsonObjBook.
                                        getJSONArray("classList");

                                bookListVo.setClassJsonList(classObjList.toString());

                                ArrayList<IClass> userClassvoVOList = new ArrayList<IClass>();

                                for (int subIndex = 0; subIndex < classObjList.length(); subIndex++) {

                                    UserClassVO userclass = new UserClassVO();

                                    if (classObjList.getJSONObject(subIndex).has("classID")) {
                                        userclass.setID(classObjList.getJSONObject(subIndex).
                                                getString("classID"));
                                    }

                                    if (classObjList.getJSONObject(subIndex).has("roleID")) {
                                        userclass.setRoleID(classObjList.getJSONObject(subIndex).
                                                getString("roleID"));
                                    }

                                    if (classObjList.getJSONObject(subIndex).has("roleName")) {
                                        userclass.setRoleName(classObjList.getJSONObject(subIndex).
                                                getString("roleName"));
                                    }

                                    if (classObjList.getJSONObject(subIndex).has("suspendData")) {
                                        userclass.setSuspendData(classObjList.getJSONObject(subIndex).
                                                getString("suspendData"));
                                    }

                                    userClassvoVOList.add(userclass);
                                }

                                if (userClassvoVOList.size() > 0) {
                                    bookListVo.setClassList(userClassvoVOList);
                                }
                            }

                            /*Asset type*/
                            if (jsonObjBook.has("assetType")) {
                                bookListVo.setBookAssetType(jsonObjBook.
                                        getString("assetType"));
                            }

            			/*Book Collection Type*/
                            if (jsonObjBook.has("collectionType")) {
                                bookListVo.setBookCollectionType(jsonObjBook.
                                        getString("collectionType"));
                            }

            			/*Set Book Collection Id*/
                            if (jsonObjBook.has("collectionID")) {
                                bookListVo.setBookCollectionID(jsonObjBook.
                                        getInt("collectionID"));
                            } else {
                                bookListVo.setBookCollectionID((int) bookListVo.getBookID());
                            }


            			/*Set Book Collection Title*/
                            if (jsonObjBook.has("collectionTitle")) {
                                bookListVo.setBookCollectionTitle(jsonObjBook.
                                        getString("collectionTitle"));
                            }

            			/*Set Book Collection Thumbnail*/
                            if (jsonObjBook.has("collectionThumbnail")) {
                                bookListVo.setBookCollectionThumbnail(jsonObjBook.
                                        getString("collectionThumbnail"));
                            }

            			/*Client book meta data*/
                            if (jsonObjBook.has("clientBookMetaData")) {

                                JSONObject collectionMetaDataObject = jsonObjBook.
                                        getJSONObject("clientBookMetaData");

                                if (collectionMetaDataObject.has("max-highlight")) {
                                    // Several metadata numbers arrive as strings. A non-numeric
                                    // limit is left unset; the print numbers below go through
                                    // Integer.parseInt and Float.parseFloat, so non-numeric text
                                    // there throws NumberFormatException, which the JSONException
                                    // catch does not handle.
                                    try {
                                        bookListVo.setMaxHighlight(Integer.parseInt(collectionMetaDataObject.
                                                getString("max-highlight")));
                                    } catch (NumberFormatException e) {
                                    }
                                }

                                if (collectionMetaDataObject.has("max-selectable-words")) {
                                    try {
                                        bookListVo.setMaxWords(Integer.parseInt(collectionMetaDataObject.
                                                getString("max-selectable-words")));
                                    } catch (NumberFormatException e) {
                                    }
                                }

                                if (collectionMetaDataObject.has("mathkeyboard")) {
                                    bookListVo.setMathkeyboardEnable(collectionMetaDataObject.
                                            getString("mathkeyboard"));
                                }

                                if (collectionMetaDataObject.has("protractor")) {
                                    bookListVo.setProtractorEnable(collectionMetaDataObject.
                                            getString("protractor"));
                                }

                                if (collectionMetaDataObject.has("publication_date")) {
                                    bookListVo.setPublicationDate(collectionMetaDataObject.
                                            getString("publication_date"));
                                }

                                if (collectionMetaDataObject.has("courseId")) {
                                    bookListVo.setCourseID(collectionMetaDataObject.
                                            getLong("courseId"));
                                }


                                if (collectionMetaDataObject.has("Enableprint")) {
                                    bookListVo.setPrintPageList(collectionMetaDataObject.
                                            getString("Enableprint"));
                                }

                                if (collectionMetaDataObject.has("Enableprint_reflow")) {
                                    bookListVo.setReflowPrintEnable(collectionMetaDataObject.
                                            getString("Enableprint_reflow"));
                                }

                                /*print quota*/
                                if (collectionMetaDataObject.has("PRINT_QUOTA")) {

                                    bookListVo.setPrintQuota(Math.round(Float.parseFloat
                                            (collectionMetaDataObject.
                                                    getString("PRINT_QUOTA")) * 100f));
                                }

                                /*total pages for print*/
                                if (collectionMetaDataObject.has("TOTAL_PAGES_FOR_PRINT")) {

                                    bookListVo.setTotalPagesForPrint(Integer.
                                            parseInt(collectionMetaDataObject.
                                                    getString("TOTAL_PAGES_FOR_PRINT")));
                                }


                                /*Meta Data Field*/
                                if (collectionMetaDataObject.has("Copyright-Year")) {
                                    bookListVo.setCopyRightYear(collectionMetaDataObject.
                                            getString("Copyright-Year"));
                                }

                                if (collectionMetaDataObject.has("Series-Title")) {
                                    bookListVo.setSeriesTitle(collectionMetaDataObject.
                                            getString("Series-Title"));
                                }

                                if (collectionMetaDataObject.has("Lexile-Measure")) {
                                    bookListVo.setLexileMeasure(collectionMetaDataObject.
                                            getString("Lexile-Measure"));
                                }

                                if (collectionMetaDataObject.has("Interest-Level")) {
                                    bookListVo.setInterestLevel(collectionMetaDataObject.
                                            getString("Interest-Level"));
                                }

                                if (collectionMetaDataObject.has("Publisher")) {

                                    bookListVo.setPublisherName(collectionMetaDataObject.
                                            getString("Publisher"));
                                }

                                if (collectionMetaDataObject.has("Pages")) {
                                    bookListVo.setMetaDataPages(collectionMetaDataObject.
                                            getString("Pages"));
                                }

                                /*Pages Field*/
                                if (collectionMetaDataObject.has("pages")) {

                                    bookListVo.setBookPages(collectionMetaDataObject.
                                            getInt("pages"));
                                }

                                /*Subject Field*/
                                if (collectionMetaDataObject.has("subject")) {

                                    bookListVo.setBookSubject(collectionMetaDataObject.
                                            getString("subject"));
                                }

                				/*Direction Field*/
                                if (collectionMetaDataObject.has("direction")) {

                                    bookListVo.setDirection(collectionMetaDataObject.
                                            getString("direction"));
                                }


                                /*Language Field*/
                                if (collectionMetaDataObject.has("locale")) {

                                    bookListVo.setLanguage(collectionMetaDataObject.
                                            getString("locale"));
                                }


                                /*Language Field*/
                                if (collectionMetaDataObject.has("Language")) {

                                    bookListVo.setLanguage(collectionMetaDataObject.
                                            getString("Language"));
                                }

                                /*Publisher Year Field*/
                                if (collectionMetaDataObject.has("PublicationYear")) {

                                    bookListVo.setPublisherYear(collectionMetaDataObject.
                                            getString("PublicationYear"));
                                }

                                /*Publisher ARLevel Field*/
                                if (collectionMetaDataObject.has("AR-Level")) {

                                    bookListVo.setARLevel(collectionMetaDataObject.
                                            getString("AR-Level"));
                                }

                                /*cbm for book*/
                                if (collectionMetaDataObject.has("book_cbm")) {

                                    bookListVo.setBookCbm(collectionMetaDataObject.
                                            getString("book_cbm"));
                                }

                                /*for sorting*/
                                if (collectionMetaDataObject.has("sort_index")) {

                                    bookListVo.setSortIndex(collectionMetaDataObject.
                                            getString("sort_index"));
                                }
                            }

                            // collectionOrder is read only for one client flag.
                            if (mContext.getResources().getBoolean(R.bool.is_LionsClub_Client)) {
                                if (jsonObjBook.has("collectionMetaData")) {

                                    JSONObject metaDataObject = jsonObjBook.
                                            getJSONObject("collectionMetaData");

                                    if (metaDataObject.has("collectionOrder")) {
                                        bookListVo.setCollectionOrder(metaDataObject.
                                                getString("collectionOrder"));
                                    }


                                }
                            }

                		/*Set class wise association*/
                            bookListVo.setClassAssociated(jsonArray.getJSONObject(index)
                                    .getBoolean("classAssociation"));

                            if (jsonObjBook.has("encryption")) {
                                bookListVo.setBookEncrypt(jsonObjBook.getBoolean("encryption"));
                            }

                            if (jsonObjBook.has("bookCode")) {
                                bookListVo.setBookCode(Long.parseLong(jsonObjBook.getString("bookCode")));
                            }

                            if (jsonObjBook.has("ebookID")) {
                                bookListVo.setEbookID(Long.parseLong(jsonObjBook.getString("ebookID")));
                            }
                            if (jsonObjBook.has("hasPreview")) {

                                bookListVo.setHasPreview(jsonObjBook.getBoolean("hasPreview"));
                            }

                            if (jsonObjBook.has("hasPrint")) {
                                bookListVo.setHasPrint(jsonObjBook.getBoolean("hasPrint"));
                            }

                            if (jsonObjBook.has("favourite")) {
                                bookListVo.setFavourite(jsonObjBook.getString("favourite"));
                            }

                            if (jsonObjBook.has("expiryDate")) {
                                bookListVo.setExpiryDate(jsonObjBook.getString("expiryDate"));
                            }
                            if (jsonObjBook.has("bookActive")) {
                                bookListVo.setBookActive(jsonObjBook.getBoolean("bookActive"));
                            }
                            // The like count and the like status default to an empty string when
                            // missing.
                            if (jsonObjBook.has("bookLikeCount")) {
                                bookListVo.setBookLikeCount(jsonObjBook.getString("bookLikeCount"));
                            }else {
                                bookListVo.setBookLikeCount("");
                            }
                            if (jsonObjBook.has("like")) {
                                bookListVo.setBookLike(jsonObjBook.getString("like"));
                            }else {
                                bookListVo.setBookLike("");
                            }

                            // expiryDate is checked a second time, and this check sets "" when the
                            // key is missing.
                            if (jsonObjBook.has("expiryDate")) {
                                bookListVo.setExpiryDate(jsonObjBook.getString("expiryDate"));
                                Log.e("expiry","set");
                            }else{
                                bookListVo.setExpiryDate("");
                                Log.e("expiry","not");
                            }

                            if (jsonObjBook.has("testMode")) {
                                bookListVo.setTestMode(jsonObjBook.getString("testMode"));
                            }

                            if (jsonObjBook.has("reflow")) {
                                bookListVo.setReflow(jsonObjBook.getString("reflow"));
                            }

                            if (jsonObjBook.has("publisherLogo")) {
                                bookListVo.setPublisherLogo(jsonObjBook.getString("publisherLogo"));
                            }

                            if (jsonObjBook.has("keywords")) {
                                bookListVo.setKeywords(jsonObjBook.getString("keywords"));
                            }
                            if (jsonObjBook.has("assignedOn")) {
                                bookListVo.setAssignedOn(jsonObjBook.getString("assignedOn"));
                            }

                            // Every freshly listed book starts as not downloaded, not recently
                            // viewed and not a search result.
                            bookListVo.setCurrentState(BookState.NOT_STARTED);

                            bookListVo.setIsRecentlyViewed(false);

                            bookListVo.setIsFromElasticSearch(false);

                				/*Insertion in DB*/
                            DBController.getInstance(mContext).getManager().insertCategoryBookMapping
                                    (customCategoryID, categoryName, bookListVo.getBookID());

                            bookListVOList.add(bookListVo);
                        }
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bookListVOList;
    }

    /**
     * Parses the recently viewed list into books flagged recently viewed. Each book's own
     * timestamp becomes its view time, and the response timestamp becomes its book timestamp.
     */
    private ArrayList<IBook> getBookListVoRecently(JSONObject bookListObject) {
        ArrayList<IBook> booksList = new ArrayList<IBook>();
        try {
            if (bookListObject.has("bookList")) {
                String bookListArray = bookListObject.getString("bookList");
                JSONArray jArray = new JSONArray(bookListArray);
                for (int i = 0; i < jArray.length(); i++) {
                    UserBookVO userBookVo = new UserBookVO();
                    if (bookListObject.has("timestamp")) {
                        userBookVo.setBookTimestamp(bookListObject.getString("timestamp"));
                    }
                    JSONObject bookEncryp = jArray.getJSONObject(i);
                    if (bookEncryp.has("encryption")) {
                        userBookVo.setBookEncrypt(bookEncryp.getBoolean("encryption"));
                    }
                    JSONObject bookObject = jArray.getJSONObject(i).getJSONObject("book");
                    if (bookObject.has("id")) {
                        userBookVo.setId(bookObject.getLong("id"));
                    }
                    if (bookObject.has("isbn")) {
                        userBookVo.setBookISBN(bookObject.getString("isbn"));
                    }
                    if (bookObject.has("title")) {
                        userBookVo.setBookTitle(bookObject.getString("title"));
                    }
                    if (bookObject.has("thumbURL")) {
                        userBookVo.setThumbURI(bookObject.getString("thumbURL"));
                    }
                    if (bookObject.has("pages")) {
                        userBookVo.setBookPages(bookObject.getInt("pages"));
                    }
                    if (bookObject.has("author")) {
                        userBookVo.setAuthorName(bookObject.getString("author"));
                    }
                    if (bookObject.has("archiveDate")) {
                        userBookVo.setPublishedDate(bookObject.getString("archiveDate"));
                    }
                    if (bookObject.has("epubEncryptionType")) {
                        userBookVo.setEpubEncryptionType(bookObject.getString("epubEncryptionType"));
                    }
                    if (bookObject.has("formats")) {
                        JSONArray formatJsonArray = bookObject.getJSONArray("formats");
                        JSONObject formatJsonObject = formatJsonArray.getJSONObject(0);
                        if (formatJsonObject.has("name")) {
                            // When the name is the literal string "null", the book type is left
                            // unset rather than DEFAULT. An unknown name gives DEFAULT.
                            if (!formatJsonObject.getString("name").equals("null")) {
                                try {
                                    userBookVo.setBookType(EBookType.valueOf(formatJsonObject.getString("name")));
                                } catch (IllegalArgumentException e) {
                                    userBookVo.setBookType(EBookType.DEFAULT);
                                }
                            }
                        } else {
                            userBookVo.setBookType(EBookType.DEFAULT);
                        }
                    } else {
                        userBookVo.setBookType(EBookType.DEFAULT);
                    }
                    if (bookObject.has("description")) {
                        userBookVo.setDescription(bookObject.getString("description"));
                    }
                    if (bookObject.has("category")) {
                        userBookVo.setCategoryName(bookObject.getString("category"));
                    }
                    // Here the version check runs before the previous version is set, unlike in
                    // the category parser.
                    if (bookObject.has("version")) {
                        userBookVo.setUpdatedBookVersion(bookObject.getString("version"));
                        BookShelfFragmentController.getInstance(mContext).updateDownloadStatusWithversionCheck(userBookVo);
                        userBookVo.setPreviousBookVersion(bookObject.getString("version"));
                    }
                    if (bookObject.has("type")) {
                        // Type 2 marks a prepackaged book, type 1 does not.
                        switch (bookObject.getInt("type")) {
                            case 1:
                                userBookVo.setPrepackedBook(false);
                                break;
                            case 2:
                                userBookVo.setPrepackedBook(true);
                                break;

                        }
                    }
                    if (bookObject.has("classList")) {
                        JSONArray classArray = bookObject.getJSONArray("classList");
                        userBookVo.setClassJsonList(classArray.toString());
                        ArrayList<IClass> classVOList = new ArrayList<IClass>();
                        for (int j = 0; j < classArray.length(); j++) {
                            UserClassVO classVo = new UserClassVO();
                            if (classArray.getJSONObject(j).has("classID")) {
                                classVo.setID(classArray.getJSONObject(j).getString("classID"));
                            }
                            if (classArray.getJSONObject(j).has("roleID")) {
                                classVo.setRoleID(classArray.getJSONObject(j).getString("roleID"));
                            }
                            if (classArray.getJSONObject(j).has("roleName")) {
                                classVo.setRoleName(classArray.getJSONObject(j).getString("roleName"));
                            }
                            if (classArray.getJSONObject(j).has("suspendData")) {
                                classVo.setSuspendData(classArray.getJSONObject(j).getString("suspendData"));
                            }
                            classVOList.add(classVo);
                        }
                        if (classVOList.size() > 0) {
                            userBookVo.setClassList(classVOList);
                        }
                    }
                    if (bookObject.has("assetType")) {
                        userBookVo.setBookAssetType(bookObject.getString("assetType"));
                    }
                    if (bookObject.has("collectionType")) {
                        userBookVo.setBookCollectionType(bookObject.getString("collectionType"));
                    }
                    if (bookObject.has("collectionID")) {
                        userBookVo.setBookCollectionID(bookObject.getInt("collectionID"));
                    } else {
                        userBookVo.setBookCollectionID((int) userBookVo.getBookID());
                    }
                    if (bookObject.has("collectionTitle")) {
                        userBookVo.setBookCollectionTitle(bookObject.getString("collectionTitle"));
                    }
                    if (bookObject.has("collectionThumbnail")) {
                        userBookVo.setBookCollectionThumbnail(bookObject.getString("collectionThumbnail"));
                    }
                    if (bookObject.has("clientBookMetaData")) {
                        JSONObject clientBookMetaData = bookObject.getJSONObject("clientBookMetaData");

                        if (clientBookMetaData.has("max-highlight")) {
                            // These counts arrive as strings. A non-numeric value leaves the
                            // count unset.
                            try {
                                userBookVo.setMaxHighlight(Integer.parseInt(clientBookMetaData.getString("max-highlight")));
                            } catch (NumberFormatException e) {
                            }
                        }

                        if (clientBookMetaData.has("max-selectable-words")) {
                            try {
                                userBookVo.setMaxWords(Integer.parseInt(clientBookMetaData.getString("max-selectable-words")));
                            } catch (NumberFormatException e) {
                            }
                        }

                        if (clientBookMetaData.has("mathkeyboard")) {
                            userBookVo.setMathkeyboardEnable(clientBookMetaData.getString("mathkeyboard"));
                        }

                        if (clientBookMetaData.has("protractor")) {
                            userBookVo.setProtractorEnable(clientBookMetaData.getString("protractor"));
                        }

                        if (clientBookMetaData.has("publication_date")) {
                            userBookVo.setPublicationDate(clientBookMetaData.getString("publication_date"));
                        }

                        if (clientBookMetaData.has("courseId")) {
                            userBookVo.setCourseID(clientBookMetaData.getLong("courseId"));
                        }
                        if (clientBookMetaData.has("Enableprint")) {
                            userBookVo.setPrintPageList(clientBookMetaData.getString("Enableprint"));
                        }
                        if (clientBookMetaData.has("Enableprint_reflow")) {
                            userBookVo.setReflowPrintEnable(clientBookMetaData.getString("Enableprint_reflow"));
                        }
                        if (clientBookMetaData.has("PRINT_QUOTA")) {
                            //API will provide in decimal form. Need to change in percentage form. So multiplying it by 100.
                            userBookVo.setPrintQuota(Math.round(Float.parseFloat(clientBookMetaData.getString("PRINT_QUOTA")) * 100));
                        }
                        if (clientBookMetaData.has("TOTAL_PAGES_FOR_PRINT")) {
                            userBookVo.setTotalPagesForPrint(Integer.parseInt(clientBookMetaData.getString("TOTAL_PAGES_FOR_PRINT")));
                        }

                        if (clientBookMetaData.has("Copyright-Year")) {
                            userBookVo.setCopyRightYear(clientBookMetaData.getString("Copyright-Year"));
                        }
                        if (clientBookMetaData.has("Series-Title")) {
                            userBookVo.setSeriesTitle(clientBookMetaData.getString("Series-Title"));
                        }
                        if (clientBookMetaData.has("Lexile-Measure")) {
                            userBookVo.setLexileMeasure(clientBookMetaData.getString("Lexile-Measure"));
                        }
                        if (clientBookMetaData.has("Interest-Level")) {
                            userBookVo.setInterestLevel(clientBookMetaData.getString("Interest-Level"));
                        }
                        if (clientBookMetaData.has("Publisher")) {
                            userBookVo.setPublisherName(clientBookMetaData.getString("Publisher"));
                        }

                        if (clientBookMetaData.has("Pages")) {
                            userBookVo.setMetaDataPages(clientBookMetaData.getString("Pages"));
                        }

                        if (clientBookMetaData.has("pages")) {
                            userBookVo.setBookPages(clientBookMetaData.getInt("pages"));
                        }

                        if (clientBookMetaData.has("subject")) {
                            userBookVo.setBookSubject(clientBookMetaData.getString("subject"));
                        }

                        if (clientBookMetaData.has("direction")) {
                            userBookVo.setDirection(clientBookMetaData.getString("direction"));
                        }
                        if (clientBookMetaData.has("locale")) {
                            userBookVo.setLanguage(clientBookMetaData.getString("locale"));
                        }
                        if (clientBookMetaData.has("Language")) {
                            userBookVo.setLanguage(clientBookMetaData.getString("Language"));
                        }
                        if (clientBookMetaData.has("PublicationYear")) {
                            userBookVo.setPublisherYear(clientBookMetaData.getString("PublicationYear"));
                        }
                        if (bookObject.has("expiryDate")) {
                            userBookVo.setExpiryDate(bookObject.getString("expiryDate"));
                        }

                        if (clientBookMetaData.has("AR-Level")) {
                            userBookVo.setARLevel(clientBookMetaData.getString("AR-Level"));
                        }
                        if (clientBookMetaData.has("book_cbm")) {
                            userBookVo.setBookCbm(clientBookMetaData.getString("book_cbm"));
                        }
                        if (clientBookMetaData.has("sort_index")) {
                            userBookVo.setSortIndex(clientBookMetaData.getString("sort_index"));
                        }
                    }

                    // Two client flags read collectionMetaData, one for the description and one
                    // for collectionOrder.
                    if (getResources().getBoolean(R.bool.is_Oup_client)) {
                        if (bookObject.has("collectionMetaData")) {
                            JSONObject collectionMetaData = bookObject.getJSONObject("collectionMetaData");
                            if (collectionMetaData.has("description")) {
                                userBookVo.setDescription(collectionMetaData.getString("description"));
                            }
                        }
                    }

                    if (getResources().getBoolean(R.bool.is_LionsClub_Client)) {
                        if (bookObject.has("collectionMetaData")) {
                            JSONObject collectionMetaData = bookObject.getJSONObject("collectionMetaData");
                            if (collectionMetaData.has("collectionOrder")) {
                                userBookVo.setCollectionOrder(collectionMetaData.getString("collectionOrder"));
                            }
                        }
                    }

                    // classAssociation on the entry is required. A missing key throws and ends
                    // parsing with the books read so far.
                    userBookVo.setClassAssociated(jArray.getJSONObject(i).getBoolean("classAssociation"));

                    if (bookObject.has("encryption")) {
                        userBookVo.setBookEncrypt(bookObject.getBoolean("encryption"));
                    }

                    if (bookObject.has("bookCode")) {
                        userBookVo.setBookCode(Long.parseLong(bookObject.getString("bookCode")));
                    }

                    if (bookObject.has("ebookID")) {
                        userBookVo.setEbookID(Long.parseLong(bookObject.getString("ebookID")));
                    }

                    if (bookObject.has("hasPreview")) {
                        userBookVo.setHasPreview(bookObject.getBoolean("hasPreview"));
                    }
                    if (bookObject.has("hasPrint")) {
                        userBookVo.setHasPrint(bookObject.getBoolean("hasPrint"));
                    }
                    if (bookObject.has("favourite")) {
                        userBookVo.setFavourite(bookObject.getString("favourite"));
                    }
                    if (bookObject.has("expiryDate")) {
                        userBookVo.setExpiryDate(bookObject.getString("expiryDate"));
                    }
                    if (bookObject.has("bookActive")) {
                        userBookVo.setBookActive(bookObject.getBoolean("bookActive"));
                    }
                    if (bookObject.has("testMode")) {
                        userBookVo.setTestMode(bookObject.getString("testMode"));
                    }
                    if (bookObject.has("reflow")) {
                        userBookVo.setReflow(bookObject.getString("reflow"));
                    }
                    if (bookObject.has("publisherLogo")) {
                        userBookVo.setPublisherLogo(bookObject.getString("publisherLogo"));
                    }
                    if (bookObject.has("keywords")) {
                        userBookVo.setKeywords(bookObject.getString("keywords"));
                    }
                    if (bookObject.has("assignedOn")) {
                        userBookVo.setAssignedOn(bookObject.getString("assignedOn"));
                    }
                    // The per-book timestamp becomes the view time.
                    if (bookObject.has("timestamp")) {
                        userBookVo.setRecentlyViewTimeStamp(bookObject.getString("timestamp"));
                    }
                    userBookVo.setIsRecentlyViewed(true);
                    userBookVo.setIsFromElasticSearch(false);
                    booksList.add(userBookVo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return booksList;
    }
// method to fetch favourite book from service.

    public void callFetchFavouriteServiceRequest() {
        // Fetches the user's favourites. Books are stored, favourite flags in the global list
        // updated and pushed to the global store, and the Favourites tab rebuilt if it is
        // registered under that literal title.
        String err = "";
        if (isAdded()) {
            err = getResources().getString(R.string.error_in_api_hash1);
        }
        final String finalErorString = err;
        if (getActivity() == null) {
            return;
        }
        ServiceHandler serviceHandler = new ServiceHandler(mContext, getResources().getString(R.string.clientid));
        serviceHandler.fetchFavouriteBookList(getResources().getString(R.string.clientid), UserController.getInstance(mContext).getUserVO().getToken(), new com.rentalio.service.Interface.IServiceResponseListener() {
            @Override
            public void requestCompleted(IServiceResponse object) {
                if (object == null) {
                    DialogUtils.showAlert(new View(mContext), 1, mContext, getResources().getString(R.string.api_error_hash), finalErorString, null);

                } else {
                    FetchFavoriteBookResponse response = (FetchFavoriteBookResponse) object;
                    if (response != null) {
                        JSONObject bookObject = null;
                        ArrayList<IBook> booksList = null;
                        try {
                            if (getActivity() != null) {
                                bookObject = new JSONObject(response.getmBookResponse());
                                // The favourites parser marks every parsed book as favourite.
                                booksList = getBookListVo(bookObject);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // An empty list still runs updateFavoriteData, which clears every favourite flag.
                        if (booksList != null) {
                            DBController.getInstance(mContext).getManager().insertRecentlyViewedBooks(booksList);
                            DBController.getInstance(mContext).getManager().insertUserBookMapping(UserController.getInstance(mContext).getUserVO().getUserID(), booksList, false);
                            updateFavoriteData(booksList);
                        }
                        // Each book's favourite status is also pushed to the global store.
                        if (booksList != null) {
                            for (int i = 0; i < booksList.size(); i++) {
                                GlobalDataManager.getInstance().updateFavorite(getContext(), booksList.get(i), booksList.get(i).isFavourite());
                            }
                        }
                        BookShelfTabFragment favouriteFragment = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance("Favourites");
                        if (favouriteFragment != null) {
                            favouriteFragment.refreshCategoryAdapter(BookShelfFragmentController.getInstance(mContext).
                                    getFavoriteAndRecentView(true));
                        }
                    }
                }
            }

            @Override
            public void requestErrorOccured(ServiceException exception) {
                // The session-expire code shows the alert when auto log-off is on. Otherwise it
                // returns quietly unless the request was a token refresh, and other codes show
                // their message as a toast. The type checks that follow can show a second toast or
                // forward book-list errors to the book manager.
                if (exception != null && mContext != null) {
                    if (exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
                        Map.Entry<String, Integer> entry = exception.getInvalidFields().entrySet().iterator().next();
                        if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
                            showSessionExpiredAlert();
                        } else {
                            if (entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE
                                    && !exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                return;
                            }
                            DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, entry.getValue()),
                                    Toast.LENGTH_LONG, Gravity.CENTER);
                        }
                    }
                    if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                        DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                    } else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.BOOKLISTREQUEST)) {
                        UserController.getInstance(mContext).getBookManager().requestErrorOccured(Constants.SERVICETYPES.BOOKLISTREQUEST, exception);
                    } else {
                        if (exception.getMessage() != null && !exception.getMessage().isEmpty()) {
                            DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                        }
                    }
                }
            }
        });
    }

	/**
	 * Favourites parser. It works like the refresh parser but keeps no operation lists, and every
	 * parsed book ends up with favourite "1", whatever the reply said.
	 */
	private ArrayList<IBook> getBookListVo(JSONObject response) {
		ArrayList<IBook> books = new ArrayList<>();
		try {
			if (response.has("bookList")) {
				String jsonResponse = response.getString("bookList");
				JSONArray jobj = new JSONArray(jsonResponse);
				for (int i = 0; i < jobj.length(); i++) {
					UserBookVO bookVO = new UserBookVO();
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
						JSONObject obj = book.getJSONArray("formats").getJSONObject(0);
						// a format name given as the string "null" leaves the book type unset
						if (obj.has("name")) {
							if (!obj.getString("name").equals("null")) {
								// a name that matches no EBookType constant gives DEFAULT
								try {
									bookVO.setBookType(EBookType.valueOf(obj.getString("name")));
								} catch (IllegalArgumentException e) {
									bookVO.setBookType(EBookType.DEFAULT);
								}
							}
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
						bookVO.setPreviousBookVersion(book.getString("version"));
					}
					if (book.has("type")) {
						int type = book.getInt("type");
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
							// non-numeric text leaves the limit unset
							try {
								bookVO.setMaxHighlight(Integer.parseInt(clientData.getString("max-highlight")));
							} catch (NumberFormatException e) {
							}
						}
						if (clientData.has("max-selectable-words")) {
							try {
								bookVO.setMaxWords(Integer.parseInt(clientData.getString("max-selectable-words")));
							} catch (NumberFormatException e) {
							}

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
						// The decimal fraction is stored as a whole percentage, so "0.25" becomes
						// 25.
						if (clientData.has("PRINT_QUOTA")) {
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

					// classAssociation on the entry is required, as in the other parsers.
					bookVO.setClassAssociated(jobj.getJSONObject(i).getBoolean("classAssociation"));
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
					bookVO.setCurrentState(BookState.NOT_STARTED);
					bookVO.setIsRecentlyViewed(false);
					bookVO.setIsFromElasticSearch(false);
					// Overrides any favourite value read from the reply above.
					bookVO.setFavourite("1");
					books.add(bookVO);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return books;
	}
	private void addAndCheckRecentView(ArrayList<IBook> books){
	}
	/**
	 * Adds each downloaded book to bookMap under its category name. The map is only ever added to,
	 * so categories from earlier calls remain.
	 */
	private void chechBookforDataAfterForEpub() {
		if (bookMap == null) {
			bookMap = new HashMap<>();
		}

		ArrayList<IBook> report = DBController.getInstance(mContext).getManager().getAllDownloadedBooksByUserID(
				UserController.getInstance(mContext).getUserVO().getUserID());

		if (report != null && report.size() > 0) {
			for (IBook bookVO : report) {
				bookMap.put(bookVO.getCategoryName(), bookVO);
			}
		}
	}
	/**
	 * Only for one client flag. An empty list is hidden and an illustration and text are shown:
	 * the downloads pair when the shared tab position is 1, the favourites pair otherwise.
	 */
	private void setVisiblity(boolean isEmpty) {
		if (getResources().getBoolean(R.bool.is_BH365_client)) {
			if (isEmpty) {
				mExpandedList.setVisibility(View.GONE);
				emptyImage.setVisibility(View.VISIBLE);
				emptyText.setVisibility(View.VISIBLE);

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
	/**
	 * Returning false leaves the editor action to the platform's default handling.
	 */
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
		protected Void doInBackground(ArrayList<UserCategoryVO>... categoryLists) {
			mCategoryExpandableAdapter.setData((categoryLists[0]), mContext);
			mCategoryExpandableAdapter.notifyDataSetChanged();
			return null;
		}

	}
	/**
	 * Records the downloaded version. The background step copies the updated version into the
	 * previous one unless the state is DOWNLOAD_ERROR. onPostExecute then saves the version, the
	 * downloaded flag and the previous version, and redraws the list.
	 */
	private class PerformPostDownloadTask extends SafeAsyncTask<UserBookVO, Void, UserBookVO> {

		@Override
		public int getPriority() {
			return 1;
		}

		@Override
		protected UserBookVO doInBackground(UserBookVO... bookList) {
			// After a download error the previous version is kept, so the stored version still
			// differs from the server's.
			if (bookList[0].getCurrentState() != BookState.DOWNLOAD_ERROR) {
				bookList[0].setPreviousBookVersion(bookList[0].getUpdatedBookVersion());
			}
			return bookList[0];
		}

		@Override
		protected void onPostExecute(UserBookVO book) {
			super.onPostExecute(book);
			BookShelfFragmentController.getInstance(getActivity()).updateBookVersion(book);
			DBController.getInstance(mContext).getManager().setBookDownloaded(book.getBookID(),
					UserController.getInstance(mContext).getUserVO().getUserID(), true);
			DBController.getInstance(mContext).getManager().setBookPreviousVersion(book,
					UserController.getInstance(mContext).getUserVO().getUserID());
			if (mCategoryExpandableAdapter != null) {
				// With an inner view open, only the child list adapter is notified; otherwise the
				// whole list is redrawn.
				if (Utils.getSharedPreferenceBooleanValue(mContext, "innerViewClicked", false)) {
					mCategoryExpandableAdapter.notifyChildListAdapter();
				} else {
					mCategoryExpandableAdapter.notifyDataSetChanged();
				}
			}
		}

	}
}
