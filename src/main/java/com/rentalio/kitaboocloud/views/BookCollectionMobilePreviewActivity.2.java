package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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
import androidx.viewpager.widget.ViewPager;

import com.rentalio.bookreader.views.link.CirclePageIndicator;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.common.AccessibilityController;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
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
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashSet;

public class BookCollectionMobilePreviewActivity extends AppCompatActivity implements DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner,
        BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener, View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, OnDialogOkActionListner, TextView.OnEditorActionListener, View.OnFocusChangeListener,
        DrawableClickListener, AbsHListView.OnScrollListener, DownloadReceiver.DownloadStateListenerForBooksWithSameEBookId {
    /**
     * This field is static, so it is shared by every instance of this activity. If the current
     * collection book is null or has no collections, the list keeps the contents left by an
     * earlier screen.
     */
    private static ArrayList<IBook> mCollectionArray = new ArrayList<IBook>();
    private RelativeLayout acepFavoriteContainer;
    private TextView acepFavoriteIcon;
    private TextView acepFavoriteText;
    private IBook book;
    private Button btnColletionClose;
    private ImageView collectionSelectedBookImage;
    private String customBookID;
    private Typeface customTypeFace;
    private int height;
    LinearLayout layoutDottedLine;
    LinearLayout layoutcollectionHeader;
    LinearLayout layoutcollectionInnerListView;
    private RelativeLayout mAnalyticsContainer;
    private TextView mAnalyticsIcon;
    private Button mBack;
    private TextView mBackToshelf;
    private TextView mBookType;
    private TextView mBtnBookAnalytics;
    private TextView mBtnBookStatus;
    RelativeLayout mBtnContainer;
    private TextView mCategoryName;
    private MobileCircularProgressButton mCircularProgress;
    private Button mClose;
    private IBook mCollBookSelected;
    private Context mContext;
    private TextView mCopyRightYear;
    private IBook mCurrBookSelected;
    private View mDivider;
    private RelativeLayout mDownloadBookcontainer;
    private TextView mDownloadprogressbaritem;
    private InnerBookCollectionAdapter mInnerBookCollectionAdapter;
    HListView mInnerBookCollectionList;
    private LinearLayout mInnerShadowContainer;
    private InputMethodManager mInputMethodManager;
    private TextView mLanguage;
    private FrameLayout mMobileCollectionTopcontainer;
    private TextView mMoreOption;
    private CirclePageIndicator mPreviewIndicator;
    private ProgressBar mProgressPreview;
    private TextView mPublisherName;
    private IBook mRootBook;
    private BookshelfEditSerach mSearchBox;
    private Button mSearchButton;
    private TextView mSeriesTitle;
    private RelativeLayout mShadowContainer;
    private BookShelfViewHelper mShelfmodel;
    private ViewPager mStackImages;
    private TextView mTextArLevel;
    private TextView mTextCollectioHeader;
    private Button mTextDeleteAllText;
    private TextView mTextDescriptionHeader;
    private Button mTextDownLoadAllText;
    private TextView mTextISBN;
    private TextView mTextInterestLevel;
    private TextView mTextLexileMeasure;
    private TextView mTextPages;
    private TextView mTvProgress;
    private TextView mTxtAuthorName;
    private TextView mTxtBookDescription;
    private TextView mTxtBookTitle;
    private TextView mTxtErrorMessage;
    private TextView mTxtSize;
    private UserSettingVO mUserSettingVO;
    private TextView mdeleteAll;
    private TextView mdownloadAll;
    PopupWindow popupwindow_obj;
    private RelativeLayout rlLoaderView;
    private long totalNoOfCollCountForSelectedBook;
    private TextView txtcollectionBookTitle;
    private Typeface typeFace;
    private View view;
    private int width;
    private boolean isInnerViewClicked = false;
    private boolean listTouched;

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
            mdownloadAll = (TextView) view.findViewById(R.id.downloadAll);
            mdownloadAll.setText(getResources().getString(R.string.text_download_all));
            mdeleteAll = (TextView) view.findViewById(R.id.deleteAll);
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
            acepFavoriteContainer = (RelativeLayout) findViewById(R.id.acep_favorite_container);
            acepFavoriteIcon = (TextView) findViewById(R.id.book_heighlight_icon_acep);
            acepFavoriteText = (TextView) findViewById(R.id.favourite_text);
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
            mBtnBookStatus = (TextView) findViewById(R.id.mBtnBookStatus);
            mBtnBookAnalytics = findViewById(R.id.mBtnBookAnalytics);
            mDownloadprogressbaritem = findViewById(R.id.downloadprogressbaritem);
            mDownloadprogressbaritem.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

            mCircularProgress = (MobileCircularProgressButton) findViewById(R.id.circularProgress);
            mBtnContainer = (RelativeLayout) findViewById(R.id.btnContainer);

            Utils.setCustomRTLDirection(this, mBtnContainer);
            layoutcollectionInnerListView = (LinearLayout) findViewById(R.id.layoutcollectionInnerListView);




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
            layoutcollectionHeader = (LinearLayout) findViewById(R.id.layoutcollectionHeader);
            layoutDottedLine = (LinearLayout) findViewById(R.id.layoutDottedLine);
            mTextCollectioHeader = findViewById(R.id.txtCollectionHeader);
            if (Utils.isArabicLanguage(mContext) || Utils.isHebrewLanguage(mContext)
                    || sharedPreferenceLang.equalsIgnoreCase("ur") || sharedPreferenceLang.equalsIgnoreCase("dr") || sharedPreferenceLang.equalsIgnoreCase("fa")) {

                mTextCollectioHeader.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                mTextCollectioHeader.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }

            mBookType = findViewById(R.id.txtbooktype);

            collectionSelectedBookImage = (ImageView) findViewById(R.id.collectionSelectedBookImage);
            txtcollectionBookTitle = (TextView) findViewById(R.id.txtcollectionBookTitle);

            if (getResources().getBoolean(R.bool.is_Oup_client)) {
                txtcollectionBookTitle.setSingleLine(false);
                txtcollectionBookTitle.setMaxLines(2);
                txtcollectionBookTitle.setTextSize(18);

            }
            Utils.setCustomTextDirection(BookCollectionMobilePreviewActivity.this, txtcollectionBookTitle);

            customTypeFace = Typefaces.get(mContext, mContext.getResources().getString(R.string.text_font_file));
            mUserSettingVO = UserController.getInstance(mContext).getUserSettings();

            mSearchButton = (Button) findViewById(R.id.mobileimgserach);
            RelativeLayout rlTitleContainer = findViewById(R.id.title_container);
            Utils.setCustomRTLDirection(this, rlTitleContainer);

            mBackToshelf = (TextView) findViewById(R.id.backToshelf);
            mBackToshelf.setContentDescription(mContext.getResources().getString(R.string.back_to_bookshelf_talk_back));
            AccessibilityController.setViewAccessibility(mBackToshelf);

            mMoreOption = (TextView) findViewById(R.id.more_option);
            mMoreOption.setContentDescription(mContext.getResources().getString(R.string.bookshelf_more_info));
            if (getResources().getBoolean(R.bool.is_BH365_client)) {
                mMoreOption.setTextColor(Color.parseColor("#FF5902"));
            }
            AccessibilityController.setViewAccessibility(mMoreOption);

            mSearchBox = (BookshelfEditSerach) findViewById(R.id.mobileedtserachtext);
            rlLoaderView = (RelativeLayout) findViewById(R.id.rl_loader_view);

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
}
