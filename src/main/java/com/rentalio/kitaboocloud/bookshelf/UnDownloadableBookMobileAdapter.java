/*
 * Feeds a shelf list of books into MobileBookView rows and runs what happens when one of those
 * books is opened or fetched. setData sorts the shared objects list in place, and it has to run
 * before the list asks for a count, because that list starts out null. initiateBookOpenDownload
 * routes a tapped row to openBook, to the hosting fragment's preview, or to onBookClicked.
 * onBookClicked asks the service for a download URL, may ask the user to confirm the size, and
 * queues the book in DownloadController. The queue reports progress to stateUpdating, which
 * redraws the same row view, and a finished download goes to downloadCompletedInfo to report the
 * licence as used.
 */
package com.rentalio.kitaboocloud.bookshelf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.LinkVO;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.enums.KitabooPlayerType;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.AlphanumComparator;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.YoutubeViewActivity;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfMobileFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.kitaboocloud.views.MobileBookView;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.BookDownloadServiceResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

/**
 * Adapter over a list of IBook entries whose rows are MobileBookView instances. The download and
 * open flows below find the row's child views by id (tvProgress, circularProgress, bookUpdateTV,
 * maskOverlay) and mostly call methods on them without a null check, so any row layout used with
 * these flows needs all four ids.
 */
public class UnDownloadableBookMobileAdapter extends BaseAdapter {
	/**
	 * Groups the views of one shelf row: thumbnail and update images, title, description and
	 * update texts, the more-info area, the progress text and ring, the icon text, and the
	 * container and mask overlay frames.
	 */
	static class Holder {
		ImageView mBookThumbImage;
		ImageView	mBookUpdateImage;
		TextView		mTxtTitle;
		TextView		mTxtDesc;
		TextView		mTxtUpdate;
		RelativeLayout mMoreInfoLayout;
		TextView mMoreInfo;
		TextView		mTvProgress;
		ProgressBar mCircularProgress;
		TextView mIconToIdentify;
		FrameLayout mContainer;
		FrameLayout mMaskOverlay;
	}

	/**
	 * Inflater obtained from the context's system service in the constructor.
	 */
	LayoutInflater mInflater;
	/**
	 * Context used for resources, preferences, dialogs and service singletons. openBook and
	 * openHtmlBook cast it to Activity to start activities for a result, so it must be an Activity
	 * whenever those paths run.
	 */
	Context        mContext;
	private int				mPosition;
	/**
	 * Backing list for the adapter, null until setData runs. setData sorts this same list object,
	 * so the caller's list is reordered too. Entries are cast to UserBookVO in the sort and in the
	 * download paths.
	 */
	private List<IBook>				objects;
	private LrImageLoader			mLrImageLoader;
	/**
	 * Passed unchanged to every new MobileBookView that getView creates.
	 */
	private String					customBookID;
	private Typeface				customTypeFace;
	/**
	 * User agent string of the platform WebView, read once in the constructor.
	 */
	String					ua;
	/**
	 * Shelf type read from the myPrefs shared preferences at construction time; it is an empty
	 * string when the key is absent.
	 */
	String					strBookShelfType;
	/**
	 * Hosting fragment. initiateBookOpenDownload hands books that belong to a collection to its
	 * initiateMobilePreviewOpen.
	 */
	BookShelfMobileFragment _mActivity;
	/**
	 * Path of a thumbnailcache folder under Constants.ALLBOOKROOTPATH, joined with the platform
	 * file separator.
	 */
	private String extractFolder = Constants.ALLBOOKROOTPATH + File.separator + "thumbnailcache";

	/**
	 * Stores the context, fragment and custom book id, then reads the inflater, the user agent and
	 * the shelf type. A WebView is built here only to read its user agent. The platform requires
	 * WebView objects to be created on the main thread, so the adapter must be constructed on that
	 * thread.
	 */
	public UnDownloadableBookMobileAdapter(Context context, BookShelfMobileFragment _mActivity, String customBookID) {
		mContext = context;
		this._mActivity = _mActivity;
		this.customBookID = customBookID;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		WebView webview = new WebView(context);
		ua = webview.getSettings().getUserAgentString();
		strBookShelfType = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", Constants.BOOKSHELF_TYPE, "");

	}


	/**
	 * Keeps the given list by reference and sorts it in place by display title. An empty list
	 * skips the sort, while a null list throws at size(). The sort casts every entry to
	 * UserBookVO, so a list holding any other IBook type fails with ClassCastException.
	 * notifyDataSetChanged is not called here, so the caller must call it for a visible list to
	 * redraw.
	 */
	public void setData(List<IBook> obj){
		objects=obj;
		if(objects.size()>0) {
			Collections.sort(objects, new AlphanumComparator() {
				@Override
				public int compare(Object o1, Object o2) {
					// A book with at least one collection sorts by its collection title, and any
					// other book by its own title. Both keys are uppercased before the comparison,
					// so case does not affect the order: "algebra" and "Algebra" are both compared
					// as "ALGEBRA".
					String s1 = "";
					String s2 = "";
					UserBookVO bookVO1 = (UserBookVO) o1;
					UserBookVO bookVO2 = (UserBookVO) o2;
					if(bookVO1.getBookCollections().size() < 1) {
						s1 = bookVO1.getBookTitle();
					} else {
						s1 = bookVO1.getBookCollectionTitle();
					}
					if(bookVO2.getBookCollections().size() < 1) {
						s2 = bookVO2.getBookTitle();
					} else {
						s2 = bookVO2.getBookCollectionTitle();
					}

					// The comparison of the two uppercased keys is delegated to the
					// AlphanumComparator base class.
					return super.compare(s1.toUpperCase(), s2.toUpperCase());
				}
			});
		}
	}

	/**
	 * Dereferences objects, so setData must have been called before the list is attached to a
	 * view.
	 */
	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public IBook getItem(int position) {
		return objects.get(position);
	}

	/**
	 * The position doubles as the id, so an id names a slot rather than a book. After setData
	 * re-sorts the list, the same id can point at a different book.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses convertView when the list offers one and otherwise builds a new MobileBookView. The
	 * position and customBookID given to the constructor belong to the row as it was first made. A
	 * reused row gets the current book only through setData, which runs in both cases.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MobileBookView view;
		if (convertView == null){
			view = new MobileBookView(parent.getContext(),customBookID, position);
		} else {
			view = (MobileBookView) convertView;
		}
		view.setData(objects.get(position));
		return view;
	}

	/**
	 * Sets the overlay icon text of a row from the book's state. It only ever hides maskOverlay
	 * and never makes it visible, so that frame's shown state comes from the row itself. The
	 * checks run in order and later ones override earlier ones: the download check runs after the
	 * asset-type check, so a downloaded book's icon always comes from the version comparison.
	 */
	private void setOverlayIcon(IBook bookDetail, FrameLayout maskOverlay, TextView maskOverlayIV) {
		boolean isUpdateAvailable = false;
		String prevBookVersion = bookDetail.getPreviousBookVersion();
		String currentBookVersion=bookDetail.getUpdatedBookVersion();
		// Versions that differ, ignoring case, count as an available update. For example, previous
		// "1.0" and updated "1.1" give true, while "v2" and "V2" give false. The previous version
		// must not be null, since equalsIgnoreCase is called on it.
		if (!prevBookVersion.equalsIgnoreCase(currentBookVersion)) {
			isUpdateAvailable = true;
		}
		// More than one collection hides both overlay views. Exactly one collection, or none,
		// falls through to the asset type: a VIDEO asset gets the online play icon text, and any
		// other asset gets the download icon text.
		if(bookDetail.getBookCollections().size()>1)
		{
			maskOverlayIV.setVisibility(View.GONE);
			maskOverlay.setVisibility(View.GONE);
		}
		else {
			if(bookDetail.getBookAssetType().equals(EBookType.VIDEO.toString())){
				maskOverlayIV.setText(ShelfUIConstants.ONLINE_VIDIEO_PLAY_IC_TEXT);
				maskOverlayIV.setVisibility(View.VISIBLE);
			}
			else {
				maskOverlayIV.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
				maskOverlayIV.setVisibility(View.VISIBLE);
			}
		}
		// Debug log of the title, the two visibilities (as the platform int constants) and the
		// icon text after the type pass.
		Log.d("OS1", bookDetail.getBookTitle() + " : " + maskOverlay.getVisibility() + " : " +
				maskOverlayIV.getVisibility() + " : " + maskOverlayIV.getText());
		// A downloaded book shows the update icon only when the versions differ; otherwise both
		// views are hidden. A book that is not downloaded but has a physical package gets the
		// pause icon, which replaces the type icon set above.
		if(bookDetail.isBookDownloaded()){
			if(isUpdateAvailable){
				maskOverlayIV.setVisibility(View.VISIBLE);
				maskOverlayIV.setText(ShelfUIConstants.SHELF_BOOK_UPDATE_IC_TEXT);
			}
			else {
				maskOverlayIV.setVisibility(View.GONE);
				maskOverlay.setVisibility(View.GONE);
			}

		}
		else if (bookDetail.IsPhysicalPackageAvailable()) {
			if (!bookDetail.isBookDownloaded()) {
				maskOverlayIV.setVisibility(View.VISIBLE);
				maskOverlayIV.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
			} 
		}
		// Second debug log with the same fields, showing the final state after the download
		// checks.
		Log.d("OS2", bookDetail.getBookTitle() + " : " + maskOverlay.getVisibility() + " : " +
				maskOverlayIV.getVisibility() + " : " + maskOverlayIV.getText());
	}


	/**
	 * Entry point for a tap on a shelf row. It first resets the row to an empty progress text and
	 * a zero progress ring with the update icon hidden. It then picks one of three routes for the
	 * book at viewPosition in objects.
	 */
	private void initiateBookOpenDownload(int viewPosition, final View v){
		v.findViewById(R.id.bookUpdateTV).setVisibility(View.GONE);
		v.findViewById(R.id.tvProgress).setVisibility(View.VISIBLE);
		((TextView)(v.findViewById(R.id.tvProgress))).setText("");
		v.findViewById(R.id.circularProgress).setVisibility(View.VISIBLE);
		((ProgressBar)(v.findViewById(R.id.circularProgress))).setProgress(0);
		final IBook bookDetail= objects.get(viewPosition);
		if(bookDetail !=null){
			// An online VIDEO asset opens straight away with no download. Both fields are
			// null-checked first because each is compared with equals.
			if(null != bookDetail.getBookAssetType() && null != bookDetail.getBookMode() && (bookDetail.getBookAssetType().equals(EBookType.VIDEO.toString())) && (bookDetail.getBookMode().equalsIgnoreCase("Online"))){
				openBook(bookDetail, v);
			}else if(bookDetail.getBookCollections().size()>=1){
				_mActivity.initiateMobilePreviewOpen(v,viewPosition);
			}else {
				// A single book opens when it is downloaded and both versions match. For example,
				// a downloaded book at "2.0" and "2.0" opens. A downloaded book at "2.0" and
				// "2.1", or one not downloaded at all, goes to onBookClicked.
				if (bookDetail.getPreviousBookVersion().equalsIgnoreCase(bookDetail.getUpdatedBookVersion())
						&& bookDetail.isBookDownloaded()) {
					openBook(bookDetail, v);
				} else {
					onBookClicked(viewPosition, bookDetail, v);
				}
			}
		}
	}

	/**
	 * Decides whether to start, resume or stop the download of a book that is not ready to open.
	 * The book is cast to UserBookVO, so other IBook types fail with ClassCastException. A request
	 * goes out only when the state allows a start, the device is online and one of the two storage
	 * permissions is held. All service callbacks below work on the same tmpBook and row view v.
	 */
	private void onBookClicked(final int position, final IBook mCurrBookSelected, final View v) {
		// Error text shown when a download request returns no response. It is read once here so
		// that the nested callbacks can all use it.
		String erorString=mContext.getResources().getString(R.string.error_in_open_book_hash1);
		final UserBookVO tmpBook = (UserBookVO) mCurrBookSelected;
		// Asks Utils whether this book's package still has to be set up. It passes the id, the
		// ISBN, whether the book is EPUB, video or audio, and whether it is marked downloaded.
		boolean isPhysicalSettingUp = Utils.isPhysicalPackageMissing(tmpBook.getBookID(),tmpBook.getBookISBN(), (tmpBook.getBookType() == EBookType.EPUB), mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()), mCurrBookSelected.getBookAssetType().equals(EBookType.AUDIO.toString()),tmpBook.isBookDownloaded());
		boolean isBookUpdate = false;
		String prevBookVersion = tmpBook.getPreviousBookVersion();
		String currentBookVersion=tmpBook.getUpdatedBookVersion();
		// Same case-insensitive version comparison as setOverlayIcon. A mismatch means an update
		// has to be fetched even for a downloaded book.
		if (!prevBookVersion.equalsIgnoreCase(currentBookVersion)) {
			isBookUpdate = true;
		}

		// Nothing to fetch: the package is in place and current, so the book skips the queue and
		// goes straight to the licence report in downloadCompletedInfo.
		if (!isPhysicalSettingUp && !isBookUpdate) {
			downloadCompletedInfo(tmpBook, true, v);
			return;
		}

		// Only these four states can start a request. Any other state, such as one with a transfer
		// running, goes to the final else branch, which stops the download, so tapping a book in
		// progress acts as a stop.
		if (tmpBook.getCurrentState() == BookState.NOT_STARTED
				|| tmpBook.getCurrentState() == BookState.PAUSED 
				|| tmpBook.getCurrentState() == BookState.DOWNLOAD_ERROR
				|| tmpBook.getCurrentState() == BookState.WAITING_TO_BE_IN_QUEUE) {
			if (Utils.isOnline(mContext)) {
				// A book marked downloaded and current reaches this point only when its package is
				// missing, and in that case no request is made here.
				if (!(tmpBook.isBookDownloaded()) || isBookUpdate) {
					// Either the older or the newer storage permission entry is enough. When
					// neither is granted, no request is made and no message is shown.
					if (ContextCompat.checkSelfPermission(mContext,
							Constants.PERMISSIONS_STORAGE[1]) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(mContext,
							Constants.PERMISSIONS_STORAGE_API33[1]) == PackageManager.PERMISSION_GRANTED ) {

						// Creates the root data folder before the download manager writes into it.
						// mkdirs also creates any missing parent folders.
						File rootPath = new File(Constants.DATA + Constants.ROOTFOLDER);
						if (!rootPath.exists())
							rootPath.mkdirs();
						// Records whether this is a resume, because the next step overwrites the
						// state. Both the size prompt and the cancel path need the earlier value.
						boolean isPaused = false;
						if (tmpBook.getCurrentState() == BookState.PAUSED)
							isPaused = true;
						// Marks the book as waiting and the download manager as running before the
						// network call. The error handlers set both back.
						tmpBook.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
						DownloadController.getInstance(mContext).getDownloadManager().setIsRunning(true);

						final boolean finalIsPaused = isPaused;
						// Requests the download details for the book using the current user token.
						// A book type of DEFAULT, in any case, is sent as ANDROID; any other type
						// is sent as its own toString value.
						new ServiceHandler(mContext, mContext.getResources().getString(R.string.clientid)).getUserBookDownload(tmpBook.getBookID(), UserController.getInstance(mContext).getUserVO().getToken(), mCurrBookSelected.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : mCurrBookSelected.getBookType().toString(),
								new IServiceResponseListener() {

									@Override
									public void requestCompleted(IServiceResponse response) {
										// A null response only shows the book error alert. The
										// waiting state and the running flag set before the call
										// are left as they are.
										if (response == null){
											DialogUtils.showAlert(new View(mContext), 1, mContext,mContext.getResources().getString(R.string.book_error_hash), erorString, null);
										}
										else {
											BookDownloadServiceResponse bookDownloadServiceResponse = (BookDownloadServiceResponse) response;
											// With the size popup setting off, the download starts
											// at once. With it on, a prompt is shown only when the
											// server gave a size and show_download_file_size is
											// true. Otherwise the download starts without a
											// prompt.
											if (UserController.getInstance(mContext).getUserSettings().ismBookDownloadSizePopup()) {

												if (bookDownloadServiceResponse.getFileSize() != null && !bookDownloadServiceResponse.getFileSize().isEmpty() && mContext.getResources().getBoolean(R.bool.show_download_file_size)) {

													// The template is chosen by network first (mobile
													// data or not), then by video asset, then by two
													// client flag booleans, and otherwise the default
													// book template is used. The size is the server
													// value as sent. For a resumed book it is the server
													// size minus the partial archive already on disk,
													// formatted with up to two decimals: 120.5 minus
													// 40.25 gives 80.25. The archive is looked up as
													// .tar when the URL contains .tar, and as .zip
													// otherwise.
													String message = "";
													if (Utils.isMobileData(mContext))
														message = mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) ? String.format(mContext.getResources().getString(R.string.video_download_alert), finalIsPaused ? new DecimalFormat("##.##").format(Double.parseDouble(bookDownloadServiceResponse.getFileSize()) - Utils.getDownloadedZipFileSize(tmpBook.getBookID() + "", tmpBook.getBookISBN(), bookDownloadServiceResponse.getBookURL().contains(".tar") ? ".tar" : ".zip")) : bookDownloadServiceResponse.getFileSize()) : mContext.getResources().getBoolean(R.bool.is_willo_labs) ? String.format(mContext.getResources().getString(R.string.book_download_alert_mobile_data), finalIsPaused ? new DecimalFormat("##.##").format(Double.parseDouble(bookDownloadServiceResponse.getFileSize()) - Utils.getDownloadedZipFileSize(tmpBook.getBookID() + "", tmpBook.getBookISBN(), bookDownloadServiceResponse.getBookURL().contains(".tar") ? ".tar" : ".zip")) : bookDownloadServiceResponse.getFileSize()) : mContext.getResources().getBoolean(R.bool.is_Navneet_Client) ? String.format(mContext.getResources().getString(R.string.navneet_book_download_alert), finalIsPaused ? new DecimalFormat("##.##").format(Double.parseDouble(bookDownloadServiceResponse.getFileSize()) - Utils.getDownloadedZipFileSize(tmpBook.getBookID() + "", tmpBook.getBookISBN(), bookDownloadServiceResponse.getBookURL().contains(".tar") ? ".tar" : ".zip")) : bookDownloadServiceResponse.getFileSize()) : String.format(mContext.getResources().getString(R.string.book_download_alert), finalIsPaused ? new DecimalFormat("##.##").format(Double.parseDouble(bookDownloadServiceResponse.getFileSize()) - Utils.getDownloadedZipFileSize(tmpBook.getBookID() + "", tmpBook.getBookISBN(), bookDownloadServiceResponse.getBookURL().contains(".tar") ? ".tar" : ".zip")) : bookDownloadServiceResponse.getFileSize());
													else
														message = mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) ? String.format(mContext.getResources().getString(R.string.video_download_alert_wifi), finalIsPaused ? new DecimalFormat("##.##").format(Double.parseDouble(bookDownloadServiceResponse.getFileSize()) - Utils.getDownloadedZipFileSize(tmpBook.getBookID() + "", tmpBook.getBookISBN(), bookDownloadServiceResponse.getBookURL().contains(".tar") ? ".tar" : ".zip")) : bookDownloadServiceResponse.getFileSize()) : mContext.getResources().getBoolean(R.bool.is_willo_labs) ? String.format(mContext.getResources().getString(R.string.book_download_alert_wifi_willo), finalIsPaused ? new DecimalFormat("##.##").format(Double.parseDouble(bookDownloadServiceResponse.getFileSize()) - Utils.getDownloadedZipFileSize(tmpBook.getBookID() + "", tmpBook.getBookISBN(), bookDownloadServiceResponse.getBookURL().contains(".tar") ? ".tar" : ".zip")) : bookDownloadServiceResponse.getFileSize()) : mContext.getResources().getBoolean(R.bool.is_Navneet_Client) ? String.format(mContext.getResources().getString(R.string.navneet_book_download_alert_wifi), finalIsPaused ? new DecimalFormat("##.##").format(Double.parseDouble(bookDownloadServiceResponse.getFileSize()) - Utils.getDownloadedZipFileSize(tmpBook.getBookID() + "", tmpBook.getBookISBN(), bookDownloadServiceResponse.getBookURL().contains(".tar") ? ".tar" : ".zip")) : bookDownloadServiceResponse.getFileSize()) : String.format(mContext.getResources().getString(R.string.book_download_alert_wifi), finalIsPaused ? new DecimalFormat("##.##").format(Double.parseDouble(bookDownloadServiceResponse.getFileSize()) - Utils.getDownloadedZipFileSize(tmpBook.getBookID() + "", tmpBook.getBookISBN(), bookDownloadServiceResponse.getBookURL().contains(".tar") ? ".tar" : ".zip")) : bookDownloadServiceResponse.getFileSize());

													// Yes queues the download. No puts the book back to
													// PAUSED or NOT_STARTED, depending on its state
													// before the tap, hides the progress views and
													// redraws the overlay icon, so the row looks as it
													// did before the request.
													DialogUtils.showYesNoAlert(new View(mContext), mContext, "", message, new OnDialogYesNoActionListner() {

														@Override
														public void onPostiveClick(Object obj) {
															proceedDownloadBook(position, bookDownloadServiceResponse);
														}

														@Override
														public void onNegativeClick(Object obj) {
															if (finalIsPaused)
																tmpBook.setCurrentState(BookState.PAUSED);
															else
																tmpBook.setCurrentState(BookState.NOT_STARTED);

															v.findViewById(R.id.tvProgress).setVisibility(View.GONE);
															v.findViewById(R.id.circularProgress).setVisibility(View.GONE);
															setOverlayIcon(tmpBook,(FrameLayout) v.findViewById(R.id.maskOverlay), (TextView) v.findViewById(R.id.bookUpdateTV));

														}
													});
												} else {
													// No size is available, or size display is off in
													// resources, so the download is queued without
													// asking.
													proceedDownloadBook(position, bookDownloadServiceResponse);
												}
											} else {

												proceedDownloadBook(position, bookDownloadServiceResponse);
											}
										}

									}

									// Stores the returned URL on the book, wires its state changes
									// to stateUpdating for this row, and adds it to the download
									// queue under the current user id. The listener holds
									// viewPosition and v, so stateUpdating must check that v still
									// shows that position before drawing. Completion goes to
									// downloadCompletedInfo with the success flag the queue
									// reports; an interruption does nothing here.
									private void proceedDownloadBook(final int viewPosition, BookDownloadServiceResponse bookDownloadServiceResponse) {
										tmpBook.setDownloadURI(bookDownloadServiceResponse.getBookURL());
										tmpBook.setDownloadStateListener(new DownloadListener() {

											@Override
											public void stateUpdated(BookState state, IBook obj) {
												stateUpdating(viewPosition, state, obj, v);
											}
										});

										DownloadController.getInstance(mContext).getDownloadManager().addToQue(tmpBook, UserController.getInstance(mContext).getUserVO().getUserID(),
												new DownloadCompleteListener() {

													@Override
													public void downloadIntrrupted(IDownloadable obj) {
													}

													@Override
													public void downloadCompleted(IDownloadable book, boolean success, IBook obj) {
														downloadCompletedInfo((UserBookVO) book, success, v);
													}

												});
									}

									@Override
									public void requestErrorOccured(ServiceException serviceException) {
										tmpBook.setCurrentState(BookState.NOT_STARTED);
										DownloadController.getInstance(mContext).getDownloadManager().setIsRunning(false);
										try {
											if(serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()){
												Map.Entry<String,Integer> entry = serviceException.getInvalidFields().entrySet().iterator().next();
												if(UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() == true && entry.getValue() == 103){
													showSessionExpiredAlert();
												}else {
													if(entry.getValue() == 103){
														// Refreshes the token, passing the failed request
														// type as a string. On success the new token is
														// stored in KitabooSDKModel and in the database, and
														// the download request is sent again. A failed
														// refresh is ignored.
														KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), serviceException.getResponseRequestType().toString(),
																new com.rentalio.services.listener.IServiceResponseListener() {

																	@Override
																	public void requestErrorOccured(com.rentalio.services.exception.ServiceException arg0) {

																	}

																	@Override
																	public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) {

																		RefreshUserTokenResponse refreshUTResponse = (RefreshUserTokenResponse) response;
																		KitabooSDKModel.getInstance().setUserToken(refreshUTResponse.getUserVO().getToken());
																		DBController.getInstance(mContext).getManager().updateUserToken(refreshUTResponse.getUserVO());
																		// Repeats the request for the same book and type,
																		// reading the token from UserController again. It
																		// has the same null-response alert, size prompt, and
																		// yes and no handling as the first response.
																		new ServiceHandler(mContext, mContext.getResources().getString(R.string.clientid)).getUserBookDownload(tmpBook.getBookID(), UserController.getInstance(mContext).getUserVO().getToken(), mCurrBookSelected.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : mCurrBookSelected.getBookType().toString(),
																				new IServiceResponseListener() {

																					@Override
																					public void requestCompleted(IServiceResponse response) {
																						if (response == null){
																							DialogUtils.showAlert(new View(mContext), 1, mContext,mContext.getResources().getString(R.string.book_error_hash), erorString, null);
																						}
																						else {
																							// Same rules as the first response: the prompt
																							// appears only with the size popup setting on, a
																							// non-empty server size and the resource flag set.
																							BookDownloadServiceResponse bookDownloadServiceResponse = (BookDownloadServiceResponse) response;
																							if (UserController.getInstance(mContext).getUserSettings().ismBookDownloadSizePopup()) {

																								if (bookDownloadServiceResponse.getFileSize() != null && !bookDownloadServiceResponse.getFileSize().isEmpty() && mContext.getResources().getBoolean(R.bool.show_download_file_size)) {

																									String message = "";
																									if (Utils.isMobileData(mContext))
																										message = mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) ? String.format(mContext.getResources().getString(R.string.video_download_alert), finalIsPaused ? new DecimalFormat("##.##").format(Double.parseDouble(bookDownloadServiceResponse.getFileSize()) - Utils.getDownloadedZipFileSize(tmpBook.getBookID() + "", tmpBook.getBookISBN(), bookDownloadServiceResponse.getBookURL().contains(".tar") ? ".tar" : ".zip")) : bookDownloadServiceResponse.getFileSize()) : mContext.getResources().getBoolean(R.bool.is_willo_labs) ? String.format(mContext.getResources().getString(R.string.book_download_alert), finalIsPaused ? new DecimalFormat("##.##").format(Double.parseDouble(bookDownloadServiceResponse.getFileSize()) - Utils.getDownloadedZipFileSize(tmpBook.getBookID() + "", tmpBook.getBookISBN(), bookDownloadServiceResponse.getBookURL().contains(".tar") ? ".tar" : ".zip")) : bookDownloadServiceResponse.getFileSize()) : mContext.getResources().getBoolean(R.bool.is_Navneet_Client) ? String.format(mContext.getResources().getString(R.string.navneet_book_download_alert), finalIsPaused ? new DecimalFormat("##.##").format(Double.parseDouble(bookDownloadServiceResponse.getFileSize()) - Utils.getDownloadedZipFileSize(tmpBook.getBookID() + "", tmpBook.getBookISBN(), bookDownloadServiceResponse.getBookURL().contains(".tar") ? ".tar" : ".zip")) : bookDownloadServiceResponse.getFileSize()) : String.format(mContext.getResources().getString(R.string.book_download_alert), finalIsPaused ? new DecimalFormat("##.##").format(Double.parseDouble(bookDownloadServiceResponse.getFileSize()) - Utils.getDownloadedZipFileSize(tmpBook.getBookID() + "", tmpBook.getBookISBN(), bookDownloadServiceResponse.getBookURL().contains(".tar") ? ".tar" : ".zip")) : bookDownloadServiceResponse.getFileSize());
																									else
																										message = mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) ? String.format(mContext.getResources().getString(R.string.video_download_alert_wifi), finalIsPaused ? new DecimalFormat("##.##").format(Double.parseDouble(bookDownloadServiceResponse.getFileSize()) - Utils.getDownloadedZipFileSize(tmpBook.getBookID() + "", tmpBook.getBookISBN(), bookDownloadServiceResponse.getBookURL().contains(".tar") ? ".tar" : ".zip")) : bookDownloadServiceResponse.getFileSize()) : mContext.getResources().getBoolean(R.bool.is_willo_labs) ? String.format(mContext.getResources().getString(R.string.book_download_alert_wifi_willo), finalIsPaused ? new DecimalFormat("##.##").format(Double.parseDouble(bookDownloadServiceResponse.getFileSize()) - Utils.getDownloadedZipFileSize(tmpBook.getBookID() + "", tmpBook.getBookISBN(), bookDownloadServiceResponse.getBookURL().contains(".tar") ? ".tar" : ".zip")) : bookDownloadServiceResponse.getFileSize()) : mContext.getResources().getBoolean(R.bool.is_Navneet_Client) ? String.format(mContext.getResources().getString(R.string.navneet_book_download_alert_wifi), finalIsPaused ? new DecimalFormat("##.##").format(Double.parseDouble(bookDownloadServiceResponse.getFileSize()) - Utils.getDownloadedZipFileSize(tmpBook.getBookID() + "", tmpBook.getBookISBN(), bookDownloadServiceResponse.getBookURL().contains(".tar") ? ".tar" : ".zip")) : bookDownloadServiceResponse.getFileSize()) : String.format(mContext.getResources().getString(R.string.book_download_alert_wifi), finalIsPaused ? new DecimalFormat("##.##").format(Double.parseDouble(bookDownloadServiceResponse.getFileSize()) - Utils.getDownloadedZipFileSize(tmpBook.getBookID() + "", tmpBook.getBookISBN(), bookDownloadServiceResponse.getBookURL().contains(".tar") ? ".tar" : ".zip")) : bookDownloadServiceResponse.getFileSize());

																									DialogUtils.showYesNoAlert(new View(mContext), mContext, "", message, new OnDialogYesNoActionListner() {

																										@Override
																										public void onPostiveClick(Object obj) {
																											proceedDownloadBook(position, bookDownloadServiceResponse);
																										}

																										@Override
																										public void onNegativeClick(Object obj) {
																											if (finalIsPaused)
																												tmpBook.setCurrentState(BookState.PAUSED);
																											else
																												tmpBook.setCurrentState(BookState.NOT_STARTED);

																											v.findViewById(R.id.tvProgress).setVisibility(View.GONE);
																											v.findViewById(R.id.circularProgress).setVisibility(View.GONE);
																											setOverlayIcon(tmpBook,(FrameLayout) v.findViewById(R.id.maskOverlay), (TextView) v.findViewById(R.id.bookUpdateTV));

																										}
																									});
																								} else {
																									proceedDownloadBook(position, bookDownloadServiceResponse);
																								}
																							} else {

																								proceedDownloadBook(position, bookDownloadServiceResponse);
																							}
																						}

																					}

																					@Override
																					public void requestErrorOccured(ServiceException serviceException) {
																						tmpBook.setCurrentState(BookState.NOT_STARTED);
																						DownloadController.getInstance(mContext).getDownloadManager().setIsRunning(false);
																						try {
																							if(serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()){
																								Map.Entry<String,Integer> entry = serviceException.getInvalidFields().entrySet().iterator().next();
																								if(UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() == true && entry.getValue() == 103){
																									showSessionExpiredAlert();
																								} else {
																									if (entry.getValue() == 103){
																										KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), serviceException.getResponseRequestType().toString(),
																												new com.rentalio.services.listener.IServiceResponseListener() {

																													@Override
																													public void requestErrorOccured(com.rentalio.services.exception.ServiceException arg0) {

																													}

																													@Override
																													public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) {

																														RefreshUserTokenResponse refreshUTResponse = (RefreshUserTokenResponse) response;
																														KitabooSDKModel.getInstance().setUserToken(refreshUTResponse.getUserVO().getToken());
																														DBController.getInstance(mContext).getManager().updateUserToken(refreshUTResponse.getUserVO());
																														new ServiceHandler(mContext, mContext.getResources().getString(R.string.clientid)).getUserBookDownload(tmpBook.getBookID(), UserController.getInstance(mContext).getUserVO().getToken(), mCurrBookSelected.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : mCurrBookSelected.getBookType().toString(),
																																new IServiceResponseListener() {

																																	@Override
																																	public void requestCompleted(IServiceResponse response) {
																																		if (response == null){
																																			DialogUtils.showAlert(new View(mContext), 1, mContext,mContext.getResources().getString(R.string.book_error_hash), erorString, null);
																																		}
																																		else {
																																			BookDownloadServiceResponse bookDownloadServiceResponse = (BookDownloadServiceResponse) response;
																																			if (UserController.getInstance(mContext).getUserSettings().ismBookDownloadSizePopup()) {

																																				if (bookDownloadServiceResponse.getFileSize() != null && !bookDownloadServiceResponse.getFileSize().isEmpty() && mContext.getResources().getBoolean(R.bool.show_download_file_size)) {

																																					String message = "";
																																					// The templates in this third pass are chosen by
																																					// asset type and a single client flag.
																																					if (Utils.isMobileData(mContext))
																																						message = mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) ? String.format(mContext.getResources().getString(R.string.video_download_alert), finalIsPaused ? new DecimalFormat("##.##").format(Double.parseDouble(bookDownloadServiceResponse.getFileSize()) - Utils.getDownloadedZipFileSize(tmpBook.getBookID() + "", tmpBook.getBookISBN(), bookDownloadServiceResponse.getBookURL().contains(".tar") ? ".tar" : ".zip")) : bookDownloadServiceResponse.getFileSize()) : mContext.getResources().getBoolean(R.bool.is_Navneet_Client) ? String.format(mContext.getResources().getString(R.string.book_download_alert), finalIsPaused ? new DecimalFormat("##.##").format(Double.parseDouble(bookDownloadServiceResponse.getFileSize()) - Utils.getDownloadedZipFileSize(tmpBook.getBookID() + "", tmpBook.getBookISBN(), bookDownloadServiceResponse.getBookURL().contains(".tar") ? ".tar" : ".zip")) : bookDownloadServiceResponse.getFileSize()) : String.format(mContext.getResources().getString(R.string.book_download_alert), finalIsPaused ? new DecimalFormat("##.##").format(Double.parseDouble(bookDownloadServiceResponse.getFileSize()) - Utils.getDownloadedZipFileSize(tmpBook.getBookID() + "", tmpBook.getBookISBN(), bookDownloadServiceResponse.getBookURL().contains(".tar") ? ".tar" : ".zip")) : bookDownloadServiceResponse.getFileSize());
																																					else
																																						message = mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) ? String.format(mContext.getResources().getString(R.string.video_download_alert_wifi), finalIsPaused ? new DecimalFormat("##.##").format(Double.parseDouble(bookDownloadServiceResponse.getFileSize()) - Utils.getDownloadedZipFileSize(tmpBook.getBookID() + "", tmpBook.getBookISBN(), bookDownloadServiceResponse.getBookURL().contains(".tar") ? ".tar" : ".zip")) : bookDownloadServiceResponse.getFileSize()) : mContext.getResources().getBoolean(R.bool.is_Navneet_Client) ? String.format(mContext.getResources().getString(R.string.navneet_book_download_alert_wifi), finalIsPaused ? new DecimalFormat("##.##").format(Double.parseDouble(bookDownloadServiceResponse.getFileSize()) - Utils.getDownloadedZipFileSize(tmpBook.getBookID() + "", tmpBook.getBookISBN(), bookDownloadServiceResponse.getBookURL().contains(".tar") ? ".tar" : ".zip")) : bookDownloadServiceResponse.getFileSize()) : String.format(mContext.getResources().getString(R.string.book_download_alert_wifi), finalIsPaused ? new DecimalFormat("##.##").format(Double.parseDouble(bookDownloadServiceResponse.getFileSize()) - Utils.getDownloadedZipFileSize(tmpBook.getBookID() + "", tmpBook.getBookISBN(), bookDownloadServiceResponse.getBookURL().contains(".tar") ? ".tar" : ".zip")) : bookDownloadServiceResponse.getFileSize());

																																					DialogUtils.showYesNoAlert(new View(mContext), mContext, "", message, new OnDialogYesNoActionListner() {

																																						@Override
																																						public void onPostiveClick(Object obj) {
																																							proceedDownloadBook(position, bookDownloadServiceResponse);
																																						}

																																						@Override
																																						public void onNegativeClick(Object obj) {
																																							if (finalIsPaused)
																																								tmpBook.setCurrentState(BookState.PAUSED);
																																							else
																																								tmpBook.setCurrentState(BookState.NOT_STARTED);

																																							v.findViewById(R.id.tvProgress).setVisibility(View.GONE);
																																							v.findViewById(R.id.circularProgress).setVisibility(View.GONE);
																																							setOverlayIcon(tmpBook,(FrameLayout) v.findViewById(R.id.maskOverlay), (TextView) v.findViewById(R.id.bookUpdateTV));

																																						}
																																					});
																																				} else {
																																					proceedDownloadBook(position, bookDownloadServiceResponse);
																																				}
																																			} else {

																																				proceedDownloadBook(position, bookDownloadServiceResponse);
																																			}
																																		}

																																	}

																																	// Errors on this last attempt are dropped without
																																	// any message or state change.
																																	@Override
																																	public void requestErrorOccured(ServiceException serviceException) {

																																	}
																																});
																													}

																												});
																									}
																									// A failure of the token refresh call itself also
																									// shows the session-expired toast, after the code
																									// 103 check has run.
																									if(serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)){
																										DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
																									}
																								}
																							}
																						} catch (Exception e) {
																							// An exception while reading the error, for example
																							// from a null request type, ends in a toast saying
																							// the video or book is unavailable, chosen by asset
																							// type.
																							if (mCurrBookSelected.getBookAssetType().equals(
																									EBookType.VIDEO.toString())) {
																								DialogUtils.displayToast(mContext,
																										mContext.getResources().getString(
																												R.string.ERROR_VIDEO_UNAVAILABLE),
																										Toast.LENGTH_SHORT, Gravity.CENTER);
																							} else {
																								DialogUtils.displayToast(mContext,
																										mContext.getResources().getString(
																												R.string.ERROR_BOOK_UNAVAILABLE),
																										Toast.LENGTH_SHORT, Gravity.CENTER);
																							}
																							// The stack trace is printed only when
																							// Constants.IS_DEBUG_ENABLED is set.
																							if (Constants.IS_DEBUG_ENABLED) {
																								e.printStackTrace();
																							}
																						}
																					}
																				});
																	}

																});
													}
													// The request type is compared with the
													// REFRESH_USER_TOKEN constant, so only errors coming
													// from a refresh call produce this toast.
													if(serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)){
														DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
													}
												}
											}
										} catch (Exception e) {
											// Same fallback as the inner handler: a toast chosen
											// by asset type, and a stack trace only with debugging
											// enabled.
											if (mCurrBookSelected.getBookAssetType().equals(
													EBookType.VIDEO.toString())) {
												DialogUtils.displayToast(mContext,
														mContext.getResources().getString(
																R.string.ERROR_VIDEO_UNAVAILABLE),
														Toast.LENGTH_SHORT, Gravity.CENTER);
											} else {
												DialogUtils.displayToast(mContext,
														mContext.getResources().getString(
																R.string.ERROR_BOOK_UNAVAILABLE),
														Toast.LENGTH_SHORT, Gravity.CENTER);
											}
											if (Constants.IS_DEBUG_ENABLED) {
												e.printStackTrace();
											}
										}
									}
								});
					}
				}
			} else {
				// Offline: an OK alert with no action. The book state is unchanged, because
				// nothing has been set yet on this path.
				DialogUtils.showOKAlert(v, 1, mContext, mContext.getResources().getString(R.string.alert_title),
						mContext.getResources().getString(R.string.no_internet), new OnDialogOkActionListner() {

							@Override
							public void onOKClick(View view) {
							}
						});
			}
		} else {

			// States outside the four start states arrive here, and stopDownload is called for the
			// book.
			if (tmpBook.getCurrentState() != BookState.NOT_STARTED && tmpBook.getCurrentState() != BookState.WAITING_TO_BE_IN_QUEUE)
				DownloadController.getInstance(mContext).getDownloadManager().stopDownload(tmpBook);

		}
	}

    /**
     * Runs after a download finishes, or directly when nothing had to be fetched, and reports the
     * book's licence as used. A false success flag does nothing. Offline, only a no-internet alert
     * is shown and the row is left as it was. Online, the call's result decides the final state,
     * and the progress views are hidden on both the success and the error path.
     */
    private void downloadCompletedInfo(final UserBookVO tmpBook, boolean success, final View v){
        if (success) {
            if (!Utils.isOnline(mContext)) {
                View vw = new View(mContext);
                DialogUtils.showOKAlert(vw, 1, mContext, mContext.getResources().getString(R.string.alert_title),
                        mContext.getResources().getString(R.string.no_internet), null);
            } else {
                // Book type DEFAULT is sent as ANDROID, as in the download request.
                KitabooServiceAPI.getObject().getServiceAdapter().bookLicenceConsumed(
                        UserController.getInstance(mContext).getUserVO().getToken(), tmpBook.getBookID(),
                        tmpBook.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : tmpBook.getBookType().toString(),
                        new com.rentalio.services.listener.IServiceResponseListener() {

                            @Override
                            public void requestErrorOccured(com.rentalio.services.exception.ServiceException serviceException) {
                                // An error result still marks the book UNZIPPED and hides the
                                // progress views before the error code is examined.
                                tmpBook.setCurrentState(BookState.UNZIPPED);
                                v.findViewById(R.id.tvProgress).setVisibility(View.GONE);
                                v.findViewById(R.id.circularProgress).setVisibility(View.GONE);
                                if (null != serviceException.getInvalidFields() &&
                                        !serviceException.getInvalidFields().isEmpty()) {
                                    // Only the first invalid field is read. Code 103 with auto
                                    // log-off shows the session-expired alert. Code 103 from any
                                    // request other than a token refresh refreshes the token and
                                    // sends the licence call again. Code 911 treats the book as
                                    // downloaded. Any other code shows the message that Utils maps
                                    // it to, as a long toast.
                                    Map.Entry<String, Integer> entry = serviceException.getInvalidFields().entrySet().iterator().next();
                                    if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {
                                        showSessionExpiredAlert();
                                    } else if (entry.getValue() == 103
                                            && !serviceException.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                                        // The REFRESH_USER_TOKEN check keeps a failed refresh from
                                        // starting another refresh along this path.
                                        KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(),
                                                serviceException.getResponseRequestType().toString(), new com.rentalio.services.listener.IServiceResponseListener() {

                                                    @Override
                                                    public void requestErrorOccured(com.rentalio.services.exception.ServiceException arg0) {

                                                    }

                                                    @Override
                                                    public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse arg0) throws JSONException {

                                                        RefreshUserTokenResponse refreshUTResponse = (RefreshUserTokenResponse) arg0;
                                                        // Stores the refreshed token in the SDK model and
                                                        // the database, then repeats the licence call for
                                                        // the same book and type.
                                                        KitabooSDKModel.getInstance().setUserToken(refreshUTResponse.getUserVO().getToken());
                                                        DBController.getInstance(mContext).getManager().updateUserToken(refreshUTResponse.getUserVO());
                                                        KitabooServiceAPI.getObject().getServiceAdapter().bookLicenceConsumed(UserController.getInstance(mContext).getUserVO().getToken(), tmpBook.getBookID(), tmpBook.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : tmpBook.getBookType().toString(), this);
                                                    }
                                                });
                                    } else if (entry.getValue() == 911) {
                                        // Code 911 clears the row, including the overlay, and
                                        // marks the book both DOWNLOADED and downloaded.
                                        v.findViewById(R.id.tvProgress).setVisibility(View.GONE);
                                        v.findViewById(R.id.circularProgress).setVisibility(View.GONE);
                                        v.findViewById(R.id.maskOverlay).setVisibility(View.GONE);
                                        tmpBook.setCurrentState(BookState.DOWNLOADED);
                                        tmpBook.setBookDownloaded(true);
                                    } else {
                                        DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, entry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                                    }
                                }
                            }

                            @Override
                            public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse arg0) {
                                // Success marks the book UNZIPPED and hides the progress text and
                                // ring. The overlay is not changed here.
                                Log.d("TEST", " licenceConsumed success");
                                tmpBook.setCurrentState(BookState.UNZIPPED);
                                v.findViewById(R.id.tvProgress).setVisibility(View.GONE);
                                v.findViewById(R.id.circularProgress).setVisibility(View.GONE);
                            }
                        });
            }

        }
    }
	/**
	 * Redraws a row for a download state reported by the queue. A null state is ignored. The row's
	 * tag must hold its position as a numeric string: a null or non-numeric tag throws. When the
	 * tag differs from viewPosition, the row now shows another book and the update is dropped, so
	 * a reused row never draws another book's progress.
	 */
	private void stateUpdating(int viewPosition, final BookState state,IBook bookObj, View v) {
		if(state == null){
			return;
		}

		if(Integer.parseInt(v.getTag().toString()) != viewPosition)
			return;
		
		switch (state) {
		// COMPLETED shows the progress text and then reports the licence through
		// downloadCompletedInfo, which hides that text again once the call returns.
		case COMPLETED:
			v.findViewById(R.id.tvProgress).setVisibility(View.VISIBLE);
			downloadCompletedInfo((UserBookVO)bookObj,true, v);
			break;
		case DOWNLOADED:
			v.findViewById(R.id.bookUpdateTV).setVisibility(View.GONE);
			v.findViewById(R.id.tvProgress).setVisibility(View.GONE);
			v.findViewById(R.id.maskOverlay).setVisibility(View.GONE);
			break;
		case DOWNLOADING:
			// Sizes are read from objects at viewPosition, not from bookObj. Progress is drawn
			// only once some bytes have arrived: 30 of 120 gives a ratio of 0.25, a percent of 25,
			// the text "25%" and a ring value of 25. The text rounds with %.0f while the ring
			// value truncates, so 99.6 shows "100%" with the ring at 99.
			float currSize = 0, totalSize = 0;
			if (objects.get(viewPosition) != null) {
				currSize = ((UserBookVO) objects.get(viewPosition)).getCurrSize();
				totalSize = ((UserBookVO) objects.get(viewPosition)).getTotalSize();
			}
			if (currSize > 0) {
				float ratio = currSize / totalSize;
				float percent = ratio * 100;
				((v.findViewById(R.id.circularProgress))).setVisibility(View.VISIBLE);
				((v.findViewById(R.id.tvProgress))).setVisibility(View.VISIBLE);
				((TextView) (v.findViewById(R.id.tvProgress))).setText(String.format("%.0f", percent) + "%");
				((ProgressBar)(v.findViewById(R.id.circularProgress))).setProgress((int)percent);
			}
			// The update icon is hidden on every DOWNLOADING report, whether or not progress was
			// drawn.
			v.findViewById(R.id.bookUpdateTV).setVisibility(View.GONE);
			break;
		// A failed download shows the download icon again so the row can be tapped to retry.
		// INVISIBLE keeps the space of the progress views, unlike GONE.
		case DOWNLOAD_ERROR:
			v.findViewById(R.id.bookUpdateTV).setVisibility(View.VISIBLE);
			((TextView) (v.findViewById(R.id.bookUpdateTV))).setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
			v.findViewById(R.id.tvProgress).setVisibility(View.INVISIBLE);
			v.findViewById(R.id.circularProgress).setVisibility(View.INVISIBLE);
			break;
		// IN_QUEUE is the only case that checks the views for null before using them.
		case IN_QUEUE:
			if(v.findViewById(R.id.bookUpdateTV) != null){
				v.findViewById(R.id.bookUpdateTV).setVisibility(View.GONE);}
			if(v.findViewById(R.id.tvProgress) != null){
				v.findViewById(R.id.tvProgress).setVisibility(View.VISIBLE);}
			break;
		// NOT_STARTED draws the same icon and hidden progress as DOWNLOAD_ERROR.
		case NOT_STARTED:
			v.findViewById(R.id.bookUpdateTV).setVisibility(View.VISIBLE);
			((TextView) (v.findViewById(R.id.bookUpdateTV))).setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
			v.findViewById(R.id.tvProgress).setVisibility(View.INVISIBLE);
			v.findViewById(R.id.circularProgress).setVisibility(View.INVISIBLE);

			break;
		case STARTED:
			v.findViewById(R.id.bookUpdateTV).setVisibility(View.GONE);
			v.findViewById(R.id.tvProgress).setVisibility(View.VISIBLE);
			v.findViewById(R.id.circularProgress).setVisibility(View.VISIBLE);
			break;
		// UNZIPPED hides all three views. UNZIP_ERROR shows the icon view with whatever text it
		// already has.
		case UNZIPPED:
			v.findViewById(R.id.tvProgress).setVisibility(View.INVISIBLE);
			v.findViewById(R.id.bookUpdateTV).setVisibility(View.INVISIBLE);
			v.findViewById(R.id.circularProgress).setVisibility(View.INVISIBLE);
			break;
		case UNZIP_ERROR:
			v.findViewById(R.id.tvProgress).setVisibility(View.INVISIBLE);
			v.findViewById(R.id.bookUpdateTV).setVisibility(View.VISIBLE);
			v.findViewById(R.id.circularProgress).setVisibility(View.INVISIBLE);
			break;
		case WAITING_TO_BE_IN_QUEUE:
			v.findViewById(R.id.tvProgress).setVisibility(View.VISIBLE);
			v.findViewById(R.id.bookUpdateTV).setVisibility(View.GONE);
			break;
		// PAUSED shows the pause icon in place of the progress views.
		case PAUSED:
			v.findViewById(R.id.bookUpdateTV).setVisibility(View.VISIBLE);
			((TextView) (v.findViewById(R.id.bookUpdateTV))).setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
			v.findViewById(R.id.circularProgress).setVisibility(View.INVISIBLE);
			v.findViewById(R.id.tvProgress).setVisibility(View.INVISIBLE);
			break;
		// INITIALIZE shows a loading text instead of a percent, with the ring hidden.
		case INITIALIZE:
			v.findViewById(R.id.bookUpdateTV).setVisibility(View.GONE);
			v.findViewById(R.id.tvProgress).setVisibility(View.VISIBLE);
			((TextView) (v.findViewById(R.id.tvProgress))).setText(mContext.getResources().getString(R.string.loading_progress));
			v.findViewById(R.id.circularProgress).setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}
	/**
	 * Shows a session-expired alert. Pressing OK logs the current user out in the database by
	 * server id and starts the launcher activity. The service error handlers in this class call it
	 * for code 103 when auto log-off is on.
	 */
	public  void showSessionExpiredAlert() {
		View vw = new View(mContext);
		DialogUtils.showOKAlert(vw,1, mContext, mContext.getResources().getString(R.string.alert_title), 
				mContext.getResources().getString(R.string.alert_session_expired), new OnDialogOkActionListner() {
					@Override
					public void onOKClick(View view) {
						DBController.getInstance(mContext).getManager().logoutUserByID(UserController.getInstance(mContext).getUserVO().getUserServerID());
						Utils.startLauncherActivity(mContext);
					}

				});
	}

	/**
	 * Opens a book that needs no download step. Nothing happens unless one of the two storage
	 * permissions is granted. Video assets go to a player activity or the YouTube view. Any other
	 * asset opens in PlayerActivity from its local folder, after an optional background sync.
	 */
	private void openBook(IBook mCurrBookSelected, View v) {

		if (ContextCompat.checkSelfPermission(mContext,
				Constants.PERMISSIONS_STORAGE[1]) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(mContext,
				Constants.PERMISSIONS_STORAGE_API33[1]) == PackageManager.PERMISSION_GRANTED ) {


			// Set before branching. The non-video path sets it back to false before its reader
			// starts or when its error dialog is answered; the video path leaves it true.
			BaseActivity.isReaderOpen = true;

        if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {

            // The streaming and local branches below share one intent and bundle, and each branch
            // adds its own video path and stream type.
            Intent mIntent = new Intent(mContext, LinkVideoPlayer.class);

            Bundle b = new Bundle();
            b.putBoolean("isOriantationLocked", false);
            b.putBoolean("isBookshelfLaunch", true);
            b.putBoolean("isInline", false);
            b.putBoolean("isPlaying", true);
            b.putLong("bookID", mCurrBookSelected.getBookID());

            String classID = null;
            // The class id comes from the first class in the list and falls back to "0" when it is
            // empty. It stays null when the book has no class.
            if (mCurrBookSelected.getClassList() != null && !mCurrBookSelected.getClassList().isEmpty() && mCurrBookSelected.getClassList().get(0) != null) {
                classID = mCurrBookSelected.getClassList().get(0).getID();
                if (classID == null || classID.isEmpty()) {
                    classID = "0";
                }
            }

            // Online mode streams by source name, compared ignoring case. A null source, or one
            // matching none of the three names, starts nothing.
            if (mCurrBookSelected.getBookMode() != null && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online"))
            {
                if (null != mCurrBookSelected.getBookSource() && mCurrBookSelected.getBookSource().equalsIgnoreCase("Youtube")){
                    if (Utils.isOnline(mContext)) {
                        // The pattern takes the id that follows watch?v=, /videos/ or embed/ and
                        // stops at #, & or ?. For a path ending in watch?v=abc123&t=5, the id is
                        // abc123. A path with no match starts nothing and shows no message.
                        String VID_REGEXP  = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
                        Pattern pattern = Pattern.compile(VID_REGEXP);
                        Matcher matcher=pattern.matcher(mCurrBookSelected.getBookFilePath());
                        if (matcher.find()) {
                            // The YouTube view gets the video id, class id and book id as extras,
                            // not the shared bundle.
                            Intent i = new Intent(mContext, YoutubeViewActivity.class);
                            i.putExtra("VideoID", matcher.group());
                            i.putExtra("classID", classID);
                            i.putExtra("bookID", mCurrBookSelected.getBookID());
                            ((Activity) mContext).startActivityForResult(i , 1);
                        }
                    } else {
                        DialogUtils.showOKAlert(null, 1,  mContext, mContext.getResources().getString(R.string.alert_title), mContext.getResources().getString(R.string.no_internet),
                                new OnDialogOkActionListner() {

                                    @Override
                                    public void onOKClick(View view) {
                                    }
                                });
                    }
                }else if (null != mCurrBookSelected.getBookSource() && mCurrBookSelected.getBookSource().equalsIgnoreCase("Kaltura")){
                    if (Utils.isOnline(mContext)) {
                        // The file path is passed as it is, marked online, with the streaming link
                        // type and the class id.
                        b.putString("videopath", mCurrBookSelected.getBookFilePath());
                        b.putBoolean("isOnline", true);
                        b.putString("streamType", LinkVO.LinkType.KALTURASTREAMING.toString());
                        b.putString("classID", classID);
                        mIntent.putExtras(b);
                        ((Activity) mContext).startActivityForResult(mIntent, 1);
                    } else {
                        DialogUtils.showOKAlert(null, 1,  mContext, mContext.getResources().getString(R.string.alert_title), mContext.getResources().getString(R.string.no_internet),
                                new OnDialogOkActionListner() {

                                    @Override
                                    public void onOKClick(View view) {
                                    }
                                });
                    }
                }
                else if (null != mCurrBookSelected.getBookSource() && mCurrBookSelected.getBookSource().equalsIgnoreCase("Vimeo")){
                    if (Utils.isOnline(mContext)) {
                        // Only the last path segment is passed, with a leading slash: a path
                        // ending in videos/12345 gives /12345.
                        Uri.Builder builder = new Uri.Builder().path(mCurrBookSelected.getBookFilePath());
                        String bookFilePath = "/" + builder.build().getLastPathSegment();
                        b.putString("videopath", bookFilePath);
                        b.putBoolean("isOnline", true);
                        b.putString("streamType", LinkVO.LinkType.VIMEO_VIDEO.toString());
                        b.putString("classID", classID);
                        mIntent.putExtras(b);
                        ((Activity) mContext).startActivityForResult(mIntent, 1);
                    } else {
                        DialogUtils.showOKAlert(null, 1,  mContext, mContext.getResources().getString(R.string.alert_title), mContext.getResources().getString(R.string.no_internet),
                                new OnDialogOkActionListner() {

                                    @Override
                                    public void onOKClick(View view) {
                                    }
                                });
                    }
                }
            }
            else {
                // An offline video plays from the book's local folder, using the first file whose
                // MIME type contains video. The folder must exist, because listFiles on a missing
                // folder returns null. When no such file is found, the player still starts, with
                // no videopath and no isOnline entry.
                File file = new File(Utils.getBookFolderPathCompat(""+mCurrBookSelected.getBookID(),mCurrBookSelected.getBookISBN(),mCurrBookSelected.isBookDownloaded()));
                File movieFile = null;
                for (File f : file.listFiles()) {
                    if (Utils.getMimeType(f.getAbsolutePath()).contains("video")){
                        movieFile = f;
                        break;
                    }
                }
                if(movieFile != null){
                    b.putString("videopath", movieFile.getAbsolutePath());
                    b.putBoolean("isOnline", false);
                }
                b.putString("streamType",LinkVO.LinkType.VIDEO.toString());
                mIntent.putExtras(b);
                ((Activity)mContext).startActivityForResult(mIntent, 1);
            }

        } else {

            // Path of the book's local folder. The book type is read from assets/xml-bin/eBook.xml
            // inside it before the reader starts.
            String sdPath = Utils.getBookFolderPathCompat(""+mCurrBookSelected.getBookID(),mCurrBookSelected.getBookISBN(),mCurrBookSelected.isBookDownloaded());
            String bookTypePath=sdPath+"/assets/xml-bin/eBook.xml";
            com.rentalio.kitaboocloud.utils.Utils.readBookTypeFromXMLFile(bookTypePath);
            // This Runnable builds and starts the reader intent. It is invoked with run() at the
            // end of this branch, so it executes at once on the calling thread and is never
            // posted.
            Runnable showProgressBar = new Runnable() {
                @Override
                public void run() {

                    final String strPlayerType = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", Constants.PLAYER_TYPE, "");
                    if (strPlayerType.equalsIgnoreCase(KitabooPlayerType.MOBILE.toString())
                            || strPlayerType.equalsIgnoreCase(KitabooPlayerType.TAB_ENTERPRISE.toString())
                            || strPlayerType.equalsIgnoreCase(KitabooPlayerType.TAB_OLD.toString())) {
                    }
                    try {
                        // The folder is checked again here. When it is present, the reader gets
                        // the folder path, token, book flags, ISBN, version and user details as
                        // extras.
                        if ((new File(Utils.getBookFolderPathCompat(""+mCurrBookSelected.getBookID(),mCurrBookSelected.getBookISBN(),mCurrBookSelected.isBookDownloaded())).exists())) {

                            BaseActivity.isReaderOpen = false;
                            Intent intent = new Intent(mContext, PlayerActivity.class);
                            intent.putExtra("media_path", Utils.getBookFolderPathCompat(""+mCurrBookSelected.getBookID(),mCurrBookSelected.getBookISBN(),mCurrBookSelected.isBookDownloaded()));
                            intent.putExtra("reflow_print", mCurrBookSelected.getIsReflowPrintEnable());
                            intent.putExtra("fixed_epub_printlist", mCurrBookSelected.getPrintPageList());
                            intent.putExtra("token", UserController.getInstance(mContext).getUserVO().getToken());
                            intent.putExtra("bookDict", mCurrBookSelected.getDictionaryId());
                            intent.putExtra("book_id", mCurrBookSelected.getBookID());
                            intent.putExtra("isEncrypt", mCurrBookSelected.isBookEncrypt());
                            intent.putExtra("mathkeyboardenable", mCurrBookSelected.getMathkeyboardEnable());
                            intent.putExtra("protractorenable", mCurrBookSelected.getProtractorEnable());
                            intent.putExtra("encryptionType", mCurrBookSelected.getEpubEncryptionType());
                            intent.putExtra("ISBN", mCurrBookSelected.getBookISBN());
                            intent.putExtra("UserID", UserController.getInstance(mContext).getUserVO().getUserID());
                            intent.putExtra("version",mCurrBookSelected.getUpdatedBookVersion());
                            intent.putExtra("Rolename",UserController.getInstance(mContext).getUserVO().getRoleName());
                            intent.putExtra("classAssociated",mCurrBookSelected.IsClassAssociated());
                            // The first class's ID and last-page sync are left out when the book
                            // has no class.
                            if (mCurrBookSelected.getClassList() != null && !mCurrBookSelected.getClassList().isEmpty()) {
                                intent.putExtra("classID",mCurrBookSelected.getClassList().get(0).getID());
                                intent.putExtra("lastPageSync",mCurrBookSelected.getClassList().get(0).getLastPageSync());
                            }
                            intent.putExtra("cloudUserName",UserController.getInstance(mContext).getUserVO().getEMail());
                            intent.putExtra("cloudFirstName",UserController.getInstance(mContext).getUserVO().getFirstName());
                            intent.putExtra("cloudLastName",UserController.getInstance(mContext).getUserVO().getLastName());
                            intent.putExtra("cloudProfilePic",UserController.getInstance(mContext).getUserVO().getProfilePic());

                            // An htmlwrap asset, compared ignoring case, goes through openHtmlBook
                            // with this same intent. Any other asset starts with request code 1002
                            // and no transition animation.
                            if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("htmlwrap")) {

                                openHtmlBook(mCurrBookSelected, intent);
                            } else {
                                ((Activity) mContext).startActivityForResult(intent, 1002);
                                ((Activity) mContext).overridePendingTransition(0, 0);
                            }
                        } else {

                            // The folder is missing: both answers of the dialog clear the reader
                            // flag and reset the book through restoreBookState, so it shows as not
                            // downloaded. The book is passed to the dialog as its object and
                            // handed back to both callbacks.
                            DialogUtils.showYesNoAlert(mCurrBookSelected, mContext, mContext.getResources().getString(R.string.book_error), mContext.getResources().getString(R.string.error_in_open_book), new OnDialogYesNoActionListner() {

                                @Override
                                public void onPostiveClick(Object object) {
                                    IBook obj = (IBook) object;
                                    BaseActivity.isReaderOpen = false;
                                    restoreBookState(obj);
                                }

                                @Override
                                public void onNegativeClick(Object object) {
                                    IBook obj = (IBook) object;
                                    BaseActivity.isReaderOpen = false;
                                    restoreBookState(obj);
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Any exception while building or starting the reader is only printed.
                        e.printStackTrace();
                    }
                }
            };

			// Background sync runs only for a book whose folder exists, whose asset type is not
			// EPUB in any case, and which is not prepacked. It is issued before the reader starts.
			if (new File(sdPath).exists()
					&& !mCurrBookSelected.getBookAssetType().equalsIgnoreCase("EPUB") && !mCurrBookSelected.IsPrepackedBook()) {
				KitabooServiceAPI.getObject().getServiceAdapter().backgroundSync(mCurrBookSelected.getBookID(), UserController.getInstance(mContext).getUserVO().getUserID());
			}
			showProgressBar.run();
		}
	}
	}

	/**
	 * Resets a book to not downloaded, in the database and on the object. The last visited page
	 * goes to 1, the download flag and category mapping are cleared, and the user content for the
	 * book is deleted. The category mapping is removed before setCategoryID(0L), because that
	 * delete needs the old category id. The user and book ids are narrowed to int for the page
	 * call.
	 */
	public void restoreBookState(IBook book) {
		UserBookVO mCurrBookSelected = (UserBookVO)book;
		DBController.getInstance(mContext).getManager().setLastVisitedPageID(1, (int)UserController.getInstance(mContext).getUserVO().getUserID(), (int)mCurrBookSelected.getBookID());   
		DBController.getInstance(mContext).getManager().setBookDownloaded(mCurrBookSelected.getBookID(), UserController.getInstance(mContext).getUserVO().getUserID(), false);
		DBController.getInstance(mContext).getManager().deleteBookFromCategoryBookMappingTable(mCurrBookSelected.getBookID(), UserController.getInstance(mContext).getUserVO().getUserID(), mCurrBookSelected.getCategoryID());
		mCurrBookSelected.setBookDownloaded(false);
		mCurrBookSelected.setisBookDownloading(false);
		mCurrBookSelected.setCurrentState(BookState.NOT_STARTED);
		mCurrBookSelected.setCategoryID(0L);
		mCurrBookSelected.setPhysicalPackageAvailable(false);
		DBController.getInstance(mContext).getManager().deleteBookUgcDataAfterBookDelete( UserController.getInstance(mContext).getUserVO().getUserID(), mCurrBookSelected.getBookID());
	}

	/**
	 * Returns the stored file size text only when the show_file_size_ondisk flag is on, the book
	 * is downloaded and it has no collections; a null collection list counts as none. In every
	 * other case, including when no size is stored, it returns null, so callers must handle null.
	 */
	public String calculateBookFileSize(IBook book){

		if (mContext.getResources().getBoolean(R.bool.show_file_size_ondisk)
				&& book.isBookDownloaded()
				&& (book.getBookCollections() == null || book.getBookCollections().size() <= 0)){
			if (book.getBookFileSize() != null){
				return book.getBookFileSize();
			}
		}

		return null;

	}

	private void openHtmlBook(IBook mCurrBookSelected, Intent intent) {
		String indexPagePath="file://"+Utils.getBookFolderPathCompat(""+mCurrBookSelected.getBookID(),mCurrBookSelected.getBookISBN(),mCurrBookSelected.isBookDownloaded())+"/index.html";

		intent.putExtra("isOriantationLocked", false);
		intent.putExtra("path",indexPagePath);
		intent.putExtra("bookID", "" + mCurrBookSelected.getBookID());
		intent.putExtra("bookTitle", mCurrBookSelected.getBookTitle());
		intent.putExtra("expiryDate", mCurrBookSelected.getExpiryDate());
		((Activity) mContext).startActivityForResult(intent, 1002);

		((Activity) mContext).overridePendingTransition(0, 0);
	}
}
