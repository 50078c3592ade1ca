/*
 * Feeds a RecyclerView of search-result books and turns a tap on a row into opening, previewing or
 * browsing the details of that book. Binding only shows the cover and title. The holder's click
 * handler records the tapped row's ID and calls onSearchItemClickFromElasticSearch. That method
 * uses the user's local database copy when there is one. Otherwise it fetches the book by ebook ID
 * from a remote service, parses the JSON with getBookListVo, saves the records and goes on with
 * the first one. openPreviewOrOpenBook then opens a detail sheet for the magnifier icon, or the
 * reader, a mobile preview activity or a MoreInfoDialogFragment, and that dialog is kept so the
 * public download and delete callbacks can be forwarded to it.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.dialogs.MoreInfoDialogFragment;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.kitaboocloud.views.MobilePreviewActivity;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.ElasticSearchFetchBookByBookIdResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.kitaboo.response.EnhancedSearchBookDetailInfoResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needs a Context that is a BookShelfActivity for the open and preview paths and an
 * AppCompatActivity for the detail sheet, because both are reached by casting context at click
 * time.
 */
public class BookshelfEnhancedSearchAdapterItem extends RecyclerView.Adapter<BookshelfEnhancedSearchAdapterItem.BookshelfSearchHolder> {


    private final Context context;
    private String currentSortedOrder;
    /**
     * Created here and never added to a FragmentManager in this class; it is only passed to each
     * MoreInfoDialogFragment that openPreview creates.
     */
    private final BookShelfTabFragment bookShelfTabFragment;
    /**
     * The tablet preview dialog opened last, or null until openPreview takes its non-mobile
     * branch; the three forwarding methods do nothing while it is null.
     */
    private MoreInfoDialogFragment dialogFragment;
    /**
     * The caller's list itself, not a copy, so later changes made by the caller show up in
     * getItemCount and binding; holder positions index straight into it.
     */
    private final List<UserBookVO> searchBookList;
    /**
     * Replaced by a new loader on every bind, so it only refers to the loader used for the most
     * recently bound row.
     */
    private LrImageLoader mLrImageLoader;
    private IBook mBook;
    private boolean isFromLocalSearch = false;
    /**
     * True while a book fetch is in flight; while it is set, taps on rows that are not in the
     * database are ignored with no feedback.
     */
    private boolean isServiceFetchBookForElasticSearchOn = false;
    private ServiceHandler mServicehandler;
    /**
     * Last row passed to onSearchItemClickFromElasticSearch; its ebook ID keys the database
     * lookup.
     */
    private UserBookVO mSearchBook;
    /**
     * Set from the tapped row's getBookID() in onClick and read later by getBookDetailInfo, so the
     * detail request concerns the most recently tapped row rather than the book argument passed
     * along with it.
     */
    private Long eBookID;
    /**
     * Shared by all holders: each holder constructor reassigns both typefaces, so the last holder
     * created decides their values.
     */
    Typeface mTypeface;
    Typeface customTypeFace;
    /**
     * Query copied into an opened book's search text when the results did not come from local
     * search; set by setData.
     */
    private String searchQuery;
    /**
     * Book ID returned by the detail service and handed to EnhancedSearchResultsFragment.
     */
    private Integer uniqueBookID;

    private EnhancedSearchResultsFragment mEnhancedSearchResultsFragment;


    /**
     * Public JSON keys read from each book object in getBookListVo; bookCode and ebookID hold
     * numbers that are sent as text.
     */
    public static final String BOOK_CODE = "bookCode";
    public static final String EBOOK_ID = "ebookID";
    public static final String HAS_PREVIEW = "hasPreview";
    public static final String HAS_PRINT = "hasPrint";
    public static final String FAVOURITE = "favourite";
    public static final String BOOK_ACTIVE = "bookActive";
    public static final String TEST_MODE = "testMode";
    public static final String REFLOW = "reflow";
    public static final String PUBLISHER_LOGO = "publisherLogo";
    public static final String KEYWORDS = "keywords";
    public static final String ASSIGNED_ON = "assignedOn";



    /**
     * Private JSON keys for the fetch response: bookList is the top-level array, and each entry
     * wraps its fields under book.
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
    private final String RECENTLY_VIEWED_TIMESTAMP = "timestamp";
    private final String BOOKLIST_CLASSASSOCIATION_TAG = "classAssociation";
    private final String BOOKLIST_ENCRYPTION_TAG = "encryption";
    private final String BOOKLIST_PREVIEWURL_TAG = "previewURL";
    private final String COLLECTION_META_DATA = "collectionMetaData";
    private final String BOOKLIST_VERSION_TAG = "version";
    private final String BOOKLIST_TYPE_TAG = "type";
    /**
     * Values of the book's type field: 1 marks a licensed book and 2 a prepacked one; for any
     * other number getBookListVo leaves the prepacked flag unchanged.
     */
    private final int BOOK_TYPE_PREPACKED = 2;
    private final int BOOK_TYPE_LICENCED = 1;
    private final String BOOKLIST_AUTHOR_NAME_TAG = "author";

    /**
     * Key of the nested client metadata object whose limits, sort index, publication date and
     * book_cbm fields getBookListVo copies.
     */
    private final String BOOKLST_META_DETA = "clientBookMetaData";
    private final String BOOKLIST_DICT_ID = "dictionaryId";
    private final String BOOKLIST_READ_ITEM_ID = "readItemId";
    private final String BOOKLIST_CATEGORY_ID = "categoryId";
    private final String BOOKLIST_ASSET_TYPE = "assetType";
    private final String BOOKLIST_BOOK_MODE = "MODE";
    private final String BOOKLIST_BOOK_FILE_PATH = "FILE_PATH";
    private final String BOOKLIST_BOOK_SOURCE = "SOURCE";



    //Collection Tags
    private final String BOOKLIST_BOOK_COLLECTIONTYPE = "collectionType";
    private final String BOOKLIST_BOOK_COLLECTIONTITLE = "collectionTitle";
    private final String BOOKLIST_BOOK_COLLECTIONID = "collectionID";
    private final String BOOKLIST_BOOK_COLLECTIONTHUMBNAIL = "collectionThumbnail";

    private final String BOOK_CHAPTER_ACCESS_LIST = "chapterAccessIdsList";

    //Format Tag
    private final String BOOK_FORMAT_NAME = "name";

    /**
     * Keys inside clientBookMetaData; the two limits arrive as strings and are parsed to int.
     */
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
    private final String userTkn = "";
    private final String EPUB_ENCR_TYPE = "epubEncryptionType";


    /**
     * Routes the whole row, the magnifier icon and the download icon to one listener; onClick
     * tells them apart by view identity.
     */
    public class BookshelfSearchHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout ll_search_item_container;
        private ImageView ivBookThumb;
        private ImageView ivBookThumb_1;
        private TextView bookType;
        private TextView downloadIcon;
        private TextView bookTitle;
        private TextView dataSearchIcon;


        public BookshelfSearchHolder(View itemView) {
            super(itemView);
            // Picks the text typeface from boolean resources, checked in order: the first true
            // flag wins, and the default font resource applies when neither flag is set.
            if (context.getResources().getBoolean(R.bool.is_native_english)) {
                mTypeface = Typeface.createFromAsset(context.getAssets(), "font/Gibson_Regular.ttf");
            } else if (context.getResources().getBoolean(R.bool.is_castle_client)) {
                mTypeface = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.text_font_style_castle));
            } else {
                mTypeface = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.text_font_style));
            }
            // The icon font: the magnifier and download views show glyph strings, and
            // setAllCaps(false) keeps those characters from being uppercased.
            customTypeFace = Typefaces.get(context, context.getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
            ll_search_item_container = (LinearLayout) itemView.findViewById(R.id.ll_search_item_container);
            ivBookThumb = itemView.findViewById(R.id.iv_book_thumb);
            ivBookThumb_1 = itemView.findViewById(R.id.iv_book_thumb_1);
            bookType = itemView.findViewById(R.id.eBookType);
            downloadIcon = itemView.findViewById(R.id.downloadIcon);
            bookTitle = itemView.findViewById(R.id.bookTitle);
            dataSearchIcon = itemView.findViewById(R.id.dataSearchIcon);
            dataSearchIcon.setTypeface(customTypeFace);
            dataSearchIcon.setAllCaps(false);
            dataSearchIcon.setText(ShelfUIConstants.BOOKSHELF_SEARCH_MAGNIFIER);
            // The download icon starts hidden; it still has the click listener, and a click on it
            // takes the same path as a tap on the row.
            downloadIcon.setVisibility(View.GONE);
            downloadIcon.setTypeface(customTypeFace);
            downloadIcon.setAllCaps(false);
            downloadIcon.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
            ll_search_item_container.setOnClickListener(this);
            dataSearchIcon.setOnClickListener(this);
            downloadIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Looks up the book by the adapter position at click time, so a row that has moved
            // since binding resolves to the book now in that slot.
            UserBookVO searchBook = searchBookList.get(getAdapterPosition());
            eBookID = searchBook.getBookID();
            // Sets the global search-click flag before either path runs.
            GlobalDataManager.getInstance().setSearchItemClicked(true);
            // The magnifier asks for the detail sheet (true); the row or the download icon opens
            // or previews the book (false).
            if (view == dataSearchIcon) {
                onSearchItemClickFromElasticSearch(searchBook, true);
            } else if (view == downloadIcon || view == ll_search_item_container) {
                onSearchItemClickFromElasticSearch(searchBook, false);
            }
        }
    }

    /**
     * Keeps the caller's list and sort order. If setData is not called before rows are tapped,
     * searchQuery stays null and an opened book gets a null search text.
     */
    public BookshelfEnhancedSearchAdapterItem(Context context, ArrayList<UserBookVO> searchBookList, String bookscreenSortedOrder) {
        this.context = context;
        this.searchBookList = searchBookList;
        bookShelfTabFragment = new BookShelfTabFragment();
        currentSortedOrder = bookscreenSortedOrder;
    }


    /**
     * isFromLocal true makes opened books get an empty search text; false makes them carry
     * searchQuery.
     */
    public void setData(boolean isFromLocal, String searchQuery) {
        isFromLocalSearch = isFromLocal;
        this.searchQuery = searchQuery;
    }

    @NonNull
    @Override
    public BookshelfSearchHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Utils.isMobile chooses the phone layout or the larger layout; both layouts must contain
        // every view ID the holder looks up.
        View view = Utils.isMobile(context) ? LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bookshelf_enhanced_search_item_mobile, parent, false)
                :
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.bookshelf_enhanced_search_item, parent, false);
        return new BookshelfSearchHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BookshelfSearchHolder holder, int position) {
        final UserBookVO book = searchBookList.get(position);
        // The cast to RecyclerView.LayoutParams holds when the container is the inflated root,
        // because inflating against the RecyclerView parent gives the root
        // RecyclerView.LayoutParams.
        ViewGroup.MarginLayoutParams marParames = (ViewGroup.MarginLayoutParams) holder.ll_search_item_container.getLayoutParams();
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) marParames;
        // Margins are reapplied on every bind from dimension resources, and each float pixel value
        // is truncated to int.
        params.setMargins((int) context.getResources().getDimension(R.dimen.search_container_left_right_margin),
                (int) context.getResources().getDimension(R.dimen.search_container_top_margin),
                (int) context.getResources().getDimension(R.dimen.search_container_left_right_margin),
                (int) context.getResources().getDimension(R.dimen.search_container_bottom_margin));
        holder.ll_search_item_container.setLayoutParams(params);


        // Both thumbnail views get the same cover, keyed by the ebook ID, and show the placeholder
        // drawable until the image loads.
        mLrImageLoader = new LrImageLoader(context);
        mLrImageLoader.display(book.getEbookID(), book.getThumbURI(), holder.ivBookThumb, R.drawable.placeholder);
        mLrImageLoader.display(book.getEbookID(), book.getThumbURI(), holder.ivBookThumb_1, R.drawable.placeholder);
        holder.bookTitle.setText(book.getBookTitle());
    }

    @Override
    public int getItemCount() {
        return searchBookList.size();
    }


    /**
     * Forwards a finished download to the open tablet dialog; on the mobile preview path
     * dialogFragment is never set, so this does nothing there.
     */
    public void downloadCompleted(IBook book) {
        if (dialogFragment != null) {
            dialogFragment.downloadInBookshelfSearchCompleted(book);
        }
    }

    /**
     * Same forwarding rule as downloadCompleted, for a book deleted from the dialog's context.
     */
    public void bookFromSearchMoreInfoDeleted() {
        if (dialogFragment != null) {
            dialogFragment.bookFromSearchMoreInfoDeleted();
        }
    }

    /**
     * Same forwarding rule, for a download that stopped before finishing.
     */
    public void searchMoreInfoDownloadIntrrupted(IDownloadable downloadable) {

        if (dialogFragment != null) {
            dialogFragment.searchMoreInfoDownloadIntrrupted(downloadable);
        }

    }

    /**
     * Chooses between the local copy and a remote fetch. A stored book is recognised by a non-zero
     * book ID from the database lookup. With ID 0 the book is fetched by ebook ID and asset type,
     * unless a fetch is already running (the tap is ignored) or the device is offline (a
     * no-internet toast is shown).
     */
    private void onSearchItemClickFromElasticSearch(UserBookVO bookVo, boolean isFromSearch) {
        mSearchBook = bookVo;
        // Resolved once so that both the null-response alert and elasticSearchRequestSuccess show
        // the same API error text.
        final String erorString = context.getResources().getString(R.string.error_in_api_hash1);
        IBook book = DBController.getInstance(context).getManager().getBooksByUserAndeBookID(UserController.getInstance(context).getUserVO().getUserID(), mSearchBook.getEbookID());
        if (book.getBookID() != 0) {
            openPreviewOrOpenBook(book, isFromSearch);
        } else {
            if (!isServiceFetchBookForElasticSearchOn) {
                if (Utils.isOnline(context)) {
                    // Set before the request is sent so a second tap cannot start a parallel
                    // fetch; it is reset in requestCompleted and requestErrorOccured.
                    isServiceFetchBookForElasticSearchOn = true;
                    // A new ServiceHandler is built for each fetch and kept in mServicehandler.
                    this.mServicehandler = new ServiceHandler(context, context.getString(R.string.clientid));
                    mServicehandler.elasticSearchFetchBookByBookIdRequest(bookVo.getEbookID(), bookVo.getBookAssetType(), UserController.getInstance(context).getUserVO().getToken(), context.getString(R.string.clientid), new IServiceResponseListener() {
                        @Override
                        public void requestCompleted(IServiceResponse response) {
                            isServiceFetchBookForElasticSearchOn = false;
                            // A null response shows the API error alert; a response of any other
                            // request type is ignored, after the guard flag has already been
                            // cleared.
                            if (response == null) {
                                DialogUtils.showAlert(new View(context), 1, context, context.getResources().getString(R.string.book_error_hash), erorString, null);
                            } else if (response.getResponseRequestType().equals(SERVICETYPES.ELASTIC_SEARCH_FETCH_BOOK_REQUEST)) {
                                // The response carries raw JSON text, which
                                // elasticSearchRequestSuccess parses.
                                String book = ((ElasticSearchFetchBookByBookIdResponse) response).getmBookResponse();
                                elasticSearchRequestSuccess(book, erorString, isFromSearch);
                            }
                        }

                        @Override
                        public void requestErrorOccured(ServiceException exception) {
                            // Cleared first so that every failure re-enables fetching, whatever
                            // message follows.
                            isServiceFetchBookForElasticSearchOn = false;
                            if (exception != null) {
                                if (exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
                                    Map.Entry<String, Integer> entry = exception.getInvalidFields().entrySet().iterator().next();
                                    if (UserController.getInstance(context).getUserSettings().getIsAutoLogOffEnabled()) {
                                        entry.getValue();
                                    }
                                }
                                // A token-refresh failure shows the session-expired toast, a
                                // book-list failure goes to the book manager, and any other type
                                // shows the message Utils gives for code 400; a null exception
                                // also shows session expired.
                                if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                    DialogUtils.displayToast(context, context.getResources().getString(R.string.alert_session_expired), 0, Gravity.CENTER);
                                } else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.BOOKLISTREQUEST)) {
                                    UserController.getInstance(context).getBookManager().requestErrorOccured(Constants.SERVICETYPES.BOOKLISTREQUEST, exception);
                                } else {
                                    DialogUtils.displayToast(context, Utils.getMessageForError(context, 400), 1, Gravity.CENTER);
                                }
                            } else {
                                DialogUtils.displayToast(context, context.getResources().getString(R.string.alert_session_expired), 0, Gravity.CENTER);
                            }

                        }
                    });
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Turns the fetched JSON text into books. A top-level parse error leaves the list empty and
     * falls through to the not-found toast, as does a response without a bookList array; a null
     * string shows the error alert instead.
     */
    private void elasticSearchRequestSuccess(String book, String errorString, boolean isFromSearch) {
        if (book != null) {
            ArrayList<IBook> bookList = new ArrayList<IBook>();
            try {
                JSONObject jsonObject = new JSONObject(book);
                bookList = getBookListVo(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Only a non-empty list is stored, as recently viewed and as mapped to the current
            // user. Only the first book is opened; any others are stored but not opened.
            if (bookList != null && bookList.size() > 0) {

                DBController.getInstance(context).getManager().insertRecentlyViewedBooks(bookList);
                DBController.getInstance(context).getManager().insertUserBookMapping(UserController.getInstance(context).getUserVO()
                        .getUserID(), bookList, false);
                openPreviewOrOpenBook(bookList.get(0), isFromSearch);

            } else {
                // A client-flag resource selects which not-found message appears.
                if (context.getResources().getBoolean(R.bool.is_Navneet_Client)) {
                    Toast.makeText(context, context.getResources().getString(R.string.navneet_book_not_found), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.book_not_found), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            View view = new View(context);
            DialogUtils.showAlert(view, 1, context, context.getResources().getString(R.string.book_error_hash), errorString, null);
        }
    }

    /**
     * isOptionIcon true means the magnifier: the detail sheet is requested and nothing else
     * happens. Otherwise the book gets its search text and is opened, unless a reader is already
     * open, in which case the tap does nothing.
     */
    private void openPreviewOrOpenBook(IBook book, boolean isOptionIcon) {
        if (isOptionIcon) {
            getBookDetailInfo(book);
        } else {
            if (isFromLocalSearch) {
                book.setBookshelfSearchText("");
            } else {
                book.setBookshelfSearchText(searchQuery);
            }
            if (!BaseActivity.isReaderOpen) {
                // Online video books open straight away. Asset type is compared exactly with
                // EBookType.VIDEO, and mode is compared with "Online" ignoring case, so "online"
                // also matches.
                if (book.getBookAssetType() != null && null != book.getBookMode() && book.getBookAssetType().equals(EBookType.VIDEO.toString()) && book.getBookMode().equalsIgnoreCase("Online")) {
                    ((BookShelfActivity) context).openBookFromSearch((UserBookVO) book);

                } else {
                    // A downloaded book opens directly only when its previous and updated versions
                    // match. For example, previous "2" with updated "3" sends it to the preview
                    // instead, as does any book that is not downloaded.
                    if (book.isBookDownloaded()) {
                        if (!book.getPreviousBookVersion().equalsIgnoreCase(book.getUpdatedBookVersion())) {
                            openPreview((UserBookVO) book);
                        } else {
                            ((BookShelfActivity) context).openBookFromSearch((UserBookVO) book);
                        }
                    } else {
                        openPreview((UserBookVO) book);
                    }
                }
            }
        }
    }

    /**
     * On mobile the book is stored in the book manager before the preview activity starts, with
     * request code 1002 and the extras bookID and isFromSearch. On larger screens any open dialog
     * is dismissed first, so at most one MoreInfoDialogFragment from this adapter is showing, and
     * the new one receives the forwarded callbacks.
     */
    private void openPreview(UserBookVO book) {
        if (Utils.isMobile(context)) {
            Intent intent = new Intent(context, MobilePreviewActivity.class);
            intent.putExtra("bookID", book.getBookID());
            intent.putExtra("isFromSearch", true);
            UserController.getInstance(context).getBookManager().setBookFromCategoryToPreview(book);
            ((BookShelfActivity) context).startActivityForResult(intent, 1002);
        } else {
            if (dialogFragment != null) {
                dialogFragment.dismiss();
            }
            dialogFragment = new MoreInfoDialogFragment(context, book, "", bookShelfTabFragment);
            // Shown with the framework fragment manager, whereas the detail sheet in
            // getBookDetailInfo uses the support manager.
            dialogFragment.show(((BookShelfActivity) context).getFragmentManager(), "");
        }
    }

    /**
     * Builds one UserBookVO per entry of the bookList array, copying a field only when its key is
     * present, so missing optional keys leave the setter defaults. The outer catch stops at the
     * first JSONException but keeps the books already added: if the third entry throws, the first
     * two are returned.
     */
    private ArrayList<IBook> getBookListVo(JSONObject jsonObject) {
        ArrayList<IBook> bookList = new ArrayList<IBook>();
        try {
            if (jsonObject.has(BOOKLIST_MAIN_TAG)) {
                // The value is read as text and parsed again, which accepts an array and also a
                // string holding a JSON array.
                String booksData = jsonObject.getString(BOOKLIST_MAIN_TAG);
                JSONArray booksJsonArray = new JSONArray(booksData);
                for (int i = 0; i < booksJsonArray.length(); i++) {
                    UserBookVO book = new UserBookVO();
                    //timestamp
                    if (jsonObject.has(RECENTLY_VIEWED_TIMESTAMP)) {
                        book.setBookTimestamp(jsonObject.getString(RECENTLY_VIEWED_TIMESTAMP));
                    }
                    // Each entry must wrap its fields in a book object; an entry without one
                    // throws and stops parsing.
                    JSONObject bookObject = booksJsonArray.getJSONObject(i).getJSONObject(BOOKLIST_BOOK_TAG);
                    //book encryption
                    if (booksJsonArray.getJSONObject(i).has(BOOKLIST_ENCRYPTION_TAG))
                        book.setBookEncrypt(booksJsonArray.getJSONObject(i).getBoolean(BOOKLIST_ENCRYPTION_TAG));
                    //for book id
                    if (bookObject.has(BOOKLIST_ID_TAG))
                        book.setId(bookObject.getLong(BOOKLIST_ID_TAG));
                    //for book ISBN
                    if (bookObject.has(BOOKLIST_ISBN_TAG))
                        book.setBookISBN(bookObject.getString(BOOKLIST_ISBN_TAG));
                    //for book title
                    if (bookObject.has(BOOKLIST_TITLE_TAG))
                        book.setBookTitle(bookObject.getString(BOOKLIST_TITLE_TAG));
                    //for thumb URI
                    if (bookObject.has(BOOKLIST_THUMBNAIL_TAG))
                        book.setThumbURI(bookObject.getString(BOOKLIST_THUMBNAIL_TAG));
                    //for book pages
                    if (bookObject.has(BOOKLIST_PAGES_TAG))
                        book.setBookPages(bookObject.getInt(BOOKLIST_PAGES_TAG));

                    //Author Name
                    if (bookObject.has(BOOKLIST_AUTHOR_NAME_TAG))
                        book.setAuthorName(bookObject.getString(BOOKLIST_AUTHOR_NAME_TAG));

                    //epubEncryptionType
                    if (bookObject.has(EPUB_ENCR_TYPE)) {
                        book.setEpubEncryptionType(bookObject.getString(EPUB_ENCR_TYPE));
                    }
                    //for book type
                    if (bookObject.has("formats")) {
                        JSONArray formatObjectJson = bookObject.getJSONArray("formats");
                        // Only the first format decides the book type. An empty array throws and
                        // ends parsing; a name that is not an EBookType constant gives DEFAULT.
                        JSONObject formatObject = formatObjectJson.getJSONObject(0);
                        if (formatObject.has(BOOK_FORMAT_NAME)) {
                            // A JSON null name reads as the text "null", and in that case the book
                            // type is left unset rather than set to DEFAULT.
                            if (!formatObject.getString(BOOK_FORMAT_NAME).equals("null")) {
                                try {
                                    book.setBookType(EBookType.valueOf(formatObject.getString(BOOK_FORMAT_NAME)));
                                } catch (IllegalArgumentException e) {
                                    book.setBookType(EBookType.DEFAULT);
                                }
                            }
                        } else {
                            book.setBookType(EBookType.DEFAULT);
                        }
                    } else {
                        book.setBookType(EBookType.DEFAULT);
                    }
                    //for book description
                    if (bookObject.has(BOOKLIST_DESCRIPTION_TAG))
                        book.setDescription(bookObject.getString(BOOKLIST_DESCRIPTION_TAG));
                    //for book category
                    if (bookObject.has(BOOKLIST_CATEGORY_TAG))
                        book.setCategoryName(bookObject.getString(BOOKLIST_CATEGORY_TAG));

                    //for book version update.
                    if (bookObject.has(BOOKLIST_VERSION_TAG)) {
                        // Both versions get the same value, so openPreviewOrOpenBook finds
                        // matching versions for a book parsed here.
                        book.setUpdatedBookVersion(bookObject.getString(BOOKLIST_VERSION_TAG));
                        book.setPreviousBookVersion(bookObject.getString(BOOKLIST_VERSION_TAG));
                    }

                    //to set prepack or licenced book
                    if (bookObject.has(BOOKLIST_TYPE_TAG)) {
                        int type = bookObject.getInt(BOOKLIST_TYPE_TAG);
                        if (type == BOOK_TYPE_LICENCED) {
                            book.setPrepackedBook(false);
                        } else if (type == BOOK_TYPE_PREPACKED) {
                            book.setPrepackedBook(true);
                        }
                    }
                    //for class List
                    if (bookObject.has("classList")) {
                        // The raw array is kept as text. A parsed class list is set only when the
                        // array is non-empty, and each class copies only the keys it has.
                        JSONArray classListJsonArray = bookObject.getJSONArray("classList");
                        book.setClassJsonList(classListJsonArray.toString());
                        ArrayList<IClass> classList = new ArrayList<IClass>();
                        for (int i1 = 0; i1 < classListJsonArray.length(); i1++) {

                            UserClassVO userClass = new UserClassVO();
                            if (classListJsonArray.getJSONObject(i1).has("classID")) {
                                userClass.setID(classListJsonArray.getJSONObject(i1).getString("classID"));
                            }
                            if (classListJsonArray.getJSONObject(i1).has("roleID")) {
                                userClass.setRoleID(classListJsonArray.getJSONObject(i1).getString("roleID"));
                            }
                            if (classListJsonArray.getJSONObject(i1).has("roleName")) {
                                userClass.setRoleName(classListJsonArray.getJSONObject(i1).getString("roleName"));
                            }
                            if (classListJsonArray.getJSONObject(i1).has("suspendData")) {
                                userClass.setSuspendData(classListJsonArray.getJSONObject(i1).getString("suspendData"));
                            }

                            classList.add(userClass);
                        }
                        if (classList.size() > 0) {
                            book.setClassList(classList);
                        }
                    }
                    //setting assetType
                    if (bookObject.has(BOOKLIST_ASSET_TYPE)) {
                        book.setBookAssetType(bookObject.getString(BOOKLIST_ASSET_TYPE));
                    }
                    //setting the collection
                    if (bookObject.has(BOOKLIST_BOOK_COLLECTIONTYPE)) {
                        book.setBookCollectionType(bookObject.getString(BOOKLIST_BOOK_COLLECTIONTYPE));
                    }
                    //setting collectionID
                    if (bookObject.has(BOOKLIST_BOOK_COLLECTIONID)) {
                        book.setBookCollectionID(bookObject.getInt(BOOKLIST_BOOK_COLLECTIONID));
                    } else {
                        // Without collectionID the book's own ID is used, cast to int, so an ID
                        // beyond the int range wraps.
                        book.setBookCollectionID((int) book.getBookID());
                    }
                    //setting collection title
                    if (bookObject.has(BOOKLIST_BOOK_COLLECTIONTITLE)) {
                        book.setBookCollectionTitle(bookObject.getString(BOOKLIST_BOOK_COLLECTIONTITLE));
                    }
                    //setting collection thumbnail
                    if (bookObject.has(BOOKLIST_BOOK_COLLECTIONTHUMBNAIL)) {
                        book.setBookCollectionThumbnail(bookObject.getString(BOOKLIST_BOOK_COLLECTIONTHUMBNAIL));
                    }

                    //Setting the meta data tag limits
                    if (bookObject.has(BOOKLST_META_DETA)) {
                        JSONObject clientBookMetaData = bookObject.getJSONObject(BOOKLST_META_DETA);
                        if (clientBookMetaData.has(MAX_HIGHLIGHT)) {
                            // Limits arrive as strings; a non-numeric value leaves the limit unset.
                            try {
                                book.setMaxHighlight(Integer.parseInt(clientBookMetaData.getString(MAX_HIGHLIGHT)));
                            } catch (NumberFormatException e) {
                            }
                        }

                        if (clientBookMetaData.has(MAX_WORDS)) {
                            try {
                                book.setMaxWords(Integer.parseInt(clientBookMetaData.getString(MAX_WORDS)));
                            } catch (NumberFormatException e) {
                            }
                        }

                        if (clientBookMetaData.has("book_cbm")) {
                            book.setBookCbm(clientBookMetaData.getString("book_cbm"));
                        }

                        if (clientBookMetaData.has("sort_index")) {
                            book.setSortIndex(clientBookMetaData.getString("sort_index"));
                        }

                        if (clientBookMetaData.has("publication_date")) {
                            book.setPublicationDate(clientBookMetaData.getString("publication_date"));
                        }
                    }

                    // collectionOrder is read only when both client-flag resources are true.
                    if (context.getResources().getBoolean(R.bool.is_Oup_client)) {
                        if (context.getResources().getBoolean(R.bool.is_LionsClub_Client)) {
                            if (bookObject.has(COLLECTION_META_DATA)) {
                                JSONObject clientBook = bookObject.getJSONObject(COLLECTION_META_DATA);
                                if (clientBook.has("collectionOrder")) {
                                    book.setCollectionOrder(clientBook.getString("collectionOrder"));

                                }
                            }
                        }
                    }

                    //setting class association
                    book.setClassAssociated(booksJsonArray.getJSONObject(i).getBoolean(BOOKLIST_CLASSASSOCIATION_TAG));

                    // A book-level encryption value overrides the entry-level one set earlier. The
                    // classAssociation read just above has no has-check, so an entry without it
                    // throws and ends parsing.
                    if (bookObject.has(BOOKLIST_ENCRYPTION_TAG)) {
                        book.setBookEncrypt(bookObject.getBoolean(BOOKLIST_ENCRYPTION_TAG));
                    }

                    // bookCode and ebookID are parsed from their text form; a non-numeric value
                    // throws NumberFormatException, which the JSONException handlers here do not
                    // catch.
                    if (bookObject.has(BOOK_CODE))
                        book.setBookCode(Long.parseLong(bookObject.getString(BOOK_CODE)));
                    if (bookObject.has(EBOOK_ID))
                        book.setEbookID(Long.parseLong(bookObject.getString(EBOOK_ID)));
                    if (bookObject.has(HAS_PREVIEW))
                        book.setHasPreview(bookObject.getBoolean(HAS_PREVIEW));
                    if (bookObject.has(HAS_PRINT))
                        book.setHasPrint(bookObject.getBoolean(HAS_PRINT));
                    if (bookObject.has(FAVOURITE))
                        book.setFavourite(bookObject.getString(FAVOURITE));
                    if (bookObject.has(BOOK_ACTIVE))
                        book.setBookActive(bookObject.getBoolean(BOOK_ACTIVE));
                    if (bookObject.has(TEST_MODE))
                        book.setTestMode(bookObject.getString(TEST_MODE));
                    if (bookObject.has(REFLOW))
                        book.setReflow(bookObject.getString(REFLOW));
                    if (bookObject.has(PUBLISHER_LOGO))
                        book.setPublisherLogo(bookObject.getString(PUBLISHER_LOGO));
                    if (bookObject.has(KEYWORDS))
                        book.setKeywords(bookObject.getString(KEYWORDS));
                    if (bookObject.has(ASSIGNED_ON))
                        book.setAssignedOn(bookObject.getString(ASSIGNED_ON));
                    if (bookObject.has(RECENTLY_VIEWED_TIMESTAMP))
                        book.setRecentlyViewTimeStamp(bookObject.getString(RECENTLY_VIEWED_TIMESTAMP));
                    // Every parsed book is marked as coming from the fetch service and as not
                    // recently viewed.
                    book.setIsRecentlyViewed(false);
                    book.setIsFromElasticSearch(true);
                    bookList.add(book);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bookList;
    }

    /**
     * Asks the detail service about eBookID, the ID last set in onClick, using the user's token.
     * For a matching response type, the returned book ID and the book argument go to a new
     * EnhancedSearchResultsFragment, shown with the support fragment manager of the activity
     * context; other response types are ignored.
     */
    private void getBookDetailInfo(IBook book) {
        KitabooServiceAPI.getObject().getServiceAdapter().getBookDetailInfo(eBookID, UserController.getInstance(context).getUserVO().getToken(), new com.rentalio.services.listener.IServiceResponseListener() {
            @Override
            public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse iServiceResponse) throws JSONException {
                if (iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.ENHANCED_BOOK_DETAILS_SERVICE_REQUEST)) {
                    EnhancedSearchBookDetailInfoResponse enhancedSearchBookDetailInfoResponse = (EnhancedSearchBookDetailInfoResponse) iServiceResponse;
                    enhancedSearchBookDetailInfoResponse.getBookDetailResponse();
                    uniqueBookID = enhancedSearchBookDetailInfoResponse.getbookID();
                    AppCompatActivity activity = (AppCompatActivity) context;
                    mEnhancedSearchResultsFragment = EnhancedSearchResultsFragment.newInstance();
                    mEnhancedSearchResultsFragment.setData(context, uniqueBookID, (UserBookVO) book);
                    mEnhancedSearchResultsFragment.show(activity.getSupportFragmentManager(), "bottomTOc");

                }

            }

            @Override
            public void requestErrorOccured(com.rentalio.services.exception.ServiceException e) {

            }
        });
    }
}
