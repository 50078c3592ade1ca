package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.bookreader.views.link.ScormVO;
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.SafeAsyncTask;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.adapters.StackAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfFragmentController;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.model.ThumbTuple;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.ScormActivityResponce;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.FileUtils;

/**
 * Activity class to show details of selected book.
 */
public class MobilePreviewActivity extends AppCompatActivity
		implements DownloadListener, OnDialogYesNoActionListner,
		BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener,
		OnDialogOkActionListner, DownloadCompleteListener, View.OnClickListener,
		DownloadPreviewListener {

	private TextView mTxtSize;
	private Context mContext;
	private StackAdapter mAdapter;

	TextView mUpdateBookTv;

	private Locale mLocale;
	private IBook vo;
	private IBook mCurrBookSelected;
	private IBook book;

	private void copyAssets(File renderFile) {
		AssetManager assetManager = mContext.getAssets();
		String[] files = null;
		try {
			files = assetManager.list("");
		} catch (IOException e) {
			// ignored
		}
		// Only the asset named "kitabooscormplayer.html" is copied; every other asset is skipped
		// and the loop stops after the first match. If listing the assets threw, files is still
		// null here and this loop throws a NullPointerException.
		for (int i = 0; i < files.length; i++) {
			String fileName = files[i];
			if (!fileName.equals("kitabooscormplayer.html"))
				continue;
			File outFile = null;
			OutputStream out = null;
			// When renderFile does not exist, out stays null, so the copy below throws a
			// NullPointerException that the IOException handler does not catch.
			if (renderFile.exists()) {
				try {
					outFile = new File(renderFile, fileName);
					if (!outFile.exists()) {
						outFile.createNewFile();
					}
					// Opening the stream truncates any existing copy, so the asset always replaces
					// the file rather than being appended to it.
					out = new FileOutputStream(outFile);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			InputStream in = null;
			try {
				in = assetManager.open("kitabooscormplayer.html");
				copyFile(in, out);
				// The streams are closed only on success; if copyFile throws, both stay open
				// because there is no finally block.
				in.close();
				out.flush();
				out.close();
			} catch (IOException e) {
				// ignored
			}
			break;
		}
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1. Neither stream is closed or flushed here;
	 * the caller owns both.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	private void fetchScromData() {
		com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler serviceHandlerSdk = new com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler(
				mContext, mContext.getString(R.string.clientid));
		serviceHandlerSdk
				.getUserScormFetchList(
						UserController.getInstance(mContext)
								.getUserVO().getToken(),
						((IClass) mCurrBookSelected.getClassList().get(0)).getID(),
						mCurrBookSelected.getBookID(),
						UserController.getInstance(mContext)
								.getUserVO().getUserID(),
						new com.rentalio.service.Interface.IServiceResponseListener() {
							@Override
							public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
								ScormActivityResponce activityResponce = (ScormActivityResponce) response;
								if (activityResponce != null) {
									try {
										for (ScormVO vo : activityResponce
												.get_listOfData()) {
											ScormVO vo_app = DatabaseManager
													.getInstance(mContext)
													.getCurrentScormData(
															vo.getmSCO_ID(),
															vo.getmBOOK_ID(),
															vo.getmUser_ID());
											// A record with no local copy is inserted. An existing
											// record is overwritten only when it is flagged as
											// synced, so local changes not yet synced are kept.
											if (vo_app == null) {
												DatabaseManager.getInstance(
														mContext).insertScormData(
														vo);
											} else if (vo_app.ismIsSync()) {
												DatabaseManager.getInstance(
														mContext)
														.updateCurrentScormData(
																vo);
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}

							@Override
							public void requestErrorOccured(com.rentalio.service.exception.ServiceException e) {
								if (e != null
										&& e.getInvalidFields() != null
										&& !e.getInvalidFields().isEmpty()) {
									// Only the first invalid field's code is acted on; any further
									// entries are ignored.
									Map.Entry<String, Integer> errorEntry = (Map.Entry<String, Integer>) e
											.getInvalidFields().entrySet()
											.iterator().next();
									// Code 103 with auto log-off enabled ends the session instead
									// of trying to refresh the token.
									if (UserController
											.getInstance(mContext)
											.getUserSettings()
											.getIsAutoLogOffEnabled()
											&& errorEntry.getValue() == 103) {
										showSessionExpiredAlert();
									} else {

										// A refresh is tried only when the failing call was not
										// itself a token refresh, so a failed refresh cannot
										// trigger another refresh.
										if ((errorEntry.getValue() == 103)
												&& (e.getResponseRequestType() != SERVICETYPES.REFRESH_USER_TOKEN)) {
											// refresh the access token.
											KitabooServiceAPI
													.getObject()
													.getServiceAdapter()
													.refreshUserToken(
															UserController
																	.getInstance(mContext)
																	.getUserVO()
																	.getToken(),
															e.getResponseRequestType()
																	.toString(),
															(IServiceResponseListener) mContext);
										} else if ((e.getResponseRequestType()
												.equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN))) {
											// session expired; notify the user.
											DialogUtils
													.displayToast(
															mContext,
															mContext.getResources()
																	.getString(
																			R.string.alert_session_expired),
															Toast.LENGTH_SHORT,
															Gravity.CENTER);
										} else {
											// display normal business error
											DialogUtils
													.displayToast(
															mContext,
															Utils.getMessageForError(
																	mContext,
																	errorEntry
																			.getValue()),
															Toast.LENGTH_LONG,
															Gravity.CENTER);
										}
									}
								}
							}
						});

	}

	/**
	 * Method to be invoked on the change of Language for Multi Language
	 * Support.
	 */
	public void setLocale(String lang) {
		// "zh_TW" needs an explicit Locale because new Locale("zh_TW") would treat the whole
		// string as a language code.
		if (lang.equals("zh_TW")) {
			mLocale = Locale.TRADITIONAL_CHINESE;
		} else {
			mLocale = new Locale(lang);
		}
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();

		conf.locale = mLocale;
		res.updateConfiguration(conf, dm);
		onConfigurationChanged(conf);
		// The chosen language is saved under "locale" in "myPrefs" so the same tag can be applied
		// again later.
		Utils.insertSharedPrefernceStringValues(this,
				"myPrefs", "locale", lang);
	}

	class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Taps are ignored while a reader is open, so a second book cannot be launched on top
			// of it.
			if (!BaseActivity.isReaderOpen) {
				if (mCurrBookSelected.getBookAssetType() != null
						&& mCurrBookSelected.getBookMode() != null
						&& mCurrBookSelected.getBookAssetType().equals(
								EBookType.VIDEO.toString())
						&& mCurrBookSelected.getBookMode().equalsIgnoreCase(
								"Online")) {
					openBook();
				} else {
					// if book is downloaded, open the book (or its preview
					// when the downloaded version is outdated)
					if (mCurrBookSelected.isBookDownloaded()) {
						// A downloaded book whose stored version differs from the latest version
						// opens as a preview. A null previous version here throws a
						// NullPointerException.
						if (mCurrBookSelected.getPreviousBookVersion()
								.equalsIgnoreCase(
										mCurrBookSelected
												.getUpdatedBookVersion())) {
							openBook();
						} else {
							openBookPreview();
						}
					} else { // if not, show the preview.
						// A lone dummy thumbnail means there is nothing to preview, so the tap
						// does nothing.
						if (mAdapter == null
								|| mAdapter.getCollection().size() != 1
								|| !((ThumbTuple) mAdapter.getCollection().get(0)).isDummy()) {
							openBookPreview();
							return false;
						}
					}
				}
			}
			return false;
		}
	}

	private class PerformPostDownloadTask extends
			SafeAsyncTask<UserBookVO, Void, UserBookVO> {

		public PerformPostDownloadTask(boolean requestForPreview) {
		}

		@Override
		public int getPriority() {
			return 1;
		}

		@Override
		protected UserBookVO doInBackground(UserBookVO... params) {

			// Check for errors in download, if any, then DO NOT populate the
			// data into database.
			if (params[0].getCurrentState() != BookState.DOWNLOAD_ERROR) {

				// Marks the downloaded version as current, which stops the tap handler from
				// falling back to the preview.
				params[0].setPreviousBookVersion(params[0]
						.getUpdatedBookVersion());

				// The size is stored as a string because the book's file size field is text.
				params[0].setBookFileSize(""
						+ getDownloadedFileSize(params[0])); // file size

				// Updating the book version to the one that got
				// downloaded.
				BookShelfFragmentController.getInstance(
						MobilePreviewActivity.this).updateBookVersion(
						params[0]);
				DBController.getInstance(MobilePreviewActivity.this)
						.getManager()
						.updateBookInfo(params[0]);

				// The downloaded flag is set after the book info update, so the stored info is
				// always written before the book is marked as downloaded.
				DBController
						.getInstance(MobilePreviewActivity.this)
						.getManager()

						.setBookDownloaded(
								params[0].getBookID(),
								UserController.getInstance(
										MobilePreviewActivity.this)
										.getUserVO().getUserID(), true);
				KitabooServiceAPI
						.getObject()
						.getServiceAdapter()
						.backgroundSync(
								params[0].getBookID(),
								UserController.getInstance(
										MobilePreviewActivity.this)
										.getUserVO().getUserID());
			}

			return params[0];

		}

		@Override
		protected void onPostExecute(UserBookVO vo) {

			super.onPostExecute(vo);

			selectBookForInfo(vo);

			mUpdateBookTv.setVisibility(View.GONE);
		}

	}

	@Override
	public void onOKClick(View view) {

	}

	@Override
	public void onNegativeClick(Object mBookidSelected) {

	}

	private class calculatebookSize extends AsyncTask<Double, Void, Double> {

		private IBook CurrBookSelected;

		public calculatebookSize(IBook CurrBookSelected) {
			this.CurrBookSelected = CurrBookSelected;
		}

		@Override
		protected Double doInBackground(Double... params) {

			double size = 0.0;

			// The on-disk size is measured only when show_file_size_ondisk is set; otherwise the
			// result is 0.
			if (getResources().getBoolean(R.bool.show_file_size_ondisk)) {

				if (CurrBookSelected.isBookDownloaded()) {

					String bookPath = Utils.getBookFolderPathCompat(""
							+ CurrBookSelected.getBookID(),
							CurrBookSelected.getBookISBN(),
							CurrBookSelected.isBookDownloaded());

					File Path = new File(bookPath);
					if (!bookPath.isEmpty() && Path.exists()) {
						size = FileUtils
								.sizeOfDirectory(new File(bookPath));
					}

				} else {
					// This view is changed from the background thread, not the UI thread.
					mTxtSize.setVisibility(View.GONE);
				}

			}

			return size;
		}

		@Override
		protected void onPostExecute(Double size) {
			super.onPostExecute(size);

			// Converts bytes to MiB rounded to two places, e.g. 3145728 bytes becomes 3.0. The
			// value is not displayed; the text shows the book's stored file size.
			Double value = Utils.round(size / 1048576, 2);

			if (CurrBookSelected.getBookFileSize() == null
					|| getResources().getBoolean(R.bool.is_it_worldbook)) {
				mTxtSize.setVisibility(View.GONE);
			} else {

				mTxtSize.setVisibility(View.VISIBLE);
				// The length of the first space-separated word of the format string is passed to
				// customizeTextView, e.g. "Size: %s" gives 5. The split never yields null, so the
				// fallback branch is never taken.
				String[] parts = getResources().getString(
						R.string.download_package_filesize).split(" ");

				SpannableString spannableString = customizeTextView(
						String.format(
								getResources().getString(
										R.string.download_package_filesize),
								CurrBookSelected.getBookFileSize()),
						(parts != null && parts[0] != null) ? parts[0].length()
								: getResources().getString(
										R.string.download_package_filesize)
										.length());

				mTxtSize.setText(spannableString);
			}
		}
	}

}
