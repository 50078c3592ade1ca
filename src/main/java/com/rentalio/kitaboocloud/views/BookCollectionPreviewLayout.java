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
import com.rentalio.commons.datamodel.DownloadDeleteBookResponseVo;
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
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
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

/**
 * Layout that previews a book collection and the books it contains.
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
     * Static saved state is shared across instances and survives as long as the class stays
     * loaded.
     */
    private static Parcelable state;
    public static LocaleManager localeManager;
    /**
     * The continue lists pair the books with their download responses for a resumed download-all.
     */
    ArrayList<IBook> downloadAllBookContinueCollectionArray;
    ArrayList<DownloadDeleteBookResponseVo> downloadAllBookContinueResponseArray;
    /**
     * The book list and the response list are kept side by side for a download-all run.
     */
    ArrayList<IBook> downloadAllBookCollectionArray;
    ArrayList<DownloadDeleteBookResponseVo> downloadAllBookResponseArray;
    LinearLayout layoutcollectionHeader;
    LinearLayout layoutcollectionInnerListView;
    LinearLayout layoutDottedLine;
    HListView mInnerBookCollectionList;
    LinearLayout mBtnContainer;
    /**
     * Starts as true, so the download button accepts a tap until a download marks it otherwise.
     */
    boolean isDownloadbtnClickable = true;
    /**
     * Starts as an empty list rather than null, so code reading the shared collection can iterate
     * it before any data is loaded.
     */
    private static ArrayList<IBook> mCollectionArray = new ArrayList<>();
    /**
     * Static, so the selected book id is shared across all preview layouts.
     */
    private static long collectionSelectedBookId;
    private LruStackAdapter mLruStackAdapter;
    private TextView mTextDescriptionHeader;
    private TextView mTextCollectioHeader;
    private long totalNoOfCollCountForSelectedBook;
    private TextView mTxtAuthorName;
    private TextView mTxtBookType;
    private TextView mTxtBookDescription;
    private TextView txtcollectionBookTitle;
    private TextView mTxtBookTitle;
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
    private boolean activityWillClose;
    private TextView mBookFavouriteIcon;
    private RelativeLayout mFavouriteContainer;
    private RelativeLayout mShadowContainer;
    private TextView mFavourite_text;
    private TextView btnColletionClose;
    private ImageView collectionSelectedBookImage;
    private ImageView mStackImages;
    private FrameLayout mBookparentLayout;
    private TextView mBookSubject;
    private TextView mCategoryName;
    private TextView mMoreinfotitletxt;
    private TextView mBtnArchive;
    private TextView mBtnStatistics;
    private TextView mBtnopen;
    private ServiceHandler mServicehandler;


    private Button mClose;
    private TextView singleBookCollection;
    private GestureDetectorCompat mTapGestureDetector;
    private View mDivider;
    private TextView mTextLexileMeasure;
    private TextView mTextArLevel;
    private TextView mTextPages;
    private TextView mTextInterestLevel;
    private Context mContext;
    /**
     * Set once in the constructor; this is the fragment the layout reports back to.
     */
    private final BookShelfTabFragment mBookShelfFragmentListner;
    private TextView mTextISBN;
    private TextView mCopyRightYear;
    private TextView mSeriesTitle;
    private TextView mPublisherYear;
    private TextView mReferenceID;
    private TextView mLanguage;
    private TextView mSkilllevel;
    private TextView mPublisherName;
    private TextView mTextUnzipping;
    private CircularProgressButton mBtnOpenDownload;
    private RelativeLayout mDownloadLayout;

    private ProgressDialog mDialog;
    private ProgressDialog mDialogDelete;
    private TextView mTvProgress;
    private IBook vo;
    private MobileCircularProgressButton mCircularProgress;
    private TextView mDownloadprogressbaritem;
    private boolean startDownload = false;
    File rootDir = null;
    private MoreInfoDialogActionListener mListener;

    private MoreInfoDialogFragment dialog;
    private String mIsAudioMuted;
    private boolean mIsAudioPlaying;

    private Button mTextDownLoadAllText;

    private Button mTextDeleteAllText;

    private ProgressBar mProgressPreview;

    private Context mSearchContext;
    private BookShelfViewHelper mShelfmodel;
    private UserSettingVO mUserSettingVO;
    private boolean isBookClicked = false;
    private LinearLayout mPreviewListContainer;
    private BookCollectionBookView bookView;
    private IBook mCurrBookCollectionBook;
    private LrImageLoader mLrImageLoader;
    private InnerBookCollectionAdapter mInnerBookCollectionAdapter;
    private BookCollectionCategoryExpandableAdapter adapter;
    private IBook mCurrBookSelected;
    private CirclePageIndicator mPreviewIndicator;
    private Button mPreviewClose;
    private String customBookID;
    private SharedPreferences _sharedpreferences;
    private String currentLanguage;
    private IBook mRootBook;
    private IBook mOriginalCollectionBook;
    private int mSelectedPos;
    boolean checkFirstLaunch = false;
    private Typeface customTypeFace;
    private Typeface mTypeface;
    private TextView mAudioplay;
    private MediaPlayer mMediaPlayer;
    private final boolean isPLAYING = false;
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
     * Zero means no time has been recorded yet.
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
        this.customBookID = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", Constants.customBookID, "");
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
        this.customBookID = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", Constants.customBookID, "");
        this.customBookID = customBookID;
        mContext = context;
        this.mBookShelfFragmentListner = mBookShelfFragmentListner;
        // The default layout is inflated, then the view is hidden, so nothing shows until the
        // preview is opened.
        LayoutInflater.from(getContext()).inflate(R.layout.bookcollection_previewlayout, this);
        this.setVisibility(View.GONE);
    }


}
