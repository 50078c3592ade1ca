/*
 * Declares every server call the screens make, one method per request. Callers pass the data and
 * an IServiceResponseListener. A success arrives at requestCompleted with an IServiceResponse, and
 * a failure arrives at requestErrorOccured with a ServiceException. Only saveCollaborationData and
 * backgroundSaveUGC return a value, and backgroundSync takes no listener at all. The listener is
 * usually the last argument, but getUserBookList, loginUserToken, callFetchInstitute and
 * callSwitchInstitute put it before other arguments.
 */
package com.rentalio.services.interfaces;

import android.content.Context;

import com.rentalio.database.datamodel.BrivatecVO;
import com.rentalio.database.datamodel.LinkVO;
import com.rentalio.database.datamodel.ScormVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IUser;
import com.rentalio.services.listener.IServiceResponseListener;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The calls the screens make on the service layer; KitabooServiceAdapter builds the request for each
 * and hands it to the ServiceManager. The result comes back on the listener passed with the call.
 */
public interface IServiceInterFaceAdapter {

	void fetchForgotPasswordWebURL(int organisationID, IServiceResponseListener responseListener);

	/**
	 * ProfilePicUploadService calls this with the Base64 picture data, the user's token, the first
	 * name and the last name, in that order. It casts the success answer to
	 * UploadProfilePicResponse.
	 */
	void uploadProfilePic(String croppedPhotoPath, String studentId, String authToken, String mRefrence, IServiceResponseListener responseListener);

	void resetPasswordOfUser(String emailId, IServiceResponseListener responseListener);

	/**
	 * Takes the SCORM entries as a list. getUserScormFetchList names one entry by mSCOId instead,
	 * and getuserScormList passes a single ScormVO.
	 */
	void getuserOfflineScormList(String mUserId, long mBookId, ArrayList<ScormVO> mScormList, IServiceResponseListener responseListener);

	void getUserScormFetchList(String mUserId, long mBookId, String mSCOId, IServiceResponseListener responseListener);

	void login(String userName, String password, IServiceResponseListener responseListener);

	void registerDevice(String studentId, String deviceToken, IServiceResponseListener resposeListener);

	void deregisterDevice(String studentId, String deviceToken, IServiceResponseListener resposeListener);

	void accessCodeValidator(String studentid, String accessCode, IServiceResponseListener resposeListener);

	void getTheamOfUser(String studentid, IServiceResponseListener resposeListener);

	/**
	 * isEnquee comes after the listener.
	 */
	void getUserBookList(String studentid, IServiceResponseListener resposeListener, boolean isEnquee);

	void getUserBookDownload(long mBookId, String mStudentid, String mBookState, IServiceResponseListener resposeListener);

	void changePasswordOfUser(String oldPassword, String newPassword, String verifyPassword, String organizationId, IServiceResponseListener responseListener);

	void registrationOfUser(String firstName, String lastName, String emailId, String password, String inviteCode, String organizationId, IServiceResponseListener responseListener);

	/**
	 * With no listener, a caller cannot learn the outcome through this call.
	 */
	void backgroundSync(long bookId, long pageNumber);

	void getClassesOfBook(long mBookId, long mUserId, String mOrgId, IServiceResponseListener resposeListener);

	void getAnalytics(long mUserId, String mStartDate, String mEndDate, String mBookId, IServiceResponseListener resposeListener);

	void getEnhancedSearch(int mOffSet, int mCount, String mSearchText, String mPages, String mPublishDate, String mGrade, String mSubject, IServiceResponseListener resposeListener);

	/**
	 * mOrgID is a boxed Integer, so a caller can pass null.
	 */
	void getEnhancedBookSearch(Integer mOrgID, String mISBN, int mContentType, int mOffSet, String mBarCodetext, IServiceResponseListener resposeListener);

	/**
	 * mContentId is a boxed Long and can be passed as null.
	 */
	void getBookDetailInfo(Long mContentId, String mUserId, IServiceResponseListener resposeListener);

	void notifyUserSharedRequest(long mCollaborationDataID, int mStatus, String mUserId, IServiceResponseListener resposeListener);

	void highlightSettingOfUser(ArrayList<IClass> mStudentMarkupList, String mStudentId, String mInstituteID, IServiceResponseListener responseListener);

	/**
	 * The BrivatecVO list and the LinkVO list travel together in one call, as they do in
	 * removeUserCollaborationData.
	 */
	void submitTeacherAnnotation(IBook mBook, long mCollaboratorTypeId, String mIsSharable, ArrayList<BrivatecVO> mBrivatecVOList, ArrayList<LinkVO> mLinkVoList, IServiceResponseListener responseListener);

	void getStudentAnnotation(IBook mBook, long mStudentId, String mOrganizationId, String mIsDirect, IServiceResponseListener responseListener);

	void removeUserCollaborationData(String mUserId, long mBookId, ArrayList<BrivatecVO> mBrivatecVOList, ArrayList<LinkVO> mLinkVolist, IServiceResponseListener responseListener);

	void bookLicenceConsumed(String mUserId, long mBookId, String mOrganizationId, IServiceResponseListener responseListener);

	void BookLicenceRelease(String mUserId, long mBookId, String mOrgId, IServiceResponseListener responseListener);

	void CollectionLicenceRelease(String mUserId, long mCollectionId, IServiceResponseListener responseListener);

	void getTeacherAnnotation(IBook mBook, String mType, String mTypeId, IServiceResponseListener responseListener);

	/**
	 * Takes whole IBook and IUser objects rather than ids, as do the other background,
	 * collaboration and tracking calls.
	 */
	void backgroundFetchUGC(IBook mBook, IUser mUser, String pageUUID, IServiceResponseListener responseListener);

	void fetchFavouriteBookList(String mUserId, IServiceResponseListener responseListener);

	void markFavouriteBookslist(String mUserId, long mEBookId, IServiceResponseListener responseListener);

	/**
	 * Argument order is the reverse of markFavouriteBookslist: book id first, user id second.
	 */
	void unMarkFavouriteBooklist(long eBookId, String mUserId, IServiceResponseListener responseListener);

	void submitStudentAnnotation(long mBookId, String mAnnotationData, IServiceResponseListener responseListener);

	void fetchCollaborationShareData(long mCollaborationDataId, String mClientId, String mUserId, IServiceResponseListener responseListener);

	void fecthCollaborationData(IBook mBook, IUser mUser, String mAnnotationType, IServiceResponseListener responseListener);

	/**
	 * Returns a boolean to the caller in addition to reporting on the listener.
	 */
	boolean saveCollaborationData(IBook mBook, IUser mUser, IServiceResponseListener responseListener);

	void pageTracking(IBook mBook, IUser mUser, IServiceResponseListener responseListener);

	void videoPageTracking(IBook mBook, IUser mUser, IServiceResponseListener responseListener);

	void validateUserToken(String mUserId, IServiceResponseListener responseListener);

	void refreshUserToken(String mUserId, String mMobileToken, IServiceResponseListener responseListener);

	/**
	 * The listener is the second argument, between the mobile token and the credentials.
	 */
	void loginUserToken(String mMobileToken, IServiceResponseListener responseListener,String mUserName, String mPassword,String mOrganizationID);

	void fetchBooklistAsPerCategory(String mUserId, String mulitCategoryIds, int mOffset, int mcount, IServiceResponseListener responseListener);

	void fetchBookListAsPerSubCategory(String mUserId, String mOrgId, String mSubCategoryId, IServiceResponseListener responseListener);

	void FetchBooksForCollectionRequest(String studentId, String orgId, String collectionId, int offset, int count, IServiceResponseListener responseListener);

	void fetchCategory(String mOrgId, IServiceResponseListener responseListener);

	void recentlyViewedBooksOnBookshelf(String mOrgId, IServiceResponseListener responseListener);

	/**
	 * Book ids go as a JSONArray together with a user token rather than a user id, as in
	 * deleteAllBooksRequest.
	 */
	void downloadAllBooksRequest(String userToken, JSONArray bookIds, IServiceResponseListener responseListener);

	void deleteAllBooksRequest(String userToken, JSONArray bookIds, IServiceResponseListener responseListener);

	void elasticSearchFetchBookByBookIdRequest(long bookId, String userName, String organizationId, IServiceResponseListener responseListener);

	/**
	 * The two timestamp lists differ in type: Date for the download list, Long for the user list.
	 */
	void refreshBookListRequest(ArrayList<Date> DownloadLastUpdateTimespan, ArrayList<Long> UserLastUpdateTimespan, JSONArray ebookSeriesID, String studentId, IServiceResponseListener responseListener);

	/**
	 * Session times for several books travel in one JSONObject.
	 */
	void saveSessionHistoryForMutipleBooksRequest(String mUserId, JSONObject mUserBookLastSessionTime, IServiceResponseListener responseListener);

	void BookUpdate(String bookId, IServiceResponseListener responseListener);

	void BookDownloadFail(String bookId, long errorCode, IServiceResponseListener responseListener);

	/**
	 * Returns a boolean in addition to reporting on the listener. isExport is the only argument
	 * that saveCollaborationData does not have.
	 */
	boolean backgroundSaveUGC(IBook mBook, IUser mUser, String pageUUID, boolean isExport, IServiceResponseListener responseListener);

	void getuserScormList(String mUserId, ScormVO mScormVO, IServiceResponseListener responseListener);

	void BookshelfAcceptDeclineGet(String mUserId, IServiceResponseListener responseListener);

	void fetchSubCategories(String mOrgId, String mCategoryId, IServiceResponseListener responseListener);

	void mobileSessionRequest(String mToken, IServiceResponseListener callBack);

	void concordMobileSessionRequest(String mToken, IServiceResponseListener callBack);

	/**
	 * Unlike the other session requests it also takes an organisation id.
	 */
	void keyClockSessionRequest(String mToken, String mOrgId, IServiceResponseListener callBack);

	void saveUserSettings(String mUserId, String mTheme, boolean mAddBookShelf, IServiceResponseListener responseListener);

	void saveUserLanguage(String mUserId, String mLanguageId, IServiceResponseListener responseListener);

	/**
	 * Takes a file id and a file path instead of a token, unlike the other session requests.
	 */
	void greenlandMobileSessionRequest(String mFileId, String mFilePath, IServiceResponseListener callBack);

	/**
	 * Takes a Context of its own besides the one the adapter was built with, as do
	 * getPrintedPageDetails and savePrintedPageDetails.
	 */
	void FetchAppLanguageRequest(Context context, String mUserId, String mOrgId, IServiceResponseListener responseListener);

	/**
	 * mIsHitEvent is passed as a String, not a boolean.
	 */
	void HitLikeForBooks(String mIsHitEvent, long mOrganizationEbookId, String mUserId, IServiceResponseListener responseListener);

	void recentlyAddedBooksOnBookshelf(String mOrgId, String mUserId, IServiceResponseListener responseListener);

	/**
	 * Marks several books at once through a JSONArray, while unMarkBooksMoreInfolist removes one
	 * book by its long id, with the book id first.
	 */
	void markBooksMoreInfolist(String mUserId, JSONArray bookIds, IServiceResponseListener responseListener);

	void unMarkBooksMoreInfolist(long ebookId, String userId, IServiceResponseListener responseListener);

	void fetchCategoriesFromExplore(String mOrgId, int mMultisearchOption, IServiceResponseListener responseListener);

	/**
	 * mCategoryID is an int here but a String in fetchBookListPerSubCategory.
	 */
	void fetchSubCategoriesBookList(String mOrgId, int mCategoryID, String mSubCategoryID, IServiceResponseListener responseListener);

	void fetchBookListPerSubCategory(String mOrgId, String mCategoryID, String mSubCategoryID, IServiceResponseListener responseListener);

	void recentlyViewedMoreInfoVisitedBooksOnBookshelf(String mOrgId, IServiceResponseListener responseListener);

	void isbnCodeValidator(String mUserId, String mISBN, IServiceResponseListener resposeListener);

	/**
	 * Page ids go as Strings and class ids as Longs. The two timestamps are Strings, and
	 * mOrderType is a long.
	 */
	void fetchStudentMarkupReport(String mUserId, ArrayList<String> mPageIdList, ArrayList<Long> mClassIdList, String mDLUTimeStamp, long mOrderType, String mLUTimeStamp, IServiceResponseListener responseListener);

	void pinCodeValidator(String userId, String accessCode, IServiceResponseListener resposeListener);

	void SSO_AuthenticateUser(String token, String organizationToken, String organizationType, String baseurl, String organizationURL, String schoolID, IServiceResponseListener resposeListener);

	void SSO_CleverSignIn(String schoolURL, IServiceResponseListener resposeListener);

	void SSO_ClassLinkSignIn(String partnerReferenceId, String tokenCode, String responseType, IServiceResponseListener resposeListener);

	void callfetchSession(long mBookId, String mUserID, IServiceResponseListener resposeListener);

	void callFetchInstitute(String mUserId, IServiceResponseListener resposeListener, int mResultType);

	void callSwitchInstitute(String mUserId, IServiceResponseListener resposeListener, String mInstituteId);

	/**
	 * Ends one session by its id, while callDeleteAllSession takes only the user id.
	 */
	void callDeleteSession(String mUserId, String mSessionID, IServiceResponseListener resposeListener);

	void callDeleteAllSession(String mUserId, IServiceResponseListener resposeListener);

	void getPrintedPageDetails(Context context, String mOrgId, String mLastFetchedDate, IServiceResponseListener responseListener);

	void savePrintedPageDetails(Context context, String mOrgId, String mPagesDate, String printedPageDetails, IServiceResponseListener responseListener);

	/**
	 * Takes nothing but the callback, so no user, token or organisation is needed to make this
	 * call.
	 */
	void fetchServiceURL(IServiceResponseListener callback);
}
