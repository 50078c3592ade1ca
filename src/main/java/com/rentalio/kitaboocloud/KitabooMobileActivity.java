/*
 * Runs the phone bookshelf screen: it picks one of two layouts, sets up a category drawer, a
 * search box, icon buttons and a swipe-to-refresh book list, and feeds one book adapter from the
 * category and book collections held by the base activity. Drawer entries come from
 * CategoryBookAdapter, where index 0 lists all books, index 1 downloaded books and each later
 * index a user category. CategoryClickListener fills the list for the chosen index, which is kept
 * in mSelectedCategoryPosition. Book updates run in BooksUpdatedTask off the main thread, after
 * which onShelfUpdatedDelegate sorts the categories, rebuilds the drawer and replays the stored
 * selection. Search, refresh, sign-out and results from the preview and profile screens reset or
 * reload the list through these same methods.
 */
package com.rentalio.kitaboocloud;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.transition.ChangeImageTransform;
import android.transition.Fade;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.enums.KitabooBookShelfType;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.utils.AlphanumComparator;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboo.views.CircleImageView;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.bookshelf.UnDownloadableBookMobileAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.BrainspringLogin;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.common.HelpVo;
import com.rentalio.kitaboocloud.helpscreen.HelpScreenActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.task.CalculateFileSize;
import com.rentalio.kitaboocloud.views.BookCollectionMobilePreviewActivity;
import com.rentalio.kitaboocloud.views.BookshelfEditSerach;
import com.rentalio.kitaboocloud.views.DrawableClickListener;
import com.rentalio.kitaboocloud.views.KitabooSwipeRefreshLayout;
import com.rentalio.kitaboocloud.views.MobilePreviewActivity;
import com.rentalio.kitaboocloud.views.ProfileSetting;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Handles its own clicks, IME actions, focus changes, search-box drawable taps and
 * swipe-to-refresh through the implemented listener interfaces. Most of the data it shows
 * (mUsercategoriesColl, mDownlodablebookColl, mIsLogin, FLAG_BOOK_NOT_AVAILABLE) lives in the
 * inherited base activity and is read and reset here.
 */
public class KitabooMobileActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener, View.OnFocusChangeListener, DrawableClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Assigned this instance in every onCreate, so static callers reach the most recently created
     * screen.
     */
    public static Context mobilePreviewActivityContext;
    /**
     * Holds the downloaded-books list last built by bookDeleted or onActivityResult for the
     * downloaded category.
     */
    private ArrayList<IBook> bookColl;
    /**
     * Both are read in onCreate to choose the layout and again in setThemeColor to choose label
     * colours. The collection layout is used only when the user agent contains "Mobile" and the
     * stored shelf type equals BOOK_COLLECTION, ignoring case.
     */
    String strBookShelfType, ua;
    /**
     * Set by sortCollCategoryByName whenever it finds a category named like the Others resource
     * string, which it then appends last. Because it is a field, it keeps its value across later
     * sorts until onSignOut clears it.
     */
    UserCategoryVO othersCategoryVO = null;
    private TextView mTvPoweredbyLogo;
    private TextView txtViewNothingToDownload;
    private CalculateFileSize mCalculateFileSize;
    private Button mBtnDwnld;
    private LinearLayout mTvPowerByIDContainer;
    private KitabooSwipeRefreshLayout mSwipeRefreshLayout;
    private Typeface customTypeFace;
    private UserSettingVO mUserSettingVO;
    private UnDownloadableBookMobileAdapter _unDownloadAdapter;
    private PerformPostDownloadTask mPerformPostDownloadTask;
    private DrawerLayout mDrawerLayout;
    private ListView _listCategory;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Index of the chosen drawer entry in CategoryBookAdapter: 0 is all books, 1 is downloaded
     * books, and 2 or more is user category position minus 2. It survives shelf rebuilds so
     * onShelfUpdatedDelegate can replay the same choice. Sign-out and a successful search reset it
     * to 0.
     */
    private int mSelectedCategoryPosition = 0;
    /**
     * Recreated on each logged-in onShelfUpdatedDelegate call, so it is null until the first such
     * call.
     */
    private CategoryBookAdapter mCategoryListAdapter;
    private CardView _cardView;
    private CircleImageView _profilePic;
    private LinearLayout _mainContainer;
    private ImageView _imgLogo;
    private Button mSearchButton;
    private Button mRefreshButton;
    private Button _btnTopaccesscode;
    private FrameLayout _bookshelfFooterLayout;
    private BookshelfEditSerach mSearchBox;
    private TextView _poweredbyTxt;
    private TextView _catLabel;
    private TextView _tvCategroyIcon;
    private ListView _listView;
    private TextView _txtviewUserName;
    private RelativeLayout _leftDrawer;
    private Typeface typeFace;
    /**
     * Filled by the layout listeners in showHelpScreen; the help screen starts once it holds
     * bookShelfIcons_Size entries.
     */
    private final ArrayList<HelpVo> _collOfHelp = new ArrayList<>();
    private final int mGravity = Gravity.NO_GRAVITY;
    /**
     * Number of help entries to gather before the help screen opens: 3 by default, lowered to 2 in
     * showHelpScreen when the access-code help is not shown.
     */
    int bookShelfIcons_Size = 3;
    private TextView _listheading;
    /**
     * Book ID taken from the launching intent on first creation; onShelfUpdatedDelegate scrolls
     * the list to the matching book.
     */
    private String customBookID;

    /**
     * Sets up window transitions and orientation, reads the launch extras, then inflates one of
     * two layouts. The window work comes before super.onCreate because content transitions must be
     * requested before any content is added to the window.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        mobilePreviewActivityContext = this;

        this.getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        // The image transforms animate the book thumbnail that is shared with the preview screens
        // opened from initiateMobilePreviewOpen.
        this.getWindow().setSharedElementEnterTransition(new ChangeImageTransform());
        this.getWindow().setSharedElementExitTransition(new ChangeImageTransform());
        this.getWindow().setEnterTransition(new Fade());
        this.getWindow().setExitTransition(new Fade());
        this.getWindow().setAllowEnterTransitionOverlap(true);
        Utils.setSecureWindowFlags(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        super.onCreate(savedInstanceState);
        super.init();

        final Intent intent = getIntent();
        // Extras are read only on first creation. On recreation from saved state customBookID
        // keeps its default of null, so the scroll-to-book step does not repeat.
        if (savedInstanceState == null) {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                customBookID = null;
            } else {
                customBookID = extras.getString(Constants.CUSTOME_BOOK_ID);
                // This global popup flag is cleared only when the intent carried extras.
                GlobalDataManager.getInstance().setAnyPopupVisible(false);
            }
        }

        // A short-lived WebView supplies the device's default user agent string, whose "Mobile"
        // token is the phone test used here and in setThemeColor.
        WebView webView = new WebView(this);
        ua = webView.getSettings().getUserAgentString();
        strBookShelfType = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this, "myPrefs", Constants.BOOKSHELF_TYPE, "");
        if (ua.contains("Mobile") && strBookShelfType.equalsIgnoreCase(KitabooBookShelfType.BOOK_COLLECTION.toString())) {
            initView(intent, 0, R.layout.activity_mobile_collection);
        } else {
            initView(intent, 0, R.layout.activity_mobile);
        }

        new ArrayList<>();

    }


    /**
     * Applies client-specific visibility: one client ID hides the access-code button and the
     * powered-by strip, and the refresh button is shown when the show_refresh_bookShelf resource
     * is true. It only ever makes the refresh button visible, never hides it, and it runs both
     * from initialization and from userSetting(true).
     */
    private void setClientConfig() {
        // client specific: hide access code and powered-by section
        if (com.rentalio.kitaboo.constants.utils.Utils.clientIDCheck(this).equals("porto")) {
            _btnTopaccesscode.setVisibility(View.INVISIBLE);
            mTvPowerByIDContainer.setVisibility(View.GONE);
        }

        if (getResources().getBoolean(R.bool.show_refresh_bookShelf)) {
            mRefreshButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Looks up every view this screen uses, applies cursor and font styling, sets up the toolbar
     * and drawer, and attaches the book adapter. setupActionBar has to run before any code uses
     * mDrawerLayout or mDrawerToggle, which are created there.
     */
    @Override
    public void initialization() {
        mBtnDwnld = (Button) findViewById(R.id.btndownload);
        _listView = (ListView) findViewById(R.id.mobile_listView);
        mSwipeRefreshLayout = (KitabooSwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh is handled by this activity's onRefresh.
        mSwipeRefreshLayout.setOnRefreshListener(this);

        _catLabel = (TextView) findViewById(R.id.categoryLabel);
        _btnTopaccesscode = (Button) findViewById(R.id.btnaccesscode);
        mTvPowerByIDContainer = (LinearLayout) findViewById(R.id.tvPowerByIDContainer);
        _poweredbyTxt = (TextView) findViewById(R.id.tvPowerByID);
        _imgLogo = (ImageView) findViewById(R.id.imglogo);
        _bookshelfFooterLayout = (FrameLayout) findViewById(R.id.poweredByContainer);
        _mainContainer = (LinearLayout) findViewById(R.id.mainContainer);
        _leftDrawer = (RelativeLayout) findViewById(R.id.left_drawer);
        _profilePic = (CircleImageView) findViewById(R.id.circleImageView1);

        _listCategory = (ListView) findViewById(R.id.listCategories);
        // Item clicks on the drawer list go to CategoryClickListener, including the ones replayed
        // by onShelfUpdatedDelegate.
        _listCategory.setOnItemClickListener(new CategoryClickListener());
        _cardView = (CardView) findViewById(R.id.categoryNameHolder);
        _tvCategroyIcon = (TextView) findViewById(R.id.tvcategoryicon);
        mTvPoweredbyLogo = (TextView) findViewById(R.id.poweredby_logo);

        mSearchButton = (Button) findViewById(R.id.mobileimgserach);
        mRefreshButton = (Button) findViewById(R.id.mobilerefresh);
        mSearchBox = (BookshelfEditSerach) findViewById(R.id.mobileedtserachtext);

        // Cached settings object used later for drawer and category colours; other methods read
        // fresh settings from UserController each time.
        mUserSettingVO = UserController.getInstance(this).getUserSettings();
        customTypeFace = Typefaces.get(this, getResources().getString(R.string.text_font_file));
        // Reflection writes TextView's private cursor drawable field so the search box uses
        // R.drawable.cursor. Any failure is caught and only printed, which leaves the default
        // cursor.
        try {

            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(mSearchBox, R.drawable.cursor);

        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        txtViewNothingToDownload = (TextView) findViewById(R.id.txtViewNothingToDownloadMobile);
        // With an empty view set, the ListView shows txtViewNothingToDownload whenever the adapter
        // has no rows. It starts hidden; onShelfUpdatedDelegate and the category handler later set
        // its text and visibility.
        _listView.setEmptyView(txtViewNothingToDownload);
        _listView.getEmptyView().setVisibility(View.GONE);

        getResources().getBoolean(R.bool.isStandAloneEnabled);

        setupActionBar();
        setClientConfig();
        // The adapter starts with the inherited downloadable-books list and customBookID; category
        // selection later swaps its data with setData.
        _unDownloadAdapter = new UnDownloadableBookMobileAdapter(this, null, customBookID);
        _unDownloadAdapter.setData(mDownlodablebookColl);
        _listView.setAdapter(_unDownloadAdapter);
        // getLoginHeaderFontFace must not return null here, because isEmpty is called on it. Only
        // a non-empty value switches the category label to customTypeFace.
        if (!mUserSettingVO.getLoginHeaderFontFace().isEmpty()) {
            setCustomTypeFace();
        }

    }

    private void setCustomTypeFace() {
        _catLabel.setTypeface(customTypeFace);
    }

    /**
     * Hides the keyboard and the search box and ends search mode. Focusability is turned off
     * before exitSearchMode empties the text. The TextWatcher in setListeners only reacts while
     * the box is focusable, so it does not call back into this method.
     */
    @SuppressLint("NewApi")
    public void clearSearchBox() {

        if (mSearchBox != null) {
            mSearchBox.setFocusable(false);
            com.rentalio.kitaboocloud.utils.Utils.hideKeyboard(KitabooMobileActivity.this,
                    mSearchBox);
            mSearchBox.clearFocus();
            mSearchBox.setFocusable(false);
            mSearchBox.setVisibility(View.GONE);
            exitSearchMode();
        }
    }

    /**
     * Keeps the soft keyboard in step with search box focus, using the inherited show and hide
     * helpers.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (hasFocus) {

            showKeyboard(v);

        } else {

            hideKeyboard(v);
        }

    }

    /**
     * Resets everything tied to the signed-in user: the selection, the remembered Others category,
     * base flags, the category and book collections, the drawer adapter, any sign-out popup and
     * the stored client logo. It then locks the UI and replaces the task with the login screen.
     */
    @Override
    public void onSignOut() {
        mSelectedCategoryPosition = 0;
        othersCategoryVO = null;
        FLAG_BOOK_NOT_AVAILABLE = false;
        mIsLogin = false;
        // userSetting(false) hides search and the category card and locks the drawer closed before
        // the lists are emptied.
        userSetting(false);
        mUsercategoriesColl.clear();
        mDownlodablebookColl.clear();
        // The adapter is still null when no logged-in shelf update has run yet.
        if (mCategoryListAdapter != null) {
            mCategoryListAdapter.notifyDataSetChanged();
        }
        if (mSignOutPopup != null) {
            mSignOutPopup.dismiss();
        }
        resetlogo();
        // mDrawerToggle is created in setupActionBar, so initialization must already have run.
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        openLoginActivity();
    }

    /**
     * Restores the bundled logo and deletes the per-user logo file whose path setBookShelfLogo
     * last stored in Constants.CLIENT_LOGO_PATH.
     */
    private void resetlogo() {
        _imgLogo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.logo));
        // remove the client logo from the private location
        File privateFile = new File(Constants.CLIENT_LOGO_PATH);
        if (privateFile.exists()) {
            privateFile.delete();
        }
    }

    /**
     * Chooses the login screen from boolean resources. LoginScreen_V2 false gives LoginActivity;
     * true gives one of two newer screens, depending on a second client flag.
     */
    private void openLoginActivity() {

        Intent loginActivityIntent = null;

        if (getApplicationContext().getResources().getBoolean(R.bool.LoginScreen_V2)) {
            if(getResources().getBoolean(R.bool.is_Brainspring_client)) {
                loginActivityIntent = new Intent(this, BrainspringLogin.class);
            }else {
                loginActivityIntent = new Intent(this, NewLoginScreen.class);
            }
        } else {
            loginActivityIntent = new Intent(this, LoginActivity.class);
        }
        // CLEAR_TASK together with NEW_TASK clears the existing task, so pressing back on the
        // login screen cannot return to this shelf.
        loginActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        loginActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        loginActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginActivityIntent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Only a tap on the search box's right-hand drawable acts, clearing the current search; other
     * positions are ignored.
     */
    @Override
    public void onClick(DrawableClickListener.DrawablePosition target) {

        switch (target) {
            case RIGHT:
                clearSearch();
                break;

            default:
                break;
        }

    }

    /**
     * Empties the query, hides the keyboard and reloads the shelf through the inherited
     * updateShelf. It then rebuilds the drawer and list with onShelfUpdatedDelegate, leaves search
     * mode and restores the search button's icon and colour. Does nothing when the search box was
     * never looked up.
     */
    private void clearSearch() {

        if (mSearchBox != null) {
            mSearchBox.setText("");
            mSearchBox.setFocusable(true);
            com.rentalio.kitaboo.constants.utils.Utils.hideKeyboard(this,
                    mSearchBox);
            updateShelf();
            onShelfUpdatedDelegate();
            exitSearchMode();
            mSearchButton.setBackgroundDrawable(null);
            mSearchButton.setBackgroundColor(Color.TRANSPARENT);
            mSearchButton.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
            mSearchButton.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));
        }
    }

    /**
     * enabled true sets up the signed-in state: search, the category card and the access code are
     * shown and the drawer is unlocked. false hides search and the category card, dims the search
     * button to half opacity and locks the drawer closed so it cannot be swiped open.
     */
    @Override
    protected void userSetting(boolean enabled) {

        if (enabled) {
            mSearchButton.setVisibility(View.VISIBLE);
            _cardView.setVisibility(View.VISIBLE);
            enableIconsOnLogin();
            setClientConfig();
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            mSearchButton.setVisibility(View.INVISIBLE);
            if (mSearchBox.getVisibility() == View.VISIBLE) {
                mSearchBox.setVisibility(View.GONE);
            }
            _cardView.setVisibility(View.GONE);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            disableIconsOnLogout();
        }
    }

    /**
     * The access-code button becomes visible only when the show_access_code resource allows it;
     * the search button returns to full opacity.
     */
    private void enableIconsOnLogin() {

        _btnTopaccesscode.setVisibility(isVisible(View.VISIBLE));
        mSearchButton.setAlpha(1.0f);


    }

    /**
     * Returns GONE when the show_profile_setting resource is false, otherwise the visibility
     * passed in.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private int isProfileSettingVisible(int visible) {

        return !getResources().getBoolean(R.bool.show_profile_setting) ? View.GONE : visible;

    }


    /**
     * Counterpart of enableIconsOnLogin: hides the access-code button and dims search to 0.5
     * alpha.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void disableIconsOnLogout() {
        _btnTopaccesscode.setVisibility(isVisible(View.INVISIBLE));
        mSearchButton.setAlpha(0.5f);
    }

    /**
     * Filters a requested visibility through the show_access_code resource. With the resource
     * false, VISIBLE and INVISIBLE both become INVISIBLE; with it true, the value passes through
     * unchanged.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private int isVisible(int visibility) {

        return !getResources().getBoolean(R.bool.show_access_code) ? View.INVISIBLE : visibility;
    }

    /**
     * Routes button, search box and profile picture clicks to onClick(View), IME actions to
     * onEditorAction and focus changes to onFocusChange.
     */
    @Override
    protected void setListeners() {
        _btnTopaccesscode.setOnClickListener(this);
        mSearchBox.setOnEditorActionListener(this);
        mSearchBox.setOnFocusChangeListener(this);
        mSearchBox.setOnClickListener(this);
        mSearchBox.setDrawableClickListener(this);
        mSearchButton.setOnClickListener(this);
        mRefreshButton.setOnClickListener(this);
        _profilePic.setOnClickListener(this);


        mSearchBox.addTextChangedListener(new TextWatcher() {


            // Fires when the box is emptied while still focusable, which is the case when the user
            // deletes the text. The branch closes search and restores the full shelf.
            // clearSearchBox, exitSearchMode and the search path in onEditorAction turn
            // focusability off before clearing, so they do not reach this branch.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0 && mSearchBox.isFocusable()) {

                    clearSearchBox();
                    updateShelf();
                    onShelfUpdatedDelegate();
                }
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Requests a full-screen window without the status bar.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void activitysetting() {

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


    }

    /**
     * Colours the drawer, footer, powered-by text, access-code icon, main area, category label and
     * refresh icon from the user settings. Each value goes through Color.parseColor, which throws
     * IllegalArgumentException on a string it cannot parse, so the settings must hold valid colour
     * strings.
     */
    @SuppressLint("NewApi")
    @Override
    public void setThemeColor() {

        _leftDrawer.setBackgroundColor(Color.parseColor(mUserSettingVO.getSideMenuBackground()));
        _bookshelfFooterLayout.setBackgroundColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfFooter()));
        _poweredbyTxt.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getmKitabooTextColor()));
        _btnTopaccesscode.setTextColor(Color.parseColor((UserController.getInstance(this).getUserSettings().getBookShelfIconsColor())));
        // On phones the collection layout uses a fixed black category label, while the other
        // layout takes the label colour from settings. Both branches use the same main-area
        // background.
        if (ua.contains("Mobile") && strBookShelfType.equalsIgnoreCase(KitabooBookShelfType.BOOK_COLLECTION.toString())) {
            _catLabel.setTextColor(Color.BLACK);
            _mainContainer.setBackgroundColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfDownloadedArea()));
        } else {
            _mainContainer.setBackgroundColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfDownloadedArea()));
            _catLabel.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfUsertxt()));
        }

        _tvCategroyIcon.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getSideMenuProfileSettingColor()));
        mRefreshButton.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfUsertxt()));
    }

    /**
     * Builds the downloaded-books view across all categories. A single book is kept when
     * isBookDownloaded is true. A bundle of more than one member is replaced by a clone of its
     * first downloaded member carrying only the downloaded members. For example, a bundle of A
     * (downloaded), B (not) and C (downloaded) becomes a clone of A whose collection is [A, C]; a
     * bundle with none downloaded is dropped.
     */
    private ArrayList<IBook> filterDownloadedBooks(String strText) {

        ArrayList<IBook> filterBookCollection;

        strText = strText.toLowerCase();

        filterBookCollection = new ArrayList<>();


        for (UserCategoryVO objUserCategory : mUsercategoriesColl) {

            ArrayList<IBook> userBooks = new ArrayList<>();

            for (int i = 0; i < objUserCategory.getCategoryBooks().size(); i++) {

                UserBookVO bookTemp = objUserCategory.getCategoryBooks().get(i);

                // More than one collection member marks a bundle; a book with one or none is
                // treated as single.
                if (bookTemp.getBookCollections().size() > 1) {
                    ArrayList<UserBookVO> collBookTemp = new ArrayList<UserBookVO>();
                    ArrayList<IBook> bookCollectionColl = new ArrayList<IBook>();
                    for (IBook book : bookTemp.getBookCollections()) {
                        if (book.isBookDownloaded()) {
                            collBookTemp.add((UserBookVO) book);
                        }
                    }
                    if (collBookTemp.size() > 0) {

                        // The reduced member list is set on the clone, not on the bundle entry
                        // held by the category.
                        UserBookVO bookCollection = (UserBookVO) collBookTemp.get(0).clone();

                        for (int j = 0; j < collBookTemp.size(); j++) {
                            bookCollectionColl.add(collBookTemp.get(j));
                        }

                        bookCollection.setBookCollections(bookCollectionColl);

                        filterBookCollection.add(bookCollection);
                    }
                } else {
                    if (bookTemp.isBookDownloaded()) {
                        filterBookCollection.add(bookTemp);
                    }
                }
            }


        }

        return filterBookCollection;

    }

    private void searchForBooks(String strText) {
        strText = strText.toLowerCase();

        ArrayList<IBook> filterBookCollection = new ArrayList<IBook>();


        for (UserCategoryVO objUserCategory : mUsercategoriesColl) {

            ArrayList<IBook> userBooks = new ArrayList<IBook>();
            Boolean isBookContains = false;
            for (UserBookVO bookTemp : objUserCategory.getCategoryBooks()) {

                if (bookTemp.getBookCollections().size() > 1) {
                    ArrayList<UserBookVO> collBookTemp = new ArrayList<UserBookVO>();
                    ArrayList<IBook> bookCollectionColl = new ArrayList<IBook>();
                    for (IBook book : bookTemp.getBookCollections()) {
                        if (book.getBookTitle().toLowerCase().contains(strText)
                                || book.getBookISBN().toLowerCase().contains(strText)
                                || book.getAuthorName().toLowerCase().contains(strText)
                                || book.getBookCollectionTitle().toLowerCase().contains(strText)
                                || book.getInterestLevel().toLowerCase().contains(strText)
                                || book.getARLevel().toLowerCase().contains(strText)
                                || book.getLexileMeasure().toLowerCase().contains(strText)
                                || book.getCopyRightYear().toLowerCase().contains(strText)
                                || book.getSeriesTitle().toLowerCase().contains(strText)
                                || book.getSeriesTitle().toLowerCase().contains(strText)
                                || book.getPublisherName().toLowerCase().contains(strText)
                                || book.getCategoryName().toLowerCase().contains(strText)
                                || book.getMetaDataPages().toLowerCase().contains(strText)
                                || book.getDescription().toLowerCase().contains(strText)) {


                            collBookTemp.add((UserBookVO) book);

                        }
                    }

                    if (collBookTemp.size() > 0) {

                        // A clone of the first matching member stands in for the whole bundle and
                        // is given only the matching members.
                        UserBookVO bookCollection = (UserBookVO) collBookTemp.get(0).clone();

                        for (int j = 0; j < collBookTemp.size(); j++) {
                            bookCollectionColl.add(collBookTemp.get(j));
                        }

                        bookCollection.setBookCollections(bookCollectionColl);

                        userBooks.add(bookCollection);
                        isBookContains = true;
                    }
                } else {
                    // A book outside a bundle is kept whole when any one field matches.
                    if (bookTemp.getBookTitle().toLowerCase().contains(strText)
                            || bookTemp.getBookISBN().toLowerCase().contains(strText)
                            || bookTemp.getAuthorName().toLowerCase().contains(strText)
                            || bookTemp.getBookCollectionTitle().toLowerCase().contains(strText)
                            || bookTemp.getInterestLevel().toLowerCase().contains(strText)
                            || bookTemp.getARLevel().toLowerCase().contains(strText)
                            || bookTemp.getLexileMeasure().toLowerCase().contains(strText)
                            || bookTemp.getCopyRightYear().toLowerCase().contains(strText)
                            || bookTemp.getSeriesTitle().toLowerCase().contains(strText)
                            || bookTemp.getSeriesTitle().toLowerCase().contains(strText)
                            || bookTemp.getPublisherName().toLowerCase().contains(strText)
                            || bookTemp.getCategoryName().toLowerCase().contains(strText)
                            || bookTemp.getMetaDataPages().toLowerCase().contains(strText)
                            || bookTemp.getDescription().toLowerCase().contains(strText)) {

                        isBookContains = true;

                        userBooks.add(bookTemp);

                    }

                }
            }

            if (isBookContains) {
                for (IBook book : userBooks) {

                    filterBookCollection.add(book);

                }
            }
        }


        // With no matches, the search UI is reset and an alert shown; the list is left as it was,
        // and tapping OK rebuilds it through onShelfUpdatedDelegate. The box was made
        // non-focusable in onEditorAction, so clearing its text here does not trigger the
        // TextWatcher.
        if (filterBookCollection.isEmpty()) {
            mSearchBox.setText("");
            mSearchBox.setVisibility(View.GONE);
            com.rentalio.kitaboo.constants.utils.Utils.hideKeyboard(this);
            mSearchButton.setBackgroundDrawable(null);
            mSearchButton.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
            mSearchButton.setBackgroundColor(Color.TRANSPARENT);
            mSearchButton.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));
            DialogUtils.showOKAlert(mSearchBox, Toast.LENGTH_LONG, this, getResources().getString(R.string.alert_bookshelf_no_search_found_title), getResources().getString(R.string.alert_bookshelf_no_search_found_message_bookshelf), new OnDialogOkActionListner() {
                @Override
                public void onOKClick(View view) {
                    onShelfUpdatedDelegate();
                }
            });


        } else {
            com.rentalio.kitaboo.constants.utils.Utils.hideKeyboard(this);
            // Matches replace the list contents directly, without going through a drawer category.
            _unDownloadAdapter.setData(filterBookCollection);
            _unDownloadAdapter.notifyDataSetChanged();

            // Resetting to 0 makes the next onShelfUpdatedDelegate replay the all-books category
            // rather than the one open before the search.
            mSelectedCategoryPosition = 0;


        }

    }

    /**
     * Loads the icon font from the shared font path, or from the bundled default font file when
     * that path is null or empty. Each toolbar button becomes an icon glyph, with its colour taken
     * from settings.
     */
    @Override
    public void setUpIconFonts() {
        String strFontFilePath = com.rentalio.commons.utils.Utils.getFontFilePath();
        if (strFontFilePath != null && !strFontFilePath.isEmpty()) {
            typeFace = Typefaces.get(this, strFontFilePath);
        } else {
            //Need to apply default font
            strFontFilePath = "kitabooread.ttf";
            typeFace = Typefaces.get(this, strFontFilePath);
        }
        _btnTopaccesscode.setTypeface(typeFace);
        _btnTopaccesscode.setAllCaps(false);
        _btnTopaccesscode.setText(ShelfUIConstants.SHELF_ACCESS_CODE_IC_ENABLE_TEXT);
        _btnTopaccesscode.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().get_reader_icon_color()));
        _btnTopaccesscode.setBackgroundColor(ShelfUIConstants.DOWNLOAD_IC_BG_COLOR);

        _tvCategroyIcon.setTypeface(typeFace);
        _tvCategroyIcon.setAllCaps(false);
        _tvCategroyIcon.setText(ShelfUIConstants.SHELF_DRAWER_CATEGROY_IC_TEXT);
        _tvCategroyIcon.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getSideMenuCategoryItemIconColor()));

        mSearchButton.setTypeface(typeFace);
        mSearchButton.setAllCaps(false);
        mSearchButton.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
        // One client ID takes the search icon colour from the user-text setting instead of the
        // icons setting.
        if (com.rentalio.kitaboo.constants.utils.Utils.clientIDCheck(this).equals("porto")) {
            mSearchButton.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfUsertxt()));
        } else {
            mSearchButton.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));
        }

        mRefreshButton.setTypeface(typeFace);
        mRefreshButton.setAllCaps(false);
        mRefreshButton.setText(ShelfUIConstants.SHELF_ADD_REFRESH_IC_ENABLE_TEXT);
        mRefreshButton.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfUsertxt()));

        mTvPoweredbyLogo.setTypeface(typeFace);
        mTvPoweredbyLogo.setAllCaps(false);
        mTvPoweredbyLogo.setText(ShelfUIConstants.POWEREDBY_LOGO_IC_TEXT);
        mTvPoweredbyLogo.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getmKitabooLogoColor()));
    }

    /**
     * Runs a search only for IME_ACTION_SEARCH with non-blank trimmed text. The box loses
     * focusability and focus first, so searchForBooks can clear it without firing the TextWatcher.
     * It returns true for every action, so the IME treats all of them as handled.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        switch (actionId) {

            case EditorInfo.IME_ACTION_SEARCH:

                String strText = mSearchBox.getText().toString().trim();

                if (strText.length() > 0) {
                    mSearchBox.setFocusable(false);
                    mSearchBox.clearFocus();
                    searchForBooks(strText);
                }

                break;
        }

        return true;
    }

    /**
     * Shows the search button again and hides the box, without clearing text or reloading the
     * shelf.
     */
    @Override
    public void exitBookshelfSearchEditMode() {

        mSearchButton.setVisibility(View.VISIBLE);
        mSearchBox.setVisibility(View.GONE);
    }


    /**
     * Shows the bundled logo when isLogoConstant is true; otherwise it shows a per-user PNG from
     * the thumbnail cache. The path is ALLBOOKROOTPATH + "thumbnailcache" + separator +
     * CLIENT_LOGO_PATH_PREFIX + userID + ".png", so for user 42 the file name ends in the prefix
     * followed by "42.png". The path is stored in the static CLIENT_LOGO_PATH, which resetlogo
     * later deletes. A missing file leaves the current image, and exceptions are printed only when
     * debugging is enabled.
     */
    @Override
    public void setBookShelfLogo() {
        try {
            if (getResources().getBoolean(R.bool.isLogoConstant)) {
                _imgLogo.setImageResource(R.drawable.logo);
            } else {
                Constants.CLIENT_LOGO_PATH = Constants.ALLBOOKROOTPATH + "thumbnailcache" + File.separator + Constants.CLIENT_LOGO_PATH_PREFIX + UserController.getInstance(this).getUserVO().getUserID() + ".png";
                File privateFile = new File(Constants.CLIENT_LOGO_PATH);

                if (privateFile.exists()) {
                    _imgLogo.setImageBitmap(BitmapFactory.decodeFile(privateFile.getAbsolutePath()));
                }
            }
        } catch (Exception ignored) {
            if (Constants.IS_DEBUG_ENABLED) {
                ignored.printStackTrace();
            }
        }
    }

    /**
     * Refreshes the shelf UI after data changes: it sorts the inherited categories and sets the
     * empty-state text. For a signed-in user it also rebuilds the drawer adapter and replays the
     * remembered category click so the list is refilled. It always ends the swipe-refresh spinner.
     */
    @Override
    public void onShelfUpdatedDelegate() {

        // Empty-state text: when categories are present it is hidden; FLAG_BOOK_NOT_AVAILABLE
        // shows the no-items message; otherwise a centred loading message shows.
        if (mUsercategoriesColl != null && mUsercategoriesColl.size() > 0) {

            // The inherited list is replaced by a sorted copy with null-named categories removed.
            // This is the order CategoryClickListener indexes into with position minus 2.
            mUsercategoriesColl = sortCollCategoryByName(mUsercategoriesColl);
            txtViewNothingToDownload.setText("");
            txtViewNothingToDownload.setVisibility(View.INVISIBLE);
        } else if (FLAG_BOOK_NOT_AVAILABLE) {
            txtViewNothingToDownload.setVisibility(View.VISIBLE);
            txtViewNothingToDownload.setText(getResources().getString(R.string.no_items_available));
        } else {
            txtViewNothingToDownload.setVisibility((View.VISIBLE));
            txtViewNothingToDownload.setGravity(Gravity.CENTER);
            txtViewNothingToDownload.setText(getResources().getString(R.string.loading));
        }


        if (mIsLogin) {
            mCategoryListAdapter = new CategoryBookAdapter();
            _listCategory.setAdapter(mCategoryListAdapter);
            if (_listCategory.getAdapter().getCount() > 0) {
                // Clamps a stale selection: if position 4 was chosen but the rebuilt drawer has
                // only 4 entries, the selection falls back to 0.
                if (mSelectedCategoryPosition >= _listCategory.getAdapter().getCount()) {
                    mSelectedCategoryPosition = 0;
                }
                // performItemClick calls CategoryClickListener as if the entry were tapped, which
                // refills the list and closes the drawer; the row view is built only to pass to
                // it.
                _listCategory.performItemClick(_listCategory.getAdapter().getView(mSelectedCategoryPosition, null, null), mSelectedCategoryPosition, 0L);


                // When launched with a book ID, the list is scrolled to each index in
                // mDownlodablebookColl whose ID matches, compared as strings.
                if (customBookID != null && !customBookID.isEmpty()) {

                    for (int i = 0; i < mDownlodablebookColl.size(); i++) {

                        if (customBookID.equals(String.valueOf(mDownlodablebookColl.get(i).getBookID()))) {


                            _listView.smoothScrollToPosition(i);
                            _listView.setSelection(i);
                        }

                    }
                }

            } else {
                _unDownloadAdapter.setData(new ArrayList<IBook>());
                _unDownloadAdapter.notifyDataSetChanged();
                _listView.getEmptyView().setVisibility(View.VISIBLE);
            }
        }

        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Refuses to refresh while a download is running, showing an alert whose message depends on a
     * client resource flag. Otherwise it refreshes only with a network connection and shows a
     * toast when there is none. Each path that does not start updatebookShelf stops the spinner
     * itself.
     */
    @Override
    public void onRefresh() {
        if (DownloadController.getInstance(this).getDownloadManager().isRunning()) {
            mSwipeRefreshLayout.setRefreshing(false);
            if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
                DialogUtils.showOKAlert(new View(KitabooMobileActivity.this), Toast.LENGTH_LONG, KitabooMobileActivity.this, getResources().getString(com.rentalio.kitaboo.constants.R.string.alert_title), getResources().getString(R.string.navneet_exit_msg_when_refreshing), KitabooMobileActivity.this);

            } else {
                DialogUtils.showOKAlert(new View(KitabooMobileActivity.this), Toast.LENGTH_LONG, KitabooMobileActivity.this, getResources().getString(com.rentalio.kitaboo.constants.R.string.alert_title), getResources().getString(R.string.exit_msg_when_refreshing), KitabooMobileActivity.this);

            }

        } else if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(this)) {
            // The download check is repeated right before updatebookShelf(false) is called.
            if (!DownloadController.getInstance(this).getDownloadManager().isRunning()) {
                updatebookShelf(false);
            } else {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            DialogUtils.displayToast(this, getResources().getString(R.string.network_error), Toast.LENGTH_LONG, Gravity.CENTER);
        }
    }

    /**
     * Reloads the profile image from the current user's picture, keyed by the user ID as a string.
     */
    @Override
    public void onProfilePicUploadStatus() {

        _profilePic.setImage(UserController.getInstance(getApplicationContext()).getUserVO().getProfilePic(), "" + UserController.getInstance(getApplicationContext()).getUserVO().getUserID(), false);
    }

    /**
     * Runs for result code 333. It rebuilds the downloaded list but shows it only when the
     * downloaded category (position 1) is selected, with the no-downloaded-books text when the
     * list is empty.
     */
    public void bookDeleted() {
        bookColl = filterDownloadedBooks("Download");
        if (mSelectedCategoryPosition == 1) {
            if (bookColl != null) {
                _unDownloadAdapter.setData(bookColl);
                mCategoryListAdapter.notifyDataSetChanged();
                refreshAdapters();
            }
            if (bookColl.size() == 0) {
                txtViewNothingToDownload.setVisibility(View.VISIBLE);
                txtViewNothingToDownload.setText(getResources().getString(R.string.no_downloaded_books));
            }
        }
    }

    /**
     * For each downloadable book, a positive category ID stored in the database for that book
     * replaces the book's own. The name of the user category with the resulting ID is then copied
     * onto the book. Example: book 42 mapped to 7 takes category 7's name; a mapping of 0, or
     * none, keeps its current ID.
     */
    @Override
    protected void updateBookAccordingToCategoryMapping() {
        Hashtable<Long, Long> booksWithCategory = DBController.getInstance(this).getManager().getBooksWithCategory(UserController.getInstance(this).getUserVO().getUserID());
        ArrayList<IUserCategory> categoriesForUser = DBController.getInstance(this).getManager().getCategoriesForUser(UserController.getInstance(this).getUserVO().getUserID(), UserController.getInstance(getApplicationContext()).getUserVO().getClientUserType());

        for (IBook book : mDownlodablebookColl) {
            Long categoryId = booksWithCategory.get(book.getBookID());
            if (categoryId != null && categoryId > 0L) {
                book.setCategoryID(categoryId);
            }
            for (IUserCategory category : categoriesForUser) {
                if (book.getCategoryID() == category.getCategoryId()) {
                    book.setCategoryName(category.getCatagoryName());
                }
            }
        }
    }

    /**
     * Colours the toolbar and drawer from settings, installs the toolbar as the action bar with an
     * up button and no title, and creates the drawer toggle. The indicator starts disabled.
     * userUpdated enables it once a user with a display name is present, and onSignOut disables it
     * again.
     */
    private void setupActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        toolbar.setBackgroundColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfHeader()));
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        mDrawerLayout.setBackgroundColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfDownloadedArea()));
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfHeader())));

        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {

            // Drawer callbacks do their normal work only while the database reports a logged-in
            // user.
            @Override
            public void onDrawerClosed(View drawerView) {
                if (DBController.getInstance(KitabooMobileActivity.this.getApplicationContext()).getManager().isCheckLogin()) {
                    super.onDrawerClosed(drawerView);
                    KitabooMobileActivity.this.invalidateOptionsMenu();
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                if (DBController.getInstance(KitabooMobileActivity.this.getApplicationContext()).getManager().isCheckLogin()) {
                    super.onDrawerOpened(drawerView);
                    KitabooMobileActivity.this.invalidateOptionsMenu();
                    // Opening the drawer ends any search and hides the keyboard.
                    exitSearchMode();
                    com.rentalio.kitaboo.constants.utils.Utils.hideKeyboard(KitabooMobileActivity.this);
                }
            }
        };
        // syncState sets the toggle icon to match whether the drawer is currently open or closed.
        mDrawerToggle.syncState();
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.setDrawerIndicatorEnabled(false);
    }

    /**
     * Dispatches taps. The profile picture opens ProfileSetting with request code 1009. The
     * access-code button opens the access-code dialog unless a download is running. The search box
     * regains focus and the keyboard, the search button toggles search, and refresh calls
     * updatebookShelf(true).
     */
    @Override
    public void onClick(View v) {
        if (v == _profilePic) {
            startActivityForResult(new Intent(this, ProfileSetting.class), 1009);
        } else if (v == _btnTopaccesscode) {
            // The drawers are closed before the download check, so they close whether or not the
            // dialog opens.
            mDrawerLayout.closeDrawers();
            if (!DownloadController.getInstance(this).getDownloadManager().isRunning()) {
                exitBookshelfSearchEditMode();
                showAccessCodeDialog();
                mSearchButton.setBackgroundDrawable(null);
                mSearchButton.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
                mSearchButton.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));
            } else {
                DialogUtils.displayToast(this, getResources().getString(R.string.msg_progress_when_downloading), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        } else if (v == mSearchBox) {
            mSearchBox.setFocusable(true);
            mSearchBox.requestFocusFromTouch();
            showKeyboard(mSearchBox);
        } else if (v == mSearchButton) {
            toggleSearchView();
        } else if (v == mRefreshButton) {
            updatebookShelf(true);
        }
    }

    /**
     * Toggles search. A visible box is closed, the shelf reloaded and the button restored. A GONE
     * box is shown and focused with the keyboard, and the button is drawn highlighted with white
     * text. An INVISIBLE box matches neither branch, so nothing happens.
     */
    private void toggleSearchView() {
        if (mSearchBox.getVisibility() == View.VISIBLE) {
            clearSearchBox();
            exitSearchMode();
            updateShelf();
            onShelfUpdatedDelegate();
            com.rentalio.kitaboocloud.utils.Utils.hideKeyboard(this, mSearchBox);
            mSearchButton.setBackgroundDrawable(null);
            mSearchButton.setBackgroundColor(Color.TRANSPARENT);
            mSearchButton.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
            mSearchButton.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));
        } else if (mSearchBox.getVisibility() == View.GONE) {
            mSearchBox.setVisibility(View.VISIBLE);
            mSearchBox.setFocusable(true);
            mSearchBox.requestFocusFromTouch();
            showKeyboard(mSearchBox);
            mSearchButton.setBackgroundDrawable(com.rentalio.kitaboo.constants.utils.Utils.getRectAngleDrawable(
                    Color.parseColor(UserController.getInstance(this).getUserSettings().get_reader_icon_color()),
                    new float[]{2f, 2f, 2f, 2f, 2f, 2f, 2f, 2f}, 3,
                    Color.parseColor(UserController.getInstance(this).getUserSettings().get_reader_icon_color())));
            mSearchButton.setTextColor(Color.WHITE);
        }
    }

    /**
     * Leaves search mode. clearFocus and setFocusable(false) come before setText(""), so the
     * TextWatcher ignores the emptied text instead of calling clearSearchBox again.
     */
    private void exitSearchMode() {
        mSearchBox.clearFocus();
        mSearchBox.setFocusable(false);
        mSearchBox.setVisibility(View.GONE);
        mSearchBox.setText("");
        mSearchButton.setBackgroundDrawable(null);
        mSearchButton.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
        mSearchButton.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));
    }

    @Override
    protected void refreshAdapters() {

    }

    @Override
    protected void setInnerBook(IBook book) {

    }
    @Override
    protected void setRootBook(IBook book) {

    }

    @Override
    public void onHelp() {

    }

    /**
     * Builds the help overlay data. The profile picture, search button and access-code button each
     * get a one-shot global layout listener that records the view's position, size and an icon
     * glyph as a HelpVo. Whichever listener brings _collOfHelp to bookShelfIcons_Size starts the
     * help screen. With the access-code help off (size 2), it opens when the second of the three
     * entries arrives.
     */
    @Override
    public void showHelpScreen() {
        if (!getResources().getBoolean(R.bool.show_bookshelf_access_code)) {
            bookShelfIcons_Size = 2;
        }

        _profilePic.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            public void onGlobalLayout() {
                // getLocationOnScreen gives absolute screen coordinates, which are stored
                // alongside getX and getY, which are relative to the parent.
                int[] xyarray=new int[2];
                _profilePic.getLocationOnScreen(xyarray);
                _collOfHelp.add(new HelpVo(R.string.view_profile_setting_text, _profilePic.getX(), _profilePic.getY(),
                        xyarray[0],xyarray[1],
                        _profilePic.getWidth(), _profilePic.getHeight(), "\u01a4", mSearchButton.getTextSize(), false, true));
                if (_collOfHelp.size() == bookShelfIcons_Size) {
                    startHelpScreenActivity();
                }
                // Removing the listener keeps each view to one entry per showHelpScreen call.
                _profilePic.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        mSearchButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            public void onGlobalLayout() {
                int[] xyarray=new int[2];
                mSearchButton.getLocationOnScreen(xyarray);
                _collOfHelp.add(new HelpVo(R.string.help_screen_search_text, mSearchButton.getX(), mSearchButton.getY(),
                        xyarray[0],xyarray[1],
                        mSearchButton.getWidth(), mSearchButton.getHeight(), "d", mSearchButton.getTextSize(), false, true));
                if (_collOfHelp.size() == bookShelfIcons_Size) {
                    startHelpScreenActivity();
                }
                mSearchButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        _btnTopaccesscode.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            public void onGlobalLayout() {
                int[] xyarray=new int[2];
                _btnTopaccesscode.getLocationOnScreen(xyarray);
                _collOfHelp.add(new HelpVo(R.string.help_Accesscode_txt, _btnTopaccesscode.getX(), _btnTopaccesscode.getY(),
                        xyarray[0],xyarray[1],
                        _btnTopaccesscode.getWidth(), _btnTopaccesscode.getHeight(), "*", mSearchButton.getTextSize(), false, true));
                if (_collOfHelp.size() == bookShelfIcons_Size) {
                    startHelpScreenActivity();
                }
                _btnTopaccesscode.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
   }

    /**
     * Puts the collected help entries into a HashMap under key 0 and passes that map to
     * HelpScreenActivity as the serializable "coll" extra.
     */
    private void startHelpScreenActivity() {
        Intent helpviewnext = new Intent(getApplicationContext(), HelpScreenActivity.class);
        HashMap<Integer, ArrayList<HelpVo>> hashMap = new HashMap<>();
        hashMap.put(0, _collOfHelp);
        Bundle bundle = new Bundle();
        bundle.putSerializable("coll", hashMap);
        helpviewnext.putExtras(bundle);
        startActivity(helpviewnext);
    }

    /**
     * After the base update, a user with a non-null display name gets an empty search box, a
     * refreshed profile picture and the drawer indicator enabled.
     */
    @Override
    public void userUpdated(boolean created, boolean cached) {

        super.userUpdated(created, cached);
        if(UserController.getInstance(getApplicationContext()).getUserVO().getDisplayName() != null) {
            mSearchBox.setText("");
            _profilePic.setImage(UserController.getInstance(getApplicationContext()).getUserVO().getProfilePic(), "" + UserController.getInstance(getApplicationContext()).getUserVO().getUserID(), true);
            mDrawerToggle.setDrawerIndicatorEnabled(true);
        }
    }


    /**
     * Runs the book update on the thread-pool executor; failures to schedule it are printed.
     */
    @Override
    public void booksUpdated(final boolean categoriesChanged) {

        try {
            new BooksUpdatedTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,categoriesChanged);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Groups all books by category name, writing the default category name onto any book whose
     * name is null or empty. It then removes names the database already has for this user and
     * hands the rest to the database. Example: books in "Math", "Math" and "Art", with "Art"
     * already stored, leave only "Math" with its two books. It runs on BooksUpdatedTask's
     * background thread.
     */
    private void updateOrAddCategories() {
        Hashtable<String, ArrayList<IBook>> mHashtable = new Hashtable<String, ArrayList<IBook>>();
        ArrayList<IBook> mColl = UserController.getInstance(this).getBookManager().getBookCollection();

        for (IBook book : mColl) {
            if (null == book.getCategoryName() || book.getCategoryName().equals("")) {
                book.setCategoryName(getResources().getString(R.string.default_category_name));

            }
            if (!mHashtable.containsKey(book.getCategoryName())) {
                ArrayList<IBook> bookArrayList = new ArrayList<IBook>();
                mHashtable.put(book.getCategoryName(), bookArrayList);
                bookArrayList.add(book);
            } else {
                mHashtable.get(book.getCategoryName()).add(book);
            }
        }
        ArrayList<IUserCategory> mCategoryArrayList = DBController.getInstance(getApplicationContext()).getManager().getCategoriesForUser(UserController.getInstance(KitabooMobileActivity.this).getUserVO().getUserID(), UserController.getInstance(getApplicationContext()).getUserVO().getClientUserType());
        Iterator it;

        for (IUserCategory category : mCategoryArrayList) {
            mHashtable.remove(category.getCatagoryName());

        }
        it = mHashtable.entrySet().iterator();
        DBController.getInstance(getApplicationContext()).getManager().updateOrAddCategories(it, UserController.getInstance(getApplicationContext()).getUserVO().getUserID());
    }

    /**
     * Opens the preview for the adapter row at position. A book with more than one collection
     * member opens the collection preview and any other book the single-book preview, both with
     * the book ID and request code 1002. If the row has a thumbnail view, it is named
     * "bookThumbImage" and used as a shared element, matching the image transforms set in
     * onCreate. Exceptions are printed.
     */
    public void initiateMobilePreviewOpen(View view, int position) {
        IBook book = _unDownloadAdapter.getItem(position);
        try {
            Intent previewIntent;
            if (book.getBookCollections().size() > 1) {
                previewIntent = new Intent(this, BookCollectionMobilePreviewActivity.class);
                previewIntent.putExtra("bookID", book.getBookID());
            } else {
                previewIntent = new Intent(this, MobilePreviewActivity.class);
                previewIntent.putExtra("bookID", book.getBookID());
            }
            View thumbImage = view.findViewById(R.id.bookThumbImage);
            if (thumbImage == null) {
                startActivityForResult(previewIntent, 1002);
            } else {
                ViewCompat.setTransitionName(thumbImage, "bookThumbImage");
                startActivityForResult(previewIntent, 1002, ActivityOptionsCompat.makeSceneTransitionAnimation(this, thumbImage, "bookThumbImage").toBundle());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the empty-state text after the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        txtViewNothingToDownload.setText("");
    }

    /**
     * Every result first refreshes the book adapter. Preview results (1002) close the drawer,
     * reload the logo for result 111, and rebuild the downloaded list when it is selected. A
     * successful profile result (1009) reloads the picture. When its "signout" extra equals
     * "SignOut", it logs the user out in the database and runs onSignOut, so data must be non-null
     * in that case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (_unDownloadAdapter != null) {
            _unDownloadAdapter.notifyDataSetChanged();
        }
        if (requestCode == 1002) {
            mDrawerLayout.closeDrawers();
            if (resultCode == 111) {
                setBookShelfLogo();
            }
            if (mSelectedCategoryPosition == 1) {
                bookColl = filterDownloadedBooks("downloded");
                _unDownloadAdapter.setData(bookColl);
            }
        } else if (requestCode == 1009 && resultCode == RESULT_OK) {
            _profilePic.setImage(UserController.getInstance(getApplicationContext()).getUserVO().getProfilePic(), "" + UserController.getInstance(getApplicationContext()).getUserVO().getUserID(), false);
            if (data.hasExtra("signout") && data.getStringExtra("signout").equals("SignOut")) {
                DBController.getInstance(getApplicationContext()).getManager().logoutUserByID(UserController.getInstance(getApplicationContext()).getUserVO().getUserServerID());
                onSignOut();
            }
        }
        // Result 333 from any request rebuilds the downloaded list through bookDeleted.
        if (resultCode == 333) {
            bookDeleted();
        }
    }

    // "My collection" goes first and "Others" last, the rest is sorted by name
    private ArrayList<UserCategoryVO> sortCollCategoryByName(ArrayList<UserCategoryVO> categories) {
        // Returns a new list without null-named categories and leaves the input list unchanged.
        // Matching against the Others and my-collection resource strings ignores case. The
        // remaining categories are sorted with AlphanumComparator applied to upper-cased names.
        ArrayList<UserCategoryVO> sortedColl = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getCatagoryName() != null) {
                sortedColl.add(categories.get(i));
            }
        }

        UserCategoryVO myCollectionVO = null;
        for (int i = 0; i < sortedColl.size(); i++) {
            // The i < size checks guard the index after a removal in the same pass has shortened
            // the list.
            if (i < sortedColl.size() && sortedColl.get(i).getCatagoryName().equalsIgnoreCase(getResources().getString(R.string.Others_collection_Catogory))) {
                othersCategoryVO = sortedColl.get(i);
                sortedColl.remove(i);
            }
            if (i < sortedColl.size() && sortedColl.get(i).getCatagoryName().equalsIgnoreCase(getResources().getString(R.string.my_collection))) {
                myCollectionVO = sortedColl.get(i);
                sortedColl.remove(i);
            }
        }

        if (sortedColl.size() > 0) {
            Collections.sort(sortedColl, new AlphanumComparator()
            {
                @Override
                public int compare(Object o1, Object o2)
                {
                    String str1 = ((UserCategoryVO) o1).getCatagoryName().toUpperCase();
                    String str2 = ((UserCategoryVO) o2).getCatagoryName().toUpperCase();

                    return super.compare(str1, str2);
                }
            });
        }

        if (myCollectionVO != null) {
            sortedColl.add(0, myCollectionVO);
        }
        if (othersCategoryVO != null) {
            sortedColl.add(othersCategoryVO);
        }
        return sortedColl;
    }

    /**
     * For request codes 1, 2 and 3, success requires at least two results with the first two
     * granted. Otherwise a storage-permission alert appears only when
     * shouldShowRequestPermissionRationale is false for PERMISSIONS_STORAGE[1]. That includes the
     * case where the user chose not to be asked again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1 || requestCode == 3 || requestCode == 2) {
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                DialogUtils.showOKAlert(_listCategory, Toast.LENGTH_LONG, this, getResources().getString(R.string.permission_request), "Permission Granted. Now you can continue using the app.", null);
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Constants.PERMISSIONS_STORAGE[1])) {
                DialogUtils.showOKAlert(_listCategory, Toast.LENGTH_LONG, this, getResources().getString(R.string.permission_request), getResources().getString(R.string.storage_permission_not_granted), null);
            }
        }
    }

    /**
     * In the background it copies a book's updated version into its previous version unless the
     * book is in the DOWNLOAD_ERROR state. On the main thread it then marks the book downloaded in
     * the database for the current user. getPriority returns 1 to the SafeAsyncTask base.
     */
    private class PerformPostDownloadTask extends SafeAsyncTask<UserBookVO, Void, UserBookVO> {

        @Override
        protected UserBookVO doInBackground(UserBookVO... objBooks) {

            if (objBooks[0].getCurrentState() != BookState.DOWNLOAD_ERROR) {

                objBooks[0].setPreviousBookVersion(objBooks[0].getUpdatedBookVersion());
            }

            return objBooks[0];
        }

        @Override
        protected void onPostExecute(UserBookVO book) {

            super.onPostExecute(book);

            DBController.getInstance(KitabooMobileActivity.this).getManager().setBookDownloaded(book.getBookID(),
                    UserController.getInstance(KitabooMobileActivity.this).getUserVO().getUserID(), true);
        }

        @Override
        public int getPriority() {

            return 1;
        }
    }

    // ------------------------------------------------Inner Class ----------------------

    public class CategoryClickListener implements AdapterView.OnItemClickListener {

        /**
         * Fills the book list for the chosen drawer entry and stores the index in
         * mSelectedCategoryPosition and in shared preferences. It then scrolls to the top and
         * closes the drawer.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            // An empty drawer adapter only reveals the empty view and changes nothing else.
            if (parent.getAdapter().getCount() < 1) {
                _listView.getEmptyView().setVisibility(View.VISIBLE);
                return;
            }

            ArrayList<IBook> bookColl = new ArrayList<IBook>();
            ArrayList<IBook> bookCollFiltered;

            mSelectedCategoryPosition = position;

            // Position 0 merges the books of every category and sorts them by upper-cased title
            // with AlphanumComparator.
            if (position == 0) {

                for (UserCategoryVO categoryVO : mUsercategoriesColl) {

                    bookColl.addAll(categoryVO.getCategoryBooks());

                }

                Collections.sort(bookColl, new AlphanumComparator()
                {
                    @Override
                    public int compare(Object o1, Object o2)
                    {
                        String str1 = ((IBook)o1).getBookTitle().toUpperCase();
                        String str2 = ((IBook)o2).getBookTitle().toUpperCase();

                        return super.compare(str1, str2);
                    }
                });
                _catLabel.setText(getResources().getString(R.string.bookshelf_category_default_category_books));
                _unDownloadAdapter.setData(bookColl);

            } else if (position == 1) {

                // Position 1 shows the downloaded view from filterDownloadedBooks, with the
                // no-downloaded-books text when it is empty.
                bookCollFiltered = filterDownloadedBooks("downloded");
                _unDownloadAdapter.setData(bookCollFiltered);
                _catLabel.setText(getResources().getString(R.string.bookshelf_category_download_books));
                if (bookCollFiltered.size() == 0) {
                    txtViewNothingToDownload.setVisibility(View.VISIBLE);
                    txtViewNothingToDownload.setText(getResources().getString(R.string.no_downloaded_books));
                }

            } else {
                // Later positions skip the two fixed entries, so drawer position 2 reads
                // mUsercategoriesColl index 0. This relies on both lists coming out of
                // sortCollCategoryByName in the same order.
                bookColl.addAll(mUsercategoriesColl.get(position - 2).getCategoryBooks());
                _unDownloadAdapter.setData(bookColl);
                _catLabel.setText(((UserCategoryVO) _listCategory.getAdapter().getItem(position)).getCatagoryName());
            }

            _unDownloadAdapter.notifyDataSetChanged();

            // Redraws the drawer so the newly selected row is highlighted.
            mCategoryListAdapter.notifyDataSetChanged();

            // The position is stored as a string under SELECTED_CATEGORY_POSITION in the myPrefs
            // file.
            com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(KitabooMobileActivity.this, "myPrefs", Constants.SELECTED_CATEGORY_POSITION, String.valueOf(position));

            _listView.setSelection(0);
            // Closing is posted to the list's message queue so it runs after the current click
            // handling.
            _listView.post(new Runnable() {
                @Override
                public void run() {
                    mDrawerLayout.closeDrawer(Gravity.START);
                }
            });
        }

    }

    /**
     * Drawer data: a sorted copy of the named user categories with two fixed entries in front, all
     * books at index 0 (ID -1) and downloaded books at index 1 (ID -2). These match the positions
     * CategoryClickListener expects. Building it calls sortCollCategoryByName, which also updates
     * othersCategoryVO.
     */
    public class CategoryBookAdapter extends BaseAdapter implements Filterable {

        private ArrayList<UserCategoryVO> mColl;

        ArrayList<String> _catCollDummy;



        public CategoryBookAdapter() {

            mColl = new ArrayList<UserCategoryVO>();

            for (UserCategoryVO categoryvo : mUsercategoriesColl) {

                if (categoryvo.getCatagoryName() != null) {
                    mColl.add(categoryvo);
                }

            }


            mColl = sortCollCategoryByName(mColl);

            UserCategoryVO categoryVO1 = new UserCategoryVO();
            categoryVO1.setCategoryName(getResources().getString(R.string.bookshelf_category_default_category));
            categoryVO1.setCategoryId(-1);
            mColl.add(0, categoryVO1);



            UserCategoryVO categoryVO2 = new UserCategoryVO();
            categoryVO2.setCategoryName(getResources().getString(R.string.bookshelf_category_download));
            categoryVO2.setCategoryId(-2);
            mColl.add(1, categoryVO2);


        }

        @Override
        public int getCount() {

            return mColl.size();
        }

        @Override
        public Object getItem(int position) {

            return mColl.get(position);
        }

        @Override
        public long getItemId(int position) {

            // Row IDs are the category object's hash code.
            return mColl.get(position).hashCode();
        }

        @SuppressLint("InflateParams")
        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // The holder is kept in the row's tag, so recycled rows skip inflation and view
            // lookups.
            KitabooCorporate.CategoryHolder categoryHolder;
            if (view == null) {

                categoryHolder = new KitabooCorporate.CategoryHolder();
                view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.drawer_category_list_item, parent, false);
                categoryHolder.categoryText = (TextView) view.findViewById(R.id.categoryName);
                categoryHolder.categorySpace = (TextView) view.findViewById(R.id.space);
                categoryHolder.shadeView = view.findViewById(R.id.categoryShade);
                categoryHolder.categoryText.setTextSize(14);
                categoryHolder.categoryText.setTextColor(Color.parseColor(mUserSettingVO.getSideMenuHeaderTitleColor()));

                categoryHolder.categorySpace.setVisibility(View.INVISIBLE);
                categoryHolder.categorySpace.setTypeface(typeFace);
                categoryHolder.categorySpace.setAllCaps(false);
                categoryHolder.categorySpace.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
                categoryHolder.categorySpace.setTextSize(28);

                categoryHolder.shadeView.setBackgroundResource(R.drawable.shade_background);

                view.setTag(categoryHolder);

            } else {
                categoryHolder = (KitabooCorporate.CategoryHolder) view.getTag();
            }

            // Fixed entries are recognised by name and get an icon glyph; user categories show
            // only their name in the item colour. A user category whose name equals a fixed
            // entry's label would be drawn as that entry.
            if (mColl.size() > 1) {
                if (mColl.get(position).getCatagoryName().equalsIgnoreCase(getResources().getString(R.string.bookshelf_category_default_category))) {
                    categoryHolder.categorySpace.setText(ShelfUIConstants.SHELF_DRAWER_CATEGROY_IC_TEXT);
                    categoryHolder.categoryText.setText(getResources().getString(R.string.bookshelf_category_default_category));
                    categoryHolder.categorySpace.setVisibility(View.VISIBLE);
                    categoryHolder.categoryText.setTextColor(Color.parseColor(mUserSettingVO.getSideMenuHeaderTitleColor()));
                } else if (mColl.get(position).getCatagoryName().equalsIgnoreCase(getResources().getString(R.string.bookshelf_category_download))) {

                    categoryHolder.categorySpace.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
                    categoryHolder.categoryText.setText(getResources().getString(R.string.bookshelf_category_download));

                    categoryHolder.categorySpace.setVisibility(View.VISIBLE);
                } else {


                    categoryHolder.categoryText.setText(mColl.get(position).getCatagoryName());
                    categoryHolder.categorySpace.setVisibility(View.INVISIBLE);
                    categoryHolder.categoryText.setTextColor(Color.parseColor(mUserSettingVO.getSideMenuCategoryItemColor()));
                }
            }

            // The selected row gets the shade and the selected background colour; every other row
            // gets the normal background.
            if (mSelectedCategoryPosition == position) {
                categoryHolder.shadeView.setVisibility(View.VISIBLE);
                view.setBackgroundColor(Color.parseColor(mUserSettingVO.getSideMenuCategoryItemSelectedBackground()));
            } else {
                categoryHolder.shadeView.setVisibility(View.INVISIBLE);
                view.setBackgroundColor(Color.parseColor(mUserSettingVO.getSideMenuCategoryItemBackground()));
            }

            return view;
        }

        /**
         * No filter is provided; null is returned.
         */
        @Override
        public Filter getFilter() {

            return null;
        }

    }

    /**
     * Runs the base book update, the optional category update and the shelf update off the main
     * thread, then refreshes the UI. The qualified super calls reach the base methods, so this
     * class's booksUpdated override, which starts this task, is not entered again.
     */
    private class BooksUpdatedTask extends AsyncTask<Boolean, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Boolean... params) {
            boolean categoriesChanged = (boolean) params[0];
            KitabooMobileActivity.super.booksUpdated(categoriesChanged);

            if (categoriesChanged) {

                updateOrAddCategories();
            }

            KitabooMobileActivity.super.updateShelf();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean booleanResult) {
            super.onPostExecute(booleanResult);
            // The shelf UI is rebuilt only when the book manager holds a non-empty collection;
            // exceptions there are printed only when debugging is enabled.
            if (UserController.getInstance(KitabooMobileActivity.this).getBookManager() != null &&
                    UserController.getInstance(KitabooMobileActivity.this).getBookManager().getBookCollection() != null
                    && !UserController.getInstance(KitabooMobileActivity.this).getBookManager().getBookCollection().isEmpty()) {

                try {
                    onShelfUpdatedDelegate();
                } catch (Exception e) {
                    if(Constants.IS_DEBUG_ENABLED){
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    @Override
    public void downloadCompleted(final IDownloadable iDownloadable, boolean isSuccess, IBook book) {

    }

    @Override
    public void downloadIntrrupted(IDownloadable downloadable) {

    }

    @Override
    public void refreshBooksInUnDownloadAdapter() {

    }

}
