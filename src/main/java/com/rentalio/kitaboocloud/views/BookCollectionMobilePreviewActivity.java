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
import com.rentalio.services.kitaboo.response.DownloadDeleteBookResponseVo;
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.common.AccessibilityController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import java.lang.reflect.Field;
import java.util.LinkedHashSet;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.services.adapter.KitabooServiceAPI;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.kitaboocloud.model.BookDataItem;
import com.rentalio.kitaboocloud.model.BookExpiryUtils;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import java.util.Iterator;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.database.datamodel.LinkVO;
import com.rentalio.kitaboocloud.YoutubeViewActivity;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.AudioBookActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.MediaBookItem;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import androidx.annotation.NonNull;
import com.rentalio.service.response.BookDownloadServiceResponse;
import java.text.DecimalFormat;
import android.text.SpannableString;
import java.io.IOException;
import android.text.TextUtils;
import com.rentalio.kitaboocloud.model.ThumbTuple;
import java.io.FileInputStream;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import com.rentalio.kitaboocloud.analytics.AnalyticsActivity;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.services.kitaboo.response.DeleteAllBooksResponse;
import java.util.HashSet;
import java.util.Set;
import com.rentalio.service.response.DownloadAllBooksResponse;
import java.util.HashMap;
import java.util.List;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfFragmentController;
import com.rentalio.kitaboocloud.interfaces.CalculateSizeCompleteListener;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.interfaces.IPreviewDownloadable;
import java.io.InputStream;
import java.util.Locale;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import com.rentalio.bookreader.views.link.LinkSlideShowActivity;
import android.view.GestureDetector;
import com.rentalio.kitaboo.constants.utils.AlphanumComparator;
import com.rentalio.kitaboocloud.SafeAsyncTask;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import java.util.Collections;

/**
 * Bookshelf preview screen for a collection: shows the books of one collection and handles open,
 * download, download-all, delete, delete-all, favourite and analytics actions for the selected
 * book. Before opening a book it records it as recently viewed and checks its expiry; it then
 * launches the right player or reader for it, and resets a book's local state when its content
 * cannot be opened.
 */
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
    /**
     * This field is static, so it is shared by every instance of this activity and outlives any
     * single one. If the current collection book is null or has no collections, the list keeps the
     * contents left by an earlier screen. The delete-all link state is derived from it whenever a
     * download is queued.
     */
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
    /* Inner Collection ListView */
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
	private boolean searchItemCliecked = false;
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
		mAllBook = null;
		initView();
	}

	/**
	 * Leaving by back sends the same 1002 / COLLECTION_REFRESH result as a restored launch, so the
	 * caller refreshes the collection on either path.
	 */
	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed finishes the activity, so it is delivered
		// to the caller.
		Intent intent = new Intent();
		intent.putExtra("COLLECTION_REFRESH", true);
		setResult(1002, intent);
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		BaseActivity.isReaderOpen = false;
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

    /**
     * Builds the whole preview screen from the intent's "bookID" extra and the selected collection
     * book. Everything up to the catch is one try block. If any step throws, the rest of the view
     * setup is skipped and the stack trace is printed. The code after the catch still runs with
     * whatever mCollectionArray holds at that point.
     */
    public void initView() {
        try {
            long bookId = getIntent().getExtras().getLong("bookID");

            totalNoOfCollCountForSelectedBook = DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager().getTotalNoOfCollCountOfBook(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID(), bookId);
            Log.e("total", "" + totalNoOfCollCountForSelectedBook);
            // The root book's collection size is used only when the database reports zero and
            // mRootBook is set. Otherwise the count stays at zero.
            if (totalNoOfCollCountForSelectedBook == 0){// fall back to the root book's collection size
                if (mRootBook != null){
                    totalNoOfCollCountForSelectedBook = mRootBook.getBookCollections().size();
                }

            }
            // customBookID must be a decimal long. Any other text throws NumberFormatException,
            // which is caught below and skips the rest of the view setup.
            if (customBookID != null && !customBookID.isEmpty()) {
                mCurrBookSelected = UserController.getInstance(BookCollectionMobilePreviewActivity.this).getBookManager().getBookByBookID(Long.parseLong(customBookID));
            }
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.mobile_collection_preview_popup, null);
            mdownloadAll = view.findViewById(R.id.downloadAll);
            mdownloadAll.setText(getResources().getString(R.string.text_download_all));
            mdeleteAll = view.findViewById(R.id.deleteAll);
            mdeleteAll.setText(getResources().getString(R.string.text_delete_all));
            Utils.setCustomTextDirection(BookCollectionMobilePreviewActivity.this, mdownloadAll);
            Utils.setCustomTextDirection(BookCollectionMobilePreviewActivity.this, mdeleteAll);
            popupwindow_obj = popupDisplay();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // mContext is only assigned here. Code above this line uses the activity reference
            // directly, and code below uses mContext. Moving a mContext use above this line gives
            // a null context.
            mContext = this;
            setHanlderForDownloadState();
            mShelfmodel = new BookShelfViewHelper();
            mTxtBookTitle = findViewById(R.id.txtbooktitle);
            acepFavoriteContainer = findViewById(R.id.acep_favorite_container);
            acepFavoriteIcon = findViewById(R.id.book_heighlight_icon_acep);
            acepFavoriteText = findViewById(R.id.favourite_text);
            acepFavoriteContainer.setOnClickListener(this);
            if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                acepFavoriteContainer.setVisibility(View.VISIBLE);
                acepFavoriteIcon.setVisibility(View.VISIBLE);
                acepFavoriteText.setVisibility(View.VISIBLE);
            } else {
                acepFavoriteContainer.setVisibility(View.GONE);
                acepFavoriteIcon.setVisibility(View.GONE);
                acepFavoriteText.setVisibility(View.GONE);
            }
            mTxtBookDescription = findViewById(R.id.txtbookdescription);
            mStackImages = findViewById(R.id.stackImages);
            mPreviewIndicator = findViewById(R.id.previewIndicator);
            mTvProgress = findViewById(R.id.tvProgress);
            mDownloadBookcontainer = findViewById(R.id.btnDownload);
            mAnalyticsContainer = findViewById(R.id.analytics_container);
            mDivider = findViewById(R.id.or);
            mAnalyticsIcon = findViewById(R.id.analytics_icon);
            mAnalyticsIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            mProgressPreview = findViewById(R.id.progressPreview);
            mTxtErrorMessage = findViewById(R.id.txtErrorMessage);
            mShadowContainer = findViewById(R.id.shadowContainer);
            mMobileCollectionTopcontainer = findViewById(R.id.mobile_collection_topcontainer);
            mInnerShadowContainer = findViewById(R.id.shadowContainerLayout);
            mClose = findViewById(R.id.close);
            btnColletionClose = findViewById(R.id.btnColletionClose);
            mBack = findViewById(R.id.back);
            mTxtAuthorName = findViewById(R.id.txtauthorname);
            mTextDescriptionHeader = findViewById(R.id.text_description_head);
            mSeriesTitle = findViewById(R.id.text_series_title);
            mPublisherName = findViewById(R.id.text_publisher);
            mCopyRightYear = findViewById(R.id.text_copyright_year);
            mTextISBN = findViewById(R.id.text_isbn);
            mLanguage = findViewById(R.id.tab_text_language);
            mTextPages = findViewById(R.id.text_pages);
            mTextInterestLevel = findViewById(R.id.text_interest_level);
            mTextLexileMeasure = findViewById(R.id.text_lexile_measure);
            mTextArLevel = findViewById(R.id.text_ar_level);
            mCategoryName = findViewById(R.id.text_category_name);
            mTxtSize = findViewById(R.id.txtsize);
            mTextDownLoadAllText = findViewById(R.id.txtDownloadAll);
            mTextDeleteAllText = findViewById(R.id.txtDeleteAll);
            mTextDeleteAllText.setClickable(false);
            mInnerBookCollectionList = findViewById(R.id.collectionListView);
            // Sets listTouched only on ACTION_MOVE, so a plain tap does not set it. The listener
            // returns false so the list still gets the event for scrolling and item clicks.
            mInnerBookCollectionList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        listTouched = true;
                    }
                    return false;
                }
            });
            mInnerBookCollectionList.setOnScrollListener(this);
            mBtnBookStatus = findViewById(R.id.mBtnBookStatus);
            mBtnBookAnalytics = findViewById(R.id.mBtnBookAnalytics);
            mDownloadprogressbaritem = findViewById(R.id.downloadprogressbaritem);
            mDownloadprogressbaritem.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

            mCircularProgress = findViewById(R.id.circularProgress);
            mBtnContainer = findViewById(R.id.btnContainer);

            Utils.setCustomRTLDirection(this, mBtnContainer);
            layoutcollectionInnerListView = findViewById(R.id.layoutcollectionInnerListView);




            String sharedPreferenceLang = "";
            sharedPreferenceLang = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "");

            // Mirror the inner collection list for right-to-left languages
            if (sharedPreferenceLang.equalsIgnoreCase("ar") || sharedPreferenceLang.equalsIgnoreCase("hb") || sharedPreferenceLang.equalsIgnoreCase("dr") || sharedPreferenceLang.equalsIgnoreCase("ur") || sharedPreferenceLang.equalsIgnoreCase("fa")) {

                // A 180-degree Y rotation mirrors the whole list container, so the first item
                // appears on the right.
                layoutcollectionInnerListView.setRotationY(180);
            } else {
                layoutcollectionInnerListView.setRotationY(0);

            }
            layoutcollectionHeader = findViewById(R.id.layoutcollectionHeader);
            layoutDottedLine = findViewById(R.id.layoutDottedLine);
            mTextCollectioHeader = findViewById(R.id.txtCollectionHeader);
            if (Utils.isArabicLanguage(mContext) || Utils.isHebrewLanguage(mContext)
                    || sharedPreferenceLang.equalsIgnoreCase("ur") || sharedPreferenceLang.equalsIgnoreCase("dr") || sharedPreferenceLang.equalsIgnoreCase("fa")) {

                mTextCollectioHeader.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                mTextCollectioHeader.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }

            mBookType = findViewById(R.id.txtbooktype);

            collectionSelectedBookImage = findViewById(R.id.collectionSelectedBookImage);
            txtcollectionBookTitle = findViewById(R.id.txtcollectionBookTitle);

            if (getResources().getBoolean(R.bool.is_Oup_client)) {
                txtcollectionBookTitle.setSingleLine(false);
                txtcollectionBookTitle.setMaxLines(2);
                txtcollectionBookTitle.setTextSize(18);

            }
            Utils.setCustomTextDirection(BookCollectionMobilePreviewActivity.this, txtcollectionBookTitle);

            customTypeFace = Typefaces.get(mContext, mContext.getResources().getString(R.string.text_font_file));
            mUserSettingVO = UserController.getInstance(mContext).getUserSettings();

            mSearchButton = findViewById(R.id.mobileimgserach);
            RelativeLayout rlTitleContainer = findViewById(R.id.title_container);
            Utils.setCustomRTLDirection(this, rlTitleContainer);

            mBackToshelf = findViewById(R.id.backToshelf);
            mBackToshelf.setContentDescription(mContext.getResources().getString(R.string.back_to_bookshelf_talk_back));
            AccessibilityController.setViewAccessibility(mBackToshelf);

            mMoreOption = findViewById(R.id.more_option);
            mMoreOption.setContentDescription(mContext.getResources().getString(R.string.bookshelf_more_info));
            if (getResources().getBoolean(R.bool.is_BH365_client)) {
                mMoreOption.setTextColor(Color.parseColor("#FF5902"));
            }
            AccessibilityController.setViewAccessibility(mMoreOption);

            mSearchBox = findViewById(R.id.mobileedtserachtext);
            rlLoaderView = findViewById(R.id.rl_loader_view);

            mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (!getResources().getBoolean(R.bool.is_Oup_client)) {
                mBookType.setAllCaps(true);
            }
            mBtnBookStatus.setAllCaps(true);

            mBtnBookAnalytics.setAllCaps(true);

            RelativeLayout rlContainer = findViewById(R.id.ll_parent);
            Utils.setCustomRTLDirection(this, rlContainer);

            Utils.setCustomTextDirection(BookCollectionMobilePreviewActivity.this, mTextCollectioHeader);
            Utils.setCustomTextDirection(BookCollectionMobilePreviewActivity.this, mTxtBookTitle);
            Utils.setCustomTextDirection(BookCollectionMobilePreviewActivity.this, mBookType);
            Utils.setCustomTextDirection(BookCollectionMobilePreviewActivity.this, mTextDescriptionHeader);
            Utils.setCustomTextDirection(BookCollectionMobilePreviewActivity.this, mTxtBookDescription);


            if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                mBtnBookAnalytics.setText(getResources().getString(R.string.acep_view_book_text));
            } else {
                mBtnBookAnalytics.setText(getResources().getString(R.string.preview_statistics_button));
            }

            setUpIconFont();
            setThemeColor();
            setListner();

            // Use the custom cursor drawable for the search box
            try {
                // Sets a private TextView field through reflection. If the field is absent or
                // access is refused, the exception is ignored and the search box keeps its default
                // cursor.
                Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                f.setAccessible(true);
                f.set(mSearchBox, R.drawable.cursor);
            } catch (Exception ignored) {
            }


            // An elevation of 10 draws the progress text above sibling views that have a lower Z.
            mTvProgress.setZ(10);

            // The stored value is read but discarded. isInnerViewClicked always starts as false on
            // this screen.
            Utils.getSharedPreferenceBooleanValue(mContext, "innerViewClicked", false);
            isInnerViewClicked = false;
            // Custom typefaces are applied only when the login header font face is non-empty.
            if (!mUserSettingVO.getLoginHeaderFontFace().isEmpty()) {
                setCustomTypeFace();
            }

            // Client flags pick the sort. The Brainspring sort is a separate if, so it runs after
            // the others and its order wins when more than one flag is set. The list is then
            // replaced by the result of sortCollectionBooks().
            if (mCollBookSelected != null && mCollBookSelected.getBookCollections().size() > 0) {
                if (getResources().getBoolean(R.bool.is_ARC) || getResources().getBoolean(R.bool.is_AAO) || getResources().getBoolean(R.bool.is_IFSTA_client)) {
                    com.rentalio.kitaboocloud.utils.Utils.sortBooksBy(mContext, mCollBookSelected.getBookCollections());
                } else if (mContext.getResources().getBoolean(R.bool.is_Padpilot_client)) {
                    com.rentalio.kitaboocloud.utils.Utils.sortBooksByTitle(mContext, mCollBookSelected.getBookCollections());
                } else if (getResources().getBoolean(R.bool.is_Oup_client) || getResources().getBoolean(R.bool.is_GreatBooks_Client)) {
                    com.rentalio.kitaboocloud.utils.Utils.sortBooksBySortIndex(mContext, mCollBookSelected.getBookCollections());
                }
                if (getResources().getBoolean(R.bool.is_Brainspring_client)) {
                    com.rentalio.kitaboocloud.utils.Utils.sortBooksByDisplayOrder(mContext, mCollBookSelected.getBookCollections());
                }


                mCollectionArray = mCollBookSelected.getBookCollections();
                mCollectionArray = sortCollectionBooks();
            }
            if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                mAnalyticsContainer.setVisibility(View.VISIBLE);
                mDivider.setVisibility(View.VISIBLE);
            } else if (mContext.getResources().getBoolean(R.bool.show_analytics) && mCollBookSelected.IsClassAssociated()) {
                // Analytics is shown only for EPUB and BOOK asset types, compared without regard
                // to case.
                if (mCollBookSelected.getBookAssetType().equalsIgnoreCase("EPUB") ||
                        mCollBookSelected.getBookAssetType().equalsIgnoreCase("BOOK")) {
                    mAnalyticsContainer.setVisibility(View.VISIBLE);
                    mDivider.setVisibility(View.VISIBLE);
                } else {
                    mAnalyticsContainer.setVisibility(View.GONE);
                    mDivider.setVisibility(View.GONE);
                }
            } else {
                mAnalyticsContainer.setVisibility(View.GONE);
                mDivider.setVisibility(View.GONE);
            }

            // getDimension returns pixels as a float, and the cast truncates. For example, 120.6
            // becomes 120.
            height = (int) mContext.getResources().getDimension(R.dimen.innerbook_thumbnail_item_height);
            width = (int) mContext.getResources().getDimension(R.dimen.innerbook_thumbnail_item_width);
            if (mContext.getResources().getBoolean(R.bool.show_favourite_enable) && getResources().getBoolean(R.bool.is_ACEP_client)) {
                acepFavoriteIcon.setVisibility(View.VISIBLE);
                acepFavoriteIcon.setOnClickListener(this);
                acepFavoriteText.setOnClickListener(this);
                // The favourite flag may arrive as "1" or "true", in any case. It is normalised to
                // "1" or "0" before the icon is chosen.
                if (mCurrBookSelected.isFavourite().equalsIgnoreCase("1") || mCurrBookSelected.isFavourite().equalsIgnoreCase("true")) {
                    mCurrBookSelected.setFavourite("1");
                    acepFavoriteIcon.setTypeface(typeFace);
                    acepFavoriteIcon.setAllCaps(false);
                    acepFavoriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
                    acepFavoriteIcon.setTextColor(getResources().getColor(R.color.acep_favourite_icon_color));
                } else {
                    mCurrBookSelected.setFavourite("0");
                    acepFavoriteIcon.setTypeface(typeFace);
                    acepFavoriteIcon.setAllCaps(false);
                    acepFavoriteIcon.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
                    acepFavoriteIcon.setTextColor(getResources().getColor(R.color.acep_unfavourite_icon_color));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs outside the try block, so it also runs after a failed setup, using the static list.
        checkForButtonStatus(mCollectionArray);

        Log.e("isDownloadAll", "isDownloadAll 3");


        // When "download all" is active, every book in the list is marked DOWNLOADING and
        // registered by book ID. The cast requires every element to be a UserBookVO. Any other
        // IBook throws here, and nothing catches it.
        if (GlobalDataManager.getInstance().isDownloadAllclicked()) {
            for (IBook book : mCollectionArray) {
                book.setCurrentState(BookState.DOWNLOADING);
                Log.e("isDownloadAll", "" + BookState.DOWNLOADING);

                GlobalDataManager.getInstance().getCollectionbookdownloading().put(book.getBookID(), (UserBookVO) book);
            }
        }

        filterDownlodedBooks();

        // The adapter is built with the list before duplicates are removed. setData then replaces
        // its data with the de-duplicated list.
        mInnerBookCollectionAdapter = new InnerBookCollectionAdapter(mCollectionArray, mContext, this);

        // Remove duplicate items from the inner collection list
        mCollectionArray = new ArrayList<IBook>(new LinkedHashSet<IBook>(mCollectionArray));
        ArrayList<IBook> innerCollectionArray = mCollectionArray;
        mInnerBookCollectionAdapter.setData(innerCollectionArray);

        Log.e("collection", "size" + mCollectionArray.size());

        mInnerBookCollectionList.setAdapter(mInnerBookCollectionAdapter);
        // Highlights the current book, which may be null when no custom book ID was given.
        mInnerBookCollectionAdapter.setSelectedItem(mCurrBookSelected);

        selectBookForInfo(mCollBookSelected);
        Log.e("collection", "size" + mCollBookSelected);
        // Stop the books of this collection that are still downloading
        if (GlobalDataManager.getInstance().getCollectionbookdownloading() != null
                && GlobalDataManager.getInstance().getCollectionbookdownloading().size() > 0) {

            // The stop pass runs only when some collection book is registered as downloading and
            // the collection download queue is non-empty.
            if (!DownloadController.getInstance(mContext).getDownloadAllManager().
                    getCollectionDownloadQueue().isEmpty()) {
                // The queue key is the first collection book's category name followed by its
                // collection ID. For example, "Science" and 42 give "Science42". get(0) needs a
                // non-empty collection, and nothing here catches the exception if it is empty.
                if (DownloadController.getInstance(mContext).getDownloadAllManager().
                        getCollectionDownloadQueue().get(mCollBookSelected.getBookCollections().get(0).getCategoryName() + mCollBookSelected.getBookCollections().get(0).getBookCollectionID()) != null) {

                    Log.e("isDownloadAll", "isDownloadAll 1");

                    ArrayList<IBook> downloadedbooks = new ArrayList<>();
                    for (int indexid = 0; indexid < mCollectionArray.size(); indexid++) {
                        // A book is stopped only if it is registered and its registered entry, not
                        // the list element, is in the DOWNLOADING state.
                        if (GlobalDataManager.getInstance().getCollectionbookdownloading().get(mCollectionArray.get(indexid).getBookID()) != null) {
                            if (((UserBookVO) (GlobalDataManager.getInstance().getCollectionbookdownloading().get(mCollectionArray.get(indexid).getBookID()))).getCurrentState() == BookState.DOWNLOADING) {
                                // Both stop calls are made for each matching book, and the book is
                                // then collected for the status check.
                                DownloadController.getInstance(mContext).getDownloadManager().stopDownload(mCollectionArray.get(indexid));
                                DownloadController.getInstance(mContext).getDownloadManager().stopDownloadCurrentObj(mCollectionArray.get(indexid));

                                downloadedbooks.add(mCollectionArray.get(indexid));
                            }
                        }
                        // The status check runs once, on the last index, with all stopped books.
                        // If nothing was stopped, it does not run. An empty list never enters the
                        // loop.
                        if (indexid == (mCollectionArray.size() - 1)) {
                            if (downloadedbooks.size() > 0) {
                                checkInnerBookDownloadingStatusSingle(downloadedbooks);
                            }
                        }
                    }


                }
            }
        }

    }


    private void setHanlderForDownloadState() {
        // The handler runs on the main looper so that download state updates change views on the
        // UI thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                UserBookVO bookVO =
                        (UserBookVO) msg.getData().getSerializable("BOOK_VO");
                BookState state = (BookState) msg.getData().getSerializable("STATE");
                Log.e("TAG", "stateUpdated preview handler: " + state);
                // The state is written to the selected book before stateUpdated reads it, but only
                // when the message is for that same book.
                if (mCurrBookSelected != null && bookVO != null
                        && bookVO.getBookISBN().equals(mCurrBookSelected.getBookISBN())
                        && bookVO.getEbookID() == mCurrBookSelected.getEbookID()) {
                    mCurrBookSelected.setCurrentState(state);
                }
                stateUpdated(state, bookVO);
            }
        };
        // The download manager receives this handler, so its state messages come to this screen.
        DownloadController.getInstance(mContext).getDownloadManager().setDownLoadhandler(handler);
    }



    /**
     * Delete-all becomes active if any book is downloaded and download-all if any is not;
     * delete-all is turned off only when none is downloaded.
     */
    private void checkForButtonStatus(ArrayList<IBook> mCollectionArray) {
        boolean statusflag = false;
        for (IBook currBook : mCollectionArray) {
            if (currBook.isBookDownloaded()) {
                statusflag = true;
                if (currBook.isBookDownloaded()) {
                    mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().
                        getCollection().getLinkTextColorDownload()));
                mdeleteAll.setClickable(true);
                }
            } else {
                if (mdownloadAll != null) {
                    mdownloadAll.setClickable(true);
                    mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
                        .getCollection().getLinkTextColorDownload()));
                }
            }
        }


        if (!statusflag) {
            if (mdeleteAll != null) {
                mdeleteAll.setClickable(false);
                mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
                    .getCollection().getLinkTextColorActivated()));
            }

        }

    }
    private void filterDownlodedBooks() {
        // Only a selected position of "1" limits the list to downloaded books; a value that is not
        // a number throws at parse.
        if ((strSelectedBookPosition != null && !strSelectedBookPosition.isEmpty()) && Integer.parseInt(strSelectedBookPosition) == 1) {
            if (mCollBookSelected != null && mCollBookSelected.getBookCollections().size() > 0) {
                if (getResources().getBoolean(R.bool.is_AAO)) {
                    com.rentalio.kitaboocloud.utils.Utils.sortBooksBy(mContext, mCollBookSelected.getBookCollections());
                } else if (mContext.getResources().getBoolean(R.bool.is_Padpilot_client)) {
                    com.rentalio.kitaboocloud.utils.Utils.sortBooksByTitle(mContext, mCollBookSelected.getBookCollections());
                } else if (getResources().getBoolean(R.bool.is_Oup_client)||getResources().getBoolean (R.bool.is_GreatBooks_Client)) {
                    com.rentalio.kitaboocloud.utils.Utils.sortBooksBySortIndex(mContext, mCollBookSelected.getBookCollections());
                }
                if (getResources().getBoolean(R.bool.is_Brainspring_client)) {
                    com.rentalio.kitaboocloud.utils.Utils.sortBooksByDisplayOrder(mContext, mCollBookSelected.getBookCollections());
                }
                // The list is sorted before filtering, so the downloaded books keep the client
                // sort order.
                mCollectionArray = mCollBookSelected.getBookCollections();
                for (int i = 0; i < mCollectionArray.size(); i++) {
                    if (mCollectionArray.get(i).isBookDownloaded()) {
                        downloadedCollectionList.add(mCollectionArray.get(i));
                    }
                }
                // From here mCollectionArray holds only downloaded books, collected into
                // downloadedCollectionList.
                mCollectionArray = downloadedCollectionList;

            }
        }


    }

    @Override
    public void onScrollStateChanged(AbsHListView view, int scrollState) {
        // userScrolled is set only by a touch-driven scroll, so layout scrolls leave the previous
        // item enlarged.
        if (scrollState == android.widget.AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            userScrolled = true;

        }

    }
    @Override
    public void onScroll(AbsHListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (view.getAdapter() == null) {
            return;
        }
        if (view.getAdapter().getCount() == 0) {
            return;
        }
        if (mCollBookSelected != null) {
            // A one-book collection is always shown enlarged, because the center-change check
            // alone may never enlarge it.
            if (mCollBookSelected.getBookCollections().size() == 1) {
                if (mInnerBookCollectionList.getChildAt(0) != null) {
                    FrameLayout innerLayout = mInnerBookCollectionList.getChildAt(0).findViewById(R.id.imagecontainer);
                    innerLayout.setLayoutParams(new LinearLayout.LayoutParams(
                            width + (int) mContext.getResources().getDimension(R.dimen.enlarge_book_width),
                            height + (int) mContext.getResources().getDimension(R.dimen.bookshelf_logo_height)));
                }

            }
        }
        // Get center item position
        int centerOfHListView = firstVisibleItem + visibleItemCount / 2;
        if(currentLargedPosition != centerOfHListView){
            // Child indexes are relative to the first visible row, so list positions are shifted
            // by firstVisibleItem, plus one more step to line up with the center item.
            enlargeView(currentLargedPosition - firstVisibleItem - 1, centerOfHListView - firstVisibleItem - 1);
            currentLargedPosition = centerOfHListView;
            enlargeView = firstVisibleItem;
        }

        final int lastItem = firstVisibleItem + visibleItemCount;
        // listTouched is consumed here, so one touch allows at most one paging check.
        if(!listTouched)
            return;

        listTouched = false;
        // Paging is checked only after a touch and only while the visible end is within the
        // collection total, so a fling cannot fire repeated requests.
        if (lastItem <= totalNoOfCollCountForSelectedBook) {
            boolean pagingGoingOn =
                    com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(BookCollectionMobilePreviewActivity.this, "getBooklistServiceForScrolledCollection", false);
            if (!pagingGoingOn && com.rentalio.kitaboo.constants.utils.Utils.isOnline(BookCollectionMobilePreviewActivity.this)) {

                if (mCurrBookSelected != null && !DownloadController.getInstance(mContext).getDownloadManager().isRunning()) {
                    getAllCollFromServiceOrDBForSelectedBook();
                } else {
                    notifyInnerLisAdapter();
                }



            }
        }
    }
    private void enlargeView(int previousViewPosition, int newPosition) {
        // The previous item is shrunk only after the user has scrolled and only when its index is
        // still on screen.
        if (previousViewPosition >= 0 && userScrolled) {
            if (mInnerBookCollectionList.getChildAt(previousViewPosition) != null) {
                FrameLayout layout = mInnerBookCollectionList.getChildAt(previousViewPosition).findViewById(R.id.imagecontainer);
                layout.setLayoutParams(new LinearLayout.LayoutParams(width, height));

            }
        }





        if (mInnerBookCollectionList.getChildAt(newPosition) != null) {
            FrameLayout container = mInnerBookCollectionList.getChildAt(newPosition).findViewById(R.id.imagecontainer);
            container.setLayoutParams(new LinearLayout.LayoutParams(
                    width + (int) mContext.getResources().getDimension(R.dimen.enlarge_book_width),
                    height + (int) mContext.getResources().getDimension(R.dimen.bookshelf_logo_height)));
            // Oup and GreatBooks clients always sort by sort index; the other clients sort by
            // their own flag.
            if (!getResources().getBoolean(R.bool.is_Oup_client) && !getResources().getBoolean(R.bool.is_GreatBooks_Client)) {
                if (getResources().getBoolean(R.bool.is_AAO)) {
                    com.rentalio.kitaboocloud.utils.Utils.sortBooksBy(mContext, mCollectionArray);
                } else if (mContext.getResources().getBoolean(R.bool.is_Padpilot_client)) {
                    com.rentalio.kitaboocloud.utils.Utils.sortBooksByTitle(mContext, mCollectionArray);
                } else if (getResources().getBoolean(R.bool.is_Oup_client)||getResources().getBoolean (R.bool.is_GreatBooks_Client)) {
                    com.rentalio.kitaboocloud.utils.Utils.sortBooksBySortIndex(mContext, mCollectionArray);
                }
            } else {
                com.rentalio.kitaboocloud.utils.Utils.sortBooksBySortIndex(mContext, mCollectionArray);
            }

            if (getResources().getBoolean(R.bool.is_Brainspring_client)) {
                com.rentalio.kitaboocloud.utils.Utils.sortBooksByDisplayOrder(mContext, mCollectionArray);
            }
            int lastitem = mInnerBookCollectionList.getLastVisiblePosition();
            // The center child sits at list position lastitem-2 only when at least three items are
            // visible; with fewer, the first item is used.
            mCurrBookSelected = mCollectionArray.get(Math.max(0, lastitem-2));
            updateBookInfoOnscroll((UserBookVO) mCurrBookSelected);

        }

    }
    private void getAllCollFromServiceOrDBForSelectedBook() {

        ArrayList<IBook> dbBooksCollectionList =
                DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager()
                        .getAllBooksByUserIDHavingPerticulerParentName(UserController
                                .getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID(), mCurrBookSelected.getCategoryName(), mCurrBookSelected.getBookCollectionTitle());
        Log.e("colle" ,"" + dbBooksCollectionList.size());
        ArrayList<IBook> dbBooksList = DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager().
                getAllBooksByUserIDExceptRecentlyViewedANDElasticSearchBooks(UserController.getInstance(BookCollectionMobilePreviewActivity.this)
                        .getUserVO().getUserID(), mCurrBookSelected.getCategoryName(), mCurrBookSelected.getBookCollectionTitle());


        // Paging runs only while the database holds fewer books than the collection total, so it
        // stops once every book is stored locally.
        if (dbBooksCollectionList.size() < totalNoOfCollCountForSelectedBook) {
            // The flag is set before the request and cleared in both callbacks; onScroll reads it
            // so that scrolling during a request does not send a second one.
            com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(BookCollectionMobilePreviewActivity.this
                    , "getBooklistServiceForScrolledCollection", true);

                    FetchRemainingCollFromServerOnScroll(dbBooksList, totalNoOfCollCountForSelectedBook);

        }


    }
    private void FetchRemainingCollFromServerOnScroll(ArrayList<IBook> localBooksList, final long totalNoOfcollbook) {

        final String erorString = getResources().getString(R.string.error_in_api_hash1);
        String strNoOfBooksToBeFetched =
            getResources().getString(R.string.noofbooks_tobefetched_within_childcollection);
        // An empty page-size resource becomes zero, which gives a request range of equal start and
        // end.
        strNoOfBooksToBeFetched = strNoOfBooksToBeFetched.isEmpty() ? "0" : strNoOfBooksToBeFetched;
        int noOfBooksToBeFetched = Integer.parseInt(strNoOfBooksToBeFetched);
        int fromIndex = 0;
        int toIndex = 0;
        // These flags request the whole collection, 0 to the total, instead of the next page.
        if (mContext != null && (mContext.getResources().getBoolean(R.bool.fetch_total_collection_books) ||
            getResources().getBoolean(R.bool.is_Brainspring_client))) {
            fromIndex = 0;
            toIndex = (int) totalNoOfcollbook;
        } else {
            // Pages continue from the stored count: with 20 stored and a page size of 10, the
            // request asks for 20 to 30.
            fromIndex = localBooksList.size();
            toIndex = localBooksList.size() + noOfBooksToBeFetched;
        }
        ServiceHandler handler = new ServiceHandler(mContext, mContext.getString(R.string.clientid));
        handler.FetchBooksForCollectionRequest(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getToken(),
                mCurrBookSelected.getCategoryName(), mCurrBookSelected.getBookCollectionTitle(),
                fromIndex, toIndex, getBaseContext().getString(R.string.clientid), new com.rentalio.service.Interface.IServiceResponseListener() {
            @Override
            public void requestCompleted(IServiceResponse response) {
                Log.e("check" , "sucess");
                com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(BookCollectionMobilePreviewActivity.this
                        , "getBooklistServiceForScrolledCollection", false);
                if (response == null) {
                    View view = new View(BookCollectionMobilePreviewActivity.this);
                    DialogUtils.showAlert(view, 1, BookCollectionMobilePreviewActivity.this,
                            getResources().getString(R.string.book_error_hash), erorString, null);

                } else if (response != null && response.getResponseRequestType().equals(SERVICETYPES.FETCH_BOOKS_FOR_COLLECTION)) {
                    responseBookVo = (FetchBooksForCollectionResponse) response;

                    if (response != null && responseBookVo.getmBookResponse() != null) {

                        Log.e("fetchmobilecolle" , "" + response.toString());

                        JSONObject jsnObj = null;
                        ArrayList<IBook> mAllCollBookslist = null;
                        try {
                            jsnObj = new JSONObject(responseBookVo.getmBookResponse());

                            mAllCollBookslist = getBookListVoBooksForCollectionRequest(jsnObj);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (mAllCollBookslist != null && mAllCollBookslist.size() > 0) {
                            DBController.getInstance(BookCollectionMobilePreviewActivity.this).
                                    getManager().insertBooksWithBookParentCategoryName(mAllCollBookslist,
                                    mAllCollBookslist.get(0).getBookCollectionTitle());
                            DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager().
                                    insertUserBookMapping(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID(),
                                            mAllCollBookslist, false);


                            //add unique values to the collection list
                            addUniqueBookToCollection(mCollectionArray, mAllCollBookslist);
                            updateFavouriteStatus(mCollectionArray, mAllCollBookslist);

                            // The sort order depends on the client flags, and the Brainspring
                            // display-order sort runs last, so it decides the final order when its
                            // flag is set.
                            if (mContext != null && mContext.getResources().getBoolean(R.bool.is_sorting_enable)) {
                                com.rentalio.kitaboocloud.utils.Utils.sortBooksBy(mContext, mCollectionArray);
                            } else if (mContext.getResources().getBoolean(R.bool.is_Padpilot_client)) {
                                com.rentalio.kitaboocloud.utils.Utils.sortBooksByTitle(mContext, mCollectionArray);
                            }

                            if ((mContext != null && mContext.getResources().getBoolean(R.bool.is_Oup_client)) || getResources().getBoolean(R.bool.is_GreatBooks_Client)) {
                                com.rentalio.kitaboocloud.utils.Utils.sortBooksBySortIndex(mContext, mCollectionArray);
                            }
                            if (getResources().getBoolean(R.bool.is_Brainspring_client)) {
                                com.rentalio.kitaboocloud.utils.Utils.sortBooksByDisplayOrder(mContext, mCollectionArray);
                            }




                            //remove duplicates
                            LinkedHashSet<IBook> uniqueListBeforeAddingNewItems = new LinkedHashSet<IBook>(mCollectionArray);
                            mCollectionArray = new ArrayList<>(uniqueListBeforeAddingNewItems);

                            if (mdownloadAll != null) {
                                Log.e("isDownloadAll" , "isDownloadAll 4");
                                if (!GlobalDataManager.getInstance().isDownloadAllclicked()) {
                                    mdownloadAll.setClickable(true);
                                    mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                                }
                            }


                            // The header shows the size after merging and removing duplicates, not
                            // the size of the page returned.
                            mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel_mobile) + " : " + mCollectionArray.size());

                            // The adapter gets the new list object, because the list was rebuilt
                            // above and the old one is no longer used here.
                            mInnerBookCollectionAdapter.setData(mCollectionArray);
                            mInnerBookCollectionAdapter.notifyDataSetChanged();

                        }
                    }else {
                        View view = new View(BookCollectionMobilePreviewActivity.this);
                        DialogUtils.showAlert(view, 1, BookCollectionMobilePreviewActivity.this,
                                getResources().getString(R.string.book_error_hash), erorString, null);

                    }
                }

            }

            @Override
            public void requestErrorOccured(ServiceException error) {
                Log.e("check" , "error");
                com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(BookCollectionMobilePreviewActivity.this
                        , "getBooklistServiceForScrolledCollection", false);
                // Only the first invalid field decides the outcome; code 103 shows the
                // session-expired alert when auto log-off is enabled, and refreshes the token
                // otherwise.
                if (error != null && error.getInvalidFields() != null && !error.getInvalidFields().isEmpty()) {
                    Map.Entry<String, Integer> entry = error.getInvalidFields().entrySet().iterator().next();
                    if (UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {
                        BookCollectionMobilePreviewActivity.this.showSessionExpiredAlert();
                    } else if ((entry.getValue() == 103) && error.getResponseRequestType() != SERVICETYPES.REFRESH_USER_TOKEN) {

                        KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(
                                BookCollectionMobilePreviewActivity.this).getUserVO().getToken(), error.
                                getResponseRequestType().toString(), BookCollectionMobilePreviewActivity.this);

                    } else if (error.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                        DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.alert_session_expired),
                                Toast.LENGTH_SHORT, Gravity.CENTER);
                    }else {
                        DialogUtils.displayToast(mContext, com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(mContext,
                                entry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                    }
                }
            }
        });
    }
    /**
     * Matching is by book ID and the given list is changed in place and then returned; it is
     * O(n·m).
     */
    public ArrayList<IBook> addUniqueBookToCollection(ArrayList<IBook> mCollectionArray, ArrayList<IBook> mAllCollBookslist) {
        for (IBook iBook : mAllCollBookslist) {
            if (!hasDuplicate(mCollectionArray, iBook.getBookID())) {
                mCollectionArray.add(iBook);
            }
        }
        return mCollectionArray;
    }
    /**
     * Books are matched by eBook ID, so every listed copy that shares an eBook ID gets its
     * favourite state from the database.
     */
    public ArrayList<IBook> updateFavouriteStatus(ArrayList<IBook> mCollectionArray, ArrayList<IBook> mAllCollBookslist) {

        for (IBook iBook : mAllCollBookslist) {
            for (IBook collectionBook : mCollectionArray) {
                if (iBook.getEbookID() == collectionBook.getEbookID()) {
                    collectionBook.setFavourite(String.valueOf(DBController.getInstance(mContext).getManager().getBookFavouriteState(collectionBook.getBookID())));
                }
            }

        }
        return mCollectionArray;
    }
    /**
     * Linear search by book ID.
     */
    public boolean hasDuplicate(ArrayList<IBook> mCollectionArray, long id) {
        for (IBook iBook : mCollectionArray) {
            if (iBook.getBookID() == id) {
                return true;
            }
        }
        return false;
    }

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
			for (IBook collectionBook : mCollectionArray) {
				// Book IDs are compared with ==. Every copy that carries this ID is reset, not
				// just the first one.
				if (collectionBook.getBookID() == book.getBookID()) {
					((UserBookVO)collectionBook).setBookDownloaded(false);
					((UserBookVO)collectionBook).setisBookDownloading(false);
					((UserBookVO)collectionBook).setCurrentState(BookState.NOT_STARTED);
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

		mBackToBookShelf = actionBarView.findViewById(R.id.arrow_back);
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

    /**
     * @param book to set recently view
     */
    private void setBookAsRecentlyViewedBook(final IBook book) {
        JSONObject sessionHistoryMainJSONObj = new JSONObject();
        JSONArray sessionHistoryJSONArray = new JSONArray();
        final ArrayList<IBook> unsyncedAndCurrentRecentlyViewedBookList = new ArrayList<>();
        ArrayList<IBook> allUnSyncedRecentlyViewedBooksByUserID = DBController.getInstance(this)
                .getManager()
                .getAllUnSyncedRecentlyViewedBooksByUserID(UserController.getInstance(this).getUserVO().getUserID());
        int i = 0;
        // Drops stored unsynced entries that have the current book's ID, because the current book
        // is added separately below with a fresh timestamp.
        while (i < allUnSyncedRecentlyViewedBooksByUserID.size()) {
            if (allUnSyncedRecentlyViewedBooksByUserID.get(i).getBookID() == book.getBookID()) {
                allUnSyncedRecentlyViewedBooksByUserID.remove(i);
            }
            i++;
        }
        // The current book goes first in the payload, followed by the older unsynced entries.
        unsyncedAndCurrentRecentlyViewedBookList.add(book);
        unsyncedAndCurrentRecentlyViewedBookList.addAll(allUnSyncedRecentlyViewedBooksByUserID);
        try {
            for (IBook iBook : unsyncedAndCurrentRecentlyViewedBookList) {
                JSONObject jsonBookObj = new JSONObject();
                jsonBookObj.put("collection_book_id", "" + iBook.getBookID());
                // Only the current book gets the time of now. The other books keep the view time
                // already stored for them.
                if (iBook.getBookID() == book.getBookID()) {
                    jsonBookObj.put("time", com.rentalio.kitaboo.constants.utils.Utils.getDateTime());
                } else {
                    jsonBookObj.put("time", iBook.getRecentlyViewTimeStamp());
                }
                sessionHistoryJSONArray.put(jsonBookObj);
            }
            sessionHistoryMainJSONObj.put("sessionHistory", sessionHistoryJSONArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The key is present only if building the JSON did not throw. On a JSONException nothing
        // is sent and nothing is written to the database.
        if (sessionHistoryMainJSONObj.has("sessionHistory")) {
            KitabooServiceAPI.getObject().getServiceAdapter().saveSessionHistoryForMutipleBooksRequest(UserController.getInstance(this).getUserVO().getToken(), sessionHistoryMainJSONObj, new IServiceResponseListener() {
                @Override
                public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse serviceResponse) {
                    // On success every book in the payload is stored as recently viewed and marked
                    // synced (the true flag below).
                    ArrayList<IBook> unSyncedRecentlyViewedBooksList = new ArrayList<>();
                    Iterator<IBook> it = unsyncedAndCurrentRecentlyViewedBookList.iterator();
                    while (it.hasNext()) {
                        IBook unSyncedRecentlyViewedBooks = it.next();
                        if (book.getBookID() == unSyncedRecentlyViewedBooks.getBookID()) {
                            unSyncedRecentlyViewedBooks.setRecentlyViewTimeStamp(com.rentalio.kitaboo.constants.utils.Utils.getDateTime());
                        } else {
                            unSyncedRecentlyViewedBooks.setRecentlyViewTimeStamp(unSyncedRecentlyViewedBooks.getRecentlyViewTimeStamp());
                        }
                        unSyncedRecentlyViewedBooks.setIsRecentlyViewed(true);
                        unSyncedRecentlyViewedBooksList.add(unSyncedRecentlyViewedBooks);
                    }
                    DBController.getInstance(BookCollectionMobilePreviewActivity.this.mContext).getManager().updateRecentlyViewSyncStatusIntoUserMapping(UserController.getInstance(BookCollectionMobilePreviewActivity.this.mContext).getUserVO().getUserID(), unSyncedRecentlyViewedBooksList, true);
                }

                @Override
                public void requestErrorOccured(com.rentalio.services.exception.ServiceException serviceException) {
                    // On failure the same books are still stored as recently viewed, but with the
                    // sync flag set to false.
                    ArrayList<IBook> unSyncedRecentlyViewedBooksList = new ArrayList<>();
                    Iterator<IBook> it = unsyncedAndCurrentRecentlyViewedBookList.iterator();
                    while (it.hasNext()) {
                        IBook unSyncedRecentlyViewedBooks = it.next();
                        if (book.getBookID() == unSyncedRecentlyViewedBooks.getBookID()) {
                            unSyncedRecentlyViewedBooks.setRecentlyViewTimeStamp(com.rentalio.kitaboo.constants.utils.Utils.getDateTime());
                        } else {
                            unSyncedRecentlyViewedBooks.setRecentlyViewTimeStamp(unSyncedRecentlyViewedBooks.getRecentlyViewTimeStamp());
                        }
                        unSyncedRecentlyViewedBooks.setIsRecentlyViewed(true);
                        unSyncedRecentlyViewedBooks.setRecentlyViewTimeStamp(unSyncedRecentlyViewedBooks.getRecentlyViewTimeStamp());
                        unSyncedRecentlyViewedBooksList.add(unSyncedRecentlyViewedBooks);
                    }
                    DBController.getInstance(BookCollectionMobilePreviewActivity.this.mContext).getManager().updateRecentlyViewSyncStatusIntoUserMapping(UserController.getInstance(BookCollectionMobilePreviewActivity.this.mContext).getUserVO().getUserID(), unSyncedRecentlyViewedBooksList, false);
                    // Only the first invalid-field entry is examined. Its integer value is the
                    // error code used below.
                    if (serviceException != null && serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()) {
                        Map.Entry<String, Integer> responseError = serviceException.getInvalidFields().entrySet().iterator().next();
                        // Code 103 with auto log-off enabled ends in the session-expired alert,
                        // and no token refresh is tried.
                        if (UserController.getInstance(BookCollectionMobilePreviewActivity.this.mContext).getUserSettings().getIsAutoLogOffEnabled() && responseError.getValue().intValue() == 103) {
                            BookCollectionMobilePreviewActivity.this.showSessionExpiredAlert();
                        } else if (responseError.getValue().intValue() != 103 || serviceException.getResponseRequestType() == Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
                            if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this.mContext, BookCollectionMobilePreviewActivity.this.getResources().getString(R.string.alert_session_expired), 0, 17);
                            }
                        } else {
                            // Code 103 without auto log-off: refresh the token, then resend the
                            // same session-history payload.
                            KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(BookCollectionMobilePreviewActivity.this.mContext).getUserVO().getToken(), serviceException.getResponseRequestType().toString(), new IServiceResponseListener() {
                                @Override
                                public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse serviceResponse) throws JSONException {
                                    // The resend below passes this listener, so the save response
                                    // also arrives here. Because that response is not of type
                                    // REFRESH_USER_TOKEN, it is ignored, and a failed resend lands
                                    // in the empty error handler.
                                    if (serviceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                        RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) serviceResponse;
                                        // The new token is stored both in the SDK model and in the
                                        // database before the resend.
                                        KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
                                        DBController.getInstance(BookCollectionMobilePreviewActivity.this.mContext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
                                        KitabooServiceAPI.getObject().getServiceAdapter().saveSessionHistoryForMutipleBooksRequest(UserController.getInstance(BookCollectionMobilePreviewActivity.this.mContext).getUserVO().getToken(), sessionHistoryMainJSONObj, this);
                                    }
                                }

                                @Override
                                public void requestErrorOccured(com.rentalio.services.exception.ServiceException serviceException) {
                                }
                            });
                        }
                    }
                }
            });
        }
    }
    /**
     * Opens the selected book, checking its expiry first unless it has none.
     */
    private void openBook() {
        // An expiry of "na" or "0" means the book does not expire, so it opens without the time
        // check.
        if (mCurrBookSelected.getExpiryDate().equalsIgnoreCase("na") || mCurrBookSelected.getExpiryDate().equalsIgnoreCase("0") || mCurrBookSelected.getExpiryDate().equalsIgnoreCase("0")) {
            openBookFunctionality();
        } else {
            setAlarmManagerForBookExpiryExpiry();
        }
    }
    /**
     * Opens the book if it is not yet past its expiry or its download time. Otherwise it reports
     * the book as expired and removes it from the collection.
     */
    private void setAlarmManagerForBookExpiryExpiry() {
        BookDataItem bookDataItem = BookExpiryUtils.getBookExpiryData(this.mContext, this.mCurrBookSelected.getBookID());
        boolean isNetworkAvailable = com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(this.mContext);
        // When offline, the device clock is the only time source.
        if (!isNetworkAvailable) {
            this.currentTime = System.currentTimeMillis();
        } else if (isNetworkAvailable) {
            long onlineLocalTime = com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(this.mContext, "kitabooSDKPreference", "ONLINE_LOCAL_TIME", 0L);
            boolean isTimeFound = com.rentalio.commons.utils.Utils.getSharedPreferenceBooleanValue(this.mContext, "GOT_TIME", false);
            // When online, the stored ONLINE_LOCAL_TIME is used only if it is non-zero and
            // GOT_TIME is set. Otherwise the device clock is used.
            if (onlineLocalTime == 0 || !isTimeFound) {
                this.currentTime = System.currentTimeMillis();
            } else {
                this.currentTime = onlineLocalTime;
            }
        }
        long bookExpiryInMilli = BookExpiryUtils.gmtToLocalDate(this.mCurrBookSelected.getExpiryDate());
        Log.e("bookExpiryInMilli", "" + bookExpiryInMilli);
        Log.e("bookExpiryInMilli", "" + bookExpiryInMilli);
        long bodDownloadTime = 0;
        // A missing or "0" download time stays 0, so only the expiry date can allow opening.
        if (!(bookDataItem.getDownloadTime() == null || bookDataItem.getDownloadTime().equalsIgnoreCase("0"))) {
            bodDownloadTime = Long.parseLong(bookDataItem.getDownloadTime());
        }
        // Both sides are compared in milliseconds. If the current time is at or before either
        // limit, the book opens; for example, a current time of 1000 against an expiry of 1000
        // still opens.
        if (this.currentTime <= bookExpiryInMilli || this.currentTime <= bodDownloadTime) {
            openBookFunctionality();
            return;
        }
        // Expired book: the alert's OK action deletes the book from the collection and finishes
        // with result 1002. The COLLECTION_REFRESH extra lets the caller reload its list.
        DialogUtils.showOKAlert(new View(this.mContext), 1, this.mContext, getResources().getString(R.string.alert_title), getResources().getString(R.string.book_has_expired), new OnDialogOkActionListner() {
            @Override
            public void onOKClick(View dialogBox) {
                BookCollectionMobilePreviewActivity.this.onDeleteBookInCollection(BookCollectionMobilePreviewActivity.this.mCurrBookSelected, false);
                BookCollectionMobilePreviewActivity.this.setResult(1002, new Intent().putExtra("COLLECTION_REFRESH", true));
                BookCollectionMobilePreviewActivity.this.finish();
            }
        });
        // This runs right after the alert is shown, without waiting for OK, so the launch flag is
        // cleared while the dialog is still open.
        GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
    }

    /**
     * Routes mCurrBookSelected to a video player, the audio player or the book reader. The choice
     * depends on asset type, book mode, source, network state and whether the book folder holds a
     * time-index.json file.
     */
    private void openBookFunctionality() {

        activityWillClose = true;

        UserController.getInstance(this.mContext).setSelectedBook(mCurrBookSelected);

        Bundle mediaBundle = new Bundle();

        // If permissions are not granted, check permissions
        if (ContextCompat.checkSelfPermission(mContext,
                     Constants.PERMISSIONS_STORAGE[1]) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mContext,
                     Constants.PERMISSIONS_STORAGE_API33[1]) != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    this,
                    Constants.PERMISSIONS_STORAGE,
                    2
            );
        } else {

            // The same folder path helper is used later for the video file scan and for the reader
            // path, so all three resolve to the same location.
            File fBookDirectory = new File(com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN(), mCurrBookSelected.isBookDownloaded()));
            File timeIndexFile = new File(fBookDirectory.getAbsolutePath() + "/time-index.json");
            // A time-index.json file in the book folder marks interactive audio. This flag decides
            // between the audio and reader branches below.
            boolean isInteractiveAudio = timeIndexFile.exists();
            // Set before routing. The reader branch sets it back to false both when launching and
            // when the folder is missing.
            BaseActivity.isReaderOpen = true;
           setBookAsRecentlyViewedBook(mCurrBookSelected);

            if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())){

                Intent intent = new Intent(mContext, LinkVideoPlayer.class);
                Bundle bundle = new Bundle();

                bundle.putBoolean("isOriantationLocked", false);
                bundle.putBoolean("isBookshelfLaunch", true);
                bundle.putBoolean("isInline", false);
                bundle.putBoolean("isPlaying", true);

                // A null book mode counts as offline. Only "Online", in any case, streams;
                // anything else plays a local file.
                if(mCurrBookSelected.getBookMode() ==null || !mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")){
                    File bookLoc = new File(com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN(), mCurrBookSelected.isBookDownloaded()));
                    File[] filesArr = bookLoc.listFiles();
                    File videoPath = null;

                    // Uses the first file whose MIME type contains "video"; later video files are
                    // ignored. The loop expects listFiles() to return an array.
                    for (File file:filesArr){
                        String mimeType = com.rentalio.kitaboo.constants.utils.Utils.getMimeType(file.getAbsolutePath());
                        if (mimeType.contains("video")){
                            videoPath = file;
                            break;
                        }
                    }
                    // If no video file is found, "videopath" and "isOnline" are left out, but the
                    // player is still started.
                    if(videoPath != null){
                        bundle.putString("videopath", videoPath.getAbsolutePath());
                        bundle.putBoolean("isOnline", false);
                    }
                    bundle.putString("streamType", LinkVO.LinkType.VIDEO.toString());

                    intent.putExtras(bundle);
                    startActivity(intent);

                } else {
                    // classID stays null when there is no class list. It becomes "0" when the
                    // first class has a null or empty ID.
                    String classID = null;
                    if (mCurrBookSelected.getClassList() != null && !mCurrBookSelected.getClassList().isEmpty() && mCurrBookSelected.getClassList().get(0)!= null){
                        IClass aIClass = mCurrBookSelected.getClassList().get(0);
                        classID = aIClass.getID();
                        if (classID == null || classID.isEmpty()){
                            classID = "0";
                        }
                    }
                    if(mCurrBookSelected.getBookSource()!=null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Youtube")) {
                        // The lookbehind keeps the prefix out of the match, so group() is the bare
                        // video ID. For example, "…/watch?v=abc123&t=5" yields "abc123", because
                        // the match stops at '#', '&' or '?'.
                        String thisPattern = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
                        CharSequence youtubeUrl = mCurrBookSelected.getBookFilePath();
                        Matcher m = Pattern.compile(thisPattern).matcher(youtubeUrl);
                        // If the URL does not match, nothing is launched for a Youtube source.
                        if (m.find()) {
                            Intent rawVideoIntent = new Intent(mContext, YoutubeViewActivity.class);
                            rawVideoIntent.putExtra("VideoID", m.group());
                            rawVideoIntent.putExtra("classID", classID);
                            rawVideoIntent.putExtras(bundle);
                            mContext.startActivity(rawVideoIntent);
                        }
                    } else if(mCurrBookSelected.getBookSource()!=null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Kaltura")) {
                        bundle.putString("videopath", mCurrBookSelected.getBookFilePath());
                        bundle.putBoolean("isOnline", true);
                        bundle.putString("streamType", LinkVO.LinkType.KALTURASTREAMING.toString());
                        bundle.putString("classID", classID);

                        intent.putExtras(bundle);

                        startActivityForResult(intent, 1);

                    } else if(mCurrBookSelected.getBookSource()!=null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Vimeo")) {
                        // Only the last path segment is sent, with a leading slash. For example, a
                        // file path ending in "a/b/12345" becomes "/12345".
                        Uri uri = new Uri.Builder()
                                .path(mCurrBookSelected.getBookFilePath())
                                .build();
                        bundle.putString("videopath", "/"+uri.getLastPathSegment());
                        bundle.putBoolean("isOnline", true);
                        bundle.putString("streamType", LinkVO.LinkType.VIMEO_VIDEO.toString());
                        bundle.putString("classID", classID);

                        intent.putExtras(bundle);

                        startActivityForResult(intent, 1);

                    }

                }
            }
            else {
                // Streaming media path: the device is online, the book is not downloaded, and the
                // asset type is exactly VIDEO or AUDIO (case-sensitive here).
                if(com.rentalio.kitaboo.constants.utils.Utils.isOnline(mContext) && !mCurrBookSelected.isBookDownloaded() && mCurrBookSelected.getBookAssetType()!=null &&
                        (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())
                        || mCurrBookSelected.getBookAssetType().equals(EBookType.AUDIO.toString()))
                ) {

                    // Both sides of this branch build the same playlist and start
                    // AudioBookActivity with request code 1002. The only difference is where
                    // "bookPageNumber" is first put on the intent.
                    if(!isInteractiveAudio) {

                        Intent audioBookIntent = new Intent(mContext, AudioBookActivity.class);
                        // The playlist contains every book of the same category and asset type for
                        // the current user. The selected book is its starting item.
                        ArrayList<IBook> mSelectedCatBooks = DBController.getInstance(mContext).getManager().getBookByCategoryID(
                                UserController.getInstance(mContext).getUserVO().getUserID(),
                                mCurrBookSelected.getCategoryName(), mCurrBookSelected.getBookAssetType()
                        );

                        ArrayList<MediaBookItem> mediaPlayList = new ArrayList<MediaBookItem>();
                        int mediaBookSelectedPosition = 0;

                        for (int i = 0; i < mSelectedCatBooks.size(); i++) {
                            IBook aBook = mSelectedCatBooks.get(i);
                            // Position stays 0 if the selected book is not in the list. If the ID
                            // appears more than once, the last match wins.
                            if (aBook.getBookID() == mCurrBookSelected.getBookID()) {
                                mediaBookSelectedPosition = i;
                            }

                            MediaBookItem mediaBookItem = new MediaBookItem(
                                    aBook.getBookID(), aBook.getBookTitle(), aBook.getPreviousBookVersion(),
                                    aBook.getBookISBN(), aBook.getBookAssetType().equalsIgnoreCase(EBookType.AUDIO.toString()), aBook.getThumbURI());

                            mediaPlayList.add(mediaBookItem);
                        }

                        mediaBundle.putParcelableArrayList("MediaPlayList", mediaPlayList);


                        mediaBundle.putInt("MediaPosition", mediaBookSelectedPosition);

                        // The page number goes both into the bundle and directly onto the intent.
                        // Both carry the same value under the same key.
                        mediaBundle.putString("bookPageNumber", GlobalDataManager.getInstance().getLmsCustomBookPageNumber());
                        audioBookIntent.putExtra("bookPageNumber", GlobalDataManager.getInstance().getLmsCustomBookPageNumber());
                        audioBookIntent.putExtras(mediaBundle);
                        ((Activity) mContext).startActivityForResult(audioBookIntent, 1002);

                    } else {
                        Intent intent = new Intent(mContext, AudioBookActivity.class);
                        intent.putExtra("bookPageNumber", GlobalDataManager.getInstance().getLmsCustomBookPageNumber());

                        ArrayList<IBook> mSelectedCatBooks = DBController.getInstance(mContext).getManager().getBookByCategoryID(
                                UserController.getInstance(mContext).getUserVO().getUserID(),
                                mCurrBookSelected.getCategoryName(), mCurrBookSelected.getBookAssetType()
                        );

                        ArrayList<MediaBookItem> mediaPlayList = new ArrayList<MediaBookItem>();
                        int mediaBookSelectedPosition = 0;

                        for (int i = 0; i < mSelectedCatBooks.size(); i++) {
                            IBook aBook = mSelectedCatBooks.get(i);
                            if (aBook.getBookID() == mCurrBookSelected.getBookID()) {
                                mediaBookSelectedPosition = i;
                            }

                            MediaBookItem mediaBookItem = new MediaBookItem(
                                    aBook.getBookID(), aBook.getBookTitle(), aBook.getPreviousBookVersion(),
                                    aBook.getBookISBN(), aBook.getBookAssetType().equalsIgnoreCase(EBookType.AUDIO.toString()), aBook.getThumbURI());

                            mediaPlayList.add(mediaBookItem);
                        }

                        mediaBundle.putParcelableArrayList("MediaPlayList", mediaPlayList);
                        mediaBundle.putInt("MediaPosition", mediaBookSelectedPosition);
                        mediaBundle.putString("bookPageNumber", GlobalDataManager.getInstance().getLmsCustomBookPageNumber());
                        intent.putExtras(mediaBundle);
                        ((Activity) mContext).startActivityForResult(intent, 1002);

                    }

                }else if(mCurrBookSelected.getBookAssetType() != null && (mCurrBookSelected.getBookAssetType().equalsIgnoreCase(EBookType.VIDEO.toString()) || mCurrBookSelected.getBookAssetType().equalsIgnoreCase("audio")) && isInteractiveAudio){

                        Intent intent = new Intent(mContext, AudioBookActivity.class);
                        intent.putExtra("bookPageNumber", GlobalDataManager.getInstance().getLmsCustomBookPageNumber());

                        ArrayList<IBook> mSelectedCatBooks = DBController.getInstance(mContext).getManager().getBookByCategoryID(
                                UserController.getInstance(mContext).getUserVO().getUserID(),
                                mCurrBookSelected.getCategoryName(), mCurrBookSelected.getBookAssetType()
                        );

                        ArrayList<MediaBookItem> mediaPlayList = new ArrayList<MediaBookItem>();
                        int mediaBookSelectedPosition = 0;

                        for (int i = 0; i < mSelectedCatBooks.size(); i++) {
                            IBook aBook = mSelectedCatBooks.get(i);
                            if (aBook.getBookID() == mCurrBookSelected.getBookID()) {
                                mediaBookSelectedPosition = i;
                            }

                            MediaBookItem mediaBookItem = new MediaBookItem(
                                    aBook.getBookID(), aBook.getBookTitle(), aBook.getPreviousBookVersion(),
                                    aBook.getBookISBN(), aBook.getBookAssetType().equalsIgnoreCase(EBookType.AUDIO.toString()), aBook.getThumbURI());

                            mediaPlayList.add(mediaBookItem);
                        }

                        mediaBundle.putParcelableArrayList("MediaPlayList", mediaPlayList);
                        mediaBundle.putInt("MediaPosition", mediaBookSelectedPosition);
                        mediaBundle.putString("bookPageNumber", GlobalDataManager.getInstance().getLmsCustomBookPageNumber());
                        intent.putExtras(mediaBundle);
                        ((Activity) mContext).startActivityForResult(intent, 1002);
                } else {
                    // Reader path. The book type is read from assets/xml-bin/eBook.xml inside the
                    // book folder, and that value is later sent as "booktype".
                    String path = com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN(), mCurrBookSelected.isBookDownloaded());
                    final String book_type_path = path + File.separator + "assets/xml-bin" + File.separator + "eBook.xml";
                    EBookType bookType =com.rentalio.kitaboocloud.utils.Utils.readBookTypeFromXMLFile(book_type_path);
                    File objFile = new File(path);
                    final String bookPath = path;
                    // A background sync for this book and user runs only when the folder exists
                    // and the book is neither EPUB nor prepacked.
                    if (objFile.exists() ){
                        if(!"EPUB".equalsIgnoreCase(mCurrBookSelected.getBookAssetType()) && !mCurrBookSelected.IsPrepackedBook()) {
                            KitabooServiceAPI.getObject().getServiceAdapter().backgroundSync(mCurrBookSelected.getBookID(), UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID());
                        }
                    }

                    // The Runnable runs synchronously on the calling thread through run(), so
                    // everything inside completes before this method returns.
                    new Runnable() {
                        @Override
                        public void run() {
                            Rect coordinates = new Rect();
                            // The tag "stack_" plus the current pager index finds the visible
                            // cell. If it is not found, the pager's own rectangle is used instead.
                            View cell = mStackImages.findViewWithTag("stack_"+mStackImages.getCurrentItem());
                            if(cell == null) {
                                mStackImages.getGlobalVisibleRect(coordinates);
                            } else {
                                cell.getGlobalVisibleRect(coordinates);
                            }

                            // Folder existence is checked again here. Only an existing folder
                            // leads to the reader; otherwise the user is offered a reset.
                            if(new File(path).exists()) {
                                BaseActivity.isReaderOpen = false;
                                // SDK model credentials are set before the reader starts so it
                                // sees the current user's role, ID and tokens.
                                KitabooSDKModel.getInstance().setRoleName(UserController.getInstance(mContext).getUserVO().getRoleName());
                                KitabooSDKModel.getInstance().setUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                                KitabooSDKModel.getInstance().setUserToken(UserController.getInstance(mContext).getUserVO().getToken());
                                KitabooSDKModel.getInstance().setAuthUserToken(UserController.getInstance(mContext).getUserVO().getClientAuth());
                                Intent intent = new Intent(mContext, PlayerActivity.class);
                                intent.putExtra("expiryDate", mCurrBookSelected.getExpiryDate());
                                Log.e("expiryDate", "" + mCurrBookSelected.getExpiryDate());
                                intent.putExtra("currentTime", currentTime);
                                Log.e("expiryDate", "" + currentTime);
                                intent.putExtra("media_path", bookPath);
                                intent.putExtra("reflow_print", mCurrBookSelected.getIsReflowPrintEnable());
                                intent.putExtra("fixed_epub_printlist", mCurrBookSelected.getPrintPageList());
                                intent.putExtra("bookDict", mCurrBookSelected.getDictionaryId());
                                intent.putExtra("isEncrypt", mCurrBookSelected.isBookEncrypt());
                                intent.putExtra("booktype", bookType.toString());
                                intent.putExtra("book_id", mCurrBookSelected.getBookID());
                                intent.putExtra("token",UserController.getInstance(mContext).getUserVO().getToken());
                                intent.putExtra("encryptionType", mCurrBookSelected.getEpubEncryptionType());
                                intent.putExtra("mathkeyboardenable", mCurrBookSelected.getMathkeyboardEnable());
                                intent.putExtra("protractorenable", mCurrBookSelected.getProtractorEnable());
                                intent.putExtra("ISBN", mCurrBookSelected.getBookISBN());
                                intent.putExtra("UserID", UserController.getInstance(mContext).getUserVO().getUserID());
                                intent.putExtra("version", mCurrBookSelected.getUpdatedBookVersion());
                                intent.putExtra("Rolename",UserController.getInstance(mContext).getUserVO().getRoleName());
                                intent.putExtra("classAssociated",mCurrBookSelected.IsClassAssociated());
                                // Both "classID" and "lastPageSync" come from the first class in
                                // the list. They are left out when the book has no class list.
                                if (mCurrBookSelected.getClassList() != null && !mCurrBookSelected.getClassList().isEmpty()) {
                                    intent.putExtra("classID",mCurrBookSelected.getClassList().get(0).getID());
                                    intent.putExtra("lastPageSync",mCurrBookSelected.getClassList().get(0).getLastPageSync());
                                }
                                intent.putExtra("cloudUserName",UserController.getInstance(mContext).getUserVO().getEMail());
                                intent.putExtra("cloudFirstName",UserController.getInstance(mContext).getUserVO().getFirstName());
                                intent.putExtra("cloudLastName", UserController.getInstance(mContext).getUserVO().getLastName());
                                intent.putExtra("cloudProfilePic", UserController.getInstance(mContext).getUserVO().getProfilePic());
                                intent.putExtra("bookTitle", mCurrBookSelected.getBookTitle());
                                // "DEFAULT" is sent when the asset type is null.
                                intent.putExtra("asset_type", mCurrBookSelected.getBookAssetType() == null?"DEFAULT":mCurrBookSelected.getBookAssetType());
                                // Html-wrapped books are handed to openHtmlBook with the prepared
                                // intent instead of being started here.
                                if("htmlwrap".equalsIgnoreCase(mCurrBookSelected.getBookAssetType())) {
                                    openHtmlBook(mCurrBookSelected, intent);
                                } else {
                                    ((Activity)mContext).startActivityForResult(intent, 1002);
                                    ((Activity)mContext).overridePendingTransition(0, 0);
                                }
                                // The launch flag is true only after a reader start has been
                                // issued. Both dialog outcomes set it to false.
                                GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true);
                            } else {
                                GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
                                // The dialog passes mCurrBookSelected back as data. The positive
                                // action resets the book, runs the delete-finish handling and
                                // marks startDownload; the negative action only resets it.
                                DialogUtils.showYesNoAlert(mCurrBookSelected, BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.book_error),
                                        getResources().getString(R.string.error_in_open_book), new OnDialogYesNoActionListner() {
                                            @Override
                                            public void onPostiveClick(Object data) {
                                                IBook iBook = (IBook) data;
                                                BaseActivity.isReaderOpen = false;
                                                startDownload = true;
                                                restoreBookState(iBook);
                                                onDeleteFinish(iBook);
                                                GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
                                            }

                                            @Override
                                            public void onNegativeClick(Object data) {
                                                IBook iBook = (IBook) data;
                                            BaseActivity.isReaderOpen = false;
                                            restoreBookState(iBook);
                                            GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
                                            }
                            });
                        }
                        }
                    }.run();
                }
            }
        }
    }

    /**
     * Returns a book to its not-downloaded state, both in the database and in memory, and deletes
     * the user's UGC data for it. The caller must pass a UserBookVO, or the cast throws.
     */
    public void restoreBookState(IBook book) {
        UserBookVO bookVO = (UserBookVO) book;
        // The last visited page is reset to 1. The user and book IDs are narrowed to int for this
        // call only; the other calls here use the original values.
        DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager().setLastVisitedPageID(1, (int)UserController.getInstance(this).getUserVO().getUserID(), (int)bookVO.getBookID());
        DBController.getInstance(this).getManager().setBookDownloaded(bookVO.getBookID(), UserController.getInstance(this).getUserVO().getUserID(), false);
        bookVO.setBookDownloaded(false);
        bookVO.setisBookDownloading(false);
        bookVO.setCurrentState(BookState.NOT_STARTED);
        // Category ID 0 and physical package false are part of the reset, alongside the
        // NOT_STARTED state and the cleared download flags.
        bookVO.setCategoryID(0L);
        bookVO.setPhysicalPackageAvailable(false);
        DBController.getInstance(this).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(this).getUserVO().getUserID(),bookVO.getBookID());
      
    }

    public void onBookClicked() {
        mTvProgress.setText("");
        UserBookVO userbookVo=null;

            userbookVo = (UserBookVO) mCurrBookSelected;
            boolean isPackageMissing = com.rentalio.kitaboo.constants.utils.Utils.isPhysicalPackageMissing(userbookVo.getBookID(), userbookVo.getBookISBN(), userbookVo.getBookType() == EBookType.EPUB, userbookVo.getBookAssetType().equals(EBookType.VIDEO.toString()), userbookVo.getBookAssetType().equals(EBookType.AUDIO.toString()), userbookVo.isBookDownloaded());

            // A book counts as changed whenever the previous and updated version strings differ,
            // ignoring case.
            boolean isBookVersionChange = !userbookVo.getPreviousBookVersion().equalsIgnoreCase(userbookVo.getUpdatedBookVersion());

            // A download action is needed only if the package files are missing, the version
            // changed, or a download is in progress. Otherwise the book is opened as completed.
            if (isPackageMissing || isBookVersionChange || userbookVo.getCurrentState() == BookState.DOWNLOADING) {

            if (userbookVo.getCurrentState() == BookState.NOT_STARTED || userbookVo.getCurrentState() == BookState.PAUSED || userbookVo.getCurrentState() == BookState.DOWNLOAD_ERROR || userbookVo.getCurrentState() == BookState.WAITING_TO_BE_IN_QUEUE) {

                // Starting a download needs a connection. Without one, only an OK alert is shown
                // and the state is left unchanged.
                if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(this)) {
                    // Remembered so the click can be replayed once storage permission is granted.
                    isBookClicked = true;
                    userbookVo.setCurrentState(BookState.INITIALIZE);

                    // To Download Books for completely first downloads or for version changes
                    if (!userbookVo.isBookDownloaded() || isBookVersionChange) {
                        // The download goes ahead if either the legacy storage permission or the
                        // API 33 permission at index 1 is already granted. If neither is, the
                        // set for this Android version is requested with code 1, and the click
                        // resumes in onRequestPermissionsResult.
                        if (ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE_API33[1]) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Constants.PERMISSIONS_STORAGE_API33 : Constants.PERMISSIONS_STORAGE, 1);
                        } else {
                            // The root folder is created lazily, on the first download that passes
                            // the permission check.
                            if (rootDir == null) {
                                rootDir = new File(getExternalFilesDir("") + "/" + Constants.getROOTFOLDER());
                                if (!rootDir.exists()) {
                                    rootDir.mkdirs();
                                }
                            }
                            downloadBookwithPermission(true, userbookVo);

                        }
                    }


                } else {

                    DialogUtils.showOKAlert(mBtnBookStatus, 1, mContext, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), this);
                }

            } else if (userbookVo.getCurrentState() != BookState.NOT_STARTED && userbookVo.getCurrentState() != BookState.WAITING_TO_BE_IN_QUEUE) {
                // Tapping a book that is downloading (or in any state other than not started or
                // waiting) stops it and marks it PAUSED.
                DownloadController.getInstance(mContext).getDownloadManager().stopDownload(userbookVo);
                userbookVo.setCurrentState(BookState.PAUSED);


            }

        } else {
            downloadCompleted(userbookVo, true, userbookVo);

        }

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 comes from a book click. On success it replays the click if one is pending, and
        // then moves on to the next queued book. Both entries of the requested pair must be
        // granted.
        if (requestCode == 1) {
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                if (isBookClicked)
                    onBookClicked();
                downloadNextBook();
            } else {
                // The explanatory alert is shown only when the system will no longer prompt,
                // meaning the user chose not to be asked again.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Constants.PERMISSIONS_STORAGE[1])) {
                    DialogUtils.showOKAlert(mBtnBookStatus, 1, this, getResources().getString(R.string.permission_request), getResources().getString(R.string.storage_permission_not_granted), null);
                }
            }
        }
        else if (requestCode==3){
            if(grantResults.length > 1 && grantResults[0] ==PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                onClick(mBtnBookStatus);
            }
            else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Constants.PERMISSIONS_STORAGE[1])) {
                    DialogUtils.showOKAlert(mBtnBookStatus, 1, this, getResources().getString(R.string.permission_request), getResources().getString(R.string.storage_permission_not_granted), null);

                }
            }
        }
    }
    private void downloadBookwithPermission(boolean wasPaused,UserBookVO userbookVo){

        // The book is marked as waiting, and the container is disabled before the request goes
        // out. This stops repeated taps from sending a second request. The container is enabled
        // again only when the user answers the dialog, when the book is queued after confirming,
        // or when the request fails.
        userbookVo.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
        DownloadController.getInstance(this).getDownloadManager().setIsRunning(true);
        mDownloadBookcontainer.setEnabled(false);
        mDownloadBookcontainer.setClickable(false);
        final String erorString = getResources().getString(R.string.error_in_api_hash1);
        ServiceHandler serviceHandler = new ServiceHandler(mContext,this.getResources().getString(R.string.clientid));

        // A book type of "DEFAULT" is sent to the service as "ANDROID". Every other type is sent
        // by its own name.
        serviceHandler.getUserBookDownload(userbookVo.getBookID(), UserController.getInstance(this).getUserVO().getToken(), mCurrBookSelected.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : mCurrBookSelected.getBookType().toString(), new com.rentalio.service.Interface.IServiceResponseListener() {
            @Override
            public void requestCompleted(IServiceResponse iServiceResponse) {
                String[] alertString;
                if (iServiceResponse == null) {
                    DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1, getApplicationContext(), getResources().getString(R.string.book_error_hash), erorString, null);

                } else {

                    BookDownloadServiceResponse responseObj = (BookDownloadServiceResponse) iServiceResponse;
                    // The size alert appears only when the service returns a non-empty size and
                    // the show_download_file_size flag is on. In every other case the book is
                    // queued at once, with no confirmation.
                    if (!responseObj.getFileSize().isEmpty() && getResources().getBoolean(R.bool.show_download_file_size))
                    {
                        // Mobile data and Wi-Fi each pick their own alert text. Within each, the
                        // choice depends on asset type and client flags, but the remaining-size
                        // calculation is the same in all of them.
                        if (com.rentalio.kitaboo.constants.utils.Utils.isMobileData(mContext))
                        {
                            if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                                // On a resume (wasPaused), the alert shows only what is left to
                                // fetch. That is the reported total minus the bytes already on
                                // disk, for example 120.5 minus 40.25 gives "80.25". Video sizes
                                // go through "##.##", which drops trailing zeros, so 80.50 shows
                                // as "80.5". The other branches use "%.2f" and always show two
                                // decimals. The video branch looks for ".tar" first, while the
                                // other branches look for ".zip" first.
                                String videoZipFileSize = wasPaused ? new DecimalFormat("##.##").format(Double.parseDouble(responseObj.getFileSize()) - com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize(userbookVo.getBookID() + "", userbookVo.getBookISBN(), responseObj.getBookURL().contains(".tar") ? ".tar" : ".zip")) : responseObj.getFileSize();
                                alertString = String.format(getResources().getString(R.string.video_download_alert), videoZipFileSize).split("\n");
                            } else if (getResources().getBoolean(R.bool.is_willo_labs)) {
                                String fileSize = wasPaused ? String.format("%.2f", Double.parseDouble(responseObj.getFileSize()) - com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize(userbookVo.getBookID() + "", userbookVo.getBookISBN(), responseObj.getBookURL().contains(".zip") ? ".zip" : ".tar")) : responseObj.getFileSize();
                                alertString = String.format(getResources().getString(R.string.book_download_alert_mobile_data), fileSize).split("\n");
                            }else if(getResources().getBoolean(R.bool.is_Navneet_Client)) {
                                String fileSize = wasPaused ? String.format("%.2f", Double.parseDouble(responseObj.getFileSize()) - com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize(userbookVo.getBookID() + "", userbookVo.getBookISBN(), responseObj.getBookURL().contains(".zip") ? ".zip" : ".tar")) : responseObj.getFileSize();
                                alertString = String.format(getResources().getString(R.string.navneet_book_download_alert), fileSize).split("\n");
                            }
                            else {
                                String fileSize = wasPaused ? String.format("%.2f", Double.parseDouble(responseObj.getFileSize()) - com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize(userbookVo.getBookID() + "", userbookVo.getBookISBN(), responseObj.getBookURL().contains(".zip") ? ".zip" : ".tar")) : responseObj.getFileSize();
                                alertString = String.format(getResources().getString(R.string.book_download_alert), fileSize).split("\n");
                            }
                        }
                        else {

                            if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                                String videoZipFileSize = wasPaused ? new DecimalFormat("##.##").format(Double.parseDouble(responseObj.getFileSize()) - com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize(userbookVo.getBookID() + "", userbookVo.getBookISBN(), responseObj.getBookURL().contains(".tar") ? ".tar" : ".zip")) : responseObj.getFileSize();
                                alertString = String.format(getResources().getString(R.string.video_download_alert_wifi), videoZipFileSize).split("\n");
                            } else if (getResources().getBoolean(R.bool.is_willo_labs)) {
                                String fileSize = wasPaused ? String.format("%.2f", Double.parseDouble(responseObj.getFileSize()) - com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize(userbookVo.getBookID() + "", userbookVo.getBookISBN(), responseObj.getBookURL().contains(".zip") ? ".zip" : ".tar")) : responseObj.getFileSize();
                                alertString = String.format(getResources().getString(R.string.book_download_alert_wifi_willo), fileSize).split("\n");
                            }else if(getResources().getBoolean(R.bool.is_Navneet_Client)) {
                                String fileSize = wasPaused ? String.format("%.2f", Double.parseDouble(responseObj.getFileSize()) - com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize(userbookVo.getBookID() + "", userbookVo.getBookISBN(), responseObj.getBookURL().contains(".zip") ? ".zip" : ".tar")) : responseObj.getFileSize();
                                alertString = String.format(getResources().getString(R.string.navneet_book_download_alert_wifi), fileSize).split("\n");
                            } else {
                                String fileSize = wasPaused ? String.format("%.2f", Double.parseDouble(responseObj.getFileSize()) - com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize(userbookVo.getBookID() + "", userbookVo.getBookISBN(), responseObj.getBookURL().contains(".zip") ? ".zip" : ".tar")) : responseObj.getFileSize();
                                alertString = String.format(getResources().getString(R.string.book_download_alert_wifi), fileSize).split("\n");
                            }
                        }
                        // Each alert string is split on its first newline. The first part is the
                        // title and the second part is the message.
                        if (alertString.length > 0) {
                            if (getResources().getBoolean(R.bool.is_willo_labs)) {
                                {
                                    DialogUtils.showDownloadAlert(mCurrBookSelected, mContext, alertString[0].toString(), alertString[1].toString(), getResources().getString(com.rentalio.kitaboo.constants.R.string.dialog_download_button), getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel), new OnDialogYesNoActionListner() {
                                        @Override
                                        public void onPostiveClick(Object o) {
                                            proceedDownloadBook(responseObj);
                                            mDownloadBookcontainer.setEnabled(true);
                                            mDownloadBookcontainer.setClickable(true);
                                        }

                                        @Override
                                        public void onNegativeClick(Object o) {
                                            mDownloadBookcontainer.setEnabled(true);
                                            mDownloadBookcontainer.setClickable(true);
                                            // On cancel, the book goes back to NOT_STARTED. The
                                            // exception is a book that is PAUSED or
                                            // WAITING_TO_BE_IN_QUEUE, which keeps its current
                                            // state.
                                            if(userbookVo != null && (userbookVo.getCurrentState() != BookState.PAUSED && userbookVo.getCurrentState() != BookState.WAITING_TO_BE_IN_QUEUE)) {
                                                userbookVo.setCurrentState(BookState.NOT_STARTED);
                                            } else if(userbookVo != null) {
                                                userbookVo.setCurrentState(userbookVo.getCurrentState());
                                            }
                                        }
                                    });
                                }
                            } else {
                                {
                                    // If the alert text has no newline, the message is shown as
                                    // empty.
                                    DialogUtils.showCancelDeleteAlert(mCurrBookSelected, mContext, alertString[0], alertString.length == 1 ? "" : alertString[1], getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_ok), getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel), new OnDialogYesNoActionListner() {
                                        @Override
                                        public void onPostiveClick(Object o) {
                                            proceedDownloadBook(responseObj);
                                            mDownloadBookcontainer.setEnabled(true);
                                            mDownloadBookcontainer.setClickable(true);
                                        }

                                        @Override
                                        public void onNegativeClick(Object o) {
                                            mDownloadBookcontainer.setEnabled(true);
                                            mDownloadBookcontainer.setClickable(true);

                                            // Same cancel rule as the other dialog: reset to
                                            // NOT_STARTED unless the book is paused or waiting in
                                            // the queue.
                                            if(userbookVo != null && (userbookVo.getCurrentState() != BookState.PAUSED && userbookVo.getCurrentState() != BookState.WAITING_TO_BE_IN_QUEUE))
                                            {
                                                userbookVo.setCurrentState(BookState.NOT_STARTED);
                                            }
                                            else if(userbookVo != null)
                                            {
                                                userbookVo.setCurrentState(userbookVo.getCurrentState());
                                            }
                                        }
                                    });
                                }

                            }
                        }
                    }else{
                        proceedDownloadBook(responseObj);
                    }
                }
            }

            // Stores the download URL on the book and refreshes the delete-all link. Then it hands
            // the book to the download queue, with this activity as the listener.
            private void proceedDownloadBook(BookDownloadServiceResponse responseObj)
            {
                userbookVo.setDownloadURI(responseObj.getBookURL());
                boolean isTrue = false;
                // The delete-all link is enabled and coloured as "download" as soon as any book in
                // the collection is downloaded. If no book is downloaded, the link is disabled and
                // shown in the activated colour.
                for (IBook book : mCollectionArray) {
                    if (book.isBookDownloaded()) {
                        isTrue = true;
                        mdeleteAll.setClickable(isTrue);
                        mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                        break;
                    }

                }
                if (!isTrue) {
                    mdeleteAll.setClickable(isTrue);
                    mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
                }
                DownloadController.getInstance(mContext).getDownloadManager()
                        .addToQue(userbookVo, UserController.getInstance(mContext).getUserVO().getUserID(), BookCollectionMobilePreviewActivity.this);
            }

            @Override
            public void requestErrorOccured(ServiceException e) {
                // Any failure resets the book to NOT_STARTED and re-enables the container. It also
                // marks the download manager as not running, so a later tap can start over.
                userbookVo.setCurrentState(BookState.NOT_STARTED);

                mDownloadBookcontainer.setEnabled(true);
                mDownloadBookcontainer.setClickable(true);
                DownloadController.getInstance(mContext).getDownloadManager().setIsRunning(false);
                try
                {
                    if (e.getInvalidFields() != null && !e.getInvalidFields().isEmpty())
                    {
                        // Only the first invalid-field entry is looked at. Its code alone decides
                        // how the failure is handled.
                        Map.Entry<String, Integer> entry = e.getInvalidFields().entrySet().iterator().next();
                        // Code 103 shows the session-expired alert when auto log-off is on.
                        // Otherwise it asks for a token refresh, with this activity receiving the
                        // result.
                        if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue().intValue() == 103)
                        {
                            showSessionExpiredAlert();
                        }
                        else if (entry.getValue().intValue() == 103)
                        {
                            KitabooServiceAPI.getObject().getServiceAdapter()
                                    .refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), e.getResponseRequestType().toString(), BookCollectionMobilePreviewActivity.this);
                        }
                        else if (entry.getValue().intValue() == 911)
                        {
                            mBtnBookStatus.setText(getResources().getString(R.string.preview_archive_button));
                            userbookVo.setCurrentState(BookState.DOWNLOADED);
                            userbookVo.setBookDownloaded(true);

                        }
                        else if (e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN))
                        {
                            DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                        }
                        else
                        {
                            DialogUtils.displayToast(mContext, com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(mContext, entry.getValue().intValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                        }
                    } else {

                        DialogUtils.displayToast(mContext, e.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);

                    }
                }
                catch (Exception poe)
                {
                    if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                        DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.ERROR_VIDEO_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                    }else {
                        DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                    if (Constants.IS_DEBUG_ENABLED)
                    {
                        poe.printStackTrace();
                    }
                }
            }

        });
    }
    /**
     * Returns View.GONE whenever analytics are switched off. Otherwise it returns the caller's own
     * visibility value unchanged.
     */
    private int isStatsticsVisible(int normalValue) {
        if (!getResources().getBoolean(R.bool.show_analytics)) {
            return View.GONE;
        } else {
            return normalValue;
        }
    }

    /**
     * Fills the preview panel from one book: metadata labels, file size, book type, favourite
     * icon, progress state and the inner collection list. Any exception is caught and printed, so
     * a failure partway leaves the fields set so far shown and the rest as they were.
     */
    public void selectBookForInfo(IBook book) {
        try {
            if (!isInnerViewClicked) {

                // Only a click on the outer list, with isInnerViewClicked false, records the
                // collection book; a click inside the inner list changes only mCurrBookSelected,
                // so a later call can still restore the collection.
                mCurrBookCollectionBook = book;
            }

            mCurrBookSelected = book;
            BookCollectionInnerBookView.updatePreviewInfo(book, this, customBookID);
            layoutcollectionInnerListView.setVisibility(View.VISIBLE);
            layoutcollectionHeader.setVisibility(View.VISIBLE);
            layoutDottedLine.setVisibility(View.VISIBLE);
            txtcollectionBookTitle.setText(book.getBookCollectionTitle());
            book.setDownloadStateListener(this);
            SpannableString spannableString;
            // Uses the title as the heading, falls back to the client skill level, and uses ""
            // when both are null, so the length passed below is never taken on null.
            String bookSkillLevel = (book.getBookTitle() != null) ? book.getBookTitle()
                    : (book.getClientSkillLevel() != null) ? ("" + book.getClientSkillLevel()) : "";
            spannableString = customizeTextView(bookSkillLevel, bookSkillLevel.length());
            mTxtBookTitle.setText(spannableString);

            Log.e("KitabooSDK", "selectBookForInfo: " + mTxtBookTitle);
            // A size of "0.0" counts as unknown, the same as null. The string check comes first,
            // so a null size never reaches a method call here.
            if ("0.0".equals(book.getBookFileSize()) || book.getBookFileSize() == null) {
                mTxtSize.setVisibility(View.GONE);
            }
            mTxtBookDescription.setText("");
            if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                if (!mCurrBookSelected.isBookDownloaded()) {
                    mAnalyticsContainer.setVisibility(View.GONE);
                    mDivider.setVisibility(View.GONE);
                } else {
                    mAnalyticsContainer.setVisibility(View.VISIBLE);
                    mDivider.setVisibility(View.VISIBLE);
                }
            }
            if (mContext.getResources().getBoolean(R.bool.show_favourite_enable) && getResources().getBoolean(R.bool.is_ACEP_client)) {

                acepFavoriteIcon.setVisibility(View.VISIBLE);
                acepFavoriteIcon.setOnClickListener(this);
                acepFavoriteText.setOnClickListener(this);

                // isFavourite() is read as a string, and only "1" or "true" in any case counts as
                // favourite. The value is then written back as "0" or "1", so later reads see only
                // those two forms.
                if (!mCurrBookSelected.isFavourite().equalsIgnoreCase("1") && !mCurrBookSelected.isFavourite().equalsIgnoreCase("true")) {
                    mCurrBookSelected.setFavourite("0");
                    acepFavoriteIcon.setTypeface(typeFace);
                    acepFavoriteIcon.setAllCaps(false);
                    acepFavoriteIcon.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
                    acepFavoriteIcon.setTextColor(getResources().getColor(R.color.acep_unfavourite_icon_color));
                } else {
                    mCurrBookSelected.setFavourite("1");
                    acepFavoriteIcon.setTypeface(typeFace);
                    acepFavoriteIcon.setAllCaps(false);
                    acepFavoriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
                    acepFavoriteIcon.setTextColor(getResources().getColor(R.color.acep_favourite_icon_color));
                }
            }

            if (getResources().getBoolean(R.bool.show_file_size_ondisk)) {

                // Size is shown only for downloaded books while show_file_size_ondisk is set. For
                // a book with one or more collection entries the raw formatted string is used;
                // otherwise the label part is styled through customizeTextView with length 5.
                if (book.isBookDownloaded()) {
                    // Show Actual File Size in case of Book Downloaded.


                    if (book.getBookCollections() != null && book.getBookCollections().size() >= 1) {
                        if ("0.0".equals(book.getBookFileSize()) || book.getBookFileSize() == null) {
                            mTxtSize.setVisibility(View.GONE);
                        }
                        if (book.getBookFileSize() != null && !getResources().getBoolean(R.bool.is_it_worldbook)) {
                            mTxtSize.setVisibility(View.VISIBLE);

                            mTxtSize.setText(String.format(getResources().getString(R.string.download_package_filesize), book.getBookFileSize()));

                        } else {

                            mTxtSize.setVisibility(View.GONE);
                        }
                    } else {

                        if (!"0.0".equals(book.getBookFileSize()) && book.getBookFileSize() != null) {
                            if (book.getBookFileSize() != null) {

                                mTxtSize.setVisibility(View.VISIBLE);
                                spannableString = customizeTextView((String.format(getResources().getString(R.string.download_package_filesize), book.getBookFileSize())), 5);
                                mTxtSize.setText(spannableString);

                            } else {

                                mTxtSize.setVisibility(View.GONE);
                            }
                        } else {

                            mTxtSize.setVisibility(View.GONE);
                        }


                    }
                    // This runs after the branches above and makes the size visible again for
                    // every non-worldbook client, even where a branch just hid it for a missing or
                    // "0.0" size.
                    if (!getResources().getBoolean(R.bool.is_it_worldbook)) {
                        mTxtSize.setVisibility(View.VISIBLE);
                    }

                } else {
                    mTxtSize.setVisibility(View.GONE);
                }
            }


            // getAuthorName() and getPublisherName() are called with no null check, unlike the
            // other fields. A null here throws, and the outer catch then leaves every field below
            // this one unset.
            if (!book.getAuthorName().isEmpty()) {
                spannableString = customizeTextView((getResources().getString(R.string.author_name) + " " + book.getAuthorName()), 7);
                mTxtAuthorName.setText(spannableString);
                // The second call overwrites the text set just above with the label in the
                // layout's direction. The number passed is the label length used for styling, e.g.
                // 7 for the author label.
                com.rentalio.kitaboo.constants.utils.Utils.setTextWithLabelDirection(this, mTxtAuthorName, getResources().getString(R.string.author_name), book.getAuthorName(), 7);
                mTxtAuthorName.setVisibility(View.VISIBLE);
            } else {
                mTxtAuthorName.setVisibility(View.GONE);
            }

            // Client flags are applied after the per-field checks, so they hide a field even when
            // it has data.
            if (getResources().getBoolean(R.bool.is_Oup_client)) {

                mTxtAuthorName.setVisibility(View.GONE);
            }

            if (book.getSeriesTitle() != null && !book.getSeriesTitle().isEmpty()) {

                com.rentalio.kitaboo.constants.utils.Utils.setTextWithLabelDirection(this, mSeriesTitle, getResources().getString(R.string.series_title), book.getSeriesTitle(), 13);

            } else {
                mSeriesTitle.setVisibility(View.GONE);
            }


            if (!book.getPublisherName().isEmpty()) {
                com.rentalio.kitaboo.constants.utils.Utils.setTextWithLabelDirection(this, mPublisherName, getResources().getString(R.string.publisher_name), book.getPublisherName(), 10);

                mPublisherName.setVisibility(View.VISIBLE);
            } else {
                mPublisherName.setVisibility(View.GONE);
            }

            if (book.getCopyRightYear() != null && !book.getCopyRightYear().isEmpty()) {

                com.rentalio.kitaboo.constants.utils.Utils.setTextWithLabelDirection(this, mCopyRightYear, getResources().getString(R.string.copy_right_year), book.getCopyRightYear(), 15);

            } else {

                mCopyRightYear.setVisibility(View.GONE);
            }

            if (book.getBookISBN() != null && !book.getBookISBN().isEmpty()) {
                com.rentalio.kitaboo.constants.utils.Utils.setTextWithLabelDirection(this, mTextISBN, getResources().getString(R.string.isbn), book.getBookISBN(), 5);
            } else {

                mTextISBN.setVisibility(View.GONE);
            }

            // For AAO, Oup and disable_isbn_field the ISBN is always hidden, whatever the book
            // holds.
            if (mContext.getResources().getBoolean(R.bool.is_AAO) || getResources().getBoolean(R.bool.is_Oup_client) || getResources().getBoolean(R.bool.disable_isbn_field)) {

                mTextISBN.setVisibility(View.GONE);
            }

            if (mContext.getResources().getBoolean(R.bool.is_ltpm_client)) {
                if (book.getLanguage() != null && !book.getLanguage().isEmpty()) {
                    com.rentalio.kitaboo.constants.utils.Utils.setTextWithLabelDirection(this, mLanguage, getResources().getString(R.string.language), book.getLanguage(), 7);
                } else {

                    mLanguage.setVisibility(View.GONE);
                }
            }


            if (book.getMetaDataPages() != null && !book.getMetaDataPages().isEmpty()) {
                com.rentalio.kitaboo.constants.utils.Utils.setTextWithLabelDirection(this, mTextPages, getResources().getString(R.string.pages), book.getMetaDataPages(), 6);
            } else {

                mTextPages.setVisibility(View.GONE);
            }


            if (book.getLexileMeasure() != null && !book.getLexileMeasure().isEmpty()) {

                com.rentalio.kitaboo.constants.utils.Utils.setTextWithLabelDirection(this, mTextLexileMeasure, getResources().getString(R.string.lexile_measure), book.getLexileMeasure(), 15);
            } else {

                mTextLexileMeasure.setVisibility(View.GONE);
            }


            if (book.getARLevel() != null && !book.getARLevel().isEmpty()) {
                com.rentalio.kitaboo.constants.utils.Utils.setTextWithLabelDirection(this, mTextArLevel, getResources().getString(R.string.a_r_level), book.getARLevel(), 9);
            } else {

                mTextArLevel.setVisibility(View.GONE);
            }

            if (getResources().getBoolean(R.bool.is_it_worldbook)) {
                mTextDescriptionHeader.setText(getResources().getString(R.string.description));
            } else {

                // The locale comes from the "myPrefs" preference "locale" and defaults to "en".
                // Each language gets its own label length for styling the description header: es
                // 11, no 12, bg 8, ar 4, and 12 for every other language.
                String LanguageCode = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "en");
                if (LanguageCode.equalsIgnoreCase("es")) {
                    spannableString = customizeTextView(getResources().getString(R.string.description), 11);
                    mTextDescriptionHeader.setText(spannableString);
                } else if (LanguageCode.equalsIgnoreCase("no")) {
                    spannableString = customizeTextView(getResources().getString(R.string.description), 12);
                    mTextDescriptionHeader.setText(spannableString);
                } else if (LanguageCode.equalsIgnoreCase("bg")) {
                    spannableString = customizeTextView(getResources().getString(R.string.description), 8);
                    mTextDescriptionHeader.setText(spannableString);
                } else if (LanguageCode.equalsIgnoreCase("ar")) {
                    spannableString = customizeTextView(getResources().getString(R.string.description), 4);
                    mTextDescriptionHeader.setText(spannableString);
                } else {
                    spannableString = customizeTextView(getResources().getString(R.string.description), 12);
                    mTextDescriptionHeader.setText(spannableString);
                }
            }
            if (book.getInterestLevel() != null && !book.getInterestLevel().isEmpty()) {
                com.rentalio.kitaboo.constants.utils.Utils.setTextWithLabelDirection(this, mTextInterestLevel, getResources().getString(R.string.interest_level), book.getInterestLevel(), 15);
            } else {

                mTextInterestLevel.setVisibility(View.GONE);
            }


            if (book.getCategoryName() != null && !book.getCategoryName().isEmpty()) {
                com.rentalio.kitaboo.constants.utils.Utils.setTextWithLabelDirection(this, mCategoryName, getResources().getString(R.string.category_name), book.getCategoryName(), 9);
            } else {

                mCategoryName.setVisibility(View.GONE);
            }


            if (getResources().getBoolean(R.bool.is_Oup_client)) {

                mCategoryName.setVisibility(View.GONE);
            }


            // VIDEO is matched case-sensitively against the enum name first. Other types are
            // matched case-insensitively, and any type not in the list leaves the previous text in
            // mBookType.
            if (book.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                mBookType.setText(getResources().getString(R.string.bookshelf_book_category_video));

            } else if (mCurrBookSelected != null) {

                if (mContext.getResources().getBoolean(R.bool.is_Oup_client)) {

                    mBookType.setText(getResources().getString(R.string.bookshelf_book_category_chapter));
                } else if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
                    mBookType.setText(getResources().getString(R.string.bookshelf_book_category_digibook));

                } else {


                    if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("EPUB")) {
                        mBookType.setAllCaps(false);
                        mBookType.setText(getResources().getString(R.string.booktype_epub));
                    } else {
                        mBookType.setAllCaps(true);

                        if (mCurrBookSelected.getBookAssetType().
                                equalsIgnoreCase("HTMLWRAP")) {

                            mBookType.setText(getResources().getString(R.string.bookshelf_book_htmltype));
                        }


                        if (mCurrBookSelected.getBookAssetType().

                                equalsIgnoreCase("BOOK")) {

                            mBookType.setText(getResources().getString(R.string.bookshelf_book_type));
                        }


                        if (mCurrBookSelected.getBookAssetType().
                                equalsIgnoreCase("AUDIO")) {

                            mBookType.setText(getResources().getString(R.string.bookshelf_Audio_type));
                        }

                        if (mCurrBookSelected.getBookAssetType().
                                equalsIgnoreCase("VIDEO")) {

                            mBookType.setText(getResources().getString(R.string.bookshelf_Video_type));
                        }

                        if (mCurrBookSelected.getBookAssetType().
                                equalsIgnoreCase("SCROM")) {

                            mBookType.setText(getResources().getString(R.string.bookshelf_Scrom_type));
                        }
                    }
                }


            }

            mTxtBookDescription.setText(book.getDescription());
            // Oup hides the description and most metadata after they are filled, so the text is
            // still set but never shown.
            if (getResources().getBoolean(R.bool.is_Oup_client)) {

                mTxtBookDescription.setVisibility(View.GONE);
                mTxtSize.setVisibility(View.GONE);
                mTextInterestLevel.setVisibility(View.GONE);
                mTextArLevel.setVisibility(View.GONE);
                mTextLexileMeasure.setVisibility(View.GONE);
                mLanguage.setVisibility(View.GONE);
                mCopyRightYear.setVisibility(View.GONE);
                mPublisherName.setVisibility(View.GONE);
                mTextDescriptionHeader.setVisibility(View.GONE);
            }
            mBtnBookStatus.setVisibility(View.VISIBLE);
            mShadowContainer.setVisibility(View.GONE);
            mPreviewIndicator.setVisibility(View.VISIBLE);

            // A version mismatch counts as an available update. When the book is downloaded, the
            // selected book is reset to NOT_STARTED so it can be downloaded again.
            boolean isUpdateAvailable = !book.getPreviousBookVersion().equalsIgnoreCase(
                    book.getUpdatedBookVersion());
            if (isUpdateAvailable) {
                /* A downloaded book with a newer version available is reset to not started */
                if (book.isBookDownloaded()) {
                    mCurrBookSelected.setCurrentState(BookState.NOT_STARTED);
                }
            }

            book.setDownloadPreviewStateListener(this);

            // The sort runs in place on the book's own collection list before it is shared as
            // mCollectionArray. sortCollectionBooks() then gives the final order. mCollectionArray
            // is static, so the list is shared by every instance of this activity.
            if (book.getBookCollections().size() > 0) {
                if (getResources().getBoolean(R.bool.is_AAO)) {
                    com.rentalio.kitaboocloud.utils.Utils.sortBooksBy(mContext, book.getBookCollections());

                } else if (mContext.getResources().getBoolean(R.bool.is_Padpilot_client)) {
                    com.rentalio.kitaboocloud.utils.Utils.sortBooksByTitle(mContext, book.getBookCollections());
                } else if (getResources().getBoolean(R.bool.is_Oup_client) || getResources().getBoolean(R.bool.is_GreatBooks_Client)) {
                    com.rentalio.kitaboocloud.utils.Utils.sortBooksBySortIndex(mContext, book.getBookCollections());
                }

                else if (getResources().getBoolean(R.bool.is_Brainspring_client)) {
                    com.rentalio.kitaboocloud.utils.Utils.sortBooksByDisplayOrder(mContext, book.getBookCollections());

                }



                mCollectionArray = book.getBookCollections();
                mCollectionArray = sortCollectionBooks();
            }

            updateDownloadAllTxt();
            // Progress codes used here: 100/100 means downloaded and current, -2 means a physical
            // package is available, -3 means downloading or an update is pending, and 0 means not
            // started. Inside the downloaded branch the -2 test only runs when an update exists,
            // and it also requires that no update exists, so it never matches there.
            if (book.isBookDownloaded()) {

                if (!isUpdateAvailable) {

                    setProgress(100, 100);
                } else if (book.IsPhysicalPackageAvailable() && !isUpdateAvailable) {

                    setProgress(-2, 100);
                } else if (isUpdateAvailable) {

                    setProgress(-3, 100);
                } else {
                    setProgress(0, 100);
                }
            } else { // If not downloaded

                if (mCurrBookSelected.isBookDownloading()) {
                    setProgress(-3, 100);
                } else if (mCurrBookSelected.IsPhysicalPackageAvailable()) {
                    setProgress(-2, 100);
                } else {
                    if (isUpdateAvailable) {
                        setProgress(-3, 100);
                    } else {
                        setProgress(0, 100);
                    }
                }
            }


            // A failure to read previews is only printed, so the rest of the panel is still set
            // up.
            try {
                checkForBookPreviews(book);
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (isInnerViewClicked) {
                mBack.setVisibility(View.GONE);
                mLrImageLoader = new LrImageLoader(mContext);
                // The inner view shows the thumbnail of the outer collection book, not the
                // selected inner book, and uses its collection thumbnail as both the tag and the
                // source.
                if (mOriginalCollectionBook != null &&
                        mOriginalCollectionBook.getThumbURI() != null &&
                        !mOriginalCollectionBook.getThumbURI().isEmpty()) {
                    collectionSelectedBookImage.setTag(mOriginalCollectionBook.getBookCollectionThumbnail());
                    mLrImageLoader.display(mOriginalCollectionBook.getBookID(), mOriginalCollectionBook.getBookCollectionThumbnail(), collectionSelectedBookImage, R.drawable.placeholder);
                }

                // Both branches set the same header, "label : count", e.g. "... : 4" for four
                // inner books.
                if (strSelectedBookPosition != null
                        && !strSelectedBookPosition.isEmpty()
                        && Integer.parseInt(strSelectedBookPosition) == 1) {
                    mTextCollectioHeader.setText(getResources()
                            .getString(R.string.text_collection_lebel_mobile) + " : " +
                            mCollectionArray.size());

                } else {
                    mTextCollectioHeader.setText(getResources()
                            .getString(R.string.text_collection_lebel_mobile) + " : " +
                            mCollectionArray.size());

                }
                txtcollectionBookTitle.setText(book.getBookCollectionTitle());
                mBtnContainer.setVisibility(View.VISIBLE);
                layoutcollectionInnerListView.setVisibility(View.VISIBLE); //inner collection listview
                layoutcollectionHeader.setVisibility(View.VISIBLE);
                layoutDottedLine.setVisibility(View.GONE);
                mInnerBookCollectionList.setVisibility(View.VISIBLE);  /* Inner Collection ListView */
                mTextCollectioHeader.setVisibility(View.VISIBLE);
                mClose.setVisibility(View.GONE);
            } else {
                mBack.setVisibility(View.GONE);
                if (book.getBookCollections().size() > 0) {
                    if (mOriginalCollectionBook != null && mOriginalCollectionBook.getThumbURI() != null && !mOriginalCollectionBook.getThumbURI().isEmpty()) {
                        collectionSelectedBookImage.setTag(mOriginalCollectionBook.getThumbURI());
                        // mLrImageLoader is created only in the inner-view branch above, so this
                        // path relies on it having been set up earlier.
                        mLrImageLoader.display(mOriginalCollectionBook.getBookID(), mOriginalCollectionBook.getThumbURI(), collectionSelectedBookImage, R.drawable.placeholder);
                    }



                    txtcollectionBookTitle.setText(book.getBookCollectionTitle());
                    mTvProgress.setVisibility(View.GONE);
                    mTextCollectioHeader.setVisibility(View.VISIBLE);
                    mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel_mobile) + " : " + mCollectionArray.size());
                    mBtnContainer.setVisibility(View.GONE);
                    layoutcollectionInnerListView.setVisibility(View.VISIBLE); //inner collection listview
                    mClose.setVisibility(View.GONE);
                    layoutcollectionHeader.setVisibility(View.VISIBLE);
                    layoutDottedLine.setVisibility(View.GONE);
                    mInnerBookCollectionList.setVisibility(View.VISIBLE);  /* Inner Collection ListView */

                    // This repeats the sort from above. Here Brainspring is a separate if rather
                    // than an else-if, so its display-order sort runs after any client sort before
                    // it.
                    if (book.getBookCollections().size() > 0) {
                        if (getResources().getBoolean(R.bool.is_AAO)) {
                            com.rentalio.kitaboocloud.utils.Utils.sortBooksBy(mContext, book.getBookCollections());

                        } else if (mContext.getResources().getBoolean(R.bool.is_Padpilot_client)) {
                            com.rentalio.kitaboocloud.utils.Utils.sortBooksByTitle(mContext, book.getBookCollections());
                        } else if (getResources().getBoolean(R.bool.is_Oup_client) || getResources().getBoolean(R.bool.is_GreatBooks_Client)) {
                            com.rentalio.kitaboocloud.utils.Utils.sortBooksBySortIndex(mContext, book.getBookCollections());
                        }
                        if (getResources().getBoolean(R.bool.is_Brainspring_client)) {
                            com.rentalio.kitaboocloud.utils.Utils.sortBooksByDisplayOrder(mContext, book.getBookCollections());

                        }
                        mCollectionArray = book.getBookCollections();
                        mCollectionArray = sortCollectionBooks();
                    }
                    mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel_mobile) + " : " + mCollectionArray.size());

                    // When a collection is opened from the outer list, the collection becomes the
                    // original book, and the first inner book is selected automatically.
                    if (mCurrBookCollectionBook != null) {
                        mOriginalCollectionBook = mCurrBookCollectionBook;
                        selectCollectionInnerBookFirstTime();
                    }
                } else {
                    // A book with no collection entries shows the single-book buttons and hides
                    // the inner list. Download-all is made unclickable and given the theme's
                    // activated link colour.
                    mdownloadAll.setClickable(false);
                    mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
                    mBtnContainer.setVisibility(View.VISIBLE);
                    mInnerBookCollectionList.setVisibility(View.GONE);
                    mTextCollectioHeader.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records in shared preferences that the inner view was opened, then selects the first item,
     * so the adapter must hold at least one book.
     */
    private void selectCollectionInnerBookFirstTime() {

        isInnerViewClicked = true;

        com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(mContext,
                "innerViewClicked", true);

        IBook selectedBook = mInnerBookCollectionAdapter.getItem(0);

        selectBookForInfo(selectedBook);

        mInnerBookCollectionAdapter.setSelectedItem(selectedBook);
    }

    /**
     * An empty list counts as all downloaded.
     */
    private boolean IsAllBookDownloaded(ArrayList<IBook> booksList) {
        for (IBook book : booksList) {
            if (!book.isBookDownloaded()) {
                return false;
            }
        }
        return true;
    }
    public void setProgress(float downloadprogress, float filesize) {

        // Percent is derived from byte counts, e.g. 512 of 2048 gives 25. A filesize of zero
        // yields NaN or infinity, which matches none of the branches below and falls to the
        // in-progress display.
        float percent = (downloadprogress / filesize) * 100;

        if (mCurrBookSelected.getBookAssetType() != null
                && mCurrBookSelected.getBookMode() != null) {
            if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())
                    && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
                // An online video book streams instead of downloading, so it is forced to 100 to
                // show the launch state rather than a progress ring.
                percent = 100;
            }
        }

        mCircularProgress.setProgress(percent);

        // At zero or below, the state is chosen in order: partly downloaded package, then paused,
        // then update pending, then a fresh download. The first match wins.
        if (percent <= 0f) {
            mTvProgress.setVisibility(View.GONE);
            mBtnBookStatus.setVisibility(View.VISIBLE);
            mBtnBookStatus.setText(getResources().getString(R.string.preview_download_button));
            if (!mCurrBookSelected.isBookDownloaded() && mCurrBookSelected.IsPhysicalPackageAvailable()) {
                mBtnBookStatus.setText(getResources().getString(R.string.preview_resume_button));
                mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
            } else if (mCurrBookSelected.getCurrentState() == BookState.PAUSED) {
                mBtnBookStatus.setText(getResources().getString(R.string.preview_resume_button));
                mBtnBookStatus.setVisibility(View.VISIBLE);
                mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
            } else if (!mCurrBookSelected.isBookDownloaded()) {
                //To check for a book update
                if (!mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())) {
                    mBtnBookStatus.setText(getResources().getString(R.string.preview_update_button));
                    mBtnBookStatus.setVisibility(View.VISIBLE);
                    mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                    mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_UPDATE_IC_TEXT);

                } else {
                    mBtnBookStatus.setText(getResources().getString(R.string.preview_download_button));
                    mBtnBookStatus.setVisibility(View.VISIBLE);
                    mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                    mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
                    mCircularProgress.setVisibility(View.GONE);
                    mTvProgress.setVisibility(View.GONE);
                }

            }
        } else if (percent == 100f) {
            if (mCurrBookSelected.getBookAssetType() != null
                    && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                if (mCurrBookSelected.getBookMode() != null && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
                    mBtnBookStatus.setVisibility(View.GONE);
                } else {
                    mBtnBookStatus.setVisibility(View.VISIBLE);
                    mBtnBookStatus.setText(getResources().getString(R.string.preview_video_delete_button));
                }
                // This overwrites the delete text set just above, so the button always ends up
                // reading launch for video books.
                mBtnBookStatus.setText(getResources().getString(R.string.preview_video_launch_button));
                mCircularProgress.setCompleteText(getResources().getString(R.string.preview_video_launch_button));
            } else {
                mBtnBookStatus.setVisibility(View.VISIBLE);
                mBtnBookStatus.setText(getResources().getString(R.string.preview_archive_button));
                mCircularProgress.setVisibility(View.GONE);
                mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
            }
            mTvProgress.setVisibility(View.GONE);
        } else {
            mTvProgress.setVisibility(View.VISIBLE);
            mBtnBookStatus.setVisibility(View.GONE);
        }

    }

    //set up the preview pages of the selected book from the cached pages.xml
    public void checkForBookPreviews(IBook bookInfo) throws IOException {

        mCurrBookSelected = bookInfo;


        mLruStackAdapter = new LruStackAdapter(mCurrBookSelected.getBookID(), mCurrBookSelected.getThumbURI(), this);
        // A differing previous and updated version counts as a pending update, so previews and
        // swipe stay limited even when the book is downloaded; both versions must be non-null
        // here.
        boolean isBookUpdateAvailable = !mCurrBookSelected.getPreviousBookVersion()
                .equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion());
        //If book is not downloaded or has an update, hide the preview indicator
        if (!mCurrBookSelected.isBookDownloaded() || isBookUpdateAvailable) {
            // Both branches install the same adapter; only the indicator visibility differs. The
            // adapter is replaced below if cached pages.xml is found.
            mStackImages.setAdapter(mLruStackAdapter);
            mPreviewIndicator.setVisibility(View.INVISIBLE);
        } else {
            mStackImages.setAdapter(mLruStackAdapter);
        }
        mStackImages.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                mTapGestureDetector.onTouchEvent(event);
                // Consuming the touch blocks paging only for a downloaded, up-to-date book;
                // otherwise the pager receives the event and can be swiped. The tap detector sees
                // every event either way.
                return mCurrBookSelected.isBookDownloaded() && !isBookUpdateAvailable;

            }
        });

        String folderPath = Constants.ALLBOOKROOTPATH
                + "thumbnailcache" + File.separator + "preview";
        File f = new File(folderPath, "" + bookInfo.getBookID());
        ArrayList<ThumbTuple> list = new ArrayList<>();

        if (mCurrBookSelected.getPreviewUri() != null
                && !mCurrBookSelected.getPreviewUri().isEmpty()) {

            // A cached preview folder named by book ID means preview files were already fetched;
            // otherwise the preview download is queued instead.
            if (f.exists()) {

                if (!mCurrBookSelected.isBookDownloaded() || isBookUpdateAvailable) {

                    // The indicator is shown only when previews are browsable, that is when the
                    // book is not downloaded or has an update.
                    mPreviewIndicator.setViewPager(mStackImages);
                    mPreviewIndicator.setRadius(6.0F);
                    mPreviewIndicator.setVisibility(View.VISIBLE);
                }
                list.clear();
                String filePath = f + File.separator + "pages.xml";
                File mFile = new File(filePath);
                if (mFile.exists()) {
                    // The stream is not closed if parsing throws; the IOException propagates to
                    // the caller.
                    FileInputStream fis = new FileInputStream(mFile);
                    Document doc = getDocument(fis);
                    fis.close();
                    // getDocument returns null when pages.xml cannot be parsed
                    if (doc == null) {
                        return;
                    }

                    NodeList nList = doc.getElementsByTagName("page");

                    for (int i = 0; i < nList.getLength(); i++) {

                        Element pageElement = (Element) nList.item(i);

                        // Thumbnail and page entries in pages.xml are relative names resolved
                        // against the book's preview folder.
                        String thumbURL = f + File.separator
                                + getValue(pageElement, "thumbnail");
                        String url = f + File.separator + getValue(pageElement, "url");
                        list.add(new ThumbTuple(thumbURL, url, false));
                    }
                    mAdapter = new StackAdapter(list, BookCollectionMobilePreviewActivity.this);
                    mStackImages.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    mProgressPreview.setVisibility(View.GONE);
                }
            } else {
                // Re-checks the preview URI, already known non-empty here; queuing happens only
                // for books not yet downloaded.
                if (!mCurrBookSelected.isBookDownloaded() && !TextUtils.isEmpty(mCurrBookSelected.getPreviewUri())) {
                    DownloadController.getInstance(this).getDownloadPreviewManager().addToQue(mCurrBookSelected, this);
                }
            }
        }
    }


    @Override
    public void onClick(View v) {

        String buttonText = mBtnBookStatus.getText().toString();

        if (v == mSearchBox) {
            showKeyboard(mSearchBox);
            mSearchBox.setFocusable(true);
            mSearchBox.requestFocusFromTouch();
        } else if (v == mMoreOption) {
            getResources().getDisplayMetrics();
            String languageLocale = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "");
            // Right-to-left locales (Arabic, Hebrew, or stored locale ur, dr, fa) anchor the menu
            // popup at the top start corner instead of the top end, at a 40 px offset each way.
            if (com.rentalio.kitaboo.constants.utils.Utils.isArabicLanguage(mContext) || com.rentalio.kitaboo.constants.utils.Utils.isHebrewLanguage(mContext) ||
                    languageLocale.equalsIgnoreCase("ur") || languageLocale.equalsIgnoreCase("dr") || languageLocale.equalsIgnoreCase("fa")) {
                popupwindow_obj.showAtLocation(v, Gravity.TOP | Gravity.START, 40, 40);
            } else {
                popupwindow_obj.showAtLocation(v, Gravity.TOP | Gravity.END, 40, 40);
            }
        } else if (v == mBackToshelf) {
            onBackPressed();
        }
        // The status button text decides the action: when it reads the archive label, the
        // container deletes (handled further down); for any other label it opens or downloads.
        if (v == mDownloadBookcontainer && !buttonText.equalsIgnoreCase(getResources().getString(R.string.preview_archive_button))) {
            // Clicks are disabled while the open or download decision runs, then enabled again
            // below. The work inside is synchronous, so the block guards only against re-entry
            // during this call.
            isDownloadbtnClickable = false;
            mDownloadBookcontainer.setEnabled(false);
            // Nothing is opened or queued while a reader is already showing. The re-enable and
            // cleanup steps below still run.
            if (!BaseActivity.isReaderOpen) {
                // Online video needs no local copy, so it opens directly whatever its download
                // state.
                if (mCurrBookSelected.getBookAssetType() != null
                        && mCurrBookSelected.getBookMode() != null
                        && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())
                        && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
                    openBook();
                } else if (mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion()) &&
                        mCurrBookSelected.isBookDownloaded()) {
                    openBook();
                } else {
                    onBookClicked();
                }
            }
            isDownloadbtnClickable = true;
            mDownloadBookcontainer.setEnabled(true);
            GlobalDataManager.getInstance().setDownloadAllClicked(false);
            // The selected book is dropped from the collection-downloading map after each open or
            // download decision.
            GlobalDataManager.getInstance().getCollectionbookdownloading().remove(mCurrBookSelected);
        } else if (v.getId() == R.id.analytics_container) {
            // For this client flag the analytics container opens the book instead, and only when
            // it is downloaded and not already launched.
            if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                if (mCurrBookSelected.isBookDownloaded() && !GlobalDataManager.getInstance().isCurrentSelectedBookLaunched()) {
                    openBook();
                }
            } else {
                if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(mContext)) {
                    Intent analyticsIntent = new Intent(this,
                            AnalyticsActivity.class);
                    analyticsIntent.putExtra("BookID", mCurrBookSelected.getBookID());
                    analyticsIntent.putExtra("asset_type", mCurrBookSelected.getBookAssetType());
                    analyticsIntent.putExtra("BookIsbn", mCurrBookSelected.getBookISBN());
                    analyticsIntent.putExtra("BookName", mCurrBookSelected.getBookTitle());
                    analyticsIntent.putExtra("BookThumbUrl", mCurrBookSelected.getThumbURI());
                    analyticsIntent.putExtra("book_type", mCurrBookSelected.getBookType().toString());
                    analyticsIntent.putExtra("author_name", mCurrBookSelected.getAuthorName());
                    // Only the first class of the book is sent to analytics. An empty class list
                    // throws here.
                    analyticsIntent.putExtra("classID", ((IClass) mCurrBookSelected.getClassList().get(0)).getID());
                    if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()))
                        analyticsIntent.putExtra("isVideo", true);
                    startActivity(analyticsIntent);

                } else {
                    DialogUtils.displayToast(mContext, getResources().getString(
                            R.string.network_not_available_msg), Toast.LENGTH_SHORT,
                            Gravity.CENTER);
                    DialogUtils.showOKAlert(mBtnOpenDownload, 1, this,
                            getResources().getString(R.string.alert_title),
                            getResources().getString(R.string.no_internet), this);
                }
            }
        } else if (v == mDownloadBookcontainer && buttonText.equalsIgnoreCase(getResources().getString(R.string.preview_archive_button))) {
            if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(this)) {
                if (!mCurrBookSelected.IsPrepackedBook()) {

                    // The request is made only when both the legacy and the API 33 storage
                    // permissions are missing; holding either one goes straight to the delete
                    // prompt. Request code 3 identifies this request in the permission result.
                    if (ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1])
                            != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mContext,
                            Constants.PERMISSIONS_STORAGE_API33[1]) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, Constants.PERMISSIONS_STORAGE,
                                3);
                    } else {
                        String alertTitle = getResources().getString(R.string.al_book_delete_title);
                        String alertMsg = getResources().getString(R.string.alert_book_delete);
                        // Video assets get their own delete title and message; all other types use
                        // the book wording.
                        if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                            alertTitle = getResources().getString(R.string.al_video_delete_title);
                            alertMsg = getResources().getString(R.string.alert_video_delete);
                        }
                        DialogUtils.showCancelDeleteAlert(mCurrBookSelected, mContext,
                                alertTitle, alertMsg,
                                getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_book),
                                getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel),
                                this);
                    }
                }
            } else {
                DialogUtils.showOKAlert(mBtnOpenDownload, 1, mContext, getResources().getString(
                        R.string.alert_title),
                        getResources().getString(R.string.no_internet), this);
            }
        } else if (v.getId() == R.id.acep_favorite_container || v.getId() == R.id.book_heighlight_icon_acep || v.getId() == R.id.favourite_text) {
            if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(mContext)) {
                // The ebook id is reloaded from the database before the favourite call, and the
                // global category list is then refreshed the same way, so both views of the book
                // hold the stored id.
                mCurrBookSelected.setEbookID(DBController.getInstance(mContext).getManager().getEBookIdForBook(mCurrBookSelected.getBookID()));
                updateEbookIdInGlobalCategoryList();
                // The favourite flag may be stored as "1" or "true", and a nonzero database state
                // also counts. Any of the three sends an unmark request; otherwise a mark request
                // is sent.
                if (mCurrBookSelected.isFavourite().equalsIgnoreCase("1") || mCurrBookSelected.isFavourite().equalsIgnoreCase("true")
                        || DBController.getInstance(this).getManager().getBookFavouriteState(mCurrBookSelected.getBookID()) != 0) {
                    KitabooServiceAPI.getObject().getServiceAdapter().unMarkFavouriteBooklist(mCurrBookSelected.getBookID(),
                            UserController.getInstance(this).getUserVO().getToken(), this);
                } else {
                    KitabooServiceAPI.getObject().getServiceAdapter().markFavouriteBookslist(UserController.getInstance(this).getUserVO().getToken(),
                            mCurrBookSelected.getBookID(), this);
                }
            } else {
                DialogUtils.displayToast(this, getResources().getString(
                        R.string.network_not_available_msg), Toast.LENGTH_SHORT,
                        Gravity.CENTER);
            }
        } else if (v == mClose) {
            // Resetting both thumbnail positions to -1 clears the remembered shelf selection, and
            // the stored innerViewClicked flag is reset so the next launch starts outside the
            // inner view.
            GlobalBookPositionManager.getInstance().setLastThumbnailClickPosition(-1);
            GlobalBookPositionManager.getInstance().setLastThumbnailGroupClickPosition(-1);
            isInnerViewClicked = false;
            com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", false);
        } else if (v == btnColletionClose) {
            GlobalBookPositionManager.getInstance().setLastThumbnailClickPosition(-1);
            GlobalBookPositionManager.getInstance().setLastThumbnailGroupClickPosition(-1);
            isInnerViewClicked = false;
            com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", false);
        } else if (v == mBack) {
            isInnerViewClicked = false;
            com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", false);
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.in_from_left);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            // Info is shown for the closest available level: the root book first, then the current
            // collection book, then the selected book. When all three are null nothing happens.
            if (mRootBook != null) {
                selectBookForInfo(mRootBook);
            } else if (mCurrBookCollectionBook != null) {
                selectBookForInfo(mCurrBookCollectionBook);
            } else if (mCurrBookSelected != null) {
                selectBookForInfo(mCurrBookSelected);
            }
        } else if (v == mdownloadAll) {

            if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(mContext)) {
                GlobalDataManager.getInstance().setDownloadAllClicked(true);
                // Download-all is recorded per book id, keyed by the id as a string, so the state
                // survives outside this screen.
                GlobalDataManager.getInstance().isDownloadAllCollection().put(mCurrBookSelected.getBookID() + "", true);
                mBookCollectionArray = new ArrayList<IBook>();
                // Download all is greyed out and disabled while the queue runs. Delete all stays
                // enabled only if at least one book in the collection is already downloaded.
                mdownloadAll.setClickable(false);
                mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));

                boolean isDownloadedBook = false;
                for (IBook book : mCollectionArray) {
                    if (book.isBookDownloaded()) {
                        isDownloadedBook = true;
                        mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                        mdeleteAll.setClickable(true);
                        break;
                    }
                }

                if (!isDownloadedBook) {
                    mdeleteAll.setClickable(false);
                    mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
                }


                if (mCollectionArray != null) {
                    startDownloadOfAllCollectionBooksWithinPagination(mCollectionArray);
                }
            } else {
                DialogUtils.showOKAlert(mBtnBookStatus, 1, mContext, getResources().getString(R.string.alert_title),
                        getResources().getString(R.string.no_internet), this);
            }

        } else if (v == mdeleteAll) {

            // While the download manager is running, a separate warning text is shown before
            // delete all. Confirming in either branch calls the same delete routine, which checks
            // connectivity again.
            if (DownloadController.getInstance(BookCollectionMobilePreviewActivity.this).getDownloadManager().isRunning()) {
                DialogUtils.showYesNoAlert(new View(this), this, getResources().getString(R.string.delete_all),
                        getResources().getString(R.string.delete_all_message_while_download_all), new OnDialogYesNoActionListner() {
                            @Override
                            public void onPostiveClick(Object positive) {
                                deleteAllOnPositiveButtonClicked();
                            }

                            @Override
                            public void onNegativeClick(Object negative) {
                            }
                });
            } else {
                if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(mContext)) {

                    DialogUtils.showYesNoAlert(new View(mContext),
                            mContext,
                            getResources().getString(R.string.delete_all_books),
                            getResources().getString(R.string.delete_conformation),
                            new OnDialogYesNoActionListner() {
                                @Override
                                public void onPostiveClick(Object positive) {
                                    deleteAllOnPositiveButtonClicked();
                                }

                                @Override
                                public void onNegativeClick(Object negative) {
                                }
                            });
                } else {
                    DialogUtils.showOKAlert(mBtnBookStatus, 1, mContext, getResources().getString(
                            R.string.alert_title),
                            getResources().getString(R.string.no_internet), this);
                }
            }
        }
    }
    private void updateEbookIdInGlobalCategoryList() {
        Handler mHandler = new Handler(Looper.getMainLooper());
        // The walk over the global category list is posted to the main looper, so it runs after
        // the current click handler returns and does not interleave with other main-thread changes
        // to that list.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.e("refresh", "updateEbookIdInGlobalCategoryList: Started");
                for(UserCategoryVO category: GlobalDataManager.getInstance().getCateList()) {
                    for(UserBookVO book: category.getCategoryBooks()) {
                        // A book with collections takes no ebook id of its own here; only its
                        // collection members are refreshed. A book without collections is
                        // refreshed directly.
                        if(book.getBookCollections() != null && !book.getBookCollections().isEmpty()) {
                            for(int j=0; j<book.getBookCollections().size(); j++) {
                                UserBookVO bookVO = (UserBookVO) book.getBookCollections().get(j);
                                bookVO.setEbookID(DBController.getInstance(mContext).getManager().getEBookIdForBook(bookVO.getBookID()));
                            }
                        } else {
                            book.setEbookID(DBController.getInstance(mContext).getManager().getEBookIdForBook(book.getBookID()));
                        }
                    }
                }
                Log.e("refresh", "updateEbookIdInGlobalCategoryList: Done");
            }
        });
    }
    private void deleteAllOnPositiveButtonClicked() {
        if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(mContext)) {

            // Confirming delete-all cancels the pending download-all state before deleting, so the
            // two actions do not run together.
            GlobalDataManager.getInstance().setDownloadAllClicked(false);

            if (mCurrBookSelected != null) {
                mDialogDelete = new ProgressDialog(mContext);
                mDialogDelete.setMessage(mContext.getResources().getString(
                        R.string.please_wait));
                // The wait dialog cannot be dismissed by the user; it stays up until the deletes
                // finish.
                mDialogDelete.setCancelable(false);
                mDialogDelete.setIndeterminate(true);
                mDialogDelete.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mDialogDelete.show();

                // Delete the collection's books page by page, each after a delay.
                final ArrayList<JSONArray> paginatedList = doPaginationForBookIds(mCollectionArray);
                // Every page is posted with the same 2000 ms delay, not a staggered one, so all
                // pages run back to back on the main thread about two seconds after confirmation.
                // Each runnable takes its own copy of the loop index in BookIdIndex because an
                // anonymous class can only capture effectively final locals.
                for (int i = 0; i <= paginatedList.size() - 1; i++) {
                    final int BookIdIndex = i;
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            deleteAllCollectionBooksWithinPagination(paginatedList.get(BookIdIndex));
                        }
                    }, 2000);
                }

            }
        } else {
            DialogUtils.showOKAlert(mBtnBookStatus, 1, mContext, getResources().getString(
                    R.string.alert_title),
                    getResources().getString(R.string.no_internet)
                    , null);
        }
    }
    /**
     * The global download-all queue is cleared first so no new item starts. All active downloads
     * are then stopped, and each collection book still marked DOWNLOADING is stopped individually.
     */
    private void stopDownloadingForCollection() {
        DownloadController
                .getInstance(mContext)
                .getDownloadAllManager()
                .clearDownloadAllQueue();
        DownloadController.getInstance(
                mContext).getDownloadManager()
                .stopAllDownloads();

        if (GlobalDataManager.getInstance().getCollectionbookdownloading() != null &&
                GlobalDataManager.getInstance().getCollectionbookdownloading().size() > 0) {
            for (int i = 0; i < mCollectionArray.size(); i++) {
                // The downloading map is looked up by book id; only books whose stored state is
                // DOWNLOADING are stopped.
                if (GlobalDataManager
                        .getInstance()
                        .getCollectionbookdownloading()
                        .get(mCollectionArray.get(i).getBookID()) != null &&
                        ((UserBookVO) GlobalDataManager
                                .getInstance()
                                .getCollectionbookdownloading()
                                .get(mCollectionArray.get(i).getBookID())).getCurrentState() == BookState.DOWNLOADING) {

                    DownloadController.getInstance(mContext).getDownloadManager()
                            .stopDownload(mCollectionArray.get(i));
                    DownloadController.getInstance(mContext).getDownloadManager().stopDownloadCurrentObj(mCollectionArray.get(i));
                }
            }
        }
    }
    /**
     * Resumes download-all for the whole collection after a status check, applying the same button
     * states as the download-all click. It does nothing while offline.
     */
    private void checkInnerBookDownloadingStatus() {
        if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(mContext)) {

                          mBookCollectionArray = new ArrayList<IBook>();
                          mdownloadAll.setClickable(false);
                          mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager
                                      .getInstance().getTheme()
                                      .getBookshelf()
                                      .getCollection()
                                      .getLinkTextColorActivated()));

                          boolean onBookPageDownloaded = false;
                          // check whether any book is downloaded so that enable
                         // delete all
                        for (IBook book : mCollectionArray) {
                            if (book.isBookDownloaded()) {
                                onBookPageDownloaded = true;
                                mdeleteAll
                                        .setTextColor(Color.parseColor(GlobalDataManager
                                                .getInstance().getTheme()
                                                   .getBookshelf()
                                               .getCollection()
                                               .getLinkTextColorDownload()));
                                 mdeleteAll.setClickable(true);
                               break;
                           }
                       }
                           if (!onBookPageDownloaded) {
                                    mdeleteAll.setClickable(false);
                                    mdeleteAll
                                          .setTextColor(Color.parseColor(GlobalDataManager
                                                .getInstance().getTheme()
                                               .getBookshelf()
                                               .getCollection()
                                               .getLinkTextColorActivated()));
                            }
                             if (mCollectionArray != null) {
				startDownloadOfAllContinue(mCollectionArray);
                 	}

        }
    }
    /**
     * Same as checkInnerBookDownloadingStatus, but for a given list of books, and it leaves
     * mBookCollectionArray unchanged.
     */
    private void checkInnerBookDownloadingStatusSingle(ArrayList<IBook> collectionSingle) {
        if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(mContext)) {
            mdownloadAll.setClickable(false);
            mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager
                    .getInstance().getTheme()
                    .getBookshelf()
                    .getCollection()
                    .getLinkTextColorActivated()));

            boolean onBookPageDownloaded = false;
            // check whether any book is downloaded so that enable
            // delete all
            for (IBook book : collectionSingle) {
                if (book.isBookDownloaded()) {
                    onBookPageDownloaded = true;
                    mdeleteAll
                            .setTextColor(Color.parseColor(GlobalDataManager
                                    .getInstance().getTheme()
                                    .getBookshelf()
                                    .getCollection()
                                    .getLinkTextColorDownload()));
                    mdeleteAll.setClickable(true);
                    break;
                }
            }
            if (!onBookPageDownloaded) {
                mdeleteAll.setClickable(false);
                mdeleteAll
                        .setTextColor(Color.parseColor(GlobalDataManager
                                .getInstance().getTheme()
                                .getBookshelf()
                                .getCollection()
                                .getLinkTextColorActivated()));
            }
            // This null check comes after the list has already been iterated above, so a null list
            // fails before it is reached.
            if (collectionSingle != null) {
                startDownloadOfAllContinue(collectionSingle);
            }

        }
    }

    /**
     * Runs only for books that are downloaded or still downloading; any other book is left
     * untouched. The returnDeletedBooksInfoOnCallBack flag is not read here.
     */
    private void onDeleteBookInCollection(IBook bookForDelete, boolean returnDeletedBooksInfoOnCallBack)
    {
        if (bookForDelete.isBookDownloaded() || bookForDelete.isBookDownloading())
        {
            // The mapping count is read before the downloaded flag and UGC data are cleared, so it
            // still reflects every shelf entry that shares this book ID.
            int count = DBController.getInstance(this).getManager().getBookMapingCount(bookForDelete.getBookID());

            // Reading position is reset to page 1, so a later re-download opens at the start.
            DBController.getInstance(this).getManager().setLastVisitedPageID(1, (int) UserController.getInstance(this).getUserVO().getUserID(), (int) bookForDelete.getBookID());
            DBController.getInstance(this).getManager().setBookDownloaded(bookForDelete.getBookID(), UserController.getInstance(this).getUserVO().getUserID(), false);

            ((UserBookVO)bookForDelete).setBookDownloaded(false);
            ((UserBookVO)bookForDelete).setisBookDownloading(false);
            bookForDelete.setCurrentState(BookState.NOT_STARTED);
            ((UserBookVO)bookForDelete).setPhysicalPackageAvailable(false);

            DBController.getInstance(this).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(this).getUserVO().getUserID(),bookForDelete.getBookID());

            // With one mapping or fewer the package is removed through the shelf model; otherwise
            // other entries still use it, so only the finish callback runs and the files stay.
            if (count <= 1)
            {
                mShelfmodel.deleteBookFromCategory(bookForDelete, this);
            }
            else
            {
                onDeleteFinish(bookForDelete);
            }
        }
    }
    private void deleteAllCollectionBooksWithinPagination(JSONArray bookIdsOfBooksToBeDownload) {

        KitabooServiceAPI.getObject().getServiceAdapter().deleteAllBooksRequest(UserController.getInstance(this).getUserVO().getToken(), bookIdsOfBooksToBeDownload, new IServiceResponseListener() {
            @Override
            public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse objResponse)  {
                deleteAllRequestCompleted(objResponse);
            }

            private void deleteAllRequestCompleted(com.rentalio.services.interfaces.IServiceResponse objResponse) {
                // Responses of any other request type are ignored, and the progress dialog stays
                // up in that case.
                if (objResponse.getResponseRequestType().equals(Constants.SERVICETYPES.DELETE_ALL_BOOKS_REQUEST))
                {
                    for (com.rentalio.services.kitaboo.response.DownloadDeleteBookResponseVo bookDeleteResponse : ((DeleteAllBooksResponse) objResponse).getDeleteAllBooksResponseObj())
                    {
                        // Every collection entry whose ID matches is deleted, so duplicate entries
                        // of one book are all handled, not just the first.
                        for (int i = 0; i < mCollectionArray.size(); i++)
                        {
                            if (((UserBookVO) mCollectionArray.get(i)).getBookID() == bookDeleteResponse.getBookId())
                            {
                                onDeleteBookInCollection(mCollectionArray.get(i), true);
                            }
                        }
                    }
                    // The download-all link is re-enabled only when a delete dialog exists;
                    // without one it keeps its current clickable state.
                    if (mDialogDelete != null)
                    {
                        mDialogDelete.cancel();
                        mDialogDelete.dismiss();

                        mdownloadAll.setClickable(true);
                        // Link colour comes from the active theme, so a theme without this colour
                        // makes Color.parseColor throw.
                        mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));

                    }
                }
            }

            @Override
            public void requestErrorOccured(com.rentalio.services.exception.ServiceException serviceException) {
                // A null exception is ignored, and the progress dialog is then left open.
                if (serviceException != null)
                {
                    if (mDialogDelete != null)
                    {
                        mDialogDelete.cancel();
                        mDialogDelete.dismiss();
                    }
                    if (serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()) {
                        // Only the first invalid-field entry is checked; code 103 marks an expired
                        // session.
                        Map.Entry<String, Integer> entry = serviceException.getInvalidFields().entrySet().iterator().next();
                        // With auto log-off enabled, an expired session ends in the alert and no
                        // token refresh is tried.
                        if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {
                            showSessionExpiredAlert();
                        }
                        else if (entry.getValue() == 103 && serviceException.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN)
                        {
                            KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), serviceException.getResponseRequestType().toString(), new IServiceResponseListener() {
                                @Override
                                public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse objResponse) throws JSONException {
                                    if (objResponse.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN))
                                    {
                                        RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) objResponse;
                                        KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
                                        DBController.getInstance(mContext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
                                        // The delete is sent again with the same ID chunk and this
                                        // same listener, so its response arrives in the else
                                        // branch below.
                                        KitabooServiceAPI.getObject().getServiceAdapter().deleteAllBooksRequest(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getToken(), bookIdsOfBooksToBeDownload, this);
                                    }
                                    else {
                                        // Responses that are not the refresh go through the normal
                                        // delete handling.
                                        deleteAllRequestCompleted(objResponse);
                                    }
                                }

                                @Override
                                public void requestErrorOccured(com.rentalio.services.exception.ServiceException obj) {

                                }
                            });
                        }
                        else if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)){
                            // A failed token refresh ends with a session-expired toast and no
                            // retry.
                            DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                        }

                    }

                }
            }
        });
    }
    /**
     * Downloaded books are reset to NOT_STARTED and their IDs collected; every other book goes
     * into remainingBooksAfterDelete. Books are changed here, before any server call.
     */
    private ArrayList<JSONArray> doPaginationForBookIds(ArrayList<IBook> dataArray) {

        if (popupwindow_obj != null)
        {
            popupwindow_obj.dismiss();
        }
        downloadAllBookCollectionArray = new ArrayList<>();
        downloadAllBookResponseArray = new ArrayList<>();

        String bookIdHash = getResources().getString(R.string.error_in_api_hash1);
        Set<Long> bookIdsOfBooksToBeDownloadSet = new HashSet<>();
        // The JSON array is built from the empty set, so it only holds the IDs put in the loop;
        // the set itself is not used further.
        JSONArray bookIdsOfBooksToBeDownloadJsonArray = new JSONArray(bookIdsOfBooksToBeDownloadSet);


        for (int i = 0; i < dataArray.size(); i++) {
            UserBookVO mBookObj = (UserBookVO) dataArray.get(i);
            if (mBookObj != null && mBookObj.isBookDownloaded()) {
                mBookObj.setCurrentState(BookState.NOT_STARTED);
                bookIdsOfBooksToBeDownloadSet.add(mBookObj.getBookID());
                bookIdsOfBooksToBeDownloadJsonArray.put(mBookObj.getBookID());
            }else
                remainingBooksAfterDelete.add(dataArray.get(i));

        }

        // IDs are split into chunks of at most 50; for example, 120 IDs give chunks of 50, 50 and
        // 20.
        return chunksArray(bookIdsOfBooksToBeDownloadJsonArray, 50);

    }
    private void startDownloadOfAllCollectionBooksWithinPagination(ArrayList<IBook> booksPresentInCollToDownalod) {
        if (popupwindow_obj != null)
            popupwindow_obj.dismiss();

        downloadAllBookCollectionArray = new ArrayList<>();
        downloadAllBookResponseArray = new ArrayList<>();

        String bookIdHash = getResources().getString(R.string.error_in_api_hash1);
        Set<Long> bookIdsOfBooksToBeDownloadSet = new HashSet<>();
        JSONArray bookIdsOfBooksToBeDownloadJsonArray = new JSONArray(bookIdsOfBooksToBeDownloadSet);


        for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
            UserBookVO mBookObj = (UserBookVO) booksPresentInCollToDownalod.get(i);
            // A null entry makes the right-hand isBookDownloading() call throw, because only the
            // left-hand test checks for null.
            if ((mBookObj != null && !mBookObj.isBookDownloaded()) || mBookObj.isBookDownloading()) {
                // Chosen books are set to INITIALIZE before any request, so the shelf shows them
                // as starting.
                mBookObj.setCurrentState(BookState.INITIALIZE);
                bookIdsOfBooksToBeDownloadSet.add(mBookObj.getBookID());
                bookIdsOfBooksToBeDownloadJsonArray.put(mBookObj.getBookID());
            }
        }

        // An empty selection returns before any request, and isAllUrlsGot keeps its previous
        // value.
        if (bookIdsOfBooksToBeDownloadJsonArray.length() == 0) {
            return;
        }


        //call directly if count is less than 50 else do pagination
        if (bookIdsOfBooksToBeDownloadJsonArray.length() < 50) {
            // The last argument is the total ID count, so the callee gets the full batch size even
            // when it is handed only one chunk.
            downloadAllBookCall(bookIdsOfBooksToBeDownloadJsonArray, booksPresentInCollToDownalod, bookIdsOfBooksToBeDownloadJsonArray.length());
            // In the single-request path the flag is set right after the call, not when its
            // response comes back.
            isAllUrlsGot = true;
        } else {
            // At 50 or more IDs the list is chunked; for example, 50 IDs give one chunk and 101
            // give three.
            ArrayList<JSONArray> paginatedList = chunksArray(bookIdsOfBooksToBeDownloadJsonArray, 50);
            if (bookIdsOfBooksToBeDownloadJsonArray.length() > 0)
            {
                for (int i = 0; i <= paginatedList.size()-1; i++) {
                    final int finalI = i;
                    // All chunk requests are posted with the same 2000 ms delay on this thread's
                    // looper, so they run together after about two seconds, not one after another.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            downloadAllBookCall(paginatedList.get(finalI), booksPresentInCollToDownalod, bookIdsOfBooksToBeDownloadJsonArray.length());
                        }
                    }, 2000);
                }
            }
        }

    }

    /**
     * Asks the service for download URLs for the book ids in array. The results are matched
     * against bookList, and the matching books are passed to the download-all manager.
     * chunkslistSize is the total number of response entries expected across all chunked calls
     * that share this activity's accumulator lists.
     */
    private void downloadAllBookCall(JSONArray array, ArrayList<IBook> bookList, int chunkslistSize) {
        Log.d("downloadAll : ", "started");
        // The error text is read once here, so every alert in the nested callbacks shows the same
        // message.
        String erorString = getResources().getString(R.string.error_in_api_hash1);
        // One handler is created per call and kept for the token-refresh retry, so the retry goes
        // out with the same client id.
        final ServiceHandler mServicehandler = new ServiceHandler(mContext, mContext.getString(R.string.clientid));
        mServicehandler.downloadAllBooksRequest(mContext.getString(R.string.clientid),
                UserController.getInstance(this).getUserVO().getToken(), array,
                new com.rentalio.service.Interface.IServiceResponseListener() {

                    @Override
                    public void requestCompleted(IServiceResponse response) {
                        Log.e("downresponse", "resposne");
                        // A null response shows the generic book error alert, and nothing is
                        // queued.
                        if (response == null){
                            DialogUtils.showAlert(new View(getApplicationContext()), 1, mContext, getResources().getString(R.string.book_error_hash), erorString, null);
                        }else {
                            downloadAllRequestCompleted(response);
                        }

                        Log.d("downloadAll : ", "GOT URLS");
                    }

                    private void downloadAllRequestCompleted(IServiceResponse response) {
                        if (response == null) {
                            DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1, getApplicationContext(), getResources().getString(R.string.book_error_hash), erorString, null);
                            return;
                        }
                        // Only a response of the download-all type is handled here. Any other
                        // request type is ignored and shows no alert.
                        if (response.getResponseRequestType().equals(SERVICETYPES.DOWNLOAD_ALL_BOOKS_REQUEST)) {
                            if (response == null) {
                                DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1, getApplicationContext(), getResources().getString(R.string.book_error_hash), erorString, null);

                            } else {
                                DownloadAllBooksResponse bookResponse = (DownloadAllBooksResponse) response;
                                if (response != null && bookResponse.getDownloadAllBooksResponseObj() != null) {
                                    // Entries from every chunked call are added to the same
                                    // activity-level list. Matching and the start of downloading
                                    // wait until the accumulated count equals chunkslistSize. For
                                    // example, with chunkslistSize 120 and chunks of 50, 50 and
                                    // 20, only the third response goes on.
                                    downloadAllBookResponseArray.addAll(bookResponse.getDownloadAllBooksResponseObj());
                                    // If the total never equals chunkslistSize exactly, nothing is
                                    // queued from this path.
                                    if (downloadAllBookResponseArray.size() == chunkslistSize) {
                                        for (DownloadDeleteBookResponseVo vo : downloadAllBookResponseArray) {
                                            for (int i = 0; i < bookList.size(); i++) {
                                                UserBookVO bVo = (UserBookVO) bookList.get(i);
                                                // Matching is by book id, so every entry in bookList
                                                // with that id gets the URL and is added.
                                                if (bookList.get(i).getBookID() == vo.getBookId()) {
                                                    // Books whose mode matches the online-mode string
                                                    // are given no URL and are not queued. A book with
                                                    // no mode set is treated as downloadable.
                                                    if (null == bVo.getBookMode() || !(bVo.getBookMode().equalsIgnoreCase(getResources().getString(R.string.book_mode_Online)))) {
                                                        bVo.setDownloadURI(vo.getBookUrl());
                                                        downloadAllBookCollectionArray.add(bVo);
                                                    }

                                                }
                                            }
                                            Log.e("downlist", "" + downloadAllBookCollectionArray.size());
                                        }
                                        HashMap<String, ArrayList<IBook>> map = new HashMap<>();
                                        // All collected books go under a single key made from the
                                        // category name followed by the collection id of the first
                                        // collected book. The list must not be empty at this
                                        // point, or get(0) throws.
                                        map.put(downloadAllBookCollectionArray.get(0).getCategoryName() + downloadAllBookCollectionArray.get(0).getBookCollectionID(), downloadAllBookCollectionArray);
                                        DownloadController.getInstance(mContext).getDownloadAllManager().updateCollectionDownloadList(map);
                                        Log.e("updateCollection", "updateCollection 3");
                                        Log.e("downcol", "" + downloadAllBookCollectionArray.size());
                                        // Downloading starts only after the collection list has
                                        // been handed to the download-all manager.
                                        downloadNextBook();

                                    }
                                } else {
                                    DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1, getApplicationContext(), getResources().getString(R.string.book_error_hash), erorString, null);
                                }
                            }
                        }
                    }

                    @Override
                    public void requestErrorOccured(ServiceException exception) {
                        // On failure, books not already downloaded go back to NOT_STARTED. The
                        // download container becomes clickable again, and the download manager is
                        // marked as not running so another download can start.
                        for (int i = 0; i < bookList.size(); i++) {
                            UserBookVO bVo = (UserBookVO) bookList.get(i);
                            if (bVo != null && !bVo.isBookDownloaded()) {
                                bVo.setCurrentState(BookState.NOT_STARTED);
                            }
                        }
                        mDownloadBookcontainer.setEnabled(true);
                        mDownloadBookcontainer.setClickable(true);
                        DownloadController.getInstance(mContext).getDownloadManager().setIsRunning(false);
                        try {

                            if (exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
                                Map.Entry<String, Integer> fields = exception.getInvalidFields().entrySet().iterator().next();
                                // Code 103 is taken from the first invalid field only. With auto
                                // log-off enabled, it ends the session instead of refreshing the
                                // token.
                                if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && fields.getValue().intValue() == 103) {
                                    showSessionExpiredAlert();
                                } else if (fields.getValue().intValue() == 103) {
                                    // Without auto log-off, code 103 refreshes the user token and
                                    // then sends the same id array again with the new token.
                                    KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(),
                                            exception.getResponseRequestType().toString(), new IServiceResponseListener() {
                                                @Override
                                                public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) throws JSONException {
                                                    if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                        RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) response;
                                                        KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
                                                        Log.d("downloadAll : ", "USER TOKEN UPDATED");
                                                        // The refreshed token is stored both in the SDK
                                                        // model and in the database before the retry reads
                                                        // it back through UserController.
                                                        DBController.getInstance(mContext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());

                                                        // An empty id array means there is nothing to retry.
                                                        if(array.length() == 0){
                                                            return;
                                                        }
                                                        mServicehandler.downloadAllBooksRequest(mContext.getString(R.string.clientid),
                                                                UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getToken(), array,
                                                                new com.rentalio.service.Interface.IServiceResponseListener() {
                                                                    @Override
                                                                    public void requestCompleted(IServiceResponse response) {
                                                                        if (response == null){
                                                                            DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1, BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.book_error_hash), erorString, null);
                                                                        }else {
                                                                            downloadAllRequestCompleted(response);
                                                                        }
                                                                    }

                                                                    // The retry builds its own list from this one
                                                                    // response. It does not add to the shared
                                                                    // accumulators or check chunkslistSize, so each
                                                                    // successful retry response queues its books by
                                                                    // itself.
                                                                    private void downloadAllRequestCompleted(IServiceResponse response) {
                                                                        DownloadAllBooksResponse bookResponse = (DownloadAllBooksResponse) response;
                                                                        if (response != null && bookResponse.getDownloadAllBooksResponseObj() != null) {
                                                                            ArrayList<DownloadDeleteBookResponseVo> bookUrl = bookResponse.getDownloadAllBooksResponseObj();
                                                                            ArrayList<IBook> tempArrList = new ArrayList<>();
                                                                            for (DownloadDeleteBookResponseVo vo : bookUrl) {
                                                                                for (int i = 0; i < bookList.size(); i++) {
                                                                                    UserBookVO bVo = (UserBookVO) bookList.get(i);
                                                                                    if (bookList.get(i).getBookID() == vo.getBookId()) {
                                                                                        if (null == bVo.getBookMode() || !(bVo.getBookMode().equalsIgnoreCase(getResources().getString(R.string.book_mode_Online)))) {
                                                                                            bVo.setDownloadURI(vo.getBookUrl());
                                                                                            tempArrList.add(bVo);
                                                                                        }

                                                                                    }
                                                                                }
                                                                            }
                                                                            HashMap<String, ArrayList<IBook>> map = new HashMap<>();
                                                                            // As in the first path, the key comes from the first
                                                                            // matched book, so at least one book must match.
                                                                            map.put(tempArrList.get(0).getCategoryName() + tempArrList.get(0).getBookCollectionID(), tempArrList);
                                                                            DownloadController.getInstance(mContext).getDownloadAllManager().updateCollectionDownloadList(map);
                                                                            Log.e("updateCollection", "updateCollection 4");
                                                                            downloadNextBook();
                                                                        } else {
                                                                            DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1, getApplicationContext(), getResources().getString(R.string.book_error_hash), erorString, null);
                                                                        }


                                                                    }

                                                                    // A failure during the retry resets state in the
                                                                    // same way as the first failure.
                                                                    @Override
                                                                    public void requestErrorOccured(ServiceException exception) {
                                                                        for (int i = 0; i < bookList.size(); i++) {
                                                                            UserBookVO bVo = (UserBookVO) bookList.get(i);
                                                                            if (bVo != null && !bVo.isBookDownloaded()) {
                                                                                bVo.setCurrentState(BookState.NOT_STARTED);
                                                                            }
                                                                        }
                                                                        mDownloadBookcontainer.setEnabled(true);
                                                                        mDownloadBookcontainer.setClickable(true);
                                                                        DownloadController.getInstance(mContext).getDownloadManager().setIsRunning(false);
                                                                        try {

                                                                            if (exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
                                                                                Map.Entry<String, Integer> fields = exception.getInvalidFields().entrySet().iterator().next();
                                                                                if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && fields.getValue().intValue() == 103) {
                                                                                    showSessionExpiredAlert();
                                                                                } else if (fields.getValue().intValue() == 103) {
                                                                                    // If the retry fails with 103 again, the token is
                                                                                    // refreshed, but no further request is sent. This
                                                                                    // limits the path to one retry.
                                                                                    KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(),
                                                                                            exception.getResponseRequestType().toString(), new IServiceResponseListener() {
                                                                                                @Override
                                                                                                public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) throws JSONException {
                                                                                                    if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                                                                        RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) response;
                                                                                                        KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
                                                                                                        DBController.getInstance(mContext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());

                                                                                                    }
                                                                                                }

                                                                                                @Override
                                                                                                public void requestErrorOccured(com.rentalio.services.exception.ServiceException errorType) {

                                                                                                }
                                                                                            });
                                                                                } else {
                                                                                    // A failure of the refresh request itself is shown
                                                                                    // as session expired. Other codes are turned into a
                                                                                    // message by Utils.getMessageForError.
                                                                                    if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                                                        // The third argument differs between these toasts, 0
                                                                                        // or 1. The 17 used in every call is the value of
                                                                                        // Gravity.CENTER.
                                                                                        DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), 0, 17);
                                                                                    } else {
                                                                                        DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, fields.getValue().intValue()), 1, 17);
                                                                                    }
                                                                                }


                                                                            } else {
                                                                                // Errors without invalid fields show the exception's
                                                                                // own message.
                                                                                DialogUtils.displayToast(mContext, exception.getMessage(), 0, 17);
                                                                            }
                                                                        } catch (Exception e) {
                                                                            if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                                                                                DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.ERROR_VIDEO_UNAVAILABLE), 0, 17);
                                                                            } else {
                                                                                DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), 0, 17);
                                                                            }
                                                                            if (Constants.IS_DEBUG_ENABLED) {
                                                                                e.printStackTrace();
                                                                            }
                                                                        }
                                                                    }


                                                                });
                                                    }
                                                }

                                                // A failed token refresh shows nothing and sends no
                                                // retry. The books were already reset to NOT_STARTED
                                                // above.
                                                @Override
                                                public void requestErrorOccured(com.rentalio.services.exception.ServiceException errorType) {

                                                }
                                            });
                                } else {
                                    // This is the same message choice as in the retry path:
                                    // session expired for a failed refresh, otherwise the message
                                    // for the error code.
                                    if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                        DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), 0, 17);
                                    } else {
                                        DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, fields.getValue().intValue()), 1, 17);
                                    }
                                }


                            } else {
                                DialogUtils.displayToast(mContext, exception.getMessage(), 0, 17);
                            }
                        } catch (Exception e) {
                            // This is the same fallback as in the retry path and relies on
                            // mCurrBookSelected in the same way.
                            if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                                DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.ERROR_VIDEO_UNAVAILABLE), 0, 17);
                            } else {
                                DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), 0, 17);
                            }
                            if (Constants.IS_DEBUG_ENABLED) {
                                e.printStackTrace();
                            }
                        }
                    }


                });
    }
    /**
     * Splits a list into consecutive pieces of at most L items each; only the last piece can be
     * shorter. For example, 7 items with L = 3 give pieces of 3, 3 and 1. An empty list gives no
     * pieces.
     */
    static <T> List<List<T>> choppedList(List<T> list, final int L) {
        List<List<T>> parts = new ArrayList<List<T>>();
        final int N = list.size();
        for (int i = 0; i < N; i += L) {
            // Each piece is copied into its own ArrayList rather than kept as a subList view, so
            // later changes to the source list do not reach the pieces, and the reverse.
            parts.add(new ArrayList<T>(
                    list.subList(i, Math.min(N, i + L)))
            );
        }
        return parts;
    }
    /**
     * Groups the numeric ids of jsonArray into JSONArrays. The first group holds the first
     * chunkLimit values and every later group holds at most 50. For example, 120 ids with
     * chunkLimit 50 give groups of 50, 50 and 20. An empty input gives an empty list.
     */
    private ArrayList<JSONArray> chunksArray(JSONArray jsonArray, int chunkLimit) {
        ArrayList<JSONArray> arrayList = new ArrayList<>();
        JSONArray tempArr = new JSONArray(new HashSet());
        for (int i = 0; i < jsonArray.length(); i++) {
            try {

                // Each element is read as a long. An element that cannot be read is logged and
                // left out, and the loop goes on with the next index.
                long value = jsonArray.getLong(i);
                // The value goes into the current group while i is below the moving chunkLimit.
                // The first index that reaches the limit closes the current group and starts a new
                // one.
                if (i < chunkLimit) {
                    tempArr.put(value);
                    // The last group is only added when the final index is reached, so the group
                    // being filled at the end of the loop is not lost.
                    if(i == jsonArray.length() - 1){
                        arrayList.add(tempArr);
                    }
                } else {
                    arrayList.add(tempArr);
                    // The limit moves up by a fixed 50 whatever was passed in. Only the first
                    // group follows the caller's chunkLimit.
                    chunkLimit = chunkLimit + 50;
                    tempArr = new JSONArray();
                    tempArr.put(value);
                    if(i == jsonArray.length() - 1){
                        arrayList.add(tempArr);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return arrayList;
    }

	/**
	 * Marks every book in the collection that is not downloaded as INITIALIZE and requests
	 * download URLs for them. The request goes in one call, or in chunks of 50 when there are 50
	 * or more books. Books already downloaded and null entries are skipped, and every element is
	 * cast to UserBookVO.
	 */
	private void startDownloadOfAllContinue(final ArrayList<IBook> booksPresentInCollToDownalod) {
		// These fields are reset on every run because all chunk callbacks of one run add into
		// them. The completion check compares their size with the total id count.
		downloadAllBookContinueCollectionArray = new ArrayList<IBook>();
		downloadAllBookContinueResponseArray = new ArrayList<DownloadDeleteBookResponseVo>();

		// The popup that started this action is closed before any request is made.
		if (popupwindow_obj!=null) {
			popupwindow_obj.dismiss();
		}

		final String erorString = getResources().getString(R.string.error_in_api_hash1);

		HashSet<Object> bookSetIdsForWebservice = new HashSet<Object>();
		// The set and the JSON array receive the same ids in the same order. The array is what
		// gets sent, so its order sets the request order.
		JSONArray array = new JSONArray(bookSetIdsForWebservice);

		// This first pass picks out the book whose id equals the current book DAO's id, so that
		// book lands first in the array.
		for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
			UserBookVO book = (UserBookVO) booksPresentInCollToDownalod.get(i);

			if (book != null) {
				if (!book.isBookDownloaded()) {
					if (GlobalDataManager.getInstance().getBookDao() != null) {
						if (GlobalDataManager.getInstance().getBookDao().getBookID() == book.getBookID()) {
							book.setCurrentState(BookState.INITIALIZE);

							bookSetIdsForWebservice.add(book.getBookID());
							array.put(book.getBookID());
						}
					}
				}
			}
		}

		// This second pass adds the remaining undownloaded books. It runs only when a book DAO
		// exists, so the DAO's book is not added twice.
		if (GlobalDataManager.getInstance().getBookDao() != null) {
			for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
				UserBookVO book = (UserBookVO) booksPresentInCollToDownalod.get(i);

				if (book != null) {
					if (!book.isBookDownloaded()) {
						if (GlobalDataManager.getInstance().getBookDao() != null) {
							if (GlobalDataManager.getInstance().getBookDao().getBookID() != book.getBookID()) {
								book.setCurrentState(BookState.INITIALIZE);

								bookSetIdsForWebservice.add(book.getBookID());
								array.put(book.getBookID());
							}
						}
					}
				}
			}
		} else if (GlobalDataManager.getInstance().getBookDao() == null) {
				for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
					UserBookVO book = (UserBookVO) booksPresentInCollToDownalod.get(i);

					if (book != null) {
						if (!book.isBookDownloaded()) {
							book.setCurrentState(BookState.INITIALIZE);

							bookSetIdsForWebservice.add(book.getBookID());
							array.put(book.getBookID());
						}
					}
				}
		 }

		// When every book is already downloaded, or the list is empty, no request is made and no
		// state changes beyond the popup dismissal.
		if (array.length() == 0) {
			return;
		}

		// Fewer than 50 ids go in one call, and the total passed in equals that call's own size.
		if (array.length() < 50) {
			startDownloadOfAllConCall(array, booksPresentInCollToDownalod, array.length());
		} else {

			// Request the download urls in chunks of 50 books
			final ArrayList<JSONArray> paginatedList = chunksArray(array, 50);
			// Every chunk receives the full id count, so completion waits for all chunks. For
			// example, 120 ids give chunks of 50, 50 and 20, and queueing happens once 120 results
			// have arrived.
			final JSONArray finalArray = array;
			if(array.length() > 0) {
				for (int i = 0; i <= paginatedList.size() - 1; i++) {
					final int finalI = i;
					// Each chunk is posted with the same 2000 ms delay, measured from the moment
					// of posting. The calls therefore fire together about two seconds later, not
					// two seconds apart.
					android.os.Handler handler = new android.os.Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							startDownloadOfAllConCall(paginatedList.get(finalI), booksPresentInCollToDownalod, finalArray.length());

						}
					}, 2000);
				}
			}
		}
	}
	/**
	 * Requests download URLs for one id array. jsonLength is the total number of ids across all
	 * chunks of this run, not the size of this array. On error, the token refresh and retry path
	 * is handled here as well.
	 */
	private void startDownloadOfAllConCall(final JSONArray array,final ArrayList<IBook> booksPresentInCollToDownalod,final int jsonLength) {
		final String erorString = getResources().getString(R.string.error_in_api_hash1);
		final ServiceHandler mServicehandler = new ServiceHandler(mContext, mContext.getString(R.string.clientid));
		mServicehandler.downloadAllBooksRequest(
				mContext.getString(R.string.clientid),
				UserController.getInstance(this).getUserVO().getToken(),
																  array,

																  new com.rentalio.service.Interface.IServiceResponseListener() {

																	  @Override
																	  public void
																	  requestCompleted(IServiceResponse serviceResponse) {
																		  // A null response shows the generic book error
																		  // alert, and nothing is queued or reset.
																		  if (serviceResponse == null) {
																			   DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this.getApplicationContext()),
							   1, BookCollectionMobilePreviewActivity.this.mContext, BookCollectionMobilePreviewActivity.this.getResources()
							   .getString(R.string.book_error_hash),
					   erorString,
					   null);
						   return;
																		  }

																		  downloadAllRequestCompleted(serviceResponse);


																	  }

																	  // Merges one chunk's results into the shared
																	  // accumulator. The download queue is filled only
																	  // after the last chunk arrives.
																	  private void downloadAllRequestCompleted(IServiceResponse serviceResponse) {

																		  if (serviceResponse == null) {
																			  DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1, BookCollectionMobilePreviewActivity.this.getApplicationContext(),
								  BookCollectionMobilePreviewActivity.this.getResources()
									.getString(R.string.book_error_hash),
						 erorString,
						 null);
					 return;
																		  }

																		  if (serviceResponse.getResponseRequestType()
																							 .equals(SERVICETYPES.DOWNLOAD_ALL_BOOKS_REQUEST)) {

																			  if (serviceResponse == null) {
																				  DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1, BookCollectionMobilePreviewActivity.this.getApplicationContext(),
																						  BookCollectionMobilePreviewActivity.this.getResources().getString(
																								  R.string.book_error_hash), erorString,
																						  null);
																				  return;
																			  }

																			  // The response is cast without a type check, and the
																			  // request type was matched just before.
																			  final DownloadAllBooksResponse mDeleteBookResponse = (DownloadAllBooksResponse) serviceResponse; // cast into response

																			  if (serviceResponse == null || mDeleteBookResponse == null) {
																				  DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1, BookCollectionMobilePreviewActivity.this.getApplicationContext(),
																						  BookCollectionMobilePreviewActivity.this.getResources().getString(R.string.book_error_hash),
																						  erorString, null);
																			  } else {

																				  if (mDeleteBookResponse.getDownloadAllBooksResponseObj() != null) {

																					  ArrayList<DownloadDeleteBookResponseVo> mDownlodaDeleteBookResponseList = mDeleteBookResponse.getDownloadAllBooksResponseObj();

				                                                     // Results from all chunks collect here. The count
				                                                     // includes every returned entry, even those later
				                                                     // skipped as online-mode books.
				                                                     downloadAllBookContinueResponseArray.addAll(mDownlodaDeleteBookResponseList);
				                                                     // Queue the books only once every chunk has answered
				                                                     if(downloadAllBookContinueResponseArray.size() == jsonLength) {
																						  ArrayList<UserBookVO> listAdpter = new ArrayList<UserBookVO>();

																						  for (DownloadDeleteBookResponseVo deleteBookResponseVo : downloadAllBookContinueResponseArray) {

																							  // Results are matched back to the caller's books by
																							  // id. The nested loop costs results times books
																							  // comparisons.
																							  for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {

																								  UserBookVO book = (UserBookVO) booksPresentInCollToDownalod.get(i);
																								  if (booksPresentInCollToDownalod.get(i).getBookID() == deleteBookResponseVo.getBookId()) {
																									  // Books whose mode equals the online-mode string are
																									  // left out of the queue. A null mode counts as
																									  // downloadable.
																									  if (book.getBookMode() == null
																											  || !book.getBookMode().equalsIgnoreCase(
																													  getResources().getString(R.string.book_mode_Online))) {//add books inside the download queue manager
																										  book.setDownloadURI(deleteBookResponseVo.getBookUrl());
																										  listAdpter.add(book);
																									  }
																								  }
																							  }
																						  }
	                                                     downloadAllBookContinueCollectionArray.addAll(listAdpter);
	                                                     HashMap<String, ArrayList<IBook>> bookMap = new HashMap<>();
	                                                     // The collection is keyed by the first queued book's
	                                                     // category name joined with its collection id. All
	                                                     // queued books are filed under that one key.
	                                                     bookMap.put(downloadAllBookContinueCollectionArray.get(0).getCategoryName() + downloadAllBookContinueCollectionArray.get(0).getBookCollectionID(),
																										  downloadAllBookContinueCollectionArray);
																						  DownloadController.getInstance(mContext).getDownloadAllManager().updateCollectionDownloadList(bookMap);
																						  Log.e("updateCollection", "updateCollection 5");
																						  // Starts the queue once the collection list has been
																						  // handed to the download-all manager.
																						  downloadNextBook();
																					  }
                                                 } else {
																					  DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1,
																							  BookCollectionMobilePreviewActivity.this.getApplicationContext(),
																							  BookCollectionMobilePreviewActivity.this.getResources().getString(
																									  R.string.book_error_hash), erorString,
																							  null);

																				  }
																			  }
																		  }
																	  }

																	  @Override
																	  public void requestErrorOccured(
																		  ServiceException serviceException) {

																		  // Any service error puts every undownloaded book
																		  // back to NOT_STARTED and releases the download
																		  // button and the running flag, so the user can start
																		  // again.
																		  for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
																			  UserBookVO book = (UserBookVO) booksPresentInCollToDownalod.get(i);

																			  if (book != null) {
																				  if (!book.isBookDownloaded()) {
																					  book.setCurrentState(BookState.NOT_STARTED);
																				  }
																			  }
																		  }
																		  mDownloadBookcontainer.setEnabled(true);
																		  mDownloadBookcontainer.setClickable(true);
																		  DownloadController.getInstance(mContext)
																							.getDownloadManager()
																							.setIsRunning(false);

																		  try {
																			  if (serviceException.getInvalidFields() != null
																				  && !serviceException.getInvalidFields()
																									  .isEmpty()) {

																				  // Only the first invalid-field entry is examined,
																				  // and its integer value decides the branch.
																				  @SuppressWarnings("unchecked")
																				  Map.Entry<String, Integer> entry = (Map.Entry<String, Integer>) serviceException.getInvalidFields()
																																							  .entrySet()
																																							  .iterator()
																																							  .next();

																				  /**
																				   * showSessionExpiredAlert
																				   */
																				  if (UserController.getInstance(mContext)
																									.getUserSettings()
																									.getIsAutoLogOffEnabled() && entry
																					  .getValue() == 103) {
																					  // Code 103 shows the session-expired alert when auto
																					  // log-off is enabled. Otherwise it triggers a token
																					  // refresh.
																					  showSessionExpiredAlert();
																				  } else {
																					  if (entry.getValue() == 103) {

																						  // The token is refreshed with the current token and
																						  // the name of the failed request type.
																						  KitabooServiceAPI.getObject()
																										   .getServiceAdapter()
																										   .refreshUserToken(UserController.getInstance(mContext)
																																		   .getUserVO()
																																		   .getToken(),
																								   serviceException.getResponseRequestType()
																												   .toString(),
																								   new IServiceResponseListener() {

																									   @Override
																									   public void
																									   requestCompleted(com.rentalio.services.interfaces.IServiceResponse serviceResponse)
																										   throws
																										   JSONException {

																										   if (serviceResponse.getResponseRequestType()
																															  .equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {

																											   RefreshUserTokenResponse refreshResponse = (RefreshUserTokenResponse) serviceResponse;
																											   // The new token is stored in both the SDK model and
																											   // the database before the retry, because the retry
																											   // reads the token back from UserController.
																											   KitabooSDKModel.getInstance()
																															  .setUserToken(refreshResponse.getUserVO()
																																						   .getToken());
																											   DBController.getInstance(mContext)
																														   .getManager()
																														   .updateUserToken(refreshResponse.getUserVO());

																											   // Retry the request with the refreshed token
																											   mServicehandler.downloadAllBooksRequest(
																													   mContext.getString(R.string.clientid),
																													   UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getToken(),
																													   array,
																													   new com.rentalio.service.Interface.IServiceResponseListener() {

																														   @Override
																														   public void
																														   requestCompleted(IServiceResponse retryResponse) {
																															   if (retryResponse == null) {
																																   DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this),
																																		   1, BookCollectionMobilePreviewActivity.this,
																																		   getResources().getString(R.string.book_error_hash),
																																		   erorString,
																																		   null);
																															   } else {
																																   downloadAllRequestCompleted(retryResponse);
																															   }
																														   }

																														   private void downloadAllRequestCompleted(IServiceResponse retryResponse) {
																															   final DownloadAllBooksResponse retryBookResponse = (DownloadAllBooksResponse) retryResponse;

																															   if (retryResponse != null && retryBookResponse.getDownloadAllBooksResponseObj() != null) {
																																   // The retry builds its own list and map, separate
																																   // from the shared accumulator fields, and hands them
																																   // straight to the download-all manager.
																																   ArrayList<IBook> retryList = new ArrayList<IBook>();

																																   for (DownloadDeleteBookResponseVo deleteBookResponseVo : retryBookResponse.getDownloadAllBooksResponseObj()) {

																																	   for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {

																																		   UserBookVO book = (UserBookVO) booksPresentInCollToDownalod.get(i);
																																		   if (booksPresentInCollToDownalod.get(i).getBookID() == deleteBookResponseVo.getBookId()) {
																																			   if (book.getBookMode() == null
																																					   || !book.getBookMode().equalsIgnoreCase(
																																							   getResources().getString(R.string.book_mode_Online))) {//add books inside the download queue manager
																																				   book.setDownloadURI(deleteBookResponseVo.getBookUrl());
																																				   retryList.add(book);
																																			   }
																																		   }
																																	   }
																																   }
																																   HashMap<String, ArrayList<IBook>> retryBookMap = new HashMap<>();
																																   // Uses the same key rule as the first attempt: first
																																   // book's category name plus its collection id.
																																   retryBookMap.put(retryList.get(0).getCategoryName() + retryList.get(0).getBookCollectionID(),
																																		   retryList);
																																   DownloadController.getInstance(mContext).getDownloadAllManager().updateCollectionDownloadList(retryBookMap);
																																   Log.e("updateCollection", "updateCollection 6");
																																   downloadNextBook();
																																   return;
																															   }

																															   DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1,
																																	   BookCollectionMobilePreviewActivity.this.getApplicationContext(),
																																	   getResources().getString(R.string.book_error_hash),
																																	   erorString, null);
																														   }

																														   @Override
																														   public void requestErrorOccured(
																															   ServiceException retryException) {

																															   // A failed retry resets book states and the download
																															   // controls, the same way as a first failure.
																															   for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
																																   UserBookVO book = (UserBookVO) booksPresentInCollToDownalod.get(i);

																																   if (book != null) {
																																	   if (!book.isBookDownloaded()) {
																																		   book.setCurrentState(BookState.NOT_STARTED);
																																	   }
																																   }
																															   }
																															   mDownloadBookcontainer.setEnabled(true);
																															   mDownloadBookcontainer.setClickable(true);
																															   DownloadController.getInstance(mContext)
																																				 .getDownloadManager()
																																				 .setIsRunning(false);

																															   try {
																																   if (retryException.getInvalidFields() != null
																																	   && !retryException.getInvalidFields()
																																						 .isEmpty()) {

																																	   @SuppressWarnings("unchecked")
																																	   Map.Entry<String, Integer> retryEntry = (Map.Entry<String, Integer>) retryException.getInvalidFields()
																																																						  .entrySet()
																																																						  .iterator()
																																																						  .next();

																																	   if (UserController.getInstance(mContext)
																																						 .getUserSettings()
																																						 .getIsAutoLogOffEnabled() && retryEntry
																																		   .getValue() == 103) {
																																		   showSessionExpiredAlert();
																																	   } else {
																																		   if (retryEntry.getValue() == 103) {

																																			   // A 103 on the retry refreshes and stores the token
																																			   // but sends no further request. This bounds the
																																			   // retries to one.
																																			   KitabooServiceAPI.getObject()
																																								.getServiceAdapter()
																																								.refreshUserToken(UserController.getInstance(mContext)
																																																.getUserVO()
																																																.getToken(),
																																										retryException.getResponseRequestType()
																																													  .toString(),
																																										new IServiceResponseListener() {

																																											@Override
																																											public void
																																											requestCompleted(com.rentalio.services.interfaces.IServiceResponse tokenResponse)
																																												throws
																																												JSONException {

																																												if (tokenResponse.getResponseRequestType()
																																																 .equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {

																																													RefreshUserTokenResponse refreshTokenResponse = (RefreshUserTokenResponse) tokenResponse;
																																													KitabooSDKModel.getInstance()
																																																   .setUserToken(refreshTokenResponse.getUserVO()
																																																									 .getToken());
																																													DBController.getInstance(mContext)
																																																.getManager()
																																																.updateUserToken(refreshTokenResponse.getUserVO());
																																												}

																																											}

																																											@Override
																																											public void
																																											requestErrorOccured(
																																												com.rentalio.services.exception.ServiceException tokenException) {

																																											}
																																										});
																																		   } else {
																																			   // An error that came from the token refresh request
																																			   // itself is reported as an expired session.
																																			   if (retryException.getResponseRequestType()
																																								 .equals(
																																									 Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
																																				   DialogUtils.displayToast(mContext,
																																					   mContext.getResources()
																																							   .getString(
																																								   R.string.alert_session_expired),
																																					   0,
																																					   Gravity.CENTER);

																																			   } else {
																																				   // Other codes are turned into a message by the
																																				   // shared error-message lookup and shown as a long
																																				   // toast.
																																				   DialogUtils.displayToast(mContext,

																																					   com.rentalio.kitaboo.constants.utils.Utils
																																						   .getMessageForError(
																																							   mContext,
																																							   retryEntry.getValue()),
																																					   Toast.LENGTH_LONG,
																																					   Gravity.CENTER);

																																			   }

																																		   }
																																	   }
																																   } else {

																																	   // With no invalid-field details, the exception's own
																																	   // message is shown.
																																	   DialogUtils.displayToast(mContext,
																																		   retryException.getMessage(), 0,
																																		   Gravity.CENTER);
																																   }
																															   } catch (final Exception retryExp) {
																																   // If handling the error throws, the fallback toast
																																   // depends on whether the selected book is a video
																																   // asset.
																																   if (mCurrBookSelected.getBookAssetType()
																																						.equals(EBookType.VIDEO.toString())) {
																																	   DialogUtils.displayToast(
																																		   BookCollectionMobilePreviewActivity.this,
																																		   getResources().getString(
																																			   R.string.ERROR_VIDEO_UNAVAILABLE),
																																		   0, Gravity.CENTER);
																																   } else {
																																	   DialogUtils.displayToast(
																																		   BookCollectionMobilePreviewActivity.this,
																																		   getResources().getString(
																																			   R.string.ERROR_BOOK_UNAVAILABLE),
																																		   0, Gravity.CENTER);
																																   }

																																   // The stack trace is printed only in debug builds.
																																   if (Constants.IS_DEBUG_ENABLED) {
																																	   retryExp.printStackTrace();
																																   }
																															   }

																														   }
																													   });
																										   }

																									   }

																									   @Override
																									   public void
																									   requestErrorOccured(
																										   com.rentalio.services.exception.ServiceException serviceException) {

																									   }
																								   });
																					  } else {
																						  // This is the same split as in the retry path: a
																						  // failed token refresh means an expired session, and
																						  // other codes get a looked-up message.
																						  if (serviceException.getResponseRequestType()
																											  .equals(
																												  Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
																							  DialogUtils.displayToast(mContext,
																								  mContext.getResources()
																										  .getString(
																											  R.string.alert_session_expired),
																								  0,
																								  Gravity.CENTER);

																						  } else {
																							  DialogUtils.displayToast(mContext,

																								  com.rentalio.kitaboo.constants.utils.Utils
																									  .getMessageForError(
																										  mContext,
																										  entry.getValue()),
																								  Toast.LENGTH_LONG,
																								  Gravity.CENTER);

																						  }

																					  }
																				  }
																			  } else {

																				  DialogUtils.displayToast(mContext,
																					  serviceException.getMessage(), 0,
																					  Gravity.CENTER);
																			  }
																		  } catch (final Exception exp) {
																			  // This fallback mirrors the retry path and reads the
																			  // asset type of the selected book.
																			  if (mCurrBookSelected.getBookAssetType()
																								   .equals(EBookType.VIDEO.toString())) {
																				  DialogUtils.displayToast(
																					  BookCollectionMobilePreviewActivity.this,
																					  getResources().getString(
																						  R.string.ERROR_VIDEO_UNAVAILABLE),
																					  0, Gravity.CENTER);
																			  } else {
																				  DialogUtils.displayToast(
																					  BookCollectionMobilePreviewActivity.this,
																					  getResources().getString(
																						  R.string.ERROR_BOOK_UNAVAILABLE),
																					  0, Gravity.CENTER);
																			  }

																			  if (Constants.IS_DEBUG_ENABLED) {
																				  exp.printStackTrace();
																			  }
																		  }

																	  }


																  });

	}


	private void downloadNextBook() {
		Log.e("isDownloadAll", "isDownloadAll 4");
		if (GlobalDataManager.getInstance().isDownloadAllclicked()) {
			UserBookVO userBookVO = DownloadController.getInstance(BookCollectionMobilePreviewActivity.this).getDownloadAllManager().getNextDownloadBook();

			if (userBookVO == null) {
				GlobalDataManager.getInstance().setDownloadAllClicked(false);
				return;
			}
			com.rentalio.kitaboo.constants.utils.Utils.isPhysicalPackageMissing(userBookVO.getBookID(), userBookVO.getBookISBN(), (userBookVO.getBookAssetType() != null && userBookVO.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString())), (userBookVO.getBookAssetType() != null && userBookVO.getBookAssetType().equals(EBookType.VIDEO.toString())), (userBookVO.getBookAssetType() != null && userBookVO.getBookAssetType().equals(EBookType.AUDIO.toString())), userBookVO.isBookDownloaded());
			boolean check = !(userBookVO.getPreviousBookVersion().equalsIgnoreCase(userBookVO
					.	getUpdatedBookVersion()));

			if ((userBookVO.getCurrentState() == BookState.NOT_STARTED || userBookVO.getCurrentState() == BookState.PAUSED || userBookVO.getCurrentState() == BookState.INITIALIZE)
					&& com.rentalio.kitaboo.constants.utils.Utils.isOnline(BookCollectionMobilePreviewActivity.this) && (!userBookVO.isBookDownloaded() || check)
					&& ((ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]) == 0)||(ContextCompat.checkSelfPermission(mContext,Constants.PERMISSIONS_STORAGE_API33[1])==0))) {
				if (rootDir == null) {
					rootDir = new File(mContext.getExternalFilesDir("") + "/" + Constants.getROOTFOLDER());
					if (!rootDir.exists()) {
						rootDir.mkdirs();
					}
				}
				userBookVO.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
				DownloadController.getInstance(BookCollectionMobilePreviewActivity.
						this).getDownloadManager().setIsRunning(true);
				if (userBookVO != null) {
					DownloadController.getInstance(BookCollectionMobilePreviewActivity
                            .this)
                            .
                                    getDownloadManager().addToQue(userBookVO, UserController.getInstance
                            (mContext).getUserVO().getUserID(), BookCollectionMobilePreviewActivity.this);
					Log.d("downloadAll : ", "ADDED TO QUEUE");
				}

			}
		}
	}
	public PopupWindow popupDisplay() {

		final PopupWindow popupWindow = new PopupWindow(this);

		popupWindow.setFocusable(true);

		popupWindow.setWidth((int) getResources().getDimension(R.dimen
				.popup_width));
		popupWindow.setHeight((int) getResources().getDimension(R.dimen
				.popup_height));

		popupWindow.setContentView(view);

		return popupWindow;

	}
	private void callCollectionLicenceReleaseService(long collectionId) {

		KitabooServiceAPI.getObject().getServiceAdapter().
				CollectionLicenceRelease(UserController.getInstance(mContext).getUserVO()
								.	getToken(), collectionId,
						BookCollectionMobilePreviewActivity.this);
	}
	private void toggleSearchView() {

		if (mSearchBox.getVisibility() == View.VISIBLE) {
			clearSearchBox();
			exitSearchMode();
			com.rentalio.kitaboocloud.utils.Utils.hideKeyboard(BookCollectionMobilePreviewActivity.this, mSearchBox);
			mSearchButton.setBackgroundDrawable(null);
			mSearchButton.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			mSearchButton.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
			int colorId = Color.parseColor(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserSettings().getBookShelfIconsColor());
			mSearchButton.setTextColor(colorId);
		} else if (mSearchBox.getVisibility() == View.GONE) {
			mSearchBox.setVisibility(View.VISIBLE);
			mSearchBox.setFocusable(true);
			mSearchBox.requestFocusFromTouch();
			showKeyboard(mSearchBox);
			int colorId = Color.parseColor(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserSettings().get_reader_icon_color());
			mSearchButton.setBackgroundDrawable(com.rentalio.kitaboo.constants.utils.Utils.getRectAngleDrawable(colorId,
					new float[]{2, 2, 2, 2, 2, 2, 2, 2}, 3, colorId));
			mSearchButton.setTextColor(Color.WHITE);
		}
	}
	public void clearSearchBox() {
		if (mSearchBox != null) {
			if (mAllBook != null) {
				mCollectionArray = mAllBook;
			}
			if (strSelectedBookPosition != null && !strSelectedBookPosition.isEmpty() && Integer.parseInt(strSelectedBookPosition) == 1) {
				mCollectionArray = downloadedCollectionList;
			}
			mSearchBox.setFocusable(false);
			com.rentalio.kitaboocloud.utils.Utils.hideKeyboard(BookCollectionMobilePreviewActivity.this, mSearchBox);
			mCollectionArray = new ArrayList<>(new LinkedHashSet<IBook>(mCollectionArray));
			if (getResources().getBoolean(R.bool.is_AAO)) {
				com.rentalio.kitaboocloud.utils.Utils.sortBooksBy(mContext, mCollectionArray);
			} else if (mContext.getResources().getBoolean(R.bool.is_Padpilot_client)) {
				com.rentalio.kitaboocloud.utils.Utils.sortBooksByTitle(mContext, mCollectionArray);
			} else if (getResources().getBoolean(R.bool.is_Oup_client)
					|| getResources().getBoolean(R.bool.is_GreatBooks_Client)) {
				com.rentalio.kitaboocloud.utils.Utils.sortBooksBySortIndex(mContext, mCollectionArray);
			}

			if (getResources().getBoolean(R.bool.is_Brainspring_client)) {
				com.rentalio.kitaboocloud.utils.Utils.sortBooksByDisplayOrder(mContext, mCollectionArray);
			}
			mInnerBookCollectionAdapter.setData(mCollectionArray);
			mInnerBookCollectionAdapter.notifyDataSetChanged();

			mTextCollectioHeader.setText(getResources()
					.getString(R.string.text_collection_lebel_mobile) + " : " + mCollectionArray.size());

			mSearchBox.setText("");
		}

	}
	private void exitSearchMode() {
		mSearchBox.clearFocus();
		mSearchBox.setFocusable(false);
		mSearchBox.setVisibility(View.GONE);
		searchForBooks("");
	}
	protected void hideKeyboard(View view) {
		if (mInputMethodManager != null && view != null) {
			mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	/**
	 * Show Keyboard For Editing Text
	 */
	protected void showKeyboard(View view) {
		if (mInputMethodManager != null && view != null) {
			mInputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}
	public void setRootBook(IBook rootBook) {
		mRootBook = rootBook;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		requestDisallowParentInterceptTouchEvent(v, true);
		return false;
	}
	private void requestDisallowParentInterceptTouchEvent(View v, Boolean disable) {

		while (v.getParent() != null && v.getParent() instanceof View) {

			if (v.getParent() instanceof HListView || v.getParent() instanceof TextView) {
				v.getParent().requestDisallowInterceptTouchEvent(disable);
			}
			v = (View) v.getParent();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		openPreview(position);

	}
	void openPreview(int position) {
		isInnerViewClicked = true;

		com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", true);

		Animation myZoomAnim = AnimationUtils.loadAnimation(mContext, R.anim.in_from_right);
		myZoomAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});

		IBook selectedBook = mInnerBookCollectionAdapter.getItem(position);
		selectBookForInfo(selectedBook);
		mInnerBookCollectionAdapter.setSelectedItem(selectedBook);

	}
	@Override
	public void downloadCompleted(final IDownloadable downloadable,
								  boolean bIsConsume, final IBook mainBook) {
		Log.e("collectionbook", "download");
		try {
			BookExpiryUtils.setDownloadTime(mContext, mainBook.getBookID());

			if (getResources().getBoolean(R.bool.is_ACEP_client)) {
				mAnalyticsContainer.setVisibility(View.VISIBLE);
				mDivider.setVisibility(View.VISIBLE);
			}

			updateDownloadAllTxt();

			downloadNextBook();

			final UserBookVO userBook = (UserBookVO) downloadable;
			if (bIsConsume) {
				if (!com.rentalio.kitaboo.constants.utils.Utils.isOnline(BookCollectionMobilePreviewActivity.this)) {
					DialogUtils.showOKAlert(new View(BookCollectionMobilePreviewActivity.this), 1, BookCollectionMobilePreviewActivity.this,
							getResources().getString(R.string.alert_title),
							getResources().getString(R.string.no_internet), BookCollectionMobilePreviewActivity.this);
				} else {

					KitabooServiceAPI.getObject()
							.getServiceAdapter()
							.bookLicenceConsumed(
									UserController
											.getInstance(BookCollectionMobilePreviewActivity
													.this).getUserVO()
											.getToken(),
									userBook.getBookID(),
									(userBook.getBookType().toString()
											.equalsIgnoreCase("DEFAULT") ? "ANDROID"
											: userBook.getBookType().toString()),
									new IServiceResponseListener() {

										@Override
										public void requestErrorOccured(com.rentalio.services.exception.ServiceException serviceException) {
											userBook.setCurrentState(BookState.UNZIPPED);
											mPerformPostDownloadTask = new PerformPostDownloadTask();
											mPerformPostDownloadTask
													.execute(userBook);

											mCalculateFileSize = new CalculateFileSize(
													BookCollectionMobilePreviewActivity.this,
													new CalculateSizeCompleteListener() {

														@Override
														public void filesSizeCalculated(String size) {
															if (!getResources()
																	.getBoolean(
																			R.bool.is_it_worldbook)) {
																mTxtSize.setText(size);
															} else {
																mTxtSize.setVisibility(View.GONE);
															}

														}
													});
											mCalculateFileSize.execute(userBook);
											// error handling for bookLicense consumed api

											if (serviceException != null
													&& serviceException.getInvalidFields() != null
													&& !serviceException.getInvalidFields().isEmpty()) {
												Map.Entry<String, Integer> error = serviceException.getInvalidFields().entrySet().iterator().next();
												// 103: token no longer valid, 911: licence limit reached
												if ((UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserSettings().getIsAutoLogOffEnabled())
														&& (error.getValue() == 103)) {
													showSessionExpiredAlert();
												} else if ((error.getValue() == 103)
														&& !serviceException.getResponseRequestType()
														.equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
													KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance
																	(BookCollectionMobilePreviewActivity.this.mContext).getUserVO().
																	getToken(), serviceException.getResponseRequestType().toString(),
															new IServiceResponseListener() {
																@Override
																public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) throws JSONException {
																	final RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) response;
																	KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());

																	DBController.getInstance(BookCollectionMobilePreviewActivity.this.mContext).getManager().
																			updateUserToken(refreshUserTokenResponse.getUserVO());

																	KitabooServiceAPI.getObject()
																			.getServiceAdapter()
																			.bookLicenceConsumed(
																					UserController
																							.getInstance(BookCollectionMobilePreviewActivity
																									.this).getUserVO()
																							.getToken(),
																					userBook.getBookID(),
																					(userBook.getBookType().toString()
																							.equalsIgnoreCase("DEFAULT") ? "ANDROID"
																							: userBook.getBookType().toString()),
																					this);

																}

																@Override
																public void requestErrorOccured(com.rentalio.services.exception.ServiceException error) {
																	showSessionExpiredAlert();
																}
															});

												} else if (error.getValue() == 911) {
													mBtnBookStatus
															.setText(getResources()
																	.getString(
																			R.string.preview_archive_button));

													userBook.setCurrentState(BookState.DOWNLOADED);
													userBook.setBookDownloaded(true);
												} else {

													DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, com.rentalio.kitaboo.constants.utils.Utils.getMessageForError
															(BookCollectionMobilePreviewActivity.this, error.getValue()), 1, 17);
												}

											}

										}

										@Override
										public void requestCompleted(
												com.rentalio.services.interfaces.IServiceResponse serviceObject) {
											userBook.setCurrentState((BookState.UNZIPPED));
											mPerformPostDownloadTask = new PerformPostDownloadTask();
											mPerformPostDownloadTask
													.execute(userBook);

											mCalculateFileSize = new CalculateFileSize(
													BookCollectionMobilePreviewActivity.this,
													new CalculateSizeCompleteListener() {

														@Override
														public void filesSizeCalculated(String size) {
															updateEbookIdInGlobalCategoryList();
															long myeBookId = DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager().getEBookIdForBook(userBook.getBookID());
															userBook.setEbookID(myeBookId);
															BookShelfFragmentController.getInstance(BookCollectionMobilePreviewActivity.this).updateDownloadStatus(userBook, true, size);
															DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager().updateBookInfo(userBook);
															if (!getResources()
																	.getBoolean(
																			R.bool.is_it_worldbook)) {
																mTxtSize.setText(size);
															} else {
																mTxtSize.setVisibility(View.GONE);
															}
														}
													});
											mCalculateFileSize
													.execute(userBook);
										}
									});
				}
			} else {
				mPerformPostDownloadTask = new PerformPostDownloadTask();
				mPerformPostDownloadTask.execute(userBook);

				mCalculateFileSize = new CalculateFileSize(
						BookCollectionMobilePreviewActivity.this,
						new CalculateSizeCompleteListener() {

							@Override
							public void filesSizeCalculated(String size) {
								if (!getResources().getBoolean(
										R.bool.is_it_worldbook)) {
									mTxtSize.setText(String
											.format(getResources().getString(
													R.string.download_package_filesize),
													size));
									mTxtSize.setVisibility(View.VISIBLE);
								} else {
									mTxtSize.setVisibility(View.GONE);
								}
							}
						});
				mCalculateFileSize.execute(userBook);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void downloadIntrrupted(IDownloadable downloadable) {
			downloadNextBook();
	}
	public void notifyInnerLisAdapter() {
		if (mInnerBookCollectionAdapter != null)
			mInnerBookCollectionAdapter.notifyDataSetChanged();
	}

    private void updateDownloadAllTxt() {
        if (mCollectionArray!=null) {
            // The filtered list is rebuilt on every call, so it always reflects the current
            // contents of the full collection list.
            mBookCollectionArray = new ArrayList<IBook>();
            for (IBook bookAdd : mCollectionArray) {
                UserBookVO bookFilter = (UserBookVO) bookAdd;
                // Books with no mode count as downloadable; only books whose mode matches the
                // online mode string are left out of the download-all set.
                if (bookFilter.getBookMode() == null || !bookFilter.getBookMode()
                        .equalsIgnoreCase(getResources().getString(R.string.book_mode_Online))) {
                    mBookCollectionArray.add(bookAdd);
                }
            }
        }
        // An empty filtered list must not enable delete-all through this branch, hence the size
        // check next to the all-downloaded result.
        boolean isAllBookDownloaded = IsAllBookDownloaded(mBookCollectionArray);
        if (isAllBookDownloaded && mBookCollectionArray.size()>0) {
            mdownloadAll.setClickable(false);
            mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
            mdeleteAll.setClickable(true);
            mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
        } else {
            // A running download-all for this collection is keyed by category name plus collection
            // ID of the first non-online book; while it runs only the delete link is updated and
            // the download link is left as is.
            if(mBookCollectionArray.size()>0 && DownloadController.getInstance(mContext).getDownloadAllManager().isInDownloadAllQueue(mBookCollectionArray.get(0).getCategoryName() + mBookCollectionArray.get(0).getBookCollectionID())){
                boolean isAddedIntoDB = false;
                for (int i = 0; i < mCollectionArray.size(); i++) {
                    if (mCollectionArray.get(i).isBookDownloaded()) {
                        mdeleteAll.setClickable(true);
                        mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                        isAddedIntoDB = true;
                        break;
                    }
                }
                if (!isAddedIntoDB) {
                    mdeleteAll.setClickable(false);
                    mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
                }
                return;
            }
            mdownloadAll.setVisibility(View.VISIBLE);
            // A selected position of 1 disables download-all; a non-numeric position string would
            // throw here.
            if (strSelectedBookPosition != null && !strSelectedBookPosition.isEmpty() && Integer.parseInt(strSelectedBookPosition) == 1) {
                mdownloadAll.setClickable(false);
                mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));

            } else {
                mdownloadAll.setClickable(true);
                mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));

            }

            // Delete-all is enabled as soon as any book in the full list, online ones included, is
            // marked downloaded.
            boolean isAddedIntoDB = false;
            for (int i = 0; i < mCollectionArray.size(); i++) {
                if (mCollectionArray.get(i).isBookDownloaded()) {
                    mdeleteAll.setClickable(true);
                    mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                    isAddedIntoDB = true;
                    break;
                }
            }
            if (!isAddedIntoDB) {
                mdeleteAll.setClickable(false);
                mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
            }
            // With no downloadable books the download link is disabled even if the position check
            // above enabled it.
            if (mBookCollectionArray.size() == 0) {
                mdownloadAll.setClickable(false);
                mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
            }
        }
    }

    @Override
    public void downloadPreviewCompleted(IPreviewDownloadable downloadable) {
        // Only a preview for the book currently shown triggers a refresh; previews for other books
        // are ignored.
        if (mCurrBookSelected.getBookID() == downloadable.getBookID()) {
            try {
                checkForBookPreviews(mCurrBookSelected);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Reads only the first element with the given tag; a missing tag yields an empty string rather
     * than null.
     */
    public String getValue(Element item, String str) {
        NodeList n = item.getElementsByTagName(str);
        return this.getTextNodeValue(n.item(0));
    }
    /**
     * Returns the first direct text child of the node, or an empty string when the node is null,
     * has no children, or has no text child.
     */
    private final String getTextNodeValue(Node elem) {
        Node child;
        if (elem != null) {
            if (elem.hasChildNodes()) {
                for (child = elem.getFirstChild(); child != null; child = child.getNextSibling()) {
                    if (child.getNodeType() == Node.TEXT_NODE) {
                        return child.getNodeValue();
                    }
                }
            }
        }
        return "";
    }
    @Override
    public void downloadPreviewError(IPreviewDownloadable downloadable) {
        mProgressPreview.setVisibility(View.GONE);
        mTxtErrorMessage.setVisibility(View.GONE);
    }
    /**
     * Returns null on any parse or configuration failure, so callers must check the result before
     * use.
     */
    public Document getDocument(InputStream inputStream) {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = null;
        Document document = null;
        try{
            db = dbf.newDocumentBuilder();
            InputSource is = new InputSource(inputStream);
            document = db.parse(is);
        } catch (ParserConfigurationException e) {
            if (Constants.IS_DEBUG_ENABLED) {
                Log.e("Error: ", e.getMessage(), e);
            }
            return null;

        } catch (SAXException e) {
            if (Constants.IS_DEBUG_ENABLED) {
                Log.e("Error: ", e.getMessage(), e);
            }
            return null;

        } catch (IOException e) {
            if (Constants.IS_DEBUG_ENABLED) {
                Log.e("Error: ", e.getMessage(), e);
            }
            return null;
        }
       return document;
    }
    /**
     * Updates arrive for every book, so they are dropped unless both the ISBN and the eBook ID
     * match the book shown here.
     */
    @Override
    public void stateUpdated(BookState bookState, IBook ibook) {
        if (bookState == null) {
            return;
        }

        // With no book selected there is nothing to update; this check must stay before the ISBN
        // comparison, which reads the selected book.
        if(mCurrBookSelected == null)
        {
            return;
        }
        /** check book isbn **/
        if (!ibook.getBookISBN().equals(mCurrBookSelected.getBookISBN())) {
            return;
        }

        /** check for ebookd **/
        if (!(mCurrBookSelected.getEbookID() == ibook.getEbookID())) {
            return;
        }
        // Sizes are copied from the incoming book so the progress shown is computed from the
        // latest sizes.
        if (mCurrBookSelected.getEbookID() == ibook.getEbookID()) {
            ((UserBookVO)mCurrBookSelected).setmTotalSize(((UserBookVO)ibook).getTotalSize());
            ((UserBookVO)mCurrBookSelected).setmCurrSize(((UserBookVO)ibook).getCurrSize());
        }
        setDownloadState(bookState, ibook);

        // The selected book is stored under its book ID so other screens can read its download
        // progress.
        GlobalDataManager.getInstance().getCollectionbookdownloading().put(mCurrBookSelected.getBookID(), (UserBookVO) mCurrBookSelected);
        switch (bookState) {

            case DOWNLOADING:
                Log.e("TAG", "stateUpdated: preview DOWNLOADING");
                onDownloading();
                break;

            case NOT_STARTED:
                onDownloadingNotStarted();
                break;

            case STARTED:
                onDownloadingStarted();
                break;

            case PAUSED:
                onDownloadingPause();
                break;

            case IN_QUEUE:
                onInQueue();
                break;

            case WAITING_TO_BE_IN_QUEUE:
                onWaitingToBeInQueue();
                break;

            case UNZIPPING:
                onUnzipping();
                break;

            case UNZIPPED:
                onUnzipped();
                break;

            case COMPLETED:
                onDownloadCompleted();
                break;

            case DOWNLOAD_ERROR:
                onDownloadingError();
                break;

            case UNZIP_ERROR:
                onUnzippingError();
                break;

            case DOWNLOADED:
                onDownloaded();
                break;

            default:
                break;
        }
    }
    private void setDownloadState(BookState bookState, IBook ibook) {
        this.state = bookState;
        this.book = ibook;
    }
    private void onWaitingToBeInQueue()
    {
        mTvProgress.setVisibility(View.GONE);
        mCircularProgress.setIndeterminateProgressMode(true);
    }
    private void onInQueue() {
        mTvProgress.setText("");
        mTvProgress.setVisibility(View.GONE);
        mCircularProgress.setIndeterminateProgressMode(true);
        // A nonzero current size means part of the book is already fetched, so this is reported as
        // a resume rather than a new download.
        if (((UserBookVO)mCurrBookSelected).getCurrSize() > 0){
            Bundle bundle = new Bundle();
            bundle.putString("book_title", mCurrBookSelected.getBookTitle());
            bundle.putString("book_type", mCurrBookSelected.getBookAssetType());
            FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("download_resume_live", bundle);
        }
        else{
            Bundle bundle = new Bundle();
            bundle.putString("book_title", mCurrBookSelected.getBookTitle());
            bundle.putString("book_type", mCurrBookSelected.getBookAssetType());
            FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("book_download_live",bundle);
        }
    }
    private void onDownloadCompleted()
    {
        try {
            mCircularProgress.setIndeterminateProgressMode(false);
            mCircularProgress.setVisibility(View.GONE);
            mBtnBookStatus.setText(getResources().getString(R.string.preview_archive_button));
            mDownloadprogressbaritem.setVisibility(View.VISIBLE);
            mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void onDownloading() {
        // State updates can come from a non-UI thread, so view changes are posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBtnBookStatus.setText(getResources().getString(R.string.preview_downloading_button));
                float cur=0,total = 0;
                if(mCurrBookSelected!=null) {
                    cur = ((UserBookVO) mCurrBookSelected).getCurrSize();
                    total = ((UserBookVO) mCurrBookSelected).getTotalSize();
                    if(cur==0){
                        cur =  ((UserBookVO) mCurrBookSelected).getCurrSize();
                        total =  ((UserBookVO) mCurrBookSelected).getTotalSize();
                    }
                    if(mCurrBookSelected!=null){
                        GlobalDataManager.getInstance().setCurrentDownloadingBook((UserBookVO) mCurrBookSelected);
                    }
                }
                mDownloadprogressbaritem.setVisibility(View.GONE);
                mCircularProgress.invalidate();
                mCircularProgress.requestFocus();
                mCircularProgress.setVisibility(View.VISIBLE);
                // A total size of zero gives NaN or infinity here, and the shown progress is then
                // left unchanged.
                double d = (double) (cur * 100 / total);
                // Only update the shown progress at every 10 percent step
                if (Float.parseFloat(String.format(Locale.ROOT, "%.2f", d)) >= 10 && Float.parseFloat(String.format(Locale.ROOT, "%.2f", d)) % 10 == 0) {
                    float progress = 100 * cur / total;
                    mCircularProgress.setProgress(progress);
                    mTvProgress.setText(String.format("%.0f", progress) + "%");
                }
                mCircularProgress.setIndeterminateProgressMode(false);
                mDownloadprogressbaritem.setVisibility(View.GONE);
                mCircularProgress.setVisibility(View.VISIBLE);
            }
        });
    }
    private void onDownloadingError()
    {
        mCircularProgress.setIndeterminateProgressMode(false);
        mTvProgress.setVisibility(View.GONE);
        // A progress value of -2 is the same value the paused state uses, so error and pause look
        // the same on the button.
        mCircularProgress.setProgress(-2f);
        mCircularProgress.setVisibility(View.GONE);
        mBtnBookStatus.setText(getResources().getString(R.string.preview_resume_button));
        mDownloadprogressbaritem.setVisibility(View.VISIBLE);
        mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
        DialogUtils.showOKAlert(mTvProgress, 1, mContext, getResources().getString(R.string.alert_title), "Download Fail", null);
    }
    private void onDownloaded()
    {
        mCircularProgress.setIndeterminateProgressMode(false);
        mTvProgress.setVisibility(View.GONE);
    }
    private void onDownloadingNotStarted()
    {
        mCircularProgress.setIndeterminateProgressMode(false);
        mTvProgress.setVisibility(View.INVISIBLE);
        // A book that is downloaded but whose previous and updated versions differ gets -3, so it
        // shows as needing an update.
        if (!mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion()) && mCurrBookSelected.isBookDownloaded()) {
            setProgress(-3f,100f);
        } else {
            // If the package is already on the device it gets -2, as in the paused state;
            // otherwise progress starts from 0.
            if (mCurrBookSelected.IsPhysicalPackageAvailable()) {
                setProgress(-2f,100f);
            } else {
                setProgress(0f,100f);
            }
        }
    }
    private void onDownloadingStarted()
    {
        mCircularProgress.setIndeterminateProgressMode(false);
        mTvProgress.setVisibility(View.GONE);
    }
    private void onDownloadingPause()
    {
        mCircularProgress.setIndeterminateProgressMode(false);
        mTvProgress.setVisibility(View.INVISIBLE);
        mCircularProgress.setProgress(-2f);
        mCircularProgress.setVisibility(View.GONE);
        mBtnBookStatus.setText(getResources().getString(R.string.preview_resume_button));
        mDownloadprogressbaritem.setVisibility(View.VISIBLE);
        mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);

    }
    private void onUnzipping()
    {
        mCircularProgress.setIndeterminateProgressMode(false);
        mBtnBookStatus.setVisibility(View.GONE);
        mTvProgress.setVisibility(View.GONE);
    }
    private void onUnzipped()
    {
        mCircularProgress.setIndeterminateProgressMode(false);
        mTvProgress.setVisibility(View.GONE);
        mBtnBookStatus.setVisibility(View.GONE);
        // Progress is set to full before the ring is hidden, so it never comes back partly filled.
        setProgress(100f, 100f);
        mCircularProgress.setVisibility(View.GONE);
        mDownloadprogressbaritem.setVisibility(View.VISIBLE);
        mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
        // Once a book is unpacked the download-all and delete-all links are checked again, because
        // the collection's downloaded count has changed.
        updateDownloadAllTxt();
    }
    private void callFetchCollectionCBMIdRequest() {
        // The request goes out only when no details are stored yet for this user and book, so
        // repeat calls do not refetch.
        if (DBController.getInstance(mContext).getManager().fetchCBMDetails(UserController.getInstance(mContext).getUserVO().getUserID(), mCurrBookSelected.getBookID()) == null) {

            new ServiceHandler(mContext, getResources().getString(R.string.clientid)).fetchCollectionCBMIdRequest(mCurrBookSelected.getBookID(),
                    UserController.getInstance(this).getUserVO().getToken(), new com.rentalio.service.Interface.IServiceResponseListener() {
                        @Override
                        public void requestCompleted(IServiceResponse serviceObject) {

                        }

                        @Override
                        public void requestErrorOccured(ServiceException exception) {

                        }
                    });
        }
    }
    private void onUnzippingError()
    {
        mCircularProgress.setIndeterminateProgressMode(false);
        mTvProgress.setVisibility(View.INVISIBLE);
    }
    @Override
    public void onPostiveClick(Object object) {
        // The container is disabled so a second tap cannot start another delete while the license
        // release is running.
        mDownloadBookcontainer.setClickable(false);
        // Call book delete lisence release
        IBook book = (IBook) object;
        // A book type of DEFAULT is sent as ANDROID; any other type is sent by its own name.
        callBookLicenceReleaseService(book.getBookID(), book.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : book.getBookType().toString());
    }
    public void onDeleteClick(IBook book) {
        mDownloadBookcontainer.setClickable(false);
        UserBookVO bookVo = (UserBookVO) book;
        // The mapping count is read before any local state is cleared, because it decides the path
        // below.
        int mapingcount = DBController.getInstance(this).getManager().getBookMapingCount(bookVo.getBookID());
        DBController.getInstance(this).getManager().setLastVisitedPageID(1, (int) UserController.getInstance(this).getUserVO().getUserID(), (int) bookVo.getBookID());
        DBController.getInstance(this).getManager().setBookDownloaded(bookVo.getBookID(), UserController.getInstance(this).getUserVO().getUserID(), false);
        bookVo.setBookDownloaded(false);
        bookVo.setisBookDownloading(false);
        bookVo.setCurrentState(BookState.NOT_STARTED);
        bookVo.setCategoryID(0);
        bookVo.setPhysicalPackageAvailable(false);
        DBController.getInstance(this).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(this).getUserVO().getUserID(), bookVo.getBookID());
        // A book mapped once or not at all is removed from its category behind a modal wait dialog
        // that cannot be cancelled; a book mapped more than once skips straight to the finish
        // handler.
        if (mapingcount <= 1) {
            /** ProgressDialog */
            mDialog = new ProgressDialog(this);
            mDialog.setMessage(getResources().getString(R.string.please_wait));
            mDialog.setCancelable(false);
            mDialog.setIndeterminate(true);
            mDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
            mDialog.show();
            mShelfmodel.deleteBookFromCategory(bookVo, this);
        } else {
            onDeleteFinish(bookVo);
        }
        if (strSelectedBookPosition != null && !strSelectedBookPosition.isEmpty() && Integer.parseInt(strSelectedBookPosition) == 1) {
            filterDeletedDownlodedBooks(bookVo);
            // When the filtered view loses its last book, the screen closes and tells the caller
            // to refresh the collection.
            if (mCollectionArray.size() == 0) {
                setResult(333, new Intent().putExtra("COLLECTION_REFRESH", true));
                BookCollectionMobilePreviewActivity.this.finish();
            } else {
                // Search mode is closed after a delete so the list does not keep showing results
                // that include the removed book.
                if (searchItemCliecked) {
                    if (mSearchBox.getVisibility() == View.VISIBLE) {
                        clearSearchBox();
                        exitSearchMode();
                        Utils.hideKeyboard(this, mSearchBox);
                        mSearchButton.setBackgroundDrawable(null);
                        mSearchButton.setBackgroundColor(Color.TRANSPARENT);
                        mSearchButton.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
                        mSearchButton.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));
                    }
                    searchItemCliecked = false;
                }
            }
        }

    }

	@Override
	public void onDeleteFinish(IBook book) {
		mCircularProgress.setVisibility(View.GONE);
		mDownloadprogressbaritem.setVisibility(View.VISIBLE);
		mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
		if (mDialog != null) {
			mDialog.dismiss();
			mDownloadBookcontainer.setClickable(true);
		}
		BookShelfFragmentController.getInstance(mContext).updateDownloadStatus((UserBookVO) book, false, "");
		// The delete-all link is disabled only when no book in the collection is still downloaded.
		// The scan covers the whole shared static list, not just the book just removed.
		boolean anyBookDownloaded = false;
		for (IBook iBook : mCollectionArray) {
			if (iBook.isBookDownloaded()) {
				anyBookDownloaded = true;
			}
		}
		if (!anyBookDownloaded) {
			mdeleteAll.setClickable(false);
			mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance()
					.getTheme()
					.getBookshelf()
					.getCollection()
					.getLinkTextColorActivated()));
		}

		// Refreshes the info panel for the current selection, which may differ from the book just
		// deleted.
		selectBookForInfo(mCurrBookSelected);

		// A delete that was started as part of a re-download continues here: once the old copy is
		// gone, the flag is consumed and the open-or-download flow runs again.
		if (startDownload) {
			openOrDownload();
			startDownload = false;
		}

	}
	private void openOrDownload() {
		// Both the flag and the container stay disabled only while this method runs, and are
		// re-enabled unconditionally at the end. If the reader is already open, nothing happens
		// and the button becomes usable again.
		isDownloadbtnClickable = false;
		mDownloadBookcontainer.setEnabled(false);
		if (!BaseActivity.isReaderOpen) {
			// Streamed video in "Online" mode opens directly, with no download check. Otherwise a
			// book opens only when it is downloaded and its previous and updated versions match,
			// ignoring case. A version mismatch or a missing download goes through onBookClicked
			// instead. Both version getters must be non-null here.
			if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
				openBook();
			} else if (mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion()) && mCurrBookSelected.isBookDownloaded()) {
				openBook();
			} else {
				onBookClicked();
			}
		}
		isDownloadbtnClickable = true;
		mDownloadBookcontainer.setEnabled(true);
	}

	private void callBookLicenceReleaseService(long bookId, String bookType) {

		this.mBookFormat = bookType;
		ServiceHandler serviceHandler = new ServiceHandler(mContext, mContext.getResources().getString(R.string.clientid));
		serviceHandler.BookLicenceRelease(UserController.getInstance(mContext).getUserVO().getToken(), bookId, bookType, new com.rentalio.service.Interface.IServiceResponseListener() {

			@Override
			public void requestCompleted(IServiceResponse response) {
				IBook mCurrBookSelected = BookCollectionMobilePreviewActivity.this.mCurrBookSelected;
				onDeleteClick(mCurrBookSelected);

			}

			@Override
			public void requestErrorOccured(ServiceException e) {
				if (e != null) {
					if (e.getInvalidFields() != null && !e.getInvalidFields().isEmpty()) {
						// Only the first entry of the invalid-field map is examined; any other
						// fields are ignored.
						Map.Entry<String, Integer> entry = e.getInvalidFields().entrySet().iterator().next();
						// Code 103 from the first invalid field is a session error. With auto
						// log-off, the user is logged out via the alert. Otherwise a token refresh
						// is requested, unless the failing call was itself the refresh, which
						// would loop; a failed refresh only shows a toast.
						if (UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {
							showSessionExpiredAlert();
						} else {
							if (entry.getValue() == 103 && e.getResponseRequestType() != com.rentalio.service.networkcall.SERVICETYPES.REFRESH_USER_TOKEN) {
								KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), e.getResponseRequestType().toString(), BookCollectionMobilePreviewActivity.this);
							}
							if (e.getResponseRequestType().equals(com.rentalio.service.networkcall.SERVICETYPES.REFRESH_USER_TOKEN)) {

								DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
							}
						}

					}
				}

			}
		});
	}

	private void openBookPreview() {
		if (mCurrBookSelected.getPreviewUri() != null && !mCurrBookSelected.getPreviewUri().isEmpty()) {

			if (mAdapter != null) {

				// A single dummy thumbnail means there are no real preview pages, so nothing is
				// launched.
				if (mAdapter.getCollection().size() == 1 && ((ThumbTuple) mAdapter.getCollection().get(0)).isDummy()) {

				} else {
					// Marked before launching so that the open/download paths refuse to start a
					// second reader.
					BaseActivity.isReaderOpen = true;
					Intent intent = new Intent(BookCollectionMobilePreviewActivity.this, LinkSlideShowActivity.class);
					String[] listImage = new String[mAdapter.getCollection().size()];
					for (int i = 0; i < mAdapter.getCollection().size(); i++) {
						listImage[i] = ((ThumbTuple) mAdapter.getCollection().get(i)).getHighResThumb();
					}
					intent.putExtra("position", mSelectedPos);
					intent.putExtra("imagelist", listImage);
					intent.putExtra("isFullUrl", true);
					intent.putExtra("isPreviewPages", true);
					startActivity(intent);
				}
			}
		}
	}
	@Override
	public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) {
		if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
			RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) response;
			KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());

			DBController.getInstance(mContext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());

			// The callback request type records which call failed with the expired token, so that
			// call is replayed with the new token. The token is stored in the SDK model and the
			// database first, so the replay uses it.
			if (refreshUserTokenResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.DOWNLOADREQUEST.toString())) {
				onBookClicked();
			}

			if (refreshUserTokenResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.MARK_COLLECTION_RELEASE_REQUEST.toString())) {
				try {
					onDeleteCollectionBooks();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (refreshUserTokenResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST.toString())) {
				ServiceHandler serviceHandler = new ServiceHandler(mContext, mContext.getResources().getString(R.string.clientid));
				serviceHandler.BookLicenceRelease(UserController.getInstance(mContext).getUserVO().getToken(), mCurrBookSelected.getBookID(), mCurrBookSelected.getBookType().toString(), new com.rentalio.service.Interface.IServiceResponseListener() {

					@Override
					public void requestCompleted(IServiceResponse response) {
						IBook mCurrBookSelected = BookCollectionMobilePreviewActivity.this.mCurrBookSelected;
						onDeleteClick(mCurrBookSelected);
					}

					@Override
					public void requestErrorOccured(ServiceException e) {
						if (e != null) {
							if (e.getInvalidFields() != null && !e.getInvalidFields().isEmpty()) {
								Map.Entry<String, Integer> entry = e.getInvalidFields().entrySet().iterator().next();
								if (UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {
									showSessionExpiredAlert();
								} else {
									if (entry.getValue() == 103 && e.getResponseRequestType() != com.rentalio.service.networkcall.SERVICETYPES.REFRESH_USER_TOKEN) {
										KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), e.getResponseRequestType().toString(), BookCollectionMobilePreviewActivity.this);
									}
									if (e.getResponseRequestType().equals(com.rentalio.service.networkcall.SERVICETYPES.REFRESH_USER_TOKEN)) {

										DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
									}
								}

							}
						}

					}
				});

			}

		} else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_COLLECTION_RELEASE_REQUEST)) {
			onDeleteCollectionBooks();
		} else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_AS_FAVOURITE) && response.isSuccess()
				&& getResources().getBoolean(R.bool.is_ACEP_client)) {
			mCurrBookSelected.setFavourite("1");
			acepFavoriteIcon.setTypeface(typeFace);
			acepFavoriteIcon.setAllCaps(false);
			acepFavoriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
			acepFavoriteIcon.setTextColor((getResources().getColor(R.color.acep_favourite_icon_color)));
			GlobalDataManager.getInstance().updateFavorite(mContext, mCurrBookSelected, "1");
			DBController.getInstance(this).getManager().updateBookAsFavourite(mCurrBookSelected.getBookID());
		} else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.UNMARK_AS_FAVOURITE) && response.isSuccess()
				&& getResources().getBoolean(R.bool.is_ACEP_client)) {
			mCurrBookSelected.setFavourite("0");
			acepFavoriteIcon.setTypeface(typeFace);
			acepFavoriteIcon.setAllCaps(false);
			acepFavoriteIcon.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
			acepFavoriteIcon.setTextColor((getResources().getColor(R.color.acep_unfavourite_icon_color)));
			GlobalDataManager.getInstance().updateFavorite(mContext, mCurrBookSelected, "0");
			DBController.getInstance(this).getManager().updateBookAsUnFavourite(mCurrBookSelected.getBookID());
		} else {
			if (response.isSuccess()) {
				onDeleteClick(mCurrBookSelected);
			}
		}
	}
	@Override
	public void requestErrorOccured(com.rentalio.services.exception.ServiceException e) {
		if (e != null) {
			if (e.getInvalidFields() != null && !e.getInvalidFields().isEmpty()) {
				Map.Entry<String, Integer> entry = e.getInvalidFields().entrySet().iterator().next();
				if (UserController.getInstance(this).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {
					showSessionExpiredAlert();
				} else {
					if (entry.getValue() == 103 && e.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
						KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), e.getResponseRequestType().toString(), this);
					}
					if (e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {

						DialogUtils.displayToast(this, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
					}
				}
			}
		}
	}
	/**
	 * Resets every downloaded book in the collection to the not-started state. Books that are not
	 * downloaded are skipped, so an empty or fully undownloaded collection only cancels the
	 * dialog.
	 */
	private void onDeleteCollectionBooks() {
		for (IBook book : mCollectionArray) {
			if (book.isBookDownloaded()) {
				UserBookVO downloadedBook = (UserBookVO) book;
				// The mapping count is read before any local state changes. When this book is
				// mapped at most once, it is removed from its category, which reports back through
				// onDeleteFinish. Otherwise onDeleteFinish is called directly and the category
				// entry is kept.
				int mappingCounter = DBController.getInstance(mContext).getManager().getBookMapingCount(downloadedBook.getBookID());
				// Resets the reading position to page 1 and clears the downloaded flag and
				// user-generated data, so a later download starts fresh.
				DBController.getInstance(mContext).getManager().setLastVisitedPageID(1, (int) UserController.getInstance(mContext).getUserVO().getUserID(), (int) downloadedBook.getBookID());
				DBController.getInstance(mContext).getManager().setBookDownloaded(downloadedBook.getBookID(), (UserController.getInstance(mContext).getUserVO().getUserID()), false);
				downloadedBook.setBookDownloaded(false);
				downloadedBook.setisBookDownloading(false);
				downloadedBook.setCurrentState(BookState.NOT_STARTED);
				downloadedBook.setCategoryID(0);
				downloadedBook.setPhysicalPackageAvailable(false);
				DBController.getInstance(mContext).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(mContext).getUserVO().getUserID(), downloadedBook.getBookID());
				if (mappingCounter <= 1) {
					mShelfmodel.deleteBookFromCategory(downloadedBook, this);
				} else {
					onDeleteFinish(downloadedBook);
				}
				// When the selected position string is "1", the activity returns result code 333
				// with a refresh flag and finishes inside the loop. Remaining downloaded books are
				// still processed in this pass. A non-numeric position throws
				// NumberFormatException.
				if (strSelectedBookPosition != null && !strSelectedBookPosition.isEmpty() && Integer.parseInt(strSelectedBookPosition) == 1) {
					Intent intent = new Intent();
					intent.putExtra("COLLECTION_REFRESH", true);
					setResult(333, intent);
					finish();
				}
			}
		}
		if (mDialogDelete != null) {
			mDialogDelete.cancel();
		}
	}
	public void showSessionExpiredAlert() {
		final OnDialogOkActionListner listner = new OnDialogOkActionListner() {

			@Override
			public void onOKClick(View view) {
				DBController.getInstance(mContext).getManager().logoutUserByID(UserController.getInstance(mContext).getUserVO().getUserServerID());
				com.rentalio.kitaboo.constants.utils.Utils.startLauncherActivity(mContext);
			}
		};
		DialogUtils.showOKAlert(new View(mContext), 1, mContext, getResources().getString(R.string.alert_title), getResources().getString(R.string.alert_session_expired), listner);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			// Searches only on non-blank input. Blank input keeps the keyboard up instead of
			// clearing results.
			String trimmed = mSearchBox.getText().toString().trim();
			if (trimmed.length() > 0) {
				mSearchBox.setFocusable(false);
				mSearchBox.clearFocus();
				searchForBooks(trimmed);
			} else {
				showKeyboard(v);
			}
		}
		// Always reports the action as handled, so the default IME behaviour never runs.
		return true;
	}
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			showKeyboard(view);
		} else {
			hideKeyboard(view);
		}
	}
	@Override
	public void onClick(DrawableClickListener.DrawablePosition target) {
		switch (target) {

			// Only the right drawable, the clear icon, is handled. It leaves search mode and
			// restores the search button to its idle icon and theme colour.
			case RIGHT:
				clearSearchBox();
				mSearchBox.clearFocus();
				mSearchBox.setFocusable(false);
				mSearchBox.setVisibility(View.GONE);
				exitSearchMode();
				com.rentalio.kitaboocloud.utils.Utils.hideKeyboard(this, mSearchBox);
				mSearchButton.setBackgroundDrawable(null);
				mSearchButton.setBackgroundColor(Color.TRANSPARENT);
				mSearchButton.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
				mSearchButton.setTextColor(Color.parseColor((UserController.getInstance(this).getUserSettings().getBookShelfIconsColor())));
				break;

			default:
				break;
		}
	}
	/**
	 * Always selects the book and highlights it in the adapter. The book is opened or downloaded
	 * only when the caller passes isDownloaded as true.
	 */
	public void initiateDownload(UserBookVO selectedCollBook, int position, boolean isDownloaded) {
		this.isDownloaded = isDownloaded;
		selectBookForInfo(selectedCollBook);
		mInnerBookCollectionAdapter.setSelectedItem(selectedCollBook);
		if (isDownloaded) {
			openDownloadedBook();
		}
	}
	private void openDownloadedBook() {
		isDownloadbtnClickable = false;
		mDownloadBookcontainer.setEnabled(false);
		if (!BaseActivity.isReaderOpen) {
			if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
				openBook();
			} else if (mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion()) && mCurrBookSelected.isBookDownloaded()) {
				openBook();
			} else {
				onBookClicked();
			}
		}
		isDownloadbtnClickable = true;
		mDownloadBookcontainer.setEnabled(true);
	}
	public void updateBookInfoOnscroll(UserBookVO selectedItem) {
		selectBookForInfo(selectedItem);
	}
	@Override
	public void updateBookWithSameEBookId(BookState state, UserBookVO book) {
		stateUpdated(state, book);
	}
	private void openHtmlBook(IBook book, Intent intent) {
		String path = "file://" + com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(book.getBookID() + "", book.getBookISBN(), book.isBookDownloaded()) + "/index.html";
		intent.putExtra("isOriantationLocked", false);
		intent.putExtra("path", path);
		intent.putExtra("bookID", "" + book.getBookID());
		intent.putExtra("bookTitle", book.getBookTitle());
		intent.putExtra("expiryDate", book.getExpiryDate());
		intent.putExtra("currentTime", currentTime);

		((Activity) mContext).startActivityForResult(intent, 1002);
		((Activity) mContext).overridePendingTransition(0, 0);

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the download handler and resets the shared flags so other screens no longer
		// treat this preview as open.
		DownloadController.getInstance(mContext).getDownloadManager().setDownLoadhandler(null);
		GlobalDataManager.getInstance().setCollMobilePreviewOpen(false);
		GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(-1);
	}
	/**
	 * Bolds the first mNumberOfCharactersToBold characters. The count must not exceed the text
	 * length, or setSpan throws.
	 */
	public SpannableString customizeTextView(String mTextToCustomize, int mNumberOfCharactersToBold) {
		SpannableString tempSpannableString = new SpannableString(mTextToCustomize);
		// Set Bold Style on the same text.
		StyleSpan boldSpannableText = new StyleSpan(Typeface.BOLD);
		tempSpannableString.setSpan(boldSpannableText, 0, mNumberOfCharactersToBold, 0);
		return tempSpannableString;
	}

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
							JSONObject bookEntry = jsonArrayBookList.getJSONObject(i);
							// The entry-level encryption flag is set first and is overwritten by
							// the book-level "encryption" further down when that key exists.
							if (bookEntry.has("encryption")) {
								userBookVO.setBookEncrypt(bookEntry.getBoolean("encryption"));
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
								// an EBookType constant gives DEFAULT.
								JSONObject firstFormat = jsonArray.getJSONObject(0);
								if (firstFormat.has("name")) {
									if (!firstFormat.getString("name").equals("null")) {
										try {
											userBookVO.setBookType(EBookType.valueOf(firstFormat.getString("name")));
										} catch (IllegalArgumentException e) {
											userBookVO.setBookType(EBookType.DEFAULT);
										}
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
								JSONObject clientBookMetaData = jsonArrayBookListObj.getJSONObject("clientBookMetaData");
								// a non-numeric limit leaves that limit unset
								if (clientBookMetaData.has("max-highlight")) {
									try {
										userBookVO.setMaxHighlight(Integer.parseInt(clientBookMetaData.getString("max-highlight")));
									} catch (NumberFormatException e) {
									}
								}
								if (clientBookMetaData.has("max-selectable-words")) {
									try {
										userBookVO.setMaxWords(Integer.parseInt(clientBookMetaData.getString("max-selectable-words")));
									} catch (NumberFormatException e) {
									}
								}
								if (clientBookMetaData.has("mathkeyboard")) {
									userBookVO.setMathkeyboardEnable(clientBookMetaData.getString("mathkeyboard"));
								}
								if (clientBookMetaData.has("protractor")) {
									userBookVO.setProtractorEnable(clientBookMetaData.getString("protractor"));
								}
								if (clientBookMetaData.has("courseId")) {
									userBookVO.setCourseID(clientBookMetaData.getLong("courseId"));
								}
								if (clientBookMetaData.has("Enableprint")) {
									userBookVO.setPrintPageList(clientBookMetaData.getString("Enableprint"));
								}
								if (clientBookMetaData.has("Enableprint_reflow")) {
									userBookVO.setReflowPrintEnable(clientBookMetaData.getString("Enableprint_reflow"));
								}
								if (clientBookMetaData.has("PRINT_QUOTA")) {
									// PRINT_QUOTA is scaled by 100 and rounded, for example
									// "0.255" becomes 25.5 and is stored as 26. A non-numeric
									// string throws NumberFormatException, which is not caught
									// here.
									float value = Float.parseFloat(clientBookMetaData.getString("PRINT_QUOTA")) * 100;
									userBookVO.setPrintQuota(Math.round(value));
								}
								if (clientBookMetaData.has("TOTAL_PAGES_FOR_PRINT")) {
									userBookVO.setTotalPagesForPrint(Integer.parseInt(clientBookMetaData.getString("TOTAL_PAGES_FOR_PRINT")));
								}
								if (clientBookMetaData.has("book_cbm")) {
									userBookVO.setBookCbm(clientBookMetaData.getString("book_cbm"));
								}
								if (clientBookMetaData.has("sort_index")) {
									userBookVO.setSortIndex(clientBookMetaData.getString("sort_index"));
								}
							}
							// The description is replaced by the collection description only when
							// both client flags are true at once.
							if (getResources().getBoolean(R.bool.is_LionsClub_Client) && getResources().getBoolean(R.bool.is_Oup_client) &&
									jsonArrayBookListObj.has("collectionMetaData")) {
								JSONObject collectionMetaData = jsonArrayBookListObj.getJSONObject("collectionMetaData");
								if (collectionMetaData.has("description")) {
									userBookVO.setDescription(collectionMetaData.getString("description"));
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
					public int compare(Object first, Object second) {
						String firstTitle = ((UserBookVO) first).getBookTitle();
						String secondTitle = ((UserBookVO) second).getBookTitle();

						return super.compare(firstTitle.toUpperCase(), secondTitle.toUpperCase());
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
