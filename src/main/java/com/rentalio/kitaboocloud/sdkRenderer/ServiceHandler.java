/*
 * Wraps one service adapter and forwards each bookshelf request to it, mostly with the arguments
 * in the same order. Where the adapter wants a different order (collection ID lookup, password
 * change, last page), the arguments are reordered here so callers keep a single convention.
 * Answers arrive only through the listener each caller passes, and every method returns nothing.
 * The two book-close methods are the only ones with logic: they read the user token themselves,
 * send up to three requests through a listener that discards the replies, and parse the tracking
 * JSON to find the last page.
 */
package com.rentalio.kitaboocloud.sdkRenderer;

import android.content.Context;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.adapter.KitabooServiceAdapter;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.request.BookShelfStateRequestModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;

import constants.ServiceConstants;

/**
 * The app's entry to the reader-side request layer: each call builds nothing itself but hands its
 * arguments to com.rentalio.service.adapter.KitabooServiceAdapter, which sends the request through
 * RequestTaskManager and answers the listener on the main thread. The adapter is made with the
 * client id and the server root the app uses (constants.ServiceConstants.SERVICE_SERVER_ROOT), so
 * both request layers call the same server.
 */
public class ServiceHandler {

	private final Context mContext;
	/**
	 * Built once in the constructor with the server root current at that moment, so every request
	 * from this handler goes to that server.
	 */
	private final KitabooServiceAdapter mServiceAdapter;

	public ServiceHandler(Context context, String clientId) {
		this.mContext = context;
		// a server named on this machine (system property) serves both request layers
		ServiceConstants.applyServerUrlProperty();
		// SERVICE_SERVER_ROOT is read after applyServerUrlProperty has run, so the adapter gets
		// any server named by the property. Swapping these two lines would hand the adapter the
		// root from before the property was applied.
		this.mServiceAdapter = new KitabooServiceAdapter(context, clientId, ServiceConstants.SERVICE_SERVER_ROOT);
	}

	public void fetchBooklistAsPerCategory(String authenticationToken, String category, int offset, int limit, String sortBy, IServiceResponseListener listener) {
		mServiceAdapter.fetchBooklistAsPerCategory(authenticationToken, category, offset, limit, sortBy, listener);
	}

	public void FetchBooksForCollectionRequest(String collectionCbmId, String bookname, String userAuthenticationToken, int collectionOffset, int collectionLimit, String sortBy,
			IServiceResponseListener listener) {
		mServiceAdapter.FetchBooksForCollectionRequest(collectionCbmId, bookname, userAuthenticationToken, collectionOffset, collectionLimit, sortBy, listener);
	}

	public void fetchCollectionCBMIdRequest(long bookId, String authenticationToken, IServiceResponseListener listener) {
		// The adapter takes the token before the book ID, the reverse of this method's parameter
		// order.
		mServiceAdapter.fetchCollectionCBMIdRequest(authenticationToken, bookId, listener);
	}

	public void fetchFavouriteBookList(String bookname, String userAuthenticationToken, IServiceResponseListener listener) {
		mServiceAdapter.fetchFavouriteBookList(bookname, userAuthenticationToken, listener);
	}

	public void recentlyViewedBooksOnBookshelf(String userAuthenticationToken, String categories, IServiceResponseListener listener) {
		mServiceAdapter.recentlyViewedBooksOnBookshelf(userAuthenticationToken, categories, listener);
	}

	public void refreshBookListRequest(String authenticationToken, ArrayList<Date> timeInMilliList, ArrayList<Long> bookIdList, JSONArray categoryList,
			String userAuthenticationToken, IServiceResponseListener listener) {
		mServiceAdapter.refreshBookListRequest(authenticationToken, timeInMilliList, bookIdList, categoryList, userAuthenticationToken, listener);
	}

	public void refreshUserToken(String oldAuthenticationToken, String callbackRequestType, IServiceResponseListener listener) {
		mServiceAdapter.refreshUserToken(oldAuthenticationToken, callbackRequestType, listener);
	}

	public void elasticSearch(int offSet, int limit, String sortBy, JSONArray categoryList, JSONArray retailerList, String query, String userKey, IServiceResponseListener listener) {
		mServiceAdapter.elasticSearch(offSet, limit, sortBy, categoryList, retailerList, query, userKey, listener);
	}

	public void elasticSearchFetchBookByBookIdRequest(long licenseKey, String userKey, String bookVersion, String serverPath, IServiceResponseListener listener) {
		mServiceAdapter.elasticSearchFetchBookByBookIdRequest(licenseKey, userKey, bookVersion, serverPath, listener);
	}

	public void getUserBookDownload(long bookId, String bookName, String authenticationToken, IServiceResponseListener listener) {
		// There are two overloads: this one passes no server path, and the next passes the
		// caller's serverPath on to the adapter.
		mServiceAdapter.getUserBookDownload(bookId, bookName, authenticationToken, listener);
	}

	public void getUserBookDownload(long bookId, String bookName, String authenticationToken, String serverPath, IServiceResponseListener listener) {
		mServiceAdapter.getUserBookDownload(bookId, bookName, authenticationToken, serverPath, listener);
	}

	public void downloadAllBooksRequest(String bookIdlist, String authenticationToken, JSONArray jsonArray, IServiceResponseListener listener) {
		mServiceAdapter.downloadAllBooksRequest(bookIdlist, authenticationToken, jsonArray, listener);
	}

	public void authContentServer(long bookId, String authenticationToken, IServiceResponseListener listener) {
		mServiceAdapter.authContentServer(bookId, authenticationToken, listener);
	}

	public void tocTimeIndexRequest(String packageId, IServiceResponseListener listener) {
		mServiceAdapter.tocTimeIndexRequest(packageId, listener);
	}

	public void bookLicenceConsumed(String bookName, long bookId, String authenticationToken, IServiceResponseListener listener) {
		mServiceAdapter.bookLicenceConsumed(bookName, bookId, authenticationToken, listener);
	}

	public void BookLicenceRelease(String userKey, long licenceId, String authenticationToken, IServiceResponseListener listener) {
		mServiceAdapter.BookLicenceRelease(userKey, licenceId, authenticationToken, listener);
	}

	public void fetchBookLastVisitedFolio(IServiceResponseListener listener, String authenticationToken, long bookId) {
		// Here the listener comes first, both in this method's parameters and in the adapter call.
		mServiceAdapter.fetchBookLastVisitedFolio(listener, authenticationToken, bookId);
	}

	/** The profile screen passes the user's token first; the adapter takes it last. */
	public void changePasswordOfUser(String userAuthenticationToken, String userName, String oldPassword, String newPassword, IServiceResponseListener listener) {
		mServiceAdapter.changePasswordOfUser(userName, oldPassword, newPassword, userAuthenticationToken, listener);
	}

	/** The bookshelf passes the user's token first and the page (folio) second; the adapter takes the page first. */
	public void saveLastPageAccessed(String authenticationToken, String lastPageFolio, long bookId, IServiceResponseListener listener) {
		mServiceAdapter.saveLastPageAccessed(lastPageFolio, authenticationToken, bookId, listener);
	}

	/** The classes the book is taught in, with their members and the user's sharing lists. */
	public void getClassesOfBook(long userId, long bookId, String authenticationToken, IServiceResponseListener listener) {
		mServiceAdapter.getClassesOfBook(userId, bookId, authenticationToken, listener);
	}

	/** The highlight sharing settings chosen for the classes' members. */
	public void submitHighlightSettingRequest(String authenticationToken, long bookId, ArrayList<com.rentalio.kitaboocloud.interfaces.IClass> classList, IServiceResponseListener listener) {
		mServiceAdapter.submitHighlightSettingRequest(authenticationToken, bookId, classList, listener);
	}

	public void getUserScormFetchList(String bookId, String registeredUserCode, long iLoStojId, long packageId, IServiceResponseListener listener) {
		mServiceAdapter.getUserScormFetchList(bookId, registeredUserCode, iLoStojId, packageId, listener);
	}

	public void getBookShelfStateData(Context context, String clientId, String userName, IServiceResponseListener listener) {
		mServiceAdapter.getBookShelfStateData(context, clientId, userName, listener);
	}

	public void saveBookShelfStateData(Context context, String userName, BookShelfStateRequestModel bookShelfStateRequestModel, IServiceResponseListener listener) {
		mServiceAdapter.saveBookShelfStateData(context, userName, bookShelfStateRequestModel, listener);
	}

	public void userAnalyticsReportRequest(String userAuthenticationToken, IServiceResponseListener listener) {
		mServiceAdapter.userAnalyticsReportRequest(userAuthenticationToken, listener);
	}

	/**
	 * The services sent when a book is closed: the page tracking the reader collected for the book
	 * (trackingData, saved by the server's analytics call), the last page read when the tracking
	 * names it, and the user's shared notes of the book (collaboration data of userId).
	 */
	public void sendBackgroundServiceOnBookClose(long bookId, long userId, String bookVersion, String trackingData) {
		// Delegates without change, so a book close and a scheduler run send identical requests.
		sendServicesOnScheduler(bookId, userId, bookVersion, trackingData);
	}

	/**
	 * The same services as sendBackgroundServiceOnBookClose, sent by the scheduler when the network
	 * comes back. Their answers need no action here: what fails is sent again the next time.
	 */
	public void sendServicesOnScheduler(long bookId, long userId, String bookVersion, String trackingData) {
		// The token is taken from the shared SDK model at send time rather than passed in, so a
		// token refreshed after the book closed is the one used.
		String userToken = KitabooSDKModel.getInstance().getUserToken();
		// Both callbacks are empty, so neither the success nor the failure of any request here
		// reaches a caller or changes any state.
		IServiceResponseListener ignore = new IServiceResponseListener() {
			@Override
			public void requestCompleted(IServiceResponse response) {
			}

			@Override
			public void requestErrorOccured(ServiceException exception) {
			}
		};
		// Null or empty tracking data skips both the page tracking and the last-page save; the
		// collaboration request below is still sent.
		if (trackingData != null && !trackingData.isEmpty()) {
			// Sent before the JSON is parsed, so the raw tracking data reaches the server even
			// when parsing below fails.
			mServiceAdapter.pageTracking(userToken, bookId, trackingData, ignore);
			try {
				// Only the first entry of the trackings array is read. For
				// {"trackings":[{"lastPageFolio":"12"},{...}]} the saved page is 12 and later
				// entries are ignored. A missing key, a value that is not an array, or an empty
				// array throws and is caught below.
				JSONObject tracking = new JSONObject(trackingData).getJSONArray("trackings").getJSONObject(0);
				if (tracking.has("lastPageFolio")) {
					// The folio is escaped with Utils.escapeString before it is sent; the adapter
					// takes the page before the token.
					mServiceAdapter.saveLastPageAccessed(Utils.escapeString(tracking.getString("lastPageFolio")), userToken, bookId, ignore);
				}
			} catch (Exception e) {
				// A parse error is only printed, and control falls through to the collaboration
				// request.
				e.printStackTrace();
			}
		}
		// Sent in every case, with or without tracking data, after any tracking requests have been
		// handed to the adapter.
		mServiceAdapter.saveCollaborationData(userId, bookId, userToken, ignore);
	}
}
