package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookDataItem;
import com.rentalio.kitaboocloud.model.BookExpiryUtils;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobilePreviewActivity extends AppCompatActivity implements DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner,
		BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener , OnDialogOkActionListner, DownloadCompleteListener,
		View.OnClickListener {

	private Context mContext;
	private boolean activityWillClose;
	long currentTime;
	private IBook mCurrBookSelected,book;

	private void setBookAsRecentlyViewedBook(IBook bookToDownlaodPreview) {
		JSONObject sessionHistoryMainJSONObj = new JSONObject();
		JSONArray sessionHistoryJSONArray = new JSONArray();

		ArrayList<IBook> allUnSyncedRecentlyViewedBooksByUserID = DBController.getInstance(this).getManager().getAllUnSyncedRecentlyViewedBooksByUserID(UserController.getInstance(this).getUserVO().getUserID());
		for (int i = 0; i < allUnSyncedRecentlyViewedBooksByUserID.size(); i++) {
			if (allUnSyncedRecentlyViewedBooksByUserID.get(i).getBookID() == bookToDownlaodPreview.getBookID()) {
				allUnSyncedRecentlyViewedBooksByUserID.remove(i);
			}
		}
		// The previewed book goes first, followed by the still-unsynced recently viewed books. All
		// of them are sent in one request.
		final ArrayList<IBook> unsyncedAndCurrentRecentlyViewedBookList = new ArrayList<>();
		unsyncedAndCurrentRecentlyViewedBookList.add(bookToDownlaodPreview);
		unsyncedAndCurrentRecentlyViewedBookList.addAll(allUnSyncedRecentlyViewedBooksByUserID);

		try {
			for (IBook recentBook : unsyncedAndCurrentRecentlyViewedBookList) {
				JSONObject sessionHistoryJsonObj = new JSONObject();
				sessionHistoryJsonObj.put("collection_book_id", recentBook.getBookID() + "");
				// Only the previewed book gets a fresh timestamp. The others keep the time stored
				// when they were first viewed.
				if (recentBook.getBookID() == bookToDownlaodPreview.getBookID()) {
					Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SSS");
					String gmtTime = simpleDateFormat.format(calendar.getTime());
					sessionHistoryJsonObj.put("time", Utils.getDateTime());
				} else {
					sessionHistoryJsonObj.put("time", recentBook.getRecentlyViewTimeStamp());
				}
				sessionHistoryJSONArray.put(sessionHistoryJsonObj);
			}
			sessionHistoryMainJSONObj.put("sessionHistory",sessionHistoryJSONArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The key is missing only if building the JSON threw. In that case no request is sent.
		if(sessionHistoryMainJSONObj.has("sessionHistory")){
			KitabooServiceAPI.getObject().getServiceAdapter().saveSessionHistoryForMutipleBooksRequest(UserController.getInstance(this).
					getUserVO().getToken(),sessionHistoryMainJSONObj, new IServiceResponseListener() {
				@Override
				public void requestCompleted(IServiceResponse response) {

					// On success, every book in the batch is marked recently viewed and flagged as
					// synced (true).
					ArrayList<IBook> recentlyBooksList = new ArrayList<>();
					for (IBook recentBook  : unsyncedAndCurrentRecentlyViewedBookList) {
						if(bookToDownlaodPreview.getBookID() == recentBook.getBookID()) {
							recentBook.setRecentlyViewTimeStamp(Utils.getDateTime());
						}else {
							recentBook.setRecentlyViewTimeStamp(recentBook.getRecentlyViewTimeStamp());
						}
						recentBook.setIsRecentlyViewed(true);
						recentlyBooksList.add(recentBook);
					}
					//update recently view book  as recently view again
					DBController.getInstance(MobilePreviewActivity.this).getManager().updateRecentlyViewSyncStatusIntoUserMapping(UserController.getInstance(MobilePreviewActivity.this).
							getUserVO().getUserID(), unsyncedAndCurrentRecentlyViewedBookList , true);
				}

				// On failure, the books are still stored as recently viewed but flagged unsynced
				// (false), so a later call sends them again.
				@Override
				public void requestErrorOccured(ServiceException ex) {
					ArrayList<IBook> recentlyBooksList = new ArrayList<>();
					for (IBook recentBook  : unsyncedAndCurrentRecentlyViewedBookList) {
						if(bookToDownlaodPreview.getBookID() == recentBook.getBookID()) {
							recentBook.setRecentlyViewTimeStamp(Utils.getDateTime());
						}else {
							recentBook.setRecentlyViewTimeStamp(recentBook.getRecentlyViewTimeStamp());
						}
						recentBook.setIsRecentlyViewed(true);
						recentlyBooksList.add(recentBook);
					}
					//update recently view book  as recently view again
					DBController.getInstance(MobilePreviewActivity.this).getManager().updateRecentlyViewSyncStatusIntoUserMapping(UserController.getInstance(MobilePreviewActivity.this).
							getUserVO().getUserID(), recentlyBooksList , false);

					// Only the first invalid-field entry is examined. A null or empty map skips
					// all session handling.
					if(ex!= null && ex.getInvalidFields()!=null && ! ex.getInvalidFields().isEmpty()) {
						Map.Entry<String, Integer> invalidFields = ex.getInvalidFields().entrySet().iterator()
								.next();
						// With auto log-off enabled, a 103 code ends the session instead of
						// refreshing the token.
						if (UserController.getInstance(mContext).getUserSettings()
								.getIsAutoLogOffEnabled() && invalidFields.getValue() == 103) {
							showSessionExpiredAlert();
							if (activityWillClose) {
								DialogUtils.displayToast(
										mContext,
										getResources().getString(
												R.string.alert_session_expired),
										Toast.LENGTH_SHORT, Gravity.CENTER);
							} else {
								showSessionExpiredAlert();
							}
						}else if(invalidFields.getValue() == 103 && ex.getResponseRequestType()!= Constants.SERVICETYPES.REFRESH_USER_TOKEN){

							// Error code 103 on any request other than the token refresh itself
							// triggers one token refresh. A failed refresh is not retried here,
							// because the refresh type is excluded.
							KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(),
									ex.getResponseRequestType().toString(), new IServiceResponseListener() {
										@Override
										public void requestCompleted(IServiceResponse iServiceResponse) {
											RefreshUserTokenResponse refreshUserTokenResponse=(RefreshUserTokenResponse)iServiceResponse;
											//update session token to model for current session
											KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
											//Update session token in database also
											DBController.getInstance(mContext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());

											// After a refresh, the same session-history payload is
											// sent again with the new token, and this listener is
											// passed as the callback. If that retry also fails,
											// the outer error handler runs again.
											KitabooServiceAPI.getObject().getServiceAdapter().saveSessionHistoryForMutipleBooksRequest(UserController.getInstance(MobilePreviewActivity.this).
													getUserVO().getToken(),sessionHistoryMainJSONObj, this);
										}

										@Override
										public void requestErrorOccured(ServiceException e) {

										}
									});
						}else if(ex.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)){
							DialogUtils.displayToast(
									mContext,
									getResources().getString(
											R.string.alert_session_expired),
									Toast.LENGTH_SHORT, Gravity.CENTER);
						}
					}
				}
			});
		}

	}

	private void openBook(){
		// "na" or "0" means the book has no expiry, so it opens directly.
		if(!mCurrBookSelected.getExpiryDate().equalsIgnoreCase("na") && !mCurrBookSelected.getExpiryDate().equalsIgnoreCase("0")
				&& !mCurrBookSelected.getExpiryDate().equalsIgnoreCase("0")) {
			setAlarmManagerForBookExpiryExpiry();
		}else {
			openBookFunctionality();
		}
	}

	/**
	 * This picks a reference time and refuses to open the book once that time is past both the
	 * expiry and the recorded download time.
	 */
	private void setAlarmManagerForBookExpiryExpiry() {
		BookDataItem bookDataItem = BookExpiryUtils.getBookExpiryData(mContext,mCurrBookSelected.getBookID());
		String downloadTime="0";
		long downloadTimeToCompare = 0;
		currentTime = 0;
		// When online, a previously stored time is preferred over the device clock, but only if it
		// is non-zero and the GOT_TIME flag is set. Otherwise, and always when offline, the device
		// clock is used.
		if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {
			//Online get time from sharedPreference
			long timeInMilliSeconds = com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(mContext, "kitabooSDKPreference", "ONLINE_LOCAL_TIME", 0);
			boolean gotTime = com.rentalio.commons.utils.Utils.getSharedPreferenceBooleanValue(mContext, "GOT_TIME", false);
			if (timeInMilliSeconds != 0 && gotTime) {
				currentTime = timeInMilliSeconds;
			} else {
				currentTime = System.currentTimeMillis();
			}

		} else {
			currentTime = System.currentTimeMillis();
		}

		long milisOfUTCExpiry = BookExpiryUtils.gmtToLocalDate(mCurrBookSelected.getExpiryDate());
		// A null or "0" download time leaves the comparison value at 0. The expiry check then
		// depends on the expiry time alone.
		if(bookDataItem.getDownloadTime()!=null && !bookDataItem.getDownloadTime().equalsIgnoreCase("0")) {
			downloadTime = bookDataItem.getDownloadTime();
			downloadTimeToCompare =Long.parseLong(downloadTime);
		}
		// Both conditions must hold. For example, with expiry 1000, download 1500 and current time
		// 1200, the book still opens.
		if(currentTime > milisOfUTCExpiry && currentTime > downloadTimeToCompare){
			DialogUtils.showOKAlert(new View(mContext), 1,mContext, getResources().getString(R.string.alert_title), getResources().getString(R.string.book_has_expired), new OnDialogOkActionListner() {
				@Override
				public void onOKClick(View view) {
					// Accepting the expired-book alert deletes the book and closes this screen.
					onDeleteClick(mCurrBookSelected);
					finish();
				}
			});
		}else {
			// The launch flag is cleared before opening.
			GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
			openBookFunctionality();
		}
	}
}
