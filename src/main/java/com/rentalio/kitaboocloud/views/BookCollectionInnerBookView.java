/*
 * Shows one book of a shelf collection as a thumbnail tile with a title, a type label, a favourite
 * icon and a download or progress icon, and keeps the tile in step with that book's download
 * state. A constructor picks the host preview, phone activity or tablet layout, and init inflates
 * and wires the views; setData then binds a UserBookVO, registers the tile as its download
 * listener and draws icons from stored version, download and favourite data. Download events enter
 * through stateUpdated, which keeps only events for this tile's book and dispatches them to a
 * per-state handler. Taps go through onClick to start downloads, open books, toggle favourites or
 * begin a confirmed delete, which continues asynchronously in requestCompleted,
 * requestErrorOccured and onDeleteFinish. Two static fields shared by every tile forward the state
 * changes of one chosen book to a preview listener.
 */
package com.rentalio.kitaboocloud.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.enums.KitabooBookShelfType;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfFragmentController;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.common.AccessibilityController;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.dialogs.MoreInfoDialogFragment;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDestroyable;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.task.CalculateFileSize;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchBookLastVisitedFolioResponce;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/*
 * This the view of the books displaying in the tab. Also updates view with respect to
 * download states
 *
 */
public class BookCollectionInnerBookView extends FrameLayout implements IDestroyable, DownloadListener, View.OnClickListener, OnDialogYesNoActionListner, IServiceResponseListener, BookShelfViewHelper.OnDeleteFinishListener,
        MoreInfoDialogFragment.BookViewActionListener {
    /**
     * Book ID set by updatePreviewInfo; static, so one value is shared by all tiles, and
     * stateUpdated forwards the events of whichever tile holds this book ID.
     */
    private static long initiatedBookID;
    private static long initiatedEBookID;
    private BookShelfViewHelper mShelfmodel;

    /**
     * Returns the book bound by setData, or null before the first successful bind.
     */
    public UserBookVO getmBookDao() {
        return mBookDao;
    }

    /**
     * Receives a copy of every state update for the book whose ID is initiatedBookID; shared by
     * all tiles and replaced by each updatePreviewInfo call.
     */
    private static DownloadListener previewDownloadListener;
    private UserBookVO lastBookDao;
    private FrameLayout mTxtContainer;
    private String customBookID;
    /**
     * Icon text captured at the start of each click; the open and delete branches compare it with
     * "C", the text the downloaded states set, so the icon text also serves as the downloaded
     * marker for taps.
     */
    private String downloadBtnText = "";
    private UserBookVO mBookDao;
    private TextView mTvTitle, mTvProgress;
    private TextView mTvDownloadIcon;
    /**
     * Shelf position from setData, passed to the host layouts and stored in
     * GlobalBookPositionManager before downloads, opens and the more-info dialog.
     */
    private int mPosition;
    private Typeface customTypeFace;
    private TextView mIconToIdentify;
    private RelativeLayout mDownloadIconContainer;
    MobileCircularProgressButton mCircularProgress;
    private TextView mMoreInfo, mBookType;
    private TextView mBookFavouriteIcon;
    private RelativeLayout mDownloadLayer, mViewBookLayout;
    RelativeLayout mMoreInfoLayout;
    /**
     * Book handed back by the delete confirmation dialog; its ID and type feed the license release
     * request.
     */
    private IBook vo;
    private ProgressDialog mDialog;
    private ArrayList<IBook> collectionBookArray;
    private TextView mViewBook;
    private ImageView mBookThumbImage;
    private FrameLayout mthumbContainer;
    private MoreInfoDialogFragment dialogFragment;
    private TextView mTvSerialNum, mTvSize;


    private UserSettingVO mUserSettingVO;
    /**
     * Format sent with the last license release request, kept so requestCompleted can resend the
     * same request after a token refresh.
     */
    private String mBookFormat;
    private Context mContext;
    /**
     * Folder under the all-books root path joined with the platform separator, e.g. root + "/" +
     * "thumbnailcache".
     */
    private String mExtractFolder = Constants.ALLBOOKROOTPATH + File.separator + "thumbnailcache";
    private CalculateFileSize mCalculateFileSize;
    private BookShelfTabFragment bookShelfTabFragment;

    /**
     * Each constructor sets one of these two hosts and leaves the other null; click and LMS paths
     * test both to decide where download and open requests go.
     */
    BookCollectionMobilePreviewActivity _mobilePreviewlayout;
    BookCollectionPreviewLayout _previewLayout;
    LrImageLoader mLrImageLoader;
    /**
     * Default user agent read in init; containing "Mobile" selects the phone layout here and the
     * phone text size and hidden title in setData.
     */
    String ua;

    /**
     * Builds a tile hosted by the phone preview activity. stateUpdated runs here before setData,
     * while mBookDao is still null, so it returns at its null check; the tile shows book data only
     * after setData.
     */
    public BookCollectionInnerBookView(Context context, BookState state, IBook book, BookCollectionMobilePreviewActivity _bookCollectionPreviewLayout, String customBookID) {
        super(context);
        mContext = context;
        _mobilePreviewlayout = _bookCollectionPreviewLayout;
        this.customBookID = customBookID;


        setDrawingCacheEnabled(true);
        init();
        stateUpdated(state, book);
    }

    /**
     * Tablet counterpart of the constructor above, with the same init then stateUpdated order and
     * the same early return from stateUpdated.
     */
    public BookCollectionInnerBookView(Context context, BookState state, IBook book, BookCollectionPreviewLayout _bookCollectionPreviewLayout, String customBookID) {
        super(context);
        mContext = context;
        this.customBookID = customBookID;
        _previewLayout = _bookCollectionPreviewLayout;

        setDrawingCacheEnabled(true);
        init();
        stateUpdated(state, book);
    }

    /**
     * Records the book the preview follows and the listener to notify; being static, a later call
     * redirects forwarding for every tile. An exception from the book's getters is printed and
     * stops the update at that point, so the ID may change while the listener does not.
     */
    public static void updatePreviewInfo(IBook b, DownloadListener listener, String brand) {
        try {
            initiatedBookID = b.getBookID();
            initiatedEBookID = b.getEbookID();
            previewDownloadListener = listener;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    /**
     * Book ID last recorded by updatePreviewInfo, or 0 if it has never run.
     */
    public static long getInitiatedBookID() {
        return initiatedBookID;
    }

    /**
     * Inflates the layout and looks up the child views; it must run before setData because every
     * later method reads the fields filled here. The phone layout is used only when the user agent
     * contains "Mobile" and the saved shelf type equals BOOK_COLLECTION; anything else gets the
     * item layout with its arrow selector shown. Exceptions inside the main block are printed and
     * leave the later fields unset.
     */
    private void init() {
        try {

            // A WebView is created here only to read the default user agent string.
            WebView wv = new WebView(mContext);
            WebSettings webSettings = wv.getSettings();
            ua = webSettings.getUserAgentString();
            // Shelf type saved in preferences; an empty default never matches BOOK_COLLECTION, so
            // the item layout is used when nothing is stored.
            String mBookCoverViewType = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", Constants.BOOKSHELF_TYPE, "");
            if (ua.contains("Mobile") && mBookCoverViewType.equalsIgnoreCase(KitabooBookShelfType.BOOK_COLLECTION.toString())) {
                LayoutInflater.from(getContext()).inflate(R.layout.bookcollection_innerbookview_mob, this);
            } else {
                LayoutInflater.from(getContext()).inflate(R.layout.bookcollection_bookview_item, this);
                findViewById(R.id.arrowSelector).setVisibility(View.VISIBLE);
            }

            // An empty tab category falls back to the "All" tab.
            String catName = GlobalDataManager.getInstance().getCategoryNameByTabSelection();
            // The tab fragment is used later to refresh adapters after favourite and delete
            // changes; if the lookup or the cast fails, a freshly constructed fragment takes its
            // place.
            try {
                bookShelfTabFragment = (BookShelfTabFragment) GlobalDataManager.getInstance().
                        getFragmentInstance(catName.isEmpty() ? "All" : catName);
            } catch (Exception e) {
                bookShelfTabFragment = new BookShelfTabFragment();

            }

            mShelfmodel = new BookShelfViewHelper();
            setmBookThumbImage((ImageView) findViewById(R.id.bookThumbImage));
            mIconToIdentify = findViewById(R.id.icontoidentify);
            // User settings are read once here; their header font face decides below whether the
            // title gets the custom typeface.
            mUserSettingVO = UserController.getInstance(mContext).getUserSettings();
            Typeface tf = Typefaces.get(mContext, mContext.getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
            customTypeFace = tf;
            mTvProgress = findViewById(R.id.tvProgress);
            mTvProgress.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
            mCircularProgress = findViewById(R.id.circularProgress);
            mTvTitle = findViewById(R.id.txtBookTitle);
            Utils.setCustomTextDirection(mContext, mTvTitle);
            mTvDownloadIcon = findViewById(R.id.downloadprogressbaritem);
            AccessibilityController.setViewAccessibility(mTvDownloadIcon);
            mMoreInfo = findViewById(R.id.moreInfo);
            mMoreInfoLayout = findViewById(R.id.moreInfo_layout);
            Utils.setCustomRTLDirection(mContext, mMoreInfoLayout);
            mMoreInfo.setOnClickListener(this);
            mMoreInfo.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
            mTxtContainer = findViewById(R.id.textcontainer);
            Utils.setCustomRTLDirection(mContext, mTxtContainer);
            mthumbContainer = findViewById(R.id.imagecontainer);
            // Below code to verify is it store is Islamic store or not.
            boolean isIslamicStore = getResources().getBoolean(R.bool.is_islamic_publication);
            // Under this resource flag the thumbnail container's layout direction follows the
            // language: RTL for Arabic, Hebrew or the saved locales "ur", "fa" and "dr", LTR for
            // all others.
            if (isIslamicStore) {
                // we are checking the language which is currently set.
                // If the current language is Arabic(URDU OR PERSIAN) or Hebrew then we need to set RTL.
                String locale = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "");
                if (Utils.isArabicLanguage(mContext) || Utils.isHebrewLanguage(mContext) || (locale.equalsIgnoreCase("ur")) || (locale.equalsIgnoreCase("fa")) || (locale.equalsIgnoreCase("dr"))) {
                    mthumbContainer.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                } else {
                    mthumbContainer.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                }
            }
            mthumbContainer.setBackgroundColor(Color.WHITE);
            mBookType = findViewById(R.id.book_type);
            Utils.setCustomTextDirection(mContext, mBookType);
            mthumbContainer.setBackgroundColor(Color.WHITE);
            mDownloadIconContainer = findViewById(R.id.download_icon_container);
            // The view-book button is looked up only under this client flag on non-phone devices;
            // mViewBookLayout and mViewBook stay null otherwise, so each later use repeats the
            // same flag and device check.
            if (getResources().getBoolean(R.bool.is_ACEP_client) && !Utils.isMobile(mContext)) {
                mViewBookLayout = findViewById(R.id.view_book_layout);
                mViewBookLayout.setOnClickListener(this);
                mViewBook = findViewById(R.id.view_book);
            }
            mDownloadLayer = findViewById(R.id.download_layer);
            Utils.setCustomRTLDirection(mContext, mDownloadLayer);
            // The favourite icon comes from one of two view IDs depending on the client flag;
            // onClick accepts either ID for the favourite toggle.
            if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                mBookFavouriteIcon = findViewById(R.id.book_heighlight_icon_acep);

            } else {
                mBookFavouriteIcon = findViewById(R.id.book_heighlight_icon);
            }
            AccessibilityController.setViewAccessibility(mBookFavouriteIcon);
            AccessibilityController.setViewAccessibility(mMoreInfo);
            mDownloadIconContainer.setOnClickListener(this);
            // Under this client flag, outside the phone collection layout, the thumbnail gets a
            // fixed width from resources and a height of width times 1.29, e.g. 200 px wide gives
            // (int) 258.0 = 258 px tall; a zero dimension leaves the inflated size.
            if (getResources().getBoolean(R.bool.is_Oup_client)) {
                if (!(ua.contains("Mobile") && mBookCoverViewType.equalsIgnoreCase(KitabooBookShelfType.BOOK_COLLECTION.toString()))) {
                    if (mthumbContainer != null) {
                        if (mthumbContainer.getLayoutParams() != null && getResources().getDimension(R.dimen.book_thumbnail_item_width) != 0) {
                            mthumbContainer.getLayoutParams().width = (int) getResources().getDimension(R.dimen.book_thumbnail_item_width);
                            mthumbContainer.getLayoutParams().height = (int) (mthumbContainer.getLayoutParams().width * 1.29);
                        }
                    }
                }
            }
            // Taps on the thumbnail reach onClick, which opens the book only when it is
            // downloaded.
            mthumbContainer.setOnClickListener(this);
            setUpIconFonts();

            // The title gets the custom typeface only when a header font face is configured; an
            // empty value keeps the layout font.
            if (!mUserSettingVO.getLoginHeaderFontFace().isEmpty()) {
                setCustomTypeFace();

            }
            // Phones hide the whole download layer, so phone tiles show no download or progress
            // controls there.
            if (Utils.isMobile(mContext))
                mDownloadLayer.setVisibility(GONE);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (getResources().getBoolean(R.bool.show_book_title)) {
            mTxtContainer.setVisibility(View.GONE);
        }
        // Under this client flag the title and type label are hidden, and on phones the download
        // icon, progress and more-info are hidden as well; every other configuration shows
        // more-info.
        if (getResources().getBoolean(R.bool.is_ACEP_client)) {
            mTxtContainer.setVisibility(View.GONE);
            mBookType.setVisibility(View.INVISIBLE);
            if (Utils.isMobile(mContext)) {
                mTvDownloadIcon.setVisibility(GONE);
                mCircularProgress.setVisibility(GONE);
                mMoreInfo.setVisibility(GONE);
            }
        } else {
            mMoreInfo.setVisibility(View.VISIBLE);
        }
        // On tablets the pending LMS launch check is scheduled here, once per tile; phones
        // schedule it from setData on each bind instead.
        if (!Utils.isMobile(mContext)) {
            setDownLoadForLmsBook();
        }
    }


    /**
     * Applies the typeface loaded in init to the title only.
     */
    private void setCustomTypeFace() {

        mTvTitle.setTypeface(customTypeFace);
    }

    /**
     * Loads the same font file as the title typeface and uses it to render the download, more-info
     * and favourite icons, whose texts are drawn in that icon font.
     */
    private void setUpIconFonts() {
        Typeface iconTypeFace = Typefaces.get(mContext, mContext.getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
        mTvDownloadIcon.setTypeface(iconTypeFace);
        mTvDownloadIcon.setAllCaps(false);
        mTvDownloadIcon.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
        mTvDownloadIcon.setVisibility(View.VISIBLE);
        if (getResources().getBoolean(R.bool.is_ACEP_client) && !Utils.isMobile(mContext)) {
            mViewBook.setTypeface(customTypeFace);
            mViewBook.setAllCaps(false);
            mViewBook.setText(ShelfUIConstants.ACEP_VIEW_BOOK_ICON);
        }
        // The favourite icon is shown and clickable only when show_favourite_enable is true;
        // otherwise taps on it never reach onClick.
        if (mContext.getResources().getBoolean(R.bool.show_favourite_enable)) {
            mBookFavouriteIcon.setVisibility(View.VISIBLE);
            mBookFavouriteIcon.setOnClickListener(this);
        }
        mMoreInfo.setTypeface(iconTypeFace);
        mMoreInfo.setAllCaps(false);
        mMoreInfo.setText("ñ");
        // Under this client flag more-info stays INVISIBLE, keeping its space in the layout while
        // not drawn.
        if (mContext.getResources().getBoolean(R.bool.is_Oup_client)) {
            mMoreInfo.setVisibility(INVISIBLE);

        }
    }


    /**
     * Binds a book to the tile and draws it; null input is ignored. The tile registers itself on
     * the book and globally as download listener so download events reach stateUpdated. The book
     * must be a UserBookVO: any other IBook fails the cast, the exception is printed and the
     * remaining drawing is skipped.
     */
    public void setData(IBook book, int position) {
        if (book == null)
            return;
        try {
            mPosition = position;
            mBookDao = (UserBookVO) book;
            mBookDao.setDownloadStateListener(this);
            GlobalDataManager.getInstance().setDownloadListener(this);

            // An update is offered whenever the previous and updated version strings differ,
            // compared ignoring case, e.g. "1.0" against "1.1" shows the update icon whether or
            // not the book is downloaded.
            boolean isUpdateEnabled = false;
            if (!(mBookDao.getPreviousBookVersion().equalsIgnoreCase(mBookDao.getUpdatedBookVersion()))) {
                isUpdateEnabled = true;
            }
            // Two client flags force a fixed type label; otherwise the asset type, compared
            // ignoring case, picks one of six labels, and an unmatched type leaves the label as
            // inflated.
            if (getResources().getBoolean(R.bool.is_Oup_client)) {
                mBookType.setText(getResources().getString(R.string.bookshelf_book_category_chapter));
            } else if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
                mBookType.setText(getResources().getString(R.string.bookshelf_book_category_digibook));
            } else {
                if (mBookDao.getBookAssetType().equalsIgnoreCase("EPUB")) {
                    mBookType.setAllCaps(false);
                    mBookType.setText(getResources().getString(R.string.booktype_epub));
                }
                if (mBookDao.getBookAssetType().equalsIgnoreCase("HTMLWRAP")) {
                    mBookType.setText(getResources().getString(R.string.bookshelf_book_htmltype));
                }

                if (mBookDao.getBookAssetType().equalsIgnoreCase("BOOK")) {
                    mBookType.setText(getResources().getString(R.string.bookshelf_book_type));
                }
                if (mBookDao.getBookAssetType().equalsIgnoreCase("AUDIO")) {
                    mBookType.setText(getResources().getString(R.string.bookshelf_Audio_type));
                }
                if (mBookDao.getBookAssetType().equalsIgnoreCase("VIDEO")) {
                    mBookType.setText(getResources().getString(R.string.bookshelf_Video_type));
                }
                if (mBookDao.getBookAssetType().equalsIgnoreCase("SCORM")) {
                    mBookType.setText(getResources().getString(R.string.bookshelf_Scrom_type));
                }
            }


            // Favourite state is re-read from the database list for the current user and copied
            // onto the bound book where ebook IDs match, so the icon follows stored state rather
            // than the value the book arrived with.
            ArrayList<IBook> totalFavouritesBookList = DBController.getInstance(mContext).getManager().
                    getAllFavouriteBookList(UserController.getInstance(mContext).getUserVO().getUserID());


            for (IBook bookData : totalFavouritesBookList) {
                if (bookData.getEbookID() == mBookDao.getEbookID()) {
                    mBookDao.setFavourite(bookData.isFavourite());
                }
            }

            // Favourite values "1" and "true" both count as marked and are normalised to "1";
            // anything else becomes "0". changeBookFavouriteState and requestCompleted draw the
            // icon with the same rules.
            if (mBookDao.isFavourite().equalsIgnoreCase("1") || mBookDao.isFavourite().equalsIgnoreCase("true")) {
                mBookDao.setFavourite("1");
                if (mBookFavouriteIcon != null) {
                    mBookFavouriteIcon.setTypeface(customTypeFace);
                    mBookFavouriteIcon.setAllCaps(false);
                    if (getResources().getBoolean(R.bool.is_ACEP_client) && !Utils.isMobile(mContext)) {
                        mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
                        mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_favourite_icon_color));
                    } else {
                        mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
                        mBookFavouriteIcon.setContentDescription(mContext.getString(R.string.bookshelf_delete_to_favourite_talk_back) + "." + mTvTitle.getText() + "," + mBookType.getText());
                        mBookFavouriteIcon.setTextColor(Color.YELLOW);
                    }
                }
            } else {
                mBookDao.setFavourite("0");
                if (mBookFavouriteIcon != null) {
                    mBookFavouriteIcon.setTypeface(customTypeFace);
                    mBookFavouriteIcon.setAllCaps(false);
                    if (getResources().getBoolean(R.bool.is_ACEP_client) && !Utils.isMobile(mContext)) {
                        mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
                        mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_unfavourite_icon_color));
                    } else {
                        mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT);
                        mBookFavouriteIcon.setContentDescription(mContext.getString(R.string.bookshelf_add_to_favourite_talk_back) + "." + mTvTitle.getText() + "," + mBookType.getText());
                        mBookFavouriteIcon.setTextColor(Color.WHITE);
                    }
                }
            }

            // Content descriptions combine the title with the type label, which is set above so
            // that its text is already present when these strings are built.
            if (mTvTitle != null) {
                mTvTitle.setText(mBookDao.getBookTitle());
                //content description for more info
                mMoreInfo.setContentDescription(mContext.getString(R.string.bookshelf_more_info) + "." + mTvTitle.getText() + "," + mBookType.getText());
                //content description for open book
                if (mBookDao.isBookDownloaded())
                    mthumbContainer.setContentDescription(mContext.getResources().getString(R.string.open_book_bookshelf_talk_back) + ", " + mTvTitle.getText());
                else {
                    // A book that is not downloaded keeps its thumbnail out of accessibility,
                    // because onClick opens only downloaded books.
                    mthumbContainer.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
                }
                AccessibilityController.setViewAccessibility(mthumbContainer);

                // Phone user agents get the smaller text size, an invisible title and no more-info
                // row; all others get the tablet text size.
                if (ua != null && ua.contains("Mobile")) {
                    mTvTitle.setTextSize(getResources().getInteger(R.integer.bookshelf_desc));
                    mTvTitle.setVisibility(INVISIBLE);
                    mMoreInfoLayout.setVisibility(GONE);
                } else
                    mTvTitle.setTextSize(getResources().getInteger(R.integer.tablet_bookshelf_desc));

            }
            // Root layout params are changed only in the final fallback branch below.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) findViewById(R.id.rootlayoutbookview).getLayoutParams();
            // The placeholder is set first so the tile shows it while the loader works and keeps
            // it when the book has no thumbnail URI.
            getmBookThumbImage().setImageResource(R.drawable.placeholder);
            mLrImageLoader = new LrImageLoader(mContext);
            // The image view is tagged with the thumbnail URI before the loader is asked to
            // display it for this book ID.
            if (mBookDao.getThumbURI() != null && !mBookDao.getThumbURI().isEmpty()) {
                mBookThumbImage.setTag(mBookDao.getThumbURI());
                mLrImageLoader.display(mBookDao.getBookID(), mBookDao.getThumbURI(), mBookThumbImage, R.drawable.placeholder);
                Log.d("KitabooSDK", "TEST10: " + mBookDao.getThumbURI());
                Log.d("KitabooSDK", "TEST11: " + mBookDao.getBookID());
                Log.d("KitabooSDK", "TEST12: " + mBookThumbImage);
            }
            // Online books show the play icon and lose the mask overlay; the branches below may
            // still replace this icon text.
            if (book.getBookMode() != null && mBookDao.getBookMode().equalsIgnoreCase(getResources().getString(R.string.book_mode_Online))) {
                mTvDownloadIcon.setText(ShelfUIConstants.ONLINE_VIDIEO_PLAY_IC_TEXT);
                mDownloadIconContainer.setVisibility(View.VISIBLE);
                findViewById(R.id.maskOverlay).setVisibility(View.GONE);
            } else {
                mTvDownloadIcon.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
                //content description for download button for download icon
                mTvDownloadIcon.setContentDescription(mContext.getString(R.string.bookshelf_download_Book_button_talk_back) + "." + mTvTitle.getText() + "," + mBookType.getText());
            }
            // Icon choice, in order: downloaded with an update shows the update icon; downloaded
            // shows "C" with open and delete descriptions; not downloaded with an update shows the
            // update icon; otherwise the current state decides, with DOWNLOADING showing progress,
            // INITIALIZE the download icon, a present package treated as paused, online mode the
            // play icon, and anything else redrawn through stateUpdated.
            if (book.isBookDownloaded()) {
                if (isUpdateEnabled) {
                    mDownloadIconContainer.setVisibility(View.VISIBLE);
                    mTvDownloadIcon.setVisibility(VISIBLE);
                    mTvDownloadIcon.setText(ShelfUIConstants.SHELF_BOOK_UPDATE_IC_TEXT);
                    //content description for update button
                    mTvDownloadIcon.setContentDescription(mContext.getResources().getString(R.string.update_book_bookshelf_talk_back) + "." + mTvTitle.getText() + "," + mBookType.getText());
                    mTvDownloadIcon.setBackgroundColor(ShelfUIConstants.SHELF_BOOK_UPDATE_IC__BGCOLOR);
                    mDownloadIconContainer.setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.maskOverlay).setVisibility(View.GONE);
                    mTvProgress.setVisibility(View.GONE);
                    mCircularProgress.setVisibility(View.GONE);
                    mDownloadIconContainer.setVisibility(View.VISIBLE);
                    mTvDownloadIcon.setVisibility(VISIBLE);
                    mTvDownloadIcon.setText("C");
                    mthumbContainer.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
                    //content description for open book on download
                    mthumbContainer.setContentDescription(mContext.getResources().getString(R.string.open_book_bookshelf_talk_back) + ", " + mTvTitle.getText());
                    //content description for delete book
                    mTvDownloadIcon.setContentDescription(mContext.getResources().getString(R.string.delete_book_bookshelf_talk_back) + "." + mTvTitle.getText() + "," + mBookType.getText());
                    mthumbContainer.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
                    mBookDao.getBookFileSize();
                }
            } else {
                if (isUpdateEnabled) {
                    mDownloadIconContainer.setVisibility(View.VISIBLE);
                    mTvDownloadIcon.setVisibility(VISIBLE);
                    mTvDownloadIcon.setText(ShelfUIConstants.SHELF_BOOK_UPDATE_IC_TEXT);
                    //content description for update button
                    mTvDownloadIcon.setContentDescription(mContext.getResources().getString(R.string.update_book_bookshelf_talk_back) + "." + mTvTitle.getText() + "," + mBookType.getText());
                    mTvDownloadIcon.setBackgroundColor(ShelfUIConstants.SHELF_BOOK_UPDATE_IC__BGCOLOR);
                    mDownloadIconContainer.setVisibility(View.VISIBLE);
                    mCircularProgress.setVisibility(GONE);
                } else {
                    if (book.getCurrentState() == BookState.DOWNLOADING) {
                        mDownloadIconContainer.setVisibility(View.VISIBLE);
                        mCircularProgress.setVisibility(VISIBLE);
                        mTvProgress.setVisibility(VISIBLE);
                        mTvDownloadIcon.setVisibility(INVISIBLE);

                    } else if (book.getCurrentState() == BookState.INITIALIZE) {
                        mDownloadIconContainer.setVisibility(View.VISIBLE);
                        mCircularProgress.setVisibility(INVISIBLE);
                        mTvDownloadIcon.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
                        //content description for download button for download icon
                        mTvDownloadIcon.setContentDescription(mContext.getString(R.string.bookshelf_download_Book_button_talk_back) + "." + mTvTitle.getText() + "," + mBookType.getText());
                        mTvDownloadIcon.setVisibility(VISIBLE);

                    } else if (book.IsPhysicalPackageAvailable() && !book.isBookDownloaded()) {
                        // A package on disk for a book not marked downloaded is treated as a
                        // paused download: the book's state becomes PAUSED and the resume icon is
                        // shown.
                        mBookDao.setCurrentState(BookState.PAUSED);
                        mDownloadIconContainer.setVisibility(View.VISIBLE);
                        mTvDownloadIcon.setVisibility(VISIBLE);
                        mTvDownloadIcon.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
                        //content description for download button for resume icon
                        mTvDownloadIcon.setContentDescription(mContext.getResources().getString(R.string.resume_book_bookshelf_talk_back) + "." + mTvTitle.getText() + "," + mBookType.getText());
                        mCircularProgress.setVisibility(GONE);

                    } else if (book.getBookMode() != null && mBookDao.getBookMode().equalsIgnoreCase(getResources().getString(R.string.book_mode_Online))) {
                        mDownloadIconContainer.setVisibility(View.VISIBLE);
                        mTvDownloadIcon.setVisibility(VISIBLE);
                        mTvDownloadIcon.setText(ShelfUIConstants.ONLINE_VIDIEO_PLAY_IC_TEXT);
                        findViewById(R.id.maskOverlay).setVisibility(View.GONE);
                    } else {
                        // Fallback: the root width becomes WRAP_CONTENT and the book's own state
                        // is drawn by the matching handler in stateUpdated.
                        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        stateUpdated(book.getCurrentState(), book);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Downloaded books show the view-book button under this client flag on tablets; the same
        // checks as in init guard the fields that stay null elsewhere.
        if (getResources().getBoolean(R.bool.is_ACEP_client) && mBookDao.isBookDownloaded() && !Utils.isMobile(mContext)) {
            mViewBookLayout.setVisibility(View.VISIBLE);
            mViewBook.setVisibility(View.VISIBLE);
        }

        // Phones schedule the LMS check on every bind, so a tile rebound to the requested book can
        // still act on it.
        if (Utils.isMobile(mContext))
            setDownLoadForLmsBook();
    }

    /**
     * After 2000 ms, checks whether a globally requested book ID matches this tile and acts on it:
     * a book not downloaded and not audio or video gets the download click, the rest get the open
     * click. On phones with a mobile host the tile first scrolls into view and the pending ID is
     * left set; the other paths clear it to "" before clicking, so tiles checked later find it
     * empty. mBookDao is read when the runnable fires, not when it is posted.
     */
    private void setDownLoadForLmsBook() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String lmsBookID = GlobalDataManager.getInstance().getLmsCustomBookID();
                Log.e("KitabooSDK", "run: LMS BOOK Notofication" + lmsBookID + " : " + mBookDao.getBookID());
                if (lmsBookID.isEmpty())
                    return;

                // The pending ID is compared as text, e.g. a pending "1234" matches book ID 1234
                // while "01234" would not.
                if (lmsBookID.equals(String.valueOf(mBookDao.getBookID()))) {
                    Log.d("KitabooSDK", "run: LMS BOOK Notofication true" + lmsBookID);
                    if (!mBookDao.isBookDownloaded() && !mBookDao.getBookAssetType().equalsIgnoreCase("VIDEO") &&
                            !mBookDao.getBookAssetType().equalsIgnoreCase("AUDIO")) {
                        if (Utils.isMobile(mContext) && _mobilePreviewlayout != null) {
                            _mobilePreviewlayout.scrollBookToPosition(mBookDao, mPosition);
                        } else {
                            GlobalDataManager.getInstance().setLmsCustomBookID("");
                            mDownloadIconContainer.callOnClick();
                        }
                    } else {
                        if (Utils.isMobile(mContext) && _mobilePreviewlayout != null) {
                            _mobilePreviewlayout.scrollBookToPosition(mBookDao, mPosition);
                            mthumbContainer.callOnClick();
                        } else {
                            GlobalDataManager.getInstance().setLmsCustomBookID("");
                            mthumbContainer.callOnClick();
                        }
                    }


                }

            }
        }, 2000);


    }

    public IBook getData() {
        return mBookDao;
    }

    /**
     * Entry point for download events. A null state or an unbound tile is ignored, and events for
     * other books are dropped: under four resource flags by object equality, otherwise by ISBN.
     * Matching ebook IDs copy current and total sizes for the percentage in onDownloading. The
     * book is then recorded in the global collection-downloading map by book ID, the per-state
     * handler updates the icons, and the event is forwarded when this tile holds the book chosen
     * in updatePreviewInfo.
     */
    @Override
    public void stateUpdated(BookState state, IBook book) {
        if (state == null)
            return;
        if (mBookDao == null)
            return;

        if (getResources().getBoolean(R.bool.download_collection_withBookids) || getResources().getBoolean(R.bool.is_IFSTA_client) ||
                getResources().getBoolean(R.bool.is_Oup_client) || getResources().getBoolean(R.bool.is_GreatBooks_Client)) {
            if (!book.equals(mBookDao)) {
                return;
            }
        } else {
            if (!book.getBookISBN().equals(mBookDao.getBookISBN())) {
                return;
            }
        }
        if (mBookDao.getEbookID() == book.getEbookID()) {
            UserBookVO updatedBook = (UserBookVO) book;
            mBookDao.setmTotalSize(updatedBook.getTotalSize());
            mBookDao.setmCurrSize(updatedBook.getCurrSize());
        }
        Log.e("stateUpdated inner  ", state.toString());
        GlobalDataManager.getInstance().getCollectionbookdownloading().put(mBookDao.getBookID(), mBookDao);

        // A state without a case here still updates sizes and the global map but leaves the icons
        // unchanged.
        switch (state) {
            case COMPLETED:
                onDownloadCompleted();
                break;
            case DOWNLOADED:
                onDownloaded();
                break;
            case DOWNLOADING:
                onDownloading();
                break;
            case DOWNLOAD_ERROR:
                onDownloadingError();
                break;
            case IN_QUEUE:
                onInQueue();
                break;
            case NOT_STARTED:
                onDownloadingNotStarted();
                break;
            case STARTED:
                onDownloadingStarted();
                break;
            case UNZIPPED:
                onUnzipped();
                break;
            case UNZIPPING:
                onUnzipping();
                break;
            case UNZIP_ERROR:
                onUnzippingError();
                break;
            case WAITING_TO_BE_IN_QUEUE:
                onWaitingToBeInQueue();
                break;
            case PAUSED:
                onDownloadingPause();
                break;
            case INITIALIZE:
                onInitialize(book);
                break;
        }

        if (initiatedBookID == mBookDao.getBookID()) {
            previewDownloadListener.stateUpdated(state, book);

        }
    }


    /**
     * Hides the download icon and the progress ring while a download is being prepared; the book
     * argument is not read.
     */
    private void onInitialize(IBook book) {
        mTvDownloadIcon.setVisibility(GONE);
        mCircularProgress.setVisibility(INVISIBLE);
    }

    private void onWaitingToBeInQueue() {
        mTvDownloadIcon.setVisibility(VISIBLE);
    }

    private void onInQueue() {
        mTvDownloadIcon.setVisibility(INVISIBLE);
    }

    /**
     * A finished download shows "C", so later taps on the thumbnail open the book and taps on the
     * icon take the delete branch of onClick.
     */
    private void onDownloadCompleted() {
        mDownloadIconContainer.setVisibility(View.VISIBLE);
        mTvDownloadIcon.setVisibility(VISIBLE);
        mTvDownloadIcon.setText("C");
        //content description for detele book when downloaded
        mTvDownloadIcon.setContentDescription(mContext.getResources().getString(R.string.delete_book_bookshelf_talk_back) + "." + mTvTitle.getText() + "," + mBookType.getText());
        mthumbContainer.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        //content description for open book
        mthumbContainer.setContentDescription(mContext.getResources().getString(R.string.open_book_bookshelf_talk_back) + ", " + mTvTitle.getText());
        if (getResources().getBoolean(R.bool.is_ACEP_client) && !Utils.isMobile(mContext)) {
            mViewBookLayout.setVisibility(View.VISIBLE);
            mViewBook.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Percentage is current over total times 100 in float, then truncated, e.g. 30 of 120 gives
     * 25.0 and so 25; while nothing is downloaded the ring keeps its previous value. The bound
     * book is also recorded as the current global download.
     */
    private void onDownloading() {

        float mDownloadedSize = 0;
        float mCompleteFileSize = 0;
        if (mBookDao != null) {
            mDownloadedSize = mBookDao.getCurrSize();
            mCompleteFileSize = mBookDao.getTotalSize();
            if (mBookDao != null) {
                GlobalDataManager.getInstance().setCurrentDownloadingBook(mBookDao);
            }
        }
        if (mDownloadedSize > 0) {
            mCircularProgress.setProgress((int) ((mDownloadedSize / mCompleteFileSize) * 100));
        }
        mTvDownloadIcon.setVisibility(View.GONE);
        mCircularProgress.setVisibility(VISIBLE);
        mTvProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the icon, switches it to resume when a package is already on disk, and shows a
     * "Download Fail" alert anchored on the progress text.
     */
    private void onDownloadingError() {
        mTvDownloadIcon.setVisibility(VISIBLE);
        mCircularProgress.setVisibility(INVISIBLE);
        if (mBookDao != null && mBookDao.IsPhysicalPackageAvailable() && !mBookDao.isBookDownloaded()) {
            mTvDownloadIcon.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
            //content description for download button for resume icon
            mTvDownloadIcon.setContentDescription(mContext.getResources().getString(R.string.resume_book_bookshelf_talk_back) + "." + mTvTitle.getText() + "," + mBookType.getText());
        }
        DialogUtils.showOKAlert(mTvProgress, 1, mContext, getResources().getString(R.string.alert_title),
                "Download Fail", null);
    }

    private void onDownloaded() {
        mTvDownloadIcon.setVisibility(GONE);
    }

    /**
     * Returns the tile to the download icon with the ring hidden, the same look setData uses for a
     * book that was never started.
     */
    private void onDownloadingNotStarted() {

        mTvDownloadIcon.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
        //content description for download button for download icon
        mTvDownloadIcon.setContentDescription(mContext.getString(R.string.bookshelf_download_Book_button_talk_back) + "." + mTvTitle.getText() + "," + mBookType.getText());
        mDownloadIconContainer.setVisibility(View.VISIBLE);
        mTvDownloadIcon.setVisibility(VISIBLE);
        mCircularProgress.setVisibility(INVISIBLE);
    }

    /**
     * The ring restarts from 0 so a retried download does not show the previous attempt's
     * percentage.
     */
    private void onDownloadingStarted() {
        mTvDownloadIcon.setVisibility(INVISIBLE);
        mCircularProgress.setVisibility(VISIBLE);
        mCircularProgress.setProgress(0);
    }

    /**
     * Paused downloads show the resume icon and hide both the ring and the percentage text.
     */
    private void onDownloadingPause() {
        mTvDownloadIcon.setVisibility(VISIBLE);
        mTvDownloadIcon.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
        //content description for resume book button on download pause
        mTvDownloadIcon.setContentDescription(mContext.getResources().getString(R.string.resume_book_bookshelf_talk_back) + "." + mTvTitle.getText() + "," + mBookType.getText());
        mCircularProgress.setVisibility(INVISIBLE);
        mTvProgress.setVisibility(INVISIBLE);
    }

    private void onUnzipping() {
    }

    /**
     * Unzipping ends in the same look as a completed download, plus the mask overlay removed and,
     * on tablets under the client flag, the view-book button shown.
     */
    private void onUnzipped() {
        mCircularProgress.setVisibility(INVISIBLE);
        mTvDownloadIcon.setVisibility(VISIBLE);
        mTvDownloadIcon.setText("C");
        //content description for delete book button on unzip
        mTvDownloadIcon.setContentDescription(mContext.getResources().getString(R.string.delete_book_bookshelf_talk_back) + "." + mTvTitle.getText() + "," + mBookType.getText());
        //content description for open book on unzip
        mthumbContainer.setContentDescription(mContext.getResources().getString(R.string.open_book_bookshelf_talk_back) + ", " + mTvTitle.getText());
        findViewById(R.id.maskOverlay).setVisibility(View.GONE);
        if (getResources().getBoolean(R.bool.is_ACEP_client) && !Utils.isMobile(mContext)) {
            mViewBookLayout.setVisibility(View.VISIBLE);
            mViewBook.setVisibility(View.VISIBLE);
        }
    }

    private void onUnzippingError() {
        mTvDownloadIcon.setVisibility(VISIBLE);
        mCircularProgress.setVisibility(INVISIBLE);
    }

    @Override
    public void destroy() {

    }

    public ImageView getmBookThumbImage() {
        return mBookThumbImage;
    }

    public void setmBookThumbImage(ImageView mBookThumbImage) {
        this.mBookThumbImage = mBookThumbImage;
    }

    /**
     * Returns the main container, mirrored around its Y axis by 180 degrees for Arabic, Hebrew and
     * the saved locales "ur", "fa" and "dr", and reset to 0 for all other languages.
     */
    public FrameLayout getImageBorder() {

        FrameLayout layout = findViewById(R.id.maincontainer);
        String locale = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "");
        if (Utils.isArabicLanguage(getContext()) || Utils.isHebrewLanguage(getContext()) || (locale.equalsIgnoreCase("ur")) || (locale.equalsIgnoreCase("fa")) || (locale.equalsIgnoreCase("dr")))
            layout.setRotationY(180);
        else
            layout.setRotationY(0);
        return layout;
    }


    /**
     * rootlayoutbookview must be a LinearLayout in both layouts, or this cast fails.
     */
    public LinearLayout getImageContainer() {
        return (LinearLayout) findViewById(R.id.rootlayoutbookview);
    }

    public View getArrowSelector() {
        return findViewById(R.id.arrowSelector);
    }

    /**
     * Routes taps by view ID. The download container appears in two branches, so their conditions
     * must stay exclusive: not downloaded starts a download, downloaded with icon "C" starts a
     * delete. Download and open branches are skipped while the global launched flag is set, and
     * the open branches set it before launching, so repeated taps do nothing until it is cleared.
     */
    @Override
    public void onClick(View v) {
        downloadBtnText = mTvDownloadIcon.getText().toString();
        // Tablets show the more-info dialog with this tile as its listener, which receives
        // OnDownloadAction and changeBookFavouriteState; phones open their own preview at this
        // position.
        if (v.getId() == R.id.moreInfo) {
            GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(mPosition);
            GlobalBookPositionManager.getInstance().setLastSelectedBook(mBookDao);

            if (_previewLayout != null) {
                dialogFragment = new MoreInfoDialogFragment(mContext, mBookDao, customBookID, bookShelfTabFragment);
                // mContext must be a BookShelfActivity here, or the cast throws.
                dialogFragment.show(((BookShelfActivity) mContext).getFragmentManager(), "");
                dialogFragment.setListener(this);

                GlobalDataManager.getInstance().setSearchItemClicked(false);
            } else if (_mobilePreviewlayout != null) {
                _mobilePreviewlayout.openPreview(mPosition);
            }

        } else if (v.getId() == R.id.download_icon_container && !mBookDao.isBookDownloaded() && !GlobalDataManager.getInstance().isCurrentSelectedBookLaunched()) {
            GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(mPosition);
            GlobalBookPositionManager.getInstance().setLastSelectedBook(mBookDao);
            if (_previewLayout != null)
                _previewLayout.initiateDownload(mBookDao, mPosition);
            else if (_mobilePreviewlayout != null) {
                _mobilePreviewlayout.initiateDownload(mBookDao, mPosition, false);
            }

        } else if (v.getId() == R.id.imagecontainer && mBookDao.isBookDownloaded() && downloadBtnText.equalsIgnoreCase("C") && !GlobalDataManager.getInstance().isCurrentSelectedBookLaunched()) {
            GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true);

            if (((Utils.isOnline(getContext()) && mBookDao.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString())))
                    || ((Utils.isOnline(getContext()) && mBookDao.getBookAssetType().equalsIgnoreCase(EBookType.AUDIO.toString())))
                    || ((Utils.isOnline(getContext()) && mBookDao.getBookAssetType().equalsIgnoreCase(EBookType.VIDEO.toString()))))
            {
                getLastVistedPageFolioIdOnbooklaunch();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(mPosition);
                        GlobalBookPositionManager.getInstance().setLastSelectedBook(mBookDao);
                        if (_previewLayout != null)
                            _previewLayout.initiateDownload(mBookDao, mPosition);
                        else if (_mobilePreviewlayout != null) {
                            _mobilePreviewlayout.initiateDownload(mBookDao, mPosition, true);
                        }
                    }
                }, 700);
            } else {
                GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(mPosition);
                GlobalBookPositionManager.getInstance().setLastSelectedBook(mBookDao);
                if (_previewLayout != null)
                    _previewLayout.initiateDownload(mBookDao, mPosition);
                else if (_mobilePreviewlayout != null) {
                    _mobilePreviewlayout.initiateDownload(mBookDao, mPosition, true);
                }
            }

        } else if (v.getId() == R.id.download_icon_container && mBookDao.isBookDownloaded() && downloadBtnText.equalsIgnoreCase("C") && !GlobalDataManager.getInstance().isCurrentSelectedBookLaunched()) {
            if (Utils.isOnline(getContext())) {
                if (!mBookDao.IsPrepackedBook()) {
                    if (_previewLayout != null) {
                        // The tablet host runs its delete-all check before the permission test and
                        // the dialog.
                        _previewLayout.checkFordeleteAll();
                    }
                    // Permission is requested only when both the legacy and the API 33 storage
                    // permission at index 1 are denied; if either is granted, the confirmation
                    // dialog opens with this tile as yes/no listener, leading to onPostiveClick.
                    if ((ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]) != PackageManager.PERMISSION_GRANTED)
                            && ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE_API33[1]) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(((BookShelfActivity) mContext), Constants.PERMISSIONS_STORAGE, 3);
                    } else {
                        String title = getResources().getBoolean(R.bool.is_Navneet_Client) ? getResources().getString(R.string.navneet_alert_delete_book_title) : getResources().getString(R.string.alert_delete_book_title);
                        String msg = getResources().getString(R.string.alert_delete_book_msg);
                        DialogUtils.showCancelDeleteAlert(mBookDao, mContext, title, msg,
                                this.getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_book),
                                this.getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel),
                                this);
                    }
                }
            } else {
                DialogUtils.displayToast(getContext(), getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        } else if (v.getId() == R.id.view_book_layout && getResources().getBoolean(R.bool.is_ACEP_client)) {
            if (!GlobalDataManager.getInstance().isCurrentSelectedBookLaunched() && mBookDao.isBookDownloaded() && !Utils.isMobile(mContext)) {
                GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true);

                if (((Utils.isOnline(getContext()) && mBookDao.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString())))
                        || ((Utils.isOnline(getContext()) && mBookDao.getBookAssetType().equalsIgnoreCase(EBookType.AUDIO.toString())))
                        || ((Utils.isOnline(getContext()) && mBookDao.getBookAssetType().equalsIgnoreCase(EBookType.VIDEO.toString())))) {
                    getLastVistedPageFolioIdOnbooklaunch();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(mPosition);
                            GlobalBookPositionManager.getInstance().setLastSelectedBook(mBookDao);
                            if (_previewLayout != null)
                                _previewLayout.initiateDownload(mBookDao, mPosition);
                            else if (_mobilePreviewlayout != null) {
                                _mobilePreviewlayout.initiateDownload(mBookDao, mPosition, true);
                            }
                        }
                    }, 700);

                } else {
                    GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(mPosition);
                    GlobalBookPositionManager.getInstance().setLastSelectedBook(mBookDao);
                    if (_previewLayout != null)
                        _previewLayout.initiateDownload(mBookDao, mPosition);
                    else if (_mobilePreviewlayout != null) {
                        _mobilePreviewlayout.initiateDownload(mBookDao, mPosition, true);
                    }
                }
            }
        } else if (v.getId() == R.id.book_heighlight_icon ||
                v.getId() == R.id.book_heighlight_icon_acep) {
            if (Utils.isOnline(mContext)) {
                mBookFavouriteIcon.setClickable(false);
                //get the ebook ID
                mBookDao.setEbookID(DBController.getInstance(mContext).getManager().getEBookIdForBook(mBookDao.getBookID()));
                if (mBookDao.isFavourite().equalsIgnoreCase("1") || mBookDao.isFavourite().equalsIgnoreCase("true") || DBController.getInstance(getContext()).getManager().getBookFavouriteState(mBookDao.getBookID()) != 0) {
                    KitabooServiceAPI.getObject().getServiceAdapter().unMarkFavouriteBooklist(mBookDao.getBookID(), UserController.getInstance(getContext()).getUserVO().getToken(), this);
                } else {
                    KitabooServiceAPI.getObject().getServiceAdapter().markFavouriteBookslist(UserController.getInstance(getContext()).getUserVO().getToken(), mBookDao.getBookID(), this);
                }
            } else {
                DialogUtils.displayToast(getContext(), getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        }
    }

    /**
     * Posts to the main thread a pass over the global category list that refreshes ebook IDs from
     * the database: members of a collection are updated one by one while the collection entry
     * itself is not, and plain books are updated directly.
     */
    private void updateEbookIdInGlobalCategoryList() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                Log.e("refresh", "updateEbookIdInGlobalCategoryList: Started");

                for (UserCategoryVO cateVo : GlobalDataManager.getInstance().getCateList()) {
                    for (UserBookVO bookVo : cateVo.getCategoryBooks()) {
                        if (bookVo.getBookCollections() != null && !bookVo.getBookCollections().isEmpty()) {
                            //Collection
                            for (int i = 0; i < bookVo.getBookCollections().size(); i++) {
                                UserBookVO collectionBookVo = (UserBookVO) bookVo.getBookCollections().get(i);
                                collectionBookVo.setEbookID(DBController.getInstance(mContext).getManager().getEBookIdForBook(collectionBookVo.getBookID()));
                            }
                        } else {
                            //Book
                            bookVo.setEbookID(DBController.getInstance(mContext).getManager().getEBookIdForBook(bookVo.getBookID()));
                        }
                    }
                }
                Log.e("refresh", "updateEbookIdInGlobalCategoryList: Done");
            }
        });
    }


    public int getPosition() {
        return mPosition;
    }

    /**
     * Called when the delete dialog is confirmed; a book type named "DEFAULT" is sent as
     * "ANDROID", any other type by its own name.
     */
    @Override
    public void onPostiveClick(Object value) {
        vo = (IBook) value;
        callBookLicenceReleaseService(vo.getBookID(), vo.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : vo.getBookType().toString());
    }

    @Override
    public void onNegativeClick(Object value) {

    }

    /**
     * Method to  release the device from their Ebooks Service Release.
     *
     * @param bookId
     * @param bookFormat
     */
    private void callBookLicenceReleaseService(long bookId, String bookFormat) {
        mBookFormat = bookFormat;
        String userID = UserController.getInstance(mContext).getUserVO().getToken();
        KitabooServiceAPI.getObject().getServiceAdapter().BookLicenceRelease(
                userID, bookId, bookFormat, this);
    }

    /**
     * Handles replies to the requests this tile sends. Release, mark and unmark act only on
     * success. A token refresh reply stores the new token in the SDK model and the database, then
     * replays the request named by its callback type. Exceptions are printed, leaving the
     * favourite icon in whatever state it reached.
     */
    @Override
    public void requestCompleted(IServiceResponse data) {
        try {
            // A successful release removes the local copy through onDeleteClick and hides the
            // view-book controls on tablets under the client flag.
            if (data.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST) && data.isSuccess()) {
                onDeleteClick(mBookDao);
                if (getResources().getBoolean(R.bool.is_ACEP_client) && !Utils.isMobile(mContext)) {
                    mViewBook.setVisibility(GONE);
                    mViewBookLayout.setVisibility(GONE);
                }
            } else if (data.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_AS_FAVOURITE) && data.isSuccess()) {

                if (mBookFavouriteIcon != null) {
                    mBookFavouriteIcon.setClickable(true);
                    mBookDao.setFavourite("1");
                    mBookFavouriteIcon.setTypeface(customTypeFace);
                    mBookFavouriteIcon.setAllCaps(false);
                    if (getResources().getBoolean(R.bool.is_ACEP_client) && !Utils.isMobile(mContext)) {
                        mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
                        mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_favourite_icon_color));
                    } else {
                        mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
                        mBookFavouriteIcon.setContentDescription(mContext.getString(R.string.bookshelf_delete_to_favourite_talk_back) + "." + mTvTitle.getText() + "," + mBookType.getText());
                        mBookFavouriteIcon.setTextColor(Color.YELLOW);
                    }
                }
                // The global list and the database are updated to match the icon just drawn, then
                // the tab adapters are refreshed.
                GlobalDataManager.getInstance().updateFavorite(mContext, mBookDao, "1");
                DBController.getInstance(getContext()).getManager().updateBookAsFavourite(mBookDao.getBookID());

                if (!getResources().getBoolean(R.bool.is_Oup_client) || !getResources().getBoolean(R.bool.is_GreatBooks_Client)) {
                    bookShelfTabFragment.refreshAdapters();
                }
            } else if (data.getResponseRequestType().equals(Constants.SERVICETYPES.UNMARK_AS_FAVOURITE) && data.isSuccess()) {
                if (mBookFavouriteIcon != null) {
                    mBookFavouriteIcon.setClickable(true);
                    mBookDao.setFavourite("0");
                    mBookFavouriteIcon.setTypeface(customTypeFace);
                    mBookFavouriteIcon.setAllCaps(false);
                    if (getResources().getBoolean(R.bool.is_ACEP_client) && !Utils.isMobile(mContext)) {
                        mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
                        mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_unfavourite_icon_color));
                    } else {
                        mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT);
                        mBookFavouriteIcon.setContentDescription(mContext.getString(R.string.bookshelf_add_to_favourite_talk_back) + "." + mTvTitle.getText() + "," + mBookType.getText());
                        mBookFavouriteIcon.setTextColor(Color.WHITE);
                    }
                }
                GlobalDataManager.getInstance().updateFavorite(mContext, mBookDao, "0");
                DBController.getInstance(getContext()).getManager().updateBookAsUnFavourite(mBookDao.getBookID());
                if (!getResources().getBoolean(R.bool.is_Oup_client) || !getResources().getBoolean(R.bool.is_GreatBooks_Client)) {
                    bookShelfTabFragment.refreshAdapters();
                }

            } else if (data.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                RefreshUserTokenResponse resp = (RefreshUserTokenResponse) data;
                KitabooSDKModel.getInstance().setUserToken(((RefreshUserTokenResponse) data).getUserVO().getToken());
                DBController.getInstance(getContext()).getManager().updateUserToken(resp.getUserVO());
                // Replays carry the token read back from UserController after the update above;
                // the favourite flag is applied to the global list before the replay is sent.
                if (resp.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.MARK_AS_FAVOURITE.toString())) {
                    GlobalDataManager.getInstance().updateFavorite(mContext, mBookDao, "1");
                    KitabooServiceAPI.getObject().getServiceAdapter().markFavouriteBookslist(UserController.getInstance(getContext()).getUserVO().getToken(), mBookDao.getBookID(), this);
                } else if (resp.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.UNMARK_AS_FAVOURITE.toString())) {
                    GlobalDataManager.getInstance().updateFavorite(mContext, mBookDao, "0");
                    KitabooServiceAPI.getObject().getServiceAdapter().unMarkFavouriteBooklist(mBookDao.getBookID(), UserController.getInstance(getContext()).getUserVO().getToken(), this);
                } else if (resp.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST.toString())) {
                    KitabooServiceAPI.getObject().getServiceAdapter().BookLicenceRelease(
                            UserController.getInstance(mContext).getUserVO().getToken(), mBookDao.getBookID(), mBookFormat, this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Marks the session expired and shows an alert anchored on a new detached view; pressing OK
     * logs the user out by server ID and restarts the launcher activity.
     */
    public void showSessionExpiredAlert() {
        GlobalDataManager.getInstance().setSessionExpired(true);

        DialogUtils.showOKAlert(new View(mContext), 1, mContext, getResources().getString(R.string.alert_title),
                getResources().getString(R.string.alert_session_expired), new OnDialogOkActionListner() {
                    @Override
                    public void onOKClick(View view) {
                        DBController.getInstance(mContext).getManager().logoutUserByID(UserController.getInstance(mContext).getUserVO().getUserServerID());
                        Utils.startLauncherActivity(mContext);
                    }


                });
    }

    /**
     * Re-enables the favourite icon on any error and examines only the first entry of the
     * invalid-field map. Code 103 with auto log-off shows the session alert; 103 on any other
     * request starts one token refresh naming the failed request so requestCompleted can replay
     * it; an error from the refresh itself shows a toast, so a failing refresh does not start
     * another.
     */
    @Override
    public void requestErrorOccured(ServiceException e) {

        if (e != null) {
            try {
                mBookFavouriteIcon.setClickable(true);
                if (e.getInvalidFields() != null && !e.getInvalidFields().isEmpty()) {
                    Set<Map.Entry<String, Integer>> set = e.getInvalidFields().entrySet();
                    Map.Entry<String, Integer> me = set.iterator().next();

                    // 103 is the session error code
                    if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && me.getValue() == 103) {
                        showSessionExpiredAlert();

                    } else if ((me.getValue() == 103) && (e.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                        KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), e.getResponseRequestType().toString(), this);
                    } else if (e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                        DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

    }


    /**
     * Resets the book locally after its license is released: last visited page 1, download flag
     * cleared in the database and the object, state NOT_STARTED, category 0, no package, and the
     * user's content for the book removed. With one mapping or fewer the helper's
     * deleteBookFromCategory runs behind a non-cancellable spinner and calls onDeleteFinish back;
     * with more mappings onDeleteFinish runs at once.
     */
    public void onDeleteClick(IBook book) {
        UserBookVO USerBookVo = ((UserBookVO) book);
        int bookMapingCount = DBController.getInstance(mContext).getManager().getBookMapingCount(USerBookVo.getBookID());
        // User and book IDs are narrowed from long to int for this call.
        DBController.getInstance(mContext).getManager().setLastVisitedPageID(1, (int) UserController.getInstance(mContext).getUserVO().getUserID(), (int) USerBookVo.getBookID());
        DBController.getInstance(mContext).getManager().
                setBookDownloaded(USerBookVo.getBookID(), UserController.getInstance(mContext).getUserVO().getUserID(), false);

        USerBookVo.setBookDownloaded(false);
        USerBookVo.setisBookDownloading(false);
        USerBookVo.setCurrentState(BookState.NOT_STARTED);
        USerBookVo.setCategoryID(0L);
        USerBookVo.setPhysicalPackageAvailable(false);
        DBController.getInstance(mContext).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(mContext).getUserVO().getUserID(), USerBookVo.getBookID());
        if (bookMapingCount <= 1) {
            mDialog = new ProgressDialog(mContext);
            mDialog.setMessage(mContext.getResources().getString(R.string.please_wait));
            mDialog.setCancelable(false);
            mDialog.setIndeterminate(true);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.show();
            mShelfmodel.deleteBookFromCategory(USerBookVo, this);
        } else {
            onDeleteFinish(USerBookVo);
        }

    }

    /**
     * Completes a delete: closes the spinner if one was shown, returns the icon to download,
     * updates the host's download-all text on tablets and the shelf status, refreshes the tab,
     * resets the last selected position to -1 and clears the innerViewClicked preference.
     */
    @Override
    public void onDeleteFinish(IBook Book) {
        if (mDialog != null)
            mDialog.dismiss();
        mTvDownloadIcon.setVisibility(VISIBLE);
        mTvDownloadIcon.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
        //content description for download button for download icon
        mTvDownloadIcon.setContentDescription(mContext.getString(R.string.bookshelf_download_Book_button_talk_back) + "." + mTvTitle.getText() + "," + mBookType.getText());

        if (_previewLayout != null)
            _previewLayout.updateDownloadAllTxt();
        BookShelfFragmentController.getInstance(mContext).updateDownloadStatus((UserBookVO) Book, false, "");
        bookShelfTabFragment.refreshAdapters();
        if (bookShelfTabFragment != null)
            bookShelfTabFragment.onDeleteFinish(Book);
        GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(-1);
        Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", false);

    }


    /**
     * Called from the more-info dialog; simulates a tap on the download container, so onClick
     * decides between starting a download and the delete flow.
     */
    @Override
    public void OnDownloadAction() {
        mDownloadIconContainer.callOnClick();
    }

    /**
     * Redraws the favourite icon from the bound book's current flag without calling the service,
     * using the same "1"/"true" rule as setData.
     */
    @Override
    public void changeBookFavouriteState() {
        if (mBookDao.isFavourite().equalsIgnoreCase("1") || mBookDao.isFavourite().equalsIgnoreCase("true")) {
            mBookDao.setFavourite("1");
            if (mBookFavouriteIcon != null) {
                mBookFavouriteIcon.setTypeface(customTypeFace);
                mBookFavouriteIcon.setAllCaps(false);
                if (getResources().getBoolean(R.bool.is_ACEP_client) && !Utils.isMobile(mContext)) {
                    mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
                    mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_favourite_icon_color));
                } else {
                    mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
                    mBookFavouriteIcon.setContentDescription(mContext.getString(R.string.bookshelf_delete_to_favourite_talk_back) + "." + mTvTitle.getText() + "," + mBookType.getText());
                    mBookFavouriteIcon.setTextColor(Color.YELLOW);
                }
            }

        } else {
            mBookDao.setFavourite("0");
            if (mBookFavouriteIcon != null) {
                mBookFavouriteIcon.setTypeface(customTypeFace);
                mBookFavouriteIcon.setAllCaps(false);

                if (getResources().getBoolean(R.bool.is_ACEP_client) && !Utils.isMobile(mContext)) {
                    mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
                    mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_unfavourite_icon_color));
                } else {
                    mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT);
                    mBookFavouriteIcon.setContentDescription(mContext.getString(R.string.bookshelf_add_to_favourite_talk_back) + "." + mTvTitle.getText() + "," + mBookType.getText());
                    mBookFavouriteIcon.setTextColor(Color.WHITE);
                }
            }
        }
    }

    /**
     * Requests the last visited folio for the bound book with the current token. The open paths in
     * onClick do not wait for this reply; they launch on a fixed 700 ms delay. Errors follow the
     * 103 rules of requestErrorOccured, but a token refresh is sent with the hosting context as
     * listener, so mContext must implement that listener interface, and other codes show a mapped
     * message.
     */
    public void getLastVistedPageFolioIdOnbooklaunch() {
        ServiceHandler serviceHandler = new ServiceHandler(mContext, KitabooSDKModel.getInstance().getClientID());
        serviceHandler.fetchBookLastVisitedFolio(new com.rentalio.service.Interface.IServiceResponseListener() {
            @Override
            public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
                if (response.getResponseRequestType().equals(SERVICETYPES.FETCHBOOKLASTVISITEDFOLIO)) {
                    FetchBookLastVisitedFolioResponce folioResponce = (FetchBookLastVisitedFolioResponce) response;
                }
            }

            @Override
            public void requestErrorOccured(com.rentalio.service.exception.ServiceException e) {
                if (e != null) {
                    if (e.getInvalidFields() != null && !e.getInvalidFields().isEmpty()) {
                        Set<Map.Entry<String, Integer>> set = e.getInvalidFields().entrySet();
                        Map.Entry<String, Integer> me = set.iterator().next();
                        if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled() && me.getValue() == 103) {
                            showSessionExpiredAlert();
                        } else if ((me.getValue() == 103) && (e.getResponseRequestType() != SERVICETYPES.REFRESH_USER_TOKEN)) {
                            KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(),
                                    e.getResponseRequestType().toString(), (IServiceResponseListener) mContext);
                        } else if (e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                            DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                        } else {
                            DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, me.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                        }
                    }
                }
            }
        }, UserController.getInstance(mContext).getUserVO().getToken(), mBookDao.getBookID());
    }

    /**
     * Stores the caller's list reference as is, without copying, so later changes to that list are
     * visible through the getter.
     */
    public void setCollectionBookArray(ArrayList<IBook> collectionBookArray) {
        this.collectionBookArray = collectionBookArray;
    }

    public ArrayList<IBook> getCollectionBookArray() {
        return collectionBookArray;
    }
}
