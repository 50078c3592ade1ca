package com.rentalio.kitaboocloud.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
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

/**
 * This screen shows a mobile preview of a single book from the shelf. The many listener interfaces
 * it implements let it receive callbacks for downloads, dialogs, deletes and service responses
 * directly.
 */
public class MobilePreviewActivity extends AppCompatActivity implements DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner,
        BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, OnDialogOkActionListner, DownloadCompleteListener, View.OnClickListener {

    private LrImageLoader mLrImageLoader;
    private LrImageLoader lrImageLoader;
    private UserSettingVO mUserSettingVO;
    private TextView mBackToBookShelf, mTxtBookTitle, mTxtBookDescription, mBtnBookStatus, mBtnBookAnalytics, mTxtAuthorName, mSingleBookCollection, mMoreInfoTitle,
            mTxtSize, mTextDescriptionHeader, mTextISBN, mTextArLevel, mTextPages, mTextLexileMeasure, mTextInterestLevel, mBookSubject, mSeriesTitle, mPublisherName,
            mCategoryName, mLanguage, mPublisherYear, mBookFavouriteIcon, mAnalyticsIcon, mBookFavouriteText, mTextBookType, mCopyRightYear, mDownloadprogressbaritem,mTvProgress;
    private RelativeLayout mBookDetailLayout, mAnalyticsContainer, mBookDetailLayouttopView, mBtnArchiveContainer, mFavouriteContainer,mDownloadBookcontainer;
    private LinearLayout topContainer;
    private CirclePageIndicator mPreviewIndicator;
    private ViewPager mStackImages;
    private IBook mCurrBookSelected;
    private Context mContext;
    private View mDivider,mDummyBackground;
    private ProgressDialog mDialog;
    TextView mUpdateBookTv;
    private BookState state;
    private Typeface mTypeFace;
    private boolean activityWillClose;
    private TextView _mTxtErrorMessage;
    private ProgressBar mProgressPreview;
    private Toolbar toolbar;
    private boolean startDownload = false;
    private Typeface customTypeFace;
    private final Gson gson = new Gson();
    private HDVideoBookModel hdVideoBookModel;
    private String videoUrl;
    private HDAudioBookModel hdAudioBookModel;
    private LruStackAdapter mLruStackAdapter;
    private StackAdapter mAdapter;
    private Locale mLocale;
    protected PerformPostDownloadTask mPerformPostDownloadTask;
    private MobileCircularProgressButton mCircularProgress;
    private IBook book;
    private String contentServerUrl;
    private MediaTocParser mediaTocParser;
    private ArrayList<FolioTimeIndex> folioTimeIndex;
    private boolean isFromSearch;
    private String pagetrackdata = "";
    private IBook vo;
    private ImageView mPlaceHolderDummy;
    private final String ENCR_TYPEV2 = "V2";
    private boolean isOupCollection;
    private long bookIdForJumpToBook = 0;
    private calculatebookSize mAsync;
    int mSelectedPos;
    private BookShelfViewHelper mShelfmodel;
    private GestureDetectorCompat mTapGestureDetector;
    File rootDir;
    long currentTime;

    /**
     * Empty strings and zero give the URL fields and the timestamp defined starting values before
     * onCreate runs.
     */
    public MobilePreviewActivity() {
        videoUrl = "";
        contentServerUrl = "";
        currentTime = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getResources().getBoolean(R.bool.is_multi_lang_support)) {
            // The stored locale is applied before any layout is inflated so that the strings and
            // resources picked for this screen match the user's chosen language. An empty stored
            // value is passed through unchanged.
            setLocale(Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", ""));
        }

        Bundle parms = new Bundle();
        parms.putString("more_info", "NA");
        FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("more_info_live", parms);
        // Secure window flags are set while the window is still being prepared, before any content
        // is shown.
        com.rentalio.epubreader.Utility.Utils.setSecureWindowFlags(this);
        Utils.storeContext(this);
        // A recreated instance, one with saved state after a configuration change or process
        // death, closes immediately instead of rebuilding its views, so the screen is only ever
        // built from a fresh launch.
        if (savedInstanceState != null) {
            finish();
        } else {
            // Window features must be requested before setContentView, so this stays ahead of the
            // layout inflation below or Android throws an AndroidRuntimeException.
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            getWindow().setAllowEnterTransitionOverlap(true);

            // Orientation is limited to portrait, flipping with the sensor, which keeps the
            // preview layout in a single shape.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            if (savedInstanceState != null) {
                fillDataAfterKill();
                mCurrBookSelected = DBController.getInstance(mContext).getManager().getBooksByUserAndBookID(UserController.getInstance(mContext).getUserVO().getUserID(), savedInstanceState.getLong("Book"));
            } else {
                mCurrBookSelected = UserController.getInstance(this).getBookManager().getBookFromCategoryToPreview();
            }

            // The book is dereferenced here with no null check, so the book manager must have a
            // book queued for preview before this activity starts.
            Log.e("mCurrBookSelected", "" + mCurrBookSelected.getCurrentState());

            if (getResources().getBoolean(R.bool.is_it_worldbook)) {
                setContentView(R.layout.activity_mobile_worldbook_previewlayout);
            } else {
                setContentView(R.layout.activity_mobile_previewlayout);
            }
            initView();
            // Result code 222 is set up front, so the calling screen receives it whenever this
            // activity finishes, whatever the user does here.
            setResult(222);
        }
        String lang = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "");
        // right-to-left layout for Arabic, Hebrew and the "ur", "dr" and "fa" locales
        if (Utils.isArabicLanguage(mContext) || Utils.isHebrewLanguage(mContext) || lang.equalsIgnoreCase("ur")
                || lang.equalsIgnoreCase("dr") || lang.equalsIgnoreCase("fa")) {
            // The direction is set on the decor view so that every child view inherits
            // right-to-left mirroring.
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the book ID is saved, not the whole book object. The ID is written under the key
        // "Book", which is the key read back in onCreate.
        outState.putLong("Book", mCurrBookSelected.getBookID());
    }
}
