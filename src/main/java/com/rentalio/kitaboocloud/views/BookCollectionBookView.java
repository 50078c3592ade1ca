package com.rentalio.kitaboocloud.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.bookreader.views.audiobook.model.HDVideoBookModel;
import com.rentalio.bookreader.views.audiobook.model.VideoTimeIndexItem;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryGroupView;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.dialogs.MoreInfoDialogFragment;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDestroyable;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.service.response.FetchBooksForCollectionResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.io.File;
import java.util.ArrayList;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.common.AccessibilityController;
import com.rentalio.kitaboocloud.download.manager.DownloadManager;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.utils.DialogUtils;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.listeners.FavouriteBookListner;
import com.rentalio.kitaboocloud.model.BookExpiryUtils;
import java.util.Iterator;
import com.rentalio.kitaboo.constants.PlayerUIConstants;
import com.rentalio.kitaboocloud.enums.EBookType;
import android.text.format.DateUtils;
import com.rentalio.services.adapter.KitabooServiceAPI;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.analytics.AnalyticsActivity;
import com.rentalio.kitaboocloud.interfaces.IClass;
import android.content.res.Configuration;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfFragmentController;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import java.util.Locale;
import com.rentalio.database.datamodel.ScormVO;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.service.response.FetchBookLastVisitedFolioResponce;
import com.rentalio.service.response.ScormActivityResponce;
import org.json.JSONArray;
import android.view.accessibility.AccessibilityEvent;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.HtmlActivityPlayer;
import com.rentalio.kitaboocloud.model.BookDataItem;

/**
 * A view that shows a single book (or collection) tile inside a collection shelf. It handles its
 * own clicks (the thumbnail click flow, favourite toggling, download actions and the more-info and
 * overflow popup menus), download callbacks, dialog answers, locale, progress, book release,
 * deletion and session expiry. It binds the book data to the tile, applies the theme colours, and
 * picks the download, delete, update or more-info icon and the talkback text from the book state,
 * the tab it sits on and the client resource flags. It opens the preview, loads the book's
 * collection from the local database or the server, and updates favourite status. Every view it
 * uses is looked up by init() in the layout that init() inflates into this frame.
 */
public class BookCollectionBookView extends FrameLayout implements IDestroyable,
        DownloadListener, OnClickListener, OnDialogYesNoActionListner, IServiceResponseListener, BookShelfViewHelper.OnDeleteFinishListener, MoreInfoDialogFragment.BookViewActionListener {
    public static final String EXPIRY_DATE = "expiryDate";
    private static IBook initiatedBook;
    /**
     * Book ID registered by updatePreviewInfo(). It is static, so a single value is shared by
     * every tile, and the last call wins. It stays 0 until updatePreviewInfo() runs.
     * stateUpdated() compares it with the bound book's ID to decide whether to forward the event.
     */
    private static long initiatedBookID;
    private static long initiatedEBookID;
    /**
     * Listener that receives a copy of each state change for the book whose ID equals
     * initiatedBookID. Like the IDs above it is static, so any tile bound to that book forwards to
     * it, whichever tile registered it.
     */
    private static DownloadListener previewDownloadListener;
    /**
     * Metadata keys for print settings. The collection parser reads the same keys from
     * clientBookMetaData as string literals rather than through these fields, so renaming these
     * constants does not change parsing.
     */
    public final String ENABLE_PRINT = "Enableprint";
    public final String ENABLE_PRINT_REFLOW = "Enableprint_reflow";
    public final String PRINT_QUOTA = "PRINT_QUOTA";
    public final String TOTAL_PAGES_FOR_PRINT = "TOTAL_PAGES_FOR_PRINT";
    /**
     * One-element array so the anonymous timer and callback classes can write it. The server fetch
     * path sets it while a collection preview is opening and resets it when its 2 second timer
     * finishes. onThumbnailClicked() declares its own local array with the same name, so that
     * method reads and writes its local array and leaves this field alone.
     */
    final boolean[] isCollectionClicked = {false};
    private final String mExtractFolder = Constants.ALLBOOKROOTPATH + File.separator + "thumbnailcache";
    /**
     * JSON tag names for the book list. getBookListVoBooksForCollectionRequest() uses the matching
     * string literals directly, so these constants only document the keys.
     */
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
    private final String PUBLICATION_DATE = "publication_date";
    private final String BOOKLIST_CLASSASSOCIATION_TAG = "classAssociation";
    private final String BOOKLIST_ENCRYPTION_TAG = "encryption";
    private final String BOOKLIST_PREVIEWURL_TAG = "previewURL";
    private final String BOOKLIST_VERSION_TAG = "version";
    private final String BOOKLIST_TYPE_TAG = "type";
    /**
     * Values of the book "type" field: the parser maps 2 to a prepacked book and 1 to a licensed,
     * non-prepacked one, and leaves the flag untouched for any other value.
     */
    private final int BOOK_TYPE_PREPACKED = 2;
    private final int BOOK_TYPE_LICENCED = 1;
    private final String BOOKLIST_AUTHOR_NAME_TAG = "author";
    private final String BOOKLST_META_DETA = "clientBookMetaData";
    private final String MATHKEYBOARD = "mathkeyboard";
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
    private final String AR_Level = "AR-Level";
    private final String Lexile_Measure = "Lexile-Measure";
    private final String show_Folio = "showFolio";
    private final String Interest_Level = "Interest-Level";
    private final String PUBLISHER_NAME = "Publisher";
    private final String META_DATA_PAGES = "Pages";
    private final String NUMBER_OF_BOOKS = "numberOfBooks";
    private final String TIMESTAMP = "timestamp";
    private final String EPUB_ENCR_TYPE = "epubEncryptionType";
    private final String COLLECTION_META_DATA = "collectionMetaData";
    private final String BOOK_CBM = "book_cbm";
    private final String SORT_INDEX = "sort_index";
    boolean isfavourite = false;
    ArrayList<IBook> downloadedBookList = new ArrayList<>();
    long currentTime = 0;
    /**
     * Circular progress view for download and unzip progress. The state handlers toggle it between
     * VISIBLE, INVISIBLE and GONE. INVISIBLE keeps its space in the layout, GONE removes it.
     */
    MobileCircularProgressButton mCircularProgress;
    /**
     * Overflow popup built once in init() from the view inflated into the field view. It is shown
     * as a drop-down from the download icon. onClick() dismisses it at the start of every click.
     */
    PopupWindow popupwindow_obj;
    /**
     * Content of the overflow popup, inflated without a parent. popupDisplay() needs it, so it
     * must be inflated first.
     */
    View view;
    RecyclerView mSearchedBooksRecyclerView;
    LrImageLoader mLrImageLoader;
    RelativeLayout moreInfoLayout;
    /**
     * Days left for a downloaded book. calculateDaysLeft() writes it as a side effect, and the
     * callers read it right after that call to choose the text.
     */
    int mdaysLeft;
    private int groupPosition;
    /**
     * Tab index fixed at construction. Index 0 picks the list-style layout in init(). It also
     * decides how far up the view tree the download click looks for the tile to register as
     * listener.
     */
    private final int tabPosition;
    /**
     * Position of this tile in its list, set by setData() and returned by getPosition(). Click
     * paths store it in GlobalBookPositionManager so setData() can recognise the last clicked tile
     * after a rebind.
     */
    private int mPosition;
    private long bookID;
    /**
     * mBook is the bound book. vo holds the book passed to the delete confirmation.
     * mCurrBookSelected holds the book the book manager keeps for preview when the second
     * constructor runs.
     */
    private IBook mBook = null, vo, mCurrBookSelected;
    /**
     * Book given to the constructor. init() reads its class association and asset type to decide
     * whether the analytics row is shown. It must be non-null and have an asset type before init()
     * runs.
     */
    private final IBook mSelectedBook;
    private TextView mTvTitle, mTvProgress, mMoreInfo, mViewBook, mDelete,
            mBookType, mIconToIdentify, mBookFavouriteIcon, mMoreInfoTxt,
            mDeleteTxt, mMoreInfo_icon, mAnalytics, mAnalyticsTxt,
            mDownloadprogressbaritem;
    /**
     * Set to true once the LMS auto-action in setDownLoadForLmsBook() has fired. It is reset to
     * false when a download or open is started. While true, setDownloadStatusDetailsToUI() skips
     * its second reset of the download glyph.
     */
    private boolean ltibookdown = false;
    /**
     * Glyph text of the download icon, captured at the start of onClick(). The glyph doubles as
     * the tile's action state: more-option, delete and download glyphs each select a different
     * branch.
     */
    private String downloadBtnText = "";
    private int count = 0;
    /**
     * Spinner shown while the shelf helper deletes a book. onDeleteFinish() dismisses it when it
     * is non-null.
     */
    private ProgressDialog mDialog;
    private LinearLayout mRootlayoutbookview;
    private RelativeLayout mViewBookLayout, mMoreInfoLayout, mDelete_container,
            mMoreinfo_container, mAnalytics_container, mDownloadIconContainer,
            Mmoreinfopopup, shadowContainer, mfavouritlayout, mDownload_layer;
    private FrameLayout mBookContainer, mTxtContainer, maskOverlayLayout, mthumbContainer;
    private openPreviewAsyncTask mAsync;
    private ImageView mBookThumbImage;
    private ImageView bookThumbImage;
    /**
     * First child of the container passed to downloadingModeChange(true). It is kept so the later
     * false call can restore its text size.
     */
    private View currentDownloadButton;
    /**
     * Set for 300 ms by OnDownloadAction(). While it is true, onClick() skips the audio/video
     * more-options branch, so a download requested from the more-info dialog reaches the download
     * branch instead of reopening the popup. onNegativeClick() also clears it.
     */
    private boolean isDownloadButtonClick = false;
    private       boolean           isThumbClicked = false;
    private TextView tv_daysleft;
    private Typeface mTypeFace;
    private final Context mContext;
    private VideoTimeIndexItem timeIndexModel;
    private HDVideoBookModel hdVideoBookModel;
    private View thumbnailLayout;
    private String categoryName = "";
    private Typeface customTypeFace;
    private MobilePreviewActivity mblPreview;
    private TextView book_heighlight_icon_acep;
    private String mBookFormat;
    /**
     * Helper whose deleteBookFromCategory() runs when a book is mapped to at most one category.
     * This view is passed as its OnDeleteFinishListener.
     */
    private BookShelfViewHelper mShelfmodel;
    /**
     * More-info dialog most recently opened from this tile. It is passed to the tab fragment's
     * unmarkAsFavouite() so that fragment can reach the dialog when a favourite is removed.
     */
    private MoreInfoDialogFragment dialogFragment;
    private BookShelfTabFragment bookShelfTabFragment;
    /**
     * Hosting tab fragment. It receives refresh requests, expired-book deletions, delete
     * completion and favourite changes. init() also hands it to DownloadManager as the tab
     * listener.
     */
    private final BookShelfTabFragment tabBookShelfFragmentListner;
    /**
     * Whether the currently selected tab is RecentlyView or download. Fixed at construction: it
     * records whether the hosting tab is the recently viewed or downloaded list.
     */
    private final boolean isCurrentTabIsRecentlyViewOrDownload;
    /**
     * Group view that owns this tile. Every download, open and tablet collection preview is
     * started through it with this tile's position.
     */
    private final BookCollectionCategoryGroupView grpView;
    private String customBookID;
    /**
     * Last collection response. The parser writes the numberOfBooks value into it, so it must be
     * assigned before getBookListVoBooksForCollectionRequest() runs.
     */
    private FetchBooksForCollectionResponse responseBookVo;
    private MoreInfoDialogFragment moreInfoDialogFragment;
    /**
     * mBookDao is the bound book cast to UserBookVO; after setData() it is the same object as
     * mBook. tempDao remembers which book an unmark request came from, so the response is applied
     * only when the titles match.
     */
    private UserBookVO mBookDao = null, lmsBookDao, tempDao;
    private UserSettingVO mUserSettingVO;

    /**
     * Stores the positions and fixed flags before calling init(), because init() reads
     * tabPosition, mSelectedBook and tabBookShelfFragmentListner. customBookID is kept for the
     * more-info dialog. This constructor does not read the state argument.
     */
    public BookCollectionBookView(int groupPosition, int tabPosition, Context context, BookState state, IBook book,
                                  BookCollectionCategoryGroupView grpView, String customBookID, boolean isCurrentTabIsRecentlyViewOrDownload,
                                  BookShelfTabFragment tabBookShelfFragmentListner) {
        super(context);
        this.tabPosition = tabPosition;
        Log.e("BookCollectionBookView", "BookCollectionBookView: tabPosition con1");
        this.groupPosition = groupPosition;
        mContext = context;
        mSelectedBook = book;
        // Drawing cache is kept so the tile's bitmap can be reused while the view is drawn.
        this.setDrawingCacheEnabled(true);
        this.grpView = grpView;
        this.customBookID = customBookID;
        this.isCurrentTabIsRecentlyViewOrDownload = isCurrentTabIsRecentlyViewOrDownload;
        this.tabBookShelfFragmentListner = tabBookShelfFragmentListner;
        // Runs last, after every field init() depends on is assigned. Moving it earlier would let
        // init() read null or zero values.
        init();
    }

    /**
     * Same setup as the first constructor but without a custom book ID, so customBookID stays null
     * and the more-info dialog receives null.
     */
    public BookCollectionBookView(int groupPosition, int tabPosition, Context context, BookState state, IBook book,
                                  BookCollectionCategoryGroupView grpView, boolean isCurrentTabIsRecentlyViewOrDownload,
                                  BookShelfTabFragment tabBookShelfFragmentListner) {
        super(context);
        mContext = context;
        mSelectedBook = book;
        this.tabPosition = tabPosition;
        Log.e("BookCollectionBookView", "BookCollectionBookView: tabPosition con2");
        this.groupPosition = groupPosition;
        this.setDrawingCacheEnabled(true);
        this.grpView = grpView;
        this.isCurrentTabIsRecentlyViewOrDownload = isCurrentTabIsRecentlyViewOrDownload;
        this.tabBookShelfFragmentListner = tabBookShelfFragmentListner;
        init();
        if (mBook != null) {
            this.stateUpdated(state, book);
        }
        // Reads back the book the book manager holds for preview at construction time.
        // initiatePreview() is what writes that book.
        mCurrBookSelected = UserController.getInstance(mContext).getBookManager().getBookFromCategoryToPreview();
    }

    /**
     * Returns null until setData() has bound a book.
     */
    public UserBookVO getmBookDao() {
        return mBookDao;
    }

    /**
     * Registers the book and listener that stateUpdated() forwards to. The fields are static, so
     * one registration serves every tile, and a new call replaces the previous one. The ebook ID
     * is stored as well, but only the book ID is compared.
     */
    public static void updatePreviewInfo(IBook book, DownloadListener listener) {
        initiatedEBookID = book.getEbookID();
        initiatedBookID = book.getBookID();
        previewDownloadListener = listener;
    }

	/**
	 * Builds the tile once per instance. In order, it applies the saved locale, captures the
	 * server date, picks fonts, inflates a layout chosen by client flags and tab, finds the views,
	 * sizes and orients the thumbnail, builds the overflow popup, wires click listeners, sets the
	 * icon glyphs and applies the theme colours. Later steps use views found by earlier ones, so
	 * the order matters.
	 */
	private void init() {
		// The saved locale is applied before any resource is read, so strings and layouts resolve
		// in that language. setLocale() also writes the value back to the same preference.
		final String locale = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale","");
		setLocale(locale);

		String headerClientTimestamp = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "headerDate", "");
		Log.e("kbdebug", "==1st"+Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "headerDate", ""));
		if(headerClientTimestamp != null || !headerClientTimestamp.isEmpty()){
			try {
				// The date is formatted as yyyy-MM-dd in UTC and stored in GlobalDataManager.
				// calculateDaysLeft() later parses that string to count the days since download.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                // The second comma-separated field is parsed with the deprecated Date(String)
                // constructor. A value without a comma throws ArrayIndexOutOfBoundsException, and
                // text Date cannot parse throws IllegalArgumentException. The empty catch swallows
                // both, leaving the stored current date unchanged.
                String epochTimeMillisString = headerClientTimestamp.split(",")[1];
				String currentDate = sdf.format(new Date(epochTimeMillisString));

				GlobalDataManager.getInstance().setCurrentDate(currentDate);
				Log.e("currentdate", "==4343====="+currentDate);
			} catch (Exception e) {
			}
		}


		// DownloadManager keeps a single static tab listener, so every newly built tile overwrites
		// it with its own tab fragment.
		DownloadManager.setTabFragmentListener(tabBookShelfFragmentListner);
		// Icon font used for every glyph constant from ShelfUIConstants. Setting a glyph text
		// without this typeface would show the raw characters.
		customTypeFace =  Typefaces.get(mContext, mContext.getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
		// Text typeface: one client flag uses a bundled font file, another flag uses its own font
		// resource, and the rest use the default text font resource.
		if (getResources().getBoolean(R.bool.is_native_english)) {
			mTypeFace = Typeface.createFromAsset(mContext.getAssets(),
					"font/Gibson_Regular.ttf");
		} else {
			if (mContext.getResources().getBoolean(R.bool.is_castle_client)) {
				mTypeFace = Typeface.createFromAsset(mContext.getAssets(),
						mContext.getResources().getString(R.string.text_font_style_castle));
			} else {
				mTypeFace = Typeface.createFromAsset(mContext.getAssets(),
						mContext.getResources().getString(R.string.text_font_style));
			}

		}
		// Loader used by setBookThumbnail() to fill the thumbnail with a placeholder while it
		// loads.
		mLrImageLoader = new LrImageLoader(mContext);

		// A new fragment instance, separate from the hosting tab fragment in
		// tabBookShelfFragmentListner. It is handed only to the MoreInfoDialogFragment
		// constructor.
		bookShelfTabFragment = new BookShelfTabFragment();
		mblPreview = new MobilePreviewActivity();

		mShelfmodel = new BookShelfViewHelper();

		// The layout is inflated into this frame, so every findViewById() below searches it. Any
		// id looked up later must exist in each of these layouts. One flag gets its own layout;
		// another gets a tablet layout on non-mobile devices. Otherwise tab 0 gets the list item
		// and other tabs get a thumbnail layout, with a tablet variant under one flag.
		if (getResources().getBoolean(R.bool.is_ltpm_client)) {
			LayoutInflater.from(getContext()).inflate(R.layout.ltpm_bookcollection_bookview_item, this);
		}else if (getResources().getBoolean(R.bool.is_ACEP_client) && !Utils.isMobile(mContext)){
			LayoutInflater.from(getContext()).inflate(R.layout.bookcollection_bookview_item_tab, this);
		}
		else {
			if (tabPosition == 0) {
				LayoutInflater.from(getContext()).inflate(R.layout.bookcollection_bookview_item, this);
			}else {
				if (getResources().getBoolean(R.bool.is_castle_client) && !Utils.isMobile(mContext)) {
					thumbnailLayout = LayoutInflater.from(getContext()).inflate(R.layout.thumnail_item_layout_tablet_castle, this);
				} else {
					thumbnailLayout = LayoutInflater.from(getContext()).inflate(R.layout.thumbnail_item_layout, this);
				}
				// inflate() with a root returns the root, so thumbnailLayout is this frame itself.
				// The frame is made to fill its parent in both directions.
				thumbnailLayout.setLayoutParams(
						new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT));

			}
		}
		// maincontainer is also what getImageBorder() returns. Its click listener is set further
		// down.
		mBookContainer = findViewById(R.id.maincontainer);
		bookThumbImage = findViewById(R.id.bookThumbImage);
        // Keeps the same ImageView in mBookThumbImage, which is the image view setBookThumbnail()
        // loads into.
        set_bookThumbImage((ImageView) findViewById(R.id.bookThumbImage));

		mIconToIdentify = findViewById(R.id.icontoidentify);
		mUserSettingVO = UserController.getInstance(mContext)
				.getUserSettings();
		mTvTitle = findViewById(R.id.txtBookTitle);
		mTvTitle.setTypeface(mTypeFace, Typeface.NORMAL);
		Utils.setCustomTextDirection(mContext, mTvTitle);

		mDownloadprogressbaritem=findViewById(R.id.downloadprogressbaritem);
		AccessibilityController.setViewAccessibility(mDownloadprogressbaritem);
		mBookType = findViewById(R.id.book_type);
		// The type label is hidden from accessibility because its text is already appended to the
		// content descriptions of the icons and root layout.
		mBookType.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
		mBookType.setTypeface(mTypeFace, Typeface.NORMAL);
		Utils.setCustomTextDirection(mContext, mBookType);
		mDownloadIconContainer = findViewById(R.id.download_icon_container);

		// The favourite icon id depends on client flag and device. From here on, all favourite
		// code goes through mBookFavouriteIcon whichever view it is.
		if (getResources().getBoolean(R.bool.is_ACEP_client) && Utils.isMobile(mContext)){
			mBookFavouriteIcon = findViewById(R.id.book_heighlight_icon_acep);
		}else if (getResources().getBoolean(R.bool.is_ACEP_client) && !Utils.isMobile(mContext)){
			mBookFavouriteIcon = findViewById(R.id.fav_icon);
		}else {
			mBookFavouriteIcon = findViewById(R.id.book_heighlight_icon);
		}

		// Under this flag the favourite icon and the whole download container are hidden.
		// setUpIconFonts() and setBookUIDetails() repeat the favourite check later.
		if (getResources().getBoolean(R.bool.is_Academic_Approach)){
			mBookFavouriteIcon.setVisibility(View.GONE);
			mDownloadIconContainer.setVisibility(View.GONE);
		}
		mCircularProgress = findViewById(R.id.circularProgress);
		tv_daysleft = findViewById(R.id.tv_daysleft);
		mTvProgress = findViewById(R.id.tvProgress);
		mTvProgress.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
		maskOverlayLayout = findViewById(R.id.maskOverlay);
		mTxtContainer = findViewById(R.id.textcontainer);
		mthumbContainer = findViewById(R.id.imagecontainer);
		if(getResources().getBoolean(R.bool.is_KOIS)){
			mthumbContainer.setBackgroundColor(Color.BLACK);
		}else {
			mthumbContainer.setBackgroundColor(Color.WHITE);
		}


		// Under this client flag the thumbnail width comes from a dimension and the height is 1.29
		// times the width. For example, a width of 150 px gives (int) 193.5 = 193 px. A zero
		// dimension leaves the layout size unchanged.
		if (getResources().getBoolean(R.bool.is_Oup_client)) {
			if((mthumbContainer!=null && mthumbContainer.getLayoutParams()!=null
					&& getResources().getDimension(R.dimen.book_thumbnail_item_width) !=0)){

				mthumbContainer.getLayoutParams().width = (int)getResources().getDimension(R.dimen.book_thumbnail_item_width);
				mthumbContainer.getLayoutParams().height =(int)((mthumbContainer.getLayoutParams().width*1.29));

			}
		} else if (Utils.isMobile((Activity) getContext()) && tabPosition!=0){
			Display display = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			Point size = new Point();
			try {
				// Display.getSize() is used where it exists; the catch falls back to the older
				// width and height getters.
				display.getSize(size);
			} catch (NoSuchMethodError nsme) {
				// fall back to deprecated methods
				size.x  = display.getWidth();
				size.y  = display.getHeight();
			}

			// params is the same object getLayoutParams() returns, so the height line reads the
			// width just written. For a 1080 px wide screen the width is (1080 - 24) / 3 = 352 and
			// the height is (int) (352 × 1.29) = 454.
			ViewGroup.LayoutParams params =mthumbContainer.getLayoutParams();

			if((mthumbContainer!=null && mthumbContainer.getLayoutParams()!=null
					&& getResources().getDimension(R.dimen.book_thumbnail_item_width) !=0)){

				// for 3 items
				params.width = (size.x-24)/3;
				params.height = (int)((mthumbContainer.getLayoutParams().width*1.29));
			}

			// The 8 px side padding is applied to both the image border and the thumbnail
			// container, so the three-per-row grid keeps even gaps.
			this.getImageBorder().setPadding(8, 0, 8, 0);
			this.mthumbContainer.setPadding(8, 0, 8, 0);
			mthumbContainer.setLayoutParams(params);
		}

		// The thumbnail container is laid out right to left for Arabic or Hebrew, or for the saved
		// locale codes ur, fa and dr (compared ignoring case). Every other locale is left to
		// right.
		String locale_ar = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale","");
		
		if (Utils.isArabicLanguage(mContext) || Utils.isHebrewLanguage(mContext)
				|| locale_ar.equalsIgnoreCase("ur")
				|| locale_ar.equalsIgnoreCase("fa")
				|| locale_ar.equalsIgnoreCase("dr")) {
			mthumbContainer.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
		} else {
			mthumbContainer.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		}

		// Taps on the download icon container go to onClick(), which picks download, delete, popup
		// or open based on the current glyph.
		mDownloadIconContainer.setOnClickListener(this);



		mRootlayoutbookview = findViewById(R.id.rootlayoutbookview);

		// Root layout taps go to onClick() as a more-info action. setBookUIDetails() removes this
		// listener on phones, so on phones the root layout reaches onClick() only until setData()
		// runs.
		mRootlayoutbookview.setOnClickListener(this);
		if(!Utils.isMobile(mContext)){
			mRootlayoutbookview.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
		}


		moreInfoLayout = findViewById(R.id.moreInfo_layout);
		Utils.setCustomRTLDirection(mContext,moreInfoLayout);

		mMoreInfo = findViewById(R.id.moreInfo);
		mViewBookLayout = findViewById(R.id.view_book_layout);
		mfavouritlayout = findViewById(R.id.favorite_acep_layout);
		book_heighlight_icon_acep  = findViewById(R.id.book_heighlight_icon_acep);
		if (getResources().getBoolean(R.bool.is_ACEP_client) && !Utils.isMobile(mContext)){
			mViewBook = findViewById(R.id.view_book_Acep);
		}else {
			mViewBook = findViewById(R.id.view_book);
		}

		mViewBookLayout.setOnClickListener(this);
		mViewBook.setOnClickListener(this);

		if (getResources().getBoolean(R.bool.is_it_worldbook)
				|| getResources().getBoolean(R.bool.is_nanoq_greenland)
				|| getResources().getBoolean(R.bool.is_sadan_publishing)) {
			mBookType.setVisibility(View.INVISIBLE);
		} else {
			mBookType.setVisibility(View.VISIBLE);
		}


		if (getResources().getBoolean(R.bool.is_ltpm_client)) {
			moreInfoLayout.setVisibility(View.GONE);
		}

		if (getResources().getBoolean(R.bool.is_ACEP_client)) {
			mTxtContainer.setVisibility(View.GONE);
			mBookType.setVisibility(View.INVISIBLE);

		}

		// With accessibility enabled, the more-info icon is described as focusable but not
		// clickable. Its content description is rebuilt each time the node info is requested, so
		// it uses the current title and type text instead of the empty ones present at init time.
		if(Utils.isAccessibilityEnabled(getContext())){
			ViewCompat.setAccessibilityDelegate(mMoreInfo,new AccessibilityDelegateCompat(){
				@Override
				public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {

					super.onInitializeAccessibilityNodeInfo(host, info);
					info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);// removes the click action
					info.setClickable(false);
					info.addAction(AccessibilityNodeInfoCompat.ACTION_FOCUS);
					mMoreInfo.setContentDescription(mContext.getString(R.string.bookshelf_more_info)+"." +mTvTitle.getText() +","+mBookType.getText());
				}
			});
		}

		mDownload_layer =  findViewById(R.id.download_layer);
		Utils.setCustomRTLDirection(mContext,mDownload_layer);

					// for popup menu.
						LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

						// The popup content is inflated without a parent. The three rows it holds
						// (more info, analytics, delete) send their clicks to onClick() by id.
						view = inflater.inflate(R.layout.mobile_bookshelf__overflow_popup, null);
						Mmoreinfopopup = view.findViewById(R.id.mob_moreinfo_popup);

						mMoreinfo_container = view.findViewById(R.id.moreinfo_container);
						mAnalytics_container = view.findViewById(R.id.analytics_container);
						mDelete_container = view.findViewById(R.id.delete_container);

						mMoreInfo_icon = view.findViewById(R.id.moreinfo_icon);
						mMoreInfo_icon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
						mAnalytics = view.findViewById(R.id.analytics_icon);
						mAnalytics.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
						mDelete = view.findViewById(R.id.delete_icon);
						mDelete.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

						mMoreInfoTxt = view.findViewById(R.id.moreinfo_txt);
						mAnalyticsTxt = view.findViewById(R.id.analytics_txt);
						mDeleteTxt = view.findViewById(R.id.delete_text);

						mMoreInfoTxt.setTypeface(mTypeFace, Typeface.NORMAL);
						mAnalyticsTxt.setTypeface(mTypeFace, Typeface.NORMAL);
						mDeleteTxt.setTypeface(mTypeFace, Typeface.NORMAL);

						// Label of the more-info row. Two client flags use their own wording, one
						// flag keeps the layout's text, and the rest append the ebook category
						// word. A later flag check overrides the label again.
						if(getResources().getBoolean(R.bool.is_Navneet_Client))
							mMoreInfoTxt.setText(getResources().getString(R.string.more_info_title) + " "+ getResources().getString(R.string.navneet_bookshelf_book_category_ebook));
						else if(getResources().getBoolean(R.bool.is_TDEE))
							mMoreInfoTxt.setText(getResources().getString(R.string.more_info_title));
						else if(!getResources().getBoolean(R.bool.is_wet_client))
							mMoreInfoTxt.setText(getResources().getString(R.string.more_info_title) + " "+ getResources().getString(R.string.bookshelf_book_category_ebook));

						if(getResources().getBoolean(R.bool.is_sadan_publishing)) {
							mMoreInfoTxt.setText(getResources().getString(R.string.more_info_title_sadan));
						}

						if (getResources().getBoolean(R.bool.is_ACEP_client)) {
							mAnalyticsTxt.setText(getResources().getString(R.string.acep_view_book_text));
						}else {
							mAnalyticsTxt.setText(getResources().getString(R.string.preview_statistics_button));
						}
			// The delete row starts with the archive label. onClick() compares mDeleteTxt with
			// this string to choose between delete and download, so the label also serves as the
			// row's state.
			mDeleteTxt.setText(getResources().getString(R.string.preview_archive_button));
						// Must run after view is inflated above, because popupDisplay() uses that
						// view as its content.
						popupwindow_obj = popupDisplay();
						mMoreinfo_container.setOnClickListener(this);
						mAnalytics_container.setOnClickListener(this);
						mDelete_container.setOnClickListener(this);
						mBookFavouriteIcon.setOnClickListener(this);
		// The analytics row is shown only when show_analytics is on, the constructor's book is
		// class associated, and its asset type is EPUB or BOOK, compared ignoring case. onClick()
		// may change this visibility again before showing the popup.
		if (getResources().getBoolean(R.bool.show_analytics) && mSelectedBook.IsClassAssociated() &&
				(mSelectedBook.getBookAssetType().equalsIgnoreCase("EPUB") || mSelectedBook.getBookAssetType().equalsIgnoreCase("BOOK"))) {

			mAnalytics_container.setVisibility(VISIBLE);
		} else {
			mAnalytics_container.setVisibility(GONE);
		}

		getResources().getBoolean(R.bool.is_sorting_enable);
		// Records this tile's position and group before handling the tap. After a rebind,
		// setData() compares these values on tablets to replay onThumbnailClicked(true) for the
		// same tile.
		mthumbContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalBookPositionManager.getInstance().setLastThumbnailClickPosition(mPosition);
                GlobalBookPositionManager.getInstance().setLastThumbnailGroupClickPosition(groupPosition);
                onThumbnailClicked(false);
            }
        });
		// Container tap. A group collection outside the recently viewed/download tab needs a
		// network connection to load its books; offline it shows a toast. A non-group book that is
		// not downloaded opens the preview on phones only. A downloaded non-group book does
		// nothing here. mBookDao must already be bound.
		mBookContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				boolean isOnlineBook = false;
				if(mBookDao.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION")
						&& !isCurrentTabIsRecentlyViewOrDownload){
					isOnlineBook = true;
				}
				if(isOnlineBook){
					if (Utils.isOnline(getContext())) {
						GlobalDataManager.getInstance().setIsBookClicked(true);
						if (mBook != null) {
							getAllCollFromServiceOrDBForSelectedBook(false);
						}
					}else if (!Utils.isOnline(getContext())) {
						DialogUtils.displayToast(getContext(),
								getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT,
								Gravity.CENTER);
					}
				}else if(!isOnlineBook && !mBookDao.isBookDownloaded()) {
					if (Utils.isMobile(mContext)) {
						initiatePreview();
					}
				}
			}
		});
		mMoreInfo.setOnClickListener(this);

        // The shadow overlay is given a click listener so its taps reach onClick(), which returns
        // at once for its id and so absorbs them.
        shadowContainer = findViewById(R.id.shadowContainer);

        if(!Utils.isMobile(mContext)) {
            ((View)shadowContainer.getParent()).setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);

        }

        // On tablets the overlay's parent is hidden from accessibility, so screen readers skip the
        // overlay.
        shadowContainer.setOnClickListener(this);


		// Must run after the popup views exist, because it also sets the glyphs of the popup's
		// more-info, analytics and delete icons.
		setUpIconFonts();

		// A non-empty login header font face switches the title to customTypeFace.
		if (!mUserSettingVO.getLoginHeaderFontFace().isEmpty()) {
			setCustomTypeFace();
		}
		// When the show_book_title flag is true the title container is hidden.
		boolean showThumbTitle = getResources().getBoolean(
				R.bool.show_book_title);
		if (showThumbTitle) {
			mTxtContainer.setVisibility(GONE);
		}

		// Runs last so every view it colours has been found. Color.parseColor() throws
		// IllegalArgumentException for a malformed theme colour string, and nothing here catches
		// it.
		setThemecolors();
	}

	
	 /**
	  * Handles a thumbnail tap, or a replay from setData() with isFromSetBook true. It disables
	  * the thumbnail container first to block repeat taps. A 2 second timer or the chosen branch
	  * enables it again. In a replay, nothing is opened or fetched: the method only repeats the
	  * analytics event and the enabled-state handling.
	  */
	 private void onThumbnailClicked(final boolean isFromSetBook) {
        mthumbContainer.setEnabled(false);

        // Under this client flag every tap opens the more-info dialog instead of the preview or
        // reader. The dialog's favourite callback keeps the tile icon in step with it.
        if (getResources().getBoolean(R.bool.is_ltpm_client)
                ) {
            GlobalDataManager.getInstance().setIsBookClicked(true);
            dialogFragment = new MoreInfoDialogFragment(mContext, mBook, customBookID, bookShelfTabFragment);
            dialogFragment.setfavouritelistner(new FavouriteBookListner() {

                @Override
                public void favouritebooksUpdated(String fav) {
                    // "1" means the book is now a favourite. Any other value is treated as
                    // removed, and the DAO is set to "0".
                    if (fav.equals("1")) {
                        mBookDao.setFavourite("1");
                        mBookFavouriteIcon.setTypeface(customTypeFace);
                        mBookFavouriteIcon.setAllCaps(false);
                        if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                            mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
                            int color = getResources().getColor(R.color.acep_favourite_icon_color);
                            mBookFavouriteIcon.setTextColor(color);
                        } else {
                            mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
                            StringBuffer stringBuffer = new StringBuffer();
                            stringBuffer.append(mContext
                                    .getString(R.string.bookshelf_delete_to_favourite_talk_back)).append(".").
                                    append(mTvTitle.getText()).append(",")
                                    .append(mBookType.getText());

                            mBookFavouriteIcon
                                    .setContentDescription(stringBuffer.toString());
                            mBookFavouriteIcon
                                    .setTextColor(Color.YELLOW);
                        }

                    } else {
                        mBookDao.setFavourite("0");
                        mBookFavouriteIcon.setTypeface(customTypeFace);
                        mBookFavouriteIcon.setAllCaps(false);
                        if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                            mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
                            int color = getResources().getColor(R.color.acep_unfavourite_icon_color);
                            mBookFavouriteIcon.setTextColor(color);
                        } else {
                            mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT);
                            StringBuffer stringBuffer = new StringBuffer();
                            stringBuffer.append(mContext.getString(R.string.bookshelf_add_to_favourite_talk_back))
                                    .append(".").append(mTvTitle.getText()).append(",").append(mBookType.getText());

                            mBookFavouriteIcon
                                    .setContentDescription(stringBuffer
                                            .toString());
                            mBookFavouriteIcon.setTextColor(Color.WHITE);
                        }

                    }

                }
            });

            // The cast requires the tile to live in a BookShelfActivity. setListener() registers
            // this view so the dialog's download and favourite actions call OnDownloadAction() and
            // changeBookFavouriteState().
            dialogFragment.show(((BookShelfActivity) mContext).getFragmentManager(), "");
            dialogFragment.setListener(this);

            GlobalDataManager.getInstance().setSearchItemClicked(false);

        } else {


            // An analytics event named book_click_live is sent with the book title for every
            // non-dialog tap, including replays from setData().
            Bundle bundle = new Bundle();
            bundle.putString("book_title", mBookDao.getBookTitle());
            FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("book_click_live", bundle);

            // A tile counts as a group only when its collection type is GROUP_COLLECTION and the
            // tab is not the recently viewed/download tab. On that tab, collections behave like
            // single books.
            boolean isGroupView = mBookDao.getBookCollectionType()
                    .equalsIgnoreCase("GROUP_COLLECTION")
                    && !isCurrentTabIsRecentlyViewOrDownload;

            final boolean[] isCollectionClicked = {false};
            // The timer runs 2000 ms with 1000 ms ticks and does nothing on each tick. Only
            // onFinish() matters: it clears the flag and enables the thumbnail again.
            CountDownTimer countDownTimer = new CountDownTimer(2000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    isCollectionClicked[0] = false;
                    mthumbContainer.setEnabled(true);
                }
            };
            boolean isFromTag = isGroupView;
            boolean expiryDateFlag = false;
            if (isFromTag && !isCollectionClicked[0]) {

                isCollectionClicked[0] = true;
                countDownTimer.start();
                mthumbContainer.setEnabled(false);
                isThumbClicked = false;

                GlobalDataManager.getInstance().setIsBookClicked(true);

                // An empty expiry date does nothing further, so the thumbnail stays disabled until
                // the timer finishes. "na" (any case) means no expiry, and the collection loads
                // directly.
                if (mBook != null && !TextUtils.isEmpty(mBook.getExpiryDate())) {

                    if (mBook.getExpiryDate().equalsIgnoreCase("na")) {
                        getAllCollFromServiceOrDBForSelectedBook(isThumbClicked);
                    } else {

                        // The expiry string is converted to local milliseconds by BookExpiryUtils
                        // and compared with a reference time chosen below.
                        long expiryDate = BookExpiryUtils.gmtToLocalDate(mBook.getExpiryDate());

                        long prefLocalGMT = 0;
                        // Online, the saved ONLINE_LOCAL_TIME preference is used. If it is 0, or
                        // GOT_TIME was never set, the device clock is used instead. Offline, the
                        // device clock is always used.
                        if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {
                            prefLocalGMT = com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(
                                    mContext, "kitabooSDKPreference",
                                    "ONLINE_LOCAL_TIME", 0);

                            //For first time, if user does not get the time, then it will keep giving current date.
                            boolean isTimeRetrived = com.rentalio.commons.utils.Utils.getSharedPreferenceBooleanValue(mContext, "GOT_TIME", false);
                            if (prefLocalGMT == 0 || !isTimeRetrived) {
                                prefLocalGMT = System.currentTimeMillis();
                            }

                        } else {
                            prefLocalGMT = System.currentTimeMillis();
                        }

                        // Expired only when the reference time is strictly later than the expiry.
                        // A reference equal to the expiry millisecond still counts as valid.
                        if (prefLocalGMT > expiryDate) {
                            expiryDateFlag = true;
                        } else {
                            expiryDateFlag = false;
                        }

                        if (expiryDateFlag) {
                            // The expired alert deletes the book through the tab fragment when OK
                            // is pressed. If the listener is null, the alert only closes.
                            com.rentalio.kitaboo.constants.dialog.DialogUtils
                                    .showOKAlert(new View(mContext), 1, mContext, getResources().getString(R.string.alert_title), getResources().getString(R.string.book_has_expired), new OnDialogOkActionListner() {
                                @Override
                                public void onOKClick(View view) {

                                    if (tabBookShelfFragmentListner != null) {

                                        tabBookShelfFragmentListner.deleteExpiredBookAndRefresh(mBook);
                                    }
                                }

                            });
                        } else {

                            // A replay from setData() skips the fetch, so rebinding cannot reopen
                            // the collection.
                            if (!isFromSetBook) {
                                getAllCollFromServiceOrDBForSelectedBook(isThumbClicked);
                            }
                        }
                    }
                }
            } else if (!isFromTag && mBookDao.isBookDownloaded() &&
                    !GlobalDataManager.getInstance().isCurrentSelectedBookLaunched()) {
                // Downloaded single books open only while no other book is flagged as launched.
                // Otherwise control falls through to the next checks.
                mthumbContainer.setEnabled(true);

                if (!isFromSetBook) {
                    openBook(true);
                }
            } else if (com.rentalio.epubreader.Utility.Utils.isOnline(mContext) &&
                    (mBookDao.getBookAssetType().equalsIgnoreCase("video") ||
                            mBookDao.getBookAssetType().equalsIgnoreCase("audio"))) {
                // Online audio and video open through openBook() even when not downloaded. The
                // offline case falls through to the preview branch below.
                if (!isFromSetBook) {
                    openBook(true);
                    mthumbContainer.setEnabled(true);
                }
            } else if (!isFromTag && !mBookDao.isBookDownloaded()) {
                // Undownloaded books open the preview on phones only. On tablets this branch does
                // nothing.
                if(Utils.isMobile(mContext)) {
                    initiatePreview();
                    mthumbContainer.setEnabled(true);
                }
            }
        }
    }
    /**
     * Runs 2000 ms after each setData(), so every rebind schedules another check. It acts only
     * when the LMS custom book ID in GlobalDataManager equals this book's ID or the ID of one of
     * its collection books. The action depends on the book: a group collection is clicked open, an
     * undownloaded non-media book is downloaded, and anything else is opened.
     */
    private void setDownLoadForLmsBook() {

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				String lmsBookId = GlobalDataManager.getInstance().getLmsCustomBookID();
				Log.e("KitabooSDK", "run: LMS BOOK Notofication" + lmsBookId + " : " + mBookDao.getBookID());

				// An empty LMS book ID means there is nothing to act on.
				if (lmsBookId.isEmpty()) {
					return;
				}

				// IDs are compared as decimal strings, so the book ID 42 matches only the stored
				// text "42".
				boolean isClicked = lmsBookId.equals(String.valueOf(mBookDao.getBookID()));

				// If the tile's own ID does not match, the collection's books are searched. The
				// loop stops at the first match.
				if (!isClicked) {
					ArrayList<IBook> listBooks = mBookDao.getBookCollections();
					for (IBook iBook : listBooks) {
						isClicked = lmsBookId.equals(String.valueOf(iBook.getBookID()));

						if (isClicked) {
							break;
						}
					}
				}

				if (isClicked) {
					Log.d("KitabooSDK", "run: LMS BOOK Notofication true" + lmsBookId);

					// performClick() goes through the thumbnail listener set in init(), so the
					// position bookkeeping and the expiry check still run.
					if (mBookDao.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION")) {
						mthumbContainer.performClick();

					} else if (!mBookDao.isBookDownloaded() && !mBookDao.getBookAssetType().equalsIgnoreCase("VIDEO")
							&& !mBookDao.getBookAssetType().equalsIgnoreCase("AUDIO")) {
						// The download icon click goes through onClick() like a user tap, so the
						// current glyph decides what happens.
						mDownloadIconContainer.performClick();

					} else {
						openBook(true);
					}
					// Marks that the auto-action fired. setDownloadStatusDetailsToUI() checks this
					// flag before resetting the download glyph again.
					ltibookdown = true;
				}
			}
		}, 2000);

	}
	private void setCustomTypeFace() {
		mTvTitle.setTypeface(customTypeFace);
	}
	/**
	 * Sets the initial glyphs with customTypeFace and turns off all-caps, which would otherwise
	 * change the glyph characters. The favourite glyph starts as marked; setData() later sets the
	 * real state. The content descriptions built here use the title as it is at this point, which
	 * is empty during init(), so the state handlers rebuild them later.
	 */
	private void setUpIconFonts() {
		mDownloadprogressbaritem.setTypeface(customTypeFace);
		mDownloadprogressbaritem.setAllCaps(false);

		mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
		mIconToIdentify.setTypeface(customTypeFace);
		mIconToIdentify.setAllCaps(false);
		
		mIconToIdentify.setText(ShelfUIConstants.SHELF_DRAWER_CATEGROY_IC_TEXT);

        // Favourite glyphs are set only when show_favourite_enable is on. One client flag then
        // hides the icon again.
        if (mContext.getResources().getBoolean(
                R.bool.show_favourite_enable)) {
		    mBookFavouriteIcon.setTypeface(customTypeFace);
            mBookFavouriteIcon.setAllCaps(false);
            if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
            } else {
                mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(mContext
                        .getString(R.string.bookshelf_delete_to_favourite_talk_back)).append(".").
                        append(mTvTitle.getText()).append(",")
                        .append(mBookType.getText());

                mBookFavouriteIcon
                        .setContentDescription(stringBuffer.toString());
            }

		if (getResources().getBoolean(R.bool.is_Academic_Approach)) {
			mBookFavouriteIcon.setVisibility(GONE);
	        } else {
	        mBookFavouriteIcon.setVisibility(VISIBLE);
	        }
        }

        /** Setting More info popup text icon. **/
        mMoreInfo.setTypeface(customTypeFace);
        mMoreInfo.setAllCaps(false);
        mMoreInfo.setText(ShelfUIConstants.SHELF_BOOK_MOREINFO_IC_TEXT);

        mMoreInfo_icon.setTypeface(customTypeFace);
		mMoreInfo_icon.setAllCaps(false);
		mMoreInfo_icon.setText(ShelfUIConstants.SHELF_BOOK_MOREINFO_IC_TEXT);


		if (getResources().getBoolean(R.bool.is_ACEP_client)) {
			mAnalytics.setTypeface(customTypeFace);
			mAnalytics.setAllCaps(false);
			mAnalytics.setText(ShelfUIConstants.ACEP_VIEW_BOOK_ICON);
			
			mViewBook.setTypeface(customTypeFace);
			mViewBook.setAllCaps(false);
			mViewBook.setText(ShelfUIConstants.ACEP_VIEW_BOOK_ICON);
		} else {
			mAnalytics.setTypeface(customTypeFace);
			mAnalytics.setAllCaps(false);
			mAnalytics.setText(ShelfUIConstants.SHELF_BOOK_ANALYTICS_IC_TEXT);
		}

		mDelete.setTypeface(customTypeFace);
		mDelete.setAllCaps(false);
		mDelete.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);

		// The download icon's description combines the action text with the title and type.
		// aboutBookTalksBack() then sets up the root layout's description or hides it from
		// accessibility.
		mDownloadprogressbaritem.setContentDescription(mContext
				.getString(R.string.bookshelf_download_Book_button_talk_back) + "." + mTvTitle.getText() + "," + mBookType.getText());
        aboutBookTalksBack();
	}
	/**
	 * Colours come from the bookshelf theme in GlobalDataManager: card colours for the tile and
	 * popup colours for the overflow menu. The theme must be loaded before any tile is built,
	 * because each chain of getters is followed without null checks.
	 */
	private void setThemecolors() {

		mDownload_layer.setBackgroundColor(Color.parseColor(GlobalDataManager
				.getInstance().getTheme().getBookshelf().getCard()
				.getBackground()));
		mTvTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance()
				.getTheme().getBookshelf().getCard().getTitleTextColor()));
		mBookType.setTextColor(Color.parseColor(GlobalDataManager.getInstance()
				.getTheme().getBookshelf().getCard().getTypeTextColor()));

		mMoreInfo.setTextColor(Color.parseColor(GlobalDataManager.getInstance()
				.getTheme().getBookshelf().getCard().getIconsColor()));

		mDownloadprogressbaritem
				.setTextColor(Color.parseColor(GlobalDataManager.getInstance()
						.getTheme().getBookshelf().getCard().getIconsColor()));
		mMoreInfo_icon.setTextColor(Color.parseColor(GlobalDataManager
				.getInstance().getTheme().getBookshelf().getOtherPopups()
				.getActionButtonTextColor()));
		mAnalytics
				.setTextColor(Color.parseColor(GlobalDataManager.getInstance()
						.getTheme().getBookshelf().getOtherPopups()
						.getActionButtonTextColor()));
		mDelete.setTextColor(Color.parseColor(GlobalDataManager.getInstance()
				.getTheme().getBookshelf().getOtherPopups()
				.getActionButtonTextColor()));
		// textview for more info, analytics, delete
		mMoreInfoTxt
				.setTextColor(Color.parseColor(GlobalDataManager.getInstance()
						.getTheme().getBookshelf().getOtherPopups()
						.getButtonTextColor()));
		mAnalyticsTxt.setTextColor(Color.parseColor(GlobalDataManager
				.getInstance().getTheme().getBookshelf().getOtherPopups()
				.getButtonTextColor()));
		mDeleteTxt.setTextColor(Color.parseColor(GlobalDataManager
				.getInstance().getTheme().getBookshelf().getOtherPopups()
				.getButtonTextColor()));

		Mmoreinfopopup.setBackgroundColor(Color.parseColor(GlobalDataManager
				.getInstance().getTheme().getBookshelf().getOtherPopups()
				.getPopupBackground()));

	}
	/**
	 * Returns the bound book as UserBookVO, or null before setData().
	 */
	public IBook getData() {
		return this.mBookDao;
	}
	/**
	 * Binds a book to the tile. A null book returns at once and keeps the previous binding. The
	 * book must be a UserBookVO. The view argument is the tile whose widgets show progress for a
	 * book that is already downloading.
	 */
	public void setData(int groupPosition, final IBook book, 
			int listPos, BookCollectionBookView view) {
        if(book == null)
        {
            return;
        }

		this.mBook = book;
		if(mBook.getBookCollections()!=null &&
                mBook.getBookCollections().size()>0) {

            Log.e("BookCollectionBookView", "setData con1" + mBook.getBookCollections().get(0).getCurrentState());
        }

		this.groupPosition = groupPosition;
		final SharedPreferences sharedPreferences = mContext
				.getSharedPreferences("launchedfrombrowser", 0);
		
        this.mPosition = listPos;
        // Casting to UserBookVO throws ClassCastException for any other IBook implementation.
        mBookDao = (UserBookVO) book;
		String lmsBookID = GlobalDataManager.getInstance().getLmsCustomBookID();
		boolean firstlaunch = sharedPreferences.getBoolean("firstlaunch", true);
		// The ebook ID is reloaded from the database on every bind, so stateUpdated(), which
		// compares ebook IDs, matches against the stored value.
		mBookDao.setEbookID(DBController.getInstance(mContext)
				.getManager().getEBookIdForBook(mBookDao.getBookID()));

        // "1" or "true" in any case counts as favourite and is normalised to "1". Anything else,
        // including "0" and "false", is stored as "0". isFavourite() must not return null here.
        if (mBookDao.isFavourite().equalsIgnoreCase("1")
                || mBookDao.isFavourite().equalsIgnoreCase("true")) {
            mBookDao.setFavourite("1");
            mBookFavouriteIcon.setTypeface(customTypeFace);
            mBookFavouriteIcon.setAllCaps(false);
            if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                mBookFavouriteIcon
                        .setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
                int color = getResources().getColor(R.color.acep_favourite_icon_color);
                mBookFavouriteIcon.setTextColor(color);
            } else {
                mBookFavouriteIcon
                        .setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(mContext
                        .getString(R.string.bookshelf_delete_to_favourite_talk_back)).append(".").
                        append(mTvTitle.getText()).append(",")
                        .append(mBookType.getText());

                mBookFavouriteIcon
                        .setContentDescription(stringBuffer.toString());
                mBookFavouriteIcon
                        .setTextColor(Color.YELLOW);
            }

        } else {
            mBookDao.setFavourite("0");
            mBookFavouriteIcon.setTypeface(customTypeFace);
            mBookFavouriteIcon.setAllCaps(false);
            if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                mBookFavouriteIcon
                        .setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
                int color = getResources().getColor(R.color.acep_unfavourite_icon_color);
                mBookFavouriteIcon.setTextColor(color);
            } else {
                mBookFavouriteIcon
                        .setText(ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT);
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(mContext
                        .getString(R.string.bookshelf_add_to_favourite_talk_back)).append(".").append(mTvTitle.getText())
                        .append(",").append(mBookType.getText());

                mBookFavouriteIcon
                        .setContentDescription(stringBuffer.toString());
                mBookFavouriteIcon
                        .setTextColor(Color.WHITE);
            }
        }

        // Same group rule as onThumbnailClicked(): GROUP_COLLECTION outside the recently
        // viewed/download tab.
        boolean isGroupCollection = false;
        isGroupCollection = (mBookDao.getBookCollectionType()
                .equalsIgnoreCase("GROUP_COLLECTION")
                && !isCurrentTabIsRecentlyViewOrDownload);

        boolean isBookUpdateAvailable = false;
        // Only tiles at list positions other than 0 register themselves here as the book's
        // download listener. A tile at position 0 is registered when its download icon is clicked
        // in onClick().
        if (mPosition != 0)
            mBookDao.setDownloadStateListener(this);

        // An update is available when the previous and updated version strings differ, ignoring
        // case. For example, "2" and "3" gives true. Books parsed from a collection response get
        // the same value in both fields, so they start with no update.
        isBookUpdateAvailable = !(mBookDao.getPreviousBookVersion()
                .equalsIgnoreCase(mBookDao.getUpdatedBookVersion()));

        Log.e("TAG", "responsedata isBookUpdateAvailable: "+isBookUpdateAvailable+" &mBookDaoID:  "+mBookDao.getBookID());
        // The title is set first, then the type label, because the download status step builds its
        // content descriptions from both texts.
        setCategoryBookTitle(mBookDao, isGroupCollection);
        setBookThumbnail(mBookDao, isGroupCollection);
        setBookUIDetails(mBookDao, isGroupCollection);

        // Group tiles skip download state because setBookUIDetails() already hid their download
        // views.
        if (!isGroupCollection) {
            setDownloadProgressValue(mBookDao, isBookUpdateAvailable);
            setDownloadStatusDetailsToUI(mBook, isBookUpdateAvailable, isGroupCollection, view);
        }

        // Downloaded books make the root layout reachable by screen readers.
        if(mBookDao.isBookDownloaded())
        {
            mRootlayoutbookview.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }

        // On tablets the tile recorded as last clicked replays the tap with isFromSetBook true.
        // openBook() resets the stored position to -1, so the replay stops once a book is opened.
        if(!Utils.isMobile(mContext) &&
                mPosition ==  GlobalBookPositionManager.getInstance().getLastThumbnailClickPosition() &&
                groupPosition == GlobalBookPositionManager.getInstance().getLastThumbnailGroupClickPosition()) {
            Log.e("setdata", "onThumbnailClicked");
            onThumbnailClicked(true);
        }

        // Each bind schedules another delayed LMS check.
        setDownLoadForLmsBook();
        // The preference keeps the last bound book's ID, so with many tiles it ends up holding
        // whichever bound last.
        Utils.insertSharedPrefernceLongValues(mContext, "myPrefs", "bookIDForEnhancedSearch",mBook.getBookID());
    }

	/**
	 * Picks the download glyph, its description, and the mask and progress visibility. Its only
	 * caller passes whether a version update is available as the second argument and false as the
	 * third, since group tiles never reach it. Downloaded books with an update show the update
	 * glyph with the mask. Otherwise they show delete, more-option or update depending on device,
	 * asset type, client flags and tab. Undownloaded books branch on the current state.
	 */
	private void setDownloadStatusDetailsToUI(IBook vo, boolean isTabMyDownloaded,
			boolean isTabMyDownloadingBooks, BookCollectionBookView viewById) {
		// The progress view is hidden first, so only the branch that needs it shows it again.
		mCircularProgress.setVisibility(View.GONE);
		Log.e("setDownloadStatus", ""+vo.getBookID()
				+ vo.IsPhysicalPackageAvailable());
		if (vo.isBookDownloaded()) {
			// With an update pending, the update glyph is shown and the mask overlay covers the
			// thumbnail.
			if (isTabMyDownloaded) {
				if (isTabMyDownloadingBooks) {
					mDownloadprogressbaritem.setVisibility(View.GONE);
					mDownloadIconContainer.setVisibility(View.GONE);
					maskOverlayLayout.setVisibility(View.GONE);
				} else {
					mDownloadIconContainer.setVisibility(View.VISIBLE);
					mDownloadprogressbaritem.setVisibility(View.VISIBLE);

					mDownloadprogressbaritem
							.setText(ShelfUIConstants.SHELF_BOOK_UPDATE_IC_TEXT);
					mDownloadprogressbaritem.setContentDescription(mContext
							.getResources().getString(
									R.string.update_book_bookshelf_talk_back)
							+ "." + mTvTitle.getText() + "," + mBookType.getText());

					maskOverlayLayout.setVisibility(View.VISIBLE);
				}
			} else {
				// On tablets a downloaded book shows the delete glyph. Audio and video switch to
				// the more-option glyph just below.
				mDownloadIconContainer.setVisibility(View.VISIBLE);
				mDownloadprogressbaritem.setVisibility(View.VISIBLE);
				if (!Utils.isMobile(mContext)) {

					mDownloadprogressbaritem
							.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
					mDownloadprogressbaritem.setContentDescription(mContext
							.getResources().getString(
									R.string.delete_book_bookshelf_talk_back)
							+ "." + mTvTitle.getText() + "," + mBookType.getText());
					openBookTalkBack();
					if (vo.getBookAssetType()
							.equalsIgnoreCase("video")
							|| vo.getBookAssetType()
									.equalsIgnoreCase(
										"audio")) {
						mDownloadprogressbaritem
								.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
						mDownloadprogressbaritem.setContentDescription(mContext
								.getResources().getString(
										R.string.bookshelf_more_info)
								+ "." + mTvTitle.getText() + "," + mBookType.getText());
						openBookTalkBack();
					} else {
						mDownloadprogressbaritem
								.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
						mDownloadprogressbaritem.setContentDescription(mContext
								.getResources().getString(
										R.string.delete_book_bookshelf_talk_back)
								+ "." + mTvTitle.getText() + "," + mBookType.getText());
						openBookTalkBack();
					}

				} else {
					// These client flags show delete on the recently viewed/download tab and
					// more-option elsewhere. All other clients show more-option on phones.
					if (getResources().getBoolean(
							com.rentalio.database.R.bool.is_GreatBooks_Client)
							|| getResources().getBoolean(
									R.bool.download_collection_withBookids)
							|| getResources().getBoolean(
									R.bool.is_IFSTA_client)
							|| getResources().getBoolean(
									R.bool.is_Oup_client)
							|| getResources().getBoolean(
									R.bool.is_BH365_client)
							|| getResources().getBoolean(
								com.rentalio.database.R.bool.is_GreatBooks_Client)) {

						if (isCurrentTabIsRecentlyViewOrDownload) {
							mDownloadprogressbaritem
									.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
							mDownloadprogressbaritem
									.setContentDescription(mContext
											.getResources()
											.getString(
													R.string.delete_book_bookshelf_talk_back)
											+ "."
											+ mTvTitle.getText()
											+ ","
											+ mBookType.getText());
							openBookTalkBack();
						} else {
							mDownloadprogressbaritem
									.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
						}
						mDownloadprogressbaritem.setContentDescription(mContext
								.getResources().getString(
										R.string.bookshelf_more_info)
								+ "." + mTvTitle.getText() + ","
								+ mBookType.getText());
						openBookTalkBack();
					} else {
						mDownloadprogressbaritem
								.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
						mDownloadprogressbaritem.setContentDescription(mContext
								.getResources().getString(
										R.string.bookshelf_more_info)
								+ "." + mTvTitle.getText() + ","
								+ mBookType.getText());
						openBookTalkBack();
					}

				}
				maskOverlayLayout.setVisibility(View.GONE);
			}

		} else {
			// An undownloaded book with an update pending also shows the update glyph with the
			// mask.
			if (isTabMyDownloaded) {
				if (isTabMyDownloadingBooks) {
					mDownloadprogressbaritem.setVisibility(View.GONE);
					mDownloadIconContainer.setVisibility(View.GONE);
					maskOverlayLayout.setVisibility(View.GONE);
				} else {
					mDownloadIconContainer.setVisibility(View.VISIBLE);
					mDownloadprogressbaritem.setVisibility(View.VISIBLE);
					mDownloadprogressbaritem
							.setText(ShelfUIConstants.SHELF_BOOK_UPDATE_IC_TEXT);
					mDownloadprogressbaritem.setContentDescription(mContext
							.getResources().getString(
									R.string.update_book_bookshelf_talk_back)
							+ "." + mTvTitle.getText() + "," + mBookType.getText());
					if(Utils.isMobile(mContext)){     // hide more info for GB, or for Oup on the recently viewed / downloads tab
						if (getResources().getBoolean(com.rentalio.database.R.bool.is_GreatBooks_Client)
								|| (getResources().getBoolean(
								R.bool.is_Oup_client) && isCurrentTabIsRecentlyViewOrDownload)){
							mMoreInfo.setVisibility(View.INVISIBLE);
							//In oup mobile chapter more info is not there
							mRootlayoutbookview.setOnClickListener(null);
						}
					}

					maskOverlayLayout.setVisibility(View.VISIBLE);

				}
			} else {

				// A running download is drawn on the view passed to setData(). The method returns
				// early here, so the mask overlay keeps its current visibility.
				if (BookState.DOWNLOADING == vo.getCurrentState()) {
					onDownloadingCurrent(mBook, viewById);
					if (mBookDao.getBookCollectionType().equalsIgnoreCase(
							"GROUP_COLLECTION")
							&& !isCurrentTabIsRecentlyViewOrDownload) {
						mDownloadprogressbaritem.setVisibility(View.INVISIBLE);
					}
					return;
				} else if (vo.IsPhysicalPackageAvailable()
						&& BookState.UNZIPPING == vo.getCurrentState()) {
					float currentSize = 0f;
					float totoalSize = 0f;
					if (mBookDao != null) {
						currentSize = mBookDao.getCurrSize();
						totoalSize = mBookDao.getTotalSize();
						if (currentSize == 0) {
							currentSize = ((UserBookVO) vo).getCurrSize();
							totoalSize = ((UserBookVO) vo).getTotalSize();
						}
						currentSize = ((UserBookVO) vo).getCurrSize();
						totoalSize = ((UserBookVO) vo).getTotalSize();
					}

					// While the package unzips, the circular progress replaces the download glyph.
					mCircularProgress.setVisibility(View.VISIBLE);
					mCircularProgress.invalidate();
					mCircularProgress.requestFocus();
					mCircularProgress.setProgress(totoalSize * 100);
					mCircularProgress.setIndeterminateProgressMode(false);

					mDownloadprogressbaritem.setVisibility(View.GONE);
					mCircularProgress.setVisibility(View.VISIBLE);

				} else if (vo.IsPhysicalPackageAvailable()
						&& !vo.isBookDownloaded()) {

					// A package that is present but not marked downloaded is treated as a paused
					// download. The book's state is changed to PAUSED, so later code sees it that
					// way too, and the resume glyph is shown.
					if (getResources().getBoolean(
							R.bool.is_Academic_Approach)) {
						mDownloadIconContainer.setVisibility(View.GONE);
					} else {
						mDownloadIconContainer.setVisibility(View.VISIBLE);
					}
					mBook.setCurrentState(BookState.PAUSED);
					mDownloadprogressbaritem.setVisibility(View.VISIBLE);
					mDownloadprogressbaritem
							.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
					mDownloadprogressbaritem.setContentDescription(mContext
							.getResources().getString(
									R.string.resume_book_bookshelf_talk_back)
							+ "." + mTvTitle.getText() + "," + mBookType.getText());

					if (mBookDao.getBookCollectionType().equalsIgnoreCase(
							"GROUP_COLLECTION")
							&& !isCurrentTabIsRecentlyViewOrDownload) {
						mDownloadprogressbaritem.setVisibility(View.INVISIBLE);
					}
					if (mBookDao.getBookAssetType().equalsIgnoreCase(
							"video")
							|| mBookDao.getBookAssetType()
									.equalsIgnoreCase(
											"audio")) {
						if (GlobalDataManager.getInstance().isMobile) {

							mDownloadprogressbaritem
									.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
							mDownloadprogressbaritem.setContentDescription(mContext.getResources()
									.getString(
											R.string.bookshelf_more_info)
									+ "."
									+ mTvTitle
											.getText()
									+ ","
									+ mBookType
											.getText());
							openBookTalkBack();
						}
					}

				} else {

					// checking category type
					if (com.rentalio.epubreader.Utility.Utils
							.isOnline(mContext)
							&& mBookDao
									.getBookAssetType()
									.equalsIgnoreCase(
											"video")) {
						mIconToIdentify
								.setText(PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT);
						mDownloadprogressbaritem
								.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
						mDownloadprogressbaritem.setContentDescription(mContext
								.getResources().getString(
										R.string.bookshelf_more_info)
								+ "." + mTvTitle.getText() + "," + mBookType.getText());
						openBookTalkBack();
						mDownloadprogressbaritem.setVisibility(View.VISIBLE);
						maskOverlayLayout.setVisibility(View.GONE);
					} else if (com.rentalio.epubreader.Utility.Utils
							.isOnline(mContext)
							&& mBookDao
									.getBookAssetType()
									.equalsIgnoreCase(
											"audio")) {
						mIconToIdentify
								.setText(PlayerUIConstants.OS_LINK_IC_AUDIO_TEXT);
						mDownloadprogressbaritem
								.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
						mDownloadprogressbaritem.setContentDescription(mContext
								.getResources().getString(
										R.string.bookshelf_more_info)
								+ "." + mTvTitle.getText() + "," + mBookType.getText());
						openBookTalkBack();
						mDownloadprogressbaritem.setVisibility(View.VISIBLE);
						maskOverlayLayout.setVisibility(View.GONE);
					} else if (mBookDao.getBookAssetType().equals(
							EBookType.VIDEO.toString())) {
						Log.e("video", "nocategory");
						mIconToIdentify
								.setText(PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT);
						mDownloadprogressbaritem
								.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
						mDownloadprogressbaritem.setContentDescription(mContext
								.getResources().getString(
										R.string.bookshelf_more_info)
								+ "." + mTvTitle.getText() + "," + mBookType.getText());
						openBookTalkBack();
						mDownloadprogressbaritem.setVisibility(View.VISIBLE);
						maskOverlayLayout.setVisibility(View.GONE);
					} else if (mBookDao.getBookAssetType().equals(
							EBookType.AUDIO.toString())) {
						mIconToIdentify
								.setText(PlayerUIConstants.OS_LINK_IC_AUDIO_TEXT);
						mDownloadprogressbaritem
								.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
						mDownloadprogressbaritem.setContentDescription(mContext
								.getResources().getString(
										R.string.bookshelf_more_info)
								+ "." + mTvTitle.getText() + "," + mBookType.getText());
						openBookTalkBack();
						mDownloadprogressbaritem.setVisibility(View.VISIBLE);
						maskOverlayLayout.setVisibility(View.GONE);
					} else {
						// Everything else shows the download glyph. One client flag hides the
						// download container.
						if (getResources().getBoolean(
								R.bool.is_Academic_Approach)) {
							mDownloadIconContainer.setVisibility(View.GONE);
						} else {
							mDownloadIconContainer.setVisibility(View.VISIBLE);
						}

						mDownloadprogressbaritem
								.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
						mDownloadprogressbaritem.setContentDescription(mContext
								.getString(R.string.bookshelf_download_Book_button_talk_back)
								+ "."
								+ mTvTitle.getText()
								+ ","
								+ mBookType.getText());
						aboutBookTalksBack();
						mDownloadprogressbaritem.setVisibility(View.VISIBLE);
						// Unless the LMS auto-action already fired, the glyph and description are
						// set again and the text progress is hidden.
						if (ltibookdown == false) {
							mDownloadprogressbaritem
									.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
							mDownloadprogressbaritem.setContentDescription(mContext
									.getString(R.string.bookshelf_download_Book_button_talk_back)
									+ "."
									+ mTvTitle.getText()
									+ ","
									+ mBookType.getText());
							aboutBookTalksBack();
							mDownloadprogressbaritem.setVisibility(View.VISIBLE);
							mTvProgress.setVisibility(View.GONE);
						}

					}

				}
			}
		}
	}

	/**
	 * Sets the type label, the identifying icon and the visibility of more-info and favourite. The
	 * second argument receives setData()'s group-collection flag. For one client flag it also
	 * shows the days left on a download.
	 */
	private void setBookUIDetails(UserBookVO vo,
			boolean isCurrentTabIsMyBookOrCollection) {

		Log.e("Assetlanguage ", String.valueOf(vo.getBookAssetType()));
		Log.e("setBookUIDetails ",
				vo.getBookTitle() + " " + vo.getBookAssetType());
		// HTMLWRAP books get the HTML label. The chain below can overwrite it only under client
		// flags, or when the asset type is BOOK or EPUB. For default clients the HTML label stays.
		if (vo.getBookAssetType().equalsIgnoreCase("HTMLWRAP")) {
			Log.e("Assetlanguage ", String.valueOf(vo.getBookAssetType()));
			mBookType.setText(getResources().getString(
					R.string.bookshelf_book_htmltype));
		}

		// Group collections hide every download and progress view and the favourite icon, and show
		// the collection glyph. More-info is hidden except under one client flag.
		if (isCurrentTabIsMyBookOrCollection) {

			tv_daysleft.setVisibility(View.GONE);
			mTvProgress.setVisibility(View.GONE);
			mCircularProgress.setVisibility(View.GONE);
			mDownloadIconContainer.setVisibility(View.GONE);
			mIconToIdentify
					.setText(ShelfUIConstants.SHELF_BOOK_COLLECTION_IC_TEXT);
			mDownloadprogressbaritem.setVisibility(View.GONE);

			mMoreInfo.setVisibility(View.GONE);

			if (mContext.getResources().getBoolean(R.bool.is_Oup_client)) {
				mMoreInfo.setVisibility(View.VISIBLE);
			}

			if (getResources().getBoolean(R.bool.is_Oup_client)) {
				mBookType.setText(getResources().getString(
						R.string.bookshelf_book_category_book));
			} else {

				mBookType.setText(getResources().getString(
						R.string.bookshelf_book_category_collection));
				mthumbContainer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
			}
			// The label is all caps except under one client flag.
			mBookType.setAllCaps(getResources().getBoolean(
					R.bool.is_Navneet_Client) ? false : true);

			mBookFavouriteIcon.setVisibility(View.GONE);
			maskOverlayLayout.setVisibility(View.GONE);
		} else if (vo.getBookAssetType().equals(EBookType.VIDEO.toString())) {

			// Video books get the media icon and the uppercase video label, and keep their
			// download container and favourite icon.
			mIconToIdentify.setText(PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT);
			if (vo.getBookAssetType()
					.equalsIgnoreCase("VIDEO")) {
				mBookType.setText(getResources().getString(
						R.string.bookshelf_Video_type));
			}
			mBookType.setAllCaps(true);
			mDownloadIconContainer.setVisibility(View.VISIBLE);
			maskOverlayLayout.setVisibility(View.GONE);
			mBookFavouriteIcon.setVisibility(View.VISIBLE);
		} else if (vo.getBookAssetType().equals(EBookType.AUDIO.toString())) {

			mIconToIdentify.setText(PlayerUIConstants.OS_LINK_IC_AUDIO_TEXT);
			if (vo.getBookAssetType()
					.equalsIgnoreCase("AUDIO")) {
				mBookType.setText(getResources().getString(
						R.string.bookshelf_Audio_type));
			}
			mBookType.setAllCaps(true);
			mDownloadIconContainer.setVisibility(View.VISIBLE);
			maskOverlayLayout.setVisibility(View.GONE);
			mBookFavouriteIcon.setVisibility(View.VISIBLE);
		} else {

			// Ordinary books: the first matching rule in the chain below sets the label. One
			// client flag hides the favourite icon.
			if (getResources().getBoolean(R.bool.is_Academic_Approach)) {
				mBookFavouriteIcon.setVisibility(View.GONE);
			} else {
				mBookFavouriteIcon.setVisibility(View.VISIBLE);
			}

			// Under one client flag on the recently viewed/download tab, more-info is hidden and
			// root taps are ignored.
			if (getResources().getBoolean(R.bool.is_Oup_client)
					&& isCurrentTabIsRecentlyViewOrDownload) {
				mMoreInfo.setVisibility(View.INVISIBLE);
				mRootlayoutbookview.setOnClickListener(null);
			}else {
				mMoreInfo.setVisibility(View.VISIBLE);
			}

			// For default clients, only an asset type of BOOK, in any case, sets the label. Other
			// types keep the label from the layout or the HTMLWRAP step.
			if (getResources().getBoolean(R.bool.is_Oup_client)) {
				mBookType.setText(getResources().getString(
						R.string.bookshelf_book_category_chapter));

			} else if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
				mBookType.setText(getResources().getString(
						R.string.bookshelf_book_category_digibook));

			} else if (vo.getBookAssetType().equalsIgnoreCase("EPUB")
					&& getResources().getBoolean(R.bool.is_sonivy_client)) {
				mBookType.setAllCaps(false);
				mBookType.setText(getResources().getString(
						R.string.booktype_epub_caps));
			} else if (vo
					.getBookAssetType()
					.equalsIgnoreCase("EPUB")) {
				mBookType.setAllCaps(false);
				mBookType.setText(getResources().getString(
						R.string.booktype_epub));
			} else if (vo.getBookAssetType().equalsIgnoreCase("SCORM")
					&& getResources().getBoolean(R.bool.is_wet_client)) {
				mBookType.setAllCaps(false);
				mBookType.setText(getResources().getString(
						R.string.wet_booktype_text));
				mMoreInfoTxt.setText(getResources().getString(R.string.more_info_title) +" "+ getResources().getString(
						R.string.wet_booktype_text));

			} else if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
				mBookType.setAllCaps(false);
				mBookType.setText(getResources().getString(
						R.string.bookshelf_book_category_digibook));

			} else if (getResources().getBoolean(R.bool.is_WSET_client)) {
				mBookType.setText(getResources().getString(
						R.string.bookshelf_book_type));

			} else if (getResources().getBoolean(R.bool.is_MHE_China)) {
				mBookType.setText(getResources().getString(
						R.string.bookshelf_book_category_book));
				mBookType.setAllCaps(true);
			} else {
				mBookType.setAllCaps(true);
				if (vo
						.getBookAssetType()
						.equalsIgnoreCase("BOOK")) {
					mBookType.setText(getResources().getString(
							R.string.bookshelf_book_type));
				}
			}

		}
		// On phones this overrides the more-info visibility chosen above, and root layout taps are
		// always turned off. Phone taps go through the thumbnail and container listeners instead.
		if (Utils.isMobile(mContext)) {
			if (getResources().getBoolean(R.bool.is_Oup_client) && !isCurrentTabIsRecentlyViewOrDownload) {
				mMoreInfo.setVisibility(View.VISIBLE);
			} else if (getResources().getBoolean(R.bool.is_ACEP_client)) {
				mMoreInfo.setVisibility(View.GONE);
			} else {
				mMoreInfo.setVisibility(View.INVISIBLE);
			}
			mRootlayoutbookview.setOnClickListener(null);
		}

		// Under one client flag a downloaded book shows its remaining days. When the book has no
		// download time, it is read from the database. Exceptions are printed and the label stays
		// as it was.
		if (getResources().getBoolean(R.bool.is_BritannicaHongkong_client)) {
			try {
				if ((vo != null) && (vo.getBookDownloadTime() != null)
						&& vo.getBookDownloadTime().isEmpty()) {
					// no download time on the book itself, read it from the database
					String downloadTime = DBController
							.getInstance(mContext)
							.getManager()
							.getDownloadedTime(
									UserController.getInstance(mContext)
											.getUserVO()
											.getUserID(),
									vo.getEbookID());

					if (!vo.isBookDownloaded()) {
						tv_daysleft.setVisibility(View.GONE);
					} else {
						tv_daysleft.setVisibility(View.VISIBLE);
						calculateDaysLeft(downloadTime);

						// One day shows "1 day left", and more than one shows, for example, "5
						// days left". Zero or less leaves the text unchanged in this branch.
						if (mdaysLeft == 1) {
							tv_daysleft.setText(mdaysLeft + " day left");
						} else if (mdaysLeft > 1) {
							tv_daysleft.setText(mdaysLeft + " days left");
						}
					}
				} else {

					if (!vo.isBookDownloaded()) {
						tv_daysleft.setVisibility(View.GONE);
					} else {

						tv_daysleft.setVisibility(View.VISIBLE);
						// calculateDaysLeft() updates mdaysLeft before the comparisons. The text
						// calls recompute the same value.
						calculateDaysLeft(vo.getBookDownloadTime());
						if (mdaysLeft == 1) {
							tv_daysleft
									.setText(calculateDaysLeft(vo
											.getBookDownloadTime())
											+ " day left");
						} else if (mdaysLeft > 1) {
							tv_daysleft
									.setText(calculateDaysLeft(vo
											.getBookDownloadTime())
											+ " days left");
						}
						else if(mdaysLeft == 0){

							// Zero days left removes the download through onDeleteClick(), which
							// resets the book to not downloaded.
							onDeleteClick(vo);
						}
					}

				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}

	}
	/**
	 * Sets the progress view only for downloaded books. The second argument receives the
	 * update-available flag from setData(). With no update, 100 of 100 gives 100 %, and
	 * setProgress() hides the view. With an update and the package present it passes -2, otherwise
	 * -3.
	 */
	private void setDownloadProgressValue(UserBookVO vo, boolean isCurrentTabIsMyBookOrCollection) {

		if (vo.isBookDownloaded()) {
			if (!isCurrentTabIsMyBookOrCollection) {
				setProgress(100, 100);
			} else if (vo.IsPhysicalPackageAvailable()) {
				setProgress(-2, 100);
			} else if (isCurrentTabIsMyBookOrCollection) {
				setProgress(-3, 100);
			} else {
				setProgress(0, 100);
			}
		}
	}

	/**
	 * Same ImageView as bookThumbImage, stored by init() through set_bookThumbImage().
	 */
	public ImageView get_bookThumbImage() {
		return mBookThumbImage;
	}
	public void set_bookThumbImage(ImageView mBookThumbImage) {
		this.mBookThumbImage = mBookThumbImage;
	}
	/**
	 * These getters call findViewById() on each call, so they return null if the inflated layout
	 * lacks the id.
	 */
	public LinearLayout getImageContainer() {
		return  findViewById(R.id.rootlayoutbookview);
	}
	public View getArrowSelector(){
		return findViewById(R.id.arrowSelector);
	}
	public FrameLayout getImageBorder(){
		return findViewById(R.id.maincontainer);
	}
	public TextView getBookTitleText() {
		return mTvTitle;
	}
	/**
	 * Group collections load the collection thumbnail, and other books load their own thumbnail.
	 * The book ID is the loader key, with a placeholder drawable. A null or empty URL loads
	 * nothing and leaves the current image. Loader exceptions are swallowed.
	 */
	private void setBookThumbnail(IBook book, boolean isCollection) {

		if (mLrImageLoader != null) {
			try {
				if (isCollection) {
					if (book.getBookCollectionThumbnail() != null
							&& !book.getBookCollectionThumbnail().isEmpty()) {
						mLrImageLoader.display(book.getBookID(),
								book.getBookCollectionThumbnail(),
								get_bookThumbImage(),R.drawable.placeholder);
					}
				} else {
					if (book.getThumbURI() != null
							&& !book.getThumbURI().isEmpty()) {
						mLrImageLoader.display(book.getBookID(),
								book.getThumbURI(), get_bookThumbImage(),R.drawable.placeholder);
					}
				}

			} catch (Exception e) {
			}
		}
	}
	private void setCategoryBookTitle(IBook book, boolean isCollection) {
		if (isCollection) {
			mTvTitle.setText(book.getBookCollectionTitle());
		} else {
			mTvTitle.setText(book.getBookTitle());
		}
	}
	/**
	 * Receives download state changes. Events with a null state, a different ISBN or a different
	 * ebook ID are ignored, because one listener may see events for other books. mBookDao must be
	 * bound. The event is dispatched by state and then forwarded to the static preview listener
	 * when this tile's book ID equals the registered one.
	 */
	@Override
	public void stateUpdated(BookState state, IBook book) {

	    if(state==null){
	        return;
        }

		if (!book.getBookISBN().equals(mBookDao.getBookISBN())) {
			return;
		}

		if (book.getEbookID() != mBookDao.getEbookID()){
			return;
		}
		// Under one client flag a downloaded book on a tablet shows the view-book button, and an
		// undownloaded book hides it. A downloaded book on a phone leaves it unchanged. Every
		// other client hides the button.
		if(getResources().getBoolean(R.bool.is_ACEP_client)) {
			if (mBookDao.isBookDownloaded())
			{
				if(!com.rentalio.kitaboo.constants.utils.Utils.isMobile(mContext))
				{
					mViewBookLayout.setVisibility(VISIBLE);
					mViewBook.setVisibility(VISIBLE);

				}

			}
			else {
				mViewBook.setVisibility(GONE);
				mViewBookLayout.setVisibility(GONE);
			}
		}
		else {
			mViewBook.setVisibility(GONE);
			mViewBookLayout.setVisibility(GONE);
		}
		// Each handler adjusts the glyph and progress views for its state. UNZIPPING maps to an
		// empty handler, and any state without a case falls to default and changes nothing.
		switch (state) {
		case COMPLETED:
			onDownloadCompleted();
			break;
		case DOWNLOADED:
			onDownloaded(book);
			break;
		case DOWNLOADING:
			onDownloading(book);
			break;
		case DOWNLOAD_ERROR:
			onDownloadingError();
			break;
		case UNZIP_ERROR:
			onUnzippingError();
			break;
		case IN_QUEUE:
			onInQueue();
			break;
		case NOT_STARTED:
			onDownloadingNotStarted();
			break;
		case PAUSED:
			onDownloadingPause();
			break;
		case STARTED:
			onDownloadingStarted();
			break;
		case UNZIPPED:
			onUnzipped(book);
			break;
		case UNZIPPING:
			onUnzipping();
			break;
		case WAITING_TO_BE_IN_QUEUE:
			onWaitingToBeInQueue();
			break;
		case INITIALIZE:
			onInitialize(book);
			break;
		default:
			break;
		}
		// The comparison uses the tile's own book ID. previewDownloadListener is read without a
		// null check.
		if(initiatedBookID == mBookDao.getBookID()) {
            previewDownloadListener.stateUpdated(state, book);
        }

	}
	/**
	 * Once the unzipped folder exists, stores a hash of its contents for this user and book
	 * through insertHashValue(). The folder path comes from the book ID, ISBN and downloaded flag.
	 */
	private void onUnzippedForHashing() {


		String unZippedPath = com.rentalio.kitaboo.constants.utils.Utils
				.getBookFolderPathCompat("" + mBook.getBookID(),
						mBook.getBookISBN(),mBook.isBookDownloaded());

		File file = new File(unZippedPath);
		if(file.exists()) {

			if (insertHashValue(unZippedPath)) {
				count = 0;
			}
		}
	}
	/**
	 * While a download initialises, neither the glyph nor the text progress is shown.
	 */
	private void onInitialize(IBook book)
	{
		mDownloadprogressbaritem.setVisibility(GONE);
		mTvProgress.setVisibility(GONE);
	}
	/**
	 * A waiting book keeps its glyph visible. afterDownloadTalkBack() makes the type label
	 * focusable for screen readers.
	 */
	private void onWaitingToBeInQueue() {
		mTvProgress.setVisibility(GONE);
		mDownloadprogressbaritem.setVisibility(VISIBLE);

		afterDownloadTalkBack();

	}
	private void onInQueue() {

		// A non-zero current size means part of the file is already present, so entering the queue
		// is logged as a resume. Otherwise it is logged as a new download. Both events carry the
		// title and asset type.
		if (mBookDao.getCurrSize() > 0){
			Bundle bundle = new Bundle();
			bundle.putString("book_title", mBookDao.getBookTitle());
			bundle.putString("book_type", mBookDao.getBookAssetType());

			FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("download_resume_live", bundle);

		}
        else{
			Bundle bundle = new Bundle();
			bundle.putString("book_title", mBookDao.getBookTitle());
			bundle.putString("book_type", mBookDao.getBookAssetType());

			FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("book_download_live", bundle);
        }

		// INVISIBLE keeps the glyph's space, so the tile layout does not shift while queued.
		mDownloadprogressbaritem.setVisibility(INVISIBLE);
		mTvProgress.setVisibility(GONE);
	}
	private void onDownloadCompleted() {
		mTvProgress.setVisibility(GONE);
		mCircularProgress.setIndeterminateProgressMode(false);
	}
	/**
	 * Progress is taken from the book in the event rather than the tile's own book. Example:
	 * current size 25 and total 100 give (25 / 100) × 100 = 25. With a total of 0, the float
	 * division yields NaN or Infinity, which is passed on as is.
	 */
	private void onDownloading(IBook book) {
		Log.e("completed222","===12");
		float currSize = 0;
		float totalSize = 0;

		// progress is taken from the book passed in
		if (mBookDao != null) {
			currSize = ((UserBookVO)book).getCurrSize();
			totalSize = ((UserBookVO)book).getTotalSize();
		}

		mCircularProgress.setVisibility(VISIBLE);
		mCircularProgress.invalidate();
		mCircularProgress.requestFocus();
		mCircularProgress.setProgress((currSize / totalSize) * 100);
		mCircularProgress.setIndeterminateProgressMode(false);
		mDownloadprogressbaritem.setVisibility(GONE);
		mCircularProgress.setVisibility(VISIBLE);
		// On phones, audio and video hide the progress and show the more-option glyph instead.
		if (book.getBookAssetType().equalsIgnoreCase("video") || book.getBookAssetType().equalsIgnoreCase("audio")) {
			if (GlobalDataManager.getInstance().isMobile) {
				mDownloadprogressbaritem.setVisibility(VISIBLE);
				mDownloadprogressbaritem
						.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
				mDownloadprogressbaritem.setContentDescription(mContext.getResources().getString(R.string.bookshelf_more_info)
						+ "." + mTvTitle.getText() + ","+mBookType.getText());
				openBookTalkBack();
				mCircularProgress.setVisibility(GONE);
			}
		}

	}
	/**
	 * Draws a running download on the given tile's widgets, which may belong to another tile. The
	 * sizes come from this tile's book, falling back to the passed book when the current size is
	 * 0. For example, sizes 0 of 80 on mBookDao and 20 of 80 on the passed book give 25 %. The
	 * audio/video branch changes this tile's own widgets.
	 */
	private void onDownloadingCurrent(IBook book,BookCollectionBookView view) {
		float currSize = 0;
		float totalSize = 0;

		if (mBookDao != null) {
			currSize = mBookDao.getCurrSize();
			totalSize = mBookDao.getTotalSize();
			if (currSize == 0) {
				currSize = ((UserBookVO)book).getCurrSize();
				totalSize = ((UserBookVO)book).getTotalSize();
			}
		}
		view.getmDownloadIconContainer().setVisibility(VISIBLE);
		view.getmDownloadprogressbaritem().setVisibility(GONE);
		view.getmCircularProgress().setVisibility(VISIBLE);
		view.getmTvProgress().setVisibility(GONE);
		view.getmCircularProgress().setProgress((currSize / totalSize) * 100);
		view.getmCircularProgress().invalidate();
		view.getmCircularProgress().requestFocus();

		if (book.getBookAssetType().equalsIgnoreCase("video") || book.getBookAssetType().equalsIgnoreCase("audio")) {
			if(GlobalDataManager.getInstance().isMobile) {
				mDownloadprogressbaritem.setVisibility(VISIBLE);
				mDownloadprogressbaritem
						.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
				mDownloadprogressbaritem.setContentDescription(mContext.getResources().getString(R.string.bookshelf_more_info) + "." + mTvTitle.getText() + "," + mBookType.getText());
				openBookTalkBack();
				mCircularProgress.setVisibility(GONE);
			}

		}
	}
	/**
	 * A failed download shows the glyph again. A partly downloaded package offers resume, with
	 * more-option for audio/video on phones. The failure alert is shown in every case.
	 */
	private void onDownloadingError() {
		mDownloadprogressbaritem.setVisibility(VISIBLE);
		mCircularProgress.setIndeterminateProgressMode(false);
		mCircularProgress.setVisibility(GONE);

		if(mBookDao != null) {
			if (mBookDao.IsPhysicalPackageAvailable() && !mBookDao.isBookDownloaded()) {
				mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
				mDownloadprogressbaritem.setContentDescription(mContext.getResources().getString(R.string.resume_book_bookshelf_talk_back) + "." + mTvTitle.getText() + "," + mBookType.getText());

				if (mBookDao.getBookAssetType().equalsIgnoreCase("video") || mBookDao.getBookAssetType().equalsIgnoreCase("audio")) {
					if (GlobalDataManager.getInstance().isMobile) {
						mDownloadprogressbaritem
								.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
						mDownloadprogressbaritem.setContentDescription(mContext.getResources().getString(R.string.bookshelf_more_info) + "." + mTvTitle.getText() + "," + mBookType.getText());
						openBookTalkBack();
					}

				}
			}
		}

		DialogUtils.showOKAlert(mTvProgress, 1, mContext, getResources().getString(R.string.alert_title), getResources().getString(R.string.downlaod_fail), null);
	}
	/**
	 * Once downloaded, tablets show delete for documents and more-option for audio/video. Phones
	 * show more-option for all asset types.
	 */
	private void onDownloaded(IBook book) {
		mDownloadprogressbaritem.setVisibility(VISIBLE);
		Log.e("completed","===12344");



		if(!com.rentalio.kitaboo.constants.utils.Utils.isMobile(mContext))
		{
			if(book.getBookAssetType().equalsIgnoreCase("video") || book.getBookAssetType().equalsIgnoreCase("audio"))
			{
				mDownloadprogressbaritem
						.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
				mDownloadprogressbaritem.setContentDescription(mContext.getResources().getString(R.string.bookshelf_more_info) + "." + mTvTitle.getText() + "," + mBookType.getText());
				openBookTalkBack();
			}
			else {
				mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
				mDownloadprogressbaritem.setContentDescription(mContext.getResources().getString(R.string.delete_book_bookshelf_talk_back) + "." + mTvTitle.getText() + "," + mBookType.getText());
				openBookTalkBack();
			}
		}
		else
		{
			if(book.getBookAssetType().equalsIgnoreCase("video") || book.getBookAssetType().equalsIgnoreCase("audio"))
			{
				if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(mContext))
				{
					mDownloadprogressbaritem
							.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
					mDownloadprogressbaritem.setContentDescription(mContext.getResources().getString(R.string.bookshelf_more_info) + "." + mTvTitle.getText() + "," + mBookType.getText());
					openBookTalkBack();
				}

			}
			else {
				mDownloadprogressbaritem
						.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
				mDownloadprogressbaritem.setContentDescription(mContext.getResources().getString(R.string.bookshelf_more_info) + "." + mTvTitle.getText() + "," + mBookType.getText());
				openBookTalkBack();
			}

		}

		mCircularProgress.setIndeterminateProgressMode(false);
	}
	/**
	 * A group tile on a non-recent tab hides both views. Other tiles show the download glyph and
	 * hide the progress view while keeping its space.
	 */
	private void onDownloadingNotStarted() {
		tv_daysleft.setVisibility(GONE);
		if(mBookDao.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION") && !isCurrentTabIsRecentlyViewOrDownload) {
			mDownloadprogressbaritem.setVisibility(GONE);
			mCircularProgress.setVisibility(GONE);
		}
		else
		{
			mDownloadprogressbaritem.setVisibility(VISIBLE);
			mCircularProgress.setVisibility(INVISIBLE);
		}
		mCircularProgress.setIndeterminateProgressMode(false);
	}
	private void onDownloadingStarted() {
		mDownloadprogressbaritem.setVisibility(GONE);
		mCircularProgress.setVisibility(VISIBLE);
		mCircularProgress.setIndeterminateProgressMode(false);
	}
	/**
	 * The paused state gets the resume glyph. The -2 value is set on a progress view that is
	 * already invisible.
	 */
	private void onDownloadingPause() {

		mDownloadprogressbaritem.setVisibility(VISIBLE);
		mCircularProgress.setVisibility(INVISIBLE);
		mCircularProgress.setProgress(-2);

		mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
		mDownloadprogressbaritem.setContentDescription(mContext.getResources().getString(R.string.resume_book_bookshelf_talk_back)
				+ "." + mTvTitle.getText() + ","+mBookType.getText());
	}
	private void onUnzippingError() {
		mDownloadprogressbaritem.setVisibility(VISIBLE);
		mCircularProgress.setVisibility(INVISIBLE);
	}
	/**
	 * One client flag records the download date and shows the days left before the common unzip
	 * handling runs.
	 */
	private void onUnzipped(IBook book) {
		if(getResources().getBoolean(R.bool.is_BritannicaHongkong_client)){
			saveBookDownloadedDate(book);
			onUnZippedCode(book);
		}else{
			onUnZippedCode(book);
		}

	}
	/**
	 * Called after the book is unzipped.
	 * @param book
	 */
	private void onUnZippedCode(IBook book){
		// The path is built from mBook, the tile's bound book, not from the book in the event.
		String unZippedPath = com.rentalio.kitaboo.constants.utils.Utils
				.getBookFolderPathCompat("" + mBook.getBookID(),
						mBook.getBookISBN(),mBook.isBookDownloaded());
		com.rentalio.kitaboocloud.utils.Utils.readBookTypeFromXMLFile(unZippedPath
				+ "/assets/xml-bin/eBook.xml");
		File file = new File(unZippedPath);
		// After unzipping, books other than EPUB and prepacked books start a background sync for
		// this user, but only if the folder exists.
		if(file.exists()) {
			if (!mBook.getBookAssetType().equalsIgnoreCase("EPUB") && !mBook.IsPrepackedBook()) {
				KitabooServiceAPI.getObject().getServiceAdapter().backgroundSync(mBook.getBookID(), UserController.getInstance(getContext()).getUserVO().getUserID());
			}
		}
		mDownloadprogressbaritem.setVisibility(VISIBLE);

		// Tablets show delete. On phones, clients outside the flag list show more-option. The
		// listed clients show delete on the recently viewed/download tab and more-option
		// elsewhere.
		if(!com.rentalio.kitaboo.constants.utils.Utils.isMobile(mContext))
		{
			mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
			mDownloadprogressbaritem.setContentDescription(mContext.getResources().getString(R.string.delete_book_bookshelf_talk_back) + "." + mTvTitle.getText() + "," + mBookType.getText());
			openBookTalkBack();
		}
		else if(!getResources().getBoolean(R.bool.download_collection_withBookids) && !getResources().getBoolean(R.bool.is_IFSTA_client)&& !getResources().getBoolean(R.bool.is_Oup_client)&&!getResources().getBoolean(com.rentalio.database.R.bool.is_GreatBooks_Client))
		{
			mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
			mDownloadprogressbaritem.setContentDescription(mContext.getResources().getString(R.string.bookshelf_more_info) + "." + mTvTitle.getText() + "," + mBookType.getText());
			openBookTalkBack();
		}else
		{
			if(isCurrentTabIsRecentlyViewOrDownload){
				mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
				mDownloadprogressbaritem.setContentDescription(mContext.getResources().getString(R.string.delete_book_bookshelf_talk_back) + "." + mTvTitle.getText() + "," + mBookType.getText());
				openBookTalkBack();
			}else{
				mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
			}
			mDownloadprogressbaritem.setContentDescription(mContext.getResources().getString(R.string.bookshelf_more_info) + "." + mTvTitle.getText() + "," + mBookType.getText());
			openBookTalkBack();
		}
		// Unzipping ends the progress and mask, and then the folder hash is recorded.
		mCircularProgress.setVisibility(INVISIBLE);
		maskOverlayLayout.setVisibility(GONE);
		onUnzippedForHashing();
		// In LMS mode the thumbnail is clicked 500 ms later, so the downloaded book opens without
		// a user tap.
		if(GlobalDataManager.getInstance().isLMS()){
			new Handler().postDelayed(() -> mthumbContainer.callOnClick(), 500);
		}

	}
	/*
	* Saves the book's download date and shows the days left.
	* */
	private void saveBookDownloadedDate(IBook book) {
		// Stays empty when the date cannot be derived. The database row is still written, but the
		// tile text is left unchanged.
		String currentDate="";

		String dateStr= Utils.getSharedPreferenceStringValue(mContext,"myPrefs","headerDate","");

		if(dateStr!=null||!dateStr.isEmpty()){
			try {


				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

				format.setTimeZone(TimeZone.getTimeZone("UTC"));

				// The second comma-separated field of headerDate is parsed as a date and formatted
				// as yyyy-MM-dd in UTC, matching the current date stored by init(). A missing
				// comma or unparsable text leaves currentDate empty.
				String splittedStrings[]=	dateStr.split(",");
				Date date= new Date(splittedStrings[1]);

				currentDate=format.format(date);
			}catch (Exception e)
			{

			}

		}



		// The download date is stored per user and book, even when it is empty.
		DBController.getInstance(mContext).getManager().insertBookDownloadedtime(UserController.getInstance(mContext).getUserVO().getUserID(),book.getBookID(),currentDate);
		if(currentDate!=null&&!currentDate.isEmpty()){
			book.setBookDownloadTime(currentDate);
			tv_daysleft.setVisibility(VISIBLE);
			calculateDaysLeft(book.getBookDownloadTime());
			// Exactly 1 shows "1 day left". Any other value, including 0 or a negative number,
			// uses the plural form.
			if(mdaysLeft==1){
				tv_daysleft.setText(mdaysLeft+" day left");
			}else {
				tv_daysleft.setText(mdaysLeft+" days left");
			}
		}

	}
	/**
	 * Calculates the days left from the download date and stores them in mdaysLeft.
	 * @param downloadDate
	 * @return
	 */
	private int calculateDaysLeft(String downloadDate)
	{

		// Both dates are yyyy-MM-dd strings: the current date set by init() and the book's
		// download date. The result is the Expiry_days preference minus the whole days between
		// them. For example, 30 expiry days with a download 10 days ago gives 20. The same day
		// gives the full 30. A download 40 days ago gives -10.
		String currentDate= GlobalDataManager.getInstance().getCurrentDate();
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd");

		// A null download date returns 0 and leaves mdaysLeft as it was.
		if(downloadDate!=null) {

			try {
				Date todayDate=dateFormat.parse(currentDate);
				Date downloaddate = dateFormat.parse(downloadDate);

				// Division truncates toward zero, so 36 hours apart counts as 1 day.
				long diff = todayDate.getTime() - downloaddate.getTime();
				// A missing Expiry_days defaults to an empty string, so parseInt throws. As with
				// an unparsable date, the catch prints it and the method returns 0 without
				// touching mdaysLeft.
				int expiryDays= Integer.parseInt(mContext.getSharedPreferences("myPrefs",
						Context.MODE_PRIVATE).getString("Expiry_days",""));
				long remainingDays=diff/DateUtils.DAY_IN_MILLIS;
				long remainingHours=((diff%DateUtils.DAY_IN_MILLIS)/(1000));
				if(remainingDays==0)
				{
					mdaysLeft=expiryDays;
					return expiryDays;
				}
				return mdaysLeft= (int) (expiryDays-remainingDays);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return 0;
	}
	/**
	 * Method to calculate the days left between current and download date.
	 * @param toDate
	 * @param fromDate
	 * @return int days left*/
	private int calculateDifferene(Date toDate , Date fromDate)
	{
		long diff = toDate.getTime() - fromDate.getTime();

		//get days
		SharedPreferences prefs=mContext.getSharedPreferences("myPrefs",
				Context.MODE_PRIVATE);
		int expiryDays= Integer.parseInt(prefs.getString("Expiry_days",""));


		long remainingDays=diff/DateUtils.DAY_IN_MILLIS;
		long remainingHours=((diff%DateUtils.DAY_IN_MILLIS)/(1000));

		if(remainingDays==0)
		{
			mdaysLeft=expiryDays;
			Log.e("tester","==3="+mdaysLeft);
			return mdaysLeft;
		}

		else
		{
			mdaysLeft= (int) (expiryDays-remainingDays);
			return  mdaysLeft;
		}


	}
	/**
	 * Builds a fingerprint of the unzipped folder: the name of the file Utils.getTotalFiles()
	 * returns followed by its lastModified value. For example, "page.xhtml" and 12345 give
	 * "page.xhtml12345". It is passed with the ISBN to Utils.encryptBlowfish(), and the result is
	 * stored for this user and book. The method returns the database insert result.
	 */
	private synchronized boolean insertHashValue(String bookPath) {
		File final_file = new File(bookPath);

		// Utils.mCount and Utils.lastModifiedFile are static and used by the folder walk. They are
		// cleared before and after the walk, and the method is synchronized.
		Utils.mCount = 0;
		Utils.lastModifiedFile = null;
		File val = Utils.getTotalFiles(final_file);

		String isbnString = mBook.getBookISBN();
		String lastModifiedString = val.lastModified() + "";
		String final_val = val.getName() + lastModifiedString;

		String hashed_value = null;

		Utils.mCount = 0;
		Utils.lastModifiedFile = null;

		hashed_value = com.rentalio.kitaboo.constants.utils.Utils
				.encryptBlowfish(final_val, isbnString);

		return DBController.getInstance(getContext()).getManager()
				.insertHashingValue((int) UserController.getInstance(getContext()).getUserVO().getUserID(), mBook.getBookID(), hashed_value);
	}

    /**
     * Click dispatcher for every tile and popup view. Which branch runs depends on the view id
     * together with the current download glyph, the delete-row label and the book's download and
     * launch state. The glyph is read first and the popup is dismissed first, so each branch sees
     * the state from before the click.
     */
    @Override
    public void onClick(View v) {
        this.downloadBtnText = this.mDownloadprogressbaritem.getText().toString();
        if (this.popupwindow_obj != null) {
            this.popupwindow_obj.dismiss();
        }
        // More-info icon, the popup's more-info row or the root layout. Tablets open the dialog or
        // load a group collection on the UI thread. Phones hand off to openPreviewAsyncTask.
        if (v.getId() == R.id.moreInfo || v.getId() == R.id.moreinfo_container || v.getId() == R.id.rootlayoutbookview) {
            if (!Utils.isMobile(this.mContext)) {
                GlobalDataManager.getInstance().setIsBookClicked(true);
                // Under two client flags, the more-info icon opens the dialog even for group
                // collections.
                if (v.getId() == R.id.moreInfo && (this.mContext.getResources().getBoolean(com.rentalio.database.R.bool.is_GreatBooks_Client) || this.mContext.getResources().getBoolean(com.rentalio.kitaboocloud.R.bool.is_Oup_client))) {
                    this.showMoreInfoPopUp();
                } else {
                    // Books that are not group collections, tiles without a bound book and tiles
                    // on the recently viewed/download tab get the dialog. Group collections
                    // elsewhere load their books instead.
                    if (!this.mBookDao.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION") || this.mBook == null || this.isCurrentTabIsRecentlyViewOrDownload) {
                        this.showMoreInfoPopUp();
                        return;
                    }
                    this.getAllCollFromServiceOrDBForSelectedBook(false);
                }
            } else {
                this.mAsync = new openPreviewAsyncTask(this.mContext, Utils.isMobile(this.mContext), v, this.mBookDao, this.mBook);
                this.mAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        } else {
            // Audio or video showing the more-option glyph opens the overflow popup, unless
            // OnDownloadAction() set isDownloadButtonClick in the last 300 ms. The delete row
            // appears only for downloaded media.
            if (v.getId() == R.id.download_icon_container && !this.isDownloadButtonClick && this.downloadBtnText.equalsIgnoreCase(ShelfUIConstants.SHELF_MORE_OPTION_ICON) && (this.mBookDao.getBookAssetType().equalsIgnoreCase("video") || this.mBookDao.getBookAssetType().equalsIgnoreCase("audio"))) {
                if (this.popupwindow_obj != null) {
                    if (GlobalDataManager.getInstance().isMobile) {
                        if (this.mBookDao.isBookDownloaded()) {
                            this.mDelete_container.setVisibility(VISIBLE);
                            this.mDeleteTxt.setText(getResources().getString(R.string.preview_archive_button));
                            this.mDelete.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
                        } else {
                            this.mDelete_container.setVisibility(GONE);
                        }
                    } else if (this.mBookDao.isBookDownloaded()) {
                        this.mDelete_container.setVisibility(VISIBLE);
                        this.mDeleteTxt.setText(getResources().getString(R.string.preview_archive_button));
                        this.mDelete.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
                    } else {
                        this.mDelete_container.setVisibility(GONE);
                        this.mDeleteTxt.setText(getResources().getString(R.string.preview_download_button));
                        this.mDelete.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
                    }
                    // The analytics row is always hidden for media before the popup is shown below
                    // the icon.
                    this.mAnalytics_container.setVisibility(GONE);
                    this.popupwindow_obj.showAsDropDown(v, 0, 0, Gravity.CENTER);
                }
            } else if (v.getId() == R.id.download_icon_container && !this.downloadBtnText.equalsIgnoreCase(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT) && !this.mBookDao.isBookDownloaded() && !GlobalDataManager.getInstance().isCurrentSelectedBookLaunched()) {

                // Download branch: the icon is not showing delete, the book is not downloaded and
                // no book is flagged as launched. First, the ancestor a fixed number of levels
                // above the clicked view is cast to BookCollectionBookView and registered as the
                // book's download listener. On the tablet's first tab, one more level is used.
                if (Utils.isMobile(this.getContext())) {
                    if (this.mBookDao != null) {
                        if (v.getParent().getParent().getParent().getParent().getParent().getParent() != null) {
                            this.mBookDao.setDownloadStateListener((BookCollectionBookView) ((View) ((View) ((View) ((View) ((View) v.getParent().getParent()).getParent()).getParent()).getParent()).getParent()).getParent());
                        }
                    }


                } else {
                    if (this.mBookDao != null && this.tabPosition == 0
                            && v.getParent().getParent().getParent().getParent().getParent().getParent().getParent() != null) {
                        // On the tablet's first tab the cast is wrapped, so an ancestor that is
                        // not a tile is ignored and no listener is registered.
                        try {
                            this.mBookDao.setDownloadStateListener((BookCollectionBookView) ((View) ((View) ((View) ((View) ((View) ((View) v.getParent().getParent()).getParent()).getParent()).getParent()).getParent()).getParent()).getParent());
                        } catch (Exception e) {
                            // The ancestor at this depth is not always a book view; ignore it then.
                        }
                    }

                    if (this.mBookDao != null && this.tabPosition != 0) {
                        if (v.getParent().getParent().getParent().getParent().getParent().getParent() != null) {
                            this.mBookDao.setDownloadStateListener((BookCollectionBookView) ((View) ((View) ((View) ((View) ((View) v.getParent().getParent()).getParent()).getParent()).getParent()).getParent()).getParent());
                        }
                    }
                }
                // A manual download clears any pending download-all flag, so the tap is treated as
                // a single download.
                GlobalDataManager.getInstance().setIsBookClicked(true);
                if (GlobalDataManager.getInstance().isDownloadAllclicked()) {
                    GlobalDataManager.getInstance().setDownloadAllClicked(false);
                }

                // A group collection records this tile as the selected collection and opens its
                // preview through the group view. When the collection changed, the selected book
                // position is reset to -1.
                if (mBookDao.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION") && !this.isCurrentTabIsRecentlyViewOrDownload) {
                    if (GlobalBookPositionManager.getInstance().getLastSelectedCollectionPosition() != this.getPosition()) {
                        GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(-1);
                    }

                    GlobalBookPositionManager.getInstance().setLastSelectedCollectionPosition(this.getPosition());
                    grpView.initiatePreviewOpen(this.getPosition(),true);

                } else {
                    if (GlobalBookPositionManager.getInstance().getLastSelectedCollectionPosition() != this.getPosition()) {
                        this.mPosition = this.getPosition();
                    }

                    GlobalBookPositionManager.getInstance().setLastSelectedCollectionPosition(this.getPosition());

                    // Single books tell the group view which position is downloading and then
                    // start the download. isReaderOpen is cleared first.
                    grpView.downloadbookposition(this.getPosition(),false);

                    BaseActivity.isReaderOpen = false;
                    grpView.initiateDownload(this.mBookDao, this.mPosition);
                    this.ltibookdown = false;
                }
            } else if (v.getId() == R.id.download_icon_container && this.mBookDao.isBookDownloaded() && !GlobalDataManager.getInstance().isCurrentSelectedBookLaunched() && this.downloadBtnText.equalsIgnoreCase(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT) || v.getId() == R.id.delete_container && this.mDeleteTxt.getText().equals(this.getResources().getString(R.string.preview_archive_button))) {
                // Delete branch. It runs when the icon shows delete for a downloaded, unlaunched
                // book, or when the popup's delete row carries the archive label. Both cases need
                // a connection. Prepacked books do nothing here.
                if (Utils.isOnline(this.getContext())) {

                    if (!this.mBookDao.IsPrepackedBook()) {
                        // The confirmation appears only when at least one of the two storage
                        // permissions is granted. With both denied, the permissions are requested
                        // with request code 3 and the tap ends there.
                        if (ContextCompat.checkSelfPermission(this.mContext, Constants.PERMISSIONS_STORAGE[1]) != PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(this.mContext, Constants.PERMISSIONS_STORAGE_API33[1]) != PackageManager.PERMISSION_GRANTED) {

                            ActivityCompat.requestPermissions((BookShelfActivity) this.mContext, Constants.PERMISSIONS_STORAGE, 3);

                        } else {
                            // The dialog title depends on the asset type: video, audio, or a book
                            // title that two client flags word differently.
                            String dialogtitle;
                            if (this.mBookDao.getBookAssetType().equalsIgnoreCase("video")) {
                                dialogtitle = this.getResources().getString(R.string.alert_video_delete);
                            } else if (this.mBookDao.getBookAssetType().equalsIgnoreCase("audio")) {
                                dialogtitle = this.getResources().getString(R.string.alert_audio_delete);
                            } else {
                                dialogtitle = this.getResources().getBoolean(R.bool.is_Navneet_Client) ? this.getResources().getString(R.string.navneet_alert_delete_book_title) : (this.mBookDao.getBookAssetType().equalsIgnoreCase("SCORM") && this.getResources().getBoolean(R.bool.is_wet_client)) ? this.getResources().getString(R.string.wet_alert_delete_book_title) : this.getResources().getString(R.string.alert_delete_book_title);
                            }

                            String dialogMsg = this.getResources().getString(R.string.alert_delete_book_msg);
                            // This view is the dialog listener. Confirming calls onPostiveClick(),
                            // which releases the licence before anything is deleted. Cancelling
                            // calls onNegativeClick().
                            DialogUtils.showCancelDeleteAlert(this.mBookDao, this.mContext, dialogtitle, dialogMsg, this.getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_book), this.getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel), this);
                        }
                    }
                } else {
                    DialogUtils.displayToast(this.getContext(), this.getResources().getString(R.string.network_not_available_msg), 0, Gravity.CENTER);
                }
            } else if (v.getId() == R.id.download_icon_container && this.mBookDao.isBookDownloaded() && Utils.isMobile(this.mContext)) {
                this.getResources().getDisplayMetrics();
                // A downloaded book on a phone opens the overflow popup. The analytics row and
                // delete row are shown when analytics are allowed for this book. Otherwise
                // analytics is hidden and the delete row keeps its current visibility.
                if (this.getResources().getBoolean(R.bool.show_analytics) && this.mBookDao.IsClassAssociated() && (this.mBookDao.getBookAssetType().equalsIgnoreCase("EPUB") || this.mBookDao.getBookAssetType().equalsIgnoreCase("BOOK"))) {
                    this.mAnalytics_container.setVisibility(VISIBLE);
                    this.mDelete_container.setVisibility(VISIBLE);
                } else {
                    this.mAnalytics_container.setVisibility(GONE);
                }
                this.popupwindow_obj.showAsDropDown(v, 0, 0, Gravity.CENTER);
            } else if (v.getId() == R.id.delete_container && !this.mBookDao.isBookDownloaded() && (this.mBookDao.getBookAssetType().equalsIgnoreCase("video") || this.mBookDao.getBookAssetType().equalsIgnoreCase("audio")) && this.mDeleteTxt.getText().equals(this.getResources().getString(R.string.preview_download_button))) {
                // The popup's download row for undownloaded audio or video follows the same
                // listener registration and download start as the download icon branch.
                this.popupwindow_obj.dismiss();
                this.findViewById(R.id.download_icon_container);

                if (Utils.isMobile(this.getContext())) {
                    if (this.mBookDao != null) {
                        if (v.getParent().getParent().getParent().getParent().getParent().getParent() != null) {
                            this.mBookDao.setDownloadStateListener((BookCollectionBookView) ((View) ((View) ((View) ((View) ((View) v.getParent().getParent()).getParent()).getParent()).getParent()).getParent()).getParent());
                        }
                    }
                } else {
                    if (this.mBookDao != null && this.tabPosition == 0) {
                        if (v.getParent().getParent().getParent().getParent().getParent().getParent().getParent() != null) {
                            this.mBookDao.setDownloadStateListener((BookCollectionBookView) ((View) ((View) ((View) ((View) ((View) ((View) v.getParent().getParent()).getParent()).getParent()).getParent()).getParent()).getParent()).getParent());
                        }
                    }
                    if (this.mBookDao != null && this.tabPosition != 0) {
                        if (v.getParent().getParent().getParent().getParent().getParent().getParent() != null) {
                            this.mBookDao.setDownloadStateListener((BookCollectionBookView) ((View) ((View) ((View) ((View) ((View) v.getParent().getParent()).getParent()).getParent()).getParent()).getParent()).getParent());
                        }
                    }
                }
                GlobalDataManager.getInstance().setIsBookClicked(true);
                if (GlobalBookPositionManager.getInstance().getLastSelectedCollectionPosition() != this.getPosition()) {
                    this.mPosition = this.getPosition();
                }

                GlobalBookPositionManager.getInstance().setLastSelectedCollectionPosition(this.getPosition());
                grpView.downloadbookposition(this.getPosition(),false);
                BaseActivity.isReaderOpen = false;
                grpView.initiateDownload(this.mBookDao, this.mPosition);
                this.ltibookdown = false;
            } else if (v.getId() == R.id.analytics_container) {
                // Analytics row. An analytics event is logged first. Under one client flag the row
                // opens a downloaded book instead, and shows a toast asking for a download
                // otherwise.
                Bundle params = new Bundle();
                params.putString("booktitle", this.mBookDao.getBookTitle());
                FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("analytics_view_live", params);
                if (this.getResources().getBoolean(com.rentalio.kitaboocloud.R.bool.is_ACEP_client)) {
                    if (this.mBookDao.isBookDownloaded() && !GlobalDataManager.getInstance().isCurrentSelectedBookLaunched()) {
                        this.openBook(false);
                    } else {
                        Toast toast = Toast.makeText(this.mContext, "Please download the book", 0);
                        toast.setGravity(17, 0, 750);
                        toast.show();
                    }
                } else if (Utils.isOnline(this.mContext) && this.mBook != null) {
                    // Other clients need a connection and a bound book. The book's details and the
                    // ID of its first class are passed to AnalyticsActivity; a video book also
                    // gets an isVideo flag. The class list must contain at least one entry.
                    Intent i = new Intent(this.mContext, AnalyticsActivity.class);
                    i.putExtra("BookID", this.mBook.getBookID());
                    i.putExtra("BookIsbn", this.mBook.getBookISBN());
                    i.putExtra("BookName", this.mBook.getBookTitle());
                    i.putExtra("BookThumbUrl", this.mBook.getThumbURI());
                    i.putExtra("book_type", this.mBook.getBookType().toString());
                    i.putExtra("asset_type", this.mBook.getBookAssetType());
                    i.putExtra("author_name", this.mBook.getAuthorName());
                    i.putExtra("classID", ((IClass) this.mBook.getClassList().get(0)).getID());
                    if (this.mBook.getBookAssetType() != null && this.mBook.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                        i.putExtra("isVideo", true);
                    }

                    this.mContext.startActivity(i);
                } else {
                    DialogUtils.displayToast(this.mContext, this.getResources().getString(R.string.network_not_available_msg), 0, Gravity.CENTER);
                }
            } else if (v.getId() != R.id.view_book_layout && v.getId() != R.id.view_book && (v.getId() != R.id.view_book_Acep || !this.getResources().getBoolean(com.rentalio.kitaboocloud.R.bool.is_ACEP_client) || GlobalDataManager.getInstance().isCurrentSelectedBookLaunched() || !this.mBookDao.isBookDownloaded())) {
                // Reached for ids other than the view-book ones, or for the alternate view-book id
                // when its client flag is off, a book is launched, or the book is not downloaded.
                // Taps on the shadow overlay end here.
                if (v.getId() == R.id.shadowContainer) {
                    // Taps on the shadow overlay are ignored.
                    return;
                }
                // Any of the three favourite icon ids toggles the favourite state on the server.
                // Offline shows a toast and changes nothing.
                if (v.getId() == R.id.book_heighlight_icon || v.getId() == R.id.book_heighlight_icon_acep || v.getId() == R.id.fav_icon) {

                    if (Utils.isOnline(this.mContext)) {
                        // The ebook ID is refreshed from the database before the request, and the
                        // icon is disabled until the response or error handler enables it again.
                        this.mBookDao.setEbookID(DBController.getInstance(this.mContext).getManager().getEBookIdForBook(this.mBookDao.getBookID()));
                        this.updateEbookIdInGlobalCategoryList();
                        this.mBookFavouriteIcon.setClickable(false);

                        // The book is marked only when neither the tile nor the database has it as
                        // a favourite. If either side has it, the request unmarks it.
                        if (!this.mBookDao.isFavourite().equalsIgnoreCase("1") && !this.mBookDao.isFavourite().equalsIgnoreCase("true") && DBController.getInstance(this.getContext()).getManager().getBookFavouriteState(this.mBook.getBookID()) == 0) {
                            KitabooServiceAPI.getObject().getServiceAdapter().markFavouriteBookslist(UserController.getInstance(this.getContext()).getUserVO().getToken(), this.mBookDao.getBookID(), this);
                            Bundle params = new Bundle();
                            params.putString("title", this.mBookDao.getBookTitle());
                            FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("mark_as_favourite_live", params);
                        } else {
                            KitabooServiceAPI.getObject().getServiceAdapter().unMarkFavouriteBooklist(this.mBookDao.getBookID(), UserController.getInstance(this.getContext()).getUserVO().getToken(), this);
                            // Records which book the unmark request is for. requestCompleted()
                            // applies the unmark only when the titles match.
                            this.tempDao = this.mBookDao;
                        }
                    } else {
                        DialogUtils.displayToast(this.getContext(), this.getResources().getString(R.string.network_not_available_msg), 0, Gravity.CENTER);
                    }
                }
            } else {
                // The view-book ids open the book from the tile's current state, without the
                // thumbnail flag.
                this.openBook(false);
            }
        }
    }
    private void updateEbookIdInGlobalCategoryList() {
        Log.e("refresh", "updateEbookIdInGlobalCategoryList: Started");
        Log.e("refresh", "updateEbookIdInGlobalCategoryList: Done");
    }
    /**
     * Opens the more-info dialog for the bound book. The book's favourite value is copied from
     * mBookDao first, so the dialog starts with the tile's state. Favourite changes made in the
     * dialog update the tile icon through the listener. The context must be a BookShelfActivity.
     */
    private void showMoreInfoPopUp() {
        this.mBook.setFavourite(this.mBookDao.isFavourite());
        this.dialogFragment = new MoreInfoDialogFragment(this.mContext, this.mBook, this.customBookID, this.bookShelfTabFragment);
        this.dialogFragment.setfavouritelistner(new FavouriteBookListner() {
            @Override
            public void favouritebooksUpdated(String message) {
                if (message.equals("1")) {
                    BookCollectionBookView.this.mBookDao.setFavourite("1");
                    BookCollectionBookView.this.mBookFavouriteIcon.setTypeface(BookCollectionBookView.this.customTypeFace);
                    BookCollectionBookView.this.mBookFavouriteIcon.setAllCaps(false);
                    if (BookCollectionBookView.this.getResources().getBoolean(com.rentalio.kitaboocloud.R.bool.is_ACEP_client)) {
                        BookCollectionBookView.this.mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
                        BookCollectionBookView.this.mBookFavouriteIcon.setTextColor(BookCollectionBookView.this.getResources().getColor(com.rentalio.kitaboocloud.R.color.acep_favourite_icon_color));
                    } else {
                        BookCollectionBookView.this.mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
                        BookCollectionBookView.this.mBookFavouriteIcon.setContentDescription(BookCollectionBookView.this.mContext.getString(R.string.bookshelf_delete_to_favourite_talk_back) + "." + BookCollectionBookView.this.mTvTitle.getText() + "," + BookCollectionBookView.this.mBookType.getText());
                        BookCollectionBookView.this.mBookFavouriteIcon.setTextColor(Color.YELLOW);
                    }
                } else {
                    BookCollectionBookView.this.mBookDao.setFavourite("0");
                    BookCollectionBookView.this.mBookFavouriteIcon.setTypeface(BookCollectionBookView.this.customTypeFace);
                    BookCollectionBookView.this.mBookFavouriteIcon.setAllCaps(false);
                    if (BookCollectionBookView.this.getResources().getBoolean(com.rentalio.kitaboocloud.R.bool.is_ACEP_client)) {
                        BookCollectionBookView.this.mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
                        BookCollectionBookView.this.mBookFavouriteIcon.setTextColor(BookCollectionBookView.this.getResources().getColor(com.rentalio.kitaboocloud.R.color.acep_unfavourite_icon_color));
                    } else {
                        BookCollectionBookView.this.mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT);
                        BookCollectionBookView.this.mBookFavouriteIcon.setContentDescription(BookCollectionBookView.this.mContext.getString(R.string.bookshelf_add_to_favourite_talk_back) + "." + BookCollectionBookView.this.mTvTitle.getText() + "," + BookCollectionBookView.this.mBookType.getText());
                        BookCollectionBookView.this.mBookFavouriteIcon.setTextColor(Color.WHITE);
                    }
                }
            }
        });
        // The listener is registered after show(), so the dialog's download and favourite actions
        // call back into this view.
        this.dialogFragment.show(((BookShelfActivity) this.mContext).getFragmentManager(), "");
        this.dialogFragment.setListener(this);
        GlobalDataManager.getInstance().setSearchItemClicked(false);
    }
    /**
     * Switches the tile between downloading and idle display. downloading true needs either a
     * RelativeLayout whose first child is a TextView, or a button kept from an earlier call. That
     * button's text shrinks to 15 and the progress becomes indeterminate. false stops the
     * animation, hides the progress and restores the button text to 41.
     */
    public void downloadingModeChange(boolean downloading, View v) {
        if (downloading) {
            if (v != null) {
                RelativeLayout relativeHolder = (RelativeLayout) v;
                this.currentDownloadButton = relativeHolder.getChildAt(0);
            }

            ((TextView) this.currentDownloadButton).setTextSize(15);
            this.mCircularProgress.setVisibility(VISIBLE);
            this.mCircularProgress.invalidate();
            this.mCircularProgress.requestFocus();
            this.mCircularProgress.setIndeterminateProgressMode(true);
        } else {
            this.mCircularProgress.setIndeterminateProgressMode(false);
            this.mCircularProgress.setVisibility(GONE);
            if (this.currentDownloadButton != null) {
                ((TextView) this.currentDownloadButton).setTextSize(41);
            }
        }
    }

	/**
	 * Opens the preview for the bound book. A group collection outside the recently
	 * viewed/download tab loads its books first when online and toasts when offline; in both cases
	 * no intent is built. Other books go to MobilePreviewActivity. The book is handed over through
	 * the book manager and its ID through the intent. Any exception is printed and nothing opens.
	 */
	private void initiatePreview() {

		try {
			boolean isOupCollection = false;
			Intent iPreview = null;

			if (mBookDao.getBookCollectionType().equalsIgnoreCase(
					"GROUP_COLLECTION")
					&& !isCurrentTabIsRecentlyViewOrDownload) {


				if (Utils.isOnline(getContext())) {

					GlobalDataManager.getInstance().setIsBookClicked(true);
					if(mBook!=null)getAllCollFromServiceOrDBForSelectedBook(false);

				} else {

					DialogUtils.displayToast(getContext(), getResources()
							.getString(R.string.network_not_available_msg), 0, Gravity.CENTER);


                }

			} else {
				// isOupCollection is true for a group collection reached from the recently
				// viewed/download tab under either of two client flags.
				if (mBookDao.getBookCollectionType().equalsIgnoreCase(
						"GROUP_COLLECTION")
						&& (mContext.getResources().getBoolean(
								R.bool.is_Oup_client) || mContext
								.getResources().getBoolean(
										com.rentalio.database.R.bool.is_GreatBooks_Client))) {

					isOupCollection = true;

				}

				iPreview = new Intent(mContext, MobilePreviewActivity.class);
				iPreview.putExtra("bookID", mBook.getBookID());

				iPreview.putExtra("isOupCollection", isOupCollection);
                // The preview activity reads the book from the book manager. The intent carries
                // only its ID.
                UserController.getInstance(getContext()).getBookManager().setBookFromCategoryToPreview(mBook);

			}
			if (iPreview != null) {
				((BookShelfActivity)mContext).startActivityForResult(iPreview, 1002);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Loads the books of the selected collection and opens it. When the local list is empty, its
	 * size differs from the stored count, and the device is online, the books are fetched from the
	 * server. A pending refetch flag also triggers a full fetch. Otherwise the stored books are
	 * sorted per client flags and opened.
	 */
	private void getAllCollFromServiceOrDBForSelectedBook(boolean isPreviewOpened) {
		
		// The category name from the selected tab is used when it is non-empty, otherwise the tab
		// fragment's name for this group. It is used only by the token-retry fetch and the mobile
		// book count. The database query below uses the book's own category name.
		categoryName = GlobalDataManager.getInstance().getCategoryNameByTabSelection().length() == 0 ? tabBookShelfFragmentListner.getCurrentCategoryName(groupPosition) : GlobalDataManager.getInstance().getCategoryNameByTabSelection();
         Log.d("KitabooSDK","getAllCollFromServiceOrDBForSelectedBook: categoryName "+mBook.getCategoryName());
		ArrayList<IBook> availCollBooksInDBForSelectedBook = new ArrayList<IBook>();
		boolean isBookCollectionCheck = false;

		ArrayList<IBook> collBooksInDB = DBController.getInstance(getContext()).getManager().getAllBooksByUserIDHavingPerticulerParentName(UserController.getInstance(getContext()).getUserVO().getUserID(), mBook.getCategoryName(), mBook.getBookCollectionTitle());

		// Total book count of the collection as stored for this user and book, written from the
		// server's numberOfBooks after earlier fetches.
		long totalNoOfCollBook = DBController.getInstance(getContext()).getManager().getTotalNoOfCollCountOfBook(UserController.getInstance(getContext()).getUserVO().getUserID(), mBook.getBookID());

		// Under one client flag, a non-empty stored list whose first and last books both have
		// display order 0 marks the collection for a full refetch. Other clients clear the flag.
		if (mContext.getResources().getBoolean(R.bool.is_Brainspring_client)) {

			isBookCollectionCheck = collBooksInDB.size() > 0 && collBooksInDB.get(0).getDisplayOrder() == 0 && collBooksInDB.get(collBooksInDB.size()-1).getDisplayOrder() == 0;

			if (isBookCollectionCheck) {

				GlobalDataManager.getInstance().setFetchAllCollectionAfterUpdateRequired(true);

			}

		} else {
			GlobalDataManager.getInstance().setFetchAllCollectionAfterUpdateRequired(false);
		}

		// Example: 3 books stored and a stored count of 5, while online, fetches from index 0.
		// Offline, the stored books are opened as they are.
		if ((collBooksInDB.size() == 0 || collBooksInDB.size() != totalNoOfCollBook) && availCollBooksInDBForSelectedBook.size() <= 4 && Utils.isOnline(getContext())) {

			FetchRemainingCollFromServerOnScroll(availCollBooksInDBForSelectedBook, totalNoOfCollBook);

		} else {

			// A pending refetch fetches from index 0 with count 0, so the server decides how many
			// books to return.
			if (GlobalDataManager.getInstance().isFetchAllCollectionAfterUpdateRequired()) {
				FetchRemainingCollFromServerOnScroll(new ArrayList<IBook>(), 0);

			} else {

				// Display orders are written back before sorting, so the database keeps the server
				// order even after the list below is reordered.
				for (IBook book : collBooksInDB) {
					DBController.getInstance(getContext()).getManager().updateDisplayOrder(book.getBookID(), book.getDisplayOrder());
				}

				// Sorting depends on client flags: a client-specific rule, or the sort index. One
				// flag then sorts by display order last.
				if (getResources().getBoolean(R.bool.is_AAO)) {
					com.rentalio.kitaboocloud.utils.Utils.sortBooksBy(mContext, collBooksInDB);
				} else if (getResources().getBoolean(R.bool.download_collection_withBookids) || getResources().getBoolean(R.bool.is_IFSTA_client) || getResources().getBoolean(R.bool.is_Oup_client)
						|| (getResources().getBoolean(R.bool.is_GreatBooks_Client) && !getResources().getBoolean(R.bool.is_Brainspring_client))) {

					com.rentalio.kitaboocloud.utils.Utils.sortBooksBySortIndex(mContext, collBooksInDB);
				}

				if (getResources().getBoolean(R.bool.is_Brainspring_client)) com.rentalio.kitaboocloud.utils.Utils.sortBooksByDisplayOrder(mContext, collBooksInDB);

				// The group view and preview activity read the collection's books from the bound
				// book.
				mBook.setBookCollections(collBooksInDB);

				GlobalDataManager.getInstance().setIsBookClicked(true);

				// On tablets the group view opens the preview in place. On phones a preview
				// activity starts, unless GlobalDataManager reports one is already open.
				if (!Utils.isMobile(getContext())) {
					if (GlobalBookPositionManager.getInstance().getLastSelectedCollectionPosition() != getPosition()) {
						GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(-1);
					}

					grpView.initiatePreviewOpen(getPosition(), false);
					GlobalBookPositionManager.getInstance().setLastSelectedCollectionPosition(getPosition());
				} else if (!GlobalDataManager.getInstance().isCollMobilePreviewOpen()) {
					// Set before starting the activity, so a second tap cannot start a second
					// preview. This tile never clears it.
					GlobalDataManager.getInstance().setCollMobilePreviewOpen(true);

                    UserController.getInstance(getContext()).getBookManager().setBookWithMobileBookColl(mBook);

					Intent iPreview = new Intent(mContext, BookCollectionMobilePreviewActivity.class);
					// The preview gets the favourite state from the database, written as the
					// numeric state's string.
					mBook.setFavourite(String.valueOf(DBController.getInstance(mContext).getManager().getBookFavouriteState(mBook.getBookID())));
					iPreview.putExtra("bookID", mBook.getBookID());
					Log.d("KitabooSDK","TEST2: "+mBook.getBookID());
					((BookShelfActivity)mContext).startActivityForResult(iPreview, 1002);
				}
			}


		}
		
		}
		/**
		 * For each pair of books with the same ebook ID, sets the favourite in mCurrentBooks from
		 * the database state of that book. Books without a match keep their value. The list passed
		 * in is changed in place and returned.
		 */
		public ArrayList<IBook> updateFavouriteStatus(ArrayList<IBook> mCurrentBooks, ArrayList<IBook> books) {
			for (IBook b : books) {

				for (IBook bCurr : mCurrentBooks) {
					if (b.getEbookID() == bCurr.getEbookID()) {
						bCurr.setFavourite(String.valueOf(DBController.getInstance(mContext).getManager().getBookFavouriteState(bCurr.getBookID())));
					}
				}
			}

			return mCurrentBooks;
		}

	
	/**
	 * Fetches the rest of the selected collection's books from the server, stores them and opens the collection.
	 */
	private void FetchRemainingCollFromServerOnScroll(final ArrayList<IBook> colldefaultList, long collectionCountIfGroupColl) {
		// Message shown in every error alert of this fetch, including the token retry.
		final String erorString = getResources().getString(R.string.error_in_api_hash1);
		// Number of books to request per call, from a string resource. An empty resource counts as
		// 0.
		int requestToServerCnt =Integer.parseInt(getResources().getString(R.string.noofbooks_tobefetched_within_childcollection)
		.isEmpty()?"0":getResources().getString(R.string.noofbooks_tobefetched_within_childcollection));
		// Start index: the number of books already in the default list passed in, which is 0 on
		// every call from getAllCollFromServiceOrDBForSelectedBook().
		final int fromBookIndexOfColl = colldefaultList.size();
		final int toBookIndexOfColl;
		
		// These client flags request the whole collection: the known count, or 200 when the count
		// is 0. Other clients request the next page, for example 0 to 10 when the resource is
		// "10".
		if (getResources().getBoolean(R.bool.download_collection_withBookids) || getResources().getBoolean(R.bool.is_Brainspring_client) ||
				getResources().getBoolean(R.bool.is_Padpilot_client) || getResources().getBoolean(R.bool.is_IFSTA_client) || getResources().getBoolean(R.bool.is_AAO) || 
				getResources().getBoolean(R.bool.is_Oup_client) || getResources().getBoolean(R.bool.is_GreatBooks_Client)) {
			
			if (collectionCountIfGroupColl == 0)
			toBookIndexOfColl = 200;
			else
				toBookIndexOfColl = (int) collectionCountIfGroupColl;
			
		} else {
			toBookIndexOfColl = colldefaultList.size() + requestToServerCnt;
		}
		
		Log.d("KitabooSDK", "FetchRemainingCollFromServerOnScroll: TEST1 " + toBookIndexOfColl);
		
		ServiceHandler ser = new ServiceHandler(mContext, mContext.getString(R.string.clientid));
		
		// The request needs the user token, the book's category and collection title, the index
		// range and the client ID. The same range is reused by the token retry below.
		ser.FetchBooksForCollectionRequest(UserController.getInstance(getContext()).getUserVO().getToken(), mBook.getCategoryName(),
				mBook.getBookCollectionTitle(), fromBookIndexOfColl, toBookIndexOfColl, mContext.getString(R.string.clientid),
				new com.rentalio.service.Interface.IServiceResponseListener() {

					@Override
					public void requestCompleted(IServiceResponse response) {
						// A null response shows the error alert. A response of another request
						// type is ignored.
						if (response == null) {
							DialogUtils.showAlert(new View(mContext), 1, mContext, getResources().getString(R.string.book_error_hash), erorString, null);
						} else {
							if (response.getResponseRequestType().equals(SERVICETYPES.FETCH_BOOKS_FOR_COLLECTION)) {

								responseBookVo = (FetchBooksForCollectionResponse) response;
								if (response != null && responseBookVo.getmBookResponse() != null) {
									// A successful response clears the refetch flag, so the next
									// tap can use the stored books.
									GlobalDataManager.getInstance().setFetchAllCollectionAfterUpdateRequired(false);
									ArrayList<IBook> arrCollectionBooks = null;
									try {
										// The parser also writes numberOfBooks into
										// responseBookVo, so it must run before the count is read
										// below. A JSONException leaves the list null.
										final JSONObject JSObject = new JSONObject(responseBookVo.getmBookResponse());
										arrCollectionBooks = getBookListVoBooksForCollectionRequest(JSObject);
										
									} catch (JSONException e) {
										e.printStackTrace();
									}
									
									if (mBook != null) {
										long collectionCount = responseBookVo.getCollectionCountIfGroupColl();
										
										// A non-zero count is stored, so a later size comparison
										// in getAllCollFromServiceOrDBForSelectedBook() can detect
										// missing books.
										if (collectionCount != 0) {
											DBController.getInstance(getContext())
											.getManager()
											.updateCollectionCountIfTypeGrpColl(UserController.getInstance(getContext()).getUserVO().getUserID(), mBook.getBookID(), collectionCount);
										}
									}
									
									// Favourite states already known in the in-memory categories
									// are copied onto the new books before they are stored, so the
									// database rows keep them.
									if (arrCollectionBooks != null && arrCollectionBooks.size() > 0) {
										// Carry over the favourite status of books already known in the local categories.
										checkForFavouriteBooksInDB(arrCollectionBooks);
										
										// The books are stored under the first book's collection
										// title, then favourite status and the user-book mapping
										// are updated.
										DBController.getInstance(getContext())
										.getManager()
										.insertBooksWithBookParentCategoryName(arrCollectionBooks, arrCollectionBooks.get(0).getBookCollectionTitle());
										
										DBController.getInstance(getContext()).getManager()
										.updateFavouriteStatusForMultistoryBooks(arrCollectionBooks, UserController.getInstance(getContext()).getUserVO().getUserID());
										
										DBController.getInstance(getContext())
										.getManager()
										.insertUserBookMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), arrCollectionBooks, false);
										
										
										
										// Each book's display order is its index in the response.
										// One flag also maps each book to its default category.
										for (IBook arrCollectionbook : arrCollectionBooks) {
											DBController.getInstance(getContext()).getManager()
											.updateDisplayOrder(arrCollectionbook.getBookID(), arrCollectionbook.getDisplayOrder());
											
											if (getResources().getBoolean(R.bool.is_trial_guide)) {
												long catId = DBController.getInstance(mContext)
														.getManager()
														.getDefaultCategoryID(arrCollectionbook.getCategoryName(), UserController.getInstance(mContext).getUserVO().getUserID(), UserController.getInstance(mContext).getUserVO().getClientUserType());
												
												DBController.getInstance(mContext)
														.getManager()
														.insertCategoryBookMapping(catId, arrCollectionbook.getCategoryName(), arrCollectionbook.getBookID());
											}
										}
										
										// The collection is read back from the database so the
										// list reflects stored state. The first book's category
										// and title are used for the query.
										ArrayList<IBook> listColl = DBController
												.getInstance(getContext())
												.getManager()
												.getAllBooksByUserIDHavingPerticulerParentName(UserController.getInstance(getContext()).getUserVO().getUserID(), arrCollectionBooks.get(0).getCategoryName(), arrCollectionBooks.get(0).getBookCollectionTitle());
										
										openCollectionBooksList(listColl);
									} else {
										// An empty parse result opens the default list only when
										// it is not empty, which never happens on the path above,
										// since that list arrives empty.
										if (colldefaultList.size() > 0)
										openCollectionBooksList(colldefaultList);
									}
								}else{
									DialogUtils.showAlert(new View(mContext), 1, mContext, getResources().getString(R.string.book_error_hash), erorString, null);	
								}
							}
						}
					}

					// Opens the fetched collection unless an opening is already in progress. The 2
					// second timer clears isCollectionClicked and enables the thumbnail again. On
					// phones the flag is set when the activity starts, so repeat responses within
					// the window are ignored.
					private void openCollectionBooksList(ArrayList<IBook> list) {
						final CountDownTimer cTimer = new CountDownTimer(2000, 1000) {
							
							@Override
							public void onTick(long millisUntilFinished) {
								
							}
							
							@Override
							public void onFinish() {
								isCollectionClicked[0] = false;
								mthumbContainer.setEnabled(true);
							}
						};
						
						if (isCollectionClicked[0] == false) {
							
							cTimer.cancel();
							cTimer.start();
							mBook.setBookCollections(list);
							GlobalDataManager.getInstance().setIsBookClicked(true);
							
							if (!Utils.isMobile(getContext())) {
								if (GlobalBookPositionManager.getInstance().getLastSelectedCollectionPosition() != getPosition()) {
									GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(-1);
								}
								
								grpView.initiatePreviewOpen(getPosition(), false);
								GlobalBookPositionManager.getInstance().setLastSelectedCollectionPosition(getPosition());
							} else {
								isCollectionClicked[0] = true;
								UserController.getInstance(getContext()).getBookManager().setBookWithMobileBookColl(mBook);
								Intent intent = new Intent(mContext, BookCollectionMobilePreviewActivity.class);
								// Book count passed to the phone preview, queried with
								// categoryName rather than the book's own category.
								int bookCount = DBController
										.getInstance(getContext())
										.getManager()
										.getAllBooksByUserIDHavingPerticulerParentName(UserController.getInstance(getContext()).getUserVO().getUserID(), categoryName, mBook.getBookCollectionTitle()).size();
								intent.putExtra("bookID", mBook.getBookID());
								intent.putExtra("bookCount", bookCount);
								((BookShelfActivity) mContext).startActivityForResult(intent, 1002);
							}
						}
						
					}

					@Override
					public void requestErrorOccured(ServiceException serviceException) {
						if (serviceException != null) {
							// Any failure sets the refetch flag, so the next open fetches from
							// index 0 again.
							GlobalDataManager.getInstance().setFetchAllCollectionAfterUpdateRequired(true);
							// Only the first entry returned by the invalid-fields map's iterator
							// is examined. Its value is treated as the error code.
							if (serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()) {
								Map.Entry entry = serviceException.getInvalidFields().entrySet().iterator().next();

								// With auto log-off enabled, a session expiry shows a toast and
								// stops. Otherwise the token is refreshed once and the same range
								// is fetched again.
								if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled()
										&& (Integer) entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
									com.rentalio.kitaboo.constants.dialog.DialogUtils.displayToast(
											getContext(),
											getResources().getString(R.string.alert_session_expired),
											Toast.LENGTH_SHORT, Gravity.CENTER);
								} else {

									if ((Integer) entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE
											&& !serviceException.getResponseRequestType().equals(
													Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
										KitabooServiceAPI.getObject().getServiceAdapter()
												.refreshUserToken(UserController.getInstance(getContext()).getUserVO().getToken(),
														serviceException.getResponseRequestType().toString(),
														new IServiceResponseListener() {

															@Override
															public void requestErrorOccured(com.rentalio.services.exception.ServiceException refreshException) {
																	// A failed token refresh shows the session expired
																	// alert, whose OK logs the user out.
																	showSessionExpiredAlert();
																	
															}

															@Override
															public void requestCompleted(
																	com.rentalio.services.interfaces.IServiceResponse tokenResponse)
																	throws JSONException {
																
																ServiceHandler ser = new ServiceHandler(
																		mContext, mContext.getString(R.string.clientid));
																
																// The retry uses the refreshed token from
																// UserController and categoryName instead of the
																// book's category. Unlike the first attempt, it
																// skips the favourite carry-over and the display
																// order writes.
																ser.FetchBooksForCollectionRequest(UserController.getInstance(getContext()).getUserVO().getToken(), categoryName,
																							mBook.getBookCollectionTitle(), fromBookIndexOfColl, toBookIndexOfColl, mContext.getString(R.string.clientid),
																							new com.rentalio.service.Interface.IServiceResponseListener() {
																	
																	@Override
																	public void requestCompleted(IServiceResponse retryResponse) {
																		if (retryResponse == null) {
																			DialogUtils.showAlert(new View(mContext), 1, mContext, getResources().getString(R.string.book_error_hash), erorString, null);
																		} else {
																			if (retryResponse.getResponseRequestType().equals(SERVICETYPES.FETCH_BOOKS_FOR_COLLECTION)) {
																				
																				responseBookVo = (FetchBooksForCollectionResponse) retryResponse;
																				if (retryResponse != null && responseBookVo.getmBookResponse() != null) {
																					
																					ArrayList<IBook> arrCollectionBooks = null;
																					try {
																						final JSONObject JSObject = new JSONObject(responseBookVo.getmBookResponse());
																						arrCollectionBooks = getBookListVoBooksForCollectionRequest(JSObject);
																						
																					} catch (JSONException e) {
																						e.printStackTrace();
																					}
																					
																					if (mBook != null) {
																						long collectionCount = responseBookVo.getCollectionCountIfGroupColl();
																						
																						if (collectionCount != 0) {
																							DBController.getInstance(getContext())
																							.getManager()
																							.updateCollectionCountIfTypeGrpColl(UserController.getInstance(getContext()).getUserVO().getUserID(), mBook.getBookID(), collectionCount);
																						}
																					}
																					
																					if (arrCollectionBooks != null && arrCollectionBooks.size() > 0) {
																						
																						DBController.getInstance(getContext())
																						.getManager()
																						.insertBooksWithBookParentCategoryName(arrCollectionBooks, arrCollectionBooks.get(0).getBookCollectionTitle());
																								
																						DBController.getInstance(getContext())
																						.getManager()
																						.insertUserBookMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), arrCollectionBooks, false);
																						
																						ArrayList<IBook> listColl = DBController
																								.getInstance(getContext())
																								.getManager()
																								.getAllBooksByUserIDHavingPerticulerParentName(UserController.getInstance(getContext()).getUserVO().getUserID(), arrCollectionBooks.get(0).getCategoryName(), arrCollectionBooks.get(0).getBookCollectionTitle());
																						
																						openCollectionBooksList(listColl);
																					} else {
																						if (colldefaultList.size() > 0)
																						openCollectionBooksList(colldefaultList);
																					}
																				}else{
																					DialogUtils.showAlert(new View(mContext), 1, mContext, getResources().getString(R.string.book_error_hash), erorString, null);	
																				}
																			}
																		}
																	}

																	// The retry opens without the 2 second guard used by
																	// the first attempt.
																	private void openCollectionBooksList(ArrayList<IBook> list) {
																		mBook.setBookCollections(list);
																		GlobalDataManager.getInstance().setIsBookClicked(true);
																		if (!Utils.isMobile(getContext())) {
																			if (GlobalBookPositionManager.getInstance().getLastSelectedCollectionPosition() != getPosition()) {
																				GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(-1);
																			}
																			  
																			grpView.initiatePreviewOpen(getPosition(), false);
																			GlobalBookPositionManager.getInstance().setLastSelectedCollectionPosition(getPosition());
																		} else {
																			UserController.getInstance(getContext()).getBookManager().setBookWithMobileBookColl(mBook);
																			Intent intent = new Intent(mContext, BookCollectionMobilePreviewActivity.class);
																			intent.putExtra("bookID", mBook.getBookID());
																			((BookShelfActivity) mContext).startActivityForResult(intent, 1002);
																		}
																	}
																	

																	@Override
																	public void requestErrorOccured(ServiceException serviceException) {
																		if (serviceException != null) {
																			if (serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()) {
																				Map.Entry entry = serviceException.getInvalidFields().entrySet().iterator().next();

																				if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled()
																						&& (Integer) entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
																					com.rentalio.kitaboo.constants.dialog.DialogUtils.displayToast(
																							getContext(),
																							getResources().getString(R.string.alert_session_expired),
																							Toast.LENGTH_SHORT, Gravity.CENTER);
																				} else {

																					// A second session expiry refreshes the token again,
																					// with handlers that do nothing, so no further retry
																					// follows.
																					if ((Integer) entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE
																							&& !serviceException.getResponseRequestType().equals(
																									Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
																						KitabooServiceAPI.getObject().getServiceAdapter()
																								.refreshUserToken(UserController.getInstance(getContext()).getUserVO().getToken(),
																										serviceException.getResponseRequestType().toString(),
																										new IServiceResponseListener() {

																											@Override
																											public void requestErrorOccured(com.rentalio.services.exception.ServiceException refreshException) {

																											}

																											@Override
																											public void requestCompleted(
																													com.rentalio.services.interfaces.IServiceResponse tokenResponse)
																													throws JSONException {
																												
																											}
																										});
																					} else if(serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)){

																						DialogUtils.displayToast(mContext,
																								getResources().getString(R.string.alert_session_expired),
																								Toast.LENGTH_SHORT, Gravity.CENTER);
																						
																					} else {

																						com.rentalio.kitaboo.constants.dialog.DialogUtils.displayToast(mContext,
																								Utils.getMessageForError(mContext, ((Integer) entry.getValue())),
																								Toast.LENGTH_LONG, Gravity.CENTER);
																					}
																				}
																			}
																		}
																	}
																});
																
															}
														});
									} else if(serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)){
										// A failure of the refresh request itself shows a session
										// toast. Other errors show the message
										// Utils.getMessageForError() gives for the code.
										DialogUtils.displayToast(mContext,
												getResources().getString(R.string.alert_session_expired),
												Toast.LENGTH_SHORT, Gravity.CENTER);
									} else {
										com.rentalio.kitaboo.constants.dialog.DialogUtils.displayToast(mContext,
												Utils.getMessageForError(mContext, ((Integer) entry.getValue())),
												Toast.LENGTH_LONG, Gravity.CENTER);
									}
								}
							}
						}
					}
				});
	}
	/**
	 * Reads the in-memory category lists from GlobalDataManager rather than the database. For each
	 * collection book with a matching ebook ID it copies the favourite value. When several
	 * category books match, the last one wins.
	 */
	private void checkForFavouriteBooksInDB(final ArrayList<IBook> collBooksList) {
		for (UserCategoryVO userCatVo : GlobalDataManager.getInstance().getCateList()) {
			for (UserBookVO vo : userCatVo.getCategoryBooks()) {
				for (IBook collBook : collBooksList) {
					if (vo.getEbookID() == collBook.getEbookID()) {
						collBook.setFavourite(vo.isFavourite());
					}
				}
			}
		}
	}
	/**
	 * The saved locale is applied again before super runs, because a configuration change would
	 * otherwise restore the system language.
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		setLocale(Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", ""));
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Changes the locale of the shared Resources through the deprecated configuration setters and
	 * saves the value. "zh_TW" is special-cased because new Locale("zh_TW") would treat the whole
	 * string as a language with no country. Other values, such as "ar", become new Locale(value).
	 */
	public void setLocale(String lang) {
		Locale myLocale;
		if (lang.equals("zh_TW")) {
			myLocale = Locale.TRADITIONAL_CHINESE;
		} else {
			myLocale = new Locale(lang);
		}
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = myLocale;
		res.updateConfiguration(conf, dm);
		Utils.insertSharedPrefernceStringValues(mContext, "myPrefs", "locale", lang);
	}
	/**
	 * Converts to a percentage and draws it. For example, (50, 200) gives 25 and (100, 100) gives
	 * 100. Online audio and video are forced to 100. The text progress is hidden in every branch.
	 * At exactly 100, the circular progress becomes invisible.
	 */
	public void setProgress(float downloadPercentage, float totalPercentage) {

		float currentProgress=((downloadPercentage/totalPercentage))*100;

		if (mBookDao.getBookAssetType()!=null&&mBookDao.getBookMode()!=null)
		{

			if ( (mBookDao.getBookAssetType().equals(EBookType.VIDEO.toString())||mBookDao.getBookAssetType().equalsIgnoreCase("audio")) && mBookDao.getBookMode().equalsIgnoreCase("Online") )
			{
				currentProgress=100;
			}
		}
		mCircularProgress.setProgress(currentProgress);

		 if(currentProgress <= 0){
			 //  No Need To OPen Any label
			 mTvProgress.setVisibility(GONE);
		 }
		 else if(currentProgress > 0){
			 //  No Need To OPen Any label
			 mTvProgress.setVisibility(GONE);

		 }
		 else{
			 mTvProgress.setVisibility(GONE);
		 }
		 if(currentProgress ==  100){
			 if (mBookDao.getBookAssetType()!=null&&mBookDao.getBookMode()!=null)
			 {

				 if ( (mBookDao.getBookAssetType().equals(EBookType.VIDEO.toString())||mBookDao.getBookAssetType().equalsIgnoreCase("audio")) && mBookDao.getBookMode().equalsIgnoreCase("Online") )
				 {
				 }
			 }

			 mTvProgress.setVisibility(GONE);

		 mCircularProgress.setVisibility(INVISIBLE);
		 }

	}
	/**
	 * Position last set by setData(), or 0 before any bind.
	 */
	public int getPosition() {
		return mPosition;
	}
	/**
	 * Marks the session as expired in GlobalDataManager. Pressing OK deletes the user's login by
	 * server ID and opens the launcher.
	 */
	public void showSessionExpiredAlert() {
		GlobalDataManager.getInstance().setSessionExpired(true);
		DialogUtils.showOKAlert(new View(mContext), 1, mContext,
				getResources().getString(R.string.alert_title),
				getResources().getString(R.string.alert_session_expired), new OnDialogOkActionListner() {
					@Override
					public void onOKClick(View vv) {
						DBController.getInstance(mContext).getManager()
								.logoutUserByID(UserController.getInstance(mContext).getUserVO().getUserServerID());
						Utils.startLauncherActivity(mContext);
					}
				});

	}
	/**
	 * Positive answer of the delete confirmation. The object is the book passed to the dialog. A
	 * DEFAULT book type is sent as "ANDROID" and any other type by its name. The result comes back
	 * in requestCompleted().
	 */
	@Override
	public void onPostiveClick(Object object) {
		vo = (IBook) object;
		String bookType = "";
		if (vo.getBookType().toString().equalsIgnoreCase("DEFAULT")) {
			bookType = "ANDROID";
		} else {
			bookType = vo.getBookType().toString();
		}
		callBookLicenceReleaseService(vo.getBookID(), bookType);

	}
	private void callBookLicenceReleaseService(long bookID, String bookFormat) {
		KitabooServiceAPI.getObject().getServiceAdapter().BookLicenceRelease(
				UserController.getInstance(mContext).getUserVO().getToken(), bookID, bookFormat, this);
	}
	/**
	 * Cancelling the delete dialog clears the flag set by OnDownloadAction().
	 */
	@Override
	public void onNegativeClick(Object parameter) {
		isDownloadButtonClick = false;
	}
	/**
	 * Handles responses by request type. A successful licence release deletes the book locally.
	 * Successful mark and unmark requests update the icon, GlobalDataManager, the database and
	 * both adapter refreshes. A token refresh stores the new token and re-issues the request named
	 * by the callback type. Any exception is printed.
	 */
	@Override
	public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) {
		try{
		if (response.getResponseRequestType().equals(com.rentalio.kitaboo.constants.Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST)) {
			if (response.isSuccess()) {
				// The local delete runs only after the server confirms the release. A failed
				// release leaves the book downloaded.
				onDeleteClick(mBook);
				if(getResources().getBoolean(R.bool.is_ACEP_client)) {
					mViewBook.setVisibility(View.GONE);
					mViewBookLayout.setVisibility(View.GONE);
				}
			}
		} else if ((response.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_AS_FAVOURITE))) {
			if (response.isSuccess()) {
				mBookFavouriteIcon.setClickable(true);
				mBookDao.setFavourite("1");
				mBookFavouriteIcon.setTypeface(customTypeFace);
				mBookFavouriteIcon.setAllCaps(false);
				if(getResources().getBoolean(R.bool.is_ACEP_client)) {
					mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
					mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_favourite_icon_color));
				}else{
					mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
					mBookFavouriteIcon.setContentDescription(mContext.getString(R.string.bookshelf_delete_to_favourite_talk_back) + "." + mTvTitle.getText() + "," + mBookType.getText());
					mBookFavouriteIcon.setTextColor(Color.YELLOW);
				}
				// The favourite is written to GlobalDataManager and the database before the
				// adapters refresh, so the refreshed lists show it.
				GlobalDataManager.getInstance().updateFavorite(mContext, mBookDao, "1");
				DBController.getInstance(getContext()).getManager().updateBookAsFavourite(mBook.getBookID());
				tabBookShelfFragmentListner.refreshAdapters();
                tabBookShelfFragmentListner.refreshAdaptersWithGroupPosition(mContext);
			}

		} else if((response.getResponseRequestType().equals(Constants.SERVICETYPES.UNMARK_AS_FAVOURITE))){
			if (response.isSuccess()) {
				// The unmark is applied only when this tile started it, which is checked by
				// comparing titles with tempDao.
				if(mBookDao.getBookTitle().equals(tempDao.getBookTitle())){
					mBookFavouriteIcon.setClickable(true);
					mBookDao.setFavourite("0");
					mBookFavouriteIcon.setTypeface(customTypeFace);
					mBookFavouriteIcon.setAllCaps(false);
					if(getResources().getBoolean(R.bool.is_ACEP_client)) {
						mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
						mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_unfavourite_icon_color));
					}else{
						mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT);
						mBookFavouriteIcon.setContentDescription(mContext.getString(R.string.bookshelf_add_to_favourite_talk_back) + "." + mTvTitle.getText() + "," + mBookType.getText());
						mBookFavouriteIcon.setTextColor(Color.WHITE);
					}
					GlobalDataManager.getInstance().updateFavorite(mContext, mBookDao, "0");
					DBController.getInstance(getContext()).getManager().updateBookAsUnFavourite(mBook.getBookID());
					tabBookShelfFragmentListner.refreshAdapters();
                    tabBookShelfFragmentListner.refreshAdaptersWithGroupPosition(mContext);


					// The tab fragment is also told, together with the open dialog, so it can
					// update its favourite list.
					tabBookShelfFragmentListner.unmarkAsFavouite(dialogFragment, mBook.getBookID());
					Log.e("mBookDao"+mBookDao.getBookTitle(),""+mBookDao.getBookID()+" "+mBookDao.getEbookID());
				}
			}

		}else if(response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)){
			// The new token is stored in the SDK model and the database before any retry.
			RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse)response;
			KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
			DBController.getInstance(getContext()).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
			// The callback type names the request that failed. It is compared with the enum names
			// to pick the request to send again.
			if(refreshUserTokenResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.UNMARK_AS_FAVOURITE.toString())){
				KitabooServiceAPI.getObject().getServiceAdapter().unMarkFavouriteBooklist(mBookDao.getBookID(), UserController.getInstance(getContext()).getUserVO().getToken(), this);
			}else if(refreshUserTokenResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.MARK_AS_FAVOURITE.toString())){
				KitabooServiceAPI.getObject().getServiceAdapter().markFavouriteBookslist(UserController.getInstance(getContext()).getUserVO().getToken(), mBookDao.getBookID(), this);
			}else if(refreshUserTokenResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST.toString())){
				KitabooServiceAPI.getObject().getServiceAdapter().BookLicenceRelease(
						UserController.getInstance(mContext).getUserVO().getToken(), mBookDao.getBookID(), mBookFormat, this);
			}
		}
	}catch (Exception e){
			e.printStackTrace();
		}

	}
	/**
	 * The favourite icon is enabled again first, so a failed toggle can be retried. Only the first
	 * invalid field is examined. Errors other than session expiry or a failed refresh are not
	 * reported.
	 */
	@Override
	public void requestErrorOccured(com.rentalio.services.exception.ServiceException exception) {
		mBookFavouriteIcon.setClickable(true);
		if (exception != null) {
			if (exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {

				Map.Entry<String, Integer> entry = exception.getInvalidFields().entrySet().iterator().next();
				if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled()==true && (Integer) entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
					com.rentalio.kitaboo.constants.dialog.DialogUtils.displayToast(getContext(), getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
					return;
				}else if((Integer) entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE && !exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)){
					// A session expiry refreshes the token with this view as listener.
					// requestCompleted() then re-issues the failed request.
					KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(getContext()).getUserVO().getToken(), exception.getResponseRequestType().toString(), this);
				}else if(exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)){
					DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
					return;
				}
			}
		}


	}
    /**
     * Resets the book to not downloaded. It clears the last visited page to 1, the downloaded
     * flag, the stored folder hash and the book's data for this user, and resets the book object's
     * state fields. The shelf helper deletes the book only when it is mapped to at most one
     * category. For example, a count of 2 skips the helper and goes straight to onDeleteFinish().
     */
    public void onDeleteClick(IBook book) {

        UserBookVO bookVO = (UserBookVO) book;

        int bookMapingCount = DBController.getInstance(mContext).getManager().getBookMapingCount(bookVO.getBookID());
        DBController.getInstance(mContext).getManager().setLastVisitedPageID(1,
                (int) UserController.getInstance(mContext).getUserVO().getUserID(), (int) bookVO.getBookID());
        // Must run before the hash is cleared and the helper starts, so the database no longer
        // marks the book as downloaded during deletion.
        DBController.getInstance(mContext).getManager().setBookDownloaded(bookVO.getBookID(),
                UserController.getInstance(mContext).getUserVO().getUserID(), false);
        Utils.mCount = 0;
        Utils.lastModifiedFile = null;
        Utils.mCount = 0;
        Utils.lastModifiedFile = null;
        String oldHashing = DBController.getInstance(getContext()).getManager().getHashingValue(
                (int) UserController.getInstance(getContext()).getUserVO().getUserID(), bookVO.getBookID());

        // The hash is overwritten with an empty string only when one is stored.
        if (!oldHashing.isEmpty()) {
            DBController.getInstance(getContext()).getManager().insertHashingValue(
                    (int) UserController.getInstance(getContext()).getUserVO().getUserID(), bookVO.getBookID(),
                    "");
        }
        // Resetting the state to NOT_STARTED lets the tile and the next download start from the
        // beginning.
        bookVO.setBookDownloaded(false);
        bookVO.setisBookDownloading(false);
        bookVO.setCurrentState(BookState.NOT_STARTED);
        bookVO.setCategoryID(0);
        bookVO.setPhysicalPackageAvailable(false);
        DBController.getInstance(mContext).getManager().deleteBookUgcDataAfterBookDelete(
                UserController.getInstance(mContext).getUserVO().getUserID(), bookVO.getBookID());


        // The spinner cannot be cancelled and stays until onDeleteFinish() dismisses it.
        if (bookMapingCount <= 1) {
            mDialog = new ProgressDialog(mContext);
            mDialog.setMessage(mContext.getResources().getString(R.string.please_wait));
            mDialog.setCancelable(false);
            mDialog.setIndeterminate(true);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.show();
            mShelfmodel.deleteBookFromCategory(bookVO, this);
        } else {
            onDeleteFinish(bookVO);
        }
    }
    /**
     * Completes a delete: dismisses the spinner, marks the book as not downloaded in the fragment
     * controller and refreshes the adapters. It shows more-option for audio/video and the download
     * glyph for other books, then tells the tab fragment.
     */
    @Override
    public void onDeleteFinish(IBook book) {

        if (mDialog != null) {
            mDialog.dismiss();
        }
        mDownloadprogressbaritem.setVisibility(View.VISIBLE);
        BookShelfFragmentController.getInstance(mContext).updateDownloadStatus((UserBookVO) book, false, "");
        tabBookShelfFragmentListner.refreshAdapters();
        if (book.getBookAssetType().equalsIgnoreCase("video") || book.getBookAssetType().equalsIgnoreCase("audio") ) {
            mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
            mDownloadprogressbaritem.setContentDescription(mContext.getResources().getString(R.string.bookshelf_more_info) + "." + mTvTitle.getText() + "," + mBookType.getText());
            openBookTalkBack();
        } else {
                mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
                mDownloadprogressbaritem.setContentDescription(mContext.getString(R.string.bookshelf_download_Book_button_talk_back) + "." + mTvTitle.getText() + "," + mBookType.getText());
                aboutBookTalksBack();
        }
        if (null != tabBookShelfFragmentListner) {
            tabBookShelfFragmentListner.onDeleteFinish(book);
        }
    }
    /**
     * Download requested from the more-info dialog. callOnClick() runs onClick() synchronously
     * while isDownloadButtonClick is true, so the audio/video popup branch is skipped. The flag is
     * cleared 300 ms later.
     */
    @Override
    public void OnDownloadAction() {
        isDownloadButtonClick = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run () {
                isDownloadButtonClick = false;
            }
        }, 300);

        mDownloadIconContainer.callOnClick();
    }
	/**
	 * Called by the more-info dialog to redraw the favourite icon from the tile's current value;
	 * it does not toggle. When the book is not a favourite, the tab fragment is also told so it
	 * can remove it from its list.
	 */
	@Override
	public void changeBookFavouriteState() {
        if(!mBookDao.isFavourite().equalsIgnoreCase("1") && !mBookDao.isFavourite().equalsIgnoreCase("true"))
        {
            mBookDao.setFavourite("0");
            mBookFavouriteIcon.setTypeface(customTypeFace);
            mBookFavouriteIcon.setAllCaps(false);
            if(getResources().getBoolean(R.bool.is_ACEP_client)){
                mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
                mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_unfavourite_icon_color));
            }else {
                mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT);
                mBookFavouriteIcon.setContentDescription(mContext.getString(R.string.bookshelf_add_to_favourite_talk_back) + "." + mTvTitle.getText() + "," + mBookType.getText());
                mBookFavouriteIcon.setTextColor(Color.WHITE);
            }
            tabBookShelfFragmentListner.unmarkAsFavouite(dialogFragment, mBook.getBookID());
        }else{
            mBookDao.setFavourite("1");
            mBookFavouriteIcon.setTypeface(customTypeFace);
            mBookFavouriteIcon.setAllCaps(false);
            if(getResources().getBoolean(R.bool.is_ACEP_client)) {
                mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
                mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_favourite_icon_color));
            }else{
                mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
                mBookFavouriteIcon.setContentDescription(mContext.getString(R.string.bookshelf_delete_to_favourite_talk_back) + "." + mTvTitle.getText() + "," + mBookType.getText());
                mBookFavouriteIcon.setTextColor(Color.YELLOW);
            }
        }
	}
	/**
	 * Creates the popup from view, which must already be inflated. Focusable lets a tap outside or
	 * the back key dismiss it. Both sizes wrap the content.
	 */
	public PopupWindow popupDisplay() {

		final PopupWindow popupWindow = new PopupWindow(this);

		popupWindow.setFocusable(true);

		popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

		popupWindow.setContentView(view);

		return popupWindow;
	}


    /**
     * Parses a collection response. The top-level "category" field is a JSON string. It holds
     * "numberOfBooks", written into responseBookVo, and "bookList", a JSON array in string form.
     * Each entry carries "encryption", "classAssociation" and a "book" object. A JSONException
     * ends parsing, and the books added before it are returned.
     */
    private ArrayList<IBook> getBookListVoBooksForCollectionRequest(JSONObject jsonObject){
        ArrayList<IBook> mBooks = new ArrayList<IBook>();

        try {
            if(jsonObject.has("category")){
                String  category = jsonObject.getString("category");
                if(category != null && !category.isEmpty()){
                    JSONObject categoryObj = new JSONObject(category);

                    if(categoryObj.has("numberOfBooks")){
                        if(responseBookVo != null){
                            String numberOfBooks = categoryObj.getString("numberOfBooks");
                            if(numberOfBooks != null && !numberOfBooks.isEmpty()){
                                responseBookVo.setCollectionCountIfGroupColl(Long.parseLong(numberOfBooks));
                            }
                        }
                    }

                    if(categoryObj.has("bookList")){
                        String bookList = categoryObj.getString("bookList");
                        JSONArray booksList = new JSONArray(bookList);

                        // Each iteration adds its book at the end. A JSONException in one entry
                        // skips that book and all later ones, while the earlier books stay in the
                        // returned list.
                        for (int i =0; i< booksList.length(); i++){

                            // A new local book that shadows the mBook field inside this loop. The
                            // tile's bound book is not touched.
                            UserBookVO mBook = new UserBookVO();

                            // The top-level timestamp is copied onto every book.
                            if(jsonObject.has("timestamp")){
                                String timestamp = jsonObject.getString("timestamp");
                                ((UserBookVO) mBook).setBookTimestamp(timestamp);
                            }

                            JSONObject bookListJsonObject = booksList.getJSONObject(i);

                            // Entry-level encryption is read first. A book-level "encryption"
                            // value further down overrides it.
                            if(bookListJsonObject.has("encryption")){
                                boolean encryption  = bookListJsonObject.getBoolean("encryption");
                                ((UserBookVO) mBook).setBookEncrypt(encryption);
                            }

                            JSONObject booksJsonObject = booksList.getJSONObject(i).getJSONObject("book");

                            if(booksJsonObject.has("id")){
                                ((UserBookVO) mBook).setId(booksJsonObject.getLong("id"));
                            }
                            if(booksJsonObject.has("ebookID")){
                                ((UserBookVO) mBook).setEbookID(booksJsonObject.getLong("ebookID"));
                            }
                            if(booksJsonObject.has("isbn")){
                                ((UserBookVO) mBook).setBookISBN(booksJsonObject.getString("isbn"));
                            }

                            // The favourite value is stored as text. setData() later normalises
                            // "1" or "true" to "1" and anything else to "0".
                            if(booksJsonObject.has("favourite")){
                                ((UserBookVO) mBook).setFavourite(booksJsonObject.getString("favourite"));
                            }

                            if(booksJsonObject.has("expiryDate")){
                                ((UserBookVO) mBook).setExpiryDate(booksJsonObject.getString("expiryDate"));
                                Log.e("expirycollection","set"+mBook.getExpiryDate());
                            }

                            if(booksJsonObject.has("title")){
                                ((UserBookVO) mBook).setBookTitle(booksJsonObject.getString("title"));
                            }
                            if(booksJsonObject.has("thumbURL")){
                                ((UserBookVO) mBook).setThumbURI(booksJsonObject.getString("thumbURL"));
                            }
                            if(booksJsonObject.has("pages")){
                                ((UserBookVO) mBook).setBookPages(booksJsonObject.getInt("pages"));
                            }

                            if(booksJsonObject.has("author")){
                                ((UserBookVO) mBook).setAuthorName(booksJsonObject.getString("author"));
                            }
                            if(booksJsonObject.has("epubEncryptionType")){
                                ((UserBookVO) mBook).setEpubEncryptionType(booksJsonObject.getString("epubEncryptionType"));
                            }

                            // Only the first entry of "formats" decides the book type. An empty
                            // array throws JSONException, which discards every book parsed so far.
                            // A name that is not a constant of EBookType gives DEFAULT. The
                            // literal string "null" leaves the type unset, and a missing "name"
                            // field sets it to DEFAULT.
                            if(booksJsonObject.has("formats")){
                                JSONArray formatArr = booksJsonObject.getJSONArray("formats");
                                JSONObject formatObj = formatArr.getJSONObject(0);
                                if(formatObj.has("name")){
                                    if(!formatObj.getString("name").equals("null")) {
                                        try {
                                            ((UserBookVO) mBook).setBookType(EBookType.valueOf(formatObj.getString("name")));
                                        } catch (IllegalArgumentException e) {
                                            ((UserBookVO) mBook).setBookType(EBookType.DEFAULT);
                                        }
                                    }
                                }else {
                                    ((UserBookVO) mBook).setBookType(EBookType.DEFAULT);
                                }

                            }else ((UserBookVO) mBook).setBookType(EBookType.DEFAULT);


                            if(booksJsonObject.has("description")){
                                ((UserBookVO) mBook).setDescription(booksJsonObject.getString("description"));
                            }
                            if(booksJsonObject.has("category")){
                                ((UserBookVO) mBook).setCategoryName(booksJsonObject.getString("category"));
                            }
                            // Previous and updated versions get the same value, so a freshly
                            // parsed book shows no update.
                            if(booksJsonObject.has("version")){
                                ((UserBookVO) mBook).setUpdatedBookVersion(booksJsonObject.getString("version"));
                                ((UserBookVO) mBook).setPreviousBookVersion(booksJsonObject.getString("version"));
                            }

                            if(booksJsonObject.has("type")){
                                int bookType = booksJsonObject.getInt("type");
                                if(bookType == 1) ((UserBookVO) mBook).setPrepackedBook(false);
                                else if(bookType == 2)  ((UserBookVO) mBook).setPrepackedBook(true);
                            }

                            // The raw class array is kept as JSON text. Each class copies only the
                            // ID, role and suspend data fields that are present. An empty array
                            // leaves the class list unset.
                            if(booksJsonObject.has("classList")){
                                JSONArray classArr = booksJsonObject.getJSONArray("classList");
                                ((UserBookVO) mBook).setClassJsonList(classArr.toString());

                                ArrayList<IClass> classVOList = new ArrayList<>();

                                for (int j= 0; j< classArr.length(); j++){
                                    UserClassVO iClass= new UserClassVO();
                                    if(classArr.getJSONObject(j).has("classID"))
                                        iClass.setID(classArr.getJSONObject(j).getString("classID"));
                                    if(classArr.getJSONObject(j).has("roleID"))
                                        iClass.setRoleID(classArr.getJSONObject(j).getString("roleID"));
                                    if(classArr.getJSONObject(j).has("roleName"))
                                        iClass.setRoleName(classArr.getJSONObject(j).getString("roleName"));
                                    if(classArr.getJSONObject(j).has("suspendData"))
                                        iClass.setSuspendData(classArr.getJSONObject(j).getString("suspendData"));
                                    classVOList.add(iClass);
                                }
                                if(classVOList.size() >0) {
                                    ((UserBookVO) mBook).setClassList(classVOList);
                                }
                            }

                            if(booksJsonObject.has("assetType")) {
                                ((UserBookVO) mBook).setBookAssetType(booksJsonObject.getString("assetType"));
                            }

                            if(booksJsonObject.has("collectionType")) {
                                ((UserBookVO) mBook).setBookCollectionType(booksJsonObject.getString("collectionType"));
                            }

                            // Without a collectionID, the collection ID falls back to the book ID
                            // cast to int.
                            if(booksJsonObject.has("collectionID")) {
                                ((UserBookVO) mBook).setBookCollectionID(booksJsonObject.getInt("collectionID"));
                            }else {
                                ((UserBookVO) mBook).setBookCollectionID((int)mBook.getBookID());
                            }
                            if(booksJsonObject.has("collectionTitle")) {
                                ((UserBookVO) mBook).setBookCollectionTitle(booksJsonObject.getString("collectionTitle"));
                            }
                            if(booksJsonObject.has("collectionThumbnail")) {
                                ((UserBookVO) mBook).setBookCollectionThumbnail(booksJsonObject.getString("collectionThumbnail"));
                            }

                            if(booksJsonObject.has("clientBookMetaData")) {
                                JSONObject clientBookMetaData = booksJsonObject.getJSONObject("clientBookMetaData");
                                // a non-numeric limit leaves that limit unset
                                if(clientBookMetaData.has("max-highlight")) {
                                    try {
                                        ((UserBookVO) mBook).setMaxHighlight(Integer.parseInt(clientBookMetaData.getString("max-highlight")));
                                    } catch (NumberFormatException e) {
                                    }
                                }
                                if(clientBookMetaData.has("max-selectable-words")) {
                                    try {
                                        ((UserBookVO) mBook).setMaxWords(Integer.parseInt(clientBookMetaData.getString("max-selectable-words")));
                                    } catch (NumberFormatException e) {
                                    }
                                }

                                if (clientBookMetaData.has("mathkeyboard")) {
                                    ((UserBookVO) mBook).setMathkeyboardEnable(clientBookMetaData.getString("mathkeyboard"));
                                }
                                if (clientBookMetaData.has("protractor")) {
                                    ((UserBookVO) mBook).setProtractorEnable(clientBookMetaData.getString("protractor"));
                                }

                                if (clientBookMetaData.has("courseId")) {
                                    ((UserBookVO) mBook).setCourseID(clientBookMetaData.getLong("courseId"));
                                }

                                if(clientBookMetaData.has("publication_date")) {
                                    ((UserBookVO) mBook).setPublicationDate(clientBookMetaData.getString("publication_date"));
                                }

                                if (clientBookMetaData.has("Enableprint")) {
                                    ((UserBookVO) mBook).setPrintPageList(clientBookMetaData.getString("Enableprint"));
                                }

                                if (clientBookMetaData.has("Enableprint_reflow")) {
                                    ((UserBookVO) mBook).setReflowPrintEnable(clientBookMetaData.getString("Enableprint_reflow"));
                                }

                                // The print quota is multiplied by 100 and rounded. For example,
                                // "0.5" becomes 50.
                                if (clientBookMetaData.has("PRINT_QUOTA")) {
                                    ((UserBookVO) mBook).setPrintQuota(Math.round(Float.parseFloat(clientBookMetaData.getString("PRINT_QUOTA")) * 100));
                                }

                                if (clientBookMetaData.has("TOTAL_PAGES_FOR_PRINT")) {
                                    ((UserBookVO) mBook).setTotalPagesForPrint(Integer.parseInt(clientBookMetaData.getString("TOTAL_PAGES_FOR_PRINT")));
                                }

                                if(clientBookMetaData.has("book_cbm")) {
                                    ((UserBookVO) mBook).setBookCbm(clientBookMetaData.getString("book_cbm"));
                                }

                                if(clientBookMetaData.has("sort_index")) {
                                    ((UserBookVO) mBook).setSortIndex(clientBookMetaData.getString("sort_index"));
                                }

                            }

                            // collectionOrder is read only when both client flags in this check
                            // are set.
                            if(getResources().getBoolean(R.bool.is_Oup_client) && getResources().getBoolean(R.bool.is_LionsClub_Client)){
                                if(booksJsonObject.has("collectionMetaData")) {
                                    JSONObject collection = booksJsonObject.getJSONObject("collectionMetaData");
                                    if(collection.has("collectionOrder")) {
                                        ((UserBookVO) mBook).setCollectionOrder(collection.getString("collectionOrder"));
                                    }
                                }
                            }

                            // classAssociation is read with getBoolean(), so an entry without it
                            // throws and ends parsing.
                            mBook.setClassAssociated(booksList.getJSONObject(i).getBoolean("classAssociation"));

                            //Book encryption
                            if(booksJsonObject.has("encryption")) {
                                ((UserBookVO) mBook).setBookEncrypt(booksJsonObject.getBoolean("encryption"));
                            }

                            mBook.setIsRecentlyViewed(false);
                            mBook.setIsFromElasticSearch(false);
                            // The display order is the index in the response, and every book
                            // starts as NOT_STARTED, not recently viewed, and not from elastic
                            // search.
                            mBook.setDisplayOrder(i);
                            mBook.setCurrentState(BookState.NOT_STARTED);
                            mBooks.add(mBook);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mBooks;
    }
    /**
     * Requests the last visited folio of the bound book. The response is checked for its type. For
     * error code 103, auto log-off shows the session alert, and otherwise the token is refreshed
     * with the context cast to the listener type. A failed refresh request shows a session toast,
     * and other codes show their mapped message.
     */
    public void getLastVistedPageFolioIdOnbooklaunch(){
        com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler serviceHandler =
                new com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler(mContext,KitabooSDKModel.getInstance().getClientID());
        com.rentalio.service.Interface.IServiceResponseListener serviceResponseListener = new com.rentalio.service.Interface.IServiceResponseListener() {
            @Override
            public void requestCompleted(IServiceResponse p_ServiceResponse) {
                if (p_ServiceResponse.getResponseRequestType().equals(SERVICETYPES.FETCHBOOKLASTVISITEDFOLIO)) {
                    FetchBookLastVisitedFolioResponce fetchBookLastVisitedFolioResponce = (FetchBookLastVisitedFolioResponce) p_ServiceResponse;
                }
            }

            @Override
            public void requestErrorOccured(ServiceException p_ServiceException) {
                if (p_ServiceException != null && p_ServiceException.getInvalidFields() != null
                        && !p_ServiceException.getInvalidFields().isEmpty()) {
                    Map.Entry<String, Integer> mapEntry = p_ServiceException.getInvalidFields().entrySet().iterator().next();

                    if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled()
                            && (mapEntry.getValue() == 103)) {
                        showSessionExpiredAlert();
                    } else if (mapEntry.getValue() == 103 && p_ServiceException.getResponseRequestType() != SERVICETYPES.REFRESH_USER_TOKEN) {
                        KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(),
                                p_ServiceException.getResponseRequestType().toString(), (IServiceResponseListener) mContext);
                    } else if(p_ServiceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                        DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                    } else {
                        DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, mapEntry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                    }
                }
            }
        };

        serviceHandler.fetchBookLastVisitedFolio(serviceResponseListener, UserController.getInstance(mContext).getUserVO().getToken(),
                mBookDao.getBookID());
    }
    /**
     * Opens or downloads the bound book through the group view. The stored thumbnail position is
     * reset to -1 so setData() will not replay the tap, and the book is flagged as launched. Fixed
     * image EPUBs, or any book while offline, start at once. Otherwise SCORM and last-folio
     * requests are sent first and the launch runs 700 ms later, without waiting for their
     * responses.
     */
    private void openBook(final boolean isFromThumb) {
        GlobalBookPositionManager.getInstance().setLastThumbnailClickPosition(-1);
        GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true);
        System.out.println("book tap");
        if (mBookDao.getBookAssetType().equals("FIXED_EPUB_IMAGE") || !Utils.isOnline(mContext)) {
            GlobalDataManager.getInstance().setIsBookClicked(true);
            isThumbClicked = isFromThumb;
            int position = getPosition();
            if (GlobalBookPositionManager.getInstance().getLastSelectedCollectionPosition() != position) {
                mPosition = position;
            }
            GlobalBookPositionManager.getInstance().setLastSelectedCollectionPosition(position);
            grpView.downloadbookposition(position, isThumbClicked);
            BaseActivity.isReaderOpen = false;
            grpView.initiateDownload(mBookDao, mPosition);
            ltibookdown = false;

        } else {
            // SCORM data is only fetched for books that are not EPUB, audio or video
            if (!mBookDao.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString())
                    && !mBookDao.getBookAssetType().equalsIgnoreCase(EBookType.AUDIO.toString())
                    && !mBookDao.getBookAssetType().equalsIgnoreCase(EBookType.VIDEO.toString())) {
                // SCORM data is requested only for asset types other than EPUB, audio and video,
                // compared ignoring case.
                fetchScromData();
            }
            getLastVistedPageFolioIdOnbooklaunch();

            // The delayed launch repeats the same position bookkeeping and download start as the
            // immediate branch.
            Handler handlerNew = new Handler();
            handlerNew.postDelayed(new Runnable() {
                @Override
                public void run() {

                    GlobalDataManager.getInstance().setIsBookClicked(true);
                    isThumbClicked = isFromThumb;
                    int position = getPosition();
                    if (GlobalBookPositionManager.getInstance().getLastSelectedCollectionPosition() != position) {
                        mPosition = position;
                    }
                    GlobalBookPositionManager.getInstance().setLastSelectedCollectionPosition(position);
                    grpView.downloadbookposition(position, isThumbClicked);
                    BaseActivity.isReaderOpen = false;
                    grpView.initiateDownload(mBookDao, mPosition);
                    ltibookdown = false;

                }
            }, 700);
        }
    }
    /**
     * Fetches SCORM records for mBook's first class and merges them into the local database. When
     * mBook has no class, nothing is fetched.
     */
    private void fetchScromData() {
        // The SCORM request uses the ID of the first class, so a book with no classes skips it.
        if (mBook.getClassList() == null || mBook.getClassList().isEmpty()) {
            return;
        }

        ServiceHandler serviceHandler = new ServiceHandler(mContext, mContext.getString(R.string.clientid));
        serviceHandler.getUserScormFetchList(UserController.getInstance(mContext).getUserVO().getToken(), ((IClass) mBook.getClassList().get(0)).getID(),
                mBook.getBookID(), UserController.getInstance(mContext).getUserVO().getUserID(), new com.rentalio.service.Interface.IServiceResponseListener() {

                    @Override
                    public void requestCompleted(IServiceResponse p_ServiceResponse) {
                        // Each returned record is inserted when the local database has none for
                        // the same SCO, book and user. An existing record is overwritten only when
                        // its sync flag is set, so local records with that flag cleared keep their
                        // data. Exceptions are printed and end the merge.
                        ScormActivityResponce scormActivityResponce = (ScormActivityResponce) p_ServiceResponse;

                        if (scormActivityResponce != null) {
                            try {
                                for (ScormVO item : scormActivityResponce.get_listOfData()) {
                                    ScormVO currentScromItem = DatabaseManager.getInstance(mContext).getCurrentScormData(item.getmSCO_ID(), item.getmBOOK_ID(), item.getmUser_ID());
                                    if (currentScromItem == null) {
                                        DatabaseManager.getInstance(mContext).insertScormData(item);
                                    } else {
                                        if (currentScromItem.ismIsSync()) {
                                            DatabaseManager.getInstance(mContext).updateCurrentScormData(item);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void requestErrorOccured(ServiceException p_ServiceException) {

                        if (p_ServiceException != null && p_ServiceException.getInvalidFields() != null
                                && !p_ServiceException.getInvalidFields().isEmpty()) {
                            Map.Entry<String, Integer> mapEntry = p_ServiceException.getInvalidFields().entrySet().iterator().next();
                            if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled()
                                    && (mapEntry.getValue() == 103)) {
                                showSessionExpiredAlert();
                            } else if (mapEntry.getValue() == 103 && p_ServiceException.getResponseRequestType() != SERVICETYPES.REFRESH_USER_TOKEN) {
                                KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(),
                                        p_ServiceException.getResponseRequestType().toString(), (IServiceResponseListener) mContext);
                            } else if(p_ServiceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                            } else {
                                DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, mapEntry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                            }
                        }
                    }
                });
    }

	private void openHtmlBook(UserBookVO book)
	{
		if (book.getExpiryDate().equalsIgnoreCase("na") || book.getExpiryDate().equalsIgnoreCase("") || book.getExpiryDate().equalsIgnoreCase("0"))
		{
			openHtmlBookFunctionality(book);
		}
		else
		{
			long expDate = BookExpiryUtils.gmtToLocalDate(mBook.getExpiryDate());

			BookDataItem bookExpiryDataItem = BookExpiryUtils.getBookExpiryData(mContext, book.getBookID());
			long downloadTime = 0;
			if (!bookExpiryDataItem.getDownloadTime().equalsIgnoreCase("0"))
			{
				downloadTime = Long.parseLong(bookExpiryDataItem.getDownloadTime());
			}

			// get the current time, preferring the saved online time when connected
			if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext))
			{
				long onlineTime = com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(mContext, "kitabooSDKPreference", "ONLINE_LOCAL_TIME", 0);
				boolean gotTime = com.rentalio.commons.utils.Utils.getSharedPreferenceBooleanValue(mContext, "GOT_TIME", false);

				if (onlineTime != 0 && gotTime)
				{
					currentTime = onlineTime;
				}
				else
				{
					currentTime = System.currentTimeMillis();
				}
			}
			else
			{
				currentTime = System.currentTimeMillis();

			}

			if (currentTime > expDate && currentTime > downloadTime)
			{
				com.rentalio.kitaboo.constants.dialog.DialogUtils.showOKAlert(new View(mContext), 1, mContext, getResources().getString(R.string.alert_title), getResources().getString(R.string.book_has_expired), new OnDialogOkActionListner()
				{
					@Override
					public void onOKClick(View v)
					{
						if(tabBookShelfFragmentListner!=null) {
							tabBookShelfFragmentListner.deleteExpiredBookAndRefresh(mBook);
						}
					}
				});

				GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
			}
			else
			{
				openHtmlBookFunctionality(book);
			}

		}
	}
	private void openHtmlBookFunctionality(UserBookVO book)
	{
		String path = "file://" + Utils.getBookFolderPathCompat(book.getBookID() + "", book.getBookISBN(), book.isBookDownloaded()) + "/index.html";
		Bundle mBundle = new Bundle();
		mBundle.putBoolean("isOriantationLocked", false);
		mBundle.putString("path", path);
		mBundle.putString("bookID", book.getBookID() + "");
		mBundle.putString("bookTitle", book.getBookTitle());
		mBundle.putString("expiryDate", book.getExpiryDate());
		mBundle.putLong("currentTime", currentTime);

		Intent mIntent = new Intent(mContext, HtmlActivityPlayer.class);
		mIntent.putExtras(mBundle);

		mContext.startActivity(mIntent);
	}
    /**
     * These getters let onDownloadingCurrent() draw progress on another tile's widgets.
     */
    public TextView getmDownloadprogressbaritem() {
        return mDownloadprogressbaritem;
    }
    public MobileCircularProgressButton getmCircularProgress() {
        return mCircularProgress;
    }
    public RelativeLayout getmDownloadIconContainer() {
        return mDownloadIconContainer;
    }
    public TextView getmTvProgress() {
        return mTvProgress;
    }


	private void onUnzipping()
	{
	}
	@Override
	public void destroy()
	{
	}


    /**
     * Runs the phone more-info action. onClick() starts it on AsyncTask.THREAD_POOL_EXECUTOR, so
     * doInBackground() starts the preview from a worker thread. It reads the outer tile's fields.
     * Under two client flags the more-info icon opens MobilePreviewActivity directly; every other
     * view calls initiatePreview().
     */
    private class openPreviewAsyncTask  extends AsyncTask<String,Void,String>{
		private Context context;
		private boolean isMobile;
		private View mview;
		private UserBookVO userbookVo;
		private IBook book;
		public openPreviewAsyncTask(Context context, boolean isMobile, View mview, UserBookVO userbookVo, IBook book) {

			 this.context=context;
			 this.isMobile=isMobile;
			 this.mview=mview;
			 this.userbookVo=userbookVo;
			 this.book=book;

		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
		}

		@Override
		protected String doInBackground(String... strings) {
			if(mview.getId() == R.id.moreInfo && (mContext.getResources().getBoolean(R.bool.is_Oup_client) || mContext.getResources().getBoolean(com.rentalio.database.R.bool.is_GreatBooks_Client))) {
				boolean isOupCollection = mBookDao.getBookCollectionType().equalsIgnoreCase(
						"GROUP_COLLECTION") && (mContext.getResources().getBoolean(R.bool.is_Oup_client) || mContext.getResources().getBoolean(com.rentalio.database.R.bool.is_GreatBooks_Client));
				//Launch oup previewActivity;
				Intent intent = new Intent(mContext, MobilePreviewActivity.class);
				intent.putExtra("bookID", mBook.getBookID());
				intent.putExtra("isOupCollection", isOupCollection);
				UserController.getInstance(getContext()).getBookManager().setBookFromCategoryToPreview(mBook);
				((BookShelfActivity) mContext).startActivityForResult(intent, 1002);
			}else{
				initiatePreview();

			}
			return "";
		}
	}
    /**
     * With accessibility enabled, announces the root layout as an openable book. It replaces the
     * root's accessibility delegate, so whichever of this method and aboutBookTalksBack() ran last
     * decides the description. The description is rebuilt each time the node info is requested,
     * using the current title and type text.
     */
    private void openBookTalkBack()
	{
		if (Utils.isAccessibilityEnabled(getContext()))
		{
			mRootlayoutbookview.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
			mRootlayoutbookview.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
			ViewCompat.setAccessibilityDelegate(mRootlayoutbookview,
					new AccessibilityDelegateCompat()
					{
						@Override
						public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info)
						{
							super.onInitializeAccessibilityNodeInfo(host, info);
							// Removing the default action.
							info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
							info.setClickable(false);
							// Adding the new action.
							info.addAction(AccessibilityNodeInfoCompat.ACTION_FOCUS);
							mRootlayoutbookview.setContentDescription(mContext.getString(R.string.bookshelf_book_talk_back) + "." + mTvTitle.getText() + "," + mBookType.getText());
						}
					});

		}
	}
	/**
	 * With accessibility enabled, makes the type label focusable but not clickable for screen
	 * readers and sends a focus event to it.
	 */
	private void afterDownloadTalkBack()
	{
		if (Utils.isAccessibilityEnabled(getContext()))
		{
			mBookType.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
			mBookType.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
			ViewCompat.setAccessibilityDelegate(mBookType,
					new AccessibilityDelegateCompat()
					{
						@Override
						public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info)
						{
							super.onInitializeAccessibilityNodeInfo(host, info);
							// Removing the default action.
							info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
							info.setClickable(false);
							// Adding the new action.
							info.addAction(AccessibilityNodeInfoCompat.ACTION_FOCUS);
						}
					});

		}
	}
	/**
	 * With accessibility enabled, phones describe the root layout as the about-book action through
	 * a new delegate, replacing any set by openBookTalkBack(). Tablets hide the root layout from
	 * accessibility instead.
	 */
	private void aboutBookTalksBack(){
		if (Utils.isAccessibilityEnabled(getContext()))
		{
			if(Utils.isMobile(mContext)) {
				ViewCompat.setAccessibilityDelegate(mRootlayoutbookview,
						new AccessibilityDelegateCompat() {
							@Override
							public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
								super.onInitializeAccessibilityNodeInfo(host, info);
								// Removing the default action.
								info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
								info.setClickable(false);
								// Adding the new action.
								info.addAction(AccessibilityNodeInfoCompat.ACTION_FOCUS);
								mRootlayoutbookview.setContentDescription(mContext.getResources().getString(R.string.about_book_bookshelf_talk_back) + "." + mTvTitle.getText() + "," + mBookType.getText());
							}
						});
			}else {
				mRootlayoutbookview.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
			}

		}
	}
}
