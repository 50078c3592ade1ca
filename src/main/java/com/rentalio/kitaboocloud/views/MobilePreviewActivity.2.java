package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import com.rentalio.bookreader.views.link.CirclePageIndicator;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.analytics.AnalyticsActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.listener.IServiceResponseListener;

/*
 * Preview screen for a single book: view lookup, fonts, colours, click handling
 * and layout visibility.
 */
public class MobilePreviewActivity extends AppCompatActivity implements DownloadPreviewListener,
        DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener,
        IServiceResponseListener, OnDialogOkActionListner, DownloadCompleteListener, View.OnClickListener{

    private Context mContext;
    private TextView mTxtBookTitle;
    private TextView mTextBookType;
    private UserSettingVO mUserSettingVO;
    private RelativeLayout mDownloadBookcontainer;
    private RelativeLayout mAnalyticsContainer;
    private TextView mBtnBookAnalytics;
    private TextView mAnalyticsIcon;
    private ImageView mPlaceHolderDummy;
    private TextView mBtnBookStatus,mBookFavouriteText;
    private TextView mDownloadprogressbaritem;
    private MobileCircularProgressButton mCircularProgress;
    private LinearLayout topContainer;
    private RelativeLayout mBookDetailLayout, mBookDetailLayouttopView;
    private TextView mTxtBookDescription;
    private TextView mTxtAuthorName;
    private TextView mTextDescriptionHeader;
    TextView mUpdateBookTv;
    private TextView mSeriesTitle;
    private TextView mPublisherName;
    private TextView mCopyRightYear;
    private TextView mPublisherYear;
    private TextView mTextISBN;
    private TextView mTextPages;
    private TextView mTextInterestLevel;
    private TextView mTextLexileMeasure;
    private TextView mTextArLevel;
    private TextView mCategoryName;
    private TextView mBookSubject;
    private TextView mLanguage;
    private TextView mSingleBookCollection;
    private TextView _mTxtErrorMessage;
    private IBook mCurrBookSelected;
    private Toolbar toolbar;
    private TextView mTxtSize;
    private View mDummyBackground;
    private BookShelfViewHelper mShelfmodel;
    private View mDivider;
    private boolean isFromSearch;
    private boolean isOupCollection;
    private Typeface mTypeFace;
    private CirclePageIndicator mPreviewIndicator;
    private ProgressBar mProgressPreview;
    private Typeface customTypeFace;
    private TextView mTvProgress;
    private RelativeLayout mFavouriteContainer;
    private RelativeLayout mBtnArchiveContainer;
    private TextView mBookFavouriteIcon;
    private GestureDetectorCompat mTapGestureDetector;


    public void initView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mContext = this;
        customTypeFace = Typefaces.get(mContext, getResources().getString(R.string.kitaboo_bookshelf_font_file_name));

        // The native-English font comes from a fixed asset path. Other clients load a font whose
        // asset path is taken from a string resource, with a separate resource for the castle
        // client.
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

        mPlaceHolderDummy = findViewById(R.id.bookThumbImage);
        mPlaceHolderDummy.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getBackground()));

        // The thumbnail is announced by accessibility services only once the book is downloaded.
        // Before that it is hidden from them.
        if(mCurrBookSelected.isBookDownloaded()){
            mPlaceHolderDummy.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }else {
            mPlaceHolderDummy.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }

        if(getResources().getBoolean(R.bool.is_Oup_client)){
            // The OUP-only resize applies only when layout params already exist and the width
            // dimension is non-zero. A zero dimension leaves the layout's own size in place.
            if(mPlaceHolderDummy != null && mPlaceHolderDummy.getLayoutParams() != null){
                if(getResources().getDimension(R.dimen.bookshelf_preview_container_width) != 0){
                    mPlaceHolderDummy.getLayoutParams().width = (int) getResources().getDimension(R.dimen.bookshelf_preview_container_width);
                    // The height is derived from the width at a fixed 1.29 ratio and then
                    // truncated to an int. For example, a width of 200 px gives a height of 258
                    // px, and 155 px gives 199 px (199.95 truncated).
                    mPlaceHolderDummy.getLayoutParams().height = (int) ((mPlaceHolderDummy.getLayoutParams().width)* 1.29);
                }
            }
        }
        mPlaceHolderDummy.setOnClickListener(this);


        mTxtBookTitle = findViewById(R.id.txtBookTitle);
        mTextBookType = findViewById(R.id.txtBookType);
        mDownloadBookcontainer = findViewById(R.id.btnDownload);
        mAnalyticsContainer = findViewById(R.id.analytics_container);
        mBtnBookAnalytics = findViewById(R.id.mBtnBookAnalytics);
        mDivider = findViewById(R.id.or);

        // ACEP uses a separate favourite icon view. All later favourite styling and click handling
        // act on whichever view is picked here.
        if (getResources().getBoolean(R.bool.is_ACEP_client)) {
            mBookFavouriteIcon = findViewById(R.id.book_heighlight_icon_acep);
        } else {
            mBookFavouriteIcon = findViewById(R.id.book_heighlight_icon);
        }

        mBookFavouriteText = findViewById(R.id.favourite_text);
        mFavouriteContainer = findViewById(R.id.favourite_container);

        // The favourite text and its container are visible only for ACEP. Other clients still show
        // the icon, as long as favourites are enabled and the client is not OUP.
        if (getResources().getBoolean(R.bool.is_ACEP_client)) {
            mBookFavouriteText.setVisibility(View.VISIBLE);
            mFavouriteContainer.setVisibility(View.VISIBLE);
        } else {
            mBookFavouriteText.setVisibility(View.GONE);
            mFavouriteContainer.setVisibility(View.GONE);
        }

        // Under the ACEP flag, the analytics container acts as the open-book action, so it is
        // shown only for downloaded books.
        if (getResources().getBoolean(R.bool.is_ACEP_client)) {
            if (!mCurrBookSelected.isBookDownloaded()) {
                mAnalyticsContainer.setVisibility(View.GONE);
                mDivider.setVisibility(View.GONE);
            } else {
                mAnalyticsContainer.setVisibility(View.VISIBLE);
                mDivider.setVisibility(View.VISIBLE);
            }
        } else {
            // Outside ACEP, analytics appears only when the show_analytics flag is set, the book
            // belongs to a class, and the asset type is EPUB or BOOK, compared without regard to
            // case. The divider is shown or hidden together with the container.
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

        mBtnBookStatus.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);

        mDownloadprogressbaritem = findViewById(R.id.downloadprogressbaritem);
        mDownloadprogressbaritem.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        mCircularProgress = findViewById(R.id.circularProgress);
        mCircularProgress.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        mBtnArchiveContainer = findViewById(R.id.btnContainer);
        // For an OUP collection, the title shows the collection title instead of the book title,
        // and the archive/delete container is hidden.
        if (isOupCollection) {
            if (mCurrBookSelected != null)
                mTxtBookTitle.setText(mCurrBookSelected.getBookCollectionTitle());
            mBtnArchiveContainer.setVisibility(View.GONE);
        }

        mBookDetailLayout = (RelativeLayout) findViewById(R.id.mobile_preview_layout);
        mBookDetailLayouttopView = (RelativeLayout) findViewById(R.id.mobile_preview_layout_topView);
        Utils.setCustomRTLDirection(this, mBookDetailLayout);
        // Software rendering is forced on the top view only for the Padpilot and IFSTA flags.
        if (getResources().getBoolean(R.bool.is_Padpilot_client) || getResources().getBoolean(R.bool.is_IFSTA_client)) {
            mBookDetailLayouttopView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        mUserSettingVO = UserController.getInstance(this).getUserSettings();
        // Detail background colours are hex strings from user settings or the theme, parsed with
        // Color.parseColor, which throws on an unparseable value. This call sits outside the try
        // block.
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

        // Book type text is upper-cased for every client except Navneet.
        mTextBookType.setAllCaps(!getResources().getBoolean(R.bool.is_Navneet_Client));

        if (getResources().getBoolean(R.bool.is_ACEP_client)) {
            mBtnBookAnalytics.setAllCaps(true);
            mBtnBookAnalytics.setText(getResources().getString(R.string.acep_view_book_text));
        } else {
            mBtnBookAnalytics.setAllCaps(true);
            mBtnBookAnalytics.setText(getResources().getString(R.string.preview_statistics_button));
        }

        setUpIconFonts();
        setupActionBar();

        Utils.setCustomTextDirection(this, mTxtBookTitle);
        Utils.setCustomTextDirection(this, mTextBookType);
        Utils.setCustomTextDirection(this, mTxtSize);
        Utils.setCustomTextDirection(this, mTextDescriptionHeader);
        Utils.setCustomTextDirection(this, mTxtBookDescription);
        Utils.setCustomTextDirection(this, mPublisherYear);

        mTapGestureDetector = new GestureDetectorCompat(this, new TapGestureListener());


        mTvProgress.setTextColor(Color.parseColor(
                UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));

        getResources().getBoolean(R.bool.is_sorting_enable);
        // Any exception thrown while wiring listeners, setting favourite state or filling book
        // info is printed and swallowed. Fonts, theme colours and the client visibility rules
        // below still run after such a failure.
        try {

            mDownloadBookcontainer.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    // Every action on this button needs a network connection, including delete.
                    // When offline, only a toast appears.
                    if (Utils.isOnline(mContext)) {
                        // The status button's text decides the action. When it reads the archive
                        // label, a tap means delete; any other text means open or download. If the
                        // label string resource changes, this comparison changes with it.
                        if (mBtnBookStatus.getText().toString().equalsIgnoreCase(getResources().getString(R.string.preview_archive_button))) {
                            // Prepacked books never reach the delete flow, so the tap does nothing
                            // for them while the button shows the archive label.
                            if (!mCurrBookSelected.IsPrepackedBook()) {
                                // The prompt appears only when both the legacy storage permission
                                // and its API 33 counterpart are denied. Holding either one is
                                // enough to go on to the delete confirmation.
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
                                    String commonMessage;
                                    String commonTitle;
                                    if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
                                        commonTitle = getResources().getString(R.string.navneet_al_book_delete_title);
                                        commonMessage = getResources().getString(R.string.navneet_alert_book_delete);
                                    } else {
                                        commonTitle = getResources().getString(R.string.al_book_delete_title);
                                        commonMessage = getResources().getString(R.string.alert_book_delete);
                                    }
                                    // For video assets, the video-specific wording replaces the
                                    // client-specific delete title and message chosen just above.
                                    if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                                        commonTitle = getResources().getString(R.string.al_video_delete_title);
                                        commonMessage = getResources().getString(R.string.alert_video_delete);
                                    }
                                    DialogUtils.showCancelDeleteAlert(mCurrBookSelected, mContext,
                                            commonTitle, commonMessage
                                            , getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_book)
                                            , getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel), MobilePreviewActivity.this
                                    );
                                }
                            }
                        } else if (!BaseActivity.isReaderOpen && mCurrBookSelected != null) {
                            // Video or audio books in "Online" mode open straight away without any
                            // download or version check. Both the asset type and the mode must be
                            // non-null before this shortcut applies.
                            if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null && (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) || mCurrBookSelected.getBookAssetType().equalsIgnoreCase("audio")) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
                                openBook();
                            } else {

                            // The book opens directly only when its previous and updated versions
                            // match and it is already on the device. A pending version change or a
                            // missing download goes through onBookClicked instead.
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

            mAnalyticsContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                        // For the ACEP flag, this container opens the book instead of showing
                        // analytics. That happens only when the book is downloaded and the current
                        // selection has not already been launched; otherwise a centred toast is
                        // shown.
                        if (mCurrBookSelected.isBookDownloaded() && !GlobalDataManager.getInstance().isCurrentSelectedBookLaunched()) {
                            openBook();
                        } else {
                            Toast toast = Toast.makeText(mContext, "Please download the book", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 750);
                            toast.show();
                        }
                    } else {
                        if (Utils.isOnline(mContext)) {
                            Intent fld = new Intent(MobilePreviewActivity.this, AnalyticsActivity.class);
                            fld.putExtra("BookID", mCurrBookSelected.getBookID());
                            fld.putExtra("BookIsbn", mCurrBookSelected.getBookISBN());
                            fld.putExtra("BookName", mCurrBookSelected.getBookTitle());
                            fld.putExtra("BookThumbUrl", mCurrBookSelected.getThumbURI());
                            fld.putExtra("book_type", mCurrBookSelected.getBookType().toString());
                            fld.putExtra("asset_type", mCurrBookSelected.getBookAssetType());
                            fld.putExtra("author_name", mCurrBookSelected.getAuthorName());
                            // The analytics screen receives the ID of the first class in the
                            // book's class list. This container is only made visible when the book
                            // is class-associated.
                            IClass cls = (IClass) mCurrBookSelected.getClassList().get(0);
                            fld.putExtra("classID", cls.getID());
                            // The "isVideo" extra is added only for video assets. For every other
                            // type it is left out rather than set to false.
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



            if (mContext.getResources().getBoolean(R.bool.show_favourite_enable)) {
                if (!mContext.getResources().getBoolean(R.bool.is_Oup_client)) {
                    mBookFavouriteIcon.setVisibility(View.VISIBLE);
                    mBookFavouriteIcon.setOnClickListener(this);
                    mBookFavouriteText.setOnClickListener(this);
                    // The stored favourite flag may arrive as "1" or "true", in any case. It is
                    // rewritten to "1" or "0" here so that later code only has to compare against
                    // a single form.
                    if (mCurrBookSelected.isFavourite().equalsIgnoreCase("1") || mCurrBookSelected.isFavourite().equalsIgnoreCase("true")) {
                        mCurrBookSelected.setFavourite("1");
                        mBookFavouriteIcon.setTypeface(customTypeFace);
                        mBookFavouriteIcon.setAllCaps(false);
                        if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                            mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
                            mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_favourite_icon_color));
                        } else {
                            mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
                            // The talk-back text combines the action label, the title and the
                            // type. The title and type are read from the views at this point, so
                            // it reflects whatever they hold before selectBookForInfo runs.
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


            // The elevation keeps the progress text drawn above sibling views that overlap it.
            mTvProgress.setZ(10);

            if (mCurrBookSelected != null)
                selectBookForInfo(mCurrBookSelected);

            // The custom header typeface is applied only when the user settings name a non-empty
            // font face.
            if (!mUserSettingVO.getLoginHeaderFontFace().isEmpty()) {
                setCustomTypeFace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Bronzeville shows nearly every field in bold. All other clients use normal weight and
        // keep bold only for the analytics and status buttons and the description header. The
        // Bronzeville branch does not touch the analytics button's typeface.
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
        // Theme colours are applied after the typefaces, so setThemeColor can override anything
        // set above.
        setThemeColor();

        if (getResources().getBoolean(R.bool.is_it_worldbook)) {
            mTextBookType.setVisibility(View.GONE);
            mTxtSize.setVisibility(View.GONE);
        }

        // These client rules are exclusive, and the first matching flag wins. A HENI build
        // therefore keeps its ISBN field even if disable_isbn_field is set.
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

}
