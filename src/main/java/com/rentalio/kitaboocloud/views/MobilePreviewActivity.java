/*
 * Builds one book's detail screen from the book that the shelf's book manager supplies, and routes
 * each action on it. onCreate inflates a layout and calls initView, which binds views and passes
 * the book to selectBookForInfo for metadata, the status label (through setProgress) and preview
 * pages. Opening goes through openBook, whose expiry check comes before openBookFunctionality
 * picks a player or reader. Downloading goes through onBookClicked, which fetches a URL and queues
 * the book. Progress returns via stateUpdated and completion via downloadCompleted, which ends in
 * PerformPostDownloadTask redrawing the screen. All of these share mCurrBookSelected, while
 * BaseActivity.isReaderOpen and a GlobalDataManager flag block double launches.
 */
package com.rentalio.kitaboocloud.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GestureDetectorCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.rentalio.bookreader.views.audiobook.model.FolioTimeIndex;
import com.rentalio.bookreader.views.audiobook.model.HDAudioBookModel;
import com.rentalio.bookreader.views.audiobook.model.HDVideoBookModel;
import com.rentalio.bookreader.views.audiovideo.MediaTocParser;
import com.rentalio.bookreader.views.link.CirclePageIndicator;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.LruStackAdapter;
import com.rentalio.kitaboocloud.adapters.StackAdapter;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.services.listener.IServiceResponseListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.analytics.AnalyticsActivity;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import androidx.appcompat.app.ActionBar;
import com.rentalio.kitaboocloud.common.AccessibilityController;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.kitaboocloud.model.BookDataItem;
import com.rentalio.kitaboocloud.model.BookExpiryUtils;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.net.Uri;
import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.bookreader.views.link.ScormActivity;
import com.rentalio.database.datamodel.LinkVO;
import com.rentalio.kitaboocloud.YoutubeViewActivity;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.AudioBookActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.AudioMediaPlayer;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.MediaBookItem;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.VideoMediaPlayer;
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
import android.text.TextUtils;
import com.google.gson.reflect.TypeToken;
import com.rentalio.service.response.BookDownloadServiceResponse;
import com.rentalio.service.response.ToCTimeIndexResponse;
import java.lang.reflect.Type;
import java.util.Iterator;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import java.text.DecimalFormat;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.os.AsyncTask;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfFragmentController;
import com.rentalio.kitaboocloud.interfaces.IPreviewDownloadable;
import com.rentalio.kitaboocloud.model.ThumbTuple;
import java.io.FileInputStream;
import java.io.InputStream;
import org.apache.commons.io.FileUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import android.os.Handler;
import com.rentalio.bookreader.views.link.LinkSlideShowActivity;
import com.rentalio.services.kitaboo.response.PageTrackingServiceResponse;
import com.rentalio.kitaboocloud.ThemeParser.ThemeParent;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchBookLastVisitedFolioResponce;
import java.nio.charset.StandardCharsets;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import com.rentalio.database.datamodel.ScormVO;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.SafeAsyncTask;
import com.rentalio.service.response.ScormActivityResponce;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Activity that shows the details and a mobile preview of a single book selected on the shelf
 * (view lookup, fonts, colours, click handling and layout visibility). It shows preview thumbnails
 * and opens, downloads, resumes, stops, updates, archives, deletes and favourites the book, the
 * download button following the book's download state. It handles download completion, licence
 * consumption with token refresh, launching the reader, and restoring user state after the process
 * is killed. The many listener interfaces it implements let it receive callbacks for download
 * progress, dialogs, deletes and service responses directly.
 */
public class MobilePreviewActivity extends AppCompatActivity implements DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner,
        BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, OnDialogOkActionListner, DownloadCompleteListener, View.OnClickListener {

    private LrImageLoader mLrImageLoader;
    private LrImageLoader lrImageLoader;
    private UserSettingVO mUserSettingVO;
    /**
     * Views bound once in initView. mBtnBookStatus also stores state: the download container's
     * click handler compares its text with the preview_archive_button string to choose between
     * deleting and downloading. Every status change therefore has to go through setText on it,
     * which setProgress and the state callbacks do.
     */
    private TextView mBackToBookShelf, mTxtBookTitle, mTxtBookDescription, mBtnBookStatus, mBtnBookAnalytics, mTxtAuthorName, mSingleBookCollection, mMoreInfoTitle,
            mTxtSize, mTextDescriptionHeader, mTextISBN, mTextArLevel, mTextPages, mTextLexileMeasure, mTextInterestLevel, mBookSubject, mSeriesTitle, mPublisherName,
            mCategoryName, mLanguage, mPublisherYear, mBookFavouriteIcon, mAnalyticsIcon, mBookFavouriteText, mTextBookType, mCopyRightYear, mDownloadprogressbaritem,mTvProgress;
    private RelativeLayout mBookDetailLayout, mAnalyticsContainer, mBookDetailLayouttopView, mBtnArchiveContainer, mFavouriteContainer,mDownloadBookcontainer;
    private LinearLayout topContainer;
    private CirclePageIndicator mPreviewIndicator;
    private ViewPager mStackImages;
    /**
     * The book on screen. Nearly every method reads it, and selectBookForInfo,
     * checkForBookPreviews and downloadCompleted replace it. stateUpdated and
     * downloadPreviewCompleted ignore callbacks for any other book. Many branches cast it to
     * UserBookVO, so it must be that concrete type.
     */
    private IBook mCurrBookSelected;
    private Context mContext;
    private View mDivider,mDummyBackground;
    /**
     * Spinner shown by onDeleteClick while mShelfmodel removes the book. onDeleteFinish dismisses
     * it and, only when the field is non-null, also resets the download icon glyph.
     */
    private ProgressDialog mDialog;
    TextView mUpdateBookTv;
    /**
     * Last state recorded by setDownloadState each time stateUpdated accepts a callback for the
     * shown book; the matching book is kept in the book field.
     */
    private BookState state;
    private Typeface mTypeFace;
    /**
     * Set to true once openBookFunctionality starts a launch. The session-history error handler
     * reads it to choose a toast over a repeated session-expired alert.
     */
    private boolean activityWillClose;
    private TextView _mTxtErrorMessage;
    private ProgressBar mProgressPreview;
    private Toolbar toolbar;
    /**
     * Set only by the positive button of the open-error dialog. onDeleteFinish sees it, calls
     * openOrDownload once to fetch the book again, and clears it.
     */
    private boolean startDownload = false;
    private Typeface customTypeFace;
    /**
     * Shared Gson instance used by parseMediaBook, parseTimeIndex, parseVideoToc and updateData's
     * theme parsing.
     */
    private final Gson gson = new Gson();
    /**
     * Filled by parseMediaBook. One call fills only the model that matches its isAudio argument
     * and leaves the other as it was.
     */
    private HDVideoBookModel hdVideoBookModel;
    /**
     * Stream URL of online media. downloadBookwithPermission sets it to the book URL plus
     * /index.m3u8, and for audio fetchTocAndTimeIndex replaces it with the first TOC track.
     */
    private String videoUrl;
    private HDAudioBookModel hdAudioBookModel;
    private LruStackAdapter mLruStackAdapter;
    private StackAdapter mAdapter;
    private Locale mLocale;
    /**
     * Holds the most recent post-download task. downloadCompleted creates a new instance for every
     * run instead of reusing one.
     */
    protected PerformPostDownloadTask mPerformPostDownloadTask;
    private MobileCircularProgressButton mCircularProgress;
    private IBook book;
    /**
     * Book URL returned by the online download request. fetchTocAndTimeIndex appends the first
     * audio track path to it after a slash.
     */
    private String contentServerUrl;
    /**
     * TOC built by parseVideoToc and handed to LinkVideoPlayer as the Serializable extra
     * videoTocDataContent.
     */
    private MediaTocParser mediaTocParser;
    /**
     * Filled by parseTimeIndex from time-index JSON; stays null until one of the TOC paths has
     * run.
     */
    private ArrayList<FolioTimeIndex> folioTimeIndex;
    private boolean isFromSearch;
    /**
     * Last page-tracking payload read from a result intent. When an intent lacks Trackingdata, the
     * previous value is sent again; the starting value is the empty string.
     */
    private String pagetrackdata = "";
    /**
     * Book whose licence release was requested from the delete dialog. requestCompleted reuses it
     * to repeat the release after a token refresh whose callback type is
     * MARK_DEVICE_RELEASE_REQUEST.
     */
    private IBook vo;
    private ImageView mBookThumbImage;
    private final String ENCR_TYPEV2 = "V2";
    /**
     * Read from the launch intent. When true, the title shows the collection title and the archive
     * container starts hidden.
     */
    private boolean isOupCollection=false;
    /**
     * Book to jump to after the reader returns, taken from result extras by jumpToBookForBookId. 0
     * means none, and onBackPressed does not forward it then.
     */
    private long bookIdForJumpToBook = 0;
    /**
     * Size calculation that setProgress starts whenever a non-video book reaches exactly 100
     * percent.
     */
    private calculatebookSize mAsync;
    int mSelectedPos;
    /**
     * Helper that deletes a book from its category and reports back through onDeleteFinish.
     */
    private BookShelfViewHelper mShelfmodel;
    private GestureDetectorCompat mTapGestureDetector;
    /**
     * Root download folder under the app's external files directory. It is created on the first
     * download attempt and reused afterwards.
     */
    File rootDir;
    /**
     * Time compared with the expiry date and handed to every reader as the currentTime extra. Only
     * setAlarmManagerForBookExpiryExpiry assigns it, so a book with no expiry opens with whatever
     * value was last set, which is 0 on a fresh screen.
     */
    long currentTime;

    /**
     * Starts both media URLs as empty strings, so later concatenation and comparisons do not meet
     * null.
     */
    public MobilePreviewActivity() {
        videoUrl = "";
        contentServerUrl = "";
        currentTime = 0;
    }

    /**
     * On a fresh start, applies the saved language, logs an analytics event, secures the window,
     * loads the book chosen on the shelf, inflates one of two layouts and binds it through
     * initView, then sets the layout direction from the language.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The saved locale is applied before setContentView so that inflated strings and layouts
        // use it; setLocale also writes the value back to the same preference.
        if (getResources().getBoolean(R.bool.is_multi_lang_support)) {
            setLocale(Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", ""));
        }

        // Sends the more_info_live analytics event every time the screen is created, with
        // more_info set to the fixed value NA.
        Bundle parms = new Bundle();
        parms.putString("more_info", "NA");
        FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("more_info_live", parms);
        com.rentalio.epubreader.Utility.Utils.setSecureWindowFlags(this);
        Utils.storeContext(this);
        // When the system recreates this activity from saved state, it closes at once instead of
        // rebuilding, and the user lands on the previous screen.
        if (savedInstanceState != null) {
            finish();
            return;
        } else {
            // Window features must be requested before any content view is set; Android throws if
            // requestFeature runs after setContentView.
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            getWindow().setAllowEnterTransitionOverlap(true);

            // Locks the screen to portrait while still following the sensor between normal and
            // reverse portrait.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            if (savedInstanceState != null) {
                fillDataAfterKill();
                mCurrBookSelected = DBController.getInstance(mContext).getManager().getBooksByUserAndBookID(UserController.getInstance(mContext).getUserVO().getUserID(), savedInstanceState.getLong("Book"));
            } else {
                // The book comes from the shelf's book manager rather than from intent extras, so
                // the caller must store it there before starting this activity; initView
                // dereferences it without a null check.
                mCurrBookSelected = UserController.getInstance(this).getBookManager().getBookFromCategoryToPreview();
            }

            Log.e("mCurrBookSelected", "" + mCurrBookSelected.getCurrentState());

            if (getResources().getBoolean(R.bool.is_it_worldbook)) {
                setContentView(R.layout.activity_mobile_worldbook_previewlayout);
            } else {
                setContentView(R.layout.activity_mobile_previewlayout);
            }
            // initView needs both the inflated layout and mCurrBookSelected, which is why it runs
            // after both are set.
            initView();
            // Result code 222 is the default outcome the caller sees; onBackPressed replaces it
            // with RESULT_OK and a marker extra.
            setResult(222);
        }
        // mContext is assigned inside initView, so this read depends on initView having run first.
        String lang = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "");
        // right-to-left layout for Arabic, Hebrew and the "ur", "dr" and "fa" locales
        if (Utils.isArabicLanguage(mContext) || Utils.isHebrewLanguage(mContext) || lang.equalsIgnoreCase("ur")
                || lang.equalsIgnoreCase("dr") || lang.equalsIgnoreCase("fa")) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    /**
     * Saves the shown book's id under the key Book when the system stores instance state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("Book", mCurrBookSelected.getBookID());
    }

    /**
     * Clears the global reader-open flag on every return to this screen. A launch flagged by
     * openBookFunctionality therefore stops blocking taps once the reader has closed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        BaseActivity.isReaderOpen = false;
    }


    /**
     * Binds every view, applies fonts, client-specific visibility and theme colours, installs the
     * download and analytics click handlers, and fills the book data through selectBookForInfo. It
     * must run after setContentView and after mCurrBookSelected is set. It also assigns mContext,
     * which later code relies on.
     */
    public void initView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mContext = this;
        // Icon font for glyph buttons such as the favourite star. setCustomTypeFace also applies
        // it to text when a login header font is configured.
        customTypeFace = Typefaces.get(mContext, getResources().getString(R.string.kitaboo_bookshelf_font_file_name));

        // Body font loaded from assets: a fixed file for one client flag, otherwise a file name
        // from resources that depends on another client flag. Typeface.createFromAsset throws when
        // the named file is missing.
        if (getResources().getBoolean(R.bool.is_native_english)) {
            mTypeFace = Typeface.createFromAsset(getBaseContext().getAssets(), "font/Gibson_Regular.ttf");
        } else {
            if (mContext.getResources().getBoolean(R.bool.is_castle_client)) {
                mTypeFace = Typeface.createFromAsset(mContext.getAssets(), mContext.getResources().getString(R.string.text_font_style_castle));
            } else {
                mTypeFace = Typeface.createFromAsset(mContext.getAssets(), mContext.getResources().getString(R.string.text_font_style));
            }
        }


        getIntent().getExtras().getLong("bookID");
        isOupCollection = getIntent().getExtras().getBoolean("isOupCollection");
        isFromSearch = getIntent().getExtras().getBoolean("isFromSearch");
        mShelfmodel = new BookShelfViewHelper();

        mBookThumbImage = findViewById(R.id.bookThumbImage);
        // Colours in this class come from theme strings passed to Color.parseColor, which throws
        // IllegalArgumentException on a malformed value. The global theme must therefore be loaded
        // before this screen opens.
        mBookThumbImage.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getBackground()));

        // Screen readers see the thumbnail only when the book is downloaded, because a tap then
        // opens it. onUnzipped turns this on and onDownloadingNotStarted turns it off as the state
        // changes.
        if(mCurrBookSelected.isBookDownloaded()){
            mBookThumbImage.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }else {
            mBookThumbImage.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }

        // For one client the thumbnail width comes from a dimension, and the height keeps a fixed
        // 1.29 ratio truncated by the int cast: a width of 150 px gives 193.5, stored as 193. A
        // zero dimension leaves the layout sizes unchanged.
        if(getResources().getBoolean(R.bool.is_Oup_client)){
            if(mBookThumbImage != null && mBookThumbImage.getLayoutParams() != null){
                if(getResources().getDimension(R.dimen.bookshelf_preview_container_width) != 0){
                    mBookThumbImage.getLayoutParams().width = (int) getResources().getDimension(R.dimen.bookshelf_preview_container_width);
                    mBookThumbImage.getLayoutParams().height = (int) ((mBookThumbImage.getLayoutParams().width)* 1.29);
                }
            }
        }
        mBookThumbImage.setOnClickListener(this);


        mTxtBookTitle = findViewById(R.id.txtBookTitle);
        mTextBookType = findViewById(R.id.txtBookType);
        mDownloadBookcontainer = findViewById(R.id.btnDownload);
        mAnalyticsContainer = findViewById(R.id.analytics_container);
        mBtnBookAnalytics = findViewById(R.id.mBtnBookAnalytics);
        mDivider = findViewById(R.id.or);

        // Two layout ids can hold the favourite icon, depending on a client flag; onClick accepts
        // both ids as well as the favourite text.
        if (getResources().getBoolean(R.bool.is_ACEP_client)) {
            mBookFavouriteIcon = findViewById(R.id.book_heighlight_icon_acep);
        } else {
            mBookFavouriteIcon = findViewById(R.id.book_heighlight_icon);
        }

        mBookFavouriteText = findViewById(R.id.favourite_text);
        mFavouriteContainer = findViewById(R.id.favourite_container);

        if (getResources().getBoolean(R.bool.is_ACEP_client)) {
            mBookFavouriteText.setVisibility(View.VISIBLE);
            mFavouriteContainer.setVisibility(View.VISIBLE);
        } else {
            mBookFavouriteText.setVisibility(View.GONE);
            mFavouriteContainer.setVisibility(View.GONE);
        }

        // Under this client flag the analytics container acts as an open-book button and is shown
        // only for a downloaded book. onDeleteClick hides it again and downloadCompleted shows it.
        if (getResources().getBoolean(R.bool.is_ACEP_client)) {
            if (!mCurrBookSelected.isBookDownloaded()) {
                mAnalyticsContainer.setVisibility(View.GONE);
                mDivider.setVisibility(View.GONE);
            } else {
                mAnalyticsContainer.setVisibility(View.VISIBLE);
                mDivider.setVisibility(View.VISIBLE);
            }
        } else {
            // Otherwise the statistics button needs show_analytics, a class association and an
            // EPUB or BOOK asset type. Its click handler reads the first entry of the class list,
            // so a class association is expected to come with at least one class.
            if (mContext.getResources().getBoolean(R.bool.show_analytics) && mCurrBookSelected.IsClassAssociated() && (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("EPUB") || mCurrBookSelected.getBookAssetType().equalsIgnoreCase("BOOK"))) {
                mAnalyticsContainer.setVisibility(View.VISIBLE);
                mDivider.setVisibility(View.VISIBLE);
            } else {
                mAnalyticsContainer.setVisibility(View.GONE);
                mDivider.setVisibility(View.GONE);
            }
        }

        mDummyBackground = findViewById(R.id.bottom_background);
        mBtnBookStatus = findViewById(R.id.mBtnBookStatus);

        // Only the status button is announced by screen readers. The glyph and progress views next
        // to it are marked unimportant, so they are not read as separate items.
        mBtnBookStatus.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);

        mDownloadprogressbaritem = findViewById(R.id.downloadprogressbaritem);
        mDownloadprogressbaritem.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        mCircularProgress = findViewById(R.id.circularProgress);
        mCircularProgress.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        mBtnArchiveContainer = findViewById(R.id.btnContainer);
        // Collection mode: the collection title replaces the book title and the archive container
        // is hidden.
        if (isOupCollection) {
            if (mCurrBookSelected != null)
                mTxtBookTitle.setText(mCurrBookSelected.getBookCollectionTitle());
            mBtnArchiveContainer.setVisibility(View.GONE);
        }

        mBookDetailLayout = findViewById(R.id.mobile_preview_layout);
        mBookDetailLayouttopView = findViewById(R.id.mobile_preview_layout_topView);
        Utils.setCustomRTLDirection(this, mBookDetailLayout);
        // Two client flags put the top view on a software layer; other clients keep the default
        // layer type.
        if (getResources().getBoolean(R.bool.is_Padpilot_client) || getResources().getBoolean(R.bool.is_IFSTA_client)) {
            mBookDetailLayouttopView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        mUserSettingVO = UserController.getInstance(this).getUserSettings();
        mBookDetailLayout.setBackgroundColor(Color.parseColor(mUserSettingVO.get_bookshelf_book_detail_background()));
        topContainer = findViewById(R.id.topContainer);
        toolbar = findViewById(R.id.my_awesome_toolbar);


        mTxtBookDescription = findViewById(R.id.txtBookDescription);
        mTxtAuthorName = findViewById(R.id.txtauthorname);
        mTextDescriptionHeader = findViewById(R.id.text_description_head);
        mSeriesTitle = findViewById(R.id.text_series_title);
        mPublisherName = findViewById(R.id.text_publisher);
        mCopyRightYear = findViewById(R.id.text_copyright_year);
        mPublisherYear = findViewById(R.id.tab_text_publisher_year);

        mTextISBN = findViewById(R.id.text_isbn);
        mTextPages = findViewById(R.id.text_pages);
        mTextInterestLevel = findViewById(R.id.text_interest_level);
        mTextLexileMeasure = findViewById(R.id.text_lexile_measure);
        mTextArLevel = findViewById(R.id.text_ar_level);
        mCategoryName = findViewById(R.id.text_category_name);
        mBookSubject = findViewById(R.id.tab_book_subject);
        mLanguage = findViewById(R.id.tab_text_language);
        mSingleBookCollection = findViewById(R.id.singleBookCollection);

        mTxtSize = findViewById(R.id.txtsize);
        mPreviewIndicator = findViewById(R.id.previewIndicator);
        mTvProgress = findViewById(R.id.tvProgress);
        mProgressPreview = findViewById(R.id.progressPreview);

        _mTxtErrorMessage = findViewById(R.id.txtErrorMessage);

        mUpdateBookTv = findViewById(R.id.bookUpdateTV);

        mAnalyticsIcon = findViewById(R.id.analytics_icon);
        mAnalyticsIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        mBtnBookStatus.setAllCaps(true);

        // The book type label is upper-cased except under one client flag; selectBookForInfo may
        // switch this again per asset type.
        mTextBookType.setAllCaps(!getResources().getBoolean(R.bool.is_Navneet_Client));

        if (getResources().getBoolean(R.bool.is_ACEP_client)) {
            mBtnBookAnalytics.setAllCaps(true);
            mBtnBookAnalytics.setText(getResources().getString(R.string.acep_view_book_text));
        } else {
            mBtnBookAnalytics.setAllCaps(true);
            mBtnBookAnalytics.setText(getResources().getString(R.string.preview_statistics_button));
        }

        // setUpIconFonts needs the update, progress and analytics views bound above, and
        // setupActionBar needs the toolbar and mCurrBookSelected, so both calls must stay after
        // the findViewById calls.
        setUpIconFonts();
        setupActionBar();

        Utils.setCustomTextDirection(this, mTxtBookTitle);
        Utils.setCustomTextDirection(this, mTextBookType);
        Utils.setCustomTextDirection(this, mTxtSize);
        Utils.setCustomTextDirection(this, mTextDescriptionHeader);
        Utils.setCustomTextDirection(this, mTxtBookDescription);
        Utils.setCustomTextDirection(this, mPublisherYear);

        mTapGestureDetector = new GestureDetectorCompat(this, new TapGestureListener());


        // setThemeColor later sets the theme's button text colour on this same view, and that
        // later value is the one shown.
        mTvProgress.setTextColor(Color.parseColor(
                UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));

        getResources().getBoolean(R.bool.is_sorting_enable);
        // Any exception while installing listeners, favourite state or book info is only printed.
        // initView then continues with fonts and theme colours, so the screen can appear partly
        // filled.
        try {

            // Main action button. Offline taps only show a toast. When the status text matches the
            // archive label, the tap starts deletion. Otherwise, if no reader is open, online
            // audio and video open directly, a downloaded book whose version matches opens, and
            // anything else goes to onBookClicked to download, resume, stop or update.
            mDownloadBookcontainer.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    if (Utils.isOnline(mContext)) {
                        if (mBtnBookStatus.getText().toString().equalsIgnoreCase(getResources().getString(R.string.preview_archive_button))) {
                            // A tap on the archive label does nothing for prepacked books.
                            if (!mCurrBookSelected.IsPrepackedBook()) {
                                // Deletion needs storage access. When neither the legacy nor the
                                // API 33 permission is granted, request code 3 is used, and
                                // onRequestPermissionsResult clicks this container again once both
                                // are granted.
                                if (ContextCompat.checkSelfPermission(mContext,
                                        Constants.PERMISSIONS_STORAGE[1]) != PackageManager.PERMISSION_GRANTED
                                        && ContextCompat.checkSelfPermission(mContext,
                                        Constants.PERMISSIONS_STORAGE_API33[1]) != PackageManager.PERMISSION_GRANTED) {
                                    // We don't have permission so prompt the user
                                    ActivityCompat.requestPermissions(
                                            MobilePreviewActivity.this,
                                            Constants.PERMISSIONS_STORAGE,
                                            3
                                    );
                                } else {
                                    // Dialog texts: one client flag has its own title and message,
                                    // and video assets override both.
                                    String commonMessage;
                                    String commonTitle;
                                    if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
                                        commonTitle = getResources().getString(R.string.navneet_al_book_delete_title);
                                        commonMessage = getResources().getString(R.string.navneet_alert_book_delete);
                                    } else {
                                        commonTitle = getResources().getString(R.string.al_book_delete_title);
                                        commonMessage = getResources().getString(R.string.alert_book_delete);
                                    }
                                    if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                                        commonTitle = getResources().getString(R.string.al_video_delete_title);
                                        commonMessage = getResources().getString(R.string.alert_video_delete);
                                    }
                                    // Confirming calls onPostiveClick, which releases the licence
                                    // on the server and deletes locally only after the release
                                    // succeeds. Cancelling reaches the empty onNegativeClick.
                                    DialogUtils.showCancelDeleteAlert(mCurrBookSelected, mContext,
                                            commonTitle, commonMessage
                                            , getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_book)
                                            , getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel), MobilePreviewActivity.this
                                    );
                                }
                            }
                        } else if (!BaseActivity.isReaderOpen && mCurrBookSelected != null) {
                            // Audio or video in Online mode has no download step, so it opens
                            // straight away.
                            if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null && (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) || mCurrBookSelected.getBookAssetType().equalsIgnoreCase("audio")) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
                                openBook();
                            } else {

                            // A downloaded book whose previous and updated versions match opens. A
                            // missing download or a pending update goes to onBookClicked instead.
                            if (mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion()) && mCurrBookSelected.isBookDownloaded()) {
                                openBook();
                            } else {
                                onBookClicked();
                            }
                           }
                        }
                    } else {
                        DialogUtils.displayToast(mContext, getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                }
            });

            // Second bottom button: an open button under one client flag, otherwise the statistics
            // screen.
            mAnalyticsContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                        // Opens only a downloaded book that is not already marked as launched, so
                        // repeated taps do not start it twice.
                        if (mCurrBookSelected.isBookDownloaded() && !GlobalDataManager.getInstance().isCurrentSelectedBookLaunched()) {
                            openBook();
                        } else {
                            // The toast is centred and then shifted 750 px down from the centre.
                            Toast toast = Toast.makeText(mContext, "Please download the book", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 750);
                            toast.show();
                        }
                    } else {
                        if (Utils.isOnline(mContext)) {
                            // The analytics screen receives the book's identity, type and author,
                            // the id of the first class in its class list, and an isVideo extra
                            // for video assets.
                            Intent fld = new Intent(MobilePreviewActivity.this, AnalyticsActivity.class);
                            fld.putExtra("BookID", mCurrBookSelected.getBookID());
                            fld.putExtra("BookIsbn", mCurrBookSelected.getBookISBN());
                            fld.putExtra("BookName", mCurrBookSelected.getBookTitle());
                            fld.putExtra("BookThumbUrl", mCurrBookSelected.getThumbURI());
                            fld.putExtra("book_type", mCurrBookSelected.getBookType().toString());
                            fld.putExtra("asset_type", mCurrBookSelected.getBookAssetType());
                            fld.putExtra("author_name", mCurrBookSelected.getAuthorName());
                            IClass cls = (IClass) mCurrBookSelected.getClassList().get(0);
                            fld.putExtra("classID", cls.getID());
                            if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                                fld.putExtra("isVideo", true);
                            }
                            startActivity(fld);
                        } else {
                            DialogUtils.displayToast(mContext, getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
                        }

                    }
                }
            });



            // The favourite star appears only when show_favourite_enable is on and one client flag
            // is off. Server values 1 and true both count as favourite. The book is normalised to
            // 1 or 0 here, and the glyph, colour and spoken description are set to match.
            if (mContext.getResources().getBoolean(R.bool.show_favourite_enable)) {
                if (!mContext.getResources().getBoolean(R.bool.is_Oup_client)) {
                    mBookFavouriteIcon.setVisibility(View.VISIBLE);
                    mBookFavouriteIcon.setOnClickListener(this);
                    mBookFavouriteText.setOnClickListener(this);
                    if (mCurrBookSelected.isFavourite().equalsIgnoreCase("1") || mCurrBookSelected.isFavourite().equalsIgnoreCase("true")) {
                        mCurrBookSelected.setFavourite("1");
                        mBookFavouriteIcon.setTypeface(customTypeFace);
                        mBookFavouriteIcon.setAllCaps(false);
                        if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                            mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
                            mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_favourite_icon_color));
                        } else {
                            mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
                            mBookFavouriteIcon.setContentDescription(mContext.getString(R.string.bookshelf_delete_to_favourite_talk_back) + "." + mTxtBookTitle.getText() + "," + mTextBookType.getText());
                            mBookFavouriteIcon.setTextColor(Color.YELLOW);
                        }
                    } else {
                        mCurrBookSelected.setFavourite("0");
                        mBookFavouriteIcon.setTypeface(customTypeFace);
                        mBookFavouriteIcon.setAllCaps(false);
                        if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                            mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
                            mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_unfavourite_icon_color));
                        } else {
                            mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT);
                            mBookFavouriteIcon.setContentDescription(mContext.getString(R.string.bookshelf_add_to_favourite_talk_back) + "." + mTxtBookTitle.getText() + "," + mTextBookType.getText());
                            mBookFavouriteIcon.setTextColor(Color.WHITE);
                        }
                    }
                }
            }


            // Lifts the percentage text above the circular progress drawn in the same place.
            mTvProgress.setZ(10);

            if (mCurrBookSelected != null)
                selectBookForInfo(mCurrBookSelected);

            // customTypeFace replaces text fonts only when the user settings carry a non-empty
            // login header font face.
            if (!mUserSettingVO.getLoginHeaderFontFace().isEmpty()) {
                setCustomTypeFace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Body font style: one client flag makes nearly every field bold, while the default keeps
        // fields normal and bolds only the buttons and the description header.
        if (getResources().getBoolean(R.bool.is_Bronzeville_client)) {

            mTxtBookTitle.setTypeface(mTypeFace, Typeface.BOLD);
            mTextBookType.setTypeface(mTypeFace, Typeface.NORMAL);
            mTxtAuthorName.setTypeface(mTypeFace, Typeface.BOLD);
            mTxtSize.setTypeface(mTypeFace, Typeface.BOLD);
            mTxtBookDescription.setTypeface(mTypeFace, Typeface.BOLD);
            mBtnBookStatus.setTypeface(mTypeFace, Typeface.BOLD);
            mTvProgress.setTypeface(mTypeFace, Typeface.BOLD);
            mSeriesTitle.setTypeface(mTypeFace, Typeface.BOLD);
            mPublisherName.setTypeface(mTypeFace, Typeface.BOLD);
            mCopyRightYear.setTypeface(mTypeFace, Typeface.BOLD);
            mTextISBN.setTypeface(mTypeFace, Typeface.BOLD);
            mTextPages.setTypeface(mTypeFace, Typeface.BOLD);
            mTextInterestLevel.setTypeface(mTypeFace, Typeface.BOLD);
            mTextLexileMeasure.setTypeface(mTypeFace, Typeface.BOLD);
            mTextArLevel.setTypeface(mTypeFace, Typeface.BOLD);
            mTextDescriptionHeader.setTypeface(mTypeFace, Typeface.BOLD);
            mCategoryName.setTypeface(mTypeFace, Typeface.BOLD);
            mBookSubject.setTypeface(mTypeFace, Typeface.BOLD);
            mSingleBookCollection.setTypeface(mTypeFace, Typeface.BOLD);
            mPublisherYear.setTypeface(mTypeFace, Typeface.BOLD);
            mLanguage.setTypeface(mTypeFace, Typeface.BOLD);
        } else {
            mTxtBookTitle.setTypeface(mTypeFace, Typeface.NORMAL);
            mTextBookType.setTypeface(mTypeFace, Typeface.NORMAL);
            mTxtAuthorName.setTypeface(mTypeFace, Typeface.NORMAL);
            mTxtSize.setTypeface(mTypeFace, Typeface.NORMAL);
            mTxtBookDescription.setTypeface(mTypeFace, Typeface.NORMAL);
            mBtnBookAnalytics.setTypeface(mTypeFace, Typeface.BOLD);
            mBtnBookStatus.setTypeface(mTypeFace, Typeface.BOLD);
            mTvProgress.setTypeface(mTypeFace, Typeface.NORMAL);
            mSeriesTitle.setTypeface(mTypeFace, Typeface.NORMAL);
            mPublisherName.setTypeface(mTypeFace, Typeface.NORMAL);
            mCopyRightYear.setTypeface(mTypeFace, Typeface.NORMAL);
            mTextISBN.setTypeface(mTypeFace, Typeface.NORMAL);
            mTextPages.setTypeface(mTypeFace, Typeface.NORMAL);
            mTextInterestLevel.setTypeface(mTypeFace, Typeface.NORMAL);
            mTextLexileMeasure.setTypeface(mTypeFace, Typeface.NORMAL);
            mTextArLevel.setTypeface(mTypeFace, Typeface.NORMAL);
            mTextDescriptionHeader.setTypeface(mTypeFace, Typeface.BOLD);
            mCategoryName.setTypeface(mTypeFace, Typeface.NORMAL);
            mBookSubject.setTypeface(mTypeFace, Typeface.NORMAL);
            mSingleBookCollection.setTypeface(mTypeFace, Typeface.NORMAL);
            mPublisherYear.setTypeface(mTypeFace, Typeface.NORMAL);
            mLanguage.setTypeface(mTypeFace, Typeface.NORMAL);
        }
        // Theme colours are applied after the fonts and after the book data has been filled.
        setThemeColor();

        // These flags hide fields after selectBookForInfo has set their visibility, so they
        // override the data-driven visibility.
        if (getResources().getBoolean(R.bool.is_it_worldbook)) {
            mTextBookType.setVisibility(View.GONE);
            mTxtSize.setVisibility(View.GONE);
        }

        // The else-if chain applies only the first matching client flag.
        if (getResources().getBoolean(R.bool.is_HENI_client)) {
            mCopyRightYear.setVisibility(View.GONE);
            mBookSubject.setVisibility(View.GONE);
            mSingleBookCollection.setVisibility(View.GONE);
            mTextArLevel.setVisibility(View.GONE);
            mTextInterestLevel.setVisibility(View.GONE);
            mTextLexileMeasure.setVisibility(View.GONE);
        } else if (getResources().getBoolean(R.bool.is_AAO) || getResources().getBoolean(R.bool.disable_isbn_field)) {
            mTextISBN.setVisibility(View.GONE);
        } else if (getResources().getBoolean(R.bool.is_TDEE)) {
            mTxtBookDescription.setVisibility(View.GONE);
            mTextDescriptionHeader.setVisibility(View.GONE);
        }
    }

    /**
     * Applies text and background colours from the global theme: collection colours for the title,
     * divider and top container, popup colours for metadata and buttons. One client flag forces
     * white button text, and another keeps the layout's own bottom panel backgrounds.
     */
    private void setThemeColor() {

        mTxtBookTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getTitleTextColor()));
        mTextBookType.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getTypeTextColor()));
        mTxtAuthorName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mTextDescriptionHeader.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mTxtSize.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mTextISBN.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mCategoryName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mBookSubject.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mSingleBookCollection.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mTxtBookDescription.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getDescriptionTextColor()));
        mBtnArchiveContainer.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getBackground()));
        mDivider.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getBackground()));
        topContainer.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getBackground()));
        mDummyBackground.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getBackground()));
        mLanguage.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mPublisherYear.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));

        mTvProgress.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
        if (getResources().getBoolean(R.bool.is_Brainspring_client)) {
            mBtnBookStatus.setTextColor(getResources().getColor(R.color.white));
            mBtnBookAnalytics.setTextColor(getResources().getColor(R.color.white));
            mDownloadprogressbaritem.setTextColor(getResources().getColor(R.color.white));
            mAnalyticsIcon.setTextColor(getResources().getColor(R.color.white));
        } else {
            mBtnBookStatus.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
            mBtnBookAnalytics.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
            mDownloadprogressbaritem.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
            mAnalyticsIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
        }
        if (!getResources().getBoolean(R.bool.is_hftp)) {
            mAnalyticsContainer.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getBottomPanel().getBackground()));
            mDownloadBookcontainer.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getBottomPanel().getBackground()));
        }
    }
    /**
     * The home item leaves with the shared-element transition; every item is still passed on to
     * the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finishAfterTransition();
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Returns RESULT_OK with the MOBILE_PREVIEW_BACK_PRESS marker, replacing the default 222. For
     * one client, a nonzero jump book id set by jumpToBookForBookId is passed to the caller as
     * well.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("MOBILE_PREVIEW_BACK_PRESS", "mobileBack");
        if (getResources().getBoolean(R.bool.is_Oup_client)) {
            if (bookIdForJumpToBook != 0) {
                intent.putExtra("bookIdForJumpToBook", bookIdForJumpToBook);
            }
        }
        setResult(Activity.RESULT_OK, intent);
        finishAfterTransition();

    }
    /**
     * Chooses the icon font by language, with a separate font file for right-to-left languages. It
     * then writes the glyph text for the update badge, the download icon and the analytics or
     * view-book icon. Glyphs are characters of that font, so setAllCaps(false) keeps them from
     * being altered.
     */
    private void setUpIconFonts() {
        String currentLocale = Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "");
        Typeface typeFace = null;
        if (Utils.isArabicLanguage(mContext) || Utils.isHebrewLanguage(mContext)|| currentLocale.equalsIgnoreCase("ur") || currentLocale.equalsIgnoreCase("dr") || currentLocale.equalsIgnoreCase("fa")) {
            typeFace = Typefaces.get(this, getResources().getString(R.string.arabic_kitaboo_bookshelf_font_file_name));
        } else {
            typeFace = Typefaces.get(this, mContext.getResources().getString(R.string.kitaboo_bookshelf_font_file_name));

        }

         mUpdateBookTv.setTypeface(typeFace);
         mUpdateBookTv.setAllCaps(false);
         mUpdateBookTv.setText(ShelfUIConstants.SHELF_BOOK_UPDATE_IC_TEXT);
         mUpdateBookTv.setTextColor(ShelfUIConstants.SHELF_BOOK_UPDATE_IC__TEXTCOLOR);
         mUpdateBookTv.setBackgroundColor(ShelfUIConstants.SHELF_BOOK_UPDATE_IC__BGCOLOR);

        mDownloadprogressbaritem.setTypeface(typeFace);
        mDownloadprogressbaritem.setAllCaps(false);
        mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);


        if (getResources().getBoolean(R.bool.is_ACEP_client)) {
        mAnalyticsIcon.setTypeface(typeFace);
        mAnalyticsIcon.setAllCaps(false);{
        mAnalyticsIcon.setText(ShelfUIConstants.ACEP_VIEW_BOOK_ICON);
        }
    }else{


            mAnalyticsIcon.setTypeface(typeFace);
            mAnalyticsIcon.setAllCaps(false);
            mAnalyticsIcon.setText(ShelfUIConstants.SHELF_BOOK_ANALYTICS_IC_TEXT);
        }
    }
    /**
     * Replaces the toolbar title with an inflated layout holding a back arrow and a title, then
     * sets the initial book type label. It reads mCurrBookSelected, so it must run after the book
     * is loaded.
     */
    private void setupActionBar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.new_bookshelf_topbar_bg_color)));
        // The inflated layout fills the toolbar, and zero content insets remove the toolbar's
        // default start gap.
        View view = getLayoutInflater().inflate(R.layout.actionbar, null);
        toolbar.addView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        ((Toolbar) view.getParent()).setContentInsetsAbsolute(0, 0);
        mBackToBookShelf = view.findViewById(R.id.arrow_back);
        mBackToBookShelf.setContentDescription(mContext.getResources().getString(R.string.back_talk_back));
        AccessibilityController.setViewAccessibility(mBackToBookShelf);
        Typeface typeFace = Typefaces.get(this, getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
        mBackToBookShelf.setTypeface(typeFace);
        mBackToBookShelf.setAllCaps(false);
        String currentLocale = Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "");
        // For the listed right-to-left locale codes, the same back glyph is mirrored with a
        // horizontal scale of -1 instead of using a second glyph.
        if (currentLocale.equalsIgnoreCase("ar") || currentLocale.equalsIgnoreCase("hb") || currentLocale.equalsIgnoreCase("dr") || currentLocale.equalsIgnoreCase("ur") || currentLocale.equalsIgnoreCase("fa")) {
            // Right-to-left locales mirror the back arrow
            mBackToBookShelf.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
            mBackToBookShelf.setText(ShelfUIConstants.SHELF_SEARCH_BACK_ENABLE_TEXT);
            mBackToBookShelf.setScaleX(-1);
            mBackToBookShelf.setScaleY(1);
            mBackToBookShelf.setTranslationX(1);

        } else {
            mBackToBookShelf.setText(ShelfUIConstants.SHELF_SEARCH_BACK_ENABLE_TEXT);
            mBackToBookShelf.setTextDirection(View.TEXT_DIRECTION_LTR);
        }

        mBackToBookShelf.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));

        mMoreInfoTitle = view.findViewById(R.id.profile_settings);
        // The title is a More info label plus a suffix: a fixed one for one client, a SCORM label
        // for SCORM assets under a client flag, otherwise the ebook category label.
        // selectBookForInfo replaces it for video assets.
        if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
            mMoreInfoTitle.setText(getResources().getString(R.string.more_info_title) + " " + getResources().getString(R.string.navneet_bookshelf_book_category_ebook));
        } else if (mCurrBookSelected.getBookAssetType() != null) {
            if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("SCORM") && getResources().getBoolean(R.bool.is_wet_client)) {
                if (getResources().getBoolean(R.bool.is_it_worldbook)) {
                    mMoreInfoTitle.setText(getResources().getString(R.string.more_info_title) + " " + getResources().getString(R.string.bookshelf_book_category_ebook));
                } else {
                    mMoreInfoTitle.setText(getResources().getString(R.string.more_info_title) + " " + getResources().getString(R.string.wet_booktype_text));
                }
            } else {
                mMoreInfoTitle.setText(getResources().getString(R.string.more_info_title) + " " + getResources().getString(R.string.bookshelf_book_category_ebook));
            }
        } else {
            mMoreInfoTitle.setText(getResources().getString(R.string.more_info_title) + " " + getResources().getString(R.string.bookshelf_book_category_ebook));
        }
        mMoreInfoTitle.setTypeface(mTypeFace, Typeface.BOLD);

        mMoreInfoTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getTitleTextColor()));
        // Initial type label; selectBookForInfo sets the final text per asset type.
        if (getResources().getBoolean(R.bool.is_it_worldbook) || getResources().getBoolean(R.bool.is_sadan_publishing)) {
            mTextBookType.setVisibility(View.GONE);
        } else {
            if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
                mTextBookType.setText(getResources().getString(R.string.navneet_bookshelf_book_category_ebook));
            } else if (getResources().getBoolean(R.bool.is_sonivy_client)) {
                mTextBookType.setText(getResources().getString(R.string.booktype_epub_caps));
            } else {
                mTextBookType.setText(getResources().getString(R.string.bookshelf_book_category_ebook));
            }
        }

        view.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getBackground()));
        // The back arrow goes through onBackPressed so that the same result extras are returned.
        mBackToBookShelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    /**
     * Returns the text with its first characters chars in bold. characters must lie between 0 and
     * the text length, because setSpan throws IndexOutOfBoundsException otherwise. For example,
     * ("Size: 12 MB", 5) bolds "Size:".
     */
    public SpannableString customizeTextView(String text, int characters) {

        SpannableString ss = new SpannableString(text);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        ss.setSpan(boldSpan, 0, characters, 0);

        return ss;
    }
    /**
     * Puts the icon font on the header and text fields; only initView calls it, and only when a
     * login header font face is set.
     */
    private void setCustomTypeFace() {
        mMoreInfoTitle.setTypeface(customTypeFace);
        mTxtBookTitle.setTypeface(customTypeFace);
        mTextBookType.setTypeface(customTypeFace);
        mTxtAuthorName.setTypeface(customTypeFace);
        mTxtSize.setTypeface(customTypeFace);
        mTxtBookDescription.setTypeface(customTypeFace);
        mTxtBookTitle.setTypeface(customTypeFace);
        mBtnBookStatus.setTypeface(customTypeFace);
        mTvProgress.setTypeface(customTypeFace);
        mSeriesTitle.setTypeface(customTypeFace);
        mPublisherName.setTypeface(customTypeFace);
        mCopyRightYear.setTypeface(customTypeFace);
        mTextISBN.setTypeface(customTypeFace);
        mTextPages.setTypeface(customTypeFace);
        mTextInterestLevel.setTypeface(customTypeFace);
        mTextLexileMeasure.setTypeface(customTypeFace);
        mTextArLevel.setTypeface(customTypeFace);
        mTextDescriptionHeader.setTypeface(customTypeFace);
        mCategoryName.setTypeface(customTypeFace);
        mBookSubject.setTypeface(customTypeFace);
        mSingleBookCollection.setTypeface(customTypeFace);
        mPublisherYear.setTypeface(customTypeFace);
    }

	/**
	 * Reports recently viewed books to the server in one request: the opened book first with the
	 * current time, then every book the database still marks as unsynced, with its stored
	 * timestamp. The database sync status is written afterwards on both success and failure.
	 */
	private void setBookAsRecentlyViewedBook(IBook bookToDownlaodPreview) {
		JSONObject sessionHistoryMainJSONObj = new JSONObject();
		JSONArray sessionHistoryJSONArray = new JSONArray();

		// Removes the opened book from the unsynced list so it is sent once, at the head. For
		// unsynced books 5 and 9 and opened book 9, the list sent is 9 then 5.
		ArrayList<IBook> allUnSyncedRecentlyViewedBooksByUserID = DBController.getInstance(this).getManager().getAllUnSyncedRecentlyViewedBooksByUserID(UserController.getInstance(this).getUserVO().getUserID());
		for (int i = 0; i < allUnSyncedRecentlyViewedBooksByUserID.size(); i++) {
			if (allUnSyncedRecentlyViewedBooksByUserID.get(i).getBookID() == bookToDownlaodPreview.getBookID()) {
				allUnSyncedRecentlyViewedBooksByUserID.remove(i);
			}
		}
		final ArrayList<IBook> unsyncedAndCurrentRecentlyViewedBookList = new ArrayList<>();
		unsyncedAndCurrentRecentlyViewedBookList.add(bookToDownlaodPreview);
		unsyncedAndCurrentRecentlyViewedBookList.addAll(allUnSyncedRecentlyViewedBooksByUserID);

		try {
			// Each entry holds collection_book_id as a string plus time, and the array goes under
			// sessionHistory in the request body.
			for (IBook recentBook : unsyncedAndCurrentRecentlyViewedBookList) {
				JSONObject sessionHistoryJsonObj = new JSONObject();
				sessionHistoryJsonObj.put("collection_book_id", recentBook.getBookID() + "");
				if (recentBook.getBookID() == bookToDownlaodPreview.getBookID()) {
					Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SSS");
					String gmtTime = simpleDateFormat.format(calendar.getTime());
					sessionHistoryJsonObj.put("time", Utils.getDateTime());
				} else {
					sessionHistoryJsonObj.put("time", recentBook.getRecentlyViewTimeStamp());
				}
				sessionHistoryJSONArray.put(sessionHistoryJsonObj);
			}
			sessionHistoryMainJSONObj.put("sessionHistory",sessionHistoryJSONArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The key exists unless building the JSON threw, so a payload that failed to build is
		// never sent.
		if(sessionHistoryMainJSONObj.has("sessionHistory")){
			KitabooServiceAPI.getObject().getServiceAdapter().saveSessionHistoryForMutipleBooksRequest(UserController.getInstance(this).
					getUserVO().getToken(),sessionHistoryMainJSONObj, new IServiceResponseListener() {
				@Override
				public void requestCompleted(IServiceResponse response) {

					// On success, every sent book gets its timestamp and recently-viewed mark, and
					// the database records them with true as the sync status.
					ArrayList<IBook> recentlyBooksList = new ArrayList<>();
					for (IBook recentBook  : unsyncedAndCurrentRecentlyViewedBookList) {
						if(bookToDownlaodPreview.getBookID() == recentBook.getBookID()) {
							recentBook.setRecentlyViewTimeStamp(Utils.getDateTime());
						}else {
							recentBook.setRecentlyViewTimeStamp(recentBook.getRecentlyViewTimeStamp());
						}
						recentBook.setIsRecentlyViewed(true);
						recentlyBooksList.add(recentBook);
					}
					//update recently view book  as recently view again
					DBController.getInstance(MobilePreviewActivity.this).getManager().updateRecentlyViewSyncStatusIntoUserMapping(UserController.getInstance(MobilePreviewActivity.this).
							getUserVO().getUserID(), unsyncedAndCurrentRecentlyViewedBookList , true);
				}

				@Override
				public void requestErrorOccured(ServiceException ex) {
					// On failure the books get the same timestamps but are written with false as
					// the sync status. The first invalid field then decides whether the session
					// has expired or the token must be refreshed.
					ArrayList<IBook> recentlyBooksList = new ArrayList<>();
					for (IBook recentBook  : unsyncedAndCurrentRecentlyViewedBookList) {
						if(bookToDownlaodPreview.getBookID() == recentBook.getBookID()) {
							recentBook.setRecentlyViewTimeStamp(Utils.getDateTime());
						}else {
							recentBook.setRecentlyViewTimeStamp(recentBook.getRecentlyViewTimeStamp());
						}
						recentBook.setIsRecentlyViewed(true);
						recentlyBooksList.add(recentBook);
					}
					//update recently view book  as recently view again
					DBController.getInstance(MobilePreviewActivity.this).getManager().updateRecentlyViewSyncStatusIntoUserMapping(UserController.getInstance(MobilePreviewActivity.this).
							getUserVO().getUserID(), recentlyBooksList , false);

					if(ex!= null && ex.getInvalidFields()!=null && ! ex.getInvalidFields().isEmpty()) {
						Map.Entry<String, Integer> invalidFields = ex.getInvalidFields().entrySet().iterator()
								.next();
						if (UserController.getInstance(mContext).getUserSettings()
								.getIsAutoLogOffEnabled() && invalidFields.getValue() == 103) {
							showSessionExpiredAlert();
							if (activityWillClose) {
								DialogUtils.displayToast(
										mContext,
										getResources().getString(
												R.string.alert_session_expired),
										Toast.LENGTH_SHORT, Gravity.CENTER);
							} else {
								showSessionExpiredAlert();
							}
						}else if(invalidFields.getValue() == 103 && ex.getResponseRequestType()!= Constants.SERVICETYPES.REFRESH_USER_TOKEN){
							// Kept so that the retry after a token refresh reuses this same
							// success and error handling.
							final IServiceResponseListener sessionHistoryListener = this;

							KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(),
									ex.getResponseRequestType().toString(), new IServiceResponseListener() {
										@Override
										public void requestCompleted(IServiceResponse iServiceResponse) {
											RefreshUserTokenResponse refreshUserTokenResponse=(RefreshUserTokenResponse)iServiceResponse;
											//update session token to model for current session
											KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
											//Update session token in database also
											DBController.getInstance(mContext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());

											// After a refresh, the same session-history payload is
											// sent again with the new token, and the session-history listener is
											// passed as the callback. If that retry also fails,
											// the outer error handler runs again.
											KitabooServiceAPI.getObject().getServiceAdapter().saveSessionHistoryForMutipleBooksRequest(UserController.getInstance(MobilePreviewActivity.this).
													getUserVO().getToken(),sessionHistoryMainJSONObj, sessionHistoryListener);
										}

										@Override
										public void requestErrorOccured(ServiceException e) {

										}
									});
						}else if(ex.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)){
							DialogUtils.displayToast(
									mContext,
									getResources().getString(
											R.string.alert_session_expired),
									Toast.LENGTH_SHORT, Gravity.CENTER);
						}
					}
				}
			});
		}

	}
	/**
	 * Books whose expiry date is na or 0 have no expiry and open at once; any other value goes
	 * through the expiry check first.
	 */
	private void openBook(){
		if(!mCurrBookSelected.getExpiryDate().equalsIgnoreCase("na") && !mCurrBookSelected.getExpiryDate().equalsIgnoreCase("0")
				&& !mCurrBookSelected.getExpiryDate().equalsIgnoreCase("0")) {
			setAlarmManagerForBookExpiryExpiry();
		}else {
			openBookFunctionality();
		}
	}
	/**
	 * Decides whether the book has expired, then either offers deletion or opens it. The current
	 * time is stored in currentTime and passed on to readers.
	 */
	private void setAlarmManagerForBookExpiryExpiry() {
		BookDataItem bookDataItem = BookExpiryUtils.getBookExpiryData(mContext,mCurrBookSelected.getBookID());
		String downloadTime="0";
		long downloadTimeToCompare = 0;
		currentTime = 0;
		if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {
			//Online get time from sharedPreference
			long timeInMilliSeconds = com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(mContext, "kitabooSDKPreference", "ONLINE_LOCAL_TIME", 0);
			boolean gotTime = com.rentalio.commons.utils.Utils.getSharedPreferenceBooleanValue(mContext, "GOT_TIME", false);
			// Online, the stored ONLINE_LOCAL_TIME counts as now only when it is nonzero and
			// GOT_TIME is set; otherwise, and always offline, the device clock is used.
			if (timeInMilliSeconds != 0 && gotTime) {
				currentTime = timeInMilliSeconds;
			} else {
				currentTime = System.currentTimeMillis();
			}

		} else {
			currentTime = System.currentTimeMillis();
		}

		// The expiry arrives as a GMT string and is converted to local epoch milliseconds for the
		// comparison.
		long milisOfUTCExpiry = BookExpiryUtils.gmtToLocalDate(mCurrBookSelected.getExpiryDate());
		// A missing or 0 download time leaves the comparison value at 0. Long.parseLong throws
		// NumberFormatException for a non-numeric stored value.
		if(bookDataItem.getDownloadTime()!=null && !bookDataItem.getDownloadTime().equalsIgnoreCase("0")) {
			downloadTime = bookDataItem.getDownloadTime();
			downloadTimeToCompare =Long.parseLong(downloadTime);
		}
		// The book counts as expired only when now is past both the expiry and the recorded
		// download time. For expiry 1000, download 1500 and now 1200, 1200 is not above 1500, so
		// the book still opens.
		if(currentTime > milisOfUTCExpiry && currentTime > downloadTimeToCompare){
			// Confirming the expiry alert deletes the local copy through onDeleteClick and closes
			// the screen.
			DialogUtils.showOKAlert(new View(mContext), 1,mContext, getResources().getString(R.string.alert_title), getResources().getString(R.string.book_has_expired), new OnDialogOkActionListner() {
				@Override
				public void onOKClick(View view) {
					onDeleteClick(mCurrBookSelected);
					finish();
				}
			});
		}else {
			// Clears the launch flag just before openBookFunctionality sets it again.
			GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
			openBookFunctionality();
		}
	}


    /*
     * Opens the selected book with the viewer that matches its asset type:
     * SCORM player, audio/video players or the standard reader.
     */
    private void openBookFunctionality() {

        // The launch flag and activityWillClose are set before any branch, so the thumbnail
        // handler's launched check ignores further taps while a reader starts.
        GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true);
        activityWillClose = true;

        // Session history is sent on every open attempt, even when the permission request below
        // postpones the launch.
        setBookAsRecentlyViewedBook(mCurrBookSelected);
        Bundle bundle = new Bundle();
        // The selected book is stored in UserController, where sendKitabooServiceRequest reads it
        // back.
        UserController.getInstance(mContext).setSelectedBook(mCurrBookSelected);
        int permission = ActivityCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]);

        // Without either storage permission the launch waits for request code 2;
        // onRequestPermissionsResult then calls openBook again, which repeats the expiry check.
        if ((permission != PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE_API33[1]) != PackageManager.PERMISSION_GRANTED)) {
            // Request permission from user if needed...
            ActivityCompat.requestPermissions(this, Constants.PERMISSIONS_STORAGE, 2);
        } else {
            // A time-index.json in the book folder decides the media path: present sends audio or
            // video to AudioBookActivity, absent sends it to LinkVideoPlayer.
            File file_to_copy = new File(Utils.getBookFolderPathCompat("" + mCurrBookSelected.getBookID(), mCurrBookSelected.getBookISBN(), mCurrBookSelected.isBookDownloaded()));
            File timeIndexFile = new File(file_to_copy.getAbsolutePath() + "/time-index.json");
            boolean fileTimeIndexExists = timeIndexFile.exists();
            // Set before any activity starts; onResume, and some branches below, clear it again.
            BaseActivity.isReaderOpen = true;
            // Downloaded SCORM: with imsmanifest.xml the launch file comes from the manifest,
            // without it index.html is used.
            if (mCurrBookSelected.isBookDownloaded() && (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().equalsIgnoreCase("scorm"))) {

                Utils.getBookFolderPathCompat("" + mCurrBookSelected.getBookID(), mCurrBookSelected.getBookISBN(), mCurrBookSelected.isBookDownloaded());

                // index.html sits in the book folder, so its parent is both the folder passed as
                // destinationFolder and the base of the manifest path.
                String htmlFilePath = Utils.getBookFolderPathCompat("" + mCurrBookSelected.getBookID(), mCurrBookSelected.getBookISBN(), mCurrBookSelected.isBookDownloaded()) + File.separator + "index.html";
                File html = new File(htmlFilePath); // html path

                String parent = html.getParent(); // Gets the path of the parent
                File indexFile = new File(parent);
                File xml = new File(parent + "/imsmanifest.xml"); // xml Path

                if (xml.getAbsoluteFile().exists()) {

                    com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyLinkClicked(true);
                    com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyPopupVisible(true);
                    DocumentBuilderFactory.newInstance();
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    // Keep the manifest parser from resolving external entities
                    try {
                        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    }
                    if (xml.getAbsoluteFile().exists()) {
                        DocumentBuilder builder = null;
                        try {
                            builder = factory.newDocumentBuilder();
                        } catch (ParserConfigurationException e) {
                            e.printStackTrace();
                        }
                        Document doc = null;
                        try {
                            doc = builder.parse(xml);
                        } catch (SAXException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // Selects every resource element with an href under manifest/resources.
                        // The loop keeps the last href in document order, so with hrefs a.html
                        // then b.html the launch file is b.html.
                        XPath xpath = XPathFactory.newInstance().newXPath();
                        XPathExpression expr = null;
                        try {
                            expr = xpath.compile("//manifest/resources/resource[@href]");
                        } catch (XPathExpressionException e) {
                            e.printStackTrace();
                        }
                        NodeList nl = null;
                        try {
                            nl = (NodeList) expr.evaluate(doc, XPathConstants.NODESET);
                        } catch (XPathExpressionException e) {
                            e.printStackTrace();
                        }
                        String indexFileHref = null;
                        for (int i = 0; i < nl.getLength(); i++) {
                            indexFileHref = nl.item(i).getAttributes().getNamedItem("href").getNodeValue();
                        }

                        // The href is relative to the book folder. The File travels as a
                        // Serializable extra, and ScormActivity receives the folder separately.
                        File indexFilePath = new File(indexFileHref);
                        if (!xml.getPath().contains("kitabooscormplayer.html")) {

                            // The SCORM player page from the app's assets is copied into the book
                            // folder before ScormActivity starts; see copyAssets.
                            copyAssets(indexFile);

                            Intent i = new Intent(mContext, ScormActivity.class);
                            i.putExtra("destinationFolder", indexFile);
                            i.putExtra("indexFile", indexFilePath);
                            i.putExtra("scormID", mCurrBookSelected.getCourseID());
                            i.putExtra("isSynced", true);
                            i.putExtra("bookID", mCurrBookSelected.getBookID());
                            if (mCurrBookSelected.getClassList() != null && !mCurrBookSelected.getClassList().isEmpty()) {
                                i.putExtra("classID", ((IClass) mCurrBookSelected.getClassList().get(0)).getID());
                            }
                            i.putExtra("userId", UserController.getInstance(mContext).getUserVO().getUserID());
                            i.putExtra("usetToken", UserController.getInstance(mContext).getUserVO().getToken());
                            i.putExtra("expiryDate", mCurrBookSelected.getExpiryDate());
                            i.putExtra("firstName", UserController.getInstance(mContext).getUserVO().getFirstName());
                            i.putExtra("lastName", UserController.getInstance(mContext).getUserVO().getLastName());
                            i.putExtra("currentTime", currentTime);
                            // Result code 1011 makes onActivityResult clear the reader and launch
                            // flags.
                            startActivityForResult(i, 1011);
                        }

                    }
                } else {

                    // No manifest: index.html itself is passed as the launch file, with the same
                    // extras.
                    com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyLinkClicked(true);
                    com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyPopupVisible(true);
                    if (!xml.getPath().contains("kitabooscormplayer.html")) {
                        copyAssets(indexFile);
                        Intent i = new Intent(mContext, ScormActivity.class);
                        i.putExtra("destinationFolder", indexFile);
                        i.putExtra("indexFile", html);
                        i.putExtra("scormID", mCurrBookSelected.getCourseID());
                        i.putExtra("isSynced", true);
                        i.putExtra("bookID", mCurrBookSelected.getBookID());
                        if (mCurrBookSelected.getClassList() != null && !mCurrBookSelected.getClassList().isEmpty()) {
                            i.putExtra("classID", ((IClass) mCurrBookSelected.getClassList().get(0)).getID());
                        }
                        i.putExtra("userId", UserController.getInstance(mContext).getUserVO().getUserID());
                        i.putExtra("usetToken", UserController.getInstance(mContext).getUserVO().getToken());
                        i.putExtra("expiryDate", mCurrBookSelected.getExpiryDate());
                        i.putExtra("firstName", UserController.getInstance(mContext).getUserVO().getFirstName());
                        i.putExtra("lastName", UserController.getInstance(mContext).getUserVO().getLastName());
                        i.putExtra("currentTime", currentTime);
                        ((Activity) mContext).startActivityForResult(i, 1011);

                    }

                }

            } else if (Utils.isOnline(mContext) && !mCurrBookSelected.isBookDownloaded() && mCurrBookSelected.getBookAssetType() != null && (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) || mCurrBookSelected.getBookAssetType().equals(EBookType.AUDIO.toString()))) {
                // Online audio or video that is not downloaded plays in AudioBookActivity, with a
                // playlist of every book in the same category and asset type. MediaPosition is the
                // current book's index, or 0 when it is absent: for ids 4, 7, 9 and current book 7
                // it is 1.
                Intent intent = new Intent(mContext, AudioBookActivity.class);
                ArrayList<IBook> bookList = DBController.getInstance(MobilePreviewActivity.this).getManager().
                        getBookByCategoryID(UserController.getInstance(MobilePreviewActivity.this).getUserVO().getUserID(), mCurrBookSelected.getCategoryName(), mCurrBookSelected.getBookAssetType());
                ArrayList<MediaBookItem> mediaBookList = new ArrayList<>();
                int currentIndex = 0;
                for (int i = 0; i < bookList.size(); i++) {
                    IBook book = bookList.get(i);
                    if (book.getBookID() == mCurrBookSelected.getBookID())
                        currentIndex = i;
                    // Each playlist item carries id, title, previous version, ISBN, thumbnail and
                    // whether the asset is audio.
                    mediaBookList.add(new MediaBookItem(book.getBookID(), book.getBookTitle(), book.getPreviousBookVersion(), book.getBookISBN(), book.getBookAssetType().equalsIgnoreCase(EBookType.AUDIO.toString()), book.getThumbURI()));
                }

                bundle.putParcelableArrayList("MediaPlayList", mediaBookList);
                bundle.putInt("MediaPosition", currentIndex);
                intent.putExtras(bundle);
                ((Activity) mContext).startActivityForResult(intent, 1002);
                // Hides the progress bar shown by openLiveVideoBook and lifts its touch block.
                updateProgressBar(false);
            } else if ((mCurrBookSelected.getBookAssetType() != null && (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) || mCurrBookSelected.getBookAssetType().equalsIgnoreCase("audio"))) && !fileTimeIndexExists) {
                parseVideoToc((UserBookVO) mCurrBookSelected);
                Intent intent = new Intent(mContext, LinkVideoPlayer.class);
                Bundle videoBundle = new Bundle();
                videoBundle.putBoolean("isOriantationLocked", false);
                videoBundle.putBoolean("isBookshelfLaunch", true);
                videoBundle.putBoolean("isInline", false);
                videoBundle.putBoolean("isPlaying", true);
                videoBundle.putSerializable("videoTocDataContent", mediaTocParser);
                videoBundle.putString("bookTitle", mCurrBookSelected.getBookTitle());
                // isOnline ends up as the opposite of isBookDownloaded; the branches below may set
                // it again.
                videoBundle.putBoolean("isOnline", false);
                videoBundle.putBoolean("isOnline", !mCurrBookSelected.isBookDownloaded());
                videoBundle.putLong("bookID", mCurrBookSelected.getBookID());
                String classID = null;
                // classID stays null when there is no class. An empty or null id of the first
                // class becomes "0".
                if (mCurrBookSelected.getClassList() != null && !mCurrBookSelected.getClassList().isEmpty() && mCurrBookSelected.getClassList().get(0) != null) {
                    classID = ((IClass) mCurrBookSelected.getClassList().get(0)).getID();
                    if (classID == null || classID.isEmpty())
                        classID = "0";

                }
                // Online mode streams from the book source: YouTube takes a video id from the file
                // path, Kaltura passes the path unchanged, and Vimeo passes the last path segment.
                if (mCurrBookSelected.getBookMode() != null && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
                    //Check if Video Type is youtube or other source
                    if (mCurrBookSelected.getBookSource() != null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Youtube")) {//Youtube type
                        if (Utils.isOnline(this)) {
                            // Matches the characters after watch?v=, /videos/ or embed/, up to the
                            // first #, & or ?. For a path ending in /watch?v=abc123&t=5 the id is
                            // abc123. With no match, nothing is launched.
                            Pattern compiledPattern = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*");
                            Matcher matcher = compiledPattern.matcher(mCurrBookSelected.getBookFilePath());
                            if (matcher.find()) {

                                intent = new Intent(mContext, YoutubeViewActivity.class);
                                intent.putExtra("VideoID", matcher.group());
                                intent.putExtra("classID", classID);
                                intent.putExtra("bookID", mCurrBookSelected.getBookID());
                                startActivityForResult(intent, 1);
                            }
                        } else {
                            DialogUtils.showOKAlert(mBtnBookStatus, 1, this, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), this);

                        }
                    } else if (mCurrBookSelected.getBookSource() != null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Kaltura")) {//Kaltura type
                        if (Utils.isOnline(this)) {
                            videoBundle.putString("videopath", mCurrBookSelected.getBookFilePath());
                            videoBundle.putBoolean("isOnline", true);
                            videoBundle.putString("streamType", LinkVO.LinkType.KALTURASTREAMING.toString());
                            videoBundle.putString("classID", classID);
                            intent.putExtras(videoBundle);
                            startActivityForResult(intent, 1);
                        } else {
                            DialogUtils.showOKAlert(mBtnBookStatus, 1, this, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), this);
                        }


                    } else if (mCurrBookSelected.getBookSource() != null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Vimeo")) {//Vimeo type

                        if (Utils.isOnline(this)) {
                            // For a file path /video/12345 the last segment is 12345, which is
                            // sent on as /12345.
                            Uri uri = new Uri.Builder().path(mCurrBookSelected.getBookFilePath()).build();
                            String vimeoID = uri.getLastPathSegment();

                            videoBundle.putString("videopath", "/" + vimeoID);
                            videoBundle.putBoolean("isOnline", true);
                            videoBundle.putString("streamType", LinkVO.LinkType.VIMEO_VIDEO.toString());
                            videoBundle.putString("classID", classID);
                            intent.putExtras(videoBundle);
                            startActivityForResult(intent, 1);
                        } else {
                            DialogUtils.showOKAlert(mBtnBookStatus, 1, this, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), this);

                        }

                    }
                } else {
                    // Non-online mode plays the first file in the book folder whose MIME type
                    // contains audio or video, in the player that matches the asset type.
                    File file = new File(Utils.getBookFolderPathCompat("" + mCurrBookSelected.getBookID(), mCurrBookSelected.getBookISBN(), mCurrBookSelected.isBookDownloaded()));
                    File[] files = file.listFiles(); // list all files of folder
                    File mediaFile = null;
                    for (File currentFile : files) {
                        String mimeType = Utils.getMimeType(currentFile.getAbsolutePath());
                        if (mimeType != null && (mimeType.contains("audio") || mimeType.contains("video"))) {
                            mediaFile = currentFile;
                            break;
                        }
                    }
                    if (mediaFile != null) {
                        videoBundle.putBoolean("isOnline", false);
                        videoBundle.putString("mediathumbnail", file.getAbsolutePath());
                        videoBundle.putString("mediapath", mediaFile.getAbsolutePath());

                        if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase(com.rentalio.commons.Constants.EBookType.VIDEO.toString())) {
                            intent = new Intent(mContext, VideoMediaPlayer.class);
                        } else if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("audio")) {
                            intent = new Intent(mContext, AudioMediaPlayer.class);
                        }

                        videoBundle.putString("streamType", LinkVO.LinkType.VIDEO.toString());
                        intent.putExtras(videoBundle);
                        // This player starts with startActivity, so no result reaches
                        // onActivityResult.
                        mContext.startActivity(intent);
                        return;
                    }

                    // No media file found: LinkVideoPlayer starts with a VIDEO stream type and no
                    // media path, and its result comes back under request code 1.
                    videoBundle.putString("streamType", LinkVO.LinkType.VIDEO.toString());
                    intent.putExtras(videoBundle);
                    startActivityForResult(intent, 1);
                    return;
                }


            } else if (mCurrBookSelected.getBookAssetType() != null && (mCurrBookSelected.getBookAssetType().equalsIgnoreCase(EBookType.VIDEO.toString()) || mCurrBookSelected.getBookAssetType().equalsIgnoreCase("audio")) && fileTimeIndexExists) {
                // Media with a time index uses the same category playlist and result code 1002 as
                // the online path above, with the reader flag cleared first.
                BaseActivity.isReaderOpen = false;
                Intent intent = new Intent(mContext, AudioBookActivity.class);
                ArrayList<IBook> bookList = DBController.getInstance(MobilePreviewActivity.this).getManager().
                        getBookByCategoryID(UserController.getInstance(MobilePreviewActivity.this).getUserVO().getUserID(), mCurrBookSelected.getCategoryName(), mCurrBookSelected.getBookAssetType());
                ArrayList<MediaBookItem> mediaBookList = new ArrayList<>();
                int currentIndex = 0;
                for (int i = 0; i < bookList.size(); i++) {
                    IBook book = bookList.get(i);
                    if (book.getBookID() == mCurrBookSelected.getBookID())
                        currentIndex = i;
                    mediaBookList.add(new MediaBookItem(book.getBookID(), book.getBookTitle(), book.getPreviousBookVersion(), book.getBookISBN(), book.getBookAssetType().equalsIgnoreCase(EBookType.AUDIO.toString()), book.getThumbURI()));
                }
                bundle.putParcelableArrayList("MediaPlayList", mediaBookList);
                bundle.putInt("MediaPosition", currentIndex);
                intent.putExtras(bundle);
                ((Activity) mContext).startActivityForResult(intent, 1002);

            } else {
                // Default reader path: the book type is read from assets/xml-bin/eBook.xml inside
                // the book folder.
                String bookFolderPath = Utils.getBookFolderPathCompat("" + mCurrBookSelected.getBookID(), mCurrBookSelected.getBookISBN(), mCurrBookSelected.isBookDownloaded());
                EBookType bookType = com.rentalio.kitaboocloud.utils.Utils.readBookTypeFromXMLFile(bookFolderPath + "/assets/xml-bin/eBook.xml");
                final File bookFolderPathFile = new File(bookFolderPath);
                // Background sync runs only for an existing folder of a book that is neither EPUB
                // nor prepacked.
                if (bookFolderPathFile.exists() && !"EPUB".equalsIgnoreCase(mCurrBookSelected.getBookAssetType()) && !mCurrBookSelected.IsPrepackedBook()) {
                    KitabooServiceAPI.getObject().getServiceAdapter().backgroundSync(mCurrBookSelected.getBookID(), UserController.getInstance(this).getUserVO().getUserID());
                }
                // Copies for use inside the Runnable, which needs effectively final values.
                EBookType finalBookType = bookType;
                final String path = bookFolderPath;

                // Executed synchronously on the calling thread through run(), not posted; any
                // exception inside it is only printed.
                Runnable bookRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            File fileBook = new File(path);
                            if (fileBook.exists()) {
                                BaseActivity.isReaderOpen = false;
                                // PlayerActivity receives the package path, book type, encryption
                                // data, user identity and, when the book has a class, the first
                                // class id and its last page sync.
                                Intent intent = new Intent(mContext, PlayerActivity.class);
                                intent.putExtra("expiryDate", mCurrBookSelected.getExpiryDate());
                                intent.putExtra("currentTime", currentTime);
                                intent.putExtra("media_path", path);
                                intent.putExtra("reflow_print", mCurrBookSelected.getIsReflowPrintEnable());
                                intent.putExtra("fixed_epub_printlist", mCurrBookSelected.getPrintPageList());
                                intent.putExtra("booktype", finalBookType.toString());
                                intent.putExtra("bookDict", mCurrBookSelected.getDictionaryId());
                                intent.putExtra("isEncrypt", mCurrBookSelected.isBookEncrypt());
                                intent.putExtra("mathkeyboardenable", mCurrBookSelected.getMathkeyboardEnable());
                                intent.putExtra("protractorenable", mCurrBookSelected.getProtractorEnable());
                                intent.putExtra("encryptionType", mCurrBookSelected.getEpubEncryptionType());
                                intent.putExtra("token", UserController.getInstance(mContext).getUserVO().getToken());
                                intent.putExtra("book_id", mCurrBookSelected.getBookID());
                                intent.putExtra("ISBN", mCurrBookSelected.getBookISBN());

                                intent.putExtra("UserID", UserController.getInstance(mContext).getUserVO().getUserID());
                                intent.putExtra("Rolename", UserController.getInstance(mContext).getUserVO().getRoleName());
                                if (mCurrBookSelected.getClassList() != null && !mCurrBookSelected.getClassList().isEmpty()) {
                                    intent.putExtra("classID", ((IClass) mCurrBookSelected.getClassList().get(0)).getID());
                                    intent.putExtra("lastPageSync", ((IClass) mCurrBookSelected.getClassList().get(0)).getLastPageSync());
                                }
                                intent.putExtra("classAssociated", mCurrBookSelected.IsClassAssociated());
                                intent.putExtra("searchQuery", mCurrBookSelected.getBookshelfSearchText());

                                intent.putExtra("cloudUserName", UserController.getInstance(mContext).getUserVO().getEMail());
                                intent.putExtra("cloudFirstName", UserController.getInstance(mContext).getUserVO().getFirstName());
                                intent.putExtra("cloudLastName", UserController.getInstance(mContext).getUserVO().getLastName());
                                intent.putExtra("cloudProfilePic", UserController.getInstance(mContext).getUserVO().getProfilePic());
                                // A null asset type is sent as DEFAULT.
                                intent.putExtra("asset_type", mCurrBookSelected.getBookAssetType() == null ? "DEFAULT" : mCurrBookSelected.getBookAssetType());

                                // htmlwrap books launch through openHtmlBook, which adds the
                                // index.html URL and starts the same intent for result 1002.
                                if ("htmlwrap".equalsIgnoreCase(mCurrBookSelected.getBookAssetType())) {
                                    openHtmlBook(mCurrBookSelected, intent);
                                } else {
                                    ((Activity) mContext).startActivityForResult(intent, 1002);
                                    ((Activity) mContext).overridePendingTransition(0, 0);
                                }
                                if (fileBook.exists()) {
                                    com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext);
                                }

                                GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true);

                            } else {
                                // The package folder is missing: the launch flag is cleared and a
                                // dialog offers to download the book again.
                                GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);

                                // Yes resets the book, sets startDownload and calls
                                // onDeleteFinish, which redraws the screen and then downloads
                                // through openOrDownload. No only resets the book.
                                if (mContext.getResources().getBoolean(R.bool.is_Navneet_Client)) {
                                    DialogUtils.showYesNoAlert(mCurrBookSelected, MobilePreviewActivity.this, getResources().getString(R.string.book_error), getResources().getString(R.string.navneet_error_in_open_book), new OnDialogYesNoActionListner() {
                                                @Override
                                                public void onPostiveClick(Object object) {
                                                    IBook bookVO = (IBook) object;
                                                    BaseActivity.isReaderOpen = false;
                                                    startDownload = true;

                                                    restoreBookState(bookVO);
                                                    onDeleteFinish(bookVO);
                                                    GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
                                                }

                                                @Override
                                                public void onNegativeClick(Object object) {
                                                    IBook bookVO = (IBook) object;
                                                    BaseActivity.isReaderOpen = false;
                                                    restoreBookState(bookVO);
                                                    GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
                                                }
                                            }

                                    );
                                } else {
                                    DialogUtils.showYesNoAlert(mCurrBookSelected, MobilePreviewActivity.this, getResources().getString(R.string.book_error), getResources().getString(R.string.error_in_open_book), new OnDialogYesNoActionListner() {
                                                @Override
                                                public void onPostiveClick(Object object) {
                                                    IBook bookVO = (IBook) object;
                                                    BaseActivity.isReaderOpen = false;
                                                    startDownload = true;

                                                    restoreBookState(bookVO);
                                                    onDeleteFinish(bookVO);
                                                    GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
                                                }

                                                @Override
                                                public void onNegativeClick(Object object) {
                                                    IBook bookVO = (IBook) object;
                                                    BaseActivity.isReaderOpen = false;
                                                    restoreBookState(bookVO);
                                                    GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
                                                }
                                            }

                                    );
                                }
                            }
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }
                };

                // The launch therefore finishes before openBookFunctionality returns.
                bookRunnable.run();

            }
        }

    }

    /**
     * Reads toc.json into the video model and time-index.json into folioTimeIndex. getAssetsJSON
     * returns null for a missing file, and Gson turns null input into a null result.
     */
    private void parseHDVideoToc(UserBookVO bookVO) {
        bookVO.getBookFilePath();
        File file = new File(Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID()+"",mCurrBookSelected.getBookISBN(),mCurrBookSelected.isBookDownloaded()) + "/toc.json");
        if(file.getAbsolutePath()!=null)
            parseMediaBook(false,getAssetsJSON(file.getAbsolutePath()));

        file = new File(Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID()+"",mCurrBookSelected.getBookISBN(),mCurrBookSelected.isBookDownloaded())+ "/time-index.json");
        if(file.getAbsolutePath()!=null)
            parseTimeIndex(getAssetsJSON(file.getAbsolutePath()));

    }
	/**
	 * Same as parseHDVideoToc, except that toc.json fills the audio model.
	 */
	private void parseAudioToc(UserBookVO bookVO) {
        File file = new File(Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID()+"",mCurrBookSelected.getBookISBN(),mCurrBookSelected.isBookDownloaded()) + "/toc.json");
        if(file.getAbsolutePath()!=null)
            parseMediaBook(true,getAssetsJSON(file.getAbsolutePath()));

        file = new File(Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID()+"",mCurrBookSelected.getBookISBN(),mCurrBookSelected.isBookDownloaded())+ "/time-index.json");
        if(file.getAbsolutePath()!=null)
            parseTimeIndex(getAssetsJSON(file.getAbsolutePath()));
    }
    /**
     * Fills only the model selected by isAudio; the other keeps its previous value.
     */
    private void parseMediaBook( boolean isAudio, String data) {

        if(isAudio)
            hdAudioBookModel= gson.fromJson(data,HDAudioBookModel.class);
        else
            hdVideoBookModel= gson.fromJson(data,HDVideoBookModel.class);

    }
    /**
     * A TypeToken is needed because a generic list's element type is erased at runtime; without it
     * Gson would build generic maps instead of FolioTimeIndex objects.
     */
    private void parseTimeIndex(String data) {
	    Type listType = new TypeToken<ArrayList<FolioTimeIndex>>(){}.getType();
        folioTimeIndex = gson.fromJson(data, listType);
    }
	/**
	 * Returns a book to the not-downloaded state in both the database and the object: last page 1,
	 * downloaded false, download flags cleared, state NOT_STARTED, category id 0, no physical
	 * package, user-created data deleted. The cast requires a UserBookVO.
	 */
	public void restoreBookState(IBook book) {

		UserBookVO bookVO = (UserBookVO) book;

		//Resetting the last visited page
		DBController.getInstance(MobilePreviewActivity.this).getManager()
		.setLastVisitedPageID(1, (int)UserController.getInstance(MobilePreviewActivity.this).getUserVO().getUserID(), (int)bookVO.getBookID());

		//Marking the book as not downloaded in the database
		DBController.getInstance(MobilePreviewActivity.this).getManager()
		.setBookDownloaded(bookVO.getBookID(),UserController.getInstance(MobilePreviewActivity.this).getUserVO().getUserID(),false);

		//Resetting the download flags in the VO
		bookVO.setBookDownloaded(false);
		bookVO.setisBookDownloading(false);

		bookVO.setCurrentState(BookState.NOT_STARTED);

		bookVO.setCategoryID(0L);
		bookVO.setPhysicalPackageAvailable(false);

		DBController.getInstance(MobilePreviewActivity.this).getManager()
		.deleteBookUgcDataAfterBookDelete(UserController.getInstance(MobilePreviewActivity.this).getUserVO().getUserID(), bookVO.getBookID());
	}
    /**
     * Starts online playback: clears the stream URL, shows the touch-blocking progress bar and
     * requests an online download URL. The bar is hidden again by the audio-book launch or by a
     * failure.
     */
    private void openLiveVideoBook() {
        videoUrl="";
        updateProgressBar(true);
        downloadBookwithPermission((UserBookVO)mCurrBookSelected);
    }

    /**
     * Asks the server for an online html5 URL, derives the HLS, TOC and time-index URLs from it,
     * authorises the content server, then fetches TOC and time index, which ends in openBook.
     */
    private void downloadBookwithPermission(UserBookVO userbookVo) {
        ServiceHandler serviceHandler = new ServiceHandler(mContext, getResources().getString(R.string.clientid));
        serviceHandler.getUserBookDownload(userbookVo.getBookID(), UserController.getInstance(MobilePreviewActivity.this).getUserVO().getToken(), "html5","online", new com.rentalio.service.Interface.IServiceResponseListener() {
            @Override
            public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {

                final BookDownloadServiceResponse bookDownloadServiceResponse = (BookDownloadServiceResponse) response;

                // An empty or missing URL shows an error toast and lifts the touch block.
                if (bookDownloadServiceResponse != null && !TextUtils.isEmpty(bookDownloadServiceResponse.getBookURL())) {

                        String bookStr = bookDownloadServiceResponse.getBookURL();
                        // The content server id is the last path segment of the book URL
                        Long serverId= Long.parseLong(bookStr.substring(bookStr.lastIndexOf("/")+1));
                        // For a book URL ending in /content/4821 the server id is 4821 and the
                        // stream is /content/4821/index.m3u8. A non-numeric last segment makes
                        // Long.parseLong throw NumberFormatException before any of these are set.
                        contentServerUrl = bookDownloadServiceResponse.getBookURL();
                        videoUrl=bookDownloadServiceResponse.getBookURL() + "/index.m3u8";
                        String timeIndexUrl= bookDownloadServiceResponse.getBookURL() + "/time-index.json";
                        String tocUrl= bookDownloadServiceResponse.getBookURL() + "/toc.json";

                        // The content server must accept the token before TOC and time index are
                        // fetched; a refusal only lifts the touch block.
                        new ServiceHandler(mContext, getResources().getString(R.string.clientid)).authContentServer(serverId,UserController.getInstance(getApplicationContext()).getUserVO().getToken(), new com.rentalio.service.Interface.IServiceResponseListener() {
                            @Override
                            public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
                                fetchTocAndTimeIndex(userbookVo.getBookAssetType().equalsIgnoreCase("audio"),tocUrl,timeIndexUrl,true);
                            }

                            @Override
                            public void requestErrorOccured(com.rentalio.service.exception.ServiceException serviceException) {
                                updateProgressBar(false);
                            }
                        });

                } else {
                        Toast.makeText(mContext,"Error loading book",Toast.LENGTH_SHORT).show();
                        updateProgressBar(false);
                }
            }

            @Override
            public void requestErrorOccured(com.rentalio.service.exception.ServiceException serviceException) {
				try {
                    updateProgressBar(false);
                    if (serviceException == null ) {
						return;
					}
					if (serviceException.getInvalidFields() == null || serviceException.getInvalidFields().isEmpty()) {

						DialogUtils.displayToast(mContext, serviceException.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);

					} else {

						// Only the first invalid field is examined.
						Iterator iterator = serviceException.getInvalidFields().entrySet().iterator();
						Map.Entry pair = (Map.Entry) iterator.next();

						// 103: the user token is no longer valid
						if(UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && (Integer)pair.getValue() == 103){
							showSessionExpiredAlert();
						}else if ((Integer) pair.getValue() == 103) {
							// Without auto log-off, code 103 refreshes the token with this
							// activity as listener; requestCompleted then stores the new token and
							// acts on the callback request type.
							KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), serviceException.getResponseRequestType().toString(), (IServiceResponseListener) MobilePreviewActivity.this);
						} else if ((Integer) pair.getValue() == 911) {
							// 911: the book is already downloaded
							userbookVo.setCurrentState(BookState.DOWNLOADED);
                            userbookVo.setBookDownloaded(true);

						} else {
							if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)){
								DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
							}else {
								DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, (Integer) pair.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
							}
						}
					}
				} catch(Exception e) {
					if (Constants.IS_DEBUG_ENABLED) {
						e.printStackTrace();
					}
				}
            }
        });
    }
    /**
     * Works in two steps: with isToc true it fetches and parses the TOC, then calls itself with
     * isToc false to fetch the time index, which is parsed before openBook runs.
     */
    private void fetchTocAndTimeIndex(final boolean isAudioBook, final String tocUrl, final String timeIndexUrl, final boolean isToc){
        ServiceHandler  serviceHandler = new ServiceHandler(mContext, getResources().getString(R.string.clientid));
        String timeIndexURL = isToc?tocUrl:timeIndexUrl;
        serviceHandler.tocTimeIndexRequest(timeIndexURL,new com.rentalio.service.Interface.IServiceResponseListener()

        {
            @Override
            public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
                ToCTimeIndexResponse tocTimeIndexResponse = (ToCTimeIndexResponse) response;

                if (isToc){
                    parseMediaBook(isAudioBook,tocTimeIndexResponse.getData());
                    if(isAudioBook) {
                        // For audio, the stream URL becomes the content base plus the first TOC
                        // track up to its #. For track1.mp3#t=0 it is base/track1.mp3; a URL
                        // without # makes substring throw StringIndexOutOfBoundsException.
                        String audioUrl=hdAudioBookModel.getToc().get(0).getUrl();
                        videoUrl=  contentServerUrl+"/"+audioUrl.substring(0,audioUrl.indexOf("#"));
                    }
                    // The time index is fetched once the table of contents has been parsed
                    fetchTocAndTimeIndex(isAudioBook,tocUrl,timeIndexUrl,false);
                }else {

                    parseTimeIndex(tocTimeIndexResponse.getData());
                    openBook();
                }
                Log.e("url", "response" + response.isSuccess());
            }
            @Override
            public void requestErrorOccured(com.rentalio.service.exception.ServiceException serviceException) {
                // Any failure lifts the touch block, and nothing is opened.
                updateProgressBar(false);
                if (serviceException!=null)
                    Log.e("url", "response" + serviceException.getMessage());
            }
        });
    }

    /**
     * Decides what the main button does for a book that cannot simply be opened. A missing package
     * or a newer version starts, resumes or re-downloads from idle, paused, failed or waiting
     * states, and stops an active download in other states. An intact, current package goes
     * through downloadCompleted as if a download had just ended.
     */
    public void onBookClicked() {
        mTvProgress.setText("");
        final String erorString = getResources().getString(R.string.error_in_api_hash1);
        boolean bMissingFile = false;
        boolean bVersionChange = false;
        boolean resume = false;
        // The cast requires the current book to be a UserBookVO.
        UserBookVO bookVo = (UserBookVO) mCurrBookSelected;
        /*Check physical file exists or not*/
        if (bookVo.getBookAssetType() != null)
            bMissingFile = Utils.isPhysicalPackageMissing(bookVo.getBookID(), bookVo.getBookISBN(),
                bookVo.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString()),
                    mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()),
                    mCurrBookSelected.getBookAssetType().equals(EBookType.AUDIO.toString()),bookVo.isBookDownloaded());

        /*Check for version change*/
        String previousVersion = bookVo.getPreviousBookVersion();
        // bMissingFile stays false when the asset type is null. A version change is any
        // case-insensitive difference between the previous and updated versions, such as 1.0
        // against 1.1.
        String newVersion = bookVo.getUpdatedBookVersion();
        if (!previousVersion.equalsIgnoreCase(newVersion)) bVersionChange = true;

        if (bMissingFile || bVersionChange) {
                // NOT_STARTED, PAUSED, DOWNLOAD_ERROR and WAITING_TO_BE_IN_QUEUE allow a new
                // request; in any other state, such as DOWNLOADING, the tap stops the running
                // download.
                if (bookVo.getCurrentState() == BookState.NOT_STARTED || bookVo.getCurrentState() == BookState.PAUSED || bookVo.getCurrentState() == BookState.DOWNLOAD_ERROR || bookVo.getCurrentState() == BookState.WAITING_TO_BE_IN_QUEUE) {
                    if (Utils.isOnline(this)) {
                        // A downloaded book with no version change but with missing files does
                        // nothing here.
                        if(bookVo.isBookDownloaded()==false || bVersionChange==true)
                        {
                        // Check for permission
                        if (ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE_API33[1]) != PackageManager.PERMISSION_GRANTED) {
                            // We don't have permission so prompt the user
                            ActivityCompat.requestPermissions(this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Constants.PERMISSIONS_STORAGE_API33 : Constants.PERMISSIONS_STORAGE, 1);
                            return;
                        } else {
                            // The root folder is created once per activity, before the first
                            // download.
                            if (rootDir == null) {
                                rootDir = new File(mContext.getExternalFilesDir("") + "/" + Constants.getROOTFOLDER());
                                if (!rootDir.exists()) rootDir.mkdirs();
                            }
                            /*Resume downloading*/
                            if (bookVo.getCurrentState() == BookState.PAUSED) resume = true;
                            // The book waits in queue while the URL request runs; the error
                            // handlers set it back to NOT_STARTED.
                            bookVo.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
                            // Marks the download manager as running; the error handlers set this
                            // back to false.
                            DownloadController.getInstance(this).getDownloadManager().setIsRunning(true);
                            if (mCurrBookSelected.getBookType() != null) {

                                boolean finalResume = resume;
                                // The platform sent is ANDROID for DEFAULT book types and the type
                                // name otherwise; the licence calls use the same rule.
                                new ServiceHandler(mContext, getResources().getString(R.string.clientid)).getUserBookDownload(bookVo.getBookID(), UserController.getInstance(mContext).getUserVO().getToken(),
                                        mCurrBookSelected.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : mCurrBookSelected.getBookType().toString(), new com.rentalio.service.Interface.IServiceResponseListener() {
                                            @Override
                                            public void requestCompleted(com.rentalio.service.Interface.IServiceResponse serviceResponse) {
                                                // A null response shows a generic error alert, and
                                                // nothing is queued.
                                                if (serviceResponse == null) {
                                                    DialogUtils.showAlert(new View(mContext), 1, getApplicationContext(), getResources().getString(R.string.book_error_hash), erorString, null);
                                                } else {
                                                    BookDownloadServiceResponse response = (BookDownloadServiceResponse) serviceResponse;
                                                    // The confirmation dialog is shown only when the
                                                    // server returns a non-empty file size and the
                                                    // show_download_file_size flag is on. Otherwise the
                                                    // download is queued directly.
                                                    if (response.getFileSize().isEmpty() || !getResources().getBoolean(R.bool.show_download_file_size)) {
                                                        proceedDownloadBook(response);
                                                    }
                                                    if (!response.getFileSize().isEmpty() && getResources().getBoolean(R.bool.show_download_file_size)) {
                                                        String msg = "";
                                                        // The message template depends on mobile data versus
                                                        // Wi-Fi, on video versus book, and on one client
                                                        // flag. When resuming, the size shown is the server
                                                        // size minus the partial zip or tar already on disk,
                                                        // formatted with ##.##: 120.5 minus 20.25 gives
                                                        // 100.25.
                                                        if (Utils.isMobileData(mContext)) {
                                                            if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                                                                msg = String.format(getResources().getString(R.string.video_download_alert), finalResume ? new DecimalFormat("##.##").format(Double.parseDouble(response.getFileSize()) - (Utils.getDownloadedZipFileSize("" + bookVo.getBookID(), bookVo.getBookISBN(),response.getBookURL().contains(".tar") ? ".tar" : ".zip"))) : response.getFileSize());
                                                            }else if (getResources().getBoolean(R.bool.is_Navneet_Client))
                                                            {
                                                                msg = String.format(getResources().getString(R.string.navneet_book_download_alert), finalResume ? new DecimalFormat("##.##").format(Double.parseDouble(response.getFileSize()) - (Utils.getDownloadedZipFileSize("" + bookVo.getBookID(), bookVo.getBookISBN(),response.getBookURL().contains(".tar") ? ".tar" : ".zip"))) : response.getFileSize());
                                                            }
                                                            else {
                                                                msg = String.format(getResources().getString(R.string.book_download_alert), finalResume ? new DecimalFormat("##.##").format(Double.parseDouble(response.getFileSize()) - (Utils.getDownloadedZipFileSize("" + bookVo.getBookID(), bookVo.getBookISBN(),response.getBookURL().contains(".tar") ? ".tar" : ".zip"))) : response.getFileSize());
                                                            }
                                                        } else {
                                                            if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                                                                msg = String.format(getResources().getString(R.string.video_download_alert_wifi), finalResume ? new DecimalFormat("##.##").format(Double.parseDouble(response.getFileSize()) - (Utils.getDownloadedZipFileSize("" + bookVo.getBookID(), bookVo.getBookISBN(),response.getBookURL().contains(".tar") ? ".tar" : ".zip"))) : response.getFileSize());
                                                            }else if (mContext.getResources().getBoolean(R.bool.is_Navneet_Client))
                                                            {
                                                                msg = String.format(getResources().getString(R.string.navneet_book_download_alert_wifi), finalResume ? new DecimalFormat("##.##").format(Double.parseDouble(response.getFileSize()) - (Utils.getDownloadedZipFileSize("" + bookVo.getBookID(), bookVo.getBookISBN(),response.getBookURL().contains(".tar") ? ".tar" : ".zip"))) : response.getFileSize());
                                                            }
                                                            else {
                                                                try {
                                                                    msg = String.format(getResources().getString(R.string.book_download_alert_wifi), finalResume ? new DecimalFormat("##.##").format(Double.parseDouble(response.getFileSize()) - (Utils.getDownloadedZipFileSize("" + bookVo.getBookID(), bookVo.getBookISBN(),response.getBookURL().contains(".tar") ? ".tar" : ".zip"))) : response.getFileSize());
                                                                } catch (Exception ex) {
                                                                }
                                                            }
                                                        }
                                                        // The message is split at newlines: the first line
                                                        // is the dialog title and the second its body. The
                                                        // first dialog reads the second line without a
                                                        // length check, so its templates must contain a
                                                        // newline.
                                                        String errorMsg[] = msg.split("\n");
                                                        if (errorMsg.length > 0) {
                                                            if (getResources().getBoolean(R.bool.is_willo_labs)) {
                                                                // Download confirms queueing through
                                                                // proceedDownloadBook; Cancel returns the book to
                                                                // NOT_STARTED. Both re-enable the container.
                                                                DialogUtils.showDownloadAlert(mCurrBookSelected, mContext, errorMsg[0], errorMsg[1], getResources().getString(com.rentalio.kitaboo.constants.R.string.dialog_download_button), getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel), new OnDialogYesNoActionListner() {
                                                                    @Override
                                                                    public void onPostiveClick(Object object) {
                                                                        proceedDownloadBook(response);
                                                                        mDownloadBookcontainer.setEnabled(true);
                                                                        mDownloadBookcontainer.setClickable(true);

                                                                    }

                                                                    @Override
                                                                    public void onNegativeClick(Object object) {
                                                                        bookVo.setCurrentState(BookState.NOT_STARTED);
                                                                        mDownloadBookcontainer.setEnabled(true);
                                                                        mDownloadBookcontainer.setClickable(true);

                                                                    }
                                                                });
                                                            } else {
                                                                try {
                                                                    // Cancel clears the LMS and launch flags, and resets
                                                                    // the state to NOT_STARTED unless it is PAUSED or
                                                                    // WAITING_TO_BE_IN_QUEUE, which are kept.
                                                                    DialogUtils.showCancelDeleteAlert(mCurrBookSelected, mContext, errorMsg[0], errorMsg.length != 1 ? errorMsg[1] : "", getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_ok), getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel), new OnDialogYesNoActionListner() {
                                                                        @Override
                                                                        public void onPostiveClick(Object o) {
                                                                            mDownloadBookcontainer.setEnabled(true);
                                                                            mDownloadBookcontainer.setClickable(true);
                                                                            proceedDownloadBook(response);
                                                                        }

                                                                        @Override
                                                                        public void onNegativeClick(Object o) {
                                                                            mDownloadBookcontainer.setEnabled(true);
                                                                            mDownloadBookcontainer.setClickable(true);
                                                                            GlobalDataManager.getInstance().setLMS(false);
                                                                            GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
                                                                            if (bookVo != null && bookVo.getCurrentState() != BookState.PAUSED && bookVo.getCurrentState() != BookState.WAITING_TO_BE_IN_QUEUE)
                                                                                bookVo.setCurrentState(BookState.NOT_STARTED);
                                                                            else if (bookVo != null)
                                                                                bookVo.setCurrentState(bookVo.getCurrentState());
                                                                        }

                                                                    });
                                                                } catch (Exception ex) {
                                                                }
                                                            }
                                                        }
                                                    }


                                                }
                                            }

                                            // Stores the URL on the book and adds it to the
                                            // download queue, passing this activity as the
                                            // listener.
                                            private void proceedDownloadBook(BookDownloadServiceResponse response) {
                                                bookVo.setDownloadURI(response.getBookURL());
                                                DownloadController.getInstance(MobilePreviewActivity.this).getDownloadManager().addToQue(bookVo, UserController.getInstance(mContext).getUserVO().getUserID(), MobilePreviewActivity.this);
                                            }

                                            // URL request failed: the state, the container and the
                                            // manager's running flag are reset before the error is
                                            // examined.
                                            @Override
                                            public void requestErrorOccured(com.rentalio.service.exception.ServiceException serviceException) {
                                                bookVo.setCurrentState(BookState.NOT_STARTED);
                                                mDownloadBookcontainer.setEnabled(true);
                                                mDownloadBookcontainer.setClickable(true);
                                                DownloadController.getInstance(mContext).getDownloadManager().setIsRunning(false);

                                                try {
                                                    if (serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()) {
                                                        // Only the first invalid field is evaluated
                                                        Map.Entry<String, Integer> pairs = serviceException.getInvalidFields().entrySet().iterator().next();

                                                        // With auto log-off, token expiry logs the user out.
                                                        // Otherwise the token is refreshed, and the same URL
                                                        // request is repeated once with the new token and
                                                        // the same size-dialog logic.
                                                        if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && pairs.getValue() == 103) {
                                                            showSessionExpiredAlert();
                                                        } else if (pairs.getValue() == 103) {
                                                            KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), serviceException.getResponseRequestType().toString(), new IServiceResponseListener() {
                                                                @Override
                                                                public void requestCompleted(IServiceResponse serviceResponse) throws JSONException {
                                                                    RefreshUserTokenResponse response = (RefreshUserTokenResponse) serviceResponse;
                                                                    KitabooSDKModel.getInstance().setUserToken(response.getUserVO().getToken());
                                                                    DBController.getInstance(getBaseContext()).getManager().updateUserToken(response.getUserVO());

                                                                    new ServiceHandler(mContext, getResources().getString(R.string.clientid)).getUserBookDownload(bookVo.getBookID(), UserController.getInstance(mContext).getUserVO().getToken(),
                                                                            mCurrBookSelected.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : mCurrBookSelected.getBookType().toString(), new com.rentalio.service.Interface.IServiceResponseListener() {
                                                                                @Override
                                                                                public void requestCompleted(com.rentalio.service.Interface.IServiceResponse serviceResponse) {
                                                                                    if (serviceResponse == null) {
                                                                                        DialogUtils.showAlert(new View(mContext), 1, getApplicationContext(), getResources().getString(R.string.book_error_hash), erorString, null);
                                                                                    } else {
                                                                                        BookDownloadServiceResponse response = (BookDownloadServiceResponse) serviceResponse;
                                                                                        if (response.getFileSize().isEmpty() || !getResources().getBoolean(R.bool.show_download_file_size)) {
                                                                                            proceedDownloadBook(response);
                                                                                        }
                                                                                        if (!response.getFileSize().isEmpty() && getResources().getBoolean(R.bool.show_download_file_size)) {
                                                                                            String msg = "";
                                                                                            if (Utils.isMobileData(mContext)) {
                                                                                                if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                                                                                                    msg = String.format(getResources().getString(R.string.video_download_alert), finalResume ? new DecimalFormat("##.##").format(Double.parseDouble(response.getFileSize()) - (Utils.getDownloadedZipFileSize("" + bookVo.getBookID(), bookVo.getBookISBN(),response.getBookURL().contains(".tar") ? ".tar" : ".zip"))) : response.getFileSize());
                                                                                                }else if (getResources().getBoolean(R.bool.is_Navneet_Client))
                                                                                                {
                                                                                                    msg = String.format(getResources().getString(R.string.navneet_book_download_alert), finalResume ? new DecimalFormat("##.##").format(Double.parseDouble(response.getFileSize()) - (Utils.getDownloadedZipFileSize("" + bookVo.getBookID(), bookVo.getBookISBN(),response.getBookURL().contains(".tar") ? ".tar" : ".zip"))) : response.getFileSize());
                                                                                                }
                                                                                                else {
                                                                                                    msg = String.format(getResources().getString(R.string.book_download_alert), finalResume ? new DecimalFormat("##.##").format(Double.parseDouble(response.getFileSize()) - (Utils.getDownloadedZipFileSize("" + bookVo.getBookID(), bookVo.getBookISBN(),response.getBookURL().contains(".tar") ? ".tar" : ".zip"))) : response.getFileSize());
                                                                                                }
                                                                                            } else {
                                                                                                if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                                                                                                    msg = String.format(getResources().getString(R.string.video_download_alert_wifi), finalResume ? new DecimalFormat("##.##").format(Double.parseDouble(response.getFileSize()) - (Utils.getDownloadedZipFileSize("" + bookVo.getBookID(), bookVo.getBookISBN(),response.getBookURL().contains(".tar") ? ".tar" : ".zip"))) : response.getFileSize());
                                                                                                }else if (mContext.getResources().getBoolean(R.bool.is_Navneet_Client))
                                                                                                {
                                                                                                    msg = String.format(getResources().getString(R.string.navneet_book_download_alert_wifi), finalResume ? new DecimalFormat("##.##").format(Double.parseDouble(response.getFileSize()) - (Utils.getDownloadedZipFileSize("" + bookVo.getBookID(), bookVo.getBookISBN(),response.getBookURL().contains(".tar") ? ".tar" : ".zip"))) : response.getFileSize());
                                                                                                }
                                                                                                else {
                                                                                                    msg = String.format(getResources().getString(R.string.book_download_alert_wifi), finalResume ? new DecimalFormat("##.##").format(Double.parseDouble(response.getFileSize()) - (Utils.getDownloadedZipFileSize("" + bookVo.getBookID(), bookVo.getBookISBN(),response.getBookURL().contains(".tar") ? ".tar" : ".zip"))) : response.getFileSize());
                                                                                                }
                                                                                            }
                                                                                            String errorMsg[] = msg.split("\n");
                                                                                            if (errorMsg.length > 0) {
                                                                                                if (getResources().getBoolean(R.bool.is_willo_labs)) {
                                                                                                    DialogUtils.showDownloadAlert(mCurrBookSelected, mContext, errorMsg[0], errorMsg[1], getResources().getString(com.rentalio.kitaboo.constants.R.string.dialog_download_button), getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel), new OnDialogYesNoActionListner() {
                                                                                                        @Override
                                                                                                        public void onPostiveClick(Object object) {
                                                                                                            proceedDownloadBook(response);
                                                                                                            mDownloadBookcontainer.setEnabled(true);
                                                                                                            mDownloadBookcontainer.setClickable(true);

                                                                                                        }

                                                                                                        @Override
                                                                                                        public void onNegativeClick(Object object) {
                                                                                                            bookVo.setCurrentState(BookState.NOT_STARTED);
                                                                                                            mDownloadBookcontainer.setEnabled(true);
                                                                                                            mDownloadBookcontainer.setClickable(true);

                                                                                                        }
                                                                                                    });
                                                                                                } else {
                                                                                                    DialogUtils.showCancelDeleteAlert(mCurrBookSelected, mContext, errorMsg[0], errorMsg.length != 1 ? errorMsg[1] : "", getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_ok), getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel), new OnDialogYesNoActionListner() {
                                                                                                        @Override
                                                                                                        public void onPostiveClick(Object o) {
                                                                                                            proceedDownloadBook(response);
                                                                                                            mDownloadBookcontainer.setEnabled(true);
                                                                                                            mDownloadBookcontainer.setClickable(true);
                                                                                                        }

                                                                                                        @Override
                                                                                                        public void onNegativeClick(Object o) {
                                                                                                            bookVo.setCurrentState(BookState.NOT_STARTED);
                                                                                                            mDownloadBookcontainer.setEnabled(true);
                                                                                                            mDownloadBookcontainer.setClickable(true);

                                                                                                        }

                                                                                                    });
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }

                                                                                private void proceedDownloadBook(BookDownloadServiceResponse response) {
                                                                                    bookVo.setDownloadURI(response.getBookURL());
                                                                                    DownloadController.getInstance(MobilePreviewActivity.this).getDownloadManager().addToQue(bookVo, UserController.getInstance(mContext).getUserVO().getUserID(), MobilePreviewActivity.this);
                                                                                }

                                                                                @Override
                                                                                public void requestErrorOccured(com.rentalio.service.exception.ServiceException serviceException) {
                                                                                    bookVo.setCurrentState(BookState.NOT_STARTED);
                                                                                    mDownloadBookcontainer.setEnabled(true);
                                                                                    mDownloadBookcontainer.setClickable(true);
                                                                                    DownloadController.getInstance(mContext).getDownloadManager().setIsRunning(false);

                                                                                    try {
                                                                                        if (serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()) {
                                                                                            // Only the first invalid field is evaluated
                                                                                            Map.Entry<String, Integer> pairs = serviceException.getInvalidFields().entrySet().iterator().next();
                                                                                            if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && pairs.getValue() == 103) {
                                                                                                showSessionExpiredAlert();
                                                                                            } else if (pairs.getValue() == 103) {
                                                                                                // This inner refresh only stores the new token and
                                                                                                // sends no further request, so the download request
                                                                                                // is retried at most once.
                                                                                                KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), serviceException.getResponseRequestType().toString(), new IServiceResponseListener() {
                                                                                                    @Override
                                                                                                    public void requestCompleted(IServiceResponse serviceResponse) throws JSONException {
                                                                                                        RefreshUserTokenResponse response = (RefreshUserTokenResponse) serviceResponse;
                                                                                                        KitabooSDKModel.getInstance().setUserToken(response.getUserVO().getToken());
                                                                                                        DBController.getInstance(getBaseContext()).getManager().updateUserToken(response.getUserVO());
                                                                                                    }

                                                                                                    @Override
                                                                                                    public void requestErrorOccured(ServiceException serviceException) {

                                                                                                    }
                                                                                                });
                                                                                            } else if (pairs.getValue() == 911) {
                                                                                                mBtnBookStatus.setText(getResources().getString(R.string.preview_launch_button));
                                                                                                bookVo.setCurrentState(BookState.DOWNLOADED);
                                                                                                bookVo.setBookDownloaded(true);
                                                                                            } else {
                                                                                                if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                                                                    DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                                                                                                } else {
                                                                                                    DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, pairs.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                                                                                                }
                                                                                            }
                                                                                        } else
                                                                                            DialogUtils.displayToast(mContext, serviceException.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
                                                                                    } catch (Exception ex) {
                                                                                        if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()))
                                                                                            DialogUtils.displayToast(MobilePreviewActivity.this, getResources().getString(R.string.ERROR_VIDEO_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                                                                                        else
                                                                                            DialogUtils.displayToast(MobilePreviewActivity.this, getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                                                                                        if (Constants.IS_DEBUG_ENABLED) {
                                                                                            ex.printStackTrace();
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                    );
                                                                }

                                                                @Override
                                                                public void requestErrorOccured(ServiceException serviceException) {

                                                                }
                                                            });
                                                        } else if (pairs.getValue() == 911) {
                                                            mBtnBookStatus.setText(getResources().getString(R.string.preview_launch_button));
                                                            bookVo.setCurrentState(BookState.DOWNLOADED);
                                                            bookVo.setBookDownloaded(true);
                                                        } else {
                                                            // Other codes: a failed refresh gives the
                                                            // session-expired toast; anything else shows the
                                                            // message mapped from the code.
                                                            if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                                DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                                                            } else {
                                                                DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, pairs.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                                                            }
                                                        }
                                                    } else
                                                        DialogUtils.displayToast(mContext, serviceException.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
                                                } catch (Exception ex) {
                                                    // If reading the error throws, a generic unavailable
                                                    // message is shown, worded for video or book.
                                                    if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()))
                                                        DialogUtils.displayToast(MobilePreviewActivity.this, getResources().getString(R.string.ERROR_VIDEO_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                                                    else
                                                        DialogUtils.displayToast(MobilePreviewActivity.this, getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                                                    if (Constants.IS_DEBUG_ENABLED) {
                                                        ex.printStackTrace();
                                                    }
                                                }
                                            }
                                        }

                                );

                            }

                        }
                        }
                    } else {
                        // Offline: an alert whose OK listener is this activity's empty onOKClick.
                        DialogUtils.showOKAlert(mBtnBookStatus, Toast.LENGTH_LONG, this, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), this);
                    }
                }else if (bookVo.getCurrentState() != BookState.NOT_STARTED && bookVo.getCurrentState() != BookState.WAITING_TO_BE_IN_QUEUE) {
                    DownloadController.getInstance(this).getDownloadManager().stopDownload(bookVo);
                }
        } else {
            // No missing file and no update: the completion path runs again, which re-reports
            // licence consumption and stores size and version again.
            downloadCompleted(bookVo,true,mCurrBookSelected);
        }
    }

    /**
     * Creates the root folder under external files once; later calls find rootDir already set and
     * do nothing, even if the folder has since been removed.
     */
    public void createRootFolderIfNotExist() {
        if (rootDir == null) {
            rootDir = new File(mContext.getExternalFilesDir("") + "/" + Constants.getROOTFOLDER());
            if (!rootDir.exists()) {
                rootDir.mkdirs();
            }
        }
    }
    /**
     * Each request code resumes the action that asked for it: 1 re-runs onBookClicked, 3 clicks
     * the main button again to reach deletion, 2 calls openBook. Both requested permissions must
     * be granted. A permanent denial, where no rationale would be shown, gives an explanatory
     * alert; a one-time denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 1:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // We can now safely use the API we requested access to
                    onBookClicked();
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Constants.PERMISSIONS_STORAGE[1]) == false) {
                    // Permission denied for good: tell the user with an alert dialog
                    DialogUtils.showOKAlert(mBtnBookStatus, 1, this, getResources().getString(R.string.permission_request), getResources().getString(R.string.storage_permission_not_granted), null);
                }
                break;
            case 3:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // We can now safely use the API we requested access to
                    mDownloadBookcontainer.callOnClick();
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Constants.PERMISSIONS_STORAGE[1]) == false) {
                    // Permission denied for good: tell the user with an alert dialog
                    DialogUtils.showOKAlert(mBtnBookStatus, 1, this, getResources().getString(R.string.permission_request), getResources().getString(R.string.storage_permission_not_granted), null);
                }
                break;
            case 2:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // We can now safely use the API we requested access to
                    openBook();
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Constants.PERMISSIONS_STORAGE[1]) == false) {
                    // Permission denied for good: tell the user with an alert dialog
                    DialogUtils.showOKAlert(mBtnBookStatus, 1, this, getResources().getString(R.string.permission_request), getResources().getString(R.string.storage_permission_not_granted), null);
                }
                break;
        }
    }
    /**
     * Makes the book current and renders it: fills title, category, optional metadata, type label
     * and thumbnail, sets the status button through setProgress and loads preview pages. initView,
     * onDeleteFinish and the post-download task call it.
     */
    public void selectBookForInfo(final IBook currBookSelected) {
        mCurrBookSelected = currBookSelected;
        // Registers this activity as the book's download state listener, so stateUpdated receives
        // its changes.
        mCurrBookSelected.setDownloadStateListener(this);
        SpannableString spannableStringBookName = null;

        // Under three client flags the whole title is bold. Otherwise the skill level is appended
        // and only the title part is bold, so Moon with level L2 shows MoonL2 with Moon bold. When
        // a category name exists, the title is set again below as plain text.
        if (getResources().getBoolean(R.bool.is_it_worldbook) || getResources().getBoolean(R.bool.is_IFSTA_client) || getResources().getBoolean(R.bool.is_willo_labs)) {
            spannableStringBookName = customizeTextView(currBookSelected.getBookTitle(), currBookSelected.getBookTitle().length());
            mTxtBookTitle.setText(spannableStringBookName);
        } else {
            spannableStringBookName = customizeTextView(currBookSelected.getBookTitle() + currBookSelected.getClientSkillLevel(), currBookSelected.getBookTitle().length());
            if (isOupCollection) {

                if (null != mCurrBookSelected) {
                    mTxtBookTitle.setText(mCurrBookSelected.getBookCollectionTitle());
                } else {
                    mTxtBookTitle.setText(spannableStringBookName);
                }
            } else {
                mTxtBookTitle.setText(spannableStringBookName);
            }

        }


        // The description is cleared here and appended near the end, after the optional fields are
        // laid out.
        mTxtBookDescription.setText("");

        // The action bar title is the default category label, or the category name after a leading
        // space, coloured with the reader icon colour.
        if (TextUtils.isEmpty(currBookSelected.getCategoryName())) {
            getSupportActionBar().setTitle(getResources().getString(R.string.bookshelf_category_default_category));
        } else {
            Spannable spannableString = new SpannableString(" " + currBookSelected.getCategoryName());
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(UserController.getInstance(getApplicationContext()).getUserSettings().get_reader_icon_color())), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            getSupportActionBar().setTitle(spannableString);

            if (isOupCollection) {
                if (null != mCurrBookSelected) {
                    mTxtBookTitle.setText(mCurrBookSelected.getBookCollectionTitle());
                } else {
                    mTxtBookTitle.setText(currBookSelected.getBookTitle());
                }
            } else {
                mTxtBookTitle.setText(currBookSelected.getBookTitle());
            }

            // The thumbnail's spoken label and the favourite icon's accessibility are set only in
            // this branch, when a category name exists.
            mBookThumbImage.setContentDescription(mContext.getResources().getString(R.string.open_book_bookshelf_talk_back) + ", "+mTxtBookTitle.getText());
            AccessibilityController.setViewAccessibility(mBookFavouriteIcon);


        }

        // To set the file size.
        if (getResources().getBoolean(R.bool.show_file_size_ondisk)) {
            // The file size line is shown only for a downloaded book whose folder exists. It uses
            // the stored size string, and the bold part is as many characters long as that string.
            if (currBookSelected.isBookDownloaded()) {
                String path = Utils.getBookFolderPathCompat("" + currBookSelected.getBookID(), currBookSelected.getBookISBN(), mCurrBookSelected.isBookDownloaded());
                File file = new File(path);
                if (file.exists()) {
                    if (!getResources().getBoolean(R.bool.is_it_worldbook)) {

                        spannableStringBookName = customizeTextView(String.format(getResources().getString(R.string.download_package_filesize), currBookSelected.getBookFileSize()), currBookSelected.getBookFileSize().length());
                        mTxtSize.setText(spannableStringBookName);
                    } else {
                        mTxtSize.setVisibility(View.GONE);
                    }
                }
            } else {
                mTxtSize.setVisibility(View.GONE);
            }
        }


        if (!currBookSelected.getAuthorName().isEmpty()) {
            spannableStringBookName = customizeTextView(getResources().getString(R.string.author_name) + " " + currBookSelected.getAuthorName(), currBookSelected.getAuthorName().length());
            mTxtAuthorName.setText(spannableStringBookName);
            Utils.setTextWithLabelDirection(this, mTxtAuthorName, getResources().getString(R.string.author_name), currBookSelected.getAuthorName(), currBookSelected.getAuthorName().length());
            mTxtAuthorName.setVisibility(View.VISIBLE);
        } else {
            mTxtAuthorName.setVisibility(View.GONE);
        }

        // Each optional metadata line below is shown only when its value is non-null and
        // non-empty, written as label plus value through Utils.setTextWithLabelDirection, and
        // hidden otherwise.
        if (currBookSelected.getSeriesTitle() != null && !currBookSelected.getSeriesTitle().isEmpty()) {
            if (getResources().getBoolean(R.bool.is_HENI_client)) {
                Utils.setTextWithLabelDirection(this, mSeriesTitle, getResources().getString(R.string.series), currBookSelected.getSeriesTitle(), currBookSelected.getSeriesTitle().length());
            } else {
                Utils.setTextWithLabelDirection(this, mSeriesTitle, getResources().getString(R.string.series_title), currBookSelected.getSeriesTitle(), currBookSelected.getSeriesTitle().length());
            }
            mSeriesTitle.setVisibility(View.VISIBLE);
        } else {
            mSeriesTitle.setVisibility(View.GONE);
        }

        if (currBookSelected.getPublisherName() != null && !currBookSelected.getPublisherName().isEmpty()) {
            Utils.setTextWithLabelDirection(this, mPublisherName, getResources().getString(R.string.publisher_name), currBookSelected.getPublisherName(), currBookSelected.getPublisherName().length());
            mPublisherName.setVisibility(View.VISIBLE);
        } else {
            mPublisherName.setVisibility(View.GONE);
        }

        if (currBookSelected.getCopyRightYear() != null && !currBookSelected.getCopyRightYear().isEmpty()) {
            Utils.setTextWithLabelDirection(this, mCopyRightYear, getResources().getString(R.string.copy_right_year), currBookSelected.getCopyRightYear(), currBookSelected.getCopyRightYear().length());
            mCopyRightYear.setVisibility(View.VISIBLE);
        } else {
            mCopyRightYear.setVisibility(View.GONE);
        }

        if (currBookSelected.getPublisherYear() != null && !currBookSelected.getPublisherYear().isEmpty()) {
            Utils.setTextWithLabelDirection(mContext, mPublisherYear, getResources().getString(R.string.publish_year), currBookSelected.getPublisherYear(), currBookSelected.getPublisherYear().length());
            mPublisherYear.setVisibility(View.VISIBLE);

        } else {
            mPublisherYear.setVisibility(View.GONE);
        }

        if (currBookSelected.getBookISBN() != null && !currBookSelected.getBookISBN().isEmpty()) {
            Utils.setTextWithLabelDirection(this, mTextISBN, getResources().getString(R.string.isbn), currBookSelected.getBookISBN(), currBookSelected.getBookISBN().length());
            if (getResources().getBoolean(R.bool.is_AAO)) {
                mTextISBN.setVisibility(View.GONE);
            } else {
                mTextISBN.setVisibility(View.VISIBLE);
            }
        } else {
            mTextISBN.setVisibility(View.GONE);
        }

        if (currBookSelected.getMetaDataPages() != null && !currBookSelected.getMetaDataPages().isEmpty()) {
            if (getResources().getBoolean(R.bool.is_HENI_client)) {
                Utils.setTextWithLabelDirection(mContext, mTextPages, getResources().getString(R.string.page_count), currBookSelected.getMetaDataPages(), currBookSelected.getMetaDataPages().length());
            } else {
                Utils.setTextWithLabelDirection(mContext, mTextPages, getResources().getString(R.string.pages), currBookSelected.getMetaDataPages(), currBookSelected.getMetaDataPages().length());
            }
            mTextPages.setVisibility(View.VISIBLE);
        } else {
            mTextPages.setVisibility(View.GONE);
        }

        if (currBookSelected.getLexileMeasure() != null && !currBookSelected.getLexileMeasure().isEmpty()) {
            Utils.setTextWithLabelDirection(this, mTextLexileMeasure, getResources().getString(R.string.lexile_measure), currBookSelected.getLexileMeasure(), currBookSelected.getLexileMeasure().length());
            mTextLexileMeasure.setVisibility(View.VISIBLE);
        } else {
            mTextLexileMeasure.setVisibility(View.GONE);
        }


        if (currBookSelected.getARLevel() != null && !currBookSelected.getARLevel().isEmpty()) {
            Utils.setTextWithLabelDirection(this, mTextArLevel, getResources().getString(R.string.a_r_level), currBookSelected.getARLevel(), currBookSelected.getARLevel().length());
            mTextArLevel.setVisibility(View.VISIBLE);
        } else {
            mTextArLevel.setVisibility(View.GONE);
        }

        if (currBookSelected.getDescription() != null && !currBookSelected.getDescription().isEmpty()) {
            mTextDescriptionHeader.setText(getResources().getString(R.string.description));
            mTextDescriptionHeader.setVisibility(View.VISIBLE);
        } else {
            mTextDescriptionHeader.setVisibility(View.GONE);
        }

        if (currBookSelected.getCategoryName() != null && !currBookSelected.getCategoryName().isEmpty()) {
            Utils.setTextWithLabelDirection(this, mCategoryName, getResources().getString(R.string.category_name), currBookSelected.getCategoryName(), currBookSelected.getCategoryName().length());
            mCategoryName.setVisibility(View.VISIBLE);
        } else {
            mCategoryName.setVisibility(View.GONE);
        }

        if (currBookSelected.getBookSubject() != null && !currBookSelected.getBookSubject().isEmpty()) {
            Utils.setTextWithLabelDirection(this, mBookSubject, getResources().getString(R.string.subject), currBookSelected.getBookSubject(), currBookSelected.getBookSubject().length());
            mBookSubject.setVisibility(View.VISIBLE);
        } else {
            mBookSubject.setVisibility(View.GONE);
        }

        // The language line appears only under two client flags; for other clients the view keeps
        // its layout visibility.
        if (mContext.getResources().getBoolean(R.bool.is_ltpm_client) || mContext.getResources().getBoolean(R.bool.is_HENI_client)) {
            if (currBookSelected.getLanguage() != null && !currBookSelected.getLanguage().isEmpty()) {
                Utils.setTextWithLabelDirection(mContext, mLanguage, getResources().getString(R.string.language), currBookSelected.getLanguage(), currBookSelected.getLanguage().length());
                mLanguage.setVisibility(View.VISIBLE);
            } else {
                mLanguage.setVisibility(View.GONE);
            }
        }

        if (currBookSelected.getBookCollectionTitle() != null && !currBookSelected.getBookCollectionTitle().isEmpty()) {
            Utils.setTextWithLabelDirection(this, mSingleBookCollection, getResources().getString(R.string.my_collection), currBookSelected.getBookCollectionTitle(), currBookSelected.getBookCollectionTitle().length());
            mSingleBookCollection.setVisibility(View.GONE);
        } else {
            mSingleBookCollection.setVisibility(View.GONE);
        }

        if (currBookSelected.getInterestLevel() != null && !currBookSelected.getInterestLevel().isEmpty()) {
            Utils.setTextWithLabelDirection(this, mTextInterestLevel, getResources().getString(R.string.interest_level), currBookSelected.getInterestLevel(), currBookSelected.getInterestLevel().length());
            mTextInterestLevel.setVisibility(View.VISIBLE);
        } else {
            mTextInterestLevel.setVisibility(View.GONE);
        }

        mTxtBookDescription.append(currBookSelected.getDescription());

        // An update is available whenever the stored previous version differs, ignoring case, from
        // the server's updated version.
        boolean isUpdateAvailable = !(currBookSelected.getPreviousBookVersion()
                .equalsIgnoreCase(currBookSelected.getUpdatedBookVersion()));



        // The update badge shows only for a downloaded, non-video book with a newer version. That
        // book is also set to NOT_STARTED, so onBookClicked accepts it for re-download.
        mUpdateBookTv.setVisibility(View.GONE);

        // Video books get a play glyph sized from a dimension and a video header title, with the
        // badge still hidden.
        if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
            mUpdateBookTv.setVisibility(View.GONE);
            mUpdateBookTv.setText("L");
            mUpdateBookTv.setTextSize(mContext.getResources().getDimension(R.dimen.bookshelf_preview_video_play_icon_size));
            mMoreInfoTitle.setText(getResources().getString(R.string.more_info_title)+" " +getResources().getString(R.string.bookshelf_book_category_video));
            mTextBookType.setAllCaps(true);
        } else if (isUpdateAvailable && mCurrBookSelected.isBookDownloaded()) {
            mUpdateBookTv.setVisibility(View.VISIBLE);
            mCurrBookSelected.setCurrentState(BookState.NOT_STARTED);
        } else {
            mUpdateBookTv.setVisibility(View.GONE);
        }

        // The type label takes the first matching case: a search result for one client, a fixed
        // label for another, SCORM under a client flag, then the asset type. An asset type outside
        // the listed names keeps the label set in setupActionBar.
        if (mCurrBookSelected != null) {
            if(isFromSearch && getResources().getBoolean(R.bool.is_Oup_client)){
                mTextBookType.setText(getResources().getString(R.string.bookshelf_book_category_chapter));
            }
            else if (getResources().getBoolean(R.bool.is_Navneet_Client)){
                mTextBookType.setText(getResources().getString(R.string.bookshelf_book_category_digibook));
            }
            else if(mCurrBookSelected.getBookAssetType().equalsIgnoreCase("SCORM")&& getResources().getBoolean(R.bool.is_wet_client)){
                mTextBookType.setAllCaps(false);
                mTextBookType.setText(getResources().getString(R.string.wet_booktype_text));

            }
            else{
                mTextBookType.setAllCaps(true);
                if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("HTMLWRAP")) {
                    mTextBookType.setText(getResources().getString(R.string.bookshelf_book_htmltype));
                }
                if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("BOOK")) {
                    mTextBookType.setText(getResources().getString(R.string.bookshelf_book_type));
                }
                if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("AUDIO")) {
                    mTextBookType.setText(getResources().getString(R.string.bookshelf_Audio_type));
                }
                if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("VIDEO")) {
                    mTextBookType.setText(getResources().getString(R.string.bookshelf_Video_type));
                }
                if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("SCROM")) {
                    mTextBookType.setText(getResources().getString(R.string.bookshelf_Scrom_type));

                }
                if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("epub")&&getResources().getBoolean(R.bool.is_sonivy_client)) {
                    mTextBookType.setText(getResources().getString(R.string.booktype_epub_caps));
                }
            }
        }
        // Preview download callbacks go to downloadPreviewCompleted and downloadPreviewError.
        currBookSelected.setDownloadPreviewStateListener(this);
        // Client flags hide more fields after the data pass, overriding the visibility set above.
        if(getResources().getBoolean(R.bool.is_Oup_client) && isFromSearch) {
            mCategoryName.setVisibility(View.GONE);
            mTxtAuthorName.setVisibility(View.GONE);
            mTextISBN.setVisibility(View.GONE);
            mTxtBookDescription.setVisibility(View.GONE);
            mTextDescriptionHeader.setVisibility(View.GONE);
        }

        if (getResources().getBoolean(R.bool.is_hftp)) {
            mTextArLevel.setVisibility(View.GONE);
            mTextInterestLevel.setVisibility(View.GONE);
            mTextLexileMeasure.setVisibility(View.GONE);
            mCopyRightYear.setVisibility(View.GONE);
            mPublisherName.setVisibility(View.GONE);
            mSeriesTitle.setVisibility(View.GONE);
            mTextPages.setVisibility(View.GONE);
        }
        // A new image loader is created on each call, and the thumbnail's tag holds the URI being
        // loaded. For one client, a collection thumbnail is used unless the screen came from
        // search.
        mLrImageLoader = new LrImageLoader(mContext);
        if (getResources().getBoolean(R.bool.is_Oup_client)) {
            if(isFromSearch && mCurrBookSelected != null && mCurrBookSelected.getThumbURI() != null && !mCurrBookSelected.getThumbURI().isEmpty()){
                mBookThumbImage.setTag(mCurrBookSelected.getThumbURI());
                mLrImageLoader.display(mCurrBookSelected.getBookID(), mCurrBookSelected.getThumbURI(), mBookThumbImage, R.drawable.placeholder);
            }else if(mCurrBookSelected != null && mCurrBookSelected.getBookCollectionThumbnail() != null && !mCurrBookSelected.getBookCollectionThumbnail().isEmpty()) {
                mBookThumbImage.setTag(mCurrBookSelected.getBookCollectionThumbnail());
                mLrImageLoader.display(mCurrBookSelected.getBookID(), mCurrBookSelected.getBookCollectionThumbnail(), mBookThumbImage, R.drawable.placeholder);
            }
        } else {
            if (mCurrBookSelected != null && mCurrBookSelected.getThumbURI() != null && !mCurrBookSelected.getThumbURI().isEmpty()) {
                mBookThumbImage.setTag(mCurrBookSelected.getThumbURI());
                mLrImageLoader.display(mCurrBookSelected.getBookID(), mCurrBookSelected.getThumbURI(), mBookThumbImage, R.drawable.placeholder);
            }
        }

        // For book percentage status;

        if (currBookSelected.isBookDownloaded()) {
            // Status values for setProgress: 100 for a downloaded, current book; otherwise -2 when
            // a partial package exists, -3 for a pending update, else 0. Each of -3, -2 and 0
            // gives an actProgress of 0 or less, where the book's state and version choose the
            // label.
            if (!isUpdateAvailable) {
                setProgress(100f, 100f);

            } else {
                if (currBookSelected.IsPhysicalPackageAvailable())
                    setProgress(-2f, 100f);
                else if (isUpdateAvailable) {
                    setProgress(-3f, 100f);
                } else {
                    setProgress(0, 100);
                }
            }
        } else {
            // A book that is not downloaded follows the same -2, -3, 0 order.
            if (mCurrBookSelected.IsPhysicalPackageAvailable())
                setProgress(-2f, 100f);
            else if (isUpdateAvailable) {
                setProgress(-3f, 100f);
            } else {
                setProgress(0, 100);
            }
        }

        if(mContext.getResources().getBoolean(R.bool.is_willo_labs)){
            mSeriesTitle.setVisibility(View.GONE);
            mPublisherName.setVisibility(View.GONE);
            mCopyRightYear.setVisibility(View.GONE);
            mTextPages.setVisibility(View.GONE);
            mTextLexileMeasure.setVisibility(View.GONE);
            mTextArLevel.setVisibility(View.GONE);
            mTextInterestLevel.setVisibility(View.GONE);
        }

        // Preview errors are logged only when debug logging is enabled.
        try {
            checkForBookPreviews(currBookSelected);
        }catch (IOException e) {
            if (Constants.IS_DEBUG_ENABLED) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the circle and the status button from a progress pair. actProgress is progress /
     * totalprogress * 100, so 45 of 90 gives 50. At 0 or less, with negative values used as
     * markers, the label follows state and version. Above 0 the label resets to download. At
     * exactly 100 the archive label, delete glyph and size calculation apply.
     */
    public void setProgress(float progress, float totalprogress) {

        float actProgress = progress / totalprogress * 100;

        boolean updateAvailable=false;

        if (!mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())){
            updateAvailable= true;
        }else{
            updateAvailable=false;
        }


        // Online video is always given 100 percent.
        if( mCurrBookSelected.getBookAssetType() != null &&  mCurrBookSelected.getBookMode()!= null
                && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online"))
        {
            actProgress = 100;
        }

        mCircularProgress.setProgress(actProgress);

        if (actProgress <= 0) {
            mTvProgress.setVisibility(View.GONE);
            mBtnBookStatus.setVisibility(View.VISIBLE);
            mBtnBookStatus.setText(getResources().getString(
                    R.string.preview_download_button));

            if(!isOupCollection){
                mBtnArchiveContainer.setVisibility(View.VISIBLE);
            }


            // Label order at 0 or less: PAUSED gives resume, then a pending update gives update,
            // then a plain download, then a partial package that is not unzipping gives resume.
            // Unzipping shows the circle with the downloading label.
            if (mCurrBookSelected.getCurrentState() == BookState.PAUSED) {
                mBtnBookStatus.setText(getResources().getString(
                        R.string.preview_resume_button));
                mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                mDownloadprogressbaritem
                        .setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
            } else if(updateAvailable) {
                mBtnBookStatus.setText(getResources().getString(
                        R.string.preview_update_button));
                mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                mDownloadprogressbaritem
                        .setText(ShelfUIConstants.SHELF_BOOK_UPDATE_IC_TEXT);

            } else if (!mCurrBookSelected.isBookDownloaded()
                    && !mCurrBookSelected.IsPhysicalPackageAvailable()) {

                mBtnBookStatus.setText(getResources().getString(
                        R.string.preview_download_button));

            } else if (!mCurrBookSelected.isBookDownloaded()
                    && mCurrBookSelected.IsPhysicalPackageAvailable()
                    && mCurrBookSelected.getCurrentState()
                    != BookState.UNZIPPING) {

                mBtnBookStatus.setText(getResources().getString(
                        R.string.preview_resume_button));
                mDownloadprogressbaritem
                        .setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);

            } else if (!mCurrBookSelected.isBookDownloaded()
                    && mCurrBookSelected.getCurrentState()
                    == BookState.UNZIPPING) {

                float totalSize = 0;

                if (mCurrBookSelected != null) {
                    float currSize = ((UserBookVO) mCurrBookSelected).getCurrSize();
                    totalSize = ((UserBookVO) mCurrBookSelected).getTotalSize();
                    if (currSize == 0) {
                        currSize = ((UserBookVO) mCurrBookSelected).getCurrSize();
                        totalSize = ((UserBookVO) mCurrBookSelected).getTotalSize();
                    }
                }
                mDownloadprogressbaritem.setVisibility(View.GONE);
                mCircularProgress.setVisibility(View.VISIBLE);
                mCircularProgress.invalidate();
                mCircularProgress.requestFocus();
                // While unzipping, the circle gets getTotalSize() * 100 as its value.
                mCircularProgress.setProgress(totalSize * 100);
                mCircularProgress.setIndeterminateProgressMode(false);
                mDownloadprogressbaritem.setVisibility(View.GONE);
                mCircularProgress.setVisibility(View.VISIBLE);
                mBtnBookStatus.setVisibility(View.VISIBLE);
                mBtnBookStatus.setText(getResources().getString(
                        R.string.preview_downloading_button));
            }

        }
        // Any positive value, including a partial 50, shows the download label and the archive
        // container; only exactly 100 changes that below.
        if (actProgress > 0) {

            mBtnBookStatus.setVisibility(View.VISIBLE);

            mBtnBookStatus.setText(getResources().getString(
                    R.string.preview_download_button));

            mBtnArchiveContainer.setVisibility(View.VISIBLE);


        }


        if (actProgress == 100) {

            if( mCurrBookSelected.getBookAssetType() != null &&  mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {

                // Online video keeps the download label even at 100. Downloaded video ends with
                // the archive label, which replaces the video delete text set just before it.
                if(mCurrBookSelected.getBookMode() != null && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")){

                    mBtnBookStatus.setVisibility(View.VISIBLE);
                    mBtnBookStatus.setText(getResources().getString(R.string.preview_download_button));

                }else{

                    mBtnBookStatus.setText(getResources().getString(
                            R.string.preview_video_delete_button));
                    mBtnBookStatus.setText(getResources().getString(R.string.preview_archive_button));

                }
                mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);

            }else{

                mBtnArchiveContainer.setVisibility(View.VISIBLE);

                mBtnBookStatus.setVisibility(View.VISIBLE);

                mBtnBookStatus.setText(getResources().getString(R.string.preview_archive_button));

                mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);

                // The size on disk is measured off the UI thread, and calculatebookSize writes the
                // size line when it finishes.
                mAsync = new calculatebookSize(mCurrBookSelected);

                mAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }

            mTvProgress.setVisibility(View.GONE);
        }
    }
    /**
     * For a downloaded book whose folder exists, shows the stored size string with the first word
     * of the size template in bold: for the template Size: %s the bold part is Size:. The folder
     * is also measured and rounded to megabytes, but the text shown uses the stored size.
     */
    public void showBookSize(IBook book) {

        if(getResources().getBoolean(R.bool.show_file_size_ondisk)) {
            if (book.isBookDownloaded()) {

                String packagePath = Utils.getBookFolderPathCompat("" + book.getBookID(), book.getBookISBN(), mCurrBookSelected.isBookDownloaded());

                File filePath = new File(packagePath);

                if (!packagePath.isEmpty() && filePath.exists()) {
                    double size = FileUtils.sizeOfDirectory(new File(packagePath));
                    double file_size_in_MG = size / (1024 * 1024);
                    file_size_in_MG = Utils.round(file_size_in_MG, 2);
                    if (book.getBookFileSize() != null && !getResources().getBoolean(R.bool.is_it_worldbook)) {
                        mTxtSize.setVisibility(View.VISIBLE);
                        String msg = getResources().getString(R.string.download_package_filesize);
                        String[] str = msg.split(" ");
                        msg = String.format(getResources().getString(R.string.download_package_filesize), book.getBookFileSize());
                        String substring = null;
                        if (str != null && str[0]!=null){
                            substring = str[0];
                        }else{
                            substring= getResources().getString(R.string.download_package_filesize);
                        }

                        SpannableString ss = customizeTextView(msg,substring.length());
                        mTxtSize.setText(ss);
                    } else {
                        mTxtSize.setVisibility(View.GONE);
                    }
                }
            } else {
                mTxtSize.setVisibility(View.GONE);
            }

        }
    }
    /**
     * Loads preview pages for the book. If preview/<bookID> under the thumbnail cache exists, its
     * pages.xml lists a thumbnail and url per page, which become a StackAdapter. If it does not
     * exist and the book is not downloaded, the preview download is queued, and
     * downloadPreviewCompleted calls back here.
     */
    public void checkForBookPreviews(IBook book) throws IOException {
        mCurrBookSelected = book;
        mLruStackAdapter = new LruStackAdapter(mCurrBookSelected.getBookID(), mCurrBookSelected.getThumbURI(), this);
        boolean updateAvailable;

        // The page indicator is hidden for a book that is not downloaded or has an update pending.
        if (!mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())){
            updateAvailable= true;
        }else{
            updateAvailable=false;
        }

        if (!mCurrBookSelected.isBookDownloaded() || updateAvailable) {
            mPreviewIndicator.setVisibility(View.GONE);
        }
        String previewResDir = Constants.ALLBOOKROOTPATH
                + "thumbnailcache" + File.separator
                + "preview";
        File bookPreviewResDir = new File(previewResDir, "" + book.getBookID());
        ArrayList<ThumbTuple> thumbs = new ArrayList<>();
        if (mCurrBookSelected.getPreviewUri() != null && !mCurrBookSelected.getPreviewUri().isEmpty()) {
            if (bookPreviewResDir.exists()) {

                if (!mCurrBookSelected.isBookDownloaded() || updateAvailable) {
                    mPreviewIndicator.setRadius(6);
                    mPreviewIndicator.setVisibility(View.GONE);
                }


                thumbs.clear();
                String pagesFile = bookPreviewResDir + File.separator + "pages.xml";
                File pagesFileXML = new File(pagesFile);
                if (pagesFileXML.exists()) {

                    // The stream is closed before the parse result is checked. An IOException from
                    // opening it propagates to the caller, which only logs it.
                    FileInputStream fis = new FileInputStream(pagesFileXML);
                    Document xmlDocument = getDocument(fis);
                    ((FileInputStream) fis).close();
                    // getDocument returns null when pages.xml cannot be parsed
                    if (xmlDocument == null) {
                        return;
                    }
                    // Each page element gives one tuple with paths under the preview folder; a
                    // missing child tag yields the bare folder path with a trailing separator.
                    NodeList pageList = xmlDocument.getElementsByTagName("page");
                    for (int i = 0; i < pageList.getLength(); i++) {
                        Element page = (Element) pageList.item(i);
                        String thumbnailPath = bookPreviewResDir + File.separator + (getValue(page, "thumbnail"));
                        String urlPath = bookPreviewResDir + File.separator + (getValue(page, "url"));
                        ThumbTuple tuple = new ThumbTuple(thumbnailPath, urlPath, false);
                        thumbs.add(tuple);
                    }

                    // openBookPreview and the tap handlers read this adapter; a null mAdapter
                    // means no previews were parsed.
                    mAdapter = new StackAdapter(thumbs, this);
                    mAdapter.notifyDataSetChanged();
                    mProgressPreview.setVisibility(View.GONE);
                }


            } else {

                // Preview pages are fetched only for books that are not yet downloaded and have a
                // preview URI.
                if (!mCurrBookSelected.isBookDownloaded()
                        && !TextUtils.isEmpty(mCurrBookSelected.getPreviewUri())) {
                    DownloadController.getInstance(this).getDownloadPreviewManager().addToQue(mCurrBookSelected, this);
                }
            }
        }
    }
    @Override
    public void downloadPreviewCompleted(IPreviewDownloadable book) {
        // Reload the previews once the current book's preview download has finished
        if (mCurrBookSelected.getBookID() == book.getBookID()) {
            try {
                checkForBookPreviews(mCurrBookSelected);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Text of the first descendant with the given tag, or the empty string when there is none.
     */
    public String getValue(Element item, String str) {
        NodeList n = item.getElementsByTagName(str);
        return this.getTextNodeValue(n.item(0));
    }
    /**
     * Returns the value of the first TEXT_NODE child, so <url>p1.jpg</url> gives p1.jpg. A null
     * element, no children, or only CDATA or element children give the empty string.
     */
    private final String getTextNodeValue(Node elem) {
        Node child;
        if (elem != null) {
            if (elem.hasChildNodes()) {
                for (child = elem.getFirstChild(); child != null; child = child.getNextSibling()) {
                    if (child.getNodeType() == Node.TEXT_NODE) {
                        return (child.getNodeValue());
                    }
                }
            }
        }
        return "";
    }
    /**
     * A preview failure hides the spinner and the error text; no message is shown.
     */
    @Override
    public void downloadPreviewError(IPreviewDownloadable book) {
        mProgressPreview.setVisibility(View.GONE);
        _mTxtErrorMessage.setVisibility(View.GONE);
    }
    /**
     * Parses the stream into a DOM and returns null on any configuration, parse or I/O error,
     * logging only when debug logging is enabled. Because DOCTYPE declarations are disallowed, a
     * pages.xml that contains one fails to parse and yields null.
     */
    public Document getDocument(InputStream fis) {
        Document document = null;
        //Get the DocumentBuilder
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            // Refuse DOCTYPE declarations so no external entities are resolved
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignored) {
            // Not every parser implementation supports this feature
        }
        DocumentBuilder documentBuilder;
        try {
            documentBuilder = factory.newDocumentBuilder();
            // Load and Parse the XML document
            // document contains the complete XML as a Tree.
            document = documentBuilder.parse(new InputSource(fis));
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

        return document;
    }
    private void setDownloadState(BookState state, IBook book) {
        this.state = state;
        this.book = book;
    }
    /**
     * Download state callback. A null state or a different book is ignored. For the shown book,
     * the state is recorded and then mapped to the view updates for that stage.
     */
    @Override
    public void stateUpdated(BookState state, IBook book) {

        if (state == null) {
            return;
        }

        // Book identity is decided by equals against mCurrBookSelected.
        if (!book.equals(mCurrBookSelected)) {
            return;
        }

        setDownloadState(state, book);

        switch (state) {
            case IN_QUEUE:
                onInQueue();
                break;
            case DOWNLOADED:
                onDownloaded();
                break;
            case DOWNLOADING:
                onDownloading();
                break;
            case COMPLETED:
                onDownloadCompleted();
                break;
            case DOWNLOAD_ERROR:
                onDownloadingError();
                break;
            case UNZIPPED:
                onUnzipped();
                break;
            case UNZIPPING:
                onUnzipping();
                break;
            case STARTED:
                onDownloadingStarted();
                break;
            case UNZIP_ERROR:
                onUnzippingError();
                break;
            case NOT_STARTED:
                onDownloadingNotStarted();
                break;
            case PAUSED:
                onDownloadingPause();
                ((UserBookVO) book).setCurrentState(BookState.PAUSED);
                // PAUSED is also stored on the book and reported to the shelf controller, so the
                // shelf shows the paused download.
                BookShelfFragmentController.getInstance(mContext).updateDownloadStatus((UserBookVO) book, false, book.getBookFileSize());
                break;
            case WAITING_TO_BE_IN_QUEUE:
                onWaitingToBeInQueue();
                break;
            default:
                break;
        }
    }
    /**
     * Waiting and queued states spin the circle without a value; onInQueue also clears the
     * percentage text.
     */
    private void onWaitingToBeInQueue() {
        this.mCircularProgress.setIndeterminateProgressMode(true);
    }
    private void onInQueue() {
        mTvProgress.setText("");
        this.mCircularProgress.setIndeterminateProgressMode(true);
    }
    /**
     * Download finished but not yet unzipped: archive label and delete glyph, with the circle
     * hidden.
     */
    private void onDownloadCompleted() {

        mCircularProgress.setIndeterminateProgressMode(false);
        mTxtSize.setVisibility(View.VISIBLE);
        mCircularProgress.setVisibility(View.GONE);
        mBtnBookStatus.setText(getResources().getString(
                R.string.preview_archive_button));
        mDownloadprogressbaritem.setVisibility(View.VISIBLE);
        mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
    }
    /**
     * Shows the percentage as currSize / totalSize * 100: 3.5 of 14 gives 25 and the text 25%. The
     * text is written only once currSize is above zero; the circle is set either way.
     */
    private void onDownloading() {
        float progress = 0, totalSize = 0;

        if (mCurrBookSelected != null) {
            progress = ((UserBookVO) mCurrBookSelected).getCurrSize();
            totalSize = ((UserBookVO) mCurrBookSelected).getTotalSize();
            if (progress == 0) {
                progress = ((UserBookVO) mCurrBookSelected).getCurrSize();
                totalSize = ((UserBookVO) mCurrBookSelected).getTotalSize();
            }
        }
        mDownloadprogressbaritem.setVisibility(View.GONE);
        mCircularProgress.setVisibility(View.VISIBLE);
        mCircularProgress.invalidate();
        mCircularProgress.requestFocus();
        mCircularProgress.setProgress((progress / totalSize) * 100);
        if (progress > 0) {
            mCircularProgress.setProgress((progress / totalSize) * 100);
            mTvProgress.setText(String.format("%.0f", (progress / totalSize) * 100) + "%");
        }
        mCircularProgress.setIndeterminateProgressMode(false);
        mDownloadprogressbaritem.setVisibility(View.GONE);
        mCircularProgress.setVisibility(View.VISIBLE);
        mBtnBookStatus.setText(getResources().getString(
                R.string.preview_downloading_button));
    }
    /**
     * A failed download offers resume with the pause glyph and alerts the user that it was
     * interrupted.
     */
    private void onDownloadingError() {
        mCircularProgress.setIndeterminateProgressMode(false);
        mCircularProgress.setVisibility(View.GONE);
        mBtnBookStatus.setText(getResources().getString(
                R.string.preview_resume_button));
        mDownloadprogressbaritem.setVisibility(View.VISIBLE);
        mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
        mTvProgress.setVisibility(View.GONE);

        DialogUtils.showOKAlert(mTvProgress, 1,
                mContext, getResources().getString(R.string.alert_title),
                getResources().getString(R.string.alert_download_intrupt), null);
    }
    private void onDownloaded() {
        mCircularProgress.setVisibility(View.GONE);

        mDownloadprogressbaritem.setVisibility(View.VISIBLE);
        mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
        mCircularProgress.setIndeterminateProgressMode(false);
        mBtnBookStatus.setText(getResources().getString(
                R.string.preview_archive_button));
    }
    /**
     * Not started recomputes the status through setProgress: -3 for a downloaded book with a
     * pending update, -2 for a partial package, else 0. The thumbnail is then hidden from screen
     * readers.
     */
    private void onDownloadingNotStarted() {
        mCircularProgress.setIndeterminateProgressMode(false);
        mTvProgress.setVisibility(View.GONE);

        if (!mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion()) && mCurrBookSelected.isBookDownloaded()) {
            setProgress(-3, 100);
        } else if (mCurrBookSelected.IsPhysicalPackageAvailable()) {
            setProgress(-2, 100);
        } else {
            setProgress(0, 100);
        }
        mBookThumbImage.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }
    private void onDownloadingStarted() {
        mCircularProgress.setIndeterminateProgressMode(false);
    }
    /**
     * Paused: the circle is hidden with value -2, and the button shows the resume label with the
     * pause glyph.
     */
    private void onDownloadingPause() {
        mCircularProgress.setIndeterminateProgressMode(false);
        mTvProgress.setVisibility(View.GONE);
        mCircularProgress.setProgress(-2);
        mCircularProgress.setVisibility(View.GONE);
        mBtnBookStatus.setText(getResources().getString(
                R.string.preview_resume_button));
        mDownloadprogressbaritem.setVisibility(View.VISIBLE);
        mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
    }
    private void onUnzipping() {
        mCircularProgress.setIndeterminateProgressMode(false);
        mBtnBookStatus.setVisibility(View.VISIBLE);
        mTvProgress.setVisibility(View.GONE);
    }
    /**
     * Unzipped ends a download: setProgress(100, 100) sets the archive label and starts the size
     * calculation. The circle becomes INVISIBLE, keeping its layout space, and the thumbnail
     * becomes an open target for screen readers.
     */
    private void onUnzipped() {
        mCircularProgress.setIndeterminateProgressMode(false);
        mTvProgress.setVisibility(View.GONE);
        setProgress(100, 100);
        mCircularProgress.setVisibility(View.INVISIBLE);
        mDownloadprogressbaritem.setVisibility(View.VISIBLE);
        mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);

        mBookThumbImage.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        mBookThumbImage.setContentDescription(mContext.getResources().getString(R.string.open_book_bookshelf_talk_back) + ", " + mTxtBookTitle.getText());
    }
    private void onUnzippingError() {
        mCircularProgress.setIndeterminateProgressMode(false);
        mTvProgress.setVisibility(View.GONE);
    }
    /**
     * Delete confirmed: the licence is released on the server first, and only a successful release
     * deletes local data. The book is kept in vo so the release can be repeated after a token
     * refresh.
     */
    @Override
    public void onPostiveClick(Object book) {
        vo = ((IBook) book);
        callBookLicenceReleaseService(vo.getBookID(),vo.getBookType().toString().equalsIgnoreCase("DEFAULT")?"ANDROID" :vo.getBookType().toString());
    }

    /**
     * Runs after a delete, called directly from onDeleteClick or from mShelfmodel. It dismisses
     * the spinner, redraws when the book is the shown one, and, when the open-error dialog has set
     * startDownload, starts the download once.
     */
    @Override
    public void onDeleteFinish(com.rentalio.kitaboocloud.interfaces.IBook book) {
        if (mDialog != null) {
            try {
                mDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mDownloadprogressbaritem.setVisibility(View.VISIBLE);
            mDownloadprogressbaritem
                    .setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
        }
        if(book.equals(mCurrBookSelected))
            selectBookForInfo(book);
        if(startDownload) {
            openOrDownload();
            startDownload = false;
        }
    }
    /**
     * Resets local state for the book: last page 1, not downloaded, NOT_STARTED, no package, user
     * data removed. With a mapping count above 1, onDeleteFinish runs at once; otherwise a
     * non-cancelable spinner shows while mShelfmodel deletes and then calls onDeleteFinish.
     */
    public void onDeleteClick(com.rentalio.kitaboocloud.interfaces.IBook bookVO) {
        UserBookVO book = (UserBookVO) bookVO;
        int bookMapingCount = DBController.getInstance(MobilePreviewActivity.this).getManager()
                .getBookMapingCount(book.getBookID());
        DBController.getInstance(MobilePreviewActivity.this).getManager().setLastVisitedPageID(1,
                (int) UserController.getInstance(MobilePreviewActivity.this).getUserVO()
                        .getUserID(), (int) book.getBookID());

        DBController.getInstance(MobilePreviewActivity.this)
                .getManager()

                .setBookDownloaded(book.getBookID(),
                        UserController.getInstance(getApplicationContext())
                                .getUserVO().getUserID(), false);

        book.setBookDownloaded(false);
        book.setCurrentState(BookState.NOT_STARTED);
        book.setPhysicalPackageAvailable(false);

        DBController.getInstance(MobilePreviewActivity.this).getManager()
                .deleteBookUgcDataAfterBookDelete(
                        UserController.getInstance(this).getUserVO().getUserID(),
                        book.getBookID());

        if (bookMapingCount > 1) {
            onDeleteFinish(book);
        } else {
            try {
                mDialog = new ProgressDialog(MobilePreviewActivity.this);
                mDialog.setMessage(getResources().getString(
                        R.string.please_wait));
                mDialog.setCancelable(false);
                mDialog.setIndeterminate(true);
                mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mDialog.show();
                mShelfmodel.deleteBookFromCategory(book, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Under the view-book client flag, the open button disappears together with the local
        // copy.
        if(getResources().getBoolean(R.bool.is_ACEP_client)){
            mAnalyticsContainer.setVisibility(View.GONE);
            mDivider.setVisibility(View.GONE);

        }
    }
    /**
     * Same choice as the main button, without its network and archive checks: online video and
     * current downloaded books open, everything else goes to onBookClicked. Nothing happens while
     * a reader is open.
     */
    private void openOrDownload(){
        if (!BaseActivity.isReaderOpen) {
            if(mCurrBookSelected.getBookAssetType()!=null && mCurrBookSelected.getBookMode()!=null
                    && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())
                    && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
                openBook();
            }else if (mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())
                    && mCurrBookSelected.isBookDownloaded()) {
                openBook();
            } else {
                onBookClicked();
            }
        }
    }
    /**
     * Asks the server to release this device's licence for the book. A successful response deletes
     * local data and tells the shelf to refresh. On code 103 without auto log-off, the token is
     * refreshed with this activity as listener, and requestCompleted repeats the release for the
     * MARK_DEVICE_RELEASE_REQUEST callback type.
     */
    private void callBookLicenceReleaseService(long assetId, String platformType) {
        com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler request = new com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler(mContext,
                mContext.getResources().getString(R.string.clientid));

        request.BookLicenceRelease(UserController.getInstance(mContext)
                .getUserVO().getToken(), assetId, platformType, new com.rentalio.service.Interface.IServiceResponseListener() {

            @Override
            public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
                if (response.isSuccess()) {
                    IBook bookVO = mCurrBookSelected;
                    onDeleteClick(bookVO);
                    GlobalDataManager.getInstance().setRefreshBookshelfAdapter(true);
                }
            }

            @Override
            public void requestErrorOccured(com.rentalio.service.exception.ServiceException serviceException) {

                if (serviceException != null) {

                    if (serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()) {
                        Map.Entry<String, Integer> entry = serviceException.getInvalidFields().entrySet().iterator().next();
                        if (UserController.getInstance(MobilePreviewActivity.this).getUserSettings().getIsAutoLogOffEnabled()
                                && entry.getValue() == 103) {
                            showSessionExpiredAlert();
                        } else {
                            if (entry.getValue() == 103 &&
                                    !serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                KitabooServiceAPI.getObject()
                                        .getServiceAdapter()
                                        .refreshUserToken(
                                                UserController.getInstance(mContext)
                                                        .getUserVO()
                                                        .getToken(), serviceException.getResponseRequestType().toString(), MobilePreviewActivity.this);
                            }

                            if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                DialogUtils.displayToast(MobilePreviewActivity.this,
                                        getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                            }
                        }
                    }
                }
            }
        });
    }
    /**
     * Opens the full-screen slideshow of preview pages at mSelectedPos, using each tuple's
     * high-resolution path in adapter order. It needs a preview URI and a parsed adapter;
     * otherwise nothing happens.
     */
    private void openBookPreview() {

        if (mCurrBookSelected.getPreviewUri() != null && !mCurrBookSelected.getPreviewUri().isEmpty()) {
            if (mAdapter != null) {
                Intent intent = new Intent(MobilePreviewActivity.this,
                        LinkSlideShowActivity.class);
                String[] imagelist = new String[mAdapter.getCollection().size()];

                for (int i = 0; i < mAdapter.getCollection().size(); i++) {
                    ThumbTuple tup = (ThumbTuple) mAdapter.getCollection()
                            .get(i);
                    String itemPath = "";

                    itemPath = tup.getHighResThumb();

                    imagelist[i] = itemPath;

                }

                intent.putExtra("position", mSelectedPos);
                intent.putExtra("imagelist", imagelist);
                intent.putExtra("isFullUrl", true);
                intent.putExtra("isPreviewPages", true);

                startActivity(intent);

            }
        }
    }
    /**
     * Handles the favourite controls and the thumbnail. Favourite taps need a connection: a book
     * that is favourite by neither its flag nor the database is marked, any other is unmarked, and
     * the server's answer updates the icon in requestCompleted.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.book_heighlight_icon || v.getId() == R.id.book_heighlight_icon_acep || v.getId() == R.id.favourite_text){
            if(Utils.isOnline(mContext)) {
                if (!mCurrBookSelected.isFavourite().equalsIgnoreCase("1") &&
                        !mCurrBookSelected.isFavourite().equalsIgnoreCase("true") &&
                        DBController.getInstance(this).getManager().getBookFavouriteState(mCurrBookSelected.getBookID()) == 0) {
                    KitabooServiceAPI.getObject()
                            .getServiceAdapter()
                            .markFavouriteBookslist(
                                    UserController.getInstance(this).getUserVO()
                                            .getToken(),
                                    mCurrBookSelected.getBookID(), this);
                } else {
                    KitabooServiceAPI.getObject()
                            .getServiceAdapter()
                            .unMarkFavouriteBooklist(
                                    mCurrBookSelected.getBookID(),
                                    UserController.getInstance(this).getUserVO()
                                            .getToken(), this);
                }
            }else {
                DialogUtils.displayToast(this, getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
            return;
        }
        switch (v.getId()) {

            // Thumbnail tap: undownloaded audio or video streams online. Otherwise, when no reader
            // is open, online video opens; a downloaded, unlaunched book shows previews if
            // outdated, or fetches resume data and opens; an undownloaded book shows previews
            // unless the only page is a dummy.
            case R.id.bookThumbImage:
                if (!mCurrBookSelected.isBookDownloaded() && (mCurrBookSelected.getBookAssetType() != null) &&
                        (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("video")
                        || mCurrBookSelected.getBookAssetType().equalsIgnoreCase("audio"))) {
                    if (Utils.isOnline(mContext)) {
                        openBook();
                    } else {
                        Toast.makeText(mContext, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();

                    }
                }

                else if (!BaseActivity.isReaderOpen) {

                    if(mCurrBookSelected.getBookAssetType()!=null && mCurrBookSelected.getBookMode()!=null
                            && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())
                            && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
                        openBook();
                    }
                    else if (mCurrBookSelected.isBookDownloaded() && !GlobalDataManager.getInstance().isCurrentSelectedBookLaunched()) {
                        // Marked as launched before the fetch, so a second tap during the 700 ms
                        // wait falls through to the preview branch instead of opening again.
                        GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true);
                        if (!mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())) {
                            openBookPreview();
                        } else if (Utils.isOnline(MobilePreviewActivity.this)
                                && !mCurrBookSelected.getBookType().toString().equals("FIXED_EPUB_IMAGE")) {

                            // && binds tighter than ||, so each clause reads as online and that
                            // asset type. EPUB, audio and video fetch the last visited folio;
                            // other types fetch SCORM data.
                            if(Utils.isOnline(MobilePreviewActivity.this) && mCurrBookSelected.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString()) ||
                                    Utils.isOnline(MobilePreviewActivity.this) && mCurrBookSelected.getBookAssetType().equalsIgnoreCase(EBookType.AUDIO.toString()) ||
                                    Utils.isOnline(MobilePreviewActivity.this) && mCurrBookSelected.getBookAssetType().equalsIgnoreCase(EBookType.VIDEO.toString())){
                                getLastVistedPageFolioIdOnbooklaunch();
                            } else {
                                fetchScromData();
                            }
                            // openBook runs 700 ms later whether or not the fetch has answered.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    openBook();
                                }
                            }, 700);
                        }
                        else
                            openBook();

                    } else if (mAdapter == null || (mAdapter.getCollection().size() != 1 || !((ThumbTuple) mAdapter.getCollection().get(0)).isDummy())) {
                        // A book that is not downloaded, or already launched, shows previews
                        // unless the adapter holds exactly one dummy tuple.
                        openBookPreview();
                    }

                }
                break;
        }
    }
    /**
     * Listener for service calls that pass this activity, dispatched by request type. Successful
     * page tracking deletes local tracking rows; a token refresh stores the token and replays a
     * licence release or a download; a successful release deletes local data; favourite changes
     * update the icon, global data and database.
     */
    @Override
    public void requestCompleted(IServiceResponse response) {
        if (response != null) {
            if (response.getResponseRequestType() == Constants.SERVICETYPES.PAGETRACKINGREQUEST) {
                if (response.isSuccess()) {
                    PageTrackingServiceResponse bookResponse = (PageTrackingServiceResponse) response;
                    DBController.getInstance(MobilePreviewActivity.this).getManager().deletePageTrackingData(MobilePreviewActivity.this, UserController.getInstance(this).getUserVO().getUserID(), bookResponse.getBookID());
                }

            } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                RefreshUserTokenResponse tokenResponse = (RefreshUserTokenResponse) response;
                KitabooSDKModel.getInstance().setUserToken(tokenResponse.getUserVO().getToken());
                DBController.getInstance(MobilePreviewActivity.this).getManager().updateUserToken(tokenResponse.getUserVO());
                // The refresh response carries the type of the request that failed, and only
                // licence release and download are replayed.
                if (tokenResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST.toString())) {
                    callBookLicenceReleaseService(vo.getBookID(), (vo.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : vo.getBookType().toString()));
                } else if (tokenResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.DOWNLOADREQUEST.toString())) {
                    onBookClicked();
                }
            } else if (response.getResponseRequestType() == Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST) {
                if (response.isSuccess()) {
                    onDeleteClick(mCurrBookSelected);
                }
            } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_AS_FAVOURITE) && response.isSuccess()) {
                // Mark succeeded: favourite becomes 1, with the filled glyph and colour and the
                // remove-from-favourites spoken label.
                mCurrBookSelected.setFavourite("1");
                mBookFavouriteIcon.setTypeface(customTypeFace);
                mBookFavouriteIcon.setAllCaps(false);
                if(getResources().getBoolean(R.bool.is_ACEP_client)){
                    mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
                    mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_favourite_icon_color));
                } else {
                    mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
                    mBookFavouriteIcon.setContentDescription(mContext.
                            getString(R.string.bookshelf_delete_to_favourite_talk_back)
                            + "." + mTxtBookTitle.getText()+","+mTextBookType.getText());
                    mBookFavouriteIcon.setTextColor(Color.YELLOW);
                }
                GlobalDataManager.getInstance()
                        .updateFavorite(mContext, mCurrBookSelected, "1");
                DBController.getInstance(MobilePreviewActivity.this).getManager().updateBookAsFavourite(mCurrBookSelected.getBookID());
            } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.UNMARK_AS_FAVOURITE) && response.isSuccess()) {
                // Unmark succeeded: mirror of the mark branch, with the value 0.
                mCurrBookSelected.setFavourite("0");
                mBookFavouriteIcon.setTypeface(customTypeFace);
                mBookFavouriteIcon.setAllCaps(false);
                if(getResources().getBoolean(R.bool.is_ACEP_client)){
                    mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
                    mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_unfavourite_icon_color));
                } else {
                    mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT);
                    mBookFavouriteIcon.setContentDescription(mContext.
                            getString(R.string.bookshelf_add_to_favourite_talk_back)
                            + "." + mTxtBookTitle.getText()+","+mTextBookType.getText());
                    mBookFavouriteIcon.setTextColor(Color.WHITE);
                }
                GlobalDataManager.getInstance()
                        .updateFavorite(mContext, mCurrBookSelected, "0");
                DBController.getInstance(MobilePreviewActivity.this).getManager().updateBookAsUnFavourite(mCurrBookSelected.getBookID());
            } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                RefreshUserTokenResponse tokenResponse = (RefreshUserTokenResponse) response;
                KitabooSDKModel.getInstance().setUserToken(tokenResponse.getUserVO().getToken());
                DBController.getInstance(getBaseContext()).getManager().updateUserToken(tokenResponse.getUserVO());
            }
        }
    }
    /**
     * Only licence release failures are handled here; other errors reaching this listener are
     * ignored.
     */
    @Override
    public void requestErrorOccured(ServiceException serviceException) {
        if (serviceException != null) {
           if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST)) {
                    if (serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()) {
                        Map.Entry<String, Integer> entry = serviceException.getInvalidFields().entrySet().iterator().next();
                        if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {
                            showSessionExpiredAlert();
                        } else {
                            if (entry.getValue() == 103 &&
                                    serviceException.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
                                KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), serviceException.getResponseRequestType().toString(), MobilePreviewActivity.this);
                            }
                            if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                DialogUtils.displayToast(this, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                            }
                        }
                    }
           }
        }
    }
    /**
     * Flags the session as expired and shows an alert whose OK logs the user out by server id and
     * restarts at the launcher.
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
     * Called when a download ends, or when onBookClicked finds an intact package. With value true
     * and a connection, it stores a hash for V2-encrypted books and reports licence consumption,
     * then runs PerformPostDownloadTask on success and failure alike. Offline it only alerts; with
     * value false the task runs at once.
     */
    @Override
    public void downloadCompleted(IDownloadable bookVO, boolean value, final IBook bookDetail) {

        final UserBookVO tmpBook = (UserBookVO) bookVO;

         if (value) {
            if (!Utils.isOnline(MobilePreviewActivity.this)) {
                  DialogUtils.showOKAlert(new View(MobilePreviewActivity.this), 1,
                        MobilePreviewActivity.this,
                        getResources().getString(R.string.alert_title),
                        getResources().getString(R.string.no_internet), MobilePreviewActivity.this);
            } else {
                this.mCurrBookSelected = bookDetail;
                if(mCurrBookSelected.isBookEncrypt())
                {
                    // Only V2 encryption records a hash of the unpacked folder.
                    if(mCurrBookSelected.getEpubEncryptionType().equals("V2")) {
                        onUnzippedForHashing();
                    }
                }
                try {
                    final com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler mServiceHandler = new com.rentalio.kitaboocloud.sdkRenderer
                            .ServiceHandler(mContext, mContext.getResources().getString(R.string.clientid));
                    // Licence consumption uses the same ANDROID-or-type-name platform rule as the
                    // download request.
                    mServiceHandler.bookLicenceConsumed(UserController.getInstance(MobilePreviewActivity.this).getUserVO().getToken(), tmpBook.getBookID(), (tmpBook.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : tmpBook.getBookType().toString()),
                            new com.rentalio.service.Interface.IServiceResponseListener() {

                                @Override
                                public void requestErrorOccured(
                                        com.rentalio.service.exception.ServiceException error) {
                                    // A failed consumption still finishes the download locally.
                                    // The error then leads to logout, a token refresh with one
                                    // repeated consumption call, the launch label for 911, or a
                                    // mapped message.
                                    tmpBook.setCurrentState(BookState.UNZIPPED);
                                    mPerformPostDownloadTask = new PerformPostDownloadTask(value);
                                    mPerformPostDownloadTask.execute(tmpBook);
                                    if (error.getInvalidFields() != null && !error.getInvalidFields().isEmpty()) {
                                        Map.Entry<String, Integer> next = (Map.Entry<String, Integer>) error.getInvalidFields().entrySet().iterator().next();
                                        if ( UserController.getInstance(
                                                        MobilePreviewActivity.this)
                                                .getUserSettings().getIsAutoLogOffEnabled() && next.getValue() == 103) {
                                            showSessionExpiredAlert();
                                        }  else if(next.getValue() == 103 && !error.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                                            KitabooServiceAPI.getObject().getServiceAdapter().
                                                    refreshUserToken(UserController.getInstance(MobilePreviewActivity.this
                                                            .mContext ).getUserVO().getToken(),error.getResponseRequestType().toString(),new IServiceResponseListener() {
                                                        @Override
                                                        public void requestCompleted(IServiceResponse response) throws JSONException {
                                                            RefreshUserTokenResponse mRefreshUserTokenResponse =
                                                                    (RefreshUserTokenResponse) response;
                                                            KitabooSDKModel.getInstance().setUserToken(mRefreshUserTokenResponse.getUserVO().getToken());
                                                            DBController.getInstance(
                                                                    MobilePreviewActivity.this.mContext)
                                                                    .getManager().updateUserToken(mRefreshUserTokenResponse.getUserVO());
                                                            final com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler mServiceHandler = new com.rentalio.kitaboocloud.sdkRenderer
                                                                    .ServiceHandler(MobilePreviewActivity.this.mContext, MobilePreviewActivity.this.mContext.getResources().getString(R.string.clientid));
                                                            mServiceHandler.bookLicenceConsumed(UserController.getInstance
                                                                            (MobilePreviewActivity.this).getUserVO().getToken(), tmpBook.getBookID(), (tmpBook.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : tmpBook.getBookType().toString()),
                                                                    new com.rentalio.service.Interface.IServiceResponseListener() {

                                                                        @Override
                                                                        public void requestErrorOccured(
                                                                                com.rentalio.service.exception.ServiceException error) {
                                                                            tmpBook.setCurrentState(BookState.UNZIPPED);
                                                                            mPerformPostDownloadTask = new PerformPostDownloadTask(value);
                                                                            mPerformPostDownloadTask.execute(tmpBook);
                                                                            if (error.getInvalidFields() != null && !error.getInvalidFields().isEmpty()) {
                                                                                Map.Entry<String, Integer> next = (Map.Entry<String, Integer>) error.getInvalidFields().entrySet().iterator().next();
                                                                                if ( UserController.getInstance(
                                                                                        MobilePreviewActivity.this)
                                                                                        .getUserSettings().getIsAutoLogOffEnabled() && next.getValue() == 103) {
                                                                                    showSessionExpiredAlert();
                                                                                }  else if(next.getValue() == 103 && !error.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                                                    KitabooServiceAPI.getObject().getServiceAdapter().
                                                                                            refreshUserToken(UserController.getInstance(MobilePreviewActivity.this
                                                                                                    .mContext ).getUserVO().getToken(),error.getResponseRequestType().toString(),new IServiceResponseListener() {
                                                                                                @Override
                                                                                                public void requestCompleted(IServiceResponse response) throws JSONException {
                                                                                                    RefreshUserTokenResponse mRefreshUserTokenResponse =
                                                                                                            (RefreshUserTokenResponse) response;
                                                                                                    KitabooSDKModel.getInstance().setUserToken(mRefreshUserTokenResponse.getUserVO().getToken());
                                                                                                    DBController.getInstance(
                                                                                                            MobilePreviewActivity.this.mContext)
                                                                                                            .getManager().updateUserToken(mRefreshUserTokenResponse.getUserVO());
                                                                                                }

                                                                                                @Override
                                                                                                public void requestErrorOccured(ServiceException e) {
                                                                                                    showSessionExpiredAlert();
                                                                                                }
                                                                                            });
                                                                                }
                                                                                else if (next.getValue() == 911) {
                                                                                    mBtnBookStatus.setText(getResources().getString(R.string.preview_launch_button));
                                                                                    tmpBook.setCurrentState(BookState.DOWNLOADED);
                                                                                    tmpBook.setBookDownloaded(true);
                                                                                } else {
                                                                                    DialogUtils.displayToast(MobilePreviewActivity.this,
                                                                                            Utils.getMessageForError(MobilePreviewActivity.this, next.getValue()),
                                                                                            Toast.LENGTH_LONG,
                                                                                            Gravity.CENTER);
                                                                                }
                                                                            }
                                                                        }

                                                                        @Override
                                                                        public void requestCompleted(
                                                                                com.rentalio.service.Interface.IServiceResponse response) {
                                                                            tmpBook.setCurrentState(BookState.UNZIPPED);
                                                                            mPerformPostDownloadTask = new PerformPostDownloadTask(value);
                                                                            mPerformPostDownloadTask.execute(tmpBook);
                                                                        }
                                                                    });

                                                        }

                                                        @Override
                                                        public void requestErrorOccured(ServiceException e) {

                                                            showSessionExpiredAlert();
                                                        }
                                                    })  ;

                                            }

                                            else if (next.getValue() == 911) {
                                            mBtnBookStatus.setText(getResources().getString(R.string.preview_launch_button));
                                            tmpBook.setCurrentState(BookState.DOWNLOADED);
                                            tmpBook.setBookDownloaded(true);
                                        } else {
                                            DialogUtils.displayToast(MobilePreviewActivity.this,
                                                    Utils.getMessageForError(MobilePreviewActivity.this, next.getValue()),
                                                    Toast.LENGTH_LONG,
                                                    Gravity.CENTER);
                                        }
                                    }
                                }

                                @Override
                                public void requestCompleted(
                                        com.rentalio.service.Interface.IServiceResponse response) {

                                    // Success marks the book UNZIPPED and runs the post-download
                                    // task.
                                    tmpBook.setCurrentState(BookState.UNZIPPED);
                                    mPerformPostDownloadTask = new PerformPostDownloadTask(value);
                                    mPerformPostDownloadTask.execute(tmpBook);
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else {

            // With value false the network checks are skipped and the post-download task runs at
            // once.
            mPerformPostDownloadTask = new PerformPostDownloadTask(value);
            mPerformPostDownloadTask.execute(tmpBook);
        }

         // Under the view-book client flag, the open button returns after any completion.
         if (getResources().getBoolean(R.bool.is_ACEP_client)) {
             mAnalyticsContainer.setVisibility(View.VISIBLE);
             mDivider.setVisibility(View.VISIBLE);
         }
    }
    /**
     * Stores a fingerprint of the unpacked book: the name plus last-modified time of the file
     * Utils.getTotalFiles returns, so page9.xhtml and 12345 give page9.xhtml12345. It is encrypted
     * with Blowfish keyed by the ISBN and saved per user and book. Utils.mCount and
     * Utils.lastModifiedFile are shared static fields, reset before and after the walk.
     */
    private synchronized boolean insertHashValue(String bookFolderPath) {

        File mCurrBookFile = new File(bookFolderPath);

        Utils.mCount =0;
        Utils.lastModifiedFile =null;
        File mLastFile = Utils.getTotalFiles(mCurrBookFile);

        String mValue = mLastFile.getName()+ mLastFile.lastModified();
        Utils.mCount =0;
        Utils.lastModifiedFile =null;
        boolean isDone = DBController.getInstance(mContext)
                .getManager()
                .insertHashingValue(
                        (int) UserController
                                .getInstance(mContext)
                                .getUserVO().getUserID(),
                        mCurrBookSelected.getBookID(),
                        Utils.encryptBlowfish(mValue, mCurrBookSelected.getBookISBN()));
        return isDone;
    }
    /**
     * Hashes the book folder only when it exists.
     */
    private void onUnzippedForHashing() {

        String mBookFolderPath2 = Utils.getBookFolderPathCompat(""
                        + mCurrBookSelected.getBookID(),
                mCurrBookSelected.getBookISBN(),
                mCurrBookSelected.isBookDownloaded());

        File mFileCheckNew2 = new File(mBookFolderPath2);

        if (mFileCheckNew2.exists()) {
            insertHashValue(mBookFolderPath2);
        }

    }
    /**
     * An interrupted download keeps PAUSED if it was paused; any other state returns to
     * NOT_STARTED.
     */
    @Override
    public void downloadIntrrupted(IDownloadable bookVO) {
        UserBookVO tmpBook = (UserBookVO) bookVO;
        if (tmpBook.getCurrentState() != BookState.PAUSED) {
            tmpBook.setCurrentState(BookState.NOT_STARTED);
        }
    }
    /**
     * Handles RESULT_OK only. Code 1 from the video players sends page tracking for the returned
     * bookID; 1002 from readers may jump to another book or close this screen; 1011 from SCORM
     * clears the reader and launch flags. The parent is called for every result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    BaseActivity.isReaderOpen = false;

                    if ((data != null) && (data.getExtras() != null)) {
                        // A missing or 0 bookID skips page tracking.
                        long bookID = data.getLongExtra("bookID", 0);
                        if (bookID != 0){
                            IBook book= UserController.getInstance(this).getBookManager().getBookByBookID(bookID);
                            KitabooServiceAPI.getObject().getServiceAdapter().videoPageTracking(book, UserController.getInstance(this).getUserVO(), this);
                        }

                    }
                    break;
                case 1002:
                    if (getResources().getBoolean(R.bool.is_Oup_client)) {

                        jumpToBookForBookId(data);
                    }
                    // An expired book reported by the reader closes this screen as well.
                    if (data != null && data.hasExtra("bookID") && data.hasExtra("fromBookExpired")){
                        Log.e("BookId",""+data.getLongExtra("bookID",0));
                        finish();
                    }
                    // A non-empty LMS custom book id also closes this screen.
                    if (!TextUtils.isEmpty(GlobalDataManager.getInstance().getLmsCustomBookID())) {
                        finish();
                    }
                    break;
                case 1011:
                    BaseActivity.isReaderOpen = false;
                    GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Reads bookIdForJumpToBook from the reader result after resetting it to 0. A nonzero id
     * leaves the screen at once through onBackPressed, which passes it on to the caller.
     */
    protected void jumpToBookForBookId(Intent data) {

        bookIdForJumpToBook = 0;
        if (data != null) {
            if (data.hasExtra("bookIdForJumpToBook")) {
                bookIdForJumpToBook = data.getLongExtra("bookIdForJumpToBook", 0);
                if (bookIdForJumpToBook != 0) {

                    onBackPressed();
                }
            }
        }
    }
    /**
     * Sends the page tracking data of the selected book when it is closed.
     */
    private void sendKitabooServiceRequest(Intent data) {
        IBook currentBook = UserController.getInstance(this)
                .getSelectedBook();

        com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler mServiceHandler = new com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler(this,
                UserController.getInstance(this).getUserVO().getClientID());

        if (currentBook != null) {
            // Without a Trackingdata extra, the last stored tracking string is sent again.
            if (data != null && data.hasExtra("Trackingdata")) {
                pagetrackdata = data.getStringExtra("Trackingdata");
            }
            mServiceHandler.sendBackgroundServiceOnBookClose(currentBook.getBookID(),
                    UserController.getInstance(this).getUserVO().getUserID(),
                    currentBook.getUpdatedBookVersion(), pagetrackdata);

        }
    }
	/**
	 * Folder size in megabytes rounded to two places, or 0 when the folder is missing: 5,242,880
	 * bytes gives 5.0.
	 */
	private double getDownloadedFileSize(UserBookVO book) {
		double bookSize = 0f;
		String mBookFolderPath = Utils.getBookFolderPathCompat(""
						+ book.getBookID(),
				book.getBookISBN(),
				book.isBookDownloaded());

		File mFileCheck = new File(mBookFolderPath);

		if (mFileCheck.exists()) {

			long size = FileUtils.sizeOfDirectory(mFileCheck);
			bookSize = Utils.round((double) ((double) size / (1024 * 1024)), 2);
		}

		return bookSize;
	}
    /**
     * Reads toc.json, falling back to videoTOC.json, into mediaTocParser for LinkVideoPlayer; when
     * neither exists it ends up null through Gson's null handling.
     */
    private void parseVideoToc(UserBookVO book) {
        String path= null;
        path = book.getBookFilePath() ;
        File f=new File(Utils.getBookFolderPathCompat(""
                + mCurrBookSelected.getBookID(),
                mCurrBookSelected.getBookISBN(),mCurrBookSelected.isBookDownloaded())+"/toc.json");
        if (!f.exists()) {
            f = new File(Utils.getBookFolderPathCompat(""
                    + mCurrBookSelected.getBookID(),
                    mCurrBookSelected.getBookISBN(), mCurrBookSelected.isBookDownloaded()) + "/videoTOC.json");
        }
        if (f.getAbsolutePath()!=null)
        {
            String assetsJSON = getAssetsJSON(f.getAbsolutePath());
            mediaTocParser = gson.fromJson(assetsJSON, MediaTocParser.class);}

    }
    /**
     * Reads a whole file as UTF-8 and returns null on any I/O error, including a missing file.
     * available() is taken as the file length, and a single read fills the buffer.
     */
    public String getAssetsJSON(String mFilepath) {
        String json = null;
        try {
            FileInputStream is = new FileInputStream(mFilepath);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }

        return json;
    }
    private void openHtmlBook(IBook book, Intent read) {

        String url = "file://" + Utils.getBookFolderPathCompat(""
                + book.getBookID(), book.getBookISBN(),
                book.isBookDownloaded())
                + ("/index.html");
        read.putExtra("isOriantationLocked", false);

        read.putExtra("path", url);
        // bookID is sent as a string here, while openBookFunctionality puts book_id as a long.
        read.putExtra("bookID", String.valueOf(book.getBookID()));
        read.putExtra("bookTitle", book.getBookTitle());
        read.putExtra("expiryDate", book.getExpiryDate());
        read.putExtra("currentTime", currentTime);

        ((Activity) mContext).startActivityForResult(read, 1002);

        ((Activity) mContext).overridePendingTransition(0, 0);
    }
    /**
     * Asks for the current book's last visited folio before it opens; the response is only
     * type-checked here. Errors follow the shared rule: logout on 103 with auto log-off, token
     * refresh on 103, a session toast for a failed refresh, otherwise a mapped message.
     */
    public void getLastVistedPageFolioIdOnbooklaunch()
    {
        ServiceHandler serviceHandler = new ServiceHandler(mContext,
                KitabooSDKModel.getInstance().getClientID());

        serviceHandler.fetchBookLastVisitedFolio(new com.rentalio.service.Interface.IServiceResponseListener() {
            @Override
            public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {


                 if (response.getResponseRequestType().equals(SERVICETYPES.FETCHBOOKLASTVISITEDFOLIO)) {
                     FetchBookLastVisitedFolioResponce mFetchBookLastVisitedFolioResponce = (FetchBookLastVisitedFolioResponce) response;
                }

            }
            @Override
            public void requestErrorOccured(com.rentalio.service.exception.ServiceException e) {

                if (e != null) {
                    if (e.getInvalidFields() != null && !e.getInvalidFields().isEmpty()) {
                        Map.Entry<String, Integer> next = (Map.Entry<String, Integer>) e.getInvalidFields().entrySet()
                                .iterator().next();
                        if (UserController.getInstance(
                                MobilePreviewActivity.this)
                                .getUserSettings().getIsAutoLogOffEnabled() && next.getValue() == 103) {
                            showSessionExpiredAlert();
                        }
                        else if(next.getValue() == 103 && e.getResponseRequestType()!= SERVICETYPES.REFRESH_USER_TOKEN) {
                            // mContext is this activity, so the cast makes this class's
                            // requestCompleted the refresh listener.
                            KitabooServiceAPI.getObject().getServiceAdapter().
                                    refreshUserToken(UserController.getInstance(MobilePreviewActivity
                                            .this.mContext ).getUserVO().getToken(),e.getResponseRequestType()
                                            .toString(),(IServiceResponseListener) MobilePreviewActivity.this.mContext)  ;
                        }

                        else if ( e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                            DialogUtils.displayToast(
                                    MobilePreviewActivity.this.mContext, MobilePreviewActivity.this.mContext.getResources().getString(R.string.alert_session_expired),
                                    Toast.LENGTH_SHORT, Gravity.CENTER);
                        }
                        else {
                            DialogUtils.displayToast(MobilePreviewActivity.this.mContext,
                                    Utils.getMessageForError(MobilePreviewActivity.this.mContext, next.getValue()),
                                    Toast.LENGTH_LONG,
                                    Gravity.CENTER);
                        }
                    }
                }
             }
        },UserController.getInstance(mContext).getUserVO().getToken(),mCurrBookSelected.getBookID());


    }
    /**
     * Rebuilds shared state that a new process lacks: the theme first, then the logged-in user and
     * settings.
     */
    private void fillDataAfterKill() {
        updateData();
        checkUserLoginOrNot();

    }
    /**
     * Restores the theme from the UserTheme preference only when no theme is loaded and the stored
     * JSON is non-empty.
     */
    private void updateData() {
        if (GlobalDataManager.getInstance().getTheme() == null) {
            String userTheme = Utils.getSharedPreferenceStringValue(this, "myPrefs", "UserTheme", "");
            if (!TextUtils.isEmpty(userTheme)) {
                ThemeParent themeJson = new Gson().fromJson(userTheme, ThemeParent.class);
                GlobalDataManager.getInstance().setTheme(themeJson);
            }
        }
    }
    /**
     * When the database reports a login, finds the user and loads the user and their settings into
     * UserController. One client looks the user up by stored email. Otherwise a single-institute
     * app takes the logged-in user, and a multi-institute app reads a user id stored under
     * <serverID>_userIdKey, e.g. 42_userIdKey, falling back to the logged-in user with its id
     * copied as server id.
     */
    protected void checkUserLoginOrNot() {
        boolean isCheckLogin = (DBController.getInstance(this).getManager() != null)
                ? DBController.getInstance(this).getManager().isCheckLogin() : false;
        if (isCheckLogin) {
            UserVO userVo = null;
            if (getResources().getBoolean(R.bool.is_voyger_client)) {
                String emailId = Utils.getSharedPreferenceStringValue
                        (this, "myPrefs", "username", "");
                userVo = (UserVO) DBController.getInstance(this).getManager().
                        getLoggedUserByEmailID(emailId);
            } else {
                long userIDVALUE = com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(this, "userID",
                        com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(this, "userServerID", "userServerIdKey", 0L)
                                + "_userIdKey", 0L);
                if (!mContext.getResources().getBoolean(R.bool.is_multi_institute)) {
                    userVo = (UserVO) DBController.getInstance(this).getManager().getLogInUserVO();
                } else if (userIDVALUE != 0) {
                    userVo = (UserVO) DBController.getInstance(this).getManager().getUserByID(userIDVALUE);
                } else {
                    userVo = (UserVO) DBController.getInstance(this).getManager().getLogInUserVO();
                    userVo.setUserServerID(userVo.getUserID());
                    userVo.setUserPartnerID("No Partner");
                }
            }
            UserController.getInstance(this).fillUserVOFromDB(userVo);

            UserController.getInstance(this).fillUserSettingsFromDB(DBController.getInstance(this).getManager()
                    .getUserSettings(userVo.getUserID()), false);
        }
    }
    /**
     * While the bar is shown the window ignores touches, so every path that shows it needs a
     * matching hide on success and on failure.
     */
    private void updateProgressBar(boolean isNeedToVisible) {
        if (isNeedToVisible) {
            mProgressPreview.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            mProgressPreview.setVisibility(View.GONE);
        }
    }

	/**
	 * Copies the SCORM player page from the app's root assets into the book folder, overwriting
	 * any existing copy. Only that asset is processed, and the loop stops right after it.
	 */
	private void copyAssets(File renderFile) {
		AssetManager assetManager = mContext.getAssets();
		String[] files = null;
		try {
			files = assetManager.list("");
		} catch (IOException e) {
			// ignored
		}
		for (int i = 0; i < files.length; i++) {
			String fileName = files[i];
			if (!fileName.equals("kitabooscormplayer.html"))
				continue;
			File outFile = null;
			OutputStream out = null;
			if (renderFile.exists()) {
				try {
					outFile = new File(renderFile, fileName);
					if (!outFile.exists()) {
						outFile.createNewFile();
					}
					out = new FileOutputStream(outFile);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			InputStream in = null;
			try {
				in = assetManager.open("kitabooscormplayer.html");
				copyFile(in, out);
				in.close();
				out.flush();
				out.close();
			} catch (IOException e) {
				// ignored
			}
			break;
		}
	}
	/**
	 * Copies in 1 KB chunks until read returns -1; the caller closes both streams.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}
	/**
	 * Fetches SCORM progress for the first class and merges it into the local database; nothing is
	 * requested for a book without classes.
	 */
	private void fetchScromData() {
		if (mCurrBookSelected.getClassList() == null || mCurrBookSelected.getClassList().isEmpty()) {
			return;
		}
		com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler serviceHandlerSdk = new com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler(
				mContext, mContext.getString(R.string.clientid));
		serviceHandlerSdk
				.getUserScormFetchList(
						UserController.getInstance(mContext)
								.getUserVO().getToken(),
						((IClass) mCurrBookSelected.getClassList().get(0)).getID(),
						mCurrBookSelected.getBookID(),
						UserController.getInstance(mContext)
								.getUserVO().getUserID(),
						new com.rentalio.service.Interface.IServiceResponseListener() {
							@Override
							public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
								ScormActivityResponce activityResponce = (ScormActivityResponce) response;
								if (activityResponce != null) {
									try {
										for (ScormVO vo : activityResponce
												.get_listOfData()) {
											ScormVO vo_app = DatabaseManager
													.getInstance(mContext)
													.getCurrentScormData(
															vo.getmSCO_ID(),
															vo.getmBOOK_ID(),
															vo.getmUser_ID());
											// Rows missing locally are inserted. Existing rows are
											// replaced only when already synced, so local changes
											// not yet uploaded are kept.
											if (vo_app == null) {
												DatabaseManager.getInstance(
														mContext).insertScormData(
														vo);
											} else if (vo_app.ismIsSync()) {
												DatabaseManager.getInstance(
														mContext)
														.updateCurrentScormData(
																vo);
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}

							@Override
							public void requestErrorOccured(com.rentalio.service.exception.ServiceException e) {
								// Same error rule as the other service calls; the refresh listener
								// is this activity, reached through mContext.
								if (e != null
										&& e.getInvalidFields() != null
										&& !e.getInvalidFields().isEmpty()) {
									Map.Entry<String, Integer> errorEntry = (Map.Entry<String, Integer>) e
											.getInvalidFields().entrySet()
											.iterator().next();
									if (UserController
											.getInstance(mContext)
											.getUserSettings()
											.getIsAutoLogOffEnabled()
											&& errorEntry.getValue() == 103) {
										showSessionExpiredAlert();
									} else {

										if ((errorEntry.getValue() == 103)
												&& (e.getResponseRequestType() != SERVICETYPES.REFRESH_USER_TOKEN)) {
											// refresh the access token.
											KitabooServiceAPI
													.getObject()
													.getServiceAdapter()
													.refreshUserToken(
															UserController
																	.getInstance(mContext)
																	.getUserVO()
																	.getToken(),
															e.getResponseRequestType()
																	.toString(),
															(IServiceResponseListener) mContext);
										} else if ((e.getResponseRequestType()
												.equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN))) {
											// session expired; notify the user.
											DialogUtils
													.displayToast(
															mContext,
															mContext.getResources()
																	.getString(
																			R.string.alert_session_expired),
															Toast.LENGTH_SHORT,
															Gravity.CENTER);
										} else {
											// display normal business error
											DialogUtils
													.displayToast(
															mContext,
															Utils.getMessageForError(
																	mContext,
																	errorEntry
																			.getValue()),
															Toast.LENGTH_LONG,
															Gravity.CENTER);
										}
									}
								}
							}
						});

	}
	/**
	 * Method to be invoked on the change of Language for Multi Language
	 * Support.
	 */
	public void setLocale(String lang) {
		// zh_TW maps to Locale.TRADITIONAL_CHINESE, because new Locale("zh_TW") would treat the
		// whole string as a language code. Any other code becomes a language-only Locale.
		if (lang.equals("zh_TW")) {
			mLocale = Locale.TRADITIONAL_CHINESE;
		} else {
			mLocale = new Locale(lang);
		}
		// updateConfiguration changes the app resources in place. onConfigurationChanged is then
		// invoked directly, and the code is saved under locale in myPrefs.
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();

		conf.locale = mLocale;
		res.updateConfiguration(conf, dm);
		onConfigurationChanged(conf);
		Utils.insertSharedPrefernceStringValues(this,
				"myPrefs", "locale", lang);
	}
	/**
	 * Tap rules that match the thumbnail click, without the launch flag: online video opens, a
	 * downloaded book opens or shows previews when outdated, and a book that is not downloaded
	 * shows previews unless only a dummy page exists. The event is never reported as consumed.
	 */
	class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (!BaseActivity.isReaderOpen) {
				if (mCurrBookSelected.getBookAssetType() != null
						&& mCurrBookSelected.getBookMode() != null
						&& mCurrBookSelected.getBookAssetType().equals(
								EBookType.VIDEO.toString())
						&& mCurrBookSelected.getBookMode().equalsIgnoreCase(
								"Online")) {
					openBook();
				} else {
					// if book is downloaded, open the book (or its preview
					// when the downloaded version is outdated)
					if (mCurrBookSelected.isBookDownloaded()) {
						if (mCurrBookSelected.getPreviousBookVersion()
								.equalsIgnoreCase(
										mCurrBookSelected
												.getUpdatedBookVersion())) {
							openBook();
						} else {
							openBookPreview();
						}
					} else { // if not, show the preview.
						if (mAdapter == null
								|| mAdapter.getCollection().size() != 1
								|| !((ThumbTuple) mAdapter.getCollection().get(0)).isDummy()) {
							openBookPreview();
							return false;
						}
					}
				}
			}
			return false;
		}
	}
	/**
	 * Finishes a download in the background. Unless the book ended in DOWNLOAD_ERROR, it promotes
	 * the updated version to previous, stores the folder size, updates the shelf controller and
	 * database, marks the book downloaded and starts a background sync. The UI is then redrawn for
	 * the returned book.
	 */
	private class PerformPostDownloadTask extends
			SafeAsyncTask<UserBookVO, Void, UserBookVO> {

		public PerformPostDownloadTask(boolean requestForPreview) {
		}

		@Override
		public int getPriority() {
			return 1;
		}

		@Override
		protected UserBookVO doInBackground(UserBookVO... params) {

			// Check for errors in download, if any, then DO NOT populate the
			// data into database.
			if (params[0].getCurrentState() != BookState.DOWNLOAD_ERROR) {

				// Once previous equals updated, selectBookForInfo sees no update and shows the
				// book as complete.
				params[0].setPreviousBookVersion(params[0]
						.getUpdatedBookVersion());

				// The file size is stored as megabytes with two decimals, such as 5.0.
				params[0].setBookFileSize(""
						+ getDownloadedFileSize(params[0])); // file size

				// Updating the book version to the one that got
				// downloaded.
				BookShelfFragmentController.getInstance(
						MobilePreviewActivity.this).updateBookVersion(
						params[0]);
				DBController.getInstance(MobilePreviewActivity.this)
						.getManager()
						.updateBookInfo(params[0]);

				DBController
						.getInstance(MobilePreviewActivity.this)
						.getManager()

						.setBookDownloaded(
								params[0].getBookID(),
								UserController.getInstance(
										MobilePreviewActivity.this)
										.getUserVO().getUserID(), true);
				KitabooServiceAPI
						.getObject()
						.getServiceAdapter()
						.backgroundSync(
								params[0].getBookID(),
								UserController.getInstance(
										MobilePreviewActivity.this)
										.getUserVO().getUserID());
			}

			return params[0];

		}

		@Override
		protected void onPostExecute(UserBookVO vo) {

			super.onPostExecute(vo);

			// Redraws with the saved book, then hides the update badge.
			selectBookForInfo(vo);

			mUpdateBookTv.setVisibility(View.GONE);
		}

	}
	/**
	 * OK handler for alerts that pass this activity; nothing happens after the user acknowledges.
	 */
	@Override
	public void onOKClick(View view) {

	}
	/**
	 * Cancel on the delete dialog; the book is left as it is.
	 */
	@Override
	public void onNegativeClick(Object mBookidSelected) {

	}
	/**
	 * Measures the downloaded folder in the background, then shows the stored size string with the
	 * template's first word in bold. When the book is not downloaded, the size line is hidden
	 * through a post to the UI thread.
	 */
	private class calculatebookSize extends AsyncTask<Double, Void, Double> {

		private IBook CurrBookSelected;

		public calculatebookSize(IBook CurrBookSelected) {
			this.CurrBookSelected = CurrBookSelected;
		}

		@Override
		protected Double doInBackground(Double... params) {

			double size = 0.0;

			if (getResources().getBoolean(R.bool.show_file_size_ondisk)) {

				if (CurrBookSelected.isBookDownloaded()) {

					String bookPath = Utils.getBookFolderPathCompat(""
							+ CurrBookSelected.getBookID(),
							CurrBookSelected.getBookISBN(),
							CurrBookSelected.isBookDownloaded());

					File Path = new File(bookPath);
					if (!bookPath.isEmpty() && Path.exists()) {
						size = FileUtils
								.sizeOfDirectory(new File(bookPath));
					}

				} else {
					// The view change is posted to the UI thread.
					mTxtSize.post(new Runnable() {
						@Override
						public void run() {
							mTxtSize.setVisibility(View.GONE);
						}
					});
				}

			}

			return size;
		}

		@Override
		protected void onPostExecute(Double size) {
			super.onPostExecute(size);

			// Bytes divided by 1,048,576 and rounded to two places: 3,145,728 gives 3.0.
			Double value = Utils.round(size / 1048576, 2);

			// A missing stored size, or the client flag that hides sizes, hides the line.
			if (CurrBookSelected.getBookFileSize() == null
					|| getResources().getBoolean(R.bool.is_it_worldbook)) {
				mTxtSize.setVisibility(View.GONE);
			} else {

				mTxtSize.setVisibility(View.VISIBLE);
				// The bold length is the first word of the template, so Size: %s bolds Size:.
				String[] parts = getResources().getString(
						R.string.download_package_filesize).split(" ");

				SpannableString spannableString = customizeTextView(
						String.format(
								getResources().getString(
										R.string.download_package_filesize),
								CurrBookSelected.getBookFileSize()),
						(parts != null && parts[0] != null) ? parts[0].length()
								: getResources().getString(
										R.string.download_package_filesize)
										.length());

				mTxtSize.setText(spannableString);
			}
		}
	}
}
