package com.rentalio.kitaboocloud.views;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.view.GestureDetectorCompat;

import com.google.gson.Gson;
import com.rentalio.bookreader.views.audiobook.model.FolioTimeIndex;
import com.rentalio.bookreader.views.audiobook.model.HDAudioBookModel;
import com.rentalio.bookreader.views.audiobook.model.HDVideoBookModel;
import com.rentalio.bookreader.views.audiovideo.MediaTocParser;
import com.rentalio.services.kitaboo.response.DownloadDeleteBookResponseVo;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.LocaleManager;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.adapters.LruStackAdapter;
import com.rentalio.kitaboocloud.adapters.StackAdapter;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryExpandableAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.common.CirclePageIndicator;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.dialogs.MoreInfoDialogFragment;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.views.circularprogress.CircularProgressButton;
import com.rentalio.service.response.FetchBooksForCollectionResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.util.ArrayList;
import android.net.Uri;
import android.view.Gravity;
import android.widget.Toast;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboocloud.controller.UserController;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.common.AccessibilityController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.rentalio.kitaboocloud.model.BookDataItem;
import com.rentalio.kitaboocloud.model.BookExpiryUtils;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.bookreader.views.link.ScormActivity;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.database.datamodel.LinkVO;
import com.rentalio.kitaboocloud.YoutubeViewActivity;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.AudioBookActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.AudioMediaPlayer;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.MediaBookItem;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.VideoMediaPlayer;
import com.rentalio.kitaboocloud.ltpmSDKRenderer.LTPMPlayerActivity;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import com.rentalio.bookreader.views.audiobook.model.TocItem;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.HtmlActivityPlayer;
import com.rentalio.service.response.BookDownloadServiceResponse;
import com.rentalio.service.response.ToCTimeIndexResponse;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Locale;
import java.text.DecimalFormat;
import android.os.Handler;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfFragmentController;
import com.rentalio.services.kitaboo.response.DeleteAllBooksResponse;
import java.util.HashSet;
import java.util.List;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.DownloadAllBooksResponse;
import java.util.HashMap;
import android.text.SpannableString;
import com.rentalio.kitaboocloud.model.ThumbTuple;
import java.io.FileInputStream;
import org.w3c.dom.Element;
import com.rentalio.kitaboocloud.analytics.AnalyticsActivity;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.interfaces.IPreviewDownloadable;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import com.rentalio.bookreader.views.link.LinkSlideShowActivity;
import com.rentalio.services.kitaboo.response.SaveUserSettingResponse;
import java.util.LinkedHashSet;
import android.text.style.StyleSpan;
import com.google.gson.reflect.TypeToken;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import android.view.GestureDetector;
import com.rentalio.database.datamodel.ScormVO;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.service.response.FetchBookLastVisitedFolioResponce;
import com.rentalio.service.response.ScormActivityResponce;

/**
 * Bookshelf preview panel (overlay) shown when a collection, or a single book, is clicked on the
 * bookshelf: it previews the collection and its inner books, holding one selected book at a time.
 * It is inflated hidden, and callers must make it visible themselves.
 * <p>
 * It binds its child views and styles them (theme, text direction, fonts and visibility rules per
 * client), shows the selected book's details and preview content, and wires the inner collection
 * list and its downloads. It handles the preview's buttons (audio, close, open, statistics,
 * download all and delete all, favourites), the permission check and delete prompt, deletion of
 * collection books, the collection licence release call, and session handling for service
 * responses. It reacts to download state changes of the selected book, and receives download,
 * dialog, delete, service, click, touch, item-click and horizontal-scroll callbacks; its touch
 * handling keeps parent lists from intercepting touches. openBookFunctionality routes a selected
 * book to the SCORM, streaming-media, local-media, playlist or reader activity based on its asset
 * type, source and files on disk.
 */
public class BookCollectionPreviewLayout extends FrameLayout implements DownloadPreviewListener,
        DownloadListener, OnDialogYesNoActionListner,
        BookShelfViewHelper.OnDeleteFinishListener,IServiceResponseListener, DownloadCompleteListener,View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner,
        AbsHListView.OnScrollListener {

    /**
     * Callbacks sent from the more-info dialog back to the screen that hosts it, covering
     * download, delete, favourite, open and thumbnail events.
     */
    public interface MoreInfoDialogActionListener {

        /**
         * Reports that a book started from bookshelf search finished downloading.
         */
        void downloadInBookshelfSearchCompleted(IBook bookItem);

        /**
         * Reports that a download started from the search more-info dialog stopped before
         * completing.
         */
        void searchMoreInfoDownloadIntrrupted(IDownloadable bookItem);

        void bookFromSearchMoreInfoDeleted();

        void changeBookFavouriteState();

        void onBookOpen();

        /**
         * Receives the new favourite state as a string.
         */
        void favouriteBookStatus(String favouriteBookStatus);

        void onBookThumbnailClicked();
        public void onMoreInfoDialogBookStatus();
    }

    /**
     * Static, so the list is shared by every instance of this layout in the process rather than
     * held per view.
     */
    private static ArrayList<IBook> mBookCollectionArray;
    /**
     * The saved list scroll position. Static saved state is shared across instances, so it carries
     * from one panel to the next and survives as long as the class stays loaded.
     */
    private static Parcelable state;
    public static LocaleManager localeManager;
    /**
     * The continue lists pair the books with their download responses for a resumed download-all.
     */
    ArrayList<IBook> downloadAllBookContinueCollectionArray;
    ArrayList<DownloadDeleteBookResponseVo> downloadAllBookContinueResponseArray;
    /**
     * The book list and the response list are kept side by side for a download-all run; they are
     * reset to empty each time a payload is built.
     */
    ArrayList<IBook> downloadAllBookCollectionArray;
    ArrayList<DownloadDeleteBookResponseVo> downloadAllBookResponseArray;
    LinearLayout layoutcollectionHeader;
    LinearLayout layoutcollectionInnerListView;
    LinearLayout layoutDottedLine;
	/** The inner book collection list. */
    HListView mInnerBookCollectionList;
    LinearLayout mBtnContainer;
    /**
     * Starts as true, so the download button accepts a tap until a download marks it otherwise.
     */
    boolean isDownloadbtnClickable = true;
    /**
     * The final collection array (the books of the collection). Static, so every instance of this
     * layout reads and writes the same list, and it outlives any single panel: clearing or
     * replacing it affects all of them, and books appended by scroll fetches stay in it until some
     * other code clears it. checkFordeleteAll reads it. It starts as an empty list rather than
     * null, so code reading the shared collection can iterate it before any data is loaded.
     */
    private static ArrayList<IBook> mCollectionArray = new ArrayList<>();
    /**
     * Static, so the selected book id is shared across all preview layouts.
     */
    private static long collectionSelectedBookId;
    private LruStackAdapter mLruStackAdapter;
	/** The Description header. */
    private TextView mTextDescriptionHeader;
	/** The txt collecito header. */
    private TextView mTextCollectioHeader;
    private long totalNoOfCollCountForSelectedBook;
	/** The txt author name. */
    private TextView mTxtAuthorName;
	/** The txt book type. */
    private TextView mTxtBookType;
	/** The txt book description. */
    private TextView mTxtBookDescription;
	/** The text_book_collection_title. */
    private TextView txtcollectionBookTitle;
	/** The txt book title. */
    private TextView mTxtBookTitle;
	/** The txt size. */
    private TextView mTxtSize;
    private TextView mTxtErrorMessage;
    private StackAdapter mAdapter;
    private HDAudioBookModel hdAudioBookModel;
    private HDVideoBookModel hdVideoBookModel;
    private ArrayList<FolioTimeIndex> folioTimeIndex;
    private MediaTocParser mediaTocParser;
    private RelativeLayout mpreviewLayout;

    private boolean isThumbClick;
    private boolean isInnerViewClicked = false;
    /**
     * Whether the activity is about to close. This is set once an open starts, so callers can tell
     * the host activity is about to be covered.
     */
    private boolean activityWillClose = false;
	/** The Book favourite icon. */
    private TextView mBookFavouriteIcon;
    private RelativeLayout mFavouriteContainer;
    private RelativeLayout mShadowContainer;
	/** The favourite_text */
    private TextView mFavourite_text;
	/** The collection close. */
    private TextView btnColletionClose;
    private ImageView collectionSelectedBookImage;
    /**
     * The Stack images. Shared by every instance: both lists are static, so a second preview sees
     * the collection built by the first.
     */
    private ImageView mStackImages;
    private FrameLayout mBookparentLayout;
	/** The Book Subject */
    private TextView mBookSubject;
	/** The Category name. */
    private TextView mCategoryName;
	/** The more info text. */
    private TextView mMoreinfotitletxt;
	/** The archive. */
    private TextView mBtnArchive;
	/** The statistics. */
    private TextView mBtnStatistics;
	/** The open. */
    private TextView mBtnopen;
    private ServiceHandler mServicehandler;


	/** The close button. */
    private Button mClose;
	/** The single book collection. */
    private TextView singleBookCollection;
	/** The tap gesture detector. */
    private GestureDetectorCompat mTapGestureDetector;
    private View mDivider;
	/** The Lexile measure. */
    private TextView mTextLexileMeasure;
	/** The AR Level. */
    private TextView mTextArLevel;
	/** The Pages. */
    private TextView mTextPages;
	/** The Interest level. */
    private TextView mTextInterestLevel;
	/** The context. */
    private Context mContext;
    /**
     * Listener of GridView Adapter to handle the UI changes. Set once in the constructor; this is
     * the fragment the layout reports back to.
     */
    private final BookShelfTabFragment mBookShelfFragmentListner;
	/** The Isbn value */
    private TextView mTextISBN;
	/** The Copy right year. */
    private TextView mCopyRightYear;
	/** The Series title */
    private TextView mSeriesTitle;
	/** The Publisher year. */
    private TextView mPublisherYear;
	/** The Reference id. */
    private TextView mReferenceID;
	/** The Languagees. */
    private TextView mLanguage;
    private TextView mSkilllevel;
	/** The Publisher name. */
    private TextView mPublisherName;
    private TextView mTextUnzipping;
    /**
     * The open download button, also used as the anchor for the no-internet alert.
     */
    private CircularProgressButton mBtnOpenDownload;
	/** The mDownload layout. */
    private RelativeLayout mDownloadLayout;

    private ProgressDialog mDialog;
    /**
     * Progress dialog shown while deleting books
     */
    private ProgressDialog mDialogDelete;
	/** The progress text. */
    private TextView mTvProgress;
    private IBook vo;
    private MobileCircularProgressButton mCircularProgress;
	/** The download progressbaritem. */
    private TextView mDownloadprogressbaritem;
    private boolean startDownload = false;
    File rootDir = null;
	/** Holds the reference to the more info dialog listener. */
    private MoreInfoDialogActionListener mListener;

    private MoreInfoDialogFragment dialog;
    private String mIsAudioMuted;
    private boolean mIsAudioPlaying;

    /**
     * The download all button (Download All link). It is made clickable again and recoloured from
     * the theme after a successful delete reply.
     */
    private Button mTextDownLoadAllText;

	/** The delete all button. */
    private Button mTextDeleteAllText;

    private ProgressBar mProgressPreview;

    private Context mSearchContext;
    /**
     * Model class for BookShelf View helper
     */
    private BookShelfViewHelper mShelfmodel;
    private UserSettingVO mUserSettingVO;
    private boolean isBookClicked = false;
	/**
	 * Views
	 * **/
    private LinearLayout mPreviewListContainer;
    private BookCollectionBookView bookView;
    private IBook mCurrBookCollectionBook;
    private LrImageLoader mLrImageLoader;
    /**
     * Inner BookCollection Adapter to set on List View
     */
    private InnerBookCollectionAdapter mInnerBookCollectionAdapter;
    private BookCollectionCategoryExpandableAdapter adapter;
    /**
     * Variable to handle the book Click: the book acted on by the open flow. It must be set before
     * openBookFunctionality, which dereferences it without a null check.
     */
    private IBook mCurrBookSelected;
    private CirclePageIndicator mPreviewIndicator;
	/** The preview close button. */
    private Button mPreviewClose;
    /**
     * This initializer runs before either constructor body, and both constructors then overwrite
     * customBookID with their argument.
     */
    private String customBookID = Utils.getSharedPreferenceStringValue(getContext()
            ,"myPrefs",Constants.customBookID,"");
    private SharedPreferences _sharedpreferences;
    private String currentLanguage;
    private IBook mRootBook;
    private IBook mOriginalCollectionBook;
    private int mSelectedPos;
    boolean checkFirstLaunch = false;
    private Typeface customTypeFace;
	/** The type face. */
    private Typeface mTypeface;
	/** The audio play. */
    private TextView mAudioplay;
    private MediaPlayer mMediaPlayer;
    private final boolean isPLAYING = false;
    /**
     * Listener of BookSelf Activity to handle the callback
     */

    private BookShelfActivity mKitabooCorporateListener;


    /**
     * A single Gson instance is kept per layout and reused for JSON work.
     */
    private final Gson gson = new Gson();
    private FetchBooksForCollectionResponse responseBookVo;

    //BOOK JSON TAGS
    private final String BOOKLIST_MAIN_TAG= "bookList";
    /**
     * Key names in the book-list JSON. They must match the service payload exactly, including
     * case.
     */
    private final String BOOKLIST_BOOK_TAG="book";
    private final String BOOKLIST_ID_TAG="id";
    private final String BOOKLIST_ISBN_TAG="isbn";
    private final String BOOKLIST_CATEGORY_TAG="category";
    private final String BOOKLIST_TITLE_TAG="title";
    private final String BOOKLIST_DESCRIPTION_TAG="description";
    private final String BOOKLIST_THUMBNAIL_TAG="thumbURL";
    private final String BOOKLIST_PAGES_TAG="pages";
    private final String FAVOURITE = "favourite";
    private final String EXPIRY_DATE = "expiryDate";

    private final String BOOKLIST_CLASSASSOCIATION_TAG="classAssociation";
    private final String BOOKLIST_ENCRYPTION_TAG="encryption";
    private final String BOOKLIST_PREVIEWURL_TAG="previewURL";
    private final String BOOKLIST_VERSION_TAG="version";
    private final String BOOKLIST_TYPE_TAG="type";
    /**
     * Numeric book type codes: 2 means prepacked and 1 means licensed.
     */
    private final int BOOK_TYPE_PREPACKED =2;
    private final int BOOK_TYPE_LICENCED =1;
    private final String BOOKLIST_AUTHOR_NAME_TAG="author";
    //META DATA

    private final String BOOKLST_META_DETA = "clientBookMetaData";
    /**
     * Keys inside the client book metadata that mark which tools a book enables.
     */
    private final String MATHKEYBOARD= "mathkeyboard";
    private final String PROTRACTOR="protractor";


    private final String COURSE_ID = "courseId";

    /**
     * These print keys are public, unlike the other keys, so other classes can read them from an
     * instance.
     */
    public final String ENABLE_PRINT = "Enableprint";
    public final String ENABLE_PRINT_REFLOW = "Enableprint_reflow";
    public final String PRINT_QUOTA = "PRINT_QUOTA";
    public final String TOTAL_PAGES_FOR_PRINT = "TOTAL_PAGES_FOR_PRINT";

    private final String BOOKLIST_DICT_ID="dictionaryId";
    private final String BOOKLIST_READ_ITEM_ID="readItemId";
    private final String BOOKLIST_CATEGORY_ID="categoryId";
    private final String BOOKLIST_ASSET_TYPE="assetType";
    private final String BOOKLIST_BOOK_MODE="MODE";
    private final String BOOKLIST_BOOK_FILE_PATH="FILE_PATH";
    private final String BOOKLIST_BOOK_SOURCE="SOURCE";
    private final String BOOKLIST_BOOK_COLLECTIONTYPE="collectionType";
    private final String BOOKLIST_BOOK_COLLECTIONTITLE="collectionTitle";
    private final String BOOKLIST_BOOK_COLLECTIONID="collectionID";
    private final String BOOKLIST_BOOK_COLLECTIONTHUMBNAIL="collectionThumbnail";
    private final String BOOK_CHAPTER_ACCESS_LIST="chapterAccessIdsList";
    private final String BOOK_FORMAT_NAME="name";

    /**
     * Metadata keys use the service's own spelling, with hyphens and mixed case, and must not be
     * normalised.
     */
    private final String MAX_HIGHLIGHT = "max-highlight";
    private final String MAX_WORDS = "max-selectable-words";
    private final String BOOK_CBM = "book_cbm";
    private final String SORT_INDEX = "sort_index";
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
    /**
     * Encryption type value compared against the epubEncryptionType entry.
     */
    private final String ENCR_TYPEV2 = "V2";

    /**
     * Zero means no time has been recorded yet. This value is forwarded unchanged as "currentTime"
     * to the SCORM and reader activities, next to the book's expiry date.
     */
    long currentTime = 0;

    /**
     * These URLs start empty rather than null, so string calls on them need no null check.
     */
    private String videoUrl = "";
    private String contentServerUrl = "";
    /**
     * Starts false and is set when the horizontal list is moved.
     */
    private boolean listMoved = false;

    /**
     * The preview is built with a fixed book ID and the owning bookshelf fragment. The world and
     * ltpm resource flags pick which layout is inflated into this frame.
     */
    public BookCollectionPreviewLayout(Context context, AttributeSet attributeSet, String customBookID,
                                       final BookShelfTabFragment mBookShelfFragmentListner) {
        super(context, attributeSet);
        this.customBookID = Utils.getSharedPreferenceStringValue(context, "myPrefs", Constants.customBookID, "");
        this.customBookID = customBookID;
        // The context is stored for later resource and preference lookups.
        mContext = context;
        this.mBookShelfFragmentListner = mBookShelfFragmentListner;
        // Flags are checked in order, so when both the world and ltpm flags are true, the world
        // layout is used and the ltpm one is never inflated.
        if (context.getResources().getBoolean(R.bool.world_bookcollection_previewlayout)) {

            // Inflating into this view attaches the layout's children directly under this
            // FrameLayout.
            LayoutInflater.from(getContext()).inflate(R.layout.world_bookcollection_previewlayout, this);
            this.setVisibility(View.GONE);
        } else  if (mContext.getResources().getBoolean(R.bool.is_ltpm_client)) {
            // Unlike the other two branches, the ltpm layout is left at its inherited visibility
            // and does not start out GONE.
            LayoutInflater.from(getContext()).inflate(R.layout.ltpm_bookcollection_previewlayout, this);

        } else  {

            // The default layout applies whenever neither resource flag is set; like the world
            // layout, it starts hidden until shown.
            LayoutInflater.from(getContext()).inflate(R.layout.bookcollection_previewlayout, this);
            this.setVisibility(View.GONE);
        }
    }

    /**
     * This constructor always inflates the default layout and does not consult the world or ltpm
     * flags. A caller that needs a client-specific layout must use the other constructor.
     */
    public BookCollectionPreviewLayout(Context context, AttributeSet attributeSet, int defStyle
            , String customBookID, BookShelfTabFragment mBookShelfFragmentListner) {
        super(context, attributeSet, defStyle);
        this.customBookID = Utils.getSharedPreferenceStringValue(context, "myPrefs", Constants.customBookID, "");
        this.customBookID = customBookID;
        mContext = context;
        this.mBookShelfFragmentListner = mBookShelfFragmentListner;
        // The default layout is inflated, then the view is hidden, so nothing shows until the
        // preview is opened.
        LayoutInflater.from(getContext()).inflate(R.layout.bookcollection_previewlayout, this);
        this.setVisibility(View.GONE);
    }

    /**
     * Collection-based constructor. It keeps the adapter, inflates the client-specific layout into
     * this view and starts hidden. It plays no audio.
     */
    public BookCollectionPreviewLayout(Context context,
                                       BookCollectionCategoryExpandableAdapter adapter,
                                       String customBookID,
                                       BookShelfTabFragment bookShelfFragmentListner) {
        super(context);

        this.customBookID = customBookID;
        this.adapter = adapter;
        this.mContext = context;
        this.mBookShelfFragmentListner = bookShelfFragmentListner;


        // The world flag is checked first, so if both resource flags are true the world layout
        // wins over the LTPM one.
        if (context.getResources().getBoolean( R.bool.world_bookcollection_previewlayout))
        {
            LayoutInflater.from(getContext()).inflate(R.layout.world_bookcollection_previewlayout, this);
            setVisibility(View.GONE);
        }else if (mContext.getResources().getBoolean(R.bool.is_ltpm_client)){
                LayoutInflater.from(getContext()).inflate(R.layout.ltpm_bookcollection_previewlayout, this);
                setVisibility(View.GONE);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.bookcollection_previewlayout, this);
            setVisibility(View.GONE);
        }
    }

    /**
     * Single-book constructor. It needs a non-null book, because on LTPM clients the book's audio
     * preview URL is read straight away.
     */
    public BookCollectionPreviewLayout(Context context, IBook book,
                                       String customBookID,
                                       BookShelfTabFragment bookShelfFragmentListner, MoreInfoDialogFragment dialog) {
        super(context);
        this.customBookID = customBookID;
        this.mCurrBookSelected = book;
        this.mContext = context;
        this.mBookShelfFragmentListner = bookShelfFragmentListner;
        this.dialog = dialog;
        // Same layout choice and order as the collection constructor.
        if (context.getResources().getBoolean( R.bool.world_bookcollection_previewlayout))
        {
            LayoutInflater.from(getContext()).inflate(R.layout.world_bookcollection_previewlayout, this);
            setVisibility(View.GONE);
        }else if (mContext.getResources().getBoolean(R.bool.is_ltpm_client)){
            LayoutInflater.from(getContext()).inflate(R.layout.ltpm_bookcollection_previewlayout, this);
            setVisibility(View.GONE);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.bookcollection_previewlayout, this);
            setVisibility(View.GONE);
        }

        // LTPM client: play the preview audio unless the user muted it
        if(getResources().getBoolean(R.bool.is_ltpm_client)){

            // The mute setting is read for the current user. Both the user and their settings
            // record must exist, or this chain dereferences null.
            mIsAudioMuted = DBController.getInstance(mContext).getManager()
                    .getUserSettings(UserController.getInstance(mContext).getUserVO().getUserID()).getIsAudioMute();
            // Only the text "false", in any letter case, starts playback. Any other stored value
            // is treated as muted.
            if(mIsAudioMuted.equalsIgnoreCase("false")){
                PlayOrPauseAudio(true);
            }else {

                mIsAudioPlaying = false;
            }

        }


    }
    /**
     * Starts or resumes the preview audio when isPlay is true, and pauses it otherwise. Playing
     * with a null preview URL does nothing and leaves mIsAudioPlaying as it was.
     */
    private void PlayOrPauseAudio(boolean isPlay) {

        if (isPlay){
        if (mCurrBookSelected.getClientAudioPreviewUrl() != null ) {

            // Without a connection no player is created or started and a toast is shown instead.
            // The playing flag is still set below.
            if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)){
                // A player already created, for example after a pause, is resumed from where it
                // stopped rather than restarted.
                if (mMediaPlayer !=null){
                    mMediaPlayer.start();

                } else {
                    // MediaPlayer.create returns null when the source cannot be prepared. In that
                    // case nothing starts, and the next play attempt tries to create it again.
                    mMediaPlayer = MediaPlayer.create(mContext, Uri.parse(mCurrBookSelected.getClientAudioPreviewUrl()));
                    if(mMediaPlayer != null){
                        mMediaPlayer.start();
                    }
                }
            }else {
                DialogUtils.displayToast(mContext, getResources().getString(R.string.need_internet_to_play_audio), Toast.LENGTH_SHORT, Gravity.CENTER);
            }

            // This is set whenever a preview URL exists, regardless of whether playback actually
            // began.
            mIsAudioPlaying = true;

        }}else {
            // A pause request while nothing is playing changes neither the player nor the flag.
            // The player is kept, not released, so a later play resumes it.
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()){
                mIsAudioPlaying = false;
                mMediaPlayer.pause();
            }
        }
    }

	
	/**
	 * Builds the preview panel for one collection. It marks the collection as open in
	 * GlobalDataManager first, then binds views, applies client flags and fills the inner list
	 * from currBook. If currBook is null, the list keeps whatever mCollectionArray already holds.
	 */
	public void initView(BookShelfActivity mKitabooCorporateListener, IBook currBook) {
		GlobalDataManager.getInstance().setCollectionOpen(true);

		// Both flags read the same saved "locale" value. If both flags are set, setLocale runs
		// twice with the same value.
		if (this.getResources().getBoolean(R.bool.is_nanoq_greenland)) {
			String localeLanguage = Utils.getSharedPreferenceStringValue(
					mContext, "myPrefs",
					"locale", "");
			setLocale(localeLanguage);
		}

		if (this.getResources().getBoolean(R.bool.is_multi_lang_support)) {
			String localeLanguage = Utils.getSharedPreferenceStringValue(
					mContext, "myPrefs",
					"locale", "");
			setLocale(localeLanguage);
		}


		mIsAudioMuted = DBController.getInstance(mContext).getManager()
				.getUserSettings(
						UserController.getInstance(mContext).getUserVO()
						.getUserID()).getIsAudioMute();
		// The count from the database wins. It falls back to the size of the root book's own
		// collection list only when the database returns 0.
		if (mRootBook != null) {
			totalNoOfCollCountForSelectedBook = DBController
					.getInstance(getContext())
					.getManager()
					.getTotalNoOfCollCountOfBook(
							UserController.getInstance(getContext()).getUserVO()
							.getUserID(), mRootBook.getBookID());
			// This 0 may mean either that no rows were found or that the count really is zero.
			// Both cases take the fallback.
			if (totalNoOfCollCountForSelectedBook == 0) {
				totalNoOfCollCountForSelectedBook = mRootBook.getBookCollections()
						.size();
			}
		}

		_sharedpreferences = mContext
				.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		setVisibility(View.VISIBLE);
		this.mKitabooCorporateListener = mKitabooCorporateListener;

		mShelfmodel = new BookShelfViewHelper();

		LinearLayout mParentPreviewLayout = findViewById(R.id.parent_preview_layout);
		Utils.setCustomRTLDirection(mContext, mParentPreviewLayout);
		mTxtBookTitle = findViewById(R.id.txtbooktitle);
		Utils.setCustomTextDirection(mContext, mTxtBookTitle);

		mTextUnzipping = findViewById(R.id.tvUnzipping);
		Utils.setCustomTextDirection(mContext, mTextUnzipping);

		mBtnOpenDownload = findViewById(R.id.btnOpenDownload);

		mBtnopen = findViewById(R.id.btnopen);
		mPreviewClose =  findViewById(R.id.close);
		mTxtBookType = findViewById(R.id.txtBookType);
		Utils.setCustomTextDirection(mContext, mTxtBookType);
		mBtnArchive = findViewById(R.id.btnArchive);

		if(mContext.getResources().getBoolean(R.bool.is_ltpm_client)){
			mBtnArchive.setVisibility(View.GONE);
		}else{

			mBtnArchive.setVisibility(View.VISIBLE);
		}
		mDownloadprogressbaritem = findViewById(R.id.downloadprogressbaritem);
		mBookparentLayout = findViewById(R.id.parent_Bookview_preview_layout);
		
		if (getResources().getBoolean(R.bool.is_Padpilot_client) || getResources().getBoolean(R.bool.is_IFSTA_client)) {
			// Software layering is used for these two clients only. Every other client keeps the
			// default layer type.
			mBookparentLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		
		mDownloadLayout = findViewById(R.id.download_icon_container);

		mAudioplay = findViewById(R.id.icon1);

		mBtnStatistics = findViewById(R.id.btnstatics);
		Utils.setCustomTextDirection(mContext, mBtnStatistics);
		mTxtBookDescription = findViewById(R.id.txtbookdescription);
		Utils.setCustomTextDirection(mContext, mTxtBookDescription);
		mStackImages = findViewById(R.id.stackImages);

		mDivider=findViewById(R.id.divider);
		mMoreinfotitletxt = findViewById(R.id.dialog_title);
		Utils.setCustomTextDirection(mContext, mMoreinfotitletxt);
		
		mMoreinfotitletxt.setText(getResources().getString(R.string.more_info));

		// The larger title size applies only when both the TDEE flag is set and Utils.isMobileData
		// returns false.
		if(getResources().getBoolean(R.bool.is_TDEE) 
				&& !Utils.isMobileData(mContext)){
			mMoreinfotitletxt.setTextSize(20f);
		}
		
		mFavourite_text = findViewById(R.id.favourite_text);
		
		mFavouriteContainer = findViewById(R.id.favourite_container);
				
		// ACEP uses a different view for the favourite icon. Every later use of mBookFavouriteIcon
		// refers to whichever view was chosen here.
		if(getResources().getBoolean(R.bool.is_ACEP_client))
			mBookFavouriteIcon = findViewById(R.id.book_heighlight_icon_acep);
		else
			mBookFavouriteIcon = findViewById(R.id.book_heighlight_icon);

		if(getResources().getBoolean(R.bool.show_favourite_enable)){
			mBookFavouriteIcon.setVisibility(View.VISIBLE);
    
    }
		
		
		if(getResources().getBoolean(R.bool.is_ACEP_client)){
			mFavourite_text.setVisibility(View.VISIBLE);
			mFavouriteContainer.setVisibility(View.VISIBLE);
		}else{
			mFavourite_text.setVisibility(View.GONE);
			mFavouriteContainer.setVisibility(View.GONE);
		}

		mCircularProgress = findViewById(R.id.circularProgress);

		// The favourite flag can be stored as "1" or as "true". Either form is normalised to "1",
		// and anything else becomes "0". Both branches reload the ebook ID from the database and
		// push it into the global category list.
		if((mCurrBookSelected!=null && mCurrBookSelected.isFavourite().equalsIgnoreCase("1")) || (mCurrBookSelected!=null && mCurrBookSelected.isFavourite().equalsIgnoreCase("true"))){
			mCurrBookSelected.setFavourite("1");
			mCurrBookSelected.setEbookID(DBController.getInstance(mContext).getManager().getEBookIdForBook(mCurrBookSelected.getBookID()));
			updateEbookIdInGlobalCategoryList();
			if(getResources().getBoolean(R.bool.is_ACEP_client)){
			mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_favourite_icon_color));
			}else{

				mBookFavouriteIcon.setTextColor(Color.YELLOW);
			}
		} else if(mCurrBookSelected!=null){
			mCurrBookSelected.setFavourite("0");
			mCurrBookSelected.setEbookID(DBController.getInstance(mContext).getManager().getEBookIdForBook(mCurrBookSelected.getBookID()));
			updateEbookIdInGlobalCategoryList();
			if(getResources().getBoolean(R.bool.is_ACEP_client)){
			mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_unfavourite_icon_color));
			}else{

				mBookFavouriteIcon.setTextColor(Color.WHITE);
			}
		}

		mPreviewIndicator = findViewById(R.id.previewIndicator);
		mTvProgress = findViewById(R.id.tvProgress);

		mpreviewLayout = findViewById(R.id.preview_layout);
		mPreviewListContainer = findViewById(R.id.ll_download_container);
		mSkilllevel = findViewById(R.id.txtSkilllevel);
		Utils.setCustomTextDirection(mContext, mSkilllevel);
		mProgressPreview = findViewById(R.id.progressPreview);
		mTxtErrorMessage = findViewById(R.id.txtErrorMessage);
		Utils.setCustomTextDirection(mContext, mTxtErrorMessage);
		mShadowContainer = findViewById(R.id.shadowContainer);
		mClose = findViewById(R.id.close);

		btnColletionClose = findViewById(R.id.btnColletionClose);
		btnColletionClose.setContentDescription(mContext.getResources().getString(R.string.close_talk_back));
		AccessibilityController.setViewAccessibility(btnColletionClose);
		
		mTxtAuthorName = findViewById(R.id.txtauthorname);
		Utils.setCustomTextDirection(mContext, mTxtAuthorName);
		mTextDescriptionHeader = findViewById(R.id.tab_text_description_head);
		Utils.setCustomTextDirection(mContext, mTextDescriptionHeader);
		mSeriesTitle = findViewById(R.id.tab_series_title);
		Utils.setCustomTextDirection(mContext, mSeriesTitle);
		mBookSubject = findViewById(R.id.tab_book_subject);
		Utils.setCustomTextDirection(mContext, mBookSubject);
		singleBookCollection = findViewById(R.id.singleBookCollection);
		Utils.setCustomTextDirection(mContext, singleBookCollection);
		mPublisherName = findViewById(R.id.tab_text_publisher);
		Utils.setCustomTextDirection(mContext, mPublisherName);
		mPublisherYear = findViewById(R.id.tab_text_publisher_year);
		mReferenceID = findViewById(R.id.tab_text_reference_id);
		Utils.setCustomTextDirection(mContext, mReferenceID);
		mCopyRightYear = findViewById(R.id.tab_text_copy_right);
		Utils.setCustomTextDirection(mContext, mCopyRightYear);
		mTextISBN = findViewById(R.id.tab_text_isbn);
		Utils.setCustomTextDirection(mContext, mTextISBN);
		mLanguage = findViewById(R.id.tab_text_language);
		Utils.setCustomTextDirection(mContext, mLanguage);
		mTextPages = findViewById(R.id.tab_text_pages);
		Utils.setCustomTextDirection(mContext, mTextPages);
		mTextInterestLevel = findViewById(R.id.tab_text_interest);
		Utils.setCustomTextDirection(mContext, mTextInterestLevel);
		mTextLexileMeasure = findViewById(R.id.tab_text_lexile);
		Utils.setCustomTextDirection(mContext, mTextLexileMeasure);
		mTextArLevel = findViewById(R.id.tab_text_ar);
		Utils.setCustomTextDirection(mContext, mTextArLevel);
		mCategoryName = findViewById(R.id.tab_category_name);
		Utils.setCustomTextDirection(mContext, mCategoryName);
		mTxtSize = findViewById(R.id.txtsize);
		Utils.setCustomTextDirection(mContext, mTxtSize);
		mTextDownLoadAllText = findViewById(R.id.txtDownloadAll);
		Utils.setCustomTextDirection(mContext, mTextDownLoadAllText);
		mTextDeleteAllText = findViewById(R.id.txtDeleteAll);

		mInnerBookCollectionList = findViewById(R.id.collectionListView);
		// This only records that a horizontal drag happened. It returns false, so the list still
		// gets the event and scrolls normally.
		mInnerBookCollectionList.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
					case MotionEvent.ACTION_MOVE:
						listMoved = true;
						break;
				}
				return false;
			}
		});

		// A right-to-left locale mirrors the whole list by rotating it 180 degrees around the Y
		// axis. The rotation is reset to 0 otherwise, so a reused view does not stay mirrored
		// after the language changes.
		String localeLanguage = Utils.getSharedPreferenceStringValue(mContext,"myPrefs","locale", "");

		// Right-to-left languages mirror the horizontal list
		if(Utils.isArabicLanguage(mContext)){
			mInnerBookCollectionList.setRotationY(180f);
		}else if(Utils.isHebrewLanguage(mContext) ||
				localeLanguage.equalsIgnoreCase("ur") ||
					localeLanguage.equalsIgnoreCase("dr") || localeLanguage.equalsIgnoreCase("fa") ){
			mInnerBookCollectionList.setRotationY(180f);
		}
		else {
			mInnerBookCollectionList.setRotationY(0f);
		}

		layoutcollectionInnerListView = findViewById(R.id.layoutcollectionInnerListView);
		layoutcollectionHeader = findViewById(R.id.layoutcollectionHeader);
		layoutDottedLine = findViewById(R.id.layoutDottedLine);
		
		mTextCollectioHeader = findViewById(R.id.txtCollectionHeader);
		Utils.setCustomTextDirection(mContext, mTextCollectioHeader);
		collectionSelectedBookImage = findViewById(R.id.collectionSelectedBookImage);

		txtcollectionBookTitle = findViewById(R.id.txtcollectionBookTitle);
		Utils.setCustomTextDirection(mContext, txtcollectionBookTitle);

		customTypeFace = Typefaces.get(
				mContext,
				mContext.getResources().getString(
						R.string.kitaboo_bookshelf_font_file_name));

		// Font priority runs in this order: native English, then castle, then the default font
		// resource. createFromAsset throws if the asset path does not exist.
		if (getResources().getBoolean(R.bool.is_native_english)) {
			mTypeface = Typeface.createFromAsset(mContext.getAssets(),
					"font/Gibson_Regular.ttf");
		} else {
			if (mContext.getResources().getBoolean(R.bool.is_castle_client)) {

				mTypeface = Typeface.createFromAsset(mContext.getAssets(),
						mContext.getResources().getString(
								R.string.text_font_style_castle));
			} else {
				mTypeface = Typeface.createFromAsset(mContext.getAssets(),
						getResources().getString(R.string.text_font_style));
			}
		}
		mUserSettingVO = UserController.getInstance(mContext).getUserSettings();

		mTxtBookType.setAllCaps(true);
		mBtnArchive.setAllCaps(true);


		if(getResources().getBoolean(R.bool.is_Oup_client)){
			txtcollectionBookTitle.setSingleLine(false);
			txtcollectionBookTitle.setMaxLines(2);
			txtcollectionBookTitle.setTextSize(16f);
		}else{
			txtcollectionBookTitle.setEllipsize(TextUtils.TruncateAt.END);
		}

		if(getResources().getBoolean(R.bool.is_ACEP_client)){
			mBtnStatistics.setAllCaps(true);
			mBtnStatistics.setText(getResources().getString(R.string.acep_view_book_text));
		}else{
			mBtnStatistics.setAllCaps(true);
			mBtnStatistics.setText(getResources().getString(R.string.preview_statistics_button));
		}
		
		mBtnOpenDownload.setAllCaps(true);
		// setThemeColor and setListner run after every view above has been bound. Moving them
		// earlier could touch fields that are still null.
		setThemeColor(currBook);
		setListner();
		mTvProgress.setZ(5.0f);

		// The clicked state of the inner view is read back from shared preferences, so it carries
		// over from earlier sessions.
		isInnerViewClicked = Utils.getSharedPreferenceBooleanValue(mContext,
				"innerViewClicked", false);
		setCustomTypeFace();

		if (currBook != null) {
			if (currBook.getBookCollections().size() > 0) {
				
				// mCollectionArray is static, so it is shared by every instance and kept between
				// calls. When currBook has no collections, the array from the previous collection
				// stays and is passed on to checkForButtonStatus and to the adapter.
				mCollectionArray = currBook.getBookCollections();
				
			}

				checkForButtonStatus(mCollectionArray);

			// Anything thrown inside this block is only printed, and the rest of initView goes on.
			// If the throw comes before setAdapter, the list is left with no new adapter.
			try{
			if (GlobalDataManager.getInstance().isDownloadAllclicked()) {
				// The download-all queue is keyed by category name followed by collection ID,
				// taken from the first book only. For example, category "Math" and collection ID
				// "12" give the key "Math12". If mCollectionArray is empty, get(0) throws, and the
				// catch below skips the adapter setup.
				if (!DownloadController.getInstance(mContext).getDownloadAllManager().getCollectionDownloadQueue().isEmpty()
						&& DownloadController.getInstance(mContext).getDownloadAllManager().getCollectionDownloadQueue()
								.get(mCollectionArray.get(0).getCategoryName()+mCollectionArray.get(0).getBookCollectionID()) != null){
					// Every book of a queued collection is marked DOWNLOADING and registered in
					// the shared downloading map. The adapter built next then shows the collection
					// as downloading.
					for (IBook bookObj : mCollectionArray) {
						bookObj.setCurrentState(BookState.DOWNLOADING);
						GlobalDataManager.getInstance().getCollectionbookdownloading().put(bookObj.getBookID(), (UserBookVO) bookObj);
					}
				}
			}
			// The adapter receives the live shared array rather than a copy. Any later change to
			// mCollectionArray is therefore seen by the list.
			mInnerBookCollectionAdapter = new InnerBookCollectionAdapter(
					mCollectionArray, mContext,
					BookCollectionPreviewLayout.this,customBookID);
			mInnerBookCollectionList.setAdapter(mInnerBookCollectionAdapter);
			// state is static, so the scroll position saved by an earlier instance is reapplied to
			// this list. It has to run after setAdapter, because restoring before an adapter is
			// set has nothing to act on.
			if (state != null) {
				mInnerBookCollectionList.onRestoreInstanceState(state);
			}
			
			if (GlobalDataManager.getInstance().getCollectionbookdownloading() != null
					&& GlobalDataManager.getInstance().getCollectionbookdownloading().size() > 0) {
				ArrayList<IBook> bookslist = new ArrayList<IBook>();
			// For each book still DOWNLOADING in the global map, both stop calls run, and the book
			// is collected into bookslist. The collected list is handed on once, on the last
			// index, and only if it is not empty.
			for (int i = 0; i < mCollectionArray.size(); i++) {

				if (GlobalDataManager.getInstance().getCollectionbookdownloading().get(mCollectionArray.get(i).getBookID()) != null
									&& ((UserBookVO) GlobalDataManager.getInstance().getCollectionbookdownloading().get(mCollectionArray.get(i).getBookID())).getCurrentState() == BookState.DOWNLOADING) {
					DownloadController.getInstance(mContext).getDownloadManager().stopDownload(mCollectionArray.get(i));
					DownloadController.getInstance(mContext).getDownloadManager().stopDownloadCurrentObj(mCollectionArray.get(i));
							bookslist.add(mCollectionArray.get(i));
						}
						if (i == mCollectionArray.size() - 1 && bookslist.size() > 0) {
							checkInnerBookDownloadingStatusSingle(bookslist);
						}
					}
				}

	}catch (Exception e){
		e.printStackTrace();
	}

	}

		// These client blocks run one after another, not as alternatives. If more than one flag is
		// set, the last matching block decides each view's visibility.
		if (getResources().getBoolean(R.bool.is_it_worldbook)) {

			mTxtAuthorName.setVisibility(View.VISIBLE);
			mSeriesTitle.setVisibility(View.VISIBLE);
			mCopyRightYear.setVisibility(View.VISIBLE);
			mLanguage.setVisibility(View.GONE);
			mSeriesTitle.setVisibility(View.VISIBLE);
			mPublisherName.setVisibility(View.VISIBLE);
			mTextPages.setVisibility(View.VISIBLE);
			mBookSubject.setVisibility(View.VISIBLE);
			singleBookCollection.setVisibility(View.VISIBLE);
			mCategoryName.setVisibility(View.GONE);
			mTxtBookType.setVisibility(View.GONE);
			mTextArLevel.setVisibility(View.VISIBLE);
			mReferenceID.setVisibility(View.GONE);
			mTextInterestLevel.setVisibility(View.VISIBLE);
			mTextISBN.setVisibility(View.VISIBLE);
			mTxtSize.setVisibility(View.GONE);
			mTextLexileMeasure.setVisibility(View.VISIBLE);
			mTextDescriptionHeader.setVisibility(View.VISIBLE);
		}
		if (getResources().getBoolean(R.bool.is_change_companies)) {

			mTxtAuthorName.setVisibility(View.VISIBLE);
			mSeriesTitle.setVisibility(View.GONE);
			mCopyRightYear.setVisibility(View.GONE);
			mLanguage.setVisibility(View.GONE);
			mSeriesTitle.setVisibility(View.GONE);
			mPublisherName.setVisibility(View.GONE);
			mTextPages.setVisibility(View.GONE);
			mBookSubject.setVisibility(View.GONE);
			singleBookCollection.setVisibility(View.GONE);
			mCategoryName.setVisibility(View.VISIBLE);
			mTxtBookType.setVisibility(View.GONE);
			mTextArLevel.setVisibility(View.GONE);
			mReferenceID.setVisibility(View.GONE);
			mTextInterestLevel.setVisibility(View.GONE);
			mTextISBN.setVisibility(View.VISIBLE);
			mTxtSize.setVisibility(View.GONE);
			mTextLexileMeasure.setVisibility(View.GONE);
			mTextDescriptionHeader.setVisibility(View.VISIBLE);
		}

		if(getResources().getBoolean(R.bool.is_HENI_client)){
			mTxtAuthorName.setVisibility(View.VISIBLE);
			mSeriesTitle.setVisibility(View.VISIBLE);
			mCopyRightYear.setVisibility(View.GONE);
			mLanguage.setVisibility(View.VISIBLE);
			mPublisherName.setVisibility(View.VISIBLE);
			mTextPages.setVisibility(View.VISIBLE);
			mBookSubject.setVisibility(View.GONE);
			singleBookCollection.setVisibility(View.GONE);
			mCategoryName.setVisibility(View.VISIBLE);
			mTxtBookType.setVisibility(View.VISIBLE);
			mTextArLevel.setVisibility(View.GONE);
			mReferenceID.setVisibility(View.GONE);
			mTextInterestLevel.setVisibility(View.GONE);
			mTextISBN.setVisibility(View.VISIBLE);
			mTxtSize.setVisibility(View.VISIBLE);
			mTextLexileMeasure.setVisibility(View.GONE);
			mTextDescriptionHeader.setVisibility(View.VISIBLE);
		}

		if(getResources().getBoolean(R.bool.is_TDEE)){
			mTxtBookDescription.setVisibility(View.GONE);
			mTextDescriptionHeader.setVisibility(View.GONE);

			// The current language is saved before the locale is forced to "fa", so it can be
			// restored later. localeManager is static and is replaced on every call.
			localeManager = new LocaleManager(mContext);
			currentLanguage = localeManager.getLanguage();
			localeManager.setNewLocale(mContext, "fa");

			setTextDirection(mTxtAuthorName);
			setTextDirection(mTxtSize);
			setTextDirection(mSeriesTitle);
			setTextDirection(mReferenceID);
			setTextDirection(mPublisherName);
			setTextDirection(mSkilllevel);
			setTextDirection(mTextISBN);
			setTextDirection(mCopyRightYear);
			setTextDirection(mTextPages);
			setTextDirection(mTextInterestLevel);
			setTextDirection(mTextLexileMeasure);
			setTextDirection(mBookSubject);
			setTextDirection(mTextArLevel);
			setTextDirection(singleBookCollection);
			setTextDirection(mCategoryName);
			setTextDirection(mLanguage);
			setTextDirection(mTextDescriptionHeader);
			setTextDirection(mTxtBookDescription);
			setTextDirection(mPublisherYear);

			// dialog is only used here and is not set in this method. If it or its window is
			// missing, the exception is printed and the layout direction stays unchanged.
			try{
				if(Utils.isArabicLanguage(mContext) || Utils.isHebrewLanguage(mContext)){
					dialog.getDialog().getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
				}else {
					dialog.getDialog().getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
				}
			} catch (Exception e){
				e.printStackTrace();
			}

		}
	}

	/**
	 * Records in GlobalDataManager whether the description is being touched: true on ACTION_DOWN
	 * and ACTION_MOVE, false on ACTION_UP. Other actions such as ACTION_CANCEL leave the flag as
	 * it was, so a cancelled gesture can leave it set to true.
	 */
	private void scrollDescription(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				GlobalDataManager.getInstance().setmBookDescriptionScrolling(false);
				break;
			case MotionEvent.ACTION_DOWN:
				GlobalDataManager.getInstance().setmBookDescriptionScrolling(true);
				break;
			case MotionEvent.ACTION_MOVE:
				GlobalDataManager.getInstance().setmBookDescriptionScrolling(true);
				break;
		}
	}
	/**
	 * Enables "delete all" if any book in the list is downloaded and enables "download all" if any
	 * book is not. Neither button is disabled here when every book is in the other state, so a
	 * button that was already enabled stays enabled.
	 */
	private void checkForButtonStatus(ArrayList<IBook> listOfBook) {
		boolean downloadBookCollection = false;
		for (IBook book : listOfBook) {
			// The loop does not break, so each book's state is applied in turn. One downloaded
			// book is enough to leave "delete all" enabled, and one missing book is enough to
			// enable "download all".
			if (book.isBookDownloaded()) {
				mTextDeleteAllText.setClickable(true);
				mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
				downloadBookCollection = true;
			} else {
				// Only "download all" is null-checked here. "delete all" is dereferenced directly,
				// so it must already be bound before this runs.
				if(mTextDownLoadAllText!=null) {
					mTextDownLoadAllText.setClickable(true);
					mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().
							getLinkTextColorDownload()));
				}
			}
		}
		// The delete button is greyed out only after the whole list has been scanned with no
		// downloaded book found. An empty list also lands here.
		if (!downloadBookCollection) {
			mTextDeleteAllText.setClickable(false);
			mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
		}
	}
	/**
	 * Only runs when the device is online. It disables "download all", sets "delete all" from
	 * whether any book in the shared collection is already downloaded, then starts the continued
	 * download of the whole collection.
	 */
	private void checkInnerBookDownloadingStatus() {
		if (Utils.isOnline(mContext)) {
			try {
				// Replaces the static list with a new empty one before downloads start. Because
				// the field is static, every instance of this layout sees the reset.
				mBookCollectionArray = new ArrayList<>();
				mTextDownLoadAllText.setClickable(false);
				// The activated link color is used for the disabled state here and in
				// checkForButtonStatus, and the download color for the enabled state.
				mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
				boolean downloadBookCollection = false;
				if(mCollectionArray!=null) {
					for (IBook book : mCollectionArray) {
						if (book.isBookDownloaded()) {
							mTextDeleteAllText.setClickable(true);
							mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
							downloadBookCollection = true;
							// The first downloaded book is enough to enable delete, so the scan
							// stops there.
							break;
						}
					}
				}
				if (!downloadBookCollection) {
					mTextDeleteAllText.setClickable(false);
					mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
				}

				// The download is started even if delete was just disabled. It runs for every book
				// in the list, and the null check only guards the start call.
				if(mCollectionArray!=null)
					startDownloadOfAllContinue(mCollectionArray);

			} catch (Exception e) {
				// Any exception, including an unparseable theme color in Color.parseColor, stops
				// the remaining steps and is only printed. The buttons may then be left partly
				// updated.
				e.printStackTrace();
			}
		}
	}
	/**
	 * Same sequence as checkInnerBookDownloadingStatus, but for the given list, and it does not
	 * reset the static list. A null list skips both the scan and the download start, which leaves
	 * delete disabled.
	 */
	private void checkInnerBookDownloadingStatusSingle(ArrayList<IBook> listOfBook) {
		if (Utils.isOnline(mContext)) {
			try {
				mTextDownLoadAllText.setClickable(false);
				mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
				boolean downloadBookCollection = false;
				if(listOfBook!=null) {
					for (IBook book : listOfBook) {
						if (book.isBookDownloaded()) {
							mTextDeleteAllText.setClickable(true);
							mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
							downloadBookCollection = true;
							break;
						}
					}
				}
				if (!downloadBookCollection) {
					mTextDeleteAllText.setClickable(false);
					mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
				}

					if(listOfBook!=null)
						startDownloadOfAllContinue(listOfBook);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Sets the listener.
	 *
	 * @param listener
	 *            the new listener
	 */
	public void setListener(MoreInfoDialogActionListener listener) {
		this.mListener = listener;
	}
	/**
	 * Sets the custom type face.
	 */
	private void setCustomTypeFace() {
		// The resource flag picks bold for every field. Otherwise most fields are normal, and only
		// the more-info title and the description header stay bold.
		if (this.getResources().getBoolean(R.bool.is_Bronzeville_client)) {
			mMoreinfotitletxt.setTypeface(mTypeface, Typeface.BOLD);
			mTxtBookTitle.setTypeface(mTypeface, Typeface.BOLD);
			mTxtBookType.setTypeface(mTypeface, Typeface.BOLD);
			mTxtAuthorName.setTypeface(mTypeface, Typeface.BOLD);
			mTxtBookDescription.setTypeface(mTypeface, Typeface.BOLD);

			mBtnOpenDownload.setTypeface(mTypeface, Typeface.BOLD);
			mBtnArchive.setTypeface(mTypeface, Typeface.BOLD);
			mAudioplay.setTypeface(mTypeface, Typeface.BOLD);
			mBtnStatistics.setTypeface(mTypeface, Typeface.BOLD);
			mTvProgress.setTypeface(mTypeface, Typeface.BOLD);

			txtcollectionBookTitle.setTypeface(mTypeface, Typeface.BOLD);
			mTextCollectioHeader.setTypeface(mTypeface, Typeface.BOLD);
			mTextDownLoadAllText.setTypeface(mTypeface, Typeface.BOLD);
			mTextDeleteAllText.setTypeface(mTypeface, Typeface.BOLD);

			mSeriesTitle.setTypeface(mTypeface, Typeface.BOLD);
			mBookSubject.setTypeface(mTypeface, Typeface.BOLD);
			singleBookCollection.setTypeface(mTypeface, Typeface.BOLD);
			mPublisherName.setTypeface(mTypeface, Typeface.BOLD);
			mReferenceID.setTypeface(mTypeface, Typeface.BOLD);
			mCopyRightYear.setTypeface(mTypeface, Typeface.BOLD);
			mTextISBN.setTypeface(mTypeface, Typeface.BOLD);
			mLanguage.setTypeface(mTypeface, Typeface.BOLD);
			mTextPages.setTypeface(mTypeface, Typeface.BOLD);
			mTextInterestLevel.setTypeface(mTypeface, Typeface.BOLD);
			mTextLexileMeasure.setTypeface(mTypeface, Typeface.BOLD);
			mTextArLevel.setTypeface(mTypeface, Typeface.BOLD);
			mTextDescriptionHeader.setTypeface(mTypeface, Typeface.BOLD);
			mCategoryName.setTypeface(mTypeface, Typeface.BOLD);
			mPublisherYear.setTypeface(mTypeface, Typeface.BOLD);

		} else {

			mMoreinfotitletxt.setTypeface(mTypeface, Typeface.BOLD);

			mTxtBookTitle.setTypeface(mTypeface, Typeface.NORMAL);
			mTxtBookType.setTypeface(mTypeface, Typeface.NORMAL);
			mTxtAuthorName.setTypeface(mTypeface, Typeface.NORMAL);
			mTxtBookDescription.setTypeface(mTypeface, Typeface.NORMAL);
			mBtnOpenDownload.setTypeface(mTypeface, Typeface.NORMAL);
			mBtnArchive.setTypeface(mTypeface, Typeface.NORMAL);
			mAudioplay.setTypeface(mTypeface, Typeface.NORMAL);
			mBtnStatistics.setTypeface(mTypeface, Typeface.NORMAL);
			mTvProgress.setTypeface(mTypeface, Typeface.NORMAL);

			txtcollectionBookTitle.setTypeface(mTypeface, Typeface.NORMAL);
			mTextCollectioHeader.setTypeface(mTypeface, Typeface.NORMAL);
			mTextDownLoadAllText.setTypeface(mTypeface, Typeface.NORMAL);
			mTextDeleteAllText.setTypeface(mTypeface, Typeface.NORMAL);

			mSeriesTitle.setTypeface(mTypeface, Typeface.NORMAL);
			mBookSubject.setTypeface(mTypeface, Typeface.NORMAL);
			singleBookCollection.setTypeface(mTypeface, Typeface.NORMAL);
			mPublisherName.setTypeface(mTypeface, Typeface.NORMAL);
			mReferenceID.setTypeface(mTypeface, Typeface.NORMAL);
			mCopyRightYear.setTypeface(mTypeface, Typeface.NORMAL);
			mTextISBN.setTypeface(mTypeface, Typeface.NORMAL);
			mLanguage.setTypeface(mTypeface, Typeface.NORMAL);
			mTextPages.setTypeface(mTypeface, Typeface.NORMAL);
			mTextInterestLevel.setTypeface(mTypeface, Typeface.NORMAL);
			mTextLexileMeasure.setTypeface(mTypeface, Typeface.NORMAL);
			mTextArLevel.setTypeface(mTypeface, Typeface.NORMAL);
			// The description header stays bold in both branches, unlike the other detail fields.
			mTextDescriptionHeader.setTypeface(mTypeface, Typeface.BOLD);
			mCategoryName.setTypeface(mTypeface, Typeface.NORMAL);
			mPublisherYear.setTypeface(mTypeface, Typeface.NORMAL);

			// mTxtSize is styled only in this branch, so with the flag set it keeps its
			// layout-defined style.
			mTxtSize.setTypeface(mTypeface, Typeface.NORMAL);
		}
	}
	/**
	 * Sets the text and click listners.
	 */
	private void setListner() {
		// The detector must be created before any touch arrives that is forwarded to it. Binding
		// it here, together with the click listeners, keeps that order.
		mTapGestureDetector = new GestureDetectorCompat(getContext(),
				new TapGestureListener());
		mBtnOpenDownload.setOnClickListener(this);
		mBtnArchive.setOnClickListener(this);
		mAudioplay.setOnClickListener(this);
		mBtnopen.setOnClickListener(this);
		mBookFavouriteIcon.setOnClickListener(this);
		mFavourite_text.setOnClickListener(this);
		mBtnStatistics.setOnClickListener(this);
		mClose.setOnClickListener(this);
		btnColletionClose.setOnClickListener(this);
		mDownloadprogressbaritem.setOnClickListener(this);
		mDownloadLayout.setOnClickListener(this);
		// The horizontal collection list may be absent from the inflated layout, so the scroll
		// listener is attached only when it exists. Every other view here is assumed to be bound
		// and would throw if null.
		if(mInnerBookCollectionList!=null)
			mInnerBookCollectionList.setOnScrollListener(this);
		mTextDownLoadAllText.setOnClickListener(this);
		mTextDeleteAllText.setOnClickListener(this);
		mStackImages.setOnClickListener(this);
		mPreviewClose.setOnClickListener(this);
	}

    /**
     * Applies the theme fonts and colors to the preview views.
     *
     * @param mBookModelSelected the book shown in the preview
     */
    private void setThemeColor(IBook mBookModelSelected) {
        // One icon typeface is shared by the audio, progress and close controls. The favourite
        // icon is switched to customTypeFace below.
        Typeface typeface = Typefaces.get(mContext, mContext.getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
        // The audio toggle shows only when the show_audio_play flag is on. In that case
        // mIsAudioMuted must be non-null, because equalsIgnoreCase is called on it.
        if (mContext.getResources().getBoolean(R.bool.show_audio_play)) {
            mAudioplay.setTypeface(typeface);
            mAudioplay.setVisibility(VISIBLE);
            mAudioplay.setAllCaps(false);
           // Any value other than "true", ignoring case, shows the sound-on glyph.
           if (mIsAudioMuted.equalsIgnoreCase("true")) {
                mAudioplay.setText(CustomPlayerUIConstants.SOUND_OFF);
            } else {
                mAudioplay.setText(CustomPlayerUIConstants.SOUND_ON);
            }
            mAudioplay.setTextSize(28f);
        }

        mDownloadprogressbaritem.setTypeface(typeface);
        mDownloadprogressbaritem.setAllCaps(false);
        if (mContext.getResources().getBoolean(R.bool.show_favourite_enable)) {
            mBookFavouriteIcon.setTypeface(typeface);

            mBookFavouriteIcon.setAllCaps(false);
            mBookFavouriteIcon.setTextSize(20f);
            mBookFavouriteIcon.setGravity(Gravity.CENTER);
            // This runs before the try block, so an exception thrown here is not caught by it.
            updateEbookIdInGlobalCategoryList();
            try {
                // The favourite flag is normalised to "1" or "0", and both "1" and "true" count as
                // favourite. If isFavourite() returns null, the catch below is reached and the
                // icon stays unchanged.
                if (mBookModelSelected.isFavourite().equalsIgnoreCase("1") || mBookModelSelected.isFavourite().equalsIgnoreCase("true")) {
                    mBookModelSelected.setFavourite("1");
                    mBookFavouriteIcon.setTypeface(customTypeFace);
                    mBookFavouriteIcon.setAllCaps(false);
                    if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                        mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
                        mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_favourite_icon_color));

                    } else {
                        mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
                        // This is the spoken description for accessibility. It is built from the
                        // title and type text, so those views must already be filled in.
                        mBookFavouriteIcon.setContentDescription(mContext.getString(R.string.bookshelf_delete_to_favourite_talk_back) + "." + mTxtBookTitle.getText() + "," + mTxtBookType.getText());
                        mBookFavouriteIcon.setTextColor(Color.YELLOW);
                    }
                }
                else {
                    mBookModelSelected.setFavourite("0");
                    mBookFavouriteIcon.setTypeface(customTypeFace);
                    mBookFavouriteIcon.setAllCaps(false);
                    if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                        mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
                        mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_unfavourite_icon_color));
                    } else {
                        mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT);
                        mBookFavouriteIcon.setContentDescription(mContext.getString(R.string.bookshelf_add_to_favourite_talk_back) + "." + mTxtBookTitle.getText() + "," + mTxtBookType.getText());
                        mBookFavouriteIcon.setTextColor(Color.WHITE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        mClose.setAllCaps(false);
        btnColletionClose.setAllCaps(false);
        btnColletionClose.setTypeface(typeface);
        mClose.setTypeface(typeface);
        // Every Color.parseColor call throws IllegalArgumentException on a malformed colour
        // string. Nothing in this method catches that, so one bad theme value stops the remaining
        // styling.
        mTxtBookTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getTitleTextColor()));
        mTxtBookDescription.setTextColor(Color.parseColor(mUserSettingVO.get_bookshelf_book_detail_color()));
        txtcollectionBookTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getTitleTextColor()));
        // The font sizes in the user settings are numeric strings. Integer.parseInt throws
        // NumberFormatException on an empty or non-numeric value.
        txtcollectionBookTitle.setTextSize(Integer.parseInt(mUserSettingVO.getBookShelfHeaderFontSize()));
        mTextCollectioHeader.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getItemsTextColor()));
        mTextCollectioHeader.setTextSize(Integer.parseInt(mUserSettingVO.getBookShelfFontSize()));
        btnColletionClose.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getIconsColor()));
        mTextDownLoadAllText.setTextSize(Integer.parseInt(mUserSettingVO.getDownloadFontSize()));
        mTextDeleteAllText.setTextSize(Integer.parseInt(mUserSettingVO.getDownloadFontSize()));
        mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
        mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));

        // The progress text takes its colour from the user settings' icon colour, not from the
        // theme object.
        mTvProgress.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().getBookShelfIconsColor()));
        mDivider.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getDividerColor()));
        mMoreinfotitletxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMoreinfoTextColor()));

        mPreviewListContainer.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getBackground()));
        // All eight corner radii are zero, which gives square corners. The 2-pixel border uses the
        // same colour as the fill, so it cannot be seen apart from it.
        mpreviewLayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getBackground()),
                new float[]{0, 0, 0, 0, 0, 0, 0, 0}, 2,
                Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getBackground())));


        mTxtBookType.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getTypeTextColor()));
        mTxtAuthorName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mTextISBN.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mTextDescriptionHeader.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mLanguage.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mPublisherName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mPublisherYear.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mReferenceID.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mCategoryName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mTxtSize.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        // This second colour for the description wins over the detail colour set earlier from the
        // user settings, because it is set later.
        mTxtBookDescription.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getDescriptionTextColor()));
        mBtnArchive.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
        mAudioplay.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
        mBtnStatistics.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
        // The preview close button keeps the detail colour from the user settings rather than a
        // theme colour.
        mPreviewClose.setTextColor(Color.parseColor(mUserSettingVO.get_bookshelf_book_detail_color()));
        mDownloadprogressbaritem.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
        mBtnopen.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
        mSkilllevel.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mSeriesTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mCopyRightYear.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mTextPages.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mTextLexileMeasure.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mBookSubject.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        singleBookCollection.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mTextArLevel.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mTextInterestLevel.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));

    }
    /**
     * Records the given book as the most recently viewed book and sends it, along with every
     * recently viewed book not yet synced, to the server in one request. The outcome is written
     * back to the database with a synced or unsynced flag, and an expired token is handled on
     * failure.
     */
    private void setBookAsRecentlyViewedBook(IBook mCurrBookSelected) {

        final JSONObject sessionHistoryMainJSONObj = new JSONObject();
        JSONArray sessionHistoryJSONArray = new JSONArray();
        final ArrayList<IBook> unsyncedAndCurrentRecentlyViewedBookList = new ArrayList<IBook>();
        final ArrayList<IBook> unSyncedRecentlyViewedBooks = DBController.getInstance(getContext()).getManager().getAllUnSyncedRecentlyViewedBooksByUserID(UserController.getInstance(getContext()).getUserVO().getUserID());
        // Takes out entries that match the current book's ID so it is sent only once, and only
        // with the fresh time stamp added below.
        for (int i = 0; i < unSyncedRecentlyViewedBooks.size(); i++) {
            if (unSyncedRecentlyViewedBooks.get(i).getBookID() == mCurrBookSelected.getBookID()) {
                unSyncedRecentlyViewedBooks.remove(i);
            }
        }
        // The current book is added first, so it leads the sessionHistory array, followed by the
        // older unsynced entries.
        unsyncedAndCurrentRecentlyViewedBookList.add(mCurrBookSelected);
        unsyncedAndCurrentRecentlyViewedBookList.addAll(unSyncedRecentlyViewedBooks);

        try {
            for (IBook book : unsyncedAndCurrentRecentlyViewedBookList) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("collection_book_id", "" + book.getBookID());
                // Only the current book gets a new time from Utils.getDateTime(). Every other book
                // keeps the view time it already had stored.
                if (book.getBookID() == mCurrBookSelected.getBookID()) {
                    Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SSS");
                    String formattedDate = df.format(c.getTime());
                    jsonObject.put("time",Utils.getDateTime() );
                } else {
                    jsonObject.put("time", book.getRecentlyViewTimeStamp());
                }
                sessionHistoryJSONArray.put(jsonObject);

            }
            // If any put throws, this line is skipped, the object has no "sessionHistory" key, and
            // no request is made below.
            sessionHistoryMainJSONObj.put("sessionHistory", sessionHistoryJSONArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        if (sessionHistoryMainJSONObj.has("sessionHistory")) {
            // Nothing is sent while offline. The database is not updated either, so the unsynced
            // entries stay as they are.
            if(Utils.isOnline(mContext))
            KitabooServiceAPI.getObject().getServiceAdapter().saveSessionHistoryForMutipleBooksRequest(UserController.getInstance(getContext()).getUserVO().getToken(), sessionHistoryMainJSONObj, new IServiceResponseListener() {
                @Override
                public void requestCompleted(IServiceResponse response) {
                    // On success every sent book is stored as recently viewed with the synced flag
                    // set to true. The current book also gets a new time stamp here.
                    ArrayList<IBook> listOfrecentallyViewdSyncedBooks = new ArrayList<IBook>();
                    for (IBook book : unsyncedAndCurrentRecentlyViewedBookList) {
                        if (mCurrBookSelected.getBookID() == book.getBookID()) {
                            book.setRecentlyViewTimeStamp(Utils.getDateTime());
                        }
                        else {
                            book.setRecentlyViewTimeStamp(book.getRecentlyViewTimeStamp());
                        }
                        book.setIsRecentlyViewed(true);
                        listOfrecentallyViewdSyncedBooks.add(book);
                    }
                    DBController.getInstance(getContext()).getManager().updateRecentlyViewSyncStatusIntoUserMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), listOfrecentallyViewdSyncedBooks, true);
                }

                @Override
                public void requestErrorOccured(ServiceException exception) {
                    // On failure the same books are still stored as recently viewed, but with the
                    // synced flag false. This keeps them in the unsynced set that the next call
                    // reads back and sends again.
                    ArrayList<IBook> listOfrecentallyViewdSyncedBooks = new ArrayList<IBook>();
                    for (IBook book : unsyncedAndCurrentRecentlyViewedBookList) {
                        if (mCurrBookSelected.getBookID() == book.getBookID()) {
                            book.setRecentlyViewTimeStamp(Utils.getDateTime());
                        }
                        else {
                            book.setRecentlyViewTimeStamp(book.getRecentlyViewTimeStamp());
                        }
                        book.setIsRecentlyViewed(true);
                        listOfrecentallyViewdSyncedBooks.add(book);
                    }
                    DBController.getInstance(getContext()).getManager().updateRecentlyViewSyncStatusIntoUserMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), listOfrecentallyViewdSyncedBooks, false);
                    if (exception != null && exception.getInvalidFields() != null && exception.getInvalidFields().isEmpty() == false) {
                        Set<Map.Entry<String, Integer>> entrySet = exception.getInvalidFields().entrySet();

                        // Only the first invalid field is checked. Its integer value is the error
                        // code compared against 103 below.
                        Map.Entry<String, Integer> entry = entrySet.iterator().next();
                        // 103: the user token is no longer valid
                        if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {
                            if (activityWillClose) {
                                DialogUtils.displayToast(getContext(), getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                            } else {
                                showSessionExpiredAlert();
                            }
                        } else if (entry.getValue() == 103 && exception.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
                            KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(getContext()).getUserVO().getToken(), exception.getResponseRequestType().toString(), new IServiceResponseListener() {

                                @Override
                                public void requestCompleted(IServiceResponse response) throws JSONException {
                                    if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                        RefreshUserTokenResponse refreshTokenResponse = (RefreshUserTokenResponse) response;
                                        // The new token is stored in both the SDK model and the
                                        // database before the retry. The retry reads the token
                                        // back through UserController.
                                        KitabooSDKModel.getInstance().setUserToken(refreshTokenResponse.getUserVO().getToken());
                                        DBController.getInstance(getContext()).getManager().updateUserToken(refreshTokenResponse.getUserVO());
                                        // The retry sends the same JSON object and reuses this
                                        // listener. Its response is acted on only if its request
                                        // type is REFRESH_USER_TOKEN.
                                        KitabooServiceAPI.getObject().getServiceAdapter().saveSessionHistoryForMutipleBooksRequest(UserController.getInstance(getContext()).getUserVO().getToken(), sessionHistoryMainJSONObj, this);
                                    }

                                }

                                @Override
                                public void requestErrorOccured(ServiceException exception) {

                                }
                            });
                        } else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                            DialogUtils.displayToast(getContext(), getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                        }
                    }
                }
            });
        }
    }

    /**
     * Clears videoUrl and shows the fragment's progress bar before the download-with-permission
     * flow; the selected book must be a UserBookVO or the cast throws.
     */
    private void openLiveVideoBook(){
        videoUrl="";
        if(mBookShelfFragmentListner !=null){
            mBookShelfFragmentListner.setProgressBar(true) ;
        }
        if (mListener != null) {
            mListener.onBookThumbnailClicked();
        }
        downloadBookwithPermission((UserBookVO) mCurrBookSelected);
    }
    private void openBook() {
        boolean isOupAppClient = getResources().getBoolean(R.bool.is_Oup_client);
        // For this client build, the remembered bookshelf positions are reset to -1 before
        // opening.
        if (isOupAppClient) {
            GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(-1);
            GlobalBookPositionManager.getInstance().setLastThumbnailGroupClickPosition(-1);
            GlobalBookPositionManager.getInstance().setLastThumbnailClickPosition(-1);
        }
        // Expiry values "na", empty and "0" (case-insensitive) mean no expiry, so the book opens
        // without the time check; getExpiryDate() must not return null here.
        if (!mCurrBookSelected.getExpiryDate().equalsIgnoreCase("na") && !(mCurrBookSelected.getExpiryDate().equalsIgnoreCase("")) && !(mCurrBookSelected.getExpiryDate().equalsIgnoreCase("0"))) {
            setAlarmManagerForBookExpiryExpiry();
        } else {
            openBookFunctionality();
        }
    }
    /**
     * Decides whether the selected book has expired and either shows the expiry alert or opens it.
     */
    private void setAlarmManagerForBookExpiryExpiry() {

        BookDataItem bookExpiryBook = BookExpiryUtils.getBookExpiryData(mContext, mCurrBookSelected.getBookID());
        boolean isInternetConnected = com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext);
        if (isInternetConnected) {
            // Prefer the stored network time when it was obtained, so the device clock cannot be used to extend access
            long onlineNetworkTime = com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(mContext, "kitabooSDKPreference", "ONLINE_LOCAL_TIME", 0);
            boolean onlineTimeStatus =  com.rentalio.commons.utils.Utils.getSharedPreferenceBooleanValue(mContext, "GOT_TIME", false);

            // Falls back to the device clock when no network time was stored (value 0) or the
            // "GOT_TIME" flag is unset.
            if (onlineNetworkTime == 0 || !onlineTimeStatus) {
                currentTime = System.currentTimeMillis();
            } else {
                currentTime = onlineNetworkTime;
            }
        } else {
            // Offline, only the device clock is available, so the stored network time is not
            // consulted.
            currentTime = System.currentTimeMillis();
        }
        long expiryTime = BookExpiryUtils.gmtToLocalDate(mCurrBookSelected.getExpiryDate());
        long downloadTime = 0;
        // A missing expiry record, a null download time or "0" leaves downloadTime at 0, so only
        // the expiry time decides.
        if (bookExpiryBook != null && bookExpiryBook.getDownloadTime() !=null && !bookExpiryBook.getDownloadTime().equalsIgnoreCase("0")) {
            downloadTime = Long.parseLong(bookExpiryBook.getDownloadTime());
        }
        // A book counts as expired only when the current time is past both the expiry time and the
        // recorded download time; a book downloaded after its expiry date stays open until the
        // clock passes the download time too.
        if (currentTime > expiryTime && currentTime > downloadTime) {
            DialogUtils.showOKAlert(new View(mContext), 1, mContext, getResources().getString(R.string.alert_title), getResources().getString(R.string.book_has_expired), new OnDialogOkActionListner() {
                @Override
                public void onOKClick(View view) {
                    // Deletion happens only after the user acknowledges the alert, through the
                    // fragment given at construction.
                    mBookShelfFragmentListner.deleteExpiredBookAndRefresh(mCurrBookSelected);
                }
            });
            // Clears the launch flag so the expired book is not treated as being opened.
            GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
        } else {
            openBookFunctionality();
        }

    }

    /**
     * This opens mCurrBookSelected in the matching activity. It needs mContext to be an Activity,
     * because several branches cast it. mKitabooCorporateListener must be non-null for the
     * permission request and the streaming launches. _sharedpreferences must be non-null, because
     * isBookOpen is written on exit.
     */
    private void openBookFunctionality() {
        // The listener is told first, so the dialog can react even if the open later stops at the
        // permission request.
        if(mListener != null)
            mListener.onBookOpen();
        activityWillClose = true;
        final String erorString = getResources().getString(R.string.error_in_open_book_hash1);
        // The recent-book marker and the selected book are updated before any branch runs, even if
        // no activity ends up starting.
        setBookAsRecentlyViewedBook(mCurrBookSelected);
        UserController.getInstance(mContext).setSelectedBook(mCurrBookSelected);
        Bundle extras = new Bundle();
        // The reader opens only if at least one of the two storage permissions is granted. Both
        // checks read index 1 of their arrays, but the request always asks for the full
        // PERMISSIONS_STORAGE set with request code 2. Nothing in this method waits for the
        // result, so the user has to trigger the open again after granting.
        if ((ContextCompat.checkSelfPermission(mContext,
                Constants.PERMISSIONS_STORAGE[1]) != PackageManager.PERMISSION_GRANTED)  && (ContextCompat.checkSelfPermission(mContext,
                Constants.PERMISSIONS_STORAGE_API33[1]) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(mKitabooCorporateListener,
                    Constants.PERMISSIONS_STORAGE,
                    2);
        } else {
            // isReaderOpen is set before routing. Only the reader path below clears it again. The
            // SCORM and media branches leave it true until the shelf resumes.
            BaseActivity.isReaderOpen = true;
            File bookFolder = new File(Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "",
                    mCurrBookSelected.getBookISBN(), mCurrBookSelected.isBookDownloaded()));
            // This marker file decides isLMSOpen. Only its presence matters; its content is not
            // read here.
            File file = new File(bookFolder.getAbsolutePath() + "/time-index.json");

           // isLMSOpen is true only when the book folder contains time-index.json. When it is
           // true, video and audio books skip the two direct player branches below and fall
           // through to the AudioBookActivity playlist at the end.
           final boolean isLMSOpen = file.exists();
            // SCORM routing needs the book downloaded and an asset type of "scorm" in any case. An
            // online SCORM book falls through to the media and reader checks below.
            if ((mCurrBookSelected.isBookDownloaded()) && (mCurrBookSelected.getBookAssetType()!=null && mCurrBookSelected.getBookAssetType().equalsIgnoreCase("scorm"))) {
                Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "",
                        mCurrBookSelected.getBookISBN(), mCurrBookSelected.isBookDownloaded());
                String filePath = Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "",
                        mCurrBookSelected.getBookISBN(), mCurrBookSelected.isBookDownloaded()) + File.separator + "index.html";

                File indexFile = new File(filePath);
                String bookFolderPath = indexFile.getParent();

                File destinationFolder = new File(bookFolderPath);
                // The manifest is looked up next to index.html in the book folder, not in a
                // subfolder.
                String fileUrl = bookFolderPath + "/imsmanifest.xml";

                File imsmanifest = new File(fileUrl);
                // With a manifest, the launch file comes from its resource href. Without one,
                // index.html itself is launched (see the else branch below).
                if (imsmanifest.getAbsoluteFile().exists()){
                    // The link and popup flags are raised before ScormActivity starts, and on both
                    // the manifest and the no-manifest path.
                    com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyLinkClicked(true);
                    com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyPopupVisible(true);
                    DocumentBuilder dBuilder = null;
                    Document doc = null;
                    DocumentBuilderFactory.newInstance();
                    DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                    // keep external entities out of the manifest where the parser supports these features
                    try {
                        dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    }
                    // This repeats the enclosing existence check, so this block always runs when
                    // reached.
                    if(  imsmanifest.getAbsoluteFile().exists())
                    {
                        try {
                            dBuilder = dbFactory.newDocumentBuilder();
                        } catch (ParserConfigurationException e) {
                            e.printStackTrace();
                        }
                        try {
                            // If newDocumentBuilder failed above, dBuilder is still null here. A
                            // parse failure leaves doc null, and evaluate then runs on a null
                            // document.
                            doc = dBuilder.parse(imsmanifest);
                        } catch (SAXException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        XPathFactory xpathFactory = XPathFactory.newInstance();
                        XPath xpath = xpathFactory.newXPath();
                        XPathExpression expr = null;
                        try {
                            expr = xpath.compile("//manifest/resources/resource[@href]");
                        } catch (XPathExpressionException e) {
                            e.printStackTrace();
                        }
                        NodeList nl = null;
                        try {
                            nl =  (NodeList) expr.evaluate(doc, XPathConstants.NODESET);
                        } catch (XPathExpressionException e) {
                            e.printStackTrace();
                        }
                        // the last resource href in the manifest becomes the index file
                        String scormData = null;
                        // Every matching resource overwrites scormData, so the last href in
                        // document order wins. If the manifest has no resource with an href,
                        // scormData stays null, and new File(null) below throws a
                        // NullPointerException.
                        for (int i=0; i<nl.getLength(); i++) {
                            scormData =nl.item(i).getAttributes().getNamedItem("href").getNodeValue();
                        }

                        // scormData is a manifest-relative href, so scormLaunchFile holds only that relative
                        // path. It is not resolved against destinationFolder.
                        File scormLaunchFile = new File(scormData);

                        // imsmanifest's path always ends in imsmanifest.xml, so this test passes
                        // unless the book folder path itself contains kitabooscormplayer.html.
                        if(!imsmanifest.getPath().contains("kitabooscormplayer.html")) {
                            // Player assets are copied into the book folder before ScormActivity
                            // is pointed at it.
                            copyAssets(destinationFolder);
                            Intent intent = new Intent(mContext, ScormActivity.class);
                            intent.putExtra("destinationFolder", destinationFolder);
                            intent.putExtra("indexFile", scormLaunchFile);
                            intent.putExtra("scormID", mCurrBookSelected.getCourseID());
                            intent.putExtra("isSynced", true);
                            intent.putExtra("bookID", mCurrBookSelected.getBookID());
                            // Only the first class's ID is sent; it is left out when the book has
                            // no class.
                            if (mCurrBookSelected.getClassList() != null && !mCurrBookSelected.getClassList().isEmpty()) {
                                intent.putExtra("classID", ((IClass) mCurrBookSelected.getClassList().get(0)).getID());
                            }
                            intent.putExtra("userId", UserController.getInstance(mContext).getUserVO().getUserID());
                            // The extra key is spelled "usetToken". Renaming it means changing
                            // ScormActivity's read of it too.
                            intent.putExtra("usetToken", UserController.getInstance(mContext).getUserVO().getToken());
                            intent.putExtra("expiryDate", mCurrBookSelected.getExpiryDate());
                            intent.putExtra("firstName", UserController.getInstance(mContext).getUserVO().getFirstName());
                            intent.putExtra("lastName", UserController.getInstance(mContext).getUserVO().getLastName());
                            intent.putExtra("currentTime", currentTime);

                            ((Activity) mContext).startActivityForResult(intent, 1011);
                        }
                    }
                }else {
                    com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyLinkClicked(true);
                    com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyPopupVisible(true);
                    if(!imsmanifest.getPath().contains("kitabooscormplayer.html")) {
                        copyAssets(destinationFolder);
                        Intent intent = new Intent(mContext, ScormActivity.class);
                        intent.putExtra("destinationFolder", destinationFolder);
                        intent.putExtra("indexFile", indexFile);
                        intent.putExtra("scormID", mCurrBookSelected.getCourseID());
                        intent.putExtra("isSynced", true);
                        intent.putExtra("bookID", mCurrBookSelected.getBookID());
                        if (mCurrBookSelected.getClassList() != null && !mCurrBookSelected.getClassList().isEmpty()) {
                            intent.putExtra("classID", ((IClass) mCurrBookSelected.getClassList().get(0)).getID());
                        }
                        intent.putExtra("userId", UserController.getInstance(mContext).getUserVO().getUserID());
                        intent.putExtra("usetToken", UserController.getInstance(mContext).getUserVO().getToken());
                        intent.putExtra("expiryDate", mCurrBookSelected.getExpiryDate());
                        intent.putExtra("firstName", UserController.getInstance(mContext).getUserVO().getFirstName());
                        intent.putExtra("lastName", UserController.getInstance(mContext).getUserVO().getLastName());
                        intent.putExtra("currentTime", currentTime);
                        ((Activity) mContext).startActivityForResult(intent, 1011);
                    }
                }


            } else if (Utils.isOnline(mContext) && !mCurrBookSelected.isBookDownloaded() && mCurrBookSelected.getBookAssetType() != null &&
                    (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())
                            || mCurrBookSelected.getBookAssetType().equals(EBookType.AUDIO.toString()))&& !isLMSOpen) {
                // Online, not yet downloaded audio or video without time-index.json opens as a
                // playlist of same-category books of the same asset type.
                Intent intent = new Intent(mContext, AudioBookActivity.class);
                // The playlist holds this user's books that share the selected book's category
                // name and asset type. The database decides the order.
                ArrayList<IBook> data = DBController.getInstance(mContext).getManager().getBookByCategoryID(UserController.getInstance(mContext).getUserVO().getUserID(), mCurrBookSelected.getCategoryName(),mCurrBookSelected.getBookAssetType());
                ArrayList<MediaBookItem> listData = new ArrayList<>();
                // pos stays 0 if the selected book is not in the query result, so playback then
                // starts at the first item.
                int pos = 0;
                for (int i = 0; i < data.size(); i++) {
                    IBook book = data.get(i);
                    if (book.getBookID() == mCurrBookSelected.getBookID())
                        pos = i;
                    // The boolean marks audio items. Every book in the list must have a non-null
                    // asset type.
                    MediaBookItem mediaItemZoo = new MediaBookItem(book.getBookID(), book.getBookTitle(), book.getPreviousBookVersion(), book.getBookISBN(),book.getBookAssetType().equalsIgnoreCase(EBookType.AUDIO.toString()),book.getThumbURI());
                    listData.add(mediaItemZoo);
                }
                extras.putParcelableArrayList("MediaPlayList", listData);
                extras.putInt("MediaPosition", pos);
                extras.putString("bookPageNumber", GlobalDataManager.getInstance().getLmsCustomBookPageNumber());
                intent.putExtra("bookPageNumber", GlobalDataManager.getInstance().getLmsCustomBookPageNumber());
                intent.putExtras(extras);
                ((Activity) mContext).startActivityForResult(intent, 1002);
                // The bookshelf progress bar is hidden only on this path, after the playlist
                // activity starts.
                if(mBookShelfFragmentListner!=null)mBookShelfFragmentListner.setProgressBar(false);
            } else if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())&& !isLMSOpen) {
                Intent intent = new Intent(mContext, LinkVideoPlayer.class);

                extras.putBoolean("isOriantationLocked", false);
                extras.putBoolean("isBookshelfLaunch", true);
                extras.putBoolean("isInline", false);
                extras.putBoolean("isPlaying", true);
                extras.putSerializable("videoTocDataContent", mediaTocParser);
                extras.putString("bookTitle", mCurrBookSelected.getBookTitle());
                // This put is replaced by the next line. The effective value is true for a book
                // that is not downloaded.
                extras.putBoolean("isOnline", false);
                extras.putBoolean("isOnline",!mCurrBookSelected.isBookDownloaded());
                // Online-mode videos stream from Youtube, Kaltura or Vimeo. Any other source in
                // this mode starts nothing.
                if (mCurrBookSelected.getBookMode() != null && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
                    String classID = null;
                    // classID is "0" when the first class has a null or empty ID. It stays null
                    // when the book has no class.
                    if (mCurrBookSelected.getClassList() != null && !mCurrBookSelected.getClassList().isEmpty() && mCurrBookSelected.getClassList().get(0) != null) {

                        classID = ((IClass) mCurrBookSelected.getClassList().get(0)).getID();
                        if (classID == null || classID.isEmpty())
                            classID = "0";
                    }

                    if (mCurrBookSelected.getBookSource() != null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Youtube")) {
                        // This captures the text after "watch?v=", "/videos/" or "embed/" up to
                        // the next #, & or ?. For example, "watch?v=abc123&t=5" yields "abc123".
                        Pattern compiledPattern = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*");
                        Matcher matcher = compiledPattern.matcher(mCurrBookSelected.getBookFilePath());
                        // Only the first match is used; the break ends the loop. A path with no
                        // match starts nothing.
                        while (matcher.find()) {

                            Intent youtubeActivity = new Intent(mContext, YoutubeViewActivity.class);
                            youtubeActivity.putExtra("VideoID", matcher.group());
                            youtubeActivity.putExtra("classID", classID);
                            youtubeActivity.putExtras(extras);
                            mContext.startActivity(youtubeActivity);
                            break;
                        }
                    } else if (mCurrBookSelected.getBookSource() != null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Kaltura")) {

                        // Kaltura receives the stored path unchanged and is forced online,
                        // overriding the earlier isOnline extra.
                        extras.putString("videopath", mCurrBookSelected.getBookFilePath());
                        extras.putBoolean("isOnline", true);
                        extras.putString("streamType", LinkVO.LinkType.KALTURASTREAMING.toString());
                        extras.putString("classID", classID);
                        intent.putExtras(extras);
                        mKitabooCorporateListener.startActivityForResult(intent, 1);

                    } else if (mCurrBookSelected.getBookSource() != null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Vimeo")) {

                        // Vimeo receives only the last path segment with a leading slash. For
                        // example, "videos/12345" becomes "/12345".
                        extras.putString("videopath", "/" + new Uri.Builder().path(mCurrBookSelected.getBookFilePath()).build().getLastPathSegment());
                        extras.putBoolean("isOnline", true);
                        extras.putString("streamType", LinkVO.LinkType.VIMEO_VIDEO.toString());
                        extras.putString("classID", classID);
                        intent.putExtras(extras);
                        mKitabooCorporateListener.startActivityForResult(intent, 1);
                    }

                } else {
                    // This is offline or downloaded video read from the local book folder.
                    final File mediaFolder = new File(Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "",
                            mCurrBookSelected.getBookISBN(), mCurrBookSelected.isBookDownloaded()));
                    // listFiles returns null when the path is not a readable directory. The loop
                    // below then throws.
                    File[] videoFiles = mediaFolder.listFiles();
                    File mediaFile = null;
                    // The first audio or video file by MIME type is used. The listing order is not
                    // sorted, so with several media files the choice is not fixed.
                    for (File videofile : videoFiles) {
                        String mediaType = Utils.getMimeType(videofile.getAbsolutePath());
                        if (mediaType != null && (mediaType.contains("audio") || mediaType.contains("video"))) {
                            mediaFile = videofile;
                            break;
                        }
                    }
                    if (mediaFile != null) {
                        extras.putBoolean("isOnline", false);
                        extras.putString("mediathumbnail", mediaFolder.getAbsolutePath());
                        extras.putString("mediapath", mediaFile.getAbsolutePath());
                        // The asset type was already checked as VIDEO, so the audio branch here is
                        // not reached from this path. intent keeps LinkVideoPlayer if neither test
                        // matches.
                        if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase(com.rentalio.commons.Constants.EBookType.VIDEO.toString())) {
                            intent = new Intent(mContext, VideoMediaPlayer.class);
                        } else if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("audio")) {
                            intent = new Intent(mContext, AudioMediaPlayer.class);
                        }
                        extras.putString("streamType", LinkVO.LinkType.VIDEO.toString());
                        intent.putExtras(extras);
                        mContext.startActivity(intent);
                    } else {
                        // With no media file in the folder, LinkVideoPlayer starts without the
                        // extras built above.
                        mKitabooCorporateListener.startActivity(intent);
                    }
                }
            } else if (!EBookType.VIDEO.toString().equalsIgnoreCase(mCurrBookSelected.getBookAssetType()) && !"audio".equalsIgnoreCase(mCurrBookSelected.getBookAssetType()) || !isLMSOpen)
            {

                String path = Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN(), mCurrBookSelected.isBookDownloaded());
                Log.e("path",Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN(), mCurrBookSelected.isBookDownloaded()));
                    // The book type is read from eBook.xml before the folder's existence is
                    // checked. type.toString() below assumes this returned non-null.
                    final EBookType type = com.rentalio.kitaboocloud.utils.Utils.readBookTypeFromXMLFile(path + "/assets/xml-bin/eBook.xml");
                // A background sync is requested only for an existing folder that is neither EPUB
                // nor prepacked. It uses the view's getContext, not mContext.
                if (new File(path).exists() && !"EPUB".equalsIgnoreCase(mCurrBookSelected.getBookAssetType()) && !mCurrBookSelected.IsPrepackedBook()) {
                    KitabooServiceAPI.getObject().getServiceAdapter().backgroundSync(mCurrBookSelected.getBookID(), UserController.getInstance(getContext()).getUserVO().getUserID());
                }
                // The path is copied into a final local so the Runnable can capture it.
                final String finalPath = path;
                final Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        final Rect scrollBounds = new Rect();
                        if (new File(finalPath).exists()) {
                            File file = new File(finalPath);
                            SDKManager.getInstance().setBookPath(finalPath);
                            // Utils.mCount and Utils.lastModifiedFile are static scan state read
                            // by getTotalFiles. They are cleared first so an earlier scan of
                            // another book cannot leak into this result.
                            Utils.mCount = 0;
                            Utils.lastModifiedFile = null;
                            File finalFile = Utils.getTotalFiles(file);

                            if (finalFile == null) {
                                BaseActivity.isReaderOpen = false;
                                // A null result from the scan means no usable file was found. The
                                // reader is not opened, and the alert shows the hash error message
                                // captured at the start.
                                DialogUtils.showAlert(new View(getContext()), 1, mContext, getContext().getResources().getString(R.string.book_error_hash), erorString, null);
                            }
                            else {
                                // This fingerprint is the newest file's name followed by its
                                // lastModified millis. For example, "page1.xhtml" modified at 1234
                                // gives "page1.xhtml1234". Touching or replacing that file changes
                                // the value.
                                String finalPathString = finalFile.getName() + finalFile.lastModified();
                                String allHashValues = DBController.getInstance(getContext()).getManager().getHashingValue((int) UserController.getInstance(getContext()).getUserVO().getUserID(), mCurrBookSelected.getBookID());
                                // This is the first open of a V2-encrypted EPUB that is not
                                // FIXED_EPUB_IMAGE and has no stored hash for this user and book.
                                // The fingerprint is stored Blowfish-encrypted with the ISBN
                                // before launching. getHashingValue must return non-null, or
                                // isEmpty throws.
                                if (allHashValues.isEmpty() && ("EPUB".equalsIgnoreCase(mCurrBookSelected.getBookAssetType()) && mCurrBookSelected.isBookEncrypt() && mCurrBookSelected.getEpubEncryptionType().equals("V2") && !mCurrBookSelected.getBookType().toString().equals("FIXED_EPUB_IMAGE"))) {
                                    Utils.mCount = 0;
                                    Utils.lastModifiedFile = null;
                                    DBController.getInstance(getContext()).getManager().insertHashingValue((int) UserController.getInstance(getContext()).getUserVO().getUserID(), mCurrBookSelected.getBookID(), Utils.encryptBlowfish(finalPathString, mCurrBookSelected.getBookISBN()));
                                    BaseActivity.isReaderOpen = false;
                                    // The SDK model gets the current user's ID and tokens before
                                    // the reader starts. All three launch branches repeat this.
                                    KitabooSDKModel.getInstance().setUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                                    KitabooSDKModel.getInstance().setUserToken(UserController.getInstance(mContext).getUserVO().getToken());
                                    KitabooSDKModel.getInstance().setAuthUserToken(UserController.getInstance(mContext).getUserVO().getClientAuth());
                                    KitabooSDKModel.getInstance().setRoleName(UserController.getInstance(mContext).getUserVO().getRoleName());
                                    Intent bookIntent;
                                    // LTPM builds launch LTPMPlayerActivity instead of
                                    // PlayerActivity, with the same extras.
                                    if (getResources().getBoolean(R.bool.is_ltpm_client)) {
                                        bookIntent = new Intent(mContext, LTPMPlayerActivity.class);
                                    } else {
                                        bookIntent = new Intent(mContext, PlayerActivity.class);
                                    }
                                    Log.e("expiryDate",currentTime+"");
                                    Log.e("expiryDate",mCurrBookSelected.getExpiryDate()+"");
                                    bookIntent.putExtra("expiryDate", mCurrBookSelected.getExpiryDate());
                                    bookIntent.putExtra("currentTime", currentTime);
                                    bookIntent.putExtra("media_path", finalPath);
                                    bookIntent.putExtra("reflow_print", mCurrBookSelected.getIsReflowPrintEnable());
                                    bookIntent.putExtra("fixed_epub_printlist", mCurrBookSelected.getPrintPageList());
                                    // type comes from eBook.xml and must be non-null here.
                                    bookIntent.putExtra("booktype", type.toString());
                                    bookIntent.putExtra("bookDict", mCurrBookSelected.getDictionaryId());
                                    bookIntent.putExtra("book_id", mCurrBookSelected.getBookID());
                                    bookIntent.putExtra("token", UserController.getInstance(mContext).getUserVO().getToken());
                                    bookIntent.putExtra("isEncrypt", mCurrBookSelected.isBookEncrypt());
                                    bookIntent.putExtra("mathkeyboardenable", mCurrBookSelected.getMathkeyboardEnable());
                                    bookIntent.putExtra("protractorenable", mCurrBookSelected.getProtractorEnable());
                                    bookIntent.putExtra("encryptionType", mCurrBookSelected.getEpubEncryptionType());
                                    bookIntent.putExtra("ISBN", mCurrBookSelected.getBookISBN());
                                    bookIntent.putExtra("UserID", UserController.getInstance(mContext).getUserVO().getUserID());
                                    bookIntent.putExtra("Rolename", UserController.getInstance(mContext).getUserVO().getRoleName());
                                    // The class ID and last synced page come from the first class
                                    // only; they are left out when the book has no class.
                                    if (mCurrBookSelected.getClassList() != null && !mCurrBookSelected.getClassList().isEmpty()) {
                                        bookIntent.putExtra("classID", ((IClass) mCurrBookSelected.getClassList().get(0)).getID());
                                        bookIntent.putExtra("lastPageSync", ((IClass) mCurrBookSelected.getClassList().get(0)).getLastPageSync());
                                    }
                                    bookIntent.putExtra("classAssociated", mCurrBookSelected.IsClassAssociated());
                                    bookIntent.putExtra("version", mCurrBookSelected.getUpdatedBookVersion());
                                    bookIntent.putExtra("searchQuery", mCurrBookSelected.getBookshelfSearchText());
                                    // This repeats the classAssociated put two lines above with
                                    // the same value.
                                    bookIntent.putExtra("classAssociated", mCurrBookSelected.IsClassAssociated());
                                    bookIntent.putExtra("cloudUserName", UserController.getInstance(mContext).getUserVO().getEMail());
                                    bookIntent.putExtra("cloudFirstName", UserController.getInstance(mContext).getUserVO().getFirstName());
                                    bookIntent.putExtra("cloudLastName", UserController.getInstance(mContext).getUserVO().getLastName());
                                    bookIntent.putExtra("cloudProfilePic", UserController.getInstance(mContext).getUserVO().getProfilePic());
                                    bookIntent.putExtra("bookTitle", mCurrBookSelected.getBookTitle());
                                    // A null asset type is sent as "DEFAULT".
                                    bookIntent.putExtra("asset_type", mCurrBookSelected.getBookAssetType() == null ? "DEFAULT" : mCurrBookSelected.getBookAssetType());
                                    ((Activity) mContext).startActivityForResult(bookIntent, 1002);
                                    ((Activity) mContext).overridePendingTransition(0, 0);
                                } else if ("EPUB".equalsIgnoreCase(mCurrBookSelected.getBookAssetType()) && mCurrBookSelected.isBookEncrypt() && mCurrBookSelected.getEpubEncryptionType().equals("V2") && mCurrBookSelected.getBookType().toString().equals("FIXED_EPUB_IMAGE")) {
                                    Utils.convertBlowFishToBaseString(allHashValues, mCurrBookSelected.getBookISBN());
                                    BaseActivity.isReaderOpen = false;
                                    KitabooSDKModel.getInstance().setUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                                    KitabooSDKModel.getInstance().setUserToken(UserController.getInstance(mContext).getUserVO().getToken());
                                    KitabooSDKModel.getInstance().setAuthUserToken(UserController.getInstance(mContext).getUserVO().getClientAuth());
                                    KitabooSDKModel.getInstance().setRoleName(UserController.getInstance(mContext).getUserVO().getRoleName());
                                    Intent bookIntent;
                                    if (getResources().getBoolean(R.bool.is_ltpm_client)) {
                                        bookIntent = new Intent(mContext, LTPMPlayerActivity.class);
                                    } else {
                                        bookIntent = new Intent(mContext, PlayerActivity.class);
                                    }
                                    bookIntent.putExtra("expiryDate", mCurrBookSelected.getExpiryDate());
                                    bookIntent.putExtra("currentTime", currentTime);
                                    bookIntent.putExtra("media_path", finalPath);
                                    bookIntent.putExtra("reflow_print", mCurrBookSelected.getIsReflowPrintEnable());
                                    bookIntent.putExtra("fixed_epub_printlist", mCurrBookSelected.getPrintPageList());
                                    bookIntent.putExtra("booktype", type.toString());
                                    bookIntent.putExtra("bookDict", mCurrBookSelected.getDictionaryId());
                                    bookIntent.putExtra("book_id", mCurrBookSelected.getBookID());
                                    bookIntent.putExtra("token", UserController.getInstance(mContext).getUserVO().getToken());
                                    bookIntent.putExtra("isEncrypt", mCurrBookSelected.isBookEncrypt());
                                    bookIntent.putExtra("encryptionType", mCurrBookSelected.getEpubEncryptionType());
                                    bookIntent.putExtra("mathkeyboardenable", mCurrBookSelected.getMathkeyboardEnable());
                                    bookIntent.putExtra("protractorenable", mCurrBookSelected.getProtractorEnable());
                                    bookIntent.putExtra("ISBN", mCurrBookSelected.getBookISBN());
                                    bookIntent.putExtra("UserID", UserController.getInstance(mContext).getUserVO().getUserID());
                                    bookIntent.putExtra("Rolename", UserController.getInstance(mContext).getUserVO().getRoleName());
                                    if (mCurrBookSelected.getClassList() != null && !mCurrBookSelected.getClassList().isEmpty()) {
                                        bookIntent.putExtra("classID", ((IClass) mCurrBookSelected.getClassList().get(0)).getID());
                                        bookIntent.putExtra("lastPageSync", ((IClass) mCurrBookSelected.getClassList().get(0)).getLastPageSync());
                                    }
                                    bookIntent.putExtra("classAssociated", mCurrBookSelected.IsClassAssociated());
                                    bookIntent.putExtra("version", mCurrBookSelected.getUpdatedBookVersion());
                                    bookIntent.putExtra("searchQuery", mCurrBookSelected.getBookshelfSearchText());
                                    bookIntent.putExtra("classAssociated", mCurrBookSelected.IsClassAssociated());
                                    bookIntent.putExtra("cloudUserName", UserController.getInstance(mContext).getUserVO().getEMail());
                                    bookIntent.putExtra("cloudFirstName", UserController.getInstance(mContext).getUserVO().getFirstName());
                                    bookIntent.putExtra("cloudLastName", UserController.getInstance(mContext).getUserVO().getLastName());
                                    bookIntent.putExtra("cloudProfilePic", UserController.getInstance(mContext).getUserVO().getProfilePic());
                                    bookIntent.putExtra("bookTitle", mCurrBookSelected.getBookTitle());
                                    bookIntent.putExtra("pageNumber",GlobalDataManager.getInstance().getLmsCustomBookPageNumber());
                                    bookIntent.putExtra("asset_type", mCurrBookSelected.getBookAssetType() == null ? "DEFAULT" : mCurrBookSelected.getBookAssetType());
                                    ((Activity) mContext).startActivityForResult(bookIntent, 1002);
                                    ((Activity) mContext).overridePendingTransition(0, 0);
                                } else {
                                    BaseActivity.isReaderOpen = false;
                                    KitabooSDKModel.getInstance().setUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                                    KitabooSDKModel.getInstance().setUserToken(UserController.getInstance(mContext).getUserVO().getToken());
                                    KitabooSDKModel.getInstance().setAuthUserToken(UserController.getInstance(mContext).getUserVO().getClientAuth());
                                    KitabooSDKModel.getInstance().setRoleName(UserController.getInstance(mContext).getUserVO().getRoleName());
                                    Intent bookIntent;
                                    if (getResources().getBoolean(R.bool.is_ltpm_client)) {
                                        bookIntent = new Intent(mContext, LTPMPlayerActivity.class);
                                    } else {
                                        bookIntent = new Intent(mContext, PlayerActivity.class);
                                    }
                                    bookIntent.putExtra("expiryDate", mCurrBookSelected.getExpiryDate());
                                    bookIntent.putExtra("currentTime", currentTime);
                                    bookIntent.putExtra("media_path", finalPath);
                                    bookIntent.putExtra("reflow_print", mCurrBookSelected.getIsReflowPrintEnable());
                                    bookIntent.putExtra("fixed_epub_printlist", mCurrBookSelected.getPrintPageList());
                                    bookIntent.putExtra("booktype", type.toString());
                                    bookIntent.putExtra("bookDict", mCurrBookSelected.getDictionaryId());
                                    bookIntent.putExtra("book_id", mCurrBookSelected.getBookID());
                                    bookIntent.putExtra("pageNumber",GlobalDataManager.getInstance().getLmsCustomBookPageNumber());
                                    bookIntent.putExtra("token", UserController.getInstance(mContext).getUserVO().getToken());
                                    bookIntent.putExtra("isEncrypt", mCurrBookSelected.isBookEncrypt());
                                    bookIntent.putExtra("mathkeyboardenable", mCurrBookSelected.getMathkeyboardEnable());
                                    bookIntent.putExtra("protractorenable", mCurrBookSelected.getProtractorEnable());
                                    bookIntent.putExtra("encryptionType", mCurrBookSelected.getEpubEncryptionType());
                                    bookIntent.putExtra("ISBN", mCurrBookSelected.getBookISBN());
                                    bookIntent.putExtra("UserID", UserController.getInstance(mContext).getUserVO().getUserID());
                                    bookIntent.putExtra("Rolename", UserController.getInstance(mContext).getUserVO().getRoleName());
                                    if (mCurrBookSelected.getClassList() != null && !mCurrBookSelected.getClassList().isEmpty()) {
                                        bookIntent.putExtra("classID", ((IClass) mCurrBookSelected.getClassList().get(0)).getID());
                                        bookIntent.putExtra("lastPageSync", ((IClass) mCurrBookSelected.getClassList().get(0)).getLastPageSync());
                                    }
                                    bookIntent.putExtra("classAssociated", mCurrBookSelected.IsClassAssociated());
                                    bookIntent.putExtra("version", mCurrBookSelected.getUpdatedBookVersion());
                                    bookIntent.putExtra("searchQuery", mCurrBookSelected.getBookshelfSearchText());
                                    bookIntent.putExtra("classAssociated", mCurrBookSelected.IsClassAssociated());
                                    bookIntent.putExtra("cloudUserName", UserController.getInstance(mContext).getUserVO().getEMail());
                                    bookIntent.putExtra("cloudFirstName", UserController.getInstance(mContext).getUserVO().getFirstName());
                                    bookIntent.putExtra("cloudLastName", UserController.getInstance(mContext).getUserVO().getLastName());
                                    bookIntent.putExtra("cloudProfilePic", UserController.getInstance(mContext).getUserVO().getProfilePic());
                                    bookIntent.putExtra("bookTitle", mCurrBookSelected.getBookTitle());
                                    bookIntent.putExtra("asset_type", mCurrBookSelected.getBookAssetType() == null ? "DEFAULT" : mCurrBookSelected.getBookAssetType());
                                    ((Activity) mContext).startActivityForResult(bookIntent, 1002);
                                    ((Activity) mContext).overridePendingTransition(0, 0);
                                }
                            }
                            // This is set to true even when finalFile was null and the error alert
                            // was shown instead of a reader.
                            GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true);
                        } else {
                            GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
                            // A missing book folder offers a reload. The positive action sets
                            // startDownload and calls onDeleteFinish, so the book goes through the
                            // delete-finished flow. The negative action only restores the book's
                            // state. Both actions clear isReaderOpen and the launch flag.
                            DialogUtils.showYesNoAlert(mCurrBookSelected, getContext(), getContext().getResources().getString(R.string.book_error), getContext().getResources().getString(R.string.error_in_open_book), new OnDialogYesNoActionListner() {
                                @Override
                                public void onPostiveClick(Object object) {
                                    IBook book = (IBook) object;
                                    BaseActivity.isReaderOpen = false;
                                    startDownload =  true;
                                    restoreBookState(book);
                                    onDeleteFinish(book);
                                    GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);

                                }

                                @Override
                                public void onNegativeClick(Object object) {
                                    IBook book = (IBook) object;
                                    BaseActivity.isReaderOpen = false;
                                    restoreBookState(book);
                                    GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
                                }
                            });
                        }
                    }
                };
                    // The Runnable runs synchronously on the calling thread. It is not posted, so
                    // the file scan and database reads block this thread.
                    r.run();

            }else{
                // Video or audio books with time-index.json open in the playlist activity. pos
                // falls back to 0 when the book is not in the category query.
                int pos = 0;
                Intent intent = new Intent(mContext, AudioBookActivity.class);
                // bookPageNumber is set both as a direct extra and inside extras with the same
                // value.
                intent.putExtra("bookPageNumber", GlobalDataManager.getInstance().getLmsCustomBookPageNumber());
                ArrayList<IBook> data = DBController.getInstance(mContext).getManager().getBookByCategoryID(UserController.getInstance(mContext).getUserVO().getUserID(), mCurrBookSelected.getCategoryName(),mCurrBookSelected.getBookAssetType());
                ArrayList<MediaBookItem> listData = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    IBook book = data.get(i);
                    if (book.getBookID() == mCurrBookSelected.getBookID())
                        pos = i;
                    MediaBookItem mediaItemZoo = new MediaBookItem(book.getBookID(), book.getBookTitle(), book.getPreviousBookVersion(), book.getBookISBN(),book.getBookAssetType().equalsIgnoreCase(EBookType.AUDIO.toString()),book.getThumbURI());
                    listData.add(mediaItemZoo);
                }
                extras.putParcelableArrayList("MediaPlayList", listData);
                extras.putInt("MediaPosition", pos);
                extras.putString("bookPageNumber", GlobalDataManager.getInstance().getLmsCustomBookPageNumber());
                intent.putExtras(extras);
                ((Activity) mContext).startActivityForResult(intent, 1002);
            }

        }
        // commit writes synchronously. This runs on every path, including the branch that only
        // requested permissions and opened nothing.
        SharedPreferences.Editor editor = _sharedpreferences.edit();
        editor.putBoolean("isBookOpen", true);
        editor.commit();

    }


    /**
     * Copies only kitabooscormplayer.html from the asset root into rootDir, overwriting any
     * existing copy. The scan stops at the first match.
     */
    private void copyAssets(File rootDir) {
        AssetManager assetManager = mContext.getAssets();
        String[] files = null;

        OutputStream out = null;
        try {
            files = assetManager.list("");
        } catch (IOException e) {
        }

        for (String filename : files) {
            InputStream in = null;
            if (filename.equals("kitabooscormplayer.html")) {
                if (rootDir.exists()) {
                    try {

                        File file = new File(rootDir, filename);
                        if (!file.exists()) {
                            file.createNewFile();
                        }

                        out = new FileOutputStream(file);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    in = assetManager.open("kitabooscormplayer.html");
                    copyFile(in, out);
                    in.close();
                    out.flush();
                    out.close();
                } catch (IOException e) {}
                break;
            }

        }
    }
    /**
     * Copies the input in 1 KB chunks until end of stream. The caller closes both streams.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    private void openHtmlBook(IBook book) {
        // An expiry of "na" or "0" means the book has no end date, so no time check is made.
        if (book.getExpiryDate().equalsIgnoreCase("na") ||
                book.getExpiryDate().equalsIgnoreCase("0") ||
                book.getExpiryDate().equalsIgnoreCase("0")) {
            openHtmlBookFunctionality(book);
        } else {
            setAlarmManagerForHtmlBookExpiryExpiry(book);
        }
    }

    /**
     * Checks expiry for a dated HTML book. It either opens the book or shows an alert and deletes
     * the expired copy. The chosen time is kept in currentTime and handed to the player.
     */
    private void setAlarmManagerForHtmlBookExpiryExpiry(IBook book) {


        BookDataItem bookDataItem = BookExpiryUtils.getBookExpiryData(mContext,
                mCurrBookSelected.getBookID());


        // Online, a stored network time is preferred so that changing the device clock cannot
        // extend access. It is used only when it is non-zero and GOT_TIME is set. Offline, or
        // without a network time, the device clock is used.
        if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {
            long onLineTimeStamp = com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(mContext,
                    "kitabooSDKPreference", "ONLINE_LOCAL_TIME", 0L);
            boolean isNetworkTimeReceived = com.rentalio.commons.utils.Utils.getSharedPreferenceBooleanValue(mContext,
                    "GOT_TIME", false);
            if (onLineTimeStamp  != 0  &&  isNetworkTimeReceived) {
                currentTime = onLineTimeStamp;
            } else {
                currentTime = System.currentTimeMillis();
            }
        } else {
            currentTime = System.currentTimeMillis();
            Log.e("taken ", "system  time" +currentTime);
        }

        String currentBookGMTDate = mCurrBookSelected.getExpiryDate();
        long currentBookGMTDateInLong = BookExpiryUtils.gmtToLocalDateMillis(currentBookGMTDate);

        long bookStartDate = 0;
        // A download time of "0" leaves the start at 0, so only the expiry date decides.
        if (!bookDataItem.getDownloadTime().equalsIgnoreCase("0")) {
            bookStartDate = Long.parseLong(bookDataItem.getDownloadTime());
        }

        // The book counts as expired only when the current time is past both the expiry and the
        // recorded download time. For example, with expiry 1000 and download time 1500, a current
        // time of 1200 still opens the book.
        if ((currentTime > currentBookGMTDateInLong) && (currentTime > bookStartDate)) {
            DialogUtils.showOKAlert(new View(mContext), 1, mContext,
                    getResources().getString(R.string.alert_title), "Book is expired", this);
            GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
            mBookShelfFragmentListner.deleteExpiredBookAndRefresh(book);
        } else {
            openHtmlBookFunctionality(book);
        }
    }

    private void openHtmlBookFunctionality(IBook book) {
        String bookFolderPathCompat = Utils.getBookFolderPathCompat("" + book.getBookID(), book.getBookISBN(),
                mCurrBookSelected.isBookDownloaded());
        String filePath = "file://" + bookFolderPathCompat + "/index.html";
        Bundle bundle = new Bundle();
        bundle.putBoolean("isOriantationLocked", false);
        bundle.putString("path", filePath);
        bundle.putString("bookID", "" + book.getBookID());
        bundle.putString("bookTitle", book.getBookTitle());
        bundle.putString("expiryDate", book.getExpiryDate());
        // The player receives the same time value that the expiry check used.
        bundle.putLong("currentTime", currentTime);
        Intent intent = new Intent(mContext, HtmlActivityPlayer.class);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * Handles a tap on the book. Depending on the package, version and download state, it starts,
     * stops or skips a download, or opens the book. The locale is applied first so that the
     * strings used in alerts match the saved language.
     */
    public void onBookClicked() {
        try {
            if(this.getRootView().getId() == mBtnOpenDownload.getId())
            {
                Log.e("TAG", "Download Button Click");
            }
            mTvProgress.setText("");

            UserBookVO userBook = (UserBookVO) mCurrBookSelected;

            if (getResources().getBoolean(R.bool.is_nanoq_greenland)) {

                setLocale(Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", ""));

            }

            if (getResources().getBoolean(R.bool.is_multi_lang_support))
                setLocale(Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", ""));

            boolean isPhysicalPackageMissing = Utils.isPhysicalPackageMissing(
                    userBook.getBookID(),
                    userBook.getBookISBN(),
                    userBook.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString()),
                    userBook.getBookAssetType().equals(EBookType.VIDEO.toString()),
                    userBook.getBookAssetType().equals(EBookType.AUDIO.toString()),
                    userBook.isBookDownloaded());

            boolean isBookVersionMismatch = !DBController.getInstance(this.getContext()).getManager()
                    .getAllBooksByUserIDAndBookId(UserController.getInstance(this.getContext()).getUserVO()
                            .getUserID(), userBook.getBookID())
                    .getPreviousBookVersion()
                    .equalsIgnoreCase(userBook.getUpdatedBookVersion());


            // A download is needed when the package is missing on disk or the stored version
            // differs from the updated one. Otherwise the book opens directly.
            if (isPhysicalPackageMissing || isBookVersionMismatch) {

                // Prefer the instance already tracked by the download manager
                if (DownloadController.getInstance(mContext).getDownloadManager()
                        .getBookWithSameEBookId(userBook.getEbookID()) != null) {
                    userBook = DownloadController.getInstance(mContext).getDownloadManager()
                            .getBookWithSameEBookId(userBook.getEbookID());
                }

                // These states can start or resume a download.
                if (userBook.getCurrentState() == BookState.NOT_STARTED ||
                        userBook.getCurrentState() == BookState.PAUSED ||
                        userBook.getCurrentState() == BookState.DOWNLOAD_ERROR
                        || userBook.getCurrentState() == BookState.UNZIP_ERROR
                        ||
                        userBook.getCurrentState() == BookState.WAITING_TO_BE_IN_QUEUE) {


                    if (!Utils.isOnline(mKitabooCorporateListener)) {

                        DialogUtils.showOKAlert(mBtnOpenDownload, 1, mKitabooCorporateListener,
                                getResources().getString(R.string.alert_title),
                                getResources().getString(R.string.no_internet),
                                mKitabooCorporateListener);
                    } else {

                        isBookClicked = true;

                        if (!userBook.isBookDownloaded() || isBookVersionMismatch) {
                            // Downloading is refused only when both the legacy and the API 33
                            // storage permissions are denied. Either one is enough.
                            if (ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1])
                                    != PackageManager.PERMISSION_GRANTED
                                    && ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE_API33[1])
                                    != PackageManager.PERMISSION_GRANTED) {
                                DialogUtils.showOKAlert(mBtnOpenDownload, 1, mKitabooCorporateListener,
                                        getResources().getString(R.string.permission_request),
                                        getResources().getString(R.string.storage_permission_not_granted), null);
                            } else {
                                // The root folder is created once and reused on later clicks.
                                if (rootDir == null) {
                                    rootDir = new File(mContext.getExternalFilesDir("") + "/"
                                            + Constants.getROOTFOLDER());
                                    if (!rootDir.exists()) {
                                        rootDir.mkdirs();
                                    }
                                }
                                // Remove any leftover package before downloading again
                                String bookPath = Constants.ALLBOOKROOTPATH + File.separator
                                        + mCurrBookSelected.getBookISBN();
                                File bookDir = new File(bookPath);
                                // A stale or partial package is removed so the new download does
                                // not merge with old files.
                                if (bookDir.exists()) {
                                    try {
                                        delete(bookDir);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                downloadBookwithPermission(true, userBook);
                            }
                        }

                    }
                } else if (userBook.getCurrentState() == BookState.NOT_STARTED ||
                        userBook.getCurrentState() == BookState.WAITING_TO_BE_IN_QUEUE
                        ||
                        userBook.getCurrentState() == BookState.UNZIPPING) {

                } else {
                    // In any other state, such as an active download, a click stops the download.
                    DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager()
                            .stopDownload(userBook);
                }
            } else {
                // V2-encrypted books run the hashing step before the book is opened.
                if (userBook.isBookEncrypt()) {
                    if (userBook.getEpubEncryptionType().equals("V2")) {
                        onUnzippedForHashing();
                    }
                }
                if (GlobalDataManager.getInstance().isLMS()) {
                    GlobalDataManager.getInstance().setLMS(false);
                }
                mKitabooCorporateListener.downloadCompleted(userBook, true, (UserBookVO) mCurrBookSelected);
                openBook();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    private void setLocale(String lang) {
        Locale myLocale;
        // "zh_TW" needs the predefined locale, because new Locale("zh_TW") would treat the whole
        // string as a language code.
        if (lang.equals("zh_TW"))
            myLocale = Locale.TRADITIONAL_CHINESE;
        else
            myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        onConfigurationChanged(conf);
        // The language is saved only after it has been applied, so the preference matches the
        // active configuration.
        Utils.insertSharedPrefernceStringValues(mContext, "myPrefs", "locale", lang);
    }
    /**
     * Deletes recursively. A directory is removed once its last child is gone. If a child cannot
     * be deleted, its parent directory remains.
     */
    public void delete(File f)  {
        if (f.isDirectory()) {
            if (f.list().length == 0) {
                f.delete();

            } else {
                for (File c : f.listFiles()) {
                    delete(c);

                    if (f.list().length == 0)
                        f.delete();
                    else
                        continue;

                }
            }
        } else {
            f.delete();
        }
    }

    public void updatePermissionInPreview(int requestCode, String permissions[], int[] grantResults) {
        // Request code 1 resumes a pending click and the queued download, code 3 repeats the
        // archive action, and code 2 opens the book. Each code requires both storage permissions
        // to be granted, so grantResults must hold at least two entries.
        if (requestCode == 1) {
            if ((grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {

                if (isBookClicked)
                    onBookClicked();
                downloadNextBook();
            } else {
                // When no rationale may be shown, the system dialog will not reappear, so the user
                // is told through an alert instead.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(mKitabooCorporateListener, Constants.PERMISSIONS_STORAGE[1])) {

                    /*Show PopUp Once again */
                    DialogUtils.showOKAlert(mBtnOpenDownload, 1, mKitabooCorporateListener,
                            getResources().getString(R.string.permission_request),
                            getResources().getString(R.string.storage_permission_not_granted), null);
                }
            }
        } else if (requestCode == 3) {
            if ((grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1]
                    == PackageManager.PERMISSION_GRANTED)) {

                onClick(mBtnArchive);

            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(mKitabooCorporateListener, Constants.PERMISSIONS_STORAGE[1])) {

                    /*Show PopUp Once again */
                    DialogUtils.showOKAlert(mBtnOpenDownload, 1, mKitabooCorporateListener,
                            getResources().getString(R.string.permission_request),
                            getResources().getString(R.string.storage_permission_not_granted), null);
                }
            }

        } else if (requestCode == 2) {
            if ((grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1]
                    == PackageManager.PERMISSION_GRANTED)) {
                openBook();
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(mKitabooCorporateListener, Constants.PERMISSIONS_STORAGE[1])) {

                    /*Show PopUp Once again */
                    DialogUtils.showOKAlert(mBtnOpenDownload, 1, mKitabooCorporateListener,
                            getResources().getString(R.string.permission_request),
                            getResources().getString(R.string.storage_permission_not_granted), null);
                }
            }

        }
    }

    /**
     * Requests an online HTML5 download URL for the book. It then authenticates with the content
     * server and loads the TOC and time index before opening. Every failure path clears the
     * fragment's progress bar.
     */
    private void downloadBookwithPermission(UserBookVO userbookVo) {

        ServiceHandler mServiceHandler = new ServiceHandler(mContext, getResources().getString(R.string.clientid));
        mServiceHandler.getUserBookDownload(userbookVo.getBookID(), UserController.getInstance(getContext()).getUserVO().getToken(), "html5", "online", new com.rentalio.service.Interface.IServiceResponseListener() {
            @Override
            public void requestCompleted(com.rentalio.service.Interface.IServiceResponse iServiceResponse) {
                BookDownloadServiceResponse repsonse = (BookDownloadServiceResponse) iServiceResponse;
                if (repsonse != null && !TextUtils.isEmpty(repsonse.getBookURL())) {
                    // The last path segment of the book URL is used as the ebook id for
                    // content-server auth. It must be numeric, or parseLong throws. For example,
                    // ".../ebooks/4521" gives ebookId 4521, videoUrl ".../ebooks/4521/index.m3u8",
                    // and tocUrl ".../ebooks/4521/toc.json".
                    String bookID = repsonse.getBookURL().substring(repsonse.getBookURL().lastIndexOf("/") + 1);
                    long ebookId = Long.parseLong(bookID);
                    contentServerUrl = repsonse.getBookURL();
                    videoUrl = repsonse.getBookURL() + "/index.m3u8";
                    String timeIndexUrl = repsonse.getBookURL() + "/time-index.json";
                    String tocUrl = repsonse.getBookURL() + "/toc.json";
                    // Stored cookies are cleared so the content-server session comes only from the
                    // authContentServer call below.
                    com.rentalio.commons.notifier.GlobalDataManager.getInstance().getCookieManager().getCookieStore().removeAll();
                    ServiceHandler mServiceHandler = new ServiceHandler(mContext, getResources().getString(R.string.clientid));
                    mServiceHandler.authContentServer(ebookId, UserController.getInstance(getContext()).getUserVO().getToken(), new com.rentalio.service.Interface.IServiceResponseListener() {
                        @Override
                        public void requestCompleted(com.rentalio.service.Interface.IServiceResponse iServiceResponse) {
                            fetchTocAndTimeIndex(userbookVo.getBookAssetType().equalsIgnoreCase("audio"), tocUrl, timeIndexUrl, true);
                        }

                        @Override
                        public void requestErrorOccured(com.rentalio.service.exception.ServiceException serviceException) {
                            if (mBookShelfFragmentListner != null) {
                                mBookShelfFragmentListner.setProgressBar(false);
                            }

                        }
                    });
                } else {
                    Toast.makeText(mContext, "Error loading book", Toast.LENGTH_SHORT).show();
                    if (mBookShelfFragmentListner != null) {
                        mBookShelfFragmentListner.setProgressBar(false);
                    }
                }

            }

            @Override
            public void requestErrorOccured(com.rentalio.service.exception.ServiceException serviceException) {
                try {
                    if (mBookShelfFragmentListner != null) {
                        mBookShelfFragmentListner.setProgressBar(false);
                    }
                    if (serviceException == null) {
                        return;
                    }

                    // Only the first entry of the invalid-field map decides the handling. Any
                    // other entries are ignored.
                    if (serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()) {
                        Set<Map.Entry<String, Integer>> entrySet = serviceException.getInvalidFields().entrySet();
                        Iterator<Map.Entry<String, Integer>> iterator = entrySet.iterator();
                        Map.Entry<String, Integer> entry = iterator.next();
                        // Error 103 logs the user out when auto log-off is on. Otherwise it
                        // refreshes the token, with this layout receiving the result.
                        if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled()
                                && entry.getValue().intValue() == 103) {
                            showSessionExpiredAlert();
                        } else if (entry.getValue().intValue() == 103) {
                            KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(),
                                    serviceException.getResponseRequestType().toString(), BookCollectionPreviewLayout.this);
                        } else if (entry.getValue().intValue() == 911) {
                            userbookVo.setCurrentState(BookState.DOWNLOADED);
                            userbookVo.setBookDownloaded(true);
                        } else if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN))
                            DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired),
                                    Toast.LENGTH_SHORT, Gravity.CENTER);
                        else {
                            DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, entry.getValue().intValue()),
                                    Toast.LENGTH_LONG, Gravity.CENTER);
                        }


                    } else {
                        DialogUtils.displayToast(mContext, serviceException.getMessage(), Toast.LENGTH_SHORT,
                                Gravity.CENTER);
                    }
                } catch (Exception ex) {
                    if (Constants.IS_DEBUG_ENABLED)
                        ex.printStackTrace();
                }
            }
        });
    }
    /**
     * Fetches one JSON document from the content server. With isToc true it fetches and parses the
     * TOC, then calls itself with isToc false to fetch the time index. Any failure only hides the
     * progress bar, so the book is not opened.
     */
    private void fetchTocAndTimeIndex(boolean isAudio, String tocUrl, String timeIndexUrl, boolean isToc) {
        ServiceHandler mServiceHandler = new ServiceHandler(mContext, getResources().getString(R.string.clientid));
        mServiceHandler.tocTimeIndexRequest((isToc) ? tocUrl : timeIndexUrl, new com.rentalio.service.Interface.IServiceResponseListener() {
            @Override
            public void requestCompleted(com.rentalio.service.Interface.IServiceResponse iServiceResponse) {
                ToCTimeIndexResponse response = (ToCTimeIndexResponse) iServiceResponse;
                if (isToc) {
                    parseMediaBook(isAudio, response.getData());
                    if (isAudio) {
                        TocItem tocItem = (TocItem) hdAudioBookModel.getToc().get(0);
                        String tempUrl = tocItem.getUrl();
                        // Audio books play the first TOC entry instead of the whole-book stream.
                        // Its URL is cut at the first '#', so the entry must contain one. For
                        // example, "part1.m3u8#t=0" becomes contentServerUrl + "/part1.m3u8".
                        videoUrl = contentServerUrl + "/" + tempUrl.substring(0, tempUrl.indexOf("#"));
                    }
                    // The two requests run in order: the TOC first, then this call fetches the
                    // time index. The book opens only after both have been parsed.
                    fetchTocAndTimeIndex(isAudio, tocUrl, timeIndexUrl, false);
                } else {
                    parseTimeIndex(response.getData());

                    // The book is not opened a second time while a reader is already in front.
                    if (!BaseActivity.isReaderOpen)
                        openBook();

                }
                Log.e("url", "response" + response.getData());
            }

            @Override
            public void requestErrorOccured(com.rentalio.service.exception.ServiceException serviceException) {
                if (mBookShelfFragmentListner != null) {
                    mBookShelfFragmentListner.setProgressBar(false);
                }
                if (serviceException != null) {
                    Log.e("url", "response" + serviceException.getMessage());
                }
            }
        });
    }

    /**
     * Starts a download of one book: marks it queued, asks the service for its download URL and
     * file size, and may show a confirmation alert before queueing. The open/download button stays
     * disabled until the user answers the alert or the request fails.
     */
    private void downloadBookwithPermission(final boolean isPaused, final UserBookVO userbookVo) {
        final String erorString = getResources().getString(R.string.error_in_api_hash1);
        // INITIALIZE is set and then replaced at once by WAITING_TO_BE_IN_QUEUE, so only the
        // second state is kept.
        userbookVo.setCurrentState(BookState.INITIALIZE);
        userbookVo.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
        // The download manager is marked running before the request returns. The error path is the
        // only place in this method that sets it back to false.
        DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager()
                .setIsRunning(true);
        // Disabling the button blocks a second tap from starting a duplicate request while this
        // one is pending.
        mBtnOpenDownload.setEnabled(false);
        mBtnOpenDownload.setClickable(false);
        ServiceHandler serviceHandler = new ServiceHandler(mContext,getResources().getString(R.string.clientid));
        // A DEFAULT book type is sent as "ANDROID". Any other type is sent by its enum name.
        serviceHandler.getUserBookDownload(userbookVo.getBookID(), UserController.getInstance(getContext()).getUserVO().getToken(),
                (mCurrBookSelected.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" :
                        mCurrBookSelected.getBookType().toString()), new
                        com.rentalio.service.Interface.IServiceResponseListener() {
                            @Override
                            public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
                                // The cast happens before the null check. A null response casts
                                // without error and then takes the alert branch.
                                BookDownloadServiceResponse bookDownLoadServiceResonse = (BookDownloadServiceResponse) response;
                                // With no response, the button stays disabled and the state stays
                                // WAITING_TO_BE_IN_QUEUE, because only the dialog callbacks and
                                // the error path re-enable it.
                                if(response == null){
                                    Context context = getContext();
                                    View view = new View(context);
                                    DialogUtils.showAlert(view, 1, mContext,
                                            getResources().getString(R.string.book_error_hash), erorString, null);
                                }else {
                                    Log.e("TAG", "response: "+bookDownLoadServiceResonse);
                                    // The size alert is shown only when the service sent a size
                                    // and the resource flag allows it. Otherwise the download is
                                    // queued at once with no confirmation.
                                    if(!bookDownLoadServiceResonse.getFileSize().isEmpty()&& getResources().getBoolean(R.bool.show_download_file_size)){

                                        // When the download was paused, only the size still left to download is shown.
                                        String displayFileSize = "";

                                        // The alert text depends on the network (mobile data or
                                        // not), the asset type (video or not), the client flags
                                        // and the locale. Each branch picks a different string
                                        // resource.
                                        if(Utils.isMobileData(mContext)){

                                            if(mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {

                                                String downloadedVideoZipFileSize = "";
                                                downloadedVideoZipFileSize = "" + userbookVo.getBookID();
                                                double mDownloadingVideoZipFileCuttentSize = 0;
                                                // The bytes already on disk are counted only for a
                                                // paused download. A fresh download shows the full
                                                // size from the service.
                                                if (isPaused) {
                                                    // The downloaded part is looked up by book ID and
                                                    // ISBN. The extension is ".tar" when the URL
                                                    // contains ".tar", and ".zip" otherwise.
                                                    mDownloadingVideoZipFileCuttentSize = Utils.
                                                            getDownloadedZipFileSize(downloadedVideoZipFileSize, userbookVo.getBookISBN(),
                                                                    bookDownLoadServiceResonse.getBookURL().contains(".tar") ? ".tar" : ".zip");
                                                }
                                                // Remaining size = service size - size already on
                                                // disk, formatted with at most two decimals. For
                                                // example, "120.5" - 40.25 gives "80.25", and 80.256
                                                // would show as "80.26". The service size must parse
                                                // as a double, or parseDouble throws inside this
                                                // callback.
                                                displayFileSize = isPaused ? new DecimalFormat("##.##")
                                                        .format(Double.parseDouble(bookDownLoadServiceResonse.getFileSize()) - mDownloadingVideoZipFileCuttentSize)
                                                        : bookDownLoadServiceResonse.getFileSize();
                                                // The size string is placed into the resource
                                                // template's format placeholder.
                                                displayFileSize = String.format(getResources().getString(R.string.video_download_alert),
                                                        displayFileSize);


                                            }else {
                                                // A client flag picks its own alert template. Its
                                                // paused and full-size cases follow the same
                                                // subtraction as the video branch.
                                                if(getResources().getBoolean(R.bool.is_Navneet_Client)) {

                                                    if (isPaused)
                                                        displayFileSize = String.format(getResources()
                                                                .getString(R.string.navneet_book_download_alert), new
                                                                DecimalFormat("##.##").format(Double.parseDouble(bookDownLoadServiceResonse.getFileSize()) - Utils.getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(), bookDownLoadServiceResonse.getBookURL().contains(".tar") ? ".tar" : ".zip")));

                                                    else
                                                        displayFileSize = String.format(getResources()
                                                                .getString(R.string.navneet_book_download_alert), bookDownLoadServiceResonse.getFileSize());

                                                } else {
                                                    Log.e("DownloadBookMSG",getResources().getString(R.string.book_download_alert));
                                                    // The locale comes from the "myPrefs" shared
                                                    // preference and defaults to an empty string, so an
                                                    // unset locale never matches "fa".
                                                    String language = Utils.getSharedPreferenceStringValue(mContext,"myPrefs",
                                                            "locale","");
                                                    // Under the is_islamic_publication flag with locale
                                                    // "fa", an inline format string is used in place of
                                                    // a resource. Its %1$s takes the size.
                                                    if(getResources().getBoolean(R.bool.is_islamic_publication)&&language.equalsIgnoreCase("fa")) {
                                                        displayFileSize = String.format("\u0627\u0646\u062f\u0627\u0632\u0647 \u0627\u06cc\u0646 \u06a9\u062a\u0627\u0628 %1$s  \u0627\u0633\u062a. \n\u062f\u0633\u062a\u06af\u0627\u0647 \u0634\u0645\u0627 \u0647\u0645\u200c\u0627\u06a9\u0646\u0648\u0646 \u0628\u0647 \u0634\u0628\u06a9\u0647 \u0647\u0645\u0631\u0627\u0647 \u0645\u062a\u0635\u0644 \u0627\u0633\u062a. \u0628\u0627\u0632 \u0647\u0645 \u0645\u06cc\u200c\u062e\u0648\u0627\u0647\u06cc\u062f \u06a9\u062a\u0627\u0628 \u0627\u0644\u06a9\u062a\u0631\u0648\u0646\u06cc\u06a9\u06cc \u0631\u0627 \u062f\u0627\u0646\u0644\u0648\u062f \u06a9\u0646\u06cc\u062f\u061f",
                                                                isPaused ? new DecimalFormat("##.##").format(Double.parseDouble(bookDownLoadServiceResonse.getFileSize()) - Utils.getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(), bookDownLoadServiceResonse.getBookURL().contains(".tar") ? ".tar" : ".zip"))
                                                                        : bookDownLoadServiceResonse.getFileSize());
                                                        Log.e("DownloadBookMSG 1",displayFileSize);
                                                    }else {
                                                        displayFileSize = String.format(getResources().getString(R.string.book_download_alert),
                                                                isPaused ? new DecimalFormat("##.##").format(Double.parseDouble(bookDownLoadServiceResonse.getFileSize()) - Utils.getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(), bookDownLoadServiceResonse.getBookURL().contains(".tar") ? ".tar" : ".zip"))
                                                                        : bookDownLoadServiceResonse.getFileSize());
                                                        Log.e("DownloadBookMSG 1",displayFileSize);
                                                    }
                                                }
                                            }
                                        } else if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())){

                                            String downloadedVideoZipFileSize = "";
                                            downloadedVideoZipFileSize = "" + userbookVo.getBookID();
                                            double mDownloadingVideoZipFileCuttentSize = 0;
                                            if (isPaused) {
                                                mDownloadingVideoZipFileCuttentSize = Utils.getDownloadedZipFileSize(downloadedVideoZipFileSize, userbookVo.getBookISBN(), bookDownLoadServiceResonse.getBookURL().contains(".tar") ? ".tar" : ".zip");
                                            }
                                            // This is the same remaining-size calculation as on
                                            // mobile data: the total minus the bytes already
                                            // downloaded when paused.
                                            displayFileSize = isPaused ? new DecimalFormat("##.##").format(Double.parseDouble(bookDownLoadServiceResonse.getFileSize()) - mDownloadingVideoZipFileCuttentSize) : bookDownLoadServiceResonse.getFileSize();

                                            displayFileSize = String.format(getResources().getString(R.string.video_download_alert_wifi),
                                                    displayFileSize);




                                        } else if (getResources().getBoolean(R.bool.is_Navneet_Client)){

                                            if (isPaused)
                                                displayFileSize = String.format(getResources()
                                                                .getString(R.string.navneet_book_download_alert_wifi), new
                                                        DecimalFormat("##.##").format(Double.parseDouble(bookDownLoadServiceResonse.getFileSize()) - Utils.getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(), bookDownLoadServiceResonse.getBookURL().contains(".tar") ? ".tar" : ".zip")));
                                            else
                                                displayFileSize = String.format(getResources()
                                                        .getString(R.string.navneet_book_download_alert_wifi), bookDownLoadServiceResonse.getFileSize());

                                        }  else {

                                            String language = Utils.getSharedPreferenceStringValue(mContext,"myPrefs",
                                                    "locale","");
                                            // The inline string here has the same single %1$s slot
                                            // as the mobile-data one.
                                            if(getResources().getBoolean(R.bool.is_islamic_publication)&&language.equalsIgnoreCase("fa")) {
                                                displayFileSize = String.format("\u0627\u0646\u062f\u0627\u0632\u0647 \u0627\u06cc\u0646 \u06a9\u062a\u0627\u0628 %1$s  \u0627\u0633\u062a. \n\u0628\u0627\u0632 \u0647\u0645 \u0645\u06cc\u200c\u062e\u0648\u0627\u0647\u06cc\u062f \u06a9\u062a\u0627\u0628 \u0627\u0644\u06a9\u062a\u0631\u0648\u0646\u06cc\u06a9\u06cc \u0631\u0627 \u062f\u0627\u0646\u0644\u0648\u062f \u06a9\u0646\u06cc\u062f\u061f",
                                                        isPaused ? new DecimalFormat("##.##").format(Double.parseDouble(bookDownLoadServiceResonse.getFileSize()) - Utils.getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(), bookDownLoadServiceResonse.getBookURL().contains(".tar") ? ".tar" : ".zip"))
                                                                : bookDownLoadServiceResonse.getFileSize());
                                            }else {

                                                displayFileSize = String.format(getResources().getString(R.string.book_download_alert_wifi),
                                                        isPaused ? new DecimalFormat("##.##").format(Double.parseDouble(bookDownLoadServiceResonse.getFileSize()) - Utils.getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(), bookDownLoadServiceResonse.getBookURL().contains(".tar") ? ".tar" : ".zip"))
                                                                : bookDownLoadServiceResonse.getFileSize());
                                            }


                                        }

                                        // This value is read but not used below.
                                        String language = Utils.getSharedPreferenceStringValue(mContext,"myPrefs",
                                                "locale","");

                                        String[] alertMsgToDisplay ;
                                        // The alert text is split into title and body lines.
                                        // Arabic and Hebrew texts are split on a real newline if
                                        // one is present, and on the letter "n" otherwise.
                                        if(Utils.isArabicLanguage(mContext) || Utils.isHebrewLanguage(mContext)){
                                            Log.e("arabic","==123");

                                            if(displayFileSize.contains("\n")){
                                                alertMsgToDisplay = displayFileSize.split("\n");
                                            } else {
                                                alertMsgToDisplay = displayFileSize.split("n");
                                            }
                                        } else {
                                            // Other languages also accept a literal "/n" marker,
                                            // which is checked first. A real newline is checked
                                            // next, and the letter "n" last.
                                            if(displayFileSize.contains("/n")){
                                                alertMsgToDisplay = displayFileSize.split("/n");
                                            } else if(displayFileSize.contains("\n")){
                                                alertMsgToDisplay = displayFileSize.split("\n");
                                            } else {
                                                alertMsgToDisplay = displayFileSize.split("n");
                                            }
                                        }


                                        // The dialog used depends on the piece count. Under
                                        // is_willo_labs, showDownloadAlert is always used with the
                                        // first two pieces. Otherwise a single piece gets an empty
                                        // body, and two or more use pieces 0 and 1.
                                        if(alertMsgToDisplay.length > 0) {
                                            if (getResources().getBoolean(R.bool.is_willo_labs)) {
                                                DialogUtils.showDownloadAlert(mCurrBookSelected, mContext, alertMsgToDisplay[0], alertMsgToDisplay[1],
                                                        getResources().getString(com.rentalio.kitaboo.constants.R.string.dialog_download_button),
                                                        getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel),
                                                        new OnDialogYesNoActionListner() {

                                                            @Override
                                                            public void onPostiveClick(Object arg) {
                                                                // Every positive answer re-enables the button before
                                                                // queueing the book.
                                                                mBtnOpenDownload.setEnabled(true);
                                                                mBtnOpenDownload.setClickable(true);

                                                                proceedDownloadBook(bookDownLoadServiceResonse);

                                                            }

                                                            @Override
                                                            public void onNegativeClick(Object arg) {

                                                                mBtnOpenDownload.setEnabled(true);
                                                                mBtnOpenDownload.setClickable(true);

                                                                // On cancel, a book that was neither PAUSED nor
                                                                // WAITING_TO_BE_IN_QUEUE returns to NOT_STARTED. A
                                                                // paused or waiting book keeps its current state.
                                                                if (userbookVo != null &&userbookVo.getCurrentState() != BookState.PAUSED && userbookVo.getCurrentState() != BookState.WAITING_TO_BE_IN_QUEUE) {
                                                                    userbookVo.setCurrentState(BookState.NOT_STARTED);
                                                                } else if (userbookVo != null)
                                                                    userbookVo.setCurrentState(userbookVo.getCurrentState());
                                                            }
                                                        });
                                            } else if (alertMsgToDisplay.length == 1) {
                                                DialogUtils.showCancelDeleteAlert(mCurrBookSelected, mContext, alertMsgToDisplay[0],
                                                        "",
                                                        getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_ok),
                                                        getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel),
                                                        new OnDialogYesNoActionListner() {

                                                            @Override
                                                            public void onPostiveClick(Object arg) {

                                                                mBtnOpenDownload.setEnabled(true);
                                                                mBtnOpenDownload.setClickable(true);

                                                                proceedDownloadBook(bookDownLoadServiceResonse);

                                                            }

                                                            @Override
                                                            public void onNegativeClick(Object arg) {
                                                                mBtnOpenDownload.setEnabled(true);
                                                                mBtnOpenDownload.setClickable(true);
                                                                // These two non-willo cancel paths also clear the
                                                                // LMS and current-launch flags in GlobalDataManager.
                                                                // The willo path leaves them set.
                                                                GlobalDataManager.getInstance().setLMS(false);
                                                                GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
                                                                if (userbookVo != null && userbookVo.getCurrentState() != BookState.PAUSED && userbookVo.getCurrentState() != BookState.WAITING_TO_BE_IN_QUEUE) {
                                                                    userbookVo.setCurrentState(BookState.NOT_STARTED);
                                                                } else if (userbookVo != null)
                                                                    userbookVo.setCurrentState(userbookVo.getCurrentState());
                                                            }
                                                        });
                                            }else {

                                                DialogUtils.showCancelDeleteAlert(mCurrBookSelected, mContext, alertMsgToDisplay[0],
                                                        alertMsgToDisplay[1],
                                                        getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_ok),
                                                        getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel),
                                                        new OnDialogYesNoActionListner() {

                                                            @Override
                                                            public void onPostiveClick(Object arg) {

                                                                mBtnOpenDownload.setEnabled(true);
                                                                mBtnOpenDownload.setClickable(true);

                                                                proceedDownloadBook(bookDownLoadServiceResonse);

                                                            }

                                                            @Override
                                                            public void onNegativeClick(Object arg) {
                                                                mBtnOpenDownload.setEnabled(true);
                                                                mBtnOpenDownload.setClickable(true);
                                                                GlobalDataManager.getInstance().setLMS(false);
                                                                GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
                                                                if (userbookVo != null && userbookVo.getCurrentState() != BookState.PAUSED && userbookVo.getCurrentState() != BookState.WAITING_TO_BE_IN_QUEUE) {
                                                                    userbookVo.setCurrentState(BookState.NOT_STARTED);
                                                                } else if (userbookVo != null)
                                                                    userbookVo.setCurrentState(userbookVo.getCurrentState());
                                                            }
                                                        });
                                            }
                                        }
                                    }else {
                                        proceedDownloadBook(bookDownLoadServiceResonse);
                                    }
                                }
                            }

                            // Stores the download URL on the book, updates the delete-all link
                            // from the current collection, and then adds the book to the download
                            // queue for the current user.
                            private void proceedDownloadBook(BookDownloadServiceResponse bookDownloadResponse) {
                                userbookVo.setDownloadURI(bookDownloadResponse.getBookURL());
                                boolean isAnyBookDownloaded = false;
                                // The delete-all link becomes clickable, with the download link
                                // colour, as soon as any book in the shared static collection is
                                // downloaded. Otherwise it is made unclickable with the activated
                                // colour.
                                for (IBook tempBook : mCollectionArray) {
                                    if (tempBook.isBookDownloaded()) {
                                        isAnyBookDownloaded = true;
                                        mTextDeleteAllText.setClickable(true);
                                        mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                                        break;
                                    }
                                }
                                if (!isAnyBookDownloaded) {
                                    mTextDeleteAllText.setClickable(false);
                                    mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
                                }
                                // The book is queued after the URL is set, so the queue entry
                                // carries the URI from this response.
                                DownloadController.getInstance(mKitabooCorporateListener)
                                        .getDownloadManager().addToQue(userbookVo, UserController.getInstance(mContext)
                                        .getUserVO().getUserID(), mKitabooCorporateListener);
                            }

                            // On failure, the book returns to NOT_STARTED, the button is
                            // re-enabled, and the manager is marked not running before any message
                            // is shown. The un-downloaded list is then refreshed.
                            @Override
                            public void requestErrorOccured(com.rentalio.service.exception.ServiceException exception) {
                                userbookVo.setCurrentState(BookState.NOT_STARTED);
                                mBtnOpenDownload.setEnabled(true);
                                mBtnOpenDownload.setClickable(true);
                                DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager()
                                        .setIsRunning(false);

                                mKitabooCorporateListener.refreshBooksInUnDownloadAdapter();
                                try {
                                    // Only the first invalid-field entry is inspected.
                                    if (exception.getInvalidFields() != null
                                            && !exception.getInvalidFields().isEmpty()) {
                                        Map.Entry<String, Integer> pai = exception.getInvalidFields()
                                                .entrySet().iterator().next();
                                        // Code 103 shows the session-expired alert when auto
                                        // log-off is enabled. Otherwise it refreshes the user
                                        // token, with this layout as the listener for the result.
                                        if (UserController.getInstance(mContext).getUserSettings()
                                                .getIsAutoLogOffEnabled()
                                                && pai.getValue() == 103) {
                                            showSessionExpiredAlert();
                                        } else if (pai.getValue() == 103) {
                                            KitabooServiceAPI kitabooServiceAPI = KitabooServiceAPI.getObject();
                                            kitabooServiceAPI.getServiceAdapter().refreshUserToken(
                                                    UserController.getInstance(mContext).getUserVO().getToken(),
                                                    exception.getResponseRequestType().toString(), BookCollectionPreviewLayout.this);
                                        }
                                        else if (pai.getValue() == 911) {
                                            mBtnOpenDownload.setText(getResources().getString(R.string.preview_launch_button));

                                            userbookVo.setCurrentState(BookState.DOWNLOADED);
                                            userbookVo.setBookDownloaded(true);

                                        }  else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {

                                            DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);

                                        } else {
                                            DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, pai.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                                        }
                                    } else {
                                        // With no invalid fields, the exception's own message is
                                        // shown.
                                        DialogUtils.displayToast(mContext, exception.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
                                    }
                                } catch (Exception e) {
                                    if(mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                                        DialogUtils.displayToast(BookCollectionPreviewLayout.this.getContext(), getResources().getString(R.string.ERROR_VIDEO_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                                    } else {
                                        DialogUtils.displayToast(BookCollectionPreviewLayout.this.getContext(), getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                                    }
                                    // The stack trace is printed only in debug builds.
                                    if (Constants.IS_DEBUG_ENABLED) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
	}

    /**
     * Called on Collection Book delete from All Books DashBoard
     */
    private void deleteAllOnPositiveButtonClicked() {

        // With no connection, only the no-internet alert is shown. The download-all flag and the
        // book states stay unchanged.
        if (Utils.isOnline(mContext)) {
            GlobalDataManager.getInstance().setDownloadAllClicked(false);
            // Without a selected collection book, nothing is deleted and no dialog is shown.
            if (mCurrBookSelected != null) {
                mDialogDelete = new ProgressDialog(mContext);
                mDialogDelete.setMessage(mContext.getResources().getString(R.string.please_wait));
                // The dialog cannot be cancelled by the user. It is closed only by a chunk reply
                // or an error.
                mDialogDelete.setCancelable(false);
                mDialogDelete.setIndeterminate(true);
                mDialogDelete.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mDialogDelete.show();
                final ArrayList<JSONArray> paginatedList = doPaginationForBookIds(mCollectionArray);

                for (int i = 0; i <= paginatedList.size() - 1; i++) {
                    final int position = i;
                    // Every chunk is posted with the same 2000 ms delay, so the requests are not
                    // spaced apart; all chunks fire together about two seconds after the click, in
                    // posting order, on the thread that created the Handler.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            deleteAllCollectionBooksWithinPagination(paginatedList.get(position));

                        }
                    }, 2000);

                }
               }
        } else {
            DialogUtils.showOKAlert(mBtnOpenDownload, 1, mContext,
                    this.getResources().getString(R.string.alert_title),
                    this.getResources().getString(R.string.no_internet), null);
        }
    }

    /**
     * Builds the delete payload from books that are already downloaded, marking each as
     * INITIALIZE, and splits the ids into groups of 50. For example, 120 downloaded books give
     * chunks of 50, 50 and 20. Books not downloaded never reach the server.
     */
    private ArrayList<JSONArray> doPaginationForBookIds(ArrayList<IBook> mCollectionArray) {
        downloadAllBookCollectionArray = new ArrayList<>();
        downloadAllBookResponseArray = new ArrayList<>();
        JSONArray bookIdsOfBooksToBeDownload;
        getResources().getString(R.string.error_in_api_hash1);
        HashSet<Long> setBookIds = new HashSet<Long>();
        // setBookIds is still empty when the JSONArray is built, so ids reach the array only
        // through put, and a repeated id appears twice in the payload.
        bookIdsOfBooksToBeDownload = new JSONArray(setBookIds);
        for (int i = 0; i < mCollectionArray.size(); i++) {
            UserBookVO obj = (UserBookVO) mCollectionArray.get(i);
            if (obj != null && obj.isBookDownloaded()) {
                obj.setCurrentState(BookState.INITIALIZE);
                setBookIds.add(obj.getBookID());
                bookIdsOfBooksToBeDownload.put(obj.getBookID());
            }
        }
        // Chunk size for the delete requests. It matches the 50 used for download-all.
        int groupSize = 50;

        return chunksArray(bookIdsOfBooksToBeDownload, groupSize);
    }
    /**
     * Clears the queued download-all work and stops all downloads first. It then stops each
     * collection book that the global map records as DOWNLOADING, both its download and its
     * current object.
     */
    private void stopDownloadingForCollection() {
        DownloadController.getInstance(mContext).getDownloadAllManager().clearDownloadAllQueue();
        DownloadController.getInstance(mContext).getDownloadManager().stopAllDownloads();

        if (GlobalDataManager.getInstance().getCollectionbookdownloading() != null &&
                GlobalDataManager.getInstance().getCollectionbookdownloading().size() > 0) {
            for (int i = 0; i < mCollectionArray.size(); i++) {

                // The lookup goes through the global collection map by book id, so a book missing
                // from that map is skipped even if it is downloading elsewhere.
                if (GlobalDataManager.getInstance().getCollectionbookdownloading().get(mCollectionArray.get(i).getBookID()) != null &&
                        ((UserBookVO) GlobalDataManager.getInstance().getCollectionbookdownloading().get(mCollectionArray.get(i).getBookID())).getCurrentState() == BookState.DOWNLOADING) {
                    DownloadController.getInstance(mContext).getDownloadManager().stopDownload(mCollectionArray.get(i));
                    DownloadController.getInstance(mContext).getDownloadManager().stopDownloadCurrentObj(mCollectionArray.get(i));
                }
            }

        }
    }
    private void deleteAllCollectionBooksWithinPagination(JSONArray bookIdsOfBooksToBeDownload) {
        // An empty chunk sends no request. In that case the progress dialog is left to other
        // chunks to close.
        if (bookIdsOfBooksToBeDownload.length() == 0){
            return;
        }
        KitabooServiceAPI.getObject().getServiceAdapter().deleteAllBooksRequest(UserController.getInstance(getContext()).getUserVO().getToken(), bookIdsOfBooksToBeDownload, new IServiceResponseListener() {

            @Override
            public void requestCompleted(IServiceResponse response) {
                deleteAllRequestCompleted(response);
               }

            private void deleteAllRequestCompleted(IServiceResponse response) {
                if (response.getResponseRequestType().equals(Constants.SERVICETYPES.DELETE_ALL_BOOKS_REQUEST)) {
                    DeleteAllBooksResponse responseObj = (DeleteAllBooksResponse) response;
                    List<com.rentalio.services.kitaboo.response.DownloadDeleteBookResponseVo> list = responseObj.getDeleteAllBooksResponseObj();
                    for (com.rentalio.services.kitaboo.response.DownloadDeleteBookResponseVo downloadResponseObj : list) {
                        for (int i = 0; i < mCollectionArray.size(); i++) {
                            UserBookVO userbookVO = (UserBookVO) mCollectionArray.get(i);

                            // Books are matched by id against the whole collection, so every entry
                            // with a returned id is cleared locally. Ids the server does not
                            // return stay downloaded.
                            if (userbookVO.getBookID() == downloadResponseObj.getBookId()) {
                                onDeleteBookInCollection(mCollectionArray.get(i));
                            }
                        }

                    }

                    // The dialog is closed and the Download All link is re-enabled when the first
                    // successful chunk reply arrives, even if other chunks are still pending.
                    if (mDialogDelete != null) {
                        mDialogDelete.cancel();
                        mDialogDelete.dismiss();
                        mTextDownLoadAllText.setClickable(true);
                        mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager
                                .getInstance().getTheme()
                                .getBookshelf().getCollection()
                                .getLinkTextColorDownload()));
                    }
                }
            }

            @Override
            public void requestErrorOccured(ServiceException error) {

                // On any error the progress dialog is closed first, so the spinner does not block
                // the screen while an alert, token refresh or toast follows.
                if (mDialogDelete != null) {
                    mDialogDelete.cancel();
                    mDialogDelete.dismiss();
                }
                if (error != null && error.getInvalidFields() != null && !error.getInvalidFields().isEmpty()) {
                    Map.Entry<String, Integer> entry = error.getInvalidFields().entrySet().iterator().next();
                    // Error code 103 is handled in two ways. With auto log off enabled, the
                    // session-expired alert is shown. Otherwise the token is refreshed and this
                    // same chunk is sent again.
                    if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {
                        showSessionExpiredAlert();
                    } else if (entry.getValue() == 103 && error != null) {
                        KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), error.getResponseRequestType().toString(), new IServiceResponseListener() {

                            @Override
                            public void requestCompleted(IServiceResponse response) throws JSONException {

                                // The refreshed token is stored both in the SDK model and in the
                                // database before the retry. The retry reads the token again from
                                // UserController rather than from the response.
                                if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                    RefreshUserTokenResponse responseObj = (RefreshUserTokenResponse) response;
                                    KitabooSDKModel.getInstance().setUserToken(responseObj.getUserVO().getToken());
                                    DBController.getInstance(mContext).getManager().updateUserToken(responseObj.getUserVO());
                                    // The retry after a token refresh skips an empty chunk in the
                                    // same way as the first attempt.
                                    if (bookIdsOfBooksToBeDownload.length() == 0){
                                        return;
                                    }
                                    // The refresh listener itself is passed as the callback, so
                                    // the retried delete reply comes back through the else branch
                                    // below and is handled by deleteAllRequestCompleted.
                                    KitabooServiceAPI.getObject().getServiceAdapter().deleteAllBooksRequest(UserController.getInstance(getContext()).getUserVO().getToken(), bookIdsOfBooksToBeDownload, this);
                                } else {
                                    deleteAllRequestCompleted(response);
                                }
                                }

                            @Override
                            public void requestErrorOccured(ServiceException error) {
                                }
                        });

                    } else {
                        // A failed token refresh shows the session-expired text. Other codes are
                        // turned into a message by Utils.getMessageForError.
                        if(error.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN )){
                            DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                        }else{
                        DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, entry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                     }
                    }
                } else if (error != null) {
                    // Errors without invalid fields fall back to the exception message.
                    DialogUtils.displayToast(mContext, error.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            }
        });
    }
    /**
     * Marks a downloaded or downloading collection book as not downloaded and removes its data.
     */

    private void onDeleteBookInCollection(IBook obj) {
        // Only books that are downloaded or downloading are reset. Any other book is left
        // untouched, including its database rows.
        if (obj.isBookDownloaded() || obj.isBookDownloading()) {
            int mapCount = DBController.getInstance(getContext()).getManager().getBookMapingCount(obj.getBookID());
            // The last visited page goes back to 1, so reopening the book after a new download
            // starts from the beginning.
            DBController.getInstance(getContext()).getManager().setLastVisitedPageID(1, ((int) UserController.getInstance(getContext()).getUserVO().getUserID()), (int) obj.getBookID());
            DBController.getInstance(getContext()).getManager().setBookDownloaded(obj.getBookID(),UserController.getInstance(getContext()).getUserVO().getUserID(), false);

            UserBookVO bookobj = (UserBookVO) obj;
            bookobj.setBookDownloaded(false);
            bookobj.setisBookDownloading(false);
            obj.setCurrentState(BookState.NOT_STARTED);
            bookobj.setPhysicalPackageAvailable(false);

            DBController.getInstance(getContext()).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(getContext()).getUserVO().getUserID(), obj.getBookID());
            // The count from getBookMapingCount decides the path. At one or fewer, the book is
            // removed from its category through the shelf model, which later calls onDeleteFinish.
            // Otherwise onDeleteFinish is called directly.
            if (mapCount <= 1) {

                mShelfmodel.deleteBookFromCategory(obj, this);

            } else {
                onDeleteFinish(obj);
            }
            // The activity receives the whole collection list, not only this book, each time a
            // single book is deleted.
            mKitabooCorporateListener.setDeletedCollectionBook(mCollectionArray, true);
            mKitabooCorporateListener.bookDeleted();
            BookShelfFragmentController.getInstance(mContext).updateDownloadStatus(bookobj, false, "");
            this.mBookShelfFragmentListner.refreshAdapters();

            if (mBookShelfFragmentListner != null) {
                mBookShelfFragmentListner.onDeleteFinish(obj);
           }
            // The selected shelf position and the innerViewClicked flag are reset so the shelf
            // does not reopen a preview for a deleted book.
            GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(-1);
            Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", false);
            this.mBookShelfFragmentListner.refreshAdapters();

        }
    }
    /**
     * Allow Download for All Collection Books
     */

    private void startDownloadOfAllCollectionBooksWithinPagination(final ArrayList<IBook> booksPresentInCollToDownalod) {
        // Collects books that are not yet downloaded, selects each one in the adapter if an
        // adapter exists, and marks it INITIALIZE before any request is sent.
        downloadAllBookCollectionArray = new ArrayList<>();
        downloadAllBookResponseArray = new ArrayList<>();
        JSONArray bookIdsOfBooksToBeDownload = new JSONArray();
        getResources().getString(R.string.error_in_api_hash1);
        for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
            UserBookVO obj = (UserBookVO) booksPresentInCollToDownalod.get(i);
            if (obj != null && !obj.isBookDownloaded()) {
                if(mInnerBookCollectionAdapter != null) {
                    mInnerBookCollectionAdapter.setSelectedItem(obj);
                }
                obj.setCurrentState(BookState.INITIALIZE);
                bookIdsOfBooksToBeDownload.put(obj.getBookID());
           }
        }
       
        // When every book is already downloaded, no request is made.
        if (bookIdsOfBooksToBeDownload.length() == 0) {
            return;
        }

        else if (bookIdsOfBooksToBeDownload.length() < 50) {

                // Fewer than 50 ids go out in a single call without a delay.
                downloadAllBookCall(bookIdsOfBooksToBeDownload, booksPresentInCollToDownalod,bookIdsOfBooksToBeDownload.length());
                }else{
                // With 50 or more ids the list is split into chunks of 50. Each call receives the
                // total id count as its last argument, not its chunk size. For example, 120 ids
                // give three calls, each passing 120.
                final ArrayList<JSONArray> paginatedList = chunksArray(bookIdsOfBooksToBeDownload, 50);
            if (bookIdsOfBooksToBeDownload.length() > 0) {
                for (int i = 0; i <= paginatedList.size() - 1; i++) {
                    final int position = i;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            downloadAllBookCall(paginatedList.get(position), booksPresentInCollToDownalod,bookIdsOfBooksToBeDownload.length());
                         }
                    }, 2000);
                }
              }
            }

    }

    private void downloadAllBookCall(final JSONArray downloadAllBookPref, final ArrayList<IBook> booksPresentInCollToDownalod, final int length) {
        final String erorString = this.getResources().getString(com.rentalio.kitaboocloud.R.string.error_in_api_hash1);
        mServicehandler = new ServiceHandler(getContext(), getContext().getString(R.string.clientid));
        String cloudClientID = getContext().getString(R.string.clientid);
        String userToken = UserController.getInstance(getContext()).getUserVO().getToken();

        mServicehandler.downloadAllBooksRequest(cloudClientID, userToken, downloadAllBookPref, new com.rentalio.service.Interface.IServiceResponseListener() {
            @Override
            public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
                if (response == null) {
                    DialogUtils.showAlert(new View(getContext()), 1, mContext, getResources().getString(com.rentalio.kitaboocloud.R.string.book_error_hash), erorString, null);
                } else {
                    downloadAllRequestCompleted(response);
                }
            }

            private void downloadAllRequestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
                if (response.getResponseRequestType().equals(SERVICETYPES.DOWNLOAD_ALL_BOOKS_REQUEST)) {
                    DownloadAllBooksResponse mDownloadResponse = (DownloadAllBooksResponse) response;
                    if (response != null && mDownloadResponse.getDownloadAllBooksResponseObj() != null) {
                        downloadAllBookResponseArray.addAll(mDownloadResponse.getDownloadAllBooksResponseObj());
                        // Responses can arrive in several pages, so the books are only matched and
                        // queued once the accumulated responses equal the total number of
                        // requested ids; until then each page is only appended.
                        if (downloadAllBookResponseArray.size() == length) {
                            for (DownloadDeleteBookResponseVo downloadAllBooksResponseVO : downloadAllBookResponseArray) {
                                for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
                                    UserBookVO vO = (UserBookVO) booksPresentInCollToDownalod.get(i);
                                    // Ids are compared with ==, and each response entry is checked
                                    // against every book, so a book listed twice in the collection
                                    // is queued twice.
                                    if (booksPresentInCollToDownalod.get(i).getBookID() == (downloadAllBooksResponseVO.getBookId())) {
                                        // Books whose mode equals the online mode string are
                                        // skipped, so they get no download URI and are never
                                        // queued; a null mode counts as downloadable.
                                        if (vO.getBookMode() == null || !vO.getBookMode().equalsIgnoreCase(getResources().getString(com.rentalio.kitaboocloud.R.string.book_mode_Online))) {
                                            vO.setDownloadURI(downloadAllBooksResponseVO.getBookUrl());
                                            downloadAllBookCollectionArray.add(vO);
                                        }
                                    }
                                }
                            }
                            HashMap<String, ArrayList<IBook>> collectionHash = new HashMap();
                            // All matched books are queued under one key made from the first
                            // matched book's category name and collection id. This assumes at
                            // least one book matched and that all requested books share that
                            // collection; an empty list throws here.
                            collectionHash.put(downloadAllBookCollectionArray.get(0).getCategoryName() + downloadAllBookCollectionArray.get(0).getBookCollectionID(), downloadAllBookCollectionArray);
                            DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().updateCollectionDownloadList(collectionHash);
                            Log.e("updateCollection", "updateCollection 1");
                            // Starts the queue only after the whole collection has been handed to
                            // the download-all manager.
                            downloadNextBook();
                        }
                    } else {
                        DialogUtils.showAlert(new View(getContext()), 1, mContext, getResources().getString(com.rentalio.kitaboocloud.R.string.book_error_hash), erorString, null);
                    }
                }
            }

            @Override
            public void requestErrorOccured(com.rentalio.service.exception.ServiceException serviceException) {
                // On failure, every book not yet downloaded goes back to NOT_STARTED so its row
                // stops showing progress, and the running flag is cleared so a new download can
                // start.
                for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
                    UserBookVO mBookVo = (UserBookVO) booksPresentInCollToDownalod.get(i);
                    if (mBookVo != null && !mBookVo.isBookDownloaded())
                        mBookVo.setCurrentState(BookState.NOT_STARTED);
                }
                DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().setIsRunning(false);
                mKitabooCorporateListener.refreshBooksInUnDownloadAdapter();
                try {
                    if (serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()) {
                        // Only the first invalid field is examined; its value is the error code
                        // that picks the branch below.
                        Map.Entry<String, Integer> entry = serviceException.getInvalidFields().entrySet().iterator().next();

                        // Error code 103 either shows the session-expired alert when auto log-off
                        // is on, or asks for a token refresh with this layout as the listener.
                        if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {
                            showSessionExpiredAlert();
                        } else if (entry.getValue() == 103) {
                            KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), serviceException.getResponseRequestType().toString(), BookCollectionPreviewLayout.this);
                        } else if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                            DialogUtils.displayToast(mContext, getResources().getString(com.rentalio.kitaboocloud.R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                        } else {
                            DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, entry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                            downloadNextBook();
                        }
                        mTextDownLoadAllText.setClickable(true);
                        mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                        // Re-enable Delete All when any book of the collection is already downloaded
                        for (IBook vo : mCollectionArray) {
                            if (vo.isBookDownloaded()) {
                                mTextDeleteAllText.setClickable(true);
                                mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                                break;
                            }
                        }

                        // On code 103 the download-all queue is cleared, so the collection has to
                        // be started again after the session is restored.
                        if (entry.getValue() == 103) {
                            mTextDownLoadAllText.setClickable(true);
                            mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                            for (IBook vo : mCollectionArray) {
                                if (vo.isBookDownloaded()) {
                                    mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                                    mTextDeleteAllText.setClickable(true);
                                    break;
                                }
                            }
                            DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().clearDownloadAllQueue();
                        }
                    }

                } catch (Exception ex) {
                    if (Constants.IS_DEBUG_ENABLED)
                        ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Splits the ids into JSON arrays of 50 by raising the limit 50 at a time. For 120 ids the
     * output is arrays of 50, 50 and 20; when the count is a multiple of 50 the last array is
     * added once, when its final element is placed.
     */
    private ArrayList<JSONArray> chunksArray(JSONArray mainJsonArray, int maxLimit) {
        // Create Output Array List of JSONArray to store subarrays of mainJSONArray
        ArrayList<JSONArray> listofJsonArray = new ArrayList<>();

        // Create subarray which will store individual elements
        JSONArray subJsonArray = new JSONArray(new HashSet<>());

        int length = mainJsonArray.length();
        //Start looping through the mainJSONArray
        for (int i = 0; i < length; i++) {
            try {
                // Add one element from mainJSONArray to subJSONArray
                long value = mainJsonArray.getLong(i);

                //Note: Check if index is less than maxLimit then we will add elements
                //to subArray.

                if (i < maxLimit) {
                    subJsonArray.put(value);
                    // The final array is added here only when every id fits below the first limit;
                    // otherwise the else branch adds it.
                    if (i == length - 1) {
                        listofJsonArray.add(subJsonArray);
                    }
                } else {
                    //now here we have reached the maximum limit so store the subarray, raise the limit and start a new array
                    listofJsonArray.add(subJsonArray);
                    // Raising the limit by 50 makes the next index at this limit start a new
                    // array, so each array holds exactly 50 ids except the last.
                    maxLimit = maxLimit + 50;
                    subJsonArray = new JSONArray();
                    subJsonArray.put(value);

                    if (i == length - 1)
                        listofJsonArray.add(subJsonArray);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return listofJsonArray;

    }
    /**
     * The response lists are recreated before the empty check, so earlier results are dropped even
     * when nothing gets requested.
     */
    private void startDownloadOfAllContinue(    final ArrayList<IBook> corporateUserBookCollectionArr) {
        downloadAllBookContinueCollectionArray = new ArrayList<>();
        downloadAllBookContinueResponseArray = new ArrayList<>();
        if (corporateUserBookCollectionArr == null || corporateUserBookCollectionArr.isEmpty()) {
            return;
        }
        final JSONArray downloadAllBookPref = new JSONArray();
        UserBookVO vo;
        String erorString = this.getResources().getString(com.rentalio.kitaboocloud.R.string.error_in_api_hash1);
        for (int i = 0; i < corporateUserBookCollectionArr.size(); i++) {
            UserBookVO userBookVO = (UserBookVO) corporateUserBookCollectionArr.get(i);
            // The book whose id matches the book DAO is queued first, so it is the first id in the
            // request and the first one downloaded.
            if (userBookVO != null && !userBookVO.isBookDownloaded() && GlobalDataManager.getInstance().getBookDao() != null && GlobalDataManager.getInstance().getBookDao().getBookID() == userBookVO.getBookID()) {
                if (mInnerBookCollectionAdapter != null) {
                    mInnerBookCollectionAdapter.setSelectedItem(userBookVO);
                }
                userBookVO.setCurrentState(BookState.INITIALIZE);
                downloadAllBookPref.put(userBookVO.getBookID());
            }
        }
        if (GlobalDataManager.getInstance().getBookDao() != null) {
            for (int i = 0; i < corporateUserBookCollectionArr.size(); i++) {
                vo = (UserBookVO) corporateUserBookCollectionArr.get(i);
                // Every other undownloaded book follows, with the DAO book excluded so it is not
                // requested twice.
                if (vo != null && !vo.isBookDownloaded() && GlobalDataManager.getInstance().getBookDao() != null && GlobalDataManager.getInstance().getBookDao().getBookID() != vo.getBookID()) {
                    if (mInnerBookCollectionAdapter != null) {
                        mInnerBookCollectionAdapter.setSelectedItem(vo);
                    }
                    vo.setCurrentState(BookState.INITIALIZE);
                    downloadAllBookPref.put(vo.getBookID());
                }
            }
        } else if (GlobalDataManager.getInstance().getBookDao() == null) {
            for (int i = 0; i < corporateUserBookCollectionArr.size(); i++) {
                vo = (UserBookVO) corporateUserBookCollectionArr.get(i);
                if (vo != null && !vo.isBookDownloaded()) {
                    if (mInnerBookCollectionAdapter != null) {
                        mInnerBookCollectionAdapter.setSelectedItem(vo);
                    }
                    vo.setCurrentState(BookState.INITIALIZE);
                    downloadAllBookPref.put(vo.getBookID());
                }
            }
        }

        // Nothing to download when every book is already downloaded or null.
        if (downloadAllBookPref.length() == 0) {
            return;
        }
        // Under 50 ids go in a single request; 50 or more are paged.
        if(downloadAllBookPref.length()<50)
        {
            startDownloadOfAllConCall(downloadAllBookPref,corporateUserBookCollectionArr,downloadAllBookPref.length());

        }else
        {

            final ArrayList<JSONArray> paginatedList=   chunksArray(downloadAllBookPref, 50);

            if (downloadAllBookPref.length() > 0) {
                for (int i = 0; i <=paginatedList.size()-1; i++) {
                    final int finalI = i;
                    // Every page is posted with the same 2000 ms delay, so all pages are sent
                    // together about two seconds later rather than one after another. Each call
                    // gets the full id count so completion can be judged across all pages.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            startDownloadOfAllConCall(paginatedList.get(finalI), corporateUserBookCollectionArr, downloadAllBookPref.length());
                        }
                    }, 2000);

                }
            }

        }




    }



	/**
	 * Asks the server for download URLs for bookIdsArray. Results are added to
	 * downloadAllBookContinueResponseArray, and matching books are collected into
	 * downloadAllBookContinueCollectionArray. Both lists must be non-null before this is called,
	 * and both are only added to here.
	 */
	private void startDownloadOfAllConCall(final JSONArray bookIdsArray, final ArrayList <IBook> booksPresentInCollToDownalod, final int booksCount){
		final String erorString = getResources().getString(R.string.error_in_api_hash1);
		mServicehandler = new ServiceHandler(getContext(), getContext().getString(R.string.clientid));
		mServicehandler.downloadAllBooksRequest(getContext().getString(R.string.clientid), UserController
				.getInstance(getContext()).getUserVO().getToken(),bookIdsArray,new com.rentalio.service.Interface.IServiceResponseListener() {
			@Override
			public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
				if(response==null){
					DialogUtils.showAlert(new View(getContext()),1, mContext,
							getResources().getString(R.string.book_error_hash), erorString, null);
				}else {
					downloadAllRequestCompleted(response);
				}
			}

			private void downloadAllRequestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
				if(response.getResponseRequestType().equals(SERVICETYPES.DOWNLOAD_ALL_BOOKS_REQUEST)){
					DownloadAllBooksResponse mObj = (DownloadAllBooksResponse)response;
					if(null==mObj || null==mObj.getDownloadAllBooksResponseObj()){
						DialogUtils.showAlert(new View(getContext()),1, mContext,
								getResources().getString(R.string.book_error_hash), erorString, null);
						return;
					}
					downloadAllBookContinueResponseArray.addAll(mObj.getDownloadAllBooksResponseObj());
					// Responses can arrive over more than one callback; the queue is built only
					// once the accumulated count equals booksCount. If it never reaches booksCount
					// (fewer responses, or extra ones), nothing is queued and no download starts.
					if(downloadAllBookContinueResponseArray.size()==booksCount) {
						for (DownloadDeleteBookResponseVo downloadDeleteBookResponseVo : downloadAllBookContinueResponseArray) {
							//Add the DownloadBook to Download Queue
							for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
								UserBookVO bookVo = (UserBookVO)booksPresentInCollToDownalod.get(i);
								// A response matches a book by ID. Books whose mode equals the
								// online book mode are skipped and get no download URI.
								if (booksPresentInCollToDownalod.get(i).getBookID() == (downloadDeleteBookResponseVo.getBookId()) && (bookVo.getBookMode()==null || !bookVo.getBookMode().equalsIgnoreCase(getResources().getString(R.string.book_mode_Online)))) {

									bookVo.setDownloadURI(downloadDeleteBookResponseVo.getBookUrl());
									downloadAllBookContinueCollectionArray.add((IBook)bookVo);

								}
							}
						}
						HashMap<String,ArrayList<IBook>> downloadAllBookQue=new HashMap<>();
						// The whole list is stored under one key: the category name plus
						// collection ID of its first entry. This throws if no book matched, for
						// example when every book is online-only.
						downloadAllBookQue.put(downloadAllBookContinueCollectionArray.get(0).getCategoryName()+ downloadAllBookContinueCollectionArray.get(0).getBookCollectionID(),downloadAllBookContinueCollectionArray);
						DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().updateCollectionDownloadList(downloadAllBookQue);

						Log.e("updateCollection","updateCollection 2");




						downloadNextBook();

					}


				}




			}

			@Override
			public void requestErrorOccured(com.rentalio.service.exception.ServiceException exception) {
				// On failure, every book in the request that is not yet downloaded goes back to
				// NOT_STARTED, so the shelf stops showing it as queued.
				for(int i = 0; i < booksPresentInCollToDownalod.size(); ++i) {

					UserBookVO bookVO = (UserBookVO)booksPresentInCollToDownalod.get(i);
					if(null!=bookVO) {
						if(!bookVO.isBookDownloaded()) {
							bookVO.setCurrentState(BookState.NOT_STARTED);
						}
					}
				}
				DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().setIsRunning(false);
				mKitabooCorporateListener.refreshBooksInUnDownloadAdapter();
				try {
					if (null != exception.getInvalidFields() && !exception.getInvalidFields().isEmpty()) {
						// Only the first invalid-field entry is looked at, and its value is cast
						// to Integer. A non-Integer value throws inside this try block, and the
						// download buttons are then not re-enabled.
						Map.Entry map = exception.getInvalidFields().entrySet().iterator().next();

						// Code 103 with auto log-off enabled shows the session-expired alert. Code
						// 103 without it refreshes the token, and this layout receives the result.
						if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && (Integer) map.getValue() == 103) {
							showSessionExpiredAlert();
						} else if ((Integer) map.getValue() == 103) {
							//refresh user token
							KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), exception.getResponseRequestType().toString(), BookCollectionPreviewLayout.this);
						} else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
							DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
						} else {
							// Any other error code shows a toast and moves on to the next queued
							// book, so one failed request does not stop the rest of the
							// download-all run.
							DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, (Integer) map.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
							downloadNextBook();
						}
						mTextDownLoadAllText.setClickable(true);
						mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
						// To check wheather at least one from the collection is downloaded enable delete button
						for(IBook iBook : mCollectionArray) {
							if(iBook.isBookDownloaded()) {
								mTextDeleteAllText.setClickable(true);
								mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
								break;
							}
						}
						// For code 103 the download-all queue is cleared, so no further books
						// start after a session problem.
						if((Integer) map.getValue() == 103) {
							mTextDownLoadAllText.setClickable(true);
							mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
							for(IBook iBook : mCollectionArray) {
								if(iBook.isBookDownloaded()) {
									mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
									mTextDeleteAllText.setClickable(true);
									break;
								}
							}
							//To clear download all manager queue

							DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().clearDownloadAllQueue();

						}
					}
				}catch( Exception ex) {
					if(Constants.IS_DEBUG_ENABLED) {
						ex.printStackTrace();
					}
				}

			}
		});
	}

	/**
	 * Takes books from the download-all queue one at a time. Books already present locally and
	 * unchanged are marked downloaded, and it recurses into the next one. A book that needs
	 * fetching is handed to the download manager with this as its listener, and the recursion
	 * stops there.
	 */
	private void downloadNextBook() {
		// Does nothing unless a download-all run is active.
		if(GlobalDataManager.getInstance().isDownloadAllclicked()) {
			checkBooksAtServer();
			UserBookVO vo = DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().getNextDownloadBook();

			// when the download is complete
			if (null == vo) {
				return;
			}

			boolean isMissingAsset = Utils.isPhysicalPackageMissing(vo.getBookID(),vo.getBookISBN(),vo.getBookAssetType()!=null&&vo.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString()), vo.getBookAssetType()!=null&&vo.getBookAssetType().equals(EBookType.VIDEO.toString()), vo.getBookAssetType()!=null&&vo.getBookAssetType().equals(EBookType.AUDIO.toString()),vo.isBookDownloaded());
			// Throws if the previous version is null. Any difference in version string, ignoring
			// case, forces a fresh download.
			boolean versionUpdate = !vo.getPreviousBookVersion().equalsIgnoreCase(vo.getUpdatedBookVersion());
			// If there is a version update, then book needed to be downloaded
			if ((isMissingAsset || versionUpdate) ) {
				// Books already downloading or queued are left alone; only these three states can
				// be queued again.
				if (vo.getCurrentState() == BookState.NOT_STARTED || vo.getCurrentState() == BookState.PAUSED || vo.getCurrentState() == BookState.INITIALIZE) {
					//Online check
					if (Utils.isOnline(mKitabooCorporateListener)) {

						if (!vo.isBookDownloaded() || versionUpdate) {
							// Either the older storage permission or the API 33 variant is enough
							// to proceed. If neither is granted, the book is silently not queued.
							if (ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]) == PackageManager.PERMISSION_GRANTED ||
									ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE_API33[1]) == PackageManager.PERMISSION_GRANTED) {

								// Store the root directory
								if (rootDir == null) {
									// Created once and cached in the field; later calls reuse the
									// first path.
									rootDir = new File(mContext.getExternalFilesDir("")+ "/" + Constants.getROOTFOLDER());
									if (!rootDir.exists()) {
										rootDir.mkdirs();
									}
								}
								// The state is set before the book is queued, so the shelf shows
								// it as waiting right away.
								vo.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
								DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().setIsRunning(true);

								if (vo != null) {
									//Add the DownloadBook to Download Queue
									DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().addToQue(vo,UserController.getInstance(mContext).getUserVO().getUserID(), this);

								}
							}
						}
					}
				}
			} else {
				// Book is already present locally
				mKitabooCorporateListener.downloadCompleted(vo,true,vo);
				// Set the state as downloaded
				vo.setBookDownloaded(true);
				downloadNextBook();
				return;
			}
		}
	}
 private void checkBooksAtServer() {
	 getAllCollFromServiceOrDBForSelectedBook();
 }

	/**
	 * Downloads the collection's books one after another, fetching each book's download URL first.
	 */
	private void startAllDownLoadOfCollectionBooks() {
		// Read here, before the asynchronous request, so the string is ready when the error
		// callback needs it.
		String erorString = getResources().getString(R.string.error_in_api_hash1);
		// Each call takes the next queued book. A null result means the queue is empty, so the
		// recursion ends here.
		UserBookVO bookVO = DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().getNextDownloadBook();
		if (bookVO == null) {
			updateDownloadAllTxt();
			return;
		}

		mTvProgress.setText("");
		// True means a download is needed. That is when the package files are missing, or when the
		// previous and updated version strings differ, compared ignoring case.
		boolean check = Utils.isPhysicalPackageMissing(bookVO.getBookID(), bookVO.getBookISBN(), bookVO.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString()), bookVO.getBookAssetType().equals(EBookType.VIDEO.toString()), bookVO.getBookAssetType().equals(EBookType.AUDIO.toString()), bookVO.isBookDownloaded()) || !bookVO.getPreviousBookVersion().equalsIgnoreCase(bookVO.getUpdatedBookVersion());
		if (!check) {

			// The book is already present and current. It is reported as complete without a
			// network call, and the method recurses to the next queued book.
			mKitabooCorporateListener.downloadCompleted(bookVO, true, bookVO);
			bookVO.setBookDownloaded(true);
			startAllDownLoadOfCollectionBooks();

		} else {

			if (bookVO.getCurrentState() == BookState.NOT_STARTED || bookVO.getCurrentState() == BookState.PAUSED || bookVO.getCurrentState() == BookState.INITIALIZE) {

				if (!Utils.isOnline(mKitabooCorporateListener)) {

					// Offline: the whole run is abandoned. The Download All link is shown again,
					// and Delete All is re-enabled if at least one book is on the device.
					DialogUtils.showOKAlert(mBtnOpenDownload, 1, mKitabooCorporateListener, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), mKitabooCorporateListener);

					mTextDownLoadAllText.setVisibility(VISIBLE);
					mTextDownLoadAllText.setClickable(true);
					mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));

					for (IBook book : mCollectionArray) {

						if (book.isBookDownloaded()) {
							mTextDeleteAllText.setClickable(true);
							mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
							break;
						}
					}

					// Clearing the queue stops later calls from resuming the abandoned run.
					DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().clearDownloadAllQueue();
					return;
				}

				if (bookVO.isBookDownloaded() && bookVO.getPreviousBookVersion().equalsIgnoreCase(bookVO.getUpdatedBookVersion())) {
					ActivityCompat.requestPermissions(mKitabooCorporateListener, Constants.PERMISSIONS_STORAGE, 1);

				} else if (ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE_API33[1]) != PackageManager.PERMISSION_GRANTED) {
					// The book is reset in the queue before storage permission is requested, so it
					// can be picked up again once permission is granted.
					DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().resetDownloadBook(bookVO);
					ActivityCompat.requestPermissions(mKitabooCorporateListener, Constants.PERMISSIONS_STORAGE, 1);
				} else {
					// The root folder is built once per layout instance and reused on later calls.
					if (rootDir == null) {
						rootDir = new File(mContext.getExternalFilesDir("") + "/" + Constants.getROOTFOLDER());
						if (!rootDir.exists()) {
							rootDir.mkdirs();
						}
					}

					// The state is set before the request goes out. A repeated call for this book
					// then takes the waiting branch and does nothing.
					bookVO.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
					DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().setIsRunning(true);
					new ServiceHandler(mContext, getResources().getString(R.string.clientid)).getUserBookDownload(bookVO.getBookID(),
							UserController.getInstance(getContext()).getUserVO().getToken(),
							bookVO.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : bookVO.getBookType().toString(), new com.rentalio.service.Interface.IServiceResponseListener() {

								@Override
								public void requestCompleted(com.rentalio.service.Interface.IServiceResponse iServiceResponse) {
									// A null response only shows an alert. No further book is
									// started from this path.
									if (iServiceResponse == null) {
										DialogUtils.showAlert(new View(getContext()), 1, mContext, getResources().getString(R.string.book_error_hash), erorString, null);
									} else {
										BookDownloadServiceResponse response = (BookDownloadServiceResponse) iServiceResponse;
										proceedDownloadBook(response);
									}
								}

								private void proceedDownloadBook(final BookDownloadServiceResponse response) {
									bookVO.setDownloadURI(response.getBookURL());
									// This layout is passed as the listener, so its download
									// callbacks drive what happens after the book finishes.
									DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().addToQue(bookVO, UserController.getInstance(mContext).getUserVO().getUserID(), BookCollectionPreviewLayout.this);
								}

								@Override
								public void requestErrorOccured(com.rentalio.service.exception.ServiceException e) {
									// Resetting the state and the running flag lets the book be
									// queued again later.
									bookVO.setCurrentState(BookState.NOT_STARTED);
									DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().setIsRunning(false);
									mKitabooCorporateListener.refreshBooksInUnDownloadAdapter();
									try {
										if (e.getInvalidFields() != null && !e.getInvalidFields().isEmpty()) {
											// Only the first invalid field's code is examined.
											Map.Entry<String, Integer> entry = e.getInvalidFields().entrySet().iterator().next();
											// Code 103 with auto log-off enabled ends in the
											// session-expired alert. With auto log-off off, code
											// 103 triggers a token refresh that reports back to
											// this layout.
											if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue().intValue() == 103) {

												showSessionExpiredAlert();
											} else {

												if (entry.getValue().intValue() == 103) {
													KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), e.getResponseRequestType().toString(), BookCollectionPreviewLayout.this);
												}

												// A failed token refresh shows the session-expired
												// toast and does not move on. Any other error shows
												// its message and continues with the next book.
												if (e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
													DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired), 0, Gravity.CENTER);
												} else {

													DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, entry.getValue().intValue()), 1, Gravity.CENTER);
													startAllDownLoadOfCollectionBooks();
												}

											}

											// After any error, the Download All link is
											// re-enabled. Delete All is re-enabled if at least one
											// book is downloaded.
											mTextDownLoadAllText.setClickable(true);
											mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));

											for (IBook book : mCollectionArray) {

												if (book.isBookDownloaded()) {
													mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
													mTextDeleteAllText.setClickable(true);
													break;
												}
											}

											// Code 103 also clears the download-all queue, so the
											// run stops after the token refresh or the session
											// alert.
											if (entry.getValue().intValue() == 103) {
												mTextDownLoadAllText.setClickable(true);
												mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));

												for (IBook book : mCollectionArray) {

													if (book.isBookDownloaded()) {
														mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
														mTextDeleteAllText.setClickable(true);
														break;
													}
												}

												DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().clearDownloadAllQueue();
											}
										}
									} catch (Exception ex) {
										// Any exception while handling the error shows a generic
										// unavailable message. It is chosen by the asset type of
										// mCurrBookSelected, not of bookVO, and the run then
										// continues with the next book.
										if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
											DialogUtils.displayToast(getContext(), getResources().getString(R.string.ERROR_VIDEO_UNAVAILABLE), 0, Gravity.CENTER);
										} else {
											DialogUtils.displayToast(getContext(), getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), 0, Gravity.CENTER);
										}

										startAllDownLoadOfCollectionBooks();
										if (Constants.IS_DEBUG_ENABLED)
											ex.printStackTrace();
									}
								}
							});
				}
			} else if (bookVO.getCurrentState() == BookState.NOT_STARTED || bookVO.getCurrentState() == BookState.WAITING_TO_BE_IN_QUEUE) {
				// already waiting in the queue, nothing to do
			} else {
				// Every other state is passed to stopDownload for this book.
				DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().stopDownload(bookVO);
			}
		}

	}
	/**
	 * Returns View.GONE when the show_analytics flag is false. Otherwise it returns the given
	 * visibility unchanged.
	 */
	private int isStatsticsVisible(int value) {

		if (!getResources().getBoolean(R.bool.show_analytics)) {
			return View.GONE;
		}
		return value;
	}

	
	public void selectBookForInfo(IBook mCurrBookCollectionBook) {
		try {
			if (!isInnerViewClicked) {
				// The collection book is replaced only on a top-level selection; when an inner
				// book of an open collection is clicked, the collection stays and only
				// mCurrBookSelected moves to the clicked book.
				this.mCurrBookCollectionBook = mCurrBookCollectionBook;

			}
			// From here two books are in play: mCurrBookSelected drives download state, thumbnail
			// and type label, while mCurrBookCollectionBook drives the metadata rows and the
			// collection list.
			mCurrBookSelected = mCurrBookCollectionBook;
			if (getResources().getBoolean(R.bool.is_ltpm_client)) {

				if (mCurrBookSelected.isBookDownloaded()) {
					mBtnopen.setVisibility(VISIBLE);
					mBtnopen.setText(getResources().getString(R.string.preview_archive_button));
					mBtnArchive.setVisibility(VISIBLE);
					mBtnArchive.setText(getResources().getString(R.string.preview_launch_button));
				} else {
					if (mCurrBookSelected.IsPhysicalPackageAvailable()) {
						mDownloadprogressbaritem.setVisibility(VISIBLE);
						mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
					} else {
						mDownloadprogressbaritem.setVisibility(VISIBLE);
						mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
					}

				}
			}
			// The inner-book view is updated before the collection panel is hidden, so it can read
			// this layout while the selected book is shown.
			BookCollectionInnerBookView.updatePreviewInfo(mCurrBookSelected, this, customBookID);
			// All collection-only areas start hidden; the branches at the end show them again when
			// the book is a collection or an inner book was clicked.
			layoutcollectionInnerListView.setVisibility(View.GONE);
			layoutcollectionHeader.setVisibility(View.GONE);
			layoutDottedLine.setVisibility(View.GONE);

			if (getResources().getBoolean(R.bool.is_ltpm_client)) {
				mCurrBookCollectionBook.setDownloadStateListener(this);
			}
			if (!getResources().getBoolean(R.bool.is_it_worldbook) && !getResources().getBoolean(R.bool.is_IFSTA_client)
					&& !getResources().getBoolean(R.bool.is_willo_labs)) {
				// The skill level is appended straight after the title with no separator, and the
				// title length is passed as the span length, so only the title part is styled.
				SpannableString BookTitleColorSpan = customizeTextView(
						mCurrBookCollectionBook.getBookTitle() + mCurrBookCollectionBook.getClientSkillLevel(),
						mCurrBookCollectionBook.getBookTitle().length());
				mTxtBookTitle.setText(BookTitleColorSpan);
			} else {
				SpannableString BookTitleColorSpan = customizeTextView(mCurrBookCollectionBook.getBookTitle(),
						mCurrBookCollectionBook.getBookTitle().length());
				mTxtBookTitle.setText(BookTitleColorSpan);
			}
			if (mCurrBookSelected.isBookDownloaded()) {
				mStackImages.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
			} else {
				mStackImages.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
			}
			mStackImages
					.setContentDescription(mContext.getResources().getString(R.string.open_book_bookshelf_talk_back) + ", " + mTxtBookTitle.getText());
			AccessibilityController.setViewAccessibility(mBookFavouriteIcon);
			// The description is cleared first so a failure further down leaves no text from the
			// previously selected book; the real text is set near the end.
			mTxtBookDescription.setText("");
			if (getResources().getBoolean(R.bool.show_file_size_ondisk)) {
				if (mCurrBookCollectionBook.isBookDownloaded()) {
					if (mCurrBookCollectionBook.getBookCollections() != null
							&& mCurrBookCollectionBook.getBookCollections().size() > 0) {
						// These == and != tests compare references, not contents, so a "0.0"
						// string built at run time does not match them; a null size is what
						// reliably hides the row here.
						if (mCurrBookCollectionBook.getBookFileSize() == "0.0"
								|| mCurrBookCollectionBook.getBookFileSize() == null) {
							mTxtSize.setVisibility(View.GONE);
						}
						if (mCurrBookCollectionBook.getBookFileSize() != null
								&& !getResources().getBoolean(R.bool.is_it_worldbook)) {
							mTxtSize.setVisibility(View.VISIBLE);
							mTxtSize.setText(String.format(getResources().getString(R.string.download_package_filesize),
									mCurrBookCollectionBook.getBookFileSize()));
						} else {
							mTxtSize.setVisibility(View.GONE);
						}
					} else {
						if (mCurrBookCollectionBook.getBookFileSize() != "0.0"
								&& mCurrBookCollectionBook.getBookFileSize() != null) {
							if (mCurrBookCollectionBook.getBookFileSize() != null
									&& !getResources().getBoolean(R.bool.is_it_worldbook)) {
								SpannableString FileSpan = customizeTextView(
										String.format(getResources().getString(R.string.download_package_filesize),
												mCurrBookCollectionBook.getBookFileSize()),
										mCurrBookCollectionBook.getBookFileSize().length());
								mTxtSize.setText(FileSpan);
								mTxtSize.setVisibility(View.VISIBLE);
							} else {
								mTxtSize.setVisibility(View.GONE);
							}

						} else {
							mTxtSize.setVisibility(View.GONE);
						}
					}

					// Apart from worldbook clients, a downloaded book always ends with the size
					// row visible, whatever the branches above decided.
					if (!getResources().getBoolean(R.bool.is_it_worldbook)) {
						mTxtSize.setVisibility(View.VISIBLE);
					}
				} else {
					mTxtSize.setVisibility(View.GONE);
				}

			} else {
				mTxtSize.setVisibility(View.GONE);
			}

			// Skill level

			if (mCurrBookCollectionBook.getClientSkillLevel() != null
					&& !mCurrBookCollectionBook.getClientSkillLevel().isEmpty()) {
				SpannableString SkillLevel = customizeTextView(getResources().getString(R.string.skill_level) + " "
						+ mCurrBookCollectionBook.getClientSkillLevel(),
						mCurrBookCollectionBook.getClientSkillLevel().length());
				mSkilllevel.setText(SkillLevel);
				mSkilllevel.setVisibility(View.VISIBLE);
			} else {
				mSkilllevel.setVisibility(View.GONE);
			}

			// AUTHOR NAME

			if (!mCurrBookCollectionBook.getAuthorName().isEmpty()) {
				SpannableString BookAuthor = customizeTextView(
						getResources().getString(R.string.author_name) + " " + mCurrBookCollectionBook.getAuthorName(),
						mCurrBookCollectionBook.getAuthorName().length());
				mTxtAuthorName.setText(BookAuthor);
				// This call rewrites the text just set from the span, so the label direction
				// decides the final look.
				Utils.setTextWithLabelDirection(mContext, mTxtAuthorName, getResources().getString(R.string.author_name),mCurrBookCollectionBook.getAuthorName(),mCurrBookCollectionBook.getAuthorName().length());
				mTxtAuthorName.setVisibility(View.VISIBLE);
			} else {
				mTxtAuthorName.setVisibility(View.GONE);

			}

			if (mContext.getResources().getBoolean(R.bool.is_ltpm_client)|| mContext.getResources().getBoolean(R.bool.is_HENI_client)) {

				if (mCurrBookCollectionBook.getLanguage() != null
						&& !mCurrBookCollectionBook.getLanguage().isEmpty()) {

					Utils.setTextWithLabelDirection(mContext, mLanguage, getResources().getString(R.string.language),mCurrBookCollectionBook.getLanguage(),mCurrBookCollectionBook.getLanguage().length());
					mLanguage.setVisibility(View.VISIBLE);
				} else {
					mLanguage.setVisibility(View.GONE);
				}
			}
			// Series and publisher come first from the client fields; the getSeriesTitle and
			// getPublisherName blocks below can overwrite or hide the same two views.
			if (mCurrBookCollectionBook.getClientSeries() != null
					&& !mCurrBookCollectionBook.getClientSeries().isEmpty()) {
					Utils.setTextWithLabelDirection(mContext, mSeriesTitle, getResources().getString(R.string.series), mCurrBookCollectionBook.getClientSeries(), mCurrBookCollectionBook.getClientSeries().length());
				mSeriesTitle.setVisibility(View.VISIBLE);
			} else {
				mSeriesTitle.setVisibility(View.GONE);
			}

			if (mCurrBookCollectionBook.getClientPublisher() != null
					&& !mCurrBookCollectionBook.getClientPublisher().isEmpty()) {
				Utils.setTextWithLabelDirection(mContext, mPublisherName, getResources().getString(R.string.publisher_name), mCurrBookCollectionBook.getClientPublisher(),mCurrBookCollectionBook.getClientPublisher().length());
				mPublisherName.setVisibility(View.VISIBLE);
			} else {
				mPublisherName.setVisibility(View.GONE);
			}


			if (mCurrBookCollectionBook.getPublisherYear() != null
					&& !mCurrBookCollectionBook.getPublisherYear().isEmpty()) {
				Utils.setTextWithLabelDirection(mContext, mPublisherYear, getResources().getString(R.string.publish_year), mCurrBookCollectionBook.getPublisherYear(), mCurrBookCollectionBook.getPublisherYear().length());
				mPublisherYear.setVisibility(View.VISIBLE);
			} else {
				mPublisherYear.setVisibility(View.GONE);
			}

			if (mCurrBookCollectionBook.getClientReferenceId() != null
					&& !mCurrBookCollectionBook.getClientReferenceId().isEmpty()) {

				Utils.setTextWithLabelDirection(mContext, mReferenceID, getResources().getString(R.string.book_reference_id), mCurrBookCollectionBook.getClientReferenceId(), mCurrBookCollectionBook.getClientReferenceId().length());
				mReferenceID.setVisibility(View.VISIBLE);
			} else {
				mReferenceID.setVisibility(View.GONE);
			}

			if (mCurrBookCollectionBook.getSeriesTitle() != null
					&& !mCurrBookCollectionBook.getSeriesTitle().isEmpty()) {
				if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
					if (getResources().getBoolean(R.bool.is_HENI_client)){
						Utils.setTextWithLabelDirection(mContext, mSeriesTitle, getResources().getString(R.string.series), mCurrBookCollectionBook.getSeriesTitle(), mCurrBookCollectionBook.getSeriesTitle().length());
					}else{
						Utils.setTextWithLabelDirection(mContext, mSeriesTitle, getResources().getString(R.string.series_title), mCurrBookCollectionBook.getSeriesTitle(), mCurrBookCollectionBook.getSeriesTitle().length());
					}

					mSeriesTitle.setVisibility(View.VISIBLE);
				} else {
					mSeriesTitle.setVisibility(View.GONE);
				}

				// PublisherName

				if (mCurrBookCollectionBook.getPublisherName() != null
						&& !mCurrBookCollectionBook.getPublisherName().isEmpty()) {
					if (!getResources().getBoolean(R.bool.is_ltpm_client)) {

						Utils.setTextWithLabelDirection(mContext, mPublisherName, getResources().getString(R.string.publisher_name), mCurrBookCollectionBook.getPublisherName(),mCurrBookCollectionBook.getPublisherName().length());
						mPublisherName.setVisibility(View.VISIBLE);
					} else {
						mPublisherName.setVisibility(View.GONE);
					}

				} else {

					mPublisherName.setVisibility(View.GONE);
				}
			} else {
				// Without a series title the series row is hidden even if getClientSeries filled
				// it above, and the publisher row keeps whatever the client-publisher block set.
				mSeriesTitle.setVisibility(View.GONE);
			}
			if (mCurrBookCollectionBook.getCopyRightYear() != null
					&& !mCurrBookCollectionBook.getCopyRightYear().isEmpty()) {
				if (!getResources().getBoolean(R.bool.is_ltpm_client) && !getResources().getBoolean(R.bool.is_HENI_client)) {
					Utils.setTextWithLabelDirection(mContext, mCopyRightYear, getResources().getString(R.string.copy_right_year), mCurrBookCollectionBook.getCopyRightYear(),mCurrBookCollectionBook.getCopyRightYear().length());
					mCopyRightYear.setVisibility(View.VISIBLE);
				} else {
					mCopyRightYear.setVisibility(View.GONE);
				}

			} else {
				mCopyRightYear.setVisibility(View.GONE);
			}

			// Pages, lexile, subject, collection title, AR level, description header, interest
			// level, category and book type are updated only when an ISBN is present; without one
			// those views keep their state from the previous book.
			if (mCurrBookCollectionBook.getBookISBN()!=null && !mCurrBookCollectionBook.getBookISBN().isEmpty())
			{

				if (!getResources().getBoolean(R.bool.is_ltpm_client)) {

					SpannableString ISBNSpan = customizeTextView(
							getResources().getString(R.string.isbn) + " " + mCurrBookCollectionBook.getBookISBN(),
							mCurrBookCollectionBook.getBookISBN().length());
					mTextISBN.setText(ISBNSpan);
					if (!getResources().getBoolean(R.bool.is_AAO) && getResources().getBoolean(R.bool.disable_isbn_field)) {
						mTextISBN.setVisibility(View.GONE);
					} else {
						Utils.setTextWithLabelDirection(mContext, mTextISBN, getResources().getString(R.string.isbn), mCurrBookCollectionBook.getBookISBN(), mCurrBookCollectionBook.getBookISBN().length());
						if (getResources().getBoolean(R.bool.is_AAO)) {
							mTextISBN.setVisibility(View.GONE);
						}else{
							mTextISBN.setVisibility(View.VISIBLE);
						}

					}
				}

				if (mCurrBookCollectionBook.getMetaDataPages() != null
						&& !mCurrBookCollectionBook.getMetaDataPages().isEmpty()) {
					if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
						if (getResources().getBoolean(R.bool.is_HENI_client)){
							Utils.setTextWithLabelDirection(mContext, mTextPages, getResources().getString(R.string.page_count), mCurrBookCollectionBook.getMetaDataPages(), mCurrBookCollectionBook.getMetaDataPages().length());
						}else{
							Utils.setTextWithLabelDirection(mContext, mTextPages, getResources().getString(R.string.pages), mCurrBookCollectionBook.getMetaDataPages(), mCurrBookCollectionBook.getMetaDataPages().length());
						}
						mTextPages.setVisibility(View.VISIBLE);
					} else {
						mTextPages.setVisibility(View.GONE);
					}
				} else {
					mTextPages.setVisibility(View.GONE);
				}

				if (mCurrBookCollectionBook.getLexileMeasure() != null
						&& !mCurrBookCollectionBook.getLexileMeasure().isEmpty()) {
					if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
						Utils.setTextWithLabelDirection(mContext, mTextLexileMeasure, getResources().getString(R.string.lexile_measure), mCurrBookCollectionBook.getLexileMeasure(),mCurrBookCollectionBook.getLexileMeasure().length());
						mTextLexileMeasure.setVisibility(View.VISIBLE);
					} else {
						mTextLexileMeasure.setVisibility(View.GONE);
					}

				} else {
					mTextLexileMeasure.setVisibility(View.GONE);
				}


				// Subject

				if (mCurrBookCollectionBook.getBookSubject() != null
						&& !mCurrBookCollectionBook.getBookSubject().isEmpty()) {
					if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
						Utils.setTextWithLabelDirection(mContext, mBookSubject, getResources().getString(R.string.subject), mCurrBookCollectionBook.getBookSubject(),mCurrBookCollectionBook.getBookSubject().length());
						mBookSubject.setVisibility(View.VISIBLE);
					} else {
						mBookSubject.setVisibility(View.GONE);
					}


				} else {
					mBookSubject.setVisibility(View.GONE);
				}

				// For Collection Title;
				// singleBookCollection

				if (mCurrBookCollectionBook.getBookCollectionTitle() != null
						&& !mCurrBookCollectionBook.getBookCollectionTitle().isEmpty()) {
					if (!getResources().getBoolean(R.bool.is_ltpm_client) && !getResources().getBoolean(R.bool.is_change_companies)
							&& !getResources().getBoolean(R.bool.is_sherpacoaching) && !getResources().getBoolean(R.bool.is_eAssistclient)) {
						Utils.setTextWithLabelDirection(mContext,singleBookCollection,getResources().getString(R.string.my_collection),mCurrBookCollectionBook.getBookCollectionTitle(),mCurrBookCollectionBook.getBookCollectionTitle().length());
						// The collection title row is filled but left hidden in every branch.
						singleBookCollection.setVisibility(View.GONE);
					} else {
						singleBookCollection.setVisibility(View.GONE);
					}

				} else {
					singleBookCollection.setVisibility(View.GONE);
				}

				if (mCurrBookCollectionBook.getARLevel() != null
						&& !mCurrBookCollectionBook.getARLevel().isEmpty()) {
					if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
						Utils.setTextWithLabelDirection(mContext, mTextArLevel, getResources().getString(R.string.a_r_level), mCurrBookCollectionBook.getARLevel(), mCurrBookCollectionBook.getARLevel().length());
						mTextArLevel.setVisibility(View.VISIBLE);
					} else {
						mTextArLevel.setVisibility(View.GONE);
					}

				} else {
					mTextArLevel.setVisibility(View.GONE);
				}

				// Description header

				if (mCurrBookCollectionBook.getDescription() != null
						&& !mCurrBookCollectionBook.getDescription().isEmpty()) {
					if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
						mTextDescriptionHeader.setText(getResources().getString(R.string.description));
						mTextDescriptionHeader.setVisibility(View.VISIBLE);

					} else {
						mTextDescriptionHeader.setVisibility(View.GONE);
					}
				} else {
					mTextDescriptionHeader.setVisibility(View.GONE);
				}



				// Interest level

				if (mCurrBookCollectionBook.getInterestLevel() != null
						&& !mCurrBookCollectionBook.getInterestLevel().isEmpty()) {
					if (!getResources().getBoolean(R.bool.is_ltpm_client)) {

						Utils.setTextWithLabelDirection(mContext,mTextInterestLevel,getResources().getString(R.string.interest_level), mCurrBookCollectionBook.getInterestLevel(), mCurrBookCollectionBook.getInterestLevel().length());
						mTextInterestLevel.setVisibility(View.VISIBLE);

					} else {
						mTextInterestLevel.setVisibility(View.GONE);
					}
				} else {
					mTextInterestLevel.setVisibility(View.GONE);
				}

				if (mCurrBookCollectionBook.getCategoryName() != null
						&& !mCurrBookCollectionBook.getCategoryName().isEmpty()) {
					if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
						Utils.setTextWithLabelDirection(mContext, mCategoryName, getResources().getString(R.string.category_name), mCurrBookCollectionBook.getCategoryName(),mCurrBookCollectionBook.getCategoryName().length());
						mCategoryName.setVisibility(View.VISIBLE);
					} else {
						mCategoryName.setVisibility(View.GONE);
					}

				} else {
					mCategoryName.setVisibility(View.GONE);
				}


				// Client flags are tested in this order, so the first matching client decides the
				// label; a worldbook or sadan client hides the type row.
				if (mContext.getResources().getBoolean(R.bool.is_Oup_client)) {
					mTxtBookType.setText(getResources().getString(R.string.bookshelf_book_category_chapter));
					mTxtBookType.setAllCaps(false);
				} else if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
					mTxtBookType.setText(getResources().getString(R.string.bookshelf_book_category_digibook));
				} else if(getResources().getBoolean(R.bool.is_it_worldbook) || getResources().getBoolean(R.bool.is_sadan_publishing)){
					mTxtBookType.setVisibility(View.GONE);
				} else if (mCurrBookSelected != null) {
					if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("EPUB")) {
						if (getResources().getBoolean(R.bool.is_sonivy_client)){
							mTxtBookType.setAllCaps(true);
						}else {
							mTxtBookType.setAllCaps(false);
						}
						mTxtBookType.setText(getResources().getString(R.string.booktype_epub));
					}else if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("SCORM") &&
							getResources().getBoolean(R.bool.is_wet_client)) {
						mTxtBookType.setAllCaps(false);
						mTxtBookType.setText(getResources().getString(R.string.wet_booktype_text));
					}else {
						mTxtBookType.setAllCaps(true);
						// Each asset type check is independent; an asset type matching none of
						// them keeps the label from the previous book, shown in capitals.
						if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("HTMLWRAP")) {
							mTxtBookType.setText(getResources().getString(R.string.bookshelf_book_htmltype));
						}
						if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("BOOK")) {
							mTxtBookType.setText(getResources().getString(R.string.bookshelf_book_type));
						}
						if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("AUDIO")) {
							mTxtBookType.setText(getResources().getString(R.string.bookshelf_Audio_type));
						}
						if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("VIDEO")) {
							mTxtBookType.setText(getResources().getString(R.string.bookshelf_Video_type));
						}
						if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("SCORM")) {
							mTxtBookType.setText(getResources().getString(R.string.bookshelf_Scrom_type));
						}
					}

					mTxtBookType.setVisibility(View.VISIBLE);
				} else {
					mTxtBookType.setVisibility(View.GONE);
				}


			}  else {
				mTextISBN.setVisibility(View.GONE);
			}

			// Custom settings for as per client requirement.

			if (getResources().getBoolean(R.bool.is_hftp)) {
				mTextArLevel.setVisibility(View.GONE);
				mTextInterestLevel.setVisibility(View.GONE);
				mTextLexileMeasure.setVisibility(View.GONE);
				mCopyRightYear.setVisibility(View.GONE);
				mPublisherName.setVisibility(View.GONE);
				mSeriesTitle.setVisibility(View.GONE);
				mTextPages.setVisibility(View.GONE);
			} else if(mContext.getResources().getBoolean(R.bool.is_willo_labs)){
				mSeriesTitle.setVisibility(View.GONE);
				mPublisherName.setVisibility(View.GONE);
				mReferenceID.setVisibility(View.GONE);
				mCopyRightYear.setVisibility(View.GONE);
				mTextPages.setVisibility(View.GONE);
				mTextLexileMeasure.setVisibility(View.GONE);
				mTextArLevel.setVisibility(View.GONE);
				mTextInterestLevel.setVisibility(View.GONE);
			}

			// Set from the collection book, not the inner selection, so an inner book shows its
			// collection's description.
			mTxtBookDescription.setText(mCurrBookCollectionBook.getDescription());
			mBtnArchive.setVisibility(View.VISIBLE);
			mShadowContainer.setVisibility(View.VISIBLE);
			mPreviewIndicator.setVisibility(GONE);
			if (getResources().getBoolean(R.bool.is_ACEP_client)) {
				if (!mCurrBookCollectionBook.isBookDownloaded())
					mBtnStatistics.setVisibility(View.GONE);
				else {
					mBtnStatistics.setVisibility(View.VISIBLE);
				}
			} else {
				if (mContext.getResources().getBoolean(R.bool.show_analytics) && mCurrBookCollectionBook.IsClassAssociated()
						&& (mCurrBookCollectionBook.getBookAssetType().equalsIgnoreCase("EPUB")|| mCurrBookCollectionBook.getBookAssetType().equalsIgnoreCase("BOOK"))) {
					mBtnStatistics.setVisibility(View.VISIBLE);
				} else {
					mBtnStatistics.setVisibility(View.GONE);
				}
			}

			// A version mismatch counts as an update; getPreviousBookVersion() must not be null or
			// this throws into the outer catch.
			boolean isUpdateOrForcedUpdate = !mCurrBookCollectionBook.getPreviousBookVersion()
					.equalsIgnoreCase(mCurrBookCollectionBook.getUpdatedBookVersion());
			// A single downloaded book with a pending update is reset to NOT_STARTED; collections
			// keep their state.
			if (isUpdateOrForcedUpdate && mCurrBookCollectionBook.isBookDownloaded()
					&& mCurrBookCollectionBook.getBookCollections().size() <= 0) {
				mCurrBookSelected.setCurrentState(BookState.NOT_STARTED);
			}

			mCurrBookCollectionBook.setDownloadPreviewStateListener(this);


			// An empty collection leaves the shared static mCollectionArray holding the previous
			// collection's books, which the inner-view branch then counts.
			if (mCurrBookCollectionBook.getBookCollections().size() > 0) {
				mCollectionArray = mCurrBookCollectionBook.getBookCollections();
			}
			updateDownloadAllTxt();
			// setProgress takes special values: 100 of 100 means done, -2 a package already on
			// device, -3 an update pending, 0 not started. Some branches below repeat tests
			// already decided and can never be reached.
			if (mCurrBookCollectionBook.isBookDownloaded()) {
				if (!isUpdateOrForcedUpdate) {
					setProgress(100f, 100f);
				} else if (mCurrBookCollectionBook.IsPhysicalPackageAvailable() && !isUpdateOrForcedUpdate) {
					setProgress(-2f, 100f);
				} else if (isUpdateOrForcedUpdate) {
					setProgress(-3f, 100f);
				} else {
					setProgress(0, 100);
				}
			} else {
				// When an update is pending, -3 is always chosen, since the -2 test needs no
				// update.
				if (isUpdateOrForcedUpdate) {
					if (mCurrBookCollectionBook.IsPhysicalPackageAvailable() && !isUpdateOrForcedUpdate) {
						setProgress(-2f, 100f);
					} else if (isUpdateOrForcedUpdate) {
						setProgress(-3f, 100f);
					} else {
						setProgress(0, 100);
					}
				} else if (mCurrBookSelected.IsPhysicalPackageAvailable()) {
					setProgress(-2f, 100f);
				} else {
					setProgress(0, 100);
				}
			}
			// Preview loading failures are logged only, so the rest of the panel still updates.
			try {
				checkForBookPreviews(mCurrBookCollectionBook);
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			// An inner book was clicked: show its own thumbnail, falling back to the collection's,
			// and keep the collection list open around it.
			if (isInnerViewClicked) {
				mLrImageLoader = new LrImageLoader(mContext);

				if (mCurrBookSelected != null && mCurrBookSelected.getThumbURI() != null
						&& !mCurrBookSelected.getThumbURI().isEmpty()) {

					mLrImageLoader.display(mCurrBookSelected.getBookID(), mCurrBookSelected.getThumbURI(),
							mStackImages, R.drawable.placeholder);
				} else {
					if (mCurrBookCollectionBook != null && mCurrBookCollectionBook.getThumbURI() != null
							&& !mCurrBookCollectionBook.getThumbURI().isEmpty())

						mLrImageLoader.display(mCurrBookCollectionBook.getBookID(),
								mCurrBookCollectionBook.getThumbURI(), mStackImages, R.drawable.placeholder);

				}
				mTextCollectioHeader.setText(Utils
						.convertString(mContext,getResources().getString(R.string.text_collection_lebel) + " : " + mCollectionArray.size()));
				// Delete All is made clickable only if at least one book in the collection is
				// downloaded; the colour signals the same state. An empty array counts as none
				// downloaded.
				boolean isAnyDownloadedBook = false;
				for (IBook mBook : mCollectionArray) {
					if (mBook.isBookDownloaded()) {
						isAnyDownloadedBook=true;
					}
				}

				if(isAnyDownloadedBook){
					mTextDeleteAllText.setClickable(true);
					mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
							.getCollection().getLinkTextColorDownload()));
				}
				else{
					mTextDeleteAllText.setClickable(false);
				mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
						.getCollection().getLinkTextColorActivated()));
				}

				// The list scroll position is saved in a static field so it survives the adapter
				// being rebuilt.
				state = mInnerBookCollectionList.onSaveInstanceState();
				mInnerBookCollectionAdapter.setSelectedItem(mCurrBookSelected);
				txtcollectionBookTitle.setText(mCurrBookCollectionBook.getBookCollectionTitle());
				layoutcollectionInnerListView.setVisibility(View.VISIBLE);
				// mUserSettingVO and the theme colours must be set and parseable by
				// Color.parseColor, or this throws and the outer catch skips the remaining header
				// setup.
				layoutDottedLine.setBackgroundColor(Color.parseColor(mUserSettingVO.getBookCollectionBackground()));
				layoutcollectionHeader.setVisibility(View.VISIBLE);
				layoutDottedLine.setVisibility(View.GONE);
				mInnerBookCollectionList.setVisibility(View.VISIBLE);
				mTextCollectioHeader.setVisibility(View.VISIBLE);
				mClose.setVisibility(View.INVISIBLE);
			}

			else if (mCurrBookCollectionBook.getBookCollections().size() > 0) {
				mLrImageLoader = new LrImageLoader(mContext);
				if (mOriginalCollectionBook != null && mOriginalCollectionBook.getBookCollectionThumbnail() != null
						&& !mOriginalCollectionBook.getBookCollectionThumbnail().isEmpty()) {

					mLrImageLoader.display(mOriginalCollectionBook.getBookID(),
							mOriginalCollectionBook.getBookCollectionThumbnail(), collectionSelectedBookImage,
							R.drawable.placeholder);
				} else {
					if (mCurrBookCollectionBook != null && mCurrBookCollectionBook.getBookCollectionThumbnail() != null
							&& !mCurrBookCollectionBook.getBookCollectionThumbnail().isEmpty())
						mLrImageLoader.display(mCurrBookCollectionBook.getBookID(),
								mCurrBookCollectionBook.getBookCollectionThumbnail(), collectionSelectedBookImage,
								R.drawable.placeholder);
				}

				txtcollectionBookTitle.setText(mCurrBookCollectionBook.getBookCollectionTitle());
				mTvProgress.setVisibility(View.GONE);
				mTextCollectioHeader.setVisibility(View.VISIBLE);
				mTextCollectioHeader.setText(
						getResources().getString(R.string.text_collection_lebel) + " : " + mCollectionArray.size());
				layoutcollectionInnerListView.setVisibility(View.VISIBLE);
				mClose.setVisibility(View.GONE);
				layoutcollectionHeader.setVisibility(View.VISIBLE);
				layoutDottedLine.setVisibility(View.GONE);
				mInnerBookCollectionList.setVisibility(View.VISIBLE);
				// The adapter is rebuilt only when no LMS custom book id is set; otherwise the
				// existing adapter and list stay.
				if (GlobalDataManager.getInstance().getLmsCustomBookID().isEmpty()) {
					mInnerBookCollectionAdapter = new InnerBookCollectionAdapter(mCollectionArray, mContext, this,
							customBookID);
					mInnerBookCollectionList.setAdapter(mInnerBookCollectionAdapter);
				}
				// Remembers this collection so its thumbnail is kept when an inner book later
				// replaces the selection, then selects the first inner book.
				if (this.mCurrBookCollectionBook != null) {
					mOriginalCollectionBook = this.mCurrBookCollectionBook;
					selectCollectionInnerBookFirstTime(this.mCurrBookCollectionBook);
				}

			} else {
				// A plain book outside any collection: only its thumbnail is shown and the
				// collection controls stay hidden.
				mLrImageLoader = new LrImageLoader(mContext);

				if (mCurrBookSelected != null && mCurrBookSelected.getThumbURI() != null
						&& !mCurrBookSelected.getThumbURI().isEmpty()) {
					mLrImageLoader.display(mCurrBookSelected.getBookID(), mCurrBookSelected.getThumbURI(),
							mStackImages, R.drawable.placeholder);
				} else {
					if (mCurrBookCollectionBook != null && mCurrBookCollectionBook.getThumbURI() != null
							&& !mCurrBookCollectionBook.getThumbURI().isEmpty())

						mLrImageLoader.display(mCurrBookCollectionBook.getBookID(),
								mCurrBookCollectionBook.getThumbURI(), mStackImages, R.drawable.placeholder);

				}
				mTextDownLoadAllText.setVisibility(View.GONE);
				mInnerBookCollectionList.setVisibility(View.GONE);
				mTextCollectioHeader.setVisibility(View.GONE);

			}


		} catch (Exception e) {
			e.printStackTrace();

		}
	}

    /**
     * Select the first inner book of the collection the first time it is opened
     *
     * @param mCurrBookCollectionBook
     */
    private void selectCollectionInnerBookFirstTime(IBook mCurrBookCollectionBook) {
        // The flag is kept both in the field and in shared preferences under "innerViewClicked",
        // so the first-time selection is remembered across views.
        isInnerViewClicked = true;
        Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", true);
        mKitabooCorporateListener.setRootBook(mCurrBookCollectionBook);
        // This assumes the collection adapter holds at least one book. An empty collection would
        // fail here.
        IBook mFirstInnerBook = mInnerBookCollectionAdapter.getItem(0);
        // The root book is set before the first inner book is picked, so the listener knows which
        // collection the inner book belongs to.
        selectBookForInfo(mFirstInnerBook);
        mKitabooCorporateListener.setInnerBook(mFirstInnerBook);
        mInnerBookCollectionAdapter.setSelectedItem(mFirstInnerBook);
    }
    /**
     * checking If All Book of collection downloaded or not
     *
     * @param innerBookList
     */
    private boolean IsAllBookDownloaded(ArrayList<IBook> innerBookList) {
        // An empty list counts as all downloaded, and the loop stops at the first book not yet
        // downloaded.
        boolean isAllDownloaded = true;
        for (IBook book : innerBookList) {
            if (!book.isBookDownloaded()) {
                isAllDownloaded = false;
                break;
            }
        }
        return isAllDownloaded;
    }
    /**
     * @param downloadProgress
     * @param progressMax
     */
    public void setProgress(float downloadProgress, float progressMax) {
        // Percent is the share of progressMax, e.g. 30 of 120 gives 25. A progressMax of 0 gives
        // NaN or Infinity here, and NaN then matches none of the branches below, so the buttons
        // fall through to the plain download state.
        float percent = (downloadProgress / progressMax) * 100;
        // An online video is treated as fully available, so it always takes the launch branch no
        // matter what download progress was reported.
        if ((mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null) && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
            percent = 100;
        }
        mBtnOpenDownload.setProgress(percent);
        // Zero or less means nothing is on disk yet. The labels are then picked from the book
        // state: paused, an unfinished package, a pending update, or a fresh download.
        if (percent <= 0) {
            mTvProgress.setVisibility(View.GONE);
            mBtnArchive.setVisibility(View.VISIBLE);
            mBtnArchive.setText(getResources().getString(R.string.preview_download_button));
            if (mCurrBookSelected.getCurrentState() == BookState.PAUSED) {
                mBtnOpenDownload.setText(getResources().getString(R.string.preview_resume_button));
                if(getResources().getBoolean(R.bool.is_ltpm_client)) {
                    mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                }
                mBtnArchive.setVisibility(View.VISIBLE);
                mBtnArchive.setText(getResources().getString(R.string.preview_resume_button));
            } else {
                if (!mCurrBookSelected.isBookDownloaded()) {
                    // A physical package with the book not marked downloaded means a download was
                    // left unfinished, so the label offers resume, or downloading while it is
                    // still unzipping.
                    if (mCurrBookSelected.IsPhysicalPackageAvailable()) {
                        if (mCurrBookSelected.getCurrentState() != BookState.UNZIPPING) {
                            mBtnOpenDownload.setText(getResources().getString(R.string.preview_resume_button));
                            mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
                            mBtnArchive.setText(getResources().getString(R.string.preview_resume_button));
                        } else {
                            mBtnOpenDownload.setText(getResources().getString(R.string.preview_downloading_button));
                            mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
                            mBtnArchive.setText(getResources().getString(R.string.preview_downloading_button));
                        }
                    } else {
                        // This throws if getPreviousBookVersion() returns null. Differing versions
                        // offer an update instead of a download.
                        if (!mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())) {
                            mBtnOpenDownload.setText(getResources().getString(R.string.preview_update_button));
                            mBtnArchive.setVisibility(View.VISIBLE);
                            mBtnArchive.setText(getResources().getString(R.string.preview_update_button));
                            mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_UPDATE_IC_TEXT);

                        } else {
                            if(getResources().getBoolean(R.bool.is_ltpm_client)) {
                                mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                            }
                            mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
                            mBtnOpenDownload.setText(getResources().getString(R.string.preview_download_button));
                            mBtnArchive.setText(getResources().getString(R.string.preview_download_button));
                        }
                    }
                    mBtnArchive.setVisibility(View.VISIBLE);
                }
            }
            // This runs after the branches above, so an active download always ends up labelled as
            // downloading, whatever they set.
            if (mCurrBookSelected.getCurrentState() == BookState.DOWNLOADING) {
                mBtnOpenDownload.setText(getResources().getString(R.string.preview_downloading_button));
                mBtnArchive.setVisibility(View.VISIBLE);
                mBtnArchive.setText(getResources().getString(R.string.preview_downloading_button));
            }

        } else if (percent == 100) {
            // Online video has nothing local to delete, so the archive button is hidden. Offline
            // video offers delete instead.
            if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                if (mCurrBookSelected.getBookMode() != null && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
                    mBtnArchive.setVisibility(View.GONE);
                } else {
                    mBtnArchive.setVisibility(View.VISIBLE);
                    mBtnArchive.setText(getResources().getString(R.string.preview_video_delete_button));
                }
                mBtnOpenDownload.setText(getResources().getString(R.string.preview_video_launch_button));
                mBtnOpenDownload.setCompleteText(getResources().getString(R.string.preview_video_launch_button));
            } else {
                mBtnArchive.setVisibility(View.VISIBLE);
                mBtnOpenDownload.setText(getResources().getString(R.string.preview_launch_button));
                mBtnOpenDownload.setCompleteText(getResources().getString(R.string.preview_launch_button));
                // LTPM client builds hide the circular progress and label the archive button as
                // launch instead of archive.
                if(getResources().getBoolean(R.bool.is_ltpm_client)) {
                    mCircularProgress.setVisibility(View.GONE);
                    mBtnArchive.setText(getResources().getString(R.string.preview_launch_button));
                } else {
                    mBtnArchive.setText(getResources().getString(R.string.preview_archive_button));
                }
            }
            mTvProgress.setVisibility(View.GONE);
        } else {
            mTvProgress.setVisibility(View.GONE);
            mBtnArchive.setVisibility(View.VISIBLE);
            mBtnArchive.setText(getResources().getString(R.string.preview_download_button));
        }
    }
    /**
     * Create the preview stack
     *
     * @param currbook
     * @throws IOException
     */
    public void checkForBookPreviews(IBook currbook) throws IOException {
        mCurrBookSelected = currbook;
        // A new thumbnail adapter is built on every call, keyed by the book ID and its thumbnail
        // URI.
        mLruStackAdapter = new LruStackAdapter(mCurrBookSelected.getBookID(), mCurrBookSelected.getThumbURI(), getContext());
        // This throws if getPreviousBookVersion() returns null. A version mismatch is treated like
        // a book that is not downloaded, so paging through previews stays enabled.
        boolean isUpdateAvailable = !mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion());
        if (!mCurrBookSelected.isBookDownloaded() || isUpdateAvailable) {
            mPreviewIndicator.setVisibility(View.GONE);
        }
        mStackImages.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Every touch goes to the tap detector. The event is consumed only when the book
                // is downloaded and up to date, which keeps the preview stack interactive
                // otherwise.
                mTapGestureDetector.onTouchEvent(event);
                return mCurrBookSelected.isBookDownloaded() && !isUpdateAvailable;
            }
        });
        // Cached previews live under ALLBOOKROOTPATH/thumbnailcache/preview/<bookID>.
        String tmpPath = Constants.ALLBOOKROOTPATH + "thumbnailcache" + File.separator + "preview";
        File previewPath = new File(tmpPath, mCurrBookSelected.getBookID() + "");
        ArrayList<ThumbTuple> thumbUrls = new ArrayList<>();
        if (mCurrBookSelected.getPreviewUri() != null && !mCurrBookSelected.getPreviewUri().isEmpty()) {
            // An existing cache folder means the previews were fetched earlier, so they are read
            // from pages.xml and not downloaded again.
            if (previewPath.exists()) {
                if (!mCurrBookSelected.isBookDownloaded() || isUpdateAvailable) {
                    // The page indicator is shown only while the book still needs a download or an
                    // update.
                    mPreviewIndicator.setRadius(6);
                    mPreviewIndicator.setVisibility(View.VISIBLE);
                }
                thumbUrls.clear();
                String path = previewPath + File.separator + "pages.xml";
                File file = new File(path);
                if (file.exists()) {
                    // The stream is not closed if getDocument throws, and the IOException is
                    // passed on to the caller.
                    FileInputStream inputStream = new FileInputStream(file);
                    Document doc = this.getDocument(inputStream);
                    inputStream.close();
                    // getDocument returns null when pages.xml cannot be parsed
                    if (doc == null) {
                        return;
                    }
                    NodeList nodeList = doc.getElementsByTagName("page");
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        Element element = (Element) nodeList.item(i);
                        // Each page element gives a thumbnail path and a full-image path, both
                        // relative to the book's preview folder.
                        String thumbUrl = previewPath + File.separator + getValue(element, "thumbnail");
                        String url = previewPath + File.separator + getValue(element, "url");
                        thumbUrls.add(new ThumbTuple(thumbUrl, url, false));
                    }
                    // The new StackAdapter is only stored here and is not attached to a view in
                    // this method. Progress and error views are hidden only when pages.xml exists.
                    mAdapter = new StackAdapter(thumbUrls, mContext);
                    mAdapter.notifyDataSetChanged();
                    mProgressPreview.setVisibility(View.GONE);
                    mTxtErrorMessage.setVisibility(View.GONE);
                }
            } else {
                // With no cache, the preview is queued for download, and this layout is registered
                // as the listener for the result. A book that is already downloaded never queues a
                // preview.
                if (!mCurrBookSelected.isBookDownloaded() && !TextUtils.isEmpty(mCurrBookSelected.getPreviewUri())) {
                    mTxtErrorMessage.setVisibility(View.GONE);
                    DownloadController.getInstance(getContext()).getDownloadPreviewManager().addToQue(mCurrBookSelected, this);
                }
            }
        }
    }


    @Override
    public void onClick(View view) {
        // Toggles the preview audio, then saves the new state to the server as a string
        // ("true"/"false") under userSyncSettings. The flag is updated before the JSON is built,
        // so the saved value is the state after the tap.
        if (view == mAudioplay) {
            TextView fontTypeTextView = (TextView) view;
            if (mIsAudioPlaying) {
                fontTypeTextView.setText(CustomPlayerUIConstants.SOUND_OFF);
                PlayOrPauseAudio(false);
                mIsAudioPlaying = false;
            } else {
                fontTypeTextView.setText(CustomPlayerUIConstants.SOUND_ON);
                PlayOrPauseAudio(true);
                mIsAudioPlaying = true;
            }
            JSONObject jsonObject = new JSONObject();
            JSONObject userObject = new JSONObject();
            try {
                userObject.put("audioMute", mIsAudioPlaying + "");
                jsonObject.put("userSyncSettings", userObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            KitabooServiceAPI.getObject()
                    .getServiceAdapter()
                    .saveUserSettings(UserController.getInstance(mContext)
                            .getUserVO().getToken(), jsonObject.toString(), mIsAudioPlaying, this);
        } else if (view == mPreviewClose) {
            if (mIsAudioPlaying)
                PlayOrPauseAudio(false);
            if (dialog != null)
                dialog.dismiss();
        } else if (view == mStackImages) {
                  // Opens only content that can play now: a downloaded book, or a video or audio
                  // asset in Online mode. Both asset type and mode are null-checked first. The
                  // asset-type check against EBookType.VIDEO is case-sensitive, while the audio
                  // check ignores case.
                  if(mCurrBookSelected.isBookDownloaded() || (mCurrBookSelected.getBookAssetType()!=null&& mCurrBookSelected.getBookMode()!=null &&
                          (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) || mCurrBookSelected.getBookAssetType().equalsIgnoreCase("audio")) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online"))) {
                      openBook();
                      if (mIsAudioPlaying)
                          PlayOrPauseAudio(false);
                  }

        } else if (getResources().getBoolean(R.bool.is_ltpm_client) && (view == mDownloadLayout || view == mBtnArchive)) {
            // Can never be true inside this branch, since the outer test already requires
            // is_ltpm_client.
            if (!getResources().getBoolean(R.bool.is_ltpm_client) && !GlobalDataManager.getInstance().isSearchItemClicked()) {
                adapter.mSelBook = mCurrBookSelected;
            }
            // The button is disabled while the tap is handled and re-enabled at the end. Work
            // posted with the delay runs after it is re-enabled.
            isDownloadbtnClickable = false;
            mBtnOpenDownload.setEnabled(false);
            if (!BaseActivity.isReaderOpen) {

                if(mCurrBookSelected.getBookAssetType()!=null && mCurrBookSelected.getBookMode()!=null
                        && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
                    openBook();
                }else if(mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())
                        && mCurrBookSelected.isBookDownloaded()) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    openBook();
                } else if (GlobalDataManager.getInstance().isLtifirstlaunch()){
                    // On the first LTI launch the open/download is deferred by 3000 ms, and the
                    // flag is cleared only after that runs, so a second tap in that window
                    // schedules another call.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            onBookClicked();
                            GlobalDataManager.getInstance().setLtifirstlaunch(false);

                        }
                    }, 3000);

                }else{
                    onBookClicked();
                }
            }
            isDownloadbtnClickable = true;
            mBtnOpenDownload.setEnabled(true);
        } else if (view == mBtnStatistics) {
            // For ACEP clients this button opens a downloaded book that has not already been
            // launched instead of showing statistics.
            if(getResources().getBoolean(R.bool.is_ACEP_client)){
                if(mCurrBookSelected.isBookDownloaded()){
                    if(!(GlobalDataManager.getInstance().isCurrentSelectedBookLaunched())){
                        openBook();
                    }
                }
            } else {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (Utils.isOnline(mContext)) {
                    Intent intent = new Intent(getContext(), AnalyticsActivity.class);
                    intent.putExtra("BookID", mCurrBookSelected.getBookID());
                    intent.putExtra("BookIsbn", mCurrBookSelected.getBookISBN());
                    intent.putExtra("BookName", mCurrBookSelected.getBookTitle());
                    intent.putExtra("BookThumbUrl", mCurrBookSelected.getThumbURI());
                    intent.putExtra("book_type", mCurrBookSelected.getBookType() == null ? "DEFAULT" : mCurrBookSelected.getBookType().toString());
                    intent.putExtra("asset_type", mCurrBookSelected.getBookAssetType() != null ? mCurrBookSelected.getBookAssetType() : "DEFAULT");
                    intent.putExtra("author_name", mCurrBookSelected.getAuthorName());
                    // Uses the first class in the book's class list, so the list must not be
                    // empty.
                    intent.putExtra("classID", ((IClass) mCurrBookSelected.getClassList().get(0)).getID());
                    if(mCurrBookSelected.getBookAssetType()!=null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                        intent.putExtra("isVideo", true);
                    }
                    getContext().startActivity(intent);
                } else {
                    DialogUtils.showOKAlert(mBtnOpenDownload, 1, mKitabooCorporateListener, getResources().getString(R.string.alert_title),
                            getResources().getString(R.string.no_internet), mKitabooCorporateListener);
                }

            }

        } else if (getResources().getBoolean(R.bool.is_ltpm_client) && view == mBtnopen) {
            performBtnClickFromMoreInfoDialogWhileSearch();
        } else if (view == mClose) {

            // -1 clears the stored thumbnail, group and selected-book positions before the shelf
            // adapters refresh.
            GlobalBookPositionManager.getInstance().setLastThumbnailClickPosition(-1);
            GlobalBookPositionManager.getInstance().setLastThumbnailGroupClickPosition(-1);
            GlobalDataManager.getInstance().setIsBookClicked(true);
            GlobalBookPositionManager
                    .getInstance().setLastSelectedBookPosition(-1);
            isInnerViewClicked = false;
            Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", isInnerViewClicked);
            mBookShelfFragmentListner.refreshAdapters();
        } else if (view == btnColletionClose) {
            GlobalBookPositionManager
                    .getInstance().setLastSelectedBookPosition(-1);
            GlobalBookPositionManager.getInstance().setLastThumbnailGroupClickPosition(-1);
            GlobalBookPositionManager.getInstance().setLastThumbnailClickPosition(-1);

            GlobalDataManager.getInstance().setCollectionOpen(false);
            isInnerViewClicked = false;
            Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", isInnerViewClicked);
            mBookShelfFragmentListner.refreshAdapters();

        } else if (view == mTextDownLoadAllText) {
            if (Utils.isOnline(mContext)) {
                GlobalDataManager.getInstance().setDownloadAllClicked(true);
                // Marks this collection by its book id as download-all, then disables the
                // download-all link.
                GlobalDataManager.getInstance().isDownloadAllCollection().put(mCurrBookSelected.getBookID() + "", true);
                try {
                    mBookCollectionArray = new ArrayList<>();
                    mTextDownLoadAllText.setClickable(false);
                    mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
                    boolean isDownloadAll = false;
                    // Delete-all becomes available if at least one book in the collection is
                    // already downloaded; otherwise it is greyed out.
                    for (IBook book : mCollectionArray) {
                        if (book.isBookDownloaded()) {
                            mTextDeleteAllText.setClickable(true);
                            mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                            isDownloadAll = true;
                            break;
                        }
                    }

                    if (!isDownloadAll) {
                        mTextDeleteAllText.setClickable(false);
                        mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
                    }
                    // Checked only after the loop above has already walked the list, so a null
                    // list would have thrown first and been caught below.
                    if (mCollectionArray != null) {
                        startDownloadOfAllCollectionBooksWithinPagination(mCollectionArray);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else {
                DialogUtils.showOKAlert(mBtnOpenDownload, 1, mKitabooCorporateListener, getResources().getString(R.string.alert_title),
                        getResources().getString(R.string.no_internet), mKitabooCorporateListener);
            }

        } else if (view == mTextDeleteAllText) {
            if (DownloadController.getInstance(mContext).getDownloadManager().isRunning()) {
                // While a download is running, the warning is shown even offline; the online check
                // applies only when nothing is downloading.
                DialogUtils.showYesNoAlert(new View(mContext), mContext, getResources().getString(R.string.delete_all), getResources().getString(R.string.delete_all_message_while_download_all), new OnDialogYesNoActionListner() {

                    @Override
                    public void onPostiveClick(Object object) {
                        deleteAllOnPositiveButtonClicked();
                    }

                    @Override
                    public void onNegativeClick(Object object) {

                    }
                });
            } else {
                if (Utils.isOnline(mContext)) {
                    DialogUtils.showYesNoAlert(new View(mContext), mContext, getResources().getString(R.string.delete_all_books), getResources().getString(R.string.delete_conformation), new OnDialogYesNoActionListner() {

                        @Override
                        public void onPostiveClick(Object object) {
                            deleteAllOnPositiveButtonClicked();

                        }

                        @Override
                        public void onNegativeClick(Object object) {


                        }
                    });
                } else {
                    DialogUtils.showOKAlert(mBtnOpenDownload, 1, mContext, getResources().getString(R.string.alert_title),
                            getResources().getString(R.string.no_internet), this);

                }

            }
        } else if (view.getId() == R.id.book_heighlight_icon || view.getId() == R.id.book_heighlight_icon_acep
                || view.getId() == R.id.favourite_text) {
            if (Utils.isOnline(mContext)) {
                // Refreshes the eBook id from the local database and copies it into the global
                // category list before the favourite call.
                mCurrBookSelected.setEbookID(DBController.getInstance(mContext).getManager().getEBookIdForBook(mCurrBookSelected.getBookID()));
                updateEbookIdInGlobalCategoryList();
                // Disabled until the server responds, so repeated taps cannot send overlapping
                // mark/unmark calls.
                mBookFavouriteIcon.setClickable(false);
                // Mark as favourite only when neither the book nor the local database says it already is one
                if (!mCurrBookSelected.isFavourite().equalsIgnoreCase("1")
                        && !mCurrBookSelected.isFavourite().equalsIgnoreCase("true")
                        && DBController.getInstance(getContext()).getManager().getBookFavouriteState(mCurrBookSelected.getBookID()) == 0) {
                    KitabooServiceAPI.getObject().getServiceAdapter()
                            .markFavouriteBookslist(UserController.getInstance(getContext()).getUserVO().getToken(),
                                    mCurrBookSelected.getBookID(), this);
                } else {
                    KitabooServiceAPI.getObject().getServiceAdapter()
                            .unMarkFavouriteBooklist(mCurrBookSelected.getBookID(),
                                    UserController.getInstance(getContext()).getUserVO().getToken(), this);
                }
            } else {
                // 0 and 17 are passed through to the toast helper unchanged.
                DialogUtils.displayToast(getContext(), getResources().getString(R.string.network_not_available_msg), 0, 17);
            }
        } else if (view == mBtnOpenDownload) {
            if (Utils.isOnline(mContext)) {
                mBtnArchive.setText(getResources().getString(R.string.preview_downloading_button));
            }
            if (!GlobalDataManager.getInstance().isSearchItemClicked()) {
                adapter.mSelBook = mCurrBookSelected;
            }
            isDownloadbtnClickable = false;
            mBtnOpenDownload.setEnabled(false);
            // Only a thumbnail tap on an online video or audio asset that is not downloaded
            // streams it directly; isThumbClick is cleared so the next tap takes the normal path.
            if (isThumbClick && Utils.isOnline(mContext) && !mCurrBookSelected.isBookDownloaded() && (mCurrBookSelected.getBookAssetType()!=null &&
                    (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("video") || mCurrBookSelected.getBookAssetType().equalsIgnoreCase("audio")))) {
                isThumbClick = false;
                openBook();
            } else if (!BaseActivity.isReaderOpen) {

                if(mCurrBookSelected.getBookAssetType()!=null && mCurrBookSelected.getBookMode()!=null
                        && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
                    openBook();
                }else {
                    if (mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())
                            && mCurrBookSelected.isBookDownloaded()) {
                        // Downloaded htmlwrap assets open through the HTML path; every other
                        // current downloaded book uses the regular reader. The asset type must be
                        // non-null here.
                        if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("htmlwrap")) {
                            openHtmlBook(mCurrBookSelected);
                        } else {
                            openBook();
                        }
                    } else if (GlobalDataManager.getInstance().isLtifirstlaunch()) {
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                onBookClicked();
                                GlobalDataManager.getInstance().setLtifirstlaunch(false);

                            }
                        }, 3000);

                    } else {
                        onBookClicked();
                    }
                }
            }
            isDownloadbtnClickable = true;
            mBtnOpenDownload.setEnabled(true);
        } else if (view == mBtnArchive) {
            // During search, the archive button runs the delete-or-download logic; otherwise it
            // dismisses the dialog and reports back to the listener.
            if (GlobalDataManager.getInstance().isSearchItemClicked()) {
                performBtnClickFromMoreInfoDialogWhileSearch();
            } else {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (mListener != null) {
                    mListener.onMoreInfoDialogBookStatus();
                }
            }
        }
    }

    /**
     * A downloaded book that is not prepacked goes to a delete prompt, but only once storage
     * access is granted; a book that is not downloaded goes through the open/download button's own
     * click path. A downloaded prepacked book does nothing here.
     */
    private void performBtnClickFromMoreInfoDialogWhileSearch() {
        if (mCurrBookSelected.isBookDownloaded()) {
            if (!mCurrBookSelected.IsPrepackedBook()) {
                // Both the older storage permission and the API 33 one are checked; the request is
                // sent only when neither is granted. The request always asks for the older set,
                // with request code 3, which the activity's result callback has to match.
                if (ContextCompat.checkSelfPermission(mContext,
                        Constants.PERMISSIONS_STORAGE[1]) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(mContext,
                        Constants.PERMISSIONS_STORAGE_API33[1]) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat
                            .requestPermissions(
                                    mKitabooCorporateListener,
                                    Constants.PERMISSIONS_STORAGE,
                                    3);
                } else {
                    String title = getContext().getResources().getString(R.string.al_book_delete_title);
                    String message = getResources().getString(R.string.alert_book_delete);
                    // Video assets get their own delete title and message; every other asset type
                    // uses the book wording.
                    if(mCurrBookSelected.getBookAssetType()!=null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())){
                        title = getResources().getString(R.string.al_video_delete_title);
                        message = getResources().getString(R.string.alert_video_delete);
                    }
                    // The book is passed as the dialog's payload, and this class handles the
                    // yes/no answer.
                    DialogUtils.showYesNoAlert(mCurrBookSelected, mContext, title, message, this);
                }
            }
        } else {
            mBtnOpenDownload.callOnClick();
        }
    }

    /**
     * The result comes back through this class as IServiceResponseListener.
     */
    private void callCollectionLicenceReleaseService(long mId) {
        KitabooServiceAPI.getObject()
                .getServiceAdapter()
                .CollectionLicenceRelease(UserController.getInstance(mContext)
                        .getUserVO().getToken(), mId, this);
    }

    public void setRootBook(IBook mBook) {
        this.mRootBook = mBook;

    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event unconsumed, so the touched view still gets its normal
        // click and scroll handling after the parents are blocked.
        requestDisallowParentInterceptTouchEvent(v, true);
        return false;
    }
    /**
     * Walks every ancestor up to the first non-View parent, not just the direct one, because the
     * horizontal list may sit several levels above the touched view. Only HListView and TextView
     * ancestors are told to stop intercepting.
     */
    private void requestDisallowParentInterceptTouchEvent(View mView, Boolean mIntercept) {
        while (mView.getParent() != null && mView.getParent() instanceof View) {
            if (mView.getParent() instanceof HListView || mView.getParent() instanceof TextView) {
                mView.getParent().requestDisallowInterceptTouchEvent(mIntercept);
            }
            mView = (View) mView.getParent();
        }
    }
    /**
     * Runs when a book inside an open collection is picked. The inner-view flag is persisted first
     * so the shelf keeps the collection expanded on refresh, then the collection's root book is
     * restored on the activity before the picked book becomes the inner selection.
     */
    public void initiatePreviewOpen(int selectedPosition) {
        isInnerViewClicked = true;
        Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", isInnerViewClicked);
        if (mOriginalCollectionBook != null)
            mKitabooCorporateListener.setRootBook(mOriginalCollectionBook);

        // selectedPosition must be a valid index into the inner adapter's items.
        IBook mCurrBookCollectionBook = mInnerBookCollectionAdapter.getItem(selectedPosition);
        selectBookForInfo(mCurrBookCollectionBook);
        mKitabooCorporateListener.setInnerBook(mCurrBookCollectionBook);
        mInnerBookCollectionAdapter.setSelectedItem(mCurrBookCollectionBook);
    }


    @Override
    public void downloadCompleted(IDownloadable downloadable, boolean success, final IBook book) {
        // The download-all label is refreshed before the next queued book starts, and the activity
        // is told last.
        updateDownloadAllTxt();
        downloadNextBook();
        mKitabooCorporateListener.downloadCompleted(downloadable, success, book);
    }


    @Override
    public void downloadIntrrupted(IDownloadable downloadable) {
        // An interrupted download still moves the queue on, so one failure does not stop the
        // remaining collection downloads.
        downloadNextBook();
        mKitabooCorporateListener.downloadIntrrupted(downloadable);

    }

	public void notifyInnerLisAdapter() {
		if (mInnerBookCollectionAdapter != null) {
			mInnerBookCollectionAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Rebuilds the list of downloadable books from the shared collection, then sets the
	 * clickability and colour of the download-all and delete-all buttons from that list.
	 */
	public void updateDownloadAllTxt() {
		boolean isAllBooksDownLoaded = false;
		if (mCollectionArray != null) {
			// Online-mode books are never downloaded, so they are left out
			mBookCollectionArray = new ArrayList<IBook>();			
			for (IBook book : mCollectionArray) {				
				// Every entry must be a UserBookVO; any other IBook throws ClassCastException
				// here.
				UserBookVO userBook = (UserBookVO) book;
				if (userBook.getBookMode() != null) {
					if (!userBook.getBookMode()
							.equalsIgnoreCase(
									getResources().getString(
											R.string.book_mode_Online)))
						mBookCollectionArray.add(book);
				} else {
					mBookCollectionArray.add(book);
				}
			}			
		}

		isAllBooksDownLoaded = IsAllBookDownloaded(mBookCollectionArray);
		// This branch runs when at least one downloadable book is missing or there are none at
		// all.
		if ((!isAllBooksDownLoaded) || (mBookCollectionArray.size() <= 0)) {

			// The download-all queue key is the category name followed by the collection ID, both
			// taken from the first downloadable book. It is assumed to be the same for every book
			// in the collection.
			if (mBookCollectionArray.size() > 0
					&& DownloadController.getInstance(mContext)
							.getDownloadAllManager()
							.isInDownloadAllQueue(
									mBookCollectionArray.get(0)
											.getCategoryName()
											+ mBookCollectionArray.get(0)
													.getBookCollectionID())) {

				boolean isDownloadAllEnable = false;
				// This loop runs over the full collection, online-mode books included, so a single
				// downloaded book of any mode enables delete-all.
				for (IBook book : mCollectionArray) {
					if (book.isBookDownloaded()) {
						mTextDeleteAllText.setClickable(true);

						mTextDeleteAllText
								.setTextColor(Color.parseColor(GlobalDataManager
										.getInstance()
										.getTheme()
										.getBookshelf()
										.getCollection()
										.getLinkTextColorDownload()));
						isDownloadAllEnable = true;
						break;
					}
				}
				if (!isDownloadAllEnable) {
					mTextDeleteAllText.setClickable(false);

					mTextDeleteAllText
							.setTextColor(Color.parseColor(GlobalDataManager
									.getInstance()
									.getTheme()
									.getBookshelf()
									.getCollection()
									.getLinkTextColorActivated()));
				}

				// While download-all is queued, the download-all button keeps its current state
				// and only delete-all is refreshed.
				return;
			} else {
				mTextDownLoadAllText.setVisibility(View.VISIBLE);
				mTextDownLoadAllText.setClickable(true);

				mTextDownLoadAllText
						.setTextColor(Color.parseColor(GlobalDataManager
								.getInstance().getTheme().getBookshelf()
								.getCollection().getLinkTextColorDownload()));

				boolean isDownloadAllEnable = false;
				for (IBook book : mCollectionArray) {
					if (book.isBookDownloaded()) {
						mTextDeleteAllText.setClickable(true);

						mTextDeleteAllText
								.setTextColor(Color.parseColor(GlobalDataManager
										.getInstance()
										.getTheme()
										.getBookshelf()
										.getCollection()
										.getLinkTextColorDownload()));
						isDownloadAllEnable = true;
						break;
					}
				}
				if (!isDownloadAllEnable) {
					mTextDeleteAllText.setClickable(false);

					mTextDeleteAllText
							.setTextColor(Color.parseColor(GlobalDataManager
									.getInstance()
									.getTheme()
									.getBookshelf()
									.getCollection()
									.getLinkTextColorActivated()));
				}
			}

			// With no downloadable books, download-all is made visible above but is left
			// unclickable and shown in the activated colour.
			if (mBookCollectionArray.size() == 0) {

				mTextDownLoadAllText.setClickable(false);

				mTextDownLoadAllText
						.setTextColor(Color.parseColor(GlobalDataManager
								.getInstance().getTheme().getBookshelf()
								.getCollection().getLinkTextColorActivated()));

			}

		} else {
			// Every downloadable book is on the device, so nothing is left to download and
			// delete-all is always offered.
			mTextDownLoadAllText.setClickable(false);

			mTextDownLoadAllText
					.setTextColor(Color.parseColor(GlobalDataManager
							.getInstance().getTheme().getBookshelf()
							.getCollection().getLinkTextColorActivated()));

			mTextDeleteAllText.setClickable(true);

			mTextDeleteAllText
					.setTextColor(Color.parseColor(GlobalDataManager
							.getInstance()
							.getTheme()
							.getBookshelf()
							.getCollection()
							.getLinkTextColorDownload()));
		}

	}
	@Override
	public void downloadPreviewCompleted(IPreviewDownloadable downloadable) {
		// Completions for books other than the one on display are ignored.
		if (mCurrBookSelected.getBookID() == downloadable.getBookID()) {
			try {
				checkForBookPreviews(mCurrBookSelected);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Returns the text of the first descendant with the given tag, or "" when there is none.
	 */
	public String getValue(Element item, String value) {
		NodeList nodes = item.getElementsByTagName(value);
		Node till = nodes.item(0);
		return getTextNodeValue(till);
	}
	/**
	 * Only the first direct text child is read. CDATA sections and text inside nested elements are
	 * skipped, and "" is returned when nothing matches.
	 */
	private final String getTextNodeValue(Node node) {

		if (node != null) {
			if (node.hasChildNodes()) {
				Node child = node.getFirstChild();
				while (child != null) {
					if (child.getNodeType() == Node.TEXT_NODE) {
						return child.getNodeValue();
					}
					child = child.getNextSibling();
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
	 * Returns null on any configuration, parse or read failure, so callers must handle a null
	 * document.
	 */
	public Document getDocument(InputStream xml) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// Turning off external entities keeps the parser from resolving entity references
			// declared in the document to outside resources.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// the platform parser does not support these features
		}
		try {
			DocumentBuilder db = factory.newDocumentBuilder();
			InputSource inputSource = new InputSource(xml);
			return db.parse(inputSource);
		} catch (ParserConfigurationException e) {
			if (Constants.IS_DEBUG_ENABLED)
				Log.e("Error: ", e.getMessage(), e);
			return null;
		} catch (SAXException e) {
			if (Constants.IS_DEBUG_ENABLED)
				Log.e("Error: ", e.getMessage(), e);
			return null;
		} catch (IOException e) {
			if (Constants.IS_DEBUG_ENABLED)
				Log.e("Error: ", e.getMessage(), e);
			return null;
		}
	}
	@Override
	public void stateUpdated(BookState state, IBook book) {
		if (state == null)
			return;
		// State changes for any book but the selected one are ignored. The book must be non-null
		// because equals is called on it.
		if (!book.equals(mCurrBookSelected))
			return;
		switch (state) {
		case COMPLETED: {
			onDownloadCompleted();
			break;
		}
		case DOWNLOADED: {
			onDownloaded();
			break;
		}
		case DOWNLOADING: {
			onDownloading();
			break;
		}
		case DOWNLOAD_ERROR: {
			onDownloadingError();
			break;
		}
		case IN_QUEUE: {
			onInQueue();
			break;
		}
		case NOT_STARTED: {
			onDownloadingNotStarted();
			break;
		}
		case STARTED: {
			onDownloadingStarted();
			break;
		}
		case UNZIPPED: {
			onUnzipped();
			break;
		}
		case UNZIPPING: {
			onUnzipping();
			break;
		}
		case UNZIP_ERROR: {
			onUnzippingError();
			break;
		}
		case WAITING_TO_BE_IN_QUEUE: {
			onWaitingToBeInQueue();
			break;
		}
		case PAUSED: {
			onDownloadingPause();
			break;
		}
		default:
			break;
		}
	}
	/**
	 * The exact position is not known yet, so both progress widgets switch to indeterminate mode.
	 */
	private void onWaitingToBeInQueue() {
		mTvProgress.setVisibility(View.GONE);
		mBtnOpenDownload.setIndeterminateProgressMode(true);
		if (getResources().getBoolean(R.bool.is_ltpm_client)) {
			mCircularProgress.setIndeterminateProgressMode(true);
		}
	}
	private void onInQueue() {
		mTvProgress.setText("");
		mTvProgress.setVisibility(View.GONE);
		mBtnOpenDownload.setIndeterminateProgressMode(true);
		if (getResources().getBoolean(R.bool.is_ltpm_client)) {
			mCircularProgress.setIndeterminateProgressMode(true);
		}

		// a book that already has downloaded bytes is being resumed
		if (((UserBookVO) mCurrBookSelected).getCurrSize() > 0) {
			Bundle params = new Bundle();
			params.putString("book_title",
					mCurrBookSelected.getBookTitle());
			params.putString("book_type",
					mCurrBookSelected.getBookAssetType());
			FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents(
					"download_resume_live", params);
		} else {
			Bundle params = new Bundle();
			params.putString("book_title",
					mCurrBookSelected.getBookTitle());
			params.putString("book_type",
					mCurrBookSelected.getBookAssetType());
			FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents(
					"book_download_live", params);
		}

	}
	private void onDownloadCompleted() {
		if (getResources().getBoolean(R.bool.is_ltpm_client)) {
			mBtnopen.setVisibility(VISIBLE);
			mCircularProgress.setIndeterminateProgressMode(false);
			mCircularProgress.setVisibility(View.GONE);
		}
		mBtnopen.setText(getResources().getString(
				R.string.preview_archive_button));
		mTvProgress.setVisibility(View.GONE);
		mBtnOpenDownload.setIndeterminateProgressMode(false);
	}
	private void onDownloading() {
		mBtnArchive.setVisibility(View.INVISIBLE);
		float mCurrPercentage;
		float mCurr;
		float mTotal;
		if (mCurrBookSelected != null) {
			// Both sizes are read as floats so the division below is not integer division.
			mCurr = ((UserBookVO) mCurrBookSelected).getCurrSize();
			mTotal = ((UserBookVO) mCurrBookSelected).getTotalSize();
		} else {
			mCurr = 0;
			mTotal = 0;
		}

		if (getResources().getBoolean(R.bool.is_ltpm_client)) {
			mDownloadprogressbaritem.setVisibility(View.GONE);
			mCircularProgress.setVisibility(VISIBLE);
			mCircularProgress.invalidate();
			mCircularProgress.requestFocus();
			// The circular progress takes a percentage, so 300 of 1000 bytes becomes 30.
			mCircularProgress.setProgress((mCurr / mTotal) * 100);
		}
		mCurrPercentage = mCurr * 100 / mTotal;
		// Locale.US keeps '.' as the decimal separator so parseFloat can read the text back. A
		// comma locale would produce "12,50" and throw. For example, 300 of 1000 bytes gives
		// "30.00" and passes the ten-percent check below, while 250 of 1000 gives "25.00" and does
		// not.
		double mCurrPercentageDouble = Float.parseFloat(String.format(Locale.US, "%.2f",
				mCurrPercentage));

		// the button progress is only refreshed at every full ten percent
		if (mCurrPercentageDouble >= 10
				&& (mCurrPercentageDouble % 10 == 0.0)) {
			float progress = (mCurr / mTotal) * 100;

			mBtnOpenDownload.setProgress(progress);
			mTvProgress.setGravity(Gravity.CENTER);
			mTvProgress.setText((int) progress + "%  ");
		}
		mBtnOpenDownload.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.GONE);
		if (getResources().getBoolean(R.bool.is_ltpm_client)) {
			mCircularProgress.setIndeterminateProgressMode(false);
			mCircularProgress.setVisibility(View.VISIBLE);
		}
	}
	private void onDownloadingError() {
		mBtnOpenDownload.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.GONE);
		if (getResources().getBoolean(R.bool.is_ltpm_client)) {
			mDownloadprogressbaritem.setVisibility(View.VISIBLE);
			mCircularProgress.setIndeterminateProgressMode(false);
			mCircularProgress.setProgress(-2);
			mCircularProgress.setVisibility(View.GONE);
		}
		mDownloadprogressbaritem
				.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
		// The alert is anchored on the progress text view and tells the user the download was
		// interrupted.
		DialogUtils.showOKAlert(mTvProgress, 1, mContext, getResources()
				.getString(R.string.alert_title),
				getResources().getString(R.string.alert_download_intrupt), null);
	}
	private void onDownloaded() {
		mBtnOpenDownload.setIndeterminateProgressMode(false);
		if (getResources().getBoolean(R.bool.is_ltpm_client)) {
			mCircularProgress.setIndeterminateProgressMode(false);
		}
		mTvProgress.setVisibility(View.GONE);
		if (getResources().getBoolean(R.bool.is_ACEP_client)) {
			mBtnStatistics.setVisibility(VISIBLE);
		}
	}
	private void onDownloadingNotStarted() {
		mBtnOpenDownload.setIndeterminateProgressMode(false);
		if (getResources().getBoolean(R.bool.is_ltpm_client)) {
			mCircularProgress.setIndeterminateProgressMode(false);

		}
		mTvProgress.setVisibility(View.INVISIBLE);
		if (mCurrBookSelected.IsPhysicalPackageAvailable())
			setProgress(-2, 100);
		else
			setProgress(0, 100);
	}
	private void onDownloadingStarted() {
		mBtnArchive.setText(getResources().getString(
				R.string.preview_downloading_button));
		if (getResources().getBoolean(R.bool.is_ltpm_client)) {
			mCircularProgress.setIndeterminateProgressMode(false);
		}
		mBtnOpenDownload.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.GONE);
		mBtnArchive.setVisibility(View.INVISIBLE);
	}
	/**
	 * A paused download swaps the archive button to a resume label and shows the pause icon text.
	 */
	private void onDownloadingPause() {

		mBtnOpenDownload.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.INVISIBLE);
		mBtnOpenDownload.setProgress(-2);
		if (getResources().getBoolean(R.bool.is_ltpm_client)) {
			mDownloadprogressbaritem.setVisibility(View.VISIBLE);
			mCircularProgress.setIndeterminateProgressMode(false);
			mCircularProgress.setProgress(-2);
			mCircularProgress.setVisibility(View.GONE);

		}
		mDownloadprogressbaritem
				.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
		mBtnArchive.setVisibility(VISIBLE);
		mBtnArchive.setText(getResources()
				.getString(R.string.preview_resume_button));
	}
	private void onUnzipping() {
		if (getResources().getBoolean(R.bool.is_ltpm_client)) {
			mCircularProgress.setIndeterminateProgressMode(false);
		}
		mBtnOpenDownload.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.INVISIBLE);
	}
	private void onUnzipped() {
		if (getResources().getBoolean(R.bool.is_ltpm_client)) {
			mBtnopen.setVisibility(VISIBLE);
			mCircularProgress.setIndeterminateProgressMode(false);
			mCircularProgress.setVisibility(View.GONE);
		}

		mBtnArchive.setVisibility(VISIBLE);
		mBtnArchive.setText(getResources().getString(
				R.string.preview_launch_button));
		mBtnopen.setText(getResources().getString(
				R.string.preview_archive_button));
		mBtnOpenDownload.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.INVISIBLE);
		mTextUnzipping.setVisibility(View.GONE);
		// The bar is filled completely before the download-all buttons are recomputed, because
		// this book now counts as downloaded.
		setProgress(100, 100);
		updateDownloadAllTxt();
		if (getResources().getBoolean(R.bool.is_ltpm_client)) {
			mDownloadprogressbaritem.setVisibility(View.GONE);
		}
		if (getResources().getBoolean(R.bool.is_ACEP_client)) {
			mBtnStatistics.setVisibility(VISIBLE);
		}
		// Once unzipped, the cover becomes an accessible "open book" target that includes the book
		// title.
		mStackImages.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);

		mStackImages.setContentDescription(mContext.getResources().getString(
				R.string.open_book_bookshelf_talk_back)+", "+ mTxtBookTitle.getText());
	}
	private void onUnzippingError() {
		if (getResources().getBoolean(R.bool.is_ltpm_client)) {
			mCircularProgress.setIndeterminateProgressMode(false);

		}
		mBtnOpenDownload.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.INVISIBLE);
	}
	@Override
	public void onPostiveClick(Object object) {
		// The button is disabled here, and this method does not re-enable it.
		mBtnOpenDownload.setClickable(false);
		vo = (IBook) object;
		// the service expects "ANDROID" in place of the default book type
		callBookLicenceReleaseService(vo.getBookID(),
				vo.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : vo.getBookType().toString());
	}
	
	/**
	 * Resets both the stored and the in-memory state of a book to "not downloaded". The last
	 * visited page goes back to 1, the category ID is cleared, and the user's own data for the
	 * book is deleted. No book files are removed here.
	 */
	public void restoreBookState(IBook book) {
		UserBookVO userBook = (UserBookVO) book;
		DBController.getInstance(getContext()).getManager()
				.setLastVisitedPageID(1,(int) UserController.getInstance(getContext()).getUserVO().getUserID(),(int) userBook.getBookID());
		DBController.getInstance(getContext()).getManager().setBookDownloaded(userBook.getBookID(),UserController.getInstance(getContext()).getUserVO().getUserID(), false);
		userBook.setBookDownloaded(false);
		userBook.setisBookDownloading(false);
		userBook.setCurrentState(BookState.NOT_STARTED);
		userBook.setCategoryID(0);
		userBook.setPhysicalPackageAvailable(false);

		DBController.getInstance(getContext()).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(getContext()).getUserVO().getUserID(),userBook.getBookID());
	}
	public void onDeleteClick(IBook book) {
		mBtnOpenDownload.setClickable(false);
		UserBookVO vo = (UserBookVO) book;
		// The mapping count is read before any state is reset; it decides below whether the files
		// are deleted.
		int bookMapingCount = DBController.getInstance(getContext())
				.getManager().getBookMapingCount(vo.getBookID());
		DBController.getInstance(getContext()).getManager()
				.setLastVisitedPageID(1,(int) UserController.getInstance(getContext()).getUserVO().getUserID(),(int) vo.getBookID());
		DBController.getInstance(getContext()).getManager().setBookDownloaded(vo.getBookID(),UserController.getInstance(getContext()).getUserVO().getUserID(), false);
		vo.setBookDownloaded(false);
		vo.setisBookDownloading(false);
		// A listener is attached when none is set, so later state changes of this book still reach
		// the shared download listener.
		if (vo.getmListener() == null) {
			vo.setDownloadStateListener(GlobalDataManager.getInstance().getDownloadListener());
		}
		vo.setCurrentState(BookState.NOT_STARTED);
		vo.setPhysicalPackageAvailable(false);
		DBController.getInstance(getContext()).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(getContext()).getUserVO().getUserID(),vo.getBookID());
		// the book files are only removed when no other category still maps the book
		if (bookMapingCount <= 1) {
			// The non-cancelable spinner blocks the UI while the files are deleted through the
			// shelf model, which is given this panel as its finish listener.
			mDialog = new ProgressDialog(getContext());
			mDialog.setMessage(getContext().getResources().getString(R.string.please_wait));
			mDialog.setCancelable(false);
			mDialog.setIndeterminate(true);
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.show();
			mShelfmodel.deleteBookFromCategory(vo, this);
		} else {
			// The book is still mapped elsewhere, so the finish callback runs directly without
			// deleting files.
			onDeleteFinish(vo);
		}
		ArrayList<IBook> deletedBooks = new ArrayList<IBook>();
		deletedBooks.add(vo);
		// The activity is told about the deletion on both paths.
		mKitabooCorporateListener.setDeletedCollectionBook(deletedBooks,false);
		mKitabooCorporateListener.bookDeleted();
	}

    @Override
    public void onDeleteFinish(IBook vo) {
        // LTPM clients show the text progress item instead of the open button and the circular
        // progress.
        if (getResources().getBoolean(R.bool.is_ltpm_client)) {
            mBtnopen.setVisibility(GONE);
            mDownloadprogressbaritem.setVisibility(VISIBLE);
            mCircularProgress.setVisibility(GONE);
        }

        if (mDialog != null) {
            mDialog.dismiss();
            mBtnOpenDownload.setClickable(true);
        }
        // If store book deleted then we need to set the mBtnOpenDownload icon as download.
        mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);

        mBtnArchive.setText(getResources().getString(R.string.preview_download_button));

        // Delete-all is active when at least one book in the collection is downloaded. With an
        // empty collection it stays inactive.
        boolean isDeleteAllActive = false;
        for (IBook book : mCollectionArray) {
            if (book.isBookDownloaded()) {
                isDeleteAllActive = true;
                break;
            }
        }
        if (!isDeleteAllActive) {
            mTextDeleteAllText.requestFocus();
            mTextDeleteAllText.invalidate();
            mTextDeleteAllText.setClickable(false);
            // The "activated" link colour marks the button as inactive here, and the "download"
            // colour marks it as clickable.
            mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
        } else {
            mTextDeleteAllText.setClickable(true);
            mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));

        }
        // The category adapter is refreshed only when the delete did not start from the inner
        // view.
        if (!isInnerViewClicked) {
            mKitabooCorporateListener.notifyCategoryExpandableAdapter();
        }
        //set download all button
        {
            // Download-all is active when at least one book is not downloaded.
            boolean isDownloadAllActive = false;
            for (IBook book : mCollectionArray) {
                if (!book.isBookDownloaded()) {
                    isDownloadAllActive = true;
                    break;
                }
            }
            if (!isDownloadAllActive) {
                mTextDownLoadAllText.setClickable(false);
                mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
            } else {
                mTextDownLoadAllText.setClickable(true);
                mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));

            }

        }
        // startDownload is a pending request. When a delete finishes, the book is opened or
        // downloaded again and the flag is cleared so this happens only once.
        if (startDownload) {
            openOrDownload();
            startDownload = false;
        }
    }
    /**
     * While this runs, the open/download button is disabled, and it is re-enabled afterwards.
     * Nothing happens while the reader is already open.
     */
    private void openOrDownload() {
        isDownloadbtnClickable = false;
        mBtnOpenDownload.setEnabled(false);
        if (!BaseActivity.isReaderOpen) {
            // A video in Online mode is opened directly without downloading. The null checks guard
            // both getters before equals is called.
            if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
                openBook();
            } else {
                // When the previous and updated versions differ, the book goes through
                // onBookClicked (the download path) even if it is already downloaded. A null
                // previous version would throw here.
                if (mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())) {
                    if (mCurrBookSelected.isBookDownloaded()) {
                        openBook();
                    } else {
                        onBookClicked();
                    }
                } else {
                    onBookClicked();
                }
            }
        }
        isDownloadbtnClickable = true;
        mBtnOpenDownload.setEnabled(true);
    }
    private void callBookLicenceReleaseService(long bookId, String uuID) {

        ServiceHandler serviceHandler = new ServiceHandler(mContext, mContext.getResources().getString(R.string.clientid));
        serviceHandler.BookLicenceRelease(UserController.getInstance(mContext).getUserVO().getToken(), bookId, uuID, new com.rentalio.service.Interface.IServiceResponseListener() {
            @Override
            public void requestCompleted(com.rentalio.service.Interface.IServiceResponse objServiceResponse) {
                onDeleteClick(vo);
            }

            @Override
            public void requestErrorOccured(com.rentalio.service.exception.ServiceException exObj) {
                // On failure the delete dialog is cancelled and the delete-all error toast is
                // shown.
                if (mDialog != null) {
                    mDialog.cancel();
                }
                DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.delete_all_error), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        });
    }
    private void openBookPreview() {
        // A preview opens only when the book has a non-empty preview URI and the adapter exists.
        if (mCurrBookSelected.getPreviewUri() != null && !mCurrBookSelected.getPreviewUri().isEmpty()) {
            if (mAdapter != null) {
                // A single dummy entry means there are no real thumbnails, so no preview is
                // opened.
                if (mAdapter.getCollection().size() == 1 && mAdapter.getCollection().get(0).isDummy())
                    return;
                // The reader-open flag is set before the activity starts, so openOrDownload
                // ignores further taps.
                BaseActivity.isReaderOpen = true;
                Intent intent = new Intent(getContext(), LinkSlideShowActivity.class);
                // The image list follows the adapter order, so mSelectedPos must index into that
                // same order.
                String[] imageList = new String[mAdapter.getCollection().size()];
                for (int i = 0; i < mAdapter.getCollection().size(); i++) {
                    ThumbTuple tuple = mAdapter.getCollection().get(i);
                    imageList[i] = tuple.getHighResThumb();
                }

                intent.putExtra("position", mSelectedPos);
                intent.putExtra("imagelist", imageList);
                intent.putExtra("isFullUrl", true);
                intent.putExtra("isPreviewPages", true);
                getContext().startActivity(intent);
            }
        }
    }
    @Override
    public void requestCompleted(IServiceResponse objServiceResponse) {
        // After a token refresh, the new token is stored in the SDK model and in the database
        // first. Then the request named by the callback type is run again.
        if (objServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
            RefreshUserTokenResponse response = (RefreshUserTokenResponse) objServiceResponse;
            KitabooSDKModel.getInstance().setUserToken(response.getUserVO().getToken());
            DBController.getInstance(mContext).getManager().updateUserToken(response.getUserVO());
            if (response.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.DOWNLOADREQUEST.toString())) {
                onBookClicked();
            } else if (response.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.MARK_COLLECTION_RELEASE_REQUEST.toString())) {
                try {
                    onDeleteCollectionBooks();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (response.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST.toString())) {
                // A book type of DEFAULT is sent to the release service as "ANDROID". Every other
                // type is sent by its own name.
                callBookLicenceReleaseService(vo.getBookID(), vo.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : vo.getBookType().toString());

                if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                    mBtnStatistics.setVisibility(GONE);
                }
            } else if (response.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.DOWNLOAD_ALL_BOOKS_REQUEST.toString())) {
                // Replaying the click re-enters the normal download-all path with the refreshed
                // token.
                mTextDownLoadAllText.callOnClick();
            } else if (response.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.DELETE_ALL_BOOKS_REQUEST.toString())) {
                mTextDeleteAllText.callOnClick();
            }
        } else if (objServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_COLLECTION_RELEASE_REQUEST)) {
            try {
                onDeleteCollectionBooks();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (objServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.SAVE_USER_SETTING)) {
            // The stored session value is the inverse of audio mode: audio mode true stores false.
            boolean issessionValue;
            long userId;
            SaveUserSettingResponse response = (SaveUserSettingResponse) objServiceResponse;
            if (response.isSuccess()) {
                userId = UserController.getInstance(mContext).getUserVO().getUserID();
                if (response.isAudioMode()) {
                    issessionValue = false;
                } else {
                    issessionValue = true;
                }
                DBController.getInstance(mContext).getManager().updateUserSetting(userId, issessionValue);
            }

        } else if (objServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_AS_FAVOURITE) && objServiceResponse.isSuccess()) {
            mBookFavouriteIcon.setClickable(true);
            mCurrBookSelected.setFavourite("1");
            mBookFavouriteIcon.setTypeface(customTypeFace);
            mBookFavouriteIcon.setAllCaps(false);
            if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
                mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_favourite_icon_color));
            } else {
                mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
                mBookFavouriteIcon.setContentDescription(mContext.getString(R.string.bookshelf_delete_to_favourite_talk_back) + "." + mTxtBookTitle.getText() + "," + mTxtBookType.getText());
                mBookFavouriteIcon.setTextColor(Color.YELLOW);
            }
            mListener.favouriteBookStatus("1");
            GlobalDataManager.getInstance().updateFavorite(mContext, mCurrBookSelected, "1");
            DBController.getInstance(getContext()).getManager().updateBookAsFavourite(mCurrBookSelected.getBookID());
            mListener.changeBookFavouriteState();
        } else if (objServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.UNMARK_AS_FAVOURITE) && objServiceResponse.isSuccess()) {
            mBookFavouriteIcon.setClickable(true);
            mCurrBookSelected.setFavourite("0");
            mBookFavouriteIcon.setTypeface(customTypeFace);
            mBookFavouriteIcon.setAllCaps(false);
            if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
                mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_unfavourite_icon_color));
            } else {
                mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT);
                mBookFavouriteIcon.setContentDescription(mContext.getString(R.string.bookshelf_add_to_favourite_talk_back) + "." + mTxtBookTitle.getText() + "," + mTxtBookType.getText());
                mBookFavouriteIcon.setTextColor(Color.WHITE);
            }
            GlobalDataManager.getInstance().updateFavorite(mContext, mCurrBookSelected, "0");
            DBController.getInstance(getContext()).getManager().updateBookAsUnFavourite(mCurrBookSelected.getBookID());
            mBookShelfFragmentListner.refreshAdapters();
            mListener.favouriteBookStatus("0");
            mListener.changeBookFavouriteState();
        } else {
            // Any other successful response type is treated as confirmation to delete the selected
            // book.
            if (objServiceResponse.isSuccess()) {
                onDeleteClick(mCurrBookSelected);
            }
        }

    }
    private void onDeleteCollectionBooks() {
        for (IBook book : mCollectionArray) {
            if (book.isBookDownloaded()) {
                UserBookVO vo = (UserBookVO) book;
                // A mapping count of 0 or 1 means no other category refers to the book. Only then
                // is it removed from its category. Otherwise only the UI is refreshed through
                // onDeleteFinish.
                boolean isBaseBook = DBController.getInstance(getContext()).getManager().getBookMapingCount(vo.getBookID()) <= 1;
                // After a delete the last visited page is reset to page 1, so reopening starts
                // from the beginning. The user and book ids are cast to int and lose their upper
                // bits above Integer.MAX_VALUE.
                int firstPageId = 1;
                DBController.getInstance(getContext()).getManager().setLastVisitedPageID(firstPageId, (int) UserController.getInstance(getContext()).getUserVO().getUserID(), (int) vo.getBookID());
                DBController.getInstance(getContext()).getManager().setBookDownloaded(vo.getBookID(), UserController.getInstance(getContext()).getUserVO().getUserID(), false);
                vo.setBookDownloaded(false);
                vo.setisBookDownloading(false);
                vo.setCurrentState(BookState.NOT_STARTED);
                vo.setPhysicalPackageAvailable(false);

                DBController.getInstance(getContext()).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(getContext()).getUserVO().getUserID(), vo.getBookID());
                if (isBaseBook) {
                    mShelfmodel.deleteBookFromCategory(vo, this);
                } else {
                    onDeleteFinish(vo);
                }
                // This runs once for every downloaded book in the loop, not once per collection.
                mKitabooCorporateListener.setDeletedCollectionBook(mCollectionArray, true);
                mKitabooCorporateListener.bookDeleted();
            }
        }

        // The delete dialog is closed only after every downloaded book in the collection has been
        // processed.
        if (mDialogDelete != null) {
            mDialogDelete.cancel();
            mDialogDelete.dismiss();
        }
    }
    @Override
    public void requestErrorOccured(ServiceException exObj) {
        if (exObj != null)
            if (exObj.getInvalidFields() != null && !exObj.getInvalidFields().isEmpty()) {
                // Only the first invalid-field entry is inspected. Any further error codes in the
                // map are ignored.
                Map.Entry<String, Integer> entry = exObj.getInvalidFields().entrySet().iterator().next();


                // With auto log-off enabled, code 103 ends the session through the alert instead
                // of refreshing the token.
                if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {
                    showSessionExpiredAlert();

                } else if (entry.getValue() == 103 && (exObj.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                    KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), exObj.getResponseRequestType().toString(), BookCollectionPreviewLayout.this);
                } else if (exObj.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                    DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                } else if (exObj.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST)) {
                    if (mDialog != null) {
                        mDialog.cancel();
                    }
                    DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.delete_all_error), Toast.LENGTH_SHORT, Gravity.CENTER);

                } else if (exObj.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_COLLECTION_RELEASE_REQUEST)) {
                    if (mDialogDelete != null) {
                        mDialogDelete.cancel();
                    }
                    DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.delete_all_error), Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            }
    }
    public void showSessionExpiredAlert() {
        // Pressing OK logs the user out by server id, returns to the launcher, and clears the
        // web-view token flag.
        DialogUtils.showOKAlert((new View(mContext)), 1, mContext, getResources().getString(R.string.alert_title), getResources().getString(R.string.alert_session_expired), new OnDialogOkActionListner() {

            @Override
            public void onOKClick(View mView) {
                DBController.getInstance(mContext).getManager().logoutUserByID(UserController.getInstance(mContext).getUserVO().getUserServerID());
                Utils.startLauncherActivity(mContext);
                GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);
            }
        });
    }
    public void setFileSizeVisibility(String size) {
        mCurrBookSelected.setBookFileSize(size);
    }
    public void checkBlowfishTextInSearchTable() {
        DBController.getInstance(mContext).getManager().getSearchBlowfistText();
    }
    /**
     * The book is selected first so that the simulated button click acts on it. Download-all is
     * then re-evaluated.
     */
    public void initiateDownload(UserBookVO vo, int sharedElementImageId) {
        selectBookForInfo(vo);
        mBtnOpenDownload.callOnClick();
        checkForDownLoadAll();

    }
    /**
     * The book is opened directly, with no version or download check.
     */
    public void openBookFromJumpToBook(UserBookVO vo) {
        selectBookForInfo(vo);
        openBook();
    }
    /**
     * This can only enable download-all. It never disables the button, and it does nothing for an
     * empty or null list.
     */
    private void checkForDownLoadAll() {
        if (mCollectionArray != null && mCollectionArray.size() > 0) {
            boolean isDownloadAllActive = false;
            for (IBook book : mCollectionArray) {
                if (!book.isBookDownloaded()) {
                    isDownloadAllActive = true;
                    break;
                }
            }
            if (isDownloadAllActive) {
                if (mTextDownLoadAllText != null) {
                    mTextDownLoadAllText.setClickable(true);
                    mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                }
            }

        }
    }
    /**
     * This only enables delete-all, and only when the cover image was clicked.
     */
    public void bookDownloadedInColl(boolean coverImageClicked) {
        if (coverImageClicked) {
            mTextDeleteAllText.setClickable(true);
            mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
        }
    }

	
	@Override
	public void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
		// listMoved gates paging so that only a real scroll triggers a fetch. It is reset on the
		// first pass, so each scroll gesture can start at most one request.
		if (!listMoved) {
			return;
		}
		listMoved=false;
		if (view.getAdapter() == null) {
			return;
		} else if (view.getAdapter().getCount() == 0) {
			return;
		}
		// The end of the list is in view when firstVisibleItem + visibleItemCount reaches
		// totalItemCount. For example, 6 + 4 >= 10.
		if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
			
			// This shared-preference flag acts as an in-flight lock. It is set before the request
			// starts and cleared on every completion or error path, and again when nothing remains
			// to fetch. If any path stopped clearing it, paging would stop for good.
			if(!Utils.getSharedPreferenceBooleanValue(getContext(), "getBooklistServiceForScrolledCollection",false))
			{
				if (Utils.isOnline(mContext)) {
					Utils.insertSharedPreferenceBooleanValue(getContext(), "getBooklistServiceForScrolledCollection",true);
					if (mCurrBookSelected != null)
						getAllCollFromServiceOrDBForSelectedBook();
				}
			}
		}
	}
	
	
	/**This function get collection
	 * */
	private void getAllCollFromServiceOrDBForSelectedBook() {
		ArrayList<IBook> previousCollList = DBController.getInstance(getContext())
				.getManager().getAllBooksByUserIDHavingPerticulerParentName(
						UserController.getInstance(getContext())
								.getUserVO().getUserID(),
						mCurrBookSelected.getCategoryName(),
						mCurrBookSelected.getBookCollectionTitle());
		
		ArrayList<IBook> recentViewBookArray = DBController
				.getInstance(getContext())
				.getManager()
				.getAllBooksByUserIDExceptRecentlyViewedANDElasticSearchBooks(
						UserController.getInstance(getContext())
								.getUserVO().getUserID(),
						mCurrBookSelected.getCategoryName(),
						mCurrBookSelected.getBookCollectionTitle());

		// ------------check collection count with previous collection get
		if (previousCollList.size() < totalNoOfCollCountForSelectedBook) {
			FetchRemainingCollFromServerOnScroll(
					recentViewBookArray,
					totalNoOfCollCountForSelectedBook);
		} else {
			Utils.insertSharedPreferenceBooleanValue(getContext(), "getBooklistServiceForScrolledCollection",false);
		}
	}
	/**This function fetch books from server on scroll.
	 * @param children -- current collection
	 * @param totalCollCount -- total collection count
	 * */
	private void FetchRemainingCollFromServerOnScroll(
			final ArrayList<IBook> children, long totalCollCount) {
		
		final String erorString=getResources().getString(R.string.error_in_api_hash1);
		int noofbooks_tobe_fetched_collection=0;
		{
			String noofbooks_tobefetched_within_childcollection = getResources()
					.getString(
							R.string.noofbooks_tobefetched_within_childcollection);
			// An empty page-size string counts as 0, and a non-numeric one makes parseInt throw.
			// With 0, from equals to, so the paged request asks for an empty range.
			if (noofbooks_tobefetched_within_childcollection.isEmpty()) {
				noofbooks_tobe_fetched_collection = 0;
			} else {
				noofbooks_tobe_fetched_collection = Integer
						.parseInt(getResources()
								.getString(
										R.string.noofbooks_tobefetched_within_childcollection));
				
			}
		}
		int from;
		int to;
		
		boolean isFetchForAllCollBooks = false;
		if (mContext != null) {
			isFetchForAllCollBooks = mContext
					.getResources()
					.getBoolean(R.bool.fetch_total_collection_books)
					|| getResources().getBoolean(
							R.bool.is_Brainspring_client);
		}
		// When either resource flag is true, the whole collection is requested in one call, from 0
		// to the total. Otherwise the request starts where the local list ends: with 20 books held
		// and a page size of 10, it asks for 20 to 30.
		if (isFetchForAllCollBooks) {
			from = 0;
			// The long total is cast to int, so a total above Integer.MAX_VALUE would wrap around.
			to = (int) totalCollCount;
		} else {
			from = children.size();
			to = children.size() + noofbooks_tobe_fetched_collection;
		}
		
		// These are final copies so the retry inside the token-refresh callback can reuse the same
		// range.
		final int fromBookIndexOfColl = from;
		final int toBookIndexOfColl = to;
		mServicehandler=new ServiceHandler(getContext(), getContext().getString(R.string.clientid));
		mServicehandler.FetchBooksForCollectionRequest(UserController.getInstance(getContext()).getUserVO().getToken(), mCurrBookSelected.getCategoryName(), mCurrBookSelected.getBookCollectionTitle(), from, to, getContext().getString(R.string.clientid),new com.rentalio.service.Interface.IServiceResponseListener() {
			
			@Override
			public void requestErrorOccured(com.rentalio.service.exception.ServiceException error) {
				
				Utils.insertSharedPreferenceBooleanValue(getContext(), "getBooklistServiceForScrolledCollection",false);
				if(error!=null){
					
					try {
						if(error.getInvalidFields()!=null && !error.getInvalidFields().isEmpty())
						{
							// Only the first entry of the invalid-field map is looked at.
							Map.Entry<String, Integer> entry=error.getInvalidFields().entrySet().iterator().next();
							// 103: the user token is no longer valid
							if ( UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {

									showSessionExpiredAlert();

								}
							
							else if(entry.getValue()==103 && error.getResponseRequestType()!=SERVICETYPES.REFRESH_USER_TOKEN){

								// The refresh callback's own error handler is empty. If the
								// refresh fails, the lock has already been cleared above and no
								// retry runs.
								KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), error.getResponseRequestType().toString(),new IServiceResponseListener() {
									
									@Override
									public void requestErrorOccured(
											ServiceException error) {
										

									}
									
									@Override
									public void requestCompleted(IServiceResponse response) throws JSONException {
										
										RefreshUserTokenResponse refreshUserTokenResponse=(RefreshUserTokenResponse)response;
										
										KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
										DBController.getInstance(mContext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
										
										
										// The retry reads the token from UserController. The
										// refresh above writes the new token through
										// KitabooSDKModel and DBController, so the retry sends the
										// new token only if UserController reflects those writes.
										mServicehandler.FetchBooksForCollectionRequest(UserController.getInstance(getContext()).getUserVO().getToken(), mCurrBookSelected.getCategoryName(), mCurrBookSelected.getBookCollectionTitle(), fromBookIndexOfColl, toBookIndexOfColl, getContext().getString(R.string.clientid),new com.rentalio.service.Interface.IServiceResponseListener() {
											
											@Override
											public void requestErrorOccured(com.rentalio.service.exception.ServiceException error) {
												
												Utils.insertSharedPreferenceBooleanValue(getContext(), "getBooklistServiceForScrolledCollection",false);
												if(error!=null){
													
													try {
														if(error.getInvalidFields()!=null && !error.getInvalidFields().isEmpty())
														{
															Map.Entry<String, Integer> entry=error.getInvalidFields().entrySet().iterator().next();
															if ( UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {

																	showSessionExpiredAlert();

																}
															
															else if(entry.getValue()==103 && error.getResponseRequestType()!=SERVICETYPES.REFRESH_USER_TOKEN){

																// Inside the retry, a second 103 refreshes the token
																// but does not fetch again, so there is at most one
																// retry per scroll.
																KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), error.getResponseRequestType().toString(),new IServiceResponseListener() {
																	
																	@Override
																	public void requestErrorOccured(
																			ServiceException error) {
																		

																	}
																	
																	@Override
																	public void requestCompleted(IServiceResponse response) throws JSONException {
																		
																		RefreshUserTokenResponse refreshUserTokenResponse=(RefreshUserTokenResponse)response;
																		
																		KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
																		DBController.getInstance(mContext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
																	}
																});
															}
															
															else if(error.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN))
															{
																DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired),Toast.LENGTH_SHORT,Gravity.CENTER);
															}
															else{
																DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, entry.getValue()),Toast.LENGTH_LONG,Gravity.CENTER);
															}
														}
													} catch (Exception e) {
														
														e.printStackTrace();
														
													}
												}
											}
											
											@Override
											public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
												
												// The lock is cleared before the response is
												// checked, so a bad response still lets the next
												// scroll try again.
												Utils.insertSharedPreferenceBooleanValue(getContext(), "getBooklistServiceForScrolledCollection", false);

												if(response==null)
												{
													DialogUtils
													.showAlert(
															new View(
																	getContext()), 1,
															getContext(),
															getResources()
																	.getString(
																			R.string.book_error_hash),
																			erorString,
															null);
												}
												else
												{
													if(response.getResponseRequestType().equals(SERVICETYPES.FETCH_BOOKS_FOR_COLLECTION)){
														responseBookVo = (FetchBooksForCollectionResponse) response;
														ArrayList<IBook> bookArrayList = null;
														if (responseBookVo != null && responseBookVo.getmBookResponse()!=null) {

															try {
																JSONObject jsonObject = new JSONObject(responseBookVo.getmBookResponse());

																bookArrayList = getBookListVoFetchBooksForCollectionRequest(jsonObject);
																

															} catch (JSONException e) {

																e.printStackTrace();
															}

														// The collection title for the database insert comes
														// from the first returned book, so every book in the
														// page is stored under that title.
														if (bookArrayList != null && bookArrayList.size()>0) {
															DBController.getInstance(getContext()).getManager().insertBooksWithBookParentCategoryName(bookArrayList,bookArrayList.get(0).getBookCollectionTitle());
															DBController.getInstance(getContext()).getManager().insertUserBookMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), bookArrayList,false);
															
															ArrayList<IBook> newBooks = new ArrayList<IBook>();
															newBooks.addAll(bookArrayList);
															// The LinkedHashSet removes duplicates within this
															// page, using IBook equality and keeping order. It
															// does not check against books already in
															// mCollectionArray, unlike the
															// addUniqueBookToCollection path below.
															LinkedHashSet<IBook> uniqueBooks = new LinkedHashSet<IBook>(newBooks);
															mCollectionArray.addAll(uniqueBooks);
															if(mTextDownLoadAllText!=null)
															{
																mTextDownLoadAllText.setClickable(true);
																// This retry path re-enables Download All without
																// checking isDownloadAllclicked, which the first-try
																// path below does check.
																mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
															}
															// The header shows the in-memory list size, not the
															// server total.
															mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel)+" : "+mCollectionArray.size());
															mInnerBookCollectionAdapter.notifyDataSetChanged();
														}
															}
														else
														{
															DialogUtils
															.showAlert(
																	new View(
																			getContext()), 1,
																	getContext(),
																	getResources()
																			.getString(
																					R.string.book_error_hash),
																					erorString,
																	null);
														}
													}
												}
											}
										});
									}
								});
								
							}
							else if(error.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN))
							{
								DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired),Toast.LENGTH_SHORT,Gravity.CENTER);
							}
							else
							{
								DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, entry.getValue()),Toast.LENGTH_LONG,Gravity.CENTER);
							}
						}
					} catch (Exception e) {
						
						e.printStackTrace();
						
					}

				}
				
				
			}
			@Override
			public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
				
				Utils.insertSharedPreferenceBooleanValue(getContext(), "getBooklistServiceForScrolledCollection", false);		

				if(response==null)
				{
					DialogUtils
					.showAlert(
							new View(
									getContext()), 1,
									getContext(),
									getResources()
									.getString(
											R.string.book_error_hash),
											erorString,
											null);
				}
				else
				{
					if(response.getResponseRequestType().equals(SERVICETYPES.FETCH_BOOKS_FOR_COLLECTION)){
						responseBookVo = (FetchBooksForCollectionResponse) response;
						ArrayList<IBook> bookArrayList = null;
						if (responseBookVo != null && responseBookVo.getmBookResponse()!=null) {

							try {
								JSONObject jsonObject = new JSONObject(responseBookVo.getmBookResponse());

								bookArrayList = getBookListVoFetchBooksForCollectionRequest(jsonObject);
								

							} catch (JSONException e) {

								e.printStackTrace();
							}

						if (bookArrayList != null && bookArrayList.size()>0) {
							DBController.getInstance(getContext()).getManager().insertBooksWithBookParentCategoryName(bookArrayList,bookArrayList.get(0).getBookCollectionTitle());
							DBController.getInstance(getContext()).getManager().insertUserBookMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), bookArrayList,false);
							
							// New books are merged by book ID, so a book already shown is not
							// added twice across pages.
							addUniqueBookToCollection(mCollectionArray,
									bookArrayList);
							// Sorting happens after the merge, so newly fetched books can move
							// into earlier positions rather than being appended at the end.
							if (mContext != null && mContext.getResources().getBoolean(R.bool.is_sorting_enable)){
								com.rentalio.kitaboocloud.utils.Utils.sortBooksBy(mContext, mCollectionArray);
							}
							else if(mContext!=null && mContext.getResources().getBoolean(R.bool.is_LionsClub_Client))
							{
								com.rentalio.kitaboocloud.utils.Utils.sortBooksByTitle(mContext, mCollectionArray);
							}
							// A sort by sort index runs after, and independently of, the sort
							// above, so when both apply the sort-index order wins.
							if((mContext!=null && mContext.getResources().getBoolean(R.bool.download_collection_withBookids))||mContext!=null && mContext.getResources().getBoolean(R.bool.is_IFSTA_client)||mContext!=null && mContext.getResources().getBoolean(R.bool.is_Oup_client) ||getResources().getBoolean(R.bool.is_GreatBooks_Client)) {
								com.rentalio.kitaboocloud.utils.Utils.sortBooksBySortIndex(mContext, mCollectionArray);
							}
							if(mTextDownLoadAllText!=null)
							{
								Log.e("isDownloadAll", "isDownloadAll 2");
								// Download All is re-enabled only while a download-all is not
								// already in progress.
								if(!GlobalDataManager.getInstance().isDownloadAllclicked())
								{
									mTextDownLoadAllText.setClickable(true);
									mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
								}
							}	
							mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel)+" : "+mCollectionArray.size());
							// The adapter is notified last, after the list has been changed and
							// sorted.
							mInnerBookCollectionAdapter.notifyDataSetChanged();
						}
							}
						else
						{
							DialogUtils
							.showAlert(
									new View(
											getContext()), 1,
											getContext(),
											getResources()
											.getString(
													R.string.book_error_hash),
													erorString,
													null);
						}
					}
				}
			}
		});
	}
	/**This method is used to add unique books to collection array list
	 * */
	public ArrayList<IBook> addUniqueBookToCollection(ArrayList<IBook> collectionBooks,ArrayList<IBook> booksToAdd) {

	    for(IBook book:booksToAdd) {
	        // A book already in collectionBooks is skipped, and later books in booksToAdd with the same
	        // ID are also dropped, because earlier ones have already been added.
	        if(!hasDuplicate(collectionBooks, book.getBookID())) {
                collectionBooks.add(book);
            }
	    }
	    return collectionBooks;
	}
	
	/**This method check the duplicate object in arraylist on the basis of bookId
	 * */
	public boolean hasDuplicate( ArrayList<IBook> books, long bookId) {
	    Iterator<IBook> iterator = books.iterator();
	    while (iterator.hasNext()) {
	        IBook book = iterator.next();
	        if (book.getBookID()==bookId) {
	            return true;
	        }
	    }
	    return false;
	}
	
	/**is used for making setLayoutVisibiltyTrue in Collection View*/
	public void setLayoutVisibiltyTrue() {
		// Shows the preview layout and hides the list container entirely. GONE means the container
		// also takes up no layout space.
		mpreviewLayout.setVisibility(View.VISIBLE);
		mPreviewListContainer.setVisibility(View.GONE);
	}


    public void downloadInBookshelfSearchCompleted(IBook bookData) {
        mBtnArchive.setText(getResources().getString(R.string.preview_archive_button));
        this.mCurrBookSelected = bookData;
        // Hashing runs only for encrypted books whose encryption type is exactly "V2". A null
        // encryption type throws here when the book is encrypted.
        if (mCurrBookSelected.isBookEncrypt() && mCurrBookSelected.getEpubEncryptionType().equals("V2")) {
            onUnzippedForHashing();
        }
    }
    /**
     * Synchronized so two completions cannot interleave on the shared Utils counters.
     */
    private synchronized boolean insertHashValue(String bookUrl) {
        File input = new File(bookUrl); // folder with  the contents.

        // The counter and last-modified marker are shared static state in Utils. They are reset
        // before the scan so a previous scan cannot leak into this one.
        Utils.mCount = 0;
        Utils.lastModifiedFile = null;
        // The key is built from the name and timestamp of the file that getTotalFiles returns. The
        // same folder contents therefore give the same key until that file changes.
        File totalFiles = Utils.getTotalFiles(input);
        String key = totalFiles.getName() + totalFiles.lastModified();
        // These are reset again after the scan so the next caller of Utils starts from clean
        // shared values.
        Utils.mCount = 0;
        Utils.lastModifiedFile = null;
        // The key is encrypted with the book ISBN and stored per user and book id. The user id is
        // narrowed to int, so ids above Integer.MAX_VALUE wrap.
        return DBController.getInstance(getContext()).getManager().insertHashingValue((int) UserController.getInstance(getContext()).getUserVO().getUserID(),
                mCurrBookSelected.getBookID(), Utils.encryptBlowfish(key, mCurrBookSelected.getBookISBN()));
    }
    private void onUnzippedForHashing() {
        // The folder path depends on the downloaded flag as well as id and ISBN. Hashing is
        // skipped silently when that folder does not exist yet.
        String bookPath = Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN(), mCurrBookSelected.isBookDownloaded());
        File file = new File(bookPath);
        if (file.exists()) {
            insertHashValue(bookPath);
        }
    }
    public void bookFromSearchMoreInfoDeleted() {
        mBtnArchive.setText(getResources().getString(R.string.preview_download_button));
    }
    public void searchMoreInfoDownloadIntrrupted(IDownloadable vo) {
        mBtnArchive.setText(getResources().getString(R.string.preview_resume_button));
    }
    public void setSearchListener(Context context) {
        mSearchContext = context;
    }
    public void checkFordeleteAll() {
        // The delete-all button is only ever enabled here, never disabled. It is enabled once at
        // least one downloaded book is found, and the loop stops at the first match.
        if (mCollectionArray != null && mCollectionArray.size() > 0) {
            for (IBook bookData : mCollectionArray) {
                if (bookData.isBookDownloaded()) {
                    if (mTextDeleteAllText != null) {
                        mTextDeleteAllText.setClickable(true);
                        mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                    }
                    break;
                }
            }
        }
    }
    public void setdownload(boolean mThumbClick) {
        isThumbClick = mThumbClick;
    }
    public void updateDownloadStatusForSameEbookIdBooks(BookState state, UserBookVO vo) {
        // Only visible rows are updated; off-screen rows pick up state when they are rebound.
        int firstVisiblePosition = mInnerBookCollectionList.getFirstVisiblePosition();
        int lastVisiblePosition = mInnerBookCollectionList.getLastVisiblePosition();
        for (int position = firstVisiblePosition; position <= lastVisiblePosition; position++) {
            // child views are indexed relative to the first visible position
            BookCollectionInnerBookView innerBookView = (BookCollectionInnerBookView) mInnerBookCollectionList.getChildAt(position - firstVisiblePosition);
            if (innerBookView != null) {
                innerBookView.stateUpdated(state, vo);
            }
        }
    }
    public SpannableString customizeTextView(String textName, int mSize) {
        SpannableString textSpannable = new SpannableString(textName);
        // The bold span covers characters 0 to mSize. mSize must not exceed textName's length or
        // setSpan throws.
        textSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, mSize, 0);
        return textSpannable;
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops playback when the view leaves the window so audio does not keep running with no
        // visible control.
        if (mIsAudioPlaying) PlayOrPauseAudio(false);
    }
    public void onPause() {
        if (mIsAudioPlaying) {
            PlayOrPauseAudio(false);
            // onPause also resets the play control label, which the detach path does not do.
            mAudioplay.setText(CustomPlayerUIConstants.SOUND_OFF);
        }
    }
    private void parseVideoToc(UserBookVO mCurrBookVO) {
        mCurrBookVO.getBookFilePath();
        // toc.json is preferred; videoTOC.json is the fallback when it is absent.
        File tocFile = new File(Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN(), mCurrBookSelected.isBookDownloaded()) + "/toc.json");
        if (!tocFile.exists()) {
            tocFile = new File(Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN(), mCurrBookSelected.isBookDownloaded()) + "/videoTOC.json");
        }
        // getAbsolutePath never returns null, so this branch always runs. A missing file reaches
        // getAssetsJSON, which returns null, and Gson then yields a null model.
        if (tocFile.getAbsolutePath() != null) {
            String json = getAssetsJSON(tocFile.getAbsolutePath());
            mediaTocParser = gson.fromJson(json, MediaTocParser.class);
        }
    }

    private void parseHDVideoToc(UserBookVO mCurrBookVO) {
        File tocFile = new File(Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN(), mCurrBookSelected.isBookDownloaded()) + "/toc.json");
        if (tocFile.getAbsolutePath() != null) {
            String tocJson = getAssetsJSON(tocFile.getAbsolutePath());
            parseMediaBook(false, tocJson);
        }

        // The time index is read on its own, after the TOC, from time-index.json in the same book
        // folder.
        File timeIndex = new File(Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN(), mCurrBookSelected.isBookDownloaded()) + "/time-index.json");
        if (timeIndex.getAbsolutePath() != null) {
            String tocJson = getAssetsJSON(timeIndex.getAbsolutePath());
            parseTimeIndex(tocJson);
        }
    }
    private void parseAudioToc(UserBookVO mCurrBookVO) {
        File tocFile = new File(Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN(), mCurrBookSelected.isBookDownloaded()) + "/toc.json");
        if (tocFile.getAbsolutePath() != null) {
            String tocJson = getAssetsJSON(tocFile.getAbsolutePath());
            parseMediaBook(true, tocJson);
        }
        File timeIndex = new File(Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN(), mCurrBookSelected.isBookDownloaded()) + "/time-index.json");
        if (timeIndex.getAbsolutePath() != null) {
            String tocJson = getAssetsJSON(timeIndex.getAbsolutePath());
            parseTimeIndex(tocJson);
        }
    }
    /**
     * Despite its name, fileName holds JSON text, not a path.
     */
    private void parseMediaBook(boolean isAudioBook, String fileName) {
        if (isAudioBook) {
            hdAudioBookModel = gson.fromJson(fileName, HDAudioBookModel.class);
        } else {
            hdVideoBookModel = gson.fromJson(fileName, HDVideoBookModel.class);
        }
    }
    private void parseTimeIndex(String fileName) {
        // The TypeToken keeps the generic element type so Gson builds FolioTimeIndex items rather
        // than maps.
        Type type = new TypeToken<ArrayList<FolioTimeIndex>>() {
        }.getType();
        folioTimeIndex = gson.fromJson(fileName, type);
    }
    public String getAssetsJSON(String jsonpath) {
        String json = null;
        try {
            FileInputStream inputStream = new FileInputStream(jsonpath);
            // available() is used as the file length and a single read() fills the buffer. The
            // result holds the whole file only if that read returns everything. An IOException
            // gives null, and callers pass that on to Gson.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }
    /**
     * Any JSONException stops parsing, and the books parsed so far are still returned. A response
     * with no "category" gives an empty list.
     */
    private ArrayList<IBook> getBookListVoFetchBooksForCollectionRequest(JSONObject geJSONResponse) {
        ArrayList<IBook> mUserBookVOArray = new ArrayList<>();
        try {
            if (geJSONResponse.has("category")) {
                // "category" is read as a string and parsed a second time, so it may arrive as
                // nested JSON text.
                String strJson = geJSONResponse.getString("category");
                if (strJson != null && !strJson.isEmpty()) {
                    JSONObject JSONObjctBookList = new JSONObject(strJson);
                    if (JSONObjctBookList.has("numberOfBooks")) {
                        // The collection count is stored only when a response object already
                        // exists. A non-numeric value throws NumberFormatException, which the
                        // catch does not handle.
                        if (responseBookVo != null) {
                            String strCollectionCount = JSONObjctBookList.getString("numberOfBooks");
                            if (strCollectionCount != null && !strCollectionCount.isEmpty())
                                responseBookVo.setCollectionCountIfGroupColl(Long.parseLong(strCollectionCount));
                        }
                    }
                    if (JSONObjctBookList.has("bookList")) {
                        String strJsonNew = JSONObjctBookList.getString("bookList");
                        JSONArray bookList = new JSONArray(strJsonNew);
                        for (int i = 0; i < bookList.length(); i++) {
                            UserBookVO mUserBookVO = new UserBookVO();
                            // Every book takes the top-level response timestamp.
                            if (geJSONResponse.has("timestamp"))
                                mUserBookVO.setBookTimestamp(geJSONResponse.getString("timestamp"));

                            JSONObject mEbookObject = bookList.getJSONObject(i);
                            // The entry-level "encryption" is set first, and a book-level
                            // "encryption" read further down overrides it.
                            if (mEbookObject.has("encryption"))
                                mUserBookVO.setBookEncrypt(mEbookObject.getBoolean("encryption"));

                            JSONObject JSONObjctBook = bookList.getJSONObject(i).getJSONObject("book");
                            if (JSONObjctBook.has("id"))
                                mUserBookVO.setId(JSONObjctBook.getLong("id"));
                            if (JSONObjctBook.has("isbn"))
                                mUserBookVO.setBookISBN(JSONObjctBook.getString("isbn"));
                            if (JSONObjctBook.has("favourite"))
                                mUserBookVO.setFavourite(JSONObjctBook.getString("favourite"));
                            if (JSONObjctBook.has("expiryDate")){
                                mUserBookVO.setExpiryDate(JSONObjctBook.getString("expiryDate"));
                                Log.e("collectionBooksExpiry"," value"+mUserBookVO.getExpiryDate());
                            }
                            else Log.e("collectionBooksExpiry","no value");
                            if (JSONObjctBook.has("title"))
                                mUserBookVO.setBookTitle(JSONObjctBook.getString("title"));
                            if (JSONObjctBook.has("thumbURL"))
                                mUserBookVO.setThumbURI(JSONObjctBook.getString("thumbURL"));
                            if (JSONObjctBook.has("pages"))
                                mUserBookVO.setBookPages(JSONObjctBook.getInt("pages"));
                            if (JSONObjctBook.has("author"))
                                mUserBookVO.setAuthorName(JSONObjctBook.getString("author"));
                            if (JSONObjctBook.has("epubEncryptionType"))
                                mUserBookVO.setEpubEncryptionType(JSONObjctBook.getString("epubEncryptionType"));
                            if (JSONObjctBook.has("formats")) {
                                JSONArray arrJson = JSONObjctBook.getJSONArray("formats");
                                // Only the first format is used. An empty "formats" array throws
                                // and ends parsing.
                                JSONObject formatObject = arrJson.getJSONObject(0);
                                if (formatObject.has("name")) {
                                    // A literal "null" name leaves the type unset rather than
                                    // DEFAULT. Any other unknown name gives DEFAULT.
                                    if (!formatObject.getString("name").equals("null")) {
                                        try {
                                            mUserBookVO.setBookType(EBookType.valueOf(formatObject.getString("name")));
                                        } catch (IllegalArgumentException e) {
                                            mUserBookVO.setBookType(EBookType.DEFAULT);
                                        }
                                    }
                                } else
                                    mUserBookVO.setBookType(EBookType.DEFAULT);
                            } else
                                mUserBookVO.setBookType(EBookType.DEFAULT);

                            if (JSONObjctBook.has("description"))
                                mUserBookVO.setDescription(JSONObjctBook.getString("description"));

                            if (JSONObjctBook.has("category"))
                                mUserBookVO.setCategoryName(JSONObjctBook.getString("category"));

                            if (JSONObjctBook.has("version")) {
                                mUserBookVO.setUpdatedBookVersion(JSONObjctBook.getString("version"));
                                // Both versions start equal, so a freshly parsed book shows no
                                // pending update.
                                mUserBookVO.setPreviousBookVersion(JSONObjctBook.getString("version"));
                            }
                            // check whether the book is prepackaged or assigned
                            if (JSONObjctBook.has("type")) {
                                int bookType = JSONObjctBook.getInt("type");
                                // Type 1 means assigned and 2 means prepackaged. Other values
                                // leave the prepackaged flag untouched.
                                if (bookType == 1) {//Assigned Book
                                    mUserBookVO.setPrepackedBook(false);
                                } else if (bookType == 2) {//Prepackage Book
                                    mUserBookVO.setPrepackedBook(true);
                                }
                            }
                            if (JSONObjctBook.has("classList")) {
                                JSONArray classList = JSONObjctBook.getJSONArray("classList");
                                // The raw class JSON is kept in addition to the parsed list.
                                mUserBookVO.setClassJsonList(classList.toString());
                                ArrayList<IClass> classArray = new ArrayList<IClass>();
                                for (int k = 0; k < classList.length(); k++) {
                                    UserClassVO mUserClassVO = new UserClassVO();
                                    if (classList.getJSONObject(k).has("classID"))
                                        mUserClassVO.setID(classList.getJSONObject(k).getString("classID"));
                                    if (classList.getJSONObject(k).has("roleID"))
                                        mUserClassVO.setRoleID(classList.getJSONObject(k).getString("roleID"));
                                    if (classList.getJSONObject(k).has("roleName"))
                                        mUserClassVO.setRoleName(classList.getJSONObject(k).getString("roleName"));
                                    if (classList.getJSONObject(k).has("suspendData"))
                                        mUserClassVO.setSuspendData(classList.getJSONObject(k).getString("suspendData"));

                                    classArray.add(mUserClassVO);
                                }
                                // An empty classList leaves the parsed class list unset.
                                if (classArray.size() > 0)
                                    mUserBookVO.setClassList(classArray);
                            }
                            if (JSONObjctBook.has("assetType"))
                                mUserBookVO.setBookAssetType(JSONObjctBook.getString("assetType"));
                            if (JSONObjctBook.has("collectionType"))
                                mUserBookVO.setBookCollectionType(JSONObjctBook.getString("collectionType"));
                            if (JSONObjctBook.has("collectionID"))
                                mUserBookVO.setBookCollectionID(JSONObjctBook.getInt("collectionID"));
                            else
                                mUserBookVO.setBookCollectionID((int) mUserBookVO.getBookID());
                            if (JSONObjctBook.has("collectionTitle"))
                                mUserBookVO.setBookCollectionTitle(JSONObjctBook.getString("collectionTitle"));
                            if (JSONObjctBook.has("collectionThumbnail"))
                                mUserBookVO.setBookCollectionThumbnail(JSONObjctBook.getString("collectionThumbnail"));
                            if (JSONObjctBook.has("clientBookMetaData")) {
                                JSONObject metaData = JSONObjctBook.getJSONObject("clientBookMetaData");
                                // a non-numeric limit leaves that limit unset
                                try {
                                    if (metaData.has("max-highlight"))
                                        mUserBookVO.setMaxHighlight(Integer.parseInt(metaData.getString("max-highlight")));
                                } catch (NumberFormatException e) {
                                }
                                try {
                                    if (metaData.has("max-selectable-words"))
                                        mUserBookVO.setMaxWords(Integer.parseInt(metaData.getString("max-selectable-words")));
                                } catch (NumberFormatException e) {
                                }
                                if (metaData.has("mathkeyboard"))
                                    mUserBookVO.setMathkeyboardEnable(metaData.getString("mathkeyboard"));
                                if (metaData.has("protractor"))
                                    mUserBookVO.setProtractorEnable(metaData.getString("protractor"));
                                if (metaData.has("courseId"))
                                    mUserBookVO.setCourseID(metaData.getLong("courseId"));
                                if (metaData.has("Enableprint"))
                                    mUserBookVO.setPrintPageList(metaData.getString("Enableprint"));
                                if (metaData.has("Enableprint_reflow"))
                                    mUserBookVO.setReflowPrintEnable(metaData.getString("Enableprint_reflow"));

                                if (metaData.has("PRINT_QUOTA")) {
                                    // A fractional quota is scaled to hundredths and rounded, e.g.
                                    // 0.255 becomes 26 (25.5 rounded up).
                                    float quota = Float.parseFloat(metaData.getString("PRINT_QUOTA"));
                                    mUserBookVO.setPrintQuota(Math.round(quota * 100));
                                }
                                if (metaData.has("TOTAL_PAGES_FOR_PRINT")) {
                                    int totalPagesForPrint = Integer.parseInt(metaData.getString("TOTAL_PAGES_FOR_PRINT"));
                                    mUserBookVO.setTotalPagesForPrint(totalPagesForPrint);
                                }
                                if (metaData.has("book_cbm")) {
                                    mUserBookVO.setBookCbm(metaData.getString("book_cbm"));
                                }
                                if (metaData.has("sort_index")) {
                                    mUserBookVO.setSortIndex(metaData.getString("sort_index"));
                                }
                            }
                            // For this client flag, the collection description replaces the book
                            // description set earlier.
                            if (getResources().getBoolean(R.bool.is_Oup_client)) {// description is taken from the collection metadata
                                if (JSONObjctBook.has("collectionMetaData")) {
                                    JSONObject collectionMetaData = JSONObjctBook.getJSONObject("collectionMetaData");
                                    if (collectionMetaData.has("description"))
                                        mUserBookVO.setDescription(collectionMetaData.getString("description"));
                                }
                            }
                            // "classAssociation" is required. Its absence throws and stops parsing
                            // of this and all later books.
                            mUserBookVO.setClassAssociated(bookList.getJSONObject(i).getBoolean("classAssociation"));
                            // The display order follows the position in the response array, from
                            // 0.
                            mUserBookVO.setDisplayOrder(i);


                            if (JSONObjctBook.has("encryption"))
                                mUserBookVO.setBookEncrypt(JSONObjctBook.getBoolean("encryption"));
                            mUserBookVO.setIsRecentlyViewed(false);
                            mUserBookVO.setIsFromElasticSearch(false);
                            mUserBookVO.setCurrentState(BookState.NOT_STARTED);
                            // In trial-guide builds, parsing also writes a category-to-book
                            // mapping to the database for each book, as a side effect.
                            if(getResources().getBoolean(R.bool.is_trial_guide)) {
                                long categoryID = 0;
                                categoryID = DBController.getInstance(mContext).getManager().getDefaultCategoryID(mUserBookVO.getCategoryName(),UserController.getInstance(mContext).getUserVO().getUserID(), UserController.getInstance(mContext).getUserVO().getClientUserType());
                                DBController.getInstance(mContext).getManager().insertCategoryBookMapping(categoryID, mUserBookVO.getCategoryName(), mUserBookVO.getBookID());
                            }
                            mUserBookVOArray.add(mUserBookVO);
                        }
                    }
                }
            }
        } catch (JSONException exp) {
            exp.printStackTrace();
        }
        return mUserBookVOArray;
    }

    class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Taps are ignored entirely while a reader is already open; the listener always
            // returns false, whether or not a book was opened.
            if (BaseActivity.isReaderOpen == false) {

                // An undownloaded audio or video book opens straight away when the device is
                // online, without a preview.
                if (com.rentalio.epubreader.Utility.Utils.isOnline(mContext) && !mCurrBookSelected.isBookDownloaded() && mCurrBookSelected.getBookAssetType() != null && (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) || mCurrBookSelected.getBookAssetType().equals(EBookType.AUDIO.toString()))) {
                    openBook();
                } else if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null
                        && (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()))
                        && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {

                    // A video in "Online" mode opens even when offline or not downloaded; only the
                    // mode string is compared, ignoring case.
                    openBook();


                } else if (mCurrBookSelected.isBookDownloaded() && !GlobalDataManager.getInstance().isCurrentSelectedBookLaunched()) {
                    // The launch flag is set before any branch opens the book, so further
                    // confirmed taps do not start a second launch while this one is under way.
                    GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true);
                    /**
                     * Open the book preview when the book version has changed.
                     */
                    if (!mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())) {

                        openBookPreview();
                    } else if (Utils.isOnline(mContext) && !mCurrBookSelected.getBookType().toString().equals("FIXED_EPUB_IMAGE")) {
                        // Online EPUB, audio and video books fetch the last visited folio; every
                        // other online type, except FIXED_EPUB_IMAGE, checks for SCORM data
                        // instead. Both branches then open the book after the same delay.
                        if ((Utils.isOnline(getContext()) && mCurrBookSelected.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString())) || Utils.isOnline(getContext()) && mCurrBookSelected.getBookAssetType().equalsIgnoreCase(EBookType.AUDIO.toString())
                                || (Utils.isOnline(getContext()) && mCurrBookSelected.getBookAssetType().equalsIgnoreCase(EBookType.VIDEO.toString()))) {
                            getLastVistedPageFolioIdOnbooklaunch();
                        } else {
                            /**
                             * Check For SCORM Data
                             */
                            fetchScromData();
                        }

                        // The 700 ms delay lets the folio or SCORM fetch started just above run
                        // before the book opens; nothing waits for that request, so a slow
                        // response can still arrive after the reader has launched.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                openBook();
                            }
                        }, 700);


                    } else if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("htmlwrap")) {
                        openHtmlBook(mCurrBookSelected);
                    } else {
                        openBook();
                    }


                } else {
                    // Books that are not downloaded, and downloaded books tapped while a launch is
                    // already flagged, both end up in the preview.
                    openBookPreview();
                }
            }
            return false;
        }
    }
    /**
     * Fetches the user's SCORM records for the selected book and merges them into the local
     * database. Only the first class in the book's class list is used; when the book has no
     * class, nothing is fetched.
     */
    private void fetchScromData() {
        if (mCurrBookSelected.getClassList() == null || mCurrBookSelected.getClassList().isEmpty()) {
            return;
        }

        com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler serviceHandler = new com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler(mContext, mContext.getString(R.string.clientid));

        serviceHandler.getUserScormFetchList(
                UserController.getInstance(mContext).getUserVO().getToken(),
                ((IClass) mCurrBookSelected.getClassList().get(0)).getID(),
                mCurrBookSelected.getBookID(),
                UserController.getInstance(mContext).getUserVO().getUserID(),
                new com.rentalio.service.Interface.IServiceResponseListener() {

                    @Override
                    public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
                        ScormActivityResponce scoRcData = (ScormActivityResponce) response;

                        if (scoRcData != null) {
                            try {
                                for (ScormVO scormVO : scoRcData.get_listOfData()) {
                                    // Insert new SCORM records; update stored ones that are already synced
                                    ScormVO data = DatabaseManager.getInstance(mContext).getCurrentScormData(scormVO.getmSCO_ID(), scormVO.getmBOOK_ID(), scormVO.getmUser_ID());
                                    // Records with no local copy are inserted. A local copy is
                                    // overwritten only when it is already marked as synced, so
                                    // unsynced local progress is never replaced by server data.
                                    if (data == null) {
                                        DatabaseManager.getInstance(mContext).insertScormData(scormVO);
                                    } else {
                                        if (data.ismIsSync()) {
                                            DatabaseManager.getInstance(mContext).updateCurrentScormData(scormVO);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void requestErrorOccured(final com.rentalio.service.exception.ServiceException serviceException) {

                        if (serviceException != null) {
                            if (serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()) {
                                // Only the first invalid field is looked at; code 103 selects the
                                // session handling below.
                                Map.Entry<String, Integer> entry =
                                        serviceException.getInvalidFields().entrySet().iterator().next();
                                // With auto log-off enabled, code 103 ends the session instead of
                                // refreshing the token.
                                if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {
                                    showSessionExpiredAlert();
                                } else if (entry.getValue() == 103 && serviceException.getResponseRequestType() != SERVICETYPES.REFRESH_USER_TOKEN) {
                                    // The refresh result goes to the hosting context, which must
                                    // implement IServiceResponseListener, or this cast throws.
                                    KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), serviceException.getResponseRequestType().toString(), (IServiceResponseListener) mContext);
                                } else if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                    DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                                } else {
                                    DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, entry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                                }
                            }
                        }
                    }
                }
        );

    }
    /**
     * Right-to-left alignment is applied only for the stored locale codes listed below; an empty
     * or missing locale falls through to left-to-right.
     */
    private void setTextDirection(TextView textView) {

        String rtl = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "");


        Log.d("xyz", "BookCollectionPreviewLayout: " + rtl);
        if (rtl.equalsIgnoreCase("ar") || rtl.equalsIgnoreCase("hb") || rtl.equalsIgnoreCase("dr") || rtl.equalsIgnoreCase("fa") || rtl.equalsIgnoreCase("ur")) {
            textView.setTextDirection(TEXT_DIRECTION_ANY_RTL);
            textView.setTextAlignment(TEXT_ALIGNMENT_VIEW_START);
            textView.setGravity(Gravity.END);
        } else {
            textView.setTextDirection(TEXT_DIRECTION_LTR);

            textView.setGravity(Gravity.START);
        }
    }
    public void onResume() {

    }
    public void onseletctionoffavouritebook() {

    }


    /**
     * Returning false here and in onTouchEvent lets touch events pass through to child views
     * without this layout consuming them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
    private void updateEbookIdInGlobalCategoryList(){

    }
    /**
     * Requests the last visited folio for the selected book. The response is cast, but its
     * contents are not used here.
     */
    public void getLastVistedPageFolioIdOnbooklaunch() {
        ServiceHandler serviceHandler = new ServiceHandler(mContext, KitabooSDKModel.getInstance().getClientID());

        serviceHandler.fetchBookLastVisitedFolio(new com.rentalio.service.Interface.IServiceResponseListener() {
            @Override
            public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
                if (response.getResponseRequestType().equals(SERVICETYPES.FETCHBOOKLASTVISITEDFOLIO)) {
                    FetchBookLastVisitedFolioResponce res = (FetchBookLastVisitedFolioResponce) response;
                }
            }

            @Override
            public void requestErrorOccured(com.rentalio.service.exception.ServiceException serviceException) {

                if (serviceException != null) {
                    if (serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()) {
                        Map.Entry<String, Integer> entry =
                                serviceException.getInvalidFields().entrySet().iterator().next();
                        // This copy of the error handling reads user settings through getContext()
                        // rather than mContext; both refer to the view's context.
                        if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {
                            showSessionExpiredAlert();
                        } else if (entry.getValue() == 103 && serviceException.getResponseRequestType() != SERVICETYPES.REFRESH_USER_TOKEN) {
                            KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), serviceException.getResponseRequestType().toString(), (IServiceResponseListener) mContext);
                        } else if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                            DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                        } else {
                            DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, entry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                        }
                    }
                } else {
                    DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            }
        }, UserController.getInstance(mContext).getUserVO().getToken(), mCurrBookSelected.getBookID());
    }
    @Override
    public void onOKClick(View view) {

    }
    @Override
    public void onNegativeClick(Object viewTag) {

    }
    @Override
    public void onScrollStateChanged(AbsHListView view, int scrollState) {

    }
}
