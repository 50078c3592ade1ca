package com.rentalio.kitaboocloud.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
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

/*
 * A view that shows a single book inside a collection shelf.
 */
public class BookCollectionBookView extends FrameLayout implements IDestroyable,
        DownloadListener, OnClickListener, OnDialogYesNoActionListner, IServiceResponseListener, BookShelfViewHelper.OnDeleteFinishListener, MoreInfoDialogFragment.BookViewActionListener {
    public static final String EXPIRY_DATE = "expiryDate";
    /**
     * Static, so it is shared by all book views rather than held per instance.
     */
    private static IBook initiatedBook;
    private static long initiatedBookID;
    private static long initiatedEBookID;
    /**
     * Static listener set through updatePreviewInfo. Only the most recently registered listener is
     * kept.
     */
    private static DownloadListener previewDownloadListener;
    public final String ENABLE_PRINT = "Enableprint";
    public final String ENABLE_PRINT_REFLOW = "Enableprint_reflow";
    public final String PRINT_QUOTA = "PRINT_QUOTA";
    public final String TOTAL_PAGES_FOR_PRINT = "TOTAL_PAGES_FOR_PRINT";
    /**
     * A one-element array, so the flag can be changed from inside anonymous classes or lambdas
     * while the reference itself stays final.
     */
    final boolean[] isCollectionClicked = {false};
    /**
     * Thumbnail cache directory under the common book root. Example: with a root of "/books" on a
     * '/' separator platform this becomes "/books/thumbnailcache".
     */
    private final String mExtractFolder = Constants.ALLBOOKROOTPATH + File.separator + "thumbnailcache";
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
     * Numeric book type codes. Prepacked is 2 and licensed is 1, so any comparison must use these
     * exact values.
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
    MobileCircularProgressButton mCircularProgress;
    PopupWindow popupwindow_obj;
    View view;
    RecyclerView mSearchedBooksRecyclerView;
    LrImageLoader mLrImageLoader;
    RelativeLayout moreInfoLayout;
    int mdaysLeft;
    private int groupPosition;
    /**
     * Final and set in both constructors, so the tab a view belongs to cannot change after
     * creation.
     */
    private final int tabPosition;
    private int mPosition;
    private long bookID;
    private IBook mBook, vo, mCurrBookSelected;
    /**
     * The book passed to the constructor. It is final, so reuse for another book needs a new view.
     */
    private final IBook mSelectedBook;
    private TextView mTvTitle, mTvProgress, mMoreInfo, mViewBook, mDelete,
            mBookType, mIconToIdentify, mBookFavouriteIcon, mMoreInfoTxt,
            mDeleteTxt, mMoreInfo_icon, mAnalytics, mAnalyticsTxt,
            mDownloadprogressbaritem;
    private boolean ltibookdown = false;
    private String downloadBtnText = "";
    private int count = 0;
    private ProgressDialog mDialog;
    private LinearLayout mRootlayoutbookview;
    private RelativeLayout mViewBookLayout, mMoreInfoLayout, mDelete_container,
            mMoreinfo_container, mAnalytics_container, mDownloadIconContainer,
            Mmoreinfopopup, shadowContainer, mfavouritlayout, mDownload_layer;
    private FrameLayout mBookContainer, mTxtContainer, maskOverlayLayout, mthumbContainer;
    private openPreviewAsyncTask mAsync;
    private ImageView mBookThumbImage;
    private ImageView bookThumbImage;
    private View currentDownloadButton;
    private boolean isDownloadButtonClick = false;
    private boolean isThumbClicked;
    private TextView tv_daysleft;
    private Typeface mTypeFace;
    /**
     * Kept in place of getContext() and assigned before init() in both constructors, because
     * init() may rely on it.
     */
    private final Context mContext;
    private VideoTimeIndexItem timeIndexModel;
    private HDVideoBookModel hdVideoBookModel;
    private View thumbnailLayout;
    private String categoryName = "";
    private Typeface customTypeFace;
    private MobilePreviewActivity mblPreview;
    private TextView book_heighlight_icon_acep;
    private String mBookFormat;
    private BookShelfViewHelper mShelfmodel;
    private MoreInfoDialogFragment dialogFragment;
    private BookShelfTabFragment bookShelfTabFragment;
    private final BookShelfTabFragment tabBookShelfFragmentListner;
    /**
     * Fixed at construction. It records whether the hosting tab is the recently viewed or
     * downloaded list.
     */
    private final boolean isCurrentTabIsRecentlyViewOrDownload;
    private final BookCollectionCategoryGroupView grpView;
    private String customBookID;
    private FetchBooksForCollectionResponse responseBookVo;
    private MoreInfoDialogFragment moreInfoDialogFragment;
    private UserBookVO mBookDao, lmsBookDao, tempDao;
    private UserSettingVO mUserSettingVO;

    /**
     * Constructor used when a custom book ID is supplied. It sets only the fields and runs init();
     * it never calls stateUpdated, so the initial state argument is ignored here, and
     * mCurrBookSelected stays unset.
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
        // Drawing cache is enabled at creation, so the view's bitmap is available for snapshots,
        // for example while dragging.
        this.setDrawingCacheEnabled(true);
        this.grpView = grpView;
        this.customBookID = customBookID;
        // In this constructor customBookID is stored before init(), so init() can already read it.
        // The other constructor leaves it null.
        this.isCurrentTabIsRecentlyViewOrDownload = isCurrentTabIsRecentlyViewOrDownload;
        this.tabBookShelfFragmentListner = tabBookShelfFragmentListner;
        init();
    }

    /**
     * Constructor without a custom book ID. After init() it applies the given state, but only if
     * init() left mBook non-null. It then caches the book the book manager holds as the category
     * preview candidate.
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
        // mBook is not assigned by this constructor itself, so stateUpdated runs only when init()
        // has populated it. Otherwise the passed state is dropped and the view shows whatever
        // init() set up.
        if (mBook != null) {
            this.stateUpdated(state, book);
        }
        // This lookup runs after init() and stateUpdated, so it reflects the manager's preview
        // selection at construction time, not any later change.
        mCurrBookSelected = UserController.getInstance(mContext).getBookManager().getBookFromCategoryToPreview();
    }

    public UserBookVO getmBookDao() {
        return mBookDao;
    }

    /**
     * Records which book started a preview and who should hear its download progress. The fields
     * are static, so one call affects every instance of this view, and a later call overwrites the
     * earlier one. book must not be null because both IDs are read from it straight away.
     */
    public static void updatePreviewInfo(IBook book, DownloadListener listener) {
        initiatedEBookID = book.getEbookID();
        initiatedBookID = book.getBookID();
        previewDownloadListener = listener;
    }
}
