/*
 * Shows one shelf entry, either a single book or video or a group collection, with its thumbnail,
 * title, description, status icon and circular progress, and turns taps into opening, previewing,
 * downloading or deleting it. setData binds an IBook and registers this view as its download-state
 * listener, so later download manager updates arrive in stateUpdated and redraw the icon, overlay
 * and ring. A download tap goes onBookClicked, then downloadBookwithPermission to fetch the file
 * URL, then the download queue, and comes back through downloadCompleted, which reports licence
 * use and runs the post-download tasks. A delete tap goes through a yes/no dialog to a licence
 * release, whose response reaches requestCompleted, then onDeleteClick and onDeleteFinish. Across
 * these steps the view shares mBook, isCollection and the static BaseActivity.isReaderOpen flag,
 * and it casts its Context to Activity or BookShelfActivity in several places.
 */
package com.rentalio.kitaboocloud.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.LinkVO;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.SafeAsyncTask;
import com.rentalio.kitaboocloud.YoutubeViewActivity;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfFragmentController;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.CalculateSizeCompleteListener;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.kitaboocloud.task.CalculateFileSize;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.BookDownloadServiceResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.FetchBooksForCollectionResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

/**
 * One instance is the listener for download state, service responses, delete completion, dialog
 * buttons and clicks, so callbacks from separate flows all land on the same methods.
 * requestCompleted and requestErrorOccured must tell licence-release and token-refresh responses
 * apart by response type.
 */
public class MobileBookView extends FrameLayout implements
		DownloadListener, IServiceResponseListener,
		DownloadCompleteListener, BookShelfViewHelper.OnDeleteFinishListener,
		OnDialogOkActionListner, View.OnClickListener,
		OnDialogYesNoActionListner {

	/**
	 * Replaced by a new task each time downloadCompleted runs, so only the most recent
	 * post-download task is referenced.
	 */
	private PerformPostDownloadTask mPerformPostDownloadTask;
	/**
	 * Replaced on each downloadCompleted call, like the post-download task. Its callback decides
	 * what happens after the size is known.
	 */
	private CalculateFileSize mCalculateFileSize;
	ImageView mBookThumbImage;
	ImageView mBookUpdateImage;
	TextView mTxtTitle;
	TextView mTxtDesc;
	TextView mTxtUpdate;
	TextView mTxtUnzipping;
	TextView mTvProgress;
	/**
	 * Circular progress ring. setProgress and onDownloading give it a 0 to 100 value, and the
	 * state handlers switch it between indeterminate mode (queued or starting) and determinate
	 * mode (bytes arriving).
	 */
	MobileCircularProgressButton mDownloadprogressbarBtn;
	/**
	 * Overlay over the thumbnail. It is shown while the content is not usable locally (not
	 * downloaded, paused, failed) and hidden for downloaded books, online video and collections.
	 */
	FrameLayout maskOverlayLayout;
	private TextView mBookType;
	private TextView mDeleteBookIcon;
	private TextView mMoreInfo;
	LinearLayout mContainer;
	RelativeLayout mBookInfoLayout;
	TextView mBooknfo;
	
	/**
	 * Tapping this container either opens or downloads the book, or starts deletion. onClick picks
	 * the path from the current text of mTxtUpdate, not from the book's stored state.
	 */
	private RelativeLayout mDownloadIconContainer;
	
	
	private String extractFolder = Constants.ALLBOOKROOTPATH + File.separator
			+ "thumbnailcache";
	LayoutInflater infilator;
	/**
	 * Created lazily the first time onBookClicked has storage permission, so the directory
	 * existence check and mkdirs run at most once per view.
	 */
	File rootDir = null;
	/** book list which is currently downloaded */
	ArrayList<IBook> downloadedBookList = new ArrayList<IBook>();
	
	/**
	 * Bound in setData. Most methods dereference it without a null check, so they may only run
	 * after setData has received a non-null book.
	 */
	private IBook mBook;
	/**
	 * The same object as mBook, cast to UserBookVO in setData. onDownloading later replaces it
	 * with the book carried by the state update.
	 */
	private UserBookVO muserbookVo;
	/**
	 * Used only by onDeleteClick to remove the book from its category. It reports back through
	 * onDeleteFinish on this view.
	 */
	private BookShelfViewHelper mShelfmodel;
	/**
	 * Spinner shown while a category deletion runs. onDeleteFinish dismisses it whenever it is
	 * non-null, even when no deletion spinner was shown for that call.
	 */
	private ProgressDialog mDialog;
	private LrImageLoader mLrImageLoader;
	private IBook vo;
	/**
	 * Starts true. It is set false when setData schedules an automatic onBookClicked for the
	 * browser-launched book, and from then on setData skips the paused-package branch for this
	 * view.
	 */
	private boolean ltibookdown =true;
	TextView mIconToIdentify;
	/**
	 * True when the bound book's collection type equals GROUP_COLLECTION, ignoring case. Clicks on
	 * collections open a preview instead of downloading.
	 */
	private boolean isCollection = false;
	Context mContext;
	/**
	 * Book ID from the browser launch. setData compares it with the string form of each bound
	 * book's ID to open or download that book automatically once.
	 */
	private String customBookID;
	private int position;

	/**
	 * Fields used by init and setData are stored first, because init reads mContext for the
	 * typeface and user settings. setListner must run after init, since it attaches listeners to
	 * views that init looks up.
	 */
	public MobileBookView(Context context, ViewGroup parent,
			AttributeSet attrs, String customBookID, int pos) {
		super(context, attrs);
		mContext=context;
		this.customBookID = customBookID;
		this.position = pos;

		init(context);
		setListner();
	}
	/**
	 * Same order as the other constructor: the context and launch ID are stored before init needs
	 * them, then the click listeners are attached.
	 */
	public MobileBookView(Context context, String customBookID, int pos) {
		super(context);

		this.customBookID = customBookID;
		this.position = pos;
		mContext=context;
		init(context);
		setListner();
	}

	/**
	 * Inflates the item layout into this view, looks up the child views, applies the icon font to
	 * the icon text views, and colours the title and description from the user's shelf setting.
	 * Color.parseColor throws IllegalArgumentException if that setting is not a valid colour
	 * string, so construction would fail.
	 */
	private void init(Context context) {

		String inflater = Context.LAYOUT_INFLATER_SERVICE;
		infilator = (LayoutInflater) context.getSystemService(inflater);
		LayoutInflater layout = LayoutInflater.from(context);

		// Passing this as the root attaches the layout's children to this FrameLayout, which is
		// why plain findViewById calls on this view find them.
		View parent = layout.inflate(R.layout.mobile_bookcollection_bookview_item, this);
		mShelfmodel=new BookShelfViewHelper();
		// The font file name comes from a string resource. mTxtUpdate, mMoreInfo and
		// mIconToIdentify draw their text constants in this typeface.
		Typeface tf = Typefaces.get(mContext, mContext.getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
		
		mContainer = parent.findViewById(R.id.container);
		mBookThumbImage = findViewById(R.id.bookThumbImage);
		mBookUpdateImage = findViewById(R.id.bookUpdateImage);
		mTxtTitle = findViewById(R.id.txtBookTitle);
		mMoreInfo = findViewById(R.id.moreInfo);
		mTxtDesc = findViewById(R.id.txtBookDescription);
		mTxtUpdate = findViewById(R.id.bookUpdateTV);
		mBookType = findViewById(R.id.book_type);
		maskOverlayLayout = parent.findViewById(R.id.maskOverlay);
		mDownloadprogressbarBtn = findViewById(R.id.circularProgress);	
		mTvProgress= findViewById(R.id.tvProgress);
		mTvProgress.setTextColor(this.getResources().getColor(R.color.kitaboo_main_color));
		// Uses the same view ID as mIconToIdentify below, so both fields refer to one TextView and
		// the typeface calls on them apply to that same view.
		mBooknfo=findViewById(R.id.icontoidentify);
	    mDownloadIconContainer=findViewById(R.id.download_icon_container);
		 mBookInfoLayout=findViewById(R.id.moreInfo_layout);
		 mIconToIdentify=findViewById(R.id.icontoidentify);
		mTxtUnzipping = findViewById(R.id.tvUnzipping);

		mTxtUpdate.setTypeface(tf);
		mTxtUpdate.setAllCaps(false);
		mTxtUpdate.setText(ShelfUIConstants.SHELF_BOOK_UPDATE_IC_TEXT);
		mMoreInfo.setTypeface(tf);
		mMoreInfo.setAllCaps(false);
		mMoreInfo.setText("ñ");
		mIconToIdentify.setTypeface(tf);
		mIconToIdentify.setAllCaps(false);
		mIconToIdentify.setText(ShelfUIConstants.SHELF_DRAWER_CATEGROY_IC_TEXT);
		mBooknfo.setTypeface(tf);
		mBooknfo.setAllCaps(false);
		
		// Title and description share one colour string, read from the user settings on each call.
		mTxtTitle.setTextColor(Color.parseColor(UserController.getInstance(context).getUserSettings().get_bookshelf_book_detail_color()));
		mTxtDesc.setTextColor(Color.parseColor(UserController.getInstance(context).getUserSettings().get_bookshelf_book_detail_color()));


	}

	/**
	 * Call it to update the book data , whenever a new book parsed
	 * 
	 * @param book
	 */
	public void setData(IBook book) {
		// The book is stored before the null check, so a null argument clears the binding. The
		// method then returns and leaves the views showing whatever the previous book set.
		this.mBook = book;
		if (this.mBook == null)
			return;

		// Every book passed here must be a UserBookVO, or the cast throws. getBookCollectionType
		// must also be non-null, or equalsIgnoreCase throws before any view is updated.
		this.muserbookVo = (UserBookVO) book;
		isCollection = muserbookVo.getBookCollectionType().equalsIgnoreCase(
				"GROUP_COLLECTION");

		// Makes this view the book's state listener, so download manager progress reaches
		// stateUpdated. When the view is rebound, the new book is registered as well.
		this.mBook.setDownloadStateListener(this);

		mTxtTitle.setText(this.mBook.getBookTitle());
		mTxtDesc.setText(this.mBook.getDescription());

		// An update counts as available when the previous and updated version strings differ,
		// ignoring case. For example, "1.0" against "1.1" gives true and "2.0" against "2.0" gives
		// false. PerformPostDownloadTask later copies the updated version into the previous one,
		// which makes this false.
		boolean isUpdateAvailable = !this.mBook.getPreviousBookVersion()
				.equalsIgnoreCase(this.mBook.getUpdatedBookVersion());

		// The icon is reset before the branches, because a reused view may still show the video or
		// collection icon of an earlier book.
		mIconToIdentify.setText(ShelfUIConstants.SHELF_DRAWER_CATEGROY_IC_TEXT);

		// The first pass picks the icon and overlay, tested in this order: video asset,
		// collection, downloaded, package on disk but paused, and anything else. Because of the
		// order, a downloaded video still takes the video branch, and a downloaded collection
		// takes the collection branch.
		if (mBook.getBookAssetType() != null
				&& mBook.getBookAssetType().equals(EBookType.VIDEO.toString())) {
			mIconToIdentify
					.setText(PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT);
			maskOverlayLayout.invalidate();
			maskOverlayLayout.setVisibility(View.GONE);
			mTxtUpdate.setVisibility(View.VISIBLE);
			mTxtUpdate
					.setText(ShelfUIConstants.ONLINE_VIDIEO_PLAY_IC_TEXT);
			mTxtUnzipping.setVisibility(View.INVISIBLE);
		} else if (isCollection) {
			mIconToIdentify
					.setText(ShelfUIConstants.SHELF_BOOK_COLLECTION_IC_TEXT);
			mTxtUpdate.setVisibility(View.GONE);
			maskOverlayLayout.setVisibility(View.GONE);
			mBookType.setText("COLLECTION");
			mTxtDesc.setText("Collection: " + mBook.getBookCollections().size());
			mTxtTitle.setText(mBook.getBookCollectionTitle());
			mTxtDesc.setTextSize(14);
			mTvProgress.setVisibility(View.GONE);
		} else if (mBook.isBookDownloaded()) {
			// Do not hide download image if book is upgraded.
			if (isUpdateAvailable) {
				// With an update pending, the update icon is shown and the overlay is left as it
				// was, so the book still looks like it needs downloading.
				mTxtUpdate.setVisibility(View.VISIBLE);
				mTxtUpdate.setText(ShelfUIConstants.SHELF_BOOK_UPDATE_IC_TEXT);
			} else {
				mTxtUpdate.setVisibility(View.VISIBLE);
				// mTxtUpdate is set to the text "C". onClick compares against this exact text to
				// decide that a tap on the container means delete rather than open or download.
				mTxtUpdate.setText("C");
				maskOverlayLayout.setVisibility(View.GONE);

			}

		} else if (ltibookdown && !mBook.isBookDownloading()
				&& mBook.IsPhysicalPackageAvailable() && !mBook.isBookDownloaded()) {

			// This paused branch needs a package on disk, no download running, and ltibookdown
			// still true. The icon text is set to the pause glyph, but the same text view is then
			// made invisible, so only the overlay shows.
			mTxtUpdate.setVisibility(View.VISIBLE);
			maskOverlayLayout.setVisibility(View.VISIBLE);
			mTxtUpdate.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);

			mTxtUpdate.setVisibility(View.INVISIBLE);
			mTvProgress.setVisibility(View.INVISIBLE);
			mTxtUnzipping.setVisibility(View.INVISIBLE);
		} else {
			maskOverlayLayout.setVisibility(View.VISIBLE);
			mTxtUpdate.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
			mTxtUpdate.setVisibility(View.VISIBLE);
			mTxtUnzipping.setVisibility(View.INVISIBLE);
		}

		// A new loader is created on each bind. Any exception while loading a thumbnail is only
		// printed, so a bad image never stops the rest of the binding.
		try {
			mLrImageLoader= new LrImageLoader(mContext);

			// Collections use the collection thumbnail and single books use getThumbURI, both
			// keyed by book ID. A null or empty URI skips the load and leaves the previous image
			// in the view.
			if (isCollection) {
				if (mBook.getBookCollectionThumbnail() != null
						&& !mBook.getBookCollectionThumbnail().isEmpty()) {
					mLrImageLoader.display(mBook.getBookID(),
							mBook.getBookCollectionThumbnail(), mBookThumbImage,
							R.drawable.placeholder);
				}
			} else {
				if (this.mBook.getThumbURI()!=null && !this.mBook.getThumbURI().isEmpty())
					mLrImageLoader.display(mBook.getBookID(), mBook.getThumbURI(),
							mBookThumbImage, R.drawable.placeholder);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The second pass sets the progress ring. The ring is hidden first, and setProgress then
		// decides whether the percentage text is visible.
		mDownloadprogressbarBtn.setVisibility(View.GONE);
		// For a downloaded, current book, setProgress(100, 100) gives 100 and hides both the ring
		// and the text. A pending update gives -2 when a package is on disk and -3 when it is not.
		// setProgress treats these negative values as states where the text is hidden.
		if (mBook.isBookDownloaded()) {
			if (!isUpdateAvailable) {
				setProgress(100, 100);

			} else {
				if (mBook.IsPhysicalPackageAvailable()) {
					setProgress(-2, 100);
				} else if (isUpdateAvailable) {
					setProgress(-3, 100);
				} else
					setProgress(0, 100);
			}

		} else if (isCollection) {
			// Repeats the collection settings from the first pass, so collections keep a hidden
			// icon and overlay and show their member count.
			mIconToIdentify
					.setText(ShelfUIConstants.SHELF_BOOK_COLLECTION_IC_TEXT);
			mTxtUpdate.setVisibility(View.GONE);
			maskOverlayLayout.setVisibility(View.GONE);
			mTxtDesc.setText("Collection: " + mBook.getBookCollections().size());
			mTxtTitle.setText(mBook.getBookCollectionTitle());
			mTxtDesc.setTextSize(14);

		}else if (mBook.IsPhysicalPackageAvailable() && !mBook.isBookDownloaded()) {
				mTxtUpdate.setVisibility(View.VISIBLE);
				mTxtUpdate.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
				if(isCollection)
					mTxtUpdate.setVisibility(View.INVISIBLE);
		} else if (mBook.getBookMode() != null
				&& mBook.getBookMode().equalsIgnoreCase(getResources().getString(R.string.book_mode_Online))) {
			// Online mode is matched against a string resource here. onClick and openBook compare
			// with the literal "Online" instead.
			mTxtUpdate.setVisibility(View.VISIBLE);
			mTxtUpdate
					.setText(ShelfUIConstants.ONLINE_VIDIEO_PLAY_IC_TEXT);
			mTvProgress.setVisibility(View.INVISIBLE);
			findViewById(R.id.maskOverlay).setVisibility(View.GONE);
		} else if (mBook.getBookAssetType() != null
				&& mBook.getBookAssetType().equals(EBookType.VIDEO.toString())) {

			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Scheduled through runOnUiThread, which requires mContext to be an Activity.
					// It runs at once on the UI thread, or is posted when called from another
					// thread.
					mTxtUpdate.setVisibility(View.VISIBLE);
					mTxtUpdate .setText(
								ShelfUIConstants.ONLINE_VIDIEO_PLAY_IC_TEXT);
						mTvProgress.setVisibility(View.INVISIBLE);
						findViewById(R.id.maskOverlay)
							.setVisibility(View.VISIBLE);

				}
			});
		} else if (mBook.IsPhysicalPackageAvailable() ) {
			setProgress(-2, 100);
		} else {
			setProgress(0, 100);
		}
		// The "firstlaunch" flag in the "launchedfrombrowser" preferences defaults to true.
		// Because it is cleared after the first match, the browser-launched book is opened or
		// downloaded automatically at most once while the flag stays false.
		SharedPreferences sharedPreferences = mContext.getSharedPreferences("launchedfrombrowser", Context.MODE_PRIVATE);

		if (sharedPreferences.getBoolean("firstlaunch", true) )
		{
			
			// The launch ID is compared with the book ID as a string. For example, customBookID
			// "1234" matches a book whose getBookID() is 1234. Nothing happens while the reader is
			// marked open.
			if(customBookID !=null && !customBookID.isEmpty() && !BaseActivity.isReaderOpen 
																	&& customBookID.equals(String.valueOf(book.getBookID()).toString()))
			{
				// A downloaded book with no version change opens right away. Otherwise the
				// download starts after 2000 ms, giving the shelf time to finish binding.
				if(mBook.getPreviousBookVersion().equalsIgnoreCase(mBook.getUpdatedBookVersion()) && mBook.isBookDownloaded())
					openBook();
				else
				{

					// Clearing this flag stops later setData calls on this view from showing the
					// paused-package state while the automatic download is pending.
					ltibookdown= false;
					// The no-argument Handler binds to the calling thread's Looper, so setData
					// must run on a thread that has one, and onBookClicked will then run on that
					// thread.
					Handler handler = new Handler(); 
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							onBookClicked();
						}
					}, 2000); 


				}
				// The flag is cleared only when a book matches. Views bound to other books leave
				// it set, so a match on a later bind can still trigger.
				sharedPreferences.edit().putBoolean("firstlaunch", false).commit();


			}
		}

	}

	/**
	 * Four views share onClick. mTxtUpdate itself has no listener, but onClick reads its text to
	 * choose the action.
	 */
	private void setListner() {
		mBookThumbImage.setOnClickListener(this);
		mBookInfoLayout.setOnClickListener(this);
		mMoreInfo.setOnClickListener(this);
		mDownloadIconContainer.setOnClickListener(this);
	
	}
	
	/**
	 * Requests are dispatched by view ID. The icon text is read once at the start, so the
	 * delete-or-download decision reflects what the user saw when tapping.
	 */
	@Override
	public void onClick(View v) {
		String s=mTxtUpdate.getText().toString();
		// The more-info button opens the preview even while the reader flag is set, unlike the
		// other branches.
		if (v.getId() == R.id.moreInfo)
		{
			
			initiatePreview();
		}
		else if (v.getId() == R.id.download_icon_container && !s.equalsIgnoreCase("C")) {
			
			// Taps are ignored while BaseActivity.isReaderOpen is true. Otherwise a collection
			// opens its preview, an online video or an up-to-date downloaded book opens directly,
			// and any other book goes to onBookClicked to download or update.
			if (!BaseActivity.isReaderOpen) {
				if(mBook!=null)
				{
					if (isCollection) {
						initiatePreview();
					} else {
						
						if(mBook.getBookAssetType()!=null && mBook.getBookMode()!=null && mBook.getBookAssetType().equals(EBookType.VIDEO.toString()) && mBook.getBookMode().equalsIgnoreCase("Online"))
						{
							openBook();
							
						}
						else if(mBook.getPreviousBookVersion().equalsIgnoreCase(mBook.getUpdatedBookVersion()) && mBook.isBookDownloaded())
						{
							openBook();
						}
						else
							onBookClicked();

					}
				}
			}
		
		}
		else  if (v.getId() == R.id.download_icon_container 
				&& mBook.isBookDownloaded()  && s.equalsIgnoreCase("C"))
		{
			// Deletion requires a network connection, a book that is not prepacked, and storage
			// permission under either the legacy or the newer permission array (index 1 of each).
			// Offline shows a toast. Without permission, or for a prepacked book, the tap does
			// nothing.
			if(Utils.isOnline(mContext))
			{
				if(!mBook.IsPrepackedBook())
				{
					if ((ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]) == PackageManager.PERMISSION_GRANTED ||
							ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE_API33[1]) == PackageManager.PERMISSION_GRANTED)) {
						String deleteBookTitle ="";
						String deleteBookMessage ="";
						// The client flag resource picks the dialog wording, and a video asset
						// then overrides both title and message regardless of that flag.
						if(getResources().getBoolean(R.bool.is_Navneet_Client))
						{
							
							deleteBookTitle = getContext().getResources().getString(R.string.navneet_al_book_delete_title);
							deleteBookMessage = getResources().getString(R.string.navneet_alert_book_delete);
							
						}else
						{
							
							deleteBookTitle =getContext().getResources().getString(R.string.al_book_delete_title);
							deleteBookMessage = getResources().getString(R.string.alert_book_delete);
						}
						
						if(mBook.getBookAssetType()!=null && mBook.getBookAssetType().equals(EBookType.VIDEO.toString())){
							deleteBookTitle = getResources().getString(R.string.al_video_delete_title);
							deleteBookMessage = getResources().getString(R.string.alert_video_delete);
						}
						// The book is passed as the dialog object, so a Yes answer reaches
						// onPostiveClick with it and starts the licence release. The local
						// deletion only happens after that service call succeeds.
						DialogUtils.showYesNoAlert(mBook, mContext,deleteBookTitle, deleteBookMessage,MobileBookView.this);
					}

				}
			}else
			{
				DialogUtils.displayToast(mContext, getResources().getString(R.string.network_not_available_msg),
						Toast.LENGTH_SHORT, Gravity.CENTER);
			}

		
		}
		else if(v.getId()==R.id.bookThumbImage){
			// A thumbnail tap acts only on a downloaded book. It then follows the same open,
			// preview or download decision as the container, and does nothing for books that are
			// not downloaded.
			if( muserbookVo!=null && muserbookVo.isBookDownloaded()){
				if(!BaseActivity.isReaderOpen)
				{
				if(mBook!=null)
				{
				if (isCollection) {
					initiatePreview();
				} else {
					if(mBook.getBookAssetType()!=null && mBook.getBookMode()!=null && mBook.getBookAssetType().equals(EBookType.VIDEO.toString()) && mBook.getBookMode().equalsIgnoreCase("Online"))
					{
						openBook();
						
					}
					else if(mBook.getPreviousBookVersion().equalsIgnoreCase(mBook.getUpdatedBookVersion()) && mBook.isBookDownloaded())
					{
						openBook();
					}
					else
						onBookClicked();
				}
			}
			}
			}
		
			
		}
		
	}

	/**
	 * Collections open the collection preview. Their books come from the local database when
	 * already stored, or are fetched from the server and stored first. Single books open the
	 * single-book preview. Both start for a result with request code 1002 and require mContext to
	 * be a BookShelfActivity. Any exception is printed and nothing opens.
	 */
	private void initiatePreview() {
		Intent intent;
		try {
			if (isCollection) {

				DBController dbController = DBController.getInstance(getContext());
				// The database is checked by collection title, so collections with the same title
				// share one stored entry.
				if (dbController.getManager().isCollectionAlreadyPresentInDBForThisBook(mBook.getBookCollectionTitle())) {
					ArrayList<IBook> alBooks = dbController
							.getManager()
							.getAllBooksByUserIDHavingPerticulerParentName(
									UserController.getInstance(getContext())
											.getUserVO().getUserID(), mBook
											.getCategoryName(),
											mBook.getBookCollectionTitle());
					// The collection list is put on mBook and handed to the book manager before
					// launching, because the preview activity receives only the book ID in its
					// extras.
					mBook.setBookCollections(alBooks);
					UserController.getInstance(getContext())
					.getBookManager().setBookWithMobileBookColl(mBook);
					GlobalDataManager.getInstance().setIsBookClicked(true);
					if (downloadedBookList != null) {
						downloadedBookList = mBook.getBookCollections();
					}
					intent = new Intent(mContext,
							BookCollectionMobilePreviewActivity.class);
					intent.putExtra("bookID", mBook.getBookID());
					((BookShelfActivity) mContext).startActivityForResult(
							intent, 1002);
				} else {

					// The fetch runs asynchronously. The preview opens only from the success
					// callback and only when the response holds at least one book, so an empty
					// collection opens nothing.
					KitabooServiceAPI
					.getObject()
					.getServiceAdapter()
					.FetchBooksForCollectionRequest(
							UserController.getInstance(getContext())
							.getUserVO().getToken(),
							mBook.getCategoryName(),
							mBook.getBookCollectionTitle(), 0, 100,
							new IServiceResponseListener() {
								@Override
								public void requestCompleted(
										IServiceResponse serviceResponse) {
									if (serviceResponse
											.getResponseRequestType()
											.equals(Constants.SERVICETYPES.FETCH_BOOKS_FOR_COLLECTION)) {

										FetchBooksForCollectionResponse fetchBooksForCollectionResponse = (FetchBooksForCollectionResponse) serviceResponse;
										UserBookVO userBookVO = new UserBookVO();
										ArrayList<IBook> collectionBooks = fetchBooksForCollectionResponse
												.getmBookArrayList();
										if (collectionBooks != null
												&& collectionBooks.size() > 0) {
											

											// Books are stored under the first book's collection
											// title, then mapped to the current user with a false
											// flag, so the next tap finds the collection in the
											// database.
											DBController dbController = DBController.getInstance(getContext());
											dbController
											.getManager()
											.insertBooksWithBookParentCategoryName(
													collectionBooks,
													collectionBooks
													.get(0)
													.getBookCollectionTitle());

											dbController
											.getManager()
											.insertUserBookMapping(
													UserController
													.getInstance(
															getContext())
															.getUserVO()
															.getUserID(),
															collectionBooks,
															false);

											mBook.setBookCollections(collectionBooks);	
											UserController.getInstance(getContext())
											.getBookManager().setBookWithMobileBookColl(mBook);

											GlobalDataManager.getInstance().setIsBookClicked(true);
											Intent intent = new Intent(
													mContext,
													BookCollectionMobilePreviewActivity.class);
											intent.putExtra(
													"bookID",
													mBook.getBookID());
											if (downloadedBookList != null) {
												downloadedBookList = mBook
														.getBookCollections();
											}
											((BookShelfActivity) mContext)
											.startActivityForResult(
													intent,
													1002);
										}
									}
								}

								@Override
								public void requestErrorOccured(
										ServiceException serviceException) {
									if (serviceException != null
											&& serviceException
											.getInvalidFields() != null
											&& !serviceException
											.getInvalidFields()
											.isEmpty()) {

										// Only the first invalid-field entry is examined. When
										// there are several, the map's iteration order decides
										// which one it is.
										Iterator<Map.Entry<String, Integer>> iterator = serviceException
												.getInvalidFields()
												.entrySet().iterator();
										Map.Entry<String, Integer> entry = iterator
												.next();
										// Error code 103 shows the session-expired alert, whose OK
										// logs the user out. A failure of the refresh request
										// itself shows a toast instead.
										if (entry.getValue().intValue() == 103) {
											showSessionExpiredAlert();

										} else if (entry.getValue()
												.intValue() == 103
												&& serviceException
												.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {

											KitabooServiceAPI
											.getObject()
											.getServiceAdapter()
											.refreshUserToken(
													UserController
													.getInstance(
															getContext())
															.getUserVO()
															.getToken(),
															serviceException
															.getResponseRequestType()
															.toString(), this);
										} else if (serviceException
												.getResponseRequestType()
												.equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
											DialogUtils
											.displayToast(
													getContext(),
													getContext()
													.getResources()
													.getString(
															R.string.alert_session_expired),
															Toast.LENGTH_SHORT,
															Gravity.CENTER);

										}

									}

								}
							});
				}// end of else for fetchBooksForCollection
			} else {

				intent = new Intent(mContext,
						MobilePreviewActivity.class);
				intent.putExtra("bookID", mBook.getBookID());
				((BookShelfActivity) mContext).startActivityForResult(
						intent, 1002);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts or resumes a download when the package is missing or an update exists. Otherwise it
	 * treats the book as present and opens it. The spinner set at the top stays until a state
	 * callback or the offline branch changes it.
	 */
	public void onBookClicked() {

			// The ring switches to indeterminate mode with empty text and the icon hidden, giving
			// immediate feedback before any service call returns.
			mTvProgress.setText("");
			mDownloadprogressbarBtn.setVisibility(View.VISIBLE);
			mDownloadprogressbarBtn.setIndeterminateProgressMode(true);
			mTxtUpdate.setVisibility(View.GONE);
			// The asset type must be non-null here, because it is compared without the null checks
			// setData uses.
			UserBookVO tempBook = (UserBookVO) mBook;
			// The package check gets flags for EPUB, video and audio assets plus the downloaded
			// flag. A true result or a version change leads to the download path below.
			boolean islicenceReleaseRequired = Utils.isPhysicalPackageMissing(
					tempBook.getBookID(), tempBook.getBookISBN(),
					tempBook.getBookAssetType().equalsIgnoreCase(
							EBookType.EPUB.toString()),
					tempBook.getBookAssetType().equals(
							EBookType.VIDEO.toString()),
					tempBook.getBookAssetType().equals(
							EBookType.AUDIO.toString()),
					tempBook.isBookDownloaded());
			boolean isUpdateAvailable = !tempBook.getPreviousBookVersion()
					.equalsIgnoreCase(tempBook.getUpdatedBookVersion());

			// When neither condition holds, nothing needs downloading, so the else branch goes
			// straight to downloadCompleted and openBook.
			if (islicenceReleaseRequired || isUpdateAvailable) {
				// A download can start only from NOT_STARTED, PAUSED, DOWNLOAD_ERROR or
				// WAITING_TO_BE_IN_QUEUE. Any other state, such as DOWNLOADING or IN_QUEUE,
				// reaches the stopDownload call, so tapping an active download stops it.
				if (tempBook.getCurrentState() == BookState.NOT_STARTED
						|| tempBook.getCurrentState() == BookState.PAUSED
						|| tempBook.getCurrentState() == BookState.DOWNLOAD_ERROR
						|| tempBook.getCurrentState() == BookState.WAITING_TO_BE_IN_QUEUE) {

					if (Utils.isOnline(mContext)) {
						// INITIALIZE is set before the permission check. If permission is missing,
						// the state is put back to NOT_STARTED so the next tap passes the state
						// test again.
						tempBook.setCurrentState(BookState.INITIALIZE);
						if (!tempBook.isBookDownloaded() || isUpdateAvailable) {
							if ((ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]) 
									== PackageManager.PERMISSION_GRANTED ||
									ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE_API33[1]) == PackageManager.PERMISSION_GRANTED)) {

								// The root folder is built from the app's external files directory
								// plus the configured root folder name, and created if it is
								// absent.
								if (rootDir == null) {
									rootDir = new File(mContext
											.getExternalFilesDir("")
											+ "/"
											+ Constants.getROOTFOLDER());
									if (!rootDir.exists()) {
										rootDir.mkdirs();
									}
								}
								downloadBookwithPermission(true, tempBook);
							} else {
								// Request code 1 matches the branch in updatePermissionInPreview
								// that calls onBookClicked again once both results are granted.
								// Devices on TIRAMISU or newer are asked for the newer permission
								// array.
								tempBook.setCurrentState(BookState.NOT_STARTED);
								ActivityCompat
								.requestPermissions((Activity) mContext,
										Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Constants.PERMISSIONS_STORAGE_API33 : Constants.PERMISSIONS_STORAGE,
										1);

							}
						}
					} else {
						// When offline, the spinner is undone and the overlay and icon come back
						// before the alert. The book's state is not changed on this path.
						mDownloadprogressbarBtn
						.setIndeterminateProgressMode(false);
						mDownloadprogressbarBtn.setVisibility(View.GONE);
						mTvProgress.setVisibility(View.GONE);
						maskOverlayLayout.setVisibility(View.VISIBLE);
						mTxtUpdate.setVisibility(View.VISIBLE);
						DialogUtils.showOKAlert(
								mTvProgress,
								1,
								mContext,
								(getResources().getString(R.string.alert_title)),
								(getResources()
										.getString(R.string.no_internet)),
										null);
					}
				} else if (!(tempBook.getCurrentState() == BookState.NOT_STARTED || tempBook
						.getCurrentState() == BookState.WAITING_TO_BE_IN_QUEUE))
					DownloadController.getInstance(mContext)
					.getDownloadManager().stopDownload(tempBook);

			} else {
				// Passing true makes downloadCompleted report licence use to the server and run
				// the post-download tasks even though nothing was downloaded. openBook runs
				// immediately without waiting for that asynchronous call.
				downloadCompleted(tempBook, true, tempBook);
				
				openBook();

		}

		

	}

	/**
	 * download book
	 * 
	 * @param userbookVo
	 */
	private void downloadBookwithPermission(boolean isDownloadBook,
			final UserBookVO userbookVo) {
		// The book is queued as waiting, the download manager is marked running, and the service
		// is asked for the download URL. A book type of "DEFAULT" is sent as "ANDROID", and other
		// types are sent by name.
		userbookVo.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
		final String erorString = getResources().getString(
				R.string.error_in_api_hash1);
		DownloadController.getInstance(mContext).getDownloadManager()
		.setIsRunning(true);
		;
		// The response arrives on the inner listener. Only proceedDownloadBook actually adds the
		// book to the download queue.
		new ServiceHandler(mContext,mContext.getResources().getString(R.string.clientid)).getUserBookDownload(userbookVo.getBookID(),
				UserController.getInstance(mContext).getUserVO().getToken(),
				mBook.getBookType().toString()
				.equalsIgnoreCase(
						"DEFAULT") ? "ANDROID"
								: mBook.getBookType().toString(),
								new com.rentalio.service.Interface.IServiceResponseListener() {

									@Override
									public void requestCompleted(
											com.rentalio.service.Interface.IServiceResponse serviceResp) {
										// A null response shows the error alert and queues
										// nothing.
										if (serviceResp == null) {
											DialogUtils
											.showAlert(
													new View(
															mContext),
															1,
															mContext,
															getResources()
															.getString(
																	R.string.book_error_hash),
																	erorString, null);
										} else {
											try {
												final BookDownloadServiceResponse bookDownloadServiceResponse = (BookDownloadServiceResponse) serviceResp;
												if (UserController
														.getInstance(
																getContext())
														.getUserSettings()
														.ismBookDownloadSizePopup()) {
													// The size confirmation appears only when the user
													// setting and the client flag are both on and the
													// server gave a size. If the setting is on but
													// either check fails, no dialog appears and the
													// download is queued directly.
													if ((bookDownloadServiceResponse.getFileSize() != null && !bookDownloadServiceResponse
															.getFileSize()
															.isEmpty())) {
														if (getResources()
																.getBoolean(
																		R.bool.show_download_file_size)) {
															// The message depends first on mobile data versus
															// other networks, then on asset type and client
															// flags. With isDownloadBook true, as in the only
															// call here, the size shown is the server size minus
															// the size of the partial archive on disk. For
															// example, "120.5" minus 20.5 gives 100.0. Videos
															// format this with "##.##", so 100.0 prints as "100"
															// and 99.456 as "99.46". Other types print the raw
															// double. A non-numeric size throws, the exception
															// is printed, and nothing is queued.
															String message = "";
															if (Utils
																	.isMobileData(mContext)) {
																if (mBook
																		.getBookAssetType()
																		.equals(EBookType.VIDEO
																				.toString()))
																	message = String
																	.format(getResources()
																			.getString(
																					R.string.video_download_alert),
																					isDownloadBook ? new DecimalFormat("##.##").format(Double
																							.parseDouble(
																									bookDownloadServiceResponse
																									.getFileSize())
																									- Utils.getDownloadedZipFileSize(
																											userbookVo
																											.getBookID()
																											+ "",
																											userbookVo
																											.getBookISBN(),
																											bookDownloadServiceResponse
																											.getBookURL()
																											.contains(
																													".tar") ? ".tar"
																													: ".zip"))
																													: bookDownloadServiceResponse
																													.getFileSize());
																else if (getResources()
																		.getBoolean(
																				R.bool.is_willo_labs))
																	message = String
																	.format(getResources()
																			.getString(
																					R.string.book_download_alert),
																					isDownloadBook ? Double
																							.parseDouble(
																									bookDownloadServiceResponse
																									.getFileSize())
																									- Utils.getDownloadedZipFileSize(
																											userbookVo
																											.getBookID()
																											+ "",
																											userbookVo
																											.getBookISBN(),
																											bookDownloadServiceResponse
																											.getBookURL()
																											.contains(
																													".zip") ? ".zip"
																													: ".tar")
																													: bookDownloadServiceResponse
																													.getFileSize());
																else if (getResources()
																		.getBoolean(
																				R.bool.is_Navneet_Client))
																	message = String
																	.format(getResources()
																			.getString(
																					R.string.navneet_book_download_alert),
																					isDownloadBook ? Double
																							.parseDouble(
																									bookDownloadServiceResponse
																									.getFileSize())
																									- Utils.getDownloadedZipFileSize(
																											userbookVo
																											.getBookID()
																											+ "",
																											userbookVo
																											.getBookISBN(),
																											bookDownloadServiceResponse
																											.getBookURL()
																											.contains(
																													".zip") ? ".zip"
																													: ".tar")
																													: bookDownloadServiceResponse
																													.getFileSize());

																else
																	message = String
																	.format(getResources()
																			.getString(
																					R.string.book_download_alert),
																					isDownloadBook ? Double
																							.parseDouble(
																									bookDownloadServiceResponse
																									.getFileSize())
																									- Utils.getDownloadedZipFileSize(
																											userbookVo
																											.getBookID()
																											+ "",
																											userbookVo
																											.getBookISBN(),
																											bookDownloadServiceResponse
																											.getBookURL()
																											.contains(
																													".zip") ? ".zip"
																													: ".tar")
																													: bookDownloadServiceResponse
																													.getFileSize());
															} else {
																if (mBook
																		.getBookAssetType()
																		.equals(EBookType.VIDEO
																				.toString()))
																	message = String
																	.format(getResources()
																			.getString(
																					R.string.video_download_alert_wifi),
																					isDownloadBook ? new DecimalFormat("##.##").format(Double
																							.parseDouble(
																									bookDownloadServiceResponse
																									.getFileSize())
																									- Utils.getDownloadedZipFileSize(
																											userbookVo
																											.getBookID()
																											+ "",
																											userbookVo
																											.getBookISBN(),
																											bookDownloadServiceResponse
																											.getBookURL()
																											.contains(
																													".tar") ? ".tar"
																													: ".zip"))
																													: bookDownloadServiceResponse
																													.getFileSize());
																else if (getResources()
																		.getBoolean(
																				R.bool.is_willo_labs))
																	message = String
																	.format(getResources()
																			.getString(
																					R.string.book_download_alert_wifi),
																					isDownloadBook ? Double
																							.parseDouble(
																									bookDownloadServiceResponse
																									.getFileSize())
																									- Utils.getDownloadedZipFileSize(
																											userbookVo
																											.getBookID()
																											+ "",
																											userbookVo
																											.getBookISBN(),
																											bookDownloadServiceResponse
																											.getBookURL()
																											.contains(
																													".zip") ? ".zip"
																													: ".tar")
																													: bookDownloadServiceResponse
																													.getFileSize());
																else if (getResources()
																		.getBoolean(
																				R.bool.is_Navneet_Client))
																	message = String
																	.format(getResources()
																			.getString(
																					R.string.navneet_book_download_alert_wifi),
																					isDownloadBook ? Double
																							.parseDouble(
																									bookDownloadServiceResponse
																									.getFileSize())
																									- Utils.getDownloadedZipFileSize(
																											userbookVo
																											.getBookID()
																											+ "",
																											userbookVo
																											.getBookISBN(),
																											bookDownloadServiceResponse
																											.getBookURL()
																											.contains(
																													".zip") ? ".zip"
																													: ".tar")
																													: bookDownloadServiceResponse
																													.getFileSize());
																else
																	message = String
																	.format(getResources()
																			.getString(
																					R.string.book_download_alert_wifi),
																					isDownloadBook ? Double
																							.parseDouble(
																									bookDownloadServiceResponse
																									.getFileSize())
																									- Utils.getDownloadedZipFileSize(
																											userbookVo
																											.getBookID()
																											+ "",
																											userbookVo
																											.getBookISBN(),
																											bookDownloadServiceResponse
																											.getBookURL()
																											.contains(
																													".zip") ? ".zip"
																													: ".tar")
																													: bookDownloadServiceResponse
																													.getFileSize());

															}
															// Yes queues the download. No only resets the state
															// to NOT_STARTED, and the spinner set by
															// onBookClicked stays until a later state update.
															DialogUtils
															.showYesNoAlert(
																	new View(
																			mContext),
																			mContext,
																			"",
																			message,
																			new OnDialogYesNoActionListner() {

																				@Override
																				public void onPostiveClick(
																						Object obj) {
																					proceedDownloadBook(bookDownloadServiceResponse);

																				}

																				@Override
																				public void onNegativeClick(
																						Object obj) {

																					userbookVo
																					.setCurrentState(BookState.NOT_STARTED);

																				}
																			});

														} else {
															proceedDownloadBook(bookDownloadServiceResponse);
														}

													} else {
														proceedDownloadBook(bookDownloadServiceResponse);
													}

												} else {
													proceedDownloadBook(bookDownloadServiceResponse);
												}

											} catch (Exception e) {
												e.printStackTrace();
											}

										}
									}

									// The server URL is stored on the book before queuing. This
									// view is passed as the completion listener, so its
									// downloadCompleted runs when the file arrives.
									private void proceedDownloadBook(
											BookDownloadServiceResponse bookDownloadServiceResponse) {
										userbookVo
										.setDownloadURI(bookDownloadServiceResponse
												.getBookURL());

										DownloadController
										.getInstance(mContext)
										.getDownloadManager()
										.addToQue(
												userbookVo,
												UserController
												.getInstance(
														mContext)
														.getUserVO()
														.getUserID(),
														MobileBookView.this);

									}

									@Override
									public void requestErrorOccured(
											com.rentalio.service.exception.ServiceException serviceException) {
										// The state is reset and the manager marked not running
										// before the error is examined, so later taps can start a
										// new download whatever message is shown.
										userbookVo
										.setCurrentState(BookState.NOT_STARTED);

										DownloadController
										.getInstance(mContext)
										.getDownloadManager()
										.setIsRunning(false);

										try {
											if (serviceException
													.getInvalidFields() != null
													&& !serviceException
													.getInvalidFields()
													.isEmpty()) {
												Map.Entry<String, Integer> entry = serviceException
														.getInvalidFields()
														.entrySet()
														.iterator()
														.next();

												// Code 103 with auto log-off shows the
												// session-expired alert. Code 103 without it
												// refreshes the token, and the response comes back
												// to this view's requestCompleted, which retries
												// onBookClicked when the original request was a
												// download. A failed refresh shows a toast. Any
												// other code shows its mapped message.
												if (UserController
														.getInstance(
																mContext)
																.getUserSettings()
																.getIsAutoLogOffEnabled()
																&& entry.getValue()
																.intValue() == 103) {
													showSessionExpiredAlert();
												}

												else if (entry.getValue()
														.intValue() == 103) {
													KitabooServiceAPI
													.getObject()
													.getServiceAdapter()
													.refreshUserToken(
															UserController
															.getInstance(
																	mContext)
																	.getUserVO()
																	.getToken(),
																	serviceException
																	.getResponseRequestType()
																	.toString(),
																	MobileBookView.this);
												} else if (serviceException
														.getResponseRequestType()
														.equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
													DialogUtils
													.displayToast(
															mContext,
															getResources()
															.getString(
																	R.string.alert_session_expired),
																	Toast.LENGTH_SHORT,
																	Gravity.CENTER);

												} else {
													DialogUtils
													.displayToast(
															mContext,
															Utils.getMessageForError(
																	mContext,
																	entry.getValue()
																	.intValue()),
																	Toast.LENGTH_LONG,
																	Gravity.CENTER);

												}
											}

										} catch (Exception ex) {
											// Any exception while reading the error, for example a
											// null request type, ends here with an "unavailable"
											// toast chosen by asset type.
											if (mBook.getBookAssetType().equals(
													EBookType.VIDEO.toString())) {
												DialogUtils
												.displayToast(
														mContext,
														getResources()
														.getString(
																R.string.ERROR_VIDEO_UNAVAILABLE),
																Toast.LENGTH_SHORT,
																Gravity.CENTER);
											} else {
												DialogUtils
												.displayToast(
														mContext,
														getResources()
														.getString(
																R.string.ERROR_BOOK_UNAVAILABLE),
																Toast.LENGTH_SHORT,
																Gravity.CENTER);

											}
											if (Constants.IS_DEBUG_ENABLED)
												ex.printStackTrace();
										}

									}
								});

	}

	@Override
	public void downloadIntrrupted(IDownloadable downloadIntrruptedBook) {

	}

	/**
	 * For a server download, licence use is reported when online. Both the success and the error
	 * callback then mark the book UNZIPPED and run the post-download tasks, so a failed report
	 * still completes the local state. Offline, only an alert is shown and no post-processing
	 * runs. For a local book, the tasks run directly.
	 */
	@Override
	public void downloadCompleted(IDownloadable downloadedBook,
			final boolean isBookDownloadFromServer, final IBook book) {
		try {
			// The cast requires a UserBookVO. Any exception in this method is printed and leaves
			// the book's state unchanged.
			final UserBookVO tmpBook = (UserBookVO) downloadedBook;
			if (isBookDownloadFromServer) {
				// The OK listener here is this view, whose onOKClick does nothing, so the alert
				// only informs the user.
				if (!Utils.isOnline(mContext)) {
					DialogUtils.showOKAlert(
							new View(mContext),
							1,
							mContext,
							getResources().getString(
									R.string.alert_title),
									getResources()
									.getString(R.string.no_internet), this);

				} else {
					// The book type is mapped the same way as for the download request: "DEFAULT"
					// becomes "ANDROID".
					KitabooServiceAPI
					.getObject()
					.getServiceAdapter()
					.bookLicenceConsumed(
							UserController.getInstance(mContext).getUserVO()
							.getToken(),
							tmpBook.getBookID(),
							tmpBook.getBookType().toString()
							.equalsIgnoreCase(
									"DEFAULT") ? "ANDROID"
											: tmpBook.getBookType().toString(),
											new IServiceResponseListener() {

												@Override
												public void requestCompleted(
														IServiceResponse serviceResponse) {
													// On success, the post-download task advances the
													// version and stores the downloaded flag. When the
													// size has been computed, the size task refreshes
													// eBook IDs in the global list, updates the shelf
													// with the size, and saves the book info.
													tmpBook.setCurrentState(BookState.UNZIPPED);
													mPerformPostDownloadTask = new PerformPostDownloadTask();
													mPerformPostDownloadTask
													.execute(tmpBook);

													mCalculateFileSize = new CalculateFileSize(
															mContext,new CalculateSizeCompleteListener() {
																@Override
																public void filesSizeCalculated(
																		String fileSize) {
																	updateEbookIdInGlobalCategoryList();
																	tmpBook.setEbookID(DBController.getInstance(mContext)
																			.getManager().getEBookIdForBook(tmpBook.getBookID()));
																	BookShelfFragmentController.getInstance(mContext)
																			.updateDownloadStatus(tmpBook, true, fileSize);
																	DBController.getInstance(mContext).getManager()
																			.updateBookInfo(tmpBook);
																}
															});
													mCalculateFileSize
													.execute(tmpBook);

													// When the response is itself a token refresh, the
													// new token is saved to the database.
													if (serviceResponse
															.getResponseRequestType()
															.equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
														RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) serviceResponse;

														DBController
														.getInstance(
																mContext)
																.getManager()
																.updateUserToken(
																		refreshUserTokenResponse
																		.getUserVO());

													}

												}

												@Override
												public void requestErrorOccured(
														ServiceException serviceException) {
													// On error the book still becomes UNZIPPED and the
													// version is still advanced, so the shelf treats it
													// as downloaded even though the report failed.
													tmpBook.setCurrentState(BookState.UNZIPPED);

													mPerformPostDownloadTask = new PerformPostDownloadTask();
													mPerformPostDownloadTask
													.execute(tmpBook);
													// The size callback on this path is empty, so the
													// shelf's download status and size are not updated
													// here.
													mCalculateFileSize = new CalculateFileSize(
															mContext,new CalculateSizeCompleteListener() {
																@Override
																public void filesSizeCalculated(
																		String fileSize) {
																}
															});
													mCalculateFileSize
													.execute(tmpBook);
													if (serviceException != null
															&& serviceException
															.getInvalidFields() != null
															&& !serviceException
															.getInvalidFields()
															.isEmpty()) {
														Map.Entry<String, Integer> entry = serviceException
																.getInvalidFields()
																.entrySet()
																.iterator()
																.next();

														// Code 103 with auto log-off shows the
														// session-expired alert. Code 103 on a request other
														// than a refresh starts a refresh with its own
														// listener.
														if (UserController
																.getInstance(
																		mContext)
																		.getUserSettings()
																		.getIsAutoLogOffEnabled()
																		&& entry.getValue()
																		.intValue() == 103) {
															showSessionExpiredAlert();
														}

														else if (entry
																.getValue()
																.intValue() == 103
																&& !serviceException
																.getResponseRequestType()
																.equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
															// The refresh listener saves the new token to the
															// SDK model and the database, then reports licence
															// use again and passes itself as the listener, so
															// the retried call's response is also handled by
															// that requestCompleted.
															KitabooServiceAPI
															.getObject()
															.getServiceAdapter()
															.refreshUserToken(
																	UserController
																	.getInstance(
																			mContext)
																			.getUserVO()
																			.getToken(),
																			serviceException
																			.getResponseRequestType()
																			.toString(),
																			new IServiceResponseListener() {

																				@Override
																				public void requestErrorOccured(
																						ServiceException serviceException) {

																				}

																				@Override
																				public void requestCompleted(
																						IServiceResponse serviceResponse)
																								throws JSONException {
																					RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) serviceResponse;
																					KitabooSDKModel
																					.getInstance()
																					.setUserToken(
																							refreshUserTokenResponse
																							.getUserVO()
																							.getToken());
																					DBController
																					.getInstance(
																							mContext)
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
																									mContext)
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
																			});
														} else if (entry
																.getValue()
																.intValue() == 911) {
															// Code 911 marks the book DOWNLOADED and downloaded
															// without showing a toast.
															tmpBook.setCurrentState(BookState.DOWNLOADED);
															tmpBook.setBookDownloaded(true);
														} else {
															DialogUtils
															.displayToast(
																	mContext,
																	Utils.getMessageForError(
																			mContext,
																			entry.getValue()
																			.intValue()),
																			Toast.LENGTH_LONG,
																			Gravity.CENTER);
														}
													}

												}
											});

				}

			} else {
				// Local path with no server call: the version is advanced and the flag stored, and
				// once the size is known the overlay is simply hidden.
				mPerformPostDownloadTask = new PerformPostDownloadTask();
				mPerformPostDownloadTask.execute(tmpBook);
				mCalculateFileSize = new CalculateFileSize(mContext,
						new CalculateSizeCompleteListener() {

							@Override
							public void filesSizeCalculated(String fileSize) {
								maskOverlayLayout.setVisibility(View.GONE);
							}
						});
				mCalculateFileSize.execute(tmpBook);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * update eBook Id in Global category list on main thread
	 */
	private void updateEbookIdInGlobalCategoryList() {
		// The work is posted to the main looper, because this is called from a size-calculation
		// callback and the global category list is also read by the UI.
		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Log.e("refresh", "updateEbookIdInGlobalCategoryList: Started");
				// Each book in each category is visited. Books with a collection get an eBook ID
				// for every member, and other books get their own. That costs one database lookup
				// per book.
				Iterator<UserCategoryVO> catIterator = GlobalDataManager.getInstance().getCateList().iterator();

				while (catIterator.hasNext()) {
					UserCategoryVO vo = catIterator.next();
					ArrayList<UserBookVO> books = vo.getCategoryBooks();
					Iterator<UserBookVO> bookIterator = books.iterator();
					while (bookIterator.hasNext()) {
						UserBookVO iBook = bookIterator.next();
						if (iBook.getBookCollections() != null && !iBook.getBookCollections().isEmpty()) {
							for (int i = 0; i < iBook.getBookCollections().size(); i++) {
								UserBookVO collVo = (UserBookVO) iBook.getBookCollections().get(i);
								collVo.setEbookID(DBController.getInstance(mContext)
										.getManager().getEBookIdForBook(collVo.getBookID()));
							}
						} else {
							iBook.setEbookID(DBController.getInstance(mContext)
									.getManager().getEBookIdForBook(iBook.getBookID()));
						}
					}
				}
				Log.e("refresh", "updateEbookIdInGlobalCategoryList: Done");
			}
		});
	}

	/**
	 * Reached from the delete confirmation in onClick, where the book was passed as the dialog
	 * object. Only the licence release starts here. The local deletion follows in requestCompleted
	 * after a successful response.
	 */
	@Override
	public void onPostiveClick(Object obj) {
		vo = (IBook) obj;
		callBookLicenceReleaseService(vo.getBookID(),
				vo.getBookType()
				.toString()
				.equalsIgnoreCase(
						"DEFAULT") ? "ANDROID"
								: vo.getBookType().toString());

	}

	/**
	 * Release the licence of book
	 * 
	 * @param libraryBookId
	 * @param bookType
	 */
	private void callBookLicenceReleaseService(long libraryBookId,
			String bookType) {
		// This view is the listener, so the release result reaches requestCompleted and any
		// failure reaches requestErrorOccured.
		KitabooServiceAPI
		.getObject()
		.getServiceAdapter()
		.BookLicenceRelease(
				UserController.getInstance(mContext).getUserVO().getToken(),
				libraryBookId, bookType, this);

	}

	/**
	 * call when any update happen in the UI interface
	 * 
	 * @param state
	 * @param book
	 */
	@Override
	public void stateUpdated(final BookState state, final IBook book) {
		// A null state is ignored. The book must be non-null with a non-null ISBN, or the
		// comparison below throws.
		if (state == null)
			return;

		// Updates whose ISBN differs from the bound book are dropped, so a rebound view ignores
		// late updates from a book that still reports to it.
		if (!book.getBookISBN().equals(this.mBook.getBookISBN()))
			return;
		// Each state maps to one handler that only changes view visibility, the icon text or the
		// ring. States without a case, such as INITIALIZE, change nothing.
		switch (state) {
		case COMPLETED:
			onDownloadCompleted();
			break;
		case DOWNLOADED:
			onDownloaded();
			break;
		case DOWNLOADING:
			onDownloading(book);
			break;
		case DOWNLOAD_ERROR:
			onDownloadingError();
			break;
		case IN_QUEUE:
			onInQueue();
			break;
		case NOT_STARTED:
			onDownloadingNotStarted();
			break;
		case STARTED:
			onDownloadingStarted();
			break;
		case UNZIPPED:
			onUnzipped();
			break;
		case UNZIPPING:
			onUnzipping();
			break;
		case UNZIP_ERROR:
			onUnzippingError();
			break;
		case WAITING_TO_BE_IN_QUEUE:
			onWaitingToBeInQueue();
			break;
		case PAUSED:
			onDownloadingPause();
			break;
		default:
			break;
		}
	}

	/**
	 * Call when Book is waiting to be in que
	 */
	private void onWaitingToBeInQueue() {

		// The ring is put in indeterminate mode with the text visible, but the ring's visibility
		// is not changed here.
		mTvProgress.setVisibility(View.VISIBLE);
		mDownloadprogressbarBtn.setIndeterminateProgressMode(true);
		mTxtUnzipping.setVisibility(View.INVISIBLE);
	}

	/**
	 * Call when Book is in que
	 */
	private void onInQueue() {
		// The text is cleared so a previous percentage does not show while the book waits in the
		// queue.
		mTxtUnzipping.setVisibility(View.INVISIBLE);
		mTvProgress.setText("");
		mTvProgress.setVisibility(View.VISIBLE);
		mDownloadprogressbarBtn.setIndeterminateProgressMode(true);

	}

	/**
	 * Call when Book is downloaded
	 */
	private void onDownloadCompleted() {
		// The ring stops spinning and the overlay is hidden. Only onUnzipped later hides the ring
		// through setProgress.
		mTvProgress.setVisibility(View.VISIBLE);
		mDownloadprogressbarBtn.setIndeterminateProgressMode(false);
		maskOverlayLayout.setVisibility(View.GONE);

	}

	/**
	 * Call to update the downloading status
	 * 
	 * @param book
	 *            ,IBook
	 */
	private void onDownloading(IBook book) {
		
		
		// Progress is drawn only when the collection list is non-null and empty. A null list skips
		// the whole update.
		if ((mBook.getBookCollections() != null)
				&& (mBook.getBookCollections().size() <= 0)) {
			UserBookVO tmpBook = (UserBookVO) book;
			// The bound value object is switched to the update's book, so later code reading
			// muserbookVo sees the downloading instance.
			muserbookVo = tmpBook;
			mTxtUpdate.setVisibility(View.GONE);

			float CurrSize = 0;
			float TotalSize = 0;

			// The bound book's sizes are preferred. If its current size is 0, the update's book
			// supplies both values.
			if (mBook != null) {
				CurrSize = ((UserBookVO) mBook).getCurrSize();
				TotalSize = ((UserBookVO) mBook).getTotalSize();

				if (CurrSize == 0) {
					CurrSize = tmpBook.getCurrSize();
					TotalSize = tmpBook.getTotalSize();
				}
			}

			
			mDownloadprogressbarBtn.setVisibility(View.VISIBLE);
			mDownloadprogressbarBtn.invalidate();
			mDownloadprogressbarBtn.requestFocus();
			// The value is 100 times current over total. For example, 30 of 120 gives 25.0, and
			// the text below shows "25%".
			mDownloadprogressbarBtn
			.setProgress(100 * ((float) (CurrSize / TotalSize)));

			// The text is written only once some bytes have arrived, so it keeps its previous
			// content while the current size is 0.
			if (CurrSize > 0) {
				mTvProgress.setText(String.format("%.0f", 100 * ((float) (CurrSize / TotalSize)))+ "%");
			}

			mDownloadprogressbarBtn.setIndeterminateProgressMode(false);
			mTvProgress.setVisibility(View.VISIBLE);
			mTxtUnzipping.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Call When an error occur in downloading the book
	 */
	private void onDownloadingError() {
		// The ring and text are hidden and the overlay and icon return before the alert, so the
		// item looks downloadable again behind the dialog.
		mDownloadprogressbarBtn.setIndeterminateProgressMode(false);
		mDownloadprogressbarBtn.setVisibility(View.GONE);
		mTvProgress.setVisibility(View.GONE);
		maskOverlayLayout.setVisibility(View.VISIBLE);
		mTxtUpdate.setVisibility(View.VISIBLE);
		// The alert is anchored on mTvProgress with no listener, so closing it does nothing else.
		DialogUtils.showOKAlert(
				mTvProgress,
				1,
				mContext,
				getResources().getString(R.string.alert_title),
				getResources().getString(R.string.alert_download_intrupt),
				null);

		mTxtUnzipping.setVisibility(View.INVISIBLE);

	}

	/**
	 * Call When book is downloaded
	 */
	private void onDownloaded() {
		// The icon text becomes the same "C" text that onClick checks, so the next container tap
		// starts the delete flow.
		mDownloadprogressbarBtn.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.VISIBLE);
		mTxtUnzipping.setVisibility(View.INVISIBLE);
		mTxtUpdate.setVisibility(View.VISIBLE);
		mTxtUpdate.setText("C");

	}

	/**
	 * Call To set the not started status
	 */
	private void onDownloadingNotStarted() {
		// Collections hide every status element. Other books reset to the downloadable look and
		// pick a ring value below.
		if (isCollection) {
			mTxtUpdate.setVisibility(View.GONE);
			mDownloadprogressbarBtn.setVisibility(View.GONE);
			mTxtUnzipping.setVisibility(View.INVISIBLE);
			mTvProgress.setVisibility(View.INVISIBLE);
		} else {
			mDownloadprogressbarBtn.setIndeterminateProgressMode(false);
			mDownloadprogressbarBtn.setVisibility(View.GONE);
			mTvProgress.setVisibility(View.GONE);
			maskOverlayLayout.setVisibility(View.VISIBLE);
			mTxtUpdate.setVisibility(View.VISIBLE);
			mTxtUnzipping.setVisibility(View.INVISIBLE);

			// The ring value is -3 for a downloaded book with an update, -2 for a package on disk,
			// and 0 otherwise. All three keep the percentage text hidden.
			if (!mBook.getPreviousBookVersion().equalsIgnoreCase(mBook.getUpdatedBookVersion()) && mBook.isBookDownloaded())
				setProgress(-3, 100);
			else if (mBook.IsPhysicalPackageAvailable() ) {
				setProgress(-2, 100);
			} else {
				setProgress(0, 100);
			}
		}
	}

	/**
	 * UI helper for downloading started
	 */
	private void onDownloadingStarted() {
		mDownloadprogressbarBtn.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.VISIBLE);
	}

	/**
	 * To Set the UI for pause
	 */
	private void onDownloadingPause() {
		// The ring is hidden, with INVISIBLE applied last so it keeps its layout space. The pause
		// glyph and overlay are shown.
		mDownloadprogressbarBtn.setIndeterminateProgressMode(false);
		mDownloadprogressbarBtn.setVisibility(View.GONE);
		mDownloadprogressbarBtn.setVisibility(View.INVISIBLE);
		mTvProgress.setVisibility(View.GONE);
		// The ring's own setProgress is called directly, so this view's setProgress logic does not
		// run, and the text visibility is handled here instead.
		mDownloadprogressbarBtn.setProgress(-2);
		maskOverlayLayout.setVisibility(View.VISIBLE);
		mTxtUpdate.setVisibility(View.VISIBLE);
		mTxtUpdate.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);

	}

	private void onUnzipping() {

		// During unzipping the icon already shows the "C" text, so a tap at this point goes to the
		// delete branch.
		mTxtUpdate.setVisibility(View.VISIBLE);
		mTxtUpdate.setText("C");
		
		mDownloadprogressbarBtn.setIndeterminateProgressMode(false);
		mDownloadprogressbarBtn.setVisibility(View.GONE);
		mTvProgress.setVisibility(View.GONE);
		mTxtUnzipping.setVisibility(View.INVISIBLE);

	}

	/**
	 * call after Unzipping the book
	 */
	private void onUnzipped() {
		// setProgress(100, 100) hides both the ring and the text after the overlay and unzip label
		// are hidden.
		mDownloadprogressbarBtn.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.GONE);
		maskOverlayLayout.setVisibility(View.GONE);
		mTxtUnzipping.setVisibility(View.GONE);
		setProgress(100, 100);
		
		
	}

	/**
	 * Help to set the error in UI
	 */
	private void onUnzippingError() {
		mDownloadprogressbarBtn.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.GONE);

	}

	/**
	 * Open the Book in reader in player mode.
	 */
	private void openBook() {
		// The flag is set first so taps are ignored while launching. The non-video path clears it
		// once the folder exists or when the error dialog is answered. The video paths leave it
		// set.
		BaseActivity.isReaderOpen = true;

		if (mBook.getBookAssetType() != null
				&& mBook.getBookAssetType().equals(EBookType.VIDEO.toString())) {
			// Video assets go to the video player activity, with flags that open it unlocked,
			// playing and launched from the shelf.
			Intent intent = new Intent(mContext, LinkVideoPlayer.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("isOriantationLocked", false);
			bundle.putBoolean("isBookshelfLaunch", true);
			bundle.putBoolean("isInline", false);
			bundle.putBoolean("isPlaying", true);
			bundle.putLong("bookID", mBook.getBookID());
			
			if (mBook.getBookMode() != null
					&& mBook.getBookMode().equalsIgnoreCase("Online")) {

				// classId stays null when there is no class list.
				String classId = null;
				if (mBook.getClassList() != null && !mBook.getClassList().isEmpty()) {
					// Only the first class is used. An empty ID becomes "0". A null or empty class
					// list leaves classId null.
					if (mBook.getClassList().get(0) != null) {
						classId = ((IClass) mBook.getClassList().get(0)).getID();
						if(classId==null || classId.isEmpty())
							classId="0";
					}
				}
				
				if (mBook.getBookSource() != null
						&& mBook.getBookSource().equalsIgnoreCase("Youtube")) {
					// The ID is taken after "watch?v=", "/videos/" or "embed/", up to the first #,
					// & or ?. For example, ".../watch?v=abc123&t=5" gives "abc123". With no match,
					// nothing is launched.
					Pattern compiledPattern = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*");
					Matcher matcher = compiledPattern.matcher(mBook
							.getBookFilePath());
					if (matcher.find()) {
						Intent youtubeIntent = new Intent(mContext,
								YoutubeViewActivity.class);
						youtubeIntent.putExtra("VideoID", matcher.group());
						youtubeIntent.putExtra("classID", classId);
						youtubeIntent.putExtra("bookID", mBook.getBookID());
						youtubeIntent.putExtras(bundle);
						mContext.startActivity(youtubeIntent);
					}
				} else if (mBook.getBookSource() != null
						&& mBook.getBookSource().equalsIgnoreCase("Kaltura")) {
					// This source receives the full file path as the video path, and the player is
					// started for a result with code 1.
					bundle.putString("videopath", mBook.getBookFilePath());
					bundle.putBoolean("isOnline", true);
					bundle.putString("streamType", LinkVO.LinkType.KALTURASTREAMING.toString());
					bundle.putString("classID", classId);
					intent.putExtras(bundle);
					((Activity) mContext).startActivityForResult(intent, 1);

				} else if (mBook.getBookSource() != null
						&& mBook.getBookSource().equalsIgnoreCase("Vimeo")) {
					// This source passes only the last path segment with a leading slash. For
					// example, "a/b/123456" gives "/123456".
					Uri book_URI = new Uri.Builder()
							.path(mBook.getBookFilePath()).build();
					bundle.putString("videopath",
							"/" + book_URI.getLastPathSegment());
					bundle.putBoolean("isOnline", true);
					bundle.putString("streamType", LinkVO.LinkType.VIMEO_VIDEO.toString());
					bundle.putString("classID", classId);
					intent.putExtras(bundle);
					((Activity) mContext).startActivityForResult(intent, 1);
				}
			} else {
				// Offline video uses the first file in the book folder whose MIME type contains
				// "video". getMimeType must not return null for any file there.
				File videosDir = null;
				File io = new File(Utils.getBookFolderPathCompat(mBook.getBookID() + "", mBook.getBookISBN(), mBook.isBookDownloaded()));
				// A missing or unreadable folder gives an empty array, so no path is set and the
				// player starts without one.
				for (File videoFiles : io.listFiles() != null ? io.listFiles() : new File[0]) {
					if ((Utils.getMimeType(videoFiles.getAbsolutePath()))
							.contains("video")) {
						videosDir = videoFiles;
						break;
					}
				}

				if (videosDir != null) {
					bundle.putString("videopath",
							videosDir.getAbsolutePath());
					bundle.putBoolean("isOnline", false);
				}
				bundle.putString("streamType", LinkVO.LinkType.VIDEO.toString());				
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}

		} else {

			// Non-video books open from their folder path, and the eBook type is read from the XML
			// file inside the folder's assets.
			final String path = Utils.getBookFolderPathCompat(mBook.getBookID()
					+ "", mBook.getBookISBN(), mBook.isBookDownloaded());

			// The type read here must be non-null, because its toString is passed to the player
			// below.
			EBookType ebookType = com.rentalio.kitaboocloud.utils.Utils.readBookTypeFromXMLFile(path
					+ "/assets/xml-bin/eBook.xml");
			// A background sync starts only when the folder exists, the asset is not EPUB, and the
			// book is not prepacked.
			if(new File(path).exists() 
					&& !"EPUB".equalsIgnoreCase(mBook.getBookAssetType())&&!mBook.IsPrepackedBook()){
				KitabooServiceAPI.getObject().getServiceAdapter().backgroundSync(mBook.getBookID(),UserController.getInstance(mContext).getUserVO().getUserID());
			}
			
			// This Runnable is called directly with run() below, not posted, so it executes at
			// once on the calling thread.
			Runnable runnable = new Runnable() {
				public void run() {

					Rect rectgle = new Rect();
					// When the folder exists, the reader flag is cleared and the selected book and
					// user details are copied into the SDK model before the player reads them.
					if (new File(path).exists()) {
						BaseActivity.isReaderOpen = false;
						UserController.getInstance(mContext)
						.setSelectedBook(mBook);
						// User ID, token, client auth token and role name are set before the
						// intent is built, so the player finds them in the shared model.
						KitabooSDKModel.getInstance().setUserID(UserController.getInstance(mContext).getUserVO().getUserID());
						KitabooSDKModel.getInstance().setUserToken(UserController.getInstance(mContext).getUserVO().getToken());
						KitabooSDKModel.getInstance().setAuthUserToken(UserController.getInstance(mContext).getUserVO().getClientAuth());
						KitabooSDKModel.getInstance().setRoleName(UserController.getInstance(mContext).getUserVO().getRoleName());

						Intent intent = new Intent(mContext,PlayerActivity.class);
						
						intent.putExtra("media_path", path);
						intent.putExtra("reflow_print", mBook.getIsReflowPrintEnable());
						intent.putExtra("fixed_epub_printlist", mBook.getPrintPageList());
						// The type from the XML file decides how the player renders the book,
						// independently of the asset type passed as "asset_type".
						intent.putExtra("booktype", ebookType.toString());
						intent.putExtra("bookDict",mBook.getDictionaryId());
						intent.putExtra("book_id", mBook.getBookID());
						intent.putExtra("token", UserController.getInstance(mContext).getUserVO().getToken());
						intent.putExtra("isEncrypt",mBook.isBookEncrypt());
						intent.putExtra("mathkeyboardenable", mBook.getMathkeyboardEnable());
						intent.putExtra("protractorenable", mBook.getProtractorEnable());
						intent.putExtra("ISBN",mBook.getBookISBN());
						intent.putExtra("UserID", UserController.getInstance(mContext).getUserVO().getUserID());
						intent.putExtra("Rolename", UserController.getInstance(mContext).getUserVO().getRoleName());
						// The first class's ID and last-page sync are passed; they are left out
						// when the book has no class list.
						if (mBook.getClassList() != null && !mBook.getClassList().isEmpty()) {
							intent.putExtra("classID", ((IClass) mBook.getClassList().get(0)).getID());
							intent.putExtra("lastPageSync", ((IClass) mBook.getClassList().get(0)).getLastPageSync());
						}
						intent.putExtra("classAssociated", mBook.IsClassAssociated());
						intent.putExtra("version", mBook.getUpdatedBookVersion());
						intent.putExtra("asset_type", mBook.getBookAssetType() == null ?  "DEFAULT" :  mBook.getBookAssetType());
						// Assets of type "htmlwrap" go to openHtmlBook with the same intent, which
						// adds an index file URL and metadata. Other types start the player for a
						// result with code 1002.
						if ("htmlwrap".equalsIgnoreCase(mBook.getBookAssetType())) {
							openHtmlBook(mBook, intent);
						} else {
							((Activity) mContext).startActivityForResult(intent, 1002);
							((Activity) mContext).overridePendingTransition(0, 0);
						}
						int orientation = getResources().getConfiguration().orientation;
					} else {
						// When the folder is missing, the launch flag is cleared and an error
						// dialog is shown. Both answers clear the reader flag and reset the book
						// to not downloaded, and Yes also downloads it again through
						// onBookClicked.
						GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);

						if (mContext.getResources().getBoolean(R.bool.is_Navneet_Client)) {
							// The client flag resource only selects the message text. Both dialogs
							// have the same behaviour.
							DialogUtils.showYesNoAlert(mBook, mContext, 
									mContext.getResources().getString(R.string.book_error), 
									mContext.getResources().getString(R.string.navneet_error_in_open_book), 
									new OnDialogYesNoActionListner() {
										
										@Override
										public void onPostiveClick(Object obj) {
											IBook book = (IBook) obj;
											BaseActivity.isReaderOpen = false;
											restoreBookState(book);
											onBookClicked();
										}
										@Override
										public void onNegativeClick(Object obj) {
											IBook book = (IBook) obj;
											BaseActivity.isReaderOpen = false;
											restoreBookState(book);
										}
									});
							
						} else {
							DialogUtils.showYesNoAlert(mBook, mContext, 
									mContext.getResources().getString(R.string.book_error), 
									mContext.getResources().getString(R.string.error_in_open_book), 
									new OnDialogYesNoActionListner() {
										
										@Override
										public void onPostiveClick(Object obj) {
											IBook book = (IBook) obj;
											BaseActivity.isReaderOpen = false;
											restoreBookState(book);
											onBookClicked();
										}
										@Override
										public void onNegativeClick(Object obj) {
											IBook book = (IBook) obj;
											BaseActivity.isReaderOpen = false;
											restoreBookState(book);
										}
									});
						}
					}
				}
			};
			// Runs synchronously, so openBook does not return until the player has been started or
			// the error dialog shown.
			runnable.run();

		}

	}

	/**
	 * Use to set the progress bar
	 * 
	 * @param progress
	 * @param size
	 */
	public void setProgress(float progress, float size) {
		// The percentage is progress divided by size, times 100. For example, (45, 90) gives 50
		// and (-2, 100) gives -2. An online video is always forced to 100.
		float calProgress = progress / size * 100;
		// Forcing 100 hides the ring and text below, so online videos never show progress.
		if (mBook.getBookAssetType() != null
				&& mBook.getBookAssetType().equals(EBookType.VIDEO.toString())
				&& mBook.getBookMode() != null
				&& mBook.getBookMode().equalsIgnoreCase("Online"))
			calProgress = 100;

		mDownloadprogressbarBtn.setProgress(calProgress);
		// Zero or negative values hide the text and positive values show it. The percentage text
		// itself is written only by onDownloading.
		if (calProgress <= 0) {
			mTvProgress.setVisibility(View.GONE);
		} else if (calProgress > 0) {
			mTvProgress.setVisibility(View.VISIBLE);
		} else {
			mTvProgress.setText(calProgress + "");
		}

		if (calProgress == 100) {
			if (mBook.getBookAssetType() != null
					&& mBook.getBookAssetType().equals(
							EBookType.VIDEO.toString())
					&& mBook.getBookMode() != null)
				if (mBook.getBookMode().equalsIgnoreCase("Online")) {
					
				}
			
			// At exactly 100, the text and ring are hidden, so a finished book shows only its
			// icon.
			mTvProgress.setVisibility(View.GONE);
			mDownloadprogressbarBtn.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Restore the book state if not opened properly
	 * 
	 * @param selectedBook
	 */
	public void restoreBookState(IBook selectedBook) {
		// Applies the same database and object reset as onDeleteClick, but without the category
		// deletion or any view update. The last visited page becomes 1, and the IDs are cast to
		// int for that call.
		UserBookVO userBook = (UserBookVO) selectedBook;
		DBController.getInstance(mContext).getManager()
		.setLastVisitedPageID(1, (int) UserController.getInstance(mContext).getUserVO().getUserID(), (int)userBook.getBookID());
		DBController.getInstance(mContext).getManager()
		.setBookDownloaded(userBook.getBookID(), UserController.getInstance(mContext).getUserVO().getUserID(), false);
		DBController.getInstance(mContext).getManager()
		.deleteBookFromCategoryBookMappingTable(userBook.getBookID(), UserController.getInstance(mContext).getUserVO().getUserID(), userBook.getCategoryID());
		userBook.setBookDownloaded(false);
		userBook.setisBookDownloading(false);
		userBook.setCurrentState(BookState.NOT_STARTED);
		userBook.setCategoryID(0);
		userBook.setPhysicalPackageAvailable(false);
		DBController.getInstance(mContext).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(mContext).getUserVO().getUserID(), userBook.getBookID());
	}

	/**
	 * Reuse the Methord for shoring the session expire alert
	 */
	public void showSessionExpiredAlert() {
		// OK logs out the user by server ID in the database and starts the launcher activity. The
		// dialog offers no other way out.
		DialogUtils.showOKAlert(
				new View(mContext),
				1,
				mContext,
				getResources().getString(
						R.string.alert_title),
						getResources()
						.getString(
								R.string.alert_session_expired),
								new OnDialogOkActionListner() {

									@Override
									public void onOKClick(View v) {
										DBController
										.getInstance(
												mContext)
												.getManager()
												.logoutUserByID(
														UserController
														.getInstance(
																mContext)
																.getUserVO()
																.getUserServerID());
										Utils.startLauncherActivity(mContext);

									}
								});
	}

	/**
	 * call to update the request completed status
	 * 
	 * @param serviceResponse
	 */
	@Override
	public void requestCompleted(final IServiceResponse serviceResponse) {
		// Two response kinds arrive here: token refreshes and licence releases. A refresh saves
		// the new token and retries onBookClicked when the original request was a download. Any
		// other successful response deletes mBook, the bound book, not the dialog's object.
		try {
			// The response type must be non-null, or the exception is printed and nothing else
			// happens.
			if (serviceResponse.getResponseRequestType().equals(
					Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
				RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) serviceResponse;

				DBController
				.getInstance(mContext)
				.getManager()
				.updateUserToken(
						refreshUserTokenResponse.getUserVO());

				if (refreshUserTokenResponse.getCallbackRequestType()
						.equalsIgnoreCase(
								Constants.SERVICETYPES.DOWNLOADREQUEST
								.toString())) {
					onBookClicked();
				}

			} else {

				// A licence release that reports failure does nothing, so the book stays
				// downloaded.
				if (serviceResponse.isSuccess()) {
					onDeleteClick(mBook);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Call id some exception occur
	 * 
	 * @param serviceException
	 */
	@Override
	public void requestErrorOccured(ServiceException serviceException) {
		// Only the first invalid-field entry is read. Code 103 with auto log-off shows the
		// session-expired alert. Otherwise, code 103 on a non-refresh request refreshes with this
		// view as listener.
		try {
			if (serviceException != null
					&& serviceException.getInvalidFields() != null
					&& !serviceException.getInvalidFields().isEmpty()) {
				Map.Entry<String, Integer> entry = serviceException
						.getInvalidFields().entrySet().iterator().next();

				if (UserController.getInstance(mContext).getUserSettings()
						.getIsAutoLogOffEnabled()
						&& entry.getValue().intValue() == 103) {
					showSessionExpiredAlert();

				} else {
					// The refresh is requested only when the failed call was not itself a refresh,
					// so a failing refresh does not trigger another one.
					if (entry.getValue().intValue() == 103
							&& serviceException.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
						KitabooServiceAPI
						.getObject()
						.getServiceAdapter()
						.refreshUserToken(
								UserController
								.getInstance(mContext)
								.getUserVO().getToken(),
								serviceException
								.getResponseRequestType()
								.toString(), this);

					}

					// This check is separate from the refresh branch, so any failed refresh shows
					// the session-expired toast whatever its code.
					if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN))
						DialogUtils
						.displayToast(
								mContext,
								getResources()
								.getString(
										R.string.alert_session_expired),
										Toast.LENGTH_SHORT,
										Gravity.CENTER);
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Marks the book as not downloaded, clears its data and deletes it from its category.
	 * 
	 * @param book
	 */
	public void onDeleteClick(IBook book) {

		// The mapping count is read before any change, because the category row is deleted below.
		// One mapping or fewer means the shelf-model deletion runs. More than one skips it and
		// finishes at once.
		UserBookVO tempBook = (UserBookVO) book;
		// This count decides whether the spinner and the shelf-model deletion run after the
		// database updates.
		int bookMappingCount = DBController.getInstance(mContext).getManager().getBookMapingCount(tempBook.getBookID());

		DBController.getInstance(mContext)
		.getManager()
		.setLastVisitedPageID(
				1,
				(int) UserController
				.getInstance(mContext)
				.getUserVO()
				.getUserID(),
				(int) tempBook.getBookID());
		DBController.getInstance(mContext)
		.getManager()
		.setBookDownloaded(tempBook.getBookID(),
				UserController.getInstance(mContext)
				.getUserVO().getUserID(), false);
		DBController.getInstance(mContext)
		.getManager()
		.deleteBookFromCategoryBookMappingTable(
				tempBook.getBookID(),
				UserController.getInstance(mContext)
				.getUserVO().getUserID(),
				tempBook.getCategoryID());
		tempBook.setBookDownloaded(false);
		tempBook.setisBookDownloading(false);
		tempBook.setCurrentState(BookState.NOT_STARTED);
		tempBook.setCategoryID(0);
		tempBook.setPhysicalPackageAvailable(false);
		DBController.getInstance(mContext).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(mContext).getUserVO().getUserID(),
				tempBook.getBookID());
		
		// The spinner cannot be cancelled and stays until onDeleteFinish is called back by the
		// shelf model.
		if (bookMappingCount <=1) {
			mDialog = new ProgressDialog(mContext);
			mDialog.setMessage(mContext.getResources().getString(R.string.please_wait));
			mDialog.setCancelable(false);
			mDialog.setIndeterminate(true);
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.show();
			mShelfmodel.deleteBookFromCategory(tempBook, this);
		} else {
			onDeleteFinish(tempBook);
		}

	}

	/**
	 * call when Deletion of book is finished
	 * 
	 * @param book
	 */
	@Override
	public void onDeleteFinish(IBook book) {
		// The dialog may be null when no spinner was ever shown, because the other branch calls
		// this method directly.
		if (mDialog != null)
			mDialog.dismiss();
		// The shelf is told the book is no longer downloaded, with an empty size string. Then the
		// download icon returns.
		BookShelfFragmentController.getInstance(mContext).updateDownloadStatus((UserBookVO) book, false, "");
		mTxtUpdate.setVisibility(View.VISIBLE);
		mTxtUpdate.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);

	}

	/**
	 * Handles the result of a storage permission request
	 */
	public void updatePermissionInPreview(int requestCode, String permissions[], int[] grantResults) {
		// Both grant results must be granted. The array needs at least two entries, or indexing
		// throws. Code 1 retries onBookClicked, matching its permission request, code 3 replays a
		// click with mTvProgress as the view, and code 2 opens the book.
		if (requestCode == 1) {
			// A denial with no rationale to show, meaning the user chose not to be asked again,
			// shows an alert. Otherwise the denial is silent.
			if ((grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
				// Permission Granted
				onBookClicked();
			} else {
				if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Constants.PERMISSIONS_STORAGE[1])) {
					DialogUtils.showOKAlert(mTvProgress, 1, mContext, 
							(getResources().getString(R.string.permission_request)), 
							(getResources().getString(R.string.storage_permission_not_granted)), 
							null);
				}
			}

		} else if (requestCode == 3) {
			// Same two-result check as code 1. The replayed click uses mTvProgress as the clicked
			// view.
			if ((grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
				// Permission Granted
				onClick(mTvProgress);
			} else {
				if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Constants.PERMISSIONS_STORAGE[1])) {
					DialogUtils.showOKAlert(mTvProgress, 1, mContext, 
							(getResources().getString(R.string.permission_request)), 
							(getResources().getString(R.string.storage_permission_not_granted)), 
							null);
				}
			}
		} else if (requestCode == 2) {
			// Opens the book only when both results are granted. A denial uses the same alert rule
			// as the other codes.
			if ((grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
				// Permission Granted
				openBook();
			} else {
				if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Constants.PERMISSIONS_STORAGE[1])) {
					DialogUtils.showOKAlert(mTvProgress, 1, mContext, 
							(getResources().getString(R.string.permission_request)), 
							(getResources().getString(R.string.storage_permission_not_granted)), 
							null);
				}
			}
		}
	}

	/**
	 * Perform post download task
	 */
	private class PerformPostDownloadTask extends SafeAsyncTask<UserBookVO, Void, UserBookVO> {

		/**
		 * Runs off the UI thread on one book: it advances the version there and then stores the
		 * downloaded flag in the database when done.
		 */
		public PerformPostDownloadTask() {
			super();
		}

		@Override
		public int getPriority() {
			// This priority value is returned to SafeAsyncTask for its scheduling.
			return 1;
		}

		@Override
		protected UserBookVO doInBackground(UserBookVO... params) {

			// Unless the download failed, the updated version is copied into the previous one, so
			// setData's update check becomes false. For example, previous "1.0" and updated "1.1"
			// become both "1.1".
			if (params[0].getCurrentState() != BookState.DOWNLOAD_ERROR)
				params[0].setPreviousBookVersion(params[0].getUpdatedBookVersion());

			return params[0];
		}

		@Override
		protected void onPostExecute(UserBookVO result) {
			super.onPostExecute(result);
			
			
			// The downloaded flag is stored for the current user in onPostExecute, after the
			// version change.
			DBController
			.getInstance(mContext)
			.getManager()
			.setBookDownloaded(
					result.getBookID(),
					UserController
					.getInstance(mContext)
					.getUserVO().getUserID(),
					true);


		}
	}
	/**
	 * Points the intent at the folder's index.html as a file URL and adds the ID as a string plus
	 * title and expiry, then starts it with request code 1002 and no transition animation.
	 */
	private void openHtmlBook(IBook book, Intent intent) {
		String url = "file://"
				+ Utils.getBookFolderPathCompat(book.getBookID()
						+ "", book.getBookISBN(), book.isBookDownloaded()) + "/index.html";
		intent.putExtra("isOriantationLocked", false);
		intent.putExtra("path", url);
		intent.putExtra("bookID", book.getBookID() + "");
		intent.putExtra("bookTitle", book.getBookTitle());
		intent.putExtra("expiryDate", book.getExpiryDate());
		((Activity) mContext).startActivityForResult(intent, 1002);
		((Activity) mContext).overridePendingTransition(0, 0);
	}
	
	// OK
	@Override
	public void onOKClick(View v) {

	}
	// Cancel 
	@Override
	public void onNegativeClick(Object obj) {
		
		
	}

}
