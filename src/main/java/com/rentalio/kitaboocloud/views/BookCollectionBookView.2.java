package com.rentalio.kitaboocloud.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.common.AccessibilityController;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.dialogs.MoreInfoDialogFragment;
import com.rentalio.kitaboocloud.download.manager.DownloadManager;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDestroyable;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.utils.DialogUtils;
import com.rentalio.services.listener.IServiceResponseListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Book tile for the shelf collection list, which handles its own clicks, download callbacks,
 * dialog answers and the overflow popup menu. Every view it uses is looked up by init() in the
 * layout that init() inflates into this frame.
 */
public class BookCollectionBookView extends FrameLayout
		implements IDestroyable,  DownloadListener,  View.OnClickListener, OnDialogYesNoActionListner, IServiceResponseListener, BookShelfViewHelper.OnDeleteFinishListener,MoreInfoDialogFragment.BookViewActionListener {
	private ImageView bookThumbImage;
	private RelativeLayout shadowContainer;
	private Typeface mTypeFace;
	private TextView mTvTitle, mIconToIdentify;
	LrImageLoader mLrImageLoader;
	private IBook mBook;
	private final IBook mSelectedBook;
	private int mPosition;
	private UserSettingVO mUserSettingVO;
	private final Context mContext;
	private TextView tv_daysleft, mTvProgress;
	private FrameLayout maskOverlayLayout;
	private TextView mDownloadprogressbaritem;
	private TextView mBookType, mMoreInfo, mBookFavouriteIcon;
	private LinearLayout mRootlayoutbookview;
	private RelativeLayout mDownload_layer;
	private BookShelfTabFragment bookShelfTabFragment;
	private BookShelfViewHelper mShelfmodel;
	private int groupPosition;
	private UserBookVO mBookDao;
	private FrameLayout mBookContainer;
	private final boolean isCurrentTabIsRecentlyViewOrDownload;
	private MobilePreviewActivity mblPreview;
	View view;
	PopupWindow popupwindow_obj;
	private RelativeLayout mMoreinfo_container, mAnalytics_container, mDelete_container;
	private TextView mDelete, mDeleteTxt, mViewBook, mMoreInfoTxt, mAnalyticsTxt, mMoreInfo_icon, mAnalytics;
	private Typeface customTypeFace;
	private RelativeLayout mDownloadIconContainer;
	private TextView book_heighlight_icon_acep;
	private RelativeLayout mViewBookLayout;
	private RelativeLayout mfavouritlayout;

	private final int tabPosition;
	private final BookShelfTabFragment tabBookShelfFragmentListner;
	private View thumbnailLayout;
	private FrameLayout mthumbContainer;
	private FrameLayout mTxtContainer;
	MobileCircularProgressButton mCircularProgress;

	RelativeLayout moreInfoLayout;
	private RelativeLayout Mmoreinfopopup;

	/**
	 * Builds the tile in order: locale, fonts, layout chosen by client flags, view lookups,
	 * sizing, the popup, then listeners. Later steps need the views found in earlier ones, so keep
	 * this order.
	 */
	private void init() {
		final String locale = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale","");
		setLocale(locale);

		String headerClientTimestamp = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "headerDate", "");
		Log.e("kbdebug", "==1st"+Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "headerDate", ""));
		// Joined with ||, this test still passes for an empty string, so the work below runs on
		// every call. The try block then absorbs the failure when a value has no comma-separated
		// second part.
		if(headerClientTimestamp != null || !headerClientTimestamp.isEmpty()){
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				// The date is formatted in UTC, so the shared current date does not move with the
				// device time zone.
				sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                // Only the part after the first comma is read, and it is taken as epoch
                // milliseconds. It goes to the deprecated Date(String) parse, so a value that does
                // not parse throws and the current date is not set.
                String epochTimeMillisString = headerClientTimestamp.split(",")[1];
				String currentDate = sdf.format(new Date(epochTimeMillisString));

				GlobalDataManager.getInstance().setCurrentDate(currentDate);
				Log.e("currentdate", "==4343====="+currentDate);
			} catch (Exception e) {
			}
		}


		DownloadManager.setTabFragmentListener(tabBookShelfFragmentListner);
		customTypeFace =  Typefaces.get(mContext, mContext.getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
		if (getResources().getBoolean(R.bool.is_native_english)) {
			mTypeFace = Typeface.createFromAsset(mContext.getAssets(),
					"font/Gibson_Regular.ttf");
		} else {
			if (mContext.getResources().getBoolean(R.bool.is_castle_client)) {
				mTypeFace = Typeface.createFromAsset(mContext.getAssets(),
						mContext.getResources().getString(R.string.text_font_style_castle));
			} else {
				mTypeFace = Typeface.createFromAsset(mContext.getAssets(),
						mContext.getResources().getString(R.string.text_font_style));
			}

		}
		mLrImageLoader = new LrImageLoader(mContext);

		bookShelfTabFragment = new BookShelfTabFragment();
		mblPreview = new MobilePreviewActivity();

		mShelfmodel = new BookShelfViewHelper();

		// The layout flags are tested in a fixed order: ltpm first, then ACEP on tablet, then the
		// tab position. Every lookup below depends on which layout was inflated, and an id missing
		// from the chosen layout leaves its field null.
		if (getResources().getBoolean(R.bool.is_ltpm_client)) {
			LayoutInflater.from(getContext()).inflate(R.layout.ltpm_bookcollection_bookview_item, this);
		}else if (getResources().getBoolean(R.bool.is_ACEP_client) && !Utils.isMobile(mContext)){
			LayoutInflater.from(getContext()).inflate(R.layout.bookcollection_bookview_item_tab, this);
		}
		else {
			// Tab 0 uses the list item layout. Other tabs use a thumbnail layout that is stretched
			// to fill its parent.
			if (tabPosition == 0) {
				LayoutInflater.from(getContext()).inflate(R.layout.bookcollection_bookview_item, this);
			}else {
				if (getResources().getBoolean(R.bool.is_castle_client) && !Utils.isMobile(mContext)) {
					thumbnailLayout = LayoutInflater.from(getContext()).inflate(R.layout.thumnail_item_layout_tablet_castle, this);
				} else {
					thumbnailLayout = LayoutInflater.from(getContext()).inflate(R.layout.thumbnail_item_layout, this);
				}
				thumbnailLayout.setLayoutParams(
						new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT));

			}
		}
		mBookContainer = (FrameLayout) findViewById(R.id.maincontainer);
		bookThumbImage = (ImageView) findViewById(R.id.bookThumbImage);
        // Takes the same view as bookThumbImage, handed to the setter as well.
        set_bookThumbImage((ImageView) findViewById(R.id.bookThumbImage));

		mIconToIdentify = (TextView) findViewById(R.id.icontoidentify);
		mUserSettingVO = UserController.getInstance(mContext)
				.getUserSettings();
		mTvTitle = (TextView) findViewById(R.id.txtBookTitle);
		mTvTitle.setTypeface(mTypeFace, Typeface.NORMAL);
		Utils.setCustomTextDirection(mContext, mTvTitle);

		mDownloadprogressbaritem=(TextView)findViewById(R.id.downloadprogressbaritem);
		AccessibilityController.setViewAccessibility(mDownloadprogressbaritem);
		mBookType = (TextView) findViewById(R.id.book_type);
		mBookType.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
		mBookType.setTypeface(mTypeFace, Typeface.NORMAL);
		Utils.setCustomTextDirection(mContext, mBookType);
		mDownloadIconContainer = (RelativeLayout) findViewById(R.id.download_icon_container);

		// The favourite icon id depends on the client and the device, so mBookFavouriteIcon refers
		// to a different view per layout.
		if (getResources().getBoolean(R.bool.is_ACEP_client) && Utils.isMobile(mContext)){
			mBookFavouriteIcon = (TextView) findViewById(R.id.book_heighlight_icon_acep);
		}else if (getResources().getBoolean(R.bool.is_ACEP_client) && !Utils.isMobile(mContext)){
			mBookFavouriteIcon = (TextView) findViewById(R.id.fav_icon);
		}else {
			mBookFavouriteIcon = (TextView) findViewById(R.id.book_heighlight_icon);
		}

		if (getResources().getBoolean(R.bool.is_Academic_Approach)){
			mBookFavouriteIcon.setVisibility(View.GONE);
			mDownloadIconContainer.setVisibility(View.GONE);
		}
		mCircularProgress = (MobileCircularProgressButton) findViewById(R.id.circularProgress);
		tv_daysleft = (TextView) findViewById(R.id.tv_daysleft);
		mTvProgress = (TextView) findViewById(R.id.tvProgress);
		mTvProgress.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
		maskOverlayLayout = (FrameLayout) findViewById(R.id.maskOverlay);
		mTxtContainer = (FrameLayout) findViewById(R.id.textcontainer);
		mthumbContainer = (FrameLayout) findViewById(R.id.imagecontainer);
		if(getResources().getBoolean(R.bool.is_KOIS)){
			mthumbContainer.setBackgroundColor(Color.BLACK);
		}else {
			mthumbContainer.setBackgroundColor(Color.WHITE);
		}


		if (getResources().getBoolean(R.bool.is_Oup_client)) {
			// The thumbnail height is 1.29 times its width. For example, a width of 100 px gives a
			// height of 129 px. This is skipped when the width dimension is 0.
			if((mthumbContainer!=null && mthumbContainer.getLayoutParams()!=null
					&& getResources().getDimension(R.dimen.book_thumbnail_item_width) !=0)){

				mthumbContainer.getLayoutParams().width = (int)getResources().getDimension(R.dimen.book_thumbnail_item_width);
				mthumbContainer.getLayoutParams().height =(int)((mthumbContainer.getLayoutParams().width*1.29));

			}
		} else if (Utils.isMobile((Activity) getContext()) && tabPosition!=0){
			Display display = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			Point size = new Point();
			try {
				// Display.getSize is missing on very old platform levels, so the fallback reads
				// width and height one at a time.
				display.getSize(size);
			} catch (NoSuchMethodError nsme) {
				// fall back to deprecated methods
				size.x  = display.getWidth();
				size.y  = display.getHeight();
			}

			// This reads params before the null check below, so the check does not guard this
			// line.
			ViewGroup.LayoutParams params =mthumbContainer.getLayoutParams();

			if((mthumbContainer!=null && mthumbContainer.getLayoutParams()!=null
					&& getResources().getDimension(R.dimen.book_thumbnail_item_width) !=0)){

				// for 3 items
				params.width = (size.x-24)/3;
				params.height = (int)((mthumbContainer.getLayoutParams().width*1.29));
			}

			// The 8 px side padding leaves a gap between the three thumbnails in a row.
			this.getImageBorder().setPadding(8, 0, 8, 0);
			this.mthumbContainer.setPadding(8, 0, 8, 0);
			mthumbContainer.setLayoutParams(params);
		}

		String locale_ar = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale","");
		
		// Arabic, Hebrew and the locale codes ur, fa and dr mirror the thumbnail container to
		// right-to-left. Every other locale is forced to left-to-right.
		if (Utils.isArabicLanguage(mContext) || Utils.isHebrewLanguage(mContext)
				|| locale_ar.equalsIgnoreCase("ur")
				|| locale_ar.equalsIgnoreCase("fa")
				|| locale_ar.equalsIgnoreCase("dr")) {
			mthumbContainer.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
		} else {
			mthumbContainer.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		}

		mDownloadIconContainer.setOnClickListener(this);



		mRootlayoutbookview = (LinearLayout) findViewById(R.id.rootlayoutbookview);

		mRootlayoutbookview.setOnClickListener(this);
		if(!Utils.isMobile(mContext)){
			mRootlayoutbookview.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
		}


		moreInfoLayout = (RelativeLayout) findViewById(R.id.moreInfo_layout);
		Utils.setCustomRTLDirection(mContext,moreInfoLayout);

		mMoreInfo = (TextView) findViewById(R.id.moreInfo);
		mViewBookLayout = (RelativeLayout) findViewById(R.id.view_book_layout);
		mfavouritlayout = (RelativeLayout) findViewById(R.id.favorite_acep_layout);
		book_heighlight_icon_acep  = (TextView) findViewById(R.id.book_heighlight_icon_acep);
		if (getResources().getBoolean(R.bool.is_ACEP_client) && !Utils.isMobile(mContext)){
			mViewBook = (TextView) findViewById(R.id.view_book_Acep);
		}else {
			mViewBook = (TextView) findViewById(R.id.view_book);
		}

		mViewBookLayout.setOnClickListener(this);
		mViewBook.setOnClickListener(this);

		if (getResources().getBoolean(R.bool.is_it_worldbook)
				|| getResources().getBoolean(R.bool.is_nanoq_greenland)
				|| getResources().getBoolean(R.bool.is_sadan_publishing)) {
			mBookType.setVisibility(View.INVISIBLE);
		} else {
			mBookType.setVisibility(View.VISIBLE);
		}


		if (getResources().getBoolean(R.bool.is_ltpm_client)) {
			moreInfoLayout.setVisibility(View.GONE);
		}

		if (getResources().getBoolean(R.bool.is_ACEP_client)) {
			mTxtContainer.setVisibility(View.GONE);
			mBookType.setVisibility(View.INVISIBLE);

		}

		if(Utils.isAccessibilityEnabled(getContext())){
			// When accessibility is on, More Info is announced as focusable but not clickable. Its
			// description is rebuilt from the current title and book type each time the node is
			// queried, so it follows rebinding.
			ViewCompat.setAccessibilityDelegate(mMoreInfo,new AccessibilityDelegateCompat(){
				@Override
				public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {

					super.onInitializeAccessibilityNodeInfo(host, info);
					info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);// removes the click action
					info.setClickable(false);
					info.addAction(AccessibilityNodeInfoCompat.ACTION_FOCUS);
					mMoreInfo.setContentDescription(mContext.getString(R.string.bookshelf_more_info)+"." +mTvTitle.getText() +","+mBookType.getText());
				}
			});
		}

		mDownload_layer =  (RelativeLayout) findViewById(R.id.download_layer);
		Utils.setCustomRTLDirection(mContext,mDownload_layer);

					// for popup menu.
						LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

						// The overflow popup is inflated once for each tile with no parent. Its
						// rows get their listeners here, and popupDisplay() wraps it into
						// popupwindow_obj.
						view = inflater.inflate(R.layout.mobile_bookshelf__overflow_popup, null);
						Mmoreinfopopup = (RelativeLayout)view.findViewById(R.id.mob_moreinfo_popup);

						mMoreinfo_container = (RelativeLayout)view.findViewById(R.id.moreinfo_container);
						mAnalytics_container = (RelativeLayout)view.findViewById(R.id.analytics_container);
						mDelete_container = (RelativeLayout)view.findViewById(R.id.delete_container);

						mMoreInfo_icon = (TextView)view.findViewById(R.id.moreinfo_icon);
						mMoreInfo_icon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
						mAnalytics = (TextView) view.findViewById(R.id.analytics_icon);
						mAnalytics.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
						mDelete = (TextView) view.findViewById(R.id.delete_icon);
						mDelete.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

						mMoreInfoTxt = (TextView) view.findViewById(R.id.moreinfo_txt);
						mAnalyticsTxt = (TextView) view.findViewById(R.id.analytics_txt);
						mDeleteTxt = (TextView) view.findViewById(R.id.delete_text);

						mMoreInfoTxt.setTypeface(mTypeFace, Typeface.NORMAL);
						mAnalyticsTxt.setTypeface(mTypeFace, Typeface.NORMAL);
						mDeleteTxt.setTypeface(mTypeFace, Typeface.NORMAL);

						// Navneet, TDEE, wet and sadan clients each get their own More Info label.
						// The sadan check comes last, so its label wins over the ones before it.
						// For a wet client that is not also sadan, the label is left as the layout
						// has it.
						if(getResources().getBoolean(R.bool.is_Navneet_Client))
							mMoreInfoTxt.setText(getResources().getString(R.string.more_info_title) + " "+ getResources().getString(R.string.navneet_bookshelf_book_category_ebook));
						else if(getResources().getBoolean(R.bool.is_TDEE))
							mMoreInfoTxt.setText(getResources().getString(R.string.more_info_title));
						else if(!getResources().getBoolean(R.bool.is_wet_client))
							mMoreInfoTxt.setText(getResources().getString(R.string.more_info_title) + " "+ getResources().getString(R.string.bookshelf_book_category_ebook));

						if(getResources().getBoolean(R.bool.is_sadan_publishing)) {
							mMoreInfoTxt.setText(getResources().getString(R.string.more_info_title_sadan));
						}

						if (getResources().getBoolean(R.bool.is_ACEP_client)) {
							mAnalyticsTxt.setText(getResources().getString(R.string.acep_view_book_text));
						}else {
							mAnalyticsTxt.setText(getResources().getString(R.string.preview_statistics_button));
						}
			mDeleteTxt.setText(getResources().getString(R.string.preview_archive_button));
						popupwindow_obj = popupDisplay();
						mMoreinfo_container.setOnClickListener(this);
						mAnalytics_container.setOnClickListener(this);
						mDelete_container.setOnClickListener(this);
						mBookFavouriteIcon.setOnClickListener(this);
		// The analytics row shows only when the show_analytics flag is on, the book is tied to a
		// class, and the asset type is EPUB or BOOK, matched without case. A null asset type
		// throws here.
		if (getResources().getBoolean(R.bool.show_analytics) && mSelectedBook.IsClassAssociated() &&
				(mSelectedBook.getBookAssetType().equalsIgnoreCase("EPUB") || mSelectedBook.getBookAssetType().equalsIgnoreCase("BOOK"))) {

			mAnalytics_container.setVisibility(VISIBLE);
		} else {
			mAnalytics_container.setVisibility(GONE);
		}

		getResources().getBoolean(R.bool.is_sorting_enable);
		mthumbContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped position and group are saved before the thumbnail action runs, so the
                // shelf can return to this item afterwards.
                GlobalBookPositionManager.getInstance().setLastThumbnailClickPosition(mPosition);
                GlobalBookPositionManager.getInstance().setLastThumbnailGroupClickPosition(groupPosition);
                onThumbnailClicked(false);
            }
        });
		mBookContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				boolean isOnlineBook = false;
				// Only a group collection opened outside the recently viewed or downloaded tab
				// counts as online. It needs the network and a bound book. Otherwise the user gets
				// a no-network toast. mBookDao must be set before any tap, or this line throws.
				if(mBookDao.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION")
						&& !isCurrentTabIsRecentlyViewOrDownload){
					isOnlineBook = true;
				}
				if(isOnlineBook){
					if (Utils.isOnline(getContext())) {
						GlobalDataManager.getInstance().setIsBookClicked(true);
						if (mBook != null) {
							getAllCollFromServiceOrDBForSelectedBook(false);
						}
					}else if (!Utils.isOnline(getContext())) {
						DialogUtils.displayToast(getContext(),
								getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT,
								Gravity.CENTER);
					}
				}else if(!isOnlineBook && !mBookDao.isBookDownloaded()) {
					if (Utils.isMobile(mContext)) {
						initiatePreview();
					}
				}
			}
		});
		mMoreInfo.setOnClickListener(this);

        shadowContainer = (RelativeLayout)findViewById(R.id.shadowContainer);

        // On tablets the parent of the shadow container is hidden from accessibility, so focus
        // lands on the clickable root layout.
        if(!Utils.isMobile(mContext)) {
            ((View)shadowContainer.getParent()).setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);

        }

        shadowContainer.setOnClickListener(this);


		setUpIconFonts();

		// The custom header font is applied only when the user setting has a non-empty font face.
		// A null value would throw.
		if (!mUserSettingVO.getLoginHeaderFontFace().isEmpty()) {
			setCustomTypeFace();
		}
		boolean showThumbTitle = getResources().getBoolean(
				R.bool.show_book_title);
		// When the show_book_title flag is true, the text container under the thumbnail is hidden.
		if (showThumbTitle) {
			mTxtContainer.setVisibility(GONE);
		}

		// Theme colours are applied last, after every view has been found and given its font, so
		// they cover all of them.
		setThemecolors();
	}
}
