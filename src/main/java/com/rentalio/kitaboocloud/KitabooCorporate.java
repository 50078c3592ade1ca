/*
 * Runs the bookshelf screen: a side drawer lists the user's book categories, a horizontal list
 * shows the books of the chosen category, and a preview panel shows details of the selected book.
 * Shelf callbacks inherited from BaseActivity (booksUpdated, onShelfUpdatedDelegate, userUpdated)
 * rebuild the category adapter and then click its selected row, so CategoryClickListener loads
 * that category into BookAdapter and BookClickListener opens the preview.
 * mSelectedCategoryPosition, mUsercategoriesColl and BookClickListener.mSelectedItem are shared by
 * this path and by the search, which filters the same category data into BookAdapter. A finished
 * download reports licence use to the server when unzipped, and PerformPostDownloadTask then
 * records size, download state and category mapping in the database before the row and preview
 * refresh. Sign-out and login switch the visible controls, lock or unlock the drawer, and hand off
 * to a login screen.
 */
package com.rentalio.kitaboocloud;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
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
import androidx.drawerlayout.widget.DrawerLayout;

import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.iconify.IconDrawable;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboo.views.CircleImageView;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.BrainspringLogin;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import com.rentalio.kitaboocloud.views.BookshelfEditSerach;
import com.rentalio.kitaboocloud.views.DrawableClickListener;
import com.rentalio.kitaboocloud.views.EquiTriangleDrawable;
import com.rentalio.kitaboocloud.views.PreviewLayout;
import com.rentalio.kitaboocloud.views.ProfileSetting;
import com.rentalio.kitaboocloud.views.SimpleBookView;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.PageTrackingServiceResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

/**
 * KitabooCorporate a activity which displays books by category and book
 * details, user can download books.
 */
public class KitabooCorporate extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener, View.OnFocusChangeListener, DrawableClickListener
{
	/**
	 * Loaded in initialization from the font file named in resources, and applied to the drawer
	 * and header texts and category rows only when the login header font face setting is
	 * non-empty.
	 */
	Typeface							customTypeFace;
	/**
	 * drawerLayout
	 */
	private DrawerLayout	mDrawerLayout;
	/**
	 * drawerTogglelistener
	 */
	private ActionBarDrawerToggle	mDrawerToggle;
	/**
	 * flag set when returning to the book shelf with a selected book
	 */
	private boolean								mReturnBookSelf						= false;
	/**
	 * layout for preview of book
	 */
	private PreviewLayout mPreviewDataLayout;
	/**
	 * project container of preview
	 */
	private FrameLayout													mMainContainer;
	/**
	 * container for downloaded books
	 */
	private FrameLayout													mDownloadContainer;
	/**
	 * listview for category
	 */
	private ListView														mListCategory;
	/**
	 * category list heading
	 */
	private TextView														mCategoryHead;
	/**
	 * Drawer heading icon, drawn as a glyph of the shelf icon font set in setUpIconFonts.
	 */
	private TextView														mTvCategroyIcon;														
	/**
	 * Drawer panel whose background comes from the side menu background setting in setThemeColor.
	 */
	private RelativeLayout														mSidePanel;
	/**
	 * bookshelf root layout
	 */
	private RelativeLayout															mBookshelfAllLayout;
	/**
	 * Footer holding the powered-by section, coloured from the bookshelf footer setting.
	 */
	private FrameLayout																mBookshelfFooterLayout;

	/**
	 * Rebuilt on every onShelfUpdatedDelegate call while logged in; its constructor also reorders
	 * mUsercategoriesColl.
	 */
	private CategoryBookAdapter												mCategoryBookAdapter;

	/**
	 * textview for no downloadble books
	 */
	private TextView														mTxtViewNothingToDownload;
	/**
	 * relativelayout holding the profile setting entry
	 */
	private RelativeLayout															mSettinglayoutholder;
	/**
	 * adapter for the books in the shelf
	 */

	private BookAdapter																mUnDownloadAdapter;
	/**
	 * BookClickListner object
	 */
	public BookClickListener												mBookClickListener;
	/**
	 * button access code
	 */
	private Button																		mBtnTopaccesscode;
	/**
	 * private circular image of user
	 */
	private CircleImageView													mProfilePic;
	/**
	 * button for more options
	 */
	private Button																		mBtnLogin;
	/**
	 * Shows the category chosen in the drawer; set in the runnable posted by
	 * CategoryClickListener.
	 */
	private TextView																	mTvCategoryName;

	/**
	 * Shows either the bundled logo or a per-user logo file from the thumbnail cache; see
	 * setBookShelfLogo and resetlogo.
	 */
	private ImageView																	mImgLogo;
	/**
	 * text view for user name
	 */
	private TextView																	mTxtviewUserName;

	/**
	 * Label of the profile setting row, coloured and sized from the side menu profile setting
	 * values.
	 */
	private TextView																	mSettingText;
	/**
	 * Icon glyph of the profile setting row, set in setUpIconFonts.
	 */
	private TextView																	mSettingIcon;

	/**
	 * Opens the sign-out confirmation, which is refused while a download is running.
	 */
	private Button																		mBtnSignout;

	/**
	 * Horizontal book list bound to mUnDownloadAdapter; mTxtViewNothingToDownload is its empty
	 * view, whose text switches between a loading message and a no-books message.
	 */
	private HListView																	mDownloadableList;
	/**
	 * Powered-by text, coloured from the settings in setThemeColor.
	 */
	private TextView																	mTvPowerByID;
	/**
	 * Powered-by logo glyph drawn with the icon font.
	 */
	private TextView																	mTvPoweredByLogo;
	/**
	 * Row holding the powered-by text; setClientConfig hides it for one client ID.
	 */
	private LinearLayout															mTvPowerByIDContainer;
	
	

	/**
	 * Toggles the search box open and closed through toggleSearchView; shown at half alpha while
	 * logged out.
	 */
	private Button																		mSearchButton;

	/**
	 * Search input; its focusable flag also decides whether clearing its text triggers updateShelf
	 * through the TextWatcher added in initialization.
	 */
	private BookshelfEditSerach												mSearchBox;
	
	/**
	 * Refresh button; onClick disables it and dims it to half alpha while a shelf refresh runs,
	 * and booksUpdated enables it again.
	 */
	private Button																		mRefreshButton;
	
	/**
	 * Divider above the profile setting row, shown or hidden together with that row.
	 */
	private View																			mSettingtopDivider;
	/**
	 * Sorting bar, shown only while logged in.
	 */
	private RelativeLayout														mSortinglayout;																
	
	
	/**
	 * Holds the post-download task started last; a new one replaces it on each completed download.
	 */
	private PerformPostDownloadTask										mPerformPostDownloadTask;
	
	/**
	 * Selected Category position to maintain the position of highlighted selected category
	 */
	private int																				mSelectedCategoryPosition	= 0;
	
	/**
	 * Settings snapshot read once in initialization and used by setThemeColor and the category
	 * rows.
	 */
	private UserSettingVO																mUserSettingVO;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The superclass must run before the window flags and init calls below, which rely on the
		// activity being created.
		super.onCreate(savedInstanceState);
		Utils.setSecureWindowFlags(KitabooCorporate.this);
		super.init();
		// Passes orientation 0 and the bookshelf layout; BaseActivity's initView takes it from
		// here.
		initView(getIntent(), 0, R.layout.activity_corporate);
	}

	@Override
	public void initView(Intent intent, int orientation, int layoutId)
	{
		// Only forwards to BaseActivity, which handles inflating and setting up the given layout.
		super.initView(intent, orientation, layoutId);

	}

	

	@Override
	public void initialization()
	{
		// Settings are read before any view is themed, since later colour and font calls parse
		// strings from this object.
		mUserSettingVO = UserController.getInstance(KitabooCorporate.this).getUserSettings();
		customTypeFace=Typefaces.get(KitabooCorporate.this, getResources().getString(R.string.text_font_file));
		/**
		 * Main project container
		 */
		mDownloadContainer = (FrameLayout) findViewById(R.id.downloadContainer);

		/**
		 * access as button
		 */
		mBtnTopaccesscode = (Button) findViewById(R.id.btnaccesscode);

		mSidePanel = (RelativeLayout) findViewById(R.id.left_drawer);
		/**
		 * category heading of shelf
		 */
		mCategoryHead = (TextView) findViewById(R.id.listheading);

		/**
		 * button for more options
		 */
		mBtnLogin = (Button) findViewById(R.id.btnLogin);

		mImgLogo = (ImageView) findViewById(R.id.imglogo);
		mSettingtopDivider=findViewById(R.id.settingtopDivider);

		/**
		 * layout for downloadable books list view
		 */
		mDownloadableList = (HListView) findViewById(R.id.downloadbooklayout);

		/**
		 * footer container for the powered by section
		 */

		mBookshelfFooterLayout = (FrameLayout) findViewById(R.id.poweredByContainer);
		/**
		 * main container for preview
		 */
		mMainContainer = (FrameLayout) findViewById(R.id.mainContainer);
		/**
		 * textview to hold no downloadable books
		 */
		mTxtViewNothingToDownload = (TextView) findViewById(R.id.txtViewNothingToDownload);
		/**
		 * listview to show all category
		 */
		mListCategory = (ListView) findViewById(R.id.listCategories);
		
		// Row clicks in the drawer load the books of that category into the horizontal list.
		mListCategory.setOnItemClickListener(new CategoryClickListener());
		/**
		 * display prior to book loaded
		 */
		mDownloadableList.setEmptyView(mTxtViewNothingToDownload);
		
		// Starts with the loading message and keeps the empty view hidden until a category click
		// or shelf update decides which message applies.
		mTxtViewNothingToDownload.setText(getResources().getString(R.string.loading_ebook_msg));
		mDownloadableList.getEmptyView().setVisibility(View.GONE);
		mBookshelfAllLayout = (RelativeLayout) findViewById(R.id.bookshelfLayout);

		/**
		 * user profile pic
		 */
		mProfilePic = (CircleImageView) findViewById(R.id.circleImageView1);

		/**
		 * user name text view
		 */
		mTxtviewUserName = (TextView) findViewById(R.id.txtviewUserName);

		/**
		 * preview book view layout
		 */
		mPreviewDataLayout = (PreviewLayout) findViewById(R.id.previewDataLayout);
		// The preview panel needs the activity before it can select books for display.
		mPreviewDataLayout.initView(KitabooCorporate.this);

		mBtnSignout = (Button) findViewById(R.id.btnSignOut);
		
		mSettingText=(TextView)findViewById(R.id.profilesettingtxt);
		
		mSettingIcon=(TextView)findViewById(R.id.settingsign);
		
		mSettinglayoutholder=(RelativeLayout)findViewById(R.id.settinglayoutholder);
		
		mTvPowerByID=(TextView)findViewById(R.id.tvPowerByID);
		
		mTvPoweredByLogo=(TextView)findViewById(R.id.poweredby_logo);
		
		mTvPowerByIDContainer=(LinearLayout)findViewById(R.id.tvPowerByIDContainer);
		
		mTvCategoryName=(TextView)findViewById(R.id.tvcategoryname);
		
		mTvCategroyIcon=(TextView)findViewById(R.id.tvcategoryicon);
		
		mSortinglayout=(RelativeLayout)findViewById(R.id.sortinglayout);
		
		mSearchButton=(Button)findViewById(R.id.imgserach);
		
		mRefreshButton=(Button)findViewById(R.id.imgrefresh);
		
		mSearchBox=(BookshelfEditSerach)findViewById(R.id.edtserachtext);
		
		// Set a custom cursor drawable on the search box through reflection
		try
		{
		  // Sets a private TextView field through reflection so the search box uses the cursor
		  // drawable from resources; any exception leaves the default cursor in place.
		  Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
		  field.setAccessible(true);
		  field.set(mSearchBox, R.drawable.cursor);
		}
		catch (Exception e)
		{
			
		}
		
		mSettinglayoutholder.setOnClickListener(new View.OnClickListener()
        {
			 @Override
			            public void onClick(View view)
			            {
			                Intent intent = new Intent(getApplicationContext(), ProfileSetting.class);
			                // Request code 1009 is matched in onActivityResult, which reloads the
			                // profile picture after the setting screen returns.
			                startActivityForResult(intent, 1009);
			            }
        });
		
		mBtnSignout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// Signing out is refused with a toast while the download manager reports a running
				// download.
				if (!DownloadController.getInstance(KitabooCorporate.this).getDownloadManager().isRunning())
				{
					DialogUtils.showYesNoAlert(mBtnSignout, mBtnSignout.getContext(), mBtnSignout.getContext().getResources().getString(R.string.alert_signout_title), getApplicationContext().getResources().getString(R.string.alert_signout_message), new OnDialogYesNoActionListner()
					{
						@Override
						public void onPostiveClick(Object arg0)
						{
							// The user is marked logged out in the database by server ID before
							// onSignOut resets the screen.
							DBController.getInstance(getApplicationContext()).getManager().logoutUserByID(UserController.getInstance(getApplicationContext()).getUserVO().getUserServerID());
							onSignOut();
						}

						@Override
						public void onNegativeClick(Object arg0)
						{

						}

					});
				} else
				{
					DialogUtils.displayToast(KitabooCorporate.this, getResources().getString(R.string.msg_progress_when_downloading), Toast.LENGTH_SHORT, Gravity.CENTER);
				}
			}
		});
		// In stand-alone builds the login button is dimmed to half alpha and disabled.
		if (getResources().getBoolean(R.bool.isStandAloneEnabled))
		{
			mBtnLogin.setAlpha(0.5f);
			mBtnLogin.setEnabled(false);
		}
	
		// The toolbar and drawer toggle must exist before onPostCreate calls syncState on
		// mDrawerToggle.
		setupActionBar();
		
		// Applies client-specific visibility of the access code button, powered-by row and refresh
		// button.
		setClientConfig();
		
		mSearchBox.addTextChangedListener(new TextWatcher()
		{
		 
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count)
		    {
		    	// Clearing the text restores the full shelf, but only while the box is focusable;
		    	// making it non-focusable first suppresses this reload.
		    	if(s.length()==0)
		    	{
		    		if(mSearchBox.isFocusable())
		    			{
		    				updateShelf();
		    			}
		    		
		    	}
		    }
		 
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after)
		    {
		    }
		 
		    @Override
		    public void afterTextChanged(Editable s)
		    {	   
		    }

		    
		});
		
		// The custom typeface is applied only when the login header font face setting is
		// non-empty.
		if(!mUserSettingVO.getLoginHeaderFontFace().isEmpty())
        {
        	setCustomTypeFace();
        }

	}

	/**
	 * Applies customTypeFace to the user name, category name, setting label, sign-out button and
	 * category heading.
	 */
	private void setCustomTypeFace()
	{
		mTxtviewUserName.setTypeface(customTypeFace);
		mTvCategoryName.setTypeface(customTypeFace);
		mSettingText.setTypeface(customTypeFace);
		mBtnSignout.setTypeface(customTypeFace);
		mCategoryHead.setTypeface(customTypeFace);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	private void showMainContainer()
	{
		// Shows the book preview container; hideMainContainer uses INVISIBLE so layout space is
		// kept.
		mMainContainer.setVisibility(View.VISIBLE);
	}

	private void hideMainContainer()
	{
		mMainContainer.setVisibility(View.INVISIBLE);
	}

	private void showDownloadedBookGallery()
	{
		/**
		 * enabaling disabling download box on clicking download btn
		 */
		if (mDownloadContainer.getVisibility() == View.VISIBLE)
		{
			disableDownload(mDownloadContainer);
		} else
		{
			Runnable r = new Runnable()
			{
				@Override
				public void run()
				{
					mUnDownloadAdapter.notifyDataSetChanged();
				}
			};

			/**
			 * enabling download container box on clicking download btn
			 */
			enableDownload(mDownloadContainer, r);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		if (hasFocus)
		{
			showKeyboard(v);
		} else
		{
			hideKeyboard(v);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggles
		mDrawerToggle.onConfigurationChanged(newConfig);

		// Popups and the shared alert dialog are dismissed on configuration change, and the book
		// list gets its adapter again so its rows are rebuilt for the new configuration.
		if (mQuickAction != null)
		{
			hideKeyboard(mTxtViewNothingToDownload);
			mQuickAction.dismiss();
		}

		if (mSignOutPopup != null)
		{
			mSignOutPopup.dismiss();
		}

		if (mDownloadableList != null && mUnDownloadAdapter != null)
		{
			mDownloadableList.setAdapter(mUnDownloadAdapter);
		}

		if (DialogUtils.alertDialog != null)
		{
			DialogUtils.alertDialog.dismiss();
		}
	}
	
	
	
	/**
	 * Hides the access code button and powered-by row for one client ID, and shows the refresh
	 * button when the show_refresh_bookShelf flag is set; it is called again after login because
	 * login makes the access code button visible.
	 */
	private void setClientConfig()
	{
		
		if(com.rentalio.kitaboo.constants.utils.Utils.clientIDCheck(KitabooCorporate.this).equals("porto"))
		    {
			mBtnTopaccesscode.setVisibility(View.GONE);
		    	mTvPowerByIDContainer.setVisibility(View.GONE);
		    }
		
		if (getResources().getBoolean(R.bool.show_refresh_bookShelf))
		{
			mRefreshButton.setVisibility(View.VISIBLE);
		}
	}
	

	/**
	 * initialization of menu or drawer buttons
	 */
    private void setupActionBar()
	{
		// Toolbar colour comes from the bookshelf header setting; Color.parseColor throws if that
		// string is not a valid colour.
		Toolbar myAwesomeTopBar = (Toolbar)findViewById(R.id.my_awesome_toolbar);
		myAwesomeTopBar.setBackgroundColor(Color.parseColor(UserController.getInstance(KitabooCorporate.this).getUserSettings().getBookShelfHeader()));
		
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		// Drawer background uses the same downloaded-area colour as the download container.
		mDrawerLayout.setBackgroundColor(Color.parseColor(UserController.getInstance(KitabooCorporate.this).getUserSettings().getBookShelfDownloadedArea()));
		
		setSupportActionBar(myAwesomeTopBar);
		final ActionBar actionBar = getSupportActionBar();

		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.topbar_bg_color)));

		// The toggle wires the toolbar home icon to the drawer; its callbacks only pass through to
		// the base behaviour while the database reports a logged-in user.
		mDrawerToggle = new ActionBarDrawerToggle(KitabooCorporate.this, mDrawerLayout, myAwesomeTopBar, R.string.drawer_open, R.string.drawer_close)
		{
			/** Called when a drawer has settled in a completely closed state. */
			@Override
			public void onDrawerClosed(View view)
			{
				if(DBController.getInstance(getApplicationContext()).getManager().isCheckLogin())
				{
					super.onDrawerClosed(view);
					invalidateOptionsMenu(); // creates call to
					// onPrepareOptionsMenu()
				}
			}

			/**
			 * Called when a drawer has settled in a completely open state.
			 */
			@Override
			public void onDrawerOpened(View drawerView)
			{
				if(DBController.getInstance(getApplicationContext()).getManager().isCheckLogin())
				{
					super.onDrawerOpened(drawerView);
					// Opening the drawer clears the returned-book flag and hides the search box so
					// the shelf is not left in search mode.
					mReturnBookSelf = false;
					mSearchBox.setVisibility(View.GONE);

				invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
				}
			}
		};

		mDrawerLayout.setDrawerListener(mDrawerToggle);
		// The drawer indicator stays off until userUpdated turns it on for a signed-in user, and
		// onSignOut turns it off again.
		mDrawerToggle.setDrawerIndicatorEnabled(false);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Toolbar home clicks reach the drawer toggle only while logged in; otherwise they go
		// straight to the superclass.
		if (mIsLogin)
		{
			// Pass the event to ActionBarDrawerToggle first

			if (mDrawerToggle.onOptionsItemSelected(item))
			{
				return true;
			}

			return super.onOptionsItemSelected(item);
		} else
		{
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void activitysetting()
	{
		// Runs the bookshelf in full-screen mode.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	public void onAcccessCodeSuccess(String serialKey)
	{
		super.onAcccessCodeSuccess(serialKey);
	}

	@Override
	public void destroy()
	{
		super.destroy();
	}
	
   @Override
    public void userSetting(boolean isLogin)
   {
	// Switches the shelf controls between signed-in and signed-out states; signed-out also hides
	// the preview and locks the drawer closed.
	if (isLogin)
	{
		mSearchButton.setVisibility(View.VISIBLE);
		mDownloadContainer.setVisibility(View.VISIBLE);
		mSortinglayout.setVisibility(View.VISIBLE);

		// Access code visibility is set here and then narrowed by setClientConfig, so this order
		// must stay.
		enableIconsOnLogin();
		
		setClientConfig();
		
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

	} else
	{
		mSearchButton.setVisibility(View.INVISIBLE);
		if(mSearchBox.getVisibility()==View.VISIBLE)
		 mSearchBox.setVisibility(View.GONE);
		mDownloadContainer.setVisibility(View.GONE);
		mSortinglayout.setVisibility(View.GONE);
	
		hideMainContainer();
		// Locking the drawer closed stops a signed-out user from opening the category list.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		disableIconsOnLogout();

	}
   }

   /**
    * Shows the access code and profile setting rows subject to their resource flags, and hides the
    * login button after resetting its text and size.
    */
   private void enableIconsOnLogin()
   {
	 mBtnTopaccesscode.setVisibility(isVisible(View.VISIBLE));
	 mSettinglayoutholder.setVisibility(isProfileSettingVisible(View.VISIBLE));
	 mSettingtopDivider.setVisibility(isProfileSettingVisible(View.VISIBLE));
     mBtnLogin.setAllCaps(false);
     mBtnLogin.setTextSize(28);
     mBtnLogin.setText("B");
     mBtnLogin.setVisibility(View.INVISIBLE);
   
     mSearchButton.setAlpha(1.0f);
   }

   /**
    * Dims search, hides the access code button, and shows the login button with the login glyph,
    * reversing enableIconsOnLogin.
    */
   private void disableIconsOnLogout()
   {
     mSearchButton.setAlpha(0.5f);
     mBtnTopaccesscode.setVisibility(isVisible(View.INVISIBLE));
     mBtnLogin.setVisibility(View.VISIBLE);
     mBtnLogin.setAllCaps(false);
     mBtnLogin.setTextSize(28);
     mBtnLogin.setText(ShelfUIConstants.SHELF_LOGIN_IC_ENABLE_TEXT);

	 mSettinglayoutholder.setVisibility(isProfileSettingVisible(View.GONE));
	 mSettingtopDivider.setVisibility(isProfileSettingVisible(View.GONE));
   }
   
   /**
    * Returns the requested visibility, or GONE when the show_access_code flag is false; for
    * example VISIBLE becomes GONE when that flag is off.
    */
   private int isVisible(int visibility)
   {
	   if(!getResources().getBoolean(R.bool.show_access_code))
	   {
		   visibility = View.GONE; 
	   }
	   return visibility;   
   }
   
   /**
    * Same rule as isVisible but driven by the show_profile_setting flag.
    */
   private int isProfileSettingVisible(int visibility)
   {
	   if(!getResources().getBoolean(R.bool.show_profile_setting))
	   {
		   visibility = View.GONE;	   
	   }
	   return visibility;   
   }
   

   
    @Override
    public void onShelfUpdatedDelegate()
    {
	// Nothing is rebuilt while signed out.
	if (mIsLogin)
	{
	    mCategoryBookAdapter = new CategoryBookAdapter();
	    mListCategory.setAdapter(mCategoryBookAdapter);
	    
	    // Posting waits until the list has taken its new adapter, so the programmatic click finds
	    // rows to count.
	    mListCategory.post(new Runnable()
	    {
		@Override
		public void run()
		{
		    if (mListCategory.getAdapter().getCount() > 0)
		    {
		    	// A saved position past the end falls back to 0; for example position 4 with only
		    	// 3 categories becomes 0.
		    	if (mSelectedCategoryPosition >= mListCategory.getAdapter().getCount())
		    		mSelectedCategoryPosition = 0;
		    	// The synthetic click runs CategoryClickListener, which ignores the view argument,
		    	// so a freshly built row view is enough here.
		    	mListCategory.performItemClick(mListCategory.getAdapter().getView(mSelectedCategoryPosition, null, null), mSelectedCategoryPosition, 0);
		    	mPreviewDataLayout.setVisibility(View.VISIBLE);
		    }else
		    {
		    	// With no categories, the book list is emptied, the no-books message is shown and
		    	// the preview is hidden; the adapter is created first if no category click has
		    	// made one yet.
		    	if(mUnDownloadAdapter==null)
		    		mUnDownloadAdapter = new BookAdapter();
		    	mUnDownloadAdapter.setData(new ArrayList<IBook>());
		    	mUnDownloadAdapter.notifyDataSetChanged();
				mTxtViewNothingToDownload.setText(getResources().getString(R.string.No_Downloadable_Books_Msg));
				mDownloadableList.getEmptyView().setVisibility(View.VISIBLE);
				
				mPreviewDataLayout.setVisibility(View.GONE);
		    }
	    }
	    });
		}
    }

    @Override
    public void onProfilePicUploadStatus()
    {
	// Reloads the picture and name from the current user after a profile picture upload.
	mProfilePic.setImage(UserController.getInstance(getApplicationContext()).getUserVO().getProfilePic(), UserController.getInstance(getApplicationContext()).getUserVO().getUserID() + "", false);
	mTxtviewUserName.setText(UserController.getInstance(getApplicationContext()).getUserVO().getDisplayName());
    }

	@Override
	public void downloadCompleted(final IDownloadable aDownloadableBook, boolean unzip, IBook innerbook)
	{
		// The downloadable is assumed to be a UserBookVO; other implementations would fail this
		// cast.
		final UserBookVO tmpBook = (UserBookVO) aDownloadableBook;
		/**
		 * When unzipped, report the consumed book licence to the server before post processing
		 */
		if (unzip)
		{
			// Offline when unzipping: an alert is shown and no post-download processing runs.
			if (!com.rentalio.kitaboo.constants.utils.Utils.isOnline(KitabooCorporate.this))
			{
				DialogUtils.showOKAlert(new View(KitabooCorporate.this), 1, KitabooCorporate.this, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), KitabooCorporate.this);
			} else
			{
				String api = "ANDROID";
				// A book type of DEFAULT (any case) is reported as ANDROID, any other type by its
				// own name.
				if(tmpBook.getBookType().toString().equalsIgnoreCase("DEFAULT"))
					api = "ANDROID";
				else
					api = tmpBook.getBookType().toString();
				
				// The server is told the licence was used; only on success does the book move on
				// to post-download processing.
				KitabooServiceAPI.getObject().getServiceAdapter().bookLicenceConsumed(UserController.getInstance(KitabooCorporate.this).getUserVO().getToken(), tmpBook.getBookID(), api, new IServiceResponseListener()
				{

					@Override
					public void requestErrorOccured(ServiceException exception)
					{
						// On error in posting downloaded status msg on the server
						tmpBook.setCurrentState(BookState.NOT_STARTED);
						tmpBook.setBookDownloaded(false);
						DownloadController.getInstance(getApplicationContext()).getDownloadManager().setIsRunning(false);
						refreshBooksInUnDownloadAdapter();
						if (exception != null && exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty())
						{
							Iterator<Map.Entry<String, Integer>> iter = exception.getInvalidFields().entrySet().iterator();
							// Only the first invalid field of the error is examined.
							Map.Entry<String, Integer> aEntry = iter.next();
							// Error code 103 with auto log-off enabled shows the session-expired
							// alert instead of trying to refresh the token.
							if (UserController.getInstance(KitabooCorporate.this).getUserSettings().getIsAutoLogOffEnabled() && aEntry.getValue().intValue() == 103)
							{
								showSessionExpiredAlert();
							} else
							{
								// Otherwise code 103 asks for a new token, unless the failing
								// request was itself a token refresh; the refresh answer comes
								// back to requestCompleted here, which stores the new token.
								if (aEntry.getValue().intValue() == 103 && !exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN))
								{
									KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(KitabooCorporate.this).getUserVO().getToken(), exception.getResponseRequestType().toString(), KitabooCorporate.this);
								}
								if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN))
								{
									DialogUtils.displayToast(KitabooCorporate.this, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
								}
							}
						}

					}

					@Override
					public void requestCompleted(IServiceResponse response)
					{
						// After the server accepts, the book is marked unzipped and the background
						// task updates its records.
						tmpBook.setCurrentState(BookState.UNZIPPED);
						mPerformPostDownloadTask = new PerformPostDownloadTask(unzip);
						mPerformPostDownloadTask.execute(tmpBook);
					}
				});
			}
		} else
		{
		
			// Without unzipping, the server report is skipped and post-processing starts at once.
			mPerformPostDownloadTask = new PerformPostDownloadTask(unzip);
			mPerformPostDownloadTask.execute(tmpBook);
		}

	}

    @Override
    public void userUpdated(boolean isLogin, boolean newLog)
    {
	// The superclass updates login state first; then search text, selected category, picture and
	// name are reset for the new user.
	super.userUpdated(isLogin, newLog);
	// Clearing the text triggers the TextWatcher, which reloads the shelf if the box is still
	// focusable.
	mSearchBox.setText("");
	// A new user always starts on the first category.
	mSelectedCategoryPosition = 0;
	mProfilePic.setImage(UserController.getInstance(getApplicationContext()).getUserVO().getProfilePic(), UserController.getInstance(getApplicationContext()).getUserVO().getUserID() + "", true);
	mTxtviewUserName.setText(UserController.getInstance(getApplicationContext()).getUserVO().getDisplayName());
	
	mDrawerToggle.setDrawerIndicatorEnabled(true);
    }

    
    @Override
    public void booksUpdated(boolean status)
    {
    	
    	
    	// Re-enables the refresh button that onClick disabled when a refresh started.
    	mRefreshButton.setEnabled(true);
    	mRefreshButton.setAlpha(1f);
	super.booksUpdated(status);
	if (status)
	{
	    // On success the categories are written to the database before the shelf is rebuilt, so
	    // the rebuild sees the mapping.
	    updateOrAddCategories();
	    super.updateShelf();
	}
	// Preview checks use the first book of the collection and run only when the book manager holds
	// at least one book.
	if(UserController.getInstance(KitabooCorporate.this).getBookManager()!=null && UserController.getInstance(KitabooCorporate.this).getBookManager().getBookCollection()!=null && !UserController.getInstance(KitabooCorporate.this).getBookManager().getBookCollection().isEmpty())
	{
		try
		{
			mPreviewDataLayout.checkForBookPreviews(UserController.getInstance(KitabooCorporate.this).getBookManager().getBookCollection().get(0));
			// A previously selected book is put back into the preview after the refresh.
			if(mUnDownloadAdapter!=null && mBookClickListener!=null && mBookClickListener.mSelectedItem!=null)
			{
				mPreviewDataLayout.selectBookForInfo(mBookClickListener.mSelectedItem);
				mUnDownloadAdapter.notifyDataSetChanged();
			}
		}
		catch (IOException e)
		{

			if(Constants.IS_DEBUG_ENABLED)
				e.printStackTrace();	
		}
	}
    }

    /**
     * Stores the books' categories in the database, giving each blank category name the default
     * name first and writing back the category ID it gets.
     */
    private void updateOrAddCategories()
    {
	Hashtable<String, ArrayList<IBook>> tmpCategory = new Hashtable<String, ArrayList<IBook>>();
	for (IBook b : UserController.getInstance(this).getBookManager().getBookCollection())
	{

	    // Books with a null or empty category name are given the default category name, so the
	    // grouping below puts them in the default category.
	    if (b.getCategoryName() == null || b.getCategoryName().equals(""))
	    {
		b.setCategoryName(Constants.DEFAULT_BOOK_CATEGORY);
	    }
	}
	for (IBook b : UserController.getInstance(this).getBookManager().getBookCollection())
	{
	    // Group the books by category
	    if (!tmpCategory.containsKey(b.getCategoryName()))
	    {
		ArrayList tmpColl = new ArrayList<IBook>();
		tmpCategory.put(b.getCategoryName(), tmpColl);
		tmpColl.add(b);
	    } else
	    {
		tmpCategory.get(b.getCategoryName()).add(b);
	    }
	}

	// Hashtable iteration order is unspecified, so categories are inserted in no fixed order.
	for (Map.Entry<String, ArrayList<IBook>> e : tmpCategory.entrySet())
	{

	    // The ID returned by insertCategory is used for each mapping row and stored on each book
	    // in that category.
	    long categoryId = DBController.getInstance(getApplicationContext()).getManager().insertCategory(e.getKey(), UserController.getInstance(getApplicationContext()).getUserVO().getUserID());
	    for (IBook b : e.getValue())
	    {
		DBController.getInstance(getApplicationContext()).getManager().insertCategoryBookMapping(categoryId, b.getBookID());
		b.setCategoryID(categoryId);
	    }
	}
    }
    
    @Override
    public void themeUpdated(boolean isCanceled)
    {
	super.themeUpdated(isCanceled);
    }

    
    
    @Override
    public void onSignOut()
    {
        // mIsLogin is cleared before userSetting so it applies the signed-out layout.
        mIsLogin = false;
    	userSetting(mIsLogin);
	// Shared category and book collections and the adapter data are emptied so no data of the old
	// user stays on screen.
	mUsercategoriesColl.clear();
	mDownlodablebookColl.clear();
	
	if(mUnDownloadAdapter!=null)
	{
		mUnDownloadAdapter.setData(new ArrayList<IBook>());
		mUnDownloadAdapter.notifyDataSetChanged();
	}
	if (mSignOutPopup != null)
	{
	    mSignOutPopup.dismiss();
	}
	// Removes the per-user logo file and shows the bundled logo again.
	resetlogo();
	mDrawerToggle.setDrawerIndicatorEnabled(false);
		// Leaves the shelf for the login screen; the flags set there remove this activity from the
		// back stack.
		openLoginActivity();
	}
    
    private void openLoginActivity()
    {
    	 Intent intent=null;
 		 // Chooses the login screen from two resource flags: the LoginScreen_V2 flag selects
 		 // between the two newer screens and the older LoginActivity, and the client flag chooses
 		 // which newer screen.
 		 if(getApplicationContext().getResources().getBoolean(R.bool.LoginScreen_V2))
         {
             if(getResources().getBoolean(R.bool.is_Brainspring_client))
             {
            	 intent = new Intent(KitabooCorporate.this,BrainspringLogin.class);
             }else
             {
            	 intent = new Intent(KitabooCorporate.this, NewLoginScreen.class);
             }
         }else
         {
        	 intent = new Intent(KitabooCorporate.this, LoginActivity.class);
             
         }
         
         // CLEAR_TASK together with NEW_TASK starts the login screen in a fresh task, so Back
         // cannot return to the signed-out shelf.
         intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
  		 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
  		 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
  		startActivity(intent);
  		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onHelp()
    {
    }

    @Override
    public void showHelpScreen()
    {
    }

    private void resetlogo()
    {
	// Shows the bundled logo and deletes the file at CLIENT_LOGO_PATH, the per-user path last
	// built by setBookShelfLogo.
	mImgLogo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.logo));
	File file=new File(Constants.CLIENT_LOGO_PATH);
	if(file.exists())
	{
	    file.delete();
	}
    }
    
    @Override
    public void setThemeColor()
    {	    
    	// Every colour below goes through Color.parseColor and every font size through
    	// Integer.parseInt, so a setting that is not a valid colour or a decimal integer makes
    	// this method throw.
    	mSidePanel.setBackgroundColor(Color.parseColor(mUserSettingVO.getSideMenuBackground()));
    	mTxtviewUserName.setTextColor(Color.parseColor(mUserSettingVO.getSideMenuHeaderTitleColor()));
     	mTxtviewUserName.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt((mUserSettingVO.getSideMenuHeaderTitleFontSize())));
    	mCategoryHead.setTextColor(Color.parseColor(mUserSettingVO.getSideMenuHeaderTitleColor()));
    	mCategoryHead.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt((mUserSettingVO.getSideMenuHeaderTitleFontSize())));
    	mSettingtopDivider.setBackgroundColor(Color.parseColor(mUserSettingVO.getSideMenuDottedLine()));
    	mBtnSignout.setBackgroundColor(Color.parseColor(mUserSettingVO.getSideMenuSignOutBackground()));
    	mBtnSignout.setTextColor(Color.parseColor(mUserSettingVO.getSideMenuSignOutColor()));
    	mBtnSignout.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt((mUserSettingVO.getSideMenuSignOutFontSize())));
    	// Preview container and shelf root share the book detail background colour.
    	mMainContainer.setBackgroundColor(Color.parseColor(UserController.getInstance(KitabooCorporate.this).getUserSettings().get_bookshelf_book_detail_background()));
    	mDownloadContainer.setBackgroundColor(Color.parseColor(UserController.getInstance(KitabooCorporate.this).getUserSettings().getBookShelfDownloadedArea()));
    	getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(UserController.getInstance(KitabooCorporate.this).getUserSettings().getBookShelfHeader())));
    	mBookshelfFooterLayout.setBackgroundColor(Color.parseColor(UserController.getInstance(KitabooCorporate.this).getUserSettings().getBookShelfFooter()));
    	mBookshelfAllLayout.setBackgroundColor(Color.parseColor(UserController.getInstance(KitabooCorporate.this).getUserSettings().get_bookshelf_book_detail_background()));
    	mTvCategoryName.setTextColor(Color.parseColor(mUserSettingVO.getBookShelfUsertxt()));
    	mTvCategoryName.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt((mUserSettingVO.getBookShelfFontSize())));
    	mBtnLogin.setTextColor(Color.parseColor(UserController.getInstance(KitabooCorporate.this).getUserSettings().getBookShelfIconsColor()));
    	mBtnTopaccesscode.setTextColor(Color.parseColor(UserController.getInstance(KitabooCorporate.this).getUserSettings().getBookShelfIconsColor()));
    	mTvPowerByID.setTextColor(Color.parseColor(UserController.getInstance(KitabooCorporate.this).getUserSettings().getBookShelfPoweredByKitaboo()));
    	mTvPoweredByLogo.setTextColor(Color.parseColor(UserController.getInstance(KitabooCorporate.this).getUserSettings().getmKitabooLogoColor()));
    	mSortinglayout.setBackgroundColor(Color.parseColor(UserController.getInstance(KitabooCorporate.this).getUserSettings().getBookShelfDownloadedArea()));
    	mSettinglayoutholder.setBackgroundColor(Color.parseColor(mUserSettingVO.getSideMenuProfileSettingBackground()));
    	mSettingText.setTextColor(Color.parseColor(mUserSettingVO.getSideMenuProfileSettingColor()));
    	mSettingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(mUserSettingVO.getSideMenuProfileSettingFontSize()));
    	mTvCategroyIcon.setTextColor(Color.parseColor(mUserSettingVO.getSideMenuCategoryItemIconColor()));
    	mRefreshButton.setTextColor(Color.parseColor(UserController.getInstance(KitabooCorporate.this).getUserSettings().getBookShelfUsertxt()));
    	
    	// Search text and hint colours come from the profile icon and reader panel settings.
    	mSearchBox.setTextColor(Color.parseColor(UserController.getInstance(KitabooCorporate.this).getUserSettings().getProfileIconColor()));
    	mSearchBox.setHintTextColor(Color.parseColor(UserController.getInstance(KitabooCorporate.this).getUserSettings().get_reader_default_panel_actions()));
    	
    }
    
    /**
     * Filters books by a case-insensitive substring match on title, ISBN, description or author,
     * across all categories when the first category is selected or within the selected category
     * otherwise.
     */
    private void searchForBooks(String bookTitleString)
	{
		/**
		 * Search title, ISBN, description and author of the books in all
		 * categories, or only in the selected category
		 */
    	if(bookTitleString.trim().length()!=0)
    	{
		ArrayList<IBook> filteredArray = new ArrayList<IBook>();
		
		// Position 0 in the drawer is the all-books row, so every category in mUsercategoriesColl
		// is searched.
		if (mSelectedCategoryPosition == 0)
		{
				for (UserCategoryVO aVO : mUsercategoriesColl)
				{
					ArrayList<IBook> tempFilteredObj=new ArrayList<IBook>();
					boolean isDataAvail=false;
					for (UserBookVO obj : aVO.getCategoryBooks())
					{
						// Both sides are trimmed and upper-cased; for example the query " lab "
						// matches the title "Lab Notes" because "LAB NOTES" contains "LAB".
						final boolean condition= (obj.getBookTitle() != null && obj.getBookTitle().trim().toUpperCase().contains(bookTitleString.trim().toUpperCase()));
						final boolean condition1=(obj.getBookISBN()!= null && obj.getBookISBN().toUpperCase().trim().contains(bookTitleString.trim().toUpperCase()));
						final boolean condition2=(obj.getDescription() != null && obj.getDescription().trim().toUpperCase().contains(bookTitleString.trim().toUpperCase()));
						final boolean condition3=(obj.getAuthorName() != null && obj.getAuthorName().trim().toUpperCase().contains(bookTitleString.trim().toUpperCase()));
						
						
						if (condition || condition1 || condition2 || condition3)
						{
							tempFilteredObj.add(obj);
							isDataAvail=true;
						}
					}
					if(isDataAvail)
					{
						for (IBook ibook : tempFilteredObj)
						{
							filteredArray.add(ibook);
						}
					}
			   }
		}else
		{
			// Other positions index mUsercategoriesColl directly, which matches the drawer rows
			// because CategoryBookAdapter shares that list.
			for (UserBookVO obj : mUsercategoriesColl.get(mSelectedCategoryPosition).getCategoryBooks())
			{
				final boolean condition= (obj.getBookTitle() != null && obj.getBookTitle().trim().toUpperCase().contains(bookTitleString.trim().toUpperCase()));
				final boolean condition1=(obj.getBookISBN()!= null && obj.getBookISBN().toUpperCase().trim().contains(bookTitleString.trim().toUpperCase()));
				final boolean condition2=(obj.getDescription() != null && obj.getDescription().trim().toUpperCase().contains(bookTitleString.trim().toUpperCase()));
				final boolean condition3=(obj.getAuthorName() != null && obj.getAuthorName().trim().toUpperCase().contains(bookTitleString.trim().toUpperCase()));
				
				if (condition || condition1 || condition2 || condition3)
				{
					filteredArray.add(obj);
				}
			}
		}
		
		// No match shows an alert; pressing OK reloads the full shelf.
		if(filteredArray.isEmpty())
		{
			   DialogUtils.showOKAlert(mSearchBox, 1, KitabooCorporate.this, getResources().getString(R.string.alert_bookshelf_no_search_found_title), getResources().getString(R.string.alert_bookshelf_no_search_found_message_bookshelf), new OnDialogOkActionListner()
				{

					@Override
					public void onOKClick(View view)
					{
						updateShelf();
						
					}
				});
		}else
		{
			// Relies on mUnDownloadAdapter and mBookClickListener already existing, which a
			// category click sets up.
			mUnDownloadAdapter.setData(filteredArray);
			/**
			 * Select the first result and show it in the preview
			 */
			mBookClickListener.mSelectedItem = filteredArray.get(0);
			mUnDownloadAdapter.notifyDataSetChanged();
			mPreviewDataLayout.selectBookForInfo(mBookClickListener.mSelectedItem);
			mDownloadableList.setAdapter(mUnDownloadAdapter);
		}
		
    	}
	}
	
	/**
	 * Text is cleared while the box is still focusable, so the TextWatcher reloads the shelf
	 * before focus is turned off and the keyboard hidden.
	 */
	public void clearSearchBox()
	{
		if(mSearchBox != null)
		{
			mSearchBox.setText("");
			mSearchBox.setFocusable(false);
			com.rentalio.kitaboo.constants.utils.Utils.hideKeyboard(this,mSearchBox);

		}
	}
	
	/**
	 * Buttons and labels show icons as text glyphs of the icon font, each coloured from the user
	 * settings.
	 */
	@Override
	public void setUpIconFonts()
	{
		// Kitaboo Reader ICON FONT
		Typeface shelf_icon = Typefaces.get(this, getResources().getString(R.string.kitabooreader_font_file_name));

		mBtnLogin.setTypeface(shelf_icon);
		mBtnLogin.setAllCaps(false);
		mBtnLogin.setText(ShelfUIConstants.SHELF_LOGIN_IC_ENABLE_TEXT);	
		mBtnLogin.setTextColor(Color.parseColor(UserController.getInstance(KitabooCorporate.this).getUserSettings().getBookShelfIconsColor()));
		mBtnLogin.setBackgroundColor(ShelfUIConstants.DOWNLOAD_IC_BG_COLOR);
		
		mBtnTopaccesscode.setTypeface(shelf_icon);
		mBtnTopaccesscode.setAllCaps(false);
		mBtnTopaccesscode.setText(ShelfUIConstants.SHELF_ACCESS_CODE_IC_ENABLE_TEXT);	
		mBtnTopaccesscode.setTextColor(Color.parseColor(UserController.getInstance(KitabooCorporate.this).getUserSettings().getBookShelfIconsColor()));
		mBtnTopaccesscode.setBackgroundColor(ShelfUIConstants.DOWNLOAD_IC_BG_COLOR);

		mSettingIcon.setTypeface(shelf_icon);
		mSettingIcon.setAllCaps(false);
		mSettingIcon.setText(ShelfUIConstants.SHELF_SETTINGS_IC_ENABLE_TEXT);	
		mSettingIcon.setTextColor(Color.parseColor(UserController.getInstance(KitabooCorporate.this).getUserSettings().getSideMenuProfileSettingIconColor()));
		mSettingText.setTextColor(Color.parseColor(UserController.getInstance(KitabooCorporate.this).getUserSettings().getSideMenuProfileSettingColor()));

		mTvPoweredByLogo.setTypeface(shelf_icon);
		mTvPoweredByLogo.setAllCaps(false);
		mTvPoweredByLogo.setText(ShelfUIConstants.POWEREDBY_LOGO_IC_TEXT);	
		mTvPoweredByLogo.setTextColor(Color.parseColor(UserController.getInstance(KitabooCorporate.this).getUserSettings().getmKitabooLogoColor()));
		
		mTvCategroyIcon.setTypeface(shelf_icon);
		mTvCategroyIcon.setAllCaps(false);
		mTvCategroyIcon.setTextSize(28);
		mTvCategroyIcon.setText(ShelfUIConstants.SHELF_DRAWER_CATEGROY_IC_TEXT);	
		mTvCategroyIcon.setTextColor(Color.parseColor(UserController.getInstance(KitabooCorporate.this).getUserSettings().getSideMenuCategoryItemIconColor()));
		
		mSearchButton.setTypeface(shelf_icon);
		mSearchButton.setAllCaps(false);
		mSearchButton.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
		// Search icon colour depends on the client ID: one client uses the user text colour, all
		// others the icon colour.
		if(com.rentalio.kitaboo.constants.utils.Utils.clientIDCheck(KitabooCorporate.this).equals("porto"))
    	{
			mSearchButton.setTextColor(Color.parseColor(UserController.getInstance(KitabooCorporate.this).getUserSettings().getBookShelfUsertxt()));
    	}else
    	{
    		mSearchButton.setTextColor(Color.parseColor(UserController.getInstance(KitabooCorporate.this).getUserSettings().getBookShelfIconsColor()));
    	}
		
		mRefreshButton.setTypeface(shelf_icon);
		mRefreshButton.setAllCaps(false);
		mRefreshButton.setText(ShelfUIConstants.SHELF_ADD_REFRESH_IC_ENABLE_TEXT);
		mRefreshButton.setTextColor(Color.parseColor(UserController.getInstance(KitabooCorporate.this).getUserSettings().getBookShelfUsertxt()));
    
	}
    

	
	/**
	 * Redraws the rows and, when the downloaded book is the one selected, refreshes the preview
	 * and the row view the adapter built last.
	 */
	public void updateUIAfterDownloadComplete(IBook aBook)
	{
		mUnDownloadAdapter.notifyDataSetChanged();
		// Books are compared by ID, not by reference, since the download may hold a different
		// object for the same book.
		if(mBookClickListener.mSelectedItem != null && mBookClickListener.mSelectedItem.getBookID() == aBook.getBookID())
		{
			mPreviewDataLayout.selectBookForInfo(aBook);
			mUnDownloadAdapter.getBookVo().setData(aBook, -1);
		}
	}

	public void updateSelectionPreview(IBook aBook)
	{
		mPreviewDataLayout.updateSelectionPreview(aBook);
	}

    @Override
    public void exitBookshelfSearchEditMode()
    {
	// Leaves search mode by showing the search button and hiding the box.
	mSearchButton.setVisibility(View.VISIBLE);
	mSearchBox.setVisibility(View.GONE);
    }

	@Override
	public void setBookShelfLogo()
	{
		try
		{
			// When the logo is fixed in resources the bundled logo is used; otherwise a per-user
			// cached file is loaded if it exists.
			if (getResources().getBoolean(R.bool.isLogoConstant))
			{
				mImgLogo.setImageResource(R.drawable.logo);
			} else
			{
				// The path is stored in the shared Constants field so resetlogo deletes the same
				// file; for user ID 42 it ends in thumbnailcache, the path separator, the prefix,
				// then 42.png.
				Constants.CLIENT_LOGO_PATH = Constants.ALLBOOKROOTPATH + "thumbnailcache" + File.separator + Constants.CLIENT_LOGO_PATH_PREFIX + UserController.getInstance(KitabooCorporate.this).getUserVO().getUserID() + ".png";
				File file = new File(Constants.CLIENT_LOGO_PATH);
				if (file.exists())
				{
					mImgLogo.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
				}
				TextUtils.isEmpty(UserController.getInstance(KitabooCorporate.this).getUserSettings().getBookshelfClientLogoUrl());
			}
		} catch (Exception e)
		{
			if (Constants.IS_DEBUG_ENABLED)
				e.printStackTrace();
		}
	}
	

    @Override
    protected void setListeners()
    {
	// Login, access code, search box, search button and refresh all report to this activity's
	// onClick, and the search box also to onEditorAction and onFocusChange.
	mBtnLogin.setOnClickListener(this);
	mBtnTopaccesscode.setOnClickListener(this);
	mSearchBox.setOnEditorActionListener(this);
	mSearchBox.setOnFocusChangeListener(this);
	mSearchBox.setOnClickListener(this);
	mSearchBox.setDrawableClickListener(this);
	mSearchButton.setOnClickListener(this);
	mRefreshButton.setOnClickListener(this);
    }

    @Override
    public void onClick(DrawableClickListener.DrawablePosition target)
    {
    	switch (target)
    	{
    	// The right-hand drawable of the search box is the close icon set in toggleSearchView;
    	// tapping it clears the search and reloads the shelf.
    	case RIGHT:
    	    clearSearchBox();
    	    updateShelf();
    	    break;
    	default:
    	    break; 
    	}
        }
    
    @Override
    public void onClick(View v)
    {
    	int id = v.getId();
    	// The access code dialog opens only when no download is running; the drawer closes in
    	// either case.
    	if (id == R.id.btnaccesscode)
    	{
    		mDrawerLayout.closeDrawers();
    		if(!DownloadController.getInstance(KitabooCorporate.this).getDownloadManager().isRunning())
    		{
    			exitBookshelfSearchEditMode();
    			showAccessCodeDialog();
    		}else
    		{
    			DialogUtils.displayToast(KitabooCorporate.this, getResources().getString(R.string.msg_progress_when_downloading), Toast.LENGTH_SHORT, Gravity.CENTER);
    		}
    	} else if (id == R.id.btnLogin)
    	{
    	// The login button only opens the sign-out popup while signed in and no download is
    	// running.
    	if (mIsLogin)
    	{
    		if(!DownloadController.getInstance(KitabooCorporate.this).getDownloadManager().isRunning())
    		{
    			exitBookshelfSearchEditMode();
    			showSignoutPopup(mBtnLogin);
    		}else
    		{
    			DialogUtils.displayToast(KitabooCorporate.this, getResources().getString(R.string.msg_progress_when_downloading), Toast.LENGTH_SHORT, Gravity.CENTER);
    		}
    	    
    	}
    	} else if (id == R.id.btndownload)
    	{
    	    showDownloadedBookGallery();
    	} else if (id == R.id.edtserachtext)
    	{
    		// Tapping the box makes it focusable again after a search or clear made it
    		// non-focusable.
    		mSearchBox.setFocusable(true);
    		mSearchBox.requestFocusFromTouch();
	    	showKeyboard(v);
    	} else if (id == R.id.imgserach)
    	{
    		toggleSearchView();
    	} else if (id == R.id.imgrefresh)
    	{
    		// Refresh needs a connection; the button stays disabled until booksUpdated reports the
    		// result.
    		if(com.rentalio.kitaboo.constants.utils.Utils.isOnline(this))
    		{
    			mRefreshButton.setEnabled(false);
    			mRefreshButton.setAlpha(0.5f);
    			
    			updatebookShelf(true);
    		}else
    		{
    			DialogUtils.displayToast(KitabooCorporate.this, getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
    		}
    	}
    }
    
    /**
     * Opens the search box with a close icon and keyboard, or, if it is open, clears it, leaves
     * search mode and reloads the shelf.
     */
    private void toggleSearchView()
    {
    	if(mSearchBox.getVisibility()==View.GONE)
		{
	    	mSearchBox.setVisibility(View.VISIBLE);
	    	IconDrawable icon=new IconDrawable(KitabooCorporate.this,ShelfUIConstants.SHELF_CLOSE_SEARCH, getResources().getString(R.string.kitabooreader_font_file_name));
			// Icon colour comes from the reader's selected-icon background setting and its size is
			// 20dp.
			icon.actionBarSize().color(Color.parseColor(UserController.getInstance(getApplicationContext()).getUserSettings().get_reader_icon_selected_background()));
			icon.actionBarSize().sizeDp(20);
			
			mSearchBox.setCompoundDrawables(null, null, icon,null);
			mSearchBox.setFocusable(true);
			mSearchBox.requestFocusFromTouch();
		   	com.rentalio.kitaboo.constants.utils.Utils.showKeyboard(this,mSearchBox);
	    }else if(mSearchBox.getVisibility()==View.VISIBLE)
		{
	    	clearSearchBox();
			exitSearchMode();
			com.rentalio.kitaboo.constants.utils.Utils.hideKeyboard(this,mSearchBox);
			updateShelf();
		} 
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
		// Only the search action with non-blank text runs a search; the box is made non-focusable
		// first so it stays out of the TextWatcher reload path.
		if (actionId == EditorInfo.IME_ACTION_SEARCH)
		{
			String searchKeyword=mSearchBox.getText().toString().trim();
			if(searchKeyword.length()>0)
			{
				mSearchBox.setFocusable(false);
				mSearchBox.clearFocus();
				searchForBooks(searchKeyword);	
			}
		} 
    	// Returning true consumes every editor action, including ones that start no search.
    	return true;
    }
    
    /**
     * The order clears focus, then stops focusability, hides the box and shows the search button.
     */
    private void exitSearchMode()
    {
    	mSearchBox.clearFocus();
		mSearchBox.setFocusable(false);
		mSearchBox.setVisibility(View.GONE);
		mSearchButton.setVisibility(View.VISIBLE);
    }
    

    @Override
    protected void updateBookAccordingToCategoryMapping()
    {
	// Loads the stored book-to-category mapping and category list for the user before patching
	// each downloadable book.
	Hashtable<Long, Long> bookCategoryMapping = DBController.getInstance(this).getManager().getBooksWithCategory(UserController.getInstance(this).getUserVO().getUserID());
	ArrayList<IUserCategory> allCategories = DBController.getInstance(this).getManager().getCategoriesForUser(UserController.getInstance(this).getUserVO().getUserID(),UserController.getInstance(getApplicationContext()).getUserVO().getClientUserType());

	for (IBook b : mDownlodablebookColl)
	{
	    Long categoryId = bookCategoryMapping.get(b.getBookID());
	    // A category ID is applied only when one is stored and positive; books without one keep
	    // their current ID.
	    if (categoryId != null && categoryId > 0)
	    {
		b.setCategoryID(categoryId);
	    }
	    // The category name is copied from the category with a matching ID; books with no match
	    // keep their old name.
	    for (IUserCategory t : allCategories)
	    {
		if (b.getCategoryID() == t.getCategoryId())
		{
		    b.setCategoryName(t.getCatagoryName());
		}

	    }
	}
	// The shelf is rebuilt only after every book carries its category.
	super.updateShelf();
    }

	@Override
	public void onLoginListnerCodeSuccess(String accessCode, boolean isloginListner)
	{
		super.onLoginListnerCodeSuccess(accessCode, isloginListner);
	}
	

	
	@Override
	protected void setInnerBook(IBook bookVO)
	{

	}
	@Override
	protected void setRootBook(IBook bookVO)
	{

	}

	/**
	 * Scrolls to the book at the given position and shows it in the preview; a null selectedItem
	 * also resets the preview panel first.
	 */
	public void initiatePreviewOpen(int position, IBook selectedItem)
	{
		// Returns early when the position is greater than the number of books.
		if(mUnDownloadAdapter.getCount() < position)
		{
			return ;
		}
		showMainContainer();
		
		IBook previewBooks = mUnDownloadAdapter.getItem(position);

		if (selectedItem == null)
		{
			mDownloadableList.smoothScrollToPosition(position);
			mPreviewDataLayout.setVisibilityFalse();
			mPreviewDataLayout.selectBookForInfo(previewBooks);
			mUnDownloadAdapter.notifyDataSetChanged();
		}
		else
		{
			mDownloadableList.smoothScrollToPosition(position);
			mPreviewDataLayout.selectBookForInfo(previewBooks);
			mUnDownloadAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void refreshBooksInUnDownloadAdapter()
	{
		if(mUnDownloadAdapter != null)
		{
			mUnDownloadAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void downloadIntrrupted(IDownloadable obj)
	   {
		UserBookVO innerbook=(UserBookVO) obj;
		// A paused book keeps its state so it can resume; any other interruption resets it to not
		// started.
		if(innerbook.getCurrentState()!=BookState.PAUSED)
		{
			 innerbook.setCurrentState(BookState.NOT_STARTED);

		}
		refreshBooksInUnDownloadAdapter();
	   }
	
	/**
	 * Handles a drawer row click: leaves search mode, loads that category's books into
	 * BookAdapter, then selects a book once the list has updated.
	 */
	public class CategoryClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View arg1, final int index, long arg3)
		{
			if (parent.getAdapter().getCount() >= 1)
			{
				ArrayList<IBook> tmpPathBooks = new ArrayList<IBook>();
				if(mSearchBox!=null)
				{
					// Non-empty search text is cleared first, which reloads the shelf through the
					// TextWatcher.
					if(!mSearchBox.getText().toString().isEmpty())
					{
						clearSearchBox();
					}
					exitSearchMode();
				}
				
				// Row 0 loads every book from the book manager rather than only one category;
				// other rows load that category's books from mUsercategoriesColl.
				if (index == 0)
				{
					mSelectedCategoryPosition = index;
					tmpPathBooks.addAll(UserController.getInstance(getApplicationContext()).getBookManager().getBookCollection());
				} else
				{
					mSelectedCategoryPosition = index;
					tmpPathBooks.addAll(mUsercategoriesColl.get(index).getCategoryBooks());
				}

				// Redraws the drawer so the selection shade moves to the clicked row.
				mCategoryBookAdapter.notifyDataSetChanged();

				// The book adapter is created and bound on the first click; later clicks only
				// replace its data.
				if (mUnDownloadAdapter == null)
				{
					mUnDownloadAdapter = new BookAdapter();
					mUnDownloadAdapter.setData(tmpPathBooks);
					mDownloadableList.setAdapter(mUnDownloadAdapter);
				} else
				{
					mUnDownloadAdapter.setData(tmpPathBooks);
					mUnDownloadAdapter.notifyDataSetChanged();
				}
				if (mBookClickListener == null)
				{
					mBookClickListener = new BookClickListener();
				}
				
				// Posting lets the list take the new data before a book is selected.
				mDownloadableList.post(new Runnable()
				{

					@Override
					public void run()
					{
						// The preview is hidden until the book selected below opens it again.
						hideMainContainer();
						if(index==0)
					    {
							mTvCategoryName.setText(getResources().getString(R.string.bookshelf_category_default_category));
					    }else
					    {
					    	mTvCategoryName.setText(mUsercategoriesColl.get(index).getCatagoryName());
					    }
						
						mDrawerLayout.closeDrawers();
						if (mDownloadableList != null && mDownloadableList.getAdapter() != null)
						{
							if (mDownloadableList.getAdapter().getCount() > 0)
							{
								// Keep the previously selected book selected if it is in this category
								int position = 0;
								// Keeps the previous book selected if it is in this category; for
								// example if book 77 sits at index 2 the position is 2, otherwise
								// 0.
								if (mBookClickListener.mSelectedItem != null && mUnDownloadAdapter != null && mUnDownloadAdapter.getData().size() > 0)
								{
									for (int i = 0; i < mUnDownloadAdapter.getData().size(); i++)
									{
										if (mUnDownloadAdapter.getData().get(i).getBookID() == mBookClickListener.mSelectedItem.getBookID())
										{
											position = i;
											break;
										}
									}
								}
							
								// The book click listener is called directly, passing its current
								// selection so the preview is not reset when a book was already
								// selected.
								mBookClickListener.onItemClick(null, null, position, 0);
								mUnDownloadAdapter.notifyDataSetChanged();
							} else
							{
								// A category with no books empties the list and shows the empty
								// view.
								mUnDownloadAdapter.setData(new ArrayList<IBook>());
								mUnDownloadAdapter.notifyDataSetChanged();
								mTxtViewNothingToDownload.setText(getResources().getString(R.string.loading_ebook_msg));
								mDownloadableList.getEmptyView().setVisibility(View.VISIBLE);
							}
						}

					}
				});
			} else
			{
				// With no categories at all, the no-books message is shown.
				mTxtViewNothingToDownload.setText(getResources().getString(R.string.No_Downloadable_Books_Msg));
				mDownloadableList.getEmptyView().setVisibility(View.VISIBLE);
			}

		}
	}
	

	
	/**
	 * Returns the size of the book folder in megabytes rounded to two decimals, or 0.0 when the
	 * folder does not exist.
	 */
	private double getDownloadedFileSize(UserBookVO tmpPathBook)
	{
		double fileSize = 0.0;
		
		String bookPath = com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(tmpPathBook.getBookID()+"", tmpPathBook.getBookISBN(),tmpPathBook.isBookDownloaded());
		
		File bookFileSize = new File(bookPath);
		if (bookFileSize.exists())
		{
			double bytes = FileUtils.sizeOfDirectory(bookFileSize);
			// 1048576 is 1024 times 1024 bytes; for example 3670016 bytes gives 3.5.
			double megabytes = (bytes / 1048576);
			// Called function to round off
			fileSize = com.rentalio.kitaboo.constants.utils.Utils.round(megabytes, 2);
		}
		
		return fileSize;
	}
	
	
	
	/**
	 * Backs the horizontal book list; setData copies the given list, so later changes to the
	 * caller's list do not reach the adapter.
	 */
	public class BookAdapter extends BaseAdapter
	{
		private List<IBook> mFilteredObj;
		/**
		 * Position of the highlighted row; -1 highlights none.
		 */
		public int lastClickedItem=0;
		
		public void setData(ArrayList<IBook> colls)
		{
			mFilteredObj = new ArrayList<IBook>();
			mFilteredObj.addAll(colls);
		}

		public List<IBook> getData()
		{
			return mFilteredObj;
		}

		@Override
		public int getCount()
		{
			return mFilteredObj.size();
		}

		@Override
		public IBook getItem(int position)
		{
			return mFilteredObj.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Holds the row view built by the most recent getView call, which getBookVo returns.
		 */
		SimpleBookView downloadableBookView = null;

		public SimpleBookView getBookVo()
		{
			return downloadableBookView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
				// A new SimpleBookView is built on every call, so convertView is not reused.
				downloadableBookView = new SimpleBookView(KitabooCorporate.this, this);
				downloadableBookView.setData(mFilteredObj.get(position), position);
						
				StateListDrawable sldSelector = new StateListDrawable();
				EquiTriangleDrawable lastSelected=new EquiTriangleDrawable(Color.parseColor(UserController.getInstance(getApplicationContext()).getUserSettings().get_bookshelf_book_detail_background()), EquiTriangleDrawable.Direction.NORTH, Color.parseColor(UserController.getInstance(getApplicationContext()).getUserSettings().get_bookshelf_book_detail_background()));
				ColorDrawable nothingSelected=new ColorDrawable(android.graphics.Color.TRANSPARENT);
				// Pressed, checked, selected, focused and activated states all show a triangle in
				// the book detail background colour; the empty state set at the end matches any
				// other state with a transparent drawable.
				sldSelector.addState(new int[] { android.R.attr.state_pressed },lastSelected);
				sldSelector.addState(new int[] { android.R.attr.state_checked },lastSelected);
				sldSelector.addState(new int[] { android.R.attr.state_selected },lastSelected);
				sldSelector.addState(new int[] { android.R.attr.state_focused },lastSelected);
				sldSelector.addState(new int[] { android.R.attr.state_activated },lastSelected);
				
				
				sldSelector.addState(new int[] {},nothingSelected );
			
				
				downloadableBookView.getArrowSelector().setBackgroundDrawable(sldSelector);

			    // Only the row at lastClickedItem is marked selected and given the selection
			    // colour; other rows use the downloaded-area colour.
			    if(lastClickedItem != -1 && lastClickedItem==position)
			    {
			    	downloadableBookView.getArrowSelector().setSelected(true);
			    	downloadableBookView.getFramLayout().setBackgroundColor(Color.parseColor(UserController.getInstance(KitabooCorporate.this).getUserSettings().get_bookshelf_book_selection_color()));
			    }else
			    {
			    	downloadableBookView.getArrowSelector().setSelected(false);
			    	downloadableBookView.getFramLayout().setBackgroundColor(Color.parseColor(UserController.getInstance(KitabooCorporate.this).getUserSettings().getBookShelfDownloadedArea()));
			    }
			    
			    downloadableBookView.getLinearLayout().setBackgroundColor(Color.parseColor(UserController.getInstance(KitabooCorporate.this).getUserSettings().getBookShelfHeader()));
			    
			return downloadableBookView;
		}
		
		/**
		 * Hands permission results to the preview panel; onRequestPermissionsResult calls it
		 * through this adapter.
		 */
		public void updatePermissionInPreview(int requestCode, String[] permissions, int[] grantResults)
		{
			mPreviewDataLayout.updatePermissionInPreview(requestCode, permissions, grantResults);
		}
		
	}

	@Override
	public void requestCompleted(IServiceResponse response)
	{
		// The superclass handles the response first; this method then acts on user settings, page
		// tracking and token refresh responses.
		super.requestCompleted(response);
		if (response != null)
		{
			if (response.getResponseRequestType().equals(Constants.SERVICETYPES.USER_SETTING_REQUEST))
			{
				// A user settings response opens the help screen.
				super.startHelpActivity();
			}else if (response.getResponseRequestType() == Constants.SERVICETYPES.PAGETRACKINGREQUEST)
			{
				// Page tracking rows for the book are deleted locally only after the server
				// reports success.
				if (response.isSuccess())
				{
					PageTrackingServiceResponse pageTrackingResponse=(PageTrackingServiceResponse) response;
					DBController.getInstance(this).getManager().deletePageTrackingData(this, UserController.getInstance(this).getUserVO().getUserID(), pageTrackingResponse.getBookID());
				}
			}else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN))
			{
				RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) response;
				// Update the userVO, when success, with new Refresh Token details
				DBController.getInstance(this).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
				if (refreshUserTokenResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.PAGETRACKINGREQUEST.toString()))
				{
				}
			}
		}
	}

	@Override
	public void requestErrorOccured(ServiceException exception)
	{
		super.requestErrorOccured(exception);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only RESULT_OK results are handled here; the superclass gets every result.
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
			case 1:
				if (data != null && data.getExtras() != null)
				{
					// getLongExtra returns 0 when the extra is missing, so 0 counts as no book.
					if (data.getLongExtra("bookID", 0) != 0)
					{
						long bookId = data.getLongExtra("bookID", 0);
						for (IBook b : mUnDownloadAdapter.getData())
						{
							if (b.getBookID() == bookId)
							{
								// The matching book becomes the selected one and the returned-book
								// flag is set.
								mReturnBookSelf = true;
								mBookClickListener.mSelectedItem = b;
							}
						}
					}

				}
				/**
				 * Send page tracking for the selected book
				 */
				
				
				IBook innerbook=mBookClickListener.mSelectedItem;
				
				// Sends page tracking for the selected book with this activity as listener; the
				// reply reaches requestCompleted.
				KitabooServiceAPI.getObject().getServiceAdapter().videoPageTracking(innerbook, UserController.getInstance(this).getUserVO(), this);
				mDrawerLayout.closeDrawers();
				setBookShelfLogo();
				break;
			case 1009:
				// Return from the profile setting screen started with code 1009 reloads the
				// profile picture.
				mProfilePic.setImage(UserController.getInstance(getApplicationContext()).getUserVO().getProfilePic(), UserController.getInstance(getApplicationContext()).getUserVO().getUserID() + "", false);
				break;
			case 1002:
				if (data != null && data.getExtras() != null)
				{
					if (data.getLongExtra("bookID", 0) != 0)
					{
						long bookId = data.getLongExtra("bookID", 0);
						for (IBook b : mUnDownloadAdapter.getData())
						{
							if (b.getBookID() == bookId)
							{
								mReturnBookSelf = true;
								mBookClickListener.mSelectedItem = b;
							}
						}
					}

				}
				mDrawerLayout.closeDrawers();
				setBookShelfLogo();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);

	}


	/**
	 * Updates the records of a finished download in the background, then refreshes the shelf views
	 * on completion.
	 */
	private class PerformPostDownloadTask extends
			SafeAsyncTask<UserBookVO, Void, UserBookVO>
	{
		public PerformPostDownloadTask(final boolean unzipPipe)
		{
		}
		
		@Override
		protected UserBookVO doInBackground(final UserBookVO... params)
		{
			 // A book in the download error state skips every update but is still returned so the
			 // UI refreshes.
			 if (params[0].getCurrentState() != BookState.DOWNLOAD_ERROR)
			  {
				 // The updated version becomes the previous version, so the downloaded copy counts
				 // as current.
				 params[0].setPreviousBookVersion(params[0].getUpdatedBookVersion());
				 // The size is stored as text megabytes, for example "3.5".
				 params[0].setBookFileSize("" + getDownloadedFileSize(params[0]));
				 DBController.getInstance(KitabooCorporate.this).getManager().updateBookInfo(params[0]);

				 DBController.getInstance(KitabooCorporate.this).getManager().setBookDownloaded(params[0].getBookID(), UserController.getInstance(KitabooCorporate.this).getUserVO().getUserID(), true);

				 /**
				  * Map a book that is in no category to the default category
				  */

				 boolean found = false;
				    // Looks for the book in any in-memory category to decide whether it needs the
				    // default mapping.
				    if (mUsercategoriesColl != null)
					{
				        for (UserCategoryVO v : mUsercategoriesColl)
						{
						    for (UserBookVO book : v.getCategoryBooks())
						    {
								if (book.getBookID() == params[0].getBookID())
								{
									found = true;
									break;
								}
						    }
				        }
				    }
	    
				    if(!found){
				    	long bookID = params[0].getBookID();
				    	// A book found in no category is mapped to the default category in the
				    	// database and synced in the background.
				    	long defaultCategoryId = DBController.getInstance(KitabooCorporate.this).getManager().getDefaultCategoryID(Constants.DEFAULT_BOOK_CATEGORY, UserController.getInstance(KitabooCorporate.this).getUserVO().getUserID(),UserController.getInstance(KitabooCorporate.this).getUserVO().getClientUserType());
				    	params[0].setCategoryID(defaultCategoryId);
				    	DBController.getInstance(KitabooCorporate.this).getManager().insertCategoryBookMapping(defaultCategoryId, bookID);
				    	
				    	KitabooServiceAPI.getObject().getServiceAdapter().backgroundSync(params[0].getBookID(), UserController.getInstance(KitabooCorporate.this).getUserVO().getUserID());
				    	// The book is also added to each in-memory category whose name equals the
				    	// default name ignoring case, so the shelf shows it without a reload.
				    	for(int i=0;i<mUsercategoriesColl.size();i++){
				    		if(mUsercategoriesColl.get(i).getCatagoryName().equalsIgnoreCase(Constants.DEFAULT_BOOK_CATEGORY)){
				    			UserBookVO newObj = params[0];
				    			newObj.setBookDownloaded(true);
				    			mUsercategoriesColl.get(i).getCategoryBooks().add(newObj);
				    		}
				    	}
						
				    }
			  } 

		  return params[0];
		}

		@Override
		public int getPriority()
		{
			return 1;
		}

		@Override
		protected void onPostExecute(UserBookVO result)
		{
			// Redraws the shelf rows and the preview for the processed book.
			updateUIAfterDownloadComplete(result);
			
			super.onPostExecute(result);
		}
	}

	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Relies on mUnDownloadAdapter existing, since results are forwarded through it to the
		// preview panel.
		mUnDownloadAdapter.updatePermissionInPreview(requestCode, permissions, grantResults);
	}

	@Override
	public void refreshAdapters()
	{
		
	}

	/**
	 * Caches the views of a drawer category row so recycled rows skip the lookups.
	 */
	static class CategoryHolder
	{
		public TextView	categoryText;
		public View	shadeView;
		public TextView	categorySpace;

	}

	/**
	 * Drawer category adapter; its constructor puts the default category first and sorts the rest
	 * by name.
	 */
	public class CategoryBookAdapter extends BaseAdapter implements Filterable
	{

		private ArrayList<UserCategoryVO>	mColl	= new ArrayList<UserCategoryVO>();

		public CategoryBookAdapter()
		{
			// Keep the default category first, followed by the others sorted by name
			UserCategoryVO tmpdefaultVO=null;
			for (UserCategoryVO catVO : mUsercategoriesColl)
			{
				// The first category whose name equals the default name exactly is kept aside so
				// sorting does not move it.
				if (catVO.getCatagoryName().equals(Constants.DEFAULT_BOOK_CATEGORY))
				{
					tmpdefaultVO = catVO;
					break;
				}
			}
			mUsercategoriesColl.remove(tmpdefaultVO);
			
			if(mUsercategoriesColl.size()>0)
			{
				Collections.sort(mUsercategoriesColl, new Comparator<UserCategoryVO>(){
				@Override
				public int compare(UserCategoryVO s1, UserCategoryVO s2) {
					// Sorting ignores case; for example "biology" and "Art" compare as "biology"
					// and "art", so Art comes first.
					return s1.getCatagoryName().toLowerCase().compareTo(s2.getCatagoryName().toLowerCase());
				}});
			}
			
			if (tmpdefaultVO != null)
			{
				// When a default category exists, the default goes first and the sorted rest
				// follow; mUsercategoriesColl then points to this same list, so drawer positions
				// and category indices line up.
				mColl.add(0, tmpdefaultVO);
				mColl.addAll(mUsercategoriesColl);
				mUsercategoriesColl.clear();
				mUsercategoriesColl = mColl;
			}
		}

		void setData(ArrayList<UserCategoryVO> pathBooks)
		{
			mColl = pathBooks;
		}

		@Override
		public int getCount()
		{
			return mColl.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mColl.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Row IDs come from each category object's hashCode.
			return mColl.get(position).hashCode();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup pParent)
		{

			final CategoryHolder holder;

			// Inflates and caches a new row only when no recycled view is given; the shade starts
			// hidden.
			if (convertView == null)
			{
				holder = new CategoryHolder();
				final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

				convertView = inflater.inflate(R.layout.drawer_category_list_item, pParent, false);
				holder.categoryText = (TextView) convertView.findViewById(R.id.categoryName);
				holder.shadeView = convertView.findViewById(R.id.categoryShade);
				holder.shadeView.setBackgroundResource(R.drawable.shade_background);
				holder.shadeView.setVisibility(View.INVISIBLE);
				convertView.setTag(holder);
			} else
			{
				holder = (CategoryHolder) convertView.getTag();
			}

			holder.categoryText.setTextColor(Color.parseColor(mUserSettingVO.getSideMenuCategoryItemColor()));
			holder.categoryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt((mUserSettingVO.getSideMenuCategoryItemFontSize())));
			if(!mUserSettingVO.getLoginHeaderFontFace().isEmpty())
				{
					holder.categoryText.setTypeface(customTypeFace);
				}
			if (mColl.size() > 0)
			{
				
			    // The default category shows the localised default name from resources instead of
			    // its stored name.
			    if(mColl.get(position).getCatagoryName().equalsIgnoreCase(Constants.DEFAULT_BOOK_CATEGORY))
			    {
			    	holder.categoryText.setText(getResources().getString(R.string.bookshelf_category_default_category));
			    }else
			    {
					holder.categoryText.setText(mColl.get(position).getCatagoryName());
			    }
			}
			
			// visually display the selected category item
			if(mSelectedCategoryPosition == position)
			{
				holder.shadeView.setVisibility(View.VISIBLE);
				convertView.setBackgroundColor(Color.parseColor(mUserSettingVO.getSideMenuCategoryItemSelectedBackground()));
			} else
			{
				holder.shadeView.setVisibility(View.INVISIBLE);
				convertView.setBackgroundColor(Color.TRANSPARENT);
			}

			return convertView;
		}

		@Override
		public Filter getFilter()
		{
			// Filtering is not done through this adapter; searchForBooks filters the book list
			// instead.
			return null;
		}

	}

	/**
	 * Opens the preview for a clicked book, passing the last selected book so initiatePreviewOpen
	 * knows whether to reset the preview.
	 */
	public class BookClickListener implements it.sephiroth.android.library.widget.AdapterView.OnItemClickListener
	{
		IBook mSelectedItem = null;

		@Override
		public void onItemClick(it.sephiroth.android.library.widget.AdapterView<?> adapterView, final View view, int position, long id)
		{
			initiatePreviewOpen(position, mSelectedItem);
		}
	}
	



}
