package com.rentalio.services.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.LinkVO;
import com.rentalio.database.datamodel.BrivatecVO;
import com.rentalio.database.datamodel.ScormVO;
import com.rentalio.database.interfaces.IDestroyable;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IUser;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceInterFaceAdapter;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.kitaboo.requests.AcceptCollaborationDataRequest;
import com.rentalio.services.kitaboo.requests.AccessCodeServicerequest;
import com.rentalio.services.kitaboo.requests.AuthenticateUserServiceRequest;
import com.rentalio.services.kitaboo.requests.BackgroundSaveUGCSyncRequest;
import com.rentalio.services.kitaboo.requests.BookBackgroundFetchUGCRequest;
import com.rentalio.services.kitaboo.requests.BookListPerCategoryRequest;
import com.rentalio.services.kitaboo.requests.BookListPerSubCategoryRequest;
import com.rentalio.services.kitaboo.requests.BookListServiceRequest;
import com.rentalio.services.kitaboo.requests.BookshelfAcceptDeclineGetRequest;
import com.rentalio.services.kitaboo.requests.ChangePasswordRequest;
import com.rentalio.services.kitaboo.requests.ClassLinkSignInServiceRequest;
import com.rentalio.services.kitaboo.requests.CleverSignInServiceRequest;
import com.rentalio.services.kitaboo.requests.ConcordMobileSessionRequest;
import com.rentalio.services.kitaboo.requests.DeleteAllBooksRequest;
import com.rentalio.services.kitaboo.requests.DeleteAllSessionServiceRequest;
import com.rentalio.services.kitaboo.requests.DeleteCollaborationRequest;
import com.rentalio.services.kitaboo.requests.DeleteSessionServiceRequest;
import com.rentalio.services.kitaboo.requests.DownloadAllBooksRequest;
import com.rentalio.services.kitaboo.requests.DownloadBookServicerequest;
import com.rentalio.services.kitaboo.requests.ElasticSearchFetchBookByBookIdRequest;
import com.rentalio.services.kitaboo.requests.EnhancedBookDetailInfoRequest;
import com.rentalio.services.kitaboo.requests.EnhancedSearchBookRequest;
import com.rentalio.services.kitaboo.requests.EnhancedSearchRequest;
import com.rentalio.services.kitaboo.requests.FetchAnalyticsRequest;
import com.rentalio.services.kitaboo.requests.FetchAppLanguageRequest;
import com.rentalio.services.kitaboo.requests.FetchBookClassRequest;
import com.rentalio.services.kitaboo.requests.FetchBookListPerSubCategoryRequest;
import com.rentalio.services.kitaboo.requests.FetchBooksForCollectionRequest;
import com.rentalio.services.kitaboo.requests.FetchCategoryRequest;
import com.rentalio.services.kitaboo.requests.FetchCollaborationDataRequest;
import com.rentalio.services.kitaboo.requests.FetchCollaborationShareDataRequest;
import com.rentalio.services.kitaboo.requests.FetchFavoriteBookRequest;
import com.rentalio.services.kitaboo.requests.FetchInstituteListRequest;
import com.rentalio.services.kitaboo.requests.FetchMultiCategoriesRequest;
import com.rentalio.services.kitaboo.requests.FetchServiceURL;
import com.rentalio.services.kitaboo.requests.FetchSessionServiceRequest;
import com.rentalio.services.kitaboo.requests.FetchStudentAnnotationRequest;
import com.rentalio.services.kitaboo.requests.FetchStudentMarkupReport;
import com.rentalio.services.kitaboo.requests.FetchSubCategoriesBookListServiceRequest;
import com.rentalio.services.kitaboo.requests.FetchSubCategoriesRequest;
import com.rentalio.services.kitaboo.requests.FetchTeacherAnnotationsRequest;
import com.rentalio.services.kitaboo.requests.ForgotPasswordRequest;
import com.rentalio.services.kitaboo.requests.GetPrintedPageDetailsRequest;
import com.rentalio.services.kitaboo.requests.GreenlandMobileSessionRequest;
import com.rentalio.services.kitaboo.requests.HighlightSettingRequest;
import com.rentalio.services.kitaboo.requests.HitLikeForBookRequest;
import com.rentalio.services.kitaboo.requests.IsbnCodeServiceRequest;
import com.rentalio.services.kitaboo.requests.KeyClockSessionRequest;
import com.rentalio.services.kitaboo.requests.LoginServiceRequest;
import com.rentalio.services.kitaboo.requests.MarkAsFavouriteBooksRequest;
import com.rentalio.services.kitaboo.requests.MarkBookAsVisitedMoreInfoRequest;
import com.rentalio.services.kitaboo.requests.MobileSessionRequest;
import com.rentalio.services.kitaboo.requests.PageTrackingRequest;
import com.rentalio.services.kitaboo.requests.RecentlyAddedBooksRequest;
import com.rentalio.services.kitaboo.requests.RecentlyViewdMoreInfoBookListRequest;
import com.rentalio.services.kitaboo.requests.RecentlyViewedBookshelfRequest;
import com.rentalio.services.kitaboo.requests.RefreshBookListRequest;
import com.rentalio.services.kitaboo.requests.RefreshUserTokenRequest;
import com.rentalio.services.kitaboo.requests.RegisterDeviceServiceRequest;
import com.rentalio.services.kitaboo.requests.RegistrationServiceRequest;
import com.rentalio.services.kitaboo.requests.ResetPasswordRequest;
import com.rentalio.services.kitaboo.requests.SaveAppLanguageRequest;
import com.rentalio.services.kitaboo.requests.SaveBookLicenceConsumedRequest;
import com.rentalio.services.kitaboo.requests.SaveBookLicenceReleaseRequest;
import com.rentalio.services.kitaboo.requests.SaveCollaborationDataRequest;
import com.rentalio.services.kitaboo.requests.SaveCollectionLicenceReleaseRequest;
import com.rentalio.services.kitaboo.requests.SavePrintedPageDetailsRequest;
import com.rentalio.services.kitaboo.requests.SaveSessionHistoryForMutipleBooksRequest;
import com.rentalio.services.kitaboo.requests.SaveStudentAnnotationRequest;
import com.rentalio.services.kitaboo.requests.SaveTeacherAnnotationsRequest;
import com.rentalio.services.kitaboo.requests.SaveUserSettingsRequest;
import com.rentalio.services.kitaboo.requests.ScormActivityFetchRequest;
import com.rentalio.services.kitaboo.requests.ScormActivitySaveOfflineRequest;
import com.rentalio.services.kitaboo.requests.ScormActivitySaveRequest;
import com.rentalio.services.kitaboo.requests.SwitchInstituteRequest;
import com.rentalio.services.kitaboo.requests.UnMarkBookAsVisitedMoreInfoRequest;
import com.rentalio.services.kitaboo.requests.UnMarkFavouriteBooksListRequest;
import com.rentalio.services.kitaboo.requests.UploadProfilePicRequest;
import com.rentalio.services.kitaboo.requests.UserSettingRequest;
import com.rentalio.services.kitaboo.requests.ValidatePinServiceRequest;
import com.rentalio.services.kitaboo.requests.ValidateUserTokenRequest;
import com.rentalio.services.kitaboo.requests.WebViewUserTokenRequest;
import com.rentalio.services.listener.IServiceAdapterResponseListener;
import com.rentalio.services.listener.IServiceResponseListener;
import com.rentalio.services.manager.ServiceManager;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter call which will help to call the desired request
 * through adapter interface. It also resturns the callback
 * to the original caller of the function by using callback
 * interface
 * 
 */
public class KitabooServiceAdapter implements IServiceInterFaceAdapter, IServiceAdapterResponseListener, IDestroyable {

	/**
	 * call back listener
	 */
	private IServiceResponseListener mResponseListener;
	/**
	 * app context
	 */
	private Context mContext;
	/**
	 * unique device id
	 */
	private String DEVICE_ID = "";
	
	/**
	 * unique client id
	 */
	private String CLIENT_ID;

	/**
	 * Constructor
	 * 
	 * @param mContext - context
	 * @param mClientId - unique client id
	 */
	public KitabooServiceAdapter(Context mContext, String mClientId) {
		// The device id is read once here and reused by every request this adapter builds, so a
		// change to it later is not picked up by this instance.
		this.mContext = mContext;
		this.CLIENT_ID = mClientId;
		this.DEVICE_ID = Utils.getDeviceId(mContext);
	}

	/**
	 * used to fetch Forgot Password Web Url
	 */
	@Override
	public void fetchForgotPasswordWebURL(int organisationID, IServiceResponseListener responseListener) {
		this.mResponseListener = responseListener;
		ForgotPasswordRequest forgotPasswordReq = new ForgotPasswordRequest(mContext, DEVICE_ID, CLIENT_ID, organisationID);
		// Forgot password is keyed by organisation and client id; the result arrives through
		// requestCompleted or requestErrorOccured on the listener set just above.
		ServiceManager.getInstance(mContext).addtoPriorityQueue(forgotPasswordReq, replyTo(responseListener));
	}

	/**
	 * used to upload profile pic
	 */
	@Override
	public void uploadProfilePic(String croppedPhotoPath, String studentId, String authToken, String mRefrence, IServiceResponseListener responseListener) {
		this.mResponseListener = responseListener;
		UploadProfilePicRequest saveUserSettingRequest = new UploadProfilePicRequest(mContext, studentId, DEVICE_ID, croppedPhotoPath, authToken, mRefrence);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(saveUserSettingRequest, replyTo(responseListener));
	}

	/**
	 * This function will reset the password for the user.
	 * 
	 * @param emailId - Email id of the user.
	 * @param responseListener - Callback Interface.
	 */
	@Override
	public void resetPasswordOfUser(String emailId, IServiceResponseListener responseListener) {
		this.mResponseListener = responseListener;
		ResetPasswordRequest resetPasswordRequest = new ResetPasswordRequest(mContext, DEVICE_ID, emailId);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(resetPasswordRequest, replyTo(responseListener));
	}

	/**
	 * this function will call save offline scorm user information for particular book
	 */
	@Override
	public void getuserOfflineScormList(String mUserId, long mBookId, ArrayList<ScormVO> mScormList, IServiceResponseListener responseListener) {
		ScormActivitySaveOfflineRequest scormActivitySaveOfflineRequest = null;
		this.mResponseListener = responseListener;
		try {
			scormActivitySaveOfflineRequest = new ScormActivitySaveOfflineRequest(mUserId, mContext, DEVICE_ID, mBookId, mScormList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ServiceManager.getInstance(mContext).addtoPriorityQueue(scormActivitySaveOfflineRequest, replyTo(responseListener));
	}

	/**
	 * this function will call fetch user scorm information for particular book
	 */
	@Override
	public void getUserScormFetchList(String mUserId, long mBookId, String mSCOId, IServiceResponseListener responseListener) {
		ScormActivityFetchRequest scormActivityFetchRequest = null;
		this.mResponseListener = responseListener;
		scormActivityFetchRequest = new ScormActivityFetchRequest(mUserId, mContext, DEVICE_ID, mBookId, mSCOId);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(scormActivityFetchRequest, replyTo(responseListener));
	}

	/**
	 * This function will be used to verify user name with password and return callback
	 * associated with it.
	 * 
	 * @param userName
	 * @param password
	 * @param responseListener
	 */
	@Override
	public void login(String userName, String password, IServiceResponseListener responseListener) {
		this.mResponseListener = responseListener;
		LoginServiceRequest loginServiceRequest = new LoginServiceRequest(mContext, userName, password, DEVICE_ID, CLIENT_ID);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(loginServiceRequest, replyTo(responseListener));
	}

	/**
	 * This function will be used to register push
	 * 
	 * @param deviceToken
	 *            - push registration token
	 * @param resposeListener
	 */
	@Override
	public void registerDevice(String studentId, String deviceToken, IServiceResponseListener resposeListener) {
		this.mResponseListener = resposeListener;
		// Registration and de-registration use the same request class. The final flag selects
		// register (true) here and deregister (false) in deregisterDevice.
		RegisterDeviceServiceRequest registerDeviceServiceRequest = new RegisterDeviceServiceRequest(mContext, studentId, deviceToken, DEVICE_ID, true);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(registerDeviceServiceRequest, replyTo(resposeListener));
	}

	/**
	 * This function will be used to de-register push
	 * 
	 * @param deviceToken
	 *            - push registration token
	 * @param resposeListener
	 */
	@Override
	public void deregisterDevice(String studentId, String deviceToken, IServiceResponseListener resposeListener) {
		this.mResponseListener = resposeListener;
		RegisterDeviceServiceRequest registerDeviceServiceRequest = new RegisterDeviceServiceRequest(mContext, studentId, deviceToken, DEVICE_ID, false);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(registerDeviceServiceRequest, replyTo(resposeListener));
	}

	/**
	 * This function will check accessCode of user through CallBack.
	 * 
	 * @param studentid
	 *            - student id of user.
	 * @param accessCode
	 *            -access code of user.
	 * @param resposeListener
	 */
	@Override
	public void accessCodeValidator(String studentid, String accessCode, IServiceResponseListener resposeListener) {
		this.mResponseListener = resposeListener;
		AccessCodeServicerequest accessCodeServicerequest = new AccessCodeServicerequest(mContext, studentid, DEVICE_ID, accessCode);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(accessCodeServicerequest, replyTo(resposeListener));
	}

	/**
	 * This function will get user settings (theme) through CallBack.
	 * 
	 * @param studentid
	 *            - student id of user.
	 * @param resposeListener
	 */
	@Override
	public void getTheamOfUser(String studentid, IServiceResponseListener resposeListener) {
		this.mResponseListener = resposeListener;
		UserSettingRequest userSettingRequest = new UserSettingRequest(mContext, studentid, DEVICE_ID);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(userSettingRequest, replyTo(resposeListener));
	}

	/**
	 * This function will get user book list
	 */
	@Override
	public void getUserBookList(String studentid, IServiceResponseListener resposeListener, boolean isEnquee) {
		this.mResponseListener = resposeListener;
		BookListServiceRequest bookListServiceRequest = new BookListServiceRequest(mContext, studentid, CLIENT_ID, DEVICE_ID, isEnquee);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(bookListServiceRequest, replyTo(resposeListener));
	}

	/**
	 * This function will request a book download
	 */
	@Override
	public void getUserBookDownload(long mBookId, String mStudentid, String mBookState, IServiceResponseListener resposeListener) {
		this.mResponseListener = resposeListener;
		DownloadBookServicerequest downloadBookServicerequest = new DownloadBookServicerequest(mContext, mBookId, mStudentid, DEVICE_ID, mBookState);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(downloadBookServicerequest, replyTo(resposeListener));
	}

	/**
	 * This function will change the password of the user through the callback
	 * 
	 * @param oldPassword
	 *            - old password for the user.
	 * @param newPassword
	 *            - new password for the user.
	 * @param verifyPassword
	 *            - verify password for the user.
	 * @param organizationId
	 * @param responseListener
	 */
	@Override
	public void changePasswordOfUser(String oldPassword, String newPassword, String verifyPassword, String organizationId, IServiceResponseListener responseListener) {
		this.mResponseListener = responseListener;
		ChangePasswordRequest changePasswordRequest = new ChangePasswordRequest(mContext, DEVICE_ID, oldPassword, newPassword, verifyPassword, organizationId);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(changePasswordRequest, replyTo(responseListener));
	}

	/**
	 * This function will do registration for the user through the callback
	 * 
	 * @param firstName
	 *            - first name of user.
	 * @param lastName
	 *            - last name of user.
	 * @param emailId
	 *            - email Id of user.
	 * @param password
	 *            - password for the user.
	 * @param inviteCode
	 * @param organizationId
	 * @param responseListener
	 */
	@Override
	public void registrationOfUser(String firstName, String lastName, String emailId, String password, String inviteCode, String organizationId, IServiceResponseListener responseListener) {
		this.mResponseListener = responseListener;
		RegistrationServiceRequest registrationServiceRequest = new RegistrationServiceRequest(mContext, firstName, lastName, emailId, password, inviteCode, organizationId, DEVICE_ID);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(registrationServiceRequest, replyTo(responseListener));
	}

	@Override
	public void backgroundSync(long bookId, long pageNumber) {
		// Hands only the book and page to the background queue. No listener is set, so this call
		// produces no callback to the caller.
		ServiceManager.getInstance(mContext).addToBackgroundQueue(bookId, pageNumber);
	}

	/**
	 * this function will fetch classes of book and extra book groups with teacher for student
	 */
	@Override
	public void getClassesOfBook(long mBookId, long mUserId, String mOrgId, IServiceResponseListener resposeListener) {
		this.mResponseListener = resposeListener;
		FetchBookClassRequest fetchBookClassRequest = new FetchBookClassRequest(mContext, mBookId, mUserId, DEVICE_ID, mOrgId);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(fetchBookClassRequest, replyTo(resposeListener));
	}

	/**
	 * this function will call analytics for pie chart performer,effort and Dropdown
	 */
	@Override
	public void getAnalytics(long mUserId, String mStartDate, String mEndDate, String mBookId, IServiceResponseListener resposeListener) {
		this.mResponseListener = resposeListener;
		FetchAnalyticsRequest fetchAnalyticsRequest = new FetchAnalyticsRequest(mContext, DEVICE_ID, mUserId, mStartDate, mEndDate, mBookId);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(fetchAnalyticsRequest, replyTo(resposeListener));
	}

	/**
	 * this function will call enhanced search
	 * 
	 * @param mOffSet
	 * @param mCount
	 * @param mSearchText
	 * @param mPages
	 * @param mPublishDate
	 * @param mGrade
	 * @param mSubject
	 * @param resposeListener
	 */
	@Override
	public void getEnhancedSearch(int mOffSet, int mCount, String mSearchText, String mPages, String mPublishDate, String mGrade, String mSubject, IServiceResponseListener resposeListener) {
		this.mResponseListener = resposeListener;
		EnhancedSearchRequest enhancedSearchRequest = new EnhancedSearchRequest(mOffSet, mCount, mSearchText, mPages, mPublishDate, mGrade, mSubject, DEVICE_ID, mContext);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(enhancedSearchRequest, replyTo(resposeListener));
	}
	
	@Override
	public void getEnhancedBookSearch(Integer mOrgID, String mISBN, int mContentType, int mOffSet, String mBarCodetext, IServiceResponseListener resposeListener) {
		this.mResponseListener = resposeListener;
		EnhancedSearchBookRequest enhancedBookSearchRequest = new EnhancedSearchBookRequest(mOrgID, mISBN, mContentType, mOffSet, mBarCodetext, DEVICE_ID, mContext);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(enhancedBookSearchRequest, replyTo(resposeListener));
	}

	/**
	 * this function will call book deatil info service call
	 * 
	 * @param mContentId
	 * @param mUserId
	 * @param resposeListener
	 */
	@Override
	public void getBookDetailInfo(Long mContentId, String mUserId, IServiceResponseListener resposeListener) {
		this.mResponseListener = resposeListener;
		EnhancedBookDetailInfoRequest enhancedBookDetailInfoRequest = new EnhancedBookDetailInfoRequest(mContentId, mUserId, mContext, DEVICE_ID);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(enhancedBookDetailInfoRequest, replyTo(resposeListener));
	}


	/**
	 * this function will notify whether user accept or decline the collaboration
	 * 
	 * @param mCollaborationDataID
	 * @param mStatus
	 * @param mUserId
	 * @param resposeListener
	 */
	@Override
	public void notifyUserSharedRequest(long mCollaborationDataID, int mStatus, String mUserId, IServiceResponseListener resposeListener) {
		this.mResponseListener = resposeListener;
		AcceptCollaborationDataRequest acceptCollaborationDataRequest = new AcceptCollaborationDataRequest(mContext, mCollaborationDataID, mStatus, DEVICE_ID, mUserId);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(acceptCollaborationDataRequest, replyTo(resposeListener));
	}

	/**
	 * this function will set student highlighted data
	 * 
	 * @param mStudentMarkupList
	 * @param mStudentId
	 * @param mInstituteID
	 * @param responseListener
	 */
	@Override
	public void highlightSettingOfUser(ArrayList<IClass> mStudentMarkupList, String mStudentId, String mInstituteID, IServiceResponseListener responseListener) {
		this.mResponseListener = responseListener;
		HighlightSettingRequest highlightSettingRequest = new HighlightSettingRequest(mContext, mStudentMarkupList, mStudentId, DEVICE_ID, mInstituteID);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(highlightSettingRequest, replyTo(responseListener));
	}

	/**
	 * this function will submit teacher annotation for particular book
	 * 
	 * @param mBook
	 * @param mCollaboratorTypeId
	 * @param mIsSharable
	 * @param mBrivatecVOList
	 * @param mLinkVoList
	 * @param responseListener
	 */
	@Override
	public void submitTeacherAnnotation(IBook mBook, long mCollaboratorTypeId, String mIsSharable, ArrayList<BrivatecVO> mBrivatecVOList, ArrayList<LinkVO> mLinkVoList, IServiceResponseListener responseListener) {
		this.mResponseListener = responseListener;
		SaveTeacherAnnotationsRequest saveTeacherAnnotationsRequest = new SaveTeacherAnnotationsRequest(mContext, DEVICE_ID, mBook, mCollaboratorTypeId, mIsSharable);
		// The pen-tool and link lists are attached after construction and must be set before the
		// request is handed to the ServiceManager.
		saveTeacherAnnotationsRequest.setData(mBrivatecVOList, mLinkVoList);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(saveTeacherAnnotationsRequest, replyTo(responseListener));
	}

	/**
	 * this function will give student annotation for particular book
	 * 
	 * @param mBook
	 * @param mStudentId
	 * @param mOrganizationId
	 * @param mIsDirect
	 * @param responseListener
	 */
	@Override
	public void getStudentAnnotation(IBook mBook, long mStudentId, String mOrganizationId, String mIsDirect, IServiceResponseListener responseListener) {
		this.mResponseListener = responseListener;
		FetchStudentAnnotationRequest fetchStudentAnnotationRequest = new FetchStudentAnnotationRequest(mContext, DEVICE_ID, mBook, mStudentId, mOrganizationId, mIsDirect);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(fetchStudentAnnotationRequest, replyTo(responseListener));
	}

	/**
	 * this function will remove student annotation data
	 * 
	 * @param mUserId
	 * @param mBookId
	 * @param mBrivatecVOList
	 * @param mLinkVolist
	 * @param responseListener
	 */
	@Override
	public void removeUserCollaborationData(String mUserId, long mBookId, ArrayList<BrivatecVO> mBrivatecVOList, ArrayList<LinkVO> mLinkVolist, IServiceResponseListener responseListener) {
		this.mResponseListener = responseListener;
		DeleteCollaborationRequest deleteCollaborationRequest = new DeleteCollaborationRequest(mContext, mUserId);
		// The book id travels with the data lists in setData, not through the constructor, so this
		// call must come before queueing.
		deleteCollaborationRequest.setData(mBrivatecVOList, mLinkVolist, mBookId);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(deleteCollaborationRequest, replyTo(responseListener));
	}

	/**
	 * this function will notify server book consumed notification
	 * 
	 * @param mUserId
	 * @param mBookId
	 * @param mOrganizationId
	 */
	@Override
	public void bookLicenceConsumed(String mUserId, long mBookId, String mOrganizationId, IServiceResponseListener responseListener) {
		this.mResponseListener = responseListener;
		SaveBookLicenceConsumedRequest saveBookLicenceConsumedRequest = new SaveBookLicenceConsumedRequest(mContext, mUserId, DEVICE_ID, mBookId, mOrganizationId);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(saveBookLicenceConsumedRequest, replyTo(responseListener));
	}

	/**
	 * this function will notify for book has been deleted so release book licence
	 * 
	 * @param mUserId
	 * @param mBookId
	 * @param mOrgId
	 */
	@Override
	public void BookLicenceRelease(String mUserId, long mBookId, String mOrgId, IServiceResponseListener responseListener) {
		this.mResponseListener = responseListener;
		SaveBookLicenceReleaseRequest saveBookLicenceReleaseRequest = new SaveBookLicenceReleaseRequest(mContext, mUserId, DEVICE_ID, mBookId, mOrgId);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(saveBookLicenceReleaseRequest, replyTo(responseListener));
	}

	/**
	 * this function will notify collection servcie to release book licence when book from collection has been deleted
	 * 
	 * @param mUserId
	 * @param mCollectionId
	 */
	@Override
	public void CollectionLicenceRelease(String mUserId, long mCollectionId, IServiceResponseListener responseListener) {
		this.mResponseListener = responseListener;
		SaveCollectionLicenceReleaseRequest saveCollectionLicenceReleaseRequest = new SaveCollectionLicenceReleaseRequest(mContext, mUserId, DEVICE_ID, mCollectionId);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(saveCollectionLicenceReleaseRequest, replyTo(responseListener));
	}

	/**
	 * this function will fetch teacher annotation data
	 * 
	 * @param mBook
	 * @param mType
	 * @param mTypeId
	 * @param responseListener
	 */
	@Override
	public void getTeacherAnnotation(IBook mBook, String mType, String mTypeId, IServiceResponseListener responseListener) {
		this.mResponseListener = responseListener;
		FetchTeacherAnnotationsRequest fetchTeacherAnnotationsRequest = new FetchTeacherAnnotationsRequest(mContext, mBook, mType, mTypeId);
		// This fetch runs through executeImmediately instead of the priority queue, so it does not
		// wait behind queued requests.
		ServiceManager.getInstance(mContext).executeImmediately(fetchTeacherAnnotationsRequest, replyTo(responseListener));
	}

	/**
	 * this function will fetch Student annotation in background
	 * 
	 * @param mBook
	 * @param mUser
	 * @param pageUUID
	 * @param responseListener
	 */
	@Override
	public void backgroundFetchUGC(IBook mBook, IUser mUser, String pageUUID, IServiceResponseListener responseListener) {
		this.mResponseListener = responseListener;
		BookBackgroundFetchUGCRequest bookBackgroundFetchUGCRequest = new BookBackgroundFetchUGCRequest(mContext, mBook, mUser, pageUUID);
		// Background UGC fetch also bypasses the priority queue by running immediately.
		ServiceManager.getInstance(mContext).executeImmediately(bookBackgroundFetchUGCRequest, replyTo(responseListener));
	}

	/**
	 * this function will fetch favorite booklist
	 * 
	 * @param mUserId
	 * @param responseListener
	 */
	@Override
	public void fetchFavouriteBookList(String mUserId, IServiceResponseListener responseListener) {
		this.mResponseListener = responseListener;
		FetchFavoriteBookRequest fetchFavoriteBookRequest = new FetchFavoriteBookRequest(mContext, DEVICE_ID, mUserId);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(fetchFavoriteBookRequest, replyTo(responseListener));
	}

	/**
	 * this function will mark as favorite every book that shares the given eBook id
	 * 
	 * @param mUserId
	 * @param mEBookId
	 * @param responseListener
	 */
	@Override
	public void markFavouriteBookslist(String mUserId, long mEBookId, IServiceResponseListener responseListener) {
		this.mResponseListener = responseListener;
		
		// Sends one request per local book that shares this eBook id. Book ids are looked up for
		// the user held by UserController, not for mUserId. When no book matches, nothing is
		// queued and the listener is never called back.
		for(Long bookId :  DBController.getInstance(mContext).getManager().getBookIdListHavingSameEBookId(UserController.getInstance(mContext).getUserVO().getUserID(), mEBookId)) {
			MarkAsFavouriteBooksRequest markAsFavouriteBooksRequest = new MarkAsFavouriteBooksRequest(mContext, DEVICE_ID, bookId, mUserId);
			ServiceManager.getInstance(mContext).addtoPriorityQueue(markAsFavouriteBooksRequest, replyTo(responseListener));
		}
	}

	/**
	 * this function will unmark as favorite every book that shares the given eBook id
	 * 
	 * @param eBookId
	 * @param mUserId
	 * @param responseListener
	 */
	@Override
	public void unMarkFavouriteBooklist(long eBookId, String mUserId, IServiceResponseListener responseListener) {
		this.mResponseListener = responseListener;
		// One unmark request is queued per book id that shares the eBook id, using the
		// UserController user for the lookup. An empty list sends nothing and produces no
		// callback.
		for(Long bookId :  DBController.getInstance(mContext).getManager().getBookIdListHavingSameEBookId(UserController.getInstance(mContext).getUserVO().getUserID(), eBookId)) {
			UnMarkFavouriteBooksListRequest unMarkFavouriteBooksListRequest = new UnMarkFavouriteBooksListRequest(mContext, bookId, mUserId, DEVICE_ID);
			ServiceManager.getInstance(mContext).addtoPriorityQueue(unMarkFavouriteBooksListRequest, replyTo(responseListener));
		}
	}

	/**
	 * this function will submit student annotation data
	 * 
	 * @param mBookId
	 * @param mAnnotationData
	 * @param responseListener
	 */
	@Override
	public void submitStudentAnnotation(long mBookId, String mAnnotationData, IServiceResponseListener responseListener) {
		this.mResponseListener = responseListener;
		SaveStudentAnnotationRequest saveStudentAnnotationRequest = new SaveStudentAnnotationRequest(mContext, mBookId, mAnnotationData);
		// Student annotation save runs immediately rather than being queued.
		ServiceManager.getInstance(mContext).executeImmediately(saveStudentAnnotationRequest, replyTo(responseListener));
	}

	/**
	 * this function will fetch collaboration share data
	 * 
	 * @param mCollaborationDataId
	 * @param mClientId
	 * @param mUserId
	 * @param responseListener
	 */
	@Override
	public void fetchCollaborationShareData(long mCollaborationDataId, String mClientId, String mUserId, IServiceResponseListener responseListener) {
		this.mResponseListener = responseListener;
		FetchCollaborationShareDataRequest fetchCollaborationShareDataRequest = new FetchCollaborationShareDataRequest(mContext, mCollaborationDataId, mUserId, mClientId);
		ServiceManager.getInstance(mContext).executeImmediately(fetchCollaborationShareDataRequest, replyTo(responseListener));
	}

	/**
	 * this function will Fetch book Annotation data
	 * 
	 * @param mBook
	 * @param mUser
	 * @param mAnnotationType
	 * @param responseListener
	 */
	@Override
	public void fecthCollaborationData(IBook mBook, IUser mUser, String mAnnotationType, IServiceResponseListener responseListener) {
		this.mResponseListener = responseListener;
		FetchCollaborationDataRequest fetchCollaborationDataRequest = new FetchCollaborationDataRequest(this.mContext, mBook, mUser, mAnnotationType);
		ServiceManager.getInstance(mContext).executeImmediately(fetchCollaborationDataRequest, replyTo(responseListener));
	}

	/**
	 * this function will  save  book Annotation data
	 * 
	 * @param mBook
	 * @param mUser
	 * @param responseListener
	 */
	@Override
	public boolean saveCollaborationData(IBook mBook, IUser mUser, IServiceResponseListener responseListener) {
		SaveCollaborationDataRequest saveCollaborationDataRequest = new SaveCollaborationDataRequest(this.mContext, mBook, mUser);
		try {
			// The request is sent only when it produces a non-empty JSON payload. The listener is
			// replaced only in that case, so a save with nothing to send leaves the listener of an
			// earlier call in place. Returns false when the payload is empty or cannot be built,
			// and no callback follows.
			if (!TextUtils.isEmpty(saveCollaborationDataRequest.getJSONString(mBook.getBookID(), mUser.getUserID()))) {
				this.mResponseListener = responseListener;
				ServiceManager.getInstance(mContext).executeImmediately(saveCollaborationDataRequest, replyTo(responseListener));
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * this function will save last track page number
	 * 
	 * @param mBook
	 * @param mUser
	 * @param responseListener
	 */
	@Override
	public void pageTracking(IBook mBook, IUser mUser, IServiceResponseListener responseListener) {
		PageTrackingRequest pageTrackingRequest = new PageTrackingRequest(mContext, mBook, mUser, DEVICE_ID);
		// The listener must be assigned before the check, because the else branch reports the
		// error through it straight away.
		this.mResponseListener = responseListener;
		// An empty client response means there is nothing to track. The error is then delivered
		// synchronously with a null message instead of reaching the server.
		if (!TextUtils.isEmpty(pageTrackingRequest.getClient().getResponse())) {
			ServiceManager.getInstance(mContext).executeImmediately(pageTrackingRequest, replyTo(responseListener));
		} else {
			this.mResponseListener.requestErrorOccured(null);
		}
	}
	
	@Override
	public void videoPageTracking(IBook mBook, IUser mUser, IServiceResponseListener responseListener) {
		IServiceRequest pageTrackingRequest = new PageTrackingRequest(mContext, mBook, mUser, DEVICE_ID);
		this.mResponseListener = responseListener;
		if (!TextUtils.isEmpty(pageTrackingRequest.getClient().getResponse())) {
			// Unlike pageTracking, the video variant goes through the priority queue instead of
			// running immediately. The empty-response check and the synchronous null error are the
			// same.
			ServiceManager.getInstance(mContext).addtoPriorityQueue(pageTrackingRequest, replyTo(responseListener));
		} else {
			this.mResponseListener.requestErrorOccured(null);
		}
	}

	/**
	 * this function will validate the user token required for offline case
	 * 
	 * @param mUserId
	 * @param responseListener
	 */
	@Override
	public void validateUserToken(String mUserId, IServiceResponseListener responseListener) {
		this.mResponseListener = responseListener;
		ValidateUserTokenRequest validateUserTokenRequest = new ValidateUserTokenRequest(mContext, DEVICE_ID, mUserId);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(validateUserTokenRequest, replyTo(responseListener));
	}

	/**
	 * this function will refresh user token
	 * 
	 * @param mUserId
	 * @param mMobileToken
	 * @param responseListener
	 */
	@Override
	public void refreshUserToken(String mUserId, String mMobileToken, IServiceResponseListener responseListener) {
		this.mResponseListener = responseListener;
		RefreshUserTokenRequest refreshUserTokenRequest = new RefreshUserTokenRequest(mContext, DEVICE_ID, mMobileToken, mUserId);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(refreshUserTokenRequest, replyTo(responseListener));
	}

	/**
	 * this function will login user token
	 * 
	 * @param mMobileToken
	 * @param responseListener
	 * @param mUserName
	 * @param mPassword
	 * @param mOrganizationID
	 */
	@Override
	public void loginUserToken(String mMobileToken, IServiceResponseListener responseListener,String mUserName, String mPassword,String mOrganizationID) {
		this.mResponseListener = responseListener;
		WebViewUserTokenRequest webViewUserTokenRequest = new WebViewUserTokenRequest(mContext, mUserName, mMobileToken, mPassword, mOrganizationID, DEVICE_ID , CLIENT_ID);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(webViewUserTokenRequest, replyTo(responseListener));
	}

	/**
	 * function return the Request complete information.
	 */
	@Override
	public void requestCompleted(SoftReference<IServiceRequest> softAdapterReference) {
		// Every request shares this one listener field. Each call overwrites it, so the request's
		// replyTo puts back the listener of the call that queued it just before this runs.
		if (mResponseListener != null) {
			try {
				// The request's data is read through the soft reference at delivery time. A
				// JSONException while the listener reads the result reaches it as this request's error.
				mResponseListener.requestCompleted(softAdapterReference.get().getData());
			} catch (JSONException e) {
				e.printStackTrace();
				mResponseListener.requestErrorOccured(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", softAdapterReference.get().getRequestType()));
			}

		}
	}

	/**
	 * function return the Request error response.
	 */
	@Override
	public void requestErrorOccured(SoftReference<IServiceRequest> softAdapterReference) {
		// The server message is forwarded only when the reference, its data and the error message
		// are all present. In every other case the listener still gets a callback, but with a null
		// message, so callers must handle a null error.
		if (mResponseListener != null && softAdapterReference != null && softAdapterReference.get().getData() != null && softAdapterReference.get().getData().getErrorMessage() != null) {
			mResponseListener.requestErrorOccured(softAdapterReference.get().getData().getErrorMessage());
		} else if (mResponseListener != null) {
			mResponseListener.requestErrorOccured(null);
		}
	}

	/**
	 * The callback for one request: sets the listener of the call that queued it before handing on the
	 * result, so a later call on this adapter does not take an earlier request's result. The ServiceManager
	 * calls it on the main thread.
	 */
	private IServiceAdapterResponseListener replyTo(final IServiceResponseListener listener) {
		return new IServiceAdapterResponseListener() {
			@Override
			public void requestCompleted(SoftReference<IServiceRequest> request) {
				mResponseListener = listener;
				KitabooServiceAdapter.this.requestCompleted(request);
			}

			@Override
			public void requestErrorOccured(SoftReference<IServiceRequest> request) {
				mResponseListener = listener;
				KitabooServiceAdapter.this.requestErrorOccured(request);
			}
		};
	}

	@Override
	public void destroy() {

	}

	@Override
	public void fetchBooklistAsPerCategory(String mUserId, String mulitCategoryIds, int mOffset, int mcount, IServiceResponseListener responseListener) {
		this.mResponseListener = responseListener;
		BookListPerCategoryRequest bookListPerCategoryRequest = new BookListPerCategoryRequest(mContext, DEVICE_ID, mulitCategoryIds, mOffset, mcount, mUserId);
		// The category book list uses the queue-and-execute-on-executor path of the
		// ServiceManager, unlike most calls here.
		ServiceManager.getInstance(mContext).addtoPriorityQueueAndExecuteOnExecutor(bookListPerCategoryRequest, replyTo(responseListener));
	}

	@Override
	public void fetchBookListAsPerSubCategory(String mUserId, String mOrgId, String mSubCategoryId, IServiceResponseListener responseListener) {
		this.mResponseListener = responseListener;
		BookListPerSubCategoryRequest bookListPerSubCategoryRequest = new BookListPerSubCategoryRequest(mContext, DEVICE_ID, mOrgId, mSubCategoryId, mUserId);
		// The sub-category book list goes through the executor path, like
		// fetchBooklistAsPerCategory.
		ServiceManager.getInstance(mContext).addtoPriorityQueueAndExecuteOnExecutor(bookListPerSubCategoryRequest, replyTo(responseListener));
	}

	/**
	 * 
	 * @param studentId
	 * @param orgId
	 * @param collectionId
	 * @param offset
	 * @param count
	 * @param responseListener
	 */
	@Override
	public void FetchBooksForCollectionRequest(String studentId, String orgId, String collectionId, int offset, int count, IServiceResponseListener responseListener) {
		this.mResponseListener = responseListener;
		FetchBooksForCollectionRequest booksRequest = new FetchBooksForCollectionRequest(mContext, DEVICE_ID, orgId, collectionId, offset, count, studentId);
		// The collection book fetch also goes through the executor path.
		ServiceManager.getInstance(mContext).addtoPriorityQueueAndExecuteOnExecutor(booksRequest, replyTo(responseListener));
	}

	/**
	 * 
	 * @param mOrgId
	 * @param responseListener
	 */
	@Override
	public void fetchCategory(String mOrgId, IServiceResponseListener responseListener) {
		this.mResponseListener = responseListener;
		FetchCategoryRequest categoryRequest = new FetchCategoryRequest(mContext, DEVICE_ID, mOrgId);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(categoryRequest, replyTo(responseListener));
	}

	/**
	 * 
	 * @param mOrgId
	 * @param responseListener
	 */
	@Override
	public void recentlyViewedBooksOnBookshelf(String mOrgId, IServiceResponseListener responseListener) {
		this.mResponseListener = responseListener;
		RecentlyViewedBookshelfRequest viewedBookshelfRequest = new RecentlyViewedBookshelfRequest(mContext, DEVICE_ID, mOrgId);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(viewedBookshelfRequest, replyTo(responseListener));
	}

	/**
	 * 
	 * @param userToken
	 * @param bookIds
	 * @param responseListener
	 */
	@Override
	public void downloadAllBooksRequest(String userToken, JSONArray bookIds, IServiceResponseListener responseListener) {
		this.mResponseListener = responseListener;
		DownloadAllBooksRequest allBooksRequest = new DownloadAllBooksRequest(mContext, DEVICE_ID, bookIds, userToken);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(allBooksRequest, replyTo(responseListener));
	}

	/**
	 * 
	 * @param userToken
	 * @param bookIds
	 * @param responseListener
	 */
	@Override
	public void deleteAllBooksRequest(String userToken, JSONArray bookIds, IServiceResponseListener responseListener) {
		this.mResponseListener = responseListener;
		DeleteAllBooksRequest deleteAllBooksRequest = new DeleteAllBooksRequest(mContext, DEVICE_ID, bookIds, userToken);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(deleteAllBooksRequest, replyTo(responseListener));
	}

	/**
	 * 
	 * @param bookId
	 * @param userName
	 * @param organizationId
	 * @param responseListener
	 */
	@Override
	public void elasticSearchFetchBookByBookIdRequest(long bookId, String userName, String organizationId, IServiceResponseListener responseListener) {
		this.mResponseListener = responseListener;
		ElasticSearchFetchBookByBookIdRequest elasticRequest = new ElasticSearchFetchBookByBookIdRequest(bookId, userName, organizationId, DEVICE_ID, mContext);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(elasticRequest, replyTo(responseListener));
	}

	/**
	 * 
	 * @param ebookSeriesID
	 * @param DownloadLastUpdateTimespan
	 * @param UserLastUpdateTimespan
	 * @param studentId
	 * @param responseListener
	 */
	@Override
	public void refreshBookListRequest(ArrayList<Date> DownloadLastUpdateTimespan, ArrayList<Long> UserLastUpdateTimespan, JSONArray ebookSeriesID, String studentId, IServiceResponseListener responseListener) {
		this.mResponseListener = responseListener;
		RefreshBookListRequest request = new RefreshBookListRequest(mContext, DEVICE_ID, DownloadLastUpdateTimespan, UserLastUpdateTimespan, ebookSeriesID, studentId);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(request, replyTo(responseListener));
	}

	/**
	 * 
	 * @param mUserId
	 * @param mUserBookLastSessionTime
	 * @param responseListener
	 */
	@Override
	public void saveSessionHistoryForMutipleBooksRequest(String mUserId, JSONObject mUserBookLastSessionTime, IServiceResponseListener responseListener) {
		this.mResponseListener = responseListener;
		SaveSessionHistoryForMutipleBooksRequest sessionHistoryForMutipleBooksRequest = new SaveSessionHistoryForMutipleBooksRequest(mContext, DEVICE_ID, mUserId, mUserBookLastSessionTime);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(sessionHistoryForMutipleBooksRequest, replyTo(responseListener));
	}

	@Override
	public void BookUpdate(String bookId, IServiceResponseListener responseListener) {

	}

	@Override
	public void BookDownloadFail(String bookId, long errorCode, IServiceResponseListener responseListener) {

	}

	@Override
	public boolean backgroundSaveUGC(IBook mBook, IUser mUser, String pageUUID, boolean isExport, IServiceResponseListener responseListener) {
		BackgroundSaveUGCSyncRequest backupSaveUgs = new BackgroundSaveUGCSyncRequest(mContext, mBook, mUser, isExport, pageUUID);
		try {
			// Same rule as saveCollaborationData. The listener is set and the request runs only
			// when the UGC sync JSON for this page and export mode is non-empty. Otherwise it
			// returns false and nothing is sent.
			if (!TextUtils.isEmpty(backupSaveUgs.getJSONUGCSyncString(mBook, mUser.getUserID(), isExport, pageUUID))) {
				this.mResponseListener = responseListener;
				ServiceManager.getInstance(mContext).executeImmediately(backupSaveUgs, replyTo(responseListener));
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * this function will call save online scorm user information for particular book
	 */
	@Override
	public void getuserScormList(String mUserId, ScormVO mScormVO, IServiceResponseListener responseListener) {
		this.mResponseListener = responseListener;
		ScormActivitySaveRequest viewedBookshelfRequest = new ScormActivitySaveRequest(mUserId, mContext, mScormVO);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(viewedBookshelfRequest, replyTo(responseListener));
	}

	/**
	 * 
	 * @param mUserId
	 * @param responseListener
	 */
	@Override
	public void BookshelfAcceptDeclineGet(String mUserId, IServiceResponseListener responseListener) {
		this.mResponseListener = responseListener;
		BookshelfAcceptDeclineGetRequest request = new BookshelfAcceptDeclineGetRequest(mContext, mUserId, DEVICE_ID);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(request, replyTo(responseListener));
	}

	/**
	 * this function will call explore Browser service call
	 */
	@Override
	public void fetchSubCategories(String mOrgId, String mCategoryId, IServiceResponseListener responseListener) {
		this.mResponseListener = responseListener;
		FetchSubCategoriesRequest fetchSubCategoriesRequest = new FetchSubCategoriesRequest(mContext, DEVICE_ID, mOrgId, mCategoryId);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(fetchSubCategoriesRequest, replyTo(responseListener));
	}

	/**
	 * this function will call SSO mobile session service
	 */
	@Override
	public void mobileSessionRequest(String mToken, IServiceResponseListener callBack) {
		this.mResponseListener = callBack;
		MobileSessionRequest mobileSessionRequest = new MobileSessionRequest(mContext, DEVICE_ID, CLIENT_ID, mToken);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(mobileSessionRequest, replyTo(callBack));
	}

	/**
	 * this function will call SSO, concord mobile session service
	 */
	@Override
	public void concordMobileSessionRequest(String mToken, IServiceResponseListener callBack) {
		this.mResponseListener = callBack;
		// Unlike the other session requests, the concord request is built without the device id.
		ConcordMobileSessionRequest mobileSessionRequest = new ConcordMobileSessionRequest(mContext, CLIENT_ID, mToken);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(mobileSessionRequest, replyTo(callBack));
	}

	/**
	 * this function will call SSO, keyclock mobile session service
	 */
	@Override
	public void keyClockSessionRequest(String mToken, String mOrgId, IServiceResponseListener callBack) {
		this.mResponseListener = callBack;
		KeyClockSessionRequest mobileSessionRequest = new KeyClockSessionRequest(mContext, DEVICE_ID, CLIENT_ID, mToken, mOrgId);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(mobileSessionRequest, replyTo(callBack));
	}

	/**
	 * this function will save user customized theme information
	 */
	@Override
	public void saveUserSettings(String mUserId, String mTheme, boolean mAddBookShelf, IServiceResponseListener responseListener) {
		this.mResponseListener = responseListener;
		SaveUserSettingsRequest saveUserSettingsRequest = new SaveUserSettingsRequest(mContext, DEVICE_ID, mUserId, mTheme, mAddBookShelf);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(saveUserSettingsRequest, replyTo(responseListener));
	}

	/**
	 * this function will save user customized language settings
	 */
	@Override
	public void saveUserLanguage(String mUserId, String mLanguageId, IServiceResponseListener responseListener) {
		this.mResponseListener = responseListener;
		SaveAppLanguageRequest saveUserLanguageRequest = new SaveAppLanguageRequest(mContext, DEVICE_ID, mUserId, mLanguageId);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(saveUserLanguageRequest, replyTo(responseListener));
	}

	/**
	 * this function will call SSO, keyclock GreenLand Mobile session service
	 */
	@Override
	public void greenlandMobileSessionRequest(String mFileId, String mFilePath, IServiceResponseListener callBack) {
		this.mResponseListener = callBack;
		GreenlandMobileSessionRequest mobileSessionRequest = new GreenlandMobileSessionRequest(mContext, DEVICE_ID, CLIENT_ID, mFileId, mFilePath);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(mobileSessionRequest, replyTo(callBack));
	}

	/**
	 * this function will fetch user customised language settings
	 */
	@Override
	public void FetchAppLanguageRequest(Context context, String mUserId, String mOrgId, IServiceResponseListener responseListener) {
		this.mResponseListener = responseListener;
		// The request is built with the adapter's stored context; the context parameter is not
		// used.
		FetchAppLanguageRequest fetchAppLanguageRequest = new FetchAppLanguageRequest(mContext, mUserId, DEVICE_ID, mOrgId);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(fetchAppLanguageRequest, replyTo(responseListener));
	}

	/**
	 * this function will update the like and hit count for an ebook.
	 */
	@Override
	public void HitLikeForBooks(String mIsHitEvent, long mOrganizationEbookId, String mUserId, IServiceResponseListener responseListener) {
		this.mResponseListener = responseListener;
		HitLikeForBookRequest hitLikeForBookRequest = new HitLikeForBookRequest(mContext, DEVICE_ID, mOrganizationEbookId, mUserId, mIsHitEvent);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(hitLikeForBookRequest, replyTo(responseListener));
	}

	@Override
	public void recentlyAddedBooksOnBookshelf(String mOrgId, String mUserId, IServiceResponseListener responseListener) {
		this.mResponseListener = responseListener;
		RecentlyAddedBooksRequest addedBooksRequest = new RecentlyAddedBooksRequest(mContext, mOrgId, DEVICE_ID);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(addedBooksRequest, replyTo(responseListener));
	}

	/**
	 * this function will mark books as visited in the more info view.
	 * 
	 * @param mUserId
	 * @param bookIds
	 * @param responseListener
	 */
	@Override
	public void markBooksMoreInfolist(String mUserId, JSONArray bookIds, IServiceResponseListener responseListener) {
		this.mResponseListener = responseListener;
		MarkBookAsVisitedMoreInfoRequest markBookAsVisitedMoreInfoRequest = null;
		try {
			markBookAsVisitedMoreInfoRequest = new MarkBookAsVisitedMoreInfoRequest(mContext, DEVICE_ID, bookIds, mUserId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ServiceManager.getInstance(mContext).addtoPriorityQueue(markBookAsVisitedMoreInfoRequest, replyTo(responseListener));
	}

	/**
	 * this function will unmark books from moreInfo view.
	 * 
	 * @param ebookId
	 * @param userId
	 * @param responseListener
	 */
	@Override
	public void unMarkBooksMoreInfolist(long ebookId, String userId, IServiceResponseListener responseListener) {
		this.mResponseListener = responseListener;
		UnMarkBookAsVisitedMoreInfoRequest request = new UnMarkBookAsVisitedMoreInfoRequest(mContext, ebookId, userId, DEVICE_ID);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(request, replyTo(responseListener));
	}

	/**
	 * this function will fetch the categories
	 * 
	 * @param mOrgId
	 * @param mMultisearchOption
	 * @param responseListener
	 */
	@Override
	public void fetchCategoriesFromExplore(String mOrgId, int mMultisearchOption, IServiceResponseListener responseListener) {
		this.mResponseListener = responseListener;
		FetchMultiCategoriesRequest fetchMultiCategoriesRequest = new FetchMultiCategoriesRequest(mContext, DEVICE_ID, mOrgId, mMultisearchOption);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(fetchMultiCategoriesRequest, replyTo(responseListener));

	}

	/**
	 * fetch service
	 * 
	 * @param mOrgId
	 * @param mCategoryID
	 * @param mSubCategoryID
	 * @param responseListener
	 */
	@Override
	public void fetchSubCategoriesBookList(String mOrgId, int mCategoryID, String mSubCategoryID, IServiceResponseListener responseListener) {
		this.mResponseListener = responseListener;
		FetchSubCategoriesBookListServiceRequest fetchCatergoryBookList = new FetchSubCategoriesBookListServiceRequest(mContext, DEVICE_ID, mOrgId, mCategoryID, mSubCategoryID);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(fetchCatergoryBookList, replyTo(responseListener));

	}

	/**
	 * fetch service
	 * 
	 * @param mOrgId
	 * @param mCategoryID
	 * @param mSubCategoryID
	 * @param responseListener
	 */
	@Override
	public void fetchBookListPerSubCategory(String mOrgId, String mCategoryID, String mSubCategoryID, IServiceResponseListener responseListener) {
		this.mResponseListener = responseListener;
		FetchBookListPerSubCategoryRequest fetchCatergoryBookList = new FetchBookListPerSubCategoryRequest(mContext, DEVICE_ID, mOrgId, mCategoryID, mSubCategoryID);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(fetchCatergoryBookList, replyTo(responseListener));
	}

	/**
	 * this function will get the recentlyViewed more info books.
	 * @param mOrgId
	 * @param responseListener
	 */
	@Override
	public void recentlyViewedMoreInfoVisitedBooksOnBookshelf(String mOrgId, IServiceResponseListener responseListener) {
		this.mResponseListener = responseListener;
		RecentlyViewdMoreInfoBookListRequest viewdMoreInfoBookListRequest = new RecentlyViewdMoreInfoBookListRequest(mContext, mOrgId, DEVICE_ID);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(viewdMoreInfoBookListRequest, replyTo(responseListener));
	}

	/**
	 * this function will check ISBN code of user through CallBack.
	 * 
	 * @param mUserId
	 * - student id of user.
	 * @param mISBN
	 * - ISBN code.
	 * @param resposeListener
	 */
	@Override
	public void isbnCodeValidator(String mUserId, String mISBN, IServiceResponseListener resposeListener) {
		this.mResponseListener = resposeListener;
		// The ISBN check carries no device id, unlike accessCodeValidator.
		IsbnCodeServiceRequest isbnCodeServicerequest = new IsbnCodeServiceRequest(mContext, mUserId, mISBN);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(isbnCodeServicerequest, replyTo(resposeListener));
	}

	/**
	 * this function will fetch the student markup data and maintain the student data sort.
	 * 
	 * @param mUserId
	 * @param mPageIdList
	 * @param mClassIdList
	 * @param mDLUTimeStamp
	 * @param mOrderType
	 * @param mLUTimeStamp
	 * @param responseListener
	 */
	@Override
	public void fetchStudentMarkupReport(String mUserId, ArrayList<String> mPageIdList, ArrayList<Long> mClassIdList, String mDLUTimeStamp, long mOrderType, String mLUTimeStamp, IServiceResponseListener responseListener) {
		this.mResponseListener = responseListener;
		FetchStudentMarkupReport fetchStudentMarkupReport = new FetchStudentMarkupReport(mContext, mUserId, DEVICE_ID, mPageIdList, mClassIdList, mDLUTimeStamp, mOrderType, mLUTimeStamp);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(fetchStudentMarkupReport, replyTo(responseListener));
	}

	/**
	 * this function will check pin code of user through CallBack.
	 * 
	 * @param userId
	 * - student id of user.
	 * @param accessCode
	 * -access code of user.
	 * @param resposeListener
	 */
	@Override
	public void pinCodeValidator(String userId, String accessCode, IServiceResponseListener resposeListener) {
		this.mResponseListener = resposeListener;
		ValidatePinServiceRequest accessCodeServicerequest = new ValidatePinServiceRequest(mContext, userId, accessCode, DEVICE_ID,CLIENT_ID);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(accessCodeServicerequest, replyTo(resposeListener));
	}

	/**
	 * this function will call service for Authenticate user now this is using for class link
	 * 
	 * @param token
	 * @param organizationToken
	 * @param organizationType
	 * @param baseurl
	 * @param organizationURL
	 * @param schoolID
	 * @param resposeListener
	 */
	@Override
	public void SSO_AuthenticateUser(String token, String organizationToken, String organizationType, String baseurl, String organizationURL, String schoolID, IServiceResponseListener resposeListener) {
		this.mResponseListener = resposeListener;
		AuthenticateUserServiceRequest authenticateUser = new AuthenticateUserServiceRequest(mContext, token, organizationToken, organizationType, baseurl, organizationURL, schoolID, DEVICE_ID,CLIENT_ID);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(authenticateUser, replyTo(resposeListener));

	}

	/**
	 * this function will call service for Authenticate user clever sign in
	 * 
	 * @param schoolURL
	 * @param resposeListener
	 */
	@Override
	public void SSO_CleverSignIn(String schoolURL, IServiceResponseListener resposeListener) {
		this.mResponseListener = resposeListener;
		CleverSignInServiceRequest cleverSignIn = new CleverSignInServiceRequest(mContext, schoolURL,CLIENT_ID);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(cleverSignIn, replyTo(resposeListener));

	}

	/**
	 * this function will call service for Authenticate user class link sign in
	 * 
	 * @param partnerReferenceId
	 * @param tokenCode
	 * @param responseType
	 * @param resposeListener
	 */
	@Override
	public void SSO_ClassLinkSignIn(String partnerReferenceId, String tokenCode, String responseType, IServiceResponseListener resposeListener) {
		this.mResponseListener = resposeListener;
		ClassLinkSignInServiceRequest classLinkSignIn = new ClassLinkSignInServiceRequest(mContext, partnerReferenceId, tokenCode, responseType,CLIENT_ID);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(classLinkSignIn, replyTo(resposeListener));

	}

	/**
	 * this function will call fetch session service call
	 */
	@Override
	public void callfetchSession(long mBookId, String mUserID, IServiceResponseListener resposeListener) {
		this.mResponseListener = resposeListener;
		FetchSessionServiceRequest fetchSessionServiceRequest = new FetchSessionServiceRequest(mContext, mUserID, mBookId);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(fetchSessionServiceRequest, replyTo(resposeListener));
	}

	/**
	 * this function will call fetch Institute service call
	 */
	@Override
	public void callFetchInstitute(String mUserId, IServiceResponseListener resposeListener, int mResultType) {
		this.mResponseListener = resposeListener;
		FetchInstituteListRequest fetchInstituteServiceRequest = new FetchInstituteListRequest(mContext, mUserId, mResultType);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(fetchInstituteServiceRequest, replyTo(resposeListener));
	}

	/**
	 * this function will call switch Institute service call
	 */
	@Override
	public void callSwitchInstitute(String mUserId, IServiceResponseListener resposeListener, String mInstituteId) {
		this.mResponseListener = resposeListener;
		SwitchInstituteRequest fetchInstituteServiceRequest = new SwitchInstituteRequest(mContext, mUserId, mInstituteId);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(fetchInstituteServiceRequest, replyTo(resposeListener));
	}

	/**
	 * this function will call DeleteSession service call
	 */
	@Override
	public void callDeleteSession(String mUserId, String mSessionID, IServiceResponseListener resposeListener) {
		this.mResponseListener = resposeListener;
		DeleteSessionServiceRequest deleteSessionRequest = new DeleteSessionServiceRequest(mContext, mSessionID, mUserId);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(deleteSessionRequest, replyTo(resposeListener));
	}

	/**
	 * this function will call DeleteAllSession service call
	 */
	@Override
	public void callDeleteAllSession(String mUserId, IServiceResponseListener resposeListener) {
		this.mResponseListener = resposeListener;
		DeleteAllSessionServiceRequest deleteAllSessionRequest = new DeleteAllSessionServiceRequest(mContext, mUserId);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(deleteAllSessionRequest, replyTo(resposeListener));

	}

	/**
	 * this function will fetch printed page information
	 */
	@Override
	public void getPrintedPageDetails(Context context, String mOrgId, String mLastFetchedDate, IServiceResponseListener responseListener) {
		this.mResponseListener = responseListener;
		// The request is built with the caller's context, while the ServiceManager is still
		// obtained from the adapter's stored context.
		GetPrintedPageDetailsRequest request = new GetPrintedPageDetailsRequest(context, mOrgId, mLastFetchedDate);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(request, replyTo(responseListener));
	}

	/**
	 * this function will sync printed page information with server
	 */
	@Override
	public void savePrintedPageDetails(Context context, String mOrgId, String mPagesDate, String printedPageDetails, IServiceResponseListener responseListener) {
		this.mResponseListener = responseListener;
		// Same split as getPrintedPageDetails: the caller's context builds the request, and the
		// stored context selects the manager.
		SavePrintedPageDetailsRequest request = new SavePrintedPageDetailsRequest(context, mOrgId, mPagesDate, printedPageDetails);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(request, replyTo(responseListener));
	}

	/**
	 * this function will fetch the service URLs
	 */
	@Override
	public void fetchServiceURL(IServiceResponseListener callback) {
		this.mResponseListener = callback;
		// Only the client id is sent; no device id or user is involved in fetching service URLs.
		FetchServiceURL request = new FetchServiceURL(mContext, CLIENT_ID);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(request, replyTo(callback));

	}

}
