/*
 * Turns app actions into server requests: login and tokens, book lists and downloads, annotation
 * and user-content sync, collaboration, licences, analytics and settings. Each public method
 * builds one request object from its arguments plus the stored context, DEVICE_ID and CLIENT_ID,
 * then hands it to the RequestTaskManager instance obtained from mContext, passing this adapter as
 * the raw callback and the caller's listener alongside. When the manager reports back through
 * requestCompleted or requestErrorOccured, the adapter takes the data from the soft-referenced
 * request and forwards it to the listener it was given. A few methods first build the request body
 * here: teacher annotations as JSON, collaboration notes read from DatabaseManager and filtered,
 * and the last-synced time for student annotations. A constructor with a context must run before
 * any request method for the request to carry a context and device id.
 */
package com.rentalio.service.adapter;

import app.service.RequestTaskManager;
import app.service.request.AcceptCollaborationService;
import app.service.request.AppUpdateService;
import app.service.request.BookListPerCategoryRequest2;
import app.service.request.BookListRequest;
import app.service.request.BookLicenceConsumeRequest;
import app.service.request.BookReadingSpeedRequest;
import app.service.request.BookShelfStateService;
import app.service.request.CategoryBookListRequest;
import app.service.request.ChangePasswordRequest2;
import app.service.request.ContentServerAuthRequest;
import app.service.request.DownloadAllBooksRequest2;
import app.service.request.DownloadBookRequest;
import app.service.request.ElasticSearchRequest;
import app.service.request.ExternalSecureUrlRequest;
import app.service.request.FavouriteBookListRequest;
import app.service.request.FetchAnalyticsRequest2;
import app.service.request.FetchBookByIdRequest;
import app.service.request.FetchBookClassesRequest;
import app.service.request.FetchBookInfoRequest;
import app.service.request.FetchBookLastVisitedFolioRequest;
import app.service.request.FetchCollabShareRequest;
import app.service.request.FetchCollaborationRequest;
import app.service.request.FetchCollectionBooksRequest;
import app.service.request.FetchCollectionCbmIdRequest;
import app.service.request.FetchScormRequest;
import app.service.request.HighlightSettingService;
import app.service.request.ImmersiveReaderTokenService;
import app.service.request.LoginRequest;
import app.service.request.PageTrackingRequest2;
import app.service.request.ProfilePicUploadRequest;
import app.service.request.RecentlyViewedBooksRequest;
import app.service.request.RefreshBookListRequest2;
import app.service.request.RefreshUserTokenRequest2;
import app.service.request.ReleaseLicenseRequest;
import app.service.request.ResetPasswordRequest2;
import app.service.request.SaveBookShelfStateRequest;
import app.service.request.SaveCollabDataRequest;
import app.service.request.SaveLastPageAccessedRequest;
import app.service.request.SaveTeacherAnnotationRequest;
import app.service.request.SaveUgcRequest;
import app.service.request.ScormSaveRequest;
import app.service.request.SecureUrlRequest;
import app.service.request.SignPdfRequest;
import app.service.request.StudentAnnotationService;
import app.service.request.SubmitAnnotationRequest;
import app.service.request.TeacherAnnotationService;
import app.service.request.TocTimeIndexService;
import app.service.request.UgcFetchRequest;
import app.service.request.UserSettingRequest2;
import app.service.request.UserTokenRequest;
import app.service.request.VimeoUrlRequest;

import android.content.Context;
import android.text.TextUtils;

import com.rentalio.database.datamodel.ScormVO;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.request.BookShelfStateRequestModel;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.service.ServiceRequest;
import app.servicerequest.ServiceResponseListener;

/**
 * Adapter that builds one request object per server call and sends it through RequestTaskManager,
 * with itself as the raw callback. Results go on to the IServiceResponseListener passed with each
 * call. mResponseListener only holds the listener of the latest call, and each send uses the
 * listener passed with that call.
 */
public class KitabooServiceAdapter implements IDestroyable, ServiceResponseListener {

	/**
	 * Context used both to get the RequestTaskManager instance and as the first argument of most
	 * request constructors; set only by the two constructors that take one.
	 */
	private Context mContext;
	/**
	 * Filled from Utils.getDeviceId in the context-taking constructors and passed into most
	 * requests; the no-argument constructor leaves it at its initial value.
	 */
	private String DEVICE_ID = "";
	/**
	 * Holds the licensorName given to the constructor; only login, fetchBookList,
	 * saveLastPageAccessed, fetchCollectionCBMIdRequest and applicationUpdate send it.
	 */
	private String CLIENT_ID = "";
	/**
	 * Written by almost every request method just before sending, then passed as that send's
	 * listener; the two callbacks below never read it and use their listener argument instead, so
	 * overlapping calls each still reach their own listener.
	 */
	private IServiceResponseListener mResponseListener;
	

	/**
	 * Leaves mContext null. Any request method called on such an instance passes null into
	 * RequestTaskManager.getInstance and into the request constructors.
	 */
	public KitabooServiceAdapter() {
	}

	/**
	 * The device id is read once here from the given context and reused for every later request
	 * from this instance.
	 */
	public KitabooServiceAdapter(Context mContext, String licensorName) {
		this.mContext = mContext;
		this.CLIENT_ID = licensorName;
		DEVICE_ID = Utils.getDeviceId(mContext);
	}

	/**
	 * Same as the two-argument constructor, and also points the service layer at domainName.
	 */
	public KitabooServiceAdapter(Context mContext, String licensorName, String domainName)
	{
		this.mContext = mContext;
		this.CLIENT_ID = licensorName;
		DEVICE_ID = Utils.getDeviceId(mContext);
		// SERVICE_SERVER_ROOT is a static field on ServiceConstant, so this assignment changes the
		// root for every adapter instance and every request that reads it afterwards, not only for
		// this one.
		ServiceConstant.SERVICE_SERVER_ROOT = domainName;
	}

	/* #### Login user #### */
	public void login(String userName, String password, IServiceResponseListener responseListener) {
		mResponseListener = responseListener;
		// Credentials go out together with the device id and client id, so login needs an instance
		// built with a context and licensor name.
		LoginRequest loginRequest = new LoginRequest(mContext, userName, password, DEVICE_ID, CLIENT_ID);
		RequestTaskManager.getInstance(mContext).sendTrackedRequest(loginRequest, this, responseListener);
	}

	/* #### Validate User Token #### */
	public void validateUserToken(Context context, String userToken, IServiceResponseListener responseListener) {
		mResponseListener = responseListener;
		// The request is built with the context argument, while the manager instance still comes
		// from mContext.
		UserTokenRequest tokenRequest = new UserTokenRequest(context, DEVICE_ID, userToken);
		RequestTaskManager.getInstance(mContext).sendTrackedRequest(tokenRequest, this, responseListener);
	}

	/* #### Fetching booklist from server #### */
	public void fetchBookList(String userId, boolean isSortBy, IServiceResponseListener responseListener) {
		mResponseListener = responseListener;
		BookListRequest bookListRequest = new BookListRequest(mContext, userId, CLIENT_ID, DEVICE_ID, isSortBy);
		RequestTaskManager.getInstance(mContext).sendTrackedRequest(bookListRequest, this, responseListener);
	}

	public void refreshUserToken(String oldAuthenticationToken, String userSatus, IServiceResponseListener taskResponseListener) {
		mResponseListener = taskResponseListener;
		// The constructor takes the user status before the old token, the reverse of this method's
		// parameter order.
		RefreshUserTokenRequest2 refreshTokenRequest = new RefreshUserTokenRequest2(mContext, DEVICE_ID, userSatus, oldAuthenticationToken);
		RequestTaskManager.getInstance(mContext).sendTrackedRequest(refreshTokenRequest, this, mResponseListener);
	}

	public void submitHighlightSettingRequest(String oldAuthenticationToken, long bookId, ArrayList<IClass> classList, IServiceResponseListener taskResponseListener) {
		mResponseListener = taskResponseListener;
		// The token argument named oldAuthenticationToken is passed as the request's
		// authentication token along with the book id and the class list.
		HighlightSettingService highlightSettingRequest = new HighlightSettingService(mContext, oldAuthenticationToken, bookId, classList);
		RequestTaskManager.getInstance(mContext).sendTrackedRequest(highlightSettingRequest, this, mResponseListener);
	}

	public void submitStudentData(String userAuthenticationToken, long bookId, IServiceResponseListener taskResponseListener) {
		mResponseListener = taskResponseListener;
		SubmitAnnotationRequest submitAnnotationRequest = new SubmitAnnotationRequest(mContext, bookId, userAuthenticationToken);
		// Uses sendRequest rather than the sendTrackedRequest used by most methods here.
		RequestTaskManager.getInstance(mContext).sendRequest(submitAnnotationRequest, this, mResponseListener);
	}

	public void getStudentAnnotation(String userAuthenticationToken, long userKey, long bookId, String bookVersion, IServiceResponseListener taskResponseListener) {
		// The request carries the locally stored last-synced time for this user and book, falling
		// back to a fixed default when none is stored.
		String syncedDatetime = getLastSyncedDateTime(userKey, bookId);
		// The time string is passed through Utils.escapeString before it reaches the request.
		syncedDatetime = Utils.escapeString(syncedDatetime);
		mResponseListener = taskResponseListener;
		StudentAnnotationService studentAnnotationService = new StudentAnnotationService(mContext, bookId, userKey, bookVersion, userAuthenticationToken, syncedDatetime);
		RequestTaskManager.getInstance(mContext).sendTrackedRequest(studentAnnotationService, this, mResponseListener);
	}

	public void submitTeacherAnnotation(Context context, KitabooFixedBook fixedBook, String userAuthenticationToken, long bookId, long chapterId, String bookVersion,
			ArrayList<com.rentalio.customui.datamodel.BrivatecVO> penData, ArrayList<LinkVO> linkData, IServiceResponseListener taskResponseListener) {
		mResponseListener = taskResponseListener;
		SaveTeacherAnnotationRequest submitStudentDataRequest = new SaveTeacherAnnotationRequest(mContext, bookId, chapterId, userAuthenticationToken);
		// The body is attached before sending; when teacherUgcList hits a JSONException it returns
		// an empty string, and the request is still sent with that body.
		submitStudentDataRequest.postBody(teacherUgcList(penData, linkData, bookVersion));
		RequestTaskManager.getInstance(mContext).sendTrackedRequest(submitStudentDataRequest, this, mResponseListener);
	}

	/** The teacher's review marks as the body saveTeacherAnnotations reads: pen marks type 3, answers type 5. */
	private String teacherUgcList(ArrayList<com.rentalio.customui.datamodel.BrivatecVO> penData, ArrayList<LinkVO> linkData, String bookVersion) {
		// Entries keep the input order, pen marks first and then links; for example two pen marks
		// and one link give a three-element ugcList with the link last. A status of DELETE comes
		// from a mode of D in any case and every other mode becomes NEW; pageId is always 0 and
		// important always N. Pen entries send an empty ugcData with the pen tool data as
		// metadata, while link entries send the user's answer as ugcData and no metadata.
		JSONArray ugcList = new JSONArray();
		try {
			// A null penData or linkData list throws NullPointerException from the for-each, which
			// the JSONException handler below does not catch.
			for (com.rentalio.customui.datamodel.BrivatecVO pen : penData) {
				ugcList.put(new JSONObject().put("localId", pen.getLocalID()).put("id", pen.getUGCID()).put("type", "3").put("ugcData", "")
						.put("createdOn", pen.getDateTime()).put("metadata", pen.getpentoolData()).put("pageId", 0).put("folioID", pen.getFolioID())
						.put("status", "D".equalsIgnoreCase(pen.getMode()) ? "DELETE" : "NEW").put("important", "N"));
			}
			for (LinkVO link : linkData) {
				ugcList.put(new JSONObject().put("localId", link.getLocalID()).put("id", link.getUGCID()).put("type", "5").put("ugcData", link.getUserAnswer())
						.put("createdOn", link.getDateTime()).put("pageId", 0).put("folioID", link.getFolioID())
						.put("status", "D".equalsIgnoreCase(link.getMode()) ? "DELETE" : "NEW").put("important", "N"));
			}
			// The array is wrapped with the book version, giving an object with the two keys
			// ugcList and bookVersion.
			return new JSONObject().put("ugcList", ugcList).put("bookVersion", bookVersion).toString();
		} catch (JSONException e) {
			// Any JSONException discards the whole list rather than skipping one entry.
			return "";
		}
	}

	public void getTeacherAnnotation(long bookId, long chapterId, String userAuthenticationToken, String bookVersion, IServiceResponseListener taskResponseListener) {
		// Unlike getStudentAnnotation, this does not look up a stored sync time; every call sends
		// the same fixed default timestamp, escaped the same way.
		String syncedDatetime = "1970-01-01 00:00:01";
		syncedDatetime = Utils.escapeString(syncedDatetime);
		mResponseListener = taskResponseListener;
		TeacherAnnotationService teacherAnnotationService = new TeacherAnnotationService(mContext, bookId, syncedDatetime, userAuthenticationToken, bookVersion);
		RequestTaskManager.getInstance(mContext).sendTrackedRequest(teacherAnnotationService, this, mResponseListener);
	}

	/**
	 * Returns true only when a request was actually sent. It returns false without sending when
	 * buildSaveBody yields null or an empty string (TextUtils.isEmpty treats both as empty) or
	 * throws JSONException.
	 */
	public boolean backgroundSaveUGC(long ugcID, String userAuthenticationToken, long bookId, String bookVersion, String bookZipFileName, boolean onlyAcitve,
			JSONArray tagObjectssArray, IServiceResponseListener taskResponseListener) {
		SaveUgcRequest saveUGCRequest = new SaveUgcRequest(mContext, ugcID, userAuthenticationToken, bookId, bookVersion, onlyAcitve, bookZipFileName, tagObjectssArray);
		try
		{
			// buildSaveBody is called with the same values already given to the constructor, and
			// its result only decides whether to send.
			if(!TextUtils.isEmpty(saveUGCRequest.buildSaveBody(ugcID, bookId, onlyAcitve, bookZipFileName, tagObjectssArray)))
			{
				// The listener field is set only on the sending path, so a false return leaves the
				// previous listener in place.
				mResponseListener = taskResponseListener;
				RequestTaskManager.getInstance(mContext).sendTrackedRequest(saveUGCRequest, this, mResponseListener);
			}
			else
			{
				return false;
			}
		}catch (JSONException e)
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public void backgroundFetchUGC(long userId, long bookId, String bookVersion, String bookZipFileName, String userAuthenticationToken, IServiceResponseListener taskResponseListener) {
		mResponseListener = taskResponseListener;
		UgcFetchRequest ugcFetchRequest = new UgcFetchRequest(mContext, bookVersion, bookId, userId, userAuthenticationToken, bookZipFileName);
		RequestTaskManager.getInstance(mContext).sendTrackedRequest(ugcFetchRequest, this, mResponseListener);
	}

	public void fetchBookDetailsById(String userAuthenticationToken, long bookId, IServiceResponseListener taskResponseListener) {
		mResponseListener = taskResponseListener;
		FetchBookByIdRequest fetchBookByIdRequest = new FetchBookByIdRequest(mContext, userAuthenticationToken, DEVICE_ID, bookId);
		RequestTaskManager.getInstance(mContext).sendTrackedRequest(fetchBookByIdRequest, this, mResponseListener);
	}

	public void resetPasswordOfUser(String userName, IServiceResponseListener taskResponseListener) {
		mResponseListener = taskResponseListener;
		ResetPasswordRequest2 resetPasswordRequest = new ResetPasswordRequest2(mContext, DEVICE_ID, userName);
		RequestTaskManager.getInstance(mContext).sendTrackedRequest(resetPasswordRequest, this, mResponseListener);
	}

	public void changePasswordOfUser(String userName, String oldPassword, String newPassword, String userAuthenticationToken, IServiceResponseListener taskResponseListener) {
		mResponseListener = taskResponseListener;
		ChangePasswordRequest2 changePasswordRequest = new ChangePasswordRequest2(mContext, DEVICE_ID, userAuthenticationToken, userName, oldPassword, newPassword);
		RequestTaskManager.getInstance(mContext).sendTrackedRequest(changePasswordRequest, this, mResponseListener);
	}

	public void fetchBookLastVisitedFolio(IServiceResponseListener taskResponseListener, String authenticationToken, long bookId) {
		mResponseListener = taskResponseListener;
		FetchBookLastVisitedFolioRequest fetchBookLastPageVisitedRequest = new FetchBookLastVisitedFolioRequest(mContext, authenticationToken, DEVICE_ID, bookId);
		RequestTaskManager.getInstance(mContext).sendTrackedRequest(fetchBookLastPageVisitedRequest, this, mResponseListener);
	}

	public void authContentServer(long bookId, String authenticationToken, IServiceResponseListener taskResponseListener) {
		mResponseListener = taskResponseListener;
		ContentServerAuthRequest contentServerAuthRequest = new ContentServerAuthRequest(mContext, bookId, authenticationToken);
		RequestTaskManager.getInstance(mContext).sendTrackedRequest(contentServerAuthRequest, this, mResponseListener);
	}

	public void downloadAllBooksRequest(String bookIdlist, String authenticationToken, org.json.JSONArray jsonArray, IServiceResponseListener taskResponseListener) {
		mResponseListener = taskResponseListener;
		// The book id list string and the JSON array go to the request together with the device id
		// and token.
		DownloadAllBooksRequest2 downloadAllBooksRequest = new DownloadAllBooksRequest2(mContext, DEVICE_ID, jsonArray, authenticationToken, bookIdlist);
		RequestTaskManager.getInstance(mContext).sendTrackedRequest(downloadAllBooksRequest, this, mResponseListener);
	}

	public void saveBookShelfStateData(Context context, String userName, BookShelfStateRequestModel bookShelfStateRequestModel, IServiceResponseListener taskResponseListener) {
		mResponseListener = taskResponseListener;
		// The request is built with the context argument, not mContext.
		SaveBookShelfStateRequest saveBookShelfStateRequest = new SaveBookShelfStateRequest(context, userName, bookShelfStateRequestModel);
		RequestTaskManager.getInstance(mContext).sendTrackedRequest(saveBookShelfStateRequest, this, mResponseListener);
	}

	public void saveLastPageAccessed(String bookName, String authenticationToken, long bookId, IServiceResponseListener taskResponseListener) {
		mResponseListener = taskResponseListener;
		// The SDKManager's multi-category id list decides how many requests go out.
		List<Long> bookIdList = SDKManager.getInstance().getBookIdListForMultiCategory();
		// With no multi-category ids, one request is sent for the bookId argument.
		if (bookIdList.isEmpty())
		{
			SaveLastPageAccessedRequest saveLastPageAccessedRequest = new SaveLastPageAccessedRequest(mContext, bookName, authenticationToken, DEVICE_ID, CLIENT_ID, bookId);
			RequestTaskManager.getInstance(mContext).sendTrackedRequest(saveLastPageAccessedRequest, this, mResponseListener);
		} else
		{
			// Otherwise one request is sent per id in the list and the bookId argument is not
			// used; for example a list of two ids sends two requests, each passed the same
			// listener.
			for (Long bookIdNew : bookIdList) {
				SaveLastPageAccessedRequest saveLastPageAccessedRequest = new SaveLastPageAccessedRequest(mContext, bookName, authenticationToken, DEVICE_ID, CLIENT_ID, bookIdNew);
				RequestTaskManager.getInstance(mContext).sendTrackedRequest(saveLastPageAccessedRequest, this, mResponseListener);
			}
		}
	}

	public void fetchCollaborationShareData(String bookName, long bookId, String authenticationToken, IServiceResponseListener taskResponseListener) {
		mResponseListener = taskResponseListener;
		FetchCollabShareRequest collabShareRequest = new FetchCollabShareRequest(mContext, bookId, authenticationToken, bookName);
		// Uses sendRequest rather than sendTrackedRequest.
		RequestTaskManager.getInstance(mContext).sendRequest(collabShareRequest, this, mResponseListener);
	}

	public void fecthCollaborationData(String authenticationToken, long bookId, String bookVersion, String bookZipFileName, IServiceResponseListener taskResponseListener) {
		mResponseListener = taskResponseListener;
		FetchCollaborationRequest collaborationRequest = new FetchCollaborationRequest(mContext, bookId, bookVersion, bookZipFileName, authenticationToken);
		// Also sent through sendRequest rather than sendTrackedRequest.
		RequestTaskManager.getInstance(mContext).sendRequest(collaborationRequest, this, mResponseListener);
	}

	public void fetchBooklistAsPerCategory(String authenticationToken, String category, int offset, int limit, String sortBy, IServiceResponseListener taskResponseListener) {
		mResponseListener = taskResponseListener;
		// Offset and limit page through the category's books, and sortBy is passed on to the
		// request.
		CategoryBookListRequest categoryBookListRequest = new CategoryBookListRequest(mContext, DEVICE_ID, category, offset, limit, authenticationToken, sortBy);
		RequestTaskManager.getInstance(mContext).sendTrackedRequest(categoryBookListRequest, this, mResponseListener);
	}

	public void fetchBooklistAsPerCategoryForInsight(String authenticationToken, String category, int offset, int limit, String sortBy, IServiceResponseListener taskResponseListener) {
		mResponseListener = taskResponseListener;
		// Unlike fetchBooklistAsPerCategory, sortBy is accepted here but not passed to
		// BookListPerCategoryRequest2.
		BookListPerCategoryRequest2 categoryBookListRequest = new BookListPerCategoryRequest2(mContext, DEVICE_ID, category, offset, limit, authenticationToken);
		RequestTaskManager.getInstance(mContext).sendTrackedRequest(categoryBookListRequest, this, mResponseListener);
	}

	public void fetchCollectionCBMIdRequest(String bookname, long bookId, IServiceResponseListener taskResponseListener) {
		mResponseListener = taskResponseListener;
		FetchCollectionCbmIdRequest collectionRequest = new FetchCollectionCbmIdRequest(mContext, bookname, DEVICE_ID, CLIENT_ID, bookId);
		RequestTaskManager.getInstance(mContext).sendTrackedRequest(collectionRequest, this, mResponseListener);
	}

	public void FetchBooksForCollectionRequest(String collectionCbmId, String bookname, String userAuthenticationToken, int collectionOffset, int collectionLimit, String sortBy,
			IServiceResponseListener taskResponseListener) {
		mResponseListener = taskResponseListener;
		// The collection's CBM id is passed after the offset and limit, not in the position it has
		// among this method's parameters.
		FetchCollectionBooksRequest collectionRequest = new FetchCollectionBooksRequest(mContext, DEVICE_ID, bookname, userAuthenticationToken, collectionOffset, collectionLimit, collectionCbmId,
				sortBy);
		RequestTaskManager.getInstance(mContext).sendTrackedRequest(collectionRequest, this, mResponseListener);
	}

	public void fetchFavouriteBookList(String bookname, String userAuthenticationToken, IServiceResponseListener taskResponseListener) {
		mResponseListener = taskResponseListener;
		FavouriteBookListRequest favouriteBookListRequest = new FavouriteBookListRequest(mContext, DEVICE_ID, userAuthenticationToken, bookname);
		RequestTaskManager.getInstance(mContext).sendTrackedRequest(favouriteBookListRequest, this, mResponseListener);
	}

	public void bookLicenceConsumed(String bookName, long bookId, String authenticationToken, IServiceResponseListener taskResponseListener) {
		mResponseListener = taskResponseListener;
		BookLicenceConsumeRequest bookLicenceConsumeRequest = new BookLicenceConsumeRequest(mContext, bookName, DEVICE_ID, bookId, authenticationToken);
		RequestTaskManager.getInstance(mContext).sendTrackedRequest(bookLicenceConsumeRequest, this, mResponseListener);
	}

	public void BookLicenceRelease(String userKey, long licenceId, String authenticationToken, IServiceResponseListener taskResponseListener) {
		mResponseListener = taskResponseListener;
		// The licence id and the user key identify which licence to release on this device.
		ReleaseLicenseRequest releaseLicenseRequest = new ReleaseLicenseRequest(mContext, userKey, DEVICE_ID, licenceId, authenticationToken);
		RequestTaskManager.getInstance(mContext).sendTrackedRequest(releaseLicenseRequest, this, mResponseListener);
	}

	public void pageTracking(String userAuthenticationToken, long bookId, String bookVersion, IServiceResponseListener taskResponseListener) {
		PageTrackingRequest2 pageTrackingRequest = new PageTrackingRequest2(mContext, bookId, userAuthenticationToken, DEVICE_ID, bookVersion);
		// The listener field is set after the request is built; the order makes no difference
		// because the constructor does not use the field.
		mResponseListener = taskResponseListener;
		RequestTaskManager.getInstance(mContext).sendTrackedRequest(pageTrackingRequest, this, mResponseListener);
	}

	public void userAnalyticsReportRequest(String userAuthenticationToken, IServiceResponseListener taskResponseListener) {
		// The analytics report is requested by sending a SignPdfRequest that carries the device id
		// and token.
		SignPdfRequest userAnalyticsRequest = new SignPdfRequest(mContext, DEVICE_ID, userAuthenticationToken);
		mResponseListener = taskResponseListener;
		RequestTaskManager.getInstance(mContext).sendTrackedRequest(userAnalyticsRequest, this, mResponseListener);
	}

	public void uploadProfilePic(String profilePicData, String userAuthenticationToken, String firstName, String lastName, IServiceResponseListener taskResponseListener) {
		mResponseListener = taskResponseListener;
		// The picture data is sent with the first and last name in a single request.
		ProfilePicUploadRequest profilePicUploadRequest = new ProfilePicUploadRequest(mContext, userAuthenticationToken, DEVICE_ID, profilePicData, firstName, lastName);
		RequestTaskManager.getInstance(mContext).sendTrackedRequest(profilePicUploadRequest, this, mResponseListener);
	}

	public void getSecureUrlForExternallink(LinkVO linkVO, String userName, IServiceResponseListener taskResponseListener) {
		mResponseListener = taskResponseListener;
		// No device id or token is added here; the request gets only the context, user name and
		// link.
		ExternalSecureUrlRequest externalSecureUrlService = new ExternalSecureUrlRequest(mContext, userName, linkVO);
		RequestTaskManager.getInstance(mContext).sendTrackedRequest(externalSecureUrlService, this, mResponseListener);
	}

	public void applicationUpdate(IServiceResponseListener taskResponseListener) {
		mResponseListener = taskResponseListener;
		// Sends only the device id and client id, so an instance built without a context sends
		// neither.
		AppUpdateService appUpdateService = new AppUpdateService(mContext, DEVICE_ID, CLIENT_ID);
		RequestTaskManager.getInstance(mContext).sendTrackedRequest(appUpdateService, this, mResponseListener);
	}

	public void tocTimeIndexRequest(String packageId, IServiceResponseListener taskResponseListener) {
		mResponseListener = taskResponseListener;
		TocTimeIndexService timeIndexService = new TocTimeIndexService(mContext, packageId);
		RequestTaskManager.getInstance(mContext).sendTrackedRequest(timeIndexService, this, mResponseListener);
	}

	/**
	 * Protected, so only subclasses and classes in this package can call it.
	 */
	protected void getImmersiveReaderToken(String authenticationToken, IServiceResponseListener taskResponseListener) {
		mResponseListener = taskResponseListener;
		ImmersiveReaderTokenService immersiveReaderTokenService = new ImmersiveReaderTokenService(mContext, DEVICE_ID, authenticationToken);
		RequestTaskManager.getInstance(mContext).sendTrackedRequest(immersiveReaderTokenService, this, mResponseListener);
	}

	public void elasticSearch(int offSet, int limit, String sortBy, org.json.JSONArray categoryList, org.json.JSONArray retailerList, String query, String userKey, IServiceResponseListener taskResponseListener)
	{
		mResponseListener = taskResponseListener;
		// This constructor takes the context last, unlike most requests here.
		ElasticSearchRequest elasticSearchRequest=new ElasticSearchRequest(offSet,limit,sortBy,categoryList,retailerList,query,userKey,DEVICE_ID,mContext);
		// The listener argument is passed straight through; it holds the same value just stored in
		// the field.
		RequestTaskManager.getInstance(mContext).sendTrackedRequest(elasticSearchRequest, this, taskResponseListener);
	}

	public void elasticSearchFetchBookByBookIdRequest(long licenseKey, String userKey, String bookVersion, String serverPath, IServiceResponseListener taskResponseListener)
	{
		mResponseListener = taskResponseListener;
		// The server path argument is passed to FetchBookInfoRequest, and the listener argument
		// goes straight to the send.
		FetchBookInfoRequest fetchBookInfoRequest=new FetchBookInfoRequest(licenseKey,userKey,bookVersion,DEVICE_ID,mContext,serverPath);
		RequestTaskManager.getInstance(mContext).sendTrackedRequest(fetchBookInfoRequest, this, taskResponseListener);
	}

	/* Keeps, for each note, only the receivers that have a non-zero id. */
	private JSONArray removeUnusedID(JSONArray tagObjectssArray) {
		// Builds new note objects holding only ugcID and the filtered receivers, so any other keys
		// on the input notes are dropped. For example receivers of id 0, id 7 and one with no id
		// become just the id 7 receiver. A missing ugcID becomes an empty string.
		JSONArray tagArray = new JSONArray();
		try {
			for (int index = 0; index < tagObjectssArray.length(); index++) {
				JSONObject obj = new JSONObject();
				String id = "";
				JSONObject noteObject = tagObjectssArray.getJSONObject(index);
				if (noteObject.has("ugcID")) {
					id = noteObject.getString("ugcID");
				}
				// getJSONArray throws when a note has no receivers array, and getInt throws on an
				// id that is not numeric; either ends the loop in the catch below, and only the
				// notes finished so far are returned.
				JSONArray receiversArray = noteObject.getJSONArray("receivers");
				JSONArray newReceiversArray = new JSONArray();
				for (int rcIndex = 0; rcIndex < receiversArray.length(); rcIndex++) {
					JSONObject receiversObject = receiversArray.getJSONObject(rcIndex);
					// A receiver without an id counts as 0 and is dropped like an explicit zero.
					int rcID = 0;
					if (receiversObject.has("id")) {
						rcID = receiversObject.getInt("id");					
					}
					if(rcID!=0){
						
						newReceiversArray.put(receiversObject);
					}
				}
				obj.put("ugcID", id);
				obj.put("receivers", newReceiversArray);
				tagArray.put(obj);
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return tagArray;
	}

	@Override
	public void requestCompleted(SoftReference<ServiceRequest> requestObject, IServiceResponseListener responseListener) {
		if (responseListener != null) {
			// The request is taken back out of the soft reference and only its data object goes on
			// to the listener; with no listener nothing happens.
			responseListener.requestCompleted(requestObject.get().getData());
		}
	}

	// Handles error returned from service
	@Override
	public void requestErrorOccured(SoftReference<ServiceRequest> requestObject, IServiceResponseListener responseListener) {
		// The message is forwarded only when the listener, the reference, its data and the error
		// message all exist.
		if (responseListener != null && requestObject != null && requestObject.get().getData() != null && requestObject.get().getData().getErrorMessage() != null) {
			responseListener.requestErrorOccured(requestObject.get().getData().getErrorMessage());
		} else if (responseListener != null) {
			// Otherwise a listener that is present still gets the error, with a null message, so
			// callers must handle null.
			responseListener.requestErrorOccured(null);
		}
	}

	public void getClassesOfBook(long userId, long bookId, String userAuthenticationToken, IServiceResponseListener taskResponseListener) {
		mResponseListener = taskResponseListener;
		// Asks for the classes linked to this user's copy of the book.
		FetchBookClassesRequest fetchBookClassesRequest = new FetchBookClassesRequest(mContext, userId, bookId, userAuthenticationToken);
		RequestTaskManager.getInstance(mContext).sendTrackedRequest(fetchBookClassesRequest, this, mResponseListener);
	}

	public void getUserScormFetchList(String userToken, String classId, long bookId, long userId, IServiceResponseListener taskResponseListener) {
		mResponseListener = taskResponseListener;
		// The token comes before the context in this constructor, and the class id and user id
		// narrow the fetch.
		FetchScormRequest fetchScormRequest = new FetchScormRequest(userToken, mContext, DEVICE_ID, bookId, classId, userId);
		RequestTaskManager.getInstance(mContext).sendTrackedRequest(fetchScormRequest, this, mResponseListener);
	}

	public void getuserScormList(String userName, ScormVO scormVO, IServiceResponseListener taskResponseListener) {
		mResponseListener = taskResponseListener;
		// Despite the method name, this sends a ScormSaveRequest that carries the given ScormVO.
		ScormSaveRequest scormSaveRequest = new ScormSaveRequest(userName, mContext, scormVO);
		RequestTaskManager.getInstance(mContext).sendTrackedRequest(scormSaveRequest, this, mResponseListener);
	}

	public void notifyUserSharedRequest(long bookId, int token, String bookZipFileName, IServiceResponseListener taskResponseListener) {

		mResponseListener = taskResponseListener;
		// The int token is passed to AcceptCollaborationService along with the book, the device id
		// and the zip file name.
		AcceptCollaborationService acceptCollaborationService = new AcceptCollaborationService(mContext, bookId, token, DEVICE_ID, bookZipFileName);
		RequestTaskManager.getInstance(mContext).sendTrackedRequest(acceptCollaborationService, this, mResponseListener);

	}

	public boolean saveCollaborationData(long userId, long bookId, String authenticationToken, IServiceResponseListener taskResponseListener) {
		// Returns true only when collaboration JSON existed and the request was handed to the
		// manager.
		String jsonString = null;
		try {
			// Any exception from reading and filtering the notes, not just JSONException, makes
			// the method return false without sending.
			jsonString = getJSONString(userId, bookId, mContext);
		} catch (JSONException e) {

			e.printStackTrace();
			return false;
		}catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		// getJSONString returns null when the database has no notes for this user and book, which
		// takes the false branch.
		if (jsonString != null && jsonString.length() > 0) {
			SaveCollabDataRequest collabDataRequest = new SaveCollabDataRequest(mContext, userId, bookId, authenticationToken, jsonString);
			try {
				// buildCollabJson runs before the listener is set and the request is sent; if it
				// throws, the method returns false and nothing is sent.
				collabDataRequest.buildCollabJson(userId, bookId);
				mResponseListener = taskResponseListener;
				// Sent with sendRequest rather than sendTrackedRequest.
				RequestTaskManager.getInstance(mContext).sendRequest(collabDataRequest, this, mResponseListener);
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
			return true;
		} else {
			return false;
		}
	}

	public void getUserBookDownload(long bookId, String bookName, String authenticationToken, String serverPath, IServiceResponseListener taskResponseListener)
	{
		mResponseListener = taskResponseListener;
		// This overload passes the server path to DownloadBookRequest; the four-argument overload
		// further down omits it.
		DownloadBookRequest downloadBookRequest = new DownloadBookRequest(mContext, bookId, bookName, DEVICE_ID, authenticationToken, serverPath);
		RequestTaskManager.getInstance(mContext).sendTrackedRequest(downloadBookRequest, this, mResponseListener);
	}

	/**
	 * Public and uses the context argument for the database rather than mContext. It returns an
	 * object with one key, collabData, holding the filtered notes, or null when the database
	 * returns no notes.
	 */
	public String getJSONString(long userId, long bookId, Context context) throws JSONException {
		JSONObject collabData = new JSONObject();
		JSONArray allNoteDataForCollabService = DatabaseManager.getInstance(context).getAllNoteDataForCollabService(userId, bookId);

		// Filtering runs before the emptiness check; a note whose receivers are all filtered out
		// is still included, with an empty receivers array.
		JSONArray modifiedCollabData = removeUnusedID(allNoteDataForCollabService);
		if (allNoteDataForCollabService != null && allNoteDataForCollabService.length() > 0) {
			collabData.put("collabData", modifiedCollabData);
			return collabData.toString();
		} else {
			return null;
		}

	}

	private String getLastSyncedDateTime(long userKey, long bookId) {
		String syncedDate = DatabaseManager.getInstance(mContext).getLastSyncedDateTime(userKey, bookId);
		// A stored value that is null or at most one character long, such as an empty string or a
		// single character, is replaced by the fixed default timestamp.
		if (syncedDate == null || syncedDate.length() <= 1) {
			syncedDate = "1970-01-01 00:00:01";
		}
		return syncedDate;
	}

	public void getTheamOfUser(String userName, IServiceResponseListener taskResponseListener) {
		mResponseListener = taskResponseListener;
		// Despite the method name, this sends a UserSettingRequest2 with the user name and device
		// id.
		UserSettingRequest2 userThemeRequest = new UserSettingRequest2(mContext, userName, DEVICE_ID);
		RequestTaskManager.getInstance(mContext).sendTrackedRequest(userThemeRequest, this, mResponseListener);
	}

	public void secureUrl(IServiceResponseListener responseListener, ArrayList<NameValuePair> paramsList, String authenticationToken) {
		mResponseListener = responseListener;
		// The caller's name-value pairs go to the request unchanged, together with the device id
		// and token.
		SecureUrlRequest secureUrlRequest = new SecureUrlRequest(mContext, DEVICE_ID, authenticationToken, paramsList);
		RequestTaskManager.getInstance(mContext).sendTrackedRequest(secureUrlRequest, this, mResponseListener);
	}

	public void getUserBookDownload(long bookId, String bookName, String authenticationToken, IServiceResponseListener taskResponseListener)
	{
		mResponseListener = taskResponseListener;
		// Same as the overload above but without a server path.
		DownloadBookRequest downloadBookRequest = new DownloadBookRequest(mContext, bookId, bookName, DEVICE_ID, authenticationToken);
		RequestTaskManager.getInstance(mContext).sendTrackedRequest(downloadBookRequest, this, mResponseListener);
	}

	public void vimeoUrl(IServiceResponseListener responseListener, ArrayList<NameValuePair> nameValuePairs, String authenticationToken) {
		mResponseListener=responseListener;
		// Built like secureUrl, with the pairs passed to a VimeoUrlRequest instead.
		VimeoUrlRequest vimeoUrlRequest = new VimeoUrlRequest(mContext, DEVICE_ID, authenticationToken, nameValuePairs);
		RequestTaskManager.getInstance(mContext).sendTrackedRequest(vimeoUrlRequest, this, mResponseListener);
	}

	public void getAnalytics(long bookId, String bookName,String authenticationToken, IServiceResponseListener taskResponseListener){
		mResponseListener = taskResponseListener;
		// The analytics request identifies the book by both its id and its name.
		FetchAnalyticsRequest2 analyticsRequest = new FetchAnalyticsRequest2(mContext,DEVICE_ID, bookId, bookName,authenticationToken);
		RequestTaskManager.getInstance(mContext).sendTrackedRequest(analyticsRequest, this, mResponseListener);
	}

	public void getBookReadingSpeed(long bookId,String authenticationToken, IServiceResponseListener taskResponseListener){
		mResponseListener = taskResponseListener;
		BookReadingSpeedRequest elasticSearchReadingSpeedRequest = new BookReadingSpeedRequest(mContext, bookId,DEVICE_ID,authenticationToken);
		RequestTaskManager.getInstance(mContext).sendTrackedRequest(elasticSearchReadingSpeedRequest, this, mResponseListener);
	}

	public void recentlyViewedBooksOnBookshelf(String userAuthenticationToken, String categories, IServiceResponseListener taskResponseListener) {
		mResponseListener = taskResponseListener;
		// The categories string is sent as given, with the device id and token.
		RecentlyViewedBooksRequest recentlyViewedBookByCategoryBookShelf = new RecentlyViewedBooksRequest(mContext,DEVICE_ID,userAuthenticationToken,categories);
		RequestTaskManager.getInstance(mContext).sendTrackedRequest(recentlyViewedBookByCategoryBookShelf, this, mResponseListener);
	}

	public void refreshBookListRequest(String authenticationToken, ArrayList<Date> timeInMilliList, ArrayList<Long> bookIdList, org.json.JSONArray categoryList,
			String userAuthenticationToken, IServiceResponseListener taskResponseListener) {
		mResponseListener = taskResponseListener;
		// Both tokens are passed on, the user token before authenticationToken, the reverse of
		// this method's parameter order; the Date list and the book id list are passed unchanged.
		RefreshBookListRequest2 refreshBookListRequest = new RefreshBookListRequest2(mContext,DEVICE_ID,timeInMilliList,bookIdList,categoryList,userAuthenticationToken, authenticationToken);
		RequestTaskManager.getInstance(mContext).sendTrackedRequest(refreshBookListRequest, this, mResponseListener);
	}

	/**
	 * Uses the given context for the request but mContext to get the RequestTaskManager instance.
	 */
	public void getBookShelfStateData(Context context, String clientId, String userName, IServiceResponseListener taskResponseListener) {
		mResponseListener = taskResponseListener;
		BookShelfStateService bookShelfStateService = new BookShelfStateService(context, clientId, userName);
		RequestTaskManager.getInstance(mContext).sendTrackedRequest(bookShelfStateService, this, mResponseListener);
	}

	/**
	 * Does nothing, so the context and the last listener stay referenced after destroy is called.
	 */
	@Override
	public void destroy() {

	}
}
