package com.rentalio.kitaboocloud.bookshelf_5_0;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.search.BookshelfSearchAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.search.EnhancedSearchAdapter;
import com.rentalio.kitaboocloud.common.AccessibilityController;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import com.rentalio.kitaboocloud.listener.PopUpVisibilityListener;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.BookshelfEditSerach;
import com.rentalio.renderer.utility.Utility;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGParser;
import java.util.ArrayList;

/**
 * Main bookshelf screen. It listens for tab, click, editor, radio-group, spinner, popup and
 * service callbacks itself, so most listeners set in initialize() point back to this instance.
 */
public class BookShelfActivity extends BookShelfBaseActivity implements TabLayout.OnTabSelectedListener, View.OnClickListener, PopUpVisibilityListener, TextView.OnEditorActionListener, IServiceResponseListener, RadioGroup.OnCheckedChangeListener,
		ProfilePicStatus, AdapterView.OnItemSelectedListener {

	private View CategorySortPopupView;
	private View SortPopupView;
	ArrayList<IUserCategory> allCategoryLists;
	private EnhancedSearchAdapter bookshelfEnhancedSearchAdapter;
	private Toolbar bookshelfMainToolbar;
	private BookshelfSearchAdapter bookshelfSearchAdapter;
	private Toolbar bookshelfSearchToolbar;
	private TextView btnDropDownArrow;
	private TextView btnSearchCancel;
	private PopupWindow category_sort_layout_popup;
	private Typeface customTypeFace;
	private TextView enhancedSearchFilter;
	private EditText etSearchBox;
	private ArrayList<UserBookVO> filteredDataForSearch;
	private ArrayList<IBook> iBookData;
	private TextView icon_DQB;
	private ProgressBar loader;
	private RelativeLayout mAceesCodeConatiner;
	private TextView mAceesCodeIcon;
	private TextView mAceesCodeTxt;
	private TextView mAcesCodeIcon;
	private RadioButton mAscendingISBN;
	private RadioButton mAuhtorTxtAtoZ;
	private RadioButton mAuthorTxtZtoA;
	private RelativeLayout mBookshelfFooter;
	private FrameLayout mBookshelfFooterLayout;
	private ImageView mBottomLogo;
	private Button mBtnSignout;
	private Spinner mCatSpinner;
	private RelativeLayout mCatSpinnerLayout;
	private TextView mCategorySortByIconTab;
	private RadioGroup mCategorySortRadioGroup;
	private RelativeLayout mCategorySortbyContainer;
	private TextView mCategorySortbyIcon;
	private TextView mCategorySortbyTxt;
	private RadioButton mCategoryTxtAtoZ;
	private RadioButton mCategoryTxtZtoA;
	private Context mContext;
	private RadioButton mDescendingISBN;
	private RelativeLayout mEditSearchLayout;
	private RelativeLayout mEdittextholder;
	private TextView mHelpIcon;
	private ImageView mImgLogo;
	private RelativeLayout mProfileContainer;
	private TextView mProfileIcon;
	private TextView mProfilePicIcon;
	private TextView mProfileSettingsTxt;
	private TextView mProfileTxt;
	private ProgressBar mProgressBar;
	private TextView mSearchBack;
	private BookshelfEditSerach mSearchBox;
	private TextView mSearchIcon;
	private LinearLayout mSearchLayout;
	private TextView mSortByAuthorTxt;
	private TextView mSortByHeaderTxt;
	private TextView mSortByISBNTxt;
	private TextView mSortByIcon;
	private TextView mSortByIconTab;
	private TextView mSortByTitleTxt;
	private TextView mSortByTxt;
	private RelativeLayout mSortBycontainer;
	private RadioGroup mSortbyRadioGroup;
	private TextView mTextLayout;
	private RadioButton mTitleTxtAtoZ;
	private RadioButton mTitleTxtZtoA;
	private FrameLayout mTopbarContainer;
	private RelativeLayout mTopbar_popup;
	private TextView mTvPowerBy;
	private TextView mTvPoweredbyLogo;
	private TextView mTxtPublishedDate;
	private TextView mTxtRedeemCode;
	private UserSettingVO mUserSettingVO;
	private Button mcircleImageView1;
	private RadioButton mtxtNewtoOld;
	private RadioButton mtxtOldtoNew;
	private RelativeLayout nvPoweredByLayout;
	private ImageView nvPoweredByLogo;
	private TextView nvPoweredByText;
	PopupWindow popupwindow_obj;
	private RelativeLayout rlRecyclerViewContainer;
	private ImageView sadanImgLogo;
	protected ArrayList<UserCategoryVO> searchBooksCollections;
	private RecyclerView search_recycler_view;
	private String sortBy;
	private PopupWindow sort_layout_popup;
	private TextView tvMagnifier;
	private TextView tvTotalSearchedResult;
	View view;
	private TextView voice_search;

	/**
	 * Builds the whole bookshelf UI in one pass. The typeface is loaded first because almost every
	 * later step applies it. Each popup view is inflated before its radio buttons are looked up,
	 * and setUpIconFonts() runs last, after all fields are assigned.
	 */
	public void initialize() {

		// The font branches are checked in order and the first true flag wins, so a build with
		// both is_native_english and is_castle_client gets the Gibson font.
		if (getResources().getBoolean(R.bool.is_native_english)) {
			customTypeFace = Typeface.createFromAsset(getBaseContext().getAssets(), "font/Gibson_Regular.ttf");
		} else if (getResources().getBoolean(R.bool.is_castle_client)) {
			customTypeFace = Typeface.createFromAsset(getBaseContext().getAssets(), getResources().getString(R.string.text_font_style_castle));
		} else {
			customTypeFace = Typeface.createFromAsset(getBaseContext().getAssets(), getResources().getString(R.string.text_font_style));
		}
		mUserSettingVO = UserController.getInstance(this).getUserSettings();
		mcircleImageView1 = findViewById(R.id.circleImageView1);

		mSearchBox = findViewById(R.id.edtserachtext);
		mEditSearchLayout = findViewById(R.id.editHeaderLayout);

		mAcesCodeIcon = findViewById(R.id.access_code);
		// Removes the click action and marks the node as not clickable, so TalkBack offers this
		// icon as focusable only. The content description is set each time the node info is built.
		ViewCompat.setAccessibilityDelegate(mAcesCodeIcon, new AccessibilityDelegateCompat() {
			@Override
			public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
				super.onInitializeAccessibilityNodeInfo(host, info);
				info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
				info.setClickable(false);
				info.addAction(AccessibilityNodeInfoCompat.ACTION_FOCUS);
				mAcesCodeIcon.setContentDescription(getString(R.string.bookshelf_access_code_talk_back));
			}
		});

		mHelpIcon = findViewById(R.id.help_icon);
		mHelpIcon.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
		mHelpIcon.setOnClickListener(this);
		mSortByIconTab = findViewById(R.id.sortBy_icon_tab);
		ViewCompat.setAccessibilityDelegate(mSortByIconTab, new AccessibilityDelegateCompat() {
			@Override
			public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
				super.onInitializeAccessibilityNodeInfo(host, info);
				info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
				info.setClickable(false);
				info.addAction(AccessibilityNodeInfoCompat.ACTION_FOCUS);
				mSortByIconTab.setContentDescription(getString(R.string.bookshelf_sort_by_talk_back));
			}
		});

		mCategorySortByIconTab = findViewById(R.id.category_sortBy_icon_tab);
		ViewCompat.setAccessibilityDelegate(mCategorySortByIconTab, new AccessibilityDelegateCompat() {
			@Override
			public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
				super.onInitializeAccessibilityNodeInfo(host, info);
				info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
				info.setClickable(false);
				info.addAction(AccessibilityNodeInfoCompat.ACTION_FOCUS);
				mCategorySortByIconTab.setContentDescription(getString(R.string.bookshelf_category_sort_by_talk_back));
			}
		});

		if (getResources().getBoolean(R.bool.is_ltpm_client)) {
			mHelpIcon.setVisibility(View.VISIBLE);
		}

		mProfilePicIcon = findViewById(R.id.profile_pic_icon);
		mSearchIcon = findViewById(R.id.search_icon);
		icon_DQB = findViewById(R.id.icon_DQB);
		// An unset locale reads as "". That matches none of the listed codes, so the search icon
		// stays visible for Islamic-publication builds.
		String locale_selected = Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "");
		if (getResources().getBoolean(R.bool.is_islamic_publication)) {
			// The comparison ignores case, so "AR" hides the icon just as "ar" does.
			if (locale_selected.equalsIgnoreCase("ar") || locale_selected.equalsIgnoreCase("ur") || locale_selected.equalsIgnoreCase("fa") || locale_selected.equalsIgnoreCase("dr") || locale_selected.equalsIgnoreCase("hb")) {
				mSearchIcon.setVisibility(View.GONE);

			} else {
				mSearchIcon.setVisibility(View.VISIBLE);
			}

		}
		ViewCompat.setAccessibilityDelegate(mSearchIcon, new AccessibilityDelegateCompat() {
			@Override
			public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
				super.onInitializeAccessibilityNodeInfo(host, info);
				info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
				info.setClickable(false);
				info.addAction(AccessibilityNodeInfoCompat.ACTION_FOCUS);
				mSearchIcon.setContentDescription(getString(R.string.bookshelf_search_talk_back));
			}
		});
		mImgLogo = findViewById(R.id.imglogo);
		mBottomLogo = findViewById(R.id.bottomlogo);
		mBookshelfFooter = findViewById(R.id.poweredBy);
		mBookshelfFooterLayout = findViewById(R.id.poweredByContainer);

		view = findViewById(R.id.view_bar);
		// The Lions Club and concord-on-mobile footers use the same trio: bottom logo and footer
		// shown, footer container hidden. HENI only hides the container.
		if (getResources().getBoolean(R.bool.is_LionsClub_Client)) {
			mBottomLogo.setVisibility(View.VISIBLE);
			mBookshelfFooter.setVisibility(View.VISIBLE);
			mBookshelfFooterLayout.setVisibility(View.GONE);
		}

		if (getResources().getBoolean(R.bool.is_concord_client) && Utils.isMobile(this)) {
			// The view field still holds view_bar at this point. It is reassigned to the inflated
			// popup later, so this must stay above that inflation.
			view.setVisibility(View.VISIBLE);
			mBottomLogo.setVisibility(View.VISIBLE);
			mBookshelfFooter.setVisibility(View.VISIBLE);
			mBookshelfFooterLayout.setVisibility(View.GONE);

		}
		if (getResources().getBoolean(R.bool.is_HENI_client)) {
			mBookshelfFooterLayout.setVisibility(View.GONE);
		}

		// This condition must match the footer branches above, because the two footer layouts use
		// different view ids for the same widgets. sadanImgLogo is assigned only in the else
		// branch.
		if (getResources().getBoolean(R.bool.is_LionsClub_Client) || (getResources().getBoolean(R.bool.is_concord_client) && Utils.isMobile(this))) {
			mTvPowerBy = findViewById(R.id.tvPowerID);
			mTvPoweredbyLogo = findViewById(R.id.powered_logo);
		} else {
			mTvPowerBy = findViewById(R.id.tvPowerByID);
			mTvPoweredbyLogo = findViewById(R.id.poweredby_logo);
			sadanImgLogo = findViewById(R.id.powered_by_logo_Img);
		}
		// mTvPowerBy is assigned in both branches above, so it is set before this call.
		mTvPowerBy.setTypeface(customTypeFace, Typeface.NORMAL);

		mTopbarContainer = findViewById(R.id.bookshelf_toolbar_container);
		mBtnSignout = findViewById(R.id.btnSignOut);
		mSearchLayout = findViewById(R.id.search_layout_tab);

		mEdittextholder = findViewById(R.id.edittextholder);
		// Excludes the holder so TalkBack reaches the child views directly instead of announcing
		// the container.
		mEdittextholder.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
		mImgLogo = findViewById(R.id.imglogo);
		nvPoweredByText = findViewById(R.id.nv_PowerByID);
		nvPoweredByLogo = findViewById(R.id.nvPoweredbyLogo);
		nvPoweredByLayout = findViewById(R.id.nv_PoweredBy_layout);
		nvPoweredByText.setTextColor(getResources().getColor(R.color.grey));

		mImgLogo.setScaleType(ImageView.ScaleType.FIT_START);

		if (getResources().getBoolean(R.bool.is_Padpilot_client)) {
			// Padding values are raw pixels, not dp, so the visible offset changes with screen
			// density.
			mImgLogo.setPadding(0, 20, 0, 0);
		}

		if (getResources().getBoolean(R.bool.onLogo_clickEnable)) {
			nvPoweredByLayout.setOnClickListener(this);
			mImgLogo. setOnClickListener(this);
		}
		mTextLayout = findViewById(R.id.text_layout);
		// text_layout may be absent from the inflated layout, so every use of it is guarded.
		if (mTextLayout != null) {
			mTextLayout.setTypeface(customTypeFace);
			mTextLayout.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			// A marquee only scrolls while the view is selected and single-line, so these three
			// calls belong together.
			mTextLayout.setSelected(true);
			mTextLayout.setSingleLine(true);
			setspannable();
			if (getResources().getBoolean(R.bool.is_Oup_client)) {

				mTextLayout.setVisibility(View.VISIBLE);

			} else {

				mTextLayout.setVisibility(View.GONE);

			}
		}
		if (icon_DQB != null) {
			if (getResources().getBoolean(R.bool.is_Oup_client)) {
				// The role check is an exact, case-sensitive match on "INSTRUCTOR". Any other
				// role, including a lowercase spelling, hides the icon.
				if (UserController.getInstance(mContext).getUserVO().getRoleName().equals("INSTRUCTOR")) {
					icon_DQB.setVisibility(View.VISIBLE);
					// The theme colour string goes to Color.parseColor without a null check here,
					// unlike the guarded theme reads further down. parseColor throws
					// IllegalArgumentException on a malformed colour.
					icon_DQB.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getTopPanel().getIconsColor()));

					icon_DQB.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The user token is read when the icon is tapped, not when the
							// listener is created, so it reflects the session at click time.
							openWebViewLink("https://reader.example/reader/replica_5.0/TG/testgenerator/?userToken=" + UserController.getInstance(BookShelfActivity.this).getUserVO().getToken());
						}
					});
				} else {
					icon_DQB.setVisibility(View.GONE);
				}
			} else {
				icon_DQB.setVisibility(View.GONE);
			}

		}

		// The single | evaluates every flag, but the result is the same as ||: any one true flag
		// enables the bottom logo.
		if (getResources().getBoolean(R.bool.is_Navneet_Client) | getResources().getBoolean(R.bool.is_Indiannica_client) | getResources().getBoolean(R.bool.is_LionsClub_Client) | getResources().getBoolean(R.bool.bottom_logo_visible)) {

			if (Utils.isMobile(this)) {

				// Mobile and tablet builds use different bitmaps for the same logo slot.
				nvPoweredByLogo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bottom_logo_1));
			} else {

				nvPoweredByLogo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bottom_logo_2));
			}

			// Within this branch, Lions Club and concord hide the text and show only the logo.
			// Every other matching client shows both. The older powered-by views are hidden either
			// way.
			if (getResources().getBoolean(R.bool.is_LionsClub_Client) || getResources().getBoolean(R.bool.is_concord_client)) {
				nvPoweredByText.setVisibility(View.GONE);
				nvPoweredByLogo.setVisibility(View.VISIBLE);
				nvPoweredByLayout.setVisibility(View.VISIBLE);
				mTvPowerBy.setVisibility(View.GONE);
				mTvPoweredbyLogo.setVisibility(View.GONE);
			} else {
				nvPoweredByText.setVisibility(View.VISIBLE);
				nvPoweredByLogo.setVisibility(View.VISIBLE);
				nvPoweredByLayout.setVisibility(View.VISIBLE);
				mTvPowerBy.setVisibility(View.GONE);
				mTvPoweredbyLogo.setVisibility(View.GONE);
			}
		} else {
			nvPoweredByText.setVisibility(View.GONE);
			nvPoweredByLogo.setVisibility(View.GONE);
			nvPoweredByLayout.setVisibility(View.GONE);
		}

		// The senda check comes before the device check, so senda always gets its drawable
		// background, even on mobile.
		if (getResources().getBoolean(R.bool.is_SVG_logo)) {
			if (getResources().getBoolean(R.bool.is_senda_client)) {
				mImgLogo.setBackgroundResource(R.drawable.senda_logo);
			} else if (Utils.isMobile(this)) {

				SVG svg = SVGParser.getSVGFromResource(getResources(), R.raw.bookshelf_logo_mobile);
				// A picture drawable from the SVG is drawn through a software layer, because
				// picture drawing is not supported on every hardware-accelerated canvas.
				mImgLogo.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				mImgLogo.setImageDrawable(svg.createPictureDrawable());
				// Fresh WRAP_CONTENT params replace the layout's own sizing so the SVG keeps its
				// intrinsic size, centred vertically.
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				mImgLogo.setLayoutParams(layoutParams);

			} else {
				SVG svg = SVGParser.getSVGFromResource(getResources(), R.raw.bookshelf_logo_tab);
				mImgLogo.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				mImgLogo.setImageDrawable(svg.createPictureDrawable());
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				mImgLogo.setLayoutParams(layoutParams);

			}
			if (getResources().getBoolean(R.bool.is_AAO)) {
				mImgLogo.setScaleType(ImageView.ScaleType.FIT_START);
			}
		} else {
			// The logo checks run top to bottom and the first true flag wins. A client that sets
			// several flags gets the earliest matching logo, so reordering the branches changes
			// which logo appears.
			if (getResources().getBoolean(R.bool.is_hftp)) {
				mImgLogo.setImageResource(R.drawable.logo_bookshelf_hftp);
			} else if (getResources().getBoolean(R.bool.is_svgVector) | getResources().getBoolean(R.bool.is_Brainspring_client)) {
				if (Utils.isMobile(this)) {
					mImgLogo.setBackgroundResource(R.drawable.ic_bookshelf_logo_mobile);
				} else {
					mImgLogo.setBackgroundResource(R.drawable.ic_bookshelf_logo_tab);
				}
			} else if (getResources().getBoolean(R.bool.is_native_english) && getResources().getBoolean(R.bool.use_separate_logos)) {
				if (Utils.isMobile(this)) {
					mImgLogo.setBackgroundResource(R.drawable.bookshelf_logo_mobile);
				} else {
					mImgLogo.setBackgroundResource(R.drawable.bookshelf_logo_tab);
				}
			} else if (getResources().getBoolean(R.bool.is_NFHS_client) && getResources().getBoolean(R.bool.use_separate_logos)) {
				if (Utils.isMobile(this)) {
					mImgLogo.setBackgroundResource(R.drawable.bookshelf_logo_nfhs);
				} else {
					mImgLogo.setBackgroundResource(R.drawable.bookshelf_logo_tab_nfhs);
				}
			} else if (getResources().getBoolean(R.bool.is_AAO)) {
				// no logo background is set for AAO
			} else if (getResources().getBoolean(R.bool.is_Platano_client) || getResources().getBoolean(R.bool.use_separate_logos)) {
				if (Utils.isMobile(this)) {
					mImgLogo.setBackgroundResource(R.drawable.logo);
				} else {
					mImgLogo.setBackgroundResource(R.drawable.logo_tab);
				}
			} else if (getResources().getBoolean(R.bool.is_castle_client)) {
				if (Utils.isMobile(this)) {
					mImgLogo.setBackgroundResource(R.drawable.bookshelf_logo_mobile_castle);
				} else {
					mImgLogo.setBackgroundResource(R.drawable.bookshelf_logo_tab_castle);
				}
			} else if (getResources().getBoolean(R.bool.is_wet_client)) {
				if (Utils.isMobile(this)) {
					mImgLogo.setBackgroundResource(R.drawable.logo_wet);
				} else {
					mImgLogo.setBackgroundResource(R.drawable.logo_tab_wet);
				}
			} else if (getResources().getBoolean(R.bool.is_willo_labs)) {
				if (Utils.isMobile(this)) {
					mImgLogo.setBackgroundResource(R.drawable.wilo_bookshelf_logo_mobile);
				} else {
					mImgLogo.setBackgroundResource(R.drawable.ic_bookshelf_logo_tab_willo);
				}
			} else if (getResources().getBoolean(R.bool.is_WSET_client)) {
				if (Utils.isMobile(this)) {
					mImgLogo.setBackgroundResource(R.drawable.wset_bookshelf_logo_mobile);
				} else {
					mImgLogo.setBackgroundResource(R.drawable.wset_bookshelf_logo_tab);
				}
			} else if (getResources().getBoolean(R.bool.is_ARC)) {
				if (Utils.isMobile(this)) {
					mImgLogo.setBackgroundResource(R.drawable.bookshelf_logo_mobile_arc);
				} else {
					mImgLogo.setBackgroundResource(R.drawable.bookshelf_logo_tab_arc);
				}
			} else if (getResources().getBoolean(R.bool.is_BH365_client)) {
				if (Utils.isMobile(this)) {
					mImgLogo.setBackgroundResource(R.drawable.logo);
				} else {
					mImgLogo.setBackgroundResource(R.drawable.logo_tab);
				}
			} else {
				// The fallback uses the mobile logo on every device type.
				mImgLogo.setBackgroundResource(R.drawable.logo);
			}
			// Logo sizing is a second first-match chain, independent of the drawable chain above.
			// Native English always gets the fixed native dimensions, and NFHS gets them only on
			// mobile.
			if (getResources().getBoolean(R.bool.is_native_english) || (getResources().getBoolean(R.bool.is_NFHS_client) && Utils.isMobile(this))) {
				RelativeLayout.LayoutParams rparms = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.native_logo_width), (int) getResources().getDimension(R.dimen.native_logo_height));
				// Margins here and below are raw pixels.
				rparms.setMargins(0, 15, 0, 0);
				rparms.addRule(RelativeLayout.CENTER_VERTICAL);
				mImgLogo.setLayoutParams(rparms);
			} else if (getResources().getBoolean(R.bool.is_Indiannica_client) | getResources().getBoolean(R.bool.is_Oup_client)
					|
					getResources().getBoolean(R.bool.is_Navneet_Client) | getResources().getBoolean(R.bool.is_FLI_client) | getResources().getBoolean(R.bool.is_medmaster) | getResources().getBoolean(R.bool.is_TDEE) | getResources().getBoolean(R.bool.is_ESE_client) |
					getResources().getBoolean(R.bool.is_medmaster) | getResources().getBoolean(R.bool.is_BH365_client) | getResources().getBoolean(R.bool.is_ACEP_client) | getResources().getBoolean(R.bool.is_WSET_client)
					|
					getResources().getBoolean(R.bool.is_concord_client) | getResources().getBoolean(R.bool.is_oncology_rehab) | getResources().getBoolean(R.bool.is_GibbsSmith_client) | getResources().getBoolean(R.bool.is_buddlewriter) | getResources().getBoolean(R.bool.is_senda_client) |
					getResources().getBoolean(R.bool.is_customized_communication) | getResources().getBoolean(R.bool.resizable_logo)) {

				Log.e("BookshelfLogoLayout", "=====33444");
				// The rule is added after setLayoutParams, but it lands on the same params
				// instance, so it still applies at the next layout pass.
				RelativeLayout.LayoutParams rparms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				rparms.setMargins(0, 10, 0, 0);
				mImgLogo.setLayoutParams(rparms);
				rparms.addRule(RelativeLayout.CENTER_VERTICAL);
			} else if (getResources().getBoolean(R.bool.is_LionsClub_Client) | getResources().getBoolean(R.bool.is_HENI_client) || getResources().getBoolean(R.bool.is_wet_client)) {
				RelativeLayout.LayoutParams rparms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				rparms.setMargins(0, 10, 0, 0);
				if (getResources().getBoolean(R.bool.is_wet_client)) {
					rparms.addRule(RelativeLayout.CENTER_VERTICAL);
				} else {
					rparms.addRule(RelativeLayout.CENTER_IN_PARENT);
				}
				mImgLogo.setLayoutParams(rparms);
			} else if (getResources().getBoolean(R.bool.is_castle_client) | getResources().getBoolean(R.bool.is_ARC) | getResources().getBoolean(R.bool.is_GibbsSmith_client) | getResources().getBoolean(R.bool.is_willo_labs)) {

				// Starts from the castle dimensions. Willo replaces both width and height, and
				// Gibbs Smith replaces only the height and keeps the castle width.
				int width = (int) getResources().getDimension(R.dimen.castle_logo_width);
				int height = (int) getResources().getDimension(R.dimen.castle_logo_height);
				if (getResources().getBoolean(R.bool.is_willo_labs)) {
					width = (int) getResources().getDimension(R.dimen.willo_logo_width);
					height = (int) getResources().getDimension(R.dimen.willo_logo_height);
				}
				if (getResources().getBoolean(R.bool.is_GibbsSmith_client)) {
					height = (int) getResources().getDimension(R.dimen.gse_logo_height);
				}
				RelativeLayout.LayoutParams rparms = new RelativeLayout.LayoutParams(width, height);
				rparms.setMargins(0, 10, 0, 0);
				rparms.addRule(RelativeLayout.CENTER_VERTICAL);

				mImgLogo.setLayoutParams(rparms);
			} else if (getResources().getBoolean(R.bool.is_hftp)) {
				// hftp keeps the logo's layout params unchanged
			} else {
				Log.e("BookshelfLogo", "==54454=");
				int width = (int) getResources().getDimension(R.dimen.kitaboo_logo_width);
				int height = (int) getResources().getDimension(R.dimen.kitaboo_logo_height);
				RelativeLayout.LayoutParams rparms = new RelativeLayout.LayoutParams(width, height);
				rparms.setMargins(0, 10, 0, 0);
				rparms.addRule(RelativeLayout.CENTER_VERTICAL);
				mImgLogo.setLayoutParams(rparms);
			}

		}

		// This decides the powered-by footer. A later check hides mTvPowerBy again for nanoq and
		// ACEP even if show_powered_by_kitaboo is true, so that later check has the final say.
		if (getResources().getBoolean(R.bool.show_powered_by_kitaboo)) {
			mTvPowerBy.setVisibility(View.VISIBLE);
			if (getResources().getBoolean(R.bool.is_sadan_publishing)) {
				// sadanImgLogo is assigned only on the non-Lions, non-concord-mobile footer path.
				sadanImgLogo.setVisibility(View.VISIBLE);
				mTvPoweredbyLogo.setVisibility(View.GONE);
			} else {
				mTvPoweredbyLogo.setVisibility(View.VISIBLE);
			}
		} else if (getResources().getBoolean(R.bool.is_ACEP_client) || getResources().getBoolean(R.bool.is_nanoq_greenland) || getResources().getBoolean(R.bool.is_willo_labs)) {
			mTvPowerBy.setVisibility(View.GONE);
		} else {
			mTvPowerBy.setVisibility(View.GONE);
			mTvPoweredbyLogo.setVisibility(View.GONE);
		}

		// Bookshelf Header Starts here

		if (getResources().getBoolean(R.bool.is_nanoq_greenland) || getResources().getBoolean(R.bool.is_ACEP_client)) {
			mTvPowerBy.setVisibility(View.GONE);
		}
		// OUP replaces whatever logo params were set above with plain WRAP_CONTENT, vertically
		// centred. It must stay after the sizing chain to take effect.
		if (getResources().getBoolean(R.bool.is_Oup_client)) {
			RelativeLayout.LayoutParams rparms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rparms.addRule(RelativeLayout.CENTER_VERTICAL);
			mImgLogo.setLayoutParams(rparms);
		}

		mTxtRedeemCode = findViewById(R.id.txtRedeemCode);

		bookshelfMainToolbar = findViewById(R.id.bookshelf_main_toolbar);
		bookshelfSearchToolbar = findViewById(R.id.bookshelf_search_toolbar);
		rlRecyclerViewContainer = findViewById(R.id.rl_recyclerView_container);
		tvTotalSearchedResult = findViewById(R.id.tv_total_searched_result);
		enhancedSearchFilter = findViewById(R.id.enhanced_search_filter);
		enhancedSearchFilter.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
		enhancedSearchFilter.setVisibility(View.GONE);
		loader = findViewById(R.id.loader);
		loader.setVisibility(View.GONE);
		search_recycler_view = findViewById(R.id.search_recycler_view);
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
		search_recycler_view.setLayoutManager(mLayoutManager);
		// Both adapters are built over their own backing lists, and the same list instances must
		// stay referenced. Only one adapter is attached, depending on is_enhanced_required.
		filteredDataForSearch = new ArrayList<>();
		searchBooksCollections = new ArrayList<>();
		bookshelfSearchAdapter = new BookshelfSearchAdapter(this, filteredDataForSearch);
		bookshelfEnhancedSearchAdapter = new EnhancedSearchAdapter(this, searchBooksCollections);
		iBookData = new ArrayList<>();

		if (getResources().getBoolean(R.bool.is_enhanced_required)) {
			search_recycler_view.setAdapter(bookshelfEnhancedSearchAdapter);
		} else {
			search_recycler_view.setAdapter(bookshelfSearchAdapter);
		}

		mProgressBar = findViewById(R.id.bookshelfLoader);
		mSearchBack = findViewById(R.id.search_back);
		mSearchBack.setContentDescription(getResources().getString(R.string.back_talk_back));

		tvMagnifier = findViewById(R.id.tv_magnifier);
		tvMagnifier.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

		etSearchBox = findViewById(R.id.et_search_box);
		voice_search = findViewById(R.id.voice_search);
		// The visibility chosen here is overwritten after the dropdown arrow lookup. The final
		// state depends only on voice_feature_enable: visible when true, invisible otherwise.
		if(getResources().getBoolean(R.bool.is_KOIS) || getResources().getBoolean(R.bool.isBPP)){
			voice_search.setVisibility(View.INVISIBLE);
		} else if (getResources().getBoolean(R.bool.voice_feature_enable)){
			voice_search.setVisibility(View.INVISIBLE) ;
		} else {
			voice_search.setVisibility(View.VISIBLE);
		}
		btnSearchCancel = findViewById(R.id.btn_search_cancel);
		btnSearchCancel.setContentDescription(getResources().getString(R.string.cancel_talk_back));
		btnDropDownArrow = (TextView) findViewById(R.id.btn_Dropdown_Arrow);
		voice_search.setVisibility(getResources().getBoolean(R.bool.voice_feature_enable) ? View.VISIBLE : View.INVISIBLE);
		if (getResources().getBoolean(R.bool.is_it_worldbook)) {
			btnDropDownArrow.setVisibility(View.VISIBLE);
		} else {
			btnDropDownArrow.setVisibility(View.GONE);
		}

		etSearchBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				// Focus alone does not raise the keyboard, so it is requested whenever the box
				// gains focus.
				if (b) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		});

		etSearchBox.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Focusability is switched on at touch time. Returning false lets the EditText
				// still handle the touch for cursor placement and selection.
				etSearchBox.setFocusable(true);
				etSearchBox.setFocusableInTouchMode(true);
				etSearchBox.requestFocus();
				return false;
			}
		});
		etSearchBox.setOnEditorActionListener(this);
		// The main view is shown through the entry point that matches the attached search adapter.
		if (getResources().getBoolean(R.bool.is_enhanced_required)) {
			setMainBookshelfViewVisibleEnhancedSearch(true);
		} else {
			setMainBookshelfViewVisible(true);
		}
		// Categories are loaded for the current user id and client user type. An empty result
		// leaves only "All" in the spinner.
		allCategoryLists = DBController.getInstance(mContext).getManager().getCategoriesForUser(UserController.getInstance(this).getUserVO().getUserID(), UserController.getInstance(this).getUserVO().getClientUserType());
		mCatSpinnerLayout = findViewById(R.id.mCatSpinnerLayout);
		mCatSpinner = findViewById(R.id.mCatSpinner);
		ArrayList<String> categories = new ArrayList<>();
		// "All" is inserted at index 0, so spinner position n corresponds to
		// allCategoryLists.get(n - 1). For example, position 2 is the second stored category.
		categories.add("All");
		for (IUserCategory ss : allCategoryLists) {
			categories.add(ss.getCatagoryName());
		}

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, categories);

		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		mCatSpinner.setAdapter(dataAdapter);
		// The listener is attached before setSelection(0), and the spinner may report that initial
		// selection to onItemSelected once it lays out.
		mCatSpinner.setOnItemSelectedListener(this);
		mCatSpinner.setSelection(0);
		dataAdapter.notifyDataSetChanged();
		if (getResources().getBoolean(R.bool.is_enhanced_required)) {

			mCatSpinnerLayout.setVisibility(View.VISIBLE);
			mCatSpinner.setVisibility(View.VISIBLE);
		} else {
			mCatSpinnerLayout.setVisibility(View.GONE);
			mCatSpinner.setVisibility(View.GONE);
		}

		// Bookshelf header Ends here

		// Sortby and Category Sortby Popup creation
		LayoutInflater inflater1 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The view field is reassigned from view_bar to the profile-settings popup. From here on,
		// view.findViewById looks inside the popup, not the activity.
		view = inflater1.inflate(R.layout.mobile_bookshelf_topbar_profilesetting_popup, null);

		int sortby_layout = R.layout.sortby_product_dialog_fragment;
		if (getResources().getBoolean(R.bool.is_AAO)) {
			sortby_layout = R.layout.sortby_dialog_fragment;
		}
		SortPopupView = inflater1.inflate(sortby_layout, null);
		mSortbyRadioGroup = SortPopupView.findViewById(R.id.sortbyRadioGroup);
		// The group is cleared before the listener is attached. Because the listener is attached
		// before the saved sort is restored, every check() below calls onCheckedChanged, so
		// restoring the sort also applies it.
		mSortbyRadioGroup.clearCheck();
		mSortbyRadioGroup.setOnCheckedChangeListener(this);
		// The popup wraps SortPopupView, so the view must be inflated before this call.
		sort_layout_popup = SortPopupDisplay();

		mSortByHeaderTxt = SortPopupView.findViewById(R.id.sortByHeaderTxt);
		mSortByTitleTxt = SortPopupView.findViewById(R.id.sortByTitleTxt);
		mSortByAuthorTxt = SortPopupView.findViewById(R.id.sortByAuthorTxt);
		mSortByISBNTxt = SortPopupView.findViewById(R.id.sortByISBNTxt);
		mTxtPublishedDate = SortPopupView.findViewById(R.id.txtPublishedDate);

		mSortByHeaderTxt.setTypeface(customTypeFace, Typeface.BOLD);
		mSortByTitleTxt.setTypeface(customTypeFace, Typeface.BOLD);
		mSortByAuthorTxt.setTypeface(customTypeFace, Typeface.BOLD);
		mSortByISBNTxt.setTypeface(customTypeFace, Typeface.BOLD);
		mTxtPublishedDate.setTypeface(customTypeFace, Typeface.BOLD);

		mTitleTxtAtoZ = SortPopupView.findViewById(R.id.TitleTxtAtoZ);
		// Each radio button is tagged with its sort field, so both directions of one field share a
		// tag, for example TITLE for A–Z and Z–A.
		mTitleTxtAtoZ.setTag(getResources().getString(R.string.TITLE));
		mTitleTxtAtoZ.setContentDescription(getResources().getString(R.string.sort_title_a_z_bookshelf_talk_back));
		mTitleTxtAtoZ.setTypeface(customTypeFace);
		AccessibilityController.setViewAccessibility(mTitleTxtAtoZ);
		mTitleTxtZtoA = SortPopupView.findViewById(R.id.TitleTxtZtoA);
		mTitleTxtZtoA.setTag(getResources().getString(R.string.TITLE));
		mTitleTxtZtoA.setContentDescription(getResources().getString(R.string.sort_title_z_a_bookshelf_talk_back));
		mTitleTxtZtoA.setTypeface(customTypeFace);
		AccessibilityController.setViewAccessibility(mTitleTxtZtoA);
		mAuhtorTxtAtoZ = SortPopupView.findViewById(R.id.AuhtorTxtAtoZ);
		mAuhtorTxtAtoZ.setTag(getResources().getString(R.string.author));
		mAuhtorTxtAtoZ.setContentDescription(getResources().getString(R.string.sort_author_a_z_bookshelf_talk_back));
		mAuhtorTxtAtoZ.setTypeface(customTypeFace);
		AccessibilityController.setViewAccessibility(mAuhtorTxtAtoZ);
		mAuthorTxtZtoA = SortPopupView.findViewById(R.id.AuthorTxtZtoA);
		mAuthorTxtZtoA.setTag(getResources().getString(R.string.author));
		mAuthorTxtZtoA.setContentDescription(getResources().getString(R.string.sort_author_z_a_bookshelf_talk_back));
		mAuthorTxtZtoA.setTypeface(customTypeFace);
		AccessibilityController.setViewAccessibility(mAuthorTxtZtoA);
		mAscendingISBN = SortPopupView.findViewById(R.id.AscendingISBN);
		mAscendingISBN.setTag(getResources().getString(R.string.ISBN));
		mAscendingISBN.setContentDescription(getResources().getString(R.string.isbn_ascending_talk_back));
		mAscendingISBN.setTypeface(customTypeFace);
		AccessibilityController.setViewAccessibility(mAscendingISBN);
		mDescendingISBN = SortPopupView.findViewById(R.id.DescendingISBN);
		mDescendingISBN.setTag(getResources().getString(R.string.ISBN));
		mDescendingISBN.setContentDescription(getResources().getString(R.string.isbn_descending_talk_back));
		mDescendingISBN.setTypeface(customTypeFace);
		AccessibilityController.setViewAccessibility(mDescendingISBN);

		mtxtOldtoNew = SortPopupView.findViewById(R.id.txtOldtoNew);
		mtxtOldtoNew.setTag(getResources().getString(R.string.sort_date));
		mtxtOldtoNew.setContentDescription(getResources().getString(R.string.sort_old_to_new_talk_back));
		mtxtOldtoNew.setTypeface(customTypeFace);
		AccessibilityController.setViewAccessibility(mtxtOldtoNew);
		mtxtNewtoOld = SortPopupView.findViewById(R.id.txtNewtoOld);
		mtxtNewtoOld.setTag(getResources().getString(R.string.sort_date));
		mtxtNewtoOld.setContentDescription(getResources().getString(R.string.sort_new_to_old_talk_back));
		mtxtNewtoOld.setTypeface(customTypeFace);
		AccessibilityController.setViewAccessibility(mtxtNewtoOld);

		// The saved sort is compared case-insensitively against strings from the database module's
		// resources. A non-empty value that matches none of them leaves no button checked.
		String currentSortedList = Utils.getSharedPreferenceStringValue(this, "myPrefs", "sortBy", "");

		// AAO ignores the saved sort. With nothing saved, IFSTA defaults to title A–Z and every
		// other client defaults to oldest-to-newest.
		if (!getResources().getBoolean(R.bool.is_AAO) && !TextUtils.isEmpty(currentSortedList)) {
			// Background and divider lines are hidden only when a saved sort is being restored.
			sort_layout_popup.setBackgroundDrawable(null);
			SortPopupView.findViewById(R.id.sortByViewline).setVisibility(View.INVISIBLE);
			SortPopupView.findViewById(R.id.sortByTitleViewline).setVisibility(View.INVISIBLE);
			SortPopupView.findViewById(R.id.sortByAuhtorViewline).setVisibility(View.INVISIBLE);
			SortPopupView.findViewById(R.id.sortByISBNViewline).setVisibility(View.INVISIBLE);

			if (currentSortedList.equalsIgnoreCase(getResources().getString(com.rentalio.database.R.string.published_date_new_to_old))) {

				mtxtNewtoOld.setEnabled(true);
				mSortbyRadioGroup.check(mtxtNewtoOld.getId());
			} else if (currentSortedList.equalsIgnoreCase(getResources().getString(com.rentalio.database.R.string.published_date_old_to_new))) {

				mtxtOldtoNew.setEnabled(true);
				mSortbyRadioGroup.check(mtxtOldtoNew.getId());
			} else if (currentSortedList.equalsIgnoreCase(getResources().getString(com.rentalio.database.R.string.isbn_descending))) {

				mDescendingISBN.setEnabled(true);
				mSortbyRadioGroup.check(mDescendingISBN.getId());
			} else if (currentSortedList.equalsIgnoreCase(getResources().getString(com.rentalio.database.R.string.isbn_ascending))) {

				mAscendingISBN.setEnabled(true);
				mSortbyRadioGroup.check(mAscendingISBN.getId());
			} else if (currentSortedList.equalsIgnoreCase(getResources().getString(com.rentalio.database.R.string.author_z_to_a))) {

				mAuthorTxtZtoA.setEnabled(true);
				mSortbyRadioGroup.check(mAuthorTxtZtoA.getId());
			} else if (currentSortedList.equalsIgnoreCase(getResources().getString(com.rentalio.database.R.string.author_a_to_z))) {

				mAuhtorTxtAtoZ.setEnabled(true);
				mSortbyRadioGroup.check(mAuhtorTxtAtoZ.getId());
			} else if (currentSortedList.equalsIgnoreCase(getResources().getString(com.rentalio.database.R.string.title_sort_z_to_a))) {

				mTitleTxtZtoA.setEnabled(true);
				mSortbyRadioGroup.check(mTitleTxtZtoA.getId());
			} else if (currentSortedList.equalsIgnoreCase(getResources().getString(com.rentalio.database.R.string.title_sort_a_to_z))) {

				mTitleTxtAtoZ.setEnabled(true);
				mSortbyRadioGroup.check(mTitleTxtAtoZ.getId());
			}
		} else if (getResources().getBoolean(R.bool.is_IFSTA_client)) {
			mTitleTxtAtoZ.setEnabled(true);
			mSortbyRadioGroup.check(mTitleTxtAtoZ.getId());
		} else {
			mtxtOldtoNew.setEnabled(true);
			mSortbyRadioGroup.check(mtxtOldtoNew.getId());
		}


		int category_sortby_layout = R.layout.category_sortby_product_fragment;
		if (getResources().getBoolean(R.bool.is_AAO)) {
			category_sortby_layout = R.layout.category_sortby_fragment;
		}

		CategorySortPopupView = inflater1.inflate(category_sortby_layout, null);
		mCategorySortRadioGroup = CategorySortPopupView.findViewById(R.id.categorySortRadioGroup);
		mCategorySortRadioGroup.clearCheck();
		mCategorySortRadioGroup.setOnCheckedChangeListener(this);
		category_sort_layout_popup = CategorySortByPopUpDisplay();
		TextView categorySortByTitle = CategorySortPopupView.findViewById(R.id.categorySortByTitle);
		TextView alertMsgTxt = CategorySortPopupView.findViewById(R.id.alertMsgTxt);
		mCategoryTxtAtoZ = CategorySortPopupView.findViewById(R.id.CategoryTxtAtoZ);
		mCategoryTxtAtoZ.setContentDescription(getResources().getString(R.string.category_sort_a_z_bookshelf_talk_back));
		AccessibilityController.setViewAccessibility(mCategoryTxtAtoZ);
		mCategoryTxtAtoZ.setTag(getResources().getString(R.string.sort_category));
		mCategoryTxtZtoA = CategorySortPopupView.findViewById(R.id.CategoryTxtZtoA);
		mCategoryTxtZtoA.setContentDescription(getResources().getString(R.string.category_sort_z_a_bookshelf_talk_back));
		AccessibilityController.setViewAccessibility(mCategoryTxtZtoA);
		mCategoryTxtZtoA.setTag(getResources().getString(R.string.sort_category));
		categorySortByTitle.setTypeface(customTypeFace, Typeface.BOLD);
		alertMsgTxt.setTypeface(customTypeFace, Typeface.BOLD);
		mCategoryTxtAtoZ.setTypeface(customTypeFace);
		mCategoryTxtZtoA.setTypeface(customTypeFace);

		String currentSortedCategoryList = Utils.getSharedPreferenceStringValue(this, "myPrefs", "Category_sortBy", "");

		// AAO always starts category sort at A–Z. Otherwise only a saved Z–A value selects Z–A,
		// and anything else, including an empty value, selects A–Z.
		if (getResources().getBoolean(R.bool.is_AAO)) {
			mCategoryTxtAtoZ.setEnabled(true);
			mCategorySortRadioGroup.check(mCategoryTxtAtoZ.getId());
		} else {

			if (TextUtils.isEmpty(currentSortedCategoryList)) {
				mCategoryTxtAtoZ.setEnabled(true);
				mCategorySortRadioGroup.check(mCategoryTxtAtoZ.getId());
			} else {
				Log.e("TAG", "currentSortedCategoryList:category_sort_layout_popup  " + currentSortedCategoryList);
				category_sort_layout_popup.setBackgroundDrawable(null);
				CategorySortPopupView.findViewById(R.id.viewline).setVisibility(View.INVISIBLE);
				if (currentSortedCategoryList.equalsIgnoreCase(getResources().getString(com.rentalio.database.R.string.category_sort_z_to_a))) {

					mCategoryTxtZtoA.setEnabled(true);
					mCategorySortRadioGroup.check(mCategoryTxtZtoA.getId());
				} else {
					mCategoryTxtAtoZ.setEnabled(true);
					mCategorySortRadioGroup.check(mCategoryTxtAtoZ.getId());
				}
			}
		}

		/************* Profile setting popup Declaration************/
		mAceesCodeConatiner = view.findViewById(R.id.acesscode_container);
		mAceesCodeIcon = view.findViewById(R.id.accesscode_icon);
		mProfileIcon = view.findViewById(R.id.profile_icon);
		mAceesCodeTxt = view.findViewById(R.id.acesscode);
		mAceesCodeTxt.setText(getResources().getString(R.string.dialog_login_edit_access_code));
		mProfileTxt = view.findViewById(R.id.profile_setting);
		mProfileTxt.setText(getResources().getString(R.string.profile_setting_button_text));
		mProfileContainer = view.findViewById(R.id.profile_setting_container);
		mProfileIcon = view.findViewById(R.id.profile_icon);
		mProfileIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

		mTopbar_popup = view.findViewById(R.id.topbar_popup);
		// Theme and bookshelf are null-checked here, but getOtherPopups() and the colour strings
		// are used as returned.
		if (GlobalDataManager.getInstance().getTheme() != null) {
			if (GlobalDataManager.getInstance().getTheme().getBookshelf() != null)
				mTopbar_popup.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getPopupBackground()));
		}
		// popupDisplay() runs after the popup's background colour is set.
		popupwindow_obj = popupDisplay();
		if (!getResources().getBoolean(R.bool.is_AAO))
			sort_layout_popup.setBackgroundDrawable(null);

		// Clearing the background drawable makes the popup draw only its own layout background.
		popupwindow_obj.setBackgroundDrawable(null);

		/****** Profile Setting popup ends here******/

		// Access code and profile setting click listeners
		mAceesCodeConatiner.setOnClickListener(this);
		mAceesCodeIcon.setOnClickListener(this);
		mProfileContainer.setOnClickListener(this);

		/****** Accesscode buttons declaration ends here *******/
		mSortBycontainer = view.findViewById(R.id.sortBy_container);
		mSortByTxt = view.findViewById(R.id.sortBy);
		mSortByIcon = view.findViewById(R.id.sortBy_icon);
		mSortByIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

		mCategorySortbyContainer = view.findViewById(R.id.category_sortby_container);
		mCategorySortbyIcon = view.findViewById(R.id.category_sortby_icon);
		mCategorySortbyIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

		mCategorySortbyTxt = view.findViewById(R.id.category_sortby);
		mProfileSettingsTxt = view.findViewById(R.id.profile_setting);

		mSortByTxt.setTypeface(customTypeFace);
		mCategorySortbyTxt.setTypeface(customTypeFace);
		mProfileSettingsTxt.setTypeface(customTypeFace);

		if (GlobalDataManager.getInstance().getTheme() != null) {
			if (GlobalDataManager.getInstance().getTheme().getBookshelf() != null) {
				mAceesCodeIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getActionButtonTextColor()));
				mAceesCodeTxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getButtonTextColor()));
				mProfileIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getActionButtonTextColor()));
				mProfileTxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getButtonTextColor()));
				mSortByIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getActionButtonTextColor()));
				mSortByTxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getButtonTextColor()));
				mCategorySortbyIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getActionButtonTextColor()));
				mCategorySortbyTxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getButtonTextColor()));
			}

			if (GlobalDataManager.getInstance().getTheme().getBookshelf() != null) {
				enhancedSearchFilter.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getActionButtonTextColor()));
			}
		}

		// When enabled, the access code moves to the toolbar icon and its row inside the popup is
		// hidden.
		if (getResources().getBoolean(R.bool.show_bookshelf_access_code)) {

			mAcesCodeIcon.setVisibility(View.VISIBLE);
			mAceesCodeConatiner.setVisibility(View.GONE);

		}

		// Sorting entries stay visible for AAO even when is_sorting_enable is false.
		if (!getResources().getBoolean(R.bool.is_sorting_enable) && !getResources().getBoolean(R.bool.is_AAO)) {

			mSortBycontainer.setVisibility(View.GONE);
			mCategorySortbyContainer.setVisibility(View.GONE);
			mSortByIconTab.setVisibility(View.GONE);
			mCategorySortByIconTab.setVisibility(View.GONE);

		} else {

			mSortBycontainer.setVisibility(View.VISIBLE);
			mCategorySortbyContainer.setVisibility(View.VISIBLE);

			// The sort icons in the tab bar appear only on non-mobile devices. On mobile, sorting
			// is reached only through the popup.
			if (!Utils.isMobile(this)) {
				mSortByIconTab.setVisibility(View.VISIBLE);
				mCategorySortByIconTab.setVisibility(View.VISIBLE);
			}
		}

		if (Utility.isDeviceTypeMobile(this)) {

			// The minimum sizes are raw pixels: 20 on mobile and 30 otherwise.
			mProfilePicIcon.setMinimumWidth(20);
			mProfilePicIcon.setMinimumHeight(20);
		} else {

			mProfilePicIcon.setMinimumWidth(30);
			mProfilePicIcon.setMinimumHeight(30);
		}

		/******* End of Profile Setting popup buttons declaration****/

		if (getResources().getBoolean(R.bool.is_AAO)) {
			// AAO's sort layout is shown without the ISBN header, both ISBN options and their
			// divider.
			SortPopupView.findViewById(R.id.sortByISBNTxt).setVisibility(View.GONE);
			SortPopupView.findViewById(R.id.AscendingISBN).setVisibility(View.GONE);
			SortPopupView.findViewById(R.id.DescendingISBN).setVisibility(View.GONE);
			SortPopupView.findViewById(R.id.sortByISBNViewline).setVisibility(View.GONE);
		}

		// Icon fonts are applied only after every icon field has been assigned above.
		setUpIconFonts();
		etSearchBox.setTypeface(customTypeFace, Typeface.NORMAL);
	}

}
