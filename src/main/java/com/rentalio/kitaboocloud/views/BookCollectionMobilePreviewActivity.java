package com.rentalio.kitaboocloud.views;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GestureDetectorCompat;
import androidx.viewpager.widget.ViewPager;

import com.rentalio.bookreader.views.link.CirclePageIndicator;
import com.rentalio.commons.datamodel.DownloadDeleteBookResponseVo;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.adapters.LruStackAdapter;
import com.rentalio.kitaboocloud.adapters.StackAdapter;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.download.DownloadReceiver;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.task.CalculateFileSize;
import com.rentalio.kitaboocloud.views.circularprogress.CircularProgressButton;
import com.rentalio.service.response.FetchBooksForCollectionResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;

public class  BookCollectionMobilePreviewActivity extends AppCompatActivity implements DownloadPreviewListener,
		DownloadListener, OnDialogYesNoActionListner,
		BookShelfViewHelper.OnDeleteFinishListener,
		IServiceResponseListener, DownloadCompleteListener, View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemClickListener, OnDialogOkActionListner,
		TextView.OnEditorActionListener, View.OnFocusChangeListener, DrawableClickListener, AbsHListView.OnScrollListener, DownloadReceiver.DownloadStateListenerForBooksWithSameEBookId {


	boolean isDownloadbtnClickable = true;

	private CircularProgressButton mBtnOpenDownload;

	private Typeface typeFace;

	private Typeface customTypeFace;

	private BookState state;

	private ProgressDialog mDialog;
	private ProgressDialog mDialogDelete;
	private FetchBooksForCollectionResponse responseBookVo;

	private View view;

	private Context mContext;

	private Handler handler;

	private int height;

	private int width;

	private MobileCircularProgressButton mCircularProgress;

	private LruStackAdapter mLruStackAdapter;

	private StackAdapter mAdapter;

	private LrImageLoader mLrImageLoader;

	private IBook mRootBook;
	private IBook book;
	private IBook mCollBookSelected;
	private IBook mCurrBookSelected;
	private IBook mOriginalCollectionBook;
	IBook mDownloadedBook;
	private Button mBack;
	private Button mClose;
	private Button mSearchButton;

	private ViewPager mStackImages;
	private LinearLayout mInnerShadowContainer;
	private int mSelectedPos;

	private ProgressBar mProgressPreview;
	private InnerBookCollectionAdapter mInnerBookCollectionAdapter;

	private BookShelfViewHelper mShelfmodel;

	private PerformPostDownloadTask mPerformPostDownloadTask;

	private final boolean buttonenable = true;

	private CirclePageIndicator mPreviewIndicator;
	private RelativeLayout mShadowContainer;
	private FrameLayout mMobileCollectionTopcontainer;
	/**
	 * These lists are static, so they outlive any one activity instance and are shared by every
	 * instance of this class.
	 */
	private static ArrayList<IBook> mAllBook;
	private static ArrayList<IBook> mBookCollectionArray;
	private static ArrayList<IBook> mCollectionArray = new ArrayList<>();
	private RelativeLayout rlLoaderView;
	private TextView mTxtErrorMessage;
	/**
	 * Static as well, so the selected book id carries over between instances of this activity.
	 */
	private static long collectionSelectedBookId;
	private ImageView collectionSelectedBookImage;
	private TextView txtcollectionBookTitle;
	private TextView mTextCollectioHeader;
	private TextView mTextDescriptionHeader;
	private Button btnColletionClose;
	LinearLayout layoutcollectionInnerListView;
	LinearLayout layoutcollectionHeader;
	HListView mInnerBookCollectionList;
	private IBook mCurrBookCollectionBook;
	private String mBookFormat;
	private TextView mCategoryName, mBookType;
	private TextView mTxtAuthorName, mTxtBookTitle;
	private TextView mPublisherName, mLanguage;
	private TextView mCopyRightYear, mTxtBookDescription;
	private TextView mSeriesTitle, mDownloadprogressbaritem, mTvProgress, mTextISBN;
	private TextView mTextPages, mTextInterestLevel, mTextLexileMeasure, mTextArLevel, mTxtSize;
	private TextView mBtnBookStatus;
	private TextView mBtnBookAnalytics;
	private long totalNoOfCollCountForSelectedBook;
	private boolean isInnerViewClicked = false;
	private boolean startDownload = false;
	File rootDir = null;
	private boolean isBookClicked = false;
	ArrayList<IBook> downloadedCollectionList = new ArrayList<>();
	ArrayList<IBook> selectedCollectionList = new ArrayList<>();
	ArrayList<IBook> downloadAllBookContinueCollectionArray;
	ArrayList<IBook> downloadAllBookCollectionArray;
	ArrayList<DownloadDeleteBookResponseVo> downloadAllBookContinueResponseArray;
	ArrayList<DownloadDeleteBookResponseVo> downloadAllBookResponseArray;
	public int currentLargedPosition = 0;
	public boolean isFirstLaunch = false;
	public boolean userScrolled = false;
	BookCollectionInnerBookView downloadableBookView = null;
	private TextView mBackToshelf;
	private TextView mBackToBookShelf;
	private CalculateFileSize mCalculateFileSize;
	LinearLayout layoutDottedLine;
	RelativeLayout mBtnContainer;
	private final int mfirstVisibleItem = 0;
	private final IBook mSelBook = null;
	/* flag to detect search button in key board is pressed or not */
	private boolean searchItemCliecked;
	private int enlargeView = 0;
	private Button mTextDownLoadAllText;
	private Button mTextDeleteAllText;


	private boolean isDownloaded = false;

	PopupWindow popupwindow_obj;

	private BookshelfEditSerach mSearchBox;

	private InputMethodManager mInputMethodManager;

	private final String BOOKLIST_MAIN_TAG = "bookList";

	private final String BOOKLIST_BOOK_TAG = "book";

	private final String BOOKLIST_ID_TAG = "id";

	private final String BOOKLIST_ISBN_TAG = "isbn";

	private final String BOOKLIST_CATEGORY_TAG = "category";

	private final String BOOKLIST_TITLE_TAG = "title";

	private final String BOOKLIST_DESCRIPTION_TAG = "description";

	private final String BOOKLIST_THUMBNAIL_TAG = "thumbURL";

	private final String BOOKLIST_PAGES_TAG = "pages";

	private final String FAVOURITE = "favourite";

	private final String EXPIRY_DATE = "expiryDate";

	private final String BOOK_CBM = "book_cbm";

	private final String SORT_INDEX = "sort_index";

	private final String COLLECTION_META_DATA = "collectionMetaData";

	private final String BOOKLIST_CLASSASSOCIATION_TAG = "classAssociation";

	private final String BOOKLIST_ENCRYPTION_TAG = "encryption";

	private final String BOOKLIST_PREVIEWURL_TAG = "previewURL";

	private final String BOOKLIST_VERSION_TAG = "version";

	private final String BOOKLIST_TYPE_TAG = "type";

	/**
	 * These two constants are the numeric book type codes, with 2 for prepacked and 1 for
	 * licensed.
	 */
	private final int BOOK_TYPE_PREPACKED = 2;

	private final int BOOK_TYPE_LICENCED = 1;

	private final String BOOKLIST_AUTHOR_NAME_TAG = "author";

	private final String BOOKLST_META_DETA = "clientBookMetaData";

	private final String MATHKEYBOARD = "mathkeyboard";

	private final String COURSE_ID = "courseId";

	public final String ENABLE_PRINT = "Enableprint";

	public final String ENABLE_PRINT_REFLOW = "Enableprint_reflow";

	public final String PRINT_QUOTA = "PRINT_QUOTA";

	public final String TOTAL_PAGES_FOR_PRINT = "TOTAL_PAGES_FOR_PRINT";

	private final String PROTRACTOR = "protractor";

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

	/*
	 * Book meta data keys.
	 */
	private final String COPYRIGHT_YEAR = "Copyright-Year";

	private final String Series_Title = "Series-Title";

	private final String DIRECTION = "direction";

	private final String LOCALE = "locale";

	private final String AR_Level = "AR-Level";

	private final String Lexile_Measure = "Lexile-Measure";

	private final String show_Folio = "showFolio";

	private final String Interest_Level = "Interest-Level";

	private final String PUBLISHER_NAME = "Publisher";

	private final String META_DATA_PAGES = "Pages";


	private String pagetrackdata = "";

	/**
	 * A one-element array, so code that can only capture final locals can still update the stored
	 * time.
	 */
	final long[] CurrentTimeInMillis = new long[]{0};

	long currentTime = 0;

	boolean isAllUrlsGot = false;

	private final String NUMBER_OF_BOOKS = "numberOfBooks";

	private final String TIMESTAMP = "timestamp";

	private UserSettingVO mUserSettingVO;

	private final String EPUB_ENCR_TYPE = "epubEncryptionType";

	private final JSONArray booksToBeDownloadAfterDeleteJSON = new JSONArray();

	private final Collection<IBook> remainingBooksAfterDelete = new ArrayList<IBook>();

	private String customBookID;

	private GestureDetectorCompat mTapGestureDetector;
	private boolean listTouched = false;
	private RelativeLayout mAnalyticsContainer;
	private RelativeLayout mDownloadBookcontainer;
	private View mDivider;

	private RelativeLayout acepFavoriteContainer;

	private TextView acepFavoriteIcon;
	private TextView acepFavoriteText;
	private TextView mAnalyticsIcon;
	private TextView mMoreOption;

	// Disables "download all" once a connected Wi-Fi network is available and the collection is queued or selected.
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context mContext, Intent intent) {
			// The receiver overwrites the activity's mContext with the context it is handed on
			// every broadcast, so mContext may change after onCreate.
			BookCollectionMobilePreviewActivity.this.mContext = mContext;
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

				NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
				if (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI && activeNetwork.isConnected()) {

					// The download-all queue key is the first collection book's category name
					// joined directly to its collection ID, so every book in mBookCollectionArray
					// is taken to share that pair. An empty or null array skips the queue check
					// and falls through to the saved category position.
					if (mBookCollectionArray != null && mBookCollectionArray.size() > 0 && DownloadController.getInstance(mContext).getDownloadAllManager().isInDownloadAllQueue(mBookCollectionArray.get(0).getCategoryName() + mBookCollectionArray.get(0).getBookCollectionID())) {
						// Only the disabling path exists here. Nothing in this receiver re-enables
						// the button or restores its colour when Wi-Fi drops, so once it is
						// disabled it stays that way for this receiver.
						mdownloadAll.setClickable(false);
						mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
					} else if (strSelectedBookPosition != null && !strSelectedBookPosition.isEmpty() && Integer.parseInt(strSelectedBookPosition) == 1) {
						mdownloadAll.setClickable(false);
						mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
					}

				}
			}
		}
	};
	private boolean activityWillClose;
	String strSelectedBookPosition;
	private TextView mdownloadAll;
	private TextView mdeleteAll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features such as content transitions and no-title must be requested before
		// super.onCreate and setContentView; requesting them after content is set throws at
		// runtime.
		getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
		getWindow().setAllowEnterTransitionOverlap(true);
		Log.e("ihsaaaa", "===previewwwwactitvttv");
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		Utils.setSecureWindowFlags(this);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);

		// A restored instance is never rebuilt here: the activity returns result code 1002 with
		// COLLECTION_REFRESH and finishes at once, so the caller reloads the collection instead of
		// this screen showing state it no longer holds. The return skips every later step,
		// including initView.
		if (savedInstanceState != null) {
			setResult(1002, new Intent().putExtra("COLLECTION_REFRESH", true));
			finish();
			return;
		}
		setContentView(R.layout.bookcollection_mobile_previewlayout);
		// The screen is held to portrait while still following the sensor, so it can turn to
		// either portrait direction.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		// The bookID extra is read but its value is discarded. This line throws if the intent
		// carries no extras at all, before the null check on extras below.
		this.getIntent().getExtras().getLong("bookID");

		IBook mSelectedCollectionBook = UserController.getInstance(BookCollectionMobilePreviewActivity.this).getBookManager().getBookWithMobileBookColl();
		mCollBookSelected = mSelectedCollectionBook;
		// The collection's book list replaces the empty default only when a selected collection
		// book exists. If it is null, the loop below runs over the empty list, and
		// downloadedCollectionList stays empty.
		if (selectedCollectionList!=null && mSelectedCollectionBook!=null)
			selectedCollectionList = mSelectedCollectionBook.getBookCollections();
		for (int i=0;i<selectedCollectionList.size();i++){
			if(selectedCollectionList.get(i).isBookDownloaded())
				downloadedCollectionList.add(selectedCollectionList.get(i));
		}

		strSelectedBookPosition = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(BookCollectionMobilePreviewActivity.this, "myPrefs", Constants.SELECTED_CATEGORY_POSITION, "");

		Intent intent = getIntent();
		// The condition is always true at this point, because a non-null savedInstanceState has
		// already returned above.
		if (savedInstanceState == null) {
			Bundle extras = intent.getExtras();
			if (extras == null) {
				customBookID = null;

			} else {
				// customBookID stays null when the intent has no extras or no entry under
				// CUSTOME_BOOK_ID.
				customBookID = extras.getString(Constants.CUSTOME_BOOK_ID);
			}
		}
		initView();
	}

	/**
	 * Leaving by back sends the same 1002 / COLLECTION_REFRESH result as a restored launch, so the
	 * caller refreshes the collection on either path.
	 */
	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the activity before the result is set. The result set just
		// after it is still delivered, because the activity is only marked finishing and has not
		// yet been destroyed.
		super.onBackPressed();
		Intent intent = new Intent();
		intent.putExtra("COLLECTION_REFRESH", true);
		setResult(1002, intent);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The receiver is registered in onResume and unregistered in onPause, so connectivity
		// changes are handled only while the screen is in the foreground.
		if (broadcastReceiver != null) {
			try {
				// From API level 33, a runtime-registered receiver must declare whether it is
				// exported. RECEIVER_NOT_EXPORTED keeps the connectivity receiver from receiving
				// broadcasts sent by other apps.
				if (Build.VERSION.SDK_INT >= 33) {
					registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), Context.RECEIVER_NOT_EXPORTED);
				} else {
					registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
				}
			} catch (Exception exe) {
				exe.printStackTrace();
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
}
