package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.LocaleManager;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryExpandableAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.common.AccessibilityController;
import com.rentalio.kitaboocloud.common.CirclePageIndicator;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.dialogs.MoreInfoDialogFragment;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.circularprogress.CircularProgressButton;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;
import java.util.ArrayList;

/**
 * Layout that builds and styles the book collection preview panel:
 * binding child views, applying text direction, fonts and visibility rules per client,
 * and wiring the inner collection list and its downloads.
 */
public class BookCollectionPreviewLayout extends FrameLayout implements
		DownloadPreviewListener,
		DownloadListener,
		OnDialogYesNoActionListner,
		BookShelfViewHelper.OnDeleteFinishListener,
		IServiceResponseListener, DownloadCompleteListener, View.OnClickListener,
		View.OnTouchListener, AdapterView.OnItemClickListener,
		OnDialogOkActionListner,
		AbsHListView.OnScrollListener {

	private Context mContext;
	public static LocaleManager localeManager;
	/**
	 * Views
	 * **/
	private LinearLayout mPreviewListContainer;
	private TextView mSkilllevel, mTextDescriptionHeader, mSeriesTitle,
			mBookSubject;
	private TextView mPublisherName, mReferenceID, mTextISBN, mTextPages,
			mTextInterestLevel, mTextLexileMeasure, mTextArLevel,
			mTextCollectioHeader,
			txtcollectionBookTitle,mMoreinfotitletxt;
	private Button mTextDownLoadAllText, mTextDeleteAllText;
	private Button mPreviewClose, mClose;
	private RelativeLayout mpreviewLayout, mDownloadLayout, mShadowContainer;
	LinearLayout layoutcollectionHeader, layoutDottedLine,
	layoutcollectionInnerListView;
	private ProgressBar mProgressPreview;
	private CirclePageIndicator mPreviewIndicator;
	private TextView mTextUnzipping;
	private TextView mCopyRightYear, mLanguage, mCategoryName, mTxtSize,
			singleBookCollection, mPublisherYear;
	private Typeface mTypeface;

	private CircularProgressButton mBtnOpenDownload;

	private TextView mTxtBookTitle, mBtnopen, mTxtBookType,
			mBtnStatistics, mTxtAuthorName, mTxtBookDescription,
			mTvProgress, mTxtErrorMessage,mDownloadprogressbaritem,btnColletionClose,mFavourite_text, mAudioplay;

	private RelativeLayout mFavouriteContainer;

	private FrameLayout mBookparentLayout;

	private TextView mBtnArchive,mBookFavouriteIcon;
	private ImageView mStackImages;
	private View mDivider;

	private BookShelfViewHelper mShelfmodel;

	private Typeface customTypeFace;

	private IBook mRootBook;

	private ImageView collectionSelectedBookImage;

	private BookShelfActivity mKitabooCorporateListener;

	private String mIsAudioMuted;

	private MobileCircularProgressButton mCircularProgress;
	private UserSettingVO mUserSettingVO;

	private String currentLanguage;

	/**
	 * This array is shared across all instances and outlives any single panel.
	 */
	private static ArrayList<IBook> mCollectionArray = new ArrayList<IBook>();
	HListView mInnerBookCollectionList;

	/**
	 * The saved list scroll position is shared across instances, so it carries from one panel to
	 * the next.
	 */
	private static Parcelable state;
	private long totalNoOfCollCountForSelectedBook;

	private SharedPreferences _sharedpreferences;

	private InnerBookCollectionAdapter mInnerBookCollectionAdapter;
	private boolean isInnerViewClicked = false;
	private String customBookID;
	private boolean listMoved;

	private BookCollectionCategoryExpandableAdapter adapter;

	private IBook mCurrBookSelected;
	private MoreInfoDialogFragment dialog;

	
	/**
	 * Builds the preview panel for one collection. It marks the collection as open in
	 * GlobalDataManager first, then binds views, applies client flags and fills the inner list
	 * from currBook. If currBook is null, the list keeps whatever mCollectionArray already holds.
	 */
	public void initView(BookShelfActivity mKitabooCorporateListener, IBook currBook) {
		GlobalDataManager.getInstance().setCollectionOpen(true);

		// Both flags read the same saved "locale" value. If both flags are set, setLocale runs
		// twice with the same value.
		if (this.getResources().getBoolean(R.bool.is_nanoq_greenland)) {
			String localeLanguage = Utils.getSharedPreferenceStringValue(
					mContext, "myPrefs",
					"locale", "");
			setLocale(localeLanguage);
		}

		if (this.getResources().getBoolean(R.bool.is_multi_lang_support)) {
			String localeLanguage = Utils.getSharedPreferenceStringValue(
					mContext, "myPrefs",
					"locale", "");
			setLocale(localeLanguage);
		}


		mIsAudioMuted = DBController.getInstance(mContext).getManager()
				.getUserSettings(
						UserController.getInstance(mContext).getUserVO()
						.getUserID()).getIsAudioMute();
		// The count from the database wins. It falls back to the size of the root book's own
		// collection list only when the database returns 0.
		if (mRootBook != null) {
			totalNoOfCollCountForSelectedBook = DBController
					.getInstance(getContext())
					.getManager()
					.getTotalNoOfCollCountOfBook(
							UserController.getInstance(getContext()).getUserVO()
							.getUserID(), mRootBook.getBookID());
			// This 0 may mean either that no rows were found or that the count really is zero.
			// Both cases take the fallback.
			if (totalNoOfCollCountForSelectedBook == 0) {
				totalNoOfCollCountForSelectedBook = mRootBook.getBookCollections()
						.size();
			}
		}

		_sharedpreferences = mContext
				.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		setVisibility(View.VISIBLE);
		this.mKitabooCorporateListener = mKitabooCorporateListener;

		mShelfmodel = new BookShelfViewHelper();

		LinearLayout mParentPreviewLayout = (LinearLayout) findViewById(R.id.parent_preview_layout);
		Utils.setCustomRTLDirection(mContext, mParentPreviewLayout);
		mTxtBookTitle = (TextView) findViewById(R.id.txtbooktitle);
		Utils.setCustomTextDirection(mContext, mTxtBookTitle);

		mTextUnzipping = (TextView) findViewById(R.id.tvUnzipping);
		Utils.setCustomTextDirection(mContext, mTextUnzipping);

		mBtnOpenDownload = (CircularProgressButton) findViewById(R.id.btnOpenDownload);

		mBtnopen = (TextView) findViewById(R.id.btnopen);
		mPreviewClose =  (Button) findViewById(R.id.close);
		mTxtBookType = (TextView) findViewById(R.id.txtBookType);
		Utils.setCustomTextDirection(mContext, mTxtBookType);
		mBtnArchive = (TextView) findViewById(R.id.btnArchive);

		if(mContext.getResources().getBoolean(R.bool.is_ltpm_client)){
			mBtnArchive.setVisibility(View.GONE);
		}else{

			mBtnArchive.setVisibility(View.VISIBLE);
		}
		mDownloadprogressbaritem = (TextView) findViewById(R.id.downloadprogressbaritem);
		mBookparentLayout = (FrameLayout) findViewById(R.id.parent_Bookview_preview_layout);
		
		if (getResources().getBoolean(R.bool.is_Padpilot_client) || getResources().getBoolean(R.bool.is_IFSTA_client)) {
			// Software layering is used for these two clients only. Every other client keeps the
			// default layer type.
			mBookparentLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		
		mDownloadLayout = (RelativeLayout) findViewById(R.id.download_icon_container);

		mAudioplay = (TextView) findViewById(R.id.icon1);

		mBtnStatistics = (TextView) findViewById(R.id.btnstatics);
		Utils.setCustomTextDirection(mContext, mBtnStatistics);
		mTxtBookDescription = (TextView) findViewById(R.id.txtbookdescription);
		Utils.setCustomTextDirection(mContext, mTxtBookDescription);
		mStackImages = (ImageView) findViewById(R.id.stackImages);

		mDivider=findViewById(R.id.divider);
		mMoreinfotitletxt = (TextView) findViewById(R.id.dialog_title);
		Utils.setCustomTextDirection(mContext, mMoreinfotitletxt);
		
		mMoreinfotitletxt.setText(getResources().getString(R.string.more_info));

		// The larger title size applies only when both the TDEE flag is set and Utils.isMobileData
		// returns false.
		if(getResources().getBoolean(R.bool.is_TDEE) 
				&& !Utils.isMobileData(mContext)){
			mMoreinfotitletxt.setTextSize(20f);
		}
		
		mFavourite_text = (TextView) findViewById(R.id.favourite_text);
		
		mFavouriteContainer = (RelativeLayout) findViewById(R.id.favourite_container);
				
		// ACEP uses a different view for the favourite icon. Every later use of mBookFavouriteIcon
		// refers to whichever view was chosen here.
		if(getResources().getBoolean(R.bool.is_ACEP_client))
			mBookFavouriteIcon = (TextView) findViewById(R.id.book_heighlight_icon_acep);
		else
			mBookFavouriteIcon = (TextView) findViewById(R.id.book_heighlight_icon);

		if(getResources().getBoolean(R.bool.show_favourite_enable)){
			mBookFavouriteIcon.setVisibility(View.VISIBLE);
    
    }
		
		
		if(getResources().getBoolean(R.bool.is_ACEP_client)){
			mFavourite_text.setVisibility(View.VISIBLE);
			mFavouriteContainer.setVisibility(View.VISIBLE);
		}else{
			mFavourite_text.setVisibility(View.GONE);
			mFavouriteContainer.setVisibility(View.GONE);
		}

		mCircularProgress = (MobileCircularProgressButton) findViewById(R.id.circularProgress);

		// The favourite flag can be stored as "1" or as "true". Either form is normalised to "1",
		// and anything else becomes "0". Both branches reload the ebook ID from the database and
		// push it into the global category list.
		if((mCurrBookSelected!=null && mCurrBookSelected.isFavourite().equalsIgnoreCase("1")) || (mCurrBookSelected!=null && mCurrBookSelected.isFavourite().equalsIgnoreCase("true"))){
			mCurrBookSelected.setFavourite("1");
			mCurrBookSelected.setEbookID(DBController.getInstance(mContext).getManager().getEBookIdForBook(mCurrBookSelected.getBookID()));
			updateEbookIdInGlobalCategoryList();
			if(getResources().getBoolean(R.bool.is_ACEP_client)){
			mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_favourite_icon_color));
			}else{

				mBookFavouriteIcon.setTextColor(Color.YELLOW);
			}
		} else if(mCurrBookSelected!=null){
			mCurrBookSelected.setFavourite("0");
			mCurrBookSelected.setEbookID(DBController.getInstance(mContext).getManager().getEBookIdForBook(mCurrBookSelected.getBookID()));
			updateEbookIdInGlobalCategoryList();
			if(getResources().getBoolean(R.bool.is_ACEP_client)){
			mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_unfavourite_icon_color));
			}else{

				mBookFavouriteIcon.setTextColor(Color.WHITE);
			}
		}

		mPreviewIndicator = (CirclePageIndicator) findViewById(R.id.previewIndicator);
		mTvProgress = (TextView) findViewById(R.id.tvProgress);

		mpreviewLayout = (RelativeLayout) findViewById(R.id.preview_layout);
		mPreviewListContainer = (LinearLayout) findViewById(R.id.ll_download_container);
		mSkilllevel = (TextView) findViewById(R.id.txtSkilllevel);
		Utils.setCustomTextDirection(mContext, mSkilllevel);
		mProgressPreview = (ProgressBar) findViewById(R.id.progressPreview);
		mTxtErrorMessage = (TextView) findViewById(R.id.txtErrorMessage);
		Utils.setCustomTextDirection(mContext, mTxtErrorMessage);
		mShadowContainer = (RelativeLayout) findViewById(R.id.shadowContainer);
		mClose = (Button) findViewById(R.id.close);

		btnColletionClose = (TextView) findViewById(R.id.btnColletionClose);
		btnColletionClose.setContentDescription(mContext.getResources().getString(R.string.close_talk_back));
		AccessibilityController.setViewAccessibility(btnColletionClose);
		
		mTxtAuthorName = (TextView) findViewById(R.id.txtauthorname);
		Utils.setCustomTextDirection(mContext, mTxtAuthorName);
		mTextDescriptionHeader = (TextView) findViewById(R.id.tab_text_description_head);
		Utils.setCustomTextDirection(mContext, mTextDescriptionHeader);
		mSeriesTitle = (TextView) findViewById(R.id.tab_series_title);
		Utils.setCustomTextDirection(mContext, mSeriesTitle);
		mBookSubject = (TextView) findViewById(R.id.tab_book_subject);
		Utils.setCustomTextDirection(mContext, mBookSubject);
		singleBookCollection = (TextView) findViewById(R.id.singleBookCollection);
		Utils.setCustomTextDirection(mContext, singleBookCollection);
		mPublisherName = (TextView) findViewById(R.id.tab_text_publisher);
		Utils.setCustomTextDirection(mContext, mPublisherName);
		mPublisherYear = (TextView) findViewById(R.id.tab_text_publisher_year);
		mReferenceID = (TextView) findViewById(R.id.tab_text_reference_id);
		Utils.setCustomTextDirection(mContext, mReferenceID);
		mCopyRightYear = (TextView) findViewById(R.id.tab_text_copy_right);
		Utils.setCustomTextDirection(mContext, mCopyRightYear);
		mTextISBN = (TextView) findViewById(R.id.tab_text_isbn);
		Utils.setCustomTextDirection(mContext, mTextISBN);
		mLanguage = (TextView) findViewById(R.id.tab_text_language);
		Utils.setCustomTextDirection(mContext, mLanguage);
		mTextPages = (TextView) findViewById(R.id.tab_text_pages);
		Utils.setCustomTextDirection(mContext, mTextPages);
		mTextInterestLevel = (TextView) findViewById(R.id.tab_text_interest);
		Utils.setCustomTextDirection(mContext, mTextInterestLevel);
		mTextLexileMeasure = (TextView) findViewById(R.id.tab_text_lexile);
		Utils.setCustomTextDirection(mContext, mTextLexileMeasure);
		mTextArLevel = (TextView) findViewById(R.id.tab_text_ar);
		Utils.setCustomTextDirection(mContext, mTextArLevel);
		mCategoryName = (TextView) findViewById(R.id.tab_category_name);
		Utils.setCustomTextDirection(mContext, mCategoryName);
		mTxtSize = (TextView) findViewById(R.id.txtsize);
		Utils.setCustomTextDirection(mContext, mTxtSize);
		mTextDownLoadAllText = (Button) findViewById(R.id.txtDownloadAll);
		Utils.setCustomTextDirection(mContext, mTextDownLoadAllText);
		mTextDeleteAllText = (Button) findViewById(R.id.txtDeleteAll);

		mInnerBookCollectionList = (HListView) findViewById(R.id.collectionListView);
		// This only records that a horizontal drag happened. It returns false, so the list still
		// gets the event and scrolls normally.
		mInnerBookCollectionList.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
					case MotionEvent.ACTION_MOVE:
						listMoved = true;
						break;
				}
				return false;
			}
		});

		// A right-to-left locale mirrors the whole list by rotating it 180 degrees around the Y
		// axis. The rotation is reset to 0 otherwise, so a reused view does not stay mirrored
		// after the language changes.
		String localeLanguage = Utils.getSharedPreferenceStringValue(mContext,"myPrefs","locale", "");

		// Right-to-left languages mirror the horizontal list
		if(Utils.isArabicLanguage(mContext)){
			mInnerBookCollectionList.setRotationY(180f);
		}else if(Utils.isHebrewLanguage(mContext) ||
				localeLanguage.equalsIgnoreCase("ur") ||
					localeLanguage.equalsIgnoreCase("dr") || localeLanguage.equalsIgnoreCase("fa") ){
			mInnerBookCollectionList.setRotationY(180f);
		}
		else {
			mInnerBookCollectionList.setRotationY(0f);
		}

		layoutcollectionInnerListView = (LinearLayout) findViewById(R.id.layoutcollectionInnerListView);
		layoutcollectionHeader = (LinearLayout) findViewById(R.id.layoutcollectionHeader);
		layoutDottedLine = (LinearLayout) findViewById(R.id.layoutDottedLine);
		
		mTextCollectioHeader = (TextView) findViewById(R.id.txtCollectionHeader);
		Utils.setCustomTextDirection(mContext, mTextCollectioHeader);
		collectionSelectedBookImage = (ImageView) findViewById(R.id.collectionSelectedBookImage);

		txtcollectionBookTitle = (TextView) findViewById(R.id.txtcollectionBookTitle);
		Utils.setCustomTextDirection(mContext, txtcollectionBookTitle);

		customTypeFace = Typefaces.get(
				mContext,
				mContext.getResources().getString(
						R.string.kitaboo_bookshelf_font_file_name));

		// Font priority runs in this order: native English, then castle, then the default font
		// resource. createFromAsset throws if the asset path does not exist.
		if (getResources().getBoolean(R.bool.is_native_english)) {
			mTypeface = Typeface.createFromAsset(mContext.getAssets(),
					"font/Gibson_Regular.ttf");
		} else {
			if (mContext.getResources().getBoolean(R.bool.is_castle_client)) {

				mTypeface = Typeface.createFromAsset(mContext.getAssets(),
						mContext.getResources().getString(
								R.string.text_font_style_castle));
			} else {
				mTypeface = Typeface.createFromAsset(mContext.getAssets(),
						getResources().getString(R.string.text_font_style));
			}
		}
		mUserSettingVO = UserController.getInstance(mContext).getUserSettings();

		mTxtBookType.setAllCaps(true);
		mBtnArchive.setAllCaps(true);


		if(getResources().getBoolean(R.bool.is_Oup_client)){
			txtcollectionBookTitle.setSingleLine(false);
			txtcollectionBookTitle.setMaxLines(2);
			txtcollectionBookTitle.setTextSize(16f);
		}else{
			txtcollectionBookTitle.setEllipsize(TextUtils.TruncateAt.END);
		}

		if(getResources().getBoolean(R.bool.is_ACEP_client)){
			mBtnStatistics.setAllCaps(true);
			mBtnStatistics.setText(getResources().getString(R.string.acep_view_book_text));
		}else{
			mBtnStatistics.setAllCaps(true);
			mBtnStatistics.setText(getResources().getString(R.string.preview_statistics_button));
		}
		
		mBtnOpenDownload.setAllCaps(true);
		// setThemeColor and setListner run after every view above has been bound. Moving them
		// earlier could touch fields that are still null.
		setThemeColor(currBook);
		setListner();
		mTvProgress.setZ(5.0f);

		// The clicked state of the inner view is read back from shared preferences, so it carries
		// over from earlier sessions.
		isInnerViewClicked = Utils.getSharedPreferenceBooleanValue(mContext,
				"innerViewClicked", false);
		setCustomTypeFace();

		if (currBook != null) {
			if (currBook.getBookCollections().size() > 0) {
				
				// mCollectionArray is static, so it is shared by every instance and kept between
				// calls. When currBook has no collections, the array from the previous collection
				// stays and is passed on to checkForButtonStatus and to the adapter.
				mCollectionArray = currBook.getBookCollections();
				
			}

				checkForButtonStatus(mCollectionArray);

			// Anything thrown inside this block is only printed, and the rest of initView goes on.
			// If the throw comes before setAdapter, the list is left with no new adapter.
			try{
			if (GlobalDataManager.getInstance().isDownloadAllclicked()) {
				// The download-all queue is keyed by category name followed by collection ID,
				// taken from the first book only. For example, category "Math" and collection ID
				// "12" give the key "Math12". If mCollectionArray is empty, get(0) throws, and the
				// catch below skips the adapter setup.
				if (!DownloadController.getInstance(mContext).getDownloadAllManager().getCollectionDownloadQueue().isEmpty()
						&& DownloadController.getInstance(mContext).getDownloadAllManager().getCollectionDownloadQueue()
								.get(mCollectionArray.get(0).getCategoryName()+mCollectionArray.get(0).getBookCollectionID()) != null){
					// Every book of a queued collection is marked DOWNLOADING and registered in
					// the shared downloading map. The adapter built next then shows the collection
					// as downloading.
					for (IBook bookObj : mCollectionArray) {
						bookObj.setCurrentState(BookState.DOWNLOADING);
						GlobalDataManager.getInstance().getCollectionbookdownloading().put(bookObj.getBookID(), (UserBookVO) bookObj);
					}
				}
			}
			// The adapter receives the live shared array rather than a copy. Any later change to
			// mCollectionArray is therefore seen by the list.
			mInnerBookCollectionAdapter = new InnerBookCollectionAdapter(
					mCollectionArray, mContext,
					BookCollectionPreviewLayout.this,customBookID);
			mInnerBookCollectionList.setAdapter(mInnerBookCollectionAdapter);
			// state is static, so the scroll position saved by an earlier instance is reapplied to
			// this list. It has to run after setAdapter, because restoring before an adapter is
			// set has nothing to act on.
			if (state != null) {
				mInnerBookCollectionList.onRestoreInstanceState(state);
			}
			
			if (GlobalDataManager.getInstance().getCollectionbookdownloading() != null
					&& GlobalDataManager.getInstance().getCollectionbookdownloading().size() > 0) {
				ArrayList<IBook> bookslist = new ArrayList<IBook>();
			// For each book still DOWNLOADING in the global map, both stop calls run, and the book
			// is collected into bookslist. The collected list is handed on once, on the last
			// index, and only if it is not empty.
			for (int i = 0; i < mCollectionArray.size(); i++) {

				if (GlobalDataManager.getInstance().getCollectionbookdownloading().get(mCollectionArray.get(i).getBookID()) != null
									&& ((UserBookVO) GlobalDataManager.getInstance().getCollectionbookdownloading().get(mCollectionArray.get(i).getBookID())).getCurrentState() == BookState.DOWNLOADING) {
					DownloadController.getInstance(mContext).getDownloadManager().stopDownload(mCollectionArray.get(i));
					DownloadController.getInstance(mContext).getDownloadManager().stopDownloadCurrentObj(mCollectionArray.get(i));
							bookslist.add(mCollectionArray.get(i));
						}
						if (i == mCollectionArray.size() - 1 && bookslist.size() > 0) {
							checkInnerBookDownloadingStatusSingle(bookslist);
						}
					}
				}

	}catch (Exception e){
		e.printStackTrace();
	}

	}

		// These client blocks run one after another, not as alternatives. If more than one flag is
		// set, the last matching block decides each view's visibility.
		if (getResources().getBoolean(R.bool.is_it_worldbook)) {

			mTxtAuthorName.setVisibility(View.VISIBLE);
			mSeriesTitle.setVisibility(View.VISIBLE);
			mCopyRightYear.setVisibility(View.VISIBLE);
			mLanguage.setVisibility(View.GONE);
			mSeriesTitle.setVisibility(View.VISIBLE);
			mPublisherName.setVisibility(View.VISIBLE);
			mTextPages.setVisibility(View.VISIBLE);
			mBookSubject.setVisibility(View.VISIBLE);
			singleBookCollection.setVisibility(View.VISIBLE);
			mCategoryName.setVisibility(View.GONE);
			mTxtBookType.setVisibility(View.GONE);
			mTextArLevel.setVisibility(View.VISIBLE);
			mReferenceID.setVisibility(View.GONE);
			mTextInterestLevel.setVisibility(View.VISIBLE);
			mTextISBN.setVisibility(View.VISIBLE);
			mTxtSize.setVisibility(View.GONE);
			mTextLexileMeasure.setVisibility(View.VISIBLE);
			mTextDescriptionHeader.setVisibility(View.VISIBLE);
		}
		if (getResources().getBoolean(R.bool.is_change_companies)) {

			mTxtAuthorName.setVisibility(View.VISIBLE);
			mSeriesTitle.setVisibility(View.GONE);
			mCopyRightYear.setVisibility(View.GONE);
			mLanguage.setVisibility(View.GONE);
			mSeriesTitle.setVisibility(View.GONE);
			mPublisherName.setVisibility(View.GONE);
			mTextPages.setVisibility(View.GONE);
			mBookSubject.setVisibility(View.GONE);
			singleBookCollection.setVisibility(View.GONE);
			mCategoryName.setVisibility(View.VISIBLE);
			mTxtBookType.setVisibility(View.GONE);
			mTextArLevel.setVisibility(View.GONE);
			mReferenceID.setVisibility(View.GONE);
			mTextInterestLevel.setVisibility(View.GONE);
			mTextISBN.setVisibility(View.VISIBLE);
			mTxtSize.setVisibility(View.GONE);
			mTextLexileMeasure.setVisibility(View.GONE);
			mTextDescriptionHeader.setVisibility(View.VISIBLE);
		}

		if(getResources().getBoolean(R.bool.is_HENI_client)){
			mTxtAuthorName.setVisibility(View.VISIBLE);
			mSeriesTitle.setVisibility(View.VISIBLE);
			mCopyRightYear.setVisibility(View.GONE);
			mLanguage.setVisibility(View.VISIBLE);
			mPublisherName.setVisibility(View.VISIBLE);
			mTextPages.setVisibility(View.VISIBLE);
			mBookSubject.setVisibility(View.GONE);
			singleBookCollection.setVisibility(View.GONE);
			mCategoryName.setVisibility(View.VISIBLE);
			mTxtBookType.setVisibility(View.VISIBLE);
			mTextArLevel.setVisibility(View.GONE);
			mReferenceID.setVisibility(View.GONE);
			mTextInterestLevel.setVisibility(View.GONE);
			mTextISBN.setVisibility(View.VISIBLE);
			mTxtSize.setVisibility(View.VISIBLE);
			mTextLexileMeasure.setVisibility(View.GONE);
			mTextDescriptionHeader.setVisibility(View.VISIBLE);
		}

		if(getResources().getBoolean(R.bool.is_TDEE)){
			mTxtBookDescription.setVisibility(View.GONE);
			mTextDescriptionHeader.setVisibility(View.GONE);

			// The current language is saved before the locale is forced to "fa", so it can be
			// restored later. localeManager is static and is replaced on every call.
			localeManager = new LocaleManager(mContext);
			currentLanguage = localeManager.getLanguage();
			localeManager.setNewLocale(mContext, "fa");

			setTextDirection(mTxtAuthorName);
			setTextDirection(mTxtSize);
			setTextDirection(mSeriesTitle);
			setTextDirection(mReferenceID);
			setTextDirection(mPublisherName);
			setTextDirection(mSkilllevel);
			setTextDirection(mTextISBN);
			setTextDirection(mCopyRightYear);
			setTextDirection(mTextPages);
			setTextDirection(mTextInterestLevel);
			setTextDirection(mTextLexileMeasure);
			setTextDirection(mBookSubject);
			setTextDirection(mTextArLevel);
			setTextDirection(singleBookCollection);
			setTextDirection(mCategoryName);
			setTextDirection(mLanguage);
			setTextDirection(mTextDescriptionHeader);
			setTextDirection(mTxtBookDescription);
			setTextDirection(mPublisherYear);

			// dialog is only used here and is not set in this method. If it or its window is
			// missing, the exception is printed and the layout direction stays unchanged.
			try{
				if(Utils.isArabicLanguage(mContext) || Utils.isHebrewLanguage(mContext)){
					dialog.getDialog().getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
				}else {
					dialog.getDialog().getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
				}
			} catch (Exception e){
				e.printStackTrace();
			}

		}
	}
}
