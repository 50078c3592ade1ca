/*
 * Shows the signed-in user's books grouped by category in an expandable list, with a tab strip and
 * a side drawer for choosing a category, a search box, pull-to-refresh, a profile popup with
 * sign-out, and handling for finished downloads. The inherited category list mUsercategoriesColl
 * is ordered by sortCollCategoryByName, cached in tempUserCategoryVOList, and given to
 * mCategoryExpandableAdapter through setData. Tabs and drawer rows share one index: 0 shows every
 * category, 1 shows only downloaded books, and 2 or higher shows the single sorted category at
 * that index minus 2. booksUpdated runs BooksUpdatedTask off the UI thread and then
 * onShelfUpdatedDelegate, which pushes the new data and rebuilds the tabs. A finished download
 * reports license use to the service, then PerformPostDownloadTask and CalculateFileSize update
 * the database and the adapters.
 */
package com.rentalio.kitaboocloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayout.Tab;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.AlphanumComparator;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboo.views.CircleImageView;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionBookAdapter;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryExpandableAdapter;
import com.rentalio.kitaboocloud.bookshelf.SearchBookshelfListener;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfFragmentController;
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
import com.rentalio.kitaboocloud.interfaces.CalculateSizeCompleteListener;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import com.rentalio.kitaboocloud.listener.PopUpVisibilityListener;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.task.CalculateFileSize;
import com.rentalio.kitaboocloud.views.BookshelfEditSerach;
import com.rentalio.kitaboocloud.views.DrawableClickListener;
import com.rentalio.kitaboocloud.views.KitabooSwipeRefreshLayout;
import com.rentalio.kitaboocloud.views.ProfileSetting;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;

/**
 * The activity implements the click, editor-action, swipe-refresh and tab-selection listener
 * interfaces, so every one of these UI events arrives at a method of this class rather than at a
 * separate listener object.
 */
public class KitabooBookCollectionActivity extends BaseActivity implements DrawableClickListener,
		PopUpVisibilityListener, View.OnClickListener, TextView.OnEditorActionListener,
		SwipeRefreshLayout.OnRefreshListener, TabLayout.OnTabSelectedListener {

	/**
	 * Read only inside BookClickListener through get(), which returns null once the soft reference
	 * has been cleared, so code using it must tolerate a missing adapter.
	 */
	private SoftReference<BookCollectionCategoryExpandableAdapter> mAdapter;
	private TextView mTxtviewUserName;
	private ExpandableListView mExpandedList;
	private BookshelfEditSerach mSearchBox;
	private ImageView mImgLogo;
	private Button mBtnSearch;
	private RelativeLayout mMainContainer;
	private KitabooSwipeRefreshLayout mSwipeRefreshLayout;
	private RelativeLayout collectionPager;
	/**
	 * Book id of the last book chosen in BookClickListener, with -1 meaning none; a click on the
	 * same id is ignored. It is static, so all instances of this activity share it.
	 */
	private static long lastBookIDClicked = -1;
	private final int mGravity = Gravity.CENTER;
	private PopupWindow mSignOutShowPopup;
	private CircleImageView mUserProfilePic;
	private TextView mTvPowerBy;
	private TextView mTvPoweredbyLogo;
	private Typeface customTypeFace;
	/**
	 * Anchor data for the help overlay, filled by the global-layout listeners in showHelpScreen
	 * and handed to HelpScreenActivity once it holds two entries.
	 */
	private ArrayList<HelpVo> _collOfHelp;
	/**
	 * Read from the launching intent only on a fresh start; a recreated activity keeps the field
	 * at its default null. When it is non-null, category changes do not scroll the list back to
	 * the top.
	 */
	private String customBookID;

	private UserSettingVO mUserSettingVO;
	private ListView mListCategory;
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	private RelativeLayout mLeftDrawable;
	private TextView mTvCategroyIcon;
	private TextView mTxtRedeemCode;
	private RelativeLayout mainHeaderPopUp;
	private TextView mSettingIcon;
	private Toolbar toolbar;
	private FrameLayout mBookshelfFooterLayout;
	private Button mBtnSignout;
	private CategoryBookAdapter mCategoryBookAdapter;
	/**
	 * The main shelf adapter. Every category change, search, deletion and download result ends up
	 * in its setData or notifyDataSetChanged.
	 */
	private BookCollectionCategoryExpandableAdapter mCategoryExpandableAdapter;
	private HListView mHorzListView;
	private ArrayList<UserCategoryVO> mBookColl;
	private BookCollectionBookAdapter mBookAdapter;
	private TextView mProfilePic;
	private Button mBtnLoginAndAccessCode;
	private TextView mCatagoryNameTxtBox;
	private UserCategoryVO mData;
	private PerformPostDownloadTask mPerformPostDownloadTask;
	private Button mcircleImageView1;
	/**
	 * Static, so the last list passed to setDeletedCollectionBook outlives any one activity
	 * instance.
	 */
	private static ArrayList<IBook> mDeletdCollectionArray = new ArrayList<IBook>();
	private LinearLayout emptyView;
	/**
	 * Shared index for the tabs and drawer rows: 0 means all categories, 1 means downloaded books,
	 * and n of 2 or more means sorted category n-2. CategoryBookAdapter.getView uses it to
	 * highlight the selected row.
	 */
	private int mSelectedCategoryPosition = 0;
	private TabLayout tabLayout;
	/**
	 * Rewritten by every sortCollCategoryByName call. It holds the category named as the Others
	 * collection so that it can be appended last, or null when there is none.
	 */
	private UserCategoryVO othersCategoryVO = null;
	private ArrayList<UserCategoryVO> mParentList;
	private int mGroupPosition;
	private TextView bookDownloadMessage;
	private ViewPager viewpager;
	private Typeface typeFace;
	private Button mRefreshButton;
	private ArrayList<UserCategoryVO> mOriginalBookColl;
	private final ArrayList<UserCategoryVO> mAllBookColl = new ArrayList<UserCategoryVO>();
	/**
	 * Set when a refresh or search starts and cleared by filterData or onShelfUpdatedDelegate.
	 * While it is true, onRefresh starts no second refresh and the search button refuses to open
	 * the search box.
	 */
	private boolean isBookshelfRefreshing = false;
	/**
	 * The downloaded-only view of the shelf, rebuilt by filterDownloadedBooks. Its size decides
	 * whether the "no downloaded books" message is shown for tab 1.
	 */
	private ArrayList<UserCategoryVO> downloadedCategoryVOList;
	/**
	 * Cached result of sortCollCategoryByName. The tab and drawer handlers refill it only when it
	 * is empty, and onShelfUpdatedDelegate replaces it on each shelf update.
	 */
	private ArrayList<UserCategoryVO> tempUserCategoryVOList;
	/**
	 * Static search text that the search button puts back into the box when it reopens.
	 * onClick(DrawablePosition), closeBookshelfSearch, clearSearchText and onShelfUpdatedDelegate
	 * reset it.
	 */
	private static String mSearchText="";
	/**
	 * Counts onShelfUpdatedDelegate calls in which the only category is the default one or My
	 * Collection. From the third such call onward the status message is hidden. onCreate and
	 * onSignOut reset it to 0.
	 */
	private int count=0;
	private CalculateFileSize mCalculateFileSize;
	/**
	 * Set once CategoryBookAdapter has added the tabs. onTabSelected does nothing until then, so
	 * the selection events fired while tabs are first added do not reload the shelf.
	 */
	private boolean IsTabCreated=false;
	private RelativeLayout mEditSearchLayout;
    private SearchBookshelfListener mSearchClickListener;
	/**
	 * True while the search button programmatically changes the search text, so that the
	 * TextWatcher's empty-text branch skips reloading the shelf.
	 */
	boolean ignoreUpdateShelf = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The secure window flags are applied before any view is created, so they cover the whole
		// activity window.
		Utils.setSecureWindowFlags(this);
		// Resets the single-category message counter for this instance before the shelf loads.
		count=0;
		// Initialize controller object for User Activity
		super.init();
		final Intent mIntent = getIntent();

		// Read the custom book id passed in the launching intent
		if (savedInstanceState == null) {
			// Extras are read only when there is no saved state. Without extras the custom id is
			// null; with extras, the global popup-visible flag is also cleared.
			Bundle extras = getIntent().getExtras();
			if (extras == null) {
				this.customBookID = null;
			} else {
				this.customBookID = extras.getString(Constants.CUSTOME_BOOK_ID);
				GlobalDataManager.getInstance().setAnyPopupVisible(false);
			}
		}

		// call initialize function for view
		initView(mIntent, 0,
				R.layout.activity_kitaboo_book_collection);
		// Created after initView, so it is ready for the tab and drawer handlers that read its
		// size.
		downloadedCategoryVOList = new ArrayList<UserCategoryVO>();

	}

	/**
	 * Builds two help anchors from the search button and the profile view, measured on screen once
	 * each view has been laid out. Both listeners add one HelpVo and check for a size of 2, so
	 * whichever listener runs second starts HelpScreenActivity, whatever order layout happens in.
	 * The drawer listener starts it only when the list holds three entries.
	 */
	@Override
	public void showHelpScreen() {
		_collOfHelp = new ArrayList<HelpVo>();

		mBtnSearch.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// getLocationOnScreen fills the array with screen x and y. These are
						// stored next to getX/getY, which are relative to the parent view, so the
						// help screen gets both coordinate systems.
						int[] coordinates = new int[2];
						mBtnSearch.getLocationOnScreen(coordinates);
						_collOfHelp.add(new HelpVo(
								R.string.help_screen_search_text, mBtnSearch
										.getX(), mBtnSearch.getY(),
								coordinates[0], coordinates[1], mBtnSearch
										.getWidth(), mBtnSearch.getHeight(),
								"d", mBtnSearch.getTextSize(), false, true));

						if (_collOfHelp.size() == 2) {
							startHelpScreenActivity();
						}
						mBtnSearch.getViewTreeObserver()
								.removeOnGlobalLayoutListener(this);
					}
				});

		mProfilePic.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						int[] coordinates = new int[2];
						mProfilePic.getLocationOnScreen(coordinates);
						_collOfHelp.add(new HelpVo(
								R.string.view_profile_setting_text, mProfilePic
										.getX(), mProfilePic.getY(),
								coordinates[0], coordinates[1], mProfilePic
										.getWidth(), mProfilePic.getHeight(),
								"\u013e", mProfilePic.getTextSize(), false, true));

						if (_collOfHelp.size() == 2) {
							startHelpScreenActivity();
						}
						mBtnSearch.getViewTreeObserver()
								.removeOnGlobalLayoutListener(this);
					}
				});
		mDrawerLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {

						if (_collOfHelp.size() == 3) {
							startHelpScreenActivity();
						}
						mBtnSearch.getViewTreeObserver()
								.removeOnGlobalLayoutListener(this);
					}
				});
		
	}

	/**
	 * Puts the help list into a HashMap under key 0 and passes it as the Serializable extra
	 * "coll". HelpScreenActivity reads it from there.
	 */
	private void startHelpScreenActivity() {
		Intent intent = new Intent(getApplicationContext(),
				HelpScreenActivity.class);
		HashMap<Integer, ArrayList<HelpVo>> map = new HashMap<Integer, ArrayList<HelpVo>>();
		map.put(0, _collOfHelp);
		Bundle bundle = new Bundle();
		bundle.putSerializable("coll", map);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * The expandable adapter is built before super.initView and gets the list-view field as it
	 * stands at that moment. The list view receives the adapter only after super.initView returns,
	 * by which time the views have been looked up.
	 */
	@Override
	public void initView(final Intent mIntent, final int mOrientation,
			final int mResource) {

		mCategoryExpandableAdapter = new BookCollectionCategoryExpandableAdapter(
				mExpandedList, customBookID, null, 0);
		// Starts empty, so the first tab or drawer selection fills it through
		// sortCollCategoryByName.
		tempUserCategoryVOList = new ArrayList<UserCategoryVO>();
		super.initView(mIntent, mOrientation, mResource);
		mExpandedList.setAdapter(this.mCategoryExpandableAdapter);

	}

	/**
	 * Called with the login state. Logged in, the drawer is unlocked and the button shows the
	 * access-code icon. Logged out, the drawer is locked closed and the button shows the login
	 * icon.
	 */
	@Override
	protected void userSetting(boolean bool) {
		if (bool) {
			enableIconsOnLogin();
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		} else {
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			disableIconsOnLogout();
		}
	}

	// Method to enable icons when user will login
	private void enableIconsOnLogin() {
		// Only the button text changes here. The typeface and colour set in setUpIconFonts stay as
		// they are.
		mBtnLoginAndAccessCode
				.setText(ShelfUIConstants.SHELF_ACCESS_CODE_IC_ENABLE_TEXT);
	}

	// Method to disable icons when user is not login
	private void disableIconsOnLogout() {
		// Resets caps and size as well as text, so the login icon text is drawn at 28sp whatever
		// earlier styling was applied.
		mBtnLoginAndAccessCode.setAllCaps(false);
		mBtnLoginAndAccessCode.setTextSize(28);
		mBtnLoginAndAccessCode
				.setText(ShelfUIConstants.SHELF_LOGIN_IC_ENABLE_TEXT);
	}

	/**
	 * Returns the given value when the show_access_code resource flag is true, otherwise
	 * View.GONE. In onClick(View) it is called with 0: GONE is 8, so the result equals 0 only when
	 * the flag is true, and only then does the search button close the drawer.
	 */
	private int isVisible(int mGravity) {
		if (getResources()
				.getBoolean(R.bool.show_access_code)) {
			return mGravity;
		} else {
			return View.GONE;
		}
	}

	/**
	 * Same pattern as isVisible, but driven by the show_profile_setting flag.
	 */
	private int isProfileSettingVisible(int mGravity) {
		if (getResources()
				.getBoolean(R.bool.show_profile_setting)) {
			return mGravity;
		} else {
			return View.GONE;
		}
	}

	/**
	 * Wires the login, profile, search and refresh buttons to onClick(View), the keyboard search
	 * action to onEditorAction, and the box's drawable tap to onClick(DrawablePosition).
	 */
	@Override
	protected void setListeners() {
		mBtnLoginAndAccessCode.setOnClickListener(this);
		mProfilePic.setOnClickListener(this);
		mBtnSearch.setOnClickListener(this);
		mSearchBox.setOnEditorActionListener(this);
		mSearchBox.setDrawableClickListener(this);
		mRefreshButton.setOnClickListener(this);

		mSearchBox.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				// When the text becomes empty while the box is focusable, the keyboard is hidden
				// and the full shelf is reloaded. The reload is skipped while the search button
				// sets ignoreUpdateShelf during its own setText calls.
				if (s.length() == 0 && mSearchBox.isFocusable()) {
					clearBookshelfSearch();
					if (!ignoreUpdateShelf) {
						mCategoryExpandableAdapter.hidePreviewLayout();
						mSwipeRefreshLayout.setRefreshing(true);
						updateShelf();
						onShelfUpdatedDelegate();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Handles a tap on a drawable inside the search box, told apart by comparing the enum name
	 * with the search_drawable_position_name string. The matching drawable clears the search,
	 * reloads the full shelf and restyles mcircleImageView1 with a white rounded background. Any
	 * other drawable only clears the text and hides the keyboard.
	 */
	@Override
	public void onClick(DrawablePosition target) {
		mCategoryExpandableAdapter.hidePreviewLayout();
		if (target.name().equals(
				getResources().getString(
						R.string.search_drawable_position_name))) {
			mSearchText="";
			// Setting empty text can also fire the TextWatcher's empty-text branch, depending on
			// whether the box is focusable at that moment.
			mSearchBox.setText("");
			clearBookshelfSearch();
			updateShelf();
			onShelfUpdatedDelegate();
			// Rounded rectangle with all eight corner radii at 2 and stroke width 3, white fill
			// and white stroke. The text colour is then reset to the configured shelf icon colour.
			mcircleImageView1.setBackgroundDrawable(com.rentalio.kitaboo.constants.utils.Utils
					.getRectAngleDrawable(Color.WHITE,
							new float[] { 2.0F, 2.0F,
									2.0F, 2.0F,
									2.0F, 2.0F,
									2.0F, 2.0F },
							3, Color.WHITE));
			mcircleImageView1.setTextColor(Color.parseColor(UserController
					.getInstance(this).getUserSettings()
					.getBookShelfIconsColor()));

		} else {
			mSearchText="";
			mSearchBox.setText("");
			clearBookshelfSearch();
		}
	}

	/**
	 * Makes the box focusable again and hides the keyboard. It does not change the text or the
	 * shelf data.
	 */
	public void clearBookshelfSearch() {
		mSearchBox.setFocusable(true);
		com.rentalio.kitaboo.constants.utils.Utils.hideKeyboard(this, mSearchBox);
	}

	/**
	 * Unlike clearBookshelfSearch, this also wipes the remembered static text and the box
	 * contents.
	 */
	public void closeBookshelfSearch() {
		mSearchText="";
		mSearchBox.setText("");
		clearBookshelfSearch();
	}

	/**
	 * Reacts only to the keyboard's search action. Non-empty trimmed text starts filterData, with
	 * the spinner shown and the refreshing flag set until filterData clears them. Empty text
	 * reloads the full shelf unless ignoreUpdateShelf is set. The method always returns true, so
	 * the keyboard action is consumed for every action id.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			String text = mSearchBox.getText().toString().trim();
			if (text.length() > 0) {
				mSearchBox.clearFocus();
				mSwipeRefreshLayout.setRefreshing(true);
				isBookshelfRefreshing=true;
				mCategoryExpandableAdapter.hidePreviewLayout();
				filterData(text.toString());

			} else if(mSearchBox.isFocusable()){
				clearBookshelfSearch();
				if(!ignoreUpdateShelf){
					mCategoryExpandableAdapter.hidePreviewLayout();
					mSwipeRefreshLayout.setRefreshing(true);
					updateShelf();
				}
			}
		}
		return true;
	}

	/**
	 * Static, so code outside this activity can reset the remembered search text before the next
	 * instance opens its search box.
	 */
	public static void clearSearchText() {
		mSearchText = "";
	}

	/**
	 * Pull-to-refresh. Nothing happens while a book description is scrolling. A running download
	 * stops the spinner and shows an alert, with a client-specific message when is_Navneet_Client
	 * is set. When online, the refresh starts only if none is already running; it resets the
	 * selection to tab 0 and checks the download manager again before calling
	 * updatebookShelf(false). When offline, the spinner stops and a network-error toast is shown.
	 */
	@Override
	public void onRefresh() {
		if(!GlobalDataManager.getInstance().ismBookDescriptionScrolling()){
			if(DownloadController.getInstance(this).getDownloadManager().isRunning()){
				mSwipeRefreshLayout.setRefreshing(false);
				if(getResources().getBoolean(R.bool.is_Navneet_Client)){
					DialogUtils.showOKAlert(
							new View(this),
							1, 
							this,
							getResources().getString(com.rentalio.kitaboo.constants.R.string.alert_title), 
							getResources().getString(R.string.navneet_exit_msg_when_refreshing),
							this);
				}else{
					DialogUtils.showOKAlert(
							new View(this),
							1, 
							this,
							getResources().getString(com.rentalio.kitaboo.constants.R.string.alert_title), 
							getResources().getString(R.string.exit_msg_when_refreshing),
							this);
				}	
			}else{
				if(com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(KitabooBookCollectionActivity.this)){
					if(!isBookshelfRefreshing) {
							isBookshelfRefreshing = true;
							mSelectedCategoryPosition = 0;
							if(!DownloadController.getInstance(
									KitabooBookCollectionActivity.this)
									.getDownloadManager().isRunning()){
							updatebookShelf(false);
							}else{
								isBookshelfRefreshing=false;
								mSwipeRefreshLayout.setRefreshing(false);
							}
						
				} else {
					// A refresh is already running, so this gesture only stops its own spinner and
					// resets the flag. The posted Runnable runs the change on the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							isBookshelfRefreshing = false;
							mSwipeRefreshLayout.setRefreshing(false);
						}
					});
				}
			}else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						isBookshelfRefreshing = false;
						mSwipeRefreshLayout.setRefreshing(false);
					}
				});
				DialogUtils.displayToast(this
						,getResources().getString(R.string.network_error)
						,Toast.LENGTH_LONG,Gravity.CENTER);

			}
			}
		}
	}

	/**
	 * Click handler for the drawer category list. It uses the same position mapping as the tabs;
	 * drawer row p matches sorted category p-2 because CategoryBookAdapter puts two fixed rows
	 * first.
	 */
	public class CategoryClickListener implements
			android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(android.widget.AdapterView<?> arg0, View arg1,
								int position, long arg3) {
			mSelectedCategoryPosition = position;
			GlobalDataManager.getInstance().setIsBookClicked(false);
			// The no-downloads message is hidden unless the Downloaded row is chosen and nothing
			// is downloaded. In that one case it stays as it was until the check below sets its
			// text.
			if (mSelectedCategoryPosition != 1
					|| downloadedCategoryVOList.size() > 0) {
				bookDownloadMessage.setVisibility(View.INVISIBLE);
			}
			// onShelfUpdatedDelegate first puts the full sorted list into the adapter. The
			// branches below then narrow the data to the chosen row.
			updateShelf();onShelfUpdatedDelegate();
			if (mSelectedCategoryPosition == 0) {
				if (tempUserCategoryVOList.size() == 0) {
					// Filled lazily. The cache may still be empty if no shelf update has run since
					// onCreate or onSignOut.
					tempUserCategoryVOList = sortCollCategoryByName(mUsercategoriesColl);
				}
				mCategoryExpandableAdapter.setData(tempUserCategoryVOList,KitabooBookCollectionActivity.this);
			} else if (mSelectedCategoryPosition == 1) {
				downloadedCategoryVOList = filterDownloadedBooks("Download");
				mCategoryExpandableAdapter.setData(downloadedCategoryVOList,
						KitabooBookCollectionActivity.this);
				
				if(downloadedCategoryVOList.size() == 0){
					bookDownloadMessage.setVisibility(View.VISIBLE);
					bookDownloadMessage.setText(getResources().getString(R.string.no_downloaded_books));
				}
			} else {
				ArrayList<UserCategoryVO> tempCat = new ArrayList<UserCategoryVO>();
				if (tempUserCategoryVOList.size() == 0) {
					tempUserCategoryVOList = sortCollCategoryByName(mUsercategoriesColl);
				}
				// Guards the index. For example, position 4 with only two sorted categories gives
				// index 2, which fails the size check, so tempCat stays empty and the shelf shows
				// nothing.
				if (tempUserCategoryVOList != null
						&& tempUserCategoryVOList.size() > (mSelectedCategoryPosition - 2)) {
					tempCat.add(tempUserCategoryVOList
							.get((mSelectedCategoryPosition - 2)));
				}

				mCategoryExpandableAdapter.setData(tempCat,
						KitabooBookCollectionActivity.this);
			}
			refreshAdapters();
			mCategoryBookAdapter.notifyDataSetChanged();
			mDrawerLayout.closeDrawers();
			// The list returns to the top only when no custom book id was passed in. Otherwise the
			// scroll position is left as it is.
			if(customBookID == null){
			mExpandedList.smoothScrollToPosition(0);
			mExpandedList.setSelection(0);
			}
		}

	}

	@Override
	public void onTabReselected(Tab tab) {

	}
	
	/**
	 * Tab version of CategoryClickListener. It ignores events until IsTabCreated is set, makes the
	 * chosen tab's title bold, and narrows the adapter data with the same 0, 1 and n-2 mapping.
	 * Unlike the drawer path it calls updateShelf without onShelfUpdatedDelegate.
	 */
	@Override
	public void onTabSelected(Tab tab) {
		
		if(IsTabCreated){
		// Relies on the TabLayout view tree: child 0 is the tab strip, and each tab view holds its
		// title TextView at child index 1. A different layout in the material library would break
		// these casts.
		ViewGroup slidingTabStrip = (ViewGroup) tabLayout.getChildAt(0);
		LinearLayout linearlayoutChild = (LinearLayout) slidingTabStrip.getChildAt(tab
				.getPosition());
		TextView textView = (TextView) linearlayoutChild.getChildAt(1);
		textView.setTypeface(null, Typeface.BOLD);
		mSelectedCategoryPosition = tab.getPosition();
		int check = tab.getPosition();
		GlobalDataManager.getInstance().setIsBookClicked(false);
		if (mSelectedCategoryPosition != 1
				|| downloadedCategoryVOList.size() > 0) {
			bookDownloadMessage.setVisibility(View.INVISIBLE);
		}
		updateShelf();
			if (check == 0) {
				if (tempUserCategoryVOList.size() == 0) {
					tempUserCategoryVOList = sortCollCategoryByName(mUsercategoriesColl);
				}
				mCategoryExpandableAdapter.setData(tempUserCategoryVOList,
						KitabooBookCollectionActivity.this);
			} else if (check == 1) {
				downloadedCategoryVOList = filterDownloadedBooks("Download");
				mCategoryExpandableAdapter.setData(downloadedCategoryVOList,
						KitabooBookCollectionActivity.this);
				if(downloadedCategoryVOList.size() == 0){
					bookDownloadMessage.setVisibility(View.VISIBLE);
					bookDownloadMessage.setText(getResources().getString(R.string.no_downloaded_books));
				}
			} else {
				ArrayList<UserCategoryVO> tempCat = new ArrayList<UserCategoryVO>();
				if (tempUserCategoryVOList.size() == 0) {
					tempUserCategoryVOList = sortCollCategoryByName(mUsercategoriesColl);
				}
				if (tempUserCategoryVOList != null
						&& tempUserCategoryVOList.size() > (check - 2)) {
					tempCat.add(tempUserCategoryVOList
							.get((check - 2)));
				}

				mCategoryExpandableAdapter.setData(tempCat,
						KitabooBookCollectionActivity.this);
			}
		refreshAdapters();
		mCategoryBookAdapter.notifyDataSetChanged();
		mDrawerLayout.closeDrawers();
		if(customBookID == null){
		mExpandedList.smoothScrollToPosition(0);
		mExpandedList.setSelection(0);
		}
		}

		}

	/**
	 * Sets the previously chosen tab back to normal weight. It has no IsTabCreated guard, so it
	 * also runs while tabs are being removed and added.
	 */
	@Override
	public void onTabUnselected(Tab tab) {

		ViewGroup slidingTabStrip = (ViewGroup) tabLayout.getChildAt(0);
		LinearLayout linearlayoutChild = (LinearLayout) slidingTabStrip.getChildAt(tab
				.getPosition());
		TextView textView = (TextView) linearlayoutChild.getChildAt(1);
		textView.setTypeface(null, Typeface.NORMAL);
		textView.setAllCaps(false);

	}

	public void notifyCategoryExpandableAdapter() {
		mCategoryExpandableAdapter.notifyDataSetChanged();
	}

	/**
	 * Clears the adapter's selection with position -1 and a null book, then redraws it. The
	 * selection-driven parts of the list are reset after each category change.
	 */
	@Override
	public void refreshAdapters() {
		mCategoryExpandableAdapter.setSelectedPosition(-1,null);
		mCategoryExpandableAdapter.notifyDataSetChanged();
	}

	/**
	 * Both setters pass through to the adapter only when it exists, because the base class may
	 * call them before initView has created it.
	 */
	@Override
	public void setInnerBook(IBook mBook) {
		if(mCategoryExpandableAdapter !=null )
		{
			mCategoryExpandableAdapter.setInnerSelectedBook(mBook);
		}
	}

	@Override
	public void setRootBook(IBook mBook) {
		if(mCategoryExpandableAdapter !=null )
		{
			mCategoryExpandableAdapter.setRootSelectedBook(mBook);
		}
	}


	/**
	 * Requests a full-screen window with no status bar.
	 */
	@Override
	protected void activitysetting() {

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

	}


	/**
	 * Every colour comes from the user settings as a string. Color.parseColor throws
	 * IllegalArgumentException for a malformed or missing value, so settings must hold valid
	 * colour strings before this runs.
	 */
	@Override
	public void setThemeColor() {
		mMainContainer.setBackgroundColor(Color.parseColor(mUserSettingVO
				.getBookShelfDownloadedArea()));
		mBookshelfFooterLayout.setBackgroundColor(Color
				.parseColor(UserController.getInstance(this).getUserSettings()
						.getBookShelfFooter()));

		mTvPowerBy.setTextColor(Color.parseColor(UserController.getInstance(
				this).getUserSettings().getmKitabooTextColor()));
		mLeftDrawable.setBackgroundColor(Color.parseColor(mUserSettingVO
				.getSideMenuBackground()));
		mTvCategroyIcon.setTextColor(Color.parseColor(mUserSettingVO
				.getSideMenuCategoryItemIconColor()));
		mRefreshButton.setTextColor(Color.parseColor(mUserSettingVO.getBookShelfIconsColor()));
	}

	/**
	 * Loads the icon font named by kitabooreader_font_file_name and applies it to the icon
	 * buttons. Their text comes from ShelfUIConstants and only renders as intended in that font.
	 * Caps are turned off so the constant text is drawn exactly as defined.
	 */
	@Override
	public void setUpIconFonts() {
		typeFace = Typefaces.get(
				this,
				getResources().getString(
						R.string.kitabooreader_font_file_name));
		mBtnLoginAndAccessCode.setTypeface(typeFace);
		mBtnLoginAndAccessCode.setAllCaps(false);
		mBtnLoginAndAccessCode
				.setText(ShelfUIConstants.SHELF_LOGIN_IC_ENABLE_TEXT);
		mBtnLoginAndAccessCode
				.setTextColor(Color.parseColor(UserController
						.getInstance(this).getUserSettings()
						.getBookShelfIconsColor()));
		mBtnLoginAndAccessCode.setBackgroundColor(Color.TRANSPARENT);

		mTvCategroyIcon.setTypeface(typeFace);
		mTvCategroyIcon.setAllCaps(false);
		mTvCategroyIcon.setTextSize(28);
		mTvCategroyIcon
				.setText(ShelfUIConstants.SHELF_DRAWER_CATEGROY_IC_TEXT);
		mTvCategroyIcon.setTextColor(Color.parseColor(UserController
				.getInstance(this).getUserSettings()
				.getSideMenuCategoryItemIconColor()));

		mTvPoweredbyLogo.setTypeface(typeFace);
		mTvPoweredbyLogo.setAllCaps(false);
		mTvPoweredbyLogo.setText(ShelfUIConstants.POWEREDBY_LOGO_IC_TEXT);
		mTvPoweredbyLogo.setTextColor(Color.parseColor(UserController
				.getInstance(this).getUserSettings().getmKitabooLogoColor()));

		mBtnSearch.setTypeface(typeFace);
		mBtnSearch.setAllCaps(false);
		mBtnSearch
				.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
		mBtnSearch.setTextColor(Color.parseColor(UserController
				.getInstance(this).getUserSettings().get_reader_icon_color()));

		mRefreshButton.setTypeface(typeFace);
		mRefreshButton.setAllCaps(false);
		mRefreshButton
				.setText(ShelfUIConstants.SHELF_ADD_REFRESH_IC_ENABLE_TEXT);
		mRefreshButton.setTextColor(Color
				.parseColor(UserController.getInstance(this)
						.getUserSettings().getBookShelfIconsColor()));
	}

	/**
	 * Builds a shelf view holding only downloaded books. The text argument only decides between
	 * two paths: empty returns every category unfiltered, and any other value, such as "Download",
	 * runs the filter. A category survives only if at least one of its books or collection
	 * children is downloaded.
	 */
	private ArrayList<UserCategoryVO> filterDownloadedBooks(String text) {

		ArrayList<UserCategoryVO> arraylistCategoryVO = new ArrayList<UserCategoryVO>();
		text = text.toLowerCase();
		mCategoryExpandableAdapter.hidePreviewLayout();
		if (text.isEmpty()) {
			arraylistCategoryVO.addAll(mUsercategoriesColl);
		} else {
			for (UserCategoryVO userCategoryVO : mUsercategoriesColl) {
				// The book list is copied before iterating, so the loop does not walk the
				// category's own list object.
				ArrayList<UserBookVO> subResult = new ArrayList<UserBookVO>(
						userCategoryVO.getCategoryBooks());

				ArrayList<UserBookVO> tempBookCol = new ArrayList<UserBookVO>();
				for (UserBookVO mBookVo : subResult) {

					// Groups with more than one child keep only their downloaded children. For
					// example, a three-book collection with two books downloaded gives one clone
					// of the first downloaded book, whose collection list holds those two.
					if (mBookVo.getBookCollections().size() > 1) {
						ArrayList<UserBookVO> tempCollection = new ArrayList<UserBookVO>();
						for (IBook mchildBook : mBookVo.getBookCollections()) {
							if (mchildBook.isBookDownloaded()) {
								tempCollection.add((UserBookVO) mchildBook);
							}
						}
						ArrayList<IBook> mColl = new ArrayList<IBook>();
						if (tempCollection.size() > 0) {
							// The clone stands for the group, so replacing its collection list
							// leaves the original grouped book untouched.
							UserBookVO mUserBookVO = (UserBookVO) tempCollection
									.get(0).clone();
							for (int i = 0; i < tempCollection.size(); i++) {
								mColl.add(tempCollection.get(i));
							}
							mUserBookVO.setBookCollections(mColl);
							tempBookCol.add(mUserBookVO);
						}
					} else {
						if (mBookVo.isBookDownloaded()) {
							tempBookCol.add(mBookVo);
						}

					}

				}
				// if child of flitered list is not empty
				if (tempBookCol.size() > 0) {
					mCategoryBookAdapter.notifyDataSetChanged();
					UserCategoryVO filtredUserCategoryVO = new UserCategoryVO();
					// clone copies this category's fields into the new object, whose book list is
					// then replaced. The original category keeps its full list.
					userCategoryVO.clone(filtredUserCategoryVO);
					filtredUserCategoryVO.setCategoryBooks(tempBookCol);
					// add this category to temp list
					arraylistCategoryVO.add(filtredUserCategoryVO);
				}

			}

		}

		return arraylistCategoryVO;

	}

	// method to filter bookshelf data
	private void filterData(String text) {
		ArrayList<UserCategoryVO> arraylistCategoryVO = new ArrayList<UserCategoryVO>();
		text = text.toLowerCase();
		mCategoryExpandableAdapter.hidePreviewLayout();
		if (text.isEmpty()) {
			arraylistCategoryVO.addAll(mUsercategoriesColl);
		} else {
			for (UserCategoryVO userCategoryVO : mUsercategoriesColl) {
				// Unlike filterDownloadedBooks, this iterates the category's own book list
				// directly; the loop only reads it.
				ArrayList<UserBookVO> subResult = userCategoryVO
						.getCategoryBooks();

				ArrayList<UserBookVO> tempBookCol = new ArrayList<UserBookVO>();

				for (UserBookVO mBookVo : subResult) {

					// For a grouped book each child is matched on its own, so a search can show
					// part of a collection. For example, a query matching one of three volumes
					// yields a group containing only that volume.
					if (mBookVo.getBookCollections().size() > 1) {
						ArrayList<UserBookVO> tempCollection = new ArrayList<UserBookVO>();
						for (IBook mchildBook : mBookVo.getBookCollections()) {
							if (mchildBook.getBookTitle().toLowerCase()
									.contains(text)
									|| mchildBook.getBookISBN()
											.toLowerCase().contains(text)
									|| mchildBook.getAuthorName()
											.toLowerCase().contains(text)
									|| mchildBook
											.getBookCollectionTitle()
											.toLowerCase()
											.contains(text)
									|| mchildBook.getInterestLevel()
											.toLowerCase().contains(text)
									|| mchildBook.getARLevel()
											.toLowerCase().contains(text)
									|| mchildBook.getLexileMeasure()
											.toLowerCase().contains(text)
									|| mchildBook
											.getCopyRightYear()
											.toLowerCase()
											.contains(text)
									|| mchildBook.getSeriesTitle()
											.toLowerCase().contains(text)
									|| mchildBook.getSeriesTitle()
											.toLowerCase().contains(text)
									|| mchildBook
											.getPublisherName()
											.toLowerCase()
											.contains(text)
									|| mchildBook.getCategoryName()
											.toLowerCase().contains(text)
									|| mchildBook
											.getMetaDataPages()
											.toLowerCase()
											.contains(text)
									|| mchildBook
											.getDescription()
											.toLowerCase()
											.contains(text)) {
								tempCollection.add((UserBookVO) mchildBook);
							}
						}
						ArrayList<IBook> mColl = new ArrayList<IBook>();
						if (tempCollection.size() > 0) {
							// As in filterDownloadedBooks, the first match is cloned before its
							// collection list is replaced, leaving the original grouping intact.
							UserBookVO mUserBookVO = (UserBookVO) tempCollection
									.get(0).clone();
							for (int i = 0; i < tempCollection.size(); i++) {
								mColl.add(tempCollection.get(i));
							}
							mUserBookVO.setBookCollections(mColl);
							tempBookCol.add(mUserBookVO);
						}
					} else {

						// match the single book against its metadata fields
						if (mBookVo
								.getBookTitle().toLowerCase()
								.contains(text)
								|| mBookVo.getBookISBN().toLowerCase()
										.contains(text)
								|| mBookVo.getAuthorName().toLowerCase()
										.contains(text)
								|| mBookVo.getBookCollectionTitle()
										.toLowerCase().contains(text)
								|| mBookVo.getInterestLevel().toLowerCase()
										.contains(text)
								|| mBookVo.getARLevel()
										.toLowerCase().contains(text)
								|| mBookVo.getLexileMeasure().toLowerCase()
										.contains(text)
								|| mBookVo.getCopyRightYear().toLowerCase()
										.contains(text)
								|| mBookVo.getSeriesTitle().toLowerCase()
										.contains(text)
								|| mBookVo.getSeriesTitle().toLowerCase()
										.contains(text)
								|| mBookVo.getPublisherName().toLowerCase()
										.contains(text)
								|| mBookVo.getCategoryName().toLowerCase()
										.contains(text)
								|| mBookVo.getMetaDataPages().toLowerCase()
										.contains(text)
								|| mBookVo.getDescription().toLowerCase()
										.contains(text)) {

							tempBookCol.add(mBookVo);
						}

					}

				}
				// if child of flitered list is not empty
				if (tempBookCol.size() > 0) {
					// Any match resets the selection to 0, so the drawer highlights the
					// all-categories row while results are shown.
					mSelectedCategoryPosition = 0;
					mCategoryBookAdapter.notifyDataSetChanged();
					UserCategoryVO filtredUserCategoryVO = new UserCategoryVO();
					userCategoryVO.clone(filtredUserCategoryVO);
					filtredUserCategoryVO.setCategoryBooks(tempBookCol);
					// add this category to temp list
					arraylistCategoryVO.add(filtredUserCategoryVO);

				}

			}

		}

		// sort the result by category name
		Collections.sort(arraylistCategoryVO, new Comparator<UserCategoryVO>() {
			@Override
			public int compare(UserCategoryVO object1,
							   UserCategoryVO object2) {
				// Plain case-insensitive ordering; unlike sortCollCategoryByName, My Collection
				// and Others are not pinned to the ends.
				return object1.getCatagoryName().compareToIgnoreCase(
						object2.getCatagoryName());
			}
		});

		// pass filter data to adapter
		if (!arraylistCategoryVO.isEmpty()) {
			com.rentalio.kitaboo.constants.utils.Utils.hideKeyboard(this);
			mCategoryExpandableAdapter.setData(arraylistCategoryVO,
					KitabooBookCollectionActivity.this);
			setSelectedPosition(0);
			notifyCategoryExpandableAdapter();
			mCategoryExpandableAdapter.invalidatePreviewLayout("");

		} else {
			mSearchBox.setVisibility(View.GONE);
			com.rentalio.kitaboo.constants.utils.Utils.hideKeyboard(this);
			mBtnSearch.setBackgroundColor(Color.TRANSPARENT);
			mBtnSearch
					.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
			mBtnSearch.setBackgroundColor(Color.TRANSPARENT);
			mBtnSearch.setTextColor(Color.parseColor(UserController
					.getInstance(this).getUserSettings()
					.getBookShelfIconsColor()));
			DialogUtils
					.showOKAlert(
							null,
							1,
							this,
							getResources().getString(
									R.string.alert_bookshelf_no_search_found_title),
							getResources()
									.getString(
											R.string.alert_bookshelf_no_search_found_message_bookshelf),
							new OnDialogOkActionListner() {

								@Override
								public void onOKClick(View dialog) {
									onShelfUpdatedDelegate();

								}
							});
		}
		// Runs for both outcomes, ending the refreshing state that onEditorAction started before
		// calling this method.
		isBookshelfRefreshing = false;
		mSwipeRefreshLayout.setRefreshing(false);

	}

	@Override
	public void initialization() {

		getLayoutInflater().inflate(R.layout.profilesetting_popup, null);

		// Looks up the views, applies the settings-driven styling, and then sets up the action
		// bar, client flags and listeners. The later calls depend on the fields assigned here.
		mBtnSearch = (Button) findViewById(R.id.shelfsearchButton);
		mcircleImageView1 = (Button) findViewById(R.id.circleImageView1);
		mSearchBox = (BookshelfEditSerach) findViewById(R.id.edtserachtext);
		mEditSearchLayout = (RelativeLayout)findViewById(R.id.editHeaderLayout);
		mMainContainer = (RelativeLayout) findViewById(R.id.mainContainer);
		mMainContainer.setClickable(true);
		collectionPager = (RelativeLayout) findViewById(R.id.list_layout);
		mLeftDrawable = (RelativeLayout) findViewById(R.id.left_drawer);

		mUserSettingVO = UserController.getInstance(this).getUserSettings();
		mExpandedList = (ExpandableListView) findViewById(R.id.downloadedList);
		mExpandedList.setDividerHeight(-1);
		mSwipeRefreshLayout = (KitabooSwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		isBookshelfRefreshing = false;
		mBtnLoginAndAccessCode = (Button) findViewById(R.id.btnaccesscode);
		mRefreshButton = (Button) findViewById(R.id.imgrefresh);
		mImgLogo = (ImageView) findViewById(R.id.imglogo);
		mBookshelfFooterLayout = (FrameLayout) findViewById(R.id.poweredByContainer);
		tabLayout = (TabLayout) findViewById(R.id.bookshelfsliding_tabs);
		// White rounded background with corner radius 2 and a one-pixel black stroke behind the
		// tabs. MODE_SCROLLABLE lets any number of category tabs fit by scrolling.
		tabLayout.setBackgroundDrawable(com.rentalio.kitaboo.constants.utils.Utils
				.getRectAngleDrawable(
						Color.parseColor("#ffffff"),
						new float[] { 2.0F, 2.0F,
								2.0F, 2.0F,
								2.0F, 2.0F,
								2.0F, 2.0F },
						1, Color.parseColor("#000000")));
		tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.kitaboo_main_color));
		tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
		tabLayout.addOnTabSelectedListener(this);
		// mProfilePic and mcircleImageView1 are the same view (id circleImageView1). A tap on the
		// profile icon therefore reaches the v == mcircleImageView1 branch of onClick(View).
		mProfilePic = (TextView) findViewById(R.id.circleImageView1);
		Typeface typeFace = Typefaces.get(this, getResources()
				.getString(R.string.kitabooreader_font_file_name));
		mProfilePic
				.setTypeface(typeFace);
		mProfilePic.setAllCaps(false);
		mProfilePic.setTextColor(Color.parseColor(UserController.getInstance(
				this).getUserSettings().getBookShelfIconsColor()));
		mBtnSignout = (Button) findViewById(R.id.btnSignOut);
		mTvPowerBy = (TextView) findViewById(R.id.tvPowerByID);
		mTvPoweredbyLogo = (TextView) findViewById(R.id.poweredby_logo);
		mTvPoweredbyLogo.setOnClickListener(this);
		bookDownloadMessage = (TextView) findViewById(R.id.bookDownloadMessage);
		// Shows the loading text until onShelfUpdatedDelegate decides which message, if any, to
		// show.
		bookDownloadMessage.setVisibility(View.VISIBLE);
		bookDownloadMessage.setText(getResources().getString(R.string.loading));
		if(!getResources().getBoolean(
				R.bool.show_powered_by_kitaboo)){
			mTvPowerBy.setVisibility(View.GONE);
			mTvPoweredbyLogo.setVisibility(View.GONE);
		}else {
			mTvPowerBy.setVisibility(View.VISIBLE);
			mTvPoweredbyLogo.setVisibility(View.VISIBLE);
		}
		customTypeFace = Typefaces.get(this,
				getResources().getString(R.string.text_font_file));
		mListCategory = (ListView) findViewById(R.id.listCategories);
		mTvCategroyIcon = (TextView) findViewById(R.id.tvcategoryicon);
		mTxtRedeemCode = (TextView) findViewById(R.id.txtRedeemCode);
		mListCategory.setOnItemClickListener(new CategoryClickListener());
		// In standalone builds the login/access-code button is dimmed to half opacity and
		// disabled.
		if(getResources().getBoolean(R.bool.isStandAloneEnabled)){
			mBtnLoginAndAccessCode.setAlpha(0.5f);
			mBtnLoginAndAccessCode.setEnabled(false);
		}

		// setupActionBar assigns mDrawerLayout and mDrawerToggle, which userSetting, the category
		// handlers and onSignOut all use.
		setupActionBar();
		setClientConfig();
		if (!mUserSettingVO.getLoginHeaderFontFace().isEmpty()) {
			setCustomTypeFace();
		}
		setListeners();

		// Horizontal swipes on the shelf list move to the previous or next tab, with bounds checks
		// at the first and last tab. Selecting the tab runs onTabSelected, so a swipe changes the
		// shown category.
		mExpandedList.setOnTouchListener(new OnSwipeTouchListener(getBaseContext()) {
			@Override
			public void onSwipeRight() {
				if(tabLayout != null && tabLayout.getSelectedTabPosition() > 0) {
					tabLayout.getTabAt(tabLayout.getSelectedTabPosition() - 1).select();
				}
			}
			@Override
			public void onSwipeLeft() {
				if(tabLayout != null && tabLayout.getSelectedTabPosition() < tabLayout.getTabCount() - 1) {
					tabLayout.getTabAt(tabLayout.getSelectedTabPosition() + 1).select();
				}
			}
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// The detector's result is returned as the touch result. A true result keeps the
				// event from the list's own handling, such as scrolling.
				return gestureDetector.onTouchEvent(event);
			}
		});
	}

    /**
     * Returns the view's bounds in screen coordinates. For example, a 50 by 40 view whose top-left
     * is on screen at (100, 200) gives Rect(100, 200, 150, 240).
     */
    public Rect getRectForView(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int left = location[0];
		int top = location[1];
		return new Rect(left, top, left + view.getWidth(), top
				+ view.getHeight());
	}

	/**
	 * Only makes the refresh button visible when the flag is set. Otherwise the visibility from
	 * the layout stays.
	 */
	private void setClientConfig() {

		if (getResources().getBoolean(
				R.bool.show_refresh_bookShelf)) {
			mRefreshButton.setVisibility(View.VISIBLE);
		}
	}

	private void setupActionBar() {
		// initialize your android toolbar
		toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
		// The drawer shadow sits on the start edge, matching a left-side drawer.
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		// Home adding menu bar
		setSupportActionBar(toolbar);
		final ActionBar mActionBar = getSupportActionBar();
		mActionBar.setHomeButtonEnabled(true);
		mActionBar.setDisplayHomeAsUpEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);

		mActionBar.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor(UserController.getInstance(KitabooBookCollectionActivity.this).getUserSettings().getBookShelfHeader())));
		// The toggle's open and close callbacks run their base behaviour only when the database
		// reports a logged-in user. Opening the drawer also hides the keyboard and closes the
		// search box, restoring the search icon's transparent background and icon colour.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
				R.string.drawer_open, R.string.drawer_close) {

			/**
			 * Called when drawer is closed
			 */
			@Override
			public void onDrawerClosed(View view) {
				if(DBController.getInstance(getApplicationContext()).getManager().isCheckLogin()) {
					super.onDrawerClosed(view);
					invalidateOptionsMenu();
				}
			}

			/**
			 * Called when a drawer is opened
			 */
			@Override
			public void onDrawerOpened(View drawerView) {
				if(DBController.getInstance(getApplicationContext()).getManager().isCheckLogin()) {
				super.onDrawerOpened(drawerView);
				invalidateOptionsMenu();
					com.rentalio.kitaboo.constants.utils.Utils.hideKeyboard(KitabooBookCollectionActivity.this);
					if (mCategoryBookAdapter!=null)
						mCategoryBookAdapter.closeSerchBox();
					if(mSearchBox.getVisibility()==View.VISIBLE){
						mSearchBox.setVisibility(View.GONE);
						mBtnSearch.setBackgroundColor(Color.TRANSPARENT);
						mBtnSearch.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
						mBtnSearch.setTextColor(Color.parseColor(UserController
								.getInstance(KitabooBookCollectionActivity.this).getUserSettings()
								.getBookShelfIconsColor()));
					}
				}
			}
		};
		// The hamburger indicator starts disabled. userUpdated turns it on after login, and
		// onSignOut turns it off again.
		mDrawerToggle.syncState();

		mDrawerLayout.setDrawerListener(mDrawerToggle);

		mDrawerToggle.setDrawerIndicatorEnabled(false);

	}

	/**
	 * Shows either the bundled logo or a cached per-user PNG under the thumbnail cache. The path
	 * is written to the global Constants.CLIENT_LOGO_PATH, and resetlogo later deletes the file at
	 * that path. Any exception is swallowed and printed only when debug output is enabled.
	 */
	@Override
	public void setBookShelfLogo() {
		try {
			// Set Logo
			if(getResources().getBoolean(
					R.bool.isLogoConstant)) {
				mImgLogo.setImageResource(R.drawable.logo);
			}else{
			// The file name is the client logo prefix followed by the user id and ".png", so each
			// user's logo is cached separately.
			Constants.CLIENT_LOGO_PATH = Constants.ALLBOOKROOTPATH + "thumbnailcache"
					+ File.separator + Constants.CLIENT_LOGO_PATH_PREFIX
					+ UserController.getInstance(this).getUserVO().getUserID()
					+ ".png";
			File logoImageFile = new File(
					Constants.CLIENT_LOGO_PATH);
			// A missing file leaves the current image unchanged.
			if (logoImageFile.exists()) {
				mImgLogo.setImageBitmap(BitmapFactory
						.decodeFile(logoImageFile.getAbsolutePath()));
			}
			TextUtils.isEmpty(UserController.getInstance(this).getUserSettings()
					.getBookshelfClientLogoUrl());
		}} catch (Exception e) {
			if (Constants.IS_DEBUG_ENABLED)
				e.printStackTrace();
		}
	}

	/**
	 * Called after each shelf load. It re-sorts the categories and pushes them to the adapter.
	 * When the only category is the default one or My Collection, the adapter data is not replaced
	 * and the counter decides whether the message shows. It then rebuilds the drawer adapter and
	 * tabs and clears the refreshing state.
	 */
	@Override
	public void onShelfUpdatedDelegate() {
		if (mUsercategoriesColl != null && mUsercategoriesColl.size() > 0) {
			tempUserCategoryVOList = sortCollCategoryByName(mUsercategoriesColl);
			if (tempUserCategoryVOList.size() == 1
				&& (tempUserCategoryVOList.get(0).getCatagoryName().equals(getString(R.string.default_category_name))
				|| tempUserCategoryVOList.get(0).getCatagoryName().equals(getString(R.string.my_collection)))) {
				count++;
				bookDownloadMessage.setVisibility(View.VISIBLE);
				// Each call in the single-category case first shows the message and then hides it
				// once the counter reaches 3. The first two such updates therefore leave it
				// visible.
				if(count>=3){
					bookDownloadMessage.setVisibility(View.INVISIBLE);
				}
			}
			else {
				mCategoryExpandableAdapter.setData(tempUserCategoryVOList,KitabooBookCollectionActivity.this);
				// When new data arrives with the search box open, the box is closed and the
				// remembered text cleared, so the shown data and the search state stay in step.
				if (mSearchBox.getVisibility() == View.VISIBLE) {
					mSearchBox.setVisibility(View.GONE);
					mBtnSearch.setBackgroundDrawable(null);
					mBtnSearch
							.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
					mBtnSearch.setTextColor(Color.parseColor(UserController
							.getInstance(this).getUserSettings()
							.getBookShelfIconsColor()));
					mSearchText = "";
				}
				bookDownloadMessage.setVisibility(View.INVISIBLE);
				mCategoryExpandableAdapter.notifyDataSetChanged();
			}
		} else {
			if (mSearchBox.getVisibility() == View.VISIBLE) {
				mSearchBox.setVisibility(View.GONE);
				mBtnSearch.setBackgroundDrawable(null);
				mBtnSearch
						.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
				mBtnSearch.setTextColor(Color.parseColor(UserController
						.getInstance(this).getUserSettings()
						.getBookShelfIconsColor()));
				mSearchText = "";
			}

			// With no categories the message tells apart "no items" from "still loading" using the
			// base-class flag FLAG_BOOK_NOT_AVAILABLE.
			if (FLAG_BOOK_NOT_AVAILABLE) {
				bookDownloadMessage.setVisibility(View.VISIBLE);
				bookDownloadMessage.setText(getResources().getString(R.string.no_items_available));
			} else {
				bookDownloadMessage.setVisibility(View.VISIBLE);
				bookDownloadMessage.setText(getResources().getString(R.string.loading));
			}
		}
		// Each call builds a new CategoryBookAdapter, whose constructor removes and re-adds every
		// tab. The tabs follow the category list here, but the drawer shows the adapter only for a
		// logged-in user.
		mCategoryBookAdapter = new CategoryBookAdapter();
		if (mIsLogin) {
			mListCategory.setAdapter(mCategoryBookAdapter);
		}
		mSwipeRefreshLayout.setRefreshing(false);
		isBookshelfRefreshing = false;
	}

	private ArrayList<UserCategoryVO> sortCollCategoryByName(
			ArrayList<UserCategoryVO> usersCategoriesColl) {

		// Orders categories for display. Entries with a null name are dropped, the Others and My
		// Collection categories (matched case-insensitively) are taken out, the rest are sorted by
		// upper-cased name with AlphanumComparator, My Collection's books are sorted by collection
		// title, and My Collection is put first and Others last. For example, [Science, Others,
		// art, My Collection] becomes [My Collection, art, Science, Others]. The method also sets
		// the othersCategoryVO field.
		ArrayList<UserCategoryVO> userCategoriesColl = new ArrayList<UserCategoryVO>();
		UserCategoryVO myCollectionVO = null;
		othersCategoryVO = null;

		for (int i = 0; i < usersCategoriesColl.size(); i++) {
			if (usersCategoriesColl.get(i).getCatagoryName() != null) {
				userCategoriesColl.add(usersCategoriesColl.get(i));
			}
		}

		// checking for 'Others' collection or 'My Collection'
		for (int j = 0; j < userCategoriesColl.size(); j++) {

			// check's for 'Others Collection' and segregate from ArrayList
			if (j < userCategoriesColl.size()
					&& userCategoriesColl
					.get(j)
					.getCatagoryName()
					.equalsIgnoreCase(
							getResources().getString(
									R.string.Others_collection_Catogory))) {
				// The j < size checks are needed because a removal here can shrink the list before
				// the My Collection test at the same index runs.
				othersCategoryVO = userCategoriesColl
						.get(j);
				userCategoriesColl.remove(j);
			}

			// check's for 'My Collection' and segregate from ArrayList
			if (j < userCategoriesColl.size()
					&& userCategoriesColl
					.get(j)
					.getCatagoryName()
					.equalsIgnoreCase(
							getResources().getString(
									R.string.my_collection))) {
				myCollectionVO = userCategoriesColl
						.get(j);
				userCategoriesColl.remove(j);
			}
		}

		// Sort the rest category by name
		if (userCategoriesColl.size() > 0) {
			Collections.sort(userCategoriesColl, new AlphanumComparator() {
				@Override
				public int compare(Object object1, Object object2) {
					return super.compare(((UserCategoryVO) object1)
									.getCatagoryName().toUpperCase(),
							((UserCategoryVO) object2).getCatagoryName()
									.toUpperCase());
				}
			});
		}

		// Sort MyCollection's child book
		if (myCollectionVO != null) {
			// Its books are sorted only when the category reports at least one book.
			if (myCollectionVO.getNoOfBooks() > 0) {
				Collections.sort(myCollectionVO.getCategoryBooks(),
						new AlphanumComparator() {

							@Override
							public int compare(Object object1, Object object2) {
								return super
										.compare(
												((UserBookVO) object1)
														.getBookCollectionTitle()
														.toUpperCase(),
												((UserBookVO) object2)
														.getBookCollectionTitle()
														.toUpperCase());
							}

						});
			}
		}

		// add mycollection category at first postion
		if (myCollectionVO != null) {
			userCategoriesColl.add(0,
					myCollectionVO);
		}
		// add other's category to end of the collection (If other category exists)
		if (othersCategoryVO != null) {
			userCategoriesColl.add(othersCategoryVO);
		}

		return userCategoriesColl;
	}

	private CopyOnWriteArrayList<UserBookVO> getCollectionBooks(
			UserCategoryVO userCategoryVO) {

		// Groups a category's books by collection id. The ids are counted first; then, for each id
		// seen more than once, its books are removed, the first one becomes the group's
		// representative with all of them as its collection list, and it is added back at the end.
		// For example, ids [5, 7, 5] give [book 7, first book 5 holding both books with id 5].
		ArrayList<UserBookVO> categoryBooks = userCategoryVO.getCategoryBooks();
		// CopyOnWriteArrayList iterates over a snapshot, so removing books inside the for-each
		// below does not throw ConcurrentModificationException.
		CopyOnWriteArrayList<UserBookVO> bookCollection = new CopyOnWriteArrayList<UserBookVO>();
		UserBookVO bookVO = null;
		bookCollection.addAll(categoryBooks);
		Map<Integer, Integer> bookCollectionMap = new HashMap<Integer, Integer>();

		for (IBook book : bookCollection) {
			if (bookCollectionMap.containsKey(book.getBookCollectionID())) {
				bookCollectionMap.put(
						book.getBookCollectionID(),
						bookCollectionMap.get(book.getBookCollectionID()) + 1);
			} else {
				bookCollectionMap.put(book.getBookCollectionID(),
						1);
			}
		}

		Set<Entry<Integer, Integer>> bookCollectionEntry = bookCollectionMap
				.entrySet();
		for (Entry<Integer, Integer> entry : bookCollectionEntry) {
			if (entry.getValue() > 1) {
				ArrayList<IBook> childCol = new ArrayList<IBook>();
				for (IBook book : bookCollection) {
					if (book.getBookCollectionID() == entry.getKey()) {
						childCol.add(book);
						bookCollection.remove(book);
					}
				}
				bookVO = (UserBookVO) childCol.get(0);
				bookVO.setBookCollections(childCol);
				bookCollection.add(bookVO);
			}
		}

		return bookCollection;
	}

	public class BookClickListener implements it.sephiroth.android.library.widget.AdapterView.OnItemClickListener {

		/**
		 * Click handler for the horizontal book list. A click on a new book clears the stored
		 * innerViewClicked preference, remembers the book id, and selects the book in both the
		 * horizontal adapter and the expandable adapter, as the root book of the current group.
		 */
		@Override
		public void onItemClick(it.sephiroth.android.library.widget.AdapterView<?> arg0, View arg1, int position,
								long arg3) {
			com.rentalio.kitaboo.constants.utils.Utils.hideKeyboard(KitabooBookCollectionActivity.this,mBtnSearch);
			if (mBookAdapter.getCount() < position) {
				return;
			}
			IBook bookVO = mBookAdapter.getItem(position);

			// When the expandable adapter has no selected group, the remembered id is cleared, so
			// clicking the same book again selects it once more.
			if(mAdapter.get().getSelectedGroupPosition() == -1){
				KitabooBookCollectionActivity.lastBookIDClicked = -1;
			}
			if (KitabooBookCollectionActivity.lastBookIDClicked != bookVO
					.getBookID()) {

				com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(
						KitabooBookCollectionActivity.this, "innerViewClicked",
						false);
				KitabooBookCollectionActivity.lastBookIDClicked = bookVO
						.getBookID();
				mBookAdapter.setSelectedItem(bookVO);
				mAdapter.get().setSelectedPosition(mGroupPosition, bookVO);
				mAdapter.get().setRootSelectedBook(bookVO);
				mAdapter.get().notifyDataSetChanged();
			}

		}
	}

	/**
	 * Refreshes the display name in the profile popup's text view. That field is assigned only
	 * when the popup has been built in onClick(View).
	 */
	@Override
	public void onProfilePicUploadStatus() {
		mTxtviewUserName.setText(UserController
				.getInstance(
						getApplicationContext())
				.getUserVO().getDisplayName());
	}

	// Overridden Methods
	@Override
	protected void updateBookAccordingToCategoryMapping() {
		// Only when offline: looks up each downloadable book's category id in the database mapping
		// and applies it if it is positive, then copies over the name of the matching user
		// category. Online, nothing is changed here. Any exception is printed and ignored.
		try {
			Hashtable<Long, Long> bookCategoryHashtable = null;
			ArrayList<IUserCategory> userCategoryArray = null;
			bookCategoryHashtable = DBController.getInstance(this).getManager()
					.getBooksWithCategory(
					UserController.getInstance(this).getUserVO().getUserID());

			userCategoryArray = DBController.getInstance(this).getManager()
					.getCategoriesForUser(
							UserController.getInstance(this).getUserVO()
									.getUserID(),
									UserController.getInstance(getApplicationContext())
									.getUserVO().getClientUserType());

			if (!com.rentalio.kitaboo.constants.utils.Utils.isOnline(this)) {
				for (final IBook bookVO : mDownlodablebookColl) {

					Long categoryID = bookCategoryHashtable.get(bookVO
							.getBookID());

					if (categoryID != null && categoryID > 0) {
						bookVO.setCategoryID(categoryID);
					}

					for (IUserCategory userCategoryVO : userCategoryArray) {

						if (bookVO.getCategoryID() == userCategoryVO
								.getCategoryId()) {
							bookVO.setCategoryName(userCategoryVO
									.getCatagoryName());
						}
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/*
	 * This method used for notifying deleted book
	 */

	public void setDeletedCollectionBook(ArrayList<IBook> deletdCollectionArray, boolean isComleteBookDeleted) {
		// Resets download flags on books belonging to the deleted collection, matched
		// case-insensitively on the collection title of the list's first entry. Only grouped books
		// with more than one child are searched. With isComleteBookDeleted, every child with that
		// title is reset; otherwise only the child whose id equals the first entry's id.
		KitabooBookCollectionActivity.mDeletdCollectionArray = deletdCollectionArray;
		if (mDeletdCollectionArray != null
				&& mDeletdCollectionArray.size() > 0) {
			String collectionTitle = mDeletdCollectionArray.get(
					0).getBookCollectionTitle();
			for (UserCategoryVO userCategoryVO : mUsercategoriesColl) {

				ArrayList<UserBookVO> subResult = new ArrayList<UserBookVO>(
						userCategoryVO.getCategoryBooks());

				ArrayList<UserBookVO> tempBookCol = new ArrayList<UserBookVO>();

				for (UserBookVO mBookVo : subResult) {

					if (mBookVo.getBookCollections().size() > 1) {
						for (IBook mchildBook : mBookVo.getBookCollections()) {
							if (mchildBook
									.getBookCollectionTitle()
									.equalsIgnoreCase(collectionTitle)) {
								UserBookVO mUserBookVO=(UserBookVO) mchildBook;
								
								if(isComleteBookDeleted){
									mUserBookVO.setBookDownloaded(false);
									mUserBookVO.setisBookDownloading(false);
									mUserBookVO.setPhysicalPackageAvailable(false);
									mUserBookVO.setCurrentState(BookState.NOT_STARTED);
									
								}else{
									if(mUserBookVO.getBookID() == mDeletdCollectionArray.get(0).getBookID()){
										mUserBookVO.setBookDownloaded(false);
										mUserBookVO.setisBookDownloading(false);
										mUserBookVO.setCurrentState(BookState.NOT_STARTED);
										mUserBookVO.setPhysicalPackageAvailable(false);
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Always recomputes the downloaded-only list. The adapter is updated only when the Downloaded
	 * tab (index 1) is showing, and the empty message appears when no downloaded books remain
	 * there.
	 */
	public void bookDeleted() {
		downloadedCategoryVOList = filterDownloadedBooks("Download");
		if (mSelectedCategoryPosition == 1) {
			if (downloadedCategoryVOList != null) {
				mCategoryExpandableAdapter.setData(downloadedCategoryVOList, KitabooBookCollectionActivity.this);
				refreshAdapters();
				mCategoryBookAdapter.notifyDataSetChanged();
				mDrawerLayout.closeDrawers();
			}
			if (downloadedCategoryVOList.size() == 0) {
				bookDownloadMessage.setVisibility(View.VISIBLE);
				bookDownloadMessage.setText(getResources().getString(R.string.no_downloaded_books));
			}
		}

	}

	@Override
	public void downloadIntrrupted(IDownloadable paramIDownloadable) {

	}

	/**
	 * Receives message for book completed
	 *
	 * @param paramIDownloadable
	 * @param status
	 * @param book
	 */
	@Override
	public void downloadCompleted(IDownloadable paramIDownloadable,
								  boolean status, IBook book) {

		// Handles a finished download. On success while online, license use is reported to the
		// service. Both service outcomes mark the book UNZIPPED and start PerformPostDownloadTask
		// and CalculateFileSize, but only the success path also refreshes ebook ids, download
		// status and the stored book info. On success while offline, only a no-internet alert is
		// shown. When status is false, the license call is skipped and the post-download work runs
		// directly.
		try {

			final UserBookVO tmpBook = (UserBookVO) paramIDownloadable;
			if (status) {

				if (!com.rentalio.kitaboo.constants.utils.Utils.isOnline(KitabooBookCollectionActivity.this)) {
					DialogUtils.showOKAlert(
							new View(this),
							1,
							this,
							getResources().getString(R.string.alert_title),
							getResources().getString(R.string.no_internet),
							this);

				} else {

					KitabooServiceAPI
							.getObject()
							.getServiceAdapter()
							.bookLicenceConsumed(
									UserController.getInstance(this)
											.getUserVO().getToken(),
									tmpBook.getBookID(),
									tmpBook.getBookType().toString()
											.equalsIgnoreCase("DEFAULT") ? "ANDROID"
											: tmpBook.getBookType().toString(),
									new IServiceResponseListener() {

										@Override
										public void requestCompleted(
												IServiceResponse response) {
											// Marked UNZIPPED before PerformPostDownloadTask runs.
											// That task copies the updated version into the
											// previous version only when the state is not
											// DOWNLOAD_ERROR.
											tmpBook.setCurrentState(BookState.UNZIPPED);
											mPerformPostDownloadTask = new PerformPostDownloadTask();
											mPerformPostDownloadTask
													.execute(tmpBook);
											mCalculateFileSize = new CalculateFileSize(
													KitabooBookCollectionActivity.this,
													new CalculateSizeCompleteListener() {

														@Override
														public void filesSizeCalculated(
																String size) {
															// Ebook ids are refreshed in the global category
															// list on the main thread and for this book
															// directly, so both stay in line with the database
															// after the download.
															updateEbookIdInGlobalCategoryList();
															tmpBook.setEbookID(DBController.getInstance(KitabooBookCollectionActivity.this).getManager().getEBookIdForBook(tmpBook.getBookID()));
															BookShelfFragmentController
																	.getInstance(
																			KitabooBookCollectionActivity.this)
																	.updateDownloadStatus(
																			tmpBook,
																			true,
																			size);
															DBController
																	.getInstance(
																			KitabooBookCollectionActivity.this)
																	.getManager()
																	.updateBookInfo(
																			tmpBook);
															refreshAdapters();
															mCategoryExpandableAdapter.invalidatePreviewLayout(size);
														}
													});
											mCalculateFileSize.execute(tmpBook);

											// When the response is a token refresh response, the
											// renewed token is saved to the database.
											if (response
													.getResponseRequestType()
													.equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
												RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) response;
												DBController
														.getInstance(
																KitabooBookCollectionActivity.this)
														.getManager()
														.updateUserToken(
																refreshUserTokenResponse
																		.getUserVO());
											}
										}

										@Override
										public void requestErrorOccured(
												ServiceException error) {
											tmpBook.setCurrentState(BookState.UNZIPPED);
											mPerformPostDownloadTask = new PerformPostDownloadTask();
											mPerformPostDownloadTask
													.execute(tmpBook);
											mCalculateFileSize = new CalculateFileSize(
													KitabooBookCollectionActivity.this,
													new CalculateSizeCompleteListener() {

														@Override
														public void filesSizeCalculated(
																String size) {
															mCategoryExpandableAdapter.invalidatePreviewLayout(size);
														}
													});
											mCalculateFileSize.execute(tmpBook);
											refreshBooksInUnDownloadAdapter();
											// Only the first invalid-field entry is inspected.
											// Value 103 leads to the session-expired alert when
											// auto log-off is enabled, or otherwise to a token
											// refresh followed by a second license call. An error
											// from the token refresh request shows a session
											// toast. Anything else shows the mapped error message
											// and then the book-unavailable toast.
											if (error != null
													&& error.getInvalidFields() != null
													&& !error
															.getInvalidFields()
															.isEmpty()) {
												Entry<String, Integer> entry = error
														.getInvalidFields()
														.entrySet().iterator()
														.next();

												if (UserController
														.getInstance(
																KitabooBookCollectionActivity.this)
														.getUserSettings()
														.getIsAutoLogOffEnabled()
														&& entry.getValue() == 103) {
													showSessionExpiredAlert();

												} else if (entry.getValue() == 103) {
													KitabooServiceAPI
															.getObject()
															.getServiceAdapter()

															.refreshUserToken(
																	UserController
																			.getInstance(
																					KitabooBookCollectionActivity.this)
																			.getUserVO()
																			.getToken(),
																	error.getResponseRequestType()
																			.toString(),
																	new IServiceResponseListener() {

																		@Override
																		public void requestCompleted(
																				IServiceResponse response)
																				throws JSONException {

																			RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) response;

																			// The new token is stored both in the SDK model and
																			// in the database before the license call is
																			// repeated with it.
																			KitabooSDKModel
																					.getInstance()
																					.setUserToken(
																							refreshUserTokenResponse
																									.getUserVO()
																									.getToken());
																			DBController
																					.getInstance(
																							KitabooBookCollectionActivity.this
																									.getBaseContext())
																					.getManager()
																					.updateUserToken(
																							refreshUserTokenResponse
																									.getUserVO());

																			KitabooServiceAPI
																					.getObject()
																					.getServiceAdapter()
																					.bookLicenceConsumed(
																							UserController
																									.getInstance(
																											KitabooBookCollectionActivity.this)
																									.getUserVO()
																									.getToken(),
																							tmpBook.getBookID(),
																							tmpBook.getBookType()
																									.toString()
																									.equalsIgnoreCase(
																											"DEFAULT") ? "ANDROID"
																									: tmpBook.getBookType()
																											.toString(),
																							this);
																		}

																		@Override
																		public void requestErrorOccured(
																				ServiceException error) {

																		}
																	});

												} else if (error
														.getResponseRequestType()
														.equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {

													DialogUtils.displayToast(KitabooBookCollectionActivity.this,
															getResources().getString(R.string.alert_session_expired),
															Toast.LENGTH_SHORT, Gravity.CENTER);

												} else {

													if(entry != null && entry.getValue() != null){
														DialogUtils.displayToast(KitabooBookCollectionActivity.this,
																com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(KitabooBookCollectionActivity.this, entry.getValue()),
																Toast.LENGTH_LONG, Gravity.CENTER);
													}
													DialogUtils.displayToast(KitabooBookCollectionActivity.this,
															getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE),
															Toast.LENGTH_SHORT, Gravity.CENTER);

												}

											}
										}
									});

				}

			} else {
				// A download reported with status false still runs the post-download steps and
				// updates the database, with no license call.
				mPerformPostDownloadTask = new PerformPostDownloadTask();
				mPerformPostDownloadTask.execute(tmpBook);
				mCalculateFileSize = new CalculateFileSize(this,
						new CalculateSizeCompleteListener() {

							@Override
							public void filesSizeCalculated(String size) {
								updateEbookIdInGlobalCategoryList();
								tmpBook.setEbookID(DBController.getInstance(KitabooBookCollectionActivity.this).getManager().getEBookIdForBook(tmpBook.getBookID()));

								DBController.getInstance(KitabooBookCollectionActivity.this).getManager()
										.updateBookInfo(tmpBook);

								BookShelfFragmentController.getInstance(
										KitabooBookCollectionActivity.this)
										.updateDownloadStatus(tmpBook, true, size);
								refreshAdapters();
								mCategoryExpandableAdapter
										.invalidatePreviewLayout(size);
							}
						});
				mCalculateFileSize.execute(tmpBook);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the work to the main looper and sets each book's ebook id from the database: every
	 * child of a grouped book, or the book itself when it has no collection. The database lookups
	 * run on the main thread.
	 */
	private void updateEbookIdInGlobalCategoryList(){
		Handler uiHandler = new Handler( Looper.getMainLooper() );
		uiHandler.post( new Runnable() {
			@Override
			public void run() {
				Log.e("refresh", "updateEbookIdInGlobalCategoryList: Started");
				final ArrayList<UserCategoryVO> userCatArray = GlobalDataManager.getInstance().getCateList();
				for (UserCategoryVO userCategoryVO : userCatArray) {
					ArrayList<UserBookVO> bookVOList = userCategoryVO.getCategoryBooks();
					for (UserBookVO userBookVO : bookVOList) {
						if(userBookVO.getBookCollections() != null && !userBookVO.getBookCollections().isEmpty()) {
							for (int i = 0; i < userBookVO.getBookCollections().size(); i++) {
								UserBookVO mBook = (UserBookVO) userBookVO.getBookCollections().get(i);
								mBook.setEbookID(DBController.getInstance(KitabooBookCollectionActivity.this).getManager().getEBookIdForBook(mBook.getBookID()));
							}
						}
						else {
							userBookVO.setEbookID(DBController.getInstance(KitabooBookCollectionActivity.this).getManager().getEBookIdForBook(userBookVO.getBookID()));
						}
					}
				}
				Log.e("refresh", "updateEbookIdInGlobalCategoryList: Done");
			}
		});
	}


	/**
	 * Drawer adapter that also builds the tab strip. Its rows are the sorted categories after two
	 * fixed rows, "all" (id -1) at position 0 and "download" (id -2) at position 1. For example,
	 * categories [B, A] give rows and tabs [all, download, A, B], so position 2 is A, the same as
	 * tempUserCategoryVOList.get(0).
	 */
	public class CategoryBookAdapter extends BaseAdapter implements Filterable {

		private ArrayList<UserCategoryVO> mColl;

		public CategoryBookAdapter() {
			this.mColl = new ArrayList<UserCategoryVO>();
			for (UserCategoryVO userCatVO : mUsercategoriesColl) {
				if (userCatVO.getCatagoryName() != null) {
					mColl.add(userCatVO);
				}
			}

			mColl = sortCollCategoryByName(mColl);

			UserCategoryVO mDefaultCat = new UserCategoryVO();
			mDefaultCat
					.setCategoryName(getResources()
							.getString(R.string.bookshelf_category_default_category));
			mDefaultCat.setCategoryId(-1L);
			this.mColl.add(0, mDefaultCat);

			UserCategoryVO mDefaultDownload = new UserCategoryVO();
			mDefaultDownload
					.setCategoryName(getResources()
							.getString(R.string.bookshelf_category_download));
			mDefaultDownload.setCategoryId(-2L);
			this.mColl.add(1, mDefaultDownload);

			// Each construction removes every tab before adding them again, so the tab count
			// always equals the number of drawer rows.
			tabLayout.removeAllTabs();

			if(this.mColl.size() > 0) {

				// Every entry in mColl, including the last, gets a tab.
				for(int i=0;i<this.mColl.size();i++){
					tabLayout.addTab(tabLayout.newTab().setText(this.mColl.get(i).getCatagoryName()));
					Tab tab = tabLayout.getTabAt(i);

					// Uses the same view-tree indices as onTabSelected to reach each tab's title
					// and turn off caps.
					ViewGroup slidingTabStrip = (ViewGroup) tabLayout.getChildAt(0);
					LinearLayout linearlayoutChild = (LinearLayout) slidingTabStrip.getChildAt(tab
							.getPosition());
					TextView textView = (TextView) linearlayoutChild.getChildAt(1);
					textView.setAllCaps(false);
				}

				// From here on, onTabSelected reacts to selections.
				IsTabCreated = true;

			}

		}

		@Override
		public int getCount() {
			return this.mColl.size();
		}

		@Override
		public Object getItem(int position) {
			return this.mColl.get(position);
		}

		@Override
		public long getItemId(int position) {
			return this.mColl.get(position).hashCode();
		}

		/**
		 * Uses the holder pattern: the row layout is inflated and styled once, and reused rows
		 * take their holder from the tag. Text size, colours and typeface come from the user
		 * settings on every bind. Integer.parseInt throws NumberFormatException if the configured
		 * font size is not an integer.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			CategoryHolder holder;
			View view = null;
			if (convertView == null) {
				holder = new CategoryHolder();
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater
						.inflate(R.layout.drawer_category_list_item, parent, false);
				holder.categoryText = (TextView) view
						.findViewById(R.id.categoryName);
				holder.shadeView = view.findViewById(R.id.categoryShade);
				holder.categorySpace = (TextView) view.findViewById(R.id.space);
				holder.categoryText.setTextSize(20);
				holder.categorySpace.setVisibility(View.INVISIBLE);
				holder.categorySpace
						.setTypeface(typeFace);
				holder.categorySpace.setAllCaps(false);
				holder.categorySpace.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
				holder.categorySpace.setTextSize(28);
				holder.shadeView
						.setBackgroundResource(R.drawable.shade_background);
				holder.shadeView.setVisibility(View.INVISIBLE);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (CategoryHolder) view.getTag();
			}

			holder.categoryText.setTextColor(Color.parseColor(mUserSettingVO
					.getSideMenuHeaderTitleColor()));

			holder.categoryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(mUserSettingVO.getSideMenuCategoryItemFontSize()));
			if (!mUserSettingVO.getLoginHeaderFontFace().isEmpty()) {
				holder.categoryText.setTypeface(customTypeFace);
			}
			if (mColl.size() > 0) {

				// Rows are told apart by name. The DEFAULT_BOOK_CATEGORY constant and the
				// default-category string both show the default label; the download string shows
				// the download icon text; any other name is shown as is, in the category item
				// colour.
				if (mColl.get(position).getCatagoryName()
						.equalsIgnoreCase(Constants.DEFAULT_BOOK_CATEGORY)) {
					holder.categorySpace.setText(ShelfUIConstants.SHELF_DRAWER_CATEGROY_IC_TEXT);
					holder.categoryText
							.setText(getResources()
									.getString(
											R.string.bookshelf_category_default_category));
					holder.categorySpace.setVisibility(View.INVISIBLE);
				} else if (mColl
						.get(position)
						.getCatagoryName()
						.equalsIgnoreCase(
								getResources()
										.getString(
												R.string.bookshelf_category_default_category))) {
					holder.categorySpace.setText(ShelfUIConstants.SHELF_DRAWER_CATEGROY_IC_TEXT);
					holder.categoryText
							.setText(getResources()
									.getString(
											R.string.bookshelf_category_default_category));
					holder.categorySpace
							.setVisibility(View.VISIBLE);
					holder.categoryText.setTextColor(Color.parseColor(mUserSettingVO
							.getSideMenuHeaderTitleColor()));
				} else if(mColl
						.get(position)
						.getCatagoryName()
						.equalsIgnoreCase(
								getResources().getString(
										R.string.bookshelf_category_download))){
					holder.categorySpace.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
					holder.categoryText
							.setText(getResources()
									.getString(
											R.string.bookshelf_category_download));
					holder.categorySpace
							.setVisibility(View.VISIBLE);
				}
				else {
					holder.categoryText.setText(mColl.get(position)
							.getCatagoryName());
					holder.categorySpace.setVisibility(View.INVISIBLE);
					holder.categoryText.setTextColor(Color.parseColor(mUserSettingVO
							.getSideMenuCategoryItemColor()));
				}
			}

			// The row at mSelectedCategoryPosition gets the shade view and the selected background
			// colour; every other row gets the normal background.
			if (mSelectedCategoryPosition == position) {
				holder.shadeView.setVisibility(View.VISIBLE);
				view.setBackgroundColor(Color.parseColor(mUserSettingVO
						.getSideMenuCategoryItemSelectedBackground()));
			} else {
				holder.shadeView.setVisibility(View.INVISIBLE);
				view.setBackgroundColor(Color.parseColor(mUserSettingVO
						.getSideMenuCategoryItemBackground()));
			}

			return view;
		}

        public void closeSerchBox() {
        }

        @Override
		public Filter getFilter() {
			return null;
		}
	}

	/**
	 * Holds the three views of a drawer row so getView need not call findViewById again on reuse.
	 */
	static class CategoryHolder {

		public TextView categorySpace;
		public TextView categoryText;
		public View shadeView;
	}

	@Override
	public void exitBookshelfSearchEditMode() {

	}

	/**
	 * Updates the stored book version after a download and marks the book as downloaded.
	 *
	 */
	private class PerformPostDownloadTask extends
			SafeAsyncTask<UserBookVO, Void, UserBookVO> {

		/**
		 * Runs with the downloaded book as its only parameter. It returns that same object, so
		 * onPostExecute updates the instance the caller holds.
		 */
		@Override
		protected UserBookVO doInBackground(UserBookVO... params) {
			if (params[0].getCurrentState() != BookState.DOWNLOAD_ERROR) {
				params[0].setPreviousBookVersion(params[0]
						.getUpdatedBookVersion());
			}
			return params[0];
		}

		@Override
		protected void onPostExecute(UserBookVO result) {
			super.onPostExecute(result);
			// Records the book as downloaded for the current user. The innerViewClicked preference
			// then decides whether only the child list or the whole expandable adapter is
			// refreshed.
			DBController
					.getInstance(KitabooBookCollectionActivity.this)
					.getManager()
					.setBookDownloaded(
							result.getBookID(),
							UserController.getInstance(
									KitabooBookCollectionActivity.this)
									.getUserVO().getUserID(), true);
			if (com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(
					KitabooBookCollectionActivity.this, "innerViewClicked",
					false)) {
				mCategoryExpandableAdapter.notifyChildListAdapter();
			} else {
				mCategoryExpandableAdapter.notifyDataSetChanged();
			}

		}

		@Override
		public int getPriority() {
			return 1;
		}
	}

	@Override
	public void onSignOut() {
		// Clears the local state in order: the selection, counters and flags, then the drawer and
		// icons through userSetting, then the category and book lists and the adapter. It then
		// dismisses the sign-out popup, deletes the cached logo and replaces the task with the
		// login screen.
		mSelectedCategoryPosition = 0;
		count=0;
		othersCategoryVO =null;
		FLAG_BOOK_NOT_AVAILABLE = false;
		mIsLogin = false;
		userSetting(mIsLogin);
		mUsercategoriesColl.clear();
		mDownlodablebookColl.clear();
		mCategoryExpandableAdapter.clearSearchText();
		if (mCategoryExpandableAdapter != null) {
			mCategoryExpandableAdapter.setData(new ArrayList<UserCategoryVO>(), this);
			mCategoryExpandableAdapter.setSelectedPosition(-1, null);
			mCategoryExpandableAdapter.notifyDataSetChanged();
		}
		if(mSignOutPopup!=null)
		{
			mSignOutPopup.dismiss();
		}
		resetlogo();
		mDrawerToggle.setDrawerIndicatorEnabled(false);
		openLoginActivity();
	}
	/**
	 * Puts the bundled logo back and deletes the cached logo file at the path last built by
	 * setBookShelfLogo, if it exists.
	 */
	private void resetlogo() {
		mImgLogo.setImageBitmap(BitmapFactory
				.decodeResource(getResources(), R.drawable.logo));
		File logoImageFile = new File(
				Constants.CLIENT_LOGO_PATH);
		if (logoImageFile.exists()) {
			logoImageFile.delete();
		}

	}

	/**
	 * Picks the login screen from resource flags: with LoginScreen_V2, either the Brainspring or
	 * the new login screen; otherwise LoginActivity. CLEAR_TASK with NEW_TASK starts it in a fresh
	 * task, so back navigation cannot return to this shelf.
	 */
	private void openLoginActivity() {
		Intent intent = null;
		if (getApplicationContext().getResources().getBoolean(R.bool.LoginScreen_V2)) { //Open the new Login Screen
			if (getResources().getBoolean(R.bool.is_Brainspring_client))
				intent = new Intent( KitabooBookCollectionActivity.this, BrainspringLogin.class);
			else
				intent = new Intent( KitabooBookCollectionActivity.this, NewLoginScreen.class);
		} else
			intent = new Intent( KitabooBookCollectionActivity.this, LoginActivity.class);

		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}


	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The profile popup is dismissed after a configuration change because its position was
		// computed for the old screen size.
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
		if(mSignOutPopup!=null)
			mSignOutPopup.dismiss();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The drawer toggle handles the home item only for a logged-in user; otherwise every item
		// goes to the base class.
		if (mIsLogin) {
			if (mDrawerToggle.onOptionsItemSelected(item)) {
				return true;
			}
			return super.onOptionsItemSelected(item);
		} else {
			return super.onOptionsItemSelected(item);
		}

	}

	/**
	 * Background part of a shelf update. It calls the base class's booksUpdated and updateShelf
	 * through KitabooBookCollectionActivity.super, which skips this class's booksUpdated override;
	 * that override starts a new task, so calling it here would loop. onPostExecute then runs
	 * onShelfUpdatedDelegate on the UI thread.
	 */
	private class BooksUpdatedTask extends AsyncTask<Boolean, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Boolean... params) {

			boolean isFullUpdate = params[0];

			KitabooBookCollectionActivity.super.booksUpdated(isFullUpdate);

			if (isFullUpdate) {
				// Category rows are written to the database only for a full update.
				updateOrAddCategories();
			}

			KitabooBookCollectionActivity.super.updateShelf();

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			onShelfUpdatedDelegate();

		}

	}

	@Override
	public void userUpdated(boolean isLogin, boolean connectionChanged) {
		super.userUpdated(isLogin, connectionChanged);
		mDrawerToggle.setDrawerIndicatorEnabled(true);
		enableIconsOnLogin();
	}

	@Override
	public void booksUpdated(boolean isfullUpdate) {
		// Re-enables the refresh button that the refresh click disabled and dimmed to 0.5 alpha.
		mRefreshButton.setEnabled(true);
		mRefreshButton.setAlpha(1.0f);
		try {
			// THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
			// queuing behind them on the default serial executor.
			BooksUpdatedTask booksUpdatedTask = new BooksUpdatedTask();

			// Executing task on thread pool
			booksUpdatedTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, isfullUpdate);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method used to adding Categories into DB
	 */
	private void updateOrAddCategories() {

		// Groups the book manager's books by category name, giving books with an empty name the
		// default category name first (this changes the books themselves). The entries are then
		// passed to the database for the current user. For example, books in categories [Art, "",
		// Art] give {Art: 2 books, default: 1 book}.
		Hashtable<String, ArrayList<IBook>> referenceCategory = new Hashtable<String, ArrayList<IBook>>();

		ArrayList<IBook> prebookCollection = UserController.getInstance(this).getBookManager()
				.getBookCollection();
		for (IBook mBook : prebookCollection) {

			if (TextUtils.isEmpty(mBook.getCategoryName())) {
				mBook.setCategoryName(getResources().getString(R.string.default_category_name));
			}

			if (mBook.getCategoryName() != null) {
				if (!referenceCategory.containsKey(mBook.getCategoryName())) {
					ArrayList<IBook> bookCollection = new ArrayList<IBook>();
					referenceCategory.put(mBook.getCategoryName(), bookCollection);
					bookCollection.add(mBook);
				} else {
					referenceCategory.get(mBook.getCategoryName()).add(mBook);
				}
			}
		}

		Iterator<Entry<String, ArrayList<IBook>>> entries = referenceCategory.entrySet().iterator();

		DBController
				.getInstance(getApplicationContext())
				.getManager()
				.updateOrAddCategories(
						entries,
						UserController
								.getInstance(
										getApplicationContext())
								.getUserVO().getUserID());

	}

	@Override
	public void onClick(View v) {

		// Dispatches first by object identity (profile icon, refresh, search) and then by id
		// (access code, powered-by logo). The redeem-code check is a separate if, so it also runs
		// for the popup's redeem text, whose listener is this activity.
		int id = v.getId();
		if (v == mcircleImageView1) {
			mcircleImageView1.setBackgroundDrawable(com.rentalio.kitaboo.constants.utils.Utils.getRectAngleDrawable(Color.parseColor(UserController.getInstance(this)
							.getUserSettings().get_reader_icon_color()),
					new float[] { 2.0F, 2.0F,
							2.0F, 2.0F,
							2.0F, 2.0F,
							2.0F, 2.0F }, 3,
					Color.parseColor(UserController
							.getInstance(KitabooBookCollectionActivity.this).getUserSettings().get_reader_icon_color())));
			mcircleImageView1.setTextColor(0xffffffff);
			mDrawerLayout.closeDrawers();
			if(mSearchBox.getVisibility()==View.VISIBLE){
				mSearchBox.setVisibility(View.GONE);
				mBtnSearch.setBackgroundColor(Color.TRANSPARENT);
				mBtnSearch.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
				mBtnSearch.setTextColor(Color.parseColor(UserController
						.getInstance(this).getUserSettings()
						.getBookShelfIconsColor()));
			}
			// The profile icon toggles the popup: a showing popup is dismissed and dropped, and
			// otherwise a new one is built and shown.
			if (mSignOutShowPopup != null && mSignOutShowPopup.isShowing()) {
				mSignOutShowPopup.dismiss();
				mSignOutShowPopup = null;
			} else {
				int pixelDensity = (int) getResources().getDisplayMetrics().density;
				LayoutInflater layoutInflater = LayoutInflater.from(this);
				View view = layoutInflater.inflate(
						R.layout.profilesetting_popup,
						null);
				// narrower popup on low-density screens without mobile data
				int width = 0;
				// The density is cast to int, so 1.5 becomes 1. Screens up to that density without
				// mobile data get a 300-pixel popup; all others get 600.
				if (!com.rentalio.kitaboo.constants.utils.Utils.isMobileData(KitabooBookCollectionActivity.this) && pixelDensity <= 1) {
					width = 300;
				} else {
					width = 600;
				}
				mSignOutShowPopup = new PopupWindow(
						view, width,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				mSignOutShowPopup.setOutsideTouchable(true);
				com.rentalio.kitaboo.constants.utils.Utils.hideKeyboard(KitabooBookCollectionActivity.this,mBtnSearch);
				mSignOutShowPopup.setBackgroundDrawable(new BitmapDrawable());
				// When the popup closes, the icon's background and text colour go back to their
				// resting state, undoing the highlight applied when it opened.
				mSignOutShowPopup
						.setOnDismissListener(new OnDismissListener() {

							@Override
							public void onDismiss() {
								mcircleImageView1.setBackgroundDrawable(null);
								mcircleImageView1.setBackgroundColor(Color.TRANSPARENT);
								mcircleImageView1
										.setTextColor(Color
												.parseColor(UserController
														.getInstance(
																KitabooBookCollectionActivity.this)
														.getUserSettings()
														.getBookShelfIconsColor()));
							}
						});
				mSettingIcon = (TextView) view
						.findViewById(R.id.settingsign);
				if (getResources().getBoolean(
						R.bool.show_profile_setting)) {
					mSettingIcon.setVisibility(View.VISIBLE);
				} else {
					mSettingIcon.setVisibility(View.GONE);
				}

				mainHeaderPopUp = (RelativeLayout) view
						.findViewById(R.id.mainHeaderPopup);
				mUserProfilePic = (CircleImageView) view
						.findViewById(R.id.circleImageInPopup);
				// The profile picture is loaded from the user's stored picture value, keyed by the
				// user id as a string.
				mUserProfilePic.setImage(UserController.getInstance(getApplicationContext()).getUserVO().getProfilePic(),
						String.valueOf(UserController.getInstance(getApplicationContext()).getUserVO().getUserID()),true);

				mainHeaderPopUp
						.setBackgroundDrawable(com.rentalio.kitaboo.constants.utils.Utils
								.getRectAngleDrawable(
										Color.WHITE,
										new float[] {
												40.0F,
												40.0F,
												40.0F,
												40.0F,
												40.0F,
												40.0F,
												40.0F,
												40.0F },
										2,
										Color.parseColor(UserController
												.getInstance(
														KitabooBookCollectionActivity.this)
												.getUserSettings()
												.getBookShelfIconsColor())));
				mSettingIcon
						.setTextColor(Color.parseColor(mUserSettingVO
								.getSideMenuProfileSettingIconColor()));
				// This overrides the settings-based icon colour set just above with a fixed
				// resource colour.
				mSettingIcon.setTextColor(
						getResources()
								.getColor(
										R.color.analytics_component_heading_color));
				mSettingIcon
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(KitabooBookCollectionActivity.this, ProfileSetting.class);
								startActivity(intent);
								closePopUp();
							}
						});
				mTxtviewUserName = (TextView) view
						.findViewById(R.id.txtviewUserName);
				mTxtviewUserName.setTypeface(customTypeFace);
				mTxtRedeemCode = (TextView) view
						.findViewById(R.id.txtRedeemCode);
				if (getResources().getBoolean(
						R.bool.show_profile_setting)) {
					mSettingIcon.setVisibility(View.VISIBLE);
				} else {
					mSettingIcon.setVisibility(View.GONE);
				}
				if(getResources().getBoolean(R.bool.show_bookshelf_access_code)){
					mTxtRedeemCode.setVisibility(View.VISIBLE);
				}else{
					mTxtRedeemCode.setVisibility(View.GONE);
				}
				mTxtviewUserName.setText(UserController
						.getInstance(
								getApplicationContext())
						.getUserVO().getDisplayName());
				mTxtviewUserName
						.setTextColor(Color.parseColor(mUserSettingVO
								.getSideMenuHeaderTitleColor()));
				mTxtRedeemCode.setTextColor(
						getResources().getColor(
								R.color.analytics_component_heading_color));
				mTxtRedeemCode.setOnClickListener(this);
				try {

					int OFFSET = 0;
					int[] location = new int[2];
					v.getLocationOnScreen(location);

					int x = location[0];

					int offsetX = 0;

					OFFSET = 0;
					// Centres the popup under the icon. For example, icon x = 900, fib_pop_width =
					// 400 and icon width = 60 give offsetX = 900 - (200 - 30) = 730.
					offsetX = x
							- ((int) getResources().getDimension(R.dimen.fib_pop_width) / 2 - v.getWidth() / 2)
							+ OFFSET;

					Display display = getWindowManager()
							.getDefaultDisplay();
					int screenWidth = display.getWidth();

					// With a 1080-pixel screen and a 48-pixel thumb dimension, curDest is 778,
					// which fits, so the last branch is taken. An overflow shifts the popup left
					// by the excess, and a negative offsetX shifts it right by that amount.
					int curDest = offsetX + (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen);
					int popupWidth = (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen);

					// if not enough space, set the popup at left side
					if (curDest > screenWidth) {
						int diff = curDest - screenWidth;
						mSignOutShowPopup.showAsDropDown(v, -diff,
								(int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen));
					}
					// if the popup would start off screen, shift it right
					else if (offsetX < 0) {
						mSignOutShowPopup.showAsDropDown(v, -offsetX,
								(int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen));
					} else {
						mSignOutShowPopup.showAsDropDown(v,
								OFFSET,
								(int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen),
								Gravity.RIGHT);
					}
					mSignOutShowPopup.setOutsideTouchable(true);
					mSignOutShowPopup.setBackgroundDrawable(new BitmapDrawable());
				} catch (Exception e) {
					e.printStackTrace();
				}

				mBtnSignout = (Button) view
						.findViewById(R.id.btnSignOut);
				mBtnSignout.setTextColor(Color
						.parseColor(mUserSettingVO
								.getSideMenuSignOutColor()));
				mBtnSignout.setTypeface(customTypeFace);
				mBtnSignout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Signing out first clears the download-all queue and stops running
						// downloads. While data is syncing, or with no internet, the sign-out
						// dialog warns about unsynced data; otherwise the plain sign-out dialog is
						// shown.
						if(DownloadController.getInstance(KitabooBookCollectionActivity.this).getDownloadManager().isRunning()){
							DownloadController.getInstance(KitabooBookCollectionActivity.this).getDownloadAllManager().clearDownloadAllQueue();
							DownloadController.getInstance(KitabooBookCollectionActivity.this).getDownloadManager().stopAllDownloads();
						}
						closePopUp();
						if (Constants.DATASYNCING) {
							showdilogsync();
						} else {
							boolean interNetAvailable = com.rentalio.kitaboocloud.utils.Utils
									.checkInternetConnection(getApplicationContext());
							if (!interNetAvailable) {
								showdilogsync();
							} else {
								showdilog();

							}
						}
					}
				});

			}
		} else if (v == mRefreshButton) {
			// The button stays disabled and dimmed until booksUpdated runs and re-enables it,
			// which prevents repeated refresh requests.
			if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(this)) {
				mRefreshButton.setEnabled(false);
				mRefreshButton.setAlpha(0.5f);
				updatebookShelf(true);
			} else {
				DialogUtils
						.displayToast(
								KitabooBookCollectionActivity.this,
								KitabooBookCollectionActivity.this
										.getResources()
										.getString(
												R.string.network_not_available_msg),
								Toast.LENGTH_SHORT,
								Gravity.CENTER);
			}

		} else if (v == mBtnSearch) {

			// isVisible(0) returns 0 only when the access-code flag is on; otherwise it returns
			// GONE (8) and the drawer stays as it is.
			if(isVisible(0) == 0){
			mDrawerLayout.closeDrawers();
			}
			if (mSignOutShowPopup != null && mSignOutShowPopup.isShowing()) {
				mSignOutShowPopup.dismiss();
			}
			if(mSearchBox.getVisibility() == View.VISIBLE){
				// Closing the search box with no remembered text reloads the full shelf, so no
				// filtered view remains once the box is gone.
				if(mSearchText.isEmpty()){
					onShelfUpdatedDelegate();
					mCategoryExpandableAdapter.hidePreviewLayout();
				}
				mSearchBox.setVisibility(View.INVISIBLE);
				mEditSearchLayout.setVisibility(View.GONE);
				com.rentalio.kitaboo.constants.utils.Utils.hideKeyboard(KitabooBookCollectionActivity.this,mBtnSearch);
				mBtnSearch.setBackgroundColor(Color.TRANSPARENT);
				mBtnSearch.setBackgroundColor(Color.TRANSPARENT);
				mBtnSearch.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
				mBtnSearch.setTextColor(Color.parseColor(UserController
						.getInstance(KitabooBookCollectionActivity.this)
						.getUserSettings().getBookShelfIconsColor()));
			} else {
				// Opening the box is refused while a refresh or search is running, because
				// filterData and onShelfUpdatedDelegate would overwrite each other's data.
				if (isBookshelfRefreshing) {
					DialogUtils
							.displayToast(
									KitabooBookCollectionActivity.this,
									"Please wait while bookshelf is re-loading ",
									Toast.LENGTH_SHORT,
									Gravity.BOTTOM);
					return;
				}
				mEditSearchLayout.setVisibility(View.VISIBLE);
				mSearchBox.setVisibility(View.VISIBLE);
				mSearchBox.setFocusable(true);
				mSearchBox.requestFocusFromTouch();
				// Setting a space and then empty text forces a change to empty even when the box
				// is already empty. With the flag set, the TextWatcher only refocuses and hides
				// the keyboard without reloading, and the flag is then cleared. showKeyboard comes
				// after this, so the keyboard ends up open.
				ignoreUpdateShelf = true;
				if (mSearchText.isEmpty()) {
					mSearchBox.setText(" ");
					mSearchBox.setText("");
					ignoreUpdateShelf = false;
				} else {
					mSearchBox.setText(mSearchText);
					mSearchBox.setSelection(mSearchBox.getText().length());
				}
				com.rentalio.kitaboo.constants.utils.Utils.showKeyboard(this, mSearchBox);
				mBtnSearch.setBackgroundDrawable(com.rentalio.kitaboo.constants.utils.Utils.getRectAngleDrawable(Color.parseColor(UserController
								.getInstance(this).getUserSettings()
								.getBookShelfIconsColor()),
						new float[]{2.0F, 2.0F, 2.0F, 2.0F, 2.0F, 2.0F, 2.0F, 2.0F}, 3, Color.parseColor(UserController.getInstance(this).getUserSettings()
								.getBookShelfIconsColor())));

				mBtnSearch.setTextColor(0xffffffff);

				// set the custom cursor drawable through reflection
				try
		        {
		            // Sets TextView's private mCursorDrawableRes field by reflection to draw the
		            // custom cursor. Any failure, such as the field being absent or blocked, is
		            // ignored and the default cursor stays.
		            Field mCursorDrawableRes =
		            TextView.class.getDeclaredField("mCursorDrawableRes");
		            mCursorDrawableRes.setAccessible(true);
		            mCursorDrawableRes.set(mSearchBox,R.drawable.cursor);
		        }
		        catch(Exception exception)
		        {

		        }
		}
		}else if (id == R.id.btnaccesscode) {
			// The button's text tells its mode apart. The login icon text, with a logged-in user,
			// opens the sign-out popup; any other text opens the access-code dialog. Both are
			// refused with a toast while a download is running.
			if (((Button) v).getText().toString().equals(ShelfUIConstants.SHELF_LOGIN_IC_ENABLE_TEXT)) {
				if (mIsLogin) {
					if(!DownloadController.getInstance(KitabooBookCollectionActivity.this).getDownloadManager().isRunning()){
						exitBookshelfSearchEditMode();
						showSignoutPopup(mBtnLoginAndAccessCode);
					}else {
						DialogUtils.displayToast(KitabooBookCollectionActivity.this,getResources().getString(R.string.msg_progress_when_downloading), Toast.LENGTH_SHORT,Gravity.CENTER);
					}
				}
			} else {
				mDrawerLayout.closeDrawers();
				if(!DownloadController.getInstance(KitabooBookCollectionActivity.this).getDownloadManager().isRunning()){
					exitBookshelfSearchEditMode();
					showAccessCodeDialog();
					refreshAdapters();
				}else {
					DialogUtils.displayToast(KitabooBookCollectionActivity.this,getResources().getString(R.string.msg_progress_when_downloading), Toast.LENGTH_SHORT,Gravity.CENTER);
				}
			}
		}else if (id == R.id.poweredby_logo) {
			// Replaces the whole task with BookShelfActivity and finishes this activity.
			Intent mIntent = new Intent(KitabooBookCollectionActivity.this, BookShelfActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivityForResult(mIntent, 1001);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			finish();
		}

		// Runs the same mode check on the popup's redeem text and then dismisses the popup, so it
		// does not stay over the dialog that opens.
		if (id == R.id.txtRedeemCode) {
			if (((TextView) v).getText().toString().equals(ShelfUIConstants.SHELF_LOGIN_IC_ENABLE_TEXT)) {
				if (mIsLogin) {
					if(!DownloadController.getInstance(KitabooBookCollectionActivity.this).getDownloadManager().isRunning()){
						exitBookshelfSearchEditMode();
						showSignoutPopup(mBtnLoginAndAccessCode);
					}else {
						DialogUtils.displayToast(KitabooBookCollectionActivity.this,getResources().getString(R.string.msg_progress_when_downloading), Toast.LENGTH_SHORT,Gravity.CENTER);
					}
				}
			} else {
				mDrawerLayout.closeDrawers();
				if(!DownloadController.getInstance(KitabooBookCollectionActivity.this).getDownloadManager().isRunning()){
					exitBookshelfSearchEditMode();
					showAccessCodeDialog();
					refreshAdapters();
				}else {
					DialogUtils.displayToast(KitabooBookCollectionActivity.this,getResources().getString(R.string.msg_progress_when_downloading), Toast.LENGTH_SHORT,Gravity.CENTER);
				}
			}
			if (mSignOutShowPopup != null && mSignOutShowPopup.isShowing()) {
				mSignOutShowPopup.dismiss();
				mSignOutShowPopup = null;
			}

		}

	}
	/**
	 * Asks for confirmation. On yes, the user is logged out in the database by server id, the
	 * local sign-out runs, and stored book positions are cleared. Exceptions are printed and
	 * ignored.
	 */
	private void showdilog() {
		// For alert
		DialogUtils
				.showYesNoAlert(
						mBtnSignout,
						KitabooBookCollectionActivity.this,
						mBtnSignout
								.getContext()
								.getResources()
								.getString(
										R.string.alert_signout_title),
						getApplicationContext()
								.getResources()
								.getString(
										R.string.alert_signout_message),
						new OnDialogYesNoActionListner() {

							@Override
							public void onPostiveClick(
									Object object) {
								try {

									DBController
											.getInstance(
													getApplicationContext())
											.getManager()
											.logoutUserByID(
													UserController
															.getInstance(
																	getApplicationContext())
															.getUserVO()
															.getUserServerID());

									onSignOut();
									GlobalBookPositionManager.getInstance().clear();

								} catch (Exception e) {

									e.printStackTrace();
								}
							}

							@Override
							public void onNegativeClick(
									Object object) {

							}
						});
	}

	/**
	 * Same sign-out action as showdilog, but with the title and message meant for a sign-out
	 * during data sync or without internet.
	 */
	private void showdilogsync() {
		DialogUtils
				.showYesNoAlert(
						mBtnSignout,
						KitabooBookCollectionActivity.this,

						mBtnSignout
								.getContext()
								.getResources()
								.getString(
										R.string.alert_signout_title_while_data_sync_going),
						getApplicationContext()
								.getResources()
								.getString(
										R.string.alert_signout_message_data_syncing),
						new OnDialogYesNoActionListner() {

							@Override
							public void onPostiveClick(
									Object object) {
								try {
									DBController
											.getInstance(
													getApplicationContext())
											.getManager()
											.logoutUserByID(
													UserController
															.getInstance(
																	getApplicationContext())
															.getUserVO()
															.getUserServerID());

									onSignOut();
									GlobalBookPositionManager.getInstance().clear();
								} catch (Exception e) {
									e.printStackTrace();
								}

							}

							@Override
							public void onNegativeClick(
									Object object) {

							}
						});
	}

	/**
	 * Dismisses the profile popup and drops the reference, so the next profile tap builds a fresh
	 * one.
	 */
	@Override
	public void closePopUp() {
		if (mSignOutShowPopup != null && mSignOutShowPopup.isShowing()) {
			mSignOutShowPopup.dismiss();
			mSignOutShowPopup = null;
		}
	}

	/**
	 * Returns the book folder's size in megabytes rounded to two places, or 0 when the folder does
	 * not exist. For example, 1,572,864 bytes / 1,048,576 gives 1.5.
	 */
	private double getDownloadedFileSize(UserBookVO mDownlodablebook) {

		double fileSize = 0;
		String destFile = com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat((mDownlodablebook.getBookID() + ""),
				mDownlodablebook.getBookISBN(),mDownlodablebook.isBookDownloaded());
		File bookFolder = new File(destFile);
		if (bookFolder.exists()) {

			fileSize = com.rentalio.kitaboo.constants.utils.Utils.round((double) FileUtils.sizeOfDirectory(bookFolder) / (1024 * 1024), 2);

		}

		return fileSize;
	}

	/**
	 * Changes only the index used for drawer highlighting and tab mapping. Callers must redraw the
	 * adapters themselves.
	 */
	public void setSelectedPosition(int checkedPosition) {

		this.mSelectedCategoryPosition = checkedPosition;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only successful results are handled. Request codes 1 and 3 send page tracking for the
		// adapter's selected book before the drawer closes and the logo reloads; 1002 only closes
		// the drawer and reloads the logo. The base class is called in every case.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 1:
					KitabooServiceAPI
							.getObject()
							.getServiceAdapter()
							.videoPageTracking(mCategoryExpandableAdapter.getmSelBook(),
									UserController.getInstance(
											KitabooBookCollectionActivity.this)
											.getUserVO(),
									KitabooBookCollectionActivity.this);
					mDrawerLayout.closeDrawers();
					setBookShelfLogo();
					break;
				case 3:
					KitabooServiceAPI
							.getObject()
							.getServiceAdapter()
							.videoPageTracking(mCategoryExpandableAdapter.getmSelBook(),
									UserController.getInstance(
											KitabooBookCollectionActivity.this)
											.getUserVO(),
									KitabooBookCollectionActivity.this);
					mDrawerLayout.closeDrawers();
					setBookShelfLogo();
					break;
				case 1002:
					mDrawerLayout.closeDrawers();
					setBookShelfLogo();
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onHelp() {

	}

	@Override
	public void refreshBooksInUnDownloadAdapter() {
		
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Permission results are also forwarded to the expandable adapter's preview so it can act
		// on the grant.
		mCategoryExpandableAdapter.updatePermissionInPreview(requestCode, permissions, grantResults);
	}


	private void setCustomTypeFace() {

	}

}
